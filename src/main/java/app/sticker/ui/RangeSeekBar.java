/*
 * Draws a horizontal slider with two handles that pick a time range from 0 to valueTo seconds,
 * where the range must be at least minSep long and at most maxLen long. Touch, accessibility
 * scroll actions and outside callers all go through setRange. setRange rounds both values,
 * enforces those limits, redraws the view, notifies onChange and updates the spoken description.
 * draggingHandle is set on touch down and cleared on release; setRange reads it to decide which
 * end to adjust. onRelease fires once at the end of each drag.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RangeSeekBar extends View {
    public final Paint backgroundPaint;
    public final float handleRadius;
    public final Paint handlePaint;
    // -1: none, 0: start handle, 1: end handle
    public int draggingHandle = -1;
    /**
     * Upper end of the selectable range in seconds; minSep and maxLen below are the shortest and
     * longest allowed range, in the same unit.
     */
    public float valueTo = 1.0f;
    public float minSep = 0.5f;
    public float maxLen = 6.0f;
    public final Paint strokePaint = new Paint(1);
    public final Paint rangePaint = new Paint(1);

    public float start;
    public float end = 1.0f;
    public Function1 onChange;
    public Function0 onRelease;

    public final void setRange(float from, float to, boolean fromApi) {
        float frm;
        float f;
        // values are rounded to tenths of a second; start is kept between 0 and valueTo
        this.start = io.sentry.config.a_2.f(io.sentry.config.a_2.g(io.sentry.config.a_2.S(from * 10) / 10.0f, this.valueTo), 0.0f);
        this.end = io.sentry.config.a_2.g(io.sentry.config.a_2.S(to * 10) / 10.0f, this.valueTo);
        // If the range is too short, the handle being dragged is held back. Example: minSep 0.5,
        // end 4.0, start dragged to 3.8 gives a start of 3.5. When no handle is dragged, end is
        // moved, and it never goes past valueTo.
        if (this.end - this.start < this.minSep) {
            if (this.draggingHandle == 0) {
                f = io.sentry.config.a_2.f(this.end - this.minSep, 0.0f);
                this.start = f;
            } else {
                frm = this.start + this.minSep;
                this.end = frm > this.valueTo ? this.valueTo : frm;
            }
        }
        // If the range is too long, the other handle is pulled along. Example: maxLen 6, start
        // dragged to 1.0 gives an end of 7.0. When the end handle or no handle is dragged, start
        // follows end instead.
        if (this.end - this.start > this.maxLen) {
            if (this.draggingHandle == 0) {
                f = this.start + this.maxLen;
                this.end = f;
            } else {
                frm = this.end - this.maxLen;
                this.start = frm;
            }
        }
        invalidate();
        Function1 changeListener = this.onChange;
        if (changeListener != null) {
            changeListener.invoke(Boolean.valueOf(fromApi));
        }
        // Screen readers announce the final values, after rounding and limits, with one decimal.
        setContentDescription(String.format("trecho de %.1f a %.1f segundos", Arrays.copyOf(new Object[]{Float.valueOf(this.start), Float.valueOf(this.end)}, 2)));
    }

    /**
     * The inset on each side equals the stroke width plus the handle radius, so a handle drawn at
     * either end of the range stays fully inside the view.
     */
    private float getPad() {
        return this.strokePaint.getStrokeWidth() + this.handleRadius;
    }

    public final float toPixel(float f) {
        // Maps a value linearly onto the track between the two insets; the inverse mapping is in
        // onTouchEvent.
        return getPad() + ((((float) getWidth()) - (2 * getPad())) * (f / io.sentry.config.a_2.f(this.valueTo, 0.1f)));
    }

    public final int getDraggingHandle() {
        return this.draggingHandle;
    }

    public final float getEnd() {
        return this.end;
    }

    public final float getStart() {
        return this.start;
    }

    public final Function1 getOnChange() {
        return this.onChange;
    }

    public final void setOnChange(Function1 onChange) {
        this.onChange = onChange;
    }

    public final Function0 getOnRelease() {
        return this.onRelease;
    }

    public final void setOnRelease(Function0 onRelease) {
        this.onRelease = onRelease;
    }

    public final float getValueTo() {
        return this.valueTo;
    }

    public final void setValueTo(float f) {
        this.valueTo = f;
    }

    public final float getMinSep() {
        return this.minSep;
    }

    public final void setMinSep(float f) {
        this.minSep = f;
    }

    public final float getMaxLen() {
        return this.maxLen;
    }

    public final void setMaxLen(float f) {
        this.maxLen = f;
    }

    /**
     * Paint flag 1 is ANTI_ALIAS_FLAG. The view is made focusable so accessibility services and
     * keyboards can reach it.
     */
    public RangeSeekBar(Context context) {
        super(context);
        Paint paint = new Paint(1);
        paint.setColor(PackColors.colorSurface);
        this.backgroundPaint = paint;
        this.rangePaint.setColor(PackColors.colorPink);
        Paint paint2 = new Paint(1);
        paint2.setColor(PackColors.colorWhite);
        this.handlePaint = paint2;
        Paint paint3 = this.strokePaint;
        paint3.setColor(PackColors.colorText);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(Dimens.dpToPx(context, 2.0f));
        this.handleRadius = Dimens.dpToPx(context, 12.0f);
        setMinimumHeight(Dimens.dpToPxInt(context, 48));
        setFocusable(true);
    }

    @Override
    public final void onMeasure(int width, int height) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // Width follows the parent's spec; height asks for 48dp, resolved against the given spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), width), resolveSize(Dimens.dpToPxInt(context, 48), height));
    }

    @Override
    public final void onDraw(Canvas c) {
        Intrinsics.checkNotNullParameter(c, "c");
        float height = getHeight() / 2.0f;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The track is 8dp tall and centred vertically; the selected part is filled over the same
        // band, between the two handle positions.
        float trackHalf = Dimens.dpToPx(context, 4.0f);
        float f = height - trackHalf;
        float f2 = height + trackHalf;
        c.drawRoundRect(new RectF(getPad(), f, ((float) getWidth()) - getPad(), f2), trackHalf, trackHalf, this.backgroundPaint);
        c.drawRect(toPixel(this.start), f, toPixel(this.end), f2, this.rangePaint);
        for (float f3 : new float[]{this.start, this.end}) {
            float pixel = toPixel(f3);
            Paint paint = this.handlePaint;
            float f4 = this.handleRadius;
            // Each handle is a white filled circle with a stroke-coloured outline drawn on top.
            c.drawCircle(pixel, height, f4, paint);
            c.drawCircle(toPixel(f3), height, f4, this.strokePaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        switch (e.getActionMasked()) {
            case 0:
                // grab the handle nearest to the touch
                this.draggingHandle = Math.abs(e.getX() - toPixel(this.start)) > Math.abs(e.getX() - toPixel(this.end)) ? 1 : 0;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops scrolling parents from taking over the gesture while a handle is being
                    // dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case 1:
            case 3:
                int released = this.draggingHandle;
                this.draggingHandle = -1;
                // onRelease fires only when a drag was actually in progress, and draggingHandle is
                // reset first, so setRange calls made by the listener are treated as coming from
                // no handle.
                if (released >= 0 && this.onRelease != null) {
                    Function0 listener = this.onRelease;
                    listener.invoke();
                }
                ViewParent parent2 = getParent();
                if (parent2 != null) {
                    parent2.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case 2:
                // Both down and move fall through to the position update, so a plain tap also
                // moves the nearest handle to the touch point.
                break;
            default:
                return false;
        }
        // Converts the touch x back into seconds across the width left after removing both insets.
        float f = (((e.getX() - getPad()) / io.sentry.config.a_2.f(((float) getWidth()) - (2 * getPad()), 1.0f)) * this.valueTo) / 1.0f;
        if (this.draggingHandle == 0) {
            setRange(1.0f * f, this.end, true);
        } else {
            setRange(this.start, 1.0f * f, true);
        }
        return true;
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle args) {
        // 4096: scroll forward, 8192: scroll backward; both move the whole range
        if (action != 4096 && action != 8192) {
            return super.performAccessibilityAction(action, args);
        }
        // Each action shifts the whole range by half a second. The length f2 is kept, and start is
        // limited against valueTo minus that length so end does not run past the end, and against 0
        // so the range does not begin before zero.
        float f = action == 4096 ? 0.5f : -0.5f;
        float f2 = this.end - this.start;
        this.start = io.sentry.config.a_2.f(io.sentry.config.a_2.g(this.start + f, this.valueTo - f2), 0.0f);
        this.end = f2 + this.start;
        setRange(this.start, this.end, true);
        // Event type 4 is TYPE_VIEW_SELECTED, so the new description gets announced.
        sendAccessibilityEvent(4);
        return true;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        super.onInitializeAccessibilityNodeInfo(info);
        // Reporting the SeekBar class makes accessibility services treat this view as a slider and
        // offer the two scroll actions that performAccessibilityAction handles.
        info.setClassName("android.widget.SeekBar");
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }
}
