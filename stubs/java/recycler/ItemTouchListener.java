/*
 * Stand-in for AndroidX RecyclerView, which is not served here: a listener that sees the grid's
 * touch events before its items do. Once onInterceptTouchEvent returns true, the rest of the
 * gesture goes to onTouchEvent.
 */
package recycler;

import android.view.MotionEvent;

public interface ItemTouchListener {
    boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

    void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
}
