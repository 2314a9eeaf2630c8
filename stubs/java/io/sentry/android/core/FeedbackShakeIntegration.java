/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the shake-to-feedback integration, disabled.
 */
package io.sentry.android.core;

import android.app.Activity;
import android.app.Application;

public final class FeedbackShakeIntegration {
    public Application a;
    public final G0 b = new G0();
    public final SentryAndroidOptions c = new SentryAndroidOptions();
    public boolean d;

    public boolean y(Activity activity) {
        return true;
    }

    public void L(L0 dialog) {
    }
}
