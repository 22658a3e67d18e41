/*
 * Shows the read-only details of one loan application that has already been submitted, fetched by
 * loan id. When the view is created, the views are bound and a background task reads the country
 * currency list and the login from the session. Only after that read does it request the loan
 * detail, because rendering needs both. A successful response is stored in loanDetail and drawn by
 * showLoanDetail, which also sets currencyResult, timezone and countryFlagUrl. The rows of the
 * info list read those fields when clicked, to push child screens through the navigator. A
 * rejected loan is sent to LoanDetailFragment2 instead.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.CountryCurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanCompletionAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerDetailFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.LoanCountryCurrenyList;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Callers must call setLoanId and setNavigator before the view is created. The id is sent in the
 * first request, and the navigator is used for every screen change.
 */
public class LoanApplicationDetailFragment extends AuthFragment {

    private View rootView;
    /**
     * Sent as the loan_id query parameter. It stays null if setLoanId is never called.
     */
    private String loanId;
    /**
     * Stays null until LoanDetailTask parses a response. The click handlers of the info list read
     * it later, so it must stay the shown loan.
     */
    private LoanDetail loanDetail;
    private ScrollView scrollView;
    private LoadingCompound loadingView;
    private TextView loanNameView;
    private TextView statusView;
    private TextView purposeView;
    private TextView logoNameView;
    private TextView timeView;
    private EditText loanAmountEdit;
    /**
     * Filled on a background thread in onViewCreated. It is read only from showLoanDetail, which
     * runs after that thread finishes, through the loan request started in onPostExecute.
     */
    private CountryCurrency countryCurrency;
    private ImageView logoImage;
    private HomeTabFragment navigator;
    private ExpandedListView infoListView;
    private Spinner countrySpinner;
    private Spinner countryLongSpinner;
    /**
     * The first entry of countryCurrency whose code matches the organizer's currency code,
     * ignoring case. If nothing matches it stays null, and it is still passed to the formatters
     * and to LoanTermsFragment.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private final int loanRequestCode = 100;
    private final int countryListRequestCode = 101;
    private final int refreshRequestCode = 104;
    /**
     * A position in the sorted country list. CountryListTask sets it from the user's preference,
     * and the long spinner sets it when the user picks an item.
     */
    private int selectedCountryIndex=0;
    /**
     * The part after the first "-" of the loan's country currency code. For example "AB-XYZ" gives
     * "XYZ", which is shown in upper case.
     */
    private String currencyCode;
    /**
     * The small flag URL of the loan's country. It is handed to BorrowerDetailFragment and stays
     * null when no country in the session list matches.
     */
    private String countryFlagUrl;
    private NewUserLogin userLogin;
    /**
     * The organizer's timezone, used to convert the submission time. It is also passed to
     * LoanTermsFragment through setOwnerName.
     */
    private String timezone;
    private int layoutId;
    private TextView totalRepaymentView;
    private TextView currencyView;
    private TextInputLayout amountInputLayout;
    private TextView membersView;
    private GroupCircleImageSmallView groupAvatarView;
    private LinearLayout groupTotalContainer;
    private EditText groupLoanAmountEdit;
    private ImageView groupCountryFlagImage;
    private TextView groupCurrencyView;
    private ImageView countryFlagImage;

    /**
     * Only picks the layout; onCreateView inflates whatever layoutId holds.
     */
    public LoanApplicationDetailFragment() {
        layoutId = AppResources.Layout.loan_fragment_applicationdetails;
    }

    /**
     * Read when the loan request is built, so it must be set before onViewCreated runs.
     */
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    /**
     * Every child screen and the rejected-loan redirect are pushed through this navigator, so a
     * null value fails at the first push.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Needs rootView, so it must run after onCreateView. Every later method uses the fields set
     * here.
     */
    private void bindViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        groupTotalContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llTotalGroupLoanContainer);
        groupLoanAmountEdit = (EditText) rootView.findViewById(AppResources.Id.edtLoanAmountGroup);
        groupCountryFlagImage = (ImageView) rootView.findViewById(AppResources.Id.ivCountryFlagGroup);
        groupCurrencyView = (TextView) rootView.findViewById(AppResources.Id.tvCurrencyGroup);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        countrySpinner = (Spinner) rootView.findViewById(AppResources.Id.spCountry);
        countryLongSpinner = (Spinner) rootView.findViewById(AppResources.Id.spCountryLong);
        // Tints only the short spinner's background with the primary color, using SRC_ATOP so the
        // drawable's shape is kept.
        countrySpinner.getBackground().setColorFilter(getResources().getColor(AppResources.ColorRes.slide_primary_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        loanAmountEdit = (EditText) rootView.findViewById(AppResources.Id.edtLoanAmount);
        totalRepaymentView = (TextView) rootView.findViewById(AppResources.Id.tvTotalRepayment);
        infoListView = (ExpandedListView) rootView.findViewById(AppResources.Id.lv);
        loanNameView = (TextView) rootView.findViewById(AppResources.Id.tvloan_name);
        statusView = (TextView) rootView.findViewById(AppResources.Id.tv_status);
        purposeView = (TextView) rootView.findViewById(AppResources.Id.tv_purpose);
        logoNameView = (TextView) rootView.findViewById(AppResources.Id.tv_logo_name);
        timeView = (TextView) rootView.findViewById(AppResources.Id.tv_time);
        membersView = (TextView) rootView.findViewById(AppResources.Id.tvMember);
        groupAvatarView = (GroupCircleImageSmallView) rootView.findViewById(AppResources.Id.gci);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.image_logo);
        countryFlagImage=(ImageView)rootView.findViewById(AppResources.Id.ivCountryFlag);
        currencyView = (TextView) rootView.findViewById(AppResources.Id.tvCurrency);
        AppCompatButton submitBtn = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);
        AppCompatButton deleteBtn = (AppCompatButton) rootView.findViewById(AppResources.Id.btnDelete);
        // This screen has no submit or delete actions, and the review section is forced visible in
        // their place.
        submitBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        LinearLayout llt=(LinearLayout) rootView.findViewById(AppResources.Id.LLInfoReview);
        llt.setVisibility(View.VISIBLE);
        amountInputLayout=(TextInputLayout) rootView.findViewById(AppResources.Id.tiLoanAmount);
    }

    /**
     * Inflates with attachToRoot false, because the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    /**
     * The order matters: views are bound first, then the session load starts, then listeners are
     * set. Listeners are attached at once, without waiting for the background read.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadSessionData((Void[]) params);
            }

            // Both values come from the SessionHelper singleton. They are stored in fields, and
            // null is returned because onPostExecute ignores the result.
            protected Void loadSessionData(Void... voidParams) {
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The loan request is started from onPostExecute, after doInBackground has read the
                // currency and login data from the session.
                requestData(loanRequestCode);
            }
        });
        setupListeners();
    }

    /**
     * Fills every view from loanDetail and then builds the info list. setupInfoList runs after the
     * null check regardless of its outcome.
     */
    private void showLoanDetail() {
        if (loanDetail != null) {
            try{
                // Clears the avatars and the member text first, so a group with no borrowers shows
                // only the default avatar and no count.
                groupAvatarView.setImageResIds(getActivity(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                membersView.setText("");
            String center = null;
            // Three passes over the borrowers find the first borrower at positions 0, 1 and 2,
            // giving the center, left and right images. An exception from one borrower, such as a
            // missing image, is handled and the search goes on to the next.
            for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                try{
                    if (AppUtils.getBorrowerPosition(borrower) == 0) {
                        center = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(getActivity(), e);
                }
            }

            String left = null;
            for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {

                try{
                    if (AppUtils.getBorrowerPosition(borrower) == 1) {
                        left = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(getActivity(), e);
                }
            }

            String right = null;
            for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                try{
                    if (AppUtils.getBorrowerPosition(borrower) == 2) {
                        right = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(getActivity(), e);
                }
            }


            // The count chooses the layout. One borrower gives the center image only, two give
            // left and center, and three or more give left, right and center. For example, four
            // borrowers show "4 members" with three images. Zero borrowers leave the text empty
            // and show the default avatar drawable.
            if (loanDetail.getResult().getLoan_borrower().size() == 1) {
                membersView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                groupAvatarView.setCenterUrl(getActivity(), center);
            } else if (loanDetail.getResult().getLoan_borrower().size() == 2) {
                membersView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                groupAvatarView.setLeftAndCenterUrls(getActivity(), left, center);
            } else if (loanDetail.getResult().getLoan_borrower().size() >= 3) {
                membersView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                groupAvatarView.setImageUrls(getActivity(), left, right, center);
            } else {
                groupAvatarView.setCenterResId(getActivity(), AppResources.DrawableRes.slide_image_avatar);
            }
            }catch (Exception e){
                AppUtils.handleException(getActivity(),e);
            }
            timezone= loanDetail.getResult().getLoan_organizer().getTimezone();
            // Takes the first match only. The comparison ignores case, so a code in lower case
            // still matches.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                if (result.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())) {
                    currencyResult = result;
                    break;
                }
            }
            LoanBean loanBean = loanDetail.getResult().getLoan();
            // Splits on "-" and keeps the part at index 1.
            currencyCode=loanBean.getCountry_currency_code().split("-")[1];
            loanNameView.setText(loanBean.getLoan_alias());
            String status = loanBean.getStatus();
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            // Treats the first loan status entry as the submission time. It converts that time
            // using the organizer's timezone, then reformats it as day, short month name and
            // four-digit year.
            String submitCreatedAt = loanDetail.getResult().getLoan_status().get(0).getCreated_at();
                submitCreatedAt = AppUtils.convertToLocalTime(submitCreatedAt, dateFormat, timezone);
            org.joda.time.DateTime submitDate = CommonHelper.parseDateTime(submitCreatedAt, dateFormat);
            String formattedDate = CommonHelper.formatDateTime(submitDate, "dd MMM yyyy");
            // A pending status is replaced by the reviewing text. The submitted-on line is written
            // the same way whether or not this branch runs.
            if ("pending_publish".equalsIgnoreCase(status)) {
                status = getString(AppResources.StringRes.reviewing);
                timeView.setText(getString(AppResources.StringRes.submitted_on) + " " + formattedDate);
            }
            timeView.setText(getString(AppResources.StringRes.submitted_on) + " " + formattedDate);
            // A rejected loan replaces this screen. This one is popped first, then the rejected
            // loan's screen, LoanDetailFragment2, for the same loan id is pushed. The return skips
            // the rest of the rendering.
            if ("rejected_application".equalsIgnoreCase(status) || "rejected".equalsIgnoreCase(status)) {
                LoanDetailFragment2 loanDetailFragment = new LoanDetailFragment2();
                loanDetailFragment.setNavigator(navigator);
                loanDetailFragment.setLoanId(loanBean.getId());
                getBaseActivity().onBackPressed();
                navigator.pushChildFragment(loanDetailFragment);
                return;
            }

            // The label always shows the reviewing text with its first letter in upper case,
            // whatever the loan's status was. For example "reviewing" becomes "Reviewing".
            statusView.setText(getString(AppResources.StringRes.reviewing).substring(0, 1).toUpperCase() + getString(AppResources.StringRes.reviewing).substring(1));
            purposeView.setText(loanBean.getLoan_sector());
            logoNameView.setText(loanDetail.getResult().getLoan_organizer().getAlias());
            // The loan amount string is parsed as a double before it is formatted. The field is
            // then disabled so the value cannot be edited.
            loanAmountEdit.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loanBean.getLoan_amount()).doubleValue()));
            loanAmountEdit.setEnabled(false);
            totalRepaymentView.setText(getString(AppResources.StringRes.total_repayment)+": "+AppUtils.formatCurrency(currencyResult, Double.valueOf(loanBean.getRepayment_amount()).doubleValue()));

            // A missing organizer logo, for example with no corporate info, is skipped without any
            // message.
            try {
                ImageLoader2.loadImage(getActivity(), loanDetail.getResult().getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getM(), logoImage);
            } catch (Exception ignored) {
            }
            // For a group loan, meaning more than one borrower, the main field shows the current
            // user's share and a second field shows the group total.
            if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                groupTotalContainer.setVisibility(View.VISIBLE);
                String amount=null;
                String totalRepayment=null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    // Matches the logged-in user's id against each borrower's profile id, ignoring
                    // case. If no borrower matches, both the amount and the repayment fall back to
                    // "0".
                    if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                        amount=borrower.getLoan_amount();
                        totalRepayment=borrower.getTotal_repayment_amount();
                        break;
                    }
                }
                if(amount==null){
                    amount="0";
                }
                if(totalRepayment==null){
                    totalRepayment="0";
                }
                amountInputLayout.setHint("My Loan Amount");
                loanAmountEdit.setText(AppUtils.formatAmount(currencyResult, amount));
                loanAmountEdit.setEnabled(false);
                totalRepaymentView.setText(getString(AppResources.StringRes.total_repayment) + ": " + AppUtils.formatCurrency(currencyResult, totalRepayment));

                groupLoanAmountEdit.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loanDetail.getResult().getLoan().getGroup_loan_amount()).doubleValue()));
                groupLoanAmountEdit.setEnabled(false);
                // This replaces the repayment text set just above. It shows the user's repayment,
                // a blank line, and then the whole group's repayment.
                totalRepaymentView.setText(getString(AppResources.StringRes.my_repayment)+" "+AppUtils.formatCurrency(currencyResult, totalRepayment)+"\n\nTotal Group Repayment "+AppUtils.formatCurrency(currencyResult, Double.valueOf(loanDetail.getResult().getLoan().getGroup_repayment_amount()).doubleValue()));
            } else {
                // For a single borrower, the field keeps the whole loan amount. Both amount fields
                // are greyed, and the group container keeps the visibility the layout gives it.
                amountInputLayout.setHint(getString(AppResources.StringRes.total_loan_amount));
                loanAmountEdit.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.transparent_grey));
                groupLoanAmountEdit.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.transparent_grey));
            }


            currencyView.setText(currencyCode.toUpperCase());
            groupCurrencyView.setText(currencyCode.toUpperCase());

            // Looks for the country whose code equals the part before "-" in the loan's currency
            // code. Its small flag fills both flag images. The loop stops at that match even if
            // loading the image fails.
            for (com.obnomex.slide.userapp.model.countrylist.Result result : SessionHelper.getInstance(getActivity()).getCountryList().getResult()) {
                if (result.getCode().equalsIgnoreCase(loanBean.getCountry_currency_code().split("-")[0])) {
                    try {
                        countryFlagUrl=result.getFlagImageUrl().getUrl().getS();
                        ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), countryFlagImage);
                        ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), groupCountryFlagImage);
                    } catch (Exception ignored) {

                    }
                    break;
                }
            }
        }
        setupInfoList();

    }

    /**
     * The short spinner only shows the current choice, and picking a country happens in the long
     * spinner.
     */
    private void setupListeners(){
        // touching the short spinner opens the long one instead
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Consuming ACTION_DOWN and returning true stops the short spinner from opening
                // its own dropdown. Every other event returns false.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    countryLongSpinner.performClick();
                    return true;
                }
                return false;
            }
        });
        // Copies the picked position into the short spinner and selectedCountryIndex, then
        // refreshes the currency display. Both spinners use the same sorted list, so the same
        // index points to the same country.
        countryLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    countrySpinner.setSelection(i);
                    selectedCountryIndex=i;
                }catch (Exception e){
                    e.printStackTrace();
                }

                AppUtils.updateCurrencyDisplay(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds four rows in a fixed order: loan information, loan term, borrower or borrowers, and
     * terms and conditions. The click handler relies on these positions.
     */
    private void setupInfoList() {
        final ArrayList<LoanService> services = new ArrayList<>();
        LoanService service = new LoanService();
        service.setName(getString(AppResources.StringRes.loan_information));
        service.setNameColor(AppResources.ColorRes.Gray);
        // For group loans, the first, second and fourth rows are marked not completed. The terms
        // row also gets a lighter grey.
        if(loanDetail.getResult().getLoan_borrower().size()>1){
            service.setCompleted(false);
            service.setNameColor(AppResources.ColorRes.Gray);
        }
        services.add(service);
        service = new LoanService();
        service.setName(getString(AppResources.StringRes.loan_term));
        service.setNameColor(AppResources.ColorRes.Gray);
        if(loanDetail.getResult().getLoan_borrower().size()>1){
            service.setCompleted(false);
            service.setNameColor(AppResources.ColorRes.Gray);
        }
        services.add(service);
        service = new LoanService();
        // The label is plural only when there is more than one borrower.
        if (loanDetail.getResult().getLoan_borrower().size() > 1) {
            service.setName(getString(AppResources.StringRes.borrowers));
        } else {
            service.setName(getString(AppResources.StringRes.borrower));
        }
        service.setNameColor(AppResources.ColorRes.Gray);
        services.add(service);
        service = new LoanService();
        service.setName(getString(AppResources.StringRes.terms_and_conditions));
        service.setNameColor(AppResources.ColorRes.Gray);
        // The terms URL is stored on the row, and the click handler reads it back from services,
        // which is why the list is final.
        service.setWebViewUrl(loanDetail.getResult().getLoan_organizer().getTerms_and_condition_url());
        if(loanDetail.getResult().getLoan_borrower().size()>1){
            service.setCompleted(false);
            service.setNameColor(AppResources.ColorRes.transparent_grey);
        }
        services.add(service);
        LoanCompletionAdapter adapter = new LoanCompletionAdapter(getActivity(), services);
        infoListView.setAdapter(adapter);
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 opens the loan terms and position 0 opens the borrower detail in
                // editable mode. Position 2 opens the borrower list and position 3 opens the terms
                // page. Any other position does nothing.
                if (i == 1) {
                    LoanTermsFragment loanTermsFragment = new LoanTermsFragment();
                    loanTermsFragment.setCallback(navigator);
                    loanTermsFragment.setLoanDetail(loanDetail);
                    loanTermsFragment.setCurrencyResult(currencyResult);
                    loanTermsFragment.setOwnerName(timezone);
                    navigator.pushChildFragment(loanTermsFragment);
                } else if (i == 0) {
                    BorrowerDetailFragment borrowerDetailFragment = new BorrowerDetailFragment();
                    borrowerDetailFragment.setListener(navigator);
                    borrowerDetailFragment.setLoanDetail(loanDetail);
                    borrowerDetailFragment.setCountryFlagUrl(countryFlagUrl);
                    borrowerDetailFragment.setReadOnly(false);
                    navigator.pushChildFragment(borrowerDetailFragment);
                }else if (i == 2) {
                    BorrowerFragment borrowerFragment=new BorrowerFragment();
                    borrowerFragment.setNavigator(navigator);
                    borrowerFragment.setLoanDetail(loanDetail);
                    navigator.pushChildFragment(borrowerFragment);
                }else if (i ==3) {
                    TermsConditionFragment termsConditionFragment = new TermsConditionFragment();
                    termsConditionFragment.setHomeFragment(navigator);
                    termsConditionFragment.setLoanDetail(loanDetail);
                    termsConditionFragment.setLoanId(loanDetail.getResult().getLoan().getId());
                    termsConditionFragment.setTermsUrl(services.get(i).getWebViewUrl());
                    navigator.pushChildFragment(termsConditionFragment);
                }
            }
        });
    }

    /**
     * Dispatches on the request code. A code matching neither branch, such as refreshRequestCode,
     * sends nothing. Both requests are GET calls with headers built from the session's access
     * token.
     */
    private void requestData(int requestCode) {
        if (requestCode == loanRequestCode) {
            LoanDetailTask loanDetailTask = new LoanDetailTask();
            loanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.addParam("loan_id", loanId);
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loanDetailTask.start();
        } else if (requestCode == countryListRequestCode){
            // The cache lifetime of 604800 seconds is 7 × 24 × 3600, which is seven days.
            CountryListTask countryListTask=new CountryListTask();
            countryListTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            countryListTask.setContext(getActivity());
            // cache the country list for 604800 seconds
            countryListTask.setCache(getActivity(), true, "getCountryList", 604800);
            countryListTask.setMethod("get");
            countryListTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            countryListTask.start();
        }
    }

    /**
     * Shows the loading view while running. On a valid response whose status is SUCCESS, it sorts
     * the list, finds the preferred country, and fills both spinners from the same sorted list.
     */
    private class CountryListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(response, getActivity(), LoanApplicationDetailFragment.this)) {
                LoanCountryCurrenyList loanCountryCurrenyList = new GsonBuilder().create().fromJson(response.body, LoanCountryCurrenyList.class);
                if (loanCountryCurrenyList.getStatus_code() == StatusCode.SUCCESS.intValue()) {
                    final List<LoanCountryCurrenyList.ResultBean>result = loanCountryCurrenyList.getResult();
                    // Sorts by currency code, ignoring case, so "ccc", "AAA" and "bbb" become AAA,
                    // bbb, ccc. A comparison that throws, for example on a null code, counts the
                    // two items as equal.
                    Collections.sort(result,new Comparator(){
                        public int compare(Object o1,Object o2){
                            return compareBeans((LoanCountryCurrenyList.ResultBean)o1,(LoanCountryCurrenyList.ResultBean) o2);}
                        int compareBeans(LoanCountryCurrenyList.ResultBean bean1,LoanCountryCurrenyList.ResultBean bean2){
                            try {
                                return bean1.getCurrency_code().toLowerCase().compareTo(bean2.getCurrency_code().toLowerCase());
                            } catch (Exception ignored) {
                                return 0;
                            }
                        }});
                    try {
                        // There is no break, so the last bean whose code matches the user's
                        // preferred currency code decides the index. If reading the preferences
                        // throws, the previous index is kept.
                        for (LoanCountryCurrenyList.ResultBean bean : result) {
                            if (AppUtils.getUserPreferences(getActivity()).getCountryCurrencyCode().equalsIgnoreCase(bean.getCode())) {
                                selectedCountryIndex = result.indexOf(bean);
                            }
                        }
                    }catch (Exception ignored){}
                    // Both adapters share one list. The short spinner shows the currency code, and
                    // the long spinner does not.
                    CountryCurrencyAdapter adapter = new CountryCurrencyAdapter(getActivity(), result);
                    adapter.setShowCurrencyCode(true);
                    countrySpinner.setAdapter(adapter);
                    CountryCurrencyAdapter adapterLong = new CountryCurrencyAdapter(getActivity(), result);
                    adapterLong.setShowCurrencyCode(false);
                    countryLongSpinner.setAdapter(adapterLong);
                    countrySpinner.setSelection(selectedCountryIndex);
                    countryLongSpinner.setSelection(selectedCountryIndex);
                }
            }
        }
    }

    /* loan detail network task */
    private class LoanDetailTask extends ApiTask {

        /**
         * Shows the loading view while the loan detail request runs. A successful response swaps
         * it for the content through showContent.
         */
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * Reads the error message before anything else, so the catch block can show it whatever
         * fails later.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                // Only status code 16002 leads to rendering. Any other code throws with the
                // server's message to reach the catch block.
                if (AppUtils.isResponseValid(response, getActivity(), LoanApplicationDetailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    loanDetail = gson.fromJson(response.body, LoanDetail.class);
                    if (loanDetail.getStatus_code() == 16002) {
                        // Exceptions from showLoanDetail outside its own try blocks land in
                        // the catch below. This includes a non-numeric amount or a code without
                        // "-".
                        showLoanDetail();
                        AppUtils.showContent(scrollView, loadingView);
                    } else {
                        throw new Exception(message);
                    }
                }
            } catch (Exception e) {
                // A null activity means the fragment is no longer attached, so only the loading
                // view is hidden.
                if (getActivity() == null) {
                    loadingView.hideLoading();
                } else if (!AppUtils.isNullOrBlank(message)) {
                    loadingView.showLoading();
                    // Sets up a retry: when loading starts again from the error state, the loan
                    // request is sent again with the same loan id. Without a message, the loading
                    // view is simply hidden and no retry is offered.
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            requestData(loanRequestCode);
                        }
                    });
                    loadingView.showError("", message);
                } else {
                    loadingView.hideLoading();
                }
            }
        }
    }
}
