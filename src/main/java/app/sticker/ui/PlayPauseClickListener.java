/*
 * Toggles preview playback in the editor. The activity's autoPlay flag holds the state, and the
 * button glyph and spoken label are kept in step with it. Pausing stops the video only if it is
 * playing. Resuming either seeks back to the trim start or restarts playback in place.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import br.matheus.figurinhas.EditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final TextView playButton;
    public final VideoView videoView;
    public final EditorActivity activity;

    public PlayPauseClickListener(EditorActivity editorActivity, VideoView videoView, TextView textView) {
        this.activity = editorActivity;
        this.videoView = videoView;
        this.playButton = textView;
    }

    @Override
    public final void onClick(View view) {
        EditorActivity activity = this.activity;
        VideoView videoView = this.videoView;
        TextView playButton = this.playButton;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(videoView, "$v");
        Intrinsics.checkNotNullParameter(playButton, "$play");
        if (activity.autoPlay) {
            activity.autoPlay = false;
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            playButton.setText("▶");
            playButton.setContentDescription("tocar");
            return;
        }
        activity.autoPlay = true;
        playButton.setText("⏸");
        playButton.setContentDescription("pausar");
        int currentPosition = videoView.getCurrentPosition();
        // Trim bounds are in seconds and the video works in milliseconds: a trimStart of 1.2
        // becomes 1200.
        int i = (int) (activity.trimStart * 1000);
        // restart from the trim start when outside the trimmed range
        if (currentPosition < i || currentPosition >= ((int) (activity.trimEnd * 1000)) - 30) {
            activity.seekPreview(i);
        } else if (!activity.seeking) {
            videoView.start();
        }
    }
}
