/*
 * Writes the five composition-range fields for the cslg box. They are the smallest and largest
 * offsets and the start and end presentation times, all computed in SampleTableBoxWriter.
 */
package app.sticker.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class CompositionTimeRangeWriter extends Lambda implements Function1 {
    public final Ref.LongRef endTime;
    public final int maxOffset;
    public final int minOffset;
    public final Ref.LongRef startTime;

    public CompositionTimeRangeWriter(int minOffset, int maxOffset, Ref.LongRef startTime, Ref.LongRef endTime) {
        super(1);
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Object invoke(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
        // The first field is the shift that makes the smallest offset non-negative: minOffset -3
        // gives 3, and minOffset 2 gives 0.
        mp4BoxBuffer.writeInt(Math.max(0, -this.minOffset));
        mp4BoxBuffer.writeInt(this.minOffset);
        mp4BoxBuffer.writeInt(this.maxOffset);
        mp4BoxBuffer.writeInt((int) this.startTime.element);
        mp4BoxBuffer.writeInt((int) this.endTime.element);
        return Unit.INSTANCE;
    }
}
