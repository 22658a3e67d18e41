/*
 * Binds loan repayment statements to rows of the loan_servicing_item layout, taking them from one
 * of four sources chosen by flags. With useLoanData false, rows come from statements; with it
 * true, the source is statementBeans when useStatementBeans is set, otherwise loanStatements when
 * useLoanStatements is set, otherwise the statements inside repayOverview. getItemViewType,
 * getCount and getView test these flags in the same order, so the setters must run before the list
 * first draws. currentIndex splits rows into two view types: constructors set it and getView can
 * rewrite it. setStatus must be called before rows draw in the three loan-data modes, because
 * those branches call contains on status.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.LoanStatement;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.GroupLoanRepayOverview;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.Statement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.CommonHelper;

/**
 * use for servicing (my loan)
 **/
public class LoanStatementAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * Row source when useLoanData is false; only the four-argument constructor fills it, and the
     * second constructor sets it to null.
     */
    private List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements;
    /**
     * Position of the statement flagged "1" as current, or -1 when none is flagged. Rows up to it
     * get view type 0 and later rows get type 1.
     */
    private int currentIndex = -1;

    private String loanId;
    private Result currency;

    private String status;

    /**
     * Row source when useLoanData is true and both useStatementBeans and useLoanStatements are
     * false.
     */
    private GroupLoanRepayOverview repayOverview;
    private boolean useLoanData = false;
    private List<LoanDetail.LoanDetailResultBean.LoanBorrower> borrowers;

    /**
     * Row source when useLoanData and useStatementBeans are both true.
     */
    private ArrayList<MyApplication.ResultBean.StatementBean> statementBeans;

    /**
     * Defaults to true, so the loanStatements branch is taken in loan-data mode unless
     * useStatementBeans is set or this is turned off.
     */
    private boolean useLoanStatements = true;
    private List<LoanStatement> loanStatements;

    public void setUseLoanStatements(boolean useLoanStatements) {
        this.useLoanStatements = useLoanStatements;
    }

    /**
     * Tested before useLoanStatements in every branch, so it takes precedence whenever useLoanData
     * is true.
     */
    private boolean useStatementBeans = false;

    public void setUseStatementBeans(boolean useStatementBeans) {
        this.useStatementBeans = useStatementBeans;
    }


    /**
     * This constructor never sets useStatementBeans, so setUseStatementBeans(true) is still needed
     * for rows to come from statementBeans. currentIndex stays -1.
     */
    public LoanStatementAdapter3(Context context, ArrayList<MyApplication.ResultBean.StatementBean> statementBeans, String loanId, Result currency, boolean useLoanData) {
        this.context = context;
        this.statementBeans = statementBeans;

        this.loanId = loanId;
        this.currency = currency;
        this.useLoanData = useLoanData;
    }

    /**
     * No current statement is looked up here, so currentIndex stays -1.
     */
    public LoanStatementAdapter3(Context context, List<LoanDetail.LoanDetailResultBean.LoanBorrower> borrowers, GroupLoanRepayOverview repayOverview, String loanId, Result currency, boolean useLoanData, boolean useLoanStatements) {
        this.context = context;

        this.borrowers = borrowers;

        this.loanId = loanId;
        this.useLoanData = useLoanData;
        this.repayOverview = repayOverview;
        this.currency = currency;
        this.statements = null;
        this.useLoanStatements = useLoanStatements;
    }


    /**
     * useLoanData stays false, so this list drives the rows. The loop does not stop at the first
     * match, so the last entry flagged "1" wins: with flags at 0 and 2, currentIndex ends as 2.
     */
    public LoanStatementAdapter3(Context context, List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements, String loanId, Result currency) {
        this.context = context;
        this.statements = statements;
        this.loanId = loanId;
        this.currency = currency;

        for (LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement : statements) {
            if ("1".equalsIgnoreCase(statement.getIs_current())) {
                currentIndex = statements.indexOf(statement);
            }
        }
    }

    /**
     * Forces useLoanData to true and finds the current statement the same way as the constructor
     * above, keeping the last match.
     */
    public LoanStatementAdapter3(Context context, List<LoanStatement> loanStatements, String loanId, Result currency, boolean useLoanStatements) {
        this.context = context;
        this.loanStatements = loanStatements;
        this.loanId = loanId;
        this.currency = currency;

        for (LoanStatement statement : loanStatements) {
            if ("1".equalsIgnoreCase(statement.getIsCurrent())) {
                currentIndex = loanStatements.indexOf(statement);
            }
        }

        this.useLoanData = true;
        useLoanStatements = useLoanStatements;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int getViewTypeCount() {
        // Both types use the same layout. Type 0 shows the status image when inflated and type 1
        // hides it, and ListView reuses a view only for rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // With currentIndex 2, positions 0 and 1 are type 0 and positions 3 and above are type 1.
        // Position 2 is type 1 while an amount remains to pay and type 0 once it is zero. With
        // currentIndex -1, every row is type 0.
        if (useLoanData) {

            // Every row is type 0 in statementBeans mode.
            if (useStatementBeans) {
                return 0;
            }
            if (useLoanStatements) {
                if ((currentIndex == -1 || position <= currentIndex)) {

                    if (position == currentIndex) {
                        if (loanStatements.get(currentIndex).getTotalAmountToPay() == 0 )
                            return 0;
                        return 1;
                    } else
                        return 0;

                } else if (position > currentIndex)
                    return 1;

            } else {
                // In the overview branch the current row is always type 1, with no check of the
                // amount.
                if (currentIndex == -1 || position <= currentIndex)
                    if (position == currentIndex)
                        return 1;
                    else
                        return 0;
                else if (position > currentIndex)
                    return 1;
            }


        } else {
            if ((currentIndex == -1 || position <= currentIndex)) {

                if (position == currentIndex) {
                    if (statements.get(currentIndex).getTotal_amount_to_pay() == 0 )
                        return 0;
                    return 1;
                } else
                    return 0;

            } else if (position > currentIndex)
                return 1;

        }

        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // Stays 0 when the active list is null or empty. An exception, such as a null result
        // inside repayOverview, is swallowed and also gives 0.
        int cnt = 0;

        if (useLoanData) {
            if (useStatementBeans){
                try {
                    if (statementBeans != null && statementBeans.size() != 0) {
                        cnt = statementBeans.size();
                    }
                } catch (Exception e) {
                }
            }

            else if (useLoanStatements) {
                try {
                    if (loanStatements != null && loanStatements.size() != 0) {
                        cnt = loanStatements.size();
                    }
                } catch (Exception e) {
                }
            }else {
                try {
                    if (repayOverview != null && repayOverview.getResult().getStatements().size() != 0) {
                        cnt = repayOverview.getResult().getStatements().size();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                if (statements != null && statements.size() != 0) {
                    cnt = statements.size();
                }
            } catch (Exception e) {
            }
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return getStatementAt(position);
    }

    /**
     * Reads only statements, whichever mode is active.
     */
    public LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean getStatementAt(int position) {
        return statements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only new views are inflated. The view type at this moment fixes the status image's
        // starting visibility, and the loanStatements and statements branches below never change
        // that visibility.
        if (convertView == null) {

            if (getItemViewType(position) ==0) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(AppResources.Layout.loan_servicing_item, parent, false);
                viewHolder.dueDateView = (TextView) convertView.findViewById(AppResources.Id.tvDueDate);
                viewHolder.amountDueView = (TextView) convertView.findViewById(AppResources.Id.tvAmountDue);
                viewHolder.amountRepaidView = (TextView) convertView.findViewById(AppResources.Id.tvAmountRepaid);
                viewHolder.statusImage = (ImageView) convertView.findViewById(AppResources.Id.imgStatus);
                viewHolder.container = (LinearLayout) convertView.findViewById(AppResources.Id.containt);
                viewHolder.statusImage.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(AppResources.Layout.loan_servicing_item, parent, false);
                viewHolder.dueDateView = (TextView) convertView.findViewById(AppResources.Id.tvDueDate);
                viewHolder.amountDueView = (TextView) convertView.findViewById(AppResources.Id.tvAmountDue);
                viewHolder.amountRepaidView = (TextView) convertView.findViewById(AppResources.Id.tvAmountRepaid);
                viewHolder.statusImage = (ImageView) convertView.findViewById(AppResources.Id.imgStatus);
                viewHolder.container = (LinearLayout) convertView.findViewById(AppResources.Id.containt);
                viewHolder.statusImage.setVisibility(View.INVISIBLE);
                convertView.setTag(viewHolder);
            }

        }
        // Read for both fresh and recycled views so the binding code below handles both the same
        // way.
        viewHolder = (ViewHolder) convertView.getTag();

        if (useLoanData) {

            if (useStatementBeans) {
                MyApplication.ResultBean.StatementBean statement = statementBeans.get(position);

                // Background and text colours are reset on every bind, because a recycled view may
                // still carry the LightGrey highlight of another row.
                viewHolder.container.setBackgroundResource(AppResources.ColorRes.white);
                viewHolder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));


                // In this mode the first row, not an is-current flag, is highlighted, unless
                // status contains "complete" or "default".
                if (position == 0 && !status.contains("complete") && !status.contains("default"))
                    viewHolder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));


                // The due-date view shows the statement's full name in this mode.
                viewHolder.dueDateView.setText(statement.getFull_name());
                viewHolder.amountDueView.setText(AppUtils.formatCurrency(currency, statement.getTotal_amount()));
                viewHolder.amountRepaidView.setText(AppUtils.formatCurrency(currency, statement.getTotal_paid()));

                // If status contains "late" or "default", the row shows approved_pink when nothing
                // is left to pay and icn_warning_small otherwise. Under any other status a paid
                // row shows approved_pink and an unpaid row hides the image.
                if (status.contains("late") || status.contains("default")) {
                    if (statement.getTotal_amount_to_pay() == 0) {
                        viewHolder.statusImage.setVisibility(View.VISIBLE);
                        viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.approved_pink);
                    } else {
                        viewHolder.statusImage.setVisibility(View.VISIBLE);
                        viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.icn_warning_small);
                    }
                } else if (statement.getTotal_amount_to_pay() == 0) {
                    viewHolder.statusImage.setVisibility(View.VISIBLE);
                    viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.approved_pink);
                } else {
                    viewHolder.statusImage.setVisibility(View.INVISIBLE);
                }

            } else if (useLoanStatements) {
                LoanStatement loanStatement = loanStatements.get(position);
                viewHolder.container.setBackgroundResource(AppResources.ColorRes.white);
                viewHolder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));

                // The due date is parsed with the pattern "yyyy-MM-dd HH:mm:ss", shown as "dd MMM
                // yyyy" and followed by the repayment cycle in parentheses, or "-" when the cycle
                // is empty.
                org.joda.time.DateTime due = CommonHelper.parseDateTime(loanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss");
                String dueDate = CommonHelper.formatDateTime(due, "dd MMM yyyy");
                viewHolder.dueDateView.setText(dueDate + " (" + (TextUtils.isEmpty(loanStatement.getStatementRepaymentCycle()) ? "-" : loanStatement.getStatementRepaymentCycle()) + ")");
                viewHolder.amountDueView.setText(AppUtils.formatCurrency(currency, loanStatement.getTotalAmount()));
                viewHolder.amountRepaidView.setText(AppUtils.formatCurrency(currency, loanStatement.getTotalPaid()));



                // Binding a current row also updates currentIndex. Its highlight is suppressed
                // when status contains "complete" or "default".
                if ("1".equalsIgnoreCase(loanStatement.getIsCurrent())) {
                    currentIndex = position;
                    if (!status.contains("complete") && !status.contains("default"))
                        viewHolder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));
                }

                // The image is marked selected while an amount remains to pay and unselected once
                // it reaches zero.
                viewHolder.statusImage.setSelected(loanStatement.getTotalAmountToPay() != 0);
            } else {
                // Overview mode highlights the first row like statementBeans mode and picks its
                // icon from the total outstanding instead of the amount to pay.
                Statement statement = repayOverview.getResult().getStatements().get(position);

                viewHolder.container.setBackgroundResource(AppResources.ColorRes.white);
                viewHolder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
                viewHolder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));


                if (position == 0 && !status.contains("complete") && !status.contains("default"))
                    viewHolder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));


                org.joda.time.DateTime due = CommonHelper.parseDateTime(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss");
                String dueDate = CommonHelper.formatDateTime(due, "dd MMM yyyy");
                viewHolder.dueDateView.setText(dueDate + " (" + (TextUtils.isEmpty(statement.getStatementRepaymentCycle()) ? "-" : statement.getStatementRepaymentCycle()) + ")");
                viewHolder.amountDueView.setText(AppUtils.formatCurrency(currency, statement.getTotalAmount()));
                viewHolder.amountRepaidView.setText(AppUtils.formatCurrency(currency, statement.getTotalPaid()));

                if (status.contains("late") || status.contains("default")) {
                    if (statement.getTotalOutstanding() == 0) {
                        viewHolder.statusImage.setVisibility(View.VISIBLE);
                        viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.approved_pink);
                    } else {
                        viewHolder.statusImage.setVisibility(View.VISIBLE);
                        viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.icn_warning_small);
                    }
                } else if (statement.getTotalOutstanding() == 0) {
                    viewHolder.statusImage.setVisibility(View.VISIBLE);
                    viewHolder.statusImage.setBackgroundResource(AppResources.DrawableRes.approved_pink);
                } else {
                    viewHolder.statusImage.setVisibility(View.INVISIBLE);
                }

            }

        } else {
            // In this mode the current row is always highlighted and status is never read, so
            // status may be unset here.
            LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement = statements.get(position);

            viewHolder.container.setBackgroundResource(AppResources.ColorRes.white);
            viewHolder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            viewHolder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            viewHolder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));

            org.joda.time.DateTime due = CommonHelper.parseDateTime(statement.getDue_date(), "yyyy-MM-dd HH:mm:ss");
            String dueDate = CommonHelper.formatDateTime(due, "dd MMM yyyy");
            viewHolder.dueDateView.setText(dueDate + " (" + (TextUtils.isEmpty(statement.getStatement_repayment_cycle()) ? "-" : statement.getStatement_repayment_cycle()) + ")");
            viewHolder.amountDueView.setText(AppUtils.formatCurrency(currency, statement.getTotal_amount()));
            viewHolder.amountRepaidView.setText(AppUtils.formatCurrency(currency, statement.getTotal_paid()));

            if ("1".equalsIgnoreCase(statement.getIs_current())) {
                currentIndex = position;
                viewHolder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));
            }

            viewHolder.statusImage.setSelected(statement.getTotal_amount_to_pay() != 0);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflate time and stored as the row's tag.
     */
    class ViewHolder {
        TextView dueDateView;
        TextView amountDueView;
        TextView amountRepaidView;
        ImageView statusImage;
        LinearLayout container;
    }

}
