/*
 * Writes the sample size table: a zero, the sample count, then one int per entry of the track's
 * sampleSizes array.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SampleSizeWriter extends Lambda implements Function1 {
    public final int sampleCount;
    public final VideoTrack sampleTable;

    public SampleSizeWriter(int sampleCount, VideoTrack trackData) {
        super(1);
        this.sampleCount = sampleCount;
        this.sampleTable = trackData;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(0);
        // sampleCount is written as given and never compared with the array length, so the two
        // must agree for the table to be consistent.
        mp4BoxBuffer.writeInt(this.sampleCount);
        for (int size : (int[]) this.sampleTable.sampleSizes) {
            mp4BoxBuffer.writeInt(size);
        }
        return Unit.INSTANCE;
    }
}
