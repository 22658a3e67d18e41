// Stand-in for the support library's AppCompatEditText under its shrunk name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class l extends AppCompatEditText {

    public l(Context context) {
        super(context);
    }

    public l(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
