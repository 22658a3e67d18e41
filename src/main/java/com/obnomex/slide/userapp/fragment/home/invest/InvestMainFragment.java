/*
 * Sets up the invest screen, with two listing pages (listing and my investments) in a tab-driven
 * pager and a four-page tutorial overlay with dot indicators. onViewCreated runs initViews first
 * because setupListingTabs and setupTutorialTabs use the views it looks up. Each child page gets
 * this fragment as its bus, and the listing pages also get the navigator from setListener. The
 * tutorial overlay opens from the tutorial button, or when the second listing tab is selected
 * while the session is not logged in. updateDots keeps the enabled indicator dot in step with the
 * tutorial page.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.tutorial.TutorialFourFragment;
import com.obnomex.slide.userapp.fragment.home.tutorial.TutorialOneFragment;
import com.obnomex.slide.userapp.fragment.home.tutorial.TutorialThreeFragment;
import com.obnomex.slide.userapp.fragment.home.tutorial.TutorialTwoFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

public class InvestMainFragment extends AuthFragment {
    private View rootView;

    private LoadingCompound loadingView;
    private NonSwipeableViewPager viewPager;
    private LinearLayout noDataLayout;
    private SmartTabLayout tabLayout;

    private FragmentPagerItems listingPages;
    private FragmentPagerItemAdapter pagerAdapter;

    // VIEW
    private LinearLayout tutorialLayout;
    private LinearLayout tutorialIndicatorLayout;
    private SmartTabLayout tutorialTabLayout;
    private RelativeLayout tutorialRoot;
    private NonSwipeableViewPager tutorialViewPager;

    private ImageView tutorialButton;
    private ImageView[] indicatorDots;

    private FragmentPagerItems tutorialPages;
    private FragmentPagerItemAdapter tutorialPagerAdapter;

    /**
     * Index of the indicator dot that is currently enabled; updateDots reads it to disable the old
     * dot and then moves it to the new page.
     */
    private int currentDot;

    public Parcelable savedState1, savedState2,savedState3,savedState4;
    public HomeTabFragment navigator;
    public int initialTab = 0;

    public NonSwipeableViewPager getListingPager() {
        return viewPager;
    }

    public NonSwipeableViewPager getTutorialPager() {
        return tutorialViewPager;
    }

    /**
     * The stored navigator is passed to both listing pages during setupListingTabs, so the pages
     * only receive it if this is called before the view is created.
     */
    public void setListener(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        // init views
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        tutorialButton = (ImageView) rootView.findViewById(AppResources.Id.ivTutorial);

        // tutorial
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the listing pager to its second page (my investments) before showing
                // the tutorial, which setTutorialVisible rewinds to its first page.
                viewPager.setCurrentItem(1);
                setTutorialVisible(true);
            }
        });

        tutorialLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTutorial);
        tutorialIndicatorLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLIndicatorTutorial);
        tutorialTabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smartTabTutorial);
        tutorialRoot = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRootTutorial);
        tutorialViewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpagerTutorial);
        // Lets the user swipe between tutorial pages; the indicator dots follow through the tab
        // layout's page listener.
        tutorialViewPager.setEnableSwipe(true);

        // After a one second delay the keyboard is hidden and the base activity's loading is
        // stopped; any exception thrown inside the delayed task is ignored.
        Handler handler = new Handler();
        Runnable hideKeyboardTask = new Runnable() {
            public void run() {
                try {
                    AppUtils.hideKeyboard(o());
                    getBaseActivity().stopLoading();
                } catch (Exception e) {
                }
            }
        };
        handler.postDelayed(hideKeyboardTask, 1000);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(AppResources.Layout.invest_main_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: both setup methods dereference fields that initViews assigns, and the
        // tutorial pager must exist before setTutorialVisible can be called from a tab listener.
        initViews();
        setupListingTabs();
        setupTutorialTabs();
    }

    private void setupListingTabs() {
        try {
            listingPages = new FragmentPagerItems(o());

            //add fragment
            listingPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.listing), InvestorListingFragment.class));
            listingPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.my_investments), MyInvestmentsFragment.class));

            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page still changes to my investments; the tutorial overlay is
                    // only shown on top of it when no user is logged in.
                    if (position == 1 && !SessionHelper.getInstance(o()).isLoggedIn()) {
                        setTutorialVisible(true);
                    }
                    // Resets both tabs to the inactive grey and then colours the selected one; an
                    // exception, such as a ClassCastException if a tab view is not a TextView,
                    // leaves the colours as they were.
                    try {
                        ((TextView) tabLayout.getTabAt(0)).setTextColor(Color.parseColor("#929292"));
                        ((TextView) tabLayout.getTabAt(1)).setTextColor(Color.parseColor("#929292"));

                        ((TextView) tabLayout.getTabAt(position)).setTextColor(Color.parseColor("#233B56"));
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With two pages, an offscreen limit of 2 keeps both listing pages alive while the user
        // switches between them.
        pagerAdapter = new FragmentPagerItemAdapter(r(), listingPages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        ((InvestorListingFragment) pagerAdapter.getPage(0)).setNavigator(navigator);
        ((InvestorListingFragment) pagerAdapter.getPage(0)).setBus(this);
        ((MyInvestmentsFragment) pagerAdapter.getPage(1)).setNavigator(navigator);
        ((MyInvestmentsFragment) pagerAdapter.getPage(1)).setBus(this);

        ((TextView) tabLayout.getTabAt(0)).setTextColor(Color.parseColor("#233B56"));
    }

    /**
     * Showing always starts the tutorial on its first page, while hiding leaves the tutorial pager
     * on whatever page it was on.
     */
    public void setTutorialVisible(boolean visible) {
        if (visible) {
            tutorialViewPager.setCurrentItem(0);
            tutorialLayout.setVisibility(View.VISIBLE);
        } else {
            tutorialLayout.setVisibility(View.GONE);
        }
    }

    private void setupTutorialTabs() {
        try {
            // All four tutorial pages reuse the listing string as their title; the tutorial tab
            // layout drives paging and dot updates rather than showing distinct labels.
            tutorialPages = new FragmentPagerItems(o());

            //add fragment
            tutorialPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.listing), TutorialOneFragment.class));
            tutorialPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.listing), TutorialTwoFragment.class));
            tutorialPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.listing), TutorialThreeFragment.class));
            tutorialPages.add(FragmentPagerItem.of(getString(AppResources.StringRes.listing), TutorialFourFragment.class));

            tutorialTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only selection events move the dots; scroll progress is ignored.
                    updateDots(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        tutorialPagerAdapter = new FragmentPagerItemAdapter(r(), tutorialPages);
        tutorialViewPager.setAdapter(tutorialPagerAdapter);
        // An offscreen limit of 4 keeps every tutorial page alive, so each one keeps its state
        // while the user swipes.
        tutorialViewPager.setOffscreenPageLimit(4);
        tutorialTabLayout.setViewPager(tutorialViewPager);

        ((TutorialOneFragment) tutorialPagerAdapter.getPage(0)).setBus(this);
        ((TutorialTwoFragment) tutorialPagerAdapter.getPage(1)).setBus(this);
        ((TutorialThreeFragment) tutorialPagerAdapter.getPage(2)).setBus(this);
        ((TutorialFourFragment) tutorialPagerAdapter.getPage(3)).setBus(this);


        // The array has one slot per tutorial page, but dots are only created when AppConfig.type
        // is 1 or 3. Otherwise every slot stays null, and updateDots ends inside its catch block.
        indicatorDots = new ImageView[tutorialPagerAdapter.getCount()];
        for (int x = 0; x < tutorialPagerAdapter.getCount(); x++) {

            if (AppConfig.type == 1 || AppConfig.type == 3) {
                ImageView dot = new ImageView(o());
                dot.setImageResource(AppResources.DrawableRes.dot);
                // A disabled dot marks an inactive page; the first page's dot starts enabled and
                // updateDots then enables only the current one.
                dot.setEnabled(x == 0);
                // Dot size is 25 by 23 pixels, with a 10 pixel right margin separating
                // neighbouring dots.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 23);
                params.setMargins(0, 0, 10, 0);
                tutorialIndicatorLayout.addView(dot, params);

                indicatorDots[x] = dot;
            }
        }
        // Matches the dot enabled above for page 0 and the pager's starting page.
        currentDot = 0;
    }

    /**
     * Swaps which dot is enabled: with currentDot 0 and position 2, dot 2 is enabled, dot 0 is
     * disabled and currentDot becomes 2. Out-of-range positions and repeats of the current page
     * return without changes.
     */
    private void updateDots(int position) {
        try {
            if (position < 0 || position > indicatorDots.length - 1
                    || currentDot == position) return;

            indicatorDots[position].setEnabled(true);
            indicatorDots[currentDot].setEnabled(false);
            currentDot = position;
        } catch (Exception e) {

        }
    }

    /**
     * Selecting page 0 through the pager also fires the tab listener, which recolours the tabs.
     */
    public void showListingsPage() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Selecting page 1 goes through the same tab listener, so the tutorial opens here as well when
     * the session is not logged in.
     */
    public void showMyInvestmentsPage() {
        viewPager.setCurrentItem(1);
    }
}
