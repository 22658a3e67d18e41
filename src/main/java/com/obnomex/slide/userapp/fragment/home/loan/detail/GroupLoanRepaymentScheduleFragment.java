/*
 * Shows the repayment schedule of a group loan, either for the whole group or for one chosen
 * borrower. After the view is built, a borrowers request runs first. On success it fills a
 * dropdown menu and chains the group overview request; picking a menu entry later runs either the
 * overview request or a single borrower's repayment request. Each loader parses its response with
 * Gson into a shared field, fills the header texts, progress bar and avatars, then rebuilds the
 * expandable statement list through showGroupOverview or showBorrowerStatements. The fields
 * loanStatusCode and outstandingAmount carry state between these passes, and the loan detail,
 * currency, due date and due time must be set before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanStatementAdapter2;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.MenuDropdownAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.RepayOverviewAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GroupCircleImageView;
import com.obnomex.slide.userapp.helper.ListViewParentScrollview;
import com.obnomex.slide.userapp.helper.MyExpandableListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.LoanBorrower;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.GroupLoanRepayDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.GroupLoanRepayOverview;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.Statement;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The three loaders are inner classes, so their callbacks write straight into this fragment's
 * fields and views. They can only run after bindViews has assigned those views, because their
 * onStart and onResponse use loadingView and the texts without null checks.
 */
public class GroupLoanRepaymentScheduleFragment extends AuthFragment {

    private static final int layoutId = AppResources.Layout.group_loan_repayment_schedule_layout;

    private View rootView;
    private ImageView loanImage;
    private SeekBar progressBar;
    private AppCompatButton payButton;
    private RepayOverviewAdapter overviewAdapter;
    private LoanStatementAdapter2 borrowerAdapter;
    private LoadingCompound loadingView;
    /**
     * headerNameText and currentBorrowerText are found in the dropdown header view, not in
     * rootView. headerNameText and nameText use the same id, tvName, but each is looked up in a
     * different view, so they are distinct TextViews.
     */
    private TextView headerNameText, dueByText, nameText, outstandingAmountText, memberCountText, repaidText, outstandingText, groupOutstandingLabel, noDataText, currentBorrowerText;
    private GroupCircleImageView borrowersImage;
    private ListViewParentScrollview scrollView;
    private ImageView headerArrow;
    private DropDownView borrowersDropDown, dummyDropDown;
    /**
     * Each loader is kept in a field so that requestData and B can call cancel(true) on the one
     * created last.
     */
    private OverviewLoader overviewLoader;
    private BorrowersLoader borrowersLoader;
    private BorrowerRepayLoader borrowerRepayLoader;
    private MyExpandableListView expandableList;
    /**
     * These hold the latest parsed responses. borrowersDetail is read by OverviewLoader (avatars
     * and member count), by showBorrowerStatements (borrower match) and by the menu click handler,
     * so the borrowers request has to succeed before those run.
     */
    private GroupLoanRepayOverview overview;
    private GroupLoanRepayDetail repayDetail;
    private GroupLoanBorrowerDetail borrowersDetail;
    private LoanDetail loanDetail;
    private HomeTabFragment parentFragment;
    /**
     * These are distinct values that only select a branch in requestData. The retry listeners pass
     * them back to requestData so the failed request runs again.
     */
    private final int overviewRequestCode=101, repayRequestCode=103, borrowersRequestCode=105;
    /**
     * Passed unchanged to every AppUtils amount formatter and to both statement adapters. It must
     * be set before any response arrives.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private ListView borrowersListView;
    /**
     * selectedBorrowerId is null while the group overview is shown and holds a borrower id once a
     * menu entry other than the first is picked. loanStatusCode starts as "", so every contains
     * check on it is false until OverviewLoader assigns it.
     */
    private String dueDate=null, dueTime=null, selectedBorrowerId = null, loanStatusCode = "";
    private boolean atRisk = false;
    /**
     * Written by showGroupOverview from the current group statement, then read by the at-risk
     * checks in both OverviewLoader and BorrowerRepayLoader. showBorrowerStatements declares a
     * local variable of the same name and leaves this field unchanged.
     */
    private double outstandingAmount=0;

    public GroupLoanRepaymentScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before the view is created. setupListeners reads the first loan_status entry
     * and requestData reads the loan id during onViewCreated.
     */
    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * Concatenated with dueTime into the "Due On" text exactly as stored, so both should be set
     * before a loader fills that text.
     */
    public void setDueDate(String dueDate)
    {
        this.dueDate=dueDate;
    }
    public void setDueTime(String dueTime)
    {
        this.dueTime=dueTime;
    }
    public void setCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result currency)
    {
        this.currency=currency;
    }
    public void setParentFragment(HomeTabFragment parent)
    {
        this.parentFragment=parent;
    }

    /**
     * Looks up every view the loaders and listeners use. It must run before setupListeners and any
     * request, since those dereference these fields directly.
     */
    private void bindViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // backClickListener is not declared in this class, so it comes from the superclass.
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        memberCountText = (TextView) rootView.findViewById(AppResources.Id.tvMember);
        groupOutstandingLabel = (TextView) rootView.findViewById(AppResources.Id.tvGroupOutStandingPaymentTxt);
        nameText = (TextView) rootView.findViewById(AppResources.Id.tvName);
        repaidText = (TextView) rootView.findViewById(AppResources.Id.tv_repaid);
        outstandingText = (TextView) rootView.findViewById(AppResources.Id.tv_outstanding);
        expandableList = (MyExpandableListView) rootView.findViewById(AppResources.Id.expendlv);
        borrowersImage = (GroupCircleImageView) rootView.findViewById(AppResources.Id.gciBorrowers);
        loanImage = (ImageView) rootView.findViewById(AppResources.Id.ivloanImg);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        progressBar = (SeekBar) rootView.findViewById(AppResources.Id.seekbar);
        payButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnPay);

        // The pay button starts hidden. setupListeners hides it again for defaulted or completed
        // loans, and nothing else here makes it visible.
        payButton.setVisibility(View.GONE);
        noDataText = (TextView) rootView.findViewById(AppResources.Id.tvNoData);
        scrollView = (ListViewParentScrollview) rootView.findViewById(AppResources.Id.scrollview);
        outstandingAmountText = (TextView) rootView.findViewById(AppResources.Id.tvGroupOutStandingPayment);
        dueByText = (TextView) rootView.findViewById(AppResources.Id.tvDueBy);
        expandableList.setDividerHeight(0);

        borrowersDropDown = (DropDownView) rootView.findViewById(AppResources.Id.ddvBorrowers);
        dummyDropDown = (DropDownView) rootView.findViewById(AppResources.Id.ddvBorrowersDummy);

        // Both views are inflated with no parent and stay detached until they are handed to the
        // DropDownView. Ids looked up in them resolve only inside these views.
        View header = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_header_glrs, null, false);
        View content = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_content_glrs, null, false);
        borrowersListView = (ListView) content.findViewById(AppResources.Id.lv);
        headerArrow = (ImageView) header.findViewById(AppResources.Id.ivArrow);
        headerNameText = (TextView) header.findViewById(AppResources.Id.tvName);
        currentBorrowerText = (TextView) header.findViewById(AppResources.Id.tvCurrentBorrower);

        borrowersDropDown.setHeaderView(header);
        borrowersDropDown.setExpandedView(content);

        // The dummy dropdown gets its own freshly inflated header and content, because an Android
        // view can only have one parent. It receives no adapter or listener here.
        View dummyHeader = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_header_glrs, null, false);
        View dummyContent = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_content_glrs, null, false);

        dummyDropDown.setHeaderView(dummyHeader);
        dummyDropDown.setExpandedView(dummyContent);
        // Rotate the header arrow when the borrower list opens and closes
        borrowersDropDown.setDropDownListener(new DropDownView.DropDownListener() {
            @Override
            public void onExpandDropDown() {
                // With one value, the animator runs from the current rotation to 180. On collapse
                // it runs from -180 to 0, which is visually the same start angle, so the arrow
                // turns back to rest at 0.
                ObjectAnimator.ofFloat(headerArrow, View.ROTATION.getName(), new float[]{180}).start();
            }

            @Override
            public void onCollapseDropDown() {
                ObjectAnimator.ofFloat(headerArrow, View.ROTATION.getName(), new float[]{-180, 0}).start();

            }
        });

    }

    @Override
    public void B() {
        super.B();

        if (overviewLoader != null) {

            overviewLoader.cancel(true);
        }
        if (borrowersLoader != null) {

            borrowersLoader.cancel(true);
        }
        if (borrowerRepayLoader != null) {

            borrowerRepayLoader.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: views must exist before listeners are attached, and both must exist
        // before a loader's onStart touches loadingView.
        bindViews();
        setupListeners();
        // 105 is borrowersRequestCode, so the borrowers list loads first. Its success handler then
        // requests the overview, which guarantees borrowersDetail is filled before OverviewLoader
        // reads it.
        requestData(105);
    }

    /**
     * Rebuilds the expandable list from overview's statements. It marks each statement relative to
     * the current one, stores the current statement's outstanding amount in the shared field, and
     * installs a fresh RepayOverviewAdapter. Any exception outside the inner try, such as a null
     * result or statement list, hides the list and shows the no-data text.
     */
    private void showGroupOverview() {

        try {

            noDataText.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            Statement currentStatement = null;
            boolean isNext = false;
            // Marks each statement after the first current one as way past current. For isCurrent
            // values "0","1","0","0" the flags become false,false,true,true: the current statement
            // itself stays false because isNext is raised only after its flag is written. If
            // several statements are current, currentStatement ends up as the last of them.
            for(int i = 0;i<overview.getResult().getStatements().size();i++){

                if (isNext){

                    overview.getResult().getStatements().get(i).setWayPastCurrent(true);
                }else{

                    overview.getResult().getStatements().get(i).setWayPastCurrent(false);
                }

                // A statement whose isCurrent is null throws here, and the outer catch switches to
                // the no-data view.
                if (overview.getResult().getStatements().get(i).getIsCurrent().equalsIgnoreCase("1")){

                    currentStatement = overview.getResult().getStatements().get(i);
                    isNext = true;
                }
            }


            try{

                // Outstanding for the current statement is its total minus its paid amount, e.g.
                // 500 - 200 = 300. If no statement is current, currentStatement is null, the error is
                // only logged, and the amount text is left as it was.
                outstandingAmount = currentStatement.getTotalAmount()-currentStatement.getTotalPaid();
                outstandingAmountText.setText(AppUtils.formatAmount(currency,outstandingAmount));
            }catch (Exception e){
                AppUtils.logException(getActivity(), e);
            }

            // The adapter receives the loan's overall paid amount as a string, alongside the
            // statement list that now carries the way-past-current flags.
            overviewAdapter = new RepayOverviewAdapter(getActivity(), overview.getResult().getStatements(), String.valueOf(overview.getResult().getLoan().getPaidAmount()));

            // loanStatusCode is whatever OverviewLoader assigned before calling this method; it is
            // "" if that assignment was skipped.
            overviewAdapter.setStatus(loanStatusCode);
            overviewAdapter.setCurrency(currency);
            expandableList.setAdapter(overviewAdapter);

            // The listeners are registered again here because showBorrowerStatements replaces them
            // with ones bound to borrowerAdapter. Switching back to the overview needs them
            // pointing at overviewAdapter.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {


                    loadingView.refresh();

                    // groupPosition indexes the adapter's repayment list directly. The choose flag
                    // and arrow drawable are stored on the item, and notifyDataSetChanged makes
                    // the adapter redraw them.
                    overviewAdapter.getListRepayments().get(groupPosition).setChoose(true);
                    overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.arrowup);
                    overviewAdapter.notifyDataSetChanged();
                    loadingView.hideLoading();


                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {


                    loadingView.refresh();

                    overviewAdapter.getListRepayments().get(groupPosition).setChoose(false);
                    overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.slide_dropdown_arrow);
                    overviewAdapter.notifyDataSetChanged();
                    loadingView.hideLoading();
                }
            });

        } catch (Exception e) {

            // Any failure above leaves the list hidden and the no-data text visible until the next
            // successful rebuild.
            noDataText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the single-borrower view from repayDetail. It flags statements the same way as
     * showGroupOverview, shows the current statement's outstanding amount, then installs a
     * LoanStatementAdapter2 for the borrower whose id matches selectedBorrowerId. Both repayDetail
     * and borrowersDetail must already be loaded.
     */
    private void showBorrowerStatements() {

        try {

            noDataText.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            boolean isNext = false;
            for (int i = 0; i < repayDetail.getResult().getLoanStatements().size(); i++) {

                if (isNext) {

                    repayDetail.getResult().getLoanStatements().get(i).setWayPastCurrent(true);
                } else {

                    repayDetail.getResult().getLoanStatements().get(i).setWayPastCurrent(false);
                }

                if (repayDetail.getResult().getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {

                    try {

                        // Both amounts arrive as strings and are parsed here. For example "400"
                        // and "150" show 250. This local Double shadows the field, so the at-risk
                        // checks keep the value from the last group overview. A parse failure is
                        // only logged and keeps the amount BorrowerRepayLoader wrote just before.
                        Double outstandingAmount = Double.parseDouble(repayDetail.getResult().getLoanStatements().get(i).getTotalAmount()) - Double.parseDouble(repayDetail.getResult().getLoanStatements().get(i).getTotalPaid());
                        outstandingAmountText.setText(AppUtils.formatAmount(currency, outstandingAmount));

                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    isNext = true;
                }
            }
            // The matched borrower's paid total comes from borrowersDetail, not from repayDetail.
            // If no id matches, the list keeps its previous adapter.
            for (LoanBorrower borrower : borrowersDetail.getResult().getLoanBorrowers()) {

                // selectedBorrowerId must be non-null here. A null value throws, and the outer
                // catch shows the no-data text.
                if (selectedBorrowerId.equalsIgnoreCase(borrower.getId())) {

                    borrowerAdapter = new LoanStatementAdapter2(getActivity(), repayDetail.getResult().getLoanStatements(), String.valueOf(borrower.getTotalPaid()));

                    // The fragment itself is passed as the adapter's callback.
                    borrowerAdapter.setCallback(GroupLoanRepaymentScheduleFragment.this);
                    borrowerAdapter.setCurrency(currency);
                    borrowerAdapter.setStatus(loanStatusCode);
                    borrowerAdapter.setHideStatus(atRisk);

                    expandableList.setAdapter(borrowerAdapter);
                    break;
                }
            }


            // These replace the listeners bound to overviewAdapter, so expanding a row now updates
            // borrowerAdapter. Each body is wrapped in try so that a missing adapter or index only
            // gets logged.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    try {
                        loadingView.refresh();

                        borrowerAdapter.getListRepayments().get(groupPosition).setChoose(true);
                        borrowerAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.arrowup);
                        borrowerAdapter.notifyDataSetChanged();
                        loadingView.hideLoading();

                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {


                    try {
                        loadingView.refresh();

                        borrowerAdapter.getListRepayments().get(groupPosition).setChoose(false);
                        borrowerAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.slide_dropdown_arrow);
                        borrowerAdapter.notifyDataSetChanged();
                        loadingView.hideLoading();

                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                }
            });


        } catch (Exception e) {

            noDataText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the listeners the first overview pass relies on and applies the pay button rule. It
     * reads loanDetail's first loan_status entry without a guard, so that list must not be empty.
     */
    private void setupListeners() {


        // The seek bar only displays repayment progress, so swallow all touches
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot drag the bar. Only
                // setProgress in the loaders moves it.
                return true;
            }
        });

        // These first listeners point at overviewAdapter, which stays null until showGroupOverview
        // runs. The list has no adapter, and so no rows to expand, before that.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {


                loadingView.refresh();

                overviewAdapter.getListRepayments().get(groupPosition).setChoose(true);
                overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.arrowup);
                overviewAdapter.notifyDataSetChanged();
                loadingView.hideLoading();


            }
        });


        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {


                loadingView.refresh();

                overviewAdapter.getListRepayments().get(groupPosition).setChoose(false);
                overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.slide_dropdown_arrow);
                overviewAdapter.notifyDataSetChanged();
                loadingView.hideLoading();
            }
        });

        // "defaulted" must match the whole code, ignoring case. "complete" is a case-sensitive
        // substring, so it also matches "completed".
        if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().equalsIgnoreCase("defaulted") || (loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("complete"))) {
            payButton.setVisibility(View.GONE);
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Starts one of the three requests, chosen by requestCode. Any other value does nothing. The
     * overview and single-borrower branches cancel both of those two loaders first, so at most one
     * of them is in flight and a late response cannot overwrite the newer view.
     */
    public void requestData(int requestCode) {

        if (requestCode == overviewRequestCode) {

            if (borrowerRepayLoader != null) {
                borrowerRepayLoader.cancel(true);
            }
            if (overviewLoader != null) {
                overviewLoader.cancel(true);
            }
            overviewLoader = new OverviewLoader();
            overviewLoader.setContext(getActivity());
            overviewLoader.setUrl(getApiManager().getGroupRepayOverviewUrl(), getBaseActivity());
            overviewLoader.setMethod("get");
            // The access token is read fresh from the session on each request and turned into
            // headers by AppUtils.
            String token = SessionHelper.getInstance(getActivity()).getAccessToken();
            overviewLoader.setHeaders(AppUtils.getHeaders((Context) getActivity(), token));
            // The overview and borrowers requests are keyed by loan id, and the single-borrower
            // request by the selected loan borrower id.
            overviewLoader.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            overviewLoader.start();

        } else if (requestCode == borrowersRequestCode) {

            // Unlike the other two branches, this one replaces the field without cancelling an
            // earlier borrowers loader.
            borrowersLoader = new BorrowersLoader();
            borrowersLoader.setContext(getActivity());
            borrowersLoader.setUrl(getApiManager().getGroupBorrowersUrl(), getBaseActivity());
            borrowersLoader.setMethod("get");

            String token = SessionHelper.getInstance(getActivity()).getAccessToken();


            borrowersLoader.setHeaders(AppUtils.getHeaders((Context) getActivity(), token));
            borrowersLoader.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            borrowersLoader.start();

        } else if (requestCode == repayRequestCode) {

            if (overviewLoader != null) {
                overviewLoader.cancel(true);
            }
            if (borrowerRepayLoader != null) {
                borrowerRepayLoader.cancel(true);
            }
            borrowerRepayLoader = new BorrowerRepayLoader();
            borrowerRepayLoader.setContext(getActivity());
            borrowerRepayLoader.setUrl(getApiManager().getBorrowerRepayDetailUrl(), getBaseActivity());
            borrowerRepayLoader.setMethod("get");
            String token = SessionHelper.getInstance(getActivity()).getAccessToken();
            borrowerRepayLoader.setHeaders(AppUtils.getHeaders((Context) getActivity(), token));
            // selectedBorrowerId must be assigned before this call. The menu click handler sets it
            // just before requesting this branch.
            borrowerRepayLoader.addParam("loan_borrower_id", selectedBorrowerId);
            borrowerRepayLoader.start();
        }

    }

    /**
     * Loads the group's borrowers, builds the dropdown menu from them, and on success chains the
     * overview request. On failure it offers a retry of this same request.
     */
    private class BorrowersLoader extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String msg = "";
            try {

                // The error message is computed before the null check, so a null response throws
                // with that message and the catch can offer a retry.
                msg = AppUtils.getErrorMessage(getActivity(), response);

                if (response == null) {

                    throw new Exception(msg);
                }

                // If the response is not valid, nothing else in this method runs and no error is
                // shown here.
                if (AppUtils.isResponseValid(response, getActivity(), GroupLoanRepaymentScheduleFragment.this)) {

                    Gson gson = new GsonBuilder().create();
                    borrowersDetail = gson.fromJson(response.body, GroupLoanBorrowerDetail.class);

                    // Only this status code counts as success. Any other code throws with msg and
                    // ends up in the catch.
                    if (borrowersDetail.getStatusCode() == 16664) {


                        ArrayList<String> menuItems = new ArrayList<String>();

                        // Index 0 of the menu is always the group overview, so borrower i from the
                        // list sits at menu position i + 1.
                        menuItems.add("Group Overview");

                        for (LoanBorrower borrower : borrowersDetail.getResult().getLoanBorrowers()) {



                            // Each borrower adds exactly one entry: the full name, else the name,
                            // else "-". A null at any link throws and falls through to the next
                            // option. This one-entry-per-borrower rule keeps the position - 1
                            // mapping in the click handler correct.
                            String guarantorName="";
                            try{
                                guarantorName=borrower.getBorrower().getUser().getFullName().toString();
                                menuItems.add(guarantorName);
                            }
                            catch (Exception e)
                            {
                                try{
                                    guarantorName=borrower.getBorrower().getUser().getName().toString();
                                    menuItems.add(guarantorName);
                                }
                                catch (Exception ee)
                                {
                                    menuItems.add("-");
                                }
                            }
                        }

                        final MenuDropdownAdapter menuAdapter = new MenuDropdownAdapter(getActivity(), menuItems);
                        borrowersListView.setAdapter(menuAdapter);
                        borrowersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                try{

                                    borrowersDropDown.collapseDropDown();
                                    // The header text shows the picked entry before the request
                                    // starts, so it changes even if that request later fails.
                                    currentBorrowerText.setText(menuAdapter.getItemAt(position));

                                    // First entry is the group overview, the rest map to borrowers
                                    if(position==0)
                                    {
                                        selectedBorrowerId=null;
                                        requestData(overviewRequestCode);
                                    }
                                    else
                                    {
                                        // Menu position 2, for example, maps to borrower index 1.
                                        // The id is stored before requestData because the repay
                                        // loader reads it as its parameter.
                                        selectedBorrowerId = borrowersDetail.getResult().getLoanBorrowers().get(position-1).getId();
                                        requestData(repayRequestCode);
                                    }


                                }
                                catch (Exception e)
                                {
                                    AppUtils.logException(getActivity(),e);
                                }

                            }
                        });
                        // The header starts on the group overview entry. Loading is hidden before
                        // the overview request starts, and that loader's onStart shows it again.
                        currentBorrowerText.setText("Group Overview");
                        loadingView.hideLoading();
                        requestData(overviewRequestCode);
                    }
                    else {

                        throw new Exception(msg);
                    }

                }
            } catch (Exception e) {


                // getActivity is null once the fragment has detached, and then the error is
                // dropped silently. Otherwise the message is shown and the loading view is reset.
                if (getActivity()!=null) {

                    AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));

                    if (loadingView!=null) {

                        loadingView.reset();
                        loadingView.refresh();
                        loadingView.hideLoading();
                        loadingView.refresh();
                        // A retry is offered only when msg is not empty. Pressing it reruns the
                        // borrowers request, which rebuilds the menu and chains the overview
                        // again.
                        if (!AppUtils.isEmpty(msg)) {

                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    requestData(borrowersRequestCode);
                                }
                            });

                            loadingView.showError("",msg);
                        }
                    }

                }

            }


        }
    }

    /**
     * Loads the group's repayment overview and fills the group header: alias, member avatars,
     * progress, repaid and outstanding texts, due text and the at-risk styling. It then rebuilds
     * the list through showGroupOverview.
     */
    private class OverviewLoader extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {


            // Loading is hidden at once. The success path hides it again after the delayed scroll.
            loadingView.hideLoading();

            String msg = "";
            try {

                if (AppUtils.isResponseValid(response, getActivity(), GroupLoanRepaymentScheduleFragment.this)) {

                    // msg is assigned only after the validity check, so an exception thrown before
                    // this line leaves it empty and the catch offers no retry.
                    msg = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    overview = gson.fromJson(response.body, GroupLoanRepayOverview.class);

                    if (overview.getStatusCode() == 16163) {

                        // A null loan result takes the else branch, which fills every header text
                        // with "-" placeholders.
                        if (loanDetail.getResult() != null) {


                            outstandingAmountText.setText(AppUtils.formatAmount(currency, outstandingAmount));

                            // On the first overview load, loanStatusCode is still "" and
                            // outstandingAmount is still 0 at this point. loanStatusCode is set
                            // further down in this pass and outstandingAmount in
                            // showGroupOverview, and the at-risk block below rewrites this text
                            // anyway.
                            if (loanStatusCode.contains("late")||(loanStatusCode.contains("default")&&(outstandingAmount>=0))) {
                                dueByText.setText("Your loan is at risk of defaulting");

                            } else {

                                dueByText.setText(Html.fromHtml(String.format("Due On %s", dueDate+" ("+dueTime+")")));


                            }
                            try {
                                // Each URL stays null if no borrower has that position, and null
                                // is then passed on to the avatar view.
                                String leaderImageUrl = null;
                                String assistantImageUrl = null;
                                String treasurerImageUrl = null;

                                // Each pass stops at the first borrower whose position matches. A
                                // borrower whose image chain throws is only logged, and the search
                                // goes on with the next one.
                                for (LoanBorrower borrower : borrowersDetail.getResult().getLoanBorrowers()) {

                                    try {

                                        if (AppUtils.getBorrowerPosition(borrower) == 0) {
                                            leaderImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }

                                }

                                for (LoanBorrower borrower : borrowersDetail.getResult().getLoanBorrowers()) {

                                    try {

                                        if (AppUtils.getBorrowerPosition(borrower) == 1) {
                                            assistantImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                }


                                for (LoanBorrower borrower : borrowersDetail.getResult().getLoanBorrowers()) {

                                    try {

                                        if (AppUtils.getBorrowerPosition(borrower) == 2) {
                                            treasurerImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                }

                                memberCountText.setText(String.valueOf(borrowersDetail.getResult().getLoanBorrowers().size()) + " members");
                                // The member count picks the layout: 1 shows the leader centred, 2
                                // the assistant left and leader centred, 3 or more all three, and
                                // 0 the placeholder icon.
                                if (borrowersDetail.getResult().getLoanBorrowers().size() == 1) {

                                    borrowersImage.setCenterUrl(getActivity(), leaderImageUrl);

                                } else if (borrowersDetail.getResult().getLoanBorrowers().size() == 2) {

                                    borrowersImage.setLeftAndCenterUrls(getActivity(), assistantImageUrl, leaderImageUrl);

                                } else if (borrowersDetail.getResult().getLoanBorrowers().size() >= 3) {

                                    borrowersImage.setImageUrls(getActivity(), assistantImageUrl, treasurerImageUrl, leaderImageUrl);

                                } else {

                                    borrowersImage.setCenterResId(getActivity(), AppResources.DrawableRes.slide_icn_user_placeholder);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }

                            if (!CommonHelper.isNullOrBlank(loanDetail.getResult().getLoan().getLoan_alias())) {
                                headerNameText.setText(loanDetail.getResult().getLoan().getLoan_alias());
                            } else {
                                headerNameText.setText("-");
                            }

                            // The group view hides nameText; only the failure branches write "-"
                            // into it.
                            nameText.setVisibility(View.GONE);

                            // repaymentAmount is the repayment amount, paidAmount is the amount paid and remainingAmount is what
                            // remains. For example, 1000 and 250 give remainingAmount = 750 and progress 25. A
                            // value that fails to parse throws into the outer catch. If repaymentAmount is 0, paidAmount
                            // / repaymentAmount is NaN or Infinity, and intValue gives 0 or Integer.MAX_VALUE.
                            Double repaymentAmount = Double.parseDouble(loanDetail.getResult().getLoan().getRepayment_amount());
                            Double paidAmount = Double.parseDouble(loanDetail.getResult().getLoan().getPaid_amount());

                            Double remainingAmount = repaymentAmount - paidAmount;

                            Double percent = paidAmount / repaymentAmount;
                            percent = percent * 100;


                            // Both the progress and the texts below use loanDetail's loan totals,
                            // not the overview response.
                            progressBar.setProgress(percent.intValue());

                            repaidText.setText(AppUtils.formatCurrency(currency, String.valueOf(paidAmount)) + "\n" + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.repaid));
                            String loanStat = "";
                            try {

                                // loanStatusCode is updated only when the loan status is non-null
                                // and the formatting above it succeeds. An empty status name makes
                                // substring throw, which skips the assignment and keeps the
                                // previous code.
                                if (loanDetail.getResult().getLoan().getStatus() != null) {
                                    loanStat = loanDetail.getResult().getLoan_status().get(0).getStatus_name();

                                    if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().equalsIgnoreCase("defaulted")) {

                                        loanStat = loanDetail.getResult().getLoan_status().get(0).getStatus_code();
                                    }
                                    loanStat = loanStat.substring(0, 1).toUpperCase() + loanStat.substring(1);

                                    loanStat = loanStat.replaceAll("\\_", " ");

                                    loanStatusCode = loanDetail.getResult().getLoan_status().get(0).getStatus_code();
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }

                            // contains("default") also matches "defaulted", which changes the
                            // label under the remaining amount.
                            if (loanStatusCode.contains("default")) {
                                outstandingText.setText(AppUtils.formatCurrency(currency, String.valueOf(remainingAmount)) + "\n" + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.defaulted));

                            } else {
                                outstandingText.setText(AppUtils.formatCurrency(currency, String.valueOf(remainingAmount)) + "\n" + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.outstanding));

                            }


                            // The list is built here, before the at-risk checks, because this
                            // call also updates outstandingAmount.
                            showGroupOverview();

                            // At risk means a status code containing "late", or one containing
                            // "default" with outstandingAmount >= 0. outstandingAmount here is
                            // the value showGroupOverview has just computed.
                            if (loanStatusCode.contains("late")||(loanStatusCode.contains("default")&&(outstandingAmount>=0)))
                            {
                                groupOutstandingLabel.setTextColor(Color.parseColor("#D0021B"));
                                outstandingAmountText.setTextColor(Color.parseColor("#D0021B"));
                                dueByText.setTextColor(Color.parseColor("#E36776"));
                                dueByText.setText("Your loan is at risk of defaulting");

                                // If the current statement has nothing outstanding, the at-risk
                                // message stays but the label and amount go back to their normal
                                // colors.
                                if (outstandingAmount == 0)
                                {
                                    groupOutstandingLabel.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Gray));
                                    outstandingAmountText.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color));
                                }

                                // For defaulted loans the label reads "Defaulted", and the due
                                // text is made invisible while still taking up its space.
                                if(loanStatusCode.contains("default"))
                                {

                                    groupOutstandingLabel.setText("Defaulted");
                                    dueByText.setVisibility(View.INVISIBLE);
                                }


                            } else {

                                groupOutstandingLabel.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Gray));
                                outstandingAmountText.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color));
                                dueByText.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Gray));
                            }
                            // This runs after the at-risk block, so a completed loan hides the
                            // label, amount and due text whatever was set above.
                            if (loanStatusCode.contains("completed"))
                            {
                                groupOutstandingLabel.setVisibility(View.GONE);
                                outstandingAmountText.setVisibility(View.GONE);
                                dueByText.setVisibility(View.GONE);
                            }



                            // About 300 ms later the scroll view jumps to the top, and about 300
                            // ms after that loading is hidden. The null checks guard against views
                            // already released by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (scrollView != null) {
                                        scrollView.fullScroll(View.FOCUS_UP);
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingView != null) {
                                                loadingView.hideLoading();
                                            }
                                        }
                                    }, 300);
                                }
                            }, 300);


                        } else {


                            // Placeholder state used when the loan result is missing: dashes, zero
                            // progress, and the no-data text instead of the list.
                            headerNameText.setText("-");
                            nameText.setText("-");
                            String text = "- " + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.repaid);
                            repaidText.setText(text);
                            text = "- " + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.outstanding);
                            outstandingText.setText(text);
                            progressBar.setProgress(0);
                            noDataText.setVisibility(View.VISIBLE);
                            expandableList.setVisibility(View.GONE);
                        }
                    } else {

                        throw new Exception(msg);
                    }

                }
            } catch (Exception e) {

                // Same error handling as the borrowers loader, but the retry reruns the overview
                // request.
                if (getActivity()!=null) {

                    AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));

                    if (loadingView!=null) {

                        loadingView.reset();
                        loadingView.refresh();
                        loadingView.hideLoading();
                        loadingView.refresh();
                        if (!AppUtils.isEmpty(msg)) {

                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    requestData(overviewRequestCode);
                                }
                            });

                            loadingView.showError("",msg);
                        }
                    }

                }

            }
        }
    }

    /**
     * Loads one borrower's repayment detail and fills the header with that borrower's name, avatar
     * and own totals. It then rebuilds the list through showBorrowerStatements, using the borrower
     * picked in the dropdown.
     */
    private class BorrowerRepayLoader extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {


            loadingView.hideLoading();

            String msg = "";
            try {

                if (AppUtils.isResponseValid(response, getActivity(), GroupLoanRepaymentScheduleFragment.this)) {

                    msg = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    repayDetail = gson.fromJson(response.body, GroupLoanRepayDetail.class);

                    if (repayDetail.getStatusCode() == 16163) {


                        // Without a loan result the header gets the same placeholders as the
                        // overview's failure branch.
                        if (loanDetail.getResult() == null) {

                            headerNameText.setText("-");
                            nameText.setText("-");
                            String text = "- " + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.repaid);
                            repaidText.setText(text);
                            text = "- " + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.outstanding);
                            outstandingText.setText(text);
                            progressBar.setProgress(0);
                            noDataText.setVisibility(View.VISIBLE);
                            expandableList.setVisibility(View.GONE);
                        }
                        else {

                            try {
                                String url = null;

                                // setText runs before the null check, so a null full name briefly
                                // sets empty text, then throws and falls back to the name, and
                                // then to "-".
                                try {
                                    memberCountText.setText(repayDetail.getResult().getBorrower().getUser().getFull_name());
                                    if (repayDetail.getResult().getBorrower().getUser().getFull_name() == null) {
                                        throw new Exception("");
                                    }

                                } catch (Exception e) {
                                    try {
                                        memberCountText.setText(repayDetail.getResult().getBorrower().getUser().getName());
                                        if (repayDetail.getResult().getBorrower().getUser().getName() == null) {
                                            throw new Exception("");
                                        }

                                    } catch (Exception ee) {
                                        memberCountText.setText("-");
                                    }
                                }
                                // Any missing link in the image chain leaves url null, and the
                                // centre avatar is set with null.
                                try {
                                    url = repayDetail.getResult().getBorrower().getProfileImageUrl().getUrl().getO();
                                } catch (Exception e) {
                                    url = null;
                                }
                                borrowersImage.setCenterUrl(getActivity(), url);
                            } catch (Exception e) {
                                borrowersImage.setCenterResId(getActivity(), AppResources.DrawableRes.slide_icn_user_placeholder);
                            }

                            if (!CommonHelper.isNullOrBlank(loanDetail.getResult().getLoan().getLoan_alias())) {
                                headerNameText.setText(loanDetail.getResult().getLoan().getLoan_alias());
                            } else {
                                headerNameText.setText("-");
                            }

                            nameText.setVisibility(View.GONE);

                            // These are the borrower's own totals: 600 due and 150 paid give remainingAmount =
                            // 450 and progress 25.
                            Double repaymentAmount = Double.parseDouble(repayDetail.getResult().getTotalRepaymentAmount());
                            Double paidAmount = Double.parseDouble(repayDetail.getResult().getTotalPaid());

                            // For example, 600 due and 150 paid leave 450.
                            Double remainingAmount = repaymentAmount - paidAmount;

                            // This shows the borrower's total outstanding. showBorrowerStatements
                            // then replaces it with the current statement's outstanding when a
                            // current statement exists.
                            outstandingAmountText.setText(AppUtils.formatAmount(currency, remainingAmount.doubleValue()));

                            // This reads the field values: loanStatusCode from the last overview
                            // pass and outstandingAmount from the last group statement, not this
                            // borrower's amounts.
                            if (loanStatusCode.contains("late")||(loanStatusCode.contains("default")&&(outstandingAmount>=0))) {
                                dueByText.setText("Your loan is at risk of defaulting");
                            } else {
                                dueByText.setText(Html.fromHtml(String.format("Due On %s", dueDate+" ("+dueTime+")")));
                            }

                            // A zero total repayment gives NaN or Infinity here, as in the
                            // overview loader, and intValue turns those into 0 or
                            // Integer.MAX_VALUE.
                            Double percent = paidAmount / repaymentAmount;
                            percent = percent * 100;


                            progressBar.setProgress(percent.intValue());

                            repaidText.setText(AppUtils.formatCurrency(currency, String.valueOf(paidAmount)) + "\n" + (GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.repaid)));

                            // A local statusCode drives only the label under the remaining amount.
                            // Unlike OverviewLoader, this loader never updates the loanStatusCode
                            // field; a failure here just clears the local code.
                            String loanStat = "";
                            String statusCode = "";
                            try {

                                if (loanDetail.getResult().getLoan().getStatus() != null) {
                                    loanStat = loanDetail.getResult().getLoan_status().get(0).getStatus_name();

                                    if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().equalsIgnoreCase("defaulted")) {

                                        loanStat = loanDetail.getResult().getLoan_status().get(0).getStatus_code();
                                    }
                                    loanStat = loanStat.substring(0, 1).toUpperCase() + loanStat.substring(1);

                                    loanStat = loanStat.replaceAll("\\_", " ");

                                    statusCode = loanDetail.getResult().getLoan_status().get(0).getStatus_code();
                                }
                            } catch (Exception e) {
                                statusCode = "";
                            }

                            if (statusCode.contains("default")) {
                                outstandingText.setText(AppUtils.formatCurrency(currency, String.valueOf(remainingAmount)) + "\n" + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.defaulted));
                            } else {
                                outstandingText.setText(AppUtils.formatCurrency(currency, String.valueOf(remainingAmount)) + "\n" + GroupLoanRepaymentScheduleFragment.this.a(AppResources.StringRes.outstanding));
                            }


                            // This runs last because it may replace the outstanding amount written
                            // above with the current statement's amount.
                            showBorrowerStatements();


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (scrollView != null) {
                                        scrollView.fullScroll(View.FOCUS_UP);
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingView != null) {
                                                loadingView.hideLoading();
                                            }
                                        }
                                    }, 300);
                                }
                            }, 300);
                        }
                    }
                    else {

                        throw new Exception(msg);
                    }

                }
            } catch (Exception e) {

                // The retry reruns the single-borrower request with the same selectedBorrowerId.
                if (getActivity()!=null) {

                    AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));

                    if (loadingView!=null) {

                        loadingView.reset();
                        loadingView.refresh();
                        loadingView.hideLoading();
                        loadingView.refresh();
                        if (!AppUtils.isEmpty(msg)) {

                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    requestData(repayRequestCode);
                                }
                            });

                            loadingView.showError("",msg);
                        }
                    }

                }

            }
        }

    }
}
