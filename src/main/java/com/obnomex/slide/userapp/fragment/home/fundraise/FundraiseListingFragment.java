/*
 * Shows a paged, searchable list of loans with status "fundraising" and opens invest, detail or
 * amount screens from each row. When the view is created, a background load reads country
 * currencies and the country list from SessionHelper and then fetches page 1. Pull-to-refresh and
 * the keyboard search action reset page to 1 and fetch again, while onLoadMore, registered as the
 * adapter's load-more listener, asks for the next page. Every fetch goes through loadListing,
 * which starts a GET listing task or a POST search task that keeps the page number current when it
 * was created. ListingTask.onResponse rebuilds the adapter for page 1 or appends to it for later
 * pages, attaching each loan's matching currency and country name; page, total, lastRequest and
 * lastQuery carry paging state between these calls.
 */
package com.obnomex.slide.userapp.fragment.home.fundraise;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestAmountFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestDetailFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestPaymentFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.FundraisingAdapter;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ListingAdapter2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.investor.listing.InvestorListing;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class FundraiseListingFragment extends AuthFragment implements FundraisingAdapter.LoadMoreListener {

    private WaveSwipeRefreshLayout swipeRefresh;
    private LoadingCompound loadingView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private AppCompatButton applyButton;
    private ClearableEditText searchEdit;
    private LinearLayout searchLayout;
    /**
     * listTask and searchTask hold the latest plain and search requests so that loadListing and B
     * can cancel them before starting or tearing down.
     */
    private ListingTask listTask;
    /**
     * Filled by the background load in onViewCreated and read by every onResponse to annotate
     * loans, so they stay null until that load finishes.
     */
    private CountryCurrency countryCurrency;
    private CountryList countryList;
    /**
     * Set from each page-1 response; later pages are appended into its result list, and the click
     * handlers read loan ids from it.
     */
    private InvestorListing investorListing;
    private ListingTask searchTask;
    private TextView searchResultText;
    private AppUtils.LoadTask loadTask;
    /**
     * Live text of the search box, updated on every keystroke but only read when a page-1 search
     * starts.
     */
    private String searchQuery;
    private LinearLayoutManager layoutManager;

    /**
     * Takes focus after a search is submitted, so the search field loses it.
     */
    private LinearLayout dummyFocusView;

    private FundraisingAdapter listAdapter;
    private View rootView;

    private InvestMainFragment parentFragment;
    /**
     * The parent holds savedState2 for the scroll position, handles the apply button, and is
     * handed on to each pushed child fragment.
     */
    public void setBus(InvestMainFragment main) {
        parentFragment = main;
    }

    /**
     * Request codes passed to loadListing: requestList makes a GET listing request, requestSearch
     * a POST search request, and any other value does nothing.
     */
    public final int requestList = 101, requestSearch = 102;
    /**
     * page is the page the next task will request and total is the loan count from the page-1
     * response; onLoadMore compares the two in units of 10 items.
     */
    private long page = 1, total = 1, pendingCount = 0;
    /**
     * The request code and search query behind the list currently shown, used by onLoadMore.
     */
    private int lastRequest = requestList;
    private String lastQuery;

    public HomeTabFragment homeFragment;
    /**
     * homeFragment pushes the invest, detail and amount screens opened from list rows.
     */
    public void setHomeFragment(HomeTabFragment home) {
        homeFragment = home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container; rootView must exist before onViewCreated,
        // because initViews looks every view up in it.
        rootView = inflater.inflate(
                AppResources.Layout.fundraise_listing_fragment, container,
                false);

        return rootView;
    }

    @Override
    public void A() {
        // Calls the superclass first and then stores the position; any exception, such as a null
        // layoutManager or parentFragment, is ignored.
        super.A();
        // keep the list position so it can be restored later
        try {
            parentFragment.savedState2 = layoutManager.d();
        } catch (Exception e) {}
    }

    // Restores the saved list position once the first page has been shown
    public void restoreScrollPosition() {
        // Checks the shared page field, not the task's page, so nothing is restored once
        // onLoadMore has moved page past 1.
        if (page <= 1) {
            try {
                loadingView.showLoading();
                // The saved state is handed back 1000 ms later, with the loading view shown in
                // between; the try inside run ignores errors if the views or parent are gone by
                // then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingView != null) {
                                loadingView.hideLoading();
                            }
                            layoutManager.a(parentFragment.savedState2);
                        } catch (Exception e) {}
                    }
                }, 1000);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setListeners attaches to views it finds.
        initViews();
        setListeners();

        loadTask = new AppUtils.LoadTask(o());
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
                    // Both lists are read off the main thread; a failure goes to handleException
                    // and leaves the fields null.
                    countryCurrency = SessionHelper.getInstance(loadTask
                            .getContext()).getCountryCurrency();
                    countryList = SessionHelper.getInstance(loadTask
                            .getContext()).getCountryList();

                } catch (Exception e) {
                    AppUtils.handleException(loadTask.getContext(), e);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    loadingView.hideLoading();

                    // The first page is requested only after both lists have been read, so its
                    // response can match currencies and countries.
                    loadListing(requestList);

                } catch (Exception e) {
                    AppUtils.handleException(loadTask.getContext(), e);
                }
            }
        });

        AppUtils.executeTask(loadTask);
    }

    @Override
    public void B() {
        // Cancels the session load and both listing tasks, whichever of them exist, after the
        // superclass call.
        super.B();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (listTask != null) {
            listTask.cancel(true);
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    private void initViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        emptyLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLEmpty);
        applyButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnApply);
        ImageView emptyImage = (ImageView) rootView.findViewById(AppResources.Id.ivEmpty);

        recyclerView = (RecyclerView) rootView.findViewById(AppResources.Id.erv);
        // Vertical and not reversed; kept in a field so A and restoreScrollPosition can save and
        // restore its state.
        layoutManager = new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (WaveSwipeRefreshLayout) rootView.findViewById(AppResources.Id.waveSwipeRefreshLayout);
        // All four ARGB channels at 255 give an opaque white wave.
        swipeRefresh.setWaveARGBColor(255, 255, 255, 255);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads the plain listing from page 1, which drops any active
                // search, because loadListing resets lastRequest to requestList.
                page = 1;
                AppUtils.clearCache(o());
                loadListing(requestList);

            }
        });

        searchEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etSearch);
        searchEdit.setClearFocus(true);

        searchLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLSearch);
        searchLayout.setVisibility(View.VISIBLE);
        searchResultText = (TextView) rootView.findViewById(AppResources.Id.tvSearchResultFound);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);

    }

    private void setListeners() {

        // The empty layout stays hidden until a page-1 failure on the plain listing shows it.
        emptyLayout.setVisibility(View.GONE);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFragment.showListingsPage();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only records the text; no request is made until the search action fires.
                searchQuery = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is handled; other actions return false, so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // page must be 1 before loadListing, since the task copies page when built and
                    // lastQuery is only refreshed on page 1.
                    page = 1;
                    loadListing(requestSearch);
                    AppUtils.clearCache(o());
                    AppUtils.hideKeyboard(o(), searchEdit);
                    dummyFocusView.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void loadListing(int requestCode) {
        // Any other request code neither cancels nor starts anything, and it leaves lastRequest
        // unchanged.
        if (requestCode == requestList || requestCode == requestSearch) {
            lastRequest = requestCode;
            // Both tasks are cancelled whichever kind is requested, since either may still be
            // loading the listing this call replaces.
            if (listTask != null) {
                listTask.cancel(true);
            }
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        }
        if (requestCode == requestList) {
            // The plain listing keeps ListingTask's default requestList type and sends status,
            // Limit 10 and the current page as GET parameters.
            listTask = new ListingTask();
            listTask.setContext(o());
            listTask.setUrl(ApiClient.getInstance(o()).getServicingListingUrl(), getBaseActivity());
            listTask.setMethod("get");
            listTask.addParam("status", "fundraising");
            listTask.addParam("Limit", 10);
            // page is a long but is sent as an int.
            listTask.addParam("page", (int) page);
            listTask.setHeaders(
                    AppUtils.getHeaders(
                            (Context) o(),
                            SessionHelper.getInstance(o()).getAccessToken()
                    )
            );

            // When the syariah flag is on, both request kinds add loan_type=Syariah.
            if (AppConfig.syariahEnabled) {
                listTask.addParam("loan_type", "Syariah");
            }

            listTask.execute();
        } else if (requestCode == requestSearch) {
            // A search sends the same parameters by POST, plus loan_alias, and marks the task as
            // requestSearch so onResponse shows result text.
            searchTask = new ListingTask();
            searchTask.setContext(o());
            searchTask.setRequestType(requestSearch);
            searchTask.setUrl(ApiClient.getInstance(o()).getServicingListingUrl(), getBaseActivity());
            searchTask.setMethod("post");
            searchTask.addParam("status", "fundraising");
            searchTask.addParam("Limit", 10);
            // The query is taken from the live text only for page 1. Later pages from onLoadMore
            // reuse lastQuery, so if the user searched "abc" and then typed "abcd" without
            // submitting, page 2 still searches "abc".
            if (page == 1) {
                lastQuery = searchQuery;
            }
            searchTask.addParam("page", (int) page);
            searchTask.addParam("loan_alias", lastQuery);
            // The task keeps its own copy of the query for the "0 result" message.
            searchTask.setSearchQuery(lastQuery);
            searchTask.setHeaders(
                    AppUtils.getHeaders(
                            (Context) o(),
                            SessionHelper.getInstance(o()).getAccessToken()
                    )
            );

            if (AppConfig.syariahEnabled) {
                searchTask.addParam("loan_type", "Syariah");
            }

            searchTask.execute();
        }
    }

    /**
     * One API request for a single page; requestType and taskPage decide how onResponse fills the
     * list and indicators.
     */
    private class ListingTask extends ApiTask {
        private int requestType = requestList;

        /**
         * The field initializer runs when the task is constructed, so it copies the page set by
         * loadListing's caller; later changes to page do not affect this task.
         */
        private final long taskPage = page;

        /**
         * Shadows the fragment's searchQuery and holds the lastQuery value that was sent with the
         * request.
         */
        private String searchQuery = null;

        public void setSearchQuery(String query) {
            this.searchQuery = query;
        }

        public void setRequestType(int type) {
            this.requestType = type;
        }

        @Override
        protected void onPreExecute() {

            // Page 1 shows the full loading view, while later pages show only the load-more
            // indicator.
            if (taskPage == 1) {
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

            // The page this task requested decides the handling. Page 1 replaces the listing and
            // the adapter, and any later page is appended to them.
            if (taskPage == 1) {
                try {
                    // Parsing happens only when AppUtils.isResponseValid accepts the response;
                    // otherwise this branch does nothing further.
                    if (AppUtils.isResponseValid(response, o(), FundraiseListingFragment.this)) {

                        Gson gson = new GsonBuilder().create();
                        investorListing = gson.fromJson(response.body, InvestorListing.class);

                        // Only statusCode 16000 goes on to build the list; any other code goes to
                        // the else branch below.
                        if (investorListing.getStatusCode() == 16000) {
                            if (requestType == requestSearch) {
                                try {
                                    // If getResult() is null, the size call throws and the catch
                                    // falls back to the zero-result text.
                                    if (investorListing.getResult().size() == 0) {
                                        if (!AppUtils.isEmpty(searchQuery)) {
                                            // With an empty query the text is left as it was, but
                                            // it is still made visible below.
                                            searchResultText.setText("0 result for '" + searchQuery + "'");
                                        }
                                    } else {
                                        searchResultText.setText(investorListing.getTotal() + " fundraising loans found");
                                    }
                                } catch (Exception e) {
                                    if (!AppUtils.isEmpty(searchQuery)) {
                                        searchResultText.setText("0 result for '" + searchQuery + "'");
                                    }
                                }
                                searchResultText.setVisibility(View.VISIBLE);
                            } else {
                                searchResultText.setVisibility(View.GONE);
                                // An empty plain listing throws the show_error string, which the
                                // catch turns into a message plus the empty layout.
                                if (investorListing.getResult().size() == 0) {
                                    throw new Exception(a(AppResources.StringRes.show_error));
                                }
                            }
                            //assign country currency
                            for (int i = 0; i < investorListing.getResult().size(); i++) {
                                for (Result result : countryCurrency.getResult()) {
                                    if (investorListing.getResult().get(i).getLoan()
                                            .getCountryCurrencyCode().equalsIgnoreCase(result.getCode())) {
                                        //assign country currency
                                        investorListing.getResult().get(i)
                                                .setThisCountryCurrency(result);
                                        //assign country name
                                        try {
                                            for (com.obnomex.slide.userapp.model.countrylist.Result cResult
                                                    : countryList.getResult()) {
                                                // The inner try skips country entries that throw,
                                                // such as a null code, without losing the rest.
                                                try {
                                                    if (cResult.getCode().equalsIgnoreCase(result.getCountryCode())) {
                                                        investorListing.getResult().get(i)
                                                                .getThisCountryCurrency()
                                                                .setCountryName(cResult.getName());
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } catch (Exception e) {}
                                        break;
                                    }
                                }
                            }

                            // Page 1 always builds a new adapter, which replaces any previous list
                            // contents.
                            listAdapter = new FundraisingAdapter(
                                    o(),
                                    ListingAdapter2.TYPE_SUCCESS,
                                    (ArrayList) investorListing.getResult()
                            );
                            recyclerView.setAdapter(listAdapter);
                            emptyLayout.setVisibility(View.GONE);
                            // Registers this fragment for load-more and passes taskPage (always 1
                            // here) as the last loaded page.
                            listAdapter.setLoadMoreListener(FundraiseListingFragment.this);
                            listAdapter.setLastItemId(taskPage);

                            // total drives the page limit in onLoadMore.
                            total = investorListing.getTotal();
                            listAdapter.setItemClickListener(
                                    new FundraisingAdapter.ItemClickListener() {
                                        @Override
                                        public void onInvestClick(int position) {
                                            final InvestPaymentFragment investPayment = new InvestPaymentFragment();
                                            investPayment.setLoanListing(listAdapter.getItems().get(position));
                                            investPayment.setHomeHost(homeFragment);
                                            investPayment.setBus(parentFragment);
                                            homeFragment.pushChildFragment(investPayment);
                                        }

                                        @Override
                                        public void onUserInfoClick(int position) {
                                            final InvestDetailFragment frag = new InvestDetailFragment();
                                            // The loan id comes from investorListing, while the
                                            // listing object comes from the adapter's items at the
                                            // same position.
                                            frag.setLoanId(investorListing.getResult().get(position).getLoan().getId());
                                            frag.setListingResult(listAdapter.getItems().get(position));
                                            frag.setNavigator(homeFragment);
                                            frag.setBus(parentFragment);
                                            homeFragment.pushChildFragment(frag);
                                        }

                                        @Override
                                        public void onDetailsClick(int position) {
                                            final InvestAmountFragment amountFragment = new InvestAmountFragment();
                                            // Mode 2 is passed through as-is.
                                            amountFragment.setMode(2);
                                            amountFragment.setLoanId(
                                                    investorListing.getResult()
                                                            .get(position).getLoan().getId()
                                            );
                                            amountFragment.setLoanOrganizerId(
                                                    investorListing.getResult()
                                                            .get(position).getLoanOrganizer().getId()
                                            );
                                            // The prefilled amount is optional; if reading it
                                            // throws, the amount screen still opens.
                                            try {
                                                amountFragment.setPrefilledAmount(
                                                        investorListing.getResult()
                                                                .get(position).getInvestedAmount()
                                                );
                                            } catch (Exception e) {}
                                            homeFragment.pushChildFragment(amountFragment);
                                        }
                                    }
                            );


                        } else {
                            // For a non-16000 status, a search shows the zero-result text and
                            // clears the adapter, while a plain listing throws into the catch.
                            if (requestType == requestSearch) {
                                if (!AppUtils.isEmpty(searchQuery)) {
                                    searchResultText.setText("0 result for '" + searchQuery + "'");
                                }
                                searchResultText.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(null);
                            } else {
                                throw new Exception(a(AppResources.StringRes.show_error));
                            }
                        }

                        // Both indicators are hidden, because either may have been shown in
                        // onPreExecute.
                        if (loadingView != null) {
                            loadingView.hideLoading();
                            loadingView.hideLoadMore();
                        }

                        swipeRefresh.setRefreshing(false);

                        // Reached only after a page-1 response with a 16000 status.
                        restoreScrollPosition();

                    }
                } catch (Exception e) {
                    // Nothing is shown if o() returns null.
                    if (o() != null) {
                        AppUtils.showMessage(o(),
                                AppUtils.getExceptionMessage(e));
                        swipeRefresh.setRefreshing(false);
                        if (loadingView != null) {
                            loadingView.hideLoadMore();
                            // Shown and then hidden straight away, leaving the loading view
                            // hidden.
                            loadingView.showLoading();
                            loadingView.hideLoading();

                            // A failed search shows a fixed message in the result text, while a
                            // failed plain listing shows the empty layout.
                            if (requestType == requestSearch) {
                                searchResultText.setText("You have no fundraise investment at the moment");
                                searchResultText.setVisibility(View.VISIBLE);
                            } else {
                                searchResultText.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // next page: append the new items to the existing list

                if (AppUtils.isResponseValid(response, o(), FundraiseListingFragment.this)) {

                    // Later pages have no try/catch, so parsing or matching errors here are not
                    // turned into a message.
                    Gson gson = new GsonBuilder().create();
                    InvestorListing result = gson.fromJson(
                            response.body,
                            InvestorListing.class
                    );

                    //set country currency for each new item

                    for (int i = 0; i < result.getResult().size(); i++) {
                        // Same currency and country matching as page 1, applied only to the newly
                        // fetched items.
                        for (Result crcy : countryCurrency.getResult()) {
                            if (result.getResult().get(i).getLoan()
                                    .getCountryCurrencyCode().equalsIgnoreCase(crcy.getCode())) {
                                result.getResult().get(i).setThisCountryCurrency(crcy);
                                try {
                                    for (com.obnomex.slide.userapp.model.countrylist.Result lResult
                                            : countryList.getResult()) {
                                        try {
                                            if (lResult.getCode().equalsIgnoreCase(crcy.getCountryCode())) {
                                                result.getResult().get(i).getThisCountryCurrency().setCountryName(lResult.getName());
                                            }
                                        } catch (Exception e) {}
                                    }
                                } catch (Exception e) {}
                                break;
                            }
                        }
                    }

                    // Appends to the page-1 list, so this branch depends on an earlier successful
                    // page-1 response having set investorListing.
                    investorListing.getResult().addAll(result.getResult());

                    // Reads total from investorListing, which still holds the page-1 response's
                    // value, not from the new page's response.
                    total = investorListing.getTotal();

                    // The adapter gets the combined list, and notifyDataSetChanged redraws all
                    // rows.
                    listAdapter.setItems(
                            (ArrayList) investorListing.getResult()
                    );
                    // The adapter's last page becomes this task's page, for example 2 after
                    // loading page 2.
                    listAdapter.setLastItemId(taskPage);
                    listAdapter.notifyDataSetChanged();

                    if (loadingView != null) {
                        loadingView.hideLoading();
                        loadingView.hideLoadMore();
                    }

                }
            }


        }
    }

    @Override
    public void onLoadMore(long anchorId) {
        // anchorId is treated as the last loaded page and total / 10 uses long division. With
        // total 25 the limit is 2, so anchorId 1 requests page 2, anchorId 2 requests page 3, and
        // anchorId 3 stops; the next request repeats lastRequest, so paging continues a search or
        // a plain listing.
        if (anchorId <= total / 10) {
            page = anchorId + 1;
            loadListing(lastRequest);
        }
    }
}
