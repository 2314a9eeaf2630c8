/*
 * Closes the dialog before running the next callback, so the follow-up never starts while the
 * dialog is still showing. Kind 0 and every other kind take the same two steps.
 */
package app.sticker.ui;

import android.app.Dialog;

public final class DismissThenAction extends E.b_2 implements D.a_2 {
  public final int kind;
  public final Dialog dialog;
  public final D.a_2 next;

  public DismissThenAction(Dialog dialog, D.a_2 next, int kind) {
    super(0);

    this.kind = kind;
    this.dialog = dialog;
    this.next = next;
  }

  @Override
  public final Object a() {
    switch (this.kind) {
      case 0: {
        this.dialog.dismiss();
        this.next.a();
        return v.f_2.c;
      }
      default: {
        this.dialog.dismiss();
        this.next.a();
        return v.f_2.c;
      }

    }
  }
}
