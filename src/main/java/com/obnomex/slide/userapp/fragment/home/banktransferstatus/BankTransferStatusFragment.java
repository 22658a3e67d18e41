/*
 * Shows the user's top-up status list ten items per request, grouped by creation year, with
 * pull-to-refresh, load-more on scroll, a detail screen per row and cancellation behind a password
 * check. requestData(19) starts a StatusLoadTask whose response replaces statusList on page 1 or
 * is appended to it on later pages. Then, on the main thread, groupByYear fills groupedStatusList
 * and updateContent either builds a new adapter or removes repeats and refreshes the existing one.
 * The shared page counter decides both which page is requested and whether the views and groups
 * are rebuilt or extended. initViews must run before any request, because the tasks and listeners
 * use the views it looks up.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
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
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.moneyexchange.StatusList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Extends AuthFragment, whose getApiManager, getBaseActivity and requestPasswordVerification
 * supply the request URLs, the hosting activity and the password prompt used below.
 */
public class BankTransferStatusFragment extends AuthFragment{
    private Toolbar toolbar;
    private View rootView;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    private LoadingCompound loadingView;
    private TransferStatusAdapter transferAdapter;
    private HeaderListView listView;
    private LinearLayout dummyFocusView;
    /**
     * statusList holds every item loaded so far, because later pages are added to its result, and
     * it keeps the total read from the first page. yearStatusList is the group groupByYear is
     * filling at the moment.
     */
    private StatusList statusList, yearStatusList;
    /**
     * One-based page number. It is raised before a load-more request, lowered again if that
     * request's response is invalid, and set back to 1 on refresh and after a cancel.
     */
    private int page = 1;
    /**
     * After grouping, groupedStatusList and yearGroupedList are the same list object, because
     * groupByYear returns yearGroupedList itself. The adapter built on page 1 therefore sees later
     * pages without being rebuilt.
     */
    private ArrayList<StatusList> groupedStatusList, yearGroupedList;
    /**
     * Set by a row tap, by the row's cancel buttons and by the check callback, and read when the
     * cancel request is built.
     */
    private String cancelTransactionId;

    private SmoothProgressBar progressBar;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private CoordinatorLayout coordinatorLayout;

    private MeTabFragment transferCallback;
    private HomeTabFragment homeCallback;
    private int pendingAction;
    private boolean pendingLoad = false;
    /**
     * Code returned by the password prompt. It must be set before requestData(20), which puts it
     * in the request headers.
     */
    private String verificationCode;
    private NewUserLogin userLogin;
    private EwalletBalance ewalletBalance;
    private CountryCurrency countryCurrency;
    private Result matchedCountry;
    private String transactionId;
    /**
     * Error text taken from the latest status response, shown by showErrorMessage.
     */
    private String errorMessage;

    /**
     * Looks up every view from rootView, so it can only run after onCreateView has inflated the
     * layout.
     */
    private void initViews()
    {
        swipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.waveSwipeRefreshLayout);
        swipeRefreshLayout.setWaveARGBColor(255, 255, 255, 255);
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Page 1 makes the response replace statusList, and makes the year groups and
                    // the adapter be built anew.
                    page = 1;
                    requestData(19);
                } else {
                    // No request is started, so nothing else would stop the refresh animation.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingView.showError("", getString(R.string.no_connection));
                }
            }
        });

        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (HeaderListView) rootView.findViewWithTag("hlv");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pixel offset of the first visible row's top edge. It is 0 when there are no rows
                // yet.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Refresh is allowed only when the list sits fully at the top. For example, with
                // row 0 visible but its top at -12, the list is partly scrolled, so a pull scrolls
                // instead of refreshing.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spb);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

    }

    /**
     * Row taps push the detail screen through homeCallback, so this must be set before a row can
     * be tapped. Clearing transferCallback leaves homeCallback as the only navigator kept.
     */
    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
        transferCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_status, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);


        initViews();
        // Session objects are read on a background thread. The country match runs in
        // onPostExecute, on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                for (Result result : countryCurrency.getResult()){

                    // Country codes are compared ignoring case, and the first match ends the loop.
                    // If none matches, matchedCountry stays as it was.
                    if (result.getCountryCode().compareToIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0){
                        matchedCountry = result;
                        break;
                    }
                }
            }
        });
        // The first load starts at once and does not wait for the session task above.
        if (AppUtils.isNetworkAvailable(getActivity()))
            requestData(19);
        else
            loadingView.showError("", getString(R.string.no_connection));
    }

    /**
     * On page 1 a new adapter is built over groupedStatusList. Later pages reuse that adapter,
     * because groupedStatusList is the same list, now extended, so only repeats are removed before
     * the refresh.
     */
    private void showStatusList(){
        if (page == 1) {
            transferAdapter = new TransferStatusAdapter(getActivity(), groupedStatusList,
                    new ViewEventCallback() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                            try {
                                // The row's transaction id is stored before its cancel buttons are
                                // wired, and both buttons store it again when pressed, so a later
                                // tap on another row does not change what they cancel.
                                final String rowTransactionId = groupedStatusList.get(groupPosition).getResult().get(childPosition).getTransactionID();
                                cancelTransactionId = rowTransactionId;
                                ImageView ivCancel = (ImageView)view.findViewById(R.id.ivCancel);
                                LinearLayout llCancel = (LinearLayout)view.findViewById(R.id.llCancel);
                                llCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelTransactionId = rowTransactionId;
                                        showCancelDialog();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelTransactionId = rowTransactionId;
                                        showCancelDialog();
                                    }
                                });

                                // Read again from the same row and handed to the detail screen,
                                // which is told to show its confirm option.
                                transactionId = groupedStatusList.get(groupPosition).getResult().get(childPosition).getTransactionID();

                                pendingAction = 2;
                                OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                                orderDetailFragment.setHomeNavigator(homeCallback);
                                orderDetailFragment.setShowConfirm(true);
                                orderDetailFragment.setTransactionId(transactionId);

                                // Any exception in this block, including a missing navigator or
                                // view, is only printed, and the detail screen is not shown.
                                homeCallback.pushChildFragment(orderDetailFragment);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            // Outside the try, so the event is recorded even when opening the
                            // detail screen failed.
                            AppUtils.trackEvent(getActivity(), "Top Up", "View Top Up Status", "");
                        }

                        @Override
                        public void onCheckChanged(CompoundButton cb, int groupPosition, int childPosition, boolean isChecked) {
                            // A checkbox change on a row sets that row as the cancel target and
                            // asks for confirmation.
                            cancelTransactionId = groupedStatusList.get(groupPosition).getResult().get(childPosition).getTransactionID();
                            showCancelDialog();
                        }

                        @Override
                        public void onClear() {
                            try {
                                if (progressBar.getVisibility() == View.GONE) {
                                    // Both gates must hold to load more. A GONE progress bar means
                                    // no page request is in flight, since it is shown here and
                                    // hidden when the page's answer arrives, so repeated onClear
                                    // calls don't fetch the same page twice. The 10 must equal the
                                    // "limit" sent in requestData. Example: total 25 on page 2
                                    // gives 20 < 25, so page 3 loads; on page 3, 30 is not below
                                    // 25, so paging stops.
                                    if (page * 10 < statusList.getTotal()){
                                        // The progress bar is shown before page is raised, so the
                                        // gate above closes before the request starts, and
                                        // requestData reads the raised page.
                                        progressBar.setVisibility(View.VISIBLE);
                                        page++;
                                        requestData(19);
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

            listView.setAdapter(transferAdapter);
        }else {
            try {
                // keep only the first entry of each id within every year group
                for (int i = 0; i < groupedStatusList.size(); i++) {
                    ArrayList<StatusList.StatusBean> uniqueStatuses = new ArrayList<>();

                    // For each item j, the inner loop finds the first item with the same id and
                    // stops at the next such match. Item j is added only if its id is not yet in
                    // uniqueStatuses. Ids A, B, A give A, B, which keeps the first entry of each
                    // id in its original order.
                    for (int j = 0; j < groupedStatusList.get(i).getResult().size(); j++) {
                        StatusList.StatusBean current = groupedStatusList.get(i).getResult().get(j);
                        int count = 0;
                        for (StatusList.StatusBean candidate : groupedStatusList.get(i).getResult()) {
                            // Ids are compared ignoring case, so ids that differ only in letter
                            // case count as one.
                            if (current.getId().compareToIgnoreCase(candidate.getId()) == 0) {
                                if (count != 0)
                                    break;

                                boolean found = false;
                                for (StatusList.StatusBean statusBean : uniqueStatuses) {
                                    if (statusBean.getId().compareToIgnoreCase(current.getId()) == 0) {
                                        found = true;
                                        break;
                                    }
                                }

                                if (found == false)
                                    uniqueStatuses.add(groupedStatusList.get(i).getResult().get(j));
                                count++;
                            }
                        }
                    }

                    // The group's items are replaced by the list without repeats before the
                    // adapter is told the data changed.
                    groupedStatusList.get(i).setResult(uniqueStatuses);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            transferAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached from StatusLoadTask's catch. A cached response shows its error text in a snackbar,
     * and any exception while showing it is ignored. A fresh response goes to the error dialog
     * instead.
     */
    public void onApiResponse(ApiTask task, ApiResponse response) {
        boolean fromCache = ApiTask.isCachedResponse(task, response);
        if (fromCache) {
            try{
                AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(), response), null, -16777216,
                            ContextCompat.getColor(getActivity(), R.color.slide_primary_color), -1, null, 0);
            }catch (Exception e){}
        } else {
            showErrorMessage();
        }
    }
    /**
     * Nothing is shown while errorMessage is null. Its OK button leaves this screen through the
     * activity's back handling.
     */
    public void showErrorMessage() {
        if (errorMessage != null)
            CommonHelper.showMessageDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getBaseActivity().onBackPressed();
                }
            });
    }

    /**
     * Yes does not cancel directly: it opens the password prompt, and only a code returned from
     * that prompt leads to the cancel request.
     */
    private void showCancelDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.slide_cancel_topup_title)).a(getResources().getColor(R.color.slide_primary_color))
                .a(GravityEnum.CENTER)
                .content(getString(R.string.slide_topup_cancel_message))
                .b(false)
                .positiveText(getString(R.string.common__yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog,
                                  DialogAction which) {

                        BankTransferStatusFragment.this.requestPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String code) {
                                // Stored before requestData(20), which reads it for the request
                                // headers.
                                verificationCode = code;
                                requestData(20);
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
                .negativeText(R.string.common__no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                  DialogAction which) {
                        // No sends nothing, and cancelTransactionId keeps the last value set.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Called from an async callback that can finish after the fragment is detached. isAdded guards
     * the getString calls, which need an attached fragment.
     */
    private void updateContent() {
        if (isAdded()) {

            // Three cases: a non-empty list shows the rows, an empty list shows the no-data panel,
            // and a null list hides the list and sets the no-data text.
            if (groupedStatusList != null) {
                if (!groupedStatusList.isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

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
    }

    /**
     * Groups the given items by the year of created_at, newest year first, and returns
     * yearGroupedList itself rather than a copy.
     */
    private ArrayList<StatusList> groupByYear(ArrayList<StatusList.StatusBean> statuses) {

        try {
            // The year groups are rebuilt only for the first page. Later pages merge their items
            // into the groups already built, which is why the later-page branch of
            // showStatusList removes repeated ids afterwards.
            if (page == 1)
                yearGroupedList = new ArrayList<StatusList>();

            // The yyyy-MM-dd HH:mm:ss date of each item is reduced to its four-digit year, and the
            // set then removes repeated years.
            ArrayList<String> yearList = new ArrayList<>();
            for (StatusList.StatusBean transfer : statuses) {
                yearList.add(CommonHelper.formatDateTime(CommonHelper.parseDateTime(transfer.getCreated_at(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
            }

            Set<String> set = new HashSet<>(yearList);
            yearList = new ArrayList<>(set);
            // Years are compared as parsed dates, and as plain strings if parsing fails. Reversing
            // the sorted list puts the latest year first. Two items from one year and one from the
            // next give two keys, sorted ascending and then reversed.
            Collections.sort(yearList, new Comparator<String>() {
                public int compare(String year1, String year2) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                    try {
                        return dateFormat.parse(year1).compareTo(dateFormat.parse(year2));
                    } catch (Exception e) {
                        return year1.compareTo(year2);
                    }
                }
            });
            Collections.reverse(yearList);

            for (String year : yearList) {
                boolean found = false;

                // Searches the existing groups for this year. A match means the items are appended
                // to it; otherwise a new group is made and added.
                if (yearGroupedList.size() > 0) {
                    for (int j = 0; j < yearGroupedList.size(); j++) {
                        if (yearGroupedList.get(j).getYear().compareToIgnoreCase(year) == 0) {
                            yearStatusList = yearGroupedList.get(j);
                            found = true;
                            break;
                        } else {
                            yearStatusList = new StatusList();
                            yearStatusList.setYear(year);

                            found = false;
                        }
                    }
                } else {
                    yearStatusList = new StatusList();
                    yearStatusList.setYear(year);

                    found = false;
                }

                // Collects the items of statuses whose year equals this year, keeping their order.
                ArrayList<StatusList.StatusBean> yearTransfers = new ArrayList<>();
                for (StatusList.StatusBean transfer : statuses) {
                    if (CommonHelper.formatDateTime(CommonHelper.parseDateTime(transfer.getCreated_at(), "yyyy-MM-dd HH:mm:ss"), "yyyy")
                            .compareToIgnoreCase(year) == 0) {
                        yearTransfers.add(transfer);
                    }
                }

                // On later pages, statuses is the whole accumulated result. On page 2 it holds 20
                // items while the year's group already holds page 1's 10, so appending creates the
                // repeats that showStatusList removes.
                if (found == false) {
                    yearStatusList.setResult(yearTransfers);
                    yearGroupedList.add(yearStatusList);
                } else {
                    for (StatusList.StatusBean transfer : yearTransfers) {
                        yearStatusList.getResult().add(transfer);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return yearGroupedList;
    }

    // 19 loads a page of the status list, 20 cancels the selected top-up
    private void requestData(int action) {
        switch (action) {
            case 19: {
                StatusLoadTask statusLoadTask = new StatusLoadTask();
                statusLoadTask.setUrl(getApiManager().getTopUpStatusUrl(), getBaseActivity());
                statusLoadTask.setContext(getActivity());
                statusLoadTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                // Ten items per request, and the current page number.
                statusLoadTask.addParam("limit", 10);
                statusLoadTask.addParam("page", page);
                statusLoadTask.setMethod("get");
                // A cached copy may be answered as well, and onResponse tells it apart with
                // isCachedResponse.
                statusLoadTask.setUseCache(true);
                statusLoadTask.start();
            }
            break;

            case 20: {
                CancelTopUpTask cancelTopUptask = new CancelTopUpTask();
                cancelTopUptask.setContext(getActivity());
                cancelTopUptask.setUrl(getApiManager().getCancelTopUpUrl(), getBaseActivity());
                // The pin headers carry the code entered in the password prompt.
                cancelTopUptask.setHeaders(AppUtils.getPinHeaders((Context) getActivity(), verificationCode));
                cancelTopUptask.setMethod("post");
                // This cancels the row whose cancel button was last pressed.
                cancelTopUptask.addPostParam("transactionID", cancelTransactionId);
                cancelTopUptask.start();
            }
            break;
        }
    }

    /**
     * Loads one page of statuses. Only page 1 uses the full-screen loading view and clears
     * statusList; later pages rely on the small progress bar shown in onClear.
     */
    private class StatusLoadTask extends ApiTask {
        @Override
        protected void onStart() {
           if (page == 1) {
                loadingView.showLoading();
                statusList = null;
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            loadingView.hideLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Any valid response clears every loading indicator, so both the first-page loader and
            // the load-more bar end here.
            if (AppUtils.isResponseValid(response, getActivity(), BankTransferStatusFragment.this)) {
                loadingView.hideLoading();
                loadingView.hideError();
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                try {
                    // A cached first-page response clears statusList and shows an updating
                    // snackbar before the body is parsed.
                    if (ApiTask.isCachedResponse(this, response)) {

                        if (page == 1) {
                            if (response != null)
                                statusList = null;

                            AppUtils.showSnackbar(coordinatorLayout, getString(R.string.updating), null,
                                    ContextCompat.getColor(getActivity(), R.color.slide_primary_color), -16777216, -1, null, -1);
                        }
                    }

                    // Saved before parsing, so the failure path can show it.
                    errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    if (page == 1) {
                        // Page 1 replaces the whole list. Later pages append their items to the
                        // list kept from page 1, which keeps page 1's total.
                        statusList = gson.fromJson(response.body, StatusList.class);
                    } else {
                        StatusList pageStatuses = gson.fromJson(response.body, StatusList.class);
                        if (pageStatuses != null)
                            statusList.getResult().addAll(pageStatuses.getResult());
                    }

                    // The list is grouped and shown only for this status code. With any other code
                    // the screen is left as it was.
                    if (statusList.getStatus_code() == 17612)
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                groupedStatusList = groupByYear(statusList.getResult());
                                updateContent();
                            }
                        });
                } catch (Exception e) {
                    // Any failure while parsing or grouping ends up here. A cached response shows
                    // the error as a snackbar; otherwise showErrorMessage shows errorMessage and
                    // leaves the screen.
                    onApiResponse(this, response);
                }
            } else if (page > 1) {
                // Undoes the increment made in onClear, so the next scroll to the end asks for the
                // same page again.
                page--;
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the cancel for cancelTransactionId and reports the result. On success the list is
     * reloaded from page 1.
     */
    private class CancelTopUpTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, getActivity(), BankTransferStatusFragment.this)) {
                // This local value hides the field of the same name and is used only for the
                // failure messages here.
                String errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    // Only status_code 17606 counts as a completed cancel. Its OK button reloads
                    // the status list from the first page.
                    if (jsonObject.getInt("status_code") == 17606) {
                        String message = jsonObject.getString("message");

                        CommonHelper.showMessageDialog(getActivity(), "", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reload uses page 1, so the status list and its groups are
                                // rebuilt from scratch.
                                page = 1;
                                requestData(19);
                                transferAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Any other status code hides the loading view and shows the error text
                        // from the response.
                        loadingView.hideLoading(true);
                        CommonHelper.showMessage(getActivity(), errorMessage);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status_code or message, shows the
                    // response's error text, or a network error if that text is empty.
                    loadingView.hideLoading(true);
                    if (!AppUtils.isEmpty(errorMessage))
                        CommonHelper.showMessage(getActivity(), errorMessage);
                    else
                        CommonHelper.showNetworkError(getActivity());

                    e.printStackTrace();
                }
            }
        }
    }
}
