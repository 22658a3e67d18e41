/*
 * Shows a loan's payment statements grouped by year, newest first, and loads more pages as the
 * list asks for them. requestStatementPage posts the page number and reference id. StatementTask
 * parses the reply, appends later pages' results to the first page's Statement, and hands grouping
 * to a background AsyncTask. That task sorts entries into year groups by each entry's first
 * payment time, then onPostExecute publishes the groups and installs a new LoanStatementAdapter.
 * The adapter callback either opens a receipt for a tapped entry or, through onClear, requests the
 * next page.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanStatementAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.myloan.Statement;
import com.obnomex.slide.userapp.model.loan.myloan.StatementGroup;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * A simple {@link Fragment} subclass.
 */
public class AccountStatementFragment extends AuthFragment {

    private int layoutRes;
    private View rootView;
    /**
     * Receives each pushed receipt fragment and is passed to it as its home listener, so it must
     * be set before an entry is tapped.
     */
    private HomeTabFragment homeFragment;

    /**
     * Sent as reference_ids[0] with every page request; set it through setReferenceId before the
     * view is created.
     */
    private String referenceId;

    private HeaderListView listView;
    private LoanStatementAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private LoadingCompound loading;
    private LinearLayout noDataLayout;
    /**
     * Shown while a later page is requested and hidden when its grouping finishes or its response
     * fails. onClear treats a visible bar as a request in flight and will not start another.
     */
    private SmoothProgressBar progressBar;

    /**
     * Rebuilt on page 1; later pages merge their entries into copies of the existing year groups.
     */
    private ArrayList<StatementGroup> statementGroups;
    /**
     * Most recently parsed page, and the same object as statement on page 1. Only its entries are
     * added to groups, and its result count decides whether onClear fetches another page.
     */
    private Statement lastStatement;
    /**
     * Holds every page: the parsed page 1 object, with each later page's results appended to its
     * result list. Year collection reads all of it.
     */
    private Statement statement;
    /**
     * Year group being filled during grouping; the background task reassigns it for each year that
     * has no group yet.
     */
    private StatementGroup currentGroup;

    private boolean isLoading=false;

    /**
     * Recorded when an entry is tapped: the list's first visible position and that row's top
     * offset below the list padding.
     */
    private int scrollPosition;
    private int scrollOffset;

    /**
     * 1-based page number sent to the API. onViewCreated resets it, and only onClear raises it,
     * just before the next request.
     */
    private int page = 1;

    public void setReferenceId(String referenceId) {this.referenceId = referenceId;}

    public void setHomeFragment(HomeTabFragment homeFragment) {this.homeFragment = homeFragment;}

    public AccountStatementFragment()
    {
        layoutRes = AppResources.Layout.loan_fragment_account_satement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so that a recreated view reloads from the first page and grouping rebuilds the
        // groups instead of merging into old ones.
        page = 1;
        // Views must be bound before the request, because StatementTask.onStart uses the loading
        // view.
        bindViews();
        requestStatementPage();
    }

    /**
     * Posts the current page, with referenceId sent as reference_ids[0].
     */
    private void requestStatementPage()
    {
        StatementTask task = new StatementTask();
        task.setContext(o());
        task.setUrl(getApiManager().getStatementUrl(),getBaseActivity());
        task.setMethod("post");
        // For page 3 the body carries page=3 together with the reference id as reference_ids[0].
        task.addParam("page",page);
        task.addParam("reference_ids[0]",referenceId);
        // Headers are built from the session's access token at the moment of each request.
        task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.start();
    }

    /**
     * Handles one page response. It merges the page into statement, schedules grouping only for
     * status 15034, and hides the loading view in every case.
     */
    private class StatementTask extends ApiTask {

        @Override
        protected void onStart() {
            // Runs for every page, including later pages started by onClear.
            loading.showLoading();
            loading.show();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                // Page 1 replaces everything. Later pages keep statement and append their results,
                // so statement holds all pages in request order.
                if(page==1){
                    statement = gson.fromJson(
                            response.body,
                            Statement.class);
                    lastStatement = statement;
                }
                else {
                    lastStatement = gson.fromJson(
                            response.body,
                            Statement.class);

                    // A null parse leaves statement unchanged; the status check below then throws
                    // on the null lastStatement, and control lands in the catch block.
                    if(lastStatement != null){
                        statement.getResult().addAll(lastStatement.getResult());
                    }
                }

                // Only this status code leads to grouping and a new adapter. For any other code
                // the list stays as it was and only the loading view is hidden.
                if(lastStatement.getStatus_code() == 15034){
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            AccountStatementFragment.this.a(AppResources.StringRes.updating),
                            null,
                            ContextCompat.getColor(AccountStatementFragment.this.o(),AppResources.ColorRes.slide_primary_color),
                            -16777216,
                            -1,
                            null,
                            -1);

                    // Grouping runs off the UI thread, writing the task's own statementGroups and
                    // currentGroup. onPostExecute then hands them to the fragment and a new adapter
                    // on the UI thread.
                    AsyncTask task = new AsyncTask<Void,Void,Void>() {
                        boolean done = false;
                        // Copies of the shown groups, made here on the UI thread, so the lists the
                        // shown adapter reads are not changed while the next page is grouped.
                        ArrayList<StatementGroup> statementGroups = new ArrayList<>();
                        {
                            // Skipped on page 1 because doInBackground starts from an empty list
                            // there. Each copy holds a new list of the same entry objects, so
                            // appending to it leaves the adapter's current lists unchanged.
                            if (page > 1) {
                                for (StatementGroup shown : AccountStatementFragment.this.statementGroups) {
                                    StatementGroup group = new StatementGroup();
                                    group.setYear(shown.getYear());
                                    group.setStatementArrayList(new ArrayList<>(shown.getStatementArrayList()));
                                    statementGroups.add(group);
                                }
                            }
                        }
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {

                                // Page 1 starts empty; later pages start from the copies made
                                // above.
                                if(page==1){statementGroups = new ArrayList<>();}
                                ArrayList<String> allYears = new ArrayList<>();
                                // Years come from all accumulated entries, taken from each entry's
                                // first payment time. An entry whose payment or date cannot be
                                // read is logged and adds no year.
                                for(Statement.StatementResultBean aResult : statement.getResult()){
                                    try{
                                        String created_at = aResult.getPayment().get(0).getCreated_at();
                                        org.joda.time.DateTime paid_at_date =
                                                CommonHelper.parseDateTime(
                                                        created_at, "yyyy-MM-dd HH:mm:ss");
                                        // For "2021-03-15 08:30:00" this yields "2021".
                                        String year_date =
                                                CommonHelper.formatDateTime(paid_at_date,"yyyy");

                                        allYears.add(year_date);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // The HashSet drops duplicate years, but its order is arbitrary,
                                // so the sorts below set the order.
                                Set<String> uniqueYears = new HashSet<>(allYears);
                                ArrayList<String> years = new ArrayList<>(uniqueYears);

                                Collections.sort(years, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy");
                                        try{
                                            return format.parse(o1).compareTo(format.parse(o2));
                                        }
                                        catch (Exception e)
                                        {
                                            return o1.compareTo(o2);
                                        }
                                    }
                                });
                                // This second sort replaces the order from the first: reversed
                                // natural string order, so ["2019","2021","2020"] becomes
                                // ["2021","2020","2019"]. For four-digit years, string order and
                                // numeric order agree.
                                Collections.sort(years, Collections.reverseOrder());

                                for(String year: years){
                                    int index=0;
                                    boolean isGroupExist=false;
                                    //check if group exist
                                    if(statementGroups.size()>0){
                                        // Years are matched ignoring case, and index keeps the
                                        // first matching group.
                                        for(int i=0; i<statementGroups.size(); i++){
                                            StatementGroup group = statementGroups.get(i);
                                            int compare = group.getYear().compareToIgnoreCase(year);
                                            if (compare==0){
                                                isGroupExist=true;
                                                index=i;
                                                break;
                                            }
                                        }
                                    }

                                    // A year with no group gets a new one, added at the end of the
                                    // list below. On later pages, a year first seen there
                                    // therefore follows all existing groups.
                                    if(!isGroupExist){
                                        currentGroup = new StatementGroup();
                                        currentGroup.setYear(year);
                                    }
                                    ArrayList<Statement.StatementResultBean> yearStatements = new ArrayList<>();
                                    // Only the latest page's entries are collected: all entries on
                                    // page 1, and just the new ones on later pages, so earlier
                                    // entries are not added to their groups twice. A date that
                                    // fails here is not caught per entry: it leaves the outer try,
                                    // grouping stops, and onPostExecute shows the groups built so
                                    // far.
                                    for(Statement.StatementResultBean aResult : lastStatement.getResult()){
                                        String created_at = aResult.getPayment().get(0).getCreated_at();

                                        org.joda.time.DateTime paid_at_date =
                                                CommonHelper.parseDateTime(
                                                        created_at, "yyyy-MM-dd HH:mm:ss");
                                        String year_date =
                                                CommonHelper.formatDateTime(paid_at_date,"yyyy");
                                        int compareYear = year_date.compareToIgnoreCase(year);

                                        if(compareYear == 0){
                                            yearStatements.add(aResult);
                                        }
                                    }

                                    try{
                                        // An existing group gets this page's entries appended; a
                                        // year with no entries on this page adds nothing.
                                        if(isGroupExist){
                                            statementGroups.get(index).getStatementArrayList().addAll(yearStatements);
                                        }
                                        else {
                                            currentGroup.setStatementArrayList(yearStatements);
                                            statementGroups.add(currentGroup);
                                        }

                                        // Every group is re-sorted on each year pass so that each
                                        // ends newest first: ascending by parsed payment time,
                                        // then reversed. Entries dated 2021-03-01 and 2021-05-02
                                        // end with the May entry first. Times that cannot be
                                        // parsed fall back to comparing the raw strings.
                                        for(int j=0; j<statementGroups.size(); j++){
                                            try{
                                                Collections.sort(
                                                        statementGroups.get(j).getStatementArrayList(),
                                                        new Comparator<Statement.StatementResultBean>() {
                                                            @Override
                                                            public int compare(
                                                                    Statement.StatementResultBean o1,
                                                                    Statement.StatementResultBean o2) {
                                                                SimpleDateFormat format =
                                                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                try{
                                                                    return format.parse(
                                                                            o1.getPayment().get(0).getCreated_at()).
                                                                            compareTo(
                                                                                    format.parse(
                                                                                            o2.getPayment().get(0).getCreated_at()));
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    return o1.getPayment().get(0).getCreated_at().
                                                                            compareTo(
                                                                                    o2.getPayment().get(0).getCreated_at());
                                                                }
                                                            }
                                                        });
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                                // an unsorted group is left in its order
                                                continue;
                                            }
                                            // Reversal runs only for a group whose sort succeeded.
                                            try{
                                                Collections.reverse(
                                                        statementGroups.get(j).getStatementArrayList());
                                            }
                                            catch (Exception e){}
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }catch (Exception e){done = true;}
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Runs on the UI thread after grouping, even when grouping stopped
                            // early. Hiding the progress bar here lets onClear request the next
                            // page again.
                            progressBar.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            // Publishing the groups lets the next page copy them and lets the
                            // catch block check whether anything is shown.
                            AccountStatementFragment.this.statementGroups = statementGroups;
                            // A new adapter is built over the full group list for every completed
                            // page.
                            adapter = new LoanStatementAdapter<>(
                                    AccountStatementFragment.this.o(),
                                    statementGroups,
                                    new ViewEventCallback() {
                                        // position selects the group and extra selects the entry
                                        // within it, as the lookups below use them.
                                        @Override
                                        public void onItemSelected(
                                                AdapterView<?> viewParent,
                                                View view,
                                                int position,
                                                int extra, long id) {
                                            try {

                                                scrollPosition =
                                                        listView.getListView().getFirstVisiblePosition();
                                                View v = listView.getListView().getChildAt(0);
                                                scrollOffset =
                                                        (v == null) ? 0 : (v.getTop() -
                                                                listView.getListView().getPaddingTop());
                                                LoanReceiptFragment mLoanReceiptFragment =
                                                        new LoanReceiptFragment();
                                                // The investor flag is true only when the entry's
                                                // transaction type code equals "withdrawal",
                                                // ignoring case.
                                                mLoanReceiptFragment.setInvestor(
                                                        statementGroups.get(position).
                                                                getStatementArrayList().get(extra).getTransaction().getTransactionTypeCode().
                                                                equalsIgnoreCase("withdrawal"));
                                                mLoanReceiptFragment.setHomeListener(homeFragment);
                                                mLoanReceiptFragment.setTransactionId(
                                                        statementGroups.get(position).
                                                                getStatementArrayList().get(extra).getTransaction().getTransactionID());

                                                // Any failure, such as an index out of range or a
                                                // missing transaction, is logged and no receipt is
                                                // opened.
                                                homeFragment.pushChildFragment(mLoanReceiptFragment);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onCheckChanged(
                                                CompoundButton buttonView,
                                                int position, int extra,
                                                boolean isChecked) {
                                        }

                                        @Override
                                        public void onClear() {
                                            try{
                                                if(progressBar.getVisibility() == View.GONE){
                                                    if(lastStatement.getResult().size()>=10){
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        page++;
                                                        requestStatementPage();
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {

                                            }
                                        }
                                    }
                            );

                            listView.setAdapter(
                                    adapter);
                        }
                    };
                    AppUtils.executeTask(task);
                }

                // Hidden as soon as the response is handled, while grouping for 15034 may still be
                // running.
                loading.hideLoading();
                loading.hide();

            } catch (Exception e) {
                // Any failure in parsing or in the status check hides both indicators. The no-data
                // layout appears only when no groups are shown yet, so a failed later page keeps
                // the existing list.
                loading.hideLoading();
                loading.hide();
                progressBar.setVisibility(View.GONE);
                if(statementGroups == null || statementGroups.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Looks views up in rootView, so onCreateView must have run first. The list, loading view,
     * progress bar, no-data layout and coordinator must all be bound before StatementTask's
     * callbacks use them.
     */
    private void bindViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(
                AppResources.Id.toolbar);
        // The toolbar is wired with the inherited backClickListener and this fragment.
        AppUtils.setupToolbar(
                o(), toolbar,
                backClickListener,this,false);

        listView = (HeaderListView) rootView.findViewById(
                AppResources.Id.headerListView);
        EditText edtAccount = (EditText) rootView.findViewById(
                AppResources.Id.edtAccount);
        loading = (LoadingCompound) rootView.findViewById(
                AppResources.Id.ld);
        noDataLayout = (LinearLayout) rootView.findViewById(
                AppResources.Id.LLNoData);
        progressBar = (SmoothProgressBar) rootView.findViewById(
                AppResources.Id.spb);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(
                AppResources.Id.coordinatorLayout);
    }
}
