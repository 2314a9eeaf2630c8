/*
 * Stand-in for AndroidX RecyclerView, which is not served here: drag to reorder. The caller
 * attaches it by filling the fields (mRecyclerView, mGestureDetector with an
 * ItemTouchHelperGestureListener) and adding mOnItemTouchListener to the grid. A long press on an
 * item whose movement flags are not 0 lifts it; while the finger moves the item follows it, and
 * each time the finger enters another item's cell the callback's onMove is asked and, if it
 * agrees, the two change places. Lifting the finger drops the item and runs clearView.
 */
package recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import br.matheus.figurinhas.R;

import java.util.ArrayList;

public class ItemTouchHelper {
    public final Callback mCallback;
    public RecyclerView mRecyclerView;
    public final ArrayList<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    public View mOverdrawChild;
    public VelocityTracker mVelocityTracker;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureListener;
    public GestureDetector mGestureDetector;
    public float mSwipeEscapeVelocity;
    public float mMaxSwipeVelocity;
    public int mSlop;
    /** The item being dragged, or null. */
    private ViewHolder mSelected;
    /** Where the finger sits inside the dragged item. */
    private float mGrabX;
    private float mGrabY;

    public final ItemTouchListener mOnItemTouchListener = new ItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
            if (mSelected == null) {
                return false;
            }
            drag(event);
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (mSelected != null) {
                drag(event);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.mCallback = callback;
    }

    /** Lifts the item under the long press, if there is one and it may be dragged. */
    void startDrag(MotionEvent event) {
        if (this.mSelected != null || this.mRecyclerView == null) {
            return;
        }
        ViewHolder holder = this.mRecyclerView.findHolderUnder(event.getX(), event.getY());
        if (holder == null || this.mCallback.getMovementFlags(this.mRecyclerView, holder) == 0) {
            return;
        }
        this.mSelected = holder;
        View view = holder.itemView;
        this.mGrabX = event.getX() - view.getLeft();
        this.mGrabY = event.getY() - view.getTop();
        // The view's own elevation is kept under this tag for clearView to put back.
        if (view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            view.setTag(R.id.item_touch_helper_previous_elevation, view.getElevation());
            view.setElevation(view.getElevation() + 8.0F * view.getResources().getDisplayMetrics().density);
        }
        // Keeps a scrolling parent from taking the gesture while the item is dragged.
        ViewParent parent = this.mRecyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drag(MotionEvent event) {
        ViewHolder selected = this.mSelected;
        View view = selected.itemView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                ViewHolder target = this.mRecyclerView.findHolderUnder(event.getX(), event.getY());
                if (target != null && target != selected && this.mCallback.onMove(this.mRecyclerView, selected, target)) {
                    this.mRecyclerView.moveHolder(selected.getAdapterPosition(), target.getAdapterPosition());
                }
                view.setTranslationX(event.getX() - this.mGrabX - view.getLeft());
                view.setTranslationY(event.getY() - this.mGrabY - view.getTop());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mSelected = null;
                this.mCallback.clearView(this.mRecyclerView, selected);
                break;
            default:
                break;
        }
    }

    /**
     * The callback: getMovementFlags gives an item's movement flags (0 = it cannot be dragged),
     * onMove is asked when a dragged item crosses another one and returns whether it moved,
     * clearView runs when the drag ends. mCachedMaxScrollSpeed is kept for the subclass and not
     * read.
     */
    public abstract static class Callback {
        public int mCachedMaxScrollSpeed;

        public abstract int getMovementFlags(RecyclerView recyclerView, ViewHolder holder);

        public abstract boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to);

        public void clearView(RecyclerView recyclerView, ViewHolder holder) {
            holder.itemView.setTranslationX(0.0F);
            holder.itemView.setTranslationY(0.0F);
        }
    }
}
