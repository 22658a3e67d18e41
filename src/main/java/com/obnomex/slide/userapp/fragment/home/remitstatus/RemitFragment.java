/*
 * Runs a money-transfer screen. It starts as a recipient picker and turns into a send form with
 * amount conversion, fees, promotions and a multi-step submission. Cached session data and server
 * calls for the service list, recipients and payment modes fill shared fields such as
 * remittanceService, recipientList, cashInModes and exchangeRate, which the listeners and the
 * inner ApiTask classes then read. Choosing a recipient runs showRecipientDetail, showRemitForm,
 * the currency and rate lookups and fetchPaymentModes, whose reply loads promotions and the
 * payment spinner. Sending goes from the slide control to the confirm dialog,
 * retryPasswordVerification, an OTP request, the OTP check, submitRemittance and, for payment
 * codes without CA, confirmRemittance. Search data loads as a chain: server recipients, then
 * synced friends, then phone contacts.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.ProfileItemAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBContact;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.promotions.PromotionAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.promotion.PromotionList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.recipientlist.RecipientList;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.userapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.userapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.userapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.userapp.model.remittancepurchase.RemittancePurchase;
import com.sqisland.android.sliding_pane_layout.a_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * Holds all screen state in fields that are shared by the UI listeners, the AsyncTasks and the
 * inner ApiTask classes, so any new handler reads the same selectedRecipient, currencies, rate and
 * payment mode as the rest. The GestureDetector.OnGestureListener methods near the end serve the
 * detector built in showRecipientDetailDialog, where an upward fling opens the recipient editor.
 */
public class RemitFragment extends AuthFragment implements GestureDetector.OnGestureListener {

    private Toolbar toolbar;
    private Language language;
    private CountryList countryList;

    /**
     * The country entry that matches the user's host country and current language, set by the
     * language lookup in setupListeners. The terms link does nothing while it is null.
     */
    private com.obnomex.slide.userapp.model.countrylist.Result countryResult;
    private NewUserLogin userLogin;

    /**
     * The parsed service list from RemittanceServiceTask. Each entry pairs a from and a to code
     * written as country-dash-currency, with an id and a display rate. It stays null until the
     * first valid reply, and RecipientListTask drops its replies while it is null.
     */
    private RemittanceService remittanceService;
    /**
     * setFromCurrency falls back to this when remittanceService is null. A failed service reply
     * sets both fields to null.
     */
    private RemittanceService remittanceServiceCache;
    /**
     * The recipient whose send form is open, or null while the list is shown. setToCurrency,
     * recalculateAmounts, the amount focus listeners, showConfirmDialog and submitRemittance
     * dereference it without a check, so they must run only while a recipient is selected.
     */
    private Recipient selectedRecipient;
    /**
     * Handed to AddRecipientFragment when the add-new entry of the grid is tapped.
     */
    private Recipient newRecipient;

    private LinearLayout recipientContainer;
    private LinearLayout recipientDetailContainer;
    private LinearLayout avatarContainer;
    private LinearLayout termContainer;
    private RelativeLayout recipientListContainer;
    private LinearLayout slideContainer;
    private LinearLayout promoContainer;
    private LinearLayout informationContainer;
    private LinearLayout payByContainer;
    private RelativeLayout rootLayout;
    private LinearLayout amountContainer;
    private LinearLayout promoCodeContainer;
    private LinearLayout discountContainer;
    private View discountDivider;
    private View dividerView;

    private EditText fromCurrencyEdit;
    private EditText toCurrencyEdit;

    private LoadingCompound loadingView;

    private TextView editLabel;
    private TextView promoView;
    private TextView discountView;
    private TextView aliasView;
    private TextView bankDetailsView;
    private TextView removeView;
    private TextView recentView;
    private AutoCompleteTextView recipientFilterView;
    private TextView amountView;
    private TextView serviceFeeView;
    private TextView totalView;

    private ClearableEditText fromAmountEdit;
    private ClearableEditText toAmountEdit;
    private TextView exchangeRateView;

    private GridView recipientGrid;
    private ListView couponList;
    private ImageView avatarImage;
    private ImageView countryImage;
    private ImageView promoImage;
    private Spinner paymentSpinner;

    private CheckBox termsCheckBox;

    private ScrollView scrollView;
    private TextView slideButton;

    private a_2 slidingPane;

    private View rootView;
    private TextView termsLink;
    /**
     * A format string with two %s slots. The terms link handler fills them with the country code
     * first and then the language code.
     */
    private String tncUrl = "https://remit.example/tnc/%s/%s/tnc.html";
    /**
     * The id of the service entry whose currency pair matches the open form, set by
     * findExchangeRate. It is the id parameter and cache-key suffix of the payment-mode request
     * and is sent as remittance_config_id on submit. Null or empty means no service exists for the
     * pair.
     */
    private String remittanceConfigId;
    /**
     * Holds "from" when the last conversion started from the send amount and "to" when it started
     * from the receive amount. updateToAmountFromFrom and updateFromAmountFromTo each set it.
     */
    private String calcDirection = "from";
    /**
     * A copy of calcDirection taken when the slide checks pass, so the calc_dir that
     * submitRemittance sends reflects the direction at that moment and not later edits.
     */
    private String sentCalcDirection = "from";

    /**
     * Holds only the currency part, for example SGD out of SG-SGD, once setFromCurrency returns.
     * During that method it briefly holds the full country-currency code.
     */
    private String fromCurrencyCode;
    private String toCurrencyCode;

    /**
     * Units of the to currency per one unit of the from currency, taken from the matching service
     * entry's display rate, and 0 when no entry matches. Example: a rate of 3.2 turns a send
     * amount of 100 into 320.
     */
    private double exchangeRate;
    /**
     * The fee-inclusive total from recalculateAmounts: the typed amount plus service and
     * processing fees minus any promotion credit. It is compared with the e-wallet balance before
     * sending with EWA, and it is sent as the payment_info amount for payment codes without CA.
     */
    private double sendAmount;

    /**
     * Currency entries from the session. setFromCurrency and setToCurrency pick fromCurrency and
     * toCurrency out of it by full country-currency code, and those two entries are passed to the
     * formatAmount calls on the form.
     */
    private CountryCurrency currencyList;
    com.obnomex.slide.userapp.model.countrycurrency.Result fromCurrency;
    com.obnomex.slide.userapp.model.countrycurrency.Result toCurrency;

    /**
     * Pay-in modes, in the same order as the spinner items that PaymentModeTask builds from them,
     * so a spinner position indexes this list directly.
     */
    private ArrayList<CashInPaymentMode> cashInModes;
    /**
     * Collection modes. The entry whose payment code equals the recipient's payment code is passed
     * to getServiceFee.
     */
    private ArrayList<CashOutPaymentMode> cashOutModes;
    private ArrayAdapter<String> paymentModeAdapter;

    private PaymentModeList paymentModeList;
    private EwalletBalance ewalletBalance;
    /**
     * The e-wallet balance read in the background in onViewCreated. It is shown under the spinner
     * for EWA and checked against sendAmount before an EWA send.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result balanceResult;

    /**
     * Every child-screen push goes through this host, so setNavigator has to be called before the
     * form or the status screen can open.
     */
    private HomeTabFragment navigator;
    /**
     * Kept as fields so each watcher can detach the other before writing into the other field.
     * Otherwise writing the receive amount would fire the to watcher, which would rewrite the send
     * amount, and the two would keep triggering each other.
     */
    private TextWatcher fromAmountWatcher;
    private TextWatcher toAmountWatcher;
    /**
     * Set only by the spinner listener. recalculateAmounts does nothing while it is null, and
     * submitRemittance refuses to send without it.
     */
    private CashInPaymentMode selectedPaymentMode;
    private PaymentMode paymentModeResponse;

    /**
     * The last detail dialog shown. Both its close button and onFling dismiss it through this
     * field.
     */
    private Dialog recipientDetailDialog;
    private GestureDetector gestureDetector;

    /**
     * When true at z(), the detail dialog opens on top of the form. The dialog's close button
     * clears it.
     */
    private boolean detailShown = false;

    /**
     * Sent as otp_type together with the typed code when the OTP is checked.
     */
    private final String smsType = "sms";

    private LinearLayout summaryContainer;

    private AppCompatButton otpSubmitButton;
    private EditText otpEdit;
    /**
     * Promotions offered for remittance. PromotionListTask replaces this list and auto-selects its
     * first entry when it is not empty.
     */
    private List<com.obnomex.slide.userapp.model.promotion.Result> promotions = new ArrayList<>();

    private CoordinatorLayout coordinatorLayout;

    private RemittancePurchase remittancePurchase;
    /**
     * Data for the grid. Once RecipientListTask has run, index 0 is the add-new entry, and grid
     * clicks look items up here by the index stored in the tapped view's tag.
     */
    private ArrayList<Recipient> recipientList = new ArrayList<>();
    /**
     * Data for the autocomplete: server recipients, then synced friends, then phone contacts,
     * closed by an entry with no id, which opens the add-recipient form.
     */
    private ArrayList<Recipient> recipientSearchList = new ArrayList<>();

    /**
     * While true, fetchPromotions does nothing. Removing a promotion sets it, so a later promotion
     * fetch cannot auto-select the first promotion again. The toolbar navigation and
     * backClickListener clear it when the user leaves the form.
     */
    private boolean suppressFilter = false;
    /**
     * First holds the string returned by the password check and is then replaced by the OTP login
     * token in SendOtpTask. submitRemittance and confirmRemittance both send it in their headers.
     */
    private String authToken;

    private RemitOTP remitOtp;
    private OtpLogin otpLogin;

    /**
     * Registered in z() and unregistered in A() and B().
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * Receives incoming SMS broadcasts and passes each message body to parseSmsOtp, which fills
     * the OTP field and presses submit when the sender matches.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private final String tag = this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored. Otherwise the pdus extra holds one byte array
            // per message part, and each part is parsed and checked on its own.
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final Object[] pdusObjs = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObjs.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObjs[i]);
                    String message = currentMessage.getMessageBody().toString();
                    parseSmsOtp(message);
                }
            }

        }
    }


    /**
     * The OTP entry dialog, rebuilt on every showRemitOtpDialog call. SendOtpTask and
     * VerifyOtpTask check whether it is showing before opening it again.
     */
    private MaterialDialog remitOtpDialog;
    /**
     * The code read from the OTP field on submit, sent by sendRequest(98).
     */
    private String otpCode;

    /**
     * When the list is hidden, steps back from the form to the recipient list; otherwise hands the
     * press to the activity. It also clears suppressFilter so the next form can load promotions.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            suppressFilter = false;
            if (recipientListContainer.getVisibility() == View.GONE) {
                recipientListContainer.setVisibility(View.VISIBLE);
                recipientDetailContainer.setVisibility(View.GONE);
            } else {
                getBaseActivity().onBackPressed();
            }
        }
    };

    public RemitFragment() {
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setDetailShown(boolean shown) {
        this.detailShown = shown;
    }

    /**
     * Needs to be called before any recipient is shown, because setFromCurrency and the language
     * lookup both read the user's host country from this login.
     */
    public void setUserLogin(NewUserLogin login) {
        userLogin = login;
    }

    /**
     * A recipient set here before z() runs makes z() open the send form for it straight away.
     */
    public void setSelectedRecipient(Recipient recipient) {
        selectedRecipient = recipient;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. bindViews looks the views up later and needs rootView to be
        // set here.
        rootView = inflater.inflate(AppResources.Layout.remitfragment_layout_new, container, false);
        return rootView;
    }

    /**
     * After the parent's z(), reopens the form for a preset recipient and, if detailShown is set,
     * its detail dialog. It then registers the SMS receiver for SMS_RECEIVED with BROADCAST_SMS as
     * the required sender permission, so only broadcasters holding that permission can deliver to
     * it. Any failure is printed and ignored.
     */
    @Override
    public void z() {
        super.z();
        if (selectedRecipient != null) {
            showRecipientDetail();
            if (detailShown) {
                showRecipientDetailDialog();
            }
        }
        try {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            o().registerReceiver(smsReceiver, filter, Manifest.permission.BROADCAST_SMS, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the SMS receiver. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, and the catch absorbs that case.
     */
    @Override
    public void A() {
        super.A();
        try {
            if (smsReceiver != null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same unregistering as A(), with the same catch for a receiver that is no longer
     * registered.
     */
    @Override
    public void B() {
        super.B();
        try {
            if (smsReceiver != null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three things: a background read of cached session data, view binding with its
     * listeners, and the service list request. The background read decides whether recipients from
     * the cache appear before the network refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // onPostExecute runs on the main thread after onViewCreated returns, so the views bound by
        // bindViews below are already available to it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Reads cached data off the main thread. Any of these may be null, but
                // onPostExecute checks only the two recipient lists.
                paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();
                ewalletBalance = SessionHelper.getInstance(o()).getEwalletBalance();
                balanceResult = AppUtils.getEwalletBalance((Context) o());
                currencyList = SessionHelper.getInstance(o()).getCountryCurrency();
                recipientList = UserPrefs.getInstance((Context) o()).getRecipients();
                recipientSearchList = UserPrefs.getInstance((Context) o()).getRecipientsForSelect();
                countryList = SessionHelper.getInstance(o()).getCountryList();
                return null;
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Both branches refresh recipients from the server. When recipientsChanged is
                // false, the cached lists are also shown at once. Example: a cached grid list of 3
                // entries shows the grid and the Recent label, while an empty cached list hides
                // both.
                if (recipientList != null && recipientSearchList != null) {
                    if (recipientsChanged) {
                        fetchRecipients();
                        recipientsChanged = false;
                    } else {
                        fetchRecipients();
                        if (recipientList.size() > 0) {
                            recipientGrid.setVisibility(View.VISIBLE);
                            recentView.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.GONE);
                        } else {
                            recipientGrid.setVisibility(View.GONE);
                            recentView.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                        }
                        recipientAdapter.setRecipients(recipientList);
                        recipientAdapter.notifyDataSetChanged();
                        recipientSearchAdapter.setRecipients(recipientSearchList);
                    }
                } else {
                    // With nothing cached, both lists start empty so later additions have a
                    // target. The fetch runs only when the network is available; otherwise the
                    // loading view shows the no-connection error.
                    recipientList = new ArrayList<>();
                    recipientSearchList = new ArrayList<>();
                    if (AppUtils.isNetworkAvailable(o())) {
                        fetchRecipients();

                    } else {
                        loadingView.showError("", getString(AppResources.StringRes.no_connection));

                    }
                }
            }

        });

        // bindViews binds the views and adapters, including editLabel, and must run before
        // setupListeners, which attaches handlers to them.
        bindViews();
        setupListeners();
        // The recipient fetch depends on this request: RemittanceServiceTask starts a recipient
        // fetch on its first reply, and RecipientListTask drops replies until remittanceService is
        // set.
        fetchServiceList();
        // Opens the remittance status screen and records an analytics event for the tap.
        editLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRemitStatus();
                AppUtils.trackEvent(o(), "Remittance-Oversea", "Check Remittance Status", "");

            }
        });


    }

    /**
     * Pushes the status screen through navigator with the same user login. The success dialog's
     * button also leads here.
     */
    private void openRemitStatus() {
        RemitStatusFragment2 statusFragment = new RemitStatusFragment2();
        statusFragment.setHost(navigator);
        statusFragment.setUserLogin(userLogin);
        navigator.pushChildFragment(statusFragment);
    }

    /**
     * Looks up every view of the layout, sets up the toolbar and back-key handling, and creates
     * both recipient adapters. Other methods read these fields without null checks, so this has to
     * run before them.
     */
    public void bindViews() {



        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // From the form, the navigation icon returns to the recipient list and clears the
        // selection. From the list, it hands the press to the activity.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recipientDetailContainer.isShown()) {
                    suppressFilter = false;
                    selectedRecipient = null;
                    showRecipientList();

                } else
                    getBaseActivity().onBackPressed();
            }
        });
        // The key listener below receives keys only while its view has focus, so focus is
        // requested first.
        y().setFocusableInTouchMode(true);
        y().requestFocus();
        y().setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every back event, down and up, returns true and is consumed, but only the up
                // event acts, so one press takes exactly one step: form to list, or list to the
                // previous screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // the back key is ignored while an amount is being edited
                    if (!userEditing && event.getAction() == KeyEvent.ACTION_UP) {
                        if (recipientDetailContainer.isShown()) {
                            selectedRecipient = null;
                            showRecipientList();
                        } else
                            getBaseActivity().onBackPressed();
                    }
                    return (true);
                }
                return (false);
            }
        });

        editLabel = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scrollView);
        recipientFilterView = (AutoCompleteTextView) rootView.findViewById(AppResources.Id.actFilter);
        recipientListContainer = (RelativeLayout) rootView.findViewById(AppResources.Id.llReciList);
        recipientDetailContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llReciDetail);
        informationContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llInformation);
        avatarContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLimgAvatar);
        recipientGrid = (GridView) rootView.findViewById(AppResources.Id.gvReci);
        avatarImage = (ImageView) rootView.findViewById(AppResources.Id.imgAvatar);
        countryImage = (ImageView) rootView.findViewById(AppResources.Id.imgCountry);
        aliasView = (TextView) rootView.findViewById(AppResources.Id.tvAlias);
        bankDetailsView = (TextView) rootView.findViewById(AppResources.Id.tvBankDetails);
        recentView = (TextView) rootView.findViewById(AppResources.Id.tvRecent);
        removeView = (TextView) rootView.findViewById(AppResources.Id.tvRemove);
        removeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dividerView = rootView.findViewById(AppResources.Id.vLine1);
        recipientContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llReciContainer);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);


        // Suggestions appear from the first typed character.
        recipientFilterView.setThreshold(1);
        // The grid adapter comes from the remittance package. Its click listener parses the item
        // index from the tapped view's tag and looks it up in recipientList. A missing or
        // non-numeric tag, or an index out of range, throws, and the empty catch ignores the
        // click.
        recipientAdapter = new com.obnomex.slide.userapp.fragment.home.remittance.RecipientListAdapter(o(), recipientList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int index = Integer.parseInt(view.getTag().toString());
                    AppUtils.hideKeyboard(o(), recipientFilterView);
                    ImageLoader2.hideKeyboard(o());
                    // The add-new entry opens AddRecipientFragment with this fragment as its
                    // recipient callback and the current service list. Any other entry becomes
                    // selectedRecipient and opens the send form.
                    if (recipientList.get(index).isNewRecipient()) {
                        selectedRecipient = null;
                        AddRecipientFragment fragment = new AddRecipientFragment();
                        fragment.setRecipient(newRecipient);
                        fragment.setHomeNavigator(navigator);
                        fragment.setRecipientCallback(RemitFragment.this);
                        fragment.setRemittanceService(remittanceService);
                        // The grid path passes a single space as the prefill, while the search
                        // path passes the typed alias.
                        fragment.setPrefill(" ");
                        navigator.pushChildFragment(fragment);
                    } else {
                        selectedRecipient = recipientList.get(index);
                        showRecipientDetail();
                        AppUtils.trackEvent(o(), "Remittance-Oversea", "Select Existing Recipient", "");
                    }
                } catch (Exception e) {
                }
            }
        });


        recipientGrid.setAdapter(recipientAdapter);
        // The autocomplete uses a different adapter class: the unqualified RecipientListAdapter of
        // this fragment's own package, not the grid's one.
        recipientSearchAdapter = new RecipientListAdapter(o(), recipientSearchList);

        recipientFilterView.setAdapter(recipientSearchAdapter);


        amountContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llAmountContainer);
        fromCurrencyEdit = (EditText) rootView.findViewById(AppResources.Id.etFromCurrencyCode);
        toCurrencyEdit = (EditText) rootView.findViewById(AppResources.Id.etToCurrencyCode);
        fromAmountEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etFromAmount);
        toAmountEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etToAmount);


        fromAmountEdit.setClearFocus(true);
        toAmountEdit.setClearFocus(true);
        exchangeRateView = (TextView) rootView.findViewById(AppResources.Id.tvExchangeRate);

        payByContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPaybyContainer);
        paymentSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        balanceView = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        amountView = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        serviceFeeView = (TextView) rootView.findViewById(AppResources.Id.tvServiceFee);
        totalView = (TextView) rootView.findViewById(AppResources.Id.tvTotal);

        summaryContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llSummaryContainer);

        termContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llTermContainer);
        slideContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llSlideContainer);
        termsCheckBox = (CheckBox) rootView.findViewById(AppResources.Id.cbCheck);

        slidingPane = (a_2) rootView.findViewById(AppResources.Id.splSlide);

        termsLink = (TextView) rootView.findViewById(AppResources.Id.tvTerm);
        promoContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPromoContainer);
        promoCodeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPromoCode);
        discountContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llDiscount);
        discountDivider = rootView.findViewById(AppResources.Id.vDiscount);
        promoView = (TextView) rootView.findViewById(AppResources.Id.tvPromo);
        discountView = (TextView) rootView.findViewById(AppResources.Id.tvDiscount);

        promoImage = (ImageView) rootView.findViewById(AppResources.Id.imgPromo);

        AppUtils.setupRootLayout(o(), amountContainer, scrollView);
        AppUtils.setupRootLayout(o(), recipientDetailContainer, scrollView);
        AppUtils.setupRootLayout(o(), payByContainer, scrollView);
        AppUtils.setupRootLayout(o(), recipientContainer, rootLayout);

        recipientDetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.requestFocus();
            }
        });

    }

    private TextView promoMessageView;
    private TextView promoHeaderView;

    /**
     * Attaches the handlers for search, removal, amount editing, payment mode, terms,
     * slide-to-send and promotions, and starts the language lookup for the terms link. It relies
     * on bindViews having filled every view field first.
     */
    private void setupListeners() {

        recipientFilterView.enoughToFilter();
        recipientFilterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A search hit with an id is an existing recipient and opens the form. An entry
                // without one, such as the empty entry that closes the search list, opens
                // AddRecipientFragment prefilled with its alias. The search text is cleared in
                // both cases.
                Recipient recipient = recipientSearchAdapter.getRecipient(position);

                if (!AppUtils.isEmpty(recipient.getId())) {
                    selectedRecipient = recipient;
                    showRecipientDetail();
                } else {
                    AppUtils.hideKeyboard(o(), recipientFilterView);
                    AddRecipientFragment fragment = new AddRecipientFragment();
                    fragment.setRecipient(recipient);
                    fragment.setHomeNavigator(navigator);
                    fragment.setRecipientCallback(RemitFragment.this);
                    fragment.setRemittanceService(remittanceService);
                    fragment.setPrefill(recipient.getAlias());
                    navigator.pushChildFragment(fragment);
                }
                recipientFilterView.setText("");
            }
        });


        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRecipient = null;
                showRecipientList();
            }
        });

        // Long-pressing the avatar opens the detail dialog for the current recipient. It returns
        // true so the press is not also handled as a click.
        avatarContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectedRecipient != null) {
                    showRecipientDetailDialog();
                }
                return true;
            }
        });


        // Keeps the receive amount, the amount line and the totals in step with the send amount.
        fromAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userEditing = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sets the editing flag again here because a Done key press calls this method
                // directly, without going through onTextChanged.
                userEditing = true;
                try {
                    // The order matters. The to watcher is detached before anything is written
                    // into the receive field, so the converted value does not fire it and loop
                    // back into this field. Totals and the receive amount are updated next, and
                    // the watcher is attached again last.
                    toAmountEdit.removeTextChangedListener(toAmountWatcher);
                    recalculateAmounts();
                    updateToAmountFromFrom();
                    // amountView mirrors the send amount with its currency code, and an empty
                    // field clears it.
                    if (!AppUtils.isEmpty(editable.toString()))
                        amountView.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(editable.toString()), 2, roundAmounts) + " " + fromCurrencyCode);
                    else
                        amountView.setText("");
                    toAmountEdit.addTextChangedListener(toAmountWatcher);

                    toAmountEdit.hideClearButton();
                } catch (Exception e) {
                }
            }
        };

        // The mirror of the from watcher. It converts the receive amount back into the send amount
        // while the from watcher is detached, then recomputes fees from the new send amount.
        toAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userEditing = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    userEditing = true;
                    fromAmountEdit.removeTextChangedListener(fromAmountWatcher);
                    // The send amount is rewritten before recalculateAmounts because fees are
                    // always computed from the send field. Example: 320 at rate 3.2 gives a send
                    // amount of 100.00, and the fees follow from 100.
                    updateFromAmountFromTo();
                    recalculateAmounts();
                    fromAmountEdit.addTextChangedListener(fromAmountWatcher);
                    fromAmountEdit.hideClearButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        fromAmountEdit.addTextChangedListener(fromAmountWatcher);

        toAmountEdit.addTextChangedListener(toAmountWatcher);


        // On focus loss, reformats the value, recomputes the service fee and applies the range
        // clamp below with a warning toast. On focus gain, reformats and shows the clear button.
        // Each setText here fires fromAmountWatcher, so the receive amount and totals follow the
        // reformatted or clamped value.
        fromAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        if (!AppUtils.isEmpty(fromAmountEdit.getText().toString()))
                            fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")), 2, roundAmounts));
                        fromAmountEdit.hideClearButton();
                        if (!AppUtils.isEmpty(fromAmountEdit.getText().toString())) {

                            // Picks the collection mode whose code equals the recipient's payment
                            // code. With no break, the last match wins, and the result stays null
                            // when nothing matches.
                            CashOutPaymentMode cashOutPaymentMode = null;
                            for (CashOutPaymentMode mode : cashOutModes) {
                                if (selectedRecipient.getPayment_code().equals(mode.getPaymentCode())) {
                                    cashOutPaymentMode = mode;
                                }
                            }

                            AppUtils.getServiceFee(balanceResult.getBalance(), cashOutPaymentMode);

                            // the send amount is kept between 5 and 999
                            try {
                                // Example: a typed 3 becomes 5.00 and 1200 becomes 999.00, each
                                // with the warning toast. A typed 250 is left as it is.
                                if (Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")) < 5) {
                                    fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(String.valueOf(5)), 2, roundAmounts));
                                    AppUtils.showToast(o(), getString(AppResources.StringRes.slide_remit_warning));
                                } else if (Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")) > 999) {
                                    fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(String.valueOf(999)), 2, roundAmounts));
                                    AppUtils.showToast(o(), getString(AppResources.StringRes.slide_remit_warning));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        if (!AppUtils.isEmpty(fromAmountEdit.getText().toString()))
                            fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")), 2, roundAmounts));
                        fromAmountEdit.showClearButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A back press while this field has focus only removes focus, which runs the formatting
        // and clamp above instead of leaving the screen.
        fromAmountEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            fromAmountEdit.clearFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        // Handles the receive field the same way as the send field, except that the range is
        // checked on the amount converted back through exchangeRate.
        toAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        if (!AppUtils.isEmpty(toAmountEdit.getText().toString()))
                            toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(toAmountEdit.getText().toString().replace(",", "")), 2, roundAmounts));
                        toAmountEdit.hideClearButton();

                        if (!AppUtils.isEmpty(toAmountEdit.getText().toString())) {

                            CashOutPaymentMode cashOutPaymentMode = null;
                            for (CashOutPaymentMode mode : cashOutModes) {
                                if (selectedRecipient.getPayment_code().equals(mode.getPaymentCode())) {
                                    cashOutPaymentMode = mode;
                                }
                            }

                            AppUtils.getServiceFee(balanceResult.getBalance(), cashOutPaymentMode);

                            // the received amount, converted back, is kept between 5 and 999
                            try {
                                // Example at rate 3.2: 10 converts back to 3.125, which is below
                                // 5, so the field is reset to 16.00. 4000 converts back to 1250,
                                // which is above 999, so the field becomes 3196.80.
                                if ((Double.parseDouble(toAmountEdit.getText().toString().replace(",", "")) / exchangeRate) < 5) {
                                    toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(String.valueOf(5)) * exchangeRate, 2, roundAmounts));
                                    AppUtils.showToast(o(), getString(AppResources.StringRes.slide_remit_warning));
                                } else if ((Double.parseDouble(toAmountEdit.getText().toString().replace(",", "")) / exchangeRate) > 999) {
                                    toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(String.valueOf(999)) * exchangeRate, 2, roundAmounts));
                                    AppUtils.showToast(o(), getString(AppResources.StringRes.slide_remit_warning));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        if (!AppUtils.isEmpty(toAmountEdit.getText().toString()))
                            toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(toAmountEdit.getText().toString().replace(",", "")), 2, roundAmounts));
                        toAmountEdit.showClearButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Maps the spinner position straight into cashInModes, which works because PaymentModeTask
        // adds spinner items in list order. Fees are then recomputed for the new mode, and
        // failures are ignored.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPaymentMode = cashInModes.get(position);

                try {
                    recalculateAmounts();
                } catch (Exception e) {
                }

                // Only EWA shows the balance line, and every other code hides it. When EWA is
                // chosen but no balance was loaded, the line keeps whatever visibility it had.
                if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                    if (balanceResult != null) {
                        // show the e-wallet balance
                        balanceView.setVisibility(View.VISIBLE);
                        balanceView.setText(getString(AppResources.StringRes.bal) + AppUtils.formatAmount(fromCurrency, balanceResult.getBalance(), 2, roundAmounts) + " " + fromCurrencyCode);
                    }

                } else {
                    balanceView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The slide control shows only while the terms box is ticked. The scroll is posted so it
        // runs after the newly visible container has been laid out, which brings it into view.
        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsCheckBox.isChecked()) {
                    slideContainer.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else
                    slideContainer.setVisibility(View.GONE);
            }
        });

        // The a(View) override below runs the pre-send checks and opens the confirmation. The
        // other two overrides are empty.
        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, slideButton, new a_2.e() {
            @Override
            public void a(View view, float v) {
            }

            @Override
            public void a(View view) {
                try {
                    double amount = Double.parseDouble(
                            fromAmountEdit.getText().toString().trim());
                    // sendAmount is the fee-inclusive total from recalculateAmounts, while the
                    // range check below uses the typed send amount. The balance message appears
                    // only for e-wallet payments whose total exceeds the balance. Otherwise the 5
                    // to 999 range check on the typed amount decides.
                    if (selectedPaymentMode != null && selectedPaymentMode.getPaymentCode().equals("EWA")
                            && balanceResult != null && sendAmount > balanceResult.getBalance()) {
                        AppUtils.showToast(o(), o().getString(AppResources.StringRes.slide_insufficient_balance));
                        slidingPane.c();
                    } else if (amount < 5 || amount > 999) {
                        AppUtils.showToast(o(), getString(AppResources.StringRes.slide_remit_warning));
                        slidingPane.c();
                    } else {
                        // Example of the checks above: with EWA, a total of 104 against a balance
                        // of 100 is refused even though the typed 100 is in range. With any other
                        // payment code, the same 100 goes on to the confirmation dialog.
                        sentCalcDirection = calcDirection;
                        showConfirmDialog();
                        AppUtils.trackEvent(o(), "Remittance-Oversea", "Send Money", "");
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void b(View view) {
            }
        });


        // Reads the country list in the background, then on the main thread builds the language
        // choices for the user's host country, picks the one matching the session language, and
        // wires the terms link. Any failure, such as a missing login, is printed, and the link
        // stays unwired.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                languageSettings = new ArrayList<Setting>();
                countryListResult = SessionHelper.getInstance(o()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // Only the first country whose code equals the user's host country is used,
                    // and each of its languages becomes one Setting holding that language and
                    // country.
                    for (com.obnomex.slide.userapp.model.countrylist.Result item : countryListResult.getResult()) {
                        if (userLogin.getResult().getUser().getHostAddress().getCountry().toString().compareToIgnoreCase(item.getCode()) == 0) {
                            for (Language lang : item.getLanguages()) {
                                Setting setting = new Setting();
                                setting.setLang(lang);
                                setting.setCountry(item);
                                languageSettings.add(setting);
                            }
                            break;
                        }
                    }

                    String langcode = SessionHelper.getInstance(o()).getLanguageCode();
                    if (languageSettings.size() > 0) {
                        // With no break, the last matching language wins. With no match, language
                        // and countryResult keep their earlier values, which are null on first
                        // use, and then the link does nothing.
                        for (Setting itemSetting : languageSettings) {
                            if (itemSetting.getLang().getCode().compareToIgnoreCase(langcode) == 0) {
                                language = itemSetting.getLang();
                                countryResult = itemSetting.getCountry();
                            }
                        }
                    }

                    termsLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (countryResult != null) {
                                WebPageFragment fragment = new WebPageFragment();
                                fragment.setTitle2(getString(AppResources.StringRes.tnc));
                                fragment.setLoadMode(2);
                                // Example: a country code SG and a language code en fill the two
                                // slots of tncUrl in that order before the page opens in a
                                // WebPageFragment.
                                fragment.setUrl(String.format(tncUrl, countryResult.getCode(), language.getCode()));
                                navigator.pushChildFragment(fragment);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        });


        // Opens the promotion picker dialog, which can also take a typed code.
        promoCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromoDialog();
            }
        });

        // Tapping the cancel icon removes the applied promotion, blocks the auto-selection a later
        // fetchPromotions would bring, recomputes the totals without a discount and restores the
        // arrow icon.
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPromo != null) {
                    selectedPromo = null;
                    suppressFilter = true;
                    recalculateAmounts();
                    promoImage.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                }
            }
        });

    }

    /**
     * Computes fees and the total for the typed send amount and writes the fee, discount, promo
     * and total views. Nothing happens until a payment mode is selected, and any exception, for
     * example from a missing recipient or collection-mode list, leaves the views as they were.
     */
    private void recalculateAmounts() {

        try {
            if (selectedPaymentMode != null) {

                if (!AppUtils.isEmpty(fromAmountEdit.getText().toString())) {
                    double amount = Double.parseDouble(fromAmountEdit.getText().toString());

                    CashOutPaymentMode cashOutPaymentMode = null;
                    for (CashOutPaymentMode mode : cashOutModes) {
                        if (selectedRecipient.getPayment_code().equals(mode.getPaymentCode())) {
                            cashOutPaymentMode = mode;
                        }
                    }

                    // The processing fee is computed after the service fee because
                    // getProcessingFee takes the service fee as an input, together with the pay-in
                    // mode.
                    double serviceFee = AppUtils.getServiceFee(amount, cashOutPaymentMode);
                    double fund = AppUtils.getProcessingFee(amount, selectedPaymentMode, serviceFee);

                    if (selectedPromo != null) {
                        // the discount never exceeds the total fees
                        double creditToUse = Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount());
                        // Example: fees of 3 and 1 make 4, so a promotion worth 10 is capped at a
                        // credit of 4, and a send amount of 100 gives a total of 100. A promotion
                        // worth 2 gives a total of 102.
                        if (creditToUse >= serviceFee + fund) {
                            creditToUse = serviceFee + fund;
                        }
                        // The promo label shows the promotion's full amount with its currency
                        // symbol, while the discount row shows the capped credit actually used.
                        promoView.setText(selectedPromo.getPromoCodeInfo().getCode() + " (" + selectedPromo.getCurrencyInfo()
                                .getSymbol() + AppUtils.formatAmount(fromCurrency,
                                Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount()), 2, roundAmounts) + " OFF)");
                        sendAmount = amount + (serviceFee + fund) - creditToUse;

                        discountContainer.setVisibility(View.VISIBLE);
                        discountDivider.setVisibility(View.VISIBLE);
                        discountView.setText(AppUtils.formatAmount(fromCurrency, creditToUse, 2, roundAmounts) + " " + fromCurrencyCode);

                        // A zero credit hides the discount row again right after it was shown.
                        if (creditToUse == 0) {
                            discountContainer.setVisibility(View.GONE);
                            discountDivider.setVisibility(View.GONE);
                        }

                    } else {
                        // Without a promotion, the total is the amount plus both fees. Example:
                        // 100 + 3 + 1 = 104, and the promo label returns to its prompt text.
                        discountView.setText("-");
                        sendAmount = serviceFee + fund + amount;
                        discountContainer.setVisibility(View.GONE);
                        discountDivider.setVisibility(View.GONE);
                        promoView.setText(getString(AppResources.StringRes.enter_promo_code));
                        discountDivider.setVisibility(View.GONE);
                    }

                    // The fee line shows the service and processing fees as one sum.
                    serviceFeeView.setText(AppUtils.formatAmount(fromCurrency, serviceFee + fund, 2, roundAmounts) + " " + fromCurrencyCode);
                    totalView.setText(AppUtils.formatAmount(fromCurrency, sendAmount, 2) + " " + fromCurrencyCode);
                } else {
                    serviceFeeView.setText("");
                    totalView.setText("");
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * Prepares the amount fields for a newly opened form: defaults go into empty fields, the rate
     * line is written, the Done key is wired and the send field gets focus. It runs on every
     * opened form, so the watchers are removed before they are added, which keeps exactly one copy
     * of each attached.
     */
    private void setupAmountFields() {

        fromAmountEdit.removeTextChangedListener(fromAmountWatcher);
        toAmountEdit.removeTextChangedListener(toAmountWatcher);

        // Defaults are written while the watchers are detached, so they trigger no conversion and
        // no fee calculation. Example: at rate 3.2, an empty form gets 5.00 to send and 16.00 to
        // receive.
        if (CommonHelper.isNullOrBlank(fromAmountEdit.getText().toString())) {
            fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(String.valueOf(5)), 2, roundAmounts));
            amountView.setText(AppUtils.formatAmount(fromCurrency, Double.parseDouble(String.valueOf(5)), 2, roundAmounts) + " " + fromCurrencyCode);
        }
        if (CommonHelper.isNullOrBlank(toAmountEdit.getText().toString())) {
            toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(String.valueOf(5 * exchangeRate)), 2, roundAmounts));
        }


        // The rate line shows one unit of the from currency against the rate with four decimals,
        // for example 1.00 SGD : 3.2000 PHP.
        exchangeRateView.setText(getString(AppResources.StringRes.exchange_rate) + "1.00" + " " + fromCurrencyCode + " : " +
                AppUtils.formatAmount(toCurrency, exchangeRate, 4) + " " + toCurrencyCode);

        fromAmountEdit.addTextChangedListener(fromAmountWatcher);
        toAmountEdit.addTextChangedListener(toAmountWatcher);
        fromAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Done runs the watcher by hand, hides the keyboard, moves focus to the scroll view and
        // clears userEditing, so the back key works again. Returning false lets the default Done
        // handling continue.
        fromAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fromAmountWatcher.afterTextChanged(fromAmountEdit.getText());
                    AppUtils.hideKeyboard(o(), fromAmountEdit);
                    scrollView.performClick();
                    scrollView.requestFocus();
                    userEditing = false;
                }

                return false;
            }
        });
        toAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        toAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toAmountWatcher.afterTextChanged(toAmountEdit.getText());
                    AppUtils.hideKeyboard(o(), toAmountEdit);
                    scrollView.performClick();
                    scrollView.requestFocus();
                    userEditing = false;
                }
                return false;
            }
        });

        fromAmountEdit.setEnabled(true);
        toAmountEdit.setEnabled(true);

        fromAmountEdit.showClearButton();
        toAmountEdit.hideClearButton();
        // Focus goes to the send amount with the cursor at its end, ready for typing.
        fromAmountEdit.requestFocus();
        fromAmountEdit.setSelection(fromAmountEdit.getText().length());
    }

    /**
     * Converts the send amount into the receive amount by stripping thousands separators and
     * multiplying by exchangeRate. Example: 1,000.00 at rate 3.2 gives 3200.00. An empty send
     * field empties the receive field.
     */
    private void updateToAmountFromFrom() {

        calcDirection = "from";
        if (String.valueOf(exchangeRate) != null) {
            if (!AppUtils.isEmpty(fromAmountEdit.getText().toString()))
                toAmountEdit.setText(AppUtils.formatAmount(toCurrency, Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")) * exchangeRate, 2, roundAmounts));
            else
                toAmountEdit.setText("");
        }
    }

    /**
     * The reverse of updateToAmountFromFrom: it divides the receive amount by exchangeRate and
     * also updates amountView. Example: 320 at rate 3.2 gives 100.00, and an empty receive field
     * empties both.
     */
    private void updateFromAmountFromTo() {
        calcDirection = "to";
        if (String.valueOf(exchangeRate) != null) {
            if (!AppUtils.isEmpty(toAmountEdit.getText().toString())) {
                Double amount = Double.parseDouble(toAmountEdit.getText().toString().replace(",", "")) / exchangeRate;
                fromAmountEdit.setText(AppUtils.formatAmount(fromCurrency, amount, 2, roundAmounts));
                amountView.setText(AppUtils.formatAmount(fromCurrency, amount, 2, roundAmounts) + fromCurrencyCode);
            } else {
                fromAmountEdit.setText("");
                amountView.setText("");
            }
        }
    }

    /**
     * Swaps the list for the detail header, fills alias, bank line, avatar and flag from
     * selectedRecipient, and then opens the send form, which needs selectedRecipient to be set.
     */
    private void showRecipientDetail() {
        recipientListContainer.setVisibility(View.GONE);
        recipientDetailContainer.setVisibility(View.VISIBLE);

        if (selectedRecipient != null) {
            String profileImageURL = "", profileImageName = "";

            // The bank line is set only when both the account number and the bank name are
            // present. If both are the placeholder -, codes without BT show the payment mode name
            // and BT codes show the placeholders; real values show the bank name followed by the
            // account number.
            if (selectedRecipient.getBankInfo() != null && !AppUtils.isEmpty(selectedRecipient.getBankInfo().getAccount_no()) && !AppUtils.isEmpty(selectedRecipient.getBankInfo().getBank_name())) {
                if (selectedRecipient.getBankInfo().getAccount_no().equalsIgnoreCase("-") && selectedRecipient.getBankInfo().getBank_name().equalsIgnoreCase("-")) {

                    if (!selectedRecipient.getPayment_code().contains("BT")) {
                        String paymentCode = selectedRecipient.getPayment_code();
                        String paymentType = AppUtils.getPaymentModeName(o(), paymentCode);
                        bankDetailsView.setText(paymentType);
                    } else {
                        bankDetailsView.setText(selectedRecipient.getBankInfo().getBank_name() + " " + selectedRecipient.getBankInfo().getAccount_no());
                    }

                } else {
                    bankDetailsView.setText(selectedRecipient.getBankInfo().getBank_name() + " " + selectedRecipient.getBankInfo().getAccount_no());
                }


            }

            if (!AppUtils.isEmpty(selectedRecipient.getAlias())) {
                aliasView.setText(selectedRecipient.getAlias());
            }
            // An avatar URL that comes with a name loads as a rounded image with a default avatar
            // drawable. A missing URL or name falls back to a letter avatar drawn from the alias.
            if (selectedRecipient.getProfileImageUrl() != null) {
                profileImageURL = selectedRecipient.getProfileImageUrl().getUrl().getM();
                profileImageName = selectedRecipient.getProfileImageUrl().getName();
            }
            if (!AppUtils.isEmpty(profileImageURL)) {
                if (!AppUtils.isEmpty(profileImageName)) {
                    ImageLoader2.loadRoundedImage(o(), profileImageURL, avatarImage, AppResources.DrawableRes.slide_image_avatar);
                } else {
                    AppUtils.setLetterAvatar(o(), selectedRecipient.getAlias(), selectedRecipient.getAlias(), avatarImage);
                }
            } else {
                AppUtils.setLetterAvatar(o(), selectedRecipient.getAlias(), selectedRecipient.getAlias(), avatarImage);
            }


            String flagImageUrl = "";
            if (!AppUtils.isEmpty(selectedRecipient.getFlag_image_url())) {
                flagImageUrl = selectedRecipient.getFlag_image_url();
            }

            // The flag view is hidden when the recipient has no flag URL and shown with the loaded
            // image otherwise.
            if (!AppUtils.isEmpty(flagImageUrl)) {
                countryImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(o(), flagImageUrl, countryImage);
            } else {
                countryImage.setVisibility(View.GONE);
            }


        }

        showRemitForm();
        slideContainer.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the form sections and resolves the currency pair and rate for the selected recipient.
     * The three lookups must run in this order, because findExchangeRate compares the currency
     * codes the two setters leave behind.
     */
    private void showRemitForm() {
        amountContainer.setVisibility(View.VISIBLE);
        promoContainer.setVisibility(View.VISIBLE);
        payByContainer.setVisibility(View.VISIBLE);
        summaryContainer.setVisibility(View.VISIBLE);
        termContainer.setVisibility(View.VISIBLE);
        informationContainer.setVisibility(View.GONE);

        setFromCurrency();
        setToCurrency();
        findExchangeRate();

        // findExchangeRate clears the config id when no service matches or the rate cannot be
        // read, and that case lands here.
        if (AppUtils.isEmpty(remittanceConfigId)) {
            AppUtils.showDialog(o(), getString(AppResources.StringRes.oops), getString(AppResources.StringRes.no_remittance_service_promption));
        } else {
            // a purpose of remittance is required before sending
            if (AppUtils.isEmpty(selectedRecipient.getRemittance_purpose()) || selectedRecipient.getRemittance_purpose().compareToIgnoreCase(getString(AppResources.StringRes.others)) == 0) {
                // Example: a purpose equal to the localized others string counts as missing, so
                // after the message the recipient editor opens in add mode instead of the amount
                // fields.
                CommonHelper.showMessageDialog(o(), "", getString(AppResources.StringRes.slide_message_select_purpose_of_remit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AddRecipientFragment fragment = new AddRecipientFragment();
                        fragment.setRecipient(selectedRecipient);
                        if (selectedRecipient.getProfileImageUrl() != null) {
                            fragment.setProfileImageUrl(selectedRecipient.getProfileImageUrl());
                        }
                        fragment.setHomeNavigator(navigator);
                        fragment.setRecipientCallback(RemitFragment.this);
                        fragment.setRemittanceService(remittanceService);
                        fragment.setMode(AddRecipientFragment.MODE_ADD);
                        navigator.pushChildFragment(fragment);
                    }
                });
            } else {
                // The amount defaults are filled and payment modes requested only when a purpose
                // is present.
                setupAmountFields();
                fetchPaymentModes();
            }
        }
    }

    /**
     * Finds the first service whose from code starts with the user's host country (country SG
     * matches SG-SGD), then the currency entry with that full code, and finally keeps only the
     * currency part. If no service matches, fromCurrencyCode keeps its previous value, and a
     * failed currency lookup leaves fromCurrency unchanged.
     */
    private void setFromCurrency() {
        if (remittanceService == null) {
            remittanceService = remittanceServiceCache;
        }

        String countryCode = userLogin.getResult().getUser().getHostAddress().getCountry();

        for (com.obnomex.slide.userapp.model.remittance_service.Result item : remittanceService.getResult()) {
            String[] fromCountryCurrencyCode = item.getFromCountryCurrencyCode().split("[-]");
            if (fromCountryCurrencyCode[0].equals(countryCode)) {
                fromCurrencyCode = item.getFromCountryCurrencyCode();
                break;
            }
        }

        try {
            for (com.obnomex.slide.userapp.model.countrycurrency.Result item : currencyList.getResult()) {
                if (item.getCode().compareToIgnoreCase(fromCurrencyCode) == 0) {
                    fromCurrency = item;
                    break;
                }
            }
        } catch (Exception e) {
        }
        fromCurrencyCode = extractCurrencyCode(fromCurrencyCode);
        fromCurrencyEdit.setText(fromCurrencyCode);
    }

    /**
     * Takes the same steps on the to side, keyed on the recipient's residing country. It reads
     * remittanceService without the cache fallback, so setFromCurrency has to run first to apply
     * that fallback.
     */
    private void setToCurrency() {
        String countryCode = selectedRecipient.getResiding_country_code();

        for (com.obnomex.slide.userapp.model.remittance_service.Result item : remittanceService.getResult()) {
            String[] toCountryCurrencyCode = item.getToCountryCurrencyCode().split("[-]");
            if (toCountryCurrencyCode[0].equals(countryCode)) {
                toCurrencyCode = item.getToCountryCurrencyCode();
                break;
            }
        }

        try {
            for (com.obnomex.slide.userapp.model.countrycurrency.Result item : currencyList.getResult()) {
                if (item.getCode().compareToIgnoreCase(toCurrencyCode) == 0) {
                    toCurrency = item;
                    break;
                }
            }
        } catch (Exception e) {
        }

        toCurrencyCode = extractCurrencyCode(toCurrencyCode);
        toCurrencyEdit.setText(toCurrencyCode);
    }

    /**
     * Looks for the first service whose currency parts equal fromCurrencyCode and toCurrencyCode.
     * Both results are reset first, so a pair with no service keeps no id or rate from an earlier
     * recipient. Example: SGD and PHP match an entry that goes from SG-SGD to PH-PHP.
     */
    private void findExchangeRate() {
        remittanceConfigId = null;
        exchangeRate = 0;
        for (com.obnomex.slide.userapp.model.remittance_service.Result item : remittanceService.getResult()) {
            String[] fromCode = item.getFromCountryCurrencyCode().split("-");
            String[] toCode = item.getToCountryCurrencyCode().split("-");

            if (fromCurrencyCode.equals(fromCode[1]) && toCurrencyCode.equals(toCode[1])) {
                remittanceConfigId = item.getId();
                try {
                    exchangeRate = item.getDisplayRate();
                } catch (Exception e) {
                    remittanceConfigId = null;
                }

                break;
            }
        }
    }

    /**
     * Hides every form section, unticks the terms box so the slide control stays hidden when the
     * next form opens, and shows the information block again.
     */
    private void showRecipientList() {
        recipientListContainer.setVisibility(View.VISIBLE);
        recipientDetailContainer.setVisibility(View.GONE);

        amountContainer.setVisibility(View.GONE);
        promoContainer.setVisibility(View.GONE);
        payByContainer.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.GONE);
        termContainer.setVisibility(View.GONE);
        slideContainer.setVisibility(View.GONE);
        termsCheckBox.setChecked(false);
        informationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The promotion applied to the total. It is set from the dialog list or auto-selected by
     * PromotionListTask, and the cancel icon clears it.
     */
    private com.obnomex.slide.userapp.model.promotion.Result selectedPromo;

    /**
     * Builds a new promotion dialog on each call and stores its views in fields, so
     * PromotionListTask and PromotionTask can update the open dialog's list, loading view and
     * message.
     */
    private void showPromoDialog() {

        View root = LayoutInflater.from(o()).inflate(AppResources.Layout.promo_dialog, null);
        promoEdit = (ClearableEditText) root.findViewById(AppResources.Id.etPromoCode);
        // Codes are upper-cased as they are typed, and the field shows them in the asset font.
        promoEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        promoEdit.setTypeface(Typeface.createFromAsset(o().getAssets(), "BebasNeue.otf"));
        promoAddButton = (AppCompatButton) root.findViewById(AppResources.Id.btnAdd);
        promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
        promoMessageView = (TextView) root.findViewById(AppResources.Id.tvMessage);
        promoHeaderView = (TextView) root.findViewById(AppResources.Id.tvHeader);
        couponList = (ListView) root.findViewById(AppResources.Id.lvCoupon);
        TextView closeView = (TextView) root.findViewById(AppResources.Id.tvClose);
        promoLoadingView = (LoadingCompound) root.findViewById(AppResources.Id.ldDialog);

        // The list is filled from promotions already loaded. A later PromotionListTask reply
        // replaces the adapter.
        if (promotions != null && promotions.size() > 0) {
            promoAdapter = new PromotionAdapter(o(), promotions, AppResources.Layout.promotion_dialog_item);
            couponList.setAdapter(promoAdapter);
        }
        promoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap reveals the code field with the button disabled. Once text is
                // typed, a tap hides the keyboard and checks the code with the server.
                if (!promoEdit.isShown()) {
                    promoEdit.setVisibility(View.VISIBLE);
                    promoAddButton.setEnabled(false);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                } else if (!AppUtils.isEmpty(promoEdit.getText().toString())) {
                    AppUtils.hideKeyboard(o(), promoEdit);
                    applyPromoCode();
                }
            }
        });

        promoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled, in the primary colour, only while the trimmed code is not
                // empty.
                if (s.toString().trim().length() > 0) {
                    promoAddButton.setEnabled(true);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.slide_primary_color);
                } else {
                    promoAddButton.setEnabled(false);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                }

            }
        });

        promoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(o(), promoEdit);
                    if (!AppUtils.isEmpty(promoEdit.getText().toString())) {
                        applyPromoCode();
                    }
                    isHandled = true;
                }
                return isHandled;
            }
        });

        final Dialog promoDialog = new Dialog(o(), AppResources.StyleIds.DonateDialog);
        promoDialog.setContentView(root);
        promoDialog.setCanceledOnTouchOutside(true);

        promoDialog.show();
        AppUtils.hideKeyboard(o(), promoEdit);
        // Picking a coupon applies it at once: the cancel icon appears, the selection changes, the
        // totals are recomputed and the dialog closes.
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                selectedPromo = promoAdapter.getPromotion(position);
                recalculateAmounts();
                promoDialog.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoDialog.dismiss();
            }
        });

    }


    /**
     * Filled by the language lookup in setupListeners: one Setting for each language of the user's
     * host country, along with the country list it was read from.
     */
    ArrayList<Setting> languageSettings;
    CountryList countryListResult;
    /**
     * Shows the selected recipient's full details in a dialog anchored to the top at full width,
     * one row per field with - for blanks. An upward swipe on it opens the editor through onFling.
     */
    private void showRecipientDetailDialog() {
        View root = LayoutInflater.from(o()).inflate(AppResources.Layout.recipient_detail_dialog, null);
        ImageView imageView = (ImageView) root.findViewById(AppResources.Id.imgAvatar);
        Button closeButton = (Button) root.findViewById(AppResources.Id.btn);
        ListView listView = (ListView) root.findViewById(AppResources.Id.lv);


        ArrayList<MyProfileItem> profileItems = new ArrayList<>();

        if (selectedRecipient != null) {
            String profileImageURL = "", profileImageName = "";

            if (selectedRecipient.getProfileImageUrl() != null) {
                profileImageURL = selectedRecipient.getProfileImageUrl().getUrl().getO();
                profileImageName = selectedRecipient.getProfileImageUrl().getName();
            }
            if (!AppUtils.isEmpty(profileImageURL)) {
                if (!AppUtils.isEmpty(profileImageName)) {
                    ImageLoader2.loadRoundedImage(o(), profileImageURL, imageView, AppResources.DrawableRes.slide_image_avatar);
                } else {
                    AppUtils.setLetterAvatar(o(), selectedRecipient.getAlias(), selectedRecipient.getAlias(), imageView);
                }
            } else {
                AppUtils.setLetterAvatar(o(), selectedRecipient.getAlias(), selectedRecipient.getAlias(), imageView);
            }

            // Every row uses type 3 for ProfileItemAdapter. Each read is wrapped so that a failing
            // getter shows - instead of stopping the dialog.
            MyProfileItem nickname = new MyProfileItem();
            nickname.setType(3);
            nickname.setProfile(p().getString(AppResources.StringRes.nick_name));
            try {
                if (!AppUtils.isEmpty(selectedRecipient.getAlias())) {
                    nickname.setDetailprofile(selectedRecipient.getAlias());
                } else {
                    nickname.setDetailprofile("-");
                }
            } catch (Exception e) {
                nickname.setDetailprofile("-");
            }

            profileItems.add(nickname);

            MyProfileItem fullname = new MyProfileItem();
            fullname.setType(3);
            fullname.setProfile(p().getString(AppResources.StringRes.full_name));
            try {
                if (!AppUtils.isEmpty(selectedRecipient.getFull_name())) {
                    fullname.setDetailprofile(selectedRecipient.getFull_name());
                } else {
                    fullname.setDetailprofile("-");
                }
            } catch (Exception e) {
                fullname.setDetailprofile("-");
            }

            profileItems.add(fullname);

            MyProfileItem mobileno = new MyProfileItem();
            mobileno.setType(3);
            mobileno.setProfile(p().getString(AppResources.StringRes.mobile_no));

            try {
                if (!CommonHelper.isNullOrBlank(selectedRecipient.getMobile_number())) {
                    // The phone row shows + with the dialing code, a space and the number, and
                    // only when a number is present.
                    mobileno.setDetailprofile("+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number());
                } else {
                    mobileno.setDetailprofile("-");
                }
            } catch (Exception e) {
                mobileno.setDetailprofile("-");
            }

            profileItems.add(mobileno);

            MyProfileItem address = new MyProfileItem();
            address.setType(3);
            address.setProfile(p().getString(AppResources.StringRes.residential_addresss));

            try {
                if (!selectedRecipient.getResiding_address().equalsIgnoreCase("")) {
                    address.setDetailprofile(selectedRecipient.getResiding_address());
                } else {
                    address.setDetailprofile("-");
                }
            } catch (Exception e) {

                address.setDetailprofile("-");
            }

            profileItems.add(address);

            MyProfileItem relationship = new MyProfileItem();
            relationship.setType(3);
            relationship.setProfile(p().getString(AppResources.StringRes.relationship_tosender));
            try {
                if (!AppUtils.isEmpty(selectedRecipient.getRelationship_tosender())) {
                    relationship.setDetailprofile(selectedRecipient.getRelationship_tosender());
                } else {
                    relationship.setDetailprofile("-");
                }
            } catch (Exception e) {

                relationship.setDetailprofile("-");
            }

            profileItems.add(relationship);

            MyProfileItem nationality = new MyProfileItem();
            nationality.setType(3);
            try {
                nationality.setProfile(p().getString(AppResources.StringRes.nationality));
                if (!AppUtils.isEmpty(selectedRecipient.getNationality())) {

                    nationality.setDetailprofile(selectedRecipient.getNationality());
                } else {
                    nationality.setDetailprofile("-");
                }
            } catch (Exception e) {
                nationality.setDetailprofile("-");
            }

            profileItems.add(nationality);

            MyProfileItem mode = new MyProfileItem();
            mode.setType(3);
            mode.setProfile(p().getString(AppResources.StringRes.remittance_collectionmode));

            // The collection-mode row shows the mode's name from paymentModeList. BT codes that
            // have bank info add bank name, account number and holder rows, each only when it is
            // not empty.
            if (!AppUtils.isEmpty(selectedRecipient.getPayment_code())) {
                mode.setDetailprofile(AppUtils.getPaymentModeName(selectedRecipient.getPayment_code(),paymentModeList));
                profileItems.add(mode);

                if(selectedRecipient.getPayment_code().contains("BT") && selectedRecipient.getBankInfo() !=null) {
                    if(!AppUtils.isEmpty(selectedRecipient.getBankInfo().getBank_name()))
                    {
                        MyProfileItem bank = new MyProfileItem();
                        bank.setType(3);
                        bank.setProfile(getString(AppResources.StringRes.bank_name));
                        bank.setDetailprofile(selectedRecipient.getBankInfo().getBank_name());
                        profileItems.add(bank);

                    }
                    if(!AppUtils.isEmpty(selectedRecipient.getBankInfo().getAccount_no()))
                    {
                        MyProfileItem bank = new MyProfileItem();
                        bank.setType(3);
                        bank.setProfile(getString(AppResources.StringRes.bank_account_no));
                        bank.setDetailprofile(selectedRecipient.getBankInfo().getAccount_no());
                        profileItems.add(bank);

                    }
                    if(!AppUtils.isEmpty(selectedRecipient.getBankInfo().getAccount_holder_name()))
                    {
                        MyProfileItem bank = new MyProfileItem();
                        bank.setType(3);
                        bank.setProfile(getString(AppResources.StringRes.accountholdername));
                        bank.setDetailprofile(selectedRecipient.getBankInfo().getAccount_holder_name());
                        profileItems.add(bank);

                    }
                }
            } else {
                mode.setDetailprofile("-");
                profileItems.add(mode);
            }

            MyProfileItem purposeof = new MyProfileItem();
            purposeof.setType(3);
            purposeof.setProfile(p().getString(AppResources.StringRes.purposeof));

            if (!AppUtils.isEmpty(selectedRecipient.getRemittance_purpose())) {

                purposeof.setDetailprofile(selectedRecipient.getRemittance_purpose());
            } else {
                purposeof.setDetailprofile("-");

            }
            profileItems.add(purposeof);
        }

        listView.setAdapter(new ProfileItemAdapter(o(), profileItems));

        // The window drops its decor padding, sticks to the top, spans the full width and takes
        // its content's height.
        recipientDetailDialog = new Dialog(o(), AppResources.StyleIds.DonateDialog);
        recipientDetailDialog.setContentView(root);
        Window window = recipientDetailDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        recipientDetailDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailShown = false;
                recipientDetailDialog.dismiss();
            }
        });

        // A new detector is created for each dialog with this fragment as its listener. Touches on
        // the dialog root go to it, and onFling below acts on them.
        gestureDetector = new GestureDetector(o(), RemitFragment.this);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }


    /**
     * Returning true claims the down event, so the touch listener keeps receiving the rest of the
     * gesture and onFling can fire.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * The minimum upward travel, in pixels, before onFling opens the editor.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Any nonzero horizontal speed passes this threshold.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 0;

    // an upward swipe on the detail dialog opens the recipient for editing
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2,
                           float velocityX, float velocityY) {
        // Example: a fling from y 500 to y 350 travels 150 upward, which is above 120, so the
        // dialog closes and the editor opens in add mode. Shorter or downward flings are still
        // consumed, without any action.
        if (motionEvent.getY() - motionEvent2.getY() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            recipientDetailDialog.dismiss();

            AddRecipientFragment fragment = new AddRecipientFragment();

            fragment.setRecipient(selectedRecipient);
            if (selectedRecipient.getProfileImageUrl() != null) {
                fragment.setProfileImageUrl(selectedRecipient.getProfileImageUrl());
            }
            fragment.setHomeNavigator(navigator);
            fragment.setRecipientCallback(RemitFragment.this);
            fragment.setRemittanceService(remittanceService);
            fragment.setMode(AddRecipientFragment.MODE_ADD);
            navigator.pushChildFragment(fragment);
            return true;

        }
        return true;

    }

    /**
     * Requests the pay-in and collection modes for remittanceConfigId, which is added as the id
     * parameter. The cache key includes the id, so each currency pair is cached separately.
     * PaymentModeTask handles the reply.
     */
    private void fetchPaymentModes() {
        PaymentModeTask task = new PaymentModeTask();
        task.setUrl(getApiManager().getCashInCashOutUrl(), (OkHttpProvider) null);
        task.setContext(o());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.addParam("id", remittanceConfigId);
        task.setCache(o(), true, "CashInCashOutByRemittanceID" + remittanceConfigId, 1800);
        task.setUseCache(true);
        task.start();
    }

    /**
     * Requests the service list with a cached reply allowed. RemittanceServiceTask parses it and,
     * on its first reply, starts the recipient fetch.
     */
    private void fetchServiceList() {
        RemittanceServiceTask task = new RemittanceServiceTask();
        task.setUrl(ApiClient.getInstance(o()).getServiceListUrl(), getBaseActivity());
        task.setMethod("get");
        task.setContext(o());
        task.setCache(o(), true, "getServiceList", 1800);
        task.setUseCache(true);
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.start();
    }

    /**
     * Requests the recipient list with caching allowed. RecipientListTask may first receive a
     * cached reply, which it marks with an updating snackbar.
     */
    private void fetchRecipients() {
        RecipientListTask task = new RecipientListTask();
        task.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
        task.setMethod("post");
        task.setContext(o());
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.setCache(o(), true, "postGetRecipientList", 31536000);
        task.setUseCache(true);
        task.start();
    }

    /**
     * The second step of the search-list chain, started from RecipientListTask. RecipientSyncTask
     * appends friends and then starts the contact load.
     */
    private void fetchFriends() {
        RecipientSyncTask task = new RecipientSyncTask();
        task.setUrl(getApiManager().getFriendListUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("post");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.setCache(o(), true, "getFriendList", 31536000);
        task.setUseCache(true);
        task.start();
    }

    /**
     * Does nothing while suppressFilter is set. Otherwise it fetches remittance promotions for
     * PromotionListTask, which auto-selects the first one.
     */
    private void fetchPromotions() {
        if (!suppressFilter) {
            PromotionListTask task = new PromotionListTask();
            task.setUrl(getApiManager().getPromotionsUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(o());
            task.addPostParam("transaction_type", "remittance");
            task.setHeaders(AppUtils.getHeaders((Context) o()));
            task.setCache(o(), true, "getPromotions", 31536000);
            task.setUseCache(true);
            task.start();
        }
    }

    /**
     * Checks the typed promo code with the server, with the code as part of the cache key.
     * PromotionTask reloads the promotion list on success or shows the server message in the
     * dialog.
     */
    private void applyPromoCode() {
        PromotionTask task = new PromotionTask();
        task.setUrl(getApiManager().getPromotionByCodeUrl(), getBaseActivity());
        task.setMethod("post");
        task.setContext(o());
        task.addPostParam("promo_code", promoEdit.getText().toString().trim());
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.setCache(o(), true, "getPromotionByCode" + promoEdit.getText().toString().trim(), 31536000);
        task.start();
    }

    /**
     * Parses the recipient list in the background, puts the add-new entry first and saves the
     * result. It then updates the grid on the main thread and starts the friend sync.
     */
    private class RecipientListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * The loading view is reset only once the service list is known.
         */
        @Override
        protected void onFinish() {
            super.onFinish();
            if (remittanceService != null) {
                loadingView.reset();
            }
        }

        @Override
        protected void onResponse(final ApiResponse response) {
            // Without a service list the reply is dropped. RemittanceServiceTask fetches
            // recipients again on its first reply, so the list still arrives.
            if (remittanceService != null) {
                loadingView.hideLoading();
                new AsyncTask() {
                    boolean failed = false;
                    ArrayList<Recipient> loadedList;
                    ArrayList<Recipient> loadedSearchList;

                    // doInBackground and onPostExecute only forward to loadRecipients and
                    // refreshUi below.
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return loadRecipients();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        refreshUi((Void) o);
                    }

                    protected Void loadRecipients(Void... aVoid) {
                        try {
                            if (response != null) {
                                // a cached response is shown while fresh data is loading
                                if (ApiTask.isCachedResponse(RecipientListTask.this, response)) {
                                    // The snackbar is posted to the main thread because this code
                                    // runs inside doInBackground.
                                    RemitFragment.this.o().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (response != null) {
                                                    AppUtils.showSnackbar(coordinatorLayout,
                                                            getString(AppResources.StringRes.updating),
                                                            null,
                                                            ContextCompat.getColor(RemitFragment.this.o(), AppResources.ColorRes.slide_primary_color),
                                                            Color.BLACK,
                                                            Color.WHITE,
                                                            null,
                                                            -1);
                                                }

                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }

                                try {
                                    // Fresh lists are built here and swapped in on the main
                                    // thread, the grid list starting with the synthetic "add new"
                                    // entry at index 0. Grid clicks look
                                    // items up by index in recipientList, and the entry flagged
                                    // isNewRecipient opens AddRecipientFragment instead of the
                                    // form.
                                    loadedList = new ArrayList<>();
                                    loadedSearchList = new ArrayList<>();
                                    Gson gson = new GsonBuilder().create();
                                    Recipient addNewRecipient = new Recipient();
                                    addNewRecipient.setNewRecipient(true);
                                    addNewRecipient.setAlias(getString(AppResources.StringRes.add_new));
                                    addNewRecipient.setResiding_country_code(null);
                                    addNewRecipient.setFlag_image_url(null);
                                    loadedList.add(addNewRecipient);
                                    RecipientList recipientListResult = gson.fromJson(response.body, RecipientList.class);

                                    // Only status 4302 fills the lists. Any other status leaves
                                    // just the add-new entry in the grid list and an empty search
                                    // list. The search list is the server's own list object, so
                                    // the flag URLs set below appear in it too.
                                    if (recipientListResult.getStatusCode() == 4302) {
                                        ArrayList<Recipient> list = recipientListResult.getRecipients();
                                        loadedSearchList = recipientListResult.getRecipients();

                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getResiding_country_code() != null) {
                                                // For each recipient with a residing country, the
                                                // flag URL is copied from the country entry with the
                                                // same code, compared without regard to case.
                                                for (com.obnomex.slide.userapp.model.countrylist.Result countryEntry : countryList.getResult()) {
                                                    if (countryEntry.getCode().equalsIgnoreCase(list.get(i).getResiding_country_code())) {
                                                        // signed flag URLs are stored without their query
                                                        if (countryEntry.getFlagImageUrl().getUrl().getO().contains("x-amz-security-token=")) {
                                                            // Example: a flag URL ending in
                                                            // flag.png?x-amz-security-token=t is stored as the
                                                            // part ending in flag.png.
                                                            String imageURL = countryEntry.getFlagImageUrl().getUrl().getO().split("\\?")[0];
                                                            list.get(i).setFlag_image_url(imageURL);
                                                        } else {
                                                            list.get(i).setFlag_image_url(countryEntry.getFlagImageUrl().getUrl().getO());
                                                        }
                                                    }
                                                }
                                            }

                                            loadedList.add(list.get(i));
                                        }
                                        // The grid list, add-new entry included, is saved to
                                        // preferences, where onViewCreated reads it on the next
                                        // start.
                                        UserPrefs.getInstance((Context) RemitFragment.this.o()).setRecipients(loadedList);
                                    }
                                } catch (Exception e) {
                                    failed = true;
                                }
                            }

                        } catch (Exception e) {
                            failed = true;
                        }

                        return null;
                    }

                    protected void refreshUi(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // loadedList stays null only when the reply was null, and in that case the
                        // previous lists are kept.
                        if (loadedList != null) {
                            recipientList = loadedList;
                            recipientSearchList = loadedSearchList;
                        }

                        try {
                            if (recipientList.size() > 0) {
                                recipientGrid.setVisibility(View.VISIBLE);
                                recentView.setVisibility(View.VISIBLE);
                                dividerView.setVisibility(View.GONE);
                            } else {
                                recipientGrid.setVisibility(View.GONE);
                                recentView.setVisibility(View.GONE);
                                dividerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            failed = true;
                        }

                        // Any failure above shows the server's error message in a snackbar. The
                        // grid still refreshes from whatever recipientList holds.
                        if (failed) {
                            try {
                                if (response != null) {
                                    AppUtils.showSnackbar(coordinatorLayout,
                                            AppUtils.getErrorMessage(RemitFragment.this.o(), response),
                                            null,
                                            ContextCompat.getColor(RemitFragment.this.o(), AppResources.ColorRes.slide_primary_color),
                                            Color.BLACK,
                                            Color.WHITE,
                                            null,
                                            -1);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        recipientAdapter.setRecipients(recipientList);
                        recipientAdapter.notifyDataSetChanged();

                        // Recipients, friends and phone contacts load in a chain. This call starts
                        // the friend sync, whose completion calls startContactLoad to load
                        // contacts, and that step finally saves the search list.
                        fetchFriends();
                    }
                }.execute();
            }

        }
    }

    private class RemittanceServiceTask extends ApiTask {

        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, RemitFragment.this.o(), RemitFragment.this)) {
                try {
                    // Only the first service reply starts the recipient fetch, while
                    // remittanceService is still null.
                    if (remittanceService == null) {
                        fetchRecipients();
                    }
                    Gson gson = new GsonBuilder().create();
                    remittanceService = gson.fromJson(response.body, RemittanceService.class);
                    // With status 4201, the first service's id and the whole service list are
                    // saved to the session in the background. Any other status goes to the failure
                    // path below.
                    if (remittanceService.getStatusCode() == 4201) {
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                SessionHelper.getInstance(RemitFragment.this.o()).setRemittanceServiceId(remittanceService.getResult().get(0).getId());
                                SessionHelper.getInstance(RemitFragment.this.o()).saveRemittanceService(remittanceService);
                                return null;
                            }
                        });
                    } else {
                        throw new Exception(RemitFragment.this.p().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // On failure, both service fields are cleared, the error is shown in the
                    // loading view and as a toast, and the screen is left.
                    remittanceServiceCache = null;
                    remittanceService = null;
                    loadingView.showError("", AppUtils.getErrorMessage(RemitFragment.this.o(), response));
                    getBaseActivity().onBackPressed();
                    AppUtils.showToast(RemitFragment.this.o(), AppUtils.getErrorMessage(RemitFragment.this.o(), response));
                }
            }
        }
    }

    /**
     * Fills cashInModes, cashOutModes and the spinner from the server reply, and starts the
     * promotion fetch for the open form.
     */
    public class PaymentModeTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, RemitFragment.this.o(), RemitFragment.this)) {
                loadingView.hideLoading();
                fetchPromotions();
                try {
                    Gson gson = new GsonBuilder().create();
                    paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);
                    // Only status 9200 updates the modes. The spinner items follow the order of
                    // cashInModes, and the spinner listener maps the selected position 0 to
                    // cashInModes.get(0).
                    if (paymentModeResponse.getStatusCode().equalsIgnoreCase("9200")) {
                        cashInModes = paymentModeResponse.getResult().getCashInPaymentMode();
                        cashOutModes = paymentModeResponse.getResult().getCashOutPaymentMode();
                        paymentModeAdapter = new ArrayAdapter<String>(RemitFragment.this.o(), android.R.layout.simple_spinner_item);
                        paymentModeAdapter.clear();

                        for (CashInPaymentMode paymentMode : cashInModes) {
                            String mode = AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList);
                            paymentModeAdapter.add(mode);
                        }
                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentSpinner.setAdapter(paymentModeAdapter);
                        paymentSpinner.setSelection(0, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Turns the friend list into Recipient entries appended to recipientSearchList. It always
     * starts the contact load afterwards, even when the reply is null or fails to parse.
     */
    private class RecipientSyncTask extends ApiTask {
        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (response != null) {
                try {
                    JSONObject responseObj = new JSONObject(response.body);
                    if (responseObj.getInt("status_code") == 3306) {
                        JSONArray array = responseObj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            // Each friend is parsed into a ContactRecord, and its fields are
                            // copied into the Recipient fields set below. The note field holds
                            // JSON whose country value becomes the residing country.
                            ContactRecord item = ChatJsonParser.parseUserProfile(array.getJSONObject(i), SessionHelper.getInstance(RemitFragment.this.o()).getUserId());
                            Recipient recipient = new Recipient();
                            recipient.setUserID(item.getSubtitle());
                            recipient.setAlias(item.getName());
                            recipient.setAvatar(item.getAddress());
                            recipient.setDialing_code(item.getCity());
                            recipient.setMobile_number(item.getCountry());
                            recipient.setResiding_country_code(new JSONObject(item.getNote()).getString("country"));
                            recipient.setNationality(item.getExtra2());
                            recipient.setFull_name(item.getAvatar());
                            // An empty pinyin value marks the friend as non_kyc; any other value
                            // marks it as kyc.
                            if(AppUtils.isEmpty(item.getPinyin())) {
                                recipient.setType("non_kyc");
                            }
                            else{
                                recipient.setType("kyc");
                            }
                            recipientSearchList.add(recipient);
                        }
                    }
                } catch (Exception e) {
                }
            }
            startContactLoad();
        }
    }

    /**
     * The third step of the chain. From API level M onward, without the contacts permission, it
     * requests READ_CONTACTS with request code 1990 instead of loading. Otherwise ContactLoadTask
     * runs.
     */
    public void startContactLoad() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && o().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1990);
            } else {
                AppUtils.executeTask(new ContactLoadTask());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs loadContacts in the background and refreshUi on the main thread. Its doInBackground and
     * onPostExecute only forward to those two methods.
     */
    private class ContactLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return loadContacts();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshUi(aVoid);
        }

        /**
         * Prefers the recipients cached under RemitFragment_getcontact. If there is no cache, or
         * it fails to load, every contact in the chat manager's database is added as a non_member
         * phone contact, with the name used as both alias and full name.
         */
        protected Void loadContacts(Void... aVoid) {
            ArrayList<Recipient> items;
            try {
                items = AppUtils.loadCachedRecipients(o(), "RemitFragment_getcontact");
            } catch (Exception ex) {
                ex.printStackTrace();
                items = null;
            }
            try {
                if (items != null) {
                    recipientSearchList.addAll(items);
                } else {
                    // no cached contacts: read the phone contacts from the local database
                    List<DBContact> list = getBaseActivity().initChatManager().queryAllContacts();

                    for (int i = 0; i <= list.size() - 1; i++) {
                        Recipient recipient = new Recipient();
                        recipient.setAlias(list.get(i).getName());
                        recipient.setFull_name(list.get(i).getName());
                        recipient.setMobile_number(list.get(i).getMobileNumber());
                        recipient.setTypeUser("Phone Contact");
                        recipient.setType("non_member");
                        recipientSearchList.add(recipient);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void refreshUi(Void aVoid) {
            try {
                // the search list always ends with an empty entry
                if (recipientSearchList.size() > 0) {
                    // Compares the last entry's type with the recipient_new string and appends a
                    // blank Recipient when they differ. That blank entry has no id, so choosing it
                    // in the autocomplete opens the add-recipient form.
                    if (!recipientSearchList.get(recipientSearchList.size() - 1).getType().equals(p().getString(AppResources.StringRes.recipient_new))) {
                        Recipient recipient = new Recipient();
                        recipientSearchList.add(recipient);
                    }
                } else {
                    Recipient recipient = new Recipient();
                    recipientSearchList.add(recipient);
                }
                // The finished search list is saved to preferences, where onViewCreated reads it
                // on the next start.
                UserPrefs.getInstance((Context) o()).setRecipientsForSelect(recipientSearchList);
                recipientSearchAdapter.setRecipients(recipientSearchList);
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.hideLoading();
            }
            loadingView.hideLoading();
        }
    }

    /**
     * Read in onViewCreated to choose between a plain refresh and a refresh that also shows the
     * cached lists first.
     */
    private boolean recipientsChanged = false;

    private class PromotionListTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
            if (promoLoadingView != null) {
                promoLoadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (promoLoadingView != null) {
                promoLoadingView.hideLoading();
            }
            loadingView.hideLoading();
            try {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    // The list is cleared first, so a status other than 3684 leaves no promotions
                    // and resets the promo label.
                    promotions.clear();
                    PromotionList list = gson.fromJson(response.body, PromotionList.class);
                    if (list.getStatusCode().intValue() == 3684) {
                        promotions = list.getResults();
                    }

                    if (promotions == null || promotions.size() == 0) {
                        promoView.setText(getString(AppResources.StringRes.enter_promo_code));
                        if (promoHeaderView != null) promoHeaderView.setVisibility(View.GONE);
                    } else {
                        // the first promotion is applied automatically
                        if (promoHeaderView != null) promoHeaderView.setVisibility(View.VISIBLE);
                        promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                        selectedPromo = promotions.get(0);
                        recalculateAmounts();
                    }

                    // Refreshes the coupon list only when a promotion dialog has been built.
                    if (couponList != null) {
                        promoAdapter = new PromotionAdapter(RemitFragment.this.o(),
                                promotions, AppResources.Layout.promotion_dialog_item);
                        couponList.setAdapter(promoAdapter);
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * The balance line under the payment spinner, shown for EWA when a balance is loaded.
     */
    private TextView balanceView;

    /**
     * Handles the OTP check sent by sendRequest(98). Status 3019 stores the returned token as
     * authToken and submits the remittance. Other statuses show the message and then reopen the
     * OTP dialog, which was dismissed on submit.
     */
    public class SendOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(RemitFragment.this.o(), response);
            try {
                if (AppUtils.isResponseValid(response, RemitFragment.this.o(), RemitFragment.this)) {
                    Gson mGson = new GsonBuilder().create();
                    otpLogin = mGson.fromJson(response.body, OtpLogin.class);
                    if (otpLogin.getStatusCode() == 3019) {
                        authToken = otpLogin.getResult().getAccess().getToken();
                        submitRemittance();
                    } else {
                        CommonHelper.showMessageDialog(RemitFragment.this.o(), "", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (!remitOtpDialog.isShowing()) showRemitOtpDialog();
                            }
                        });
                    }
                } else {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(RemitFragment.this.o(), "", message);
            }
        }
    }

    /**
     * Handles the OTP resend from sendRequest(100). Status 3048 restarts the resend timer and
     * shows the server's message; other statuses show the error message.
     */
    public class ResendOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(RemitFragment.this.o(), response);
            try {
                if (AppUtils.isResponseValid(response, RemitFragment.this.o(), RemitFragment.this)) {
                    Gson mGson = new GsonBuilder().create();
                    remitOtp = mGson.fromJson(response.body, RemitOTP.class);
                    if (remitOtp.getStatusCode() == 3048) {
                        cancelOtpTimer();
                        // setOtpResendTime is called first with the resend period in milliseconds
                        // and then with the current time plus that many minutes. Example: a period
                        // of 2 gives 120000, then the epoch milliseconds two minutes from now.
                        int otpTimerExpiryMillis = (60) * 1000 * Integer.parseInt(remitOtp.getResult().getResendPeriod());
                        SessionHelper.getInstance(RemitFragment.this.o()).setOtpResendTime(otpTimerExpiryMillis);

                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                        long futureTimeMillis = c.getTimeInMillis();
                        SessionHelper.getInstance(RemitFragment.this.o()).setOtpResendTime(futureTimeMillis);

                        startOtpTimer();
                        if (!CommonHelper.isNullOrBlank(remitOtp.getMessage().toString()))
                            message = remitOtp.getMessage().toString();
                        // the server message is shown through the catch below
                        throw new Exception(RemitFragment.this.p().getString(AppResources.StringRes.show_error));
                    } else {
                        CommonHelper.showSimpleDialog(RemitFragment.this.o(), "", message);
                    }
                } else {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(RemitFragment.this.o(), "", message);
            }
        }
    }

    /**
     * Maps a request code to an OTP call: 100 resends the OTP, 99 requests it through
     * VerifyOtpTask, which opens the OTP dialog, and 98 sends the typed code to the verify URL
     * through SendOtpTask. Any other code does nothing.
     */
    private void sendRequest(int requestCode) {
        switch (requestCode) {
            case 100: {
                ResendOtpTask task = new ResendOtpTask();
                task.setContext(o());
                task.setUrl(getApiManager().getRequestOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.start();
                break;
            }
            case 99: {
                VerifyOtpTask task = new VerifyOtpTask();
                task.setContext(o());
                task.setUrl(getApiManager().getRequestOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.start();
                break;
            }
            case 98: {
                SendOtpTask task = new SendOtpTask();
                task.setContext(o());
                task.setUrl(getApiManager().getVerifyOtpUrl(), getBaseActivity());
                task.addPostParam("otp_type", smsType);
                task.addPostParam("otp_code", otpCode);
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.start();
                break;
            }
        }
    }

    /**
     * Example: when the first word matches the sender string and the seventh word is 123456., the
     * field gets 123456 and submit is pressed, which runs the validators. Messages with fewer than
     * seven words throw, and the exception is printed and ignored, as it is when no OTP dialog has
     * been built.
     */
    private void parseSmsOtp(String message) {
        try {
            // the code is the seventh word of the sender's message, without its last character
            String[] words = message.split(" ");
            if (words[0].equalsIgnoreCase(getString(AppResources.StringRes.slide_sms_sender))) {
                String code = words[6].substring(0, words[6].length() - 1);
                otpEdit.setText(code);
                otpSubmitButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the OTP request from sendRequest(99). Status 3048 restarts the resend timer and
     * opens the OTP dialog. Status 3003 shows the message and then opens the dialog if none is
     * showing. Other statuses show the message.
     */
    public class VerifyOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(RemitFragment.this.o(), response);
            try {
                if (AppUtils.isResponseValid(response, RemitFragment.this.o(), RemitFragment.this)) {
                    Gson mGson = new GsonBuilder().create();
                    remitOtp = mGson.fromJson(response.body, RemitOTP.class);
                    if (remitOtp.getStatusCode() == 3048) {
                        cancelOtpTimer();
                        // As in ResendOtpTask, the period is stored first in milliseconds and then
                        // as an absolute time that many minutes ahead.
                        int otpTimerExpiryMillis = (60) * 1000 * Integer.parseInt(remitOtp.getResult().getResendPeriod());
                        SessionHelper.getInstance(RemitFragment.this.o()).setOtpResendTime(otpTimerExpiryMillis);

                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                        long futureTimeMillis = c.getTimeInMillis();
                        SessionHelper.getInstance(RemitFragment.this.o()).setOtpResendTime(futureTimeMillis);

                        startOtpTimer();
                        showRemitOtpDialog();
                    } else if (remitOtp.getStatusCode() == 3003) {
                        CommonHelper.showMessageDialog(RemitFragment.this.o(), "", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (remitOtpDialog == null || !remitOtpDialog.isShowing()) showRemitOtpDialog();
                            }
                        });
                    } else {
                        CommonHelper.showSimpleDialog(RemitFragment.this.o(), "", message);
                    }
                } else {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(RemitFragment.this.o(), "", message);
            }
        }
    }

    /**
     * A valid code (status 3684) hides the message and reloads the promotion list, which
     * auto-selects its first entry. Otherwise the server message appears in the dialog. While
     * suppressFilter is set, the reload does nothing.
     */
    private class PromotionTask extends ApiTask {
        @Override
        protected void onStart() {
            promoLoadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            promoLoadingView.hideLoading();
            try {
                if (response != null) {
                    PromotionList list = new GsonBuilder().create().fromJson(response.body, PromotionList.class);
                    if (list.getStatusCode().intValue() == 3684) {
                        promoMessageView.setVisibility(View.GONE);
                        fetchPromotions();
                    } else {
                        promoMessageView.setText(list.getMessage());
                        promoMessageView.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a six-row summary of country, recipient with phone, amount sent, amount received,
     * collection mode and purpose, and shows it in a confirmation dialog. OK dismisses it and
     * starts password verification, and the string that check returns is stored as authToken
     * before the OTP request.
     */
    private void showConfirmDialog() {
        String countryName = null;
        String recipient = null;
        String phoneNo = null;
        String address = null;
        String sentAmount = null;
        String receivingAmount = null;
        String collectionMode = null;
        String purpose = null;
        InfoAdapter adapter=null;
        try {
            countryName = AppUtils.getCountryName(o(), selectedRecipient.getResiding_country_code());
            recipient = selectedRecipient.getFull_name();

            // The phone shows as + code and number only when both parts are present; otherwise it
            // shows -.
            if (!CommonHelper.isNullOrBlank(selectedRecipient.getDialing_code()) && !CommonHelper.isNullOrBlank(selectedRecipient.getMobile_number()))
                phoneNo = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
            else phoneNo = "-";

            address = selectedRecipient.getResiding_address();
            recipient = recipient + "\n" + phoneNo;
            // Both amounts lose their thousands separators and get the currency code in front, for
            // example SGD 100.00 and PHP 320.00.
            sentAmount = fromAmountEdit.getText().toString().replace(",", "");
            receivingAmount = toAmountEdit.getText().toString().replace(",", "");

            sentAmount = fromCurrencyCode + " " + sentAmount;
            receivingAmount = toCurrencyCode + " " + receivingAmount;

            String paymentCode = selectedRecipient.getPayment_code();
            // cash collection modes carry no bank details
            if (paymentCode.contains("CA") || paymentCode.contains("CP")) {
                String paymentType = AppUtils.getPaymentModeName(o(), paymentCode);
                collectionMode = paymentType;
            } else {
                // Other codes show the mode name, then bank name with account number, then the
                // account holder, each on its own line.
                String paymentType = AppUtils.getPaymentModeName(o(), paymentCode) + "\n" + selectedRecipient.getBankInfo().getBank_name()
                        + " " + selectedRecipient.getBankInfo().getAccount_no() + "\n" + selectedRecipient.getBankInfo().getAccount_holder_name();
                collectionMode = paymentType;
            }

            purpose = selectedRecipient.getRemittance_purpose();
            ArrayList<String> values = new ArrayList<>();
            values.add(countryName);
            values.add(recipient);
            values.add(sentAmount);
            values.add(receivingAmount);
            values.add(collectionMode);
            values.add(purpose);
            // The labels are added in the same order as the values, one label for each value.
            ArrayList<String> keys=new ArrayList<>();
            keys.add(getString(AppResources.StringRes.to));
            keys.add(getString(AppResources.StringRes.Recipient));
            keys.add(getString(AppResources.StringRes.slide_you_send));
            keys.add(getString(AppResources.StringRes.slide_recipient_receives));
            keys.add(getString(AppResources.StringRes.remittance_collectionmode));
            keys.add(getString(AppResources.StringRes.purposeof));
            adapter=new InfoAdapter(values,o());
            adapter.setMode(1);
            adapter.setSubtitles(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }



        confirmDialog = new MaterialDialog.Builder(o()).a(o().getString(AppResources.StringRes.slide_message_confirm_remittance))
                .a(o().getResources().getColor(AppResources.ColorRes.slide_primary_color)).a(GravityEnum.CENTER)
                .a(adapter, null)
                .c(getString(AppResources.StringRes.OK))
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        slidingPane.c();
                        materialDialog.dismiss();
                        // retryPasswordVerification gets a callback. onOpenWith receives the
                        // string that becomes authToken, and sendRequest(99) then asks for the
                        // OTP.
                        retryPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String message) {
                                slidingPane.c();
                                authToken = message;
                                sendRequest(99);

                            }

                            @Override
                            public void onOpen() {
                                slidingPane.c();
                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onCloseWith(String message) {

                            }
                        });
                    }
                })
                .e(getString(AppResources.StringRes.cancel))
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        slidingPane.c();
                        materialDialog.dismiss();
                    }
                }).c();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                slidingPane.c();
            }
        });

        confirmDialog.g().setAdapter(adapter);
        confirmDialog.show();

    }

    /**
     * Builds the OTP dialog from its layout and wires resend, submit and the keyboard hiding. The
     * views are stored in fields so parseSmsOtp can fill in the code and press submit.
     */
    private void showRemitOtpDialog() {
        remitOtpDialog = new MaterialDialog.Builder(o()).a(getString(AppResources.StringRes.slide_one_time_pwd))
                .a(p().getColor(AppResources.ColorRes.slide_primary_color)).a(GravityEnum.CENTER)
                .a(AppResources.Layout.remit_otp_popup, true).c();
        View root = remitOtpDialog.f();
        otpSubmitButton = (AppCompatButton) root.findViewById(AppResources.Id.btnSubmit);
        TextView resend = (TextView) root.findViewById(AppResources.Id.tvResend);
        otpEdit = (EditText) root.findViewById(AppResources.Id.etOTP);

        otpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard hides as soon as six characters are in the field.
                if (s.length() == 6) {
                    ImageLoader2.hideKeyboard(o());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend goes through checkOtpCountdown, whose callback runs sendRequest(100).
                checkOtpCountdown(new ActionCallback() {
                    @Override
                    public void onAction() {
                        sendRequest(100);
                    }
                });

            }
        });

        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs the field validators, including a MinLengthValidator of 6. Only when
                // validator.a() returns true is the dialog dismissed and the code sent with
                // sendRequest(98).
                com.throrinstudio.android.common.libs.validator.e validSmsCode =
                        new com.throrinstudio.android.common.libs.validator.e(otpEdit);
                validSmsCode.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                validSmsCode.a(new MinLengthValidator(o(), getString(AppResources.StringRes.min_length), 6));

                com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();
                validator.a(validSmsCode);
                if (validator.a()) {
                    remitOtpDialog.dismiss();
                    otpCode = otpEdit.getText().toString();
                    sendRequest(98);
                }
            }
        });

        remitOtpDialog.show();
    }

    /**
     * Builds the purchase request from the form and the recipient and sends it with authToken in
     * the headers; SubmitRemittanceTask handles the reply. Both amount fields are validated first,
     * and a missing payment mode stops with a toast before anything is sent.
     */
    private void submitRemittance() {
        com.throrinstudio.android.common.libs.validator.e fromAmountValidate =
                new com.throrinstudio.android.common.libs.validator.e(fromAmountEdit);
        fromAmountValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
        com.throrinstudio.android.common.libs.validator.e toAmountValidate =
                new com.throrinstudio.android.common.libs.validator.e(toAmountEdit);
        toAmountValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
        com.throrinstudio.android.common.libs.validator.c_2 form = new com.throrinstudio.android.common.libs.validator.c_2();
        form.a(fromAmountValidate);
        form.a(toAmountValidate);
        if (form.a()) {
            SubmitRemittanceTask task = new SubmitRemittanceTask();
            task.setUrl(getApiManager().getRemittancePurchaseUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");
            try {
                JSONObject paymentInfo = new JSONObject();
                if (selectedPaymentMode == null) {
                    AppUtils.showToast(o(), getString(AppResources.StringRes.pleaseselectpaymentmode));
                    return;
                }
                paymentInfo.put("payment_code", selectedPaymentMode.getPaymentCode());
                paymentInfo.put("country_currency_code", fromCurrency.getCode());
                // Payment codes containing CA send an amount of 0 in payment_info; others send the
                // fee-inclusive sendAmount. Example: a typed 100 with fees of 4 sends 104.00 here
                // and 100.00 as send_amount.
                if (selectedPaymentMode.getPaymentCode().contains("CA")) {
                    paymentInfo.put("amount", 0);
                } else {
                    paymentInfo.put("amount", AppUtils.formatAmount(fromCurrency, sendAmount, 2));
                }
                if (selectedPromo != null) {
                    paymentInfo.put("user_promo_reward_id", selectedPromo.getId());
                }
                task.addPostParam("payment_info", paymentInfo.toString());
                task.addPostParam("send_amount",
                        AppUtils.formatAmount(fromCurrency,
                                Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "")), 2, roundAmounts));
                task.addPostParam("calc_dir", sentCalcDirection);
                // collection_info carries the recipient's collection code, the to currency and the
                // receive amount without separators. Its option is an empty object when the
                // recipient has no bank info.
                JSONObject collectionInfo = new JSONObject();
                collectionInfo.put("payment_code", selectedRecipient.getPayment_code());
                collectionInfo.put("country_currency_code", toCurrency.getCode());
                collectionInfo.put("amount", toAmountEdit.getText().toString().replace(",", ""));
                JSONObject bankOption = new JSONObject();
                if (selectedRecipient.getBankInfo() != null) {
                    bankOption.put("bank_code", selectedRecipient.getBankInfo().getBank_code());
                    bankOption.put("bank_account", selectedRecipient.getBankInfo().getAccount_no());
                    bankOption.put("bank_name", selectedRecipient.getBankInfo().getBank_name());
                    bankOption.put("account_holder_name", selectedRecipient.getBankInfo().getAccount_holder_name());
                }
                collectionInfo.put("option", bankOption);
                task.addPostParam("collection_info", collectionInfo.toString());
                task.addPostParam("remark", "");
                task.addPostParam("recipient_id", selectedRecipient.getId());
                task.addPostParam("remittance_config_id", remittanceConfigId);
                // additional_info is a two-item array: the purpose with its id and value, and the
                // income source.
                JSONArray additionalInfo = new JSONArray();
                JSONObject purposeInfo = new JSONObject();
                purposeInfo.put("attribute_code", "remittance_purpose");
                purposeInfo.put("value_id", selectedRecipient.getRemittance_purpose_id());
                purposeInfo.put("value", selectedRecipient.getRemittance_purpose());
                JSONObject incomeInfo = new JSONObject();
                incomeInfo.put("attribute_code", "income_source");
                incomeInfo.put("value", selectedRecipient.getIncome_source());
                additionalInfo.put(purposeInfo);
                additionalInfo.put(incomeInfo);
                task.addPostParam("additional_info", additionalInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            task.setHeaders(AppUtils.getHeaders((Context) o(), authToken));
            task.start();
        }
    }

    /**
     * The second step for payment codes without CA. Status 4305 shows the success dialog; other
     * statuses toast the server message.
     */
    private class ConfirmRemittanceTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            slidingPane.c();
            try {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    // This overwrites remittancePurchase, so in this path onRemittanceSuccess
                    // reads the received amount from the confirmation reply.
                    remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                    if (remittancePurchase.getStatusCode() == 4305) {

                        onRemittanceSuccess();
                    } else {
                        AppUtils.showToast(RemitFragment.this.o(), remittancePurchase.getMessage());
                        slidingPane.c();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the second dash-separated part, so SG-SGD gives SGD. Null, empty or dash-free input
     * gives an empty string.
     */
    private String extractCurrencyCode(String code) {
        String currencyCode = "";
        if (!AppUtils.isEmpty(code)) {
            if (code.contains("-"))
                currencyCode = code.split("[-]")[1];
        }
        return currencyCode;
    }

    /**
     * Status 4152 accepts the purchase. Payment codes containing CA finish here; others confirm
     * the returned remittance id. Other statuses toast the message, and a parse failure shows a
     * generic error.
     */
    private class SubmitRemittanceTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            slidingPane.c();

            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                    if (remittancePurchase.getStatusCode() == 4152) {
                        // cash payments need no confirmation step
                        if (selectedPaymentMode.getPaymentCode().contains("CA")) {
                            onRemittanceSuccess();
                        } else {
                            String remittanceId = remittancePurchase.getResult().getRemittance().getId();
                            confirmRemittance(remittanceId);
                        }
                    } else {
                        AppUtils.showToast(RemitFragment.this.o(), remittancePurchase.getMessage());
                    }
                } catch (Exception e) {
                    AppUtils.showGenericError(RemitFragment.this.o());
                }
            }

        }

    }

    /**
     * Sends the confirmation with the same authToken header that the purchase used.
     */
    private void confirmRemittance(String remittanceId) {
        ConfirmRemittanceTask task = new ConfirmRemittanceTask();
        task.setUrl(getApiManager().getConfirmRemittanceUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("post");
        task.addPostParam("remittance_id", remittanceId);
        task.setHeaders(AppUtils.getHeaders((Context) o(), authToken));
        task.start();
    }

    /**
     * Shows a success message with the received amount from remittancePurchase and the recipient's
     * alias, or the full name when there is no alias. Its button opens the status screen.
     */
    private void onRemittanceSuccess() {
        String recipientName = "";
        if (!AppUtils.isEmpty(selectedRecipient.getAlias())) {
            recipientName = selectedRecipient.getAlias();
        } else {
            recipientName = selectedRecipient.getFull_name();
        }

        String successMessage = getString(AppResources.StringRes.your_money_transfer_of) + " " +
                AppUtils.formatAmount(toCurrency, remittancePurchase.getResult().getRemittance().getToAmount(), 2, roundAmounts) + " " + toCurrencyCode +
                " to " + recipientName + " is now processing.";

        AppUtils.showDialog(o(), getString(AppResources.StringRes.slide_common_success), successMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openRemitStatus();
            }
        });
    }

    /**
     * Set by the amount watchers on every change they see, including text written by code while a
     * watcher is attached, and cleared only by the Done key.
     */
    private boolean userEditing = false;
    /**
     * Passed as the rounding argument of formatAmount throughout the form.
     */
    private boolean roundAmounts = true;
    private ClearableEditText promoEdit;
    private AppCompatButton promoAddButton;
    private LoadingCompound promoLoadingView;
    private MaterialDialog confirmDialog;

    /**
     * The two adapters are different classes: the autocomplete one comes from this package and the
     * grid one from the remittance package.
     */
    private RecipientListAdapter recipientSearchAdapter;
    private com.obnomex.slide.userapp.fragment.home.remittance.RecipientListAdapter recipientAdapter;

    /**
     * The adapter of the promotion dialog's list. Coupon taps read the chosen promotion from it by
     * position.
     */
    private PromotionAdapter promoAdapter;
}
