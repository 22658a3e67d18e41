/*
 * Maps slider values to pixel x positions, leaving a thumb-radius inset at each side, and draws
 * the track and the selected span from that mapping. On each touch event it moves the thumb chosen
 * at ACTION_DOWN, keeps the min thumb at or below the max thumb, and notifies the listener.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider with two thumbs choosing a range between min and max; the listener hears
 * each thumb's new value as it is dragged.
 */
public class MaterialRangeSlider extends View {

    public interface RangeSliderListener {
        void onMinChanged(float value);

        void onMaxChanged(float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private boolean draggingMin;
    private RangeSliderListener listener;

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setSelectedRange(float selectedMin, float selectedMax) {
        this.selectedMin = clamp(selectedMin);
        this.selectedMax = clamp(selectedMax);
        invalidate();
    }

    public float getSelectedMin() {
        return selectedMin;
    }

    public float getSelectedMax() {
        return selectedMax;
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float radius() {
        return getHeight() / 4f;
    }

    /**
     * The radius inset keeps an end thumb fully inside the view; e.g. width 200 and height 40 give
     * r 10, so value 50 on 0..100 maps to 10 + 180*50/100 = 100. Math.max(1, ...) avoids dividing
     * by zero when max equals min.
     */
    private float toX(float value) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (value - min) / Math.max(1, max - min);
    }

    /**
     * Inverse of toX, clamped so touches in the margins or outside the view snap to an end value.
     */
    private float toValue(float x) {
        float r = radius();
        return clamp(min + (x - r) / Math.max(1, getWidth() - 2 * r) * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(Color.rgb(0x00, 0x96, 0x88));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, radius(), paint);
        canvas.drawCircle(toX(selectedMax), y, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearer thumb wins; on a tie the max thumb wins unless the touch is left of the
            // min thumb. E.g. with both at 50, a touch at 40 picks min and one at 60 picks max.
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                    || (value < selectedMin);
            // Keeps a parent such as a ScrollView from stealing the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // draggingMin changes only on ACTION_DOWN, so later events keep moving the same thumb.
        if (draggingMin) {
            selectedMin = Math.min(value, selectedMax);
            if (listener != null) listener.onMinChanged(selectedMin);
        } else {
            selectedMax = Math.max(value, selectedMin);
            if (listener != null) listener.onMaxChanged(selectedMax);
        }
        invalidate();
        return true;
    }
}
