/*
 * Collects a remittance recipient's details in a form, prefills it from an existing Recipient, and
 * posts the result to the add-recipient API. After the views are bound, z() starts the
 * country-list fetch, copies the recipient into the inputs and ids, then reads session data in the
 * background. That load matches ids to dropdown labels, derives the from and to currency codes,
 * and then either fetches payment modes, which chains the additional-info fetch, or hides the form
 * behind a dialog. The chosen payment code decides whether banks are fetched and bank details
 * shown. Submitting checks the inputs by recipient type, posts them, hands the saved recipient to
 * RemitFragment and goes back.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.AddressFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.userapp.model.bankattribute.ValidationRoot;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientlist.AddRecipient;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.AdditionalInfo;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.InfoList;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.None;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.userapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.userapp.model.remittanceattributes.Attributes;
import com.obnomex.slide.userapp.model.remittanceattributes.Value;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Serves as the listener for both country selection and country change events of the country
 * picker, and is handed to AddressFragment as its address saver. Almost all state below lives in
 * instance fields written by asynchronous callbacks. The order in which z(), the session load and
 * the API tasks finish therefore decides which values are set when submitRecipient reads them.
 */
public class AddRecipientFragment extends AuthFragment implements com.welvevik.countryflagsdemo.CountrySelectedListener, com.welvevik.countryflagsdemo.CountryChangedListener {

    /**
     * Compared against mode in two places. Outside MODE_ADD, typing a full name copies its first
     * word into the alias. The exit confirmation uses the canceladdnewrecipient text instead of
     * discardchange.
     */
    public static int MODE_ADD = 1;
    private HomeTabFragment homeNavigator;
    /**
     * Receives the saved recipient and the detail-shown flag in AddRecipientTask. It must be set
     * before a successful submit, or that path throws and ends in the error toast.
     */
    private RemitFragment recipientCallback;
    private View rootView;
    private EditText fullNameInput;
    private EditText residentialAddressInput;
    private Spinner spinner;
    private AppCompatButton addButton;
    private LoadingCompound loadingView;
    private LinearLayout mobileContainer;
    private LinearLayout phoneCodeContainer;
    private LinearLayout dummyFocusView;
    private EditText aliasInput;
    private ClearableEditText accountNumberInput;
    private ClearableEditText accountHolderInput;
    private ClearableAutoCompleteTextViewAsDropDown bankInput;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;

    /**
     * The recipient being edited, or null for a new one. Its type string (non_kyc, kyc, non_member
     * or anything else) picks which inputs are hidden, which are checked and which parameters are
     * posted.
     */
    private Recipient recipient;
    private CountryCurrency countryCurrency;

    private String fromCurrencyCode;
    private String toCurrencyCode;

    private String remittanceServiceId;

    /**
     * Selected residence address with its country, province, city and postal codes. It is set by
     * setConsolidateAddress or rebuilt from the recipient in bindRecipient. Its country code
     * drives the destination currency, the bank-attribute query and the residing_* post
     * parameters.
     */
    private ConsolidateAddress consolidateAddress;

    private ClearableAutoCompleteTextViewAsDropDown nationalityInput;
    /**
     * Id of the chosen nationality, filled from the recipient or from a dropdown pick and posted
     * together with the visible label.
     */
    private String nationalityId;

    private NewUserLogin userLogin;
    /**
     * Country list from the session or from CountryListTask. It is passed to the address screen
     * and the picker, and is searched for the flag URL after saving.
     */
    private CountryList countryList;
    private ArrayList<Recipient> recipients = new ArrayList<>();
    private Province province;
    private City city;
    private Attributes attributes;
    /**
     * These three attribute groups are found in the session's remittance attributes by the codes
     * id_type, relationship_to_sender and nationality. Each stays null if the background load
     * fails.
     */
    private com.obnomex.slide.userapp.model.remittanceattributes.Result idTypeResult;
    private com.obnomex.slide.userapp.model.remittanceattributes.Result relationshipResult;
    private com.obnomex.slide.userapp.model.remittanceattributes.Result nationalityResult;
    private ClearableAutoCompleteTextViewAsDropDown relationshipInput;
    private RemittanceService remittanceService;
    private PaymentMode paymentModeResponse;
    private ArrayList<CashOutPaymentMode> cashOutPaymentModes;
    private ArrayList<CashInPaymentMode> cashInPaymentModes;
    private PaymentModeList paymentModeList;
    /**
     * Name and code of the payment mode the user last picked from the dropdown. When
     * PaymentModeTask rebuilds the list, they take precedence over the recipient's stored code.
     */
    private String selectedPaymentModeName;
    private String selectedPaymentModeCode;
    /**
     * Text from the caller, or the alias saved when the address screen was opened. onViewCreated
     * treats a numeric value as a mobile number and anything else as the alias.
     */
    private String prefill;
    private ClearableAutoCompleteTextViewAsDropDown purposeInput;
    private ClearableAutoCompleteTextViewAsDropDown paymentModeInput;
    private boolean clearPurposeOnLoad = false;
    private ClearableEditText mobileInput;
    private String aliasText;
    /**
     * dialingCode is the picker's dial code without its first character, and it is what gets
     * posted as dialing_code. selectedDialCode and selectedIsoCode mirror the last picker event.
     * selectedCountryCode is the country the picker opens on.
     */
    private String dialingCode, selectedDialCode, selectedIsoCode;
    private TextInputLayout fullNameLayout;
    private TextInputLayout residentialAddressLayout;
    private TextInputLayout identificationTypeLayout;
    private TextInputLayout nationalityLayout;
    private TextInputLayout paymentModeLayout;
    private TextInputLayout relationshipLayout;
    private TextInputLayout purposeLayout;
    private TextInputLayout accountNumberLayout;
    private LinearLayout bankDetailsLayout;
    /**
     * Restored from the recipient. Its only other reader is the recipient binding itself.
     */
    private String incomeSourceId;
    /**
     * Restored from the recipient or set by a purpose pick, and posted as the first half of
     * remittance_purpose.
     */
    private String remittancePurposeId;
    /**
     * Payment code used on submit. Codes containing BT are treated as bank transfers with bank
     * details. CP1 is sent with dash placeholders in bank_info. Any other code shows the
     * identification layout instead.
     */
    private String paymentCode;
    private String selectedCountryCode;
    private int mode;
    private String bankCode;
    private String identificationTypeId;
    private String relationshipId;
    private InfoList incomeSourceInfoList;
    private InfoList purposeInfoList;
    /**
     * While true, country picker events keep the stored dialingCode and selectedCountryCode, and
     * bindRecipient shows a locally picked photo. onCountryListLoaded resets it to false once it
     * has set up the picker.
     */
    private boolean editMode = false;
    private String countryCode;

    /**
     * Both fields get the absolute path of the picked image. photoPath is the file that is shrunk
     * and uploaded; photoFilePath is the one displayed after a successful upload.
     */
    private String photoPath;
    private String photoFilePath;
    private SimpleJSON uploadResponse;
    /**
     * Result of the last successful upload. When set, it is posted as photo_image_url instead of
     * the recipient's stored image name.
     */
    private String uploadedImageUrl;
    private ProfileImageUrl profileImageUrl;

    private c.b.a.a_2 photoHelper;
    private ImageView profileImage;

    /**
     * The toolbar's navigation button runs the same exit check as a back request, so leaving a
     * partly filled form asks the user first.
     */
    View.OnClickListener toolbarNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * Cleared right before each programmatic onBackPressed call in this class. That happens once
     * the user has confirmed leaving or the recipient has been saved.
     */
    public boolean confirmOnExit = true;

    /**
     * Must be set, or derived by bindRecipient, before payment modes can be fetched.
     * loadSessionData skips the currency and service lookup entirely while it is null.
     * submitRecipient reads its codes for every recipient type except kyc.
     */
    public void setConsolidateAddress(ConsolidateAddress consolidateAddress) {
        this.consolidateAddress = consolidateAddress;
    }

    /**
     * Used to push AddressFragment when the residential address input is tapped.
     */
    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setRecipientCallback(RemitFragment recipientCallback) {
        this.recipientCallback = recipientCallback;
    }

    public void setRecipient(Recipient selectedRecipient) {
        this.recipient = selectedRecipient;
    }

    public void setRemittanceService(RemittanceService remittanceService) {
        this.remittanceService = remittanceService;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPrefill(String prefill) {
        this.prefill = prefill;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. View lookups happen in bindViews, called from onViewCreated,
        // so no view field is usable before then.
        rootView = inflater.inflate(AppResources.Layout.addrecipientfragment_layout, container, false);
        return rootView;
    }

    /**
     * Looks up every input and layout from rootView and sets the starting state. The payment mode
     * input stays disabled until PaymentModeTask returns at least one mode. The extra fields stay
     * hidden until an address is known.
     */
    public void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, toolbarNavigationListener, this, false);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        mobileContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llMobileContainer);
        phoneCodeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        spinner = (Spinner) rootView.findViewById(AppResources.Id.spinner2);
        addButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnAdd);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        aliasInput = (EditText) rootView.findViewById(AppResources.Id.etAlias);
        fullNameInput = (EditText) rootView.findViewById(AppResources.Id.etFullName);
        residentialAddressInput = (EditText) rootView.findViewById(AppResources.Id.etResidentialAddress);
        nationalityInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actNationality);
        relationshipInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actRelationship);
        bankInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actBank);
        bankDetailsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLBankDetails);
        accountNumberInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etAccountNo);
        accountHolderInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etAccountHolderName);
        purposeInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actPurpose);
        paymentModeInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actPaymentMode);
        paymentModeInput.setEnabled(false);
        mobileInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etMobileNo);
        fullNameLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiFullName);
        residentialAddressLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiResidentialAddress);
        identificationTypeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIdentificationType);
        nationalityLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiNationality);
        paymentModeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPaymentMode);
        relationshipLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiRelationship);
        purposeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPurpose);
        accountNumberLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiAcountNo);
        setExtraFieldsVisible(false);
        profileImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
        photoHelper = c.b.a.a_2.a(o());
    }


    /**
     * Shows or hides the payment mode, nationality, relationship and purpose inputs as one group,
     * each together with its TextInputLayout. bindRecipient shows the group once an address
     * exists. The no-service paths in loadSessionData and PaymentModeTask hide it again.
     */
    public void setExtraFieldsVisible(boolean visible) {
        if (visible) {
            paymentModeLayout.setVisibility(View.VISIBLE);
            paymentModeInput.setVisibility(View.VISIBLE);
            nationalityLayout.setVisibility(View.VISIBLE);
            nationalityInput.setVisibility(View.VISIBLE);
            relationshipInput.setVisibility(View.VISIBLE);
            relationshipLayout.setVisibility(View.VISIBLE);
            purposeInput.setVisibility(View.VISIBLE);
            purposeLayout.setVisibility(View.VISIBLE);
        } else {
            paymentModeLayout.setVisibility(View.GONE);
            paymentModeInput.setVisibility(View.GONE);
            nationalityLayout.setVisibility(View.GONE);
            nationalityInput.setVisibility(View.GONE);
            relationshipInput.setVisibility(View.GONE);
            relationshipLayout.setVisibility(View.GONE);
            purposeInput.setVisibility(View.GONE);
            purposeLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // A prefill that parses as an int goes to the mobile input; anything else goes to the
        // alias. Parsing and printing drop leading zeros, so 081234 shows as 81234. Text such as
        // Ana, or digits beyond the int range such as 98765432101, throws NumberFormatException
        // and becomes the alias.
        if (!AppUtils.isEmpty(prefill)) {
            try {
                mobileInput.setText(String.valueOf(Integer.parseInt(prefill)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                aliasText = prefill;
                aliasInput.setText(aliasText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppUtils.trackScreen(o(), "Screen: Add Recipient");

        // Any exception while copying the name into the alias is ignored.
        fullNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Only outside MODE_ADD does the alias follow the name. The text before the
                    // first space becomes the alias, so Maria Santos gives Maria. A leading space
                    // makes the first split part empty, which clears the alias.
                    if (mode != MODE_ADD) {
                        if (fullNameInput.getText().toString().contains(" ")) {
                            aliasText = fullNameInput.getText().toString().split(" ")[0];
                            aliasInput.setText(aliasText);
                        } else {
                            aliasText = fullNameInput.getText().toString();
                            aliasInput.setText(aliasText);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Tapping the phone-code container opens the spinner's own list, so the whole row behaves
        // as the spinner.
        phoneCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null) {
                    spinner.performClick();
                }
            }
        });

        // Before opening AddressFragment, the current alias is kept in prefill so onViewCreated
        // can restore it when it next runs. The picker's ISO code also becomes the selected
        // country. The address screen receives the cached country list, province, city, current
        // address and user, plus this fragment as saver.
        residentialAddressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonHelper.isEmptyText(aliasInput)) {
                    prefill = aliasInput.getText().toString();
                } else {
                    prefill = "";
                }
                selectedCountryCode = selectedIsoCode;
                AddressFragment addressFragment = new AddressFragment();
                addressFragment.setCountryList(countryList);
                addressFragment.setProvince(province);
                addressFragment.setCity(city);
                addressFragment.setConsolidateAddress(consolidateAddress);
                addressFragment.setMode(103);
                addressFragment.setUserLogin(userLogin);
                addressFragment.setAddressSaver(AddRecipientFragment.this);
                homeNavigator.pushChildFragment(addressFragment);
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the bank section is visible, a bank, account number or holder field
                // holding exactly a dash is emptied and focused, and the press ends there. These
                // dashes match the placeholders this fragment posts for CP1, which can come back
                // when a recipient's stored bank info is shown. Only one field is handled per
                // press, checked in that order.
                if (bankDetailsLayout.getVisibility() == View.VISIBLE) {
                    if (bankInput.getText().toString().equalsIgnoreCase("-")) {
                        bankInput.setText("");
                        bankInput.requestFocus();
                        return;
                    } else if (accountNumberInput.getText().toString().equalsIgnoreCase("-")) {
                        accountNumberInput.setText("");
                        accountNumberInput.requestFocus();
                        return;
                    } else if (accountHolderInput.getText().toString().equalsIgnoreCase("-")) {
                        accountHolderInput.setText("");
                        accountHolderInput.requestFocus();
                        return;
                    }
                }
                // The event is logged on every press that gets past the dash check, whether or not
                // the checks inside submitRecipient then pass.
                submitRecipient();
                AppUtils.trackEvent(o(), "Remittance-Oversea", "Add New Recipient", "");
            }
        });

        // The picker callback is registered on the base activity before the gallery opens. The
        // chosen file's absolute path then lands in photoPath and photoFilePath, and the upload
        // starts through handlePhotoRequest with request code 9889.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoHelper.a(v);
                getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                    @Override
                    public void a(File imageFile, EasyImage.ImageSource source, int type) {
                        photoPath = imageFile.getAbsolutePath();
                        photoFilePath = photoPath;
                        handlePhotoRequest(9889);
                    }
                });
                openGalleryWithPermission();
            }
        });
    }

    /**
     * Reads the user, country list, province, city, remittance attributes, country currencies and
     * payment mode list from SessionHelper in doInBackground, then wires the dropdowns in
     * onPostExecute. Any exception in the background read is swallowed and leaves the later fields
     * null. onPostExecute uses three separate try blocks, so a failure in the nationality, service
     * or relationship part does not stop the others.
     */
    private void loadSessionData() {
        AppUtils.executeTask(new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    userLogin = SessionHelper.getInstance(o()).getUserLogin();
                    countryList = SessionHelper.getInstance(o()).getCountryList();
                    province = SessionHelper.getInstance(o()).getProvince();
                    city = SessionHelper.getInstance(o()).getCity();
                    attributes = SessionHelper.getInstance(o()).getRemittanceAttributes();
                    countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                    paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();
                    idTypeResult = AppUtils.findAttribute(attributes, "id_type");
                    relationshipResult = AppUtils.findAttribute(attributes, "relationship_to_sender");
                    nationalityResult = AppUtils.findAttribute(attributes, "nationality");
                } catch (Exception e) {

                }


                return null;
            }

            @Override
            protected void onPostExecute(Void s) {
                super.onPostExecute(s);
                try {
                    ArrayList<SimpleData> items = new ArrayList<>();
                    // Nationality options come from the attribute's None list, with each value's
                    // text as the name and its id as the id.
                    for (Value item : nationalityResult.getList().getNone()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        items.add(data);
                    }
                    SimpleDataAdapter adapter = new SimpleDataAdapter(o(), items);
                    adapter.setLeftAligned(true);
                    nationalityInput.setAdapter(adapter);
                    // A touch moves focus to the hidden dummy view and closes the keyboard before
                    // opening the list. Returning true consumes the event, so the field is never
                    // edited by typing. handleTouch still receives the event.
                    nationalityInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            nationalityInput.showDropDown();
                            nationalityInput.handleTouch(v, e);
                            return true;
                        }
                    });
                    // Focus that arrives without a touch gets the same treatment: dummy focus,
                    // hidden keyboard, open list.
                    nationalityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                nationalityInput.showDropDown();
                            }
                        }
                    });
                    // A pick stores both the label and the id and rebuilds the identification type
                    // list. Failures there are ignored.
                    nationalityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            nationalityInput.setText(items.get(position).getName());
                            nationalityId = items.get(position).getId();
                            try {
                                buildIdTypeList();
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Runs after bindRecipient has set nationalityId, so a stored id is turned
                    // back into its current label. Ids are compared ignoring case, so a stored id
                    // ab matches an option with id AB.
                    if (!AppUtils.isEmpty(nationalityId)) {
                        for (SimpleData data : items) {
                            if (data.getId().compareToIgnoreCase(nationalityId) == 0) {
                                nationalityInput.setText(data.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Shows the recipient's stored payment mode by its display name before the
                    // mode list arrives, and copies its code into paymentCode.
                    if (recipient != null) {
                        if (!AppUtils.isEmpty(recipient.getPayment_code())) {
                            paymentModeInput.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                            paymentCode = recipient.getPayment_code();
                        }
                    }


                    // The sender currency comes from the first country-currency entry whose
                    // country code equals the user's host address country, ignoring case. For
                    // example, an entry with country code sg and code X matches a host country SG
                    // and sets fromCurrencyCode to X.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result countryEntry : countryCurrency.getResult()) {
                        if (countryEntry.getCountryCode().compareToIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            fromCurrencyCode = countryEntry.getCode();
                            break;
                        }
                    }
                    loadingView.hideLoading();
                    // The service lookup only runs once an address is known. remittanceServiceId
                    // is reset to empty first, so an empty address country, or a currency pair no
                    // service offers, ends in the no-service branch.
                    if (consolidateAddress != null) {
                        String selectedCountry = consolidateAddress.getCountryCode();
                        remittanceServiceId = "";
                        if (!AppUtils.isEmpty(selectedCountry)) {
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result countryEntry : countryCurrency.getResult()) {
                                if (countryEntry.getCountryCode().compareToIgnoreCase(selectedCountry) == 0) {
                                    toCurrencyCode = countryEntry.getCode();
                                    break;
                                }
                            }
                            // The first service whose from and to currency codes both match
                            // exactly, case-sensitively, supplies the id later passed to
                            // PaymentModeTask.
                            for (int i = 0; i < remittanceService.getResult().size(); i++) {
                                if (remittanceService.getResult().get(i).getFromCountryCurrencyCode().equals(fromCurrencyCode) && remittanceService.getResult().get(i).getToCountryCurrencyCode().equals(toCurrencyCode)) {
                                    remittanceServiceId = remittanceService.getResult().get(i).getId();
                                    break;
                                }
                            }
                        }
                        // With a service, payment modes are fetched, and they chain the
                        // additional-info fetch. Without one, additional info is still fetched so
                        // the purpose list gets filled. The add button, extra fields and bank
                        // section are hidden, and a dialog with the oops title and the
                        // no_remittance_service_promption text appears; its button only closes it.
                        if (!AppUtils.isEmpty(remittanceServiceId)) {
                            fetchPaymentModes();
                        } else {
                            fetchAdditionalInfo();
                            addButton.setVisibility(View.GONE);
                            setExtraFieldsVisible(false);
                            AppUtils.showDialog(o(), a(AppResources.StringRes.oops), a(AppResources.StringRes.no_remittance_service_promption), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            bankDetailsLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {

                }


                // Relationship options are built the same way as nationality. A pick sets
                // relationshipId but, unlike nationality, triggers nothing else.
                try {
                    ArrayList<SimpleData> items = new ArrayList<>();
                    for (Value item : relationshipResult.getList().getNone()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        items.add(data);
                    }
                    SimpleDataAdapter adapter = new SimpleDataAdapter(o(), items);
                    adapter.setLeftAligned(true);
                    relationshipInput.setAdapter(adapter);
                    relationshipInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            relationshipInput.showDropDown();
                            relationshipInput.handleTouch(v, e);
                            return true;
                        }
                    });
                    relationshipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                relationshipInput.showDropDown();
                            }
                        }
                    });
                    relationshipInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            relationshipInput.setText(items.get(position).getName());
                            relationshipId = items.get(position).getId();
                        }
                    });
                    // Puts the label for a relationshipId restored by bindRecipient back into the
                    // input, replacing the stored relationship text.
                    if (!AppUtils.isEmpty(relationshipId)) {
                        for (SimpleData data : items) {
                            if (data.getId().compareToIgnoreCase(relationshipId) == 0) {
                                relationshipInput.setText(data.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Runs outside the try blocks, after both dropdowns are wired. buildIdTypeList
                // catches its own failures.
                buildIdTypeList();
            }
        });
    }

    /**
     * The order matters. The country-list fetch is started first but finishes later. bindRecipient
     * then copies the recipient's ids and texts synchronously. loadSessionData's onPostExecute
     * relies on those ids to pick dropdown labels, and on consolidateAddress to look up the
     * remittance service.
     */
    @Override
    public void z() {
        super.z();
        fetchCountryList();
        bindRecipient();
        loadSessionData();
    }


    /**
     * Copies the recipient into the form; the identification type layout is always hidden here and
     * is only shown later by a payment mode choice. A non_kyc recipient hides mobile and
     * nationality. A kyc recipient also hides name, address and identification. non_member keeps
     * every input. With no recipient, only an address passed in is shown.
     */
    private void bindRecipient() {

        identificationTypeLayout.setVisibility(View.GONE);
        if (recipient != null) {
            String recipientType = recipient.getType();
            if (recipientType.equals("non_kyc")) {
                mobileContainer.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);

                // For non_kyc the stored alias wins over aliasText. The kyc and non_member
                // branches below do the reverse, so an alias typed or prefilled earlier survives
                // rebinding there.
                if (!AppUtils.isEmpty(recipient.getAlias())) {
                    aliasInput.setText(recipient.getAlias());
                } else if (!AppUtils.isEmpty(aliasText)) {
                    aliasInput.setText(aliasText);
                }
                if (!AppUtils.isEmpty(recipient.getFull_name())) {
                    fullNameInput.setText(recipient.getFull_name());
                }


                // An address passed in through setConsolidateAddress wins over the recipient's
                // stored one. Otherwise the stored residing fields are copied into a new
                // ConsolidateAddress. The currency lookup and submit parameters then have codes
                // even if the address screen was never opened.
                if (consolidateAddress != null) {
                    residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
                    setExtraFieldsVisible(true);
                } else if (!AppUtils.isEmpty(recipient.getResiding_address())) {
                    residentialAddressInput.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    setExtraFieldsVisible(true);
                }

                if (!AppUtils.isEmpty(recipient.getIdentification_type_id())) {
                    identificationTypeId = recipient.getIdentification_type_id();
                }

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    relationshipInput.setText(recipient.getRelationship_tosender());
                }
                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    relationshipId = recipient.getRelationship_tosender_id();
                }

                if (!AppUtils.isEmpty(recipient.getNationality())) {
                    nationalityInput.setText(recipient.getNationality());
                }
                if (!AppUtils.isEmpty(recipient.getNationality_id())) {
                    nationalityId = recipient.getNationality_id();
                }
            } else if (recipientType.equals("kyc")) {
                fullNameLayout.setVisibility(View.GONE);
                mobileContainer.setVisibility(View.GONE);
                residentialAddressLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);
                identificationTypeLayout.setVisibility(View.GONE);
                // Address inputs are hidden for kyc. The address is rebuilt from the recipient
                // without filling any text, and only when none was passed in.
                if (consolidateAddress == null) {
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    setExtraFieldsVisible(true);
                }

                if (!AppUtils.isEmpty(recipient.getAlias())) {
                    if (!AppUtils.isEmpty(aliasText)) {
                        aliasInput.setText(aliasText);
                    } else {
                        aliasInput.setText(recipient.getAlias());
                    }
                } else if (!AppUtils.isEmpty(aliasText)) {
                    aliasInput.setText(aliasText);
                }

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    relationshipInput.setText(recipient.getRelationship_tosender());
                }
                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    relationshipId = recipient.getRelationship_tosender_id();
                }

                if (!AppUtils.isEmpty(recipient.getNationality())) {
                    nationalityInput.setText(recipient.getNationality());
                }
                if (!AppUtils.isEmpty(recipient.getNationality_id())) {
                    nationalityId = recipient.getNationality_id();
                }
            } else if (recipientType.equals("non_member")) {
                if (!AppUtils.isEmpty(recipient.getAlias())) {
                    if (!AppUtils.isEmpty(aliasText)) {
                        aliasInput.setText(aliasText);
                    } else {
                        aliasInput.setText(recipient.getAlias());
                    }
                } else if (!AppUtils.isEmpty(aliasText)) {
                    aliasInput.setText(aliasText);
                }
                if (!AppUtils.isEmpty(recipient.getFull_name())) {
                    fullNameInput.setText(recipient.getFull_name());
                }

                if (consolidateAddress != null) {
                    residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
                    setExtraFieldsVisible(true);
                } else if (!AppUtils.isEmpty(recipient.getResiding_address())) {
                    residentialAddressInput.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    setExtraFieldsVisible(true);
                }

                if (!AppUtils.isEmpty(recipient.getNationality())) {
                    nationalityInput.setText(recipient.getNationality());
                }
                if (!AppUtils.isEmpty(recipient.getNationality_id())) {
                    nationalityId = recipient.getNationality_id();
                }
                if (!AppUtils.isEmpty(recipient.getIdentification_type_id())) {
                    identificationTypeId = recipient.getIdentification_type_id();

                }

                if (!AppUtils.isEmpty(recipient.getMobile_number())) {
                    mobileInput.setText(recipient.getMobile_number());
                }

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    relationshipInput.setText(recipient.getRelationship_tosender());
                }
                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    relationshipId = recipient.getRelationship_tosender_id();
                }

            } else {
                // Any other recipient type takes only a passed-in address from this branch; the
                // purpose, bank and image steps below still apply.
                if (consolidateAddress != null) {
                    residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
                    setExtraFieldsVisible(true);
                }
            }

            // A purpose equal to the others string, ignoring case, is cleared from the input,
            // while remittancePurposeId is still taken below. AdditionalInfoTask later restores
            // the label for a matching id, so the text can reappear.
            if (!AppUtils.isEmpty(recipient.getRemittance_purpose())) {
                if (recipient.getRemittance_purpose().equalsIgnoreCase(a(AppResources.StringRes.others))) {
                    purposeInput.setText("");
                } else {
                    purposeInput.setText(recipient.getRemittance_purpose());
                }
            } else {
                purposeInput.setText("");
            }
            if (!AppUtils.isEmpty(recipient.getRemittance_purpose_id())) {
                remittancePurposeId = recipient.getRemittance_purpose_id();
            }
            if (clearPurposeOnLoad) {
                purposeInput.setText("");
            }
            if (!AppUtils.isEmpty(recipient.getIncome_source_id())) {
                incomeSourceId = recipient.getIncome_source_id();
            }
            // While the bank input has no adapter yet, as on first binding, getAdapter() returns
            // null and the outer catch ends the lookup. BankAttributeTask repeats the same code
            // match once bank values exist. bankCode is still set from the stored info.
            if (recipient.getBankInfo() != null) {
                accountHolderInput.setText(recipient.getBankInfo().getAccount_holder_name());
                accountNumberInput.setText(recipient.getBankInfo().getAccount_no());
                bankInput.setText(recipient.getBankInfo().getBank_name());
                bankCode = recipient.getBankInfo().getBank_code();
                try {
                    for (int i = 0; i < bankInput.getAdapter().getCount(); i++) {
                        try {
                            if (((ValueAdapter) bankInput.getAdapter()).getValueAt(i).getCode().equalsIgnoreCase(bankCode)) {
                                selectBank(((ValueAdapter) bankInput.getAdapter()), i);
                                break;
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }

            }
            // The image comes from getUrl().getO() of the recipient's profile image. An empty or
            // missing URL shows the avatar resource instead, and errors while loading are ignored.
            try {
                String image = "";
                if (recipient.getProfileImageUrl() != null) {
                    image = recipient.getProfileImageUrl().getUrl().getO();
                }
                if (!AppUtils.isEmpty(image)) {
                    ImageLoader2.loadImagePlaceholder(o(), image, profileImage, AppResources.DrawableRes.slide_image_avatar);
                } else {
                    ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slide_image_avatar, profileImage);
                }
            } catch (Exception e) {

            }
        } else {
            if (consolidateAddress != null) {
                residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
                setExtraFieldsVisible(true);
            }
        }

        // In edit mode, a locally picked photo path replaces the recipient's image in the view.
        if (editMode && !AppUtils.isEmpty(photoFilePath)) {
            ImageLoader2.loadFileImage(o(), photoFilePath, profileImage);
        }

    }

    /**
     * Requests the bank list and per-bank rules for the payment code and the address country.
     * consolidateAddress must be non-null here, because its country code is read before the task
     * starts.
     */
    private void fetchBankAttributes(String paymentCode) {
        BankAttributeTask task = new BankAttributeTask();
        task.setUrl(getApiManager().getBankAttributeUrl(), this.getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.addParam("payment_code", paymentCode);
        task.addParam("country_code", consolidateAddress.getCountryCode());
        task.start();
    }

    /**
     * Stores the bank's code, then reads the length from the first bank-account rule in the bank's
     * parsed validation. A single number such as 10 sets the hint to the accno text followed by
     * (10 and the characters text). It also enables a counter with maximum 10 and makes 10 the
     * only mandatory length. bankCode is set before the try, so it keeps the pick even when the
     * rules are missing.
     */
    public void selectBank(ValueAdapter adapter, int index) {
        bankCode = adapter.getValueAt(index).getCode();
        try {
            String length = String.valueOf(adapter.getValueAt(index).getValidation().getValidation().getBankAccount().get(0).getLength());
            accountNumberLayout.setHint(a(AppResources.StringRes.accno) + " (" + length + " " + a(AppResources.StringRes.characters) + ")");
            accountNumberLayout.setCounterEnabled(true);
            try {
                accountNumberLayout.setCounterMaxLength(Integer.parseInt(length));
                ArrayList<String> valueList = new ArrayList<>();
                valueList.add(length);
                accountNumberInput.setMandatoryLengthChar(valueList);
            } catch (Exception e) {
                // Several allowed lengths may be given as a comma-separated list
                try {
                    // Splitting on commas with surrounding whitespace turns 8, 10 into 8 and 10.
                    // All entries become mandatory lengths, and the counter maximum is the last
                    // entry, so 12,8 gives a counter of 8. The hint keeps the raw text. A
                    // non-numeric last entry leaves the counter and mandatory lengths as they
                    // were.
                    List<String> lengthList = Arrays.asList(length.split("\\s*,\\s*"));
                    ArrayList<String> valueList = new ArrayList<>();
                    for (String item : lengthList) {
                        valueList.add(item);
                    }
                    accountNumberLayout.setCounterMaxLength(Integer.parseInt(lengthList.get(lengthList.size() - 1).trim()));
                    accountNumberInput.setMandatoryLengthChar(valueList);
                } catch (Exception ex) {

                }

            }
            // Setting the same text again fires the input's text-change listeners, so the new
            // length rules apply to what is already typed.
            accountNumberInput.setText(accountNumberInput.getText().toString());
        } catch (Exception ex) {
            // Any gap in the rule chain removes the length rules, leaving a plain hint, no counter
            // and no mandatory lengths. Examples are a bank with no parsed validation or an empty
            // bank-account list.
            accountNumberInput.clearMandatoryLength();
            accountNumberLayout.setHint(a(AppResources.StringRes.accno));
            accountNumberLayout.setCounterEnabled(false);
            accountNumberLayout.setCounterMaxLength(0);
        }
    }

    /**
     * Fetches the income-source and remittance-purpose lists with no parameters. Both the service
     * path and the no-service path call it.
     */
    private void fetchAdditionalInfo() {
        AdditionalInfoTask task = new AdditionalInfoTask();
        task.setUrl(getApiManager().getAdditionalInfoUrl(), null);
        task.setContext(o());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.start();
    }

    /**
     * Needs remittanceServiceId, which is set by the background load in loadSessionData.
     */
    private void fetchPaymentModes() {
        PaymentModeTask task = new PaymentModeTask();
        task.setUrl(getApiManager().getPaymentModeUrl(), null);
        task.setContext(o());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        // loadSessionData, the only caller, checks that remittanceServiceId is non-empty before
        // calling, so an empty id never gets here.
        task.addParam("id", remittanceServiceId);
        task.start();
    }

    /**
     * Requests page 1 with a limit of 100 and calls setCache with the key getCountryList. The
     * result goes to onCountryListLoaded with status false, so the list is not written back to the
     * session.
     */
    private void fetchCountryList() {
        AddRecipientFragment.CountryListTask task = new AddRecipientFragment.CountryListTask();
        task.setUrl(getApiManager().getCountryListUrl(), this.getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.setCache(o(), true, "getCountryList", 604800);
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.start();
    }

    /**
     * Parses the body into CountryList and stores it in the field before handing it on. A parse
     * failure, or a null list that fails in onCountryListLoaded, shows the generic error.
     */
    private class CountryListTask extends ApiTask {
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(response.body, CountryList.class);
                onCountryListLoaded(countryList, false);
            } catch (Exception e) {
                AppUtils.showGenericError(o());
            }
        }
    }

    /**
     * Ignores any list whose status code is not SUCCESS. In the background it reads the saved
     * login, whose country code is the fallback, and saves the list to the session only when
     * status is true. editMode is cleared at the end, so only the picker setup done here keeps the
     * stored codes.
     */
    public void onCountryListLoaded(CountryList countryList, boolean status) {

        if (countryList.getStatusCode() == StatusCode.SUCCESS.intValue()) {
            AppUtils.executeTask(new AsyncTask<Void, Integer, Void>() {
                private SaveLogin saveLogin;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        saveLogin = SessionHelper.getInstance(o()).getSaveLogin();
                        if (status) {
                            SessionHelper.getInstance(o()).saveCountryList(countryList);
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void s) {
                    super.onPostExecute(s);
                    try {
                        // For a recipient outside edit mode, the first country whose dialing code
                        // equals the recipient's, ignoring case, becomes the preselection; a
                        // recipient dialing code 65 selects the entry with dialing code 65. In
                        // edit mode the existing selectedCountryCode is kept. That can be the
                        // value set just before the address screen opened.
                        boolean countryCodeDecided = false;
                        if (recipient != null) {
                            if (!editMode) {
                                for (com.obnomex.slide.userapp.model.countrylist.Result entry : countryList.getResult()) {
                                    try {
                                        if (entry.getDialingCode().compareToIgnoreCase(recipient.getDialing_code()) == 0) {
                                            selectedCountryCode = entry.getCode();
                                            countryCodeDecided = true;
                                            break;
                                        }
                                    } catch (Exception ex1) {
                                    }
                                }
                            }
                            // With a code known, the titled picker opens on it. Otherwise the
                            // saved login country becomes selectedCountryCode, and the picker
                            // opens on the recipient's residing country instead.
                            if (!CommonHelper.isNullOrBlank(selectedCountryCode)) {
                                showCountryPickerWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, selectedCountryCode);
                            } else {
                                if (!countryCodeDecided) {
                                    selectedCountryCode = saveLogin.getCountrycode();
                                }
                                showCountryPicker(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, recipient.getResiding_country_code());
                            }
                        } else {
                            // For a new recipient, a dialingCode already set by an earlier picker
                            // event means selectedCountryCode is current, so the titled picker
                            // reuses it. Otherwise the saved login country is used, and the picker
                            // is shown with the code AppUtils.getCurrentCountryCode returns. It is
                            // shown again with the string its callback delivers.
                            if (!CommonHelper.isNullOrBlank(dialingCode)) {
                                showCountryPickerWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, selectedCountryCode);
                            } else {
                                selectedCountryCode = saveLogin.getCountrycode();
                                showCountryPicker(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, AppUtils.getCurrentCountryCode(o(), new StringResultCallback() {
                                    @Override
                                    public void onResult(String str) {
                                        showCountryPicker(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, str);
                                    }
                                }));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a null saved login, falls back to the picker
                        // overload that takes no country code.
                        showCountryPicker(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2);
                    }
                    editMode = false;
                }
            });
        }
    }

    /**
     * Each input gets its own e wrapper with a b_2 rule. Only the wrappers added to c_2 take part
     * in the check at the end.
     */
    private void submitRecipient() {
        e aliasValidator = new e(aliasInput);
        aliasValidator.a(new b_2(o()));

        e fullNameValidator = new e(fullNameInput);
        fullNameValidator.a(new b_2(o()));

        e residentialAddressInputValidator = new e(residentialAddressInput);
        residentialAddressInputValidator.a(new b_2(o()));

        e mobileNoValidator = new e(mobileInput);
        mobileNoValidator.a(new b_2(o()));

        e nationalityInputValidator = new e(nationalityInput);
        nationalityInputValidator.a(new b_2(o()));


        e relationshipInputValidator = new e(relationshipInput);
        relationshipInputValidator.a(new b_2(o()));

        e paymentInputValidator = new e(paymentModeInput);
        paymentInputValidator.a(new b_2(o()));

        e bankInputValidator = new e(bankInput);
        bankInputValidator.a(new b_2(o()));

        e accountNumberInputValidator = new e(accountNumberInput);
        accountNumberInputValidator.a(new b_2(o()));

        e accountHolderInputValidator = new e(accountHolderInput);
        accountHolderInputValidator.a(new b_2(o()));

        e purposeInputValidator = new e(purposeInput);
        purposeInputValidator.a(new b_2(o()));

        c_2 validate = new c_2();

        // Which inputs are checked follows the recipient type. non_kyc checks name, address and
        // relationship, and kyc checks only relationship. non_member, any other type and a new
        // recipient check name, address, mobile, relationship and nationality. Alias, payment mode
        // and purpose are checked in every case.
        if (recipient != null) {
            String recipientType = recipient.getType();
            if (recipientType.equals("non_kyc")) {
                validate.a(fullNameValidator);
                validate.a(residentialAddressInputValidator);
                validate.a(relationshipInputValidator);
            } else if (recipientType.equals("kyc")) {
                validate.a(relationshipInputValidator);
            } else {
                validate.a(fullNameValidator);
                validate.a(residentialAddressInputValidator);
                validate.a(mobileNoValidator);
                validate.a(relationshipInputValidator);
                validate.a(nationalityInputValidator);
            }
        } else {
            validate.a(fullNameValidator);
            validate.a(residentialAddressInputValidator);
            validate.a(mobileNoValidator);
            validate.a(relationshipInputValidator);
            validate.a(nationalityInputValidator);
        }

        validate.a(aliasValidator);
        validate.a(paymentInputValidator);
        validate.a(purposeInputValidator);
        try {
            // Bank fields join the check only for codes containing BT. Submitting stops at once,
            // before the other checks run, when the account number is filled, has a mandatory
            // length list from selectBank and fails hasMandatoryLength. The error text is built
            // from that list and the characters_required text.
            if (paymentCode != null && paymentCode.contains("BT")) {
                validate.a(bankInputValidator);
                validate.a(accountNumberInputValidator);
                validate.a(accountHolderInputValidator);
                if (!AppUtils.isEmptyText(accountNumberInput) && !AppUtils.isEmpty(accountNumberInput.getMandatoryLengthChar()) && !accountNumberInput.hasMandatoryLength()) {
                    accountNumberInput.requestFocus();
                    accountNumberInput.setError(accountNumberInput.getMandatoryLengthChar() + " " + a(AppResources.StringRes.characters_required));
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions here are only printed, and the submit carries on to the remaining checks.
            e.printStackTrace();
        }
        if (validate.a()) {
            AddRecipientTask task = new AddRecipientTask();
            task.setUrl(getApiManager().getAddRecipientUrl(), this.getBaseActivity());
            task.setContext(o());
            task.setMethod("post");

            // An existing recipient's id is sent only when non-empty. A recipient without an id is
            // posted like a new one, with its type fields.
            if (recipient != null && !AppUtils.isEmpty(recipient.getId())) {
                task.addPostParam("id", recipient.getId());
            }

            // Parameters follow the same type split as the checks. kyc posts only its type, the
            // recipient's user profile id and nationality, since its name and address inputs are
            // hidden. non_kyc adds the name and residing address codes. non_member and new
            // recipients also post mobile number and dialingCode, but no user profile id.
            if (recipient != null) {
                String recipientType = recipient.getType();
                if (recipientType.equals("non_kyc")) {
                    task.addPostParam("full_name", fullNameInput.getText().toString().trim());
                    task.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
                    task.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
                    task.addPostParam("residing_city_code", consolidateAddress.getCityCode());
                    task.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
                    task.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());

                    task.addPostParam("recipient_type", "non_kyc");
                    task.addPostParam("user_profile_id", recipient.getRecipient_user_profile_id());
                    // Nationality is posted as the id and the label joined by a comma: id 12 with
                    // label Dutch gives 12,Dutch. String concatenation turns a null id into the
                    // text null.
                    task.addPostParam("nationality", nationalityId + "," + nationalityInput.getText().toString().trim());
                } else if (recipientType.equals("kyc")) {
                    task.addPostParam("recipient_type", "kyc");
                    task.addPostParam("user_profile_id", recipient.getRecipient_user_profile_id());
                    task.addPostParam("nationality", nationalityId + "," + nationalityInput.getText().toString().trim());
                } else {
                    task.addPostParam("full_name", fullNameInput.getText().toString().trim());
                    task.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
                    task.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
                    task.addPostParam("residing_city_code", consolidateAddress.getCityCode());
                    task.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
                    task.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
                    task.addPostParam("mobile_number", mobileInput.getText().toString().trim());
                    task.addPostParam("dialing_code", dialingCode);
                    task.addPostParam("nationality", nationalityId + "," + nationalityInput.getText().toString().trim());
                    task.addPostParam("recipient_type", "non_member");
                }
            } else {
                task.addPostParam("full_name", fullNameInput.getText().toString().trim());
                task.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
                task.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
                task.addPostParam("residing_city_code", consolidateAddress.getCityCode());
                task.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
                task.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
                task.addPostParam("mobile_number", mobileInput.getText().toString().trim());
                task.addPostParam("dialing_code", dialingCode);
                task.addPostParam("nationality", nationalityId + "," + nationalityInput.getText().toString().trim());
                task.addPostParam("recipient_type", "non_member");
            }
            task.addPostParam("payment_code", paymentCode);
            // Here contains(BT) matches any code with BT inside, while CP1 must match exactly. A
            // bank transfer posts the typed bank name, account number and holder as a JSON string,
            // together with the bankCode from selectBank or the stored info. CP1 posts dashes in
            // all four fields, and other codes post no bank_info.
            if (paymentCode.contains("BT")) {
                JSONObject bankInfo = new JSONObject();
                try {
                    bankInfo.put("bank_name", bankInput.getText().toString().trim());
                    bankInfo.put("bank_code", bankCode);
                    bankInfo.put("account_no", accountNumberInput.getText().toString().trim());
                    bankInfo.put("account_holder_name", accountHolderInput.getText().toString().trim());
                    task.addPostParam("bank_info", bankInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (paymentCode.equals("CP1")) {
                JSONObject bankInfo = new JSONObject();
                try {
                    bankInfo.put("bank_name", "-");
                    bankInfo.put("bank_code", "-");
                    bankInfo.put("account_no", "-");
                    bankInfo.put("account_holder_name", "-");
                    task.addPostParam("bank_info", bankInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A freshly uploaded image URL takes precedence. Otherwise an existing recipient's
            // stored image name, not its URL, is sent again. A new recipient without an upload
            // sends no photo parameter.
            if (!AppUtils.isEmpty(uploadedImageUrl)) {
                task.addPostParam("photo_image_url", uploadedImageUrl);
            } else if (recipient != null) {
                if (recipient.getProfileImageUrl() != null) {
                    if (!AppUtils.isEmpty(recipient.getProfileImageUrl().getName())) {
                        task.addPostParam("photo_image_url", recipient.getProfileImageUrl().getName());
                    }
                }
            }

            // Purpose and relationship use the same id,label form as nationality, with a null id
            // again appearing as null.
            task.addPostParam("remittance_purpose", remittancePurposeId + "," + purposeInput.getText().toString().trim());
            task.addPostParam("alias", aliasInput.getText().toString().trim());
            task.addPostParam("relationship_to_sender", relationshipId + "," + relationshipInput.getText().toString().trim());
            task.setHeaders(AppUtils.getHeaders((Context) o()));
            task.start();

        }
    }


    /**
     * Builds identification type options from idTypeResult according to countryCode. SG and ID,
     * compared ignoring case, select their own lists, and any other code uses the SG list. A
     * failure while comparing, such as a null countryCode, also falls back to the SG list. A
     * failure in that fallback is swallowed by the outer catch.
     */
    public void buildIdTypeList() {
        try {
            ArrayList<SimpleData> items = new ArrayList<>();
            try {
                if (countryCode.compareToIgnoreCase("SG") == 0) {
                    for (Value item : idTypeResult.getList().getSG()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        items.add(data);
                    }
                } else if (countryCode.compareToIgnoreCase("ID") == 0) {
                    for (Value item : idTypeResult.getList().getID()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        items.add(data);
                    }
                } else {
                    for (Value item : idTypeResult.getList().getSG()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        items.add(data);
                    }
                }
            } catch (Exception ex) {
                for (Value item : idTypeResult.getList().getSG()) {
                    SimpleData data = new SimpleData();
                    data.setName(item.getValue());
                    data.setId(item.getId());
                    items.add(data);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCountrySelected(com.welvevik.countryflagsdemo.Country newCountry) {
        try {
            // Outside edit mode the picked country is taken over. The first character of
            // newCountry.getDialCode() is dropped before it becomes dialingCode, the value later posted as
            // dialing_code. In edit mode the stored dialingCode and selectedCountryCode win, so
            // the picker's initial selection cannot overwrite a recipient's saved codes. editMode
            // is reset to false at the end of onCountryListLoaded, and picks apply normally after
            // that.
            if (!editMode) {
                selectedDialCode = newCountry.getDialCode();
                selectedDialCode = selectedDialCode.substring(1);
                dialingCode = selectedDialCode;
                selectedIsoCode = newCountry.getCountryCode();
                selectedCountryCode = selectedIsoCode;
            } else {
                selectedDialCode = dialingCode;
                selectedIsoCode = selectedCountryCode;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles events the same way as onCountrySelected. Outside edit mode, a dial code +65 becomes
     * 65 in dialingCode, and the country code becomes both selectedIsoCode and
     * selectedCountryCode. An empty or null dial code throws at substring after selectedDialCode
     * has already been overwritten. dialingCode and the country codes then stay as they were.
     */
    @Override
    public void onCountryChanged(com.welvevik.countryflagsdemo.Country newCountry) {
        try {
            if (!editMode) {
                selectedDialCode = newCountry.getDialCode();
                selectedDialCode = selectedDialCode.substring(1);
                dialingCode = selectedDialCode;
                selectedIsoCode = newCountry.getCountryCode();
                selectedCountryCode = selectedIsoCode;
            } else {
                selectedDialCode = dialingCode;
                selectedIsoCode = selectedCountryCode;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the form, showing the loading view while the request runs, and handles the reply.
     */
    private class AddRecipientTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            // The error text is worked out before parsing, so the catch below can always show it.
            // A parse failure, a missing recipient list or a null callback all end in that toast.
            String message = AppUtils.getErrorMessage(o(), response);
            try {
                Gson gson = new GsonBuilder().create();
                AddRecipient addRecipient = gson.fromJson(response.body, AddRecipient.class);
                if (response != null) {
                    // Status 4301 or 4296 takes the saved path, and both mode branches then act
                    // the same. The first returned recipient goes to recipientCallback with its
                    // detail shown, confirmOnExit is cleared and the screen goes back. Any other
                    // status shows the server's message.
                    if (addRecipient.getStatusCode() == 4301 || addRecipient.getStatusCode() == 4296) {
                        if (mode == MODE_ADD) {
                            Recipient newRecipient = addRecipient.getRecipients().get(0);
                            recipientCallback.setSelectedRecipient(newRecipient);
                            recipientCallback.setDetailShown(true);
                            confirmOnExit = false;
                            // The flag URL is taken from the country with the same code, ignoring
                            // case. A URL containing the x-amz-security-token parameter loses
                            // everything from the first question mark, so
                            // flags/sg.png?x-amz-security-token=t becomes flags/sg.png. The loop
                            // has no break, so the last matching country wins.
                            if (newRecipient.getResiding_country_code() != null) {
                                for (com.obnomex.slide.userapp.model.countrylist.Result entry : countryList.getResult()) {
                                    if (entry.getCode().equalsIgnoreCase(newRecipient.getResiding_country_code())) {
                                        if (entry.getFlagImageUrl().getUrl().getO().contains("x-amz-security-token=")) {
                                            newRecipient.setFlag_image_url(entry.getFlagImageUrl().getUrl().getO().split("\\?")[0]);
                                        } else {
                                            newRecipient.setFlag_image_url(entry.getFlagImageUrl().getUrl().getO());
                                        }
                                    }
                                }
                            }
                            getBaseActivity().onBackPressed();
                        } else {
                            Recipient newRecipient = addRecipient.getRecipients().get(0);
                            recipientCallback.setSelectedRecipient(newRecipient);
                            recipientCallback.setDetailShown(true);
                            confirmOnExit = false;

                            if (newRecipient.getResiding_country_code() != null) {
                                for (com.obnomex.slide.userapp.model.countrylist.Result entry : countryList.getResult()) {
                                    if (entry.getCode().equalsIgnoreCase(newRecipient.getResiding_country_code())) {
                                        if (entry.getFlagImageUrl().getUrl().getO().contains("x-amz-security-token=")) {
                                            newRecipient.setFlag_image_url(entry.getFlagImageUrl().getUrl().getO().split("\\?")[0]);
                                        } else {
                                            newRecipient.setFlag_image_url(entry.getFlagImageUrl().getUrl().getO());
                                        }
                                    }
                                }
                            }
                            getBaseActivity().onBackPressed();
                        }
                    } else {
                        AppUtils.showToast(o(), addRecipient.getMessage().toString());
                    }

                } else {
                    if (!CommonHelper.isNullOrBlank(addRecipient.getMessage().toString())) {
                        message = addRecipient.getMessage().toString();
                    }
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                AppUtils.showToast(o(), message);
            }
        }
    }

    /**
     * Only request code 9889 starts an upload: a multipart post of the file at photoPath. Any
     * other code does nothing.
     */
    private void handlePhotoRequest(int requestcode) {
        switch (requestcode) {
            case 9889: {
                PhotoUploadTask task = new PhotoUploadTask();
                task.setUrl(getApiManager().getUploadImageUrl(), this.getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.setMultipart(true);
                task.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
                task.start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uploads the picked photo and records the returned URL for the next submit.
     */
    private class PhotoUploadTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        public void prepare() {
            // Compress the picked image before uploading it
            try {
                // Shrinks the file at photoPath with ImageLoader2 before the base prepare. If
                // shrinking throws, including OutOfMemoryError, super.prepare() is skipped and the
                // error is only printed.
                ImageLoader2.saveSmallerImage(photoPath, 720, 720, 1000000, 100);
                super.prepare();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * An invalid response jumps to the catch. Status 4852 stores the result as
         * uploadedImageUrl, which submitRecipient then posts, and shows the local file once that
         * URL is non-blank. Both status branches show the precomputed message. Failures show it
         * too, or the generic error when it is blank.
         */
        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();

            String message = AppUtils.getErrorMessage(o(), response);

            try {
                if (!AppUtils.isResponseValid(response, o(), AddRecipientFragment.this)) {
                    throw new Exception(a(AppResources.StringRes.show_error));
                }

                Gson mGson = new GsonBuilder().create();
                uploadResponse = mGson.fromJson(response.body, SimpleJSON.class);

                if (uploadResponse.getStatusCode() == 4852) {

                    uploadedImageUrl = uploadResponse.getResult();
                    if (!CommonHelper.isNullOrBlank(uploadedImageUrl)) {
                        ImageLoader2.loadFileImage(o(), photoFilePath, profileImage);
                    }
                    AppUtils.showToast(o(), message);
                } else {
                    AppUtils.showToast(o(), message);
                }

            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(message)) {
                    AppUtils.showToast(o(), message);
                } else {
                    AppUtils.showGenericError(o());
                }
            }
        }
    }

    /**
     * Runs only for a response that AppUtils.isResponseValid accepts, and the loading view is
     * hidden only inside that check.
     */
    public class AdditionalInfoTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            if (AppUtils.isResponseValid(response, o(), AddRecipientFragment.this)) {
                loadingView.hideLoading();
                try {
                    Gson gson = new GsonBuilder().create();
                    AdditionalInfo remittanceAttributes = gson.fromJson(response.body, AdditionalInfo.class);
                    // Status 3056 assigns the income_source and remittance_purpose lists by
                    // attribute code, ignoring case. Any other status, or a parse error, returns
                    // before the dropdown is built and leaves earlier lists in place.
                    if (remittanceAttributes.getStatusCode() == 3056) {
                        for (com.obnomex.slide.userapp.model.remittance.AdditionalInfo.Result result : remittanceAttributes.getResult()) {
                            if (result.getAttribute().getCode().equalsIgnoreCase("income_source")) {
                                incomeSourceInfoList = result.getList();
                            } else if (result.getAttribute().getCode().equalsIgnoreCase("remittance_purpose")) {
                                purposeInfoList = result.getList();
                            }
                        }


                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;

                }

                try {
                    ArrayList<SimpleData> incomeSourceItems = new ArrayList<>();
                    ArrayList<SimpleData> purposeItems = new ArrayList<>();
                    for (None item : incomeSourceInfoList.getNone()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        incomeSourceItems.add(data);
                    }
                    for (None item : purposeInfoList.getNone()) {
                        SimpleData data = new SimpleData();
                        data.setName(item.getValue());
                        data.setId(item.getId());
                        purposeItems.add(data);
                    }


                    SimpleDataAdapter incomeSourceAdapter = new SimpleDataAdapter(o(), incomeSourceItems);
                    incomeSourceAdapter.setLeftAligned(true);

                    SimpleDataAdapter purposeAdapter = new SimpleDataAdapter(o(), purposeItems);
                    purposeAdapter.setLeftAligned(true);


                    // Purpose options are wired like the other dropdowns, with dummy focus, hidden
                    // keyboard and a consumed touch. A pick stores remittancePurposeId along with
                    // the label.
                    purposeInput.setAdapter(purposeAdapter);
                    purposeInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            purposeInput.showDropDown();
                            purposeInput.handleTouch(v, e);
                            return true;
                        }
                    });
                    purposeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                purposeInput.showDropDown();
                            }
                        }
                    });
                    purposeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            purposeInput.setText(purposeItems.get(position).getName());
                            remittancePurposeId = purposeItems.get(position).getId();
                        }
                    });

                    // Runs after bindRecipient, so a restored purpose id brings back its label,
                    // including where bindRecipient had cleared an others purpose.
                    if (!AppUtils.isEmpty(remittancePurposeId)) {
                        for (SimpleData data : purposeItems) {
                            if (data.getId().compareToIgnoreCase(remittancePurposeId) == 0) {
                                purposeInput.setText(data.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Loads the cash-out payment modes for the service, fills the payment mode dropdown and sets
     * the bank and identification layouts from the chosen code.
     */
    public class PaymentModeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            if (AppUtils.isResponseValid(response, o(), AddRecipientFragment.this)) {
                loadingView.hideLoading();
                try {
                    Gson gson = new GsonBuilder().create();
                    paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);
                    // The status here is a string, compared with 9200 ignoring case. On success
                    // the additional-info fetch is chained. Each cash-out mode becomes an option
                    // whose name comes from the session's payment mode list and whose id is its
                    // payment code.
                    if (paymentModeResponse.getStatusCode().equalsIgnoreCase("9200")) {

                        fetchAdditionalInfo();
                        cashInPaymentModes = paymentModeResponse.getResult().getCashInPaymentMode();
                        cashOutPaymentModes = paymentModeResponse.getResult().getCashOutPaymentMode();

                        final ArrayList<SimpleData> items = new ArrayList<>();
                        for (CashOutPaymentMode cashOutPaymentMode : cashOutPaymentModes) {
                            SimpleData data = new SimpleData();
                            data.setName(AppUtils.getPaymentModeName(cashOutPaymentMode.getPaymentCode(), paymentModeList));
                            data.setId(cashOutPaymentMode.getPaymentCode());
                            items.add(data);
                        }
                        // The field stays disabled, as set in bindViews, until at least one
                        // mode is returned.
                        if (items.size() > 0) {
                            paymentModeInput.setEnabled(true);
                        }

                        SimpleDataAdapter adapter = new SimpleDataAdapter(o(), items);
                        paymentModeInput.setAdapter(adapter);
                        paymentModeInput.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent e) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                paymentModeInput.showDropDown();
                                paymentModeInput.handleTouch(v, e);
                                return true;
                            }
                        });
                        paymentModeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    paymentModeInput.showDropDown();
                                }
                            }
                        });
                        paymentModeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    selectedPaymentModeName = items.get(position).getName();
                                    selectedPaymentModeCode = items.get(position).getId();
                                    paymentModeInput.setText(items.get(position).getName());
                                    paymentCode = items.get(position).getId();
                                    // The picked code decides the layout. A code containing BT
                                    // loads its banks, shows bank details and hides
                                    // identification. CP1 hides both. Any other code hides bank
                                    // details and shows identification unless the recipient is
                                    // kyc.
                                    if (paymentCode.contains("BT")) {
                                        fetchBankAttributes(paymentCode);
                                        bankDetailsLayout.setVisibility(View.VISIBLE);
                                        identificationTypeLayout.setVisibility(View.GONE);
                                    } else if (paymentCode.equals("CP1")) {
                                        bankDetailsLayout.setVisibility(View.GONE);
                                        identificationTypeLayout.setVisibility(View.GONE);
                                    } else {
                                        bankDetailsLayout.setVisibility(View.GONE);
                                        if (recipient == null || !recipient.getType().equals("kyc")) {
                                            identificationTypeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Applies the recipient's stored mode once more; the block below repeats
                        // this and can override it.
                        try {
                            if (recipient != null) {
                                if (!AppUtils.isEmpty(recipient.getPayment_code())) {
                                    paymentModeInput.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                                    paymentCode = recipient.getPayment_code();
                                }
                            }
                        } catch (Exception e) {

                        }

                        // With at least one mode, the add button is shown and a starting mode is
                        // chosen. That is the recipient's stored code, unless the user already
                        // picked a mode, whose name and code then win when this task runs again.
                        // Without a recipient code the first option is used. The same layout rules
                        // as a pick then apply to the chosen code.
                        if (items.size() > 0) {
                            addButton.setVisibility(View.VISIBLE);
                            if (recipient != null && !CommonHelper.isNullOrBlank(recipient.getPayment_code())) {
                                paymentModeInput.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                                paymentCode = recipient.getPayment_code();
                                if (!CommonHelper.isNullOrBlank(selectedPaymentModeName) && !CommonHelper.isNullOrBlank(selectedPaymentModeCode)) {
                                    paymentModeInput.setText(selectedPaymentModeName);
                                    paymentCode = selectedPaymentModeCode;
                                }
                            } else {
                                paymentModeInput.setText(items.get(0).getName());
                                paymentCode = items.get(0).getId();
                            }
                            if (paymentCode.contains("BT")) {
                                fetchBankAttributes(paymentCode);
                                bankDetailsLayout.setVisibility(View.VISIBLE);
                                identificationTypeLayout.setVisibility(View.GONE);
                            } else if (paymentCode.equals("CP1")) {
                                bankDetailsLayout.setVisibility(View.GONE);
                                identificationTypeLayout.setVisibility(View.GONE);
                            } else {
                                bankDetailsLayout.setVisibility(View.GONE);
                                if (recipient == null || !recipient.getType().equals("kyc")) {
                                    identificationTypeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // A status other than 9200 hides the form the same way as the no-service
                        // case in loadSessionData.
                        addButton.setVisibility(View.GONE);
                        setExtraFieldsVisible(false);
                        AppUtils.showDialog(o(), a(AppResources.StringRes.oops), a(AppResources.StringRes.no_remittance_service_promption), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        bankDetailsLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves at once when all eleven inputs are empty. Otherwise a confirmation decides, worded
     * with discardchange in MODE_ADD and with canceladdnewrecipient in other modes. Once modes
     * have loaded, PaymentModeTask fills the payment mode input with a starting value, so the
     * confirmation then appears.
     */
    @Override
    public void onVerificationSkipped() {
        if (aliasInput.getText().length() == 0 && accountNumberInput.getText().length() == 0 && fullNameInput.getText().length() == 0 &&
                accountHolderInput.getText().length() == 0 && mobileInput.getText().length() == 0 && residentialAddressInput.getText().length() == 0
                && bankInput.getText().length() == 0 && nationalityInput.getText().length() == 0 &&
                paymentModeInput.getText().length() == 0 && purposeInput.getText().length() == 0 && relationshipInput.getText().length() == 0) {
            confirmOnExit = false;
            getBaseActivity().onBackPressed();
        } else {
            if (mode == MODE_ADD) {
                AppUtils.showConfirmDialog(o(), p().getString(AppResources.StringRes.discardchange), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        confirmOnExit = false;
                        getBaseActivity().onBackPressed();
                    }
                });
            } else {
                AppUtils.showConfirmDialog(o(), p().getString(AppResources.StringRes.canceladdnewrecipient), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        confirmOnExit = false;
                        getBaseActivity().onBackPressed();
                    }
                });
            }

        }
    }

    /**
     * Loads the banks for a bank-transfer code, attaches each bank's account-number rules and
     * restores a recipient's stored bank.
     */
    private class BankAttributeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(o(), response);
            try {
                if (!AppUtils.isResponseValid(response, o(), AddRecipientFragment.this)) {
                    throw new Exception(a(AppResources.StringRes.show_error));
                }
                BankAttribute bankAttribute = new GsonBuilder().create().fromJson(response.body, BankAttribute.class);
                // A valid response must carry status 2107; otherwise its own message is shown. The
                // values of the bank_code attribute are the banks. If that attribute is missing,
                // bankCodeResult stays null and the loop below throws into the same catch.
                if (bankAttribute.getStatusCode() != 2107) {
                    message = bankAttribute.getMessage().toString();
                    throw new Exception(a(AppResources.StringRes.show_error));
                }
                com.obnomex.slide.userapp.model.bankattribute.Result bankCodeResult = null;
                for (com.obnomex.slide.userapp.model.bankattribute.Result result : bankAttribute.getResult()) {
                    if (result.getAttribute().equalsIgnoreCase("bank_code")) {
                        bankCodeResult = result;
                        break;
                    }
                }
                // Each bank carries its account-number validation rules as JSON in its option
                int index = 0;
                // Each value's option is parsed into ValidationRoot, and a value whose option
                // fails to parse simply gets no rules. index follows the loop position, so the
                // rules land on the same element being read.
                for (com.obnomex.slide.userapp.model.bankattribute.Value value : bankCodeResult.getValue()) {
                    try {
                        String option = value.getOption().toString();
                        ValidationRoot validationRoot = new GsonBuilder().create().fromJson(option, ValidationRoot.class);
                        bankCodeResult.getValue().get(index).setValidation(validationRoot);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index++;
                }
                // Sorting happens after the rules are attached, so each bank keeps its own rules.
                // Banks are ordered by display text ignoring case, and the adapter positions that
                // selectBank receives follow this order.
                Collections.sort(bankCodeResult.getValue(), new Comparator<com.obnomex.slide.userapp.model.bankattribute.Value>() {
                    @Override
                    public int compare(com.obnomex.slide.userapp.model.bankattribute.Value first,
                            com.obnomex.slide.userapp.model.bankattribute.Value second) {
                        return first.getValue().compareToIgnoreCase(second.getValue());
                    }
                });
                final ValueAdapter adapter = new ValueAdapter(o(), (ArrayList) bankCodeResult.getValue());
                bankInput.setAdapter(adapter);
                // Unlike the other dropdowns, a touch here only opens the list and is consumed,
                // without moving focus or hiding the keyboard.
                bankInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        bankInput.showDropDown();
                        return true;
                    }
                });
                bankInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectBank(adapter, position);
                    }
                });
            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(message)) {
                    AppUtils.showToast(o(), message);
                    return;
                }
                AppUtils.showGenericError(o());
                return;
            }
            // Once the list is in place, a recipient's stored bank info refills the three fields.
            // The bank with the matching code, ignoring case, is selected through selectBank so
            // its length rules load. Matching by code, not position, keeps this correct after
            // sorting. With no recipient, the null access is caught and nothing is filled.
            try {
                if (recipient.getBankInfo() != null) {
                    accountHolderInput.setText(recipient.getBankInfo().getAccount_holder_name());
                    accountNumberInput.setText(recipient.getBankInfo().getAccount_no());
                    bankInput.setText(recipient.getBankInfo().getBank_name());
                    bankCode = recipient.getBankInfo().getBank_code();
                    for (int i = 0; i < bankInput.getAdapter().getCount(); i++) {
                        try {
                            if (((ValueAdapter) bankInput.getAdapter()).getValueAt(i).getCode().equalsIgnoreCase(bankCode)) {
                                selectBank((ValueAdapter) bankInput.getAdapter(), i);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
