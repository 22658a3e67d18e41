// Stand-in for ExpandableLayout's ExpandableLinearLayout: the LinearLayout that holds a row's expandable part.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class a_2 extends LinearLayout {

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
