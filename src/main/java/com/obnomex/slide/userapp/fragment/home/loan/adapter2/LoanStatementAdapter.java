/*
 * Lists loan statement transactions in sections under a year header, for a header list view built
 * on SectionAdapter. Each section is one StatementGroup and each row one transaction from that
 * group's list, shown with its type, a signed amount in its currency, the day and month, and a
 * one-line description list. The currency table is read from the session once in the constructor,
 * and each row looks up its own currency in it while its view is built. Building the last row of
 * the last section calls the listener's onClear, and row clicks are passed to the same listener.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.MonthNames;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.Statement;
import com.obnomex.slide.userapp.model.loan.myloan.StatementGroup;

import java.util.ArrayList;

import org.joda.time.DateTime;

import pasca.common.lib.helper.CommonHelper;

public class LoanStatementAdapter<T> extends SectionAdapter {

    private Activity activity;
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves it
     * null and numberOfSections throws.
     */
    private ArrayList<StatementGroup> groups = new ArrayList<>();
    private ViewEventCallback listener;
    private CountryCurrency countryCurrency;
    private Result currencyResult;

    public LoanStatementAdapter(Activity activity, ArrayList<StatementGroup> groups,ViewEventCallback listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
        // Read once here; getRowView loops over its results for every row, so it must not be null.
        countryCurrency = SessionHelper.getInstance(activity).getCountryCurrency();
    }

    @Override
    public int numberOfSections() {
        return groups.size();
    }

    @Override
    public int numberOfRows(int section) {
        int result=0;
        try{
            // A missing section or a null statement list counts as zero rows rather than throwing.
            result=groups.get(section).getStatementArrayList().size();
        }catch (Exception e){
            result=0;
        }
        return  result;
    }


    public Statement.StatementResultBean getStatement(int section, int row) {
        return groups.get(section).getStatementArrayList().get(row);
    }

    public StatementGroup getGroup(int section) {
        return groups.get(section);
    }

    @Override
    public Object getRowItem(int section, int row) {
        return getStatement(section,row);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean hasSectionHeaderView(int i) {
        // Every section gets a header, which shows its group's year.
        return true;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        StatementViewHolder viewHolder = null;
        Statement.StatementResultBean statement = getStatement(section, row);

        // A null convertView means a new row, so its views are looked up once and kept in the tag;
        // a recycled row takes them from the tag.
        if (convertView == null) {
            viewHolder = new StatementViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(AppResources.Layout.loan_item_statement, null);
            viewHolder.typeText = (TextView) convertView.findViewById(AppResources.Id.tvTypeTrnx);
            viewHolder.separatorImage = (ImageView) convertView.findViewById(AppResources.Id.imgTrxSeparator);
            viewHolder.currencyText = (TextView) convertView.findViewById(AppResources.Id.tvCurrency);
            viewHolder.valueText = (TextView)convertView.findViewById(AppResources.Id.tvValue);
            viewHolder.dayText = (TextView)convertView.findViewById(AppResources.Id.TvDay);
            viewHolder.monthText = (TextView)convertView.findViewById(AppResources.Id.TvMonth);
            viewHolder.detailList = (ExpandedListView) convertView.findViewById(AppResources.Id.lv);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StatementViewHolder) convertView.getTag();
        }
        // The creation time is reformatted from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy, h:mm a",
        // converted to local time in that same pattern, then parsed into a DateTime that supplies
        // the day and month shown below.
        DateTime creationDate = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(statement.getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"),"dd MMM yyyy, h:mm a");
        // A code with no hyphen makes index 1 throw ArrayIndexOutOfBoundsException, so every
        // transaction's currency code must contain one.
        String currency = statement.getTransaction().getCountryCurrencyCode().split("-")[1];
        // currencyResult is a field shared by all rows. It is cleared first, so a row whose code
        // matches nothing is formatted with no currency.
        currencyResult = null;
        // Codes are compared case-insensitively on the full string, and the first match wins.
        for (Result result : countryCurrency.getResult()) {
            if (result.getCode().equalsIgnoreCase(statement.getTransaction().getCountryCurrencyCode())) {
                currencyResult = result;
                break;
            }
        }
        viewHolder.typeText.setText(statement.getTransaction().getTransactionType());
        // A negative total shows its absolute value in green; zero or a positive total shows in
        // gray with a leading minus, so -250 is shown as the formatted 250 in green and 250 as
        // -250 in gray.
        if (statement.getTransaction().getTotalAmount() < 0) {
            viewHolder.valueText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.green));
            viewHolder.valueText.setText(AppUtils.formatAmount(currencyResult, Math.abs(statement.getTransaction().getTotalAmount())));
        } else {
            viewHolder.valueText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
            viewHolder.valueText.setText("-" + AppUtils.formatAmount(currencyResult,statement.getTransaction().getTotalAmount()));
        }
        viewHolder.dayText.setText(String.valueOf(creationDate.getDayOfMonth()));
        // Joda months run 1 to 12, which is what MonthNames receives.
        viewHolder.monthText.setText(String.valueOf(MonthNames.getMonthName(creationDate.getMonthOfYear())));
        // A new one-item adapter is built on each bind, so a recycled row never keeps the previous
        // transaction's description.
        ArrayList<String> descriptionList = new ArrayList<>();
        descriptionList.add(statement.getTransaction().getDescription());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(activity, AppResources.Layout.item_loan_term_part_amount, AppResources.Id.tv_name, descriptionList);
        viewHolder.detailList.setAdapter(arrayAdapter);
        // This runs each time the view of the very last row is built, which may happen more than
        // once as the list scrolls.
        if (isLastGroup(section) && isLastStatement(section,row))
            listener.onClear();
        return convertView;
    }
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        StatementViewHolder viewHolder = null;
        final StatementGroup statementGroup = getGroup(section);

        if (convertView == null) {
            viewHolder = new StatementViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent means the header layout's own root layout params are
            // not applied.
            convertView = inflater.inflate(AppResources.Layout.slide_cell_transactionadapter_headerview, null);
            viewHolder.headerDate = (TextView) convertView.findViewById(AppResources.Id.tvHeaderDate);

            convertView.setTag(viewHolder);
        } else {
            // Headers reuse the row holder class but only set headerDate.
            viewHolder = (StatementViewHolder) convertView.getTag();
        }
        viewHolder.headerDate.setText(statementGroup.getYear());
        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);
        // The listener receives the section and row, which map back to a statement through
        // getStatement.
        listener.onItemSelected(parent, view, section, row, id);
    }

    private boolean isLastGroup(int groupPosition) {
        // With no groups this compares with -1 and so matches no section.
        return groupPosition == groups.size() - 1;
    }

    private boolean isLastStatement(int groupPosition, int childPosition) {
        // Throws if the group's statement list is null; getRowView only calls it for rows that
        // exist.
        return childPosition == groups.get(groupPosition).getStatementArrayList().size() - 1;
    }

    public static class StatementViewHolder {
        TextView headerDate;
        TextView typeText;

        TextView dayText;
        TextView monthText;
        TextView currencyText;
        TextView valueText;
        ImageView separatorImage;
        ExpandedListView detailList;
    }
}
