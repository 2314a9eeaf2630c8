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

public final class DialogResultAction extends E.b_2 implements D.a_2 {
    public final Object callback;
    public final int index;
    public final int kind;
    public final Object target;

    public DialogResultAction(Dialog dialog, D.b_2 onResult, int index, int kind) {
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
    public final Object a() {
        switch (this.kind) {
            case 0:
                ((Dialog) this.target).dismiss();
                ((D.b_2) this.callback).c(Integer.valueOf(this.index));
                return v.f_2.c;
            case 1:
                ((Dialog) this.target).dismiss();
                ((D.b_2) this.callback).c(Integer.valueOf(this.index));
                return v.f_2.c;
            default:
                ((ImageView) ((ArrayList) this.target).get(this.index)).setImageBitmap((Bitmap) this.callback);
                return v.f_2.c;
        }
    }
}
