// Stand-in for the Android support library's FloatingActionButton, over android.widget.ImageButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends android.widget.ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
