/*
 * Confirms and submits a payment to a recipient taken from a scanned QR code, either an in-app QR
 * message or a NETS QR message, funded by one of the cash-in payment modes the server returns. On
 * view creation it looks up the views, wires the listeners and, when possible, sets up fingerprint
 * unlock. It then loads the session's login, payment modes, currency list and e-wallet balance on
 * a background task, and when that finishes it fills in the QR details and posts for the QR
 * payment modes. Sliding and fingerprint both lead through currency, balance and amount checks to
 * the remittance request, sent with PIN headers built from the captured security code. A
 * successful remittance then either shows the success panel directly or is followed by a purchase
 * request that shows it; fields such as countryCurrency, ewalletBalance, qrPaymentMode and
 * selectedPaymentMode are filled by earlier steps and read by later ones, so the order of these
 * steps matters.
 */
package com.obnomex.slide.userapp.fragment.home.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.FingerprintHelper;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.qrcode.GetUser;
import com.obnomex.slide.userapp.model.qrcode.QRCodeMess;
import com.obnomex.slide.userapp.model.qrcode.QRCodePaymentMode;
import com.obnomex.slide.userapp.model.qrcode.ScanNetsQRMessage;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittancepurchase.RemittancePurchase;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class QrPaymentFragment extends AuthFragment {
    private final int layoutRes = R.layout.qrcode_fragment_confirm_pay;
    /**
     * Request codes that select the branch in sendRequest and dispatchRequest; because they are
     * final ints initialised with constants, they can serve as switch case labels.
     */
    private final int sendRequestCode = 100;
    private final int confirmRequestCode = 101;
    private final int receiptRequestCode = 102;
    private LoadingCompound loadingView;
    private SlidingPaneLayout slidingPane;
    private View rootView;
    private LinearLayout slideContainer;
    private LinearLayout fingerContainer;
    private LinearLayout payByContainer;
    private LinearLayout topUpContainer;
    private LinearLayout successContainer;
    private FingerprintHelper fingerprintHelper;
    /**
     * Filled by the background load; compared against the entered amount before any send, and read
     * for the balance label when the EWA mode is selected.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * The entry of the session's currency list whose code matches the wallet's currency code,
     * ignoring case; it stays null if none matches. Its code goes into every request and its
     * currency code is the default shown in currencyInput.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private HomeTabFragment host;
    /**
     * Code handed back by the fingerprint or password callback; it is put into the PIN headers of
     * the remittance and purchase requests, so it must be set before those start.
     */
    private String securityCode;
    /**
     * When both QR sources are set, qrCodeMessage wins for the fixed amount and the collection
     * mode, while scanNetsQr still adds the merchant options to the request.
     */
    private QRCodeMess qrCodeMessage;
    private ScanNetsQRMessage scanNetsQr;
    private AppCompatButton receiptButton;
    /**
     * Set from cashInPaymentModes by the spinner's item listener. While it is null, the remittance
     * request is not started and the user is asked to pick a payment mode.
     */
    private CashInPaymentMode selectedPaymentMode;
    private GetUser recipientUser;
    /**
     * The amount actually sent. It comes from the QR message when that carries a non-zero amount,
     * and otherwise from the amount field on each edit; text that does not parse leaves the
     * previous value.
     */
    private double sendAmount = 0.0;
    private ArrayList<CashInPaymentMode> cashInPaymentModes;
    private ArrayList<CashOutPaymentMode> cashOutPaymentModes;
    private ArrayAdapter<String> paymentModeAdapter;
    private ImageView fingerImage;
    private TextView statusText;
    private TextView viewText;
    private ImageView avatarImage;
    private ImageView successImage;
    private ImageView closeImage;
    private TextView aliasText;
    private TextView bankDetailsText;
    private ClearableEditText amountInput;
    private ClearableEditText messageInput;
    private Spinner paymentModeSpinner;
    private TextView balanceText;
    private TextView payByInfoText;
    private TextView slideHint;
    private TextView successMessageText;
    private EditText currencyInput;
    private NewUserLogin userLogin;
    /**
     * Recipient account sent when there is no qrCodeMessage; it can only be supplied from outside,
     * through setRecipientAccountId.
     */
    private String recipientAccountId;
    private RemittancePurchase remittancePurchase;
    /**
     * Parsed payment-mode response. Its first result supplies both payment-mode lists and the
     * remittance_config_id sent with the remittance.
     */
    private QRCodePaymentMode qrPaymentMode;
    private TextView titleText;
    private PaymentModeList paymentModeList;
    private CountryCurrency countryCurrencyList;
    /**
     * Passed as the last argument of each formatAmount call in this class.
     */
    private boolean groupDigits = false;
    private Toolbar toolbar;

    public QrPaymentFragment() {
    }

    /**
     * Host tab that receives pushed child fragments and whose stack is reset by close, receipt and
     * top-up clicks; it must be set before any of those clicks happen.
     */
    public void setHost(HomeTabFragment host) {
        this.host = host;
    }

    public void setRecipientUser(GetUser recipientUser) {
        this.recipientUser = recipientUser;
    }

    public void setQrCodeMessage(QRCodeMess qrCodeMessage) {
        this.qrCodeMessage = qrCodeMessage;
    }

    public void setScanNetsQr(ScanNetsQRMessage scanNetsQr) {
        this.scanNetsQr = scanNetsQr;
    }

    /**
     * Overrides only to call the superclass version and adds nothing to it.
     */
    @Override
    public void z() {
        super.z();
    }

    /**
     * Calls the superclass version, then cancels any fingerprint authentication that the amount
     * field's listener started; the null check covers devices where no helper was created.
     */
    @Override
    public void A() {
        super.A();

        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthentication();
        }

    }

    /**
     * Inflates the confirm-pay layout without attaching it to the container, and keeps the root in
     * rootView, which initViews reads.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    /**
     * Runs the setup sequence in order: views, listeners, the optional fingerprint helper, and
     * then the background load whose completion fires the first request.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // This method only looks up the views. It must run before the next call,
        // which attaches listeners to those views.
        initViews();
        setupListeners();

        // The fingerprint path exists only when a secret is stored and the device runs Android M
        // or later. Otherwise fingerprintHelper stays null, and each use of it in this class is
        // guarded by a null check.
        if (UserPrefs.getInstance((Context) o()).hasSecret() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = createFingerprintHelper(new OpenCloseCallback() {
                @Override
                public void onOpenWith(String s) {
                    securityCode = s;
                    checkBeforeSend();
                }

                @Override
                public void onOpen() {
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onCloseWith(String code) {
                }
            });
        }

        // The session reads and the balance lookup run off the main thread; the UI work that
        // depends on them waits for onPostExecute.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                userLogin = SessionHelper.getInstance(o()).getUserLogin();
                paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();
                countryCurrencyList = SessionHelper.getInstance(o()).getCountryCurrency();
                ewalletBalance = AppUtils.getEwalletBalance((Context) o());
                try {
                    // Keeps the currency entry whose code matches the wallet's code, ignoring
                    // case; a later match overwrites an earlier one. A null list or a null balance
                    // throws and ends up in the catch with the wallet-not-found message.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult : countryCurrencyList.getResult()) {
                        if (currencyResult.getCode().equalsIgnoreCase(ewalletBalance.getCountryCurrencyCode())) {
                            countryCurrency = currencyResult;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(o(), a(R.string.ewallet_not_found));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // showQrDetails runs first so that the form is filled before the payment-mode
                    // request starts. That request reads countryCurrency.getCode(), so when no
                    // currency matched it throws here and the wallet-not-found message is shown
                    // instead.
                    showQrDetails();

                    sendRequest(sendRequestCode);
                } catch (Exception exx) {
                    AppUtils.showMessage(o(), a(R.string.ewallet_not_found));
                }

            }
        };

        AppUtils.executeTask(task);
    }

    /**
     * Fills the form from the scanned data. A fixed non-zero amount locks the amount field and
     * sets sendAmount; without one, the field is focused and the keyboard is toggled for entry.
     */
    private void showQrDetails() {

        try {
            // The in-app QR amount is checked before the NETS amount, and a zero amount counts as
            // no amount.
            if (qrCodeMessage != null && qrCodeMessage.getAMOUNT() != 0.0) {
                amountInput.setText(AppUtils.formatAmount(countryCurrency, qrCodeMessage.getAMOUNT(), 2, groupDigits));
                amountInput.setEnabled(false);
                amountInput.hideClearButton();
                sendAmount = qrCodeMessage.getAMOUNT();
            } else if (scanNetsQr != null && scanNetsQr.getAMOUNT() != null && Double.parseDouble(scanNetsQr.getAMOUNT()) != 0.0) {
                amountInput.setText(AppUtils.formatAmount(countryCurrency, Double.parseDouble(scanNetsQr.getAMOUNT()), 2, groupDigits));
                amountInput.setEnabled(false);
                amountInput.hideClearButton();
                sendAmount = Double.parseDouble(scanNetsQr.getAMOUNT());
            } else {
                amountInput.requestFocus();
                AppUtils.toggleKeyboard(o(), amountInput);
            }

            // Recipient details come from the looked-up user when one is present; a NETS-only scan
            // shows just the merchant name.
            if (recipientUser != null) {
                aliasText.setText(recipientUser.getResult().getName());
                bankDetailsText.setText(recipientUser.getResult().getAccountID());

                // Any failure while reaching the profile image URL falls back to a letter avatar
                // built from the recipient's name.
                try {
                    ImageLoader2.loadImage(o(),
                            recipientUser.getResult().getProfileImageUrl().getUrl().getO(), avatarImage);
                } catch (Exception ex) {
                    AppUtils.setLetterAvatar(o(), recipientUser.getResult().getName(),
                            recipientUser.getResult().getName(), avatarImage);
                }

            } else if (scanNetsQr != null) {
                aliasText.setText(scanNetsQr.getMERCHANT_NAME());
            }
            // The wallet currency code is the default, and a code carried by the QR message
            // replaces it with the second piece of the hyphen split; for example, AB-CDE shows
            // CDE. validateAndConfirm and checkBeforeSend later compare this field with the wallet
            // code, so a different QR currency blocks the payment.
            currencyInput.setText(countryCurrency.getCurrencyCode());
            if (qrCodeMessage != null && !TextUtils.isEmpty(qrCodeMessage.getCOUNTRY_CURRENCY_CODE())) {
                currencyInput.setText(qrCodeMessage.getCOUNTRY_CURRENCY_CODE().split("-")[1]);
            } else if (scanNetsQr != null && !TextUtils.isEmpty(scanNetsQr.getCOUNTRY_CURRENCY_CODE())) {
                currencyInput.setText(scanNetsQr.getCOUNTRY_CURRENCY_CODE().split("-")[1]);
            }

        } catch (Exception e) {

        }


    }

    /**
     * Looks up the view fields from rootView, so it depends on the inflation having run. The
     * toolbar's navigation click calls onBackPressed on o().
     */
    private void initViews() {

        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, v -> o().onBackPressed(), this, false);

        loadingView = rootView.findViewById(R.id.ld);
        slideContainer = rootView.findViewById(R.id.llSlideContainer);
        fingerContainer = rootView.findViewById(R.id.LLfingerContaint);
        fingerImage = rootView.findViewById(R.id.ivFinger);
        statusText = rootView.findViewById(R.id.tvStatus);
        viewText = rootView.findViewById(R.id.tvView);
        avatarImage = rootView.findViewById(R.id.imgAvatar);
        successImage = rootView.findViewById(R.id.ivSuccess);
        closeImage = rootView.findViewById(R.id.ivClose);
        receiptButton = rootView.findViewById(R.id.btnReceipt);
        aliasText = rootView.findViewById(R.id.tvAlias);
        bankDetailsText = rootView.findViewById(R.id.tvBankDetails);
        amountInput = rootView.findViewById(R.id.etFromAmount);
        messageInput = rootView.findViewById(R.id.etMessage);
        payByContainer = rootView.findViewById(R.id.llPaybyContainer);
        paymentModeSpinner = rootView.findViewById(R.id.spPaymentMode);
        balanceText = rootView.findViewById(R.id.tvBalance);
        currencyInput = rootView.findViewById(R.id.etFromCurrencyCode);
        slidingPane = rootView.findViewById(R.id.splSlide);

        topUpContainer = rootView.findViewById(R.id.LLTopUp);
        successContainer = rootView.findViewById(R.id.LLSuccess);
        payByInfoText = rootView.findViewById(R.id.tvPayByInfo);
        successMessageText = rootView.findViewById(R.id.tvSuccMess);
        titleText = rootView.findViewById(R.id.tbTitle);
        closeImage.setBackgroundDrawable(AppUtils.getCloseBackground(o()));
    }

    /**
     * Attaches the click, selection, text, focus, key and slide handlers. Several of them read
     * fields that the background load and the API responses fill in later, such as
     * countryCurrency, cashInPaymentModes and remittancePurchase.
     */
    private void setupListeners() {
        // Resets the host's stack, then opens the receipt for the transaction ID of the latest
        // remittancePurchase, with setAutoLoad(false) and the host as listener.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.resetStack();
                RemittanceReceiptFragment fragment = new RemittanceReceiptFragment();
                fragment.setListener(host);
                fragment.setAutoLoad(false);
                fragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                host.pushChildFragment(fragment);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.resetStack();
            }
        });
        // This view has two roles, chosen by its current text. When the text equals
        // a(R.string.view_receipt), ignoring case, it opens the receipt just as receiptButton
        // does; with any other text it starts validateAndConfirm.
        viewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewText.getText().toString().equalsIgnoreCase(a(R.string
                        .view_receipt))) {

                    host.resetStack();
                    RemittanceReceiptFragment fragment = new RemittanceReceiptFragment();
                    fragment.setListener(host);
                    fragment.setAutoLoad(false);
                    fragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                    host.pushChildFragment(fragment);
                } else {
                    validateAndConfirm();
                }
            }
        });

        // Spinner positions line up with cashInPaymentModes, because the adapter is filled from
        // that list in the same order.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPaymentMode = cashInPaymentModes.get(position);

                // EWA is the only mode that shows the balance label, formatted in the wallet
                // currency. If ewalletBalance is null, the label is left as it was.
                if (selectedPaymentMode.getPaymentCode().equals("EWA")) {

                    if (ewalletBalance != null) {
                        balanceText.setVisibility(View.VISIBLE);
                        balanceText.setText(a(R.string.bal) + AppUtils.formatAmount(countryCurrency, ewalletBalance
                                .getBalance(), 2, groupDigits)
                                + " " + countryCurrency.getCurrencyCode());

                    }

                } else {
                    balanceText.setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the field hides both confirm controls and cancels fingerprint
                // listening. Any non-empty text shows the control that suits this device and
                // starts listening again, on every change.
                if (TextUtils.isEmpty(charSequence)) {
                    fingerContainer.setVisibility(View.GONE);
                    slideContainer.setVisibility(View.GONE);
                    if (fingerprintHelper != null) {
                        fingerprintHelper.cancelAuthentication();
                    }
                } else {
                    updateFingerprintVisibility();
                    if (fingerprintHelper != null) {
                        fingerprintHelper.listen();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the top-up offer, since that offer applied to the previous
                // amount. Text that Double.parseDouble rejects leaves sendAmount unchanged.
                try {
                    payByInfoText.setVisibility(View.GONE);
                    topUpContainer.setVisibility(View.GONE);

                    double amount = Double.parseDouble(amountInput.getText().toString());
                    sendAmount = amount;
                } catch (Exception ex) {
                }
            }
        });
        // On losing focus, the field is reformatted from sendAmount rather than from its own text;
        // on gaining focus, commas are stripped from the text before it is parsed and reformatted.
        // Each setText here fires the text watcher above, which re-parses sendAmount and refreshes
        // the confirm controls. For example, typing 12.5 sets sendAmount to 12.5, and leaving the
        // field asks formatAmount for 2 decimals of it.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if (!AppUtils.isEmpty(amountInput.getText().toString())) {

                        amountInput.setText(AppUtils.formatAmount(countryCurrency, sendAmount, 2, groupDigits));
                    }
                    amountInput.hideClearButton();
                } else {
                    if (!AppUtils.isEmpty(amountInput.getText().toString())) {
                        amountInput.setText(AppUtils.formatAmount(countryCurrency, Double.parseDouble(amountInput.getText().toString()
                                .replace(",", "")), 2, groupDigits));
                    }
                    amountInput.showClearButton();
                }
            }
        });

        // A Back key-down while typing only clears the focus, which triggers the reformatting
        // above. The event is consumed, so this view passes it no further.
        amountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            amountInput.clearFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        // Of the three overrides in this callback, only the one taking a single View has a body;
        // it runs when the slide action fires.
        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, slideHint, new SlidingPaneLayout
                .e() {

            @Override
            public void a(View panel, float slideOffset) {

            }

            @Override
            public void a(View panel) {

                try {

                    // Commas are stripped before parsing. A missing balance or unparsable text
                    // throws into the empty catch, and the flow falls through to
                    // validateAndConfirm, which repeats its own checks.
                    double amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
                    // Not enough balance: offer a top-up instead of paying
                    if (amount > ewalletBalance.getBalance()) {
                        slideContainer.setVisibility(View.GONE);

                        payByInfoText.setVisibility(View.VISIBLE);
                        topUpContainer.setVisibility(View.VISIBLE);
                        topUpContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                host.resetStack();
                                TopUpFragment fragment = new TopUpFragment();
                                fragment.setUserLogin(userLogin);
                                fragment.setRequestCode(TopUpFragment.MODE_NONE);
                                fragment.setNavigator(host);
                                host.pushChildFragment(fragment);
                            }
                        });

                        slidingPane.c();

                        // Returns before any validation, so no password prompt opens while the
                        // top-up offer is shown.
                        return;
                    }
                } catch (Exception ex) {
                }
                // Reached when the balance covers the amount or the check threw; continues to the
                // currency check, the amount validation and the password prompt.
                validateAndConfirm();

            }

            @Override
            public void b(View panel) {

            }

        });
    }

    /**
     * Slide and tap path: checks the currency, then the balance, then runs the amount validation,
     * and only then asks for the password. The password callback checks the balance again before
     * submitting.
     */
    private void validateAndConfirm() {

        try {
            // The displayed currency, which may come from the QR message, must match the wallet
            // currency ignoring case; on a mismatch the method stops with a message.
            if (!currencyInput.getText().toString().equalsIgnoreCase(countryCurrency.getCurrencyCode())) {
                AppUtils.showMessage(o(), a(R.string.you_dont_have_same_currency));
                return;
            } else {

                // Parsed without stripping commas, so grouped text throws here. The catch only
                // prints the trace, and the flow continues to validation.
                double amount = Double.parseDouble(amountInput.getText().toString());
                // On an insufficient balance the top-up offer is shown and the method returns.
                // This top-up click pushes the top-up screen without resetting the host's stack
                // first.
                if (amount > ewalletBalance.getBalance()) {
                    AppUtils.showMessage(o(), o().getString(R.string.slide_insufficient_balance));

                    payByInfoText.setVisibility(View.VISIBLE);
                    topUpContainer.setVisibility(View.VISIBLE);
                    topUpContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TopUpFragment fragment = new TopUpFragment();
                            fragment.setUserLogin(userLogin);
                            fragment.setRequestCode(TopUpFragment.MODE_NONE);
                            fragment.setNavigator(host);
                            host.pushChildFragment(fragment);

                        }
                    });

                    slidingPane.c();

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        e requestValidator = new e(amountInput);
        requestValidator.a(new b_2(o()));

        c_2 iValidator = new c_2();
        iValidator.a(requestValidator);

        // Only a true result leads to the password prompt; a false result goes to the else branch.
        boolean isValid = iValidator.a();

        if (isValid) {
            startPasswordAuth(new OpenCloseCallback() {
                @Override
                public void onOpenWith(String code) {

                    try {
                        // The balance is checked again with the comma-stripped amount. If it falls
                        // short, the top-up offer appears, an event is tracked and the method
                        // returns without sending; this top-up click pushes a TopUpFragment with
                        // no setters called.
                        double amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));

                        if (amount > ewalletBalance.getBalance()) {
                            slideContainer.setVisibility(View.GONE);

                            payByInfoText.setVisibility(View.VISIBLE);
                            topUpContainer.setVisibility(View.VISIBLE);
                            topUpContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    host.resetStack();
                                    host.pushChildFragment(new TopUpFragment());
                                }
                            });

                            slidingPane.c();

                            AppUtils.trackEvent(o(), "Remittance-Local","Send Money","");

                            return;

                        } else {
                            payByInfoText.setVisibility(View.GONE);
                            topUpContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // When the balance is enough, the entered code becomes securityCode before
                    // validateAndSubmit, because the remittance request puts it into the PIN
                    // headers.
                    slidingPane.c();
                    securityCode = code;
                    try {
                        validateAndSubmit();
                    } catch (Exception ex) {

                    }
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
        } else {
            slidingPane.c();
        }
    }

    /**
     * Fingerprint path, with the same currency and balance checks as validateAndConfirm. Here a
     * currency mismatch shows a dialog whose button resets the host's stack, and a valid amount
     * goes straight to validateAndSubmit with no password prompt.
     */
    private void checkBeforeSend() {
        try {
            if (!currencyInput.getText().toString().equalsIgnoreCase(countryCurrency.getCurrencyCode())) {
                AppUtils.showDialog(o(), "", a(R.string.you_dont_have_same_currency), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        host.resetStack();
                    }
                });
                return;
            } else {

                // As in validateAndConfirm, the text is parsed without stripping commas; if it
                // fails, the trace is printed and the amount validation still runs.
                double amount = Double.parseDouble(amountInput.getText().toString());
                if (amount > ewalletBalance.getBalance()) {
                    AppUtils.showMessage(o(), o().getString(R.string.slide_insufficient_balance));

                    payByInfoText.setVisibility(View.VISIBLE);
                    topUpContainer.setVisibility(View.VISIBLE);
                    topUpContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TopUpFragment fragment = new TopUpFragment();
                            fragment.setUserLogin(userLogin);
                            fragment.setRequestCode(TopUpFragment.MODE_NONE);
                            fragment.setNavigator(host);
                            host.pushChildFragment(fragment);
                        }
                    });

                    slidingPane.c();

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        e requestValidator = new e(amountInput);
        requestValidator.a(new b_2(o()));

        c_2 iValidator = new c_2();
        iValidator.a(requestValidator);

        boolean isValid = iValidator.a();

        if (isValid) {
            validateAndSubmit();

        } else {
            slidingPane.c();
        }
    }

    /**
     * Runs the amount validation one last time and starts the remittance request only if it
     * passes; when it fails, nothing else happens here.
     */
    private void validateAndSubmit() {
        e requestValidator = new e(amountInput);
        requestValidator.a(new b_2(o()));

        c_2 iValidator = new c_2();
        iValidator.a(requestValidator);
        boolean isValid = iValidator.a();

        if (isValid) {
            sendRequest(confirmRequestCode);
        }
    }

    /**
     * Exactly one confirm control is visible: the fingerprint one when a secret is stored on
     * Android M or later, the slide pane otherwise. This is the same condition that decides
     * whether fingerprintHelper is created.
     */
    private void updateFingerprintVisibility() {
        if (UserPrefs.getInstance((Context) o()).hasSecret() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            fingerContainer.setVisibility(View.VISIBLE);
            slideContainer.setVisibility(View.GONE);
        } else {
            slideContainer.setVisibility(View.VISIBLE);
            fingerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the amount field, plays the success image, and shows the success panel and close
     * button. It also removes the toolbar's navigation icon and sets the payment title.
     */
    private void showSuccess() {
        amountInput.setEnabled(false);
        amountInput.hideClearButton();

        // The second argument of GlideDrawableImageViewTarget caps the animated drawable at one
        // loop.
        Glide.with(o().getApplicationContext()).load(R.drawable.qrcode_success_copy)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(successImage, 1));

        successContainer.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(null);

        titleText.setText(a(R.string.payment));
        // The message needs the recipient's name. For a NETS scan without a recipient user this
        // lookup throws, and the message text is left as it was.
        try {
            successMessageText.setText(a(R.string.you_have_successfully_sent, AppUtils.formatCurrency
                    (countryCurrency, sendAmount), recipientUser.getResult().getName()));
        } catch (Exception ex) {

        }
    }

    /**
     * Builds and starts one of two API calls, chosen by the request code; the results come back in
     * the inner task classes.
     */
    private void sendRequest(int requestCode) {
        switch (requestCode) {
            case sendRequestCode:
                PaymentModeTask paymentModeTask = new PaymentModeTask();
                paymentModeTask.setMethod("post");
                paymentModeTask.setContext(o());
                paymentModeTask.setUrl(ApiClient.getInstance(o()).getQrPaymentModeUrl(), getBaseActivity());
                // The from and to currency codes are both set to the wallet's currency code.
                paymentModeTask.addParam("from_country_currency_code", countryCurrency.getCode());
                paymentModeTask.addParam("to_country_currency_code", countryCurrency.getCode());
                paymentModeTask.setHeaders(AppUtils.getHeaders((Context) o()));
                paymentModeTask.start();
                break;
            case confirmRequestCode:

                RemittanceSendTask confirmPayTask = new RemittanceSendTask();
                confirmPayTask.setUrl(getApiManager().getRemittanceUrl(), getBaseActivity());
                confirmPayTask.setContext(o());
                confirmPayTask.setMethod("post");

                try {

                    JSONObject paymentInfo = new JSONObject();
                    // Without a selected payment mode the request is not started, and the user is
                    // asked to pick one.
                    if (selectedPaymentMode == null) {
                        CommonHelper.showMessage(o(), a(R.string.pleaseselectpaymentmode));
                        return;
                    }
                    // For example, EWA with an amount of 10.0 gives payment_info
                    // {"payment_code":"EWA","country_currency_code":<wallet code>,"amount":10.0}.
                    paymentInfo.put("payment_code", selectedPaymentMode.getPaymentCode());
                    paymentInfo.put("country_currency_code", countryCurrency.getCode());
                    paymentInfo.put("amount", sendAmount);
                    confirmPayTask.addParam("payment_info", paymentInfo.toString());

                    JSONObject collectionInfo = new JSONObject();
                    JSONObject netsOption = new JSONObject();
                    // Collection side: the in-app QR message supplies its collection mode and
                    // account ID. Otherwise the NETS message supplies the mode and the account ID
                    // comes from setRecipientAccountId; if scanNetsQr is null too, this throws.
                    if (qrCodeMessage != null) {
                        collectionInfo.put("payment_code", qrCodeMessage.getCOLLECTION_MODE());
                        confirmPayTask.addParam("recipient_accountID", qrCodeMessage.getAccountId());
                    } else {
                        collectionInfo.put("payment_code", scanNetsQr.getCOLLECTION_MODE());
                        confirmPayTask.addParam("recipient_accountID", recipientAccountId);
                    }
                    // For NETS scans, the merchant name, QR code and host TID are nested under
                    // option inside collection_info.
                    if (scanNetsQr != null) {
                        netsOption.put("merchant_name", scanNetsQr.getMERCHANT_NAME());
                        netsOption.put("qr_code", scanNetsQr.getQR_CODE());
                        netsOption.put("host_tid", scanNetsQr.getHOST_TID());
                        collectionInfo.put("option", netsOption);
                    }
                    collectionInfo.put("country_currency_code", countryCurrency.getCode());
                    collectionInfo.put("amount", sendAmount);
                    confirmPayTask.addParam("collection_info", collectionInfo.toString());

                    if (!CommonHelper.isNullOrBlank(messageInput.getText().toString())) {
                        confirmPayTask.addParam("remarks", messageInput.getText().toString());
                    }

                    // The config ID comes from the first payment-mode result, so this step needs
                    // the payment-mode response. If any step in this try throws, the trace is
                    // printed and the task still starts with the parameters added so far.
                    confirmPayTask.addParam("remittance_config_id", qrPaymentMode.getResult().get(0).getId());
                    confirmPayTask.addParam("send_amount", sendAmount);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The headers carry securityCode, which the password or fingerprint callback set
                // just before this request.
                confirmPayTask.setHeaders(AppUtils.getPinHeaders((Context) o(), securityCode));
                confirmPayTask.start();

                break;
        }
    }

    /**
     * Second stage after a remittance whose payment code lacks CA: posts the returned remittance
     * ID with the same PIN headers. receiptRequestCode is the only code handled.
     */
    private void dispatchRequest(int requestCode, String id) {
        switch (requestCode) {
            case receiptRequestCode:

                RemittancePurchaseTask remittancePurchaseTask = new RemittancePurchaseTask();
                remittancePurchaseTask.setUrl(getApiManager().getRemittancePurchaseUrl(), getBaseActivity());
                remittancePurchaseTask.setContext(o());
                remittancePurchaseTask.setMethod("post");
                remittancePurchaseTask.addParam("remittance_id", id);
                remittancePurchaseTask.setHeaders(AppUtils.getPinHeaders((Context) o(), securityCode));
                remittancePurchaseTask.start();
                break;
        }
    }

    public void setRecipientAccountId(String recipientAccountId) {
        this.recipientAccountId = recipientAccountId;
    }

    /**
     * Handles the payment-mode response. On status 4201 it fills both mode lists from the first
     * result and loads the spinner with a label for each cash-in mode.
     */
    private class PaymentModeTask extends pasca.common.lib.helper.ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            try {
                // When the response is not valid and has no error text, handling stops. With error
                // text, the error is shown and parsing still continues below.
                String errorMessage = AppUtils.getErrorMessage(o(), response);
                if (!AppUtils.isResponseValid(response, o(), QrPaymentFragment.this)) {
                    if (CommonHelper.isNullOrBlank(errorMessage)) {
                        return;
                    }
                    loadingView.showError("", errorMessage);
                }

                Gson gson = new GsonBuilder().create();
                qrPaymentMode = gson.fromJson(response.body, QRCodePaymentMode.class);

                if (qrPaymentMode.getStatusCode().equalsIgnoreCase("4201")) {
                    cashInPaymentModes = qrPaymentMode.getResult().get(0).getCashInPaymentMode();
                    cashOutPaymentModes = qrPaymentMode.getResult().get(0).getCashOutPaymentMode();

                    paymentModeAdapter = new ArrayAdapter<>(o(), android.R.layout.simple_spinner_item);
                    paymentModeAdapter.clear();
                    String modeString = "";
                    for (CashInPaymentMode mode : cashInPaymentModes) {
                        modeString = AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList);
                        // The EWA mode is labelled with the slide string plus Wallet instead of
                        // the session's mode name. The match here ignores case, while the spinner
                        // listener compares with EWA exactly.
                        if (mode.getPaymentCode().equalsIgnoreCase("ewa")) {

                            modeString = o().getResources().getString(R.string.slide) + " " + "Wallet";
                        }

                        paymentModeAdapter.add(modeString);
                    }
                    paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    paymentModeSpinner.setAdapter(paymentModeAdapter);

                    // Selects the first cash-in mode; it is the spinner's item listener that
                    // stores the selection in selectedPaymentMode.
                    paymentModeSpinner.setSelection(0, true);
                }

            } catch (Exception e) {
                // Any parsing or mapping failure shows the response's error text when there is
                // some, and otherwise the default error view.
                try {
                    if (!CommonHelper.isNullOrBlank(AppUtils.getErrorMessage(o(), response))) {
                        loadingView.showError("", AppUtils.getErrorMessage(o(), response));
                    } else {
                        loadingView.showError();
                    }
                } catch (Exception ex) {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * Handles the remittance response and overwrites remittancePurchase with it. On status 4152,
     * payment codes containing CA finish at once with the success panel, while others go on to the
     * purchase request keyed by the returned remittance ID; any other status shows the server
     * message.
     */
    private class RemittanceSendTask extends pasca.common.lib.helper.ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();

            // A null response, a body that does not parse or a missing field all end in the
            // generic error.
            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);

                    if (remittancePurchase.getStatusCode() == 4152) {
                        if (selectedPaymentMode.getPaymentCode().contains("CA")) {
                            showSuccess();
                        } else {
                            dispatchRequest(receiptRequestCode, remittancePurchase.getResult().getRemittance().getId());
                        }

                    } else {
                        AppUtils.showMessage(o(), remittancePurchase.getMessage());
                    }
                } catch (Exception ex) {
                    AppUtils.showGenericError(o());
                }
            } else {
                AppUtils.showGenericError(o());
            }

        }
    }

    /**
     * Handles the purchase response and again overwrites remittancePurchase, so the receipt
     * handlers read this response's transaction ID. Status 4305 shows the success panel; any other
     * status or a parse failure shows the server's error text when there is some, and otherwise
     * nothing.
     */
    private class RemittancePurchaseTask extends pasca.common.lib.helper.ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (response != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                        if (remittancePurchase.getStatusCode() == 4305) {
                            showSuccess();
                        } else {
                            String messa = AppUtils.getErrorMessage(o(), response);
                            if (!CommonHelper.isNullOrBlank(messa)) {
                                AppUtils.showMessage(o(), messa);
                            }
                        }
                    } catch (Exception ex) {
                        String mess = AppUtils.getErrorMessage(o(), response);
                        if (!CommonHelper.isNullOrBlank(mess)) {
                            AppUtils.showMessage(o(), mess);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
