/*
 * Shows group-buy campaigns as product cards and lets a text constraint narrow them. getView binds
 * each Result's product and campaign into a cached ListingViewHolder: a sold-quantity progress
 * bar, prices formatted with the given currency, a percent-off badge and, for one language code, a
 * days-left label. Filtering searches sourceResults, which only setListing fills. publishResults
 * then swaps the shown results list, tells the BooleanCallback whether anything matched and
 * refreshes the list. The constructor's listing is shown, but it is searched only once setListing
 * is called.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.BooleanCallback;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.groupbuylisting.Campaign;
import com.obnomex.slide.userapp.model.groupbuylisting.GroupBuyListing;
import com.obnomex.slide.userapp.model.groupbuylisting.Product;
import com.obnomex.slide.userapp.model.groupbuylisting.Result;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class GroupBuyListingAdapter extends BaseAdapter implements Filterable {
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ResultFilter filter;
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private Activity activity;
    /**
     * sourceResults is what the filter searches; results is what getCount and getView read, and
     * publishResults replaces it with each filter outcome.
     */
    private ArrayList<Result> sourceResults;  //used by filter
    private ArrayList<Result> results;
    /**
     * Told after each filter run whether any rows remain. If it is null, the resulting exception
     * is swallowed.
     */
    private BooleanCallback listener;

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public void setListing(GroupBuyListing listing) {
        this.sourceResults = listing.getResult();
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }


    public GroupBuyListingAdapter(
            Activity activity,
            GroupBuyListing results,
            com.obnomex.slide.userapp.model.countrycurrency.Result currency) {
        this.activity = activity;
        this.results = results.getResult();
        this.currency = currency;

    }

    @Override
    public int getCount() {
        // Counts the results currently shown, which may be a filtered subset.
        return this.results.size();
    }

    public Result getResultAt(int position) {
        return this.results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product product = getResultAt(position).getProduct();
        Campaign campaign = getResultAt(position).getCampaign();

        ListingViewHolder holder;

        if (convertView == null) {
            holder = new ListingViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(AppResources.Layout.slide_cell_groupbuylistingadapter,
                    parent,
                    false);

            holder.progressBar = (StackedHorizontalProgressBar) convertView.findViewById(AppResources.Id.shpQuantity);
            holder.timeLeft = (TextView) convertView.findViewById(AppResources.Id.tvTimeLeft);
            holder.discount = (TextView) convertView.findViewById(AppResources.Id.tvDiscount);
            holder.discountLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDiscount);
            holder.productImage = (ImageView) convertView.findViewById(AppResources.Id.ivProduct);
            holder.bought = (TextView) convertView.findViewById(AppResources.Id.tvBought);
            holder.qtyLeft = (TextView) convertView.findViewById(AppResources.Id.tvQtyLeft);
            holder.name = (TextView) convertView.findViewById(AppResources.Id.tvName);
            holder.shortDesc = (TextView) convertView.findViewById(AppResources.Id.tvShortDesc);
            holder.usualPrice = (TextView) convertView.findViewById(AppResources.Id.tvUsualPrice);
            holder.sellingPrice = (TextView) convertView.findViewById(AppResources.Id.tvSellingPrice);
            convertView.setTag(holder);
        } else {
            holder = (ListingViewHolder) convertView.getTag();
        }

        // The labels start with a space so they read as suffixes after the numbers they follow.
        String bought = " " + activity.getString(AppResources.StringRes.bought);
        Spanned dateString = AppUtils.getRemainingTime(
                campaign.getValidFrom(),
                campaign.getValidTo());
        String left = " " + activity.getString(AppResources.StringRes.left);
        String timeLeft = "";

        // A time-left text is built only when the session language code equals "my", ignoring
        // case. It is the first character of the remaining-time string followed by the days-left
        // label, so a string starting with 3 gives "3 " plus that label. For any other language
        // timeLeft stays empty.
        if (SessionHelper.getInstance(activity).getLanguageCode().compareToIgnoreCase("my") == 0) {
            timeLeft = dateString.toString().substring(0, 1) + " " +
                    activity.getString(AppResources.StringRes.days_left);

            // Without unicode support, only bought and timeLeft are passed through
            // ViewHelper.encode.
            if (!SessionHelper.getInstance(activity).isUnicodeEnabled()) {
                bought = ViewHelper.getInstance(activity).encode(bought);
                timeLeft = ViewHelper.getInstance(activity).encode(timeLeft);
            }
        }

        // Quantities and prices arrive as strings and are parsed here. A parse failure or a null
        // field jumps to the catch, and the rest of the row keeps whatever it showed before.
        try {

            // Max and secondary progress both use the original quantity, so the secondary layer
            // spans the whole bar behind the sold amount.
            holder.progressBar.setMax(Integer.parseInt(campaign.getOriginalQty()));
            holder.progressBar.setProgress(Integer.parseInt(campaign.getQtySold()));
            holder.progressBar.setSecondaryProgress(Integer.parseInt(campaign.getOriginalQty()));

            // The sold count is made bold through HTML and is followed by the bought label.
            holder.bought.setText(Html.fromHtml("<b>" + campaign.getQtySold() + "</b>" + bought));

            holder.name.setText(product.getName());

            holder.qtyLeft.setText(campaign.getQtyLeft() + left);

            double discountedPrice = Double.parseDouble(campaign.getDiscountedPrice());
            double originalPrice = Double.parseDouble(product.getOriginalPrice());

            holder.sellingPrice.setText(AppUtils.formatCurrency(
                    currency.getLanguageCode(),
                    currency.getCountryCode(),
                    currency.getCurrencyCode(),
                    discountedPrice
            ));

            holder.shortDesc.setText(product.getShortDescription());
            holder.usualPrice.setText(AppUtils.formatCurrency(
                    currency.getLanguageCode(),
                    currency.getCountryCode(),
                    currency.getCurrencyCode(),
                    originalPrice
            ));

            // percentage saved against the original price
            int percent = 100;
            // Example: a discounted price of 75 against 100 gives 0.75, then 75, so percent is 25
            // and shows "25%". For 80 against 120 the result is 66.67, so 100 minus that is 33.33,
            // which the int cast truncates to 33.
            double pricePercent = (discountedPrice / originalPrice);
            pricePercent = pricePercent * 100;

            percent = (int) (percent - pricePercent);

            // Zero hides both the badge and the usual price. A saving under 1% also counts as
            // zero, since 99.5 against 100 gives 0.5, which truncates to 0.
            if (percent == 0) {
                holder.discountLayout.setVisibility(View.GONE);
                holder.usualPrice.setVisibility(View.GONE);
            } else {
                holder.discountLayout.setVisibility(View.VISIBLE);
                // The strike-through flag is OR-ed into the existing paint flags, so the other
                // flags are kept.
                holder.usualPrice.setPaintFlags(holder.usualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.discount.setText(percent + "%");
            }

            holder.timeLeft.setText(timeLeft);
            // The product image is loaded from the nested image URL through ImageLoader2.
            ImageLoader2.loadImage(activity, product.getImageUrl().getUrl().getS(), holder.productImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ResultFilter();
        }
        return filter;
    }

    /**
     * Filters against sourceResults and hands the matching list back to the adapter.
     */
    private class ResultFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults returnResult = new FilterResults();
            ArrayList<Result> filterList = new ArrayList<>();
            if (constraint != null) {

                // An unset or empty sourceResults yields an empty list, not null.
                if (sourceResults != null && sourceResults.size() > 0) {

                    for (int ctr = 0; ctr < sourceResults.size(); ctr++) {
                        try {

                            Product product = sourceResults.get(ctr).getProduct();
                            if (product.getName().toLowerCase().contains(
                                    constraint.toString().toLowerCase()) ||
                                    product.getShortDescription().contains(constraint.toString())) {
                                filterList.add(sourceResults.get(ctr));
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
                returnResult.values = filterList;
            }
            return returnResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread and makes the filter's list object the one that is shown.
            GroupBuyListingAdapter.this.results = (ArrayList<Result>) (results.values);

            try {
                // The listener gets true when matches remain and false when none do. Any exception
                // here is ignored, so the refresh below still happens.
                if (GroupBuyListingAdapter.this.results.size() > 0) {
                    listener.onChanged(true);
                } else {
                    listener.onChanged(false);
                }
            } catch (
                    Exception e
                    )

            {
                //ignore
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Static, so it holds no reference to the adapter. Its package-private fields are filled once
     * for each inflated row.
     */
    public static class ListingViewHolder {
        StackedHorizontalProgressBar progressBar;
        TextView timeLeft, discount;
        LinearLayout discountLayout;
        TextView bought;
        ImageView productImage;
        TextView name;
        TextView shortDesc, usualPrice, sellingPrice;
        TextView qtyLeft;

    }
}
