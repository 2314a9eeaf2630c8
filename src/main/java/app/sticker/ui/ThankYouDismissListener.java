/*
 * Runs the host's onSetup again whenever the thank-you dialog closes, for any reason.
 */
package app.sticker.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ThankYouDismissListener implements DialogInterface.OnDismissListener {
    public final AlertHelper activity;

    public ThankYouDismissListener(AlertHelper alertHelper) {
        this.activity = alertHelper;
    }

    @Override
    public final void onDismiss(DialogInterface d3) {
        AlertHelper helper = this.activity;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        helper.onSetup();
    }
}
