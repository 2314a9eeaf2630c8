/*
 * Stand-in for AndroidX RecyclerView, which is not served here: the settle animation of a released
 * item. This replacement puts items back at once, so none is ever created.
 */
package recycler;

import android.animation.ValueAnimator;

public class RecoverAnimation {
    public ValueAnimator mValueAnimator;
    public ViewHolder mViewHolder;
}
