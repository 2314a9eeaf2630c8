/*
 * No-op stand-in for the crash-reporting SDK (Sentry): an alias holder for the fatal level.
 */
package io.sentry;

public final class z2 {
    public static final SentryLevel FATAL = SentryLevel.FATAL;
}
