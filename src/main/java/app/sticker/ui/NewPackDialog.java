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

public final class NewPackDialog extends E.b_2 implements D.c_2, D.a_2 {
  public final AlertHelper context;
  public final D.b_2 onCreated;

  public NewPackDialog(AlertHelper context, D.b_2 onCreated, int kind) {
    // Kind 1 passes 0 to super, and any other kind passes 2.
    super(kind == 1 ? 0 : 2);
    this.context = context;
    this.onCreated = onCreated;
  }

  @Override
  public final Object a() {
    NewPackDialog content = new NewPackDialog(this.context, this.onCreated, 0);
    AlertHelper helper = this.context;
    int none = AlertHelper.NONE;
    helper.buildDialog("novo pacote", true, content);
    return v.f_2.c;
  }

  @Override
  public final Object b(Object first, Object second) {
    LinearLayout linearLayout = (LinearLayout) first;
    Dialog dialog = (Dialog) second;
    E.a_2.e(linearLayout, "box");
    E.a_2.e(dialog, "d");
    AlertHelper helper = this.context;
    E.a_2.e(helper, "ctx");
    // Reads the stored publisher, or an empty string if none has been saved.
    String string = helper.getSharedPreferences("prefs", 0).getString("publisher", "");
    E.a_2.b(string);
    String author = I.d_2.l0(string).toString();
    linearLayout.addView(AlertHelper.createTextView(this.context, "nome", 14.0f, true, 0, 8));
    E.a_2.e(author, "author");
    // The name is prefilled the same way AuthorTextWatcher generates it, so the watcher's first
    // comparison matches this text.
    EditText createEditText = helper.createEditText("nome do pacote", I.l_2.c0(author) ? "minhas figurinhas" : "figurinhas de " + I.d_2.l0(author).toString());
    linearLayout.addView(createEditText);
    TextView createTextView = AlertHelper.createTextView(this.context, "autoria", 14.0f, true, 0, 8);
    createTextView.setPadding(0, Dimens.dp(helper, 10), 0, 0);
    linearLayout.addView(createTextView);
    EditText createEditText2 = helper.createEditText("seu nome", author);
    linearLayout.addView(createEditText2);
    linearLayout.addView(AlertHelper.createTextView(this.context, "vira seu nome padr\u00e3o nos pr\u00f3ximos pacotes", 13.0f, false, PackColors.colorTextMuted, 4));
    // The watcher sits on the author field and rewrites the pack name field.
    createEditText2.addTextChangedListener(new AuthorTextWatcher(author, createEditText));
    int pink = PackColors.colorPink;
    D.b_2 onCreated = this.onCreated;

    // The author field goes in as nameInput and the pack name field as packNameInput, which
    // matches how CreatePackAction reads them.
    linearLayout.addView(AlertHelper.createButton(helper, "criar pacote", pink, 0, false, new CreatePackAction(dialog, createEditText2, helper, onCreated, createEditText), 12));
    // Cancel only dismisses the dialog; no pack is created.
    linearLayout.addView(helper.createLinkButton("cancelar", new DismissDialogTask(dialog, 8)));
    return v.f_2.c;
  }
}
