/*
 * Timeout of the undo bar (kind 3), posted on the bar six seconds after a pack is deleted. When
 * the shared flag is still false (undo was not tapped) it removes the bar from the root frame and
 * runs onTimeout, which makes the delete final; after an undo it does nothing.
 */
package app.sticker.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class UndoTimeoutTask implements Runnable {
    public final Ref.BooleanRef holder;
    public final BaseStyledActivity activity;
    public final View bar;
    public final Function0 onTimeout;
    public final int kind;

    public UndoTimeoutTask(Ref.BooleanRef holder, BaseStyledActivity activity, View bar, Function0 onTimeout, int kind) {
        this.holder = holder;
        this.activity = activity;
        this.bar = bar;
        this.onTimeout = onTimeout;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.holder.element) {
            return;
        }
        this.holder.element = true;
        this.activity.getRootFrame().removeView(this.bar);
        this.onTimeout.invoke();
    }
}
