/*
 * Adapts a list of country-currency results for a list or dropdown. Each row shows a flag image
 * and either the upper-cased currency code alone or the capitalised country name with the code in
 * brackets. Rows reuse inflated views through a ViewHolder stored in the view's tag. The filter
 * never narrows the items: it returns empty results and only refreshes the view, while turning a
 * selected item back into its text.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.countrycurrency.Result;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class CountryCurrencyAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<Result> items;
    /**
     * Defaults to true, so only the code is shown until setShowCodeOnly(false) is called.
     */
    private boolean showCodeOnly = true;

    public CountryCurrencyAdapter(Context context, ArrayList<Result> items) {
        this.context = context;
        this.items = items;
    }

    public void setShowCodeOnly(boolean showCodeOnly) {
        this.showCodeOnly = showCodeOnly;
    }

    @Override
    public Object getItem(int position) {
        return getCurrency(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Result getCurrency(int i) {
        return items.get(i);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Result currency = getCurrency(position);

        // The flag URL stays null when the currency or any link in the getter chain is missing;
        // the exception is logged and the row still renders.
        String imageUrl = null;
        try {
            if (currency != null)
                imageUrl = currency.getFlagImageUrl().getUrl().getO();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewHolder holder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(AppResources.Layout.row_country_currency, viewGroup, false);
            holder = new ViewHolder();
            holder.countryName = (TextView) view.findViewById(AppResources.Id.country_name);
            holder.flagImage = (ImageView) view.findViewById(AppResources.Id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Example: code "usd" shows as "USD". With showCodeOnly false and country "japan", the
        // text becomes "Japan (USD)". If the name is null or empty, capitalizeFirst throws and
        // only "(USD)" is shown.
        if (showCodeOnly)
            holder.countryName.setText(currency.getCurrencyCode().toUpperCase());
        else {
            try {
                holder.countryName.setText(
                        capitalizeFirst(currency.getCountryName()) + " (" + currency.getCurrencyCode().toUpperCase() + ")");
            } catch (Exception e) {
                holder.countryName.setText(
                        "(" + currency.getCurrencyCode().toUpperCase() + ")");
            }
        }
        ImageLoader2.loadImage(context, imageUrl, holder.flagImage);
        return view;
    }

    /**
     * Upper-cases only the first character; s must be non-null and non-empty, since charAt(0)
     * throws otherwise, which the caller catches.
     */
    private String capitalizeFirst(String s) {
        char c = Character.toUpperCase(s.charAt(0));

        return c + s.substring(1);
    }

    private class ViewHolder {
        public TextView countryName;
        public ImageView flagImage;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * A single filter instance is returned every time; filtering never narrows items, because
     * performFiltering returns empty results and publishResults only calls notifyDataSetChanged.
     */
    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return extractValue(resultValue);
        }

        // Returns the upper-cased currency code for a Result, the value for a Value, and "" for
        // anything else, or when reading the value throws.
        public String extractValue(Object resultValue) {
            String text = "";
            try {
                if (resultValue instanceof Result) {
                    text = ((Result) resultValue).getCurrencyCode().toUpperCase();
                } else {
                    Value r = (Value) resultValue;
                    text = r.getValue();
                }
            } catch (Exception e) {
            }

            return text;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            notifyDataSetChanged();
        }

    };
}
