/*
 * Writes an entry count followed by two ints per list element. This format is used for the stts
 * table (kind 0) and the ctts table (kind 1) built in SampleTableBoxWriter. Both kinds run
 * identical code, so kind only tells the two uses apart.
 */
package app.sticker.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TimeToSampleWriter extends Lambda implements Function1 {
    public final int kind;
    public final List entries;

    public TimeToSampleWriter(ArrayList entries, int action) {
        super(1);
        this.kind = action;
        this.entries = entries;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (this.kind) {
            case 0:
                Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) receiver;
                Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$full");
                List list = this.entries;
                // The count goes first so a reader knows how many pairs follow. An empty list
                // writes just 0.
                mp4BoxBuffer.writeInt(list.size());
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Pair pair = (Pair) iterator.next();
                    // Each element comes from StickerPacks.runLengths. Its two Number fields are
                    // written in order, a then b, each narrowed to int.
                    mp4BoxBuffer.writeInt(((Number) pair.getFirst()).intValue());
                    mp4BoxBuffer.writeInt(((Number) pair.getSecond()).intValue());
                }
                return Unit.INSTANCE;
            default:
                Mp4BoxBuffer mp4BoxBuffer2 = (Mp4BoxBuffer) receiver;
                Intrinsics.checkNotNullParameter(mp4BoxBuffer2, "$this$full");
                List list2 = this.entries;
                mp4BoxBuffer2.writeInt(list2.size());
                Iterator iterator2 = list2.iterator();
                while (iterator2.hasNext()) {
                    Pair pair2 = (Pair) iterator2.next();
                    mp4BoxBuffer2.writeInt(((Number) pair2.getFirst()).intValue());
                    mp4BoxBuffer2.writeInt(((Number) pair2.getSecond()).intValue());
                }
                return Unit.INSTANCE;
        }
    }
}
