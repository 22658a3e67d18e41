/*
 * Shows the user's transactions grouped by year, filtered by a date range and a module code, and
 * loads them page by page. onResume calls reloadTransactions, which sets default dates, reads the
 * session's currency list and calls loadTransactions to queue a GetUserTransactionsListJob.
 * Answers return through dispatchMessage, which queues a LoadHistoryTask and then a
 * LoadTransactionsTask on the serial executor. Those classes read and write this fragment's
 * package-private fields directly, so page, transactionHistory, transactions, transaction, adapter
 * and the scroll fields are shared state. initViews must run before any listener or reload,
 * because each of them touches the views it finds.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.StringListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.jobs.GetUserTransactionsListJob;
import com.obnomex.slide.userapp.model.FilterType;
import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.transactionhistory.TransactionHistory;
import com.vcaen.androidautohideheader.AutoHideHeaderLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class TransactionsFragment extends AuthFragment {
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    /**
     * Host that opens the detail fragments chosen by TransactionItemListener; set through
     * setNavigator.
     */
    TransactionsTabFragment navigator;
    HeaderListView headerListView;
    LoadingCompound loadingView;
    private ClearableEditText dateFromEdit;
    private ClearableEditText dateToEdit;
    private TextView noDataText;
    private ClearableAutoCompleteTextViewAsDropDown filterDropdown;
    private ArrayList<FilterType> filterTypes;
    private String filterName;
    private DatePickerDialog dateFromPicker;
    private DatePickerDialog dateToPicker;
    private final Calendar calendar = Calendar.getInstance();
    String dateFromValue;
    String dateToValue;
    String moduleCode;
    SmoothProgressBar progressBar;
    /**
     * One-based page of the current query; 1 means the groups are rebuilt from scratch, and every
     * filter or date change resets it to 1.
     */
    int page = 1;
    TransactionAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    LinearLayout noDataLayout;
    /**
     * Year groups shown by the adapter; loadTransactions and buildItems each replace it with a new
     * list on page 1, and later pages extend it.
     */
    ArrayList<Transaction> transactions = new ArrayList<>();
    private TransactionReceiver transactionReceiver;
    /**
     * loadTransactions ignores any other code; TransactionItemListener passes the same value, 101.
     */
    private final int requestCode = 101;
    private boolean hasError = false;
    /**
     * Filled on a background thread by reloadTransactions and matched against each result's
     * currency code in buildItems.
     */
    CountryCurrency countryCurrency;
    private ActionMenuView menuView;
    AutoHideHeaderLayout headerLayout;
    /**
     * Saved by TransactionItemListener before a detail screen opens and restored by publishResults
     * on the next first page.
     */
    int scrollPosition;
    int scrollOffset;
    /**
     * True from a row tap until the next first-page publish; while it is set, reloadTransactions
     * keeps the chosen dates.
     */
    boolean returningFromDetail = false;

    public void setNavigator(TransactionsTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Accumulated answer: page 1 replaces it, later pages append their results, and
     * dispatchMessage may drop it to null; its total drives paging in onClear.
     */
    TransactionHistory transactionHistory;

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        // setupRootLayout receives the dummy view, which the date and filter fields give focus to
        // before opening their pickers.
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        // The list is found by its tag "hlv" rather than by an id.
        headerListView = (HeaderListView) rootView.findViewWithTag("hlv");
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        dateFromEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etDateFrom);
        dateFromEdit.setImgClearButton(ResourcesCompat.getDrawable(getResources(), AppResources.DrawableRes.slide_icn_date_p_small, null));
        dateToEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etDateTo);
        dateToEdit.setImgClearButton(ResourcesCompat.getDrawable(getResources(), AppResources.DrawableRes.slide_icn_date_p_small, null));
        filterDropdown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actTrxFilter);
        progressBar = (SmoothProgressBar) rootView.findViewById(AppResources.Id.spb);
        noDataText = (TextView) rootView.findViewById(AppResources.Id.tvNoData);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);
        headerLayout = (AutoHideHeaderLayout) rootView.findViewById(AppResources.Id.autoHideHeaderLayout);

        menuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);
        final MenuBuilder menu = menuView.getMenu();

        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                // Any item of the inflated menu reloads the list before the result of a is
                // returned.
                reloadTransactions();
                return TransactionsFragment.this.a(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });

        final TextView tbTitle = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        final TextView tvFrom = (TextView) rootView.findViewById(AppResources.Id.tvFrom);
        final TextView tvTo = (TextView) rootView.findViewById(AppResources.Id.tvTo);

        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_refresh, menu);
        AppUtils.tintMenuIcons(menu, getActivity());

        // Only when the session language code is "my" does ViewHelper restyle the title, both
        // labels and the no-data text.
        if (SessionHelper.getInstance(getActivity()).getLanguage().compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(getActivity()).applyStyle(tbTitle, tvFrom, tvTo, noDataText);
        }

        dateFromPicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker's month is zero-based, so it is raised by one for Joda; e.g. month 0,
                // day 5 gives 01 and 05 in the yyyy-MM-dd value.
                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                dateFromEdit.setText("" + year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                // This second setText replaces the first, so the field shows dd MMM yyyy while
                // dateFromValue keeps yyyy-MM-dd for the request.
                dateFromEdit.setText(dt.toString("dd MMM yyyy"));
                dateFromValue = dt.toString("yyyy-MM-dd");

                // A new start date restarts paging, so the groups are rebuilt for the new range.
                page = 1;
                loadTransactions(requestCode);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Mirrors the start picker for the end date and feeds dateToValue.
        dateToPicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                dateToEdit.setText("" + year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                dateToEdit.setText(dt.toString("dd MMM yyyy"));
                dateToValue = dt.toString("yyyy-MM-dd");

                page = 1;
                loadTransactions(requestCode);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(AppResources.Layout.transactionsfragment_layout, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Transactions");
        initViews();

        page = 1;

        dateFromEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Presets the picker from the field's text; empty or unparsable text
                        // leaves the picker on its last date, which starts as today's.
                        DateTime dt = AppUtils.parseDateTime(dateFromEdit.getText().toString(), "dd MMM yyyy");
                        dateFromPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception e) {/*--ignored--*/}
                    dateFromPicker.show();
                }
                // Returning true consumes every touch event on the field, not only ACTION_UP.
                return true;
            }
        });
        dateToEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(dateToEdit.getText().toString(), "dd MMM yyyy");
                        dateToPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception e) {/*--ignored--*/}
                    dateToPicker.show();
                }
                return true;
            }
        });

        // setOnTouchListener keeps only the last listener, so this one, which also moves focus to
        // the dummy view, is the one that runs for dateFromEdit.
        dateFromEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    try {
                        DateTime dt = AppUtils.parseDateTime(dateFromEdit.getText().toString(), "dd MMM yyyy");
                        dateFromPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception e) {/*--ignored--*/}
                    dateFromPicker.show();
                }
                return true;
            }
        });
        // The end field also opens its picker when it gains focus, in addition to the touch
        // listener above.
        dateToEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasfocus) {
                if (hasfocus) {
                    dummyFocusView.requestFocus();
                    try {
                        DateTime dt = AppUtils.parseDateTime(dateToEdit.getText().toString(), "dd MMM yyyy");
                        dateToPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception e) {/*--ignored--*/}
                    dateToPicker.show();
                }
            }
        });

        filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType("All Transaction", null));

        // setupFilterDropdown replaces the one-entry list above with the full filter list.
        setupFilterDropdown();

        // On return from a detail screen, the recreated view gets the existing adapter at once
        // rather than waiting for the reload.
        if (returningFromDetail) {
            noDataLayout.setVisibility(View.GONE);
            headerListView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            headerListView.setAdapter(adapter);
        }

    }

    /**
     * Puts All Transaction at index 0 and copies the names in order, so dropdown positions equal
     * filterTypes indexes.
     */
    public void setupFilterDropdown() {

        filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType("SLIDE Bills", "BIL"));
        filterTypes.add(new FilterType("SLIDE Salary", "SAL"));
        filterTypes.add(new FilterType("Top Up/Cash Out", "EWL"));
        filterTypes.add(new FilterType("Send Overseas/Local", "RMT"));
        filterTypes.add(new FilterType("Flash Deals", "MRC"));
        filterTypes.add(new FilterType("Delivery", "DLV"));
        filterTypes.add(new FilterType("Loan/Invest", "LOA"));
        filterTypes.add(new FilterType("Money Exchange", "MEX"));
        try {
            filterTypes.add(0, new FilterType("All Transaction", null));
        } catch (Exception e) {
            filterTypes.add(new FilterType("All Transaction", null));
        }

        ArrayList<String> filterList = new ArrayList<>();
        for (Iterator<FilterType> iter = filterTypes.iterator(); iter.hasNext(); ) {
            FilterType fil = iter.next();
            filterList.add(fil.getName());
        }
        StringListAdapter adapt = new StringListAdapter(getActivity(), filterList);
        filterDropdown.setAdapter(adapt);
        filterDropdown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(TransactionsFragment.this.getActivity());
                filterDropdown.showDropDown();
                // After focus moves to the dummy view and the keyboard is hidden, the touch still
                // goes to handleTouch, and returning true consumes it.
                filterDropdown.handleTouch(v, motionEvent);
                return true;
            }
        });
        filterDropdown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(TransactionsFragment.this.getActivity());
                    filterDropdown.showDropDown();
                }
            }
        });
        filterDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Positions match filterTypes; e.g. i = 4 picks Send Overseas/Local with code RMT,
                // and i = 0 clears the module filter.
                if (i == 0) {
                    moduleCode = null; // all transaction
                } else {
                    moduleCode = filterTypes.get(i).getType();
                }

                filterDropdown.setText(filterTypes.get(i).getName());

                page = 1;
                filterName = filterTypes.get(i).getName();
                // Detaching the adapter clears the old rows from view while page 1 of the new
                // filter loads.
                headerListView.setAdapter(null);
                headerListView.invalidate();
                headerListView.getListView().invalidateViews();
                loadTransactions(requestCode);
            }
        });

    }

    public void reloadTransactions() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Runs off the UI thread; buildItems reads this list to format amounts.
                countryCurrency = SessionHelper.getInstance(TransactionsFragment.this.getActivity()).getCountryCurrency();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // simpleDateFormatOri gives the yyyy-MM-dd value sent with the job;
                // simpleDateFormat gives the dd MMM yyyy text shown.
                SimpleDateFormat simpleDateFormatOri = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

                // default range: the last three months
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Calendar.add clamps the day, so from a 31st of May the start becomes the last
                // day of February.
                cal.add(Calendar.MONTH, -3);
                // On return from a detail screen, the dates the user had picked are kept.
                if (!returningFromDetail) {
                    dateFromValue = simpleDateFormatOri.format(cal.getTime());
                    dateFromEdit.setText(simpleDateFormat.format(cal.getTime()));
                }
                Calendar calTo = Calendar.getInstance();
                calTo.setTime(new Date());
                if (!returningFromDetail) {
                    dateToValue = simpleDateFormatOri.format(calTo.getTime());
                    dateToEdit.setText(simpleDateFormat.format(calTo.getTime()));
                }
            }

            protected void onLoaded(Void result) {
                // Runs on the UI thread after the currency list is read, so this reload's request
                // starts with countryCurrency loaded.
                super.onPostExecute(result);
                try {
                    page = 1;
                    filterName = "All Transaction";
                    // A reload shows All Transaction in the dropdown and restarts paging.
                    filterDropdown.setText("All Transaction");
                    loadTransactions(requestCode);
                } catch (Exception e) {
                    try {
                        // Any failure starting the request, such as a null date value, shows the
                        // loading view's error and the no-data layout instead of the list.
                        loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), (ApiResponse) null));
                        noDataLayout.setVisibility(View.VISIBLE);
                        headerListView.setVisibility(View.GONE);
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
            }
        });
    }

    public void loadTransactions(int requestCode) {

        // Other codes do nothing. Page 1 empties the groups before the request, so years from the
        // old query are not merged with the new answer.
        if (requestCode == this.requestCode) {
            if (page == 1) {
                transactions = new ArrayList<>();
            }
            GetUserTransactionsListJob getUserTransactionsListJob = new GetUserTransactionsListJob();
            // Both dates must be set first, by reloadTransactions or a picker; a null value throws
            // here.
            getUserTransactionsListJob.setDatefr(dateFromValue.toString());
            getUserTransactionsListJob.setDateto(dateToValue.toString());
            // Null is the All Transaction choice; otherwise it is one of the codes listed in
            // setupFilterDropdown.
            getUserTransactionsListJob.setModuleCode(moduleCode);
            getUserTransactionsListJob.setPage(String.valueOf(page));
            getBaseActivity().getJobManager().addJob(getUserTransactionsListJob);
        }
    }

    /**
     * Scratch group that buildItems fills for a year with no existing group before adding it to
     * transactions.
     */
    Transaction transaction;

    @Override
    public void dispatchMessage(Object message) {
        if (message instanceof String && !CommonHelper.isNullOrBlank((String) message)) {
            String messageString = (String) message;
            // Later pages keep the history, so LoadHistoryTask can append their results to it.
            if (messageString.equalsIgnoreCase("get_user_transactions_list")) {
                // At the start of a first-page load, the previous history is dropped in the
                // background, in turn with the answers' tasks, so it never drops a newer answer.
                if (page == 1) {
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            transactionHistory = null;
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }
                    }, AsyncTask.SERIAL_EXECUTOR);
                }
            } else if (messageString.equalsIgnoreCase("get_user_transactions_listbottom_bar_loading")) {
                // The bottom-bar message shows the loading view before its task runs, and it drops
                // the history on any page.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        transactionHistory = null;
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();
                    }
                }, AsyncTask.SERIAL_EXECUTOR);
            }

        }
        if (message instanceof ApiResponse) {
            // Only answers tagged get_user_transactions_list are processed, and each one gets its
            // own LoadHistoryTask.
            if (((ApiResponse) message).getTag().equalsIgnoreCase("get_user_transactions_list")) {
                final ApiResponse response = (ApiResponse) message;
                AppUtils.executeTask(new LoadHistoryTask(this, response), AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    public void handleResponse(final ApiTask tsk, final ApiResponse response) {
        // On later pages with the history dropped to null, nothing is shown; otherwise an error
        // shows its message in a snackbar when it is non-empty, and success goes to the empty
        // state.
        if (page <= 1 || transactionHistory != null) {
            if (ApiTask.hasError(tsk, response)) {

                try {
                    String msg = AppUtils.getErrorMessage(getActivity(), response);

                    if (!AppUtils.isEmpty(msg)) {
                        AppUtils.showSnackbar(coordinatorLayout, msg, null, Color.BLACK, ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color), Color.WHITE, null, 0);
                    }
                } catch (Exception e) {
                }
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * All three branches show the no-data layout and hide the list; only the last also sets the
     * text, choosing the no-connection message when no network is available.
     */
    public void showEmptyState() {
        try {
            if (hasError) {
                loadingView.hideLoading(true);
                noDataLayout.setVisibility(View.VISIBLE);
                headerListView.setVisibility(View.GONE);
            } else if (transactionHistory == null) {
                loadingView.hideLoading(true);
                noDataLayout.setVisibility(View.VISIBLE);
                headerListView.setVisibility(View.GONE);
            } else {
                loadingView.hideLoading(true);
                noDataLayout.setVisibility(View.VISIBLE);
                headerListView.setVisibility(View.GONE);

                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    noDataText.setText(getString(AppResources.StringRes.no_connection));
                } else {
                    noDataText.setText(getString(AppResources.StringRes.you_have_no_trx_yet));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the text after the first dash and before any second one; e.g. "ab-cd" and "ab-cd-ef"
     * both give "cd". Empty input or input with no dash gives "", and input like "ab-" splits into
     * one part, so the index throws.
     */
    String extractSuffix(String data) {
        String item = "";
        if (!AppUtils.isEmpty(data) && data.contains("-")) {
            String[] datas = data.split("[-]");
            item = datas[1];
        }
        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadTransactions();

        try {
            // A new receiver is registered on each resume and unregistered in onPause, so
            // TRANSACTION_HISTORY_TRIGGERED broadcasts reload the list only while the fragment is
            // resumed.
            transactionReceiver = new TransactionReceiver();
            getActivity().registerReceiver(transactionReceiver, new IntentFilter("TRANSACTION_HISTORY_TRIGGERED"));
        } catch (Exception e) {
            /*--ignored--*/
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume; an exception from unregistering is
            // ignored.
            getActivity().unregisterReceiver(transactionReceiver);
        } catch (Exception e) { /*--ignored--*/ }
    }

    private final class TransactionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadTransactions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
