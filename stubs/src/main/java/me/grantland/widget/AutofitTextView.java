// Stand-in for the autofit library's AutofitTextView: a TextView with an AutofitHelper.
package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutofitTextView extends TextView {
    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutofitHelper.create(this);
    }
}
