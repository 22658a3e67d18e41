/*
 * Backs a list view with a plain list of strings. It inflates one text row per item and reuses
 * rows through a ViewHolder stored as the view tag.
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

import com.obnomex.slide.userapp.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private ArrayList<String> items = new ArrayList<>();

    public StringListAdapter(Activity a, ArrayList<String> list) {
        activity = a;
        // Keeps the caller's list reference, so later changes to that list show after
        // notifyDataSetChanged.
        items = list;
    }

    @Override
    public int getCount() {
        // Returns 0 when items is null, instead of throwing.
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
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String current = getItemAt(i);
        ViewHolder holder;

        // With no recycled view, a row is inflated and its text view is cached in the tag; a
        // recycled row reuses that tag.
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

    // filtering leaves the items unchanged
    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Casts the result back to String; a value that is not a String throws
            // ClassCastException.
            return asString(resultValue);
        }

        public String asString(Object object) {
            return (String) object;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Returns an empty result for every constraint, so publishResults has no values to
            // apply and only refreshes observers.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public static class ViewHolder {
        /**
         * The row's text view, looked up once when the row is inflated.
         */
        TextView nameView;
    }
}
