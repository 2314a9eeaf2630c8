/*
 * Wraps a stored callback as a Runnable. Kind 0 calls it at once. Any other kind first hands a
 * test RuntimeException to the io.sentry Z1 calls and only afterwards calls it.
 */
package app.sticker.ui;

import io.sentry.M;
import io.sentry.Z1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DoneRunnable implements Runnable {
    public final int kind;
    public final Function0 callback;

    public DoneRunnable(Function0 releaseListener, int action) {
        this.kind = action;
        this.callback = releaseListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.callback, "$done");
                // reports a test error; any failure while reporting is ignored
                try {
                    Z1.c().v(new RuntimeException("erro de teste do easter egg"), new M());
                    Z1.b(5000L);
                } catch (Throwable th) {
                }
                // The callback still runs when the reporting step throws, because the catch above
                // takes every Throwable.
                this.callback.invoke();
                return;
        }
    }
}
