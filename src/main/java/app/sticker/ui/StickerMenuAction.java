/*
 * Callback objects that StickerOptionsHandler hands to its dialogs. Both forms save the pack with
 * savePack and rebuild the activity's pack view after a change.
 */
package app.sticker.ui;

import br.matheus.figurinhas.PackActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// deletes a sticker (no-argument form) or sets its emojis (one-argument form)
public final class StickerMenuAction extends Lambda implements Function1, Function0 {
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
   public Object invoke() {
      StickerPacks packs = StickerPacks.sharedInstance;
      // The sticker leaves the list before its image file is deleted and the pack is saved, so the
      // saved pack no longer lists it.
      this.p.stickers.remove(this.e);
      StickerPacks.packFile(this.ctx, this.p.id, this.e.id).delete();
      packs.savePack(this.ctx, this.p, true);
      int defaultIndex = PackActivity.DEFAULT_INDEX;
      this.ctx.buildPackView();
      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object o) {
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

      return Unit.INSTANCE;
   }
}
