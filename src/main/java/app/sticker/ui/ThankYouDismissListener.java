/*
 * Runs the host's onSetup again whenever the thank-you dialog closes, for any reason.
 */
package app.sticker.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ThankYouDismissListener implements DialogInterface.OnDismissListener {
    public final BaseStyledActivity activity;

    public ThankYouDismissListener(BaseStyledActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseStyledActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onSetup();
    }
}
