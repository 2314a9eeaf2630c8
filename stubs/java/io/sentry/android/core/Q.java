/*
 * No-op stand-in for the crash-reporting SDK (Sentry): context helpers; the app never counts as in the foreground here.
 */
package io.sentry.android.core;

public final class Q {
    public static boolean i() {
        return false;
    }
}
