/*
 * Supplies the callbacks of ActivationActivity's activation screen, and the kind passed at
 * construction picks the branch that runs. The three-argument constructor builds a no-argument
 * action. Its invoke() can report a server failure, open an email client, open the gift-code or
 * order-recovery input dialog, show a device-limit hint, or drop a stored pix order. The
 * two-argument constructor builds a dialog filler whose invoke(box, d) lays out either the gift-code form or
 * the order-recovery form. Kinds 4 and 5 of invoke() create those fillers and hand them to
 * openInputDialog, so both constructors serve one flow.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.matheus.figurinhas.ActivationActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Actions and dialog contents of the activation screen; kind selects which one runs.
public final class ActivationActions extends Lambda implements Function2, Function0 {
    /**
     * Branch selector. invoke() handles 1, 3, 4, 5 and 6 and treats every other value, including 0 and
     * 2, as the expired-pix case. invoke(box, d) handles 0 and treats every other value as the recovery form.
     */
    public final int kind;
    public final ActivationActivity activity;

    /**
     * Builds the action form used through invoke(). It passes 0 to the superclass, while the
     * dialog-filler constructor below passes 2.
     */
    public ActivationActions(ActivationActivity activationActivity, int action, boolean asAction) {
        super(0);
        this.kind = action;
        this.activity = activationActivity;
    }

    public ActivationActions(ActivationActivity activationActivity, int action) {
        super(2);
        this.kind = action;
        this.activity = activationActivity;
    }

    @Override
    public final Object invoke() {
        ActivationActivity activationActivity = this.activity;
        switch (this.kind) {
            case 1: {
                int defaultResult = ActivationActivity.DEFAULT_RESULT;
                // Kind 1 leaves the activation flow through returnToPlay with a message that the
                // server could not be reached.
                activationActivity.returnToPlay("não consegui falar com o servidor. tenta de novo daqui a pouco?");
                return Unit.INSTANCE;
            }
            case 3: {
                int defaultResult = ActivationActivity.DEFAULT_RESULT;
                // Kind 3 tries a mailto intent. If no app handles it, startActivity throws, and
                // the same link text is shown in a toast so the user still sees it.
                try {
                    activationActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:oi@suporte.example")));
                } catch (Exception e) {
                    activationActivity.showToast("mailto:oi@suporte.example");
                }
                return Unit.INSTANCE;
            }
            case 4:
                // Kinds 4 and 5 open the same input dialog with different titles, each with a
                // fresh filler of this class. Kind 2 becomes the recovery form in invoke(box, d) and kind 0
                // the gift-code form.
                activationActivity.openInputDialog("recuperar compra", true, new ActivationActions(activationActivity, 2));
                return Unit.INSTANCE;
            case 5:
                activationActivity.openInputDialog("código de presente", true, new ActivationActions(activationActivity, 0));
                return Unit.INSTANCE;
            case 6:
                // Kind 6 only changes the hint text. If hintView is null, nothing is shown.
                TextView textView = activationActivity.hintView;
                if (textView != null) {
                    textView.setText("esse pagamento já liberou 2 aparelhos. manda um e-mail pra oi@suporte.example?");
                }
                return Unit.INSTANCE;
            default:
                // Every unlisted kind lands here. It removes the pixOrder key from the prefs file
                // through apply(), which writes in the background, so later reads no longer find
                // the order, and then it reports the expiry.
                Intrinsics.checkNotNullParameter(activationActivity, "c");
                SharedPreferences.Editor remove = activationActivity.getSharedPreferences("prefs", 0).edit().remove("pixOrder");
                remove.apply();
                TextView textView2 = activationActivity.hintView;
                if (textView2 != null) {
                    textView2.setText("esse pix expirou. gera outro?");
                }
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke(Object container, Object dialogObject) {
        switch (this.kind) {
            case 0:
                // Kind 0 builds the gift-code form top to bottom: explanation, a single-line field
                // tagged giftField, a hidden error text tagged giftError, the submit button and a
                // cancel link.
                LinearLayout linearLayout = (LinearLayout) container;
                Dialog dialog = (Dialog) dialogObject;
                Intrinsics.checkNotNullParameter(linearLayout, "box");
                Intrinsics.checkNotNullParameter(dialog, "d");
                linearLayout.addView(this.activity.createTextView("ganhou um código? cola aqui (é tipo AMIGA-XXXX-XXXX) e o app libera. cada código vale pra até 2 aparelhos ✦", 15.0F, false, PackColors.colorTextMuted));
                EditText createEditText = this.activity.createEditText("AMIGA-XXXX-XXXX", "");
                createEditText.setTag("giftField");
                createEditText.setSingleLine();
                linearLayout.addView(createEditText);
                TextView createBodyText = this.activity.createBodyText("", 14.0F, true, PackColors.colorRed);
                // Visibility 8 is View.GONE, so the error text takes no space until something
                // makes it visible.
                createBodyText.setVisibility(8);
                createBodyText.setTag("giftError");
                linearLayout.addView(createBodyText);
                // CounterWatcher gets the error view and the form number, 0 here and 1 in the
                // recovery form, so one listener class serves both fields.
                createEditText.addTextChangedListener(new CounterWatcher(createBodyText, 0));
                Button createButton = this.activity.createButton("usar código", PackColors.colorPink, PackColors.colorText, false, Mp4BoxWriter.GIFT_BUTTON_ACTION);
                // The click listener receives everything the form holds (field, error text,
                // button, activity and dialog) plus the form number 0; the recovery form passes 1.
                createButton.setOnClickListener(new ActivationClickListener(createEditText, createBodyText, createButton, this.activity, dialog, 0));
                linearLayout.addView(createButton);
                // Cancel closes the dialog through DismissDialogTask kind 0. The recovery form
                // uses kind 1 and InputRowBuilder uses kind 2.
                linearLayout.addView(this.activity.createLinkButton("cancelar", new DismissDialogTask(dialog, 0)));
                return Unit.INSTANCE;
            default:
                // Any other kind builds the order-recovery form. It has the same layout plus a
                // second muted paragraph about where the order number appears, and its views are
                // tagged orderField and recoverError.
                LinearLayout linearLayout2 = (LinearLayout) container;
                Dialog dialog2 = (Dialog) dialogObject;
                Intrinsics.checkNotNullParameter(linearLayout2, "box");
                Intrinsics.checkNotNullParameter(dialog2, "d");
                linearLayout2.addView(this.activity.createTextView("trocou de celular ou reinstalou? cola o número do pedido (começa com ORD) e a gente libera esse aparelho. cada compra vale pra até 2 aparelhos.", 15.0F, false, PackColors.colorTextMuted));
                TextView whereToFind = this.activity.createTextView("onde achar: ele aparece no card “liberou!” depois do pagamento e em “sobre a compra”, lá embaixo na tela inicial. perdeu? manda o comprovante do pix pra oi@suporte.example.", 14.0F, false, PackColors.colorTextMuted);
                // Adds 6 dp of top padding, computed by Dimens.dp, to set the second paragraph
                // apart from the first.
                whereToFind.setPadding(0, Dimens.dp(this.activity, 6), 0, 0);
                linearLayout2.addView(whereToFind);
                EditText createEditText2 = this.activity.createEditText("ORD…", "");
                createEditText2.setTag("orderField");
                createEditText2.setSingleLine();
                linearLayout2.addView(createEditText2);
                TextView createBodyText2 = this.activity.createBodyText("", 14.0F, true, PackColors.colorRed);
                createBodyText2.setVisibility(8);
                createBodyText2.setTag("recoverError");
                linearLayout2.addView(createBodyText2);
                createEditText2.addTextChangedListener(new CounterWatcher(createBodyText2, 1));
                Button createButton2 = this.activity.createButton("recuperar", PackColors.colorPink, PackColors.colorText, false, Mp4BoxWriter.RECOVER_BUTTON_ACTION);
                createButton2.setOnClickListener(new ActivationClickListener(createEditText2, createBodyText2, createButton2, this.activity, dialog2, 1));
                linearLayout2.addView(createButton2);
                linearLayout2.addView(this.activity.createLinkButton("cancelar", new DismissDialogTask(dialog2, 1)));
                return Unit.INSTANCE;
        }
    }
}
