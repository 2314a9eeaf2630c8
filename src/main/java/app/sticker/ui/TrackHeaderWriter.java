/*
 * Writes the track header body into an Mp4BoxBuffer. It writes constant fields, the caller's
 * duration cut to 32 bits, the shared matrix from writeMatrix, and finally the track's width and
 * height from VideoTrack.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TrackHeaderWriter extends Lambda implements Function1 {
    public final long duration;
    public final VideoTrack dimensions;

    public TrackHeaderWriter(long duration, VideoTrack trackData) {
        super(1);
        this.duration = duration;
        this.dimensions = trackData;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(1);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt((int) this.duration);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeInt(0);
        mp4BoxBuffer.writeShort(0);
        mp4BoxBuffer.writeShort(0);
        mp4BoxBuffer.writeShort(0);
        mp4BoxBuffer.writeShort(0);
        mp4BoxBuffer.writeMatrix();
        // For a 512 x 512 track, each size is written as 512 << 16 = 33554432. Sizes of 32768 or
        // more no longer fit in the int after the shift.
        VideoTrack trackData = this.dimensions;
        // width and height as 16.16 fixed point
        mp4BoxBuffer.writeInt(trackData.width << 16);
        mp4BoxBuffer.writeInt(trackData.height << 16);
        return Unit.INSTANCE;
    }
}
