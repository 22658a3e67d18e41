/*
 * Shows a loan's terms page in a WebView and, when the terms are not yet accepted, lets the
 * borrower accept them after ticking two confirmations. onViewCreated binds the views, loads the
 * terms URL and sets control visibility from the LoanDetail. Checkbox and label listeners keep the
 * accept button enabled only while both boxes are checked. The button calls submitAcceptance,
 * whose SubmitTask leaves the screen on status 16002 and otherwise offers a retry through the
 * loading view.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleResult;
import com.obnomex.slide.userapp.model.loan.myapplication.TermsAndConditionUrl;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * A simple {@link Fragment} subclass.
 */
public class TermsConditionFragment extends AuthFragment {

    private int layoutRes;
    private View rootView;
    private HomeTabFragment homeFragment;
    private LoadingCompound loading;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private AppCompatButton acceptButton;

    /**
     * Sent as loan_id in the acceptance request.
     */
    private String loanId;
    /**
     * Must be set before onViewCreated, because its tnc_accepted flag and borrower count decide
     * whether the acceptance controls show.
     */
    private LoanDetail loanDetail;
    /**
     * Optional; a null or empty URL makes bindViews hide the acceptance controls and show a
     * connection-timeout message.
     */
    private TermsAndConditionUrl termsUrl;
    /**
     * Label beside the first checkbox; touching it toggles that box.
     */
    private TextView verifyText;
    /**
     * Label beside the second checkbox; touching it toggles that box.
     */
    private TextView agreeText;

    public void setLoanId(String loanId) {this.loanId = loanId;}

    public void setTermsUrl(TermsAndConditionUrl termsUrl) {this.termsUrl = termsUrl;}

    public void setLoanDetail(LoanDetail loanDetail)
    {
        this.loanDetail = loanDetail;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {this.homeFragment = homeFragment;}

    public TermsConditionFragment()
    {
        layoutRes = AppResources.Layout.loan_fragment_term_conditions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // Runs after bindViews, so visibility set here overrides what bindViews set when no URL
        // was given. A value of "0", in any case, shows all controls with the button disabled; any
        // other value hides them.
        if(loanDetail.getResult().getLoan().getTnc_accepted().equalsIgnoreCase("0"))
        {
            firstCheckBox.setVisibility(View.VISIBLE);
            secondCheckBox.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setClickable(false);
            acceptButton.setEnabled(false);
            verifyText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.VISIBLE);
        }
        else {
            firstCheckBox.setVisibility(View.GONE);
            secondCheckBox.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            verifyText.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);
        }

        // More than one borrower hides the controls whatever the flag says.
        if(loanDetail.getResult().getLoan_borrower().size()>1)
        {
            firstCheckBox.setVisibility(View.GONE);
            secondCheckBox.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            verifyText.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);
        }

        // The button stays disabled until both boxes are checked.
        if(!firstCheckBox.isChecked() || !secondCheckBox.isChecked())
        {
            acceptButton.setEnabled(false);
        }

        // Each change to a box recomputes the button: enabled, clickable and pink only when both
        // boxes are checked, otherwise disabled and gray.
        firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(firstCheckBox.isChecked() && secondCheckBox.isChecked())
                {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_pink);
                    acceptButton.setClickable(true);
                    acceptButton.setEnabled(true);
                }
                else {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_gray);
                    acceptButton.setClickable(false);
                    acceptButton.setEnabled(false);
                }
            }
        });

        // Toggles the first box, which also fires that box's change listener; the button state is
        // then recomputed here as well. Returning false leaves the touch event unconsumed.
        verifyText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(firstCheckBox.isChecked())
                {
                    firstCheckBox.setChecked(false);
                }
                else{
                    firstCheckBox.setChecked(true);
                }

                if(firstCheckBox.isChecked() && secondCheckBox.isChecked())
                {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_pink);
                    acceptButton.setClickable(true);
                    acceptButton.setEnabled(true);
                }
                else {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_gray);
                    acceptButton.setClickable(false);
                    acceptButton.setEnabled(false);
                }

                return false;
            }
        });

        secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(firstCheckBox.isChecked() && secondCheckBox.isChecked())
                {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_pink);
                    acceptButton.setClickable(true);
                    acceptButton.setEnabled(true);
                }
                else {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_gray);
                    acceptButton.setClickable(false);
                    acceptButton.setEnabled(false);
                }
            }
        });

        // Same handling as verifyText, applied to the second box.
        agreeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(secondCheckBox.isChecked())
                {
                    secondCheckBox.setChecked(false);
                }
                else{
                    secondCheckBox.setChecked(true);
                }

                if(firstCheckBox.isChecked() && secondCheckBox.isChecked())
                {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_pink);
                    acceptButton.setClickable(true);
                    acceptButton.setEnabled(true);
                }
                else {
                    acceptButton.setBackgroundResource(AppResources.DrawableRes.shap_conner_gray);
                    acceptButton.setClickable(false);
                    acceptButton.setEnabled(false);
                }

                return false;
            }
        });

        // A click reaches submitAcceptance only while the button is enabled, that is, while both
        // boxes are checked.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAcceptance();
            }
        });
    }

    /**
     * Posts loan_id with tnc_accepted="1" and headers built from the current session token. The
     * error retry in SubmitTask calls this again.
     */
    private void submitAcceptance()
    {
        SubmitTask task = new SubmitTask();
        task.setContext(o());
        task.setUrl(getApiManager().getTncAcceptUrl(), getBaseActivity());
        task.setMethod("post");
        task.addParam("loan_id",loanId);
        task.addParam("tnc_accepted","1");
        task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.start();
    }

    private class SubmitTask extends ApiTask {

        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Computed before validation so the catch block can show it.
            String errorMessage = null;
            try {
                errorMessage =
                        AppUtils.getErrorMessage(TermsConditionFragment.this.o(), response);

                // An invalid response returns here without hiding the loading view.
                if (!AppUtils.isResponseValid(response,TermsConditionFragment.this.o(),TermsConditionFragment.this)) {
                    return;
                }

                Gson gson = new Gson();
                SimpleResult result = gson.fromJson(
                        response.body, SimpleResult.class);

                // Only status 16002 counts as success and goes back. Any other code is thrown with
                // the error message so the catch block handles it.
                if(result.getStatusCode() == 16002)
                {
                    getBaseActivity().onBackPressed();
                }
                else {
                    throw new Exception(errorMessage);
                }
            }
            catch (Exception e){
                // When o() returns null, only the loading view is hidden.
                if(TermsConditionFragment.this.o() == null) {
                    loading.hideLoading();
                    return;
                }

                // With a message, the loading view shows the error and its retry runs
                // submitAcceptance again; without a message, the loading view is simply hidden.
                if (!AppUtils.isEmpty(errorMessage)) {
                    loading.showLoading();
                    loading.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            submitAcceptance();
                        }
                    });
                    loading.showError("", errorMessage);
                    return;
                } else {
                    loading.hideLoading();
                }
            }
            // Reached after success, or after the catch block's hide branch.
            loading.hideLoading();
        }
    }

    /**
     * Needs rootView from onCreateView. It also loads the terms page, so termsUrl must be set
     * before the view is created.
     */
    private void bindViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(
                AppResources.Id.toolbar);
        AppUtils.setupToolbar(
                o(), toolbar,
                backClickListener,this,false);

        firstCheckBox = (CheckBox) rootView.findViewById(
                AppResources.Id.checkbox1);
        secondCheckBox = (CheckBox) rootView.findViewById(
                AppResources.Id.checkbox2);
        acceptButton = (AppCompatButton) rootView.findViewById(
                AppResources.Id.btnAccept);

        WebView webView = (WebView) rootView.findViewById(
                AppResources.Id.wv);
        loading = (LoadingCompound) rootView.findViewById(
                AppResources.Id.ld);

        verifyText = (TextView) rootView.findViewById(AppResources.Id.tvName1);
        agreeText = (TextView) rootView.findViewById(AppResources.Id.tvName2);

        verifyText.setText(a(AppResources.StringRes.i_verify_that_all_information));
        agreeText.setText(a(AppResources.StringRes.i_agree_to_the_terms_conditions));

        //load content
        if(termsUrl != null && !TextUtils.isEmpty(termsUrl.getUrl())){
            webView.loadUrl(termsUrl.getUrl());
            // Followed links load in this same WebView.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // The loading view is shown on each progress update and hidden once progress reaches
            // 100.
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    loading.showLoading();
                    if(newProgress == 100){
                        loading.hideLoading();
                    }
                }
            });
        } else {
            // Without a URL the controls are hidden and a connection-timeout message is shown;
            // onViewCreated may show the controls again afterwards.
            firstCheckBox.setVisibility(View.GONE);
            secondCheckBox.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            verifyText.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);

            AppUtils.showMessage(
                    o(),
                    a(AppResources.StringRes.connection_timeout_please_try_again));
        }
    }
}
