/*
 * Closes the dialog before running the next callback, so the follow-up never starts while the
 * dialog is still showing. Kind 0 and every other kind take the same two steps.
 */
package app.sticker.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissThenAction extends Lambda implements Function0 {
  public final int kind;
  public final Dialog dialog;
  public final Function0 next;

  public DismissThenAction(Dialog dialog, Function0 next, int kind) {
    super(0);

    this.kind = kind;
    this.dialog = dialog;
    this.next = next;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        this.dialog.dismiss();
        this.next.invoke();
        return Unit.INSTANCE;
      }
      default: {
        this.dialog.dismiss();
        this.next.invoke();
        return Unit.INSTANCE;
      }

    }
  }
}
