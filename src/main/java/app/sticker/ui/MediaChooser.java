/*
 * invoke() runs once a post has been resolved. For a single item it starts the download directly.
 * Otherwise it shows a numbered choice dialog, and the answer comes back into invoke(Object) on a
 * second MediaChooser built with mode 0. Both paths pass the string in choice.getFirst() to startDownload.
 */
package app.sticker.ui;

import android.widget.TextView;

import br.matheus.figurinhas.EditorActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// downloads the only media of a post, or asks which one to take
public final class MediaChooser extends Lambda implements Function1, Function0 {

    public final EditorActivity activity;
    public final ResolvedPost mediaList;
    public final Pair choice;

    public MediaChooser(EditorActivity editorActivity, ResolvedPost resolvedPost, Pair pair, int mode) {
        // Mode 1 passes 0 to the superclass; any other mode passes 1.
        super((mode == 1) ? 0 : 1);
        this.activity = editorActivity;
        this.mediaList = resolvedPost;
        this.choice = pair;
    }

    @Override
    public Object invoke() {
        EditorActivity editorActivity = this.activity;
        int i = 0;
        // The busy flag is cleared first, since both branches end the resolving step.
        editorActivity.taskRunning = false;
        ResolvedPost resolvedPost = this.mediaList;
        int size = resolvedPost.items.size();
        List items = resolvedPost.items;
        Pair pair = this.choice;
        if (size == 1) {
            EditorActivity.startDownload(editorActivity, (MediaItem) items.get(0), (String) pair.getFirst());
        } else {
            // Zero items also take this branch, which gives a dialog with no entries.
            TextView textView = editorActivity.statusView;
            textView.setText("");
            ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (Object next : items) {
                // Numbers are 1-based: a photo followed by a video gives labels ending in 1 and 2.
                int number = i + 1;
                StringBuilder localBuilder;
                switch (((MediaItem) next).kind.ordinal()) {
                    case 0:
                        localBuilder = new StringBuilder("\ud83d\uddbc foto ");
                        break;
                    case 1:
                        localBuilder = new StringBuilder("\ud83c\udfac v\u00eddeo ");
                        break;
                    case 2:
                        localBuilder = new StringBuilder("\u2728 gif ");
                        break;
                    default:
                        // A MediaKind ordinal outside 0 to 2 throws NoWhenBranchMatchedException instead of adding a
                        // label.
                        throw new NoWhenBranchMatchedException();
                }
                labels.add(localBuilder.append(number).toString());
                i = number;
            }
            BaseStyledActivity.showChoiceDialog(editorActivity, "qual m\u00eddia?", labels,
                    new MediaChooser(editorActivity, resolvedPost, pair, 0));
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object o) {
        // The dialog index is used directly because the labels were built in item order. An index
        // outside items throws.
        int index = ((Number) o).intValue();
        MediaItem item = (MediaItem) mediaList.items.get(index);
        String text = (String) choice.getFirst();
        EditorActivity.startDownload(this.activity, item, text);
        return Unit.INSTANCE;
    }
}
