/*
 * Writes the media header body into an Mp4BoxBuffer: two zero ints, then the two given longs cut
 * to their low 32 bits, then two constant shorts. The constructor order decides which value lands
 * in which slot.
 */
package app.sticker.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaHeaderWriter extends Lambda implements Function1 {
    public final long creationTime;
    public final long modificationTime;

    public MediaHeaderWriter(long creationTime, long modificationTime) {
        super(1);
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt((int) this.creationTime);
        mp4BoxBuffer.writeInt((int) this.modificationTime);
        mp4BoxBuffer.writeShort(21956);
        mp4BoxBuffer.writeShort(0);
        return Unit.INSTANCE;
    }
}
