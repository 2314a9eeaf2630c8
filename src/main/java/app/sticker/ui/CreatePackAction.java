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

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class CreatePackAction extends Lambda implements Function0 {
  public final Dialog dialog;
  public final EditText nameInput;
  public final Function1 onCreated;
  public final EditText packNameInput;
  public final BaseStyledActivity context;

  public CreatePackAction(Dialog dialog, EditText nameInput, BaseStyledActivity context, Function1 onCreated, EditText packNameInput) {
    super(0);
    this.dialog = dialog;
    this.nameInput = nameInput;
    this.context = context;
    this.onCreated = onCreated;
    this.packNameInput = packNameInput;
  }

  @Override
  public final Object invoke() {
    // The dialog is dismissed first, so it is closed even if a later step throws.
    this.dialog.dismiss();

    String authorName = StringsKt.take(StringsKt.trim(this.nameInput.getText().toString()).toString(), 128);
    // If the author field is empty, the previously stored publisher is kept.
    if (authorName.length() > 0) {
      Intrinsics.checkNotNullParameter(this.context, "ctx");
      this.context.getSharedPreferences("prefs", 0).edit().putString("publisher", StringsKt.take(StringsKt.trim(authorName).toString(), 128)).putBoolean("askedName", true).apply();
    }

    StickerPacks packs = StickerPacks.sharedInstance;
    String packName = StringsKt.take(this.packNameInput.getText().toString(), 128);
    Intrinsics.checkNotNullParameter(this.context, "ctx");
    Iterable listPacks = packs.listPacks(this.context);
    // the new id continues after the highest existing pack number
    ArrayList arrayList = new ArrayList();
    Iterator it = listPacks.iterator();
    while (it.hasNext()) {
      // Ids for which the removePrefix/toIntOrNull parse yields null add no number.
      Integer number = StringsKt.toIntOrNull(StringsKt.removePrefix(((StickerPack) it.next()).id, "pack"));
      if (number != null) {
        arrayList.add(number);
      }
    }
    Integer highest = (Integer) CollectionsKt.maxOrNull((Iterable<Integer>) arrayList);
    // If maxOrNull returns 4, the new id is "pack5". A null result, for example when no pack has a
    // number, gives "pack1".
    int nextNumber = (highest != null ? highest.intValue() : 0) + 1;
    String author = StringsKt.trim(authorName).toString();
    String packId = "pack" + nextNumber;
    String name = StringsKt.trim(packName).toString();
    // An empty pack name falls back the same way AuthorTextWatcher builds names.
    if (StringsKt.isBlank(name)) {
      Intrinsics.checkNotNullParameter(author, "author");
      if (StringsKt.isBlank(author)) {
        name = "minhas figurinhas";
      } else {
        name = "figurinhas de " + StringsKt.trim(author);
      }
    }
    // This check runs after the name fallback, so a blank author gives the name "minhas
    // figurinhas" and the stored author "eu".
    if (StringsKt.isBlank(author)) {
      author = "eu";
    }
    // 120 sets bits 8, 16 and 32, so the pack gets version 1, a fresh empty list and published
    // false.
    StickerPack pack = new StickerPack(packId, name, author, 0, null, false, 120);
    packs.savePack(this.context, pack, false);
    this.onCreated.invoke(pack);
    return Unit.INSTANCE;
  }
}
