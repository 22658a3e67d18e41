// Stand-in for the date picker backport's DatePicker, over the framework's DatePicker.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
