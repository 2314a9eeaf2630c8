/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the event levels.
 */
package io.sentry;

public enum SentryLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
