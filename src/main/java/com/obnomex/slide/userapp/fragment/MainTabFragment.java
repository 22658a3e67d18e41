/*
 * Hosts the app's main tabbed screen: a pager with four pages (Home, Transactions, notifications
 * chat, Me), a bottom navigation bar and a custom SmartTabLayout icon strip, all kept on the same
 * page index. a(LayoutInflater, ViewGroup, Bundle) inflates and stores rootView; a(View, Bundle)
 * then calls initViews, loads the stored user login in the background and registers three
 * broadcast receivers, which B() unregisters. Bottom-bar selections, tab-strip clicks and
 * navigation broadcasts all move viewPager through the shared TAB_* indexes, and some also push a
 * child screen onto a tab's own fragment stack. Unread counts live on getBaseActivity() as
 * chatBadgeCount and contactBadgeCount; updateBadges zeroes the count for the page on screen and
 * redraws both badges from them.
 */
package com.obnomex.slide.userapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.chat.ChatConversationFragment;
import com.obnomex.slide.userapp.fragment.chat.ChatTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.userapp.helper.AsyncTaskHelper;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.state.FragmentLists;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class MainTabFragment extends AuthFragment {

    /**
     * Strip that initViews fills with the inflated SmartTabLayout; hideTabs and showTabs both set
     * it to GONE.
     */
    private ViewGroup tabContainer;
    private NonSwipeableViewPager viewPager;
    /**
     * Built inside the try block of initViews, so it stays null if that block fails, and every
     * method that calls it then throws or falls into its own catch.
     */
    com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private SmartTabLayout smartTabLayout;
    private BottomNavigationBar bottomNavigationBar;
    private LinearLayout tabHomeLayout;
    private LinearLayout tabTransactionsLayout;
    private LinearLayout tabChatLayout;
    private LinearLayout tabContactsLayout;
    private LinearLayout tabMeLayout;
    private LinearLayout rootTabLayout;
    /**
     * Attached to the notifications item of the bottom bar; updateBadges drives it from
     * chatBadgeCount.
     */
    private com.ashokvarma.bottomnavigation.a_2 chatBadge;
    /**
     * Built like chatBadge, but updateBadges drives it from contactBadgeCount.
     */
    private com.ashokvarma.bottomnavigation.a_2 meBadge;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Written by the background task started in a(View, Bundle), so it stays null until that task
     * has run; the KYC branch of navigationReceiver reads it.
     */
    private NewUserLogin userLogin;

    /**
     * These are mutable fields, not constants, because initViews moves TAB_ME to 3.
     * Code that reads them before setup sees TAB_ME as 4.
     */
    public int TAB_HOME = 0;
    public int TAB_TRANSACTIONS = 1;
    public int TAB_CHAT = 2;
    /**
     * Not changed by initViews, so afterwards it also equals 3, the same index as TAB_ME. In every
     * if-chain that tests TAB_ME first, index 3 is handled as the Me page.
     */
    public int TAB_CONTACTS = 3;
    public int TAB_ME = 4;

    /**
     * Set only in a(LayoutInflater, ViewGroup, Bundle); initViews reads every view from it, so
     * initViews must run after that method.
     */
    private View rootView;

    /**
     * Position last picked in the bottom-bar listener; initViews passes it to d(...) while
     * building the bar, so the bar starts at 0 on first setup.
     */
    private int selectedTab = 0;

    /**
     * Used only on API 33 and later, where registerLocalReceiver passes it as the flags argument
     * of the three-argument registerReceiver overload.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * All three receivers are registered on the object returned by o(), and B() unregisters them
     * on that same object.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            o().registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            o().registerReceiver(receiver, filter);
        }
    }

    /**
     * Hides the tab strip, its root layout and the bottom bar, and keeps swiping off.
     */
    public void hideTabs() {

        tabContainer.setVisibility(View.GONE);
        rootTabLayout.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.GONE);

        disableSwipe();
    }

    /**
     * Despite the name, the top tab strip and its root layout stay GONE; only the bottom bar is
     * made visible.
     */
    public void showTabs() {

        tabContainer.setVisibility(View.GONE);
        rootTabLayout.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.VISIBLE);

        disableSwipe();
    }

    /**
     * Both the pager bound to smartTabLayout and viewPager itself get swiping turned off. Throws
     * if initViews did not reach setViewPager, because smartTabLayout is then null.
     */
    public void disableSwipe() {

        ((NonSwipeableViewPager) smartTabLayout.getViewPager()).setEnableSwipe(false);
        viewPager.setEnableSwipe(false);
    }

    /**
     * Builds the whole tab UI and runs from the view-created callback, before the receivers are
     * registered; the receivers, refreshCurrentTab, getCurrentFragment and disableSwipe all
     * need the views and adapter set up here. If anything in the try block fails, pagerAdapter and
     * smartTabLayout may stay null.
     */
    public void initViews() {
        // The contacts page is not in the pager, so Me sits at index 3.
        TAB_ME = 3;
        // Every lookup below reads from rootView, which is null if the view-creating method has
        // not run first.
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);

        tabContainer = (ViewGroup) rootView.findViewById(AppResources.Id.tab);
        bottomNavigationBar = (BottomNavigationBar) rootView.findViewById(AppResources.Id.bnb);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);

        tabHomeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTab1);
        tabTransactionsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTab2);
        tabChatLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTab3);
        tabContactsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTab4);
        tabMeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTab5);
        rootTabLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRootTab);

        // Tap handlers on the tab-strip layouts move the pager straight to the stored index,
        // without going through the bottom-bar listener.
        tabHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_HOME);
            }
        });


        tabTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_TRANSACTIONS);
            }
        });


        // Opening chat clears the shared unread count before updateBadges redraws, so the chat
        // badge goes to its zero-count state.
        tabChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_CHAT);
                getBaseActivity().chatBadgeCount = 0;
                updateBadges();
            }
        });

        tabContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_CONTACTS);
                getBaseActivity().contactBadgeCount = 0;
                updateBadges();
            }
        });

        tabMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_ME);
            }
        });

        // Listener for bottom-bar picks. Only a(position) does work; b and c are left empty. Bar
        // positions match pager indexes because the bar items and the pager pages are added in the
        // same order.
        bottomNavigationBar.a(new BottomNavigationBar.a_2() {
            @Override
            public void a(int position) {

                // Four bar items are added below, so positions run 0 to 3. Position 3 calls
                // setCurrentItem(TAB_CONTACTS), which is 3 after initViews, so it opens the Me
                // page and also zeroes contactBadgeCount.
                switch (position) {
                    case 0:
                        selectedTab = 0;
                        viewPager.setCurrentItem(TAB_HOME);

                        // Reselecting Home scrolls its current child to the top and calls z() on
                        // it. Any failure is swallowed, such as the page not being a
                        // HomeTabFragment, its child not being a HomeDataFragment, or the page not
                        // existing yet.
                        try {
                            ((HomeDataFragment) ((HomeTabFragment) getCurrentFragment()).currentChildFragment()).scrollToTop();
                            ((HomeDataFragment) ((HomeTabFragment) getCurrentFragment()).currentChildFragment()).z();
                        } catch (Exception ex) {

                        }

                        break;
                    case 1:
                        selectedTab = 1;
                        viewPager.setCurrentItem(TAB_TRANSACTIONS);

                        try {
                            // Broadcasts a plain action with no extras so that listeners elsewhere
                            // in the app can react to the History tab being opened.
                            Intent intent = new Intent("TRANSACTION_HISTORY_TRIGGERED");
                            o().sendBroadcast(intent);

                        } catch (Exception ex) {

                        }

                        break;
                    case 2:
                        selectedTab = 2;
                        viewPager.setCurrentItem(TAB_CHAT);
                        getBaseActivity().chatBadgeCount = 0;
                        break;
                    case 3:
                        selectedTab = 3;
                        viewPager.setCurrentItem(TAB_CONTACTS);
                        getBaseActivity().contactBadgeCount = 0;
                        break;
                    case 4:
                        selectedTab = 4;
                        viewPager.setCurrentItem(TAB_ME);
                        break;
                }
                // Runs after every case, so the badge of the page just opened shows its cleared
                // count at once.
                updateBadges();
            }

            @Override
            public void b(int position) {
            }

            @Override
            public void c(int position) {
            }
        });

        // The two bar settings and the background colour are applied before the items are added
        // and the bar is built at the end of the item chain.
        bottomNavigationBar.a(1);
        bottomNavigationBar.b(2);
        bottomNavigationBar.setBgColorForce(Color.parseColor("#F3F3F3"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigationBar.setElevation(0f);
        }

        bottomNavigationBar.setFadingEdgeLength(0);

        // Both badges are built with the same call chain; only chatBadge is attached to a bar item
        // below.
        chatBadge = new com.ashokvarma.bottomnavigation.a_2().b(4).a(AppResources.ColorRes.pink).g().a(true);
        meBadge = new com.ashokvarma.bottomnavigation.a_2().b(4).a(AppResources.ColorRes.pink).g().a(true);


        String homeLabel = a(AppResources.StringRes.Slide_menu_Home);
        String historyLabel = a(AppResources.StringRes.History);
        String notificationsLabel = a(AppResources.StringRes.notifications);
        String contactLabel = a(AppResources.StringRes.contact);
        String meLabel = a(AppResources.StringRes.Me);

        // When the language code from the localization library matches "my" ignoring case and the
        // session has Unicode turned off, each bar label goes through ViewHelper.encode before the
        // items are built. The result for contactLabel is not assigned back, and contactLabel is
        // not used in the bar.
        if (com.akexorcist.localizationactivity.a_2.a(o()).compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(o()).isUnicodeEnabled()) {

            homeLabel = ViewHelper.getInstance(o()).encode(homeLabel);
            historyLabel = ViewHelper.getInstance(o()).encode(historyLabel);
            notificationsLabel = ViewHelper.getInstance(o()).encode(notificationsLabel);
            ViewHelper.getInstance(o()).encode(contactLabel);
            meLabel = ViewHelper.getInstance(o()).encode(meLabel);
        }

        // The contacts tab layout is hidden, so four tab layouts stay visible to match the four
        // pages.
        tabContactsLayout.setVisibility(View.GONE);

        // Four items (home, history, notifications with chatBadge, me) in the same order as the
        // pager pages, so a bar position and a pager index name the same page.
        bottomNavigationBar.a(new com.ashokvarma.bottomnavigation.c_2(AppResources.DrawableRes.slide_tab_home_unselected, homeLabel)).c(AppResources.ColorRes.Black)
                .a(new com.ashokvarma.bottomnavigation.c_2(AppResources.DrawableRes.slide_tab_transactions_unselected, historyLabel)).c(AppResources.ColorRes.Black)
                .a(new com.ashokvarma.bottomnavigation.c_2(AppResources.DrawableRes.slide_tab_chat_unselected, notificationsLabel).a(chatBadge)).c(AppResources.ColorRes.Black)
                .a(new com.ashokvarma.bottomnavigation.c_2(AppResources.DrawableRes.slide_tab_me_unselected, meLabel)).c(AppResources.ColorRes.Black)
                .d(selectedTab)
                .a();

        // Both badges get the same call that updateBadges makes for a zero count, so they start in
        // the zero-count state.
        chatBadge.g();
        meBadge.g();

        try {
            // The strip is inflated with attachToRoot false and added by hand. setupCustomTabs
            // runs before setViewPager binds the pager, so the custom tab views are the ones the
            // strip creates.
            SmartTabLayout tab = (SmartTabLayout) LayoutInflater.from(o()).inflate(AppResources.Layout.slide_profile_custom_tab_icons, tabContainer, false);
            setupCustomTabs(tab);
            tabContainer.addView(tab);

            // This lookup comes after addView, so the strip just added is reachable from rootView.
            smartTabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);
            FragmentPagerItems pages = new FragmentPagerItems(o());

            // Pages get indexes 0 Home, 1 Transactions, 2 notifications chat, 3 Me. There is no
            // contacts page, which is why initViews sets TAB_ME to 3.
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(a(AppResources.StringRes.Slide_menu_Home), HomeTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(a(AppResources.StringRes.Transactions), TransactionsTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(a(AppResources.StringRes.notifications), ChatTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(a(AppResources.StringRes.Me), MeTabFragment.class));

            // Of the three callbacks, only b(position) does work: it redraws the strip icons for
            // the given position.
            smartTabLayout.setOnPageChangeListener(new ViewPager.f() {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void b(int position) {
                    updateTabIcon(position);

                }

                @Override
                public void a(int position) {

                }
            });

            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(r(), pages);

            viewPager.setAdapter(pagerAdapter);
            // A limit of 5 is larger than the four pages, so the pager keeps every page alive.
            // getPage lookups for pages that are not on screen, as in getChatFragment and
            // getMeFragment, depend on this.
            viewPager.setOffscreenPageLimit(5);
            smartTabLayout.setViewPager(viewPager);

            // Marks Home as selected in the strip before any page-change callback has fired.
            updateTabIcon(0);

        } catch (Exception ex) {

        }
    }


    /**
     * Asks the current page to show its fragment stack, then reapplies its selected icon and index.
     * Any failure, such as a page that is not yet created, is ignored.
     */
    public void refreshCurrentTab() {
        try {

            // Dispatch is by index. TAB_CONTACTS has no branch of its own, and index 3 reaches the
            // TAB_ME branch.
            int currentTab = viewPager.getCurrentItem();

            if (currentTab == TAB_HOME) {

                ((HomeTabFragment) pagerAdapter.getPage(currentTab)).showStack();
            } else if (currentTab == TAB_CHAT) {

                ((ChatTabFragment) pagerAdapter.getPage(currentTab)).showStack();
            } else if (currentTab == TAB_TRANSACTIONS) {


                ((TransactionsTabFragment) pagerAdapter.getPage(currentTab)).showStack();

            } else if (currentTab == TAB_ME) {

                ((MeTabFragment) pagerAdapter.getPage(currentTab)).showStack();

            }


            // Icons and the pager position are reapplied after showStack, so the strip matches the
            // page even when the pager is already on that index.
            updateTabIcon(currentTab);
            viewPager.setCurrentItem(currentTab);

        } catch (Exception ex) {

        }
    }

    /** Leaves the top screen of the shown tab; false when the tab shows its first screen. */
    public boolean popCurrentTab() {
        // Each index has its own shared stack in FragmentLists. Any index other than Home,
        // Transactions or Chat, including TAB_ME, uses settingsTabs.
        int tab = viewPager.getCurrentItem();
        ArrayList<Fragment> stack = tab == TAB_HOME ? FragmentLists.loanTabs : tab == TAB_TRANSACTIONS ? FragmentLists.profileTabs
                : tab == TAB_CHAT ? FragmentLists.otherTabs : FragmentLists.settingsTabs;
        // The first screen is never removed. With a stack of 3 it drops to 2 and returns true;
        // with a stack of 1 or a null stack it returns false and nothing changes.
        if (stack == null || stack.size() < 2) return false;
        stack.remove(stack.size() - 1);
        // Redraws the page from the shortened stack through showStack.
        refreshCurrentTab();
        return true;
    }

    public Fragment getCurrentFragment() {

        // Returns what pagerAdapter.a gives for the pager's current index. This throws if
        // initViews did not create pagerAdapter; callers in the bottom-bar listener catch it.
        int currentTab = viewPager.getCurrentItem();
        return pagerAdapter.a(currentTab);

    }

    public void updateTabIcon(int position) {

        try {

            // Every icon is set back to its unselected drawable first, so only the tab at position
            // ends up highlighted.
            resetTabIcons();
            ImageView ivTab = (ImageView) smartTabLayout.getTabAt(position).findViewById(AppResources.Id.ivTab);
            // TAB_ME is tested before TAB_CONTACTS, so position 3 gets the Me icon and the contact
            // count is not cleared here. Any failure, such as a position with no tab view, is
            // swallowed after the reset has already run.
            if (position == TAB_HOME) {
                ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.cashnow_tab_home_selected));
            } else if (position == TAB_CHAT) {
                ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.cashnow_tab_chat_selected));
                // Selecting the chat page clears its unread count and redraws both badges.
                getBaseActivity().chatBadgeCount = 0;
                updateBadges();
            } else if (position == TAB_TRANSACTIONS) {
                ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_transactions_selected));

            } else if (position == TAB_ME) {
                ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.cashnow_me_active));
            } else if (position == TAB_CONTACTS) {

                ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.icn_contacts_selected));
                getBaseActivity().contactBadgeCount = 0;
                updateBadges();
            }
        } catch (Exception ex) {

        }

    }

    public void resetTabIcons() {

        try {
            // Runs over the adapter's four pages, testing the indexes in the same order as
            // updateTabIcon, so index 3 takes the Me drawable.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {

                ImageView ivTab = (ImageView) smartTabLayout.getTabAt(i).findViewById(AppResources.Id.ivTab);
                if (i == TAB_HOME) {
                    ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_home_unselected));
                } else if (i == TAB_CHAT) {
                    ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_chat_unselected));

                } else if (i == TAB_TRANSACTIONS) {
                    ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_transactions_unselected));

                } else if (i == TAB_ME) {
                    ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_me_unselected));
                } else if (i == TAB_CONTACTS) {
                    ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.icn_contacts_unselected));
                }
            }
        } catch (Exception ex) {

        }

    }

    public void setupCustomTabs(SmartTabLayout tab) {
        final LayoutInflater inflater = LayoutInflater.from(tab.getContext());

        // The provider builds one view per pager position. Labels are read on each call, and here
        // only the history label is encoded, whenever Unicode is off and whatever the language.
        tab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, android.support.v4.view.PagerAdapter adapter) {

                LinearLayout layout = (LinearLayout) inflater.inflate(AppResources.Layout.slide_profile_tab_icon_and_text_style, container, false);
                ImageView ivTab = (ImageView) layout.findViewById(AppResources.Id.ivTab);
                TextView tvTabName = (TextView) layout.findViewById(AppResources.Id.tvTabName);


                String homeLabel = MainTabFragment.this.a(AppResources.StringRes.Slide_menu_Home);
                String historyLabel = MainTabFragment.this.a(AppResources.StringRes.History);
                if (!SessionHelper.getInstance(o()).isUnicodeEnabled()) {

                    historyLabel = ViewHelper.getInstance(o()).encode(historyLabel);
                }
                String notificationsLabel = MainTabFragment.this.a(AppResources.StringRes.notifications);
                String contactLabel = MainTabFragment.this.a(AppResources.StringRes.contact);
                String meLabel = MainTabFragment.this.a(AppResources.StringRes.Me);


                switch (position) {
                    case 0:
                        tvTabName.setText(homeLabel);
                        ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_home_unselected));
                        break;
                    case 1:
                        tvTabName.setText(historyLabel);
                        ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_transactions_unselected));

                        break;
                    case 2:
                        tvTabName.setText(notificationsLabel);
                        ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_chat_unselected));
                        break;
                    // Position 3 gets the contact text and icon. resetTabIcons and updateTabIcon
                    // later replace the icon with the Me drawables, but the text set here stays.
                    case 3:
                        tvTabName.setText(contactLabel);
                        ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.icn_contacts_unselected));
                        break;
                    case 4:
                        tvTabName.setText(meLabel);
                        ivTab.setImageDrawable(o().getResources().getDrawable(AppResources.DrawableRes.slide_tab_me_unselected));

                        break;
                    // Any position outside 0 to 4 throws at once instead of returning a blank tab.
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return layout;
            }
        });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stores the inflated root so that initViews, called afterwards from a(View, Bundle), can
        // find every child view.
        rootView = inflater.inflate(AppResources.Layout.maintabfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // initViews runs before the receivers are registered, so a broadcast never reaches a
        // receiver before viewPager and the bar exist.
        initViews();
        AsyncTaskHelper.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

               // Runs off the main thread and only assigns the field; nothing waits for it, so
               // navigationReceiver may still see null.
               userLogin = SessionHelper.getInstance(o()).getUserLogin();

                return null;
            }
        });

        // If any registration throws, the ones after it are skipped, and the exception is
        // swallowed.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("GO_TO_TRANSACTIONS_TRIGGERED");
            intentFilter.addAction("GO_TO_CHAT_TRIGGERED");
            intentFilter.addAction("GO_TO_CHAT_LIST_TRIGGERED");
            intentFilter.addAction("GO_TO_CONTACT_TRIGGERED");
            intentFilter.addAction("GO_TO_KYC_VERIFY");
            intentFilter.addAction("GO_TO_HOME_TRIGGERED");
            registerLocalReceiver(navigationReceiver, intentFilter);


            IntentFilter filter = new IntentFilter();
            filter.addAction("MESSAGE_LISTENER");
            registerLocalReceiver(messageReceiver, filter);

            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("match_contact");
            registerLocalReceiver(matchContactReceiver, filter2);

        } catch (Exception ex) {

        }
    }

    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // String.matches takes a regex, but these action names have no special characters, so
            // each test acts as an exact comparison. Each branch moves both the pager and the bar
            // to the same index.
            if (intent.getAction().matches("GO_TO_TRANSACTIONS_TRIGGERED")) {


                viewPager.setCurrentItem(TAB_TRANSACTIONS);
                bottomNavigationBar.f(TAB_TRANSACTIONS);

            } else if (intent.getAction().matches("GO_TO_CONTACT_TRIGGERED")) {


                // TAB_CONTACTS is 3 after initViews, so this lands on the Me page.
                viewPager.setCurrentItem(TAB_CONTACTS);
                bottomNavigationBar.f(TAB_CONTACTS);

            } else if (intent.getAction().matches("GO_TO_CHAT_TRIGGERED")) {

                viewPager.setCurrentItem(TAB_CHAT);
                bottomNavigationBar.f(TAB_CHAT);

                // Conversation details come from extras. dbChannelId falls back to 0 when absent,
                // and the string extras are null when absent.
                long dbChannelId = intent.getLongExtra("dbChannelId", 0);
                String channel = intent.getStringExtra("channel");
                String channelId = intent.getStringExtra("channelId");
                String chatId = intent.getStringExtra("friendId");
                String chatName = intent.getStringExtra("chatName");

                ChatConversationFragment fragment = new ChatConversationFragment();
                fragment.setConversationId(dbChannelId);
                fragment.setChatType(channel);
                fragment.setChatKey(channelId);
                fragment.setChatId(chatId);
                fragment.setChatTitle(chatName);

                // Assumes the base activity's current fragment is a MainTabFragment; the cast
                // throws otherwise, and nothing here catches it. The chat page found through it is
                // both the panel given to the new fragment and the parent it is pushed onto.
                fragment.setChatPanel(((MainTabFragment) getBaseActivity().getCurrentFragment()).getChatFragment());
                ((MainTabFragment) getBaseActivity().getCurrentFragment()).getChatFragment().addChildFragment(fragment);


            } else if (intent.getAction().matches("GO_TO_CHAT_LIST_TRIGGERED")) {


                viewPager.setCurrentItem(TAB_CHAT);
                bottomNavigationBar.f(TAB_CHAT);

            } else if (intent.getAction().matches("GO_TO_HOME_TRIGGERED")) {

                viewPager.setCurrentItem(TAB_HOME);
                bottomNavigationBar.f(TAB_HOME);

            } else if (intent.getAction().matches("GO_TO_KYC_VERIFY")) {


                viewPager.setCurrentItem(TAB_ME);
                bottomNavigationBar.f(TAB_ME);

                KycVerificationFragment2 fragment = new KycVerificationFragment2();
                // The KYC screen is pushed onto the Me page and gets userLogin, which is null if
                // the background load has not finished.
                fragment.setAccountRouter(((MainTabFragment) getBaseActivity().getCurrentFragment()).getMeFragment());
                fragment.setUserLogin(userLogin);
                ((MainTabFragment) getBaseActivity().getCurrentFragment()).getMeFragment().pushFragment(fragment);

            }
        }

    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only these three cmd values refresh badges. The cmd extra must be present, because a
            // null cmd throws on equals.
            String cmd = intent.getStringExtra("cmd");
            if (cmd.equals("message") || cmd.equals("offline_message_res") || cmd.equals("bot_res")) {

                updateBadges();

            }

        }

    };


    private final BroadcastReceiver matchContactReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("is_failed")) {

                intent.getBooleanExtra("is_failed", false);

            }

        }

    };

    @Override
    public void A() {
        super.A();

    }

    @Override
    public void B() {

        // Unregisters in the same order as registration. If one was never registered, the
        // unregister call throws, the ones after it are skipped, and the exception is swallowed.
        super.B();
        try {
            o().unregisterReceiver(navigationReceiver);
            o().unregisterReceiver(messageReceiver);
            o().unregisterReceiver(matchContactReceiver);
        } catch (Exception ex) {

        }
    }


    public ChatTabFragment getChatFragment() {
        // Index 2; the cast throws if the page at that index is not a ChatTabFragment.
        return (ChatTabFragment) pagerAdapter.getPage(TAB_CHAT);
    }

    public MeTabFragment getMeFragment() {
        // Uses TAB_ME, so it reads index 3 after initViews and index 4 before it.
        return (MeTabFragment) pagerAdapter.getPage(TAB_ME);
    }

    private void updateBadges() {

        // The count for the page on screen is zeroed first, so a page the user is viewing never
        // shows its own badge. Because TAB_CONTACTS equals 3, being on the Me page clears
        // contactBadgeCount.
        int currentTab = viewPager.getCurrentItem();

        if (currentTab == TAB_CHAT) {
            getBaseActivity().chatBadgeCount = 0;

        } else if (currentTab == TAB_CONTACTS) {

            getBaseActivity().contactBadgeCount = 0;
        }


        try {

            // A zero count takes g(); any other count takes f() and sets the count as text. For
            // example, chatBadgeCount 7 while on Home sets the text "7", and opening chat then
            // zeroes it and takes g().
            if (getBaseActivity().chatBadgeCount == 0) {

                chatBadge.g();

            } else {
                chatBadge.f();
                chatBadge.a(getBaseActivity().chatBadgeCount + "");
            }

            // meBadge follows contactBadgeCount by the same zero and non-zero rule as chatBadge.
            if (getBaseActivity().contactBadgeCount == 0) {

                meBadge.g();

            } else {
                meBadge.f();
                meBadge.a(getBaseActivity().contactBadgeCount + "");
            }


        } catch (Exception ex) {

        }
    }


}
