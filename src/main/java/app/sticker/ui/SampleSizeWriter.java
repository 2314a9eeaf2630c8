/*
 * Writes the sample size table: a zero, the sample count, then one int per entry of the track's
 * sampleSizes array.
 */
package app.sticker.ui;

import media.TrackData;

public final class SampleSizeWriter extends E.b_2 implements D.b_2 {
    public final int sampleCount;
    public final TrackData sampleTable;

    public SampleSizeWriter(int sampleCount, TrackData trackData) {
        super(1);
        this.sampleCount = sampleCount;
        this.sampleTable = trackData;
    }

    @Override
    public final Object c(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        E.a_2.e(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(0);
        // sampleCount is written as given and never compared with the array length, so the two
        // must agree for the table to be consistent.
        mp4BoxBuffer.writeInt(this.sampleCount);
        for (int size : (int[]) this.sampleTable.sampleSizes) {
            mp4BoxBuffer.writeInt(size);
        }
        return v.f_2.c;
    }
}
