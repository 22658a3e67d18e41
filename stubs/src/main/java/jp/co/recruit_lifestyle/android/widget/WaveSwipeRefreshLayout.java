// Stand-in for the wave swipe refresh layout: a FrameLayout whose downward pull, while its child is at the top, asks for a refresh.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WaveSwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private ProgressBar indicator;

    public WaveSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The colors are ignored in this stub, while the library paints its pull-down wave in the
     * given ARGB color.
     */
    public void setWaveARGBColor(int a, int r, int g, int b) {
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (indicator == null) {
            indicator = new ProgressBar(getContext());
            // A plain spinning ProgressBar stands in for the library's wave and drop indicator.
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
        }
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (!isEnabled() || refreshing || (child != null && child.canScrollVertically(-1))) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > getHeight() / 4f && !refreshing) {
            setRefreshing(true);
            if (listener != null) listener.onRefresh();
        }
        return true;
    }
}
