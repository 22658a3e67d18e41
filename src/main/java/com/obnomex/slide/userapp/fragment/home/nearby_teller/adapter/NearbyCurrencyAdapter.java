/*
 * Backs a drop-down of wallet balances, showing each balance's country currency code on its row.
 * When a row is picked, the attached Filter turns it back into that code for the text field. The
 * caller's list is kept as given and is never filtered, so every balance in it stays listed.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.ewalletbalance.Result;

import java.util.List;

/**
 * The wallet's currencies as a drop-down; a picked row puts its country currency code in the
 * field.
 */
public class NearbyCurrencyAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The caller's list itself, read on each getCount and getView; it may be null.
     */
    private List<Result> balances;

    /**
     * Only convertResultToString shapes what the field shows; the other two methods leave the rows
     * as they are.
     */
    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Anything other than a Result puts empty text in the field.
            return resultValue instanceof Result ? ((Result) resultValue).getCountryCurrencyCode() : "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The results are empty, so typing narrows nothing and the whole list stays offered.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public NearbyCurrencyAdapter(Context context, List<Result> balances) {
        this.context = context;
        this.balances = balances;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the drop-down shows no rows.
        return balances == null ? 0 : balances.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    public Result getResult(int position) {
        // Expects a position from 0 to getCount() - 1 on a non-null list.
        return balances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when no recycled row is offered. The text is set on every
            // call, because a recycled row still shows its old code.
            convertView = LayoutInflater.from(context).inflate(R.layout.slide_cell_currencyadapter, parent, false);
        }
        ((TextView) convertView.findViewById(AppResources.Id.tvText)).setText(getResult(position).getCountryCurrencyCode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
