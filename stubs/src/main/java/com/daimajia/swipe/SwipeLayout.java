// Stand-in for AndroidSwipeLayout's SwipeLayout: a FrameLayout whose top child slides aside to uncover the one below.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only horizontal edges exist here; the library also has Top and Bottom.
     */
    public enum DragEdge { Left, Right }

    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int slop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge edge = DragEdge.Left;
    private View bottom;
    private boolean swipeEnabled = true, dragging, open;
    private float downX, startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void addDrag(DragEdge edge, View bottomView) {
        // A second call replaces the first edge and view, unlike the library, which keeps one
        // bottom view for each edge.
        this.edge = edge;
        bottom = bottomView;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled && open) {
            open = false;
            move(0);
        }
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int span() {
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void move(float offset) {
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.setTranslationX(offset);
        if (bottom != null && showMode == ShowMode.PullOut) {
            bottom.setTranslationX(edge == DragEdge.Left ? offset - span() : offset + span());
        }
        for (SwipeListener l : listeners) l.onUpdate(this, (int) offset, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = getSurfaceView().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > slop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            for (SwipeListener l : listeners) {
                if (open) l.onStartClose(this);
                else l.onStartOpen(this);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float offset = startOffset + ev.getX() - downX;
        offset = edge == DragEdge.Left ? Math.max(0, Math.min(span(), offset)) : Math.min(0, Math.max(-span(), offset));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            move(offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Both velocities are always zero, unlike the library, which reports the real fling
            // speed; here only the half-span test below decides open or closed.
            for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
            open = Math.abs(offset) > span() / 2f;
            // The surface jumps straight to its end offset, unlike the library, which slides it
            // there in an animation.
            move(open ? (edge == DragEdge.Left ? span() : -span()) : 0);
            for (SwipeListener l : listeners) {
                if (open) l.onOpen(this);
                else l.onClose(this);
            }
        }
        return true;
    }
}
