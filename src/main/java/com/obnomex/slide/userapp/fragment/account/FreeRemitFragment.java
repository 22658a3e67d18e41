/*
 * Shows the user's referral promo code and referral count, and shares a referral message through
 * six targets. On view creation it binds the views, makes this fragment the click listener of all
 * six share buttons, and posts a promo-code request. A reply with status 3670 fills promoCodeView,
 * referralsView and the referralCode field. onClick builds the message text from AppConfig.appType
 * and routes it by the tapped view's id.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ShareUtils;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.promotion.PromoCode;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class FreeRemitFragment extends AuthFragment implements View.OnClickListener {

    private View rootView;
    private LoadingCompound loadingView;
    private TextView headerView;
    private LinearLayout whatsappButton, facebookButton, twitterButton, messagesButton, emailButton, moreButton;
    /**
     * The labels are looked up only so initViews can restyle them together in one call.
     */
    private TextView whatsappLabel, facebookLabel, twitterLabel, messageLabel, moreLabel, promoCodeView, emailLabel, referralsLabel, shareLabel, referralsView;
    /**
     * Assigned only in PromoCodeRequest on a 3670 reply, and read by onClick when a message is
     * built.
     */
    private String referralCode;
    private Toolbar toolbar;


    private MeTabFragment navigator;

    public void setNavigator(MeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.freeremitfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Only registers the six share buttons' click listener.
        setupShareButtons();
        // Sends the promo-code request that fills referralCode.
        requestPromoCode();
        AppUtils.trackScreen(getActivity(), "Me");
    }

    public void initViews() {

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // The toolbar background is made transparent so the layout behind it shows through.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        promoCodeView = (TextView) rootView.findViewById(AppResources.Id.tvPromoCode);
        referralsView = (TextView) rootView.findViewById(AppResources.Id.tvReferrals);
        whatsappButton = (LinearLayout) rootView.findViewById(AppResources.Id.llWhatsapp);
        facebookButton = (LinearLayout) rootView.findViewById(AppResources.Id.llFacebook);
        twitterButton = (LinearLayout) rootView.findViewById(AppResources.Id.llTwitter);
        messagesButton = (LinearLayout) rootView.findViewById(AppResources.Id.llMessages);
        emailButton = (LinearLayout) rootView.findViewById(AppResources.Id.llEmail);
        moreButton = (LinearLayout) rootView.findViewById(AppResources.Id.llMore);

        whatsappLabel = (TextView) rootView.findViewById(AppResources.Id.tvWhatsapp);
        facebookLabel = (TextView) rootView.findViewById(AppResources.Id.tvFacebook);
        messageLabel = (TextView) rootView.findViewById(AppResources.Id.tvMessage);
        twitterLabel = (TextView) rootView.findViewById(AppResources.Id.tvTwitter);
        moreLabel = (TextView) rootView.findViewById(AppResources.Id.tvMOreOptions);
        headerView = (TextView) rootView.findViewById(AppResources.Id.tvHeader);
        emailLabel = (TextView) rootView.findViewById(AppResources.Id.tvEmail);
        referralsLabel = (TextView) rootView.findViewById(AppResources.Id.tvLblReferrels);
        shareLabel = (TextView) rootView.findViewById(AppResources.Id.tvShare);


        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase(
                "my") == 0) {
            // Styles the header, code, referral and share labels in one call, only when the string
            // compared above equals "my" with case ignored.
            ViewHelper.getInstance(getActivity()).applyStyle(headerView, promoCodeView, referralsLabel, referralsView, shareLabel, whatsappLabel, facebookLabel, twitterLabel, messageLabel, emailLabel, moreLabel);
        }

    }

    /**
     * Every button shares this fragment's onClick, which tells them apart by view id.
     */
    private void setupShareButtons() {
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        messagesButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // appTypes 7, 1 and 3 each have their own fixed template with the referral code inserted.
        // Any other appType gets a generic text built from the app_name string.
        String messageText = "";
        if (AppConfig.appType == 7) {
            messageText = "Hi! Sign up with my referral code " + referralCode + " when you download Fundora today to enjoy more benefits. Download now at www.fundora.example";
        } else if (AppConfig.appType == 1) {
            messageText = "Hi, Get FREE Food Deals and Remittance Vouchers with Veltro Member! Just register for FREE using this referral code '" + referralCode + "'. Download the app now at http://onelink.to/g5c5f4.";
        } else if (AppConfig.appType == 3) {
            messageText = "Join me on Kestrel Plus and remit, top-up prepaid cards and pay for your food conveniently and anytime. Terms apply. Download the app https://play.google.com/store/apps/details?id=com.obnomex.slide.userapp.bni and sign-up using my referral code " + referralCode;
        } else {
            messageText = "Hi! Download " + getString(AppResources.StringRes.app_name) + " Money Changer app now from Appstore/Playstore and register using my referral code " + referralCode;
        }
        // Compares against each button's id in turn, so the six button ids must differ for each
        // tap to reach the right target.
        if (v.getId() == whatsappButton.getId()) {
            ShareUtils.shareViaWhatsapp(getActivity(), messageText, "");
        } else if (v.getId() == facebookButton.getId()) {
            ShareUtils.shareViaFacebook(getActivity(), messageText, "https://veltro.example/refer-and-earn/");
        } else if (v.getId() == twitterButton.getId()) {
            ShareUtils.shareViaTwitter(getActivity(), messageText, "", "", "");
        } else if (v.getId() == messagesButton.getId()) {
            AppUtils.sendSms(getActivity(), messageText);
        } else if (v.getId() == emailButton.getId()) {
            // Starts an email with one empty recipient, app_name as subject and the message as
            // body.
            AppUtils.sendEmail(getActivity(), new String[]{""}, getString(AppResources.StringRes.app_name), messageText, null);
        } else if (v.getId() == moreButton.getId()) {
            // The generic choice sends a plain-text ACTION_SEND through the system chooser, titled
            // with the share_via string, with the message as text and app_name as subject.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.StringRes.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(AppResources.StringRes.share_via)));
        }
    }

    /**
     * Posts with only the default headers and no parameters; the reply is handled in
     * PromoCodeRequest.
     */
    private void requestPromoCode() {

        PromoCodeRequest promoCode = new PromoCodeRequest();
        promoCode.setUrl(getApiManager().getPromoCodeUrl(), getBaseActivity());
        promoCode.setMethod("post");
        promoCode.setContext(getActivity());
        promoCode.setHeaders(AppUtils.getHeaders(getActivity()));
        promoCode.start();
    }

    private class PromoCodeRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse aResp) {
            loadingView.hideLoading();
            // A null response leaves the views untouched, though the loading view has already been
            // hidden.
            if (aResp != null) {
                try {
                    PromoCode userProfile;
                    Gson gson = new GsonBuilder().create();
                    userProfile = gson.fromJson(aResp.body, PromoCode.class);
                    // Only status 3670 updates the code, the referral count and referralCode; any
                    // other status leaves them as they were.
                    if (userProfile.getStatusCode() == 3670) {
                        promoCodeView.setText(userProfile.getPromoCodeInfo().getCode());
                        referralCode = userProfile.getPromoCodeInfo().getCode();
                        referralsView.setText(userProfile.getPromoCodeInfo().getReferrals());
                    }
                } catch (Exception ex) {
                    // A body that can't be parsed is only printed, so the screen keeps its
                    // previous values.
                    ex.printStackTrace();
                }
            }
        }
    }


}
