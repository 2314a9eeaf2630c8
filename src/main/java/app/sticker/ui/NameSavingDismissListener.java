/*
 * When the dialog is dismissed, it stores "askedName" as true in the "prefs" preferences unless
 * the shared saved flag shows a save already did so. It then always runs then, so the follow-up
 * step happens however the dialog was closed.
 */
package app.sticker.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class NameSavingDismissListener implements DialogInterface.OnDismissListener {
  public final Function0 then;
  public final Ref.BooleanRef saved;
  public final BaseStyledActivity context;

  public NameSavingDismissListener(Ref.BooleanRef saved, BaseStyledActivity context, Function0 then) {
    this.saved = saved;
    this.context = context;
    this.then = then;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    Ref.BooleanRef saved = this.saved;
    Intrinsics.checkNotNullParameter(saved, "$saved");
    BaseStyledActivity activity = this.context;
    Intrinsics.checkNotNullParameter(activity, "$a");
    Function0 then = this.then;
    Intrinsics.checkNotNullParameter(then, "$then");

    if (!saved.element) {
      activity.getSharedPreferences("prefs", 0).edit().putBoolean("askedName", true).apply();
    }

    then.invoke();
  }
}
