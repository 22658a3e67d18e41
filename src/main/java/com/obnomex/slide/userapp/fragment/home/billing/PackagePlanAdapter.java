/*
 * Supplies two-column list rows for package plans, showing each plan's left and right column
 * fields, and reuses recycled rows through a view holder kept in the view tag. It also returns a
 * Filter that leaves the list as it is and gives a chosen item's left column text.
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
import com.obnomex.slide.userapp.model.PackagePlan;

import java.util.ArrayList;

public class PackagePlanAdapter extends BaseAdapter implements Filterable {
    /**
     * Replaced by the constructor's list, which is held by reference. A null list makes getCount
     * return 0 through the caught exception.
     */
    private ArrayList<PackagePlan> plans = new ArrayList<>();
    private Activity context;

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    public PackagePlanAdapter(Activity context, ArrayList<PackagePlan> plansList) {
        this.context = context;
        this.plans = plansList;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = plans.size();
        }
        catch (Exception e) {

        }
        return count;
    }

    public PackagePlan getPlan(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    public static class PackagePlanViewHolder {
        TextView leftText, rightText;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PackagePlanViewHolder holder;
        PackagePlan plan = getPlan(position);
        if(view==null)
        {
            holder= new PackagePlanViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.slide_cell_packageplanadapter, viewGroup, false);

            holder.leftText = (TextView) view.findViewById(R.id.tvLeftSide);
            holder.rightText = (TextView) view.findViewById(R.id.tvRightSide);

            view.setTag(holder);
        }
        else
            holder=(PackagePlanViewHolder) view.getTag();

        holder.leftText.setText(plan.getColumnFieldLeft());
        holder.rightText.setText(plan.getColumnFieldRight());
        return view;
    }

    private Filter serviceFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object value) {
            // Gives the text a filtering widget uses for a selected item; any object other than a
            // PackagePlan throws ClassCastException in the cast.
            return leftColumn(value);
        }

        public String leftColumn(Object object) {
            return ((PackagePlan) object).getColumnFieldLeft();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Returns empty results, with count 0 and null values, for any constraint and never
            // touches plans.
            FilterResults results = new FilterResults();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering and only redraws rows from the same
            // unchanged list.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return serviceFilter;
    }
}
