/*
 * When the dialog is dismissed, it stores "askedName" as true in the "prefs" preferences unless
 * the shared saved flag shows a save already did so. It then always runs then, so the follow-up
 * step happens however the dialog was closed.
 */
package app.sticker.ui;

import android.content.DialogInterface;

public final class NameSavingDismissListener implements DialogInterface.OnDismissListener {
  public final D.a_2 then;
  public final E.c_2 saved;
  public final AlertHelper context;

  public NameSavingDismissListener(E.c_2 saved, AlertHelper context, D.a_2 then) {
    this.saved = saved;
    this.context = context;
    this.then = then;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    E.c_2 saved = this.saved;
    E.a_2.e(saved, "$saved");
    AlertHelper activity = this.context;
    E.a_2.e(activity, "$a");
    D.a_2 then = this.then;
    E.a_2.e(then, "$then");

    if (!saved.a) {
      activity.getSharedPreferences("prefs", 0).edit().putBoolean("askedName", true).apply();
    }

    then.a();
  }
}
