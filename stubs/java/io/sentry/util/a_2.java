/*
 * No-op stand-in for the crash-reporting SDK (Sentry): a lock that never blocks.
 */
package io.sentry.util;

public final class a_2 implements AutoCloseable {
    public a_2 f() {
        return this;
    }

    @Override
    public void close() {
    }
}
