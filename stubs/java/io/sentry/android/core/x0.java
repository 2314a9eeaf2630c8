/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the init lock.
 */
package io.sentry.android.core;

import io.sentry.util.a_2;

public final class x0 {
    public static final a_2 b = new a_2();
}
