// Stand-in for the Android support library's CardView, over android.widget.FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CardView extends android.widget.FrameLayout {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
