/*
 * Serves as a callback in three shapes: a zero-argument wrapper that runs a stored Function0, two
 * writers that append fields to an Mp4BoxBuffer, and a formatter that turns collection elements
 * into text. The variant picks the writer or formatter, and value holds the data each one needs.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WriteLambda extends Lambda implements Function0, Function1 {
    public final int variant;
    public final Object value;

    public WriteLambda(int i3, Object value) {
        super(1);
        this.variant = i3;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        ((Function0) this.value).invoke();
        return Unit.INSTANCE;
    }

    public WriteLambda(Function0 clickCallback) {
        super(0);
        this.variant = 0;
        this.value = clickCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 1:
                    Mp4BoxBuffer full = (Mp4BoxBuffer) obj;
                    Intrinsics.checkNotNullParameter(full, "$this$full");
                    // Writes the count 1 and then the raw bytes from the VideoTrack; no length is
                    // written for the bytes themselves.
                    full.writeInt(1);
                    byte[] bytes = (byte[]) ((VideoTrack) this.value).bytes;
                    full.output.write(bytes);
                    return Unit.INSTANCE;
                case 2:
                    Mp4BoxBuffer full2 = (Mp4BoxBuffer) obj;
                    Intrinsics.checkNotNullParameter(full2, "$this$full");
                    int[] iArr = (int[]) this.value;
                    // A length-prefixed list: for {5, 9} this writes the ints 2, 5 and 9 in that
                    // order.
                    full2.writeInt(iArr.length);
                    for (int i3 : iArr) {
                        full2.writeInt(i3);
                    }
                    return Unit.INSTANCE;
                default:
                    // An element that is the collection itself prints as a fixed placeholder, so
                    // printing a collection that contains itself does not recurse.
                    return obj == ((AbstractCollection) this.value) ? "(this Collection)" : String.valueOf(obj);
            }
        } catch (Throwable thrown) {
            // Exceptions from the writers, checked ones included, pass through unchanged;
            // sneakyThrow never returns, so the throw keyword here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the writer without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
