/*
 * Shows one draft loan, lets a single borrower edit the amount, open each section, submit the loan
 * for review or delete it, and for a group loan shows the user's own share beside the group totals
 * with every input locked. On view creation a background task reads the signed-in user and the
 * cached country-currency list from the session. Only after that are the loan-detail and
 * loan-currency requests sent, so showLoanDetail can rely on both. Each request is an ApiTask
 * inner class whose onResponse parses JSON with Gson and writes shared fields (loanDetail,
 * loanAmount, currencyInfo, selectedCurrencyIndex) that the listeners and later responses reuse.
 * setupLoanServices builds the section list, decides whether submit is enabled and routes row taps
 * to child screens pushed through fragmentHost.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.RequestCodes;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.LoanMainFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.CountryCurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanCompletionAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerDetailFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.BorrowerFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.LoanGroupProjectDetailFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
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
 * Screen for one loan. loanId and fragmentHost must be set through their setters before the view
 * is created: the first request sends loanId, and every row tap and the submit success dialog call
 * into fragmentHost.
 */
public class LoanDetailFragment extends AuthFragment{


    /*DECLARE WIDGET PART*/
    private ExpandedListView serviceList;
    private TextView loanNameText, statusText, purposeText, organizerText, createdText;
    private TextView repaymentText, currencyText, memberCountText, groupCurrencyText;
    /**
     * loanAmountField holds the user's own amount. It is editable for a single borrower and
     * disabled and greyed for a group, where groupLoanAmountField shows the group total instead.
     */
    private EditText loanAmountField, groupLoanAmountField;
    private ImageView logoImage, countryFlagImage, groupCountryFlagImage;
    private AppCompatButton submitButton, deleteButton;
    /**
     * countrySpinner is the compact visible picker. Its touches open longCountrySpinner, whose
     * choice is copied back, so both keep the same adapter index.
     */
    private Spinner countrySpinner, longCountrySpinner;
    private GroupCircleImageSmallView groupAvatarView;
    private TextInputLayout loanAmountLayout;
    private LoadingCompound loadingView;
    private ScrollView scrollView;
    private LinearLayout groupTotalContainer;

    /*API RESPONSE OBJECT*/
    private LoanDetail loanDetail;
    /**
     * Both loginUser and countryCurrency are filled by the loader's background step. The user id
     * picks this user's row among group borrowers and is sent with amount updates; the currency
     * list gives the organizer's formatting entry.
     */
    private NewUserLogin loginUser;
    /**
     * Small flag image URL for the loan's country, passed to BorrowerDetailFragment. It stays null
     * until showLoanDetail finds a matching country.
     */
    private String countryFlagUrl;
    private CountryCurrency countryCurrency;
    /**
     * The organizer's entry from countryCurrency, passed to every amount formatting call. If no
     * code matches on a load, it keeps its earlier value, which is null at first.
     */
    private Result currencyInfo;


    /**
     * loanAmount keeps the raw, unformatted amount string: the field shows it while focused, shows
     * it formatted otherwise, and the update request sends it. timezone is the organizer's; it
     * localises the creation date and is handed to LoanTermsFragment.
     */
    private String loanAmount, currencyCode, timezone;
    private String loanId;
    /**
     * AND of loan information, first borrower and terms acceptance, computed in setupLoanServices;
     * it decides whether submit is enabled. Because it is a field, it keeps its previous value
     * when the loan information read throws.
     */
    private boolean allSectionsCompleted;
    private View rootView;
    private HomeTabFragment fragmentHost;
    /**
     * Runs the session reads off the main thread and, once they finish, starts both network
     * requests.
     */
    private AppUtils.LoadTask loader;
    //request code
    private final int requestLoanDetail = 100, requestCountryList = 101,
            requestReviewLoan = 102, requestDeleteLoan = 103, requestUpdateAmount = 104;
    /**
     * Mirrors the long spinner's choice. It starts at 0, the first entry of the sorted list, until
     * the currency response or a selection changes it.
     */
    private int layoutResId, selectedCurrencyIndex = 0;

    /**
     * Only fixes which layout onCreateView inflates; everything else waits for the setters and
     * onViewCreated.
     */
    public LoanDetailFragment() {
        layoutResId = AppResources.Layout.loan_fragment_applicationdetails;
    }

    /**
     * Must be called before the view is created, since the detail, review, delete and update
     * requests all send this id as loan_id.
     */
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }
    /*HOLD OBJECT TO SPECIFIC FRAGMENT*/

    public void setFragmentHost(HomeTabFragment fragmentHost) {
        // The host receives every child screen pushed from row taps, and it is handed the new loan
        // list screen after a successful submit.
        this.fragmentHost = fragmentHost;
    }

    /**
     * Looks up every widget from rootView, so it must run after onCreateView has inflated it. The
     * toolbar is wired first with backClickListener.
     */
    private void bindViews() {
        AppUtils.setupToolbar(getActivity(), (Toolbar)rootView.findViewById(AppResources.Id.toolbar), backClickListener, this, false);

        //GROUP WIDGET PART
        groupTotalContainer = (LinearLayout)rootView.findViewById(AppResources.Id.llTotalGroupLoanContainer);
        groupLoanAmountField = (EditText)rootView.findViewById(AppResources.Id.edtLoanAmountGroup);
        groupCountryFlagImage = (ImageView)rootView.findViewById(AppResources.Id.ivCountryFlagGroup);
        groupCurrencyText = (TextView)rootView.findViewById(AppResources.Id.tvCurrencyGroup);

        //SINGLE WIDGET PART
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        countrySpinner = (Spinner)rootView.findViewById(AppResources.Id.spCountry);
        longCountrySpinner = (Spinner)rootView.findViewById(AppResources.Id.spCountryLong);
        // Only the compact spinner's background is tinted; SRC_ATOP paints the primary colour over
        // the drawable's existing pixels, so its shape is kept.
        countrySpinner.getBackground().setColorFilter(getResources().getColor(AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_ATOP);

        loanAmountField = (EditText)rootView.findViewById(AppResources.Id.edtLoanAmount);
        repaymentText = (TextView)rootView.findViewById(AppResources.Id.tvTotalRepayment);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);
        deleteButton = (AppCompatButton)rootView.findViewById(AppResources.Id.btnDelete);
        serviceList = (ExpandedListView)rootView.findViewById(AppResources.Id.lv);
        loanNameText = (TextView)rootView.findViewById(AppResources.Id.tvloan_name);
        statusText = (TextView) rootView.findViewById(AppResources.Id.tv_status);
        purposeText = (TextView) rootView.findViewById(AppResources.Id.tv_purpose);
        organizerText = (TextView) rootView.findViewById(AppResources.Id.tv_logo_name);
        createdText = (TextView) rootView.findViewById(AppResources.Id.tv_time);

        logoImage = (ImageView) rootView.findViewById(AppResources.Id.image_logo);
        countryFlagImage = (ImageView)rootView.findViewById(AppResources.Id.ivCountryFlag);
        currencyText = (TextView)rootView.findViewById(AppResources.Id.tvCurrency);
        memberCountText = (TextView)rootView.findViewById(AppResources.Id.tvMember);
        groupAvatarView = (GroupCircleImageSmallView) rootView.findViewById(AppResources.Id.gci);
        loanAmountLayout = (TextInputLayout)rootView.findViewById(AppResources.Id.tiLoanAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets must be bound before the loader callbacks and setupListeners touch loadingView
        // and the input fields.
        bindViews();
        loader = new AppUtils.LoadTask(getActivity());
        loader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                // Both values are needed before any response is handled: showLoanDetail loops over
                // countryCurrency and matches borrowers against loginUser. That is why the
                // requests start only in onPostExecute.
                loginUser = SessionHelper.getInstance(getActivity()).getUserLogin();
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
            }

            @Override
            public void onPostExecute() {
                // The two requests run in parallel, and each task's onStart and onResponse drive
                // this same loadingView.
                loadingView.hide();
                //load loan detail
                sendRequest(requestLoanDetail);
                //load country list
                sendRequest(requestCountryList);
            }
        });
        AppUtils.executeTask(loader);

        // Listeners are attached at once, before any data arrives. sendRequest ignores an amount
        // update until loanDetail and its loan information have loaded.
        setupListeners();
    }

    /*ALL COMMAND DO AFTER GET RESPONSE*/

    private void showLoanDetail() {
        // Fills the screen from loanDetail. It runs after each successful detail load, including
        // retries and the reload after a failed amount update, so the texts are refilled from the
        // latest server data each time.
        if (loanDetail != null){

            /*by group*/
            if (loanDetail.getResult().getLoan_borrower().size() > 1){
                submitButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                loanAmountField.setEnabled(false);
                groupLoanAmountField.setEnabled(false);

                countrySpinner.setEnabled(false);
                longCountrySpinner.setEnabled(false);
            }

            try {
                // The three avatar slots are cleared to transparent and the member text emptied
                // first. A borrower count of zero then ends with only the default avatar set
                // below.
                groupAvatarView.setImageResIds(getActivity(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                memberCountText.setText("");
                // Three passes each find the first borrower whose AppUtils.getBorrowerPosition is
                // 0, 1 or 2. A borrower whose profile image chain throws is logged and skipped,
                // which leaves that slot's URL null.
                String position0Avatar = null, position1Avatar = null, position2Avatar = null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower userProfile : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if (AppUtils.getBorrowerPosition(userProfile) == 0){
                            position0Avatar = userProfile.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception ex){
                        AppUtils.logException(getActivity(), ex);
                    }
                }
                for (LoanDetail.LoanDetailResultBean.LoanBorrower userProfile : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if (AppUtils.getBorrowerPosition(userProfile) == 1){
                            position1Avatar = userProfile.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception ex){
                        AppUtils.logException(getActivity(), ex);
                    }
                }
                for (LoanDetail.LoanDetailResultBean.LoanBorrower userProfile : loanDetail.getResult().getLoan_borrower()){
                    try {
                        if (AppUtils.getBorrowerPosition(userProfile) == 2){
                            position2Avatar = userProfile.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    }catch (Exception ex){
                        AppUtils.logException(getActivity(), ex);
                    }
                }

                // Layout by borrower count: 1 puts position 0 in the centre; 2 puts position 1
                // left and position 0 in the centre; 3 or more pass positions 1, 2 and 0 to
                // setImageUrls. For example, 4 borrowers show the text "4 members" and three
                // avatars.
                if (loanDetail.getResult().getLoan_borrower().size() == 1){
                    memberCountText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setCenterUrl(getActivity(), position0Avatar);
                }
                else if (loanDetail.getResult().getLoan_borrower().size() == 2){
                    memberCountText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setLeftAndCenterUrls(getActivity(), position1Avatar, position0Avatar);
                }
                else if (loanDetail.getResult().getLoan_borrower().size() >= 3){
                    memberCountText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " members");
                    groupAvatarView.setImageUrls(getActivity(), position1Avatar, position2Avatar, position0Avatar);
                }
                else
                    groupAvatarView.setCenterResId(getActivity(), AppResources.DrawableRes.slide_image_avatar);
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }


            // The organizer's timezone and currency drive date and amount formatting. The currency
            // lookup compares codes ignoring case and stops at the first match.
            timezone = loanDetail.getResult().getLoan_organizer().getTimezone();
            //get organizer currency
                for (Result currency : countryCurrency.getResult()){
                    if (currency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())){
                        currencyInfo = currency;
                        break;
                    }
                }
                //get loan bean
            LoanBean loanBean = loanDetail.getResult().getLoan();
            // The loan's code joins country and currency with a hyphen. For a value such as
            // "SG-SGD", "SGD" is shown as the currency and "SG" is used further down to find the
            // flag.
            currencyCode = loanBean.getCountry_currency_code().split("-")[1];

                //set loan name
            loanNameText.setText(loanBean.getLoan_alias());
            //set status
            statusText.setText("" + getString(AppResources.StringRes.draft).substring(0, 1).toUpperCase() + getString(AppResources.StringRes.draft).substring(1));
            //set purpose
            purposeText.setText(loanBean.getLoan_sector());
            //set organizer
            organizerText.setText(getString(AppResources.StringRes.by) + " " + loanDetail.getResult().getLoan_organizer().getAlias());

                // The first status entry's creation time is converted from server time into the
                // organizer's timezone, then parsed again and reformatted, turning "yyyy-MM-dd
                // HH:mm:ss" text into a "dd MMM yyyy" label.
                String date = AppUtils.convertToLocalTime(loanDetail.getResult().getLoan_status().get(0).getCreated_at(), "yyyy-MM-dd HH:mm:ss", timezone);
                String formattedDate = CommonHelper.formatDate(CommonHelper.parseDate(date, "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                //set time
                createdText.setText(getString(AppResources.StringRes.create_on) + " " + formattedDate);
                //set amount
                loanAmount = loanBean.getLoan_amount();
                // The stored amount string is parsed as a double only for display; loanAmount
                // itself stays unformatted for editing and upload.
                loanAmountField.setText(AppUtils.formatAmount(currencyInfo, Double.valueOf(loanAmount)));
                //set repayment
                repaymentText.setText(getString(AppResources.StringRes.total_repayment)+ ": " + AppUtils.formatCurrency(currencyInfo, Double.valueOf(loanBean.getRepayment_amount())));

                //set logo image
            try {
                // Logo loading is wrapped, so a missing corporate info or image chain is only
                // logged and the rest of the screen is still filled.
                ImageLoader2.loadImage(getActivity(), loanDetail.getResult().getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getM(), logoImage);
            }catch (Exception ex){
                AppUtils.logException(getActivity(), ex);
            }


            /*get current user repayment and loan amount*/
            if (loanDetail.getResult().getLoan_borrower().size() > 1){
                // For a group, the user's own row is found by matching the session user id against
                // each borrower's profile id, ignoring case. If the user is not among the
                // borrowers, both values fall back to "0".
                groupTotalContainer.setVisibility(View.VISIBLE);

                String loanAmount = null, repaymentAmount = null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrowerItem : loanDetail.getResult().getLoan_borrower()){
                    if (loginUser.getResult().getUser().getId().equalsIgnoreCase(borrowerItem.getBorrower().getBorrower_user_profile_id())){
                        loanAmount = borrowerItem.getLoan_amount();
                        repaymentAmount = borrowerItem.getTotal_repayment_amount();
                        break;
                    }
                }
                if (loanAmount == null)
                    loanAmount = "0";
                if (repaymentAmount == null)
                    repaymentAmount = "0";
                // The first field is relabelled as the user's share, locked and greyed, while the
                // second field shows the group total from the loan record.
                loanAmountLayout.setHint("My Loan Amount");
                loanAmountField.setEnabled(false);
                loanAmountField.setText(AppUtils.formatCurrency(currencyInfo, loanAmount));
                repaymentText.setText(getString(AppResources.StringRes.total_repayment) + ": " + AppUtils.formatCurrency(currencyInfo, repaymentAmount));

                loanAmountField.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.transparent_grey));
                groupLoanAmountField.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.transparent_grey));
                groupLoanAmountField.setText(AppUtils.formatAmount(currencyInfo,
                        Double.valueOf(loanDetail.getResult().getLoan().getGroup_loan_amount())));
                groupLoanAmountField.setEnabled(false);
                // This replaces the repayment text set just above with the user's repayment, a
                // blank line, then the group's total repayment.
                repaymentText.setText(getString(AppResources.StringRes.my_repayment) + " " + AppUtils.formatCurrency(currencyInfo, repaymentAmount)+ "\n\nTotal Group Repayment "+
                        AppUtils.formatCurrency(currencyInfo, Double.valueOf(loanDetail.getResult().getLoan().getGroup_repayment_amount())));
            }
            else
                loanAmountLayout.setHint(getString(AppResources.StringRes.total_loan_amount));

                // The same upper-cased currency code labels both the single and the group amount
                // field.
                currencyText.setText(currencyCode.toUpperCase());
                groupCurrencyText.setText(currencyCode.toUpperCase());

            //set country flag image
            for (com.obnomex.slide.userapp.model.countrylist.Result result : SessionHelper.getInstance(getActivity()).getCountryList().getResult()){
                // Matches the country part of the loan code against the session country list. On
                // the first match the small image goes to both flag views and is kept in
                // countryFlagUrl; a failure there is swallowed, and the loop still stops.
                if (result.getCode().equalsIgnoreCase(loanBean.getCountry_currency_code().split("-")[0])){
                    try {
                        countryFlagUrl = result.getFlagImageUrl().getUrl().getS();
                        ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), countryFlagImage);
                        ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), groupCountryFlagImage);
                    }catch (Exception ex){

                    }
                    break;
                }
            }

            // The section list is rebuilt last, after the amounts are set, and its completion
            // state also sets the submit button.
            setupLoanServices();



        }
    }

    /**
     * Wires the amount field, the submit and delete buttons and the two country spinners. It is
     * called once from onViewCreated, before data arrives, so each handler reads the shared fields
     * at the moment it fires.
     */
    private void setupListeners() {
        loanAmountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done action commits an edit. An empty field gets an error and no
                // request is sent. Otherwise the raw text becomes loanAmount, the field shows its
                // formatted form and the update request goes out. Returning true marks the action
                // as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Vérifier si tous les champs sont valide
                    if (AppUtils.isEmptyText(loanAmountField)) {
                        loanAmountField.setError(getString(AppResources.StringRes.validator_empty));
                    }
                    else{
                        AppUtils.hideKeyboard(getActivity(), loanAmountField);
                        //update amount to server
                        loanAmount = loanAmountField.getText().toString();
                        loanAmountField.setText(AppUtils.formatAmount(currencyInfo, Double.valueOf(loanAmount)));
                        sendRequest(requestUpdateAmount);
                        // Clearing focus makes the focus listener run with hasFocus false, which
                        // shows loanAmount formatted again.
                        loanAmountField.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        // Swaps between the raw loanAmount while editing and its formatted form otherwise. A parse
        // failure, for example while loanAmount is still null before the first load, is logged and
        // the text stays as it was.
        loanAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        loanAmountField.setText(loanAmount);
                    } else {
                        loanAmountField.setText(AppUtils.formatAmount(currencyInfo, Double.valueOf(loanAmount)));
                    }
                }catch (Exception ex){
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero amount is rejected with a message; both "0" and "0.00" parse to 0 and
                // stop here. Text that does not parse as a number is only logged, and the click
                // falls through to the validator chain.
                try{
                    Double amount = Double.parseDouble(loanAmountField.getText().toString());
                    if (amount == 0){
                        AppUtils.showMessage(getActivity(), "Your loan amount is " + AppUtils.formatCurrency(currencyInfo, Double.valueOf(0)) + ". Kindly enter your requested loan amount.");
                        return;
                    }
                }catch (Exception ex){
                    AppUtils.logException(getActivity(), ex);
                }
                // Chaine de validations
                com.throrinstudio.android.common.libs.validator.e validator = new com.throrinstudio.android.common.libs.validator.e(loanAmountField);

                // Validation des champs obligatoires
                validator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));


                // Ajout des validateurs à la chaine
                com.throrinstudio.android.common.libs.validator.c_2 chain = new com.throrinstudio.android.common.libs.validator.c_2();
                chain.a(validator);

                // Si tous est valide
                if(chain.a()){
                    // The review request is sent only when chain.a() returns true for the field's
                    // validator; otherwise the click ends without a request.
                    sendRequest(requestReviewLoan);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The message names the loan's alias. "Yes" sits on the negative button and
                    // starts the delete request, while "no" has no listener and only closes the
                    // dialog. setCancelable(false) stops back or an outside touch from dismissing
                    // it.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(AppResources.StringRes.are_you_sure_want_to_delete_this_loan, loanDetail.getResult().getLoan().getLoan_alias()))
                            .setTitle("")
                            .setCancelable(false)
                            .setNegativeButton(AppResources.StringRes.yes_, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    sendRequest(requestDeleteLoan);
                                }
                            })
                            .setNeutralButton(AppResources.StringRes.no_, null)
                            .show();
                    // The message view exists only once show() has built the dialog, so centring
                    // it must follow show(). Any failure in building the dialog is printed and
                    // nothing else happens.
                    TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        // A press on the compact spinner opens the long spinner's list instead. Returning true on
        // ACTION_DOWN consumes the event, so the compact spinner does not open its own dropdown.
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    longCountrySpinner.performClick();
                    return true;
                }
                return false;
            }
        });
        // A choice in the long list is copied to the compact spinner and stored in
        // selectedCurrencyIndex, then the keyboard is hidden.
        longCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    countrySpinner.setSelection(i);
                    selectedCurrencyIndex = i;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                AppUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*LOAN STATUS SERVICES*/
    private void setupLoanServices() {
        // Builds four section rows in a fixed order: loan information 0, loan term 1, borrower 2,
        // terms 3. The tap handler below relies on that order. For a group every row ends grey and
        // not completed; allSectionsCompleted is still computed, but submit is already hidden for
        // groups.
        if (loanDetail.getResult().getLoan_borrower().size() > 1){
            loanAmountField.setEnabled(false);
            groupLoanAmountField.setEnabled(false);
        }

        final ArrayList<LoanService> services = new ArrayList<>();
        LoanService termsRow = new LoanService();
        LoanService loanInfoRow = new LoanService();
        LoanService loanTermRow = new LoanService();
        LoanService borrowerRow = new LoanService();

        //loan information
        loanInfoRow.setName("" + getString(AppResources.StringRes.loan_information));
        loanInfoRow.setNameColor(AppResources.ColorRes.Black);
        // The "please complete" hints appear only for a single borrower; a group's rows carry no
        // hint.
        if (loanDetail.getResult().getLoan_borrower().size() == 1)
            loanInfoRow.setInfo(getString(AppResources.StringRes.please_complete_this_field));
        try {
            // If this read throws, allSectionsCompleted keeps whatever it held before, which is
            // false on the first load.
            allSectionsCompleted = loanDetail.getResult().getLoan_information().isFully_filled();
        }catch (Exception ex){

        }
        loanInfoRow.setCompleted(allSectionsCompleted);

        /*DISABLED FOR GROUP*/
        if (loanDetail.getResult().getLoan_borrower().size() > 1){
            loanInfoRow.setCompleted(false);
            loanInfoRow.setNameColor(AppResources.ColorRes.Gray);
        }
        services.add(loanInfoRow);

        //loan term
        loanTermRow.setName(""+ getString(AppResources.StringRes.loan_term));
        // The loan term row is grey with empty info and no completed flag, and it takes no part in
        // allSectionsCompleted.
        loanTermRow.setNameColor(AppResources.ColorRes.Gray);
        loanTermRow.setInfo("");
        services.add(loanTermRow);

        //borrower
        boolean borrowerCompleted = (loanDetail.getResult().getLoan_borrower().get(0).isFully_filled())? true : false;
        // Only the first borrower's fully_filled flag is read. The AND chain works like this:
        // information filled and borrower filled keep true so far, while either one false leaves
        // allSectionsCompleted false whatever follows.
        if (allSectionsCompleted)
            allSectionsCompleted = borrowerCompleted;

        // The label is plural for a group and singular for one borrower.
        borrowerRow.setName((loanDetail.getResult().getLoan_borrower().size() > 1)? "" + getString(AppResources.StringRes.borrowers) + "" : "" + getString(AppResources.StringRes.borrower) + "");
        borrowerRow.setNameColor(AppResources.ColorRes.Black);
        borrowerRow.setCompleted(borrowerCompleted);
        if (loanDetail.getResult().getLoan_borrower().size() == 1)
            borrowerRow.setInfo(getString(AppResources.StringRes.please_complete_this_field));

        /*DISABLED FOR GROUP*/
        if (loanDetail.getResult().getLoan_borrower().size() > 1){
            borrowerRow.setCompleted(false);
            borrowerRow.setNameColor(AppResources.ColorRes.Gray);
        }

        services.add(borrowerRow);

        //terms and conditions
        boolean acceptTerms = ("1".equals(loanDetail.getResult().getLoan().getTnc_accepted()))? true : false;
        // Terms count as accepted only when tnc_accepted is exactly the string "1"; any other
        // value, including null, is false. With information and borrower both filled and "1" here,
        // the result is true and submit is enabled below.
        if (allSectionsCompleted)
            allSectionsCompleted = acceptTerms;
        termsRow.setName("" + getString(AppResources.StringRes.terms_and_conditions) + "");
        termsRow.setNameColor(AppResources.ColorRes.Black);
        termsRow.setCompleted(acceptTerms);
        // The organizer's terms URL is stored on the row and read back when row 3 is tapped.
        termsRow.setWebViewUrl(loanDetail.getResult().getLoan_organizer().getTerms_and_condition_url());

        if (loanDetail.getResult().getLoan_borrower().size() == 1)
            termsRow.setInfo(getString(AppResources.StringRes.please_read_and_acknowledge));

        /*DISABLED FOR GROUP*/
        if (loanDetail.getResult().getLoan_borrower().size() > 1){
            termsRow.setCompleted(false);
            termsRow.setNameColor(AppResources.ColorRes.Gray);
        }

        services.add(termsRow);



        /*END*/
        LoanCompletionAdapter adapter = new LoanCompletionAdapter(getActivity(), services);
        //listview
        serviceList.setAdapter(adapter);
        // Taps are routed by row position, so the indices here must match the order in which rows
        // were added above.
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1){
                    // For a single borrower, rows 0 and 1 are blocked while loan information is
                    // missing or has no reference id, and a dialog is shown instead of a screen.
                    // Group loans skip this check.
                    if (loanDetail.getResult().getLoan_borrower().size() == 1 && (loanDetail.getResult().getLoan_information() == null || TextUtils.isEmpty(loanDetail.getResult().getLoan_information().getReference_id()))) {
                        AppUtils.showDialog(getActivity(), "", getString(AppResources.StringRes.loan_organiser_is_currently_editing_the_loan_please_try_again_later), null);
                        return;
                    }

                    // LoanTermsFragment gets the host as callback, the loaded detail, the currency
                    // entry, and the organizer timezone through setOwnerName.
                    LoanTermsFragment loanTermsFragment = new LoanTermsFragment();
                    loanTermsFragment.setCallback(fragmentHost);
                    loanTermsFragment.setLoanDetail(loanDetail);
                    loanTermsFragment.setCurrencyResult(currencyInfo);
                    loanTermsFragment.setOwnerName(timezone);
                    fragmentHost.pushChildFragment(loanTermsFragment);

                }
                else if (i == 0){
                    if (loanDetail.getResult().getLoan_borrower().size() == 1 && (loanDetail.getResult().getLoan_information() == null || TextUtils.isEmpty(loanDetail.getResult().getLoan_information().getReference_id()))) {
                        AppUtils.showDialog(getActivity(), "", getString(AppResources.StringRes.loan_organiser_is_currently_editing_the_loan_please_try_again_later), null);
                        return;
                    }

                    // Row 0, the loan information row, opens BorrowerDetailFragment with the flag
                    // URL; for a group it is set read-only.
                    BorrowerDetailFragment fragment = new BorrowerDetailFragment();
                    fragment.setListener(fragmentHost);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setCountryFlagUrl(countryFlagUrl);
                    if (loanDetail.getResult().getLoan_borrower().size() > 1)
                        fragment.setReadOnly(true);
                    fragmentHost.pushChildFragment(fragment);

                }
                else if (i == 2){
                    // Row 2 opens the group project screen for a group. Otherwise it opens the
                    // single borrower screen with completion shown.
                    if (loanDetail.getResult().getLoan_borrower().size() > 1){
                        LoanGroupProjectDetailFragment fragment = new LoanGroupProjectDetailFragment();
                        fragment.setHost(fragmentHost);
                        fragment.setLoanDetail(loanDetail);
                        fragmentHost.pushChildFragment(fragment);
                    }
                    else{
                        //borrower screen
                        BorrowerFragment fragment = new BorrowerFragment();
                        fragment.setNavigator(fragmentHost);
                        fragment.setLoanDetail(loanDetail);
                        fragment.setShowCompletion(true);
                        fragmentHost.pushChildFragment(fragment);
                    }

                }
                else if (i == 3){
                    // Row 3 opens the terms screen with the loan id and the URL stored on that
                    // row.
                    TermsConditionFragment fragment = new TermsConditionFragment();
                    fragment.setHomeFragment(fragmentHost);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setLoanId(loanDetail.getResult().getLoan().getId());
                    fragment.setTermsUrl(services.get(i).getWebViewUrl());
                    fragmentHost.pushChildFragment(fragment);
                }
            }
        });

        // The button is grey and disabled unless all three tracked sections are complete, and pink
        // and enabled otherwise. It is set on each rebuild, so it follows the latest loaded data.
        if (!allSectionsCompleted){
            submitButton.setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.shap_conner_gray));
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.shap_conner_pink));
        }
    }

    /*ALL REQUEST SETTING LOCATED HERE*/

    private void sendRequest(int requestCode) {
        // Builds and starts one ApiTask per request code; each carries the session access token in
        // its headers, and the matching inner class handles its result in onResponse. The codes
        // only key this dispatch, and an unknown code does nothing.
        if (requestCode == requestLoanDetail){
            LoadLoanDetailTask loadLoanDetailTask = new LoadLoanDetailTask();
            loadLoanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
            loadLoanDetailTask.setContext(getActivity());
            loadLoanDetailTask.setMethod("get");
            loadLoanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loadLoanDetailTask.addParam("loan_id", loanId);
            loadLoanDetailTask.start();
        }
        else if (requestCode == requestCountryList){
            LoadCountryCurrencyTask loadCountryCurrencyTask = new LoadCountryCurrencyTask();
            loadCountryCurrencyTask.setUrl(getApiManager().getLoanCountryCurrencyUrl(), getBaseActivity());
            loadCountryCurrencyTask.setContext(getActivity());
            loadCountryCurrencyTask.setMethod("get");
            loadCountryCurrencyTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loadCountryCurrencyTask.start();
        }
        else if (requestCode == requestReviewLoan){
            // Submitting asks the server to move the loan to status "reviewing" by POST, with a
            // fixed remarks JSON string.
            SubmitLoanTask loadRequestLoanTask = new SubmitLoanTask();
            loadRequestLoanTask.setContext(getActivity());
            loadRequestLoanTask.setUrl(getApiManager().getUpdateLoanStatusUrl(), getBaseActivity());
            loadRequestLoanTask.setMethod("post");
            //set loan id
            loadRequestLoanTask.addPostParam("loan_id", loanId);
            loadRequestLoanTask.addPostParam("status", "reviewing");
            loadRequestLoanTask.addPostParam("remarks", "{'remarks':'test remark','options':{'tag':'reviewing'}}");
            loadRequestLoanTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loadRequestLoanTask.start();
        }
        else if (requestCode == requestDeleteLoan){
            // Deletion is a POST carrying only loan_id; the confirmation dialog is the only
            // caller.
            DeleteLoanTask deleteLoanTask = new DeleteLoanTask();
            deleteLoanTask.setContext(getActivity());
            deleteLoanTask.setUrl(getApiManager().getDeleteLoanUrl(), getBaseActivity());
            deleteLoanTask.setMethod("post");
            //set loan id
            deleteLoanTask.addPostParam("loan_id", loanId);
            deleteLoanTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            deleteLoanTask.start();
        }
        else if (requestCode == requestUpdateAmount){
            // An amount edit is dropped without notice until the detail and its loan information
            // have loaded, since the loan category is read from them.
            if (loanDetail == null || loanDetail.getResult().getLoan_information() == null)
                return;
            UpdateLoanAmountTask updateLoanAmountTask = new UpdateLoanAmountTask();
            updateLoanAmountTask.setContext(getActivity());
            updateLoanAmountTask.setUrl(getApiManager().getSaveLoanUrl(), getBaseActivity());
            updateLoanAmountTask.setMethod("post");
            //set loan id
            updateLoanAmountTask.addPostParam("loan_id", loanId);
            updateLoanAmountTask.addPostParam("loan_category", loanDetail.getResult().getLoan_information().getLoan_category_id());
            // The amount is saved for the session user and the loan's category. loanAmount is the
            // raw text typed into the field, not the formatted display.
            updateLoanAmountTask.addPostParam("user_profile_id", loginUser.getResult().getUser().getId());
            updateLoanAmountTask.addPostParam("loan_amount", loanAmount);
            updateLoanAmountTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            updateLoanAmountTask.start();
        }
    }
    /**
     * Handles the save response after an amount edit. On success it writes the new amount and
     * repayment back into loanDetail, so later focus changes and child screens see them, and
     * refreshes the amount texts. Any other outcome reaches the catch.
     */
    private class UpdateLoanAmountTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            try {
                SaveNewLoan updatedLoan = new Gson().fromJson(response.body, SaveNewLoan.class);
                // 16006 is the only status code taken as success here; any other code is thrown
                // into the catch.
                if (updatedLoan.getStatus_code() == 16006){
                    /*update total repayment and loan amount*/

                    loanAmount = updatedLoan.getResult().getLoan_amount();
                    loanDetail.getResult().getLoan().setLoan_amount(loanAmount);
                    loanDetail.getResult().getLoan().setRepayment_amount(updatedLoan.getResult().getRepayment_amount());

                    // Repeats showLoanDetail's labelling, so the fields read the same after an
                    // update as after a full reload.
                    if (loanDetail.getResult().getLoan_borrower().size() > 1){
                        //show group header
                        groupTotalContainer.setVisibility(View.VISIBLE);
                        loanAmountLayout.setHint("My Loan Amount");
                    }
                    else
                        loanAmountLayout.setHint(getString(AppResources.StringRes.total_loan_amount));

                    if (loanDetail.getResult().getLoan_borrower().size() > 1){
                        // The user's own share and repayment are read from the borrower list
                        // already held in loanDetail, with "0" when the user is not found; the
                        // group totals come from this response.
                        String loanValue = null, repaymentValue = null;
                        for (LoanDetail.LoanDetailResultBean.LoanBorrower borrowerItem : loanDetail.getResult().getLoan_borrower()){
                            if (loginUser.getResult().getUser().getId().equalsIgnoreCase(borrowerItem.getBorrower().getBorrower_user_profile_id())){
                                loanValue = borrowerItem.getLoan_amount();
                                repaymentValue = borrowerItem.getTotal_repayment_amount();
                                break;
                            }
                        }
                        if (loanValue == null)
                            loanValue = "0";
                        if (repaymentValue == null)
                            repaymentValue = "0";

                        groupLoanAmountField.setText(AppUtils.formatAmount(currencyInfo, Double.valueOf(updatedLoan.getResult().getGroup_loan_amount())));
                        loanAmountField.setText(AppUtils.formatCurrency(currencyInfo, loanValue));

                        repaymentText.setText(getString(AppResources.StringRes.my_repayment) + " " + AppUtils.formatCurrency(currencyInfo, repaymentValue) + "\n\nTotal Group Repayment " +
                                AppUtils.formatCurrency(currencyInfo, Double.valueOf(updatedLoan.getResult().getGroup_repayment_amount())));
                    }
                    else {
                        // A single borrower sees the amount the server saved, formatted, and the
                        // repayment total returned with it.
                        loanAmountField.setText(AppUtils.formatAmount(currencyInfo, Double.valueOf(loanAmount)));
                        repaymentText.setText(getString(AppResources.StringRes.total_repayment) + ": " + AppUtils.formatCurrency(currencyInfo, Double.valueOf(updatedLoan.getResult().getRepayment_amount())));
                    }
                }
                else
                    throw new Exception();
            }catch (Exception ex){
                // A refused or failed update shows the server's message and reloads the loan, so
                // the field shows the saved amount again.
                AppUtils.logException(getActivity(), ex);
                AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
                sendRequest(requestLoanDetail);
            }
        }

    };
    /**
     * On status code 16012 the screen is closed through the activity's back action; any other code
     * or parse failure shows the prepared error text.
     */
    private class DeleteLoanTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            String result = null;
            try {
                // The message is read before parsing, so the catch can show it even when the body
                // is not valid JSON.
                result = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new GsonBuilder().create();
                SaveNewLoan loan = gson.fromJson(response.body, SaveNewLoan.class);


                if (loan.getStatus_code() == 16012)
                    getBaseActivity().onBackPressed();
                else
                    throw new Exception(result);
            }catch (Exception ex){
                AppUtils.showMessage(getActivity(), result);
            }
        }

    };
    /**
     * On status code 16006 a success dialog is shown. Confirming it builds a new LoanMainFragment
     * and passes it to fragmentHost.resetFragmentStack; any other outcome shows the prepared error
     * text.
     */
    private class SubmitLoanTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            String result = null;
            try {
                result = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new GsonBuilder().create();
                SaveNewLoan loan = gson.fromJson(response.body, SaveNewLoan.class);


                if (loan.getStatus_code() == 16006)
                    AppUtils.showDialog(getContext(), getString(AppResources.StringRes.successful_loan_application), getString(AppResources.StringRes.thank_you_for_your_application), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The user is read again from the session when the dialog is
                            // confirmed, instead of reusing the loginUser field.
                            NewUserLogin loginUser = SessionHelper.getInstance(getActivity()).getUserLogin();
                            //back on complete
                            LoanMainFragment loanMainFragment = new LoanMainFragment();
                            loanMainFragment.setUserLogin(loginUser);
                            loanMainFragment.setHomeCallback(fragmentHost);
                            loanMainFragment.setTransitionMode(9, 4);
                            fragmentHost.resetFragmentStack(loanMainFragment);
                        }
                    });
                else
                    throw new Exception(result);
            }catch (Exception ex){
                AppUtils.showMessage(getActivity(), result);
            }
        }

    };
    /**
     * Fills both country spinners from the loan currency list and preselects the entry matching
     * the code from AppUtils.getCoreKeys.
     */
    private class LoadCountryCurrencyTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            try {
                // Only a response that passes the validity check and carries
                // RequestCodes.requestCode fills the spinners; otherwise they stay as they were.
                if (AppUtils.isResponseValid(response, getActivity(), LoanDetailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    LoanCountryCurrenyList loanCountryCurrenyList = gson.fromJson(response.body, LoanCountryCurrenyList.class);
                    if (loanCountryCurrenyList.getStatus_code() == RequestCodes.requestCode.intValue()) {
                        List<LoanCountryCurrenyList.ResultBean> loanCountryCurrenyLists = loanCountryCurrenyList.getResult();
                        // Sorts the list in place by currency code, ignoring case through
                        // lower-casing. An entry whose code throws, such as a null code, compares
                        // as equal to anything.
                        Collections.sort(loanCountryCurrenyLists, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareBeans((LoanCountryCurrenyList.ResultBean) o1, (LoanCountryCurrenyList.ResultBean) o2);
                            }

                            public int compareBeans(LoanCountryCurrenyList.ResultBean value1, LoanCountryCurrenyList.ResultBean value2) {
                                int order = 0;
                                try {
                                    order = value1.getCurrency_code().toLowerCase().compareTo(value2.getCurrency_code().toLowerCase());
                                } catch (Exception e) {
                                }
                                return order;
                            }
                        });

                        try {
                            // The loop does not break, so if several entries match the configured
                            // code, the last one's index is kept. A failure here leaves the
                            // previous index.
                            for (LoanCountryCurrenyList.ResultBean currency: loanCountryCurrenyLists){
                                if (AppUtils.getCoreKeys(getActivity()).getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())){
                                    selectedCurrencyIndex = loanCountryCurrenyLists.indexOf(currency);
                                }
                            }
                        }catch (Exception ex){

                        }


                        // Each spinner gets its own adapter over the same sorted list, so an index
                        // means the same entry in both; only the compact adapter shows the
                        // currency code.
                        CountryCurrencyAdapter countryAdapter = new CountryCurrencyAdapter(getActivity(), loanCountryCurrenyLists);
                        countryAdapter.setShowCurrencyCode(true);
                        countrySpinner.setAdapter(countryAdapter);

                        CountryCurrencyAdapter longCountryAdapter = new CountryCurrencyAdapter(getActivity(), loanCountryCurrenyLists);

                        longCountryAdapter.setShowCurrencyCode(false);
                        longCountrySpinner.setAdapter(longCountryAdapter);

                        countrySpinner.setSelection(selectedCurrencyIndex);
                        longCountrySpinner.setSelection(selectedCurrencyIndex);

                    }
                }
            }catch (Exception ex){
                // Any failure while parsing or filling leaves the spinners unchanged and shows no
                // message.
                return;
            }
        }

    };

    /**
     * Loads the loan detail, stores it in loanDetail and fills the screen. On a failure that has a
     * message, loadingView turns into an error state whose retry sends this same request again.
     */
    private class LoadLoanDetailTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String result = null;
            try {
                // The error text is prepared before parsing so the catch can show it even when the
                // body cannot be parsed.
                result = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), LoanDetailFragment.this)){
                    Gson gson = new GsonBuilder().create();
                    loanDetail = gson.fromJson(response.body, LoanDetail.class);

                    // 16002 is the only status code that fills the screen; any other hides the
                    // loading view and throws the prepared message.
                    if (loanDetail.getStatus_code() == 16002) {
                        showLoanDetail();
                        AppUtils.showContent(scrollView, loadingView);
                    }else {
                        loadingView.hide();
                        throw new Exception(result);
                    }
                }

            } catch (Exception e) {
                // With no activity attached, no retry is offered and the loading view is only
                // hidden.
                if (getActivity() == null)
                    loadingView.hide();
                else {
                    if (!AppUtils.isNullOrBlank(result)) {
                        // A non-blank message gets an error state whose start-loading listener
                        // sends the detail request again, so a retry runs the whole load and fill;
                        // with no message the view is simply hidden.
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                sendRequest(requestLoanDetail);
                            }
                        });
                        loadingView.showError("", result);
                    }
                    else
                        loadingView.hide();
                }
            }
        }
    };
}
