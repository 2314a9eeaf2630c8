/*
 * No-op stand-in for the crash-reporting SDK (Sentry): the frame metrics collector state.
 */
package io.sentry.android.core.internal.util;

import android.view.Choreographer;

import java.lang.reflect.Field;

public final class t {
    public Choreographer k;
    public Field l;
}
