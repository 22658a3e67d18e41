package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView as tall as all its items, for lists inside a ScrollView.
 */
public class ExpandedRecyclerView extends RecyclerView {

    public ExpandedRecyclerView(Context context) {
        super(context);
    }

    public ExpandedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
