/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the logger interface the app calls; nothing is logged.
 */
package io.sentry;

public interface ILogger {
    void d(SentryLevel level, String message, Throwable throwable);

    void h(SentryLevel level, String message, Object... args);
}
