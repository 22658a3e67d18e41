/*
 * Shows the detail screen for one loan: after the view is built, a load task reads the
 * country-currency list from the session, and only then requests the loan detail by id from the
 * API. The response is parsed with Gson, and bindLoanDetail fills the header, borrower avatars,
 * amounts, progress bar and dates from it. The setters must be called before the view is created,
 * because initViews, fetchLoanDetail, bindLoanDetail and the click handlers read those values.
 * Binding also stores loanDetail, currency, timezone and flagImageUrl. The buttons later hand
 * these to child fragments pushed onto the host.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan2.LoanTermsFragment;
import com.obnomex.slide.userapp.fragment.home.loan2.TermsConditionFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.LoanProjectAdapterModel;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;

import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The fragment's state is filled in two stages: the setters run before display, and the fetched
 * data is filled in by binding. The button handlers read whatever the fields hold at click time.
 */
public class LoanProjectDetailFragment extends AuthFragment {
    private TextView loanNameView;
    private TextView statusView;
    private TextView purposeView;
    private TextView logoNameView;
    private TextView timeView;
    private TextView subMoneyView;
    private TextView subMoneyCurrencyView;
    private TextView preFundedView;
    private TextView daysLeftView;
    private TextView disbursementDateView;
    private TextView memberView;
    private TextView balanceLabelView;
    private TextView preFundedTxtView;
    private TextView dayLeftTxtView;
    private TextView pendingDisburseView;
    private TextView borrowerView;
    private GroupCircleImageSmallView borrowerAvatars;
    private LinearLayout fundraisedContainer;
    private TextView amountView;
    /**
     * Created with the fragment, so its delayed runnables run on the looper of the thread that
     * constructed the fragment; it is used only to place the percentage label after a delay.
     */
    private Handler mHandler = new Handler();
    private ImageView logoImage;
    private MaterialRippleLayout investorsButton;
    private MaterialRippleLayout loanInfoButton;
    private MaterialRippleLayout borrowersButton;
    private LoadingCompound loadingView;
    private ScrollView scrollView;
    private MaterialRippleLayout loanTermButton;
    private MaterialRippleLayout termsButton;
    private HomeTabFragment fragmentHost;
    /**
     * Read twice: once in initViews for the first visibility of the fundraised block, and again in
     * bindLoanDetail to choose between the disbursement-date text and the unsuccessful-fundraise
     * text.
     */
    private boolean fundraised = false;
    /**
     * When true, binding overwrites the loan's funding figures with values from projectModel, so
     * projectModel must be set as well.
     */
    private boolean projectMode = false;
    private LoanProjectAdapterModel projectModel;
    private String loanId;
    /**
     * Taken from the loan organizer during binding and later passed to LoanTermsFragment through
     * setOwnerName.
     */
    private String timezone;
    private ProgressBar progressBar;
    private TextView preProgressView;
    /**
     * Loaded in the load task's background step before the detail request starts; bindLoanDetail
     * iterates it to find the organizer's currency.
     */
    private CountryCurrency currencyList;
    private View rootView;
    private int layoutId = AppResources.Layout.loan_fragment_project_detail_fundraising;
    private AppUtils.LoadTask detailTask;
    private LoanDetail loanDetail;
    /**
     * The first currency entry whose code matches the organizer's currency code, ignoring case; it
     * stays null if no entry matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    /**
     * The part after the first hyphen of the loan's country_currency_code; for example, "AA-BBB"
     * yields "BBB". It is shown in the "to go" label.
     */
    private String currencyCode;
    private String flagImageUrl;

    /**
     * Must be called before the view is created, since initViews reads it.
     */
    public void setFundraised(boolean fundraised) {
        this.fundraised = fundraised;
    }

    public void setProjectMode(boolean projectMode) {
        this.projectMode = projectMode;
    }

    /**
     * Used only when projectMode is true; its seek bar progress, max and repaid strings are parsed
     * as numbers during binding.
     */
    public void setProjectModel(LoanProjectAdapterModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * Sent as the loan_id query parameter on every detail request, including retries.
     */
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    /**
     * Every button pushes its child fragment through this host and also passes it as that
     * fragment's listener or navigator, so it must be set before any click.
     */
    public void setFragmentHost(HomeTabFragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    /**
     * Depends on rootView from onCreateView, so it can only run from onViewCreated or later. It
     * only looks up views and sets up the toolbar; no data is shown yet.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.Id.progressbar);
        preProgressView = (TextView) rootView.findViewById(AppResources.Id.tv_pre);
        fundraisedContainer = (LinearLayout) rootView.findViewById(AppResources.Id.contain_fundraised);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        // Gives the first visibility before data arrives; bindLoanDetail sets it again, and
        // project mode forces it visible.
        if (fundraised) {
            fundraisedContainer.setVisibility(View.VISIBLE);
        } else {
            fundraisedContainer.setVisibility(View.GONE);
        }

        investorsButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_investors);
        loanInfoButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_information);
        borrowersButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_borrowers);
        loanTermButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_term);
        termsButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_term_conditions);
        loanNameView = (TextView) rootView.findViewById(AppResources.Id.tvloan_name);
        statusView = (TextView) rootView.findViewById(AppResources.Id.tv_status);
        purposeView = (TextView) rootView.findViewById(AppResources.Id.tv_purpose);
        logoNameView = (TextView) rootView.findViewById(AppResources.Id.tv_logo_name);
        timeView = (TextView) rootView.findViewById(AppResources.Id.tv_time);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.image_logo);
        amountView = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        subMoneyView = (TextView) rootView.findViewById(AppResources.Id.tvSubMoney);
        subMoneyCurrencyView = (TextView) rootView.findViewById(AppResources.Id.tvSubMoneyCurrency);
        preFundedView = (TextView) rootView.findViewById(AppResources.Id.tvPreFunded);
        daysLeftView = (TextView) rootView.findViewById(AppResources.Id.tvDateLeft);
        disbursementDateView = (TextView) rootView.findViewById(AppResources.Id.tvDisbursementDate);
        pendingDisburseView = (TextView) rootView.findViewById(AppResources.Id.tvPendingDisbursementTxt);
        memberView = (TextView) rootView.findViewById(AppResources.Id.tvMember);
        borrowerAvatars = (GroupCircleImageSmallView) rootView.findViewById(AppResources.Id.gci);
        balanceLabelView = (TextView) rootView.findViewById(AppResources.Id.tv1);
        preFundedTxtView = (TextView) rootView.findViewById(AppResources.Id.tvPreFundedTxt);
        dayLeftTxtView = (TextView) rootView.findViewById(AppResources.Id.tv_day_left);
        borrowerView = (TextView) rootView.findViewById(AppResources.Id.tvBorrower);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the framework requires; rootView is kept
        // because initViews looks views up from it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before setupClickListeners attaches handlers to the buttons
        // found here.
        initViews();
        setupClickListeners();

        // Runs three steps in order: show loading, read the currency list, then hide loading and
        // start the detail request. Chaining the request from onPostExecute ensures currencyList
        // is filled before bindLoanDetail iterates it.
        detailTask = new AppUtils.LoadTask(o());
        detailTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                currencyList = SessionHelper.getInstance(o()).getCountryCurrency();
            }

            @Override
            public void onPostExecute() {
                loadingView.hideLoading();
                fetchLoanDetail();
            }
        });
        // The task is kept in detailTask so the override below can cancel it.
        AppUtils.executeTask(detailTask);
    }

    @Override
    public void B() {
        // Calls the parent first, then cancels the pending load task if one was started. The null
        // check covers the case where onViewCreated never ran.
        super.B();
        if (detailTask != null) {
            detailTask.cancel(true);
        }
    }

    /**
     * Does nothing when loanDetail is null. Otherwise it writes every detail view in sequence,
     * with some parts guarded by their own try blocks so that one bad field does not stop the
     * rest.
     */
    private void bindLoanDetail() {
        if (this.loanDetail != null) {
            // More than one borrower gets the plural label; zero or one gets the singular.
            if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                borrowerView.setText(getString(AppResources.StringRes.borrowers));
            } else {
                borrowerView.setText(getString(AppResources.StringRes.borrower));
            }

            try {
                // Clears all three avatar slots and the member text first, so that a rebind after
                // a retry does not leave images or counts from before.
                borrowerAvatars.setImageResIds(o(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                String leaderImageUrl = null;
                String assistantImageUrl = null;
                String treasurerImageUrl = null;
                memberView.setText("");
                // Three separate passes each take the first borrower whose order is 0, 1 or 2. If
                // a borrower lacks an image path, the exception is logged and the scan moves on,
                // so that URL can stay null.
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerOrder(borrower) == 0) {
                            leaderImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(o(), e);
                    }
                }

                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerOrder(borrower) == 1) {
                            assistantImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(o(), e);
                    }
                }

                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerOrder(borrower) == 2) {
                            treasurerImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(o(), e);
                    }
                }

                // The avatar layout depends on the count. One borrower shows the leader in the
                // center. Two show the assistant left and the leader in the center. Three or more
                // show assistant, treasurer and leader, so 5 borrowers give "5 members" and three
                // images. Zero borrowers get the default avatar, and the member text stays empty.
                if (loanDetail.getResult().getLoan_borrower().size() == 1) {
                    memberView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    borrowerAvatars.setCenterUrl(o(), leaderImageUrl);
                } else if (loanDetail.getResult().getLoan_borrower().size() == 2) {
                    memberView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    borrowerAvatars.setLeftAndCenterUrls(o(), assistantImageUrl, leaderImageUrl);
                } else if (loanDetail.getResult().getLoan_borrower().size() >= 3) {
                    memberView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    borrowerAvatars.setImageUrls(o(), assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                } else {
                    borrowerAvatars.setCenterResId(o(), AppResources.DrawableRes.slide_image_avatar);
                }
            } catch (Exception e) {
                AppUtils.logException(o(), e);
            }

            timezone = loanDetail.getResult().getLoan_organizer().getTimezone();
            // Case-insensitive linear search, and the first match wins; the match is used for
            // every amount formatted below.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result cur : currencyList.getResult()) {
                if (cur.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())) {
                    currency = cur;
                    break;
                }
            }

            LoanBean submittedLoan = loanDetail.getResult().getLoan();
            currencyCode = submittedLoan.getCountry_currency_code().split("-")[1];

            loanNameView.setText(submittedLoan.getLoan_alias());

            // Known status keys are replaced by their localized strings. Any other value keeps its
            // raw text, which is what the pending_disburse check below relies on.
            String status = submittedLoan.getStatus();
            if (status.compareToIgnoreCase("fundraising") == 0) {
                status = getString(AppResources.StringRes.fundraising);
            } else if (status.compareToIgnoreCase("servicing") == 0) {
                status = getString(AppResources.StringRes.servcing);
            } else if (status.compareToIgnoreCase("unsuccessful") == 0) {
                status = getString(AppResources.StringRes.unsuccessful);
            } else if (status.compareToIgnoreCase("defaulted") == 0) {
                status = getString(AppResources.StringRes.defaulted);
            } else if (status.compareToIgnoreCase("completed") == 0) {
                status = getString(AppResources.StringRes.completed);
            }
            // Uppercases only the first character; for example, "pending_disburse" would show as
            // "Pending_disburse" until the next check replaces it.
            statusView.setText(status.substring(0, 1).toUpperCase() + status.substring(1));

            // Compares against the raw status, which passes through the mapping unchanged, and
            // overrides the text set just above.
            if (status.compareToIgnoreCase("pending_disburse") == 0) {
                statusView.setText("Pending Disburse");
            }

            purposeView.setText(submittedLoan.getLoan_sector());
            logoNameView.setText(getString(AppResources.StringRes.by) + " " + loanDetail.getResult().getLoan_organizer().getAlias());

            // Uses only the first loan_status entry. Its created_at is converted to local time and
            // reformatted from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy".
            String time = AppUtils.convertToLocalTime(loanDetail.getResult().getLoan_status().get(0).getCreated_at(), "yyyy-MM-dd HH:mm:ss");
            time = CommonHelper.formatDateTime(CommonHelper.parseDateTime(time, "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");

            // The first status description is matched case-insensitively against known phrases and
            // replaced by a localized string. An unknown phrase is shown as-is after word
            // capitalization, followed by the date.
            String state = loanDetail.getResult().getLoan_status().get(0).getDescription();

            if ("disbursing on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.disbursing_on);
            } else if ("Completed on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.completed_on);
            } else if ("Defaulted on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.default_on);
            } else if ("Fundraise started on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.fundraising_start_on);
            } else if ("Late Since on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.late_since_on);
            } else if ("Fundraise closed on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.fundraising_close_on);
            } else if ("Current on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.current_on);
            } else if ("Successful on".equalsIgnoreCase(state)) {
                state = getString(AppResources.StringRes.successful_on);
            }
            timeView.setText(AppUtils.capitalizeWords(state) + " " + time);

            String amountFundedS = loanDetail.getResult().getLoan().getFundraised_amount();
            String amountLoanS = loanDetail.getResult().getLoan().getLoan_amount();
            // An empty funded or loan amount is treated as "0" before parsing. For example, loan
            // 1000 and funded 250 give 750 still to raise.
            amountFundedS = TextUtils.isEmpty(amountFundedS) ? "0" : amountFundedS;
            amountView.setText(AppUtils.formatAmount(currency, Double.valueOf(amountFundedS)));
            amountLoanS = TextUtils.isEmpty(amountLoanS) ? "0" : amountLoanS;
            double amount = Double.valueOf(amountLoanS) - Double.valueOf(amountFundedS);
            // Failures while loading the organizer logo are swallowed with no logging, so the
            // image simply stays as it was.
            try {
                ImageLoader2.loadImage(o(),
                        loanDetail.getResult().getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getM(),
                        logoImage);
            } catch (Exception e) {

            }

            subMoneyView.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), amount));
            subMoneyCurrencyView.setText(String.format(getString(AppResources.StringRes.currency_to_go), currencyCode));
            // The percentage is truncated, not rounded: 250 of 1000 gives 25, and 999 of 1000
            // gives 99. If both amounts are zero, 0*100/0 is NaN, and the int cast yields 0.
            int percent = (int) (Double.valueOf(amountFundedS) * 100 / Double.valueOf(amountLoanS));

            preFundedView.setText(percent + "%");
            // Falls back to "0" when the status list or its days_left value cannot be read.
            try {
                daysLeftView.setText(loanDetail.getResult().getLoan_status().get(0).getDays_left());
            } catch (Exception e) {
                daysLeftView.setText("0");
            }

            // For a fundraised loan, the first status's expiry date is shown as the disbursement
            // date. Otherwise an unsuccessful message is shown with the percent and funded amount,
            // for example "25%(" plus the formatted amount plus ")". The group wording is used
            // when there is more than one borrower.
            if (fundraised) {
                String expryDate = loanDetail.getResult().getLoan_status().get(0).getExpired_date();
                expryDate = AppUtils.convertToLocalTime(expryDate, "yyyy-MM-dd HH:mm:ss");
                expryDate = CommonHelper.formatDateTime(CommonHelper.parseDateTime(expryDate, "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                fundraisedContainer.setVisibility(View.VISIBLE);
                disbursementDateView.setText(String.format(getString(AppResources.StringRes.Disbursement_date_time), expryDate));
            } else {
                fundraisedContainer.setVisibility(View.GONE);
                if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                    disbursementDateView.setText(String.format(getString(AppResources.StringRes.this_fundraise_was_unsuccessful_at2), percent + "%" + "(" + AppUtils.formatCurrency(currency, amountFundedS) + ")"));
                } else {
                    disbursementDateView.setText(String.format(getString(AppResources.StringRes.this_fundraise_was_unsuccessful_at), percent + "%" + "(" + AppUtils.formatCurrency(currency, amountFundedS) + ")"));
                }
            }

            // The bar shows the funded percent, and the label shows the minimum raise percentage.
            // Its position is computed 100 ms later rather than now, when the bar may not yet have
            // its bounds. Any parse failure skips both label steps silently.
            try {
                progressBar.setProgress(percent);
                double preProgress = Double.valueOf(loanDetail.getResult().getLoan_term().getMin_raised_percentage());
                preProgressView.setText((int) preProgress + "%");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Move the label over the minimum-raise mark, kept inside the screen
                        int markerPosition = (int) ((progressBar.getRight() - progressBar.getLeft()) *
                                Double.valueOf(loanDetail.getResult().getLoan_term().getMin_raised_percentage()) / (double) progressBar.getMax() +
                                progressBar.getLeft());

                        // The marker sits at left plus width times min% over max. For example,
                        // left 40, right 1040, max 100 and min 30 give 340. Then 20dp is
                        // subtracted to center the label. A negative result snaps to 5dp; one
                        // whose right edge, 40dp further, passes the screen width is pulled back
                        // to screen width minus 50dp.
                        markerPosition = markerPosition - AppUtils.dpToPx(o(), 20);

                        if (markerPosition < 0) {
                            markerPosition = AppUtils.dpToPx(o(), 5);
                        } else if (markerPosition + AppUtils.dpToPx(o(), 40) > AppUtils.getScreenWidth(o())) {
                            markerPosition = AppUtils.getScreenWidth(o()) - AppUtils.dpToPx(o(), 50);
                        }
                        preProgressView.setX(markerPosition);
                    }
                }, 100);
            } catch (Exception ignored) {
            }

            // Matches the country part before the hyphen against the session's country list and
            // stops at the first match. Its small flag URL is kept for the loan information
            // button; a missing flag leaves the field unchanged.
            List<com.obnomex.slide.userapp.model.countrylist.Result> countryCodes = SessionHelper.getInstance(o()).getCountryList().getResult();
            for (com.obnomex.slide.userapp.model.countrylist.Result country : countryCodes) {
                if (country.getCode().equalsIgnoreCase(submittedLoan.getCountry_currency_code().split("-")[0])) {
                    try {
                        flagImageUrl = country.getFlagImageUrl().getUrl().getS();
                    } catch (Exception ignored) {
                    }
                    break;
                }
            }

            // Project mode reuses the same views for project figures. The remaining-money text
            // becomes a funded percent, where progress 30 with max 120 gives 25%. The days-left
            // field shows the requested amount formatted from the max, and the bar switches to the
            // green drawable.
            if (projectMode) {
                pendingDisburseView.setVisibility(View.VISIBLE);
                fundraisedContainer.setVisibility(View.VISIBLE);
                int projectPercent = (int) ((Double.parseDouble(projectModel.getSeekBarProgress()) / Double.parseDouble(projectModel.getSeekBarMax())) * 100);
                subMoneyView.setText(projectPercent + "% funded");
                subMoneyCurrencyView.setVisibility(View.GONE);
                preFundedView.setVisibility(View.GONE);
                preFundedTxtView.setVisibility(View.GONE);
                dayLeftTxtView.setText("Requested");
                balanceLabelView.setText("Project Balance");
                daysLeftView.setText(AppUtils.formatCurrency(currency, projectModel.getSeekBarMax()));
                progressBar.setProgressDrawable(ContextCompat.getDrawable(o(),
                        AppResources.DrawableRes.progressbar_drawable_green));
                // Unlike the percentages above, this needs the progress string to be a whole
                // number, since Integer.parseInt rejects a value such as "30.5". The value is used
                // as bar progress directly, not as a percent.
                progressBar.setProgress(Integer.parseInt(projectModel.getSeekBarProgress()));

                int progressPercent = (int) ((Double.parseDouble(projectModel.getSeekBarProgress()) / Double.parseDouble(projectModel.getSeekBarMax())) * 100);
                preProgressView.setText(progressPercent + "%");

                // Both positioning runnables fire about 100 ms after binding; this one was posted
                // later, so its X is the one left on the label. It places the marker by repaid
                // over max, not by the funded percent, and uses the same offset and clamping.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int markerPosition = (int) ((progressBar.getRight() - progressBar.getLeft()) *
                                Double.parseDouble(projectModel.getRepaid()) / Double.parseDouble(projectModel.getSeekBarMax()) +
                                progressBar.getLeft());

                        markerPosition = markerPosition - AppUtils.dpToPx(o(), 20);

                        if (markerPosition < 0) {
                            markerPosition = AppUtils.dpToPx(o(), 5);
                        } else if (markerPosition + AppUtils.dpToPx(o(), 40) > AppUtils.getScreenWidth(o())) {
                            markerPosition = AppUtils.getScreenWidth(o()) - AppUtils.dpToPx(o(), 50);
                        }
                        preProgressView.setX(markerPosition);
                    }
                }, 100);
            }
        }
    }

    /**
     * Each handler builds a new child fragment, gives it loanDetail as it stands at click time,
     * and pushes it through fragmentHost. Before the detail response is bound, that value is still
     * null.
     */
    private void setupClickListeners() {
        investorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoanInvestorFragment fragment = new LoanInvestorFragment();
                fragment.setListener(fragmentHost);
                fragment.setLoanDetail(loanDetail);
                fragmentHost.pushChildFragment(fragment);
            }
        });

        loanInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BorrowerDetailFragment fragment = new BorrowerDetailFragment();
                fragment.setListener(fragmentHost);
                fragment.setLoanDetail(loanDetail);
                fragment.setCountryFlagUrl(flagImageUrl);
                fragment.setReadOnly(true);
                fragmentHost.pushChildFragment(fragment);
            }
        });

        borrowersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one borrower opens the group view, read-only. A single borrower opens
                // the borrower view with completion hidden.
                if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                    final LoanGroupProjectDetailFragment fragment = new LoanGroupProjectDetailFragment();
                    fragment.setHost(fragmentHost);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setReadOnly(true);
                    fragmentHost.pushChildFragment(fragment);
                } else {
                    final BorrowerFragment fragment = new BorrowerFragment();
                    fragment.setNavigator(fragmentHost);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setShowCompletion(false);
                    fragmentHost.pushChildFragment(fragment);
                }
            }
        });

        loanTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the matched currency and the organizer timezone, which goes in through
                // setOwnerName.
                LoanTermsFragment fragment = new LoanTermsFragment();
                fragment.setCallback(fragmentHost);
                fragment.setLoanDetail(loanDetail);
                fragment.setCurrencyResult(currency);
                fragment.setOwnerName(timezone);
                fragmentHost.pushChildFragment(fragment);
            }
        });

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan id and the organizer's terms URL are read from loanDetail when clicked,
                // so this needs a bound response.
                TermsConditionFragment fragment = new TermsConditionFragment();
                fragment.setHomeFragment(fragmentHost);
                fragment.setLoanDetail(loanDetail);
                fragment.setLoanId(loanDetail.getResult().getLoan().getId());
                fragment.setTermsUrl(loanDetail.getResult().getLoan_organizer().getTerms_and_condition_url());
                fragmentHost.pushChildFragment(fragment);
            }
        });
    }

    /**
     * Builds a fresh GET request on each call, with auth headers built from the session access
     * token and the loan_id parameter. It is called after the currency list loads and again from
     * the retry listener, and its result is handled by LoanDetailTask.onResult.
     */
    private void fetchLoanDetail() {
        LoanDetailTask task = new LoanDetailTask();
        task.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.addParam("loan_id", loanId);
        task.start();
    }

    /**
     * A request whose start shows the loading view and whose result decides between binding, an
     * error with retry, or showing the content.
     */
    private class LoanDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            String message = null;
            try {
                // Computed before the validity check so the same text is available to the catch
                // block, including when a non-success status code is turned into an exception.
                message = AppUtils.getErrorMessage(o(), response);
                // An invalid response returns here without hiding the loading view or showing the
                // content.
                if (!AppUtils.isResponseValid(response, o(), LoanProjectDetailFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                loanDetail = gson.fromJson(response.body, LoanDetail.class);
                // Only status code 16002 leads to binding; any other code throws with the
                // response's error message so the catch below handles it like a failure.
                // Exceptions thrown inside bindLoanDetail also land in that catch.
                if (loanDetail.getStatus_code() == 16002) {
                    bindLoanDetail();
                } else {
                    throw new Exception(message);
                }
            } catch (Exception e) {
                // When o() returns null, loading is hidden and nothing else is done.
                if (o() == null) {
                    loadingView.hideLoading();
                    return;
                }

                // With a non-blank message, the error is shown with a retry that calls
                // fetchLoanDetail again, and the method returns so the content stays hidden. With
                // a blank message, it only hides loading and falls through to show the content.
                if (!AppUtils.isNullOrBlank(message)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            fetchLoanDetail();
                        }
                    });
                    loadingView.showError("", message);
                    return;
                } else {
                    loadingView.hideLoading();
                }
            }
            // Reached on success and after a failure with a blank message; in both cases the
            // scroll content replaces the loading view.
            loadingView.hideLoading();
            AppUtils.showContent(scrollView, loadingView);
        }
    }
}
