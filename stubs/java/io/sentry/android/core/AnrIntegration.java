/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the ANR integration, never registered.
 */
package io.sentry.android.core;

import io.sentry.util.a_2;

public final class AnrIntegration {
    public boolean b;
    public final a_2 c = new a_2();

    public void f(SentryAndroidOptions options) {
    }
}
