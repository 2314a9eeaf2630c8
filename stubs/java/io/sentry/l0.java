/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the scopes object; every call does nothing.
 */
package io.sentry;

public class l0 {
    private final SentryOptions options = new SentryOptions();

    public SentryOptions g() {
        return this.options;
    }

    public void m() {
    }

    public void n(h3 callback) {
    }

    public Object v(Throwable throwable, M hint) {
        return null;
    }

    public void c(long timeoutMillis) {
    }
}
