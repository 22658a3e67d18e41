/*
 * Collects an internet-banking top-up request: the user picks a source bank, a receiving bank and
 * an amount, the input is validated and password verification is requested, and the request is
 * then posted to the top-up API. Callers must set the currency, top-up channel, max amount, both
 * bank lists and a host before the view is created, because onViewCreated reads them at once.
 * onViewCreated wires the drop-downs and the amount field. The submit listener validates after a
 * one-second delay and hands the verification code to submitTopUp, which builds a JSON payload and
 * starts TopUpResponseHandler. The handler parses the reply and, when its dialog is clicked,
 * pushes the next fragment onto whichever host was set.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.MinMaxAmountAdapter;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.BankTransferStatusFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class IBankingTopUpFragment extends AuthFragment {

    private View rootView;
    private LinearLayout rootLayout, stepContainer, contentContainer, footerContainer, bankDetailContainer, dummyFocusView;
    private AppCompatButton submitButton;
    private ClearableAutoCompleteTextViewAsDropDown bankDropDown;
    private ClearableAutoCompleteTextViewAsDropDown transferToDropDown;
    /**
     * Mirrors whether the transfer-to drop-down is clickable. It is false for the SG-SGD wallet,
     * where the receiving bank follows the chosen source bank instead of being picked by the user.
     */
    private boolean transferToEnabled;
    private NewUserLogin userLogin;

    private MinMaxAmountAdapter amountAdapter;
    private AutoCompleteAmountCurrencyTextView amountEditText;
    private TextInputLayout amountInputLayout;

    private LoadingCompound loadingView;

    private TextView infoText;

    /**
     * Parsed from the currency info in initViews. stepAmount is set equal to it there and becomes
     * the amount field's step.
     */
    private double denomination;
    private double stepAmount;
    private ArrayList<String> amountList, amountSuggestions;

    /**
     * Code and display name of the chosen source bank and receiving bank. The drop-down listeners
     * write all four, and submitTopUp copies them into the payment option JSON. For non-SG wallets
     * the receiving pair starts as the first transfer-to entry.
     */
    private String selectedBankCode;
    private String selectedBankName;
    private String selectedToBankCode;
    private String selectedToBankName;

    /**
     * Code returned by password verification. submitTopUp passes it to AppUtils.getHeaders for the
     * request headers, so it must be set before the request is built.
     */
    private String authCode;

    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;

    /**
     * The parsed reply is kept as a field so the dialog click listener can hand it to the step-two
     * fragment after onPostExecute has returned.
     */
    private com.obnomex.slide.userapp.model.banktransfer_topup_request.TopUpRequest topUpResponse;
    /**
     * Built in submitTopUp. The payload nests the option object; it is sent as a string and is
     * later passed to the step-two fragment as bank info.
     */
    private JSONObject paymentPayload = null, paymentOption = null;

    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;

    private PaymentMode paymentMode;
    private TopUpChannel topUpChannel;
    /**
     * Upper limit supplied by the caller. It is unboxed when compared with 1000 in onViewCreated,
     * so it has to be set before the view is created.
     */
    private Double maxAmount;

    /**
     * At most one of the two hosts is non-null, because each setter clears the other. The response
     * handler pushes the next fragment onto whichever remains.
     */
    private MeTabFragment flowHost;
    private HomeTabFragment homeFlowHost;
    private ArrayList<Value> transferToValues;
    private ArrayList<Value> bankValues;

    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance){
        this.ewalletBalance = ewalletBalance;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency){
        this.countryCurrency = countryCurrency;
    }

    public void setPaymentMode(PaymentMode paymentMode){
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel){
        this.topUpChannel = topUpChannel;
    }

    public void setMaxAmount(Double maxAmount){
        this.maxAmount = maxAmount;
    }

    /**
     * Clears the home host so that later navigation goes only through this host.
     */
    public void setFlowHost(MeTabFragment flowHost){
        this.flowHost = flowHost;
        homeFlowHost = null;
    }

    public void setHomeFlowHost(HomeTabFragment flowHost){
        this.homeFlowHost = flowHost;
        this.flowHost = null;
    }

    /**
     * The same list backs the receiving-bank adapter and the SG-SGD matching loops in the bank
     * listener.
     */
    public void setTransferToValues(ArrayList<Value> nets){
        this.transferToValues = nets;
    }

    public void setBankValues(ArrayList<Value> nets){
        this.bankValues = nets;
    }

    /**
     * Binds the views, reads the session login, derives the amount step and falls back to the
     * stored wallet balance when the caller set none. countryCurrency must be set before this
     * runs, because its denomination string is parsed here; Double.parseDouble throws
     * NumberFormatException for non-numeric text.
     */
    private void initViews(){
        this.rootLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLRoot);
        this.dummyFocusView = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLDummyFocusView);
        AppUtils.setupRootLayout(o(), this.rootLayout, this.dummyFocusView);

        this.stepContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.llStepContainer);
        this.contentContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.llContentContainer);
        this.footerContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLFooter);

        this.bankDetailContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.l5);
        this.bankDropDown = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.etBank);
        this.transferToDropDown = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.etTransferTo);
        this.amountEditText = (AutoCompleteAmountCurrencyTextView) this.rootView.findViewById(AppResources.Id.etAmount);
        this.amountInputLayout = (TextInputLayout) this.rootView.findViewById(AppResources.Id.tiTopUpAmount);

        this.loadingView = (LoadingCompound) this.rootView.findViewById(AppResources.Id.ld);
        this.submitButton = (AppCompatButton) this.rootView.findViewById(AppResources.Id.btnSubmit);
        infoText = (TextView) rootView.findViewById(AppResources.Id.tvInfo);
        userLogin = SessionHelper.getInstance(o()).getUserLogin();

        denomination = Double.parseDouble(countryCurrency.getCurrencyInfo().getDenomination());
        if(denomination >= 1){
            stepAmount = denomination;
        } else {
            stepAmount = denomination;
        }
        // Both start empty. The same list instances go to the amount field and to
        // MinMaxAmountAdapter in onViewCreated, so both see any later changes.
        amountList = new ArrayList<>();
        amountSuggestions = new ArrayList<>();

        // A balance set through setEwalletBalance takes precedence; AppUtils loads one only when
        // it is missing.
        if(ewalletBalance == null){
            ewalletBalance = AppUtils.getEwalletBalance(o());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(AppResources.Layout.fragment_ibanking_transfer, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because every setup step and listener below uses the views and fields it
        // assigns.
        initViews();

        amountEditText.setNeedToRound(false);
        amountEditText.setNeedShowDropDown(false);
        amountEditText.setIsEditable(true);
        amountEditText.setLangugeCode(countryCurrency.getLanguageCode());
        amountEditText.setCountryCode(countryCurrency.getCountryCode());
        amountEditText.setCurrencyCode(countryCurrency.getCurrencyCode());
        amountEditText.setAmountList(amountList);

        // The minimum arrives from the top-up channel as a string and is parsed here.
        // MinAmountValidator parses the same value again at submit time.
        amountEditText.setMinAmount(Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));

        // Caps above 1000 are left off both the field and the hint. Example: maxAmount 500 sets a
        // max of 500 and appends the formatted 500 to the hint. Example: maxAmount 5000 keeps the
        // plain hint and calls setHasMaxValue(false).
        if(maxAmount <= 1000){
            amountEditText.setMaxAmount(maxAmount);
            amountInputLayout.setHint(o().getString(AppResources.StringRes.slide_top_up_amount) + " (" + getString(AppResources.StringRes.max) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), maxAmount) + " )");
        } else {
            amountInputLayout.setHint(o().getString(AppResources.StringRes.slide_top_up_amount));
            amountEditText.setHasMaxValue(false);
        }

        // Runs after the branch above, so for country code "sg" the max value and hint are
        // overwritten with 1000, whatever maxAmount was.
        if(countryCurrency.getCountryCode().equalsIgnoreCase("sg")){
            amountEditText.setMaxAmount(1000);
            amountInputLayout.setHint(o().getString(AppResources.StringRes.slide_top_up_amount) + " (" + getString(AppResources.StringRes.max) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), 1000) + " )");
        }

        amountEditText.setStepAmount(stepAmount);
        amountEditText.setSkipable(true);
        // In the overridden bodies, b moves focus to the dummy view and hides the keyboard,
        // printing any exception instead of throwing it. d and e show the current min or max in
        // the info text, and f hides that text.
        amountEditText.setListener(new com.blackcat.currencyedittext.c_2() {

            @Override
            public void b() {
                try {
                    AppUtils.resetFocus(dummyFocusView);
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(o().getString(AppResources.StringRes.minamount) + "" + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amountEditText.getMinAmount()));
            }

            @Override
            public void e() {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(o().getString(AppResources.StringRes.maxamount) + "" + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amountEditText.getMaxAmount()));
            }

            @Override
            public void f() {
                infoText.setVisibility(View.GONE);
            }
        });
        // Called after all the setters above, so whatever it sets up sees the final min, max, step
        // and listener.
        amountEditText.setupListeners(true);

        amountAdapter = new MinMaxAmountAdapter(o(), amountList, amountSuggestions, countryCurrency);
        amountEditText.setAdapter(amountAdapter);

        // For the SG-SGD wallet the receiving bank stays empty and unclickable until a source bank
        // is chosen. Otherwise it defaults to the first transfer-to entry, which needs
        // transferToValues to hold at least one element.
        if(ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")){
            transferToDropDown.setClickable(false);
            transferToEnabled = false;
        } else {
            transferToEnabled = true;
            transferToDropDown.setClickable(true);
            transferToDropDown.setText(transferToValues.get(0).getValue());
            selectedToBankCode = transferToValues.get(0).getCode();
            selectedToBankName = transferToValues.get(0).getValue();
        }

        // bankValues backs this adapter, and the item listener reads the chosen entry back through
        // it by position.
        final ValueAdapter bankAdapter = new ValueAdapter(o(), bankValues);
        bankDropDown.setAdapter(bankAdapter);
        // Returning true consumes the touch, so the field never takes typed text. Instead focus
        // moves to the root, the keyboard is hidden and the list opens directly.
        bankDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rootLayout.requestFocus();
                ImageLoader2.hideKeyboard(o());
                bankDropDown.showDropDown();
                return true;
            }
        });
        bankDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Only gaining focus is handled. Focus is pushed back to the root so the field
                // cannot stay focused with a keyboard.
                if(focused){
                    ImageLoader2.hideKeyboard(o());
                    rootLayout.requestFocus();
                }
            }
        });

        bankDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedBankCode = bankAdapter.getValueAt(position).getCode();
                selectedBankName = bankAdapter.getValueAt(position).getValue();
                bankDetailContainer.setVisibility(View.VISIBLE);
                // For SG-SGD the receiving bank follows the source bank. A name containing either
                // of the first two markers selects the transfer-to entry containing the third
                // marker; any other name selects the entry containing the first marker. The loops
                // do not break, so if several entries match, the last one wins; if none match, the
                // previous selection stays.
                if(ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")){
                    if(selectedBankName.contains("DBS") || selectedBankName.contains("POSB")){
                        for(Value val : transferToValues){
                            if(val.getValue().contains("OCBC")) {
                                transferToDropDown.setText(val.getValue());
                                selectedToBankCode = val.getCode();
                                selectedToBankName = val.getValue();
                            }
                        }
                    } else {
                        for(Value val : transferToValues) {
                            if (val.getValue().contains("DBS")) {
                                transferToDropDown.setText(val.getValue());
                                selectedToBankCode = val.getCode();
                                selectedToBankName = val.getValue();
                            }
                        }
                    }
                }
            }
        });

        final ValueAdapter transferToAdapter = new ValueAdapter(o(), transferToValues);
        transferToDropDown.setAdapter(transferToAdapter);
        // The touch is always consumed. The list opens only while transferToEnabled is true, which
        // keeps the SG-SGD receiving bank fixed to the value set by the bank listener.
        transferToDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rootLayout.requestFocus();
                ImageLoader2.hideKeyboard(o());
                if(transferToEnabled) {
                    transferToDropDown.showDropDown();
                }
                return true;
            }
        });
        // Unlike the bank field, this reacts to every focus change, including losing focus.
        transferToDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                rootLayout.requestFocus();
                ImageLoader2.hideKeyboard(o());
            }
        });

        transferToDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedToBankCode = transferToAdapter.getValueAt(position).getCode();
                selectedToBankName = transferToAdapter.getValueAt(position).getValue();
            }
        });

        // The tag is the key the click listener switches on.
        this.submitButton.setTag(9901);
        this.submitButton.setOnClickListener(submitClickListener);
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int elementId = (Integer) view.getTag();
            // Only tag 9901 is handled; any other tag value does nothing.
            switch (elementId){
                case 9901:
                    // The spinner shows during the 1000 ms delay below and is hidden just before
                    // validation runs. Focus is cleared and the keyboard closed first.
                    loadingView.showLoading();
                    try {
                        AppUtils.resetFocus(dummyFocusView);
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(o());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideLoading();
                            // Built inside the delayed runnable, so getRawValue captures the
                            // amount as it stands after the delay, not at the moment the button
                            // was pressed.
                            com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();

                            com.throrinstudio.android.common.libs.validator.e selectedBank = new com.throrinstudio.android.common.libs.validator.e(bankDropDown);
                            selectedBank.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                            com.throrinstudio.android.common.libs.validator.e amount = new com.throrinstudio.android.common.libs.validator.e(amountEditText);
                            amount.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                            amount.a(new MinAmountValidator(o(), getString(AppResources.StringRes.slide_err_msg_min_amount), amountEditText.getRawValue()));

                            // The max check is added only for country code "sg", in line with the
                            // fixed 1000 cap set in onViewCreated.
                            if (countryCurrency.getCountryCode().equalsIgnoreCase("sg")) {
                                amount.a(new MaxAmountValidator(o(), getString(AppResources.StringRes.slide_err_msg_max_amount), amountEditText.getRawValue()));
                            }

                            com.throrinstudio.android.common.libs.validator.e transferTo = new com.throrinstudio.android.common.libs.validator.e(transferToDropDown);
                            transferTo.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                            validator.a(selectedBank);
                            validator.a(amount);

                            validator.a(transferTo);

                            // The top-up is sent only from onOpenWith, after verification hands
                            // back a code. onOpen, onClose and onCloseWith are empty, so a closed
                            // verification sends nothing.
                            if(validator.a()){
                                requestPasswordVerification(new OpenCloseCallback() {
                                    @Override
                                    public void onOpen() {

                                    }

                                    @Override
                                    public void onOpenWith(String code) {
                                        authCode = code;
                                        submitTopUp(44001);
                                    }

                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onCloseWith(String code) {
                                    }
                                });
                                // Logged in the same step as the verification request, not from
                                // onOpenWith.
                                AppUtils.trackEvent(o(), "Top Up", "Request iBanking Top Up", "");

                            }
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * Only request code 44001 builds and sends a request; any other code does nothing.
     */
    private void submitTopUp(int requestCode){
        String amount, countryCurrencyCode;
        switch (requestCode){
            case 44001:
                amount = String.valueOf(AppUtils.toPlainString(amountEditText.getRawValue()));
                // Example: country code "SG" and currency code "SGD" give "SG-SGD", the same form
                // the wallet code is compared against in onViewCreated.
                countryCurrencyCode = countryCurrency.getCountryCode() + "-" + countryCurrency.getCurrencyCode();


                try
                {
                    // The option object is nested under "option" in the payload below, so it has
                    // to be built first.
                    paymentOption = new JSONObject();

                    paymentOption.put("bank_code", selectedBankCode);
                    paymentOption.put("bank_name", selectedBankName);
                    paymentOption.put("to_bank_code", selectedToBankCode);
                    paymentOption.put("to_bank_name", selectedToBankName);
                    paymentOption.put("payment_mode_request_type", "ibanking");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    paymentPayload = new JSONObject();

                    paymentPayload.put("payment_code", "BT2");
                    paymentPayload.put("country_currency_code", countryCurrencyCode);
                    paymentPayload.put("amount", amount);
                    paymentPayload.put("option", paymentOption);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }


                // A new ApiTask is made for each submit. Amount and country code are sent both as
                // top-level params and inside payment_info.
                TopUpResponseHandler topUp = new TopUpResponseHandler();
                topUp.setUrl(getApiManager().getTopUpRequestUrl(), getBaseActivity());
                topUp.setContext(o());
                topUp.setMethod("post");
                topUp.setHeaders(AppUtils.getHeaders(o(), authCode));
                topUp.addParam("country_currency_code", countryCurrencyCode);
                topUp.addParam("amount", amount);
                topUp.addParam("payment_info", paymentPayload.toString());
                topUp.start();
                break;
        }
    }

    /**
     * Caps the amount at a fixed 1000, comparing the amount captured in the constructor. Example:
     * 1000 passes and 1000.5 fails, and the message is the given text, a space, then "1000.0".
     */
    public class MaxAmountValidator extends com.throrinstudio.android.common.libs.validator.b_2 {
        double maxAmount = 1000;
        double amount;
        private String errorMessage;

        public MaxAmountValidator(Context context, String msg, double a) {
            super(context, msg);
            this.errorMessage = msg;
            this.amount = a;
        }

        @Override
        public boolean a(String value) {
            boolean result = false;
            try{
                if(!(this.amount > this.maxAmount))
                    result = true;
            } catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public String a() {
            return errorMessage + " " + this.maxAmount;
        }
    }

    /**
     * minAmount is a field initializer that reads the outer fragment's topUpChannel, so it is
     * evaluated when the validator is constructed. Example: with min value "10", amounts 10 and
     * 10.5 pass and 9.99 fails. The message is then the text followed by " 10.0".
     */
    public class MinAmountValidator extends com.throrinstudio.android.common.libs.validator.b_2 {
        double minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());
        double amount;
        private String errorMessage;

        public MinAmountValidator(Context context, String msg, double a) {
            super(context, msg);
            this.errorMessage = msg;
            this.amount = a;
        }

        @Override
        public boolean a(String value) {
            boolean result = false;
            try{
                if(!(this.amount < this.minAmount))
                    result = true;
            } catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public String a() {
            return errorMessage + " " + this.minAmount;
        }
    }

    /**
     * Runs the top-up request. The loading view is shown before the call and hidden when the reply
     * arrives.
     */
    private class TopUpResponseHandler extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            // Computed before the try so that the catch block can use it for any failure below.
            String errDesc = AppUtils.getErrorMessage(o(), response);

            try{

                // An invalid response becomes an exception so it shares the catch path, which
                // shows the server's error text if it is non-blank and a network error dialog
                // otherwise. Parsing failures take the same path.
                if(!AppUtils.isResponseValid(response, o(), IBankingTopUpFragment.this)){
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                topUpResponse = gson.fromJson(response.body, TopUpRequest.class);

                // The two handled status codes each show the server message and push a fragment
                // only once the dialog is clicked. Any other code just shows the message.
                if (topUpResponse.getStatusCode() == 5500) {
                    CommonHelper.showMessageDialog(o(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BankTransferStepTwoFragment stepTwoFragment = new BankTransferStepTwoFragment();
                            stepTwoFragment.setTopUpRequest(topUpResponse);
                            stepTwoFragment.setBankInfo(paymentPayload);
                            stepTwoFragment.setCountryCurrency(countryCurrency);

                            // The step-two fragment gets the parsed response, the sent payload and
                            // the currency. If neither host was set, clicking the dialog pushes
                            // nothing.
                            if (flowHost != null) {
                                stepTwoFragment.setWalletCallback(flowHost);
                                flowHost.pushFragment(stepTwoFragment);
                            } else if (homeFlowHost != null) {
                                stepTwoFragment.setFragmentCallback(homeFlowHost);
                                homeFlowHost.pushChildFragment(stepTwoFragment);
                            }
                        }
                    });
                } else if (topUpResponse.getStatusCode() == 5517) {
                    CommonHelper.showMessageDialog(o(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BankTransferStatusFragment statusFragment = new BankTransferStatusFragment();

                            // Same host routing as the step-two branch, but the status fragment
                            // receives no data from the response.
                            if (flowHost != null) {
                                statusFragment.setFragmentCallback(flowHost);
                                flowHost.pushFragment(statusFragment);
                            } else if (homeFlowHost != null) {
                                statusFragment.setHomeCallback(homeFlowHost);
                                homeFlowHost.pushChildFragment(statusFragment);
                            }
                        }
                    });
                } else {
                    CommonHelper.showSimpleDialog(o(), "", topUpResponse.getMessage());
                }

            } catch (Exception e){
                if(!CommonHelper.isNullOrBlank(errDesc)){
                    CommonHelper.showSimpleDialog(o(), "", errDesc);
                } else {
                    CommonHelper.showNetworkError(o());
                }
            }
        }
    }
}
