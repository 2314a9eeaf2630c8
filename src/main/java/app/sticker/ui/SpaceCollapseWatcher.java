/*
 * After each edit, it rebuilds the text from the tokens of Dimens.tokenize, passed through w.f_2.w
 * and joined with single spaces. It replaces the field text only when the result differs from the
 * current text.
 */
package app.sticker.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SpaceCollapseWatcher implements TextWatcher {
  public boolean replacing;

  @Override
  public final void afterTextChanged(Editable editable) {
    E.a_2.e(editable, "s");
    if (!this.replacing) {
      String collapsed = w.f_2.s(w.f_2.w(Dimens.tokenize(editable.toString()), 3), " ", null, null, null, 62);
      if (!collapsed.equals(editable.toString())) {
        // editable.replace calls afterTextChanged on this watcher again. The replacing flag makes
        // that nested call return without doing anything.
        this.replacing = true;
        editable.replace(0, editable.length(), collapsed);
        this.replacing = false;
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}
