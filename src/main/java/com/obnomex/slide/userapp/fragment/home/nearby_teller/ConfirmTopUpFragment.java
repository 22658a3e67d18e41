/*
 * Shows the fees and totals of one outstanding top-up request and submits it after a
 * slide-to-confirm gesture and a PIN prompt. The request and navigator come in through setRequest
 * and setNavigator, so both must be set before the view is created and before the post returns.
 * Amounts are prefixed with the currency symbol that SessionHelper maps from the request's
 * currency. The pane listener asks for the PIN through requestPasswordVerification, stores it, and
 * then calls submitTopUp. PostRequestTask posts the request's service_recommend_id together with
 * accept params built from the PIN, and parses the reply as a Receipt. Status 13098 replaces this
 * screen with a ReceiptFragment, and any other status shows the server's message.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.nearbyteller.OutstandingRequestList;
import com.obnomex.slide.userapp.model.nearbyteller.Receipt;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ConfirmTopUpFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment navigator;
    private Toolbar toolbar;
    private OutstandingRequestList.Request request;
    private TextView titleView, customerIdView, amountView, paymentModeView, serviceFeeView, commissionView, totalChargeView,
            totalAmountView;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private LoadingCompound loading;
    private int layoutId = AppResources.Layout.nearby_teller_confirm_top_up_fragment;
    /**
     * Written by the PIN callback just before submitTopUp runs, and read there by
     * AppUtils.buildAcceptParams.
     */
    private String transactionPin;
    private final int requestCode = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot is false), because the fragment host adds
        // it; rootView is kept for the findViewById calls in initViews.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Order matters here. initViews binds every view that showRequestDetails writes
     * into and that setupSlidingPane uses.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Find Agent");
        initViews();
        showRequestDetails();
        setupSlidingPane();
    }

    /**
     * Each amount is written as symbol, space, value, so a symbol "$" and a request amount of 50
     * display as "$ 50". A null request leaves every view with its layout text.
     */
    private void showRequestDetails() {
        if (request != null) {
            SessionHelper sh = SessionHelper.getInstance(getActivity());
            String userCurrency = sh.getCurrencySymbol(request.getRequest_country_currency());
            serviceFeeView.setText(userCurrency + " " + request.getPlatform());
            commissionView.setText(userCurrency + " " + request.getTeller_fee());
            customerIdView.setText(request.getAccountID());
            amountView.setText(userCurrency + " " + request.getRequest_amout());
            totalChargeView.setText(userCurrency + " " + request.getFee());
            totalAmountView.setText(userCurrency + " " + request.getTotal_pay());
        }
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setRequest(OutstandingRequestList.Request mRequest) {
        request = mRequest;
    }

    private void initViews() {
        //toolbar
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        customerIdView = (TextView) rootView.findViewById(AppResources.Id.tv_customer_id);
        amountView = (TextView) rootView.findViewById(AppResources.Id.tv_amount);
        paymentModeView = (TextView) rootView.findViewById(AppResources.Id.tv_paymrnt_mode);
        totalChargeView = (TextView) rootView.findViewById(AppResources.Id.tv_total_charge);
        totalAmountView = (TextView) rootView.findViewById(AppResources.Id.tv_total_amount);
        serviceFeeView = (TextView) rootView.findViewById(AppResources.Id.tv_service_fee);
        commissionView = (TextView) rootView.findViewById(AppResources.Id.tv_teller_commission);
        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(AppResources.Id.splSlide);
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    }

    private void setupSlidingPane() {
        // Only the one-argument a callback acts; the other two callbacks are left empty.
        AppUtils.setupSlideToConfirm(getActivity(), rootView, slidingPane, titleView, new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {
            }

            @Override
            public void a(View panel) {
                slidingPane.c();
                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String pin) {
                        // The PIN must be stored before submitTopUp, since the accept params are
                        // built from transactionPin.
                        transactionPin = pin;
                        submitTopUp();
                        slidingPane.c();
                    }

                    @Override
                    public void onOpen() {
                        slidingPane.c();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCloseWith(String pin) {

                    }
                });
            }

            @Override
            public void b(View panel) {

            }
        });
    }

    /**
     * Reads request without a null check, so setRequest must have been called before the user can
     * confirm. ApiTask receives a timeout value of 120.
     */
    public void submitTopUp() {
        PostRequestTask task = new PostRequestTask();
        task.setUrl(getApiManager().getTopUpUrl(), getBaseActivity());
        task.setMethod("post");
        task.setContext(getActivity());

        AppUtils.log(getActivity(), "service_recommend_id: " + request.getService_recommend_id());

        task.addParam("service_recommend_id", request.getService_recommend_id());
        task.setParams(AppUtils.buildAcceptParams((Context) getActivity(), transactionPin));
        task.setTimeout(120);
        task.execute();
    }

    /**
     * The loading indicator is shown before the post and hidden first thing afterwards, so it
     * clears even when the response is null or unparsable.
     */
    public class PostRequestTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loading.hideLoading();
            if (response != null) {
                AppUtils.log(getActivity(), "PostCompleteRequest\uff1a " + response.body);
                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty body, and the early return then ends handling
                // silently.
                Receipt receipt = gson.fromJson(response.body, Receipt.class);
                if (receipt == null) {
                    return;
                }

                // Only this status code leads on to the receipt; every other code leaves the user
                // on this screen with the server's message.
                if (receipt.getStatus_code() == 13098) {
                    ReceiptFragment nextFragment = new ReceiptFragment();
                    nextFragment.setCallback(navigator);
                    nextFragment.setReceipt(receipt);
                    // This screen is dismissed through the activity's back handling, and only then
                    // is the receipt pushed onto the navigator, which must therefore be set.
                    getBaseActivity().onBackPressed();
                    navigator.pushChildFragment(nextFragment);
                } else {
                    AppUtils.showToast(getActivity(),receipt.getMessage() );
                }
            }
        }
    }
}
