/*
 * Builds the sticker bytes on the calling thread, either an animated clip from the trimmed range
 * or a still image. It writes them to a timestamped webp file and posts the result to the UI
 * thread. The DeferredAction for the new file is posted before EditorAction kind 11, so the two
 * run on the UI thread in that order.
 */
package app.sticker.ui;

import br.matheus.figurinhas.EditorActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// encodes the sticker as webp into the cache "share" folder and hands it on;
// the exporting flag is cleared on success and on failure
public final class ShareExport extends Lambda implements Function0 {

    public final EditorActivity activity;
    public final boolean animated;
    public final File source;
    public final String packName;
    public final long startMs;
    public final long endMs;
    public final Float quality;

    public ShareExport(boolean animated, File source, long startMs, long endMs,
            Float quality, EditorActivity activity, String packName) {
        super(0);
        this.activity = activity;
        this.animated = animated;
        this.source = source;
        this.packName = packName;
        this.startMs = startMs;
        this.endMs = endMs;
        this.quality = quality;
    }

    @Override
    public final Object invoke() {
        try {
            // Animated exports pass startMs, endMs, quality and an EditorAction kind 12 callback
            // to W. Stills decode the source with n and encode the result with Y at the given
            // quality.
            byte[] bytes = animated
                    ? io.sentry.config.a_2.W(source, startMs, endMs, quality,
                    new EditorAction(activity, 12, false))
                    : io.sentry.config.a_2.Y(io.sentry.config.a_2.n(source), quality);
            File dir = new File(activity.getCacheDir(), "share");
            dir.mkdirs();
            // The millisecond timestamp gives each export its own name, so earlier shared files
            // are not overwritten.
            File out = new File(dir, "figurinha_" + System.currentTimeMillis() + ".webp");
            FilesKt.writeBytes(out, bytes);
            activity.runOnUiThread(new DoneRunnable(new DeferredAction(
                    activity, out, packName, 3), 0));
        } catch (Throwable e) {
            activity.runOnUiThread(new DoneRunnable(new EditorAction(activity, 11), 0));
            // The failure is rethrown after the flag reset is posted, so the caller still sees it.
            throw e;
        }
        activity.runOnUiThread(new DoneRunnable(new EditorAction(activity, 11), 0));
        return Unit.INSTANCE;
    }
}
