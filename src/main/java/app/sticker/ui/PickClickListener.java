/*
 * Turns a click into a call of invoke() on the stored EditorAction with the index fixed at
 * construction, so each item's listener reports which item was picked.
 */
package app.sticker.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PickClickListener implements View.OnClickListener {
    public final Function1 onPick;
    public final int index;

    public PickClickListener(EditorAction editorAction, int index) {
        this.onPick = editorAction;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Function1 listener = this.onPick;
        Intrinsics.checkNotNullParameter(listener, "$onPick");
        listener.invoke(Integer.valueOf(this.index));
    }
}
