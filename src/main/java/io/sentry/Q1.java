/*
 * Bundles several unrelated deferred tasks into one Runnable. The constructor stores two operands
 * and an integer kind, and run() casts the operands to whatever types that kind expects before
 * doing its task. Callers must pair each kind with objects of matching types, or run() fails with
 * a ClassCastException. Some tasks change SDK state under a lock or monitor, while others run a
 * network request or content-provider query and hand the result back to an activity's UI thread
 * through DoneRunnable wrappers. Any kind outside 0 to 13 runs the sticker-pack whitelist check.
 */
package io.sentry;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.view.Choreographer;
import android.widget.LinearLayout;

import br.matheus.figurinhas.ActivationActivity;
import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.PackActivity;

import app.sticker.ui.ActivationActions;
import app.sticker.ui.BaseStyledActivity;
import app.sticker.ui.ClickAction;
import app.sticker.ui.ClipboardOrGalleryAction;
import app.sticker.ui.DoneRunnable;
import app.sticker.ui.EditorAction;
import app.sticker.ui.StickerPack;

import util.PackageUtils;

import io.sentry.android.core.AnrIntegration;
import io.sentry.android.core.AppState;
import io.sentry.android.core.FeedbackShakeIntegration;
import io.sentry.android.core.G0;
import io.sentry.android.core.I_2;
import io.sentry.android.core.L0;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.anr.AnrProfilingIntegration;
import io.sentry.android.core.anr.d_2;
import io.sentry.android.core.internal.util.t;
import io.sentry.transport.ICurrentDateProvider;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Fields are final, set once by a constructor and read only by run().
 */
public final class Q1 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Constructor for kind 1 with first fixed to S1.a, so run() passes the options' flush timeout
     * to that object's c method.
     */
    public Q1(final SentryAndroidOptions options) {
        this.kind = 1;
        this.first = S1.a;
        this.second = options;
    }

    /**
     * The argument order differs from the field order because kind comes last.
     */
    public Q1(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // kind selects which task this runnable performs
        switch (kind) {
            case 0:
                // The wait passed to second's c is bounded by the shutdown timeout read from the
                // options returned by first's g().
                final long shutdownTimeoutMillis = ((R1) first).g().getShutdownTimeoutMillis();
                ((p0) second).c(shutdownTimeoutMillis);
                break;
            case 1:
                final long flushTimeoutMillis = ((SentryOptions) second).getFlushTimeoutMillis();
                ((l0) first).c(flushTimeoutMillis);
                break;
            case 2:
                final io.sentry.android.core.a_2 frameTimer = (io.sentry.android.core.a_2) first;
                final ICurrentDateProvider iCurrentDateProvider = (ICurrentDateProvider) second;
                // Records the time from the provider in h before clearing flag i.
                frameTimer.h = iCurrentDateProvider.d();
                frameTimer.i.set(false);
                break;
            case 3:
                final SentryAndroidOptions options = (SentryAndroidOptions) second;
                final AnrIntegration anrIntegration = (AnrIntegration) first;
                final io.sentry.util.a_2 lock = anrIntegration.c;
                // Holding the lock makes the check of b and the call to f one step, and f runs
                // only while b is false.
                lock.f();
                try {
                    if (!anrIntegration.b) {
                        anrIntegration.f(options);
                    }
                } catch (Throwable e) {
                    // If the body throws, the lock is still released, and any error from releasing
                    // it is attached as suppressed, so the original exception is what propagates.
                    try {
                        lock.close();
                    } catch (Throwable exception) {
                        e.addSuppressed(exception);
                    }
                    throw e;
                }
                // On the normal path the lock is released here, and the return has the same effect
                // as break because nothing follows the switch.
                lock.close();
                return;
            case 4:
                ((I_2) first).g((ILogger) second);
                break;
            case 5:
                AppState.LifecycleObserver registerListener = (AppState.LifecycleObserver) second;
                // Static call that takes the observer; first is not read for this kind.
                I_2.M(registerListener);
                break;
            case 6:
                final FeedbackShakeIntegration feedbackShakeIntegration = (FeedbackShakeIntegration) first;
                final SentryOptions options2 = (SentryAndroidOptions) second;
                final G0 shakeState = feedbackShakeIntegration.b;
                final Application application = feedbackShakeIntegration.a;
                final ILogger logger = options2.getLogger();
                // Setting the logger and calling b with the application both happen while holding
                // shakeState's monitor, so code synchronizing on the same object cannot run
                // between them.
                synchronized (shakeState) {
                    shakeState.f = logger;
                    shakeState.b(application);
                }
                break;
            case 7:
                final FeedbackShakeIntegration feedbackShakeIntegration2 = (FeedbackShakeIntegration) first;
                final Activity activity = (Activity) second;
                // Nothing happens when d is false or when y returns true for this activity.
                if (!feedbackShakeIntegration2.d || feedbackShakeIntegration2.y(activity)) {
                    return;
                }
                // Showing a dialog on a finishing or destroyed activity is skipped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    L0 dialog = null;
                    try {
                        final L0 feedbackDialog = new L0(activity);
                        dialog = feedbackDialog;
                        dialog.show();
                    } catch (Throwable t) {
                        // dialog is still null if the constructor threw, so L is called only for a
                        // dialog that was created but failed in show().
                        if (dialog != null) {
                            feedbackShakeIntegration2.L(dialog);
                        }
                        final ILogger logger2 = feedbackShakeIntegration2.c.getLogger();
                        logger2.d(SentryLevel.ERROR, "Failed to show feedback dialog on shake.", t);
                    }
                }
                break;
            case 8:
                final L0 dialog2 = (L0) first;
                final Activity activity2 = (Activity) second;
                // Uses the same finishing or destroyed guard as kind 7 before showing a dialog
                // built elsewhere.
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    dialog2.show();
                    break;
                }
                break;
            case 9:
                final AnrProfilingIntegration anrProfilingIntegration = (AnrProfilingIntegration) first;
                final d_2 anrProfile = (d_2) second;
                // A null profile is skipped, and a failed close is logged as a warning rather than
                // rethrown.
                if (anrProfile != null) {
                    try {
                        anrProfile.close();
                    } catch (IOException ex) {
                        anrProfilingIntegration.i.h(SentryLevel.WARNING, "Failed to close AnrProfileManager");
                    }
                    break;
                }
                break;
            case 10:
                final t choreographerTracker = (t) first;
                final ILogger logger3 = (ILogger) second;
                try {
                    // The two lookups are tried separately, so a failure to get the Choreographer
                    // still lets the field lookup run, and k keeps its earlier value.
                    choreographerTracker.k = Choreographer.getInstance();
                } catch (Throwable t2) {
                    logger3.d(SentryLevel.ERROR, "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.", t2);
                }
                try {
                    // Reflection exposes the private frame-time field; only NoSuchFieldException
                    // is caught, and in that case l is not assigned.
                    choreographerTracker.l = Choreographer.class.getDeclaredField("mLastFrameTimeNanos");
                    choreographerTracker.l.setAccessible(true);
                    break;
                } catch (NoSuchFieldException ex2) {
                    logger3.d(SentryLevel.ERROR, "Unable to get the frame timestamp from the choreographer: ", ex2);
                    break;
                }
            case 11:
                final ActivationActivity activationActivity = (ActivationActivity) first;
                final String s = (String) second;
                try {
                    // The device code is sent as the deviceCode property of a JSON body on the
                    // calling thread; only the follow-up work is posted to the UI thread.
                    final JSONObject sendJsonRequest = ActivationActivity.sendJsonRequest("POST", "https://api.activation.example/pix", new JSONObject().put("deviceCode", s));
                    // On success the parsed response goes to the UI thread inside ClickAction with
                    // mode 0.
                    final ClickAction task = new ClickAction(activationActivity, sendJsonRequest, 0);
                    activationActivity.runOnUiThread(new DoneRunnable(task, 0));
                    break;
                } catch (Exception ex3) {
                    // Any exception from building the JSON or from the request posts
                    // ActivationActions with 1 and false instead.
                    final ActivationActions activationActions = new ActivationActions(activationActivity, 1, false);
                    activationActivity.runOnUiThread(new DoneRunnable(activationActions, 0));
                    break;
                }
            case 12:
                final BaseStyledActivity styledActivity = (BaseStyledActivity) first;
                // Detaches the given layout from the activity's root frame.
                styledActivity.getRootFrame().removeView((LinearLayout) second);
                break;
            case 13:
                final Function0 clickCallback = (Function0) first;
                final EditorActivity editorActivity = (EditorActivity) second;
                try {
                    // Whether the callback returns or throws, EditorAction mode 0 is posted
                    // afterwards.
                    clickCallback.invoke();
                } catch (Throwable t3) {
                    try {
                        // The failure is posted first in ClickAction mode 2, and the finally still
                        // posts EditorAction even if this post throws.
                        final ClickAction task2 = new ClickAction(editorActivity, t3, 2);
                        editorActivity.runOnUiThread(new DoneRunnable(task2, 0));
                    } finally {
                        editorActivity.runOnUiThread(new DoneRunnable(new EditorAction(editorActivity, 0), 0));
                    }
                    break;
                }
                editorActivity.runOnUiThread(new DoneRunnable(new EditorAction(editorActivity, 0), 0));
                break;
            default:
                final PackActivity packActivity = (PackActivity) first;
                final StickerPack stickerPack = (StickerPack) second;
                boolean was_whitelisted = false;
                // Keeps only the installed ones of the two package names; if none are installed,
                // was_whitelisted stays false.
                final List<String> filterInstalled = PackageUtils.filterInstalled(packActivity, new String[]{"com.whatsapp", "com.whatsapp.w4b"});

                // Asks each WhatsApp variant whether the pack is already whitelisted; any failure counts as not whitelisted.
                loop:
                if (!filterInstalled.isEmpty()) {
                    for (final String iterator1 : filterInstalled) {
                        try {
                            // The authority comes from each package name, and the pack id is
                            // appended to the query unchanged.
                            final Uri parse = Uri.parse("content://" + iterator1 + ".provider.sticker_whitelist_check/is_whitelisted?authority=br.example.figurinhas.stickercontentprovider&identifier=" + stickerPack.id);
                            final Cursor cursor = packActivity.getContentResolver().query(parse, null, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("result");
                                        // Only the value 1 in the result column of the first row
                                        // counts as whitelisted; an empty cursor leaves the flag
                                        // false.
                                        was_whitelisted = (cursor.getInt(columnIndexOrThrow) == 1);
                                    }
                                } catch (Throwable exception2) {
                                    // On error the cursor is handed to e together with the
                                    // throwable before rethrowing; on the normal path it gets
                                    // null.
                                    io.sentry.config.a_2.e(cursor, exception2);
                                    throw exception2;
                                }
                                io.sentry.config.a_2.e(cursor, null);
                            }
                        } catch (Exception ex4) {
                            // Any exception, such as a failed query or a missing result column,
                            // counts as not whitelisted for that package.
                            was_whitelisted = false;
                        }
                        if (was_whitelisted) {
                            // Stops at the first package that reports 1; for example, if the first
                            // returns 0 and the second 1, the outcome is true.
                            break loop;
                        }
                    }
                }
                // Posts the outcome together with the pack as ClipboardOrGalleryAction mode 2.
                packActivity.postToUi(new ClipboardOrGalleryAction(packActivity, was_whitelisted, stickerPack, 2));
                break;
        }
    }
}
