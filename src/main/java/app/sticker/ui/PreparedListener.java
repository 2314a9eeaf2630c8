/*
 * Sets up the preview player once it is prepared. The player is stored in the activity, then set
 * to play once, muted, and hooked to the seek-complete listener. The seeking flag is cleared, and
 * the player is sent to the pending seek position if one was queued, or else to the trim start.
 */
package app.sticker.ui;

import android.media.MediaPlayer;

import br.matheus.figurinhas.EditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final EditorActivity activity;

    public PreparedListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        EditorActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.mediaPlayer = mediaPlayer;
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(activity));
        activity.seeking = false;
        Number number = activity.pendingSeekMs;
        // The pending position is used once and then cleared, so a later prepare falls back to the
        // trim start.
        if (number != null) {
            activity.pendingSeekMs = null;
        }
        // Example: with no pending seek and a trimStart of 2.5 seconds, the preview seeks to 2500
        // ms.
        activity.seekPreview(number != null ? number.intValue() : (int) (activity.trimStart * 1000));
    }
}
