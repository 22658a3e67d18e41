/*
 * Lets the user pick a country dialing code and enter a new mobile number, then posts both to the
 * change-mobile-number endpoint. onViewCreated calls initViews, asks for the country list at once,
 * and attaches the submit handler. The country-list result goes to showCountryPicker, which gets
 * this fragment as both listeners, and onCountrySelected and onCountryChanged then set dialingCode
 * and the input length filter. Submit does nothing until dialingCode is set. A matching response
 * opens an email or SMS code screen through navigator, so setListener must be called before a
 * submit can succeed.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.userapp.fragment.OtpVerificationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.Arrays;
import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/*
This Page displays the functionality for changing the mobile number
 */
public class ChangeMobileNoFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener{

    /**
     * Inflated in onCreateView; initViews looks up every child view from it, so initViews only
     * works after onCreateView has run.
     */
    private View rootView;
    /**
     * Receives the pushed verification fragments and is also given to them as their failure or OTP
     * listener; stays null until setListener is called.
     */
    private MeTabFragment navigator;
    private EditText mobileNoField;
    /**
     * The two request codes only choose a branch in sendRequest, so they just need to differ from
     * each other.
     */
    private final int countryRequestCode = 101;
    private final int submitRequestCode = 102;
    /**
     * Parsed from the country-list response, saved to the session on a background thread and
     * handed to the country picker.
     */
    private CountryList countryList;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;
    private Spinner countrySpinner;
    /**
     * Read from the spinner at the moment submit passes validation.
     */
    private Country selectedCountry;
    /**
     * The dial code with its first character dropped, e.g. "+65" becomes "65"; null until a
     * country callback runs, and the submit handler returns early while it is null.
     */
    private String dialingCode;
    private AppCompatButton submitButton;

    public void setListener(MeTabFragment listener) {
        navigator = listener;
    }

    /*
    This method is for setting the toolbar, rootLayout, mobile number field and country spinner
     */
    public void initViews() {
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint is blanked before the host activity handles the back press.
                mobileNoField.setHint("");
                getBaseActivity().onBackPressed();
            }
        });
        rootLayout = (RelativeLayout)rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(),rootLayout);
        loadingView = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);
        mobileNoField = (EditText)rootView.findViewById(AppResources.Id.etMobileNo);
        countrySpinner = (Spinner)rootView.findViewById(AppResources.Id.spinner2);
        submitButton = (AppCompatButton)rootView.findViewById(AppResources.Id.btnSubmit);

    }

    //This method is for setting the view for the page
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(AppResources.Layout.changemobilenofragment_layout, container, false);
        return this.rootView;
    }

    /*
    This method is for checking the criterias when the submit button is clicked
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        AppUtils.trackScreen(o(),"Screen: Change Mobile No");

        // The country list is requested as soon as the view exists, so the picker can be filled
        // before the user taps submit.
        this.sendRequest(countryRequestCode);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a dial code neither the length rule nor the new_dialing_code parameter
                // can be chosen, so taps before a country is reported are ignored with no message.
                if (dialingCode == null) {
                    return;
                }
                e validator = new e(mobileNoField);
                validator.a(new b_2(o()));
                // For dial code "65", 8 is passed as both the minimum and the maximum length, so
                // only 8-character numbers pass; other codes get only the b_2 rule.
                if (dialingCode.equalsIgnoreCase("65")) {
                    validator.a(new MinLengthValidator(o(), a(AppResources.StringRes.min_length_mobile_number_msg), 8));
                    validator.a(new MaxLengthValidator(o(), a(AppResources.StringRes.min_length_mobile_number_msg), 8));
                }
                c_2 validators = new c_2();
                validators.a(validator);
                // Continues only when validators.a() returns true.
                if (validators.a()) {
                    if (dialingCode.equalsIgnoreCase("65")){
                        // A "65" number that passes the length rule must also begin with 8 or 9:
                        // "91234567" goes on, while "61234567" gets the field error and no request
                        // is sent.
                        if (!mobileNoField.getText().toString().startsWith("8") && ! mobileNoField.getText().toString().startsWith("9")){
                            mobileNoField.setError("Invalid mobile no.");
                            return;
                        }
                    }

                    selectedCountry = (Country) countrySpinner.getSelectedItem();
                    sendRequest(submitRequestCode);
                    AppUtils.trackEvent(o(),"Users","Update Mobile No.","");
                }
            }
        });
    }

    /*
    This method sends either the country list request or the mobile number update request
     */
    public void sendRequest(int requestType) {
        // Chooses the request by code; any value other than the two codes does nothing.
        if (requestType == this.countryRequestCode) {
            CountryListTask countryListTask = new CountryListTask();
            countryListTask.setUrl(this.getApiManager().getCountryListUrl(), this.getBaseActivity());
            countryListTask.setMethod("get");
            countryListTask.setContext(o());
            // Cached under the key "getCountryList" with 604800 as the duration argument, so later
            // visits can be served from the stored list.
            countryListTask.setCache(o(), true, "getCountryList", 604800);
            // Asks for the first page with up to 100 countries.
            countryListTask.addParam("page", 1);
            countryListTask.addParam("limit", 100);
            countryListTask.setHeaders(AppUtils.getHeaders(this.o()));
            countryListTask.start();
        } else if (requestType == this.submitRequestCode) {
            SubmitMobileNoTask submitTask = new SubmitMobileNoTask();
            submitTask.setUrl(this.getApiManager().getChangeMobileNoUrl(), this.getBaseActivity());
            submitTask.setMethod("post");
            submitTask.setHeaders(AppUtils.getHeaders(o()));
            // The dial code is sent without its dropped first character, and the number is trimmed
            // of outer whitespace.
            submitTask.addPostParam("new_dialing_code", dialingCode);
            submitTask.addPostParam("new_mobile_number", mobileNoField.getText().toString().trim());
            submitTask.start();
        }
    }

    private class CountryListTask extends ApiTask{
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse apiResponse) {
            loadingView.hideLoading(true);
            // The body is parsed only when AppUtils.isResponseValid accepts the response for this
            // fragment.
            if (AppUtils.isResponseValid(apiResponse, o(), ChangeMobileNoFragment.this)) {
                AppUtils.getErrorMessage(o(),apiResponse);
                try {
                    Gson gson = new GsonBuilder().create();
                    countryList = gson.fromJson(apiResponse.body, CountryList.class);
                    // Any status other than 1002 throws into the catch, and that catch still opens
                    // the picker with whatever list was parsed.
                    if (countryList.getStatusCode() != 1002)
                        throw new Exception(ChangeMobileNoFragment.this.getResources().getString(AppResources.StringRes.show_error));

                    // Saving to SessionHelper runs in an AsyncTask so storage stays off the UI
                    // thread; the picker is shown right away without waiting for the save.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... param) {
                            SessionHelper.getInstance(o()).saveCountryList(countryList);
                            return null;
                        }
                    });
                    showCountryPicker(countryList, rootView, ChangeMobileNoFragment.this, ChangeMobileNoFragment.this, 2);
                }catch (Exception e){
                    showCountryPicker(countryList, rootView, ChangeMobileNoFragment.this, ChangeMobileNoFragment.this,2);
                }
            }
        }
    }

    public class SubmitMobileNoTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse apiResponse) {
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(apiResponse, o(), ChangeMobileNoFragment.this)) {
                // Read before parsing so the catch below can show the server's error text.
                String message = AppUtils.getErrorMessage(o(), apiResponse);
                try {
                    Gson gson = new GsonBuilder().create();
                    final ForgotPassword forgotPassword = gson.fromJson(apiResponse.body, ForgotPassword.class);
                    // Only status 3048 or 3003 starts verification; any other status shows the
                    // server message and the screen stays open.
                    if (forgotPassword.getStatusCode() == 3048 || forgotPassword.getStatusCode() == 3003) {
                        CommonHelper.showMessage(o(), forgotPassword.getMessage());
                        // The OTP type is compared without regard to case; a type other than
                        // "EMAIL" or "SMS" shows the message and nothing else.
                        if (forgotPassword.getResult().getOtpType()
                                .compareToIgnoreCase("EMAIL") == 0) {
                            // Any running OTP timer is cancelled before the new resend and expiry
                            // times are stored.
                            cancelOtpTimer();
                            // Resend period in minutes turned into milliseconds: a period of "2"
                            // gives 2 * 60 * 1000 = 120000.
                            long resend_till = Integer
                                    .parseInt(forgotPassword
                                            .getResult().getResendPeriod()) * 60 * 1000;
                            SessionHelper.getInstance(o())
                                    .setOtpResendTime(resend_till);
                            final Calendar c = Calendar
                                    .getInstance();
                            c.add(
                                    Calendar.MINUTE,
                                    Integer.parseInt(forgotPassword
                                            .getResult()
                                            .getResendPeriod()));
                            // Expiry is an absolute time, the current time plus the resend period;
                            // with "2" it is now plus two minutes, in epoch milliseconds.
                            long resend_later = c
                                    .getTimeInMillis();
                            SessionHelper.getInstance(o())
                                    .setOtpExpiryTime(resend_later);
                            EmailVerificationFragment emailVerificationFragment = new EmailVerificationFragment();
                            emailVerificationFragment.setFailureCallback(navigator);
                            emailVerificationFragment.setForgotPassword(forgotPassword);
                            // Set on the class with a static call before the new fragment is
                            // pushed.
                            EmailVerificationFragment.setRequestMode(105);
                            emailVerificationFragment.setEmail(mobileNoField.getText().toString());
                            navigator.pushFragment(emailVerificationFragment);
                        } else if (forgotPassword.getResult().getOtpType()
                                .compareToIgnoreCase("SMS") == 0) {
                            cancelOtpTimer();
                            final long resend_till = Integer
                                    .parseInt(forgotPassword
                                            .getResult().getResendPeriod()) * 60 * 1000;
                            SessionHelper.getInstance(o())
                                    .setOtpResendTime(resend_till);
                            final Calendar c = Calendar
                                    .getInstance();
                            c.add(
                                    Calendar.MINUTE,
                                    Integer.parseInt(forgotPassword
                                            .getResult()
                                            .getResendPeriod()));
                            final long resend_later = c
                                    .getTimeInMillis();
                            SessionHelper.getInstance(o())
                                    .setOtpExpiryTime(resend_later);
                            // The SMS screen is pushed only when the RECEIVE_SMS permission
                            // request reports status true; onDone counts as success by calling
                            // onDoneWithResult with true.
                            DoneCallback done = new DoneCallback() {

                                @Override
                                public void onDoneWithResult(String result, boolean status) {
                                    if (status) {
                                        OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();
                                        otpVerificationFragment.setOtpListener(navigator);
                                        OtpVerificationFragment.setRequestType(105);
                                        otpVerificationFragment.setForgotPassword(forgotPassword);
                                        // The field text is read when the callback runs, not when
                                        // the request was sent.
                                        otpVerificationFragment.setOtpDestination(mobileNoField.getText().toString());
                                        navigator.pushFragment(otpVerificationFragment);
                                    }
                                }

                                @Override
                                public void onDone() {
                                    onDoneWithResult(null, true);
                                }
                            };

                            getBaseActivity()
                                    .requestPermissions(Arrays.asList(
                                            "android.permission.RECEIVE_SMS"),
                                            done);
                        }
                    } else {
                        CommonHelper.showMessage(o(), forgotPassword.getMessage());
                    }


                } catch (Exception e) {
                    // Any exception during parsing or navigation, for example parseInt on a resend
                    // period that is not a number, shows the error view with the server message if
                    // there is one, else blank text.
                    if (!CommonHelper.isNullOrBlank(message)) {
                        loadingView.showError("", message);
                    } else {
                        loadingView.showError("", "");
                    }
                }

            }
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        try {
            // substring(1) drops the first character, e.g. "+65" becomes "65"; a null or empty
            // dial code throws, the catch swallows it, and the previous dialingCode and filters
            // stay.
            dialingCode = country.getDialCode();
            dialingCode = dialingCode.substring(1);
            if (dialingCode.equalsIgnoreCase("65")) {
                // For "65" the field refuses input past 8 characters; any other code removes all
                // filters, including one set for an earlier choice.
                mobileNoField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileNoField.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCountryChanged(Country country) {
        try {
            // Same steps as onCountrySelected, so a later change of country updates the code and
            // filter the same way.
            dialingCode = country.getDialCode();
            dialingCode = dialingCode.substring(1);
            if (dialingCode.equalsIgnoreCase("65")) {
                mobileNoField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileNoField.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {

        }
    }
}
