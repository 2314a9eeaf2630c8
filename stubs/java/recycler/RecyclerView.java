/*
 * Stand-in for AndroidX RecyclerView, which is not served here. It lays out every item of its
 * adapter at once in the columns of its GridLayoutManager (no scrolling, no recycling): one holder
 * per position, created and bound on setAdapter and again on every data change. Touch events go
 * first to the listeners in mOnItemTouchListeners; the one that intercepts gets the rest of the
 * gesture, and the items get a cancel.
 */
package recycler;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public final ArrayList<ItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    public ItemTouchListener mInterceptingOnItemTouchListener;
    public ArrayList<Object> mOnChildAttachStateListeners;
    public final ArrayList<ItemTouchHelper> mItemDecorations = new ArrayList<>();
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private Adapter adapter;
    private int cellWidth;
    private int cellHeight;

    public RecyclerView(Context context) {
        super(context);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    public void addItemDecoration(ItemTouchHelper decoration) {
        this.mItemDecorations.add(decoration);
    }

    public void removeItemDecoration(ItemTouchHelper decoration) {
        this.mItemDecorations.remove(decoration);
    }

    /** Drops every item view and builds and binds one holder per adapter position. */
    public void dataSetChanged() {
        removeAllViews();
        this.holders.clear();
        if (this.adapter == null) {
            return;
        }
        int count = this.adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = this.adapter.getItemViewType(position);
            ViewHolder holder = this.adapter.onCreateViewHolder(this, viewType);
            holder.mItemViewType = viewType;
            holder.mPosition = position;
            this.adapter.onBindViewHolder(holder, position);
            this.holders.add(holder);
            addView(holder.itemView);
        }
    }

    /** The holder whose grid cell contains the point (in this view's coordinates), or null. */
    public ViewHolder findHolderUnder(float x, float y) {
        if (this.cellWidth <= 0 || this.cellHeight <= 0) {
            return null;
        }
        float left = x - getPaddingLeft();
        float top = y - getPaddingTop();
        if (left < 0 || top < 0) {
            return null;
        }
        int column = (int) (left / this.cellWidth);
        int position = (int) (top / this.cellHeight) * spanCount() + column;
        if (column >= spanCount() || position >= this.holders.size()) {
            return null;
        }
        return this.holders.get(position);
    }

    /**
     * Moves the holder at from to position to, as the data did, rebinds the other items between
     * the two positions and lays the cells out again at once.
     */
    void moveHolder(int from, int to) {
        ViewHolder moved = this.holders.remove(from);
        this.holders.add(to, moved);
        for (int position = Math.min(from, to); position <= Math.max(from, to); position++) {
            ViewHolder holder = this.holders.get(position);
            holder.mPosition = position;
            if (holder != moved) {
                this.adapter.onBindViewHolder(holder, position);
            }
        }
        layoutCells();
    }

    private int spanCount() {
        return this.layoutManager == null ? 1 : this.layoutManager.spanCount;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int span = spanCount();
        this.cellWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / span;
        this.cellHeight = 0;
        for (ViewHolder holder : this.holders) {
            View child = holder.itemView;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            child.measure(childSpec(params.width), childSpec(params.height));
            this.cellHeight = Math.max(this.cellHeight, child.getMeasuredHeight());
        }
        int rows = (this.holders.size() + span - 1) / span;
        int height = rows * this.cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    private int childSpec(int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        int mode = size == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        return MeasureSpec.makeMeasureSpec(this.cellWidth, mode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutCells();
    }

    private void layoutCells() {
        int span = spanCount();
        for (int position = 0; position < this.holders.size(); position++) {
            View child = this.holders.get(position).itemView;
            int left = getPaddingLeft() + position % span * this.cellWidth;
            int top = getPaddingTop() + position / span * this.cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.mInterceptingOnItemTouchListener = null;
        for (ItemTouchListener listener : this.mOnItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                this.mInterceptingOnItemTouchListener = listener;
                break;
            }
        }
        boolean intercepted = this.mInterceptingOnItemTouchListener != null;
        endOfGesture(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mInterceptingOnItemTouchListener != null) {
            this.mInterceptingOnItemTouchListener.onTouchEvent(this, event);
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // With no item holding the gesture, the events after the down come here without
            // passing onInterceptTouchEvent; the down itself already did.
            for (ItemTouchListener listener : this.mOnItemTouchListeners) {
                if (listener.onInterceptTouchEvent(this, event)) {
                    this.mInterceptingOnItemTouchListener = listener;
                    break;
                }
            }
        }
        endOfGesture(event);
        return true;
    }

    private void endOfGesture(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.mInterceptingOnItemTouchListener = null;
        }
    }

    /**
     * The adapter: getItemCount is the item count, onCreateViewHolder builds a holder for a view
     * type, onBindViewHolder fills it for a position. notifyDataSetChanged tells the grid the data
     * changed, and the grid then builds and binds every item again.
     */
    public abstract static class Adapter {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (this.recyclerView != null) {
                this.recyclerView.dataSetChanged();
            }
        }
    }
}
