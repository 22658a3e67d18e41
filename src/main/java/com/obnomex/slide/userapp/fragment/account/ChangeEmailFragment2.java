/*
 * Collects a new email address, posts it as an email-change request and, on a reply with status
 * 3049 or 3003, stores the OTP resend timing and opens an email verification screen. showScreen is
 * the dispatcher. Action 101 sends the change request. Action 118 fetches and caches the country
 * list, then chains to 117. Action 117 loads the profile, saves a login built from it and opens
 * the one-more-step form. The skip link is visible only when an OTP result was injected through
 * setOtp; it saves that OTP's credentials and goes to 117, or to 118 first if no cached country
 * list exists. Because initViews and the click handlers read otp, pendingEmail and navigator, the
 * setters have to run before the view is created.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.userapp.fragment.LoginFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.OneMoreStepFragment;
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
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.squareup.okhttp.OkHttpClient;

import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.helper.PanEditText;
import pasca.common.lib.objects.ApiResponse;

public class ChangeEmailFragment2 extends AuthFragment {

    private Toolbar toolbar;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private View rootView;
    private LoadingCompound loadingView;
    private PanEditText emailEditText;

    private AppCompatButton submitButton;
    /**
     * Shared by the skip task (read from the session cache), CountryListRequest (parsed from the
     * network) and ProfileSignUpRequest (searched by dialing code).
     */
    private CountryList countryList;
    /**
     * Copied into the email field in onViewCreated; when null the field stays empty.
     */
    private String pendingEmail;
    /**
     * Picks the flow. When non-null, the skip link is shown, the change request carries the OTP
     * token in its headers, and verification is pushed through the base activity with request mode
     * 116. When null, the default headers are used and verification goes through navigator with
     * mode 115.
     */
    private OTP otp;
    private TextView skipView;
    //fragments
    private HomeTabFragment homeFragment;
    /**
     * Pushes the verification screen on the non-OTP path, acts as its failure callback, and
     * becomes the login fragment of the one-more-step form.
     */
    private MeTabFragment navigator;
    /**
     * Static, so a value set through setResultCode applies to every instance of this fragment.
     */
    private static int resultCode = 102;
    private ActionMenuView infoMenuView;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setNavigator(MeTabFragment navigator) {
        this.navigator = navigator;
    }

    public static void setResultCode(int resultCode) {
        ChangeEmailFragment2.resultCode = resultCode;
    }

    public void setPendingEmail(String pendingEmail) {
        this.pendingEmail = pendingEmail;
    }

    public void setOtp(OTP otp) {
        this.otp = otp;
    }

    /**
     * Needs rootView from onCreateView. The skip link's visibility is decided here from otp, so
     * setOtp has to be called before the view is created to take effect.
     */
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

        loadingView = (LoadingCompound) rootView.findViewById((AppResources.Id.ld));
        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        emailEditText = (PanEditText) rootView.findViewById(AppResources.Id.etOTP);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);

        infoMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.ivInfo);
        MenuBuilder menu = infoMenuView.getMenu();
        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_share, menu);
        AppUtils.tintMenuIcons(menu, getActivity());
        // Replaces the icon of the first item inflated from menu_share, so that menu needs at
        // least one item.
        infoMenuView.getMenu().getItem(0).setIcon(AppResources.DrawableRes.icn_info);
        skipView = (TextView) rootView.findViewById(AppResources.Id.tvSkip);
        if (otp != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        titleView.setText(getResources().getString(AppResources.StringRes.verify));
        emailEditText.setHint(getResources().getString(AppResources.StringRes.email));
        submitButton.setText(getResources().getString(AppResources.StringRes.verify));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every child view through rootView.
        rootView = inflater.inflate(AppResources.Layout.changeemailfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before any listener is attached, because the listeners below use the views
        // initViews assigns.
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Email Verify");

        emailEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the field keeps its normal touch
                // and focus handling.
                return false;
            }
        });

        if (pendingEmail != null) {
            emailEditText.setText(pendingEmail);
        }

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are written and the country list is read off the UI thread. Any
                // exception is only printed, so the post step still runs and chooses the next
                // action from whatever countryList holds.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Reads the token and user through otp; the link that triggers this is
                            // visible only when otp was set.
                            UserPrefs.getInstance(getActivity()).saveCredentials(otp.getResult().getToken().toString(), otp.getResult().getUser().getId(), otp.getResult().getUser().getName(), null);
                            countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        loadingView.hideLoading();
                        // No cached list leads to 118, which fetches the list and then chains to
                        // 117. A cached list goes straight to the profile request.
                        if (countryList == null) {
                            showScreen(118);
                        } else {
                            showScreen(117);
                        }
                    }
                });
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.throrinstudio.android.common.libs.validator.e textValidator = new com.throrinstudio.android.common.libs.validator.e(emailEditText);
                textValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.c_2 formValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                formValidator.a(textValidator);
                if (formValidator.a()) {
                    // Action 101 builds and sends the email-change request; the event is tracked
                    // only when this branch runs.
                    showScreen(101);
                    AppUtils.trackEvent(getActivity(), "Users", "Change Email", "");
                }
            }
        });
    }



    /**
     * Fetches the profile. In the background it turns the profile, plus the OTP token and mobile
     * data, into a saved login. On the UI thread it then opens the one-more-step form, or the
     * login screen if anything failed.
     */
    public class ProfileSignUpRequest extends ApiTask {

        private ProfileItem profile;

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse aResp) {
            loadingView.hideLoading();
            // Worked out before the task is queued, so the outer catch can still show the server's
            // message.
            String resp = null;
            try {
                resp = AppUtils.getErrorMessage(getActivity(), aResp);
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    // Set by the background catch and read in onPostExecute, which picks the
                    // fallback screen from it.
                    private boolean failed = false;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            profile = gson.fromJson(aResp.body, ProfileItem.class);
                            NewUserLogin userLogin = new NewUserLogin();
                            com.obnomex.slide.userapp.model.newuserlogin.Result result = new com.obnomex.slide.userapp.model.newuserlogin.Result();
                            Access access = new Access();
                            // A null otp or token throws here, so the catch marks the task failed
                            // and the user ends on the login screen.
                            access.setToken(otp.getResult().getToken().toString());
                            result.setAccess(access);
                            User user = new User();
                            user.setName(profile.getResult().getName());
                            user.setAccountID(profile.getResult().getAccountID());
                            user.setId(profile.getResult().getId());
                            user.setUserType(profile.getResult().getUserType());
                            user.setUserStatus(profile.getResult().getUserStatus());
                            // first country whose dialing code matches the profile's mobile number
                            com.obnomex.slide.userapp.model.countrylist.Result country = null;
                            // A null countryList also throws and marks the task failed. With a
                            // profile dialing code of "65", the first entry whose code equals "65"
                            // (case ignored) wins.
                            for (com.obnomex.slide.userapp.model.countrylist.Result countrys : countryList.getResult()) {
                                if (countrys.getDialingCode().equalsIgnoreCase(profile.getResult().getMobileNo().getDialingCode())) {
                                    country = countrys;
                                    break;
                                }
                            }
                            // With no match, the user is saved without a host address and with
                            // null dialing and country codes.
                            if (country != null) {
                                HostAddress host = new HostAddress();
                                host.setCountry(country.getCode());
                                user.setHostAddress(host);
                            }
                            result.setUser(user);
                            userLogin.setResult(result);
                            // The dialing code and country code come from the matched country,
                            // while the mobile number and account id come from the OTP user rather
                            // than the profile.
                            AppUtils.saveLogin(getBaseActivity(), userLogin,
                                    country != null ? country.getDialingCode() : null, country != null ? country.getCode() : null,
                                    null, otp.getResult().getUser().getMobileNo().getMobileNumber(), otp.getResult().getUser().getAccountID(), false);
                        } catch (Exception ex) {
                            failed = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        loadingView.hideLoading();
                        // Fingerprint login and the session flag are turned off whether or not the
                        // save succeeded.
                        UserPrefs.getInstance(getActivity()).setFingerprintEnabled(false);
                        SessionHelper.getInstance(getActivity()).setSessionFlag(false);
                        // On failure the user is sent to the login screen, yet the sign-up success
                        // message is still shown.
                        if (failed) {
                            getBaseActivity().replaceFragment(new LoginFragment());
                            CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.signupsuccess));
                        } else {
                            try {
                                // Any exception thrown while building or pushing the form falls
                                // back to the same login screen and message as a failed save.
                                showOneMoreStep();
                            } catch (Exception ex) {
                                getBaseActivity().replaceFragment(new LoginFragment());
                                CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.signupsuccess));
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                // Reached only by failures before the task is queued; failures inside the task are
                // handled through the failed flag.
                if (getActivity() != null) {
                    CommonHelper.showMessage(getActivity(), resp);
                }
            }
        }
    }

    /**
     * Reads the login back from SessionHelper instead of using the object built in
     * ProfileSignUpRequest. It then opens the form with source type 109 and mode 1 on the base
     * activity's stack.
     */
    private void showOneMoreStep() {
        final NewUserLogin userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
        OneMoreStepFragment fragment = new OneMoreStepFragment();
        fragment.setLoginFragment(navigator);
        fragment.setUserLogin(userLogin);
        try {
            // Builds the intro message from two string patterns depending on appType. If building
            // it throws, the error is printed and the form is still pushed without a message.
            if (AppConfig.appType != 1) {
                fragment.setMessage(getString(AppResources.StringRes.complete_the_following_form_to_signup_for) + " " + String.format(getString(AppResources.StringRes.services_kyc), getString(AppResources.StringRes.remittance_small)));
            } else {
                fragment.setMessage(getString(AppResources.StringRes.complete_the_following_form_to_signup_for) + " " + getString(AppResources.StringRes.slidesg_services_));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fragment.setFormRequired(true);
        fragment.setSourceType(109);
        fragment.setMode(1);
        getBaseActivity().pushFragment(fragment);
    }

    /**
     * Action codes 101, 117 and 118 each build and start one request; any other value does
     * nothing.
     */
    public void showScreen(int action) {
        if (action == 101) {
            EmailChangeRequest changeRequest = new EmailChangeRequest();
            changeRequest.setUrl(getApiManager().getChangeEmailUrl(), getBaseActivity());
            changeRequest.setContext(getActivity());
            changeRequest.setMethod("post");
            changeRequest.setHeaders(AppUtils.getHeaders(getActivity()));
            // With an OTP present, the headers set just above are replaced by ones built from the
            // OTP token before new_email is added.
            if (otp != null) {
                try {
                    changeRequest.setHeaders(AppUtils.getHeaders(getActivity(), otp.getResult().getToken().toString()));
                    changeRequest.addPostParam("new_email", emailEditText.getText().toString());
                } catch (Exception ex) {
                }
            } else {
                changeRequest.addPostParam("new_email", emailEditText.getText().toString());
            }
            changeRequest.start();
        } else if (action == 117) {
            ProfileSignUpRequest signUpRequest = new ProfileSignUpRequest();
            // Unlike the other two requests, this one takes its URL from ApiClient and its HTTP
            // client from AppUtils through an OkHttpProvider, not from the base activity.
            signUpRequest.setUrl(ApiClient.getInstance(getActivity()).getProfileUrl(), new OkHttpProvider() {
                @Override
                public OkHttpClient getOkHttpClient() {
                    return AppUtils.getOkHttpClient(getActivity());
                }
            });
            signUpRequest.setMethod("get");
            signUpRequest.setContext(getActivity());
            signUpRequest.setHeaders(AppUtils.getHeaders(getActivity()));
            signUpRequest.start();
        } else if (action == 118) {
            CountryListRequest listRequest = new CountryListRequest();
            listRequest.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            listRequest.setContext(getActivity());
            listRequest.setMethod("get");
            // Asks for a single page of at most 100 countries; the dialing-code lookup in
            // ProfileSignUpRequest sees only these entries.
            listRequest.addParam("page", 1);
            listRequest.addParam("limit", 100);
            listRequest.setHeaders(AppUtils.getHeaders(getActivity()));
            listRequest.start();
        }
    }

    /**
     * Posts new_email. A reply with status 3049 or 3003 records the OTP resend window and pushes
     * EmailVerificationFragment; any other status just shows the server's message.
     */
    public class EmailChangeRequest extends ApiTask {
        @Override
        protected void onStart() {
            // Registers a loading-view listener that starts action 101 again when the loading view
            // reports onStartLoading.
            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    showScreen(101);
                }
            });
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse aResp) {
            loadingView.hideLoading(true);
            // Responses that AppUtils rejects are dealt with there, with this fragment passed in,
            // and are not parsed here.
            if (AppUtils.isResponseValid(aResp, getActivity(), ChangeEmailFragment2.this)) {
                String resp = AppUtils.getErrorMessage(getActivity(), aResp);
                try {
                    ForgotPassword forgotPassword;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    forgotPassword = gson.fromJson(aResp.body, ForgotPassword.class);
                    if (forgotPassword.getStatusCode() == 3049 || forgotPassword.getStatusCode() == 3003) {
                        CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                        cancelOtpTimer();
                        // resend period is given in minutes
                        long resendTime = 60 * 1000 * Integer.parseInt(forgotPassword.getResult().getResendPeriod());
                        SessionHelper.getInstance(getActivity()).setOtpResendTime(resendTime);
                        // The expiry is stored as an absolute time, now plus the same number of
                        // minutes, while the line above stores only the length.
                        Calendar current = Calendar.getInstance();
                        current.add(Calendar.MINUTE, Integer.parseInt(forgotPassword.getResult().getResendPeriod()));
                        long resendDateTime = current.getTimeInMillis();
                        SessionHelper.getInstance(getActivity()).setOtpExpiryTime(resendDateTime);

                        // Both branches pass on the parsed reply and the typed email. Only the OTP
                        // branch also passes the token as the pending key and the OTP itself.
                        if (otp != null) {
                            EmailVerificationFragment fragment = new EmailVerificationFragment();
                            fragment.setNavigator(homeFragment);
                            fragment.setForgotPassword(forgotPassword);
                            // The request mode is set on the class rather than on this instance,
                            // so it holds for whichever verification screen reads it next.
                            EmailVerificationFragment.setRequestMode(116);
                            fragment.setPendingKey(otp.getResult().getToken().toString());
                            fragment.setEmail(emailEditText.getText().toString());
                            fragment.setOtp(otp);
                            getBaseActivity().pushFragment(fragment);
                        } else {
                            EmailVerificationFragment fragment = new EmailVerificationFragment();
                            fragment.setFailureCallback(navigator);
                            fragment.setForgotPassword(forgotPassword);
                            EmailVerificationFragment.setRequestMode(115);
                            fragment.setEmail(emailEditText.getText().toString());
                            navigator.pushFragment(fragment);
                        }
                    } else {
                        CommonHelper.showMessage(getActivity(), forgotPassword.getMessage());
                    }

                } catch (Exception ex) {
                    // A blank message from the server still opens the error view, with empty text.
                    if (!CommonHelper.isNullOrBlank(resp)) {
                        loadingView.showError("", resp);
                    } else {
                        loadingView.showError("", "");
                    }
                }
            }
        }
    }

    /**
     * Fetches countries. On status 1002 it caches the list in the background and then moves to
     * action 117; any other status is turned into an exception.
     */
    private class CountryListRequest extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse aResp) {
            loadingView.hideLoading();
            String resp = AppUtils.getErrorMessage(getActivity(), aResp);
            try {
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(aResp.body, CountryList.class);
                // The list was already assigned to the shared field before this check, so a reply
                // with another status still replaces whatever list was held.
                if (countryList.getStatusCode() == 1002) {
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            SessionHelper.getInstance(getActivity()).saveCountryList(countryList);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            showScreen(117);
                        }
                    });
                } else {
                    // The text of this exception is never shown; the catch displays resp, the
                    // message taken from the response.
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }


            } catch (Exception ex) {
                // Skips the message when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    CommonHelper.showMessage(getActivity(), resp);
                }
            }
        }
    }
}
