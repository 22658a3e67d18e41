package com.obnomex.slide.userapp.fragment.home.recipient;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.chat.ContactsSideBar;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.FingerprintHelper;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.recipientlist.AddRecipient;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.recipientlist.RecipientList;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.userapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.userapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.userapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.userapp.model.remittancepurchase.RemittancePurchase;
import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Implements RecipientListener so that AddRecipientLocalFragment, which gets this fragment as its
 * listener in showAddRecipient, can hand back a chosen recipient and set addingRecipient; the
 * gesture listener methods only return fixed values.
 */
public class RemitLocalFragment extends AuthFragment implements
        android.view.GestureDetector.OnGestureListener, RecipientListener {

    /**
     * Event codes used as switch keys by dispatchRequest, requestRecipientList,
     * submitRecipientRequest and submitRemittanceId; they are only compared for equality, so the
     * values just need to stay distinct. REQUEST_OTP builds a ResendOtpCallback and RESEND_OTP a
     * RemitOtpCallback, so the names do not match the callback class names.
     */
    static final int OTP_LOGIN                                          = 98;
    static final int REQUEST_OTP                                        = 99;
    static final int RESEND_OTP                                         = 100;
    /**
     * Dispatched from three places: sendOrAddRecipient when the phone number matches a saved
     * recipient, submitRecipientRequest when the recipient id is already in the list, and
     * AddRecipientCallback after the server creates the recipient.
     */
    static final int SEND_MONEY                                         = 101;
    static final int ADD_RECIPIENT                                      = 102;
    static final int RECIPIENT_LIST                                     = 103;
    static final int SERVICE_LIST                                       = 104;
    static final int PAYMENT_MODES                                      = 105;
    static final int CONTACT_LIST                                       = 106;
    /**
     * Only submitRemittanceId understands this code; PaymentCallback uses it for payment codes
     * that do not contain "CA".
     */
    static final int REMITTANCE_SUCCESS                                 = 107;
    static final int DELETE_RECIPIENT                                   = 108;

    private View rootView;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextView menuStatus;
    private TextView payByInfo;
    private TextView titleText;
    private SmoothProgressBar progressBar;
    private LoadingCompound loadingView;
    /**
     * Last parsed response of the payment or the remittance confirm call; the receipt button and
     * the view-receipt text read the transaction id from it, so they need a payment response to
     * have arrived first.
     */
    private RemittancePurchase remittancePurchase;
    private Language language;
    /**
     * Set in the background task of setupListeners, together with language, from the setting whose
     * language matches the session language; the terms link does nothing while it is null.
     */
    private com.obnomex.slide.userapp.model.countrylist.Result selectedCountry;
    private LinearLayout topUpLayout;
    private CountryList countryList;
    private HomeTabFragment navigator;
    private NewUserLogin userLogin;
    private ScrollView scrollView;
    /**
     * Token from the fingerprint helper, the startPasswordAuth prompt or the OTP login; only the
     * SEND_MONEY request and the remittance confirm pass it into their headers.
     */
    private String authToken;
    private RelativeLayout rootLayout;
    /**
     * One entry per language of the country matching the user's host country, built in
     * setupListeners and then searched for the session language.
     */
    ArrayList<Setting> settings;
    CountryList countryListResult;
    /**
     * Country-currency entry whose code equals the full currency code, matched in loadCurrencyInfo
     * before the code is shortened; every formatAmount call passes it, and the separator swap in
     * the focus listener keys off its currency code.
     */
    com.obnomex.slide.userapp.model.countrycurrency.Result currentCurrency;
    private LinearLayout amountContainer;
    private EditText fromCurrencyEdit;
    private ClearableEditText amountInput;
    private RemittanceService remittanceService;
    /**
     * After loadCurrencyInfo this holds only the part after the dash, e.g. "AA-BBB" becomes "BBB";
     * loadRemittanceRate, findCountryCode and every displayed amount use this short form.
     */
    private String currencyCode;
    private double displayRate;
    /**
     * Id of the service entry whose source and target currencies both equal currencyCode. An empty
     * value makes setupPaymentSection refuse the payment; a set value is sent with the payment and
     * forms part of the payment-mode cache key.
     */
    private String remittanceConfigId;
    /**
     * Attached in setupListeners and re-attached by enableAmountInput; keeps the confirm controls,
     * the fee summary and the amount text in step with what is typed.
     */
    private TextWatcher amountWatcher;
    private TextWatcher formattingWatcher;
    /**
     * Pay-in entry taken from cashInModes by the spinner listener; SEND_MONEY shows a toast and
     * starts no request while it is null.
     */
    private CashInPaymentMode selectedPaymentMode;
    private TextView remitHowMuchText;
    private LinearLayout successLayout;
    private ImageView successIcon;
    private ImageView closeIcon;
    private TextView successMessage;
    private AppCompatButton receiptButton;
    private LinearLayout paybyContainer;
    private Spinner paymentModeSpinner;
    private TextView balanceText;
    private PaymentMode paymentModeResponse;
    /**
     * Both lists come from the PAYMENT_MODES response. cashInModes runs parallel to the spinner
     * entries, so a spinner position indexes it directly, while cashOutModes is searched by the
     * recipient's payment code in updateFees.
     */
    private ArrayList<CashOutPaymentMode> cashOutModes;
    private ArrayList<CashInPaymentMode> cashInModes;
    private ArrayAdapter<String> paymentModeAdapter;
    private PaymentModeList paymentModeList;
    /**
     * Read from the session in loadRecipients; every confirmation path compares the typed amount
     * with its balance, and its country-currency code decides currencyCode in loadCurrencyInfo.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * Code taken from the OTP dialog on submit and sent by OTP_LOGIN as "otp_code".
     */
    private String otpCode;
    private RemitOTP remitOtp;
    private OtpLogin otpLogin;
    private EditText otpInput;
    private AppCompatButton btnSubmitOtp;
    private ClearableEditText filterInput;
    private RelativeLayout recipientListLayout;
    private LinearLayout recipientDetailLayout;
    private LinearLayout avatarLayout;
    private GridView recipientGrid;
    /**
     * Rebuilt over the current recipients list on each refreshRecipientGrid call, so
     * notifyDataSetChanged on it only reaches the list it was built with.
     */
    private RecipientAdapter recipientAdapter;
    private ImageView avatarImage;
    private ImageView countryFlag;
    private TextView aliasText;
    private TextView bankDetailsText;
    private TextView removeText;
    private TextView recentText;
    private View divider;
    /**
     * Adapter of the contact list; filterInput passes its text to this adapter's filter, and the
     * side bar scans it for section heads.
     */
    private SendRecipientAdapter contactAdapter;
    /**
     * Recipient the transfer is for; set by a grid tap, a contact tap or onRecipientAdded, and
     * cleared on reset, on cancelled deletion and in DeleteRecipientTask. The whole send path
     * expects it to be non-null.
     */
    private Recipient selectedRecipient;
    /**
     * Null until the first ContactsLoadTask builds it; startContactLoad treats null as the sign
     * that contacts still have to be loaded, and any non-null list is only rebound to the adapter.
     */
    private ArrayList<Recipient> contacts;
    private LinearLayout findRecipientLayout;
    private ContactsSideBar contactsSideBar;
    private TextView sideBarDialogText;
    private ListView contactsListView;
    private LinearLayout titleLayout;
    private TextView titleCatalogText;
    private FloatingActionButton addRecipientFab;
    /**
     * Background task that parses the recipient list; z's counterparts A, g and B cancel it.
     */
    private AsyncTask currentTask;
    private FingerprintHelper fingerprintHelper;
    private ContactsLoadTask contactsTask;
    private LinearLayout summaryContainer;
    private LinearLayout termContainer;
    private LinearLayout slideContainer;
    private LinearLayout recipientContainer;
    private TextView amountText;
    private TextView serviceFeeText;
    private TextView totalText;
    private TextView slideLabel;
    private TextView termText;
    private CheckBox termCheckBox;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    /**
     * Amount plus service fee plus processing fee as last computed by updateFees.
     */
    private double totalAmount;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager pager;
    private FragmentPagerItemAdapter pagerAdapter;
    private FragmentPagerItems pagerItems;
    private LinearLayout fingerprintContainer;
    private ImageView fingerprintIcon;
    private TextView statusText;
    private TextView viewReceiptText;
    private MaterialDialog remitOtpDialog;
    private LinearLayout enterPhoneLayout;
    private LinearLayout messageContainer;
    private EditText messageInput;
    private TextInputLayout messageLayout;
    private CountryCurrency countryCurrency;
    /**
     * Format string with two %s slots, filled with the selected country's code and then the
     * language code when the terms text is tapped.
     */
    private String tncUrl = "https://remit.example/tnc/%s/%s/tnc.html";
    /**
     * sendingFlag is set when a contact of the friend user type is picked from the contact list.
     */
    private boolean sendingFlag = false, backFlag;
    private boolean smsFlag = false;
    private boolean roundingEnabled = false;
    private final String smsType = "sms";
    /**
     * Registered for incoming SMS in z and unregistered in A and B; it feeds each message body to
     * handleSmsBody.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * Saved recipients shown in the grid. The list callbacks clear it in onStart and
     * RecipientListCallback then replaces it with a new list object, so a reference taken earlier
     * may point at a stale list.
     */
    private ArrayList<Recipient> recipients = new ArrayList<>();
    /**
     * Cached friend list filled by ContactsLoadTask and merged into contacts after the cached
     * contacts.
     */
    private ArrayList<Recipient> friends = new ArrayList<>();
    private boolean pendingReload = false;
    /**
     * Last parsed amount; updateFees and formattingWatcher refresh it, and SEND_MONEY and
     * showSuccess read it, so it is only as current as the last updateFees run.
     */
    private double sendAmount = 0.0;
    /**
     * True while the add-recipient screen is open or after setRefreshRequired(true); onViewCreated
     * reads and clears it to reopen the contact search instead of loading services.
     */
    private boolean addingRecipient = false;
    /**
     * Toolbar back action; onVerificationSkipped also calls it with a null view, which is fine
     * because the body ignores the view.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetState();
        }
    };
    /**
     * Registered in onViewCreated for the "match_contact" action. Only an intent whose
     * IS_GET_CONTACT_FINISH extra is true triggers CONTACT_LIST, which goes through
     * startContactLoad: a null contacts list starts a load, otherwise the adapter is rebound.
     */
    private final BroadcastReceiver contactsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("IS_GET_CONTACT_FINISH")
                    && intent.getBooleanExtra("IS_GET_CONTACT_FINISH", false)) {
                dispatchRequest(CONTACT_LIST);
            }
        }
    };

    public RemitLocalFragment(){
    }

    /**
     * Must be set before the view is used; receipt, top-up, terms and add-recipient navigation all
     * go through navigator.
     */
    public void setNavigator(HomeTabFragment navigator){
        this.navigator = navigator;
    }

    public void setSmsFlag(boolean smsFlag){
        this.smsFlag = smsFlag;
    }

    /**
     * Must be set before onViewCreated: the background task in setupListeners and loadCurrencyInfo
     * both read the user's host country from it, and top-up screens receive it.
     */
    public void setUserLogin(NewUserLogin userLogin){
        this.userLogin = userLogin;
    }

    /**
     * Called back by AddRecipientLocalFragment; the stored recipient makes the next onViewCreated
     * go straight to the confirm-payment form.
     */
    @Override
    public void onRecipientAdded(Recipient recipient) {
        setSelectedRecipient(recipient);
    }

    /**
     * Lets the add-recipient screen decide whether onViewCreated reopens the contact search on its
     * next run.
     */
    @Override
    public void setRefreshRequired(boolean refreshRequired) {
        addingRecipient = refreshRequired;
    }

    public void setSelectedRecipient(Recipient selectedRecipient) {
        this.selectedRecipient = selectedRecipient;
    }

    /**
     * Only inflates and keeps rootView; every findViewById in initViews reads from this view, so
     * it must be set before onViewCreated runs.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.remitlocalfragment_layout, container,false);
        return rootView;
    }

    /**
     * Registers smsReceiver for the SMS_RECEIVED action so that a code arriving by text can be
     * typed into the OTP dialog; the catch keeps a failed registration from breaking the screen.
     */
    @Override
    public void z() {
        super.z();
        try{
            IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            getActivity().registerReceiver(smsReceiver, smsIntentFilter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the fingerprint helper, unregisters smsReceiver and cancels the recipient parsing
     * task. All three steps share one try, so a failure in an earlier step skips the later ones;
     * unregistering a receiver that is not registered throws IllegalArgumentException, which lands
     * in the catch.
     */
    @Override
    public void A() {
        super.A();
        try{
            if(fingerprintHelper != null){
                fingerprintHelper.cancelAuthentication();
            }
            if (smsReceiver != null) getActivity().unregisterReceiver(smsReceiver);
            if(currentTask!=null){
                currentTask.cancel(true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the recipient parsing task; an exception from cancel is ignored.
     */
    @Override
    public void g() {
        super.g();
        try{
            if(currentTask!=null){
                currentTask.cancel(true);
            }
        }catch(Exception e){  }
    }

    /**
     * Cancels the parsing task and unregisters both receivers. If A has already unregistered
     * smsReceiver, the last call throws and the catch absorbs it; contactsReceiver comes first so
     * that throw cannot skip it.
     */
    @Override
    public void B() {
        super.B();
        try{
            if(currentTask!=null){
                currentTask.cancel(true);
            }
            getActivity().unregisterReceiver(contactsReceiver);
            if (smsReceiver != null) getActivity().unregisterReceiver(smsReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the fingerprint helper only when a secret is stored and the device runs API 23 or
     * later; its onOpenWith stores the token and runs validateAmountAndSend, so that path needs no
     * password prompt. The contacts receiver is registered before the views are set up. initViews
     * must run before setupListeners and setupTabs, because both use the views it finds.
     */
    @Override
    public void onViewCreated (View view,Bundle svdBundle){
        super.onViewCreated(view, svdBundle);
        if(UserPrefs.getInstance(getActivity()).hasSecret()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                fingerprintHelper = createFingerprintHelper(new OpenCloseCallback(){
                    @Override
                    public void onClose() {
                    }
                    @Override
                    public void onOpen() {

                    }
                    @Override
                    public void onOpenWith(String authToken) {
                        RemitLocalFragment.this.authToken = authToken;
                        validateAmountAndSend();
                    }
                    @Override
                    public void onCloseWith(String authToken) {
                    }
                });
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("match_contact");
        getActivity().registerReceiver(contactsReceiver, filter);

        initViews();
        setupListeners();
        setupTabs();
        // Three entry states: a recipient already set through setSelectedRecipient or
        // onRecipientAdded opens the payment form directly; a pending add reopens the contact
        // search; otherwise the service list is fetched, and its callback later loads the
        // recipient grid.
        if (selectedRecipient != null) {
            addingRecipient = false;
            recipientListLayout.setVisibility(View.GONE);
            findRecipientLayout.setVisibility(View.GONE);
            // refreshRecipientGrid builds the grid adapter first; showRecipientList runs before
            // showConfirmPayment, so where the two set the same views, the payment form's settings
            // win.
            refreshRecipientGrid();
            showRecipientList();
            showConfirmPayment();
        } else {
            dispatchRequest(CONTACT_LIST);
            if(addingRecipient){
                // Cleared right away so a later onViewCreated takes the normal service-list path
                // unless the flag is set again.
                addingRecipient = false;

                findRecipientLayout.setVisibility(View.VISIBLE);
                refreshRecipientGrid();
                showRecipientList();
            }else{
                dispatchRequest(RemitLocalFragment.SERVICE_LIST);
                // Edit-mode toggle keyed on the label text: in edit mode each saved recipient that
                // is not new becomes removable, so a grid tap asks to delete instead of paying;
                // tapping again makes them payable and restores the edit label.
                menuStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(menuStatus.getText().toString().equalsIgnoreCase(getString(R.string.edit))){
                                menuStatus.setText(getString(R.string.done));
                                for(Recipient r : recipients){
                                    if(!r.isNewRecipient()){
                                        r.setRemovable(true);
                                    }
                                }
                                recipientAdapter.notifyDataSetChanged();
                            }else{
                                menuStatus.setText(getString(R.string.edit));
                                for(Recipient r : recipients){
                                    if(!r.isNewRecipient()){
                                        r.setRemovable(false);
                                    }
                                }
                                recipientAdapter.notifyDataSetChanged();
                            }
                        }catch(Exception e){
                            AppUtils.handleException(getActivity(),e);
                        }
                    }
                });
            }
        }

    }

    /**
     * Back handling with three outcomes chosen by which layout is visible: an open contact search
     * is closed and recipient selection reloaded; a payment form with the grid hidden goes back to
     * recipient selection and reloads contacts; otherwise the activity's back action leaves the
     * screen. The amount is cleared first, which fires amountWatcher and hides both confirm
     * controls.
     */
    public void resetState(){
        AppUtils.hideKeyboard(getActivity());
        amountInput.setText("");
        amountInput.clearFocus();

        fingerprintContainer.setVisibility(View.GONE);
        slideContainer.setVisibility(View.GONE);
        if(findRecipientLayout.getVisibility() == View.VISIBLE){
            selectedRecipient = null;
            showRecipientList();
            resetToRecipientSelection();
            filterInput.setText("");

            findRecipientLayout.setVisibility(View.GONE);
        }else if(recipientListLayout.getVisibility() == View.GONE){
            selectedRecipient = null;
            resetToRecipientSelection();
            dispatchRequest(RemitLocalFragment.CONTACT_LIST);
        }else{
            backFlag = false;
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * Reads the cached payment-mode list, wallet balance, country currencies and country list off
     * the main thread, then requests the recipient list in onPostExecute. These session values
     * must be in place before the list is parsed, because RecipientListCallback looks up flag urls
     * in countryList and later steps read the balance and currencies.
     */
    private void loadRecipients() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }
            @Override
            protected Void doInBackground(Void... voids) {
                paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                ewalletBalance = AppUtils.getEwalletBalance(getActivity());
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading();
                // recipients and friends start as empty lists; the else branch only runs if one of
                // them was later replaced by null, and it then starts recipients afresh before
                // requesting the list.
                if(recipients!=null && friends!=null){
                    // Both branches request the list; the visibility set in the second branch is
                    // redone by refreshRecipientGrid when the request starts and when its response
                    // is parsed.
                    if(pendingReload){
                        requestRecipientList(RemitLocalFragment.RECIPIENT_LIST,false);
                        pendingReload = false;
                    }else{
                        requestRecipientList(RemitLocalFragment.RECIPIENT_LIST,false);
                        if(recipients.size() > 0 ){
                            recipientGrid.setVisibility(View.VISIBLE);
                            recentText.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }else{
                            recipientGrid.setVisibility(View.GONE);
                            recentText.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }
                        if(recipients!=null && recipientAdapter != null){
                            recipientAdapter.setRecipients(recipients);
                            recipientAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    recipients = new ArrayList<>();
                    requestRecipientList(RemitLocalFragment.RECIPIENT_LIST,false);
                }
            }
        });

    }

    /**
     * A skipped verification is treated like the toolbar back action.
     */
    @Override
    public void onVerificationSkipped() {
        backClickListener.onClick(null);
    }

    /**
     * Finds every view and attaches the listeners that depend only on views; listeners that need
     * other state are attached in setupListeners.
     */
    public void initViews (){
        receiptButton = (AppCompatButton) rootView.findViewById(R.id.btnReceipt);
        successIcon = (ImageView)rootView.findViewById(R.id.ivSuccess);
        closeIcon = (ImageView)rootView.findViewById(R.id.ivClose);
        successMessage = (TextView)rootView.findViewById(R.id.tvSuccMess);

        closeIcon.setBackgroundDrawable(AppUtils.getCloseBackground(getActivity()));

        successLayout = (LinearLayout)rootView.findViewById(R.id.LLSuccess);
        fingerprintContainer = (LinearLayout)rootView.findViewById(R.id.LLfingerContaint);
        fingerprintIcon = (ImageView)rootView.findViewById(R.id.ivFinger);
        statusText = (TextView)rootView.findViewById(R.id.tvStatus);
        viewReceiptText = (TextView)rootView.findViewById(R.id.tvView);
        tabLayout = (SmartTabLayout)rootView.findViewById(R.id.smarttab);
        pager = (NonSwipeableViewPager)rootView.findViewById(R.id.viewpager);
        addRecipientFab = (FloatingActionButton)rootView.findViewById(R.id.fabAddRecipient);
        enterPhoneLayout = (LinearLayout)rootView.findViewById(R.id.LLEnterPhone);
        // Tapping the enter-phone row opens the add-recipient screen with a blank non-member
        // recipient.
        enterPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRecipient(null,false);
            }
        });
        coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinatorLayout);
        progressBar = (SmoothProgressBar)rootView.findViewById(R.id.spbContact);
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        titleText = (TextView) rootView.findViewById(R.id.tbTitle);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this);
        menuStatus = (TextView)rootView.findViewById(R.id.tvMenuStatus);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        contactsSideBar = (ContactsSideBar)rootView.findViewById(R.id.sbContacts);
        sideBarDialogText = (TextView)rootView.findViewById(R.id.tvDialog);
        contactsListView = (ListView)rootView.findViewById(R.id.lvContacts);
        topUpLayout = (LinearLayout)rootView.findViewById(R.id.LLTopUp);
        titleLayout = (LinearLayout)rootView.findViewById(R.id.title_layout);
        titleCatalogText = (TextView)rootView.findViewById(R.id.title_layout_catalog);
        filterInput = (ClearableEditText)rootView.findViewById(R.id.actFilter);

        recipientListLayout = (RelativeLayout) rootView.findViewById(R.id.llReciList);
        recipientDetailLayout = (LinearLayout) rootView.findViewById(R.id.llReciDetail);
        avatarLayout = (LinearLayout) rootView.findViewById(R.id.LLimgAvatar);
        recipientGrid = (GridView)rootView.findViewById(R.id.gvReci);
        avatarImage = (ImageView)rootView.findViewById(R.id.imgAvatar);
        countryFlag = (ImageView)rootView.findViewById(R.id.imgCountry);
        aliasText = (TextView)rootView.findViewById(R.id.tvAlias);
        bankDetailsText = (TextView)rootView.findViewById(R.id.tvBankDetails);
        recentText = (TextView)rootView.findViewById(R.id.tvRecent);
        removeText = (TextView)rootView.findViewById(R.id.tvRemove);
        // Sets the underline flag on the remove link's paint.
        removeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        divider = rootView.findViewById(R.id.vLine1);
        recipientContainer = (LinearLayout)rootView.findViewById(R.id.llReciContainer);
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.RLRoot);
        payByInfo = (TextView) rootView.findViewById(R.id.tvPayByInfo);
        remitHowMuchText = (TextView)rootView.findViewById(R.id.tvRemitHowMuch);
        amountContainer = (LinearLayout)rootView.findViewById(R.id.llAmountContainer);
        fromCurrencyEdit = (EditText)rootView.findViewById(R.id.etFromCurrencyCode);
        amountInput = (ClearableEditText)rootView.findViewById(R.id.etFromAmount);

        amountInput.setClearFocus(true);
        paybyContainer = (LinearLayout)rootView.findViewById(R.id.llPaybyContainer);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        balanceText = (TextView)rootView.findViewById(R.id.tvBalance);
        amountText = (TextView)rootView.findViewById(R.id.tvAmount);
        serviceFeeText = (TextView)rootView.findViewById(R.id.tvServiceFee);
        totalText = (TextView)rootView.findViewById(R.id.tvTotal);
        summaryContainer = (LinearLayout) rootView.findViewById(R.id.llSummaryContainer);
        termContainer = (LinearLayout) rootView.findViewById(R.id.llTermContainer);
        slideContainer = (LinearLayout)rootView.findViewById(R.id.llSlideContainer);
        termCheckBox = (CheckBox)rootView.findViewById(R.id.cbCheck);
        slidingPane = (com.sqisland.android.sliding_pane_layout.a_2)rootView.findViewById(R.id.splSlide);
        termText = (TextView)rootView.findViewById(R.id.tvTerm);
        messageContainer = (LinearLayout) rootView.findViewById(R.id.LLMessageContainer);
        messageLayout = (TextInputLayout) rootView.findViewById(R.id.tiMessage);
        messageInput = (EditText)rootView.findViewById(R.id.etMessage);
        // Any editor action on the message field hides the keyboard and moves focus to the root;
        // returning false lets the keyboard run its default handling as well.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.hideKeyboard(getActivity(),messageInput);
                rootLayout.requestFocus();
                return false;
            }
        });
        AppUtils.setupRootLayout(getActivity(),amountContainer,scrollView);
        AppUtils.setupRootLayout(getActivity(),recipientDetailLayout,scrollView);
        AppUtils.setupRootLayout(getActivity(),paybyContainer,scrollView);
        AppUtils.setupRootLayout(getActivity(),recipientContainer,rootLayout);

        recipientDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.requestFocus();
            }
        });

        findRecipientLayout = (LinearLayout)rootView.findViewById(R.id.LLFindRecipient);

        ViewHelper.getInstance(getActivity()).applyStyle(remitHowMuchText, titleText,recentText,
        aliasText, amountText, balanceText, bankDetailsText, payByInfo,
        removeText, serviceFeeText, termText, totalText,btnSubmitOtp);

        // When unicode is disabled in the session, the hint text is run through ViewHelper.encode
        // before it is set back.
        if(!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()){
            String hint = ViewHelper.getInstance(getActivity()).encode(messageLayout.getHint().toString());
            messageLayout.setHint(hint);
        }
        // With no amount, the confirm controls hide and any fingerprint listen is cancelled; with
        // an amount, showConfirmControls decides between fingerprint and slide, and the helper
        // starts listening so a recognised print runs validateAmountAndSend.
        fingerprintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
                if(TextUtils.isEmpty(amountInput.getText().toString())){
                    fingerprintContainer.setVisibility(View.GONE);
                    slideContainer.setVisibility(View.GONE);
                    if(fingerprintHelper != null){
                        fingerprintHelper.cancelAuthentication();
                    }
                }else{
                    showConfirmControls();
                    if(fingerprintHelper != null){
                        fingerprintHelper.listen();
                    }
                }
            }
        });
        // Done or Next reformats the typed amount: commas are removed before parsing, e.g.
        // "1,250.5" parses to 1250.5 and is written back through formatAmount with two decimals.
        // The setText fires amountWatcher again, which refreshes fees. Returning true consumes the
        // action; other actions return false.
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT){
                    AppUtils.hideKeyboard(getActivity());
                    if(TextUtils.isEmpty(amountInput.getText().toString())){
                        fingerprintContainer.setVisibility(View.GONE);
                        slideContainer.setVisibility(View.GONE);
                        if(fingerprintHelper != null){
                            fingerprintHelper.cancelAuthentication();
                        }
                    }else {
                        amountInput.setText(AppUtils.formatAmount(currentCurrency,
                                Double.parseDouble(amountInput.getText().toString().replace(",","")), 2,roundingEnabled));
                        showConfirmControls();
                        if(fingerprintHelper != null){
                            fingerprintHelper.listen();
                        }
                    }
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Both tabs host the same page class; the page-change listener only decides which layout of
     * this fragment is visible. Tab 0 shows the saved-recipient grid, tab 1 the contact search,
     * and a chosen recipient hides both because the payment form is then showing.
     */
    private void setupTabs(){
        try {
            pagerItems = new FragmentPagerItems(getActivity());
            pagerItems.add(FragmentPagerItem.of(getString(R.string.recent), SendLocalRecentFragment.class));
            pagerItems.add(FragmentPagerItem.of(getString(R.string.contact), SendLocalRecentFragment.class));
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pos) {
                    if(pos == 0){
                        recipientListLayout.setVisibility(View.VISIBLE);
                        fingerprintContainer.setVisibility(View.GONE);
                        findRecipientLayout.setVisibility(View.GONE);
                    }else{
                        recipientListLayout.setVisibility(View.GONE);
                        findRecipientLayout.setVisibility(View.VISIBLE);
                    }
                    if(selectedRecipient!=null){
                        recipientListLayout.setVisibility(View.GONE);
                        findRecipientLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
        // An offscreen limit of 2 covers both pages, so neither page is torn down when the other
        // is selected.
        pagerAdapter = new FragmentPagerItemAdapter(r(), pagerItems);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(pager);
    }

    /**
     * Wires the controls whose handlers depend on other fields, then starts a background task that
     * resolves the country and language used by the terms link.
     */
    private void setupListeners(){
        // Reads the transaction id from remittancePurchase, so it needs a successful payment
        // response; resetStack runs before the receipt fragment is pushed.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.resetStack();
                RemittanceReceiptFragment fragment = new RemittanceReceiptFragment();
                fragment.setListener(navigator);
                fragment.setAutoLoad(false);
                fragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                navigator.pushChildFragment(fragment);
            }
        });
        // The close icon only resets the navigator's stack.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.resetStack();
            }
        });
        // The same text view has two roles: showConfirmPayment labels it enter_password on
        // fingerprint devices, and a tap then runs validateAmount, the password path; if it reads
        // view_receipt, the tap opens the receipt of the last transaction.
        viewReceiptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewReceiptText.getText().toString().equalsIgnoreCase(getString(R.string.view_receipt))){
                    navigator.resetStack();
                    RemittanceReceiptFragment fragment = new RemittanceReceiptFragment();
                    fragment.setListener(navigator);
                    fragment.setAutoLoad(false);
                    fragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                    navigator.pushChildFragment(fragment);
                }else{
                    validateAmount();
                }
            }
        });

        // Each change of the search text filters the contact list; before setupContactList has run
        // there is no adapter and the text is ignored.
        filterInput.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if(contactAdapter!=null){
                    contactAdapter.getFilter().filter(text);
                }
            }
        });
        // Dropping the chosen recipient returns to recipient selection and reloads the grid from
        // the server.
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRecipient = null;
                resetToRecipientSelection();
            }
        });
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field hides both confirm controls and stops any fingerprint listen, so
                // a cleared amount leaves nothing to confirm with.
                if(TextUtils.isEmpty(amountInput.getText().toString())){
                    fingerprintContainer.setVisibility(View.GONE);
                    slideContainer.setVisibility(View.GONE);
                    if(fingerprintHelper != null){
                        fingerprintHelper.cancelAuthentication();
                    }
                }else{
                    showConfirmControls();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any change hides the top-up prompt, reruns updateFees and mirrors the amount
                // into the summary, e.g. "2,000" is parsed as 2000, formatted and followed by a
                // space and currencyCode. Text that does not parse is swallowed by the catch and
                // leaves the summary as it was.
                try{
                    payByInfo.setVisibility(View.GONE);
                    topUpLayout.setVisibility(View.GONE);
                    updateFees();
                    if (!(AppUtils.isEmpty(editable
                            .toString()))) {

                        amountText.setText(AppUtils.formatAmount(currentCurrency,
                                Double.parseDouble(editable.toString().replace(",","")), 2,roundingEnabled)+" "+currencyCode);
                    } else {
                        amountText.setText("");
                    }
                }
                catch(Exception e){

                }
            }
        };

        formattingWatcher= new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    sendAmount = Double.parseDouble(editable.toString());
                    amountInput.setText(AppUtils.formatAmount(currentCurrency, Double.parseDouble(editable.toString()), 2,roundingEnabled));
                    amountText.setText(AppUtils.formatAmount(currentCurrency, Double.parseDouble(editable.toString()), 2,roundingEnabled)+currencyCode);
                    amountInput.removeTextChangedListener(amountWatcher);
                    updateFees();
                    amountInput.addTextChangedListener(amountWatcher);
                    amountInput.hideClearButton();
                }catch(NumberFormatException e){
                    amountInput.setText("");
                    amountText.setText("");
                }
            }
        };

        // enableAmountInput removes and re-adds this watcher, which keeps it registered once
        // rather than twice.
        amountInput.addTextChangedListener(amountWatcher);
        // On focus loss and on focus gain the text is normalised and reformatted the same way;
        // only the clear button state differs. Every setText here also fires amountWatcher, so
        // fees are recomputed each time.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    if(!(AppUtils.isEmpty(amountInput.getText().toString()))) {
                        if(currentCurrency.getCurrencyCode().equalsIgnoreCase("IDR")) {
                            // swap the decimal and grouping separators for IDR amounts
                            char[] chars = amountInput.getText().toString().toCharArray();
                            // Only the last '.' and the last ',' are recorded, e.g. "1.234,56"
                            // gives dotPosition 1 and commaPosition 5; swapping them yields
                            // "1,234.56", which parses to 1234.56 once commas are stripped.
                            int dotPosition = -1;
                            int commaPosition = -1;
                            char dot = ' ';
                            for (int i = 0; i < chars.length; i++) {
                                if (chars[i] == '.') {
                                    dotPosition = i;
                                    dot = chars[i];
                                } else if (chars[i] == ',') {
                                    commaPosition = i;
                                }
                            }
                            if (dotPosition != -1 && commaPosition != -1) {
                                chars[dotPosition] = chars[commaPosition];
                                chars[commaPosition] = dot;
                                amountInput.setText(new String(chars));

                            } else {

                                // Without both separators, every comma becomes a dot, e.g. "12,5"
                                // becomes "12.5"; the replacement "\\." is a literal dot in regex
                                // replacement syntax.
                                amountInput.setText(amountInput.getText().toString().replaceAll(",", "\\."));
                            }
                        }
                        amountInput.setText(AppUtils.formatAmount(currentCurrency,
                                Double.parseDouble(amountInput.getText().toString().replace(",","")), 2,roundingEnabled));

                    }
                    amountInput.hideClearButton();
                }
                else{
                    if(!(AppUtils.isEmpty(amountInput.getText().toString()))) {
                        if(currentCurrency.getCurrencyCode().equalsIgnoreCase("IDR")) {
                            // swap the decimal and grouping separators for IDR amounts
                            char[] chars = amountInput.getText().toString().toCharArray();
                            int dotPosition = -1;
                            int commaPosition = -1;
                            char dot = ' ';
                            for (int i = 0; i < chars.length; i++) {
                                if (chars[i] == '.') {
                                    dotPosition = i;
                                    dot = chars[i];
                                } else if (chars[i] == ',') {
                                    commaPosition = i;
                                }
                            }
                            if (dotPosition != -1 && commaPosition != -1) {
                                chars[dotPosition] = chars[commaPosition];
                                chars[commaPosition] = dot;
                                amountInput.setText(new String(chars));

                            } else {
                                // Same rule as on focus loss: with only one kind of separator
                                // present, commas become dots before the final reformat.
                                amountInput.setText(amountInput.getText().toString().replaceAll(",", "\\."));
                            }
                        }

                        amountInput.setText(AppUtils.formatAmount(currentCurrency,
                                Double.parseDouble(amountInput.getText().toString().replace(",","")), 2,roundingEnabled));
                    }
                    amountInput.showClearButton();
                }
            }
        });
        // The back key, on press only, runs resetState instead of the default back; returning true
        // stops the event from reaching the activity.
        amountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey (View v,int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_BACK)){
                    resetState();
                    return true;

                }else{
                    return false;
                }
            }
        });
        // position indexes cashInModes because PaymentModeCallback adds one adapter entry per
        // cash-in mode in the same order. updateFees runs before the balance line so the fee
        // summary reflects the new mode; the "EWA" code shows the wallet balance if one was loaded
        // and any other code hides it.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPaymentMode = cashInModes.get(position);
                try{
                    updateFees();
                }catch(Exception e){}
                if(selectedPaymentMode.getPaymentCode().equals("EWA")){
                    if(ewalletBalance != null){
                        balanceText.setVisibility(View.VISIBLE);
                        balanceText.setText(getString(R.string.bal)+AppUtils.formatAmount(currentCurrency, ewalletBalance.getBalance(), 2,roundingEnabled)+" "+currencyCode);
                    }
                }else{
                    balanceText.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Checking the terms shows the slide control and scrolls to the bottom; the scroll is
        // posted so it runs after the layout has taken in the newly visible container. Unchecking
        // hides the slide control again.
        termCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(termCheckBox.isChecked()){
                    slideContainer.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }else{
                    slideContainer.setVisibility(View.GONE);
                }
            }
        });
        // In the one-argument a callback the wallet balance is checked before validateAmount: an
        // amount above the balance hides the slide control, shows the top-up prompt whose tap
        // pushes TopUpFragment on a reset stack, calls c on the pane and stops. A parse failure or
        // a missing balance skips this check and goes on to validateAmount.
        AppUtils.setupSlideToConfirm(getActivity(),rootView,slidingPane,slideLabel,
                new com.sqisland.android.sliding_pane_layout.a_2.e() {

                    @Override
                    public void a(View view, float v) {

                    }

                    @Override
                    public void a(View view) {
                        try{
                            if(Double.parseDouble(amountInput.getText().toString().replace(",",""))
                                    > ewalletBalance.getBalance()){
                                slideContainer.setVisibility(View.GONE);
                                payByInfo.setVisibility(View.VISIBLE);
                                topUpLayout.setVisibility(View.VISIBLE);
                                topUpLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        navigator.resetStack();
                                        TopUpFragment fragment = new TopUpFragment();
                                        fragment.setUserLogin(userLogin);
                                        fragment.setRequestCode(TopUpFragment.MODE_NONE);
                                        fragment.setNavigator(navigator);
                                        navigator.pushChildFragment(fragment);
                                    }
                                });
                                slidingPane.c();
                                return;
                            }
                        }catch(Exception e){
                        }
                        validateAmount();
                    }

                    @Override
                    public void b(View view) {

                    }
                });

        // Resolves settings off the main thread from the cached country list; matching and the
        // terms listener run in onPostExecute because they touch views.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(Void... voids) {
                settings = new ArrayList<>();
                countryListResult = SessionHelper.getInstance(getActivity()).getCountryList();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    for(com.obnomex.slide.userapp.model.countrylist.Result m : countryListResult.getResult()){
                        // Only the country whose code matches the user's host country, ignoring
                        // case, contributes languages; the loop stops at the first match.
                        if(userLogin.getResult().getUser().getHostAddress().getCountry().toString().compareToIgnoreCase(m.getCode())==0){
                            for(Language l : m.getLanguages()){
                                Setting mSetting = new Setting();
                                mSetting.setLang(l);
                                mSetting.setCountry(m);
                                settings.add(mSetting);
                            }
                            break;
                        }
                    }
                    String currentCode = SessionHelper.getInstance(getActivity()).getLanguageCode();
                    if(settings.size()>0){
                        // Without a break, the last setting whose language code equals the session
                        // language wins; if none match, language and selectedCountry keep their
                        // previous values.
                        for(Setting s : settings){
                            if(s.getLang().getCode().compareToIgnoreCase(currentCode)==0){
                                language = s.getLang();
                                selectedCountry = s.getCountry();
                            }
                        }
                    }
                    // Opens the terms page with tncUrl filled by the country code and the language
                    // code; language and selectedCountry are assigned in the same loop step above,
                    // so the null check on selectedCountry also covers language.
                    termText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedCountry != null) {
                                WebPageFragment fragment = new WebPageFragment();
                                fragment.setTitle2(getString(R.string.tnc));
                                fragment.setLoadMode(2);
                                fragment.setUrl(String.format(tncUrl, selectedCountry.getCode(), language.getCode()));
                                navigator.pushChildFragment(fragment);
                            }
                        }
                    });
                }catch(Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Fingerprint controls need both a stored secret and API 23 or later; any other case falls
     * back to the slide control. Each branch shows one container and hides the other.
     */
    private void showConfirmControls(){
        if(UserPrefs.getInstance(getActivity()).hasSecret()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                fingerprintContainer.setVisibility(View.VISIBLE);
                slideContainer.setVisibility(View.GONE);
            } else {
                slideContainer.setVisibility(View.VISIBLE);
                fingerprintContainer.setVisibility(View.GONE);
            }
        }else{
            slideContainer.setVisibility(View.VISIBLE);
            fingerprintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the amount field and switches to the success panel; the message is built from
     * sendAmount and the alias shown in the header, so both must still hold the values of the sent
     * transfer.
     */
    private void showSuccess(){
        amountInput.setEnabled(false);
        amountInput.hideClearButton();
        Glide.with(getActivity().getApplicationContext()).load(Integer.valueOf(R.drawable.qrcode_success_copy))
                .into(new GlideDrawableImageViewTarget(successIcon, 1));
        successLayout.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);
        titleText.setText(getString(R.string.payment));
        successMessage.setText(getString(R.string.you_have_successfully_sent,
                AppUtils.formatCurrency(currentCurrency, sendAmount), aliasText.getText().toString()));
    }

    /**
     * Computes the fee summary from the typed amount, the selected pay-in mode and the cash-out
     * mode matching the recipient's payment code. Example: amount 100, service fee 2 and
     * processing fee 1 show a fee of 3 and set totalAmount to 103. Nothing happens without a
     * pay-in mode, and any exception, such as cashOutModes not yet loaded, leaves the texts as
     * they were.
     */
    private void updateFees(){
        try{
            if(selectedPaymentMode!=null){
                if(!(AppUtils.isEmpty(amountInput.getText().toString()))){
                    double amount = Double.parseDouble(amountInput.getText().toString().replace(",",""));
                    sendAmount = amount;
                    double serviceFee = 0, processingFee = 0;
                    CashOutPaymentMode cashOutMode = null;
                    // Without a break, the last cash-out mode with the recipient's payment code
                    // wins; with no match, null is passed to getServiceFee.
                    for(CashOutPaymentMode c : cashOutModes){
                        if(c.getPaymentCode().equals(selectedRecipient.getPayment_code())){
                            cashOutMode = c;
                        }
                    }
                    serviceFee = AppUtils.getServiceFee(amount,cashOutMode);
                    // The processing fee takes the service fee as an input, so the service fee
                    // must be computed first.
                    processingFee = AppUtils.getProcessingFee(amount, selectedPaymentMode, serviceFee);
                    totalAmount = amount + serviceFee + processingFee;
                    serviceFeeText.setText(AppUtils.formatAmount(currentCurrency, serviceFee + processingFee, 2,roundingEnabled)+" "+currencyCode);
                    totalText.setText(AppUtils.formatAmount(currentCurrency, totalAmount, 2,roundingEnabled)+" "+currencyCode);
                }else{
                    serviceFeeText.setText("");
                    totalText.setText("");
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * Removing before adding keeps amountWatcher registered exactly once however often this runs;
     * the cursor is then placed at the end of any existing text.
     */
    private void enableAmountInput(){
        amountInput.removeTextChangedListener(amountWatcher);
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.setEnabled(true);
        amountInput.showClearButton();
        amountInput.requestFocus();
        amountInput.setSelection(amountInput.getText().length());
    }

    /**
     * Switches from the recipient list to the payment form for selectedRecipient: fills the
     * header, clears the amount and message, and hands off to setupPaymentSection, which may
     * switch back if the currency is not active.
     */
    private void showConfirmPayment(){
        messageContainer.setVisibility(View.VISIBLE);
        recipientListLayout.setVisibility(View.GONE);
        recipientDetailLayout.setVisibility(View.VISIBLE);

        // On fingerprint devices the status text asks for a touch and viewReceiptText offers the
        // password path instead of a receipt.
        if(UserPrefs.getInstance(getActivity()).hasSecret()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                statusText.setText(R.string.pay_with_touch_id);
                viewReceiptText.setText(R.string.enter_password);
                slideContainer.setVisibility(View.GONE);
                ImageLoader2.loadResourceImage(getActivity(), R.drawable.finger_blue,
                        fingerprintIcon);
            }
        }
        tabLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.confirm_payment));
        if (selectedRecipient != null) {
            String url = "";
            // The number shows as "+", the dialing code, a space and the mobile number, e.g. "+12
            // 3456"; a blank dialing code shows the mobile number alone.
            if (!CommonHelper.isNullOrBlank(selectedRecipient.getMobile_number())) {
                if (!CommonHelper.isNullOrBlank((selectedRecipient.getDialing_code())))
                    bankDetailsText.
                            setText("+" + selectedRecipient.getDialing_code() + " "
                                    + selectedRecipient.getMobile_number());
                else bankDetailsText.setText(selectedRecipient.getMobile_number());
            }
            if (!AppUtils.isEmpty(selectedRecipient.getAlias())){
                aliasText.setText(selectedRecipient.getAlias());
            }
            // Picks one image url in priority order: the recipient profile image's M url, then the
            // avatar string, then the profile image's M url; a failure is printed and leaves url
            // empty.
            if (selectedRecipient.getRecipientProfileImageUrl() != null) {
                try {
                    url = selectedRecipient.getRecipientProfileImageUrl().getUrl().getM();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!AppUtils.isEmpty(selectedRecipient.getAvatar())) {
                try {
                    url = selectedRecipient.getAvatar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    url = selectedRecipient.getProfileImageUrl().getUrl().getM();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A device photo uri wins over any url; with neither, a letter avatar is drawn from
            // the alias.
            if (!AppUtils.isEmpty(selectedRecipient.getPhotoUri())) {
                ImageLoader2.loadImage(getActivity(), selectedRecipient.getPhotoUri(), avatarImage);
            } else if (!AppUtils.isEmpty(url)) {
                ImageLoader2.loadImagePlaceholder(getActivity(), url, avatarImage, R.drawable.slide_image_avatar);
            } else {
                AppUtils.setLetterAvatar(getActivity(), selectedRecipient.getAlias(),
                        selectedRecipient.getAlias(), avatarImage);
            }
        }

        // Clearing the amount fires amountWatcher, which hides both confirm controls until a new
        // amount is typed.
        amountInput.setText("");
        messageInput.setText("");
        topUpLayout.setVisibility(View.GONE);
        payByInfo.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        setupPaymentSection();
    }

    /**
     * Shows the grid state and then updates the edit label, which reads the visibility just set,
     * so the label call has to stay last.
     */
    private void showRecipientList(){
        messageContainer.setVisibility(View.GONE);
        recipientListLayout.setVisibility(View.VISIBLE);
        recipientDetailLayout.setVisibility(View.GONE);
        fingerprintContainer.setVisibility(View.GONE);
        slideContainer.setVisibility(View.GONE);
        topUpLayout.setVisibility(View.VISIBLE);
        payByInfo.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        updateEditVisibility();
    }

    /**
     * loadCurrencyInfo must run first because loadRemittanceRate compares against the currencyCode
     * it sets. An empty config id means no same-currency service matched, so a toast is shown and
     * the form goes back to recipient selection; otherwise the amount field is enabled and payment
     * modes are fetched.
     */
    private void setupPaymentSection(){
        amountContainer.setVisibility(View.VISIBLE);
        paybyContainer.setVisibility(View.VISIBLE);
        loadCurrencyInfo();
        loadRemittanceRate();
        if(AppUtils.isEmpty(remittanceConfigId)){
            AppUtils.showToast(getActivity(),getString(R.string.slide_error_currency_not_activated));
            resetToRecipientSelection();
            slideContainer.setVisibility(View.GONE);
            topUpLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else{
            enableAmountInput();
            dispatchRequest(RemitLocalFragment.PAYMENT_MODES);
            updateEditVisibility();
        }
    }

    /**
     * Without a wallet balance, the currency comes from the first service whose source prefix
     * equals the user's host country code, taking that service's target code; with a balance it is
     * the wallet's country-currency code. The full code is matched against countryCurrency before
     * extractCurrencySuffix shortens it, so lookup and shortening must stay in this order.
     */
    private void loadCurrencyInfo(){
        if(ewalletBalance==null){
            String localCountryCode = userLogin.getResult().getUser().getHostAddress().getCountry();
            for(com.obnomex.slide.userapp.model.remittance_service.Result r : remittanceService.getResult()){
                // Splitting on the dash and taking index 0 keeps the part before it, e.g. "AA-BBB"
                // gives "AA".
                String fromCountry = r.getFromCountryCurrencyCode().split("[-]")[0];
                if(fromCountry.equals(localCountryCode)){
                    currencyCode = r.getToCountryCurrencyCode();
                    break;
                }
            }
        }else{
            currencyCode = ewalletBalance.getCountryCurrencyCode();
        }
        try{
            for(com.obnomex.slide.userapp.model.countrycurrency.Result r : countryCurrency.getResult()){
                if(r.getCode().compareToIgnoreCase(currencyCode)==0){
                    currentCurrency = r;
                    break;
                }
            }
        }catch(Exception e){
        }

        currencyCode = extractCurrencySuffix(currencyCode);
        fromCurrencyEdit.setText(currencyCode);
        fromCurrencyEdit.setHint(currencyCode);
        fromCurrencyEdit.setHintTextColor(ContextCompat.getColor(getActivity(),R.color.Black));
        fromCurrencyEdit.setTextColor(ContextCompat.getColor(getActivity(),R.color.Black));
    }

    /**
     * Takes the first service whose source and target codes both end in currencyCode after the
     * dash, e.g. "BBB" matches "AA-BBB" to "CC-BBB". A failure reading the rate clears the id,
     * which setupPaymentSection treats as not activated. The id is not cleared before the loop, so
     * without a match it keeps its previous value, and a code without a dash throws out of this
     * method.
     */
    private void loadRemittanceRate(){
        for(com.obnomex.slide.userapp.model.remittance_service.Result r : remittanceService.getResult()){
            if(!(currencyCode.equals(r.getFromCountryCurrencyCode().split("-")[1])
                    && currencyCode.equals(r.getToCountryCurrencyCode().split("-")[1]))){
                continue;
            }
            remittanceConfigId = r.getId();
            try{
                displayRate = r.getDisplayRate();
            }catch(Exception e){
                remittanceConfigId = null;
            }
            break;
        }
    }

    /**
     * Returns to the first tab and reloads recipients from the server on every call, then hides
     * all payment-form sections and unchecks the terms box, so the slide control needs a fresh
     * check before the next payment.
     */
    private void resetToRecipientSelection(){
        tabLayout.setVisibility(View.VISIBLE);
        // Selecting page 0 runs the page-change listener, which shows the grid unless a recipient
        // is still selected.
        pager.setCurrentItem(0);
        loadRecipients();
        titleText.setText(getString(R.string.select_a_recipient));
        recipientListLayout.setVisibility(View.VISIBLE);
        recipientDetailLayout.setVisibility(View.GONE);
        fingerprintContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.GONE);
        amountContainer.setVisibility(View.GONE);
        paybyContainer.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.GONE);
        termContainer.setVisibility(View.GONE);
        slideContainer.setVisibility(View.GONE);
        topUpLayout.setVisibility(View.GONE);
        payByInfo.setVisibility(View.GONE);
        termCheckBox.setChecked(false);
        updateEditVisibility();
    }

    /**
     * Gesture callbacks with fixed answers: onDown and onFling return true, onSingleTapUp and
     * onScroll false, and the rest do nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * Runs on the ContactsLoadTask background thread. It orders contacts by alias, treating
     * failures as equal, then gives each contact a sort letter: the upper-cased first character if
     * it is A to Z, else "#". A second stable sort by letter keeps the alias order inside each
     * letter, and the first contact of each distinct letter becomes a section head. Example:
     * aliases "bob", "Amy", "7up" end as "7up", "Amy", "bob" with letters "#", "A", "B", each a
     * section head.
     */
    private void sortRecipients(){
        Collections.sort(contacts, new Comparator<Recipient>() {
            @Override
            public int compare(Recipient o1, Recipient o2) {
                try{
                    return o1.getAlias().compareTo(o2.getAlias());
                }catch(Exception e){
                    return 0;
                }
            }
        });
        for(int i = 0; i < contacts.size(); i++) {
            try {
                String pinyin;
                try{
                    pinyin = contacts.get(i).getAlias();
                }catch(Exception e){
                    try{
                        pinyin = contacts.get(i).getFull_name();
                    }catch(Exception e1){
                        throw new Exception(getString(R.string.show_error));
                    }
                }
                // A null or empty name throws here, and the outer catch assigns "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contacts.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    contacts.get(i).setSortLetters("#");
                }
            }catch(Exception e) {
                contacts.get(i).setSortLetters("#");
            }
        }
        try{
            Collections.sort(contacts, new Comparator<Recipient>() {
                @Override
                public int compare(Recipient o1, Recipient o2) {
                    return o1.getSortLetters().compareTo(o2.getSortLetters());
                }
            });
            ArrayList<String> indexString = new ArrayList<String>();
            for (Recipient recipient : contacts) {
                try{
                    String index = recipient.getSortLetters();
                    indexString.add(index);
                }catch(Exception e){

                }
            }
            // The HashSet yields the distinct letters in no fixed order, which does not matter
            // because each letter is handled on its own.
            HashSet<String> sectionHeadHashSet = new HashSet<String>(indexString);
            ArrayList<String> sectionHeads = new ArrayList<String>(
                    sectionHeadHashSet);
            for(int i = 0; i < sectionHeads.size(); i++) {
                try {
                    String head = sectionHeads.get(i);
                    for (int j = 0; j < contacts.size(); j++) {
                        try {
                            // Compares only the first character of the stored letter; the break
                            // marks just the first contact of that letter in sorted order.
                            String tail = String.valueOf(contacts.get(j).getSortLetters().toUpperCase().charAt(0));
                            if (head.compareToIgnoreCase(tail) == 0) {
                                contacts.get(j).setSection(true);
                                break;
                            }
                        }catch(Exception e){
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On API 23 or later without READ_CONTACTS, it only asks for the permission with request code
     * 1990 and loads nothing now. Otherwise contacts is loaded once by ContactsLoadTask; later
     * calls just rebind the adapter to the existing list.
     */
    public void startContactLoad(){
        try{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if(getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)!=
                        PackageManager.PERMISSION_GRANTED){
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.READ_CONTACTS,
                            },1990);
                }else{
                    if(contacts==null){
                        contactsTask = new ContactsLoadTask();
                        AppUtils.executeTask(contactsTask);
                    }else{
                        setupContactList();
                    }
                }
            }else{
                if(contacts==null){
                    contactsTask = new ContactsLoadTask();
                    AppUtils.executeTask(contactsTask);
                }else{
                    setupContactList();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After the amount passes the b_2 validator, a saved recipient with the same dialing code and
     * mobile number, ignoring case, lends its id and the payment is sent at once. Entries with a
     * missing code or number throw inside the loop and are skipped. With no match,
     * submitRecipientRequest either pays straight away or creates the recipient first.
     */
    private void sendOrAddRecipient(){
        Validate amountCheck =
                new Validate(amountInput);
        amountCheck.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        Form amountForm =
                new Form();
        amountForm.addValidates(amountCheck);
        if(amountForm.validate()){
            for(Recipient r : recipients){
                try{
                    boolean sameDialingCode =
                            r.getDialing_code().compareToIgnoreCase(selectedRecipient.getDialing_code())==0;
                    boolean sameMobileNumber =
                            r.getMobile_number().compareToIgnoreCase(selectedRecipient.getMobile_number())==0;
                    if(sameDialingCode && sameMobileNumber){
                        selectedRecipient.setId(r.getId());
                        dispatchRequest(SEND_MONEY);
                        return;
                    }
                }catch(Exception e){

                }
            }
            if(sendingFlag){
                submitRecipientRequest(ADD_RECIPIENT,selectedRecipient);
            }else{
                submitRecipientRequest(ADD_RECIPIENT,selectedRecipient);
            }

        }
    }

    /**
     * Returns the text after the first dash and before any second one, e.g. "AA-BBB" gives "BBB";
     * empty or dash-free input gives an empty string, and "AA-" throws because split drops the
     * trailing empty part.
     */
    private String extractCurrencySuffix(String text){
        String suffix = "";
        if(!AppUtils.isEmpty(text) && text.contains("-")){
            suffix = text.split("[-]")[1];
        }
        return suffix;
    }

    /**
     * Reverse lookup from the short currency code to the country-currency code sent in the payment
     * JSON; the first case-insensitive match wins and no match yields an empty string.
     */
    private String findCountryCode(String currencyCode){
        String countryCode = "";
        for(com.obnomex.slide.userapp.model.countrycurrency.Result r
                : countryCurrency.getResult()){
            if(r.getCurrencyCode().compareToIgnoreCase(currencyCode)==0){
                countryCode = r.getCode();
                break;
            }
        }
        return countryCode;
    }

    /**
     * Confirmation path of the sliding pane and of the password text. It checks the amount against
     * the wallet balance, then the form, then asks for a password through startPasswordAuth; only
     * a returned token leads on to sendOrAddRecipient. A parse error or a missing balance is
     * printed and the flow goes on to the form check.
     */
    private void validateAmount(){
        try{
            if(Double.parseDouble(amountInput.getText().toString().replace(",",""))
                    > ewalletBalance.getBalance()){
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.slide_insufficient_balance));
                payByInfo.setVisibility(View.VISIBLE);
                topUpLayout.setVisibility(View.VISIBLE);
                topUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopUpFragment fragment = new TopUpFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setRequestCode(TopUpFragment.MODE_NONE);
                        fragment.setNavigator(navigator);
                        navigator.pushChildFragment(fragment);
                    }
                });
                slidingPane.c();
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Validate amountField
                = new Validate(amountInput);
        amountField.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        Form form = new Form();
        form.addValidates(amountField);
        if(!form.validate()){
            slidingPane.c();
        }else{

            // onClose calls c on the pane; onOpenWith repeats the balance check before storing the
            // token and sending.
            startPasswordAuth(new OpenCloseCallback(){
                @Override
                public void onClose() {
                    slidingPane.c();
                }

                @Override
                public void onOpen() {
                }

                @Override
                public void onOpenWith(String authToken) {
                    try{
                        if(Double.parseDouble(amountInput.getText().toString().replace(",",""))
                                > ewalletBalance.getBalance()){

                            slideContainer.setVisibility(View.GONE);
                            payByInfo.setVisibility(View.VISIBLE);
                            topUpLayout.setVisibility(View.VISIBLE);
                            topUpLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    navigator.resetStack();
                                    TopUpFragment fragment = new TopUpFragment();
                                    navigator.pushChildFragment(fragment);
                                }
                            });
                            slidingPane.c();
                            AppUtils.trackEvent(getActivity(), "Remittance-Local",
                                    "Send Money", "");
                            return;
                        }else{
                            payByInfo.setVisibility(View.GONE);
                            topUpLayout.setVisibility(View.GONE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The token is stored before sendOrAddRecipient because SEND_MONEY and the
                    // remittance confirm read it for their headers; exceptions from the send are
                    // swallowed.
                    slidingPane.c();
                    RemitLocalFragment.this.authToken = authToken;
                    try{
                        sendOrAddRecipient();
                    }catch(Exception e){

                    }

                }
                @Override
                public void onCloseWith(String authToken) {
                }
            });
        }
    }

    /**
     * Fingerprint path: the same balance and form checks as validateAmount, but no password
     * prompt, because the fingerprint callback in onViewCreated has already stored the token.
     */
    private void validateAmountAndSend(){
        try{
            if(Double.parseDouble(amountInput.getText().toString().replace(",",""))
                    > ewalletBalance.getBalance()){
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.slide_insufficient_balance));
                payByInfo.setVisibility(View.VISIBLE);
                topUpLayout.setVisibility(View.VISIBLE);
                topUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopUpFragment fragment = new TopUpFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setRequestCode(TopUpFragment.MODE_NONE);
                        fragment.setNavigator(navigator);
                        navigator.pushChildFragment(fragment);
                    }
                });
                slidingPane.c();
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Validate amountField
                = new Validate(amountInput);
        amountField.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        Form form = new Form();
        form.addValidates(amountField);
        if(!form.validate()){
            slidingPane.c();
        }else{
            sendOrAddRecipient();

        }
    }

    /**
     * Builds a new dialog and binds otpInput and btnSubmitOtp to its views on every call, so
     * handleSmsBody works on the latest dialog. Submitting a valid code dismisses the dialog,
     * stores the code and dispatches OTP_LOGIN; resend goes through checkOtpCountdown, whose
     * callback dispatches RESEND_OTP.
     */
    private void showRemitOtpDialog(){
        remitOtpDialog  = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.slide_one_time_pwd))
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.remit_otp_popup,true)
                .build();
        View dialogView = remitOtpDialog.getCustomView();
        btnSubmitOtp = (AppCompatButton)dialogView.findViewById(R.id.btnSubmit);
        TextView tvResend = (TextView)dialogView.findViewById(R.id.tvResend);
        otpInput = (EditText)dialogView.findViewById(R.id.etOTP);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Hides the keyboard once six characters are entered, the same length the submit
                // check demands as a minimum.
                if(charSequence.length()==6){
                    ImageLoader2.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOtpCountdown(new ActionCallback() {
                    @Override
                    public void onAction() {
                        dispatchRequest(RemitLocalFragment.RESEND_OTP);
                    }
                });

            }
        });
        btnSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Validate otp =
                        new Validate(otpInput);
                otp.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                // The code must pass the b_2 validator and a MinLengthValidator of 6 before
                // anything is sent.
                otp.addValidator(new MinLengthValidator(getActivity(),
                        getString(R.string.min_length),6));
                Form formCode =
                        new Form();
                formCode.addValidates(otp);
                if(formCode.validate()){
                    remitOtpDialog.dismiss();
                    otpCode = otpInput.getText().toString();
                    dispatchRequest(RemitLocalFragment.OTP_LOGIN);
                }
            }
        });
        remitOtpDialog.show();
    }

    /**
     * Only RECIPIENT_LIST does anything. makeRemovable is passed to the callback so that after a
     * deletion the refreshed grid stays in edit mode.
     */
    public void requestRecipientList(int event, boolean makeRemovable){
        if(event == RECIPIENT_LIST){
            RecipientListCallback task = new RecipientListCallback();
            task.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(getActivity());
            task.setMakeRemovable(makeRemovable);
            task.setHeaders(AppUtils.getHeaders(getActivity()));
            task.start();
        }
    }

    /**
     * Builds and starts the ApiTask for an event code, reading its parameters from fields at call
     * time; CONTACT_LIST runs startContactLoad instead of a request, and unknown codes do nothing.
     */
    private void dispatchRequest(int event){
        switch(event){
            case OTP_LOGIN: {
                OtpLoginCallback task = new OtpLoginCallback();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
                // The OTP type is sent as the literal "sms" together with the code from the
                // dialog.
                task.addParam("otp_type", "sms");
                task.addParam("otp_code", otpCode);
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.start();
                break;
            }
            case REQUEST_OTP: {
                ResendOtpCallback task = new ResendOtpCallback();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getRemitOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.start();
                break;
            }
            case RESEND_OTP: {
                RemitOtpCallback task = new RemitOtpCallback();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getRemitOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.start();
                break;
            }
            case SEND_MONEY: {
                PaymentCallback task = new PaymentCallback();
                task.setUrl(getApiManager().getSendMoneyUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("post");
                // selectedPaymentMode is checked inside the try; the break leaves the switch, so
                // no request starts and the user only sees the toast.
                try{
                    JSONObject paymentInfo = new JSONObject();
                    if(selectedPaymentMode == null){
                        AppUtils.showToast(getActivity(), getString(R.string.pleaseselectpaymentmode));
                        break;
                    }
                    // payment_info and collection_info carry the same payment code,
                    // country-currency code and amount; findCountryCode turns the short
                    // currencyCode back into the full code.
                    paymentInfo.put("payment_code", selectedPaymentMode.getPaymentCode());
                    paymentInfo.put("country_currency_code", findCountryCode(currencyCode));
                    paymentInfo.put("amount", sendAmount);
                    task.addParam("payment_info", paymentInfo.toString());
                    JSONObject collectionInfo = new JSONObject();
                    collectionInfo.put("payment_code", selectedPaymentMode.getPaymentCode());
                    collectionInfo.put("country_currency_code", findCountryCode(currencyCode));
                    collectionInfo.put("amount", sendAmount);
                    task.addParam("collection_info", collectionInfo.toString());
                    if(!CommonHelper.isNullOrBlank(messageInput.getText().toString())){
                        task.addParam("remarks", messageInput.getText().toString());
                    }
                    // selectedRecipient must hold a server id by now; both send paths copy one in
                    // before dispatching.
                    task.addParam("recipient_id", selectedRecipient.getId());
                    task.addParam("remittance_config_id", remittanceConfigId);
                }catch(Exception e){
                    e.printStackTrace();
                }
                task.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
                task.start();
                break;
            }
            case SERVICE_LIST: {
                RemittanceServiceCallback task = new RemittanceServiceCallback();
                task.setUrl(ApiClient.getInstance(getActivity()).getServiceListUrl(), getBaseActivity());
                task.setMethod("get");
                task.setContext(getActivity());
                // Cached for 1800 under the key "getServiceList" and allowed to answer from that
                // cache.
                task.setCache(getActivity(), true, "getServiceList", 1800);
                task.setUseCache(true);
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.start();
                break;
            }
            case PAYMENT_MODES: {
                PaymentModeCallback task = new PaymentModeCallback();
                task.setUrl(getApiManager().getPaymentModesUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("get");
                // The cache key includes remittanceConfigId, so each config keeps its own
                // payment-mode list.
                task.setCache(getActivity(), true, "CashInCashOutByRemittanceID" + remittanceConfigId, 1800);
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.addParam("id", remittanceConfigId);
                task.setUseCache(true);
                task.start();
                break;
            }
            case CONTACT_LIST:
                startContactLoad();
                break;
            case DELETE_RECIPIENT: {
                DeleteRecipientTask task = new DeleteRecipientTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getDeleteRecipientUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.setMethod("post");
                // The id is read here, before the task starts; DeleteRecipientTask clears
                // selectedRecipient in onStart, so the read must come first.
                task.addParam("recipient_id", selectedRecipient.getId());
                task.start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * For ADD_RECIPIENT, a recipient whose id already appears in recipients goes straight to
     * SEND_MONEY. Otherwise AddRecipientCallback posts the type, number, dialing code, alias and
     * any image. A null id makes compareToIgnoreCase throw for each entry, which is caught, so a
     * recipient without an id always takes the add path.
     */
    private void submitRecipientRequest(int event,Recipient recipient)  {
        switch(event){
            case ADD_RECIPIENT: {
                boolean exists = false;
                for(Recipient r : recipients){
                    try{
                        if(recipient.getId().compareToIgnoreCase(r.getId()) == 0){
                            exists = true;
                            break;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                if(!exists){
                    AddRecipientCallback task = new AddRecipientCallback();
                    task.setUrl(getApiManager().getAddRecipientUrl(), getBaseActivity());
                    task.setContext(getActivity());
                    task.setMethod("post");
                    if(recipient != null && !AppUtils.isEmpty(recipient.getId())){
                        task.addParam("id", recipient.getId());
                    }
                    if(recipient != null){
                        String type = recipient.getType();
                        // Only "non_kyc" and "kyc" pass through as they are; any other type is
                        // sent as "non_member".
                        if(type.equals("non_kyc")){
                            task.addParam("recipient_type", "non_kyc");
                        }else if(type.equals("kyc")){
                            task.addParam("recipient_type", "kyc");
                        }else{
                            task.addParam("recipient_type", "non_member");
                        }
                        task.addParam("mobile_number", recipient.getMobile_number());
                        task.addParam("dialing_code", recipient.getDialing_code());
                    }else{
                        task.addParam("mobile_number", recipient.getMobile_number());
                        task.addParam("dialing_code", recipient.getDialing_code());
                        task.addParam("recipient_type", "non_member");
                    }
                    try{
                        // The avatar string takes precedence over the profile image name; if both
                        // are missing, no photo parameter is sent.
                        if(!AppUtils.isEmpty(recipient.getAvatar())){
                            task.addParam("photo_image_url", recipient.getAvatar());
                        }else if(recipient != null && recipient.getProfileImageUrl() != null
                                && !AppUtils.isEmpty(recipient.getProfileImageUrl().getName())){
                            task.addParam("photo_image_url", recipient.getProfileImageUrl().getName());
                        }
                    }catch(Exception e){}
                    task.addParam("alias", recipient.getAlias());
                    task.setHeaders(AppUtils.getHeaders(getActivity()));
                    task.start();
                    break;
                }
                selectedRecipient.setId(recipient.getId());
                dispatchRequest(SEND_MONEY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Second step for payment codes without "CA": posts the remittance id from the payment
     * response with authToken, and RemittanceCallback shows the outcome.
     */
    private void submitRemittanceId(int event, String remittanceId){
        switch(event){
            case REMITTANCE_SUCCESS: {
                RemittanceCallback task = new RemittanceCallback();
                task.setUrl(getApiManager().getRemittanceConfirmUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("post");
                task.addParam("remittance_id", remittanceId);
                task.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
                task.start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills and submits the OTP from an SMS whose first word equals the sender string resource,
     * ignoring case. Example: a body whose seventh word is "123456." types "123456" and presses
     * submit. A message with fewer than seven words throws ArrayIndexOutOfBoundsException, and
     * before any dialog has been built otpInput is null; both cases land in the catch.
     */
    private void handleSmsBody(String message){
        try{
            String[] words = message.split(" ");
            if(words[0].equalsIgnoreCase(getString(R.string.slide_sms_sender))){
                // the code is the seventh word, without its trailing punctuation
                String otp = words[6].substring(0, words[6].length() - 1);
                otpInput.setText(otp);
                btnSubmitOtp.performClick();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Skipped while detached from an activity. Builds a new adapter over recipients each time; the
     * click handler reads the tapped index from the view tag, so the adapter has to tag each item
     * view with its position.
     */
    public void refreshRecipientGrid(){
        if(getActivity() != null){
            if(recipients.size() > 0){
                recipientGrid.setVisibility(View.VISIBLE);
                recentText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }else{
                recipientGrid.setVisibility(View.GONE);
                recentText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            recipientAdapter = new RecipientAdapter(getActivity(), recipients, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        int position = Integer.parseInt(view.getTag().toString());
                        selectedRecipient = recipients.get(position);
                        // A removable recipient means edit mode, so the tap asks to delete:
                        // confirming sends DELETE_RECIPIENT for it, cancelling clears
                        // selectedRecipient.
                        if(!selectedRecipient.isRemovable()){
                            showConfirmPayment();
                            AppUtils.trackEvent(getActivity(), "Remittance-Local",
                                    "Select Existing Recipient", "");
                        }else{
                            CommonHelper.showConfirmDialog(getActivity(), "",
                                    getString(R.string.are_you_sure_want_delete_recipient),
                                    new CommonHelper.PositiveCallback() {
                                        @Override
                                        public void onPositive() {
                                            dispatchRequest(DELETE_RECIPIENT);
                                        }
                                    }, new CommonHelper.NegativeCallback() {
                                        @Override
                                        public void onNegative() {
                                            selectedRecipient = null;
                                        }
                                    });
                        }
                        updateEditVisibility();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            recipientGrid.setAdapter(recipientAdapter);
            recipientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The edit label shows only while neither the contact search nor the slide control is visible,
     * so edit mode is not offered during a search or a confirmation.
     */
    public void updateEditVisibility(){
        if(findRecipientLayout.getVisibility() != View.VISIBLE && slideContainer.getVisibility() != View.VISIBLE){
            menuStatus.setVisibility(View.VISIBLE);
        }else{
            menuStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the contact list, its item taps and the letter side bar to the current contacts;
     * startContactLoad and ContactsLoadTask call it again whenever contacts changes.
     */
    public void setupContactList(){
        try{
            contactAdapter = new SendRecipientAdapter(getActivity(), contacts);
            contactsListView.setAdapter(contactAdapter);
            contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    filterInput.setText("");
                    findRecipientLayout.setVisibility(View.GONE);
                    Recipient recipient = contactAdapter.getRecipient(position);
                    AppUtils.hideKeyboard(getActivity(), filterInput);
                    ImageLoader2.hideKeyboard(getActivity());
                    // Three outcomes: a contact of the friend user type is paid directly and sets
                    // sendingFlag; a number already starting with a plus is paid directly as a
                    // non-member; any other contact opens the add-recipient screen with its
                    // details.
                    if(recipient.getTypeUser().compareToIgnoreCase("SLIDE Friend") == 0){
                        selectedRecipient = recipient;
                        sendingFlag = true;
                        showConfirmPayment();
                    }else if(recipient.isiAlreadyHavePlusInFrontMobileNo()){
                        recipient.setType("non_member");
                        selectedRecipient = recipient;
                        showConfirmPayment();
                    }else{
                        addingRecipient = true;
                        findRecipientLayout.setVisibility(View.VISIBLE);
                        showAddRecipient(recipient, true);
                    }
                }
            });
            contactsSideBar.setTextView(sideBarDialogText);
            contactsSideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(final String letter) {
                    // Scans the adapter off the main thread for the section head of the touched
                    // letter and scrolls there in onPostExecute; the last matching index wins, and
                    // without a head for that letter the list stays where it is.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
                        int position = -1;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try{
                                for(int i = 0; i < contactAdapter.getCount(); i++){
                                    if(contactAdapter.getRecipient(i).getSortLetters()
                                            .compareToIgnoreCase(String.valueOf(letter.charAt(0))) == 0
                                            && contactAdapter.getRecipient(i).isSection()){
                                        position = i;
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            if(position != -1){
                                contactsListView.smoothScrollToPositionFromTop(position, 0);
                            }
                        }
                    });
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With change false, a blank non-member Recipient replaces the argument. addingRecipient is
     * set and the contact search shown before the add screen is pushed with this fragment as its
     * listener; the flag stays true unless that screen calls setRefreshRequired(false), and
     * onViewCreated reads it.
     */
    public void showAddRecipient(Recipient recipient,boolean change){
        if(!change){
            recipient = new Recipient();
            recipient.setType("non_member");
        }
        addingRecipient = true;
        findRecipientLayout.setVisibility(View.VISIBLE);
        AddRecipientLocalFragment fragment = new AddRecipientLocalFragment();
        fragment.setRecipient(recipient);
        fragment.setListener(this);
        navigator.pushChildFragment(fragment);
    }

    /**
     * Only status code 4298 counts as done: the list is fetched again with makeRemovable true so
     * edit mode persists. Any other code throws with the server message, and every saved recipient
     * that is not new leaves edit mode.
     */
    private class DeleteRecipientTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
            selectedRecipient = null;
        }

        @Override
        protected void onResponse(ApiResponse result) {
            if(AppUtils.isResponseValid(result, getActivity(), RemitLocalFragment.this)){
                loadingView.hideLoading();
                String message = AppUtils.getErrorMessage(getActivity(), result);
                try{
                    if(new GsonBuilder().create().fromJson(result.body, SimpleJSON.class).getStatusCode().intValue() != 4298){
                        throw new Exception(message);
                    }
                    requestRecipientList(RECIPIENT_LIST, true);
                }catch(Exception e){
                    for(Recipient r : recipients){
                        if(!r.isNewRecipient()){
                            r.setRemovable(false);
                        }
                    }
                    recipientAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the confirm response into remittancePurchase; status 4305 shows the success panel and
     * any other code toasts the server message. A null result only hides the loader and calls c on
     * the pane.
     */
    private class RemittanceCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {

            loadingView.hideLoading();
            slidingPane.c();

            try {
                if (result != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        remittancePurchase =
                                gson.fromJson(result.body, RemittancePurchase.class);

                        if(remittancePurchase.getStatusCode()==4305){
                            showSuccess();
                        }else {
                            String message = AppUtils.getErrorMessage(getActivity(),result);
                            if (!CommonHelper.isNullOrBlank(message)) {
                                AppUtils.showToast(getActivity(), message);
                            }
                            slidingPane.c();
                        }

                    } catch (Exception e) {
                        String message = AppUtils.getErrorMessage(getActivity(),result);
                        if (!CommonHelper.isNullOrBlank(message)) {
                            AppUtils.showToast(getActivity(), message);
                        }
                        slidingPane.c();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Status 4152 completes the payment step: codes containing "CA" show success at once, others
     * need the remittance confirm through submitRemittanceId with the id from this response. Other
     * codes toast the server message; a parse failure shows a generic error.
     */
    private class PaymentCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            slidingPane.c();
            if (result != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase =
                            gson.fromJson(result.body, RemittancePurchase.class);

                    if(remittancePurchase.getStatusCode()==4152){
                        if(selectedPaymentMode.getPaymentCode().contains("CA")){
                            showSuccess();
                        }else{
                            submitRemittanceId(REMITTANCE_SUCCESS,
                                    remittancePurchase.getResult().getRemittance().getId());
                        }
                    }else {
                        AppUtils.showToast(getActivity(), remittancePurchase.getMessage());
                    }
                } catch (Exception e) {
                    AppUtils.showGenericError(getActivity());
                }
            }
        }
    }

    /**
     * Status "9200", compared as a string, fills cashInModes, cashOutModes and a new spinner
     * adapter with one name per cash-in mode in list order; the "EWA" mode is named from a string
     * resource plus " Wallet". setSelection(0, true) selects the first mode so the spinner's
     * listener can set selectedPaymentMode.
     */
    public class PaymentModeCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            if(AppUtils.isResponseValid(response,getActivity(), RemitLocalFragment.this)){
                loadingView.hideLoading();
                try{
                    Gson gson = new GsonBuilder().create();
                    paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);
                    if(paymentModeResponse.getStatusCode().equalsIgnoreCase("9200")){
                        cashInModes =
                                paymentModeResponse.getResult().getCashInPaymentMode();
                        cashOutModes = paymentModeResponse.getResult().getCashOutPaymentMode();
                        paymentModeAdapter
                                = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_item);
                        paymentModeAdapter.clear();
                        for(CashInPaymentMode m : cashInModes){
                            String paymentName  = AppUtils.getPaymentModeName(m.getPaymentCode(),paymentModeList);
                            if(m.getPaymentCode().equalsIgnoreCase("EWA")){
                                paymentName = getActivity().getResources().getString(R.string.slide)+" Wallet";
                            }
                            paymentModeAdapter.add(paymentName);
                        }
                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);
                        paymentModeSpinner.setSelection(0,true);
                    }
                }catch (Exception e){
                    if (getActivity() != null) {
                        AppUtils.handleException(getActivity(), e);
                    }
                }
            }

        }
    }

    /**
     * onStart clears the grid. When the response is judged invalid, an empty error message ends
     * the handler, while a non-empty one is shown and parsing still goes on. Status 4201 is
     * required; any other code, or a parse failure, shows the error view, and success moves on to
     * loadRecipients.
     */
    private class RemittanceServiceCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
            try{
                recipients.clear();
                refreshRecipientGrid();
            }catch(Exception e){}
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            try
            {
                try {
                    String error = AppUtils.getErrorMessage(getActivity(),result);

                    if(!AppUtils.isResponseValid(result,getActivity(), RemitLocalFragment.this)){
                        if(CommonHelper.isNullOrBlank(error))return;
                        loadingView.showError("",error);
                    }
                    Gson gson = new GsonBuilder().create();
                    remittanceService = gson.fromJson(result.body, RemittanceService.class);
                    if(remittanceService.getStatusCode().intValue()!=4201){
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                    // Persists the first service's id and the whole response off the main thread;
                    // loadRecipients starts at the same time and does not wait for this save.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(getActivity())
                                    .setRemittanceServiceId(remittanceService.getResult().get(0).getId());
                            SessionHelper.getInstance(getActivity()).saveRemittanceService(remittanceService);
                            return null;
                        }
                    });
                    loadRecipients();
                } catch (Exception e) {
                    if(!CommonHelper.isNullOrBlank(AppUtils.getErrorMessage(getActivity(),result))){
                        loadingView.showError("",AppUtils.getErrorMessage(getActivity(),result));
                    }else{
                        loadingView.showError();
                    }
                }
            } catch (Exception e) {
                loadingView.showError();
            }
        }
    }

    /**
     * Builds contacts twice: first from the two caches, shown at once through runOnUiThread, then
     * again after MatchContactsWithDatabase.getDeviceContacts runs with the activity's match key,
     * shown in onPostExecute. A null friends list throws into the outer catch, which leaves
     * contacts as far as it got.
     */
    private class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try{

                friends = AppUtils.loadCachedRecipients(getActivity(),"FragmentFriends_getfriend");
                ArrayList<Recipient> cachedSlideRecipients = null;

                try{
                    cachedSlideRecipients=
                            AppUtils.loadCachedRecipients(getActivity(),"RemitLocalFragment_getcontact");
                }catch(Exception e){
                    e.printStackTrace();
                }
                contacts = new ArrayList<>();

                // Cached contacts come first, then friends; friends alone are used when the
                // contact cache is missing, and nothing is added when both are absent or empty.
                if (cachedSlideRecipients != null) {
                    if (friends.size() > 0) {
                        contacts.addAll(cachedSlideRecipients);
                        contacts.addAll(friends);
                        sortRecipients();
                    }else{
                        contacts.addAll(cachedSlideRecipients);
                        sortRecipients();
                    }
                } else if (friends.size() > 0) {
                    contacts.addAll(friends);
                    sortRecipients();
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupContactList();
                    }
                });

                if (!AppUtils.isEmpty(getBaseActivity().contactMatchKey)) {
                    MatchContactsWithDatabase.getDeviceContacts(getActivity(),getBaseActivity().contactMatchKey,true);
                }

                try{
                    cachedSlideRecipients=
                            AppUtils.loadCachedRecipients(getActivity(),"RemitLocalFragment_getcontact");
                }catch(Exception e){
                    e.printStackTrace();
                }

                contacts = new ArrayList<>();

                if (cachedSlideRecipients != null) {
                    if (friends.size() > 0) {
                        contacts.addAll(cachedSlideRecipients);
                        contacts.addAll(friends);
                        sortRecipients();
                    }else{
                        contacts.addAll(cachedSlideRecipients);
                        sortRecipients();
                    }
                } else if (friends.size() > 0) {
                    contacts.addAll(friends);
                    sortRecipients();
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            setupContactList();
        }
    }

    /**
     * Clears and redraws the grid on start, parses the response into a new list in currentTask,
     * and hands that list to recipients and the grid when parsing ends.
     */
    private class RecipientListCallback extends ApiTask {
        private boolean makeRemovable = false;

        public void setMakeRemovable(boolean b){
            makeRemovable = b;
        }

        @Override
        protected void onStart() {
            loadingView.showLoading();
            try{
                recipients.clear();
                refreshRecipientGrid();
            }catch(Exception e){}
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled request shows the error view instead of leaving the loader running.
            loadingView.showError();
        }

        @Override
        protected void onResponse(final ApiResponse response) {
            // Parsing runs in currentTask off the main thread so the lifecycle overrides can
            // cancel it.
            loadingView.reset();
            try {
                currentTask = new AsyncTask<Void, Void, Void>(){
                    boolean isErrorFlag = false;
                    ArrayList<Recipient> loaded = new ArrayList<>();
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if(response!=null){
                            try {
                                // A cached response shows an "Updating" snackbar; its body is
                                // still parsed and shown like a live one.
                                if(ApiTask.isCachedResponse(RecipientListCallback.this,response)){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                if(response!=null)
                                                    AppUtils.showSnackbar(coordinatorLayout, "Updating",
                                                            null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color),
                                                            Color.BLACK, Color.WHITE, null,-1);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                loaded.clear();
                                Gson gson = new GsonBuilder().create();
                                RecipientList recipientList =
                                        gson.fromJson(response.body,RecipientList.class);

                                // Only status 4302 yields recipients; other codes leave loaded
                                // empty, which empties the grid.
                                if(recipientList.getStatusCode()==4302){
                                    ArrayList<Recipient> resultRecipients = recipientList.getRecipients();

                                    for(int i=0;i<resultRecipients.size();i++){
                                        if(resultRecipients.get(i).getResiding_country_code()!=null){
                                            for(com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()){
                                                if(result.getCode().equalsIgnoreCase(resultRecipients.get(i).getResiding_country_code())){
                                                    // drop the signed query part of the flag url
                                                    if(result.getFlagImageUrl().getUrl().getO()
                                                            .contains("x-amz-security-token=")){
                                                        // Splitting on "?" keeps everything before the first
                                                        // question mark, so the stored flag url carries no
                                                        // query.
                                                        String[] flagUrlParts = result.getFlagImageUrl().getUrl().getO().split("\\?");
                                                        String flagUrl = flagUrlParts[0];
                                                        resultRecipients.get(i).setFlag_image_url(flagUrl);
                                                    }else{
                                                        resultRecipients.get(i).setFlag_image_url(result.getFlagImageUrl().getUrl().getO());
                                                    }
                                                }
                                            }
                                        }
                                        loaded.add(resultRecipients.get(i));
                                    }
                                }
                                try{
                                    // removeRecipients collects the entries kept: the first
                                    // recipient of each mobile number, compared ignoring case, in
                                    // list order. Example: numbers 111, 222, 111 keep the first
                                    // and second entries. A null mobile number throws here, and
                                    // the catch leaves loaded as parsed.
                                    ArrayList<Recipient> removeRecipients = new ArrayList<>();
                                    for(int i = 0; i < loaded.size(); i++){
                                        Recipient loadedRecipient = loaded.get(i);
                                        boolean duplicated = false;
                                        for(Recipient r : loaded){
                                            if(loadedRecipient.getMobile_number().compareToIgnoreCase(r.getMobile_number())==0){
                                                if(!duplicated){
                                                    boolean duplicatedResult = false;
                                                    for(Recipient v : removeRecipients){
                                                        if(v.getMobile_number().compareToIgnoreCase(loadedRecipient.getMobile_number())==0){
                                                            duplicatedResult = true;
                                                            break;
                                                        }
                                                    }
                                                    if(!duplicatedResult) {
                                                        removeRecipients.add(loaded.get(i));
                                                    }
                                                    duplicated = true;
                                                }else{
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    loaded = removeRecipients;
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                isErrorFlag = true;
                            }
                        }else{
                            isErrorFlag = true;
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // A null response keeps the list cleared in onStart and shows an error;
                        // otherwise the parsed list replaces recipients even when it is empty.
                        if(response!=null) recipients = loaded;
                        loadingView.hideLoading(true);
                        loadingView.reset();
                        if(isErrorFlag){
                            try{
                                String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                                if (response != null) {
                                    AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(),response), null,
                                            ContextCompat.getColor(getActivity(), R.color.slide_primary_color),
                                            Color.BLACK, Color.WHITE, null,-1);
                                }else if (!AppUtils.isEmpty(errorMessage)) {
                                    loadingView.showError("", errorMessage);
                                }else{
                                    loadingView.showError();
                                }
                            }catch(final Exception e){
                                e.printStackTrace();
                            }
                        }
                        try{
                            // Set only by the refresh after a deletion, so the grid stays in edit
                            // mode for the next deletion.
                            if(makeRemovable){
                                for(Recipient r : recipients){
                                    if(!r.isNewRecipient()){
                                        r.setRemovable(true);
                                    }
                                }
                            }
                        }catch(Exception e){}
                        refreshRecipientGrid();
                    }
                };
                AppUtils.executeTask(currentTask);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 4301 or 4296 returns the created recipient; its id is copied onto selectedRecipient
     * and the payment is sent. Other codes toast the server message and stop; a parse failure
     * toasts the text from getErrorMessage, if there is any.
     */
    private class AddRecipientCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            String message = null;
            try{
                message = AppUtils.getErrorMessage(getActivity(), result);
                AddRecipient addRecipient = new GsonBuilder().create().fromJson(result.body, AddRecipient.class);
                if(result == null){
                    if(!CommonHelper.isNullOrBlank(addRecipient.getMessage().toString())){
                        message = addRecipient.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                if(addRecipient.getStatusCode() != 4301 && addRecipient.getStatusCode() != 4296){
                    AppUtils.showToast(getActivity(), addRecipient.getMessage().toString());
                    return;
                }
                selectedRecipient.setId(addRecipient.getRecipients().get(0).getId());
                dispatchRequest(SEND_MONEY);
            }catch(Exception e){
                try{
                    if(!AppUtils.isEmpty(message)){
                        AppUtils.showToast(getActivity(), message);
                    }
                }catch(Exception ex){}
            }
        }
    }

    /**
     * Reads the raw PDUs from the "pdus" extra and passes each message body to handleSmsBody in
     * order, so the parts of a multi-part SMS arrive as separate bodies.
     */
    private class SmsReceiver extends BroadcastReceiver {
        private final String className = this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle  = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (int i=0; i<pdus.length; i++) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[i]);
                    String message = sms.getMessageBody().toString();
                    handleSmsBody(message);
                }
            }
        }
    }

    /**
     * Exchanges the typed code for a token: status 3019 stores the access token and runs
     * sendOrAddRecipient again. Other codes show the server message, and dismissing it reopens the
     * OTP dialog unless one is already showing.
     */
    public class OtpLoginCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            try{
                message = AppUtils.getErrorMessage(getActivity(),response);
                if(!AppUtils.isResponseValid(response,getActivity(), RemitLocalFragment.this))
                    throw new Exception(getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                otpLogin = gson.fromJson(response.body, OtpLogin.class);

                if(otpLogin.getStatusCode().intValue()==3019){
                    authToken = otpLogin.getResult().getAccess().getToken();
                    sendOrAddRecipient();
                }else{
                    CommonHelper.showMessageDialog(getActivity(),"",message,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if(!(remitOtpDialog.isShowing())){
                                showRemitOtpDialog();
                            }
                        }
                    });
                }
            }catch(Exception e){
                try{
                    if(!AppUtils.isEmpty(message)){
                        CommonHelper.showSimpleDialog(getActivity(),"", message);
                    }
                }catch(Exception ex){}
            }
        }
    }

    /**
     * On status 3048 it restarts the resend timer from the returned period and then throws, so the
     * catch shows the server message in a simple dialog; other codes show the message directly.
     */
    public class RemitOtpCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            try{
                message = AppUtils.getErrorMessage(getActivity(),response);
                if(!AppUtils.isResponseValid(response,getActivity(), RemitLocalFragment.this))
                    throw new Exception(getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(response.body, RemitOTP.class);

                if(remitOtp.getStatusCode().intValue()==3048){
                    cancelOtpTimer();
                    // The product is formed in int before widening to long, so it stays exact only
                    // up to 35791 minutes; e.g. a period of "2" gives 120000 ms. The session value
                    // is then set again to the clock time two minutes ahead.
                    int resendPeriod = Integer.parseInt(remitOtp.getResult().getResendPeriod());
                    long millis = resendPeriod*60*1000;
                    SessionHelper.getInstance(getActivity()).setOtpResendTime(millis);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long finishValue = calendar.getTimeInMillis();
                    SessionHelper.getInstance(getActivity()).setOtpResendTime(finishValue);
                    startOtpTimer();

                    if(!CommonHelper.isNullOrBlank(remitOtp.getMessage().toString())){
                        message = remitOtp.getMessage().toString();
                    }

                    throw new Exception(getResources().getString(R.string.show_error));
                }else{
                    CommonHelper.showSimpleDialog(getActivity(),"",message);
                }
            }catch(Exception e){
                try{
                    if(!AppUtils.isEmpty(message)){
                        CommonHelper.showSimpleDialog(getActivity(),"", message);
                    }
                }catch(Exception ex){}
            }
        }
    }

    /**
     * On status 3048 it restarts the resend timer the same way and opens the OTP dialog; status
     * 3003 shows the server message and opens the dialog once it is dismissed, unless one is
     * already showing. Any other code only shows the message.
     */
    public class ResendOtpCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            try{
                message = AppUtils.getErrorMessage(getActivity(),response);
                if(!AppUtils.isResponseValid(response,getActivity(), RemitLocalFragment.this))
                    throw new Exception(getString(R.string.show_error));
                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(response.body, RemitOTP.class);

                if(remitOtp.getStatusCode().intValue()==3048){
                    cancelOtpTimer();
                    // The period string must parse as an int; otherwise the catch shows the server
                    // message and no dialog opens.
                    int resendPeriod = Integer.parseInt(remitOtp.getResult().getResendPeriod());
                    long millis = resendPeriod*60*1000;
                    SessionHelper.getInstance(getActivity()).setOtpResendTime(millis);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long finishValue = calendar.getTimeInMillis();
                    SessionHelper.getInstance(getActivity()).setOtpResendTime(finishValue);
                    startOtpTimer();
                    showRemitOtpDialog();
                }else if(remitOtp.getStatusCode().intValue()==3003){
                    CommonHelper.showMessageDialog(getActivity(),"",message,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if(!(remitOtpDialog.isShowing())){
                                showRemitOtpDialog();
                            }
                        }
                    });
                }else{
                    CommonHelper.showSimpleDialog(getActivity(),"",message);
                }
            }catch(Exception e){
                try{
                    if(!AppUtils.isEmpty(message)){
                        CommonHelper.showSimpleDialog(getActivity(),"", message);
                    }
                }catch(Exception ex){}
            }
        }
    }

}
