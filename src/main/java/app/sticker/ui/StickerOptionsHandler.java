/*
 * Acts on a choice from a sticker's options menu, numbered 0 to 5: edit emojis, move earlier, move
 * later, move to another pack, set as tray icon, and delete. Emoji editing and deletion go through
 * a dialog with a StickerMenuAction. The other choices change the pack here, save it with savePack
 * and rebuild the pack view. Choices outside 0 to 5 do nothing.
 */
package app.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.matheus.figurinhas.PackActivity;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StickerOptionsHandler extends Lambda implements Function1 {
   public final PackActivity activity;
   public final StickerEmoji sticker;
   /**
    * Position of sticker in pack.stickers; choices 1 and 2 swap it with a neighbor.
    */
   public final int index;
   public final StickerPack pack;

   public StickerOptionsHandler(PackActivity activity, StickerEmoji sticker, int index, StickerPack pack) {
      super(1);
      this.activity = activity;
      this.sticker = sticker;
      this.index = index;
      this.pack = pack;
   }

   @Override
   public final Object invoke(Object o) {
      int choice = ((Number) o).intValue();
      switch (choice) {
         case 0:
            BaseStyledActivity.showConfirmDialog(this.activity, "emojis (até 3)", "ex.: 😂 🐶", this.sticker.emojis, new StickerMenuAction(this.sticker, this.activity, this.pack));
            break;
         case 1:
            // The first sticker cannot move earlier: index 0 fails this test and nothing is saved.
            if (this.index > 0) {
               Collections.swap(this.pack.stickers, this.index, this.index - 1);
               StickerPacks.sharedInstance.savePack(this.activity, this.pack, true);
               int defaultIndex = PackActivity.DEFAULT_INDEX;
               this.activity.buildPackView();
            }
            break;
         case 2:
            // The matching bound at the other end: with 5 stickers, index 4 is last, fails 4 < 4
            // and stays put.
            if (this.index < this.pack.stickers.size() - 1) {
               Collections.swap(this.pack.stickers, this.index, this.index + 1);
               StickerPacks.sharedInstance.savePack(this.activity, this.pack, true);
               int defaultIndex = PackActivity.DEFAULT_INDEX;
               this.activity.buildPackView();
            }
            break;
         case 3:
            // other packs that still have room
            Iterable packs = StickerPacks.sharedInstance.listPacks(this.activity);
            ArrayList<StickerPack> targets = new ArrayList<>();
            for (Object item : packs) {
               StickerPack candidate = (StickerPack) item;
               if (!Intrinsics.areEqual(candidate.id, this.pack.id) && !candidate.isFull()) {
                  targets.add(candidate);
               }
            }

            if (targets.isEmpty()) {
               this.activity.showToast("cria outro pacote primeiro");
            } else {
               ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(targets, 10));
               for (StickerPack target : targets) {
                  // A target named Cats with 12 stickers shows as "Cats (12/30)"; labels are
                  // appended in the same order as targets.
                  labels.add(target.name + " (" + target.stickers.size() + "/30)");
               }

               BaseStyledActivity.showChoiceDialog(this.activity, "mover pra…", labels, new PackDialogAction(this.activity, this.pack, this.sticker, targets));
            }
            break;
         case 4:
            // decodeFile returns null when the file is missing or can't be decoded, so the tray
            // icon changes only for a decodable image.
            Bitmap bitmap = BitmapFactory.decodeFile(StickerPacks.packFile(this.activity, this.pack.id, this.sticker.id).getAbsolutePath());
            if (bitmap != null) {
               StickerPacks.sharedInstance.setTrayIcon(this.activity, this.pack, bitmap);
               int defaultIndex = PackActivity.DEFAULT_INDEX;
               this.activity.buildPackView();
            }
            break;
         case 5:
            // Deletion waits for the confirmation dialog and goes through the delete constructor
            // of StickerMenuAction.
            this.activity.showInfoDialog("apagar figurinha?", "ela sai desse pacote", "apagar", true, new StickerMenuAction(this.activity, this.pack, this.sticker));
      }

      return Unit.INSTANCE;
   }
}
