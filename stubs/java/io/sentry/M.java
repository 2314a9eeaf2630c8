/*
 * No-op stand-in for the crash-reporting SDK (Sentry): an empty hint.
 */
package io.sentry;

public final class M {
}
