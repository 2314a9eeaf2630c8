/*
 * Runs a follow-up action when a dialog is dismissed, but only if the app's prefs record the legal
 * terms as accepted. Otherwise the dismissal does nothing.
 */
package app.sticker.ui;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

// on dismiss, runs the follow-up only once the legal terms were accepted
public final class DismissAction implements DialogInterface.OnDismissListener {
    public final Function0 then;
    public final BaseStyledActivity context;

    public DismissAction(BaseStyledActivity a, Function0 then) {
        this.context = a;
        this.then = then;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Context a = this.context;
        Function0 back = this.then;
        // Mode 0 is MODE_PRIVATE, and a missing key counts as not accepted.
        if (a.getSharedPreferences("prefs", 0).getBoolean("legalAccepted_2026_10_13", false)) {
            back.invoke();
        }
    }
}
