/*
 * Shows the signed-in user's loan applications as a paged list with pull-to-refresh, and sends
 * taps to detail, servicing, payment and risk-info screens. A session loader first reads the user
 * and the currency table. Then requestData(ACTION_LOAD_FIRST) fetches a page, MyApplicationTask
 * merges it into myApplication, and populateLoanList rebuilds every adapter row from the merged
 * result. Adapter callbacks then either act on the local rows or start chained requests whose
 * tasks pass loanDetail and holdAccount along in fields. Paging is driven by pageNumber, allLoaded
 * and pageLoading, and the saved scroll state is kept on the parent LoanMainFragment.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.LoanMainFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanProjectAdapter;
import com.obnomex.slide.userapp.fragment.home.loan2.LoanSearchFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.LoanProjectAdapterModel;
import com.obnomex.slide.userapp.model.loan.LoanRiskInfoList;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.BorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccount;
import com.obnomex.slide.userapp.model.loan.myloan.ItemLoanStatus;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Every request below takes its URL from getApiManager() and its base activity from
 * getBaseActivity(), both inherited from AuthFragment.
 */
public class MyLoanFragment extends AuthFragment {
    private View rootView;
    private LoadingCompound loadingView;
    private ListView listView;
    private LinearLayout emptyLayout;
    private AppCompatButton applyButton;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Its click callbacks report a row position, and this class uses that position on both the
     * adapter and loanItems.
     */
    private LoanProjectAdapter loanAdapter;
    /**
     * Holds the merged response of every page loaded so far. Page 1 replaces it and later pages
     * append to its result list, so result index i and loanItems index i describe the same loan.
     */
    private MyApplication myApplication;
    /**
     * The "default_info" entry from the risk-info response. It stays null until RiskInfoTask finds
     * one, and showRiskDialog does nothing while it is null.
     */
    private LoanRiskInfoList.ResultBean riskInfo;
    /**
     * Set when the user asks for the risk dialog before riskInfo has arrived, so RiskInfoTask
     * knows to open the dialog once the data lands.
     */
    private boolean pendingRiskDialog;
    /**
     * Currency table from the session. populateLoanList looks up each loan's currency code in it.
     */
    private CountryCurrency countryCurrency;
    /**
     * The currency matched for the loan being built. When no code matches, it keeps the value left
     * by the previous loan or by an earlier call.
     */
    private Result currentCurrency;

    /**
     * These task references are kept so onDestroy can cancel them. Each new request of the same
     * kind replaces the reference.
     */
    private AppUtils.LoadTask userDataLoader;
    private MyApplicationTask myApplicationTask;
    private GroupBorrowerTask groupBorrowerTask;
    private RiskInfoTask riskInfoTask;
    private LoanDetailTask loanDetailTask;
    /**
     * True from the moment a list page is requested until its response arrives, so the last-item
     * callback does not fire a second request for the same page.
     */
    private boolean pageLoading = false;
    /**
     * Written by LoanDetailTask. The reference and hold requests and GroupBorrowerTask then read
     * it, so it must be loaded before those steps run.
     */
    private LoanDetail loanDetail;
    private GroupLoanBorrowerDetail groupLoanBorrowerDetail;
    /**
     * Written by HoldAccountTask and handed to the payment screens. Whatever an earlier chain
     * stored here stays until it is overwritten.
     */
    private HoldAccount holdAccount;
    /**
     * Set by the pay click handler and sent as loan_id by the ACTION_LOAD_LATE and
     * ACTION_LOAD_MULTI requests.
     */
    private String loanId;

    /**
     * Request codes compared only inside requestData. Their values only need to be distinct from
     * each other.
     */
    private int ACTION_LOAD_FIRST = 100,
            ACTION_LOAD_RISK = 101,
            ACTION_LOAD_LATE = 102,
            ACTION_LOAD_HOLD = 103,
            ACTION_LOAD_REFERENCE = 104,
            ACTION_LOAD_MULTI = 105;

    /**
     * Replaced in onViewCreated by the parent's homeCallback. It is used to push every child
     * screen.
     */
    private HomeTabFragment homeController;
    /**
     * Filled in the loader's background step and null until then. requestData, populateLoanList
     * and openBorrowerAction all dereference it, so no request can run before the loader finishes.
     */
    private NewUserLogin newUserLogin;
    /**
     * One adapter row per entry of myApplication's result, in the same order. It is rebuilt from
     * scratch on each list response.
     */
    private ArrayList<LoanProjectAdapterModel> loanItems = new ArrayList<>();
    /**
     * The page the next list request asks for. While it is 1, populateLoanList installs a fresh
     * adapter and restoreListState is allowed to act.
     */
    private int pageNumber = 1;
    /**
     * Set once the loaded rows reach the server's total. After that, reaching the last item no
     * longer requests more.
     */
    private boolean allLoaded = false;
    /**
     * Owns listState, the saved ListView scroll state. It must be set before saveListState runs;
     * unlike onPause, saveListState does not catch a missing parent.
     */
    private LoanMainFragment homeFragment;
    private int layoutId = AppResources.Layout.loan_myapplication_fragment_layout;

    /**
     * onViewCreated overwrites this with the parent's homeCallback, so a value set here only lasts
     * until the view is created.
     */
    public void setHomeController(HomeTabFragment homeController) {
        this.homeController = homeController;
    }

    public void setHomeFragment(LoanMainFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Reads views from rootView, so it must run after onCreateView has inflated the layout.
     */
    public void bindViews() {
        /* Init UI objects */

        swipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(AppResources.Id.waveSwipeRefreshLayout);
        swipeRefreshLayout.setWaveARGBColor(255, 255, 255, 255);
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the built rows and resets paging, so the next response is
                // treated as page 1 and replaces myApplication instead of appending to it.
                loanItems.clear();
                loanItems.clear();
                pageNumber = 1;
                allLoaded = false;
                // The wave indicator is hidden at once, and the list task shows its own loading
                // view while the request runs.
                swipeRefreshLayout.setRefreshing(false);
                requestData(ACTION_LOAD_FIRST);
                AppUtils.refreshSession(getActivity());
            }
        });

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv_loan);
        emptyLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLEmpty);
        ImageView emptyIv = (ImageView) rootView.findViewById(AppResources.Id.ivEmpty);
        applyButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnApply);

        // The empty-state background is decoded and blurred once, with a radius chosen by AppUtils
        // for this activity.
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),
                AppResources.DrawableRes.my_loan_bg_empty);
        bgBitmap = AppUtils.blurBitmap(bgBitmap, AppUtils.getBlurRadius(getActivity()));
        emptyIv.setImageBitmap(bgBitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Stores the scroll position on the parent before a child screen is pushed, so
     * restoreListState can put it back when this list is shown again.
     */
    public void saveListState() {
        homeFragment.listState = listView.onSaveInstanceState();

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Same save as saveListState, but any error here, such as homeFragment never having
            // been set, goes to handleException instead of crashing the pause.
            homeFragment.listState = listView.onSaveInstanceState();
        } catch (Exception error) {
            AppUtils.handleException(getActivity(), error);
        }
    }

    /**
     * Only acts while the list is on its first page. It shows the loader, then after 1000 ms hides
     * it and reapplies the parent's saved state, which gives the adapter installed for page 1 time
     * to lay out first.
     */
    public void restoreListState() {
        if (pageNumber == 1) {
            try {
                loadingView.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The delayed runnable may run after the view is gone, so loadingView
                            // is checked and any error is passed to handleException.
                            if (loadingView != null) {
                                loadingView.hide();
                            }
                            listView.onRestoreInstanceState(homeFragment.listState);
                        } catch (Exception error){
                            AppUtils.handleException(getActivity(), error);
                        }
                    }
                }, 1000);
            } catch (Exception error) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each task held in a field, so responses that come back later are not delivered
        // to a fragment that is being destroyed.
        if (userDataLoader != null) {
            userDataLoader.cancel(true);
        }
        if (myApplicationTask != null) {
            myApplicationTask.cancel(true);
        }
        if (riskInfoTask != null) {
            riskInfoTask.cancel(true);
        }
        if (groupBorrowerTask != null) {
            groupBorrowerTask.cancel(true);
        }
        if (loanDetailTask != null) {
            loanDetailTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the adapter listeners and the loader callbacks below use
        // them.
        bindViews();
        pendingRiskDialog = false;

        // Casts the parent to LoanMainFragment. A different parent type throws ClassCastException
        // here.
        homeController = ((LoanMainFragment) getParentFragment()).homeCallback;
        // Init Adapter
        loanAdapter = new LoanProjectAdapter(getActivity());
        loanAdapter.setLastItemListener(new LoanProjectAdapter.OnLastItemListener() {
            @Override
            public void onLastItem() {
                // Loads the next page when the last row is shown. It uses the current pageNumber,
                // which MyApplicationTask has already advanced, and skips while a page is in
                // flight or everything is loaded.
                if (!allLoaded && !pageLoading) {
                    requestData(ACTION_LOAD_FIRST);
                }
            }
        });

        // Session reads run in the background. Only after they finish does the first page request
        // go out, because that request needs newUserLogin.
        userDataLoader = new AppUtils.LoadTask(getActivity());
        userDataLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loadingView.show();
            }

            @Override
            public void doInBackground() {
                newUserLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
            }

            @Override
            public void onPostExecute() {
                loadingView.hide();
                requestData(ACTION_LOAD_FIRST);
            }
        });
        AppUtils.executeTask(userDataLoader);
        // Listeners are attached before any rows exist, so every row the adapter shows later
        // reports its clicks here.
        setAdapterListeners();
        // On a fresh instance myApplication is still null and populateLoanList returns at once.
        // Rows are built here only when this instance already holds a response from an earlier
        // view.
        loanItems = new ArrayList<>();
        populateLoanList();
        if (!loanItems.isEmpty()) {
            listView.setAdapter(loanAdapter);
        }
    }

    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Turns every entry in myApplication's result into a LoanProjectAdapterModel. It sets status
     * labels, dates, repayment tables and a row type for each loan, then hands the whole list to
     * the adapter.
     */
    private void populateLoanList() {
        if (!isAdded() && isRemoving()) return;
        // Nothing has loaded yet, so there is nothing to show and the current views are left as
        // they are.
        if (myApplication == null) return;

        // An empty result shows the blurred empty-state layout instead of the list.
        if (myApplication.getResult().size() == 0) {
            showEmptyState();
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            for (MyApplication.ResultBean model : myApplication.getResult()) {
                String timezone = model.getLoan_organizer().getTimezone();
                // Finds the loan's currency by case-insensitive code match and stops at the first
                // match.
                for (Result result : countryCurrency.getResult()) {
                    if (result.getCode().equalsIgnoreCase(model.getLoan().getCountry_currency_code())) {
                        currentCurrency = result;
                        break;
                    }
                }

                LoanProjectAdapterModel loanItem = new LoanProjectAdapterModel();

                loanItem.setThisCountryCurrency(currentCurrency);
                // Type 0 is the default. Later steps raise it to 1, 2 or 3 depending on the
                // outstanding amount, lateness or fundraising state.
                loanItem.setType(0);
                loanItem.setTitle(model.getLoan().getLoan_alias());
                loanItem.setSection(model.getLoan().getLoan_sector());
                loanItem.setLoanBorrowers(model.getLoan_borrowers());
                loanItem.setBeanLoan(model);

                // Uses the first status entry. Known English phrases are replaced by localized
                // strings, and any other description is shown unchanged. An empty status list
                // throws here.
                String loanStatus = model.getLoan_status().get(0).getDescription();
                if ("disbursing on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.disbursing_on);
                } else if ("Completed on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.completed_on);
                } else if ("Defaulted on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.default_on);
                } else if ("Fundraise started on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.fundraising_start_on);
                } else if ("Late Since on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.late_since_on);
                } else if ("Fundraise closed on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.fundraising_close_on);
                } else if ("Current on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.current_on);
                } else if ("Successful on".equalsIgnoreCase(loanStatus)) {
                    loanStatus = getString(AppResources.StringRes.successful_on);
                }

                loanItem.setDesc(loanStatus);
                // The first status's timestamp is shifted into the organizer's timezone and then
                // shown as "dd MMM yyyy".
                String createdAt = model.getLoan_status().get(0).getCreated_at();
                createdAt = AppUtils.convertToLocalTime(createdAt, "yyyy-MM-dd HH:mm:ss", timezone);
                org.joda.time.DateTime calendar = CommonHelper.parseDateTime(createdAt, "yyyy-MM-dd HH:mm:ss");
                loanItem.setDate(CommonHelper.formatDateTime(calendar,
                        "dd MMM yyyy"));
                // Any missing link in the organizer's image chain throws and is ignored, and the
                // row is then built without an image URL.
                try {
                    loanItem.setImgurl(model.getLoan_organizer()
                            .getCorporate_info()
                            .getProfile_image_url()
                            .getUrl()
                            .getS());
                } catch (Exception error) {
                }
                // Raw loan status. It decides both whether a repayment table is built and which
                // label ends up in detailRightSide.
                String statusTag = model.getLoan().getStatus();

                // Only these five statuses get a statement block. Other statuses go straight to
                // the label mapping below.
                if (statusTag.equalsIgnoreCase("current") || statusTag.equalsIgnoreCase("late")
                        || statusTag.equalsIgnoreCase("pending_disburse") || statusTag.equalsIgnoreCase("fundraising")
                        || statusTag.equalsIgnoreCase("successful")) {

                    // Fundraising and pending_disburse keep their raw tag for the mapping below.
                    // Current, late and successful all get the servcing label.
                    if (statusTag.compareToIgnoreCase("pending_disburse") == 0 || statusTag.compareToIgnoreCase("fundraising") == 0) {
                    } else {
                        statusTag = getString(AppResources.StringRes.servcing);
                    }

                    try {
                        // Everything in this block reads the statement. Any exception, including a
                        // null statement or a missing user entry, skips the rest of the block and
                        // goes to handleException.
                        MyApplication.ResultBean.StatementBean statementBean = model.getStatement();
                        loanItem.setStatement(statementBean);
                        // The next-payment text is the currency symbol for the loan's code
                        // followed by the formatted amount, with no space between them.
                        loanItem.setNextPaymentData(SessionHelper.getInstance(getActivity())
                                .getCurrencySymbol(model.getLoan().getCountry_currency_code())
                                + AppUtils.formatAmount(currentCurrency,
                                statementBean.getNext_payment_total_amount()));

                        // groupRows is the loan-wide table. Each row is a type-2 PaymentList
                        // holding a left label and a right value.
                        ArrayList<PaymentList> groupRows = new ArrayList<>();
                        // This next-payment row object is added to both groupRows and userRows, so
                        // a change to it shows in both tables. A blank repayment cycle is shown as
                        // "-".
                        PaymentList paymentList = new PaymentList();
                        paymentList.setType(2);
                        paymentList.setDetailLeftSide(getString(AppResources.StringRes.
                                next_payment_date, TextUtils.isEmpty(statementBean.getStatement_repayment_cycle())
                                ? "-" : statementBean.getStatement_repayment_cycle()));

                        String statementDate = statementBean.getDue_date();
                        AppUtils.convertToLocalTime(statementDate, "yyyy-MM-dd HH:mm:ss");
                        String localTime = AppUtils.convertToLocalTime(statementDate,
                                "yyyy-MM-dd HH:mm:ss");
                        org.joda.time.DateTime paymentDate = CommonHelper.parseDateTime(localTime,
                                "yyyy-MM-dd HH:mm:ss");
                        paymentList.setDetailRightSide(CommonHelper.formatDateTime(paymentDate, "dd MMM yyyy"));
                        groupRows.add(paymentList);

                        // The late-fee row is added only when the loan status matches the late
                        // string and the current status is not the risk_of_defaulting one. Its
                        // value is formatted from getTotal_amount.
                        PaymentList groupLateFeeRow = new PaymentList();
                        if (model.getLoan().getStatus().equalsIgnoreCase(getString(AppResources.StringRes.late))) {
                            groupLateFeeRow.setType(2);
                            groupLateFeeRow.setDetailLeftSide(getString(AppResources.StringRes.late_fee));
                            groupLateFeeRow.setDetailRightSide("" +
                                    AppUtils.formatAmount(currentCurrency,
                                            statementBean.getTotal_amount()));
                            // Only the first status marked is_current "1" counts. At risk of
                            // defaulting, the row records the expiry date and leaves out the
                            // late-fee row. If no status is current, nothing is added.
                            for (ItemLoanStatus status : model.getLoan_status()) {
                                if (status.getIs_current().equalsIgnoreCase("1")) {
                                    loanItem.setLateStatusName(status.getStatus_name());
                                    if (status.getStatus_name().equalsIgnoreCase(getString(AppResources.StringRes.risk_of_defaulting))) {
                                        loanItem.setDateOfRiskOfDefaulting(status.getExpired_date());
                                        loanItem.setLateStatusName(getString(AppResources.StringRes.risk_of_defaulting));
                                    } else {
                                        groupRows.add(groupLateFeeRow);
                                    }
                                    break;
                                }
                            }
                        }

                        PaymentList row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.total_repayment));
                        row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                statementBean.getTotal_amount()));
                        groupRows.add(row);

                        row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.amount_repaid));

                        row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                statementBean.getTotal_paid()));

                        groupRows.add(row);
                        row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.outstanding));
                        // A zero outstanding amount is written as the literal "0.00" instead of
                        // going through formatAmount.
                        if (Double.valueOf(statementBean.getTotal_outstanding()) == 0) {
                            row.setDetailRightSide("0.00");
                        } else {
                            row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                    statementBean.getTotal_outstanding()));
                        }
                        groupRows.add(row);

                        // The type set from the group figures is overwritten by the per-user
                        // checks further down. Fundraising and pending_disburse get type 3 back in
                        // the status mapping after this block.
                        if (statementBean.getTotal_outstanding() == 0) {
                            loanItem.setType(2);
                        } else {
                            loanItem.setType(1);
                        }
                        // A late loan that still has something outstanding is type 3, and its
                        // outstanding value is shown in red.
                        if (model.getLoan().getStatus().equalsIgnoreCase(getString(AppResources.StringRes.late))
                                && statementBean.getTotal_outstanding() != 0) {
                            loanItem.setType(3);
                            row.setColor(getResources().getColor(AppResources.ColorRes.Red));
                        }
                        if (statusTag.compareToIgnoreCase("pending_disburse") == 0 || statusTag.compareToIgnoreCase("fundraising") == 0) {
                            loanItem.setType(3);
                        }
                        loanItem.setGroupDetail(groupRows);

                        // find the current user's borrower entry
                        String borrowerId = "";
                        for (MyApplication.ResultBean.LoanBorrowerBean bean : model.getLoan_borrowers()) {
                            if (bean.getBorrower_user_profile_id().equalsIgnoreCase(
                                    newUserLogin.getResult().getUser().getId())) {
                                borrowerId = bean.getId();
                                break;
                            }
                        }
                        // the last statement entry of that borrower is used
                        MyApplication.ResultBean.StatementBean userStatement = null;
                        // If the user has no borrower entry, borrowerId stays "" and userStatement
                        // stays null. The first read of userStatement then throws, and the row
                        // keeps its group table but gets no user rows, repaid figures or seek bar.
                        for (MyApplication.ResultBean.StatementBean statement : statementBean.getLoan_borrowers()) {
                            if (statement.getLoan_borrower_id().equalsIgnoreCase(borrowerId)) {
                                userStatement = statement;
                            }
                        }
                        // userRows repeats the group table layout with the user's own figures,
                        // starting with the shared next-payment row.
                        ArrayList<PaymentList> userRows = new ArrayList<>();
                        userRows.add(paymentList);

                        PaymentList userLateFeeRow = new PaymentList();
                        if (model.getLoan().getStatus().equalsIgnoreCase(getString(AppResources.StringRes.late))) {
                            userLateFeeRow.setType(2);
                            userLateFeeRow.setDetailLeftSide(getString(AppResources.StringRes.late_fee));
                            userLateFeeRow.setDetailRightSide("" +
                                    AppUtils.formatAmount(currentCurrency,
                                            userStatement.getTotal_amount()));
                            for (ItemLoanStatus status : model.getLoan_status()) {
                                if (status.getIs_current().equalsIgnoreCase("1")) {
                                    loanItem.setLateStatusName(status.getStatus_name());
                                    if (status.getStatus_name().equalsIgnoreCase(getString(AppResources.StringRes.risk_of_defaulting))) {
                                        loanItem.setDateOfRiskOfDefaulting(status.getExpired_date());
                                        loanItem.setLateStatusName(getString(AppResources.StringRes.risk_of_defaulting));
                                    } else {
                                        userRows.add(userLateFeeRow);
                                    }
                                    break;
                                }
                            }
                        }

                        row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.total_repayment));
                        row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                userStatement.getTotal_amount()));
                        userRows.add(row);

                        row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.amount_repaid));

                        row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                userStatement.getTotal_paid()));

                        userRows.add(row);

                        row = new PaymentList();
                        row.setType(2);
                        row.setDetailLeftSide(getString(AppResources.StringRes.outstanding));
                        // For the user, outstanding is read from getTotal_amount_to_pay rather
                        // than getTotal_outstanding.
                        if (Double.valueOf(userStatement.getTotal_amount_to_pay()) == 0) {
                            row.setDetailRightSide("0.00");
                        } else {
                            row.setDetailRightSide(AppUtils.formatAmount(currentCurrency,
                                    userStatement.getTotal_amount_to_pay()));
                        }
                        userRows.add(row);

                        // Final type for this block: 2 when the user owes nothing, 1 otherwise,
                        // and 3 when the loan is late and the user still owes.
                        if (userStatement.getTotal_amount_to_pay() == 0) {
                            loanItem.setType(2);
                        } else {
                            loanItem.setType(1);
                        }
                        if (model.getLoan().getStatus().equalsIgnoreCase(getString(AppResources.StringRes.late))
                                && userStatement.getTotal_amount_to_pay() != 0) {
                            loanItem.setType(3);
                            row.setColor(getResources().getColor(AppResources.ColorRes.Red));
                        }
                        // Repaid, repayment and the seek bar are taken from the user's own loan
                        // totals. The bar's max and progress are stored as text, for example
                        // "1200.0" and "300.0".
                        loanItem.setRepaid(AppUtils.formatAmount(currentCurrency,
                                userStatement.getLoan().getTotal_paid()));
                        loanItem.setRepayment(AppUtils.formatAmount(currentCurrency,
                                userStatement.getLoan().getAmount_to_pay()));
                        loanItem.setSeekBarMax(String.valueOf(userStatement.getLoan().getTotal_repayment_amount()));
                        loanItem.setSeekBarProgress(String.valueOf(userStatement.getLoan().getTotal_paid()));
                        loanItem.setDetailX(userRows);
                        // The raw status stored here is what the click handlers later compare
                        // against "late" and "successful".
                        loanItem.setOriStatue(model.getLoan().getStatus());
                        loanItem.setBean(statementBean);
                    } catch (Exception error) {
                        AppUtils.handleException(getActivity(), error);
                    }
                }

                // Maps the tag to the label stored in detailRightSide. onLoanAction later chooses
                // a screen by comparing that label, so both must use the same strings.
                if (statusTag.compareToIgnoreCase("fundraising") == 0) {
                    statusTag = getString(AppResources.StringRes.fundraising);
                    loanItem.setFundraising(true);
                    loanItem.setType(3);
                    // Fundraising rows carry the loan amount, the amount raised, days left from
                    // the first status, and the minimum raised percentage. A non-numeric value
                    // throws NumberFormatException out of this method.
                    loanItem.setLoanAmount(Double.parseDouble(model.getLoan().getLoan_amount()));
                    loanItem.setFundrRaisedAmount(Double.parseDouble(model.getLoan().getFundraised_amount()));
                    loanItem.setDaysLeft(model.getLoan_status().get(0).getDays_left());
                    loanItem.setMinLoanPercentage(Double.parseDouble(model.getLoanTerm().getMin_raised_percentage()));
                } else if (statusTag.compareToIgnoreCase("servicing") == 0) {
                    statusTag = getString(AppResources.StringRes.servcing);
                } else if (statusTag.compareToIgnoreCase("unsuccessful") == 0) {
                    statusTag = getString(AppResources.StringRes.unsuccessful);
                } else if (statusTag.compareToIgnoreCase("defaulted") == 0) {
                    statusTag = getString(AppResources.StringRes.defaulted);
                } else if (statusTag.compareToIgnoreCase("completed") == 0) {
                    statusTag = getString(AppResources.StringRes.completed);
                } else if (statusTag.compareToIgnoreCase("Disbursing") == 0) {
                    statusTag = getString(AppResources.StringRes.disbursing);
                } else if (statusTag.compareToIgnoreCase("Disbursing") == 0) {
                    statusTag = getString(AppResources.StringRes.disbursing);
                } else if (statusTag.compareToIgnoreCase("pending_disburse") == 0) {
                    // Its label is the literal "Pending Disburse" rather than a string resource,
                    // and onLoanAction matches that same literal.
                    loanItem.setPendingDisburse(true);
                    statusTag = "Pending Disburse";
                    loanItem.setType(3);
                    double loanAmount = Double.parseDouble(model.getLoan().getLoan_amount());
                    double fundraisedAmount = Double.parseDouble(model.getLoan().getFundraised_amount());

                    loanItem.setRepaid(AppUtils.formatAmount(currentCurrency, fundraisedAmount));
                    // Repayment shows actual_loan_amount when the raw status contains "pending" or
                    // "Pending", and loan_amount otherwise.
                    if (model.getLoan().getStatus().contains("pending") || model.getLoan().getStatus().contains("Pending")) {
                        loanItem.setRepayment(AppUtils.formatAmount(currentCurrency,
                                model.getLoan().getActual_loan_amount()));
                    } else {
                        loanItem.setRepayment(AppUtils.formatAmount(currentCurrency, loanAmount));
                    }
                    // The seek bar shows funds raised against the loan amount. For example, a loan
                    // of 1000 with 750 raised gives a max of "1000.0" and a progress of "750.0".
                    loanItem.setSeekBarMax(String.valueOf(loanAmount));
                    loanItem.setSeekBarProgress(String.valueOf(fundraisedAmount));
                    loanItem.setMinLoanPercentage(Double.parseDouble(model.getLoanTerm().getMin_raised_percentage()));
                }

                // The status label goes on the right and "by" plus the organizer alias goes on the
                // left.
                loanItem.setDetailRightSide(statusTag);
                loanItem.setDetailLeftSide(getResources().getString(AppResources.StringRes.by)
                        + " " + model.getLoan_organizer().getAlias());
                loanItem.setCountry_currency_code(model.getLoan().getCountry_currency_code());
                loanItem.setId(model.getLoan().getId());
                loanItems.add(loanItem);
            }
            loanAdapter.setLoans(loanItems);
            // Page 1 installs the adapter again, which resets the scroll and is why
            // restoreListState follows. Later pages only notify the adapter of the longer list.
            if (pageNumber == 1) {
                listView.setAdapter(loanAdapter);
            } else {
                loanAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses a screen from the row's status label, set in populateLoanList. The position indexes
     * both the adapter and loanItems, which are built from the same list.
     */
    private void onLoanAction(int position) {
        // Fundraising rows open the project detail in fundraised mode.
        if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(getString(AppResources.StringRes.fundraising))
                == 0) {
            LoanProjectDetailFragment loanProjectDetailFragment = new LoanProjectDetailFragment();
            loanProjectDetailFragment.setFragmentHost(homeController);
            loanProjectDetailFragment.setLoanId(loanAdapter.getLoanAt(position).getId());
            loanProjectDetailFragment.setFundraised(true);
            homeController.pushChildFragment(loanProjectDetailFragment);
        } else if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(
                getString(AppResources.StringRes.servcing)) == 0) {
            // Servicing rows open ServicingRequest. A late loan adds group mode and a successful
            // loan shows only the statement.
            ServicingRequest servicingRequest = new ServicingRequest();
            servicingRequest.setNavigator(homeController);
            servicingRequest.setProjectModel(loanItems.get(position));
            servicingRequest.setLoanId(loanAdapter.getLoanAt(position).getId());

            if (loanAdapter.getLoanAt(position).getOriStatue().equalsIgnoreCase("late")) {
                servicingRequest.setGroupMode(true);
            } else if (loanAdapter.getLoanAt(position).getOriStatue().equalsIgnoreCase("successful")) {
                servicingRequest.setStatementOnly(true);
            }
            homeController.pushChildFragment(servicingRequest);

        } else if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(
                getString(AppResources.StringRes.unsuccessful)) == 0) {
            // Unsuccessful rows open the plain project detail with no extra flags.
            LoanProjectDetailFragment loanProjectDetailFragment = new LoanProjectDetailFragment();
            loanProjectDetailFragment.setFragmentHost(homeController);
            loanProjectDetailFragment.setLoanId(loanAdapter.getLoanAt(position).getId());
            homeController.pushChildFragment(loanProjectDetailFragment);
        } else if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(
                getString(AppResources.StringRes.defaulted)) == 0) {
            ServicingRequest servicingRequest = new ServicingRequest();
            servicingRequest.setNavigator(homeController);
            servicingRequest.setProjectModel(loanItems.get(position));
            // Defaulted rows open ServicingRequest in its defaulted view.
            servicingRequest.setDefaultedView(true);
            servicingRequest.setLoanId(loanAdapter.getLoanAt(position).getId());
            homeController.pushChildFragment(servicingRequest);

        } else if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(
                getString(AppResources.StringRes.completed)) == 0) {
            ServicingRequest servicingRequest = new ServicingRequest();
            servicingRequest.setNavigator(homeController);
            servicingRequest.setLoanId(loanAdapter.getLoanAt(position).getId());
            servicingRequest.setProjectModel(loanItems.get(position));
            // Completed rows open ServicingRequest in preview mode.
            servicingRequest.setPreview(true);
            homeController.pushChildFragment(servicingRequest);

        } else if (loanAdapter.getLoanAt(position).getDetailRightSide().compareToIgnoreCase(
                "Pending Disburse") == 0) {
            // Pending-disburse rows open the project detail in project mode, with fundraised off
            // and the row model passed along.
            LoanProjectDetailFragment projectDetailFragment = new LoanProjectDetailFragment();
            projectDetailFragment.setFragmentHost(homeController);
            projectDetailFragment.setLoanId(loanAdapter.getLoanAt(position).getId());
            projectDetailFragment.setFundraised(false);
            projectDetailFragment.setProjectMode(true);
            projectDetailFragment.setProjectModel(loanAdapter.getLoanAt(position));
            homeController.pushChildFragment(projectDetailFragment);
        }
        // Runs after every tap, including one whose label matched no branch and pushed nothing.
        saveListState();
    }

    /**
     * Connects the adapter's row, detail and pay callbacks and the empty-state apply button to
     * their actions. Each navigation saves the scroll position first.
     */
    private void setAdapterListeners() {
        loanAdapter.setRowClickListener(new LoanProjectAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                onLoanAction(position);
            }
        });

        // The detail link and the row itself both use the same status-based routing.
        loanAdapter.setDetailClickListener(new LoanProjectAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                onLoanAction(position);
            }

            @Override
            public void onDetailLayoutClick() {
                // If the risk text has not arrived yet, it is requested and the dialog is marked
                // pending, so RiskInfoTask opens it when the response comes.
                if (riskInfo == null) {
                    requestData(ACTION_LOAD_RISK);
                    pendingRiskDialog = true;
                } else {
                    pendingRiskDialog = false;
                    showRiskDialog();
                }
            }
        });

        // For a loan with one borrower, the payment screen is built locally. For a late loan with
        // several borrowers, the chain is loan detail, then holding account, then group borrower
        // detail, ending in LoanPaymentFragment. Other loans with several borrowers load the loan
        // detail with borrowers and open PaymentFragment.
        loanAdapter.setPayClickListener(new LoanProjectAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(int position) {
                loanItems.get(position).getBean();
                MyApplication.ResultBean loanBean = loanItems.get(position).getBeanLoan();
                // The loan id is stored in a field because the later task chain reads it, not the
                // position.
                loanId = loanBean.getLoan().getId();
                // A loan with a single borrower builds its payment screen locally, while several
                // borrowers need server data. Late and other statuses take different request
                // chains.
                if (loanAdapter.getLoanAt(position).getOriStatue().equalsIgnoreCase("late")) {
                    if (loanAdapter.getLoanAt(position).getBeanLoan().getLoan_borrowers().size() == 1) {
                        openBorrowerAction(position);
                    } else {
                        requestData(ACTION_LOAD_LATE);
                    }
                } else {
                    if (loanAdapter.getLoanAt(position).getBeanLoan().getLoan_borrowers().size() == 1) {
                        openBorrowerAction(position);
                    } else {
                        requestData(ACTION_LOAD_MULTI);
                    }
                }
                saveListState();
            }
        });

        // The empty-state button opens the loan search screen.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanSearchFragment searchFragment = new LoanSearchFragment();
                searchFragment.setListener(homeController);
                homeController.pushChildFragment(searchFragment);
                saveListState();
            }
        });

    }

    /**
     * Wraps text in an HTML font tag without quoting the color, for example wrapColorTag("Cycle
     * 3", "#B5B4B5") gives <font color=#B5B4B5>Cycle 3</font>.
     */
    private String wrapColorTag(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Builds a minimal LoanDetail locally, holding the loan, the signed-in borrower and one
     * current statement, and opens PaymentFragment without any network call. The signed-in user
     * must be among the loan's borrowers; otherwise borrowerBean stays null and its first use
     * throws.
     */
    public void openBorrowerAction(int position) {
        MyApplication.ResultBean.StatementBean bean = loanItems.get(position).getBean();

        String loanBorrowerId = "";
        LoanDetail.LoanDetailResultBean.LoanBorrower loanBorrower;
        LoanDetail.LoanDetailResultBean.LoanBorrower currentBorrower = null;
        MyApplication.ResultBean.LoanBorrowerBean borrowerBean = null;
        for (MyApplication.ResultBean.LoanBorrowerBean borrower : loanItems.get(position).getBeanLoan().getLoan_borrowers()) {
            if (!borrower.getBorrower_user_profile_id().equalsIgnoreCase(
                    newUserLogin.getResult().getUser().getId())) continue;
            borrowerBean = borrower;
            loanBorrowerId = borrower.getId();
            break;
        }
        // the last statement entry of that borrower is used
        MyApplication.ResultBean.StatementBean statementBean = null;
        // All entries are scanned without stopping, so if the borrower has several statements the
        // last one is used.
        for (MyApplication.ResultBean.StatementBean statement : bean.getLoan_borrowers()) {
            if (!statement.getLoan_borrower_id().equalsIgnoreCase(loanBorrowerId)) continue;
            statementBean = statement;
        }
        LoanDetail minimalDetail = new LoanDetail();
        LoanDetail.LoanDetailResultBean result = new LoanDetail.LoanDetailResultBean();
        // Reads the loan by the same position from myApplication. This relies on loanItems holding
        // exactly one row per result, in the same order.
        result.setLoan(myApplication.getResult().get(position).getLoan());
        List<LoanDetail.LoanDetailResultBean.LoanBorrower> borrowers = new ArrayList<>();
        loanBorrower = new LoanDetail.LoanDetailResultBean.LoanBorrower();
        BorrowerDetail.BorrowerBean borrowerInfo = new BorrowerDetail.BorrowerBean();
        borrowerInfo.setFull_name(borrowerBean.getFull_name());
        borrowerInfo.setRating(borrowerBean.getRating());

        ProfileImageUrl profileImageUrl = new ProfileImageUrl();
        // Only the image URL object is copied into a new ProfileImageUrl.
        profileImageUrl.setUrl(borrowerBean.getProfile_image_url().getUrl());

        borrowerInfo.setProfile_image_url(profileImageUrl);
        borrowerInfo.setBorrower_user_profile_id(borrowerBean.getBorrower_user_profile_id());
        loanBorrower.setBorrower(borrowerInfo);
        loanBorrower.setId(borrowerBean.getId());
        List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements = new ArrayList<>();

        LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean statementsBean = new LoanDetail.LoanDetailResultBean.
                LoanBorrower.LoanStatementsBean();
        // The statement is marked current ("1") so PaymentFragment treats it as the active one.
        // Only its id is filled in.
        statementsBean.setIs_current("1");
        statementsBean.setId(statementBean.getId());
        statements.add(statementsBean);
        loanBorrower.setLoan_statements(statements);
        borrowers.add(loanBorrower);
        result.setLoan_borrower((borrowers));
        minimalDetail.setResult(result);

        PaymentFragment paymentFragment = new PaymentFragment();
        paymentFragment.setHomeFragment(homeController);
        // The amount due is the user's own total_amount_to_pay, and the due date comes from the
        // loan-wide statement, shown as "dd MMM yyyy".
        paymentFragment.setOutstandingAmount(statementBean.getTotal_amount_to_pay());
        String dueDate = bean.getDue_date();
        String localTime = AppUtils.convertToLocalTime(dueDate, "yyyy-MM-dd HH:mm:ss");
        org.joda.time.DateTime paymentDate = CommonHelper.parseDateTime(localTime,
                "yyyy-MM-dd HH:mm:ss");
        String dateToShow = CommonHelper.formatDateTime(paymentDate, "dd MMM yyyy");
        // The minimal detail holds one borrower, whose profile id was copied from the matched
        // entry, so this loop picks that borrower.
        for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : minimalDetail.getResult().getLoan_borrower()) {
            if (!newUserLogin.getResult().getUser().getId()
                    .equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id()))
                continue;
            currentBorrower = borrower;
            break;
        }
        paymentFragment.setDueOn(dateToShow);
        paymentFragment.setLoanDetail(minimalDetail);
        paymentFragment.setLoanBorrower(currentBorrower);
        paymentFragment.setStatementBean(statementBean);
        homeController.pushChildFragment(paymentFragment);

    }

    /**
     * Expects riskInfo's message to be a JSON object with a "header" string and a "content" array.
     * Malformed JSON or a missing key throws out of this method.
     */
    private void showRiskDialog() {
        if (riskInfo == null) return;

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View customView = LayoutInflater.from(getActivity())
                .inflate(AppResources.Layout.loan_dialog_servicing_late, null, false);
        AppCompatButton btnLate = (AppCompatButton) customView.findViewById(AppResources.Id.btnLate);
        TextView tvHeader = (TextView) customView.findViewById(AppResources.Id.tvTitle);
        TextView tv1 = (TextView) customView.findViewById(AppResources.Id.tvLable1);
        TextView tv2 = (TextView) customView.findViewById(AppResources.Id.tvLable2);
        TextView tv3 = (TextView) customView.findViewById(AppResources.Id.tvLable3);
        String message = riskInfo.getMessage();
        JsonObject riskJson = (JsonObject) new JsonParser().parse(message);
        tvHeader.setText(riskJson.get("header").getAsString());
        JsonArray content = riskJson.get("content").getAsJsonArray();
        // The first three content strings fill the three labels. With a shorter array, the labels
        // already set keep their text and the rest are left unchanged.
        try {
            tv1.setText(content.get(0).getAsString());
            tv2.setText(content.get(1).getAsString());
            tv3.setText(content.get(2).getAsString());
        } catch (Exception error) {
        }
        dialog.setView(customView);
        dialog.show();
        // Once shown, the dialog can only be closed with its button, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);
        btnLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /* Request */
    private void requestData(int action) {
        // Builds and starts one request per action code. Every request sends the session access
        // token in its headers.
        if (action == ACTION_LOAD_FIRST) {
            myApplicationTask = new MyApplicationTask();
            myApplicationTask.setUrl(getApiManager().myApplicationList(), getBaseActivity());
            myApplicationTask.setContext(getActivity());
            myApplicationTask.setMethod("post");
            myApplicationTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The list request sends the user's profile id and the current pageNumber, and adds
            // loan_type "Syariah" only when AppConfig.syariahEnabled is set.
            myApplicationTask.addParam("user_profile_id", newUserLogin.getResult().getUser().getId());
            myApplicationTask.addParam("page", pageNumber);
            if (AppConfig.syariahEnabled) {
                myApplicationTask.addParam("loan_type", "Syariah");
            }
            // Cleared in MyApplicationTask.onResponse. Until then the last-item callback will not
            // request more.
            pageLoading = true;
            myApplicationTask.execute();
            AppUtils.storeProfileId(getActivity(), newUserLogin.getResult().getUser().getId());
        } else if (action == ACTION_LOAD_RISK) {
            riskInfoTask = new RiskInfoTask();
            riskInfoTask.setUrl(getApiManager().loanRiskInfo(), getBaseActivity());
            riskInfoTask.setContext(getActivity());
            riskInfoTask.setMethod("get");
            riskInfoTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            riskInfoTask.execute();
        } else if (action == ACTION_LOAD_REFERENCE) {
            // Sent for loans with several late borrowers, after LoanDetailTask. It needs
            // loanDetail loaded and uses its first borrower's id as reference_id.
            HoldAccountTask holdAccountTask = new HoldAccountTask();
            holdAccountTask.setUrl(getApiManager().holdingAccount(), getBaseActivity());
            holdAccountTask.setContext(getActivity());
            holdAccountTask.setMethod("post");
            holdAccountTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            holdAccountTask.addParam("reference_id", loanDetail.getResult()
                    .getLoan_borrower().get(0).getId());
            holdAccountTask.addParam("holding_account_type", "borrower");

            holdAccountTask.execute();
        } else if (action == ACTION_LOAD_LATE) {
            // The late chain's first step. fetchBorrowers stays false, so its response goes on to
            // the holding-account request.
            LoanDetailTask task = new LoanDetailTask();
            loanDetailTask = task;
            task.setUrl(getApiManager().loanDetail(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addParam("loan_id", loanId);
            task.execute();
        } else if (action == ACTION_LOAD_HOLD) {
            // The last request in the late chain. It asks for group borrower detail by the loan id
            // in loanDetail.
            groupBorrowerTask = new GroupBorrowerTask();
            groupBorrowerTask.setContext(getActivity());
            groupBorrowerTask.setUrl(getApiManager().groupLoanBorrowerDetail(), getBaseActivity());
            groupBorrowerTask.setMethod("get");
            groupBorrowerTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            groupBorrowerTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            groupBorrowerTask.execute();
        } else if (action == ACTION_LOAD_MULTI) {
            LoanDetailTask task = new LoanDetailTask();
            loanDetailTask = task;
            task.setUrl(getApiManager().loanDetail(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            // With fetchBorrowers on, the loan-detail response opens PaymentFragment directly and
            // skips the holding-account and group steps.
            task.setFetchBorrowers(true);
            task.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addParam("loan_id", loanId);
            task.execute();
        }
    }

    /* Tasks */
    private class MyApplicationTask extends ApiTask {
        /**
         * Handles one page of the loan list: page 1 shows the full loader and later pages show the
         * load-more footer.
         */
        @Override
        protected void onPreExecute() {
            if (pageNumber > 1) {
                loadingView.showLoadMore();
            } else {
                loadingView.show();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Cleared first so any outcome, failure included, lets the next last-item event
            // request again. allLoaded only changes on success, so a failed page is asked for
            // again.
            pageLoading = false;
            if (pageNumber > 1) loadingView.hideLoadMore();
            swipeRefreshLayout.setRefreshing(false);

            try {
                // An invalid response returns here, which also skips the risk-info request at the
                // end.
                if (!AppUtils.isResponseValid(response, getActivity(), MyLoanFragment.this)) {
                    loadingView.hide();
                    return;
                }
                Gson gson = new GsonBuilder().create();
                // Rows are rebuilt from the whole merged result, so after page 2 loanItems holds
                // the rows of pages 1 and 2.
                loanItems = new ArrayList<>();
                if (pageNumber == 1) {
                    myApplication = gson.fromJson(response.body, MyApplication.class);
                } else {
                    MyApplication nextPage = gson.fromJson(response.body, MyApplication.class);
                    // A later page is appended, which needs myApplication from page 1. If it is
                    // null, this throws and the catch below runs.
                    myApplication.getResult().addAll(nextPage.getResult());
                }
                // 16000 is the success code of this response. Any other code shows the empty state
                // only on page 1 and keeps already loaded rows on later pages.
                if (myApplication.getStatus_code() == 16000) {
                    populateLoanList();
                    loadingView.hide();
                    // This call must come before pageNumber is advanced below.
                    // restoreListState acts only while pageNumber is 1, so moving it after
                    // the increment would skip the scroll restore whenever more pages remain.
                    restoreListState();
                    // Advances the page while fewer rows than the server total are loaded. For
                    // example, 10 of 25 moves to page 2, and 25 of 25 sets allLoaded.
                    if (loanItems.size() < myApplication.getTotal() &&
                            myApplication.getResult().size() < myApplication.getTotal()) {
                        pageNumber++;
                    } else {
                        allLoaded = true;
                    }
                } else {
                    if (pageNumber == 1) {
                        showEmptyState();
                    }
                    loadingView.hide();
                }
            } catch (Exception error) {
                // Parse or build errors show the empty state only on page 1.
                if (pageNumber == 1) {
                    showEmptyState();
                }
                loadingView.hide();
            }

            // Each response that passes the validity check refreshes the risk info, so it is ready
            // when the user asks for the dialog.
            requestData(ACTION_LOAD_RISK);
        }
    }

    /**
     * Loads the risk-info list quietly, keeps the "default_info" entry, and opens the dialog if
     * the user is waiting for it.
     */
    private class RiskInfoTask extends ApiTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new Gson();
                LoanRiskInfoList riskInfoList = gson.fromJson(response.body, LoanRiskInfoList.class);
                // 16322 is this response's success code. If no entry has code "default_info",
                // riskInfo keeps its old value.
                if (riskInfoList.getStatus_code() == 16322) {
                    for (LoanRiskInfoList.ResultBean info : riskInfoList.getResult()) {
                        if (!"default_info".equalsIgnoreCase(info.getCode())) continue;
                        riskInfo = info;
                        break;
                    }
                    // The flag is cleared before the dialog is shown so the same request cannot
                    // open it twice.
                    if (pendingRiskDialog) {
                        pendingRiskDialog = false;
                        showRiskDialog();
                    }
                } else {
                    // On a non-success code the server message is shown only when the user asked
                    // for the dialog. Otherwise the failure stays silent.
                    if (pendingRiskDialog) {
                        AppUtils.showDialog(getActivity(), riskInfoList.getMessage(), (android.content.DialogInterface.OnClickListener) null);
                    }
                }
            } catch (Exception error) {
            }
            // This runs after every risk response, including failures, but restoreListState only
            // acts while pageNumber is still 1.
            restoreListState();
        }
    }

    /**
     * Fetches one loan's detail. With fetchBorrowers off, it passes the loan on to the
     * holding-account step. With it on, it opens PaymentFragment for the signed-in borrower.
     */
    private class LoanDetailTask extends ApiTask {
        private boolean fetchBorrowers = false;

        public void setFetchBorrowers(boolean fetchBorrowers) {
            this.fetchBorrowers = fetchBorrowers;
        }

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String message = null;
            try {
                // The error message is taken from the response before parsing, so it can be shown
                // if any later step throws.
                loadingView.hide();
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), MyLoanFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                loanDetail = gson.fromJson(response.body, LoanDetail.class);
                // 16002 is the success code. Any other code jumps to the catch, which shows the
                // message taken above.
                if (loanDetail.getStatus_code() != 16002) {
                    throw new Exception(message);
                }

                // The late chain only needs loanDetail stored, then goes on to the holding-account
                // request.
                if (!fetchBorrowers) {
                    requestData(ACTION_LOAD_REFERENCE);
                    return;
                }


                // Scans the borrowers for the signed-in user. If none matches, the loop ends and
                // nothing is opened or shown.
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower :
                        loanDetail.getResult().getLoan_borrower()) {


                    double loanAmount = 0;
                    // Several borrowers use the loan-wide outstanding amount. A single borrower
                    // uses the total_amount_to_pay of its first statement marked is_current "1",
                    // and stays 0 if none is.
                    if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                        loanAmount = loanDetail.getResult().getStatement().getTotal_outstanding();
                    } else {
                        Iterator<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements =
                                loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements().iterator();
                        while (statements.hasNext()) {
                            LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement = statements.next();
                            if (!statement.getIs_current().equalsIgnoreCase("1")) continue;
                            loanAmount = Double.valueOf(statement.getTotal_amount_to_pay());
                            break;
                        }
                    }


                    // The due date is shown as "dd MMM yyyy". A failure leaves it null and is
                    // passed to handleException.
                    String dueDate = null;
                    try {
                        String dueDateString = loanDetail.getResult().getStatement().getDue_date();
                        String localTime = AppUtils.convertToLocalTime(dueDateString,
                                "yyyy-MM-dd HH:mm:ss");
                        org.joda.time.DateTime paymentDate = CommonHelper.parseDateTime(localTime,
                                "yyyy-MM-dd HH:mm:ss");
                        dueDate = CommonHelper.formatDateTime(paymentDate, "dd MMM yyyy");
                    } catch (Exception error) {
                        AppUtils.handleException(getActivity(), error);
                    }


                    if (newUserLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                        // With borrower status 4 or a single borrower, the screen opens for this
                        // borrower's own statement. Otherwise it opens for the loan-wide
                        // statement.
                        if (AppUtils.getBorrowerStatus(borrower) == 4 || loanDetail.getResult().getLoan_borrower().size() == 1) {
                            PaymentFragment paymentFragment = new PaymentFragment();
                            paymentFragment.setHomeFragment(homeController);
                            MyApplication.ResultBean.StatementBean statementBean = null;
                            try {
                                // When the borrower's statement entry is found, its
                                // total_amount_to_pay replaces the amount worked out above.
                                for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {
                                    if (statement.getLoan_borrower_id().equalsIgnoreCase(borrower.getId())) {
                                        loanAmount = statement.getTotal_amount_to_pay();
                                        statementBean = statement;
                                        break;
                                    }
                                }
                            } catch (Exception error) {
                                AppUtils.handleException(getActivity(), error);
                            }
                            // holdAccount is passed in whatever state an earlier chain left it.
                            paymentFragment.setLoanDetail(loanDetail);
                            paymentFragment.setLoanBorrower(borrower);
                            paymentFragment.setStatementBean(statementBean);
                            paymentFragment.setHoldAccount(holdAccount);
                            paymentFragment.setOutstandingAmount(loanAmount);
                            paymentFragment.setDueOn(dueDate);
                            homeController.pushChildFragment(paymentFragment);
                            return;
                        } else {
                            // balance is the statement's total minus the amount paid, for example
                            // 500.0 - 200.0 gives 300.0.
                            double balance = 0;
                            try {
                                Double totalAmount = loanDetail.getResult().getStatement().getTotal_amount();
                                Double totalPaid = loanDetail.getResult().getStatement().getTotal_paid();
                                balance = totalAmount - totalPaid;
                            } catch (Exception error) {
                                AppUtils.handleException(getActivity(), error);
                            }
                            String dueDateText = null;
                            String cycleText = null;
                            try {
                                // The due date is converted to AppConfig.SERVER_TIMEZONE and
                                // shortened to "dd MMM yy" in black. The cycle is shown in grey.
                                // Both are HTML font markup.
                                dueDateText = wrapColorTag(CommonHelper.reformatDateTime(
                                        String.valueOf(AppUtils.convertToLocalTime(loanDetail.
                                                getResult().getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss",
                                                AppConfig.SERVER_TIMEZONE)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"), "#000000");
                                cycleText = wrapColorTag(loanDetail.getResult().getStatement().getStatement_repayment_cycle(), "#B5B4B5");
                            } catch (Exception error) {
                                AppUtils.handleException(getActivity(), error);
                            }
                            try {
                                // This branch passes the loan-wide statement and sets no single
                                // borrower on the fragment.
                                PaymentFragment paymentFragment = new PaymentFragment();
                                paymentFragment.setLoanDetail(loanDetail);
                                paymentFragment.setHomeFragment(homeController);
                                paymentFragment.setHoldAccount(holdAccount);
                                paymentFragment.setOutstandingAmount(loanAmount);
                                paymentFragment.setDueOn(dueDate);
                                paymentFragment.setStatementBean(loanDetail.getResult().getStatement());
                                homeController.pushChildFragment(paymentFragment);
                            } catch (Exception error) {
                                AppUtils.handleException(getActivity(), error);
                            }
                            return;
                        }
                    }


                }
                // Success paths return here, so the message block below only runs after an
                // exception.
                return;
            } catch (Exception error) {
                // the error message is shown below
            }
            // The message is shown only while the fragment is attached and the message is not
            // blank.
            if (getActivity() != null) {
                if (!AppUtils.isNullOrBlank(message)) {
                    loadingView.hide();
                    AppUtils.showMessage(getActivity(), message);
                }
            }
        }
    }

    /**
     * Second step of the late chain: stores the holding account, then requests the group borrower
     * detail.
     */
    private class HoldAccountTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String message = null;
            try {
                loadingView.hide();
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), MyLoanFragment.this)) {
                    loadingView.hide();
                    return;
                }
                Gson gson = new GsonBuilder().create();
                // No status code is checked. Any parsed body is stored and the chain goes on.
                holdAccount = gson.fromJson(response.body, HoldAccount.class);
                requestData(ACTION_LOAD_HOLD);
            } catch (Exception error) {
                // Errors show the message taken from the response, as long as the fragment is
                // attached and the message is not blank.
                if (getActivity() != null) {
                    if (!AppUtils.isNullOrBlank(message)) {
                        loadingView.hide();
                        AppUtils.showMessage(getActivity(), message);
                    }
                }
            }
        }
    }

    /**
     * Last step of the late chain: loads each group borrower's detail and opens
     * LoanPaymentFragment with the combined figures.
     */
    private class GroupBorrowerTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String message = "";
            try {
                loadingView.hide();
                message = AppUtils.getErrorMessage(getActivity(), response);
                // A null response is turned into an exception so it is handled by the message
                // path.
                if (response == null) {
                    throw new Exception(message);
                }
                if (!AppUtils.isResponseValid(response, getActivity(), MyLoanFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                groupLoanBorrowerDetail = gson.fromJson(response.body, GroupLoanBorrowerDetail.class);
                // 16664 is this response's success code. Any other code ends in the catch, which
                // shows the message and stops.
                if (groupLoanBorrowerDetail.getStatusCode() != 16664) {
                    throw new Exception(message);
                }
            } catch (Exception error) {
                if (getActivity() != null) {
                    if (!AppUtils.isNullOrBlank(message)) {
                        AppUtils.showMessage(getActivity(), message);
                    }
                }
                return;
            }
            try {
                LoanPaymentFragment paymentFragment = new LoanPaymentFragment();
                paymentFragment.setGroupLoanBorrowerDetail(groupLoanBorrowerDetail);
                paymentFragment.setLoanDetail(loanDetail);
                paymentFragment.setListener(homeController);

                // amount is the sum of every borrower's total_amount_to_pay, for example 120.5 +
                // 79.5 gives 200.0. An entry that throws is skipped.
                double amount = 0;
                for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {
                    try {
                        amount += statement.getTotal_amount_to_pay();
                    } catch (Exception error) {
                        AppUtils.handleException(getActivity(), error);
                    }
                }
                double loanAmount = 0;

                // Same outstanding rule as LoanDetailTask: the loan-wide outstanding when there
                // are several borrowers, otherwise the first current statement's amount to pay.
                if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                    loanAmount = loanDetail.getResult().getStatement().getTotal_outstanding();
                } else {
                    Iterator<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements =
                            loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements().iterator();
                    while (statements.hasNext()) {
                        LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement = statements.next();
                        if (!statement.getIs_current().equalsIgnoreCase("1")) continue;
                        loanAmount = Double.valueOf(statement.getTotal_amount_to_pay());
                        break;
                    }
                }

                String dueDate = null;
                try {
                    String dueDateString = loanDetail.getResult().getStatement().getDue_date();
                    String localTime = AppUtils.convertToLocalTime(dueDateString,
                            "yyyy-MM-dd HH:mm:ss");
                    org.joda.time.DateTime paymentDate = CommonHelper.parseDateTime(localTime,
                            "yyyy-MM-dd HH:mm:ss");
                    dueDate = CommonHelper.formatDateTime(paymentDate, "dd MMM yyyy");
                } catch (Exception error) {
                    AppUtils.handleException(getActivity(), error);
                }
                paymentFragment.setAmount(amount);
                paymentFragment.setHoldAccount(holdAccount);
                paymentFragment.setOutstandingAmount(loanAmount);
                paymentFragment.setDueDate(dueDate);
                // The cast requires the borrower statement list to be an ArrayList. Any other list
                // type throws ClassCastException, which goes to handleException, and no screen
                // opens.
                paymentFragment.setStatementBeans((ArrayList<MyApplication.ResultBean.StatementBean>)
                        loanDetail.getResult().getStatement().getLoan_borrowers());
                // The payment screen is opened in cash-out mode for this group flow.
                paymentFragment.setCashOut(true);
                homeController.pushChildFragment(paymentFragment);
            } catch (Exception error) {
                AppUtils.handleException(getActivity(), error);
            }
        }
    }
}
