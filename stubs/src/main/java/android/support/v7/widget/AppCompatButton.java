// Stand-in for the Android support library's AppCompatButton, over android.widget.Button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatButton extends android.widget.Button {

    public AppCompatButton(Context context) {
        super(context);
    }

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
