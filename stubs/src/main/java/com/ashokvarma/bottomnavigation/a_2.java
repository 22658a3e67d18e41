// Stand-in for BottomNavigation's TextBadgeItem: a count badge on a tab.
package com.ashokvarma.bottomnavigation;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Setters store state and, once bind attaches the tab's TextView, redraw it as a rounded shape
 * with the set colour and a white border; hideOnSelect hides it until f().
 */
public class a_2 {
    private CharSequence text;
    private int colorRes, borderWidth;
    private boolean hidden, hideOnSelect;
    private TextView view;

    /** setBorderWidth() */
    public a_2 b(int width) {
        borderWidth = width;
        return update();
    }

    /** setBackgroundColorResource() */
    public a_2 a(int colorRes) {
        this.colorRes = colorRes;
        return update();
    }

    /** setHideOnSelect() */
    public a_2 a(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        return this;
    }

    /** setText() */
    public a_2 a(CharSequence text) {
        this.text = text;
        return update();
    }

    /** hide() */
    public a_2 g() {
        hidden = true;
        return update();
    }

    /** show() */
    public a_2 f() {
        hidden = false;
        return update();
    }

    void bind(TextView view) {
        this.view = view;
        update();
    }

    void onSelected() {
        if (hideOnSelect) g();
    }

    private a_2 update() {
        if (view != null) {
            view.setText(text);
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(100);
            if (colorRes != 0) shape.setColor(view.getContext().getColor(colorRes));
            shape.setStroke(borderWidth, 0xffffffff);
            view.setBackground(shape);
        }
        return this;
    }
}
