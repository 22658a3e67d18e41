/*
 * Loads one e-wallet's transaction history from the server, groups the records by local calendar
 * day with the newest day first, and lets the user narrow the list by a date range and by a
 * description picked from a dropdown built from the results. onViewCreated binds the views and
 * listeners, then loadHistory picks the wallet and default dates, and requestHistory sends a
 * request whose TransactionLoadCallback parses the reply and hands it to a background task that
 * rebuilds transactions and filterDescriptions before the adapter is set. These steps share page,
 * selectedFilter, refreshCount, hasError and the caller-supplied filterState, and every date pick
 * or filter choice resets page to 1 and requests again. Tapping a row saves the scroll position
 * into filterState and pushes a receipt screen through the home or detail navigator chosen by
 * mode. initViews must run before loadHistory, since loadHistory writes into the date fields that
 * initViews binds.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.StringListAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.TransactionItem;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewallettrxhistlisting.EwalletTransactListing;
import com.obnomex.slide.userapp.model.ewallettrxhistlisting.Result_;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.vcaen.androidautohideheader.AutoHideHeaderLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Shows e-wallet history for one wallet, grouped by local day with newest first. The list can be
 * narrowed by a date range and by transaction description. The date range survives a trip to a
 * receipt screen through filterState. Its dateFrom and dateTo hold the "yyyy-MM-dd" values sent as
 * date_from and date_to. Its dateFromText and dateToText hold the "dd MMM yyyy" text shown in the two
 * fields.
 */
public class TopupHistoryFragment extends AuthFragment{
    /**
     * Static, so one value is shared by every instance. When it is non-empty, loadHistory picks
     * the wallet whose id matches it ignoring case; otherwise it picks a wallet whose active flag
     * is "1".
     */
    public static String ewalletId;
    /**
     * Values for setMode. MODE_HOME sends receipts through homeNavigator, and any other value
     * sends them through detailNavigator.
     */
    public static int MODE_HOME = 0, MODE_OTHER = 1;

    /**
     * requestHistory sends nothing unless it is passed this value. Every call in this class passes
     * this field, including the retry hook.
     */
    private final int requestCode = 101;

    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout llRoot, llDummyFocusView;

    private LoadingCompound loadingCompound;

    private AutoHideHeaderLayout autoHideHeaderLayout;

    /**
     * Read only when the dialogs are built, so both date dialogs open on the day the views were
     * bound until a field's text presets them.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerFrom, datePickerTo;

    private HeaderListView headerListView;
    private TransactionListAdapter topupAdapter;
    private ClearableEditText etDateFrom, etDateTo;
    private TextView tvNoData;
    private LinearLayout llNoData;
    private ClearableAutoCompleteTextViewAsDropDown actTrxFilter;
    /**
     * Set by the ForceUpdateCallback failure hook and cleared on a valid response. While it is
     * true, showEmptyState leaves the no-data text as it was.
     */
    private boolean hasError = false;
    /**
     * Row position recorded when a row is tapped, and reapplied to the list when the view is
     * rebuilt on a return visit.
     */
    private int listSelection = 0;
    /**
     * Description the list builder keeps; the value "All Transaction" turns the filter off. It is
     * reset to that value each time loadHistory finishes.
     */
    private String selectedFilter = "All Transaction";

    /**
     * Sent as the page parameter. Every assignment in this class sets it to 1, which selects the
     * replace path in the builder; a higher value would make the builder append groups and notify
     * the adapter instead.
     */
    private int page = 1;

    /**
     * When it is at least 1, the builder marks its run as refreshing and decrements it, and
     * onPostExecute then sets it to zero. When it is 0 at the start of a first-page request,
     * pendingListing is cleared.
     */
    private int refreshCount = 0;

    /**
     * Dropdown entries with "All Transaction" at index 0. After each first-page response the whole
     * list is replaced and passed to setupFilterDropdown, so positions in the dropdown line up
     * with this list.
     */
    private ArrayList<String> filterDescriptions;

    /**
     * Wallet chosen by loadHistory. Its id is sent as ewallet_id and its country currency code
     * selects the formatter for amounts, so requestHistory needs it to be non-null.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result selectedWallet;

    /**
     * Latest parsed reply, read by the builder task on its background thread. It is set to null
     * when the status code is not 5520.
     */
    private EwalletTransactListing transactListing;

    /**
     * Day groups bound to the adapter. Each Transaction is one day, and its items are that day's
     * records.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();

    private EwalletTransactListing pendingListing;

    /**
     * Defaults to MODE_OTHER, which routes receipts through detailNavigator.
     */
    private int mode = MODE_OTHER;

    private NonSwipeableViewPager viewPager;

    /**
     * Holds the request dates, their display text, the refreshing flag and the saved scroll
     * position. When refreshing is true on entry, the saved dates and scroll position are used
     * instead of the defaults.
     */
    private WalletFragment filterState;

    /**
     * Pushes receipt screens when mode is MODE_HOME, so it must be set in that mode.
     */
    private HomeTabFragment homeNavigator;

    /**
     * Pushes receipt screens in any mode other than MODE_HOME.
     */
    private MeTabFragment detailNavigator;

    /**
     * Loaded from the session in loadHistory. Its entries are searched for the wallet's currency
     * code to format each amount.
     */
    private CountryCurrency countryCurrency;

    /**
     * Hidden whenever a list is shown, whether newly built or restored.
     */
    private SmoothProgressBar progressBar;

    /**
     * Must be called before onViewCreated for the restore branch and the saved dates to apply. If
     * no holder is set, loadHistory creates one with default dates.
     */
    public void setFilterState(WalletFragment filterState) {
        this.filterState = filterState;
    }

    /**
     * Needed only when mode is MODE_HOME.
     */
    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * Needed whenever mode is not MODE_HOME.
     */
    public void setDetailNavigator(MeTabFragment detailNavigator) {
        this.detailNavigator = detailNavigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Set this, together with the matching navigator, before any row can be tapped.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Looks up views from rootView, so it must run after onCreateView. It also builds the two date
     * dialogs, whose pick handlers write filterState and request page 1. The list is found by the
     * tag "hlv" rather than by an id.
     */
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);

        llDummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);

        AppUtils.setupRootLayout(getActivity(), llRoot, llDummyFocusView);

        headerListView = (HeaderListView) rootView.findViewWithTag("hlv");

        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);

        etDateFrom = (ClearableEditText) rootView.findViewById(R.id.etDateFrom);

        etDateFrom.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));
        etDateTo = (ClearableEditText) rootView.findViewById(R.id.etDateTo);

        etDateTo.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));

        llNoData = (LinearLayout) rootView.findViewById(R.id.LLNoData);

        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        actTrxFilter = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actTrxFilter);

        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spb);

        autoHideHeaderLayout = (AutoHideHeaderLayout) rootView.findViewById(R.id.autoHideHeaderLayout);

        // The dialog reports a zero-based month, so one is added for Joda: month index 2 becomes
        // month 3.
        datePickerFrom = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Starting from now keeps the current time of day. Joda's withMonthOfYear clamps
                // the day to the new month's length, and withDayOfMonth then sets the picked day,
                // so the result is the picked date.
                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                etDateFrom.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");

                // Uses the "dd MMM yyyy" pattern, which the touch listeners parse back to preset
                // the dialog.
                etDateFrom.setText(dt.toString("dd MMM yyyy"));

                if (filterState != null) {
                    // dateFromText is the display text restored when coming back with refreshing set.
                    // dateFrom is the value actually sent as date_from.
                    filterState.dateFromText = dt.toString("dd MMM yyyy");
                }
                filterState.dateFrom = dt.toString("yyyy-MM-dd");

                // A new range always starts from the first page.
                page = 1;

                requestHistory(requestCode);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerTo = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds the date the same way as the start picker, with the month shifted from
                // zero-based to one-based.
                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                etDateTo.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");

                etDateTo.setText(dt.toString("dd MMM yyyy"));

                if (filterState != null) {
                    // dateToText is the display text restored on return. dateTo is the value sent as
                    // date_to.
                    filterState.dateToText = dt.toString("dd MMM yyyy");
                }
                filterState.dateTo = dt.toString("yyyy-MM-dd");

                // A new end date also restarts from the first page.
                page = 1;

                requestHistory(requestCode);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The root is kept so initViews can search
        // it.
        rootView = inflater.inflate(R.layout.topuphistoryfragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views and dialogs come first, then the listeners, the dropdown and the
        // restore of a previous list, and the reload comes last.
        super.onViewCreated(view, savedInstanceState);

        initViews();

        page = 1;

        // On finger lift, presets the dialog from the field's text, turning Joda's one-based month
        // back into the dialog's zero-based one, then shows the dialog. If the text does not
        // parse, for example when the field is empty, the exception is ignored and the dialog
        // keeps its last date. Returning true consumes every touch, so the field does not handle
        // taps itself.
        etDateFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(etDateFrom.getText().toString(), "dd MMM yyyy");
                        datePickerFrom.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1,dt.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    datePickerFrom.show();
                }
                return true;
            }
        });

        // Same behaviour for the end field, using its own text and dialog.
        etDateTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(etDateTo.getText().toString(), "dd MMM yyyy");
                        datePickerTo.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1,dt.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    datePickerTo.show();
                }
                return true;
            }
        });

        // A view holds only one touch listener, so this one takes the place of the start field's
        // earlier listener. It first moves focus to the dummy view so that the field does not keep
        // focus.
        etDateFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    llDummyFocusView.requestFocus();

                    try {
                        DateTime dt = AppUtils.parseDateTime(etDateFrom.getText().toString(), "dd MMM yyyy");
                        datePickerFrom.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1,dt.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    datePickerFrom.show();
                }
                return true;
            }
        });

        // Handles focus that reaches the end field without a touch. Focus is handed straight to
        // the dummy view, so the next time the field gains focus this fires again.
        etDateTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llDummyFocusView.requestFocus();

                    try {
                        DateTime dt = AppUtils.parseDateTime(etDateTo.getText().toString(), "dd MMM yyyy");
                        datePickerTo.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1,dt.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    datePickerTo.show();
                }
            }
        });

        // Until the first response arrives, the dropdown offers only the entry that turns the
        // filter off.
        filterDescriptions = new ArrayList<>();
        filterDescriptions.add("All Transaction");

        setupFilterDropdown();

        // On a return visit, the list built before leaving is shown at once, using the adapter
        // this instance still holds, while loadHistory fetches the data again.
        if (filterState != null && filterState.refreshing) {
            llNoData.setVisibility(View.GONE);

            headerListView.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);

            headerListView.setAdapter(topupAdapter);

            headerListView.getListView().setSelection(listSelection);
        }

        loadHistory();
    }

    @Override
    public void z() {
        super.z();
    }

    /**
     * Binds the dropdown to the current filterDescriptions list. It is called again after each
     * first-page rebuild so the adapter shows the new entries. Touch and focus both hide the
     * keyboard and open the drop-down, so the field acts as a picker rather than a text input.
     */
    public void setupFilterDropdown() {
        StringListAdapter filterAdapter = new StringListAdapter(getActivity(), filterDescriptions);

        actTrxFilter.setAdapter(filterAdapter);
        actTrxFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llDummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                actTrxFilter.showDropDown();
                actTrxFilter.handleTouch(v, event);
                return true;
            }
        });
        actTrxFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llDummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actTrxFilter.showDropDown();
                }
            }
        });

        // position indexes filterDescriptions, the same list the adapter was built from. The old
        // list is cleared and redrawn so stale groups disappear while the filtered request runs.
        actTrxFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actTrxFilter.setText(filterDescriptions.get(position));
                page = 1;
                selectedFilter = filterDescriptions.get(position);
                headerListView.setAdapter(null);
                headerListView.invalidate();
                headerListView.getListView().invalidateViews();
                requestHistory(requestCode);
            }
        });
    }

    /**
     * Reads session data off the main thread, then requests the first page. onPreExecute runs
     * first, on the main thread, and fills both date fields and filterState, so the dates are in
     * place before onPostExecute calls requestHistory.
     */
    public void loadHistory() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();

                    // The loop never breaks, so the last matching wallet wins. Any exception is
                    // swallowed and leaves selectedWallet as it was.
                    for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : SessionHelper.getInstance(getActivity()).getEwalletBalance().getResult()) {
                        if (!AppUtils.isEmpty(ewalletId)) {
                            if (result.getId().equalsIgnoreCase(ewalletId)) {
                                selectedWallet = result;
                            }
                        } else {
                            if (result.getIsActive().equalsIgnoreCase("1")) {
                                selectedWallet = result;
                            }
                        }

                    }
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The default range runs from three months before now up to now. Calendar.add
                // keeps the day of month and clamps it when the earlier month is shorter.
                Calendar beginCal = Calendar.getInstance();
                beginCal.setTime(new Date());
                beginCal.add(Calendar.MONTH, -3);

                // "yyyy-MM-dd" is the format sent in the request; "dd MMM yyyy" is the format
                // shown in the fields and parsed back by the touch listeners.
                SimpleDateFormat filtSdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displaySdf = new SimpleDateFormat("dd MMM yyyy");

                if (filterState != null) {
                    // A fresh visit resets the start date to the default. A return from a receipt
                    // keeps the user's text, and dateFrom keeps its earlier value.
                    if (!filterState.refreshing) {
                        filterState.dateFrom = filtSdf.format(beginCal.getTime());
                        etDateFrom.setText(displaySdf.format(beginCal.getTime()));
                    } else {
                        if (!CommonHelper.isNullOrBlank(filterState.dateFromText)) {
                            etDateFrom.setText(filterState.dateFromText);
                        } else {
                            filterState.dateFrom = filtSdf.format(beginCal.getTime());
                            etDateFrom.setText(displaySdf.format(beginCal.getTime()));
                        }
                    }
                } else {
                    // With no caller-supplied holder, a new one is created so the request can
                    // still read dateFrom and dateTo.
                    filterState = new WalletFragment();
                    filterState.dateFrom = filtSdf.format(beginCal.getTime());
                    etDateFrom.setText(displaySdf.format(beginCal.getTime()));
                    filterState.dateFromText = displaySdf.format(beginCal.getTime());
                }

                // The default end date is now.
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(new Date());

                // Same rule for the end date, using dateTo and dateToText.
                if (filterState != null) {
                    if (!filterState.refreshing) {
                        filterState.dateTo = filtSdf.format(endCal.getTime());
                        etDateTo.setText(displaySdf.format(endCal.getTime()));
                    } else {
                        if (!CommonHelper.isNullOrBlank(filterState.dateToText)) {
                            etDateTo.setText(filterState.dateToText);
                        } else {
                            filterState.dateTo = filtSdf.format(endCal.getTime());
                            etDateTo.setText(displaySdf.format(endCal.getTime()));
                        }
                    }
                } else {
                    filterState = new WalletFragment();
                    filterState.dateTo = filtSdf.format(endCal.getTime());
                    etDateTo.setText(displaySdf.format(endCal.getTime()));
                    filterState.dateToText = displaySdf.format(endCal.getTime());
                }
            }

            // Every finished load resets to the first page and to the entry that turns the filter
            // off, so a filter chosen before leaving is not reapplied. Any exception while
            // building the request shows the loader's error and the no-data panel, and this
            // includes a null selectedWallet, which fails in requestHistory.
            @Override
            protected void onPostExecute(Void avoid) {
                super.onPostExecute(avoid);
                try {
                    page = 1;
                    selectedFilter = "All Transaction";

                    actTrxFilter.setText("All Transaction");

                    requestHistory(requestCode);
                } catch (Exception ex) {
                    loadingCompound.showError("", AppUtils.getErrorMessage(getActivity(), (ApiResponse) null));
                    llNoData.setVisibility(View.VISIBLE);
                    headerListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each call sends one request. The range parameters are added only when the matching field
     * shows text, but their values come from filterState.dateFrom and dateTo, not from that text.
     */
    public void requestHistory(int requestCode) {
        // Calls with any other code are ignored.
        if (requestCode == this.requestCode) {
            TransactionLoadCallback transactListingTask = new TransactionLoadCallback();
            transactListingTask.setHeaders(AppUtils.getHeaders(getActivity()));
            transactListingTask.setContext(getActivity());
            // With caching on, a reply may come from the cache; onResponse and handleResponse
            // check for this with ApiTask.isCachedResponse.
            transactListingTask.setUseCache(true);
            transactListingTask.setMethod("post");
            transactListingTask.setUrl(AppUtils.getTransactionHistoryUrl(getActivity()));
            // Requests up to 1000 records for the page.
            transactListingTask.addParam("limit", 1000);
            transactListingTask.addParam("page", page);
            transactListingTask.addParam("ewallet_id", selectedWallet.getId());

            if (!CommonHelper.isNullOrBlank(etDateFrom.getText().toString())) {
                transactListingTask.addParam("date_from", filterState.dateFrom);
            }

            if (!CommonHelper.isNullOrBlank(etDateTo.getText().toString())) {
                transactListingTask.addParam("date_to", filterState.dateTo);
            }

            String key = "getEwalletMovementHistoryByDate" + String.valueOf(page) + String.valueOf(10) + filterState.dateFrom.toString() + filterState.dateTo.toString() + selectedWallet.getId();

            // Hands the request to the ApiTask. The callbacks overridden in
            // TransactionLoadCallback receive the outcome.
            transactListingTask.start();
        }
    }

    /**
     * Called from onResponse's catch with the failing reply. If ApiTask reports the reply as
     * cached, only a snackbar with the error message is shown and the current list stays;
     * otherwise the empty state replaces the list. Errors from the snackbar are swallowed.
     */
    public void handleResponse(ApiTask task, ApiResponse response) {
        if(ApiTask.isCachedResponse(task, response)){
                try{
                        AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(), response), null, Color.BLACK, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.WHITE, null, 0);
                }catch(Exception ex){

                }
        }else{
            showEmptyState();
        }
    }
    /**
     * One instance is created per request. As an inner class it reads and writes the fragment's
     * page, refreshCount, hasError and list fields directly.
     */
    private class TransactionLoadCallback extends ApiTask {
        @Override
        protected void onStart() {
            // Registers the loader's retry hook again on each start. Inside this inner class,
            // requestCode is the fragment's field, so the check in requestHistory passes and the
            // same page and dates are requested again.
            loadingCompound.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    requestHistory(requestCode);
                }
            });

            // Only a first-page request shows the full loader.
            if (page == 1) {
                loadingCompound.showLoading();

                if (refreshCount == 0) {
                    pendingListing = null;
                }
            }
        }

        @Override
        protected void onCancelled() {
            loadingCompound.hideLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            AppUtils.getErrorMessage(getActivity(), result);

            // The loader is hidden before validation; the builder task shows it again while it
            // works.
            loadingCompound.hideLoading();
            try {
                // isResponseValid decides whether the reply is valid and may report through the
                // callback: a failure sets hasError, and the other two hooks are forwarded to this
                // fragment's own handlers. An invalid reply throws, so the catch at the end sends
                // it to handleResponse.
                if (!AppUtils.isResponseValid(result, getActivity(), new ForceUpdateCallback() {
                    @Override
                    public void onNoUpdate() {
                        TopupHistoryFragment.this.onNoUpdate();
                    }

                    @Override
                    public void onFailure() {
                        hasError = true;
                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {
                        TopupHistoryFragment.this.onUpdateResult(forceUpdate);
                    }
                })) {
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    // A valid reply clears any earlier error flag, so a later empty state shows
                    // its message again.
                    hasError = false;

                    Gson gson = new GsonBuilder().create();

                    // Gson maps the reply body onto EwalletTransactListing.
                    transactListing = gson.fromJson(result.body, EwalletTransactListing.class);

                    // Only status code 5520 leads to building the list. Any other code clears
                    // transactListing and throws into handleResponse.
                    if (transactListing.getStatusCode() == 5520) {
                        // A cached first-page reply is shown with an "Updating" snackbar.
                        if(ApiTask.isCachedResponse(this, result)){
                            if (page == 1) {
                                if(result != null) {
                                        AppUtils.showSnackbar(coordinatorLayout, "Updating", null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_SHORT);
                                }
                            }
                        }

                        // Builds the groups on a background thread into its own fields, then moves
                        // them into the fragment on the main thread in onPostExecute, so the
                        // adapter's list is not changed while the build runs.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            boolean failed = false;
                            boolean refreshing = false;
                            ArrayList<Transaction> builtTransactions = new ArrayList<>();
                            // Starts as the current list, so later pages, which skip the rebuild,
                            // hand the same list back.
                            ArrayList<String> builtDescriptions = filterDescriptions;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // Shows the loader again, since the response handler hid it.
                                loadingCompound.showLoading();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // Runs off the main thread. It fills its own lists, which
                                    // onPostExecute hands to transactions and
                                    // filterDescriptions.
                                    if (refreshCount >= 1) {
                                        refreshing = true;
                                        refreshCount--;
                                    }

                                    // The description list is rebuilt only for the first page.
                                    if (page == 1) {
                                        builtDescriptions = new ArrayList<>();

                                        for (Result_ result_ : transactListing.getResult().getResult()) {
                                            try {
                                                if (!CommonHelper.isNullOrBlank(result_.getDescription())) {
                                                    builtDescriptions.add(result_.getDescription());
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }

                                        // The HashSet removes exact duplicates, a case-insensitive
                                        // sort then orders the rest, and the entry that turns the
                                        // filter off goes first. Example: "Payment", "refund",
                                        // "Payment" become "All Transaction", "Payment", "refund".
                                        // "Refund" and "refund" would both stay, because the set
                                        // compares case-sensitively.
                                        Set<String> hashSet = new HashSet<String>(builtDescriptions);
                                        builtDescriptions = new ArrayList<String>(hashSet);

                                        Collections.sort(builtDescriptions, new Comparator<String>() {
                                            public int compare(String s1, String s2) {
                                                return s1.compareToIgnoreCase(s2);
                                            }
                                        });

                                        try {
                                            builtDescriptions.add(0, "All Transaction");
                                        } catch (Exception ex) {
                                            builtDescriptions.add("All Transaction");
                                        }
                                    }

                                    // Builds each record's day key. created_at is read as
                                    // "yyyy-MM-dd HH:mm:ss" and rewritten as "dd MMM yyyy, h:mm
                                    // a", so a time of 14:05:00 becomes 2:05 PM. It is then
                                    // converted by AppUtils.convertToLocalTime and cut to "dd MMM
                                    // yyyy", so grouping uses the converted time.
                                    List<String> groupedNames = new ArrayList<>();

                                    for (Result_ result_ : transactListing.getResult().getResult()) {

                                        String noTimeDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result_.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy");

                                        groupedNames.add(noTimeDate);

                                    }

                                    // Distinct days are sorted by parsed date in ascending order
                                    // and then reversed, which puts the newest day first. A day
                                    // key that fails to parse falls back to string comparison.
                                    Set<String> hs = new HashSet<String>(groupedNames);
                                    groupedNames = new ArrayList<String>(hs);

                                    Collections.sort(groupedNames, new Comparator<String>() {
                                        public int compare(String s1, String s2) {
                                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

                                            try {
                                                return formatter.parse(s1).compareTo(formatter.parse(s2));
                                            } catch (Exception ex) {
                                                return s1.compareTo(s2);
                                            }
                                        }
                                    });

                                    Collections.reverse(groupedNames);

                                    // For each day, every record is scanned again and its day key
                                    // recomputed, so the work grows with days times records. Items
                                    // keep the reply's order within a day.
                                    for (String groupName : groupedNames) {
                                        Transaction group = new Transaction();

                                        group.setName(groupName);

                                        ArrayList<TransactionItem> distinctItem = new ArrayList<>();

                                        for (Result_ result_ : transactListing.getResult().getResult()) {

                                            String noTimeDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result_.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy");

                                            if (noTimeDate.compareToIgnoreCase(groupName) == 0) {
                                                TransactionItem tItem = new TransactionItem();

                                                // The same transaction id goes into both id and
                                                // id_ori; the cancel pruning and the receipt screens
                                                // read id_ori.
                                                tItem.setId(result_.getTransactionID());
                                                tItem.setModule(result_.getModuleCode());
                                                tItem.setId_ori(result_.getTransactionID());
                                                tItem.setName("balance");

                                                try {
                                                    tItem.setDesc(result_.getDescription());
                                                } catch (Exception ex) {

                                                }

                                                try {
                                                    // Finds the country currency whose code matches the
                                                    // wallet's code ignoring case, and formats the
                                                    // amount with its language, country and currency
                                                    // codes. With no match the item gets no value and no
                                                    // currency, and errors here are swallowed for each
                                                    // record.
                                                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult : countryCurrency.getResult()) {
                                                        if (currencyResult.getCode().compareToIgnoreCase(selectedWallet.getCountryCurrencyCode()) == 0) {
                                                            tItem.setCurrencyCode(currencyResult.getCode());

                                                            tItem.setThisCountryCurrency(currencyResult);

                                                            tItem.setValue(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), result_.getAmount()));
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception exx) {
                                                }

                                                // With a description filter, only records whose
                                                // description equals the filter ignoring case are
                                                // kept. A null description throws inside
                                                // compareToIgnoreCase, and that record is skipped.
                                                if (selectedFilter.compareToIgnoreCase("All Transaction") == 0) {
                                                    distinctItem.add(tItem);
                                                } else {
                                                    try {
                                                        if (selectedFilter.compareToIgnoreCase(result_.getDescription()) == 0) {
                                                            distinctItem.add(tItem);
                                                        }
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                            }
                                        }

                                        // Day groups carry no currency code of their own.
                                        group.setCurrencyCode("");
                                        group.setItem(distinctItem);

                                        // Days left empty by the filter are dropped, so a filtered
                                        // view lists only the days that have matches.
                                        if (group.getItem().size() > 0) {
                                            builtTransactions.add(group);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any failure marks the run as failed. onPostExecute still
                                    // assigns what was built, then shows the empty state.
                                    failed = true;
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);

                                // A first page replaces both lists and rebinds the dropdown; later
                                // pages are appended to transactions.
                                if (page == 1) {
                                    transactions = builtTransactions;
                                    filterDescriptions = builtDescriptions;
                                    loadingCompound.hideLoading(true);
                                    setupFilterDropdown();
                                } else {
                                    transactions.addAll(builtTransactions);
                                }

                                llNoData.setVisibility(View.GONE);

                                headerListView.setVisibility(View.VISIBLE);

                                progressBar.setVisibility(View.GONE);

                                // A run that consumed a refresh clears the counter.
                                if(refreshing){
                                    refreshCount = 0;
                                }

                                if (failed) {
                                    showEmptyState();
                                } else {
                                    if (page == 1) {
                                        if (transactions.size() < 1) {
                                            showEmptyState();
                                        } else {
                                            // drop entries that share a transaction id with a "Cancelled" entry of the same group
                                            try{
                                                // Example within one day: an item with id_ori A
                                                // described "Payment" and one with id_ori A
                                                // described "Cancelled" share an id, so the Payment
                                                // item is removed and only the Cancelled one
                                                // remains. Matching ignores case, and each failure
                                                // is printed before the loop moves on.
                                                for(int j = 0, k = transactions.size(); j < k; j++){
                                                    try {
                                                        Transaction group = transactions.get(j);

                                                        for(int i = group.getItem().size() - 1; i >= 0; i--){
                                                            try {
                                                                if(group.getItem().get(i).getDesc().compareToIgnoreCase("Cancelled") == 0){
                                                                    String idOri = group.getItem().get(i).getId_ori();
                                                                    for(int l = group.getItem().size() - 1; l >= 0; l--){
                                                                        try {
                                                                            if(group.getItem().get(l).getId_ori().compareToIgnoreCase(idOri) == 0){
                                                                                if(group.getItem().get(l).getDesc().compareToIgnoreCase("Cancelled") != 0){
                                                                                    group.getItem().remove(l);
                                                                                }
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    }
                                                                    transactions.get(j).setItem(group.getItem());
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }catch(Exception ex){
                                                ex.printStackTrace();
                                            }

                                            // Only onItemSelected does anything; the check-change
                                            // and clear hooks are empty.
                                            topupAdapter = new TransactionListAdapter(getActivity(), transactions, new ViewEventCallback() {
                                                @Override
                                                public void onCheckChanged(CompoundButton checkedView, int groupPosition, int childPosition, boolean isChecked) {
                                                }

                                                @Override
                                                public void onClear() {
                                                }

                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                                                    try {
                                                        // Saves where the list was before leaving.
                                                        // scrollPosition holds the first visible row, and
                                                        // scrollOffset holds that row's pixel offset below
                                                        // the top padding, or 0 when no row is laid out. The
                                                        // later setSelectionFromTop call uses both. Setting
                                                        // refreshing makes the return visit keep the user's
                                                        // dates.
                                                        if (filterState != null) {
                                                            filterState.refreshing = true;
                                                            listSelection = headerListView.getListView().getSelectedItemPosition();
                                                            filterState.scrollPosition = headerListView.getListView().getFirstVisiblePosition();
                                                            View v = headerListView.getListView().getChildAt(0);
                                                            filterState.scrollOffset = (v == null) ? 0 : (v.getTop() - headerListView.getListView().getPaddingTop());
                                                        }

                                                        // Cancelled items open nothing. Other items are
                                                        // routed by module and description, ignoring case.
                                                        // Because && binds before ||, an RMT item described
                                                        // Payment, or any item described "collection", opens
                                                        // the remittance receipt with its id_ori.
                                                        if (transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("Cancelled") != 0) {
                                                            if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("RMT") == 0
                                                                    && transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("Payment") == 0 ||
                                                                    transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("collection") == 0) {

                                                                RemittanceReceiptFragment remittanceReceiptFragment = new RemittanceReceiptFragment();

                                                                remittanceReceiptFragment.setTransactionId(transactions.get(groupPosition).getItem().get(childPosition).getId_ori());

                                                                if (mode == MODE_HOME) {
                                                                    homeNavigator.pushChildFragment(remittanceReceiptFragment);
                                                                } else {
                                                                    detailNavigator.pushFragment(remittanceReceiptFragment);
                                                                }
                                                            } else if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("MRC") == 0) {
                                                                GroupBuyReceiptFragment grpReceiptFragment = new GroupBuyReceiptFragment();

                                                                grpReceiptFragment.setTransactionId(transactions.get(groupPosition).getItem().get(childPosition).getId_ori());

                                                                if (mode == MODE_HOME) {
                                                                    homeNavigator.pushChildFragment(grpReceiptFragment);
                                                                } else {
                                                                    detailNavigator.pushFragment(grpReceiptFragment);
                                                                }
                                                            } else {
                                                                // All other items open the generic receipt with a
                                                                // type: RMT Refund gives 5, SAL Refund or SAL
                                                                // Payment gives 6, any other RMT item gives 5, and
                                                                // everything else gives 4. Example: module "sal"
                                                                // with description "payment" matches ignoring case
                                                                // and gives 6.
                                                                TransactionReceiptFragment transactionReceiptFragment = new TransactionReceiptFragment();

                                                                if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("RMT") == 0
                                                                        && transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("Refund") == 0) {
                                                                    transactionReceiptFragment.setReceiptType(5);
                                                                } else if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("SAL") == 0
                                                                        && transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("Refund") == 0) {
                                                                    transactionReceiptFragment.setReceiptType(6);
                                                                } else if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("SAL") == 0
                                                                        && transactions.get(groupPosition).getItem().get(childPosition).getDesc().compareToIgnoreCase("Payment") == 0) {
                                                                    transactionReceiptFragment.setReceiptType(6);
                                                                } else if (transactions.get(groupPosition).getItem().get(childPosition).getModule().compareToIgnoreCase("RMT") == 0) {
                                                                    transactionReceiptFragment.setReceiptType(5);
                                                                } else {
                                                                    transactionReceiptFragment.setReceiptType(4);
                                                                }

                                                                // The receipt gets the whole item, including its
                                                                // formatted value, rather than only an id.
                                                                transactionReceiptFragment.setTransactionItem(transactions.get(groupPosition).getItem().get(childPosition));
                                                                transactionReceiptFragment.setMode(102);

                                                                if (mode == MODE_HOME) {
                                                                    homeNavigator.pushChildFragment(transactionReceiptFragment);
                                                                } else {
                                                                    detailNavigator.pushFragment(transactionReceiptFragment);
                                                                }

                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        // Any exception while saving the position or routing
                                                        // is printed, and the tap has no further effect.
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                            // A new adapter is set only on first-page results;
                                            // later pages reuse it through notifyDataSetChanged.
                                            headerListView.setAdapter(topupAdapter);

                                            // On a return visit, the header is shown and the list
                                            // is scrolled back to the saved row and pixel offset.
                                            if (filterState != null && filterState.refreshing) {
                                                autoHideHeaderLayout.get_bodyLayout().showHeader();
                                                if (filterState != null) {
                                                    headerListView.getListView().setSelectionFromTop(filterState.scrollPosition, filterState.scrollOffset);
                                                }
                                            }
                                        }
                                    } else {
                                        // Later pages only refresh the existing adapter over the
                                        // appended groups.
                                        topupAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    } else {
                        if (!CommonHelper.isNullOrBlank(transactListing.getMessage().toString())) {
                            transactListing.getMessage().toString();
                        }

                        transactListing = null;

                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                }
            } catch (Exception ex) {
                // Any exception from validation, parsing or a status code other than 5520 reaches
                // handleResponse together with the raw reply.
                handleResponse(this, result);
            }
        }
    }

    /**
     * Both branches hide the loader, show the no-data panel and hide the list. Only when there is
     * no error is the text set: the no-connection message when the network is unavailable,
     * otherwise the no-transactions message. Exceptions are swallowed.
     */
    public void showEmptyState() {
        try {
            if (hasError) {
                loadingCompound.hideLoading(true);

                llNoData.setVisibility(View.VISIBLE);

                headerListView.setVisibility(View.GONE);
            } else {
                loadingCompound.hideLoading(true);

                llNoData.setVisibility(View.VISIBLE);

                headerListView.setVisibility(View.GONE);

                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    tvNoData.setText(a(R.string.no_connection));
                } else {
                    tvNoData.setText(a(R.string.you_have_no_trx_yet));
                }

            }
        } catch (Exception ex) {

        }
    }
}
