/*
 * Builds the nested boxes that describe a track's samples. The kind 1 instance, made by
 * MediaBoxWriter, writes vmhd and dinf, then an stbl box filled by a kind 0 copy of itself. The
 * kind 0 copy writes in order: sample description, decode times, optional composition offsets with
 * their range, optional sync samples, sample-to-chunk, sizes and chunk offsets.
 */
package app.sticker.ui;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// kind 0 writes the children of the sample table box, any other kind those of the media information box.
public final class SampleTableBoxWriter extends Lambda implements Function1 {
    public final long dataOffset;
    public final int[] durations;
    public final int kind;
    /**
     * Per-sample composition offsets: presentation time is offset plus decode time. If every entry
     * is zero, no ctts or cslg box is written.
     */
    public final int[] offsets;
    public final int sampleCount;
    public final VideoTrack track;

    public SampleTableBoxWriter(int[] durations, int[] offsets, int sampleCount, VideoTrack trackData, long dataOffset, int action) {
        super(1);
        this.kind = action;
        this.durations = durations;
        this.offsets = offsets;
        this.sampleCount = sampleCount;
        this.track = trackData;
        this.dataOffset = dataOffset;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (this.kind) {
            case 0: {
                Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
                Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$box");
                VideoTrack track = this.track;
                mp4BoxBuffer.writeFullBox("stsd", 0, 0, new WriteLambda(1, track));
                int[] durations = this.durations;
                ArrayList durationRuns = StickerPacks.runLengths(durations);
                mp4BoxBuffer.writeFullBox("stts", 0, 0, new TimeToSampleWriter(durationRuns, 0));
                int[] offsets = this.offsets;
                int length = offsets.length;
                int sampleCount = this.sampleCount;
                int index = 0;
                // composition offsets are only written when at least one of them is non-zero
                while (true) {
                    // The loop only searches for the first non-zero offset. Once it finds one, it
                    // writes both boxes and breaks, so the body runs at most once.
                    if (index >= length) {
                        break;
                    }
                    if (offsets[index] == 0) {
                        index++;
                        continue;
                    }
                    ArrayList offsetRuns = StickerPacks.runLengths(offsets);
                    // ctts is written with version 1, the version whose offsets may be negative,
                    // which fits the signed minOffset below.
                    mp4BoxBuffer.writeFullBox("ctts", 1, 0, new TimeToSampleWriter(offsetRuns, 1));
                    Ref.LongRef startTime = new Ref.LongRef();
                    // Start begins at Long.MAX_VALUE and end at Long.MIN_VALUE, so the first
                    // sample always replaces both.
                    startTime.element = Long.MAX_VALUE;
                    Ref.LongRef endTime = new Ref.LongRef();
                    endTime.element = Long.MIN_VALUE;
                    long decodeTime = 0L;
                    for (int sample = 0; sample < sampleCount; sample++) {
                        // Example: durations 10,10 and offsets 10,0 give presentation times 10 and
                        // 10, so start is 10 and end is 20.
                        long presentationTime = offsets[sample] + decodeTime;
                        startTime.element = Math.min(startTime.element, presentationTime);
                        endTime.element = Math.max(endTime.element, presentationTime + durations[sample]);
                        decodeTime += (long) durations[sample];
                    }
                    if (offsets.length == 0) {
                        throw new NoSuchElementException();
                    }
                    // The min and max scans cover the whole offsets array, not just the first
                    // sampleCount entries.
                    int minOffset = offsets[0];
                    int lastIndex = offsets.length - 1;
                    for (int i = 1; i <= lastIndex; i++) {
                        if (minOffset > offsets[i]) {
                            minOffset = offsets[i];
                        }
                    }
                    if (offsets.length == 0) {
                        throw new NoSuchElementException();
                    }
                    int maxOffset = offsets[0];
                    int lastIndex2 = offsets.length - 1;
                    for (int i = 1; i <= lastIndex2; i++) {
                        if (maxOffset < offsets[i]) {
                            maxOffset = offsets[i];
                        }
                    }
                    mp4BoxBuffer.writeFullBox("cslg", 0, 0, new CompositionTimeRangeWriter(minOffset, maxOffset, startTime, endTime));
                    break;
                }
                // A null syncSamples array in the track means no stss box is written.
                int[] syncSamples = (int[]) track.syncSamples;
                if (syncSamples != null) {
                    mp4BoxBuffer.writeFullBox("stss", 0, 0, new WriteLambda(2, syncSamples));
                }
                // stsc content comes from the shared Mp4BoxWriter.SAMPLE_TO_CHUNK_BOX writer.
                // stco receives sampleCount as its chunk count, which matches the one offset per
                // sample that ChunkOffsetWriter writes.
                mp4BoxBuffer.writeFullBox("stsc", 0, 0, Mp4BoxWriter.SAMPLE_TO_CHUNK_BOX);
                mp4BoxBuffer.writeFullBox("stsz", 0, 0, new SampleSizeWriter(sampleCount, track));
                mp4BoxBuffer.writeFullBox("stco", 0, 0, new ChunkOffsetWriter(sampleCount, this.dataOffset, track));
                return Unit.INSTANCE;
            }
            default: {
                Mp4BoxBuffer mp4BoxBuffer2 = (Mp4BoxBuffer) receiver;
                Intrinsics.checkNotNullParameter(mp4BoxBuffer2, "$this$box");
                // Kind 1 writes vmhd with third argument 1. Its stbl body is a kind 0 instance
                // built from the same fields, so both levels use identical sample data.
                mp4BoxBuffer2.writeFullBox("vmhd", 0, 1, Mp4BoxWriter.VIDEO_MEDIA_HEADER_BOX);
                mp4BoxBuffer2.writeBox("dinf", Mp4BoxWriter.DATA_INFO_BOX);
                mp4BoxBuffer2.writeBox("stbl", new SampleTableBoxWriter(this.durations, this.offsets, this.sampleCount, this.track, this.dataOffset, 0));
                return Unit.INSTANCE;
            }
        }
    }
}
