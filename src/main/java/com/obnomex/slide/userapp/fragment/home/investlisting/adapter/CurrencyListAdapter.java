/*
 * Backs a list of numeric strings, showing each one as a currency amount, with optional text
 * filtering and a fast-scroll indicator. allItems and displayItems start as the same list passed
 * in. The filter builds a new list of matches from allItems and, when filtering is on, swaps it in
 * as displayItems, so row count, row views and the indicator all read the filtered list.
 * setCurrency chooses the currency that every row is formatted with.
 */
package com.obnomex.slide.userapp.fragment.home.investlisting.adapter;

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
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;

import java.util.ArrayList;

public class CurrencyListAdapter extends BaseAdapter implements Filterable, Scrollable {

    private Activity activity;
    private ArrayList<String> allItems = new ArrayList<>();
    private ArrayList<String> displayItems = new ArrayList<>();

    private Result currency;

    /**
     * When false, performFiltering returns empty results and publishResults leaves displayItems
     * unchanged, only notifying the list.
     */
    private boolean filterEnabled = false;


    public CurrencyListAdapter(Activity activity, ArrayList<String> currencies) {
        this.activity = activity;
        // Both fields refer to the list passed in; filtering never edits it and only reassigns
        // displayItems to a new list.
        this.displayItems = currencies;
        this.allItems = currencies;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    @Override
    public int getCount() {
        // Returns 0 instead of throwing when displayItems is null.
        int i = 0;
        try {
            i = displayItems.size();
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        return getStringAt(position);
    }

    public String getStringAt(int index) {
        return displayItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        View vi = convertView;
        String item = getStringAt(position);
        ItemViewHolder holder = null;
        if (convertView == null) {

            holder = new ItemViewHolder();

            vi = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    AppResources.Layout.slide_cell_genericddadapter, parent, false);

            holder.textView = (TextView) vi.findViewById(AppResources.Id.tvLeftSide);

            vi.setTag(holder);
        } else {
            holder = (ItemViewHolder) vi.getTag();
        }

        // Each item must parse as a double, for example "12.5"; it is rounded and then formatted
        // with the current currency, or a NumberFormatException is thrown.
        holder.textView.setText(AppUtils.formatCurrency(currency, AppUtils.roundAmount(Double.parseDouble(item))));
        return vi;

    }

    @Override
    public String getIndicatorForPosition(int position, int currentScrollState) {
        String output = "";

        try {
            // The indicator is taken from displayItems. It is the first character of
            // the raw string, or "" when the string is empty or the position is out of range.
            String item = displayItems.get(position);
            output = Character.toString(item.charAt(0));
        } catch (Exception ex) {
        }

        return output;
    }

    @Override
    public int getScrollPosition(int position, int currentScrollState) {
        // Scroll positions map one to one onto list positions.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            // The constraint is lower-cased and trimmed, and items are matched by substring, so "
            // 12 " matches both "1200" and "512.0". A null constraint would throw here.
            String filterText = constraint.toString().toLowerCase().trim();




            if (filterEnabled) {

                // Filtering always starts from the full list, so both a narrower and a wider query
                // give the right result.
                ArrayList<String> candidates = allItems;

                int count = candidates.size();
                final ArrayList<String> matches = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String item = candidates.get(i);

                    String normalizedItem = item.toLowerCase().trim();

                    if (normalizedItem.contains(filterText)) {
                        matches.add(item);
                    }
                }

                // When nothing matches, this is an empty list, so the list shows no rows.
                filterResults.values = matches;
                filterResults.count = matches.size();

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            if (filterEnabled) {
                displayItems = (ArrayList<String>) results.values;
            }
            notifyDataSetChanged();
        }
    };

    public static class ItemViewHolder {

        TextView textView;
    }

}
