/*
 * Drag-to-reorder callback for the pack grid. getMovementFlags keeps the "+" tile from being dragged. onMove moves
 * the dragged sticker in the pack's list and sets moved. clearView runs when a drag ends: it undoes
 * the lift effects on the view and, if moved is set, saves the pack, notifies the adapter and asks
 * the activity to update its button.
 */
package app.sticker.ui;

import android.view.View;

import br.matheus.figurinhas.PackActivity;
import br.matheus.figurinhas.R;

import recycler.ItemTouchHelper;
import recycler.RecyclerView;
import recycler.ViewHolder;

public final class StickerDragCallback extends ItemTouchHelper.Callback {
   public final StickerPack pack;
   public final PackActivity activity;
   /**
    * When this is true at drag end, the pack is saved; clearView clears it so each change is saved
    * only once.
    */
   public boolean moved;

   public StickerDragCallback(StickerPack pack, PackActivity activity) {
      this.pack = pack;
      this.activity = activity;
      this.mCachedMaxScrollSpeed = -1;
   }

   @Override
   public final int getMovementFlags(RecyclerView r, ViewHolder v) {
      // the "+" tile stays put; the others drag up, down, start and end, no swipe
      return v.getItemViewType() == 0 ? 0 : 3342387;
   }

   // Adapter position 0 is the "+" tile, so sticker i sits at position i + 1.
   @Override
   public final boolean onMove(RecyclerView r, ViewHolder from, ViewHolder to) {
      if (to.getItemViewType() == 0) {
         return false;
      }
      this.pack.stickers.add(to.getAdapterPosition() - 1, this.pack.stickers.remove(from.getAdapterPosition() - 1));
      this.moved = true;
      return true;
   }

   @Override
   public final void clearView(RecyclerView r, ViewHolder v) {
      View itemView = v.itemView;
      // Any elevation stored under this tag is put back and the tag is cleared, so a later drag
      // starts from the view's own value.
      Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
      if (tag instanceof Float) {
         float previousElevation = (Float) tag;
         itemView.setElevation(previousElevation);
      }
      itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
      itemView.setTranslationX(0.0F);
      itemView.setTranslationY(0.0F);
      itemView.setScaleX(1.0F);
      itemView.setScaleY(1.0F);
      if (this.moved) {
         this.moved = false;
         StickerPacks.sharedInstance.savePack(this.activity, this.pack, true);
         RecyclerView.Adapter adapter = r.getAdapter();
         adapter.notifyDataSetChanged();
         int defaultIndex = PackActivity.DEFAULT_INDEX;
         this.activity.updateWhatsAppButton();
      }

   }
}
