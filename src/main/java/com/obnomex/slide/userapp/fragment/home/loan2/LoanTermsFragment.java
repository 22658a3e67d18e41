/*
 * Shows the terms of one loan. After the view is created, it fetches loan-term details for the
 * loan given through setLoanDetail and fills the fee, period and holding-account fields from them.
 * It then picks either a single statement list or a group view. For a loan with more than one
 * borrower, it fetches the borrower list and builds a dropdown whose first entry is the group
 * overview and whose later entries map onto the borrowers in order; each choice loads the group
 * repayment overview or one borrower's repayment detail into a shared expandable list. Each
 * request is an ApiTask subclass whose onResponse parses the body with Gson into a field, checks a
 * status code and calls the matching bind method.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.anthonyfdev.dropdownview.DropDownView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanStatementAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.detail.DisbursementInfoDialog;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanStatementAdapter2;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.MenuDropdownAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.RepayOverviewAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.ExpandedRecyclerView;
import com.obnomex.slide.userapp.helper.MyExpandableListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.ItemLoanTermInfo;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.LoanTermDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.LoanBorrower;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.GroupLoanRepayDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.GroupLoanRepayOverview;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Uses AuthFragment's getApiManager and getBaseActivity to build every request, and passes itself
 * to AppUtils.isResponseValid with each response.
 */
public class LoanTermsFragment extends AuthFragment {

    /**
     * Inflated in onCreateView; initViews finds every view through it, so initViews can only run
     * after onCreateView has returned.
     */
    private View rootView;
    private ScrollView scrollView;

    /**
     * Supplies the loan id for the terms, overview and borrower requests, the header amounts, and
     * the borrower count that decides between the single and group layouts; loadData dereferences
     * it, so it must be set before the view is created.
     */
    private LoanDetail loanDetail;
    private String ownerName;
    /**
     * tvCurrentBorrower and tvBorrowerName live in the dropdown header, not in rootView; tvNoData
     * replaces the expandable list when group data cannot be bound.
     */
    private TextView tvLoanName, tvLoanAmount, tvRepaymentAmount, tvLoanAmountLabel, tvRepaymentLabel, tvWithdrawalLabel, tvBorrowerName, tvCurrentBorrower, tvNoData;
    /**
     * Used only as read-only displays; bindLoanTerms sets each one once from the terms response.
     */
    private EditText etLoanPeriod, etRepaymentType, etInterestRate, etSecuredFee, etAdminFee, etLatePaymentFee, etFundraisingPeriod,
            etSuccessFundraising, etRepayFrequency, etFrozenDeposit, etDisbursementMode;
    /**
     * The four holding-account images show support through their selected state; ivArrow is the
     * dropdown header arrow that the expand and collapse listeners rotate.
     */
    private ImageView ivEwalletWithdrawal, ivSupplierInvoice, ivSalaryPayment, ivBillPayment, ivDisbursementInfo, ivType, ivArrow;
    private LineChart lineChart;
    private ExpandedRecyclerView recyclerView;
    private LoadingCompound loadingView;
    private HomeTabFragment callback;

    /**
     * Given its own inflated header and content in initViews, but no listener or adapter in this
     * class.
     */
    private DropDownView ddvBorrowersDummy;
    private ExpandedListView borrowerList;
    private ExpandedListView borrowerDropdownList;
    /**
     * Shared by the group overview and the per-borrower statements; each bind call replaces its
     * adapter and both group listeners.
     */
    private MyExpandableListView expandableList;
    /**
     * Hidden in bindLoanTerms when the interest rate or admin fee is empty or exactly "0".
     */
    private TextInputLayout tilInterestRate, tilAdminFee;

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Must be called before the fragment's view is created, because onViewCreated immediately
     * starts the terms request, which reads the loan id from this object.
     */
    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    /**
     * Passed to AppUtils.formatCurrency for non-percentage fees and to each statement adapter.
     */
    public void setCurrencyResult(Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    private Result currencyResult;

    /**
     * Holds the parsed terms response; it stays null until LoanTermDetailTask succeeds, and
     * bindLoanTerms does nothing while it is null.
     */
    private LoanTermDetail loanTermDetail;
    /**
     * Each loadData call replaces the stored task with a new instance, so only the latest request
     * of each kind is referenced.
     */
    private OverviewTask overviewTask;
    private RepayDetailTask repayDetailTask;
    /**
     * Despite its name, this task fetches the group borrower list.
     */
    private BorrowerListTask loanDetailTask;
    /**
     * Parsed group responses; groupBorrowerDetail must be loaded before bindStatements runs, since
     * that method looks up the chosen borrower's total paid in it.
     */
    private GroupLoanRepayOverview repayOverview;
    private GroupLoanRepayDetail repayDetail;
    private GroupLoanBorrowerDetail groupBorrowerDetail;

    /**
     * Kept in fields so the expand and collapse listeners can reach each group's row model by
     * position.
     */
    private RepayOverviewAdapter overviewAdapter;
    private LoanStatementAdapter2 statementAdapter;

    private RelativeLayout borrowerContainer;
    private DropDownView borrowerDropDown;

    /**
     * Request ids that loadData compares against to choose which request to build; only their
     * distinctness matters, and loanTermsRequest below uses 101.
     */
    public final int overviewRequest = 103;
    public final int repayDetailRequest = 104;
    public final int borrowersRequest = 105;
    /**
     * True only until the user first picks from the borrower dropdown; it is copied into each
     * OverviewTask, so only the first overview load switches the screen from the loader to the
     * content.
     */
    private boolean showLoading = true;
    /**
     * Null while the group overview is selected; set to the chosen borrower's id before the repay
     * detail request, which sends it as loan_borrower_id and bindStatements compares against.
     */
    private String borrowerId = null;
    private int layoutRes = AppResources.Layout.fragment_loan_terms;
    private int loanTermsRequest = 101;

    /**
     * Finds every view in rootView, sets the interest-rate hint, and builds the borrower dropdown
     * from separately inflated header and content layouts.
     */
    private void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        // backClickListener comes from the superclass; the last argument is passed as false.
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        scrollView = rootView.findViewById(AppResources.Id.scroll);
        tilInterestRate = rootView.findViewById(AppResources.Id.tiInterestRate);
        tilAdminFee = rootView.findViewById(AppResources.Id.tiLoanAdminFee);
        tvLoanName = rootView.findViewById(AppResources.Id.tv_loan_name);
        tvLoanAmount = rootView.findViewById(AppResources.Id.tv_loan_Amount_num);
        tvRepaymentAmount = rootView.findViewById(AppResources.Id.tv_repayment_Amount_num);
        tvRepaymentLabel = rootView.findViewById(AppResources.Id.tvLoanREPaymentLable);
        tvLoanAmountLabel = rootView.findViewById(AppResources.Id.tvLoanAmountLable);
        tvWithdrawalLabel = rootView.findViewById(AppResources.Id.tvWithDrawlLable);
        tvNoData = rootView.findViewById(AppResources.Id.tvNoData);
        etLoanPeriod = rootView.findViewById(AppResources.Id.etLoanPeriod);
        etRepaymentType = rootView.findViewById(AppResources.Id.etRepaymentType);
        etInterestRate = rootView.findViewById(AppResources.Id.etInterestRate);
        ivDisbursementInfo = rootView.findViewById(AppResources.Id.ivInfoDisbursmentMode);

        // The wrapper and the EditText both get the same hint, so the label reads as revenue
        // sharing or as interest rate depending on the AppConfig flag.
        if (AppConfig.isRevenueSharing) {
            tilInterestRate.setHint(getResources().getString(AppResources.StringRes.revenue_sharing_per_month));
            etInterestRate.setHint(AppResources.StringRes.revenue_sharing_per_month);
        } else {
            tilInterestRate.setHint(getResources().getString(AppResources.StringRes.interest_rate_per_month));
            etInterestRate.setHint(AppResources.StringRes.interest_rate_per_month);
        }

        etSecuredFee = rootView.findViewById(AppResources.Id.etSecuredLoanFee);
        etAdminFee = rootView.findViewById(AppResources.Id.etLoanAdminFee);
        etLatePaymentFee = rootView.findViewById(AppResources.Id.etLoanPaymentFee);
        etFundraisingPeriod = rootView.findViewById(AppResources.Id.etFundraisingPeriod);
        etSuccessFundraising = rootView.findViewById(AppResources.Id.etSuccessFundraising);
        etRepayFrequency = rootView.findViewById(AppResources.Id.etRepayFrequency);
        etFrozenDeposit = rootView.findViewById(AppResources.Id.etFrozenSaveDe);
        etDisbursementMode = rootView.findViewById(AppResources.Id.etDisbursementMode);
        ivEwalletWithdrawal = rootView.findViewById(AppResources.Id.cb_ewallet_withdrawal);
        ivSupplierInvoice = rootView.findViewById(AppResources.Id.cb_supplier_invoice);
        ivSalaryPayment = rootView.findViewById(AppResources.Id.cb_salary_payment);
        ivBillPayment = rootView.findViewById(AppResources.Id.cb_billPayment);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        ivType = rootView.findViewById(AppResources.Id.ivType);
        lineChart = rootView.findViewById(AppResources.Id.chart);
        recyclerView = rootView.findViewById(AppResources.Id.recyclerView);
        // Vertical, non-reversed layout for the single-borrower statement list shown when the loan
        // has one borrower.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        borrowerList = rootView.findViewById(AppResources.Id.lv);

        // group loan
        expandableList = rootView.findViewById(AppResources.Id.expendlv);
        expandableList.setDividerHeight(0);
        borrowerContainer = rootView.findViewById(AppResources.Id.rlContainerTwo);
        borrowerDropDown = rootView.findViewById(AppResources.Id.ddvBorrowers);
        ddvBorrowersDummy = rootView.findViewById(AppResources.Id.ddvBorrowersDummy);

        // Inflated with a null parent and handed to the DropDownView, so borrowerDropdownList,
        // ivArrow and the two name views are found in these layouts rather than in rootView.
        View headerView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_header_glrs2, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_content_glrs2, null, false);
        borrowerDropdownList = contentView.findViewById(AppResources.Id.lv);
        ivArrow = headerView.findViewById(AppResources.Id.ivArrow);
        tvBorrowerName = headerView.findViewById(AppResources.Id.tvName);
        tvCurrentBorrower = headerView.findViewById(AppResources.Id.tvCurrentBorrower);

        borrowerDropDown.setHeaderView(headerView);
        borrowerDropDown.setExpandedView(contentView);

        // The header shows only tvCurrentBorrower, which the dropdown click handler updates with
        // the selected entry.
        tvBorrowerName.setVisibility(View.GONE);

        // The dummy dropdown gets its own inflations because an Android view can be attached to
        // only one parent.
        View dummyHeaderView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_header_glrs2, null, false);
        View dummyContentView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.ddv_content_glrs2, null, false);

        ddvBorrowersDummy.setHeaderView(dummyHeaderView);
        ddvBorrowersDummy.setExpandedView(dummyContentView);

        // Expanding turns the arrow to 180 degrees; collapsing animates it from -180 back to 0,
        // which looks the same as turning it back from 180.
        borrowerDropDown.setDropDownListener(new DropDownView.DropDownListener() {
            @Override
            public void onExpandDropDown() {
                ObjectAnimator.ofFloat(ivArrow, View.ROTATION.getName(), 180.0F).start();
            }

            @Override
            public void onCollapseDropDown() {
                ObjectAnimator.ofFloat(ivArrow, View.ROTATION.getName(), -180.0F, 0.0F).start();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before the request starts, because the task's onStart and onResponse
        // use loadingView and the bound views.
        initViews();
        loadData(loanTermsRequest);
    }

    /**
     * Fills the header from loanDetail and the fields from loanTermDetail, then either shows the
     * single statement list or starts the group borrower request. An exception outside the inner
     * try blocks propagates to LoanTermDetailTask.onResponse's catch.
     */
    private void bindLoanTerms() {
        if (loanTermDetail != null) {
            ItemLoanTermInfo loanInfo = loanTermDetail.getResult().getLoan();
            if (loanDetail != null) {
                tvLoanName.setText(loanDetail.getResult().getLoan().getLoan_alias());
                // The amounts arrive as strings and are parsed with Double.valueOf, so a
                // non-numeric value throws NumberFormatException, which propagates to the task's
                // catch.
                tvLoanAmount.setText(AppUtils.formatAmount(Double.valueOf(loanDetail.getResult().getLoan().getLoan_amount()), 2));
                tvRepaymentAmount.setText(AppUtils.formatAmount(Double.valueOf(loanDetail.getResult().getLoan().getRepayment_amount()), 2));
                // The currency label is the part after the first "-" in the country currency code;
                // for example, "AB-XYZ" gives "XYZ". A code without "-" throws
                // ArrayIndexOutOfBoundsException here.
                tvLoanAmountLabel.setText(String.format(getResources().getString(AppResources.StringRes.loan_amount_), loanDetail.getResult().getLoan().getCountry_currency_code().split("-")[1]));
                tvRepaymentLabel.setText(String.format(getResources().getString(AppResources.StringRes.repayment_amount_), loanDetail.getResult().getLoan().getCountry_currency_code().split("-")[1]));
            }
            // A failure here is logged, and the remaining fields are still filled.
            try {
                etDisbursementMode.setText(loanTermDetail.getResult().getLoan().getDisbursement_mode());
                ivDisbursementInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisbursementInfoDialog dialog = DisbursementInfoDialog.newInstance(4, 5.0F, true, false);
                        // The dialog's confirm button only dismisses it; the anonymous listener
                        // captures the effectively final local dialog.
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getChildFragmentManager(), "DisbursementModeInfoDialogFragment");
                    }
                });
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
            etLoanPeriod.setText(loanInfo.getLoan_period());
            etRepaymentType.setText(loanInfo.getLoan_repayment_type());
            // The rate is shown with "%" only when it is non-empty and not exactly "0"; for
            // example, "1.5" shows "1.5%", while "0.00" still shows because only the literal "0"
            // hides the field.
            if (!TextUtils.isEmpty(loanTermDetail.getResult().getLoan_category().getInterest_rate_monthly()) && !loanTermDetail.getResult().getLoan_category().
                    getInterest_rate_monthly().equalsIgnoreCase("0")) {
                etInterestRate.setText(loanTermDetail.getResult().getLoan_category().getInterest_rate_monthly() + "%");
            } else {
                tilInterestRate.setVisibility(View.GONE);
            }
            // A flag of "1" means the value is a percentage and gets "%" appended; any other flag,
            // including null, sends the raw value through formatCurrency instead.
            boolean isSecuredFeePercent = "1".equalsIgnoreCase(loanInfo.getIs_secured_fee_percent());
            if (isSecuredFeePercent) {
                etSecuredFee.setText(loanInfo.getSecured_fee() + "%");
            } else {
                etSecuredFee.setText(AppUtils.formatCurrency(currencyResult, loanInfo.getSecured_fee()));
            }

            // The admin fee follows the same empty-or-"0" rule as the interest rate, and the same
            // percent-flag rule as the secured fee.
            if (!TextUtils.isEmpty(loanInfo.getAdmin_fee()) && !loanInfo.getAdmin_fee().equalsIgnoreCase("0")) {
                boolean isAdminFeePercent = "1".equalsIgnoreCase(loanInfo.getIs_admin_fee_percent());
                if (isAdminFeePercent) {
                    etAdminFee.setText(loanInfo.getAdmin_fee() + "%");
                } else {
                    etAdminFee.setText(AppUtils.formatCurrency(currencyResult, loanInfo.getAdmin_fee()));
                }
            } else {
                tilAdminFee.setVisibility(View.GONE);
            }
            boolean isLatePaymentFeePercent = "1".equalsIgnoreCase(loanInfo.getIs_late_payment_fee_percent());
            if (isLatePaymentFeePercent) {
                etLatePaymentFee.setText(loanInfo.getLate_payment_fee() + "%");
            } else {
                etLatePaymentFee.setText(AppUtils.formatCurrency(currencyResult, loanInfo.getLate_payment_fee()));
            }
            etFundraisingPeriod.setText(loanInfo.getFundraising_period());
            // Always shown as a percentage, with no flag check.
            etSuccessFundraising.setText(loanInfo.getMin_raised_percentage() + "%");
            etRepayFrequency.setText(loanTermDetail.getResult().getLoan_category().getLoan_frequency().getValue());
            boolean isDepositFeePercent = "1".equalsIgnoreCase(loanInfo.getIs_deposit_fee_percent());
            if (isDepositFeePercent) {
                etFrozenDeposit.setText(loanInfo.getLoan_frozen_deposit_value() + "%");
            } else {
                etFrozenDeposit.setText(AppUtils.formatCurrency(currencyResult, loanInfo.getLoan_frozen_deposit_value()));
            }

            // Picks the diagram by substring, testing "Fixed" first and then "Only", so "Interest
            // Only" gets the interest-only image; any other text gets the upfront-interest image.
            // A null type would throw on contains.
            String resultLoanRepaymentType = loanInfo.getLoan_repayment_type();
            int repaymentType;
            if (resultLoanRepaymentType.contains("Fixed")) {
                repaymentType = AppResources.DrawableRes.fixed_repayment;
            } else if (resultLoanRepaymentType.contains("Only")) {
                repaymentType = AppResources.DrawableRes.interest_only;
            } else {
                repaymentType = AppResources.DrawableRes.interest_upfront_principal_last;
            }

            Bitmap bm = BitmapFactory.decodeResource(getResources(), repaymentType);
            // Scales the diagram to the screen width minus 80dp; for example, a 1080px screen at
            // density 3 gives 1080 − 240 = 840px.
            Bitmap newBm = AppUtils.scaleToWidth(bm, AppUtils.getScreenWidth(getActivity()) - (AppUtils.dpToPx(getActivity(), 80)));
            ivType.setImageBitmap(newBm);

            // Module codes are matched case-insensitively, and unknown codes are skipped; if a
            // code appears twice, the later entry's state wins.
            for (LoanTermDetail.ResultBean.HoldingAccountOptionBean holdingAccount : loanTermDetail.getResult().getHolding_account_option()) {
                if (holdingAccount.getModule_code().compareToIgnoreCase("SAL") == 0) {
                    boolean isSalary = "1".equalsIgnoreCase(holdingAccount.getIs_supported());
                    ivSalaryPayment.setSelected(isSalary);
                } else if (holdingAccount.getModule_code().compareToIgnoreCase("EWL") == 0) {
                    boolean isEwallet = "1".equalsIgnoreCase(holdingAccount.getIs_supported());
                    if (isEwallet) {
                        // E-wallet support also swaps the withdrawal label text, not just the
                        // image's selected state.
                        tvWithdrawalLabel.setText(AppResources.StringRes.you_are_allowed_to_use_50);
                        ivEwalletWithdrawal.setSelected(true);
                    } else {
                        tvWithdrawalLabel.setText(AppResources.StringRes.you_are_allowed_to_use);
                        ivEwalletWithdrawal.setSelected(false);
                    }
                } else if (holdingAccount.getModule_code().compareToIgnoreCase("BIL") == 0) {
                    boolean isBillPayment = "1".equalsIgnoreCase(holdingAccount.getIs_supported());
                    ivBillPayment.setSelected(isBillPayment);
                } else if (holdingAccount.getModule_code().compareToIgnoreCase("SIP") == 0) {
                    boolean isSupplierInvoice = "1".equalsIgnoreCase(holdingAccount.getIs_supported());
                    ivSupplierInvoice.setSelected(isSupplierInvoice);
                }
            }
            // More than one borrower switches to the group layout and starts the borrower request;
            // the loading view then stays up until the first overview response calls showContent.
            try {
                int borrowerCount = loanDetail.getResult().getLoan_borrower().size();
                if (borrowerCount > 1) {
                    borrowerContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loadData(borrowersRequest);

                } else {
                    // A loan with one borrower, or none, shows the content at once and lists the
                    // loan's own overview statements in the RecyclerView.
                    AppUtils.showContent(scrollView, loadingView);
                    borrowerContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LoanStatementAdapter statementListAdapter = new LoanStatementAdapter(getActivity(),
                            loanTermDetail.getResult().getOverview_loan_statement(), ownerName);
                    statementListAdapter.setSelectedResult(currencyResult);
                    recyclerView.setAdapter(statementListAdapter);
                }
            } catch (Exception e) {
                AppUtils.showContent(scrollView, loadingView);
                borrowerContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                LoanStatementAdapter statementListAdapter = new LoanStatementAdapter(getActivity(),
                        loanTermDetail.getResult().getOverview_loan_statement(), ownerName);
                statementListAdapter.setSelectedResult(currencyResult);
                recyclerView.setAdapter(statementListAdapter);
            }
        }
    }

    /**
     * Builds and starts the GET request matching the given id, with headers built from the
     * session's access token; an id matching none of the four does nothing.
     */
    private void loadData(int location) {
        if (location == loanTermsRequest) {
            LoanTermDetailTask loanTermDetailTask = new LoanTermDetailTask();
            loanTermDetailTask.setContext(getActivity());
            loanTermDetailTask.setUrl(getApiManager().getLoanTermsUrl(), getBaseActivity());
            loanTermDetailTask.setMethod("get");
            // Three of the requests send loan_id; only the repay detail request sends the borrower
            // id instead.
            loanTermDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loanTermDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loanTermDetailTask.start();
        } else if (location == overviewRequest) {
            overviewTask = new OverviewTask();
            overviewTask.setContext(getActivity());
            overviewTask.setUrl(getApiManager().getGroupRepayOverviewUrl(), getBaseActivity());
            overviewTask.setMethod("get");
            overviewTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            overviewTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            // Copies the fragment's flag into the task, so changing the field later does not
            // affect a request already in flight.
            overviewTask.setShowLoading(showLoading);
            overviewTask.start();
        } else if (location == repayDetailRequest) {
            repayDetailTask = new RepayDetailTask();
            repayDetailTask.setContext(getActivity());
            repayDetailTask.setUrl(getApiManager().getGroupRepayDetailUrl(), getBaseActivity());
            repayDetailTask.setMethod("get");
            repayDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // borrowerId must already be set, which the dropdown click handler does just before
            // calling this.
            repayDetailTask.addParam("loan_borrower_id", borrowerId);
            repayDetailTask.start();
        } else if (location == borrowersRequest) {
            loanDetailTask = new BorrowerListTask();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getGroupBorrowersUrl(), getBaseActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loanDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loanDetailTask.start();
        }
    }

    /**
     * Shows the group overview with paid rows hidden, giving the adapter the loan's repayment
     * amount as a string. Any exception, such as a missing result, shows tvNoData instead of the
     * list.
     */
    private void bindOverview() {
        try {
            tvNoData.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            overviewAdapter = new RepayOverviewAdapter(getActivity(), repayOverview.getResult().getStatements(),
                    String.valueOf(repayOverview.getResult().getLoan().getRepaymentAmount()));
            overviewAdapter.setCurrency(currencyResult);
            overviewAdapter.setHidePaid(true);
            expandableList.setAdapter(overviewAdapter);

            // Stores each group's expanded state and arrow icon on its row model, so the adapter
            // can draw the arrow to match whether the group is open.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    loadingView.showLoading();
                    overviewAdapter.getListRepayments().get(groupPosition).setChoose(true);
                    overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.arrowup);
                    loadingView.hideLoading();
                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    loadingView.showLoading();
                    overviewAdapter.getListRepayments().get(groupPosition).setChoose(false);
                    overviewAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.slide_dropdown_arrow);
                    loadingView.hideLoading();
                }
            });
        } catch (Exception e) {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each statement after the one flagged as current, then binds the chosen borrower's
     * statements with that borrower's total paid; any exception shows tvNoData.
     */
    private void bindStatements() {
        try {
            tvNoData.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            boolean isPast = false;
            // The flag is set only after a row is checked, so the current row itself stays false;
            // for example, isCurrent values 0,1,0,0 give wayPastCurrent false,false,true,true. A
            // null isCurrent throws and falls to the catch.
            for (int i = 0; i < repayDetail.getResult().getLoanStatements().size(); i++) {
                if (isPast) {
                    repayDetail.getResult().getLoanStatements().get(i).setWayPastCurrent(true);
                } else {
                    repayDetail.getResult().getLoanStatements().get(i).setWayPastCurrent(false);
                }

                if (repayDetail.getResult().getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
                    isPast = true;
                }
            }

            // Finds the chosen borrower by case-insensitive id. If none matches, the list keeps
            // its previous adapter, and statementAdapter keeps whatever it held before.
            for (LoanBorrower borrower : groupBorrowerDetail.getResult().getLoanBorrowers()) {
                if (!borrowerId.equalsIgnoreCase(borrower.getId())) {
                    continue;
                } else {
                    statementAdapter = new LoanStatementAdapter2(getActivity(), repayDetail.getResult().getLoanStatements(),
                            String.valueOf(borrower.getTotalPaid()));
                    statementAdapter.setHidePaid(true);
                    statementAdapter.setCurrency(currencyResult);
                    expandableList.setAdapter(statementAdapter);
                    break;
                }
            }

            // These listeners catch their own exceptions, because statementAdapter can still be
            // null here when no borrower has matched yet.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    try {
                        loadingView.showLoading();
                        statementAdapter.getListRepayments().get(groupPosition).setChoose(true);
                        statementAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.arrowup);
                        loadingView.hideLoading();
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    try {
                        loadingView.showLoading();
                        statementAdapter.getListRepayments().get(groupPosition).setChoose(false);
                        statementAdapter.getListRepayments().get(groupPosition).setImgArrow(AppResources.DrawableRes.slide_dropdown_arrow);
                        loadingView.hideLoading();
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                }
            });
        } catch (Exception e) {
            tvNoData.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the group's borrowers and fills the dropdown. It then selects the group overview and
     * starts the overview request; when isResponseValid returns false, it does nothing further.
     */
    private class BorrowerListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Read before the null check, so the retry branch below can use the server's error
            // text.
            String error = "";
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                if (response != null) {
                    if (AppUtils.isResponseValid(response, getActivity(), LoanTermsFragment.this)) {
                        Gson gson = new GsonBuilder().create();
                        groupBorrowerDetail = gson.fromJson(response.body, GroupLoanBorrowerDetail.class);
                        // Only this status code counts as success; any other throws with the error
                        // text so the catch below handles it.
                        if (groupBorrowerDetail.getStatusCode() == 16664) {
                            final ArrayList<String> arrayList = new ArrayList<String>();
                            // Entry 0 is the group overview, so dropdown position p ≥ 1 maps to
                            // borrower p − 1 in the response's order.
                            arrayList.add("Group Overview");
                            for (LoanBorrower borrower : groupBorrowerDetail.getResult().getLoanBorrowers()) {
                                // Falls back from full name to name to "-", treating null or a
                                // missing nested object as a failure, so each borrower adds
                                // exactly one entry and the position mapping holds.
                                try {
                                    if (borrower.getBorrower().getUser().getFullName() == null) {
                                        throw new Exception("");
                                    }
                                    arrayList.add(borrower.getBorrower().getUser().getFullName());
                                } catch (Exception ex) {
                                    try {
                                        if (borrower.getBorrower().getUser().getName() == null) {
                                            throw new Exception("");
                                        }
                                        arrayList.add(borrower.getBorrower().getUser().getName());
                                    } catch (Exception ex2) {
                                        arrayList.add("-");
                                    }
                                }
                            }

                            final MenuDropdownAdapter adapter = new MenuDropdownAdapter(getActivity(), arrayList);
                            borrowerDropdownList.setAdapter(adapter);

                            borrowerDropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    try {
                                        borrowerDropDown.collapseDropDown();
                                        tvCurrentBorrower.setText(adapter.getItemAt(position));
                                        // Turns off the showContent call for every later overview
                                        // load, since the content is already on screen by then.
                                        showLoading = false;

                                        if (position == 0) {
                                            borrowerId = null;
                                            loadData(overviewRequest);
                                        } else {
                                            // For example, position 2 selects the borrower at
                                            // index 1 and loads that borrower's repayment detail.
                                            borrowerId = groupBorrowerDetail.getResult().getLoanBorrowers().get(position - 1).getId();
                                            loadData(repayDetailRequest);
                                        }
                                    } catch (Exception ex) {
                                        AppUtils.logException(getActivity(), ex);
                                    }
                                }
                            });
                            // Selects the group overview by default and loads it, which finally
                            // brings the content into view.
                            tvCurrentBorrower.setText("Group Overview");
                            loadData(overviewRequest);
                        } else {
                            throw new Exception(error);
                        }
                    }
                } else {
                    throw new Exception(error);
                }
            } catch (Exception e) {
                // Stops if the fragment is no longer attached, since the message and the loading
                // view need an activity.
                if (getActivity() == null)
                    return;

                AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    // A retry button appears only when the server gave an error text; it reruns
                    // this same borrower request.
                    if (!AppUtils.isEmpty(error)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                loadData(borrowersRequest);
                            }
                        });
                        loadingView.showError("", error);
                    }
                }
            }
        }
    }

    /**
     * Loads one borrower's repayment detail; the loader is hidden as soon as the response arrives,
     * whatever its outcome.
     */
    private class RepayDetailTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String error = "";
            try {
                // The error text is read only after isResponseValid passes, so a failure thrown
                // before that leaves it empty and no retry is offered.
                if (AppUtils.isResponseValid(response, getActivity(), LoanTermsFragment.this)) {
                    error = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    repayDetail = gson.fromJson(response.body, GroupLoanRepayDetail.class);
                    // Only this status code leads to bindStatements; a null loan result shows "-"
                    // and the no-data text instead.
                    if (repayDetail.getStatusCode() == 16163) {
                        if (loanDetail.getResult() != null) {
                            bindStatements();
                        } else {
                            tvBorrowerName.setText("-");
                            tvNoData.setVisibility(View.VISIBLE);
                            expandableList.setVisibility(View.GONE);
                        }
                    } else {
                        throw new Exception(error);
                    }
                }
            } catch (Exception e) {
                if (getActivity() == null)
                    return;

                AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty(error)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                // Retrying reruns the request with whatever borrowerId is current
                                // at that moment.
                                loadData(repayDetailRequest);
                            }
                        });
                        loadingView.showError("", error);
                    }
                }
            }
        }
    }

    /**
     * Loads the group repayment overview; its own showLoading copy decides whether a successful
     * response also swaps the loader for the content.
     */
    private class OverviewTask extends ApiTask {

        boolean showLoading = true;

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String error = "";
            try {
                if (AppUtils.isResponseValid(response, getActivity(), LoanTermsFragment.this)) {
                    error = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    repayOverview = gson.fromJson(response.body, GroupLoanRepayOverview.class);
                    // The same success code as the repay detail task; with a null loan result, the
                    // no-data text replaces the list.
                    if (repayOverview.getStatusCode() == 16163) {
                        if (loanDetail.getResult() != null) {

                            bindOverview();

                            // True only for the overview started by the borrower request, before
                            // the user has picked from the dropdown.
                            if (showLoading) {
                                AppUtils.showContent(scrollView, loadingView);
                            }

                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            expandableList.setVisibility(View.GONE);
                        }
                    } else {
                        throw new Exception(error);
                    }
                }
            } catch (Exception e) {
                if (getActivity() == null)
                    return;

                AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty(error)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                // Retrying starts a new task, which reads the fragment's current
                                // showLoading flag again.
                                loadData(overviewRequest);
                            }
                        });
                        loadingView.showError("", error);
                    }
                }
            }
        }
    }

    /**
     * Loads the loan terms; on success it hands off to bindLoanTerms, which decides whether the
     * loader gives way to content now or after the group requests.
     */
    class LoanTermDetailTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String error = null;
            try {
                // Read before the validity check, so the catch can show the server's message; it
                // starts as null rather than empty.
                error = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), LoanTermsFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    loanTermDetail = gson.fromJson(response.body, LoanTermDetail.class);

                    // Only this status code is treated as success; any other throws with the error
                    // text.
                    if (loanTermDetail.getStatus_code() == 16026) {
                        bindLoanTerms();
                    } else {
                        throw new Exception(error);
                    }
                }
            } catch (Exception e) {
                // When detached, it only hides the loader. Otherwise it offers a retry of the
                // terms request if there is error text, and just hides the loader if there is
                // none.
                if (getActivity() == null) {
                    loadingView.hideLoading();
                } else {
                    if (!AppUtils.isEmpty(error)) {
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                loadData(loanTermsRequest);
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
}
