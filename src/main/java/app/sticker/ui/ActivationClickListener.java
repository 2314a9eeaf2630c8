/*
 * Click handler for the activation dialogs: kind 0 redeems a gift code, and any other kind
 * recovers a purchase by its order number. Each branch checks the typed text and shows the error
 * view when it does not match. Otherwise it hides the error, disables the button with a busy label
 * and starts an ActivationRequest of the same kind on a new thread, passing along the button,
 * dialog and error view.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.matheus.figurinhas.ActivationActivity;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ActivationClickListener implements View.OnClickListener {
    public final int kind;
    public final EditText input;
    public final TextView errorView;
    public final Button button;
    public final ActivationActivity activity;
    public final Dialog dialog;

    public ActivationClickListener(EditText input, TextView errorView, Button button, ActivationActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.input = input;
        this.errorView = errorView;
        this.button = button;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        EditText f = this.input;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(f, "$f");
                TextView err = this.errorView;
                Intrinsics.checkNotNullParameter(err, "$err");
                Button go = this.button;
                Intrinsics.checkNotNullParameter(go, "$go");
                ActivationActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Dialog d = this.dialog;
                Intrinsics.checkNotNullParameter(d, "$d");
                // Upper-casing in Locale.ROOT and then dropping everything except A-Z and 0-9 lets
                // typed dashes, spaces or lower case still match; "amiga-ab12 cd34" becomes
                // AMIGAAB12CD34.
                String raw = f.getText().toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(raw, "toUpperCase(...)");
                Pattern compile = Pattern.compile("[^A-Z0-9]");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                String clean = compile.matcher(raw).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(clean, "replaceAll(...)");
                // The pattern needs AMIGA followed by 8 letters or digits, and group 1 holds those
                // 8 characters; a null result is treated as an invalid code.
                MatchResult m = new Regex("AMIGA([A-Z0-9]{8})").find(clean, 0);
                if (m == null) {
                    err.setText("esse código não parece certo. ele é tipo AMIGA-XXXX-XXXX");
                    // setVisibility(0) is View.VISIBLE, and 8 further down is View.GONE.
                    err.setVisibility(0);
                    return;
                }
                // normalises the gift code to AMIGA-XXXX-XXXX
                String prefix = StringsKt.take((String) m.getGroupValues().get(1), 4);
                Object objAt = m.getGroupValues().get(1);
                Intrinsics.checkNotNullParameter((String) objAt, "<this>");
                // Group 1 always has 8 characters, so suffLen is 4 and substring keeps the last
                // four; for AB12CD34 that is CD34.
                int suffLen = 4 > ((String) objAt).length() ? ((String) objAt).length() : 4;
                String str = "AMIGA-" + prefix + "-" + ((String) objAt).substring(suffLen);
                err.setVisibility(8);
                // Disabling the button stops a second request from starting while this one runs.
                go.setEnabled(false);
                go.setText("conferindo…");
                String dev = io.sentry.config.a_2.r(activity);
                // The request waits on the network, so it runs off the UI thread.
                new Thread(new ActivationRequest(str, activity, dev, go, d, err, 0)).start();
                return;
            default:
                Intrinsics.checkNotNullParameter(f, "$f");
                TextView err2 = this.errorView;
                Intrinsics.checkNotNullParameter(err2, "$err");
                Button go2 = this.button;
                Intrinsics.checkNotNullParameter(go2, "$go");
                ActivationActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Dialog d2 = this.dialog;
                Intrinsics.checkNotNullParameter(d2, "$d");
                // An order number is ORD followed by 10 to 60 letters or digits. Only the matched
                // text is kept, and it is upper-cased.
                MatchResult m2 = new Regex("ORD[A-Za-z0-9]{10,60}").find(f.getText(), 0);
                String oStr = m2 != null ? m2.getValue().toUpperCase(Locale.ROOT) : null;
                if (oStr == null) {
                    err2.setText("esse número não parece certo. ele começa com ORD");
                    err2.setVisibility(0);
                    return;
                }
                err2.setVisibility(8);
                go2.setEnabled(false);
                go2.setText("procurando…");
                String dev2 = io.sentry.config.a_2.r(activity2);
                new Thread(new ActivationRequest(oStr, activity2, dev2, go2, d2, err2, 1)).start();
                return;
        }
    }
}
