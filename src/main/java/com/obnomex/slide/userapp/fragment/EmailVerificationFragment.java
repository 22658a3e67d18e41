/*
 * Drives one OTP entry screen that serves several flows, picked by the static requestMode:
 * registration, forgot password, email verification and pending-key verification. Callers fill in
 * flow data through the setters before the screen appears. onViewCreated then wires the resend
 * text and submit button; each maps requestMode to a request id and calls startRequest, which
 * builds and runs one of three ApiTask subclasses. OtpVerifyTask routes on the server status code
 * and requestMode, either to the next fragment or to saveSessionAndLogin, which stores credentials
 * in the background and then fetches the profile through ProfileFetcher. ProfileFetcher saves a
 * login built from the profile and the injected OTP, then shows OneMoreStepFragment, while
 * ResendOtpTask restarts the countdown when the server returns a new resend period.
 */
package com.obnomex.slide.userapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.home.OneMoreStepFragment;
import com.obnomex.slide.userapp.fragment.home.VerifyIdCardFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.obnomex.slide.userapp.model.newuserlogin.Access;
import com.obnomex.slide.userapp.model.newuserlogin.HostAddress;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.newuserlogin.User;
import com.obnomex.slide.userapp.model.otp.OTP;
import com.obnomex.slide.userapp.model.otpforgotpass.OTPForgotPass;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.registration.Registration;
import com.obnomex.slide.userapp.model.resendotp.ResendOTP;
import com.obnomex.slide.userapp.model.resendotps.ResendOtps;
import com.squareup.okhttp.OkHttpClient;

import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * Flow data arrives through setters before the fragment is shown. The view fields stay null until
 * initViews runs from onViewCreated, so the click handlers and tasks that touch them can only run
 * after that.
 */
public class EmailVerificationFragment extends AuthFragment{

    /**
     * Inflated in onCreateView; every view looked up in initViews must exist in this layout.
     */
    private final int layoutId = AppResources.Layout.emailverificationfragment_layout;
    private EditText otpInput;
    private TextView termText;
    private TextView resendText;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;
    private String userId;
    /**
     * Read by request ids 101 and 102 outside mode 107 for the guest id and OTP type. Those
     * branches dereference it directly, so the registration flows need setRegistration first.
     */
    private Registration registration;
    private RelativeLayout rootLayout;
    /**
     * In mode 107, when set, it supplies both the user ID and the OTP type for verification,
     * taking precedence over userId and otpType.
     */
    private ForgotPassword forgotPassword;
    private String otpType;
    /**
     * Static, so a value set through setEmail is shared by every instance and outlives this
     * fragment. initViews appends it to the term text, and the mode 107 resend sends it as the
     * user ID.
     */
    private static String email;
    /**
     * Static flow selector, defaulting to 104. Submit, resend, startRequest and both response
     * handlers branch on it, so it must be set before the view is created, and it stays in effect
     * for later instances until changed.
     */
    private static int requestMode = 104;
    private Toolbar toolbar;
    /**
     * Receives resetStack for most outcomes of status codes 3718 and 3073 outside mode 107.
     */
    private MeTabFragment failureCallback;
    /**
     * Receives either the next child fragment or resetStack after status 3012. It is also handed
     * on as the callback for the reset-password, ID-card and one-more-step screens.
     */
    private HomeTabFragment navigator;
    /**
     * Injected OTP result, separate from the one parsed inside OtpVerifyTask. Its token, user id,
     * name, mobile number and account ID feed saveSessionAndLogin and ProfileFetcher, and in modes
     * 109 and 110 whether it is set decides if a successful verification logs in.
     */
    private OTP otp;
    /**
     * When present, the pending-OTP fetch and verify requests use pin headers built from it
     * instead of the default headers.
     */
    private String pendingKey;
    private View rootView;


    /**
     * Static setter, so the mode applies to every instance and must be called before the screen is
     * created for the flow to take effect.
     */
    public static void setRequestMode(int requestMode) {
        EmailVerificationFragment.requestMode = requestMode;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    /**
     * Writes the static field through the instance, so the address is visible to any other
     * instance as well.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setFailureCallback(MeTabFragment failureCallback) {
        this.failureCallback = failureCallback;
    }

    public void setOtp(OTP otp) {
        this.otp = otp;
    }

    /**
     * Looks up every view from rootView, so it must run after onCreateView has stored the inflated
     * layout. It also makes the back arrow delegate to the activity's back handling and records
     * the screen name; the term text gets the email suffix only when a static email has been set.
     */
    public void initViews() {

        toolbar = (Toolbar) this.rootView.findViewById(AppResources.Id.toolbar);
        toolbar = (Toolbar) this.rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        AppUtils.trackScreen(o(), "Screen: OTP Email Verification");
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        resendText = (TextView) rootView.findViewById(AppResources.Id.tvResend);
        termText=(TextView) rootView.findViewById(AppResources.Id.tvTerm);
        otpInput = (EditText) rootView.findViewById(AppResources.Id.etOTP);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);

        if (email != null){
            termText.setText(getString(AppResources.StringRes.emailotp) + email);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        startOtpTimer();

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkOtpCountdown gates the resend. When it calls back, mode 105 uses request
                // 111, modes 106, 115 and 116 use 112, and every other mode, including 107 and the
                // default 104, uses 102.
                checkOtpCountdown(new ActionCallback() {
                    @Override
                    public void onAction() {
                        if (requestMode == 105)
                            startRequest(111);
                        else if (requestMode != 106 &&
                                requestMode != 115 &&
                                requestMode != 116)
                            startRequest(102);
                        else
                            startRequest(112);
                    }
                });

            }
        });
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any change that leaves exactly six characters, including a deletion
                // from seven down to six. It only hides the keyboard; submitting still needs the
                // button or the Done key.
                if (s.length() == 6)
                    ImageLoader2.hideKeyboard(o());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyevent) {
                boolean handled = false;
                // The Done key reuses the button's click handler, so the same validation and
                // request mapping apply; other editor actions are left unhandled.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent only when the validator call returns true; otherwise the click
                // does nothing further.
                com.throrinstudio.android.common.libs.validator.e otpInputValidator = new com.throrinstudio.android.common.libs.validator.e(otpInput);
                otpInputValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                com.throrinstudio.android.common.libs.validator.c_2 loginValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                loginValidator.a(otpInputValidator);

                if (loginValidator.a()) {
                    // Mode 107 sends 103, mode 105 sends 113, modes 106, 115 and 116 send 114, and
                    // any other mode sends 101. For example, the default 104 verifies a
                    // registration OTP with the guest id.
                    if (requestMode == 107) {
                        startRequest(103);
                    }else if (requestMode == 105){
                        startRequest(113);
                    }else if (requestMode != 106 &&
                            requestMode != 115 &&
                            requestMode != 116){
                        startRequest(101);
                    }else {
                        startRequest(114);
                    }
                }
            }
        });

    }

    /**
     * Builds and fires one task per request id, but which ids are honoured depends on requestMode.
     * In mode 107 only 103 and 102 do anything; outside it, 101, 114, 113, 102, 111, 112 and 117
     * are handled, and any other id is silently ignored. Each branch sets the URL, context, method
     * and headers before execute.
     */
    public void startRequest(int requestId) {

        if (requestMode == 107) {

            if (requestId == 103) {
                OtpVerifyTask request = new OtpVerifyTask();
                request.setUrl(getApiManager().verifyForgotPasswordOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                // Without a ForgotPassword result, the values from setUserId and setOtpType are
                // sent, and they stay null if those setters were never called.
                if (this.forgotPassword != null) {
                    request.addParam("userID", this.forgotPassword.getResult().getDestination());
                    request.addParam("otp_type", this.forgotPassword.getResult().getOtpType());
                }else {
                    request.addParam("userID", this.userId);
                    request.addParam("otp_type", this.otpType);
                }

                request.addParam("otp_code",this.otpInput.getText().toString());
                request.execute();
            } else if (requestId == 102) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().resendOtpByUserId(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                // Sends the static email as the user ID, so setEmail must have been called for
                // this mode.
                request.addParam("userID", EmailVerificationFragment.email.toString());
                request.execute();
            }

        } else {
            // Registration verification sends the guest id and OTP type from the injected
            // Registration, together with the typed code.
            if (requestId == 101) {
                OtpVerifyTask request = new OtpVerifyTask();
                request.setUrl(getApiManager().verifyRegistrationOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.addParam("guest_id", registration.getResult().getGuest().getId());
                request.addParam("otp", otpInput.getText().toString());
                request.addParam("otp_type", registration.getResult().getOtpType().getOtpType());
                request.execute();

            } else if (requestId == 114){
                OtpVerifyTask request = new OtpVerifyTask();
                request.setUrl(getApiManager().verifyPendingOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                // If building the pin headers throws, the exception is swallowed and the request
                // goes out without headers set here.
                if (pendingKey != null){
                    try {
                        request.setHeaders(AppUtils.getPinHeaders((Context) o(), pendingKey));
                    }catch (Exception e){
                    }
                }else {
                    request.setHeaders(AppUtils.getHeaders((Context) o()));
                }
                request.addParam("otp_code", otpInput.getText().toString());
                request.execute();

            }
            else if (requestId == 113){
                // Email OTP verification sends only the typed code, with the default headers.
                OtpVerifyTask request = new OtpVerifyTask();
                request.setUrl(getApiManager().verifyEmailOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.addParam("otp_code", otpInput.getText().toString());
                request.execute();
            } else if (requestId == 102) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().resendRegistrationOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.addParam("guest_id", registration.getResult().getGuest().getId());
                request.execute();
            }else if (requestId == 111){
                // Plain GET with no parameters; the server tells the accounts apart by the default
                // headers alone.
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().resendOtpGet(),getBaseActivity());
                request.setContext(o());
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.execute();
            }else if (requestId == 112){
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().fetchPendingOtp(), getBaseActivity());
                request.setContext(o());
                request.setMethod("get");
                if (pendingKey != null){
                    try {
                        request.setHeaders(AppUtils.getPinHeaders((Context) o(), pendingKey));
                    }catch (Exception e){
                    }
                }else {
                    request.setHeaders(AppUtils.getHeaders((Context) o()));
                }
                request.execute();

            }else if (requestId == 117){
                // Reached only from saveSessionAndLogin. It uses ApiClient with its own OkHttp
                // provider rather than the API manager the other requests use.
                ProfileFetcher request = new ProfileFetcher();
                request.setUrl(ApiClient.getInstance(o()).getProfile(), new OkHttpProvider() {
                    @Override
                    public OkHttpClient getOkHttpClient() {
                        return AppUtils.getOkHttpClient((Context) o());
                    }
                });
                request.setMethod("get");
                request.setContext(o());
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.execute();
            }
        }
    }

    /**
     * Turns the profile response into a stored login. The body is parsed on a background thread
     * together with the injected otp field, and the UI step then chooses between
     * OneMoreStepFragment and LoginFragment.
     */
    public class ProfileFetcher extends ApiTask{

        private ProfileItem profile;

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse response) {
            loadingView.hideLoading();
            String message = null;

            try{
                // The message is computed up front so the outer catch can show it. That catch
                // covers only this call and the scheduling; failures inside the background work
                // set failed instead.
                message = AppUtils.getErrorMessage(o(), response);

                AppUtils.executeTask(new AsyncTask() {

                    // Written in the background step and read in finishLogin, which runs after it
                    // on the UI thread.
                    private boolean failed = false;
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return loginWithProfile((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        finishLogin((Void) result);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();
                    }

                    protected Void loginWithProfile(Void... params) {

                        try{
                            CountryList countryList = SessionHelper.getInstance(o()).getCountryList();

                            Gson gson = new GsonBuilder().create();
                            // Parsed inside the background step, so a malformed body or missing
                            // profile field marks the run failed and sends the user to
                            // LoginFragment.
                            profile = gson.fromJson(response.body, ProfileItem.class);

                            NewUserLogin userLogin = new NewUserLogin();
                            com.obnomex.slide.userapp.model.newuserlogin.Result res = new com.obnomex.slide.userapp.model.newuserlogin.Result();
                            Access access = new Access();
                            // The access token comes from the injected otp, not from the profile.
                            // A missing otp therefore fails the whole run.
                            access.setToken(otp.getResult().getToken().toString());
                            res.setAccess(access);
                            User user = new User();
                            user.setName(profile.getResult().getName());
                            user.setAccountID(profile.getResult().getAccountID());
                            user.setId(profile.getResult().getId());
                            user.setUserType(profile.getResult().getUserType());
                            user.setUserStatus(profile.getResult().getUserStatus());

                            com.obnomex.slide.userapp.model.countrylist.Result resultItem = null;

                            // Picks the first country whose dialing code matches the profile's
                            // mobile dialing code, ignoring case. With no match, the host address
                            // stays unset and saveLogin receives null for both the dialing code
                            // and the country code; a null country list throws and marks the run
                            // failed.
                            for (com.obnomex.slide.userapp.model.countrylist.Result item : countryList.getResult()) {
                                if (item.getDialingCode().equalsIgnoreCase(profile.getResult().getMobileNo().getDialingCode())) {
                                    resultItem = item;
                                    break;
                                }
                            }

                            if (resultItem != null) {
                                HostAddress hostAddress = new HostAddress();
                                hostAddress.setCountry(resultItem.getCode());
                                user.setHostAddress(hostAddress);
                            }

                            res.setUser(user);
                            userLogin.setResult(res);

                            // Name, id, type and status come from the profile, while the mobile
                            // number and account ID passed here come from the injected otp.
                            AppUtils.saveLogin(getBaseActivity(), userLogin,
                                    resultItem != null ? resultItem.getDialingCode() : null,
                                    resultItem != null ? resultItem.getCode() : null ,
                                    null,
                                    otp.getResult().getUser().getMobileNo().getMobileNumber() ,
                                    otp.getResult().getUser().getAccountID(), false);

                        }catch (Exception e){
                            failed = true;
                        }

                        return null;

                    }

                    // Runs on the UI thread after loginWithProfile, hiding the loader shown in
                    // onPreExecute before choosing the next screen.
                    protected void finishLogin(Void result) {
                        super.onPostExecute(result);
                        loadingView.hideLoading();
                        // LoginFragment is also shown when showOneMoreStep throws, so either
                        // way the user leaves this screen.
                        if (failed)
                            getBaseActivity().replaceFragment(new LoginFragment());
                        else {
                            try {
                                showOneMoreStep();
                            }catch (Exception e){
                                getBaseActivity().replaceFragment(new LoginFragment());
                            }
                        }
                    }
                });

            }catch (Exception e){
                if (o() != null )
                    CommonHelper.showMessage(o(), message);
            }
        }
    }

    /**
     * Every resend response ends with a message; only status 3049 also resets the OTP countdown.
     */
    private class ResendOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingView.hideLoading(true);
            String message = AppUtils.getErrorMessage(o(), response);

            // every outcome ends in the catch block, which shows the message
            try {
                // Modes 105, 106, 115, 116 and 107 parse the body as ResendOtps, and every other
                // mode as ResendOTP. Both branches then apply the same status logic.
                if (requestMode == 105 || requestMode == 106 || requestMode == 115 ||
                        requestMode == 116 ||
                        requestMode == 107){
                    ResendOtps resendOtps = new GsonBuilder().create().fromJson(response.body, ResendOtps.class);
                    if (resendOtps.getStatusCode() == 3049){
                        cancelOtpTimer();
                        // The resend period arrives as a string of minutes. For "2", the stored
                        // resend time is 2*60*1000 = 120000 ms and the expiry is now plus 2
                        // minutes, then startOtpTimer restarts the countdown. A non-numeric period
                        // throws after cancelOtpTimer, so the timer stays stopped and only the
                        // message appears.
                        long millis = Integer.parseInt(resendOtps.getResult().getResendPeriod())*60*1000;
                        SessionHelper.getInstance(o()).setOtpResendTime(millis);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MINUTE, Integer.parseInt(resendOtps.getResult().getResendPeriod()));
                        long millis1 = c.getTimeInMillis();
                        SessionHelper.getInstance(o()).setOtpExpiryTime(millis1);
                        startOtpTimer();
                        if (!CommonHelper.isNullOrBlank(resendOtps.getMessage().toString()))
                            message = resendOtps.getMessage().toString();
                        // The exception text is never displayed. Only message reaches the user:
                        // the server message when it is non-blank, otherwise the error text
                        // derived from the response.
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    }else {
                        if (!CommonHelper.isNullOrBlank(resendOtps.getMessage().toString()))
                            message = resendOtps.getMessage().toString();
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    }

                }else{
                    ResendOTP resendOTP = new GsonBuilder().create().fromJson(response.body, ResendOTP.class);
                    if (resendOTP.getStatusCode() == 3049) {
                        cancelOtpTimer();
                        long millis = Integer.parseInt(resendOTP.getResult().getResendPeriod())*60*1000;
                        SessionHelper.getInstance(o()).setOtpResendTime(millis);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MINUTE,Integer.parseInt(resendOTP.getResult().getResendPeriod()) );
                        long millis1 = c.getTimeInMillis();
                        SessionHelper.getInstance(o()).setOtpExpiryTime(millis1);
                        startOtpTimer();
                        if (!CommonHelper.isNullOrBlank(resendOTP.getMessage().toString()))
                            message = resendOTP.getMessage().toString();
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    } else {
                        if (!CommonHelper.isNullOrBlank(resendOTP.getMessage().toString()))
                            message = resendOTP.getMessage().toString();
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    }
                }
            } catch (Exception e) {
                CommonHelper.showMessage(o(), message);
                return;
            }

        }
    }

    /**
     * Routes a verification response by requestMode and status code. An unknown status, a parse
     * failure or any exception while navigating ends in the catch, which shows message.
     */
    private class OtpVerifyTask extends ApiTask{

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);
            String message = AppUtils.getErrorMessage(o(), response);

            try{
                // The forgot-password flow proceeds only on status 3718, pushing
                // ResetPasswordFragment with the parsed result and the navigator as its callback.
                if (requestMode == 107){
                    OTPForgotPass otpForgotPass = new GsonBuilder().create().fromJson(response.body, OTPForgotPass.class);
                    if (otpForgotPass.getStatusCode() == 3718){

                        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                        resetPasswordFragment.setCallback(navigator);
                        resetPasswordFragment.setOtpForgotPass(otpForgotPass);
                        getBaseActivity().pushFragment(resetPasswordFragment);
                    }else{
                        if (!CommonHelper.isNullOrBlank(otpForgotPass.getMessage().toString()))
                            message = otpForgotPass.getMessage().toString();
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    }

                }else {
                    // This local otp shadows the injected field. saveSessionAndLogin and the check
                    // in modes 109 and 110 use the field, not this parsed result.
                    OTP otp = new GsonBuilder().create().fromJson(response.body, OTP.class);
                    // On status 3012, mode 104 continues to KYC by user status, modes 109 and 110
                    // depend on the otp field, and mode 116 saves the session and fetches the
                    // profile. Every other mode asks navigator to reset its fragment stack.
                    if (otp.getStatusCode() == 3012) {
                        CommonHelper.showMessage(o(), otp.getMessage().toString());
                        if (requestMode == 104){
                            // User status is compared ignoring case. Any status other than
                            // unverified or verified leaves the screen in place after the message.
                            if (otp.getResult().getUser().getUserStatus().compareToIgnoreCase("unverified") == 0) {
                                KycVerificationFragment2 kycFragment = new KycVerificationFragment2();
                                NewUserLogin userLogin = new NewUserLogin();
                                com.obnomex.slide.userapp.model.newuserlogin.Result res = new com.obnomex.slide.userapp.model.newuserlogin.Result();
                                User user = new User();
                                // Each copy sits in its own try, so one failing getter does not
                                // stop the others; a field whose copy fails stays unset on the
                                // User.
                                try {
                                    user.setId(otp.getResult().getUser().getId());
                                }catch (Exception e){}
                                try {
                                    user.setUserStatus(otp.getResult().getUser().getUserStatus());
                                }catch (Exception e){}
                                try {
                                    user.setUserType(otp.getResult().getUser().getUserType());
                                }catch (Exception e){}
                                try {
                                    user.setAccountID(otp.getResult().getUser().getAccountID());
                                }catch (Exception e){}

                                res.setUser(user);
                                userLogin.setResult(res);
                                kycFragment.setUserLogin(userLogin);
                                navigator.pushChildFragment(kycFragment);

                            } else if (otp.getResult().getUser().getUserStatus().compareToIgnoreCase("verified") == 0) {
                                VerifyIdCardFragment kycFragment = new VerifyIdCardFragment();
                                kycFragment.setCallback(navigator);
                                navigator.pushChildFragment(kycFragment);
                            }
                        }else if (requestMode != 109 &&
                                requestMode != 110){
                            if (requestMode == 116){
                                saveSessionAndLogin();
                            }else{
                                navigator.resetStack();
                            }
                        } else if (EmailVerificationFragment.this.otp != null){
                            saveSessionAndLogin();
                        } else {
                            CommonHelper.showMessage(o(), getResources().getString(AppResources.StringRes.accountcreatesuccess));
                            getBaseActivity().replaceFragment(new LoginFragment());
                        }

                    } else if (otp.getStatusCode() == 3718) {
                        CommonHelper.showMessage(o(), otp.getMessage().toString());
                        // For status 3718, only mode 116 behaves differently, replacing the screen
                        // with LoginFragment; every other mode resets failureCallback's stack.
                        if (requestMode == 108 || requestMode == 105
                                || requestMode == 106 || requestMode == 115) {
                            failureCallback.resetStack();
                        } else if (requestMode == 116)
                            getBaseActivity().replaceFragment(new LoginFragment());
                        else
                            failureCallback.resetStack();
                    } else {
                        // Status 3073 follows the same pattern, except that mode 116 logs in
                        // through saveSessionAndLogin instead of returning to the login screen.
                        if (otp.getStatusCode() == 3073) {
                            CommonHelper.showMessage(o(), otp.getMessage().toString());
                            if (requestMode == 108 || requestMode == 106 || requestMode == 115){
                                failureCallback.resetStack();
                            }else if (requestMode == 116){
                                saveSessionAndLogin();
                            }else {
                                failureCallback.resetStack();
                            }

                        } else {
                            if (!CommonHelper.isNullOrBlank(otp.getMessage().toString()))
                                message = otp.getMessage().toString();
                            throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                        }
                    }
                }
            }catch (Exception e) {
                CommonHelper.showMessage(o(), message);

            }

        }
    }

    /**
     * Stores the injected otp's token, user id and name in UserPrefs off the UI thread, then
     * starts request 117 to fetch the profile. A failure while saving is only printed, so the
     * profile fetch still runs; request 117 does nothing while requestMode is 107.
     */
    public void saveSessionAndLogin(){

        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return saveSession((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onSessionSaved((Void) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            protected Void saveSession(Void... params) {
                try {
                    UserPrefs.getInstance((Context) o()).saveCredentials(otp.getResult().getToken().toString(), otp.getResult().getUser().getId(),
                            otp.getResult().getUser().getName(), null);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the UI thread after saveSession finishes, so the profile request always
            // starts after the credential write has been attempted.
            protected void onSessionSaved(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading();
                startRequest(117);
            }
        });
    }

    /**
     * Reads the login from SessionHelper; it is called only from ProfileFetcher after saveLogin
     * returned without throwing. The message depends on AppConfig.appType: 1 gets the service
     * wording, and any other value gets the formatted remittance wording. If building the text
     * throws, the error is printed and the fragment is pushed without a message.
     */
    private void showOneMoreStep() {
        NewUserLogin userLogin = SessionHelper.getInstance(o()).getUserLogin();
        OneMoreStepFragment oneMoreStepFragment = new OneMoreStepFragment();
        oneMoreStepFragment.setCallback(navigator);
        oneMoreStepFragment.setUserLogin(userLogin);
        try {
            if (AppConfig.appType != 1) {
                String message = getString(AppResources.StringRes.complete_the_following_form_to_signup_for) + " " + String.format(getString(AppResources.StringRes.services_kyc), getString(AppResources.StringRes.remittance_small));
                oneMoreStepFragment.setMessage(message);
            } else {
                String message = getString(AppResources.StringRes.complete_the_following_form_to_signup_for) + " " + getString(AppResources.StringRes.slidesg_services_);
                oneMoreStepFragment.setMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The form is marked as required and tagged with source type 109 and mode 1 before being
        // pushed on top of this screen.
        oneMoreStepFragment.setFormRequired(true);
        oneMoreStepFragment.setSourceType(109);
        oneMoreStepFragment.setMode(1);
        getBaseActivity().pushFragment(oneMoreStepFragment);
    }
}
