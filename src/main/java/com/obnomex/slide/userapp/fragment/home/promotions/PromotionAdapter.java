/*
 * Binds promotion Result objects to rows of the layout passed in, reusing row views through a
 * PromotionViewHolder stored as the view tag. Every row shows discount, promo code and expiry.
 * Only the promotion_item layout also has a description and a country, so those views are looked
 * up and filled only under that same layout check. The list passed in is kept as the same object,
 * so its owner can add items and call notifyDataSetChanged.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.promotion.Result;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter{


    private Activity activity;
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private List<Result> promotions = new ArrayList<>();
    private int layoutRes;

    public  PromotionAdapter(Activity activity,List<Result> promotions, int layoutRes){
        this.activity = activity;
        this.promotions = promotions;
        this.layoutRes = layoutRes;
    }
    @Override
    public int getCount() {
        return promotions.size();
    }

    public Result getPromotion(int position){
        return promotions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPromotion(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

        @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Result item = getPromotion(position);
        PromotionViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new PromotionViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(layoutRes, parent, false);
            viewHolder.discountText = (TextView)convertView.findViewById(AppResources.Id.tvDiscount);
            viewHolder.expiryText = (TextView)convertView.findViewById(AppResources.Id.tvExpire);
            viewHolder.promoCodeText = (TextView)convertView.findViewById(AppResources.Id.tvPromoCode);
            // For any other layout descriptionText and countryText stay null; the matching check
            // below keeps them from being used.
            if(layoutRes == AppResources.Layout.promotion_item){
                viewHolder.descriptionText = (TextView)convertView.findViewById(AppResources.Id.tvDes);
                viewHolder.countryText = (TextView)convertView.findViewById(AppResources.Id.tvCountry);
            }
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (PromotionViewHolder)convertView.getTag();
        }
        // promoCodeText gets the BebasNeue asset typeface on every bind, for fresh and recycled
        // rows alike.
        viewHolder.promoCodeText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "BebasNeue.otf"));
        if(layoutRes == AppResources.Layout.promotion_item){
            // Transaction type "merchant", in any case, picks the group-buy wording and anything
            // else the remittance wording; e.g. symbol "$" and amount 5 give enjoy_upto + " $5 " +
            // off_your_group_buy_deals.
            if(item.getPromoRewardInfo().getTransactionType().equalsIgnoreCase("merchant")){
                viewHolder.descriptionText.setText(activity.getString(AppResources.StringRes.enjoy_upto)+" "+item.getCurrencyInfo().getSymbol()+item.getPromoRewardInfo().getAmount()+" " +activity.getString(AppResources.StringRes.off_your_group_buy_deals));
            }else{
                viewHolder.descriptionText.setText(activity.getString(AppResources.StringRes.enjoy_upto)+" "+item.getCurrencyInfo().getSymbol()+item.getPromoRewardInfo().getAmount()+" " +activity.getString(AppResources.StringRes.off_your_remittance));
            }


            // A null country clears the country text.
            if(item.getCountry() != null){
                viewHolder.countryText.setText(item.getCountry().getName());
            }else{
                viewHolder.countryText.setText("");
            }
        }
        // Discount text is the currency symbol, the amount and the off string, e.g. "$5 " followed
        // by off.
        viewHolder.discountText.setText(item.getCurrencyInfo().getSymbol()+item.getPromoRewardInfo().getAmount()+" "+activity.getString(AppResources.StringRes.off));
        viewHolder.promoCodeText.setText(item.getPromoCodeInfo().getCode());
        try {
            // Expiry arrives as "yyyy-MM-dd" and is shown as "dd MMM yyyy"; a parse or format
            // failure is logged and the expiry text is cleared.
            viewHolder.expiryText.setText(activity.getString(AppResources.StringRes.expires_on)+" "+AppUtils.formatDate(AppUtils.parseDate(item.getExpiry_at(),"yyyy-MM-dd"),"dd MMM yyyy"));

        }catch (Exception e){
            e.printStackTrace();
            viewHolder.expiryText.setText("");
        }

        return convertView;
    }

    public static class PromotionViewHolder{
        TextView discountText, expiryText, promoCodeText, countryText, descriptionText;
    }
}
