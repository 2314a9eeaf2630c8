/*
 * Attached to the author field, it regenerates the pack name from each new author text.
 * defaultName holds the text it last generated, starting from the author given at construction.
 */
package app.sticker.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AuthorTextWatcher implements TextWatcher {
  public final EditText nameField;
  public String defaultName;

  public AuthorTextWatcher(String author, EditText nameField) {
    this.nameField = nameField;
    // When StringsKt.isBlank accepts the author, the fixed "minhas figurinhas" is used. Otherwise the name
    // is "figurinhas de " plus the author passed through StringsKt.trim.
    this.defaultName = StringsKt.isBlank(author) ? "minhas figurinhas" : "figurinhas de " + StringsKt.trim(author);
  }

  // follows the author field only while the pack name is still the generated default
  @Override
  public final void afterTextChanged(Editable e) {
    String name;
    Intrinsics.checkNotNullParameter(e, "e");
    EditText editText = this.nameField;
    // Once the user has typed their own pack name, this comparison fails, and later author edits
    // leave their text alone.
    if (Intrinsics.areEqual(editText.getText().toString(), this.defaultName)) {
      String author = e.toString();
      Intrinsics.checkNotNullParameter(author, "author");
      if (StringsKt.isBlank(author)) {
        name = "minhas figurinhas";
      } else {
        name = "figurinhas de " + StringsKt.trim(author);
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
