/*
 * Backs a list of quick bills, where each row shows one QuickBills entry's date, its amount, and
 * its transaction id and reference number together in one text view. Row views are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.QuickBills;

import java.util.ArrayList;

public class QuickBillAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<QuickBills> quickBills = new ArrayList<>();

    /**
     * The activity is later used to get the layout inflater, so it must not be null.
     */
    public QuickBillAdapter(Activity hostActivity, ArrayList<QuickBills> bills)
    {
        activity = hostActivity;
        quickBills = bills;
    }

    public int getCount()
    {
        // A null list throws here and is caught, so the adapter then reports zero rows instead of
        // failing.
        int size=0;;
        try
        {
            size=quickBills.size();
        }
        catch (Exception e)
        {
            size=0;
        }
        return size;
    }

    public QuickBills getBill(int position)
    {
        return quickBills.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        QuickBills quickBill = getBill(position);

        ViewHolder vh;
        // Views are built only for a new row; a recycled row reuses the holder saved in its tag,
        // which avoids repeating the view lookups.
        if (convertView == null)
        {
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(AppResources.Layout.slide_cell_quickbilladapter, parent, false);

            vh.dateView = (TextView) convertView.findViewById(AppResources.Id.tvDate);
            vh.transactionIdView = (TextView) convertView.findViewById(AppResources.Id.tvTransxID);
            vh.refNoView = (TextView) convertView.findViewById(AppResources.Id.tvRefNo);
            vh.amountView = (TextView) convertView.findViewById(AppResources.Id.tvAmount);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.dateView.setText(quickBill.getDate());
        // Both values share one text view, each under its own label, with a blank line between the
        // transaction id and the reference number heading.
        vh.refNoView.setText("Transaction ID : \n" + quickBill.getTranxid() + "\n\nReference No :\n" + quickBill.getRefno());
        vh.amountView.setText(quickBill.getAmount());

        return convertView;
    }

    public static class ViewHolder
    {
        TextView dateView;
        TextView transactionIdView;
        TextView refNoView;
        TextView amountView;
    }

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }
}
