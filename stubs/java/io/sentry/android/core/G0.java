/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the shake detector, never started.
 */
package io.sentry.android.core;

import android.content.Context;

import io.sentry.ILogger;

public final class G0 {
    public ILogger f;

    public void b(Context context) {
    }
}
