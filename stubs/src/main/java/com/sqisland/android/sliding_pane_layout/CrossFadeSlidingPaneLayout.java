// Stand-in for the sliding pane layout library's CrossFadeSlidingPaneLayout: the pane behind fades in as the panel slides.
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;

public class CrossFadeSlidingPaneLayout extends SlidingPaneLayout {

    public CrossFadeSlidingPaneLayout(Context context) {
        super(context);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSlide(float offset) {
        super.onSlide(offset);
        if (getChildCount() > 1) getChildAt(0).setAlpha(offset);
    }
}
