/*
 * Confirmation screen for one overseas transfer: callers inject the recipient, currencies,
 * amounts, cash-out mode and login through setters before the view exists. A background load of
 * cached session data then fills the recipient header, rate, fees and a payment-mode spinner whose
 * selection drives updateAmounts. All network work goes through startRequest, keyed by an integer,
 * and the inner ApiTask subclasses chain further codes from their results. Sliding to confirm runs
 * 105, the confirm dialog, password verification and the SMS permission, then either OTP (99, 98)
 * or the purchase post 210. The pending status of the purchase then picks a status dialog,
 * completion 211 or an external payment app.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.ProfileItemAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.AddressBookFragment;
import com.obnomex.slide.userapp.fragment.home.promotions.PromotionAdapter;
import com.obnomex.slide.userapp.fragment.home.remitstatus.NetspayErrorDialog;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusDialog;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusFragment2;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.addresslisting.AddressListing;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.deliveryrequest.DeliveryRequest;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.TextPair;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.promotion.PromotionList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.recipientdetails.Attribute;
import com.obnomex.slide.userapp.model.recipientdetails.CollectionInfo;
import com.obnomex.slide.userapp.model.recipientdetails.Options;
import com.obnomex.slide.userapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.userapp.model.recipientdetails.Statu;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.userapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittancepurchase.RemittancePurchase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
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
import pasca.common.lib.objects.ApiResponse;

/**
 * Implements GestureDetector.OnGestureListener only so that an upward fling on the recipient
 * profile dialog can open AddRecipientFragment (see onFling). Every setter below must be called
 * before the view is created, because bindViews and the first background load read userLogin,
 * cashOutMode, senderCurrency, recipientCurrency and recipient without null checks.
 */
public class MultiRemitConfirmFragment extends AuthFragment implements GestureDetector.OnGestureListener {

    /**
     * Holds an HTML snippet rather than a bare id: AddressListTask writes the selected address's
     * bold name, dialing code, mobile number and consolidated address into it.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    private String addressId;
    /**
     * Used by request 106 as recipient_shipping_address_id. AddressListTask replaces it with the
     * list entry whose id matches the address id saved in SessionHelper.
     */
    public void setSelectedAddress(com.obnomex.slide.userapp.model.addresslisting.Result address) {
        this.selectedAddress = address;
    }

    private com.obnomex.slide.userapp.model.addresslisting.Result selectedAddress;
    /**
     * Replaced by AddressListTask on every address-list response and set back to null if parsing
     * or the status check fails.
     */
    public void setAddressList(AddressListing list) {
        this.addressList = list;
    }

    private AddressListing addressList;

    /**
     * Its option string is JSON that is parsed with Gson into Options for the bank name, account,
     * holder and branch. When this is null, the header shows the cash-out payment mode name
     * instead, and the purchase sends an empty option object.
     */
    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    private CollectionInfo collectionInfo;

    /**
     * Required for every recipient request (its id is the recipient_id parameter) and for the
     * purchase. RecipientDetailsTask overwrites its alias, mobile number, dialing code,
     * relationship and purpose with server values, so later screens see the refreshed data.
     */
    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }
    private Recipient recipient;

    /**
     * Navigation host: every child screen opened from here (top-up, address book, bank list, add
     * recipient, status page) is pushed through it, and the status dialogs receive it as their
     * host.
     */
    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Used only when the screen closes outside chat mode, to put that list back into MODE_NORMAL;
     * any exception there is printed and ignored.
     */
    public void setEditFragment(BankAccountListFragment editFragment) {
        this.editFragment = editFragment;
    }
    private BankAccountListFragment editFragment;
    private HomeTabFragment homeFragment;
    /**
     * Central input: getParentInfo() becomes remittanceConfigResult and supplies the
     * home-collection and face-to-face flags, getCompanyInfo() supplies logo, name, phone and
     * company code, and getPaymentCode() selects the collection icon, the edit-button visibility
     * and the CP2 receiver name rule.
     */
    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    private CashOutPaymentMode cashOutMode;
    /**
     * Not read on this screen; it is only forwarded to BankAccountListFragment and
     * AddRecipientFragment.
     */
    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }

    /**
     * Formats and rounds receiveAmount, and its code and country fill the confirm dialog and the
     * collection_info of the purchase.
     */
    public void setRecipientCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result recipientCurrency) {
        this.recipientCurrency = recipientCurrency;
    }

    private com.obnomex.slide.userapp.model.countrycurrency.Result recipientCurrency;
    /**
     * Currency used to format every sender-side amount (send, fees, discount, totals, wallet
     * balance) and whose code goes into payment_info and the delivery request.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result senderCurrency;
    private RemittanceConfigV2 remittanceConfig;
    /**
     * Passed to AppUtils.getEstimatedDelivery for the delivery text and forwarded to
     * BankAccountListFragment.
     */
    private CollectionOptions collectionOptions;
    /**
     * bindViews reads the user status from it, and the language settings and request 103 read the
     * host country and user id, so it must be set before the view is created.
     */
    private NewUserLogin userLogin;
    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setSenderCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result senderCurrency) {
        this.senderCurrency = senderCurrency;
    }

    public void setCollectionOptions(CollectionOptions collectionOptions) {
        this.collectionOptions = collectionOptions;
    }
    /**
     * Home-pickup delivery option; request 106 sends its code and fee per item, and it is
     * forwarded to the address book, the home-pickup dialog and BankAccountListFragment.
     */
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public com.obnomex.slide.userapp.model.deliverymode.Result getDeliveryMode() {
        return deliveryMode;
    }

    /**
     * Looks up every view from rootView, so it needs the view from a(LayoutInflater, ...) first,
     * and it reads userLogin, so that setter must already have run. chatMode decides which
     * setupToolbar overload is used, and both overloads attach closeClickListener.
     */
    public void bindViews() {
        mainLoading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);

        if (chatMode) {
            AppUtils.setupToolbar(o(), toolbar, closeClickListener, this);
        } else {
            AppUtils.setupToolbar(o(), toolbar, closeClickListener, this, false);
        }

        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scrollView);
        recipientStatusText = (TextView) rootView.findViewById(AppResources.Id.tvRecStatus);

        homePickupCharges = (LinearLayout) rootView.findViewById(AppResources.Id.llHomePickupCharges);
        homePickupTitleText = (TextView) rootView.findViewById(AppResources.Id.tvHomePickup);
        homePickupDivider = rootView.findViewById(AppResources.Id.vHomePickup);
        paymentModeDropdown = (LinearLayout) rootView.findViewById(AppResources.Id.LLPayModeDropdown);
        recipientContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llReciContainer);
        recipientDetailLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llReciDetail);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        avatarImage = (ImageView) rootView.findViewById(AppResources.Id.imgAvatar);
        countryFlagImage=(ImageView)rootView.findViewById(AppResources.Id.imgCountry);
        arrowImage=(ImageView)rootView.findViewById(AppResources.Id.slide_triangleofdeath);
        aliasText = (TextView) rootView.findViewById(AppResources.Id.tvAlias);
        bankDetailsText = (TextView) rootView.findViewById(AppResources.Id.tvBankDetails);
        sendAmountText = (TextView) rootView.findViewById(AppResources.Id.tvSendAmount);
        receivesAmountText = (TextView) rootView.findViewById(AppResources.Id.tvReceivesAmount);
        exchangeRateText = (TextView) rootView.findViewById(AppResources.Id.tvExchangeRate);
        payByContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPaybyContainer);
        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        paymentModeImage = (ImageView) rootView.findViewById(AppResources.Id.payment_mode_image);
        amountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        serviceFeeText = (TextView) rootView.findViewById(AppResources.Id.tvServiceFee);
        totalText = (TextView) rootView.findViewById(AppResources.Id.tvTotal);
        slidingPane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(AppResources.Id.splSlide);
        promoCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llPromoCode);
        discountLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llDiscount);
        discountDivider = rootView.findViewById(AppResources.Id.vDiscount);
        promoText = (TextView) rootView.findViewById(AppResources.Id.tvPromo);
        discountText = (TextView) rootView.findViewById(AppResources.Id.tvDiscount);
        promoImage = (ImageView) rootView.findViewById(AppResources.Id.imgPromo);
        slideContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llSlideContainer);
        topUpLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTopUp);
        declaration1Text = (TextView) rootView.findViewById(AppResources.Id.tvDeclaration1);
        declaration2Text = (TextView) rootView.findViewById(AppResources.Id.tvDeclaration2);

        // Both declaration texts are joined into one HTML string shown in the first text view; the
        // second text view gets a separate string, declaration3Res.
        String declaration = a(declaration1Res) + a(declaration2Res);

        setLinkedHtml(declaration1Text, declaration);

        // The declaration is shown only when the user's status is not "verified" (compared
        // ignoring case). A null status throws here, before the remaining views are bound.
        if (!userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase(statusVerified)) {
            declaration1Text.setVisibility(View.VISIBLE);
        } else {
            declaration1Text.setVisibility(View.GONE);
        }

        declaration2Text.setText(declaration3Res);
        estDeliveryText = (TextView) rootView.findViewById(AppResources.Id.tvEstDelivery);
        feeText = (TextView) rootView.findViewById(AppResources.Id.tvFEE);
        collectionModeText = (TextView) rootView.findViewById(AppResources.Id.tvColMode);
        toNameText = (TextView) rootView.findViewById(AppResources.Id.tvToName);
        selectedNameText = (TextView) rootView.findViewById(AppResources.Id.tvselectedName);
        selectedImage = (ImageView) rootView.findViewById(AppResources.Id.ivselected);

        collectionModeImage = (ImageView) rootView.findViewById(AppResources.Id.ivColMode);

        expandSection=(LinearLayout)rootView.findViewById(AppResources.Id.llExpandSection);
        // When AppConfig.appMode is 3, the expandable section is hidden; in every other mode it is
        // shown.
        if(AppConfig.appMode==3){
            expandSection.setVisibility(View.GONE);
        }else{
            expandSection.setVisibility(View.VISIBLE);
        }

        // Tints the arrow with the primary color; SRC_IN keeps the drawable's alpha shape and
        // replaces its colors.
        arrowImage.setColorFilter(ContextCompat.getColor(o(),
                AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_IN );
        // Lets the two name labels shrink their text to fit long company or mode names.
        me.grantland.widget.AutofitHelper.create(toNameText);
        me.grantland.widget.AutofitHelper.create(selectedNameText);

        AppUtils.setupRootLayout(o(),payByContainer,scrollView);
        AppUtils.setupRootLayout(o(),recipientContainer,rootLayout);

        // The whole dropdown row forwards taps to the hidden spinner, so the spinner's popup opens
        // from anywhere on the row.
        paymentModeDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paymentModeSpinner!=null){
                    paymentModeSpinner.performClick();
                }
            }
        });
    }
    /**
     * Html.fromHtml turns each anchor into a URLSpan. Every such span is swapped for a
     * ClickableSpan so that a tap shows the declaration4 message instead of opening a browser.
     * LinkMovementMethod is required, otherwise the TextView never delivers clicks to the spans.
     * With no anchors, the text is set unchanged.
     */
    private void setLinkedHtml(TextView textView, String html) {
        // Parse the HTML and replace each link with an in-app click handler
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for(URLSpan span : urls) {
            replaceUrlSpan(strBuilder, span);
        }

        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads the span's start, end and flags before removing it, so the replacement covers exactly
     * the same characters with the same inclusive or exclusive behaviour. For example, a link over
     * characters 40 to 52 stays clickable over 40 to 52.
     */
    private void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppUtils.showMessage(o(),a(declaration4Res));
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
    /**
     * Inflates layoutRes without attaching it to the container and keeps it in rootView, which
     * bindViews and the slide-to-confirm setup search later.
     */
    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }
    /**
     * Registers smsReceiver for SMS_RECEIVED broadcasts so an incoming OTP text can fill and
     * submit the OTP dialog. A registration failure is printed and ignored. cancelConfirmed is
     * reset so the payment-cancel confirmation is asked again.
     */
    @Override
    public void z() {
        super.z();
        try {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            o().registerReceiver(smsReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelConfirmed = false;
    }

    /**
     * Unregisters the same receiver instance. If it is not registered, Android throws
     * IllegalArgumentException, which is caught and printed here.
     */
    @Override
    public void A() {
        super.A();
        try {
            if (smsReceiver!=null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same unregistration as A(); whichever of the two runs second hits the caught exception when
     * the receiver is no longer registered.
     */
    @Override
    public void B() {
        super.B();
        try {
            if (smsReceiver!=null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Amount the sender pays before fees, in sender currency; base of service fee, processing fee
     * and both totals, and sent rounded to 2 places as send_amount.
     */
    double sendAmount=0.0;
    public void setSendAmount(double sendAmount) {
        this.sendAmount = sendAmount;
    }

    /**
     * Amount the recipient gets, in recipient currency; shown in the header and the confirm dialog
     * and sent as the collection amount.
     */
    double receiveAmount=0.0;
    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * bindViews runs first because the task's onPreExecute already uses mainLoading. The session
     * reads happen in doInBackground, and all view work waits for onPostExecute on the main
     * thread.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews();
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mainLoading.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Cached payment modes, wallet balance, currencies and the province and city lists
                // come from SessionHelper off the main thread; province and city lists are needed
                // later to turn address codes into names.
                paymentModeList =  SessionHelper.getInstance(o()).getPaymentModeList();
                ewalletBalance=AppUtils.getEwalletBalance(o());
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                // remittanceConfigResult is the cash-out mode's parent config; its cash-in payment
                // modes become the spinner rows and its id becomes remittanceConfigId.
                remittanceConfigResult = cashOutMode.getParentInfo();
                provinceList = SessionHelper.getInstance(o()).getProvince();
                cityList = SessionHelper.getInstance(o()).getCity();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mainLoading.hideLoading();
                if (cashOutMode.getParentInfo().isRequireFaceToFaceTrans()) {
                    paymentModeDropdown.setVisibility(View.VISIBLE);
                    if (!cashOutMode.getParentInfo().isHomeCollectionEnabled()) {
                        paymentModeDropdown.setVisibility(View.VISIBLE);
                    }
                }else{
                    paymentModeDropdown.setVisibility(View.VISIBLE);
                }
                // With home collection enabled, the user's address book is fetched (103) so a
                // pickup address can be preselected.
                if (cashOutMode.getParentInfo().isHomeCollectionEnabled()){
                    startRequest(103);
                }

                // setupListeners must run before showRecipientInfo: that call reaches
                // loadPaymentModes, which sets the spinner selection, and only an already
                // installed listener turns that selection into updateAmounts. Any exception skips
                // the rest of this block silently, including request 110.
                try {
                    setupListeners();
                    showRecipientInfo();
                    sendAmountText.setText(AppUtils.formatAmount(senderCurrency, sendAmount, 2, withCurrencySymbol) + " " + senderCurrency.getCurrencyCode());
                    receivesAmountText.setText(AppUtils.formatAmount(senderCurrency, receiveAmount, 2, withCurrencySymbol) + " " + recipientCurrency.getCurrencyCode());

                    // Mode 3 recipient details refresh the header avatar, alias and phone from the
                    // server.
                    startRequest(110);
                }catch (Exception e){

                }
            }

        });
    }

    private GestureDetector gestureDetector;
    private PromotionAdapter promoAdapter;
    private CountryCurrency countryCurrency;
    private String remittanceConfigId;
    /**
     * Linear scan of the cached payment mode list for the first entry whose code equals the
     * selected cash-in code, ignoring case. With no match, paymentModeResult keeps its previous
     * value. selectedPaymentMode must be non-null.
     */
    public void findSelectedPaymentMode() {
        for (com.obnomex.slide.userapp.model.paymentmode.Result result : paymentModeList.getResult()) {
            if (result.getCode().equalsIgnoreCase(selectedPaymentMode.getPaymentCode())) {
                paymentModeResult = result;
                break;
            }
        }
    }
    /**
     * Full payment mode record for the selected cash-in mode; the confirm dialog reads
     * isSelfService from it.
     */
    private com.obnomex.slide.userapp.model.paymentmode.Result paymentModeResult;
    /**
     * Installs the spinner, slide-to-confirm, promo and recipient listeners, and builds
     * languageSettings in the background. It runs once from the initial load, before the first
     * spinner selection.
     */
    private void setupListeners() {
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Spinner rows are built in the order of getCashInPaymentMode, so position
                    // indexes that list directly.
                    selectedPaymentMode = remittanceConfigResult.getCashInPaymentMode().get(position);
                    try {
                        // Fees depend on the cash-in mode, so totals are recomputed for each
                        // selection. Errors are swallowed so that the icon and balance below still
                        // update.
                        updateAmounts();
                    }catch (Exception e){}
                    findSelectedPaymentMode();
                    if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase(NETSPAY_CODE)){
                        paymentModeImage.setImageDrawable(p().getDrawable(AppResources.DrawableRes.netspay_icon));
                    }else{
                        paymentModeImage.setImageDrawable(p().getDrawable(AppResources.DrawableRes.slidelogo_wallet));
                    }
                    // For the wallet mode, the balance line uses the suffix after the hyphen of
                    // the balance's currency code. For example "AA-BBB" is shown as "BBB", and a
                    // code without a hyphen shows nothing.
                    if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                        if(ewalletBalance!=null){
                            balanceText.setVisibility(View.VISIBLE);
                            balanceText.setText(a(balanceRes)+AppUtils.formatAmount(senderCurrency,ewalletBalance.getBalance(), 2, withCurrencySymbol) + " " + getCurrencyCodeSuffix(ewalletBalance.getCountryCurrencyCode()));
                        }else{
                            balanceText.setVisibility(View.GONE);
                        }
                    } else if (selectedPaymentMode.getPaymentCode().equals("CA2")){
                        balanceText.setVisibility(View.GONE);
                        topUpLayout.setVisibility(View.GONE);
                        slideContainer.setVisibility(View.VISIBLE);
                    } else {
                        balanceText.setVisibility(View.GONE);
                        topUpLayout.setVisibility(View.GONE);
                        slideContainer.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Of the callbacks, only the one-argument a(View) has a body. It routes by the selected
        // cash-in mode: external app, wallet, or any other mode, which goes straight to
        // startSendMoney.
        AppUtils.setupSlideToConfirm(o(),rootView, slidingPane, slideHandleView, new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {

            }

            @Override
            public void b(View panel) {

            }

            @Override
            public void a(View panel) {
                try {
                    // payTotal is fee-inclusive and promo-discounted, as last computed by
                    // updateAmounts.
                    double paymentTotal =payTotal;
                    // The external payment app flow continues only if the package NETSPAY_PACKAGE
                    // is installed. Otherwise a confirm dialog offers to open its store page with
                    // an ACTION_VIEW intent, and the negative choice does nothing.
                    if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase(NETSPAY_CODE)){
                        if(AppUtils.isAppInstalled(o(),NETSPAY_PACKAGE)){
                            slideContainer.setVisibility(View.VISIBLE);
                            topUpLayout.setVisibility(View.GONE);
                            startSendMoney();
                        }else{
                            AppUtils.showConfirmDialog(o(), AppResources.StringRes.confirm_netspay_not_found, AppResources.StringRes.btn_dowload_netspay, AppResources.StringRes.cancel, new CommonHelper.PositiveCallback() {
                                @Override
                                public void onPositive() {

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(NETSPAY_PLAYSTORE_URL));
                                    MultiRemitConfirmFragment.this.a(intent);

                                }
                            }, new CommonHelper.NegativeCallback() {
                                @Override
                                public void onNegative() {
                                }

                            });
                        }
                    }else if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                        // Wallet mode blocks the send when the payable total exceeds the balance,
                        // swapping the slide control for a top-up row. For example, a total of
                        // 105.50 against a balance of 100.00 shows the message and the top-up row,
                        // while 95.00 proceeds. A null ewalletBalance throws here and is swallowed
                        // by the catch.
                        if (paymentTotal > ewalletBalance.getBalance()) {
                            AppUtils.showMessage(o(), o().getString(insufficientBalanceRes));
                            slidingPane.c();
                            slideContainer.setVisibility(View.GONE);
                            topUpLayout.setVisibility(View.VISIBLE);
                            // Tapping the top-up row pushes a TopUpFragment in MODE_NONE with the
                            // same user and host.
                            topUpLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TopUpFragment topUpFragment = new TopUpFragment();
                                    topUpFragment.setUserLogin(userLogin);
                                    topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                                    topUpFragment.setNavigator(homeFragment);
                                    homeFragment.pushChildFragment(topUpFragment);
                                }
                            });

                        } else {
                            slideContainer.setVisibility(View.VISIBLE);
                            topUpLayout.setVisibility(View.GONE);
                            startSendMoney();
                        }
                    } else {
                        startSendMoney();
                    }
                } catch (Exception e) {

                }
            }
        });

        // Builds one Setting per language of the country matching the user's host address country.
        // The country list loaded here is also what RecipientDetailsTask and AddressListTask use
        // to turn country codes into names.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                languageSettings = new ArrayList<>();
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
                try {

                    // The first country whose code equals the host country ignoring case wins, and
                    // the loop stops. A null path anywhere is caught and printed, leaving
                    // languageSettings empty.
                    for (com.obnomex.slide.userapp.model.countrylist.Result c : countryList.getResult()) {
                        if (userLogin.getResult().getUser().getHostAddress().getCountry().toString().compareToIgnoreCase(c.getCode()) == 0) {
                            for (Language l : c.getLanguages()) {
                                Setting s = new Setting();
                                s.setLang(l);
                                s.setCountry(c);
                                languageSettings.add(s);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        promoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromoDialog();
            }
        });
        // Tapping the recipient area fetches recipient details in the default mode 2, which opens
        // the profile dialog.
        recipientDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequest(104);
            }
        });
        // Removing an applied promo sets promoRemoved, which makes every later request 212 a
        // no-op. That stops the promotion list from auto-selecting a promo again. The totals are
        // then recomputed without a discount.
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPromo != null) {
                    selectedPromo = null;
                    promoRemoved=true;
                    updateAmounts();
                    promoImage.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                }
            }
        });

    }
    /**
     * calcDir goes back to defaultCalcDir before each attempt. Request 105 fetches recipient
     * details in mode 1, and its handler opens the confirm dialog, so purpose and relationship are
     * fresh when the purchase is built.
     */
    public void startSendMoney() {
        calcDir=defaultCalcDir;
        startRequest(105);
        AppUtils.trackEvent(o(), "Remittance-Oversea", "Send Money", "");
    }
    /**
     * Wallet balance read from the session in the initial background load; may be null, in which
     * case the balance line is hidden.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;

    /**
     * Computes fees, discount and the totals shown and sent. serviceFee comes from the send amount
     * and cash-out mode, processingFee from the send amount, cash-in mode and serviceFee. A promo
     * reduces both totals by at most serviceFee + processingFee. Example: send 100, service 5,
     * processing 1, promo 10 gives a capped discount of 6 and a total of 100; promo 2 gives 104;
     * no promo gives 106. Nothing happens until a cash-in mode is selected.
     */
    private void updateAmounts(){
        try{
            if(selectedPaymentMode!=null){

                amountText.setText(AppUtils.formatAmount(senderCurrency, this.sendAmount, 2, withCurrencySymbol) + " " + senderCurrency.getCurrencyCode().toUpperCase());
                if (!AppUtils.isEmpty(String.valueOf(this.sendAmount))) {
                    double send = this.sendAmount;
                    // Hides the home-pickup charge rows on every recalculation.
                    showCancelledAmount();
                    double serviceFee = AppUtils.getServiceFee(send, cashOutMode);
                    double processingFee = AppUtils.getProcessingFee(send, selectedPaymentMode,serviceFee);
                    double promo=0.0;

                    if (selectedPromo != null) {

                        // The promo amount is parsed from a string; a non-numeric value throws
                        // NumberFormatException, the outer catch prints it, and the labels keep
                        // their previous values.
                        double promoValue = Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount());
                        double maxValue = Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount());
                            // Branch where the promo is worth at least the fees, so its value is
                            // capped to exactly the fee sum and the label shows the uncapped
                            // amount as an "up to" value.
                            if (promoValue>=(serviceFee+processingFee)) {
                                promoValue=(serviceFee+processingFee);
                                // Codes containing the checked substring count only for one
                                // hard-coded company name and two hard-coded recipient country
                                // names. Elsewhere they fall to the last branch, which restores
                                // the prompt text and applies no discount.
                                if (selectedPromo.getPromoCodeInfo().getCode().toLowerCase().contains("CIMB".toLowerCase()) && cashOutMode.getCompanyInfo().getName().equals("SlideSG") && (recipientCurrency.getCountryName().equals("Indonesia") || recipientCurrency.getCountryName().equals("Philippines"))){
                                    promoText.setText(selectedPromo.getPromoCodeInfo().getCode()+" ("+a(AppResources.StringRes.up_to)+" " + selectedPromo.getCurrencyInfo().getSymbol() + AppUtils.formatAmount(senderCurrency, maxValue, 2, withCurrencySymbol)+" "+a(AppResources.StringRes.off)+")");
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                                    promo=promoValue;
                                }else if(!selectedPromo.getPromoCodeInfo().getCode().toLowerCase().contains("CIMB".toLowerCase())){
                                    promoText.setText(selectedPromo.getPromoCodeInfo().getCode()+" ("+a(AppResources.StringRes.up_to)+" " + selectedPromo.getCurrencyInfo().getSymbol() + AppUtils.formatAmount(senderCurrency, maxValue, 2, withCurrencySymbol)+" "+a(AppResources.StringRes.off)+")");
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                                    promo=promoValue;
                                }else{
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                                    promoText.setText(a(enterPromoCodeRes));
                                    promo=0.0;
                                }

                            }else{
                                // Branch where the promo is below the fees, so its full value is
                                // deducted. The restricted-code case labels the exact amount,
                                // other codes keep the "up to" wording.
                                if (selectedPromo.getPromoCodeInfo().getCode().toLowerCase().contains("CIMB".toLowerCase()) && cashOutMode.getCompanyInfo().getName().equals("SlideSG") && (recipientCurrency.getCountryName().equals("Indonesia") || recipientCurrency.getCountryName().equals("Philippines"))){
                                    promoText.setText(selectedPromo.getPromoCodeInfo().getCode()+" ("+ selectedPromo.getCurrencyInfo().getSymbol() + AppUtils.formatAmount(senderCurrency, promoValue, 2, withCurrencySymbol)+" "+a(AppResources.StringRes.off)+")");
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                                    promo=promoValue;
                                }else if(!selectedPromo.getPromoCodeInfo().getCode().toLowerCase().contains("CIMB".toLowerCase())){
                                    promoText.setText(selectedPromo.getPromoCodeInfo().getCode()+" ("+a(AppResources.StringRes.up_to)+" " + selectedPromo.getCurrencyInfo().getSymbol() + AppUtils.formatAmount(senderCurrency, maxValue, 2, withCurrencySymbol)+" "+a(AppResources.StringRes.off)+")");
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                                    promo=promoValue;
                                }else{
                                    promoImage.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                                    promoText.setText(a(enterPromoCodeRes));
                                    promo=0.0;
                                }
                            }

                        // BigDecimal.valueOf uses each double's shortest decimal form, so the sums
                        // avoid binary artifacts. For example, 0.1 + 0.2 becomes exactly 0.3
                        // instead of 0.30000000000000004, before converting back to double.
                        BigDecimal servicez=BigDecimal.valueOf(serviceFee);
                        BigDecimal processz=BigDecimal.valueOf(processingFee);
                        BigDecimal sendz=BigDecimal.valueOf(this.sendAmount);
                        BigDecimal mainz=BigDecimal.valueOf(0.0);
                        BigDecimal prom=BigDecimal.valueOf(promoValue);
                        BigDecimal totals=servicez.add(processz).add(sendz).add(mainz);

                        // A zero discount clears selectedPromo, so the next recalculation takes
                        // the no-promo branch and the removal icon is not kept.
                        if (promo!=0.0) {
                            totals=totals.subtract(prom);
                        }else{
                            selectedPromo=null;

                        }

                        // grandTotal adds a zero term, so it equals payTotal. grandTotal is
                        // displayed and passed to the address book and delivery request, while
                        // payTotal is checked against the wallet balance and sent as the payment
                        // amount.
                        grandTotal =totals.doubleValue();
                        BigDecimal pays=servicez.add(processz).add(sendz);


                        if (promo!=0.0) {
                            pays=pays.subtract(prom);
                        }else{
                            selectedPromo=null;

                        }

                        payTotal =pays.doubleValue();
                        discountText.setText("-" + AppUtils.formatAmount(senderCurrency, promoValue, 2, withCurrencySymbol) + " " + senderCurrency.getCurrencyCode().toUpperCase());
                        discountLayout.setVisibility(View.VISIBLE);
                        discountDivider.setVisibility(View.VISIBLE);
                        // The discount row is shown only when a non-zero discount was applied.
                        if (promo==0.0){
                            discountLayout.setVisibility(View.GONE);
                            discountDivider.setVisibility(View.GONE);
                        }
                    } else {
                        promoImage.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                        discountText.setText("-");
                        BigDecimal servicez=BigDecimal.valueOf(serviceFee);
                        BigDecimal processz=BigDecimal.valueOf(processingFee);
                        BigDecimal sendz=BigDecimal.valueOf(this.sendAmount);
                        BigDecimal mainz=BigDecimal.valueOf(0.0);
                        BigDecimal totals=servicez.add(processz).add(sendz).add(mainz);
                        grandTotal = totals.doubleValue();
                        BigDecimal pays=servicez.add(processz).add(sendz);
                        payTotal =pays.doubleValue();
                        discountLayout.setVisibility(View.GONE);
                        discountDivider.setVisibility(View.GONE);
                        promoText.setText(a(enterPromoCodeRes));
                        discountDivider.setVisibility(View.GONE);
                    }

                    // Both fee labels show the service and processing fees combined, since the
                    // screen has no separate processing-fee row.
                    serviceFeeText.setText(AppUtils.formatAmount(senderCurrency, serviceFee+processingFee, 2, withCurrencySymbol) + " " + senderCurrency.getCurrencyCode().toUpperCase());
                    feeText.setText(AppUtils.formatAmount(senderCurrency, serviceFee+processingFee, 2, withCurrencySymbol)+ " " + senderCurrency.getCurrencyCode().toUpperCase());
                    totalText.setText(AppUtils.formatAmount(senderCurrency, grandTotal, 2, withCurrencySymbol) + " " + senderCurrency.getCurrencyCode().toUpperCase());

                }else{

                    serviceFeeText.setText("");
                    totalText.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Only hides the home-pickup charge row and its divider.
     */
    public void showCancelledAmount(){

            homePickupCharges.setVisibility(View.GONE);
            homePickupDivider.setVisibility(View.GONE);

    }

    private double grandTotal = 0.0;
    private double payTotal;
    /**
     * Runs at start and again every time a details response updates the alias or phone, so it must
     * be safe to repeat. It always ends with showRemittanceInfo, which rebuilds the spinner and
     * starts another promotion list request.
     */
    private void showRecipientInfo() {

            if (recipient != null) {
                if (collectionInfo != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        // Parses the option JSON into Options for the bank line; malformed JSON is
                        // printed and the bank line keeps its old text.
                        Options options = gson.fromJson(collectionInfo.getOption(),Options.class);
                        bankDetailsText.setText(options.getBankName() + " " + options.getBankAccount());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    try {
                        bankDetailsText.setText(AppUtils.getPaymentModeName(cashOutMode.getPaymentCode(), paymentModeList));
                    }catch (Exception e){
                        bankDetailsText.setText("-");
                    }
                }

                if (!AppUtils.isEmpty(recipient.getAlias())) {
                    aliasText.setText(recipient.getAlias());
                }
                // The avatar is taken from the recipient only until recipient details exist; after
                // that the mode 3 handler owns it. A network image needs both a medium URL and a
                // name; otherwise a letter avatar is drawn from the alias.
                if (recipientDetails == null) {
                    String image = "";
                    String imageName = "";
                        if (recipient.getProfileImageUrl() != null) {
                            image = recipient.getProfileImageUrl().getUrl().getM();
                            imageName = recipient.getProfileImageUrl().getName();
                        }
                        if (!AppUtils.isEmpty(image)) {
                            if (!AppUtils.isEmpty(imageName)){
                                ImageLoader2.loadRoundedImage(o(), image, avatarImage, AppResources.DrawableRes.slide_image_avatar);
                            }else{
                                AppUtils.setLetterAvatar(o(), recipient.getAlias(), recipient.getAlias(), avatarImage);
                            }

                        } else {
                            AppUtils.setLetterAvatar(o(), recipient.getAlias(), recipient.getAlias(), avatarImage);
                        }


                }
                // The flag image is shown only for a non-empty flag URL; otherwise the view is
                // hidden.
                String countryImage="";
                if (!AppUtils.isEmpty(recipient.getFlag_image_url())){
                    countryImage=recipient.getFlag_image_url();
                }
                if (!AppUtils.isEmpty(countryImage)){
                    countryFlagImage.setVisibility(View.VISIBLE);

                    ImageLoader2.loadImage(o(),countryImage,countryFlagImage);
                }else{
                    countryFlagImage.setVisibility(View.GONE);
                }

            }
            showRemittanceInfo();
    }

    /**
     * An empty config id means no service, so only an error dialog is shown and the spinner stays
     * empty. Otherwise payment modes, logo, delivery estimate and rate are filled. The rate reads
     * "1.00 AAA : r BBB", with r formatted for the receiving currency.
     */
    private void showRemittanceInfo() {
        remittanceConfigId = remittanceConfigResult.getId();
        if (AppUtils.isEmpty(remittanceConfigId)) {
            AppUtils.showDialog(o(), a(oopsRes), a(noServiceRes));
        } else {
            loadPaymentModes();
            try {
                ImageLoader2.loadImage(o(),cashOutMode.getCompanyInfo().getLogo().getUrl().getO(),selectedImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            estDeliveryText.setText(AppUtils.getEstimatedDelivery(cashOutMode.getPaymentCode(), paymentModeList,collectionOptions));
            exchangeRateText.setText("1.00 " + cashOutMode.getFromCountryCurency().getCurrencyCode().toUpperCase() + " : " + AppUtils.formatRate(cashOutMode.getToCountryCurrency(), cashOutMode.getParentInfo().getDisplayRate()) + " " + cashOutMode.getToCountryCurrency().getCurrencyCode().toUpperCase());
            selectedNameText.setText(cashOutMode.getCompanyInfo().getName());

            toNameText.setText(AppUtils.getPaymentModeName(cashOutMode.getPaymentCode(), paymentModeList));
            collectionModeText.setText(AppUtils.getPaymentModeName(cashOutMode.getPaymentCode(), paymentModeList));
            collectionModeImage.setImageResource(getPaymentModeIcon(cashOutMode.getPaymentCode()));
        }
    }

    /**
     * Starts a promotion list request, then builds one spinner row per cash-in mode: the mode name
     * on the left, and on the right its fee with currency code, or the free text when the fee is
     * exactly 0.0. A row that throws is printed and skipped.
     */
    public void loadPaymentModes() {
        startRequest(212);
        try {
            ArrayList<TextPair> items = new ArrayList<>();
            paymentModeAdapter = new ArrayAdapter<>(o(), android.R.layout.simple_spinner_item);
            paymentModeAdapter.clear();
            for (CashInPaymentMode c : remittanceConfigResult.getCashInPaymentMode()) {
                TextPair paymentModeRow = new TextPair();

                String left="";
                String right="";
                try {

                    left = AppUtils.getPaymentModeName(c.getPaymentCode(), paymentModeList);
                    right = AppUtils.formatAmount(senderCurrency, c.getTotalPaymentModeFee(), 2, true) + " " + senderCurrency.getCurrencyCode().toUpperCase();
                    if (c.getTotalPaymentModeFee()==0.0){
                        right=a(freeRes);
                    }
                    paymentModeRow.setLeft(left);
                    paymentModeRow.setRight(right);
                    paymentModeAdapter.add(left);
                    items.add(paymentModeRow);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            RemittancePaymentAdapter adapter = new RemittancePaymentAdapter(o(), items);
            paymentModeAdapter.setDropDownViewResource(spinnerDropdownLayout);

            paymentModeSpinner.setAdapter(adapter);

            // On a first load, the wallet mode ("EWA") is preselected when offered, else row 0.
            // After returning from another screen, the previously chosen code is reselected
            // instead, so coming back does not reset the choice.
            if(!returnedFromDialog){
                try {
                    boolean noMatch = true;
                    int counter = 0;
                    for (CashInPaymentMode c : remittanceConfigResult.getCashInPaymentMode()) {
                        if (c.getPaymentCode().equalsIgnoreCase("EWA")) {
                            paymentModeSpinner.setSelection(counter, true);
                            noMatch = false;
                            break;
                        }
                        counter++;
                    }

                    if (noMatch) {
                        paymentModeSpinner.setSelection(0, true);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                returnedFromDialog=true;
                try {
                    boolean noMatch = true;
                    int counter = 0;
                    for (CashInPaymentMode c : remittanceConfigResult.getCashInPaymentMode()) {
                        if (c.getPaymentCode().equalsIgnoreCase(selectedPaymentMode.getPaymentCode())) {
                            paymentModeSpinner.setSelection(counter, true);
                            noMatch = false;
                            break;
                        }
                        counter++;
                    }

                    if (noMatch) {
                        paymentModeSpinner.setSelection(0, true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Last purchase response; written by PurchasePostTask and PurchaseCompleteTask, read by
     * request 106 and the address book for the transaction and remittance ids.
     */
    private RemittancePurchase remittancePurchase;
    /**
     * Toolbar close action; delegates to onVerificationSkipped so closing follows the same chat or
     * back-navigation rules.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };
    /**
     * Pushes the status page (page type 103) and sets returnedFromDialog so that a later reload
     * keeps the chosen cash-in mode.
     */
    public void openAddressSelection(){
        RemitStatusFragment2 remitStatusFragment=new RemitStatusFragment2();
        remitStatusFragment.setHost(homeFragment);
        remitStatusFragment.setUserLogin(userLogin);
        remitStatusFragment.setPageType(103);
        remitStatusFragment.setFromChat(false);
        homeFragment.pushChildFragment(remitStatusFragment);
        returnedFromDialog=true;
    }
    /**
     * Returns the text after the first hyphen: "AA-BBB" gives "BBB", while null, empty or
     * hyphen-free input gives "". Input ending in a hyphen, such as "AA-", splits to one element,
     * so index 1 throws.
     */
    private String getCurrencyCodeSuffix(String code) {
        return !AppUtils.isEmpty(code) && code.contains("-") ? code.split("[-]")[1] : "";
    }

    /**
     * Expects a space-separated body whose first word equals the sender text. The seventh word
     * minus its last character is the code, so a seventh word "123456." yields "123456". That code
     * fills otpInput and submits through the normal validators. Short bodies or a missing OTP
     * dialog throw, and the error is printed.
     */
    private void handleSmsBody(String body) {
        try {
            String[] parts = body.split(" ");
            if (parts[0].equalsIgnoreCase( a(smsSenderRes)) ) {
                String code = parts[6].substring(0, parts[6].length() - 1);
                otpInput.setText(code);
                submitOtpButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Checks are substring tests in a fixed order and the first hit wins: BT, then CA, CP, EWA and
     * NETSPAY_CODE. A code containing both BT and CA therefore gets the bank icon. Exact SGP and
     * SAM matches apply only when none of these substrings occur; anything else gets the generic
     * icon.
     */
    private int getPaymentModeIcon(String code){
        int icon=AppResources.DrawableRes.multiremco_all_icon;
        if(code.contains("BT")){
            icon=AppResources.DrawableRes.multiremco_bank_icon_outline;
        }else if(code.contains("CA")){
            icon=AppResources.DrawableRes.multiremco_cash_icon;
        }else if(code.contains("CP")){
            icon=AppResources.DrawableRes.multiremco_cash_icon;
        }else if(code.contains("EWA")){
            icon=AppResources.DrawableRes.multiremco_mobilepayment_icon;
        }else if(code.contains(NETSPAY_CODE)){
            icon=AppResources.DrawableRes.netspay_icon;
        }else{
            switch (code){
                case "SGP":
                    icon=AppResources.DrawableRes.slide_paymentmode_singpost;
                    break;
                case "SAM":
                    icon=AppResources.DrawableRes.slide_paymentmode_bank;
                    break;
            }
        }
        return icon;
    }
    /**
     * Error dialog for a failed external payment, with the message and code on separate lines. Its
     * onCreate callback runs a two-step confirmation unless cancelConfirmed is already set. "No"
     * to the first question just resets the flag. "Yes" then "yes" calls dialog.b(), while "yes"
     * then "no" cancels the remittance with request 217. onShow relaunches the external app.
     */
    private void showCancelDialog(String title,String code) {
        final NetspayErrorDialog dialog = new NetspayErrorDialog();
        dialog.setSendCallback(homeFragment);
        dialog.setFragmentListener(this);
        dialog.setErrorMessage(title+"\n" +code);
        dialog.setCancelable(true);
        dialog.setDialogCallback(new LifecycleCallback() {
            @Override
            public void onCreate() {
                if(!cancelConfirmed) {
                    CommonHelper.showConfirmDialog(o(), "", "Are you sure you want to cancel your payment ?", new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            CommonHelper.showConfirmDialog(o(), "", "Would you like to pay by another payment mode ?", new CommonHelper.PositiveCallback() {
                                @Override
                                public void onPositive() {
                                    cancelConfirmed = true;
                                    dialog.b();
                                }
                            }, new CommonHelper.NegativeCallback() {
                                @Override
                                public void onNegative() {
                                    cancelConfirmed = true;
                                    mainLoading.showLoading();
                                    startRequest(217);
                                }
                            });
                        }
                    }, new CommonHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            cancelConfirmed = false;
                        }
                    });
                }
            }
            @Override
            public void onShow() {
                launchNetspay();
            }

            @Override
            public void onHide() {

            }
        });
        dialog.a(r(), "dialog");

    }
    /**
     * Maps the purchase's pending status to a RemitStatusDialog key and callbacks. Statuses
     * without a case do nothing. "for_self_payment" never opens the dialog: with the external-app
     * mode it launches that app using the qrData set by PurchasePostTask, otherwise it completes
     * the purchase with 211. Both paths first store the remittance id.
     */
    private void handlePendingStatus(String status) {
        final RemitStatusDialog dialog = new RemitStatusDialog();
        dialog.setHost(homeFragment);
        dialog.setFragment(this);
        switch (status) {
            case "for_system":
                dialog.setStatusKey("for_system");
                dialog.setCallback(new LifecycleCallback() {
                    @Override
                    public void onCreate() {
                        openAddressSelection();
                    }

                    @Override
                    public void onShow() {
                        openAddressSelection();
                    }

                    @Override
                    public void onHide() {

                    }
                });
                dialog.a(r(), "dialog");
                break;
            case "for_self_payment":
                if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase(NETSPAY_CODE)){
                    remittanceId=remittancePurchase.getResult().getRemittance().getId();
                    launchNetspay();
                }else{
                    remittanceId=remittancePurchase.getResult().getRemittance().getId();
                    startRequest(211);
                }
                break;
            case "for_payment":

                // With home collection enabled, the dialog's onHide offers home pickup; otherwise
                // the "_no_home_pickup" key is used and onHide does nothing.
                if (cashOutMode.getParentInfo().isHomeCollectionEnabled()) {
                    dialog.setStatusKey("for_payment");
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            openAddressSelection();
                        }

                        @Override
                        public void onShow() {
                            showPayAtStoreDialog();
                        }

                        @Override
                        public void onHide() {
                            showHomePickupDialog();
                        }
                    });
                } else {
                    dialog.setStatusKey("for_payment_no_home_pickup");
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            openAddressSelection();
                        }

                        @Override
                        public void onShow() {
                            showPayAtStoreDialog();
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }

                dialog.a(r(), "dialog");
                break;
            case "for_f2f":

                if (cashOutMode.getParentInfo().isHomeCollectionEnabled()) {
                    dialog.setStatusKey("for_f2f");
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            openAddressSelection();
                        }

                        @Override
                        public void onShow() {
                            showPayAtStoreDialog();
                        }

                        @Override
                        public void onHide() {
                            showHomePickupDialog();
                        }
                    });
                } else {
                    dialog.setStatusKey("for_f2f_no_home_pickup");
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            openAddressSelection();
                        }

                        @Override
                        public void onShow() {
                            showPayAtStoreDialog();
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }
                dialog.a(r(), "dialog");
                break;
            // Verification status: onShow opens the pay-at-store page and onHide calls the
            // company's phone number.
            case "for_verification":
                dialog.setStatusKey("for_verification");
                dialog.setCallback(new LifecycleCallback() {
                    @Override
                    public void onCreate() {
                        openAddressSelection();
                    }

                    @Override
                    public void onShow() {
                        showPayAtStoreDialog();
                    }

                    @Override
                    public void onHide() {
                        AppUtils.callPhone(o(), cashOutMode.getCompanyInfo().getPhone());
                    }
                });
                dialog.a(r(), "dialog");
                break;
            default:
                break;
        }

    }
    /**
     * Shown after the completion request 211 succeeds; both onCreate and onShow open the status
     * page.
     */
    private void showSelfPaymentDialog() {
        final RemitStatusDialog dialog = new RemitStatusDialog();
        dialog.setHost(homeFragment);
        dialog.setFragment(this);
        dialog.setStatusKey("for_self_payment");
        dialog.setCallback(new LifecycleCallback() {
            @Override
            public void onCreate() {
                openAddressSelection();
            }

            @Override
            public void onShow() {
                openAddressSelection();
            }

            @Override
            public void onHide() {

            }
        });
        dialog.a(r(), "dialog");
    }

    /** dialog **/
    private MaterialDialog remitOtpDialog;
    /**
     * Confirm dialog built fresh on each send attempt by showRemitConfirmDialog.
     */
    private MaterialDialog confirmDialog;
    /**
     * Recipient profile dialog from mode 2 details; onFling and its own buttons dismiss it.
     */
    private Dialog profileDialog;
    /**
     * Builds a new promo dialog each time and rebinds the shared fields (input, button, message,
     * header, list, dialog loader) to it; PromoCodeTask and PromotionListTask update whichever
     * dialog was built last. The coupon list gets an adapter here only when promotions were
     * already loaded.
     */
    private void showPromoDialog() {

        final View view = LayoutInflater.from(o()).inflate(promoDialogLayout, null);
        promoCodeInput = (ClearableEditText) view.findViewById(AppResources.Id.etPromoCode);
        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        promoCodeInput.setTypeface(Typeface.createFromAsset(o().getAssets(), "BebasNeue.otf"));
        applyPromoButton = (AppCompatButton) view.findViewById(AppResources.Id.btnAdd);
        applyPromoButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
        couponMessageText = (TextView) view.findViewById(AppResources.Id.tvMessage);
        couponHeaderText = (TextView) view.findViewById(AppResources.Id.tvHeader);
        couponListView = (ListView) view.findViewById(AppResources.Id.lvCoupon);
        TextView closeButton = (TextView) view.findViewById(AppResources.Id.tvClose);
        dialogLoading = (LoadingCompound) view.findViewById(AppResources.Id.ldDialog);
        if(promoList!=null&&promoList.size()>0){
            promoAdapter = new PromotionAdapter(o(), promoList, promoItemLayout);
            couponListView.setAdapter(promoAdapter);
        }
        // Two-step button: if the input is hidden, the first tap reveals it and disables the
        // button until text is typed; once it is visible, a tap submits request 213 for a
        // non-empty code.
        applyPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!promoCodeInput.isShown()) {
                    promoCodeInput.setVisibility(View.VISIBLE);
                    applyPromoButton.setEnabled(false);
                    applyPromoButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                } else {
                    if (!AppUtils.isEmpty(promoCodeInput.getText().toString())) {
                        AppUtils.toggleKeyboard(o(), promoCodeInput);
                        startRequest(213);
                    }
                }
            }
        });
        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only for input with a non-whitespace character, matching the
                // trim applied when request 213 sends the code.
                if (s.toString().trim().length() > 0) {
                    applyPromoButton.setEnabled(true);
                    applyPromoButton.setBackgroundResource(AppResources.ColorRes.slide_primary_color);
                } else {
                    applyPromoButton.setEnabled(false);
                    applyPromoButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                }
            }
        });
        promoCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.toggleKeyboard(o(), promoCodeInput);
                    if (!AppUtils.isEmpty(promoCodeInput.getText().toString())) {
                        startRequest(213);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        final Dialog dialog = new Dialog(o(), AppResources.StyleIds.DonateDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        AppUtils.toggleKeyboard(o(), promoCodeInput);
        // Picking a coupon applies it immediately, marks it removable, recalculates and closes the
        // dialog.
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                selectedPromo = promoAdapter.getPromotion(position);
                promoPosition = 0;
                updateAmounts();
                dialog.dismiss();
            }
        });
        couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages when scrolling stops with the last row visible, unless all promotions are
                // loaded. For example, with 10 rows, first visible 4 and 6 visible, 10 <= 10
                // requests page 2. The counts come from onScroll below.
                if (scrollState == 0 && promoAdapter.getCount() <= (visibleItemCount + firstVisibleItem)) {
                    if (!allPromoLoaded) {
                        promoPage++;
                        startRequest(212);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MultiRemitConfirmFragment.this.firstVisibleItem = firstVisibleItem;
                MultiRemitConfirmFragment.this.visibleItemCount = visibleItemCount;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Builds two parallel six-entry lists (titles and values) for the confirm dialog. The
     * recipient line uses the alias from details (falling back to the recipient's own alias) plus
     * "+code number", or "-" if either part is blank. The collection line adds bank name, account
     * and holder for codes containing BT and for TT1.
     */
    private void showRemitConfirmDialog() {
        String collection = "-";
        InfoAdapter collectionAdapter = null;
        try {
            String send = "";
            String receive = "";
            String recipientInfo = "";


            String countryName = AppUtils.getCountryName(o(), recipientCurrency.getCountryCode());
            try {
                recipientInfo = recipientDetails.getResult().getRecipientAlias();

            } catch (Exception e) {
                recipientInfo = recipient.getAlias();
            }
            recipientInfo += "\n" + (CommonHelper.isNullOrBlank(recipient.getDialing_code()) || CommonHelper.isNullOrBlank(recipient.getMobile_number()) ? "-" : "+" + recipient.getDialing_code() + " " + recipient.getMobile_number());
            send = AppUtils.formatAmount(senderCurrency, sendAmount, 2, true);
            receive = AppUtils.formatAmount(recipientCurrency, receiveAmount, 2, true);
            String sendCurrency = senderCurrency.getCurrencyCode().toUpperCase() + " " + send;
            String recipientCurrencyValue = recipientCurrency.getCurrencyCode().toUpperCase() + " " + receive;
            String methodCollection = cashOutMode.getPaymentCode();
            try {

                Gson gson = new GsonBuilder().create();
                Options optionObject = gson.fromJson(collectionInfo.getOption(),Options.class);
                if (methodCollection.contains("BT")) {
                    collection = AppUtils.getPaymentModeName(o(), methodCollection) + "\n" + optionObject.getBankName() + " " + optionObject.getBankAccount() + "\n" + optionObject.getAccountHolderName();
                } else if (methodCollection.equalsIgnoreCase("TT1")) {
                    collection = AppUtils.getPaymentModeName(o(), methodCollection) + "\n" + optionObject.getBankName() + " " + optionObject.getBankAccount() + "\n" + optionObject.getAccountHolderName();
                }else {
                    collection = AppUtils.getPaymentModeName(o(), methodCollection);
                }

            } catch (Exception e) {
                try {

                    collection = AppUtils.getPaymentModeName(o(), methodCollection);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            String purposeAttribute = "-";
            // purposeAttr is set by the mode 1 details fetch that always precedes this dialog
            // through startSendMoney.
            if (!AppUtils.isEmpty(purposeAttr.getValue())) {
                purposeAttribute = purposeAttr.getValue();
            }
            ArrayList<String> description = new ArrayList<String>();
            description.add(countryName);
            description.add(recipientInfo);
            description.add(sendCurrency);
            description.add(recipientCurrencyValue);
            if (collection != null) description.add(collection);
            description.add(purposeAttribute);


            ArrayList<String> titles = new ArrayList<String>();
            titles.add(a(toRes));
            titles.add(a(recipientRes));
            titles.add(a(youSendRes));
            titles.add(a(recipientReceivesRes));
            titles.add(a(collectionModeRes));
            titles.add(a(purposeRes));


            collectionAdapter = new InfoAdapter(description, o());
            collectionAdapter.setMode(1);
            collectionAdapter.setSubtitles(titles);

        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmDialog = new MaterialDialog.Builder(o())
                .a(o().getString(confirmRemittanceRes))
                .a(o().getResources().getColor(AppResources.ColorRes.slide_primary_color))
                .a(GravityEnum.CENTER).a(collectionAdapter, null)
                .c(a(okRes))
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        slidingPane.c();
                        dialog.dismiss();
                        if(!cashOutMode.getParentInfo().isRequireFaceToFaceTrans() && !paymentModeResult.isSelfService()){

                        }
                        // After password verification, the returned code becomes the auth token,
                        // and the RECEIVE_SMS permission is requested so an OTP text can be read.
                        // The wallet and external-app modes then request an OTP with 99; all other
                        // modes post the purchase 210 directly. A denied permission stops the
                        // flow.
                        requestPasswordVerification(new OpenCloseCallback() {
                            @Override
                            public void onOpenWith(String code) {
                                slidingPane.c();
                                token = code;
                                getBaseActivity().requestPermissions(Arrays.asList("android.permission.RECEIVE_SMS"), new DoneCallback() {
                                    @Override
                                    public void onDoneWithResult(String result, boolean status) {
                                        if (status) {
                                            if(selectedPaymentMode.getPaymentCode().equals("EWA") || selectedPaymentMode.getPaymentCode().equals(NETSPAY_CODE)) {
                                                startRequest(99);
                                            }else{
                                                startRequest(210);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDone() {
                                        onDoneWithResult(null, true);
                                    }
                                });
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
                })
                .e(a(cancelRes))
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        slidingPane.c();
                        dialog.dismiss();
                    }
                }).c();

        // Every dismissal path, including back or outside taps, makes the same slidingPane.c()
        // call as the buttons.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                slidingPane.c();
            }
        });
        confirmDialog.g().setAdapter(collectionAdapter);
        confirmDialog.show();
    }
    /**
     * Builds a new OTP dialog on each call and rebinds otpInput and submitOtpButton, which
     * handleSmsBody uses for auto-fill. Typing a sixth character hides the keyboard. Resend goes
     * through checkOtpCountdown before request 100.
     */
    public void showOtpDialog() {
        remitOtpDialog = new MaterialDialog.Builder(o())
                .a(a(otpTitleRes))
                .a(p().getColor(AppResources.ColorRes.slide_primary_color))
                .a(GravityEnum.CENTER)
                .a(otpPopupLayout, true)
                .c();
        final View view = remitOtpDialog.f();
        submitOtpButton = (AppCompatButton) view.findViewById(AppResources.Id.btnSubmit);
        TextView resendOtpText = (TextView) view.findViewById(AppResources.Id.tvResend);
        otpInput = (EditText) view.findViewById(AppResources.Id.etOTP);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    ImageLoader2.hideKeyboard(o());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkOtpCountdown(new ActionCallback() {
                    @Override
                    public void onAction() {
                        startRequest(100);
                    }
                });
            }
        });
        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting requires the validator group to pass, including a minimum length of
                // 6. Only then is the dialog dismissed, the code stored in otpCode and the OTP
                // login 98 sent.
                com.throrinstudio.android.common.libs.validator.e numberValidator = new com.throrinstudio.android.common.libs.validator.e(otpInput);
                numberValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                numberValidator.a(new MinLengthValidator(o(), a(minLengthRes), 6));
                com.throrinstudio.android.common.libs.validator.c_2 numberGroup = new com.throrinstudio.android.common.libs.validator.c_2();
                numberGroup.a(numberValidator);
                if (numberGroup.a()) {
                    remitOtpDialog.dismiss();
                    otpCode = otpInput.getText().toString();
                    startRequest(98);
                }
            }
        });
        remitOtpDialog.show();
    }

    /**
     * Loads the store page for the cash-out company's code in a WebView with JavaScript, DOM
     * storage and no cache. When the page finishes, the loader hides and the page is asked for its
     * body height through the "MyApp" interface. That interface is this fragment object.
     */
    private void showPayAtStoreDialog() {
        final Dialog dialog = new Dialog(o(), AppResources.StyleIds.RemcoDialog);
        LayoutInflater inflater = (LayoutInflater) o().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(payAtStoreLayout, null, false);
        final LoadingCompound loadingView = (LoadingCompound) view.findViewById(AppResources.Id.ld);
        loadingView.showLoading();
        Button closeButton = (Button) view.findViewById(AppResources.Id.btn);
        final WebView webView = (WebView) view.findViewById(AppResources.Id.wvStore);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            webView.loadUrl("https://payments.example/" + cashOutMode.getCompanyInfo().getCompanyCode());
        } catch (Exception e) {

        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.hideLoading();
                webView.loadUrl("javascript:MyApp.resizeTheProduct(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });
        try {
            webView.addJavascriptInterface(this, "MyApp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setText(a(AppResources.StringRes.request_detail_close_request_close));
        closeButton.setTextColor(p().getColor(AppResources.ColorRes.White));
        closeButton.setBackgroundResource(AppResources.ColorRes.PinkHot);
        dialog.setContentView(view);
        // The dialog window wraps its content, is centered with 10px side and bottom padding, and
        // uses the shared window animation.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(10, 0, 10, 10);
        window.setGravity(Gravity.CENTER);
        int dialogWindowAnimID = AppResources.StyleIds.dialogWindowAnim;
        window.setWindowAnimations(dialogWindowAnimID);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * onShow pushes the address book in pick mode with everything a home pickup needs: delivery
     * mode, cash-out and cash-in modes, payment list, sender currency, purchase, auth token and
     * grandTotal. It also sets returnedFromDialog so the spinner keeps its choice on return.
     */
    private void showHomePickupDialog() {
        final RemitStatusDialog dialog = new RemitStatusDialog();
        dialog.setHost(homeFragment);
        dialog.setFragment(this);
        dialog.setRemitResult(deliveryMode);
        dialog.setStatusKey("remit_home_pick_up");
        dialog.setCallback(new LifecycleCallback() {
            @Override
            public void onCreate() {
                dialog.b();
            }

            @Override
            public void onShow() {
                AddressBookFragment addressBookFragment = new AddressBookFragment();
                addressBookFragment.setNavigator(homeFragment);
                addressBookFragment.setSelectionMode(2);
                addressBookFragment.setRemitPickerCallback(MultiRemitConfirmFragment.this);
                addressBookFragment.setDeliveryModeResult(deliveryMode);
                addressBookFragment.setModelCashOutMode(cashOutMode);
                addressBookFragment.setModelPaymentModeList(paymentModeList);
                addressBookFragment.setModelCashInMode(selectedPaymentMode);
                addressBookFragment.setModelCountryCurrency(senderCurrency);
                addressBookFragment.setPickMode(true);
                addressBookFragment.setModelRemittancePurchase(remittancePurchase);
                addressBookFragment.setAuthToken(token);
                addressBookFragment.setAmount(grandTotal);
                homeFragment.pushChildFragment(addressBookFragment);
                returnedFromDialog = true;
            }

            @Override
            public void onHide() {

            }
        });
        dialog.a(r(), "dialog");
    }
    private String otpCode;
    /**
     * Auth token from password verification, or from a successful OTP login; sent as headers on
     * requests 106, 210, 211 and 217 and handed to the address book.
     */
    private String token;
    /**
     * In chat mode: broadcasts GO_TO_CHAT_LIST_TRIGGERED, resets the host stack and refreshes the
     * home fragment after 1000 ms, giving the stack reset time before the refresh. Otherwise:
     * restores the edit list's normal mode, clears promoRemoved and navigates back.
     */
    @Override
    public void onVerificationSkipped() {
        if (chatMode) {
            Intent successfulIntent = new Intent("GO_TO_CHAT_LIST_TRIGGERED");
            homeFragment.o().sendBroadcast(successfulIntent);
            homeFragment.resetStack();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().refreshHomeFragment();
                }
            }, 1000);
        } else {
            try {
                editFragment.setMode(BankAccountListFragment.MODE_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            promoRemoved=false;
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * Last values seen by the coupon list's onScroll, read when scrolling stops to decide on
     * paging.
     */
    private int visibleItemCount,firstVisibleItem;
    /**
     * Set when a promotion page returns fewer than 10 items; stops further paging.
     */
    private boolean allPromoLoaded;

    /**
     * Single dispatcher for all network calls. Each case configures an ApiTask subclass with URL,
     * method, parameters and headers and starts it, and the task's onResult decides what happens
     * next. Codes without a case are ignored.
     */
    public void startRequest(int requestCode) {
        switch (requestCode) {
            // Codes 104, 105 and 110 call the same endpoint and differ only in the handler mode: 2
            // opens the profile dialog, 1 opens the confirm dialog, 3 refreshes the header.
            case 104: { // recipient details dialog
                RecipientDetailsTask task = new RecipientDetailsTask();
                task.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("get");
                task.addParam("recipient_id", recipient.getId());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();

                break;
            }
            case 105: { // recipient details before remitting
                RecipientDetailsTask task = new RecipientDetailsTask();
                task.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
                task.setContext(o());
                task.setMode(1);
                task.setMethod("get");
                task.addParam("recipient_id", recipient.getId());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }
            case 110: { // recipient details for the header
                RecipientDetailsTask task = new RecipientDetailsTask();
                task.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
                task.setContext(o());
                task.setMode(3);
                task.setMethod("get");
                task.addParam("recipient_id", recipient.getId());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }
            // Delivery request for home pickup; needs selectedAddress, deliveryMode and
            // remittancePurchase. item_detail is a JSON array with one item whose id and ref id
            // are both the config id, quantity "1". The recipient message joins the cash-in mode
            // name and the formatted grandTotal.
            case 106: { // delivery request
                DeliveryRequestTask task = new DeliveryRequestTask();
                task.setUrl(ApiClient.getInstance(o()).getDeliveryRequestUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.addPostParam("module_code", "RMT");
                task.addPostParam("recipient_shipping_address_id", selectedAddress.getId());
                task.addPostParam("delivery_mode_code", deliveryMode.getCode());


                JSONArray itemsList=new JSONArray();
                try {
                    JSONObject items=new JSONObject();
                    items.put("item_id", cashOutMode.getParentInfo().getId());
                    items.put("ref_item_id", cashOutMode.getParentInfo().getId());
                    items.put("item_qty", "1");
                    itemsList.put(items);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                task.addPostParam("item_detail", itemsList.toString());
                task.addPostParam("source_country_code", senderCurrency.getCountryCode());
                task.addPostParam("total_fee", deliveryMode.getFeePerItem());
                task.addPostParam("transactionID", remittancePurchase.getResult().getTransaction().getTransactionID());
                task.addPostParam("message_to_recipient",AppUtils.getPaymentModeName(selectedPaymentMode.getPaymentCode(), paymentModeList)+" - " + AppUtils.formatCurrency(this.senderCurrency.getLanguageCode(), this.senderCurrency.getCountryCode(), this.senderCurrency.getCurrencyCode(), grandTotal));
                task.setHeaders(AppUtils.getHeaders(o(),token));
                task.start();
                break;
            }

            // Lists the logged-in user's saved addresses; AddressListTask picks the one saved as
            // selected.
            case 103: { // address listing
                AddressListTask task=new AddressListTask();
                task.setUrl(getApiManager().getAddressListUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("get");
                task.addParam("user_id",userLogin.getResult().getUser().getId());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }

            // Purchase post. Without a cash-in mode it shows a message and returns before the task
            // starts. Modes whose code contains CA send 0 as the payment amount, the others send
            // payTotal rounded to 2 places, and an applied promo adds its reward id.
            case 210: { // remittance purchase
                PurchasePostTask task = new PurchasePostTask();
                task.setUrl(getApiManager().getRemittancePurchaseUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                try {
                    JSONObject paymentMode = new JSONObject();
                    if (selectedPaymentMode== null) {
                        CommonHelper.showMessage(o(), a(selectPaymentModeRes));
                        return;
                    }
                    paymentMode.put("payment_code", selectedPaymentMode.getPaymentCode());
                    paymentMode.put("country_currency_code", senderCurrency.getCode());
                    if (selectedPaymentMode.getPaymentCode().contains("CA")){
                        paymentMode.put("amount", 0);
                    }else{
                        paymentMode.put("amount", AppUtils.roundAmount(senderCurrency, payTotal, 2, true));
                    }
                    if (selectedPromo != null) {
                        paymentMode.put("user_promo_reward_id", selectedPromo.getId());
                    }
                    task.addPostParam("payment_info", paymentMode.toString());

                    // send_amount goes through addParam while the other fields use addPostParam.
                    task.addParam("send_amount", AppUtils.roundAmount(senderCurrency, sendAmount, 2, withCurrencySymbol));

                    task.addPostParam("calc_dir", calcDir);

                    // collection_info carries the cash-out code, recipient currency, rounded
                    // receive amount and an option object. The option holds bank fields from
                    // collectionInfo, or stays empty if that is missing or fails to parse.
                    JSONObject collectionObject = new JSONObject();
                    collectionObject.put("payment_code", cashOutMode.getPaymentCode());
                    collectionObject.put("country_currency_code", recipientCurrency.getCode());
                    collectionObject.put("amount", AppUtils.roundAmount(recipientCurrency, receiveAmount, 2, true));

                    JSONObject option=new JSONObject();
                    try {
                        Gson gson = new GsonBuilder().create();
                        Options optionObject = gson.fromJson(collectionInfo.getOption(),Options.class);
                        option.put("bank_code", optionObject.getBankCode());
                        option.put("bank_account", optionObject.getBankAccount());
                        option.put("bank_name", optionObject.getBankName());
                        option.put("account_holder_name", optionObject.getAccountHolderName());
                        option.put("branch_number", optionObject.getBranch_number());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // For CP2 cash-out the receiver's full name is required in option, with the
                    // alias as fallback when the full name is empty.
                    if(cashOutMode.getPaymentCode().equalsIgnoreCase("CP2")){
                        if(!AppUtils.isEmpty(recipient.getFull_name())){
                            option.put("receiver_full_name", recipient.getFull_name());
                        }else{
                            option.put("receiver_full_name", recipient.getAlias());
                        }
                    }
                    collectionObject.put("option", option);

                    task.addPostParam("collection_info", collectionObject.toString());
                    task.addPostParam("remark","");
                    task.addPostParam("recipient_id", recipient.getId());
                    task.addPostParam("remittance_config_id", remittanceConfigId);
                    // additional_info is an array of two attributes: remittance purpose (id and
                    // value, refreshed from recipient details) and income source.
                    JSONArray additionalArray=new JSONArray();
                    JSONObject purposeInfo=new JSONObject();
                    purposeInfo.put("attribute_code", "remittance_purpose");

                    purposeInfo.put("value_id", recipient.getRemittance_purpose_id());
                    purposeInfo.put("value", recipient.getRemittance_purpose());
                    JSONObject incomeSourceInfo=new JSONObject();
                    incomeSourceInfo.put("attribute_code", "income_source");
                    incomeSourceInfo.put("value", recipient.getIncome_source());
                    additionalArray.put(purposeInfo);
                    additionalArray.put(incomeSourceInfo);
                    task.addPostParam("additional_info", additionalArray.toString());


                } catch (JSONException e) {

                    e.printStackTrace();
                }
                task.setHeaders(AppUtils.getHeaders(o(), token));
                task.start();
                break;
            }
            // Completes a purchase identified by remittanceId, which handlePendingStatus stores
            // from the purchase response.
            case 211: { // complete purchase
                PurchaseCompleteTask task = new PurchaseCompleteTask();
                task.setUrl(getApiManager().getPurchaseCompleteUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.addPostParam("remittance_id", remittanceId);
                task.setHeaders(AppUtils.getHeaders(o(), token));
                task.start();
                break;
            }
            // Cancels the remittance. RecipientUpdateTask hides the loader that showCancelDialog
            // showed and opens the status page whatever the outcome.
            case 217: { // cancel remittance
                RecipientUpdateTask task = new RecipientUpdateTask();
                task.setUrl(getApiManager().getCancelRemittanceUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.addPostParam("remittance_id", remittanceId);
                task.setHeaders(AppUtils.getHeaders(o(), token));
                task.start();
                break;
            }
            case 98: { // login with OTP
                OtpLoginTask task = new OtpLoginTask();
                task.setContext(o());
                task.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
                task.addPostParam("otp_type", "sms");
                task.addPostParam("otp_code", otpCode);
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }
            // OTP request (99) and resend (100) use the same URL; only their result handling
            // differs.
            case 99: { // request OTP
                RemitOtpTask task = new RemitOtpTask();
                task.setContext(o());
                task.setUrl(getApiManager().getRemitOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();

                break;
            }
            case 100: { // resend OTP
                ResendOtpTask task = new ResendOtpTask();
                task.setContext(o());
                task.setUrl(getApiManager().getRemitOtpUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }
            // Validates a typed promo code; on success PromoCodeTask reloads the promotion list.
            case 213: { // promotion by promo code
                PromoCodeTask task = new PromoCodeTask();
                task.setUrl(getApiManager().getPromoCodeUrl(), getBaseActivity());
                task.setMethod("post");
                task.setContext(o());
                task.addPostParam("promo_code", promoCodeInput.getText().toString().trim());
                task.setHeaders(AppUtils.getHeaders(o()));
                task.start();
                break;
            }
            // Skipped entirely once the user has removed a promo. Otherwise it fetches page
            // promoPage, with 10 items per page.
            case 212: { // promotion list
                if (!promoRemoved) {
                    PromotionListTask task = new PromotionListTask();
                    task.setUrl(getApiManager().getPromotionListUrl(), getBaseActivity());
                    task.setMethod("post");
                    task.setContext(o());
                    task.addPostParam("transaction_type", "remittance");
                    task.setHeaders(AppUtils.getHeaders(o()));
                    task.addPostParam("page", promoPage);
                    task.addPostParam("limit", 10);
                    task.start();
                }

                break;
            }
            default:
                break;
        }
    }
    /**
     * Transaction identifier from the purchase response; set by PurchasePostTask before
     * handlePendingStatus launches the app with it.
     */
    private String qrData;
    /**
     * Starts the external payment app with the QR data and a merchant flag. Its result comes back
     * through a(int, int, Intent) under netsPayRequestCode.
     */
    private void launchNetspay() {
        Bundle bundle = new Bundle();
        bundle.putString(qrDataKey, qrData);
        Intent intent = new Intent();
        intent.setAction(netspayAction);
        intent.putExtra(merchantKey, true);
        intent.putExtras(bundle);
        startActivityForResult(intent, netsPayRequestCode);
    }
    private RemitOTP remitOtp;
    private OtpLogin otpLogin;

    /**
     * For the payment app's result: OK with a true transaction status completes the purchase
     * (211). OK with a failure shows the mapped error code, an unknown code shows the timeout
     * text, and a non-OK result shows "Transaction Cancelled". Null data or a missing error code
     * throws, and the empty catch shows nothing.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == netsPayRequestCode) {
                Bundle bundle = data.getExtras();
                // Reads every extra and discards it; the decision below uses only the status and
                // error code extras.
                for (String key : bundle.keySet()) {
                    bundle.get(key);
                }
                if (resultCode == Activity.RESULT_OK) {
                    boolean txnStatus = data.getBooleanExtra("com.nets.enets.view.extra.TXN_STATUS", false);
                    if (txnStatus) {
                        startRequest(211);
                    } else {
                        switch (data.getStringExtra("com.nets.enets.view.extra.ERROR_CODE")) {
                            case "1001":
                                showCancelDialog("Error invalid QR (example : wrong qr code format has been passing","ER1001");
                                break;
                            case "1002":
                                showCancelDialog("Undefined error / Unknown error","ER1002");
                                break;
                            case "1003":
                                showCancelDialog("Transaction not success.","ER1003");
                                break;
                            case "1004":
                                showCancelDialog("Authentication error","ER1004");
                                break;
                            case "1005":
                                showCancelDialog("Service is not available.","ER1005");
                                break;
                            case "1006":
                                showCancelDialog("No card available.","ER1006");
                                break;
                            default:
                                showCancelDialog(p().getString(AppResources.StringRes.conn_timeout), "");
                                break;
                        }
                    }
                } else {
                    showCancelDialog( "Transaction Cancelled", "");
                }
            }

        } catch (Exception e) {
        }
    }
    /**
     * Loads a page of promotions. Page 1 replaces the list and later pages append; fewer than 10
     * results marks the end. When the list is non-empty and the service fee is positive, the first
     * promotion is auto-applied and totals recomputed.
     */
    private class PromotionListTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
            if (dialogLoading != null) {
                dialogLoading.showLoading();
            }

        }

        @Override
        protected void onResult(ApiResponse response) {
            if (dialogLoading != null) {
                dialogLoading.hideLoading();
            }
            mainLoading.hideLoading();
            try {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();

                    // promoList is cleared before parsing so page 1 never mixes with older
                    // results; when the response status is not 3684 the list stays empty.
                    if (promoPage == 1) {
                        promoList.clear();
                    }
                    PromotionList promoListResponse = gson.fromJson(response.body, PromotionList.class);
                    if (promoListResponse.getStatusCode() == 3684) {
                        if (promoPage == 1) {
                            promoList = promoListResponse.getResults();
                        } else {
                            promoList.addAll(promoListResponse.getResults());
                        }
                        if (promoListResponse.getResults().size() < 10) {
                            allPromoLoaded = true;
                        } else {
                            allPromoLoaded = false;
                        }
                    }

                    if (promoList == null || promoList.size() == 0) {
                        promoText.setText(MultiRemitConfirmFragment.this.a(enterPromoCodeRes));
                        if(couponHeaderText!=null){
                            couponHeaderText.setVisibility(View.GONE);
                        }
                    } else {
                        double serviceFee = AppUtils.getServiceFee(sendAmount, cashOutMode);
                        if(serviceFee>0.0){
                            if(couponHeaderText!=null){
                                couponHeaderText.setVisibility(View.VISIBLE);
                            }
                            promoImage.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                            selectedPromo = promoList.get(0);
                            updateAmounts();
                        }
                    }
                    // Page 1 gets a fresh adapter because promoList may now be a different list
                    // object; later pages only notify, since addAll changed the list the adapter
                    // already holds.
                    if (couponListView != null) {
                        if (promoPage == 1) {
                            promoAdapter = new PromotionAdapter(o(), promoList, promoItemLayout);
                            couponListView.setAdapter(promoAdapter);
                        } else {
                            promoAdapter.notifyDataSetChanged();
                        }


                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Validates a typed code inside the promo dialog, whose loader must exist, so it is started
     * only from that dialog. On success the message hides and the promotion list reloads;
     * otherwise the server message is shown under the input.
     */
    private class PromoCodeTask extends ApiTask {

        @Override
        protected void onStart() {
            dialogLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            dialogLoading.hideLoading();
            try {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    PromotionList promoListResponse = gson.fromJson(response.body, PromotionList.class);
                    if (promoListResponse.getStatusCode() == 3684) {
                        couponMessageText.setVisibility(View.GONE);
                        startRequest(212);
                    } else {
                        couponMessageText.setText(promoListResponse.getMessage());
                        couponMessageText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * mode picks what happens after details arrive: 2 (default) profile dialog, 1 confirm dialog,
     * 3 header refresh.
     */
    private class RecipientDetailsTask extends ApiTask {
        public int mode = 2;

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        /**
         * An invalid response jumps to the outer catch, which shows the message computed first. On
         * status 4296, eight recipient attributes are looked up in the background, then the
         * verification label, payment mode lookup and mode-specific view work run on the main
         * thread.
         */
        @Override
        protected void onResult(final ApiResponse response) {
            mainLoading.hideLoading();
            String sMessage = null;
            try {
                sMessage = AppUtils.getErrorMessage(o(), response);
                if (!AppUtils.isResponseValid(response, o(), MultiRemitConfirmFragment.this)) {
                    throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                }
                Gson gson = new GsonBuilder().create();
                recipientDetails = gson.fromJson(response.body, RecipientDetails.class);
                if (recipientDetails.getStatusCode() == 4296) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                purposeAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "remittance_purpose");
                                postCodeAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_post_code");
                                cityAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_city");
                                nationalityAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "nationality");
                                countryAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_country");
                                addressAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_address");
                                provinceAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_province");
                                relationshipAttr = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "relationship_to_sender");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mainLoading.showLoading();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            mainLoading.hideLoading();

                            try {
                                if (recipientDetails == null) {
                                    try {
                                        AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    recipientStatusText.setVisibility(View.GONE);
                                    boolean statusFound = false;
                                    // The label reads verified only when the status entry for the
                                    // cash-out company's service provider id is "verified"
                                    // (ignoring case). No matching entry, or any exception, gives
                                    // unverified.
                                    for (Statu s : recipientDetails.getResult().getStatus()) {
                                        if (s.getRemittanceCompany().getServiceProviderId().equalsIgnoreCase(cashOutMode.getCompanyInfo().getServiceProviderId())) {
                                            if (s.getRecipientStatus().equalsIgnoreCase(statusVerified)) {
                                                recipientStatusText.setText(verifiedRes);
                                                recipientStatusText.setTextColor(ContextCompat.getColor(o(), AppResources.ColorRes.Green));
                                            } else {
                                                recipientStatusText.setText(unverifiedRes);
                                                recipientStatusText.setTextColor(ContextCompat.getColor(o(), AppResources.ColorRes.Black));
                                            }
                                            statusFound = true;
                                            break;
                                        }

                                    }
                                    if (!statusFound) {
                                        recipientStatusText.setText(unverifiedRes);
                                        recipientStatusText.setTextColor(ContextCompat.getColor(o(), AppResources.ColorRes.Black));
                                    }
                                } catch (Exception e) {
                                    recipientStatusText.setText(unverifiedRes);
                                    recipientStatusText.setTextColor(ContextCompat.getColor(o(), AppResources.ColorRes.Black));

                                }

                                findSelectedPaymentMode();

                                // Relationship and purpose values are copied onto the recipient so
                                // the purchase's additional_info carries the server values.
                                try {
                                    if (!AppUtils.isEmpty(relationshipAttr.getValue())) {
                                        recipient.setRelationship_tosender(relationshipAttr.getValue());
                                        recipient.setRelationship_tosender_id(relationshipAttr.getId());
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    if (!AppUtils.isEmpty(purposeAttr.getValue())) {
                                        recipient.setRemittance_purpose(purposeAttr.getValue());
                                        recipient.setRemittance_purpose_id(purposeAttr.getId());
                                    }
                                } catch (Exception e) {

                                }
                                // Mode 3 redraws the header avatar and copies a non-blank alias,
                                // mobile number and dialing code onto the recipient, rerunning
                                // showRecipientInfo after each copy.
                                if (mode == 3) {
                                    String imageUrl = "";
                                    String imageUrlString = "";

                                    if (recipientDetails.getResult().getPhotoImageUrl() != null) {
                                        imageUrl = recipientDetails.getResult().getPhotoImageUrl().getUrl().getO();
                                        imageUrlString = recipientDetails.getResult().getPhotoImageUrl().toString();
                                    }

                                    if (!AppUtils.isEmpty(imageUrl)) {
                                        if (!AppUtils.isEmpty(imageUrlString)){
                                            ImageLoader2.loadRoundedImage(o(), imageUrl, avatarImage, AppResources.DrawableRes.slide_image_avatar);
                                        }else{
                                            AppUtils.setLetterAvatar(o(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), avatarImage);
                                        }

                                    } else {
                                        AppUtils.setLetterAvatar(o(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), avatarImage);
                                    }

                                    if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientAlias())) {
                                        recipient.setAlias(recipientDetails.getResult().getRecipientAlias());
                                        showRecipientInfo();
                                    }
                                    if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientMobileNumber())) {
                                        recipient.setMobile_number(recipientDetails.getResult().getRecipientMobileNumber());

                                        showRecipientInfo();
                                    }
                                    if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientDialingCode())) {
                                        recipient.setDialing_code(recipientDetails.getResult().getRecipientDialingCode());
                                        showRecipientInfo();
                                    }

                                } else if (mode == 1) {
                                    showRemitConfirmDialog();
                                    return;
                                } else {
                                    // Mode 2 builds a profile dialog with six rows: nickname,
                                    // mobile, address, relationship, nationality and purpose. A
                                    // blank value or a failing lookup shows "-".
                                    final View view = LayoutInflater.from(o()).inflate(recipientDetailDialogLayout, null);
                                    final ImageView imageView = (ImageView) view.findViewById(AppResources.Id.imgAvatar);

                                    Button closeButton = (Button) view.findViewById(AppResources.Id.btn);
                                    Button editButton = (Button) view.findViewById(AppResources.Id.btnEdit);

                                    ListView LV = (ListView) view.findViewById(AppResources.Id.lv);

                                    ArrayList<MyProfileItem> items = new ArrayList<MyProfileItem>();
                                    if (recipientDetails != null) {
                                        String imageUrl = "";
                                        String imageUrlString = "";
                                        if (recipientDetails.getResult().getPhotoImageUrl() != null) {
                                            imageUrl = recipientDetails.getResult().getPhotoImageUrl().getUrl().getO();
                                            imageUrlString = recipientDetails.getResult().getPhotoImageUrl().toString();
                                        }

                                        if (!AppUtils.isEmpty(imageUrl)) {
                                            if (!AppUtils.isEmpty(imageUrlString)){
                                                ImageLoader2.loadRoundedImage(o(), imageUrl, imageView, AppResources.DrawableRes.slide_image_avatar);
                                            }else{
                                                AppUtils.setLetterAvatar(o(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), imageView);
                                            }

                                        } else {
                                            AppUtils.setLetterAvatar(o(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), imageView);
                                        }

                                        MyProfileItem nickNameItem = new MyProfileItem();
                                        nickNameItem.setType(3);
                                        nickNameItem.setProfile(p().getString(nickNameRes));
                                        try {
                                            if (!"".equals(recipientDetails.getResult().getRecipientAlias())) {
                                                if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientAlias())) {
                                                    recipient.setAlias(recipientDetails.getResult().getRecipientAlias());
                                                    showRecipientInfo();
                                                }
                                                nickNameItem.setDetailprofile(recipientDetails.getResult().getRecipientAlias());
                                            } else {
                                                nickNameItem.setDetailprofile("-");
                                            }
                                        } catch (Exception e) {
                                            nickNameItem.setDetailprofile("-");
                                        }

                                        items.add(nickNameItem);


                                        MyProfileItem mobileNoItem = new MyProfileItem();
                                        mobileNoItem.setType(3);
                                        mobileNoItem.setProfile(p().getString(mobileNoRes));
                                        if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientMobileNumber())) {
                                            recipient.setMobile_number(recipientDetails.getResult().getRecipientMobileNumber());
                                            showRecipientInfo();
                                        }
                                        if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientDialingCode())) {
                                            recipient.setDialing_code(recipientDetails.getResult().getRecipientDialingCode());
                                            showRecipientInfo();
                                        }


                                        try {
                                            if (!CommonHelper.isNullOrBlank(recipientDetails.getResult().getRecipientMobileNumber())) {
                                                mobileNoItem.setDetailprofile("+" + recipientDetails.getResult().getRecipientDialingCode() + " " + recipientDetails.getResult().getRecipientMobileNumber());
                                            } else {
                                                mobileNoItem.setDetailprofile("-");

                                            }
                                        } catch (Exception e) {
                                            mobileNoItem.setDetailprofile("-");
                                        }


                                        items.add(mobileNoItem);


                                        MyProfileItem addressItem = new MyProfileItem();
                                        addressItem.setType(3);
                                        addressItem.setProfile(p().getString(addressRes));

                                        // The address row shows the residential_address value; any
                                        // exception in the country, province or city lookups above
                                        // turns the row into "-".
                                        try {
                                            String country = null;
                                            String countryCode = null;


                                            for (com.obnomex.slide.userapp.model.countrylist.Result c : countryList.getResult()) {
                                                if (c.getCode().equalsIgnoreCase(countryAttr.getValue())) {
                                                    country = c.getName();
                                                    countryCode = c.getCode();
                                                    break;
                                                }
                                            }
                                            String province = null;
                                            String provinceTitle = null;

                                            for (com.obnomex.slide.userapp.model.province.Result p : provinceList.getResult()) {
                                                if (p.getCountryCode().compareToIgnoreCase(countryCode) == 0) {

                                                    for (ProvinceList r : p.getProvinceList()) {
                                                        if (r.getCode().compareToIgnoreCase(provinceAttr.getValue()) == 0) {
                                                            province = r.getName();
                                                            provinceTitle = r.getCode();
                                                            break;
                                                        }
                                                    }
                                                }

                                            }
                                            String city = null;



                                            for (com.obnomex.slide.userapp.model.city.Result c : cityList.getResult()) {
                                                if (c.getProvinceCode().compareToIgnoreCase(provinceAttr.getValue()) == 0) {
                                                    for (CityList r : c.getCityList()) {
                                                        if (r.getCode().compareToIgnoreCase(cityAttr.getValue()) == 0) {
                                                            city = r.getName();
                                                            break;

                                                        }
                                                    }
                                                }
                                            }
                                            String address = addressAttr.getValue();
                                            if (!AppUtils.isEmpty(address)) {
                                                addressItem.setDetailprofile(address);
                                            } else {
                                                addressItem.setDetailprofile("-");
                                            }

                                        } catch (Exception e) {
                                            addressItem.setDetailprofile("-");
                                        }


                                        items.add(addressItem);


                                        MyProfileItem relationshipItem = new MyProfileItem();
                                        relationshipItem.setType(3);
                                        relationshipItem.setProfile(p().getString(relationshipRes));
                                        try {
                                            if (!AppUtils.isEmpty(relationshipAttr.getValue())) {
                                                relationshipItem.setDetailprofile(relationshipAttr.getValue());
                                            } else {
                                                relationshipItem.setDetailprofile("-");
                                            }


                                        } catch (Exception e) {
                                            relationshipItem.setDetailprofile("-");
                                        }

                                        items.add(relationshipItem);


                                        MyProfileItem nationalityItem = new MyProfileItem();
                                        nationalityItem.setType(3);
                                        try {
                                            nationalityItem.setProfile(p().getString(nationalityRes));
                                            if (!AppUtils.isEmpty(nationalityAttr.getValue())) {
                                                nationalityItem.setDetailprofile(nationalityAttr.getValue());
                                            } else {
                                                nationalityItem.setDetailprofile("-");
                                            }
                                        } catch (Exception e) {
                                            nationalityItem.setDetailprofile("-");
                                        }



                                        items.add(nationalityItem);


                                        MyProfileItem purposeItem = new MyProfileItem();
                                        purposeItem.setType(3);
                                        purposeItem.setProfile(p().getString(purposeRes));
                                        if (!AppUtils.isEmpty(purposeAttr.getValue())) {
                                            purposeItem.setDetailprofile(purposeAttr.getValue());
                                        } else {
                                            purposeItem.setDetailprofile("-");
                                        }

                                        items.add(purposeItem);


                                    }
                                    ProfileItemAdapter addRecipientAdapter = new ProfileItemAdapter(o(), items);
                                    LV.setAdapter(addRecipientAdapter);


                                    profileDialog = new Dialog(o(), AppResources.StyleIds.DonateDialog);
                                    profileDialog.setContentView(view);
                                    Window window = profileDialog.getWindow();
                                    window.getDecorView().setPadding(0, 0, 0, 0);
                                    window.setGravity(Gravity.TOP);
                                    int dialogWindowAnimID = AppResources.StyleIds.dialogWindowAnim;
                                    window.setWindowAnimations(dialogWindowAnimID);
                                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    window.setAttributes(layoutParams);
                                    profileDialog.show();
                                    // Editing the collection account is hidden for cash-out codes
                                    // containing CP, EWA or CA.
                                    if(cashOutMode.getPaymentCode().contains("CP") || cashOutMode.getPaymentCode().contains("EWA") || cashOutMode.getPaymentCode().contains("CA")){
                                        editButton.setVisibility(View.GONE);
                                    }else{
                                        editButton.setVisibility(View.VISIBLE);
                                    }
                                    // Edit opens the bank account list in pick mode with the full
                                    // remittance context, and this fragment as the selection
                                    // callback.
                                    editButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            profileDialog.dismiss();
                                            BankAccountListFragment bankAccountListFragment = new BankAccountListFragment();
                                            bankAccountListFragment.setNavigator(homeFragment);
                                            bankAccountListFragment.setRecipient(recipient);
                                            bankAccountListFragment.setUserLogin(userLogin);
                                            bankAccountListFragment.setPaymentCode(cashOutMode.getPaymentCode());
                                            bankAccountListFragment.setCountryCode(recipientCurrency.getCountryCode());
                                            bankAccountListFragment.setRemittanceConfig(remittanceConfig);
                                            bankAccountListFragment.setSendCurrency(senderCurrency);
                                            bankAccountListFragment.setReceiveCurrency(recipientCurrency);
                                            bankAccountListFragment.setCashOutMode(cashOutMode);
                                            bankAccountListFragment.setCollectionOptions(collectionOptions);
                                            bankAccountListFragment.setSendAmount(sendAmount);
                                            bankAccountListFragment.setReceiveAmount(receiveAmount);
                                            bankAccountListFragment.setMode(BankAccountListFragment.MODE_PICK);
                                            bankAccountListFragment.setDeliveryMode(deliveryMode);
                                            bankAccountListFragment.setSelectionCallback(MultiRemitConfirmFragment.this);
                                            homeFragment.pushChildFragment(bankAccountListFragment);
                                            returnedFromDialog=true;
                                        }
                                    });
                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            profileDialog.dismiss();
                                        }
                                    });
                                    // Fling gestures on the dialog content are routed to this
                                    // fragment's onFling.
                                    gestureDetector = new GestureDetector(o(), MultiRemitConfirmFragment.this);
                                    view.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return gestureDetector.onTouchEvent(event);
                                        }
                                    });
                                    // Modes 1 and 2 return early, so only mode 3 reaches the
                                    // repeated relationship and purpose copies below.
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            try {
                                if (!AppUtils.isEmpty(relationshipAttr.getValue())) {
                                    recipient.setRelationship_tosender(relationshipAttr.getValue());
                                    recipient.setRelationship_tosender_id(relationshipAttr.getId());
                                }
                            } catch (Exception e) {

                            }
                            try {
                                if (!AppUtils.isEmpty(purposeAttr.getValue())) {
                                    recipient.setRemittance_purpose(purposeAttr.getValue());
                                    recipient.setRemittance_purpose_id(purposeAttr.getId());
                                }
                            } catch (Exception e) {

                            }

                        }
                    });
                }
            } catch (Exception e) {
                try {
                    AppUtils.showMessage(o(), sMessage);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

        }

    }
    /**
     * Status 3019 stores the new access token and posts the purchase (210). Any other status shows
     * the message and reopens the OTP dialog if it is not showing.
     */
    public class OtpLoginTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            String sMessage = null;
            try {
                sMessage = AppUtils.getErrorMessage(o(), response);

                if (!AppUtils.isResponseValid(response, o(), MultiRemitConfirmFragment.this)) {
                    throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                }
                Gson gson = new GsonBuilder().create();
                otpLogin = gson.fromJson(response.body, OtpLogin.class);
                if (otpLogin.getStatusCode() == 3019) {
                    token = otpLogin.getResult().getAccess().getToken();
                    startRequest(210);
                } else {
                    CommonHelper.showMessageDialog(o(), "", sMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if(!remitOtpDialog.isShowing()){
                                showOtpDialog();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(o(), "", sMessage);
            }
        }

    }
    /**
     * Status 3048 restarts the OTP timer, then shows the OTP dialog. Status 3003 shows the
     * message, then the dialog; when none was built yet, the null check throws and the catch opens
     * it anyway. Any other status shows the message only.
     */
    public class RemitOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            String sMessage = null;
            try {
                sMessage = AppUtils.getErrorMessage(o(), response);

                if (!AppUtils.isResponseValid(response, o(), MultiRemitConfirmFragment.this)) {
                    throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                }
                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(response.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {

                    cancelOtpTimer();
                    // The resend period arrives in minutes. For example, "2" stores 120000 as the
                    // resend time and an expiry two minutes from now; a non-numeric value throws
                    // and the catch shows the message.
                    String minutes = remitOtp.getResult().getResendPeriod();
                    long secondsLeft = Integer.parseInt(minutes) * 60 * 1000;
                    SessionHelper.getInstance(o()).setOtpResendTime(secondsLeft);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long otpTimerValue = calendar.getTimeInMillis();
                    SessionHelper.getInstance(o()).setOtpExpiryTime(otpTimerValue);
                    startOtpTimer();

                    showOtpDialog();
                }else if(remitOtp.getStatusCode()==3003){
                    CommonHelper.showMessageDialog(o(), "", sMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            try {
                                if(!remitOtpDialog.isShowing()){
                                    showOtpDialog();
                                }
                            }catch (Exception e){
                                showOtpDialog();
                                e.printStackTrace();
                            }

                        }
                    });
                } else{
                    CommonHelper.showSimpleDialog(o(), "", sMessage);
                }

            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(o(), "", sMessage);
            }
        }

    }
    /**
     * Same timer handling as RemitOtpTask, but no dialog is opened; the server message replaces
     * sMessage when non-blank.
     */
    public class ResendOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            String sMessage = null;
            try {
                sMessage = AppUtils.getErrorMessage(o(), response);

                if (!AppUtils.isResponseValid(response, o(), MultiRemitConfirmFragment.this)) {
                    throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                }
                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(response.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {

                    cancelOtpTimer();
                    String minutes = remitOtp.getResult().getResendPeriod();
                    long secondsLeft = Integer.parseInt(minutes) * 60 * 1000;
                    SessionHelper.getInstance(o()).setOtpResendTime(secondsLeft);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long otpTimerValue = calendar.getTimeInMillis();
                    SessionHelper.getInstance(o()).setOtpExpiryTime(otpTimerValue);
                    startOtpTimer();

                    if (!CommonHelper.isNullOrBlank(remitOtp.getMessage().toString())) {
                        sMessage = remitOtp.getMessage().toString();
                    }

                    // Shows the resend message through the error dialog below
                    throw new Exception(p().getString(showErrorRes));

                }
                CommonHelper.showSimpleDialog(o(), "", sMessage);

            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showSimpleDialog(o(), "", sMessage);
            }
        }

    }
    /**
     * Result of the remittance cancel: hides the loader and always opens the status page, whether
     * or not the cancel succeeded.
     */
    public class RecipientUpdateTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            AppUtils.getErrorMessage(o(), response);
            openAddressSelection();
        }
    }
    /**
     * Requires a valid response with status 10146. Each address gets a consolidated "address,
     * province, city, country postal" text, with names resolved through the country, province and
     * city lists. The entry matching the session's saved id becomes selectedAddress. Any failure
     * sets addressList to null.
     */
    public class AddressListTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {
            if (AppUtils.isResponseValid(response, o(), MultiRemitConfirmFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    addressList = gson.fromJson(response.body, AddressListing.class);
                    if (addressList.getStatusCode() != 10146) {
                        throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                    }
                    if (addressList.getResult().size() < 0) {
                        throw new Exception(MultiRemitConfirmFragment.this.a(showErrorRes));
                    }

                    String selected=SessionHelper.getInstance(o()).getSelectedAddressId();
                    String slide="";
                    int counter=0;
                    for (com.obnomex.slide.userapp.model.addresslisting.Result address : addressList.getResult()) {
                        // slide carries the previous entry's text into each iteration; after the
                        // loop it holds the last entry's consolidated text, which the home-pickup
                        // label shows.
                        String fullAddress = slide;
                        try {
                            String country = null;
                            String countryCode = null;


                            for (com.obnomex.slide.userapp.model.countrylist.Result c : countryList.getResult()) {
                                if (c.getCode().equalsIgnoreCase(address.getCountryCode())) {
                                    country = c.getName();
                                    countryCode = c.getCode();
                                    break;
                                }
                            }
                            String province = null;
                            String provinceTitle = null;

                            for (com.obnomex.slide.userapp.model.province.Result p : provinceList.getResult()) {
                                if (p.getCountryCode().compareToIgnoreCase(countryCode) == 0) {

                                    for (ProvinceList r : p.getProvinceList()) {
                                        if (r.getCode().compareToIgnoreCase(address.getProvince()) == 0) {
                                            province = r.getName();
                                            provinceTitle = r.getCode();
                                            break;
                                        }
                                    }
                                }

                            }
                            String city = null;



                            for (com.obnomex.slide.userapp.model.city.Result c : cityList.getResult()) {
                                if (c.getProvinceCode().compareToIgnoreCase(address.getProvince()) == 0) {
                                    for (CityList r : c.getCityList()) {
                                        if (r.getCode().compareToIgnoreCase(address.getCity()) == 0) {
                                            city = r.getName();
                                            break;

                                        }
                                    }
                                }
                            }

                            fullAddress=address.getAddress()+", "+province+", "+city+", "+country+" "+address.getPostalCode();

                            try {
                                ConsolidateAddress consolidateAddress=new ConsolidateAddress();
                                consolidateAddress.setConsolidateAddress(fullAddress);
                                consolidateAddress.setAddress(address.getAddress());
                                consolidateAddress.setCityCode(address.getCity());
                                consolidateAddress.setCountryCode(address.getCountryCode());
                                consolidateAddress.setProvinceCode(address.getProvince());
                                consolidateAddress.setPostalCode(address.getPostalCode());
                                addressList.getResult().get(counter).setConsolidateAddress(consolidateAddress);

                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        slide = fullAddress;
                        counter++;
                    }
                    for (com.obnomex.slide.userapp.model.addresslisting.Result address : addressList.getResult()) {
                        if (address.getId().equalsIgnoreCase(selected)) {
                            selectedAddress = address;
                            setAddressId("<b>"+selectedAddress.getName()+"</b><br>+"+selectedAddress.getDialingCode()+" "+selectedAddress.getMobileNumber()+"<br>"+selectedAddress.getConsolidateAddress().getConsolidateAddress());
                            homePickupText.setText(MultiRemitConfirmFragment.this.a(AppResources.StringRes.home_pickup)+"\n"+slide);
                            break;

                        }

                    }
                } catch (Exception e) {
                    addressList = null;
                }
            }
        }

    }

    /**
     * A valid response whose status is not 10110 throws into the catch, which shows the server's
     * error. The && short-circuits, so the body is parsed only for valid responses. If validation
     * fails, its callback's onFailure logs the user out.
     */
    private class DeliveryRequestTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                try {
                    mainLoading.hideLoading();
                    if (AppUtils.isResponseValid(response, o(), new ForceUpdateCallback() {
                        @Override
                        public void onFailure() {
                            AppUtils.logout((SuperMainActivity) o());
                        }

                        @Override
                        public void onNoUpdate() {
                        }

                        @Override
                        public void onUpdateResult(ForceUpdate update) {
                        }
                    }) && new GsonBuilder().create().fromJson(response.body, DeliveryRequest.class).getStatusCode() != 10110) {
                        throw new Exception(o().getString(showErrorRes));
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 4152 with a non-empty pending status continues the flow. For the external-app mode,
     * txn_identifier is read from netspay_response first, because handlePendingStatus may launch
     * the app with qrData right away. Other statuses show the server message, and parse errors log
     * and show a generic error.
     */
    private class PurchasePostTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            slidingPane.c();
            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                    if (remittancePurchase.getStatusCode() == 4152) {
                        if (!AppUtils.isEmpty(remittancePurchase.getResult().getRemittance().getPendingStatus())) {
                            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase(NETSPAY_CODE)) {
                                JSONObject netspayResponse = new JSONObject(remittancePurchase.getResult().getResponse().getNetspay_response().toString());
                                qrData = netspayResponse.getString("txn_identifier");
                            }
                            handlePendingStatus(remittancePurchase.getResult().getRemittance().getPendingStatus());
                        }
                    } else {
                        AppUtils.showMessage(o(), remittancePurchase.getMessage());
                    }
                } catch (Exception e) {
                    AppUtils.logFailedResponse("MultiRemitConfirmFragment.PostPurchaseTask", this, response);
                    AppUtils.showGenericError(o());
                }
            }
        }
    }

    /**
     * Status 4305 opens the self-payment dialog; any other status shows the server message.
     */
    private class PurchaseCompleteTask extends ApiTask {

        @Override
        protected void onStart() {
            mainLoading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            mainLoading.hideLoading();
            slidingPane.c();
            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                    if (remittancePurchase.getStatusCode() == 4305) {
                        showSelfPaymentDialog();
                    } else {
                        AppUtils.showMessage(o(), remittancePurchase.getMessage());
                        slidingPane.c();
                    }
                } catch (Exception e) {
                    AppUtils.logFailedResponse("MultiRemitConfirmFragment.PostPurchaseCompleteTask", this, response);
                }
            }
        }
    }

    /**
     * Returning true from onDown is what makes GestureDetector keep tracking the gesture, so
     * onFling can fire.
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

    /**
     * An upward swipe of more than 120 px with any non-zero horizontal velocity opens
     * AddRecipientFragment (origin 2) for the same recipient. For example, a start y of 800 and an
     * end y of 650 gives 150 > 120. Every fling is reported as consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final int SWIPE_MIN_DISTANCE = 120;
        final int SWIPE_THRESHOLD_VELOCITY = 0;
        if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            profileDialog.dismiss();
            AddRecipientFragment addRecipientFragment = new AddRecipientFragment();
            addRecipientFragment.setCopiedRecipient(null);
            addRecipientFragment.setRecipient(recipient);
            addRecipientFragment.setHomeNavigator(homeFragment);
            addRecipientFragment.setOrigin(2);
            addRecipientFragment.setRemittanceConfig(remittanceConfig);
            addRecipientFragment.setCashOutPaymentMode(cashOutMode);
            addRecipientFragment.setSelectedCountryCurrency(recipientCurrency);
            addRecipientFragment.setMode(AddRecipientFragment.defaultMode);
            homeFragment.pushChildFragment(addRecipientFragment);
            returnedFromDialog=true;
        }
        return true;
    }

    /**
     * Picks the toolbar overload and the close behaviour; true sends the user to the chat list
     * instead of back.
     */
    private boolean chatMode=false;

    /**
     * Converts each PDU in the "pdus" extra to an SmsMessage and hands its body to handleSmsBody;
     * a broadcast without extras is ignored.
     */
    private class SmsReceiver extends BroadcastReceiver {
        private final String tag = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    msgs[i] = SmsMessage.createFromPdu(pdu);
                    String msg = msgs[i].getMessageBody().toString();
                    handleSmsBody(msg);
                }
            }
        }
    }
    /**
     * Currently applied promotion; null means no discount. It is set by the coupon list or the
     * auto-select in PromotionListTask, and cleared by the remove icon or when the computed
     * discount is zero.
     */
    private com.obnomex.slide.userapp.model.promotion.Result selectedPromo;
    private ArrayList<Setting> languageSettings;

    /**
     * dialogLoading exists only after the promo dialog has been shown, which is why
     * PromotionListTask null-checks it.
     */
    private LoadingCompound mainLoading, dialogLoading;

    private Toolbar toolbar;

    private RelativeLayout rootLayout;
    private LinearLayout topUpLayout, slideContainer,payByContainer,recipientContainer,paymentModeDropdown, recipientDetailLayout, discountLayout, promoCodeLayout, homePickupCharges;
    private View discountDivider,homePickupDivider;
    private ScrollView scrollView;
    private TextView promoText, discountText, declaration1Text, declaration2Text, estDeliveryText, collectionModeText, couponHeaderText, couponMessageText, aliasText, bankDetailsText, feeText, amountText, sendAmountText, receivesAmountText, serviceFeeText, totalText, toNameText, slideHandleView,exchangeRateText,selectedNameText,homePickupText,recipientStatusText,balanceText,homePickupTitleText;
    private AppCompatButton applyPromoButton, submitOtpButton;
    private ImageView avatarImage,countryFlagImage,selectedImage, promoImage,arrowImage, collectionModeImage ,paymentModeImage;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private ArrayAdapter<String> paymentModeAdapter;
    private Spinner paymentModeSpinner;
    private EditText otpInput;

    private ClearableEditText promoCodeInput;
    private ListView couponListView;

    private LinearLayout expandSection;

    /** layout **/
    private final int layoutRes=AppResources.Layout.multiremitconfirmfragment_layout;
    private View rootView;

    private final int promoDialogLayout = AppResources.Layout.promo_dialog;
    private final int otpPopupLayout = AppResources.Layout.remit_otp_popup;
    private final int addressDialogLayout = AppResources.Layout.homecollection_set_address_dialog;
    private final int payAtStoreLayout = AppResources.Layout.payatstore_dialog;
    private final int recipientDetailDialogLayout = AppResources.Layout.recipient_detail_multiremco_dialog;
    private final int promoItemLayout = AppResources.Layout.promotion_dialog_item;
    private final int spinnerDropdownLayout = android.R.layout.simple_spinner_dropdown_item;
    private final int spinnerItemLayout = android.R.layout.simple_spinner_item;

    /** data - string **/
    private final int declaration1Res = AppResources.StringRes.declaration1_multiremco;
    private final int declaration2Res = AppResources.StringRes.declaration2_multiremco;
    private final int declaration3Res = AppResources.StringRes.declaration3_multiremco;
    private final int declaration4Res = AppResources.StringRes.declaration4_multiremco;

    private final int balanceRes = AppResources.StringRes.bal;
    private final int insufficientBalanceRes = AppResources.StringRes.slide_insufficient_balance;
    private final int enterPromoCodeRes = AppResources.StringRes.enter_promo_code;
    private final int oopsRes = AppResources.StringRes.oops;
    private final int noServiceRes = AppResources.StringRes.no_remittance_service_promption;
    private final int smsSenderRes =AppResources.StringRes.slide_sms_sender;
    private final int showErrorRes = AppResources.StringRes.show_error;
    private final int toRes = AppResources.StringRes.to;
    private final int recipientRes =AppResources.StringRes.Recipient;
    private final int youSendRes = AppResources.StringRes.slide_you_send;
    private final int recipientReceivesRes = AppResources.StringRes.slide_recipient_receives;
    private final int collectionModeRes =AppResources.StringRes.remittance_collectionmode;
    private final int purposeRes =AppResources.StringRes.purposeof;
    private final int confirmRemittanceRes =AppResources.StringRes.slide_message_confirm_remittance;
    private final int okRes =AppResources.StringRes.OK;
    private final int cancelRes =AppResources.StringRes.cancel;
    private final int otpTitleRes =AppResources.StringRes.slide_one_time_pwd;
    private final int minLengthRes =AppResources.StringRes.min_length;
    private final int selectPaymentModeRes =AppResources.StringRes.pleaseselectpaymentmode;

    /**
     * Compared ignoring case with both the user's status and the recipient's per-company status.
     */
    private final String statusVerified = "verified";
    private final String statusUnverified = "unverified";

    private final int verifiedRes =AppResources.StringRes.verified;
    private final int unverifiedRes =AppResources.StringRes.unverified;
    private final int nickNameRes =AppResources.StringRes.nick_name;
    private final int mobileNoRes =AppResources.StringRes.mobile_no;
    private final int addressRes =AppResources.StringRes.residential_addresss;
    private final int relationshipRes =AppResources.StringRes.relationship_tosender;
    private final int nationalityRes =AppResources.StringRes.nationality;

    private final int freeRes =AppResources.StringRes.free;
    private final int unverifiedRecipientRes =AppResources.StringRes.oops_warning_msg_to_unverified_recipient_multiremco;
    private final int incompleteOrderRes =AppResources.StringRes.oops_you_have_not_select_complete_order;

    /** data - others **/
    private final String smsType = "sms";
    /**
     * Page sent with request 212: page 1 replaces the list, and each scroll to the end increments
     * it.
     */
    private int promoPage = 1;
    int promoPosition = 0;

    private String termsUrl = "https://payments.example/tnc/%s/%s/tnc.html";
    /**
     * Id of the pending remittance, set from the purchase response and sent by the completion
     * (211) and cancel (217) requests.
     */
    private String remittanceId = "";
    /**
     * calcDir is sent as calc_dir; startSendMoney resets it to defaultCalcDir, which
     * setDefaultCalcDir may change from "from".
     */
    private String defaultCalcDir ="from", calcDir ="from";

    /**
     * promoRemoved blocks request 212 after a manual promo removal and is cleared when the screen
     * closes outside chat mode.
     */
    private boolean promoCleared = false, promoRemoved = false;
    private boolean withCurrencySymbol = true;
    /**
     * returnedFromDialog is set before pushing another screen so the next loadPaymentModes
     * reselects the previous cash-in mode instead of the wallet default.
     */
    private boolean isDialogOpen = false, returnedFromDialog = false;

    public void setDefaultCalcDir(String defaultCalcDir) {
        this.defaultCalcDir = defaultCalcDir;
    }

    /**
     * One receiver instance for the fragment's lifetime, so the same object is registered in z()
     * and unregistered in A() and B().
     */
    private SmsReceiver smsReceiver=new SmsReceiver();
    /**
     * Starts as an empty list so the page 1 clear is safe; a response can replace it, which is why
     * the emptiness check also tests null.
     */
    private List<com.obnomex.slide.userapp.model.promotion.Result> promoList = new ArrayList<>();
    /**
     * Country, province and city lists from the session; used to turn codes into names for
     * addresses and language settings.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    /** data - objects **/
    private com.obnomex.slide.userapp.model.remittance_config_v2.Result remittanceConfigResult;
    /**
     * Cash-in mode chosen in the spinner; null until the first selection, which updateAmounts and
     * request 210 check for.
     */
    private CashInPaymentMode selectedPaymentMode;
    private PaymentModeList paymentModeList;

    /**
     * Last recipient details response; once set, showRecipientInfo stops drawing the avatar from
     * the recipient object.
     */
    private RecipientDetails recipientDetails;
    /**
     * Recipient attributes found by code in the details response; any can be null when absent, and
     * their readers catch the exception.
     */
    private Attribute purposeAttr, postCodeAttr, cityAttr, nationalityAttr, relationshipAttr, countryAttr, addressAttr,provinceAttr;
    /**
     * Set once the user answers the cancel confirmation so it is not asked again, and reset in
     * z().
     */
    private boolean cancelConfirmed = false;

    private final String NETSPAY_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.nets.netspay";
    /**
     * Package checked with isAppInstalled before the external payment flow starts.
     */
    private final String NETSPAY_PACKAGE="com.nets.netspay";
    /**
     * Cash-in payment code that selects the external payment app flow, its icon and the OTP step.
     */
    private final String NETSPAY_CODE="NP1";

    /**
     * Request code that ties startActivityForResult in launchNetspay to the handling in a(int,
     * int, Intent).
     */
    private final int netsPayRequestCode=220;
    /**
     * Intent action and extra keys the external app expects: the merchant flag and the QR data
     * from the purchase response.
     */
    private final String netspayAction="com.nets.netspay.action.BILL_PAY";
    private final String merchantKey="com.nets.netspay.intent.extra.MERCHANT_APP";
    private final String qrDataKey="com.nets.netspay.intent.extra.QR_DATA";

}
