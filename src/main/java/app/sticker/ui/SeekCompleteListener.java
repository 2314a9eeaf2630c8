/*
 * On each finished seek of the preview player, posts an editor action of kind 8 through the
 * activity's postToUi instead of acting from inside the player callback.
 */
package app.sticker.ui;

import android.media.MediaPlayer;

import br.matheus.figurinhas.EditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final EditorActivity activity;

    public SeekCompleteListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        EditorActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.postToUi(new EditorAction(activity, 8));
    }
}
