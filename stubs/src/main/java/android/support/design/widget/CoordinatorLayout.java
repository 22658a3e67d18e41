// Stand-in for the Android support library's CoordinatorLayout, over android.widget.FrameLayout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends android.widget.FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
