/*
 * Android fragment that searches loan offers for an amount and lists them page by page, with
 * period, sector, repayment-type and interest-rate filters. When it first has no rows,
 * onViewCreated starts a chain of ApiTask requests: repayment types, then loan periods, then
 * sectors, then lending currencies, each started from the previous task's onResponse. The lists
 * that come back build the filter popups and the currency spinners. A search posts the amount, the
 * currency and the chosen filters. bindExchangeRates turns each result into a LoanService row and
 * keeps the raw result in exchangeResults at the same position, so that a tapped row can open its
 * detail. The page counter, the lastPageReached flag and the loading counter are shared by the
 * listeners and the tasks.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.api.RequestCodes;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.CountryCurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.loan.LoanCountryCurrenyList;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.attributes.Attributes;
import com.obnomex.slide.userapp.model.loan.attributes.Result;
import com.obnomex.slide.userapp.model.loan.myloan.ExchangeRateListing;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.popup.ListPopup;
import com.obnomex.slide.userapp.popup.RangeFilterPopup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class LoanSearchFragment extends AuthFragment {

    /**
     * Selectors that startRequest compares against to choose which task to build; each value only
     * needs to differ from the others.
     */
    private final int periodRequestCode = 100, sectorRequestCode = 101, currencyRequestCode = 102, searchRequestCode = 103;
    private final int repaymentRequestCode = 104; //filter repayment type

    private TextView resultText;
    private EditText amountEdit;
    private Spinner borrowCurrencySpinner;
    private Spinner countrySpinner;
    private LinearLayout allDataLayout;
    private LinearLayout filterLayout;
    private ClearableAutoCompleteTextViewAsDropDown sectorInput;
    private ClearableAutoCompleteTextViewAsDropDown periodInput;
    private ListView listView;
    private LinearLayout dummyFocusLayout;
    private WaveSwipeRefreshLayout refreshLayout;
    private LoadingCompound loadingView;
    private RangeFilterPopup filterDialog; //repayment type purpose

    /**
     * Raw search results, kept index-aligned with the rows in loans; the row click handler reads
     * the same position from both, so they are only cleared together, in resetSearch and in the
     * refresh handler.
     */
    private List<ExchangeRateListing.ResultBean> exchangeResults = new ArrayList<>();
    private CountryList countryList;
    private CountryCurrency countryCurrencies;
    /**
     * Set by CountryCurrencyTask to the sorted currency list that both spinners display, so a
     * spinner position is also an index into this list.
     */
    private List<LoanCountryCurrenyList.ResultBean> currencyList;
    private ExchangeRateListing exchangeRates;
    /**
     * Currency entry that AppUtils.formatAmount uses to format the amount field; it is chosen from
     * the user's country in setupViews and changed when the country spinner selection changes.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency;

    private Attributes periodAttributes;
    private Attributes sectorAttributes;
    private ArrayList<LoanService> periodItems;
    private LoanService selectedPeriod;
    private ListPopup periodPopup;

    private ArrayList<LoanService> sectorItems;
    private LoanService selectedSector;
    private ListPopup sectorPopup;
    private ArrayList<LoanService> loans = new ArrayList<>();
    private ArrayList<LoanService> filterItems; //Repayment Purpose Filter

    private LoanService selectedLoan;

    /**
     * Spinner position that CountryCurrencyTask preselects; it is updated whenever the user picks
     * a country.
     */
    private int selectedCountryIndex = 0;
    private LoanServiceAdapter adapter;

    private View rootView;


    private NewUserLogin userLogin;
    private ImageView flagImage;
    private TextView currencyText;
    private String currencyCode;
    /**
     * Number of counted requests in flight; showLoading raises it and hideLoading lowers it, and
     * the loading view hides only when it reaches zero.
     */
    private Integer loadingCount = new Integer(0);
    /**
     * A value of -1 means no bound; the search sends an interest-rate range only when both minRate
     * and maxRate differ from -1.
     */
    private float minRate = -1;
    private float maxRate = -1;
    /**
     * An empty value or "ALL" means no repayment-type filter is posted.
     */
    private String repaymentTypeId;
    /**
     * The unformatted amount the user typed. It is posted as "amount", and the edit field shows it
     * formatted whenever the field is not focused.
     */
    private String amountText = "";
    private HomeTabFragment listener;
    /**
     * Set when a detail screen is pushed, so that the next onResume skips one reload and the list
     * is kept when the user comes back.
     */
    private boolean detailOpened = false;
    /**
     * One-based page sent with the next search. bindExchangeRates advances it after a page is
     * bound, and every new search resets it to 1.
     */
    private int page = 1;
    private boolean lastPageReached = false;

    /**
     * Must be set before a row is tapped, because the row click handler calls pushChildFragment on
     * this listener.
     */
    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    private final int layoutId = AppResources.Layout.loan_fragment;

    /**
     * Binds the views and chooses the default lending currency and flag from the logged-in user's
     * host country, using the country and currency lists cached in the session.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        refreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(AppResources.Id.waveSwipeRefreshLayout);
        refreshLayout.setWaveARGBColor(255, 255, 255, 255);
        // Pull-to-refresh clears both lists and starts again from page 1; the wave indicator is
        // dismissed at once because the search task shows its own loading view.
        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loans.clear();
                exchangeResults.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                page = 1;
                lastPageReached = false;
                startRequest(searchRequestCode);
                AppUtils.hideKeyboard(getActivity());
            }
        });

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        allDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llAllData);
        filterLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llFilter);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);


        amountEdit = (EditText) rootView.findViewById(AppResources.Id.edtBorrowAmount);
        resultText = (TextView) rootView.findViewById(AppResources.Id.tvResult);
        borrowCurrencySpinner = (Spinner) rootView.findViewById(AppResources.Id.spBorrowCurrency);
        countrySpinner = (Spinner) rootView.findViewById(AppResources.Id.spCountryLong);
        sectorInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actSector);
        periodInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actLoanPeriod);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        flagImage = (ImageView) rootView.findViewById(AppResources.Id.ivCountryFlag);
        currencyText = (TextView) rootView.findViewById(AppResources.Id.tvCurrency);

        borrowCurrencySpinner.getBackground().setColorFilter(getResources().getColor(AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_ATOP);
        periodInput.setColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color));
        sectorInput.setColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color));

        countryList = SessionHelper.getInstance(getActivity()).getCountryList();
        countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
        // With no stored login no default is chosen, so currencyCode stays null and a search falls
        // back to "SG-SGD".
        if (userLogin != null) {
            try {
                // Any exception in this getter chain, such as a missing host address, sends
                // control to the catch block, which looks up "SG" instead; if the chain succeeds
                // but no country matches, nothing is chosen.
                String currentCountryCode = userLogin.getResult().getUser().getHostAddress().getCountry().toString();
                for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                    if (result.getCode().equalsIgnoreCase(currentCountryCode)) {
                        try {
                            //Set Currency
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result cResult : countryCurrencies.getResult()) {
                                if (cResult.getCountryCode().equalsIgnoreCase(result.getCode())) {
                                    currencyText.setText(cResult.getCurrencyCode());
                                    // The label shows the currency code, but currencyCode keeps
                                    // the entry's code, the same kind of value as the "SG-SGD"
                                    // fallback posted as from_country_currency_code.
                                    currencyCode = cResult.getCode();
                                    selectedCurrency = cResult;
                                    break;
                                }
                            }
                            //Set Flag
                            ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), flagImage);
                        } catch (Exception ex) {
                        }
                        // Stops at the first matching country; a failure while loading the flag is
                        // swallowed after the currency has already been set.
                        break;
                    }
                }
            } catch (Exception ex) {
                // Fallback that runs only when reading the user's country threw an exception, and
                // applies the same currency and flag lookup to the "SG" country entry.
                for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                    if (result.getCode().equalsIgnoreCase("SG")) {
                        try {
                            //Set Currency
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result cResult : countryCurrencies.getResult()) {
                                if (cResult.getCountryCode().equalsIgnoreCase(result.getCode())) {
                                    currencyText.setText(cResult.getCurrencyCode());
                                    currencyCode = cResult.getCode();
                                    selectedCurrency = cResult;
                                    break;
                                }
                            }
                            //Set Flag
                            ImageLoader2.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), flagImage);
                        } catch (Exception ex2) {
                        }
                        break;
                    }
                }
            }
        }

        // The result count starts at zero until a search response sets the total.
        resultText.setText("0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be inflated again while the fragment object, with its fields, is kept; this
        // is why onViewCreated checks whether rows already exist.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        setupListeners();
        // The adapter is built over the loans list, and the search results are appended through
        // adapter.getServices().
        adapter = new LoanServiceAdapter(getActivity(), loans, 2); //2->Loan Search
        listView.setAdapter(adapter);
        adapter.setOnLastItemListener(new LoanServiceAdapter.OnLastItemListener() {
            @Override
            public void onLastItemReached() {
                // Scrolling to the last row loads the next page until bindExchangeRates finds that
                // every result is loaded.
                if (lastPageReached == false) {
                    startRequest(searchRequestCode);
                }
            }
        });
        // With no rows, starts the attribute request chain and resets the filter labels; if an
        // amount was entered earlier, it also searches again from page 1.
        if (loans.size() == 0) {
            startRequest(repaymentRequestCode);
            resetFilterTexts();
            if (!TextUtils.isEmpty(amountText)) {
                resetSearch();
                startRequest(searchRequestCode);
            }

        } else {
            // When rows already exist, the total is restored from the last response, and the
            // popups are rebuilt from cached attributes because the new views need new popups and
            // touch listeners; exchangeRates may be null, and that case is caught.
            try {
                resultText.setText(exchangeRates.getTotal() + "");
            } catch (Exception ex) {
            }
            if (periodAttributes != null) {
                buildPeriodItems();
            }
            if (sectorAttributes != null) {
                buildSectorItems();
            }
        }


    }

    private void setupListeners() {
        // On the keyboard's Done action an empty field only gets an error. Otherwise the raw text
        // is stored, shown formatted and searched from page 1. Double.valueOf requires the text to
        // parse as a number.
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isEmptyText(amountEdit)) {
                        amountEdit.setError(getString(AppResources.StringRes.validator_empty));
                    } else {
                        amountText = amountEdit.getText().toString();
                        amountEdit.setText(AppUtils.formatAmount(selectedCurrency, Double.valueOf(amountText)));
                        // Setting page to 1 makes bindExchangeRates clear the old rows before
                        // adding the new ones, instead of appending.
                        page = 1;
                        startRequest(searchRequestCode);
                        amountEdit.clearFocus();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // While focused, the field shows the raw amountText for editing; on blur it shows the same
        // value formatted for selectedCurrency, so the stored text never contains formatting.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(amountText)) {
                        amountEdit.setText(amountText);
                    }
                } else {
                    if (amountText != null && !TextUtils.isEmpty(amountText))
                        amountEdit.setText(AppUtils.formatAmount(selectedCurrency, Double.valueOf(amountText)));
                }

            }
        });

        // The filter popup exists only after the repayment types have loaded. It reopens with the
        // last applied bounds, and an unset bound (-1) keeps the popup's own value.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterDialog != null) {
                    if (minRate != -1)
                        filterDialog.setMinValue(minRate);
                    if (maxRate != -1)
                        filterDialog.setMaxValue(maxRate);
                    filterDialog.show();
                }
            }
        });

        // Touching the currency spinner opens the country spinner instead; the down event is
        // consumed so the currency spinner never opens its own list.
        borrowCurrencySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    countrySpinner.performClick();
                    return true;
                }
                return false;
            }
        });

        // Both spinners use adapters over the same currency list, so the country position is
        // mirrored into the currency spinner and indexes currencyList. Picking a country does not
        // start a search; exceptions, such as currencyList still being null, are only logged.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    borrowCurrencySpinner.setSelection(pos);
                    selectedCountryIndex = pos;
                    currencyCode = currencyList.get(pos).getCode();
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result cResult : countryCurrencies.getResult()) {
                        // Finds the session currency entry whose code equals the chosen code, so
                        // that amounts are formatted for the new currency.
                        if (cResult.getCode().equalsIgnoreCase(currencyCode)) {
                            selectedCurrency = cResult;
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the detail screen for the tapped row, using the raw result at the same position in
        // exchangeResults.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedLoan = loans.get(pos);
                LoanDetailFragment3 loanFragment = new LoanDetailFragment3();
                loanFragment.setParentFragment(listener);
                loanFragment.setTransitionMode(9, 4);
                loanFragment.setLoanAmount(amountText);
                loanFragment.setExchangeRate(exchangeResults.get(pos));
                loanFragment.setLoanService(selectedLoan);
                loanFragment.setCountryCurrency(selectedLoan.getThisCountryCurrency());
                listener.pushChildFragment(loanFragment);
                // Makes the next onResume, which runs on return from the detail screen, keep the
                // list instead of reloading it.
                detailOpened = true;
            }
        });
    }

    /**
     * Receives the rate range and repayment type chosen in the filter and restarts the search from
     * page 1; for example, setFilter(1.5f, 3f, "ALL") sends the range but no repayment-type
     * filter.
     */
    public void setFilter(float minValue, float maxValue, String repaymentTypeId) {
        this.minRate = minValue;
        this.maxRate = maxValue;
        this.repaymentTypeId = repaymentTypeId;
        resetSearch();
        startRequest(searchRequestCode);

    }

    /**
     * Builds, configures and starts the ApiTask for one request code; any other code starts
     * nothing.
     */
    private void startRequest(int requestCode) {
        if (requestCode == periodRequestCode) {
            //Period
            PeriodTask loanPeriodTask = new PeriodTask();
            loanPeriodTask.setContext(getActivity());
            loanPeriodTask.setUrl(getApiManager().getAttributesUrl(), getBaseActivity());
            loanPeriodTask.setMethod("get");
            loanPeriodTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The attributes endpoint is shared, and this parameter selects which list it returns;
            // the sector and repayment-type requests pass other values.
            loanPeriodTask.addParam("attribute", "loan_period");
            loanPeriodTask.start();
        } else if (requestCode == sectorRequestCode) {
            //Sector
            SectorTask sectorTask = new SectorTask();
            sectorTask.setContext(getActivity());
            sectorTask.setUrl(getApiManager().getAttributesUrl(), getBaseActivity());
            sectorTask.setMethod("get");
            sectorTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            sectorTask.addParam("attribute", "loan_sector");
            sectorTask.start();
        } else if (requestCode == currencyRequestCode) {
            //Currency
            CountryCurrencyTask currencyTask = new CountryCurrencyTask();
            currencyTask.setUrl(getApiManager().getLoanCountryCurrencyUrl(), getBaseActivity());
            currencyTask.setContext(getActivity());
            currencyTask.setMethod("get");
            currencyTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            currencyTask.start();
        } else if (requestCode == searchRequestCode) {
            //Search exchange rate listings

            AppUtils.hideKeyboard(getActivity());
            SearchTask searchTask = new SearchTask();
            searchTask.setUrl(getApiManager().getExchangeRateSearchUrl(), getBaseActivity());
            searchTask.setContext(getActivity());
            searchTask.setMethod("post");
            // Without a chosen currency the search uses "SG-SGD", the same fallback used when the
            // user's country cannot be read.
            searchTask.addPostParam("from_country_currency_code", TextUtils.isEmpty(currencyCode) ? "SG-SGD" : currencyCode);
            searchTask.addPostParam("amount", amountText);
            searchTask.addPostParam("page", page);
            // The "ALL" entry that tops each popup means no filter, so its id is never posted.
            if (selectedSector != null && !"ALL".equalsIgnoreCase(selectedSector.getId())) {
                searchTask.addPostParam("loan_sector_id", selectedSector.getId());
            }
            if (selectedPeriod != null && !"ALL".equalsIgnoreCase(selectedPeriod.getId())) {
                searchTask.addPostParam("loan_term_id", selectedPeriod.getId());
            }

            if (!TextUtils.isEmpty(repaymentTypeId) && !repaymentTypeId.equalsIgnoreCase("ALL")) {
                searchTask.addPostParam("loan_repayment_type_id", repaymentTypeId);
            }

            // Both bounds must be set; a range with only one bound is not sent.
            if (minRate != -1 && maxRate != -1) {
                searchTask.addParam("interest_rate_from", minRate);
                searchTask.addParam("interest_rate_to", maxRate);
            }

            // A flag in AppConfig limits the search to the Syariah loan type.
            if (AppConfig.syariahEnabled) {
                searchTask.addPostParam("loan_type", "Syariah");
            }

            searchTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            searchTask.start();
        } else if (requestCode == repaymentRequestCode) {
            RepaymentTypeTask repaymentTypeTask = new RepaymentTypeTask();
            repaymentTypeTask.setContext(getActivity());
            repaymentTypeTask.setUrl(getApiManager().getAttributesUrl(), (OkHttpProvider) null);
            repaymentTypeTask.setMethod("get");
            repaymentTypeTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            repaymentTypeTask.addParam("attribute", "loan_repayment_type");
            repaymentTypeTask.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when rows exist, so the first resume does not duplicate the search that
        // onViewCreated starts.
        if (loans.size() > 0) {
            // Coming back from the detail screen clears the flag once and keeps the list; any
            // other resume reloads from page 1.
            if (detailOpened) {
                detailOpened = false;
            } else {
                detailOpened = false;
                resetSearch();
                startRequest(searchRequestCode);
            }
        }
    }

    /**
     * Shows the data area and labels both inputs with the "all" text, which matches the "ALL"
     * entries that the popups check by default.
     */
    private void resetFilterTexts() {
        allDataLayout.setVisibility(View.VISIBLE);
        periodInput.setText(getString(AppResources.StringRes.all));
        sectorInput.setText(getString(AppResources.StringRes.all));
    }

    /**
     * Counts requests in flight so that overlapping tasks share one loading view. Every
     * showLoading must be matched by one hideLoading, or the view stays up or hides too early.
     */
    public void showLoading() {
        synchronized (loadingCount) {
            loadingCount++;
            AppUtils.log(getActivity(), loadingCount + "+");
            loadingView.show();
        }
    }

    private void hideLoading() {
        synchronized (loadingCount) {
            loadingCount--;
            AppUtils.log(getActivity(), loadingCount + "-");
            // Example: two tasks start, so the count is 2; the first response lowers it to 1 and
            // the view stays; the second lowers it to 0 and the view hides.
            if (loadingCount <= 0) {
                loadingView.hide();
            }
        }
    }

    /**
     * Runs when the period or sector popup is confirmed. A search needs an amount, so an empty
     * amount only marks the field.
     */
    private ListPopup.SelectListener popupListener = new ListPopup.SelectListener() {
        @Override
        public void onConfirm() {
            //Check if amount is empty
            if (AppUtils.isEmptyText(amountEdit)) {
                amountEdit.setError("");
            } else {
                resetSearch();
                startRequest(searchRequestCode);
            }
        }
    };

    /**
     * Builds the period choices with an "ALL" entry first, checked and with id "ALL", followed by
     * one entry per attribute value, and creates the popup that shows them.
     */
    private void buildPeriodItems() {
        periodItems = new ArrayList<>();

        LoanService all = new LoanService();
        all.setName(getString(AppResources.StringRes.all));
        all.setChecked(true);
        all.setId("ALL");
        periodItems.add(all);

        if (periodAttributes.getResult().size() > 0) {
            for (Result result : periodAttributes.getResult()) {
                LoanService loanService = new LoanService();
                loanService.setName(result.getAttributeValue());
                loanService.setChecked(false);
                loanService.setId(result.getAttributeValueId());
                periodItems.add(loanService);
            }
        }
        final LoanServiceAdapter periodAdapter = new LoanServiceAdapter(getActivity(), periodItems, 1);
        periodPopup = new ListPopup(getActivity(), getString(AppResources.StringRes.loan_period), getString(AppResources.StringRes.done), periodInput.getText().toString(), 1106, periodInput, periodAdapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Single selection: every item is unchecked before the tapped one is
                        // checked. The choice is searched only when the popup is confirmed,
                        // through popupListener.
                        for (LoanService loanService : periodItems) {
                            loanService.setChecked(false);
                        }

                        selectedPeriod = periodItems.get(position);
                        selectedPeriod.setChecked(true);
                        periodInput.setText(selectedPeriod.getName());
                        periodAdapter.notifyDataSetChanged();
                    }
                }, popupListener
        );
        // Touching the period field opens the popup instead of the keyboard; returning true
        // consumes the touch.
        periodInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity());
                try {
                    periodPopup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Works like buildPeriodItems, but for loan sectors, the sector popup and selectedSector.
     */
    private void buildSectorItems() {
        sectorItems = new ArrayList<>();

        LoanService all = new LoanService();
        all.setName(getString(AppResources.StringRes.all));
        all.setChecked(true);
        all.setId("ALL");
        sectorItems.add(all);

        if (sectorAttributes.getResult().size() > 0) {
            for (Result result : sectorAttributes.getResult()) {
                LoanService loanService = new LoanService();
                loanService.setName(result.getAttributeValue());
                loanService.setChecked(false);
                loanService.setId(result.getAttributeValueId());
                sectorItems.add(loanService);
            }
        }
        final LoanServiceAdapter sectorAdapter = new LoanServiceAdapter(getActivity(), sectorItems, 1);
        sectorPopup = new ListPopup(getActivity(), getString(AppResources.StringRes.purpose_of_borrowing), getString(AppResources.StringRes.done), sectorInput.getText().toString(), 1106, sectorInput, sectorAdapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (LoanService loanService : sectorItems) {
                            loanService.setChecked(false);
                        }

                        selectedSector = sectorItems.get(position);
                        selectedSector.setChecked(true);
                        sectorInput.setText(selectedSector.getName());
                        sectorAdapter.notifyDataSetChanged();
                    }
                }, popupListener);
        sectorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity());
                try {
                    sectorPopup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
    }


    /**
     * Turns the latest search response into rows. A total of 0 clears the list; otherwise page 1
     * replaces the rows and later pages append to them.
     */
    private void bindExchangeRates() {
        if (exchangeRates != null) {

            if (exchangeRates.getTotal() == 0) {
                resetSearch();
                adapter.notifyDataSetChanged();

                resultText.setText("0");
            } else {
                if (page == 1) {
                    resetSearch();
                }

                for (final ExchangeRateListing.ResultBean bean : exchangeRates.getResult()) {
                    ExchangeRateListing.ResultBean.InfoBean infoBean = bean.getInfo();

                    LoanService item = new LoanService();
                    item.setName(infoBean.getAlias());

                    // The monthly rate is shown with two decimals and a percent sign; for example,
                    // 1.5 becomes "1.50%".
                    item.setPercen(new DecimalFormat("#0.00").format(infoBean.getInterest_rate_monthly()) + "%");
                    item.setSymbol(bean.getTo_symbol());

                    for (com.obnomex.slide.userapp.model.countrycurrency.Result cResult : countryCurrencies.getResult()) {
                        // Matches on the country part before the dash, so "SG-SGD" gives "SG". If
                        // no entry matches, the row gets no repayment amount and no country
                        // currency.
                        if (cResult.getCountryCode().equalsIgnoreCase(bean.getTo_country_currency_code().split("-")[0])) {
                            item.setThisCountryCurrency(cResult);
                            item.setAmount(AppUtils.formatAmount(cResult, Double.valueOf(bean.getTo_total_repayment())));

                            break;
                        }
                    }

                    item.setDetail(getString(AppResources.StringRes.sector) + " : " + infoBean.getLoan_sector().getValue() +
                            "\n" + getString(AppResources.StringRes.loan_preriod) + " : " + infoBean.getLoan_term().getValue() +
                            "\n" + getString(AppResources.StringRes.repayment_type) + " : " + infoBean.getLoan_repayment_type().getValue());
                    try {
                        item.setImgUrl(bean.getCorporate_info().getProfile_image_url().getUrl().getO());
                    } catch (Exception ex) {
                    }

                    adapter.getServices().add(item);

                }
                adapter.notifyDataSetChanged();
                // Raw results are appended in the same order as the rows, which keeps positions
                // aligned for the click handler.
                exchangeResults.addAll(exchangeRates.getResult());

                resultText.setText(exchangeRates.getTotal() + "");

                // Request the next page until every result is loaded
                if (loans.size() < exchangeRates.getTotal()) {
                    page++;
                } else {
                    lastPageReached = true;
                }
            }
        }
    }

    /**
     * Clears both aligned lists together and restarts paging at page 1; it does not touch the
     * result count text.
     */
    public void resetSearch() {
        loans.clear();
        exchangeResults.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        page = 1;
        lastPageReached = false;
    }

    /**
     * Last step of the startup chain: loads the lending currencies, fills both spinners and
     * preselects one.
     */
    private class CountryCurrencyTask extends ApiTask {

        public CountryCurrencyTask() {

        }

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The count is lowered before validation so that an invalid response still hides the
            // loading view.
            hideLoading();

            if (AppUtils.isResponseValid(response, getActivity(), LoanSearchFragment.this)) {
                Gson gson = new GsonBuilder().create();
                LoanCountryCurrenyList currencyResponse = gson.fromJson(response.body, LoanCountryCurrenyList.class);

                if (currencyResponse.getStatus_code() == RequestCodes.requestCode) {
                    List<LoanCountryCurrenyList.ResultBean> currencies = currencyResponse.getResult();
                    // currencyList and the spinners share this list, and it is sorted in place, so
                    // their positions stay equal.
                    currencyList = currencies;

                    // Sorts by currency code, ignoring case; if either code cannot be read, the
                    // pair compares as equal.
                    Collections.sort(currencies, new Comparator<LoanCountryCurrenyList.ResultBean>() {
                        @Override
                        public int compare(LoanCountryCurrenyList.ResultBean o1, LoanCountryCurrenyList.ResultBean o2) {
                            int result = 0;
                            try {
                                result = o1.getCurrency_code().toLowerCase().compareTo(o2.getCurrency_code().toLowerCase());
                            } catch (Exception ex) {
                            }
                            return result;
                        }
                    });

                    try {
                        for (final LoanCountryCurrenyList.ResultBean bean : currencies) {

                            // Preselects the currency of the user's e-wallet balance; if more than
                            // one entry matches, the last one wins, and any failure keeps the
                            // previous index.
                            if (AppUtils.getEwalletBalance((Context) getActivity()).getCountryCurrencyCode().equalsIgnoreCase(bean.getCode())) {
                                selectedCountryIndex = currencies.indexOf(bean);
                            }
                        }
                    } catch (Exception ex) {
                    }

                    CountryCurrencyAdapter countryCurrencyAdapter = new CountryCurrencyAdapter(getActivity(), currencies);
                    countryCurrencyAdapter.setShowCurrencyCode(true);
                    borrowCurrencySpinner.setAdapter(countryCurrencyAdapter);

                    // A second adapter over the same list is used for the country spinner, without
                    // the currency code, so that its positions match the currency spinner.
                    countryCurrencyAdapter = new CountryCurrencyAdapter(getActivity(), currencies);
                    countryCurrencyAdapter.setShowCurrencyCode(false);
                    countrySpinner.setAdapter(countryCurrencyAdapter);

                    borrowCurrencySpinner.setSelection(selectedCountryIndex);
                    countrySpinner.setSelection(selectedCountryIndex);
                }
            }
        }
    }

    /**
     * Second step of the chain: loads the loan periods, then starts the sector request.
     */
    private class PeriodTask extends ApiTask {
        public PeriodTask() {

        }

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();
            try {
                // An invalid response returns before the next request is started, which ends the
                // chain here.
                if (!AppUtils.isResponseValid(response, getActivity(), LoanSearchFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                periodAttributes = gson.fromJson(response.body, Attributes.class);
                // Only the expected status builds the period popup. Any other status, or an
                // exception, still continues to the sector request.
                if (periodAttributes.getStatusCode() == 16238) {
                    buildPeriodItems();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            startRequest(sectorRequestCode);

        }
    }

    /**
     * Runs one page of the search and binds its result.
     */
    private class SearchTask extends ApiTask {
        public SearchTask() {

        }

        @Override
        protected void onStart() {
            showLoading();

            // Pages after the first also show the load-more indicator, which the response hides
            // again.
            if (page > 1) {
                loadingView.showLoadMore();
            }

        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();

            // page still holds the requested page here, because bindExchangeRates advances it only
            // after binding.
            if (page > 1) {
                loadingView.hideLoadMore();
            }

            refreshLayout.setRefreshing(false);
            if (AppUtils.isResponseValid(response, getActivity(), LoanSearchFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    exchangeRates = gson.fromJson(response.body, ExchangeRateListing.class);
                    // Only this status binds results; a parse failure is swallowed and leaves the
                    // list as it was.
                    if (exchangeRates.getStatus_code() == 16420) {
                        bindExchangeRates();
                    } else {
                        // For a non-success status the screen shows an empty result by clearing
                        // the list, and the count drops to 0.
                        resetSearch();
                        resultText.setText("0");
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Third step of the chain: loads the loan sectors, then starts the currency request. It stops
     * the chain on an invalid response, as PeriodTask does.
     */
    private class SectorTask extends ApiTask {
        public SectorTask() {

        }

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();

            try {
                if (!AppUtils.isResponseValid(response, getActivity(), LoanSearchFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                sectorAttributes = gson.fromJson(response.body, Attributes.class);
                if (sectorAttributes.getStatusCode() == 16238) {
                    buildSectorItems();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            startRequest(currencyRequestCode);
        }
    }


    /**
     * First step of the chain: builds the repayment-type choices for the rate filter popup. It
     * shows and hides the loading view directly, outside the counter used by the other tasks, and
     * does not call isResponseValid.
     */
    class RepaymentTypeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.show();
        }

        @Override
        protected void onResponse(final ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                Attributes repaymentTypeAttributes = gson.fromJson(response.body, Attributes.class);
                if (repaymentTypeAttributes.getStatusCode() == 16238) {
                    // The "ALL" entry leads the list here too but starts unchecked, unlike in the
                    // period and sector popups.
                    filterItems = new ArrayList<LoanService>();

                    LoanService all = new LoanService();
                    all.setName(getString(AppResources.StringRes.all));
                    all.setChecked(false);
                    all.setId("ALL");
                    filterItems.add(all);

                    if (repaymentTypeAttributes.getResult().size() > 0) {
                        for (Result result : repaymentTypeAttributes.getResult()) {
                            LoanService loanService = new LoanService();
                            loanService.setName(result.getAttributeValue());
                            loanService.setChecked(false);
                            loanService.setId(result.getAttributeValueId());
                            filterItems.add(loanService);
                        }
                    }

                    filterDialog = new RangeFilterPopup(getActivity(), getString(AppResources.StringRes.filter), getString(AppResources.StringRes.done),
                            periodInput.getText().toString(), filterLayout, filterItems);
                    // The popup gets this fragment as its listener.
                    filterDialog.setListener(LoanSearchFragment.this);
                }
            } catch (Exception ex) {
            }
            // The period request starts after every response, whether or not parsing succeeded, so
            // the rest of the chain always runs.
            startRequest(periodRequestCode);
            loadingView.hide();
        }
    }

}
