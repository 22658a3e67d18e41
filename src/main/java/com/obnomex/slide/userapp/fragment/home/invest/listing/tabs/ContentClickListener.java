/*
 * Turns taps on rows of the closed-investments list into navigation through the fragment held by
 * the owner: the invest tap switches that fragment's pager to its first page, while the user-info
 * and row taps build a detail or return-schedule child fragment and push it on the shared
 * navigator.
 */
package com.obnomex.slide.userapp.fragment.home.invest.listing.tabs;

import com.obnomex.slide.userapp.fragment.home.invest.InvestDetailFragment;
import com.obnomex.slide.userapp.fragment.home.invest.ReturnScheduleFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.InvestListingAdapter;

class ContentClickListener extends InvestListingAdapter.ClickListener {

    final ClosedTabFragment.ContentHolder owner;

    ContentClickListener(ClosedTabFragment.ContentHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onInvestClick(int position) {
        owner.fragment.pager.setCurrentItem(0);
    }

    @Override
    public void onUserInfoClick(int position) {
        InvestDetailFragment fragment = new InvestDetailFragment();
        // The loan id is read from the listing's results but the listing result from the adapter's
        // results, both at the same position, so the two lists must stay in the same order.
        fragment.setLoanId(owner.fragment.listing.getResult().get(position)
                .getLoan().getId());
        fragment.setListingResult(owner.fragment.investAdapter.getResults().get(position));
        fragment.setNavigator(owner.fragment.navigator);
        fragment.setDetailType(3);
        fragment.setBus(owner.fragment.bus);

        owner.fragment.navigator.pushChildFragment(fragment);
    }

    @Override
    public void onItemClick(int position) {
        ReturnScheduleFragment fragment = new ReturnScheduleFragment();
        fragment.setLoanId(owner.fragment.listing.getResult().get(position)
                .getLoan().getId());
        fragment.setAmount(owner.fragment.listing.getResult().get(position)
                .getActualReturn());
        owner.fragment.navigator.pushChildFragment(fragment);
    }
}
