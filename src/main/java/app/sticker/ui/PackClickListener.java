/*
 * Handles taps on two views of the pack screen, chosen by variant: 0 opens a menu for choosing the
 * pack icon's source, and any other value starts the editor activity.
 */
package app.sticker.ui;

import android.content.Intent;
import android.view.View;

import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.PackActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class PackClickListener implements View.OnClickListener {
    public final int variant;
    public final PackActivity packActivity;

    public PackClickListener(PackActivity packActivity, int variant) {
        this.variant = variant;
        this.packActivity = packActivity;
    }

    @Override
    public final void onClick(View view) {
        PackActivity activity = this.packActivity;
        switch (this.variant) {
            case 0:
                int defaultIndex = PackActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The three labels become indices 0, 1 and 2, passed to PackActionLambda variant
                // 6; its one-argument invoke picks gallery, pack sticker or default for them. The
                // empty set puts no index in the set argument.
                activity.showDangerDialog("ícone do pacote", CollectionsKt.listOf("escolher da galeria", "usar uma figurinha do pacote", "padrão (1ª figurinha)"), EmptySet.INSTANCE, new PackActionLambda(activity, 6, false));
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, EditorActivity.class));
                return;
        }
    }
}
