/*
 * Writes the chunk offset table with one chunk per sample: the count, then each sample's file
 * offset, found by adding sample sizes to dataOffset.
 */
package app.sticker.ui;

import media.TrackData;

public final class ChunkOffsetWriter extends E.b_2 implements D.b_2 {
    public final int chunkCount;
    public final long dataOffset;
    public final TrackData table;

    public ChunkOffsetWriter(int chunkCount, long dataOffset, TrackData trackData) {
        super(1);
        this.chunkCount = chunkCount;
        this.dataOffset = dataOffset;
        this.table = trackData;
    }

    @Override
    public final Object c(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        E.a_2.e(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(this.chunkCount);
        long offset = this.dataOffset;
        for (int size : (int[]) this.table.sampleSizes) {
            mp4BoxBuffer.writeInt((int) offset);
            // With dataOffset 48 and sizes 100 and 200, the writer emits 48 then 148. Each offset
            // is narrowed to int when written.
            offset += size;
        }
        return v.f_2.c;
    }
}
