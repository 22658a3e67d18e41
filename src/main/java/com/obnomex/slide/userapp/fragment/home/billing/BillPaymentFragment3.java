/*
 * Lets a signed-in user pick a destination country and then browse and open the bill types offered
 * for it. On first display a background load reads the session's login, country-currency table and
 * e-wallet balance to derive the user's own countryCode, which drives a cached request for the
 * allowed beneficiary codes; loadCountries matches those against the session's country list and
 * shows a picker. Picker callbacks store beneficiaryCountryCode and call loadBillerConfig, whose
 * result feeds showBillers; tapping a tile pushes a BillDetailsFragment through the navigator.
 * When billerConfig is already held on a view rebuild, the grid and picker are rebuilt from it
 * without the first loads.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.LoginAwareFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.BillPayment;
import com.obnomex.slide.userapp.model.billerconfig.BeneficiaryCountry;
import com.obnomex.slide.userapp.model.billerconfig.BillerConfig;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Registered with the country picker as both its selection and its change listener, so either
 * event reloads the biller grid for the chosen country.
 */
public class BillPaymentFragment3 extends LoginAwareFragment implements CountrySelectedListener,CountryChangedListener {

    /**
     * Must be set before any tile is tapped or the status view is clicked, since both push
     * fragments through it without a null check.
     */
    private HomeTabFragment navigator;
    /**
     * Optional; when set, it is told the beneficiary country code each time a biller tile is
     * opened.
     */
    private BillPaymentFragment2 callback;
    private Toolbar toolbar;
    private TextView titleView, statusView;
    private LoadingCompound loadingView;
    private CoordinatorLayout coordinatorLayout;
    private GridView billerGrid;
    private NonSwipeableViewPager viewPager;

    private View rootView;

    /**
     * Tiles shown in the grid, in the same order as the adapter, so a click position indexes
     * straight into this list.
     */
    private ArrayList<BillPayment> billers;
    private BillPaymentAdapter billerAdapter;
    /**
     * Replaced from the session during the first load; it is passed on to each opened bill, and
     * its host address country supplies the default picker selection.
     */
    private NewUserLogin userLogin;
    private AppUtils.LoadTask currencyLoader, countryListLoader, defaultCountryLoader;
    private CountryCurrency countryCurrency;
    /**
     * countryList is the picker's filtered list built by loadCountries, and allCountries is the
     * full list read from the session.
     */
    private CountryList countryList, allCountries;
    /**
     * Beneficiary country codes from the last successful beneficiary-country response; their order
     * sets the order of the picker entries.
     */
    private ArrayList<String> countryCodes;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;

    /**
     * The user's own country, found by matching the wallet's currency code; it is sent as
     * country_code and is the fallback beneficiary code.
     */
    private String countryCode;
    private com.obnomex.slide.userapp.model.countrylist.Result selectedCountry;
    /**
     * Last parsed biller config; a non-null value makes onViewCreated skip the first loads and
     * redraw from it.
     */
    private BillerConfig billerConfig;
    /**
     * Destination country for the biller request; uppercased when set by a picker callback, and
     * blank until a preset, a default or a pick fills it.
     */
    private String beneficiaryCountryCode;
    private BeneficiaryCountry beneficiaryCountry;

    public void setCallback(BillPaymentFragment2 callback) {
        this.callback = callback;
    }
    public void setNavigator(HomeTabFragment navigator)
    {
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin)
    {
        this.userLogin = userLogin;
    }
    public void setViewPager(NonSwipeableViewPager viewPager)
    {
        this.viewPager = viewPager;
    }

    /**
     * Lets a caller preset the destination; loadCountries keeps a preset value and does not
     * replace it with the user's home country.
     */
    public void setBeneficiaryCountryCode(String beneficiaryCountryCode) {
        this.beneficiaryCountryCode = beneficiaryCountryCode;
    }

    public void setSelectedCountry(com.obnomex.slide.userapp.model.countrylist.Result selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    @Override
    public void setCallback(HomeTabFragment callback) {

    }

    @Override
    public void setUserLogin(UserLogin userLoginInfo) {

    }

    //set header properties
    public void initViews() {
        titleView = (TextView)rootView.findViewById(R.id.tbTitle);
        statusView = (TextView)rootView.findViewById(R.id.tvStatus);
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinatorLayout);
        billerGrid = (GridView)rootView.findViewById(R.id.gv);
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);

        titleView.setText(getString(R.string.billpayment));
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillStatusFragment billStatusFragment = new BillStatusFragment();
                billStatusFragment.setHomeNavigator(navigator);
                navigator.pushChildFragment(billStatusFragment);
            }
        });

        statusView.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.paybillfragment_layout,container,false);
        return rootView;
    }

    //load app to screen and display data
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before either branch below, since showBillers and the loaders write
        // into billerGrid and loadingView.
        initViews();
        AppUtils.trackScreen(o(),"Screen: Bills");

        if(billerConfig == null) {
            currencyLoader = new AppUtils.LoadTask(getBaseActivity());
            currencyLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void doInBackground() {
                    try {

                        // Runs in the loader's background step; failures are reported only when
                        // the loader still has a context.
                        userLogin = SessionHelper.getInstance(currencyLoader.getContext()).getUserLogin();
                        countryCurrency = SessionHelper.getInstance(currencyLoader.getContext()).getCountryCurrency();
                        ewalletBalance = AppUtils.getEwalletBalance(currencyLoader.getContext());
                    }catch (Exception e)
                    {
                        if(currencyLoader.getContext() != null)
                            AppUtils.handleException(currencyLoader.getContext(),e);
                    }
                }

                @Override
                public void onPostExecute() {
                    try {

                        // Takes the first currency entry whose code equals the wallet's currency
                        // code ignoring case, e.g. wallet code xyz matches an entry XYZ and copies
                        // its country code. With no match countryCode keeps its earlier value,
                        // null on first load, and the beneficiary request still goes out.
                        for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                            if (result.getCode().compareToIgnoreCase(ewalletBalance.getCountryCurrencyCode()) == 0) {
                                countryCode = result.getCountryCode();
                                break;
                            }
                        }

                        // The loader's activity is cast to SuperMainActivity; a different host
                        // type throws here and lands in the catch below, so no beneficiary request
                        // is sent.
                        loadBeneficiaryCountries((SuperMainActivity) currencyLoader.getActivity());
                    }catch (Exception e)
                    {
                        if(currencyLoader.getContext() != null)
                            AppUtils.handleException(currencyLoader.getContext(),e);
                    }
                }
            });
            AppUtils.executeTask(currencyLoader);
        }else{
            // Redraws from the kept config and rebuilds the picker. If countryCodes is null,
            // loadCountries falls into its fallback picker call.
            showBillers(billerConfig);
            loadCountries();
        }
    }

    /**
     * Starts the beneficiary-country request for the current countryCode; BeneficiaryCountryTask
     * handles the reply and goes on to loadCountries.
     */
    public void loadBeneficiaryCountries(SuperMainActivity context) {
        BeneficiaryCountryTask bcTask = new BeneficiaryCountryTask();
        bcTask.setUrl(getApiManagerFor(context).getBillerApi(), context);
        bcTask.setContext(context);
        bcTask.setMethod("get");
        bcTask.addParam("country_code", countryCode);
        // Cached per home country with a lifetime argument of 86400 (24 * 60 * 60); for
        // countryCode ID the key is beneficiarycountrylistID.
        bcTask.setCache(context, true, "beneficiarycountrylist" + countryCode, 24 * 60 * 60);
        bcTask.setHeaders(AppUtils.getHeaders((Context) context));
        bcTask.start();


    }


    /**
     * Requests the biller types for the current home and destination codes, creating a new task on
     * each call.
     */
    public void loadBillerConfig()
    {
        BillerConfigTask task = new BillerConfigTask();
        task.setUrl(getApiManager().getBillerConfigUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");

        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.addParam("country_code", countryCode);

        // With no destination chosen, the home code stands in for both the parameter and the cache
        // key. For example, countryCode ID with a blank destination sends
        // beneficiary_country_code=ID and uses key billertypeconfigID; the key holds only the
        // destination code.
        if(CommonHelper.isNullOrBlank(beneficiaryCountryCode)) {
            task.addParam("beneficiary_country_code", countryCode);
            task.setCache(o(), true, "billertypeconfig" + countryCode, 24 * 60 * 60);
        }
        else {
            task.addParam("beneficiary_country_code", beneficiaryCountryCode);
            task.setCache(o(), true, "billertypeconfig" + beneficiaryCountryCode, 24 * 60 * 60);
        }

        task.setRefresh(true);
        task.start();
    }

    /**
     * Shows the spinner while loading and an error view on cancel; on a reply it parses the body
     * into billerConfig and draws the grid.
     */
    private class BillerConfigTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingView.showError();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // The loading view is closed before parsing, so any later error is shown by
            // showBillerError rather than by this view.
            loadingView.hideLoading(true);
            String errorMessage = null;
            loadingView.hide();
            try {
                // An invalid response ends here, with no further action in this method.
                if (AppUtils.isResponseValid(response, BillPaymentFragment3.this.o(), BillPaymentFragment3.this)) {
                    // Read before parsing so it is ready for the error path even when the body
                    // fails to parse.
                    errorMessage = AppUtils.getErrorMessage(BillPaymentFragment3.this.o(), response);
                    Gson gson = new GsonBuilder().create();
                    billerConfig = gson.fromJson(response.body, BillerConfig.class);
                    // Only status code 6030 is treated as success; any other code becomes an
                    // exception caught below.
                    if (billerConfig.getStatusCode() == 6030) {
                        // A reply served from cache shows an updating snackbar, but the grid is
                        // still drawn from it.
                        if(ApiTask.isCachedResponse(this,response))
                            AppUtils.showSnackbar(coordinatorLayout,BillPaymentFragment3.this.getString(R.string.updating),null, ContextCompat.getColor(BillPaymentFragment3.this.o(), R.color.slide_primary_color),Color.BLACK,-1,null,-1);
                        showBillers(billerConfig);
                    }
                    else
                    {
                        // The config's own message wins over the response-level one when it is not
                        // blank.
                        if(!CommonHelper.isNullOrBlank(billerConfig.getMessage()))
                            errorMessage = billerConfig.getMessage();
                        throw new Exception(errorMessage);
                    }
                }
            }catch (Exception e)
            {
                // Also reached on parse failures or on errors inside showBillers, in which case
                // errorMessage may be null.
                showBillerError(this,errorMessage,response);
            }

        }
    }

    /**
     * For a cached reply it shows a snackbar built from the response itself and ignores
     * errorMessage; otherwise it shows errorMessage, and a blank message shows nothing.
     */
    public void showBillerError(ApiTask task, String errorMessage, ApiResponse response)
    {
        if(ApiTask.isCachedResponse(task,response))
        {
            try
            {
                AppUtils.showSnackbar(coordinatorLayout,AppUtils.getErrorMessage(o(),response),null, Color.BLACK,ContextCompat.getColor(o(), R.color.slide_primary_color),-1,null,0);
            }catch (Exception e)
            {
                AppUtils.handleException(o(),e);
            }
        }
        else
        {
            if(!CommonHelper.isNullOrBlank(errorMessage))
                CommonHelper.showMessage(o(),errorMessage);
        }
    }

    /**
     * Rebuilds the tile list and adapter from scratch on each call, so a new config replaces the
     * grid rather than adding to it.
     */
    public void showBillers(BillerConfig billerConfig)
    {
        billers = new ArrayList<>();

        // Results whose biller is null are skipped, so the tile count can be smaller than the
        // result count.
        for (com.obnomex.slide.userapp.model.billerconfig.Result result: billerConfig.getResult()) {

            BillPayment biller = new BillPayment();
            biller.setName(result.getName());
            biller.setBillData(result);
            // Every tile starts with the generic customer id hint; the click handler chooses a
            // name-based hint for the details screen.
            biller.setHintID(getResources().getString(R.string.customerid));
            if (result.getBiller() != null) {
                // Read after the biller filter, so every kept result needs a logo URL.
                // Otherwise this method throws.
                biller.setImageurl(result.getLogoImageName().getUrl().getO());
                billers.add(biller);
            }
        }

        billerAdapter = new BillPaymentAdapter(o(),billers);
        billerGrid.setAdapter(billerAdapter);
        billerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // Any failure while building or pushing the details screen is printed, and the tap
                // is otherwise ignored.
                try {
                    BillDetailsFragment billPaymentFragment2 = new BillDetailsFragment();
                    billPaymentFragment2.setCallback(navigator);
                    billPaymentFragment2.setTitle2(billers.get(position).getName());

                    billPaymentFragment2.setBillPayment(billers.get(position));
                    billPaymentFragment2.setUserLogin(userLogin);
                    // The destination code is passed as the heading and may be null if no country
                    // was resolved.
                    billPaymentFragment2.setHeading(beneficiaryCountryCode);

                    if (callback != null) {
                        callback.setCountryCode(beneficiaryCountryCode);
                    }

                    // Mobile, Phone and Electricity are whole-name matches that ignore case; only
                    // Mobile also passes the selected country to the details screen.
                    if (billers.get(position).getName().compareToIgnoreCase("Mobile") == 0) {
                        billPaymentFragment2.setHint(getResources().getString(R.string.custidmobileno));
                        billPaymentFragment2.setCountry(selectedCountry);
                    } else if (billers.get(position).getName().compareToIgnoreCase("Phone") == 0) {
                        billPaymentFragment2.setHint(getResources().getString(R.string.custidtelno));
                    } else if (billers.get(position).getName().compareToIgnoreCase("Electricity") == 0) {
                        billPaymentFragment2.setHint(getResources().getString(R.string.custidmeterno));
                    }
                    else if(billers.get(position).getName().contains("Water"))
                    {
                        // Water is a case-sensitive substring test, so Water Bill matches but
                        // water falls through to the generic hint.
                        billPaymentFragment2.setHint(getResources().getString(R.string.custidmeterno));
                    }
                    else {
                        billPaymentFragment2.setHint(getResources().getString(R.string.customerid));
                    }

                    navigator.pushChildFragment(billPaymentFragment2);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Expects countryList to have been built by loadCountries; if it is null, this throws.
     * If several entries match, the last one wins.
     */
    @Override
    public void onCountrySelected(Country country) {
        // The stored code is uppercased, while the lookup below ignores case, so sg from the
        // picker matches a list entry SG; with no match selectedCountry keeps its earlier value.
        beneficiaryCountryCode = country.getCountryCode().toUpperCase();
        for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(country.getCountryCode())) {
                selectedCountry = result;
            }
        }
        loadBillerConfig();
    }

    /**
     * Like onCountrySelected, this updates beneficiaryCountryCode, so the reload uses the new
     * code.
     */
    @Override
    public void onCountryChanged(Country country) {
        beneficiaryCountryCode = country.getCountryCode().toUpperCase();
        for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(country.getCountryCode())) {
                selectedCountry = result;
            }
        }
        loadBillerConfig();
    }


    /**
     * Fetches the beneficiary country codes; only status code 6012 stores them and moves on to
     * building the picker.
     */
    private class BeneficiaryCountryTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            String error = null;
            try {
                // The error text is read before validation so the catch can show it if parsing
                // fails.
                error = AppUtils.getErrorMessage(BillPaymentFragment3.this.o(), response);
                if (!AppUtils.isResponseValid(response, BillPaymentFragment3.this.o(), BillPaymentFragment3.this))
                    loadingView.showError("", error);
                Gson gson = new GsonBuilder().create();
                beneficiaryCountry = gson.fromJson(response.body, BeneficiaryCountry.class);

                // Cleared before the status check, so a reply with any other status leaves an
                // empty list and builds no picker.
                countryCodes = new ArrayList<>();
                if (beneficiaryCountry.getStatusCode() == 6012) {
                    countryCodes = beneficiaryCountry.getResult();
                    loadCountries();
                }
            }catch (Exception e)
            {
                // Falls back to a plain error view when no message could be read.
                if(!CommonHelper.isNullOrBlank(error))
                    loadingView.showError("",error);
                else
                    loadingView.showError();
            }

        }
    }

    /**
     * Builds the picker list on a background loader. allCountries is read in the background; the
     * post step then filters it to countryCodes and starts a second loader to choose the default
     * entry.
     */
    public void loadCountries(){
        countryListLoader = new AppUtils.LoadTask(o());
        countryListLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                allCountries = SessionHelper.getInstance(countryListLoader.getActivity()).getCountryList();
            }

            @Override
            public void onPostExecute() {
                // A fresh list on each run, so the picker never keeps entries from an earlier set
                // of codes.
                countryList = new CountryList();
                try {
                    countryList.setResult(new ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>());
                    // Entries follow the order of countryCodes, and a code listed twice gives two
                    // entries. For codes ID, MY, XX with XX unknown, app mode 3 keeps only ID,
                    // while any other mode gives full ID and MY entries and a stub for XX.
                    for (String code : countryCodes) {
                        boolean ready = false;
                        // Matching ignores case and stops at the first hit in allCountries.
                        for (com.obnomex.slide.userapp.model.countrylist.Result result : allCountries.getResult()) {
                            if (result.getCode().compareToIgnoreCase(code) == 0) {
                                ready = true;
                                // in app mode 3 only ID and SG are offered
                                if(AppConfig.appMode == 3){
                                    if(result.getCode().equalsIgnoreCase("ID") || result.getCode().equalsIgnoreCase("SG")){
                                        countryList.getResult().add(result);
                                    }
                            }else{
                                    countryList.getResult().add(result);
                                }
                                break;
                            }
                        }

                        // A code missing from the session list still becomes an entry that holds
                        // only its code.
                        if (!ready) {
                            com.obnomex.slide.userapp.model.countrylist.Result newRes = new com.obnomex.slide.userapp.model.countrylist.Result();
                            newRes.setCode(code);
                            if(AppConfig.appMode == 3){
                                if(code.equalsIgnoreCase("ID") || code.equalsIgnoreCase("SG")){
                                    countryList.getResult().add(newRes);
                                }
                        }else{
                                countryList.getResult().add(newRes);
                            }
                        }
                    }

                    defaultCountryLoader = new AppUtils.LoadTask(countryListLoader.getActivity());

                    defaultCountryLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void doInBackground() {
                            // Only fills a blank destination. It takes the list entry whose code
                            // equals the user's host address country ignoring case, uses the last
                            // entry if several match, and stays blank if none does.
                            if(CommonHelper.isNullOrBlank(beneficiaryCountryCode)){
                                for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                                    if (result.getCode().equalsIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry())) {
                                        beneficiaryCountryCode = result.getCode();
                                    }
                                }

                            }

                        }

                        @Override
                        public void onPostExecute() {
                            // Shows the picker with this object as both listener and the resolved
                            // default code.
                            showCountryPickerWithTitle(countryList, rootView, BillPaymentFragment3.this, BillPaymentFragment3.this, 3, beneficiaryCountryCode);
                        }
                    });

                    AppUtils.executeTask(defaultCountryLoader);

                }catch (Exception e)
                {
                    // If building the list fails, the picker still opens with the entries added so
                    // far and no default.
                    showCountryPickerWithTitle(countryList, rootView, BillPaymentFragment3.this, BillPaymentFragment3.this, 3, null);
                }

                try {
                    // Runs right after the default loader is started and resets the spinner to its
                    // first entry when any codes exist; failures are reported only while an
                    // activity is attached.
                    if (countryCodes.size() > 0) {
                        countrySpinner.setSelection(0);
                    }
                }catch (Exception e)
                {
                    if(countryListLoader.getActivity() != null)
                        AppUtils.handleException(countryListLoader.getActivity(),e);
                }
            }
        });

        AppUtils.executeTask(countryListLoader);
    }


}
