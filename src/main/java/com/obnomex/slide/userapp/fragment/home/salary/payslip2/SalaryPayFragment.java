/*
 * Shows an employer's payroll payslips for one company and payroll period, lets the user choose
 * which to pay from the e-wallet, and sends the payment; when viewMode is not 0 it instead shows a
 * read-only payroll status summary. On view creation the cached currency list, wallet balance and
 * payment modes load off the main thread, then either the payroll is fetched (PayrollViewTask,
 * buildPayslipList, then FeePaySlipTask for fees and payment modes) or the summary is drawn.
 * Selection lives in each row's check flag plus the running totals selectedSalaryTotal,
 * serviceFeeTotal and selectedCount, which every selection handler keeps in step. Paying is a
 * slide gesture, then PIN entry, then a send request and, on its accepted codes, a submit request.
 * Cancelling a payslip goes through a confirm dialog and PIN, then reloads the list or the status
 * summary.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.PayslipReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.PaymentMode_;
import com.obnomex.slide.userapp.model.salary.employer.PaySalary.PaySalary;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.PaySlip;
import com.obnomex.slide.userapp.model.salary.employer.PayrollView.PayrollView;
import com.obnomex.slide.userapp.model.salary.employer.PayrollView.Payslip;
import com.obnomex.slide.userapp.model.salary.employer.Payslip_NoPayComponent.Payslip_NoPayComponent;
import com.obnomex.slide.userapp.model.salary.employer.ServiceBoolean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Screen pushed by a HomeTabFragment navigator. Callers set the view mode, login, navigator,
 * company id and payroll period before it is shown, and optionally a payslip with its list index.
 * initViews, onViewCreated and the requests read these fields directly.
 */
public class SalaryPayFragment extends AuthFragment {
    /**
     * payslipListView holds payslip rows in both modes; summaryListView is filled only in summary
     * mode, with the totals table.
     */
    private ListView payslipListView, summaryListView;
    private SlidingPaneLayout slidingPaneLayout;
    private Spinner paymentModeSpinner;
    private LoadingCompound loadingView;
    private TextView selectedCountView, amountView, serviceFeeView, totalView, selectAllView, clearAllView,balanceView;
    private Button topUpButton;
    /**
     * payrollSummary comes from setPayrollView or from PayrollLoadTask and feeds summary mode;
     * payrollViewResult is the parsed PayrollViewTask response that feeds the pay list.
     */
    private PayrollView payrollSummary, payrollViewResult;
    /**
     * When set, paySlip supplies the data for the row at selectedIndex; buildPayslipList checks it
     * before noPayPayslip, so it wins if both are set.
     */
    private PaySlip paySlip;
    private Payslip_NoPayComponent noPayPayslip;
    private CountryCurrency countryCurrencyList;
    /**
     * Set only by FeePaySlipTask. Every handler that adds or removes a service fee reads it, so
     * selection sums fail until the fee response has arrived.
     */
    private FeePaySlip feePaySlip;
    /**
     * Shared currency entry that many methods overwrite with the last match they find; amount
     * texts are formatted with whatever entry was matched last.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private PaymentModeList paymentModeList;
    /**
     * sendAmount is the sum of the checked rows' credit pay, and totalAmount is sendAmount plus
     * all service fees; both are boxed and stay null until first assigned.
     */
    private Double sendAmount, totalAmount;
    /**
     * One row per payslip, in response order, so a row's list position equals the payslip's index
     * in payrollViewResult; null means the rows have not been built yet.
     */
    private ArrayList<SalaryService> salaryServices;
    private SalaryListAdapter salaryAdapter;
    /**
     * pin is stored from password verification just before a PIN-protected request is built;
     * payslipId names the payslip that the cancel request targets.
     */
    private String countryCode, payslipId, pin;
    private PaymentMode_ selectedPaymentMode;
    /**
     * Running totals kept in step with the check flags; for example, two checked rows with credit
     * pay 100.00 and 250.50 and a fee of 2.00 give 350.50 and 4.00.
     */
    private double selectedSalaryTotal = 0, serviceFeeTotal = 0;
    /**
     * selectedIndex is the row position whose content is replaced from paySlip or noPayPayslip.
     */
    private int selectedCount = 0, selectedIndex, backPressCount = 0;
    /**
     * 0 selects the pay-and-select list; any other value selects the read-only summary.
     */
    public int viewMode;
    private RelativeLayout paymentPanel;
    private HomeTabFragment homeNavigator;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletResult;
    private NewUserLogin userLogin;
    /**
     * Action codes passed to requestData, which compares against them to pick which request to
     * build.
     */
    private final int requestGetCurrency = 100;
    private final int requestSendPayment = 102;
    private final int requestSubmitPayment = 103;
    private final int requestPayrollView = 104;
    private final int requestCancelPayslip = 105;
    private final int requestPayrollStatus = 106;
    private String companyId, payrollPeriod;
    private TextView slideHeaderView;
    private View rootView;
    private final int layoutResId = R.layout.salary_pay_layout;
    /**
     * Set while a cancel-confirmation dialog is open so a second tap cannot open another; either
     * dialog answer clears it.
     */
    private boolean clickLocked = false;

    /**
     * Toolbar back arrow delegates to the activity's normal back handling.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Must be set before the view is created, since initViews and onViewCreated branch on it.
     */
    public void setViewMode(int mode) { this.viewMode=mode; }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setPayrollPeriod(String payrollPeriod) {
        this.payrollPeriod = payrollPeriod;
    }

    public void setPaySlip(PaySlip paySlip) {
        this.paySlip = paySlip;
    }

    public void setNoPayPayslip(Payslip_NoPayComponent noPayPayslip) {
        this.noPayPayslip = noPayPayslip;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Stored as payrollSummary and shown as-is when viewMode is not 0.
     */
    public void setPayrollView(PayrollView payrollView) {
        this.payrollSummary = payrollView;
    }

    /**
     * Binds all views into fields, so it must run before any listener or request touches them. Pay
     * mode shows the payment scroll area and the select-all and clear-all links; summary mode
     * hides the payment controls and shows the list layout.
     */
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);
        LinearLayout listLayout = rootView.findViewById(R.id.LLlist);
        paymentPanel = rootView.findViewById(R.id.RLSlide);
        loadingView = rootView.findViewById(R.id.ld);
        payslipListView = rootView.findViewById(R.id.lv);
        summaryListView = rootView.findViewById(R.id.lv2);
        paymentModeSpinner = rootView.findViewById(R.id.spPaymentMode);
        slidingPaneLayout = rootView.findViewById(R.id.splSlide);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        selectedCountView = rootView.findViewById(R.id.tvNoPaySlip);
        amountView = rootView.findViewById(R.id.tvAmount);
        serviceFeeView = rootView.findViewById(R.id.tvServiceFee);
        totalView = rootView.findViewById(R.id.tvTotal);
        balanceView = rootView.findViewById(R.id.tvBalance);
        TextView salaryPayTitleView = rootView.findViewById(R.id.tvSection);
        selectAllView = rootView.findViewById(R.id.tvAdd1);
        clearAllView = rootView.findViewById(R.id.tvAdd2);
        topUpButton = rootView.findViewById(R.id.btnTopUp);

        // Titles and visibility differ per mode; the top-up button and payment panel keep their
        // layout defaults in pay mode until updateBalanceView sets them.
        if (viewMode == 0) {
            salaryPayTitleView.setText(R.string.payby);
            scrollView.setVisibility(View.VISIBLE);
            selectAllView.setText(R.string.select_all);
            selectAllView.setVisibility(View.VISIBLE);
            clearAllView.setText(R.string.clear_all);
            clearAllView.setVisibility(View.VISIBLE);
        } else {
            salaryPayTitleView.setText(R.string.total_summary);
            scrollView.setVisibility(View.GONE);
            topUpButton.setVisibility(View.GONE);
            paymentPanel.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initViews and setupSlidingPane look up views through
        // it.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first because the listeners attached below use the views it binds.
        initViews();

        if(backPressCount>0){
            getBaseActivity().onBackPressed();
        }

        // Session and wallet reads run in the background; onPostExecute then runs on the main
        // thread, and everything it starts relies on these three fields being loaded.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Cached country/currency table used to turn currency codes into formatting
                // entries.
                countryCurrencyList = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                // Wallet currency and balance decide which rows may be checked and whether payment
                // is allowed.
                walletResult = AppUtils.getEwalletBalance((Context) getActivity());
                // Payment-mode list used only to turn payment codes into spinner labels.
                paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (viewMode == 0) {
                    // A non-null list means the view was recreated while this fragment kept its
                    // fields. The totals are zeroed because buildPayslipList re-sums all checked
                    // rows on that path.
                    if (salaryServices == null) {
                        // First visit: fetch the payroll, and its response builds the rows.
                        requestData(requestPayrollView);
                    } else {
                        selectedSalaryTotal = 0;
                        serviceFeeTotal = 0;
                        selectedCount = 0;
                        buildPayslipList();
                    }
                } else {
                    // Summary mode draws payrollSummary without a request; PayrollLoadTask redraws
                    // it after a cancel.
                    showPayrollSummary();
                }
            }
        });

        // Slide-to-confirm is wired in both modes, though the payment panel is hidden in summary
        // mode.
        setupSlidingPane();
        // Select-all checks every row whose currency code matches the wallet's, then recomputes
        // the totals from zero so rows already checked are not counted twice.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                try {
                    // Resolves the wallet currency entry so the totals are formatted in the
                    // wallet's currency.
                    for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                        if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(walletResult.getCountryCurrencyCode()) == 0) {
                            currency = countryCurrencyList.getResult().get(a);
                            break;
                        }
                    }

                    selectedSalaryTotal = 0;
                    serviceFeeTotal = 0;
                    selectedCount = 0;

                    if (salaryServices != null) {
                        for (int b = 0; b < salaryServices.size(); b++) {
                            // A row's date field holds its currency code, set in buildPayslipList.
                            if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(b).getDate())) {
                                salaryServices.get(b).setCheck(true);
                                // Datedesc holds the credit-pay string. A value that does not
                                // parse throws, and the catch below leaves the totals partly
                                // summed and the texts unchanged.
                                selectedSalaryTotal += Double.parseDouble(salaryServices.get(b).getDatedesc());
                                // The fee is a flat amount per payslip from the fee response; for
                                // example, three rows at 1.50 give 4.50.
                                serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                selectedCount++;
                            }
                        }

                        salaryAdapter.notifyDataSetChanged();

                        // Total to pay is the credit pay plus fees; for example, 350.50 plus 4.00
                        // gives 354.50.
                        sendAmount = selectedSalaryTotal;
                        totalAmount = sendAmount + serviceFeeTotal;

                        selectedCountView.setText(String.valueOf(selectedCount));
                        amountView.setText(AppUtils.formatAmount(currency, sendAmount, 2) + " " + currency.getCurrencyCode());
                        serviceFeeView.setText(AppUtils.formatAmount(currency, serviceFeeTotal, 2) + " " + currency.getCurrencyCode());
                        totalView.setText(AppUtils.formatAmount(currency, totalAmount, 2) + " " + currency.getCurrencyCode());

                        // Re-evaluates whether the balance covers the new total.
                        updateBalanceView();
                        // If nothing could be selected and any row is in another currency, the
                        // user is prompted to change wallet.
                        if (selectedCount == 0) {
                            for (int b = 0; b < salaryServices.size(); b++) {
                                if (!walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(b).getDate())) {
                                    CommonHelper.showMessage(getActivity(), getString(R.string.change_your_wallet));
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Clear-all unchecks every row and zeroes all three totals; the amount texts still use the
        // last matched currency.
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                if (salaryServices != null) {
                    for (int a = 0; a < salaryServices.size(); a++) {
                        salaryServices.get(a).setCheck(false);
                    }
                    salaryAdapter.notifyDataSetChanged();
                    selectedSalaryTotal = 0;
                    serviceFeeTotal = 0;
                    selectedCount = 0;

                    sendAmount = selectedSalaryTotal;
                    totalAmount = sendAmount + serviceFeeTotal;

                    selectedCountView.setText(String.valueOf(selectedCount));
                    amountView.setText(AppUtils.formatAmount(currency, sendAmount, 2) + " " + currency.getCurrencyCode());
                    serviceFeeView.setText(AppUtils.formatAmount(currency, serviceFeeTotal, 2) + " " + currency.getCurrencyCode());
                    totalView.setText(AppUtils.formatAmount(currency, totalAmount, 2) + " " + currency.getCurrencyCode());
                    updateBalanceView();
                }
            }
        });

        // Top-up opens TopUpFragment with MODE_NONE as its request code, pushed onto the same
        // navigator.
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                TopUpFragment fragment = new TopUpFragment();
                fragment.setUserLogin(userLogin);
                fragment.setTransitionMode(9, 4);
                fragment.setRequestCode(TopUpFragment.MODE_NONE);
                fragment.setNavigator(homeNavigator);
                homeNavigator.pushChildFragment(fragment);
            }
        });
    }

    /**
     * Builds and starts the ApiTask for one action code; a code that matches no branch does
     * nothing. Each task's response comes back in its own inner class below, which may call
     * requestData again to chain the next step.
     */
    private void requestData(int action) {
        // Payroll list request, keyed by company and period, answered by PayrollViewTask.
        if (action == requestPayrollView) {
            PayrollViewTask task = new PayrollViewTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getPayrollView(), getBaseActivity());
            task.setMethod("post");
            task.addParam("company_id", companyId);
            task.addParam("payroll_period", payrollPeriod);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        } else if (action == requestSendPayment) {
            // payment_info carries the wallet currency and the selected payment mode, plus the
            // total with fees once the payroll has loaded; selectedPaymentMode is set by
            // updatePaymentView.
            JSONObject paymentInfo = new JSONObject();
            try {
                if (payrollViewResult != null)
                    paymentInfo.put("amount", AppUtils.formatDecimal(totalAmount, 2));
                paymentInfo.put("country_currency_code", walletResult.getCountryCurrencyCode());
                paymentInfo.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            PaymentSendTask task = new PaymentSendTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().sendPayment(), getBaseActivity());
            task.setMethod("post");
            // PIN headers use the pin stored by the password-verification callback just before
            // this call.
            task.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));

            // Keys use each row's list position, so checked rows 0 and 2 give payslip_ids[0] and
            // payslip_ids[2].
            if (salaryServices != null) {
                for (int a = 0; a < salaryServices.size(); a++) {
                    if (salaryServices.get(a).getCheck()) {
                        task.addParam("payslip_ids[" + a + "]",salaryServices.get(a).getDesc2());
                    }
                }

                // send_amount excludes fees, for example 350.50 when the total with fees is
                // 354.50.
                task.addParam("send_amount", AppUtils.formatDecimal(sendAmount, 2));
            }
            task.addParam("payment_info", paymentInfo.toString());
            task.addParam("company_id", companyId);
            task.execute();
        } else if (action == requestSubmitPayment) {
            // Submit step, reached only from PaymentSendTask after an accepted send response,
            // using the same pin and selection.
            JSONObject paymentInfo = new JSONObject();

            try {
                if (payrollViewResult != null)
                    paymentInfo.put("amount", AppUtils.formatDecimal(totalAmount, 2));
                paymentInfo.put("country_currency_code", walletResult.getCountryCurrencyCode());
                paymentInfo.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            PaySalarySubmitTask task = new PaySalarySubmitTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().submitPayment(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));

            // i counts only checked rows, so the keys are dense: checked rows 0 and 2 give
            // payslip_ids[0] and payslip_ids[1].
            int i = 0;
            for (int a = 0; a < salaryServices.size(); a++) {
                if (salaryServices.get(a).getCheck()) {
                    task.addParam("payslip_ids[" + i + "]", salaryServices.get(a).getDesc2());
                    i++;
                }
            }

            task.addParam("company_id", companyId);
            task.addParam("payment_info", paymentInfo.toString());
            task.execute();
        } else if (action == requestCancelPayslip) {
            PayslipCancelTask task = new PayslipCancelTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().cancelPayslip(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addParam("payslip_id", payslipId);
            task.execute();
        } else if (action == requestGetCurrency) {
            for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(walletResult.getCountryCurrencyCode()) == 0) {
                    currency = countryCurrencyList.getResult().get(a);
                    countryCode = currency.getCountryCode();
                    break;
                }
            }
            // The country_code GET response is parsed by FeePaySlipTask, which computes the totals
            // and fills the payment-mode spinner.
            FeePaySlipTask task = new FeePaySlipTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getCountryCurrency(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addParam("country_code", countryCode);
            task.execute();
        }else if(action== requestPayrollStatus){
            PayrollLoadTask task = new PayrollLoadTask();
            task.setUrl(getApiManager().getPayrollStatus(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.addParam("company_id", companyId);
            task.addParam("payroll_period", payrollPeriod);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
    }

    /**
     * Has two paths. With no rows yet, it builds one row per payslip from payrollViewResult,
     * pre-checks rows in the wallet currency and requests fees, and the fee response then sums the
     * totals. With rows present, it refreshes the selectedIndex row from paySlip or noPayPayslip,
     * re-sums the checked rows and refreshes texts and payment modes. Either way it installs a new
     * adapter.
     */
    private void buildPayslipList() {
        payslipListView.setClickable(true);
        try {
            // Without a payroll response no rows are built, but a new adapter is still created
            // over the current list.
            if (payrollViewResult != null) {
                if (salaryServices == null) {
                    salaryServices = new ArrayList<>();
                    int index = 0;
                    // index follows the response order so it can be compared with selectedIndex.
                    for (Payslip payslip : payrollViewResult.getResult().getPayslips()) {
                        SalaryService service = new SalaryService();

                        // The selectedIndex row takes its figures from paySlip instead of the
                        // response, and this always resolves the currency from paySlip's code.
                        if (paySlip != null) {
                            if (index == selectedIndex) {
                                for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                                    if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(paySlip.getResult().getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(a);
                                        break;
                                    }
                                }

                                // The row is filled only when the employee alias matches
                                // paySlip's; otherwise it keeps only its check flag and image.
                                if (payslip.getEmployeeAlias().equalsIgnoreCase(paySlip.getResult().getEmployee().getEmployeeAlias())) {
                                    service.setName(AppUtils.formatAmount(currency, Double.parseDouble(paySlip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                                    service.setDesc(paySlip.getResult().getEmployee().getEmployeeAlias());
                                    // Expiry is reformatted from "yyyy-MM-dd HH:mm:ss" to "dd MMM
                                    // yyyy" after trimming.
                                    service.setDesc1(getString(R.string.expires_on) + " " + AppUtils.formatDate(paySlip.getResult().getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    service.setDesc2(paySlip.getResult().getId());
                                    service.setDatedesc(paySlip.getResult().getCreditPay());
                                    service.setDate(currency.getCode());
                                }
                                // Pre-checks the row when its currency is the wallet's; totals are
                                // not summed here but in FeePaySlipTask once the fee is known.
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                    service.setCheck(true);
                                }
                            } else {
                                // Other rows come straight from the response payslip, using its
                                // own currency.
                                for (int b = 0; b < countryCurrencyList.getResult().size(); b++) {
                                    if (countryCurrencyList.getResult().get(b).getCode().compareToIgnoreCase(payslip.getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(b);
                                        break;
                                    }
                                }

                                service.setName(AppUtils.formatAmount(currency, Double.parseDouble(payslip.getNetPay()), 2) + " " + currency.getCurrencyCode());
                                service.setDesc(payslip.getEmployeeAlias());
                                service.setDesc1(getString(R.string.expires_on) + " " + AppUtils.formatDate(payslip.getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                service.setDesc2(payslip.getId());
                                service.setDatedesc(payslip.getCreditPay());
                                service.setDate(currency.getCode());
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                    service.setCheck(true);
                                }
                            }
                        } else if (noPayPayslip != null) {
                            if (index == selectedIndex) {
                                for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                                    if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(noPayPayslip.getResult().getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(a);
                                        break;
                                    }
                                }

                                if (payslip.getEmployeeAlias().equalsIgnoreCase(noPayPayslip.getResult().getEmployee().getEmployeeAlias())) {
                                    service.setName(AppUtils.formatAmount(currency, Double.parseDouble(noPayPayslip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                                    service.setDesc(noPayPayslip.getResult().getEmployee().getEmployeeAlias());
                                    service.setDesc1(getString(R.string.expires_on) + " " + AppUtils.formatDate(noPayPayslip.getResult().getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    service.setDesc2(noPayPayslip.getResult().getId());
                                    service.setDatedesc(noPayPayslip.getResult().getCreditPay());
                                    service.setDate(currency.getCode());
                                }
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                    service.setCheck(true);
                                }
                            } else {
                                for (int c = 0; c < countryCurrencyList.getResult().size(); c++) {
                                    if (countryCurrencyList.getResult().get(c).getCode().compareToIgnoreCase(payslip.getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(c);
                                        break;
                                    }
                                }

                                service.setName(AppUtils.formatAmount(currency, Double.parseDouble(payslip.getNetPay()), 2) + " " + currency.getCurrencyCode());
                                service.setDesc(payslip.getEmployeeAlias());
                                service.setDesc1(getString(R.string.expires_on) + " " + AppUtils.formatDate(payslip.getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                service.setDesc2(payslip.getId());
                                service.setDatedesc(payslip.getCreditPay());
                                service.setDate(currency.getCode());
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                    service.setCheck(true);
                                }
                            }
                        } else {
                            for (int d = 0; d < countryCurrencyList.getResult().size(); d++) {
                                if (countryCurrencyList.getResult().get(d).getCode().compareToIgnoreCase(payslip.getCountryCurrencyCode()) == 0) {
                                    currency = countryCurrencyList.getResult().get(d);
                                    break;
                                }
                            }

                            service.setName(AppUtils.formatAmount(currency, Double.parseDouble(payslip.getNetPay()), 2) + " " + currency.getCurrencyCode());
                            service.setDesc(payslip.getEmployeeAlias());
                            service.setDesc1(getString(R.string.expires_on) + " " + AppUtils.formatDate(payslip.getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            service.setDesc2(payslip.getId());
                            service.setDatedesc(payslip.getCreditPay());
                            service.setDate(currency.getCode());
                            if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                service.setCheck(true);
                            }
                        }

                        // The profile image is optional; rows without one keep no image URL.
                        if (payslip.getProfileImageUrl() != null) {
                            service.setImgUrl(payslip.getProfileImageUrl().getUrl().getO());
                        }

                        salaryServices.add(service);
                        index++;
                    }
                    // Fees are requested only after all rows exist, because FeePaySlipTask walks
                    // salaryServices to sum them.
                    requestData(requestGetCurrency);
                } else {
                    // Re-sum path, reached after view recreation with the totals already zeroed by
                    // onViewCreated.
                    if (paySlip != null) {
                        for (int i = 0; i < salaryServices.size(); i++) {
                            if (i == selectedIndex) {
                                for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                                    if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(paySlip.getResult().getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(a);
                                        break;
                                    }
                                }

                                // The selectedIndex row counts only if it is already checked and
                                // the new currency matches the wallet; its amount is the credit
                                // pay from paySlip.
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode()) && salaryServices.get(i).getCheck()) {
                                    salaryServices.get(i).setCheck(true);
                                    selectedSalaryTotal += Double.parseDouble(paySlip.getResult().getCreditPay());
                                    serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                    selectedCount++;
                                }
                                // The selectedIndex row's text, amount and currency code are
                                // refreshed from paySlip whether or not it counted.
                                salaryServices.get(i).setName(AppUtils.formatAmount(currency, Double.parseDouble(paySlip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                                salaryServices.get(i).setDatedesc(paySlip.getResult().getCreditPay());
                                salaryServices.get(i).setDate(currency.getCode());
                            } else {
                                // Other checked rows in the wallet currency are re-summed from
                                // their stored credit-pay strings; the set calls write back their
                                // own values unchanged.
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(i).getDate()) && salaryServices.get(i).getCheck()) {
                                    salaryServices.get(i).setCheck(true);
                                    salaryServices.get(i).setName(salaryServices.get(i).getName());
                                    salaryServices.get(i).setDatedesc(salaryServices.get(i).getDatedesc());
                                    salaryServices.get(i).setDate(salaryServices.get(i).getDate());
                                    selectedSalaryTotal += Double.parseDouble(salaryServices.get(i).getDatedesc());
                                    serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                    selectedCount++;
                                }
                            }
                            salaryAdapter.notifyDataSetChanged();
                        }
                    } else if (noPayPayslip != null) {
                        // Same re-sum with noPayPayslip as the source for the selectedIndex row.
                        for (int i = 0; i < salaryServices.size(); i++) {
                            if (i == selectedIndex) {
                                for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                                    if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(noPayPayslip.getResult().getCountryCurrencyCode()) == 0) {
                                        currency = countryCurrencyList.getResult().get(a);
                                        break;
                                    }
                                }

                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode()) && salaryServices.get(i).getCheck()) {
                                    salaryServices.get(i).setCheck(true);
                                    selectedSalaryTotal += Double.parseDouble(noPayPayslip.getResult().getCreditPay());
                                    serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                    selectedCount++;
                                }

                                salaryServices.get(i).setName(AppUtils.formatAmount(currency, Double.parseDouble(noPayPayslip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                                salaryServices.get(i).setDatedesc(noPayPayslip.getResult().getCreditPay());
                                salaryServices.get(i).setDate(currency.getCode());
                            } else {
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(i).getDate()) && salaryServices.get(i).getCheck()) {
                                    salaryServices.get(i).setCheck(true);
                                    salaryServices.get(i).setName(salaryServices.get(i).getName());
                                    salaryServices.get(i).setDatedesc(salaryServices.get(i).getDatedesc());
                                    salaryServices.get(i).setDate(salaryServices.get(i).getDate());
                                    selectedSalaryTotal += Double.parseDouble(salaryServices.get(i).getDatedesc());
                                    serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                    selectedCount++;
                                }
                            }
                            salaryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // No single payslip: every checked row in the wallet currency adds its
                        // credit pay and one fee.
                        for (int i = 0; i < salaryServices.size(); i++) {
                            if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(i).getDate()) && salaryServices.get(i).getCheck()) {
                                salaryServices.get(i).setCheck(true);
                                salaryServices.get(i).setName(salaryServices.get(i).getName());
                                salaryServices.get(i).setDatedesc(salaryServices.get(i).getDatedesc());
                                salaryServices.get(i).setDate(salaryServices.get(i).getDate());
                                selectedSalaryTotal += Double.parseDouble(salaryServices.get(i).getDatedesc());
                                serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                selectedCount++;
                            }
                            salaryAdapter.notifyDataSetChanged();
                        }
                    }

                    // Same derivation as in the other handlers: total equals credit pay plus the
                    // sum of fees.
                    sendAmount = selectedSalaryTotal;
                    totalAmount = sendAmount + serviceFeeTotal;

                    selectedCountView.setText(String.valueOf(selectedCount));
                    amountView.setText(AppUtils.formatAmount(currency, sendAmount, 2) + " " + currency.getCurrencyCode());
                    serviceFeeView.setText(AppUtils.formatAmount(currency, serviceFeeTotal, 2) + " " + currency.getCurrencyCode());
                    totalView.setText(AppUtils.formatAmount(currency, totalAmount, 2) + " " + currency.getCurrencyCode());

                    // Rebuilds the payment-mode spinner, which also refreshes the balance and
                    // top-up state.
                    updatePaymentView();
                }
            }

            payslipListView.setDivider(null);
            // Adapter mode 4 reports item actions: 1 opens the edit screen and 0 toggles the
            // selection.
            salaryAdapter = new SalaryListAdapter(getActivity(), salaryServices, null, 4, new SalaryAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(int pos, int action) {
                    switch (action) {
                        // open the payslip for editing
                        case 1:
                            EditPayslipFragment fragment = new EditPayslipFragment();
                            // Reads the response payslip at the same position, which relies on the
                            // rows being built in response order.
                            fragment.setCountryCode(payrollViewResult.getResult().getPayslips().get(pos).getCountryCurrencyCode());
                            fragment.setPayslipId(payrollViewResult.getResult().getPayslips().get(pos).getId());
                            fragment.setListPosition(pos);
                            fragment.setListFragment(SalaryPayFragment.this);
                            homeNavigator.pushChildFragment(fragment);
                            break;

                        // toggle the payslip's selection
                        case 0:
                            // A row can be checked only when its currency code matches the
                            // wallet's; otherwise a message names the row's currency.
                            if (!salaryServices.get(pos).getCheck()) {
                                if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(salaryServices.get(pos).getDate())) {
                                    salaryServices.get(pos).setCheck(true);
                                    salaryServices.get(pos).setName(salaryServices.get(pos).getName());
                                    salaryServices.get(pos).setDatedesc(salaryServices.get(pos).getDatedesc());
                                    salaryServices.get(pos).setDate(salaryServices.get(pos).getDate());
                                    // The credit pay and one flat fee are added; for example,
                                    // 100.00 with a fee of 2.00 raises the totals by those
                                    // amounts.
                                    selectedSalaryTotal += Double.parseDouble(salaryServices.get(pos).getDatedesc());
                                    serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                    selectedCount++;
                                } else {
                                    CommonHelper.showMessage(getActivity(), getString(R.string.change_wallet_to) + " " + salaryServices.get(pos).getDate());
                                }
                            } else {
                                salaryServices.get(pos).setCheck(false);
                                // Each subtraction is skipped when that total is already zero, so
                                // selectedCount stays 0 rather than going to -1.
                                if (selectedSalaryTotal != 0)
                                    selectedSalaryTotal -= Double.parseDouble(salaryServices.get(pos).getDatedesc());
                                if (serviceFeeTotal != 0)
                                    serviceFeeTotal -= feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                if (selectedCount != 0)
                                    selectedCount--;
                            }
                            salaryAdapter.notifyDataSetChanged();
                            // Derived amounts and texts are refreshed after every toggle,
                            // including a refused one.
                            sendAmount = selectedSalaryTotal;
                            totalAmount = sendAmount + serviceFeeTotal;

                            selectedCountView.setText(String.valueOf(selectedCount));
                            amountView.setText(AppUtils.formatAmount(currency, sendAmount, 2) + " " + currency.getCurrencyCode());
                            serviceFeeView.setText(AppUtils.formatAmount(currency, serviceFeeTotal, 2) + " " + currency.getCurrencyCode());
                            totalView.setText(AppUtils.formatAmount(currency, totalAmount, 2) + " " + currency.getCurrencyCode());
                            updateBalanceView();
                            break;
                    }
                }
            });

            // Cancel button on each row; the view tag carries the row position as text.
            salaryAdapter.setBottomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!clickLocked) {
                            clickLocked = true;
                            // Parsed before the dialog opens so the callbacks work with a fixed
                            // position.
                            final int position = Integer.parseInt(view.getTag().toString());
                            AppUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.are_you_sure_you_want_to_cancel_this_payslip),
                                    new CommonHelper.PositiveCallback() {
                                        @Override
                                        public void onPositive() {
                                            try {
                                                // The lock is released on confirm, before the PIN
                                                // prompt, so the button works again even if the PIN
                                                // is never entered.
                                                clickLocked = false;
                                                requestPasswordVerification(new OpenCloseCallback() {
                                                    @Override
                                                    public void onOpenWith(String pin) {
                                                        SalaryPayFragment.this.pin = pin;
                                                        // Desc2 holds the payslip id in pay mode.
                                                        payslipId = salaryAdapter.getService(position).getDesc2();
                                                        // PayslipCancelTask then reloads the payroll list or
                                                        // the status summary, depending on its status code.
                                                        requestData(requestCancelPayslip);
                                                    }
                                                    @Override
                                                    public void onOpen() {

                                                    }
                                                    @Override
                                                    public void onClose() {

                                                    }
                                                    @Override
                                                    public void onCloseWith(String pin) {

                                                    }
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, new CommonHelper.NegativeCallback() {
                                        @Override
                                        public void onNegative() {
                                            clickLocked = false;
                                        }
                                    });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Attached last, after both listeners are set on the adapter.
            payslipListView.setAdapter(salaryAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists only payment modes whose direction contains "IN". listedModes stays parallel to the
     * spinner entries, so a spinner position indexes it directly. Requires feePaySlip to be
     * loaded.
     */
    private void updatePaymentView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        final ArrayList<PaymentMode_> listedModes = new ArrayList<>();
        adapter.clear();
        for (PaymentMode_ paymentMode : feePaySlip.getResult().getSalarySend().getPaymentMode()) {
            if (paymentMode.getDirection().contains("IN")) {
                adapter.add(AppUtils.getPaymentModeName(paymentMode.getPaymentCode(),paymentModeList));
                listedModes.add(paymentMode);
            }
        }
        // The initial payment mode is the first listed entry, or the first entry of the fee
        // response's payment-mode list when none is listed.
        selectedPaymentMode = listedModes.isEmpty() ? feePaySlip.getResult().getSalarySend().getPaymentMode().get(0) : listedModes.get(0);
        // Standard dropdown layout for the spinner's open list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentModeSpinner.setAdapter(adapter);
        paymentModeSpinner.setSelection(0, true);

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                // The spinner position is used as the index into the listed payment modes.
                selectedPaymentMode = listedModes.get(i);
                // Switching mode can show or hide the balance and the top-up button.
                updateBalanceView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Applies the balance state for the initially selected mode.
        updateBalanceView();
    }

    // For e-wallet payment, shows the balance and offers a top-up when it does not cover the total
    private void updateBalanceView() {
        try {
            // Only the payment code "EWA" shows the balance and compares it with the total; other
            // modes hide the balance and leave the panel and top-up visibility as they were.
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                for (int a = 0; a < countryCurrencyList.getResult().size(); a++) {
                    if (countryCurrencyList.getResult().get(a).getCode().compareToIgnoreCase(walletResult.getCountryCurrencyCode()) == 0) {
                        currency = countryCurrencyList.getResult().get(a);
                        break;
                    }
                }

                if (walletResult != null) {
                    balanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(getString(R.string.bal) + " " + AppUtils.formatAmount(currency, walletResult.getBalance(), 2) + " " + currency.getCurrencyCode());
                }

                // For example, a total of 120.00 with a balance of 100.00 shows top-up and hides
                // the payment panel, while a total equal to the balance allows payment.
                if (totalAmount > walletResult.getBalance()) {
                    topUpButton.setVisibility(View.VISIBLE);
                    paymentPanel.setVisibility(View.GONE);
                    return;
                }
                if (totalAmount <= walletResult.getBalance()) {
                    topUpButton.setVisibility(View.GONE);
                    paymentPanel.setVisibility(View.VISIBLE);
                }
                return;
            }
            balanceView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds read-only rows in adapter mode 5 from payrollSummary with a status line each, then a
     * four-row totals table from the first payroll entry. currency here is local and ends as the
     * last payslip's matched entry, which also formats the totals table.
     */
    private void showPayrollSummary() {
        payslipListView.setClickable(true);
        com.obnomex.slide.userapp.model.countrycurrency.Result currency = null;
        final ArrayList<SalaryService> items = new ArrayList<>();
        try {
            if (payrollSummary != null) {
                for (Payslip payslip : payrollSummary.getResult().getPayslips()) {
                    SalaryService service = new SalaryService();
                    String status = payslip.getStatus();
                    String formattedStatus;
                    // Underscores become spaces before capitalizeWords, so a status such as
                    // "not_collected" is passed on as "not collected".
                    if (status.contains("_")) {
                        String data = status.replaceAll("\\_", " ");
                        formattedStatus = AppUtils.capitalizeWords(data);
                    } else {
                        formattedStatus = AppUtils.capitalizeWords(status);
                    }
                    try {
                        for (com.obnomex.slide.userapp.model.countrycurrency.Result currencyEntry : countryCurrencyList.getResult()) {
                            if (currencyEntry.getCode().compareToIgnoreCase(payslip.getCountryCurrencyCode()) == 0) {
                                currency = currencyEntry;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // If no entry has matched yet, currency is null, and the exception here is
                    // caught by the outer handler, so no list is shown.
                    service.setName(AppUtils.formatAmount(currency, Double.parseDouble(payslip.getNetPay()), 2) + " " + currency.getCurrencyCode());
                    service.setDesc(payslip.getEmployeeAlias());
                    service.setDesc1(getString(R.string.status) + ": " + formattedStatus);
                    // In summary mode the payslip id is kept in Descright; the cancel and receipt
                    // handlers read it from there.
                    service.setDescright(payslip.getId());
                    service.setDatedesc(payslip.getCreditPay());
                    if (payslip.getProfileImageUrl() != null) {
                        service.setImgUrl(payslip.getProfileImageUrl().getUrl().getO());
                    }
                    service.setCheck(false);
                    items.add(service);
                }
                payslipListView.setDivider(null);
                final SalaryListAdapter adapter = new SalaryListAdapter(getActivity(), items, null, 5);
                // Same lock, confirm and PIN sequence as the pay-mode cancel, reading the id from
                // Descright.
                adapter.setBottomClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!clickLocked) {
                                clickLocked = true;
                                final int position = Integer.parseInt(view.getTag().toString());
                                AppUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.are_you_sure_you_want_to_cancel_this_payslip),
                                        new CommonHelper.PositiveCallback() {
                                            @Override
                                            public void onPositive() {
                                                try {
                                                    clickLocked = false;
                                                    requestPasswordVerification(new OpenCloseCallback() {
                                                        @Override
                                                        public void onOpenWith(String pin) {
                                                            SalaryPayFragment.this.pin = pin;
                                                            payslipId = adapter.getService(position).getDescright();
                                                            requestData(requestCancelPayslip);
                                                        }
                                                        @Override
                                                        public void onOpen() {

                                                        }
                                                        @Override
                                                        public void onClose() {

                                                        }
                                                        @Override
                                                        public void onCloseWith(String pin) {

                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, new CommonHelper.NegativeCallback() {
                                            @Override
                                            public void onNegative() {
                                                clickLocked = false;
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Tapping a row's content opens its receipt with view type 2.
                adapter.setContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            PayslipReceiptFragment payslipReceiptFragment = new PayslipReceiptFragment();
                            payslipReceiptFragment.setPayslipId(items.get(pos).getDescright());
                            payslipReceiptFragment.setViewType(2);
                            homeNavigator.pushChildFragment(payslipReceiptFragment);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                payslipListView.setAdapter(adapter);

                // Totals table built from the first payroll entry; any exception leaves the rows
                // added so far.
                ArrayList<SalaryService> list = new ArrayList<>();
                try {
                    SalaryService service = new SalaryService();
                    service.setName(getString(R.string.payslip_acknowledge));
                    // Shows collected over total payslips, with "0" when the collected count is
                    // null, for example "0 / 12".
                    if (payrollSummary.getResult().getPayroll().get(0).getStatuses().getCollected() != null) {
                        service.setDescright(payrollSummary.getResult().getPayroll().get(0).getStatuses().getCollected() + " / " + payrollSummary.getResult().getPayroll().get(0).getTotalPayslip());
                    } else {
                        service.setDescright("0" + " / " + payrollSummary.getResult().getPayroll().get(0).getTotalPayslip());
                    }
                    list.add(service);

                    service = new SalaryService();
                    service.setName(getString(R.string.total_salary_payout));
                    service.setAlias("Total");
                    // Formatted with the currency of the last payslip processed above.
                    service.setDescright(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), payrollSummary.getResult().getPayroll().get(0).getTotalNetSalary()));
                    list.add(service);

                    service = new SalaryService();
                    service.setName(getString(R.string.slide_wallet_payout));
                    service.setDescright(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), payrollSummary.getResult().getPayroll().get(0).getTotalCreditSalary()));
                    list.add(service);

                    service = new SalaryService();
                    service.setName(getString(R.string.cash_bank_payout));
                    service.setDescright(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), payrollSummary.getResult().getPayroll().get(0).getTotalNoncreditSalary()));
                    list.add(service);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Loading is hidden even when the table is only partly built.
                loadingView.hideLoading();
                SalaryAdapter summaryAdapter = new SalaryAdapter(getActivity(), list, 17);
                summaryListView.setAdapter(summaryAdapter);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wires slide-to-confirm: fully opening the pane checks funds and selection, then asks for the
     * PIN and starts the send request.
     */
    private void setupSlidingPane(){
        AppUtils.setupSlideToConfirm(getActivity(),rootView,slidingPaneLayout,slideHeaderView,new SlidingPaneLayout.PanelSlideListener(){
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {
                try {
                    // Insufficient funds: shows top-up, hides the payment panel and closes the
                    // pane, so no request is made.
                    if (totalAmount > walletResult.getBalance()) {
                        CommonHelper.showMessage(getActivity(), getString(R.string.oops_insuficient_funds_pls_topup));
                        topUpButton.setVisibility(View.VISIBLE);
                        paymentPanel.setVisibility(View.GONE);
                        slidingPaneLayout.closePane();
                        return;
                    } else if (salaryServices != null) {
                        // At least one row must be checked before payment proceeds.
                        int counter = 0;
                        for(int a=0; a < salaryServices.size(); a++){
                            if(salaryServices.get(a).getCheck()){
                                counter++;
                            }
                        }

                        if(counter == 0){
                            CommonHelper.showMessage(getActivity(), getString(R.string.select_employee));
                            slidingPaneLayout.closePane();
                            return;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during the checks closes the pane and stops before the PIN
                    // prompt.
                    ex.printStackTrace();
                    slidingPaneLayout.closePane();
                    return;
                }

                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String pin) {
                        // The pin is stored before requestData, because the send and submit
                        // requests both read it for their headers.
                        SalaryPayFragment.this.pin = pin;
                        requestData(requestSendPayment);
                    }

                    @Override
                    public void onOpen() {
                        // Closes the slider once the PIN prompt opens, so it is reset for a later
                        // attempt.
                        slidingPaneLayout.closePane();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCloseWith(String pin) {

                    }

                });
            }

            @Override
            public void onPanelClosed(View panel) {

            }
        });
    }

    /**
     * Loads the payroll for pay mode; the loading indicator spans the call.
     */
    private class PayrollViewTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            String errorMessage = null;
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this)) {
                try {
                    // The error message is read before parsing, so every failure path below can
                    // show it.
                    errorMessage = AppUtils.getErrorMessage(getActivity(), resp);
                    Gson gson = new GsonBuilder().create();
                    payrollViewResult = gson.fromJson(resp.body, PayrollView.class);
                    // Only status 14050 continues; any other code, or a parse failure, pops this
                    // screen and shows the message.
                    if (payrollViewResult.getStatusCode() == 14050) {
                        // In summary mode a 14050 response is parsed but nothing is rebuilt.
                        if (payrollViewResult != null && viewMode ==0) {
                            selectedSalaryTotal = 0;
                            serviceFeeTotal = 0;
                            selectedCount = 0;
                            sendAmount = selectedSalaryTotal;
                            // totalAmount holds the payroll's credit total until FeePaySlipTask
                            // recomputes it from the selection.
                            totalAmount = payrollViewResult.getResult().getPayroll().get(0).getTotalCreditSalary();
                            // Clearing the list makes buildPayslipList rebuild every row from
                            // this response instead of re-summing the old ones.
                            salaryServices = null;
                            buildPayslipList();
                        }
                    }else{
                        getBaseActivity().onBackPressed();
                        CommonHelper.showMessage(getActivity(), errorMessage);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    getBaseActivity().onBackPressed();
                    CommonHelper.showMessage(getActivity(), errorMessage);
                }
            }
        }
    }

    /**
     * Reloads payrollSummary after a cancel and redraws the summary only on status 14050; other
     * codes are ignored silently.
     */
    private class PayrollLoadTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    payrollSummary = gson.fromJson(resp.body, PayrollView.class);
                    if (payrollSummary.getStatusCode() == 14050)
                        showPayrollSummary();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * After a cancel, status 14194 reloads the pay list and 14058 reloads the status summary; the
     * list is made unclickable until buildPayslipList or showPayrollSummary sets it clickable
     * again. Any other code shows the error message.
     */
    private class PayslipCancelTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            loadingView.hideLoading();
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), resp);
                if (AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    ServiceBoolean payslipResponse = gson.fromJson(resp.body, ServiceBoolean.class);
                    if (payslipResponse.getStatusCode() == 14194) {
                        payslipListView.setClickable(false);
                        requestData(requestPayrollView);
                    }else if(payslipResponse.getStatusCode() == 14058){
                        payslipListView.setClickable(false);
                        requestData(requestPayrollStatus);
                    } else {
                        CommonHelper.showMessage(getActivity(), errorMessage);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), errorMessage);
            }
        }
    }


    /**
     * Final payment step: status 14052 closes the slider, confirms the issue and pops the screen;
     * any other code only shows the message.
     */
    private class PaySalarySubmitTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), resp);
                // An invalid response is thrown, so it shares the catch path that closes the
                // slider and shows the message.
                if (!AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                PaySalary response = gson.fromJson(resp.body, PaySalary.class);
                if (response.getStatusCode() == 14052) {
                    loadingView.hideLoading();
                    slidingPaneLayout.closePane();
                    CommonHelper.showMessage(getActivity(), getString(R.string.payslips_issued));
                    getBaseActivity().onBackPressed();
                } else {
                    loadingView.hideLoading();
                    CommonHelper.showMessage(getActivity(), errorMessage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                loadingView.hideLoading();
                slidingPaneLayout.closePane();
                CommonHelper.showMessage(getActivity(), errorMessage);
            }
        }
    }

    /**
     * First payment step: status 14060 or 14084 chains straight into the submit request without
     * hiding the loading view; any other outcome closes the slider, pops the screen and shows the
     * message.
     */
    private class PaymentSendTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), resp);
                if (!AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                PaySalary response = gson.fromJson(resp.body, PaySalary.class);
                if ((response.getStatusCode() == 14060) || ((response.getStatusCode() == 14084))) {
                    requestData(requestSubmitPayment);
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception ex) {
                slidingPaneLayout.closePane();
                loadingView.hideLoading();
                ex.printStackTrace();
                getBaseActivity().onBackPressed();
                CommonHelper.showMessage(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Fee response for the wallet's country; only status 9100 continues, and then it computes the
     * totals for the pre-checked rows and fills the payment modes.
     */
    private class FeePaySlipTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse resp) {
            loadingView.hideLoading();
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), resp);
                if (!AppUtils.isResponseValid(resp, getActivity(), SalaryPayFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                feePaySlip = gson.fromJson(resp.body, FeePaySlip.class);
                if (feePaySlip.getStatusCode() == 9100) {
                    if (salaryServices != null) {
                        for (int i = 0; i < salaryServices.size(); i++) {
                            // The currency test uses the shared entry matched to the wallet in
                            // requestGetCurrency, not each row's code; every checked row adds its
                            // credit pay and one fee.
                            if (walletResult.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode()) && salaryServices.get(i).getCheck()) {
                                salaryServices.get(i).setCheck(true);
                                selectedSalaryTotal += Double.parseDouble(salaryServices.get(i).getDatedesc());
                                serviceFeeTotal += feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                                selectedCount++;
                            }
                        }
                        salaryAdapter.notifyDataSetChanged();
                    }

                    // For example, two checked rows of 100.00 each with a fee of 2.00 give a send
                    // amount of 200.00 and a total of 204.00.
                    sendAmount = selectedSalaryTotal;
                    totalAmount = sendAmount + serviceFeeTotal;

                    selectedCountView.setText(String.valueOf(selectedCount));
                    amountView.setText(AppUtils.formatAmount(currency, sendAmount, 2) + " " + currency.getCurrencyCode());
                    serviceFeeView.setText(AppUtils.formatAmount(currency, serviceFeeTotal, 2) + " " + currency.getCurrencyCode());
                    totalView.setText(AppUtils.formatAmount(currency, totalAmount, 2) + " " + currency.getCurrencyCode());
                    // Safe to call here because feePaySlip has just been set.
                    updatePaymentView();
                } else {
                    CommonHelper.showMessage(getActivity(), errorMessage);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), errorMessage);
            }
        }
    }
}
