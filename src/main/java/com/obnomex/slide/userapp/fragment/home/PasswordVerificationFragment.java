/*
 * Shows one withdrawal with an SMS code field and moves the user on to confirmation or back out.
 * setWithdrawItem and setCallback must run before the view is created. onViewCreated reads the
 * item's name, date and value at once. Both the exit confirmation and a verified response go
 * through the callback. Submitting wraps the code field in a validator group. Only when that group
 * passes does it post otp_type "sms" and the typed code, with the app headers, to the OTP login
 * URL. The toolbar's exit control and onVerificationSkipped share one path: a confirmation dialog
 * that resets the HomeTabFragment stack.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.WithdrawItem;
import com.obnomex.slide.userapp.model.remittance.OTPLogin.OtpLogin;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Shows one withdrawal's details with an OTP field. Valid input posts the code for
 * verification, and a verified code pushes ConfirmWithdrawalFragment.
 */
public class PasswordVerificationFragment extends AuthFragment {

    private HomeTabFragment callback;
    /**
     * Static, so there is one value for the whole class. Each setWithdrawItem call overwrites it
     * for every instance, and the response task reads whatever was set last.
     */
    private static WithdrawItem withdrawItem;

    private Toolbar toolbar;
    private AppCompatButton submitButton;
    private View rootView;
    private LoadingCompound loading;

    private EditText otpInput;
    private TextView titleView, trxCodeView, dateView, valueView;


    private RelativeLayout rootLayout;

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    /**
     * Must run after onCreateView has set rootView. The generic findViewById infers each target
     * type, so no casts are needed.
     */
    public void initViews() {
        toolbar =  rootView.findViewById(AppResources.Id.toolbar);

        // Routes the toolbar's navigation press to exitListener, so leaving this screen always
        // asks for confirmation.
        AppUtils.setupToolbar(getActivity(),toolbar,exitListener,this,true);

        rootLayout =  rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(),rootLayout);

        loading = rootView.findViewById(AppResources.Id.ld);

        otpInput = rootView.findViewById(AppResources.Id.etOTP);
        submitButton = rootView.findViewById(AppResources.Id.btnSubmit);
        titleView = rootView.findViewById(AppResources.Id.tvTitle);
        trxCodeView = rootView.findViewById(AppResources.Id.tvTrxCode);
        dateView =  rootView.findViewById(AppResources.Id.tvDate);
        valueView =  rootView.findViewById(AppResources.Id.tvValue);
    }


    public void setWithdrawItem(WithdrawItem withdrawItem) {
        PasswordVerificationFragment.withdrawItem = withdrawItem;
    }

    /**
     * Asks the user to confirm exiting the transaction. On yes, the HomeTabFragment stack is
     * reset, so callback must be non-null by then.
     */
    @Override
    public void onVerificationSkipped() {
        CommonHelper.showConfirmRes(getActivity(), AppResources.StringRes.exit_transaction,new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                callback.resetStack();
            }
        });

    }

    /**
     * A field initializer, so it exists from construction and is ready when initViews hands it to
     * the toolbar.
     */
    View.OnClickListener exitListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.passwordverificationfragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        AppUtils.trackScreen(getActivity(),"Screen: Password Verification");
        // withdrawItem must be non-null here; a null item throws during view creation.
        titleView.setText(withdrawItem.getName());
        trxCodeView.setText("TRX20160231");
        dateView.setText(withdrawItem.getDate());
        valueView.setText(withdrawItem.getValue());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e eEmail = new e(otpInput);
                eEmail.a(new b_2(getActivity()));
                c_2 validatorGroup = new c_2();
                validatorGroup.a(eEmail);

                // The request is built only when every validator in the group passes. Otherwise
                // nothing is sent, and any feedback is left to the validators.
                if (validatorGroup.a()) {


                    PasswordVerifyTask passwordVerifyTask = new PasswordVerifyTask();
                    // The URL comes from the API manager. The base activity is handed in alongside
                    // it, and headers come from AppUtils for the current activity.
                    passwordVerifyTask.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
                    passwordVerifyTask.setContext(getActivity());
                    passwordVerifyTask.setMethod("post");
                    passwordVerifyTask.addParam("otp_type", "sms");
                    // The raw field text is sent as entered; no trimming is done here.
                    passwordVerifyTask.addParam("otp_code", otpInput.getText().toString());
                    passwordVerifyTask.setHeaders(AppUtils.getHeaders(getActivity()));
                    passwordVerifyTask.start();
                }

            }
        });
    }

    /**
     * Completion hides the loader. Only a verified code (status 3019) pushes the confirmation
     * screen with the shared withdrawal item; any other answer shows the server's message.
     * callback must be set, since the push goes through it.
     */
    private class PasswordVerifyTask extends ApiTask {

        @Override
        protected void onResponse(ApiResponse response) {
            // Hidden first, so the loader also clears on the early return and on the error path
            // below.
            loading.hideLoading(true);
            // An invalid response is left to AppUtils, with this fragment passed in, and nothing
            // more happens here.
            if (!AppUtils.isResponseValid(response, getActivity(), PasswordVerificationFragment.this))
                return;
            // Worked out before parsing so the catch block can show it. The exception's own
            // message is never read; this variable is shown instead.
            String message = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // Gson returns null for a null or empty body, and the getStatusCode call then
                // throws. Malformed JSON throws too. Both land in the same catch as a wrong status
                // code. For example, status 3019 falls through to the push, while 4001 or
                // unparseable text shows the message.
                if (new GsonBuilder().create().fromJson(response.body, OtpLogin.class).getStatusCode() != 3019)
                    throw new Exception(message);
            } catch (Exception e) {
                CommonHelper.showMessage(getActivity(), message);
                return;
            }

            // The confirmation screen gets the same callback and the shared static item, so it
            // shows the withdrawal set last.
            ConfirmWithdrawalFragment f = new ConfirmWithdrawalFragment();
            f.setCallback(callback);
            f.setWithdrawItem(PasswordVerificationFragment.withdrawItem);

            // Pushed as a child of HomeTabFragment rather than on the base activity.
            callback.pushChildFragment(f);


        }

        @Override
        protected void onStart() {
            loading.showLoading();

        }

    }
}
