package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A fast-scroll strip laid over a list's right edge: dragging it jumps the list to the row its
 * Scrollable gives for that height and shows the row's label in a box while the finger is down.
 */
public class QuickScroll extends View {
    private ListView list;
    private Scrollable scrollable;
    private String label;
    private float touchY;
    private int fixedChars = 1;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        box.setColor(0xCC333333);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
    }

    /** type and style pick the look of the indicator; this strip draws one look for all. */
    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.list = list;
        this.scrollable = scrollable;
    }

    /** The indicator is as wide as this many characters. */
    public void setFixedSize(int chars) {
        this.fixedChars = Math.max(1, chars);
    }

    public void setTextSize(int unit, float size) {
        text.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            label = null;
        } else {
            int count = list.getAdapter().getCount();
            touchY = Math.max(0, Math.min(event.getY(), getHeight()));
            int position = Math.min(count - 1, (int) (touchY / Math.max(1, getHeight()) * count));
            list.setSelection(scrollable.getScrollPosition(position, count));
            label = scrollable.getIndicatorForPosition(position, count);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (label == null || label.isEmpty()) return;
        float side = text.measureText("W") * fixedChars + text.getTextSize() / 2;
        float cx = getWidth() / 2f, cy = Math.max(side / 2, Math.min(touchY, getHeight() - side / 2));
        canvas.drawRoundRect(new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2), side / 8, side / 8, box);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
