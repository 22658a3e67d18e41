/*
 * Adapts a list of loan listing results for a RecyclerView, with an optional header row placed
 * before the results. Each row is filled from one Result: borrower avatars, organizer logo,
 * location, funding progress and threshold marker, return rate and loan term. Row clicks are
 * passed to an ItemActionListener as adapter positions. Binding the last result asks an
 * EndReachedListener for more data, passing the stored page id. Every position lookup subtracts
 * one when the header is enabled, so hasHeader has to match the data the caller supplies.
 */
package com.obnomex.slide.userapp.fragment.home.investlisting.adapter;

import android.app.Activity;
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
import com.obnomex.slide.userapp.AppResources.DrawableRes;
import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.StringRes;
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

public class ListingAdapter2 extends RecyclerView.Adapter {
    /**
     * Public, mutable int codes. TYPE_ALL is compared in getItemViewType, and TYPE_FUNDRAISING is
     * assigned during binding.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_FUNDRAISING = 1;
    public static int TYPE_ALL = 2;
    public static int TYPE_SUCCESS = 3;
    /**
     * Told when the last result is bound. It may stay null, in which case nothing is reported.
     */
    private EndReachedListener endReachedListener;
    /**
     * When true, position 0 is the header and result i is at position i + 1. This shifts
     * getResult, getItemCount, getItemViewType and bindListingItem together.
     */
    private boolean hasHeader = false;
    /**
     * Not interpreted here. It is only passed back through onEndReached.
     */
    private long pageId = 0;
    private ArrayList<Result> results;
    /**
     * Holds the same Activity as the activity field. Tooltip, image-loading and some logging calls
     * read it through get().
     */
    private WeakReference<Activity> activityRef;
    private ItemActionListener itemActionListener;
    /**
     * Strong reference, taken from activityRef at construction. It is used for inflating, for
     * strings, for screen metrics and for most logging.
     */
    private Activity activity;
    /**
     * Compared with TYPE_ALL in getItemViewType. bindListingItem can overwrite it.
     */
    private int listingType;
    /**
     * Only read by getItemViewType when there is no header. There it selects view type 1 instead
     * of 2.
     */
    private boolean useAltLayout;
    /**
     * Delegates to createListingViewHolder, which decides the layout from hasHeader and the view
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListingViewHolder(parent, viewType);
    }

    /**
     * The cast holds because createListingViewHolder only returns ListingViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListingItem((ListingViewHolder) holder, position);
    }
    /**
     * The list is kept by reference, not copied, so later changes to it by the caller show up in
     * the adapter.
     */
    public ListingAdapter2(Activity activity, int type, ArrayList<Result> results) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        this.listingType = type;
        this.results = results;
    }

    /**
     * Only changes the value getItemViewType returns without a header. Nothing is rebound here.
     */
    public void setFundraiseSuccessMode(boolean enabled) {
        useAltLayout = enabled;
    }

    /**
     * Should be set before the RecyclerView first asks for counts. The offset it adds is applied
     * on every lookup, not stored per item.
     */
    public void setHeaderEnabled(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setEndReachedListener(EndReachedListener listener) {
        this.endReachedListener = listener;
    }

    /**
     * The id handed to onEndReached the next time the last result is bound.
     */
    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns the adapter's own list instance. Edits to it change what is displayed once the
     * RecyclerView is notified.
     */
    public ArrayList<Result> getResults() {
        return results;
    }
    /**
     * Maps an adapter position to a result. With a header, position 0 gives null and position 3
     * gives results.get(2); without a header, position 3 gives results.get(3).
     */
    public Result getResult(int position) {
        if(hasHeader) {
            return position == 0 ? null : results.get(position-1);
        } else {
            return results.get(position);
        }
    }
    /**
     * Replaces the list reference without notifying the RecyclerView. The caller has to call a
     * notify method for rows to refresh.
     */
    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    /**
     * Compares against the last index of results, with no header offset applied.
     */
    private boolean isLastItem(int position) {
        return position == results.size() - 1;
    }

    /**
     * With a header, view type 1 gets the full listing row and view type 0 gets the no-fundraising
     * layout. Any other type throws. Without a header, the view type is ignored and every row uses
     * the listing layout.
     */
    public ListingViewHolder createListingViewHolder(ViewGroup parent, int viewType) {
       ListingViewHolder viewHolder = null;
        if(hasHeader){
            if (viewType == 1) {
                View listItem = LayoutInflater.from(activity).inflate(AppResources.Layout.item_invest_listing, parent, false);
                viewHolder = new ListingViewHolder(listItem);
            } else if (viewType == 0) {
                // This holder comes from the constructor that looks up no views, so all its widget
                // fields stay null.
                View listItem = LayoutInflater.from(activity).inflate(AppResources.Layout.no_fundraising_loan, parent, false);
                viewHolder = new ListingViewHolder(listItem, null);
            } else {
                throw new RuntimeException("there is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
            }

        }else{
            // Types 0, 1 and 2 all land here when there is no header. They differ only in which
            // recycling pool RecyclerView keeps the row in.
            View listItem = LayoutInflater.from(activity).inflate(AppResources.Layout.item_invest_listing, parent, false);
            viewHolder = new ListingViewHolder(listItem);
        }

        return viewHolder;
    }

    /**
     * With a header, position 0 is type 0 and all other positions are type 1, matching the
     * branches in createListingViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if(hasHeader) {
            return isHeaderPosition(position) ? 0 : 1;
        } else {
            // Without a header the value depends on adapter-wide state, so every position gets the
            // same type. For example, TYPE_ALL with useAltLayout false gives 2 everywhere.
            if(listingType == TYPE_ALL) {
                return useAltLayout ? 1 : 2;
            } else {
                // other projects types will have normal list item
                return 0;
            }
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Fills a recycled row from the result at this position. Each view is set on every bind so
     * values left over from another result do not remain. Groups of steps have their own try
     * blocks, so one bad field is logged without blanking the rest. A failure outside those blocks
     * skips all later steps. The end-reached check always runs because it sits after the outer
     * catch.
     */
    public void bindListingItem(final ListingViewHolder holder, final int position) {
        try {
            Result result;
            // Same offset rule as getResult, applied directly to the list.
            if (hasHeader) {
                result = results.get(position - 1);
            } else {
                result = results.get(position);
            }
            try {
                String leaderImageUrl = null, assistantImageUrl = null, treasurerImageUrl = null;

                // Three passes each take the profile image of the first borrower whose
                // AppUtils.getBorrowerType is 0, 1 or 2. An exception on one borrower is logged
                // and that pass moves to the next borrower. A type with no match leaves its URL
                // null.
                for (LoanBorrower borrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerType(borrower) == 0) {
                            leaderImageUrl = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e2) {
                        AppUtils.logException(activity, e2);

                    }
                }
                for (LoanBorrower borrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerType(borrower) == 1) {
                            assistantImageUrl = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e2) {
                        AppUtils.logException(activity, e2);
                    }
                }
                for (LoanBorrower borrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerType(borrower) == 2) {
                            treasurerImageUrl = borrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e2) {
                        AppUtils.logException(activity, e2);
                    }
                }

                // The avatar arrangement depends on the borrower count, not on which types were
                // found. With two borrowers of types 0 and 2, the left slot gets the null
                // assistant URL and the center gets the leader.
                if (result.getLoanBorrowers().size() == 1) {
                    holder.organizerImage.setCenterUrl(activity, leaderImageUrl);
                } else if (result.getLoanBorrowers().size() == 2) {
                    holder.organizerImage.setLeftAndCenterUrls(activity, assistantImageUrl, leaderImageUrl);
                } else if (result.getLoanBorrowers().size() >= 3) {
                    holder.organizerImage.setImageUrls(activity, assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                } else {
                    // Reached only for an empty borrower list. It shows the default avatar
                    // drawable.
                    holder.organizerImage.setCenterResId(activity, DrawableRes.slide_image_avatar);
                }
            } catch (Exception e) {
                AppUtils.logException(activity, e);
            }

            // The count is written only for more than one borrower. Otherwise the text is cleared.
            if (result.getLoanBorrowers().size() > 1) {
                holder.memberText.setText(result.getLoanBorrowers().size()+" "+ activity.getString(StringRes.borrowers));
            } else {
                holder.memberText.setText("");
            }

            // A null or blank short description is written as an empty string, which also clears
            // text from a recycled row.
            if(!AppUtils.isNullOrBlank(result.getLoanInformation().getShortDescription())) {
                holder.shortDescText.setText(result.getLoanInformation().getShortDescription());
            } else {
                holder.shortDescText.setText("");
            }

            // Both names pass through AppUtils.capitalizeWords. The organizer line is prefixed
            // with "by ".
            holder.loanNameText.setText(AppUtils.capitalizeWords(result.getLoan().getLoanAlias()));
            holder.organizerNameText.setText("by " + AppUtils.capitalizeWords(result.getLoanOrganizer().getAlias()));
            // A missing logo URL anywhere along the chain shows the placeholder and is
            // logged.
            try {
                WeakReference<ImageView> logoImage = new WeakReference<>(holder.logoImage);
                ImageLoader2.loadImagePlaceholder(activityRef.get(), result.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getO(),
                        logoImage.get(), DrawableRes.slide_icn_user_placeholder);
            } catch (Exception el) {
                holder.logoImage.setImageResource(DrawableRes.slide_icn_user_placeholder);
                AppUtils.logException(activity, el);
            }

            // Any missing area or currency clears the text and is logged.
            try {
                holder.userNameText.setText(AppUtils.capitalizeWords(result.getArea().toString() + ", " + AppUtils.capitalizeWords(result.getThisCountryCurrency().getCountryName())));
            } catch (Exception e) {
                holder.userNameText.setText("");
                AppUtils.logException(activity, e);
            }


            // Progress text and default text are cleared here. The progress view is still used
            // below as a sized bar.
            holder.purposeText.setText(result.getLoan().getLoanSector());
            holder.defaultText.setText("");
            holder.progressBar.setText("");
            holder.daysLeftText.setText(String.valueOf(result.getDaysLeft()));

            double currentFundRaisedValue = 0;
            double loanAmountValue = 0;
            double remainingToFund = 0;

            try {

                try {
                    // A null raised amount or a blank loan amount leaves that value at 0. For
                    // example, 2500.75 raised of 10000 leaves 7499.25 to fund.
                    if (result.getLoan().getFundraisedAmount() != null) {
                        currentFundRaisedValue = Double.parseDouble(result.getLoan().getFundraisedAmount().toString());
                    }

                    if (!AppUtils.isNullOrBlank(result.getLoan().getLoanAmount())) {
                        loanAmountValue = Double.parseDouble(result.getLoan().getLoanAmount());
                    }

                    remainingToFund = loanAmountValue - currentFundRaisedValue;

                    // The raised amount is truncated to a whole number before dividing, and the
                    // ratio is kept in 0..1 and then scaled to a percentage. For example, 2500.75
                    // raised of 10000 gives 2500 / 10000 = 0.25, which is 25%. This is double
                    // division, so a loan amount of 0 does not throw.
                    double progressFloat = Math.min(1, ((int) currentFundRaisedValue) / loanAmountValue);
                    double currentProgress = progressFloat * 100;

                    // The click handler looks up the result again at click time through getResult,
                    // using the position captured when the row was bound. The minimum percent is
                    // truncated to an int for the message, so "33.9" shows as 33%.
                    holder.pointIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                WeakReference<ImageView> secondlogoImage = new WeakReference<>(holder.pointIcon);
                                Result clickedResult = getResult(position);
                                AppUtils.showTooltip(activityRef.get(), secondlogoImage.get(), "Fundraising will be successful at " + (int) Double.parseDouble(clickedResult.getMinimumFundraisePercent()) + "%");
                            } catch (Exception ce) {
                                AppUtils.logException(activityRef.get(), ce);
                            }

                        }
                    });

                    // The flag is cleared on the stored result before the tooltip is tried. The
                    // automatic tooltip is attempted on only one bind per result object, even if
                    // showing it throws.
                    if (result.isShowPopupOneTime()) {
                        getResult(position).setShowPopupOneTime(false);
                        try {
                            WeakReference<ImageView> secondlogoImage = new WeakReference<>(holder.pointIcon);
                            AppUtils.showTooltip(activityRef.get(), secondlogoImage.get(), "Fundraising will be successful at " + (int) Double.parseDouble(result.getMinimumFundraisePercent()) + "%");

                        } catch (Exception el) {
                            AppUtils.logException(activityRef.get(), el);
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.pointIcon.getLayoutParams();

                    // The minimum percent is truncated and capped at 98. The marker's left margin
                    // is that share of the screen width minus 20dp, then minus 12dp, all in
                    // integer math. For example, with 1080px width, 20dp as 60px and 12dp as 36px,
                    // 50% gives 50 * 1020 / 100 - 36 = 474.
                    int minPercent = (int) Double.parseDouble(result.getMinimumFundraisePercent());
                    if (minPercent > 98) {
                        minPercent = 98;
                    }
                    // I need to add padding margin and icon with subtracted
                    layoutParams.leftMargin = minPercent * (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 20)) / 100 - AppUtils.dpToPx(activity, 12);

                    // The layout params are cast to RelativeLayout.LayoutParams, so pointIcon and
                    // progressBar must have a RelativeLayout parent in the row layout.
                    holder.pointIcon.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParamsProgress = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();

                    int maxWidth = (AppUtils.getScreenWidth(activity)) - AppUtils.dpToPx(activity, 20);

                    // The bar width uses the same base width as the marker. For example, 25% of
                    // 1020px gives 255px.
                    layoutParamsProgress.width = (int) (maxWidth * currentProgress / (double)100);

                    holder.progressBar.setLayoutParams(layoutParamsProgress);

                    // Green when progress has reached the minimum percent, blue otherwise. For
                    // example, with a minimum of 30, 25% progress is blue and 30% is green.
                    if (Double.parseDouble(result.getMinimumFundraisePercent()) <= currentProgress) {
                        holder.progressBar.setBackgroundResource(DrawableRes.gradient_green_invest);
                    } else {
                        holder.progressBar.setBackgroundResource(DrawableRes.shap_round_blue);

                    }
                    holder.progressBar.setSelected(true);
                    holder.progressBar.setEnabled(true);
                } catch (Exception ee) {
                    // Any parse, layout or tooltip failure above lands here. The click listeners
                    // that follow are still attached.
                    AppUtils.logException(activityRef.get(), ee);
                }

                // setting listener events for the buttons
                holder.layoutExcepted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, not at bind time, so it may
                        // be set after rows are bound.
                        if (itemActionListener != null) {
                            itemActionListener.onExceptedClick(position);
                        }

                    }
                });

                // Reports the captured adapter position, which includes the header offset when
                // hasHeader is true.
                holder.layoutUserInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onUserInfoClick(position);
                        }
                    }
                });

                // Tapping invest reports the position. The button may be hidden later in this
                // bind.
                holder.investButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onInvestClick(position);
                        }
                    }
                });
            } catch (Exception ea) {
                AppUtils.logException(activityRef.get(), ea);

            }
            // Attached outside the amount block, so the schedule click still works when that block
            // fails.
            holder.returnScheduleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onScheduleClick(position);
                    }
                }
            });

            // Only the exact flag "1", compared case-insensitively, shows the guarantee badge. A
            // null flag throws and is caught by the outer catch, which ends the bind early.
            if (result.getLoan().getIsPrincipalGuarantee().equalsIgnoreCase("1")) {
                holder.principalGuaranteeLayout.setVisibility(View.VISIBLE);
                holder.principalGuaranteeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AppUtils.showTooltip(activityRef.get(), holder.brandLogo, "You will get back 100%\nof your investment amount");
                        } catch (Exception e) {

                        }
                    }
                });

            } else {
                // INVISIBLE keeps the badge's space in the row, so the layout does not shift
                // between guaranteed and other loans.
                holder.principalGuaranteeLayout.setVisibility(View.INVISIBLE);


            }

            // This writes the adapter-wide field that getItemViewType reads, not a per-row value.
            if (result.getLoan().getStatus().equalsIgnoreCase("fundraising")) {
                this.listingType = TYPE_FUNDRAISING;
            }

            // The invest button is hidden while disbursement is pending or when the loan's
            // success-mode flag is 1.
            if (result.getLoan().getStatus().equalsIgnoreCase("pending_disburse") || result.getLoan().getIsFundraiseSuccessMode() == 1) {
                holder.investButton.setVisibility(View.GONE);
            } else {
                holder.investButton.setVisibility(View.VISIBLE);
            }



            // Both dates are converted from the stored "yyyy-MM-dd HH:mm:ss" text to the
            // organizer's timezone and then parsed back.
            try {
                holder.perMonthLabel.setText(activity.getString(StringRes.returns_per_month));
                DateTime loanTermStartDate = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoantermStartDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                String loanTermStartDateString = CommonHelper.formatDateTime(loanTermStartDate, "dd/MM/yy");
                DateTime loanTermEndDate = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoanTermEndDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");

                String loanTermEndDateString = CommonHelper.formatDateTime(loanTermEndDate, "dd/MM/yy");
                holder.loanTermLabel.setText(activity.getString(StringRes.loan_term_low));

                // Whole months between the dates decide the unit. Dates 20 days apart show "20
                // days", and 3 months and 10 days apart show "3 months".
                Months months = Months.monthsBetween(loanTermStartDate, loanTermEndDate);
                if (months.getMonths() == 0) {
                    Days days = Days.daysBetween(loanTermStartDate, loanTermEndDate);
                    holder.loanTermText.setText(days.getDays() + " days");
                } else {
                    holder.loanTermText.setText(( months.getMonths()) + " months");
                }
            } catch (Exception e) {
                // A missing date, timezone or parse failure replaces both the label and the term
                // with N/A text.
                holder.loanTermLabel.setText(activity.getString(StringRes.loan_term_low) + "\nN/A" + " - " + "N/A");
                holder.loanTermText.setText("N/A months");

            }

            // Not wrapped in its own try, so an unparsable rate ends the bind through the outer
            // catch. The value is formatted with 2 passed as the decimal count and suffixed with
            // "%".
            if (result.getReturnPerMonth() != null) {

                String formatDouble = AppUtils.formatDecimal(Double.parseDouble(result.getReturnPerMonth()), 2);
                holder.perMonthText.setText(formatDouble + "%");
            } else {
                holder.perMonthText.setText("N/A %");

            }
            // Both amounts use the result's country currency and are the parsed values from above.
            // They stay 0 if parsing failed.
            try {
                holder.fundedText.setText(activity.getResources().getString(StringRes.funded_of, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.toPlainString(currentFundRaisedValue)), AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.toPlainString(loanAmountValue))));
                // Pending disbursement replaces the remaining-amount text. Otherwise the remaining
                // amount from above is shown.
                if (result.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                    holder.toGoText.setText("Fundraise Complete\nPending Disbursement");
                } else if (result.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                    holder.toGoText.setText("Fundraise Complete\nPending Disbursement");
                } else {
                    holder.toGoText.setText(activity.getResources().getString(StringRes._to_go, AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.toPlainString(remainingToFund))));
                }
                // Success mode overrides any text set just above and hides the days-left block.
                // Other rows show that block again, because views are recycled.
                if (result.getLoan().getIsFundraiseSuccessMode() == 1) {
                    holder.toGoText.setText("Fundraise Successful");
                    holder.layoutDaysLeft.setVisibility(View.GONE);
                } else {
                    holder.layoutDaysLeft.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                AppUtils.logException(activity, e);
            }

            // Visibility is reset on every bind so a recycled row does not keep another row's
            // state.
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.layoutPayout.setVisibility(View.VISIBLE);
            holder.layoutDataTwo.setVisibility(View.GONE);


        } catch (Exception e) {
            // Catches anything the inner blocks did not, including a failed list lookup. Steps
            // after the failure are skipped for this row.
            AppUtils.logException(activity, "ListingAdapter.onBindViewHolder", e);
        }

        // Runs on every bind of that position, so scrolling back to it or a rebind reports the
        // same pageId again.
        if(isLastItem(position)) {
            if(endReachedListener != null) {
                endReachedListener.onEndReached(pageId);
            }
        }
    }

    /**
     * With a header the count is one more than the results. For example, 10 results give 11. A
     * null list throws inside the try and gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        try {
            if(hasHeader) {
                count = results.size() + 1;
            } else {
                count = results.size();
            }
        } catch (Exception e) {
            count = 0;
        }

        return count;
    }

    /**
     * May be null. Each click handler checks for null before calling it.
     */
    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Holds the row's views so binding does not look them up again. The fields are package-visible
     * and are read directly by bindListingItem.
     */
    static class ListingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutMain, layoutDataOne, layoutDataTwo, layoutExcepted, layoutUserInfo;
        RelativeLayout layoutPayout;
        LinearLayout layoutDaysLeft;
        ImageView logoImage, brandLogo, pointIcon;

        AppCompatButton investButton;
        TextView memberText, shortDescText, closeText, loanNameText, organizerNameText,
                userNameText, purposeText, defaultText, progressBar, fundedText,
                daysLeftText, perMonthText, expectedText, amountInvestedText, loanTermText, expectedProfitText, loanTermLabel, perMonthLabel;
        TextView toGoText;
        GroupCircleImageSmallView organizerImage;
        TextView returnScheduleText;
        RelativeLayout principalGuaranteeLayout;

        /**
         * The String parameter is not read. This constructor looks up no views and is used only
         * for the no-fundraising layout.
         */
        public ListingViewHolder(View itemView, String testing) {
            super(itemView);
        }

        /**
         * Finds every widget of the listing row by id. The casts require the layout to use these
         * exact view classes, and closeText, expectedText, amountInvestedText and
         * expectedProfitText are looked up but not set during binding.
         */
        public ListingViewHolder(View itemView) {
            super(itemView);

            layoutMain = (LinearLayout) itemView.findViewById(Id.layout1);
            layoutDataOne = (LinearLayout) itemView.findViewById(Id.LLDataShowOne);
            layoutDataTwo = (LinearLayout) itemView.findViewById(Id.LLDataShowTwo);

            layoutExcepted = (LinearLayout) itemView.findViewById(Id.LLExcepted);
            layoutUserInfo = (LinearLayout) itemView.findViewById(Id.LLUserInfo);

            layoutPayout = (RelativeLayout) itemView.findViewById(Id.LLPayout);
            layoutDaysLeft = (LinearLayout) itemView.findViewById(Id.RLDaysLeft);

            investButton = (AppCompatButton) itemView.findViewById(Id.btnInvest);

            logoImage = (ImageView) itemView.findViewById(Id.image_logo);
            organizerImage = (GroupCircleImageSmallView) itemView.findViewById(Id.gci);
            brandLogo = (ImageView) itemView.findViewById(Id.tvLogo);
            pointIcon = (ImageView) itemView.findViewById(Id.ivPoint);
            memberText = (TextView) itemView.findViewById(Id.tvMember);


            closeText = (TextView) itemView.findViewById(Id.tvClose);
            shortDescText = (TextView) itemView.findViewById(Id.tvShortDesc);
            loanNameText = (TextView) itemView.findViewById(Id.tvloaName);
            organizerNameText = (TextView) itemView.findViewById(Id.tv_logo_name);
            userNameText = (TextView) itemView.findViewById(Id.tvUserName);
            purposeText = (TextView) itemView.findViewById(Id.tvPurpose);
            defaultText = (TextView) itemView.findViewById(Id.tvDefault);
            progressBar = (TextView) itemView.findViewById(Id.tvSelect);
            fundedText = (TextView) itemView.findViewById(Id.tvFunded);
            toGoText = (TextView) itemView.findViewById(Id.tvToGo);
            daysLeftText = (TextView) itemView.findViewById(Id.tvDays);
            perMonthText = (TextView) itemView.findViewById(Id.tvPerMonth);


            expectedText = (TextView) itemView.findViewById(Id.tvExpec);
            amountInvestedText = (TextView) itemView.findViewById(Id.tvAmountInvested);


            loanTermText = (TextView) itemView.findViewById(Id.tvLoanTerm);
            expectedProfitText = (TextView) itemView.findViewById(Id.tvExpectProfit);
            loanTermLabel = (TextView) itemView.findViewById(Id.tvLoanTermLable);

            perMonthLabel = (TextView) itemView.findViewById(Id.tvPerMonthLable);

            returnScheduleText = (TextView) itemView.findViewById(Id.tvReturnSchedule);
            principalGuaranteeLayout = (RelativeLayout) itemView.findViewById(Id.RLPrincipalGuarantee);

        }
    }


    /**
     * Implemented by the screen that loads more results. It receives the page id set through
     * setPageId.
     */
    public interface EndReachedListener {
        public void onEndReached(long pageId);
    }

    /**
     * Every method has an empty body, so a subclass overrides only the clicks it handles. Each
     * receives the adapter position, which includes the header offset.
     */
    public static abstract class ItemActionListener {
        public void onExceptedClick(int pos) {}
        public void onUserInfoClick(int pos) {}
        public void onInvestClick(int pos) {}
        public void onScheduleClick(int pos) {}
    }

}
