// Stand-in for TwoWayView: a horizontal AdapterView showing every item of its ListAdapter in a row.
package org.lucasr.twowayview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class TwoWayView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // Every item gets a fresh view here, with no recycling and no scrolling, while
            // TwoWayView builds only the visible items and reuses scrapped views.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public View getSelectedView() {
        // This is always null in this stub, while TwoWayView returns the selected child when it is
        // on screen.
        return null;
    }

    /**
     * Ignored in this stub, while TwoWayView moves its selection and scrolls to the position.
     */
    @Override
    public void setSelection(int position) {
    }
}
