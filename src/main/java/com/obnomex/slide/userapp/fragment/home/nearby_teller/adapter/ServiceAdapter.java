/*
 * Lists a teller's services below one fixed header row: position 0 is the header and positions 1
 * to n map to services 0 to n-1. getCount adds the header only when there is at least one service.
 * getItemViewType and getViewTypeCount keep header rows and service rows in separate recycling
 * pools. getView fills each service row with a label chosen from two string resources, the
 * currency code, the minimum fee and the percentage fee.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.nearbyteller.Service;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private Context context;

    private List<Service> services;

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    public ServiceAdapter(Context context,List<Service> services){
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so not even the header is shown; three services give
        // 4 rows.
        return services == null || services.size() == 0 ? 0 : services.size() + 1;
    }

    public Service getService(int position){
        // Shifts by one to skip the header, so position 1 returns the first service; position 0
        // has no service.
        return services.get(position -1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With two view types the list view only hands type-1 rows a recycled service row, so a
        // convertView here always carries a ViewHolder tag.
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(getItemViewType(position) == 0){
            // The header is inflated anew on every call and convertView is ignored, since it has
            // no per-position content.
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.teller_detail_service_header,null);
        }else if(getItemViewType(position) == 1){

            ViewHolder holder;

            if(convertView == null){

                convertView = LayoutInflater.from(context).inflate(AppResources.Layout.teller_detail_service_item,null);

                holder = new ViewHolder();

                holder.serviceName = (TextView) convertView.findViewById(AppResources.Id.tv_service);
                holder.currency = (TextView) convertView.findViewById(AppResources.Id.tv_currency);
                holder.minFee = (TextView) convertView.findViewById(AppResources.Id.tv_minfee);
                holder.fee = (TextView) convertView.findViewById(AppResources.Id.tv_fee);

                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Service service = getService(position);

            // Any service name containing the lowercase substring "top" gets the Top_up string and
            // every other name gets Cash_out; the match is case-sensitive, so "Topup" is labelled
            // Cash_out.
            holder.serviceName.setText(service.getService().contains("top") ? context.getResources().getString(AppResources.StringRes.Top_up)
                    : context.getResources().getString(AppResources.StringRes.Cash_out));
            holder.currency.setText(service.getCountry_currency_code());
            holder.minFee.setText(service.getMin_fee());
            // The percentage is shown as given with a "%" appended, so 1.5 displays as "1.5%".
            holder.fee.setText(service.getPercentage_fee() + "%");
        }

        return convertView;
    }


    class ViewHolder{
        TextView serviceName;
        TextView currency;
        TextView minFee;
        TextView fee;

    }
}
