/*
 * Shows a paged, searchable list of loans requested from the server with status "servicing", ten
 * per page. Once the view exists, a background load reads the country-currency and country lists
 * from SessionHelper and only then requests page 1. Every response is parsed with Gson into an
 * InvestorListing, and each row is matched to its currency and country name. A page-1 response
 * replaces the adapter, while later pages are appended when the adapter reports that its end was
 * reached. The field currentPage is shared by fetchListings, ListingLoadTask and onEndReached, and
 * listRequestCode makes later pages repeat the request kind (plain or search) that built page 1.
 * setHomeFragment, setViewPager and setBus must be called before the user taps rows, because the
 * tap handlers use those fields without checking them.
 */
package com.obnomex.slide.userapp.fragment.home.fundraise;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestDetailFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.invest.MockReturnsFragment;
import com.obnomex.slide.userapp.fragment.home.invest.ReturnScheduleFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ListingAdapter;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ListingAdapter2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.investor.listing.InvestorListing;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Implements EndReachedListener so that each adapter it creates can ask for the next page through
 * onEndReached.
 */
public class ServicingListingFragment extends AuthFragment implements ListingAdapter.EndReachedListener {

    /**
     * Navigator that the detail, schedule and mock-returns fragments are pushed onto; it is also
     * handed to InvestDetailFragment as its navigator.
     */
    public HomeTabFragment homeFragment;
    /**
     * Set through setBus; its savedState3 field is written in A() and read back in
     * restoreListState, and the detail fragment receives it too.
     */
    private InvestMainFragment parentFragment;
    /**
     * Only onInvestClick uses it, to switch the pager to its first page.
     */
    private NonSwipeableViewPager viewPager;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setBus(InvestMainFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private View rootView;
    private LoadingCompound loadingView;
    private LinearLayout emptyTextLayout;
    private TextView emptyTextView;
    private WaveSwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private ListingAdapter adapter;

    private LinearLayoutManager layoutManager;

    private LinearLayout dummyFocusView;
    private ClearableEditText searchEditText;
    private LinearLayout searchLayout;
    private TextView searchResultText;
    /**
     * Updated on every text change, but it is read only when a search request starts on page 1.
     */
    private String searchKeyword;

    //paging
    private long currentPage = 1;
    /**
     * Starts at 1 and is replaced by the server's total after each valid response; onEndReached
     * divides it by the page size of 10.
     */
    private long totalResults = 1;
    private long lastRequestedPage = 0;

    /**
     * Both lists are filled by the background load before the first fetch, because onResponse
     * walks them to match each loan's currency and country.
     */
    private CountryCurrency countryCurrencies;
    private CountryList countryList;
    /**
     * Holds the page-1 response; later pages append their rows to its result list, so the tap
     * handlers index into the whole list shown so far.
     */
    private InvestorListing investorListing;

    /**
     * 101 marks the plain or refreshed list and 102 marks a keyword search; ListingLoadTask
     * defaults to 101.
     */
    public final int initialRequestCode = 101, searchRequestCode = 102;

    private AppUtils.LoadTask loadTask;
    /**
     * Kept in fields so B() can cancel them; searchTask also remembers its keyword for follow-up
     * pages.
     */
    private ListingLoadTask firstPageTask, searchTask;
    /**
     * Written only while currentPage is 1, so paging keeps sending the request kind that built the
     * first page.
     */
    private int listRequestCode = initialRequestCode;

    public ServicingListingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.servicing_listing_fragment, container, false);
        return rootView;
    }

    /**
     * After the superclass call, stores the value of layoutManager.d() in the parent's
     * savedState3, which restoreListState later passes back to layoutManager.a. Any exception,
     * such as a null parent or layout manager, is ignored.
     */
    @Override
    public void A() {
        super.A();
        try {
            parentFragment.savedState3 = layoutManager.d();
        } catch (Exception ignored) {
        }
    }

    // On the first page, briefly covers the list and then restores the saved scroll state
    public void restoreListState() {
        // The guard skips the overlay and restore once paging has moved past page 1.
        if (currentPage <= 1) {
            try {
                loadingView.showLoading();
                // Waits 1000 ms before hiding the overlay and applying the saved state;
                // loadingView is checked again because the view may have been destroyed in the
                // meantime, and any exception is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingView != null) {
                                loadingView.hide();
                            }

                            layoutManager.a(parentFragment.savedState3);
                        } catch (Exception ignored) {
                        }
                    }
                }, 1000);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and the search listeners are wired before the loader starts, so the fields used by
        // fetchListings and its callbacks are set by the time a response arrives.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initSearch();

        loadTask = new AppUtils.LoadTask(getActivity());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                if (loadingView != null)
                    loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                // On failure the exception is reported and the country fields keep their earlier
                // values, which are null on the first load; onPostExecute still goes on to fetch.
                try {
                    countryCurrencies = SessionHelper.getInstance(loadTask.getContext()).getCountryCurrency();
                    countryList = SessionHelper.getInstance(loadTask.getContext()).getCountryList();
                } catch (Exception ex) {
                    AppUtils.handleException(loadTask.getContext(), ex);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    loadingView.hide();
                    // Fetching only after the background read makes sure the currency lists exist
                    // before any listing response is matched against them.
                    fetchListings(initialRequestCode);
                } catch (Exception ex) {
                    AppUtils.handleException(loadTask.getContext(), ex);
                }
            }
        });
        AppUtils.executeTask(loadTask);
    }

    private void initViews() {
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        swipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.waveSwipeRefreshLayout);
        // All four ARGB components are 255, so the wave is opaque white.
        swipeRefreshLayout.setWaveARGBColor(255, 255, 255, 255);
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(getActivity());
                // Resetting to page 1 makes fetchListings record initialRequestCode and makes the
                // response replace the list, so a pull-to-refresh always reloads the unfiltered
                // list even after a search.
                currentPage = 1;
                fetchListings(initialRequestCode);
            }
        });

        emptyTextLayout = (LinearLayout) rootView.findViewById(R.id.LLEmptyText);
        emptyTextView = (TextView) rootView.findViewById(R.id.tvEmptyText);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.erv);

        //set Layout Manager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A placeholder adapter with no rows and TYPE_NONE until the first response installs a
        // real one; its only click handler opens MockReturnsFragment.
        adapter = new ListingAdapter(getActivity(), ListingAdapter2.TYPE_NONE, null);
        adapter.setItemClickListener(new ListingAdapter.ItemClickListener() {
            @Override
            public void onExceptedClick(int position) {
                //on view more returns
                MockReturnsFragment fragment = new MockReturnsFragment();
                homeFragment.pushChildFragment(fragment);
            }
        });

        searchEditText = (ClearableEditText) rootView.findViewById(R.id.etSearch);
        searchEditText.setClearFocus(true);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.LLSearch);
        searchLayout.setVisibility(View.VISIBLE);

        searchResultText = (TextView) rootView.findViewById(R.id.tvSearchResultFound);
        // Receives focus after a search so the search field loses it.
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
    }

    private void initSearch() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                searchKeyword = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request; returning true consumes it,
                // and any other action returns false so it gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search always starts again from page 1, which also records
                    // searchRequestCode as the list kind.
                    currentPage = 1;
                    fetchListings(searchRequestCode);
                    AppUtils.hideKeyboard(getActivity());
                    AppUtils.hideKeyboard(getActivity(), searchEditText);
                    dummyFocusView.requestFocus();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Builds and starts a POST request for the given code using the current page and a page size
     * of 10; any other code starts nothing, though on page 1 it is still recorded in
     * listRequestCode.
     */
    public void fetchListings(int requestCode) {
        if (currentPage == 1)
            listRequestCode = requestCode;
        if (requestCode == initialRequestCode) {
            //first page
            firstPageTask = new ListingLoadTask();
            firstPageTask.setContext(getActivity());
            firstPageTask.setUrl(ApiClient.getInstance(getActivity()).getServicingListingUrl(), getBaseActivity());
            firstPageTask.setMethod("post");
            firstPageTask.addParam("status", "servicing");
            firstPageTask.addParam("Limit", 10);
            firstPageTask.addParam("page", (int) currentPage);
            firstPageTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));

            // When AppConfig.syariahEnabled is on, both request kinds add loan_type "Syariah" to
            // filter the list.
            if (AppConfig.syariahEnabled)
                firstPageTask.addParam("loan_type", "Syariah");

            firstPageTask.start();
        } else if (requestCode == searchRequestCode) {
            // Later pages keep the keyword of the search that built the list.
            String keyword = currentPage == 1 || searchTask == null ? searchKeyword : searchTask.keyword;
            searchTask = new ListingLoadTask();
            searchTask.setContext(getActivity());
            searchTask.setRequestCode(searchRequestCode);
            searchTask.setUrl(ApiClient.getInstance(getActivity()).getServicingListingUrl(), getBaseActivity());
            searchTask.setMethod("post");
            searchTask.addParam("status", "servicing");
            searchTask.addParam("loan_alias", keyword);
            searchTask.setKeyword(keyword);
            searchTask.addParam("Limit", 10);
            searchTask.addParam("page", (int) currentPage);
            searchTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));

            if (AppConfig.syariahEnabled)
                searchTask.addParam("loan_type", "Syariah");

            searchTask.start();
        }
    }

    /**
     * Request task that carries its request code and keyword so the response handler can tell a
     * search from a plain list. Both callbacks read the fragment's currentPage when they run, not
     * the value it had when the task was built.
     */
    private class ListingLoadTask extends ApiTask {
        private int requestCode = initialRequestCode;
        private String keyword = null;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onStart() {
            // A page-1 request shows the full loading view; a later page shows only the load-more
            // indicator.
            if (currentPage == 1) {
                if (loadingView != null)
                    loadingView.showLoading();
            } else {
                if (loadingView != null)
                    loadingView.showLoadMore();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Page 1 replaces the list and handles errors below; any other page only appends rows
            // to it.
            if (currentPage == 1) {
                try {
                    // Everything after this runs only if isResponseValid returns true.
                    if (AppUtils.isResponseValid(response, getActivity(), ServicingListingFragment.this)) {
                        Gson gson = new GsonBuilder().create();
                        investorListing = gson.fromJson(response.body, InvestorListing.class);
                        // Status code 16000 takes the success path; any other code goes to the
                        // else branch near the end.
                        if (investorListing.getStatusCode() == 16000) {
                            if (requestCode == searchRequestCode) {
                                try {
                                    // An empty search result with a non-empty keyword shows "0
                                    // result for 'keyword'"; otherwise the server's total is
                                    // shown. If reading the result list throws, the catch shows
                                    // the same zero text.
                                    if (investorListing.getResult().size() == 0) {
                                        if (!AppUtils.isEmpty(keyword))
                                            searchResultText.setText("0 result for '" + keyword + "'");
                                    } else {
                                        searchResultText.setText(investorListing.getTotal() + " servicing loans found");
                                    }
                                } catch (Exception ex) {
                                    if (!AppUtils.isEmpty(keyword))
                                        searchResultText.setText("0 result for '" + keyword + "'");
                                }

                                searchResultText.setVisibility(View.VISIBLE);
                            } else {
                                searchResultText.setVisibility(View.GONE);

                                // An empty plain list is turned into an exception so that the
                                // outer catch shows the no-investment message.
                                if (investorListing.getResult().size() == 0) {
                                    //no result found
                                    throw new Exception(getString(R.string.show_error));
                                }
                            }

                            // For each row, the first currency whose code equals the loan's
                            // currency code (ignoring case) is attached, and then its country name
                            // is taken from every country entry with a matching code, so the last
                            // match wins. The break stops the currency search at that first match,
                            // and the inner catches skip bad entries without stopping the loop.
                            for (int i = 0; i < investorListing.getResult().size(); i++) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
                                    if (investorListing.getResult().get(i).getLoan().getCountryCurrencyCode()
                                            .equalsIgnoreCase(result.getCode())) {
                                        //same currency
                                        investorListing.getResult().get(i).setThisCountryCurrency(result);

                                        try {
                                            for (com.obnomex.slide.userapp.model.countrylist.Result countryListResult : countryList.getResult()) {
                                                try {
                                                    if (countryListResult.getCode().equalsIgnoreCase(result.getCountryCode()))
                                                        investorListing.getResult().get(i).getThisCountryCurrency()
                                                                .setCountryName(countryListResult.getName());
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        } catch (Exception ignore) {
                                        }

                                        break;
                                    }
                                }
                            }

                            // A fresh adapter replaces the old one on each page-1 response, so the
                            // end-reached listener and click listener must be attached again.
                            adapter = new ListingAdapter(getActivity(), ListingAdapter2.TYPE_SUCCESS,
                                    investorListing.getResult());
                            recyclerView.setAdapter(adapter);
                            adapter.setEndReachedListener(ServicingListingFragment.this);
                            // Tags the adapter with the page it holds, and onEndReached gets that
                            // value back to decide on the next page.
                            adapter.setLoadMoreId(currentPage);

                            totalResults = investorListing.getTotal();
                            adapter.setItemClickListener(new ListingAdapter.ItemClickListener() {
                                @Override
                                public void onInvestClick(int position) {
                                    viewPager.setCurrentItem(0);
                                }

                                @Override
                                public void onUserInfoClick(int position) {
                                    //user info
                                    InvestDetailFragment fragment = new InvestDetailFragment();
                                    // The loan id comes from investorListing, while the row object
                                    // comes from the adapter's results.
                                    fragment.setLoanId(investorListing.getResult().get(position).getLoan().getId());
                                    fragment.setListingResult(adapter.getResults().get(position));
                                    fragment.setNavigator(homeFragment);
                                    fragment.setDetailType(2);
                                    fragment.setBus(parentFragment);
                                    homeFragment.pushChildFragment(fragment);
                                }

                                @Override
                                public void onExceptedClick(int position) {
                                    //return schedule
                                    ReturnScheduleFragment fragment = new ReturnScheduleFragment();
                                    // The schedule screen gets the loan id and that row's actual
                                    // return.
                                    fragment.setLoanId(investorListing.getResult().get(position).getLoan().getId());
                                    fragment.setAmount(investorListing.getResult().get(position).getActualReturn());
                                    homeFragment.pushChildFragment(fragment);
                                }
                            });
                        } else {
                            // For a status other than 16000, a plain list goes to the catch to
                            // show the empty message, while a keyword search shows the zero-result
                            // text and removes the adapter.
                            if (AppUtils.isEmpty(keyword)) {
                                //no result found
                                throw new Exception(getString(R.string.show_error));
                            } else {
                                searchResultText.setText("0 result for '" + keyword + "'");
                                searchResultText.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(null);
                            }
                        }

                        // After a page-1 response, both indicators are hidden and the refresh
                        // animation stops before the saved list state is restored.
                        if (loadingView != null) {
                            loadingView.hide();
                            loadingView.hideLoadMore();
                        }

                        swipeRefreshLayout.setRefreshing(false);
                        restoreListState();
                    }
                } catch (Exception ex) {
                    // The empty-state text and the cleared list are applied only while the
                    // fragment is still attached and loadingView exists.
                    if (getActivity() != null) {
                        AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(ex));
                        swipeRefreshLayout.setRefreshing(false);
                        if (loadingView != null) {
                            loadingView.hideLoadMore();
                            loadingView.showLoading();
                            loadingView.hide();
                            searchResultText.setText("You have no servicing investment at the moment");
                            searchResultText.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                        }
                    }
                }
            } else {
                // Later pages are parsed into a separate listing, matched to currencies the same
                // way as page 1, and then appended.
                if (AppUtils.isResponseValid(response, getActivity(), ServicingListingFragment.this)) {

                    //get temp
                    Gson gson = new GsonBuilder().create();
                    InvestorListing pageListing = gson.fromJson(response.body, InvestorListing.class);
                    for (int i = 0; i < pageListing.getResult().size(); i++) {
                        for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
                            if (pageListing.getResult().get(i).getLoan().getCountryCurrencyCode()
                                    .equalsIgnoreCase(result.getCode())) {
                                //same currency
                                pageListing.getResult().get(i).setThisCountryCurrency(result);

                                try {
                                    for (com.obnomex.slide.userapp.model.countrylist.Result countryListResult : countryList.getResult()) {
                                        try {
                                            if (countryListResult.getCode().equalsIgnoreCase(result.getCountryCode()))
                                                pageListing.getResult().get(i).getThisCountryCurrency()
                                                        .setCountryName(countryListResult.getName());
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } catch (Exception ignore) {
                                }

                                break;
                            }
                        }
                    }

                    //add to the original results
                    investorListing.getResult().addAll(pageListing.getResult());
                    // The total is read from the page-1 listing, not from the page just parsed.
                    totalResults = investorListing.getTotal();
                    adapter.setResults(investorListing.getResult());
                    // Tagging the adapter with the page just appended lets the next end-reached
                    // callback ask for the page after it.
                    adapter.setLoadMoreId(currentPage);
                    adapter.notifyDataSetChanged();

                    if (loadingView != null) {
                        loadingView.hide();
                        loadingView.hideLoadMore();
                    }
                }
            }
        }
    }

    /**
     * After the superclass call, cancels the country loader and both listing tasks if they were
     * ever created.
     */
    @Override
    public void B() {
        super.B();
        if (loadTask != null)
            loadTask.cancel(true);

        if (firstPageTask != null)
            firstPageTask.cancel(true);

        if (searchTask != null)
            searchTask.cancel(true);
    }

    /**
     * For example, with totalResults 25, totalPages is 25 / 10 = 2 in integer division. An id of 1
     * requests page 2, an id of 2 requests page 3 (rows 21–25), and an id of 3 stops paging.
     * listRequestCode makes each page repeat the plain or search request that built the list.
     */
    @Override
    public void onEndReached(long currentLoadMoreId) {
        //support pagination
        long totalPages = totalResults / 10;
        if (currentLoadMoreId <= totalPages) {
            currentPage = currentLoadMoreId + 1;
            fetchListings(listRequestCode);
        }
    }
}
