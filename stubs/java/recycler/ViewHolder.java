/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the view holder. a is the item's
 * view, b() its view type; the grid keeps its adapter position up to date while items move.
 */
package recycler;

import android.view.View;

public class ViewHolder {
    public final View a;
    int mItemViewType;
    int mPosition = -1;

    public ViewHolder(View itemView) {
        this.a = itemView;
    }

    public final int b() {
        return this.mItemViewType;
    }

    public final int getAdapterPosition() {
        return this.mPosition;
    }
}
