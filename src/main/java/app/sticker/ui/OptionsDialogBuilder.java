/*
 * Fills the body of a one-action confirmation dialog with a muted title, a single action button
 * and a "cancelar" link, in that order. The action button goes through DismissThenAction, so the
 * dialog is closed before the action runs.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OptionsDialogBuilder extends Lambda implements Function2 {
  public final Function0 action;
  public final boolean selected;
  public final String title;
  public final String buttonText;
  public final BaseStyledActivity context;

  public OptionsDialogBuilder(BaseStyledActivity context, String title, boolean selected, String buttonText, Function0 action) {
    super(2);
    this.context = context;
    this.title = title;
    this.selected = selected;
    this.buttonText = buttonText;
    this.action = action;
  }

  @Override
  public final Object invoke(Object first, Object second) {
    LinearLayout linearLayout = (LinearLayout) first;
    Dialog dialog = (Dialog) second;
    Intrinsics.checkNotNullParameter(linearLayout, "box");
    Intrinsics.checkNotNullParameter(dialog, "d");

    linearLayout.addView(this.context.createTextView(this.title, 15.0f, false, PackColors.colorTextMuted));
    // selected picks the red-on-white style with trailing argument 8. Otherwise the pink style
    // with 12 is used. Either way, the same action runs after the dismiss.
    Button button = this.selected
          ? this.context.createButton(this.buttonText, PackColors.colorRed, PackColors.colorWhite, false, new DismissThenAction(dialog, this.action, 0))
          : this.context.createButton(this.buttonText, PackColors.colorPink, PackColors.colorText, false, new DismissThenAction(dialog, this.action, 1));
    linearLayout.addView(button);


    // Cancel only dismisses the dialog; the action is not run.
    linearLayout.addView(this.context.createLinkButton("cancelar", new DismissDialogTask(dialog, 4)));
    return Unit.INSTANCE;
  }
}
