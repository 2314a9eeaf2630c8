/*
 * Gathers several sticker-pack UI callbacks into one class. Each constructor stores a kind value,
 * and that kind decides the behaviour and the role of each of the four untyped args. Kind 1
 * reloads an editor source, kind 2 saves a publisher name typed in a dialog, and kind 4 moves a
 * sticker between packs. The five-argument constructor takes kind directly and feeds the two
 * dialog-building branches of invoke(Object, Object). Every branch casts its args without checks,
 * so callers must invoke only the method that matches the kind they built.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.PackActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class PackDialogAction extends Lambda implements Function2, Function0, Function1 {
  /**
   * invoke() treats every kind except 1 as the name-saving case. invoke(Object, Object) treats
   * every kind except 0 as the pack-edit form. A mismatched kind therefore fails with a
   * ClassCastException.
   */
  public final int kind;
  public final Object arg1;
  public final Object arg2;
  public final Object arg3;
  public final Object arg4;

  public PackDialogAction(BaseStyledActivity context, EditText nameInput, Ref.BooleanRef saved, Dialog dialog) {
    super(0);
    this.kind = 2;
    this.arg2 = context;
    this.arg1 = nameInput;
    this.arg3 = saved;
    this.arg4 = dialog;
  }

  public PackDialogAction(EditorActivity editorActivity, File file, MediaItem mediaItem, String source) {
    super(0);
    this.kind = 1;
    this.arg1 = editorActivity;
    this.arg2 = file;
    this.arg3 = mediaItem;
    this.arg4 = source;
  }

  public PackDialogAction(PackActivity packActivity, StickerPack pack, StickerEmoji emoji, ArrayList packs) {
    super(1);
    this.kind = 4;
    this.arg2 = packActivity;
    this.arg3 = pack;
    this.arg4 = emoji;
    this.arg1 = packs;
  }

  public PackDialogAction(Object first, Object second, Object third, Object fourth, int kind) {
    super(2);
    this.kind = kind;
    this.arg1 = first;
    this.arg2 = second;
    this.arg3 = third;
    this.arg4 = fourth;
  }

  /**
   * Adds a label row with a live length counter, then an EditText limited to 128 characters, and
   * returns the EditText so the caller can read it later. value must be non-null because its
   * length is read straight away.
   */
  public static final EditText addFieldWithCounter(PackActivity activity, LinearLayout linearLayout, String label, String value) {
    LinearLayout linearLayout2 = new LinearLayout(activity);
    linearLayout2.setPadding(0, Dimens.dp(activity, 8), 0, 0);
    // The counter starts from the current value, so a value of "abc" shows "3/128" before any
    // typing. The CounterWatcher attached below is given this view.
    TextView createTextView = activity.createTextView(value.length() + "/128", 13.0f, false, PackColors.colorTextMuted);
    linearLayout2.addView(activity.createTextView(label, 14.0f, true, PackColors.colorText), new LinearLayout.LayoutParams(0, -2, 1.0f));
    linearLayout2.addView(createTextView);
    linearLayout.addView(linearLayout2);
    EditText createEditText = activity.createEditText(label, value);
    createEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
    createEditText.addTextChangedListener(new CounterWatcher(createTextView, 2));
    linearLayout.addView(createEditText);
    return createEditText;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 1: {
        MediaKind mediaKind = ((MediaItem) this.arg3).kind;
        MediaKind mediaKind2 = MediaKind.PHOTO;
        ((EditorActivity) this.arg1).loadSource((File) this.arg2, mediaKind != mediaKind2, (String) this.arg4, ((MediaItem) this.arg3).kind == MediaKind.GIF);
        return Unit.INSTANCE;
      }
      default: {
        String name = ((EditText) this.arg1).getText().toString();
        BaseStyledActivity context = (BaseStyledActivity) this.arg2;
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(name, "name");
        // The name is trimmed and cut to the 128 limit and stored as "publisher", and
        // "askedName" is stored as true. Setting saved.element next lets a
        // NameSavingDismissListener holding the same object skip its own askedName write.
        context.getSharedPreferences("prefs", 0).edit().putString("publisher", StringsKt.take(StringsKt.trim(name).toString(), 128)).putBoolean("askedName", true).apply();
        ((Ref.BooleanRef) this.arg3).element = true;
        ((Dialog) this.arg4).dismiss();
        return Unit.INSTANCE;
      }
    }
  }

  @Override
  public final Object invoke(Object first, Object second) {
    switch (this.kind) {
      case 0: {
        LinearLayout linearLayout = (LinearLayout) first;
        Dialog dialog = (Dialog) second;
        Intrinsics.checkNotNullParameter(linearLayout, "box");
        Intrinsics.checkNotNullParameter(dialog, "d");
        int index = 0;

        // Each label becomes one button. The label's position in arg1 is the index handed to
        // DialogResultAction, so the callback learns which option was chosen.
        for (Object item : (List) this.arg1) {
          int nextIndex = index + 1;
          // This is reachable only if the counter wraps past Integer.MAX_VALUE.
          if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
          }
          String label = (String) item;
          BaseStyledActivity helper = (BaseStyledActivity) this.arg2;
          // Indexes contained in the arg3 set get the red-on-white style with a trailing 0 action
          // argument. All others get the default style with 1. With labels ["a", "b"] and set {1},
          // only "b" is red.
          Button button = (((Set) this.arg3).contains(Integer.valueOf(index)) ? helper.createButton(label, PackColors.colorRed, PackColors.colorWhite, false, new DialogResultAction(dialog, (Function1) this.arg4, index, 0)) : helper.createButton(label, PackColors.colorWhite, PackColors.colorText, false, new DialogResultAction(dialog, (Function1) this.arg4, index, 1)));
          linearLayout.addView(button);
          index = nextIndex;
        }

        Unit unit = Unit.INSTANCE;
        BaseStyledActivity helper2 = (BaseStyledActivity) this.arg2;
        // The cancel link is added after all the options and only dismisses the dialog.
        linearLayout.addView(helper2.createLinkButton("cancelar", new DismissDialogTask(dialog, 3)));
        return unit;
      }
      default: {
        LinearLayout linearLayout2 = (LinearLayout) first;
        Dialog dialog2 = (Dialog) second;
        Intrinsics.checkNotNullParameter(linearLayout2, "box");
        Intrinsics.checkNotNullParameter(dialog2, "d");
        PackActivity packActivity = (PackActivity) this.arg4;
        StickerPack pack = (StickerPack) this.arg2;
        ((Ref.ObjectRef) this.arg1).element = addFieldWithCounter(packActivity, linearLayout2, "nome", pack.name);
        Ref.ObjectRef publisherField = (Ref.ObjectRef) this.arg3;
        // Both EditTexts are stored into the shared Ref.ObjectRef holders, so code holding them can
        // read the final name and publisher after the dialog closes.
        publisherField.element = addFieldWithCounter(packActivity, linearLayout2, "autoria", pack.publisher);
        // ClickAction receives the same publisher holder, so it sees the field created just above.
        linearLayout2.addView(packActivity.createLinkButton("usar autoria como meu nome padr\u00e3o", new ClickAction((Object) publisherField, (Object) packActivity, 12)));
        linearLayout2.addView(((PackActivity) this.arg4).createButton("pronto", PackColors.colorPink, PackColors.colorText, false, new DismissDialogTask(dialog2, 9)));
        return Unit.INSTANCE;
      }
    }
  }

  // moves a sticker into the pack chosen by index
  @Override
  public final Object invoke(Object arg) {
    int intValue = ((Number) arg).intValue();
    StickerPacks packs = StickerPacks.sharedInstance;
    // arg is a position in the arg1 pack list. A position outside the list throws
    // IndexOutOfBoundsException before anything else happens.
    StickerPack pack = (StickerPack) ((List) this.arg1).get(intValue);
    PackActivity context = (PackActivity) this.arg2;
    StickerPack pack1 = (StickerPack) this.arg3;
    StickerEmoji emoji = (StickerEmoji) this.arg4;

    Intrinsics.checkNotNullParameter(context, "ctx");
    Intrinsics.checkNotNullParameter(pack1, "from");
    Intrinsics.checkNotNullParameter(emoji, "e");
    Intrinsics.checkNotNullParameter(pack, "to");
    // A target that already holds 30 stickers is full and is rejected before any file is touched.
    if (!pack.isFull()) {
      File oldPath = StickerPacks.packFile(context, pack1.id, emoji.id);
      File newPath = StickerPacks.packFile(context, pack.id, emoji.id);

      if (!oldPath.exists()) {
        throw sneakyThrow(new kotlin.io.NoSuchFileException(oldPath, null, "The source file doesn't exist."));
      } else {
        // An existing file at the destination is deleted first. If that delete fails, the move
        // stops with an exception.
        if (newPath.exists()) {
          if (!newPath.delete()) {
            throw sneakyThrow(new kotlin.io.FileAlreadyExistsException(oldPath, newPath, "Tried to overwrite the destination, but failed to delete it."));
          }
        }

        // Only regular files are copied byte for byte. For a directory source, just the target
        // directory is created.
        if (!oldPath.isDirectory()) {
          File parent = newPath.getParentFile();
          if (parent != null) {
            parent.mkdirs();
          }
          // both streams are closed with the failure that ended the copy, if any
          try {
            FileInputStream input = new FileInputStream(oldPath);
            Throwable inputError = null;
            try {
              FileOutputStream output = new FileOutputStream(newPath);
              Throwable outputError = null;
              try {
                // Copies the data with an 8192-byte buffer.
                io.sentry.config.a_2.l(input, output, 8192);
              } catch (Throwable e) {
                outputError = e;
                throw e;
              } finally {
                io.sentry.config.a_2.e(output, outputError);
              }
            } catch (Throwable e) {
              inputError = e;
              throw e;
            } finally {
              io.sentry.config.a_2.e(input, inputError);
            }
          } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so checked IO errors escape without being
            // wrapped.
            throw sneakyThrow(thrown);
          }
        }
        else {
          if (!newPath.mkdirs()) {
            throw sneakyThrow(new kotlin.io.FileSystemException(oldPath, newPath, "Failed to create target directory."));
          }
        }
        // The source is deleted only after the copy returned, because any copy failure has already
        // thrown.
        oldPath.delete();

        // The in-memory lists change only after the file has moved. Both packs are then saved and
        // the view is rebuilt from them.
        pack1.stickers.remove(emoji);
        pack.stickers.add(emoji);

        int i = PackActivity.DEFAULT_INDEX;

        packs.savePack(context, pack1, true);
        packs.savePack(context, pack, true);
        context.buildPackView();

        return Unit.INSTANCE;
      }
    } else {
      // Thrown when isFull() is true, with no files or lists changed.
      throw new IllegalArgumentException("o outro pacote t\u00e1 cheio");
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
