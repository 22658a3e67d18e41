/*
 * Decides for each touch whether the scroll view may take over the gesture. When a registered list
 * is shown and the touch point falls inside the list's visible rectangle, interception is declined
 * so the list gets the events. Otherwise the ScrollView's usual logic runs.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves touches inside its registered list to the list.
 */
public class ListViewParentScrollview extends ScrollView {

    /** A list inside the ScrollView that scrolls by itself. */
    public interface ParentScrollListener {
        void setParentView(ScrollView scrollView);
    }

    private View listView;

    public ListViewParentScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null turns the exemption off, because onInterceptTouchEvent checks for null first.
     */
    public void setGetListViewPos(View listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listView != null && listView.isShown()) {
            Rect bounds = new Rect();
            listView.getGlobalVisibleRect(bounds);
            // Raw coordinates are used instead of view-local getX/getY, so the point is compared
            // in the same global frame as the rectangle.
            if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
