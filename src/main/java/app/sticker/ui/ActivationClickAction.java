/*
 * Holds one string and runs one of four actions on it when invoke() is called, chosen by kind. Kind 0
 * copies it as the device code, kind 1 starts pix generation for it, kind 2 copies it as a pix
 * copy-and-paste code, and any other kind activates with it as the key. The copy branches only
 * touch the system clipboard and show a toast. Kind 1 also replaces the screen content and moves
 * the remaining work onto a new thread.
 */
package app.sticker.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.ViewGroup;

import br.matheus.figurinhas.ActivationActivity;

import io.sentry.Q1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivationClickAction extends Lambda implements Function0 {
    public final int kind;
    public final ActivationActivity activity;
    public final String text;

    public ActivationClickAction(ActivationActivity activationActivity, String text, int action) {
        super(0);
        this.kind = action;
        this.activity = activationActivity;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        ActivationActivity activationActivity = this.activity;
        String text = this.text;
        switch (this.kind) {
            case 0:
                int defaultResult = ActivationActivity.DEFAULT_RESULT;
                // Kind 0 places the text on the clipboard as plain text under its own label, then
                // confirms the copy with a toast.
                ClipboardManager clipboardManager = (ClipboardManager) activationActivity.getSystemService(ClipboardManager.class);
                ClipData newPlainText = ClipData.newPlainText("código do aparelho", text);
                clipboardManager.setPrimaryClip(newPlainText);
                activationActivity.showToast("código copiado");
                return Unit.INSTANCE;
            case 1:
                // replaces the screen with a loading card and starts the work on a background thread
                ViewGroup contentBox = activationActivity.contentBox;
                // contentBox is null-checked on each read. If it is null the loading card is
                // skipped, but the thread still starts.
                if (contentBox != null) {
                    contentBox.removeAllViews();
                }
                ViewGroup contentBox2 = activationActivity.contentBox;
                if (contentBox2 != null) {
                    ViewGroup card = activationActivity.createCard(PackColors.colorWhite);
                    card.addView(activationActivity.createTextView("gerando o pix…", 15.0F, true, PackColors.colorText));
                    contentBox2.addView(card);
                }
                // The thread object is not kept, so nothing in this class can join or stop it, and
                // nothing here removes the loading card.
                new Thread(new Q1(activationActivity, text, 11)).start();
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullExpressionValue(text, "$qr");
                int defaultResult2 = ActivationActivity.DEFAULT_RESULT;
                // Kind 2 copies the QR text under a different label, and its toast tells the user
                // to paste it in the bank app.
                ClipboardManager clipboardManager2 = (ClipboardManager) activationActivity.getSystemService(ClipboardManager.class);
                ClipData newPlainText2 = ClipData.newPlainText("pix copia e cola", text);
                clipboardManager2.setPrimaryClip(newPlainText2);
                activationActivity.showToast("pix copiado. cola no app do banco");
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullExpressionValue(text, "$key");
                // Any other kind passes the text straight to activate().
                activationActivity.activate(text);
                return Unit.INSTANCE;
        }
    }
}
