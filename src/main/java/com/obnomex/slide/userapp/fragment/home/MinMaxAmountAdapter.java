/*
 * List adapter for amount strings, with a filter that keeps the amounts whose text contains the
 * current filterAmount. displayedItems supplies what getView and getItem show, and filteredItems
 * holds the raw strings at the same positions after a filter pass. Because of that,
 * getFilteredItem(position) gives the unformatted value behind a shown row. Before any pass both
 * lists come straight from the constructor arguments. The constraint passed to filter() is
 * ignored, so setFilterAmount is what changes the result.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;

import java.util.ArrayList;
import java.util.List;

public class MinMaxAmountAdapter extends BaseAdapter implements Filterable {
    private ArrayList<String> displayedItems;
    private ArrayList<String> allItems;
    private ArrayList<String> filteredItems;
    private Activity activity;
    /**
     * Starts at 0, so a pass before setFilterAmount matches on the text "0.0".
     */
    private double filterAmount = 0;

    public static class ViewHolder {
        TextView text;
    }

    public void setFilterAmount(double filterAmount){
        this.filterAmount = filterAmount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the displayed, formatted string; getFilteredItem gives the raw amount.
        return getDisplayText(position);
    }

    private Result currencyResult;

    public MinMaxAmountAdapter(Activity activity, ArrayList<String> allFeePackages, ArrayList<String> filteredFeePackages, Result currencyResult) {
        this.activity = activity;
        this.displayedItems = new ArrayList<String>();
        this.filteredItems = new ArrayList<String>();
        this.allItems = allFeePackages;
        this.filteredItems = allFeePackages;

        this.displayedItems = filteredFeePackages;
        this.currencyResult = currencyResult;
    }

    public int getCount() {
        try {
            // A null displayedItems throws here and is reported as zero rows.
            return displayedItems.size();
        } catch (Exception exception) {
            return 0;
        }
    }

    public String getDisplayText(int position) {
        return displayedItems.get(position);
    }

    public String getFilteredItem(int position) {
        return filteredItems.get(position);
    }

    public long getItemId(int position) {
        // Every row gets the same id, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates once per recycled view and keeps the TextView in the tag, so later calls skip
        // the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(AppResources.Layout.slide_cell_minmaxamountadapter, parent, false);
            holder.text = (TextView) convertView.findViewById(AppResources.Id.tvText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(displayedItems.get(position));

        return convertView;
    }

    private Filter amountFilter = new Filter() {

        // Runs on a Filter worker thread and reads allItems and filterAmount from there;
        // publishResults applies the result on the UI thread.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // String.valueOf turns 250 into "250.0"; an item is kept when its text contains that,
            // so "250.00" passes while "2500" and "300.00" do not.
            String amountText = String.valueOf(filterAmount);
            FilterResults results = new FilterResults();

            final List<String> tempList = allItems;
            int count = tempList.size();
            final ArrayList<String> objFilterItemsDisplay = new ArrayList<String>(count);
            final ArrayList<String> objFilterItemsRaw = new ArrayList<String>(count);

            for (int i = 0; i < count; i++) {
                String amount = tempList.get(i);
                try {
                    if (amount.contains(amountText) || amountText.compareTo("") == 0) {
                        // Formatted with currencyResult's language code and its currency code,
                        // passed twice; a null currencyResult also throws here, which drops every
                        // entry.
                        objFilterItemsDisplay.add(AppUtils.formatCurrency(currencyResult.getLanguageCode(),currencyResult.getCurrencyCode(),currencyResult.getCurrencyCode(), Double.parseDouble(amount)));
                        objFilterItemsRaw.add(amount);
                    }
                } catch (Exception e) {
                    // entries that cannot be parsed as amounts are skipped
                }
            }
            // Both lists travel in one array, so publishResults swaps them together and display
            // and raw entries stay index-aligned.
            results.values = new Object[]{objFilterItemsDisplay, objFilterItemsRaw};
            results.count = objFilterItemsDisplay.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Object[] values = (Object[]) results.values;
            // Replaces both lists rather than copying into them, then redraws the rows.
            displayedItems = (ArrayList<String>) values[0];
            filteredItems = (ArrayList<String>) values[1];
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return amountFilter;
    }
}
