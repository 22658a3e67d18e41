/*
 * Builds the rows of a list of payment and receipt entries, picking one of several row layouts for
 * each entry from its numeric type. getItemViewType turns an entry's type into a view type.
 * getView inflates the matching layout only when no recycled view is supplied, caches its child
 * views in a ViewHolder stored as the view's tag, and then fills those cached views from the entry
 * on every call. Because rows are recycled, binding restores the layout's default colors or
 * background when an entry asks for no custom ones. Failures during lookup, inflation and binding
 * are caught and printed rather than thrown.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.PaymentList;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter{
    private Activity activity;

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list are what the adapter reads.
     */
    private ArrayList<PaymentList> items = new ArrayList<>();

    public PaymentListAdapter(Activity hostActivity, ArrayList<PaymentList> paymentItems) {
        activity = hostActivity;
        items = paymentItems;
    }

    @Override
    public int getCount() {
        // If the list is null, size() throws, the exception is swallowed and the count stays 0, so
        // the list shows no rows.
        int count = 0;
        try{
            count = items.size();
        }catch(Exception e){

        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return this.getPaymentList(position);
    }
    /**
     * Returns null instead of throwing when the list is null or the position is out of range, so
     * callers must be ready for a null entry.
     */
    public PaymentList getPaymentList(int position){
        PaymentList item = null;
        try{
            item = items.get(position);
        }catch(Exception e){

        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 to 12 map to the same number. Any other value, for example 13, leaves type at 0,
        // so that entry is drawn as a section row. A null entry also ends at 0, because the
        // NullPointerException is caught below. Each comparison calls getPaymentList again.
        int type = 0;
        try{
            if(this.getPaymentList(position).getType() == 0){
                type = 0;
            }else if(this.getPaymentList(position).getType() == 1){
                type = 1;
            }else if(this.getPaymentList(position).getType() == 2){
                type = 2;
            }else if(this.getPaymentList(position).getType() == 8){
                type = 8;
            }else if(this.getPaymentList(position).getType() == 3){
                type = 3;
            }else if(this.getPaymentList(position).getType() == 4){
                type = 4;
            }else if(this.getPaymentList(position).getType() == 5){
                type = 5;
            }else if(this.getPaymentList(position).getType() == 6){
                type = 6;
            }else if(this.getPaymentList(position).getType() == 7){
                type = 7;
            }else if(this.getPaymentList(position).getType() == 9){
                type = 9;
            }else if(this.getPaymentList(position).getType() == 10){
                type = 10;
            }else if(this.getPaymentList(position).getType() == 12){
                type = 12;
            }
            else if(this.getPaymentList(position).getType() == 11){
                type = 11;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every view type to be below this count, so 13 covers the types 0
        // through 12 that getItemViewType can return.
        return 13;
    }

    /**
     * Only the fields used by the row's own layout are filled. The others stay null, so binding
     * must use the same view type as inflation.
     */
    public class ViewHolder {
        public TextView sectionText;
        public TextView detailText;
        public TextView leftSideText;
        public TextView rightSideText;
        public TextView headerText;
        public TextView dateText;
        public TextView receiptText;
        public TextView centerBoldText;
        public TextView centerText;
        public TextView amountText,trxIdText,trxDateText;
        public LinearLayout sectionLayout;
        /**
         * The original background is kept as a constant state so that binding can build a fresh
         * copy after setBackgroundColor has replaced it on a recycled row.
         */
        public Drawable.ConstantState sectionBackgroundState;
        /**
         * These are captured at inflation so a recycled row can return to the layout's own text
         * colors after an entry has applied a custom color.
         */
        public ColorStateList leftDefaultColors, rightDefaultColors;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;

        // If this is null, the binding block below throws a NullPointerException, which is caught,
        // and the row is returned without new content.
        PaymentList payment = this.getPaymentList(position);

        // A view is inflated only when nothing is recycled. Otherwise the holder saved in the tag
        // is reused without calling findViewById again.
        if(vi == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try{
                if(this.getItemViewType(position) == 0){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);

                    holder.sectionText = (TextView) vi.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) vi.findViewById(AppResources.Id.LLSection);
                    Drawable sectionBackground = holder.sectionLayout.getBackground();
                    // This stays null when the layout has no background, and restoring then clears
                    // the background.
                    holder.sectionBackgroundState = sectionBackground != null ? sectionBackground.getConstantState() : null;
                }else if(this.getItemViewType(position) == 9){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_text_center_bold, parent, false);

                    holder.centerBoldText = (TextView) vi.findViewById(AppResources.Id.tvCenterBold);
                }else if(this.getItemViewType(position) == 10){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_text_center, parent, false);

                    holder.centerText = (TextView) vi.findViewById(AppResources.Id.tvCenter);
                }else if(this.getItemViewType(position) == 1){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_detail, parent, false);

                    holder.detailText = (TextView) vi.findViewById(AppResources.Id.tvRowDetail);
                }else if(this.getItemViewType(position) == 2){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction, parent, false);

                    holder.leftSideText = (TextView) vi.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSideText = (TextView) vi.findViewById(AppResources.Id.tvRightSide);
                }else if(this.getItemViewType(position) == 8){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_totalpayable, parent, false);

                    holder.leftSideText = (TextView) vi.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSideText = (TextView) vi.findViewById(AppResources.Id.tvRightSide);
                }else if(this.getItemViewType(position) == 3){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_arrow, parent, false);

                    holder.leftSideText = (TextView) vi.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSideText = (TextView) vi.findViewById(AppResources.Id.tvRightSide);
                }else if(this.getItemViewType(position) == 4){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_billpaymentadapter_header, parent, false);

                    holder.headerText = (TextView) vi.findViewById(AppResources.Id.tvHeader);
                    holder.dateText = (TextView) vi.findViewById(AppResources.Id.tvDate);
                }else if(this.getItemViewType(position) == 5){
                    // This layout has no views to bind, so the holder for type 5 stays empty.
                    vi = inflater.inflate(AppResources.Layout.slide_cell_billpaymentadapter_myslide_amount, parent, false);

                }else if(this.getItemViewType(position) == 6){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_space, parent, false);

                    holder.sectionText = (TextView) vi.findViewById(AppResources.Id.tvSection);
                }else if(this.getItemViewType(position) == 7){
                    vi = inflater.inflate(AppResources.Layout.slide_cell_billpaymentadapter_receipt, parent, false);

                    holder.receiptText = (TextView) vi.findViewById(AppResources.Id.tvReceipt);
                }else if (this.getItemViewType(position) == 11) {
                    vi = inflater.inflate(AppResources.Layout.slide_cell_receipt_header, parent, false);

                    holder.amountText = (TextView) vi.findViewById(AppResources.Id.tvAmount);
                    // The font is set only once, at inflation, and it stays on the view when the
                    // view is recycled.
                    new TypefaceHelper(activity).loadDefaultFont(holder.amountText);
                    holder.trxIdText = (TextView) vi.findViewById(AppResources.Id.tvTrxId);
                    holder.trxDateText = (TextView) vi.findViewById(AppResources.Id.tvTrxDate);
                }else if (this.getItemViewType(position) == 12) {
                    vi = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
                    holder.leftSideText = (TextView) vi.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSideText = (TextView) vi.findViewById(AppResources.Id.tvRightSide);
                }

                // Only types 2, 3, 8 and 12 set leftSideText, and each of them also sets
                // rightSideText, so reading the right side's colors is covered by the check on the
                // left side.
                if(holder.leftSideText != null){
                    holder.leftDefaultColors = holder.leftSideText.getTextColors();
                    holder.rightDefaultColors = holder.rightSideText.getTextColors();
                }
                // The tag lets later calls get this holder back from a recycled view.
                vi.setTag(holder);
            }catch(Exception e){
                e.printStackTrace();
            }

        } else{
            holder = (ViewHolder)vi.getTag();
        }

        // Binding chooses its branch with the same view type used for inflation, so each branch
        // touches only holder fields that its layout filled.
        try{
            if(this.getItemViewType(position) == 0){//section text
                holder.sectionText.setText(payment.getSection());
                // The background changes only when the flag is set; otherwise the layout's own
                // background is restored.
                if(payment.isNeedChangeBackground())
                    holder.sectionLayout.setBackgroundColor(payment.getColor());
                else
                    holder.sectionLayout.setBackgroundDrawable(holder.sectionBackgroundState != null ? holder.sectionBackgroundState.newDrawable() : null);
            }else if(this.getItemViewType(position) == 9){//center bold text
                // The center rows reuse the section string as their text.
                holder.centerBoldText.setText(payment.getSection());
            }else if(this.getItemViewType(position) == 10){//center text
                holder.centerText.setText(payment.getSection());
            }else if(this.getItemViewType(position) == 1){//detail text
                holder.detailText.setText(payment.getDetail());
            }else if(this.getItemViewType(position) == 2){//transaction 2 text
                holder.leftSideText.setText(payment.getDetailLeftSide());
                holder.rightSideText.setText(payment.getDetailRightSide());
                // The else branch restores the default color so that a recycled row colored by an
                // earlier entry does not keep that color. The right text's color is never changed
                // for this type.
                if(payment.isNeedChangeColorTextLeft()) { //custom color to left text
                    holder.leftSideText.setTextColor(payment.getColor());
                } else {
                    holder.leftSideText.setTextColor(holder.leftDefaultColors);
                }
            }else if(this.getItemViewType(position) == 8){//total payable 2 text + color
                holder.leftSideText.setText(payment.getDetailLeftSide());
                holder.rightSideText.setText(payment.getDetailRightSide());
                // Unlike type 2, this flag colors both sides with the same color. The else branch
                // puts back both default color sets.
                if(payment.isNeedChangeTextColor()){ //custom color to left & right text
                    holder.leftSideText.setTextColor(payment.getColor());
                    holder.rightSideText.setTextColor(payment.getColor());
                } else {
                    holder.leftSideText.setTextColor(holder.leftDefaultColors);
                    holder.rightSideText.setTextColor(holder.rightDefaultColors);
                }
            }else if(this.getItemViewType(position) == 3){//text with arrow 2 text
                // Arrow rows set only text, so their colors always come from the layout.
                holder.leftSideText.setText(payment.getDetailLeftSide());
                holder.rightSideText.setText(payment.getDetailRightSide());
            }else if(this.getItemViewType(position) == 4){//bill payment header text
                // The header row shows the entry's title and date.
                holder.headerText.setText(payment.getTitle());
                holder.dateText.setText(payment.getDate());
            }else if(this.getItemViewType(position) == 5){//myslide amount
                //do nothing
            }else if(this.getItemViewType(position) == 6){//space
                //do nothing
            }else if(this.getItemViewType(position) == 7){//payment receipt
                holder.receiptText.setText(payment.getReceipt());
            }else if(this.getItemViewType(position) == 11){//receipt header
                // Type 11 shows the entry's amount, transaction id and date in the cached receipt
                // header views.
                holder.amountText.setText(payment.getAmount());
                holder.trxIdText.setText(payment.getTrxid());
                holder.trxDateText.setText(payment.getDate());
            }else if (this.getItemViewType(position) == 12) {
                // Like the arrow row, type 12 sets only text, and its colors come from its own
                // layout.
                holder.leftSideText.setText(payment.getDetailLeftSide());
                holder.rightSideText.setText(payment.getDetailRightSide());
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // The view is returned even when binding failed, so that row shows whatever it held
        // before.
        return vi;
    }
}
