/*
 * Shows a group loan's outstanding amount and the borrowers of one statement, lets the user set a
 * paid amount for each borrower and passes the total to a LoanPaymentFragment. When the view is
 * created it either fetches the loan's group borrower detail or, after returning from the payment
 * screen, rebinds from the fields so the entered amounts stay. bindBorrowers copies profile images
 * from the group detail into the statement rows, can prefill each paid amount with the amount due,
 * and builds the list adapter. The setters (loanDetail, statement, currencyResult, dueDate and the
 * rest) must be called before the view is created, since onViewCreated and bindBorrowers read
 * them.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.StatementListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccount;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.LoanBorrower;

import java.math.BigDecimal;
import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class LateFeeRequest extends AuthFragment {
    private View rootView;
    private LoadingCompound loadingView;
    private TextView outstandingView, dueDateView, personView;
    private View footerView;
    private ExpandedListView expandableListView;
    private StatementListAdapter borrowerAdapter;
    private AppCompatButton confirmButton;

    private MyApplication.ResultBean.StatementBean statement;
    private LoanDetail loanDetail;
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private GroupLoanBorrowerDetail groupBorrowerDetail;
    /**
     * Kept so B() can cancel the request that is still running.
     */
    private RepaymentLoadTask loadTask;
    private final int LOAD_REQUEST = 101;
    private LinearLayout dummyFocusLayout;
    private String paymentReference;
    private HomeTabFragment navigator;
    private RelativeLayout rootLayout;
    private double paidAmount;
    private String dueDate = null, dueDescription = null;
    /**
     * pendingReload is set when the payment fragment is pushed; the next onViewCreated then
     * rebinds from the stored data instead of loading again. confirmPartial makes the confirm
     * button pop two child fragments first.
     */
    private boolean pendingReload = false, confirmPartial = false;
    private HoldAccount holdAccount;
    /**
     * Shown formatted at the top as soon as the view is created, before any load.
     */
    private double outstandingAmount = 0;

    public void setConfirmPartial(boolean confirmPartial) {
        this.confirmPartial = confirmPartial;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDescription(String dueDescription) {
        this.dueDescription = dueDescription;
    }

    public void setStatement(MyApplication.ResultBean.StatementBean statement) {
        this.statement = statement;
    }

    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setOutstandingAmount(double outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public void setCurrencyResult(com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public void setHoldAccount(HoldAccount holdAccount) {
        this.holdAccount = holdAccount;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void bindViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.llRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        outstandingView = (TextView) rootView.findViewById(R.id.tvGroupOutStandingPayment);
        dueDateView = (TextView) rootView.findViewById(R.id.tvDueBy);
        personView = (TextView) rootView.findViewById(R.id.tvPerson);
        confirmButton = (AppCompatButton) rootView.findViewById(R.id.btnConfirm);
        expandableListView = (ExpandedListView) rootView.findViewById(R.id.elv);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grouploanrepaymentcollectionfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void B() {
        // After the parent's B runs, any load task that was started is cancelled so its result
        // does not reach this fragment.
        super.B();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        outstandingView.setText(AppUtils.formatCurrency(currencyResult, outstandingAmount));
        personView.setText(loanDetail.getResult().getLoan().getLoan_alias());
        try {
            // The flag is cleared before rebinding so a later view creation loads again. Rebinding
            // with true reuses groupBorrowerDetail and statement; any exception it lets through,
            // such as a null groupBorrowerDetail, falls back to a fresh load.
            if (pendingReload) {
                pendingReload = false;
                bindBorrowers(true);
            } else {
                loadDetail(LOAD_REQUEST);
            }
        } catch (Exception e) {
            loadDetail(LOAD_REQUEST);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanPaymentFragment paymentFragment = new LoanPaymentFragment();
                paymentFragment.setGroupLoanBorrowerDetail(groupBorrowerDetail);
                paymentFragment.setLoanDetail(loanDetail);
                paymentFragment.setListener(navigator);
                // The paid amounts are summed as BigDecimal so the total does not drift while
                // adding: 0.1 and 0.2 give exactly 0.3 before doubleValue. borrowerAdapter is set
                // only by bindBorrowers, so the list must have been bound before this runs.
                BigDecimal totalPaid = BigDecimal.valueOf(0);

                for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                    totalPaid = totalPaid.add(BigDecimal.valueOf(borrowerAdapter.getStatementAt(i).getNonFormatPaidAmount()));
                }
                paymentFragment.setAmount(totalPaid.doubleValue());
                paymentFragment.setHoldAccount(holdAccount);
                paymentFragment.setOutstandingAmount(paidAmount);
                paymentFragment.setDueDate(dueDate);
                paymentFragment.setStatementBeans((ArrayList<MyApplication.ResultBean.StatementBean>) borrowerAdapter.getStatements());

                // With confirmPartial, two child fragments are popped off navigator before the
                // payment fragment is pushed, so going back from payment skips them.
                if (confirmPartial) {
                    navigator.popChildFragment();
                    navigator.popChildFragment();
                }
                navigator.pushChildFragment(paymentFragment);
                // Set after the push so that when this fragment's view is created again it rebinds
                // instead of loading.
                pendingReload = true;
            }
        });
    }

    private class RepaymentLoadTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // errMsg starts empty, so a failure before it is computed leads to no error screen and
            // no retry.
            String errMsg = "";
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), result);
                // A null response throws the error message, which sends it to the same catch path
                // as a failed status.
                if (result != null) {
                    if (AppUtils.isResponseValid(result, getActivity(), LateFeeRequest.this)) {
                        Gson gson = new GsonBuilder().create();
                        groupBorrowerDetail = gson.fromJson(result.body, GroupLoanBorrowerDetail.class);
                        // Only status code 16664 counts as success; any other code throws errMsg.
                        if (groupBorrowerDetail.getStatusCode() == 16664) {

                            // false prefills each borrower's paid amount with the total amount
                            // due, because this is fresh data.
                            bindBorrowers(false);
                            loadingView.hide();
                        } else {
                            throw new Exception(errMsg);
                        }
                    }
                } else {
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                // Only while attached: a toast shows the exception message, and a retry that
                // reloads is set up only when errMsg is not blank.
                if (getActivity() != null) {
                    AppUtils.showToast(getActivity(), AppUtils.getExceptionMessage(e));
                    if (loadingView != null) {
                        loadingView.hideError();
                        loadingView.showLoading();
                        loadingView.hide();
                        loadingView.showLoading();
                        if (!AppUtils.isNullOrBlank(errMsg)) {
                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    loadDetail(LOAD_REQUEST);
                                }
                            });
                            loadingView.showError("", errMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the group borrower detail for the loan in loanDetail, but only when what equals
     * LOAD_REQUEST; the task is kept in loadTask so it can be cancelled.
     */
    public void loadDetail(int what) {
        if (what == LOAD_REQUEST) {

            loadTask = new RepaymentLoadTask();
            loadTask.setContext(getActivity());
            loadTask.setUrl(getApiManager().getLoanApi(), getBaseActivity());
            loadTask.setMethod("get");
            loadTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            loadTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loadTask.execute();
        }
    }

    /**
     * storesPrevious true keeps each row's current paid amount; false overwrites it with
     * total_amount_to_pay. Example: a row due 500 and edited to 200 goes back to 500 after a
     * server load but stays 200 when rebinding after returning from payment.
     */
    public void bindBorrowers(boolean storesPrevious) {
        for (int i = 0; i < statement.getLoan_borrowers().size(); i++) {

            // copy the profile image of the matching group borrower
            for (LoanBorrower borrower : groupBorrowerDetail.getResult().getLoanBorrowers()) {
                // Each comparison has its own try, so a group borrower with a null id or nested
                // object is logged and skipped instead of stopping the loop.
                try {
                    if (borrower.getId().equalsIgnoreCase(statement.getLoan_borrowers().get(i).getLoan_borrower_id())) {
                        statement.getLoan_borrowers().get(i).setProfileImageUrl(borrower.getBorrower().getProfileImageUrl());
                        // Stops at the first group borrower whose id matches, ignoring case.
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                    continue;
                }
            }
            if (!storesPrevious) {
                try {
                    statement.getLoan_borrowers().get(i).setNonFormatPaidAmount(statement.getLoan_borrowers().get(i).getTotal_amount_to_pay());
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

        }
        borrowerAdapter = new StatementListAdapter(getActivity(), (ArrayList<MyApplication.ResultBean.StatementBean>) statement.getLoan_borrowers());
        borrowerAdapter.setNextFocusView(dummyFocusLayout);
        borrowerAdapter.setCurrency(currencyResult);
        borrowerAdapter.setHostCallback(this);
        expandableListView.setAdapter(borrowerAdapter);

        // Populate due on
        dueDateView.setText(Html.fromHtml(String.format("Due On %s", dueDate + " (" + dueDescription + ")")));

        try {
            // The earlier footer is removed before a new spacer is added, so rebinding does not
            // stack footers; any failure here is logged and the list keeps whatever footer it had.
            expandableListView.removeFooterView(footerView);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.space50dip, null, false);
            expandableListView.addFooterView(footerView);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }
}
