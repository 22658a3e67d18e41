/*
 * Runs the salary setup screen, where the user picks an individual or company employer account
 * type. It checks the profile, the employer list and pending employer notifications through server
 * requests, then sends the user on to a KYC form, an employer profile screen or a notification
 * screen. The int field state is set from outside and rewritten by the response handlers; it
 * selects what onViewCreated shows and which request runs next. fetchStep starts each request, and
 * the handlers change shared flags and may start the next step, so profile, employer list and
 * notifications can run as a chain.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.home.salary.detail.EmployerNotificationFragment;
import com.obnomex.slide.userapp.fragment.home.salary.employer.EmployerProfileFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.profile.UserAttribute;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;
import com.obnomex.slide.userapp.model.salary.employer.Notification.Notification;

import me.grantland.widget.AutofitTextView;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The fragment takes all of its inputs from the public setters and reads nothing from a Bundle.
 * Every new screen is pushed through the navigator.
 */
public class SalarySetupFragment extends AuthFragment {


    /////////////////////
    //Constants step
    private final int stepNotification = 100;
    /**
     * Step codes for fetchStep. onViewCreated and the click handlers pass the literals 100, 101
     * and 102, which equal these constants, so a change here must also be made there.
     */
    private final int stepEmployer = 101;
    private final int stepProfile = 102;

    /////////////////////
    //Variables
    private LoadingCompound loadingView;

    /**
     * rootLayout and noDataLayout swap visibility when the notification response decides whether
     * any request is pending.
     */
    private RelativeLayout rootLayout, bgLayout;
    private LinearLayout noDataLayout,contentLayout;

    /**
     * Tapping individualIcon or employerIcon sets accountType and swaps both icons between their
     * selected and unselected drawables. infoIcon opens the salary choice screen.
     */
    private ImageView infoIcon,individualIcon,employerIcon;

    private CardView startCard;

    private Button switchButton;

    private AutofitTextView statusText,termsText;

    private TextView titleText;

    /////////////////////
    //Model
    private NewUserLogin userLogin;

    /**
     * Supplied by the caller and handed on to child screens. A non-null result with any entry of
     * type individual forces the employer type. EmployerFetchTask reads this field but never
     * replaces it.
     */
    private MainListEmployer employerList;

    /**
     * Last parsed notification response, written by NotificationFetchTask and passed to the
     * notification screen.
     */
    private Notification notification;

    /////////////////////
    //Other Var
    private HomeTabFragment navigator;

    /**
     * While null, a pending notification goes through openNotifications, which looks up the
     * currency before pushing the notification screen.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency;

    /**
     * The int defaults to 0. onViewCreated handles 1101 to 1104; any other value keeps the
     * inflated layout and only wires the listeners. continueSetup also reads 33301, 33302 and
     * 33303.
     */
    private int state;
    //33301 individual, 33302 company employer
    private int accountType = 33301;

    /**
     * True after the switch button has moved the screen into state 1102. It makes the notification
     * paths return state to 1101 instead of 1104.
     */
    private boolean switchFlow = false;
    /**
     * Set by EmployerFetchTask only when neither the fetched response nor employerList carries a
     * result. In state 1101 it restyles the switch button.
     */
    private boolean hasEmployerList = false;
    /**
     * Set when a switch flow finds nothing pending.
     */
    private boolean showNoData = false;
    /**
     * The start card and the switch button set cardStart and switchMode to opposite values.
     * ProfileFetchTask reads them to tell which flow asked for the profile.
     */
    private boolean cardStart = false;
    private boolean switchMode = false;

    /**
     * Counts KYC redirects since the last tap. Both click handlers reset it to 0, and
     * ProfileFetchTask opens the KYC form only while it is 0.
     */
    private int retryCount;

    /**
     * Read only in state 1103, to set the salary mode to 1101 after the notification fetch starts.
     */
    private SalaryHomeFragment callback;

    private View rootView;

    /////////////////////////
    //Resource
    private final int titleRes = AppResources.StringRes.employer_setup;
    private final int switchEmployeeRes = AppResources.StringRes.switchtoemployee;
    private final int employeeRequestRes = AppResources.StringRes.employee_request;
    private final int switchEmployerRes = AppResources.StringRes.switchtoemployer;
    private final int tncRes = AppResources.StringRes.tnc;
    /**
     * individualRes and employerRes label statusText with the account type currently selected.
     */
    private final int individualRes = AppResources.StringRes.slide_individual;
    private final int employerRes = AppResources.StringRes.company_employer;

    private final int layoutRes = AppResources.Layout.salary_employersetup_layout;


    /////////////////////////
    //Public method

    public void setNavigator(HomeTabFragment navigator) {
        // Must be set before any click or response, since every screen change calls
        // pushChildFragment on it.
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setEmployerList(MainListEmployer employerList){
        this.employerList = employerList;
    }

    public void setCallback(SalaryHomeFragment callback) {
        this.callback = callback;
    }

    /**
     * Must be set before the view is created so onViewCreated can pick a branch. continueSetup
     * branches on 33301, 33302 and 33303 held here.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setSelectedCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    /////////////////////////
    //Cycle method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is kept because initViews looks up every view from it. It must be
        // assigned before onViewCreated runs.
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // State 1101 shows the account type chooser, with title, content and background visible
        // and the no-data panel hidden.
        if(state == 1101){
            titleText.setText(titleRes);

            contentLayout.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // hasEmployerList only restyles the switch button here. Its visibility is decided
            // below or by EmployerFetchTask.
            if(hasEmployerList){
                switchButton.setText(switchEmployeeRes);
                switchButton.setBackgroundColor(getResources().getColor(AppResources.ColorRes.slide_primary_color));
            }

            // Example: results that include one entry of company type Individual hide the switch
            // button, disable the individual icon and preselect type 33302. A null result or no
            // list at all preselects type 33301.
            if(employerList != null)
            {
                if(employerList.getResult()!=null)
                {

                    // Any non-null result hides the switch button. With an empty list the loop
                    // never runs, so the icons keep their layout defaults and accountType keeps
                    // its current value.
                    switchButton.setVisibility(View.GONE);

                    for(com.obnomex.slide.userapp.model.salary.employer.ListEmployer.Result result:employerList.getResult())
                    {
                        // The match ignores case, so INDIVIDUAL also matches. One matching entry
                        // is enough, and later matches only repeat the same settings.
                        if(result.getCompanyType().equalsIgnoreCase("individual"))
                        {
                            individualIcon.setEnabled(false);
                            statusText.setText(employerRes);
                            employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company);
                            individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user2);
                            accountType = 33302;
                        }
                    }
                }
                else
                {
                    statusText.setText(individualRes);
                    individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user);
                    employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company2);
                    accountType = 33301;
                }
            }
            else
            {
                statusText.setText(individualRes);
                individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user);
                employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company2);
                accountType = 33301;
            }
        }
        else if(state == 1103){
            // 100 is stepNotification. This state fetches notifications at once and reports salary
            // mode 1101, so callback must be set for it.
            int stepFetch = 100;
            fetchStep(stepFetch);
            callback.setSalaryMode(1101);
        }
        else if(state == 1102){
            titleText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            switchFlow = false;
            fetchStep(stepProfile);
        }
        else if(state == 1104){
            // The notification paths set 1104 before pushing the notification screen, so a later
            // onViewCreated in this state pops this fragment too.
            getBaseActivity().onBackPressed();
        }

        // Opens the terms page in a web page fragment with load mode 2, titled with the terms
        // string.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageFragment webPageFragment = new WebPageFragment();
                webPageFragment.setTitle2(getString(tncRes));
                webPageFragment.setLoadMode(2);
                webPageFragment.setUrl(String.format("https://app.example/faq", "ID", "EN-GB"));
                webPageFragment.setInDetailMode(false);
                navigator.pushChildFragment(webPageFragment);
            }
        });

        // Opens the salary choice screen with the same user, navigator and employer list.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                SalaryChoiceFragment start = new SalaryChoiceFragment();
                start.setUser(userLogin);
                start.setNavigator(navigator);
                start.setEmployer(employerList);
                start.setTransitionMode(9, 4);
                navigator.pushChildFragment(start);
            }
        });

        // Once individualIcon is disabled in state 1101, its taps no longer reach this listener,
        // so the employer type stays selected.
        individualIcon.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                statusText.setText(individualRes);
                individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user);
                employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company2);
                accountType = 33301;
            }
        });

        employerIcon.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                statusText.setText(employerRes);
                employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company);
                individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user2);
                accountType = 33302;
            }
        });

        // Runs the profile check in switch mode. With a complete profile, ProfileFetchTask toggles
        // the screen between states 1101 and 1102.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                retryCount = 0;
                cardStart = false;
                switchMode = true;
                int stepFetchProfile = 102;
                fetchStep(stepFetchProfile);
            }
        });

        // Runs the profile check with cardStart set. A complete profile opens the employer profile
        // for accountType, and an incomplete one opens KYC with the matching remittance id.
        startCard.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                retryCount = 0;
                switchMode = false;
                cardStart = true;
                int stepFetchProfile = 102;
                fetchStep(stepFetchProfile);
            }
        });
    }

    /**
     * Looks up every view from rootView and wires the toolbar back button to backListener. It must
     * run before any branch of onViewCreated touches a view.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(
                getActivity(),
                toolbar,
                backListener,
                this,
                false);




        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        bgLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLBg);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        contentLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLContent);

        loadingView = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);

        infoIcon = (ImageView) rootView.findViewById(AppResources.Id.ivInfo);
        individualIcon = (ImageView) rootView.findViewById(AppResources.Id.ivIndividual);
        employerIcon = (ImageView) rootView.findViewById(AppResources.Id.ivEmployer);

        startCard = (CardView) rootView.findViewById(AppResources.Id.cardStart);

        switchButton = (Button) rootView.findViewById(AppResources.Id.btnSwitch);

        statusText = (AutofitTextView) rootView.findViewById(AppResources.Id.tvStatus);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        termsText = (AutofitTextView) rootView.findViewById(AppResources.Id.tvTerms);

        // The background panel takes half the display height with integer division, for example
        // 1921 px gives 960 px.
        int heightDefault =  getActivity().getWindowManager().getDefaultDisplay().getHeight();
        bgLayout.getLayoutParams().height = heightDefault/2;

    }


    /**
     * Fetches employer notifications and chooses between the notification screen and the no-data
     * panel.
     */
    private class NotificationFetchTask extends ApiTask {
        @Override
        protected void onStart() {
            // before fetch
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, getActivity(), SalarySetupFragment.this))
                {
                    // isPending becomes true when any result's status text contains pending.
                    // String.valueOf turns a null status into the text null, which does not match.
                    boolean isPending = false;
                    Gson gson = new GsonBuilder().create();
                    // The field is assigned before openNotifications may run, because that method
                    // passes this same object to the notification screen.
                    notification = gson.fromJson(apiResponse.body, Notification.class);
                    // 14087 is the success code for this response, and any other code shows the
                    // no-data panel. With code 14087 and a null result list, nothing on screen
                    // changes.
                    if( notification.getStatusCode() == 14087/*OK*/) {
                        if(notification.getResult()!=null) {
                            // Example: statuses approved, pending and rejected give isPending
                            // true. Approved and rejected alone lead to the no-data panel.
                            for (int n = 0; n < notification.getResult().size(); n++) {
                                if (String.valueOf(notification.getResult().get(n).getStatus()).contains("pending")) {
                                    isPending = true;
                                }
                            }

                            if(isPending == true){
                                rootLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);

                                // Without a currency, openNotifications resolves one first and then
                                // pushes the same screen.
                                if (selectedCurrency == null) {
                                    openNotifications();
                                } else {
                                    // switchFlow decides where the fragment goes after the
                                    // notification screen. 1101 returns to the chooser, and 1104
                                    // makes the next onViewCreated go back.
                                    if(switchFlow == true){
                                        state = 1101;
                                    }
                                    else{
                                        state = 1104;
                                    }

                                    EmployerNotificationFragment fragment = new EmployerNotificationFragment();
                                    fragment.setUserLogin(userLogin);
                                    fragment.setHomeListener(navigator);
                                    fragment.setListEmployer(employerList);
                                    fragment.setNotification(notification);
                                    fragment.setTransitionMode(9, 4);
                                    navigator.pushChildFragment(fragment);
                                }
                            }
                            else{
                                if(switchFlow == true){
                                    showNoData = true;
                                }
                                noDataLayout.setVisibility(View.VISIBLE);
                                rootLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    else{
                        if(switchFlow == true){
                            showNoData = true;
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // A parse error or null field is printed here. The loading view stays hidden and
                // the layouts stay unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's employer list as an employee and records whether none exists. It
     * continues to the notifications when state is 1102.
     */
    private class EmployerFetchTask extends ApiTask {
        @Override
        protected void onStart() {
            // before fetch
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();

            try{
                if (AppUtils.isResponseValid(apiResponse, getActivity(), SalarySetupFragment.this))
                {
                    Gson gson = new GsonBuilder().create();
                    MainListEmployer employerRes = gson.fromJson(apiResponse.body, MainListEmployer.class);
                    // Example: a body that parses to null, or a response with a null result, sets
                    // hasEmployerList and shows the switch button when no stored list exists. A
                    // stored list or a non-null result hides the button.
                    if(employerRes == null && employerList == null){
                        hasEmployerList = true;
                        switchButton.setVisibility(View.VISIBLE);
                    }
                    else if(employerRes != null && employerRes.getResult() == null && employerList == null){
                        hasEmployerList = true;
                        switchButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        hasEmployerList = false;
                        switchButton.setVisibility(View.GONE);
                    }

                    // Only state 1102 chains on to the notifications. continueSetup and the switch
                    // flow start this fetch and set 1102 within the same call.
                    if(state == 1102){
                        fetchStep(stepNotification);
                    }
                }
            }
            catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the profile and checks that the KYC fields are filled, then routes according to
     * cardStart and switchMode.
     */
    private class ProfileFetchTask extends ApiTask {
        @Override
        protected void onStart() {
            // before fetch
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();

            if (AppUtils.isResponseValid(apiResponse, getActivity(), SalarySetupFragment.this))
            {
                // Kept outside the try so the catch block can show the server's message.
                String errorText = null;
                try{
                    errorText = AppUtils.getErrorMessage(getActivity(), apiResponse);
                    Gson gson = new GsonBuilder().create();
                    ProfileItem profile = gson.fromJson(apiResponse.body, ProfileItem.class);

                    // 3024 is the success code. Any other code shows the server message, and the
                    // thrown exception sends control to the catch block, which shows errorText or
                    // an empty error.
                    if( profile.getStatusCode() != 3024/*OK*/) {
                        loadingView.showError("", profile.getMessage());

                        throw new Exception(errorText);
                    }

                    // The last user attribute with code id_type wins. With no such attribute,
                    // id_type stays empty and counts as missing. idNum is empty when the profile
                    // has no host identity.
                    String id_type = "";
                    String idNum = "";
                    if(profile.getResult().getUserAttributes().size() > 0)
                    {
                        for(UserAttribute attr:profile.getResult().getUserAttributes())
                        {
                            id_type = attr.getAttributeCode().equalsIgnoreCase("id_type") ? attr.getValue() : id_type;
                        }
                    }
                    idNum = profile.getResult().getHostIdentity()!=null ? profile.getResult().getHostIdentity().getNumber() : "";

                    // The profile is incomplete when any of these is blank: full name, id number,
                    // id type, identity issue date, address line, province, city, country or
                    // postal code.
                    if ((CommonHelper.isNullOrBlank(profile.getResult().getFullName()) || AppUtils.isEmpty(idNum) || AppUtils.isEmpty(id_type) || CommonHelper.isNullOrBlank(profile.getResult().getHostIdentity().getIssueDate()) ||
                            CommonHelper.isNullOrBlank(profile.getResult().getHostAddress().getAddress()) ||
                            CommonHelper.isNullOrBlank(profile.getResult().getHostAddress().getProvince()) ||
                            CommonHelper.isNullOrBlank(profile.getResult().getHostAddress().getCity()) ||
                            CommonHelper.isNullOrBlank(profile.getResult().getHostAddress().getCountry()) ||
                            CommonHelper.isNullOrBlank(profile.getResult().getHostAddress().getPostalCode()))) {

                        // Example: a tap resets retryCount to 0. The first incomplete response
                        // raises it to 1 and opens KYC, and a second incomplete response before
                        // another tap leaves this screen.
                        if(retryCount == 0) {
                            retryCount = retryCount + 1;
                            KycVerificationFragment2 kyc = new KycVerificationFragment2();
                            kyc.setHomeRouter(navigator);
                            kyc.setUserLogin(userLogin);
                            try {
                                kyc.setRegistrationText(getString(AppResources.StringRes.complete_the_following_form_to_signup_for) + " " + getString(AppResources.StringRes.salary) + " " + getString(AppResources.StringRes.services_));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The KYC form gets this fragment as its salary callback. If building
                            // the registration text throws, the error is printed and the form
                            // still opens.
                            kyc.setSourceType(109);
                            kyc.setMode(3);
                            kyc.setSalaryCallback(SalarySetupFragment.this);

                            // The remittance id follows the chosen account type only when the flow
                            // began from the start card, and cardStart is cleared so a later
                            // profile fetch does not reuse it. Otherwise 33303 is sent.
                            // continueSetup branches on state values equal to these ids.
                            if (cardStart) {
                                if(accountType == 33301){
                                    kyc.setRemittanceId(33301);
                                    cardStart = false;
                                }
                                else{
                                    kyc.setRemittanceId(33302);
                                    cardStart = false;
                                }
                            } else {
                                kyc.setRemittanceId(33303);
                            }

                            navigator.pushChildFragment(kyc);
                        }
                        else{
                            getBaseActivity().onBackPressed();
                        }
                    } else {
                        //статус ОК всё вполнено. продолжаем.
                        if(cardStart){
                            // A complete profile from the start card opens the employer profile.
                            // The two branches differ only in the account type they pass.
                            if(accountType == 33301){
                                EmployerProfileFragment employerFragment = new EmployerProfileFragment();
                                employerFragment.setUserLogin(userLogin);
                                employerFragment.setNavigator(navigator);
                                employerFragment.setAccountType(33301);
                                employerFragment.setTransitionMode(9, 4);
                                navigator.pushChildFragment(employerFragment);
                            }
                            else{
                                EmployerProfileFragment employerFragment = new EmployerProfileFragment();
                                employerFragment.setUserLogin(userLogin);
                                employerFragment.setNavigator(navigator);
                                employerFragment.setAccountType(33302);
                                employerFragment.setTransitionMode(9, 4);
                                navigator.pushChildFragment(employerFragment);
                            }
                        }
                        else if(switchMode) {

                            // Switch mode starts the employer fetch, then toggles the screen. From
                            // 1101 it hides the chooser and enters 1102 with switchFlow set, so
                            // the employer response chains on to the notifications. From any other
                            // state it rebuilds the 1101 chooser.
                            int stepFetch = 101;
                            fetchStep(stepFetch);

                            if(state == 1101){
                                state = 1102;

                                titleText.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                                bgLayout.setVisibility(View.GONE);
                                switchButton.setVisibility(View.GONE);
                                switchFlow = true;
                            }
                            else{
                                state = 1101;

                                titleText.setText(titleRes);
                                contentLayout.setVisibility(View.VISIBLE);
                                bgLayout.setVisibility(View.VISIBLE);
                                rootLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);

                                switchFlow = false;

                                if(hasEmployerList){
                                    switchButton.setText(switchEmployeeRes);
                                    switchButton.setBackgroundColor(getResources().getColor(AppResources.ColorRes.slide_primary_color));
                                }

                                if(employerList != null)
                                {
                                    // Here a non-null employerList hides the switch button even
                                    // when its result is null. The icons change only for an entry
                                    // of type individual.
                                    switchButton.setVisibility(View.GONE);
                                    if(employerList.getResult()!=null)
                                    {

                                        for(com.obnomex.slide.userapp.model.salary.employer.ListEmployer.Result result:employerList.getResult())
                                        {
                                            if(result.getCompanyType().equalsIgnoreCase("individual"))
                                            {
                                                individualIcon.setEnabled(false);
                                                statusText.setText(employerRes);
                                                employerIcon.setImageResource(AppResources.DrawableRes.slide_icn_company);
                                                individualIcon.setImageResource(AppResources.DrawableRes.slide_icn_user2);
                                                accountType = 33302;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            // With neither flag set, states 1101 and 1102 continue to the employer
                            // list, and other states stop here.
                            if(state == 1101 || state == 1102)
                            {
                                int stepFetch = 101;
                                fetchStep(stepFetch);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Failed status codes, missing profile parts and null fields all end here. The
                    // loading view shows errorText when it is not blank, and an empty error
                    // otherwise.
                    e.printStackTrace();

                    if(!CommonHelper.isNullOrBlank(errorText)){
                        loadingView.showError("", errorText);
                    }
                    else{
                        loadingView.showError("", "");
                    }

                }
            }
        }
    }

    /**
     * Reads the stored country currencies and the e-wallet balance in doInBackground.
     * onPostExecute then picks the currency and pushes the notification screen with the stored
     * notification.
     */
    protected void openNotifications() {
        //get countries
        //get eWallet
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            private CountryCurrency countryCurrency;
            private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            protected Void loadInBackground(Void... voids) {
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                walletBalance = AppUtils.getEwalletBalance(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void res) {
                handleResult(res);
            }

            protected void handleResult(Void res) {
                super.onPostExecute(res);

                try {
                    // The first currency whose code equals the wallet's currency code, ignoring
                    // case, becomes selectedCurrency. With no match, the field keeps its previous
                    // value and the screen is still pushed.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result cur : countryCurrency.getResult()) {
                        if (cur.getCode().compareToIgnoreCase(walletBalance.getCountryCurrencyCode()) == 0) {
                            selectedCurrency = cur;
                            break;
                        }
                    }

                    if(switchFlow == true){
                        state = 1101;
                    }
                    else{
                        state = 1104;
                    }

                    EmployerNotificationFragment fragment = new EmployerNotificationFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setHomeListener(navigator);
                    fragment.setListEmployer(employerList);
                    fragment.setNotification(notification);
                    fragment.setTransitionMode(9, 4);
                    navigator.pushChildFragment(fragment);
                } catch (Exception e) {
                    // An exception here, such as from a null currency list, is printed, and the
                    // notification screen is not pushed.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Builds and starts one GET request for the given step code, with headers built from the
     * session access token. A code other than 100, 101 or 102 does nothing.
     */
    private void fetchStep(int step){
        // Before its request, the notification step switches the title to the employee request
        // text and hides the chooser.
        if(step == stepNotification){
            titleText.setText(employeeRequestRes);
            titleText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);

            NotificationFetchTask notification = new NotificationFetchTask();
            notification.setUrl(getApiManager().getEmployerNotificationUrl(), getBaseActivity());
            notification.setContext(getActivity());
            notification.setMethod("get");
            notification.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            notification.start();
        }
        else if(step == stepEmployer){
            //fetchEmployer
            EmployerFetchTask employer = new EmployerFetchTask();
            employer.setUrl(getApiManager().getEmployerListUrl(), getBaseActivity());
            employer.setContext(getActivity());
            employer.setMethod("get");
            employer.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The employer list request sends is_employee with value 1.
            employer.addParam("is_employee", 1);
            employer.start();
        }
        else if(step == stepProfile){
            ProfileFetchTask profile = new ProfileFetchTask();
            profile.setContext(getActivity());
            profile.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
            profile.setMethod("get");
            profile.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            profile.start();
        }
    }

    /**
     * Resumes using the value in state. 33303 starts the employer list fetch and enters 1102 with
     * the chooser hidden, so the response continues to the notifications. 33301 and 33302 set
     * state back to 1101 and open the employer profile for that type. Any other value does
     * nothing.
     */
    public void continueSetup(){
        if(state == 33303){
            fetchStep(stepEmployer);
            state = 1102;

            titleText.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
        else{
            if(state == 33301){
                state = 1101;

                EmployerProfileFragment employerFragment = new EmployerProfileFragment();
                employerFragment.setUserLogin(userLogin);
                employerFragment.setNavigator(navigator);
                employerFragment.setAccountType(33301);
                employerFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(employerFragment);
            }
            else if(state == 33302){
                state = 1101;

                EmployerProfileFragment employerFragment = new EmployerProfileFragment();
                employerFragment.setUserLogin(userLogin);
                employerFragment.setNavigator(navigator);
                employerFragment.setAccountType(33302);
                employerFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(employerFragment);
            }
        }
    }

    /**
     * Skipping verification goes back one screen, and the toolbar back button uses the same path.
     */
    @Override
    public void onVerificationSkipped() {
        getBaseActivity().onBackPressed();
    }

    /**
     * As a field initializer it exists before initViews passes it to setupToolbar.
     */
    private View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };
}
