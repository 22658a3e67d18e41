/*
 * Fills each row of a RecyclerView with one loan listing: borrower avatars, organizer logo,
 * location, a funding progress bar with a minimum-target marker, the loan term, monthly return and
 * the investor's amounts. The host passes in the list and can register an ItemClickListener and a
 * LoadMoreListener. Binding the final row calls the load-more listener with the id set through
 * setLastItemId. Most sections of bindItem run in their own try block, so a bad or missing value
 * blanks that one section or shows a placeholder while the rest of the row still binds. Clicks on
 * a row's details, organizer area and invest button report the bound position to the click
 * listener.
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
 * Every view type uses the same holder, so onBindViewHolder can cast any holder to
 * FundraisingViewHolder without checking.
 */
public class FundraisingAdapter extends RecyclerView.Adapter {

    private LoadMoreListener loadMoreListener;
    private ItemClickListener itemClickListener;
    /**
     * The id passed back to LoadMoreListener when the last row is bound; it stays 0 until the host
     * calls setLastItemId.
     */
    private long lastItemId = 0;
    /**
     * Holds the same Context as the field below. Image loading and tooltips go through
     * contextRef.get(), while inflation, strings and logging use the direct field.
     */
    private WeakReference<Context> contextRef;

    private Context context;
    private ArrayList<Result> items;
    private boolean showHeader;

    /**
     * Values for listType. Only TYPE_INVESTMENT changes what getItemViewType returns. bindItem can
     * overwrite listType with TYPE_FUNDRAISING.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_FUNDRAISING = 1;
    public static int TYPE_INVESTMENT = 2;
    public static int TYPE_OTHER = 3;

    private int listType;

    /**
     * viewType is ignored: the values 0, 1 and 2 from getItemViewType all inflate the same listing
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFundraisingViewHolder(parent, viewType);
    }

    public ArrayList<Result> getItems() {
        return items;
    }

    /**
     * Only swaps the list reference. The caller must notify the adapter afterwards for rows to
     * redraw.
     */
    public void setItems(ArrayList<Result> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindItem((FundraisingViewHolder) holder, position);
    }

    /**
     * The same context goes into both the weak reference and the plain field. items may be null,
     * in which case getItemCount reports 0.
     */
    public FundraisingAdapter(Context context, int listType, ArrayList<Result> items) {
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        this.listType = listType;
        this.items = items;
    }

    public void setLastItemId(long lastItemId) {
        this.lastItemId = lastItemId;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public FundraisingViewHolder createFundraisingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (AppResources.Layout.item_invest_listing_fundraising, parent, false);
        return new FundraisingViewHolder(view);
    }

    /**
     * Returns 1 or 2 only when listType is TYPE_INVESTMENT, depending on showHeader, and 0
     * otherwise. bindItem sets listType to TYPE_FUNDRAISING for rows whose status is fundraising,
     * so later calls return 0 after such a row is bound.
     */
    @Override
    public int getItemViewType(int position) {
        if (listType == TYPE_INVESTMENT) {
            if (showHeader) return 1;
            else return 2;
        } else return 0;
    }

    /**
     * Reads the Result at position and writes every view of the holder. The outer catch logs any
     * exception the inner blocks don't handle and skips the remaining steps for that row. The
     * load-more check after it runs either way.
     */
    public void bindItem(final FundraisingViewHolder holder, final int position) {
        try {
            Result listItem = items.get(position);
            try {
                // Avatar URLs for the borrowers in slot 0 (centre), 1 (left) and 2 (right)
                String imageOver = null;
                // Each of the three passes keeps the first borrower that
                // AppUtils.getBorrowerPosition puts in the wanted slot. A borrower whose lookup
                // throws is logged and skipped, and the search goes on with the next one. A slot
                // with no match leaves its URL null.
                for (LoanBorrower borrower : listItem.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) != 0) continue;
                        imageOver = borrower.getProfileImageUrl().getO();
                        break;
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }

                String imageLeft = null;
                for (LoanBorrower borrower : listItem.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) != 1) continue;
                        imageLeft = borrower.getProfileImageUrl().getO();
                        break;
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }

                String imageRight = null;
                for (LoanBorrower borrower : listItem.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) != 2) continue;
                        imageRight = borrower.getProfileImageUrl().getO();
                        break;
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }
                // The setter depends on the borrower count, not on which slots were found. One
                // borrower shows only the centre image. Two show left and centre. Three or more
                // show left, right and centre, so a fourth borrower is not drawn. An empty list
                // falls back to the default avatar drawable.
                if (listItem.getLoanBorrowers().size() == 1)
                    holder.borrowerAvatars.setCenterUrl(context, imageOver);
                else if (listItem.getLoanBorrowers().size() == 2)
                    holder.borrowerAvatars.setLeftAndCenterUrls(context, imageLeft, imageOver);
                else if (listItem.getLoanBorrowers().size() >= 3)
                    holder.borrowerAvatars.setImageUrls(context, imageLeft, imageRight, imageOver);
                else holder.borrowerAvatars.setCenterResId(context, AppResources.DrawableRes.slide_image_avatar);
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }

            // Counts every borrower, e.g. four borrowers give "4 members" even though only three
            // avatars are drawn.
            holder.memberCountText.setText(listItem.getLoanBorrowers().size()+" members");

            // When the description is empty, the text view is cleared.
            if (!AppUtils.isEmpty(listItem.getLoanInformation().getShortDescription())) {
                holder.shortDescriptionText.setText(listItem.getLoanInformation().getShortDescription());
            } else {
                holder.shortDescriptionText.setText("");
            }
            holder.loanNameText.setText(AppUtils.capitalizeWords(listItem.getLoan().getLoanAlias()));
            holder.organizerNameText.setText("by " + listItem.getLoanOrganizer().getAlias());

            try {
                WeakReference<ImageView> loanLogoImage = new WeakReference<ImageView>(holder.loanLogoImage);
                // Logo load failures are logged and the placeholder is shown.
                ImageLoader2.loadImagePlaceholder(contextRef.get(),
                        listItem.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getO(), loanLogoImage.get(), AppResources.DrawableRes.slide_icn_user_placeholder);
            } catch (Exception e) {
                AppUtils.logException(context, e);
                holder.loanLogoImage.setImageResource(AppResources.DrawableRes.slide_icn_user_placeholder);
            }

            // Joins the area with the country name, e.g. area "north" and country "kenya" become
            // "North, Kenya" after capitalisation. A missing currency or area blanks the text.
            try {
                holder.locationText.setText(AppUtils.capitalizeWords(listItem.getArea().toString() + ", " +
                        AppUtils.capitalizeWords(listItem.getThisCountryCurrency().getCountryName())));
            } catch (Exception e) {
                AppUtils.logException(context, e);
                holder.locationText.setText("");
            }

            holder.sectorText.setText(listItem.getLoan().getLoanSector());

            // Cleared on every bind because recycled holders would otherwise keep the previous
            // row's text.
            holder.defaultText.setText("");
            holder.progressBar.setText("");
            holder.daysLeftText.setText(String.valueOf(listItem.getDaysLeft()));

            // These start at 0 so the funded and to-go texts below still have numbers when the
            // parsing block throws. Amounts parsed before the failure keep their values.
            double fundraisedAmount = 0;
            double loanAmount = 0;
            double repaymentAmount = 0;
            double remainingAmount = 0;

            try {
                // The fundraised amount is read through toString() and parsed, while the other
                // amounts are parsed as strings directly.
                if (listItem.getLoan().getFundraisedAmount() != null) {
                    fundraisedAmount = (Double.parseDouble(listItem.getLoan().getFundraisedAmount().toString()));
                }

                if (!AppUtils.isEmpty(listItem.getLoan().getLoanAmount())) {
                    loanAmount = (Double.parseDouble(listItem.getLoan().getLoanAmount()));
                }
                if (!AppUtils.isEmpty(listItem.getLoan().getRepaymentAmount()))
                    repaymentAmount = (Double.parseDouble(listItem.getLoan().getRepaymentAmount()));

                // For loans whose funding has finished and which await disbursement, the actual
                // loan amount, when present, replaces the requested amount as the target.
                if(listItem.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                    if(!AppUtils.isEmpty(listItem.getLoan().getActualLoanAmount())) {
                        loanAmount = Double.parseDouble(listItem.getLoan().getActualLoanAmount());
                    }
                }

                remainingAmount = loanAmount - fundraisedAmount;
                // The fundraised amount is cut to a whole number before dividing. E.g. 2500.75
                // raised of 10000 gives 2500 / 10000 = 0.25, so 25.0.
                double percentFunded = 100 * ((int) fundraisedAmount / loanAmount);

                // Marker for the minimum fundraise target, capped so it stays on screen
                RelativeLayout.LayoutParams layoutParamspoint = (RelativeLayout.LayoutParams) holder.pointImage.getLayoutParams();
                int coordinatePoint = 0;
                // If the minimum percent is missing or not a number, the catch below resets the
                // marker and the progress bar to an empty state.
                double coordinatePercent = Double.parseDouble(listItem.getMinimumFundraisePercent());
                // Caps the marker at 98 percent so the icon is not pushed past the right edge,
                // e.g. a minimum of 99.5 is placed at 98.
                if(coordinatePercent > 98) {
                    coordinatePercent = 98;
                }
                coordinatePoint = (int) coordinatePercent;
                // The usable width is the screen width minus 20dp. Multiplying before dividing
                // keeps integer precision: with a 1000 px usable width and a minimum of 60.5, the
                // margin is 60 * 1000 / 100 = 600 px.
                layoutParamspoint.leftMargin = coordinatePoint * (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20)) / 100;
                holder.pointImage.setLayoutParams(layoutParamspoint);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
                // The bar is a TextView whose width is set to the funded share of the same usable
                // width, e.g. 25 percent of 1000 px gives 250 px.
                layoutParams.width = (int) ((AppUtils.getScreenWidth(context) - (AppUtils.dpToPx(context, 20))) * percentFunded / 100.0);
                holder.progressBar.setLayoutParams(layoutParams);
                // The bar turns green once the funded percentage reaches the minimum target, and
                // stays blue below it.
                if(Double.parseDouble(listItem.getMinimumFundraisePercent()) <= percentFunded) {
                    holder.progressBar.setBackgroundResource(AppResources.DrawableRes.gradient_green_invest);
                } else {
                    holder.progressBar.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                }
                holder.progressBar.setSelected(true);
                holder.progressBar.setEnabled(true);

            } catch (Exception e) {
                // Resets the bar to zero width in blue and moves the marker back to the left edge,
                // so a recycled row does not show another loan's progress.
                AppUtils.logException(context, e);
                ViewGroup.LayoutParams barParams = holder.progressBar.getLayoutParams();
                barParams.width = 0;
                holder.progressBar.setLayoutParams(barParams);
                holder.progressBar.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                ViewGroup.MarginLayoutParams pointParams = (ViewGroup.MarginLayoutParams) holder.pointImage.getLayoutParams();
                pointParams.leftMargin = 0;
                holder.pointImage.setLayoutParams(pointParams);
            }
            try {
                // Each listener captures the position passed to this bind and reports it on click.
                // Clicks do nothing while no ItemClickListener is set.
                holder.exceptedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onDetailsClick(position);
                        }
                    }
                });
                holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onUserInfoClick(position);
                        }
                    }
                });

                holder.investButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onInvestClick(position);
                        }
                    }
                });
            } catch (Exception e) {

            }
            // Only the string "1" shows the principal-guarantee badge. Its tooltip is anchored to
            // the organizer logo view. Any other value uses INVISIBLE, so the badge keeps its
            // layout space.
            if (listItem.getLoan().getIsPrincipalGuarantee().equalsIgnoreCase("1")) {

                holder.principalGuaranteeLayout.setVisibility(View.VISIBLE);
                holder.principalGuaranteeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AppUtils.showTooltip(contextRef.get(), holder.organizerLogoImage, "You will get back 100%\nof your investment amount");
                        } catch (Exception e) {

                        }
                    }
                });

            } else {
                holder.principalGuaranteeLayout.setVisibility(View.INVISIBLE);
            }

            // Updates the adapter-wide listType, which changes getItemViewType for every position,
            // not only this row.
            if (listItem.getLoan().getStatus().equalsIgnoreCase("fundraising")) {
                listType = TYPE_FUNDRAISING;
            }
            try {
                holder.returnPerMonthLabel.setText(context.getString(AppResources.StringRes.returns_per_month));
                // Both term dates are read as "yyyy-MM-dd HH:mm:ss", shifted to local time using
                // the organizer's timezone, and parsed back into DateTime values. If any step
                // throws, the catch shows "N/A months".
                DateTime dateStartTerm = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(listItem.getLoantermStartDate(),
                        "yyyy-MM-dd HH:mm:ss", listItem.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                String startDate = CommonHelper.formatDateTime(dateStartTerm, "dd/MM/yy");

                DateTime dateEndTerm = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(listItem.getLoanTermEndDate(),
                        "yyyy-MM-dd HH:mm:ss", listItem.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                String endDate = CommonHelper.formatDateTime(dateEndTerm, "dd/MM/yy");
                holder.loanTermLabel.setText(context.getString(AppResources.StringRes.loan_term_low));
                // Whole calendar months are shown unless the term is shorter than a month. E.g. a
                // 20-day term gives 0 months and shows "20 days", while a 45-day term shows "1
                // months".
                Months months = Months.monthsBetween(dateStartTerm, dateEndTerm);
                if (months.getMonths() == 0) {
                    Days days = Days.daysBetween(dateStartTerm, dateEndTerm);
                    holder.loanTermText.setText(days.getDays() + " days");
                } else {
                    holder.loanTermText.setText(months.getMonths() + " months");
                }
            } catch (Exception e) {
                holder.loanTermLabel.setText(context.getString(AppResources.StringRes.loan_term_low));
                holder.loanTermText.setText("N/A months");
            }

            // A null value shows "N/A %". Otherwise the value is parsed and shown with two
            // decimals, e.g. "1.5" becomes "1.50%". A non-numeric value throws into the outer
            // catch.
            if (listItem.getReturnPerMonth() != null) {
                holder.returnPerMonthText.setText(AppUtils.formatDecimal(Double.parseDouble(listItem.getReturnPerMonth()), 2) + "%");
            } else {
                holder.returnPerMonthText.setText("N/A %");
            }

            // The funded text compares raised money with the actual loan amount when one is given,
            // otherwise with the target parsed earlier.
            try {
                double actualAmount = 0;
                if(!AppUtils.isEmpty(listItem.getLoan().getActualLoanAmount())) {
                    actualAmount = Double.parseDouble(listItem.getLoan().getActualLoanAmount());
                } else {
                    actualAmount = loanAmount;
                }
                holder.fundedText.setText(context.getResources().getString(AppResources.StringRes.funded_of,
                        AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(fundraisedAmount)),
                        AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(actualAmount))));

                // Pending-disbursement loans replace the remaining amount with a fixed two-line
                // completion message.
                if(listItem.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                    holder.toGoText.setText("Fundraise Complete\nPending Disbursement");
                } else {
                    holder.toGoText.setText(context.getResources()
                            .getString(AppResources.StringRes._to_go,
                                    AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(remainingAmount))));

                }

            } catch (Exception e) {
                AppUtils.logException(context, e);
            }
            holder.pointImage.setVisibility(View.VISIBLE);
            holder.payoutLayout.setVisibility(View.VISIBLE);
            // The click handler reads items.get(position) again when tapped and truncates the
            // minimum percent for the tooltip, e.g. "60.5" shows as 60%.
            holder.pointImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WeakReference<ImageView> imgPoint = new WeakReference<>(holder.pointImage);
                        Result listItem = items.get(position);
                        AppUtils.showTooltip(contextRef.get(), imgPoint.get(),
                                "Fundraising will be successful at "+(int)Double.parseDouble(listItem.getMinimumFundraisePercent())+"%");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Shows the row's expected return, invested amount and expected profit. If any of the
            // three values fails to format, the whole second data block is hidden.
            try {
                holder.expectedReturnText.setText(AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(listItem.getExpectedReturn())));
                holder.investedAmountText.setText(AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(listItem.getInvestedAmount())));
                holder.expectedProfitText.setText(AppUtils.formatCurrency(listItem.getThisCountryCurrency(), AppUtils.formatAmount(listItem.getExpectedProfit())));
                holder.dataShowTwoLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.dataShowTwoLayout.setVisibility(View.GONE);
            }

            // The invest button is hidden for loans awaiting disbursement and shown again on
            // recycled rows of any other status.
            if(listItem.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                holder.investButton.setVisibility(View.GONE);
            } else {
                holder.investButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppUtils.logException(context, "ListingAdapter.onBindViewHolder", e);
        }

        // Sits outside the main try, so it runs even when binding the row failed. It fires each
        // time the last row is bound, which includes rebinds of that row.
        if (isLastPosition(position) && loadMoreListener != null) {
            loadMoreListener.onLoadMore(lastItemId);
        }

    }


    /**
     * With an empty list, size - 1 is -1, so no position matches and load-more is never triggered.
     */
    private boolean isLastPosition(int position) {
        return position == items.size() - 1;
    }

    @Override
    public int getItemCount() {
        // A null list raises an exception here, which is caught so the adapter reports 0 rows.
        int size = 0;
        try {
            size = items.size();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Called with the last item id each time the final row is bound. The host is expected to fetch
     * and append the next page from that id.
     */
    public interface LoadMoreListener {
        void onLoadMore(long lastItemId);
    }


    /**
     * Finds every child view once when the holder is created, so binding only sets values.
     * progressBar is a TextView whose background and width draw the bar.
     */
    static class FundraisingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutOne;
        LinearLayout dataShowOneLayout;
        LinearLayout dataShowTwoLayout;
        LinearLayout exceptedLayout;
        LinearLayout userInfoLayout;
        RelativeLayout payoutLayout;

        LinearLayout daysLeftLayout;
        GroupCircleImageSmallView borrowerAvatars;
        ImageView organizerLogoImage;
        ImageView pointImage;
        TextView memberCountText;
        TextView shortDescriptionText;
        TextView closeText;
        TextView loanNameText;
        TextView organizerNameText;
        TextView locationText;
        TextView sectorText;
        TextView defaultText;
        TextView progressBar;
        TextView fundedText;
        TextView toGoText;
        TextView daysLeftText;
        TextView returnPerMonthText;
        TextView expectedReturnText;
        TextView loanTermText;
        TextView investedAmountText;
        TextView expectedProfitText;

        TextView loanTermLabel;
        TextView returnPerMonthLabel;
        TextView returnScheduleText;

        RelativeLayout principalGuaranteeLayout;

        ImageView loanLogoImage;

        AppCompatButton investButton;


        public FundraisingViewHolder(View itemView) {
            super(itemView);
            layoutOne = (LinearLayout) itemView.findViewById(AppResources.Id.layout1);
            dataShowOneLayout = (LinearLayout) itemView.findViewById(AppResources.Id.LLDataShowOne);
            dataShowTwoLayout = (LinearLayout) itemView.findViewById(AppResources.Id.LLDataShowTwo);

            exceptedLayout = (LinearLayout) itemView.findViewById(AppResources.Id.LLExcepted);
            userInfoLayout = (LinearLayout) itemView.findViewById(AppResources.Id.LLUserInfo);
            payoutLayout = (RelativeLayout) itemView.findViewById(AppResources.Id.LLPayout);

            daysLeftLayout = (LinearLayout) itemView.findViewById(AppResources.Id.RLDaysLeft);

            investButton = (AppCompatButton) itemView.findViewById(AppResources.Id.btnInvest);

            loanLogoImage = (ImageView) itemView.findViewById(AppResources.Id.image_logo);
            borrowerAvatars = (GroupCircleImageSmallView) itemView.findViewById(AppResources.Id.gci);
            organizerLogoImage = (ImageView) itemView.findViewById(AppResources.Id.tvLogo);
            pointImage = (ImageView) itemView.findViewById(AppResources.Id.ivPoint);
            memberCountText = (TextView) itemView.findViewById(AppResources.Id.tvMember);
            shortDescriptionText = (TextView) itemView.findViewById(AppResources.Id.tvShortDesc);
            closeText = (TextView) itemView.findViewById(AppResources.Id.tvClose);
            loanNameText = (TextView) itemView.findViewById(AppResources.Id.tvloaName);
            organizerNameText = (TextView) itemView.findViewById(AppResources.Id.tv_logo_name);
            locationText = (TextView) itemView.findViewById(AppResources.Id.tvUserName);
            sectorText = (TextView) itemView.findViewById(AppResources.Id.tvPurpose);
            defaultText = (TextView) itemView.findViewById(AppResources.Id.tvDefault);
            progressBar = (TextView) itemView.findViewById(AppResources.Id.tvSelect);
            fundedText = (TextView) itemView.findViewById(AppResources.Id.tvFunded);
            toGoText = (TextView) itemView.findViewById(AppResources.Id.tvToGo);
            daysLeftText = (TextView) itemView.findViewById(AppResources.Id.tvDays);
            returnPerMonthText = (TextView) itemView.findViewById(AppResources.Id.tvPerMonth);
            expectedReturnText = (TextView) itemView.findViewById(AppResources.Id.tvExpec);
            investedAmountText = (TextView) itemView.findViewById(AppResources.Id.tvAmountInvested);
            loanTermText = (TextView) itemView.findViewById(AppResources.Id.tvLoanTerm);
            expectedProfitText = (TextView) itemView.findViewById(AppResources.Id.tvExpectProfit);

            loanTermLabel = (TextView) itemView.findViewById(AppResources.Id.tvLoanTermLable);
            returnPerMonthLabel = (TextView) itemView.findViewById(AppResources.Id.tvPerMonthLable);
            returnScheduleText = (TextView) itemView.findViewById(AppResources.Id.tvReturnSchedule);

            principalGuaranteeLayout = (RelativeLayout) itemView.findViewById(AppResources.Id.RLPrincipalGuarantee);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every callback has an empty default body, so a host overrides only the clicks it handles.
     * Each callback receives the adapter position captured at bind time.
     */
    public static abstract class ItemClickListener {

        public void onUserInfoClick(int position) {

        }

        public void onDetailsClick(int position) {

        }

        public void onInvestClick(int position) {

        }
    }


}
