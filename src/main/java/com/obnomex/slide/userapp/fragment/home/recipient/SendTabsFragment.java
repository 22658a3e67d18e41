/*
 * Shows a toolbar above a two-page tab strip, the first page for recent recipients and the second
 * for contacts. onCreateView inflates the layout, then onViewCreated finds the views and builds
 * the pager. Once the adapter is attached, both pages receive homeListener, and the recent page
 * also receives the logged-in user read from the session.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class SendTabsFragment extends AuthFragment {
    private View rootView;
    private int layoutId = AppResources.Layout.send_local_fragment_main_tab;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter tabAdapter;
    private FragmentPagerItems pagerItems;
    private NewUserLogin newUserLogin;
    /**
     * Read when setupTabs builds the tabs, so it must be assigned before onViewCreated runs for
     * the pages to receive it.
     */
    public HomeTabFragment homeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first. It looks up viewPager and tabLayout, and
        // setupTabs uses both, so swapping the two calls would leave those fields null.
        bindViews();
        setupTabs();
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        // The Handler is tied to the thread running onViewCreated, so the keyboard is hidden there
        // one second after the views are bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideKeyboard(o());
            }
        }, 1000);
    }

    private void setupTabs() {

        try {
            pagerItems = new FragmentPagerItems(o());
            // Page order matters: getPage(0) and getPage(1) below are cast to these two classes,
            // so reordering the adds breaks those casts.
            pagerItems.add(FragmentPagerItem.of(a(AppResources.StringRes.recent), SendLocalRecentFragment.class));
            pagerItems.add(FragmentPagerItem.of(a(AppResources.StringRes.contact), SendLocalMainTabFragment.class));
            // All three page-change callbacks are empty, so switching tabs triggers no extra work
            // here.
            tabLayout.setOnPageChangeListener(new ViewPager.f() {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void b(int position) {

                }

                @Override
                public void a(int position) {

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }

        tabAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(r(), pagerItems);
        viewPager.setAdapter(tabAdapter);
        // With only two pages, a limit of 2 keeps both pages retained while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Login info is read from the session once, at the moment the tabs are built.
        newUserLogin = SessionHelper.getInstance(o()).getUserLogin();
        ((SendLocalRecentFragment)tabAdapter.getPage(0)).setHomeListener(homeListener);
        ((SendLocalRecentFragment)tabAdapter.getPage(0)).setLoginInfo(newUserLogin);
        ((SendLocalMainTabFragment)tabAdapter.getPage(1)).setHomeListener(homeListener);
        ((SendLocalRecentFragment)tabAdapter.getPage(0)).setLoginInfo(newUserLogin);
    }
}
