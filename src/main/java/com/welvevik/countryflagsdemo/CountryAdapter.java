/*
 * Binds Country items to two row layouts: getView fills the main view and getDropDownView fills
 * each drop-down row. The displayMode fixed in the constructor decides which texts show. In the
 * main view, mode 3 shows the name, mode 4 the upper-cased ISO code and mode 5 the country code.
 * Drop-down rows hide the code in modes 1, 3 and 4 and turn white in modes 3 and 4. Both paths
 * cache child views in a ViewHolder stored as the row's tag, and every row gets the country's
 * flag.
 */
package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountryAdapter extends ArrayAdapter<Country> {

    private static class ViewHolder {
        public ImageView flagImage;
        public TextView countryNameView;
        public TextView countryCodeView;

        public LinearLayout rootLayout;


    }

    private LayoutInflater inflater;
    private int displayMode = 0;

    public CountryAdapter(Context context,int displayMode) {
        // The resource argument 0 goes unused because both view methods are overridden and inflate
        // their own layouts.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.displayMode=displayMode;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R2.Layout.item_country_drop, parent, false);

            holder = new ViewHolder();
            holder.flagImage = (ImageView) convertView.findViewById(R2.Id.image);
            holder.countryNameView = (TextView) convertView.findViewById(R2.Id.country_name);
            holder.countryCodeView = (TextView) convertView.findViewById(R2.Id.country_code);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R2.Id.LLRoot);


            // Visibility is set only when a row is inflated; recycled rows still match because
            // displayMode never changes after construction.
            if (displayMode == 1 || displayMode==3 || displayMode==4)
            {
                holder.countryCodeView.setVisibility(View.GONE);
            } else {
                holder.countryCodeView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Country country = getItem(position);
        if (country != null) {
            holder.countryNameView.setText(country.getName());

            if (displayMode == 3) {
                // Mode 3 leaves the code text unset, since that view was hidden at inflation.
                holder.rootLayout.setBackgroundColor(Color.WHITE);
            }
            else if (displayMode == 4) {
                holder.countryCodeView.setText(country.getCountryCode());
                holder.rootLayout.setBackgroundColor(Color.WHITE);

            }
            else {
                holder.countryCodeView.setText(country.getCountryCode());

            }


            holder.flagImage.setImageResource(country.getFlagResId());
        }

        return convertView;
    }

    @Override
    public View getView(int position,  View convertView,  ViewGroup parent) {
        Country country = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R2.Layout.item_country, null);

            holder = new ViewHolder();
            holder.countryNameView = (TextView) convertView.findViewById(R2.Id.country_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Modes other than 3, 4 and 5 set no text, so the name view keeps whatever the layout or a
        // recycled row left in it.
        if (displayMode == 3) // show name only
        {
            holder.countryNameView.setText(country.getName());
            holder.countryNameView.setVisibility(View.VISIBLE);
        }
        else if(displayMode == 4) // show code only
        {
            holder.countryNameView.setText(country.getIsoCode().toUpperCase());
            holder.countryNameView.setVisibility(View.VISIBLE);
        }
        else if(displayMode == 5) // show code only
        {
            holder.countryNameView.setText(country.getCountryCode());
            holder.countryNameView.setVisibility(View.VISIBLE);
        }

        // The image view is looked up on every call because this holder stores only the name view.
        ImageView imageView = (ImageView) convertView.findViewById(R2.Id.image);
        imageView.setImageResource(country.getFlagResId());
        return convertView;
    }
}
