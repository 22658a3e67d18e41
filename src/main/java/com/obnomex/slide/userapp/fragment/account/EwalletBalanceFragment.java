/*
 * Shows the user's e-wallets as a list grouped into a default-currency section and an
 * other-currencies section, built from currency, balance, access-control, login and country data
 * read from the session. onViewCreated binds the views, starts loadWalletData and wires the
 * holder's back button as an edit/done toggle: edit mode swaps in a currency-selection list, and
 * done posts a changed choice through requestAction(2202), whose success leads to
 * requestAction(2203). Cash out asks for password verification, then calls requestAction(2201),
 * whose response opens either a pending-withdrawal screen or a new withdrawal form.
 * dispatchMessage handles responses tagged get_ewallet_task by saving the balance and reloading.
 * The mode field decides whether new screens are pushed onto homeFragment or onto navigator.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.IntPairCallback;
import com.obnomex.slide.userapp.callbacks.Marker;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.fragment.home.withdraw.WithdrawPendingFragment;
import com.obnomex.slide.userapp.fragment.home.withdraw.WithdrawalFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.jobs.GetEWalletBalanceJob;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.MyProfileItemList;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.WithdrawalRequestList;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The setters must run before the view is created: onViewCreated uses holder and rootView at once,
 * a row tap uses viewPager, and mode decides whether homeFragment or navigator must also be set.
 */
public class EwalletBalanceFragment extends AuthFragment {

    /**
     * Compared against mode; since mode starts at 0 it matches MODE_MAIN unless setMode is called
     * with another value.
     */
    public static int MODE_MAIN = 0, MODE_OTHER = 1;

    private AppCompatButton cashOutButton;
    private LoadingCompound loadingView;

    private HeaderListView headerListView;

    private WalletFragment holder;

    private MeTabFragment navigator;
    private HomeTabFragment homeFragment;
    private LinearLayout rootLayout;
    private View rootView, contentView;

    private int mode;

    /**
     * Both flags are set to true in loadWalletData and nowhere set back to false, so a permission
     * seen once stays granted for this fragment's life.
     */
    private boolean canTopUp = false, canWithdraw = false;

    private CountryCurrency countryCurrency;
    /**
     * ewalletBalanceList is read again on the main thread in onPostExecute, and the top-up
     * callback searches it for the balance of the tapped row.
     */
    private EwalletBalance ewalletBalance, ewalletBalanceList;
    private MenuAccessControl menuAccessControl;
    private CountryList countryList;
    /**
     * Holds the currency of the last wallet that matched a currency code; the withdrawal flow uses
     * it when no currency matches the user's country.
     */
    private Result currencyResult;
    private TextView titleText;

    /**
     * Used only by the grouping loop in loadWalletData; the edit-mode branch of the back button
     * declares its own local of the same name.
     */
    private MyProfileItemList currentGroup;
    private ArrayList<MyProfileItemList> profileGroups, currencyGroups;
    private ProfileSectionAdapter currencyAdapter;
    /**
     * Both lists hold the same item objects in the same order, so a setDefault call made through
     * one is seen through the other; allProfileItems backs the edit-mode list.
     */
    private ArrayList<MyProfileItem> profileItems, allProfileItems;
    private ProfileListAdapter profileGroupAdapter;
    /**
     * selectedEwalletId starts empty, so pressing done without picking a wallet only reloads;
     * defaultEwalletId is set while loading from the wallet whose is-default flag is "1";
     * selectedAmountText holds the string passed back by password verification.
     */
    private String transactionId, paymentCode, selectedEwalletId = "", defaultEwalletId = "", selectedAmountText, withdrawToken;
    private PaymentSetUp paymentSetUp;
    private NonSwipeableViewPager viewPager;
    private NewUserLogin userLogin;
    private SimpleJSON simpleResponse;

    public void setHolder(WalletFragment holder) {
        this.holder = holder;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Needs contentView from onCreateView, so it can only run after the view is inflated; the list
     * is found by its tag "hlv" rather than by an id.
     */
    public void initViews() {

        rootLayout = (LinearLayout) contentView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) contentView.findViewById(R.id.ld);
        cashOutButton = (AppCompatButton) contentView.findViewById(R.id.btnCashOut);
        headerListView = (HeaderListView) contentView.findViewWithTag("hlv");
        titleText = (TextView) contentView.findViewById(R.id.tvTitle);

        // When the returned string equals "my", ignoring case, the title and the cash out button
        // get the ViewHelper style; otherwise they keep the layout style.
        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(o()).applyStyle(titleText, cashOutButton);
        }

    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setNavigator(MeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not here.
        contentView = inflater.inflate(R.layout.balancefragment_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because it binds loadingView and headerListView, which
        // loadWalletData uses.
        initViews();
        loadWalletData();

        // A null holder or rootView throws inside this block; the exception is only printed and
        // the back button is then left unwired.
        try {

            holder.backButton = (TextView) rootView.findViewById(R.id.tvEdit);
            holder.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's text carries the edit state: text equal to the done string
                    // means edit mode is on, so this tap leaves it.
                    if (holder.backButton.getText().toString().equalsIgnoreCase(a(R.string.done))) {

                        holder.hasBackButton = false;
                        holder.backButton.setText(a(R.string.edit));
                        titleText.setVisibility(View.GONE);

                        // A reload alone happens when nothing was picked or the pick is already
                        // the default; only a different wallet is posted to the server.
                        if (!AppUtils.isEmpty(selectedEwalletId)) {

                            if (!defaultEwalletId.equalsIgnoreCase(selectedEwalletId)) {
                                requestAction(2202);
                            } else {
                                loadWalletData();
                            }

                        } else {
                            loadWalletData();
                        }
                    } else {

                        // hasBackButton set to true is what the profile list's row callback checks
                        // to treat taps as a selection rather than as navigation.
                        holder.hasBackButton = true;
                        titleText.setVisibility(View.GONE);
                        holder.backButton.setText(a(R.string.done));

                        // Builds a single section over allProfileItems, so in this list a row's
                        // childPosition is also its index in allProfileItems.
                        currencyGroups = new ArrayList<>();
                        MyProfileItemList currentGroup = new MyProfileItemList();
                        currentGroup.setName(a(R.string.select_currency));
                        currentGroup.setMyProfileItems(allProfileItems);
                        currencyGroups.add(currentGroup);
                        headerListView.invalidate();

                        currencyAdapter = new ProfileSectionAdapter(o(), currencyGroups, new ViewEventCallback() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v,
                                                       int groupPosition, int childPosition, long id) {

                                // Takes the tapped wallet's id; it is sent to the server only when
                                // done is pressed.
                                selectedEwalletId = currencyGroups.get(groupPosition).getMyProfileItems().get(childPosition).getEwalletid();

                                // Marks just the tapped item as default. Since the items are
                                // distinct objects, indexOf gives the loop position: with four
                                // items and childPosition 2, item 2 becomes default and items 0, 1
                                // and 3 do not.
                                for (MyProfileItem item : allProfileItems) {
                                    int k = allProfileItems.indexOf(item);
                                    if (k == childPosition) {
                                        item.setDefault(true);
                                    } else {
                                        item.setDefault(false);
                                    }
                                }

                                currencyAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onCheckChanged(CompoundButton buttonView, int groupPosition, int childPosition, boolean isChecked) {

                            }

                            @Override
                            public void onClear() {

                            }
                        }, new Marker() {
                        });

                        headerListView.setAdapter(currencyAdapter);

                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads currency, balance, access-control, login and country data from
     * the session off the main thread. It then rebuilds the wallet list and the cash out button. A
     * failure while loading is only printed, so some fields may stay null, and the resulting
     * exception in onPostExecute shows the default error.
     */
    private void loadWalletData() {
        // onPreExecute and onPostExecute run on the main thread, so the loading view is touched
        // only there, while the session reads happen in doInBackground.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                    ewalletBalance = SessionHelper.getInstance(o()).getEwalletBalance();
                    menuAccessControl = SessionHelper.getInstance(o()).getMenuAccessControl();

                    userLogin = SessionHelper.getInstance(o()).getUserLogin();
                    ewalletBalanceList = SessionHelper.getInstance(o()).getEwalletBalance();
                    countryList = SessionHelper.getInstance(o()).getCountryList();

                    // Each access-control entry with code "top_up" or "withdraw" (ignoring case)
                    // grants that action; a null menuAccessControl throws here and leaves both
                    // flags unchanged.
                    for (com.obnomex.slide.userapp.model.menuaccesscontrol.Result result : menuAccessControl.getResult()) {
                        if (result.getCode().compareToIgnoreCase("top_up") == 0) {
                            canTopUp = true;
                        } else if (result.getCode().compareToIgnoreCase("withdraw") == 0) {
                            canWithdraw = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A screen left before its session data loaded has no activity to show it in.
                if (o() == null) return;

                loadingView.hideLoading(true);

                // Built with a null response, so it is the generic message shown if building the
                // list fails.
                String defaultError = AppUtils.getErrorMessage(o(), null);

                try {


                    // Read again here, on the main thread, replacing the value read in the
                    // background.
                    ewalletBalanceList = SessionHelper.getInstance(o()).getEwalletBalance();
                    // Fresh lists on every load, so a reload replaces the rows instead of adding
                    // to them.
                    profileItems = new ArrayList<>();
                    allProfileItems = new ArrayList<>();

                    for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : ewalletBalanceList.getResult()) {

                        // If no currency code matches, the wallet is skipped and currencyResult
                        // keeps the value from the previous wallet or from an earlier load.
                        Result walletCurrency = null;
                        // The first currency whose code equals the wallet's currency code,
                        // ignoring case, is used.
                        for (Result r : countryCurrency.getResult()) {

                            if (r.getCode().compareToIgnoreCase(result.getCountryCurrencyCode()) == 0) {
                                walletCurrency = r;
                                break;
                            }

                        }

                        if (walletCurrency == null) {
                            continue;
                        }
                        currencyResult = walletCurrency;

                        MyProfileItem item = new MyProfileItem();

                        String currencyName = currencyResult.getCurrencyInfo().getName();

                        // The balance is formatted with the matched currency's language, country
                        // and currency codes.
                        item.setProfile(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                                currencyResult.getCurrencyCode(), result.getBalance()));

                        // Default wallets always get the top-up icon and set defaultEwalletId;
                        // other wallets get it only when active, and resource id 0 otherwise.
                        if (result.getIsDefault().equalsIgnoreCase("1")) {
                            item.setImgResourceId(R.drawable.slide_topup);
                            item.setDefault(true);
                            defaultEwalletId = result.getId();
                        } else {

                            if (result.getIsActive().equalsIgnoreCase("1")) {
                                item.setImgResourceId(R.drawable.slide_topup);
                            } else {
                                item.setImgResourceId(0);
                            }

                            item.setDefault(false);

                        }

                        // The activated flag is what a row tap checks before opening the wallet's
                        // history page.
                        if (result.getIsActive().equalsIgnoreCase("1")) {
                            item.setActivated(true);
                        } else {
                            item.setActivated(false);
                        }

                        item.setEwalletid(result.getId());
                        item.setName(currencyName);

                        // No break, so when several countries match the currency's country code
                        // the last one's flag URL wins; with no match the item keeps no flag
                        // image.
                        for (com.obnomex.slide.userapp.model.countrylist.Result r : countryList.getResult()) {
                            if (currencyResult.getCountryCode().compareToIgnoreCase(r.getCode()) == 0) {
                                item.setImgProfile(r.getFlagImageUrl().getUrl().getO());
                            }
                        }

                        profileItems.add(item);
                        allProfileItems.add(item);

                    }

                    profileGroups = new ArrayList<MyProfileItemList>();
                    currencyGroups = new ArrayList<MyProfileItemList>();

                    ArrayList<String> sectionNames = new ArrayList<String>();
                    // One label per item; the HashSet below keeps at most two distinct names. For
                    // one default and three other wallets the list is [default, other, other,
                    // other] and the set has two names.
                    for (MyProfileItem item : profileItems) {
                        if (item.isDefault()) {
                            sectionNames.add(a(R.string.slide_default_currency));
                        } else {
                            sectionNames.add(a(R.string.slide_other_currencies));
                        }
                    }

                    HashSet<String> hashSet = new HashSet<String>(sectionNames);
                    ArrayList<String> sectionNameArray = new ArrayList<String>(hashSet);

                    // Natural string order, so which section comes first depends on the localized
                    // label texts, not on which one is the default.
                    Collections.sort(sectionNameArray, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            int c;
                            try {
                                c = o1.compareTo(o2);
                            } catch (Exception e) {
                                c = o1.compareTo(o2);
                            }
                            return c;
                        }
                    });

                    // Group the items into sections; an existing section with the same name gets the items appended
                    for (String sectionName : sectionNameArray) {

                        boolean createSection = true;
                        int z = 0;
                        if (profileGroups.size() > 0) {
                            for (int j = 0; j < profileGroups.size(); j++) {
                                if (profileGroups.get(j).getName().compareToIgnoreCase(sectionName) == 0) {
                                    createSection = true;
                                    z = j;
                                    break;
                                } else {
                                    createSection = false;
                                    currentGroup = new MyProfileItemList();
                                    currentGroup.setName(sectionName);
                                }
                            }
                        } else {
                            createSection = false;
                            currentGroup = new MyProfileItemList();
                            currentGroup.setName(sectionName);
                        }

                        // Picks the items whose label, derived again from isDefault with the same
                        // two strings, matches this section's name.
                        ArrayList<MyProfileItem> myProfileItems = new ArrayList<MyProfileItem>();
                        for (MyProfileItem item : profileItems) {
                            String productSectionName = item.isDefault ? a(R.string.slide_default_currency)
                                    : a(R.string.slide_other_currencies);

                            if (productSectionName.compareToIgnoreCase(sectionName) == 0) {
                                myProfileItems.add(item);
                            }
                        }

                        if (!createSection) {
                            currentGroup.setMyProfileItems(myProfileItems);
                            profileGroups.add(currentGroup);
                        } else {
                            profileGroups.get(z).getMyProfileItems().addAll(myProfileItems);
                        }

                    }

                    // Row taps either change the selection (edit mode) or open the wallet's
                    // history; the second callback handles the top-up action of a row.
                    profileGroupAdapter = new ProfileListAdapter(o(), profileGroups, new ViewEventCallback() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View v,
                                                   int groupPosition, int childPosition, long id) {

                            try {

                                // Same selection rule as the currency list, using childPosition as
                                // the index into allProfileItems and refreshing currencyAdapter,
                                // which exists only after edit mode has been entered once.
                                if (holder.hasBackButton) {

                                    selectedEwalletId = profileGroups.get(groupPosition).getMyProfileItems().get(childPosition).getEwalletid();

                                    for (MyProfileItem item : allProfileItems) {
                                        int k = allProfileItems.indexOf(item);
                                        if (k == childPosition) {
                                            item.setDefault(true);
                                        } else {
                                            item.setDefault(false);
                                        }
                                    }

                                    currencyAdapter.notifyDataSetChanged();

                                } else {

                                    // Inactive wallets ignore the tap. For an active one the id
                                    // goes into the static TopupHistoryFragment.ewalletId before
                                    // the pager moves one page forward, so the next page can read
                                    // it.
                                    if (profileGroups.get(groupPosition).getMyProfileItems().get(childPosition).isActivated()) {

                                        TopupHistoryFragment.ewalletId = profileGroups.get(groupPosition).getMyProfileItems().get(childPosition).getEwalletid();


                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);



                                    }

                                }



                            } catch (Exception e) {
                                // Any failure here, such as a stale group or child position, goes
                                // to AppUtils.handleException instead of crashing.
                                AppUtils.handleException(o(), e);
                            }

                        }

                        @Override
                        public void onCheckChanged(CompoundButton buttonView, int groupPosition, int childPosition, boolean isChecked) {

                        }

                        @Override
                        public void onClear() {

                        }
                    }, new IntPairCallback() {
                        @Override
                        public void onValues(int groupPosition, int childPosition) {

                            // Does nothing when top-up is not permitted. Every balance entry whose
                            // id matches the row is set in turn, so the last match wins, and with
                            // none setEwalletBalance is never called.
                            if (canTopUp) {

                                TopUpFragment topUpFragment = new TopUpFragment();
                                topUpFragment.setUserLogin(userLogin);
                                for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : ewalletBalanceList.getResult()) {
                                    if (result.getId().equalsIgnoreCase(profileGroups.get(groupPosition)
                                            .getMyProfileItems().get(childPosition).getEwalletid())) {
                                        topUpFragment.setEwalletBalance(result);
                                    }
                                }

                                // In main mode the screen goes onto homeFragment; in any other
                                // mode it goes onto navigator, which also becomes its listener, so
                                // the matching field must be set.
                                if (mode == MODE_MAIN) {
                                    topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                                    topUpFragment.setNavigator(homeFragment);
                                    homeFragment.pushChildFragment(topUpFragment);
                                } else {

                                    topUpFragment.setRequestCode(TopUpFragment.MODE_BANK);
                                    topUpFragment.setFragmentListener(navigator);
                                    navigator.pushFragment(topUpFragment);

                                }

                            }


                        }
                    });

                    // Passes true when top-up is not permitted.
                    profileGroupAdapter.setActiveOnly(!canTopUp);

                    headerListView.setAdapter(profileGroupAdapter);

                    if (canWithdraw) {

                        // Cash out is not offered in these app modes
                        if(AppConfig.appMode != 3 && AppConfig.appMode != 9 &&
                                AppConfig.appMode != 10 && AppConfig.appMode != 11 &&
                                AppConfig.appMode != 12 && AppConfig.appMode != 8){
                            cashOutButton.setVisibility(View.VISIBLE);
                        }else{
                            cashOutButton.setVisibility(View.GONE);
                        }
                    } else {
                        cashOutButton.setVisibility(View.GONE);
                    }

                    // Set again on every load, which replaces the previous listener.
                    cashOutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // onOpenWith receives the string returned by verification, stores it
                            // in selectedAmountText and starts the withdrawal request that reads
                            // it; onClose and onOpen only show or hide the loading view.
                            requestPasswordVerification(new OpenCloseCallback() {
                                @Override
                                public void onOpenWith(String result) {

                                    loadingView.hideLoading(true);

                                    selectedAmountText = result;
                                    requestAction(2201);

                                }

                                @Override
                                public void onCloseWith(String result) {

                                }

                                @Override
                                public void onOpen() {

                                    loadingView.hideLoading(true);

                                }

                                @Override
                                public void onClose() {

                                    loadingView.showLoading();

                                }
                            });


                        }
                    });


                } catch (Exception e) {
                    // Any exception while building, for example a null list left by a failed
                    // background read, ends with the generic error in the loading view.
                    loadingView.showError("", defaultError);
                }

            }
        });
    }


    /**
     * Called with 2202 when done picks a new default, with 2201 after password verification, and
     * with 2203 after the default was set; any other code does nothing.
     */
    public void requestAction(int requestCode) {
        switch (requestCode) {
            // Set the selected e-wallet as default
            case 2202:
                PostEWalletTask postEWalletTask = new PostEWalletTask();
                postEWalletTask.setUrl(getApiManager().getSetDefaultEwalletUrl(), getBaseActivity());
                postEWalletTask.setContext(o());
                postEWalletTask.setMethod("post");
                postEWalletTask.setHeaders(AppUtils.getHeaders(o()));
                // The server receives the wallet picked in edit mode as ewallet_id.
                postEWalletTask.addParam("ewallet_id", selectedEwalletId);
                postEWalletTask.start();
                break;
            // Load the pending withdrawal requests
            case 2201:

                WithdrawRequestTask requestTask = new WithdrawRequestTask();
                requestTask.setUrl(getApiManager().getWithdrawalRequestListUrl(), getBaseActivity());
                requestTask.setContext(o());
                requestTask.setMethod("get");
                // selectedAmountText is passed into the headers; the same string later goes to the
                // next screen as its API URL or account id.
                requestTask.setHeaders(AppUtils.getHeaders(o(), selectedAmountText));
                requestTask.start();
                break;
            // Refresh the balances and notify the other screens
            case 2203:

                // Queues a balance job on the activity's job manager, then sends the
                // CHANGED_EWALLET broadcast one second later.
                getBaseActivity().getJobManager().a(new GetEWalletBalanceJob());

                // The try covers only scheduling; the runnable runs later, outside it.
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent credits = new Intent("CHANGED_EWALLET");
                            o().sendBroadcast(credits);
                        }
                    }, 1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }



    /**
     * onStart shows loading; onResponse decides from the status code which withdrawal screen to
     * push, and shows the error in the loading view on any failure.
     */
    private class WithdrawRequestTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String defaultError = AppUtils.getErrorMessage(o(), response);
            try {

                if (AppUtils.isResponseValid(response, o(), EwalletBalanceFragment.this)) {

                    WithdrawalRequestList withdrawal = new GsonBuilder().create().fromJson(response.body,
                            WithdrawalRequestList.class);
                    // Status 5500 with at least one entry opens the pending screen for the first
                    // entry; 5500 with none, or 5516, opens a new withdrawal form; any other
                    // status shows an error.
                    if (withdrawal.getStatusCode() == 5500) {

                        if (withdrawal.getResult().size() > 0) {

                            paymentSetUp = new PaymentSetUp();
                            withdrawToken = withdrawal.getResult().get(0).getToken();
                            // Only the first item's net amount is used, as an absolute value:
                            // "-25.50" gives 25.5. Text that is not a number throws and ends in
                            // the error view.
                            double withdrawalAmount = Math.abs(Double.parseDouble(
                                    withdrawal.getResult().get(0).getTransactionInfo().getItems().get(0).getNetAmount()));
                            // A missing payment code falls back to "CA1".
                            if (withdrawal.getResult().get(0).getTransactionInfo().getPaymentCode() == null) {
                                paymentCode = "CA1";
                            } else {
                                paymentCode = withdrawal.getResult().get(0).getTransactionInfo().getPaymentCode();
                            }

                            paymentSetUp.setAmount(withdrawalAmount);
                            transactionId = withdrawal.getResult().get(0).getTransactionInfo().getTransactionID();

                            WithdrawPendingFragment withdrawalPendingFragment = new WithdrawPendingFragment();
                            withdrawalPendingFragment.setNewUserLogin(userLogin);
                            // A withdrawal is made in the currency of the user's country, as the
                            // withdrawal form picks it; the last wallet's currency stays only when
                            // no currency matches that country.
                            Result withdrawalCurrency = currencyResult;
                            for (Result r : countryCurrency.getResult()) {
                                if (r.getCountryCode().compareToIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry()) == 0) {
                                    withdrawalCurrency = r;
                                    break;
                                }
                            }
                            withdrawalPendingFragment.setCountryCurrency(withdrawalCurrency);
                            withdrawalPendingFragment.setApiUrl(selectedAmountText);
                            withdrawalPendingFragment.setToken(withdrawToken);
                            withdrawalPendingFragment.setPaymentSetUp(paymentSetUp);
                            withdrawalPendingFragment.setTransactionId(transactionId);
                            withdrawalPendingFragment.setPaymentCode(paymentCode);

                            // Main mode pushes onto homeFragment with MODE_DIRECT; other modes
                            // push onto navigator with MODE_ALTERNATE.
                            if (mode == MODE_MAIN) {
                                withdrawalPendingFragment.setMode(WithdrawPendingFragment.MODE_DIRECT);
                                withdrawalPendingFragment.setHomeFragment(homeFragment);
                                homeFragment.pushChildFragment(withdrawalPendingFragment);
                            } else {
                                withdrawalPendingFragment.setMode(WithdrawPendingFragment.MODE_ALTERNATE);
                                withdrawalPendingFragment.setParentFragment(navigator);
                                navigator.pushFragment(withdrawalPendingFragment);
                            }


                        } else {

                            WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
                            withdrawalFragment.setNewUserLogin(userLogin);
                            withdrawalFragment.setAccountId(selectedAmountText);

                            if (mode == MODE_MAIN) {
                                withdrawalFragment.setTarget(WithdrawalFragment.MODE_PARENT);
                                withdrawalFragment.setParentFragment(homeFragment);
                                homeFragment.pushChildFragment(withdrawalFragment);
                            } else {
                                withdrawalFragment.setTarget(WithdrawalFragment.MODE_ALTERNATE);
                                withdrawalFragment.setAlternateFragment(navigator);
                                navigator.pushFragment(withdrawalFragment);
                            }

                        }



                    } else if (withdrawal.getStatusCode() == 5516) {


                        WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
                        withdrawalFragment.setNewUserLogin(userLogin);
                        withdrawalFragment.setAccountId(selectedAmountText);


                        if (mode == MODE_MAIN) {
                            withdrawalFragment.setTarget(WithdrawalFragment.MODE_PARENT);
                            withdrawalFragment.setParentFragment(homeFragment);
                            homeFragment.pushChildFragment(withdrawalFragment);
                        } else {
                            withdrawalFragment.setTarget(WithdrawalFragment.MODE_ALTERNATE);
                            withdrawalFragment.setAlternateFragment(navigator);
                            navigator.pushFragment(withdrawalFragment);
                        }

                    } else {

                        // A non-blank server message replaces the default error; the exception
                        // thrown next only jumps to the catch, which shows defaultError rather
                        // than the exception's own text.
                        if (!CommonHelper.isNullOrBlank(withdrawal.getMessage().toString())) {
                            defaultError = withdrawal.getMessage().toString();
                        }

                        throw new Exception(p().getString(R.string.show_error));

                    }
                }

            } catch (Exception e) {
                loadingView.showError("", defaultError);
            }

        }
    }


    /**
     * Sends the new default wallet; status 5009 moves on to requestAction(2203), any other status
     * shows a message and reloads the list from the session.
     */
    private class PostEWalletTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String defaultError = AppUtils.getErrorMessage(o(), response);
            try {

                if (AppUtils.isResponseValid(response, o(), EwalletBalanceFragment.this)) {

                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    simpleResponse = gson.fromJson(response.body, SimpleJSON.class);
                    if (simpleResponse.getStatusCode() == 5009) {
                        requestAction(2203);
                    } else {

                        if (!AppUtils.isEmpty(defaultError)) {
                            CommonHelper.showMessage(o(), defaultError);
                        } else {
                            CommonHelper.showNetworkError(o());
                        }

                        // The session still holds the old balances, so the reload rebuilds the
                        // list with the previous default and leaves edit mode's selection behind.
                        loadWalletData();
                        loadingView.hideLoading(true);

                    }
                }

            } catch (Exception e) {
                // Unlike a non-matching status, a failure here does not reload, so the list keeps
                // whatever adapter it was showing.
                e.printStackTrace();
                loadingView.hideLoading(true);
                if (!AppUtils.isEmpty(defaultError)) {
                    CommonHelper.showMessage(o(), defaultError);
                } else {
                    CommonHelper.showNetworkError(o());
                }

            }

        }
    }

    /**
     * A "get_ewallet_task" string only shows loading; an ApiResponse with that tag carries the
     * balance to parse.
     */
    @Override
    public void dispatchMessage(Object message) {
        if (message instanceof String && !CommonHelper.isNullOrBlank(((String) message))
                && ((String) message).equalsIgnoreCase("get_ewallet_task")) {
            loadingView.showLoading();
        }

        if (message instanceof ApiResponse) {
            if (((ApiResponse) message).getTag().equalsIgnoreCase("get_ewallet_task")) {
                final ApiResponse response = (ApiResponse) message;
                String defaultError = AppUtils.getErrorMessage(o(), response);
                try {
                    if (AppUtils.isResponseValid(response, o(), EwalletBalanceFragment.this)) {
                        loadingView.hideLoading(true);
                        final EwalletBalance balance = new GsonBuilder().create().fromJson(response.body,
                                EwalletBalance.class);
                        // Status 5100 saves the balance and reloads; any other status shows a
                        // message and reloads the data already stored in the session.
                        if (balance.getStatusCode() == 5100) {

                            // The balance must be saved before loadWalletData runs, because
                            // that method reads it back from the session. That is why the reload
                            // happens in onPostExecute.
                            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    SessionHelper.getInstance(o()).saveEwalletBalance(balance);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    loadWalletData();
                                }
                            });


                        } else {

                            if (!AppUtils.isEmpty(defaultError)) {
                                CommonHelper.showMessage(o(), defaultError);
                            } else {
                                CommonHelper.showNetworkError(o());
                            }

                            // Reloads from the session so the list is rebuilt from the stored
                            // balance, not left blank.
                            loadWalletData();

                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();

                    if (!AppUtils.isEmpty(defaultError)) {
                        CommonHelper.showMessage(o(), defaultError);
                    } else {
                        CommonHelper.showNetworkError(o());
                    }

                    // Even after a parse or network failure the screen is rebuilt from the stored
                    // session data.
                    loadWalletData();

                }
            }
        }
    }

}
