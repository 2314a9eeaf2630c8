/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the clock interface.
 */
package io.sentry.transport;

public interface ICurrentDateProvider {
    long d();
}
