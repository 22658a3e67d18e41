/*
 * Lists country and currency entries as rows, each with a flag image and a label. Depending on
 * showCurrencyCode, the label is either the upper-cased currency code or the capitalised country
 * name followed by its upper-cased code. Row views are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.loan.LoanCountryCurrenyList;

import java.util.List;

import pasca.common.lib.helper.ImageLoader2;

public class CountryCurrencyAdapter extends BaseAdapter {
    private Context context;
    private List<LoanCountryCurrenyList.ResultBean> countries;
    /**
     * Defaults to currency-code labels; changing it affects only rows bound afterwards, so rows
     * already on screen keep their text until the list redraws.
     */
    private boolean showCurrencyCode = true;

    public CountryCurrencyAdapter(Context context, List<LoanCountryCurrenyList.ResultBean> array) {
        this.context = context;
        this.countries = array;
    }

    public void setShowCurrencyCode(boolean showCurrencyCode) {

        this.showCurrencyCode = showCurrencyCode;

    }

    @Override
    public int getCount() {
        return countries.size();
    }

    public LoanCountryCurrenyList.ResultBean getCountry(int pos) {
        return countries.get(pos);
    }

    @Override
    public Object getItem(int pos) {
        return getCountry(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;

        LoanCountryCurrenyList.ResultBean currency = getCountry(pos);
        String imageUrl = null;

        if (currency != null) {
            try {
                // If country_info is missing, the exception is printed and imageUrl stays null,
                // and null is what gets passed to the image loader below.
                imageUrl = currency.getCountry_info().getFlag_image_url();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (convertView == null) {


            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(AppResources.Layout.row_country_currency, parent, false);


            holder = new ViewHolder();
            holder.countryNameText = (TextView) convertView.findViewById(AppResources.Id.country_name);
            holder.flagImage = (ImageView) convertView.findViewById(AppResources.Id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (showCurrencyCode) {
            // For example, currency code "usd" is shown as "USD".
            holder.countryNameText.setText(currency.getCurrency_code().toUpperCase());
        } else {
            try {
                // For example, name "france" and code "fr" give "France (FR)"; if the country
                // info, the name or the code is missing, or the name is empty, the catch falls
                // back to the currency code alone, such as "(USD)".
                holder.countryNameText.setText(capitalizeFirst(currency.getCountry_info().getName()) +
                        " (" + currency.getCode().toUpperCase() + ")");
            } catch (Exception e) {
                holder.countryNameText.setText("(" + currency.getCurrency_code().toUpperCase() + ")");
            }
        }

        ImageLoader2.loadImage(context, imageUrl, holder.flagImage);


        return convertView;

    }

    private class ViewHolder {

        private TextView countryNameText;
        private ImageView flagImage;
    }

    /**
     * Upper-cases the first character only; an empty string throws ArrayIndexOutOfBoundsException,
     * which the try block in getView turns into the currency-code fallback.
     */
    private String capitalizeFirst(String text) {
        char[] chars = text.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

}
