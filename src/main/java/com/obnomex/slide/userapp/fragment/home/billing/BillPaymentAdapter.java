/*
 * Supplies list rows for bill payments, each showing a payment's name and a logo loaded from its
 * image URL. Recycled row views are reused through a view holder kept in the view's tag, so
 * inflation and view lookups happen once per row view.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.BillPayment;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class BillPaymentAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, which is held by reference, so
     * changes to the caller's list show after notifyDataSetChanged.
     */
    private ArrayList<BillPayment> payments = new ArrayList<>();
    private Activity context;

    @Override
    public Object getItem(int position) {
        return getPayment(position);
    }

    public BillPaymentAdapter(Activity context, ArrayList<BillPayment> paymentList) {
        this.context = context;
        this.payments = paymentList;
    }

    @Override
    public int getCount() {
        // A null list throws inside the try and leaves the count at 0, so the list shows no rows.
        int count = 0;
        try {
            count = payments.size();
        }
        catch (Exception e) {

        }
        return count;
    }

    public BillPayment getPayment(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public static class BillPaymentViewHolder {
        ImageView logoView;
        TextView titleView;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BillPaymentViewHolder holder;
        BillPayment payment = getPayment(position);
        // Only a new view is inflated and given a holder; a recycled view already carries one in
        // its tag.
        if(view==null)
        {
            holder= new BillPaymentViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.slide_cell_paybilladapter, viewGroup, false);

            holder.logoView = (ImageView) view.findViewById(R.id.ivLogo);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);

            view.setTag(holder);
        }
        else
            holder=(BillPaymentViewHolder) view.getTag();

        holder.titleView.setText(payment.getName());

        // Loader exceptions are swallowed so the title still shows. The logo is cleared so a
        // recycled row does not keep another entry's image.
        try {
            ImageLoader2.loadImage(context, payment.getImageurl(), holder.logoView);
        }
        catch (Exception e) {
            holder.logoView.setImageDrawable(null);
        }

        return view;
    }
}
