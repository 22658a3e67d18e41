/*
 * Lets a borrower either repay a group loan or cash out a held balance from one screen, and the
 * isCashOut flag decides which of the two runs. Callers hand in the loan detail, hold account,
 * amounts, due date, statements and navigator through setters before the view exists.
 * onViewCreated binds views, wires controls and loads session data in the background;
 * onPostExecute then fills the loan summary and requests the list of modes, which fills the
 * spinner. Picking the EWA mode compares the loan's currency with the e-wallet's, and either
 * applies a 1:1 rate or asks the server for a rate, setting amount, collectionAmount and
 * displayRate. After a PIN is entered, startRequest chains the calls: for cash-out a token request
 * and then the cash-out, for repayment the repayment and then a success call. Each final step
 * opens LoanReceiptFragment, and all tasks share the fragment's fields.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GroupCircleImageView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.PaymentInfo;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.loan.myloan.CurrentStatement;
import com.obnomex.slide.userapp.model.loan.myloan.HoldAccount;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.PaymentSuccessful;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.payment.CashOutPayment;
import com.obnomex.slide.userapp.model.loan.payment.ExchangeRate;
import com.obnomex.slide.userapp.model.loan.payment.Repayment;
import com.obnomex.slide.userapp.model.loan.payment.ServerFeeList;
import com.obnomex.slide.userapp.model.loan.payment.WithDrawalChannel;
import com.obnomex.slide.userapp.model.TextPair;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;
import com.sqisland.android.sliding_pane_layout.a_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * isCashOut is read in bindViews, onPostExecute, showLoanDetail and the PIN callback, so the whole
 * screen follows whichever value it holds when the view is created.
 */
public class LoanPaymentFragment extends AuthFragment {
    private View rootView;

    /**
     * startRequest compares these codes in an if-else chain to choose which ApiTask to build, so
     * they only need to be distinct. Some are started from task responses rather than from user
     * actions: requestCashOut after the token, requestSuccessfulPayment after the repayment, and
     * requestRepayment after a current statement.
     */
    private int requestExchangeRate = 100, requestPayment = 101, requestCashOut = 102, requestServerFee = 103, requestWithdrawalChannel = 104, requestRepayment = 105, requestSuccessfulPayment = 106, requestCurrentStatement = 107;
    /**
     * It is stored in onOpenWith before the first guarded request starts, and it is read again by
     * getPinHeaders for the follow-up requests (cash-out after the token, the success call after
     * the repayment).
     */
    private String pin;
    /**
     * The base amount in the loan's currency that the e-wallet branch of the spinner listener and
     * the exchange-rate response copy into amount and multiply into collectionAmount.
     */
    private double amountValue = 0;
    /**
     * Used as the navigator: it receives pushChildFragment for the late-fee screen and for both
     * receipt screens, so it must be set before those paths run.
     */
    private HomeTabFragment listener;
    private boolean isCashOut;
    /**
     * Only the first entry of its result list is read, for the held balance. The cash-out branch
     * of showLoanDetail needs it to be non-null and to have at least one entry.
     */
    private HoldAccount holdAccount;
    /**
     * Both modes use the same layout; bindViews hides the sections that do not belong to the
     * current mode.
     */
    private int layoutId = AppResources.Layout.group_loan_fragment_payment;

    /**
     * Every task's onStart shows it, and its onResponse hides it. CurrentStatementTask is the
     * exception on success, where it leaves the view shown for the repayment that follows.
     */
    private LoadingCompound loadingView;

    public void setAmount(double amount) {
        amountValue = amount;
    }

    /**
     * It is loaded in doInBackground and stays null until that step ends. showLoanDetail searches
     * it for the loan's currency, and doInBackground searches it for the e-wallet's currency.
     */
    private CountryCurrency countryCurrencyList;

    public void setHoldAccount(HoldAccount holdAccount) {
        this.holdAccount = holdAccount;
    }

    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    private LoanDetail loanDetail;


    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    /**
     * A new adapter is created on each successful mode-list response. It holds display names only;
     * the matching bean is kept separately in paymentModeBean.
     */
    private ArrayAdapter<String> paymentModeAdapter;
    /**
     * This is the part after the dash of the loan's country-currency code, so "AB-CDE" gives
     * "CDE". It appears in the amount labels and in the exchange-rate text.
     */
    private String fromCurrencyCode;

    public void setOutstandingAmount(double outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    /**
     * For repayment, showLoanDetail copies it into amount and collectionAmount. It is shown in
     * both modes and passed on to LateFeeRequest.
     */
    private double outstandingAmount;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    private String dueDate;

    public void setStatementBeans(ArrayList<MyApplication.ResultBean.StatementBean> statementBeans) {
        this.statementBeans = statementBeans;
    }

    /**
     * Each entry becomes one loan_borrower_id/amount pair in the repayment_info that
     * requestRepayment posts.
     */
    public ArrayList<MyApplication.ResultBean.StatementBean> statementBeans;

    public void setGroupLoanBorrowerDetail(GroupLoanBorrowerDetail groupLoanBorrowerDetail) {
        this.groupLoanBorrowerDetail = groupLoanBorrowerDetail;
    }

    private GroupLoanBorrowerDetail groupLoanBorrowerDetail;

    /**
     * Assigned in bindViews from the CrossFadeSlidingPaneLayout in the layout and passed to
     * AppUtils.setupSlideToConfirm.
     */
    private a_2 slidingPaneLayout;
    private TextView tvLoanName, tvAmount, tvDueOn, tvBalance, tvSLide, tvPayBy, tvCashoutOrPayment, tvcashoutHoldAmount,tvOutstandingAmount;

    private TextView tvcurrency, tvpayType, tvtitle, tvMember;
    private RelativeLayout currencyLayout, exchange_rate, paymentUserLayout;
    private LinearLayout PaymentDetailLayout, LLPayModeDropdown, LLpaymentAmount;
    private Spinner spPaymentMode;
    private TextView tvexchange_rate, tvtotal;
    private GroupCircleImageView lougImage;
    private CardView cashoutCardView;
    /**
     * amount is on the loan side and is formatted with countryCurrencyResult. collectionAmount is
     * that amount at displayRate on the e-wallet side and is formatted with
     * toCountryCurrencyResult. For example, amount 100 at rate 0.5 gives collectionAmount 50.
     */
    private double amount, collectionAmount;
    private NewUserLogin newUserLogin;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * countryCurrencyResult is the first entry matching the loan's code. toCountryCurrencyResult
     * is the last entry matching the e-wallet's code, because that loop does not break. Either one
     * stays null when nothing matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult, toCountryCurrencyResult;
    private PaymentModeList paymentModeList;
    private TextView tvOutstandingLable;
    private final int spinnerItemLayout = android.R.layout.simple_spinner_item;
    private final int spinnerDropdownLayout = android.R.layout.simple_spinner_dropdown_item;
    private final int balanceLabelRes = AppResources.StringRes.bal;
    /**
     * Filled by CurrentStatementTask when its response parses.
     */
    private CurrentStatement currentStatement;
    // when set, tapping the payment amount opens the statement detail instead of going back
    private boolean detailEnabled = false;


    /**
     * Sets detailEnabled, which decides what a tap on the payment-amount row does in
     * setupPaymentControls.
     */
    public void setCashOut(boolean cashOut) {
        detailEnabled = cashOut;
    }

    /**
     * Binds every view the later steps use, then switches labels and sections between cash-out and
     * repayment. It must run before setupPaymentControls, which attaches listeners to these
     * views.
     */
    private void bindViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        // The cast lets the same object be used through the a_2 type that the listener and
        // setupSlideToConfirm expect.
        slidingPaneLayout = (CrossFadeSlidingPaneLayout) rootView.findViewById(AppResources.Id.splSlide);
        exchange_rate = rootView.findViewById(AppResources.Id.exchange_rate);
        paymentUserLayout = rootView.findViewById(AppResources.Id.paymentUserLayout);
        cashoutCardView = rootView.findViewById(AppResources.Id.cashoutCardView);
        PaymentDetailLayout = rootView.findViewById(AppResources.Id.paymentDetailLayout);
        tvCashoutOrPayment = rootView.findViewById(AppResources.Id.tvCashoutOrPayment);
        tvpayType = rootView.findViewById(AppResources.Id.tvpayType);
        tvtitle = rootView.findViewById(AppResources.Id.tbTitle);
        tvcashoutHoldAmount = rootView.findViewById(AppResources.Id.cashoutHoldAmount);
        tvMember = rootView.findViewById(AppResources.Id.tvMember);
        lougImage = rootView.findViewById(AppResources.Id.groupImageView);
        tvPayBy = rootView.findViewById(AppResources.Id.tvPayby);
        tvcurrency = rootView.findViewById(AppResources.Id.tv_currency);
        tvexchange_rate = rootView.findViewById(AppResources.Id.tv_exchange_rate);
        tvtotal = rootView.findViewById(AppResources.Id.tv_total);
        tvLoanName = rootView.findViewById(AppResources.Id.tv_loan_name);
        spPaymentMode = rootView.findViewById(AppResources.Id.spPaymentMode);
        tvBalance = rootView.findViewById(AppResources.Id.tvBalance);
        tvAmount = rootView.findViewById(AppResources.Id.tvAmount);
        tvOutstandingLable = rootView.findViewById(AppResources.Id.tvOutstandingLable);
        tvOutstandingAmount = rootView.findViewById(AppResources.Id.tvOutstandingAmount);
        tvDueOn = rootView.findViewById(AppResources.Id.tvDueOn);
        tvSLide = rootView.findViewById(AppResources.Id.tvSLide);
        LLPayModeDropdown = rootView.findViewById(AppResources.Id.LLPayModeDropdown);
        LLpaymentAmount = rootView.findViewById(AppResources.Id.LLpaymentAmount);
        currencyLayout = rootView.findViewById(AppResources.Id.layoutCurrency);
        // Every task's onStart and onResponse use this loading view, so it must be bound before
        // any request starts.
        loadingView = rootView.findViewById(AppResources.Id.ld);

        // Cash-out hides the payer and payment-detail sections but keeps the hold-amount card.
        // Repayment keeps those sections and hides the card instead. Each branch also sets its own
        // title and confirm labels.
        if (isCashOut) {
            tvPayBy.setText(AppResources.StringRes.withdraw_mode);
            paymentUserLayout.setVisibility(View.GONE);
            PaymentDetailLayout.setVisibility(View.GONE);
            tvCashoutOrPayment.setText(AppResources.StringRes.how_much_would_u_like_to_cash_out);
            tvtitle.setText(AppResources.StringRes.cash_out);
            tvLoanName.setBackgroundResource(AppResources.ColorRes.slide_header_color);
            tvSLide.setText(AppResources.StringRes.slide_to_withdrawal);
        } else {
            tvPayBy.setText(AppResources.StringRes.pay_by);
            cashoutCardView.setVisibility(View.GONE);
            tvCashoutOrPayment.setText(AppResources.StringRes.how_much_would_u_like_to_repay);
            tvtitle.setText(AppResources.StringRes.payment);
            tvSLide.setText(AppResources.StringRes.slide_to_pay);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only inflates the layout; binding waits for onViewCreated, by which time
        // rootView is set.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupPaymentControls();
        // Session data is loaded off the main thread. showLoanDetail needs
        // countryCurrencyList, so it runs only in onPostExecute.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... urls) {
                // These SessionHelper reads run off the main thread. ewalletBalance may come back
                // null; later, that hides the balance text and makes requestRepayment stop with a
                // toast.
                newUserLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                ewalletBalance = AppUtils.getEwalletBalance((Context) getActivity());

                try {
                    // Finds the e-wallet's currency by code, ignoring case. There is no break, so
                    // if codes repeat the last match wins. A null list or null balance throws into
                    // the catch and leaves toCountryCurrencyResult null.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                        if (currency.getCode().equalsIgnoreCase(ewalletBalance.getCountryCurrencyCode())) {
                            toCountryCurrencyResult = currency;
                        }
                    }
                }catch (Exception e){
                    AppUtils.showToast(getActivity(), getString(AppResources.StringRes.ewallet_not_found));
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    // showLoanDetail must run before either request, because both read
                    // countryCurrencyCode, which it sets. If loanDetail is null that code stays
                    // null, the request start throws, and this catch absorbs it without starting
                    // anything.
                    showLoanDetail();
                    // Cash-out asks for withdrawal channels and repayment asks for payment modes
                    // with fees. Both responses fill the same spinner and the same
                    // paymentModeBean.
                    if (isCashOut) {
                        startRequest(requestWithdrawalChannel);
                    } else {
                        startRequest(requestServerFee);
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Fills the header (group image, member count, loan name), finds the loan's currency entry and
     * prefills amount and collectionAmount. The source is the first hold-account balance for
     * cash-out and outstandingAmount for repayment. It needs countryCurrencyList, so it runs after
     * the background load.
     */
    private void showLoanDetail() {
        if (loanDetail != null) {
            try {
                // Clears all three image slots and the member text first, so nothing from earlier
                // stays on screen if a later step throws into the catch.
                lougImage.setImageResIds(getActivity(), android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);

                tvMember.setText("");


                // Takes the first borrower whose AppUtils.getBorrowerPosition is 0 as the centre
                // image. An exception for one borrower is logged and the search moves on to the
                // next one. The two loops below repeat this for position 1 (left) and position 2
                // (right).
                String bCenterOUrl = null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 0) {
                            bCenterOUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }


                String bLeftOUrl = null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 1) {
                            bLeftOUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }


                String bRightOUrl = null;
                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                    try {
                        if (AppUtils.getBorrowerPosition(borrower) == 2) {
                            bRightOUrl = borrower.getBorrower().getProfile_image_url().getUrl().getO();
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }


                // The borrower count decides which slots get URLs: 1 fills the centre, 2 fills
                // left and centre, and 3 or more fill all three. With no borrowers the default
                // avatar is used and the member text stays empty. For example, 3 borrowers gives
                // "3 members", and 1 borrower gives "1 members".
                if (loanDetail.getResult().getLoan_borrower().size() == 1) {
                    tvMember.setText(loanDetail.getResult().getLoan_borrower().size() + " members");
                    lougImage.setCenterUrl(getActivity(), bCenterOUrl);
                } else if (loanDetail.getResult().getLoan_borrower().size() == 2) {
                    tvMember.setText(loanDetail.getResult().getLoan_borrower().size() + " members");
                    lougImage.setLeftAndCenterUrls(getActivity(), bLeftOUrl, bCenterOUrl);
                } else if (loanDetail.getResult().getLoan_borrower().size() >= 3) {
                    tvMember.setText(loanDetail.getResult().getLoan_borrower().size() + " members");
                    lougImage.setImageUrls(getActivity(), bLeftOUrl, bRightOUrl, bCenterOUrl);
                } else {
                    lougImage.setCenterResId(getActivity(), AppResources.DrawableRes.slide_image_avatar);
                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }


            // This runs outside the try above, so a loanDetail without a result or a loan throws
            // here, out of showLoanDetail.
            LoanBean loan = loanDetail.getResult().getLoan();

            tvLoanName.setText(loan.getLoan_alias());
            countryCurrencyCode = loan.getCountry_currency_code();


            // Takes the first currency entry whose code matches the loan's, ignoring case. A
            // failure is swallowed and leaves countryCurrencyResult as it was.
            try {
                for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                    if (currency.getCode().equalsIgnoreCase(countryCurrencyCode)) {
                        countryCurrencyResult = currency;
                        break;
                    }
                }
            } catch (Exception e) {

            }


            // split("-")[1] needs a dash in the code; without one it throws, and nothing in this
            // method catches that.
            fromCurrencyCode = loan.getCountry_currency_code().split("-")[1];
            if (isCashOut) {
                tvpayType.setText(String.format(getResources().getString(AppResources.StringRes.whithdrawal_amount), fromCurrencyCode));
                // For cash-out, both amounts start at the first hold-account balance, so get(0)
                // needs holdAccount to be non-null with at least one entry.
                collectionAmount = holdAccount.getResult().get(0).getBalance();
                amount = holdAccount.getResult().get(0).getBalance();
                tvAmount.setText(AppUtils.formatCurrency(countryCurrencyResult, amount));
            } else {
                tvpayType.setText(String.format(getResources().getString(AppResources.StringRes.repayment_amount_), fromCurrencyCode));
                tvOutstandingLable.setText(String.format(getResources().getString(AppResources.StringRes.outstanding_amount), fromCurrencyCode));
                collectionAmount = outstandingAmount;
                amount = outstandingAmount;
                tvAmount.setText(AppUtils.formatCurrency(countryCurrencyResult, outstandingAmount));
            }

            // The outstanding amount is written in both modes, but only the repayment branch sets
            // its label.
            tvOutstandingAmount.setText(AppUtils.formatCurrency(countryCurrencyResult, outstandingAmount));
            tvDueOn.setText(dueDate);
        }

        if (holdAccount != null) {
            holdAccount.getResult().get(0).getCountry_currency_code().split("-");
            // The hold amount is formatted with the loan currency's entry, which stays null when
            // loanDetail was absent or no currency matched.
            tvcashoutHoldAmount.setText(AppUtils.formatCurrency(countryCurrencyResult, holdAccount.getResult().get(0).getBalance()));
        }
    }

    /**
     * Wires the confirm listener, the payment-mode spinner and the two tappable rows. These
     * listeners read state that the background load and the tasks fill later, so most of their
     * bodies are wrapped in try/catch.
     */
    private void setupPaymentControls() {
        // Of this listener's methods, only the one-argument a does any work. It calls
        // requestPasswordVerification, and once a PIN arrives through onOpenWith it starts the
        // first request of the current flow.
        AppUtils.setupSlideToConfirm(getActivity(), rootView, slidingPaneLayout, tvSLide, new a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {

            }

            @Override
            public void a(View panel) {
                slidingPaneLayout.c();
                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String PIN) {
                        // The PIN must be stored before startRequest runs, because getPinHeaders
                        // reads this field when it builds the headers.
                        pin = PIN;
                        // Cash-out starts with the token request, whose response chains to the
                        // cash-out itself. Repayment goes straight to requestRepayment, whose
                        // response chains to the success call.
                        if (isCashOut) {
                            startRequest(requestPayment);
                        } else {
                            startRequest(requestRepayment);
                        }
                        slidingPaneLayout.c();
                    }

                    @Override
                    public void onOpen() {
                        slidingPaneLayout.c();

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCloseWith(String PIN) {

                    }
                });
            }

            @Override
            public void b(View panel) {

            }
        });


        spPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                try {
                    // Only the EWA mode has handling, so any other selection leaves the amounts as
                    // they are. A null paymentModeBean, which happens when no listed mode matched,
                    // throws into the catch.
                    if (paymentModeBean.getPayment_code().equals("EWA")) {
                        if (ewalletBalance != null) {
                            tvBalance.setVisibility(View.VISIBLE);
                            // The balance text is the label, then the balance formatted to two
                            // decimals, then the currency part after the dash of the e-wallet
                            // code. For "AB-CDE" it ends in " CDE".
                            tvBalance.setText(getString(balanceLabelRes) + AppUtils.formatAmount(toCountryCurrencyResult, ewalletBalance.getBalance(), 2, true) + " " + ewalletBalance.getCountryCurrencyCode().split("-")[1]);
                            toCurrencyCode = ewalletBalance.getCountryCurrencyCode().split("-")[1];
                            tvcurrency.setText(toCurrencyCode);

                            // Compares the full country-currency codes, ignoring case. If they are
                            // equal, the rate is 1, nothing is converted, and the rate and
                            // currency rows are hidden. If they differ, the exchange-rate response
                            // sets amount, collectionAmount and displayRate when it arrives.
                            if (countryCurrencyCode.equalsIgnoreCase(ewalletBalance.getCountryCurrencyCode())) {
                                // Replaces the outstanding amount set in showLoanDetail with
                                // amountValue, which is 0 unless setAmount was called.
                                collectionAmount = amountValue;
                                amount = amountValue;
                                // For example, with "AB-CDE" on both sides the text reads "1 CDE :
                                // 1 CDE".
                                tvexchange_rate.setText("1 " + toCurrencyCode + " : 1 " + toCurrencyCode);
                                exchange_rate.setVisibility(View.GONE);
                                currencyLayout.setVisibility(View.GONE);
                                // Both payment requests send displayRate in PaymentInfo. It stays
                                // null until this branch or the exchange-rate response sets it.
                                displayRate = "1";
                                collectionAmount = amount;
                                tvtotal.setText(toCurrencyCode + " " + AppUtils.formatCurrency(toCountryCurrencyResult, collectionAmount));
                                tvAmount.setText(AppUtils.formatCurrency(countryCurrencyResult, amount));
                            } else {
                                startRequest(requestExchangeRate);
                            }
                        } else {
                            tvBalance.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Makes the whole row open the spinner's selection, so a tap anywhere on the row works,
        // not only on the spinner.
        LLPayModeDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spPaymentMode != null) {
                    spPaymentMode.performClick();

                }

            }
        });
        // With detailEnabled off, a tap just goes back. With it on, the tap builds and pushes
        // LateFeeRequest for the loan's current statement.
        LLpaymentAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!detailEnabled) {
                        getBaseActivity().onBackPressed();
                        return;
                    } else {



                        // These locals shadow the dueDate field; the field's own value is passed
                        // separately through LoanPaymentFragment.this.dueDate.
                        String repaymentCycle = null, dueDate = null;
                        double remainingAmount = 0.0;

                        try {
                            // The remaining amount is total_amount minus total_paid, so 500 − 120
                            // gives 380. A null total fails when it is unboxed; the exception is
                            // logged and remainingAmount stays 0.0.
                            Double totalAmount = loanDetail.getResult().getStatement().getTotal_amount();
                            Double totalPaid = loanDetail.getResult().getStatement().getTotal_paid();
                            remainingAmount = totalAmount - totalPaid;
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }


                        try {

                            try {
                                String strDueDate = loanDetail.getResult().getStatement().getDue_date();
                                // The due date is parsed with the pattern "yyyy-MM-dd HH:mm:ss",
                                // converted from AppConfig.SERVER_TIMEZONE to local time, and
                                // reformatted as "dd MMM yy". Any failure in this block leaves
                                // both dueDate and repaymentCycle null.
                                String dueDateDisplay = CommonHelper.reformatDateTime(String.valueOf(AppUtils.convertToLocalTime(strDueDate, "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");

                                dueDate = colorText(dueDateDisplay, "#000000");

                                String strRepaymentCycle = loanDetail.getResult().getStatement().getStatement_repayment_cycle();
                                repaymentCycle = colorText(strRepaymentCycle, "#B5B4B5");
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                            // LateFeeRequest receives the remaining amount as its paid amount and
                            // the coloured due date as its payment reference.
                            // setConfirmPartial(true) is set on every call.
                            LateFeeRequest lateFeeRequest = new LateFeeRequest();

                            lateFeeRequest.setCurrencyResult(countryCurrencyResult);
                            lateFeeRequest.setLoanDetail(loanDetail);
                            lateFeeRequest.setNavigator(listener);
                            lateFeeRequest.setDueDescription(repaymentCycle);
                            lateFeeRequest.setPaymentReference(dueDate);
                            lateFeeRequest.setPaidAmount(remainingAmount);
                            lateFeeRequest.setHoldAccount(holdAccount);
                            lateFeeRequest.setOutstandingAmount(outstandingAmount);
                            lateFeeRequest.setDueDate(LoanPaymentFragment.this.dueDate);
                            lateFeeRequest.setStatement(loanDetail.getResult().getStatement());
                            lateFeeRequest.setConfirmPartial(true);
                            // Pushed through listener, so this path needs setListener to have been
                            // called; any exception is logged.
                            listener.pushChildFragment(lateFeeRequest);

                        } catch (Exception ex){
                            AppUtils.logException(getActivity(), ex);
                        }
                    }
                } catch(Exception ex){
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });


    }

    /**
     * Wraps the text in an HTML font tag with no quotes around the colour: colorText("Cycle 2",
     * "#000000") gives <font color=#000000>Cycle 2</font>. A null text becomes the word null
     * inside the tag, through string concatenation.
     */
    private String colorText(String text, String colorCode) {
        return "<font color=" + colorCode + ">" + text + "</font>";
    }

    /**
     * CashOutTokenTask and CashOutTask both write to cashOutPayment, so it holds whichever
     * cash-out response came last.
     */
    private CashOutPayment cashOutPayment;
    private Repayment repayment;


    /**
     * Each branch builds one ApiTask, sets its context, its URL from ApiClient, its HTTP method,
     * its parameters and its headers, then starts it. Calls that only read use access-token
     * headers, while the payment and confirmation calls add the PIN through getPinHeaders. An
     * unknown code does nothing.
     */
    private void startRequest(int which) {
        if (which == requestCurrentStatement) {
            CurrentStatementTask currentStatementTask = new CurrentStatementTask();
            currentStatementTask.setContext(getActivity());
            currentStatementTask.setUrl(ApiClient.getInstance(getActivity()).getCurrentStatementUrl(), getBaseActivity());
            currentStatementTask.setMethod("get");
            // Uses the borrower id of the first loan_borrower entry.
            currentStatementTask.addParam("loan_borrower_id", loanDetail.getResult().getLoan_borrower().get(0).getBorrower().getId());
            currentStatementTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            currentStatementTask.start();
        } else if (which == requestExchangeRate) {
            ExchangeRateTask exchangeRateTask = new ExchangeRateTask();
            exchangeRateTask.setContext(getActivity());
            exchangeRateTask.setUrl(ApiClient.getInstance(getActivity()).getExchangeRateUrl(), getBaseActivity());
            exchangeRateTask.setMethod("post");
            // Without an e-wallet balance, only the from-currency code is sent.
            if (ewalletBalance != null) {
                exchangeRateTask.addPostParam("to_country_currency_code", ewalletBalance.getCountryCurrencyCode());
            }
            exchangeRateTask.addPostParam("from_country_currency_code", countryCurrencyCode);
            exchangeRateTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            exchangeRateTask.start();
        } else if (which == requestPayment) {
            // The cash-out PaymentInfo holds amount as the raw double turned into a string,
            // collection_amount as collectionAmount passed through formatDecimal, displayRate, and
            // the chosen mode code. Gson turns it into a JSON string that is sent as
            // collection_info.
            PaymentInfo collectionInfo = new PaymentInfo();
            if (ewalletBalance != null) {
                collectionInfo.setCountry_currency_code(ewalletBalance.getCountryCurrencyCode());
            }
            collectionInfo.setAmount(amount + "");
            collectionInfo.setDisplay_rate(displayRate);
            collectionInfo.setCollection_amount(AppUtils.formatDecimal(collectionAmount));
            collectionInfo.setPayment_code(paymentModeBean.getPayment_code());


            Gson gson = new Gson();
            String collection_info = gson.toJson(collectionInfo);

            CashOutTokenTask cashOutTokenTask = new CashOutTokenTask();
            cashOutTokenTask.setContext(getActivity());
            cashOutTokenTask.setUrl(ApiClient.getInstance(getActivity()).getCashOutTokenUrl(), getBaseActivity());
            cashOutTokenTask.setMethod("post");
            // reference_id is the id of the first loan_borrower entry itself, not of its borrower.
            cashOutTokenTask.addPostParam("reference_id", loanDetail.getResult().getLoan_borrower().get(0).getId());
            cashOutTokenTask.addPostParam("collection_info", collection_info);
            cashOutTokenTask.addParam("amount", amount);
            cashOutTokenTask.addPostParam("country_currency_code", countryCurrencyCode);
            cashOutTokenTask.addPostParam("holding_account_type", "borrower");
            cashOutTokenTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));
            cashOutTokenTask.start();


        } else if (which == requestCashOut) {
            CashOutTask cashOutTask = new CashOutTask();
            cashOutTask.setContext(getActivity());
            cashOutTask.setUrl(ApiClient.getInstance(getActivity()).getCashOutUrl(), getBaseActivity());
            cashOutTask.setMethod("post");
            // requestToken is set only by CashOutTokenTask on its success status, and that task is
            // what starts this branch.
            cashOutTask.addPostParam("request_token", requestToken);
            cashOutTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));
            cashOutTask.start();
        } else if (which == requestServerFee) {
            ServerFeeTask serverFeeTask = new ServerFeeTask();
            serverFeeTask.setContext(getActivity());
            serverFeeTask.setUrl(ApiClient.getInstance(getActivity()).getServerFeeUrl(), getBaseActivity());
            serverFeeTask.setMethod("get");
            // Sends the country part before the dash, so "AB-CDE" gives "AB".
            serverFeeTask.addParam("country_code", countryCurrencyCode.split("-")[0]);
            serverFeeTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            serverFeeTask.start();
        } else if (which == requestWithdrawalChannel) {
            WithdrawalChannelTask withdrawalChannelTask = new WithdrawalChannelTask();
            withdrawalChannelTask.setContext(getActivity());
            withdrawalChannelTask.setUrl(ApiClient.getInstance(getActivity()).getWithdrawalChannelUrl(), getBaseActivity());
            withdrawalChannelTask.setMethod("get");
            withdrawalChannelTask.addParam("country_currency_code", countryCurrencyCode);
            withdrawalChannelTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            withdrawalChannelTask.start();
        } else if (which == requestRepayment) {
            // Repayment needs the e-wallet currency code, so it stops here with a toast when no
            // balance was loaded.
            if (ewalletBalance == null) {
                AppUtils.showToast(getActivity(), getString(AppResources.StringRes.ewallet_not_found));
                return;
            }
            // The roles are swapped compared with cash-out: amount carries
            // formatDecimal(collectionAmount) on the e-wallet side, and to_amount carries amount
            // on the loan side. At rate 0.5 with amount 100, amount is formatDecimal(50) and
            // to_amount is "100.0".
            PaymentInfo collectionInfo = new PaymentInfo();
            collectionInfo.setCountry_currency_code(ewalletBalance.getCountryCurrencyCode());
            collectionInfo.setAmount(AppUtils.formatDecimal(collectionAmount));
            collectionInfo.setDisplay_rate(displayRate);
            collectionInfo.setTo_amount(amount + "");
            collectionInfo.setPayment_code(paymentModeBean.getPayment_code());


            Gson gson = new Gson();
            String collection_info = gson.toJson(collectionInfo);

            RepaymentTask repaymentTask = new RepaymentTask();
            repaymentTask.setContext(getActivity());
            repaymentTask.setUrl(ApiClient.getInstance(getActivity()).getRepaymentUrl(), getBaseActivity());
            repaymentTask.setMethod("post");
            repaymentTask.addParam("statement_no", loanDetail.getResult().getStatement().getStatement_no());
            repaymentTask.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
            repaymentTask.addPostParam("payment_info", collection_info);
            repaymentTask.addPostParam("amount", AppUtils.formatDecimal(collectionAmount));
            repaymentTask.addParam("to_amount", amount);


            // Builds a JSON array with one {loan_borrower_id, amount} object per statement bean,
            // where amount is the unformatted paid amount. A null statementBeans or a JSON error
            // is logged; repayment_info then stays null and is still posted.
            String repayment_info = null;
            try {
                JSONArray borrowerPayments = new JSONArray();
                for (MyApplication.ResultBean.StatementBean statementBean : statementBeans) {
                    JSONObject borrowerPayment = new JSONObject();
                    borrowerPayment.put("loan_borrower_id", statementBean.getLoan_borrower_id());
                    borrowerPayment.put("amount", statementBean.getNonFormatPaidAmount());
                    borrowerPayments.put(borrowerPayment);
                }
                repayment_info = borrowerPayments.toString();
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }

            repaymentTask.addPostParam("repayment_info", repayment_info);
            repaymentTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));
            repaymentTask.start();

        } else if (which == requestSuccessfulPayment) {
            PaymentSuccessTask paymentSuccessTask = new PaymentSuccessTask();
            paymentSuccessTask.setContext(getActivity());
            paymentSuccessTask.setUrl(ApiClient.getInstance(getActivity()).getPaymentSuccessUrl(), getBaseActivity());
            paymentSuccessTask.setMethod("post");
            // Reads the loan id and transaction id from the response that RepaymentTask stored in
            // repayment, so this branch depends on a repayment that has already succeeded.
            paymentSuccessTask.addPostParam("loan_id", repayment.getResult().getRequest_info().getLoan_id());
            paymentSuccessTask.addPostParam("transactionID", repayment.getResult().getTransaction_info().getTransactionID());
            paymentSuccessTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin, SessionHelper.getInstance(getActivity()).getAccessToken()));
            paymentSuccessTask.start();
        }
    }

    /**
     * This response state is filled by the tasks and read by startRequest and by the spinner
     * listener.
     */
    private com.obnomex.slide.userapp.model.loan.payment.ExchangeRate exchangeRate;
    private com.obnomex.slide.userapp.model.loan.payment.ExchangeRate.ResultBean exchangeRateResult;
    private String countryCurrencyCode, toCurrencyCode;
    private String requestToken;
    private String displayRate;
    private ServerFeeList serverFeeList;
    /**
     * Holds the last mode with code EWA from the latest mode-list response. Its payment code goes
     * into both PaymentInfo objects and is checked by the spinner listener.
     */
    private com.obnomex.slide.userapp.model.loan.payment.ServerFeeList.ResultBean.PaymentModeBean paymentModeBean;
    private WithDrawalChannel withdrawalChannel;

    /**
     * The final step of repayment. On status 16107 it builds a receipt that is not for an
     * investor, with the returned transaction id, goes back from this screen and then pushes the
     * receipt. Other statuses show the server's message, and a parse failure shows the timeout
     * text.
     */
    private class PaymentSuccessTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                PaymentSuccessful paymentSuccessful = new Gson().fromJson(response.body, PaymentSuccessful.class);
                if (paymentSuccessful.getStatus_code() == 16107) {

                    LoanReceiptFragment fragment = new LoanReceiptFragment();
                    fragment.setInvestor(false);
                    fragment.setHomeListener(listener);
                    fragment.setTransactionId(paymentSuccessful.getResult().getTransactionID());
                    getBaseActivity().onBackPressed();
                    listener.pushChildFragment(fragment);

                } else {
                    AppUtils.showMessage(getActivity(), paymentSuccessful.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

    /**
     * Stores the parsed response in repayment before checking the status, because
     * requestSuccessfulPayment reads that field. Status 16107 chains to the success call, and any
     * other status shows the server's message.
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
                if (repayment.getStatus_code() == 16107) {
                    startRequest(requestSuccessfulPayment);
                } else {
                    AppUtils.showMessage(getActivity(), repayment.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

    /**
     * The last cash-out step. Status 16107 is not used here; status 15028 opens a receipt with
     * setInvestor(true) and the transaction id from transaction_info, after going back from this
     * screen.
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
                if (cashOutPayment.getStatus_code() == 15028) {

                    LoanReceiptFragment fragment = new LoanReceiptFragment();
                    fragment.setInvestor(true);
                    fragment.setHomeListener(listener);
                    fragment.setTransactionId(cashOutPayment.getResult().getTransaction_info().getTransactionID());
                    getBaseActivity().onBackPressed();
                    listener.pushChildFragment(fragment);

                } else {
                    AppUtils.showMessage(getActivity(), cashOutPayment.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

    /**
     * The first cash-out step. Status 15024 stores the token and starts requestCashOut, which
     * reuses the same PIN; any other status shows the server's message.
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
                    startRequest(requestCashOut);
                } else {
                    AppUtils.showMessage(getActivity(), cashOutPayment.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

    /**
     * Answers the currency mismatch in the spinner listener. On status 16420 it sets amount to
     * amountValue and derives collectionAmount and displayRate from the returned display rate. Any
     * other status changes nothing and shows nothing.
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
                exchangeRate = gson.fromJson(response.body, ExchangeRate.class);
                if (exchangeRate.getStatus_code() == 16420) {
                    exchangeRateResult = exchangeRate.getResult();
                    try {
                        // This first pass uses the raw rate. The lines after it recompute
                        // collectionAmount with the rate after formatDecimal, so both the total
                        // shown and the amount sent use that formatted rate.
                        collectionAmount = amountValue * Double.valueOf(exchangeRateResult.getDisplay_rate());
                        amount = amountValue;
                        tvtotal.setText(toCurrencyCode + " " + AppUtils.formatCurrency(toCountryCurrencyResult, collectionAmount));
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    tvexchange_rate.setText("1 " + fromCurrencyCode + " : " + AppUtils.formatDecimal(exchangeRateResult.getDisplay_rate()) + " " + toCurrencyCode);
                    // For example, amountValue 100 and a rate that formatDecimal renders as "0.5"
                    // give collectionAmount 50, shown as the e-wallet currency code followed by
                    // the formatted 50.
                    collectionAmount = Double.valueOf(amountValue) * Double.valueOf(AppUtils.formatDecimal(exchangeRateResult.getDisplay_rate()));
                    tvtotal.setText(toCurrencyCode + " " + AppUtils.formatCurrency(toCountryCurrencyResult, collectionAmount));
                    displayRate = AppUtils.formatDecimal(exchangeRateResult.getDisplay_rate());
                }
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
        }
    }

    /**
     * The mode list for repayment. On status 9100 it lists the names of the repayment modes whose
     * code is EWA (ignoring case), keeps the matching bean, attaches the adapter and selects the
     * first row, which the listener in setupPaymentControls reacts to.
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
                    paymentModeAdapter = new ArrayAdapter<>(getActivity(), spinnerItemLayout);
                    paymentModeAdapter.clear();
                    String paymentModeName;

                    for (com.obnomex.slide.userapp.model.loan.payment.ServerFeeList.ResultBean.PaymentModeBean paymentModeBean : serverFeeList.getResult().getRepayment().getPayment_mode()) {
                        if ("EWA".equalsIgnoreCase(paymentModeBean.getPayment_code())) {
                            TextPair paymentModeTitleValue = new TextPair();
                            // The display name comes from the session's PaymentModeList through
                            // AppUtils.getPaymentModeName.
                            paymentModeName = AppUtils.getPaymentModeName(paymentModeBean.getPayment_code(), paymentModeList);
                            paymentModeTitleValue.setLeft(paymentModeName);
                            paymentModeAdapter.add(paymentModeName);
                            LoanPaymentFragment.this.paymentModeBean = paymentModeBean;
                        }
                    }

                    paymentModeAdapter.setDropDownViewResource(spinnerDropdownLayout);
                    spPaymentMode.setAdapter(paymentModeAdapter);
                    spPaymentMode.setSelection(0, true);
                }
            } catch (Exception e) {
                // getResources throws once the fragment is detached, so the message is shown only
                // while the fragment is added.
                if (isAdded()) {
                    AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
                }
            }
        }
    }

    /**
     * The cash-out counterpart of ServerFeeTask. It expects status 9150, takes the modes directly
     * from result.payment_mode, and applies the same EWA filter and spinner setup.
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
                    paymentModeAdapter = new ArrayAdapter<>(getActivity(), spinnerItemLayout);
                    paymentModeAdapter.clear();
                    String paymentModeName;

                    for (com.obnomex.slide.userapp.model.loan.payment.ServerFeeList.ResultBean.PaymentModeBean paymentModeBean : withdrawalChannel.getResult().getPayment_mode()) {
                        if ("EWA".equalsIgnoreCase(paymentModeBean.getPayment_code())) {
                            TextPair paymentModeTitleValue = new TextPair();
                            paymentModeName = AppUtils.getPaymentModeName(paymentModeBean.getPayment_code(), paymentModeList);
                            paymentModeTitleValue.setLeft(paymentModeName);
                            paymentModeAdapter.add(paymentModeName);
                            LoanPaymentFragment.this.paymentModeBean = paymentModeBean;
                        }
                    }

                    paymentModeAdapter.setDropDownViewResource(spinnerDropdownLayout);
                    spPaymentMode.setAdapter(paymentModeAdapter);
                    spPaymentMode.setSelection(0, true);
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

    /**
     * On status 16165 it starts the repayment without hiding the loading view; RepaymentTask's
     * onStart and onResponse then manage it. Other statuses and parse errors hide the view here
     * and show a message.
     */
    private class CurrentStatementTask extends ApiTask {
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
                    startRequest(requestRepayment);
                } else {
                    loadingView.hideLoading();
                    AppUtils.showMessage(getActivity(), currentStatement.getMessage());
                }
            } catch (Exception ex) {
                loadingView.hideLoading();
                AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }

}
