/*
 * Drives a screen where an employer buys employee credits: it shows the current employee limit,
 * the per-credit fee, how many employees are selected and their total price, and lets the user
 * pick an incoming payment mode. Currencies, the wallet balance and the payment modes load on a
 * background task, and the fee and payment modes are shown once that load finishes. The selected
 * list and total are built then too, when a recipient or an initial list was supplied. Confirming
 * through the slide control and a password check starts a chain: a payment request, then a quota
 * confirmation, then one purchase request per selected employee in list order. A card payment adds
 * a web dialog step before the quota confirmation, and the setters are read from onViewCreated
 * onward, so they need to be called before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.credits_card.OCBCResponse;
import com.obnomex.slide.userapp.model.credits_card.PaymentResponse;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota.EmployeeQuota;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.PaymentMode_;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;

import com.sqisland.android.sliding_pane_layout.a_2;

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

public class BuyCreditsFragment extends AuthFragment {
    private View rootView;
    /**
     * Supplies both the per-credit price (the transaction fee of the first fee entry under the
     * employee quota limit) and the payment modes offered; when it is null the fee and
     * payment-mode section is never filled.
     */
    private FeePaySlip feePaySlip;
    private RelativeLayout slideLayout;
    private LoadingCompound loading;
    private ListView employeeList;
    private TextView slideHint, employeeLimitText, employeeCountText, serviceFeeText, totalText, balanceText, titleText;
    private a_2 slidingPane;
    private Spinner paymentModeSpinner;
    private Button topUpButton;
    /**
     * Employees chosen for purchase: its size is the credit quantity and the multiplier for the
     * total, entries are removed by the delete action, and the purchase handler walks it by
     * selectedIndex.
     */
    private ArrayList<SalaryService> selectedServices;
    private ImageView paymentLogo;
    /**
     * Loaded in the background; its balance is compared with totalAmount and its currency code
     * goes into the payment information.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    private CountryCurrency countryCurrency;
    /**
     * The entry of countryCurrency whose code matches the wallet currency code ignoring case; it
     * formats every amount shown and stays null when no code matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private PaymentModeList paymentModeList;
    private PaymentMode_ selectedPaymentMode;
    private HomeTabFragment homeNavigator;
    private NewUserLogin userLogin;
    private TextView addButton;
    private EmployeeQuota quotaResponse;
    private OCBCResponse ocbcResponse;
    /**
     * authToken comes from password verification and goes into the pin headers of the payment and
     * quota requests; ocbcToken is set only by the card web dialog callback.
     */
    private String ocbcToken, companyId, authToken;
    private WebViewDialogFragment paymentWebDialog;
    private Recipient recipient;
    /**
     * Position in selectedServices of the employee the next purchase request is for; set to 0 once
     * the quota is confirmed.
     */
    private int selectedIndex;
    /**
     * Count of selected employees times the per-credit fee; it stays 0 until a selection is built,
     * so with the EWA mode a zero total shows the slide layout rather than the top-up button.
     */
    private double totalAmount;
    /**
     * Passed to the contact picker, and pruned of entries whose desc matches an employee deleted
     * here.
     */
    private ArrayList<SalaryService> pendingServices;
    /**
     * Each entry is copied field by field into a new SalaryService, so deleting from the selection
     * never shrinks this list.
     */
    private ArrayList<SalaryService> initialServices;
    MainProfileEmployer employerProfile;
    /**
     * The three codes pick the branch of submitRequest: 100 is the payment, 101 the quota
     * confirmation and 102 the per-employee purchase.
     */
    private final int paymentRequestCode;
    private final int quotaRequestCode;
    private final int employeeRequestCode;
    private final int layoutResId;
    /**
     * Blocks a second delete confirmation while one is open; both the positive and the negative
     * answer clear it.
     */
    private boolean isDeleting;

    /**
     * Any wallet balance or payment-mode list set through these setters is replaced by the
     * background session load in loadSessionData.
     */
    public void setWalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setPaymentModeList(PaymentModeList paymentModeList) {
        this.paymentModeList = paymentModeList;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setEmployerProfile(MainProfileEmployer employerProfile) {
        this.employerProfile = employerProfile;
    }

    public void setFeePaySlip(FeePaySlip feePaySlip) {
        this.feePaySlip = feePaySlip;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setInitialServices(ArrayList<SalaryService> initialServices) {
        this.initialServices = initialServices;
    }

    public void setPendingServices(ArrayList<SalaryService> pendingServices) {
        this.pendingServices = pendingServices;
    }

    /**
     * The request codes and the layout are fixed per instance, and no deletion is pending at
     * start.
     */
    public BuyCreditsFragment() {
        paymentRequestCode = 100;
        quotaRequestCode = 101;
        employeeRequestCode = 102;
        layoutResId = AppResources.Layout.salary_pay_layout;
        isDeleting = false;
    }

    /**
     * Looks views up on rootView, so it runs only after onCreateView has inflated the layout.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, BuyCreditsFragment.this, false);

        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        slideLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLSlide);
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        employeeList = (ListView) rootView.findViewById(AppResources.Id.lv);
        slidingPane = (a_2) rootView.findViewById(AppResources.Id.splSlide);
        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        slidingPane = (a_2) rootView.findViewById(AppResources.Id.splSlide);
        topUpButton = (Button) rootView.findViewById(AppResources.Id.btnTopUp);

        TextView title = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        employeeLimitText = (TextView) rootView.findViewById(AppResources.Id.tvNoPaySlip);
        employeeCountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        serviceFeeText = (TextView) rootView.findViewById(AppResources.Id.tvServiceFee);
        totalText = (TextView) rootView.findViewById(AppResources.Id.tvTotal);
        slideHint = (TextView) rootView.findViewById(AppResources.Id.tvSLide);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);

        TextView textNoPayslip = (TextView) rootView.findViewById(AppResources.Id.textNoPayslip);
        TextView textAmount = (TextView) rootView.findViewById(AppResources.Id.textAmount);
        TextView textServiceFee = (TextView) rootView.findViewById(AppResources.Id.textServiceFee);

        // The three captions are set in code to the credit-purchase wording, overriding whatever
        // the layout holds.
        textNoPayslip.setText(AppResources.StringRes.current_employee_credit);
        textAmount.setText(AppResources.StringRes.no_of_employee_credits);
        textServiceFee.setText(AppResources.StringRes.amount_per_credit);

        addButton = (TextView) rootView.findViewById(AppResources.Id.tvAdd1);
        // The add button is made visible here so employees can be picked through the contact
        // picker.
        addButton.setVisibility(View.VISIBLE);

        paymentLogo = (ImageView) rootView.findViewById(AppResources.Id.ivPaymentLogo);

        title.setText(AppResources.StringRes.buy_credits);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is kept because initViews and
        // setupSlidingPane search it.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs first because the post-load step and the slide setup write to the views
        // it finds.
        initViews();
        loadSessionData();
        setupSlidingPane();

        // The contact picker gets the current selection, the pending list and this fragment as its
        // selector, in mode 102.
        addButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                ContactPickerFragment contactPickerFragment = new ContactPickerFragment();
                contactPickerFragment.setUserLogin(userLogin);
                contactPickerFragment.setNavigator(homeNavigator);
                contactPickerFragment.setCompanyId(companyId);
                contactPickerFragment.setProfile(employerProfile);
                contactPickerFragment.setServices(selectedServices);
                contactPickerFragment.setEmployeeServices(pendingServices);
                contactPickerFragment.setMode(102);
                contactPickerFragment.setSelector(BuyCreditsFragment.this);

                contactPickerFragment.onSlideChanged(9, 4);
                homeNavigator.pushChildFragment(contactPickerFragment);
            }
        });

        // This button is visible only when the EWA mode is selected and the total exceeds the
        // wallet balance, and it opens the top-up screen with no request code.
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                TopUpFragment frag = new TopUpFragment();
                frag.setUserLogin(userLogin);
                frag.onSlideChanged(9, 4);
                frag.setRequestCode(TopUpFragment.MODE_NONE);
                frag.setNavigator(homeNavigator);
                homeNavigator.pushChildFragment(frag);
            }
        });
    }

    protected void loadSessionData() {
        // The session reads run in doInBackground, off the main thread, and the views are touched
        // only in onPostExecute, which runs on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadData(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onDataLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadData(Void... id) {
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                walletBalance = AppUtils.getEwalletBalance(o());
                paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();

                return null;
            }

            // The first currency whose code equals the wallet currency code ignoring case is kept,
            // so "abc" matches "ABC". A null currency list or wallet balance throws, is logged,
            // and leaves the fee section empty.
            protected void onDataLoaded(Void result) {
                super.onPostExecute(result);
                try {
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrency.getResult()) {
                        if (currency.getCode().compareToIgnoreCase(walletBalance.getCountryCurrencyCode()) == 0) {
                            currencyResult = currency;
                            break;
                        }
                    }
                    if (feePaySlip != null) {
                        showFeeAndPaymentModes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the limit, the fee (two decimals plus the currency code) and a count of "0", then
     * builds the payment-mode spinner and, when there are inputs for it, the selection.
     */
    protected void showFeeAndPaymentModes() {
        try {
            employeeLimitText.setText(String.valueOf(employerProfile.getResult().getEmployer().getEmployeeLimit()));
            serviceFeeText.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(feePaySlip.getResult().getEmployeeQuotaLimit().getFee().get(0).getTransactionFee()), 2) + " " + currencyResult.getCurrencyCode());
            employeeCountText.setText("0");

            ArrayAdapter<String> paymentSpinnerArrayAdapter = new ArrayAdapter<String>(o(), android.R.layout.simple_spinner_item);
            paymentSpinnerArrayAdapter.clear();

            // inModes holds only modes whose direction contains "IN", in the same order as the
            // spinner rows, so a row position maps straight to a mode. With modes A (OUT), B (IN)
            // and C (IN), the spinner shows B and C, and position 1 selects C.
            final ArrayList<PaymentMode_> inModes = new ArrayList<>();
            for (PaymentMode_ mode : feePaySlip.getResult().getSalarySend().getPaymentMode()) {
                if (mode.getDirection().contains("IN")) {
                    paymentSpinnerArrayAdapter.add(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
                    inModes.add(mode);
                }
            }
            selectedPaymentMode = feePaySlip.getResult().getSalarySend().getPaymentMode().get(0);
            paymentSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(paymentSpinnerArrayAdapter);
            paymentModeSpinner.setSelection(0, true);
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    selectedPaymentMode = inModes.get(position);
                    updatePaymentModeView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // This first refresh uses the total as it stands, which is 0 before any selection is
            // built.
            updatePaymentModeView();

            // The selection is built only when a recipient or an initial list was given; otherwise
            // selectedServices keeps its current value.
            if (recipient != null || initialServices != null) {
                buildSelectedServices();
                updatePaymentModeView(); // again, now that the total is known
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the selection with the recipient first and then copies of the initial services. For
     * the recipient, desc becomes "+" plus the dialing code, a space and the mobile number, desc1
     * the dialing code, desc2 the mobile number and detail the user id, which are the fields the
     * purchase request sends.
     */
    private void buildSelectedServices() {
        selectedServices = new ArrayList<>();

        if (recipient != null) {
            SalaryService service = new SalaryService();
            service.setName(recipient.getAlias());
            service.setDesc("+" + recipient.getDialing_code() + " " + recipient.getMobile_number());
            service.setDesc1(recipient.getDialing_code());
            service.setDesc2(recipient.getMobile_number());
            service.setDetail(recipient.getUserID());
            if (recipient.getProfileImageUrl() != null) {
                service.setImgUrl(recipient.getProfileImageUrl().getUrl().getO());
            }
            selectedServices.add(service);
        }


        if (initialServices != null) {

            for (int i = 0; i < initialServices.size(); i++) {
                SalaryService service = new SalaryService();
                service.setName(initialServices.get(i).getName());
                service.setDesc(initialServices.get(i).getDesc());
                service.setDesc1(initialServices.get(i).getDesc1());
                service.setDesc2(initialServices.get(i).getDesc2());
                service.setDetail(initialServices.get(i).getDetail());

                if (initialServices.get(i).getImgUrl() != null) {
                    service.setImgUrl(initialServices.get(i).getImgUrl());
                }

                selectedServices.add(service);
            }
        }

        employeeCountText.setText(String.valueOf(selectedServices.size()));
        double count = selectedServices.size();
        // Example: three selected employees at a fee of 2.50 give a total of 7.50, shown with two
        // decimals and the currency code.
        totalAmount = count * Double.valueOf(feePaySlip.getResult().getEmployeeQuotaLimit().getFee().get(0).getTransactionFee());
        totalText.setText(AppUtils.formatAmount(currencyResult, totalAmount, 2) + " " + currencyResult.getCurrencyCode());

        employeeList.setDivider(null);
        final SalaryListAdapter adapter = new SalaryListAdapter(o(), selectedServices, null, 3);
        adapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!isDeleting) {
                        // Each row's tag holds its index in selectedServices as text, and that
                        // index is parsed to find the employee to delete.
                        final int delIndex = Integer.parseInt(view.getTag().toString());
                        isDeleting = true;
                        AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.areyou_sure_delete) + " " + selectedServices.get(delIndex).getName() + "?", new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                try {
                                    isDeleting = false;
                                    // Removes every pending entry whose desc matches the deleted
                                    // employee, ignoring case; j-- makes the loop look again at
                                    // the same position after a removal. Pending [x, X, y] with x
                                    // deleted: j=0 removes x, j=0 again removes X, then y stays.
                                    for (int j = 0; j < pendingServices.size(); j++) {
                                        if (selectedServices.get(delIndex).getDesc().equalsIgnoreCase(pendingServices.get(j).getDesc())) {
                                            pendingServices.remove(j--);
                                        }
                                    }

                                    // The selection is shortened only after the pending loop,
                                    // because that loop still reads the deleted entry through
                                    // delIndex.
                                    selectedServices.remove(delIndex);
                                    adapter.notifyDataSetChanged();

                                    employeeCountText.setText(String.valueOf(selectedServices.size()));
                                    // The total is recomputed from the new size, so removing one
                                    // of three employees at 2.50 gives 5.00.
                                    totalAmount = selectedServices.size() * Double.valueOf(feePaySlip.getResult().getEmployeeQuotaLimit().getFee().get(0).getTransactionFee());
                                    totalText.setText(AppUtils.formatAmount(currencyResult, totalAmount, 2) + " " + currencyResult.getCurrencyCode());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new CommonHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {
                                isDeleting = false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        employeeList.setAdapter(adapter);
    }

    /**
     * Sends one request, chosen by its code. The payment request carries the amount rounded to two
     * decimals, the wallet currency code, the payment code and the employee count. The quota
     * request carries the id returned by the payment step, and the purchase request carries one
     * employee's details.
     */
    private void submitRequest(int requestCode) {
        if (requestCode == paymentRequestCode) {
            JSONObject info = new JSONObject();
            try {
                // If a put fails, the error is logged and the request still goes out with whatever
                // fields were already added.
                info.put("amount", AppUtils.roundAmount(totalAmount, 2));
                info.put("country_currency_code", walletBalance.getCountryCurrencyCode());
                info.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PaymentResponseHandler paymentRequestHandler = new PaymentResponseHandler();
            paymentRequestHandler.setContext(o());
            paymentRequestHandler.setUrl(getApiManager().getPayslipCreditPaymentUrl(), getBaseActivity());
            paymentRequestHandler.setMethod("post");
            paymentRequestHandler.setHeaders(AppUtils.getPinHeaders(o(), authToken, SessionHelper.getInstance(o()).getAccessToken()));
            paymentRequestHandler.addParam("payment_info", info.toString());
            paymentRequestHandler.addParam("qty", selectedServices.size());

            paymentRequestHandler.start();
        } else if (requestCode == quotaRequestCode) {
            JSONObject info = new JSONObject();
            try {
                info.put("amount", AppUtils.roundAmount(totalAmount, 2));
                info.put("country_currency_code", walletBalance.getCountryCurrencyCode());
                info.put("payment_mode", selectedPaymentMode.getPaymentCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EmployeeQuotaHandler quotaHandler = new EmployeeQuotaHandler();
            quotaHandler.setContext(o());
            quotaHandler.setUrl(getApiManager().getPayslipEmployeeQuotaUrl(), getBaseActivity());
            quotaHandler.setMethod("post");
            quotaHandler.setHeaders(AppUtils.getPinHeaders(o(), authToken, SessionHelper.getInstance(o()).getAccessToken()));
            quotaHandler.addParam("employee_quota_request_id", quotaResponse.getResult().getEmployeeQuotaRequest().getId());
            // The "response" parameter is sent only for the CC1 mode and carries the token decoded
            // in the web dialog callback.
            if (selectedPaymentMode != null && selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
                quotaHandler.addParam("response", ocbcToken);
            }

            quotaHandler.start();
        } else if (requestCode == employeeRequestCode) {
            // Sends the employee at selectedIndex, with alias, mobile number, dialing code and
            // profile id taken from name, desc2, desc1 and detail; it uses plain headers without
            // the password token.
            QuotaPurchaseHandler purchaseHandler = new QuotaPurchaseHandler();
            purchaseHandler.setUrl(getApiManager().getPayslipQuotaPurchaseUrl(), getBaseActivity());
            purchaseHandler.setContext(o());
            purchaseHandler.setMethod("post");
            purchaseHandler.addParam("company_id", companyId);
            purchaseHandler.addParam("alias", selectedServices.get(selectedIndex).getName());
            purchaseHandler.addParam("mobile_number", selectedServices.get(selectedIndex).getDesc2());
            purchaseHandler.addParam("dialing_code", selectedServices.get(selectedIndex).getDesc1());
            purchaseHandler.addParam("user_profile_id", selectedServices.get(selectedIndex).getDetail());
            purchaseHandler.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));

            purchaseHandler.start();
        }
    }

    /**
     * Purchases run one at a time: each successful response moves selectedIndex forward and sends
     * the next. With three employees, responses at indexes 0 and 1 trigger indexes 1 and 2, and
     * the response at index 2 meets 2 + 1 == 3 and finishes.
     */
    private class QuotaPurchaseHandler extends ApiTask {
        @Override
        protected void onStart() {
            loading.show();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            try {
                if (!AppUtils.isResponseValid(apiResponse, o(), BuyCreditsFragment.this)) {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                int index = selectedIndex;
                if (selectedIndex + 1 < selectedServices.size()) {
                    selectedIndex = selectedIndex + 1;
                    submitRequest(employeeRequestCode);
                    index += 1;
                    return;
                }

                // Only the response for the last index leads to the success message and the back
                // navigation; any other state throws and ends the chain.
                if (selectedIndex + 1 == selectedServices.size()) {
                    loading.hide();
                    CommonHelper.showMessage(o(), a(AppResources.StringRes.quota_purchased));
                    getBaseActivity().onBackPressed();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                e.printStackTrace();
                slidingPane.c();
                loading.hide();
            }
        }
    }

    /**
     * Handles the quota confirmation; a valid response with the expected status code starts the
     * purchase chain from index 0.
     */
    private class EmployeeQuotaHandler extends ApiTask {
        @Override
        protected void onStart() {
            loading.show();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            String msg = null;

            try {
                // The error message is read before the validity check so the catch block can show
                // it whichever step fails.
                msg = AppUtils.getErrorMessage(o(), apiResponse);
                if (!AppUtils.isResponseValid(apiResponse, o(), BuyCreditsFragment.this)) {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                EmployeeQuota responseHandler = gson.fromJson(apiResponse.body, EmployeeQuota.class);
                if (responseHandler.getStatusCode() != 14145) {
                    throw new Exception(msg);
                }

                selectedIndex = 0;
                submitRequest(employeeRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showMessage(o(), msg);
                slidingPane.c();
                loading.hide();
            }

        }
    }

    /**
     * Handles the payment response: it requires the expected status code, then either confirms the
     * quota at once (EWA) or opens the card web dialog (CC1). Any other payment code takes neither
     * branch.
     */
    private class PaymentResponseHandler extends ApiTask {
        @Override
        protected void onStart() {
            loading.show();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            String msg = null;

            try {
                msg = AppUtils.getErrorMessage(o(), apiResponse);
                if (!AppUtils.isResponseValid(apiResponse, o(), BuyCreditsFragment.this)) {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                // Stored in a field rather than a local because the quota request later reads its
                // request id from it.
                quotaResponse = gson.fromJson(apiResponse.body, EmployeeQuota.class);
                if (quotaResponse.getStatusCode() != 14139) {
                    throw new Exception();
                }

                if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                    submitRequest(quotaRequestCode);
                } else if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
                    // The payment response arrives as a JSON string inside the result and is
                    // parsed a second time into PaymentResponse, which supplies the submit address
                    // and the query string for the dialog.
                    JSONObject paymentJson = new JSONObject(quotaResponse.getResult().getPaymentResponse());
                    PaymentResponse paymentResponse = gson.fromJson(paymentJson.toString(), PaymentResponse.class);
                    paymentWebDialog = WebViewDialogFragment.newInstance(titleText.getText().toString(), paymentResponse.getOcbcSubmitUrl(), paymentResponse.getParamQueryString());
                    paymentWebDialog.setCallback(new StringCallback() {
                        @Override
                        public void onValue(String url) {
                            // The callback receives page addresses, and only one containing getPaymentReturnPageUrl()
                            // is handled. Its "token" query parameter is URL-decoded, then
                            // Base64-decoded (NO_PADDING) as UTF-8 JSON. That decoded JSON stays
                            // in ocbcToken and is sent as "response" in the quota step.
                            if (url.contains(getApiManager().getPaymentReturnPageUrl())) {
                                try {
                                    Uri uri = Uri.parse(url);
                                    ocbcToken = uri.getQueryParameter("token");
                                    ocbcToken = URLDecoder.decode(ocbcToken, "UTF-8");
                                    ocbcToken = new String(Base64.decode(ocbcToken, Base64.NO_PADDING), "UTF-8");

                                    Gson gson = new GsonBuilder().create();
                                    ocbcResponse = gson.fromJson(ocbcToken, OCBCResponse.class);

                                    paymentWebDialog.b();
                                    submitRequest(quotaRequestCode);

                                } catch (UnsupportedEncodingException ue) {
                                    ue.printStackTrace();
                                    paymentWebDialog.b();
                                    CommonHelper.showMessage(o(), a(AppResources.StringRes.show_error));
                                    slidingPane.c();
                                    loading.hide();
                                } catch (Exception e) {
                                    // Failures here close the dialog, reset the pane and show an
                                    // error, and the quota step is not sent.
                                    e.printStackTrace();
                                    paymentWebDialog.b();
                                    CommonHelper.showMessage(o(), a(AppResources.StringRes.show_error));
                                    slidingPane.c();
                                    loading.hide();
                                }
                            }
                        }
                    });

                    // The dialog is shown under the tag "dialog"; the quota request waits until
                    // its callback sees the return page.
                    paymentWebDialog.a(q(), "dialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showMessage(o(), msg);
                slidingPane.c();
                loading.hide();
            }
        }
    }

    /**
     * With the EWA mode it shows the wallet logo and balance and picks the top-up button or the
     * slide layout. With any other mode it shows the card logo and hides the balance, and both of
     * those controls keep their previous visibility.
     */
    public void updatePaymentModeView() {
        try {
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slidelogo_wallet, paymentLogo);
                if (walletBalance != null) {
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(a(AppResources.StringRes.bal) + " " + AppUtils.formatAmount(currencyResult, walletBalance.getBalance(), 2) + " " + currencyResult.getCurrencyCode());
                }

                assert walletBalance != null;
                // Example: a total of 7.50 against a balance of 5.00 shows top-up and hides the
                // slide layout, while a total equal to the balance shows the slide layout. A null
                // balance throws here, and the exception is logged.
                if (totalAmount > walletBalance.getBalance()) {
                    topUpButton.setVisibility(View.VISIBLE);
                    slideLayout.setVisibility(View.GONE);
                } else if (totalAmount <= walletBalance.getBalance()) {
                    topUpButton.setVisibility(View.GONE);
                    slideLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slide_creditscard_payment_mode, paymentLogo);
                balanceText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the slide callbacks through AppUtils; only the single-view handler does work,
     * running the checks and then the password verification.
     */
    private void setupSlidingPane() {
        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, slideHint, new a_2.e() {
            @Override
            public void a(View view, float v) {

            }

            // Called when the slide-to-pay panel has been opened
            @Override
            public void a(View view) {
                try {
                    // Checks run in order: funds against the wallet balance, then an empty
                    // selection, then the wallet currency against currencyResult. A null
                    // walletBalance or selectedServices throws here, is logged, and closes the pane.
                    if (totalAmount > walletBalance.getBalance()) {
                        // This funds check compares against the wallet balance whatever payment
                        // mode is selected, card included.
                        CommonHelper.showMessage(o(), getString(AppResources.StringRes.oops_insuficient_funds_pls_topup));
                        slidingPane.c();
                        return;
                    }
                    if (selectedServices.size() == 0) {
                        CommonHelper.showMessage(o(), getString(AppResources.StringRes.select_employee));
                        slidingPane.c();
                        return;
                    }

                    if (currencyResult != null) {
                        if (!walletBalance.getCountryCurrencyCode().equalsIgnoreCase(currencyResult.getCode())) {
                            CommonHelper.showMessage(o(), getString(AppResources.StringRes.change_wallet_to) + " " + currencyResult.getCode());
                        }
                        slidingPane.c();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    slidingPane.c();
                    return;
                }

                // A token from password verification becomes authToken and starts the payment
                // request, the first step of the payment, quota and purchase chain.
                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String result) {
                        authToken = result;
                        submitRequest(paymentRequestCode);
                    }

                    @Override
                    public void onOpen() {
                        slidingPane.c();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onCloseWith(String result) {

                    }
                });
            }

            @Override
            public void b(View view) {

            }
        });
    }

}
