/*
 * Turns a server's answer to an activation request into UI changes. Kind 0 handles the "usar
 * código" flow and any other kind handles the "recuperar" flow. Both branches first give the
 * button back. They then either hand the returned key to the activity and close the dialog, or
 * show a Portuguese status message in the dialog's status view. The response, button, dialog and
 * status view come in through the constructor and are only read when invoke runs, so everything is
 * gathered before the reply is handled.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import br.matheus.figurinhas.ActivationActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivationResultHandler extends Lambda implements Function0 {
    /**
     * 0 selects the code flow, which writes giftCode; any other value selects the order flow,
     * which writes pixOrderId and maps a different set of statuses.
     */
    public final int kind;
    public final Button button;
    public final JSONObject response;
    public final ActivationActivity activity;
    /**
     * The value copied into the activity's giftCode or pixOrderId field, but only when the
     * response carries a non-empty key.
     */
    public final String key;
    public final Dialog dialog;
    public final TextView statusView;

    public ActivationResultHandler(Button button, JSONObject response, ActivationActivity activity, String key, Dialog dialog, TextView statusView, int kind) {
        super(0);
        this.kind = kind;
        this.button = button;
        this.response = response;
        this.activity = activity;
        this.key = key;
        this.dialog = dialog;
        this.statusView = statusView;
    }

    @Override
    public final Object invoke() {
        String activationKey;
        String message;
        TextView textView;
        switch (this.kind) {
            case 0: {
                Button button = this.button;
                // Re-enabling and relabelling come first and happen on success and failure alike,
                // so the button never stays disabled after a reply.
                button.setEnabled(true);
                button.setText("usar código");
                JSONObject response = this.response;
                // org.json's optString returns an empty string for a missing name, so a missing
                // key and a null response both leave activationKey empty and lead to the error
                // branch.
                if (response == null || (activationKey = response.optString("key")) == null) {
                    activationKey = "";
                }
                if (activationKey.length() > 0) {
                    ActivationActivity activity = this.activity;
                    // The field is set and the dialog dismissed before activate is called, so
                    // activate already sees the stored code.
                    activity.giftCode = this.key;
                    this.dialog.dismiss();
                    activity.activate(activationKey);
                } else {
                    // status is null only when the whole response is null; a response without
                    // "status" gives an empty string, which falls to the default case.
                    String status = response != null ? response.optString("status") : null;
                    if (status != null) {
                        switch (status) {
                            case "rate_limited":
                                message = "muitas tentativas. espera um pouquinho e tenta de novo";
                                break;
                            case "revoked":
                                message = "esse código foi cancelado. fala com quem te deu?";
                                break;
                            case "too_many_devices":
                                message = "esse código já liberou 2 aparelhos";
                                break;
                            case "not_found":
                                message = "não achei esse código. confere as letras?";
                                break;
                            // "not_found" and "bad_code" deliberately show the same text.
                            case "bad_code":
                                message = "não achei esse código. confere as letras?";
                                break;
                            default:
                                // For a status not listed, the server's own "error" text is shown,
                                // or the generic retry text when that field is absent.
                                message = response.optString("error", "não deu certo. tenta de novo?");
                                break;
                        }
                    } else {
                        message = "não consegui falar com o servidor. tenta de novo daqui a pouco?";
                    }
                    textView = this.statusView;
                    textView.setText(message);
                    // 0 is View.VISIBLE, so the message appears even if the view started hidden.
                    textView.setVisibility(0);
                }
                return Unit.INSTANCE;
            }
            default: {
                Button button = this.button;
                button.setEnabled(true);
                button.setText("recuperar");
                JSONObject response = this.response;
                if (response == null || (activationKey = response.optString("key")) == null) {
                    activationKey = "";
                }
                if (activationKey.length() > 0) {
                    ActivationActivity activity = this.activity;
                    // Same success sequence as the code flow, except that the key is stored as the
                    // order id.
                    activity.pixOrderId = this.key;
                    this.dialog.dismiss();
                    activity.activate(activationKey);
                } else {
                    String status = response != null ? response.optString("status") : null;
                    if (status != null) {
                        switch (status) {
                            case "rate_limited":
                                message = "muitas tentativas. espera um pouquinho e tenta de novo";
                                break;
                            case "refunded":
                                message = "esse pedido foi estornado, então não libera mais";
                                break;
                            case "too_many_devices":
                                message = "essa compra já liberou 2 aparelhos. manda o comprovante pra contato@suporte.example que a gente resolve";
                                break;
                            case "not_paid":
                                message = "esse pedido ainda não foi pago. se acabou de pagar, espera um minutinho";
                                break;
                            case "not_found":
                                message = "não achei esse pedido. confere o número?";
                                break;
                            default:
                                message = response.optString("error", "não deu certo. tenta de novo?");
                                break;
                        }
                    } else {
                        message = "não consegui falar com o servidor. tenta de novo daqui a pouco?";
                    }
                    textView = this.statusView;
                    textView.setText(message);
                    textView.setVisibility(0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
