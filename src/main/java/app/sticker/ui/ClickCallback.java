/*
 * Adapts a stored callback to View.OnClickListener, so every click calls a() on it. All five kind
 * branches behave the same, so kind does not change what a click does.
 */
package app.sticker.ui;

import android.view.View;

public final class ClickCallback implements View.OnClickListener {
    public final int kind;
    public final D.a_2 callback;

    public ClickCallback(D.a_2 releaseListener, int action) {
        this.kind = action;
        this.callback = releaseListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The clicked view is ignored. The same instance can be attached to several views,
                // and each click still runs the callback once.
                D.a_2 releaseListener = this.callback;
                E.a_2.e(releaseListener, "$onClick");
                releaseListener.a();
                return;
            case 1:
                D.a_2 releaseListener2 = this.callback;
                E.a_2.e(releaseListener2, "$onClick");
                releaseListener2.a();
                return;
            case 2:
                D.a_2 releaseListener3 = this.callback;
                E.a_2.e(releaseListener3, "$onClick");
                releaseListener3.a();
                return;
            case 3:
                D.a_2 releaseListener4 = this.callback;
                E.a_2.e(releaseListener4, "$onClick");
                releaseListener4.a();
                return;
            default:
                D.a_2 releaseListener5 = this.callback;
                E.a_2.e(releaseListener5, "$onClick");
                releaseListener5.a();
                return;
        }
    }
}
