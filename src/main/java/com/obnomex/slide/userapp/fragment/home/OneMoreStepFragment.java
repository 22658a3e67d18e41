/*
 * Presents a two-button choice between starting KYC registration now or later. The remit button
 * builds a KYC verification form and pushes it on the base activity. That form gets the user
 * currently held by SessionHelper and the injected account router. The later button shows a notice
 * dialog whose OK returns to the home fragment. setLoginFragment must run before the remit button
 * is clicked, because the form receives that value as its router. The static showDialog helper
 * turns any message into a single-OK dialog that dismisses itself before running the callback.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import pasca.common.lib.CommonResources;
import pasca.common.lib.helper.CommonHelper;

public class OneMoreStepFragment extends AuthFragment {
    private HomeTabFragment callback;
    /**
     * Passed to the KYC form as its account router; if it was never set, the form receives null.
     */
    private MeTabFragment loginFragment;
    private NewUserLogin userLogin;
    private String message;

    private AppCompatButton remitButton,laterButton;
    private View rootView;
    private Toolbar toolbar;

    private boolean formRequired;

    public void setCallback(HomeTabFragment callback){
        this.callback=callback;
    }

    public void setLoginFragment(MeTabFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Stored for the caller only; showKycForm always gives the form its own fixed mode 1 and
     * source type 109, whatever these hold.
     */
    private int mode,sourceType;
    public void setMessage(String message) {
        this.message = message;
    }

    public void setFormRequired(boolean formRequired) {
        this.formRequired = formRequired;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void initViews() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(AppResources.Layout.one_more_step_frag,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();


        // Views are looked up on rootView, so onCreateView must have run first or these lookups
        // throw a NullPointerException.
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        remitButton= (AppCompatButton) rootView.findViewById(AppResources.Id.remit_now);
        laterButton=(AppCompatButton)rootView.findViewById(AppResources.Id.later);

        // Pushes the KYC form.
        remitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKycForm();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLaterNotice();
            }
        });

        AppUtils.trackScreen(getActivity(),"Screen: Other Amounts");

        // backClickListener is inherited from the parent fragment and handles the toolbar's
        // navigation press.
        AppUtils.setupToolbar(getActivity(),toolbar,backClickListener,this);
    }

    /**
     * Uses an empty title. If reaching the base activity or showing home throws, the error is
     * printed and the dialog simply stays closed.
     */
    private void showLaterNotice() {
        showDialog(getActivity(),"","To register and send money later, press 'Send Overseas' icon in homepage",new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                try{
                    getBaseActivity().showHomeFragment();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Static, so any caller with a Context can use it. The OK label comes from CommonResources.
     * The dialog is dismissed before onPositive runs, so a callback that navigates away does not
     * leave the dialog behind. callback must be non-null, or pressing OK throws.
     */
    public static void showDialog(Context ctx,String title, String message, final CommonHelper.PositiveCallback callback) {
        AlertDialog.Builder builder = CommonHelper.createDialogBuilder(ctx, title, message);

        builder.setPositiveButton(ctx.getResources().getString(CommonResources.StringRes.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPositive();
            }
        });

        builder.show();
    }

    private void showKycForm() {
        // Read from the session at click time, so the form always sees the latest stored login
        // rather than one captured earlier.
        NewUserLogin userLogin= SessionHelper.getInstance(getActivity()).getUserLogin();

        KycVerificationFragment2 f=new KycVerificationFragment2();
        f.setAccountRouter(loginFragment);
        f.setUserLogin(userLogin);
        try {
            // The registration text is the shared prompt, a space, then a suffix. Variant 1 uses
            // its own service name as the suffix. Any other variant fills the services_kyc format
            // with the remittance word.
            if(AppConfig.appVariant==1){
                f.setRegistrationText(getString(AppResources.StringRes.complete_the_following_form_to_signup_for)+" "+getString(AppResources.StringRes.slidesg_services_));
            }else {

                f.setRegistrationText(getString(AppResources.StringRes.complete_the_following_form_to_signup_for)+" "+String.format(getString(AppResources.StringRes.services_kyc), getString(AppResources.StringRes.remittance_small)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        f.setSkippable(true);
        f.setSourceType(109);
        f.setMode(1);
        // Pushed through the base activity's stack, not through the HomeTabFragment callback.
        getBaseActivity().pushFragment(f);
    }
}
