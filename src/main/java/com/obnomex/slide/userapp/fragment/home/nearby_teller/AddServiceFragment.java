/*
 * Form screen where a teller creates, edits or deletes one service offer, top_up or cash_out, in
 * one currency with a minimum fee and a percentage fee. Setup fires a request for the server's fee
 * settings, reads currencies and wallet balances from SessionHelper, binds the views and fills the
 * pickers, and prefills the form when a Service was passed in. Picking a service or currency
 * updates serviceType, currencyCode and currencyPrefix, which showDefaultFees matches against the
 * settings to show defaults and set selectedSetting. submitForm checks input against
 * selectedSetting and calls submitRequest, whose inner ApiTask classes post to the server and
 * report back.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.StringListAdapter;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.CurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.NearbyCurrencyAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.nearbyteller.Service;
import com.obnomex.slide.userapp.model.nearbyteller.ServiceSettingGet;
import com.obnomex.slide.userapp.service.UpdateLocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * setService and setHomeNavigator must be called before the view is created, because bindViews,
 * populateForm and handleSessionExpired read the fields they set.
 */
public class AddServiceFragment extends AuthFragment {

    private View rootView;
    private int layoutId;
    private LoadingCompound loadingView;
    private HomeTabFragment homeNavigator;
    
    private TextView cancelButton,
            deleteButton,
            noteView,
            minFeeLabel,
            recommendLabel;
    private ClearableAutoCompleteTextViewAsDropDown serviceChooser,
            currencyChooser;
    private EditText percentFeeInput,
            minFeeInput;
    private Button saveButton;
    private WebView noteWebView;

    private NearbyCurrencyAdapter currencyAdapter;
    private CurrencyAdapter cashOutCurrencyAdapter;
    private ArrayList<String> serviceNames;
    private ArrayList<String> serviceValues;
    /**
     * Holds "top_up" or "cash_out", taken from serviceValues; showDefaultFees compares it
     * case-insensitively with each setting's service name.
     */
    private String serviceType = "";
    private CountryCurrency countryCurrency;
    private SessionHelper appData;
    private String currencyDenomination;

    /**
     * Empty means no currency is picked yet; submitForm refuses to send in that state, and picking
     * another service clears it again.
     */
    private String currencyCode = "";
    /**
     * Currency symbol plus one space, kept at the start of the min fee field; submitForm cuts the
     * amount out by this length, so it must match what the field shows.
     */
    private String currencyPrefix = "$ ";
    /**
     * Currency code to denomination, filled once in loadSettings from the session's country
     * currency list.
     */
    private Map<String, String> denominations = new HashMap<String, String>();
    /**
     * Setting that matches the current service and currency, or null; submitForm applies the
     * server's minimum fee and percentage lower bounds only while it is non-null.
     */
    private ServiceSettingGet.ServiceSetting selectedSetting;
    /**
     * Stays null until FetchSettingsTask answers, and showDefaultFees does nothing before then.
     */
    private List<ServiceSettingGet.ServiceSetting> serviceSettings;

    /**
     * Decides whether the delete button shows and whether a registered teller's save becomes an
     * update or an add.
     */
    private boolean editMode;
    private Service service;

    /**
     * The five request codes are distinct and only select a branch in submitRequest; they are
     * never sent to the server.
     */
    public int requestAdd = 100;
    public int requestUpdate = 101;
    public int requestDelete = 102;
    public int requestAddWithLocation = 103;
    public int requestFetchSettings = 104;

    public AddServiceFragment() {
        layoutId = AppResources.Layout.nearbyteller_add_service_fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // The root view is kept because bindViews looks up every child in it and the pickers'
        // touch handlers pass it on.
        return rootView = inflater.inflate(layoutId, root, false);
    }

    /**
     * The order of these calls matters. loadSettings loads the session data that
     * setupServiceChooser and populateForm read, and the views must be bound before adapters and
     * listeners are attached.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: Find Agent");

        loadSettings();
        bindViews();
        setupServiceChooser();
        setupListeners();

        // service is only set through setService, so a new offer keeps the top_up defaults from
        // setupServiceChooser and only an existing one is copied into the fields.
        if (service != null) {
            populateForm(service);
        }
    }

    private void setupServiceChooser() {
        // The two lists are parallel: a picker position indexes both, with 0 for top_up and 1 for
        // cash_out, and resetAdapters relies on the same numbering.
        serviceNames = new ArrayList<String>();
        serviceValues = new ArrayList<String>();
        serviceNames.add(a(AppResources.StringRes.Top_up));
        serviceNames.add(a(AppResources.StringRes.Cash_out));
        serviceValues.add("top_up");
        serviceValues.add("cash_out");

        StringListAdapter adapter = new StringListAdapter(o(), serviceNames);
        serviceChooser.setAdapter(adapter);
        serviceType = "top_up";

        // Top-up currencies come from the wallet balance list; cash-out currencies come from the
        // country currency list, attached later by resetAdapters or populateForm.
        currencyAdapter = new NearbyCurrencyAdapter(o(), ewalletBalance.getResult());
        currencyChooser.setAdapter(currencyAdapter);
    }

    private EwalletBalance ewalletBalance;

    private void loadSettings() {

        // The settings request runs asynchronously and the session reads below do not wait for it;
        // its response calls showDefaultFees once serviceSettings is stored.
        submitRequest(requestFetchSettings, "", "", "", "", "");
        countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();

        // If two results share a code, the later one's denomination overwrites the earlier one.
        for (Result result :
                countryCurrency.getResult()) {
            denominations.put(result.getCode(), result.getCurrencyInfo().getDenomination());
        }
        ewalletBalance = SessionHelper.getInstance(o()).getEwalletBalance();
        appData = SessionHelper.getInstance(o());
    }

    private void showDefaultFees() {
        // Runs only when the u() check passes and settings have arrived; otherwise the labels keep
        // their current text.
        if (u() &&
                serviceSettings != null) {
            boolean isSettingsExist = false;
            for (ServiceSettingGet.ServiceSetting setting :
                    serviceSettings) {
                // The first setting whose service and currency code both match, ignoring case,
                // wins; for example service "TOP_UP" and code "usd" match serviceType "top_up"
                // with currencyCode "USD".
                if (setting.getService().compareToIgnoreCase(serviceType) == 0 &&
                        setting.getCountry_currency_code().compareToIgnoreCase(currencyCode) == 0) {
                    // An empty default min fee is shown as "0.00"; the second format argument is
                    // the currency symbol followed by a space.
                    minFeeLabel.setText(String.format(p().getString(AppResources.StringRes.min_fee), TextUtils.isEmpty(setting.getDefault_min_fee()) ? "0.00" : setting.getDefault_min_fee(), appData.getCurrencySymbol(currencyCode) + " "));
                    recommendLabel.setText(String.format(p().getString(AppResources.StringRes.as_fee2), (TextUtils.isEmpty(setting.getDefault_percentage_fee()) ? "0.00" : setting.getDefault_percentage_fee()) + "%"));
                    // A top_up service loads note template 0 and anything else loads the cash-out
                    // note, each with the setting's commission percentage.
                    if (serviceType.compareToIgnoreCase("top_up") == 0) {
                        updateNoteHtml(0, setting.getSlide_percentage_commission());
                    } else {
                        updateNoteHtml(1, setting.getSlide_percentage_commission());
                    }
                    selectedSetting = setting;
                    isSettingsExist = true;
                    break;
                }
            }
            // With no matching setting, selectedSetting is cleared so submitForm drops the lower
            // bounds, and both labels show zero fees.
            if (!isSettingsExist) {
                selectedSetting = null;
                minFeeLabel.setText(String.format(p().getString(AppResources.StringRes.min_fee), "0.00", appData.getCurrencySymbol(currencyCode) + " "));
                recommendLabel.setText(String.format(p().getString(AppResources.StringRes.as_fee2), "0.00%"));
            }
        }
    }

    /**
     * Index 0 selects the top-up note string and any other index the cash-out one; both are
     * formatted with a literal "%" and the percentage with "%" appended, so "1.5" becomes "1.5%".
     */
    private void updateNoteHtml(int index, String percentage) {
        if (index == 0) {
            noteWebView.loadDataWithBaseURL("file:///android_asset/", String.format(p().getString(AppResources.StringRes.note_addservice), "%", percentage + "%"), "text/html", "utf-8", null);
        } else {
            noteWebView.loadDataWithBaseURL("file:///android_asset/", String.format(p().getString(AppResources.StringRes.note_cash_out), "%", percentage + "%"), "text/html", "utf-8", null);
        }
    }

    private void submitForm() {
        // This local String shadows the service field; the this.service references below refer to
        // the Service being edited.
        String service = serviceType;
        String currencyCode = this.currencyCode;
        // The cut starts one character before the end of the prefix, so it keeps the space: with
        // prefix "$ " and text "$ 5.00" minFee is " 5.00", which is why the empty check trims it.
        String minFee = minFeeInput.getText().subSequence(currencyPrefix.length() - 1, minFeeInput.getText().toString().length()).toString();
        String percentage = percentFeeInput.getText().toString();
        if (TextUtils.isEmpty(currencyCode)) {
            Toast
                    .makeText(o(), p()
                            .getString(AppResources.StringRes.slide_error_currency_not_activated), Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(minFee.trim())) {
            Toast.makeText(o(), p().getString(AppResources.StringRes.error_null_minfee), Toast.LENGTH_SHORT).show();
        } else {
            // The entered minimum may not be below the setting's default: with a default of
            // "2.00", an entry of " 1.50" is rejected here and nothing is sent.
            if (selectedSetting != null && Float.valueOf(selectedSetting.getDefault_min_fee()) > Float.valueOf(minFee)) {
                Toast.makeText(o(), p().getString(AppResources.StringRes.error_null_minfee), Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty percentage is always rejected; a value such as "0.5" is also rejected when
            // the setting's default percentage is "1.0".
            if (TextUtils.isEmpty(percentage) || (selectedSetting != null && Float.valueOf(percentage) < Float.valueOf(selectedSetting.getDefault_percentage_fee()))) {
                Toast.makeText(o(), p().getString(AppResources.StringRes.error_null_percentage_fee), Toast.LENGTH_SHORT).show();
                return;
            }
            Service serviceModel = new Service(service
                    , this.currencyCode
                    , minFee,
                    percentage,
                    this.currencyCode);
            // Only an existing service's id is copied into the model, so a new offer is serialized
            // without one.
            if (editMode && this.service != null) {
                serviceModel.setId(this.service.getId());
            }
            Gson gson = new GsonBuilder()
                    .create();

            String serializedService = gson.toJson(serviceModel);
            StringBuffer bufferService = new StringBuffer();
            bufferService.append(serializedService);

            // A teller who is not registered always goes through the add-with-location request,
            // even in edit mode; a registered teller sends separate update fields when editing,
            // otherwise the serialized model.
            if (SessionHelper.getInstance(o()).isTellerRegistered()) {
                if (editMode) {
                    submitRequest(requestUpdate,
                            "",
                            service,
                            currencyCode,
                            percentage,
                            minFee);
                } else {
                    submitRequest(requestAdd, bufferService.toString(), null, null, null, null);
                }
            } else {
                submitRequest(requestAddWithLocation, bufferService.toString(), null, null, null, null);
            }
        }
    }

    private void handleSessionExpired() {
        // Presses back once to leave this screen, pushes a TellerInfoFragment through
        // homeNavigator, then presses back again.
        TellerInfoFragment serviceListFragment = new TellerInfoFragment();
        serviceListFragment.setNavigator(homeNavigator);
        getBaseActivity().onBackPressed();
        homeNavigator.pushChildFragment(serviceListFragment);
        getBaseActivity().onBackPressed();
    }

    /**
     * index is the service picker position, 0 for top-up and 1 for cash-out, matching
     * serviceValues.
     */
    private void resetAdapters(int index) {
        if (index == 0) {
            currencyChooser.setAdapter(currencyAdapter);
            // Until a currency is picked, the note shows a fixed "20%" in place of a setting's
            // commission.
            noteWebView.loadDataWithBaseURL("file:///android_asset/", String.format(p().getString(AppResources.StringRes.note_addservice), "%", "20%"), "text/html", "utf-8", null);

            noteView.setText(Html.fromHtml(""));
            currencyChooser.setText("");
            // The field is reset to 1.00 with the prefix of the last picked currency, since
            // currencyPrefix is not changed here.
            minFeeInput.setText(currencyPrefix + "1.00");
        } else {
            // A new cash-out adapter is built from the cached country currencies each time
            // cash-out is chosen.
            cashOutCurrencyAdapter = new CurrencyAdapter(o(), countryCurrency);
            currencyChooser.setAdapter(cashOutCurrencyAdapter);
            currencyChooser.setText("");
            minFeeInput.setText(currencyPrefix + "1.00");

            noteWebView.loadDataWithBaseURL("file:///android_asset/", String.format(p().getString(AppResources.StringRes.note_cash_out), "%", "20%"), "text/html", "utf-8", null);

            noteView.setText(Html.fromHtml(""));
        }
    }

    private void populateForm(Service service) {
        // Any stored service name containing "cash" is treated as cash_out and every other name as
        // top_up.
        if (service.getService().contains("cash")) {
            serviceChooser.setText(a(AppResources.StringRes.Cash_out));
            serviceType = "cash_out";
            cashOutCurrencyAdapter = new CurrencyAdapter(o(), countryCurrency);
            currencyChooser.setAdapter(cashOutCurrencyAdapter);
        } else {
            serviceChooser.setText(a(AppResources.StringRes.Top_up));
            serviceType = "top_up";
            currencyChooser.setAdapter(currencyAdapter);
        }
        // The prefix is updated before the min fee text is set, so the prefix watcher compares
        // against the new symbol.
        this.currencyPrefix = appData.getCurrencySymbol(service.getCountry_currency_code()) + " ";
        currencyChooser.setText(service.getCountry_currency_code());
        minFeeInput.setText(currencyPrefix + service.getMin_fee());
        percentFeeInput.setText(service.getPercentage_fee());
        this.currencyCode = service.getCountry_currency_code();
        // Looked up in the map built by loadSettings; it is null when the code has no entry there.
        this.currencyDenomination = denominations.get(service.getCountry_currency_code());

        // If the settings have not arrived yet this does nothing, and the FetchSettingsTask
        // response fills the defaults later.
        showDefaultFees();
    }

    /**
     * Also switches to edit mode, so the delete button appears and saving sends an update or
     * carries this service's id.
     */
    public void setService(Service service) {
        this.service = service;
        setEditMode(true);
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private void bindViews() {
        setEditMode(editMode);
        noteWebView = (WebView) rootView.findViewById(AppResources.Id.webview_note);
        // The top-up note string is loaded unformatted here, until showDefaultFees or
        // resetAdapters load a formatted note.
        noteWebView.loadDataWithBaseURL("file:///android_asset/", a(AppResources.StringRes.note_addservice), "text/html", "utf-8", null);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        cancelButton = (TextView) rootView.findViewById(AppResources.Id.text_cancel);
        deleteButton = (TextView) rootView.findViewById(AppResources.Id.text_delete);
        serviceChooser = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.choose_service);
        currencyChooser = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.choose_currency);
        percentFeeInput = (EditText) rootView.findViewById(AppResources.Id.as_fee);
        minFeeInput = (EditText) rootView.findViewById(AppResources.Id.min_fee);
        saveButton = (Button) rootView.findViewById(AppResources.Id.btn_save);
        noteView = (TextView) rootView.findViewById(AppResources.Id.note);
        minFeeLabel = (TextView) rootView.findViewById(AppResources.Id.text_min_fee);
        recommendLabel = (TextView) rootView.findViewById(AppResources.Id.tv_recommend);

        // The delete button shows only in edit mode, since deletion needs the id of an existing
        // service.
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {

        // Keeps the field from shrinking below the prefix: with prefix "$ ", deleting down to "$"
        // resets the text to "$ " with the cursor after it.
        minFeeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep the currency prefix in front of the amount
                if (s.length() < currencyPrefix.length()) {
                    // setText runs this watcher again, but the new text is exactly as long as the
                    // prefix, so the reset does not repeat.
                    minFeeInput.setText(currencyPrefix);
                    minFeeInput.setSelection(currencyPrefix.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning true consumes the touch, so the field opens its drop-down with the keyboard
        // hidden and serves only as a picker.
        currencyChooser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(o());
                currencyChooser.showDropDown();
                currencyChooser.handleTouch(rootView, event);

                return true;
            }
        });

        currencyChooser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(o());
                    currencyChooser.showDropDown();
                }
            }
        });

        currencyChooser.setOnItemClickListener(new AdapterView.OnItemClickListener()

                                               {
                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int
                                                           position, long id) {
                                                       // position indexes the adapter attached for the
                                                       // current service type; prefix and code are updated
                                                       // first because showDefaultFees reads both, and the
                                                       // min fee restarts at 0.
                                                       if (serviceType.contains("top")) {
                                                           currencyPrefix = appData.getCurrencySymbol(currencyAdapter.getResult(position).getCountryCurrencyCode()) + " ";
                                                           minFeeInput.setText(currencyPrefix + "0");
                                                           currencyCode = currencyAdapter.getResult(position).getCountryCurrencyCode();
                                                       } else {
                                                           currencyPrefix = appData.getCurrencySymbol(cashOutCurrencyAdapter.getResultAt(position).getCode()) + " ";
                                                           minFeeInput.setText(currencyPrefix + "0");
                                                           currencyCode = cashOutCurrencyAdapter.getResultAt(position).getCode();
                                                       }
                                                       showDefaultFees();
                                                   }
                                               }

        );

        serviceChooser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(o());
                serviceChooser.showDropDown();
                serviceChooser.handleTouch(rootView, event);
                return true;
            }
        });

        serviceChooser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(o());
                    serviceChooser.showDropDown();
                }
            }
        });

        serviceChooser.setOnItemClickListener(new AdapterView.OnItemClickListener()

                                              {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int
                                                          position, long id) {
                                                      // The currency code is cleared because the currency
                                                      // list changes with the service, so the user has to
                                                      // pick a currency again before submitForm will send.
                                                      serviceType = serviceValues.get(position);
                                                      currencyCode = "";

                                                      resetAdapters(position);
                                                  }
                                              }

        );

        cancelButton.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                getBaseActivity().onBackPressed();
                                            }
                                        }

        );
        saveButton.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View v) {
                                              submitForm();
                                          }
                                      }

        );
        deleteButton.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                // The empty strings are not read by the delete
                                                // branch; it sends only the id of the service passed
                                                // to setService, and nothing is sent without one.
                                                submitRequest(requestDelete, "", "", "", "", "");
                                            }
                                        }

        );

    }

    /**
     * request picks one branch; json is read only by the two add branches and the other four
     * strings only by the update branch, while fetch and delete read no arguments.
     */
    public void submitRequest(int request, String json, String service, String currencyCode, String percentage, String min_fee) {
        if (request == requestAdd) {
            // A single service is wrapped as a one-element JSON array in the services parameter.
            String newServiceJson = "[" + json + "]";

            AddServiceTask task = new AddServiceTask();
            task.setUrl(getApiManager().getAddServiceUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(o());
            task.addParam("services", newServiceJson);
            task.setHeaders(AppUtils.getHeaders(o()));
            task.start();
        } else if (request == requestUpdate) {
            if (null != this.service) {
                UpdateServiceTask task = new UpdateServiceTask();
                task.setUrl(getApiManager().getUpdateServiceUrl(), getBaseActivity());
                task.setMethod("post");
                task.setContext(o());
                task.addParam("id", this.service.getId());
                task.addParam("country_currency_code", currencyCode);
                task.addParam("percentage_fee", percentage);
                task.addParam("service", service);
                task.addParam("min_fee", min_fee);
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
            }
        } else if (request == requestDelete) {
            if (null != this.service) {
                DeleteServiceTask task = new DeleteServiceTask();
                task.setUrl(getApiManager().getDeleteServiceUrl(), getBaseActivity());
                task.setMethod("post");
                task.setContext(o());
                task.addParam("id", this.service.getId());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
            }
        } else if (request == requestAddWithLocation) {
            // The teller's position comes from the last location UpdateLocationService has, and
            // its latitude and longitude are sent with the new service.
            Location myLocation = new UpdateLocationService(o()).getLastLocation();
            String services = "[" + json + "]";
            AddServiceWithLocationTask task = new AddServiceWithLocationTask();
            task.setUrl(getApiManager().getAddServiceWithLocationUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(o());
            task.addParam("services", services);
            task.addParam("latitude", myLocation.getLatitude());
            task.addParam("longitude", myLocation.getLongitude());
            task.setHeaders(AppUtils.getHeaders(o()));
            task.start();
        } else if (requestFetchSettings == request) {
            // The settings fetch shows no loading indicator and sets no context, unlike the other
            // tasks.
            FetchSettingsTask task = new FetchSettingsTask();
            task.setUrl(getApiManager().getServiceSettingsUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(o()));
            task.start();
        }
    }

    /**
     * Stores the server's fee settings and redraws the defaults for the current service and
     * currency.
     */
    private class FetchSettingsTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse result) {
            if (result != null && result.body != null) {
                ServiceSettingGet response = new Gson().fromJson(result.body, ServiceSettingGet.class);
                serviceSettings = response.getResult();
                showDefaultFees();
            }
        }
    }

    /**
     * Adds a service for a registered teller; status 13010 leads to handleSessionExpired, and any
     * other status shows the server's message.
     */
    private class AddServiceTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            if (result != null && result.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(result.body);

                if (data.get("status_code").getAsInt() == 13010) {
                    handleSessionExpired();
                } else {
                    Toast
                            .makeText(o(), data.get("message").getAsString(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    private class AddServiceWithLocationTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            if (result != null && result.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(result.body);

                // This request checks status 13006, not 13010, before calling
                // handleSessionExpired.
                if (data.get("status_code").getAsInt() == 13006) {
                    handleSessionExpired();
                } else {
                    Toast
                            .makeText(o(), data.get("message").getAsString(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Handles the update response with the same 13010 check as the add request.
     */
    private class UpdateServiceTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            if (result != null && result.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(result.body);

                if (data.get("status_code").getAsInt() == 13010) {
                    handleSessionExpired();
                } else {
                    Toast
                            .makeText(o(), data.get("message").getAsString(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Handles the delete response with the same 13010 check as the add request.
     */
    private class DeleteServiceTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            if (result != null && result.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(result.body);

                if (data.get("status_code").getAsInt() == 13010) {
                    handleSessionExpired();
                } else {
                    Toast
                            .makeText(o(), data.get("message").getAsString(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }
}
