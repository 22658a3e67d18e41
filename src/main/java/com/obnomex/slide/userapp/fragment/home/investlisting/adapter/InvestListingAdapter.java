/*
 * A RecyclerView adapter that turns a list of investor listing results into cards with two
 * layouts, one for closed rows and one for servicing rows. getItemViewType picks the layout from
 * the loan status and the gap between expected and actual return. createListingViewHolder inflates
 * the matching layout, and bindListingViewHolder fills each card in sections: borrower avatars,
 * text, progress bar, click areas, loan term, amounts and section visibility. Most sections catch
 * their own exceptions, so a bad field blanks or hides only part of a card. When the last row is
 * bound, lastItemListener receives lastId.
 */
package com.obnomex.slide.userapp.fragment.home.investlisting.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.model.investor.listing.LoanBorrower;
import com.obnomex.slide.userapp.model.investor.listing.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

/**
 * Adapter positions map one-to-one onto indexes of the results list, and every row is bound
 * against the context passed to the constructor.
 */
public class InvestListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the value getItemViewType returned for this position, so the layout always
        // matches the branch taken later in bind.
        return createListingViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createListingViewHolder is the only place that creates holders,
        // and it always returns a ListingViewHolder.
        bindListingViewHolder((ListingViewHolder) viewHolder, position);
    }

    /**
     * Row state values, compared by value; the constructor sets state and bind overwrites it for
     * fundraising loans.
     */
    public static int STATE_NONE = 0;
    public static int STATE_FUNDRAISING = 1;
    public static int STATE_SERVICING = 2;
    public static int STATE_REPAID = 3;

    /**
     * View type values returned by getItemViewType; createListingViewHolder inflates the servicing
     * layout for any value other than TYPE_CLOSED.
     */
    public static int TYPE_CLOSED = 0;
    public static int TYPE_SERVICING = 1;

    /**
     * The weak reference feeds the image loader and the tooltip, while the plain context field
     * serves inflation, strings and logging.
     */
    private WeakReference<Context> contextRef;
    private int state;
    private ClickListener clickListener;
    /**
     * Backing list for all positions; getItemCount treats a null list as empty.
     */
    private ArrayList<Result> results;

    /**
     * Value handed to onLastItemBound when the last row binds; it stays 0 until the caller sets it
     * with setLastId.
     */
    private long lastId = 0;
    private LastItemListener lastItemListener;
    private Context context;


    public ArrayList<Result> getResults() {
        return this.results;
    }

    /**
     * Replaces only the reference and does not notify the RecyclerView, so the caller must call
     * one of the notify methods afterwards.
     */
    public void setResults(ArrayList<Result> results){
        this.results = results;
    }

    public InvestListingAdapter(Context context, int state, ArrayList<Result> results) {
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        this.state = state;
        this.results = results;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setLastItemListener(LastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    /**
     * Returns TYPE_SERVICING only for completed or defaulted loans (case-insensitive) whose
     * expected return still exceeds the actual return. Example: expected 1000 and actual 600 leave
     * 400 > 0, so the row is servicing; actual 1000 or 1100 makes the row closed. Every other
     * status, including fundraising, is closed. A null loan or status, or a bad position, is
     * logged and falls back to closed.
     */
    @Override
    public int getItemViewType(int position) {
        int type=TYPE_CLOSED;
        try {
            Result result=results.get(position);

            String status=result.getLoan().getStatus();
            if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                // The difference is compared exactly. Zero and negative results both give closed,
                // so overpaid loans share the closed layout with fully repaid ones.
                if(result.getExpectedReturn() - result.getActualReturn() == 0){
                    type = TYPE_CLOSED;
                }else if(result.getExpectedReturn() - result.getActualReturn() > 0){
                    type = TYPE_SERVICING;
                }else{
                    type = TYPE_CLOSED;
                }
            }
        }catch (Exception e){
            AppUtils.logException(context,e);
        }
        return type;
    }

    /**
     * Both layouts are inflated unattached (attachToRoot false), so the RecyclerView adds the view
     * itself.
     */
    public ListingViewHolder createListingViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_CLOSED) {

            v = LayoutInflater.from(context).inflate(AppResources.Layout.item_invest_listing_closed, parent, false);
        }else {

            v = LayoutInflater.from(context).inflate(AppResources.Layout.item_invest_listing_servicing, parent, false);
        }
        return new ListingViewHolder(v);
    }

    /**
     * Fills one card from results[position]. Amounts computed in the progress section
     * (currentAmount, amountNeeded, amountGone) are reused by the funded and to-go texts further
     * down. Recycled holders keep their previous values, so each text that may be missing is reset
     * explicitly.
     */
    public void bindListingViewHolder(final ListingViewHolder holder, final int position) {
        try {
            final Result result=results.get(position);
            try {
                String borrowerImageOne=null;
                String borrowerImageSecond=null;
                String borrowerImageThird=null;

                // Three scans find the first borrower at position 0, 1 and 2 as reported by
                // AppUtils.getBorrowerPosition. Each scan stops at its first match. An exception
                // on one borrower is logged and that scan moves on to the next borrower. Any
                // position with no match leaves its URL null.
                for(LoanBorrower borrower:result.getLoanBorrowers()){
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 0) {
                            borrowerImageOne = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context,e);
                    }
                }
                for(LoanBorrower borrower:result.getLoanBorrowers()){
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 1) {
                            borrowerImageSecond = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context,e);
                    }
                }
                for(LoanBorrower borrower:result.getLoanBorrowers()){
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 2) {
                            borrowerImageThird = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context,e);
                    }
                }

                // The borrower count picks the avatar arrangement. With one borrower the first is
                // centered. With two, the second sits left and the first is centered. With three
                // or more, the order is second, third, first. With zero, the default avatar
                // drawable is shown.
                if(result.getLoanBorrowers().size() == 1){
                    holder.groupLogoView.setCenterUrl(context, borrowerImageOne);
                }else if(result.getLoanBorrowers().size() == 2){
                    holder.groupLogoView.setLeftAndCenterUrls(context, borrowerImageSecond, borrowerImageOne);
                }else if(result.getLoanBorrowers().size() >= 3){
                    holder.groupLogoView.setImageUrls(context, borrowerImageSecond, borrowerImageThird, borrowerImageOne);
                }else{
                    holder.groupLogoView.setCenterResId(context, AppResources.DrawableRes.slide_image_avatar);
                }
            } catch (Exception e) {
                AppUtils.logException(context,e);
            }

            // Example: three borrowers give "3 members".
            holder.memberCountText.setText(result.getLoanBorrowers().size() + " members");

            // A null or blank description clears the text, so a recycled card does not show
            // another loan's description.
            if(!AppUtils.isNullOrBlank(result.getLoanInformation().getShortDescription())) {
                holder.shortDescText.setText(result.getLoanInformation().getShortDescription());
            }else{
                holder.shortDescText.setText("");
            }

            holder.loanNameText.setText(AppUtils.capitalizeWords(result.getLoan().getLoanAlias()));
            holder.logoNameText.setText("by " + AppUtils.capitalizeWords(result.getLoanOrganizer().getAlias()));
            String status = result.getLoan().getStatus();

            try {
                // Any failure along the organizer-to-URL chain, null or otherwise, shows the
                // placeholder icon instead.
                ImageLoader2.loadImagePlaceholder(contextRef.get(), result.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getO(), new WeakReference<ImageView> (holder.logoImage).get(), AppResources.DrawableRes.slide_icn_user_placeholder);
            }catch (Exception e){
                holder.logoImage.setImageResource(AppResources.DrawableRes.slide_icn_user_placeholder);
            }

            try {
                // Example: area "north" and country "kenya" give "North, Kenya". If either value
                // is missing, the text is cleared.
                holder.userNameText.setText(AppUtils.capitalizeWords(result.getArea().toString() + ", " + AppUtils.capitalizeWords(result.getThisCountryCurrency().getCountryName())));
            }catch (Exception e){
                holder.userNameText.setText("");
            }

            holder.purposeText.setText(result.getLoan().getLoanSector());
            // These fields are cleared on every bind. daysLeftText shows the raw days-left number.
            holder.defaultText.setText("");
            holder.progressFill.setText("");
            holder.daysLeftText.setText(String.valueOf(result.getDaysLeft()));

            // currentAmount starts as the fundraised amount and amountNeeded as the expected
            // return. amountGone is the figure used by the fully-repaid text.
            double currentAmount = 0;
            double amountNeeded = 0;
            double amountGone = 0;

            try {
                if(result.getLoan().getFundraisedAmount() != null) {
                    currentAmount = Double.parseDouble(result.getLoan().getFundraisedAmount().toString());
                }

                if(result.getExpectedReturn() != 0) {
                    amountNeeded = result.getExpectedReturn();
                }

                // For completed or defaulted loans, all three amounts switch to return figures:
                // repaid so far against expected. Example: expected 1000 and actual 600 give
                // current 600 and needed 1000.
                if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                    amountGone = result.getActualReturn();
                    currentAmount = result.getActualReturn();
                    amountNeeded = result.getExpectedReturn();
                }else{
                    amountGone = currentAmount;
                }
                // Truncates toward zero before the ratio. Example: 1234.56 becomes 1234.
                double realCurrentAmount = (int) currentAmount;

                // Example: 1234 of 2000 gives 61.7. The division is in doubles, so a zero
                // amountNeeded yields Infinity or NaN rather than an exception.
                double progress = (realCurrentAmount / amountNeeded) * 100;

                // marker for the minimum fundraise percent, capped at 98% of the bar width
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.pointImage.getLayoutParams();
                // A non-numeric minimum percent throws NumberFormatException, which hides the fill
                // through the catch below. Values above 98 are clamped to 98.
                int progressRedBar = (int)Double.parseDouble(result.getMinimumFundraisePercent());
                if(Double.parseDouble(result.getMinimumFundraisePercent()) > 98) {
                    progressRedBar = 98;
                }

                // Example: a 1080 px screen with 20 dp = 60 px gives a bar width of 1020. For 50%,
                // the offset is 50*1020/100 = 510, computed in int before widening, and the left
                // margin is 510 minus 12 dp (36 px) = 474.
                int totalProgressBarWidth = (AppUtils.getScreenWidth(context))-AppUtils.dpToPx(context,20);
                double markerOffset = (progressRedBar * totalProgressBarWidth) / 100;
                params.leftMargin = (int)markerOffset-AppUtils.dpToPx(context,12);

                holder.pointImage.setLayoutParams(params);
                holder.pointImage.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams fillParams = (RelativeLayout.LayoutParams)holder.progressFill.getLayoutParams();
                // Example: width 1020 at 61.7% gives a fill width of 629 px.
                fillParams.width = (int)((totalProgressBarWidth * progress)/100);
                holder.progressFill.setLayoutParams(fillParams);

                // Completed and defaulted loans get the blue fill and all other statuses the dark
                // grey one. The servicing check below overrides both with yellow.
                if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                    if(Double.parseDouble(result.getMinimumFundraisePercent()) <= progress) {
                        holder.progressFill.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                    }else{
                        holder.progressFill.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                    }
                }else{
                    holder.progressFill.setBackgroundResource(AppResources.DrawableRes.shap_round_dark_grey);
                }

                // The view type is recomputed from the same data, so it matches the layout
                // inflated for this holder.
                if (getItemViewType(position) == TYPE_SERVICING) {
                    holder.progressFill.setBackgroundResource(AppResources.DrawableRes.shap_round_yellow);
                }

                // The fill is made visible again here because the catch below may have hidden it
                // on an earlier bind of this recycled holder.
                holder.progressFill.setSelected(true);
                holder.progressFill.setEnabled(true);
                holder.progressFill.setVisibility(View.VISIBLE);

            }catch (Exception e){
                holder.progressFill.setVisibility(View.INVISIBLE);
            }

            // Each click reports the position captured at bind time. The listener is read at click
            // time, so one set after binding still receives clicks.
            try {
                holder.expectedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                });
                holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onUserInfoClick(position);
                        }
                    }
                });
                holder.investButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onInvestClick(position);
                        }
                    }
                });
            }catch (Exception e){
            }

            // Only the exact string "1", ignoring case, shows the guarantee badge. A null flag
            // throws into the outer catch and skips the rest of the card.
            if(result.getLoan().getIsPrincipalGuarantee().equalsIgnoreCase("1")){
                holder.principalGuaranteeLayout.setVisibility(View.VISIBLE);
                    holder.principalGuaranteeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // The tooltip is anchored to guaranteeAnchor. Any failure, such as
                                // a cleared context reference, is swallowed so the click does
                                // nothing.
                                AppUtils.showTooltip(contextRef.get(),holder.guaranteeAnchor, "You will get back 100%\nof your investment amount");
                            }catch (Exception e){}
                        }
                    });
            }else {
                holder.principalGuaranteeLayout.setVisibility(View.INVISIBLE);
            }

            // Only fundraising rows assign state, and nothing in this method sets it back.
            if(result.getLoan().getStatus().equalsIgnoreCase("fundraising"))
                state = STATE_FUNDRAISING;

            try {
                holder.perMonthLabelText.setText(context.getString(AppResources.StringRes.returns_per_month));

                // Start and end are converted from the organizer's timezone using the "yyyy-MM-dd
                // HH:mm:ss" pattern, then parsed back into Joda DateTimes.
                DateTime startLoan = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoantermStartDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                CommonHelper.formatDateTime(startLoan, "dd/MM/yy");

                DateTime endLoan = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoanTermEndDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                CommonHelper.formatDateTime(endLoan, "dd/MM/yy");

                holder.loanTermLabelText.setText(context.getString(AppResources.StringRes.loan_term_low));

                // Whole months are shown when there is at least one; otherwise days are shown.
                // Example: 1 Jan to 20 Jan gives 0 months, so "19 days"; 1 Jan to 1 Apr gives "3
                // months". Any parse failure shows "N/A months".
                Months months = Months.monthsBetween(startLoan, endLoan);
                if(months.getMonths() == 0){
                    Days days = Days.daysBetween(startLoan, endLoan);
                    holder.loanTermText.setText(days.getDays() + " days");
                }else {
                    holder.loanTermText.setText(months.getMonths() + " months");
                }
            }catch (Exception e){
                holder.loanTermLabelText.setText(context.getString(AppResources.StringRes.loan_term_low));
                holder.loanTermText.setText("N/A months");
            }

            // The string is parsed as a double and rounded to two places by AppUtils.roundAmount
            // before "%" is appended. A non-numeric value throws into the outer catch.
            if(result.getReturnPerMonth() != null) {
                holder.perMonthText.setText(AppUtils.roundAmount(Double.parseDouble(result.getReturnPerMonth()),2) + "%");
            }else{
                holder.perMonthText.setText("N/A %");
            }



            try {

                // The funded text is filled here but kept invisible. Only the servicing branch
                // below shows it, after replacing it with the repaid text.
                holder.fundedText.setText(context.getResources().getString(AppResources.StringRes.funded_of,AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(currentAmount)),AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountNeeded))));
                holder.fundedText.setVisibility(View.INVISIBLE);
                if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                    // Zero or negative outstanding uses the fully-repaid string with the actual return.
                    // Otherwise the repaid string shows expected minus actual. Other statuses show
                    // needed minus fundraised as the amount to go.
                    if(result.getExpectedReturn() - result.getActualReturn() <= 0){
                        holder.toGoText.setText(context.getResources().getString(AppResources.StringRes._repaid__, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountGone))));
                    }else{
                        holder.toGoText.setText(context.getResources().getString(AppResources.StringRes._repaid_, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountNeeded-currentAmount))));
                    }
                }else{
                    holder.toGoText.setText(context.getResources().getString(AppResources.StringRes._to_go, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountNeeded-currentAmount))));
                }
            }catch (Exception e){
                AppUtils.logException(context,e);
            }

            // Servicing rows replace the funded and to-go texts with repaid-of and remaining
            // wording. They show expected and invested amounts and the next due date, and hide the
            // invest button. Both data sections end visible even if filling them failed.
            if(getItemViewType(position) == TYPE_SERVICING) {
                holder.fundedText.setVisibility(View.VISIBLE);
                holder.pointImage.setVisibility(View.INVISIBLE);

                holder.payoutLayout.setVisibility(View.VISIBLE);
                holder.fundedText.setText(context.getResources().getString(AppResources.StringRes.repaid_of, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(currentAmount)),
                        AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountNeeded))));
                holder.toGoText.setText(context.getResources().getString(AppResources.StringRes._togo_last, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(amountNeeded-currentAmount))));

                try {
                    holder.expectedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getExpectedReturn())));
                    holder.investedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getInvestedAmount())));

                try {
                    // The due date uses AppConfig.SERVER_TIMEZONE, which an invest screen may have set to
                    // the organizer's, and is shown as "dd MMM yy". It shows "N/A" if missing or unparsable.
                    DateTime repaidTime = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getStatement().getDueRepayment(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss");
                    holder.expectedProfitText.setText(CommonHelper.formatDateTime(repaidTime, "dd MMM yy"));
                }catch (Exception ee)
                {
                    holder.expectedProfitText.setText("N/A");
                }
                holder.dataShowTwoLayout.setVisibility(View.VISIBLE);

                }catch (Exception e){
                    holder.dataShowTwoLayout.setVisibility(View.GONE);
                }
                holder.dataShowOneLayout.setVisibility(View.VISIBLE);
                holder.dataShowTwoLayout.setVisibility(View.VISIBLE);
                holder.investButton.setVisibility(View.GONE);
            }else {
                // The remaining rows are closed. Completed or defaulted loans show the data
                // sections and payout area. Any other status, including fundraising and others
                // that are not completed or defaulted, shows only the fundraise-not-successful
                // text.
                if(status.equalsIgnoreCase("completed") ||
                        status.equalsIgnoreCase("defaulted")){
                    holder.dataShowOneLayout.setVisibility(View.VISIBLE);
                    holder.fundraiseFailedText.setVisibility(View.GONE);
                    holder.dataShowTwoLayout.setVisibility(View.VISIBLE);
                    holder.investButton.setVisibility(View.GONE);
                    holder.payoutLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.fundraiseFailedText.setVisibility(View.VISIBLE);
                    holder.dataShowOneLayout.setVisibility(View.GONE);
                    holder.dataShowTwoLayout.setVisibility(View.GONE);
                    holder.investButton.setVisibility(View.GONE);
                    holder.payoutLayout.setVisibility(View.GONE);
                }

                // Closed rows show actual return, invested amount and actual profit in the same
                // views that servicing rows use for expected figures and the due date.
                try {
                    holder.expectedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getActualReturn())));
                    holder.investedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getInvestedAmount())));
                    holder.expectedProfitText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getActualProfit())));
                    holder.dataShowTwoLayout.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    holder.dataShowTwoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Anything not caught above stops binding at that point and leaves the card partly
            // filled.
            AppUtils.logException(context,"ListingAdapter.onBindViewHolder",e);
        }

        // This runs outside the try, so it fires even if binding threw. It fires on every bind of
        // the last row, including after scrolling back, so the listener can get repeated calls
        // with the same lastId.
        if (isLastPosition(position) && lastItemListener != null) {
            lastItemListener.onLastItemBound(lastId);
        }
    }

    /**
     * Example: with 10 results, only position 9 is last.
     */
    private boolean isLastPosition(int position) {
        return position == results.size() - 1;
    }

    @Override
    public int getItemCount() {
        // A null results list yields 0 rows, so no bind happens until a list is present.
        int count=0;
        try {
            count=results.size();
        }catch (Exception ee){}
        return count;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * The hooks have empty bodies, so a caller overrides only the clicks it cares about.
     */
    public static abstract class ClickListener {
        public void onItemClick(int position) {
        }

        public void onUserInfoClick(int position) {
        }

        public void onInvestClick(int position) {

        }
    }

    /**
     * Called with the adapter's lastId whenever the final row is bound.
     */
    public interface LastItemListener {
        void onLastItemBound(long id);
    }

    /**
     * Looks up every view once per holder. Both layouts are read through these same fields, so an
     * id missing from a layout leaves the field null, and its use in bind throws into the
     * surrounding catch.
     */
    static class ListingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutMain,dataShowOneLayout,dataShowTwoLayout,expectedLayout,userInfoLayout;
        RelativeLayout payoutLayout,principalGuaranteeLayout;
        LinearLayout daysLeftLayout;
        AppCompatButton investButton;
        ImageView logoImage,pointImage,guaranteeAnchor;
        GroupCircleImageSmallView groupLogoView;
        TextView memberCountText,shortDescText,closeText, loanNameText, logoNameText, userNameText, purposeText,
                defaultText,progressFill, fundedText,toGoText, daysLeftText,returnScheduleText,
                perMonthText,expectedText,investedText,expectedProfitText,loanTermText,
                loanTermLabelText,perMonthLabelText,fundraiseFailedText;

        public ListingViewHolder(View itemView) {
            super(itemView);

            layoutMain = (LinearLayout) itemView.findViewById(AppResources.Id.layout1);
            dataShowOneLayout=(LinearLayout)itemView.findViewById(AppResources.Id.LLDataShowOne);
            dataShowTwoLayout=(LinearLayout)itemView.findViewById(AppResources.Id.LLDataShowTwo);
            expectedLayout=(LinearLayout)itemView.findViewById(AppResources.Id.LLExcepted);
            userInfoLayout=(LinearLayout)itemView.findViewById(AppResources.Id.LLUserInfo);
            payoutLayout=(RelativeLayout)itemView.findViewById(AppResources.Id.LLPayout);
            daysLeftLayout = (LinearLayout) itemView.findViewById(AppResources.Id.RLDaysLeft);
            investButton=(AppCompatButton)itemView.findViewById(AppResources.Id.btnInvest);
            logoImage = (ImageView) itemView.findViewById(AppResources.Id.image_logo);
            groupLogoView = (GroupCircleImageSmallView) itemView.findViewById(AppResources.Id.gci);
            guaranteeAnchor=(ImageView)itemView.findViewById(AppResources.Id.tvLogo);
            pointImage=(ImageView)itemView.findViewById(AppResources.Id.ivPoint);
            memberCountText = (TextView) itemView.findViewById(AppResources.Id.tvMember);
            shortDescText = (TextView) itemView.findViewById(AppResources.Id.tvShortDesc);
            closeText = (TextView) itemView.findViewById(AppResources.Id.tvClose);
            loanNameText = (TextView) itemView.findViewById(AppResources.Id.tvloaName);
            logoNameText = (TextView) itemView.findViewById(AppResources.Id.tv_logo_name);
            userNameText = (TextView) itemView.findViewById(AppResources.Id.tvUserName);
            purposeText = (TextView) itemView.findViewById(AppResources.Id.tvPurpose);
            defaultText = (TextView) itemView.findViewById(AppResources.Id.tvDefault);
            progressFill=(TextView)itemView.findViewById(AppResources.Id.tvSelect);
            fundedText = (TextView) itemView.findViewById(AppResources.Id.tvFunded);
            toGoText = (TextView) itemView.findViewById(AppResources.Id.tvToGo);
            daysLeftText = (TextView) itemView.findViewById(AppResources.Id.tvDays);
            perMonthText = (TextView) itemView.findViewById(AppResources.Id.tvPerMonth);
            expectedText = (TextView) itemView.findViewById(AppResources.Id.tvExpec);
            investedText = (TextView) itemView.findViewById(AppResources.Id.tvAmountInvested);
            loanTermText = (TextView) itemView.findViewById(AppResources.Id.tvLoanTerm);
            expectedProfitText = (TextView) itemView.findViewById(AppResources.Id.tvExpectProfit);
            loanTermLabelText=(TextView) itemView.findViewById(AppResources.Id.tvLoanTermLable);
            perMonthLabelText=(TextView) itemView.findViewById(AppResources.Id.tvPerMonthLable);
            returnScheduleText = (TextView) itemView.findViewById(AppResources.Id.tvReturnSchedule);
            principalGuaranteeLayout=(RelativeLayout) itemView.findViewById(AppResources.Id.RLPrincipalGuarantee);
            fundraiseFailedText=(TextView)itemView.findViewById(AppResources.Id.tvFundraiseNotSuccesful);
        }
    }

}
