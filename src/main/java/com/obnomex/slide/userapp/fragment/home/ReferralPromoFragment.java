/*
 * Collects an optional referral code and then routes the user to ChangeEmailFragment2. The code
 * field upper-cases its input. Submitting a value that passes the validator posts it with the user
 * id from the injected OTP. A failing value asks whether to skip, and the skip button goes
 * straight on. A success status marks the field with a tick, moves to the email screen and records
 * the OTP resend duration and absolute expiry in SessionHelper. Any other status shows the
 * server's message with a red cross. setRegistration, setOtp, setCallback and setLoginFragment
 * must run first, because the request reads otp and showChangeEmail reads all four.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.ChangeEmailFragment2;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.obnomex.slide.userapp.model.otp.OTP;
import com.obnomex.slide.userapp.model.registration.Registration;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.PanEditText;
import pasca.common.lib.objects.ApiResponse;

public class ReferralPromoFragment extends AuthFragment {
    private HomeTabFragment callback;

    private Toolbar toolbar;
    private LoadingCompound loading;
    private PanEditText promoInput;
    private View rootView;
    private AppCompatButton submitButton;
    private ImageView statusIcon;
    private TextView statusView, titleView;
    private LinearLayout skipButton;
    private ActionMenuView infoMenu;
    private RelativeLayout rootLayout;
    private TextInputLayout otpLayout;

    /**
     * Read by showChangeEmail for the pending email; its result and guest must be non-null before
     * any path reaches that method.
     */
    private Registration registration;
    private MeTabFragment loginFragment;


    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    public void setLoginFragment(MeTabFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    public void setOtp(OTP otp) {
        this.otp = otp;
    }

    /**
     * Supplies the user id sent with the code, and is handed on unchanged to the email screen.
     */
    private OTP otp;

    public void initViews() {
        toolbar = rootView.findViewById(AppResources.Id.toolbar);

        skipButton = rootView.findViewById(AppResources.Id.LLSkip);
        // Goes to the email screen directly, without the confirmation that the invalid-input path
        // asks for.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeEmail();
            }
        });


        rootLayout = rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        otpLayout = rootView.findViewById(AppResources.Id.tiOTP);
        loading = rootView.findViewById(AppResources.Id.ld);
        titleView = rootView.findViewById(AppResources.Id.tbTitle);
        titleView.setText(getResources().getString(AppResources.StringRes.referral_code_title));
        promoInput = rootView.findViewById(AppResources.Id.etPromoCode);
        // setFilters replaces any filters the view already had. Typed "ab12c" reaches the request
        // as "AB12C".
        promoInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoInput.setHint(getResources().getString(AppResources.StringRes.referral_code));

        submitButton = rootView.findViewById(AppResources.Id.btnSubmit);

        submitButton.setText(getResources().getString(AppResources.StringRes.next_));


        statusIcon = rootView.findViewById(AppResources.Id.imgRes);
        infoMenu = rootView.findViewById(AppResources.Id.ivInfo);

        MenuBuilder menu = infoMenu.getMenu();
        // menu_share must contain at least one item, since getItem(0) below throws on an empty
        // menu.
        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_share, menu);
        AppUtils.tintMenuIcons(menu, getActivity());
        // Item 0 keeps its menu entry but shows the info icon.
        infoMenu.getMenu().getItem(0).setIcon(AppResources.DrawableRes.icn_info);
        statusView = rootView.findViewById(AppResources.Id.tvMessage);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.referralpromofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void f() {
        super.f();

    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Email Verify");

        // On each touch the hint moves from the field to the TextInputLayout, so it floats above
        // the text. Returning false lets the touch still reach the field for focus and cursor
        // placement.
        promoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                promoInput.setHint("");
                otpLayout.setHint(getResources().getString(AppResources.StringRes.referral_code));
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                e eEmail = new e(promoInput);
                eEmail.a(new b_2(getActivity()));
                c_2 validatorGroup = new c_2();
                validatorGroup.a(eEmail);

                // Passing input is submitted. Anything else asks whether to skip the code, and
                // only a yes moves on to the email screen.
                if (validatorGroup.a()) {


                    submitReferralCode();
                } else {

                    AppUtils.showConfirmDialog(getActivity(), AppResources.StringRes.are_you_sure_skip_ref_code, new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            showChangeEmail();
                        }
                    });
                }

            }
        });


    }


    /**
     * Both branches build the same screen with result code 102, which is set through a static
     * method and so applies class-wide. The only difference is that a non-null guest email is
     * passed on as the pending email. registration, its result and its guest must be non-null, or
     * the first check throws.
     */
    private void showChangeEmail() {
        if (registration.getResult().getGuest().getEmail() != null) {
            ChangeEmailFragment2 f = new ChangeEmailFragment2();
            ChangeEmailFragment2.setResultCode(102);
            f.setPendingEmail(registration.getResult().getGuest().getEmail());
            f.setOtp(otp);
            f.setNavigator(loginFragment);
            f.setHomeFragment(callback);
            getBaseActivity().pushFragment(f);
        } else {
            ChangeEmailFragment2 f = new ChangeEmailFragment2();
            ChangeEmailFragment2.setResultCode(102);
            f.setOtp(otp);
            f.setNavigator(loginFragment);
            f.setHomeFragment(callback);
            getBaseActivity().pushFragment(f);
        }
    }


    public class ReferralSubmitTask extends ApiTask {


        @Override
        protected void onResponse(ApiResponse response) {

            // Hidden before any branch, so every outcome, including the catch, starts from a
            // cleared loader.
            loading.hideLoading(true);
            // Computed up front so the catch block can show it when parsing or a later step fails.
            String message = AppUtils.getErrorMessage(getActivity(), response);
            try {

                ForgotPassword promoResponse = new GsonBuilder().create().fromJson(response.body, ForgotPassword.class);
                // 3672 is the only status treated as success. Every other status, including a
                // valid reply with a different code, takes the red-cross branch.
                if (promoResponse.getStatusCode() == 3672) {

                    AppUtils.showMessage(getActivity(), promoResponse.getMessage());


                    // The tick is shown and the old status text hidden before navigating. The
                    // timer work below still runs after showChangeEmail returns.
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(AppResources.DrawableRes.slide_icn_tick_green);
                    statusView.setVisibility(View.GONE);
                    showChangeEmail();

                    cancelOtpTimer();

                    // For a resend period of "2", 2*60*1000 gives 120000 ms as the stored
                    // duration. The calendar step gives now plus 2 minutes as an absolute epoch
                    // time. The product is computed in int before widening, so periods above 35791
                    // minutes wrap. A non-numeric period throws into the catch after navigation
                    // has already happened.
                    long time = Integer.parseInt(promoResponse.getResult().getResendPeriod()) * 60 * 1000;
                    SessionHelper.getInstance(getActivity()).setOtpResendTime(time);
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MINUTE, Integer.parseInt(promoResponse.getResult().getResendPeriod()));

                    long actualTime = c.getTimeInMillis();
                    SessionHelper.getInstance(getActivity()).setOtpExpiryTime(actualTime);

                } else {
                    // The server's message replaces the status text, and the cross marks the code
                    // as rejected; the user stays on this screen to try again.
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(promoResponse.getMessage());

                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(AppResources.DrawableRes.slide_icn_cross_red);
                }


            } catch (Exception e) {

                // Both branches show the error with an empty title; a blank message yields an
                // entirely empty error.
                if (!CommonHelper.isNullOrBlank(message)) {
                    loading.showError("", message);
                } else {
                    loading.showError("", "");
                }
            }

        }

        @Override
        protected void onStart() {
            // Whenever LoadingCompound fires onStartLoading, the code is posted again through a
            // new task built by submitReferralCode.
            loading.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    submitReferralCode();
                }
            });
            // The retry listener is registered before the loader is shown, so it is already in
            // place when the loader reports a start.
            loading.showLoading();
        }
    }

    /**
     * Builds a fresh task on each call, from the submit button and from the loader's retry. It
     * reads the field's current text, so a retry posts whatever is typed now. otp, its result and
     * its user must be non-null, or this throws before the request starts.
     */
    public void submitReferralCode() {
        ReferralSubmitTask referralSubmitTask = new ReferralSubmitTask();
        referralSubmitTask.setUrl(getApiManager().getPromoCodeUrl(), getBaseActivity());
        referralSubmitTask.setContext(getActivity());
        referralSubmitTask.setMethod("post");
        referralSubmitTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        referralSubmitTask.addParam("promo_code", promoInput.getText().toString());
        referralSubmitTask.addParam("user_profile_id", otp.getResult().getUser().getId());
        referralSubmitTask.start();

    }




}
