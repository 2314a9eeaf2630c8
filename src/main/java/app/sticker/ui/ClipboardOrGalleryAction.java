/*
 * Three click actions selected by kind. Kind 0 copies the payload text to the clipboard, with a
 * label and snackbar chosen by flag. Kind 1 loads a gallery file into the editor. Every other kind
 * records the added state on PackActivity and keeps the shown pack's originalVersion in step with
 * it.
 */
package app.sticker.ui;

import android.content.ClipData;
import android.content.ClipboardManager;

import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.PackActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClipboardOrGalleryAction extends Lambda implements Function0 {
  public final int kind;
  public final Object payload;
  public final BaseStyledActivity context;
  public final boolean flag;

  public ClipboardOrGalleryAction(EditorActivity editorActivity, File file, boolean flag) {
    super(0);
    this.kind = 1;
    this.context = editorActivity;
    this.payload = file;
    this.flag = flag;
  }

  public ClipboardOrGalleryAction(BaseStyledActivity context, boolean flag, Object payload, int kind) {
    super(0);
    this.kind = kind;
    this.context = context;
    this.flag = flag;
    this.payload = payload;
  }


  @Override
  public final Object invoke() {
    Object payload = this.payload;
    BaseStyledActivity helper = this.context;
    boolean flag = this.flag;

    switch (this.kind) {
      case 0: {
        String text = (String) payload;
        ClipboardManager clipboardManager = (ClipboardManager) helper.getSystemService(ClipboardManager.class);
        // flag true labels the clip "código de presente" and shows the code snackbar. flag false
        // uses "número do pedido" and the number snackbar.
        ClipData newPlainText = ClipData.newPlainText(flag ? "c\u00f3digo de presente" : "n\u00famero do pedido", text);
        clipboardManager.setPrimaryClip(newPlainText);
        helper.showSnackbar(flag ? "c\u00f3digo copiado \u2726" : "n\u00famero copiado \u2726");
        return Unit.INSTANCE;
      }
      case 1: {
        int zero = EditorActivity.ZERO;
        EditorActivity editorActivity = (EditorActivity) helper;
        // The source text is always "da galeria" and the last argument is always false, while flag
        // comes from the constructor.
        editorActivity.loadSource((File) payload, flag, "da galeria", false);
        return Unit.INSTANCE;
      }
      default: {
        Boolean added = (Boolean) flag;
        PackActivity packActivity = (PackActivity) helper;
        // whatsAppAdded is set even when no pack is shown or the ids differ.
        packActivity.whatsAppAdded = added;
        StickerPack currentPack = packActivity.pack;
        if (currentPack != null) {
          StickerPack payloadPack = (StickerPack) payload;
          String payloadId = payloadPack.id;

          // A result for a pack other than the one on screen changes no pack data.
          if (Intrinsics.areEqual(currentPack.id, payloadId)) {

            StickerPacks packs = StickerPacks.sharedInstance;

            if (added.booleanValue()) {
              // Only the first add takes the snapshot. A pack at version 3 gets originalVersion 3,
              // and later adds keep that value until a removal resets it.
              if (packActivity.pack.originalVersion == null) {
                packActivity.pack.originalVersion = packActivity.pack.version;
                packs.savePack(packActivity, packActivity.pack, false);
              }

            }
            // On removal, the snapshot is cleared and the pack is saved only if one existed, so
            // repeated removals do not save again.
            if (!added.booleanValue()) {
              if (packActivity.pack.originalVersion != null) {
                packActivity.pack.originalVersion = null;
                packs.savePack(packActivity, packActivity.pack, false);
              }

            }
            // The button is refreshed whenever the ids match, even if nothing was saved.
            packActivity.updateWhatsAppButton();

          }
        }
        return Unit.INSTANCE;

      }
    }
  }
}
