/*
 * Hosts three tabs, fundraising, servicing and closed, in a non-swipeable pager with a
 * SmartTabLayout tab strip. setupTabs builds the pager items and sets a page listener that records
 * the chosen tab in tabState.initialTab and recolors the tab titles. It then attaches the adapter,
 * hands navigator and tabState to each page fragment (and the view pager to the last two), and
 * finally moves to the stored tab. setNavigator and setBus must be called before the view is
 * created, because setupTabs passes both fields on and reads tabState.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.invest.listing.tabs.ClosedTabFragment;
import com.obnomex.slide.userapp.fragment.home.fundraise.FundraiseListingFragment;
import com.obnomex.slide.userapp.fragment.home.fundraise.ServicingListingFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

public class MyInvestmentsFragment extends AuthFragment {
    public HomeTabFragment navigator;

    private LoadingCompound loadingView;
    private SmartTabLayout tabLayout;
    private FragmentPagerItems pagerItems;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private NonSwipeableViewPager viewPager;
    private View rootView;
    private LinearLayout tabContainer;

    /**
     * Shared with the page fragments. Its initialTab is written on every tab change and read when
     * the tabs are set up.
     */
    private InvestMainFragment tabState;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setBus(InvestMainFragment tabState) {
        this.tabState = tabState;
    }

    private void bindViews() {
        loadingView = rootView.findViewById(AppResources.Id.ld);

        viewPager = rootView.findViewById(AppResources.Id.viewpager);
        tabContainer = rootView.findViewById(AppResources.Id.LLNoData);
        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        // Hides the keyboard 1000 ms after binding, without waiting for anything else to finish.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideKeyboard(getActivity());
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.invest_my_investments, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs first, because setupTabs uses the tab layout and view pager that it
        // finds.
        bindViews();
        setupTabs();
    }

    private void setupTabs() {
        try {
            pagerItems = new FragmentPagerItems(getActivity());

            pagerItems.add(FragmentPagerItem.of(getString(AppResources.StringRes.fundraising), FundraiseListingFragment.class));
            pagerItems.add(FragmentPagerItem.of(getString(AppResources.StringRes.servcing), ServicingListingFragment.class));
            pagerItems.add(FragmentPagerItem.of(getString(AppResources.StringRes.closed), ClosedTabFragment.class));

            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Recording the position lets the next setupTabs call reopen the same tab.
                    tabState.initialTab = position;
                    try {
                        // All three titles are set to the first color, and then the selected one
                        // is set to the second. This relies on exactly three tabs, matching the
                        // items added above. Any failure, such as a tab that is not a TextView, is
                        // ignored.
                        TextView textView = (TextView) tabLayout.getTabAt(0);
                        textView.setTextColor(Color.parseColor("#929292"));

                        textView = (TextView) tabLayout.getTabAt(1);
                        textView.setTextColor(Color.parseColor("#929292"));

                        textView = (TextView) tabLayout.getTabAt(2);
                        textView.setTextColor(Color.parseColor("#929292"));

                        textView = (TextView) tabLayout.getTabAt(position);
                        textView.setTextColor(Color.parseColor("#233B56"));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(r(), pagerItems);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, since the pager has only three.
        viewPager.setOffscreenPageLimit(3);
        // The fragments wired just below are looked up by index, so their casts depend on
        // pagerItems being filled in the order fundraising, servicing, closed.
        tabLayout.setViewPager(viewPager);

        ((FundraiseListingFragment) pagerAdapter.getPage(0)).setHomeFragment(navigator);
        ((FundraiseListingFragment) pagerAdapter.getPage(0)).setBus(tabState);

        ((ServicingListingFragment) pagerAdapter.getPage(1)).setHomeFragment(navigator);
        ((ServicingListingFragment) pagerAdapter.getPage(1)).setViewPager(viewPager);
        ((ServicingListingFragment) pagerAdapter.getPage(1)).setBus(tabState);

        ((ClosedTabFragment) pagerAdapter.getPage(2)).setHomeFragment(navigator);
        ((ClosedTabFragment) pagerAdapter.getPage(2)).setViewPager(viewPager);
        ((ClosedTabFragment) pagerAdapter.getPage(2)).setBus(tabState);

        // The first title starts in the selected color. If tabState.initialTab is another tab,
        // moving the pager there fires onPageSelected, which recolors all the titles.
        TextView textView = (TextView) tabLayout.getTabAt(0);
        textView.setTextColor(Color.parseColor("#233B56"));
        viewPager.setCurrentItem(tabState.initialTab);
    }
}
