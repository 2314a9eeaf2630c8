/*
 * Handles clicks on emoji controls in the editor, choosing the behaviour from which constructor
 * built the listener. Kind 0 removes the given emoji from the sticker's list, or asks for a new
 * one when no emoji is given. Kind 1 adds the given emoji if there is room. The activity's emojis
 * list is the shared state, and the review step is redrawn after a change.
 */
package app.sticker.ui;

import android.view.View;

import br.matheus.figurinhas.EditorActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiClickListener implements View.OnClickListener {
    // 0: remove the emoji or ask for a new one, 1: add the emoji
    public final int kind;
    public final EditorActivity activity;
    public final String emoji;

    /**
     * The argument order picks the kind: (activity, emoji) makes an adding listener and (emoji,
     * activity) makes a removing one.
     */
    public EmojiClickListener(EditorActivity editorActivity, String str) {
        this.kind = 1;
        this.activity = editorActivity;
        this.emoji = str;
    }

    public EmojiClickListener(String str, EditorActivity editorActivity) {
        this.kind = 0;
        this.emoji = str;
        this.activity = editorActivity;
    }

    @Override
    public final void onClick(View view) {
        EditorActivity activity = this.activity;
        String q = this.emoji;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (q != null) {
                    activity.emojis.remove(q);
                    activity.showStep(EditorStep.REVIEW);
                    return;
                }
                // With no emoji, a dialog is shown instead, and its result goes to an EditorAction
                // of kind 3.
                BaseStyledActivity.showConfirmDialog(activity, "emoji", "ex.: 🐶", "", new EditorAction(activity, 3, false));
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(q, "$q");
                ArrayList<String> arrayList = activity.emojis;
                // Clicking an emoji that is already chosen does nothing, not even a redraw. With
                // three already chosen, a new one is not added, but the review step is still shown
                // again.
                if (!arrayList.contains(q)) {
                    // at most three emojis per sticker
                    if (arrayList.size() < 3 && !arrayList.contains(q)) {
                        arrayList.add(q);
                    }
                    activity.showStep(EditorStep.REVIEW);
                }
                return;
        }
    }
}
