// Stand-in for the sliding pane layout library's SlidingPaneLayout (shrunk name a_2), over FrameLayout:
// the last child slides right over the first; sliding it past half its width opens the pane.
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

    /** Panel slide listener: a(panel, offset) while sliding, a(panel) when opened, b(panel) when closed. */
    public interface e {
        void a(View panel, float slideOffset);

        void a(View panel);

        default void b(View panel) {
        }
    }

    private e listener;
    private float downX;
    private boolean open;

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(e listener) {
        this.listener = listener;
    }

    public void setSliderFadeColor(int color) {
    }

    private View panel() {
        return getChildAt(getChildCount() - 1);
    }

    protected void onSlide(float offset) {
        View panel = panel();
        if (panel == null) return;
        panel.setTranslationX(offset * getWidth());
        if (listener != null) listener.a(panel, offset);
    }

    /** Opens the pane. */
    public boolean b() {
        onSlide(1f);
        open = true;
        if (listener != null) listener.a(panel() != null ? panel() : this);
        return true;
    }

    /** Closes the pane. */
    public boolean c() {
        onSlide(0f);
        open = false;
        if (listener != null) listener.b(panel() != null ? panel() : this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getWidth() == 0) return false;
        float offset = Math.max(0f, Math.min(1f, (ev.getX() - downX) / getWidth() + (open ? 1f : 0f)));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                onSlide(offset);
                return true;
            case MotionEvent.ACTION_UP:
                if (offset > 0.5f) b(); else c();
                return true;
        }
        return false;
    }
}
