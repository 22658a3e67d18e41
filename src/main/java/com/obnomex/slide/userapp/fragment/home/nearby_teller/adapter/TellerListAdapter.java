/*
 * Shows the tellers who accepted a request, one row each with star rating, name, distance and
 * photo, and hands out the teller at a position for the caller. Each field that the server may
 * send badly is parsed inside its own try block. A bad rating therefore falls back to zero stars,
 * a bad distance to empty text and a bad photo to the avatar, and the row is still shown.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.nearbyteller.FindTellerAcceptReques;
import pasca.common.lib.helper.ImageLoader2;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The tellers who accepted a request, one row each with rating, name and distance; the user picks
 * one of them.
 */
public class TellerListAdapter extends BaseAdapter {

    private Context context;
    private List<FindTellerAcceptReques.FindTeller> tellers;

    public TellerListAdapter(Context context, List<FindTellerAcceptReques.FindTeller> tellers) {
        this.context = context;
        this.tellers = tellers;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return tellers == null ? 0 : tellers.size();
    }

    @Override
    public Object getItem(int position) {
        return getTeller(position);
    }

    public FindTellerAcceptReques.FindTeller getTeller(int position) {
        return tellers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.item_found_tellers, parent, false);
            // These two views are hidden once, at inflation. Recycled rows keep them hidden,
            // because nothing here shows them again.
            convertView.findViewById(AppResources.Id.txt_name_right).setVisibility(View.GONE);
            convertView.findViewById(AppResources.Id.txt_time).setVisibility(View.GONE);
        }
        FindTellerAcceptReques.FindTeller teller = getTeller(position);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(AppResources.Id.ratingbar);
        try {
            // The rate must be whole-number text: "4" gives four stars, while "4.5", null or other
            // text throws and drops to zero below.
            ratingBar.setStar(Integer.valueOf(teller.getRate()));
        } catch (Exception e) {
            ratingBar.setStar(0);
        }
        // The stars are for display only and do not react to taps.
        ratingBar.setmClickable(false);
        ((TextView) convertView.findViewById(AppResources.Id.txt_name)).setText(teller.getName());
        TextView meter = (TextView) convertView.findViewById(AppResources.Id.txt_meter);
        try {
            // The distance is multiplied by 1000 and given two decimals, so "0.1234" shows as
            // "123.40m". The pattern uses the device locale's symbols, so the decimal mark may be
            // a comma. Null or non-numeric text leaves the field empty.
            meter.setText(new DecimalFormat("#0.00").format(Double.valueOf(teller.getDistance()) * 1000) + "m");
        } catch (Exception e) {
            meter.setText("");
        }
        try {
            // A null at any step of the image URL chain, or a failed load, falls to the default
            // avatar below.
            ImageLoader2.loadRoundedImage(context, teller.getProfile_image_url().getUrl().getO(),
                    (ImageView) convertView.findViewById(AppResources.Id.user_photo), AppResources.DrawableRes.slide_image_avatar);
        } catch (Exception e) {
            ((ImageView) convertView.findViewById(AppResources.Id.user_photo)).setImageResource(AppResources.DrawableRes.slide_image_avatar);
        }
        return convertView;
    }
}
