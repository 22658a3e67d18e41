/*
 * Hosts a two-page wallet pager, with the balance on page 0 and the account statement on page 1.
 * The tab strip is hidden, so pages change only through code. setMode, setHost and setHomeFragment
 * must run before the view is created, because initViews reads them once to wire both pages either
 * to the home fragment (mode 2) or to the host. A page-change listener keeps currentPage, the
 * toolbar title and the edit view in step with the shown page. onVerificationSkipped, also run by
 * the toolbar back arrow, reads currentPage to either return to page 0 or leave the wallet. The
 * static initialTab can open a later page after a one-second delay.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.Layout;
import com.obnomex.slide.userapp.AppResources.StringRes;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

/* Class : WalletFragment
 * Pager fragment holding the wallet balance
 * and the account statement pages.
 * */
public class WalletFragment extends AuthFragment {

    /* UI Variables */
    private View rootView;
    private Toolbar toolbar;
    private ViewGroup tabContainer;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout tabLayout;
    public TextView backButton;
    private TextView titleView;
    private TextView editView;
    private RelativeLayout rootLayout;

    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private MeTabFragment host;
    private HomeTabFragment home;
    private LoadingCompound loading;

    public  String dateTo;
    public  String dateFrom;
    public  String dateToText;
    public  String dateFromText;
    /**
     * Index of the shown page, updated by the page-change listener; 0 means the balance page.
     */
    private int currentPage = 0;

    public  int scrollPosition;
    public  int scrollOffset;

    /**
     * Static, so every instance shares it and it outlives this one; nothing here resets it after
     * use, so a wallet shown later opens on the same tab again.
     */
    public  static int initialTab = 0;

    public boolean refreshing = false;
    /**
     * Chooses how page 0 leaves: clicking backButton when true, the activity's back press
     * otherwise.
     */
    public boolean hasBackButton = false;

    /**
     * Only 2 selects the home wiring in initViews. The default 3, like every other value,
     * takes the host wiring.
     */
    private int mode = 3;

    //region Constructor
    public WalletFragment() {
        // Required empty public constructor
    }
    //endregion

    //region Set Home Fragment
    public void setHomeFragment(HomeTabFragment home){
        this.home = home;
    }
    //endregion

    //region Set Host Fragment
    public void setHost(MeTabFragment host){
        this.host = host;
    }
    //endregion

    //region Set Mode
    public void setMode(int mode){
        this.mode = mode;
    }
    //endregion

    //region On Verification Skipped
    @Override
    public void onVerificationSkipped() {
        // Any exception is swallowed, so a failed back step leaves the screen as it was.
        try{
            // On the balance page the wallet is left; on the statement page back only returns to
            // balance, e.g. currentPage 1 just switches to page 0.
            if (currentPage == 0){
                if (hasBackButton)
                    backButton.performClick();
                else{
                    skipAnimation = false;
                    getBaseActivity().onBackPressed();
                }
            }else{
                viewPager.setCurrentItem(0);
            }
        }catch (Exception ex){}
    }
    //endregion

    //region Back Listener
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toolbar arrow follows the same rule as a skipped verification.
            onVerificationSkipped();
        }
    };
    //endregion

    //region Fragment Overrides
    public void initViews(){
        //Find UI
        tabContainer = (ViewGroup)rootView.findViewById(Id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(Id.viewpager);
        titleView = (TextView)rootView.findViewById(Id.tbTitle);
        toolbar = (Toolbar)rootView.findViewById(Id.toolbar);
        // Passing backListener makes the toolbar arrow run onVerificationSkipped.
        AppUtils.setupToolbar(getActivity(),toolbar,backListener,this);

        editView = (TextView)rootView.findViewById(Id.tvEdit);
        rootLayout = (RelativeLayout)rootView.findViewById(Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(),rootLayout);
        loading = (LoadingCompound)rootView.findViewById(Id.ld);

        //Load Pager Views
        try {
            // The tab strip comes from its own layout and is added to the tab container; the
            // lookup by Id.smarttab from rootView below only finds it after addView.
            SmartTabLayout layout = (SmartTabLayout) LayoutInflater.from(getActivity())
                    .inflate(Layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(layout);

            tabLayout = (SmartTabLayout) rootView.findViewById(Id.smarttab);


            // Page order fixes the indices used below: 0 is the balance page and 1 the statement
            // page, and every getPage cast depends on that.
            FragmentPagerItems pages = new FragmentPagerItems(getActivity());

            pages.add(FragmentPagerItem.of(
                    a(StringRes.Balance),
                    EwalletBalanceFragment.class
            ));

            pages.add(FragmentPagerItem.of(
                    a(StringRes.account_statement),
                    TopupHistoryFragment.class
            ));

            titleView.setText(StringRes.obnomex_slide_wallet);

            // The listener goes on the tab strip rather than on the pager; the strip forwards the
            // pager's page changes to it once setViewPager is called.
            tabLayout.setOnPageChangeListener(new ViewPager.f() {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void b(int position) {
                    // onVerificationSkipped reads this to decide whether back leaves the wallet or
                    // returns to page 0.
                    currentPage = position;
                    // Page 0 restores the wallet title and the edit view. Any other page hides the
                    // edit view and reloads the history on every visit.
                    if (position == 0){
                        titleView.setText(StringRes.obnomex_slide_wallet);
                        editView.setVisibility(View.VISIBLE);
                    }else{
                        titleView.setText(StringRes.account_statement);
                        editView.setVisibility(View.GONE);
                        ((TopupHistoryFragment)pagerAdapter.getPage(1)).loadHistory();
                    }
                }

                @Override
                public void a(int state) {
                }
            });

            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(r(), pages);
            viewPager.setAdapter(pagerAdapter);
            // With only two pages, a limit of 2 keeps both page views alive while the other page
            // is shown.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setViewPager(viewPager);
            // The strip is hidden but stays attached for its page-change callbacks; pages are
            // switched by setCurrentItem calls, as in onVerificationSkipped and showInitialTab.
            tabLayout.setVisibility(View.GONE);

            // Mode 2 wires both pages to the home fragment, and any other mode wires them to the
            // host. In both branches the statement page gets this fragment as its filter state.
            if (mode == 2){
                ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setMode(EwalletBalanceFragment.MODE_MAIN);
                ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setHomeFragment(home);

                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setMode(TopupHistoryFragment.MODE_HOME);
                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setHomeNavigator(home);
                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setFilterState(this);

            }else{
                ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setMode(EwalletBalanceFragment.MODE_OTHER);
                ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setNavigator(host);

                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setMode(TopupHistoryFragment.MODE_OTHER);
                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setFilterState(this);
                ((TopupHistoryFragment)pagerAdapter.getPage(1)).setDetailNavigator(host);

            }
            ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setRootView(rootView);
            ((EwalletBalanceFragment)pagerAdapter.getPage(0)).setHolder(this);
            ((TopupHistoryFragment)pagerAdapter.getPage(1)).setViewPager(viewPager);

            // Runs last, so the pager and both pages are wired before any tab switch.
            showInitialTab();

        } catch (Exception ex) {}
    }

    public void showInitialTab(){
        // Milliseconds to wait before switching, while the loading view covers the screen.
        int delay = 1000;

        // An initialTab of 0 keeps the balance page with no delay or loading. With initialTab 1,
        // loading shows and after 1000 ms the pager switches to the statement page.
        if (initialTab > 0){
            loading.showLoading();
            // When called from onViewCreated, the Handler binds to the main thread's looper, so
            // the switch runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A wallet the user has left switches nothing; shown again, it posts anew.
                    if (!isAdded()) return;
                    viewPager.setCurrentItem(initialTab);
                    loading.hideLoading(true);
                    getBaseActivity().H();
                }
            }, delay);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(Layout.myslideaccountpagerfragment_layout, container, false);
        // Kept in rootView because initViews looks up every view through it.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceViews) {
        super.onViewCreated(view, savedInstanceViews);

        // Runs after the view exists, and setters called before this point are read here.
        initViews();
    }
    //endregion
}
