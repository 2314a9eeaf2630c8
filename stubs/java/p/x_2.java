/*
 * Stand-in for AndroidX RecyclerView, which is not served here: ItemTouchHelper's callback. d gives
 * an item's movement flags (0 = it cannot be dragged), onMove is asked when a dragged item crosses
 * another one and returns whether it moved, clearView runs when the drag ends. a is kept for the
 * subclass and not read.
 */
package p;

import recycler.RecyclerView;
import recycler.ViewHolder;

public abstract class x_2 {
    public int a;

    public abstract int d(RecyclerView recyclerView, ViewHolder holder);

    public abstract boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to);

    public void clearView(RecyclerView recyclerView, ViewHolder holder) {
        holder.a.setTranslationX(0.0F);
        holder.a.setTranslationY(0.0F);
    }
}
