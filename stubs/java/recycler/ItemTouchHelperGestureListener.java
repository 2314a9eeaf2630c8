/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the gesture listener of an
 * ItemTouchHelper. A long press starts dragging the item under the finger while
 * mShouldReactToLongPress is set.
 */
package recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
    public boolean mShouldReactToLongPress = true;
    private final ItemTouchHelper helper;

    public ItemTouchHelperGestureListener(ItemTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.mShouldReactToLongPress) {
            this.helper.startDrag(event);
        }
    }
}
