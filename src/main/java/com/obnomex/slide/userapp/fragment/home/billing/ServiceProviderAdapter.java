/*
 * Supplies list rows that show the name of each service provider, reusing recycled rows through a
 * view holder in the view tag. Its Filter leaves the list unchanged and turns a chosen provider
 * into its name.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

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
import com.obnomex.slide.userapp.model.ServiceProvider;

import java.util.ArrayList;

public class ServiceProviderAdapter extends BaseAdapter implements Filterable {
    /**
     * Has no default list. A null constructor argument gives a count of 0 through the caught
     * exception in getCount, so no rows are requested.
     */
    private ArrayList<ServiceProvider> providers;
    private Activity context;

    @Override
    public Object getItem(int position) {
        return getProvider(position);
    }

    public ServiceProviderAdapter(Activity context, ArrayList<ServiceProvider> providerList) {
        this.context = context;
        this.providers = providerList;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = providers.size();
        }
        catch (Exception e) {

        }
        return count;
    }

    public ServiceProvider getProvider(int position) {
        return providers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every provider has id 0.
        return 0;
    }

    public static class ServiceProviderViewHolder {
        TextView titleView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ServiceProviderViewHolder holder;
        // A new view is inflated only when none is recycled; a recycled one brings its holder in
        // its tag.
        if(view==null)
        {
            holder= new ServiceProviderViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.slide_cell_billtypeadapter, viewGroup, false);

            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            view.setTag(holder);
        }
        else
        {
            holder=(ServiceProviderViewHolder) view.getTag();
        }

        // Reads the list directly rather than through getProvider; both return the same element.
        holder.titleView.setText(providers.get(position).getName());

        return view;
    }

    private Filter serviceFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object value) {
            // Gives the text of a selected item; any value other than a ServiceProvider fails the
            // cast.
            return providerName(value);
        }

        public String providerName(Object object) {
            return ((ServiceProvider) object).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Returns empty results for every constraint.
            FilterResults results = new FilterResults();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Ignores the results and only tells attached views to redraw from providers.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return serviceFilter;
    }
}
