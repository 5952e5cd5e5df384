/*
 * Thumb values are kept raw, starting at minus and plus infinity, and are clamped into min..max
 * only when read, so a fresh bar reports (0, 100). A touch-down picks the thumb by the midpoint
 * and falls through to the move case: with thumbs at 0 and 100, a touch at 70 drags the high
 * thumb.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Stand-in for CrystalRangeSeekbar (the library is not served here): a bar from min to max (0 to 100 until set) with
 * two thumbs that touch moves. It reports the chosen pair, rounded to Long values, when the listener is set and on
 * every change.
 */
public class CrystalRangeSeekbar extends View {
    private final float r = 12 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0, max = 100, low = Float.NEGATIVE_INFINITY, high = Float.POSITIVE_INFINITY;
    private boolean draggingHigh;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    public void setMinValue(float minValue) {
        min = minValue;
        changed();
    }

    public void setMaxValue(float maxValue) {
        max = maxValue;
        changed();
    }

    public void setMinStartValue(float minStartValue) {
        low = minStartValue;
        changed();
    }

    private float low() {
        return Math.max(min, Math.min(low, max));
    }

    private float high() {
        return Math.max(low(), Math.min(high, max));
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.valueChanged((long) Math.round(low()), (long) Math.round(high()));
    }

    private float x(float value) {
        float left = getPaddingLeft() + r, width = getWidth() - getPaddingRight() - r - left;
        return max > min ? left + width * (value - min) / (max - min) : left;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = getPaddingLeft() + r, width = getWidth() - getPaddingRight() - r - left;
        if (!isEnabled() || width <= 0) return false;
        float value = min + (max - min) * Math.max(0, Math.min(1, (event.getX() - left) / width));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingHigh = value > (low() + high()) / 2;
            case MotionEvent.ACTION_MOVE:
                if (draggingHigh) high = Math.max(value, low());
                else low = Math.min(value, high());
                changed();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (3 * r) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, a = x(low()), b = x(high());
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(min), y, x(max), y, paint);
        paint.setColor(0xFF1976D2);
        canvas.drawLine(a, y, b, y, paint);
        canvas.drawCircle(a, y, r, paint);
        canvas.drawCircle(b, y, r, paint);
    }
}
