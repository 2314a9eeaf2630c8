/*
 * Builds the content of two dialogs and runs three simple actions, choosing by variant. The
 * two-argument invoke fills a LinearLayout for a given Dialog: variant 1 builds a thank-you dialog
 * with a mascot, a message, a stored code card and a closing button, and any other variant builds
 * a privacy notice with terms, privacy and agree buttons. The zero-argument invoke backs out of
 * the host or opens the terms or privacy page, and the notice's buttons call it. host supplies the
 * views, preferences and navigation for every branch.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThankYouDialogLambda extends Lambda implements Function0, Function2 {
    public final int variant;
    public final BaseStyledActivity host;

    /**
     * Constructor for the dialog-content builders, which are called through invoke(Object,
     * Object); the boolean is not stored.
     */
    public ThankYouDialogLambda(BaseStyledActivity alertHelper, int variant, boolean withContent) {
        super(2);
        this.variant = variant;
        this.host = alertHelper;
    }

    @Override
    public final Object invoke() {
        // Variant 0 backs out of the host, 2 opens the terms page, and every other value, such as
        // the 3 given to the privacy button, opens the privacy page.
        switch (this.variant) {
            case 0:
                this.host.onBackPressed();
                return Unit.INSTANCE;
            case 2:
                StickerPacks.openLink(this.host, "https://obrigada-pela-figurinha.example/termos");
                return Unit.INSTANCE;
            default:
                StickerPacks.openLink(this.host, "https://obrigada-pela-figurinha.example/privacidade");
                return Unit.INSTANCE;
        }
    }

    public ThankYouDialogLambda(BaseStyledActivity alertHelper, int variant) {
        super(0);
        this.variant = variant;
        this.host = alertHelper;
    }

    @Override
    public final Object invoke(Object content, Object dialogArg) {
        switch (this.variant) {
            case 1:
                ViewGroup box = (LinearLayout) content;
                Dialog dialog = (Dialog) dialogArg;
                Intrinsics.checkNotNullParameter(box, "box");
                Intrinsics.checkNotNullParameter(dialog, "d");
                BaseStyledActivity alertHelper = this.host;
                box.addView(alertHelper.createMascot(110, null));
                box.addView(this.host.createTextView("obrigada pela força! agora é só fazer figurinha à vontade, sem limite e sem anúncio ✦", 15.0f, false, PackColors.colorTextMuted));
                // A paid order code takes precedence: the gift code is read only when no paidOrder
                // is stored, and with neither no card is added; the flag passed to createCodeCard
                // is true only for the gift code.
                String paidOrder = alertHelper.getSharedPreferences("prefs", 0).getString("paidOrder", null);
                if (paidOrder != null) {
                    box.addView(alertHelper.createCodeCard(paidOrder, false));
                } else {
                    String giftCode = alertHelper.getSharedPreferences("prefs", 0).getString("giftCode", null);
                    if (giftCode != null) {
                        box.addView(alertHelper.createCodeCard(giftCode, true));
                    }
                }
                box.addView(this.host.createButton("bora!", PackColors.colorPink, PackColors.colorText, false, new DismissDialogTask(dialog, 5)));
                // However the dialog closes, ThankYouDismissListener runs the host's setup again.
                dialog.setOnDismissListener(new ThankYouDismissListener(alertHelper));
                break;
            default:
                ViewGroup box2 = (LinearLayout) content;
                Dialog legalDialog = (Dialog) dialogArg;
                Intrinsics.checkNotNullParameter(box2, "box");
                Intrinsics.checkNotNullParameter(legalDialog, "d");
                box2.addView(this.host.createTextView("o obrigada pela figurinha faz tudo no seu celular: suas mídias e figurinhas não saem daqui. sem anúncio, sem venda de dados. pra liberar, o servidor só guarda um código do aparelho e o status do pix.", 15.0f, false, PackColors.colorTextMuted));
                // These nested instances use the zero-argument constructor, so tapping the buttons
                // calls invoke() with variants 2 and 3.
                box2.addView(this.host.createButton("ler os termos de uso", PackColors.colorWhite, PackColors.colorText, false, new ThankYouDialogLambda(this.host, 2)));
                box2.addView(this.host.createButton("ler a política de privacidade", PackColors.colorWhite, PackColors.colorText, false, new ThankYouDialogLambda(this.host, 3)));
                box2.addView(this.host.createButton("combinado", PackColors.colorPink, PackColors.colorText, false, new ClickAction(this.host, (Object) legalDialog, 10)));
                break;
        }
        return Unit.INSTANCE;
    }
}
