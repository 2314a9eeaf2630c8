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

    public WriteLambda(int variant, Object value) {
        super(1);
        this.variant = variant;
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
    public final Object invoke(Object arg) {
        try {
            switch (this.variant) {
                case 1:
                    Mp4BoxBuffer trackBuffer = (Mp4BoxBuffer) arg;
                    Intrinsics.checkNotNullParameter(trackBuffer, "$this$full");
                    // Writes the count 1 and then the raw bytes from the VideoTrack; no length is
                    // written for the bytes themselves.
                    trackBuffer.writeInt(1);
                    byte[] bytes = ((VideoTrack) this.value).bytes;
                    trackBuffer.output.write(bytes);
                    return Unit.INSTANCE;
                case 2:
                    Mp4BoxBuffer listBuffer = (Mp4BoxBuffer) arg;
                    Intrinsics.checkNotNullParameter(listBuffer, "$this$full");
                    int[] values = (int[]) this.value;
                    // A length-prefixed list: for {5, 9} this writes the ints 2, 5 and 9 in that
                    // order.
                    listBuffer.writeInt(values.length);
                    for (int element : values) {
                        listBuffer.writeInt(element);
                    }
                    return Unit.INSTANCE;
                default:
                    // An element that is the collection itself prints as a fixed placeholder, so
                    // printing a collection that contains itself does not recurse.
                    return arg == ((AbstractCollection) this.value) ? "(this Collection)" : String.valueOf(arg);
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
