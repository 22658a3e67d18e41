/*
 * Shows a paged list of investor listings with a search box and pull-to-refresh. When the view is
 * created, a background step reads the country currency and country lists from the session and
 * then requests page 1 in refresh mode. requestListings builds a ListingLoader for refresh or
 * search. Its response either rebuilds the adapter, for page 1, or appends to the stored listing,
 * for later pages. The adapter calls onEndReached to ask for the next page. The fields page,
 * total, listMode, investorListing and adapter are shared by the loaders, the search box and the
 * paging callback, and each result is matched to its currency and country name before it is shown.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ListingAdapter2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.jobs.GetEWalletBalanceJob;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.investor.listing.InvestorListing;


import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class InvestorListingFragment extends AuthFragment implements ListingAdapter2.EndReachedListener {
    private RecyclerView listingRecycler;
    private ListingAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the page-1 response. Later pages add their results to this object's result list, and
     * that list is what the adapter shows.
     */
    private InvestorListing investorListing;
    private LoadingCompound loadingView;
    private FrameLayout rootLayout;
    private LinearLayout dummyFocusView, llSearch;

    private ClearableEditText et_search;

    /**
     * Set on every text change, so a search sends whatever the box holds when the search key is
     * pressed. It stays null until the box is first edited.
     */
    private String query;
    private LinearLayout llNoFundraising;

    private AppUtils.LoadTask loadTask;

    private View rootView;
    private WaveSwipeRefreshLayout waveSwipeRefreshLayout;


    private TextView tvSearchResultFound;

    /**
     * Used by the item click handlers to push the payment, detail and amount fragments, so it must
     * be set through setNavigator before an item is clicked.
     */
    public HomeTabFragment navigator;

    /**
     * Each holds the loader most recently started for its mode, so B() can cancel it. Starting a
     * new request replaces the reference; the earlier loader is not cancelled here.
     */
    private ListingLoader requestTask, searchTask;
    public final int REFRESH_REQUEST = 101, SEARCH_REQUEST = 102;
    /**
     * page is shared by both loaders and read again when a response arrives; a response is ignored
     * if page has changed since its request was created. total is the result count taken
     * from the listing.
     */
    private long page = 1, total = 1, offset = 0;
    /**
     * The mode of the most recent request. onEndReached reuses it, so further pages of a search
     * are fetched as searches.
     */
    private int listMode = REFRESH_REQUEST;

    /**
     * Both are filled in the background step before the first request, and both matching loops in
     * onResponse read them.
     */
    private CountryCurrency countryCurrency;
    private CountryList countryList;

    /**
     * Shared with the child fragments. A() stores savedState1 into it, afterLoad reads it back,
     * and afterLoad also checks its listing pager's current item.
     */
    private InvestMainFragment tabState;

    @Override
    public void B() {
        // After the superclass call, cancels the load task and both loaders, each only if it has
        // been created.
        super.B();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    @Override
    public void A() {
        // Keeps the value from layoutManager.d() in tabState.savedState1; afterLoad later passes
        // it to layoutManager.a(). A failure is only logged.
        super.A();
        try {
            tabState.savedState1 = layoutManager.d();
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }
    }

    /**
     * Stores the host InvestMainFragment in tabState, despite the method's name.
     */
    public void setBus(InvestMainFragment tabState) {
        this.tabState = tabState;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.invest_listing_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before setupSearch, because setupSearch uses et_search, which
        // bindViews finds.
        bindViews();
        setupSearch();
        // Passes a new GetEWalletBalanceJob to the base activity's job manager, independently of
        // the listing load below.
        getBaseActivity().getJobManager().a(new GetEWalletBalanceJob());

        // The first listing request is made only in onPostExecute, so it waits until the session
        // reads below have finished or failed.
        loadTask = new AppUtils.LoadTask(getActivity());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // If either read throws, the error is logged and the field keeps its earlier
                    // value, possibly null, which the matching loops then meet.
                    countryCurrency = SessionHelper.getInstance(loadTask.getContext()).getCountryCurrency();
                    countryList = SessionHelper.getInstance(loadTask.getContext()).getCountryList();
                } catch (Exception ex) {
                    AppUtils.logException(loadTask.getContext(), ex);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    loadingView.hide();
                    // page is still 1 here, so the response takes the page-1 path and builds the
                    // adapter.
                    requestListings(REFRESH_REQUEST);
                } catch (Exception ex) {
                    AppUtils.logException(loadTask.getContext(), ex);
                }
            }
        });

        AppUtils.executeTask(loadTask);
    }

    private void bindViews() {
        waveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(AppResources.Id.waveSwipeRefreshLayout);
        waveSwipeRefreshLayout.setWaveARGBColor(255, 255, 255, 255);
        waveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the response rebuild the adapter instead of appending.
                // The swipe indicator is stopped at once, and the fragment's own loading view
                // shows progress instead.
                page = 1;
                requestListings(REFRESH_REQUEST);
                waveSwipeRefreshLayout.setRefreshing(false);

                AppUtils.hideKeyboard(getActivity());
            }
        });

        loadingView = rootView.findViewById(AppResources.Id.ld);
        listingRecycler = rootView.findViewById(AppResources.Id.erv);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listingRecycler.setLayoutManager(layoutManager);
        dummyFocusView = rootView.findViewById(AppResources.Id.LLDummyFocusView);
        rootLayout = rootView.findViewById(AppResources.Id.FLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        et_search = rootView.findViewById(AppResources.Id.etSearch);
        et_search.setClearFocus(true);
        llSearch = rootView.findViewById(AppResources.Id.LLSearch);
        llSearch.setVisibility(View.VISIBLE);
        llNoFundraising = rootView.findViewById(AppResources.Id.llNoFundraising);

        tvSearchResultFound = rootView.findViewById(AppResources.Id.tvSearchResultFound);
    }

    private void setupSearch() {

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Captures the text on every change; the search request reads this field rather
                // than the view.
                query = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled. Returning false for other actions leaves them
                // to the default handling.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    // page goes back to 1 before the loader is built, so the new loader's
                    // requestPage is 1 and its response replaces the list.
                    page = 1;
                    requestListings(SEARCH_REQUEST);

                    AppUtils.hideKeyboard(getActivity());
                    AppUtils.hideKeyboard(getActivity(), et_search);

                    // Moving focus to the dummy view takes focus off the search box.
                    dummyFocusView.requestFocus();

                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Both modes post to the same listing URL with Limit 10 and the current page; search also
     * sends loan_alias. loan_type is added only when AppConfig.syariahEnabled is set. Each call
     * replaces the stored loader for its mode.
     */
    public void requestListings(int requestMode) {
        // Set before the loader is built so that onEndReached repeats this mode for the next page.
        listMode = requestMode;
        if (requestMode == REFRESH_REQUEST) {
            // A new ListingLoader copies the current page into requestPage when it is constructed,
            // so every caller must set page before calling this method.
            requestTask = new ListingLoader();
            requestTask.setContext(getActivity());
            requestTask.setUrl(ApiClient.getInstance(getActivity()).getInvestorListingUrl(), getBaseActivity());
            requestTask.setMethod("post");
            requestTask.setMode(REFRESH_REQUEST);
            requestTask.addParam("Limit", 10);
            requestTask.addParam("page", (int) page);
            requestTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            if (AppConfig.syariahEnabled) {
                requestTask.addParam("loan_type","Syariah");
            }
            requestTask.start();
        } else if (requestMode == SEARCH_REQUEST) {

            searchTask = new ListingLoader();
            searchTask.setContext(getActivity());
            searchTask.setMode(SEARCH_REQUEST);
            searchTask.setUrl(ApiClient.getInstance(getActivity()).getInvestorListingUrl(), getBaseActivity());
            searchTask.setMethod("post");
            // The query is sent unchanged, possibly null or empty. It is also handed to the loader
            // so the response can quote it in the result text.
            searchTask.addParam("loan_alias", query);
            searchTask.setQuery(query);
            searchTask.addParam("Limit", 10);
            searchTask.addParam("page", (int) page);
            searchTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            if (AppConfig.syariahEnabled) {
                searchTask.addParam("loan_type","Syariah");
            }
            searchTask.start();
        }
    }

    @Override
    public void onEndReached(long page) {
        // The integer division assumes ten results per page, matching Limit. With total = 25, 25 /
        // 10 = 2, so reaching the end of page 1 or 2 loads the next page, while page 3 (results
        // 21-25) loads nothing more. Further pages are requested in the mode of the last request.
        if (page <= total / 10) {
            this.page = page + 1;
            requestListings(listMode);
        }
    }

    /**
     * Runs only after a page-1 response. It shows the loading view, and 1000 ms later hides it and
     * passes tabState.savedState1 to layoutManager.a(). In refresh mode it waits another 250 ms
     * and then, if the listing pager is on item 0, flags the first result with
     * setShowPopupOneTime(true) and calls adapter.d(). Exceptions inside the delayed steps, such
     * as get(0) on an empty result list, are caught and ignored.
     */
    public void afterLoad(int mode) {

        if (page <= 1) {
            try {
                loadingView.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (loadingView != null) {
                                loadingView.hide();
                            }

                            layoutManager.a(tabState.savedState1);
                        } catch (Exception ex) {

                        }

                        if (mode == REFRESH_REQUEST) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (tabState.getListingPager().getCurrentItem() == 0) {
                                            adapter.getResults().get(0).setShowPopupOneTime(true);
                                            adapter.d();
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }, 250);
                        }


                    }
                }, 1000);

            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
        }
    }


    /**
     * A single API request for one page in one mode. Its fields record the mode, the query used
     * for the result text, and the page value at the moment of construction.
     */
    private class ListingLoader extends ApiTask {
        private int requestMode = REFRESH_REQUEST;
        private String query = null;
        /**
         * Example: a refresh builds loader A with requestPage 1. The user then reaches the end,
         * page becomes 2 and loader B is built with requestPage 2. If A's response arrives after
         * that, page is 2, not 1, so A's response is dropped.
         */
        private final long requestPage = page;

        public void setQuery(String query) {
            this.query = query;
        }

        public void setMode(int mode) {
            this.requestMode = mode;
        }

        @Override
        protected void onStart() {
            // Reads the shared page rather than requestPage: page 1 shows the full loading state,
            // and any later page shows the load-more indicator.
            if (page == 1) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            } else {
                if (loadingView != null) {
                    loadingView.showLoadMore();
                }
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (page != requestPage) {
                return;
            }
            // Page 1 replaces the list and adapter, while any later page appends to the stored
            // listing.
            if (page == 1) {
                try {
                    // When this returns false, nothing below runs, so afterLoad is skipped and the
                    // loading view is left as it is.
                    if (AppUtils.isResponseValid(response, getActivity(), InvestorListingFragment.this)) {
                        Gson gson = new GsonBuilder().create();
                        investorListing = gson.fromJson(response.body, InvestorListing.class);
                        boolean showError = false;
                        // Only this status code takes the success branch. Any other code clears
                        // the adapter and shows the empty-state text.
                        if (investorListing.getStatusCode() == 16000) {
                            // For a search, an empty result with query "abc" shows "0 result for
                            // 'abc'", and a non-empty result shows the server's total, for example
                            // "12 investment found". If reading the results throws, the "0 result"
                            // text is used.
                            if (requestMode == SEARCH_REQUEST) {
                                try {
                                    if (investorListing.getResult().size() == 0) {
                                        if (!AppUtils.isEmpty(query)) {
                                            tvSearchResultFound.setText("0 result for '" + query + "'");
                                        }
                                    } else {
                                        tvSearchResultFound.setText(investorListing.getTotal() + " investment found");
                                    }
                                } catch (Exception ex) {
                                    if (!AppUtils.isEmpty(query)) {
                                        tvSearchResultFound.setText("0 result for '" + query + "'");
                                    }
                                }
                                tvSearchResultFound.setVisibility(View.VISIBLE);
                            } else {
                                tvSearchResultFound.setVisibility(View.GONE);
                                // An empty refresh result is turned into an exception carrying the
                                // show_error string. The outer catch shows it as a toast and sets
                                // the empty-state text, and afterLoad is not called.
                                if (investorListing.getResult().size() == 0) {
                                    throw new Exception(getString(AppResources.StringRes.show_error));
                                }
                            }

                            // For each result, the first currency entry whose code equals the
                            // loan's currency code, ignoring case, is attached, and then the break
                            // ends the search. The country-list scan has no break, so the last
                            // country with a matching code sets the name. Errors in that scan are
                            // ignored and leave the name unset, but an error in the currency
                            // comparison itself reaches the outer catch.
                            for (int i = 0; i < investorListing.getResult().size(); i++) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                                    if (investorListing.getResult().get(i).getLoan().getCountryCurrencyCode().equalsIgnoreCase(result.getCode())) {
                                        investorListing.getResult().get(i).setThisCountryCurrency(result);
                                        try {
                                            for (com.obnomex.slide.userapp.model.countrylist.Result clResult : countryList.getResult()) {
                                                try {
                                                    if (clResult.getCode().equalsIgnoreCase(result.getCountryCode())) {
                                                        investorListing.getResult().get(i).getThisCountryCurrency().setCountryName(clResult.getName());
                                                    }
                                                } catch (Exception ex) {

                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                        break;
                                    }
                                }
                            }

                            // A new adapter is made for every page-1 response, so the items from
                            // any earlier list are dropped.
                            adapter = new ListingAdapter2(getActivity(), ListingAdapter2.TYPE_SUCCESS, investorListing.getResult());

                            //check config
                            if (!investorListing.getResult().isEmpty() && investorListing.getResult().get(0).getLoan().getIsFundraiseSuccessMode() == 1) {
                                adapter.setFundraiseSuccessMode(true);
                            } else {
                                adapter.setFundraiseSuccessMode(false);
                            }

                            listingRecycler.setAdapter(adapter);
                            adapter.setEndReachedListener(InvestorListingFragment.this);
                            adapter.setPageId(page);
                            // total is kept for onEndReached, which compares it with the page
                            // number to decide whether another page exists.
                            total = investorListing.getTotal();
                            adapter.setItemActionListener(new ListingAdapter2.ItemActionListener() {
                                @Override
                                public void onInvestClick(final int position) {
                                    InvestPaymentFragment investPaymentFragment = new InvestPaymentFragment();
                                    investPaymentFragment.setLoanListing(adapter.getResults().get(position));
                                    investPaymentFragment.setHomeHost(navigator);
                                    investPaymentFragment.setBus(tabState);
                                    navigator.pushChildFragment(investPaymentFragment);
                                }

                                @Override
                                public void onUserInfoClick(int position) {
                                    // Opens the detail screen with the loan id and the full result
                                    // for the tapped position.
                                    InvestDetailFragment investDetailFragment = new InvestDetailFragment();
                                    investDetailFragment.setLoanId(adapter.getResult(position).getLoan().getId());
                                    investDetailFragment.setListingResult(adapter.getResult(position));
                                    investDetailFragment.setNavigator(navigator);
                                    investDetailFragment.setBus(tabState);
                                    navigator.pushChildFragment(investDetailFragment);
                                }

                                @Override
                                public void onExceptedClick(int position) {

                                    //set loan timezone
                                    try {
                                        // Writes the organizer's timezone to the global
                                        // AppConfig.SERVER_TIMEZONE. If reading it fails, the
                                        // earlier value stays.
                                        AppConfig.SERVER_TIMEZONE = adapter.getResult(position).getLoanOrganizer().getTimezone();
                                    } catch (Exception ex) {

                                    }

                                    // The amount still open is the loan amount minus the amount
                                    // already raised, for example "1000000" minus 250000 gives
                                    // 750000.0. A non-numeric amount makes parseDouble throw here,
                                    // before any fragment is pushed.
                                    double investAmount = Double.parseDouble(adapter.getResult(position).getLoan().getLoanAmount()) - Double.parseDouble(adapter.getResult(position).getLoan().getFundraisedAmount().toString());

                                    InvestAmountFragment investTransactionFragment = new InvestAmountFragment();
                                    investTransactionFragment.setLoanId(adapter.getResult(position).getLoan().getId());
                                    investTransactionFragment.setLoanOrganizerId(adapter.getResult(position).getLoanOrganizer().getId());
                                    investTransactionFragment.setInvestAmount(investAmount);
                                    investTransactionFragment.setMode(3);
                                    // The prefilled amount is parsed from the loan's actual
                                    // amount, separately from the open amount above.
                                    investTransactionFragment.setPrefilledAmount(Double.parseDouble(adapter.getResult(position).getLoan().getActualLoanAmount()));
                                    investTransactionFragment.setListingResult(adapter.getResult(position));
                                    navigator.pushChildFragment(investTransactionFragment);
                                }
                            });
                        } else {
                            // Any non-success status shows the "0 result" text when a query is
                            // set, and removes the adapter so the list is empty.
                            if (!AppUtils.isEmpty(query)) {
                                tvSearchResultFound.setText("0 result for '" + query + "'");
                            }
                            tvSearchResultFound.setVisibility(View.VISIBLE);
                            listingRecycler.setAdapter(null);
                            showError = true;
                        }

                        if (loadingView != null) {
                            loadingView.hide();
                            loadingView.hide();
                        }

                        if (showError) {
                            // When the fragment has no activity any more, it returns here, which
                            // also skips afterLoad.
                            if (getActivity() == null) {
                                return;
                            }
                            if (loadingView != null) {
                                loadingView.hide();
                                loadingView.showLoading();
                                loadingView.hide();

                                // Replaces any search-result text set above with the empty-state
                                // message.
                                tvSearchResultFound.setText("You have no investment at the moment");
                                tvSearchResultFound.setVisibility(View.VISIBLE);

                            }

                        }


                        // Reached both after a successful list and after the error branch, as long
                        // as nothing threw and the activity is still present.
                        afterLoad(requestMode);
                    }
                } catch (final Exception ex) {
                    // The exception's message is shown as a toast and the empty-state text is set;
                    // afterLoad does not run on this path.
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), AppUtils.getExceptionMessage(ex));

                        if (loadingView != null) {
                            loadingView.hide();
                            loadingView.showLoading();
                            loadingView.hide();

                            tvSearchResultFound.setText("You have no investment at the moment");
                            tvSearchResultFound.setVisibility(View.VISIBLE);

                        }
                    }
                }
            } else {
                if (AppUtils.isResponseValid(response, getActivity(), InvestorListingFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    // This local variable hides the field of the same name, so the new page is
                    // parsed separately and then appended to the stored page-1 listing below.
                    InvestorListing investorListing = gson.fromJson(response.body, InvestorListing.class);

                    // Uses the same currency and country-name matching as the page-1 path.
                    for (int i = 0; i < investorListing.getResult().size(); i++) {
                        for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                            if (investorListing.getResult().get(i).getLoan().getCountryCurrencyCode().equalsIgnoreCase(result.getCode())) {
                                investorListing.getResult().get(i).setThisCountryCurrency(result);
                                try {
                                    for (com.obnomex.slide.userapp.model.countrylist.Result clResult : countryList.getResult()) {
                                        try {
                                            if (clResult.getCode().equalsIgnoreCase(result.getCountryCode())) {
                                                investorListing.getResult().get(i).getThisCountryCurrency().setCountryName(clResult.getName());
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                break;
                            }
                        }
                    }

                    InvestorListingFragment.this.investorListing.getResult().addAll(investorListing.getResult());
                    // total is read again from the stored page-1 object, not from this page's
                    // response.
                    total = InvestorListingFragment.this.investorListing.getTotal();
                    // The adapter gets the same, now longer, list, and its page id is set to the
                    // page just loaded.
                    adapter.setResults(InvestorListingFragment.this.investorListing.getResult());
                    adapter.setPageId(page);
                    adapter.d();
                    if (loadingView != null) {
                        loadingView.hide();
                        loadingView.hide();
                    }

                }
            }
        }
    }
}
