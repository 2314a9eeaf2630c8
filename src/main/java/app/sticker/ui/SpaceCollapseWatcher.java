/*
 * After each edit, it rebuilds the text from the tokens of Dimens.tokenize, passed through
 * CollectionsKt.take and joined with single spaces. It replaces the field text only when the result differs from the
 * current text.
 */
package app.sticker.ui;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SpaceCollapseWatcher implements TextWatcher {
  public boolean replacing;

  @Override
  public final void afterTextChanged(Editable editable) {
    Intrinsics.checkNotNullParameter(editable, "s");
    if (!this.replacing) {
      String collapsed = CollectionsKt.joinToString(CollectionsKt.take(Dimens.tokenize(editable.toString()), 3), " ", "", "", -1, "...", null);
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
