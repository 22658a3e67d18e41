/*
 * Shows the user's bank-transfer top-up requests as a list grouped by year and loaded ten rows per
 * page. A row can open a receipt, bank-transfer instructions or a cancel flow. onViewCreated sets
 * up the views, reads currency, login and balance data from the session in the background, and
 * requests page one. BankTransferLoadTask parses each page into statusData, groupByYear turns the
 * accumulated rows into statusList, and updateListVisibility hands that list to showStatusList.
 * pageNumber is the shared switch: page one resets statusData, the year groups and the adapter,
 * while higher pages, requested from the adapter's onClear hook, append rows and only notify the
 * adapter. setEwalletMode must be called before the view is created for the toolbar to follow it.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.TransactionItem;
import com.obnomex.slide.userapp.model.banktransferstatus.BankTransferStatus;
import com.obnomex.slide.userapp.model.banktransferstatus.Result;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Extends AuthFragment, which supplies requestPasswordVerification, getApiManager and
 * getBaseActivity used below, and whose onVerificationSkipped hook is overridden here to open a
 * top-up screen.
 */
public class BankTransferStatusFragment extends AuthFragment {

    private View rootView;

    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private HeaderListView listView;
    private SmoothProgressBar progressBar;

    private LinearLayout noDataLayout;
    private TextView noDataText;

    private WaveSwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * requestToken is written by every row tap and by the row's cancel buttons, and is read by
     * requestData(20) as the request_token parameter; transactionId holds the id of the last
     * receipt opened.
     */
    private String transactionId, requestToken;
    /**
     * Only ever set to 2, just before it is passed to the receipt fragment as its receipt type.
     */
    private int pendingAction;
    /**
     * Filled by the background session read in onViewCreated, so it is null until that task
     * finishes; findRowCurrency checks for that.
     */
    private CountryCurrency countryCurrencies;
    private TransferStatusAdapter adapter;

    /**
     * The year groups shown by the adapter. groupByYear returns the groupedStatuses field itself,
     * so on later pages this stays the same list object the adapter was built with, and changes
     * made to it appear after notifyDataSetChanged.
     */
    private ArrayList<BankTransferStatus> statusList;
    /**
     * The last parsed response on page one; from page two on, its result list grows by each new
     * page's rows, and its total decides in onClear whether another page is requested.
     */
    private BankTransferStatus statusData;
    /**
     * Set from the password-verification callback right before requestData(20), which passes it to
     * buildCancelBody to build the cancel request's headers.
     */
    private String cancelReason;
    private NewUserLogin userLogin;
    /**
     * At most one of these two navigators is non-null, because each setter clears the other;
     * whichever is set receives the receipt and top-up fragments pushed from here.
     */
    private MeTabFragment fragmentCallback;
    private HomeTabFragment homeCallback;

    private LinearLayout focusView;

    /**
     * The currency entry whose country code matches the user's host-address country; stays null
     * until the background read finishes or when no entry matches, and is passed to every receipt
     * item.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result thisCountryCurrency;
    /**
     * Holds the server message from the latest page response; showErrorMessage shows it only when
     * it is non-null.
     */
    private String errorMessage;

    private EwalletBalance ewalletBalance;
    /**
     * Balance handed to TopUpFragment; onVerificationSkipped can replace it with the balance whose
     * currency matches the first listed row.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result selectedBalance;

    public void setSelectedBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result selectedBalance) {
        this.selectedBalance = selectedBalance;
    }

    /**
     * One-based page index sent as the "page" parameter. Page 1 means a fresh load: the load task
     * clears statusData, groupByYear starts new groups and showStatusList builds a new adapter.
     * onClear raises it by one per extra page.
     */
    private int pageNumber = 1;

    /**
     * Needs rootView from onCreateView and reads isEwalletMode, so the mode must already be set
     * when onViewCreated calls this.
     */
    private void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.waveSwipeRefreshLayout);
        swipeRefreshLayout.setWaveARGBColor(255, 255, 255, 255);
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh reloads from page one.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Resetting to page 1 before the request makes the load task show the full
                    // loading view and replace, rather than append to, statusData.
                    pageNumber = 1;
                    requestData(19);
                } else {
                    // Without this the refresh animation keeps running, since no request is made
                    // whose response would stop it.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingView.showError("", getString(R.string.no_connection));
                }
            }
        });

        focusView = rootView.findViewById(R.id.LLDummyFocusView);
        toolbar = rootView.findViewById(R.id.toolbar);
        loadingView = rootView.findViewById(R.id.ld);
        // The header list view is looked up by its "hlv" tag, not by id.
        listView = rootView.findViewWithTag("hlv");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // Top offset of the first visible child, or 0 when the list has no children, so an
                // empty list still allows swipe-to-refresh.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Refresh is allowed only when the first item is visible and not scrolled above
                // the top. For example, first item at top -5 disables refresh so the gesture
                // scrolls the list back instead.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        progressBar = rootView.findViewById(R.id.spb);

        noDataLayout =rootView.findViewById(R.id.LLNoData);
        noDataText = rootView.findViewById(R.id.tvNoData);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        // In e-wallet mode the toolbar's click handler is retryClickListener, which runs
        // onVerificationSkipped; otherwise the back handler is used with an extra false argument.
        if (isEwalletMode) {
            AppUtils.setupToolbar(getActivity(), toolbar, retryClickListener, this);
        } else {
            AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        }
    }

    /**
     * Clears homeCallback so that only the account navigator is used for pushes.
     */
    public void setFragmentCallback(MeTabFragment callback) {
        this.fragmentCallback = callback;
        this.homeCallback = null;
    }

    /**
     * Clears fragmentCallback so that only the home navigator is used for pushes.
     */
    public void setHomeCallback(HomeTabFragment callback){
        this.homeCallback = callback;
        this.fragmentCallback = null;
    }

    /**
     * Read by initViews and onVerificationSkipped; changing it after the view exists does not
     * change the toolbar handler already set.
     */
    private boolean isEwalletMode = false;
    public void setEwalletMode(boolean mode) {
        this.isEwalletMode = mode;
    }

    /**
     * Acts only in e-wallet mode. It first tries to pick the balance whose country-currency code
     * matches the first row of the first year group, then clears the navigator's stack and pushes
     * a TopUpFragment, with MODE_NONE on the home navigator and MODE_BANK on the account one.
     */
    @Override
    public void onVerificationSkipped() {
        if (isEwalletMode) {
            try {
                if (ewalletBalance != null) {
                    for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : ewalletBalance.getResult()) {
                        // The match is case-insensitive and the loop stops at the first matching
                        // balance.
                        if (statusList.get(0).getResult().get(0).getCountryCurrencyCode().equalsIgnoreCase(result.getCountryCurrencyCode())){
                            this.selectedBalance = result;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as statusList being null or its first group empty, leaves
                // selectedBalance as it was and the top-up screen still opens.
                e.printStackTrace();
            }
            // homeCallback is tested first; because the setters null the other navigator, at most
            // one branch can apply.
            if (homeCallback != null) {
                homeCallback.resetStack();
                TopUpFragment topUpFragment = new TopUpFragment();
                // When no balance matched and none was set through setSelectedBalance, the top-up
                // fragment is created without one.
                if (selectedBalance!=null) {
                    topUpFragment.setEwalletBalance(selectedBalance);
                }
                topUpFragment.setNavigator(homeCallback);
                topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                homeCallback.pushChildFragment(topUpFragment);
            } else if (fragmentCallback != null) {
                fragmentCallback.resetStack();
                TopUpFragment topUpFragment = new TopUpFragment();
                if (selectedBalance!=null) {
                    topUpFragment.setEwalletBalance(selectedBalance);
                }
                topUpFragment.setFragmentListener(fragmentCallback);
                topUpFragment.setRequestCode(TopUpFragment.MODE_BANK);
                fragmentCallback.pushFragment(topUpFragment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_status, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // The session reads here and the page request started below run independently; neither
        // waits for the other.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // These session reads happen on the background thread; the fields are used on the
                // main thread in onPostExecute.
                countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                // Picks the first currency whose country code equals the user's host-address
                // country, ignoring case; if none matches, thisCountryCurrency stays null.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrencies.getResult()) {
                    if (currency.getCountryCode().compareToIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                        thisCountryCurrency = currency;
                        break;
                    }
                }
            }
        });

        // With no network only the error view is shown and no page request is made.
        if (AppUtils.isNetworkAvailable(getActivity()))
            requestData(19);
        else
            loadingView.showError("", getString(R.string.no_connection));
    }

    /**
     * On page 1 it builds a new adapter over statusList; on later pages it removes repeated rows
     * from each year group and notifies the existing adapter.
     */
    private void showStatusList() {

        if (pageNumber == 1) {
            // onItemSelected handles row taps and onClear serves as the hook for loading the next
            // page; onCheckChanged does nothing.
            adapter = new TransferStatusAdapter(getActivity(), statusList, new ViewEventCallback() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, final int childPosition, long id) {
                    try {
                        // The row's option field is a JSON string; if it cannot be parsed or lacks
                        // the token key, a JSONException is caught below and the tap opens
                        // nothing.
                        String optionStr = statusList.get(groupPosition).getResult().get(childPosition).getOption();
                        JSONObject option = new JSONObject(optionStr);
                        // This is stored before any branch, for the cancel dialog opened by this
                        // tap. The row's cancel buttons store their own row's token again when
                        // pressed, so a later tap on another row does not change what they cancel.
                        final String rowToken = option.getString("ewallet_request_token");
                        requestToken = rowToken;

                        // The row's cancel views get their click listeners here, when the row is
                        // tapped.
                        final ImageView ivCancel = view.findViewById(R.id.ivCancel);
                        final LinearLayout llCancel = view.findViewById(R.id.llCancel);

                        llCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestToken = rowToken;
                                showCancelDialog();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestToken = rowToken;
                                showCancelDialog();
                            }
                        });

                        // Status values are compared case-insensitively against string resources,
                        // so the accepted words follow the app's resources.
                        if (statusList.get(groupPosition).getResult().get(childPosition).getStatus().equalsIgnoreCase(
                                getString(R.string.slide_common_success))) {
                            // A successful row opens its receipt only when its first check status
                            // equals one of two approval strings.
                            if (statusList.get(groupPosition).getResult().get(childPosition).getFirstCheckStatus()
                                    .equalsIgnoreCase(getString(R.string.slide_status_approve)) ||
                                    statusList.get(groupPosition).getResult().get(childPosition).getFirstCheckStatus()
                                            .equalsIgnoreCase(getString(R.string.slide_status_approved))) {
                                transactionId = statusList.get(groupPosition).getResult().get(childPosition).getTransactionID();
                                pendingAction = 2;

                                TransactionItem item = new TransactionItem();
                                item.setThisCountryCurrency(thisCountryCurrency);
                                item.setId(transactionId);

                                TransactionReceiptFragment transactionReceiptFragment = new TransactionReceiptFragment();
                                transactionReceiptFragment.setReceiptType(pendingAction);
                                transactionReceiptFragment.setTitle2(
                                        getString(R.string.slide_title_banktransfer_topup_receipt));
                                transactionReceiptFragment.setTransactionItem(item);
                                // If neither navigator was set, the receipt fragment is built but
                                // never pushed.
                                if (homeCallback != null) {
                                    transactionReceiptFragment.setHomeFragment(homeCallback);
                                    homeCallback.pushChildFragment(transactionReceiptFragment);
                                } else if (fragmentCallback != null) {
                                    transactionReceiptFragment.setAccountFragment(fragmentCallback);
                                    fragmentCallback.pushFragment(transactionReceiptFragment);
                                }
                            } else {
                                // Returning here also skips the trackEvent call after the try
                                // block, so such taps are not tracked.
                                return;
                            }
                        } else if (statusList.get(groupPosition).getResult().get(childPosition).getStatus().equalsIgnoreCase("pending")) {
                            // Pending bank-transfer rows with payment mode "ibanking" get the
                            // instructions dialog; other pending rows go straight to the cancel
                            // dialog, using the token stored above.
                            if (statusList.get(groupPosition).getResult().get(childPosition).getPaymentModeTypeCode().equalsIgnoreCase("ibanking")) {
                                showIbankingInstructions(groupPosition, childPosition, option);
                            } else {
                                showCancelDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every path that does not return early, including after a caught
                    // exception.
                    AppUtils.trackEvent(getActivity(), "Top Up", "View Top Up Status", "");
                }

                @Override
                public void onCheckChanged(CompoundButton compoundButton, int groupPosition, int childPosition, boolean isChecked) {

                }

                @Override
                public void onClear() {
                    // load the next page of 10 while more items remain on the server
                    try {
                        // A GONE progress bar means no extra page is in flight; it is made visible
                        // here and set back to GONE in the load task's response, which stops
                        // overlapping requests. For example, with total 25: page 2 checks 20 < 25
                        // and loads page 3; page 3 checks 30 < 25 and stops. A null statusData
                        // throws, which the catch absorbs.
                        if ((progressBar.getVisibility() == View.GONE) && (pageNumber*10) < statusData.getTotal().intValue()) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Incremented before the request so the "page" parameter carries the
                            // new page number.
                            pageNumber++;
                            requestData(19);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            // drop entries with duplicate ids inside each year group
            try {

                // Within each group, the first row for each id is kept and later rows with the
                // same id, compared ignoring case, are dropped, with order preserved. For example,
                // ids A, B, a become A, B.
                for (int k = 0; k<statusList.size(); k++){
                    ArrayList<Result> uniqueResults = new ArrayList<>();
                    for (int l=0; l<statusList.get(k).getResult().size(); l++){
                        Result result = statusList.get(k).getResult().get(l);
                        boolean added = false;
                        // This scan runs the uniqueResults check once per row. The break on the next
                        // equal id stops the check from running a second time when the group holds
                        // two rows with the same id.
                        for (Result candidate : statusList.get(k).getResult()) {
                            if (result.getId().compareToIgnoreCase(candidate.getId()) == 0) {
                                if (added) break;
                                boolean alreadyKept = false;
                                for (Result kept : uniqueResults) {
                                    if (kept.getId().compareToIgnoreCase(result.getId()) == 0) {
                                        alreadyKept = true;
                                        break;
                                    }

                                }
                                if (!alreadyKept) uniqueResults.add(statusList.get(k).getResult().get(l));
                                added = true;
                            }
                        }
                    }
                    // The group gets a new list; the adapter still sees it because it reads the
                    // groups through statusList.
                    statusList.get(k).setResult(uniqueResults);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the load task's parsing throws. A successful response shows its message in a
     * snackbar, and any snackbar failure is ignored; an unsuccessful one shows the stored error
     * dialog.
     */
    public void handleResponse(ApiTask task, ApiResponse response) {
        if (ApiTask.isSuccessful(task, response)) {
            try {
                AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(), response), null, Color.BLACK, ContextCompat.getColor(getActivity(),
                        R.color.slide_primary_color), Color.WHITE, null, 0);
            } catch (Exception e) {}
        } else {
            showErrorMessage();
        }
    }
    /**
     * Does nothing while errorMessage is null; otherwise confirming the dialog leaves this screen
     * through the base activity's back handling.
     */
    public void showErrorMessage(){
        if (errorMessage!= null) {
            CommonHelper.showMessageDialog(getActivity(), "", errorMessage,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
    }


    /**
     * An amount that is not numeric throws NumberFormatException, which also ends up in the row
     * tap's catch. The amount is formatted with the row's countryCurrencyCode, or shown as it is
     * when that currency is not known.
     */
    private void showIbankingInstructions(int groupPosition, int childPosition, JSONObject option) throws JSONException {


        // countryCurrencyCode has the form countryCode-currencyCode, which findRowCurrency matches
        // against the loaded currencies.
        String countryCurrencyCode = statusList.get(groupPosition).getResult().get(childPosition).getCountryCurrencyCode();
        String amount = statusList.get(groupPosition).getResult().get(childPosition).getAmount();

        com.obnomex.slide.userapp.model.countrycurrency.Result rowCurrency = findRowCurrency(countryCurrencyCode);
        String nominal = rowCurrency == null ? amount : AppUtils.formatCurrency(rowCurrency.getLanguageCode(),
                rowCurrency.getCountryCode(),
                rowCurrency.getCurrencyCode(),
                Double.parseDouble(amount));
        // Both keys must exist in the row's option JSON, or a JSONException reaches the row tap's
        // catch and no dialog is shown.
        String to_bank_name = option.getString("to_bank_name");
        String bank_name = option.getString("bank_name");
        // The transaction number is shown as the reference and, for non-matching currencies, as
        // the comment to enter.
        String customID = statusList.get(groupPosition).getResult().get(childPosition).getTransactionNo();;

        String lineNumber;
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> number = new ArrayList<>();

        // Text of the "add payee" string, used as the label of step two in the first branch.
        String simpan = getString(R.string.add_payee);
        // This is the '#RRGGBB' form of the colour, without alpha. For example, 0xFF112233
        // becomes "#112233".
        String colorString = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(getContext(), R.color.slide_primary_color));

        // The dialog is built from the custom instruction layout and filled in below; it is shown
        // only at the end, after the list adapter is set.
        MaterialDialog infoDialog= new MaterialDialog.Builder(getActivity())
                .a(R.layout.ibanking_info_popup, false)
                .b(true)
                .c(true)
                .c(GravityEnum.CENTER)
                .d(getString(R.string.CLOSE))
                .c(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).c();

        View view = infoDialog.i();

        LinearLayout LLRoot = view.findViewById(R.id.LLRoot);
        NestedScrollView nestedSV = view.findViewById(R.id.nestedSV);
        LinearLayout llStepContainer = view.findViewById(R.id.llStepContainer);
        // The step container, the submit button and the popup's toolbar are all hidden, so the
        // dialog is closed through its own close button.
        llStepContainer.setVisibility(View.GONE);
        LinearLayout llContentContainer = view.findViewById(R.id.llContentContainer);
        LinearLayout LLFooter = view.findViewById(R.id.LLFooter);
        LinearLayout llbankInstruction = view.findViewById(R.id.llbankInstruction);
        ImageView imgScreen = view.findViewById(R.id.imgScreen);
        ExpandedListView lv = view.findViewById(R.id.lv);
        TextView tvTrxRefNo = view.findViewById(R.id.tvTrxRefNo);
        AppCompatButton btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(R.string.request_detail_close_request_close);
        btnSubmit.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        //fields
        LinearLayout llBankAccount = view.findViewById(R.id.llBankAccount);
        LinearLayout llPayee = view.findViewById(R.id.llPayee);
        LinearLayout llTrxAmount = view.findViewById(R.id.llTrxAmount);
        LinearLayout llComment = view.findViewById(R.id.llComment);
        LinearLayout llDate = view.findViewById(R.id.llDate);

        TextView tvBankAccount = view.findViewById(R.id.tvBankAccount);
        TextView tvPayee = view.findViewById(R.id.tvPayee);
        TextView tvTrxAmount = view.findViewById(R.id.tvTrxAmount);
        TextView tvComment = view.findViewById(R.id.tvComment);
        TextView tvDate = view.findViewById(R.id.tvDate);

        tvTrxRefNo.setText(customID.toString());

        // The row's country-currency code chooses one of three layouts. For "SG-SGD", ignoring
        // case, a screenshot and a numbered step list are shown; for any other code, the numbered
        // list is followed by the filled-in instruction block.
        if (countryCurrencyCode.equalsIgnoreCase("SG-SGD")) {
            // The bank name is lower-cased and checked for either of two substrings; any other
            // bank name in this currency takes the second screenshot and step list.
            if (bank_name.toLowerCase().contains("dbs") || bank_name.toLowerCase().contains("posb")) { //dbs step
                imgScreen.setVisibility(View.VISIBLE);
                llbankInstruction.setVisibility(View.GONE);
                ImageLoader2.loadResourceImage(getActivity(), R.drawable.dbs_screenshot, imgScreen);
                lineNumber = getString(R.string.login_to_your_dbs_posb_online_banking_portal);
                data.add(lineNumber);
                // Step entries carry inline HTML: a line break and a bold value coloured with
                // colorString, here the payee name to add.
                lineNumber = simpan + ": \n" + "<br>" + "<b><font color=\"" + colorString + "\">Acme Payments Co</font></b>";
                data.add(lineNumber);
                lineNumber = getString(R.string.add_bank_account_below) + ": \n" + "<br>" + "<b><font color=\"" + colorString + "\">" + to_bank_name + "</font></b>";
                data.add(lineNumber);
                lineNumber = getString(R.string.transfer_to_other_bank);
                data.add(lineNumber);
                lineNumber = getString(R.string.select_fast_transfer);
                data.add(lineNumber);
                lineNumber = getString(R.string.enter_your_slide_transfer_number_in_comment_to_payee);
                data.add(lineNumber);
                // The amount shown is the formatted nominal, or the raw amount when the row's
                // currency was not found.
                lineNumber = getString(R.string.enter_topup_amount) + ": \n" + "<br>" + "<b><font color=\"" + colorString + "\">" + nominal + "</font></b>";
                data.add(lineNumber);
                lineNumber = getString(R.string.tap_next_to_complete_transfer);
                data.add(lineNumber);
                lineNumber = getString(R.string.for_example) + ":";
                data.add(lineNumber);

            } else {
                imgScreen.setVisibility(View.VISIBLE);
                llbankInstruction.setVisibility(View.GONE);
                ImageLoader2.loadResourceImage(getActivity(), R.drawable.ocbc_screenshot, imgScreen);
                lineNumber = getString(R.string.login_to_your_bank_online_banking_portal); // instruction line no 1
                data.add(lineNumber);
                lineNumber = getString(R.string.add_payee) + ":\n" + "<br>" + "<b><font color=\"" + colorString + "\">Acme Payments Co</font></b>"; // line no 2
                data.add(lineNumber);
                lineNumber = getString(R.string.add_bank_account_below) + ":\n" + "<br>" + "<b><font color=\"" + colorString + "\">" + to_bank_name + "</font></b>"; // line no 3
                data.add(lineNumber);
                lineNumber = getString(R.string.go_to_transfer_funds); // line no 4
                data.add(lineNumber);
                lineNumber = getString(R.string.select_payee); // line no 5
                data.add(lineNumber);
                lineNumber = getString(R.string.select_fast_transfer); // line no 6
                data.add(lineNumber);
                lineNumber = getString(R.string.enter_your_slide_transfer_number_in_payment_description); // line no 7
                data.add(lineNumber);
                lineNumber = getString(R.string.enter_topup_amount) + ":\n" + "<br>" + "<b><font color=\"" + colorString + "\">" + nominal + "</font></b>"; // line no 8
                data.add(lineNumber);
                lineNumber = getString(R.string.slide_or_go_next_to_complete_transfer); // line no 9
                data.add(lineNumber);
                lineNumber = getString(R.string.for_example) + ":";
                data.add(lineNumber);
            }

        } else {
            // For other currencies there is no screenshot, only five steps, and the instruction
            // block is filled with bank, payee, amount and reference; the date row is hidden.
            imgScreen.setVisibility(View.GONE);
            llbankInstruction.setVisibility(View.VISIBLE);
            lineNumber = getString(R.string.login_to_your_bank_online_banking_mobile_app_website);// line no 1
            data.add(lineNumber);
            lineNumber = getString(R.string.add_payee) + ":\n" + "<br>" + "<b><font color=\"" + colorString + "\">Globex Transfer Co</font></b>"; // line no 2
            data.add(lineNumber);
            lineNumber = getString(R.string.add_bank_account_selected_before) + ":\n" + "<br>" + "<b><font color=\"" + colorString + "\">" + to_bank_name + "</font></b>"; // line no 3
            data.add(lineNumber);
            lineNumber = getString(R.string.select_above_payee_to_transfer_to); // line no 4
            data.add(lineNumber);
            lineNumber = getString(R.string.enter_the_following_details_below_for_your_transfer) + ":"; // line no 5
            data.add(lineNumber);
            llDate.setVisibility(View.GONE);
            // This field shows bank_name from the option JSON, while step three above shows
            // to_bank_name.
            tvBankAccount.setText(bank_name);
            tvPayee.setText("Globex Transfer Co");
            tvTrxAmount.setText(nominal);
            tvComment.setText(customID);
        }

        // One number label per step, starting at 1. For example, the five steps of the last branch
        // get "1." to "5.".
        for (int ii = 0; ii < data.size(); ii++) number.add((ii + 1) + ".");

        // Mode 2 is set and the number labels are given as subtitles, one for each step in the
        // same order.
        InfoAdapter adapter = new InfoAdapter(data, getActivity());
        adapter.setMode(2);
        adapter.setSubtitles(number);
        lv.setAdapter(adapter);
        infoDialog.show();
    }

    /**
     * Returns the first loaded currency whose "countryCode-currencyCode" matches the given code
     * ignoring case. For example, country "SG" and currency "SGD" match "sg-sgd". Returns null
     * when currencies are not loaded yet or nothing matches, and the caller then shows the raw
     * amount.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result findRowCurrency(String countryCurrencyCode) {
        if (countryCurrencies == null || countryCurrencies.getResult() == null) return null;
        for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrencies.getResult()) {
            if ((currency.getCountryCode() + "-" + currency.getCurrencyCode()).equalsIgnoreCase(countryCurrencyCode)) {
                return currency;
            }
        }
        return null;
    }

    /**
     * Asks the user to confirm; on yes it runs AuthFragment's password verification, and only its
     * onOpenWith callback goes on to send the cancel request, while no just dismisses the dialog.
     */
    private void showCancelDialog() {
        new MaterialDialog.Builder(getActivity())
                .a(getString(R.string.slide_cancel_topup_title))
                .a(getResources().getColor(R.color.slide_primary_color))
                .a(GravityEnum.CENTER)
                .b(getString(R.string.slide_topup_cancel_message))
                .b(false)
                .c(getString(R.string.common__yes))
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        requestPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String message) {
                                // Stored before requestData(20) because that method reads
                                // cancelReason to build the request headers.
                                cancelReason = message;
                                // This sends requestToken from the row whose cancel was last
                                // pressed or tapped.
                                requestData(20);

                                // Tracked only after the cancel request has been started.
                                AppUtils.trackEvent(getActivity(), "Top Up", "Cancel Top Up Request", "");
                            }

                            @Override
                            public void onOpen() {

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onCloseWith(String message) {

                            }
                        });
                    }
                })
                .e(R.string.common__no)
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .c().show();
    }

    /**
     * Returns when the fragment is not attached, since getString and the views below need it
     * attached.
     */
    private void updateListVisibility() {
        if (!isAdded())
            return;

        // Non-empty groups show the list and build or refresh the adapter; an empty list shows the
        // no-data layout; a null list hides the list and sets the no-data text without changing
        // the no-data layout's visibility.
        if (statusList!=null) {
            if (!statusList.isEmpty()) {

                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                showStatusList();
            } else {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.you_have_no_bank_transfer_request));
            }
        } else {
            listView.setVisibility(View.GONE);
            noDataText.setText(getString(R.string.you_have_no_bank_transfer_request));
        }
    }

    /**
     * Kept across pages and replaced only on page 1, so later pages add rows to groups that
     * already exist.
     */
    private ArrayList<BankTransferStatus> groupedStatuses;
    /**
     * Holds the group being built for a year not yet present, until it is appended to
     * groupedStatuses.
     */
    private BankTransferStatus yearStatus;

    /**
     * Each row's year is read from its created-at value in yyyy-MM-dd HH:mm:ss form. Rows are
     * gathered per year, latest year first, and merged into groupedStatuses. A parse failure stops
     * the loop, and the groups built so far are returned.
     */
    private ArrayList<BankTransferStatus> groupByYear(ArrayList<Result> statuses) {
        try {
            String currYear;
            if (pageNumber == 1) {
                groupedStatuses = new ArrayList<>();
            }
            ArrayList<String> years = new ArrayList<>();
            for (Result tis : statuses){
                org.joda.time.DateTime date = CommonHelper.parseDateTime(tis.getCreatedAt(),"yyyy-MM-dd HH:mm:ss");
                currYear = CommonHelper.formatDateTime(date, "yyyy");
                years.add(currYear);
            }

            // The set removes repeated years but loses their order, so the list is sorted
            // afterwards.
            Set<String> uniqueYears = new HashSet<>(years);
            ArrayList<String> uniqueValues = new ArrayList<>(uniqueYears);
            // Years are compared as parsed dates, with plain string comparison when parsing fails;
            // the reverse below then puts the latest year first.
            Collections.sort(uniqueValues, new Comparator<Object>() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compare((String) object1, (String) object2);
                }

                public int compare(String date1, String date2) {
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    try {
                        return yearFormat.parse(date1).compareTo(yearFormat.parse(date2));
                    } catch (Exception e) {
                        return date1.compareTo(date2);
                    }
                }
            });
            Collections.reverse(uniqueValues);

            // Every existing group is checked for a year match. A matching year adds its rows to
            // that group. Every other year becomes a new group at the end of the list.
            for (String uniqueYear : uniqueValues) {
                boolean yearPresent = false;
                int yearIndex = -1;
                // Finds the index of an existing group for this year, or keeps -1 when there is
                // none.
                for (int g = 0; g < groupedStatuses.size(); g++) {
                    if (groupedStatuses.get(g).getYear().compareToIgnoreCase(uniqueYear) == 0) {
                        yearIndex = g;
                        break;
                    }
                }
                if (yearIndex >= 0) {
                    yearPresent = true;
                } else {
                    yearStatus = new BankTransferStatus();
                    yearStatus.setYear(uniqueYear);
                }
                // The year's rows keep the order they have in the input list.
                ArrayList<Result> yearResults = new ArrayList<>();
                for (Result tis : statuses) {
                    org.joda.time.DateTime date = CommonHelper.parseDateTime(tis.getCreatedAt(),"yyyy-MM-dd HH:mm:ss");
                    currYear = CommonHelper.formatDateTime(date, "yyyy");
                    if (currYear.compareToIgnoreCase(uniqueYear) == 0) {
                        yearResults.add(tis);
                    }
                }
                if (!yearPresent) {
                    yearStatus.setResult(yearResults);
                    groupedStatuses.add(yearStatus);
                } else {
                    for (Result tis : yearResults) {
                        groupedStatuses.get(yearIndex).getResult().add(tis);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field itself, not a copy, so statusList and groupedStatuses are the same
        // list after this call.
        return groupedStatuses;
    }

    /**
     * Request type 19 loads the current page with a GET of limit 10; type 20 posts the cancel
     * request for requestToken. Any other value does nothing.
     */
    private void requestData(int requestType) {
        switch (requestType) {
            case 19: {
                BankTransferLoadTask task = new BankTransferLoadTask();
                task.setUrl(getApiManager().getBankTransferStatusUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.addParam("limit", 10);
                task.addParam("page", pageNumber);
                task.setMethod("get");
                task.setShowProgress(true);
                task.execute();
                break;
            }

            case 20: {
                CancelRequestTask cTask = new CancelRequestTask();
                cTask.setContext(getActivity());
                cTask.setUrl(getApiManager().getCancelTopUpUrl(), getBaseActivity());
                // The cancel reason goes into this task's headers through buildCancelBody, while
                // the token is sent as a parameter.
                cTask.setHeaders(AppUtils.buildCancelBody(getActivity(), cancelReason));
                cTask.setMethod("post");
                cTask.addParam("request_token", requestToken);
                cTask.execute();
                break;
            }
        }
    }

    /// API TASKS /////////////////////////////////////////////////////////////////
    private class CancelRequestTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // When the response is not valid by AppUtils' check, nothing here runs, including
            // hiding the loading view.
            if (AppUtils.isResponseValid(response, getActivity(), BankTransferStatusFragment.this)) {
                String message = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    JSONObject json = new JSONObject(response.body);
                    int status_code = json.getInt("status_code");
                    if (status_code == 5501) {
                        String description = json.getString("message");
                        CommonHelper.showMessageDialog(getActivity(), "", description, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resetting to page 1 makes the reload replace the data and
                                // rebuild the adapter.
                                pageNumber = 1;
                                requestData(19);
                                // This runs right away, before the reload's response arrives.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        loadingView.hideLoading(true);
                        CommonHelper.showMessage(getActivity(), message);
                    }
                } catch (JSONException e) {
                    loadingView.hideLoading(true);
                    if (!AppUtils.isNullOrBlank(message)) {
                        CommonHelper.showMessage(getActivity(), message);
                    } else {
                        CommonHelper.showNetworkError(getActivity());
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one page of status rows. Page 1 replaces statusData and later pages append to it. Only
     * a parsed status_code of 2060 goes on to group and show the rows. Any exception while
     * handling the response goes to handleResponse.
     */
    private class BankTransferLoadTask extends ApiTask {

        @Override
        protected void onStart() {
            // Only page 1 shows the full loading view and clears old data; later pages rely on the
            // progress bar shown by onClear.
            if (pageNumber == 1) {
                loadingView.showLoading();
                statusData = null;
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, getActivity(), BankTransferStatusFragment.this)) {
                loadingView.hideLoading();
                loadingView.hide();
                swipeRefreshLayout.setRefreshing(false);
                // Hiding the progress bar reopens the guard in onClear, so the next page can be
                // requested.
                progressBar.setVisibility(View.GONE);
                try {
                    // On a successful page-1 response an "updating" snackbar is shown before the
                    // body is parsed.
                    if (ApiTask.isSuccessful(this, response)) {
                        if (pageNumber == 1) {
                            if (response != null) {
                                statusData = null;
                            }
                            AppUtils.showSnackbar(coordinatorLayout, getString(R.string.updating), null,
                                    ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, -1);
                        }
                    }
                    // This is stored from every response, before any parsing, so that
                    // showErrorMessage can show the server's message if a later step throws.
                    errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                    final Gson gson = new GsonBuilder().create();
                    if (pageNumber == 1){
                        // If response.body is null or unparsable, the exception is handled by the
                        // catch below.
                        statusData = gson.fromJson(response.body, BankTransferStatus.class);
                    } else {
                        BankTransferStatus moreStatus = gson.fromJson(response.body, BankTransferStatus.class);
                        // A page that parses to null adds nothing; a null statusData here throws
                        // and is handled by the catch below.
                        if (moreStatus!=null) {
                            // statusData keeps every row loaded so far, not just the newest page.
                            // groupByYear is then run over the whole accumulated list, so rows
                            // from earlier pages are added to their year groups again; the
                            // duplicate-id pass in showStatusList removes those repeats.
                            statusData.getResult().addAll(moreStatus.getResult());
                        }
                    }
                    // Any other status code leaves statusList and the shown list as they were.
                    if (statusData.getStatusCode().intValue() == 2060) {
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Grouping runs on the main thread in onPostExecute, where the
                                // adapter reads statusList.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void voids) {
                                super.onPostExecute(voids);
                                // Groups every row loaded so far, not only the newest page, and
                                // then updates the list or the no-data view.
                                statusList = groupByYear(statusData.getResult());
                                updateListVisibility();
                            }
                        });
                    }
                } catch (Exception e) {
                    // handleResponse shows the response message as a snackbar when the call
                    // succeeded, or the stored error dialog otherwise.
                    handleResponse(this, response);
                }
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // Hides the loading view once the request finishes, after onResponse.
            loadingView.hideLoading();
        }
    }

    /**
     * Used as the toolbar click handler in e-wallet mode; a click opens the top-up screen through
     * onVerificationSkipped.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            onVerificationSkipped();
        }
    };
}
