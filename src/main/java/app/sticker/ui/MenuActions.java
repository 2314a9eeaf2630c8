/*
 * One lambda class serves many home-screen menu callbacks, and the kind field chosen at
 * construction decides what each invoke does. The no-argument invoke opens links, shows snackbars,
 * asks for the user's name or a new pack, works through the trash folder, starts the feedback mail
 * and opens the editor. The two-argument invoke fills the body of the purchase-info dialog, and
 * the one-argument invoke opens a pack screen. Branches often build more MenuActions of other
 * kinds: kind 12 builds kind 11 as the pack callback, and the default branch builds kind 3 as the
 * dialog content builder. Every path returns Unit.INSTANCE.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.matheus.figurinhas.MainActivity;
import br.matheus.figurinhas.PackActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class MenuActions extends Lambda implements Function0, Function1, Function2 {
    // selects which menu action this instance performs
    public final int kind;
    public final MainActivity activity;

    public MenuActions(MainActivity activity, int kind) {
        // The arity given to Lambda is 1 for kind 11, which is used through the one-argument
        // invoke to open a pack. Every other kind built here gets 2, such as kind 3, which fills a
        // dialog through the two-argument invoke.
        super(kind == 11 ? 1 : 2);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The boolean only selects this overload, which has arity 0, and its value is never read;
     * kinds built this way run through the no-argument invoke.
     */
    public MenuActions(MainActivity activity, int kind, boolean d) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Loop index, used only by the trash branch.
        int i = 0;
        MainActivity c = this.activity;
        switch (kind) {
            case 0:
                MainActivity.openLink(c, "https://stickerapp.example/termos");
                return Unit.INSTANCE;
            case 1:
                MainActivity.openLink(c, "https://stickerapp.example/privacidade");
                return Unit.INSTANCE;
            case 2:
                MainActivity.openLink(c, "mailto:oi@stickerapp.example");
                return Unit.INSTANCE;
            case 4:
                // Checks isFinishing because kind 5 posts this step to the UI thread for later,
                // and by then the activity may be closing.
                if (!c.isFinishing()) c.showSnackbar("erro de teste enviado ✦");
                return Unit.INSTANCE;
            case 5:
                // BackgroundTask starts kind 5 on a new Thread, so this branch passes the snackbar
                // work to the UI side as kind 4 through postToUi.
                c.postToUi(new MenuActions(c, 4, false));
                return Unit.INSTANCE;
            case 6:
                // The name prompt only appears when no publisher is stored. done is a flag shared
                // by the dialog's ClickAction and its dismiss listener, and the listener also
                // receives NO_FOLLOW_UP.
                if (!c.isFinishing() && !StickerPacks.hasPublisher(c)) {
                    Mp4BoxWriter then = Mp4BoxWriter.NO_FOLLOW_UP;
                    Ref.BooleanRef done = new Ref.BooleanRef();
                    c.showDialog("como te chamam?", true, new ClickAction(c, done, 11)).setOnDismissListener(new NameSavingDismissListener(done, c, then));
                }
                return Unit.INSTANCE;
            case 7:
                // empties the trash folder
                Intrinsics.checkNotNullParameter(c, "ctx");
                File trashDir = new File(c.getFilesDir(), "trash");
                trashDir.mkdirs();
                File[] listFiles = trashDir.listFiles();
                // listFiles returns null when the folder cannot be listed, and then the loop is
                // skipped rather than failing; the mkdirs call just above makes sure the folder
                // exists first.
                if (listFiles != null) {
                    int length = listFiles.length;
                    while (i < length) {
                        Intrinsics.checkNotNull(listFiles[i]);
                        FilesKt.deleteRecursively(listFiles[i]);
                        i++;
                    }
                }
                return Unit.INSTANCE;
            case 8:
                int i4 = MainActivity.DEFAULT_INDEX;
                c.getClass();
                // startActivity throws when no app can handle the feedback intent, and the
                // snackbar then gives the address so the user can write by hand.
                try {
                    c.startActivity(MainActivity.createFeedbackIntent());
                } catch (Exception e) {
                    c.showSnackbar("não achei app de e-mail. manda pra oi@stickerapp.example ✦");
                }
                return Unit.INSTANCE;
            case 9:
                // Opens the editor in link mode with the activity's copiedLink value, which can be
                // null.
                MainActivity.openEditor(c, "link", c.copiedLink);
                return Unit.INSTANCE;
            case 10:
                MainActivity.openEditor(c, "gallery", null);
                return Unit.INSTANCE;
            case 12:
                // asks for the user's name first if none is stored yet, then for the new pack
                MenuActions onCreated = new MenuActions(c, 11);
                Intrinsics.checkNotNullParameter(c, "a");
                if (!StickerPacks.hasPublisher(c)) {
                    // NewPackDialog in mode 1 becomes the follow-up of the name dialog's dismiss
                    // listener. Mode 0 in the else branch is used directly as the dialog content
                    // when a publisher already exists.
                    NewPackDialog onDone = new NewPackDialog(c, onCreated, 1);
                    Ref.BooleanRef done2 = new Ref.BooleanRef();
                    c.showDialog("como te chamam?", true, new ClickAction(c, done2, 11)).setOnDismissListener(new NameSavingDismissListener(done2, c, onDone));
                } else {
                    c.showDialog("novo pacote", true, new NewPackDialog(c, onCreated, 0));
                }
                return Unit.INSTANCE;
            default:
                c.getClass();
                // Any kind without its own case ends up here, and the kind 3 instance built here
                // fills the dialog through the two-argument invoke.
                c.showDialog("sobre a compra", true, new MenuActions(c, 3));
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke(Object box, Object d) {
        // The casts throw ClassCastException if the dialog builder passes anything other than a
        // LinearLayout and a Dialog.
        ViewGroup group = (LinearLayout) box;
        Dialog dialog = (Dialog) d;
        Intrinsics.checkNotNullParameter(group, "box");
        Intrinsics.checkNotNullParameter(dialog, "d");
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "c");
        String orderId = activity.getSharedPreferences("prefs", 0).getString("paidOrder", null);
        String code = activity.getSharedPreferences("prefs", 0).getString("giftCode", null);
        // A stored paid order takes priority over a gift code, and createCodeCard gets false for
        // the order and true for the gift code. When neither is stored, a note explains how to
        // recover the purchase.
        if (orderId != null) {
            group.addView(activity.createCodeCard(orderId, false));
        } else if (code != null) {
            group.addView(activity.createCodeCard(code, true));
        } else {
            group.addView(this.activity.createTextView("esse aparelho foi liberado antes do app guardar o número do pedido. se precisar recuperar a compra em outro aparelho, manda o comprovante do pix pra oi@stickerapp.example.", 14.0f, false, PackColors.colorTextMuted));
        }
        TextView createTextView = activity.createTextView("código do aparelho: ".concat(io.sentry.config.a_2.r(activity)), 14.0f, false, PackColors.colorTextMuted);
        // Padding goes through dp so the gap scales with screen density; the line above is made
        // selectable so its text can be copied.
        createTextView.setPadding(0, Dimens.dp(activity, 10), 0, 0);
        createTextView.setTextIsSelectable(true);
        group.addView(createTextView);
        MainActivity mainActivity3 = this.activity;
        TextView createTextView2 = mainActivity3.createTextView("cada compra vale pra até 2 aparelhos. reinstalar no mesmo celular mantém o mesmo código.", 14.0f, false, PackColors.colorTextMuted);
        createTextView2.setPadding(0, Dimens.dp(activity, 6), 0, 0);
        group.addView(createTextView2);
        MainActivity mainActivity4 = this.activity;
        // These buttons reuse kinds 0, 1 and 2 through the no-argument invoke, and the last button
        // closes the dialog through DismissDialogTask.
        group.addView(mainActivity4.createButton("termos de uso", PackColors.colorWhite, PackColors.colorText, false, new MenuActions(mainActivity4, 0, false)));
        MainActivity mainActivity5 = this.activity;
        group.addView(mainActivity5.createButton("privacidade", PackColors.colorWhite, PackColors.colorText, false, new MenuActions(mainActivity5, 1, false)));
        group.addView(activity.createLinkButton("dúvida? oi@stickerapp.example", new MenuActions(activity, 2, false)));
        group.addView(activity.createLinkButton("fechar", new DismissDialogTask(dialog, 6)));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object it) {
        StickerPack p = (StickerPack) it;
        Intrinsics.checkNotNullParameter(p, "it");
        int i = MainActivity.DEFAULT_INDEX;
        // Starts the pack screen with the pack's id under the extra "id" and request code 30,
        // which lets the result handler recognise what is returning.
        this.activity.startActivityForResult(new Intent(this.activity, PackActivity.class).putExtra("id", p.id), 30);
        return Unit.INSTANCE;
    }
}
