/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the view holder. itemView is the
 * item's view, getItemViewType() its view type; the grid keeps its adapter position up to date while items move.
 */
package recycler;

import android.view.View;

public class ViewHolder {
    public final View itemView;
    int mItemViewType;
    int mPosition = -1;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public final int getItemViewType() {
        return this.mItemViewType;
    }

    public final int getAdapterPosition() {
        return this.mPosition;
    }
}
