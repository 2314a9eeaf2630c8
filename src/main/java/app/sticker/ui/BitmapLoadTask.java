/*
 * Loads a bitmap from a file and hands the outcome back to the editor on its UI thread. With
 * useFrame the load also receives timeUs, the time of the frame in microseconds; otherwise only
 * the file is passed. Either way, exactly one runnable is posted: a success action carrying the
 * bitmap, or an error message that is told which kind of load failed.
 */
package app.sticker.ui;

import android.graphics.Bitmap;

import br.matheus.figurinhas.EditorActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoadTask implements Runnable {
    public final File file;
    public final EditorActivity activity;
    public final long timeUs;
    public final boolean useFrame;

    public BitmapLoadTask(boolean useFrame, File file, long timeUs, EditorActivity activity) {
        this.useFrame = useFrame;
        this.file = file;
        this.timeUs = timeUs;
        this.activity = activity;
    }

    @Override
    public final void run() {
        long timeUs = this.timeUs;
        File f = this.file;
        Intrinsics.checkNotNullParameter(f, "$f");
        EditorActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean useFrame = this.useFrame;
        Bitmap bitmap = null;
        // Any exception leaves bitmap null, so every failure takes the same error path as an empty
        // result.
        try {
            bitmap = useFrame ? io.sentry.config.a_2.y(f, timeUs) : io.sentry.config.a_2.n(f);
        } catch (Exception ignored) {
            // a failed load is reported below as a missing bitmap
        }
        if (bitmap != null) {
            // Work on the bitmap happens only through runOnUiThread, never on the thread running
            // this task.
            activity.runOnUiThread(new DoneRunnable(new ClickAction(activity, bitmap, 6), 0));
        } else {
            activity.runOnUiThread(new DoneRunnable(new ErrorMessage(activity, useFrame), 0));
        }
    }
}
