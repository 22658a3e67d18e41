/*
 * Shows the signed-in user's past bill payments as a list and lets the user pay a chosen one
 * again. When the view is created, the country currency table and then the user login are read
 * from the session in two chained background tasks, and the bill history is requested only after
 * both are loaded. Tapping a row stores its position and fetches the biller configuration for the
 * user's country. The product matching the row's product id is then picked, the bill is checked,
 * and a payment screen is pushed with the checked bill, biller and product. The loaded list,
 * selected position, selected biller and selected product live in fields that carry state from one
 * step to the next.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.BeanContact;
import com.obnomex.slide.userapp.model.BillerData;
import com.obnomex.slide.userapp.model.QuickBills;
import com.obnomex.slide.userapp.model.billerconfig.Biller;
import com.obnomex.slide.userapp.model.billerconfig.BillerConfig;
import com.obnomex.slide.userapp.model.billerconfig.Product;
import com.obnomex.slide.userapp.model.billhistory.BillHistory;
import com.obnomex.slide.userapp.model.billhistory.Result;
import com.obnomex.slide.userapp.model.checkbill.CheckBill;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class QuickBillDetailsFragment extends AuthFragment {

    /**
     * Selectors for sendRequest; the values only need to differ from one another.
     */
    public final int REQUEST_USER_PROFILE = 101;
    public final int REQUEST_CHECK_BILL = 102;
    public final int REQUEST_COUNTRY = 103;
    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;
    private ListView listView;
    private AppCompatButton nextButton;
    private HomeTabFragment navigator;
    private NewUserLogin userLogin;
    private ArrayList<QuickBills> quickBills;
    private CountryCurrency countryCurrency;
    private Biller selectedBiller;
    private Product selectedProduct;
    /**
     * Index into quickBills of the tapped row, read later by both the biller lookup and the
     * check-bill request.
     */
    private int selectedPosition;
    /**
     * Scratch value used while pricing each history row, reset to null for every row.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCountryCurrency;

    /**
     * Must run after onCreateView has set rootView, since every lookup goes through it; the
     * toolbar in this layout is hidden.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        dataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        nextButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnNext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(AppResources.Layout.quickbilldetailsfragment_layout, parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Quick Bills");
        // The next button opens the payment screen without any biller data, unlike the path
        // through a tapped row.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillPaymentFragment frag = new BillPaymentFragment();
                frag.setNavigator(navigator);
                navigator.pushChildFragment(frag);
            }
        });
        // Country currency must be loaded before the history arrives because every row's amount is
        // priced against it, and the user login supplies the profile id the request needs; nesting
        // the second task in the first one's onPostExecute keeps that order.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The result type goes unused: this task returns null and only fills userLogin as
                // a side effect.
                AppUtils.executeTask(new AsyncTask<String, Void, ArrayList<BeanContact>>() {
                    @Override
                    protected ArrayList<BeanContact> doInBackground(String... params) {
                        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<BeanContact> wrapper) {
                        super.onPostExecute(wrapper);

                        sendRequest(REQUEST_USER_PROFILE);
                    }
                });
            }
        });
    }

    /**
     * Builds and starts one of three API calls chosen by the selector, and any other value does
     * nothing. Every branch reads userLogin, so it must already be loaded. The check-bill branch
     * also needs quickBills and selectedPosition, which are set before the biller lookup triggers
     * it.
     */
    public void sendRequest(int request) {
        if (request == REQUEST_USER_PROFILE) {
            BillHistoryHandler handler = new BillHistoryHandler();
            handler.setUrl(getApiManager().getBillHistoryUrl(), getBaseActivity());
            handler.setContext(getActivity());
            handler.setMethod("get");
            // The profile id goes as a query parameter of a GET here, while the check-bill branch
            // sends it as a POST field.
            handler.addParam("user_profile_id", userLogin.getResult().getUser().getId());

            handler.setHeaders(AppUtils.getHeaders(getActivity()));
            handler.execute();
        }
        else if(request == REQUEST_CHECK_BILL){
            CheckBillHandler handler = new CheckBillHandler();
            handler.setUrl(getApiManager().getCheckBillUrl(), getBaseActivity());
            handler.setMethod("post");
            handler.setHeaders(AppUtils.getHeaders(getActivity()));
            handler.addPostParam("customer_id", quickBills.get(selectedPosition).getHistory().getCustomerId());
            handler.addPostParam("product_id", quickBills.get(selectedPosition).getHistory().getProductId());
            handler.addPostParam("user_profile_id", userLogin.getResult().getUser().getId());
            handler.execute();
        }
        else if (request == REQUEST_COUNTRY) {
            BillerConfigHandler handler = new BillerConfigHandler();
            handler.setUrl(getApiManager().getBillerConfigUrl(), getBaseActivity());
            handler.setMethod("get");
            handler.setHeaders(AppUtils.getHeaders(getActivity()));
            // The biller configuration is fetched for the country taken from the user's host
            // address.
            handler.addParam("country_code", userLogin.getResult().getUser().getHostAddress().getCountry().toString());
            handler.execute();
        }
    }

    /**
     * Handles the bill history reply: it shows the loader while running, then fills the list or
     * falls back to the no-data layout.
     */
    private class BillHistoryHandler extends ApiTask {

        @Override
        protected void onPreExecute() {

            loadingView.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {

            loadingView.hideLoading(true);

            // Only a response that AppUtils accepts is parsed; otherwise nothing on screen changes
            // here beyond hiding the loader.
            if (AppUtils.isResponseValid(response, getActivity(), QuickBillDetailsFragment.this)) {
                try {
                    String msg = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    BillHistory history = gson.fromJson(response.body, BillHistory.class);
                    // 6042 is the only status treated as success; any other status throws, and the
                    // catch shows the no-data layout.
                    if (history.getStatusCode() == 6042) {
                        noDataLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        // A fresh list is built each time, so a repeated request replaces the rows
                        // rather than appending to them.
                        quickBills = new ArrayList<>();
                        for (Result result : history.getResult())
                        {
                            QuickBills quickBill = new QuickBills();
                            // When the update time is missing, the current time is shown instead.
                            // Times are rewritten from 24-hour to 12-hour form with the day and
                            // month name in front, so a time of 14:05:00 shows as 2:05 PM.
                            if (!AppUtils.isEmpty(result.getUpdatedAt())) {
                                quickBill.setDate(CommonHelper.reformatDateTime(result.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"));
                            }
                            else {
                                quickBill.setDate(CommonHelper.reformatDateTime(AppUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"));
                            }
                            quickBill.setTranxid(result.getTransactionID());
                            quickBill.setRefno(result.getCustomerId());

                            // The raw history row is kept so that a tapped row can later supply
                            // its customer and product ids.
                            quickBill.setHistory(result);

                            // Reset for each row so that a currency found for an earlier row is
                            // never reused; the first code that matches, ignoring case, wins.
                            selectedCountryCurrency = null;
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result countryResult : countryCurrency.getResult()) {
                                if (result.getCountryCurrencyCode().compareToIgnoreCase(countryResult.getCode()) == 0) {
                                    selectedCountryCurrency = countryResult;
                                    break;
                                }
                            }

                            // Without a matching currency the amount is left unset. A payment
                            // amount that is not a number makes parseDouble throw, and the whole
                            // list then gives way to the no-data layout.
                            if (selectedCountryCurrency != null) {
                                quickBill.setAmount(AppUtils.formatCurrency(selectedCountryCurrency.getLanguageCode(),
                                        selectedCountryCurrency.getCountryCode(),
                                        selectedCountryCurrency.getCurrencyCode(),
                                        Double.parseDouble(result.getPaymentAmount())));
                            }
                            quickBills.add(quickBill);
                        }

                        // The adapter gets this same list, so the position of a click indexes
                        // straight into quickBills.
                        QuickBillAdapter adapter = new QuickBillAdapter(getActivity(), quickBills);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                selectedPosition = position;
                                sendRequest(REQUEST_COUNTRY);
                            }
                        });
                    }
                    else
                    {
                        if (!CommonHelper.isNullOrBlank(history.getMessage().toString())) {
                            msg = history.getMessage().toString();
                        }
                        throw new Exception(getContext().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, including a null result list, hides the list
                    // and shows the no-data layout.
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Finds the biller and product for the tapped row in the biller configuration and, on a match,
     * starts the bill check.
     */
    private class BillerConfigHandler extends ApiTask {

        @Override
        protected void onPreExecute() {

            loadingView.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {

            loadingView.hideLoading(true);

            if (AppUtils.isResponseValid(response, getActivity(), QuickBillDetailsFragment.this)) {
                String msg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    BillerConfig config = gson.fromJson(response.body, BillerConfig.class);
                    // 6030 is the only success status. The configuration is walked result by
                    // biller by product, and the first product whose id equals the row's product
                    // id, ignoring case, is chosen.
                    if (config.getStatusCode() == 6030) {
                        for (com.obnomex.slide.userapp.model.billerconfig.Result result : config.getResult()) {
                            try {
                                for (Biller biller : result.getBiller()) {
                                    try {
                                        for (Product product : biller.getProduct())
                                        {
                                            try {
                                                if (product.getId().compareToIgnoreCase(quickBills.get(selectedPosition).getHistory().getProductId()) == 0) {
                                                    selectedBiller = biller;
                                                    selectedProduct = product;
                                                    // Returning here ends the search at the first match,
                                                    // so later duplicates are ignored, and it also skips
                                                    // the error message below.
                                                    sendRequest(REQUEST_CHECK_BILL);
                                                    return;
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // A product whose id cannot be compared is logged,
                                                // and the search moves on to the next one.
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // a biller whose products cannot be read is skipped
                                    }
                                }
                            } catch (Exception e) {
                                // a result whose billers cannot be read is skipped
                            }
                        }
                        // no matching product: nothing is shown
                        return;
                    }
                    else
                    {
                        if (!CommonHelper.isNullOrBlank(config.getMessage().toString()))
                        {
                            msg = config.getMessage().toString();
                        }
                        // The server message, when present, replaces the default one. The thrown
                        // exception only jumps to the catch, and msg is what gets shown.
                        throw new Exception(getContext().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // falls through to show the error message
                }
                // Reached only on a non-success status or a parse failure, since the success path
                // returns earlier.
                if (!CommonHelper.isNullOrBlank(msg))
                {
                    CommonHelper.showMessage(getActivity(), msg);
                }
            }
        }
    }
    /**
     * Handles the bill check reply and, on success, opens the payment screen with everything
     * gathered so far.
     */
    private class CheckBillHandler extends ApiTask {

        @Override
        protected void onPreExecute() {

            loadingView.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {

            loadingView.hideLoading(true);

            if (AppUtils.isResponseValid(response, getActivity(), QuickBillDetailsFragment.this)) {
                String msg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    CheckBill checkBill = gson.fromJson(response.body, CheckBill.class);
                    // 6035 is the only success status.
                    if (checkBill.getStatusCode() == 6035) {

                        // selectedBiller and selectedProduct were set by the biller lookup just
                        // before this request, so they belong to the tapped row.
                        BillerData billerData = new BillerData();
                        billerData.setCheckbill(checkBill);
                        billerData.setBiller(selectedBiller);
                        billerData.setProduct(selectedProduct);

                        BillPaymentFragment frag = new BillPaymentFragment();
                        frag.setNavigator(navigator);
                        frag.setBillerData(billerData);
                        navigator.pushChildFragment(frag);
                    }
                    else
                    {
                        if (!CommonHelper.isNullOrBlank(checkBill.getMessage().toString()))
                        {
                            msg = checkBill.getMessage().toString();
                        }
                        throw new Exception(getContext().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // Any failure, including a parse error, shows msg if it is not blank: the
                    // server message when one was given, otherwise the one from AppUtils.
                    if (!CommonHelper.isNullOrBlank(msg))
                    {
                        CommonHelper.showMessage(getActivity(), msg);
                    }
                }
            }
        }
    }

}
