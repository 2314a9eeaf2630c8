/*
 * Initializes the Sentry Android SDK when the application starts, except under Robolectric. Init
 * runs inside a named Trace section while the lock from x0.b is held, and receives a fresh logger,
 * this application and an h3 action through e_2. After init, when Q.i() holds and auto session
 * tracking is on, hub.m() runs unless the flag handed to hub.n was set. Reflective init failures
 * are logged as fatal and rethrown unchecked.
 */
package br.matheus.figurinhas;

import android.app.Application;
import android.os.Build;
import android.os.Trace;

import kotlin.jvm.internal.Intrinsics;

import io.sentry.Z1;
import io.sentry.android.core.Q;
import io.sentry.android.core.e_2;
import io.sentry.android.core.w_2;
import io.sentry.android.core.x0;
import io.sentry.h3;
import io.sentry.l0;
import io.sentry.util.a_2;
import io.sentry.z2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sticker.ui.Mp4BoxWriter;

public final class App extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // Robolectric reports this fingerprint, so unit tests return here without touching the
        // SDK.
        if (Intrinsics.areEqual(Build.FINGERPRINT, "robolectric")) {
            return;
        }
        Mp4BoxWriter mp4BoxWriter = Mp4BoxWriter.EMPTY_OPTIONS_CONFIGURATION;
        h3 integerAction = new h3(11, mp4BoxWriter);
        a_2 autoCloseableLock = x0.b;
        w_2 androidLogger = new w_2(3);
        // The finally block closes this section on every path, so the trace stays balanced even
        // when init throws.
        Trace.beginSection("SentryAndroid.init");
        try {
            // the SDK init can raise these reflective failures without declaring them
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InstantiationException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            a_2 autoCloseableLock2 = x0.b;
            // f() takes the lock, and each path closes it once; on failure, a close error is added
            // as suppressed to the original throwable before it is rethrown.
            autoCloseableLock2.f();
            try {
                Z1.d(new w_2(6), new e_2(androidLogger, this, integerAction));
                l0 hub = Z1.c();
                if (Q.i()) {
                    if (hub.g().isEnableAutoSessionTracking()) {
                        // Starts false; hub.m() runs only if the flag is still false after hub.n
                        // returns.
                        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                        hub.n(new h3(5, atomicBoolean));
                        if (!atomicBoolean.get()) {
                            hub.m();
                        }
                    }
                    hub.g().getReplayController().getClass();
                }
            } catch (Throwable th) {
                try {
                    autoCloseableLock2.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            autoCloseableLock2.close();
        } catch (IllegalAccessException e2) {
            // All four catches log through the same logger given to init and wrap the cause, so
            // startup fails instead of continuing.
            androidLogger.d(z2.FATAL, "Fatal error during SentryAndroid.init(...)", e2);
            throw new RuntimeException("Failed to initialize Sentry's SDK", e2);
        } catch (InstantiationException e3) {
            androidLogger.d(z2.FATAL, "Fatal error during SentryAndroid.init(...)", e3);
            throw new RuntimeException("Failed to initialize Sentry's SDK", e3);
        } catch (NoSuchMethodException e4) {
            androidLogger.d(z2.FATAL, "Fatal error during SentryAndroid.init(...)", e4);
            throw new RuntimeException("Failed to initialize Sentry's SDK", e4);
        } catch (InvocationTargetException e5) {
            androidLogger.d(z2.FATAL, "Fatal error during SentryAndroid.init(...)", e5);
            throw new RuntimeException("Failed to initialize Sentry's SDK", e5);
        } finally {
            Trace.endSection();
        }
    }
}
