/*
 * Feeds a list view with strings, one text row per item, and narrows the visible rows by a
 * case-insensitive substring match when filtering is switched on. The list passed to the
 * constructor is kept as the source. The filter's background pass scans that source, and
 * publishResults swaps in the list that getCount, getView and the fast-scroll indicator all read.
 * Rows are inflated once and reused through a ViewHolder stored as the view tag.
 */
package com.obnomex.slide.userapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.userapp.R;

import java.util.ArrayList;

public class FilterableStringAdapter extends BaseAdapter implements Filterable, Scrollable {

    private Activity activity;
    /**
     * Source list that filtering always scans. The constructor points both this field and items at
     * the same caller-owned list, so the two are one object until a filter result is published.
     */
    private ArrayList<String> originalItems = new ArrayList<>();
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Off by default. While it is false, performFiltering returns empty results, and
     * publishResults keeps items as they are but still notifies observers.
     */
    private boolean filterEnabled = false;


    public FilterableStringAdapter(Activity a, ArrayList<String> list) {
        activity = a;
        items = list;
        originalItems = list;
    }

    public void setFilterEnabled(boolean isEnabled) {
        this.filterEnabled = isEnabled;
    }

    @Override
    public int getCount() {
        // Returns 0 instead of throwing when items is null, for example when a null list was
        // passed to the constructor.
        int result = 0;

        try {
            result = items.size();
        } catch (Exception ex) {
        }

        return result;
    }

    public String getItemAt(int idx) {
        return items.get(idx);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String current = getItemAt(i);
        ViewHolder holder;

        // A null view means no recycled row is available, so one is inflated and its text view is
        // cached in a ViewHolder tag; a recycled view reuses that tag.
        if (view == null) {
            holder = new ViewHolder();
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slide_cell_genericddadapter, viewGroup, false);

            holder.nameView = (TextView) view.findViewById(R.id.tvLeftSide);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameView.setText(current);
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return asString(resultValue);
        }

        public String asString(Object object) {
            return (String) object;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // The pattern and each item are lower-cased and trimmed before the contains test, so "
            // Ab " keeps "Cab" because "cab" contains "ab". An empty pattern keeps every item.
            String pattern = constraint.toString().toLowerCase().trim();
            if (filterEnabled) {
                ArrayList<String> holder = new ArrayList<String>(originalItems.size());
                for (String original : originalItems) {
                    if (original.toLowerCase().trim().contains(pattern)) {
                        holder.add(original);
                    }
                }
                filterResults.values = holder;
                filterResults.count = holder.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the displayed list with the filtered copy. originalItems stays intact, so a
            // wider pattern later brings rows back.
            if (filterEnabled)
                items = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    };

    public static class ViewHolder {
        TextView nameView;
    }

    @Override
    public String getIndicatorForPosition(int position, int max) {
        String letter = "";
        try {
            // The fast-scroll label is the first character of the item at that position; an empty
            // item or a bad position yields an empty label.
            letter = Character.toString(items.get(position).charAt(0));
        } catch (Exception ex) {
        }
        return letter;
    }

    @Override
    public int getScrollPosition(int position, int max) {
        // Scroll position maps one-to-one to the list position, and max is ignored.
        return position;
    }
}
