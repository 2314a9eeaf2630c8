/*
 * Attached to the author field, it regenerates the pack name from each new author text.
 * defaultName holds the text it last generated, starting from the author given at construction.
 */
package app.sticker.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class AuthorTextWatcher implements TextWatcher {
  public final EditText nameField;
  public String defaultName;

  public AuthorTextWatcher(String author, EditText nameField) {
    this.nameField = nameField;
    // When I.l_2.c0 accepts the author, the fixed "minhas figurinhas" is used. Otherwise the name
    // is "figurinhas de " plus the author passed through I.d_2.l0.
    this.defaultName = I.l_2.c0(author) ? "minhas figurinhas" : "figurinhas de " + I.d_2.l0(author);
  }

  // follows the author field only while the pack name is still the generated default
  @Override
  public final void afterTextChanged(Editable e) {
    String name;
    E.a_2.e(e, "e");
    EditText editText = this.nameField;
    // Once the user has typed their own pack name, this comparison fails, and later author edits
    // leave their text alone.
    if (E.a_2.a(editText.getText().toString(), this.defaultName)) {
      String author = e.toString();
      E.a_2.e(author, "author");
      if (I.l_2.c0(author)) {
        name = "minhas figurinhas";
      } else {
        name = "figurinhas de " + I.d_2.l0(author);
      }
      // defaultName is updated before setText, so the next author edit compares against the text
      // that is now in the field.
      this.defaultName = name;
      editText.setText(name);
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}
