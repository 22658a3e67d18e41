// Stand-in for BadgeView: a small rounded TextView laid over a target view.
package com.badge.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Badges start hidden until show(). The target constructor puts a FrameLayout where the target
 * was, at its index and with its layout params, holding target and badge at top right;
 * setBadgePosition works only inside such a FrameLayout.
 */
public class BadgeView extends TextView {
    private static final int[] GRAVITY = {0, Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END, Gravity.CENTER};

    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(100);
        background.setColor(0xffff0000);
        setBackground(background);
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setVisibility(GONE);
    }

    /** A badge over target: the target is wrapped in a FrameLayout that also holds the badge. */
    public BadgeView(Context context, View target) {
        this(context, (AttributeSet) null);
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout box = new FrameLayout(context);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(box, index, params);
        }
        box.addView(target);
        box.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, GRAVITY[2]));
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams && position > 0 && position < GRAVITY.length) {
            ((FrameLayout.LayoutParams) params).gravity = GRAVITY[position];
            setLayoutParams(params);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
