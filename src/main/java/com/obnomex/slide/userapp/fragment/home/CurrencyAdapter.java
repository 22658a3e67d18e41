/*
 * Lists currency codes from a CountryCurrency's result list, one code per row, for any adapter
 * view that takes a Filter, such as an auto-complete field. Most reads go through try blocks that
 * fall back to 0, null or an empty string when the data is missing or an index is out of range;
 * getView reads the list directly. The filter does not narrow the list: it returns empty results
 * and just refreshes the rows, and it turns a picked item into its currency code.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;

public class CurrencyAdapter extends BaseAdapter implements Filterable {

    private CountryCurrency countryCurrency;
    private Activity activity;

    /**
     * performFiltering returns empty FilterResults and publishResults only calls
     * notifyDataSetChanged, so every constraint leaves the full list shown.
     */
    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return toCurrencyCode(resultValue);
        }

        // Gives the currency code of a Result; any other object, or any failure, gives an empty
        // string.
        public String toCurrencyCode(Object resultValue) {
            String currencyCode = "";

            try {
                currencyCode = ((Result)resultValue).getCurrencyCode();
            } catch (Exception e) {

            }

            return currencyCode;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            CurrencyAdapter.this.notifyDataSetChanged();
        }
    };

    public CurrencyAdapter(Activity activity, CountryCurrency countryCurrency) {
        this.activity = activity;
        this.countryCurrency = countryCurrency;
    }

    @Override
    public int getCount() {

        int i = 0;

        // Any failure, such as a null countryCurrency or result list, counts as zero rows.
        try {
            i = countryCurrency.getResult().size();
        } catch (Exception e) {

        }

        return i;
    }


    @Override
    public Object getItem(int position) {

        return getResultAt(position);
    }

    public Result getResultAt(int position) {

        Result result = null;

        // Returns null instead of throwing for a bad position or missing data, e.g. position 5 in
        // a 3-item list.
        try {
            result = countryCurrency.getResult().get(position);
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // New rows are inflated once and tagged with a ViewHolder; recycled rows reuse it and skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.slide_cell_currencyadapter, parent, false);

            viewHolder.label = ((TextView)convertView.findViewById(R.id.tvText));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Unlike getResultAt, this indexes the list directly, so position must be below getCount.
        Result result = countryCurrency.getResult().get(position);

        viewHolder.label.setText(result.getCurrencyCode());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public static class ViewHolder {
        TextView label;
    }
}
