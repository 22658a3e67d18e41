/*
 * A list view that stops its parent ScrollView from intercepting touches when a finger goes down
 * on the list, and lets the parent intercept again once the gesture moves or is cancelled.
 * setParentView must be called before any touch reaches the list, because every intercept check
 * calls into the parent.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * For Vertical Scroll view
 */

public class ListViewInScrollView extends ListView implements ListViewParentScrollview.ParentScrollListener {

    private ScrollView parentScrollView;

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){

        // Comparing getAction directly matches only the single-pointer codes; other actions leave
        // the parent's state unchanged.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag){
        // The flag is inverted because the parent call takes a disallow flag: passing true here
        // lets the parent scroll.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }
}
