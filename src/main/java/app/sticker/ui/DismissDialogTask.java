/*
 * Callback whose invoke always dismisses the stored dialog and returns Unit, whatever kind it was
 * built with.
 */
package app.sticker.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogTask extends Lambda implements Function0 {
    public final int kind;
    public final Dialog dialog;

    public DismissDialogTask(Dialog dialog, int kind) {
        super(0);
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        // Every branch, including the default, runs the same dismiss, so kind only tells instances
        // apart and never changes behaviour.
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 2:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 3:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 4:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 5:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 6:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 7:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 8:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 9:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
        }
    }
}
