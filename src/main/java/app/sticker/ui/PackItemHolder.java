/*
 * View holder wrapping the FrameLayout tile that PackItemAdapter builds.
 */
package app.sticker.ui;

import android.widget.FrameLayout;

public final class PackItemHolder extends recycler.ViewHolder {
   public PackItemHolder(FrameLayout tile) {
      super(tile);
   }
}
