/*
 * Shows the servicing screen for one loan and lets the user move on to payment, statement,
 * schedule and detail screens. Once the view exists it reads the stored currency list and user
 * login off the main thread, then runs a chain of API calls: loan detail, then holding account,
 * then group repayment overview, then the user's repayment detail. Each call is started from the
 * previous one's successful response. Each response is parsed with Gson into a field that
 * showLoanDetail, showHoldAccount, refreshStatementList and the click handlers read later. The
 * handlers push child fragments through the HomeTabFragment navigator and pass along the parsed
 * detail, holding account, currency and computed amounts. The setters for loan id, navigator,
 * project model and the view flags are read during view creation and the first request, so they
 * belong before the fragment is shown.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanStatementAdapter3;
import com.obnomex.slide.userapp.fragment.home.loan2.LoanTermsFragment;
import com.obnomex.slide.userapp.fragment.home.loan2.TermsConditionFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.ListViewInScrollView;
import com.obnomex.slide.userapp.helper.ListViewParentScrollview;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.LoanProjectAdapterModel;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccount;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccountConfig;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail.LoanDetailResultBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail.LoanDetailResultBean.LoanBorrower;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.GroupLoanRepayDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.GroupLoanRepayOverview;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ServicingRequest extends AuthFragment {

    /**
     * Layout inflated by onCreateView. Every id that bindViews looks up must exist in it, because
     * the results are cast and used straight away; only the two tab labels are null-checked, in
     * showLoanDetail.
     */
    private int layoutId = AppResources.Layout.loan_fragment_project_details_servicing;
    private View rootView;
    /**
     * Request codes that startRequest compares against its argument to pick which ApiTask to
     * build. They are compared only inside this class and never sent to the server, so a new
     * request needs its own distinct value and a matching branch in startRequest.
     */
    private int REQUEST_HOLD_ACCOUNT = 100;
    private int REQUEST_LOAN_DETAIL = 101;
    private int REQUEST_REPAY_OVERVIEW = 102;
    private int REQUEST_REPAY_DETAIL = 103;
    private int REQUEST_BORROWER_DETAIL = 104;
    /**
     * Set through setPreview. In bindViews it shows the balance card without its label or
     * hold-account balance, hides the pay button and switches to the my-loan layout. In
     * showHoldAccount and the cash-out handlers it blocks the cash-out payment path, and it is
     * passed to LoanDetailFragment as the settled flag.
     */
    private boolean isPreview;
    /**
     * When true, bindViews hides the pay button and shows the my-loan layout. showHoldAccount
     * replaces the balance with the remaining debt, and the cash-out handlers fall back to the
     * account statement screen; it is also passed to LoanDetailFragment as the overdue flag.
     */
    private boolean isDefaultedView = false;
    /**
     * Together with isStatementOnly, makes refreshStatementList show the combined per-borrower
     * statement list, whichever tab argument it receives.
     */
    private boolean isGroupMode = false;
    private boolean isStatementOnly = false;
    /**
     * Set in bindViews only when the project model's total outstanding is exactly 0. A null model
     * or statement leaves it false, and it is passed to LoanDetailFragment as the closed flag.
     */
    private boolean isZeroOutstanding;
    /**
     * Sent as the loan_id parameter of the first request in the chain; every later request uses
     * ids taken from the parsed loanDetail instead.
     */
    private String loanId;
    /**
     * Parsed by LoanDetailTask before showLoanDetail runs. Nearly every later step and click
     * handler reads it, so until that response arrives, taps that reach it end in an exception
     * that is either caught and logged or left to the caller.
     */
    private LoanDetail loanDetail;
    /**
     * Parsed by HoldAccountTask and passed unchanged to the payment, late-fee and loan-payment
     * fragments. It stays null until the second request in the chain succeeds.
     */
    private HoldAccount holdAccount;
    private NewUserLogin userLogin;
    /**
     * Loaded from SessionHelper in the background task of onViewCreated before any request starts.
     * showLoanDetail scans its result list to choose currencyResult.
     */
    private CountryCurrency countryCurrencies;
    /**
     * Currency used by every amount formatter in this class. It is chosen in showLoanDetail, first
     * in the group header lookup and then again by the organizer's currency code; a scan that
     * finds no match keeps the earlier value, which may be null.
     */
    private Result currencyResult;
    /**
     * Amount handed to the payment screens. showLoanDetail sets it from the current statement's
     * total to pay for one borrower, or from the group statement's total outstanding. The
     * cash-out, group statement and pay handlers overwrite it with the user's own statement
     * amount, and payGroupButton and BorrowerDetailTask read whatever value was written last.
     */
    private double amountToPay;
    /**
     * Organizer timezone read in showLoanDetail. The header due date and the schedule and pay
     * handlers use it to convert the project model's due date, and it is also passed to
     * LoanTermsFragment through setOwnerName.
     */
    private String timezone;
    private HomeTabFragment navigator;
    private LoanProjectAdapterModel projectModel;
    /**
     * True in preview or defaulted view, or after the my-loan tab is tapped; false after the group
     * tab is tapped. The two repay tasks pass it to refreshStatementList, so a list rebuilt by a
     * response follows the tab the user chose last.
     */
    private boolean myLoanTabShown = false;
    private TextView membersText;
    private TextView dueDateText;
    private TextView purposeText;
    private TextView repayLabelText;
    private TextView amountDueText;
    private TextView amountRepaidText;
    private TextView nextRepaymentStatementText;
    private TextView nextRepaymentDateText;
    private TextView outstandingText;
    private TextView repaidText;
    private LinearLayout nextPaymentLayout;
    private ImageView logoImage;
    private TextView loanNameText;
    private AppCompatButton statementButton;
    private AppCompatButton cashOutButton;
    private AppCompatButton payButton;
    private ImageView warningImage;
    private RelativeLayout repaymentScheduleLayout;
    private LoadingCompound loadingView;
    private SeekBar loanSeekBar;
    private LinearLayout lateLayout;
    private TextView delayTimeText;
    private TextView timeText;
    /**
     * Small flag image URL for the loan's country, found in showLoanDetail by the part of the
     * country-currency code before the hyphen. It stays null if no country matches and is passed
     * to BorrowerDetailFragment.
     */
    private String flagImageUrl;
    private TextView holdAccountText;
    private TextView balanceLabelText;
    /**
     * Set to true in showHoldAccount as soon as any holding-account config has module code "EWL",
     * compared ignoring case. Nothing in this class sets it back to false. The cash-out and group
     * statement handlers open the cash-out payment screen only when it is true and neither preview
     * nor defaulted view is set.
     */
    private boolean isEwlEnabled;
    private TextView statusText;
    /**
     * Adapter rebuilt on every refreshStatementList call; the single-borrower list built in
     * showLoanDetail uses a local adapter instead.
     */
    private LoanStatementAdapter3 statementAdapter;
    private TextView logoNameText;
    /**
     * Loan repayment amount and paid amount, parsed from strings in showLoanDetail. They drive the
     * read-only seek bar and the outstanding text. Their difference is the outstanding amount the
     * cash-out screens receive; for example, 1000 repayable and 250 paid gives 750.
     */
    private double repaymentAmount;
    private double paidAmount;
    private MaterialRippleLayout investorsButton;
    private MaterialRippleLayout loanInfoButton;
    private MaterialRippleLayout borrowersButton;
    private MaterialRippleLayout loanTermButton;
    private MaterialRippleLayout termConditionsButton;
    private ExpandedListView statementList1;
    private ExpandedListView statementList2;
    private RelativeLayout myLoanLayout;
    private RelativeLayout notMyLoanLayout;
    private SeekBar myLoanSeekBar;
    private TextView repaidMyLoanText;
    private TextView myLoanTabText;
    private TextView groupTabText;
    private LinearLayout myLoanContainer;
    private String dueDateString;
    private ListViewInScrollView statementListView1;
    private ListViewInScrollView statementListView2;
    /**
     * Statements of the only borrower, kept in a field because the layout listener added in
     * showLoanDetail reads it later to find the current statement.
     */
    private List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> loanStatements;
    /**
     * Written by the tab click handlers. Inside refreshStatementList the parameter of the same
     * name shadows it, so the list is chosen by the argument passed in, not by this field.
     */
    boolean isMyLoanTabSelected = true;
    private GroupLoanBorrowerDetail borrowerDetail;
    private GroupCircleImageSmallView borrowerAvatars;
    /**
     * Group repayment overview from RepayOverviewTask. The group tab in refreshStatementList needs
     * it for the repaid amount, the adapter and the list-size check.
     */
    private GroupLoanRepayOverview repayOverview;
    /**
     * The user's own repayment detail from RepayDetailTask. The my-loan tab in
     * refreshStatementList needs it; before it arrives, that branch throws and the exception is
     * only logged.
     */
    private GroupLoanRepayDetail repayDetail;
    /**
     * The latest instance of each repay and borrower-detail task, replaced each time startRequest
     * sends that request.
     */
    private RepayOverviewTask repayOverviewTask;
    private RepayDetailTask repayDetailTask;
    private BorrowerDetailTask borrowerDetailTask;
    private ListViewParentScrollview parentScrollView;
    /**
     * Outstanding amount for the group. showLoanDetail sets it to group repayment amount minus
     * paid amount (1200 minus 300 gives 900). The pay handler overwrites it for multi-borrower
     * loans with statement total amount minus total paid, and then passes it to LateFeeRequest as
     * the outstanding amount.
     */
    private double groupOutstanding = 0;

    private CardView groupLateContainer;
    private TextView defaultDateText;
    private TextView daysLateText;
    private CountdownView countdownView;
    private LinearLayout groupHeaderTypeOneLayout;
    private LinearLayout groupHeaderTypeTwoLayout;
    private TextView groupHeaderTypeTwoText;
    private TextView groupOutstandingText;
    /**
     * HTML fragments for the due date and the repayment cycle, shared by the header and by the
     * schedule and late-fee screens. The header writes them in white; the schedule and pay
     * handlers rewrite them in black and grey before passing them on. When a conversion throws
     * before assignment, the value from the previous writer is kept, and it stays null if no
     * writer has succeeded yet.
     */
    private String dueDateHtml = null;
    private String repaymentCycleHtml = null;
    private AppCompatButton payGroupButton;
    private CardView balanceCard;
    private AppCompatButton viewGroupStatementButton;
    private View defaultDateDivider;
    private TextView daysLateTxt;
    private TextView daysLateTxt2;
    private TextView borrowerText;

    /**
     * These setters only store values. bindViews, onViewCreated and the request chain read them,
     * so changing them after the view is created does not redraw anything.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;

    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setDefaultedView(boolean defaultedView) {
        isDefaultedView = defaultedView;
    }

    public void setGroupMode(boolean groupMode) {
        isGroupMode = groupMode;
    }

    public void setStatementOnly(boolean statementOnly) {
        isStatementOnly = statementOnly;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;

    }
    public void setProjectModel(LoanProjectAdapterModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * Looks up every view from rootView and applies the initial visibility driven by the flags. It
     * must run after onCreateView has set rootView and before setClickListeners and the
     * payGroupButton listener, which use the buttons found here.
     */
    private void bindViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        parentScrollView = (ListViewParentScrollview) rootView.findViewById(AppResources.Id.scrollview);

        loanSeekBar = (SeekBar) rootView.findViewById(AppResources.Id.seekbar);
        statementListView1 = (ListViewInScrollView) rootView.findViewById(AppResources.Id.elvScroll);
        statementListView2 = (ListViewInScrollView) rootView.findViewById(AppResources.Id.elvScroll2);
        statementList1 = (ExpandedListView) rootView.findViewById(AppResources.Id.elv);
        statementList2 = (ExpandedListView) rootView.findViewById(AppResources.Id.elv2);

        // Both scrollable statement lists get the outer scroll view as parent. The parent is then
        // given list 2 and then list 1, and refreshStatementList calls setGetListViewPos again
        // with whichever list it is about to show.
        statementListView1.setParentView(parentScrollView);
        statementListView2.setParentView(parentScrollView);
        parentScrollView.setGetListViewPos(statementListView2);
        parentScrollView.setGetListViewPos(statementListView1);

        myLoanLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.rlMyLoan);
        notMyLoanLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.rlNotMyLoan);

        myLoanSeekBar = (SeekBar) rootView.findViewById(AppResources.Id.seekbarMyLoan);
        repaidMyLoanText = (TextView) rootView.findViewById(AppResources.Id.tvRepaidMyLoan);
        myLoanTabText = (TextView) rootView.findViewById(AppResources.Id.tvTabMyLoan);
        groupTabText = (TextView) rootView.findViewById(AppResources.Id.tvTabGroup);
        myLoanContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llMyLoan);

        nextPaymentLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llNextPaymentDate);
        nextRepaymentDateText = (TextView) rootView.findViewById(AppResources.Id.tvNextRepaymentDate);
        nextRepaymentStatementText = (TextView) rootView.findViewById(AppResources.Id.tvNextRepaymentDateStatement);
        repayLabelText = (TextView) rootView.findViewById(AppResources.Id.tvRepayLabel1);
        statementButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnStatuement);
        cashOutButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnCashOut);
        payButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnPay);
        viewGroupStatementButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnViewStatementGroupLoan);
        repaymentScheduleLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.repayment_schedule);
        balanceCard = (CardView) rootView.findViewById(AppResources.Id.containt_balance);
        lateLayout = (LinearLayout) rootView.findViewById(AppResources.Id.lay_late);
        delayTimeText = (TextView) rootView.findViewById(AppResources.Id.delay_time);
        timeText = (TextView) rootView.findViewById(AppResources.Id.tv_time);
        holdAccountText = (TextView) rootView.findViewById(AppResources.Id.tvHoldAcclount);
        loanNameText = (TextView) rootView.findViewById(AppResources.Id.tvloan_name);
        statusText = (TextView) rootView.findViewById(AppResources.Id.tv_status);
        purposeText = (TextView) rootView.findViewById(AppResources.Id.tv_purpose);
        logoNameText = (TextView) rootView.findViewById(AppResources.Id.tv_logo_name);
        repaidText = (TextView) rootView.findViewById(AppResources.Id.tv_repaid);
        outstandingText = (TextView) rootView.findViewById(AppResources.Id.tv_outstanding);
        amountRepaidText = (TextView) rootView.findViewById(AppResources.Id.tvAmountRepaid);
        balanceLabelText = (TextView) rootView.findViewById(AppResources.Id.tvBalanceLable);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.image_logo);
        warningImage = (ImageView) rootView.findViewById(AppResources.Id.ivimg);
        dueDateText = (TextView) rootView.findViewById(AppResources.Id.tvDueDate);
        amountDueText = (TextView) rootView.findViewById(AppResources.Id.tvAmountDue);
        membersText = (TextView) rootView.findViewById(AppResources.Id.tvMember);
        borrowerAvatars = (GroupCircleImageSmallView) rootView.findViewById(AppResources.Id.gci);

        // Underlines the statement button so it reads as a link. Paint.setFlags replaces all
        // existing paint flags, which is why anti-aliasing is switched back on in the next step.
        statementButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        statementButton.getPaint().setAntiAlias(true);

        // Both this block and the defaulted block can run; they set the same my-loan layout, and
        // only preview also hides the balance label and hold-account text and shows the balance
        // card.
        if (isPreview) {
            balanceCard.setVisibility(View.VISIBLE);
            balanceLabelText.setVisibility(View.GONE);
            holdAccountText.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            myLoanContainer.setVisibility(View.VISIBLE);
            myLoanLayout.setVisibility(View.VISIBLE);
            notMyLoanLayout.setVisibility(View.GONE);
            myLoanTabShown = true;
        }
        if (isDefaultedView) {
            payButton.setVisibility(View.GONE);
            myLoanContainer.setVisibility(View.VISIBLE);
            myLoanLayout.setVisibility(View.VISIBLE);
            notMyLoanLayout.setVisibility(View.GONE);
            myLoanTabShown = true;
        }
        investorsButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_investors);
        loanInfoButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_information);
        borrowersButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_borrowers);
        loanTermButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_term);
        termConditionsButton = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.btn_loan_term_conditions);


        // projectModel or its statement may be null. Any exception here leaves isZeroOutstanding
        // false, and the comparison is exact, so a total of 0.001 does not count as zero.
        try {

            if (projectModel.getStatement().getTotal_outstanding() == 0) {
                isZeroOutstanding = true;
            }

        } catch (Exception e) {

        }

        groupLateContainer = (CardView) rootView.findViewById(AppResources.Id.cvGroupLoanLateContainer);
        countdownView = (CountdownView) rootView.findViewById(AppResources.Id.cdv);
        groupOutstandingText = (TextView) rootView.findViewById(AppResources.Id.tvGroupOutstandingPayment);
        groupHeaderTypeTwoText = (TextView) rootView.findViewById(AppResources.Id.tvGroupLoanHeaderTypeTwo1);
        defaultDateText = (TextView) rootView.findViewById(AppResources.Id.tvDefaultDate);
        daysLateText = (TextView) rootView.findViewById(AppResources.Id.tvDaysLate);
        groupHeaderTypeOneLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llGroupLoanHeaderTypeOne);
        groupHeaderTypeTwoLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llGroupLoanHeaderTypeTwo);
        payGroupButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnPayGroup);
        defaultDateDivider = rootView.findViewById(AppResources.Id.vDefaultDate);
        daysLateTxt = (TextView) rootView.findViewById(AppResources.Id.tvDaysLateTxt);
        daysLateTxt2 = (TextView) rootView.findViewById(AppResources.Id.tvDaysLateTxt2);
        borrowerText = (TextView) rootView.findViewById(AppResources.Id.tvBorrower);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as fragments require; rootView is kept for
        // bindViews.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }


    /**
     * Order matters: views are bound and listeners set before the background session read, and the
     * loan-detail request starts only after that read, so countryCurrencies and userLogin are set
     * before any response handler uses them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setClickListeners();
        // With exactly one borrower, this opens PaymentFragment directly with amountToPay and
        // dueDateString. With more than one, it fetches the group borrower detail first, and
        // BorrowerDetailTask opens LoanPaymentFragment. The whole handler is wrapped, so a tap
        // before loanDetail exists is only logged.
        payGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if(loanDetail.getResult().getLoan_borrower().size() == 1){
                        PaymentFragment fragment = new PaymentFragment();
                        fragment.setHomeFragment(navigator);
                        try {
                            // Copies the borrower's user name into full_name before the detail is
                            // handed over. A missing borrower or user is logged and the payment
                            // screen still opens.
                            loanDetail.getResult().getLoan_borrower().get(0).getBorrower().setFull_name(loanDetail.getResult().getLoan_borrower().get(0).getBorrower().getUser().getName());
                        }
                        catch (Exception e){
                            AppUtils.logException(getActivity(), e);
                        }
                        fragment.setLoanDetail(loanDetail);
                        fragment.setHoldAccount(holdAccount);
                        fragment.setOutstandingAmount(amountToPay);
                        fragment.setDueOn(dueDateString);
                        navigator.pushChildFragment(fragment);
                    }else {
                        startRequest(REQUEST_BORROWER_DETAIL);
                    }

                }catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

            }
        });


        // Reads the session's currency list and user login on a background thread while the
        // loading view shows. onPostExecute hides it and starts the loan-detail request on the
        // main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                startRequest(REQUEST_LOAN_DETAIL);
            }
        });

    }

    /**
     * Runs from HoldAccountTask after loanDetail is parsed and showLoanDetail has chosen
     * currencyResult. It does nothing when holdAccount is null. An exception here reaches
     * HoldAccountTask's catch, which then skips the repay-overview request.
     */
    private void showHoldAccount() {
        if (holdAccount != null) {
            // Uses only the first holding account in the result; an empty result list throws here
            // and HoldAccountTask handles it.
            HoldAccount.ResultBean result = holdAccount.getResult().get(0);
            holdAccountText.setText(AppUtils.formatCurrency(currencyResult, result.getBalance()));
            // The search stops at the first EWL config; a later duplicate changes nothing.
            for (HoldAccountConfig config : result.getHolding_account_config()) {
                if (config.getModule_code().compareToIgnoreCase("EWL") == 0) {
                    isEwlEnabled = true;
                    break;
                }
            }
            // With EWL and neither flag set, the button is labelled as cash out and the statement
            // link shown. Otherwise defaulted view takes priority over preview for the status
            // colour and balance text.
            if (isEwlEnabled && !isDefaultedView && !isPreview) {
                cashOutButton.setText(getString(AppResources.StringRes.cash_out));
                statementButton.setVisibility(View.VISIBLE);
            } else {
                if (isDefaultedView) {
                    statusText.setBackgroundColor(Color.RED);
                    balanceLabelText.setText(getString(AppResources.StringRes.defaulted));
                    LoanBean bean = loanDetail.getResult().getLoan();
                    // Remaining debt shown in place of the balance: repayment minus paid minus
                    // deposit offset, each parsed from a string. For example 1000 minus 400 minus
                    // 100 shows 500.
                    double remainingDebt = Double.valueOf(bean.getRepayment_amount()) - Double.valueOf(bean.getPaid_amount()) - Double.valueOf(bean.getDeposit_offset());
                    holdAccountText.setText(AppUtils.formatCurrency(currencyResult, remainingDebt));
                } else if (isPreview) {
                    statusText.setBackgroundColor(Color.LTGRAY);
                }
            }
            // Driven by the server status code, not by isDefaultedView. The check runs after the
            // branch above, so a defaulted loan loses cash out even when EWL is enabled, and its
            // balance is drawn in grey.
            if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("defaulted")){
                viewGroupStatementButton.setVisibility(View.VISIBLE);
                holdAccountText.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Gray) );
                cashOutButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps text in a font tag with the colour unquoted, so ("abc", "#FFFFFF") gives "<font
     * color=#FFFFFF>abc</font>". Html.fromHtml or the receiving fragment turns it into styled
     * text.
     */
    private String wrapInFontColor(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Fills the screen from loanDetail and projectModel in separate try blocks, so a failing
     * section leaves the others drawn. currencyResult is chosen before amounts are formatted, and
     * timezone is read before the header due date, which the schedule and pay handlers reuse. It
     * also sets amountToPay and dueDateString for the payment screens and installs the tab
     * handlers. A throw outside these try blocks ends the method and is handled by
     * LoanDetailTask's catch.
     */
    private void showLoanDetail() {
        if(u()) {
            if (loanDetail != null) {
                // The label is plural whenever there is more than one borrower entry; one entry,
                // or none, gives the singular label.
                if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                    borrowerText.setText(getString(AppResources.StringRes.borrowers));
                } else {
                    borrowerText.setText(getString(AppResources.StringRes.borrower));
                }
                // A parse failure, such as a null group repayment amount, is logged and keeps the
                // previous groupOutstanding, which starts at 0.
                try {
                    Double groupRepaymentAmount = Double.parseDouble(loanDetail.getResult().getLoan().getGroup_repayment_amount());
                    Double groupPaidAmount = Double.parseDouble(loanDetail.getResult().getLoan().getPaid_amount());
                    groupOutstanding = groupRepaymentAmount - groupPaidAmount;
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }


                try {
                    // The group header card appears only when there is more than one borrower and
                    // the first status code contains "late" or "successful". A "successful" match
                    // is hidden again further down, so only late group loans keep it.
                    if (loanDetail.getResult().getLoan_borrower().size() > 1 && (loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("late") || loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("successful"))) {
                        groupLateContainer.setVisibility(View.VISIBLE);
                        // A late group loan hides the individual pay button, so payment goes
                        // through payGroupButton instead.
                        if(loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("late")){
                            payButton.setVisibility(View.GONE);
                        }
                        try {
                            // Converted into AppConfig.SERVER_TIMEZONE here. The header text set further
                            // down uses the organizer's timezone and overwrites both HTML fields
                            // when it succeeds.
                            final String dueDateText = CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(loanDetail.getResult().getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                            dueDateHtml = wrapInFontColor(dueDateText, "#FFFFFF");
                            repaymentCycleHtml = wrapInFontColor(loanDetail.getResult().getStatement().getStatement_repayment_cycle(),"#FFFFFF");
                        } catch (Exception e) {
                            // A failed conversion hides the whole next-payment row; the HTML
                            // fields keep whatever they held before.
                            nextRepaymentDateText.setVisibility(View.GONE);
                            nextRepaymentStatementText.setVisibility(View.GONE);
                            nextPaymentLayout.setVisibility(View.GONE);
                        }
                        try {
                            // The day counts below parse created_at and expired_date with
                            // SimpleDateFormat in the device timezone, while the displayed default
                            // date goes through AppConfig.SERVER_TIMEZONE. A parse failure falls to the
                            // catch, which shows "N/A" with header type one.
                            defaultDateText.setText("Default Date: " + CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(loanDetail.getResult().getLoan_status().get(0).getExpired_date().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = format.parse(loanDetail.getResult().getLoan_status().get(0).getCreated_at().toString());
                            Calendar createdCal = Calendar.getInstance();
                            createdCal.setTime(date);
                            Date expiredDate = format.parse(loanDetail.getResult().getLoan_status().get(0).getExpired_date().toString());
                            Calendar expiredCal = Calendar.getInstance();
                            expiredCal.setTime(expiredDate);
                            Calendar nowCal = Calendar.getInstance();
                            // When the creation time is not in the past, none of the header
                            // layouts are changed by this block.
                            if (nowCal.after(createdCal)) {
                                // Whole days since the status was created, truncated by integer
                                // division: 3.6 days gives 3. A status less than a day old gives
                                // 0, which is raised to 1 so the header never reads "0 Days Late".
                                int daysLate = (int) ((nowCal.getTimeInMillis() - createdCal.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
                                // Length of the window from status creation to expiry, in whole
                                // days. A window of 10 days chooses the countdown header below,
                                // while 20 days keeps the day-count header.
                                int inDays = (int) ((expiredCal.getTimeInMillis() - createdCal.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
                                if (daysLate >= 0) {
                                    if (daysLate == 0) {
                                        daysLate = 1;
                                    }
                                    daysLateText.setText(daysLate + " Days Late");
                                    groupHeaderTypeOneLayout.setVisibility(View.VISIBLE);
                                    groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                                    // With a window of 14 days or less, the countdown header
                                    // replaces the day-count header. The days left are truncated
                                    // too, so 5.9 days reads as 5, and %S upper-cases its
                                    // argument, which leaves a digit string unchanged.
                                    if (inDays <= 14) {
                                        int daysLeftToDefault = (int) ((expiredCal.getTimeInMillis() - nowCal.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
                                        groupHeaderTypeTwoText.setText(String.format("Repayment is %S days late\nLoan defaulting in", String.valueOf(daysLeftToDefault)));
                                        countdownView.a(expiredCal.getTimeInMillis());
                                        groupHeaderTypeOneLayout.setVisibility(View.GONE);
                                        groupHeaderTypeTwoLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    defaultDateText.setVisibility(View.GONE);
                                    defaultDateDivider.setVisibility(View.GONE);
                                    groupHeaderTypeOneLayout.setVisibility(View.GONE);
                                    groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            defaultDateText.setText("Default Date: N/A");
                            groupHeaderTypeOneLayout.setVisibility(View.VISIBLE);
                            groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                        }

                        // A code containing a hyphen, such as "AA-BBB", is matched against each
                        // entry's full code; a code without one is matched against the entry's
                        // currency code. If nothing matches, currencyResult keeps its earlier
                        // value, and a formatting failure shows "N/A".
                        try {
                            for (Result currency : countryCurrencies.getResult()) {
                                if (loanDetail.getResult().getLoan().getCountry_currency_code().contains("-")) {
                                    if (currency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan().getCountry_currency_code())) {
                                        currencyResult = currency;
                                        break;
                                    }
                                } else if (currency.getCurrencyCode().equalsIgnoreCase(loanDetail.getResult().getLoan().getCountry_currency_code())) {
                                    currencyResult = currency;
                                    break;
                                }
                            }
                            groupOutstandingText.setText(AppUtils.formatCurrency(currencyResult, loanDetail.getResult().getStatement().getTotal_outstanding()));
                        } catch (Exception e) {
                            groupOutstandingText.setText("N/A");
                        }

                        // A successful group loan hides every late element and the card itself, so
                        // only the borrower avatars and other sections stay visible.
                        if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("successful")){
                            daysLateTxt.setVisibility(View.GONE);
                            daysLateText.setVisibility(View.GONE);
                            daysLateTxt2.setVisibility(View.GONE);
                            groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                            defaultDateText.setVisibility(View.GONE);
                            defaultDateDivider.setVisibility(View.GONE);
                            groupLateContainer.setVisibility(View.GONE);

                        }



                    } else {

                        // Single-borrower loans and group loans that are neither late nor
                        // successful come here. A complete loan swaps the balance card for the
                        // group statement button; a defaulted one shows that button, greys the
                        // balance and hides cash out, and showHoldAccount repeats this later.
                        if(loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("complete")) {
                            viewGroupStatementButton.setVisibility(View.VISIBLE);
                            balanceCard.setVisibility(View.GONE);
                        }else if (loanDetail.getResult().getLoan_status().get(0).getStatus_code().contains("defaulted")){
                            viewGroupStatementButton.setVisibility(View.VISIBLE);
                            holdAccountText.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Gray) );
                            cashOutButton.setVisibility(View.GONE);
                        }
                        defaultDateText.setText("Default Date: N/A");
                        groupHeaderTypeOneLayout.setVisibility(View.GONE);
                        groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                        groupLateContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Reached when loanDetail lacks a status list or loan. The next-payment row
                    // and group header are hidden together so no half-filled header is shown.
                    nextRepaymentDateText.setVisibility(View.GONE);
                    nextRepaymentStatementText.setVisibility(View.GONE);
                    nextPaymentLayout.setVisibility(View.GONE);
                    defaultDateText.setText("Default Date: N/A");
                    groupHeaderTypeOneLayout.setVisibility(View.GONE);
                    groupHeaderTypeTwoLayout.setVisibility(View.GONE);
                    groupLateContainer.setVisibility(View.GONE);
                }

                try {
                    // Resets all three avatar slots to transparent and clears the member count
                    // first, so a refresh with fewer borrowers leaves no stale images.
                    borrowerAvatars.setImageResIds(getActivity(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                    membersText.setText("");

                    String leaderImageUrl = null;
                    String assistantImageUrl = null;
                    String treasurerImageUrl = null;

                    // Three passes keep the first borrower whose getBorrowerStatus is 0, 1 and 2
                    // respectively. A borrower whose image path is missing is logged and skipped,
                    // so its slot gets a null URL.
                    for (LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        try {
                            if (AppUtils.getBorrowerStatus(borrower) == 0) {
                                leaderImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    for (LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        try {
                            if (AppUtils.getBorrowerStatus(borrower) == 1) {
                                assistantImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    for (LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        try {
                            if (AppUtils.getBorrowerStatus(borrower) == 2) {
                                treasurerImageUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    // One borrower fills only the centre avatar, two fill left and centre, and
                    // three or more fill all three slots. An empty list falls back to the default
                    // avatar and leaves the member text empty; one borrower reads "1 members".
                    if (loanDetail.getResult().getLoan_borrower().size() == 1) {
                        membersText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                        borrowerAvatars.setCenterUrl(getActivity(), leaderImageUrl);

                    } else if (loanDetail.getResult().getLoan_borrower().size() == 2) {
                        membersText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                        borrowerAvatars.setLeftAndCenterUrls(getActivity(), assistantImageUrl, leaderImageUrl);

                    } else if (loanDetail.getResult().getLoan_borrower().size() >= 3) {
                        membersText.setText(String.valueOf(loanDetail.getResult().getLoan_borrower().size()) + " " + "members");
                        borrowerAvatars.setImageUrls(getActivity(), assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                    } else {
                        borrowerAvatars.setCenterResId(getActivity(), AppResources.DrawableRes.slide_image_avatar);
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

                // Read outside any try, so a missing organizer stops showLoanDetail here and the
                // exception reaches LoanDetailTask.
                timezone = loanDetail.getResult().getLoan_organizer().getTimezone();
                try {
                    // Converts the project model's due date into the organizer timezone and writes
                    // both HTML fields in white. The header then reads as date followed by cycle
                    // in brackets, and it overwrites the values written by the group header block
                    // above.
                    final String dueDateText = CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(projectModel.getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss", timezone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                    dueDateHtml = wrapInFontColor(dueDateText, "#FFFFFF");
                    repaymentCycleHtml = wrapInFontColor(projectModel.getStatement().getStatement_repayment_cycle(),"#FFFFFF");
                    nextRepaymentStatementText.setText(Html.fromHtml(String.format("%s (%s)", dueDateHtml, repaymentCycleHtml)));
                } catch (Exception e) {
                    nextRepaymentDateText.setVisibility(View.GONE);
                    nextRepaymentStatementText.setVisibility(View.GONE);
                    nextPaymentLayout.setVisibility(View.GONE);
                }

                // Chooses the currency again by the organizer's code against each entry's full
                // code. This overrides the group lookup, and with no match the earlier value
                // remains.
                for (Result currency : countryCurrencies.getResult()) {
                    if (currency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())) {
                        currencyResult = currency;
                        break;
                    }
                }

                LoanBean bean = loanDetail.getResult().getLoan();

                String currencyCode = bean.getCountry_currency_code().split("-")[1];
                loanNameText.setText(bean.getLoan_alias());
                // Capitalises only the first letter of the project model's right-side text, so
                // "late" becomes "Late". An empty text throws here, outside any try.
                statusText.setText(projectModel.getDetailRightSide().substring(0, 1).toUpperCase() + projectModel.getDetailRightSide().substring(1));
                purposeText.setText(bean.getLoan_sector());
                logoNameText.setText(p().getString(AppResources.StringRes.by) + " " + loanDetail.getResult().getLoan_organizer().getAlias());

                // A missing organizer logo leaves the image view as it was; the exception is
                // ignored.
                try {
                    ImageLoader2.loadImage(getActivity(), loanDetail.getResult().getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getM(), logoImage);

                } catch (Exception ex) {

                }

                // Matches the country list by the part of the loan's country-currency code before
                // the hyphen. A match without a flag URL leaves flagImageUrl unchanged and still
                // ends the scan.
                for (com.obnomex.slide.userapp.model.countrylist.Result country : SessionHelper.getInstance(getActivity()).getCountryList().getResult()) {
                    if (country.getCode().equalsIgnoreCase(bean.getCountry_currency_code().split("-")[0])) {
                        try {
                            flagImageUrl = country.getFlagImageUrl().getUrl().getS();

                        } catch (Exception ex) {


                        }
                        break;


                    }
                }

                // The seek bar takes ints, so both amounts are truncated: 1500.75 repayable and
                // 600.5 paid set max 1500 and progress 600. Touch is consumed in
                // setClickListeners, so the bar is display only.
                repaymentAmount = Double.valueOf(loanDetail.getResult().getLoan().getRepayment_amount());
                paidAmount = Double.valueOf(loanDetail.getResult().getLoan().getPaid_amount());
                loanSeekBar.setMax((int) repaymentAmount);
                loanSeekBar.setProgress((int) paidAmount);

                repaidText.setText(AppUtils.formatCurrency(currencyResult, paidAmount));
                // The amount still owed on the whole loan; for example 1500 repayable and 600 paid
                // shows 600 repaid and 900 outstanding.
                outstandingText.setText(AppUtils.formatCurrency(currencyResult, repaymentAmount - paidAmount));

                try {
                    // The my-loan bar is always drawn full, 100 out of 100, whatever has been
                    // paid.
                    myLoanSeekBar.setMax(100);
                    myLoanSeekBar.setProgress(100);
                    repaidMyLoanText.setText(AppUtils.formatCurrency(currencyResult, paidAmount));

                    // The tab handlers are installed each time showLoanDetail runs and read
                    // loanDetail when clicked. The my-loan tab shows the loan's paid amount, the
                    // group tab the statement's total paid, and each then rebuilds the list for
                    // its tab.
                    if (myLoanTabText != null) {
                        myLoanTabText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    isMyLoanTabSelected = true;
                                    myLoanTabText.setBackgroundResource(AppResources.DrawableRes.tab_rounded_left_focused);
                                    groupTabText.setBackgroundResource(AppResources.DrawableRes.tab_rounded_right_not_focused);

                                    repaidText.setText(AppUtils.formatCurrency(currencyResult, Double.valueOf(loanDetail.getResult().getLoan().getPaid_amount())));

                                    myLoanTabShown = true;

                                    refreshStatementList(true);
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            }
                        });
                    }
                    if (groupTabText != null) {
                        groupTabText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    isMyLoanTabSelected = false;
                                    myLoanTabText.setBackgroundResource(AppResources.DrawableRes.tab_rounded_left_not_focused);
                                    groupTabText.setBackgroundResource(AppResources.DrawableRes.tab_rounded_right_focused);

                                    repaidText.setText(AppUtils.formatCurrency(currencyResult, Double.valueOf(loanDetail.getResult().getStatement().getTotal_paid())));

                                    myLoanTabShown = false;

                                    refreshStatementList(false);
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

                // projectModel type 3 shows the late layout with the late status name in place of
                // the date text. It sets amountToPay without touching dueDateString, so payment
                // screens then get whatever dueDateString already held, which is null on the first
                // load.
                try {
                    String dueDate = null;
                    if (projectModel.getType() == 3) {
                        lateLayout.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.GONE);
                        delayTimeText.setText(projectModel.getLateStatusName());

                        // With at most one borrower, only the first borrower's statements are
                        // searched, and the first one marked is_current "1" gives the amount. If
                        // none is current, amountToPay keeps its previous value.
                        if (loanDetail.getResult().getLoan_borrower().size() <= 1) {
                            for (LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement : loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements()) {
                                if (statement.getIs_current().equalsIgnoreCase("1")) {
                                    amountToPay = Double.valueOf(statement.getTotal_amount_to_pay());
                                    break;
                                }
                            }
                        } else {
                            amountToPay = loanDetail.getResult().getStatement().getTotal_outstanding();
                        }
                    } else {
                        if (loanDetail.getResult().getLoan_borrower().size() <= 1) {
                            for (LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement : loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements()) {
                                if (statement.getIs_current().equalsIgnoreCase("1")) {
                                    try {
                                        dueDate = statement.getDue_date();
                                        // The raw due date is assigned first, so if the local-time
                                        // conversion throws, dueDate keeps the server string and
                                        // the status line shows it unformatted, while
                                        // dueDateString and amountToPay keep their old values.
                                        dueDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(dueDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                                        dueDateString = dueDate;
                                        amountToPay = Double.valueOf(statement.getTotal_amount_to_pay());
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }

                                    timeText.setVisibility(View.VISIBLE);
                                    // The status description is compared with the localized
                                    // "successful" string. Other descriptions are mapped from
                                    // fixed English phrases to localized labels, and an unmatched
                                    // description is shown as it came. A successful loan shows the
                                    // next-repayment label with the due date instead.
                                    if (!loanDetail.getResult().getLoan_status().get(0).getDescription().contains(getString(AppResources.StringRes.successful))) {
                                        String statusLabel = loanDetail.getResult().getLoan_status().get(0).getDescription();

                                        if ("disbursing on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.disbursing_on);
                                        } else if ("Completed on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.completed_on);
                                        } else if ("Defaulted on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.default_on);
                                        } else if ("Fundraise started on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.fundraising_start_on);
                                        } else if ("Late Since on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.late_since_on);
                                        } else if ("Fundraise closed on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.fundraising_close_on);
                                        } else if ("Current on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.current_on);
                                        } else if ("Successful on".equalsIgnoreCase(statusLabel)) {
                                            statusLabel = getString(AppResources.StringRes.successful_on);
                                        }
                                        timeText.setText(statusLabel + " " + dueDate);
                                    } else {
                                        timeText.setText(getString(AppResources.StringRes.next_repayment) + " " + dueDate);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // A group loan takes the due date and amount from the group statement
                            // rather than from a borrower's statements, and then builds the same
                            // status line.
                            try {
                                dueDate = loanDetail.getResult().getStatement().getDue_date();
                                dueDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(dueDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                                dueDateString = dueDate;
                                amountToPay = Double.valueOf(loanDetail.getResult().getStatement().getTotal_outstanding());
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }

                            timeText.setVisibility(View.VISIBLE);


                            if (!loanDetail.getResult().getLoan_status().get(0).getDescription().contains(getString(AppResources.StringRes.successful))) {
                                String statusLabel = loanDetail.getResult().getLoan_status().get(0).getDescription();
                                if ("disbursing on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.disbursing_on);
                                } else if ("Completed on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.completed_on);
                                } else if ("Defaulted on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.default_on);
                                } else if ("Fundraise started on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.fundraising_start_on);
                                } else if ("Late Since on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.late_since_on);
                                } else if ("Fundraise closed on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.fundraising_close_on);
                                } else if ("Current on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.current_on);
                                } else if ("Successful on".equalsIgnoreCase(statusLabel)) {
                                    statusLabel = getString(AppResources.StringRes.successful_on);
                                }
                                timeText.setText(statusLabel + " " + dueDate);
                            } else {
                                timeText.setText(getString(AppResources.StringRes.next_repayment) + " " + dueDate);
                            }
                        }
                    }

                    // Only single-borrower loans build the statement list here; group loans get
                    // theirs from refreshStatementList once the repay responses arrive.
                    if (loanDetail.getResult().getLoan_borrower().size() == 1) {
                        loanStatements = loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements();
                        amountRepaidText.setText(AppUtils.formatAmount(currencyResult, loanDetail.getResult().getLoan_borrower().get(0).getTotal_paid()));
                        LoanStatementAdapter3 adapter = new LoanStatementAdapter3(getActivity(), loanStatements, loanDetail.getResult().getLoan_borrower().get(0).getTotal_paid(), currencyResult);
                        adapter.setStatus(loanDetail.getResult().getLoan_status().get(0).getStatus_code());

                        // Fewer than 7 statements go in the expanded list. Seven or more use the
                        // scrollable nested list, which then scrolls to the current statement.
                        if (loanStatements.size() < 7) {
                            statementList1.setAdapter(adapter);
                        } else {
                            statementList1.setVisibility(View.GONE);
                            statementListView1.setVisibility(View.VISIBLE);
                            statementListView1.setAdapter(adapter);
                            // Scroll to the current statement once the list is laid out
                            statementListView1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    // This listener stays registered, so each later layout pass of
                                    // the list requests the scroll to the first current statement
                                    // again.
                                    for (int i = 0; i < loanStatements.size(); i++) {
                                        if ("1".equalsIgnoreCase(loanStatements.get(i).getIs_current())) {
                                            statementListView1.smoothScrollToPosition(i++);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

            }

            try {
                // Runs even when loanDetail is null; that throws and is only logged. A status
                // containing "Risk" replaces the date line with a red warning text and leaves the
                // date line invisible but still taking space.
                if (loanDetail.getResult().getLoan_status().get(0).getStatus().contains("Risk")) {
                    warningImage.setVisibility(View.GONE);
                    warningImage.setImageResource(AppResources.DrawableRes.icn_warning_small);
                    delayTimeText.setText(getString(AppResources.StringRes.risk_of_defaulting));
                    delayTimeText.setTextColor(Color.parseColor("#E36776"));
                    delayTimeText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                    lateLayout.setVisibility(View.VISIBLE);
                } else {
                    // Runs after the block above, so it shows timeText again even where the type 3
                    // late layout had hidden it.
                    warningImage.setVisibility(View.GONE);
                    delayTimeText.setVisibility(View.GONE);
                    timeText.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
        }
    }

    /**
     * Picks the statement list for the current mode. Group or statement-only mode lists every
     * borrower's statement with the user first, the my-loan tab lists the user's own statements
     * from repayDetail, and the group tab lists borrowers from repayOverview. RepayOverviewTask
     * calls it before repayDetail exists, so in my-loan mode that first call throws and is logged,
     * and the list appears after RepayDetailTask calls it again.
     */
    public void refreshStatementList(boolean isMyLoanTabSelected) {
        try {
            // This mode ignores the tab argument completely and uses only loanDetail, so it works
            // before either repay response arrives.
            if (isGroupMode || isStatementOnly) {
                parentScrollView.setGetListViewPos(statementListView2);
                List<MyApplication.ResultBean.StatementBean> borrowerStatements = loanDetail.getResult().getStatement().getLoan_borrowers();
                ArrayList<MyApplication.ResultBean.StatementBean> sortedLoanBorrowers = new ArrayList<>();
                ArrayList<MyApplication.ResultBean.StatementBean> otherStatements = new ArrayList<MyApplication.ResultBean.StatementBean>(borrowerStatements);

                // counter ends as the user's position in the copied statement list. For statements
                // [A, B, C] with the user's entry at B, counter is 1 and the sorted list becomes
                // [B, A, C].
                int counter = 0;
                // Put the current user's statement first
                try {

                    // If the user is not a borrower, selectedBorrower stays null and the next loop
                    // throws. If no statement matches, counter equals the size and get throws.
                    // Either way the catch falls back to the server's order.
                    LoanBorrower selectedBorrower = null;

                    for (LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                            selectedBorrower = borrower;
                            break;
                        }
                    }

                    for (MyApplication.ResultBean.StatementBean statement : otherStatements) {
                        if (selectedBorrower.getId().equalsIgnoreCase(statement.getLoan_borrower_id())) {
                            break;
                        }
                        counter++;
                    }
                    sortedLoanBorrowers.add(otherStatements.get(counter));
                    otherStatements.remove(counter);


                    for (MyApplication.ResultBean.StatementBean item : otherStatements) {
                        sortedLoanBorrowers.add(item);
                    }
                } catch (Exception e) {
                    sortedLoanBorrowers = (ArrayList<MyApplication.ResultBean.StatementBean>) loanDetail.getResult().getStatement().getLoan_borrowers();
                }
                dueDateText.setText(getString(AppResources.StringRes.total_));
                amountDueText.setText(AppUtils.formatAmount(currencyResult, loanDetail.getResult().getStatement().getTotal_amount()));
                final double remainingAmount = loanDetail.getResult().getStatement().getTotal_amount() - loanDetail.getResult().getStatement().getTotal_paid();

                amountRepaidText.setText(AppUtils.formatAmount(currencyResult, loanDetail.getResult().getStatement().getTotal_paid()));

                // Total paid is passed as a string built by concatenation, and the adapter reads
                // statement beans rather than loan statements.
                statementAdapter = new LoanStatementAdapter3(getActivity(), sortedLoanBorrowers, loanDetail.getResult().getStatement().getTotal_paid() + "", currencyResult, true);
                statementAdapter.setUseStatementBeans(true);
                statementAdapter.setStatus(loanDetail.getResult().getLoan_status().get(0).getStatus_code());
                statementAdapter.setUseLoanStatements(false);
                statementList1.setVisibility(View.GONE);
                statementListView1.setVisibility(View.GONE);
                // The same threshold as the single-borrower list: under 7 entries use the expanded
                // list 2, and 7 or more use the scrollable list 2.
                if (sortedLoanBorrowers.size() < 7) {
                    statementList2.setAdapter(statementAdapter);
                    statementList2.setVisibility(View.VISIBLE);
                } else {
                    statementList2.setVisibility(View.GONE);
                    statementListView1.setVisibility(View.GONE);
                    statementListView2.setVisibility(View.VISIBLE);
                    statementListView2.setAdapter(statementAdapter);
                }
                statementAdapter.notifyDataSetChanged();
            } else {
                if (isMyLoanTabSelected) {
                    parentScrollView.setGetListViewPos(statementListView1);
                    repayLabelText.setText(getString(AppResources.StringRes.payment_due_date));

                    // The user's position in loan_borrower picks the statement bean at the same
                    // position in the statement's loan_borrowers, so both lists must come in the
                    // same order. An unknown user gives an index equal to the size, and get throws
                    // into the catch below.
                    int selectedIndex = 0;

                    for (LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                            break;
                        }
                        selectedIndex++;
                    }

                    MyApplication.ResultBean.StatementBean bean = loanDetail.getResult().getStatement().getLoan_borrowers().get(selectedIndex);
                    amountRepaidText.setText(AppUtils.formatAmount(currencyResult, repayDetail.getResult().getTotalPaid()));


                    // The rows are the user's loan statements from repayDetail, while the paid
                    // total comes from the matching group statement bean. The repaid text above
                    // uses repayDetail's own total.
                    statementAdapter = new LoanStatementAdapter3(getActivity(), repayDetail.getResult().getLoanStatements(), bean.getTotal_paid() + "", currencyResult, true);
                    statementAdapter.setStatus(loanDetail.getResult().getLoan_status().get(0).getStatus_code());

                    statementList2.setVisibility(View.GONE);
                    statementListView2.setVisibility(View.GONE);

                    // Under 7 statements use expanded list 1. Otherwise the scrollable list 1 is
                    // shown and scrolls to the current statement once laid out.
                    if (repayDetail.getResult().getLoanStatements().size() < 7) {
                        statementList1.setAdapter(statementAdapter);
                        statementList2.setVisibility(View.GONE);
                        statementList1.setVisibility(View.VISIBLE);
                        statementListView1.setVisibility(View.GONE);
                    } else {
                        statementList1.setVisibility(View.GONE);
                        statementListView1.setVisibility(View.VISIBLE);
                        statementListView2.setVisibility(View.GONE);
                        statementListView1.setAdapter(statementAdapter);
                        statementListView1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Removes itself on the first layout, so each refresh scrolls to
                                // the current statement only once.
                                v.removeOnLayoutChangeListener(this);
                                for (int i = 0; i < repayDetail.getResult().getLoanStatements().size(); i++) {
                                    if ("1".equalsIgnoreCase(repayDetail.getResult().getLoanStatements().get(i).getIsCurrent())) {
                                        statementListView1.smoothScrollToPosition(i++);
                                        break;
                                    }
                                }
                            }
                        });
                    }

                    statementAdapter.notifyDataSetChanged();
                } else {
                    // The parent scroll view is pointed at list 2 because the group tab always
                    // shows list 2, in either its expanded or scrollable form.
                    parentScrollView.setGetListViewPos(statementListView2);
                    repayLabelText.setText("Borrower");

                    List<MyApplication.ResultBean.StatementBean> borrowerStatements = loanDetail.getResult().getStatement().getLoan_borrowers();
                    ArrayList<MyApplication.ResultBean.StatementBean> sortedLoanBorrowers = new ArrayList<>();
                    ArrayList<MyApplication.ResultBean.StatementBean> otherStatements = new ArrayList<MyApplication.ResultBean.StatementBean>(borrowerStatements);

                    int counter = 0;
                    try {

                        LoanBorrower selectedBorrower = null;

                        for (LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                            if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                                selectedBorrower = borrower;
                                break;
                            }
                        }

                        for (MyApplication.ResultBean.StatementBean statement : otherStatements) {
                            if (selectedBorrower.getId().equalsIgnoreCase(statement.getLoan_borrower_id())) {
                                break;
                            }
                            counter++;
                        }
                        sortedLoanBorrowers.add(otherStatements.get(counter));
                        otherStatements.remove(counter);


                        for (MyApplication.ResultBean.StatementBean item : otherStatements) {
                            sortedLoanBorrowers.add(item);
                        }
                    } catch (Exception e) {
                        sortedLoanBorrowers = (ArrayList<MyApplication.ResultBean.StatementBean>) loanDetail.getResult().getStatement().getLoan_borrowers();
                    }
                    dueDateText.setText(getString(AppResources.StringRes.total_));
                    amountDueText.setText(AppUtils.formatAmount(currencyResult, loanDetail.getResult().getStatement().getTotal_amount()));
                    final double remainingAmount = loanDetail.getResult().getStatement().getTotal_amount() - loanDetail.getResult().getStatement().getTotal_paid();

                    // The repaid figure on the group tab comes from the overview's loan paid
                    // amount, not from the statement totals used for the total due above.
                    amountRepaidText.setText(AppUtils.formatAmount(currencyResult, repayOverview.getResult().getLoan().getPaidAmount()));


                    // The group tab adapter is built from the loan's borrower list together with
                    // the overview. Its paid total is the overview's loan paid amount converted to
                    // a string.
                    statementAdapter = new LoanStatementAdapter3(getActivity(), loanDetail.getResult().getLoan_borrower(), repayOverview, String.valueOf(repayOverview.getResult().getLoan().getPaidAmount()), currencyResult, true, false);
                    statementAdapter.setStatus(loanDetail.getResult().getLoan_status().get(0).getStatus_code());
                    statementAdapter.setUseLoanStatements(false);
                    statementList1.setVisibility(View.GONE);
                    statementListView1.setVisibility(View.GONE);
                    // The list-size threshold counts the overview's statements, not the borrowers
                    // passed to the adapter.
                    if (repayOverview.getResult().getStatements().size() < 7) {
                        statementList2.setAdapter(statementAdapter);
                        statementList2.setVisibility(View.VISIBLE);
                    } else {
                        statementList2.setVisibility(View.GONE);
                        statementListView1.setVisibility(View.GONE);
                        statementListView2.setVisibility(View.VISIBLE);
                        statementListView2.setAdapter(statementAdapter);
                        statementListView2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Scrolls to the first overview statement marked current. This
                                // listener is not removed, so later layout passes repeat the
                                // scroll request.
                                for (int i = 0; i < repayOverview.getResult().getStatements().size(); i++) {
                                    if ("1".equalsIgnoreCase(repayOverview.getResult().getStatements().get(i).getIsCurrent())) {
                                        statementListView2.smoothScrollToPosition(i++);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    statementAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }

    }

    /**
     * Wires the buttons once, from onViewCreated. Every handler reads loanDetail, holdAccount and
     * the amounts at click time, so taps before the loan-detail response see null data.
     */
    private void setClickListeners() {

        // Returning true consumes every touch, so the loan seek bar only displays progress and
        // cannot be dragged.
        loanSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Opens the account statement for the first borrower entry, whichever borrower the user
        // is.
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AccountStatementFragment statementFragment = new AccountStatementFragment();
                statementFragment.setReferenceId(loanDetail.getResult().getLoan_borrower().get(0).getId());
                statementFragment.setHomeFragment(navigator);
                navigator.pushChildFragment(statementFragment);
            }
        });

        // Tapping before loanDetail arrives does nothing. A group loan opens the schedule with the
        // due date in black and the cycle in grey, and if the conversion throws, the last HTML
        // written, possibly the white header version, is passed instead. A single-borrower loan
        // opens LoanDetailFragment with the preview, zero-outstanding and defaulted flags.
        repaymentScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loanDetail != null) {
                    if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                        try {
                            final String dueDateText = CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(projectModel.getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss", timezone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                            dueDateHtml = wrapInFontColor(dueDateText, "#000000");
                            repaymentCycleHtml = wrapInFontColor(projectModel.getStatement().getStatement_repayment_cycle(),"#B5B4B5");
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                        GroupLoanRepaymentScheduleFragment fragment = new GroupLoanRepaymentScheduleFragment();
                        fragment.setParentFragment(navigator);
                        fragment.setLoanDetail(loanDetail);
                        fragment.setCurrency(currencyResult);
                        fragment.setDueTime(repaymentCycleHtml);
                        fragment.setDueDate(dueDateHtml);
                        navigator.pushChildFragment(fragment);
                    } else {

                        LoanDetailFragment detailFragment = new LoanDetailFragment();
                        detailFragment.setListener(navigator);
                        detailFragment.setLoanDetail(loanDetail);
                        detailFragment.setSettled(isPreview);
                        detailFragment.setClosed(isZeroOutstanding);
                        detailFragment.setOverdue(isDefaultedView);
                        navigator.pushChildFragment(detailFragment);
                    }

                }

            }
        });

        // With EWL enabled and neither preview nor defaulted view, this opens PaymentFragment in
        // cash-out mode for the user's borrower entry and matching statement. Otherwise it opens
        // the account statement of the first borrower.
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanBorrower borrower = null;
                if (isEwlEnabled && !isDefaultedView && !isPreview) {
                    PaymentFragment fragment = new PaymentFragment();
                    fragment.setHomeFragment(navigator);
                    MyApplication.ResultBean.StatementBean statementBean = null;
                    try {
                        // Scans every borrower for the user and, inside, every group statement for
                        // that borrower's id. amountToPay is updated as a side effect, and
                        // borrower and statementBean stay null if the user is not found.
                        for (LoanBorrower candidate : loanDetail.getResult().getLoan_borrower()) {
                            if (userLogin.getResult().getUser().getId().equalsIgnoreCase(candidate.getBorrower().getBorrower_user_profile_id())) {
                                borrower = candidate;

                                for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {
                                    if (statement.getLoan_borrower_id().equalsIgnoreCase(candidate.getId())) {
                                        amountToPay = statement.getTotal_amount_to_pay();
                                        statementBean = statement;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                    fragment.setLoanDetail(loanDetail);
                    fragment.setHoldAccount(holdAccount);
                    fragment.setCashOut(true);

                    // The cash-out screen receives the whole loan's outstanding amount, repayment
                    // minus paid from showLoanDetail, not the statement amount found above.
                    double outstanding = repaymentAmount - paidAmount;
                    fragment.setOutstandingAmount(outstanding);
                    fragment.setDueOn(dueDateString);
                    fragment.setLoanBorrower(borrower);
                    fragment.setStatementBean(statementBean);
                    navigator.pushChildFragment(fragment);
                } else {
                    AccountStatementFragment statementFragment = new AccountStatementFragment();
                    statementFragment.setHomeFragment(navigator);
                    statementFragment.setReferenceId(loanDetail.getResult().getLoan_borrower().get(0).getId());
                    navigator.pushChildFragment(statementFragment);
                }

            }
        });
        // Behaves exactly like the cash-out handler: the same EWL and flag check, the same
        // borrower and statement search, and the same fallback to the first borrower's account
        // statement.
        viewGroupStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanBorrower borrower = null;
                if (isEwlEnabled && !isDefaultedView && !isPreview) {
                    PaymentFragment fragment = new PaymentFragment();
                    fragment.setHomeFragment(navigator);
                    MyApplication.ResultBean.StatementBean statementBean = null;
                    try {
                        for (LoanBorrower candidate : loanDetail.getResult().getLoan_borrower()) {
                            if (userLogin.getResult().getUser().getId().equalsIgnoreCase(candidate.getBorrower().getBorrower_user_profile_id())) {
                                borrower = candidate;

                                for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {
                                    if (statement.getLoan_borrower_id().equalsIgnoreCase(candidate.getId())) {
                                        amountToPay = statement.getTotal_amount_to_pay();
                                        statementBean = statement;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                    fragment.setLoanDetail(loanDetail);
                    fragment.setHoldAccount(holdAccount);
                    fragment.setCashOut(true);

                    double outstanding = repaymentAmount - paidAmount;
                    fragment.setOutstandingAmount(outstanding);
                    fragment.setDueOn(dueDateString);
                    fragment.setLoanBorrower(borrower);
                    fragment.setStatementBean(statementBean);
                    navigator.pushChildFragment(fragment);
                } else {
                    AccountStatementFragment statementFragment = new AccountStatementFragment();
                    statementFragment.setHomeFragment(navigator);
                    statementFragment.setReferenceId(loanDetail.getResult().getLoan_borrower().get(0).getId());
                    navigator.pushChildFragment(statementFragment);
                }

            }
        });

        // Acts only for the borrower entry whose profile id matches the logged-in user; if there
        // is none, the tap does nothing. The loop stops after that borrower is handled.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {

                        // Borrower status 4 or a single-borrower loan goes straight to
                        // PaymentFragment with that borrower's group statement amount. Any other
                        // multi-borrower member goes to the late-fee screen.
                        if (AppUtils.getBorrowerStatus(borrower) == 4 || loanDetail.getResult().getLoan_borrower().size() == 1) {
                            PaymentFragment fragment = new PaymentFragment();
                            fragment.setHomeFragment(navigator);
                            MyApplication.ResultBean.StatementBean statementBean = null;
                            try {
                                for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {
                                    if (statement.getLoan_borrower_id().equalsIgnoreCase(borrower.getId())) {
                                        amountToPay = statement.getTotal_amount_to_pay();
                                        statementBean = statement;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                            fragment.setLoanDetail(loanDetail);
                            fragment.setHoldAccount(holdAccount);
                            fragment.setOutstandingAmount(amountToPay);
                            fragment.setLoanBorrower(borrower);
                            fragment.setStatementBean(statementBean);
                            fragment.setDueOn(dueDateString);
                            navigator.pushChildFragment(fragment);

                        } else {
                            // Rebuilds the HTML fields with a black date and grey cycle for the
                            // late-fee screen. A failed conversion keeps the previous fragments.
                            try {
                                final String dueDateText = CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(projectModel.getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss", timezone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                                dueDateHtml = wrapInFontColor(dueDateText, "#000000");
                                repaymentCycleHtml = wrapInFontColor(projectModel.getStatement().getStatement_repayment_cycle(),"#B5B4B5");
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                            // This local shadows the field. For multi-borrower loans it becomes
                            // total amount minus total paid, for example 2000 minus 800 gives
                            // 1200, and it is copied into the field.
                            double groupOutstanding = 0;
                            if (loanDetail.getResult().getLoan_borrower().size() > 1) {
                                try {
                                    final Double totalAmount = loanDetail.getResult().getStatement().getTotal_amount();
                                    final Double totalPaid = loanDetail.getResult().getStatement().getTotal_paid();
                                    groupOutstanding = totalAmount - totalPaid;
                                    ServicingRequest.this.groupOutstanding = groupOutstanding;
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            } else {
                                for (LoanDetailResultBean.LoanBorrower.LoanStatementsBean statement : loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements()) {
                                    if (statement.getIs_current().equalsIgnoreCase("1")) {
                                        groupOutstanding = Double.valueOf(statement.getTotal_amount_to_pay());
                                        break;
                                    }
                                }
                            }

                            try {
                                // LateFeeRequest gets the field groupOutstanding as its
                                // outstanding amount and the local value as its paid amount.
                                // setDueDate is called twice, and the second call, with
                                // dueDateString, is the one made last.
                                LateFeeRequest fragment = new LateFeeRequest();
                                fragment.setCurrencyResult(currencyResult);
                                fragment.setLoanDetail(loanDetail);
                                fragment.setNavigator(navigator);
                                fragment.setDueDescription(repaymentCycleHtml);
                                fragment.setDueDate(dueDateHtml);
                                fragment.setOutstandingAmount(ServicingRequest.this.groupOutstanding);
                                fragment.setHoldAccount(holdAccount);
                                fragment.setPaidAmount(groupOutstanding);
                                fragment.setDueDate(dueDateString);
                                fragment.setStatement(loanDetail.getResult().getStatement());
                                navigator.pushChildFragment(fragment);
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                        break;
                    }
                }
            }
        });

        investorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanInvestorFragment investorFragment = new LoanInvestorFragment();
                investorFragment.setListener(navigator);
                investorFragment.setLoanDetail(loanDetail);
                navigator.pushChildFragment(investorFragment);
            }
        });

        // Opens the read-only borrower detail with the country flag URL, which is null if
        // showLoanDetail found no matching country.
        loanInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BorrowerDetailFragment borrowerFragment = new BorrowerDetailFragment();
                borrowerFragment.setListener(navigator);
                borrowerFragment.setLoanDetail(loanDetail);
                borrowerFragment.setCountryFlagUrl(flagImageUrl);
                borrowerFragment.setReadOnly(true);
                navigator.pushChildFragment(borrowerFragment);
            }
        });

        // More than one borrower opens the group detail; otherwise the single-borrower screen
        // opens with its completion section shown.
        borrowersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loanDetail.getResult().getLoan_borrower().size() > 1) {

                    LoanGroupProjectDetailFragment fragment = new LoanGroupProjectDetailFragment();
                    fragment.setHost(navigator);
                    fragment.setLoanDetail(loanDetail);
                    navigator.pushChildFragment(fragment);
                } else {
                    BorrowerFragment fragment = new BorrowerFragment();
                    fragment.setNavigator(navigator);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setShowCompletion(true);

                    navigator.pushChildFragment(fragment);
                }

            }
        });

        loanTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanTermsFragment fragment = new LoanTermsFragment();
                fragment.setCallback(navigator);
                fragment.setLoanDetail(loanDetail);
                fragment.setCurrencyResult(currencyResult);
                // The organizer timezone read in showLoanDetail is passed through setOwnerName; it
                // is null before that method has reached the organizer.
                fragment.setOwnerName(timezone);
                navigator.pushChildFragment(fragment);
            }
        });

        // Takes the loan id and the organizer's terms URL from loanDetail at click time.
        termConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionFragment fragment = new TermsConditionFragment();
                fragment.setHomeFragment(navigator);
                fragment.setLoanDetail(loanDetail);
                fragment.setLoanId(loanDetail.getResult().getLoan().getId());
                fragment.setTermsUrl(loanDetail.getResult().getLoan_organizer().getTerms_and_condition_url());
                navigator.pushChildFragment(fragment);
            }
        });

    }

    /**
     * Builds and starts one ApiTask for the given code. Each task gets a URL from the API manager,
     * auth headers built from the session access token, a method and its parameters. A code with
     * no branch does nothing.
     */
    private void startRequest(int requestCode) {
        if (requestCode == REQUEST_HOLD_ACCOUNT) {
            HoldAccountTask task = new HoldAccountTask();
            task.setUrl(getApiManager().getHoldAccountUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The holding account is looked up as type "borrower" for the first borrower entry,
            // which for a group loan need not be the logged-in user.
            task.addPostParam("reference_id", loanDetail.getResult().getLoan_borrower().get(0).getId());
            task.addPostParam("holding_account_type", "borrower");
            task.start();
        } else if (requestCode == REQUEST_LOAN_DETAIL) {
            // The only request built from loanId; it begins the chain that LoanDetailTask
            // continues.
            LoanDetailTask task = new LoanDetailTask();
            task.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addParam("loan_id", loanId);
            task.start();

        } else if (requestCode == REQUEST_REPAY_OVERVIEW) {
            repayOverviewTask = new RepayOverviewTask();
            repayOverviewTask.setContext(getActivity());
            repayOverviewTask.setUrl(getApiManager().getGroupRepayOverviewUrl(), getBaseActivity());
            repayOverviewTask.setMethod("get");
            repayOverviewTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            repayOverviewTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            repayOverviewTask.start();
        } else if (requestCode == REQUEST_REPAY_DETAIL) {

            // Finds the logged-in user's borrower entry so the repay detail is requested for that
            // borrower only.
            LoanBorrower userBorrower = null;
            for (LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                    userBorrower = borrower;
                    break;
                }
            }

            repayDetailTask = new RepayDetailTask();
            repayDetailTask.setContext(getActivity());
            repayDetailTask.setUrl(getApiManager().getGroupRepayDetailUrl(), getBaseActivity());
            repayDetailTask.setMethod("get");
            repayDetailTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // userBorrower is null when the user is not a borrower. The exception reaches
            // RepayOverviewTask's catch, and the chain ends with loading hidden.
            repayDetailTask.addParam("loan_borrower_id", userBorrower.getId());
            repayDetailTask.start();
        } else if (requestCode == REQUEST_BORROWER_DETAIL) {
            // Requested only from payGroupButton when the loan has more than one borrower.
            borrowerDetailTask = new BorrowerDetailTask();
            borrowerDetailTask.setContext(getActivity());
            borrowerDetailTask.setUrl(getApiManager().getGroupBorrowerDetailUrl(), getBaseActivity());
            borrowerDetailTask.setMethod("get");
            borrowerDetailTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            borrowerDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            borrowerDetailTask.start();
        }
    }

    /**
     * Second step of the chain. A valid response whose status code is 15008 fills the balance card
     * and starts the repay-overview request. Any other code, or an exception inside
     * showHoldAccount, goes to the catch.
     */
    private class HoldAccountTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The error message is read before the validity check, so the catch can show it even
            // when parsing fails.
            String error = null;
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), ServicingRequest.this)) {
                    loadingView.hideLoading();

                } else {
                    Gson gson = new GsonBuilder().create();
                    ServicingRequest.this.holdAccount = gson.fromJson(response.body, HoldAccount.class);
                    if (holdAccount.getStatus_code() != 15008) throw new Exception(error);

                    showHoldAccount();

                    startRequest(REQUEST_REPAY_OVERVIEW);
                }
            } catch (Exception ex) {
                // Acts only while the fragment is attached. With an error message, the loading
                // view shows it and a listener that re-sends the hold-account request when loading
                // starts again; without one, the loading view is hidden and the chain stops.
                if (getActivity() != null) {
                    if (!AppUtils.isEmpty(error)) {

                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startRequest(REQUEST_HOLD_ACCOUNT);
                            }
                        });
                        loadingView.showError("", error);

                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        }
    }

    /**
     * First step of the chain. Loading is hidden before parsing. With status code 16002,
     * showLoanDetail runs and the hold-account request starts; any other code, or an exception
     * from showLoanDetail, goes to the catch and offers a retry of this same request.
     */
    private class LoanDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String error = null;
            try {
                loadingView.hideLoading();
                error = AppUtils.getErrorMessage(getActivity(), response);
                // When the response is invalid nothing more happens here; loading is already
                // hidden and no later request starts.
                if (!AppUtils.isResponseValid(response, getActivity(), ServicingRequest.this)) {

                } else {
                    Gson gson = new GsonBuilder().create();
                    loanDetail = gson.fromJson(response.body, LoanDetail.class);
                    if (loanDetail.getStatus_code() != 16002) throw new Exception(error);

                    showLoanDetail();
                    startRequest(REQUEST_HOLD_ACCOUNT);
                }
            } catch (Exception ex) {
                if (getActivity() != null) {
                    if (!AppUtils.isEmpty(error)) {
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startRequest(REQUEST_LOAN_DETAIL);
                            }
                        });
                        loadingView.showError("", error);
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        }
    }

    /**
     * Third step. With status code 16163, it rebuilds the list for the last chosen tab and starts
     * the repay-detail request. Any failure just hides loading, with no message or retry.
     */
    private class RepayOverviewTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (!AppUtils.isResponseValid(response, getActivity(), ServicingRequest.this)) {

                } else {
                    String error = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    ServicingRequest.this.repayOverview = gson.fromJson(response.body, GroupLoanRepayOverview.class);
                    if (repayOverview.getStatusCode() != 16163) throw new Exception(error);

                    refreshStatementList(myLoanTabShown);
                    startRequest(REQUEST_REPAY_DETAIL);
                }
            } catch (Exception ex) {
                loadingView.hideLoading();
            }
        }
    }

    /**
     * Final step. With status code 16163, it rebuilds the list, now with repayDetail present, and
     * switches from the loading view to the scroll content. Failures only hide loading.
     */
    private class RepayDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                if (!AppUtils.isResponseValid(response, getActivity(), ServicingRequest.this)) {
                    loadingView.hideLoading();
                } else {
                    String error = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    ServicingRequest.this.repayDetail = gson.fromJson(response.body, GroupLoanRepayDetail.class);
                    if (repayDetail.getStatusCode() != 16163) throw new Exception(error);

                    refreshStatementList(myLoanTabShown);
                    AppUtils.showContent(parentScrollView, loadingView);
                }
            } catch (Exception ex) {
                loadingView.hideLoading();
            }

        }
    }

    /**
     * Handles the group borrower detail started by payGroupButton. A null response throws before
     * the validity check. A status code other than 16664 goes to the catch, which shows a toast
     * and a message with the error text.
     */
    private class BorrowerDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String error = "";
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) throw new Exception(error);
                if (!AppUtils.isResponseValid(response, getActivity(), ServicingRequest.this)) {
                    loadingView.hideLoading();
                    return;
                }
                Gson gson = new GsonBuilder().create();
                borrowerDetail = gson.fromJson(response.body, GroupLoanBorrowerDetail.class);
                if (borrowerDetail.getStatusCode() != 16664) throw new Exception(error);

                String due = null;
                try {
                    // The statement due date is converted to local time and shown as "dd MMM
                    // yyyy". On failure it stays null and the payment screen gets no due date.
                    due = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(loanDetail.getResult().getStatement().getDue_date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

                try {
                    LoanPaymentFragment fragment = new LoanPaymentFragment();
                    fragment.setGroupLoanBorrowerDetail(borrowerDetail);
                    fragment.setLoanDetail(loanDetail);
                    fragment.setListener(navigator);
                    double totalAmount = 0;
                    // The outstanding amount is the sum of every borrower's total to pay, for
                    // example 300, 450 and 250 give 1000. A statement whose amount cannot be read
                    // is logged and left out of the sum.
                    for (MyApplication.ResultBean.StatementBean statement : loanDetail.getResult().getStatement().getLoan_borrowers()) {

                        try {
                            totalAmount += statement.getTotal_amount_to_pay();
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    fragment.setOutstandingAmount(totalAmount);
                    fragment.setHoldAccount(holdAccount);
                    // The amount field carries amountToPay as it was last set, by showLoanDetail
                    // or by an earlier cash-out or pay handler.
                    fragment.setAmount(amountToPay);
                    fragment.setDueDate(due);
                    fragment.setCashOut(true);
                    fragment.setStatementBeans((ArrayList<MyApplication.ResultBean.StatementBean>) loanDetail.getResult().getStatement().getLoan_borrowers());
                    navigator.pushChildFragment(fragment);
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

                loadingView.hideLoading();
            } catch (Exception ex) {
                // Runs only while the fragment is attached. The toast shows the exception's
                // message, and when the loading view exists it is hidden and the server error text
                // is shown as well.
                if (getActivity() != null) {
                    AppUtils.showToast(getActivity(), AppUtils.getExceptionMessage(ex));
                    if (loadingView != null) {
                        loadingView.hideLoading();
                        AppUtils.showMessage(getActivity(), error);
                    }
                }
            }
        }
    }
}
