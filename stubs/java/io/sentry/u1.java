/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the JSON object writer type.
 */
package io.sentry;

public interface u1 {
}
