/*
 * Hosts the bank-transfer top-up screen as a three-tab pager: a linked-account list, an iBanking
 * top-up page and an ATM transfer page. A caller fills the data fields through the setters before
 * the view exists. onViewCreated then runs initViews. It formats the amount into the shared screen
 * title, builds the pager and hands the stored data and the one active host down to each page
 * fragment. It also shows a how-to-steps dialog when a session flag asks for one. The more-menu
 * button, or a menu item on the first page, swaps the app bar and content for a welcome panel, and
 * the link and close buttons swap them back. Setup ends with selectPendingPage, which can jump to
 * the page held in the static pageToSelect.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class BankTransferPagerFragment extends AuthFragment
{
    /**
     * welcomePage is shown in place of the app bar and content. The three click handlers in
     * initViews and showStepsDialog always toggle these three views together.
     */
    private RelativeLayout rootLayout,welcomePage;
    private LinearLayout contentLayout;
    private LoadingCompound loadingCompound;

    // Views
    private View rootView;
    private ViewGroup tabContainer;
    private TextView titleView;
    private ActionMenuView moreMenuView;
    private Toolbar toolbar;

    // Flow
    private int stepCount = 3;
    /**
     * Index of the visible tab. The tab listener and initViews update it, and showStepsDialog and
     * its Close button read it to pick the iBanking or ATM steps and the session flag to clear.
     */
    private int currentPage = 0;
    /**
     * Initial tab, read once by initViews. It must be set through setSelectedPage before the view
     * is created to take effect.
     */
    private int selectedPage;

    // Adapters
    private SmartTabLayout tabLayout;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private NonSwipeableViewPager viewPager;

    // Variables
    private MeTabFragment fragmentHost;
    private HomeTabFragment homeHost;
    private ArrayList<Value> values;
    private AppBarLayout appBar;

    // Data
    public static String screenTitle;
    /**
     * The bank attribute list is passed to both the iBanking page and the ATM page. values goes to
     * the iBanking page as transfer-to values and to the ATM page as slide bank values.
     */
    private ArrayList<Value> bankAttributes;
    private TopUpChannel topUpChannel;
    /**
     * Optional. The iBanking page gets it only when non-null, while the account list page is given
     * it even when it is null.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private PaymentMode paymentMode;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    /**
     * One amount serves three uses: the formatted screen title, the iBanking page's maximum and
     * the ATM page's preset amount.
     */
    private Double amount;

    /**
     * Static, so it outlives this instance. Only values above 0 make selectPendingPage jump to
     * that page.
     */
    public static int pageToSelect = 0;

    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result selecteBalance)
    {
        this.ewalletBalance = selecteBalance;
    }

    /**
     * Setting one host clears the other, so the last host setter called decides which set of page
     * callbacks initViews wires.
     */
    public void setFragmentHost(MeTabFragment fragmentHost)
    {
        this.fragmentHost = fragmentHost;
        this.homeHost = null;
    }

    public void setHomeHost(HomeTabFragment homeTabFragment)
    {
        this.homeHost = homeTabFragment;
        this.fragmentHost = null;
    }

    public void setPaymentMode(PaymentMode paymentMode)
    {
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel)
    {
        this.topUpChannel = topUpChannel;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency)
    {
        this.countryCurrency = countryCurrency;
    }

    public void setAmount(Double amount)
    {
        this.amount = amount;
    }

    /**
     * Static, so it returns whatever the most recent initViews of any instance formatted. It is
     * null until the first one runs.
     */
    public static String getScreenTitle()
    {
        return screenTitle;
    }

    public void setBankAttributes(ArrayList<Value> bankAttributes)
    {
        this.bankAttributes = bankAttributes;
    }

    public void setValues(ArrayList<Value> values)
    {
        this.values = values;
    }

    /**
     * Runs from onViewCreated. countryCurrency and amount must already be set, because the title
     * formatting sits outside the try block, so a failure there is not caught.
     */
    private void initViews()
    {
        // Reference
        tabContainer = rootView.findViewById(AppResources.Id.tab);
        viewPager = rootView.findViewById(AppResources.Id.viewpager);
        titleView = rootView.findViewById(AppResources.Id.tbTitle);
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        moreMenuView = rootView.findViewById(AppResources.Id.amvMore);
        appBar = rootView.findViewById(AppResources.Id.appbar);
        rootLayout = rootView.findViewById(AppResources.Id.RLRoot);
        contentLayout = rootView.findViewById(AppResources.Id.LLRoot);
        welcomePage = rootView.findViewById(AppResources.Id.welcome_page);
        AppUtils.setupRootLayout(o(), rootLayout);

        AppUtils.setupToolbar(o(), toolbar, toolbarBackListener, this, false);

        RelativeLayout btnClose = rootView.findViewById(AppResources.Id.close);
        Button btnLinkAccount = rootView.findViewById(AppResources.Id.link);

        // Init
        loadingCompound = rootView.findViewById(AppResources.Id.ld);
        // The more-menu button shows the welcome panel on any page, unlike the menu callback,
        // which does so only on page 0.
        moreMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide Appbar
                appBar.setVisibility(View.GONE);
                welcomePage.setVisibility(View.VISIBLE);

                // Hide Content
                contentLayout.setVisibility(View.GONE);
            }
        });

        // The link and close buttons share the same restore logic: app bar and content visible,
        // welcome panel gone.
        btnLinkAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Appbar
                appBar.setVisibility(View.VISIBLE);
                welcomePage.setVisibility(View.GONE);

                // Show Content
                contentLayout.setVisibility(View.VISIBLE);
            }
        });

        ScrollView mainScrollview = rootView.findViewById(AppResources.Id.topup);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Appbar
                appBar.setVisibility(View.VISIBLE);
                welcomePage.setVisibility(View.GONE);

                // Show Content
                contentLayout.setVisibility(View.VISIBLE);
            }
        });

        MenuBuilder menu = moreMenuView.getMenu();
        // The callback is set before the menu is inflated into it. Any item selected goes through
        // showStepsDialog(true), which shows the welcome panel on page 0 and the current page's
        // steps dialog otherwise.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                showStepsDialog(true);
                return a(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        o().getMenuInflater().inflate(AppResources.Menu.menu_chat_info, menu);
        AppUtils.tintMenuIcons(menu, o());

        AppUtils.setupToolbar(o(), toolbar, toolbarBackListener, this, false);

        // Analytics
        AppUtils.trackScreen(o(), "Screen: Bank Transfer Top Up");

        // Example: with an amount of 50.0, this stores the amount formatted for the given
        // language, country and currency, and getScreenTitle returns that text.
        screenTitle = AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amount);

        // Any exception in this block is caught and ignored. The rest of the block is then
        // skipped, including page wiring and selectPendingPage.
        try
        {
            // The tab strip is inflated without attaching and then added to tabContainer. Only
            // after addView can the rootView lookup below find the smarttab view inside it.
            SmartTabLayout smartTabLayout = (SmartTabLayout) LayoutInflater.from(o())
                    .inflate(AppResources.Layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(smartTabLayout);

            tabLayout = rootView.findViewById(AppResources.Id.smarttab);
            tabLayout.setTabViewTextAllCaps(false);

            // The order of adds fixes the page indices used below: 0 account list, 1 iBanking, 2
            // ATM. The casts on getPage depend on that order.
            FragmentPagerItems adapter = new FragmentPagerItems(o());
            adapter.add(FragmentPagerItem.of("Link Account", BankAccountListFragment.class));
            adapter.add(FragmentPagerItem.of(getString(AppResources.StringRes.iBanking), IBankingTopUpFragment.class));
            adapter.add(FragmentPagerItem.of("ATM", AtmTransferStepTwoFragment.class));

            titleView.setText(AppResources.StringRes.slide_title_bank_transfer);

            tabLayout.setOnPageChangeListener(new ViewPager.f()
            {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void b(int position) // Main Page
                {
                    // The position must be stored before showStepsDialog runs, since that method
                    // reads currentPage to choose the steps. For example, switching to tab 2 with
                    // the ATM flag still set shows the ATM steps.
                    currentPage = position;

                    if (currentPage == 1 && SessionHelper.getInstance(o()).shouldShowIBankingSteps())
                    {
                        showStepsDialog(false);
                    }
                    else if (currentPage == 2 && SessionHelper.getInstance(o()).shouldShowAtmSteps())
                    {
                        showStepsDialog(false);
                    }
                }

                @Override
                public void a(int state)
                {

                }
            });

            pagerAdapter = new FragmentPagerItemAdapter(r(), adapter);
            viewPager.setAdapter(pagerAdapter);
            // selectedPage comes from setSelectedPage and defaults to 0. The tab listener is not
            // hooked to the pager yet, so the page is recorded here as the listener would.
            viewPager.setCurrentItem(selectedPage);
            currentPage = viewPager.getCurrentItem();


            // With three pages, a limit of 2 keeps every page within reach of any other. The pager
            // therefore retains all three page fragments and the values pushed into them below.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setViewPager(viewPager);

            // Set Value
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setTransferToValues(values);
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setBankValues(bankAttributes);
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setCountryCurrency(countryCurrency);
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setPaymentMode(paymentMode);
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setMaxAmount(amount);
            ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setTopUpChannel(topUpChannel);
            // Only this balance setter is guarded against null. The ATM page is never given the
            // balance.
            if (ewalletBalance != null)
            {
                ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setEwalletBalance(ewalletBalance);
            }

            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setPaymentMode(paymentMode);
            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setPresetAmount(amount);
            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setTopUpChannel(topUpChannel);
            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setCountryCurrencyResult(countryCurrency);

            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setSlideBankValues(values);
            ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setBankValues(bankAttributes);

            ((BankAccountListFragment) pagerAdapter.getPage(0)).setEwalletBalance(ewalletBalance);

            // fragmentHost is checked first. Each page gets a differently named setter for each
            // kind of host, and with neither host set no page receives a callback.
            if (fragmentHost != null)
            {
                ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setFlowHost(fragmentHost);
                ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setListFragment(fragmentHost);
                ((BankAccountListFragment) pagerAdapter.getPage(0)).setWalletCallback(fragmentHost);
            }
            else if (homeHost != null)
            {
                ((IBankingTopUpFragment) pagerAdapter.getPage(1)).setHomeFlowHost(homeHost);
                ((AtmTransferStepTwoFragment) pagerAdapter.getPage(2)).setDetailFragment(homeHost);
                ((BankAccountListFragment) pagerAdapter.getPage(0)).setFragmentCallback(homeHost);
            }

            // Show Dialog
            if (currentPage == 1 && SessionHelper.getInstance(o()).shouldShowIBankingSteps())
            {
                // Each flag shows only its own page's steps, as on a tab change. On page 0 nothing
                // is shown.
                showStepsDialog(false);
            }
            else if (currentPage == 2 && SessionHelper.getInstance(o()).shouldShowAtmSteps())
            {
                showStepsDialog(false);
            }

            // Runs last, so every page is already configured before a delayed jump can move the
            // pager away from the initial tab.
            selectPendingPage();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * pageToSelect is only read here, never reset. As long as it stays above 0, every initViews
     * that reaches this call schedules the jump again. For example, pageToSelect = 2 shows the
     * loading view, and one second later the pager moves to the ATM tab and both loading
     * indicators stop.
     */
    public void selectPendingPage()
    {
        if (pageToSelect > 0)
        {
            loadingCompound.showLoading();

            // Created during initViews on the main thread, so the runnable is posted to that
            // thread's looper and may touch views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // A screen the user has left switches nothing; shown again, it posts anew.
                    if (!isAdded()) return;
                    viewPager.setCurrentItem(pageToSelect);

                    loadingCompound.hideLoading(true);

                    // Ends the activity-level loading as well as the fragment's own
                    // loadingCompound.
                    getBaseActivity().stopLoading();
                }
            }, 1000);
        }
    }

    /**
     * Only inflates and keeps the root view. All lookups and wiring wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(AppResources.Layout.fragment_bank_transfer_pager, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    View.OnClickListener toolbarBackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////

    private void showStepsDialog(boolean isFromMenu)
    {
        // Any exception while building or showing the dialog is caught and ignored. In that case
        // no dialog appears and no session flag changes.
        try
        {
            // From the menu on the account-list page there are no steps to show, so the welcome
            // panel stands in for the dialog.
            if (isFromMenu && currentPage == 0)
            {
                // Hide Appbar
                appBar.setVisibility(View.GONE);
                welcomePage.setVisibility(View.VISIBLE);

                // Hide Content
                contentLayout.setVisibility(View.GONE);
            }
            else
            {

                ArrayList<String> infoTexts = new ArrayList<>();
                ArrayList<Integer> infoIcons = new ArrayList<>();
                String title = "", firstText = "", secondText = "", thirdText = "", fourthText = "", fifthText = "";
                int first_icn = 0, second_icn = 0, third_icn = 0, fourth_icn = 0, fifth_icn = 0;

                if (currentPage == 1) // iBanking
                {
                    title = getString(AppResources.StringRes.ibanking_topup);
                    firstText = getString(AppResources.StringRes.submit_topup_request);
                    secondText = getString(AppResources.StringRes.ibanking_transfer);
                    thirdText = getString(AppResources.StringRes.wait_for_approval);
                    fourthText = getString(AppResources.StringRes.receive_push_notification_or_check_status);

                    first_icn = AppResources.DrawableRes.topup_icn;
                    second_icn = AppResources.DrawableRes.ibanking_icn;
                    third_icn = AppResources.DrawableRes.approval_icn;
                    fourth_icn = AppResources.DrawableRes.pushnotificationss_icn;
                }
                else if (currentPage == 2) // ATM
                {
                    title = getString(AppResources.StringRes.atm_transfer_topup);
                    firstText = getString(AppResources.StringRes.atm_transfer_collect_receipt);
                    secondText = getString(AppResources.StringRes.submit_topup_request);
                    thirdText = getString(AppResources.StringRes.wait_for_approval);
                    fourthText = getString(AppResources.StringRes.receive_push_notification_or_check_status);

                    first_icn = AppResources.DrawableRes.atm_icn;
                    second_icn = AppResources.DrawableRes.topup_icn;
                    third_icn = AppResources.DrawableRes.approval_icn;
                    fourth_icn = AppResources.DrawableRes.pushnotificationss_icn;
                }
                else
                {
                    // Pages other than 1 and 2 have no steps, so this path shows nothing.
                    return;
                }

                // infoTexts and infoIcons are parallel lists of four entries. The text at each
                // index is shown with the icon at the same index.
                infoTexts.add(firstText);
                infoTexts.add(secondText);
                infoTexts.add(thirdText);
                infoTexts.add(fourthText);

                infoIcons.add(first_icn);
                infoIcons.add(second_icn);
                infoIcons.add(third_icn);
                infoIcons.add(fourth_icn);

                InfoAdapter infoAdapter = new InfoAdapter(infoTexts, o());
                infoAdapter.setMode(3);
                infoAdapter.setIcons(infoIcons);

                // The custom layout must contain the lv and btnNext ids looked up below, or the
                // lookups return null and the exception is swallowed.
                final MaterialDialog dialog
                        = new MaterialDialog.Builder(o())
                        .a(title)
                        .a(o().getResources().getColor(AppResources.ColorRes.slide_primary_color))
                        .a(GravityEnum.CENTER)
                        .customView(AppResources.Layout.slide_info_listview, false)
                        .b(false)
                        .c();

                View v = dialog.f();
                ExpandedListView lv = (ExpandedListView) v.findViewById(AppResources.Id.lv);
                AppCompatButton btnNext = (AppCompatButton) v.findViewById(AppResources.Id.btnNext);
                btnNext.setText(getString(AppResources.StringRes.CLOSE));

                lv.setAdapter(infoAdapter);
                btnNext.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // currentPage is read when Close is clicked, and only the flag for the
                        // page showing at that moment is cleared. Leaving the dialog any other way
                        // keeps the flag, so the steps show again on the next visit.
                        if (currentPage == 1)
                        {
                            SessionHelper.getInstance(o()).setShowIBankingSteps(false);
                        }
                        else if (currentPage == 2)
                        {
                            SessionHelper.getInstance(o()).setShowAtmSteps(false);
                        }

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
        catch (Exception e)
        {

        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public void setSelectedPage(int page)
    {
        // Read only inside initViews. A call after the view is built has no effect until the view
        // is created again.
        this.selectedPage = page;
    }
}
