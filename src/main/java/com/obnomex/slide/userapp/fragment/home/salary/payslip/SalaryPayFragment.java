/*
 * Shows the pay screen for a single payslip and sends its payment in two legs. Once the view
 * exists, cached currencies, wallet balance and payment modes load in the background. The screen
 * then requests the fee, builds a one-row summary list and wires the slide-to-confirm control.
 * After the PIN is entered, CreditPayTask posts the first leg; on an accepted status PaySalaryTask
 * posts the second, either at once for EWA or, for CC1, after a web dialog returns a token. The
 * steps share state through fields such as payslipId, creditPay, totalAmount, selectedPaymentMode,
 * pinCode and walletBalance, and the setters must run before the view is created because initViews
 * reads them.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.StringCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebViewDialogFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.payslip2.EditPayslipFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.credits_card.OCBCResponse;
import com.obnomex.slide.userapp.model.credits_card.PaymentResponse;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.PaymentMode_;
import com.obnomex.slide.userapp.model.salary.employer.PaySalary.PaySalary;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.PaySlip;
import com.obnomex.slide.userapp.model.salary.employer.Payslip_NoPayComponent.Payslip_NoPayComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Calls members that are not declared here, such as getApiManager, getBaseActivity and
 * requestPasswordVerification, so they come from AuthFragment or its supertypes; this fragment is
 * also passed as the fragment argument to AppUtils.isResponseValid.
 */
public class SalaryPayFragment extends AuthFragment {

    private View rootView;
    private RelativeLayout paymentInfoLayout;
    private LoadingCompound loadingView;
    private ListView serviceList;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private Spinner paymentModeSpinner;
    private Button topUpButton;
    private ImageView paymentLogo;
    /**
     * Kept as a field so the StringCallback created in CreditPayTask can refer to the same dialog
     * instance after it has been shown.
     */
    private WebViewDialogFragment paymentWebDialog;

    private TextView noPaySlipText;
    private TextView amountText;
    private TextView serviceFeeText;
    private TextView totalText;
    private TextView balanceText;
    private TextView titleText;
    private TextView noteText;

    /**
     * Set only in the PIN callback, and sent through AppUtils.getPinHeaders on both POST legs, so
     * neither leg can be built before a PIN has been entered.
     */
    private String pinCode;
    /**
     * Filled by initViews from salaryService, paySlip or noPayPaySlip depending on payslipType. It
     * is sent as payslip_ids[0] and stored in the list row's descright, which the row click hands
     * to EditPayslipFragment.
     */
    private String payslipId;
    /**
     * Kept as text and parsed with Double each time it is used: for the amount label, the total,
     * and send_amount on the first leg. It stays null when payslipType is neither 1 nor 2.
     */
    private String creditPay;
    /**
     * Holds String.valueOf of creditPay plus the service fee, for example "1050.0" for 1000 plus
     * 50. It is written only when the fee response has status 9100, and later parsed again for the
     * balance check and for payment_info.
     */
    private String totalAmount;
    /**
     * Raw net-pay text from whichever source built the list row; the confirm handler rejects it
     * before asking for the PIN when it contains a minus sign or equals "0".
     */
    private String netPay;
    private String companyId;
    /**
     * Country code of the currency entry that matches the wallet currency, sent as country_code
     * with the fee request; it stays null when no entry matches.
     */
    private String countryCode;
    /**
     * Decoded JSON text taken from the payment return URL; it is sent as the response parameter on
     * the second leg when the selected mode is CC1.
     */
    private String ocbcToken;

    /**
     * Backing list for the adapter, holding at most one row; the item click reads descright and
     * date from the clicked entry.
     */
    private ArrayList<SalaryService> serviceItems;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    private OCBCResponse ocbcResponse;

    private SalaryService salaryService;
    private CountryCurrency countryCurrencies;
    /**
     * Currency entry that matches the wallet's currency code, used to format the amount, fee,
     * total and balance labels.
     */
    private Result countryCurrency;
    /**
     * Currency entry that matches the payslip's own currency code; the confirm handler compares it
     * with the wallet currency and warns when they differ.
     */
    private Result currency;
    private NewUserLogin userLogin;
    private PaymentModeList paymentModes;
    /**
     * Mode whose code drives both legs. It is first set to the first IN mode in the fee response
     * and then replaced on each spinner selection.
     */
    private PaymentMode_ selectedPaymentMode;
    private FeePaySlip feePaySlip;
    private PaySlip paySlip;
    private Payslip_NoPayComponent noPayPaySlip;
    private EmployeeDetail employeeDetail;
    private EmployeeDetail_NoComplete employeeDetailNoComplete;
    private EmployeeDetail_NoComplete2 employeeDetailNoComplete2;

    /**
     * Step codes used by submitPayment to choose a branch; any other value sends nothing.
     */
    private final int STEP_PAY_POST = 101;
    private final int STEP_FETCH_INFO = 102;
    private final int STEP_PAY_WALLET = 103;
    /**
     * Incremented after a successful second leg. onViewCreated checks it so that, if the view is
     * created again after a completed payment, the fragment immediately calls back.
     */
    private int payCompleted = 0;
    /**
     * 1 takes the ids from salaryService and 2 from paySlip or noPayPaySlip; any other value
     * leaves payslipId and creditPay null.
     */
    public int payslipType;
    private final int layoutId = AppResources.Layout.salary_pay_layout;

    private HomeTabFragment homeNavigator;

    public SalaryPayFragment() {

    }

    /**
     * Every setter here must be called before onViewCreated, because initViews and
     * buildServiceList read the stored values while the view is being set up.
     */
    public void setPayslipType(int type) {

        this.payslipType = type;
    }

    public void setSalaryService(SalaryService salaryService) {

        this.salaryService = salaryService;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {

        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {

        this.userLogin = userLogin;
    }

    public void setCompanyId(String id) {

        this.companyId = id;
    }

    /**
     * When both are set, paySlip takes precedence over noPayPaySlip in initViews, buildServiceList
     * and the confirm handler.
     */
    public void setPaySlip(PaySlip paySlip) {

        this.paySlip = paySlip;
    }

    public void setNoPayPaySlip(Payslip_NoPayComponent paySlip) {

        this.noPayPaySlip = paySlip;
    }

    public void setEmployeeDetail(EmployeeDetail employeeDetail) {

        this.employeeDetail = employeeDetail;
    }

    public void setEmployeeDetailNoComplete(EmployeeDetail_NoComplete employeeDetailNoComplete) {

        this.employeeDetailNoComplete = employeeDetailNoComplete;
    }

    public void setEmployeeDetailNoComplete2(EmployeeDetail_NoComplete2 employeeDetailNoComplete2) {

        this.employeeDetailNoComplete2 = employeeDetailNoComplete2;
    }

    /**
     * Binds the views and derives payslipId and creditPay. For type 1 they come from
     * salaryService's descright and datedesc. For type 2 they come from the result of paySlip, or
     * from noPayPaySlip when paySlip is null.
     */
    public void initViews() {

        Toolbar toolBar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolBar, backListener, this, false);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);

        paymentInfoLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLSlide);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        serviceList = (ListView) rootView.findViewById(AppResources.Id.lv);
        slidingPane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(AppResources.Id.splSlide);
        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        topUpButton = (Button) rootView.findViewById(AppResources.Id.btnTopUp);

        noPaySlipText = (TextView) rootView.findViewById(AppResources.Id.tvNoPaySlip);
        amountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        serviceFeeText = (TextView) rootView.findViewById(AppResources.Id.tvServiceFee);
        totalText = (TextView) rootView.findViewById(AppResources.Id.tvTotal);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        paymentLogo = (ImageView) rootView.findViewById(AppResources.Id.ivPaymentLogo);

        TextView titleTextView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        titleTextView.setText(AppResources.StringRes.credit_salary);

        // When type is 2 and both payslip objects are null, neither id is set, and later steps
        // that parse creditPay throw and are caught there.
        if (payslipType == 1) {
            payslipId = salaryService.getDescright();
            creditPay = salaryService.getDatedesc();
        } else if (payslipType == 2) {
            if (paySlip != null) {
                payslipId = paySlip.getResult().getId();
                creditPay = paySlip.getResult().getCreditPay();
            } else if (noPayPaySlip != null) {

                payslipId = noPayPaySlip.getResult().getId();
                creditPay = noPayPaySlip.getResult().getCreditPay();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the background load, because the load's completion step fills views that
        // must already be bound.
        initViews();

        // The rest of setup still runs after this call, so the background load and the listener
        // are started even on this path.
        if (payCompleted > 0) {
            getBaseActivity().onBackPressed();
        }

        loadSessionData();
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(21)
            public void onClick(View v) {

                // The top-up screen is pushed onto the same navigator with TopUpFragment.MODE_NONE
                // as its request code; the button is made visible only when the wallet balance is
                // below the total.
                TopUpFragment topup = new TopUpFragment();
                topup.setUserLogin(userLogin);
                topup.setTransitionMode(9, 4);
                topup.setRequestCode(TopUpFragment.MODE_NONE);
                topup.setNavigator(homeNavigator);
                homeNavigator.pushChildFragment(topup);
            }
        });
    }

    /**
     * Reads the session values off the main thread, then on the main thread starts the fee
     * request, builds the list and sets up the slide control. A failure in the background is only
     * printed and leaves the fields null, so the later steps throw and are caught in onLoaded.
     */
    private void loadSessionData() {

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadInBackground(Void... params) {
                try {

                    countryCurrencies = SessionHelper.getInstance(o()).getCountryCurrency();
                    walletBalance = AppUtils.getEwalletBalance(o());
                    paymentModes = SessionHelper.getInstance(o()).getPaymentModeList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onLoaded(Void v) {
                super.onPostExecute(v);
                try {

                    // The three calls share one try block, so an exception in submitPayment, for
                    // example when countryCurrencies is null, also skips buildServiceList and
                    // setupSlidingPane. The fee request only starts here, and its response arrives
                    // after the list is built.
                    submitPayment(STEP_FETCH_INFO);
                    buildServiceList();
                    setupSlidingPane();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and starts one request per step. STEP_FETCH_INFO needs the session data,
     * STEP_PAY_POST needs totalAmount from the fee response plus the PIN, and STEP_PAY_WALLET
     * additionally needs ocbcToken when the mode is CC1.
     */
    private void submitPayment(int step) {

        if (step == STEP_FETCH_INFO) {
            // The first entry whose code equals the wallet's currency code, ignoring case, wins;
            // for example a wallet code "usd" matches an entry coded "USD".
            for (Result currencyResult : countryCurrencies.getResult()) {
                if (currencyResult.getCode().compareToIgnoreCase(walletBalance.getCountryCurrencyCode()) == 0) {
                    countryCurrency = currencyResult;
                    countryCode = currencyResult.getCountryCode();
                    break;
                }
            }

            FeePayslipTask task = new FeePayslipTask();
            task.setContext(o());
            task.setUrl(getApiManager().getFeePayslipUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.addParam("country_code", countryCode);
            task.start();
        } else if (step == STEP_PAY_POST) {

            // A JSONException from put is only printed, so the request still goes out carrying
            // whatever keys were added before the failure.
            JSONObject paymentParam = new JSONObject();

            try {
                // Uses totalAmount, which includes the service fee, while send_amount below uses
                // creditPay, which does not. With creditPay 1000 and fee 50, amount comes from
                // 1050.0 and send_amount from 1000.
                paymentParam.put("amount", AppUtils.formatDecimal(Double.parseDouble(totalAmount), 2));
                paymentParam.put("country_currency_code", walletBalance.getCountryCurrencyCode());
                paymentParam.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CreditPayTask task = new CreditPayTask();
            task.setContext(o());
            task.setUrl(getApiManager().getCreditPayUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getPinHeaders(o(), pinCode, SessionHelper.getInstance(o()).getAccessToken()));
            // The parameter name is indexed but only one payslip id is ever sent from this screen.
            task.addPostParam("payslip_ids[0]", payslipId);
            task.addPostParam("payment_info", paymentParam.toString());
            task.addPostParam("company_id", companyId);
            task.addPostParam("send_amount", AppUtils.formatDecimal(Double.valueOf(creditPay), 2));
            task.start();
        } else if (step == STEP_PAY_WALLET) {

            // Repeats the payment_info built for the first leg; unlike that leg, this one sends no
            // send_amount.
            JSONObject paymentParam = new JSONObject();
            try {
                paymentParam.put("amount", AppUtils.formatDecimal(Double.parseDouble(totalAmount), 2));
                paymentParam.put("country_currency_code", walletBalance.getCountryCurrencyCode());
                paymentParam.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PaySalaryTask task = new PaySalaryTask();
            task.setContext(o());
            task.setUrl(getApiManager().getPaySalaryUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getPinHeaders(o(), pinCode, SessionHelper.getInstance(o()).getAccessToken()));
            task.addPostParam("payslip_ids[0]", payslipId);
            task.addPostParam("company_id", companyId);
            task.addPostParam("payment_info", paymentParam.toString());

            // The gateway token is attached only for CC1; EWA payments send no response parameter.
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
                task.addPostParam("response", ocbcToken);
            }

            task.start();
        }
    }

    /**
     * Builds a single summary row from the first available source, in the order paySlip,
     * noPayPaySlip, salaryService. If paySlip is set but its result is null, no row is added and
     * noPayPaySlip is not tried. Any exception is printed and leaves the list without an adapter.
     */
    private void buildServiceList() {

        try {
            serviceItems = new ArrayList<>();
            SalaryService item = new SalaryService();

            if (paySlip != null) {
                if (paySlip.getResult() != null) {
                    // If no entry matches, currency keeps its earlier value; while that is null,
                    // the getCurrencyCode call below throws and the catch at the end skips the
                    // rest.
                    for (Result currencyResult : countryCurrencies.getResult()) {
                        if (currencyResult.getCode().compareToIgnoreCase(paySlip.getResult().getCountryCurrencyCode()) == 0) {
                            currency = currencyResult;
                            break;
                        }
                    }
                    netPay = paySlip.getResult().getNetPay();
                    // The row title is the formatted net pay, a space, and the currency's currency
                    // code.
                    item.setName(AppUtils.formatAmount(currency,
                            Double.parseDouble(paySlip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                    item.setDesc(String.valueOf(paySlip.getResult().getEmployee().getEmployeeAlias()));
                    item.setDescright(payslipId);
                    // The date slot carries the currency code; the row click passes it on as the
                    // country code.
                    item.setDate(currency.getCode());

                    // Underscores become spaces before AppUtils.capitalizeWords, so a status such
                    // as pending_approval is passed on as pending approval.
                    String status = paySlip.getResult().getStatus();
                    String formattedStatus;
                    if (status.contains("_")) {
                        formattedStatus = AppUtils.capitalizeWords(status.replaceAll("_", " "));
                    } else {
                        formattedStatus = AppUtils.capitalizeWords(status);
                    }

                    item.setDesc1(a(AppResources.StringRes.status) + ": " + formattedStatus);
                    // The expiry text is trimmed and converted from the yyyy-MM-dd HH:mm:ss
                    // pattern to dd MMM yyyy by AppUtils.formatDate.
                    item.setDesc2(a(AppResources.StringRes.expires_in) + " " +
                            AppUtils.formatDate(paySlip.getResult().getExpiredAt().trim(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    // The image comes from the first non-null employee detail, in the order
                    // complete, NoComplete, NoComplete2; a later detail is not used even when the
                    // earlier one has no URL.
                    if (employeeDetail != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetail.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    } else if (employeeDetailNoComplete != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    } else if (employeeDetailNoComplete2 != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    }

                    serviceItems.add(item);
                }
            } else if (noPayPaySlip != null) {
                if (noPayPaySlip.getResult() != null) {
                    for (Result currencyResult : countryCurrencies.getResult()) {
                        if (currencyResult.getCode().compareToIgnoreCase(noPayPaySlip.getResult().getCountryCurrencyCode()) == 0) {
                            currency = currencyResult;
                            break;
                        }
                    }
                    netPay = noPayPaySlip.getResult().getNetPay();
                    item.setName(AppUtils.formatAmount(currency,
                            Double.parseDouble(noPayPaySlip.getResult().getNetPay()), 2) + " " + currency.getCurrencyCode());
                    item.setDesc(String.valueOf(noPayPaySlip.getResult().getEmployee().getEmployeeAlias()));
                    item.setDescright(payslipId);
                    item.setDate(currency.getCode());


                    String status = noPayPaySlip.getResult().getStatus();
                    String formattedStatus;
                    if (status.contains("_")) {
                        formattedStatus = AppUtils.capitalizeWords(status.replaceAll("_", " "));
                    } else {
                        formattedStatus = AppUtils.capitalizeWords(status);
                    }

                    item.setDesc1(a(AppResources.StringRes.status) + ": " + formattedStatus);
                    item.setDesc2(a(AppResources.StringRes.expires_in) + " " +
                            AppUtils.formatDate(noPayPaySlip.getResult().getExpiredAt().trim(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));

                    if (employeeDetail != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetail.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    } else if (employeeDetailNoComplete != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    } else if (employeeDetailNoComplete2 != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getProfileImageUrl()))) {
                            item.setImgUrl(employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO());
                        }
                    }

                    serviceItems.add(item);
                }
            } else if (salaryService != null) {
                for (Result currencyResult : countryCurrencies.getResult()) {
                    // For a row passed in from elsewhere, salaryService's date field holds the
                    // currency code, matching how this screen itself stores it in the row.
                    if (currencyResult.getCode().compareToIgnoreCase(salaryService.getDate()) == 0) {
                        currency = currencyResult;
                        break;
                    }
                }
                // Here netPay is the already formatted title text of the given row, so the
                // negative and zero check later works on that display text.
                netPay = salaryService.getName();
                item.setName(salaryService.getName());
                if (employeeDetail != null) {
                    item.setDesc(String.valueOf(employeeDetail.getResult().getEmployeeAlias()));
                } else if (employeeDetailNoComplete != null) {
                    item.setDesc(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()));
                } else if (employeeDetailNoComplete2 != null) {
                    item.setDesc(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()));
                }

                // payslipId was taken from this same object's descright in initViews when
                // payslipType is 1.
                item.setDescright(payslipId);
                item.setDesc1(salaryService.getDesc1());
                item.setDesc2(salaryService.getDesc2());
                item.setDate(currency.getCode());
                if (employeeDetail != null) {
                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getProfileImageUrl()))) {
                        item.setImgUrl(employeeDetail.getResult().getProfileImageUrl().getUrl().getO());
                    }
                } else if (employeeDetailNoComplete != null) {
                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getProfileImageUrl()))) {
                        item.setImgUrl(employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO());
                    }
                } else if (employeeDetailNoComplete2 != null) {
                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getProfileImageUrl()))) {
                        item.setImgUrl(employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO());
                    }
                }

                serviceItems.add(item);
            }

            // The adapter receives the row list together with the constant 12, and the divider is
            // removed from the list view.
            serviceList.setDivider(null);
            SalaryAdapter salaryAdapter = new SalaryAdapter(o(), serviceItems, 12);
            serviceList.setAdapter(salaryAdapter);
            serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Opens the editor for the tapped row, passing its payslip id and currency
                        // code and this fragment as the callback.
                        EditPayslipFragment payslip = new EditPayslipFragment();
                        payslip.setPayslipId(serviceItems.get(position).getDescright());
                        payslip.setCountryCode(serviceItems.get(position).getDate());
                        payslip.setCallback(SalaryPayFragment.this);
                        homeNavigator.pushChildFragment(payslip);
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For EWA the wallet logo and balance are shown, and the total is compared with the balance.
     * For example, a total of 1050.0 against a balance of 1000.0 shows the top-up button and hides
     * the payment info, while a balance of 2000.0 does the opposite. Other modes show the card
     * logo and hide the balance. Exceptions are only printed, so a null totalAmount leaves the
     * visibility as it was.
     */
    public void showSelectedPaymentMode() {

        try {
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {

                ImageLoader2.loadResourceImage(o(),
                        AppResources.DrawableRes.slidelogo_wallet, paymentLogo);
                if (walletBalance != null) {
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(a(AppResources.StringRes.bal) + " " +
                            AppUtils.formatAmount(countryCurrency, walletBalance.getBalance(), 2) +
                            " " + countryCurrency.getCurrencyCode());
                }
                if (Double.parseDouble(totalAmount) > walletBalance.getBalance()) {
                    topUpButton.setVisibility(View.VISIBLE);
                    paymentInfoLayout.setVisibility(View.GONE);
                } else if (Double.parseDouble(totalAmount) <= walletBalance.getBalance()) {
                    topUpButton.setVisibility(View.GONE);
                    paymentInfoLayout.setVisibility(View.VISIBLE);
                }

            } else {
                ImageLoader2.loadResourceImage(o(),
                        AppResources.DrawableRes.slide_creditscard_payment_mode, paymentLogo);
                topUpButton.setVisibility(View.GONE);
                paymentInfoLayout.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands AppUtils.setupSlideToConfirm a handler whose a(View) method checks the payment and
     * asks for the PIN; the other two methods do nothing.
     */
    private void setupSlidingPane() {

        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, noteText, new com.sqisland.android.sliding_pane_layout.a_2.e() {

            @Override
            public void a(View view, float slideOffset) {

            }

            @Override
            public void a(View view) {
                try {

                    // Resolves currency with the same priority as buildServiceList, so a set
                    // paySlip means noPayPaySlip and salaryService are never consulted here.
                    for (Result currencyResult : countryCurrencies.getResult()) {
                        if (paySlip != null) {
                            if (currencyResult.getCode().compareToIgnoreCase(paySlip.getResult().getCountryCurrencyCode()) == 0) {
                                currency = currencyResult;
                                break;
                            }
                        } else if (noPayPaySlip != null) {
                            if (currencyResult.getCode().compareToIgnoreCase(noPayPaySlip.getResult().getCountryCurrencyCode()) == 0) {
                                currency = currencyResult;
                                break;
                            }
                        } else {
                            if (salaryService != null && currencyResult.getCode().compareToIgnoreCase(salaryService.getDate()) == 0) {
                                currency = currencyResult;
                                break;
                            }
                        }

                    }
                    // The check is textual: "-5" and "0" stop the payment, but "0.00" passes
                    // because only the exact text "0" is matched.
                    if (netPay.contains("-") || netPay.equalsIgnoreCase("0")) {
                        CommonHelper.showMessage(o(),
                                SalaryPayFragment.this.a(AppResources.StringRes.nett_pay_cannot_be_negative));
                        // Calls c() on the pane before returning, so the PIN request is not made.
                        slidingPane.c();
                        return;
                    } else {
                        if (currency != null) {
                            // A currency mismatch only warns, and the payment still goes on to the
                            // PIN request. If anything above throws, the pane is reset and no PIN
                            // is requested.
                            if (!walletBalance.getCountryCurrencyCode().equalsIgnoreCase(currency.getCode())) {
                                CommonHelper.showMessage(o(),
                                        SalaryPayFragment.this.a(AppResources.StringRes.change_wallet_to) + " " + currency.getCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonHelper.showMessage(o(), SalaryPayFragment.this.a(AppResources.StringRes.show_error));
                    slidingPane.c();
                    return;
                }

                // A PIN delivered through onOpenWith starts the first leg, and onOpen calls c() on
                // the pane; the two close callbacks do nothing.
                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String code) {
                        pinCode = code;
                        submitPayment(STEP_PAY_POST);
                    }

                    @Override
                    public void onOpen() {

                        slidingPane.c();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCloseWith(String code) {

                    }
                });
            }

            @Override
            public void b(View view) {

            }
        });
    }

    /**
     * Requests the service fee. On status 9100 it fills the amount, fee and total labels and
     * builds the payment-mode spinner. Any other status, an invalid response, or a parse error is
     * caught and shown as a message. hideLoading runs after the try, so the loading view is
     * cleared on both outcomes.
     */
    private class FeePayslipTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String message = null;

            try {

                message = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), SalaryPayFragment.this)) {

                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    feePaySlip = gson.fromJson(response.body, FeePaySlip.class);
                    // Only 9100 leads to the filled screen; every other status code goes to the
                    // default branch and is shown as an error.
                    switch (feePaySlip.getStatusCode()) {
                        case 9100:
                            // Shows the count of payslips being paid, which this screen fixes at
                            // one.
                            noPaySlipText.setText("1");
                            amountText.setText(AppUtils.formatAmount(countryCurrency, Double.parseDouble(creditPay), 2) + " " + countryCurrency.getCurrencyCode());
                            serviceFeeText.setText(AppUtils.formatAmount(countryCurrency, (feePaySlip.getResult().getSalarySend().getTotalServiceFee()), 2) + " " + countryCurrency.getCurrencyCode());

                            // For example, a creditPay of "1000" and a fee of 50.0 give a total of
                            // 1050.0, which is stored as "1050.0".
                            double total = Double.valueOf(creditPay) + feePaySlip.getResult().getSalarySend().getTotalServiceFee();
                            totalAmount = String.valueOf(total);
                            totalText.setText(AppUtils.formatAmount(countryCurrency, total, 2) + " " + countryCurrency.getCurrencyCode());

                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(o(),
                                    android.R.layout.simple_spinner_item);
                            spinnerAdapter.clear();
                            // Filled in step with the spinner adapter, so spinner position i maps
                            // to inModes.get(i); adding to one without the other would break the
                            // selection listener.
                            final ArrayList<PaymentMode_> inModes = new ArrayList<>();

                            for (PaymentMode_ pm : feePaySlip.getResult().getSalarySend().getPaymentMode()) {
                                // Only modes whose direction contains IN are offered; the rest are
                                // skipped.
                                if (pm.getDirection().contains("IN")) {
                                    String modeName = AppUtils.getPaymentModeName(pm.getPaymentCode(), paymentModes);
                                    // A mode name containing the wallet label is replaced by the
                                    // localized slide string followed by " Wallet".
                                    if (modeName.contains("SLIDE Wallet")) {
                                        modeName = SalaryPayFragment.this.a(AppResources.StringRes.slide)
                                                + " Wallet";
                                    }

                                    spinnerAdapter.add(modeName);
                                    inModes.add(pm);
                                }
                            }

                            // The first IN mode is the default. When there are none, get(0)
                            // throws, the catch shows the message, and the spinner is never set
                            // up.
                            selectedPaymentMode = inModes.get(0);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            paymentModeSpinner.setAdapter(spinnerAdapter);
                            paymentModeSpinner.setSelection(0, true);
                            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    selectedPaymentMode = (inModes.get(position));
                                    showSelectedPaymentMode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            // An explicit call so the logo, balance and button state match the
                            // default mode without waiting for a selection event.
                            showSelectedPaymentMode();
                            break;
                        default:
                            throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Displays message from getErrorMessage rather than the exception's own text,
                // including when the response was judged invalid.
                CommonHelper.showMessage(o(), message);
            }
            loadingView.hideLoading();
        }
    }

    /**
     * First payment leg. Statuses 14060 and 14084 both continue: EWA goes straight to the second
     * leg, and CC1 opens the gateway page and continues once it returns. Other statuses, or a
     * failure, hide the loading view, show the message and call c() on the pane.
     */
    private class CreditPayTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String message = null;

            try {
                message = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), SalaryPayFragment.this)) {

                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    PaySalary respObject = gson.fromJson(response.body, PaySalary.class);

                    switch (respObject.getStatusCode()) {
                        case 14060:
                        case 14084:
                            // For EWA the loading view stays on, and PaySalaryTask's own handler
                            // hides it.
                            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                                submitPayment(STEP_PAY_WALLET);
                            } else if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {

                                // The result's payment response is JSON held as text. It is parsed
                                // into a JSONObject first, so text that is not a JSON object
                                // throws and reaches the catch below.
                                JSONObject responseData = new JSONObject(respObject.getResult().getPaymentResponse());
                                PaymentResponse paymentResponse = gson.fromJson(responseData.toString(), PaymentResponse.class);
                                paymentWebDialog = WebViewDialogFragment.newInstance(titleText.getText().toString(),
                                        paymentResponse.getOcbcSubmitUrl(),
                                        paymentResponse.getParamQueryString());
                                paymentWebDialog.setCallback(new StringCallback() {
                                    @Override
                                    public void onValue(String value) {
                                        // Only values containing the return URL are handled; any
                                        // other value passed to the callback is ignored.
                                        if (value.contains(getApiManager().getPaymentReturnUrl())) {
                                            try {
                                                // The gateway returns its result as a URL-encoded Base64 JSON "token" parameter
                                                Uri responseUri = Uri.parse(value);
                                                ocbcToken = responseUri.getQueryParameter("token");
                                                ocbcToken = URLDecoder.decode(ocbcToken, "UTF-8");
                                                ocbcToken = new String(Base64.decode(ocbcToken, Base64.NO_PADDING), "UTF-8");

                                                GsonBuilder gsonb = new GsonBuilder();
                                                Gson gson = gsonb.create();
                                                // Parsing into ocbcResponse makes malformed JSON
                                                // throw here, but the second leg sends the raw
                                                // decoded text in ocbcToken.
                                                ocbcResponse = gson.fromJson(ocbcToken, OCBCResponse.class);
                                                paymentWebDialog.b();
                                                // The second leg is sent only after the token
                                                // decodes. A missing token makes URLDecoder throw,
                                                // and bad Base64 throws as well; either closes the
                                                // dialog, shows a message, and STEP_PAY_WALLET
                                                // is not sent.
                                                submitPayment(STEP_PAY_WALLET);

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                paymentWebDialog.b();
                                                loadingView.hideLoading();
                                                slidingPane.c();
                                                CommonHelper.showMessage(o(), SalaryPayFragment.this.a(AppResources.StringRes.show_error));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                paymentWebDialog.b();
                                                loadingView.hideLoading();
                                                slidingPane.c();
                                                CommonHelper.showMessage(o(), SalaryPayFragment.this.a(AppResources.StringRes.show_error));
                                            }
                                        }
                                    }
                                });
                                // Shown under the tag dialog; the payment continues only through
                                // the callback set above.
                                paymentWebDialog.show(q(), "dialog");
                            }
                            break;
                        default:
                            throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.hideLoading();

                CommonHelper.showMessage(o(), message);
                slidingPane.c();
            }
        }
    }

    /**
     * Second payment leg. Status 14052 counts as success: it hides the loading view, calls c() on
     * the pane, shows the issued message, calls back and increments payCompleted. Any other status
     * goes to the catch.
     */
    private class PaySalaryTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String message = null;

            try {
                message = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), SalaryPayFragment.this)) {

                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    PaySalary respObject = gson.fromJson(response.body, PaySalary.class);

                    switch (respObject.getStatusCode()) {
                        case 14052:
                            loadingView.hideLoading();
                            slidingPane.c();

                            CommonHelper.showMessage(o(), SalaryPayFragment.this.a(AppResources.StringRes.payslips_issued));
                            // payCompleted is raised after onBackPressed; onViewCreated reads it
                            // if this fragment's view is created again.
                            getBaseActivity().onBackPressed();
                            payCompleted++;

                            break;
                        default:
                            throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.hideLoading();
                slidingPane.c();
                CommonHelper.showMessage(o(), message);
            }
        }
    }

    /**
     * Field initializers run at construction, so this listener already exists when initViews
     * passes it to AppUtils.setupToolbar.
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };
}
