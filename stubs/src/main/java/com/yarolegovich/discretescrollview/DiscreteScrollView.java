// Stand-in for DiscreteScrollView: a horizontal RecyclerView with a current item, changed by a(position).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> changedListeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private int current;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        changedListeners.add(listener);
    }

    /** Scrolls to the given item and makes it the current one. */
    @SuppressWarnings("unchecked")
    public void a(int position) {
        // Nothing scrolls here: listeners get one onScroll at full progress and the change at
        // once, unlike the library, which moves the layout and reports progress while scrolling.
        ViewHolder from = c(current), to = c(position);
        for (ScrollListener l : scrollListeners) l.onScroll(1f, current, position, from, to);
        current = position;
        for (int i = 0; transformer != null && i < getChildCount(); i++) transformer.transformItem(getChildAt(i), i == position);
        for (OnItemChangedListener l : changedListeners) l.onCurrentItemChanged(to, position);
    }
}
