/*
 * Shows a list of payment detail rows, each a left text and a right text taken from a PaymentList
 * entry and shown in one inflated layout. Rows with a non-zero colour draw both texts in that
 * colour, and getItemViewType keeps them apart from uncoloured rows, so the list reuses a view
 * only for a row of the same kind. Lookups and binding catch exceptions, so a null list or a bad
 * position gives a count of 0 or a null item instead of throwing.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.PaymentList;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PaymentList> paymentItems = new ArrayList<PaymentList>();

    public PaymentListAdapter(Activity activity, ArrayList<PaymentList> paymentList) {
        this.activity = activity;
        this.paymentItems = paymentList;

    }

    @Override
    public int getCount() {
        int total;
        try {
            total = paymentItems.size();
        } catch (Exception e) {
            total = 0;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        return getPaymentAt(position);
    }

    /**
     * Returns null for a position outside the list or when the list is null, because the exception
     * is swallowed.
     */
    public PaymentList getPaymentAt(int position) {
        PaymentList payment = null;
        try {
            payment = paymentItems.get(position);
        } catch (Exception e) {
        }
        return payment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        try {
            if (paymentItems.get(position).getColor() == 0) {
                itemViewType = 0;
            } else {
                itemViewType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemViewType = 0;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry may be null; the binding below is wrapped in a try, so that case is logged and
        // the view is returned without new text.
        PaymentList paymentItem = getPaymentAt(position);
        PaymentItemHolder holder;
        if (convertView == null) {
            holder = new PaymentItemHolder();

            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                convertView = vi.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction,
                        parent, false);
                holder.leftSideText = convertView.findViewById(AppResources.Id.tvLeftSide);
                holder.rightSideText = convertView.findViewById(AppResources.Id.tvRightSide);

                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder = (PaymentItemHolder) convertView.getTag();
        }
        try {
            holder.leftSideText.setText(paymentItem.getDetailLeftSide());
            holder.rightSideText.setText(paymentItem.getDetailRightSide());
            // A colour of 0 leaves both texts in whatever colour the view already has.
            if (paymentItem.getColor() != 0) {
                holder.leftSideText.setTextColor(paymentItem.getColor());
                holder.rightSideText.setTextColor(paymentItem.getColor());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class PaymentItemHolder {
        public TextView leftSideText;
        public TextView rightSideText;

    }
}
