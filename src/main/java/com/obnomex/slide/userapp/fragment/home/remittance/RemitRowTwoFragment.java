/*
 * Converts an amount between two currencies using a remittance service's display rate and limits,
 * and updates the rate and limits when the user picks a country. When the view is created, it
 * binds views, starts the remittance-service request and then the country-list request, and
 * recomputes the conversion after each edit of the source amount. z() waits for the root view,
 * reloads the stored country currencies, user login and country list on a background thread, and
 * then repeats both requests. The network callbacks, the country listeners and updateConversion
 * share fields such as remittanceService, exchangeRate and the two limits. Because requests can
 * finish in any order, a conversion may run before some of these fields are set.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.remittance_service.RemittanceService;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class RemitRowTwoFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener{

    /**
     * Set in a(LayoutInflater, ...); loadWhenViewReady polls until it is non-null, and bindViews
     * and both callbacks use it.
     */
    private View rootView;
    private LoadingCompound loadingView;
    private LinearLayout dummyFocusView;
    private Spinner spinnerFrom, spinnerTo;
    private AutoCompleteAmountCurrencyTextView amountFrom, amountTo;

    private String currencyCode;
    private Country selectedFromCountry, selectedToCountry;
    private CountryList countryList;
    private CountryCurrency countryCurrency;
    private RemittanceService remittanceService;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult;
    private NewUserLogin newUserLogin;
    private TextView tvExchanged, tvCode, tvCode2;
    private EditText phone, phone2;

    /**
     * These bound the converted (receiving) amount, not the typed one; they are filled from a
     * remittance-service result.
     */
    private double minLimit, maxLimit;
    /**
     * Only updateLimits sets this; while it is 0, the conversion clears the target field instead
     * of dividing by it.
     */
    private double exchangeRate;
    /**
     * Holds the picked country's code; updateLimits uppercases it and compares it with the part
     * before "-" of each service's from-currency code.
     */
    private String selectedCountryCode;
    /**
     * True only while updateConversion writes amountFrom, so the TextWatcher call that this write
     * triggers returns at once instead of recursing.
     */
    private boolean updatingAmount;

    public void bindViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);

        spinnerFrom = (Spinner) rootView.findViewById(AppResources.Id.spinner);
        spinnerTo = (Spinner) rootView.findViewById(AppResources.Id.spinner2);

        amountFrom = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(AppResources.Id.actAmountFrom);
        amountTo = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(AppResources.Id.actAmountTo);

        tvExchanged = (TextView) rootView.findViewById(AppResources.Id.tvExchanged);
        tvCode = (TextView) rootView.findViewById(AppResources.Id.tvCode);
        tvCode2 = (TextView) rootView.findViewById(AppResources.Id.tvCode2);
        phone = (EditText) rootView.findViewById(AppResources.Id.phone);
        phone2 = (EditText) rootView.findViewById(AppResources.Id.phone2);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.remitrowtwofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        bindViews();

        // Both requests are asynchronous, so their results may arrive in either order.
        loadData(2);
        loadData(1);

        // getSelectedItem returns null when a spinner has nothing selected, so these may be null
        // here.
        selectedFromCountry  = (Country) spinnerFrom.getSelectedItem();
        selectedToCountry  =  (Country) spinnerTo.getSelectedItem();

        // Every edit calls back here, including edits made by updateConversion itself; the
        // updatingAmount flag stops those.
        amountFrom.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { updateConversion(); }
        });
    }

    @Override
    public void z() {
        super.z();
        loadWhenViewReady();
    }

    // Retries every 250 ms until the view has been created.
    public void loadWhenViewReady() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        if (rootView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        loadSessionData();
                    }
                    else {
                        loadWhenViewReady();
                    }
                }
            }, 250);
        } else {
            loadSessionData();
        }
    }

    // Loads the cached session data, then requests the remittance services and country list again.
    public void loadSessionData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; updateConversion later reads countryCurrency and
                // newUserLogin.
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                newUserLogin = SessionHelper.getInstance(o()).getUserLogin();
                countryList = SessionHelper.getInstance(o()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                // onPostExecute runs on the main thread, so both requests start only after these
                // fields are filled.
                loadData(2);
                loadData(1);
            }

        }.execute();
    }

    /**
     * Type 1 requests the country list and type 2 the remittance services; any other value does
     * nothing.
     */
    public void loadData(int type) {
        switch (type) {
            case 1:
                CountryListCallback countryListCallback = new CountryListCallback();
                countryListCallback.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
                countryListCallback.setMethod("get");
                countryListCallback.setContext(o());
                // Only the country list request enables caching, under the key "getCountryList";
                // the remittance-service request sets no cache.
                countryListCallback.setCache(o(), true, "getCountryList", 604800);
                // Asks for page 1 with a limit of 100, so at most the first 100 countries are
                // requested.
                countryListCallback.addParam("page", 1);
                countryListCallback.addParam("limit", 100);
                countryListCallback.setHeaders(AppUtils.getHeaders(o()));
                countryListCallback.start();
                break;

            case 2:
                RemittanceServiceCallback remittanceServiceCallback = new RemittanceServiceCallback();
                remittanceServiceCallback.setUrl(ApiClient.getInstance(o()).getRemittanceServiceUrl(), getBaseActivity());
                remittanceServiceCallback.setMethod("get");
                remittanceServiceCallback.setContext(o());
                remittanceServiceCallback.setHeaders(AppUtils.getHeaders(o()));
                remittanceServiceCallback.start();
                break;

        }
    }

    @Override
    public void onCountrySelected(Country country) {
        // The dial-code assignments are overwritten, so selectedCountryCode ends as the country
        // code. If getDialCode is null or empty, substring(1) throws first, and both the update
        // and updateLimits are skipped. Any exception from updateLimits, for example while
        // remittanceService is still null, is also dropped.
        try {
            selectedCountryCode = country.getDialCode();
            selectedCountryCode = selectedCountryCode.substring(1);
            selectedCountryCode = country.getCountryCode();
            updateLimits();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCountryChanged(Country country) {
        // Handles the code the same way as onCountrySelected, but does not recompute the limits or
        // the rate.
        try {
            selectedCountryCode = country.getDialCode();
            selectedCountryCode = selectedCountryCode.substring(1);
            selectedCountryCode = country.getCountryCode();
        } catch (Exception e) {
        }
    }

    /**
     * Lowercases each country code from the list; if the list or any code is null, the catch
     * passes a null list instead.
     */
    public void showCountryList(CountryList countryList, View target_view, CountrySelectedListener countrySelectedListener, CountryChangedListener countryChangedListener, int id) {
        try {
            ArrayList<String> arrayList = new ArrayList<String>();

            for(com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                arrayList.add(result.getCode().toLowerCase());
            }

            a(o(), arrayList, null, AppConfig.COUNTRY_SPINNER_TYPE);

        } catch (Exception e) {
            a(o(), null, null, AppConfig.COUNTRY_SPINNER_TYPE);
        }
    }

    private void updateLimits(){
        // Takes the first service whose from-currency code begins with the selected code: selected
        // "ab" matches "AB-CUR", which gives the limits and rate, and tvCode shows "CUR". Each
        // mismatch before that blanks both labels, so a later match restores tvCode but leaves
        // tvCode2 blank. With no match, both labels stay blank and the earlier limits and rate are
        // kept.
        for (int i = 0; i < remittanceService.getResult().size(); i++) {
            com.obnomex.slide.userapp.model.remittance_service.Result result = remittanceService.getResult().get(i);

            if (selectedCountryCode.toUpperCase().contentEquals(result.getFromCountryCurrencyCode().split("-")[0])){
                minLimit = Double.parseDouble(result.getMinLimit());
                maxLimit = Double.parseDouble(result.getMaxLimit());
                // Appending "" turns the rate into a string before parsing, whatever type
                // getDisplayRate returns.
                exchangeRate = Double.parseDouble(result.getDisplayRate()+"");
                tvCode.setText(result.getFromCountryCurrencyCode().split("-")[1]);
                break;
            }else {
                tvCode.setText("");
                tvCode2.setText("");
            }
        }
    }

    // Converts the entered amount with the current rate and clamps the result to the service limits.
    private void updateConversion(){
        if (updatingAmount) {
            return;
        }
        // Fetched before the try so the catch can show the same message.
        String nullCountryDefault = AppUtils.getErrorMessage(o(), null);
        try {
            // Finds the currency entry whose country code matches the country of the user's host
            // address, ignoring case; a null countryCurrency or login throws into the catch.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                if (result.getCountryCode().compareToIgnoreCase(newUserLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                    currencyCode = result.getCode();
                    countryCurrencyResult = result;
                    break;
                }
            }

            if (!CommonHelper.isNullOrBlank(newUserLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                    if (exchangeRate != 0) {
                        // Example with minLimit 10000 and maxLimit 1000000: amountFrom "100" at
                        // rate 15000 gives 1500000.0. The target is then capped at "1000000.0",
                        // and amountFrom becomes 1000000 / 15000, "66.66666666666667". An empty or
                        // non-numeric amountFrom makes parseDouble throw, so the error view is
                        // shown.
                        amountTo.setText(String.valueOf(Double.parseDouble(amountFrom.getText().toString()) * exchangeRate));

                        // Both checks are inclusive, so a result equal to a limit is rewritten
                        // with the same value and amountFrom is recalculated from it.
                        if (Double.parseDouble(amountTo.getText().toString()) <= minLimit){
                            amountTo.setText(String.valueOf(minLimit));
                            // The flag is raised around this write because setText on amountFrom
                            // fires the TextWatcher.
                            updatingAmount = true;
                            amountFrom.setText(String.valueOf(minLimit / exchangeRate));
                            updatingAmount = false;

                        }else if (Double.parseDouble(amountTo.getText().toString()) >= maxLimit){
                            amountTo.setText(String.valueOf(maxLimit));
                            updatingAmount = true;
                            amountFrom.setText(String.valueOf(maxLimit / exchangeRate));
                            updatingAmount = false;

                        }

                    } else {
                        // No matched service has supplied a rate yet, so there is nothing to
                        // convert with.
                        amountTo.setText("");
                    }
            } else {
                loadingView.showError("", nullCountryDefault);
            }

        } catch (Exception e) {
            loadingView.showError("", nullCountryDefault);
        }
    }

    private class RemittanceServiceCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(final ApiResponse response) {
            if (AppUtils.isResponseValid(response, o(), RemitRowTwoFragment.this)) {
                AppUtils.logResponse(o(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    remittanceService = gson.fromJson(response.body, RemittanceService.class);

                    // Any status code other than 4201 is handled like a parse failure and goes to
                    // the catch.
                    if (remittanceService.getStatusCode() != 4201) {
                        throw new Exception(p().getString(AppResources.StringRes.show_error));
                    }

                    // Saves the parsed services to the session in a background task while the UI
                    // is updated here.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(o()).saveRemittanceService(remittanceService);
                            return null;
                        }
                    });

                    // Each result overwrites the labels, codes and limits, so after the loop they
                    // show the last result, and updateConversion runs once per result.
                    // exchangeRate is not set here, only in updateLimits.
                    for (int i = 0; i < remittanceService.getResult().size(); i++) {
                        com.obnomex.slide.userapp.model.remittance_service.Result result = remittanceService.getResult().get(i);
                        // For example, from "AB-CUR", to "CD-XYZ" and rate 2.5 give "1.00 CUR :
                        // 2.5 XYZ"; a code without "-" throws and lands in the catch.
                        tvExchanged.setText("1.00 " +result.getFromCountryCurrencyCode().split("-")[1] +  " : " + result.getDisplayRate() + " " +result.getToCountryCurrencyCode().split("-")[1]);
                        phone.setText(result.getFromCountryCurrencyCode().split("-")[1]);
                        phone2.setText(result.getToCountryCurrencyCode().split("-")[1]);
                        minLimit = Double.parseDouble(result.getMinLimit());
                        maxLimit = Double.parseDouble(result.getMaxLimit());
                        tvCode.setText(result.getFromCountryCurrencyCode().split("-")[1]);
                        tvCode2.setText(result.getToCountryCurrencyCode().split("-")[1]);
                        updateConversion();
                    }

                    loadingView.hideLoading(true);

                } catch (Exception e) {
                    // On any failure, falls back to showCountryPicker with the last known country
                    // list and id 2.
                    showCountryPicker(countryList, rootView, RemitRowTwoFragment.this, RemitRowTwoFragment.this, 2);
                }

            }
        }
    }

    private class CountryListCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(final ApiResponse response) {
            // Unlike the service callback, this hides loading before the response is checked, so
            // loading is hidden on every result.
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(response, o(), RemitRowTwoFragment.this)) {
                AppUtils.logResponse(o(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    countryList = gson.fromJson(response.body, CountryList.class);

                    // Success here is StatusCode.SUCCESS, not the 4201 that the service list
                    // requires.
                    if (countryList.getStatusCode() != StatusCode.SUCCESS.intValue()) {
                        throw new Exception(p().getString(AppResources.StringRes.show_error));
                    }

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(o()).saveCountryList(countryList);
                            return null;
                        }
                    });

                    showCountryList(countryList, rootView, RemitRowTwoFragment.this, RemitRowTwoFragment.this, 1);

                } catch (Exception e) {
                    showCountryPicker(countryList, rootView, RemitRowTwoFragment.this, RemitRowTwoFragment.this, 1);
                }
            }
        }
    }

}
