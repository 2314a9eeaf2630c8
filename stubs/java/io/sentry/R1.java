/*
 * No-op stand-in for the crash-reporting SDK (Sentry): scopes holding default options.
 */
package io.sentry;

public final class R1 {
    private final SentryOptions options = new SentryOptions();

    public SentryOptions g() {
        return this.options;
    }
}
