/*
 * Runs the host's onSetup again whenever the thank-you dialog closes, for any reason.
 */
package app.sticker.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ThankYouDismissListener implements DialogInterface.OnDismissListener {
    public final BaseStyledActivity activity;

    public ThankYouDismissListener(BaseStyledActivity alertHelper) {
        this.activity = alertHelper;
    }

    @Override
    public final void onDismiss(DialogInterface d3) {
        BaseStyledActivity helper = this.activity;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        helper.onSetup();
    }
}
