/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the shared scopes adapter.
 */
package io.sentry;

public final class S1 extends l0 {
    public static final S1 a = new S1();
}
