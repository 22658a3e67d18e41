/*
 * Loads one loan application by id and shows it. A sole borrower can edit the amount, submit the
 * loan for review or delete it, and each section row opens a detail screen. onViewCreated binds
 * the views and reads the stored user and currency list off the main thread, then sends the load
 * request. LoanDetailTask parses the reply into loanDetail, and showLoanDetail fills the header,
 * amounts, avatars and flags. Then setupLoanServices builds five section rows and decides whether
 * submit is enabled. requestData is the one dispatcher: each request code builds an ApiTask
 * subclass whose onResponse updates shared fields such as loanAmount.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.RequestCodes;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerDetailFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.LoanGroupProjectDetailFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.CountryCurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanCompletionAdapter;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.loan.LoanCountryCurrenyList;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.SaveNewLoan;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Fragment that holds both its view references and the loaded loan state. setLoanId and
 * setNavigator should be called before the view is created, because the load request reads loanId
 * and every click pushes screens through navigator.
 */
public class LoanDetailFragment2 extends AuthFragment {
    /**
     * Request codes are only compared inside requestData to choose which task to build. They are
     * never sent to the server.
     */
    private final int LOAD_REQUEST          = 100;
    private final int CURRENCY_LIST_REQUEST = 101;
    private final int SUBMIT_REQUEST        = 102;
    private final int DELETE_REQUEST        = 103;
    private final int UPDATE_AMOUNT_REQUEST = 104;

    private View     rootView;
    /**
     * Sent as loan_id by the load, submit, delete and update-amount requests.
     */
    private String   loanId;
    /**
     * Stays null until the first load is parsed. showLoanDetail does nothing while it is null, and
     * the update-amount request returns early.
     */
    private LoanDetail loanDetail;
    /**
     * Set in setupLoanServices as the AND of three checks: loan information fully filled, the
     * first borrower fully filled and terms accepted. It decides whether submit is enabled.
     */
    private boolean allSectionsCompleted;

    /**
     * Position in the sorted currency list that both spinners share. It is written by the long
     * spinner's selection and by the currency list response.
     */
    private int selectedCurrencyIndex = 0;
    /**
     * Read in the background task, before the load request starts. It supplies the user id for the
     * group-share lookup and for the update-amount request.
     */
    private NewUserLogin user;
    /**
     * Stored currency list that showLoanDetail searches for the organizer's currency to set
     * currencyResult.
     */
    private CountryCurrency currencyList;
    /**
     * Raw, unformatted amount string as typed or as returned by the server. The input field shows
     * formatted forms of it, so parsing and the update request read this field, not the field
     * text.
     */
    private String loanAmount;
    /**
     * Small flag image url of the loan's country, handed to BorrowerDetailFragment on row clicks.
     * It stays null when no country matches.
     */
    private String flagUrl;

    /**
     * Currency entry passed to every formatAmount and formatCurrency call. It keeps its previous
     * value, null on the first load, when no code in currencyList matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;

    private HomeTabFragment navigator;

    /**
     * Part of the loan's country_currency_code after the dash. For example "AB-XYZ" gives "XYZ",
     * which is shown upper-cased beside both amount fields.
     */
    private String currencyCode;

    /**
     * Organizer timezone used to convert the status time for display. It is also passed to
     * LoanTermsFragment.
     */
    private String timezone;

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    private ScrollView                  scrollView;
    private Spinner                     countrySpinner;
    private Spinner                     longCountrySpinner;
    private TextView                    totalRepaymentView;
    private TextView                    loanNameView;
    private TextView                    statusView;
    private TextView                    purposeView;
    private TextView                    logoNameView;
    private TextView                    timeView;
    private TextView                    currencyView;
    private TextView                    memberCountView;
    private TextView                    groupCurrencyView;
    private EditText                    loanAmountInput;
    private EditText                    groupLoanAmountInput;
    private ImageView                   logoImage;
    private ImageView                   countryFlagImage;
    private ImageView                   groupCountryFlagImage;
    private AppCompatButton             submitButton;
    private AppCompatButton             deleteButton;
    private LoadingCompound             loadingView;
    private ExpandedListView            sectionListView;
    private GroupCircleImageSmallView   groupAvatarView;
    private LinearLayout                groupRepaymentContainer;
    private TextInputLayout             loanAmountLayout;

    private int           layoutId = R.layout.loan_fragment_applicationdetails;

    /**
     * Needs rootView from onCreateView, so it runs at the start of onViewCreated. The color filter
     * tints the short spinner's background with the primary color.
     */
    private void bindViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        groupRepaymentContainer = rootView.findViewById(R.id.llTotalGroupLoanContainer);
        groupLoanAmountInput    = rootView.findViewById(R.id.edtLoanAmountGroup);
        groupCountryFlagImage   = rootView.findViewById(R.id.ivCountryFlagGroup);
        groupCurrencyView       = rootView.findViewById(R.id.tvCurrencyGroup);
        scrollView          = rootView.findViewById(R.id.scroll);
        countrySpinner      = rootView.findViewById(R.id.spCountry);
        longCountrySpinner  = rootView.findViewById(R.id.spCountryLong);
        countrySpinner.getBackground().setColorFilter(getResources().getColor(R.color.slide_primary_color), PorterDuff.Mode.SRC_ATOP);
        loanAmountInput     = rootView.findViewById(R.id.edtLoanAmount);
        totalRepaymentView  = rootView.findViewById(R.id.tvTotalRepayment);
        submitButton        = rootView.findViewById(R.id.btnSubmit);
        deleteButton        = rootView.findViewById(R.id.btnDelete);
        loadingView         = rootView.findViewById(R.id.ld);
        sectionListView     = rootView.findViewById(R.id.lv);
        loanNameView        = rootView.findViewById(R.id.tvloan_name);
        statusView          = rootView.findViewById(R.id.tv_status);
        purposeView         = rootView.findViewById(R.id.tv_purpose);
        logoNameView        = rootView.findViewById(R.id.tv_logo_name);
        timeView            = rootView.findViewById(R.id.tv_time);
        logoImage           = rootView.findViewById(R.id.image_logo);
        countryFlagImage    = rootView.findViewById(R.id.ivCountryFlag);
        currencyView        = rootView.findViewById(R.id.tvCurrency);
        memberCountView     = rootView.findViewById(R.id.tvMember);
        groupAvatarView     = rootView.findViewById(R.id.gci);
        loanAmountLayout    = rootView.findViewById(R.id.tiLoanAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before setupSections, since every listener set there uses these
        // references.
        bindViews();

        // Session data is read off the main thread. The load request starts only in onPostExecute,
        // so user and currencyList are set before showLoanDetail reads them.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... params) {
                user        = SessionHelper.getInstance(getActivity()).getUserLogin();
                currencyList= SessionHelper.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // An exception while starting the request is printed and dropped, so no error
                    // view is shown for it.
                    requestData(LOAD_REQUEST);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
        // Runs at once, before the background read and the load finish. A submit tap in that
        // window parses a null loanAmount, which throws and goes to handleException.
        setupSections();
    }

    /**
     * Wires the two currency spinners, the submit and delete buttons, and the amount field's Done
     * and focus handling.
     */
    private void setupSections() {
        // touching the short spinner opens the long one
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is consumed, and it opens the long spinner in its place. All
                // other touch actions return false.
                boolean result = false;
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    longCountrySpinner.performClick();
                    result = true;
                }
                return result;
            }
        });
        longCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // keep the short spinner in sync with the selected currency
                try {
                    // The short spinner follows the long one by position, which works because both
                    // use the same sorted list. The keyboard is hidden after every selection.
                    countrySpinner.setSelection(position);
                    selectedCurrencyIndex = position;
                }catch (Exception e){
                    e.printStackTrace();
                }
                AppUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Submit starts gray. setupLoanServices switches it to pink once every section is
        // complete.
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_conner_gray));
        submitButton.    setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A zero amount is refused with a message. The raw loanAmount is parsed, since
                    // the field may show the formatted form. A value that does not parse is shown
                    // as an error and nothing is submitted.
                    if(Double.parseDouble(loanAmount) == 0){
                        AppUtils.showMessage(getActivity(), "Your loan amount is "+AppUtils.formatCurrency(currencyResult, Double.valueOf(0.0))+". Kindly enter your requested loan amount.");
                        return;
                    }
                }catch (Exception e){
                    AppUtils.handleException(getActivity(), e);
                    return;
                }

                // The check below is built on loanAmountInput. SUBMIT_REQUEST is sent only when
                // its final call returns true; otherwise the tap ends with no request.
                com.throrinstudio.android.common.libs.validator.e fieldLoanAmount = new com.throrinstudio.android.common.libs.validator.e(loanAmountInput);
                fieldLoanAmount.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.c_2 formValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                formValidator.a(fieldLoanAmount);
                if(formValidator.a())
                    requestData(SUBMIT_REQUEST);
            }
        });
        deleteButton.    setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent on the tap with no confirmation step. A status 16012
                // reply closes this screen.
                requestData(DELETE_REQUEST);
            }
        });
        loanAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On Done with text, the raw text is stored in loanAmount and the field is
                // reformatted with the currency before the update request reads loanAmount.
                // Returning true on Done, even for empty text, stops the default Done handling.
                boolean result = true;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isEmptyText(loanAmountInput)) {
                        loanAmountInput.setError(getString(R.string.validator_empty));
                    } else {
                        AppUtils.hideKeyboard(getActivity(), loanAmountInput);
                        loanAmount = loanAmountInput.getText().toString();
                        loanAmountInput.setText(AppUtils.formatCurrency(currencyResult, Double.valueOf(loanAmount)));
                        requestData(UPDATE_AMOUNT_REQUEST);
                    }
                }else {
                    // Any other editor action drops focus, which makes the focus listener show the
                    // formatted amount. Returning false leaves the action to the default handling.
                    loanAmountInput.clearFocus();

                    result = false;
                }

                return result;
            }
        });
        loanAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the raw loanAmount for editing. Losing focus shows
                // formatAmount of it, so the field never keeps a formatted string as its editable
                // value.
                if(hasFocus){
                    loanAmountInput.setText(loanAmount);
                }else {
                    loanAmountInput.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loanAmount)));
                }
            }
        });
    }

    /**
     * Fills the screen from loanDetail and ends by building the section rows. It returns early,
     * handing over to another screen, when the loan is still pending publish or under review.
     */
    private void showLoanDetail(){
        if(loanDetail != null){
            // With more than one borrower the loan is read-only here: both buttons are hidden and
            // both amount inputs and both spinners are disabled.
            if(loanDetail.getResult().getLoan_borrower().size() > 1){
                submitButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                loanAmountInput.setEnabled(false);
                groupLoanAmountInput.setEnabled(false);
                countrySpinner.setEnabled(false);
                longCountrySpinner.setEnabled(false);
            }

            try {

                // Clears the avatar slots and the member text first, so a reload does not keep
                // images or a count from the previous data.
                groupAvatarView.setImageResIds(getActivity(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                memberCountView.setText("");

                // leaderImageUrl, assistantImageUrl and treasurerImageUrl hold the image of the borrower whose
                // AppUtils.getBorrowerIndex is 0, 1 and 2. Each loop stops at its first match. A
                // borrower whose lookup throws is reported and skipped, and an index with no match
                // leaves its url null.
                String leaderImageUrl = null, assistantImageUrl = null, treasurerImageUrl = null;
                for(LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if(AppUtils.getBorrowerIndex(borrower) == 0){
                            leaderImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception e){
                        AppUtils.handleException(getActivity(), e);
                    }
                }

                for(LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if(AppUtils.getBorrowerIndex(borrower) == 1){
                            assistantImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception e){
                        AppUtils.handleException(getActivity(), e);
                    }
                }

                for(LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if(AppUtils.getBorrowerIndex(borrower) == 2){
                            treasurerImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception e){
                        AppUtils.handleException(getActivity(), e);
                    }
                }

                // With two borrowers, leaderImageUrl goes in the centre and assistantImageUrl on the left. With three or
                // more, leaderImageUrl is passed last after assistantImageUrl and treasurerImageUrl. An empty list falls through to
                // the default avatar.
                if(loanDetail.getResult().getLoan_borrower().size() == 1 ){
                    // One borrower shows only leaderImageUrl in the centre. The member text is the
                    // list size followed by " members".
                    memberCountView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setCenterUrl(getActivity(), leaderImageUrl);

                }else if(loanDetail.getResult().getLoan_borrower().size() == 2){
                    memberCountView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setLeftAndCenterUrls(getActivity(), assistantImageUrl, leaderImageUrl);

                }else if(loanDetail.getResult().getLoan_borrower().size() >= 3){
                    memberCountView.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setImageUrls(getActivity(), assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                }else {
                    // Reached only when the borrower list is empty.
                    groupAvatarView.setCenterResId(getActivity(), R.drawable.slide_image_avatar);
                }
            }catch (Exception e){
                AppUtils.handleException(getActivity(), e);
            }

            // The currency lookup takes the first case-insensitive match of the organizer's
            // currency code.
            timezone = loanDetail.getResult().getLoan_organizer().getTimezone();
            for(com.obnomex.slide.userapp.model.countrycurrency.Result currency : currencyList.getResult()){
                if(currency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())){
                    currencyResult = currency;
                    break;
                }
            }

            LoanBean applicationData = loanDetail.getResult().getLoan();
            // A code without a dash throws here. LoanDetailTask's catch then handles it, and the
            // rest of the screen stays unfilled.
            currencyCode = applicationData.getCountry_currency_code().split("-")[1];

            loanNameView.setText(applicationData.getLoan_alias());

            String status = applicationData.getStatus();
            // After this swap status holds the localized rejected text, so the two checks below
            // compare against that text for rejected loans.
            if("rejected_application".equalsIgnoreCase(status))
                status = getString(R.string.rejected);

            // A loan still pending publish or under review belongs on
            // LoanApplicationDetailFragment. This screen pops itself first, then pushes that
            // fragment and stops filling the view.
            if("pending_publish".equalsIgnoreCase(status) || "reviewing".equalsIgnoreCase(status)){

                LoanApplicationDetailFragment loanDetailFragment = new LoanApplicationDetailFragment();
                loanDetailFragment.setNavigator(navigator);
                loanDetailFragment.setLoanId(applicationData.getId());
                getBaseActivity().onBackPressed();
                navigator.pushChildFragment(loanDetailFragment);

                return;
            }

            // The status line shows the rejected string with its first letter upper-cased, for
            // example "rejected" becomes "Rejected".
            statusView.setText(getString(R.string.rejected).substring(0, 1).toUpperCase() + getString(R.string.rejected).substring(1));
            purposeView.setText(applicationData.getLoan_sector());
            logoNameView.setText(getString(R.string.by)+" "+loanDetail.getResult().getLoan_organizer().getAlias());
            // Takes the created_at of the first loan_status entry, converts it from the server
            // time to the organizer's timezone, then parses it and reformats it as day, short
            // month and year.
            String   date = CommonHelper.formatDateTime(CommonHelper.parseDateTime(AppUtils.convertToLocalTime(loanDetail.getResult().getLoan_status().get(0).getCreated_at(), "yyyy-MM-dd HH:mm:ss", timezone ), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
            timeView.setText(getString(R.string.rejected_on)+" "+date);
            // loanAmount is reset from the server on every load, so an unsaved edit is discarded.
            loanAmount = applicationData.getLoan_amount();
            loanAmountInput.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loanAmount)));
            totalRepaymentView.setText(getString(R.string.total_repayment)+": "+AppUtils.formatCurrency(currencyResult, Double.valueOf(applicationData.getRepayment_amount())));
            try {
                // A failed logo lookup, such as missing corporate info, is swallowed and the logo
                // is left unchanged.
                ImageLoader2.loadImage(getActivity(), loanDetail.getResult().getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getM(), logoImage);
            }catch (Exception e){}

            String myTotalLoan      =null,
                   myTotalRepayment =null;
            // For a group loan the amount field shows the current user's share. The share is found
            // by matching the user id against each borrower's profile id, and a user not in the
            // list gets "0" for both values.
            if(loanDetail.getResult().getLoan_borrower().size() > 1) {
                groupRepaymentContainer.setVisibility(View.VISIBLE);
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {

                    if(user.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())){
                        myTotalLoan      = borrower.getLoan_amount();
                        myTotalRepayment = borrower.getTotal_repayment_amount();
                        break;
                    }
                }

                if(myTotalLoan == null)
                    myTotalLoan = "0";
                if(myTotalRepayment == null)
                    myTotalRepayment = "0";

                loanAmountLayout.setHint("My Loan Amount");
                loanAmountInput.setText(AppUtils.formatAmount(currencyResult, myTotalLoan));
                // The repayment text set here is replaced a few lines below by the combined text
                // with both the user's repayment and the group repayment.
                totalRepaymentView.setText(getString(R.string.total_repayment)+": "+ AppUtils.formatCurrency(currencyResult, myTotalRepayment));
                loanAmountInput.setEnabled(false);
                loanAmountInput.setTextColor(ContextCompat.getColor(getActivity(),R.color.transparent_grey));

                groupLoanAmountInput.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loanDetail.getResult().getLoan().getGroup_loan_amount())));
                groupLoanAmountInput.setEnabled(false);
                groupLoanAmountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent_grey));

                totalRepaymentView.setText(getString(R.string.my_repayment)+" "+AppUtils.formatCurrency(currencyResult, myTotalRepayment)+"\n\n"+"Total Group Repayment "+AppUtils.formatCurrency(currencyResult, Double.valueOf(loanDetail.getResult().getLoan().getGroup_repayment_amount())));
            }else {
                loanAmountLayout.setHint(getString(R.string.total_loan_amount));
            }

            // Countries are matched on the part of the loan's code before the dash. The first
            // match saves flagUrl and loads the flag into both images.
            CountryList countryList = SessionHelper.getInstance(getActivity()).getCountryList();

            currencyView.setText(currencyCode.toUpperCase());
            groupCurrencyView.setText(currencyCode.toUpperCase());
            for(com.obnomex.slide.userapp.model.countrylist.Result country:countryList.getResult()){
                if(country.getCode().equalsIgnoreCase(applicationData.getCountry_currency_code().split("-")[0])) {
                    try {
                        flagUrl = country.getFlagImageUrl().getUrl().getS();
                        ImageLoader2.loadImage(getActivity(), country.getFlagImageUrl().getUrl().getS(), countryFlagImage);
                        ImageLoader2.loadImage(getActivity(), country.getFlagImageUrl().getUrl().getS(), groupCountryFlagImage);
                    } catch (Exception e) {

                    }
                    // The loop stops at the first match even if loading the image threw. In that
                    // case flagUrl may already be set.
                    break;
                }
            }
            // Runs last so that currencyResult and flagUrl are final before the row click handlers
            // pass them on.
            setupLoanServices();
        }
    }

    /**
     * Builds five rows in a fixed order, and the click handler below depends on these positions.
     * Reordering rows means changing the position checks to match.
     */
    private void setupLoanServices() {
        ArrayList<LoanService> rows = new ArrayList<>();

        {
            // Row 0 is shown both completed and checked.
            LoanService service = new LoanService();
            service.setName(getString(R.string.message_from_loan_organiser));
            service.setNameColor(R.color.Black);
            service.setCompleted(true);
            service.setChecked(true);
            rows.add(service);
        }

        {
            LoanService service = new LoanService();
            service.setName(getString(R.string.loan_information));
            service.setNameColor(R.color.Black);
            if(loanDetail.getResult().getLoan_borrower().size() == 1)
                service.setInfo(getString(R.string.please_complete_this_field));
            // The running completion flag starts from the loan information row. The borrower and
            // terms rows can only turn it false, for example filled, unfilled and accepted gives
            // false.
            allSectionsCompleted = loanDetail.getResult().getLoan_information().isFully_filled();
            service.setCompleted(allSectionsCompleted);
            // For group loans the row is shown incomplete and gray whatever its real state.
            // allSectionsCompleted still keeps the real value.
            if(loanDetail.getResult().getLoan_borrower().size() > 1){
                service.setCompleted(false);
                service.setNameColor(R.color.Gray);
            }
            rows.add(service);
        }

        {
            // The loan term row is gray, has no completion set and has empty info.
            LoanService service = new LoanService();
            service.setName(getString(R.string.loan_term));
            service.setNameColor(R.color.Gray);
            service.setInfo("");
            rows.add(service);
        }

        {
            // Only the first borrower's fully_filled counts. An empty borrower list throws here
            // and ends in LoanDetailTask's catch.
            boolean isCompleted = loanDetail.getResult().getLoan_borrower().get(0).isFully_filled();
            if(allSectionsCompleted)
               allSectionsCompleted = isCompleted;
            LoanService service = new LoanService();
            if(loanDetail.getResult().getLoan_borrower().size() > 1)
                service.setName(getString(R.string.borrowers));
            else
                service.setName(getString(R.string.borrower));
            service.setNameColor(R.color.Black);
            service.setCompleted(isCompleted);
            if(loanDetail.getResult().getLoan_borrower().size() == 1)
                service.setInfo(getString(R.string.please_complete_this_field));
            if(loanDetail.getResult().getLoan_borrower().size() > 1){
                service.setCompleted(false);
                service.setNameColor(R.color.Gray);
            }
            rows.add(service);
        }

        {
            // Only the exact string "1" counts as accepted. Any other value, null included, is
            // false.
            boolean isCompleted = "1".equals(loanDetail.getResult().getLoan().getTnc_accepted());
            if(allSectionsCompleted)
               allSectionsCompleted = isCompleted;

            LoanService service = new LoanService();
            service.setName(getString(R.string.terms_and_conditions));
            service.setNameColor(R.color.Black);
            service.setCompleted(isCompleted);
            // The terms url is stored on the row and read back from rows when position 4 is
            // clicked.
            service.setWebViewUrl(loanDetail.getResult().getLoan_organizer().getTerms_and_condition_url());
            if(loanDetail.getResult().getLoan_borrower().size() > 1){
                service.setCompleted(false);
                service.setNameColor(R.color.Gray);
            }
            if(loanDetail.getResult().getLoan_borrower().size() == 1)
                service.setInfo(getString(R.string.please_read_and_acknowledge));
            rows.add(service);
        }
        LoanCompletionAdapter adapter = new LoanCompletionAdapter(getActivity(), rows);
        sectionListView.setAdapter(adapter);

        sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 opens the application detail, 1 the borrower detail (read-only for
                // groups), 2 the loan terms, 3 the group project or single borrower screen, and 4
                // the terms screen.
                if(position == 0){
                    LoanApplicationDetailFragment child = new LoanApplicationDetailFragment();
                    child.setLoanId(loanId);
                    child.setNavigator(navigator);
                    navigator.pushChildFragment(child);
                }else if(position == 2){
                    LoanTermsFragment child = new LoanTermsFragment();
                    child.setCallback(navigator);
                    child.setLoanDetail(loanDetail);
                    child.setCurrencyResult(currencyResult);
                    child.setOwnerName(timezone);
                    navigator.pushChildFragment(child);
                }else if(position == 1){
                    if(loanDetail.getResult().getLoan_borrower().size() > 1){
                        BorrowerDetailFragment borrowerDetailFragment = new BorrowerDetailFragment();
                        borrowerDetailFragment.setListener(navigator);
                        borrowerDetailFragment.setLoanDetail(loanDetail);
                        borrowerDetailFragment.setCountryFlagUrl(flagUrl);
                        borrowerDetailFragment.setReadOnly(true);
                        navigator.pushChildFragment(borrowerDetailFragment);
                    }else{
                        BorrowerDetailFragment borrowerDetailFragment = new BorrowerDetailFragment();
                        borrowerDetailFragment.setListener(navigator);
                        borrowerDetailFragment.setLoanDetail(loanDetail);
                        borrowerDetailFragment.setCountryFlagUrl(flagUrl);
                        navigator.pushChildFragment(borrowerDetailFragment);
                    }
                }else if(position == 3){
                    if(loanDetail.getResult().getLoan_borrower().size() > 1){
                        LoanGroupProjectDetailFragment groupProjectDetailFragment = new LoanGroupProjectDetailFragment();
                        groupProjectDetailFragment.setHost(navigator);
                        groupProjectDetailFragment.setLoanDetail(loanDetail);
                        navigator.pushChildFragment(groupProjectDetailFragment);
                    }else{
                        BorrowerFragment borrowerDetailFragment = new BorrowerFragment();
                        borrowerDetailFragment.setNavigator(navigator);
                        borrowerDetailFragment.setLoanDetail(loanDetail);
                        borrowerDetailFragment.setShowCompletion(false);
                        navigator.pushChildFragment(borrowerDetailFragment);
                    }
                }else if(position == 4){
                    TermsConditionFragment child = new TermsConditionFragment();
                    child.setHomeFragment(navigator);
                    child.setLoanDetail(loanDetail);
                    child.setLoanId(loanDetail.getResult().getLoan().getId());

                    child.setTermsUrl(rows.get(position).getWebViewUrl());
                    navigator.pushChildFragment(child);

                }
            }
        });
        // Submit is enabled only when every counted section is complete. When any is incomplete,
        // delete is disabled as well.
        if(!allSectionsCompleted){
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_conner_gray));
            submitButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_conner_pink));
            submitButton.setEnabled(true);
        }
    }

    /**
     * Builds one task per request code and adds the session access token to its headers. A code
     * that matches no branch sends nothing.
     */
    private void requestData(int requestCode){
        if(requestCode == CURRENCY_LIST_REQUEST){

            CountryCurrencyListTask currencyTask = new CountryCurrencyListTask();
            currencyTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            currencyTask.setContext(getActivity());
            // The country list reply is cached under the key "getCountryList" with the lifetime
            // given here.
            currencyTask.setCache(getActivity(), true, "getCountryList", 604800);
            currencyTask.setMethod("get");
            currencyTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            currencyTask.start();

        }else if(requestCode == SUBMIT_REQUEST){
            SubmitLoanTask submitTask = new SubmitLoanTask();
            submitTask.setContext(getActivity());
            submitTask.setUrl(getApiManager().getUpdateLoanStatusUrl(), getBaseActivity());
            submitTask.setMethod("post");
            submitTask.addPostParam("loan_id", loanId);
            // Submitting posts a status of "reviewing" with fixed remarks text.
            submitTask.addPostParam("status", "reviewing");
            submitTask.addPostParam("remarks", "{'remarks':'test remark','options':{'tag':'reviewing'}}");

            submitTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            submitTask.start();

        }else if(requestCode == DELETE_REQUEST){

            DeleteLoanTask deleteTask = new DeleteLoanTask();
            deleteTask.setContext(getActivity());
            deleteTask.setUrl(getApiManager().getDeleteLoanUrl(), getBaseActivity());
            deleteTask.setMethod("post");
            deleteTask.addPostParam("loan_id", loanId);

            deleteTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            deleteTask.start();

        }else if(requestCode == LOAD_REQUEST){
            LoanDetailTask loadTask = new LoanDetailTask();
            loadTask.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
            loadTask.setContext(getActivity());
            loadTask.setMethod("get");
            // The load is a GET, with loan_id added as a request parameter rather than a post
            // field.
            loadTask.addParam("loan_id", loanId);
            loadTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loadTask.start();
        }else if(requestCode == UPDATE_AMOUNT_REQUEST){
            // The loan category comes from loan_information, so the update is skipped until a load
            // has set it.
            if(loanDetail == null || loanDetail.getResult().getLoan_information() == null)
                return;

            UpdateLoanAmountTask updateTask = new UpdateLoanAmountTask();
            updateTask.setContext(getActivity());
            updateTask.setUrl(getApiManager().getUpdateLoanAmountUrl(), getBaseActivity());
            updateTask.setMethod("post");
            updateTask.addPostParam("loan_id", loanId);
            updateTask.addPostParam("loan_category" ,loanDetail.getResult().getLoan_information().getLoan_category_id());
            updateTask.addPostParam("user_profile_id" ,user.getResult().getUser().getId());
            // The raw loanAmount is posted, not the formatted field text.
            updateTask.addPostParam("loan_amount", loanAmount);

            updateTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            updateTask.start();

        }
    }

    /* Request */

    private class UpdateLoanAmountTask extends ApiTask {
        /**
         * Shows loading for the amount update. The response either applies the saved amount or
         * falls back to a full reload.
         */
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingView.hideLoading();
            String errorMessage = null;
            try {
                // The error message is read before parsing, so the catch can show it. It stays
                // null if this call itself throws.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new Gson();
                SaveNewLoan updatedLoan = gson.fromJson(response.body, SaveNewLoan.class);

                // Only status 16006 updates the amount and repayment. Any other code, or a parse
                // failure, shows the error message and reloads the loan so the field shows the
                // saved amount.
                if(updatedLoan.getStatus_code() != 16006)
                    throw new Exception(errorMessage);
                {
                    // The field text and the repayment total both come from the server's reply,
                    // not from what was typed.
                    loanAmount =  updatedLoan.getResult().getLoan_amount();
                    loanAmountInput.setText(AppUtils.formatCurrency(currencyResult, Double.valueOf(loanAmount)));
                    totalRepaymentView.setText(getString(R.string.total_repayment)+" "+AppUtils.formatCurrency(currencyResult, Double.valueOf(updatedLoan.getResult().getRepayment_amount())));
                }
            }catch (Exception e){
                AppUtils.showMessage(getActivity(), errorMessage);
                requestData(LOAD_REQUEST);
            }
        }
    }

    /**
     * Deletes the loan. A status 16012 reply closes this screen through onBackPressed, and
     * anything else shows the error message and keeps the screen open.
     */
    private class DeleteLoanTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingView.hideLoading();
            String errorMessage =null;
            try {

                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new GsonBuilder().create();
                SaveNewLoan deletedLoan = gson.fromJson(response.body, SaveNewLoan.class);

                if(deletedLoan.getStatus_code() != 16012)
                    throw new Exception(errorMessage);
                getBaseActivity().onBackPressed();
            }catch (Exception e){
                AppUtils.showMessage(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Sends the loan for review. A status 16006 reply closes this screen, and anything else shows
     * the error message and keeps the screen open.
     */
    private class SubmitLoanTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingView.hideLoading();
            String errorMessage =null;
            try {

                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new GsonBuilder().create();
                SaveNewLoan submittedLoan = gson.fromJson(response.body, SaveNewLoan.class);

                if(submittedLoan.getStatus_code() != 16006)
                    throw new Exception(errorMessage);

                getBaseActivity().onBackPressed();
            }catch (Exception e){
                AppUtils.showMessage(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Fills both currency spinners from the server list, sorted by currency code without regard to
     * case.
     */
    private class CountryCurrencyListTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if(AppUtils.isResponseValid(response, getActivity(), LoanDetailFragment2.this)) {

                Gson gson = new GsonBuilder().create();
                LoanCountryCurrenyList currencyList = gson.fromJson(response.body, LoanCountryCurrenyList.class);

                if(currencyList.getStatus_code() == RequestCodes.requestCode) {
                    final List<LoanCountryCurrenyList.ResultBean> countryList = currencyList.getResult();
                    Collections.sort(countryList, new Comparator<LoanCountryCurrenyList.ResultBean>() {
                        @Override
                        public int compare(LoanCountryCurrenyList.ResultBean o1, LoanCountryCurrenyList.ResultBean o2) {
                            int result =0;
                            try {
                                // A null code throws inside the try, and the pair then compares as
                                // equal.
                                result = o1.getCurrency_code().toLowerCase().compareTo(o2.getCurrency_code().toLowerCase());
                            }catch (Exception e){}
                            return result;
                        }
                    });
                    try {

                        // There is no break, so when several entries match the device's currency
                        // code the last match sets selectedCurrencyIndex. A failure in the lookup
                        // keeps the previous index.
                        for(LoanCountryCurrenyList.ResultBean country:countryList){
                            if(AppUtils.getCountryInfo(getActivity()).getCountryCurrencyCode().equalsIgnoreCase(country.getCode())){
                                selectedCurrencyIndex = countryList.indexOf(country);
                            }
                        }
                    }catch (Exception e){

                    }
                    // Both spinners share one list, so a position means the same currency in each.
                    // The short one shows currency codes and the long one does not.
                    CountryCurrencyAdapter countryAdapter = new CountryCurrencyAdapter(getActivity(), countryList);
                    countryAdapter.setShowCurrencyCode(true);
                    countrySpinner.setAdapter(countryAdapter);

                    CountryCurrencyAdapter longCountryAdapter = new CountryCurrencyAdapter(getActivity(), countryList);
                    longCountryAdapter.setShowCurrencyCode(false);
                    longCountrySpinner.setAdapter(longCountryAdapter);

                    // Setting the long spinner's selection can fire its listener, which writes the
                    // same index back to the short spinner.
                    countrySpinner.setSelection(selectedCurrencyIndex);
                    longCountrySpinner.setSelection(selectedCurrencyIndex);
                }
            }
        }
    }

    /**
     * Loads the loan. On a valid reply with status 16002 it fills the screen and swaps the loading
     * view for the content. If isResponseValid returns false, nothing else runs here.
     */
    private class LoanDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {

                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                if(AppUtils.isResponseValid(response, getActivity(), LoanDetailFragment2.this)) {
                    Gson gson = new GsonBuilder().create();
                    loanDetail = gson.fromJson(response.body, LoanDetail.class);

                    if(loanDetail.getStatus_code() != 16002)
                        throw new Exception(errorMessage);

                    showLoanDetail();
                    // Runs even when showLoanDetail returned early to open the pending-loan
                    // screen.
                    AppUtils.showContent(scrollView, loadingView);
                }
            } catch (Exception e) {

                // When the fragment is detached, the loading view is hidden and no error view is
                // built.
                if (getActivity() == null) {
                    loadingView.hideLoading();
                    return;
                }

                // With a message, the error view offers a retry whose start-loading callback sends
                // LOAD_REQUEST again. With no message, the loading view is just hidden.
                if(!AppUtils.isNullOrBlank(errorMessage)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            requestData(LOAD_REQUEST);
                        }
                    });
                    loadingView.showError("", errorMessage);
                }else {
                    loadingView.hideLoading();
                }
            }
        }
    }
}
