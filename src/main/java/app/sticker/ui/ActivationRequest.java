/*
 * Background network call for the activation dialogs, run on its own thread by
 * ActivationClickListener. Kind 0 sends a gift code and the device code to the redeem endpoint,
 * and any other kind sends an order id to the recovery endpoint. Either way, the reply goes to an
 * ActivationResultHandler of the same kind on the UI thread, together with the button, dialog and
 * error view it should update. The reply is null when the request threw.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import br.matheus.figurinhas.ActivationActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ActivationRequest implements Runnable {
    public final int kind;
    public final String code;
    public final ActivationActivity activity;
    public final String deviceCode;
    public final Button button;
    public final Dialog dialog;
    public final TextView errorView;

    public ActivationRequest(String code, ActivationActivity activity, String deviceCode, Button button, Dialog dialog, TextView errorView, int kind) {
        this.kind = kind;
        this.code = code;
        this.activity = activity;
        this.deviceCode = deviceCode;
        this.button = button;
        this.dialog = dialog;
        this.errorView = errorView;
    }

    @Override
    public final void run() {
        JSONObject json;
        String str = this.deviceCode;
        switch (kind) {
            case 0:
                // Starts as null so that a failed request still reaches the handler, which then
                // receives null.
                JSONObject json2 = null;
                String code = this.code;
                Intrinsics.checkNotNullParameter(code, "$code");
                ActivationActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$dev");
                Button go = this.button;
                Intrinsics.checkNotNullParameter(go, "$go");
                Dialog d = this.dialog;
                Intrinsics.checkNotNullParameter(d, "$d");
                TextView err = this.errorView;
                Intrinsics.checkNotNullParameter(err, "$err");
                try {
                    int i = ActivationActivity.DEFAULT_RESULT;
                    // The body holds code and deviceCode. Any exception, including one from
                    // building the JSON, leaves json2 null.
                    json2 = ActivationActivity.sendJsonRequest("POST", "https://api.stickerapp.example/gift/redeem", new JSONObject().put("code", code).put("deviceCode", str));
                } catch (Exception e) {
                }
                json = json2;
                ActivationResultHandler resultHandler = new ActivationResultHandler(go, json, activity, code, d, err, 0);
                // The handler touches views, so it is posted with runOnUiThread because this code
                // runs on a worker thread.
                activity.runOnUiThread(new DoneRunnable(resultHandler, 0));
                return;
            default:
                JSONObject json3 = null;
                String orderId = this.code;
                ActivationActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Intrinsics.checkNotNullParameter(str, "$dev");
                Button btn = this.button;
                Intrinsics.checkNotNullParameter(btn, "$go");
                Dialog d2 = this.dialog;
                Intrinsics.checkNotNullParameter(d2, "$d");
                TextView err2 = this.errorView;
                Intrinsics.checkNotNullParameter(err2, "$err");
                try {
                    int i2 = ActivationActivity.DEFAULT_RESULT;
                    // Same flow with orderId in the body, and the handler receives orderId in
                    // place of the code.
                    json3 = ActivationActivity.sendJsonRequest("POST", "https://api.stickerapp.example/recover", new JSONObject().put("orderId", orderId).put("deviceCode", str));
                } catch (Exception e2) {
                }
                json = json3;
                ActivationResultHandler resultHandler2 = new ActivationResultHandler(btn, json, activity2, orderId, d2, err2, 1);
                activity2.runOnUiThread(new DoneRunnable(resultHandler2, 0));
                return;
        }
    }
}
