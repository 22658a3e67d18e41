/*
 * Shows a loan's repayment statements as an expandable list: each statement is a group row, its
 * items are child rows, and one extra group at the end shows the given total amount. Group and
 * child rows inflate the same item layout and cache their views in a LoanItemHolder stored as the
 * view's tag. getGroupCount and getChildrenCount keep the last group index for the total row, so
 * getGroupView and getChildView read loanStatements only below that index. When drawing a
 * statement row, getGroupView finds the current statement to decide which rows show the status
 * icon. All amounts are formatted through AppUtils.formatCurrency with the currency passed to the
 * constructor.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;

import java.util.List;

import pasca.common.lib.helper.CommonHelper;

public class LoanServicingAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> loanStatements;
    /**
     * Index of the last statement in the list whose is_current is "1", or -1 when there is none.
     * It is recomputed from the whole list while group views are drawn.
     */
    private int currentPosition = -1;
    private String totalAmount;
    private Result currency;

    public LoanServicingAdapter(Context context, List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> loanStatements, String totalAmount, Result currency) {
        this.context = context;
        this.loanStatements = loanStatements;
        this.totalAmount = totalAmount;
        this.currency = currency;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child rows fill only the three text fields; group rows also fill the icons, the container
     * and the divider.
     */
    class LoanItemHolder {
        TextView dueDateText, amountDueText, amountRepaidText;
        ImageView statusImage, arrowImage;
        LinearLayout containerLayout;
        View dividerView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LoanItemHolder holder;
        LayoutInflater inflater;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(AppResources.Layout.loan_servicing_item, parent, false);
            holder = new LoanItemHolder();
            holder.dueDateText = convertView.findViewById(AppResources.Id.tvDueDate);
            holder.amountDueText = convertView.findViewById(AppResources.Id.tvAmountDue);
            holder.amountRepaidText = convertView.findViewById(AppResources.Id.tvAmountRepaid);
            convertView.setTag(holder);
        } else {
            holder = (LoanItemHolder) convertView.getTag();
        }
        LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean.LoanStatementItemsBean loanStatementItemsBean = loanStatements.get(groupPosition).getLoan_statement_items().get(childPosition);
        String loanName = loanStatementItemsBean.getDescription();
        if (loanName.equalsIgnoreCase("secured loan fee")) {
            loanName = context.getString(AppResources.StringRes.secured_loan_fee);
        } else if (loanName.equalsIgnoreCase("interest repayment")) {
            if (AppConfig.isRevenueSharing) {
                loanName = context.getString(AppResources.StringRes.revenue_sharing);
            } else
                loanName = context.getString(AppResources.StringRes.interest_repayment);
        } else if (loanName.equalsIgnoreCase("loan administration fee")) {
            loanName = context.getString(AppResources.StringRes.loan_administration_fee);
        } else if (loanName.equalsIgnoreCase("principal repayment")) {
            loanName = context.getString(AppResources.StringRes.principal_repayment_);
        } else if (loanName.equalsIgnoreCase("Late Payment Fee")) {
            loanName = context.getString(AppResources.StringRes.late_payment_fee);
        }
        holder.dueDateText.setText(loanName);
        holder.amountDueText.setText(AppUtils.formatCurrency(currency, loanStatementItemsBean.getAmount()));
        holder.amountRepaidText.setText(AppUtils.formatCurrency(currency, loanStatementItemsBean.getPaid()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The last group is the total row and never has children. For any other group, an
        // exception while reading its item list, such as a missing list, gives 0 children.
        // Example: with 3 statements, groups 0 to 2 report their item counts and group 3 reports
        // 0.
        int length;
        if (this.getGroupCount() == groupPosition + 1) {
            length = 0;
        } else {
            try {
                length = loanStatements.get(groupPosition).getLoan_statement_items().size();
            } catch (Exception e) {
                length = 0;
            }
        }
        return length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return loanStatements.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // If loanStatements is null, size() throws and the count becomes 0, so neither statement
        // rows nor the total row appear.
        int itemCount;
        try {
            // One extra group for the total row at the end
            itemCount = loanStatements.size() + 1;
        } catch (Exception e) {
            itemCount = 0;
        }
        return itemCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LoanItemHolder holder;
        LayoutInflater inflater;
        if (convertView != null) {
            holder = (LoanItemHolder) convertView.getTag();
        } else {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(AppResources.Layout.loan_servicing_item, parent, false);
            holder = new LoanItemHolder();
            holder.dueDateText = convertView.findViewById(AppResources.Id.tvDueDate);
            holder.amountDueText = convertView.findViewById(AppResources.Id.tvAmountDue);
            holder.amountRepaidText = convertView.findViewById(AppResources.Id.tvAmountRepaid);
            holder.statusImage = convertView.findViewById(AppResources.Id.imgStatus);
            holder.containerLayout = convertView.findViewById(AppResources.Id.containt);
            holder.arrowImage = convertView.findViewById(AppResources.Id.imgArrow);
            holder.dividerView = convertView.findViewById(AppResources.Id.viewLine);
            // The divider is made visible only when the view is first inflated; later bindings
            // never hide it.
            holder.dividerView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }
        // Set on every bind because a recycled view may come from any group.
        holder.arrowImage.setVisibility(View.VISIBLE);
        // The last group is styled as the total row.
        if (groupPosition == getGroupCount() - 1) {
            holder.containerLayout.setBackgroundResource(AppResources.ColorRes.pink);
            holder.amountRepaidText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            holder.amountDueText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            holder.dueDateText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            holder.dueDateText.setText("");
            // Passing an int selects the TextView.setText overload that loads a string resource.
            holder.amountDueText.setText(AppResources.StringRes.total_);
            holder.amountRepaidText.setText(AppUtils.formatCurrency(currency, totalAmount));
            holder.statusImage.setVisibility(View.GONE);
        } else {
            LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean item = loanStatements.get(groupPosition);
            // White is set first so a recycled view that was highlighted as current loses its
            // light grey; the highlight is applied again just below, only for the current
            // statement.
            holder.containerLayout.setBackgroundResource(AppResources.ColorRes.white);
            holder.dueDateText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            holder.amountDueText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            holder.amountRepaidText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            // The due date arrives as "yyyy-MM-dd HH:mm:ss" and is shown as "dd MMM yyyy",
            // followed by the repayment cycle in brackets, or "(-)" when the cycle is empty.
            String date = CommonHelper.formatDateTime(CommonHelper.parseDateTime(item.getDue_date(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
            holder.dueDateText.setText(date + " (" + (TextUtils.isEmpty(item.getStatement_repayment_cycle()) ? "-" : item.getStatement_repayment_cycle()) + ")");
            holder.amountDueText.setText(AppUtils.formatCurrency(currency, item.getTotal_amount()));
            holder.amountRepaidText.setText(AppUtils.formatCurrency(currency, Double.valueOf(item.getTotal_paid()).doubleValue()));
            // Taking the current statement from the whole list means rows drawn before it still
            // know where it is. Example: with five statements and index 2 current, drawing row 0
            // sets currentPosition to 2, so rows 0 to 2 show the status icon and rows 3 and 4 hide
            // it.
            currentPosition = findCurrentPosition();
            if ("1".equalsIgnoreCase(item.getIs_current())) {
                currentPosition = groupPosition;
                holder.containerLayout.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));
            }
            // Groups past the current statement hide the status icon. When no statement is
            // current, currentPosition is -1, so every group hides it.
            if (groupPosition != -1 && groupPosition > currentPosition) {
                holder.statusImage.setVisibility(View.INVISIBLE);
            } else {
                holder.statusImage.setVisibility(View.VISIBLE);
                // The icon is selected while the statement still has an amount to pay; a
                // total_amount_to_pay of exactly 0.0 leaves it unselected.
                holder.statusImage.setSelected(item.getTotal_amount_to_pay() != 0.0);
            }
            // The arrow's selected state follows the statement's isChoose flag.
            holder.arrowImage.setSelected(item.isChoose());
        }
        return convertView;
    }

    /**
     * Scans every statement and overwrites the result on each match, so when several are flagged
     * current the highest index wins; if none is flagged the result is -1.
     */
    private int findCurrentPosition() {
        int position = -1;
        for (int i = 0; i < loanStatements.size(); i++) {
            if ("1".equalsIgnoreCase(loanStatements.get(i).getIs_current())) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
