/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the Android init configuration, stored and never run.
 */
package io.sentry.android.core;

import android.content.Context;

import io.sentry.h3;

public final class e_2 {
    public final w_2 logger;
    public final Context context;
    public final h3 configuration;

    public e_2(w_2 logger, Context context, h3 configuration) {
        this.logger = logger;
        this.context = context;
        this.configuration = configuration;
    }
}
