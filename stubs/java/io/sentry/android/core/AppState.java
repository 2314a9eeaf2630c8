/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the app state holder type.
 */
package io.sentry.android.core;

public final class AppState {
    public static class LifecycleObserver {
    }
}
