/*
 * Runs one of three background jobs chosen by kind, and the three Object fields hold that job's
 * inputs. Kind 0 polls the activation status of an order, and kind 1 pulls timeline thumbnails
 * from a video for the editor. The default kind sets a shared fired flag, gives haptic feedback on
 * a view and starts MenuActions kind 5 on a new thread. Results reach the UI by wrapping a
 * callback in DoneRunnable and passing it to runOnUiThread. Any throwable that escapes run is
 * rethrown unchanged through sneakyThrow.
 */
package app.sticker.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import br.matheus.figurinhas.ActivationActivity;
import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int kind;
    /**
     * What payload, target and extra hold depends on kind. For kind 0 they are the activity, the
     * order and the device id; for kind 1 the file, the editor and the list of image views; for
     * the default the flag, the view and the activity.
     */
    public final Object payload;
    public final Object target;
    public final Object extra;

    public BackgroundTask(Object payload, Object target, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        try {
            Object extra = this.extra;
            Object target = this.target;
            Object payload = this.payload;
            switch (kind) {
                case 0:
                    int i = ActivationActivity.DEFAULT_RESULT;
                    ActivationActivity activity = (ActivationActivity) payload;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    String order = (String) target;
                    Intrinsics.checkNotNullParameter(order, "$order");
                    String dev = (String) extra;
                    Intrinsics.checkNotNullParameter(dev, "$dev");
                    int tries = 0;
                    // polls the order status every 4 seconds until a key arrives or the order fails
                    while (activity.activating && tries < 400) {
                        tries++;
                        try {
                            JSONObject o = ActivationActivity.sendJsonRequest("GET", "https://api.stickerapp.example/status?order=" + Uri.encode(order) + "&device=" + Uri.encode(dev), null);
                            String key = o.optString("key");
                            Intrinsics.checkNotNull(key);
                            // A non-empty key ends the poll and passes the key to
                            // ActivationClickAction kind 3 on the UI thread; this branch leaves
                            // activating unchanged.
                            if (key.length() > 0) {
                                ActivationClickAction r = new ActivationClickAction(activity, key, 3);
                                activity.runOnUiThread(new DoneRunnable(r, 0));
                                return;
                            } else if (Intrinsics.areEqual(o.optString("status"), "too_many_devices")) {
                                ActivationActions a = new ActivationActions(activity, 6, false);
                                activity.runOnUiThread(new DoneRunnable(a, 0));
                                activity.activating = false;
                                return;
                            } else if (Dimens.listOf(new String[]{"expired", "canceled", "cancelled", "failed"}).contains(o.optString("status"))) {
                                ActivationActions a2 = new ActivationActions(activity, 7, false);
                                activity.runOnUiThread(new DoneRunnable(a2, 0));
                                activity.activating = false;
                                return;
                            }
                        } catch (Exception e) {
                        }
                        // Request and parse errors are swallowed above, so they still count as a
                        // try and the loop sleeps before retrying.
                        Thread.sleep(4000);
                    }
                    // Reached when the tries run out or when activating was cleared elsewhere.
                    activity.activating = false;
                    return;
                case 1:
                    int i2 = EditorActivity.ZERO;
                    File file = (File) payload;
                    Intrinsics.checkNotNullParameter(file, "$f");
                    EditorActivity editor = (EditorActivity) target;
                    Intrinsics.checkNotNullParameter(editor, "this$0");
                    List<Object> ivs = (List) extra;
                    Intrinsics.checkNotNullParameter(ivs, "$ivs");
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(file.getAbsolutePath());
                        // extracts 8 evenly spaced frames for the timeline
                        for (int k = 0; k < 8; k++) {
                            // Computes the time in microseconds at k/8 of the duration, plus one.
                            // For a 2000 ms clip and k = 3 this gives 2000*1000*3/8 + 1 = 750001;
                            // the last frame sits at 7/8 of the clip, never at its end.
                            long us = (editor.durationMs * 1000 * ((long) k)) / 8 + 1;
                            // From API 27 the frame comes through VideoFrames.thumbnailAt; older
                            // versions use getFrameAtTime.
                            Bitmap bestFrameAtTime = Build.VERSION.SDK_INT >= 27 ? VideoFrames.thumbnailAt(mmr, us) : mmr.getFrameAtTime(us);
                            // A missing frame is skipped and its slot is left as it was. Each
                            // frame that is found is posted to the UI thread with its index k.
                            if (bestFrameAtTime != null) {
                                DialogResultAction c = new DialogResultAction((ArrayList) ivs, k, bestFrameAtTime);
                                editor.runOnUiThread(new DoneRunnable(c, 0));
                            }
                        }
                    } catch (Exception e3) {
                    } catch (Throwable th) {
                        // On a throwable that is not an Exception, the retriever is released
                        // before the throwable is rethrown. An Exception instead stops extraction
                        // and falls through to the normal release below.
                        try {
                            mmr.release();
                        } catch (Exception e4) {
                        }
                        throw th;
                    }
                    try {
                        mmr.release();
                        return;
                    } catch (Exception e5) {
                        return;
                    }
                default:
                    int i3 = MainActivity.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter((Ref.BooleanRef) payload, "$fired");
                    Intrinsics.checkNotNullParameter((View) target, "$v");
                    Intrinsics.checkNotNullParameter((MainActivity) extra, "this$0");
                    ((Ref.BooleanRef) payload).element = true;
                    ((View) target).performHapticFeedback(0);
                    // Kind 5 runs on a fresh thread instead of the thread that runs this task.
                    MenuActions task = new MenuActions((MainActivity) extra, 5, false);
                    new Thread(new DoneRunnable(task, 1)).start();
                    return;
            }
        } catch (Throwable th2) {
            // Throwables are rethrown as they are, including an InterruptedException from the
            // sleep.
            throw sneakyThrow(th2);
        }
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler treat this throw as unchecked. The declared
        // RuntimeException return is never reached, so callers write throw sneakyThrow(...) to end
        // the path.
        throw (T) thrown;
    }
}
