/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the gesture detector an
 * ItemTouchHelper feeds with the grid's touch events. The int argument is not used.
 */
package androidx.lifecycle;

import android.content.Context;
import android.view.GestureDetector;

import recycler.ItemTouchHelperGestureListener;

public class u extends GestureDetector {
    public u(Context context, ItemTouchHelperGestureListener listener, int flags) {
        super(context, listener);
    }
}
