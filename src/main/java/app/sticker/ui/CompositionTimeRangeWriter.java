/*
 * Writes the five composition-range fields for the cslg box. They are the smallest and largest
 * offsets and the start and end presentation times, all computed in SampleTableBoxWriter.
 */
package app.sticker.ui;

public final class CompositionTimeRangeWriter extends E.b_2 implements D.b_2 {
    public final E.e_2 endTime;
    public final int maxOffset;
    public final int minOffset;
    public final E.e_2 startTime;

    public CompositionTimeRangeWriter(int minOffset, int maxOffset, E.e_2 startTime, E.e_2 endTime) {
        super(1);
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Object c(Object receiver) {
        Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
        E.a_2.e(mp4BoxBuffer, "$this$full");
        // The first field is the shift that makes the smallest offset non-negative: minOffset -3
        // gives 3, and minOffset 2 gives 0.
        mp4BoxBuffer.writeInt(Math.max(0, -this.minOffset));
        mp4BoxBuffer.writeInt(this.minOffset);
        mp4BoxBuffer.writeInt(this.maxOffset);
        mp4BoxBuffer.writeInt((int) this.startTime.a);
        mp4BoxBuffer.writeInt((int) this.endTime.a);
        return v.f_2.c;
    }
}
