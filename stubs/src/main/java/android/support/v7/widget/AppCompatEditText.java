// Stand-in for the Android support library's AppCompatEditText, over android.widget.EditText.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain EditText with no AppCompat tinting, unlike the library's class.
 */
public class AppCompatEditText extends android.widget.EditText {

    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
