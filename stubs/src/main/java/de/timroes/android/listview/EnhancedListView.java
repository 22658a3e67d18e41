// Stand-in for EnhancedListView: a ListView whose swipe-to-dismiss can be switched on and off (no item is dismissed without a callback).
package de.timroes.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    public enum UndoStyle { SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP }

    public enum SwipeDirection { BOTH, START, END }

    private boolean swipeEnabled;
    private UndoStyle undoStyle = UndoStyle.SINGLE_POPUP;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;

    public EnhancedListView(Context context) {
        super(context);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUndoStyle(UndoStyle undoStyle) {
        this.undoStyle = undoStyle;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        this.swipeDirection = direction;
    }

    /** Enables swipe to dismiss. */
    public EnhancedListView a() {
        swipeEnabled = true;
        return this;
    }

    /** Disables swipe to dismiss. */
    public EnhancedListView b() {
        swipeEnabled = false;
        return this;
    }

    /** Discards pending undos; none are kept here. */
    public void c() {
    }
}
