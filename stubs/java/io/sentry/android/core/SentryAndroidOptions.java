/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the Android options, same defaults.
 */
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
}
