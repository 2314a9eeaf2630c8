/*
 * Writes the chunk offset table with one chunk per sample: the count, then each sample's file
 * offset, found by adding sample sizes to dataOffset.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChunkOffsetWriter extends Lambda implements Function1 {
    public final int chunkCount;
    public final long dataOffset;
    public final VideoTrack table;

    public ChunkOffsetWriter(int chunkCount, long dataOffset, VideoTrack trackData) {
        super(1);
        this.chunkCount = chunkCount;
        this.dataOffset = dataOffset;
        this.table = trackData;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(this.chunkCount);
        long offset = this.dataOffset;
        for (int size : (int[]) this.table.sampleSizes) {
            mp4BoxBuffer.writeInt((int) offset);
            // With dataOffset 48 and sizes 100 and 200, the writer emits 48 then 148. Each offset
            // is narrowed to int when written.
            offset += size;
        }
        return Unit.INSTANCE;
    }
}
