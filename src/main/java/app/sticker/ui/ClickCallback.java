/*
 * Adapts a stored callback to View.OnClickListener, so every click calls invoke() on it. All five kind
 * branches behave the same, so kind does not change what a click does.
 */
package app.sticker.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickCallback implements View.OnClickListener {
    public final int kind;
    public final Function0 callback;

    public ClickCallback(Function0 releaseListener, int action) {
        this.kind = action;
        this.callback = releaseListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The clicked view is ignored. The same instance can be attached to several views,
                // and each click still runs the callback once.
                Function0 releaseListener = this.callback;
                Intrinsics.checkNotNullParameter(releaseListener, "$onClick");
                releaseListener.invoke();
                return;
            case 1:
                Function0 releaseListener2 = this.callback;
                Intrinsics.checkNotNullParameter(releaseListener2, "$onClick");
                releaseListener2.invoke();
                return;
            case 2:
                Function0 releaseListener3 = this.callback;
                Intrinsics.checkNotNullParameter(releaseListener3, "$onClick");
                releaseListener3.invoke();
                return;
            case 3:
                Function0 releaseListener4 = this.callback;
                Intrinsics.checkNotNullParameter(releaseListener4, "$onClick");
                releaseListener4.invoke();
                return;
            default:
                Function0 releaseListener5 = this.callback;
                Intrinsics.checkNotNullParameter(releaseListener5, "$onClick");
                releaseListener5.invoke();
                return;
        }
    }
}
