/*
 * Shows the investment checkout for one loan listing and drives it through two chains of API
 * calls. On view creation a background load reads the session currencies, wallet balance, user and
 * payment modes. It then starts the setup chain: minimum and increment, return quote, exchange
 * rate, fee summary in the loan's country, and fee for the wallet's country. Each step's response
 * starts the next one through startRequest. Sliding the confirm pane starts authentication, then
 * an investor check, a payment request and a payment completion. Shared fields carry currencies,
 * the chosen amount, the display rate and the principal between these steps, so their order
 * matters.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.CurrencyListAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.detail.LoanReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.investor.check_investor.CheckInvestor;
import com.obnomex.slide.userapp.model.investor.complete_payment.CompleteInvestPayment;
import com.obnomex.slide.userapp.model.investor.corporate_fee.CorporateFee;
import com.obnomex.slide.userapp.model.investor.corporate_fee.PaymentMode;
import com.obnomex.slide.userapp.model.investor.minmax.MinMaxInvestor;
import com.obnomex.slide.userapp.model.investor.request_payment.RequestInvestPayment;
import com.obnomex.slide.userapp.model.investor.return_amount.ReturnAmount;
import com.obnomex.slide.userapp.model.loan.payment.ExchangeRate;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.BaseActivity;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Hosted by a HomeTabFragment through setHomeHost, which must be set before any navigation:
 * top-up, return schedule, KYC and the receipt are all pushed through homeHost.
 */
public class InvestPaymentFragment extends AuthFragment {

    private View rootView;
    private LoadingCompound loadingView;
    /**
     * Listing passed in by the caller through setLoanListing; it must be set before the view is
     * created, because the loader's onPostExecute and every setup request read it.
     */
    private com.obnomex.slide.userapp.model.investor.listing.Result loanListing;
    private Spinner paymentModeSpinner;
    private LinearLayout returnScheduleLayout;
    private LinearLayout exchangeRateLayout;
    private LinearLayout payModeDropdownLayout;
    private CountryCurrency countryCurrency;
    private ArrayList<String> amountOptions;
    private Button topUpButton;
    public HomeTabFragment homeHost;
    private AutoCompletePopup amountPicker;
    private CurrencyListAdapter amountAdapter;
    private ReturnAmount returnAmount;
    private ExchangeRate exchangeRate;
    private CompleteInvestPayment completePayment;
    private RequestInvestPayment requestPayment;
    private NewUserLogin user;
    private ImageView ivPointer;
    private ImageView imageLogo;
    /**
     * Currency row matching the active wallet, found by code in the background loader; it stays
     * null when no row matches.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result userCurrency;
    /**
     * Currency row matching the code returned by the minimum/maximum lookup; on the first run it
     * is null until that response arrives.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result loanCurrency;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private PaymentModeList paymentModeList;
    private PaymentMode selectedPaymentMode;
    private CorporateFee corporateFee;
    /**
     * Principal to pay. The fee summary step sets it to the quoted principal repayment, and the
     * wallet-country fee step then divides that value by displayRate.
     */
    private double principalAmount;
    private TextView tvBalance;
    private SlidingPaneLayout splSlide;
    private RelativeLayout RLSlide;
    private TextView tvSLide;
    private TextView tvLoanName;
    private ClearableAutoCompleteTextViewAsDropDown amountInvest;
    private AppUtils.LoadTask investmentLoader;
    private TextView tvLogoName;
    private TextView tvFunded;
    private TextView tvToGo;
    private TextView tvReturnAmount;
    private TextView tvPerMonth;
    private TextView tvSubTotal;
    private TextView tvAdminFee;
    private TextView tvTotalPayAmount;
    private TextView tvExchangeRate;
    private TextView tvTotalPayable;
    private RelativeLayout rootLayout;
    private LinearLayout LLDummyFocusView;
    private CheckInvestor checkInvestor;
    private TextView tvSelect;
    private TextView tvExchangeRateSection;
    private LinearLayout LLExchangeRateSection;
    private LinearLayout LLTotalPayableSection;
    private MinMaxInvestor minMaxInvestor;
    private String pin;
    private String pendingCode;

    /**
     * Each code picks one branch of startRequest: 101 minimum/maximum lookup, 102 return quote,
     * 103 exchange rate, 104 payment request, 105 payment completion, 106 fee summary for the loan
     * country, 107 fee for the wallet country, 108 investor check.
     */
    private final int requestCodeInit = 101;
    private final int requestCodeInvest = 102;
    private final int requestCodeReturn = 103;
    private final int requestCodeRate = 104;
    private final int requestCodeComplete = 105;
    private final int requestCodeRequest = 106;
    private final int requestCodeCountry = 107;
    private final int requestCodeMinMax = 108;

    /**
     * Amount to invest in the loan's currency; it is sent as the quote amount and as the
     * investment in the investor check.
     */
    private double investAmount = 0;
    /**
     * Rate applied to principalAmount to get the amount in the loan currency; it stays 1 until an
     * exchange rate arrives, and keeps its last value if a later rate lookup fails.
     */
    private double displayRate = 1;
    private boolean firstLoad = true;

    /**
     * Cleared only at construction; once set it stays true for the life of this instance, so later
     * setup runs never reset investAmount.
     */
    private boolean investedFlag = false;

    /**
     * When true, a successful payment presses back twice instead of once before the receipt is
     * shown.
     */
    private boolean popExtra = false;

    public void setPopExtra(boolean popExtra) {
        this.popExtra = popExtra;
    }

    /**
     * Must be called before the view is created; see loanListing.
     */
    public void setLoanListing(com.obnomex.slide.userapp.model.investor.listing.Result loanListing) {
        this.loanListing = loanListing;
    }

    public void setHomeHost(HomeTabFragment homeHost) {
        this.homeHost = homeHost;
    }

    private InvestMainFragment investListener;

    /**
     * The listener is handed on to the KYC screen and to the receipt screen, so they can report
     * back to the invest flow.
     */
    public void setBus(InvestMainFragment investListener) {
        this.investListener = investListener;
    }

    /**
     * Binds every view this class uses and wires the top-up button. It must run before any other
     * setup method, because they all dereference these fields without null checks.
     */
    private void bindViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        com.obnomex.slide.userapp.helper.AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        tvLoanName = (TextView) rootView.findViewById(R.id.tvloaName);
        tvLogoName = (TextView) rootView.findViewById(R.id.tv_logo_name);
        tvFunded = (TextView) rootView.findViewById(R.id.tvFunded);
        tvToGo = (TextView) rootView.findViewById(R.id.tvToGo);
        tvReturnAmount = (TextView) rootView.findViewById(R.id.tvReturnAmount);
        tvPerMonth = (TextView) rootView.findViewById(R.id.tvPerMonth);
        tvSubTotal = (TextView) rootView.findViewById(R.id.tvSubTotal);
        tvAdminFee = (TextView) rootView.findViewById(R.id.tvAdminFee);
        tvTotalPayAmount = (TextView) rootView.findViewById(R.id.tvTotalPayAmount);
        tvExchangeRate = (TextView) rootView.findViewById(R.id.tvExchangeRate);
        tvTotalPayable = (TextView) rootView.findViewById(R.id.tvTotalPayable);
        tvSLide = (TextView) rootView.findViewById(R.id.tvSLide);
        tvBalance = (TextView) rootView.findViewById(R.id.tvBalance);
        tvSelect = (TextView) rootView.findViewById(R.id.tvSelect);
        tvExchangeRateSection = (TextView) rootView.findViewById(R.id.tvExchangeRateSection);
        LLExchangeRateSection = (LinearLayout) rootView.findViewById(R.id.LLExchangeRateSection);
        LLTotalPayableSection = (LinearLayout) rootView.findViewById(R.id.LLTotalPayableSection);
        RLSlide = (RelativeLayout) rootView.findViewById(R.id.RLSlide);
        topUpButton = (Button) rootView.findViewById(R.id.btnTopUp);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(21)
            @Override
            public void onClick(View view) {
                // user is filled by the background loader, so a tap before that load finishes
                // hands the top-up screen a null user.
                TopUpFragment topUpFragment = new TopUpFragment();
                topUpFragment.setUserLogin(user);
                topUpFragment.setTransitionMode(9, 4);
                topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                topUpFragment.setNavigator(homeHost);
                homeHost.pushChildFragment(topUpFragment);
            }
        });


        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        // LLDummyFocusView is the view that takes focus away from the amount field elsewhere in
        // this class, which makes the field show its formatted value.
        LLDummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        com.obnomex.slide.userapp.helper.AppUtils.setupRootLayout(o(), rootLayout, LLDummyFocusView);
        imageLogo = (ImageView) rootView.findViewById(R.id.image_logo);
        ivPointer = (ImageView) rootView.findViewById(R.id.ivPoint);
        amountInvest = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.edInvestAmount);
        amountInvest.setCompoundDrawablePadding(17);
        returnScheduleLayout = (LinearLayout) rootView.findViewById(R.id.LLViewReturnSchedule);
        exchangeRateLayout = (LinearLayout) rootView.findViewById(R.id.LLExchangeRate);
        payModeDropdownLayout = (LinearLayout) rootView.findViewById(R.id.LLPayModeDropdown);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        splSlide = (CrossFadeSlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);

    }

    /**
     * Called with the code from authentication once the investor check passes. When the wallet
     * currency differs from the loan currency, a payment is only possible if an exchange rate was
     * loaded. Otherwise a message is shown and nothing is sent. In every case the slide pane is
     * closed again.
     */
    public void proceedWithPin(String pinCode) {
        if (!ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase(loanCurrency.getCode())) {
            // exchangeRate is null when the last rate lookup failed or returned an unexpected
            // status.
            if (exchangeRate == null) {
                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), "This loan only accepts payment in " + loanCurrency.getCurrencyCode() + ". You may update your active wallet to " + loanCurrency.getCurrencyCode() + " if you wish to proceed.");
            } else {
                pin = pinCode;
                // The pin is kept in a field because both the payment request and the completion
                // step read it for their headers.
                startRequest(requestCodeRate);
            }
        } else {
            pin = pinCode;
            startRequest(requestCodeRate);
        }
        splSlide.closePane();
    }

    /**
     * Wires the slide-to-confirm pane, the payment mode row and the return schedule row. Sliding
     * is only a trigger: the pane is closed right away and the payment continues asynchronously
     * through authentication and the investor check.
     */
    private void setupSlideToPay() {

        com.obnomex.slide.userapp.helper.AppUtils.setupSlideToConfirm(o(), rootView, splSlide, tvSLide, new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelOpened(View view) {
                // Closing first resets the slider, so a failed or cancelled authentication leaves
                // the pane ready to slide again.
                splSlide.closePane();
                // The payment only goes ahead once the user has authenticated
                startAuthentication(new OpenCloseCallback() {
                    @Override
                    public void onOpenWith(String parsedResponse) {
                        // Both success callbacks store the returned code and then run the investor
                        // check. The code is used as the pin only after that check passes.
                        pendingCode = parsedResponse;
                        startRequest(requestCodeMinMax);
                    }

                    @Override
                    public void onOpen() {
                        splSlide.closePane();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onCloseWith(String response) {
                        pendingCode = response;
                        startRequest(requestCodeMinMax);
                    }
                });

            }

            @Override
            public void onPanelClosed(View view) {

            }
        });

        payModeDropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row acts as the spinner's tap target by forwarding the click.
                if (paymentModeSpinner != null) {
                    paymentModeSpinner.performClick();
                }
            }
        });

        returnScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining amount = loan amount minus amount raised, with a missing raised amount
                // counted as 0. For example, 10000 and 2500 leave 7500, which the amount screen
                // receives as the investable maximum.
                double remaining = Double.parseDouble(loanListing.getLoan().getLoanAmount()) - (loanListing.getLoan().getFundraisedAmount() != null ? Double.parseDouble(loanListing.getLoan().getFundraisedAmount().toString()) : 0);
                InvestAmountFragment amountFragment = new InvestAmountFragment();
                amountFragment.setMode(2);
                amountFragment.setLoanId(loanListing.getLoan().getId());
                amountFragment.setLoanOrganizerId(loanListing.getLoanOrganizer().getId());
                try {
                    amountFragment.setPrefilledAmount(investAmount);
                } catch (Exception e) {
                }
                amountFragment.setInvestAmount(remaining);
                homeHost.pushChildFragment(amountFragment);
                // Setting the flag here means the next setup run keeps the current investAmount
                // instead of resetting it to the minimum.
                investedFlag = true;
            }
        });

    }

    /**
     * Builds the spinner from the investment fee's payment modes. It runs only after a successful
     * wallet-country fee response, because it dereferences corporateFee and paymentModeList. Any
     * exception is logged, and the spinner is left as it was.
     */
    private void fillPaymentModes() {
        try {
            ArrayAdapter paymentModeAdapter = new ArrayAdapter(o(), android.R.layout.simple_spinner_item);

            paymentModeAdapter.clear();
            // Only payment modes that accept incoming payments are offered
            final ArrayList<PaymentMode> inModes = new ArrayList<>();
            for (PaymentMode paymentMode : corporateFee.getResult().getInvestment().getPaymentMode()) {
                // A substring test, so any direction string that contains IN is offered.
                if (paymentMode.getDirection().contains("IN")) {
                    inModes.add(paymentMode);
                    paymentModeAdapter.add(com.obnomex.slide.userapp.helper.AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList));
                }
            }
            // The first offered mode is preselected before the listener is attached, or the first
            // mode of the full list when none is offered. Spinner positions are used as indexes
            // into the offered modes.
            selectedPaymentMode = inModes.isEmpty() ? corporateFee.getResult().getInvestment().getPaymentMode().get(0) : inModes.get(0);

            paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(paymentModeAdapter);
            paymentModeSpinner.setSelection(0, true);
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes inModes, which was filled in the same order as the
                    // adapter rows.
                    selectedPaymentMode = inModes.get(i);
                    updateBalanceVisibility();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Called once directly so the balance, top-up button and slider match the preselected
            // mode without waiting for a selection callback.
            updateBalanceVisibility();
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
    }

    /**
     * Fills the header, progress bar, amount picker, return figures and rate label from the
     * listing and the latest responses. It runs on every successful wallet-country fee response.
     * Each block has its own try, so one missing value only blanks its own view.
     */
    private void populateLoanDetails() {
        try {
            tvLoanName.setText(com.obnomex.slide.userapp.helper.AppUtils.capitalizeWords(loanListing.getLoan().getLoanAlias()));
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
        try {
            tvLogoName.setText(com.obnomex.slide.userapp.helper.AppUtils.capitalizeWords(loanListing.getLoanOrganizer().getAlias()));
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
        try {
            ImageLoader2.loadImage(o(), loanListing.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getO(), imageLogo);
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }

        try {

            // A raised amount of null counts as 0, and an empty loan amount makes the total 0.
            double funded;
            if (loanListing.getLoan().getFundraisedAmount() != null) {
                funded = Double.parseDouble(loanListing.getLoan().getFundraisedAmount().toString());
            } else {
                funded = 0;
            }
            double total;
            if (!com.obnomex.slide.userapp.helper.AppUtils.isEmpty(loanListing.getLoan().getLoanAmount())) {
                total = Double.parseDouble(loanListing.getLoan().getLoanAmount());
            } else {
                total = 0;
            }
            double remaining = total - funded;

            // funded is cut to an integer before the division, so fractions of a unit are dropped.
            // For example, 2500.7 raised of 10000 gives 2500 / 10000 = 0.25, which is 25 percent.
            double toGoPercentage = 100 * ((int) funded / total);

            // Place the pointer at the minimum fundraise percentage, capped at 98% so it stays on screen
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPointer.getLayoutParams();
            // The cap applies to the pointer position only. The colour check and the tooltip
            // below see the server value.
            double minimumPercent = Double.parseDouble(loanListing.getMinimumFundraisePercent());
            double pointerPercent = minimumPercent > 98 ? 98 : minimumPercent;
            // The track is the screen width less 20 dp. With a 1000 px track and a 60 percent
            // minimum, the pointer's left margin is 600 px less 12 dp, which shifts the pointer
            // left so it sits on the mark.
            params.leftMargin = ((int) (pointerPercent * (com.obnomex.slide.userapp.helper.AppUtils.getScreenWidth(o()) - com.obnomex.slide.userapp.helper.AppUtils.dpToPx(o(), 20)) / 100) - com.obnomex.slide.userapp.helper.AppUtils.dpToPx(o(), 12));
            ivPointer.setLayoutParams(params);

            RelativeLayout.LayoutParams selectParams = (RelativeLayout.LayoutParams) tvSelect.getLayoutParams();
            // The filled part of the bar is the same track width scaled by the funded percentage;
            // 25 percent of a 1000 px track gives 250 px.
            selectParams.width = (int) ((com.obnomex.slide.userapp.helper.AppUtils.getScreenWidth(o()) - com.obnomex.slide.userapp.helper.AppUtils.dpToPx(o(), 20)) * toGoPercentage / 100);
            tvSelect.setLayoutParams(selectParams);

            ivPointer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        // The tooltip shows the minimum percent truncated to an integer, so 62.5
                        // reads as 62.
                        String message = "Fundraising will be successful at " + (int) (Double.parseDouble(loanListing.getMinimumFundraisePercent())) + "%";
                        com.obnomex.slide.userapp.helper.AppUtils.showTooltip(o(), view, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // The server minimum is compared with the funded percentage. Once the minimum
            // is reached, the bar gets the grey-green-blue background.
            if (minimumPercent <= (toGoPercentage)) {
                tvSelect.setBackgroundResource(R.drawable.shap_round_grey_green_blue);
            } else {
                tvSelect.setBackgroundResource(R.drawable.shap_round_blue);
            }
            tvSelect.setSelected(true);
            tvSelect.setEnabled(true);

            try {
                // Funded, total and remaining are formatted with the listing's own currency, not
                // the wallet currency.
                tvFunded.setText(o().getResources().getString(R.string.funded_of, com.obnomex.slide.userapp.helper.AppUtils.formatAmount(loanListing.getThisCountryCurrency(), funded), com.obnomex.slide.userapp.helper.AppUtils.formatAmount(loanListing.getThisCountryCurrency(), total)));
                tvToGo.setText(o().getResources().getString(R.string._to_go, com.obnomex.slide.userapp.helper.AppUtils.formatAmount(loanListing.getThisCountryCurrency(), remaining)));
            } catch (Exception e) {
                com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
            }


            // amountOptions is built by the background step started from the minimum/maximum
            // response. The adapter and its currency are recreated on each call, so the picker
            // always reflects the latest list.
            amountAdapter = new CurrencyListAdapter(o(), amountOptions);
            amountAdapter.setCurrency(loanListing.getThisCountryCurrency());
            amountAdapter.setFilterEnabled(true);
            amountInvest.setAdapter(amountAdapter);
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
        try {
            // The return figures come from the last return quote. Before a quote has arrived, the
            // dereference throws and only these two views stay unchanged.
            tvReturnAmount.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, returnAmount.getResult().getInterestRepayment()));
            tvPerMonth.setText(a(R.string._per_month, new Object[]{com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(returnAmount.getResult().getInvestorInterest(), 2) + "%"}));
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
        try {
            // The label reads one wallet-currency unit against displayRate units of the loan
            // currency; with a rate of 4, it shows 1 then the wallet code, then 4 and the loan
            // code.
            tvExchangeRate.setText("1 " + userCurrency.getCurrencyCode() + " : " + com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(displayRate) + " " + loanCurrency.getCurrencyCode().toUpperCase());
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }

        // Show the plain number while editing and the formatted amount otherwise
        amountInvest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    amountInvest.setText(com.obnomex.slide.userapp.helper.AppUtils.formatAmount(loanCurrency, investAmount));
                } else {
                    if (investAmount == 0) {
                        amountInvest.setText("");
                    } else {
                        // A value with a fractional part is shown as a decimal and a whole value
                        // as an integer. For example, 1500.5 stays decimal, while 1500 is shown
                        // without decimals.
                        if (com.obnomex.slide.userapp.helper.AppUtils.countDecimals(investAmount) > 0) {
                            amountInvest.setText(com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(investAmount));
                        } else {
                            amountInvest.setText(com.obnomex.slide.userapp.helper.AppUtils.formatInteger((int) investAmount));
                        }
                    }
                }
            }
        });

        // The popup is created with the field's text at this moment and the same adapter used for
        // both of its adapter arguments.
        amountPicker = new AutoCompletePopup(o(), "Select Amount", amountInvest.getText().toString(), 11008, amountInvest, amountAdapter, amountAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked option is parsed back from its formatted string, and a new return
                // quote is requested at once. It is read from the list tapped: a quote that lands
                // while the list is open replaces amountAdapter with an unfiltered one.
                investAmount = Double.parseDouble(adapterView.getItemAtPosition(i).toString());
                investedFlag = true;
                amountInvest.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, investAmount));
                startRequest(requestCodeInvest);
                com.obnomex.slide.userapp.helper.AppUtils.hideKeyboard(o());
                com.obnomex.slide.userapp.helper.AppUtils.hideKeyboard(o(), amountInvest);
                LLDummyFocusView.requestFocus();
            }
        });

        amountInvest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch acts. Returning true for every event keeps the field
                // from taking focus from touches, so amounts come from the picker, not the
                // keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LLDummyFocusView.requestFocus();
                    com.obnomex.slide.userapp.helper.AppUtils.hideKeyboard(o());
                    amountPicker.show();
                    amountInvest.handleTouch(v, event);
                }
                return true;
            }
        });

        amountInvest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done requests a new return quote for investAmount as it stands, then moves focus
                // away so the field shows its formatted value.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startRequest(requestCodeInvest);
                    com.obnomex.slide.userapp.helper.AppUtils.hideKeyboard(o());
                    com.obnomex.slide.userapp.helper.AppUtils.hideKeyboard(o(), amountInvest);
                    LLDummyFocusView.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Decides between the top-up button and the slider for the selected mode. Only the wallet
     * mode, whose payment code equals EWA, compares principalAmount with the wallet balance. Every
     * other mode hides the balance and the top-up button and shows the slider.
     */
    private void updateBalanceVisibility() {
        try {
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {

                // The balance label is shown in the wallet currency, rounded to 2 places.
                if (ewalletBalance != null) {
                    tvBalance.setVisibility(View.VISIBLE);
                    tvBalance.setText(a(R.string.bal) + " " + com.obnomex.slide.userapp.helper.AppUtils.formatAmount(userCurrency, ewalletBalance.getBalance(), 2) + " " + userCurrency.getCurrencyCode());
                }

                // A null ewalletBalance makes this comparison throw, and the catch below only
                // logs. When the principal exceeds the balance but no exchange rate is loaded,
                // both views keep their current visibility.
                if (principalAmount > ewalletBalance.getBalance()) {

                    if (exchangeRate != null) {
                        topUpButton.setVisibility(View.VISIBLE);
                        RLSlide.setVisibility(View.GONE);
                    }
                } else if (principalAmount <= ewalletBalance.getBalance()) {
                    topUpButton.setVisibility(View.GONE);
                    RLSlide.setVisibility(View.VISIBLE);
                }
            } else {
                tvBalance.setVisibility(View.GONE);
                topUpButton.setVisibility(View.GONE);
                RLSlide.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; binding and loading wait for onViewCreated, so rootView
        // is set by then.
        rootView = inflater.inflate(R.layout.invest_payment_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the background load so its callbacks do not touch views that are being torn
        // down.
        if (investmentLoader != null) {
            investmentLoader.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because it binds the views that setupSlideToPay and
        // the loader callbacks use.
        bindViews();

        setupSlideToPay();

        // Session reads run off the main thread in doInBackground. onPreExecute and onPostExecute
        // show and hide the loading view around them, and onPostExecute starts the setup chain.
        investmentLoader = new AppUtils.LoadTask();
        investmentLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }


            @Override
            public void doInBackground() {
                countryCurrency = com.obnomex.slide.userapp.helper.SessionHelper.getInstance(o()).getCountryCurrency();
                ewalletBalance = com.obnomex.slide.userapp.helper.AppUtils.getEwalletBalance(o());
                // The active wallet's currency code selects userCurrency from the session's
                // currency list; the first case-insensitive match wins.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result row : countryCurrency.getResult()) {
                    if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase(row.getCode())) {
                        userCurrency = row;
                        break;
                    }
                }

                user = com.obnomex.slide.userapp.helper.SessionHelper.getInstance(o()).getUserLogin();
                paymentModeList = com.obnomex.slide.userapp.helper.SessionHelper.getInstance(o()).getPaymentModeList();
            }


            @Override
            public void onPostExecute() {
                loanListing.setShowPopupOneTime(true);
                loadingView.hideLoading();
                // The setup chain starts only after the session data is loaded, because its later
                // steps read userCurrency and paymentModeList.
                startRequest(requestCodeInit);
            }


        });

        investmentLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds and starts one API task for the given request code; codes that match no branch do
     * nothing. Each task's response handler decides which code runs next, so this method is the
     * single entry point for both chains.
     */
    public void startRequest(int requestCode) {
        if (requestCode == requestCodeInit) {
            MinMaxTask corporateFeeTask = new MinMaxTask();
            corporateFeeTask.setContext(o());
            corporateFeeTask.setMethod("get");
            corporateFeeTask.setUrl(ApiClient.getInstance(o()).getMinMaxInvestorUrl(), getBaseActivity());
            // Only the organizer id is sent; the response supplies the minimum, the increment and
            // the loan currency.
            corporateFeeTask.addParam("loan_organizer_id", loanListing.getLoanOrganizer().getId());
            corporateFeeTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            corporateFeeTask.start();
        } else if (requestCode == requestCodeInvest) {
            ReturnAmountTask returnAmountTask = new ReturnAmountTask();
            returnAmountTask.setContext(o());
            returnAmountTask.setMethod("post");
            returnAmountTask.setUrl(ApiClient.getInstance(o()).getReturnAmountUrl(), getBaseActivity());
            returnAmountTask.addParam("loan_id", loanListing.getLoan().getId());
            returnAmountTask.addParam("amount", investAmount);
            returnAmountTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            returnAmountTask.start();
        } else if (requestCode == requestCodeReturn) {
            ExchangeRateTask exchangeRateTask = new ExchangeRateTask();
            exchangeRateTask.setContext(o());
            exchangeRateTask.setUrl(ApiClient.getInstance(o()).getExchangeRateUrl(), (BaseActivity) null);
            exchangeRateTask.setMethod("post");
            // The rate is requested from the wallet currency to the loan currency, matching how
            // displayRate multiplies principalAmount.
            exchangeRateTask.addParam("to_country_currency_code", loanCurrency.getCode());
            exchangeRateTask.addParam("from_country_currency_code", userCurrency.getCode());
            exchangeRateTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            exchangeRateTask.start();
        } else if (requestCode == requestCodeRate) {

            RequestPaymentTask requestPaymentTask = new RequestPaymentTask();
            requestPaymentTask.setContext(o());
            requestPaymentTask.setMethod("post");
            requestPaymentTask.setUrl(ApiClient.getInstance(o()).getRequestInvestPaymentUrl(), getBaseActivity());
            requestPaymentTask.addParam("loan_id", loanListing.getLoan().getId());
            // The principal is sent in the wallet currency, rounded to 2 places. For example, with
            // principalAmount 250 and displayRate 4, amount is 250 and to_amount is 1000 in the
            // loan currency.
            requestPaymentTask.addParam("amount", com.obnomex.slide.userapp.helper.AppUtils.roundAmount(userCurrency, principalAmount, 2, true));
            requestPaymentTask.addParam("country_currency_code", userCurrency.getCode());
            requestPaymentTask.addParam("payment_code", selectedPaymentMode.getPaymentCode());
            requestPaymentTask.addParam("display_rate", displayRate);
            requestPaymentTask.addParam("to_amount", com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(com.obnomex.slide.userapp.helper.AppUtils.roundAmount(loanCurrency, principalAmount * displayRate, 2, true)));
            // The payment request and the completion step send the pin headers; the other requests
            // send the access token only.
            requestPaymentTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getPinHeaders(o(), pin, SessionHelper.getInstance(o()).getAccessToken()));
            requestPaymentTask.start();

        } else if (requestCode == requestCodeComplete) {
            CompletePaymentTask completePaymentTask = new CompletePaymentTask();
            completePaymentTask.setContext(o());
            completePaymentTask.setMethod("post");
            completePaymentTask.setUrl(ApiClient.getInstance(o()).getCompleteInvestPaymentUrl(), getBaseActivity());
            // The completion step reuses the transaction id from the preceding payment request
            // response, so it must run only after that response.
            completePaymentTask.addParam("transactionID", requestPayment.getResult().getTransactionInfo().getTransactionID());
            completePaymentTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getPinHeaders(o(), pin, SessionHelper.getInstance(o()).getAccessToken()));
            completePaymentTask.start();
        } else if (requestCode == requestCodeRequest) {
            FeeSummaryTask corporateFeeTask = new FeeSummaryTask();
            corporateFeeTask.setContext(o());
            corporateFeeTask.setUrl(getApiManager().getCorporateFeeUrl(), getBaseActivity());
            corporateFeeTask.setMethod("get");
            corporateFeeTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            // The fee summary uses the loan currency's country, while the wallet-country fee step
            // below uses the wallet currency's country.
            corporateFeeTask.addParam("country_code", loanCurrency.getCountryCode());
            corporateFeeTask.start();
        } else if (requestCode == requestCodeCountry) {
            CorporateFeeTask corporateFeeTask = new CorporateFeeTask();
            corporateFeeTask.setContext(o());
            corporateFeeTask.setUrl(getApiManager().getCorporateFeeUrl(), getBaseActivity());
            corporateFeeTask.setMethod("get");
            corporateFeeTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            corporateFeeTask.addParam("country_code", userCurrency.getCountryCode());
            corporateFeeTask.start();
        } else if (requestCode == requestCodeMinMax) {
            CheckInvestorTask checkInvestor = new CheckInvestorTask();
            checkInvestor.setUrl(this.getApiManager().getCheckInvestorUrl(), getBaseActivity());
            checkInvestor.setContext(o());
            checkInvestor.setMethod("post");
            // The investor check sends investAmount in the loan currency.
            checkInvestor.addParam("country_currency_code", this.loanCurrency.getCode());
            checkInvestor.addParam("investment", this.investAmount);
            checkInvestor.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders(o(),
                    SessionHelper.getInstance(o()).getAccessToken()));
            checkInvestor.start();
        }
    }

    /**
     * First step of setup. It checks the expected status code, resolves loanCurrency, sets the
     * default amount, builds the amount options in the background and then asks for a return
     * quote.
     */
    private class MinMaxTask extends ApiTask {
        @Override
        protected void onStart() {
            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.showLoading();
            }

        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {
                if (com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                    Gson gson = new GsonBuilder().create();
                    minMaxInvestor = gson.fromJson(response.body, MinMaxInvestor.class);
                    // Any status other than the expected value is turned into an exception, so the
                    // catch below handles it the same way as a parse failure.
                    if (minMaxInvestor.getStatusCode() != 16365) {
                        throw new Exception(InvestPaymentFragment.this.a(R.string.show_error));
                    }

                    for (com.obnomex.slide.userapp.model.countrycurrency.Result row : countryCurrency.getResult()) {
                        // If no row matches the returned code, loanCurrency keeps its previous
                        // value.
                        if (minMaxInvestor.getResult().getCountryCurrency().getCode().equalsIgnoreCase(row.getCode())) {
                            loanCurrency = row;
                            break;
                        }
                    }

                    // investedFlag is set once the user has picked an amount, opened the return schedule or paid.
                    // After that, a new run of this chain keeps the chosen amount instead of
                    // resetting it to the minimum.
                    if (!investedFlag) {
                        investAmount = Double.parseDouble(minMaxInvestor.getResult().getMinimumAmount());
                    }

                    amountInvest.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, investAmount));

                    // Build the selectable amounts from the minimum up to the remaining loan amount
                    com.obnomex.slide.userapp.helper.AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            amountOptions = new ArrayList<>();
                            // Options run from the minimum in steps of the increment while they
                            // stay below the remaining amount, and the remaining amount itself is
                            // always added last. For example, min 100, step 50 and remaining 320
                            // give 100, 150, 200, 250, 300 and 320. A remaining amount at or below
                            // the minimum gives that amount alone.
                            double minAmount = Double.parseDouble(minMaxInvestor.getResult().getMinimumAmount());
                            double interval = Double.parseDouble(minMaxInvestor.getResult().getIncrementalAmount());
                            double max = Double.parseDouble(loanListing.getLoan().getLoanAmount()) - (loanListing.getLoan().getFundraisedAmount() != null ? Double.parseDouble(loanListing.getLoan().getFundraisedAmount().toString()) : 0);
                            for (double runner = minAmount; runner < max; runner += interval) {
                                amountOptions.add(com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(runner));
                            }
                            amountOptions.add(com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(max));
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void o) {
                            super.onPostExecute(o);
                            loadingView.hideLoading();
                            // The return quote is requested only after the option list exists, so
                            // populateLoanDetails, which runs later in the chain, finds it.
                            startRequest(requestCodeInvest);
                        }
                    });


                }
            } catch (Exception e) {
                // A detached fragment has no context, so nothing is shown.
                if (o() == null) {
                    return;
                }

                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    // Retry is offered only when the response carried an error message; retrying
                    // restarts the whole setup chain from the minimum/maximum lookup.
                    if (!com.obnomex.slide.userapp.helper.AppUtils.isEmpty(errorMessage)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startRequest(requestCodeInit);
                            }
                        });
                        loadingView.showError("", errorMessage);
                    }
                }
            }

        }
    }

    /**
     * Gets the return quote for investAmount. The quote must carry the expected status before the
     * exchange rate is requested; otherwise a message is shown and the chain stops here.
     */
    private class ReturnAmountTask extends ApiTask {


        @Override
        protected void onStart() {

            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                if (com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                    Gson gson = new GsonBuilder().create();
                    // returnAmount is kept for the later steps: its principal repayment feeds
                    // principalAmount, and its interest fields fill the return labels.
                    returnAmount = gson.fromJson(response.body, ReturnAmount.class);
                    if (returnAmount.getStatusCode() != 16163) {
                        throw new Exception(InvestPaymentFragment.this.a(R.string.show_error));
                    }

                    loadingView.hideLoading();


                    startRequest(requestCodeReturn);

                }
            } catch (Exception e) {
                if (o() == null) {
                    return;
                }

                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();

                }
            }

        }
    }

    /**
     * Runs after authentication succeeds. It either sends the user to KYC verification or
     * continues to payment with the stored code.
     */
    private class CheckInvestorTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String errorMessage = null;
            try {

                // The loading view is hidden before parsing, so every outcome below leaves it
                // hidden.
                loadingView.hideLoading();

                // The update callback passed here does nothing in any of its three methods.
                if (com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), new ForceUpdateCallback() {
                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }

                    @Override
                    public void onFailure() {

                    }
                })) {
                    errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                    Gson gson = new GsonBuilder().create();
                    checkInvestor = gson.fromJson(response.body, CheckInvestor.class);
                    JSONObject json = new JSONObject(response.body);

                    // The status is read from the raw JSON, not from the Gson model, so only the
                    // status_code field has to parse for this check.
                    if (json.getInt("status_code") != 16374) {
                        throw new Exception(InvestPaymentFragment.this.a(R.string.show_error));
                    }
                    // When KYC is required, the payment stops here. The KYC screen receives the
                    // listing and listener, so the invest flow can be resumed from there.
                    if (checkInvestor.getResult().isRequireKyc()) {

                        KycVerificationFragment2 fragment = new KycVerificationFragment2();

                        fragment.setHomeRouter(homeHost);
                        fragment.setMode(4);
                        fragment.setUserLogin(user);
                        fragment.setSourceType(109);
                        fragment.setInvestorCallback(investListener);
                        fragment.setInvestorListing(loanListing);
                        homeHost.pushChildFragment(fragment);


                    } else {
                        proceedWithPin(pendingCode);

                    }

                }

            } catch (Exception e) {
                com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
                // Failures are logged and shown only when the response carried an error message;
                // otherwise they pass silently.
                if (!com.obnomex.slide.userapp.helper.AppUtils.isEmpty(errorMessage)) {
                    com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), errorMessage);
                }


            }

        }
    }

    /**
     * Last setup step, run for the wallet currency's country. On the expected status it sets the
     * exchange section visibility, refreshes the loan details, recomputes the total payable in the
     * wallet currency and fills the payment modes.
     */
    private class CorporateFeeTask extends ApiTask {


        @Override
        protected void onStart() {

            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {

                // The error message is read before validation, so it is available to the catch
                // below.
                errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                if (!com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    throw new Exception(p().getString(R.string.show_error));
                }


                Gson gson = new GsonBuilder().create();
                corporateFee = gson.fromJson(response.body, CorporateFee.class);
                // An unexpected fee status shows the message but leaves the views and payment
                // modes unchanged.
                if (!corporateFee.getStatusCode().equalsIgnoreCase("9100")) {
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                } else {
                    // The exchange rate section only applies when paying from a wallet in another currency
                    if (!userCurrency.getCode().equalsIgnoreCase(loanCurrency.getCode()) && exchangeRate != null) {
                        LLExchangeRateSection.setVisibility(View.VISIBLE);
                        tvExchangeRateSection.setVisibility(View.VISIBLE);
                        LLTotalPayableSection.setVisibility(View.VISIBLE);
                    } else {
                        LLExchangeRateSection.setVisibility(View.GONE);
                        tvExchangeRateSection.setVisibility(View.GONE);
                        LLTotalPayableSection.setVisibility(View.GONE);
                    }
                    populateLoanDetails();

                    try {
                        // The principal is converted to the wallet currency by dividing by
                        // displayRate. For example, a principal repayment of 1000 with displayRate
                        // 4 gives 250. A fee of 5 then makes the total payable 255; if the fee
                        // cannot be parsed, the total is 250.
                        principalAmount = (Double.valueOf(returnAmount.getResult().getPrincipalRepayment()) / displayRate);
                        double total;
                        double fee = 0.0;
                        try {
                            fee = Double.parseDouble(corporateFee.getResult().getInvestment().getTotalServiceFee().toString());
                            total = fee + principalAmount;
                        } catch (Exception e) {
                            total = principalAmount;
                        }
                        tvTotalPayable.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(userCurrency, com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(total)));
                    } catch (Exception e) {
                        com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
                    }

                    // Payment modes are filled last, after principalAmount is updated, because
                    // updateBalanceVisibility compares that value with the balance.
                    fillPaymentModes();
                }

                loadingView.hideLoading();


            } catch (Exception e) {

                if (o() == null) {
                    return;
                }
                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!com.obnomex.slide.userapp.helper.AppUtils.isEmpty(errorMessage)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startRequest(requestCodeInit);
                            }
                        });
                        loadingView.showError("", errorMessage);
                    }
                }
            }
            // Cleared after every outcome except the detached case, which returns early.
            firstLoad = false;
        }
    }

    /**
     * Fee summary for the loan currency's country. It fills the subtotal, admin fee and total in
     * the loan currency, then starts the wallet-country fee step. On a failure the chain stops
     * there.
     */
    private class FeeSummaryTask extends ApiTask {


        @Override
        protected void onStart() {

            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {

                errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                if (!com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    throw new Exception(p().getString(R.string.show_error));
                }
                Gson gson = new GsonBuilder().create();
                corporateFee = gson.fromJson(response.body, CorporateFee.class);
                if (!corporateFee.getStatusCode().equalsIgnoreCase("9100")) {
                    loadingView.hideLoading();
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                } else {
                    try {
                        // Here the principal is the unconverted loan-currency repayment. The
                        // wallet-country step overwrites it with the converted value.
                        principalAmount = (Double.valueOf(returnAmount.getResult().getPrincipalRepayment()));
                        double total;
                        double fee = 0.0;
                        try {
                            fee = Double.parseDouble(corporateFee.getResult().getInvestment().getTotalServiceFee().toString());
                            // For example, a principal of 1000 and a fee of 15 give a total of
                            // 1015. If the fee cannot be parsed, fee stays 0 and the total equals
                            // the principal.
                            total = principalAmount + Double.parseDouble(corporateFee.getResult().getInvestment().getTotalServiceFee().toString());
                        } catch (Exception e) {
                            total = principalAmount;
                        }
                        tvSubTotal.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(principalAmount)));
                        tvAdminFee.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(fee)));
                        tvTotalPayAmount.setText(com.obnomex.slide.userapp.helper.AppUtils.formatCurrency(loanCurrency, com.obnomex.slide.userapp.helper.AppUtils.formatDecimal(total)));
                    } catch (Exception e) {
                        com.obnomex.slide.userapp.helper.AppUtils.logException(o(), e);
                    }

                    loadingView.hideLoading();
                    // Started only on the expected fee status; the wallet-country step depends on
                    // userCurrency, which the background loader set.
                    startRequest(requestCodeCountry);
                }


            } catch (Exception e) {

                if (o() == null) {
                    return;
                }
                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!com.obnomex.slide.userapp.helper.AppUtils.isEmpty(errorMessage)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startRequest(requestCodeInit);
                            }
                        });
                        loadingView.showError("", errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Fetches the rate from the wallet currency to the loan currency. Success or failure, it moves
     * on to the fee summary, so the setup chain never stops at this step.
     */
    private class ExchangeRateTask extends ApiTask {


        @Override
        protected void onStart() {

            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                // The response is not checked with isResponseValid; only the parsed status code
                // decides success.
                com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                Gson gson = new Gson();
                exchangeRate = gson.fromJson(response.body, ExchangeRate.class);
                if (!(exchangeRate.getStatus_code() == 16420)) {
                    throw new Exception(InvestPaymentFragment.this.a(R.string.show_error));
                }
                // displayRate changes only on success, so after a failure it keeps the value from
                // an earlier successful lookup, or 1.
                displayRate = exchangeRate.getResult().getDisplay_rate();
            } catch (Exception e) {
                // No rate available: payment is only possible in the loan's own currency
                exchangeRate = null;
            }

            loadingView.hideLoading();


            startRequest(requestCodeRequest);

        }
    }

    /**
     * Final payment step. On the expected status it builds the receipt for the returned
     * transaction id, leaves this screen and pushes the receipt.
     */
    private class CompletePaymentTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {

                errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                if (!com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    throw new Exception(p().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                completePayment = gson.fromJson(response.body, CompleteInvestPayment.class);
                // An unexpected status shows the server message and keeps the user on this screen.
                if (completePayment.getStatusCode() != 16107) {
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                } else {

                    LoanReceiptFragment fragment = new LoanReceiptFragment();
                    fragment.setInvestor(false);
                    fragment.setTransactionType("investor");
                    fragment.setHomeListener(homeHost);
                    fragment.setTransactionId(completePayment.getResult().getTransactionID());
                    fragment.setBus(investListener);


                    // The receipt is built before the back presses, then pushed after them. The
                    // receipt therefore replaces this screen, and also the one below it when
                    // popExtra is set.
                    getBaseActivity().onBackPressed();
                    if (popExtra) {
                        getBaseActivity().onBackPressed();
                    }
                    homeHost.pushChildFragment(fragment);
                    investedFlag = true;

                }
                loadingView.hideLoading();


            } catch (Exception e) {

                if (o() == null) {
                    return;
                }
                // The failed response is logged under a fixed tag before the messages are shown.
                com.obnomex.slide.userapp.helper.AppUtils.logFailedResponse("InvestPaymentFragment.PostCompletePaymentTask", this, response);
                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                }
            }
        }
    }

    /**
     * Sends the payment request with the pin. Either accepted status starts the completion step,
     * which reuses this response's transaction id; any other status shows the server message.
     */
    private class RequestPaymentTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {

                errorMessage = com.obnomex.slide.userapp.helper.AppUtils.getErrorMessage(o(), response);
                if (!com.obnomex.slide.userapp.helper.AppUtils.isResponseValid(response, o(), InvestPaymentFragment.this)) {
                    throw new Exception(p().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                requestPayment = gson.fromJson(response.body, RequestInvestPayment.class);
                // Exactly two status codes are accepted; any other status, including a
                // success-looking one, stops the payment.
                if ((requestPayment.getStatusCode() == 16049 || requestPayment.getStatusCode() == 16047)) {
                    startRequest(requestCodeComplete);
                } else {
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                }
                loadingView.hideLoading();


            } catch (Exception e) {

                if (o() == null) {
                    return;
                }
                // Failures are logged and then reported twice: once with the exception text and
                // once with the server message, which may be null.
                com.obnomex.slide.userapp.helper.AppUtils.logFailedResponse("InvestPaymentFragment.PostRequestPaymentTask", this, response);
                com.obnomex.slide.userapp.helper.AppUtils.showMessage(o(), com.obnomex.slide.userapp.helper.AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    pasca.common.lib.helper.CommonHelper.showMessage(o(), errorMessage);
                }
            }
        }
    }

}
