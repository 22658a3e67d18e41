/*
 * Feeds a ListView with name and value rows describing a loan organiser, each row with an optional
 * star rating. getView inflates a row only when no recycled view is handed in, keeps its three
 * child views in a ViewHolder stored as the view's tag, and on reuse takes them back from the tag.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.loan.myloan.AboutOrganiser;

import java.util.ArrayList;

public class LoanOrganiserAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AboutOrganiser> organisers;

    @Override
    public Object getItem(int position) {
        return getOrganiser(position);
    }

    public LoanOrganiserAdapter(Context context, ArrayList<AboutOrganiser> transactionArrayList) {
        this.context = context;
        this.organisers=transactionArrayList;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the catch turns that into zero rows, so the list shows
        // empty rather than failing.
        int result = 0;
        try {
            result = organisers.size();
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public AboutOrganiser getOrganiser(int position) {
        // No range check is made; a position outside the list throws IndexOutOfBoundsException, so
        // callers must stay below getCount.
        return organisers.get(position);
    }



    @Override
    public long getItemId(int position) {
        // The position is the id, so an id belongs to a place in the list, not to an organiser.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means a new row; otherwise the holder saved in its tag is reused and
        // the findViewById lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(AppResources.Layout.loan_about_organiser_item, parent, false);
            holder.tvName = (TextView) convertView.findViewById(AppResources.Id.tvName);
            holder.tvValue = (TextView) convertView.findViewById(AppResources.Id.tvValue);
            holder.ratingBar = (RatingBar) convertView.findViewById(AppResources.Id.ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AboutOrganiser organiser= getOrganiser(position);

        holder.tvName.setText(organiser.getName());
        holder.tvValue.setText(organiser.getValue());
        // Both branches set visibility because a recycled row may still carry the previous
        // organiser's state.
        if(organiser.isShowRatingBar()){
            holder.ratingBar. setVisibility(View.VISIBLE);
            holder.ratingBar.setStar(organiser.getRatbarNum());
        }else{
            holder.ratingBar. setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvName,tvValue;
        RatingBar ratingBar;
    }
}
