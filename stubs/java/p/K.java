/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the adapter. a() is the item
 * count, b builds a holder for a view type, onBindViewHolder fills it for a position. a.a() tells
 * the grid the data changed, and the grid then builds and binds every item again.
 */
package p;

import android.view.ViewGroup;

import recycler.RecyclerView;
import recycler.ViewHolder;

public abstract class K {
    public final Observer a = new Observer();

    public abstract int a();

    public abstract ViewHolder b(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    public static final class Observer {
        public RecyclerView recyclerView;

        public void a() {
            if (this.recyclerView != null) {
                this.recyclerView.dataSetChanged();
            }
        }
    }
}
