/*
 * Lets the user submit a new email address for their profile, then sends them to email or SMS code
 * verification. The submit button validates the field, and sendChangeEmailRequest then posts
 * new_email to the profile update URL through ChangeEmailTask. On a verification status code, the
 * task stores the resend wait and expiry time in SessionHelper. It then pushes
 * EmailVerificationFragment, or OtpVerificationFragment once RECEIVE_SMS is granted, onto the
 * host. setHost must be called before such a response arrives, since both paths push through host.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.userapp.fragment.OtpVerificationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;

import java.util.Arrays;
import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ChangeEmailFragment extends AuthFragment {

    /**
     * Token that sendChangeEmailRequest checks against; any other value makes that call do
     * nothing.
     */
    private final int requestCode = 101;
    private EditText emailInput;
    private TextInputLayout emailLayout;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private MeTabFragment host;
    private View rootView;

    /**
     * Must be called before a verification response arrives, because host is not looked up from
     * the parent fragment here.
     */
    public void setHost(MeTabFragment host) {
        this.host = host;
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);

        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout);

        // The tiOTP and etOTP views serve here as the email field and its layout.
        emailLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiOTP);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        emailInput = (EditText) rootView.findViewById(AppResources.Id.etOTP);
        emailInput.setHint(getResources().getString(AppResources.StringRes.email));
        submitButton = rootView.findViewById(AppResources.Id.btnSubmit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.changeemailfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Change Email");
        // On each touch the hint moves from the EditText to the TextInputLayout, so it stays
        // visible as a floating label. Returning false lets the touch still reach the field.
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    emailInput.setHint("");
                    emailLayout.setHint(getResources().getString(AppResources.StringRes.email));
                } catch (Exception e) {

                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.e fieldValidator = new com.throrinstudio.android.common.libs.validator.e(emailInput);
                fieldValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.c_2 emailValidation = new com.throrinstudio.android.common.libs.validator.c_2();
                emailValidation.a(fieldValidator);
                // Only when the validator group passes is the format checked and the request sent;
                // otherwise the click does nothing.
                if (emailValidation.a()) {
                    // An empty field skips the isValidEmail check and goes straight to sending.
                    if (emailInput.getText().length() != 0) {
                        if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                            try {
                                emailInput.setError(getResources().getString(AppResources.StringRes.erroremail));
                            } catch (Exception e) {

                            }
                            return;
                        } else {
                            emailInput.setError(null);
                        }
                    }

                    sendChangeEmailRequest(requestCode);
                    AppUtils.trackEvent(getActivity(), "Users", "Change Email", "");
                    return;
                }
            }
        });

    }

    public void sendChangeEmailRequest(final int requestCode) {

        if (requestCode == this.requestCode) {
            ChangeEmailTask task = new ChangeEmailTask();
            task.setUrl(getApiManager().getProfileUpdateUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.addParam("new_email", emailInput.getText().toString().trim());
            task.execute();
        }
    }

    public class ChangeEmailTask extends ApiTask {
        @Override
        protected void onStart() {
            // When the loading view calls onStartLoading, the same request is sent again with the
            // stored requestCode.
            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    sendChangeEmailRequest(requestCode);
                }
            });
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // The spinner is hidden before the response is checked, so it also goes away for
            // responses that fail the check.
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(response, getActivity(), ChangeEmailFragment.this)) {

                // Computed up front so the catch block can show it if parsing or any step below
                // throws.
                String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                try {

                    final ForgotPassword forgotPassword = (new com.google.gson.GsonBuilder().create()).fromJson(response.body, ForgotPassword.class);
                    // Status codes 3049 and 3003 continue to code verification
                    if (forgotPassword.getStatusCode() == 3049 || forgotPassword.getStatusCode() == 3003) {

                        // Stops any running OTP countdown before the new resend and expiry times
                        // are stored.
                        cancelOtpTimer();
                        // resendPeriod is in minutes: a value of "2" gives 2 * 60 * 1000 = 120000
                        // ms to wait before a resend.
                        long resendMs = (Integer.parseInt(forgotPassword.getResult().getResendPeriod()) * 60 * 1000);
                        SessionHelper.getInstance(getActivity()).setOtpResendTime(resendMs);

                        Calendar cal = Calendar.getInstance();
                        // The expiry is an absolute wall-clock time, now plus the same number of
                        // minutes, for example now + 2 min.
                        cal.add(Calendar.MINUTE, Integer.parseInt(forgotPassword.getResult().getResendPeriod()));
                        long futureTime = cal.getTimeInMillis();
                        SessionHelper.getInstance(getActivity()).setOtpExpiryTime(futureTime);

                        if (forgotPassword.getResult().getOtpType().compareToIgnoreCase("EMAIL") == 0) {
                            CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                            EmailVerificationFragment fragment = new EmailVerificationFragment();
                            fragment.setFailureCallback(host);
                            fragment.setForgotPassword(forgotPassword);
                            // Request mode 106 is set through a static setter, so it applies to
                            // the whole class, not just this instance.
                            EmailVerificationFragment.setRequestMode(106);
                            fragment.setEmail(emailInput.getText().toString());
                            host.pushFragment(fragment);
                        } else if (forgotPassword.getResult().getOtpType().compareToIgnoreCase("SMS") == 0) {
                            CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                            // The SMS screen is pushed only if RECEIVE_SMS is granted; if it is
                            // refused, nothing more happens.
                            getBaseActivity().requestPermissions(Arrays.asList(Manifest.permission.RECEIVE_SMS), new DoneCallback() {
                                @Override
                                public void onDoneWithResult(String result, boolean granted) {
                                    if (granted) {
                                        OtpVerificationFragment fragment = new OtpVerificationFragment();
                                        fragment.setOtpListener(host);
                                        OtpVerificationFragment.setRequestType(106);
                                        fragment.setForgotPassword(forgotPassword);
                                        fragment.setOtpDestination(emailInput.getText().toString());
                                        host.pushFragment(fragment);
                                    }
                                }

                                @Override
                                public void onDone() {
                                    // A plain onDone is treated as granted.
                                    onDoneWithResult(null, true);
                                }
                            });
                        }
                        // Handled here, so the generic message below is skipped.
                        return;
                    }

                    // Any other status code only shows the server's message.
                    CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                } catch (Exception ex) {
                    // If parsing or navigation throws, the earlier error message is shown, or an
                    // empty message when there is none.
                    if (!CommonHelper.isNullOrBlank(errorMessage))
                        loadingView.showMessage("", errorMessage);
                    else
                        loadingView.showMessage("", "");
                }
            }
        }
    }

}
