/*
 * Binds a list of investment loan results to RecyclerView rows, and every row uses the same
 * servicing card layout. Binding reads the Result at the row's position and fills the borrower
 * avatars, the descriptions, a repayment progress bar, the loan term, the monthly return, the
 * amounts and the due date. Most sections sit in their own try block, so a missing field only
 * blanks or defaults that part. A failure outside those blocks is logged and skips the rest of the
 * row. Once the last row is bound, the end-reached listener receives loadMoreId, and taps are
 * passed to the item click listener with the row's position.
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

import com.obnomex.slide.userapp.R;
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

public class ListingAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by bind, count and last-position checks; replacing it through setResults
     * does not notify the RecyclerView by itself.
     */
    private ArrayList<Result> results;
    private ItemClickListener itemClickListener;
    /**
     * The same context is held both strongly and through contextRef; only the organizer logo load
     * reads it through the weak reference.
     */
    private Context context;
    private WeakReference<Context> contextRef;
    /**
     * Opaque id handed back to the end-reached listener when the last row binds; it stays 0 until
     * setLoadMoreId is called.
     */
    private long loadMoreId = 0;
    private EndReachedListener endReachedListener;
    /**
     * Chosen in the constructor and read by getItemViewType; binding any row whose loan status is
     * fundraising overwrites it with MODE_FUNDRAISING for the whole adapter.
     */
    private int mode;
    private boolean hasMore;

    public static int MODE_DEFAULT = 0;
    public static int MODE_FUNDRAISING = 1;
    public static int MODE_SERVICING = 2;
    public static int MODE_COMPLETED = 3;

    /**
     * Callbacks have empty bodies, so a subclass overrides only the taps it cares about and the
     * rest are ignored.
     */
    public abstract static class ItemClickListener {
        public void onExceptedClick(int pos) {}
        public void onUserInfoClick(int pos) {}
        public void onInvestClick(int pos) {}
    }

    /**
     * Caches every view of the servicing card once per inflated row, so rebinding a recycled row
     * does no view lookups.
     */
    static class ListingViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layoutRoot ,dataShowOneLayout, dataShowTwoLayout, exceptedLayout, userInfoLayout , daysLeftLayout ;
        RelativeLayout payoutLayout,principalGuaranteeLayout ;
        ImageView logoImage ,guaranteeIcon ,  pointImage ;
        TextView memberCountText , shortDescText ,closeText;
        GroupCircleImageSmallView groupAvatar ;
        TextView loanNameText ,  organizerNameText , userNameText , purposeText , defaultText , fundedBar , fundedText , toGoText ;
        TextView daysLeftText ,perMonthText , expectedText ,investedText ,  loanTermText , expectedProfitText ,loanTermLabelText ,perMonthLabelText;
        TextView returnScheduleText ;
        AppCompatButton investButton ;
        public ListingViewHolder(View view) {
            super(view);
            layoutRoot = view.findViewById(R.id.layout1);
            dataShowOneLayout = view.findViewById(R.id.LLDataShowOne);
            dataShowTwoLayout = view.findViewById(R.id.LLDataShowTwo);
            exceptedLayout = view.findViewById(R.id.LLExcepted);
            userInfoLayout = view.findViewById(R.id.LLUserInfo);
            payoutLayout  = view.findViewById(R.id.LLPayout);
            daysLeftLayout = view.findViewById(R.id.RLDaysLeft);
            investButton = view.findViewById(R.id.btnInvest);
            logoImage = view.findViewById(R.id.image_logo);
            groupAvatar = view.findViewById(R.id.gci);
            guaranteeIcon = view.findViewById(R.id.tvLogo);
            pointImage = view.findViewById(R.id.ivPoint);
            memberCountText  = view.findViewById(R.id.tvMember);
            shortDescText  = view.findViewById(R.id.tvShortDesc);
            closeText = view.findViewById(R.id.tvClose);
            loanNameText  = view.findViewById(R.id.tvloaName);
            organizerNameText  = view.findViewById(R.id.tv_logo_name);
            userNameText  = view.findViewById(R.id.tvUserName);
            purposeText  = view.findViewById(R.id.tvPurpose);
            defaultText  = view.findViewById(R.id.tvDefault);
            fundedBar  = view.findViewById(R.id.tvSelect);
            fundedText  = view.findViewById(R.id.tvFunded);
            toGoText  = view.findViewById(R.id.tvToGo);
            daysLeftText  = view.findViewById(R.id.tvDays);
            perMonthText  = view.findViewById(R.id.tvPerMonth);
            expectedText  = view.findViewById(R.id.tvExpec);
            investedText  = view.findViewById(R.id.tvAmountInvested);
            loanTermText  = view.findViewById(R.id.tvLoanTerm);
            expectedProfitText  = view.findViewById(R.id.tvExpectProfit);
            loanTermLabelText  = view.findViewById(R.id.tvLoanTermLable);
            perMonthLabelText  = view.findViewById(R.id.tvPerMonthLable);
            returnScheduleText  = view.findViewById(R.id.tvReturnSchedule);
            principalGuaranteeLayout = view.findViewById(R.id.RLPrincipalGuarantee);
        }
    }

    public void setLoadMoreId(long loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public void setEndReachedListener(EndReachedListener endReachedListener) {
        this.endReachedListener = endReachedListener;
    }

    /**
     * Called with the current loadMoreId each time the last row is bound, which includes rebinding
     * it while scrolling back and forth.
     */
    public interface EndReachedListener {
        void onEndReached(long id);
    }

    /**
     * Caller owns the results list; it may be null, in which case getItemCount reports zero rows.
     */
    public ListingAdapter(Context context, int mode ,ArrayList<Result> results) {
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        this.mode = mode;
        this.results = results;
    }

    /**
     * Delegates to inflateViewHolder, which ignores viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * The cast holds because inflateViewHolder only ever creates ListingViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListing((ListingViewHolder) holder,position);
    }

    public ArrayList<Result> getResults() {
        return results;
    }

    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every view type gets the same item_invest_listing_servicing layout, attached later by the
     * RecyclerView rather than here.
     */
    public ListingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_invest_listing_servicing, parent, false);
            return new ListingViewHolder(view);
    }


    /**
     * Servicing mode reports type 1 or 2 depending on hasMore, and any other mode reports 0;
     * onCreateViewHolder inflates the same card for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return (mode == MODE_SERVICING) ? (hasMore ? 1 : 2 ) : 0 ;
    }

    /**
     * The end-reached check runs after the outer try, so paging is still requested even when this
     * row failed to bind.
     */
    public void bindListing(final ListingViewHolder holder , final int position ) {
        try {
            // An out-of-range position or a null list throws here and is caught by the outer
            // handler, leaving the recycled row showing its previous content.
            final Result result = results.get(position) ;
            String leaderImageUrl = null;
            try {
                // Three passes find the first borrower at position 0, 1 and 2, which fill the
                // leader, assistant and treasurer images; a borrower whose image lookup throws is
                // logged and skipped.
                for (LoanBorrower loanBorrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(loanBorrower) == 0) {
                            leaderImageUrl = loanBorrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }
                String assistantImageUrl = null;
                for (LoanBorrower loanBorrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(loanBorrower) == 1) {
                            assistantImageUrl = loanBorrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }
                String treasurerImageUrl = null;
                for (LoanBorrower loanBorrower : result.getLoanBorrowers()) {
                    try {
                        if (AppUtils.getBorrowerPosition(loanBorrower) == 2) {
                            treasurerImageUrl = loanBorrower.getProfileImageUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(context, e);
                    }
                }
                // The borrower count chooses the avatar layout: one shows the leader centred, two
                // add the assistant on the left, three or more show all three, and none shows the
                // default avatar drawable.
                if (result.getLoanBorrowers().size() == 1) {
                    holder.groupAvatar.setCenterUrl(context, leaderImageUrl);
                } else if (result.getLoanBorrowers().size() == 2) {
                    holder.groupAvatar.setLeftAndCenterUrls(context, assistantImageUrl, leaderImageUrl);
                } else if (result.getLoanBorrowers().size() >= 3) {
                    holder.groupAvatar.setImageUrls(context, assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                } else {
                    holder.groupAvatar.setCenterResId(context, R.drawable.slide_image_avatar);
                }
            } catch (Exception e) {
                AppUtils.logException(context,e);
            }

            // A null borrower list was only logged inside the avatar block; here it throws again,
            // and the outer handler aborts the rest of the row.
            holder.memberCountText.setText(result.getLoanBorrowers().size() + " members");

            if(!AppUtils.isEmpty(result.getLoanInformation().getShortDescription())){
                holder.shortDescText.setText(result.getLoanInformation().getShortDescription());
            } else {
                holder.shortDescText.setText("");
            }
            holder.loanNameText.setText(AppUtils.capitalizeWords(result.getLoan().getLoanAlias()));
            holder.organizerNameText.setText("by "+AppUtils.capitalizeWords(result.getLoanOrganizer().getAlias()));


            try {
                WeakReference<ImageView> logoWRef =new WeakReference<ImageView>(holder.logoImage);
                // Any null along the organizer's image URL chain throws, and the catch below puts
                // the placeholder icon in its place.
                ImageLoader2.loadImagePlaceholder(contextRef.get(),result.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getO(), logoWRef.get(), R.drawable.slide_icn_user_placeholder);
            }catch(Exception ignored){
                holder.logoImage.setImageResource(R.drawable.slide_icn_user_placeholder);
            }

            try {
                // Joins the area and the capitalised country name with a comma, then capitalises
                // the whole text; any missing part leaves the field blank.
                holder.userNameText.setText(AppUtils.capitalizeWords(result.getArea().toString()+", "+AppUtils.capitalizeWords(result.getThisCountryCurrency().getCountryName())));
            } catch (Exception ignored) {
                holder.userNameText.setText("");
            }

            holder.purposeText.setText(result.getLoan().getLoanSector());
            holder.defaultText.setText("");
            holder.fundedBar.setText("");

            holder.daysLeftText.setText(String.valueOf(result.getDaysLeft()));

            double actualReturn = 0 ;

            try {
                actualReturn = result.getActualReturn();
                // The actual return is truncated to a whole number before it is divided by the
                // expected return; an expected return of 0 gives 0%, so there is no division by
                // zero.
                double repaidPercentage= (result.getExpectedReturn() == 0? 0 : ((int)actualReturn / result.getExpectedReturn()))*100;

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.pointImage.getLayoutParams();
                // The minimum fundraise percent is parsed from a string and capped at 98, so the
                // marker never sits past the end of the track; an unparsable value throws and
                // skips the whole progress block.
                int pos =  (Double.parseDouble(result.getMinimumFundraisePercent()) > 98)? 98 : (int)Double.parseDouble(result.getMinimumFundraisePercent());
                // Track width is the screen width less 12dp; the marker sits at pos percent of it,
                // shifted back 15dp. At 1080px with 12dp = 36px and 15dp = 45px, pos 60 gives 60 *
                // 1044 / 100 = 626 in integer maths, minus 45, for 581px.
                params2.leftMargin = (((pos) * (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 12))) / 100) - AppUtils.dpToPx(context,15);
                holder.pointImage.setLayoutParams(params2);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.fundedBar.getLayoutParams();
                // Bar width is the repaid share of the track less a further 15dp; with the same
                // numbers, 999px at 50% gives 499.5, which is truncated to 499px.
                params.width = (int)((((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 12)) - AppUtils.dpToPx(context,15)) * repaidPercentage) / 100.0);
                holder.fundedBar.setLayoutParams(params);

                if ((repaidPercentage >= Double.parseDouble(result.getMinimumFundraisePercent())) ) {
                    holder.fundedBar.setBackgroundResource(R.drawable.shap_round_yellow);
                } else {
                    holder.fundedBar.setBackgroundResource(R.drawable.shap_round_yellow);
                }
                holder.fundedBar.setSelected(true);
                holder.fundedBar.setEnabled(true);

            }catch ( Exception e ){
            }

            try {
                // Each listener captures the position from bind time, so the callbacks get the
                // index the row had when it was last bound.
                holder.exceptedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onExceptedClick(position);
                        }
                    }
                });

                holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onUserInfoClick(position);
                        }
                    }
                });

                holder.investButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onInvestClick(position);
                        }
                    }
                });
            }catch (Exception e){}

            // Only the string "1", in any case, shows the guarantee badge; a null flag throws and
            // the outer handler skips the rest of the row.
            if (result.getLoan().getIsPrincipalGuarantee().equalsIgnoreCase("1")) {
                holder.principalGuaranteeLayout.setVisibility(View.VISIBLE);
                holder. principalGuaranteeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            AppUtils.showTooltip(context,holder.guaranteeIcon,"You will get back 100%\nof your investment amount");


                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the rest of the card does
                // not shift.
                holder.principalGuaranteeLayout.setVisibility(View.INVISIBLE);
            }

            if (result.getLoan().getStatus().equalsIgnoreCase("fundraising")) {
                mode = MODE_FUNDRAISING ;
            }

            try {

                holder.perMonthLabelText.setText(context.getString(R.string.returns_per_month));


                // Both term dates are moved into the organizer's timezone and then parsed back
                // with the same pattern, so the month count uses local dates.
                DateTime dateTimeStarted = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoantermStartDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone()), "yyyy-MM-dd HH:mm:ss");
                CommonHelper.formatDateTime(dateTimeStarted, "dd/MM/yy");

                DateTime dateTimeEnded = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getLoanTermEndDate(), "yyyy-MM-dd HH:mm:ss", result.getLoanOrganizer().getTimezone() ), "yyyy-MM-dd HH:mm:ss");
                CommonHelper.formatDateTime(dateTimeEnded, "dd/MM/yy");

                holder.loanTermLabelText.setText(context.getString(R.string.loan_term_low));
                Months MD = Months.monthsBetween( dateTimeStarted, dateTimeEnded );
                // A term shorter than one whole month falls back to days, so a 20-day term shows
                // "20 days" instead of "0 months".
                if(MD.getMonths() == 0){
                    Days days = Days.daysBetween( dateTimeStarted, dateTimeEnded );
                    holder.loanTermText.setText(days.getDays() + " days");
                }
                else{
                    holder.loanTermText.setText(MD.getMonths() + " months");
                }

            }catch (Exception e){
                // Any parse or null failure still sets the label, so the row never keeps a
                // recycled term value.
                holder.loanTermLabelText.setText(context.getString(R.string.loan_term_low));
                holder.loanTermText.setText("N/A months");
            }

            // A non-null value must parse as a double; a malformed string throws to the outer
            // handler and skips the rest of the row, not just this field.
            if(result.getReturnPerMonth() != null) {
                holder.perMonthText.setText(AppUtils.formatDecimal(Double.parseDouble(result.getReturnPerMonth()), 2) + "%");
            }

            else {
                holder.perMonthText.setText("N/A %");
            }

            try {
                // Fills the repaid_of template with the actual and the expected return, both
                // formatted in the row's own country currency.
                holder.fundedText.setText(context.getResources().getString(R.string.repaid_of,
                        AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(actualReturn)),
                        AppUtils.formatCurrency(result.getThisCountryCurrency(),AppUtils.formatAmount(result.getExpectedReturn()))
                ));

                result.getActualProfit();

                // The remaining amount is expected minus actual, so an expected 1000 with 250
                // repaid shows 750 to go.
                holder.toGoText.setText(context.getResources().getString(R.string._to_go,
                    AppUtils.formatCurrency(result.getThisCountryCurrency(),AppUtils.formatAmount(result.getExpectedReturn() - result.getActualReturn()))
                ));
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }


            // The fundraise marker positioned above is hidden for these cards, and the payout
            // section is always shown.
            holder.pointImage.setVisibility(View.INVISIBLE);
            holder.payoutLayout.setVisibility(View.VISIBLE);

            try {
                holder.expectedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getExpectedReturn())));
                holder.investedText.setText(AppUtils.formatCurrency(result.getThisCountryCurrency(), AppUtils.formatAmount(result.getInvestedAmount())));
                try {
                    // The due date is converted from AppConfig.SERVER_TIMEZONE, the organizer
                    // timezone once an invest screen has set it.
                    DateTime dateTime = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(result.getStatement().getDueRepayment(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss");
                    // A due date that is missing or fails to parse shows "N/A" without hiding the
                    // amounts above it.
                    String finalDate = CommonHelper.formatDateTime(dateTime, "dd MMM yy");
                    holder.expectedProfitText.setText(finalDate);
                } catch (Exception e1) {
                    holder.expectedProfitText.setText("N/A");
                }

                holder.dataShowTwoLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                holder.dataShowTwoLayout.setVisibility(View.GONE);
            }

            // Both data sections end up visible whatever the block above chose, and the invest
            // button is hidden on every bound row.
            holder.dataShowOneLayout.setVisibility(View.VISIBLE);
            holder.dataShowTwoLayout.setVisibility(View.VISIBLE);

            holder.investButton.setVisibility(View.GONE);

        } catch (Exception e) {
            AppUtils.logException(context,"ListingAdapter.onBindViewHolder",e);
        }

        //EndReach
        if(isLastPosition(position) && endReachedListener!=null){
            // Fires on every bind of the final index, so the listener has to ignore repeated calls
            // for a page it is already loading.
            endReachedListener.onEndReached(loadMoreId);
        }

    }

    /**
     * With a null list this throws; bindListing reaches it only after the list has served a row.
     */
    private boolean isLastPosition(int position){
        return position == results.size()-1;
    }

    @Override
    public int getItemCount() {
        // A null results list throws inside the try and leaves the count at 0, so the RecyclerView
        // shows an empty list instead of crashing.
        int count = 0 ;
        try{
            count = results.size();
        }catch (Exception e){}
        return count;
    }

}
