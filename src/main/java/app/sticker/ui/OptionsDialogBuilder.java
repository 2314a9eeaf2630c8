/*
 * Fills the body of a one-action confirmation dialog with a muted title, a single action button
 * and a "cancelar" link, in that order. The action button goes through DismissThenAction, so the
 * dialog is closed before the action runs.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

public final class OptionsDialogBuilder extends E.b_2 implements D.c_2 {
  public final D.a_2 action;
  public final boolean selected;
  public final String title;
  public final String buttonText;
  public final AlertHelper context;

  public OptionsDialogBuilder(AlertHelper context, String title, boolean selected, String buttonText, D.a_2 action) {
    super(2);
    this.context = context;
    this.title = title;
    this.selected = selected;
    this.buttonText = buttonText;
    this.action = action;
  }

  @Override
  public final Object b(Object first, Object second) {
    LinearLayout linearLayout = (LinearLayout) first;
    Dialog dialog = (Dialog) second;
    E.a_2.e(linearLayout, "box");
    E.a_2.e(dialog, "d");

    linearLayout.addView(AlertHelper.createTextView(
        this.context,
        this.title,
        0.0f,
        false,
        PackColors.colorTextMuted,
        6
    ));
    // selected picks the red-on-white style with trailing argument 8. Otherwise the pink style
    // with 12 is used. Either way, the same action runs after the dismiss.
    Button button = this.selected
          ? AlertHelper.createButton(this.context, this.buttonText, PackColors.colorRed, PackColors.colorWhite, false, new DismissThenAction(dialog, this.action, 0), 8)
          : AlertHelper.createButton(this.context, this.buttonText, PackColors.colorPink, 0, false, new DismissThenAction(dialog, this.action, 1), 12);
    linearLayout.addView(button);


    // Cancel only dismisses the dialog; the action is not run.
    linearLayout.addView(this.context.createLinkButton("cancelar", new DismissDialogTask(dialog, 4)));
    return v.f_2.c;
  }
}
