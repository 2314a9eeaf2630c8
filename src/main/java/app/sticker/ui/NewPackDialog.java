/*
 * Plays two roles depending on construction. Run as an action, it opens a "novo pacote" dialog
 * whose content is a fresh NewPackDialog of kind 0. As that content, it builds a form with
 * pack-name and author fields prefilled from the stored publisher. An AuthorTextWatcher links the
 * author field to the name, and a create button and cancel link are added below.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class NewPackDialog extends Lambda implements Function2, Function0 {
  public final BaseStyledActivity context;
  public final Function1 onCreated;

  public NewPackDialog(BaseStyledActivity context, Function1 onCreated, int kind) {
    // Kind 1 passes 0 to super, and any other kind passes 2.
    super(kind == 1 ? 0 : 2);
    this.context = context;
    this.onCreated = onCreated;
  }

  @Override
  public final Object invoke() {
    NewPackDialog content = new NewPackDialog(this.context, this.onCreated, 0);
    BaseStyledActivity helper = this.context;
    int none = BaseStyledActivity.NONE;
    helper.buildDialog("novo pacote", true, content);
    return Unit.INSTANCE;
  }

  @Override
  public final Object invoke(Object first, Object second) {
    LinearLayout linearLayout = (LinearLayout) first;
    Dialog dialog = (Dialog) second;
    Intrinsics.checkNotNullParameter(linearLayout, "box");
    Intrinsics.checkNotNullParameter(dialog, "d");
    BaseStyledActivity helper = this.context;
    Intrinsics.checkNotNullParameter(helper, "ctx");
    // Reads the stored publisher, or an empty string if none has been saved.
    String string = helper.getSharedPreferences("prefs", 0).getString("publisher", "");
    Intrinsics.checkNotNull(string);
    String author = StringsKt.trim(string).toString();
    linearLayout.addView(this.context.createTextView("nome", 14.0f, true, PackColors.colorText));
    Intrinsics.checkNotNullParameter(author, "author");
    // The name is prefilled the same way AuthorTextWatcher generates it, so the watcher's first
    // comparison matches this text.
    EditText createEditText = helper.createEditText("nome do pacote", StringsKt.isBlank(author) ? "minhas figurinhas" : "figurinhas de " + StringsKt.trim(author).toString());
    linearLayout.addView(createEditText);
    TextView createTextView = this.context.createTextView("autoria", 14.0f, true, PackColors.colorText);
    createTextView.setPadding(0, Dimens.dp(helper, 10), 0, 0);
    linearLayout.addView(createTextView);
    EditText createEditText2 = helper.createEditText("seu nome", author);
    linearLayout.addView(createEditText2);
    linearLayout.addView(this.context.createTextView("vira seu nome padr\u00e3o nos pr\u00f3ximos pacotes", 13.0f, false, PackColors.colorTextMuted));
    // The watcher sits on the author field and rewrites the pack name field.
    createEditText2.addTextChangedListener(new AuthorTextWatcher(author, createEditText));
    int pink = PackColors.colorPink;
    Function1 onCreated = this.onCreated;

    // The author field goes in as nameInput and the pack name field as packNameInput, which
    // matches how CreatePackAction reads them.
    linearLayout.addView(helper.createButton("criar pacote", pink, PackColors.colorText, false, new CreatePackAction(dialog, createEditText2, helper, onCreated, createEditText)));
    // Cancel only dismisses the dialog; no pack is created.
    linearLayout.addView(helper.createLinkButton("cancelar", new DismissDialogTask(dialog, 8)));
    return Unit.INSTANCE;
  }
}
