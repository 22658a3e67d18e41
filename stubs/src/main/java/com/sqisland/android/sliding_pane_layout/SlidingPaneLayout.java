// Stand-in for the sliding pane layout library's SlidingPaneLayout under its full name.
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * closePane always returns true, even with no pane to slide, unlike the library's.
 */
public class SlidingPaneLayout extends a_2 {

    public interface PanelSlideListener extends a_2.e {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        default void onPanelClosed(View panel) {
        }

        default void a(View panel, float slideOffset) {
            onPanelSlide(panel, slideOffset);
        }

        default void a(View panel) {
            onPanelOpened(panel);
        }

        default void b(View panel) {
            onPanelClosed(panel);
        }
    }

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean closePane() {
        return c();
    }
}
