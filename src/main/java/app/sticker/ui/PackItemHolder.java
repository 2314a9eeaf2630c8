/*
 * View holder wrapping the FrameLayout tile that PackItemAdapter builds.
 */
package app.sticker.ui;

import android.widget.FrameLayout;

public final class PackItemHolder extends p.j0 {
   public PackItemHolder(FrameLayout tile) {
      super(tile);
   }
}
