/*
 * Shows one money-exchange order's details, fetched from the server by transaction id.
 * onViewCreated reads the currency and payment-mode lists from the session, binds the views, wires
 * the button and starts an OrderDetailRequest. That request's onResponse parses the JSON into
 * orderDetail and, when its status code equals 9092, calls showOrderDetail to fill the views.
 * Otherwise the loading view either shows an error whose retry runs loadOrderDetail again, or is
 * simply hidden. The caller sets transactionId, homeNavigator and optionally dialogHost and
 * showConfirm before the view is created, because the request and the click handler read them.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.moneyexchange.OrderDetail;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;

import java.util.Date;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class OrderDetailFragment extends AuthFragment {

    private int layoutId = AppResources.Layout.money_exchange_fragment_order;
    private View rootView;
    private Toolbar toolbar;
    private CountryCurrency countryCurrency;
    private OrderDetail orderDetail;
    /**
     * Filled by showOrderDetail from the session currency list by code match. If no code matches,
     * it keeps its earlier value, which is null on a fresh fragment.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result fromCurrency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result toCurrency;
    private LoadingCompound loadingView;
    private TextView nameText, txAmountText, changeAmountText, collectAmountText, collectionModeText, addressText, paymentModeText, feeText, totalPayableText, statusText, remarksText;

    private ImageView processingIcon, statusIcon;
    private AppCompatButton howButton;
    private PaymentModeList paymentModes;
    /**
     * Together with dialogHost, selects which fragment howButton opens.
     */
    private boolean showConfirm;
    private TextView headerText;
    /**
     * Sent as the transactionID request parameter, so it must be set before onViewCreated runs.
     */
    private String transactionId;
    private LinearLayout remarksLayout;
    private HomeTabFragment homeNavigator;
    /**
     * A non-null value selects the store-detail branch in the click handler and serves as the
     * fallback host when pushing fails.
     */
    private TransactionsTabFragment dialogHost;

    public void setShowConfirm(boolean showConfirm) {
        this.showConfirm = showConfirm;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setDialogHost(TransactionsTabFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view; rootView is kept
        // for the findViewById calls in initViews.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Session lists are read before the request starts because showOrderDetail matches
        // the order's currency and payment codes against them.
        countryCurrency = (SessionHelper.getInstance(getActivity())).getCountryCurrency();
        paymentModes = (SessionHelper.getInstance(getActivity())).getPaymentModeList();


        // Keep this order: initViews binds every view field, and both the click handler and
        // the response handler use those fields.
        initViews();
        setListeners();
        loadOrderDetail();
    }

    private void initViews() {
        /** Configure Toolbar*/
        this.toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(),this.toolbar, this.backClickListener, this, false);

        howButton = rootView.findViewById(AppResources.Id.btnHow);
        headerText = rootView.findViewById(AppResources.Id.tvHeader);
        nameText = rootView.findViewById(AppResources.Id.tvName);
        txAmountText = rootView.findViewById(AppResources.Id.tvTxAmount);
        changeAmountText = rootView.findViewById(AppResources.Id.tvChangeAmount);
        collectAmountText = rootView.findViewById(AppResources.Id.tvCollectAmount);
        addressText = rootView.findViewById(AppResources.Id.tvAddress);
        paymentModeText = rootView.findViewById(AppResources.Id.tvPaymentMode);
        feeText = rootView.findViewById(AppResources.Id.tvFee);
        totalPayableText = rootView.findViewById(AppResources.Id.tvTotalPayable);
        collectionModeText = rootView.findViewById(AppResources.Id.tvCollectionMode);
        statusText = rootView.findViewById(AppResources.Id.tvStatus);
        remarksText = rootView.findViewById(AppResources.Id.tvRemarks);

        processingIcon = rootView.findViewById(AppResources.Id.ivProcessing);
        statusIcon = rootView.findViewById(AppResources.Id.ivStatus);

        remarksLayout = rootView.findViewById(AppResources.Id.LLremarks);

        loadingView = rootView.findViewById(AppResources.Id.ld);
    }

    private void setListeners() {
        howButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showConfirm true and a non-null dialogHost, a StoreDetailFragment with its
                // select button hidden is opened. Every other combination opens a SuccessFragment
                // marked as coming from an order.
                if (showConfirm) {
                    if (dialogHost != null) {
                        StoreDetailFragment fragment = new StoreDetailFragment();
                        fragment.setNavigator(homeNavigator);
                        fragment.setHideSelectButton(true);

                        // Any exception from the push, including one from a null homeNavigator,
                        // falls back to adding the fragment on dialogHost instead.
                        try {
                            homeNavigator.pushChildFragment(fragment);
                        } catch (Exception e) {
                            dialogHost.addChildFragment(fragment);
                        }
                    } else {
                        SuccessFragment fragment = new SuccessFragment();
                        fragment.setNavigator(homeNavigator);
                        fragment.setFromOrder(true);
                        // This branch has no fallback, so homeNavigator must be non-null here.
                        homeNavigator.pushChildFragment(fragment);
                    }
                } else {
                    SuccessFragment fragment = new SuccessFragment();
                    fragment.setNavigator(homeNavigator);
                    fragment.setFromOrder(true);
                    homeNavigator.pushChildFragment(fragment);
                }
            }
        });
    }

    /**
     * Everything runs inside one try block, so the first exception stops filling the remaining
     * views and is only printed. Views already set keep their new text.
     */
    private void showOrderDetail() {
        try {
            OrderDetail.ResultBean.TransactionBean transactionBean = this.orderDetail.getResult().getTransaction();
            OrderDetail.ResultBean.RequestInfo channel = this.orderDetail.getResult().getChannelInfo().getRequest();

            // Matching ignores case and the last match wins. When both codes are equal,
            // fromCurrency and toCurrency end up as the same entry.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result country : this.countryCurrency.getResult()) {
                if (country.getCode().compareToIgnoreCase(transactionBean.getFrom_country_currency_code()) == 0) {
                    this.fromCurrency = country;
                }

                if (country.getCode().compareToIgnoreCase(transactionBean.getTo_country_currency_code()) == 0) {
                    this.toCurrency = country;
                }
            }

            // created_at is parsed with its stored pattern and reformatted to the display pattern.
            // convertToLocalTime then shifts that display string, using the same display pattern.
            org.joda.time.DateTime date = CommonHelper.parseDateTime(transactionBean.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
            String transactionDate = CommonHelper.formatDateTime(date, "dd MMM yyyy, h:mm a");
            transactionDate = AppUtils.convertToLocalTime(transactionDate, "dd MMM yyyy, h:mm a");

            this.headerText.setText(getString(AppResources.StringRes.transaction_id) + ":" + transactionBean.getTransactionID() + "\n" + transactionDate);

            // This checks the global AppConfig.transactionStatus, not this order's status. For
            // values 1, 8, 9, 10, 11 or 12, or for a store name without the "Example Exchange"
            // text, the store name is shown; otherwise the app name plus a fixed suffix is shown.
            if (AppConfig.transactionStatus == 1 || AppConfig.transactionStatus == 8 ||
                    AppConfig.transactionStatus == 10 || AppConfig.transactionStatus == 11 ||
                    AppConfig.transactionStatus == 12 || AppConfig.transactionStatus == 9 ||
                    !transactionBean.getCollection_store_name().contains("Example Exchange")) {
                this.nameText.setText(transactionBean.getCollection_store_name());
            } else {
                this.nameText.setText(getString(AppResources.StringRes.app_name) + " Remittance and Money Changer");
            }

            // Builds a line of the form "<from> 1 = <to> <rate>". A selling price that
            // Double.valueOf cannot parse throws, and the outer catch swallows it, leaving the
            // later views unset.
            txAmountText.setText(fromCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(fromCurrency, 1) + " = " + toCurrency.getCurrencyCode() + " " + AppUtils.formatRate(toCurrency, Double.valueOf(transactionBean.getSelling_price())));
            changeAmountText.setText(fromCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(fromCurrency, channel.getFrom_amount()));
            collectAmountText.setText(toCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(toCurrency, channel.getTo_amount()));

            // Only the code "SC1" (any case) maps to the localized self-collect label; any other
            // mode code is shown as it is.
            if (transactionBean.getConfirm_collection_mode().equalsIgnoreCase("SC1")) {
                collectionModeText.setText(getString(AppResources.StringRes.self_collect));
            } else {
                collectionModeText.setText(transactionBean.getConfirm_collection_mode());
            }

            addressText.setText(transactionBean.getCollection_addr());

            /** get paymentCode name **/
            if (transactionBean.getConfirm_payment_code().equalsIgnoreCase("EWA")) {
                paymentModeText.setText(getString(AppResources.StringRes.slide) + " Wallet");
            } else {
                paymentModeText.setText(AppUtils.getPaymentModeName(transactionBean.getConfirm_payment_code(), paymentModes));
            }

            totalPayableText.setText(fromCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(fromCurrency, transactionBean.getTotal_amount()));

            // Pending highlights the processing icon, success highlights the approved icon, and
            // the other states grey both. An unknown status is shown with its words capitalized.
            if (channel.getStatus().equalsIgnoreCase("pending")) {
                processingIcon.setImageResource(AppResources.DrawableRes.pending_pink);
                statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                statusText.setText(AppUtils.capitalizeWords(getString(AppResources.StringRes.slide_status_pending)));
            } else if (channel.getStatus().equalsIgnoreCase("rejected")) {
                processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                statusText.setText(AppUtils.capitalizeWords(getString(AppResources.StringRes.slide_status_rejected)));

            } else if (channel.getStatus().equalsIgnoreCase("cancelled")) {
                processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                statusText.setText(AppUtils.capitalizeWords(getString(AppResources.StringRes.cancelled)));
            } else if (channel.getStatus().equalsIgnoreCase("success")) {
                processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                statusIcon.setImageResource(AppResources.DrawableRes.approved_pink);
                statusText.setText(getString(AppResources.StringRes.success));
            } else {
                processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                statusText.setText(AppUtils.capitalizeWords(channel.getStatus()));
            }

            // The remarks row is only ever made visible here, never hidden, so without a remark it
            // keeps its layout default.
            if (transactionBean.getRemark() != null && !TextUtils.isEmpty(String.valueOf(transactionBean.getRemark()))) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(String.valueOf(transactionBean.getRemark()));
            }

            try {
                // The fee is the total minus the requested from amount. For example, a total of
                // 105.5 and a from amount of "100" give 5.5. That value is rounded through
                // formatAmount and parsed back before display, and a NumberFormatException from
                // either parse leaves feeText unchanged.
                double difference = transactionBean.getTotal_amount() - Double.valueOf(channel.getFrom_amount());
                difference = Double.valueOf(AppUtils.formatAmount(fromCurrency, difference));
                feeText.setText(fromCurrency.getCurrencyCode() + " " + AppUtils.formatDecimal(difference));
            } catch (NumberFormatException ex) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also called from the error-retry listener, so each retry sends a fresh GET request for the
     * same transactionId.
     */
    private void loadOrderDetail() {
        OrderDetailRequest request = new OrderDetailRequest();
        request.setContext(this.getActivity());
        request.setMethod("get");
        // The null provider is cast so the call picks the setUrl overload that takes an
        // OkHttpProvider.
        request.setUrl(this.getApiManager().getOrderDetailUrl(), (OkHttpProvider) null);
        request.addParam("transactionID", transactionId);
        request.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        request.execute();
    }

    /**
     * A non-static inner class, so its callbacks read and write the fragment's fields directly.
     */
    class OrderDetailRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The error message is taken before the validity check, so the catch block can still
            // show it after a later throw.
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                // When this returns false, nothing below runs and this method does not hide the
                // loading view.
                if (AppUtils.isResponseValid(response, getActivity(), OrderDetailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    orderDetail = gson.fromJson(response.body, OrderDetail.class);

                    // Any status code other than 9092 throws, which sends control to the catch
                    // block with the server's error message.
                    if (orderDetail.getStatus_code() != 9092) {
                        throw new Exception(errorMessage);
                    }
                    // The details are filled before the loading overlay is hidden.
                    showOrderDetail();
                    loadingView.hideLoading();
                }
            } catch (Exception ex) {
                // With no activity, the fragment is no longer attached, so the overlay is only
                // hidden and no retry is offered.
                if(getActivity() == null){
                    loadingView.hideLoading();
                } else if (!AppUtils.isNullOrBlank(errorMessage)) {
                    // The retry listener is attached before showError, so starting a reload from
                    // the error state calls loadOrderDetail again.
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            loadOrderDetail();
                        }
                    });
                    loadingView.showError("", errorMessage);
                } else {
                    // Without an error message, the overlay is hidden and no retry is offered.
                    loadingView.hideLoading();
                }
            }
        }
    }
}
