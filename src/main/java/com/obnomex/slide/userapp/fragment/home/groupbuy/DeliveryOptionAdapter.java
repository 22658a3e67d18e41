/*
 * Lists delivery modes in an adapter view, one row per mode, showing its name, average delivery
 * time, a fee label and a tick on the chosen row. Callers set the order total, free-delivery
 * threshold and selected position, then refresh. On every bind, getView reads those fields to
 * choose between the free label and the per-item fee, which it formats in the given country's
 * currency.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.deliverymode.DeliveryModeList;
import com.obnomex.slide.userapp.model.deliverymode.Result;

import java.util.ArrayList;

public class DeliveryOptionAdapter extends BaseAdapter {

    private ArrayList<Result> deliveryModes;

    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;

    private Activity activity;

    /**
     * Compared with orderTotal in getView. Both start at 0.0, so if neither is set, 0.0 > 0.0 is
     * false and the per-item fee decides the label.
     */
    Double freeDeliveryThreshold = 0.0;

    Double orderTotal = 0.0;

    /**
     * -1 means no row is selected, so every tick stays invisible.
     */
    private int selectedPosition = -1;

    @Override
    public Object getItem(int position) {
        return getDeliveryMode(position);
    }

    public Double getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }

    public void setFreeDeliveryThreshold(Double freeDeliveryThreshold) {
        this.freeDeliveryThreshold = freeDeliveryThreshold;
    }

    /**
     * The list returned by getResult must be an ArrayList at runtime or this cast fails. The
     * adapter keeps that list, and getCount and getDeliveryMode read it directly.
     */
    public DeliveryOptionAdapter(Activity activity, DeliveryModeList deliveryModes, com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.activity = activity;
        this.deliveryModes = (ArrayList<Result>) deliveryModes.getResult();
        this.countryCurrency = countryCurrency;
    }

    public void setOrderTotal(Double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return deliveryModes.size();
    }

    public Result getDeliveryMode(int index) {
        return deliveryModes.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        final Result result = getDeliveryMode(position);

        // Rows are recycled. A new row is inflated and its child views are cached in a ViewHolder
        // stored as its tag; a reused row takes its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_cell_purchaseoptionsadapter, parent, false);

            holder.optionNameView = (TextView) convertView.findViewById(R.id.tvDeliveryOption);
            holder.feeView = (TextView) convertView.findViewById(R.id.tvDeliveryFee);
            holder.infoView = (TextView) convertView.findViewById(R.id.tvInfo);
            holder.tickIcon = (ImageView) convertView.findViewById(R.id.ivTick);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            holder.optionNameView.setText(result.getName());

            // Visibility is set on every bind, since a recycled row may still show the tick from
            // its earlier position.
            if(selectedPosition != -1) {
                if(position == selectedPosition) {
                    holder.tickIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tickIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tickIcon.setVisibility(View.INVISIBLE);
            }

            // Clears any fee left by a recycled row. If parsing the fee fails below, this label
            // stays empty, while the name, tick and time are already set.
            holder.feeView.setText("");
            holder.infoView.setText(result.getAvgDeliveryTime());
            // The comparison is strictly greater. With a threshold of 50.0, a total of 60.0 shows
            // the free label whatever the fee, while 50.0 falls through to the fee check.
            if(orderTotal > freeDeliveryThreshold) {
                holder.feeView.setText(R.string.FREE_);
                holder.infoView.setText(result.getAvgDeliveryTime());
            } else if(Double.parseDouble(result.getFeePerItem()) <= 0) {
                holder.feeView.setText(R.string.FREE_);
                holder.infoView.setText(result.getAvgDeliveryTime());
            } else {
                // A fee of "2.5" shows as the currency-formatted 2.5 inside parentheses after a
                // plus sign, built from the chosen country's language, country and currency codes.
                holder.feeView.setText("(+" + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), Double.parseDouble(result.getFeePerItem())) + ")");
                holder.infoView.setText(result.getAvgDeliveryTime());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    public static class ViewHolder {
        TextView optionNameView, feeView, infoView;
        ImageView tickIcon;
    }
}
