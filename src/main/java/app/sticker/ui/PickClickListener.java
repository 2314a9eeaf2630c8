/*
 * Turns a click into a call of c() on the stored EditorAction with the index fixed at
 * construction, so each item's listener reports which item was picked.
 */
package app.sticker.ui;

import android.view.View;

public final class PickClickListener implements View.OnClickListener {
    public final D.b_2 onPick;
    public final int index;

    public PickClickListener(EditorAction editorAction, int index) {
        this.onPick = editorAction;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        D.b_2 listener = this.onPick;
        E.a_2.e(listener, "$onPick");
        listener.c(Integer.valueOf(this.index));
    }
}
