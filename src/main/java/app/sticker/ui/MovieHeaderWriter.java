/*
 * Writes the fixed field sequence of the movie header into an Mp4BoxBuffer. Only the duration
 * comes from the caller; every other value is constant.
 */
package app.sticker.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Writes the body of the movie header box: timescale 1000, the given duration, rate, volume and matrix.
public final class MovieHeaderWriter extends Lambda implements Function1 {
    public final long duration;

    public MovieHeaderWriter(long duration) {
        super(1);
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        // The two leading zeros fill the slots before the timescale.
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(1000);
        // Duration counts timescale units, so 2500 means 2.5 s. The cast keeps only the low 32
        // bits of the long.
        mp4BoxBuffer.writeInt((int) this.duration);
        mp4BoxBuffer.writeInt(65536);
        mp4BoxBuffer.writeShort(256);
        mp4BoxBuffer.writeShort(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeMatrix();
        for (int i = 0; i < 6; i++) {
            mp4BoxBuffer.writeInt(0);
        }
        mp4BoxBuffer.writeInt(2);
        return Unit.INSTANCE;
    }
}
