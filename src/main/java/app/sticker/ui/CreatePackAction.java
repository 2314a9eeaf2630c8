/*
 * Runs when the create button is pressed. It closes the dialog and stores a non-empty author as
 * the default publisher. It then builds a new pack with the next pack number, saves it, and passes
 * it to onCreated.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

public final class CreatePackAction extends E.b_2 implements D.a_2 {
  public final Dialog dialog;
  public final EditText nameInput;
  public final D.b_2 onCreated;
  public final EditText packNameInput;
  public final AlertHelper context;

  public CreatePackAction(Dialog dialog, EditText nameInput, AlertHelper context, D.b_2 onCreated, EditText packNameInput) {
    super(0);
    this.dialog = dialog;
    this.nameInput = nameInput;
    this.context = context;
    this.onCreated = onCreated;
    this.packNameInput = packNameInput;
  }

  @Override
  public final Object a() {
    // The dialog is dismissed first, so it is closed even if a later step throws.
    this.dialog.dismiss();

    String authorName = I.d_2.k0(128, I.d_2.l0(this.nameInput.getText().toString()).toString());
    // If the author field is empty, the previously stored publisher is kept.
    if (authorName.length() > 0) {
      E.a_2.e(this.context, "ctx");
      this.context.getSharedPreferences("prefs", 0).edit().putString("publisher", I.d_2.k0(128, I.d_2.l0(authorName).toString())).putBoolean("askedName", true).apply();
    }

    StickerPacks packs = StickerPacks.INSTANCE;
    String packName = I.d_2.k0(128, this.packNameInput.getText().toString());
    E.a_2.e(this.context, "ctx");
    Iterable listPacks = packs.listPacks(this.context);
    // the new id continues after the highest existing pack number
    ArrayList arrayList = new ArrayList();
    Iterator it = listPacks.iterator();
    while (it.hasNext()) {
      // Ids for which the I.d_2/I.k_2 parse yields null add no number.
      Integer number = I.k_2.a0(I.d_2.i0(((StickerPack) it.next()).id));
      if (number != null) {
        arrayList.add(number);
      }
    }
    Integer highest = (Integer) w.f_2.u(arrayList);
    // If w.f_2.u returns 4, the new id is "pack5". A null result, for example when no pack has a
    // number, gives "pack1".
    int nextNumber = (highest != null ? highest.intValue() : 0) + 1;
    String author = I.d_2.l0(authorName).toString();
    String packId = "pack" + nextNumber;
    String name = I.d_2.l0(packName).toString();
    // An empty pack name falls back the same way AuthorTextWatcher builds names.
    if (I.l_2.c0(name)) {
      E.a_2.e(author, "author");
      if (I.l_2.c0(author)) {
        name = "minhas figurinhas";
      } else {
        name = "figurinhas de " + I.d_2.l0(author);
      }
    }
    // This check runs after the name fallback, so a blank author gives the name "minhas
    // figurinhas" and the stored author "eu".
    if (I.l_2.c0(author)) {
      author = "eu";
    }
    // 120 sets bits 8, 16 and 32, so the pack gets version 1, a fresh empty list and published
    // false.
    StickerPack pack = new StickerPack(packId, name, author, 0, null, false, 120);
    packs.savePack(this.context, pack, false);
    this.onCreated.c(pack);
    return v.f_2.c;
  }
}
