// Stand-in for the Android support library's TabLayout: a horizontal LinearLayout whose child views are its tabs.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {

    public interface b_2 {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    public final class e {
        final int position;

        e(int position) {
            this.position = position;
        }

        public int c() {
            return position;
        }

        public void e() {
            select(position);
        }
    }

    private int selected = -1;
    private b_2 listener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(indexOfChild(child));
            }
        });
        if (selected < 0) select(0);
    }

    public void setOnTabSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    /**
     * Builds a new tab object on every call, while the library returns the same stored tab for an
     * index, so tabs here cannot be compared by identity.
     */
    public e a(int index) {
        return index >= 0 && index < getChildCount() ? new e(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    private void select(int position) {
        int previous = selected;
        selected = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        if (listener == null) return;
        if (previous == position) {
            listener.c(new e(position));
        } else {
            if (previous >= 0) listener.b(new e(previous));
            listener.a(new e(position));
        }
    }
}
