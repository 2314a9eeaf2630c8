/*
 * A no-argument action with two uses. Kinds 0 and 1 close a dialog and pass the stored index to a
 * result callback. Kind 2, set only by the second constructor, puts a bitmap into the image view
 * at that index of a list.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialogResultAction extends Lambda implements Function0 {
    public final Object callback;
    public final int index;
    public final int kind;
    public final Object target;

    public DialogResultAction(Dialog dialog, Function1 onResult, int index, int kind) {
        super(0);
        this.kind = kind;
        this.target = dialog;
        this.callback = onResult;
        this.index = index;
    }

    public DialogResultAction(ArrayList iconViews, int index, Bitmap bitmap) {
        super(0);
        this.kind = 2;
        this.target = iconViews;
        this.index = index;
        this.callback = bitmap;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Dialog) this.target).dismiss();
                ((Function1) this.callback).invoke(Integer.valueOf(this.index));
                return Unit.INSTANCE;
            case 1:
                ((Dialog) this.target).dismiss();
                ((Function1) this.callback).invoke(Integer.valueOf(this.index));
                return Unit.INSTANCE;
            default:
                ((ImageView) ((ArrayList) this.target).get(this.index)).setImageBitmap((Bitmap) this.callback);
                return Unit.INSTANCE;
        }
    }
}
