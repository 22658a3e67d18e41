// Stand-in for MaterialRippleLayout: a FrameLayout that shows the framework's touch ripple over its child.
package com.balysv.materialripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * The theme's selectableItemBackground stands in for the library's own drawn ripple; with
 * rippleInAdapter set, a click walks up to the nearest AdapterView and fires its item click for
 * the row.
 */
public class MaterialRippleLayout extends FrameLayout {
    private boolean rippleInAdapter;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
        setClickable(true);
    }

    /** Whether a click is also passed to the AdapterView holding this layout, as an item click. */
    public void setRippleInAdapter(boolean rippleInAdapter) {
        this.rippleInAdapter = rippleInAdapter;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (rippleInAdapter) {
            View row = this;
            for (ViewParent p = getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
                if (p instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p;
                    int position = list.getPositionForView(row);
                    return list.performItemClick(row, position, list.getItemIdAtPosition(position)) || handled;
                }
            }
        }
        return handled;
    }
}
