/*
 * Writes the children of the media box in order: a media header from the two time values, a
 * handler box from a shared constant writer, and the media information box. Every sample field
 * passes unchanged to a kind 1 SampleTableBoxWriter, which then writes the sample table. The time
 * values reach MediaHeaderWriter in constructor order.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaBoxWriter extends Lambda implements Function1 {
    public final long creationTime;
    public final long dataOffset;
    public final int[] durations;
    public final long modificationTime;
    public final int[] offsets;
    public final int sampleCount;
    public final VideoTrack track;

    public MediaBoxWriter(long creationTime, long modificationTime, int[] durations, int[] offsets, int sampleCount, VideoTrack trackData, long dataOffset) {
        super(1);
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
        this.durations = durations;
        this.offsets = offsets;
        this.sampleCount = sampleCount;
        this.track = trackData;
        this.dataOffset = dataOffset;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$box");
        mp4BoxBuffer.writeFullBox("mdhd", 0, 0, new MediaHeaderWriter(this.creationTime, this.modificationTime));
        mp4BoxBuffer.writeFullBox("hdlr", 0, 0, Mp4BoxWriter.HANDLER_BOX);
        mp4BoxBuffer.writeBox("minf", new SampleTableBoxWriter(this.durations, this.offsets, this.sampleCount, this.track, this.dataOffset, 1));
        return Unit.INSTANCE;
    }
}
