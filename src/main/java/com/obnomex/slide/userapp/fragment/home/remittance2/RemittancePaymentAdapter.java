/*
 * Turns a list of TextPair items into rows of two text views, left and right. Row views are reused
 * through a holder stored in each row's tag. The adapter keeps a reference to the list it is
 * given, so changes to that list appear after notifyDataSetChanged.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.TextPair;

import java.util.ArrayList;

/**
 * Lists left and right text pairs from TextPair items. The filter never changes the list.
 */
public class RemittancePaymentAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<TextPair> items;

    public RemittancePaymentAdapter(Context context, ArrayList<TextPair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TextPair getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextPair data = getItemAt(position);

        ViewHolder holder = null;
        // A row is inflated and its text views are looked up only when no recycled view is passed
        // in. Recycled views get their holder back from the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(AppResources.Layout.payment_adapter_layout, parent, false);

            holder = new ViewHolder();
            holder.leftText = convertView.findViewById(AppResources.Id.tvLeftSide);
            holder.rightText = convertView.findViewById(AppResources.Id.tvRightSide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A left text that contains the wallet label is replaced by a string resource followed by
        // " Wallet". Every other left text is shown as given.
        if (data.getLeft().contains("SLIDE Wallet")) {
            holder.leftText.setText(context.getString(AppResources.StringRes.slide) + " Wallet");
        } else {
            holder.leftText.setText(data.getLeft());
        }
        holder.rightText.setText(data.getRight());
        return convertView;

    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return extractValue(resultValue);
        }

        // Casts the result to Value and returns its value. If the object is not a Value, or is
        // null, the catch leaves the empty string to be returned.
        public String extractValue(Object resultValue) {
            String stringValue = "";

            try {
                stringValue = ((Value) resultValue).getValue();
            } catch (Exception e) {

            }

            return stringValue;
        }

        // Returns empty results whatever the constraint is.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        // Publishing only asks attached views to redraw from the unchanged list.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };
    @Override
    public Filter getFilter() {
        return filter;
    }
    private class ViewHolder {
        TextView leftText, rightText;
    }
}
