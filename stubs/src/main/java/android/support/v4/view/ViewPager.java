// Stand-in for the Android support library's ViewPager: a FrameLayout that shows the page its adapter gives for the current item.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages cannot be swiped or scrolled in this stub: only setCurrentItem moves, and the current page
 * is shown while other children are GONE, unlike the library, which lays pages side by side.
 */
public class ViewPager extends FrameLayout {

    public interface f {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int position);

        void a(int state);
    }

    public interface OnPageChangeListener extends f {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        default void a(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        default void b(int position) {
            onPageSelected(position);
        }

        default void a(int state) {
            onPageScrollStateChanged(state);
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PagerAdapter adapter;
    private int current;
    private int offscreenPageLimit = 1;
    private final SparseArray<Object> items = new SparseArray<>();
    private final List<f> listeners = new ArrayList<>();
    private f listener;
    private PageTransformer transformer;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.viewPager = null;
            for (int i = 0; i < items.size(); i++) this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the move is instant; listeners get onPageSelected and then one
     * onPageScrolled with zero offset, not the stream of scroll callbacks the library sends.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (!changed) return;
        List<f> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        for (f l : all) {
            l.b(item);
            l.a(item, 0f, 0);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    public void addOnPageChangeListener(f listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(f listener) {
        listeners.remove(listener);
    }

    /**
     * reverseDrawingOrder is ignored here, though the library uses it to order drawing.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        populate();
    }

    public void a(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    void dataSetChanged() {
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        populate();
    }

    private void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = items.size() - 1; i >= 0; i--) {
            int p = items.keyAt(i);
            if (p >= count || Math.abs(p - current) > offscreenPageLimit) {
                adapter.destroyItem(this, p, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int p = Math.max(0, current - offscreenPageLimit); p <= Math.min(count - 1, current + offscreenPageLimit); p++) {
            if (items.get(p) == null) items.put(p, adapter.instantiateItem(this, p));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) show(getChildAt(i));
    }

    private void show(View child) {
        Object page = items.get(current);
        child.setVisibility(page != null && adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
        if (transformer == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) transformer.transformPage(child, items.keyAt(i) - current);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) show(child);
    }
}
