/*
 * Supplies list rows for found tellers, each showing a star rating from the teller's rate, the
 * name, the distance in metres and a rounded profile photo. The list passed to the constructor is
 * kept by reference, so getCount and getTeller read whatever it holds when the list view asks, and
 * getItem simply delegates to getTeller. getView inflates the row layout only when no recycled
 * view is given. It caches the child views in a ViewHolder stored as the view's tag, then fills
 * them for the requested position.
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
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;
import pasca.common.lib.helper.ImageLoader2;

import java.text.DecimalFormat;
import java.util.List;

public class FoundTellersAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<FindTellerAcceptReques.FindTeller> tellers;

    @Override
    public Object getItem(int position) {
        return getTeller(position);
    }

    public FoundTellersAdapter(Context context, List<FindTellerAcceptReques.FindTeller> tellers) {

        this.context = context;

        this.tellers = tellers;

    }

    @Override
    public int getCount() {
        return tellers == null || tellers.size() == 0 ? 0 : tellers.size();
    }

    /**
     * Reads straight from the shared list by index, with no offset; getItem and getView both go
     * through here.
     */
    public FindTellerAcceptReques.FindTeller getTeller(int position) {
        return tellers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.item_found_tellers, null);
            holder.ratingBar = (RatingBar) convertView.findViewById(AppResources.Id.ratingbar);
            holder.name = (TextView) convertView.findViewById(AppResources.Id.txt_name);
            holder.nameRight = (TextView) convertView.findViewById(AppResources.Id.txt_name_right);
            holder.meter = (TextView) convertView.findViewById(AppResources.Id.txt_meter);
            holder.time = (TextView) convertView.findViewById(AppResources.Id.txt_time);
            holder.photo = (ImageView) convertView.findViewById(AppResources.Id.user_photo);
            // The meter and right-hand name views are hidden once, at inflation; nothing later
            // makes them visible, so recycled rows keep them hidden as well.
            holder.meter.setVisibility(View.GONE);
            holder.nameRight.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindTellerAcceptReques.FindTeller teller = getTeller(position);
        holder.ratingBar.setStar(Integer.valueOf(teller.getRate()));
        // Set on every bind, not only at inflation, so a recycled row's bar is also left
        // non-clickable.
        holder.ratingBar.setmClickable(false);
        holder.name.setText(teller.getName());
        // The distance is scaled by 1000 and formatted with at least one integer digit and exactly
        // two decimals, then given an "m" suffix; a distance of 0.2534 shows as "253.40m" and 0.0
        // as "0.00m".
        holder.time.setText(new DecimalFormat("#0.00").format(Double.valueOf(teller.getDistance()) * 1000) + "m");


        ProfileImageUrl profile_image_url = teller.getProfile_image_url();

        // Any exception here, such as a null profile image url, shows the default avatar and the
        // row is still returned.
        try {
            ImageLoader2.loadRoundedImage(context, profile_image_url.getUrl().getO(), holder.photo, AppResources.DrawableRes.slide_image_avatar);
        } catch (Exception ex) {
            holder.photo.setImageResource(AppResources.DrawableRes.slide_image_avatar);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated; recycled
     * rows get it back from the view tag.
     */
    class ViewHolder {
        RatingBar ratingBar;
        TextView name;
        TextView nameRight;
        TextView meter;
        TextView time;
        ImageView photo;

        ViewHolder() {
        }
    }
}
