/*
 * Flips a TextView between visible and gone each time invoke() runs.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// toggles a view between visible and gone
public final class ViewToggle extends Lambda implements Function0 {
    public final int kind;
    public final TextView view;

    public ViewToggle(TextView view, int kind) {
        super(0);
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        View view2;
        switch (kind) {
            case 0:
                view2 = view;
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. A visible view becomes gone,
                // and a gone or invisible one becomes visible.
                view2.setVisibility((view2.getVisibility() == 0) ? 8 : 0);
                return Unit.INSTANCE;
            default:
                view2 = view;
                view2.setVisibility((view2.getVisibility() == 0) ? 8 : 0);
                return Unit.INSTANCE;
        }
    }
}
