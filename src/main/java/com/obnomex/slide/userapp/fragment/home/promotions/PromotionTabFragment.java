/*
 * Hosts two tabs in a non-swipeable pager, one showing PromotionsFragment and one
 * MyPromotionsFragment. onViewCreated first finds the toolbar, pager and tab strip. setupTabs then
 * builds the tab items, attaches the adapter and strip, and hands the child pages the home
 * listener, this fragment and the wallet balance. Those two values are read when setupTabs runs,
 * so setHomeListener and setEwalletBalance need to be called before the view is created for the
 * pages to get them. Tab titles pass through ViewHelper.encode when the session does not have
 * Unicode enabled.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class PromotionTabFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;
    private TextView titleText;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private ViewGroup tabContainer;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    FragmentPagerItems pagerItems;
    private HomeTabFragment homeListener;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    public static int selectedTab = 0;

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance) {
        this.ewalletBalance = ewalletBalance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(AppResources.Layout.fragment_promotion_tab, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it finds tabLayout and viewPager, which
        // setupTabs uses.
        initViews();
        setupTabs();

    }

    private void initViews() {


        tabContainer = (ViewGroup) rootView.findViewById(AppResources.Id.tab);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands off to the base activity's back handling.
                getBaseActivity().onBackPressed();
            }
        });
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        titleText = (TextView)rootView.findViewById(AppResources.Id.tbTitle);
        LayoutInflater tabInflater = LayoutInflater.from(getActivity());
        // The tab strip comes from its own layout and is added to tabContainer; tabLayout is
        // looked up only after that addView, so a smarttab view inside it can be found from
        // rootView.
        SmartTabLayout customTabLayout = (SmartTabLayout) tabInflater.inflate(AppResources.Layout.demo_distribute_evenly,
                tabContainer, false);
        tabContainer.addView(customTabLayout);
        tabLayout =(SmartTabLayout)rootView.findViewById(AppResources.Id.smarttab);

        // As in MyPromotionsFragment, ViewHelper styling applies only when a_2.b() equals "my",
        // ignoring case.
        if(com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0){
            ViewHelper.getInstance(getActivity()).applyStyle(tabLayout, titleText, tabContainer);
        }


    }

    private void setupTabs() {

        try {
            pagerItems = new FragmentPagerItems(getActivity());

            String latestText  = getString(AppResources.StringRes.latest_offers);
            String myPromo = getString(AppResources.StringRes.my_promo);

            // Without Unicode enabled, both titles go through ViewHelper.encode before they are
            // shown.
            if(!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()){
                latestText = ViewHelper.getInstance(getActivity()).encode(latestText);
                myPromo = ViewHelper.getInstance(getActivity()).encode(myPromo);
            }
            // Insertion order fixes the page indexes: 0 is PromotionsFragment and 1 is
            // MyPromotionsFragment, and the casts below rely on this order.
            pagerItems.add(FragmentPagerItem.of(latestText, PromotionsFragment.class));
            pagerItems.add(FragmentPagerItem.of(myPromo, MyPromotionsFragment.class));
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ex) {
            // If building the items fails, the error is printed and setup continues with whatever
            // pagerItems holds.
            ex.printStackTrace();
        }

        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(r(), pagerItems);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither tab's fragment is torn down while the other
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        // The strip is linked to the pager only after the adapter is set, so it can read the tab
        // titles.
        tabLayout.setViewPager(viewPager);


        // Pages are fetched by index and cast; any exception from a fetch, cast or setter is
        // printed, and the remaining calls in this block are skipped.
        try {
            ((PromotionsFragment) pagerAdapter.getPage(0)).setNavigator(homeListener);
            ((PromotionsFragment) pagerAdapter.getPage(0)).setListener(this);
            ((PromotionsFragment) pagerAdapter.getPage(0)).setWalletBalance(ewalletBalance);
            ((MyPromotionsFragment) pagerAdapter.getPage(1)).setHomeListener(homeListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
