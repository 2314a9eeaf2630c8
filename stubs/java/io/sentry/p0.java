/*
 * No-op stand-in for the crash-reporting SDK (Sentry): an executor whose close does nothing.
 */
package io.sentry;

public final class p0 {
    public void c(long timeoutMillis) {
    }
}
