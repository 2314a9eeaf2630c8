/*
 * No-op stand-in for the crash-reporting SDK (Sentry): init, current scopes and flush, all without effect.
 */
package io.sentry;

import io.sentry.android.core.e_2;
import io.sentry.android.core.w_2;

public final class Z1 {
    public static void d(w_2 options, e_2 configuration) {
    }

    public static l0 c() {
        return S1.a;
    }

    public static void b(long timeoutMillis) {
    }
}
