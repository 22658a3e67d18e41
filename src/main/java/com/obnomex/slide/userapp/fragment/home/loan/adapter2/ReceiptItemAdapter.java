/*
 * Renders a list of ReceiptItem entries in three row styles: centred title rows, bold left/right
 * detail rows and plain grey left/right detail rows. getItemViewType picks the style from the
 * item's title and bold flags. getView uses that type both to choose the layout when inflating and
 * to choose how to bind, because ListView passes back only views of the same type.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.loan.myloan.ReceiptItem;

import java.util.ArrayList;

public class ReceiptItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReceiptItem> receiptItems;

    public ReceiptItemAdapter(Context context, ArrayList<ReceiptItem> items) {
        this.context = context;
        receiptItems = items;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the values 0, 1 and 2 returned by getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // The title flag is tested first, so an item marked both title and bold becomes a title
        // row of type 1.
        if (getReceiptItem(position).isTitle())
            return 1;

        if (getReceiptItem(position).isBold())
            return 2;

        return 0;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0 instead of an exception.
        int cnt = 0;
        try {
            cnt = receiptItems.size();
        } catch (Exception e) {
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return getReceiptItem(position);
    }

    public ReceiptItem getReceiptItem(int position) {
        return receiptItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each layout fills only the holder fields it has: centerView for title rows, leftView and
        // rightView for both detail styles.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(AppResources.Layout.slide_cell_detail, parent, false);
                    viewHolder.leftView = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    viewHolder.rightView = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                    convertView.setTag(viewHolder);
                    break;

                case 1:
                    convertView = LayoutInflater.from(context).inflate(AppResources.Layout.item_simle_text_center, parent, false);
                    viewHolder.centerView = (TextView) convertView.findViewById(AppResources.Id.tvViewMore);
                    convertView.setTag(viewHolder);
                    break;

                case 2:
                    convertView = LayoutInflater.from(context).inflate(AppResources.Layout.slide_cell_detail_bold, parent, false);
                    viewHolder.leftView = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    viewHolder.rightView = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                    convertView.setTag(viewHolder);
                    break;
            }

        }

        ReceiptItem item = getReceiptItem(position);

        switch (getItemViewType(position)) {
            case 0:
                viewHolder = (ViewHolder) convertView.getTag();
                // The left text comes from getLiftText.
                viewHolder.leftView.setText(item.getLiftText());
                viewHolder.rightView.setText(item.getRightText());
                // Plain rows set both texts to Gray on every bind.
                viewHolder.rightView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.leftView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                break;

            case 1:
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.centerView.setText(getReceiptItem(position).getTitle());
                // A colour value of 0 means no colour, so the background is left as it is. Any
                // exception from setting a non-zero colour is swallowed.
                if (getReceiptItem(position).getColorTextCenter() != 0) {
                    try {
                        viewHolder.centerView.setBackgroundColor(getReceiptItem(position).getColorTextCenter());
                    } catch (Exception e) {

                    }
                }
                break;

            case 2:
                viewHolder = (ViewHolder) convertView.getTag();
                // Bold rows set only their text and keep the colours defined by the
                // slide_cell_detail_bold layout.
                viewHolder.leftView.setText(item.getLiftText());
                viewHolder.rightView.setText(item.getRightText());
                break;
        }
        return convertView;
    }

    /**
     * Per-row view cache. Which fields are set depends on the row type that inflated the view.
     */
    class ViewHolder {
        TextView leftView;
        TextView rightView;
        TextView centerView;
    }

}
