/*
 * No-op stand-in for the crash-reporting SDK (Sentry): app state registration, without effect.
 */
package io.sentry.android.core;

import io.sentry.ILogger;

public final class I_2 {
    public void g(ILogger logger) {
    }

    public static void M(AppState.LifecycleObserver observer) {
    }
}
