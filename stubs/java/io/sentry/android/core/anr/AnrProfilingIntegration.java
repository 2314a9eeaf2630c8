/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the ANR profiling integration.
 */
package io.sentry.android.core.anr;

import io.sentry.ILogger;
import io.sentry.SentryOptions;

public final class AnrProfilingIntegration {
    public ILogger i = new SentryOptions().getLogger();
}
