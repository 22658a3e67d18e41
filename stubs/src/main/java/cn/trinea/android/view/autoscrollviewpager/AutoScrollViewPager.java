// Stand-in for AutoScrollViewPager: a ViewPager that turns to the next page every interval.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) setCurrentItem((getCurrentItem() + 1) % count, true);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Pages change without a scroll animation here, so there is no duration to scale. */
    public void setScrollDurationFactor(double factor) {
    }

    /** startAutoScroll() */
    public void f() {
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    /** stopAutoScroll() */
    public void g() {
        removeCallbacks(next);
    }
}
