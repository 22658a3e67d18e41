/*
 * Shows a loan's repayment statements in a RecyclerView, six at a time, with a trailing "view
 * more" row while statements remain hidden. The full list and a visible prefix of it are both
 * kept. getItemCount and getItemViewType add the footer only when the prefix is shorter, and each
 * click on the footer widens the prefix by six and redraws. Each statement row shows its due date
 * in the given time zone, its total and one line per item, with amounts formatted by a currency
 * entry that is matched to the first statement's currency code or set from outside.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MonthNames;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.OverviewLoanStatement;

import java.util.List;

import org.joda.time.DateTime;
import pasca.common.lib.helper.CommonHelper;

public class LoanStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * visibleStatements is always statements itself or a subList starting at 0, so it is a view
     * backed by the full list rather than a separate copy.
     */
    private List<OverviewLoanStatement> statements, visibleStatements;
    private String timeZone;
    private CountryCurrency countryCurrency;
    /**
     * The currency used by formatAmount; it stays null when no entry matches and the caller does
     * not set one.
     */
    private Result selectedResult;

    public void setSelectedResult(Result selectedResult) {
        this.selectedResult = selectedResult;
    }

    public LoanStatementAdapter(Context context, List<OverviewLoanStatement> statements, String timeZone) {
        this.context = context;
        countryCurrency = SessionHelper.getInstance(context).getCountryCurrency();
        this.timeZone = timeZone;
        // A null or empty list, or a missing currency list, throws here and is ignored, leaving
        // selectedResult unset.
        try {
            // Pick the currency matching the first statement
            for (Result result : countryCurrency.getResult()) {
                if (result.getCode().equalsIgnoreCase(statements.get(0).getCountry_currency_code())) {
                    selectedResult = result;
                    break;
                }
            }
        } catch (Exception exx) {
        }
        // With a null list both fields stay null; getItemCount then catches the failure and
        // reports zero rows.
        if (statements != null) {
            this.statements = statements;
            // With ten statements, the first six are shown and the four others wait behind the
            // footer.
            if (statements.size() > 6)
                visibleStatements = statements.subList(0, 6);
            else
                visibleStatements = statements;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the "view more" footer, given only to the extra last position that exists
        // while some statements are hidden.
        return position == getItemCount() - 1 && visibleStatements.size() < statements.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new ViewMoreHolder(LayoutInflater.from(context).inflate(AppResources.Layout.item_simle_text_center, parent, false)) : new StatementHolder(LayoutInflater.from(context).inflate(AppResources.Layout.item_loan_term, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        try {
            if (v instanceof StatementHolder) {
                // The divider is hidden only on the very last statement when no footer follows it,
                // that is, when every statement is shown.
                if (position == getItemCount() - 1 && statements.size() == getItemCount())
                    ((StatementHolder) v).divider.setVisibility(View.GONE);
                else
                    ((StatementHolder) v).divider.setVisibility(View.VISIBLE);
                OverviewLoanStatement statement = visibleStatements.get(position);
                try {
                    // The due date is converted to timeZone, reformatted for display and parsed
                    // back into a DateTime. Any failure is swallowed and the time text is cleared.
                    DateTime dateTime = CommonHelper.parseDateTime(CommonHelper.reformatDateTime(AppUtils.convertToLocalTime(statement.getDue_date(), "yyyy-MM-dd HH:mm:ss", timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a");
                    ((StatementHolder) v).time.setText(dateTime.getDayOfMonth() + " " + MonthNames.getMonthName(dateTime.getMonthOfYear()) + "\n" + dateTime.getYear());
                } catch (Exception ex) {
                    ((StatementHolder) v).time.setText("");
                }
                ((StatementHolder) v).amount.setText(AppUtils.formatAmount(selectedResult, statement.getTotal_amount()));
                ((StatementHolder) v).itemsContainer.removeAllViews();
                // The item lines are rebuilt from scratch on each bind, after the container was
                // emptied just above, so recycled rows don't pile up lines from earlier
                // statements.
                for (OverviewLoanStatement.LoanStatementItemsBean item : statement.getLoan_statement_items()) {
                    View cell = LayoutInflater.from(context).inflate(AppResources.Layout.item_loan_term_part_amount, ((StatementHolder) v).itemsContainer, false);
                    TextView tv_name = (TextView) cell.findViewById(AppResources.Id.tv_name);
                    TextView tv_amount = (TextView) cell.findViewById(AppResources.Id.tv_amount);
                    String desc = item.getDescription();
                    // Known descriptions are matched ignoring case and swapped for localised
                    // strings; both interest and revenue-sharing items follow
                    // AppConfig.isRevenueSharing, and any other description is shown as it came.
                    if (desc.equalsIgnoreCase("secured loan fee")) {
                        desc = context.getString(AppResources.StringRes.secured_loan_fee);
                    } else if (desc.equalsIgnoreCase("interest repayment")) {
                        if (AppConfig.isRevenueSharing)
                            desc = context.getString(AppResources.StringRes.revenue_sharing);
                        else
                            desc = context.getString(AppResources.StringRes.interest_repayment);
                    } else if (desc.equalsIgnoreCase("Revenue Sharing")) {
                        if (AppConfig.isRevenueSharing)
                            desc = context.getString(AppResources.StringRes.revenue_sharing);
                        else
                            desc = context.getString(AppResources.StringRes.interest_repayment);
                    } else if (desc.equalsIgnoreCase("loan administration fee")) {
                        desc = context.getString(AppResources.StringRes.loan_administration_fee);
                    } else if (desc.equalsIgnoreCase("principal repayment")) {
                        desc = context.getString(AppResources.StringRes.principal_repayment_);
                    } else if (desc.equalsIgnoreCase("Late Payment Fee")) {
                        desc = context.getString(AppResources.StringRes.late_payment_fee);
                    }
                    tv_name.setText(desc + ": ");
                    tv_amount.setText(AppUtils.formatAmount(selectedResult, item.getAmount()));
                    ((StatementHolder) v).itemsContainer.addView(cell);
                }
            } else {
                // If everything is already visible the footer is hidden instead of given a click
                // handler.
                if (visibleStatements.size() == statements.size())
                    ((ViewMoreHolder) v).viewMore.setVisibility(View.GONE);
                else
                    ((ViewMoreHolder) v).viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Show the next page of six statements
                            if (statements.size() > visibleStatements.size()) {
                                // A prefix of six gives pages 1, so the next size is 12. With ten
                                // statements, 12 exceeds ten and the whole list becomes visible.
                                // With twenty, the prefix grows 6, 12, 18 and then 20.
                                int pages = visibleStatements.size() / 6;
                                if (visibleStatements.size() % 6 == 0)
                                    if ((pages + 1) * 6 > statements.size())
                                        visibleStatements = statements;
                                    else
                                        visibleStatements = statements.subList(0, (pages + 1) * 6);
                                // The redraw runs whenever statements remained hidden, so the item
                                // count and footer are worked out again.
                                notifyDataSetChanged();
                            }
                        }
                    });
            }
        } catch (Exception e) {
            AppUtils.handleException(context, e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // One extra position is counted for the footer while the prefix is shorter than the
            // full list, so eight statements give seven rows: six statements and the footer.
            return visibleStatements.size() < statements.size() ? visibleStatements.size() + 1 : visibleStatements.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Holds the date, total, item container and divider views of a statement row, found once when
     * the holder is created.
     */
    public class StatementHolder extends RecyclerView.ViewHolder {
        TextView divider, time, amount;
        LinearLayout itemsContainer;

        public StatementHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(AppResources.Id.tv_time);
            amount = (TextView) itemView.findViewById(AppResources.Id.tv_amount);
            itemsContainer = (LinearLayout) itemView.findViewById(AppResources.Id.line_right);
            divider = (TextView) itemView.findViewById(AppResources.Id.line);
        }
    }

    /**
     * Holds the single text view of the "view more" footer.
     */
    public class ViewMoreHolder extends RecyclerView.ViewHolder {
        private TextView viewMore;

        public ViewMoreHolder(View itemView) {
            super(itemView);
            viewMore = (TextView) itemView.findViewById(AppResources.Id.tvViewMore);
        }
    }
}
