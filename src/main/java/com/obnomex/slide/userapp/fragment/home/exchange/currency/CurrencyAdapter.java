/*
 * Backs a filterable list of currency pairs, each row showing the source and target codes and a
 * formatted selling price. allItems holds the full list while items holds what is shown.
 * CurrencyFilter builds a new list from allItems and publishResults swaps it into items. Each
 * price is formatted with the country currency entry whose code matches the pair's target country
 * currency code, taken from the data SessionHelper gives the constructor once.
 */
package com.obnomex.slide.userapp.fragment.home.exchange.currency;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.moneyexchange.CurrencyList;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<CurrencyList.CurrencyListBean> items;
    private CountryCurrency countryCurrency;
    private List<CurrencyList.CurrencyListBean> allItems;
    private CurrencyFilter filter;

    public CurrencyAdapter(Context context, List<CurrencyList.CurrencyListBean> items) {
        this.context = context;
        // Both fields start as the same list; filtering later replaces items but never changes
        // allItems.
        this.items = items;
        this.allItems = items;
        countryCurrency = SessionHelper.getInstance(this.context).getCountryCurrency();
    }

    @Override
    public int getCount() {
        // A null items list makes the call throw, which is caught so the count falls back to 0.
        try {
            return items.size();
        } catch (Exception e) {
        }
        return 0;
    }

    public CurrencyList.CurrencyListBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the filter reorders or drops
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(AppResources.Layout.money_exchange_item_currency, parent, false);

            ViewHolder holder = new ViewHolder();

            // Casts the whole inflated view, so the item layout's root must be a TextView.
            holder.text = (TextView) view;

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        CurrencyList.CurrencyListBean item = getItemAt(position);

        Result requiredResult = null;

        // Last currency whose code matches the target currency
        for (Result result : countryCurrency.getResult()) {
            if (result.getCode().compareToIgnoreCase(item.getTo_country_currency_code()) == 0) {
                requiredResult = result;
            }
        }
        try {
            // Double.valueOf throws on a non-numeric price; the catch then leaves a recycled row
            // showing its previous text.
            holder.text.setText(item.getFrom_currency_code() + " → " + item.getTo_currency_code() + " " + AppUtils.formatAmount(requiredResult, Double.valueOf(item.getSelling_price())));
        } catch (Exception ignored){

        }

        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CurrencyFilter();
        }
        return filter;
    }

    class ViewHolder {
        TextView text;
    }

    class CurrencyFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults oReturn = new Filter.FilterResults();
            List<CurrencyList.CurrencyListBean> results = new ArrayList<>();

            // A null or empty query restores the full list.
            if (TextUtils.isEmpty(constraint)) {
                results = allItems;
            } else {
                // Two passes order the results: pairs whose source code contains the query come
                // first, then pairs matching only on the target code. For "sg", upper-cased to
                // "SG", SGD→USD is added in the first pass and USD→SGD in the second.
                for (CurrencyList.CurrencyListBean listResult : allItems) {
                    // Only the query is upper-cased, so stored codes match only if they are upper
                    // case too.
                    if (listResult.getFrom_currency_code().contains(constraint.toString().toUpperCase())) {
                        results.add(listResult);
                    }
                }
                for (CurrencyList.CurrencyListBean listResult : allItems) {
                    if (listResult.getTo_currency_code().contains(constraint.toString().toUpperCase())
                            && !listResult.getFrom_currency_code().contains(constraint.toString().toUpperCase())) {
                        results.add(listResult);
                    }
                }
            }

            oReturn.values = results;
            oReturn.count = results.size();
            return oReturn;

        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Replaces the shown list; allItems stays untouched, so later queries always filter
            // the full set.
            items = (List<CurrencyList.CurrencyListBean>) results.values;
            // An empty result invalidates the data set instead of only reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
