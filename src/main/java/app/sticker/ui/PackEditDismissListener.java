/*
 * Applies the edit-pack dialog's results when it closes. It reads and trims the two text fields,
 * then saves the pack and rebuilds the pack view only if something changed. It reaches the fields
 * through Ref.ObjectRef holders shared with the dialog builder, so both holders must contain their
 * EditText before the dialog can be dismissed.
 */
package app.sticker.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import br.matheus.figurinhas.PackActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

public final class PackEditDismissListener implements DialogInterface.OnDismissListener {
    public final StickerPack pack;
    public final PackActivity activity;
    public final Ref.ObjectRef nameField;
    public final Ref.ObjectRef publisherField;

    public PackEditDismissListener(Ref.ObjectRef nameField, Ref.ObjectRef publisherField, StickerPack pack, PackActivity activity) {
        this.nameField = nameField;
        this.publisherField = publisherField;
        this.pack = pack;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int defaultIndex = PackActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(this.nameField, "$name");
        Intrinsics.checkNotNullParameter(this.publisherField, "$pub");
        Intrinsics.checkNotNullParameter(this.pack, "$p");
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        String name = StringsKt.trim(((EditText) this.nameField.element).getText().toString()).toString();
        String pub = StringsKt.trim(((EditText) this.publisherField.element).getText().toString()).toString();
        // Returns early unless at least one trimmed field is non-empty and differs from the pack.
        // For example, a name equal to the current one and a blank publisher change nothing.
        if (!(name.length() > 0 && !name.equals(this.pack.name))) {
            if (!(pub.length() > 0 && !pub.equals(this.pack.publisher))) {
                return;
            }
        }
        // Once any change is found, each non-empty field is copied even if it is unchanged, and a
        // blank field keeps the old value.
        if (name.length() > 0) {
            this.pack.name = name;
        }
        if (pub.length() > 0) {
            this.pack.publisher = pub;
        }
        StickerPacks.sharedInstance.savePack(this.activity, this.pack, true);
        this.activity.buildPackView();
    }
}
