/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the feedback dialog; show does nothing.
 */
package io.sentry.android.core;

import android.app.Activity;

public final class L0 {
    public L0(Activity activity) {
    }

    public void show() {
    }
}
