/*
 * Lists the user's closed investments ten rows a page. onViewCreated resets page to 1 and posts
 * the first request. Each response either builds the adapter or appends rows to the shared
 * listing, then hands the page number to the adapter. When onLastItemBound is called through
 * InvestListingAdapter.LastItemListener, it requests the next page until the rows held reach the
 * total the server reports. page, listing and investAdapter are shared state between these steps.
 */
package com.obnomex.slide.userapp.fragment.home.invest.listing.tabs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.InvestListingAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.investor.listing.InvestorListing;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;


import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The closed tab of my investments: the user's repaid loans, ten a page, loaded as the last row
 * is shown.
 */
public class ClosedTabFragment extends AuthFragment implements InvestListingAdapter.LastItemListener {

    NonSwipeableViewPager pager;
    HomeTabFragment navigator;
    InvestMainFragment bus;
    InvestorListing listing;
    InvestListingAdapter investAdapter;

    private View rootView;
    private LoadingCompound loadingView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * One-based number of the latest page requested. It is reset to 1 in onViewCreated and raised
     * only in onLastItemBound.
     */
    private long page = 1;

    /**
     * Wraps this fragment for the ContentClickListener that each new adapter receives.
     */
    static class ContentHolder {
        final ClosedTabFragment fragment;

        ContentHolder(ClosedTabFragment fragment) {
            this.fragment = fragment;
        }
    }

    public void setHomeFragment(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager pager) {
        this.pager = pager;
    }

    public void setBus(InvestMainFragment bus) {
        this.bus = bus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.servicing_listing_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        emptyText = (TextView) rootView.findViewById(R.id.tvSearchResultFound);
        // Hides the search bar of the shared layout for this tab.
        rootView.findViewById(R.id.LLSearch).setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.erv);
        recyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        // Resetting page makes the first response take the page == 1 branch, so a recreated view
        // gets a fresh adapter instead of appending to the old listing.
        page = 1;
        fetchPage();
    }

    private void fetchPage() {
        ListingTask task = new ListingTask();
        task.setContext(o());
        task.setUrl(ApiClient.getInstance(o()).getServicingListingUrl(), getBaseActivity());
        task.setMethod("post");
        task.addParam("status", "closed");
        // Asks for ten rows a page. page is cast from long to int for the request parameter.
        task.addParam("Limit", 10);
        task.addParam("page", (int) page);
        task.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.start();
    }

    @Override
    public void onLastItemBound(long id) {
        // Loads the next page only when a listing exists, fewer rows are held than getTotal
        // reports, and id equals page. With a total of 25: page 1 holds 10, so page becomes 2;
        // then 20, so page becomes 3; then 25, and loading stops. page is raised before the
        // request, so a repeat call with the old id no longer matches.
        if (listing != null && listing.getResult().size() < listing.getTotal() && id == page) {
            page++;
            fetchPage();
        }
    }

    private class ListingTask extends ApiTask {
        @Override
        protected void onStart() {
            // Runs for every page request, so the loading view also shows while later pages load.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Hides the loading view before any check, so it is cleared on every path through
            // onResponse.
            loadingView.hide();
            try {
                // Returns without touching the list when AppUtils.isResponseValid rejects the
                // response.
                if (!AppUtils.isResponseValid(response, o(), ClosedTabFragment.this)) return;
                InvestorListing pageListing = new Gson().fromJson(response.body, InvestorListing.class);
                // Any status code other than 16000 becomes an exception with the show_error text,
                // which the catch below displays.
                if (pageListing.getStatusCode() != 16000) throw new Exception(getString(R.string.show_error));
                // On page 1, or when nothing is loaded yet, the new page becomes listing. A new
                // adapter in the repaid state is then built over its result list, with the click
                // and last-item listeners attached.
                if (listing == null || page == 1) {
                    listing = pageListing;
                    investAdapter = new InvestListingAdapter(o(), InvestListingAdapter.STATE_REPAID,
                            listing.getResult());
                    investAdapter.setClickListener(new ContentClickListener(new ContentHolder(ClosedTabFragment.this)));
                    investAdapter.setLastItemListener(ClosedTabFragment.this);
                    recyclerView.setAdapter(investAdapter);
                } else {
                    // Later pages add their rows to listing's result list, and the adapter is told
                    // that the whole data set changed.
                    listing.getResult().addAll(pageListing.getResult());
                    investAdapter.notifyDataSetChanged();
                }
                // Hands the current page number to the adapter; onLastItemBound later compares the
                // id it receives with page.
                investAdapter.setLastId(page);
                // The empty message is visible only when no rows are held after this response.
                emptyText.setVisibility(listing.getResult().isEmpty() ? View.VISIBLE : View.GONE);
                emptyText.setText("You have no closed investment at the moment");
            } catch (Exception e) {
                // Gson errors, the status exception and any other failure in this block end here
                // and are shown as a message.
                AppUtils.showMessage(o(), AppUtils.getExceptionMessage(e));
            }
        }
    }
}
