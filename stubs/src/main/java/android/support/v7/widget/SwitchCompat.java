// Stand-in for the Android support library's SwitchCompat, over android.widget.Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchCompat extends android.widget.Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
