// Stand-in for AutoHideHeaderLayout, over FrameLayout: its header child is shown again on request.
package com.vcaen.androidautohideheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Nothing hides the header on scroll here, and get_bodyLayout returns the layout itself.
 */
public class AutoHideHeaderLayout extends FrameLayout {
    public AutoHideHeaderLayout(Context context) {
        super(context);
    }

    public AutoHideHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideHeaderLayout get_bodyLayout() {
        return this;
    }

    public void showHeader() {
        View header = getChildAt(getChildCount() - 1);
        if (header != null) {
            header.setTranslationY(0);
            header.setVisibility(VISIBLE);
        }
    }

    public void reset() {
        showHeader();
    }
}
