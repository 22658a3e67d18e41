/*
 * Shows the user's remittance history as received or sent records in a sectioned list. Records are
 * grouped by year, newest year first, and pages load ten at a time. A server response is split by
 * the user's role, grouped by year and handed to an adapter. Later pages are appended to the
 * accumulated response, grouped again into the same year groups, and deduplicated by id. Tapping a
 * row opens a receipt child fragment, and the status control leads through password verification
 * and a confirmation to a cancel request, after which the list is reloaded. The shared page
 * counter decides whether each step replaces data or merges into it.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.app.Activity;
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
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.RangeCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.remittance.Status.RemitStatusList;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class RemitStatusFragment extends AuthFragment
{
    /**
     * Task codes that requestData switches on. Each selects which ApiTask subclass is built and
     * started.
     */
    private final int LOAD_LIST_TASK = 21;
    private final int CANCEL_TASK = 22;
    private final int RECEIPT_TASK = 23;

    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private SmoothProgressBar progressBar;
    private LoadingCompound loadingCompound;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private HomeTabFragment homeCallback;
    private NonSwipeableViewPager viewPager;

    /**
     * Layout inflated in onCreateView. bindViews looks up its children by id, and finds the header
     * list by the tag "hlv".
     */
    private final int layoutRes = R.layout.fragment_remit_status;

    private HeaderListView headerListView;
    /**
     * Accumulated server response. Page 1 replaces it, later pages append their results to it, and
     * grouping always runs over the whole of it.
     */
    private RemitStatusList remitStatusList;
    /**
     * Year groups currently shown. The adapter is built on this list on page 1, so it must point
     * at the same object that groupByYear later fills.
     */
    private ArrayList<RemitStatusList> statusList;
    private RemittanceCompany remittanceCompany;
    /**
     * Contact phones read from the company list response. One of them is passed to the adapter as
     * its verify message, depending on AppConfig.companyType.
     */
    private String bniPhone;
    private String ssgPhone;

    private ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> sendResults;
    private ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> receiveResults;
    private ArrayList<RemitStatusList> sendStatusList;
    private ArrayList<RemitStatusList> receiveStatusList;

    /**
     * Working group for the year being merged in groupByYear. It is kept as a field only between
     * loop steps.
     */
    private RemitStatusList currentYearGroup;
    /**
     * Year groups built up across pages. groupByYear recreates this list only when page is 1, so
     * later pages merge into the same list object.
     */
    private ArrayList<RemitStatusList> yearGroups;

    /**
     * Expected values are "status_remit" for received records and "status_send" for sent records.
     * It must be set before the list is grouped or an empty state is shown.
     */
    private String statusType;
    private RemitStatusAdapter adapter;

    /**
     * Both values are filled in just before CANCEL_TASK is requested and are read by requestData
     * when it builds the cancel call.
     */
    private String cancelReason = null;
    private String remittanceId = null;

    private LinearLayout dummyFocusLayout;
    private String transactionId;

    /**
     * One-based page number. Each page asks for ten records, so page 3 covers records 21 to 30.
     */
    private int page = 1;

    public RemitStatusFragment(){
        // Starts empty so the field is never null before the first row tap stores a real id.
        transactionId = "";
    }

    /**
     * Called by the host before the view is created, because grouping and the empty-state text
     * branch on this value.
     */
    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    /**
     * The host tab that receives the receipt fragment when a row is tapped. showReceipt needs it
     * to be set first.
     */
    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setStatusList(ArrayList<RemitStatusList> statusList) {
        this.statusList = statusList;
    }

    /**
     * A response given here before the view exists is grouped as soon as onViewCreated runs.
     */
    public void setRemitStatusList(RemitStatusList remitStatusList) {
        this.remitStatusList = remitStatusList;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void bindViews()
    {
        // Called from onViewCreated, after inflation, so each later step can use these views.
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);

        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
        headerListView = (HeaderListView) rootView.findViewWithTag("hlv");
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spb);

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        AppUtils.trackScreen(getActivity(), "Screen: Remit Status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound first, because fetchRemitStatus shows the loader. No list request is
        // made here: the list comes from setRemitStatusList, and LOAD_LIST_TASK runs only when the
        // list pages on scroll or after a cancel. The company request always runs so the verify
        // phones get filled.
        bindViews();
        if(remitStatusList != null){
            fetchRemitStatus(remitStatusList);
        }
        requestData(RECEIPT_TASK);
    }

    private void showStatusList()
    {
            // Page 1 builds a fresh adapter with its callbacks. Later pages only refresh the
            // adapter already attached, which reads the same year-group list object.
            if (page == 1) {

                adapter = new RemitStatusAdapter(getActivity(), statusList, new ViewEventCallback() {
                    @Override
                    public void onItemSelected(AdapterView<?> paret, View view, int section, int row, long id) {
                        // section selects the year group and row selects the record inside it. The
                        // id is kept in the field before the receipt opens.
                        transactionId = statusList.get(section).getResult().get(row).getTransactionID();
                        try {
                            showReceipt(transactionId,
                                    statusList.get(section).getResult().get(row).getStatus().toString());
                        } catch (Exception e) {
                            // Reached when reading the status throws, for example on a null
                            // status. The receipt then opens with no receipt mode set.
                            showReceipt(transactionId, "");
                        }
                        AppUtils.trackEvent(getActivity(), "Remittance-Oversea", "View Receipt",
                                statusList.get(section).getResult().get(row).getTransactionID());
                    }

                    @Override
                    public void onCheckChanged(CompoundButton buttonView, int section, int row, boolean isChecked) {
                    }

                    @Override
                    public void onClear() {
                        // Loads the next page only when no page load is running, which the visible
                        // progress bar marks. For a total of 25: page 1 gives 10 < 25 and page 2
                        // is loaded, page 2 gives 20 < 25 and page 3 is loaded, page 3 gives 30,
                        // so loading stops. A null remitStatusList throws and is only printed.
                        try {
                            if (progressBar.getVisibility() == View.GONE) {
                                if ((page * 10) < remitStatusList.getTotal()) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    page = page + 1;
                                    requestData(LOAD_LIST_TASK);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                adapter.setStatusClickListener(new RangeCallback() {
                    @Override
                    public void onRangeChanged(final int section, final int row) {
                        // The cancel flow starts only after password verification. The string
                        // passed to onCloseWith is used as the cancel reason, and the other three
                        // callbacks do nothing.
                        requestPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String sender) {

                            }

                            @Override
                            public void onOpen() {

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onCloseWith(final String error) {

                                AppUtils.showConfirmDialog(getActivity(), getString(R.string.cancel_remittance_order), new CommonHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive() {
                                        try {

                                            cancelReason = error;
                                            // The record id is read when the user confirms, using
                                            // the section and row captured when the status control
                                            // was pressed.
                                            remittanceId = statusList.get(section).getResult().get(row).getId();
                                            requestData(CANCEL_TASK);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new CommonHelper.NegativeCallback() {
                                    @Override
                                    public void onNegative() {

                                    }
                                });

                            }
                        });

                    }
                });

                adapter.setFragmentManager(r());
                adapter.setParentFragment(this);
                // companyType 3 uses the BNI phone and companyType 1 uses the SSG phone. Any other
                // type sets no verify message. If the company response has not arrived yet, the
                // phone is empty and is set on a later page.
                if (AppConfig.companyType == 3) {
                    if(!AppUtils.isEmpty(bniPhone)) adapter.setVerifyMessage(bniPhone);
                } else if (AppConfig.companyType == 1) {
                    if(!AppUtils.isEmpty(ssgPhone)) adapter.setVerifyMessage(ssgPhone);
                }

                headerListView.setAdapter(adapter);
            } else {
                // Drop results with a duplicate id within each year group
                try {
                    // Later pages pass the whole accumulated response through grouping again, so
                    // records from earlier pages are merged into their year groups a second time.
                    // For ids A, B, a in one group, A and a match ignoring case, so the kept list
                    // is A, B: the first record with each id stays, in order.
                    for (int i = 0; i < statusList.size(); i++) {
                        ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> cleaned = new ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result>();

                        for (int j = 0; j < statusList.get(i).getResult().size(); j++) {
                            com.obnomex.slide.userapp.model.remittance.Status.Result arrs = statusList.get(i).getResult().get(j);

                            boolean sudah = false;
                            for (com.obnomex.slide.userapp.model.remittance.Status.Result items : statusList.get(i).getResult()) {
                                if (arrs.getId().compareToIgnoreCase(items.getId()) == 0) {
                                    // A second id match for the same record ends the scan, because
                                    // that record was already handled on its first match.
                                    if (sudah) {
                                        break;
                                    }
                                    boolean istrue = false;
                                    for (com.obnomex.slide.userapp.model.remittance.Status.Result clear : cleaned) {
                                        if (clear.getId().compareToIgnoreCase(arrs.getId()) == 0) {
                                            istrue = true;
                                            break;
                                        }
                                    }
                                    if (!istrue) {
                                        cleaned.add(statusList.get(i).getResult().get(j));
                                    }
                                    sudah = true;
                                }
                            }
                        }
                        statusList.get(i).setResult(cleaned);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (AppConfig.companyType == 3) {
                    if(!AppUtils.isEmpty(bniPhone)) adapter.setVerifyMessage(bniPhone);
                } else if (AppConfig.companyType == 1) {
                    if(!AppUtils.isEmpty(ssgPhone)) adapter.setVerifyMessage(ssgPhone);
                }

                adapter.notifyDataSetChanged();

            }
        loadingCompound.hideLoading();
    }


    /**
     * Chooses between showing the list and showing the empty state. The empty-state text depends
     * on the network and then on statusType, so a null statusType throws here.
     */
    private void updateStatusView()
    {
        // Does nothing until the fragment is added.
        if (!isAdded())
            return;
        if (statusList != null)
        {
            if (!statusList.isEmpty())
            {
                noDataLayout.setVisibility(View.GONE);
                // Shown only when at least one year group exists. showStatusList also hides the
                // loader.
                showStatusList();
            }
            else
            {
                loadingCompound.hideLoading();
                headerListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                if (!AppUtils.isNetworkAvailable(getActivity()))
                {
                    noDataText.setText(getString(R.string.no_connection));
                }
                else if (statusType.equalsIgnoreCase("status_remit"))
                {
                    noDataText.setText(getString(R.string.you_have_not_received_remittance));
                }
                else if (statusType.equalsIgnoreCase("status_send"))
                {
                    noDataText.setText(getString(R.string.you_have_not_sent_remittance));
                }
                else
                {
                    noDataText.setText(getString(R.string.you_have_no_remittance));
                }

            }
        }
        else
        {
            // Null status list path. It hides the list and sets the text but leaves the no-data
            // layout's visibility as it was.
            loadingCompound.hideLoading();
            loadingCompound.hideLoading();
            headerListView.setVisibility(View.GONE);

            if (!AppUtils.isNetworkAvailable(getActivity()))
            {
                noDataText.setText(getString(R.string.no_connection));
            }
            else if (statusType.equalsIgnoreCase("status_remit"))
            {
                noDataText.setText(getString(R.string.you_have_not_received_remittance));
            }
            else if (statusType.equalsIgnoreCase("status_send"))
            {
                noDataText.setText(getString(R.string.you_have_not_sent_remittance));
            }
            else
            {
                noDataText.setText(getString(R.string.you_have_no_remittance));
            }
        }
    }

    /**
     * Takes a full accumulated response, splits it by role and then groups it by year on the UI
     * thread. The empty background step only carries the work between onPreExecute and
     * onPostExecute on the serial executor.
     */
    public void fetchRemitStatus(final RemitStatusList remitStatusList)
    {
        loadingCompound.showLoading();
        // Groupings run one at a time: a cached answer and the server's share the fragment's lists.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The split runs on the UI thread before the task is queued, so the grouping sees
                // the lists it fills. When there is no list, the result lists are left as they
                // were.
                if(remitStatusList != null) {
                    splitByUserRole(remitStatusList.getResult());
                }else{
                    loadingCompound.hideLoading();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Grouped here on the UI thread, as later pages merge into the list the adapter
                // shows. statusType must be set before fetching. A null statusType throws here.
                // Only the two known status types are grouped and update the list. Any other type
                // leaves the screen unchanged.
                if(statusType.equalsIgnoreCase("status_remit")){
                    receiveStatusList = groupByYear(receiveResults);
                    setStatusList(receiveStatusList);
                    updateStatusView();
                }else if(statusType.equalsIgnoreCase("status_send")){
                    sendStatusList = groupByYear(sendResults);
                    setStatusList(sendStatusList);
                    updateStatusView();
                }
            }
        }, AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Opens the receipt for one transaction as a child of the host tab. The status is applied as
     * the receipt mode only when it is not empty.
     */
    private void showReceipt(String transactionId, String status) {
        RemittanceReceiptFragment remittanceReceiptFragment = new RemittanceReceiptFragment();
        remittanceReceiptFragment.setListener(homeCallback);
        remittanceReceiptFragment.setTransactionId(transactionId);
        if(!AppUtils.isEmpty(status)){
            remittanceReceiptFragment.setReceiptMode(status);
        }
        homeCallback.pushChildFragment(remittanceReceiptFragment);
    }

    private void requestData(int task)
    {
        switch (task)
        {
            // Requests one page of ten records for the current page. The response is cached under
            // "getRemittanceStatusList" with 7200 passed as the cache lifetime, and use of the
            // cache is switched on, so a cached answer can arrive before the fresh one.
            case LOAD_LIST_TASK:
                StatusListTask listTask = new StatusListTask();
                listTask.setUrl(getApiManager().getRemittanceStatusListUrl(), getBaseActivity());
                listTask.setContext(getActivity());
                listTask.setMethod("get");
                listTask.addParam("limit", 10);
                listTask.addParam("page", page);
                listTask.setCache(getActivity(), true, "getRemittanceStatusList", 7200);
                listTask.setUseCache(true);
                listTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                listTask.start();
                break;
            // Posts remittance_id. The headers are built from the cancel reason stored from
            // password verification.
            case CANCEL_TASK:
                CancelRemitTask cancelTask = new CancelRemitTask();
                cancelTask.setUrl(getApiManager().getCancelRemittanceUrl(), getBaseActivity());
                cancelTask.setContext(getActivity());
                cancelTask.setMethod("post");
                cancelTask.addPostParam("remittance_id", remittanceId);
                cancelTask.setHeaders(AppUtils.buildCancelBody((Context) getActivity(), cancelReason));
                cancelTask.start();
                break;
            // This code fetches the remittance company list, not a receipt. Its response fills
            // bniPhone and ssgPhone.
            case RECEIPT_TASK:
                CompanyListTask companyTask = new CompanyListTask();
                companyTask.setUrl(ApiClient.getInstance(getBaseActivity()).getRemittanceCompanyUrl(), getBaseActivity());
                companyTask.setMethod("get");
                companyTask.setActivity(getBaseActivity());
                companyTask.setHeaders(AppUtils.getHeaders((Context) getBaseActivity()));
                companyTask.start();
                break;
        }
    }

    /**
     * Rebuilds both result lists from scratch on every call. Each record goes to the received list
     * when the user is its recipient, and to the sent list otherwise. With companyType 3, only
     * records whose remittance id contains "BNI" are kept: an id "BNI001" is kept and "SSG001" is
     * dropped, and this match is case-sensitive. Other company types keep all records.
     */
    private void splitByUserRole(ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> totalResults){
        receiveResults = new ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result>();
        sendResults = new ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result>();
        for (com.obnomex.slide.userapp.model.remittance.Status.Result result : totalResults){
            if(result.getUserAsRecipient()){
                if (AppConfig.companyType == 3) {
                    if(result.getRemittanceID().contains("BNI")) {
                        receiveResults.add(result);
                    }
                }else{
                    receiveResults.add(result);
                }
            }else{
                if (AppConfig.companyType == 3) {
                    if(result.getRemittanceID().contains("BNI")) {
                        sendResults.add(result);
                    }
                }else{
                    sendResults.add(result);
                }
            }
        }
    }

    /**
     * Builds year groups from each record's creation time, parsed as "yyyy-MM-dd HH:mm:ss" and
     * reduced to its year. On page 1 the groups start empty. On later pages each year merges into
     * its existing group, and only new years are appended. The return value is always the
     * yearGroups field.
     */
    private ArrayList<RemitStatusList> groupByYear(ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> totalResults)
    {
        boolean havegroup = false;
        try {
            if(page == 1) {
                yearGroups = new ArrayList<RemitStatusList>();
            }

            ArrayList<String> years = new ArrayList<String>();
            for (com.obnomex.slide.userapp.model.remittance.Status.Result result : totalResults) {
                years.add(CommonHelper.formatDateTime(CommonHelper.parseDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
            }
            // The set removes repeated years, so records from two distinct years yield exactly two
            // groups however many records there are.
            HashSet<String> hashSet = new HashSet<String>(years);
            ArrayList<String> newlist = new ArrayList<String>(hashSet);

            Collections.sort(newlist, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return compareYears(s1, s2);
                }

                public int compareYears(String s1, String s2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    int value;
                    try {
                        // Years are compared as parsed dates. If parsing fails, they fall back to
                        // plain string order, which gives the same order for four-digit years.
                        value = sdf.parse(s1).compareTo(sdf.parse(s2));
                    } catch (Exception e) {
                        value = s1.compareTo(s2);
                    }
                    return value;
                }
            });
            // Newest year first
            Collections.reverse(newlist);


            for (String year : newlist) {
                // Each existing group is checked for the same year, and the first match is kept
                if (yearGroups.size() > 0){
                    for (int i = 0; i < yearGroups.size(); i++) {
                        if(yearGroups.get(i).getYear().compareToIgnoreCase(year) == 0){
                            currentYearGroup = yearGroups.get(i);
                            havegroup = true;
                            break;
                        }else{
                            // A non-matching group replaces the working group with a new one, but
                            // a later match in this loop overwrites it again. A year is treated as
                            // new only when no group matches it.
                            currentYearGroup = new RemitStatusList();
                            currentYearGroup.setYear(year);
                            havegroup = false;
                        }
                    }
                }else{
                    currentYearGroup = new RemitStatusList();
                    currentYearGroup.setYear(year);

                }


                ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result> results = new ArrayList<com.obnomex.slide.userapp.model.remittance.Status.Result>();

                for (com.obnomex.slide.userapp.model.remittance.Status.Result result : totalResults) {
                    if (CommonHelper.formatDateTime(CommonHelper.parseDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy").compareToIgnoreCase(year) == 0) {
                        results.add(result);
                    }
                }

                // A year that matches an existing group is merged into that group.
                // Otherwise a new group is appended.
                if (!havegroup) {
                    // A new year's group takes the freshly collected list. An existing group
                    // appends to its own list, which is why later pages can repeat records until
                    // showStatusList removes them.
                    currentYearGroup.setResult(results);
                    yearGroups.add(currentYearGroup);
                } else {
                    currentYearGroup.getResult().addAll(results);
                }
            }
        }catch (Exception e){
            // The loader is hidden on the UI thread's next pass.
            loadingCompound.post(new Runnable() {
                @Override
                public void run() {
                    loadingCompound.hideLoading();
                }
            });
            e.printStackTrace();
        }
        return yearGroups;

    }

    public class StatusListTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            // Only the first page shows the full loader and drops the old response. Later pages
            // show only the progress bar set by the scroll callback.
            if(page == 1){
                loadingCompound.showLoading();
                remitStatusList = null;
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (page == 1) {
                loadingCompound.showLoading();
                remitStatusList = null;
            } else {
                loadingCompound.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            String errorMessage = null;
            try {

                // Read before anything else can throw, so the last fallback in the outer catch can
                // still show the server's message.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isResponseValid(response, getActivity(), RemitStatusFragment.this))
                {
                    // An invalid response while the network is up ends the handling here. With no
                    // network, the no-connection state is shown and parsing is still tried.
                    if (AppUtils.isNetworkAvailable(getActivity()))
                    {
                        return;
                    }
                    headerListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.no_connection));
                }

            } catch (Exception e) {
                loadingCompound.hideLoading();
                loadingCompound.hideLoading();
                e.printStackTrace();
            }

            progressBar.setVisibility(View.GONE);

            try {
                // A cached first page is treated as provisional: the old response is dropped and
                // an updating snackbar is shown while the fresh answer is awaited.
                if (isCachedResponse(this, response) && page == 1) {
                    if (response != null) {
                        remitStatusList = null;
                    }
                    AppUtils.showSnackbar(coordinatorLayout,
                            getString(R.string.updating), null,
                            ContextCompat.getColor(getActivity(), R.color.White), -1,
                            ContextCompat.getColor(getActivity(), R.color.slide_primary_color), null, -1);
                }

                loadingCompound.hideLoading();
                loadingCompound.hideLoading();

                Gson gson = new GsonBuilder().create();
                if(page == 1) {
                    remitStatusList = gson.fromJson(response.body, RemitStatusList.class);
                }else{
                    RemitStatusList tempResult = gson.fromJson(response.body, RemitStatusList.class);
                    if(tempResult != null) {
                        // A later page adds its records to the accumulated response. If
                        // remitStatusList is null at this point, the call throws and the catch
                        // below handles it.
                        remitStatusList.getResult().addAll(tempResult.getResult());
                    }
                }


                // Only this status code leads to grouping and a list refresh. Any other parsed
                // code leaves the shown list as it is.
                if (remitStatusList.getStatusCode() == 4130)
                {
                    fetchRemitStatus(remitStatusList);
                }

            } catch (Exception e) {

                try{
                    // Error handling runs in order: with no network, the no-connection state is
                    // shown. Otherwise a failure on a fresh response returns silently, and a
                    // failure on a cached one shows the error snackbar. If that step throws, the
                    // inner catch falls back to a loader error, using the server message when
                    // there is one.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        loadingCompound.hideLoading();
                        headerListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.no_connection));
                        return;
                    }
                    if (!isCachedResponse(this, response)) {
                        return;
                    }
                    try {
                        AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(), response), null, Color.BLACK,
                                ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.WHITE, null, 0);
                    }catch (Exception e1){
                    }
                }catch (Exception ne){
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        loadingCompound.hideLoading();
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.no_connection));
                        return;
                    }
                    if(!AppUtils.isEmpty(errorMessage))
                    {
                        loadingCompound.showError("", errorMessage);
                        return;
                    }
                    loadingCompound.showError();
                }

            }
        }
    }

    private class CompanyListTask extends ApiTask {

        private Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                // The validity check only matters for its callbacks: parsing continues whatever it
                // returns, and onFailure logs the user out through the host activity.
                if (!AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }

                    @Override
                    public void onFailure() {
                        AppUtils.logout((SuperMainActivity) activity);
                    }
                })) {
                }

                Gson gson = new GsonBuilder().create();
                remittanceCompany = gson.fromJson(response.body, RemittanceCompany.class);

                // A missing body or any status code other than 4313 throws. The exception is
                // caught below, so the phones keep their previous values.
                if (remittanceCompany == null) {
                    throw new Exception(activity.getString(R.string.show_error));
                }

                if (remittanceCompany.getStatusCode() != 4313) {
                    throw new Exception(activity.getString(R.string.show_error));
                }


                // Company codes are matched ignoring case. If the list holds a code more than
                // once, the last phone listed for it wins.
                for (com.obnomex.slide.userapp.model.remittancecompany.Result rc : remittanceCompany.getResult()){
                    if(rc.getCompanyCode().equalsIgnoreCase("SSG")){
                        ssgPhone = rc.getPhone();
                    }else if(rc.getCompanyCode().equalsIgnoreCase("BNI")){
                        bniPhone = rc.getPhone();
                    }
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
        }
    }

    public class CancelRemitTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            // Any response, success or not, leads to a list reload for the current page value. The
            // page counter is not reset first.
            loadingCompound.hideLoading();
            AppUtils.getErrorMessage(getActivity(), response);
            requestData(LOAD_LIST_TASK);
        }
    }
}
