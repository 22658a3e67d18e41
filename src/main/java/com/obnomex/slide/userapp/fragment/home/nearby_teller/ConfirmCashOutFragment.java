/*
 * Confirmation screen for one outstanding cash-out request, shown through homeNavigator. It shows
 * the customer id, the requested amount, the fee and the amount minus the fee, with the currency
 * symbol from SessionHelper. Sliding the pane asks for password verification; the returned
 * passcode is stored in requestId and submitCashOut posts the request with it. On status 13098 the
 * screen is closed and a ReceiptFragment with the parsed receipt is pushed in its place.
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
import com.sqisland.android.sliding_pane_layout.a_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * setRequest and setHomeNavigator must be called before the view is created: the details, the
 * posted request and the receipt navigation all read these fields.
 */
public class ConfirmCashOutFragment extends AuthFragment {

    private View rootView;
    private int layoutId;
    private LoadingCompound loadingView;
    private TextView titleLabel, customerIdText, amountText, paymentModeText, totalAmountText, totalChargeText;

    private a_2 slidingPane;

    private Toolbar toolbar;

    private OutstandingRequestList.Request request;

    private HomeTabFragment homeNavigator;

    /**
     * Empty until password verification returns data; submitCashOut builds its accept parameters
     * from it.
     */
    private String requestId;
    /**
     * Passed to closeWithResult once the cash-out is served.
     */
    private final int requestCode = 10;

    public ConfirmCashOutFragment() {
        layoutId = AppResources.Layout.nearby_teller_confirm_cash_out_fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return rootView = inflater.inflate(layoutId, root, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: Find Agent");

        // Views are bound first because the details and the sliding pane setup write into them.
        initViews();
        showRequestDetails();
        setupSlidingPane();
    }

    private void showRequestDetails() {
        if (null != request) {
            // Despite its name, this variable holds the currency symbol used as a prefix for the
            // three amounts.
            String currencyCode = SessionHelper.getInstance(o()).getCurrencySymbol(request.getRequest_country_currency());
            customerIdText.setText(request.getAccountID());
            amountText.setText(currencyCode + " " + request.getRequest_amout());
            totalChargeText.setText(currencyCode + " " + request.getFee());
            // The total is the amount minus the fee, computed as doubles: amount "100" and fee
            // "2.5" show "97.5" after the symbol.
            totalAmountText.setText(currencyCode + " " + String.valueOf((Double.valueOf(request.getRequest_amout()) - Double.valueOf(request.getFee()))));
        }
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setRequest(OutstandingRequestList.Request request) {
        this.request = request;
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        customerIdText = (TextView) rootView.findViewById(AppResources.Id.tv_customer_id);
        amountText = (TextView) rootView.findViewById(AppResources.Id.tv_amount);
        paymentModeText = (TextView) rootView.findViewById(AppResources.Id.tv_paymrnt_mode);
        totalChargeText = (TextView) rootView.findViewById(AppResources.Id.tv_total_charge);
        totalAmountText = (TextView) rootView.findViewById(AppResources.Id.tv_total_amount);
        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(AppResources.Id.splSlide);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    }

    /**
     * When the pane opens, authorization is requested. Returned data sends the cash-out, and the
     * other outcomes leave the screen open.
     */
    private void setupSlidingPane() {
        // titleLabel is passed as it stands; initViews binds no view to it.
        AppUtils.setupSlideToConfirm(o(),
                rootView,
                slidingPane,
                titleLabel,
                new a_2.e() {
                    @Override
                    public void a(View panel, float slideOffset) {

                    }

                    @Override
                    public void a(View panel) {
                        slidingPane.c();
                        requestPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String data) {
                                // The returned data is the passcode the cash-out is sent with.
                                requestId = data;
                                // requestId is assigned just before this call because
                                // submitCashOut reads it while building the request.
                                submitCashOut();
                                slidingPane.c();
                            }

                            @Override
                            public void onOpen() {

                                slidingPane.c();
                            }

                            @Override
                            public void onCloseWith(String data) {

                            }

                            @Override
                            public void onClose() {

                            }
                        });
                    }

                    @Override
                    public void b(View panel) {

                    }
                });
    }

    /**
     * Goes back by pressing back on the base activity; the result code is not passed on.
     */
    public void closeWithResult(int resultCode) {
        getBaseActivity().onBackPressed();
    }

    /**
     * Sends the cash-out for this request with the passcode in requestId, as the top-up
     * confirmation sends its top-up.
     */
    public void submitCashOut() {
        PostRequestTask task = new PostRequestTask();
        // The cash-out is posted to the top-up URL, identified by the request's
        // service_recommend_id.
        task.setUrl(getApiManager().getTopUpUrl(), getBaseActivity());
        task.setMethod("post");
        task.setContext(o());
        task.addParam("service_recommend_id", request.getService_recommend_id());
        // The accept parameters are built from the context and the passcode stored in requestId.
        task.setParams(AppUtils.buildAcceptParams((Context) o(), requestId));
        task.setTimeout(120);
        task.execute();
    }

    /**
     * Status 13098 closes this screen and opens the receipt; any other status shows the server's
     * message and stays on this screen.
     */
    public class PostRequestTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            if (response != null) {
                Gson gson = new GsonBuilder().create();
                Receipt receipt = gson.fromJson(response.body, Receipt.class);
                // An empty or unparsable body leaves the screen as is, with the loading view
                // already hidden.
                if (receipt == null) {
                    return;
                }

                if (receipt.getStatus_code() == 13098) {
                    ReceiptFragment nextFragment = new ReceiptFragment();
                    nextFragment.setCallback(homeNavigator);
                    nextFragment.setReceipt(receipt);
                    // The screen is closed before the receipt is pushed, so going back from the
                    // receipt skips this confirmation.
                    closeWithResult(requestCode);
                    homeNavigator.pushChildFragment(nextFragment);
                } else {
                    AppUtils.showToast(o(), receipt.getMessage());
                }
            }
        }
    }
}
