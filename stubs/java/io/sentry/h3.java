/*
 * No-op stand-in for the crash-reporting SDK (Sentry): a configuration callback that is stored and never run.
 */
package io.sentry;

public final class h3 {
    public final int kind;
    public final Object target;

    public h3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
