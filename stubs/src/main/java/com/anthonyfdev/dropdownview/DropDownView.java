// Stand-in for DropDownView: a header that shows or hides the view below it when tapped.
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Header taps switch the expanded frame between VISIBLE and GONE at once; expandDropDown and
 * collapseDropDown set the state and notify the listener even when nothing changes.
 */
public class DropDownView extends LinearLayout {

    public interface DropDownListener {
        void onExpandDropDown();

        void onCollapseDropDown();
    }

    private final FrameLayout header, expanded;
    private DropDownListener listener;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new FrameLayout(context);
        expanded = new FrameLayout(context);
        expanded.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(expanded, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded.getVisibility() == VISIBLE) collapseDropDown();
                else expandDropDown();
            }
        });
    }

    public void setHeaderView(View view) {
        header.removeAllViews();
        header.addView(view);
    }

    public void setExpandedView(View view) {
        expanded.removeAllViews();
        expanded.addView(view);
    }

    public void setDropDownListener(DropDownListener listener) {
        this.listener = listener;
    }

    public void expandDropDown() {
        expanded.setVisibility(VISIBLE);
        if (listener != null) listener.onExpandDropDown();
    }

    public void collapseDropDown() {
        expanded.setVisibility(GONE);
        if (listener != null) listener.onCollapseDropDown();
    }
}
