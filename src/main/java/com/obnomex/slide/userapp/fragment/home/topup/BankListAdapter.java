/*
 * Backs a ListView with SortableItems, shows a letter header on the first row of each sort-key
 * letter, and filters rows by a case-insensitive substring of their value. On its first run,
 * BankFilter captures the unfiltered list in allItems and always filters from that copy.
 * publishResults swaps in the result list and redraws. findSectionPosition is also used from
 * outside to scroll to a letter.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter implements Filterable {
    /**
     * Holds the list currently displayed. It starts as the caller's own list object, and the
     * filter replaces it.
     */
    private ArrayList<SortableItem> items = null;
    private Context context;
    private BankFilter filter;
    /**
     * Holds the unfiltered source, captured from items the first time the filter runs and reused
     * for every later query.
     */
    private ArrayList<SortableItem> allItems;

    public BankListAdapter(Context context, ArrayList<SortableItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    static final class ViewHolder {
        TextView titleView;
        TextView catalogView;
    }

    @Override
    public int getCount() {
        try {
            // A null items, for example after a filter with a null prefix, yields an empty list
            // instead of an exception.
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.slide_bank_list_cell, null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.catalogView = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            SortableItem contactBean = items.get(position);
            // A row shows its header only if it is the first row whose key starts with the same
            // character. With keys A, A, B, headers appear on rows 0 and 2. findSectionPosition
            // upper-cases the keys it scans but sectionCharAt does not, so keys must already be
            // upper case to match.
            int section = sectionCharAt(position);
            if (position == findSectionPosition(section)) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(contactBean.getSortKey());
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }

            holder.titleView.setText(items.get(position).getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every query.
        if (filter == null) {
            filter = new BankFilter();
        }
        return filter;
    }

    public int sectionCharAt(int position) {
        return items.get(position).getSortKey() != null ? (int) items.get(position).getSortKey().charAt(0) : 0;
    }

    public int findSectionPosition(int myChar) {
        try {
            // Uses a linear scan that returns the first match. It returns -1 when nothing matches,
            // or when a null or empty key is reached first, because the exception ends the scan.
            for (int i = 0; i < getCount(); i++) {
                String fruit = items.get(i).getSortKey();
                char firstChar = fruit.toUpperCase().charAt(0);
                if (firstChar == myChar) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private class BankFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();
            ArrayList<SortableItem> newlist = new ArrayList<>();
            // The first call stores the current list as the source; later calls filter from it,
            // not from the last result.
            if (allItems == null) allItems = items;
            // A null prefix leaves values null. An empty prefix matches every item, since every
            // string contains "".
            if (prefix != null) {
                if (allItems != null && allItems.size() > 0) {
                    for (int i = 0; i < allItems.size(); i++) {
                        try {
                            SortableItem item = allItems.get(i);
                            // The match is a case-insensitive substring: "ank" keeps "Bank A" and
                            // drops "Credit Union".
                            if (item.getValue().toLowerCase().contains(prefix.toString().toLowerCase())) {
                                newlist.add(item);
                            }
                        } catch (Exception e) {
                            // items that cannot be matched are skipped
                        }

                    }
                }
                filterResults.values = newlist;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The displayed list becomes the result object; allItems stays the source for the next
            // query.
            items = (ArrayList<SortableItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
