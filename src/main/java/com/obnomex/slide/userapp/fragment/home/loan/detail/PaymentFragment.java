/*
 * Runs one money-movement screen in one of two modes fixed by the cash-out flag: repaying a loan
 * from the e-wallet, or withdrawing a hold-account balance into it. The host calls the setters
 * before the view exists. onViewCreated binds views and wires the slide control, then loads
 * session data and the wallet balance off the main thread. After that it fills the amounts and
 * asks the server for the payment modes, which fill the spinner with the e-wallet entry.
 * Confirming chains requests through sendRequest, sharing amount, convertedAmount, displayRate,
 * paymentMode, passCode and requestToken, until a receipt fragment is pushed onto homeFragment.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenroren.util.log.helper.LogWriter;
import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.PaymentInfo;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.BorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.CurrentStatement;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccount;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.PaymentSuccessful;
import com.obnomex.slide.userapp.model.loan.payment.CashOutPayment;
import com.obnomex.slide.userapp.model.loan.payment.ExchangeRate;
import com.obnomex.slide.userapp.model.loan.payment.Repayment;
import com.obnomex.slide.userapp.model.loan.payment.ServerFeeList;
import com.obnomex.slide.userapp.model.loan.payment.WithDrawalChannel;
import com.obnomex.slide.userapp.model.TextPair;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Each inner ApiTask subclass shows loadingView on start and, on response, parses JSON with Gson
 * into a field or local, acts on one expected status code and shows the server message for any
 * other code.
 */
public class PaymentFragment extends AuthFragment {
    /**
     * Only sendRequest reads these codes, to pick a branch, so they need only be distinct from one
     * another.
     */
    private int exchangeRateRequest = 100,
            paymentRequest = 101,
            cashOutTokenRequest = 102,
            serverFeeRequest = 103,
            withdrawalChannelRequest = 104,
            repaymentRequest = 105,
            repaymentResultRequest = 106,
            statementRequest = 107;

    private LoadingCompound loadingView;
    private TextView slideLabel,
            payActionText,
            payTypeText,
            titleText,
            loanNameText,
            balanceText,
            amountText,
            currencyText,
            exchangeRateText,
            totalText,
            dueOnText,
            holdAmountText,
            userNameText,
            outstandingLabel,
            outstandingAmountText,
            payByText;
    private ImageView photoImage;
    private CardView cashOutCardView;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private LinearLayout paymentDetailLayout;
    private Spinner paymentModeSpinner;
    private LinearLayout payModeDropdownLayout;
    private LinearLayout paymentAmountLayout;
    private RelativeLayout currencyLayout;
    private RelativeLayout exchangeRateLayout;

    private RelativeLayout userLayout;
    /**
     * Written only by StatementTask, whose expected status leads straight to a repayment request.
     */
    private CurrentStatement currentStatement;
    /**
     * Supplies the displayed full name, and the loan_statement_id used when the repayment's
     * statement search throws.
     */
    private MyApplication.ResultBean.StatementBean statementBean;
    private LoanDetail.LoanDetailResultBean.LoanBorrower loanBorrower;
    private HomeTabFragment homeFragment;
    /**
     * Must be set before onViewCreated, because bindViews, showPaymentDetail, the slide checks and
     * the first request all branch on it.
     */
    private boolean isCashOut;
    /**
     * In repayment mode this is both the starting amount and the upper limit the slide check
     * enforces.
     */
    private double outstandingAmount;
    private String dueOn;
    /**
     * Stays null until ExchangeRateTask succeeds; while null, the amount dialog uses a rate of
     * one, so convertedAmount equals amount.
     */
    private ExchangeRate.ResultBean exchangeRate;
    private com.obnomex.slide.userapp.model.countrycurrency.Result loanCurrency;
    /**
     * amount is in the loan currency and convertedAmount in the wallet currency: for an amount of
     * 100 at a rate of 0.25, convertedAmount becomes 25.
     */
    private double amount, convertedAmount;
    private ClearableEditText amountInput;
    /**
     * fromCurrencyCode keeps the full hyphenated loan code; currencyCode and toCurrencyCode hold
     * the part after the hyphen. displayRate is sent as display_rate and is "1" when both codes
     * match.
     */
    private String currencyCode, fromCurrencyCode, toCurrencyCode, displayRate;
    private HoldAccount holdAccount;
    /**
     * passCode comes from the password prompt and goes into the pin headers of every confirmed
     * request. requestToken is filled by CashOutTokenTask and used by the confirm request.
     */
    private String passCode, requestToken;
    private CashOutPayment cashOutPayment;
    /**
     * Loaded in the background task; it may be null, and each use either checks for that or relies
     * on a surrounding catch.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result eWalletBalance;
    /**
     * The currency entry whose code matches the wallet's code; it formats wallet-side amounts and
     * stays null when nothing matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result walletCurrency;

    private ServerFeeList serverFeeList;
    /**
     * The last "EWA" entry found in the server's list; the spinner listener and both payment
     * payloads read it, not the selected position.
     */
    private ServerFeeList.ResultBean.PaymentModeBean paymentMode;
    private WithDrawalChannel withdrawalChannel;
    private PaymentModeList paymentModeList;
    private CountryCurrency countryCurrencyList;
    private LoanDetail loanDetail;
    private ArrayAdapter<String> paymentModeAdapter;
    private Repayment repayment;
    private NewUserLogin newUserLogin;
    /**
     * Platform spinner row layouts and the balance label prefix used when filling the spinner and
     * balance text.
     */
    private static final int
            spinnerItemLayout = android.R.layout.simple_spinner_item,
            spinnerDropdownLayout = android.R.layout.simple_spinner_dropdown_item,
            balanceLabelRes = AppResources.StringRes.bal;

    /**
     * Its first result entry is the cash-out balance; cash-out mode reads it without a null check.
     */
    public void setHoldAccount(HoldAccount holdAccount) {
        this.holdAccount = holdAccount;
    }

    /**
     * When left null, showPaymentDetail skips the whole loan section: name, currency codes and
     * amounts.
     */
    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setStatementBean(MyApplication.ResultBean.StatementBean statementBean) {
        this.statementBean = statementBean;
    }

    /**
     * The borrower supplies the photo, the id sent as reference_id or loan_borrower_id, and the
     * statement list searched for repayment.
     */
    public void setLoanBorrower(LoanDetail.LoanDetailResultBean.LoanBorrower loanBorrower) {
        this.loanBorrower = loanBorrower;
    }

    /**
     * Receipt fragments are pushed onto this fragment after a successful payment or withdrawal.
     */
    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setCashOut(boolean cashOut) {
        isCashOut = cashOut;
    }

    public void setOutstandingAmount(double outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public void setDueOn(String dueOn) {
        this.dueOn = dueOn;
    }

    /**
     * Binds every view and sets the texts for the current mode. It must run before
     * setupSlideToPay, whose listeners use slidingPane, slideLabel, the spinner and the
     * amount views bound here.
     */
    private void bindViews() {
        Toolbar mToolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), mToolbar, backClickListener, PaymentFragment.this, false);

        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(AppResources.Id.splSlide);

        exchangeRateLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.exchange_rate);
        userLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.paymentUserLayout);
        cashOutCardView = (CardView) rootView.findViewById(AppResources.Id.cashoutCardView);
        paymentDetailLayout = (LinearLayout) rootView.findViewById(AppResources.Id.paymentDetailLayout);
        payActionText = (TextView) rootView.findViewById(AppResources.Id.tvCashoutOrPayment);
        payTypeText = (TextView) rootView.findViewById(AppResources.Id.tvpayType);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        holdAmountText = (TextView) rootView.findViewById(AppResources.Id.cashoutHoldAmount);
        userNameText = (TextView) rootView.findViewById(AppResources.Id.tv_user_name);
        photoImage = (ImageView) rootView.findViewById(AppResources.Id.img_photo);
        payByText = (TextView) rootView.findViewById(AppResources.Id.tvPayby);
        currencyText = (TextView) rootView.findViewById(AppResources.Id.tv_currency);
        exchangeRateText = (TextView) rootView.findViewById(AppResources.Id.tv_exchange_rate);
        totalText = (TextView) rootView.findViewById(AppResources.Id.tv_total);
        loanNameText = (TextView) rootView.findViewById(AppResources.Id.tv_loan_name);
        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        amountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        outstandingLabel = (TextView) rootView.findViewById(AppResources.Id.tvOutstandingLable);
        outstandingAmountText = (TextView) rootView.findViewById(AppResources.Id.tvOutstandingAmount);
        dueOnText = (TextView) rootView.findViewById(AppResources.Id.tvDueOn);
        slideLabel = (TextView) rootView.findViewById(AppResources.Id.tvSLide);
        payModeDropdownLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPayModeDropdown);
        paymentAmountLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLpaymentAmount);
        currencyLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.layoutCurrency);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        // Cash-out mode hides the borrower and payment detail sections, while repayment mode hides
        // the hold-account card; only the texts differ otherwise.
        if (isCashOut) {
            payByText.setText(AppResources.StringRes.withdraw_mode);
            userLayout.setVisibility(View.GONE);
            paymentDetailLayout.setVisibility(View.GONE);
            payActionText.setText(AppResources.StringRes.how_much_would_u_like_to_cash_out);
            titleText.setText(AppResources.StringRes.cash_out);
            loanNameText.setBackgroundResource(AppResources.ColorRes.slide_header_color);
            slideLabel.setText(AppResources.StringRes.slide_to_withdrawal);
        } else {
            payByText.setText(AppResources.StringRes.pay_by);
            cashOutCardView.setVisibility(View.GONE);
            payActionText.setText(AppResources.StringRes.how_much_would_u_like_to_repay);
            titleText.setText(AppResources.StringRes.payment);
            slideLabel.setText(AppResources.StringRes.slide_to_pay);
        }
    }

    /**
     * The layout inflated as the whole fragment view; every id looked up in bindViews must exist
     * in it.
     */
    private int layoutId = AppResources.Layout.loan_fragment_payment;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a fragment's returned view is attached by the fragment
        // manager, not by the inflater.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first: setupSlideToPay registers listeners on the views it assigns.
        bindViews();
        setupSlideToPay();
        // Session reads and the wallet balance are loaded off the main thread; onPostExecute runs
        // on the main thread, so all view updates wait for it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                newUserLogin = SessionHelper.getInstance(o()).getUserLogin();
                paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();
                countryCurrencyList = SessionHelper.getInstance(o()).getCountryCurrency();
                eWalletBalance = AppUtils.getEwalletBalance((Context) o());
                try {
                    // There is no break, so if several entries match the wallet code the last one
                    // wins. A null list or balance is caught and reported as a missing wallet.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCode().equalsIgnoreCase(eWalletBalance.getCountryCurrencyCode())) {
                            walletCurrency = result;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(o(), a(AppResources.StringRes.ewallet_not_found));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // showPaymentDetail has to run before either request, because it sets
                    // fromCurrencyCode, which both request builders read. Any exception here ends
                    // the step silently.
                    showPaymentDetail();
                    if (isCashOut) {
                        sendRequest(withdrawalChannelRequest);
                    } else {
                        sendRequest(serverFeeRequest);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Fills the borrower, loan and amount views from the objects set through the setters and the
     * currency list loaded in the background.
     */
    private void showPaymentDetail() {
        // Borrower name and photo are optional: any failure is swallowed so the loan and amount
        // sections still fill.
        try {
            BorrowerDetail.BorrowerBean borrowerBean = loanBorrower.getBorrower();
            userNameText.setText(statementBean.getFull_name());
            ImageLoader2.loadImage(o(), borrowerBean.getProfile_image_url().getUrl().getO(), photoImage);
        } catch (Exception e) {
        }

        if (loanDetail != null) {
            LoanBean loanBean = loanDetail.getResult().getLoan();
            loanNameText.setText(loanBean.getLoan_alias());
            fromCurrencyCode = loanBean.getCountry_currency_code();
            try {
                // Unlike the wallet lookup, this loop stops at the first matching entry; if the
                // list is null, loanCurrency stays null.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                    if (result.getCode().equalsIgnoreCase(fromCurrencyCode)) {
                        loanCurrency = result;
                        break;
                    }
                }
            } catch (Exception e) {
            }

            // The text after the first hyphen is the displayed currency. A code without a hyphen
            // throws here, outside the inner try, and ends the caller's step.
            currencyCode = loanBean.getCountry_currency_code().split("-")[1];
            // The starting amount is the full hold balance in cash-out mode and the outstanding
            // amount in repayment mode. convertedAmount starts equal to it until a rate is
            // applied.
            if (isCashOut) {
                payTypeText.setText(String.format(p().getString(AppResources.StringRes.whithdrawal_amount), currencyCode));
                convertedAmount = holdAccount.getResult().get(0).getBalance();
                amount = holdAccount.getResult().get(0).getBalance();
                amountText.setText(AppUtils.formatAmount(loanCurrency, amount));
            } else {
                payTypeText.setText(String.format(p().getString(AppResources.StringRes.repayment_amount_), currencyCode));
                outstandingLabel.setText(String.format(p().getString(AppResources.StringRes.outstanding_amount), currencyCode));
                convertedAmount = outstandingAmount;
                amount = outstandingAmount;
                amountText.setText(AppUtils.formatAmount(loanCurrency, outstandingAmount));
            }
            outstandingAmountText.setText(AppUtils.formatAmount(loanCurrency, outstandingAmount));
            dueOnText.setText(dueOn);
        }
        if (holdAccount != null) {
            HoldAccount.ResultBean holdAccountResult = holdAccount.getResult().get(0);
            String[] currencyParts = holdAccountResult.getCountry_currency_code().split("-");
            // The hold balance is formatted with the loan currency entry, not one matched to the
            // hold account's own code.
            holdAmountText.setText(AppUtils.formatAmount(loanCurrency, holdAccountResult.getBalance()));
        }

    }

    /**
     * Wires the slide control, the payment-mode spinner and the two clickable rows; the amount row
     * opens the amount dialog.
     */
    private void setupSlideToPay() {
        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, slideLabel, new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {

            }

            // Checks run in this order: empty amount text, zero, over the hold balance in cash-out
            // mode, over outstanding in repayment mode, then the wallet balance. For example,
            // repaying 120 with 100 outstanding stops at the fourth check.
            @Override
            public void a(View panel) {
                slidingPane.c();
                if (TextUtils.isEmpty(amountText.getText().toString())) {
                    AppUtils.showMessage(o(), p().getString(AppResources.StringRes.please_complete_repayment_ampunt_field));
                    slidingPane.c();
                } else if (Double.valueOf(amount) == 0) {
                    AppUtils.showMessage(o(), p().getString(AppResources.StringRes.please_enter_a_valid_amount));
                    slidingPane.c();
                } else if (isCashOut && Double.valueOf(amount) > holdAccount.getResult().get(0).getBalance()) {
                    AppUtils.showMessage(o(),
                            p().getString(AppResources.StringRes.maximum_withdrawal_amount, AppUtils.formatCurrency(loanCurrency, holdAccount.getResult().get(0).getBalance())));
                    slidingPane.c();
                } else if (!isCashOut && Double.valueOf(amount) > outstandingAmount) {
                    AppUtils.showMessage(o(), p().getString(AppResources.StringRes.repayment_amount_should_no_exceed_the_outstanding_amount));
                    slidingPane.c();
                } else {
                    try {
                        // Only repayments draw on the e-wallet, so only they are compared with its
                        // balance, through the amount converted into the wallet currency.
                        if (!isCashOut && Double.valueOf(convertedAmount) > eWalletBalance.getBalance()) {
                            AppUtils.showMessage(o(), p().getString(AppResources.StringRes.slide_insufficient_balance));
                            slidingPane.c();
                            return;
                        }
                    } catch (Exception e) {
                        // A null wallet makes the comparison throw, which this catch reports.
                        // Other exceptions fall through to the password prompt.
                        if (eWalletBalance == null) {
                            AppUtils.showMessage(o(), p().getString(AppResources.StringRes.ewallet_not_found));
                            return;
                        }
                    }
                    // The request is sent only after a password is entered. passCode is stored
                    // first because the pin headers built in sendRequest read it.
                    requestPasswordVerification(new OpenCloseCallback() {

                        @Override
                        public void onOpen() {
                            slidingPane.c();
                        }

                        @Override
                        public void onOpenWith(String password) {
                            passCode = password;
                            if (isCashOut) {
                                sendRequest(paymentRequest);
                            } else {
                                sendRequest(repaymentRequest);
                            }
                            slidingPane.c();
                        }

                        @Override
                        public void onCloseWith(String password) {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                }
            }

            @Override
            public void b(View panel) {

            }
        });

        // Acts only when the stored paymentMode is the e-wallet code; it fills the balance and
        // currency rows and then settles the rate. Exceptions, such as paymentMode still being
        // null, are only printed.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (paymentMode.getPayment_code().equals("EWA")) {
                        if (eWalletBalance != null) {
                            balanceText.setVisibility(View.VISIBLE);
                            // The label is the balance prefix, the wallet balance to two decimals,
                            // then the currency part of the wallet code.
                            balanceText.setText(a(balanceLabelRes) + AppUtils.formatAmount(walletCurrency, eWalletBalance.getBalance(), 2, true) + " " + eWalletBalance.getCountryCurrencyCode().split("-")[1]);
                            toCurrencyCode = eWalletBalance.getCountryCurrencyCode().split("-")[1];
                            currencyText.setText(toCurrencyCode);
                            // The full codes are compared. When they match, the rate is 1:1 and
                            // the rate and currency rows are hidden, so convertedAmount equals
                            // amount. Otherwise the rate is fetched.
                            if (fromCurrencyCode.equalsIgnoreCase(eWalletBalance.getCountryCurrencyCode())) {
                                exchangeRateText.setText("1 " + toCurrencyCode + " : 1 " + toCurrencyCode);
                                exchangeRateLayout.setVisibility(View.GONE);
                                currencyLayout.setVisibility(View.GONE);
                                displayRate = "1";
                                convertedAmount = amount;
                                totalText.setText(toCurrencyCode + " " + AppUtils.formatAmount(walletCurrency, convertedAmount));
                            } else {
                                sendRequest(exchangeRateRequest);
                            }
                        } else {
                            balanceText.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping anywhere in the dropdown row opens the spinner as if it had been tapped.
        payModeDropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentModeSpinner != null) {
                    paymentModeSpinner.performClick();
                }
            }
        });

        paymentAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAmountDialog();
            }
        });
    }

    /**
     * Opens a dialog prefilled with the shown amount. On OK it updates amountText, amount,
     * convertedAmount and the total; empty input counts as zero.
     */
    private void showAmountDialog() {

        MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity())
                .customView(AppResources.Layout.slide_dialog_amount_input, false)
                .c(AppResources.StringRes.OK)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // amountText is updated before parsing, so it changes even when the
                            // input does not parse. A parse failure lands in the catch below.
                            amountText.setText(AppUtils.formatAmount(loanCurrency, amountInput.getText().toString()));
                            if (exchangeRate != null) {
                                // With a rate, the input is multiplied by the unrounded display
                                // rate: an input of 200 at 0.25 gives 50 in the wallet currency.
                                convertedAmount = Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString()) * Double.valueOf(exchangeRate.getDisplay_rate());
                                amount = Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString());
                                totalText.setText(toCurrencyCode + " " + AppUtils.formatAmount(walletCurrency, convertedAmount));
                            } else {
                                // Without a rate, the converted amount is the input itself, as in
                                // the same-currency case.
                                convertedAmount = Double.valueOf(Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString()));
                                amount = Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString());
                                totalText.setText(toCurrencyCode + " " + AppUtils.formatAmount(walletCurrency, Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString()).doubleValue()) + "");
                            }
                        } catch (Exception e) {
                            AppUtils.showMessage(o(), a(AppResources.StringRes.ewallet_not_found));
                        }
                    }
                })
                .c();

        // amountInput is assigned here, after the dialog is built but before it is shown, so the
        // OK callback never runs before it is set.
        View dialogView = dialog.i();
        amountInput = (ClearableEditText) dialogView.findViewById(AppResources.Id.inputAmout);
        amountInput.setText(amountText.getText().toString());
        TextView titleText = (TextView) dialogView.findViewById(AppResources.Id.content);
        titleText.setText(a(AppResources.StringRes.enter_amount) + "(" + currencyCode + ")");
        ViewHelper.getInstance(o()).applyStyle(titleText);

        // Touching outside does not dismiss the dialog, so an amount is changed only through its
        // OK action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Builds and starts one ApiTask per request code; a code matching no branch does nothing.
     * Responses chain: payment to token to confirm, repayment to result, and statement to
     * repayment. Requests sent after the password use pin headers carrying passCode.
     */
    private void sendRequest(int requestType) {
        if (requestType == statementRequest) {
            StatementTask statementTask = new StatementTask();
            statementTask.setContext(o());
            statementTask.setUrl(ApiClient.getInstance(o()).getCurrentStatementUrl(), null);
            statementTask.setMethod("get");
            statementTask.addParam("loan_borrower_id", loanBorrower.getBorrower().getId());
            statementTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            statementTask.start();
        } else if (requestType == exchangeRateRequest) {
            ExchangeRateTask exchangeRateTask = new ExchangeRateTask();
            exchangeRateTask.setContext(o());
            exchangeRateTask.setUrl(ApiClient.getInstance(o()).getExchangeRateUrl(), null);
            exchangeRateTask.setMethod("post");
            // Without a wallet, the target currency parameter is left out and only the loan
            // currency is sent.
            if (eWalletBalance != null) {
                exchangeRateTask.addPostParam("to_country_currency_code", eWalletBalance.getCountryCurrencyCode());
            }
            exchangeRateTask.addPostParam("from_country_currency_code", fromCurrencyCode);
            exchangeRateTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            exchangeRateTask.start();
        } else if (requestType == paymentRequest) {
            // Cash-out payload: amount is in the loan currency, collection_amount is the converted
            // wallet amount, and the whole object is sent as one JSON form field.
            PaymentInfo paymentInfo = new PaymentInfo();
            if (eWalletBalance != null) {
                paymentInfo.setCountry_currency_code(eWalletBalance.getCountryCurrencyCode());
            }
            paymentInfo.setAmount(amount + "");
            paymentInfo.setDisplay_rate(displayRate);
            paymentInfo.setCollection_amount(AppUtils.formatDecimal(convertedAmount));
            paymentInfo.setPayment_code(paymentMode.getPayment_code());

            Gson gson = new Gson();
            String paymentInfos = gson.toJson(paymentInfo);
            CashOutTokenTask cashOutTokenTask = new CashOutTokenTask();
            cashOutTokenTask.setContext(o());
            cashOutTokenTask.setUrl(ApiClient.getInstance(o()).getCashOutRequestUrl(), null);
            cashOutTokenTask.setMethod("post");
            cashOutTokenTask.addPostParam("reference_id", loanBorrower.getId());
            cashOutTokenTask.addPostParam("collection_info", paymentInfos);
            // amount goes through addParam while the other fields use addPostParam.
            cashOutTokenTask.addParam("amount", amount);
            cashOutTokenTask.addPostParam("country_currency_code", fromCurrencyCode);
            cashOutTokenTask.addPostParam("holding_account_type", "borrower");
            cashOutTokenTask.setHeaders(AppUtils.getPinHeaders(o(), passCode, SessionHelper.getInstance(o()).getAccessToken()));
            cashOutTokenTask.start();
        } else if (requestType == cashOutTokenRequest) {
            CashOutTask cashOutTask = new CashOutTask();
            cashOutTask.setContext(o());
            cashOutTask.setUrl(ApiClient.getInstance(o()).getCashOutConfirmUrl(), null);
            cashOutTask.setMethod("post");
            // requestToken was stored by CashOutTokenTask just before this branch is reached.
            cashOutTask.addPostParam("request_token", requestToken);
            cashOutTask.setHeaders(AppUtils.getPinHeaders(o(), passCode, SessionHelper.getInstance(o()).getAccessToken()));
            cashOutTask.start();
        } else if (requestType == serverFeeRequest) {
            ServerFeeTask serverFeeTask = new ServerFeeTask();
            serverFeeTask.setContext(o());
            serverFeeTask.setUrl(ApiClient.getInstance(o()).getServerFeeUrl(), null);
            serverFeeTask.setMethod("get");
            // Only the country part, before the hyphen of the loan code, is sent; the cash-out
            // channel request sends the full code.
            serverFeeTask.addParam("country_code", fromCurrencyCode.split("-")[0]);
            serverFeeTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            serverFeeTask.start();
        } else if (requestType == withdrawalChannelRequest) {
            WithdrawalChannelTask withdrawalChannelTask = new WithdrawalChannelTask();
            withdrawalChannelTask.setContext(o());
            withdrawalChannelTask.setUrl(ApiClient.getInstance(o()).getWithdrawalChannelUrl(), null);
            withdrawalChannelTask.setMethod("get");
            withdrawalChannelTask.addParam("country_currency_code", fromCurrencyCode);
            withdrawalChannelTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            withdrawalChannelTask.start();
        } else if (requestType == repaymentRequest) {
            // In the repayment payload the names are reversed compared with the cash-out one:
            // amount is the converted wallet amount and to_amount is the loan-currency amount.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setCountry_currency_code(eWalletBalance.getCountryCurrencyCode());
            paymentInfo.setAmount(AppUtils.formatDecimal(convertedAmount));
            paymentInfo.setDisplay_rate(displayRate);
            paymentInfo.setTo_amount(amount + "");
            paymentInfo.setPayment_code(paymentMode.getPayment_code());

            Gson gson = new Gson();
            String paymentInfos = gson.toJson(paymentInfo);

            RepaymentTask repaymentTask = new RepaymentTask();
            repaymentTask.setContext(o());
            repaymentTask.setUrl(ApiClient.getInstance(o()).getRepaymentUrl(), null);
            repaymentTask.setMethod("post");
            repaymentTask.addPostParam("loan_borrower_id", loanBorrower.getId());
            repaymentTask.addPostParam("payment_info", paymentInfos);
            repaymentTask.addPostParam("amount", AppUtils.formatDecimal(convertedAmount));
            repaymentTask.addParam("to_amount", amount);
            repaymentTask.addPostParam("user_profile_id", newUserLogin.getResult().getUser().getId());
            // the statement currently due is sent; the selected one is the fallback on error
            try {
                // Stops at the first statement marked current. If none is marked, no
                // loan_statement_id is added at all.
                for (LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean bean : loanBorrower.getLoan_statements()) {
                    if ("1".equalsIgnoreCase(bean.getIs_current())) {
                        repaymentTask.addPostParam("loan_statement_id", bean.getId());
                        break;
                    }
                }
            } catch (Exception e) {
                repaymentTask.addPostParam("loan_statement_id", statementBean.getId());
            }
            repaymentTask.setHeaders(AppUtils.getPinHeaders(o(), passCode, SessionHelper.getInstance(o()).getAccessToken()));
            repaymentTask.start();
            // Logs the user id and the JSON payload right after the task starts, whatever its
            // outcome.
            LogWriter.logChat(o(), "REPAYMENT", newUserLogin.getResult().getUser().getId() + "\n" + paymentInfos + "\n");

        } else if (requestType == repaymentResultRequest) {
            PaymentSuccessTask paymentSuccessTask = new PaymentSuccessTask();
            paymentSuccessTask.setContext(o());
            paymentSuccessTask.setUrl(ApiClient.getInstance(o()).getRepaymentResultUrl(), null);
            paymentSuccessTask.setMethod("post");
            // Reads ids from the repayment stored by RepaymentTask, so this branch must only
            // follow its success.
            paymentSuccessTask.addPostParam("loan_id", repayment.getResult().getRequest_info().getLoan_id());
            paymentSuccessTask.addPostParam("transactionID", repayment.getResult().getTransaction_info().getTransactionID());
            paymentSuccessTask.setHeaders(AppUtils.getPinHeaders(o(), passCode, SessionHelper.getInstance(o()).getAccessToken()));
            paymentSuccessTask.start();
        }
    }


    /**
     * On the expected status the spinner is left showing, since the repayment request shows and
     * later hides it. Other statuses and failures hide it and show a message.
     */
    private class StatementTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new Gson();
                currentStatement = gson.fromJson(response.body, CurrentStatement.class);
                if (currentStatement.getStatus_code() == 16165) {
                    sendRequest(repaymentRequest);
                } else {
                    loadingView.hideLoading();
                    AppUtils.showMessage(o(), currentStatement.getMessage());
                }

            } catch (Exception e) {
                loadingView.hideLoading();
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }

        }

    }

    private class PaymentSuccessTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                PaymentSuccessful paymentSuccessful = gson.fromJson(response.body, PaymentSuccessful.class);
                // On success, a non-investor receipt is built for the returned transaction. Back
                // is pressed on the activity before the receipt is pushed onto homeFragment.
                if (paymentSuccessful.getStatus_code() == 16107) {
                    LoanReceiptFragment fragment = new LoanReceiptFragment();
                    fragment.setInvestor(false);
                    fragment.setHomeListener(homeFragment);
                    fragment.setTransactionId(paymentSuccessful.getResult().getTransactionID());
                    getBaseActivity().onBackPressed();
                    homeFragment.pushChildFragment(fragment);
                } else {
                    AppUtils.showMessage(o(), paymentSuccessful.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }

    }

    /**
     * Stores the parsed repayment in the field so the result request can read its loan and
     * transaction ids.
     */
    private class RepaymentTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                repayment = gson.fromJson(response.body, Repayment.class);
                // Only this status goes on to the result request; any other shows the server
                // message and ends the flow.
                if (repayment.getStatus_code() == 16107) {
                    sendRequest(repaymentResultRequest);
                } else {
                    AppUtils.showMessage(o(), repayment.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }

    }

    /**
     * Fills the spinner for cash-out mode from the withdrawal channels. If no entry has the "EWA"
     * code, the adapter stays empty and paymentMode is unchanged.
     */
    private class WithdrawalChannelTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                withdrawalChannel = gson.fromJson(response.body, WithDrawalChannel.class);
                if (withdrawalChannel.getStatus_code() == 9150) {
                    paymentModeAdapter = new ArrayAdapter<>(o(), spinnerItemLayout);
                    paymentModeAdapter.clear();

                    // only the e-wallet payment mode is offered
                    for (ServerFeeList.ResultBean.PaymentModeBean bean : withdrawalChannel.getResult().getPayment_mode()) {
                        if ("EWA".equalsIgnoreCase(bean.getPayment_code())) {
                            TextPair modelTwo = new TextPair();
                            String payDesc = AppUtils.getPaymentModeName(bean.getPayment_code(), paymentModeList);
                            modelTwo.setLeft(payDesc);
                            paymentModeAdapter.add(payDesc);
                            paymentMode = bean;
                        }
                    }
                    paymentModeAdapter.setDropDownViewResource(spinnerDropdownLayout);
                    paymentModeSpinner.setAdapter(paymentModeAdapter);
                    // Selecting position zero hands the e-wallet entry to the spinner listener,
                    // which fills the balance and settles the rate.
                    paymentModeSpinner.setSelection(0, true);
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }

    }

    /**
     * Fills the spinner for repayment mode from the repayment section of the fee list, keeping
     * only "EWA" entries the same way as the withdrawal task.
     */
    private class ServerFeeTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                serverFeeList = gson.fromJson(response.body, ServerFeeList.class);
                if (serverFeeList.getStatus_code() == 9100) {
                    paymentModeAdapter = new ArrayAdapter<>(o(), spinnerItemLayout);
                    paymentModeAdapter.clear();

                    // only the e-wallet payment mode is offered
                    for (ServerFeeList.ResultBean.PaymentModeBean bean : serverFeeList.getResult().getRepayment().getPayment_mode()) {
                        if ("EWA".equalsIgnoreCase(bean.getPayment_code())) {
                            TextPair modelTwo = new TextPair();
                            String payDesc = AppUtils.getPaymentModeName(bean.getPayment_code(), paymentModeList);
                            modelTwo.setLeft(payDesc);
                            paymentModeAdapter.add(payDesc);
                            paymentMode = bean;
                        }
                    }
                    paymentModeAdapter.setDropDownViewResource(spinnerDropdownLayout);
                    paymentModeSpinner.setAdapter(paymentModeAdapter);
                    paymentModeSpinner.setSelection(0, true);
                }
            } catch (Exception e) {
                // The timeout message is shown only when u() returns true; otherwise the failure
                // is silent.
                if (u()) {
                    AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
                }
            }
        }

    }

    /**
     * The final cash-out step: on its expected status an investor receipt is pushed the same way
     * as after a repayment.
     */
    private class CashOutTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                cashOutPayment = gson.fromJson(response.body, CashOutPayment.class);
                // Any other status shows the server message, and the token is not reused.
                if (cashOutPayment.getStatus_code() == 15028) {
                    LoanReceiptFragment fragment = new LoanReceiptFragment();
                    fragment.setInvestor(true);
                    fragment.setHomeListener(homeFragment);
                    fragment.setTransactionId(cashOutPayment.getResult().getTransaction_info().getTransactionID());
                    getBaseActivity().onBackPressed();
                    homeFragment.pushChildFragment(fragment);
                } else {
                    AppUtils.showMessage(o(), cashOutPayment.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }

    }

    /**
     * First cash-out step: the expected status carries a token, which is stored and immediately
     * sent to the confirm request.
     */
    private class CashOutTokenTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                cashOutPayment = gson.fromJson(response.body, CashOutPayment.class);
                if (cashOutPayment.getStatus_code() == 15024) {
                    requestToken = cashOutPayment.getResult().getToken();
                    sendRequest(cashOutTokenRequest);
                } else {
                    AppUtils.showMessage(o(), cashOutPayment.getMessage());
                }

            } catch (Exception e) {
                AppUtils.showMessage(o(), p().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }

        }

    }


    /**
     * On its expected status, stores the rate, shows "1 loan currency : rate wallet currency" and
     * multiplies the current convertedAmount by the rounded rate. For example, 100 at 0.25 becomes
     * 25. Failures and other statuses are ignored, leaving exchangeRate null.
     */
    private class ExchangeRateTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                Gson gson = new Gson();
                ExchangeRate exchangeRateResponse = gson.fromJson(response.body, ExchangeRate.class);
                if (exchangeRateResponse.getStatus_code() == 16420) {
                    exchangeRate = exchangeRateResponse.getResult();
                    exchangeRateText.setText("1 " + currencyCode + " : " + AppUtils.formatDecimal(exchangeRate.getDisplay_rate()) + " " + toCurrencyCode);
                    // The multiplication uses convertedAmount as it stands, which
                    // showPaymentDetail set equal to amount.
                    convertedAmount = Double.valueOf(convertedAmount) * Double.valueOf(AppUtils.formatDecimal(exchangeRate.getDisplay_rate()));
                    totalText.setText(toCurrencyCode + " " + AppUtils.formatAmount(walletCurrency, convertedAmount));
                    // The rounded rate is what both payment payloads later send as display_rate.
                    displayRate = AppUtils.formatDecimal(exchangeRate.getDisplay_rate());
                }
            } catch (Exception e) {

            }

        }

    }

}
