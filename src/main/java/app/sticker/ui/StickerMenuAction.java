/*
 * Callback objects that StickerOptionsHandler hands to its dialogs. Both forms save the pack with
 * savePack and rebuild the activity's pack view after a change.
 */
package app.sticker.ui;

import br.matheus.figurinhas.PackActivity;

// deletes a sticker (no-argument form) or sets its emojis (one-argument form)
public final class StickerMenuAction extends E.b_2 implements D.b_2, D.a_2 {
   public final StickerEmoji e;
   public final PackActivity ctx;
   public final StickerPack p;

   /**
    * The superclass gets 0 here and 1 below; only the parameter order picks the constructor.
    */
   public StickerMenuAction(PackActivity ctx, StickerPack p, StickerEmoji e) {
      super(0);
      this.e = e;
      this.ctx = ctx;
      this.p = p;
   }

   public StickerMenuAction(StickerEmoji e, PackActivity ctx, StickerPack p) {
      super(1);
      this.e = e;
      this.ctx = ctx;
      this.p = p;
   }

   @Override
   public Object a() {
      StickerPacks packs = StickerPacks.sharedInstance;
      // The sticker leaves the list before its image file is deleted and the pack is saved, so the
      // saved pack no longer lists it.
      this.p.stickers.remove(this.e);
      StickerPacks.packFile(this.ctx, this.p.id, this.e.id).delete();
      packs.savePack(this.ctx, this.p, true);
      int defaultIndex = PackActivity.DEFAULT_INDEX;
      this.ctx.buildPackView();
      return v.f_2.c;
   }

   @Override
   public Object c(Object o) {
      String it = (String) o;
      // Input with no emoji leaves the sticker unchanged and only shows a toast.
      if (!Dimens.emojisOf(it).isEmpty()) {
         this.e.emojis = it;
         StickerPacks.sharedInstance.savePack(this.ctx, this.p, true);
         int defaultIndex = PackActivity.DEFAULT_INDEX;
         this.ctx.buildPackView();
      } else {
         this.ctx.showToast("escolhe pelo menos 1 emoji");
      }

      return v.f_2.c;
   }
}
