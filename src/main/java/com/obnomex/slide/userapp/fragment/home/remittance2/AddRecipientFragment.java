/*
 * Builds the screen for adding or editing a remittance recipient. It fills the form from a
 * passed-in recipient, a copied recipient, the session cache and several API responses, lets the
 * user pick nationality, relationship, purpose, payment mode, ID type, dialing country and a
 * photo, and then posts everything to an add or edit endpoint. Callers set the context through the
 * setters before the view is created: bindViews already reads cashOutPaymentMode. Child screens
 * for address and bank details set returningFromChild, which changes how z(),
 * fetchRecipientDetails and onCountryListLoaded behave when the form shows again. Fields such as
 * consolidateAddress, paymentCode and the *Id strings carry choices from listeners and callbacks
 * into submitRecipient.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.AddressFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.addrecipientv2.AddRecipientV2;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientdetails.Attribute;
import com.obnomex.slide.userapp.model.recipientdetails.CollectionInfo;
import com.obnomex.slide.userapp.model.recipientdetails.Options;
import com.obnomex.slide.userapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.AdditionalInfo;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.InfoList;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.None;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittanceattributes.Attributes;
import com.obnomex.slide.userapp.model.remittanceattributes.Value;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;

import common.view.effect.ViewEffect;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Implements both country listener interfaces so the country picker can report a choice back here;
 * onCountrySelected and onCountryChanged apply the same dialing-code and length-filter rules.
 */
public class AddRecipientFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {

    /**
     * The layout inflated in onCreateView; every view that bindViews looks up must exist in it, or
     * the cast or a later call fails.
     */
    private static final int layoutId = AppResources.Layout.addrecipientmultiremcofragment_layout;

    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private RelativeLayout rootLayout;
    private LinearLayout mobileContainer;
    private LinearLayout phoneCodeLayout;
    private AppCompatButton addButton;
    private LinearLayout dummyFocusView;
    private TextInputLayout relationshipLayout;
    private TextInputLayout purposeLayout;
    private TextInputLayout identificationNoLayout;
    private TextInputLayout lastNameLayout;
    private LinearLayout bankAccountContainer;
    private TextView bankDetailsText;
    private ImageView profileImage;

    private ClearableAutoCompleteTextViewAsDropDown identificationTypeEdit;
    private ClearableAutoCompleteTextViewAsDropDown paymentModeEdit;

    private EditText fullNameEdit;
    private EditText lastNameEdit;
    private EditText residentialAddressEdit;
    private ClearableEditText mobileNoEdit;

    private ClearableAutoCompleteTextViewAsDropDown nationalityEdit;
    private ClearableAutoCompleteTextViewAsDropDown relationshipEdit;
    private ClearableAutoCompleteTextViewAsDropDown purposeEdit;

    /**
     * Rebuilt on each loadFormData pass: the entries are sorted case-insensitively by name, and a
     * fixed set of nationalities is then moved to the front before the list backs the nationality
     * popup.
     */
    ArrayList<SimpleData> nationalityList;

    private InfoList remittancePurposeList;

    /**
     * Holds the raw Value entries behind the ID-type dropdown; the dropdown's item click indexes
     * into this list, not into the SimpleData copy that setupIdTypes builds.
     */
    private List<Value> idTypeList;

    private CountryList countryList;
    private Province province;
    private City city;
    private Attributes attributes;
    /**
     * Looked up by the code "relationship_to_sender" in loadFormData's background step; if the
     * lookup or session read fails, this stays null and the relationship block's catch skips
     * building the popup.
     */
    private com.obnomex.slide.userapp.model.remittanceattributes.Result relationshipAttributes;
    /**
     * Looked up by the code "nationality"; a null value makes the nationality block throw, so no
     * nationality popup is wired for that pass.
     */
    private com.obnomex.slide.userapp.model.remittanceattributes.Result nationalityAttributes;
    /**
     * The address that submitRecipient sends. It can come from setConsolidateAddress, or it is
     * built from the recipient's residing_* fields or from the details response's residential_*
     * attributes. Most fill paths keep an existing value rather than replace it.
     */
    private ConsolidateAddress consolidateAddress;
    private CountryCurrency countryCurrencies;
    private EditText aliasEdit;
    /**
     * Mirrors the alias field through aliasWatcher, so fillNameFields and the details response put
     * back what the user typed instead of the stored alias.
     */
    private String aliasText;
    private Spinner spinner;

    private ClearableEditText identificationNoEdit;

    private AutoCompletePopup relationshipSuggester;

    private TextInputLayout fullNameLayout;
    private TextInputLayout residentialAddressLayout;
    private TextInputLayout identificationTypeLayout;
    private TextInputLayout nationalityLayout;
    private TextInputLayout paymentModeLayout;

    private AutoCompletePopup nationalitySuggester;

    private AutoCompletePopup purposeSuggester;

    private PaymentModeList paymentModeList;

    /**
     * Set only when the user picks from the payment-mode dropdown. A later setupPaymentModes pass
     * prefers this pick over the recipient's stored payment code, provided both name and id are
     * non-blank.
     */
    private String selectedPaymentModeName;
    private String selectedPaymentModeId;

    /**
     * Absolute path of the picked image file: uploadPhoto sends this file, and PhotoUploadTask
     * shrinks it in place first.
     */
    private String photoFilePath;
    /**
     * Same path as photoFilePath, kept to redraw the avatar from the local file. Each avatar
     * refresh checks it before any remote URL, so a freshly picked photo always wins.
     */
    private String photoAbsolutePath;
    private SimpleJSON uploadResponse;
    /**
     * The result string of a photo upload whose status is 4852. When non-empty, submitRecipient
     * sends it as photo_image_url instead of the recipient's stored image name.
     */
    private String photoImageUrl;
    private ViewEffect imagePicker;
    /**
     * Parsed response of the recipient details call. Its photo URL is preferred over the list
     * recipient's, and its collection info count decides whether updateBankDetailsText shows the
     * bank summary.
     */
    private RecipientDetails recipientDetails;

    private InfoList incomeSourceList;

    private String relationshipName;
    /**
     * Compared with mode in onVerificationSkipped to choose between the discard and cancel-add
     * confirmation messages; it is static, so changing it affects every instance.
     */
    public static int defaultMode = 1;

    private RemittanceConfigV2 remittanceConfig;


    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }


    /**
     * Receives selectAddedRecipient and addRecipientResult after a save when origin is not 2, so
     * it must be set in that case.
     */
    private SelectRecipientFragment parentFragment;

    /**
     * Required whenever origin is not 2: AddRecipientTask writes to this fragment after popping
     * two screens.
     */
    public void setParentFragment(SelectRecipientFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private HomeTabFragment homeNavigator;
    private Recipient recipient;

    private NewUserLogin userLogin;
    /**
     * Required from the first bind: updateFieldVisibility, setupPaymentModes, setupIdTypes and
     * submitRecipient all read its payment code, parent info, destination country or service
     * provider without a null check.
     */
    private CashOutPaymentMode cashOutPaymentMode;
    private String incomeSourceId;
    private String purposeId;

    /**
     * An address set here before loading wins over the recipient's stored address in the non_kyc,
     * non_member and other branches of fillFromRecipient. In the kyc branch it wins only when its
     * text is non-empty.
     */
    public void setConsolidateAddress(ConsolidateAddress consolidateAddress) {
        this.consolidateAddress = consolidateAddress;
    }


    /**
     * The payment code sent as payment_code. It is set from the recipient's stored code, from the
     * first listed mode, or from a dropdown pick, in the order setupPaymentModes applies them.
     */
    private String paymentCode;

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * A null recipient means a brand-new entry. A recipient with a non-empty id makes
     * submitRecipient use the edit URL and post recipient_id, and makes loadFormData fetch its
     * details.
     */
    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     * When true, onCountrySelected and onCountryChanged keep the stored dialingCode and
     * countryCode instead of the picked country's. The copied recipient's values are also applied
     * at the end of fillFromRecipient. onCountryListLoaded resets it to false.
     */
    public void setPrefill(boolean prefill) {
        this.prefill = prefill;
    }

    public void setCashOutPaymentMode(CashOutPaymentMode cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }

    /**
     * When set, its country code is the first choice for the preselected country in the
     * dialing-code picker, and it is passed to AddressFragment as the country currency.
     */
    com.obnomex.slide.userapp.model.countrycurrency.Result selectedCountryCurrency;
    /**
     * Set in loadFormData to the code of the first currency whose country code matches the
     * logged-in user's host address country, compared case-insensitively.
     */
    private String toCurrencyCode;
    private String countryCurrencyCode;


    public void setSelectedCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result selectedCountryCurrency) {
        this.selectedCountryCurrency = selectedCountryCurrency;
    }

    /**
     * Id of the parent info under cashOutPaymentMode. A non-empty value leads to the payment-mode
     * list; an empty value hides the add button and shows the no-service dialog.
     */
    private String parentInfoId;

    private String bankCode;

    com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency;

    public void setToCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency) {
        this.toCountryCurrency = toCountryCurrency;
    }

    /**
     * Holds bank options as a JSON string. loadFormData turns it into the three-line summary, and
     * submitRecipient re-encodes it as the collection_info post parameter.
     */
    private CollectionInfo collectionInfo;

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    private ArrayList<Recipient> recipientList = new ArrayList<>();
    /**
     * Set to false just before every onBackPressed call in onVerificationSkipped, whether the form
     * was empty or the user confirmed leaving.
     */
    public boolean exitConfirmEnabled = true;

    /**
     * Set true whenever a child screen is pushed. While true, z() takes its return path,
     * fetchRecipientDetails does nothing, and onCountryListLoaded preselects countryCode directly.
     * z() clears it 2000 ms after the return path starts.
     */
    private boolean returningFromChild = false;
    private boolean clearPurposeOnLoad = false;

    private boolean prefill = false;
    /**
     * Starts at 999, which differs from defaultMode, so unless setMode makes them equal, leaving a
     * non-empty form asks with the cancel-add message.
     */
    private int mode = 999;
    /**
     * Controls how many screens a successful save pops: 2 pops one, any other value pops two and
     * notifies parentFragment.
     */
    public int origin = 1;


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
    private String calcDirection;

    public void setCalcDirection(String calcDirection) {
        this.calcDirection = calcDirection;
    }

    /**
     * When set, this recipient's values fill the form during prefill. Its presence stops the list
     * recipient and the details response from writing relationship, purpose, nationality and ID
     * values.
     */
    private Recipient copiedRecipient;
    public void setCopiedRecipient(Recipient copiedRecipient) {
        this.copiedRecipient = copiedRecipient;
    }



    /**
     * Must run after onCreateView has set rootView. It ends with updateFieldVisibility(false),
     * which dereferences cashOutPaymentMode, so that setter must already have been called.
     */
    public void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, false);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        mobileContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llMobileContainer);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        spinner = (Spinner) rootView.findViewById(AppResources.Id.spinner2);
        addButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnAdd);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        aliasEdit = (EditText) rootView.findViewById(AppResources.Id.etAlias);
        // The watcher is attached before any text is set, so every later programmatic fill of the
        // alias also updates aliasText.
        aliasEdit.addTextChangedListener(aliasWatcher);
        fullNameEdit = (EditText) rootView.findViewById(AppResources.Id.etFullName);
        lastNameEdit = (EditText) rootView.findViewById(AppResources.Id.etLastName);
        residentialAddressEdit = (EditText) rootView.findViewById(AppResources.Id.etResidentialAddress);
        nationalityEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actNationality);

        relationshipEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actRelationship);

        purposeEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actPurpose);
        paymentModeEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actPaymentMode);
        identificationTypeEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actIdentificationType);
        // Stays disabled until setupPaymentModes finds at least one payout mode.
        paymentModeEdit.setEnabled(false);
        identificationNoEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.etIdentificationNo);
        mobileNoEdit = (ClearableEditText ) rootView.findViewById(AppResources.Id.etMobileNo);
        // Runs on both focus gain and focus loss. setText does not move focus, so a number filled
        // in by code keeps its leading zero until the user touches the field.
        mobileNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                    // strip leading zeros from the mobile number
                    try {
                        // Integer.parseInt drops every leading zero, for example "0812" becomes
                        // 812 and is written back as "812". Text longer than int range, such as
                        // "012345678901", or any non-digit character makes parseInt throw; the
                        // empty catch then leaves the text unchanged, and submitRecipient still
                        // rejects the leading zero.
                        if (!AppUtils.isEmptyText(mobileNoEdit)) {
                            if (mobileNoEdit.getText().toString().startsWith("0")) {
                                int mobile = Integer.parseInt(mobileNoEdit.getText().toString());
                                mobileNoEdit.setText(String.valueOf(mobile));
                            }
                        }
                    } catch (Exception e) {

                    }
            }
        });
        fullNameLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiFullName);
        residentialAddressLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiResidentialAddress);
        identificationTypeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIdentificationType);
        nationalityLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiNationality);
        paymentModeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPaymentMode);
        relationshipLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiRelationship);
        purposeLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPurpose);
        identificationNoLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIdentificationNo);
        lastNameLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiLastName);
        bankAccountContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLBankAccountContainer);
        bankDetailsText = (TextView) rootView.findViewById(AppResources.Id.tvBankDetails);
        profileImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
        imagePicker = ViewEffect.from(getActivity());
        updateFieldVisibility(false);
    }
    /**
     * Sends the toolbar back arrow through onVerificationSkipped, so it gets the same empty-form
     * check and confirmation as the other exit path.
     */
    View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // Opens a bank editor. Without a recipient it opens AddBankAccountFragment in edit mode
        // with no recipient, country or collection info. With a recipient it opens
        // BankAccountListFragment with this fragment as its bus, which needs consolidateAddress
        // non-null for the country code. Both branches set returningFromChild so z() takes the
        // return path afterwards.
        bankAccountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(recipient==null) {
                    AddBankAccountFragment frag = new AddBankAccountFragment();
                    frag.setRecipient(null);

                    frag.setBankCode(bankCode);
                    frag.setPaymentCode(paymentCode);
                    frag.setCountryCode(null);
                    frag.setEditMode(true);
                    frag.setCollectionInfo(null);
                    frag.setListener(homeNavigator);

                    homeNavigator.pushChildFragment(frag);
                    returningFromChild = true;
                }
                else {
                    BankAccountListFragment frag = new BankAccountListFragment();
                    frag.setRecipient(recipient);
                    frag.setNavigator(homeNavigator);
                    frag.setUserLogin(userLogin);
                    frag.setBankCode(bankCode);
                    frag.setPaymentCode(paymentCode);
                    frag.setCountryCode(consolidateAddress.getCountryCode());
                    frag.setBus(AddRecipientFragment.this);
                    homeNavigator.pushChildFragment(frag);
                    returningFromChild = true;
                }
            }
        });

        AppUtils.trackScreen(getActivity(), "Screen: Add Recipient");

        fullNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    int currentMode = mode;
                    int initialMode = defaultMode;
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // The dialing-code area has no picker of its own; a tap opens the spinner so the whole
        // area acts as one control.
        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinner!=null) {
                    spinner.performClick();
                }
            }
        });

        // Opens the address editor with a snapshot of the typed values from getRecipientFromForm
        // and all the lookup data loaded so far. It also passes this fragment as the recipient
        // saver. countryCode is set from currentCountryCode first, so the address screen starts
        // from the country picked for the phone number.
        residentialAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                countryCode = currentCountryCode;

                AddressFragment frag = new AddressFragment();
                frag.setRecipient(getRecipientFromForm());
                frag.setCountryList(countryList);
                frag.setCountryCode(countryCode);
                frag.setProvince(province);
                frag.setCity(city);
                frag.setUserLogin(userLogin);
                frag.setConsolidateAddress(consolidateAddress);
                frag.setMode(105);
                frag.setSecondCountryCurrency(toCountryCurrency);
                frag.setCountryCurrency(selectedCountryCurrency);
                frag.setRecipientSaver(AddRecipientFragment.this);
                homeNavigator.pushChildFragment(frag);
                returningFromChild = true;
            }
        });


        // The event is logged after submitRecipient returns, whether or not validation let the
        // request go out.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                submitRecipient();
                AppUtils.trackEvent(getActivity(), "Remittance-Oversea", "Add New Recipient", "");
            }
        });




        // Registers the photo callback on the base activity before showing the picker, so the
        // chosen file reaches this fragment. The callback stores the path in both photo fields and
        // uploads with type 9889, the only type uploadPhoto handles.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.play(v);
                getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                    @Override
                    public void a(File imageFiles, EasyImage.ImageSource source, int type) {
                        photoFilePath = imageFiles.getAbsolutePath();
                        photoAbsolutePath = photoFilePath;
                        uploadPhoto(9889);

                    }
                });

                showImagePicker();

            }
        });


        updateBankDetailsText();
    }



    /**
     * Only afterTextChanged is used. It copies the whole text, so an emptied field leaves
     * aliasText as "", which the fill code treats as no typed alias.
     */
    TextWatcher aliasWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            aliasText = s.toString();
        }
    };

    /**
     * Two paths. On a return from a child screen it reloads the country list and form data,
     * re-applies whatever consolidateAddress now holds and redraws the avatar, but skips
     * fillFromRecipient. Otherwise it fetches countries, fills from the recipient and then loads
     * form data; that order lets fillFromRecipient set ids before loadFormData's popups map them
     * to names.
     */
    @Override
    public void z() {
        super.z();
        if (returningFromChild) {
            fetchCountryList();
            loadFormData();

            if (consolidateAddress != null) {
                residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                updateFieldVisibility(true);
            }

            try {
                String url="";

                // Avatar source order: the local photo file, then the details photo URL, then the
                // list recipient's URL, then the placeholder drawable. If both recipientDetails
                // and recipient are null the getter throws, and the catch leaves the avatar as it
                // was.
                if(recipientDetails!=null) {
                    url = recipientDetails.getResult().getPhotoImageUrl().getUrl().getO();
                }
                else if(recipient.getProfileImageUrl()!=null) {
                    url = recipient.getProfileImageUrl().getUrl().getO();
                }
                if(!AppUtils.isEmpty(photoAbsolutePath)) {
                    ImageLoader2.loadFileImage (getActivity(), photoAbsolutePath, profileImage);
                } else {
                    if(!AppUtils.isEmpty(url)) {
                        ImageLoader2.loadRoundedImage(getActivity(), url, profileImage, AppResources.DrawableRes.slide_image_avatar);
                    }
                    else {
                        ImageLoader2.loadCircleResource(getActivity(),
                                AppResources.DrawableRes.slide_image_avatar,
                                profileImage);
                    }
                }
            }
            catch (Exception e) {

            }


            // The flag stays true for 2000 ms, so the fetches started above still see it when
            // their callbacks arrive: the details fetch is skipped and the country picker keeps
            // countryCode.
            new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {returningFromChild = false;
                        }
                    },
                    2000);
        } else {
            fetchCountryList();
            fillFromRecipient();
            loadFormData();
        }
    }

    /**
     * true shows nationality, relationship, purpose and the payment-mode layout, but keeps the
     * payment-mode field itself hidden. It shows the ID fields only for payment codes TT4 and TT6.
     * false hides all of these but leaves the ID fields as they were. The bank container is hidden
     * in both cases. The MW1 check runs either way and requires cashOutPaymentMode non-null.
     */
    public void updateFieldVisibility(boolean hasReadOnlyAddress) {
        if (hasReadOnlyAddress) {
            paymentModeLayout.setVisibility(View.VISIBLE);
            paymentModeEdit.setVisibility(View.GONE);

            nationalityLayout.setVisibility(View.VISIBLE);
            nationalityEdit.setVisibility(View.VISIBLE);
            relationshipEdit.setVisibility(View.VISIBLE);
            relationshipLayout.setVisibility(View.VISIBLE);
            purposeEdit.setVisibility(View.VISIBLE);
            purposeLayout.setVisibility(View.VISIBLE);
            bankAccountContainer.setVisibility(View.GONE);

            if(cashOutPaymentMode.getPaymentCode().equals("TT4") || cashOutPaymentMode.getPaymentCode().equals("TT6")) {
                identificationTypeLayout.setVisibility(View.VISIBLE);
                identificationNoLayout.setVisibility(View.VISIBLE);
            }
            else {
                identificationTypeLayout.setVisibility(View.GONE);
                identificationNoLayout.setVisibility(View.GONE);
            }
        } else {
            paymentModeLayout.setVisibility(View.GONE);
            paymentModeEdit.setVisibility(View.GONE);

            nationalityLayout.setVisibility(View.GONE);
            nationalityEdit.setVisibility(View.GONE);
            relationshipEdit.setVisibility(View.GONE);
            relationshipLayout.setVisibility(View.GONE);
            purposeEdit.setVisibility(View.GONE);
            purposeLayout.setVisibility(View.GONE);
            bankAccountContainer.setVisibility(View.GONE);
        }


        // For MW1 the last-name field appears and the first field's hint becomes first name;
        // submitRecipient also requires last name only for this code.
        if(cashOutPaymentMode.getPaymentCode().equals("MW1")) {
            lastNameLayout.setVisibility(View.VISIBLE);

            fullNameLayout.setHint(getString(AppResources.StringRes.first_name));
            fullNameEdit.setHint(getString(AppResources.StringRes.first_name));
        }
        else {
            lastNameLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the session cache on a background thread into shared fields, then wires the form on
     * the UI thread in onPostExecute. Each block in onPostExecute has its own try, so a failure in
     * one block, for example missing nationality data, does not stop the blocks after it.
     */
    private void loadFormData() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Each session read runs in order inside one try; if one throws, every field
                    // after it keeps its earlier value, which may be null on a first load.
                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

                    countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                    province = SessionHelper.getInstance(getActivity()).getProvince();
                    city = SessionHelper.getInstance(getActivity()).getCity();
                    attributes = SessionHelper.getInstance(getActivity()).getRemittanceAttributes();
                    countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                    paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();

                    relationshipAttributes = AppUtils.findAttribute(attributes, "relationship_to_sender");
                    nationalityAttributes = AppUtils.findAttribute(attributes, "nationality");
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // The summary is bank name, holder name and account number on three lines.
                    // updateBankDetailsText runs right after and keeps this summary only when
                    // recipientDetails already lists at least one collection info entry; otherwise
                    // it resets the text to the add-bank prompt.
                    if (collectionInfo != null) {
                        Gson gson = new GsonBuilder().create();
                        Options bankOptions = gson.fromJson(collectionInfo.getOption(), Options.class);
                        bankDetailsSummary = bankOptions.getBankName() + "\n" + bankOptions.getAccountHolderName() + "\n" + bankOptions.getAccountNo();
                        bankDetailsText.setText(bankDetailsSummary);
                        updateBankDetailsText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Details are fetched only for a recipient with a non-empty id;
                // fetchRecipientDetails also skips the call while returningFromChild is true.
                if (recipient != null) {
                    if (!AppUtils.isEmpty(recipient.getId())) {
                        fetchRecipientDetails(recipient.getId());
                    }
                }
                try {
                    nationalityList = new ArrayList<>();
                    for (Value value : nationalityAttributes.getList().getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(value.getValue());
                        simpleData.setId(value.getId());
                        nationalityList.add(simpleData);
                    }

                    ArrayList<SimpleData> priorityList = new ArrayList<>();


                    // Sorts by name, ignoring case, before the priority pass, so every entry not
                    // moved to the front keeps alphabetical order.
                    Collections.sort(nationalityList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByName((SimpleData) o1, (SimpleData ) o2);
                        }
                        public int compareByName(SimpleData peopleData1, SimpleData peopleData2) {
                            return peopleData1.getName().compareToIgnoreCase(peopleData2.getName());
                        }
                    });

                    // move the most common nationalities to the top of the list
                    int i = 0;
                    // Each loop removes the first match by its index i and breaks at once. Without
                    // the break, the for-each would advance an iterator over a changed list and
                    // throw ConcurrentModificationException. For example, sorted [Bangladeshi,
                    // Indian, Singaporean, Thai] becomes priority [Singaporean, Bangladeshi,
                    // Indian] followed by [Thai].
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Singaporean")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Indonesian")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        // Unlike most of the checks, this one and the Burmese check use
                        // case-sensitive contains, so any name that includes the word matches, and
                        // the first such entry moves.
                        if(nation.getName().contains("Filipino")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Bangladeshi")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Indian")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Malaysian")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().equalsIgnoreCase("Vietnamese")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    i = 0;
                    for(SimpleData nation : nationalityList) {
                        if(nation.getName().contains("Burmese")) {
                            priorityList.add(nation);
                            nationalityList.remove(i);
                            break;
                        }
                        i++;
                    }

                    // The result is the matched priority entries in the fixed order, followed by
                    // the remaining names alphabetically. Only this combined list backs the
                    // adapter.
                    priorityList.addAll(nationalityList);
                    nationalityList = priorityList;

                    final SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), nationalityList);
                    adapter.setLeftAligned(true);

                    adapter.setFilterEnabled(true);

                    // Picking a nationality sets both the text and nationalityId and then rebuilds
                    // the ID-type dropdown, because the ID types offered depend on state that
                    // setupIdTypes re-reads.
                    nationalitySuggester = new AutoCompletePopup(getActivity(),
                            getString(AppResources.StringRes.select_nationality),
                            nationalityEdit.getText().toString(),
                            11001,
                            nationalityEdit,
                            adapter,
                            adapter,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    nationalityEdit.setText(adapter.getData(position).getName());
                                    nationalityId = adapter.getData(position).getId();
                                    try {
                                        setupIdTypes();
                                    } catch (Exception e) {

                                    }


                                }
                            });


                    // Returning true consumes every touch, so the field never opens the keyboard.
                    // On ACTION_UP, focus moves to dummyFocusView and the popup opens seeded with
                    // the current text; the event is then forwarded to the field's own
                    // handleTouch.
                    nationalityEdit.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                nationalitySuggester.setInitialText(nationalityEdit.getText().toString());
                                nationalitySuggester.show();
                                nationalityEdit.handleTouch(view, event);
                            }
                            return true;
                        }
                    });

                    // Handles focus that arrives without a tap. Moving focus straight to
                    // dummyFocusView makes this listener fire again with hasFocus false, so the
                    // popup does not open twice.
                    nationalityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                nationalitySuggester.setInitialText(nationalityEdit.getText().toString());
                                nationalitySuggester.show();
                            }
                        }
                    });

                    // Maps an id set earlier by fillFromRecipient or a copied recipient back to
                    // its display name, comparing ids case-insensitively. An id with no match
                    // leaves the text as it was.
                    if (!AppUtils.isEmpty(nationalityId)) {
                        for (SimpleData nationality : nationalityList) {
                            if (nationality.getId().compareToIgnoreCase(nationalityId) == 0) {
                                nationalityEdit.setText(nationality.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (recipient != null) {
                        if (!AppUtils.isEmpty(recipient.getPayment_code())) {
                            paymentModeEdit.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                            paymentCode = recipient.getPayment_code();
                        }
                    }

                    // Takes the first currency whose country code matches the user's host address
                    // country, ignoring case; with no match toCurrencyCode keeps its old value.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency : countryCurrencies.getResult()) {
                        if (countryCurrency.getCountryCode().compareToIgnoreCase(userLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            toCurrencyCode = countryCurrency.getCode();
                            break;
                        }
                    }

                    loadingView.hideLoading();

                    // Payment modes are only set up once an address is known. Without
                    // consolidateAddress this pass leaves the payment-mode field disabled and the
                    // add button as it is; the details response repeats this step once it has
                    // built an address.
                    if (consolidateAddress != null) {
                        String countryCode = consolidateAddress.getCountryCode();
                        parentInfoId = cashOutPaymentMode.getParentInfo().getId();


                        if (!AppUtils.isEmpty(countryCode)) {
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency : countryCurrencies.getResult()) {
                                if (countryCurrency.getCountryCode().compareToIgnoreCase(countryCode) == 0) {
                                    countryCurrencyCode = countryCurrency.getCode();
                                    break;
                                }
                            }
                        }


                        if (!AppUtils.isEmpty(parentInfoId)) {
                            refreshPaymentModes();
                        } else {
                            // Without a parent info id, additional info is still fetched so
                            // purposes load. The add button is hidden, the dependent fields are
                            // collapsed, and the dialog's button listener does nothing beyond the
                            // dialog's own handling.
                            fetchAdditionalInfo();
                            addButton.setVisibility(View.GONE);
                            updateFieldVisibility(false);
                            AppUtils.showDialog(getActivity(),
                                    getString(AppResources.StringRes.oops),
                                    getString(AppResources.StringRes.no_remittance_service_promption),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }
                            );

                        }
                    }
                } catch (Exception e) {

                }
                try {
                    //  Relationship list
                    ArrayList<SimpleData> relationshipList = new ArrayList<>();
                    // Unlike nationalities, relationships keep the order in which the attribute
                    // list returns them; they are neither sorted nor reordered.
                    for (Value value : relationshipAttributes.getList().getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(value.getValue());
                        simpleData.setId(value.getId());
                        relationshipList.add(simpleData);
                    }

                    final SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), relationshipList);
                    adapter.setLeftAligned(true);

                    adapter.setFilterEnabled(true);

                    relationshipSuggester = new AutoCompletePopup(getActivity(), getString(AppResources.StringRes.relationship_to_sender),
                            relationshipEdit.getText().toString(),
                            11001,
                            relationshipEdit,
                            adapter,
                            adapter,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Both the name and the id are stored. submitRecipient posts
                                    // relationshipId, so the text alone, for example one restored
                                    // from a recipient, is not what reaches the server.
                                    relationshipName = adapter.getData(position).getName();
                                    relationshipId = adapter.getData(position).getId();
                                    relationshipEdit.setText(relationshipName);
                                }
                            });


                    relationshipEdit.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                relationshipSuggester.setInitialText(relationshipEdit.getText().toString());
                                relationshipSuggester.show();
                                relationshipEdit.handleTouch(view, event);
                            }
                            return true;
                        }
                    });

                    relationshipEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                relationshipSuggester.setInitialText(relationshipEdit.getText().toString());
                                relationshipSuggester.show();
                            }
                        }
                    });

                    //Set Relationship data
                    if (!AppUtils.isEmpty(relationshipId)) {
                        for (SimpleData relationObj : relationshipList) {
                            if (relationObj.getId().compareToIgnoreCase(relationshipId) == 0) {
                                relationshipEdit.setText(relationObj.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }

                // Runs after the blocks above even if they failed. If AdditionalInfoTask has not
                // filled idTypeList yet, the loop over null throws inside setupIdTypes' inner
                // catch and the dropdown gets an empty list; AdditionalInfoTask calls setupIdTypes
                // again once the list arrives.
                setupIdTypes();
            }
        });

    }

    /**
     * Fills the form from the list recipient according to its type: non_kyc, kyc, non_member or
     * any other value. It then applies purpose, income source and avatar, and finally the copied
     * recipient when prefill is set. A set recipient must have a non-null type, because the type
     * is compared with equals.
     */
    private void fillFromRecipient() {
        if (recipient != null) {
            String recipientType = recipient.getType();
            if (recipientType.equals("non_kyc")) {
                mobileContainer.setVisibility(View.VISIBLE);

                nationalityLayout.setVisibility(View.VISIBLE);

                fillNameFields();

                // For non_kyc and non_member, an address passed in wins. Otherwise the recipient's
                // residing address builds a new consolidateAddress from its residing_* fields. A
                // failing postal code getter only leaves the postal code unset.
                if (consolidateAddress != null) {
                    residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                    updateFieldVisibility(true);
                }
                else if (!AppUtils.isEmpty(recipient.getResiding_address())) {
                    residentialAddressEdit.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());

                    try {
                        consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    updateFieldVisibility(true);
                }
                else {
                    if (consolidateAddress != null) {
                        residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                        updateFieldVisibility(true);
                    }
                }

                if (!AppUtils.isEmpty(recipient.getIdentification_type_id())) {
                    identificationTypeId = recipient.getIdentification_type_id();
                }


                // Relationship text is written only without a copied recipient. In this branch
                // relationshipId is taken from the recipient either way, and prefill can later
                // overwrite it with the copied recipient's id.
                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    if(copiedRecipient==null) {
                        relationshipEdit.setText(recipient.getRelationship_tosender());
                    }
                }

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    relationshipId = recipient.getRelationship_tosender_id();
                }

            } else if (recipientType.equals("kyc")) {
                fullNameLayout.setVisibility(View.VISIBLE);
                mobileContainer.setVisibility(View.VISIBLE);
                residentialAddressLayout.setVisibility(View.VISIBLE);
                nationalityLayout.setVisibility(View.VISIBLE);
                identificationTypeLayout.setVisibility(View.GONE);

                // When no address was passed in, this branch builds consolidateAddress from the
                // recipient and writes it into residentialAddressEdit.
                if (consolidateAddress == null) {
                    residentialAddressEdit.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    try {
                        consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    updateFieldVisibility(true);
                }
                else if (AppUtils.isEmpty(consolidateAddress.getConsolidateAddress()) && !AppUtils.isEmpty(recipient.getResiding_address())) {
                    residentialAddressEdit.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    try {
                        consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateFieldVisibility(true);
                }
                else {
                    if (consolidateAddress != null) {
                        residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                        updateFieldVisibility(true);
                    }
                }

                //Set full name/alias data
                fillNameFields();

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    if(copiedRecipient==null) {
                        relationshipEdit.setText(recipient.getRelationship_tosender());
                    }
                }
                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    if(copiedRecipient==null) {
                        relationshipId = recipient.getRelationship_tosender_id();
                    }
                }


            } else if (recipientType.equals("non_member")) {
                fillNameFields();
                //Set address data
                if (consolidateAddress != null) {
                    residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                    updateFieldVisibility(true);
                }
                else if (!AppUtils.isEmpty(recipient.getResiding_address())) {
                    residentialAddressEdit.setText(recipient.getResiding_address());
                    consolidateAddress = new ConsolidateAddress();
                    consolidateAddress.setCityCode(recipient.getResiding_city_code());
                    consolidateAddress.setConsolidateAddress(recipient.getResiding_address());
                    consolidateAddress.setCountryCode(recipient.getResiding_country_code());
                    consolidateAddress.setProvinceCode(recipient.getResiding_province_code());
                    try {
                        consolidateAddress.setPostalCode(recipient.getResiding_postal_code());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateFieldVisibility(true);
                }
                else {
                    if (consolidateAddress != null) {
                        residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                        updateFieldVisibility(true);
                    }
                }

                if (!AppUtils.isEmpty(recipient.getIdentification_type_id())) {
                    identificationTypeId = recipient.getIdentification_type_id();
                }


                // Strips spaces, dashes, parentheses, asterisks and hashes, so "(012) 345-678"
                // becomes "012345678". A leading zero stays; submitRecipient rejects it until the
                // focus listener removes it.
                if (!AppUtils.isEmpty(recipient.getMobile_number())) {
                    String recipientMobile = recipient.getMobile_number();
                    try {
                        recipientMobile = recipientMobile.replace(" ","");
                        recipientMobile = recipientMobile.replace("-","");
                        recipientMobile = recipientMobile.replace("(","");
                        recipientMobile = recipientMobile.replace(")","");
                        recipientMobile = recipientMobile.replace("*","");
                        recipientMobile = recipientMobile.replace("#","");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    mobileNoEdit.setText(recipientMobile);
                }


                if (!AppUtils.isEmpty(recipient.getRelationship_tosender())) {
                    if(copiedRecipient==null) {
                        relationshipEdit.setText(recipient.getRelationship_tosender());
                    }
                }

                if (!AppUtils.isEmpty(recipient.getRelationship_tosender_id())) {
                    if(copiedRecipient==null) {
                        relationshipId = recipient.getRelationship_tosender_id();
                    }
                }
            } else {
                if (consolidateAddress != null) {
                    residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                    updateFieldVisibility(true);
                }
            }


            // A stored purpose equal to the localised "others" string, compared ignoring case,
            // clears the visible text but leaves purposeId from the next block, so the popup
            // lookup in AdditionalInfoTask can still put a matching name back.
            if (!AppUtils.isEmpty(recipient.getRemittance_purpose())) {
                if(copiedRecipient==null) {
                    if (recipient.getRemittance_purpose().equalsIgnoreCase(getString(AppResources.StringRes.others))) {
                        purposeEdit.setText("");
                    } else {
                        purposeEdit.setText(recipient.getRemittance_purpose());
                    }
                }
            }
            else {
                purposeEdit.setText("");
            }

            if (!AppUtils.isEmpty(recipient.getRemittance_purpose_id())) {
                if(copiedRecipient==null) {
                    purposeId = recipient.getRemittance_purpose_id();
                }
            }

            if (clearPurposeOnLoad) {
                purposeEdit.setText("");
            }

            if (!AppUtils.isEmpty(recipient.getIncome_source_id())) {
                incomeSourceId = recipient.getIncome_source_id();
            }

            // Same avatar source order as in z(); the local photo file always wins over any remote
            // URL.
            try {
                String url="";

                if(recipientDetails!=null) {
                    url = recipientDetails.getResult().getPhotoImageUrl().getUrl().getO();
                }
                else if(recipient.getProfileImageUrl()!=null) {
                    url = recipient.getProfileImageUrl().getUrl().getO();
                }
                if(!AppUtils.isEmpty(photoAbsolutePath)) {
                    ImageLoader2.loadFileImage(getActivity(), photoAbsolutePath, profileImage);
                }
                else {
                    if(!AppUtils.isEmpty(url)) {
                        ImageLoader2.loadRoundedImage(getActivity(), url, profileImage, AppResources.DrawableRes.slide_image_avatar);
                    }
                    else {
                        ImageLoader2.loadCircleResource(getActivity(),
                                AppResources.DrawableRes.slide_image_avatar,
                                profileImage);
                    }
                }
            }

            catch (Exception e) {

            }
        } else {
            if (consolidateAddress != null) {
                residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                updateFieldVisibility(true);

            }
        }

        // Applies only non-empty copied values. This runs after the recipient fill, so they
        // overwrite it. Unlike the non_member branch, the copied mobile number is written as
        // stored, without removing symbols.
        if(prefill) {
            if(!AppUtils.isEmpty(photoAbsolutePath)) {
                ImageLoader2.loadFileImage(getActivity(), photoAbsolutePath, profileImage);
            }

            if(copiedRecipient!=null) {
                try {
                    if(!AppUtils.isEmpty(copiedRecipient.getFull_name())) {
                        fullNameEdit.setText(copiedRecipient.getFull_name());
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getLast_name())) {
                        lastNameEdit.setText(copiedRecipient.getLast_name());
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getAlias())) {
                        aliasEdit.setText(copiedRecipient.getAlias());
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getMobile_number())) {
                        mobileNoEdit.setText(copiedRecipient.getMobile_number());
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getRelationship_tosender())) {
                        relationshipEdit.setText(copiedRecipient.getRelationship_tosender());
                    }
                    if (!AppUtils.isEmpty(copiedRecipient.getRelationship_tosender_id())) {
                        relationshipId = copiedRecipient.getRelationship_tosender_id();
                    }
                    if (!AppUtils.isEmpty(copiedRecipient.getNationality())) {
                        nationalityEdit.setText(copiedRecipient.getNationality());
                    }

                    if(!AppUtils.isEmpty(copiedRecipient.getNationality_id())) {
                        nationalityId = copiedRecipient.getNationality_id();
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getRemittance_purpose())) {
                        purposeEdit.setText(copiedRecipient.getRemittance_purpose());
                    }
                    if(!AppUtils.isEmpty(copiedRecipient.getRemittance_purpose_id())) {
                        purposeId = copiedRecipient.getRemittance_purpose_id();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new Recipient from the current field values and ids, without touching the recipient
     * held by this fragment. The dialing code comes from currentDialingCode, the last value picked
     * or restored.
     */
    private Recipient getRecipientFromForm() {
        Recipient item = new Recipient();
        item.setFull_name(fullNameEdit.getText().toString());
        item.setLast_name(lastNameEdit.getText().toString());
        item.setAlias(aliasEdit.getText().toString());
        item.setMobile_number(mobileNoEdit.getText().toString());
        item.setDialing_code(currentDialingCode);
        item.setRelationship_tosender(relationshipEdit.getText().toString());
        item.setRelationship_tosender_id(relationshipId);
        item.setNationality(nationalityEdit.getText().toString());
        item.setNationality_id(nationalityId);
        item.setRemittance_purpose(purposeEdit.getText().toString());
        item.setRemittance_purpose_id(purposeId);
        return item;
    }

    /**
     * Alias order: the text the user typed, then the recipient's alias; with both empty the field
     * is left alone. Full and last names are written only when the recipient has them. Requires
     * recipient non-null.
     */
    private void fillNameFields() {
        if(!AppUtils.isEmpty(recipient.getAlias())) {
            if(!AppUtils.isEmpty(aliasText)) {
                aliasEdit.setText(aliasText);
            }
            else {
                aliasEdit.setText(recipient.getAlias());
            }
        }
        else {
            if(!AppUtils.isEmpty(aliasText)) {
                aliasEdit.setText(aliasText);
            }
        }
        if (!AppUtils.isEmpty(recipient.getFull_name())) {
            fullNameEdit.setText(recipient.getFull_name());
        }
        if (!AppUtils.isEmpty(recipient.getLast_name())) {
            lastNameEdit.setText(recipient.getLast_name());
        }
    }

    /**
     * Lets the address build from detail attributes tolerate a missing city, province or country
     * attribute by passing null instead of throwing.
     */
    private String attributeValue(Attribute attribute) {
        return attribute != null ? attribute.getValue() : null;
    }

    /**
     * Results arrive in AdditionalInfoTask. It can run more than once per load, from
     * setupPaymentModes and from the no-service path, and each response rebuilds the purpose
     * popup.
     */
    private void fetchAdditionalInfo() {
        AdditionalInfoTask task = new AdditionalInfoTask();
        task.setUrl(getApiManager().getAdditionalInfoUrl(), (OkHttpProvider) null);
        task.setContext(getActivity());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        task.start();
    }



    private void refreshPaymentModes() {
        setupPaymentModes();
    }

    /**
     * Lists the payment modes under cashOutPaymentMode's parent info, using the display name from
     * paymentModeList and the payment code as id. Requires the parent info and its mode list to be
     * non-null. The field becomes enabled and the add button visible only when there is at least
     * one mode.
     */
    public void setupPaymentModes() {

        fetchAdditionalInfo();

        final ArrayList<SimpleData> paymentModes = new ArrayList<>();

        for (CashOutPaymentMode paymentMode : cashOutPaymentMode.getParentInfo().getCashOutPaymentMode()) {
            SimpleData simpleData = new SimpleData();
            String name = AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList);
            simpleData.setName(name);
            simpleData.setId(paymentMode.getPaymentCode());
            paymentModes.add(simpleData);
        }

        // With no modes, the field stays disabled as set in bindViews.
        if (paymentModes.size() > 0) {
            paymentModeEdit.setEnabled(true);
        }

        paymentModeEdit.setAdapter(new SimpleDataAdapter(getActivity(), paymentModes));

        paymentModeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    paymentModeEdit.showDropDown();
                    paymentModeEdit.handleTouch(view, event);
                }
                return true;
            }
        });

        paymentModeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    paymentModeEdit.showDropDown();
                }
            }
        });

        // A pick updates the text, the remembered selection and paymentCode together, so a later
        // rebuild of this list keeps the user's choice.
        paymentModeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    selectedPaymentModeName = paymentModes.get(position).getName();
                    selectedPaymentModeId = paymentModes.get(position).getId();

                    paymentModeEdit.setText(paymentModes.get(position).getName());
                    paymentCode = paymentModes.get(position).getId();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });





        try {
            if (recipient != null) {
                if (!AppUtils.isEmpty(recipient.getPayment_code())) {
                    paymentModeEdit.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                    paymentCode = recipient.getPayment_code();
                }
            }
        } catch (Exception e) {

        }


        if (paymentModes.size() > 0) {

            addButton.setVisibility(View.VISIBLE);


            // Order of precedence: a remembered dropdown pick, then the recipient's stored code,
            // then the first mode. For example, with modes [A, B] and no recipient, the text shows
            // A's name and paymentCode is A's code; with recipient code B and an earlier pick of
            // A, A wins.
            if (recipient != null && !CommonHelper.isNullOrBlank(recipient.getPayment_code())) {
                paymentModeEdit.setText(AppUtils.getPaymentModeName(recipient.getPayment_code(), paymentModeList));
                paymentCode = recipient.getPayment_code();

                if (!CommonHelper.isNullOrBlank(selectedPaymentModeName)) {
                    if (!CommonHelper.isNullOrBlank(selectedPaymentModeId)) {
                        paymentModeEdit.setText(selectedPaymentModeName);
                        paymentCode = selectedPaymentModeId;
                    }
                }


            } else {
                paymentModeEdit.setText(paymentModes.get(0).getName());
                paymentCode = paymentModes.get(0).getId();
            }
        }
    }

    /**
     * Shows the cached summary only when the details list at least one collection info entry and
     * the summary is non-empty. In every other case, including recipientDetails still null, the
     * summary is cleared and the add-bank prompt is shown. A local photo, if present, is also
     * redrawn here.
     */
    public void updateBankDetailsText() {
        if(!AppUtils.isEmpty(photoAbsolutePath)) {
            ImageLoader2.loadFileImage(getActivity(), photoAbsolutePath, profileImage);
        }

        try {
            if (recipientDetails.getResult().getCollectionInfo().size() > 0) {
                if (!AppUtils.isEmpty(bankDetailsSummary)) {
                    bankDetailsText.setText(bankDetailsSummary);
                } else {
                    bankDetailsSummary = null;
                    bankDetailsText.setText(getString(AppResources.StringRes.add_bank_account));
                }
            } else {
                bankDetailsSummary = null;
                bankDetailsText.setText(getString(AppResources.StringRes.add_bank_account));
            }
        } catch (Exception e) {
            bankDetailsSummary = null;
            bankDetailsText.setText(getString(AppResources.StringRes.add_bank_account));
        }
    }


    /**
     * Fetches one recipient's details. When the status code is 4296, it finds the needed
     * attributes by code on a background thread and fills the form on the UI thread; any other
     * status shows the server's message as a toast.
     */
    private class RecipientDetailsTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        private int retries = 3;

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(getActivity(), result);

            try {
                // An invalid response jumps to the catch, which shows the API message if there is
                // one and a generic error otherwise.
                boolean success = AppUtils.isResponseValid(result, getActivity(), AddRecipientFragment.this);

                if (!success) {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }


                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                recipientDetails = gson.fromJson(result.body, RecipientDetails.class);

                if (recipientDetails.getStatusCode() == 4296) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        // These fields carry the lookup results from doInBackground to
                        // onPostExecute, because the views they fill may only be touched on the UI
                        // thread.
                        Attribute fullNameAttribute;
                        Attribute lastNameAttribute;
                        Attribute addressAttribute;
                        Attribute relationshipAttribute;
                        Attribute purposeAttribute;
                        Attribute nationalityAttribute;
                        Attribute idTypeAttribute;
                        Attribute idNumberAttribute;

                        Attribute cityAttribute;
                        Attribute provinceAttribute;
                        Attribute countryAttribute;
                        Attribute postCodeAttribute;


                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            loadingView.showLoading();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            purposeAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "remittance_purpose");

                            fullNameAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "full_name");
                            lastNameAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "last_name");


                            postCodeAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_post_code");
                            cityAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_city");
                            nationalityAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "nationality");
                            countryAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_country");
                            addressAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_address");
                            provinceAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "residential_province");
                            relationshipAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "relationship_to_sender");
                            idTypeAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "id_type");
                            idNumberAttribute = AppUtils.findAttribute((ArrayList<Attribute>) recipientDetails.getResult().getAttributes(), "id_number");



                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);


                            loadingView.hideLoading();
                            if (recipientDetails != null) {


                                // Same alias order as fillFromRecipient: typed text wins over the
                                // server alias.
                                if (!AppUtils.isEmpty(recipientDetails.getResult().getRecipientAlias())) {
                                    if (!AppUtils.isEmpty(aliasText)) {
                                        aliasEdit.setText(aliasText);
                                    }
                                    else {
                                        aliasEdit.setText(recipientDetails.getResult().getRecipientAlias());
                                    }
                                }
                                else {
                                    if (!AppUtils.isEmpty(aliasText)) {
                                        aliasEdit.setText(aliasText);
                                    }
                                }


                                // The name fields are overwritten whenever the attribute exists,
                                // regardless of copiedRecipient, so details that arrive after a
                                // prefill replace the copied names.
                                if (fullNameAttribute != null) {
                                    fullNameEdit.setText(fullNameAttribute.getValue());
                                }
                                if (lastNameAttribute != null) {
                                    lastNameEdit.setText(lastNameAttribute.getValue());
                                }

                                // An existing consolidateAddress, whether passed in, built from
                                // the recipient or set by the address screen, is kept. Only when
                                // none exists is one built from the residential_* attributes. A
                                // missing post code attribute throws and leaves the postal code
                                // unset.
                                if (consolidateAddress != null) {

                                    residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                                    updateFieldVisibility(true);
                                }

                                else if (addressAttribute != null && !AppUtils.isEmpty(addressAttribute.getValue())) {
                                    residentialAddressEdit.setText(addressAttribute.getValue());
                                    consolidateAddress = new ConsolidateAddress();
                                    consolidateAddress.setCityCode(attributeValue(cityAttribute));
                                    consolidateAddress.setConsolidateAddress(addressAttribute.getValue());
                                    consolidateAddress.setCountryCode(attributeValue(countryAttribute));
                                    consolidateAddress.setProvinceCode(attributeValue(provinceAttribute));

                                    try {
                                        consolidateAddress.setPostalCode(postCodeAttribute.getValue());
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    updateFieldVisibility(true);
                                }

                                // Repeats loadFormData's payment-mode step now that an address may
                                // exist, so the payment-mode list and the add button can appear
                                // even when the first pass had no address.
                                if (consolidateAddress != null) {
                                    String countryCode = consolidateAddress.getCountryCode();
                                    parentInfoId = cashOutPaymentMode.getParentInfo().getId();


                                    if (!AppUtils.isEmpty(countryCode)) {
                                        for (com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency : countryCurrencies.getResult()) {
                                            if (countryCurrency.getCountryCode().compareToIgnoreCase(countryCode) == 0) {
                                                countryCurrencyCode = countryCurrency.getCode();
                                                break;
                                            }
                                        }
                                    }




                                    if (!AppUtils.isEmpty(parentInfoId)) {
                                        refreshPaymentModes();
                                    } else {
                                        fetchAdditionalInfo();
                                        addButton.setVisibility(View.GONE);
                                        updateFieldVisibility(false);
                                        AppUtils.showDialog(getActivity(),
                                                getString(AppResources.StringRes.oops),
                                                getString(AppResources.StringRes.no_remittance_service_promption),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }
                                        );
                                    }
                                }

                                // Relationship, ID type, ID number, purpose and nationality from
                                // the server fill the form only when no copied recipient is set;
                                // each text and id is written only when non-empty.
                                if(relationshipAttribute!=null && copiedRecipient==null) {
                                    if(!AppUtils.isEmpty(relationshipAttribute.getValue())) {
                                        relationshipEdit.setText(relationshipAttribute.getValue());
                                    }
                                    if(!AppUtils.isEmpty(relationshipAttribute.getAttributeValueId().toString())) {
                                        relationshipId = relationshipAttribute.getAttributeValueId().toString();
                                    }
                                }

                                if(idTypeAttribute!=null && copiedRecipient==null) {
                                    if(!AppUtils.isEmpty(idTypeAttribute.getValue())) {
                                        identificationTypeEdit.setText(idTypeAttribute.getValue());
                                    }
                                    if(!AppUtils.isEmpty(idTypeAttribute.getAttributeValueId().toString())) {
                                        identificationTypeId = idTypeAttribute.getAttributeValueId().toString();
                                    }
                                }

                                if(idNumberAttribute!=null && copiedRecipient==null) {
                                    if(!AppUtils.isEmpty(idNumberAttribute.getValue())) {
                                        identificationNoEdit.setText(idNumberAttribute.getValue());
                                    }
                                }

                                if(purposeAttribute!=null && copiedRecipient==null) {
                                    if(!AppUtils.isEmpty(purposeAttribute.getValue())) {
                                        purposeEdit.setText(purposeAttribute.getValue());
                                    }
                                    if(!AppUtils.isEmpty(purposeAttribute.getAttributeValueId().toString())) {
                                        purposeId = purposeAttribute.getAttributeValueId().toString();
                                    }
                                }

                                if(nationalityAttribute!=null && copiedRecipient==null) {
                                    if(!AppUtils.isEmpty(nationalityAttribute.getValue())) {
                                        nationalityEdit.setText(nationalityAttribute.getValue());
                                    }
                                    if(!AppUtils.isEmpty(nationalityAttribute.getAttributeValueId().toString())) {
                                        nationalityId = nationalityAttribute.getAttributeValueId().toString();
                                    }
                                }

                                // Inside this branch recipientDetails is non-null, so the URL
                                // always comes from the details photo. If that photo is missing
                                // the chain throws, and the catch leaves the avatar as loaded
                                // before.
                                try {
                                    String url="";

                                    if(recipientDetails!=null) {
                                        url = recipientDetails.getResult().getPhotoImageUrl().getUrl().getO();
                                    }
                                    else if(recipient.getProfileImageUrl()!=null) {
                                        url = recipient.getProfileImageUrl().getUrl().getO();
                                    }
                                    if(!AppUtils.isEmpty(photoAbsolutePath)) {
                                        ImageLoader2.loadFileImage(getActivity(), photoAbsolutePath, profileImage);
                                    }
                                    else {
                                        if(!AppUtils.isEmpty(url)) {
                                            ImageLoader2.loadRoundedImage(getActivity(), url, profileImage, AppResources.DrawableRes.slide_image_avatar);
                                        }
                                        else {
                                            ImageLoader2.loadCircleResource(getActivity(),
                                                    AppResources.DrawableRes.slide_image_avatar,
                                                    profileImage);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                }
                            }
                            else {
                                if (consolidateAddress != null) {
                                    residentialAddressEdit.setText(consolidateAddress.getConsolidateAddress());
                                    updateFieldVisibility(true);
                                }
                            }


                            if(prefill) {
                                if(!AppUtils.isEmpty(photoAbsolutePath)) {
                                    ImageLoader2.loadFileImage(getActivity(), photoAbsolutePath, profileImage);
                                }
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(getActivity(), message);
                }
            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(message)) {
                    AppUtils.showToast(getActivity(), message);
                }
                else {
                    AppUtils.showGenericError(getActivity());
                }

            }
        }


    }

    /**
     * Requests page 1 with up to 100 countries and caches the response under "getCountryList" with
     * 604800 passed as the cache setting. CountryListTask parses the result and passes it to
     * onCountryListLoaded with save set to false.
     */
    private void fetchCountryList() {
        CountryListTask task = new CountryListTask();
        task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("get");
        task.setCache(getActivity(), true, "getCountryList", 604800);
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        task.start();
    }


    /**
     * While returningFromChild is true the call is skipped, so edits made before opening a child
     * screen are not replaced by server values when the form reloads.
     */
    private void fetchRecipientDetails(String recipientId) {

        if (!returningFromChild) {
            RecipientDetailsTask task = new RecipientDetailsTask();
            task.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.addParam("recipient_id", recipientId);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.start();

        }
    }

    /**
     * Acts only on a SUCCESS status. It reads the saved login in the background, and writes the
     * list to the session only when save is true. On the UI thread it chooses which country code
     * the picker preselects, lets a copied recipient's residing country override that choice, and
     * finally clears prefill.
     */
    public void onCountryListLoaded(final CountryList countries, final boolean save) {
        if (countries.getStatusCode() == StatusCode.SUCCESS.intValue()) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                SaveLogin saveLogin;

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        saveLogin = SessionHelper.getInstance(getActivity()).getSaveLogin();
                        if (save) {
                            SessionHelper.getInstance(getActivity()).saveCountryList(countries);
                        }

                    } catch (Exception e) {

                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        if (recipient != null) {
                            // On a return from a child screen, the picker keeps the countryCode
                            // already chosen and the method returns early, so prefill stays as it
                            // was.
                            if (returningFromChild) {
                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCode);
                                return;
                            } else {

                                boolean selected = false;
                                // Without prefill, countryCode becomes the code of the first
                                // country whose dialing code matches the recipient's; a missing
                                // dialing code only skips that item. Even after a match, a
                                // selectedCountryCurrency still decides the preselected country.
                                if(!prefill) {
                                    for (com.obnomex.slide.userapp.model.countrylist.Result countryItem : countries.getResult()) {
                                        try {
                                            if (countryItem.getDialingCode().compareToIgnoreCase(recipient.getDialing_code()) == 0) {
                                                countryCode = countryItem.getCode();
                                                selected = true;
                                                break;
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                                if (selectedCountryCurrency != null) {
                                    showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, selectedCountryCurrency.getCountryCode());
                                }
                                else if(!CommonHelper.isNullOrBlank(countryCode)) {
                                    showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCode);
                                }
                                else {
                                    if (!selected) {
                                        countryCode = saveLogin.getCountrycode();
                                    }

                                    // Reached when neither a currency nor countryCode is set.
                                    // countryCode falls back to the saved login's code when no
                                    // match was found, yet the picker is given the recipient's
                                    // residing country.
                                    showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, recipient.getResiding_country_code());

                                }
                            }
                        } else {
                            if (selectedCountryCurrency != null) {
                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, selectedCountryCurrency.getCountryCode());
                            }
                            else if(!CommonHelper.isNullOrBlank(dialingCode)) {
                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCode);
                            }
                            else {
                                // For a new recipient with no currency and no dialing code,
                                // countryCode comes from the saved login. The picker starts with
                                // the current country code AppUtils returns at once, and the
                                // callback shows it again with the value delivered later.
                                countryCode = saveLogin.getCountrycode();

                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, AppUtils.getCurrentCountryCode(getActivity(), new StringResultCallback() {
                                    @Override
                                    public void onResult(String object) {
                                        showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, object);
                                    }
                                }));
                            }
                        }

                        if(copiedRecipient!=null) {
                            if(copiedRecipient.getResiding_country_code()!=null) {
                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, copiedRecipient.getResiding_country_code());
                            }
                            else {
                                showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCode);
                            }

                        }
                    } catch (Exception e) {
                        // If any step above throws, the picker is shown without a preselected
                        // title, and a copied recipient's residing country is still applied.
                        showCountryPicker(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2);

                        if(copiedRecipient!=null) {
                            showCountryPickerWithTitle(countries, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, copiedRecipient.getResiding_country_code());
                        }
                    }

                    prefill = false;
                }
            });
        }
    }


    /**
     * Parse failures are swallowed, so a bad country response just leaves the picker as it was;
     * countryList is updated before onCountryListLoaded runs.
     */
    private class CountryListTask extends ApiTask {

        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse result) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                countryList = gson.fromJson(result.body, CountryList.class);
                onCountryListLoaded(countryList, false);
            } catch (Exception e) {

            }
        }


    }


    /**
     * Handles the add or edit response. Status 4301, 4296 or 4298 pops screens according to
     * origin; any other status shows the server message as a toast, and exceptions show the error
     * message taken from the raw result.
     */
    private class AddRecipientTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();

            String message = AppUtils.getErrorMessage(getActivity(), result);

            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                AddRecipientV2 response = gson.fromJson(result.body, AddRecipientV2.class);
                if (result == null) {
                    if (!CommonHelper.isNullOrBlank(response.getMessage().toString())) {
                        message = response.getMessage().toString();
                    }

                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }

                if (response.getStatusCode() == 4301 || response.getStatusCode() == 4296 || response.getStatusCode() == 4298) {
                    // origin 2 pops only this screen. Any other origin pops two screens and then
                    // flags the parent, so parentFragment must not be null.
                    if (origin == 2) {
                        getBaseActivity().onBackPressed();
                    }
                    else {
                        getBaseActivity().onBackPressed();
                        getBaseActivity().onBackPressed();
                        parentFragment.selectAddedRecipient = true;
                        parentFragment.addRecipientResult = response;
                    }
                } else {
                    AppUtils.showToast(getActivity(), response.getMessage().toString());
                }
            } catch (Exception e) {
                AppUtils.showToast(getActivity(), message);
            }
        }
    }




    /**
     * Uploads the picked photo as multipart form data. On status 4852 it stores the returned
     * string as photoImageUrl and redraws the avatar from the local file; the API message is shown
     * as a toast on both outcomes.
     */
    private class PhotoUploadTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        public void prepare() {
            try {
                // Runs before super.prepare(), so resizing finishes before the upload starts.
                // OutOfMemoryError is caught separately because it is an Error, not an Exception;
                // the upload still proceeds with the file as it is.
                ImageLoader2.saveSmallerImage(photoFilePath, 720, 720, 1000000, 100);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.prepare();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();

            String message = AppUtils.getErrorMessage(getActivity(), result);

            try {
                boolean success = AppUtils.isResponseValid(result, getActivity(), AddRecipientFragment.this);

                if (!success) {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                uploadResponse = gson.fromJson(result.body, SimpleJSON.class);

                if (uploadResponse.getStatusCode().intValue() == 4852) {
                    photoImageUrl = uploadResponse.getResult();

                    if (!CommonHelper.isNullOrBlank(photoImageUrl)) {
                        // The avatar is drawn from the local file, not from the returned string,
                        // and only when that string is non-blank.
                        ImageLoader2.loadFileImage (getActivity(), photoAbsolutePath, profileImage);
                    }

                    AppUtils.showToast(getActivity(), message);

                } else {
                    AppUtils.showToast(getActivity(), message);
                }
            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(message)) {
                    AppUtils.showToast(getActivity(), message);
                }
                else {
                    AppUtils.showGenericError(getActivity());
                }
            }
        }
    }

    /**
     * Loads income sources, remittance purposes and ID types by attribute code, then builds the
     * purpose popup and restores the purpose name for purposeId. Any status other than 3056, or a
     * parsing error, returns without changing the form.
     */
    public class AdditionalInfoTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            boolean success = AppUtils.isResponseValid(result, getActivity(), AddRecipientFragment.this);
            loadingView.hideLoading();

            if (success) {

                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();

                    AdditionalInfo additionalInfo = gson.fromJson(result.body, AdditionalInfo.class);

                    if (additionalInfo.getStatusCode().intValue() != 3056) {
                        return;
                    }

                    // Each result is routed by attribute code, ignoring case; codes other than
                    // these three are ignored, and a later entry with the same code replaces an
                    // earlier one.
                    for (com.obnomex.slide.userapp.model.remittance.AdditionalInfo.Result infoResult : additionalInfo.getResult()) {
                        if (infoResult.getAttribute().getCode().equalsIgnoreCase("income_source")) {
                            incomeSourceList = infoResult.getList();
                        }
                        else if (infoResult.getAttribute().getCode().equalsIgnoreCase("remittance_purpose")) {
                            remittancePurposeList = infoResult.getList();
                        }
                        else if (infoResult.getAttribute().getCode().equalsIgnoreCase("id_type")) {
                            // ID types come from the list's getMM() entries and are used by
                            // setupIdTypes.
                            idTypeList = infoResult.getList().getMM();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }




                try {
                    // income list
                    ArrayList<SimpleData> incomeList = new ArrayList<>();
                    ArrayList<SimpleData> purposeList = new ArrayList<>();

                    // If no income_source entry arrived, incomeSourceList is null and this loop
                    // throws; the catch then skips the purpose popup and the call to setupIdTypes.
                    for (None none : incomeSourceList.getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(none.getValue());
                        simpleData.setId(none.getId());
                        incomeList.add(simpleData);
                    }

                    for (None none : remittancePurposeList.getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(none.getValue());
                        simpleData.setId(none.getId());
                        purposeList.add(simpleData);
                    }
                    // Called here because idTypeList has just been filled; earlier calls could
                    // only build an empty dropdown.
                    setupIdTypes();

                    SimpleDataAdapter incomeListAdapter = new SimpleDataAdapter(getActivity(), incomeList);
                    incomeListAdapter.setLeftAligned(true);

                    final SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), purposeList);
                    adapter.setLeftAligned(true);

                    adapter.setFilterEnabled(true);

                    purposeSuggester = new AutoCompletePopup(getActivity(), getString(AppResources.StringRes.purpose),
                            purposeEdit.getText().toString(),
                            11001,
                            purposeEdit,
                            adapter,
                            adapter,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    purposeEdit.setText(adapter.getData(position).getName());
                                    purposeId = adapter.getData(position).getId();
                                }
                            });

                    purposeEdit.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                purposeSuggester.setInitialText(purposeEdit.getText().toString());
                                purposeSuggester.show();
                                purposeEdit.handleTouch(view, event);
                            }
                            return true;
                        }
                    });

                    purposeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                purposeSuggester.setInitialText(purposeEdit.getText().toString());
                                purposeSuggester.show();
                            }
                        }
                    });

                    // Restores the purpose name for an id set earlier by the recipient, the
                    // details response or the copied recipient, comparing ids case-insensitively.
                    if (!AppUtils.isEmpty(purposeId)) {
                        for (SimpleData relationObj : purposeList) {
                            if (relationObj.getId().compareToIgnoreCase(purposeId) == 0) {
                                purposeEdit.setText(relationObj.getName());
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
     * Offers ID types only when the destination country code of cashOutPaymentMode is MM, compared
     * ignoring case. For any other country, or when idTypeList is still null, the dropdown gets an
     * empty list. The local idTypeList shadows the field, which is why the item click qualifies
     * its list with AddRecipientFragment.this.
     */
    public void setupIdTypes() {

        try {
            ArrayList<SimpleData> idTypeList = new ArrayList<>();
            try {
                if(cashOutPaymentMode.getToCountryCurrency().getCountryCode().compareToIgnoreCase("MM")==0) {
                    for (Value value : this.idTypeList) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(value.getValue());
                        simpleData.setId(value.getId());
                        idTypeList.add(simpleData);
                    }
                }
            }
            catch (Exception e) {

            }
            identificationTypeEdit.setAdapter(new SimpleDataAdapter(getActivity(), idTypeList));

            // Unlike the other dropdown fields, this handler acts on every touch event, not only
            // ACTION_UP, so the drop-down is asked to show for each event of a gesture.
            identificationTypeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    identificationTypeEdit.showDropDown();
                    identificationTypeEdit.handleTouch(view, event);
                    return true;
                }
            });

            identificationTypeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        identificationTypeEdit.showDropDown();
                    }
                }
            });

            identificationTypeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the field list of Value entries, which setupIdTypes
                    // copied into the adapter in the same order.
                    identificationTypeId = AddRecipientFragment.this.idTypeList.get(position).getId();
                }
            });
        }
        catch (Exception e) {

        }
    }

    /**
     * Without prefill, the dial code minus its first character, for example "+1" to "1", becomes
     * both currentDialingCode and dialingCode, and the country code is stored. With prefill, the
     * stored codes are kept. A "65" dialing code limits the mobile field to 8 characters; any
     * other code removes all filters. An empty or null dial code throws, and the catch leaves
     * everything unchanged.
     */
    @Override
    public void onCountrySelected(Country country) {
        try {
            if(!prefill) {
                currentDialingCode = country.getDialCode();
                currentDialingCode = currentDialingCode.substring(1);
                dialingCode = currentDialingCode;

                currentCountryCode = country.getCountryCode();
                countryCode = currentCountryCode;
            }
            else {
                currentDialingCode = dialingCode;
                currentCountryCode = countryCode;
            }

            if (currentDialingCode.equalsIgnoreCase("65")) {
                mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }
            else {
                mobileNoEdit.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies exactly the same rules as onCountrySelected, so selecting a country and changing it
     * leave the form in the same state.
     */
    @Override
    public void onCountryChanged(Country country) {
        try {
            if(!prefill) {
                currentDialingCode = country.getDialCode();
                currentDialingCode = currentDialingCode.substring(1);
                dialingCode = currentDialingCode;

                currentCountryCode = country.getCountryCode();
                countryCode = currentCountryCode;
            }
            else {
                currentDialingCode = dialingCode;
                currentCountryCode = countryCode;
            }

            if (currentDialingCode.equalsIgnoreCase("65")) {
                mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }
            else {
                mobileNoEdit.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves at once when all eight checked fields are empty; last name and ID number are not
     * checked. Otherwise it asks first, using the discard message when mode equals defaultMode and
     * the cancel-add message otherwise, and leaves only after a positive answer.
     */
    @Override
    public void onVerificationSkipped() {
        if (aliasEdit.getText().length() == 0 && fullNameEdit.getText().length() == 0 && mobileNoEdit.getText().length() == 0
                && residentialAddressEdit.getText().length()==0 && nationalityEdit.getText().length()==0  && paymentModeEdit.getText().length()==0 &&
                purposeEdit.getText().length()==0 && relationshipEdit.getText().length()==0
                ) {
            exitConfirmEnabled = false;
            getBaseActivity().onBackPressed();
        }
        else {
            if(mode == defaultMode) {
                AppUtils.showConfirmDialog(getActivity(), getResources().getString(AppResources.StringRes.discardchange),
                        new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                exitConfirmEnabled = false;
                                getBaseActivity().onBackPressed();
                            }
                        });
            }
            else {
                AppUtils.showConfirmDialog(getActivity(), getResources().getString(AppResources.StringRes.canceladdnewrecipient),
                        new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                exitConfirmEnabled = false;
                                getBaseActivity().onBackPressed();
                            }
                        });
            }
        }
    }

    /**
     * Only type 9889 starts an upload; any other value does nothing. The file is shrunk in
     * PhotoUploadTask.prepare before it is sent, and the result sets photoImageUrl.
     */
    private void uploadPhoto(int type) {
        switch (type) {
            case 9889: {
                PhotoUploadTask task = new PhotoUploadTask();
                task.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                task.setMultipart(true);
                task.setFile(new TypedFile("multipart/form-data", (new File(photoFilePath))));
                task.start();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Rejects a leading-zero mobile number first. It then validates the required fields and, for
     * "65", checks that the number starts with 8 or 9. Only then does it post every form value to
     * the add or edit URL; the response goes to AddRecipientTask.
     */
    private void submitRecipient() {

        if (!AppUtils.isEmptyText(mobileNoEdit)) {
            if (mobileNoEdit.getText().toString().startsWith("0")) {
                AppUtils.showMessage(getActivity(), "Mobile No. cannot have leading zero");
                return;
                }
        }

        try {
            if(recipient==null) {
                // For a new recipient the payment-mode field gets the raw payment code of
                // cashOutPaymentMode, so its check below sees non-empty text even though that
                // field is hidden.
                paymentModeEdit.setText(cashOutPaymentMode.getPaymentCode());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        // This local shadows the aliasText field; the wrappers built here exist only for this
        // validation pass.
        com.throrinstudio.android.common.libs.validator.e aliasText = new com.throrinstudio.android.common.libs.validator.e(aliasEdit);
        aliasText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        com.throrinstudio.android.common.libs.validator.e fullNameText = new com.throrinstudio.android.common.libs.validator.e(fullNameEdit);
        fullNameText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        com.throrinstudio.android.common.libs.validator.e lastNameText = new com.throrinstudio.android.common.libs.validator.e(lastNameEdit);
        lastNameText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        com.throrinstudio.android.common.libs.validator.e residentialAddressText = new com.throrinstudio.android.common.libs.validator.e(residentialAddressEdit);
        residentialAddressText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        com.throrinstudio.android.common.libs.validator.e mobileText = new com.throrinstudio.android.common.libs.validator.e(mobileNoEdit);
        mobileText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        // A null currentDialingCode applies no "65" rule. For "65" the number must be exactly 8
        // characters (min and max are both 8). After validation it must also start with 8 or 9:
        // "91234567" passes, "61234567" gets an error.
        if("65".equalsIgnoreCase(currentDialingCode)) {
            mobileText.a(new MinLengthValidator(getActivity(), getString(AppResources.StringRes.min_length_mobile_number_msg), 8));
            mobileText.a(new MaxLengthValidator(getActivity(), getString(AppResources.StringRes.min_length_mobile_number_msg), 8));
        }

        com.throrinstudio.android.common.libs.validator.e nationalityText = new com.throrinstudio.android.common.libs.validator.e(nationalityEdit);
        nationalityText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
        com.throrinstudio.android.common.libs.validator.e relationshipText = new com.throrinstudio.android.common.libs.validator.e(relationshipEdit);
        relationshipText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        com.throrinstudio.android.common.libs.validator.e paymentModeText = new com.throrinstudio.android.common.libs.validator.e(paymentModeEdit);
        paymentModeText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        com.throrinstudio.android.common.libs.validator.e purposeText = new com.throrinstudio.android.common.libs.validator.e(purposeEdit);
        purposeText.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

        // Every wrapped field is added to one c_2 instance; last name joins only for MW1, and the
        // ID fields are never added.
        com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();
        validator.a(fullNameText);
        validator.a(residentialAddressText);
        validator.a(mobileText);
        validator.a(relationshipText);
        validator.a(nationalityText);
        validator.a(aliasText);
        validator.a(paymentModeText);
        validator.a(purposeText);

        if(cashOutPaymentMode.getPaymentCode().equals("MW1")) {
            validator.a(lastNameText);
        }

        if (validator.a()) {

            if ("65".equalsIgnoreCase(currentDialingCode)) {
                if (!(mobileNoEdit.getText().toString().startsWith("8") || mobileNoEdit.getText().toString().startsWith("9"))) {
                    mobileNoEdit.setError("Invalid mobile no.");
                    return;
                }
            }

            AddRecipientTask task = new AddRecipientTask();
            // The edit URL is used only for a recipient with a non-empty id; a recipient without
            // an id, like no recipient, goes to the add URL.
            if (recipient!= null) {
                if(!AppUtils.isEmpty(recipient.getId())) {
                    task.setUrl(getApiManager().getEditRecipientUrl(), getBaseActivity());
                }
                else {
                    task.setUrl(getApiManager().getAddRecipientUrl(), getBaseActivity());
                }
            }
            else {
                task.setUrl(getApiManager().getAddRecipientUrl(), getBaseActivity());
            }

            task.setContext(getActivity());
            task.setMethod("post");

            if (recipient!= null) {
                if(!AppUtils.isEmpty(recipient.getId())) {
                    task.addPostParam("recipient_id", recipient.getId());
                }
            }
            if (recipient != null) {
                recipient.getType();
                // Both branches post the same fields. full_name trims each part before joining
                // with a space, so first "A" and an empty last name give "A ". recipient_type is
                // always "non_member".
                task.addPostParam("full_name", fullNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
                task.addPostParam("first_name", fullNameEdit.getText().toString().trim());
                task.addPostParam("last_name", lastNameEdit.getText().toString().trim());
                // consolidateAddress must be non-null here, because the address fields are read
                // from it without a check.
                task.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
                task.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
                task.addPostParam("residing_city_code", consolidateAddress.getCityCode());
                task.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
                try {
                    task.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                task.addPostParam("country_code", consolidateAddress.getCountryCode());
                // ID type and number are sent only as a pair: both identificationTypeId and the
                // number text must be non-blank.
                if (!CommonHelper.isNullOrBlank(identificationTypeId) && !CommonHelper.isNullOrBlank(identificationNoEdit.getText().toString())) {
                    task.addPostParam("id_type", identificationTypeId);
                    task.addPostParam("id_number", identificationNoEdit.getText().toString().trim());
                }
                task.addPostParam("mobile_number", mobileNoEdit.getText().toString().trim());
                task.addPostParam("dialing_code", dialingCode);
                task.addPostParam("nationality", nationalityId);
                task.addPostParam("recipient_type", "non_member");

            }
            else {
                task.addPostParam("full_name", fullNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
                task.addPostParam("first_name", fullNameEdit.getText().toString().trim());
                task.addPostParam("last_name", lastNameEdit.getText().toString().trim());
                task.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
                task.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
                task.addPostParam("residing_city_code", consolidateAddress.getCityCode());
                task.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
                try {
                    task.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                task.addPostParam("country_code", consolidateAddress.getCountryCode());
                if (!CommonHelper.isNullOrBlank(identificationTypeId) && !CommonHelper.isNullOrBlank(identificationNoEdit.getText().toString())) {
                    task.addPostParam("id_type", identificationTypeId);
                    task.addPostParam("id_number", identificationNoEdit.getText().toString().trim());
                }
                task.addPostParam("mobile_number", mobileNoEdit.getText().toString().trim());
                task.addPostParam("dialing_code", dialingCode);
                task.addPostParam("nationality", nationalityId);
                task.addPostParam("recipient_type", "non_member");
            }

            // paymentCode comes from the recipient's stored code, the first listed mode, or the
            // user's dropdown pick (see setupPaymentModes).
            task.addPostParam("payment_code", paymentCode);
            // Re-encodes the bank options as a JSON object with five keys; if the option string
            // does not parse, collection_info is left out and the request still goes.
            try {
                if (collectionInfo != null) {
                    Gson gson = new GsonBuilder().create();
                    Options bankOptions = gson.fromJson(collectionInfo.getOption(), Options.class);

                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("bank_name", bankOptions.getBankName());
                        jObj.put("bank_code", bankOptions.getBankCode());
                        jObj.put("account_no", bankOptions.getAccountNo());
                        jObj.put("account_holder_name", bankOptions.getAccountHolderName());
                        jObj.put("branch_number", bankOptions.getBranch_number());
                        task.addPostParam("collection_info", jObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new upload result wins; otherwise the recipient's stored image name is sent, and a
            // new recipient without an upload sends no photo.
            if(!AppUtils.isEmpty(photoImageUrl)) {
                task.addPostParam("photo_image_url", photoImageUrl);
            }
            else {
                if (recipient != null) {
                    if(recipient.getProfileImageUrl()!=null) {
                        if(!AppUtils.isEmpty(recipient.getProfileImageUrl().getName())) {
                            task.addPostParam("photo_image_url", recipient.getProfileImageUrl().getName());
                        }
                    }
                }
            }

            // These ids stay null when nothing set them, and are then passed on as null; the
            // service provider id always comes from cashOutPaymentMode.
            task.addPostParam("remittance_purpose", purposeId);
            task.addPostParam("alias", aliasEdit.getText().toString());
            task.addPostParam("relationship_to_sender", relationshipId);
            task.addPostParam("service_provider_id", cashOutPaymentMode.getCompanyInfo().getServiceProviderId());

            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.start();
        }
    }

    /**
     * The dialing code posted with the recipient and kept while prefill is true; it is updated
     * only by the country callbacks when prefill is false.
     */
    private String dialingCode;
    /**
     * countryCode is the working country, set by the picker callbacks, onCountryListLoaded and the
     * address tap; the current* pair holds the last picked or restored values, which
     * getRecipientFromForm and the "65" checks read.
     */
    private String countryCode, currentDialingCode, currentCountryCode;
    /**
     * Set by the ID-type dropdown, the recipient fill or the details response, and posted only
     * together with a non-blank ID number.
     */
    private String identificationTypeId;
    private String nationalityId;
    private String relationshipId;

    /**
     * The three-line bank summary built in loadFormData; updateBankDetailsText clears it whenever
     * it shows the add-bank prompt.
     */
    private String bankDetailsSummary;
}
