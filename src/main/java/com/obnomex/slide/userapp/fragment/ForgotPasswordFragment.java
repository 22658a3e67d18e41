/*
 * Runs the forgot-password flow. The user enters an ID that is either a phone number or an email,
 * picks a country for the dialling code, and submits to request a one-time code. On creation the
 * screen fetches the country list, whose response fills a country picker, and the picker's
 * callbacks store the dialling code in dialCode. A text watcher shows the phone-code row only for
 * numeric input, and that row's visibility later decides whether the ID is sent with the dialling
 * code in front. The OTP response is parsed into a ForgotPassword object, its resend period is
 * saved to the session, and the flow hands off to an OTP or email verification fragment.
 */
package com.obnomex.slide.userapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.Form;

import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ForgotPasswordFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {

    private View rootView;
    private AppCompatButton submitButton;
    private android.support.v7.widget.Toolbar toolbar;
    private LoadingCompound loadingView;
    private RelativeLayout rootLayout;
    private Spinner countrySpinner;
    private LinearLayout phoneCodeContainer;
    private TextInputLayout userIdLayout;
    /**
     * Navigator passed on to the verification fragments. It is set by setCallback; if that was not
     * called, they receive null.
     */
    private HomeTabFragment callback;
    private TextView titleView;

    private EditText userIdInput;
    private EditText phoneInput;

    /**
     * Parsed country-list response. It is also kept so the picker can be shown again once the
     * current country code arrives.
     */
    private CountryList countryList;
    private Country selectedCountry;
    /**
     * Dialling code without its first character. The picker callbacks write it, and it is
     * prepended to numeric IDs; it stays null until a country is chosen.
     */
    private String dialCode;

    // the otp request is only sent while this equals 101
    private int currentRequest = 101;

    /**
     * Binds views from rootView, so it must follow onCreateView. The phone-code row starts hidden
     * until the text watcher sees numeric input.
     */
    public void initViews() {

        toolbar = (android.support.v7.widget.Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });


        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        userIdInput = (EditText) rootView.findViewById(R.id.etUserID);
        phoneInput = (EditText) rootView.findViewById(R.id.phone2);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner2);
        userIdLayout = (TextInputLayout) rootView.findViewById(R.id.tiUserId);
        phoneCodeContainer = (LinearLayout) rootView.findViewById(R.id.LLPhoneCodeContainer);
        phoneCodeContainer.setVisibility(View.GONE);

        // When the session language equals "my" (ignoring case), the title gets the helper's
        // style. If Unicode is also not enabled, the ID hint is re-encoded through ViewHelper.
        if (SessionHelper.getInstance(getActivity()).getLanguage().compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(getActivity()).applyStyle(new View[]{titleView});

            if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                String hint = ViewHelper.getInstance(getActivity()).encode(userIdLayout.getHint().toString());
                userIdLayout.setHint(hint);
            }
        }
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgotpasswordfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Forgot Password");
        // Adjust-pan keeps the focused field visible above the keyboard without resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views are bound before the country request starts and before the listeners are attached,
        // because both the response and the listeners use these fields.
        initViews();

        //send request for country list
        sendRequest(102);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The b_2 check always applies. The two length checks are added only for all-digit
                // IDs while dialCode is "65"; a minimum of 8 plus a maximum of 8 means exactly 8
                // digits.
                Validate validator = new Validate(userIdInput);
                validator.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                // The pattern "[0-9]+" needs at least one digit and nothing else, so empty input
                // never takes this branch.
                if ("65".equalsIgnoreCase(dialCode) && userIdInput.getText().toString().matches("[0-9]+")) {
                    validator.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    validator.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                }

                Form group = new Form();
                group.addValidates(validator);

                if (group.validate()) {
                    //send request
                    if ("65".equalsIgnoreCase(dialCode) && userIdInput.getText().toString().matches("[0-9]+")) {
                        // With that dialling code, an 8-digit number must also start with 8 or 9.
                        // "91234567" is sent, while "61234567" gets an inline error and nothing is
                        // sent.
                        if (userIdInput.getText().toString().startsWith("8")
                                || userIdInput.getText().toString().startsWith("9")
                                ) {
                            // Captures the spinner's current country just before sending.
                            selectedCountry = (Country) countrySpinner.getSelectedItem();
                            sendRequest(101);
                        } else {
                            userIdInput.setError("Invalid mobile no.");
                            return;
                        }
                    } else {
                        // Every other validated input is sent without the prefix check.
                        selectedCountry = (Country) countrySpinner.getSelectedItem();
                        sendRequest(101);
                    }
                }
            }
        });

        userIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String input = charSequence.toString();
                // Any text that parses as a long, such as "98765432", shows the phone-code row;
                // empty or other text hides it.
                if (LongValidator.getInstance().isValid(input))
                    phoneCodeContainer.setVisibility(View.VISIBLE);
                else
                    phoneCodeContainer.setVisibility(View.GONE);

                // An address the email validator accepts (local addresses allowed) hides the row
                // even after the numeric check.
                if (EmailValidator.getInstance(true).isValid(input))
                    phoneCodeContainer.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Dispatches by request type: 102 fetches the country list and 101 sends the OTP request. Any
     * other value does nothing.
     */
    public void sendRequest(int reqType) {

        if (reqType == 102) {
            CountryListTask task = new CountryListTask();
            task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            task.setContext(getActivity());
            // The response is cached under the key "getCountryList", and the first page of up to
            // 100 entries is requested.
            task.setCache(getActivity(), true, "getCountryList", 604800);
            task.setMethod("get");
            task.addParam("page", 1);
            task.addParam("limit", 100);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.start();
        } else if (reqType == 101 && currentRequest == 101) {
            SendOtpTask task = new SendOtpTask();
            task.setUrl(getApiManager().getForgotPasswordUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));

            // The row's visibility, set by the text watcher, picks the form of the ID. If it is
            // visible, dialCode plus the trimmed number is sent ("65" and "91234567" give
            // "6591234567") and the SMS flag is set. If it is hidden, the trimmed text goes alone.
            if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                task.addPostParam("userID", dialCode + userIdInput.getText().toString().trim());
                task.setUseSms(true);
            } else
                task.addPostParam("userID", userIdInput.getText().toString().trim());

            task.start();
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        try {
            // Drops the first character of the dial code, so a value such as "+44" becomes "44". A
            // null country or code is caught, and dialCode keeps its old value.
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCountryChanged(Country country) {
        try {
            // Same update as onCountrySelected, so both picker events leave dialCode in the same
            // form.
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
        } catch (Exception ex) {

        }
    }


    /**
     * Handles the OTP request. It shows the loading view while the request runs, then routes to a
     * verification screen according to the response status code.
     */
    private class SendOtpTask extends ApiTask {

        private boolean useSms = false;

        public void setUseSms(boolean useSms) {
            this.useSms = useSms;
        }

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Loading is hidden before the validity check, so it does not stay up on a rejected
            // response.
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(response, getActivity(), ForgotPasswordFragment.this)) {
                // Computed up front as the fallback text. The outer catch shows it, and it is
                // replaced by the response message when that message is not blank.
                String errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                try {
                    final ForgotPassword forgotPassword = new GsonBuilder().create().fromJson(response.body, ForgotPassword.class);
                    // Status 3048 path: reset the OTP timer, store the resend and expiry times,
                    // show the server message, then ask for RECEIVE_SMS before moving on.
                    if (forgotPassword.getStatusCode() == 3048) {
                        try {
                            cancelOtpTimer();
                            // The resend period is in minutes. "2" gives 2 * 60 * 1000 = 120000 ms
                            // stored as the resend time, and the expiry is the current time plus 2
                            // minutes.
                            long resendMillis = Integer.parseInt(forgotPassword.getResult().getResendPeriod()) * 60 * 1000;
                            SessionHelper.getInstance(getActivity()).setOtpResendTime(resendMillis);

                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.MINUTE, Integer.parseInt(forgotPassword.getResult().getResendPeriod()));
                            long validity = c.getTimeInMillis();
                            SessionHelper.getInstance(getActivity()).setOtpExpiryTime(validity);

                            CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                        } catch (Exception ex) {
                            AppUtils.showMessage(getActivity(), ex.getMessage().toString());

                        }
                        // The next screen is pushed only once the permission callback reports a
                        // result. onDone counts as granted by delegating with resultReceived true.
                        getBaseActivity().requestPermissions(Arrays.asList("android.permission.RECEIVE_SMS"), new DoneCallback() {
                            @Override
                            public void onDoneWithResult(String result, boolean resultReceived) {
                                if (resultReceived) {
                                    OtpVerificationFragment fragment = new OtpVerificationFragment();
                                    fragment.setParentFragment(callback);
                                    // The request type is set on the OtpVerificationFragment
                                    // class, not on this instance, before the fragment is
                                    // configured.
                                    OtpVerificationFragment.setRequestType(108);
                                    fragment.setForgotPassword(forgotPassword);

                                    try {
                                        // region parsing to check and determine otp type
                                        Long.parseLong(userIdInput.getText().toString());
                                        fragment.setOtpType("SMS");
                                        //endregion
                                    } catch (NumberFormatException e) {
                                        //region if it is not a number, otpType is email
                                        e.printStackTrace();
                                        fragment.setOtpType("Email");
                                        //endregion
                                    }
                                    // The destination is dialCode followed by the untrimmed input.
                                    fragment.setOtpDestination(dialCode + userIdInput.getText().toString());
                                    getBaseActivity().pushFragment(fragment);
                                }
                            }

                            @Override
                            public void onDone() {
                                onDoneWithResult(null, true);
                            }
                        });

                    }
                    else if (forgotPassword.getStatusCode() == 3049) {

                        // Status 3049 path: the timer and times are stored as above, but failures
                        // are only logged. Then the email verification screen opens with request
                        // mode 107 and the input as the email, with no permission request.
                        try {
                            cancelOtpTimer();
                            long resendMillis = Integer.parseInt(forgotPassword.getResult().getResendPeriod()) * 60 * 1000;
                            SessionHelper.getInstance(getActivity()).setOtpResendTime(resendMillis);
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.MINUTE, Integer.parseInt(forgotPassword.getResult().getResendPeriod()));
                            long validity = c.getTimeInMillis();
                            SessionHelper.getInstance(getActivity()).setOtpExpiryTime(validity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        EmailVerificationFragment fragment = new EmailVerificationFragment();
                        fragment.setNavigator(callback);
                        fragment.setForgotPassword(forgotPassword);
                        EmailVerificationFragment.setRequestMode(107);
                        fragment.setEmail(userIdInput.getText().toString());
                        getBaseActivity().pushFragment(fragment);
                        if (forgotPassword.getStatusCode() == 3003) {
                            if (!CommonHelper.isNullOrBlank(forgotPassword.getMessage().toString()))
                                errorMsg = forgotPassword.getMessage().toString();

                            throw new Exception(getResources().getString(R.string.show_error));
                        }

                    }
                    else {

                        // For any status other than 3003, a non-blank response message replaces
                        // errorMsg, and the throw hands off to the outer catch that shows it. The
                        // thrown text itself is not displayed.
                        if (forgotPassword.getStatusCode() != 3003) {
                            if (!CommonHelper.isNullOrBlank(forgotPassword.getMessage().toString()))
                                errorMsg = forgotPassword.getMessage().toString();

                            throw new Exception(getResources().getString(R.string.show_error));
                        }

                         // Status 3003: the server message is shown in a dialog, and the next step
                         // waits for the user to dismiss it.
                         CommonHelper.showMessageDialog(getActivity(), "", forgotPassword.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                try {
                                    // Times are refreshed only on dismissal, using the same
                                    // minute-based calculation as the 3048 path.
                                    cancelOtpTimer();
                                    long resendMillis = Integer.parseInt(forgotPassword.getResult().getResendPeriod()) * 60 * 1000;
                                    SessionHelper.getInstance(getActivity()).setOtpResendTime(resendMillis);

                                    Calendar c = Calendar.getInstance();
                                    c.add(Calendar.MINUTE, Integer.parseInt(forgotPassword.getResult().getResendPeriod()));
                                    long validity = c.getTimeInMillis();
                                    SessionHelper.getInstance(getActivity()).setOtpExpiryTime(validity);
                                } catch (Exception ex) {
                                    AppUtils.showMessage(getActivity(), ex.getMessage().toString());
                                }

                                try {
                                    // An OTP type containing "SMS" goes through the permission
                                    // request to the OTP screen; a null or any other type opens
                                    // the email screen.
                                    if (forgotPassword.getResult().getOtpType() != null && forgotPassword.getResult().getOtpType().contains("SMS")) {
                                        getBaseActivity().requestPermissions(Arrays.asList("android.permission.RECEIVE_SMS"), new DoneCallback() {
                                            @Override
                                            public void onDoneWithResult(String result, boolean resultReceived) {
                                                if (resultReceived) {
                                                    OtpVerificationFragment fragment = new OtpVerificationFragment();
                                                    fragment.setParentFragment(callback);
                                                    OtpVerificationFragment.setRequestType(108);
                                                    fragment.setForgotPassword(forgotPassword);

                                                    // User ID and OTP type are set here only when the
                                                    // response has no result object. The type uses int
                                                    // parsing, so a digit string beyond the int range,
                                                    // such as "98765432101", is typed Email.
                                                    if (forgotPassword.getResult() == null) {
                                                        fragment.setUserId(dialCode + userIdInput.getText().toString());

                                                        try {
                                                            // region parsing to check and determine otp type
                                                            Integer.parseInt(userIdInput.getText().toString());
                                                            fragment.setOtpType("SMS");
                                                            //endregion
                                                        } catch (NumberFormatException e) {
                                                            //region if it is not a number, otpType is email
                                                            e.printStackTrace();
                                                            fragment.setOtpType("Email");
                                                            //endregion
                                                        }
                                                    }
                                                    fragment.setOtpDestination(dialCode + userIdInput.getText().toString());
                                                    getBaseActivity().pushFragment(fragment);
                                                }
                                            }

                                            @Override
                                            public void onDone() {
                                                onDoneWithResult(null, true);
                                            }
                                        });
                                    } else {
                                        // Email screen with mode 107, using the raw input as both
                                        // user ID and email.
                                        EmailVerificationFragment fragment = new EmailVerificationFragment();
                                        fragment.setNavigator(callback);
                                        EmailVerificationFragment.setRequestMode(107);
                                        fragment.setOtpType("Email");
                                        fragment.setUserId(userIdInput.getText().toString());
                                        fragment.setEmail(userIdInput.getText().toString());
                                        getBaseActivity().pushFragment(fragment);
                                    }
                                } catch (NumberFormatException e) {
                                    //region if it is not a number, otpType is email
                                    e.printStackTrace();

                                    // A NumberFormatException escaping the block above falls back
                                    // to the same email screen.
                                    EmailVerificationFragment fragment = new EmailVerificationFragment();
                                    fragment.setNavigator(callback);
                                    EmailVerificationFragment.setRequestMode(107);
                                    fragment.setOtpType("Email");
                                    fragment.setUserId(userIdInput.getText().toString());
                                    fragment.setEmail(userIdInput.getText().toString());
                                    getBaseActivity().pushFragment(fragment);
                                    //endregion
                                }

                            }
                        });
                    }
                } catch (Exception exe) {
                    // Parse failures, null fields and the deliberate throws all end here. Nothing
                    // is shown when errorMsg is blank.
                    if (!CommonHelper.isNullOrBlank(errorMsg))
                        CommonHelper.showMessage(getActivity(), errorMsg);
                }
            }
        }
    }

    //region country list request
    private class CountryListTask extends ApiTask {

        /**
         * No loading indicator is shown for the country request.
         */
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {
            AppUtils.getErrorMessage(getActivity(), response);

            try {
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(response.body, CountryList.class);
                // Only status 1002 is accepted. Any other status, a parse failure or a null body
                // ends in the catch, which shows the picker through showCountryPicker instead.
                if (countryList.getStatusCode() != 1002) {
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    // Saving the list to the session runs off the UI thread, so it does not hold
                    // up the picker.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(getActivity()).saveCountryList(countryList);
                            return null;
                        }
                    });

                    // The picker is shown right away with whatever getCurrentCountryCode returns.
                    // It is shown again from that callback once a country code string arrives,
                    // reusing the stored countryList.
                    showCountryPickerWithTitle(countryList, rootView, ForgotPasswordFragment.this
                            , ForgotPasswordFragment.this
                            , 2
                            , AppUtils.getCurrentCountryCode(getActivity(), new StringResultCallback() {
                                @Override
                                public void onResult(String s) {
                                    showCountryPickerWithTitle(countryList, rootView, ForgotPasswordFragment.this
                                            , ForgotPasswordFragment.this
                                            , 2
                                            , s
                                    );
                                }
                            })
                    );
                }
            } catch (Exception ex) {
                showCountryPicker(countryList, rootView, ForgotPasswordFragment.this, ForgotPasswordFragment.this, 2);
            }
        }
    }
    //endregion
}
