/*
 * Builds one tab view per adapter page in a stretched horizontal strip and keeps tab selection in
 * step with a ViewPager. setViewPager() does the work: it unhooks the previous pager, rebuilds the
 * tabs, selects the current page and registers a listener that selects tabs and forwards each
 * event to the listener set through setOnPageChangeListener. Tab options must be set before
 * setViewPager(), since tabs are built only there; later adapter changes show only after it is
 * called again.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs, one per page of a ViewPager: a tab click shows its page, a page change selects its tab. */
public class SmartTabLayout extends HorizontalScrollView {

    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private final LinearLayout strip;
    private ViewPager viewPager;
    private ViewPager.f userListener;
    private ViewPager.f pageListener;
    private TabProvider tabProvider;
    private boolean allCaps = true;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs share the full width instead of wrapping their
        // content.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabProvider provider) {
        this.tabProvider = provider;
    }

    public void setTabViewTextAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setOnPageChangeListener(ViewPager.f listener) {
        this.userListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public View getTabAt(int position) {
        return strip.getChildAt(position);
    }

    public void setViewPager(ViewPager pager) {
        // Remove the old listener so a previous pager stops selecting tabs here.
        if (viewPager != null && pageListener != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        strip.removeAllViews();
        // With no pager or adapter, the strip stays empty and no listener is registered.
        if (pager == null || pager.getAdapter() == null) return;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabProvider != null) {
                tab = tabProvider.createTabView(strip, i, adapter);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setAllCaps(allCaps);
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share: with three pages, each tab
            // gets a third of the strip.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(pageListener = new ViewPager.f() {
            @Override
            public void a(int position, float offset, int offsetPixels) {
                // Forwarded only; the tab strip does not move with scroll offsets.
                if (userListener != null) userListener.a(position, offset, offsetPixels);
            }

            @Override
            public void b(int position) {
                // Select the tab before forwarding, so the user's listener sees the new tab
                // already selected.
                select(position);
                if (userListener != null) userListener.b(position);
            }

            @Override
            public void a(int state) {
                if (userListener != null) userListener.a(state);
            }
        });
    }

    private void select(int position) {
        // Exactly one tab ends up selected for an in-range position; an out-of-range position
        // clears them all.
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == position);
    }
}
