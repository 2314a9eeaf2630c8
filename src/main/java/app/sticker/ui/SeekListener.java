/*
 * Forwards user drags on a seekbar to EditorActivity.setCropPosition as a fraction of 100, so
 * progress 50 gives 0.5.
 */
package app.sticker.ui;

import android.widget.SeekBar;

import br.matheus.figurinhas.EditorActivity;

// seekbar drag: moves the crop position
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity activity;

    public SeekListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean touch) {
        // Progress changes made from code are ignored, so setting the bar programmatically does
        // not move the crop again.
        if (touch) {
            this.activity.setCropPosition(progress / 100f);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
