/*
 * Wraps a stored callback as a Runnable. Kind 0 calls it at once. Any other kind first hands a
 * test RuntimeException to the io.sentry Z1 calls and only afterwards calls it.
 */
package app.sticker.ui;

import io.sentry.M;
import io.sentry.Z1;

public final class DoneRunnable implements Runnable {
    public final int kind;
    public final D.a_2 callback;

    public DoneRunnable(D.a_2 releaseListener, int action) {
        this.kind = action;
        this.callback = releaseListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                E.a_2.e(this.callback, "$tmp0");
                this.callback.a();
                return;
            default:
                E.a_2.e(this.callback, "$done");
                // reports a test error; any failure while reporting is ignored
                try {
                    Z1.c().v(new RuntimeException("erro de teste do easter egg"), new M());
                    Z1.b(5000L);
                } catch (Throwable th) {
                }
                // The callback still runs when the reporting step throws, because the catch above
                // takes every Throwable.
                this.callback.a();
                return;
        }
    }
}
