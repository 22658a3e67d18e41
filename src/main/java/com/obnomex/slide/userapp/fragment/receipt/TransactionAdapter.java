/*
 * Feeds a sectioned list view. Each Transaction is a section whose header shows its name, and each
 * TransactionItem in its getItem() list is a row showing name, description, amount, currency, day
 * and month. Both row and header views are recycled through a ViewHolder stored as the view's tag.
 * The ViewEventCallback gets onItemSelected when a row is clicked and onClear whenever the final
 * row of the final section is bound.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.TransactionItem;

import java.util.ArrayList;

public class TransactionAdapter extends SectionAdapter {

    private Activity activity;
    /**
     * The constructor replaces this empty default with the caller's list itself, not a copy, so
     * later changes the caller makes alter the section and row counts.
     */
    private ArrayList<Transaction> transactions = new ArrayList<Transaction>();
    private ViewEventCallback clickHandler;
    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        // Delegates to getTransactionItem, which throws for an out-of-range position rather than
        // returning null.
        return getTransactionItem(groupPosition, childPosition);
    }

    public TransactionAdapter(Activity activity,
                              ArrayList<Transaction> transactions, ViewEventCallback callback) {
        this.activity = activity;
        this.transactions = transactions;
        this.clickHandler = callback;
    }

    @Override
    public int numberOfSections() {
        return this.transactions.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Any exception, such as a Transaction whose getItem() is null or a section past the end,
        // is treated as an empty section with 0 rows.
        try {
            return this.transactions.get(section).getItem().size();
        } catch (Exception e) {
            // no items for this group
        }
        return 0;
    }

    public TransactionItem getTransactionItem(int groupPosition,
                                              int childPosition) {
        return this.transactions.get(groupPosition).getItem()
                .get(childPosition);
    }

    public Transaction getTransaction(int section) {
        return this.transactions.get(section);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // Returns true for every section, so a transaction with no items still gets a header.
        return true;
    }

    @Override
    public View getRowView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

        TransactionItem localTransactionItem = getTransactionItem(
                groupPosition, childPosition);
        ViewHolder holder = null;

        // Only a fresh view is inflated and searched with findViewById; a recycled view brings its
        // cached ViewHolder in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflated with no parent, so the layout root's own layout attributes are not turned
            // into layout params here.
            convertView = this.activity.getLayoutInflater().inflate(
                    AppResources.Layout.slide_cell_transactionadapter_rowview,
                    null);


            holder.typeText = ((TextView) convertView
                    .findViewById(AppResources.Id.tvTypeTrnx));
            holder.separatorImage = ((ImageView) convertView
                    .findViewById(AppResources.Id.imgTrxSeparator));
            holder.customerId = ((TextView) convertView
                    .findViewById(AppResources.Id.TvCustID));
            holder.currencyText = (TextView) convertView
                    .findViewById(AppResources.Id.tvCurrency);
            holder.valueText = (TextView) convertView
                    .findViewById(AppResources.Id.tvValue);
            holder.dayText = (TextView) convertView
                    .findViewById(AppResources.Id.TvDay);
            holder.monthText = (TextView) convertView
                    .findViewById(AppResources.Id.TvMonth);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.typeText.setText(localTransactionItem.getName());
        holder.customerId.setText(localTransactionItem.getDesc());
        // getColor() is a color resource id resolved here, and both the currency and the value use
        // it, so the id must name a real color resource or getColor throws.
        holder.currencyText.setTextColor(this.activity.getResources()
                .getColor(localTransactionItem.getColor()));
        holder.valueText.setText(localTransactionItem.getValue());
        holder.valueText.setTextColor(this.activity.getResources().getColor(
                localTransactionItem.getColor()));
        holder.currencyText.setText(localTransactionItem.getCurrency());
        holder.dayText.setText(String.valueOf(localTransactionItem.getDay()));
        holder.monthText.setText(String.valueOf(localTransactionItem.getMonth()));

        // the last row of the last group is being shown
        if (isLastGroup(groupPosition) && isLastChild(groupPosition, childPosition)) {
            // Fires each time this row is rebound, for example when it scrolls back into view.
            // With 3 transactions whose last has 2 items, binding group 2, row 1 calls onClear.
            this.clickHandler.onClear();
        }


        return convertView;
    }


    @Override
    public View getSectionHeaderView(int groupPosition, View convertView,
                  ViewGroup parentView) {

        final Transaction transaction = getTransaction(groupPosition);

        // Headers use the same ViewHolder class but fill only headerDate, so the row fields stay
        // null in a fresh header's holder.
        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = this.activity.getLayoutInflater().inflate(
                    AppResources.Layout.slide_cell_transactionadapter_headerview, null);

            holder.headerDate = (TextView) convertView.findViewById(AppResources.Id.tvHeaderDate);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.headerDate.setText(transaction.getName());

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
        // super runs first, then the same parent, view, positions and id are forwarded unchanged
        // to the callback.
        super.onRowItemClick(parent, view, groupPosition, childPosition, id);
        this.clickHandler.onItemSelected(parent, view, groupPosition, childPosition, id);
    }

    private boolean isLastGroup(int groupPosition) {
        // True only for the final section index; with an empty list the target is -1 and no
        // position matches.
        return groupPosition == transactions.size() - 1;
    }

    private boolean isLastChild(int groupPosition, int childPosition) {
        // Compares against this section's own item count; for example, a section of 4 items has
        // its last child at index 3.
        return childPosition == transactions.get(groupPosition).getItem()
                .size() - 1;
    }


    /**
     * One holder type serves both headers and rows; which fields are filled depends on the layout
     * that created it.
     */
    public static class ViewHolder {
        TextView headerDate;
        TextView typeText;
        TextView customerId;
        TextView dayText;
        TextView monthText;
        TextView currencyText;
        TextView valueText;
        ImageView separatorImage;
    }
}
