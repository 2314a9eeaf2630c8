/*
 * Handles touches in one of two ways, chosen by kind. Kind 0 lets a drag move the square crop over
 * the editor's current frame. It keeps the last touch point in lastX.element and lastY.element between events.
 * Any other kind runs a long-press gesture: it schedules the runnable five seconds after touch
 * down and cancels it on lift or cancel. It then uses the fired.element flag to decide whether to
 * consume the lift.
 */
package app.sticker.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import br.matheus.figurinhas.EditorActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GestureTouchListener implements View.OnTouchListener {
    // 0: drag the crop in the editor, otherwise: long press of five seconds
    public final int kind;
    public final Object owner;
    public final Object xRef;
    public final Object yRef;

    public GestureTouchListener(Object owner, Object xRef, Object yRef, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.xRef = xRef;
        this.yRef = yRef;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = true;
        Object yRef = this.yRef;
        Object xRef = this.xRef;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                EditorActivity activity = (EditorActivity) owner;
                Ref.FloatRef lastX = (Ref.FloatRef) xRef;
                Ref.FloatRef lastY = (Ref.FloatRef) yRef;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(lastX, "$lastX");
                Intrinsics.checkNotNullParameter(lastY, "$lastY");
                Bitmap bitmap = activity.frameBitmap;
                // Without a crop position or a frame there is nothing to drag, so the touch is not
                // consumed.
                if (activity.squareCropPos == null || bitmap == null) {
                    return false;
                }
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != 0) {
                    if (actionMasked != 2) {
                        // Any action other than down or move, such as lift or cancel, hands touch
                        // handling back to the parent.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // wide frames move horizontally, tall frames vertically
                        float f = bitmap.getWidth() >= bitmap.getHeight() ? lastX.element : lastY.element;
                        float x = f - (bitmap.getWidth() >= bitmap.getHeight() ? motionEvent.getX() : motionEvent.getY());
                        lastX.element = motionEvent.getX();
                        lastY.element = motionEvent.getY();
                        // The finger's movement since the last event, scaled by view width and
                        // 1.5, shifts the crop. On a wide frame in a 400px view, moving from x 300
                        // to 220 gives 80, which adds 0.3. Moving left or up increases the
                        // position.
                        activity.setCropPosition(activity.cropProgress + ((x / view.getWidth()) * 1.5f));
                    }
                } else {
                    lastX.element = motionEvent.getX();
                    lastY.element = motionEvent.getY();
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return z;
            default:
                Ref.BooleanRef fired = (Ref.BooleanRef) owner;
                Intrinsics.checkNotNullParameter(fired, "$fired");
                View v = (View) xRef;
                Intrinsics.checkNotNullParameter(v, "$v");
                Runnable r = (Runnable) yRef;
                Intrinsics.checkNotNullParameter(r, "$r");
                int actionMasked2 = motionEvent.getActionMasked();
                if (actionMasked2 != 0) {
                    if (actionMasked2 == 1 || actionMasked2 == 3) {
                        // Lifting before five seconds cancels the pending runnable.
                        v.removeCallbacks(r);
                        // The lift is consumed only when fired.element is set by then; otherwise false
                        // lets the view handle it normally.
                        if (fired.element) {
                            return z;
                        }
                    }
                } else {
                    // Each new press clears the flag before scheduling, so an earlier press cannot
                    // count for this one.
                    fired.element = false;
                    v.postDelayed(r, 5000L);
                }
                return false;
        }
    }
}
