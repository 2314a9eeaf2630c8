/*
 * Drag-to-reorder callback for the pack grid. d keeps the "+" tile from being dragged. a runs when
 * a drag ends: it undoes the lift effects on the view and, if moved is set, saves the pack,
 * notifies the adapter and asks the activity to update its button.
 */
package app.sticker.ui;

import android.view.View;

import br.matheus.figurinhas.PackActivity;
import br.matheus.figurinhas.R;

import java.lang.reflect.Field;

public final class StickerDragCallback extends p.x_2 {
   public final StickerPack pack;
   public final PackActivity activity;
   /**
    * When this is true at drag end, the pack is saved; a clears it so each change is saved only
    * once.
    */
   public boolean moved;

   public StickerDragCallback(StickerPack pack, PackActivity activity) {
      this.pack = pack;
      this.activity = activity;
      this.a = -1;
   }

   @Override
   public final int d(p.k0 r, p.j0 v) {
      // the "+" tile stays put; the others drag up, down, start and end, no swipe
      return v.b() == 0 ? 0 : 3342387;
   }

   @Override
   public final void a(p.k0 r, p.j0 v) {
      View itemView = v.a;
      // Any elevation stored under this tag is put back and the tag is cleared, so a later drag
      // starts from the view's own value.
      Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
      if (tag instanceof Float) {
         float previousElevation = (Float) tag;
         Field field = j.r_2.a;
         j.j_2.s(itemView, previousElevation);
      }
      itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
      itemView.setTranslationX(0.0F);
      itemView.setTranslationY(0.0F);
      itemView.setScaleX(1.0F);
      itemView.setScaleY(1.0F);
      if (this.moved) {
         this.moved = false;
         StickerPacks.sharedInstance.savePack(this.activity, this.pack, true);
         p.K adapter = r.getAdapter();
         adapter.a.a();
         int defaultIndex = PackActivity.DEFAULT_INDEX;
         this.activity.updateWhatsAppButton();
      }

   }
}
