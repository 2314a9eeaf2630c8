/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the Android logger (and options holder); nothing is logged.
 */
package io.sentry.android.core;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

public final class w_2 implements ILogger {
    public final int kind;

    public w_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void d(SentryLevel level, String message, Throwable throwable) {
    }

    @Override
    public void h(SentryLevel level, String message, Object... args) {
    }
}
