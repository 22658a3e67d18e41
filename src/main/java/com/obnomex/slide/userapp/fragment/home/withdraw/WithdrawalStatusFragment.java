/*
 * Shows the user's withdrawal history as a list grouped by year, newest year first, loaded ten
 * items per page through an authenticated GET request. Once the view exists, the first page is
 * requested. StatusRequestTask parses each response into statusList and appends later pages to it.
 * For the accepted status code it splits the results by recipient flag, groups the chosen side by
 * year into yearGroups and hands that list to groups for display. The adapter is built on page one
 * and reused after that, the adapter's onClear callback requests the next page, and pageNumber is
 * rolled back when a page fails.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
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
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusAdapter;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.remittance.Status.RemitStatusList;
import com.obnomex.slide.userapp.model.remittance.Status.Result;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class WithdrawalStatusFragment extends AuthFragment {
    private HeaderListView listView;
    private LoadingCompound loadingView;
    private LinearLayout focusView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    /**
     * The list the adapter displays. After a load it is the same object as yearGroups, so
     * groupByYear's later edits reach the adapter without rebinding.
     */
    private ArrayList<RemitStatusList> groups;
    private View rootView;
    private SmoothProgressBar progressBar;
    private RemitStatusAdapter adapter;
    /**
     * The only code requestData handles; any other value makes it do nothing.
     */
    private final int requestCode = 21;
    /**
     * The 1-based page sent as the page parameter. It is raised before each next-page request and
     * lowered again when that page fails, so it names the last page kept.
     */
    private int pageNumber = 1;
    private ArrayList<RemitStatusList> sentGroups;
    private ArrayList<RemitStatusList> receivedGroups;
    /**
     * The parsed response holding every result loaded so far: page one replaces it, later pages
     * append their results, and its total limits paging.
     */
    private RemitStatusList statusList;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The group built for a year not yet in yearGroups; it is only meaningful inside groupByYear's
     * loop.
     */
    private RemitStatusList currentGroup;
    private HomeTabFragment navigator;
    // Withdrawals are sent by the user: the list shows the sent ones.
    private String statusType = "status_send", selectedTransactionId = "";
    /**
     * Both sides of the last split of statusList's results, rebuilt from scratch on each split.
     */
    private ArrayList<Result> receivedResults, sendResults;
    /**
     * The year groups shown on screen, newest year first. They are created anew only for page one
     * and extended in place for later pages.
     */
    private ArrayList<RemitStatusList> yearGroups;

    public WithdrawalStatusFragment() {
    }

    /**
     * Receives the receipt fragments pushed by openReceipt and becomes their listener, so it has
     * to be set before an item is selected.
     */
    public void setNavigator(HomeTabFragment myNavigator) {
        navigator = myNavigator;
    }

    public void setGroups(ArrayList<RemitStatusList> groups) {
        this.groups = groups;
    }

    private void initViews() {
        focusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (HeaderListView) rootView.findViewWithTag("hlv");
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spb);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        AppUtils.trackScreen(o(), "Screen: Remit Status");
    }

    /**
     * Chooses between the list and the empty-state message based on groups, and does nothing when
     * u() is false. Only a non-empty groups reaches showStatusList.
     */
    private void updateListVisibility() {
        if (!u()) {
            return;
        }

        if (groups!=null) {
            if (!groups.isEmpty()) {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                showStatusList();
            } else {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                // Being offline takes priority over the status type when the empty-state text is
                // chosen.
                if (!AppUtils.isNetworkAvailable(o())) {
                    noDataText.setText(a(R.string.no_connection));
                } else {

                    // "status_remit" and "status_send" pick their own texts, and any other value
                    // picks the generic one.
                    if (statusType.equalsIgnoreCase("status_remit")) {

                        noDataText.setText(a(R.string.you_have_not_received_remittance));

                    } else if (statusType.equalsIgnoreCase("status_send")) {

                        noDataText.setText(a(R.string.you_have_not_sent_remittance));

                    } else {

                        noDataText.setText(a(R.string.you_have_no_remittance));
                    }
                }
            }

        } else {
            listView.setVisibility(View.GONE);

            if (!AppUtils.isNetworkAvailable(o())) {
                noDataText.setText(a(R.string.no_connection));
            } else {

                if (statusType.equalsIgnoreCase("status_remit")) {

                    noDataText.setText(a(R.string.you_have_not_received_remittance));

                } else if (statusType.equalsIgnoreCase("status_send")) {

                    noDataText.setText(a(R.string.you_have_not_sent_remittance));

                } else {

                    noDataText.setText(a(R.string.you_have_no_remittance));
                }
            }
        }
    }

    /**
     * On page one a fresh adapter is bound to groups. On later pages the adapter already holds
     * that same list object, so the list is only cleaned of duplicates and the adapter told to
     * redraw.
     */
    private void showStatusList() {

        if (pageNumber == 1) {
            adapter = new RemitStatusAdapter(o(), groups, new ViewEventCallback() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int section, int position, long id) {
                    // section picks the year group in groups, and position picks the result within
                    // that group.
                    selectedTransactionId = groups.get(section).getResult().get(position).getTransactionID();
                    openReceipt(selectedTransactionId);
                    AppUtils.trackEvent(o(), "Remittance-Oversea", "View Receipt", groups.get(section).getResult().get(position).getTransactionID());

                }

                @Override
                public void onCheckChanged(CompoundButton buttonView, int section, int position, boolean isChecked) {

                }

                @Override
                public void onClear() {
                    // Load the next page when no request is running and more items remain
                    try {
                        // Ten matches the limit sent in requestData, and a visible progress bar
                        // marks a request in flight. Example: on page 2 with a total of 35, 20 <
                        // 35, so page 3 is requested; on page 4, 40 is not below 35 and nothing
                        // happens. A null statusList ends up in the catch.
                        if (progressBar.getVisibility() == View.GONE && pageNumber * 10 < statusList.getTotal()) {
                            progressBar.setVisibility(View.VISIBLE);
                            pageNumber++;
                            requestData(requestCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {

            // Drop results with duplicate ids inside each year group
            try {
                // Keeps the first result of each id in its original order, comparing ids
                // case-insensitively. For ids A, B, a, C the group becomes A, B, C. The scan adds
                // a result at its first matching candidate only if no kept result has that id,
                // then stops at the next match.
                for (int i = 0; i < groups.size(); i++) {
                    ArrayList<Result> results = new ArrayList<>();
                    for (int j = 0; j < groups.get(i).getResult().size(); j++) {
                        Result result = groups.get(i).getResult().get(j);
                        boolean skip = false;
                        for (Result candidate : groups.get(i).getResult()) {

                            if (result.getId().compareToIgnoreCase(candidate.getId()) == 0) {
                                if (skip) {
                                    break;
                                }
                                boolean match = false;
                                for (Result kept : results) {

                                    if (kept.getId().compareToIgnoreCase(result.getId()) == 0) {
                                        match = true;
                                        break;
                                    }
                                }
                                if (!match) {
                                    results.add(groups.get(i).getResult().get(j));
                                }
                                skip = true;
                            }
                        }

                    }
                    // Replaces the group's own result list, while groups itself stays the same
                    // object the adapter holds.
                    groups.get(i).setResult(results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the inflated root in rootView, which initViews searches; the layout is not
        // attached to container here.
        rootView = inflater.inflate(R.layout.withdrawalstatusfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Views must be looked up before the first request, because the task's callbacks use
        // loadingView, progressBar and listView.
        initViews();
        requestData(requestCode);
    }

    private void openReceipt(String txId) {
        // Opens the receipt for one transaction by pushing it as a child through navigator, which
        // also becomes its listener.
        RemittanceReceiptFragment receipt = new RemittanceReceiptFragment();
        receipt.setListener(navigator);
        receipt.setTransactionId(txId);
        navigator.pushChildFragment(receipt);
    }

    private void requestData(int requestCode) {
        switch (requestCode) {
            case 21:
                StatusRequestTask request = new StatusRequestTask();
                request.setUrl(getApiManager().getWithdrawalStatusUrl(), getBaseActivity());
                request.setContext(o());
                request.setMethod("get");
                // The page size of 10 is the same figure onClear multiplies by pageNumber.
                request.addParam("limit", 10);
                request.addParam("page", pageNumber);
                // Caching is on under a single key shared by all pages; onResponse checks whether
                // an answer came from this cache.
                request.setCache(o(), true, "getWithdrawalStatusList", 7200);
                request.setAuthRequired(true);
                request.setHeaders(AppUtils.getHeaders((Context) o()));
                request.start();
                break;
        }
    }

    /**
     * Results whose getUserAsRecipient is true go to receivedResults and all others to
     * sendResults, keeping list order.
     */
    private void splitByRecipient(ArrayList<Result> list) {

        receivedResults = new ArrayList<>();
       sendResults = new ArrayList<>();

        for (Result result : list) {
            if (result.getUserAsRecipient()) {
                receivedResults.add(result);
            } else {
                sendResults.add(result);
            }
        }
    }

    /**
     * Buckets results into yearGroups by the year of their createdAt, read as yyyy-MM-dd HH:mm:ss,
     * and returns yearGroups. For page one yearGroups starts empty. For later pages it is
     * extended: a year already present gets its results appended, and a new year gets a new group
     * at the end. Any exception is printed, and the groups built up to that point are returned.
     */
    private ArrayList<RemitStatusList> groupByYear(ArrayList<Result> results) {
        try {
            if (pageNumber == 1) {
                yearGroups = new ArrayList<>();
            }
            ArrayList<String> listDate = new ArrayList<>();
            for (Result result : results) {
                listDate.add(CommonHelper.formatDateTime(CommonHelper.parseDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
            }

            // Keep each year once
            Set<String> uniqueYears = new HashSet<>();
            uniqueYears.addAll(listDate);
            listDate.clear();
            listDate.addAll(uniqueYears);

            // Years are compared as parsed yyyy dates, falling back to string order if parsing
            // fails, and the order is then reversed. Y2, Y3, Y1 with Y1 < Y2 < Y3 become Y3, Y2,
            // Y1.
            Collections.sort(listDate, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {

                    int comp;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    try {
                        comp = sdf.parse(lhs).compareTo(sdf.parse(rhs));
                    } catch (Exception e) {
                        comp = lhs.compareTo(rhs);
                    }
                    return comp;
                }
            });
            Collections.reverse(listDate);

            for (String key : listDate) {
                // uiChanged is true when key needs a new group, and false when matchIndex names
                // the existing group.
                boolean uiChanged = true;
                int matchIndex = 0;
                if (yearGroups.size() > 0) {
                    for (int i = 0; i < yearGroups.size(); i++) {

                        if (yearGroups.get(i).getYear().compareToIgnoreCase(key) == 0) {
                            uiChanged = false;
                            matchIndex = i;
                            break;
                        }
                    }
                    if (uiChanged) {
                        currentGroup = new RemitStatusList();
                        currentGroup.setYear(key);
                    }

                } else {
                    currentGroup = new RemitStatusList();
                    currentGroup.setYear(key);

                }


                // Collects this year's results by parsing each date again, keeping input order.
                ArrayList<Result> listResult = new ArrayList<>();
                for (Result result : results) {
                    if (CommonHelper.formatDateTime(CommonHelper.parseDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy").compareToIgnoreCase(key) == 0) {

                        listResult.add(result);
                    }
                }


                if (!uiChanged) {
                    // Later pages pass every result loaded so far, so existing groups get earlier
                    // results appended again. showStatusList removes those duplicates by id.
                    yearGroups.get(matchIndex).getResult().addAll(listResult);
                } else {
                    currentGroup.setResult(listResult);

                    yearGroups.add(currentGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yearGroups;
    }

    /**
     * Callbacks of one page request; they read and change pageNumber, statusList and the
     * fragment's views.
     */
    public class StatusRequestTask extends ApiTask {
        @Override
        protected void onStart() {
            // Only the first page shows the full loading view and discards earlier results. Later
            // pages rely on the progress bar that onClear made visible.
            if (pageNumber == 1) {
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
            loadingView.hide();
            loadingView.hideError();

            String error_message = AppUtils.getErrorMessage(WithdrawalStatusFragment.this.o(), response);

            // An invalid response while online aborts this page: the progress bar hides and
            // pageNumber drops back, so onClear can ask for it again. While offline, the
            // no-connection text is shown and parsing still goes ahead.
            if (!AppUtils.isResponseValid(response, WithdrawalStatusFragment.this.o(), WithdrawalStatusFragment.this)) {
                if (AppUtils.isNetworkAvailable(WithdrawalStatusFragment.this.o())) {
                    progressBar.setVisibility(View.GONE);
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    return;
                }
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(WithdrawalStatusFragment.this.a(R.string.no_connection));
            }
            progressBar.setVisibility(View.GONE);

            // The outer handler only catches failures raised while handling a parse error
            try {
                try {
                    // A cached first page clears statusList and shows an updating snackbar before
                    // it is parsed below.
                    if (ApiTask.isCachedResponse(this, response) && pageNumber == 1) {
                        if (response != null) {
                            statusList = null;
                        }
                        AppUtils.showSnackbar(coordinatorLayout, WithdrawalStatusFragment.this.a(R.string.updating), null, ContextCompat.getColor(WithdrawalStatusFragment.this.o(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, -1);
                    }

                    Gson gson = new GsonBuilder().create();

                    if (pageNumber == 1) {
                        // Page one replaces the whole result. Later pages append their results to
                        // the existing statusList, so its result list grows across pages.
                        statusList = gson.fromJson(response.body, RemitStatusList.class);
                    } else {
                        RemitStatusList list = gson.fromJson(response.body, RemitStatusList.class);
                        if (list!=null) {
                            statusList.getResult().addAll(list.getResult());
                        }
                    }

                    // Only status code 4130 leads to a rebuild of the list; any other code leaves
                    // the screen as it was.
                    if (statusList.getStatusCode() == 4130) {
                        // Splitting, grouping, setGroups and the display all run on the main
                        // thread, because the adapter is bound to yearGroups. Tasks run one at a
                        // time: a cached answer and the server's share these lists.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // Splits all results loaded so far, not only this page's results.
                                splitByRecipient(statusList.getResult());
                            }

                            @Override
                            protected Void doInBackground(Void... params) {

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Only the side matching statusType is grouped and shown; any
                                // other statusType leaves the screen unchanged.
                                if (statusType.equalsIgnoreCase("status_remit")) {
                                    receivedGroups = groupByYear(receivedResults);
                                    setGroups(receivedGroups);
                                    updateListVisibility();
                                } else if (statusType.equalsIgnoreCase("status_send")) {
                                    sentGroups = groupByYear(sendResults);
                                    setGroups(sentGroups);
                                    updateListVisibility();
                                }

                            }
                        }, AsyncTask.SERIAL_EXECUTOR);


                    }
                    return;
                } catch (Exception e) {
                    // A parse or display failure while offline shows the no-connection text in
                    // place of the list.
                    if (!AppUtils.isNetworkAvailable(WithdrawalStatusFragment.this.o())) {
                        loadingView.hide();
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(WithdrawalStatusFragment.this.a(R.string.no_connection));
                        return;
                    }
                    // When a fresh response fails to parse, the screen is left as is and a later
                    // page is requested again on the next scroll. When a
                    // cached one fails while online, control falls through to the snackbar below.
                    if (!ApiTask.isCachedResponse(this, response)) {
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                // Shows an error view, with the server's message when there is one and the default
                // error otherwise.
                if (!AppUtils.isNetworkAvailable(WithdrawalStatusFragment.this.o())) {
                    loadingView.hide();
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(WithdrawalStatusFragment.this.a(R.string.no_connection));
                    return;
                }
                if (!AppUtils.isNullOrBlank(error_message)) {
                    loadingView.showError("", error_message);
                    return;
                }
                loadingView.showError();
                return;
            }

            try {
                // Reached only after a cached response failed while online. The error message
                // derived from that response is shown in a snackbar, and any failure here is
                // ignored.
                AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(WithdrawalStatusFragment.this.o(), response), null, Color.BLACK, ContextCompat.getColor(WithdrawalStatusFragment.this.o(), R.color.slide_primary_color), Color.WHITE, null, 0);
            } catch (Exception e) {
            }
        }
    }

}
