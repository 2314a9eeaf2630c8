/*
 * Text watcher whose behaviour depends on kind: kinds 0 and 1 hide the given view on every text
 * change. Any other kind writes the current length over 128 into the view after each edit, so five
 * characters show 5/128.
 */
package app.sticker.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class CounterWatcher implements TextWatcher {
    public final int kind;
    public final TextView view;

    public CounterWatcher(TextView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                Intrinsics.checkNotNullParameter(s, "s");
                // The 128 is only displayed; nothing here limits the length.
                String text = s.length() + "/128";
                this.view.setText(text);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
                // 8 is View.GONE, and because this runs on every change, the view disappears on
                // the first edit.
                this.view.setVisibility(8);
                return;
            case 1:
                this.view.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
