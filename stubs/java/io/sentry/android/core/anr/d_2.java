/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the ANR profile store; close does nothing.
 */
package io.sentry.android.core.anr;

import java.io.Closeable;
import java.io.IOException;

public final class d_2 implements Closeable {
    @Override
    public void close() throws IOException {
    }
}
