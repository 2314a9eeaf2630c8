/*
 * Turns a click into one of three actions, chosen by kind, for the activity held in target and the
 * object held in payload. Kind 0 casts the pair to an editor activity and an editor step and shows
 * that step. Kind 1 casts them to the main activity and a pack and opens that pack's screen. Any
 * other kind casts them to the pack activity and a sticker, finds the sticker's position in the
 * loaded pack, and shows its options menu. The casts throw ClassCastException if a caller pairs a
 * kind with the wrong activity or payload type.
 */
package app.sticker.ui;

import android.content.Intent;
import android.view.View;

import br.matheus.figurinhas.EditorActivity;
import br.matheus.figurinhas.MainActivity;
import br.matheus.figurinhas.PackActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    // 0: show an editor step, 1: open a pack, otherwise: sticker options in a pack
    public final int kind;
    public final BaseStyledActivity target;
    public final Object payload;

    public ActionClickListener(BaseStyledActivity target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int index;
        Object payload = this.payload;
        BaseStyledActivity target = this.target;
        switch (kind) {
            case 0:
                EditorActivity editorActivity = (EditorActivity) target;
                Intrinsics.checkNotNullParameter(editorActivity, "this$0");
                EditorStep st = (EditorStep) payload;
                Intrinsics.checkNotNullParameter(st, "$st");
                editorActivity.showStep(st);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                StickerPack p = (StickerPack) payload;
                Intrinsics.checkNotNullParameter(p, "$p");
                // Only the pack's id travels to the pack screen, as the "id" extra; 30 is the
                // request code the main activity receives back with the result.
                mainActivity.startActivityForResult(new Intent(mainActivity, PackActivity.class).putExtra("id", p.id), 30);
                return;
            default:
                PackActivity packActivity = (PackActivity) target;
                Intrinsics.checkNotNullParameter(packActivity, "this$0");
                StickerEmoji e = (StickerEmoji) payload;
                Intrinsics.checkNotNullParameter(e, "$e");
                StickerPack pack = packActivity.pack;
                // The options menu needs a loaded pack; without one this branch throws instead of
                // showing the menu.
                if (pack == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pack");
                    throw null;
                }
                // Sticker ids are compared with a linear search; the first match wins, and index
                // stays -1 when the sticker is no longer in the pack.
                Iterator it = pack.stickers.iterator();
                int idx = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(((StickerEmoji) it.next()).id, e.id)) {
                        index = idx;
                        break;
                    } else {
                        idx++;
                    }
                }
                // The title counts from 1: a sticker at index 2 gets "figurinha 3", and a missing
                // one (-1) gets "figurinha 0".
                String title = "figurinha " + (index + 1);
                List<String> listOf = CollectionsKt.listOf(new String[]{"editar emojis", "mover pra trás", "mover pra frente", "mover pra outro pacote", "usar como ícone", "apagar"});
                // the last option ("apagar") is shown as dangerous
                Set<Integer> singleton = Collections.singleton(5);
                Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
                // The handler receives the index found above and the same pack, so the chosen
                // option acts on that position.
                packActivity.showDangerDialog(title, listOf, singleton, new StickerOptionsHandler(packActivity, e, index, pack));
                return;
        }
    }
}
