/*
 * A ViewPager whose user swiping is off by default and can be turned on with setEnableSwipe.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {
    private boolean swipeEnabled = false;
    public NonSwipeableViewPager(final Context context) { super(context);
        swipeEnabled = false;
    }
    public NonSwipeableViewPager(final Context context, final AttributeSet attrs) { super(context, attrs);
        swipeEnabled = false;
    }
    public void setEnableSwipe(final boolean enableSwipe) { swipeEnabled = enableSwipe; }

    /**
     * While disabled, both handlers return false, so the pager neither intercepts nor consumes
     * touches and these stay with child views; pages can still be changed in code.
     */
    @Override public boolean onInterceptTouchEvent(final MotionEvent event) { return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override public boolean onTouchEvent(final MotionEvent event) { return swipeEnabled ? super.onTouchEvent(event) : false;
    }
}
