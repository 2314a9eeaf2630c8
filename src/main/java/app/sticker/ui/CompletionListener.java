/*
 * When the preview reaches its end, seeks back to the trim start, converting seconds to
 * milliseconds; for example, 1.5 becomes 1500.
 */
package app.sticker.ui;

import android.media.MediaPlayer;

import br.matheus.figurinhas.EditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final EditorActivity activity;

    public CompletionListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        EditorActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.seekPreview((int) (activity.trimStart * 1000));
    }
}
