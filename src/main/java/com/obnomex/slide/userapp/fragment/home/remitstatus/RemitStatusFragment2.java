/*
 * Shows the remittance status screen: a toolbar, an overflow menu and three tabs. The first two
 * tabs are RemitStatusFragment pages for send and receive, and the third is
 * RemittanceMembershipFragment. onViewCreated binds the views, starts a cached GET for the status
 * list through RemitStatusLoader, then builds the tabs. The loader's response pushes the parsed
 * list, or null, into pages 0 and 1. The owner supplies host, userLogin, fromChat and pageType
 * through setters before the view is created, and back navigation picks its destination from
 * fromChat and pageType.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitLandingFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.RemittanceMembershipFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.WalkthroughFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.remittance.Status.RemitStatusList;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class RemitStatusFragment2 extends AuthFragment {

    /**
     * Last parsed status list. It is kept so setupTabs can hand it to the pages, and it is set to
     * null when the server answers with any status code other than 4130.
     */
    private RemitStatusList remitStatusList;
    private NewUserLogin userLogin;
    private HomeTabFragment host;
    private boolean fromChat;
    private final int remitStatusRequest = 8800920;
    private ViewGroup tabContainer;
    private Toolbar toolbar;
    private LinearLayout dummyFocusLayout, noDataLayout;
    private LoadingCompound loadingView;
    private NonSwipeableViewPager viewPager;
    private ActionMenuView moreMenu;
    private View rootView;
    private SmartTabLayout tabLayout;
    private final int sendTab = AppResources.StringRes.send, receiveTab = AppResources.StringRes.receive, slideMembershipTab = AppResources.StringRes.slide_membership;
    private final int layoutRes = AppResources.Layout.fragment_status;
    /**
     * Tab index applied by restoreCurrentPage; 0 means staying on the first tab.
     */
    public int currentPage = 0;
    /**
     * 101, the default, makes back navigation go to RemitFragment. 102 opens on the membership tab
     * (index 2). Any value other than 101 sends back navigation to MultiRemitLandingFragment.
     */
    public int pageType = 101;

    private FragmentPagerItems pagerItems;
    private FragmentPagerItemAdapter pagerAdapter;
    private MultiRemitLandingFragment parentFragment;

    public RemitStatusFragment2() {
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setFromChat(boolean fromChat) {
        this.fromChat = fromChat;
    }

    public void setHost(HomeTabFragment host) {
        this.host = host;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Only stores the landing fragment; onViewCreated then sets its navigatedAway flag to true.
     */
    public void checkOtpCountdown(MultiRemitLandingFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Binds the layout views and adds the tab strip. It must run before setupTabs,
     * which uses tabLayout and viewPager.
     */
    private void bindViews() {
        tabContainer = (ViewGroup) rootView.findViewById(AppResources.Id.tab);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        moreMenu = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);

        // The tab strip is added to tabContainer before the lookup below, because tabLayout is
        // found through rootView and is reachable there only once added.
        SmartTabLayout view = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(AppResources.Layout.demo_distribute_evenly, tabContainer, false);
        tabContainer.addView(view);

        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        // The clickListener handed to the toolbar setup calls onVerificationSkipped.
        AppUtils.setupToolbar(getActivity(), toolbar, clickListener, this);

        final MenuBuilder mMenu = moreMenu.getMenu();
        // Whichever item is selected, the host's stack is cleared and a WalkthroughFragment with
        // the same host and user login is pushed, before the item is passed to a().
        mMenu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                host.resetStack();
                WalkthroughFragment fragment = new WalkthroughFragment();
                fragment.setHomeFragment(host);
                fragment.setNewUserLogin(userLogin);
                host.pushChildFragment(fragment);
                return RemitStatusFragment2.this.a(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_chat_info, mMenu);
        AppUtils.tintMenuIcons(mMenu, getActivity());

        // Colours each title with a span over its full length. An exception on any item silently
        // ends the loop, leaving later items in their default colour.
        try {
            for (int i = 0; i < mMenu.size(); i++) {
                MenuItem menuItem = mMenu.getItem(i);
                String menuTitle = menuItem.getTitle().toString();
                Spannable newTitle = new SpannableString(menuTitle);
                newTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_header_color)), 0, newTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(newTitle);
            }
        } catch (Exception e) {
        }

        // Hides the keyboard one second after binding.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideKeyboard(getActivity());
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(layoutRes, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the landing fragment, if one was passed in, before any binding or loading starts.
        if (parentFragment != null)
            parentFragment.navigatedAway = true;
        // Order matters. bindViews supplies loadingView, which the loader shows on start, plus
        // tabLayout and viewPager, which setupTabs uses. setupTabs creates pagerAdapter, which the
        // loader's response writes into.
        bindViews();
        requestRemitStatus(remitStatusRequest);
        setupTabs();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * fromChat takes precedence over pageType. In each branch the host stack is reset before the
     * next fragment is pushed or the chat broadcast is handled.
     */
    @Override
    public void onVerificationSkipped() {
        if (fromChat) {
            // Sends the GO_TO_CHAT_LIST_TRIGGERED action through the host's activity; the base
            // activity's loading indicator is stopped one second later.
            Intent i = new Intent("GO_TO_CHAT_LIST_TRIGGERED");
            host.getActivity().sendBroadcast(i);
            host.resetStack();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().stopLoading();
                }
            }, 1000);
        } else if (pageType == 101) {
            host.resetStack();
            RemitFragment fragment = new RemitFragment();
            fragment.setNavigator(host);
            fragment.setUserLogin(userLogin);
            host.pushChildFragment(fragment);
        } else {
            host.resetStack();
            MultiRemitLandingFragment fragment = new MultiRemitLandingFragment();
            fragment.setHomeTabFragment(host);
            fragment.setUserLogin(userLogin);
            host.pushChildFragment(fragment);
        }
    }

    private void setupTabs() {
        try {
            // Page order fixes the indexes used below and in RemitStatusLoader: 0 send, 1 receive,
            // 2 membership.
            pagerItems = new FragmentPagerItems(getActivity());
            pagerItems.add(FragmentPagerItem.of(getString(sendTab), RemitStatusFragment.class));
            pagerItems.add(FragmentPagerItem.of(getString(receiveTab), RemitStatusFragment.class));
            pagerItems.add(FragmentPagerItem.of(getString(slideMembershipTab), RemittanceMembershipFragment.class));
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        pagerAdapter = new FragmentPagerItemAdapter(r(), pagerItems);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every other page of this three-tab pager, so none is destroyed when
        // off screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        // Both status pages get the host, the pager and their status type, and the stored list
        // only if an earlier response already set it. Any exception in this block is printed, and
        // the page selection below still runs.
        try {
            ((RemitStatusFragment) pagerAdapter.getPage(0)).setHomeCallback(host);
            ((RemitStatusFragment) pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((RemitStatusFragment) pagerAdapter.getPage(0)).setStatusType("status_send");
            if (remitStatusList != null)
                ((RemitStatusFragment) pagerAdapter.getPage(0)).setRemitStatusList(remitStatusList);
            ((RemitStatusFragment) pagerAdapter.getPage(1)).setHomeCallback(host);
            ((RemitStatusFragment) pagerAdapter.getPage(1)).setViewPager(viewPager);
            ((RemitStatusFragment) pagerAdapter.getPage(1)).setStatusType("status_remit");
            if (remitStatusList != null)
                ((RemitStatusFragment) pagerAdapter.getPage(1)).setRemitStatusList(remitStatusList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pageType 102 always opens the membership tab, overriding any earlier currentPage.
        if (pageType == 102) currentPage = 2;
        restoreCurrentPage();
    }

    public void restoreCurrentPage() {
        // With currentPage 0 nothing happens and the first tab stays. Otherwise the switch happens
        // one second later, behind the loading view.
        if (currentPage > 0) {
            loadingView.showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentPage);
                    loadingView.hideLoading(true);
                    getBaseActivity().stopLoading();
                }
            }, 1000);
        }
    }

    /**
     * Only remitStatusRequest is handled; any other code starts nothing.
     */
    private void requestRemitStatus(int requestCode) {
        switch (requestCode) {
            case remitStatusRequest:
                RemitStatusLoader loader = new RemitStatusLoader();
                loader.setUrl(getApiManager().getRemitStatusListUrl(), getBaseActivity());
                loader.setContext(getActivity());
                loader.setMethod("get");
                // Asks for page 1 with a limit of 10, cached under the key getRemittanceStatusList
                // and sent with the auth headers from AppUtils.
                loader.addParam("limit", 10);
                loader.addParam("page", 1);
                loader.setCache(getActivity(), true, "getRemittanceStatusList", 7200);
                loader.setAuthRequired(true);
                loader.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                loader.start();
                break;
        }
    }

    /**
     * Inner class, so its callbacks reach loadingView, pagerAdapter and remitStatusList of the
     * enclosing fragment.
     */
    public class RemitStatusLoader extends ApiTask {

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onStart() {
            super.onStart();
            loadingView.showLoading();
        }

        /**
         * Status code 4130 hands the parsed list to both status pages; any other code sets
         * remitStatusList to null and hands them null. Either way pagerAdapter.c() runs
         * afterwards. A null parse result, a missing adapter or any other exception goes to the
         * catch, which passes the response to ApiTask.handleError while the activity is alive.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String errStr = null;
            try {
                errStr = AppUtils.getErrorMessage(getActivity(), response);
                // An invalid response stops here, before parsing. If the validity check itself
                // throws, the error is printed and parsing is still attempted.
                if (!AppUtils.isResponseValid(response, getActivity(), RemitStatusFragment2.this))
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Gson gson = new GsonBuilder().create();
                remitStatusList = gson.fromJson(response.body, RemitStatusList.class);
                if (remitStatusList.getStatusCode() == 4130) {
                    ((RemitStatusFragment) pagerAdapter.getPage(0)).setRemitStatusList(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(0)).fetchRemitStatus(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(1)).setRemitStatusList(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(1)).fetchRemitStatus(remitStatusList);
                    pagerAdapter.c();
                } else {
                    remitStatusList = null;
                    ((RemitStatusFragment) pagerAdapter.getPage(0)).setRemitStatusList(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(0)).fetchRemitStatus(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(1)).setRemitStatusList(remitStatusList);
                    ((RemitStatusFragment) pagerAdapter.getPage(1)).fetchRemitStatus(remitStatusList);
                    pagerAdapter.c();
                }
            } catch (Exception e) {
                try {
                    if (AppUtils.isActivityAlive(getActivity()))
                        ApiTask.handleError(this, response);
                } catch (Exception ex) {
                    if (AppUtils.isActivityAlive(getActivity()) && !AppUtils.isEmpty(errStr)) {
                    }
                }
            }
        }
    }
}
