/*
 * Lets a user set a new password using a token held in an OTPForgotPass result. It inflates the
 * reset layout, checks the two password fields on submit, and posts the new password to the reset
 * endpoint. onCreateView must run before onViewCreated, because initViews looks up every view in
 * rootView. setOtpForgotPass must be called before a submit, since submitNewPassword builds the
 * URL from that object's token. Input flows from the submit listener through three checks to
 * submitNewPassword. Its ResetPasswordTask shows the loading view, parses the reply, and either
 * goes to LoginFragment or shows an error.
 */
package com.obnomex.slide.userapp.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.otpforgotpass.OTPForgotPass;
import com.obnomex.slide.userapp.model.resetpassword.ResetPassword;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ResetPasswordFragment extends AuthFragment
{
    /**
     * Inflated view kept from onCreateView; initViews and every findViewById call read from it, so
     * it is null until onCreateView has run.
     */
    private View rootView;

    /*
    *- Reset password layout -
    *
    * Layout: resetpasswordfragment_layout.xml
    */
    private AppCompatButton submitButton;

    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;
    private Toolbar toolbar;
    private TextView titleView;
    private ShowHidePasswordEditText newPasswordEdit;
    private TextInputLayout newPasswordLayout;
    private ShowHidePasswordEditText confirmPasswordEdit;
    private TextInputLayout confirmPasswordLayout;
    /**
     * Supplies the token for the reset URL; if it is null or has no result, the try block in
     * submitNewPassword throws and the generic error is shown instead of sending.
     */
    private OTPForgotPass otpForgotPass;

    private HomeTabFragment callback;

    public void setOtpForgotPass(OTPForgotPass otpForgotPass)
    {
        this.otpForgotPass = otpForgotPass;
    }

    public void setCallback(HomeTabFragment callback)
    {
        this.callback = callback;
    }

    /**
     * The toolbar's back arrow defers to the host activity's back handling, so the fragment leaves
     * the same way the system back key would make it.
     */
    View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            getBaseActivity().onBackPressed();
        }
    };

    public ResetPasswordFragment()
    {

    }

    /**
     * Must run after rootView is inflated; it binds every field the click listener and the task
     * use, so calling it earlier would leave them null.
     */
    public void initViews()
    {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, true);

        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);
        submitButton = (AppCompatButton)rootView.findViewById(AppResources.Id.btnSubmit);
        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        newPasswordEdit = (ShowHidePasswordEditText) rootView.findViewById(AppResources.Id.etNewPassword);
        newPasswordLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiNewPassord);
        confirmPasswordEdit = (ShowHidePasswordEditText) rootView.findViewById(AppResources.Id.etConfirmNewPassword);
        confirmPasswordLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiConfirmNewPassord);
        // For the "my" locale, restyle the views and convert the hint texts
        if(com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my")==0)
        {
            ViewHelper.getInstance(o()).applyStyle(titleView, submitButton);
            // Hints are re-encoded only when unicode is off for the session; with unicode on, the
            // style is still applied but the layout's own hints stay.
            if(!SessionHelper.getInstance(o()).isUnicodeEnabled())
            {
                String newPassHint = ViewHelper.getInstance(o()).encode(newPasswordLayout.getHint().toString());
                String confirmPassHint = ViewHelper.getInstance(o()).encode(confirmPasswordLayout.getHint().toString());
                newPasswordLayout.setHint(newPassHint);
                confirmPasswordLayout.setHint(confirmPassHint);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(AppResources.Layout.resetpasswordfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(o(), "Screen: Reset Password");

        // Views are bound before the click listener is attached, since the listener body reads the
        // edit fields directly.
        initViews();

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validators are rebuilt on every click; the format and match checks below run
                // only when loginChecker.a() returns true.
                e newPasswordValidator = new e(newPasswordEdit);
                newPasswordValidator.a(new b_2(o()));

                e confirmPasswordValidator = new e(confirmPasswordEdit);
                confirmPasswordValidator.a(new b_2(o()));

                c_2 loginChecker = new c_2();
                loginChecker.a(newPasswordValidator);
                loginChecker.a(confirmPasswordValidator);

                if (loginChecker.a())
                {
                    // Checks run in a fixed order: new password, then confirmation, then equality.
                    // If the new password fails isValidPassword, focus and the error go to that
                    // field and the confirmation is not checked at all.
                    if (!AppUtils.isValidPassword(newPasswordEdit.getText().toString()))
                    {
                        newPasswordEdit.requestFocus();
                        newPasswordEdit.setError(AppUtils.getInvalidPasswordMessage(o()));
                    }
                    else
                    {
                        // Clearing the error removes a message left by an earlier failed click
                        // once the field now passes.
                        newPasswordEdit.setError(null);
                        if (!AppUtils.isValidPassword(confirmPasswordEdit.getText().toString()))
                        {
                            confirmPasswordEdit.requestFocus();
                            confirmPasswordEdit.setError(AppUtils.getInvalidPasswordMessage(o()));
                        }
                        else
                        {
                            confirmPasswordEdit.setError(null);
                            // compareTo is exact and case-sensitive, so "Secret1" and "secret1"
                            // count as different and show the mismatch message instead of
                            // submitting.
                            if (newPasswordEdit.getText().toString().compareTo(confirmPasswordEdit.getText().toString()) != 0)
                            {
                                CommonHelper.showMessage(o(), p().getString(AppResources.StringRes.passwordnotmatch));
                            }
                            else
                                submitNewPassword();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and starts the request; if the token lookup or rsaEncrypt throws, the user sees the
     * generic error and no request is started.
     */
    public void submitNewPassword()
    {

        ResetPasswordTask resetPasswordTask = new ResetPasswordTask();
        resetPasswordTask.setUrl(getApiManager().getPasswordResetUrl(), getBaseActivity());
        resetPasswordTask.setContext(o());
        resetPasswordTask.setMethod("post");

        try
        {
            resetPasswordTask.setUrl(AppUtils.getResetPasswordUrl(o(), otpForgotPass.getResult().getToken()));
            // The value returned by rsaEncrypt, not the plain text, is sent under new_password;
            // the confirmation is not sent, having already been checked equal.
            resetPasswordTask.addParam("new_password", UserPrefs.getInstance(o()).rsaEncrypt(o(), newPasswordEdit.getText().toString()));
        }
        catch (Exception ignored)
        {
            CommonHelper.showMessage(o(), p().getString(AppResources.StringRes.show_error));
            return;
        }

        // start() runs only after every parameter is in place; the task's onStart then shows the
        // loading view.
        resetPasswordTask.start();
    }

    /**
     * Leaving needs confirmation: only a positive answer replaces this screen with LoginFragment,
     * otherwise the user stays here.
     */
    @Override
    public void onVerificationSkipped()
    {
        CommonHelper.showConfirmMessage(o(), p().getString(AppResources.StringRes.exit_process), new CommonHelper.PositiveCallback()
        {
			@Override
			public void onPositive()
            {
                getBaseActivity().replaceFragment(new LoginFragment());
			}
		});
    }

    /**
     * Inner, non-static class, so its callbacks reach the fragment's loadingView and helpers
     * through ResetPasswordFragment.this.
     */
    private class ResetPasswordTask extends ApiTask
    {

        @Override
        protected void onStart()
        {
            loadingView.show();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            // The loader is hidden before parsing so it goes away on success and on every error
            // path alike.
            loadingView.hideLoading(true);

            // errMsg starts as the message derived from the response and is replaced only by a
            // non-blank server message, so the catch shows the most specific text it has.
            String errMsg = AppUtils.getErrorMessage(ResetPasswordFragment.this.o(), response);
            try
            {
                ResetPassword respond = new GsonBuilder().create().fromJson(response.body, ResetPassword.class);
                // 3719 is the success status code of the API
                if (respond.getStatusCode() == 3719)
                {
                    CommonHelper.showMessage(ResetPasswordFragment.this.o(), respond.getMessage().toString());
                    getBaseActivity().replaceFragment(new LoginFragment());
                }
                else {
                    if (!CommonHelper.isNullOrBlank(respond.getMessage().toString())) {
                        errMsg = respond.getMessage().toString();
                    }
                    // Throwing sends control to the catch, so the non-success path and any parse
                    // or read failure share one place that shows errMsg; the exception's own text
                    // is never shown.
                    throw new Exception(ResetPasswordFragment.this.p().getString(AppResources.StringRes.show_error));
                }
            }
            catch (Exception e) {
                // If errMsg is blank, nothing is shown.
                if (!CommonHelper.isNullOrBlank(errMsg)) {
                    CommonHelper.showMessage(ResetPasswordFragment.this.o(), errMsg);
                }
            }
        }
    }
}
