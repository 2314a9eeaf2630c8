/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the ANR watchdog state.
 */
package io.sentry.android.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {
    public long h;
    public final AtomicBoolean i = new AtomicBoolean();
}
