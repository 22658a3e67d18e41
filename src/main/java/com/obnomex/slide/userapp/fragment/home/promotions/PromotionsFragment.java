/*
 * Shows a list of promotion items fetched from an API and turns each tap into an action chosen by
 * the item's type. The host sets the navigator and wallet balance before the view is created.
 * onViewCreated then calls initViews, which starts WhatsOnListTask only when a balance is set. The
 * task's response fills whatsOnResult and the list adapter. The click handler reads whatsOnResult
 * by position to open a browser, a dialer, a top-up screen or a shop page. For some app modes the
 * shop is reached through two chained API calls, started by startRequest.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.home.AccountCreateFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryYoutubeFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.abyUrl.AbyUrlResult;
import com.obnomex.slide.userapp.model.abyUrl.AccountExistsResult;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.whatson.WhatsOn;
import com.obnomex.slide.userapp.model.whatson.WhatsOnResult;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

/**
 * Inherits getApiManager, getBaseActivity and response checking from AuthFragment. All child
 * screens are pushed through navigator.
 */
public class PromotionsFragment extends AuthFragment {
    private PromotionTabFragment listener;
    /**
     * Gates the list fetch in initViews and is handed on to TopUpFragment when a wallet item is
     * tapped.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    /**
     * Every in-app navigation goes through this, so it must be set before any item that leads to
     * another screen is tapped.
     */
    private HomeTabFragment navigator;
    private View rootView;
    private ListView listView;
    private LoadingCompound loading;
    /**
     * Written by WhatsOnListTask and read by the click handler. Row positions match its result
     * list because the adapter is built from that same list.
     */
    private WhatsOnResult whatsOnResult;
    private NewUserLogin userLogin;

    public PromotionsFragment() {
    }


    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setListener(PromotionTabFragment listener) {
        this.listener = listener;
    }

    /**
     * initViews reads this field, so it must be set before onViewCreated runs for the promotions
     * list to load.
     */
    public void setWalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance) {
        this.walletBalance = walletBalance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(AppResources.Layout.promotionsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before setupItemClick, because it assigns listView, which
        // setupItemClick uses straight away.
        initViews();
        // Kept for the wallet branch, which passes it to TopUpFragment.
        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

        setupItemClick();

        AppUtils.trackScreen(getActivity(), "Screen: Home");

    }

    public void initViews() {

        listView = (ListView) rootView.findViewById(AppResources.Id.lvPromotion);
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        new ArrayList<>();


        // With no balance, no request is made, no adapter is ever set and the list stays empty.
        if (walletBalance != null) {
            WhatsOnListTask task = new WhatsOnListTask();
            task.setUrl(getApiManager().getWhatsOnUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            // Requests are authorised with the session's access token. The same header setup is
            // repeated for each task in startRequest.
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types are compared by exact, case-sensitive string equality. An item whose type
                // matches no branch does nothing on tap.
                if (whatsOnResult.getResult().get(position).getType().equals("website")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsOnResult.getResult().get(position).getReference_link()));
                    // Restricts the view intent to that one browser package instead of letting the
                    // system choose a handler.
                    i.setPackage("com.android.chrome");
                    startActivity(i);
                } else if (whatsOnResult.getResult().get(position).getType().equals("youtube")) {

                    try {
                        // The extra "seven" is set to true for the started screen. If no activity
                        // can be found, the YouTube service-missing dialog is shown with request
                        // code 2.
                        Intent i = new Intent(getActivity(), SalaryYoutubeFragment.class);
                        i.putExtra("seven", true);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 2).show();
                    }
                } else if (whatsOnResult.getResult().get(position).getType().equals("phone_number")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // A plus sign is prepended to the stored link, so a link of 6512345678 dials
                    // tel:+6512345678.
                    intent.setData(Uri.parse("tel:+" + whatsOnResult.getResult().get(position).getReference_link()));
                    startActivity(intent);
                } else if (whatsOnResult.getResult().get(position).getType().equals("in_app") && whatsOnResult.getResult().get(position).getReference_link().contains("wallet")) {
                    TopUpFragment fragment = new TopUpFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setTypes(9, 4);
                    fragment.setRequestCode(TopUpFragment.MODE_NONE);
                    fragment.setEwalletBalance(walletBalance);
                    fragment.setNavigator(navigator);
                    navigator.pushChildFragment(fragment);
                } else if (whatsOnResult.getResult().get(position).getType().equals("in_app") && whatsOnResult.getResult().get(position).getReference_link().equals("marketplace")) {
                    // The listed app modes open the shop only after the account check in
                    // startRequest(1000). All other modes open a fixed shop URL directly.
                    if (AppConfig.appMode == 6 || AppConfig.appMode == 8 || AppConfig.appMode == 10 || AppConfig.appMode == 11 || AppConfig.appMode == 12 || AppConfig.appMode == 9) {
                        startRequest(1000);
                    } else {
                        WebPageFragment fragment = new WebPageFragment();
                        fragment.setTitle2(getString(AppResources.StringRes.shop));
                        fragment.setLoadMode(2);
                        fragment.setUrl("https://www.marketplace.example/");
                        fragment.setForceLoad(false);
                        navigator.pushChildFragment(fragment);
                    }
                }
            }
        });
    }

    /**
     * Code 1000 checks whether an account exists, and its response may call this again with 1002
     * to fetch the shop URL. Any other code does nothing.
     */
    public void startRequest(int requestCode) {
        switch (requestCode) {
            case 1000: {
                AccountExistsTask task = new AccountExistsTask();
                task.setUrl(getApiManager().getAccountExistsUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.addParam("code", "ABY");
                task.setMethod("get");
                task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
                task.start();
                break;
            }
            case 1002: {
                AbyUrlTask task = new AbyUrlTask();
                task.setUrl(getApiManager().getAbyUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.addParam("code", "ABY");
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
                task.start();
                break;
            }
        }
    }

    /**
     * First step of the shop chain. It shows the spinner while the request runs, then either moves
     * on to the URL fetch or opens account creation.
     */
    private class AccountExistsTask extends ApiTask {
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The spinner is hidden before parsing, so it also goes away when parsing or
            // navigation throws.
            loading.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity
                        (), PromotionsFragment.this)) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    AccountExistsResult createResult = gson.fromJson(response.body, AccountExistsResult.class);
                    // Status 4509 continues the chain with request 1002. Any other status on a
                    // valid response opens AccountCreateFragment instead.
                    if (createResult.getStatus_code() == 4509) {
                        startRequest(1002);
                    } else {
                        AccountCreateFragment fragment = new AccountCreateFragment();
                        fragment.setNavigator(navigator);
                        navigator.pushChildFragment(fragment);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of the shop chain, posting the same "ABY" code used by the account check.
     */
    private class AbyUrlTask extends ApiTask {
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loading.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity
                        (), PromotionsFragment.this)) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    AbyUrlResult createResult = gson.fromJson(response.body, AbyUrlResult.class);
                    // Only status 4514 opens a page, loaded with the URL returned by the server.
                    // Any other status leaves the screen unchanged.
                    if (createResult.getStatus_code() == 4514) {
                        WebPageFragment fragment = new WebPageFragment();
                        fragment.setTitle2(getString(AppResources.StringRes.shop));
                        fragment.setLoadMode(2);
                        fragment.setUrl(createResult.getResult().getUrl());
                        fragment.setForceLoad(false);
                        navigator.pushChildFragment(fragment);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the promotion items shown in the list.
     */
    private class WhatsOnListTask extends ApiTask {
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loading.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity
                        (), PromotionsFragment.this)) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    // The result is stored even when the status or size check below fails. In that
                    // case no adapter is set, so there are no rows to tap.
                    whatsOnResult = gson.fromJson(response.body, WhatsOnResult.class);
                    // Status 12001 together with a non-empty result is the only case that fills
                    // the list.
                    if (whatsOnResult.getStatus_code()==12001 && whatsOnResult.getResult().size() > 0) {
                        WhatsOnImageAdapter adapter = new WhatsOnImageAdapter(getActivity(), whatsOnResult.getResult());
                        listView.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
