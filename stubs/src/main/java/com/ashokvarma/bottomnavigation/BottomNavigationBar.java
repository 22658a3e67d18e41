// Stand-in for BottomNavigation's BottomNavigationBar: a row of tabs, one selected, over a LinearLayout.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder-style setters only record items, colours and the first position; the tabs exist only
 * after a(), which rebuilds them from the items and selects firstSelected without notifying. Each
 * later select recolours every title, grey unless it is the chosen tab with an active colour, and
 * lets that tab's badge react. It then calls onTabReselected for the same position, or
 * onTabUnselected for the old one and onTabSelected for the new; positions outside the tabs are
 * ignored.
 */
public class BottomNavigationBar extends LinearLayout {

    /** OnTabSelectedListener */
    public interface a_2 {
        /** onTabSelected */
        void a(int position);

        /** onTabUnselected */
        void b(int position);

        /** onTabReselected */
        void c(int position);
    }

    private final List<c_2> items = new ArrayList<>();
    private final List<Integer> activeColors = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private a_2 listener;
    private int firstSelected, selected = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** setTabSelectedListener() */
    public BottomNavigationBar a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** setMode(): every mode here shows each tab's title. */
    public BottomNavigationBar a(int mode) {
        return this;
    }

    /** setBackgroundStyle(): the background stays one colour here. */
    public BottomNavigationBar b(int style) {
        return this;
    }

    public void setBgColorForce(int color) {
        setBackgroundColor(color);
    }

    /** addItem() */
    public BottomNavigationBar a(c_2 item) {
        items.add(item);
        activeColors.add(0);
        return this;
    }

    /** setActiveColor(): colour resource of the last added tab when selected. */
    public BottomNavigationBar c(int colorRes) {
        if (!activeColors.isEmpty()) activeColors.set(activeColors.size() - 1, colorRes);
        return this;
    }

    /** setFirstSelectedPosition() */
    public BottomNavigationBar d(int position) {
        firstSelected = position;
        return this;
    }

    /** initialise(): builds the tabs and selects the first one without telling the listener. */
    public void a() {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            c_2 item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconBox = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            iconBox.addView(icon);
            if (item.badge != null) {
                TextView badge = new TextView(getContext());
                badge.setTextSize(10);
                badge.setTextColor(0xffffffff);
                iconBox.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                item.badge.bind(badge);
            }
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(12);
            tab.addView(iconBox);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        selected = -1;
        if (firstSelected < items.size()) select(firstSelected, false);
    }

    /** selectTab() */
    public void f(int position) {
        select(position, true);
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= tabs.size()) return;
        int old = selected;
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            TextView title = (TextView) ((LinearLayout) tabs.get(i)).getChildAt(1);
            int colorRes = activeColors.get(i);
            if (i == position && colorRes != 0) title.setTextColor(getContext().getColor(colorRes));
            else title.setTextColor(0xff9e9e9e);
        }
        if (items.get(position).badge != null) items.get(position).badge.onSelected();
        if (!notify || listener == null) return;
        if (old == position) {
            listener.c(position);
        } else {
            if (old >= 0) listener.b(old);
            listener.a(position);
        }
    }
}
