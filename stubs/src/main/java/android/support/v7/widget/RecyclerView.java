// Stand-in for the Android support library's RecyclerView: a LinearLayout holding one bound item view per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is recycled or scrolled in this stub: every item gets its own child view at once, and
 * the layout manager only sets the orientation.
 */
public class RecyclerView extends LinearLayout {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void a(RecyclerView recyclerView) {
        }

        /**
         * Rebinds every item at once, where the library waits for the next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (view != null) view.bind();
        }

        public final void d() {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
    }

    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).view = this;
            setOrientation(((LinearLayoutManager) layout).orientation);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.view = this;
            adapter.a(this);
            bind();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ViewHolder c(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    void bind() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                if (i < holders.size()) {
                    removeViewAt(i);
                    holders.set(i, holder);
                } else {
                    holders.add(holder);
                }
                addView(holder.itemView, i);
            }
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            removeViewAt(holders.size());
        }
    }
}
