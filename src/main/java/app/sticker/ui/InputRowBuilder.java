/*
 * Fills a dialog with a generic input row: a field with the given hint and starting value, a pink
 * button with the given label, and a cancel link. Submitting goes through DeferredAction, which
 * receives the dialog, the onSubmit callback and the field. Cancelling goes through
 * DismissDialogTask kind 2.
 */
package app.sticker.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InputRowBuilder extends Lambda implements Function2 {
    public final BaseStyledActivity helper;
    public final String hint;
    public final String value;
    public final String buttonText;
    public final boolean singleLine;
    public final Function1 onSubmit;

    public InputRowBuilder(BaseStyledActivity baseStyledActivity, String hint, String value, String buttonText, boolean singleLine, Function1 onSubmit) {
        super(2);
        this.helper = baseStyledActivity;
        this.hint = hint;
        this.value = value;
        this.buttonText = buttonText;
        this.singleLine = singleLine;
        this.onSubmit = onSubmit;
    }

    @Override
    public final Object invoke(Object container, Object dialogObject) {
        LinearLayout linearLayout = (LinearLayout) container;
        Dialog dialog = (Dialog) dialogObject;
        Intrinsics.checkNotNullParameter(linearLayout, "box");
        Intrinsics.checkNotNullParameter(dialog, "d");
        EditText createEditText = this.helper.createEditText(this.hint, this.value);
        // Only single-line fields get SpaceCollapseWatcher; multi-line input is left as typed.
        if (this.singleLine) {
            createEditText.setSingleLine();
            createEditText.addTextChangedListener(new SpaceCollapseWatcher());
        }
        linearLayout.addView(createEditText);
        int color = PackColors.colorPink;
        DeferredAction submitAction = new DeferredAction(dialog, this.onSubmit, createEditText, 0);
        // the button keeps the default text colour and no bold, as in the activation forms.
        linearLayout.addView(this.helper.createButton(this.buttonText, color, PackColors.colorText, false, submitAction));
        linearLayout.addView(this.helper.createLinkButton("cancelar", new DismissDialogTask(dialog, 2)));
        return Unit.INSTANCE;
    }
}
