/*
 * One click listener serves two screens; kind picks the screen, and the three untyped fields are
 * cast back to what each branch needs. Kind 0 belongs to an undo bar: it sets the shared undone
 * flag, removes the bar from the root frame and runs the undo callback. Any other kind belongs to
 * a pack dialog: it closes the dialog and decodes the chosen sticker's file. If decoding succeeds,
 * the bitmap becomes the pack's tray icon and the pack view is rebuilt.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import br.matheus.figurinhas.PackActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UndoOrTrayIconClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final BaseStyledActivity helper;
    public final Object second;
    public final Object third;

    public UndoOrTrayIconClickListener(Object first, BaseStyledActivity baseStyledActivity, Object second, Object third, int action) {
        this.kind = action;
        this.first = first;
        this.helper = baseStyledActivity;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        Object third = this.third;
        Object second = this.second;
        BaseStyledActivity baseStyledActivity = this.helper;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                Ref.BooleanRef undone = (Ref.BooleanRef) first;
                Intrinsics.checkNotNullParameter(undone, "$undone");
                Intrinsics.checkNotNullParameter(baseStyledActivity, "this$0");
                LinearLayout linearLayout = (LinearLayout) second;
                Intrinsics.checkNotNullParameter(linearLayout, "$bar");
                Function0 onUndo = (Function0) third;
                Intrinsics.checkNotNullParameter(onUndo, "$onUndo");
                // The flag is set before the bar goes and before onUndo runs, so anything holding
                // the same object already sees it when the callback executes.
                undone.element = true;
                baseStyledActivity.getRootFrame().removeView(linearLayout);
                onUndo.invoke();
                return;
            default:
                Dialog dialog = (Dialog) first;
                Intrinsics.checkNotNullParameter(dialog, "$d");
                PackActivity packActivity = (PackActivity) baseStyledActivity;
                Intrinsics.checkNotNullParameter(packActivity, "this$0");
                StickerPack stickerPack = (StickerPack) second;
                Intrinsics.checkNotNullParameter(stickerPack, "$p");
                StickerEmoji stickerEmoji = (StickerEmoji) third;
                Intrinsics.checkNotNullParameter(stickerEmoji, "$e");
                dialog.dismiss();
                StickerPacks stickerPacks = StickerPacks.sharedInstance;
                // StickerPacks.packFile builds the path from the pack id and the emoji id.
                // decodeFile returns null for a missing or unreadable file; then nothing else
                // happens, because the dialog is already closed.
                Bitmap bitmap = BitmapFactory.decodeFile(StickerPacks.packFile(packActivity, stickerPack.id, stickerEmoji.id).getAbsolutePath());
                if (bitmap != null) {
                    stickerPacks.setTrayIcon(packActivity, stickerPack, bitmap);
                    int defaultIndex = PackActivity.DEFAULT_INDEX;
                    packActivity.buildPackView();
                }
                return;
        }
    }
}
