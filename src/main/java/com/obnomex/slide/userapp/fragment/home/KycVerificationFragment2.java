/*
 * Drives an identity verification form. It inflates the investor layout when mode is 4 and the
 * standard layout otherwise. When skippable is set it first fetches and caches eight reference
 * lists; in both cases it then runs loadUserData, which reads those lists from the session, builds
 * the dropdowns and chains ProfileLoadTask, CardTypeLoadTask and, in mode 4, BankAttributeTask. A
 * picked ID photo with a resolved card type is contrast-adjusted, face-masked and sent to OCR,
 * whose fields pre-fill the form before the photo uploads; other photos are resized and uploaded
 * directly. Submit checks dates, validators, declarations and photos, then builds a
 * UserVerificationTask and hands it unsent to ConfirmKycVerificationFragment2, with work spread
 * over three single-thread executors that are recreated after a shutdown.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitLandingFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalarySetupFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AttributesTask;
import com.obnomex.slide.userapp.helper.CityTask;
import com.obnomex.slide.userapp.helper.CountryCurrencyTask;
import com.obnomex.slide.userapp.helper.CountryListTask;
import com.obnomex.slide.userapp.helper.MenuAccessTask;
import com.obnomex.slide.userapp.helper.OcrResultParser;
import com.obnomex.slide.userapp.helper.PaymentModeTask;
import com.obnomex.slide.userapp.helper.ProvinceTask;
import com.obnomex.slide.userapp.helper.RemittanceAttributesTask;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.CombinedAPIResultForHome;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.ocr.OCRResult;
import com.obnomex.slide.userapp.model.profile.IdBackImageURL;
import com.obnomex.slide.userapp.model.profile.IdFrontImageUrl;
import com.obnomex.slide.userapp.model.profile.PhotoImageUrl;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.profile.Url;
import com.obnomex.slide.userapp.model.profile.Url_;
import com.obnomex.slide.userapp.model.profile.Url__;
import com.obnomex.slide.userapp.model.profile.UserAttribute;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.uploadimagekyc.UploadImage;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;
import pasca.common.lib.objects.CacheModel;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func8;

/**
 * Callers configure this fragment through its setters before it is shown. mode and skippable are
 * read in onCreateView, userLogin is dereferenced in initViews when mode is 4 and again on submit,
 * and the routers decide where child screens are pushed. Reference lists, the profile and the card
 * type groups are loaded into fields by chained tasks, and the form widgets read and write those
 * same fields.
 */
public class KycVerificationFragment2 extends AuthFragment {

    /**
     * Static, so it is shared by every instance. BankAttributeTask fills it from a separate parse
     * of the response than bankAttribute. loadBankAccounts copies its full bank_code value list
     * into bankAttribute on every call, because that copy is then filtered down to a single
     * country.
     */
    private static ArrayList<com.obnomex.slide.userapp.model.bankattribute.Result> bankAttributeResults;

    private View rootView;
    private Toolbar toolbar;
    /**
     * Inflated when mode is anything but 4. investorLayoutId is used for mode 4 and carries the
     * bank fields and the third declaration checkbox, which initViews looks up only in that mode.
     */
    private int layoutId = AppResources.Layout.kycverificationfragment_layout;
    private int investorLayoutId = AppResources.Layout.kycverificationfragment_for_investor_layout;

    private final int showErrorStringId = AppResources.StringRes.show_error;

    private final int identificationNumberLabelId = AppResources.StringRes.identification_card_number;
    private final int natureBusinessLabelId = AppResources.StringRes.nature_business;
    private final int salaryLabelId = AppResources.StringRes.salary;
    private final int selectNationalityLabelId = AppResources.StringRes.select_nationality;
    private final int tickCheckboxInfoId = AppResources.StringRes.tickcheckboxinfo;
    private final int remitNotCompletedId = AppResources.StringRes.yourremitnotcompleted;
    private final int selectCardTypeId = AppResources.StringRes.select_card_type;
    private final int cancelLabelId = AppResources.StringRes.cancel;

    /**
     * Path of the last image the picker returned. The OCR path replaces it with the path of a
     * contrast-adjusted copy, and every upload reads it when its post-execute step runs, so it
     * holds one photo at a time.
     */
    private String currentPhotoPath;

    /**
     * The issue date and birth date pickers are capped at today in initViews, and the two expiry
     * pickers start at today. Each one stores a server string in its own text field and puts a
     * display string in the view.
     */
    private DatePickerDialog issueDatePicker, dobPicker, expiryPicker, expiryWorkPicker;

    private RadioButton maleRadio, femaleRadio;
    private CheckBox sameAddressCheck, verify1Check, verify2Check, verify3Check;

    /**
     * hostAddress is the ID address, edited through AddressFragment in HOST_ADDRESS mode.
     * residingAddress is edited in RESIDING_ADDRESS mode and rebuilt by fillAddress and the
     * profile load. Its parts are the ones posted as the host_* parameters on submit.
     */
    private ConsolidateAddress hostAddress, residingAddress;
    private NewUserLogin userLogin;
    /**
     * incomeSourceType holds "Salary" or "Nature of Business", set by selectIncomeSource or the
     * profile. Submit compares it with "salary" ignoring case to choose between occupation and
     * nature of business. incomeSourceLabel is the localized text shown in the field, and
     * loadUserData checks it to restore which layout is visible.
     */
    public String incomeSourceType, incomeSourceLabel;
    /**
     * reloadPending is set whenever this fragment pushes the address or confirm screen. While it
     * is set, the default card type, the card type dialog and the gender reset from the profile
     * are skipped, so the user's choices survive the reload. CardTypeLoadTask clears it after
     * parsing.
     */
    private boolean reloadPending = false, pendingNavigation = false;
    /**
     * Raw bodies of the eight reference requests. The zip function in loadReferenceData stores
     * them, and the cache save step reads them later on resultExecutor.
     */
    String cachedProvinces, cachedCities, cachedCountries, cachedCountryCurrencies,
            cachedAttributes, cachedAccessControl, cachedPaymentModes, cachedRemittanceAttributes;

    private ClearableEditText validUntilField, fullNameField, identityNumberField,
            residingAddressField, dobField, idAddressField, salaryField, workPermitField, issueDateField,
            companyField, validUntilWorkField, bankAccountNameField, accountNumberField;
    private ClearableAutoCompleteTextViewAsDropDown nationalityField, idTypeField, incomeSourceField,
            bankNameField, natureBusinessField, occupationField, currencyField, bankCountryField;
    private LinearLayout rootLayout;
    private AutoCompletePopup nationalityDropdown, occupationDropdown, bankCountryDropdown,
            natureBusinessDropdown, idTypeDropdown, bankNameDropdown;
    private FilterableStringAdapter nationalityAdapter;
    private ArrayList<String> nationalityNames;
    /**
     * natureBusinessLayout and occupationLayout are toggled against each other, so only one of the
     * two income detail fields shows at a time.
     */
    private LinearLayout natureBusinessLayout, idFrontLayout, idBackLayout,
            idFaceLayout, occupationLayout, dummyFocusLayout;
    private ImageView frontIdImage, backIdImage, faceImage, cameraFrontImage,
            cameraBackImage, cameraFaceImage;
    private Button skipButton;
    private int remittanceId;
    private boolean skippable = false;
    private String userProfileId;
    /**
     * Local file paths of photos picked in this session. Submit accepts a side when its path here
     * is non-blank or when profileItem already holds an image entry for it. Only these paths are
     * passed on to the confirm screen.
     */
    private String frontIdPath, selfiePath, backIdPath, salaryCurrencyCode, currencySymbol;
    /**
     * Clickable wrappers around the three photo areas. They are hidden in mode 4 for users whose
     * profile status is not unverified.
     */
    private MaterialRippleLayout frontPhotoRipple, backPhotoRipple, selfiePhotoRipple;

    private ProfileItem profileItem;
    private AppCompatButton submitButton;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout workPermitLayout, accountNoLayout;

    public boolean backAllowed = true;
    /**
     * Defaults to 2. Mode 4 selects the investor layout, the bank fields, the third checkbox and
     * the bank list load, and mode 3 changes the exit message in onVerificationSkipped. The value
     * is also passed to the confirm screen through setKycType.
     */
    private int mode = 2;

    private LoadingCompound loadingView;

    private TextView verify3TextView, registrationTextView;

    /**
     * Routers and callbacks supplied by the opening screen. They are only passed on or used to
     * push screens, and a null router falls back to the activity.
     */
    private MultiRemitLandingFragment multiRemitFragment;
    private HomeTabFragment homeRouter;
    private MeTabFragment accountRouter;
    private SalarySetupFragment salaryCallback;
    private InvestMainFragment investorCallback;
    private Attributes attributes;

    /**
     * Country to currency list from the session. setupIdTypeAndCurrency and the profile fill match
     * country codes against it to set the currency field, symbol and code.
     */
    private CountryCurrency currencyList;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
    private BankAttribute bankAttribute;
    /**
     * bankValues is the sorted bank list for the chosen country. allBankValues is the full list,
     * from which the distinct country names are taken.
     */
    private ArrayList<Value> bankValues, allBankValues;
    private String bankCode, bankCountryCode;

    /**
     * Each executor is single-threaded, so its tasks run one at a time in the order submitted.
     * asyncExecutor runs the AsyncTasks for the session login lookup, the session reads, profile
     * attribute extraction and photo processing. taskExecutor loads the reference caches and
     * resultExecutor saves them.
     */
    private ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
    /**
     * The two loaders used in loadReferenceData: apiLoader reads the saved caches and fieldsLoader
     * writes the fresh bodies back.
     */
    private AppUtils.LoadTask apiLoader, fieldsLoader;

    /**
     * Reference lists from the session. They are handed to AddressFragment and used by fillAddress
     * and the profile fill to turn province, city and country codes into names.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private Bitmap faceBitmap;
    /**
     * detectFaces fills these with at most 10 faces, and maskFaces reads them. Only the first
     * faceCount entries are set.
     */
    private FaceDetector.Face[] faces;
    private int faceCount;

    /**
     * Captured when the fragment object is built. Its year, month and day are the initial dates of
     * all four pickers.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Server-side date strings in yyyy-MM-dd form, kept apart from the dd MMM yyyy text shown in
     * the fields. The picker callbacks leave a trailing space on them, which submit trims before
     * posting.
     */
    private String dobText;
    private String issueDateText;
    private String validUntilWorkText;
    private String validUntilText;
    /**
     * Values of the user's own attributes, found in the profile by name. Each stays null when the
     * profile has no such attribute, and null means the matching field keeps its current text.
     */
    private UserAttribute nationalityAttr, companyNameAttr, salaryCurrencyAttr, occupationAttr, salaryAttr, incomeSourceAttr, idTypeAttr, natureBusinessAttr;
    /**
     * Attribute definitions read from the session. Their option lists feed the occupation, nature
     * of business and nationality dropdowns and AppUtils.getIdTypes.
     */
    private com.obnomex.slide.userapp.model.attributes.Result nationalityAttribute, occupationAttribute, idTypeAttribute, natureBusinessAttribute, incomeSourceAttribute;
    /**
     * Country of the residing address, or of the login host address when no residing address is
     * set yet. resolveCardType falls back to "SG" when neither can be read, and fillFromOcr uses
     * the value to decide on the Singapore address handling.
     */
    private String countryCode;
    public String cardTypeName;
    /**
     * ID type options for the current country, from AppUtils.getIdTypes. They fill the ID type
     * popup, supply the choice in applyDefaultCardType and list the options in the card type
     * dialog.
     */
    private ArrayList<SimpleData> cardTypes;
    /**
     * Name of the ID type as spelled in the supported card type group, or null when the type in
     * the field is not in the group for countryCode. Null sends front and back photos straight to
     * upload; non-null routes them through OCR.
     */
    private String selectedCardType;

    /**
     * One group per country key of the supported-country response. selectedCardGroup is the group
     * whose code matched countryCode in the last resolveCardType call.
     */
    private ArrayList<CardTypeGroup> cardTypeGroups;
    private CardTypeGroup selectedCardGroup;

    private com.obnomex.slide.userapp.model.investor.listing.Result investorListing;

    private ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService resultExecutor = Executors.newSingleThreadExecutor();

    public SimpleDateFormat ocrDateFormat, serverDateFormat, isoDateFormat;

    /**
     * Either "en_front" or "en_back". It selects which type code goes to OCR, which branch handles
     * the OCR reply and which upload follows.
     */
    private String pickedSide = "en_front";

    /**
     * When this is 109, screens are pushed through homeRouter when present and the confirm screen
     * gets the investor flow. Any other value uses accountRouter and the salary flow.
     */
    private int sourceType;

    private String registrationText;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Read in onCreateView and initViews, so it has to be set before the view is created.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHostAddress(ConsolidateAddress hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setResidingAddress(ConsolidateAddress residingAddress) {
        this.residingAddress = residingAddress;
    }

    /**
     * Must be set before the view is created. initViews reads its user status in mode 4, and
     * submit and CardTypeLoadTask read that status as well.
     */
    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setRegistrationText(String registrationText) {
        this.registrationText = registrationText;
    }

    public void setMultiRemitFragment(MultiRemitLandingFragment multiRemitFragment) {
        this.multiRemitFragment = multiRemitFragment;
    }

    public void setSalaryCallback(SalarySetupFragment salaryCallback) {
        this.salaryCallback = salaryCallback;
    }

    public void setHomeRouter(HomeTabFragment homeRouter) {
        this.homeRouter = homeRouter;
    }

    public void setAccountRouter(MeTabFragment accountRouter) {
        this.accountRouter = accountRouter;
    }

    /**
     * Passed on to the confirm screen through setSalaryIndex on submit.
     */
    public void setRemittanceId(int remittanceId) {
        this.remittanceId = remittanceId;
    }

    public void setInvestorListing(com.obnomex.slide.userapp.model.investor.listing.Result investorListing) {
        this.investorListing = investorListing;
    }

    public void setInvestorCallback(InvestMainFragment investorCallback) {
        this.investorCallback = investorCallback;
    }

    /**
     * One country entry of the supported-country response: the country key and the card types
     * listed under it.
     */
    public class CardTypeGroup {
        private String countryCode;

        public String getCountryCode() {
            return this.countryCode;
        }

        public void setCountryCode(String value) {
            this.countryCode = value;
        }

        /**
         * Null until set. CardTypeLoadTask always sets a list, which is empty when no entry under
         * the country holds an array.
         */
        private List<CardType> cardTypes = null;

        public List<CardType> getCardTypes() {
            return this.cardTypes;
        }

        public void setCardTypes(List<CardType> value) {
            this.cardTypes = value;
        }

    }

    /**
     * One card type: its name plus the two OCR type codes taken from index 0 and index 1 of its
     * JSON array. A missing index leaves that code null.
     */
    public class CardType {
        private String name;
        private String frontCode;
        private String backCode;

        public String getName() {
            return this.name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getFrontCode() {
            return this.frontCode;
        }

        public void setFrontCode(String value) {
            this.frontCode = value;
        }

        public String getBackCode() {
            return this.backCode;
        }

        public void setBackCode(String value) {
            this.backCode = value;
        }

    }

    /**
     * Order matters here. The executors are recreated when needed, the layout is chosen by mode,
     * and initViews binds the widgets every loader writes into before any loading starts. With
     * skippable set, reference lists are fetched first and loadUserData runs once they are saved;
     * otherwise loadUserData reads them from the session at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A tab stack shows the same instance again after onDestroy has shut the executors down.
        if (this.asyncExecutor.isShutdown()) {
            this.asyncExecutor = Executors.newSingleThreadExecutor();
            this.taskExecutor = Executors.newSingleThreadExecutor();
            this.resultExecutor = Executors.newSingleThreadExecutor();
        }
        if (mode == 4) {
            this.rootView = inflater.inflate(investorLayoutId, container, false);
        } else {
            this.rootView = inflater.inflate(layoutId, container, false);
        }
        initViews();
        if (this.skippable) {
            loadReferenceData(114);
        } else {
            loadUserData();
        }
        return this.rootView;
    }

    /**
     * shutdown lets work already queued finish but rejects new submissions. The executeOnExecutor
     * calls in this class sit inside try blocks that log that rejection. onCreateView recreates
     * the executors if the same instance is shown again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.asyncExecutor.shutdown();
        this.taskExecutor.shutdown();
        this.resultExecutor.shutdown();
    }

    /**
     * Modes handed to AddressFragment, so its callback can tell which of the two addresses it
     * edited.
     */
    private final static int HOST_ADDRESS = 101;
    private final static int RESIDING_ADDRESS = 102;

    /**
     * Finds every widget, builds the four date pickers and, in mode 4, wires the bank fields and
     * the terms link. Listeners for most fields are attached later, in onViewCreated and
     * loadUserData, once the data they open has been loaded.
     */
    public void initViews() {

        this.toolbar = (Toolbar) this.rootView.findViewById(AppResources.Id.toolbar);
        // The toolbar back button runs backClickListener, which asks for confirmation through
        // onVerificationSkipped before leaving.
        AppUtils.setupToolbar(o(), this.toolbar, this.backClickListener, this, false);

        this.rootLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLRoot);
        this.dummyFocusLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLDummyFocusView);
        // dummyFocusLayout is the view the focus listeners below move focus to, so fields that
        // open a popup or picker never keep focus or bring up the keyboard.
        AppUtils.setupRootLayout(o(), this.rootLayout, this.dummyFocusLayout);

        this.loadingView = (LoadingCompound) this.rootView.findViewById(AppResources.Id.ld);
        this.submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);

        this.nationalityField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actNationality);
        this.occupationField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actOccupation);
        this.natureBusinessField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actNatureBusiness);
        this.currencyField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.atCurrency);
        this.idTypeField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actIdType);
        this.incomeSourceField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actSourceOfIncome);
        this.bankCountryField = (ClearableAutoCompleteTextViewAsDropDown) this.rootView.findViewById(AppResources.Id.actBankCountry);

        this.validUntilField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etValidUntil);
        this.dobField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etDOB);
        this.idAddressField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etIDAddress);

        this.fullNameField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etFullName);
        this.identityNumberField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etIdentityNumber);
        // Runs when focus is gained and when it is lost, and rewrites the text in upper case. Any
        // failure is ignored.
        this.identityNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    KycVerificationFragment2.this.identityNumberField.setText(KycVerificationFragment2.this.identityNumberField.getText().toString().toUpperCase());
                } catch (Exception e) {
                }
            }
        });
        this.frontPhotoRipple = (MaterialRippleLayout) this.rootView.findViewById(AppResources.Id.MRLFrontPhoto);
        this.backPhotoRipple = (MaterialRippleLayout) this.rootView.findViewById(AppResources.Id.MRLBackPhoto);
        this.selfiePhotoRipple = (MaterialRippleLayout) this.rootView.findViewById(AppResources.Id.MRLSelfiePhoto);

        this.companyField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etCompany);
        this.salaryField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etSalary);
        this.workPermitField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etWorkPermit);
        this.workPermitLayout = (TextInputLayout) this.rootView.findViewById(AppResources.Id.tiWorkPermit);
        this.residingAddressField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etResidingAddress);

        this.issueDateField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etIssueDate);
        this.validUntilWorkField = (ClearableEditText) this.rootView.findViewById(AppResources.Id.etValidUntilWorkOrPassport);
        this.idFrontLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLIDFront);
        this.idBackLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLIDBack);
        this.idFaceLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLIDFace);
        this.natureBusinessLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLNatureBusiness);
        this.occupationLayout = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLOccupation);
        this.frontIdImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivIDFront);
        this.backIdImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivIDBack);

        this.registrationTextView = (TextView) this.rootView.findViewById(AppResources.Id.tvRegistration);
        this.coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);
        this.faceImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivIDFace);

        this.cameraFrontImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivCameraIDFront);
        this.cameraBackImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivCameraIDBack);
        this.cameraFaceImage = (ImageView) this.rootView.findViewById(AppResources.Id.ivCameraFace);

        this.maleRadio = (RadioButton) this.rootView.findViewById(AppResources.Id.rbMale);
        this.femaleRadio = (RadioButton) this.rootView.findViewById(AppResources.Id.rbFemale);

        this.verify1Check = (CheckBox) this.rootView.findViewById(AppResources.Id.cbVerify1);
        this.verify2Check = (CheckBox) this.rootView.findViewById(AppResources.Id.cbVerify2);

        this.skipButton = (Button) this.rootView.findViewById(AppResources.Id.skip);
        // The skip button shows only when the fragment was opened as skippable. Its click goes
        // straight to the home fragment, and any failure is only printed.
        if (skippable == false) {
            this.skipButton.setVisibility(View.GONE);
        }

        this.skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    getBaseActivity().showHomeFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        this.sameAddressCheck = (CheckBox) this.rootView.findViewById(AppResources.Id.cbResidensialSameLikeIDAddr);

        // Read once and used as a bound: the issue date and birth date may not be later, and the
        // expiries may not be earlier.
        final Calendar now = Calendar.getInstance();
        // The listener first writes the year, padded month and padded day joined by dashes with a
        // trailing space, and copies that into issueDateText. It then replaces the field with the
        // dd MMM yyyy form. Months start at zero, so year 2020, month index 10 and day 15 give
        // "2020-11-15 " for the server and "15 Nov 2020" on screen in an English locale.
        this.issueDatePicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Joda keeps the current time of day here, but only year, month and day reach the
                // display string. withMonthOfYear clamps the day if today's day does not exist in
                // that month, and withDayOfMonth then sets the picked day.
                DateTime dDate = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                KycVerificationFragment2.this.issueDateField
                        .setText(year + "-" + AppUtils.padZero(month + 1 + "") + "-"
                                + AppUtils.padZero(day + "") + " ");
                KycVerificationFragment2.this.issueDateText = KycVerificationFragment2.this.issueDateField
                        .getText().toString();
                KycVerificationFragment2.this.issueDateField.setText(dDate.toString("dd MMM yyyy"));

            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        this.issueDatePicker.getDatePicker().setMaxDate(now.getTimeInMillis());

        // Same two-step text write as the issue date picker, with the server form kept in dobText.
        this.dobPicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DateTime dDate = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                KycVerificationFragment2.this.dobField
                        .setText(year + "-" + AppUtils.padZero(month + 1 + "") + "-"
                                + AppUtils.padZero(day + "") + " ");
                KycVerificationFragment2.this.dobText = KycVerificationFragment2.this.dobField
                        .getText().toString();
                KycVerificationFragment2.this.dobField.setText(dDate.toString("dd MMM yyyy"));


            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        this.dobPicker.getDatePicker().setMaxDate(now.getTimeInMillis());

        // Expiry of the ID card. The server form goes to validUntilText, and the display form
        // stays in validUntilField.
        this.expiryPicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DateTime dDate = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                KycVerificationFragment2.this.validUntilField
                        .setText(year + "-" + AppUtils.padZero(month + 1 + "") + "-"
                                + AppUtils.padZero(day + "") + " ");
                KycVerificationFragment2.this.validUntilText = KycVerificationFragment2.this.validUntilField
                        .getText().toString();
                KycVerificationFragment2.this.validUntilField.setText(dDate.toString("dd MMM yyyy"));
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        this.expiryPicker.getDatePicker().setMinDate(now.getTimeInMillis());

        // Expiry of the work permit or passport. Submit checks this date and posts it as
        // host_identity_expiry through validUntilWorkText.
        this.expiryWorkPicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DateTime dDate = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                KycVerificationFragment2.this.validUntilWorkField.setText(year + "-"
                        + AppUtils.padZero(month + 1 + "") + "-"
                        + AppUtils.padZero(day + "") + " ");
                KycVerificationFragment2.this.validUntilWorkText = KycVerificationFragment2.this.validUntilWorkField
                        .getText().toString();
                KycVerificationFragment2.this.validUntilWorkField.setText(dDate.toString("dd MMM yyyy"));
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        this.expiryWorkPicker.getDatePicker().setMinDate(now.getTimeInMillis());

        // These views exist only in the investor layout. In other modes bankNameField,
        // accountNumberField, verify3Check and the related fields stay null, so code that touches
        // them has to be limited to mode 4.
        if (mode == 4) {
            this.submitButton.setText(a(AppResources.StringRes.done));
            this.bankNameField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actBankName);
            this.bankAccountNameField = (ClearableEditText) rootView.findViewById(AppResources.Id.etNameBankAccount);
            AppUtils.preventEditText(this.bankAccountNameField);
            this.accountNumberField = (ClearableEditText) rootView.findViewById(AppResources.Id.etAccountNo);
            this.accountNoLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiAcountNo);
            this.verify3Check = (CheckBox) this.rootView.findViewById(AppResources.Id.cbVerify3);
            this.verify3TextView = (TextView) this.rootView.findViewById(AppResources.Id.tvVerify3);
            this.verify3TextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    WebPageFragment webPageFragment = new WebPageFragment();
                    webPageFragment.setTitle2(a(AppResources.StringRes.tnc));
                    webPageFragment.setLoadMode(2);
                    // Chooses the terms page by ApiClient.environment: the live address when it
                    // equals "live" ignoring case, and the development address otherwise. The page
                    // opens on homeRouter's child stack when that router is set, and through the
                    // activity otherwise.
                    if (ApiClient.environment.compareToIgnoreCase("live") == 0) {
                        webPageFragment.setUrl("https://static-live.example/loan/invest/terms_and_conditions.html");
                    } else {
                        webPageFragment.setUrl("https://static-dev.example/loan/invest/terms_and_conditions.html");
                    }

                    if (homeRouter != null) {
                        homeRouter.pushChildFragment(webPageFragment);
                    } else {
                        getBaseActivity().pushFragment(webPageFragment);
                    }

                }
            });
            this.registrationTextView.setGravity(Gravity.CENTER);
            // A user whose status is anything but "unverified" gets a read-only form.
            // ProfileLoadTask applies the same rule again after loading.
            if (!userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified")) {
                disableFields();
            }
        }

    }

    /**
     * Locks the personal and ID fields. Dropdown fields lose their arrow and edit fields lose
     * their clear button because a transparent drawable is swapped in. The photo layouts,
     * previews, radios and same-address checkbox are disabled too, while the bank fields of mode 4
     * are left alone.
     */
    public void disableFields() {
        this.nationalityField.setEnabled(false);
        this.nationalityField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.occupationField.setEnabled(false);
        this.occupationField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.natureBusinessField.setEnabled(false);
        this.natureBusinessField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.currencyField.setEnabled(false);
        this.currencyField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.idTypeField.setEnabled(false);
        this.idTypeField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.incomeSourceField.setEnabled(false);
        this.incomeSourceField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        this.validUntilField.setEnabled(false);
        this.validUntilField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.dobField.setEnabled(false);
        this.dobField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.idAddressField.setEnabled(false);
        this.idAddressField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.fullNameField.setEnabled(false);
        this.fullNameField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.identityNumberField.setEnabled(false);
        this.identityNumberField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.companyField.setEnabled(false);
        this.companyField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.salaryField.setEnabled(false);
        this.salaryField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.workPermitField.setEnabled(false);
        this.workPermitField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.workPermitLayout.setEnabled(false);

        this.residingAddressField.setEnabled(false);
        this.residingAddressField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.validUntilWorkField.setEnabled(false);
        this.validUntilWorkField.setImgClearButton(ResourcesCompat.getDrawable(p(), AppResources.DrawableRes.md_transparent, null));

        this.idFrontLayout.setEnabled(false);

        this.idBackLayout.setEnabled(false);

        this.idFaceLayout.setEnabled(false);

        this.natureBusinessLayout.setEnabled(false);

        this.occupationLayout.setEnabled(false);

        this.frontIdImage.setEnabled(false);

        this.backIdImage.setEnabled(false);

        this.maleRadio.setEnabled(false);

        this.femaleRadio.setEnabled(false);

        this.sameAddressCheck.setEnabled(false);

    }

    /**
     * After super.z(), both address fields are refilled from hostAddress and residingAddress and
     * the photo previews from profileItem. Values that other screens set on this object therefore
     * reach the view.
     */
    @Override
    public void z() {
        super.z();
        fillHostAddressField();
        fillResidingAddressField();
        refreshPhotos();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: KYC Verification");

        // The registration text shows only when it is non-empty, except that mode 4 always shows
        // the view.
        if (!AppUtils.isEmpty(this.registrationText)) {
            this.registrationTextView.setText(this.registrationText);
            this.registrationTextView.setVisibility(View.VISIBLE);
        } else {
            this.registrationTextView.setVisibility(View.GONE);
        }

        if (mode == 4) {
            this.registrationTextView.setVisibility(View.VISIBLE);
        }

        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.ocrDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The hint is a fixed English string in mode 4 and the identification number resource
        // otherwise.
        if (mode == 4) {
            this.workPermitLayout.setHint("Identification Card No.");
        } else {
            this.workPermitLayout.setHint(a(identificationNumberLabelId));
        }

        // userProfileId comes from the login that was passed in. If reading it throws, the session
        // login is read on asyncExecutor instead. That executor runs one task at a time, so any
        // photo task queued later starts only after this lookup has finished.
        try {
            this.userProfileId = userLogin.getResult().getUser().getId();
        } catch (Exception e) {
            try {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            NewUserLogin login = SessionHelper.getInstance(o()).getUserLogin();
                            KycVerificationFragment2.this.userProfileId = login.getResult().getUser().getId();
                        } catch (Exception e) {

                        }
                        return null;
                    }
                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), e);
            }
        }


        // The ID address field is never typed into. A finger lift opens AddressFragment in
        // HOST_ADDRESS mode with the reference lists, the current hostAddress and this fragment as
        // callback. Every touch is consumed by returning true.
        this.idAddressField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AddressFragment addressFragment = new AddressFragment();
                    addressFragment.setCountryList(countryList);
                    addressFragment.setProvince(provinceList);
                    addressFragment.setCity(cityList);
                    addressFragment.setConsolidateAddress(hostAddress);
                    addressFragment.setMode(HOST_ADDRESS);
                    addressFragment.setAddressCallback(KycVerificationFragment2.this);
                    addressFragment.setUserLogin(userLogin);


                    // With sourceType 109 the address screen goes onto homeRouter's child stack
                    // when present; otherwise it goes onto accountRouter. The activity is the
                    // fallback in both cases, and the keyboard is hidden before and after the
                    // push.
                    if (sourceType == 109) {

                        AppUtils.hideKeyboard(getBaseActivity());
                        if (homeRouter != null) {
                            homeRouter.pushChildFragment(addressFragment);
                        } else {
                            getBaseActivity().pushFragment(addressFragment);
                        }
                        AppUtils.hideKeyboard(getBaseActivity());
                        // Marks that a reload will follow the return, and remembers the resolved
                        // card type in cardTypeName.
                        reloadPending = true;
                        cardTypeName = selectedCardType;

                    } else {

                        AppUtils.hideKeyboard(getBaseActivity());
                        if (accountRouter != null) {
                            accountRouter.pushFragment(addressFragment);
                        } else {
                            getBaseActivity().pushFragment(addressFragment);
                        }
                        AppUtils.hideKeyboard(getBaseActivity());
                        reloadPending = true;
                        cardTypeName = selectedCardType;

                    }
                }
                return true;

            }
        });
        // Works like the ID address field but for RESIDING_ADDRESS and residingAddress. cityList
        // is reread from the session first, so the address screen gets the latest stored city
        // list.
        this.residingAddressField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    KycVerificationFragment2.this.cityList = SessionHelper.getInstance(o()).getCity();

                    AddressFragment addressFragment = new AddressFragment();
                    addressFragment.setCountryList(countryList);
                    addressFragment.setProvince(provinceList);
                    addressFragment.setCity(cityList);
                    addressFragment.setConsolidateAddress(residingAddress);
                    addressFragment.setMode(RESIDING_ADDRESS);
                    addressFragment.setAddressCallback(KycVerificationFragment2.this);
                    addressFragment.setUserLogin(userLogin);

                    if (sourceType == 109) {

                        AppUtils.hideKeyboard(getBaseActivity());
                        if (homeRouter != null) {
                            homeRouter.pushChildFragment(addressFragment);
                        } else {
                            getBaseActivity().pushFragment(addressFragment);
                        }
                        AppUtils.hideKeyboard(getBaseActivity());
                        reloadPending = true;
                        cardTypeName = selectedCardType;

                    } else {

                        AppUtils.hideKeyboard(getBaseActivity());
                        if (accountRouter != null) {
                            accountRouter.pushFragment(addressFragment);
                        } else {
                            getBaseActivity().pushFragment(addressFragment);
                        }
                        AppUtils.hideKeyboard(getBaseActivity());
                        reloadPending = true;
                        cardTypeName = selectedCardType;

                    }
                }
                return true;
            }
        });

        // A touch on the clear icon empties the field. Any other touch is passed to onClearTouch,
        // and a finger lift also seeds the picker from the shown dd MMM yyyy text before showing
        // it. If the text does not parse, the picker keeps its last date.
        this.issueDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (KycVerificationFragment2.this.issueDateField.isClearButtonTouched(v, event)) {
                    KycVerificationFragment2.this.issueDateField.setText("");
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        try {
                            DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.issueDateField.getText().toString(), "dd MMM yyyy");
                            KycVerificationFragment2.this.issueDatePicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                        } catch (Exception ex) {

                        }

                        KycVerificationFragment2.this.issueDatePicker.show();
                    }
                    KycVerificationFragment2.this.issueDateField.onClearTouch(v, event);
                }
                return true;
            }
        });
        // Focus moves to the dummy view and then to the root layout, and the keyboard is hidden,
        // so the field behaves as a button for its picker.
        this.issueDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                    KycVerificationFragment2.this.rootLayout.requestFocus();
                    AppUtils.hideKeyboard(o());
                }
            }
        });
        // The touch listener is removed while the text is cleared and put back afterwards, so
        // clearing cannot also open the expiry picker. validUntilTouchListener is kept in a field
        // so the same object can be re-attached.
        this.validUntilField.setOnClearListener(new ClearableEditText.ClearListener() {

            @Override
            public void onClear() {
                KycVerificationFragment2.this.validUntilField.setOnTouchListener(null);
                KycVerificationFragment2.this.validUntilField.setText("");
                KycVerificationFragment2.this.validUntilField.setOnTouchListener(KycVerificationFragment2.this.validUntilTouchListener);
            }
        });
        this.validUntilField.setOnTouchListener(this.validUntilTouchListener);
        // Gaining focus also opens the expiry picker, seeded from the current text when it parses.
        this.validUntilField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();

                    try {
                        DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.validUntilField.getText().toString(), "dd MMM yyyy");
                        KycVerificationFragment2.this.expiryPicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    KycVerificationFragment2.this.expiryPicker.show();
                }
            }
        });

        this.dobField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (KycVerificationFragment2.this.dobField.isClearButtonTouched(v, event)) {
                    KycVerificationFragment2.this.dobField.setText("");
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        try {
                            DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.dobField.getText().toString(), "dd MMM yyyy");
                            KycVerificationFragment2.this.dobPicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                        } catch (Exception ex) {

                        }

                        KycVerificationFragment2.this.dobPicker.show();
                    }
                    KycVerificationFragment2.this.dobField.onClearTouch(v, event);
                }
                return true;
            }
        });
        // Unlike the other date fields, focus here only moves focus away. The birth date picker
        // opens from the touch listener alone.
        this.dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                }
            }
        });

        // Same clear handling as validUntilField, with validUntilWorkTouchListener restored
        // afterwards.
        this.validUntilWorkField.setOnClearListener(new ClearableEditText.ClearListener() {

            @Override
            public void onClear() {
                KycVerificationFragment2.this.validUntilWorkField.setOnTouchListener(null);
                KycVerificationFragment2.this.validUntilWorkField.setText("");
                KycVerificationFragment2.this.validUntilWorkField.setOnTouchListener(KycVerificationFragment2.this.validUntilWorkTouchListener);
            }
        });
        this.validUntilWorkField.setOnTouchListener(this.validUntilWorkTouchListener);
        this.validUntilWorkField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                    try {
                        DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.validUntilWorkField.getText().toString(), "dd MMM yyyy");
                        KycVerificationFragment2.this.expiryWorkPicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                    } catch (Exception ex) {

                    }
                    KycVerificationFragment2.this.expiryWorkPicker.show();
                }
            }
        });


        // All three photo areas share one click listener, which tells them apart by view id.
        this.idBackLayout.setOnClickListener(this.idPhotoClickListener);
        this.idFrontLayout.setOnClickListener(this.idPhotoClickListener);
        this.idFaceLayout.setOnClickListener(this.idPhotoClickListener);
        // When checked, residingAddress becomes the same object as hostAddress and the ID address
        // text is copied across, so later changes to that object show in both. Unchecking drops
        // the residing address and empties its field.
        this.sameAddressCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            try {
                                KycVerificationFragment2.this.residingAddress = KycVerificationFragment2.this.hostAddress;
                                KycVerificationFragment2.this.residingAddressField
                                        .setText(KycVerificationFragment2.this.idAddressField
                                                .getText().toString());
                            } catch (Exception ex) {
                            }
                        } else {
                            KycVerificationFragment2.this.residingAddress = null;
                            KycVerificationFragment2.this.residingAddressField.setText("");
                        }
                    }
                });
        // Submit runs in stages: date checks, required-field validators, the declaration
        // checkboxes, the photo checks for unverified users, and finally the request build and
        // hand-off to the confirm screen. A failing stage returns early or shows a message.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three dates are parsed from their dd MMM yyyy text. If any one fails to
                // parse, for example an empty expiry field, the catch swallows it and every date
                // check is skipped, leaving the validators below to judge the fields.
                try {

                    Date currentDate = Calendar.getInstance().getTime();

                    String dobDateS = KycVerificationFragment2.this.dobField.getText().toString();
                    AppUtils.parseDateTime(dobDateS, "dd MMM yyyy");
                    Date dobDate = AppUtils.parseDate(dobDateS, "dd MMM yyyy");

                    String issueDateS = KycVerificationFragment2.this.issueDateField.getText().toString();
                    DateTime issueDateTime = AppUtils.parseDateTime(issueDateS, "dd MMM yyyy");
                    Date issueDate = AppUtils.parseDate(issueDateS, "dd MMM yyyy");

                    String expiryDateS = KycVerificationFragment2.this.validUntilWorkField.getText().toString();
                    DateTime expiryDateTime = AppUtils.parseDateTime(expiryDateS, "dd MMM yyyy");
                    Date expiryDate = AppUtils.parseDate(expiryDateS, "dd MMM yyyy");

                    // The checks run in this order: a birth date after now, an issue date after
                    // now, an expiry before now, and an expiry earlier than the issue date, which
                    // is reported on the issue field. A birth date of tomorrow stops here with an
                    // error on dobField.
                    if (dobDate.after(currentDate)) {

                        KycVerificationFragment2.this.dobField.setError("Date of birth is invalid. Please try again.");
                        return;
                    }

                    if (issueDate.after(currentDate)) {
                        KycVerificationFragment2.this.issueDateField.setError("Date of issue is invalid. Please try again.");
                        return;
                    }

                    if (expiryDate.before(currentDate)) {
                        KycVerificationFragment2.this.validUntilWorkField.setError("Date of expiry is invalid. Please try again.");
                        return;
                    }

                    if (expiryDateTime.getMillis() < issueDateTime.getMillis()) {
                        KycVerificationFragment2.this.issueDateField.setError("Date of issue is invalid. Please try again.");
                        return;
                    }

                } catch (Exception e) {

                }

                // Each required field gets its own validator built the same way. The nine below
                // are always added to the group.
                com.throrinstudio.android.common.libs.validator.e fullNameValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.fullNameField);
                fullNameValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e nationalityValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.nationalityField);
                nationalityValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e dobValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.dobField);
                dobValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e cardTypeValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.idTypeField);
                cardTypeValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e workPermitValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.workPermitField);
                workPermitValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e issueValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.issueDateField);
                issueValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e residingAddressValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.residingAddressField);
                residingAddressValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e salaryValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.salaryField);
                salaryValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e incomeSourceValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.incomeSourceField);
                incomeSourceValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                // These two are built without a rule. Only one of them gets a rule and joins the
                // group, chosen by incomeSourceType, because only one of the two layouts is
                // visible.
                com.throrinstudio.android.common.libs.validator.e occupationValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.occupationField);

                com.throrinstudio.android.common.libs.validator.e natureBusinessValidator = new com.throrinstudio.android.common.libs.validator.e(
                        KycVerificationFragment2.this.natureBusinessField);


                com.throrinstudio.android.common.libs.validator.c_2 validatorGroup = new com.throrinstudio.android.common.libs.validator.c_2();
                validatorGroup.a(fullNameValidator);
                validatorGroup.a(nationalityValidator);
                validatorGroup.a(dobValidator);
                validatorGroup.a(cardTypeValidator);
                validatorGroup.a(workPermitValidator);
                validatorGroup.a(issueValidator);
                validatorGroup.a(residingAddressValidator);
                validatorGroup.a(salaryValidator);
                validatorGroup.a(incomeSourceValidator);


                if (KycVerificationFragment2.this.incomeSourceType.equalsIgnoreCase("salary")) {
                    occupationValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(KycVerificationFragment2.this.o()));
                    validatorGroup.a(occupationValidator);
                } else {
                    natureBusinessValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(KycVerificationFragment2.this.o()));
                    validatorGroup.a(natureBusinessValidator);
                }

                if (validatorGroup.a()) {
                    // Every declaration must be ticked, and each failure shows the same message.
                    // The third box is read only in mode 4, where it exists, because the && leaves
                    // it unread in other modes.
                    if (!KycVerificationFragment2.this.verify1Check.isChecked()) {
                        CommonHelper.showMessage(KycVerificationFragment2.this.o(), "Please verify that you have agreed to all declaration in step 3.");
                    } else if (!KycVerificationFragment2.this.verify2Check.isChecked()) {
                        CommonHelper.showMessage(KycVerificationFragment2.this.o(), "Please verify that you have agreed to all declaration in step 3.");
                    } else if (mode == 4 && !KycVerificationFragment2.this.verify3Check.isChecked()) {
                        CommonHelper.showMessage(KycVerificationFragment2.this.o(), "Please verify that you have agreed to all declaration in step 3.");
                    } else {

                        // The request is only built here and is passed to the confirm screen
                        // through setRequest. This click never starts it.
                        UserVerificationTask verificationTask = new UserVerificationTask();
                        verificationTask.setUrl(KycVerificationFragment2.this.getApiManager().getUserVerificationUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        verificationTask.setMethod("post");
                        verificationTask.setHeaders(AppUtils.getHeaders(o()));
                        verificationTask.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);
                        verificationTask.addPostParam("full_name", KycVerificationFragment2.this.fullNameField.getText()
                                .toString());
                        verificationTask.addPostParam("salutation", "");
                        // Trimming removes the trailing space that the picker callbacks add.
                        verificationTask.addPostParam("dob", KycVerificationFragment2.this.dobText
                                .trim());
                        // Gender is M only when the male radio is checked. Any other state,
                        // including neither radio checked, posts F.
                        if (KycVerificationFragment2.this.maleRadio.isChecked()) {
                            verificationTask.addPostParam("gender", "M");
                        } else {
                            verificationTask.addPostParam("gender", "F");
                        }
                        verificationTask.addPostParam("nationality", KycVerificationFragment2.this.nationalityField
                                .getText().toString());

                        // Every host_* address parameter comes from residingAddress. The ID
                        // address reaches the confirm screen separately, through setIdAddress.
                        verificationTask.addPostParam("host_address", KycVerificationFragment2.this.residingAddress
                                .getAddress());
                        verificationTask.addPostParam("host_city_code", KycVerificationFragment2.this.residingAddress
                                .getCityCode());
                        verificationTask.addPostParam("host_province_code", KycVerificationFragment2.this.residingAddress
                                .getProvinceCode());
                        verificationTask.addPostParam("host_country_code", KycVerificationFragment2.this.residingAddress
                                .getCountryCode());
                        verificationTask.addPostParam("host_postal_code", KycVerificationFragment2.this.residingAddress
                                .getPostalCode());
                        verificationTask.addPostParam("host_identity_number", KycVerificationFragment2.this.workPermitField
                                .getText().toString());


                        // A blank expiry field posts an empty value, while a blank issueDateText
                        // leaves the issue parameter out entirely.
                        if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.validUntilWorkField.getText().toString())) {
                            verificationTask.addPostParam("host_identity_expiry", KycVerificationFragment2.this.validUntilWorkText.trim());
                        } else {
                            verificationTask.addPostParam("host_identity_expiry", "");
                        }

                        if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.issueDateText)) {
                            verificationTask.addPostParam("host_identity_issue", KycVerificationFragment2.this.issueDateText
                                    .trim());
                        }

                        verificationTask.addPostParam("salary", KycVerificationFragment2.this.salaryField.getText()
                                .toString());
                        // The currency code is the one set by setupIdTypeAndCurrency or the
                        // profile fill, not the text of currencyField.
                        verificationTask.addPostParam("salary_currency_code", KycVerificationFragment2.this.salaryCurrencyCode);
                        verificationTask.addPostParam("income_source", KycVerificationFragment2.this.incomeSourceType);

                        // Only one of occupation and nature_business is posted, matching the
                        // validator chosen above.
                        if (KycVerificationFragment2.this.incomeSourceType.equalsIgnoreCase("salary")) {
                            verificationTask.addPostParam("occupation",
                                    KycVerificationFragment2.this.occupationField.getText().toString());
                        } else {
                            verificationTask.addPostParam("nature_business",
                                    KycVerificationFragment2.this.natureBusinessField.getText().toString());
                        }
                        verificationTask.addPostParam("id_type", KycVerificationFragment2.this.idTypeField.getText()
                                .toString());

                        // The company name is optional and is posted only when filled.
                        if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.companyField.getText().toString())) {
                            verificationTask.addPostParam("company_name", KycVerificationFragment2.this.companyField.getText()
                                    .toString());
                        }

                        ConfirmKycVerificationFragment2 confirmFragment = new ConfirmKycVerificationFragment2();
                        confirmFragment.setMultiRemitFragment(KycVerificationFragment2.this.multiRemitFragment);
                        confirmFragment.setSalaryListController(KycVerificationFragment2.this.salaryCallback);
                        // The remittance id and the skippable flag go to the confirm screen as
                        // salary index and remit flag.
                        confirmFragment.setSalaryIndex(KycVerificationFragment2.this.remittanceId);
                        confirmFragment.setRemitFlag(KycVerificationFragment2.this.skippable);

                        // Only mode 4 passes the investor listing and investor callback along.
                        if (mode == 4) {
                            confirmFragment.setInvestorListing(KycVerificationFragment2.this.investorListing);
                            confirmFragment.setInvestorData(KycVerificationFragment2.this.investorCallback);
                        }

                        confirmFragment.setRemitFragment(KycVerificationFragment2.this);
                        confirmFragment.setKycType(mode);

                        // Photos are required only for unverified users. A side passes when its
                        // new local path is non-blank or the profile's image entry for it gives a
                        // non-blank string. A null entry throws in toString, and the catch counts
                        // that as a missing photo.
                        if (KycVerificationFragment2.this.userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified")) {
                            try {
                                if (CommonHelper.isNullOrBlank(KycVerificationFragment2.this.frontIdPath)
                                        && CommonHelper.isNullOrBlank(KycVerificationFragment2.this.profileItem
                                        .getResult().getIdFrontImageUrl()
                                        .toString())) {
                                    CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                    return;
                                }
                                // Only newly picked local paths are passed on. Images already
                                // uploaded are reached through profileItem.
                                if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.frontIdPath)) {
                                    confirmFragment.setFrontUrl(KycVerificationFragment2.this.frontIdPath);
                                }

                            } catch (Exception ex) {
                                CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                return;
                            }

                            try {
                                if (CommonHelper.isNullOrBlank(KycVerificationFragment2.this.backIdPath)
                                        && CommonHelper.isNullOrBlank(KycVerificationFragment2.this.profileItem
                                        .getResult().getIdBackImageUrl()
                                        .toString())) {
                                    CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                    return;
                                }
                                if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.backIdPath)) {
                                    confirmFragment.setBackUrl(KycVerificationFragment2.this.backIdPath);
                                }
                            } catch (Exception ex) {
                                CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                return;
                            }

                            try {
                                if (CommonHelper.isNullOrBlank(KycVerificationFragment2.this.selfiePath)
                                        && CommonHelper.isNullOrBlank(KycVerificationFragment2.this.profileItem
                                        .getResult().getPhotoImageUrl()
                                        .toString())) {
                                    CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                    return;
                                }
                                if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.selfiePath)) {
                                    confirmFragment.setSelfieUrl(KycVerificationFragment2.this.selfiePath);
                                }
                            } catch (Exception ex) {
                                CommonHelper.showMessage(KycVerificationFragment2.this.o(), KycVerificationFragment2.this.a(AppResources.StringRes.msg_required_photos));
                                return;
                            }

                        }


                        // The profile, currency code, both addresses and nationality are handed
                        // over together with the request.
                        confirmFragment.setRequest(verificationTask);
                        confirmFragment.setProfileItem(KycVerificationFragment2.this.profileItem);
                        confirmFragment.setCurrency(KycVerificationFragment2.this.salaryCurrencyCode);
                        confirmFragment.setIdAddress(KycVerificationFragment2.this.hostAddress);
                        confirmFragment.setResidingAddress(KycVerificationFragment2.this.residingAddress);
                        confirmFragment.setNationality(KycVerificationFragment2.this.nationalityField.getText().toString());

                        // Occupation and nature of business are both passed whatever the income
                        // source, and incomeSourceType tells the confirm screen which one applies.
                        try {
                            confirmFragment.setOccupation(KycVerificationFragment2.this.occupationField.getText().toString());
                        } catch (Exception e) {
                        }

                        try {
                            confirmFragment.setNatureOfBusiness(KycVerificationFragment2.this.natureBusinessField.getText().toString());
                        } catch (Exception ex) {
                        }

                        confirmFragment.setSourceOfIncome(KycVerificationFragment2.this.incomeSourceField.getText().toString());
                        confirmFragment.setIncomeType(KycVerificationFragment2.this.incomeSourceType);

                        if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.companyField.getText().toString()))
                            confirmFragment.setCompany(KycVerificationFragment2.this.companyField.getText().toString());

                        confirmFragment.setIdType(KycVerificationFragment2.this.idTypeField.getText().toString());

                        // sourceType 109 gives the investor flow. With homeRouter set, that router
                        // is both controller and stack; without it, accountRouter becomes the
                        // salary controller and the activity pushes. Other sources use the salary
                        // flow with accountRouter.
                        if (sourceType == 109) {

                            confirmFragment.setFlowType(ConfirmKycVerificationFragment2.FLOW_INVESTOR);
                            AppUtils.hideKeyboard(getBaseActivity());
                            if (homeRouter != null) {
                                confirmFragment.setInvestorController(homeRouter);
                                homeRouter.pushChildFragment(confirmFragment);
                            } else {
                                confirmFragment.setSalaryController(accountRouter);
                                getBaseActivity().pushFragment(confirmFragment);
                            }

                            AppUtils.hideKeyboard(getBaseActivity());
                            // As with the address screens, a pending reload keeps the current
                            // choices when the user comes back.
                            reloadPending = true;
                            cardTypeName = selectedCardType;

                        } else {

                            confirmFragment.setFlowType(ConfirmKycVerificationFragment2.FLOW_SALARY);
                            confirmFragment.setSalaryController(accountRouter);
                            AppUtils.hideKeyboard(getBaseActivity());
                            if (accountRouter != null) {
                                accountRouter.pushFragment(confirmFragment);
                            } else {
                                getBaseActivity().pushFragment(confirmFragment);
                            }
                            AppUtils.hideKeyboard(getBaseActivity());
                            reloadPending = true;
                            cardTypeName = selectedCardType;
                        }
                    }
                } else {

                    // Focus is requested field by field from the bottom of the form upward, so the
                    // last call wins and focus ends on the topmost invalid field. For fields whose
                    // focus listener opens a popup, that listener is removed during the request
                    // and then restored, so no dropdown opens.
                    if (KycVerificationFragment2.this.incomeSourceType.equalsIgnoreCase("salary")) {
                        if (!occupationValidator.a()) {
                            KycVerificationFragment2.this.occupationField.setOnFocusChangeListener(null);
                            KycVerificationFragment2.this.occupationField.requestFocus();
                            KycVerificationFragment2.this.occupationField.setOnFocusChangeListener(KycVerificationFragment2.this.occupationFocusListener);
                        }
                    } else {
                        if (!natureBusinessValidator.a()) {
                            KycVerificationFragment2.this.natureBusinessField.setOnFocusChangeListener(null);
                            KycVerificationFragment2.this.natureBusinessField.requestFocus();
                            KycVerificationFragment2.this.natureBusinessField.setOnFocusChangeListener(KycVerificationFragment2.this.natureBusinessFocusListener);
                        }
                    }

                    if (!incomeSourceValidator.a()) {
                        KycVerificationFragment2.this.incomeSourceField.setOnFocusChangeListener(null);
                        KycVerificationFragment2.this.incomeSourceField.requestFocus();
                        KycVerificationFragment2.this.incomeSourceField.setOnFocusChangeListener(KycVerificationFragment2.this.sourceFocusListener);
                    }

                    if (!salaryValidator.a()) {
                        KycVerificationFragment2.this.salaryField.requestFocus();
                    }

                    if (!issueValidator.a()) {
                        KycVerificationFragment2.this.issueDateField.requestFocus();
                    }

                    if (!workPermitValidator.a()) {
                        KycVerificationFragment2.this.workPermitField.requestFocus();
                    }

                    if (!cardTypeValidator.a()) {
                        KycVerificationFragment2.this.idTypeField.requestFocus();
                    }

                    if (!residingAddressValidator.a()) {
                        KycVerificationFragment2.this.residingAddressField.requestFocus();
                    }

                    if (!dobValidator.a()) {
                        KycVerificationFragment2.this.dobField.requestFocus();
                    }

                    if (!nationalityValidator.a()) {

                        KycVerificationFragment2.this.nationalityField.setOnFocusChangeListener(null);
                        KycVerificationFragment2.this.nationalityField.requestFocus();
                        KycVerificationFragment2.this.nationalityField.setOnFocusChangeListener(KycVerificationFragment2.this.nationalityFocusListener);
                    }

                    if (!fullNameValidator.a()) {
                        KycVerificationFragment2.this.fullNameField.requestFocus();
                    }


                }
            }
        });


        // Each radio clears the other when checked, so at most one is selected. Unchecking the
        // other fires its listener with false, which does nothing, so the two calls do not loop.
        this.maleRadio
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            KycVerificationFragment2.this.femaleRadio.setChecked(false);
                        }
                    }
                });
        this.femaleRadio
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            KycVerificationFragment2.this.maleRadio.setChecked(false);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Kept in a field so the clear listener can detach and re-attach this exact object. It behaves
     * like the issue date touch listener but opens expiryWorkPicker.
     */
    private View.OnTouchListener validUntilWorkTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (KycVerificationFragment2.this.validUntilWorkField.isClearButtonTouched(v, event)) {
                KycVerificationFragment2.this.validUntilWorkField.setText("");
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    try {
                        DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.validUntilWorkField.getText().toString(), "dd MMM yyyy");
                        KycVerificationFragment2.this.expiryWorkPicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                    } catch (Exception ex) {

                    }

                    KycVerificationFragment2.this.expiryWorkPicker.show();
                }
                KycVerificationFragment2.this.validUntilWorkField.onClearTouch(v, event);
            }
            return true;
        }
    };

    /**
     * Counterpart for validUntilField and expiryPicker, re-attached by that field's clear listener
     * in the same way.
     */
    private View.OnTouchListener validUntilTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (KycVerificationFragment2.this.validUntilField.isClearButtonTouched(v, event)) {
                KycVerificationFragment2.this.validUntilField.setText("");
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    try {
                        DateTime currentDate = AppUtils.parseDateTime(KycVerificationFragment2.this.validUntilField.getText().toString(), "dd MMM yyyy");
                        KycVerificationFragment2.this.expiryPicker.getDatePicker().updateDate(currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
                    } catch (Exception ex) {

                    }
                    KycVerificationFragment2.this.expiryPicker.show();

                }
                KycVerificationFragment2.this.validUntilField.onClearTouch(v, event);
            }
            return true;
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };


    /**
     * Each popup-opening focus listener moves focus to the dummy view, hides the keyboard and
     * shows its popup seeded with the field text. The popups are built in loadUserData, so these
     * listeners must not fire before it has run.
     */
    private View.OnFocusChangeListener nationalityFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                AppUtils.hideKeyboard(o());
                KycVerificationFragment2.this.nationalityDropdown.setInitialText(KycVerificationFragment2.this.nationalityField.getText().toString());
                KycVerificationFragment2.this.nationalityDropdown.show();
            }
        }
    };
    private View.OnFocusChangeListener natureBusinessFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                AppUtils.hideKeyboard(o());
                KycVerificationFragment2.this.natureBusinessDropdown.setInitialText(KycVerificationFragment2.this.natureBusinessField.getText().toString());
                KycVerificationFragment2.this.natureBusinessDropdown.show();
            }
        }
    };

    /**
     * Income source has no custom popup. It opens the field's own dropdown, which holds two
     * entries.
     */
    private View.OnFocusChangeListener sourceFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();

                AppUtils.hideKeyboard(o());
                KycVerificationFragment2.this.incomeSourceField.showDropDown();
            }
        }
    };
    private View.OnFocusChangeListener occupationFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                AppUtils.hideKeyboard(o());
                KycVerificationFragment2.this.occupationDropdown.setInitialText(KycVerificationFragment2.this.occupationField.getText().toString());
                KycVerificationFragment2.this.occupationDropdown.show();
            }
        }
    };


    /**
     * Asks before going back, and does nothing when o() returns null. Mode 3 shows the salary exit
     * message and any other mode the unfinished remittance message. On confirmation backAllowed is
     * cleared first, then the activity's back action runs.
     */
    @Override
    public void onVerificationSkipped() {

        if (o() != null) {
            if (mode == 3) {
                AppUtils.showConfirmDialog(o(), p().getString(
                        AppResources.StringRes.are_you_sure_you_want_to_exit_salary),
                        new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                KycVerificationFragment2.this.backAllowed = false;
                                getBaseActivity().onBackPressed();
                            }
                        });
            } else {
                AppUtils.showConfirmDialog(o(),
                        p().getString(remitNotCompletedId),
                        new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                KycVerificationFragment2.this.backAllowed = false;
                                getBaseActivity().onBackPressed();
                            }
                        });
            }
        }
    }


    public void refreshPhotos() {


        loadPhotos();

    }

    /**
     * Writes the consolidated ID address only when both the view and hostAddress exist. If that
     * throws, fillAddress is called with null.
     */
    public void fillHostAddressField() {
        try {
            if (idAddressField != null && hostAddress != null) {
                idAddressField.setText(hostAddress.getConsolidateAddress());
            }
        } catch (Exception e) {
            fillAddress(null);
        }

    }

    /**
     * Same for the residing address; nothing is written when either the view or residingAddress is
     * null.
     */
    public void fillResidingAddressField() {

        if (residingAddressField != null && residingAddress != null) {
            residingAddressField.setText(residingAddress.getConsolidateAddress());
        }

    }

    /**
     * Takes the country from residingAddress, or from the login host address when there is none,
     * and shows the matching currency. It rebuilds the ID type popup for that country and, unless
     * a reload is pending or mode is 4, picks a default card type. The null-residing branch also
     * reads profileItem; everything is in one try, so a missing list or profile leaves the popup
     * unbuilt without a message.
     */
    private void setupIdTypeAndCurrency() {

        try {

            this.cardTypes = new ArrayList<>();
            String country;

            if (residingAddress == null) {
                country = this.countryCode = userLogin.getResult().getUser().getHostAddress().getCountry().toString();

                // In this branch the currency is matched against the profile's host country, while
                // the card type country came from the login. The loop does not break, so when
                // several entries share a country the last one sets the field, symbol and code.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : KycVerificationFragment2.this.currencyList
                        .getResult()) {
                    if (currency.getCountryCode().compareToIgnoreCase(profileItem.getResult().getHostAddress().getCountry()) == 0) {
                        KycVerificationFragment2.this.currencyField.setText(currency
                                .getCurrencyInfo().getCode().toUpperCase());
                        KycVerificationFragment2.this.currencySymbol = currency
                                .getCurrencyInfo().getSymbol();
                        KycVerificationFragment2.this.salaryCurrencyCode = currency
                                .getCurrencyInfo().getCode();
                    }
                }

            } else {
                country = this.countryCode = residingAddress.getCountryCode();
                for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : KycVerificationFragment2.this.currencyList
                        .getResult()) {
                    // Here the currency follows the residing address country, and again the last
                    // match wins.
                    if (currency.getCountryCode().compareToIgnoreCase(residingAddress.getCountryCode()) == 0) {
                        KycVerificationFragment2.this.currencyField.setText(currency
                                .getCurrencyInfo().getCode().toUpperCase());
                        KycVerificationFragment2.this.currencySymbol = currency
                                .getCurrencyInfo().getSymbol();
                        KycVerificationFragment2.this.salaryCurrencyCode = currency
                                .getCurrencyInfo().getCode();
                    }
                }

            }

            this.cardTypes = AppUtils.getIdTypes(idTypeAttribute, country);
            // True only for "SG" ignoring case. applyDefaultCardType then prefers a work permit
            // entry.
            boolean singaporeOnly = country.compareToIgnoreCase("SG") == 0;
            final SimpleDataAdapter adapter = new SimpleDataAdapter(o(), this.cardTypes);
            adapter.setFilterEnabled(true);
            // 11001 is passed as this popup's id. The adapter serves as both the list adapter and
            // the filter source.
            this.idTypeDropdown = new AutoCompletePopup(
                    o(),
                    a(AppResources.StringRes.identification_type),
                    this.idTypeField.getText().toString(),
                    11001,
                    this.idTypeField,
                    adapter,
                    adapter,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            KycVerificationFragment2.this.dummyFocusLayout.requestFocus();

                            AppUtils.hideKeyboard(o());
                            // Choosing an item sets the text and resolves it against the supported
                            // groups, which updates selectedCardType.
                            KycVerificationFragment2.this.idTypeField.setText(adapter.getData(position).getName());
                            resolveCardType(adapter.getData(position).getName());

                        }
                    });


            // On a finger lift the current text is resolved before the popup shows, so
            // selectedCardType already matches the field if the user closes the popup without
            // choosing.
            this.idTypeField.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        KycVerificationFragment2.this.dummyFocusLayout.requestFocus();

                        AppUtils.hideKeyboard(o());
                        KycVerificationFragment2.this.idTypeDropdown.setInitialText(KycVerificationFragment2.this.idTypeField.getText().toString());
                        resolveCardType(KycVerificationFragment2.this.idTypeField.getText()
                                .toString());

                        KycVerificationFragment2.this.idTypeDropdown.show();

                        KycVerificationFragment2.this.idTypeField.handleTouch(v, event);
                    }
                    return true;
                }
            });
            this.idTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                        AppUtils.hideKeyboard(o());

                        KycVerificationFragment2.this.idTypeDropdown.setInitialText(KycVerificationFragment2.this.idTypeField.getText().toString());
                        KycVerificationFragment2.this.idTypeDropdown.show();
                    }
                }
            });


            // The default is skipped on reload, so a returning user keeps their type, and in mode
            // 4.
            if (reloadPending == false && mode != 4) {
                applyDefaultCardType(singaporeOnly, this.cardTypes);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Sets selectedCardType from a typed or chosen name. With countryCode "SG" and a group SG
     * listing Work Permit and Employment Pass, the name "work permit" gives "Work Permit" in the
     * group's spelling and "Passport" gives null. Without loaded groups the loop throws into the
     * outer catch, and selectedCardType keeps its old value.
     */
    public void resolveCardType(String name) {
        boolean found = false;
        boolean isCardTypeSupported = false;

        try {
            // countryCode is filled from the login only while it is still null, and a failure
            // falls back to "SG".
            if (countryCode == null) {
                countryCode = userLogin.getResult().getUser().getHostAddress().getCountry().toString();
            }
        } catch (Exception e) {
            countryCode = "SG";
        }

        try {
            for (CardTypeGroup result : cardTypeGroups) {
                try {
                    if (result.getCountryCode().equalsIgnoreCase(countryCode)) {
                        selectedCardGroup = result;
                        found = true;
                        break;
                    }

                } catch (Exception e) {

                }

            }

            if (found == true) {
                // There is no break, so if two entries match ignoring case the last one sets the
                // spelling.
                for (CardType cardType : selectedCardGroup.getCardTypes()) {
                    if (name.equalsIgnoreCase(cardType.getName())) {
                        selectedCardType = cardType.getName();
                        isCardTypeSupported = true;
                    }
                }
                if (isCardTypeSupported == false) {
                    selectedCardType = null;
                }
            } else {
                selectedCardType = null;
            }

        } catch (Exception ex) {

        }

    }

    /**
     * For Singapore the work permit entry is preferred; otherwise the first entry is used. With
     * ["Passport", "Work Permit"], supported true sets "Work Permit" and supported false sets
     * "Passport". An empty list makes get(0) throw, which the caller's try absorbs.
     */
    private void applyDefaultCardType(boolean supported, ArrayList<SimpleData> cardTypes) {
        if (supported) {
            boolean wpFound = false;
            for (SimpleData resultInner : cardTypes) {
                if (resultInner.getName().equalsIgnoreCase("work permit")) {
                    this.cardTypeName = resultInner.getName();
                    idTypeField.setText(this.cardTypeName);
                    wpFound = true;
                }
            }

            if (wpFound == false) {
                this.cardTypeName = cardTypes.get(0).getName();
                idTypeField.setText(this.cardTypeName);
                resolveCardType(this.cardTypeName);
            } else {
                resolveCardType(this.cardTypeName);
            }
        } else {
            this.cardTypeName = cardTypes.get(0).getName();
            idTypeField.setText(this.cardTypeName);
            resolveCardType(this.cardTypeName);
        }
    }


    /**
     * For the front and back areas, a photo without a resolved card type is just picked and
     * uploaded, while a resolved type sends it through the OCR path via pickPhotoForSide. The face
     * area always uses the plain upload path.
     */
    private View.OnClickListener idPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.Id.LLIDFront) {
                KycVerificationFragment2.this.salaryField.clearFocus();

                if (KycVerificationFragment2.this.selectedCardType == null) {
                    // The callback is registered on the activity before the gallery opens, and the
                    // pick arrives through it. An error or a cancel hides the preview for that
                    // side.
                    getBaseActivity().setPhotoPicker(new DefaultCallback() {
                        @Override
                        public void onImagePickerError(Exception e, EasyImage.ImageSource source,
                                                       int type) {
                            super.onImagePickerError(e, source, type);
                            KycVerificationFragment2.this.frontIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCanceled(EasyImage.ImageSource source,
                                               int type) {
                            super.onCanceled(source, type);
                            KycVerificationFragment2.this.frontIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImagePicked(File imageFile,
                                                  EasyImage.ImageSource source, int type) {
                            KycVerificationFragment2.this.currentPhotoPath = imageFile.getAbsolutePath();
                            // frontIdPath is recorded before the upload starts, so submit counts
                            // the side as present while the upload is still running.
                            KycVerificationFragment2.this.frontIdPath = currentPhotoPath;
                            startTask(UPLOAD_PHOTO_FRONT_ID);
                        }
                    });
                    openGalleryWithPermission();
                } else {
                    KycVerificationFragment2.this.pickedSide = "en_front";
                    KycVerificationFragment2.this.pickPhotoForSide(pickedSide);
                }
            } else if (v.getId() == AppResources.Id.LLIDBack) {
                if (KycVerificationFragment2.this.selectedCardType == null) {
                    getBaseActivity().setPhotoPicker(new DefaultCallback() {
                        @Override
                        public void onImagePickerError(Exception e, EasyImage.ImageSource source,
                                                       int type) {
                            super.onImagePickerError(e, source, type);
                            KycVerificationFragment2.this.backIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCanceled(EasyImage.ImageSource source,
                                               int type) {
                            super.onCanceled(source, type);
                            KycVerificationFragment2.this.backIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImagePicked(File imageFile,
                                                  EasyImage.ImageSource source, int type) {
                            try {
                                KycVerificationFragment2.this.currentPhotoPath = imageFile.getAbsolutePath();
                                KycVerificationFragment2.this.backIdPath = currentPhotoPath;
                                startTask(UPLOAD_PHOTO_BACK_ID);
                            } catch (Exception e) {

                            }
                        }
                    });
                    openGalleryWithPermission();
                } else {
                    KycVerificationFragment2.this.pickedSide = "en_back";
                    KycVerificationFragment2.this.pickPhotoForSide(pickedSide);
                }

            } else if (v.getId() == AppResources.Id.LLIDFace) {
                // The selfie is never sent to OCR. It is picked, resized and uploaded as
                // UPLOAD_PHOTO_SELFIE.
                getBaseActivity().setPhotoPicker(new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source,
                                                   int type) {
                        super.onImagePickerError(e, source, type);
                        KycVerificationFragment2.this.faceImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source,
                                           int type) {
                        super.onCanceled(source, type);
                        KycVerificationFragment2.this.faceImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImagePicked(File imageFile,
                                              EasyImage.ImageSource source, int type) {
                        try {
                            KycVerificationFragment2.this.currentPhotoPath = imageFile.getAbsolutePath();
                            KycVerificationFragment2.this.selfiePath = currentPhotoPath;
                            startTask(UPLOAD_PHOTO_SELFIE);
                        } catch (Exception ex) {

                        }
                    }
                });
                openGalleryWithPermission();
            }


        }
    };

    /**
     * The format is chosen by substring, ignoring case. A path containing ".jpg" or ".jpeg" is
     * written as JPEG. Anything else is written as PNG. A failure is only printed,
     * and the upload then sends the file as it is.
     */
    private void resizeCapturedPhoto(int requestCode) {
        // Uses the same 720, 720, 1000000 and 100 arguments that the OCR path passes to
        // saveSmallerImage, and works on the file at currentPhotoPath, which the upload sends
        // afterwards.
        try {
            if (!KycVerificationFragment2.this.currentPhotoPath.toLowerCase().contains(".jpg") && !KycVerificationFragment2.this.currentPhotoPath.toLowerCase().contains(".jpeg")) {
                ImageLoader2.saveCompressedImage(KycVerificationFragment2.this.currentPhotoPath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
            } else {
                ImageLoader2.saveCompressedImage(KycVerificationFragment2.this.currentPhotoPath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used once a card type is resolved. The side itself is read later from pickedSide, which
     * every caller sets before calling. Error and cancel only defer to the default callback, so
     * the previews stay as they are.
     */
    public void pickPhotoForSide(String side) {
        getBaseActivity().setPhotoPicker(new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source,
                                           int type) {
                super.onImagePickerError(e, source, type);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source,
                                   int type) {
                super.onCanceled(source, type);
            }

            @Override
            public void onImagePicked(File imageFile,
                                      EasyImage.ImageSource source, int type) {
                try {
                    KycVerificationFragment2.this.currentPhotoPath = imageFile.getAbsolutePath();
                    KycVerificationFragment2.this.startTask(UPLOAD_PHOTO_AND_DETECT_FACE);
                } catch (Exception ex) {

                }
            }
        });
        openGalleryWithPermission();
    }

    /**
     * Selfie, front and back are each handled in their own try, so a missing image object skips
     * only that side. A non-blank original URL marks the side as done, shows its preview and loads
     * the image into it.
     */
    public void loadPhotos() {
        try {
            if (CommonHelper.isNullOrBlank(this.profileItem.getResult().getPhotoImageUrl()
                    .getUrl().getO()) == false) {
                this.cameraFaceImage.setImageDrawable(AppUtils.getDoneIcon(o()));
                this.faceImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(o(), this.profileItem.getResult().getPhotoImageUrl()
                        .getUrl().getO(), this.faceImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (CommonHelper.isNullOrBlank(this.profileItem.getResult().getIdFrontImageUrl()
                    .getUrl().getO()) == false) {
                this.cameraFrontImage.setImageDrawable(AppUtils.getDoneIcon(o()));
                this.frontIdImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(o(), this.profileItem.getResult().getIdFrontImageUrl()
                        .getUrl().getO(), this.frontIdImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (CommonHelper.isNullOrBlank(this.profileItem.getResult().getIdBackImageUrl()
                    .getUrl().getO()) == false) {
                this.cameraBackImage.setImageDrawable(AppUtils.getDoneIcon(o()));
                this.backIdImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(o(), this.profileItem.getResult().getIdBackImageUrl()
                        .getUrl().getO(), this.backIdImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Multiplies each colour channel by contrast and adds brightness, leaving alpha as it is, and
     * returns a new bitmap with the source's config. With 1.30 and 1.8, a channel of 100 becomes
     * 131.8, and one of 200 reaches 261.8, which the colour matrix clamps to 255. The source is
     * not recycled here.
     */
    public static Bitmap adjustContrast(Bitmap src, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0
        });

        Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);

        return ret;
    }

    /**
     * The first dialog offers a rescan of the same side: its first callback sets pickedSide and
     * reopens the picker, and its second opens a follow-up dialog. In the follow-up, the first
     * callback uploads the current photo as front or back according to pickedSide without OCR
     * data, and the second does nothing.
     */
    public void showBlurryDialog(final String side) {
        new MaterialDialog.Builder(o())
                .b("Oops, the image could be blurry or not positioned well. Please scan your card again").c("Yes")
                .e("No").a(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                KycVerificationFragment2.this.pickedSide = side;
                KycVerificationFragment2.this.pickPhotoForSide(KycVerificationFragment2.this.pickedSide);
            }
        }).b(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                new MaterialDialog.Builder(KycVerificationFragment2.this.o()).b("Would you like to upload image?").c("Yes").e("No")
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (KycVerificationFragment2.this.pickedSide.equalsIgnoreCase("en_front")) {
                                    KycVerificationFragment2.this.uploadFrontId();
                                } else if (KycVerificationFragment2.this.pickedSide.equalsIgnoreCase("en_back")) {
                                    KycVerificationFragment2.this.uploadBackId();
                                }
                            }
                        }).b(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        }).d();
            }
        }).d();
    }

    // Card-type specific parsing of the front side
    private OCRResult adjustFrontOcr(OCRResult oCRResult) {
        OCRResult filtered = oCRResult;
        if (selectedCardType.equalsIgnoreCase("employment pass")) {
            filtered = OcrResultParser.parseVisitPass(filtered);
        } else if (selectedCardType.equalsIgnoreCase("work permit")) {
            filtered = OcrResultParser.parseWorkPermitFront(filtered);
        }

        return filtered;
    }

    // Card-type specific parsing of the back side
    private OCRResult adjustBackOcr(OCRResult oCRResult) {
        // Employment pass and work permit backs both go through the work permit back parser; other
        // types come back unchanged.
        OCRResult filtered = oCRResult;
        if (selectedCardType.equalsIgnoreCase("employment pass")) {
            filtered = OcrResultParser.parseWorkPermitBack(filtered);
        } else if (selectedCardType.equalsIgnoreCase("work permit")) {
            filtered = OcrResultParser.parseWorkPermitBack(filtered);
        }

        return filtered;
    }

    /**
     * True only when all nine listed fields are empty. ID number and gender are not among them, so
     * a result carrying only an ID number still counts as empty and leads to the blurry dialog.
     */
    private boolean isOcrEmpty(OCRResult oCRResult) {
        return AppUtils.isEmpty(oCRResult.getResult().getName())
                && AppUtils.isEmpty(oCRResult.getResult().getAddress())
                && AppUtils.isEmpty(oCRResult.getResult().getDateExpire())
                && AppUtils.isEmpty(oCRResult.getResult().getDateIssue())
                && AppUtils.isEmpty(oCRResult.getResult().getDob())
                && AppUtils.isEmpty(oCRResult.getResult().getEmployerName())
                && AppUtils.isEmpty(oCRResult.getResult().getNationality())
                && AppUtils.isEmpty(oCRResult.getResult().getOccupation())
                && AppUtils.isEmpty(oCRResult.getResult().getPostal());
    }

    /**
     * Records the current photo as the front ID, starts the UPLOAD_PHOTO_EN_FRONT task and shows a
     * short snackbar while it runs.
     */
    public void uploadFrontId() {
        try {
            this.frontIdPath = currentPhotoPath;
            startTask(UPLOAD_PHOTO_EN_FRONT);
            AppUtils.showSnackbar(coordinatorLayout,
                    "Uploading the scan photo as front ID Card...",
                    null,
                    ContextCompat.getColor(o(), AppResources.ColorRes.slide_primary_color),
                    Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_SHORT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back-side counterpart of uploadFrontId, using UPLOAD_PHOTO_EN_BACK.
     */
    public void uploadBackId() {
        try {
            this.backIdPath = this.currentPhotoPath;
            this.startTask(UPLOAD_PHOTO_EN_BACK);
            AppUtils.showSnackbar(this.coordinatorLayout,
                    "Uploading the scan photo as back ID Card...", null,
                    ContextCompat.getColor(this.o(),
                            AppResources.ColorRes.slide_primary_color),
                    Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_SHORT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Copies OCR values into the form, each one only when non-empty, so fields OCR missed keep
     * what they had. The whole body is one try, so a value that fails, such as an unparseable
     * date, stops every field after it.
     */
    public void fillFromOcr(OCRResult ocrResult) {

        try {
            if (!AppUtils.isEmpty(ocrResult.getResult().getName())) {

                this.fullNameField.setText(ocrResult.getResult().getName());

            }

            // OCR dates come as dd-MM-yyyy. "05-11-2019" becomes "2019-11-05" for the server and
            // "05 Nov 2019" on screen.
            if (!AppUtils.isEmpty(ocrResult.getResult().getDateIssue())) {
                DateTime rawIssueDate = AppUtils.parseDateTime(ocrResult.getResult().getDateIssue(), "dd-MM-yyyy");
                this.issueDateText = rawIssueDate.toString("yyyy-MM-dd");
                this.issueDateField.setText(rawIssueDate.toString("dd MMM yyyy"));
            }

            if (!AppUtils.isEmpty(ocrResult.getResult().getDob())) {
                DateTime rawDobDate = AppUtils.parseDateTime(ocrResult.getResult().getDob(), "dd-MM-yyyy");
                this.dobText = rawDobDate.toString("yyyy-MM-dd");
                this.dobField.setText(rawDobDate.toString("dd MMM yyyy"));
            }

            // One expiry date fills both the ID card expiry and the work permit expiry, together
            // with their server strings.
            if (!AppUtils.isEmpty(ocrResult.getResult().getDateExpire())) {
                DateTime rawExpiryDate = AppUtils.parseDateTime(ocrResult.getResult().getDateExpire(), "dd-MM-yyyy");
                this.validUntilText = rawExpiryDate.toString("yyyy-MM-dd");
                this.validUntilField.setText(rawExpiryDate.toString("dd MMM yyyy"));
                this.validUntilWorkText = rawExpiryDate.toString("yyyy-MM-dd");
                this.validUntilWorkField.setText(rawExpiryDate.toString("dd MMM yyyy"));
            }

            // For a Singapore country code the form gets fixed Singapore names and codes; for
            // other countries only the street is set. A postal code together with a Singapore code
            // switches fillAddress to the branch that uses the form as it is. Otherwise
            // fillAddress rebuilds from the stored addresses and at most takes the form's postal
            // code.
            if (!AppUtils.isEmpty(ocrResult.getResult().getAddress())) {
                KycVerificationFragment2.AddressForm form = new KycVerificationFragment2.AddressForm();
                if (this.countryCode.equalsIgnoreCase("sg")) {
                    form.setAddress(ocrResult.getResult().getAddress());
                    form.setCountryName("Singapore");
                    form.setCountryCode("SG");
                    form.setCityName("Singapore");
                    form.setProvinceCode("SG-SG");
                    form.setProvinceName("Singapore");
                    form.setCityCode("SG");
                } else {
                    form.setAddress(ocrResult.getResult().getAddress());
                }

                if (!AppUtils.isEmpty(ocrResult.getResult().getPostal())) {
                    form.setPostalCode(ocrResult.getResult().getPostal());

                    if (this.countryCode.equalsIgnoreCase("sg")) {
                        form.setSingaporeFormat(true);
                    }
                }

                fillAddress(form);

            }

            // Picks the first nationality whose text contains the OCR value ignoring case. The
            // priority entries sit at the top of the list, so "INDIAN" selects "Indian".
            if (!AppUtils.isEmpty(ocrResult.getResult().getNationality())) {

                for (String result : this.nationalityNames) {
                    if (result.toLowerCase().contains(
                            ocrResult.getResult().getNationality()
                                    .toLowerCase())) {
                        this.nationalityField.setText(result);
                        break;
                    }
                }
            }


            // The ID number goes into the identification number field, which submit posts as
            // host_identity_number.
            if (!AppUtils.isEmpty(ocrResult.getResult().getIdNo())) {
                this.workPermitField.setText(ocrResult.getResult().getIdNo());
            }


            if (!AppUtils.isEmpty(ocrResult.getResult().getEmployerName())) {
                this.companyField.setText(ocrResult.getResult()
                        .getEmployerName());
            }


            // Only "m" ignoring case sets male; any other non-empty value sets female.
            if (!AppUtils.isEmpty(ocrResult.getResult().getGender())) {
                if (ocrResult.getResult().getGender().equalsIgnoreCase("m")) {
                    this.maleRadio.setChecked(true);
                } else {
                    this.femaleRadio.setChecked(true);

                }
            }


            // An occupation switches the income source to Salary. The field is then filled only if
            // the text equals a listed occupation ignoring case, and it is written in the OCR
            // spelling.
            if (!AppUtils.isEmpty(ocrResult.getResult().getOccupation())) {
                String ocrOccupation = ocrResult.getResult().getOccupation();

                selectIncomeSource(1);


                for (String occupation : this.occupationAttribute.getList().getNone()) {
                    if (occupation.equalsIgnoreCase(ocrOccupation)) {
                        this.occupationField.setText(ocrOccupation);
                        break;
                    }
                }
            }


        } catch (Exception exx) {

        }
    }


    /**
     * Holds an address built from OCR for fillAddress. When singaporeFormat is false, only its
     * postal code is read.
     */
    public class AddressForm {

        private String address, postalCode;
        private String provinceName, cityName, countryName;
        private String provinceCode, cityCode, countryCode;
        private boolean singaporeFormat = false;

        public boolean isSingaporeFormat() {
            return singaporeFormat;
        }

        public void setSingaporeFormat(boolean singaporeFormat) {
            this.singaporeFormat = singaporeFormat;
        }

        public String getPostalCode() {
            return this.postalCode;
        }

        public void setPostalCode(String value) {
            this.postalCode = value;
        }


        public String getAddress() {
            return this.address;
        }

        public void setAddress(String value) {
            this.address = value;
        }

        public String getCityName() {
            return this.cityName;
        }

        public void setCityName(String value) {
            this.cityName = value;
        }

        public String getProvinceName() {
            return this.provinceName;
        }

        public void setProvinceName(String value) {
            this.provinceName = value;
        }

        public String getCountryName() {
            return this.countryName;
        }

        public void setCountryName(String value) {
            this.countryName = value;
        }

        public String getProvinceCode() {
            return this.provinceCode;
        }

        public void setProvinceCode(String value) {
            this.provinceCode = value;
        }

        public String getCityCode() {
            return this.cityCode;
        }

        public void setCityCode(String value) {
            this.cityCode = value;
        }

        public String getCountryCode() {
            return this.countryCode;
        }

        public void setCountryCode(String value) {
            this.countryCode = value;
        }

    }

    /**
     * Rebuilds residingAddress and its field. In the default branch, street and postal code come
     * from residingAddress, else hostAddress, else the profile host address, with the form's
     * postal code taking over in the last two, and names are looked up by code. With
     * singaporeFormat the form's fields are used directly.
     */
    public void fillAddress(AddressForm address) {
        try {
            String country = "";
            String province = "";
            String city = "";
            String street;
            String postalCode;
            String provinceCode = "";
            String countryCode = "";
            String cityCode = "";

            // A null form throws on this check, and the catch leaves every field unchanged.
            if (address.isSingaporeFormat() == false) {

                if (this.residingAddress != null) {
                    street = this.residingAddress.getAddress();
                    postalCode = this.residingAddress.getPostalCode();
                } else if (this.hostAddress != null) {

                    street = this.hostAddress.getAddress();
                    if (address != null) {
                        postalCode = address.getPostalCode();
                    } else {
                        postalCode = this.hostAddress.getPostalCode();
                    }

                } else {
                    street = this.profileItem.getResult().getHostAddress()
                            .getAddress();
                    if (address != null) {
                        postalCode = address.getPostalCode();
                    } else {
                        postalCode = this.profileItem.getResult()
                                .getHostAddress().getPostalCode();
                    }

                }

                // break leaves only the inner list while the outer loop goes on, so a match in a
                // later province group overwrites an earlier one.
                for (com.obnomex.slide.userapp.model.province.Result result : KycVerificationFragment2.this.provinceList
                        .getResult()) {
                    for (ProvinceList listItem : result.getProvinceList()) {
                        if (this.residingAddress != null) {
                            if (this.residingAddress.getProvinceCode()
                                    .equalsIgnoreCase(listItem.getCode())) {
                                province = listItem.getName();
                                provinceCode = listItem.getCode();
                                break;
                            }
                        } else if (this.hostAddress != null) {

                            if (this.hostAddress.getProvinceCode()
                                    .equalsIgnoreCase(listItem.getCode())) {
                                province = listItem.getName();
                                provinceCode = listItem.getCode();
                                break;
                            }

                        } else {
                            if (this.profileItem.getResult().getHostAddress()
                                    .getProvince().equals(listItem.getCode())) {
                                province = listItem.getName();
                                provinceCode = listItem.getCode();
                                break;
                            }
                        }
                    }
                }

                // The country lookup stops at the first code match. The profile branch compares
                // with equals, so case matters there, unlike in the other two branches.
                for (com.obnomex.slide.userapp.model.countrylist.Result result : KycVerificationFragment2.this.countryList
                        .getResult()) {
                    if (this.residingAddress != null) {
                        if (this.residingAddress.getCountryCode()
                                .equalsIgnoreCase(result.getCode())) {
                            country = result.getName();
                            countryCode = result.getCode();
                            break;
                        }
                    } else if (this.hostAddress != null) {
                        if (this.hostAddress.getCountryCode()
                                .equalsIgnoreCase(result.getCode())) {
                            country = result.getName();
                            countryCode = result.getCode();
                            break;
                        }
                    } else {
                        if (this.profileItem.getResult().getHostAddress()
                                .getCountry().equals(result.getCode())) {
                            country = result.getName();
                            countryCode = result.getCode();
                            break;
                        }
                    }

                }

                for (com.obnomex.slide.userapp.model.city.Result result : KycVerificationFragment2.this.cityList
                        .getResult()) {
                    for (CityList listItem : result.getCityList()) {
                        if (this.residingAddress != null) {
                            if (this.residingAddress.getCityCode()
                                    .equalsIgnoreCase(listItem.getCode())) {
                                city = listItem.getName();
                                cityCode = listItem.getCode();
                                break;
                            }
                        } else if (this.hostAddress != null) {
                            if (this.hostAddress.getCityCode()
                                    .equalsIgnoreCase(listItem.getCode())) {
                                city = listItem.getName();
                                cityCode = listItem.getCode();
                                break;
                            }
                        } else {
                            if (this.profileItem.getResult().getHostAddress()
                                    .getCity().equals(listItem.getCode())) {
                                city = listItem.getName();
                                cityCode = listItem.getCode();
                                break;
                            }
                        }
                    }
                }

                // The display order here is street, province, city, country and postal code. The
                // Singapore branch below uses street, city, province instead.
                String consolidatedAddress = (street + ", " + province + ", "
                        + city + ", " + country + " " + postalCode);

                this.residingAddressField.setText(consolidatedAddress);

                // A new object always replaces residingAddress. When any part is blank, the stored
                // codes fall back to the profile host address while the field keeps the text built
                // above.
                KycVerificationFragment2.this.residingAddress = new ConsolidateAddress();
                if (CommonHelper.isNullOrBlank(street) == false
                        && CommonHelper.isNullOrBlank(province) == false
                        && CommonHelper.isNullOrBlank(city) == false
                        && CommonHelper.isNullOrBlank(country) == false
                        && CommonHelper.isNullOrBlank(postalCode) == false) {
                    KycVerificationFragment2.this.residingAddress.setAddress(street);
                    KycVerificationFragment2.this.residingAddress.setProvinceCode(provinceCode);
                    KycVerificationFragment2.this.residingAddress.setCityCode(cityCode);
                    KycVerificationFragment2.this.residingAddress.setCountryCode(countryCode);
                    KycVerificationFragment2.this.residingAddress.setPostalCode(postalCode);
                } else {
                    KycVerificationFragment2.this.residingAddress.setAddress(KycVerificationFragment2.this.profileItem.getResult()
                            .getHostAddress().getAddress().toString());
                    KycVerificationFragment2.this.residingAddress.setProvinceCode(KycVerificationFragment2.this.profileItem.getResult()
                            .getHostAddress().getProvince().toString());
                    KycVerificationFragment2.this.residingAddress.setCityCode(KycVerificationFragment2.this.profileItem.getResult()
                            .getHostAddress().getCity().toString());
                    KycVerificationFragment2.this.residingAddress.setCountryCode(KycVerificationFragment2.this.profileItem.getResult()
                            .getHostAddress().getCountry().toString());
                    KycVerificationFragment2.this.residingAddress.setPostalCode(KycVerificationFragment2.this.profileItem.getResult()
                            .getHostAddress().getPostalCode().toString());
                }

                KycVerificationFragment2.this.residingAddress.setConsolidateAddress(this.residingAddressField.getText().toString());
                setResidingAddress(KycVerificationFragment2.this.residingAddress);
                return;
            }
            // For a Singapore OCR address this gives "<street>, Singapore, Singapore, Singapore
            // <postal>", with the codes SG-SG, SG and SG.
            String street2 = address.getAddress();
            String city2 = address.getCityName();
            String province2 = address.getProvinceName();
            String country2 = address.getCountryName();
            String postalCode2 = address.getPostalCode();

            String provinceCode2 = address.getProvinceCode();
            String cityCode2 = address.getCityCode();
            String countryCode2 = address.getCountryCode();


            String consolidatedAddress = (street2 + ", " + city2 + ", "
                    + province2 + ", " + country2 + " " + postalCode2);

            this.residingAddressField.setText(consolidatedAddress);

            KycVerificationFragment2.this.residingAddress = new ConsolidateAddress();
            this.residingAddress.setAddress(street2);
            this.residingAddress.setProvinceCode(provinceCode2);
            this.residingAddress.setCityCode(cityCode2);
            this.residingAddress.setCountryCode(countryCode2);
            this.residingAddress.setPostalCode(postalCode2);

            KycVerificationFragment2.this.residingAddress.setConsolidateAddress(this.residingAddressField.getText().toString());
            setResidingAddress(KycVerificationFragment2.this.residingAddress);


        } catch (Exception ex) {

        }
    }

    /**
     * Task types for startTask. The EN_ front and back variants use the same upload URLs as the
     * plain ones and differ only in the photo type. ImageUploadTask treats each pair the same when
     * it picks previews and profile fields.
     */
    private final static int PROFILE_LOAD = 104;
    private final static int CARD_TYPE_LOAD = 111;
    private final static int UPLOAD_PHOTO_AND_DETECT_FACE = 112;
    private final static int UPLOAD_PHOTO_SELFIE = 106;
    private final static int UPLOAD_PHOTO_FRONT_ID = 107;
    private final static int UPLOAD_PHOTO_EN_FRONT = 114;
    private final static int UPLOAD_PHOTO_BACK_ID = 108;
    private final static int UPLOAD_PHOTO_EN_BACK = 115;
    private final static int BANK_LIST_LOAD = 116;

    /**
     * Dispatches on type. The profile, card type and bank requests start at once. The photo types
     * first process the image on asyncExecutor and start their request from the AsyncTask's
     * post-execute step.
     */
    public void startTask(int type) {

        if (type == PROFILE_LOAD) {

            ProfileLoadTask profileLoad = new ProfileLoadTask();
            profileLoad.setContext(o());
            profileLoad.setUrl(getApiManager().getProfileUrl(),
                    KycVerificationFragment2.this.getBaseActivity());
            profileLoad.setMethod("get");
            profileLoad.setHeaders(AppUtils.getHeaders(o()));
            profileLoad.start();
        } else if (type == CARD_TYPE_LOAD) {
            CardTypeLoadTask cardTypeLoad = new CardTypeLoadTask();
            cardTypeLoad.setContext(o());
            cardTypeLoad.setUrl(getApiManager().getSupportedCountryUrl(), KycVerificationFragment2.this.getBaseActivity());
            cardTypeLoad.setMethod("get");
            // Cached under getSupportedCountryTask for 86400, a seventh of the 7 * 24 * 60 * 60
            // used for the reference lists.
            cardTypeLoad.setCache(o(), true, "getSupportedCountryTask", 86400);
            cardTypeLoad.setHeaders(AppUtils.getHeaders(o()));
            cardTypeLoad.start();
        } else if (type == UPLOAD_PHOTO_AND_DETECT_FACE) {
            // OCR path: the picked file goes through ImageLoader2.saveSmallerImage, is decoded as
            // RGB_565, gets its contrast raised and is saved, and the file returned becomes
            // currentPhotoPath. Faces are then masked and a second file is saved for OCR. OCR
            // therefore sees the masked image, while the upload that follows sends the unmasked
            // contrast copy.
            try {
                new AsyncTask<Void, Void, Void>() {

                    private File imageFile = null;
                    private boolean exception = false;
                    private String smartPhotoPath;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            ImageLoader2
                                    .saveSmallerImage(KycVerificationFragment2.this.currentPhotoPath, 720, 720, 1000000, 100);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inTempStorage = new byte[16 * 1024];
                            options.inPurgeable = true;
                            // android.media.FaceDetector works on RGB_565 bitmaps, and
                            // adjustContrast keeps the source config, so the bitmap reaching
                            // detectFaces is in that format.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap source = BitmapFactory
                                    .decodeFile(KycVerificationFragment2.this.currentPhotoPath,
                                            options);
                            Bitmap contrast = adjustContrast(source, 1.30f,
                                    1.8f);
                            // This save has to come before processSelfie, because maskFaces
                            // recycles the bitmap it is given.
                            KycVerificationFragment2.this.currentPhotoPath = pl.aprilapps.easyphotopicker.b_2
                                    .a(KycVerificationFragment2.this.o(), contrast)
                                    .getAbsolutePath();

                            // The masked result goes only to smartPhotoPath, which is the file
                            // posted to OCR.
                            Bitmap smartPhoto = processSelfie(contrast);
                            File smartPhotoFile = pl.aprilapps.easyphotopicker.b_2
                                    .a(KycVerificationFragment2.this.o(),
                                            smartPhoto);
                            smartPhotoPath = smartPhotoFile.getAbsolutePath();


                        } catch (Exception e) {
                            e.printStackTrace();
                            exception = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        // After a failure the loader is hidden and nothing is uploaded. Otherwise
                        // the masked file is posted with the card type's front or back code as the
                        // type, chosen by pickedSide. If no card in the selected group matches, no
                        // type parameter is added.
                        if (exception == false) {
                            OcrTask ot = new OcrTask();
                            ot.setUrl(KycVerificationFragment2.this.getApiManager().getOcrUrl(),
                                    KycVerificationFragment2.this.getBaseActivity());
                            ot.setContext(KycVerificationFragment2.this.o());
                            ot.setMethod("post");
                            ot.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                            ot.setMultipart(true);
                            ot.setFile(new TypedFile("multipart/form-data",
                                    new File(this.smartPhotoPath)));
                            if (pickedSide == "en_front") {

                                for (CardType cardType : selectedCardGroup.getCardTypes()) {
                                    if (cardType.getName().equalsIgnoreCase(selectedCardType)) {
                                        ot.addPostParam("type", cardType.getFrontCode());
                                        break;
                                    }
                                }

                            } else if (pickedSide == "en_back") {
                                for (CardType cardType : selectedCardGroup.getCardTypes()) {
                                    if (cardType.getName().equalsIgnoreCase(selectedCardType)) {
                                        ot.addPostParam("type", cardType.getBackCode());
                                        break;
                                    }
                                }
                            }

                            ot.start();

                        } else {
                            KycVerificationFragment2.this.loadingView.hideLoading();
                        }
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);
            }
        } else if (type == UPLOAD_PHOTO_SELFIE) {
            try {
                new AsyncTask<Void, Void, Void>() {

                    private int imageType = UPLOAD_PHOTO_SELFIE;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        resizeCapturedPhoto(imageType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Built only after the resize has run, so the file sent is the one the
                        // resize step worked on.
                        ImageUploadTask i = new ImageUploadTask();
                        i.setUrl(KycVerificationFragment2.this.getApiManager().getSelfieUploadUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        i.setContext(KycVerificationFragment2.this.o());
                        i.setMethod("post");
                        i.setPhotoType(UPLOAD_PHOTO_SELFIE);
                        i.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                        i.setMultipart(true);
                        i.setFile(new TypedFile("multipart/form-data", new File(
                                KycVerificationFragment2.this.currentPhotoPath)));

                        i.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);

                        i.start();
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);

            }
        } else if (type == UPLOAD_PHOTO_FRONT_ID) {
            try {
                new AsyncTask<Void, Void, Void>() {

                    private int imageType = UPLOAD_PHOTO_FRONT_ID;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        resizeCapturedPhoto(imageType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        ImageUploadTask i = new ImageUploadTask();
                        i.setUrl(KycVerificationFragment2.this.getApiManager().getIdFrontUploadUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        i.setContext(KycVerificationFragment2.this.o());
                        i.setMethod("post");
                        i.setPhotoType(UPLOAD_PHOTO_FRONT_ID);
                        i.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                        i.setMultipart(true);
                        i.setFile(new TypedFile("multipart/form-data", new File(
                                KycVerificationFragment2.this.currentPhotoPath)));
                        i.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);
                        i.start();
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);

            }
        } else if (type == UPLOAD_PHOTO_EN_FRONT) {
            // Same as the plain front upload but tagged UPLOAD_PHOTO_EN_FRONT. It is reached after
            // OCR through uploadFrontId.
            try {
                new AsyncTask<Void, Void, Void>() {

                    private int imageType = UPLOAD_PHOTO_EN_FRONT;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        resizeCapturedPhoto(imageType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        ImageUploadTask i = new ImageUploadTask();
                        i.setUrl(KycVerificationFragment2.this.getApiManager().getIdFrontUploadUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        i.setContext(KycVerificationFragment2.this.o());
                        i.setMethod("post");
                        i.setPhotoType(UPLOAD_PHOTO_EN_FRONT);
                        i.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                        i.setMultipart(true);
                        i.setFile(new TypedFile("multipart/form-data", new File(
                                KycVerificationFragment2.this.currentPhotoPath)));
                        i.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);
                        i.start();
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);

            }
        } else if (type == UPLOAD_PHOTO_BACK_ID) {
            try {
                new AsyncTask<Void, Void, Void>() {

                    private int imageType = UPLOAD_PHOTO_BACK_ID;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        resizeCapturedPhoto(imageType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        ImageUploadTask i = new ImageUploadTask();
                        i.setUrl(KycVerificationFragment2.this.getApiManager().getIdBackUploadUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        i.setContext(KycVerificationFragment2.this.o());
                        i.setMethod("post");
                        i.setPhotoType(UPLOAD_PHOTO_BACK_ID);
                        i.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                        i.setMultipart(true);
                        i.setFile(new TypedFile("multipart/form-data", new File(
                                KycVerificationFragment2.this.currentPhotoPath)));
                        i.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);
                        i.start();
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);

            }
        } else if (type == UPLOAD_PHOTO_EN_BACK) {
            // Back counterpart, reached after OCR through uploadBackId.
            try {
                new AsyncTask<Void, Void, Void>() {

                    private int imageType = UPLOAD_PHOTO_EN_BACK;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        KycVerificationFragment2.this.loadingView.showLoading();

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        resizeCapturedPhoto(imageType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        ImageUploadTask i = new ImageUploadTask();
                        i.setUrl(KycVerificationFragment2.this.getApiManager().getIdBackUploadUrl(),
                                KycVerificationFragment2.this.getBaseActivity());
                        i.setContext(KycVerificationFragment2.this.o());
                        i.setMethod("post");
                        i.setPhotoType(UPLOAD_PHOTO_EN_BACK);
                        i.setHeaders(AppUtils.getHeaders(KycVerificationFragment2.this.o()));
                        i.setMultipart(true);
                        i.setFile(new TypedFile("multipart/form-data", new File(
                                KycVerificationFragment2.this.currentPhotoPath)));
                        i.addPostParam("user_profile_id", KycVerificationFragment2.this.userProfileId);
                        i.start();
                    }

                }.executeOnExecutor(this.asyncExecutor);
            } catch (Exception ex) {
                AppUtils.logException(o(), ex);

            }
        } else if (type == BANK_LIST_LOAD) {

            BankAttributeTask bankAttributeLoad = new BankAttributeTask();
            bankAttributeLoad.setUrl(getApiManager().getBankAttributeUrl(), KycVerificationFragment2.this.getBaseActivity());
            bankAttributeLoad.setContext(o());
            bankAttributeLoad.setMethod("get");
            bankAttributeLoad.setHeaders(AppUtils.getHeaders(o()));
            bankAttributeLoad.addParam("payment_code", "CO1");
            bankAttributeLoad.start();


        }
    }

    /**
     * Read in onCreateView. True fetches reference data first, and initViews then keeps the skip
     * button visible.
     */
    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * The request built on submit. Its result is only logged, and the confirm screen receives it
     * unsent.
     */
    private class UserVerificationTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {

            AppUtils.log(KycVerificationFragment2.this.o(), "UserVerificationTask : " + response.body);

        }

    }

    /**
     * Handles the OCR reply for the side in pickedSide. For status 12902 the result fills the form
     * before the photo uploads. If both the raw result and the card-specific result are empty, the
     * blurry dialog shows instead and nothing is uploaded. Any other status, or a parse failure,
     * uploads the photo without filling.
     */
    private class OcrTask extends ApiTask {
        @Override
        protected void onStart() {
            KycVerificationFragment2.this.loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                KycVerificationFragment2.this.loadingView.hideLoading();

                // The back side is handled inside this block and always returns. Only the front
                // falls through to the code below, and any other pickedSide returns without
                // uploading.
                if (!KycVerificationFragment2.this.pickedSide.equalsIgnoreCase("en_front")) {
                    if (KycVerificationFragment2.this.pickedSide.equalsIgnoreCase("en_back")) {
                        try {

                            OCRResult ocrResult = new GsonBuilder().create().fromJson(response.body, OCRResult.class);

                            if (ocrResult.getStatusCode() == 12902) {

                                if (isOcrEmpty(ocrResult) == true) {
                                    // Retry with the card-type specific parser before giving up
                                    OCRResult adjusted = adjustBackOcr(ocrResult);
                                    if (isOcrEmpty(adjusted) == true) {
                                        showBlurryDialog("en_back");
                                        return;
                                    }
                                    fillFromOcr(adjusted);
                                    uploadBackId();
                                    return;
                                }
                                // A non-empty result still goes through the card-specific parser
                                // before filling.
                                OCRResult adjusted = adjustBackOcr(ocrResult);
                                fillFromOcr(adjusted);
                                uploadBackId();
                                return;

                            }
                            uploadBackId();
                            return;
                        } catch (Exception ex) {
                            uploadBackId();
                            return;
                        }
                    }
                    return;
                }
            } catch (Exception ex) {
                return;
            }

            // Front side: same decision tree as the back, ending in uploadFrontId instead of
            // uploadBackId.
            try {
                OCRResult ocrResult = new GsonBuilder().create().fromJson(response.body, OCRResult.class);
                if (ocrResult.getStatusCode() == 12902) {

                    if (isOcrEmpty(ocrResult) == true) {
                        // Retry with the card-type specific parser before giving up
                        OCRResult adjusted = adjustFrontOcr(ocrResult);
                        if (isOcrEmpty(adjusted) == true) {
                            showBlurryDialog("en_front");
                        } else {
                            fillFromOcr(adjusted);
                            uploadFrontId();
                        }
                    } else {
                        OCRResult adjusted = adjustFrontOcr(ocrResult);
                        fillFromOcr(adjusted);
                        uploadFrontId();
                    }

                } else {
                    uploadFrontId();
                }
            } catch (Exception ex) {
                try {
                    uploadFrontId();
                } catch (Exception ex2) {
                }
            }

        }
    }


    /**
     * Loads the supported countries and their card types, resolves the selected card type against
     * them, and in mode 4 chains the bank list load.
     */
    private class CardTypeLoadTask extends ApiTask {

        @Override
        protected void onStart() {
            KycVerificationFragment2.this.loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {

            KycVerificationFragment2.this.loadingView.hideLoading();

            try {
                // Expected shape: {"result": {"SG": {"Work Permit": ["F", "B"]}}} gives a group SG
                // holding Work Permit with front code F and back code B. Group values that are not
                // objects and card values that are not arrays are skipped, and a bad entry drops
                // only itself.
                JSONObject jobject = new JSONObject(response.body);
                JSONObject resultObject = new JSONObject(
                        jobject.getString("result"));

                // Each reply builds a new list that replaces the previous groups.
                KycVerificationFragment2.this.cardTypeGroups = new ArrayList<>();

                Iterator<String> cardTypeGroupIds = resultObject.keys();
                while (cardTypeGroupIds.hasNext()) {

                    try {
                        String groupId = cardTypeGroupIds
                                .next();

                        if (resultObject.get(groupId) instanceof JSONObject) {
                            CardTypeGroup ctGroup = new CardTypeGroup();
                            ArrayList<CardType> cardTypes = new ArrayList<>();
                            ctGroup.setCountryCode(groupId);
                            JSONObject cardTypeObject = (JSONObject) resultObject
                                    .get(groupId);
                            Iterator<String> cardTypeNames = cardTypeObject.keys();
                            while (cardTypeNames.hasNext()) {
                                try {
                                    CardType ct = new CardType();
                                    String cardTypeName = cardTypeNames
                                            .next();

                                    if (cardTypeObject.get(cardTypeName) instanceof JSONArray) {
                                        ct.setName(cardTypeName);
                                        JSONArray cardTypeSideCodes = new JSONArray(cardTypeObject.getString(cardTypeName));
                                        try {
                                            ct.setFrontCode(cardTypeSideCodes.getString(0));
                                            ct.setBackCode(cardTypeSideCodes.getString(1));
                                        } catch (Exception e) {

                                        }
                                        cardTypes.add(ct);
                                    }
                                } catch (Exception e) {

                                }

                            }
                            ctGroup.setCardTypes(cardTypes);
                            KycVerificationFragment2.this.cardTypeGroups.add(ctGroup);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Only unverified users on a first load outside mode 4 are asked to pick a card
                // type. The dialog lists this.cardTypes, the options from AppUtils.getIdTypes, not
                // the parsed groups. A pick sets selectedCardType and the field, then resolves it.
                if (KycVerificationFragment2.this.userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified") && KycVerificationFragment2.this.reloadPending == false && mode != 4) {


                    try {
                        ArrayList<String> cardTypeNames = new ArrayList<>();

                        for (int index = 0; index < KycVerificationFragment2.this.cardTypes
                                .size(); index++) {
                            cardTypeNames.add(KycVerificationFragment2.this.cardTypes.get(index).getName());
                        }

                        CharSequence[] cardTypes = cardTypeNames.toArray(new CharSequence[cardTypeNames.size()]);

                        new MaterialDialog
                                .Builder(KycVerificationFragment2.this.o())
                                .a("Select Card Type")
                                .items(cardTypes)
                                .a(ContextCompat.getColor(
                                        KycVerificationFragment2.this.o(), AppResources.ColorRes.slide_primary_color))
                                .c(KycVerificationFragment2.this.a(AppResources.StringRes.cancel))
                                .d(ContextCompat.getColor(KycVerificationFragment2.this.o(), android.R.color.darker_gray))
                                .a(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(MaterialDialog dialog,
                                                        DialogAction which) {
                                    }
                                })
                                .itemsCallback(new MaterialDialog.ListCallback() {

                                    @Override
                                    public void onSelection(MaterialDialog dialog,
                                                            View itemView, int which, CharSequence text) {

                                        KycVerificationFragment2.this.selectedCardType = (String) text;
                                        KycVerificationFragment2.this.idTypeField.setText(KycVerificationFragment2.this.selectedCardType);
                                        resolveCardType(KycVerificationFragment2.this.selectedCardType);

                                    }
                                }).d();
                    } catch (Exception ex) {

                    }

                }


                // Outside mode 4 the known type is resolved against the fresh groups, or the field
                // text when no type is known.
                if (mode != 4) {
                    if (AppUtils.isEmpty(KycVerificationFragment2.this.selectedCardType) == false) {
                        KycVerificationFragment2.this.idTypeField.setText(KycVerificationFragment2.this.selectedCardType);
                        resolveCardType(KycVerificationFragment2.this.selectedCardType);
                    } else {
                        if (AppUtils.isEmptyText(KycVerificationFragment2.this.idTypeField) == false) {
                            resolveCardType(KycVerificationFragment2.this.idTypeField.getText().toString());
                        }
                    }
                }

                // Cleared only when parsing gets this far, so a failure above leaves reloadPending
                // set.
                reloadPending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not parsing succeeded.
            if (mode == 4) {
                startTask(BANK_LIST_LOAD);
            }
        }

    }

    /**
     * Uploads one photo. After the first successful response it starts the same task once more
     * with shouldContinue cleared. Only the second success hides the loader and reloads the
     * previews.
     */
    private class ImageUploadTask extends ApiTask {

        private int photoType;
        private boolean shouldContinue = true;

        public void setShouldContinue(boolean shouldContinue) {
            this.shouldContinue = shouldContinue;
        }

        public void setPhotoType(int type) {
            this.photoType = type;
        }

        @Override
        protected void onStart() {
            // Makes the preview for the photo's side visible as the upload begins.
            if (this.photoType == UPLOAD_PHOTO_SELFIE) {
                KycVerificationFragment2.this.faceImage.setVisibility(View.VISIBLE);
            } else if (this.photoType == UPLOAD_PHOTO_EN_FRONT || this.photoType == UPLOAD_PHOTO_FRONT_ID) {
                KycVerificationFragment2.this.frontIdImage.setVisibility(View.VISIBLE);
            } else if (this.photoType == UPLOAD_PHOTO_EN_BACK || this.photoType == UPLOAD_PHOTO_BACK_ID) {
                KycVerificationFragment2.this.backIdImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void prepare() {
            // The ApiTask's own progress is turned off. The loading view shown by the AsyncTask
            // that started the upload stays up until a result arrives.
            super.setShowProgress(false);
        }

        @Override
        protected void onResult(ApiResponse response) {
            String errorMessage = AppUtils.getErrorMessage(o(), response);
            try {
                if (AppUtils.isResponseValid(
                        response, KycVerificationFragment2.this.o(), KycVerificationFragment2.this)) {
                    UploadImage uploadImage = new GsonBuilder().create().fromJson(response.body,
                            UploadImage.class);

                    // Any status other than 3025 becomes an error, and the message from the body
                    // is the one shown.
                    if (uploadImage.getStatusCode() != 3025) {
                        errorMessage = uploadImage.getMessage();
                        throw new Exception(
                                KycVerificationFragment2.this.p().getString(AppResources.StringRes.show_error));
                    }

                    // The returned original URL is written into profileItem, so submit's photo
                    // check and loadPhotos see the uploaded image. A failure here is only printed,
                    // because the done icon has already been set.
                    if (this.photoType == UPLOAD_PHOTO_SELFIE) {
                        KycVerificationFragment2.this.cameraFaceImage.setImageDrawable(AppUtils.getDoneIcon(KycVerificationFragment2.this.o()));

                        try {
                            PhotoImageUrl img = new PhotoImageUrl();
                            com.obnomex.slide.userapp.model.profile.Url pic = new com.obnomex.slide.userapp.model.profile.Url();
                            pic.setO(uploadImage.getResult().getPhotoImageUrl()
                                    .getUrl().getO());
                            img.setUrl(pic);
                            KycVerificationFragment2.this.profileItem.getResult().setPhotoImageUrl(img);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (this.photoType == UPLOAD_PHOTO_FRONT_ID || this.photoType == UPLOAD_PHOTO_EN_FRONT) {
                        KycVerificationFragment2.this.cameraFrontImage.setImageDrawable(AppUtils.getDoneIcon(KycVerificationFragment2.this.o()));

                        try {
                            IdFrontImageUrl img = new IdFrontImageUrl();
                            Url_ pic = new Url_();
                            pic.setO(uploadImage.getResult().getIdFrontImageUrl()
                                    .getUrl().getO());
                            img.setUrl(pic);
                            KycVerificationFragment2.this.profileItem.getResult().setIdFrontImageUrl(img);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (this.photoType == UPLOAD_PHOTO_BACK_ID || this.photoType == UPLOAD_PHOTO_EN_BACK) {
                        KycVerificationFragment2.this.cameraBackImage.setImageDrawable(AppUtils.getDoneIcon(KycVerificationFragment2.this.o()));

                        try {
                            IdBackImageURL img = new IdBackImageURL();
                            Url__ pic = new Url__();
                            pic.setO(uploadImage.getResult().getIdBackImageUrl()
                                    .getUrl().getO());
                            img.setUrl(pic);
                            KycVerificationFragment2.this.profileItem.getResult().setIdBackImageUrl(img);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (this.shouldContinue == true) {
                        this.setShouldContinue(false);
                        start();
                    } else {
                        KycVerificationFragment2.this.loadingView.hideLoading();
                        loadPhotos();
                    }

                }
            } catch (Exception ex) {
                // On any exception the loader is hidden and errorMessage is shown, which holds the
                // body's message when the status check failed.
                ex.printStackTrace();
                try {
                    KycVerificationFragment2.this.loadingView.hideLoading();
                    CommonHelper.showMessage(KycVerificationFragment2.this.o(), errorMessage);
                } catch (Exception ex1) {
                    ex.printStackTrace();
                }

            }

        }
    }


    /**
     * Fetches the profile, extracts attribute values in the background and fills the form on the
     * main thread. CARD_TYPE_LOAD starts right after the extraction is queued, so the card type
     * reply can arrive before or after the form is filled.
     */
    public class ProfileLoadTask extends ApiTask {

        @Override
        protected void onStart() {
            KycVerificationFragment2.this.loadingView.showLoading();
        }

        @Override
        protected void onResult(final ApiResponse response) {

            // An invalid response skips everything, including the card type load.
            if (AppUtils.isResponseValid(response, KycVerificationFragment2.this.o(), KycVerificationFragment2.this)) {

                try {

                    AppUtils.getErrorMessage(o(), response);

                    Gson gson = new GsonBuilder().create();
                    KycVerificationFragment2.this.profileItem = gson.fromJson(response.body,
                            ProfileItem.class);

                    // Only status 3024 is accepted. Anything else goes to the outer catch, which
                    // shows the response's error message.
                    if (KycVerificationFragment2.this.profileItem.getStatusCode().intValue() != 3024) {
                        if (!CommonHelper.isNullOrBlank(KycVerificationFragment2.this.profileItem.getMessage().toString())) {
                            KycVerificationFragment2.this.profileItem.getMessage().toString();
                        }
                        throw new Exception(
                                KycVerificationFragment2.this.p().getString(AppResources.StringRes.show_error));

                    }
                    // The extraction runs on asyncExecutor, after any task already queued there.
                    try {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                KycVerificationFragment2.this.salaryAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem, "salary");
                                KycVerificationFragment2.this.salaryCurrencyAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem,
                                        "salary_currency_code");

                                KycVerificationFragment2.this.idTypeAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem, "id_type");
                                KycVerificationFragment2.this.incomeSourceAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem, "income_source");
                                KycVerificationFragment2.this.nationalityAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem,
                                        "nationality");
                                KycVerificationFragment2.this.occupationAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem, "occupation");
                                KycVerificationFragment2.this.companyNameAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem, "company_name");
                                KycVerificationFragment2.this.natureBusinessAttr = AppUtils.findUserAttribute(KycVerificationFragment2.this.profileItem,
                                        "nature_business");
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                KycVerificationFragment2.this.loadingView.hideLoading();

                                try {
                                    // In mode 4, users whose profile status is not unverified have
                                    // the three photo areas hidden.
                                    if (KycVerificationFragment2.this.profileItem.getResult().getUserStatus().toString().equalsIgnoreCase("unverified") == false && mode == 4) {
                                        frontPhotoRipple.setVisibility(View.GONE);
                                        backPhotoRipple.setVisibility(View.GONE);
                                        selfiePhotoRipple.setVisibility(View.GONE);
                                    }

                                    // The same read-only rule as initViews, applied again now that
                                    // the fields are filled.
                                    if (!userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified")) {
                                        disableFields();
                                    }

                                    // A null full name clears the field instead of leaving earlier
                                    // text.
                                    if (KycVerificationFragment2.this.profileItem.getResult().getFullName() == null) {
                                        KycVerificationFragment2.this.fullNameField.setText("");
                                    } else {
                                        KycVerificationFragment2.this.fullNameField.setText(KycVerificationFragment2.this.profileItem.getResult().getFullName().toString());
                                    }


                                    // The field is filled only when the stored nationality is in
                                    // the option list, and each match also reruns
                                    // setupIdTypeAndCurrency. A null option list throws into the
                                    // catch below, which shows an error and skips the remaining
                                    // fields.
                                    if (KycVerificationFragment2.this.nationalityAttr != null) {
                                        for (String nationality : KycVerificationFragment2.this.nationalityAttribute.getList().getNone()) {
                                            if (nationality.compareToIgnoreCase(KycVerificationFragment2.this.nationalityAttr.getValue()) == 0) {
                                                KycVerificationFragment2.this.nationalityField.setText(KycVerificationFragment2.this.nationalityAttr.getValue());
                                                setupIdTypeAndCurrency();
                                            }
                                        }
                                    }


                                    // A stored ID type is shown as it is; without one,
                                    // setupIdTypeAndCurrency chooses the default.
                                    if (KycVerificationFragment2.this.idTypeAttr != null) {
                                        KycVerificationFragment2.this.idTypeField.setText(KycVerificationFragment2.this.idTypeAttr.getValue());
                                    } else {
                                        setupIdTypeAndCurrency();
                                    }

                                    // A stored salary currency is shown first. The loop after the
                                    // company name sets the currency again from the host country
                                    // whenever one matches, so the host country wins.
                                    if (KycVerificationFragment2.this.salaryCurrencyAttr != null) {
                                        for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : KycVerificationFragment2.this.currencyList
                                                .getResult()) {
                                            if (currency.getCode().compareToIgnoreCase(KycVerificationFragment2.this.salaryCurrencyAttr.getValue()) == 0) {
                                                KycVerificationFragment2.this.currencyField.setText(currency
                                                        .getCurrencyInfo().getCode().toUpperCase());
                                                KycVerificationFragment2.this.currencySymbol = currency
                                                        .getCurrencyInfo().getSymbol();
                                                KycVerificationFragment2.this.salaryCurrencyCode = currency
                                                        .getCurrencyInfo().getCode();
                                            }
                                        }
                                    }

                                    if (KycVerificationFragment2.this.companyNameAttr != null) {
                                        KycVerificationFragment2.this.companyField.setText(KycVerificationFragment2.this.companyNameAttr.getValue());
                                    }

                                    // Last match wins here too, because the loop does not break.
                                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : KycVerificationFragment2.this.currencyList
                                            .getResult()) {
                                        if (currency.getCountryCode().compareToIgnoreCase(profileItem.getResult().getHostAddress().getCountry()) == 0) {
                                            KycVerificationFragment2.this.currencyField.setText(currency
                                                    .getCurrencyInfo().getCode().toUpperCase());
                                            KycVerificationFragment2.this.currencySymbol = currency
                                                    .getCurrencyInfo().getSymbol();
                                            KycVerificationFragment2.this.salaryCurrencyCode = currency
                                                    .getCurrencyInfo().getCode();
                                        }
                                    }
                                    if (KycVerificationFragment2.this.salaryAttr != null) {
                                        KycVerificationFragment2.this.salaryField.setText(KycVerificationFragment2.this.salaryAttr.getValue());
                                    }


                                    // When both nature of business and occupation are stored,
                                    // occupation's layout is set last. The income source block
                                    // below then sets visibility once more.
                                    if (KycVerificationFragment2.this.natureBusinessAttr != null) {
                                        KycVerificationFragment2.this.natureBusinessField.setText(KycVerificationFragment2.this.natureBusinessAttr.getValue());
                                        KycVerificationFragment2.this.natureBusinessField.setOnFocusChangeListener(null);
                                        KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.VISIBLE);
                                        KycVerificationFragment2.this.natureBusinessField.setOnFocusChangeListener(KycVerificationFragment2.this.natureBusinessFocusListener);
                                        KycVerificationFragment2.this.occupationLayout.setVisibility(View.GONE);
                                    }


                                    if (KycVerificationFragment2.this.occupationAttr != null) {
                                        KycVerificationFragment2.this.occupationField.setText(KycVerificationFragment2.this.occupationAttr.getValue());
                                        KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.GONE);
                                        KycVerificationFragment2.this.occupationField.setOnFocusChangeListener(null);
                                        KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
                                        KycVerificationFragment2.this.occupationField.setOnFocusChangeListener(KycVerificationFragment2.this.occupationFocusListener);
                                    }

                                    if (KycVerificationFragment2.this.incomeSourceAttr != null) {


                                        // Any value containing "nature" or "Nature" means Nature
                                        // of Business, and anything else counts as Salary. Without
                                        // a stored value, Salary is selected.
                                        if (!KycVerificationFragment2.this.incomeSourceAttr.getValue().contains("nature")
                                                && !KycVerificationFragment2.this.incomeSourceAttr.getValue().contains("Nature")) {
                                            KycVerificationFragment2.this.incomeSourceType = "Salary";
                                            KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.GONE);
                                            KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            KycVerificationFragment2.this.incomeSourceType = "Nature of Business";
                                            KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.VISIBLE);
                                            KycVerificationFragment2.this.occupationLayout.setVisibility(View.GONE);
                                        }
                                        KycVerificationFragment2.this.incomeSourceField.setText(KycVerificationFragment2.this.incomeSourceAttr.getValue());
                                    } else {
                                        selectIncomeSource(1);
                                        KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
                                    }

                                    // A missing host identity object throws here into the catch,
                                    // which shows an error and skips the remaining fields.
                                    if (KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getNumber() == null) {
                                        KycVerificationFragment2.this.workPermitField.setText("");
                                    } else {
                                        KycVerificationFragment2.this.workPermitField
                                                .setText(KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getNumber().toString());
                                    }

                                    // Stored dates come as yyyy-MM-dd HH:mm:ss. "2019-11-05
                                    // 00:00:00" shows as "05 Nov 2019" and is kept as
                                    // "2019-11-05".
                                    if (KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getIssueDate() == null) {
                                        KycVerificationFragment2.this.issueDateField.setText("");
                                    } else {
                                        KycVerificationFragment2.this.issueDateField
                                                .setText(AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                        KycVerificationFragment2.this.issueDateText = AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                    }

                                    if (KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getExpiryDate() == null) {
                                        KycVerificationFragment2.this.validUntilWorkField.setText("");
                                    } else {
                                        KycVerificationFragment2.this.validUntilWorkField
                                                .setText(AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                        KycVerificationFragment2.this.validUntilWorkText = AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                    }

                                    try {
                                        if (CommonHelper.isNullOrBlank(KycVerificationFragment2.this.profileItem.getResult().getDob()
                                                .toString()) == false) {

                                            KycVerificationFragment2.this.dobField.setText(AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                            KycVerificationFragment2.this.dobText = AppUtils.formatDate(KycVerificationFragment2.this.profileItem.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                        }
                                    } catch (Exception ex) {

                                    }

                                    // Gender is restored only on a first load, and a missing value
                                    // checks male.
                                    if (reloadPending == false) {
                                        if (KycVerificationFragment2.this.profileItem.getResult().getGender() == null) {
                                            KycVerificationFragment2.this.maleRadio.setChecked(true);
                                        } else if (KycVerificationFragment2.this.profileItem.getResult().getGender().equals("M")) {
                                            KycVerificationFragment2.this.femaleRadio.setChecked(false);
                                            KycVerificationFragment2.this.maleRadio.setChecked(true);
                                        } else {
                                            KycVerificationFragment2.this.maleRadio.setChecked(false);
                                            KycVerificationFragment2.this.femaleRadio.setChecked(true);
                                        }
                                    }


                                    // The residing address is rebuilt only when all five parts of
                                    // the profile address exist, using the same lookups as the
                                    // default branch of fillAddress. Otherwise the field is filled
                                    // from the residingAddress already held.
                                    if (KycVerificationFragment2.this.profileItem.getResult().getHostAddress()
                                            .getAddress() != null
                                            && KycVerificationFragment2.this.profileItem.getResult().getHostAddress()
                                            .getProvince() != null
                                            && KycVerificationFragment2.this.profileItem.getResult().getHostAddress().getCity() != null
                                            && KycVerificationFragment2.this.profileItem.getResult().getHostAddress().getCountry() != null
                                            && KycVerificationFragment2.this.profileItem.getResult().getHostAddress()
                                            .getPostalCode() != null) {
                                        try {
                                            String address;
                                            String postalCode;


                                            String country = "";
                                            String province = "";
                                            String city = "";
                                            String provinceCode = "";
                                            String cityCode = "";
                                            String countryCode = "";

                                            if (KycVerificationFragment2.this.residingAddress != null) {
                                                address = KycVerificationFragment2.this.residingAddress.getAddress();
                                                postalCode = KycVerificationFragment2.this.residingAddress.getPostalCode();
                                            } else if (KycVerificationFragment2.this.hostAddress != null) {

                                                address = KycVerificationFragment2.this.hostAddress.getAddress();
                                                postalCode = KycVerificationFragment2.this.hostAddress.getPostalCode();

                                            } else {
                                                address = KycVerificationFragment2.this.profileItem.getResult().getHostAddress()
                                                        .getAddress();
                                                postalCode = KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getPostalCode();

                                            }


                                            for (com.obnomex.slide.userapp.model.province.Result provinceResult : KycVerificationFragment2.this.provinceList
                                                    .getResult()) {
                                                for (ProvinceList listItem : provinceResult.getProvinceList()) {
                                                    if (residingAddress != null) {
                                                        if (residingAddress.getProvinceCode()
                                                                .equalsIgnoreCase(listItem.getCode())) {
                                                            province = listItem.getName();
                                                            provinceCode = listItem.getCode();
                                                            break;
                                                        }
                                                    } else if (hostAddress != null) {

                                                        if (hostAddress.getProvinceCode()
                                                                .equalsIgnoreCase(listItem.getCode())) {
                                                            province = listItem.getName();
                                                            provinceCode = listItem.getCode();
                                                            break;
                                                        }

                                                    } else {
                                                        if (profileItem.getResult().getHostAddress()
                                                                .getProvince().equals(listItem.getCode())) {
                                                            province = listItem.getName();
                                                            provinceCode = listItem.getCode();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            for (com.obnomex.slide.userapp.model.countrylist.Result countryResult : KycVerificationFragment2.this.countryList
                                                    .getResult()) {
                                                if (residingAddress != null) {
                                                    if (residingAddress.getCountryCode()
                                                            .equalsIgnoreCase(countryResult.getCode())) {
                                                        country = countryResult.getName();
                                                        countryCode = countryResult.getCode();
                                                        break;
                                                    }
                                                } else if (hostAddress != null) {
                                                    if (hostAddress.getCountryCode()
                                                            .equalsIgnoreCase(countryResult.getCode())) {
                                                        country = countryResult.getName();
                                                        countryCode = countryResult.getCode();
                                                        break;
                                                    }
                                                } else {
                                                    if (profileItem.getResult().getHostAddress()
                                                            .getCountry().equals(countryResult.getCode())) {
                                                        country = countryResult.getName();
                                                        countryCode = countryResult.getCode();
                                                        break;
                                                    }
                                                }

                                            }

                                            for (com.obnomex.slide.userapp.model.city.Result cityResult : KycVerificationFragment2.this.cityList
                                                    .getResult()) {
                                                for (CityList listItem : cityResult.getCityList()) {
                                                    if (residingAddress != null) {
                                                        if (residingAddress.getCityCode()
                                                                .equalsIgnoreCase(listItem.getCode())) {
                                                            city = listItem.getName();
                                                            cityCode = listItem.getCode();
                                                            break;
                                                        }
                                                    } else if (hostAddress != null) {
                                                        if (hostAddress.getCityCode()
                                                                .equalsIgnoreCase(listItem.getCode())) {
                                                            city = listItem.getName();
                                                            cityCode = listItem.getCode();
                                                            break;
                                                        }
                                                    } else {
                                                        if (profileItem.getResult().getHostAddress()
                                                                .getCity().equals(listItem.getCode())) {
                                                            city = listItem.getName();
                                                            cityCode = listItem.getCode();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            String consolidatedAddress = (address + ", " + province + ", "
                                                    + city + ", " + country + " " + postalCode);

                                            KycVerificationFragment2.this.residingAddressField.setText(consolidatedAddress);

                                            // As in fillAddress, any blank part makes the stored
                                            // codes fall back to the profile host address, while
                                            // the field keeps the built text.
                                            KycVerificationFragment2.this.residingAddress = new ConsolidateAddress();
                                            if (CommonHelper.isNullOrBlank(address) == false
                                                    && CommonHelper.isNullOrBlank(province) == false
                                                    && CommonHelper.isNullOrBlank(city) == false
                                                    && CommonHelper.isNullOrBlank(country) == false
                                                    && CommonHelper.isNullOrBlank(postalCode) == false) {
                                                KycVerificationFragment2.this.residingAddress.setAddress(address);
                                                KycVerificationFragment2.this.residingAddress.setProvinceCode(provinceCode);
                                                KycVerificationFragment2.this.residingAddress.setCityCode(cityCode);
                                                KycVerificationFragment2.this.residingAddress.setCountryCode(countryCode);
                                                KycVerificationFragment2.this.residingAddress.setPostalCode(postalCode);
                                            } else {
                                                KycVerificationFragment2.this.residingAddress.setAddress(KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getAddress().toString());
                                                KycVerificationFragment2.this.residingAddress.setProvinceCode(KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getProvince().toString());
                                                KycVerificationFragment2.this.residingAddress.setCityCode(KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getCity().toString());
                                                KycVerificationFragment2.this.residingAddress.setCountryCode(KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getCountry().toString());
                                                KycVerificationFragment2.this.residingAddress.setPostalCode(KycVerificationFragment2.this.profileItem.getResult()
                                                        .getHostAddress().getPostalCode().toString());
                                            }

                                            KycVerificationFragment2.this.residingAddress.setConsolidateAddress(KycVerificationFragment2.this.residingAddressField.getText().toString());
                                            setResidingAddress(KycVerificationFragment2.this.residingAddress);

                                        } catch (Exception ex) {

                                        }
                                    } else {
                                        // Falls back to the residingAddress set by the caller or
                                        // an earlier screen, if any.
                                        KycVerificationFragment2.this.fillResidingAddressField();
                                    }

                                    // Previews and the ID type popup come last, once the country
                                    // and addresses are settled.
                                    loadPhotos();
                                    KycVerificationFragment2.this.setupIdTypeAndCurrency();
                                } catch (Exception ex) {
                                    if (!CommonHelper.isNullOrBlank(AppUtils.getErrorMessage(KycVerificationFragment2.this.o(), response))) {
                                        KycVerificationFragment2.this.loadingView.showError("", AppUtils.getErrorMessage(KycVerificationFragment2.this.o(), response));
                                    } else {
                                        KycVerificationFragment2.this.loadingView.showError("", "");
                                    }
                                }
                            }

                        }.executeOnExecutor(KycVerificationFragment2.this.asyncExecutor);
                    } catch (Exception ex) {
                        AppUtils.logException(KycVerificationFragment2.this.o(), ex);
                    }

                } catch (Exception ex) {
                    // Parse or status failures show the response's error message when there is
                    // one; otherwise the loading view is left as it is.
                    try {
                        String errorString = AppUtils.getErrorMessage(
                                KycVerificationFragment2.this.o(), response);

                        if (CommonHelper.isNullOrBlank(errorString) == false)
                            KycVerificationFragment2.this.loadingView.showError("",
                                    errorString);
                    } catch (Exception ex2) {
                        AppUtils.log(KycVerificationFragment2.this.o(), ex2
                                .getMessage().toString());
                    }
                }
                // The occupation popup, disabled while loadUserData waited, is enabled again even
                // when the profile failed.
                if (occupationDropdown != null) {
                    occupationDropdown.setDisabled(false);
                }

                // The card type load always follows a valid response, whatever happened in the
                // parse above.
                KycVerificationFragment2.this.startTask(CARD_TYPE_LOAD);
            }

        }

    }

    /**
     * Reads the cached lists from the session in the background, then builds the dropdowns on the
     * main thread. It chains PROFILE_LOAD, or CARD_TYPE_LOAD when a profile is already held. A
     * failed read leaves its field null, and the matching dropdown block's try skips it.
     */
    private void loadUserData() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    KycVerificationFragment2.this.loadingView.showLoading();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The e-wallet result later gives loadBankAccounts its default country.
                        KycVerificationFragment2.this.ewalletResult = AppUtils.getEwalletBalance(o());
                        KycVerificationFragment2.this.countryList = SessionHelper.getInstance(o()).getCountryList();
                        KycVerificationFragment2.this.provinceList = SessionHelper.getInstance(o()).getProvince();
                        KycVerificationFragment2.this.cityList = SessionHelper.getInstance(o()).getCity();
                        KycVerificationFragment2.this.currencyList = SessionHelper.getInstance(o()).getCountryCurrency();

                        KycVerificationFragment2.this.attributes = SessionHelper.getInstance(o()).getAttributes();

                        KycVerificationFragment2.this.occupationAttribute = AppUtils.findAttribute(KycVerificationFragment2.this.attributes, "occupation");
                        KycVerificationFragment2.this.idTypeAttribute = AppUtils.findAttribute(KycVerificationFragment2.this.attributes, "id_type");
                        KycVerificationFragment2.this.natureBusinessAttribute = AppUtils.findAttribute(KycVerificationFragment2.this.attributes, "nature_business");
                        KycVerificationFragment2.this.incomeSourceAttribute = AppUtils.findAttribute(KycVerificationFragment2.this.attributes, "income_source");
                        KycVerificationFragment2.this.nationalityAttribute = AppUtils.findAttribute(KycVerificationFragment2.this.attributes, "nationality");
                    } catch (Exception ex) {

                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    KycVerificationFragment2.this.loadingView.hideLoading();

                    // The currency field is display-only: touches and focus just move focus to the
                    // dummy view.
                    KycVerificationFragment2.this.currencyField.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(o());
                            }
                            return true;
                        }
                    });
                    KycVerificationFragment2.this.currencyField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                KycVerificationFragment2.this.dummyFocusLayout.requestFocus();

                                AppUtils.hideKeyboard(o());
                            }
                        }
                    });

                    try {
                        ArrayList<String> stringItem = new ArrayList<>();

                        for (String occupation : KycVerificationFragment2.this.occupationAttribute.getList().getNone()) {
                            stringItem.add(occupation);
                        }

                        // Occupations are sorted ignoring case, while natures of business below
                        // keep the server order.
                        Collections.sort(stringItem, new Comparator<String>() {
                            public int compare(String o1, String o2) {
                                return o1.compareToIgnoreCase(o2);
                            }
                        });

                        final FilterableStringAdapter adapter = new FilterableStringAdapter(o(), stringItem);
                        adapter.setFilterEnabled(true);
                        // 11002 is the id passed here and again for the nature of business and
                        // nationality popups.
                        KycVerificationFragment2.this.occupationDropdown = new AutoCompletePopup(
                                o(),
                                a(AppResources.StringRes.occupation),
                                KycVerificationFragment2.this.occupationField.getText().toString(),
                                11002,
                                KycVerificationFragment2.this.occupationField,
                                adapter, adapter,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View v, int position, long id) {
                                        KycVerificationFragment2.this.occupationField.setText(adapter
                                                .getItemAt(position));
                                    }
                                });

                        KycVerificationFragment2.this.occupationField.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    KycVerificationFragment2.this.occupationDropdown.setInitialText(KycVerificationFragment2.this.occupationField.getText().toString());
                                    KycVerificationFragment2.this.occupationDropdown.show();
                                    KycVerificationFragment2.this.occupationField.handleTouch(v, event);
                                }
                                return true;
                            }
                        });

                        // Disabled until the profile has loaded; ProfileLoadTask, or the branch at
                        // the end of this method, enables it again.
                        KycVerificationFragment2.this.occupationDropdown.setDisabled(true);
                        KycVerificationFragment2.this.occupationField.setOnFocusChangeListener(KycVerificationFragment2.this.occupationFocusListener);

                    } catch (Exception ex) {

                    }

                    try {
                        ArrayList<String> stringNatureBusiness = new ArrayList<>();

                        for (String occupation : KycVerificationFragment2.this.natureBusinessAttribute.getList().getNone()) {
                            stringNatureBusiness.add(occupation);
                        }

                        final FilterableStringAdapter adapter = new FilterableStringAdapter(o(), stringNatureBusiness);
                        adapter.setFilterEnabled(true);
                        KycVerificationFragment2.this.natureBusinessDropdown = new AutoCompletePopup(
                                o(),
                                a(AppResources.StringRes.nature_business),
                                KycVerificationFragment2.this.natureBusinessField.getText().toString(),
                                11002,
                                KycVerificationFragment2.this.natureBusinessField,
                                adapter, adapter,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View v, int position, long id) {
                                        KycVerificationFragment2.this.natureBusinessField.setText(adapter.getItemAt(position));
                                    }
                                });

                        KycVerificationFragment2.this.natureBusinessField.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    KycVerificationFragment2.this.natureBusinessDropdown.setInitialText(KycVerificationFragment2.this.natureBusinessField.getText().toString());
                                    KycVerificationFragment2.this.natureBusinessDropdown.show();
                                    KycVerificationFragment2.this.natureBusinessField.handleTouch(v, event);
                                }
                                return true;
                            }
                        });
                        KycVerificationFragment2.this.natureBusinessField.setOnFocusChangeListener(KycVerificationFragment2.this.natureBusinessFocusListener);

                    } catch (Exception ex) {

                    }

                    // Position 0 is nature of business and position 1 is salary, the same order
                    // selectIncomeSource builds, so a clicked position maps straight to it.
                    try {
                        final ArrayList<SimpleData> incomeSourceList = new ArrayList<>();
                        SimpleData i1 = new SimpleData();
                        i1.setName(a(AppResources.StringRes.nature_business));
                        incomeSourceList.add(i1);

                        SimpleData i2 = new SimpleData();
                        i2.setName(a(AppResources.StringRes.salary));
                        incomeSourceList.add(i2);

                        KycVerificationFragment2.this.incomeSourceField.setAdapter(new SimpleDataAdapter(o(), incomeSourceList));
                        KycVerificationFragment2.this.incomeSourceField.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    KycVerificationFragment2.this.incomeSourceField.showDropDown();
                                    KycVerificationFragment2.this.incomeSourceField.handleTouch(v, event);
                                }
                                return true;
                            }
                        });
                        KycVerificationFragment2.this.incomeSourceField
                                .setOnFocusChangeListener(KycVerificationFragment2.this.sourceFocusListener);
                        KycVerificationFragment2.this.incomeSourceField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                selectIncomeSource(position);

                            }
                        });

                        // A label kept from before decides which layout is visible. Otherwise
                        // Salary is selected after 100 ms on the main thread.
                        if (CommonHelper.isNullOrBlank(KycVerificationFragment2.this.incomeSourceLabel) == false) {
                            if (KycVerificationFragment2.this.incomeSourceLabel.compareToIgnoreCase(a(AppResources.StringRes.nature_business)) == 0) {
                                KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.VISIBLE);
                                KycVerificationFragment2.this.occupationLayout.setVisibility(View.GONE);
                            } else {
                                KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.GONE);
                                KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectIncomeSource(1);
                                    KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);

                        }

                    } catch (Exception ex) {

                    }
                    // Without a residing address this reads profileItem, so on a first load it
                    // stops inside its try. ProfileLoadTask calls it again once the profile is in.
                    setupIdTypeAndCurrency();

                    try {
                        // Nationalities are sorted ignoring case, then eight priority entries are
                        // moved to the top in a fixed order. [Bangladeshi, Indian, Singaporean,
                        // Zimbabwean] becomes [Singaporean, Bangladeshi, Indian, Zimbabwean].
                        KycVerificationFragment2.this.nationalityNames = new ArrayList<>();
                        ArrayList<String> topNames = new ArrayList<String>();
                        for (String raw : KycVerificationFragment2.this.nationalityAttribute.getList()
                                .getNone()) {
                            KycVerificationFragment2.this.nationalityNames.add(raw);
                        }

                        Collections.sort(KycVerificationFragment2.this.nationalityNames, new Comparator<String>() {
                            public int compare(String o1, String o2) {
                                return o1.compareToIgnoreCase(o2);
                            }
                        });

                        // Move the most common nationalities to the top of the list
                        int removeRaceIndex = 0;


                        // Each pass removes by index inside a for-each and breaks at once, so the
                        // iterator never advances after the removal. Filipino and Burmese are
                        // matched with case-sensitive contains, and the others by whole name
                        // ignoring case.
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Singaporean")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }


                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Indonesian")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.contains("Filipino")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Bangladeshi")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }


                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Indian")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Malaysian")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.equalsIgnoreCase("Vietnamese")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        removeRaceIndex = 0;
                        for (String raw : KycVerificationFragment2.this.nationalityNames) {
                            if (raw.contains("Burmese")) {
                                topNames.add(raw);
                                KycVerificationFragment2.this.nationalityNames.remove(removeRaceIndex);
                                break;
                            }
                            removeRaceIndex++;
                        }

                        // Whatever was not moved follows the priority names, still in sorted
                        // order.
                        topNames.addAll(KycVerificationFragment2.this.nationalityNames);
                        KycVerificationFragment2.this.nationalityNames = topNames;

                        KycVerificationFragment2.this.nationalityAdapter = new FilterableStringAdapter(
                                o(),
                                KycVerificationFragment2.this.nationalityNames);
                        KycVerificationFragment2.this.nationalityAdapter.setFilterEnabled(true);
                        KycVerificationFragment2.this.nationalityDropdown = new AutoCompletePopup(
                                o(),
                                a(AppResources.StringRes.select_nationality),
                                KycVerificationFragment2.this.nationalityField
                                        .getText().toString(),
                                11002,
                                KycVerificationFragment2.this.nationalityField,
                                KycVerificationFragment2.this.nationalityAdapter,
                                KycVerificationFragment2.this.nationalityAdapter,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView, View view,
                                            int position, long id) {
                                        KycVerificationFragment2.this.nationalityField
                                                .setText(KycVerificationFragment2.this.nationalityAdapter
                                                        .getItemAt(position));
                                    }
                                });

                        // A finger lift shows the popup without resetting its initial text, unlike
                        // nationalityFocusListener.
                        KycVerificationFragment2.this.nationalityField.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    KycVerificationFragment2.this.dummyFocusLayout.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    KycVerificationFragment2.this.nationalityDropdown.show();
                                }
                                return true;
                            }
                        });
                        KycVerificationFragment2.this.nationalityField.setOnFocusChangeListener(KycVerificationFragment2.this.nationalityFocusListener);

                    } catch (Exception ex) {

                    }

                    // Without a profile the chain is profile, then card types. With one, it goes
                    // straight to card types after applying the investor photo rule and enabling
                    // the occupation popup.
                    if (KycVerificationFragment2.this.profileItem == null) {

                        startTask(PROFILE_LOAD);

                    } else {

                        if (KycVerificationFragment2.this.profileItem.getResult().getUserStatus().toString().equalsIgnoreCase("unverified") == false && mode == 4) {
                            frontPhotoRipple.setVisibility(View.GONE);
                            backPhotoRipple.setVisibility(View.GONE);
                            selfiePhotoRipple.setVisibility(View.GONE);
                        }
                        if (occupationDropdown != null) {
                            occupationDropdown.setDisabled(false);
                        }

                        KycVerificationFragment2.this.startTask(CARD_TYPE_LOAD);

                    }
                }
            }.executeOnExecutor(this.asyncExecutor);
        } catch (Exception ex) {

            AppUtils.logException(o(), ex);
        }

    }

    /**
     * Maps a list position to incomeSourceType and layout visibility: 0 gives Nature of Business
     * and 1 gives Salary. Any other position changes neither, and its label lookup throws, which
     * is printed and ignored.
     */
    private void selectIncomeSource(int position) {
        try {
            final ArrayList<SimpleData> incomeSourceList = new ArrayList<>();
            SimpleData i1 = new SimpleData();
            i1.setName(a(AppResources.StringRes.nature_business));
            incomeSourceList.add(i1);

            SimpleData i2 = new SimpleData();
            i2.setName(a(AppResources.StringRes.salary));
            incomeSourceList.add(i2);

            if (position == 0) {
                KycVerificationFragment2.this.incomeSourceType = "Nature of Business";
                KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.VISIBLE);
                KycVerificationFragment2.this.occupationLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                KycVerificationFragment2.this.incomeSourceType = "Salary";
                KycVerificationFragment2.this.natureBusinessLayout.setVisibility(View.GONE);
                KycVerificationFragment2.this.occupationLayout.setVisibility(View.VISIBLE);
            }

            try {
                KycVerificationFragment2.this.incomeSourceLabel = incomeSourceList.get(position).getName();
                KycVerificationFragment2.this.incomeSourceField.setText(KycVerificationFragment2.this.incomeSourceLabel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fetches eight reference lists after loading any saved caches on taskExecutor, then combines
     * the eight replies and hands them to the home data fragment. It saves the caches on
     * resultExecutor and finally calls loadUserData.
     */
    public void loadReferenceData(int type) {

        // getFragment(0) must be a HomeDataFragment; the cast throws otherwise.
        final HomeDataFragment homeDataRef = (HomeDataFragment) getBaseActivity().getFragment(0);
        this.loadingView.showLoading();

        final ProvinceTask provinceLoad = new ProvinceTask();
        provinceLoad.setUrl(ApiClient.getInstance(o()).getProvinceListUrl(), getBaseActivity());
        provinceLoad.setContext(o());
        // 7 * 24 * 60 * 60 is 604800, the lifetime passed for province, city, country, currency
        // and attributes. Payment modes use 24 * 60 * 60, which is 86400.
        provinceLoad.setCache(o(), true, "getProvinceList", 7 * 24 * 60 * 60);
        provinceLoad.setHomeFragment(homeDataRef);
        provinceLoad.setMethod("get");
        provinceLoad.setHeaders(AppUtils.getHeaders(o()));

        final CityTask cityLoad = new CityTask();
        cityLoad.setUrl(ApiClient.getInstance(o()).getCityListUrl(), getBaseActivity());
        cityLoad.setContext(o());
        cityLoad.setCache(o(), true, "getCityList", 7 * 24 * 60 * 60);
        cityLoad.setHomeFragment(homeDataRef);
        cityLoad.setMethod("get");
        cityLoad.setHeaders(AppUtils.getHeaders(o()));


        final CountryListTask countryLoad = new CountryListTask();
        countryLoad.setUrl(ApiClient.getInstance(o()).getCountryListUrl(), getBaseActivity());
        countryLoad.setMethod("get");
        countryLoad.setContext(o());
        countryLoad.setCache(o(), true, "getCountryList", 7 * 24 * 60 * 60);
        countryLoad.setHomeFragment(homeDataRef);
        countryLoad.setHeaders(AppUtils.getHeaders(o()));
        // Countries and payment modes are both requested as page 1 with limit 100.
        countryLoad.addParam("page", 1);
        countryLoad.addParam("limit", 100);

        final CountryCurrencyTask currencyCountryLoad = new CountryCurrencyTask();
        currencyCountryLoad.setUrl(ApiClient.getInstance(o()).getCountryCurrencyUrl(), getBaseActivity());
        currencyCountryLoad.setMethod("get");
        currencyCountryLoad.setContext(o());
        currencyCountryLoad.setCache(o(), true, "getCountryCurrencyList", 7 * 24 * 60 * 60);
        currencyCountryLoad.setHomeFragment(homeDataRef);
        currencyCountryLoad.setHeaders(AppUtils.getHeaders(o()));

        final AttributesTask attributesLoad = new AttributesTask();
        attributesLoad.setUrl(ApiClient.getInstance(o()).getAttributesUrl(), getBaseActivity());
        attributesLoad.setContext(o());
        attributesLoad.setCache(o(), true, "getAttributeAll", 7 * 24 * 60 * 60);
        attributesLoad.setHomeFragment(homeDataRef);
        attributesLoad.setMethod("get");
        attributesLoad.setHeaders(AppUtils.getHeaders(o()));


        // Access control and remittance attributes get no cache settings. Their bodies are later
        // saved with a null cache model.
        final MenuAccessTask accessControlLoad = new MenuAccessTask();
        accessControlLoad.setUrl(ApiClient.getInstance(o()).getAccessControlUrl(), getBaseActivity());
        accessControlLoad.setContext(o());
        accessControlLoad.setHomeFragment(homeDataRef);
        accessControlLoad.setMethod("get");
        accessControlLoad.setHeaders(AppUtils.getHeaders(o()));


        final PaymentModeTask paymentModeLoad = new PaymentModeTask();
        paymentModeLoad.setUrl(ApiClient.getInstance(o()).getPaymentModeUrl(), getBaseActivity());
        paymentModeLoad.setContext(o());
        paymentModeLoad.setCache(o(), true, "getPaymentModeList", 24 * 60 * 60);
        paymentModeLoad.setHomeFragment(homeDataRef);
        paymentModeLoad.setMethod("get");
        paymentModeLoad.setHeaders(AppUtils.getHeaders(o()));
        paymentModeLoad.addParam("page", 1);
        paymentModeLoad.addParam("limit", 100);

        final RemittanceAttributesTask remittanceAttributesLoad = new RemittanceAttributesTask();
        remittanceAttributesLoad.setUrl(ApiClient.getInstance(o())
                .getRemittanceAttributesUrl(), getBaseActivity());
        remittanceAttributesLoad.setContext(o());
        remittanceAttributesLoad.setHomeFragment(homeDataRef);
        remittanceAttributesLoad.setMethod("get");
        remittanceAttributesLoad.setHeaders(AppUtils.getHeaders(o()));

        this.apiLoader = new AppUtils.LoadTask(o());
        this.apiLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {

            CacheModel cacheProvinceLoad;
            CacheModel cacheCityLoad;
            CacheModel cacheCountryListLoad;
            CacheModel cacheCurrencyCountryLoad;
            CacheModel cacheAttributesLoad;
            CacheModel cachePaymentModeLoad;

            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {

                try {
                    // Each cache is loaded and attached to its task in its own try, so one
                    // unreadable cache does not stop the others.
                    cacheProvinceLoad = provinceLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), provinceLoad.getCacheName());
                    provinceLoad.setCacheModel(cacheProvinceLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    cacheCityLoad = cityLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), cityLoad.getCacheName());
                    cityLoad.setCacheModel(cacheCityLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    cacheCountryListLoad = countryLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), countryLoad.getCacheName());
                    countryLoad.setCacheModel(cacheCountryListLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    cacheCurrencyCountryLoad = currencyCountryLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), currencyCountryLoad.getCacheName());
                    currencyCountryLoad.setCacheModel(cacheCurrencyCountryLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    cacheAttributesLoad = attributesLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), attributesLoad.getCacheName());
                    attributesLoad.setCacheModel(cacheAttributesLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    cachePaymentModeLoad = paymentModeLoad.loadCache(KycVerificationFragment2.this.apiLoader.getContext(), paymentModeLoad.getCacheName());
                    paymentModeLoad.setCacheModel(cachePaymentModeLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {

                // An error in any request becomes an empty string, so zip still emits once all
                // eight have replied, and an empty body shows as FAIL in the log below.
                Observable<String> p1 = provinceLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p2 = cityLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p3 = countryLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p4 = currencyCountryLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p5 = attributesLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p6 = accessControlLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p7 = paymentModeLoad.asObservable().onErrorResumeNext(Observable.just(""));
                Observable<String> p8 = remittanceAttributesLoad.asObservable().onErrorResumeNext(Observable.just(""));

                // zip waits for one value from each of the eight observables before calling the
                // combiner.
                Observable
                        .zip(p1, p2, p3, p4, p5, p6, p7, p8, new Func8<String, String, String, String, String, String, String, String, CombinedAPIResultForHome>() {

                            @Override
                            public CombinedAPIResultForHome call(String provinceResult,
                                                                 String cityResult, String countryResult, String countryCurrencyResult,
                                                                 String allAttributesResult, String accessControlResult, String paymentModeResult, String remittanceAttributesResult) {
                                final String provinceCache = provinceResult;
                                final String cityCache = cityResult;
                                final String countryCache = countryResult;
                                final String countryCurrencyCache = countryCurrencyResult;
                                final String attributesCache = allAttributesResult;
                                final String accesscontrolCache = accessControlResult;
                                final String paymentmodeCache = paymentModeResult;
                                final String remittanceattributesCache = remittanceAttributesResult;

                                // Stored on the fragment because the save step below runs later,
                                // on another executor, and reads these fields.
                                cachedProvinces = provinceCache;
                                cachedCities = cityCache;
                                cachedCountries = countryCache;
                                cachedCountryCurrencies = countryCurrencyCache;
                                cachedAttributes = attributesCache;
                                cachedAccessControl = accesscontrolCache;
                                cachedPaymentModes = paymentmodeCache;
                                cachedRemittanceAttributes = remittanceattributesCache;

                                CombinedAPIResultForHome result = new CombinedAPIResultForHome();
                                try {
                                    result.province = provinceCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.city = cityCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.country = countryCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.countrycurrency = countryCurrencyCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.allattributes = attributesCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.accesscontrol = accesscontrolCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.paymentmode = paymentmodeCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                try {
                                    result.remittanceattributes = remittanceattributesCache;
                                } catch (Exception e) {
                                    AppUtils.logException(o(), e);
                                }

                                // Logs one OK or FAIL line per request, judged only by whether its
                                // body is empty.
                                try {

                                    AppUtils.log(KycVerificationFragment2.this.apiLoader.getContext(), "8 Apis",
                                            "getAccessControlMenu => " + (!AppUtils.isEmpty(result.accesscontrol
                                                    .toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getAttributeAll => "
                                                    + (!AppUtils.isEmpty(result.allattributes.toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getCityList => "
                                                    + (!AppUtils.isEmpty(result.city.toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getCountryList => "
                                                    + (!AppUtils.isEmpty(result.country
                                                    .toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getProvinceList => "
                                                    + (!AppUtils.isEmpty(result.province
                                                    .toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getCountryCurrencyList => "
                                                    + (!AppUtils.isEmpty(result.countrycurrency.toString()) ? "OK"
                                                    : "FAIL") + "\n"
                                                    + "getPaymentModeList => "
                                                    + (!AppUtils.isEmpty(result.paymentmode.toString()) ? "OK" : "FAIL")
                                                    + "\n"
                                                    + "getRemittanceAttribute => "
                                                    + (!AppUtils.isEmpty(result.remittanceattributes.toString()) ? "OK"
                                                    : "FAIL") + "\n");

                                } catch (Exception ex) {
                                    AppUtils.logException(KycVerificationFragment2.this.apiLoader.getContext(), ex);
                                }
                                return result;
                            }

                        })
                        .subscribe(
                                new Action1<CombinedAPIResultForHome>() {

                                    @Override
                                    public void call(CombinedAPIResultForHome combinedResult) {
                                        // Home data is applied first. The caches are then saved in
                                        // the background, and loadUserData runs only after the
                                        // saves finish.
                                        AppUtils.applyHomeData(homeDataRef, combinedResult, o());
                                        fieldsLoader = new AppUtils.LoadTask(
                                                o());
                                        fieldsLoader
                                                .setCallback(new AppUtils.LoadTask.LoaderCallback() {

                                                    @Override
                                                    public void onPreExecute() {

                                                    }

                                                    @Override
                                                    public void doInBackground() {
                                                        try {
                                                            // Bodies are saved against the cache model loaded
                                                            // earlier for the same task.
                                                            ApiTask.saveCache(provinceLoad, KycVerificationFragment2.this.cachedProvinces, cacheProvinceLoad);
                                                            ApiTask.saveCache(cityLoad, KycVerificationFragment2.this.cachedCities, cacheCityLoad);
                                                            ApiTask.saveCache(countryLoad, KycVerificationFragment2.this.cachedCountries, cacheCountryListLoad);
                                                            ApiTask.saveCache(currencyCountryLoad, KycVerificationFragment2.this.cachedCountryCurrencies, cacheCurrencyCountryLoad);
                                                            ApiTask.saveCache(attributesLoad, KycVerificationFragment2.this.cachedAttributes, cacheAttributesLoad);
                                                            ApiTask.saveCache(accessControlLoad, KycVerificationFragment2.this.cachedAccessControl, null);
                                                            ApiTask.saveCache(paymentModeLoad, KycVerificationFragment2.this.cachedPaymentModes, cachePaymentModeLoad);
                                                            ApiTask.saveCache(remittanceAttributesLoad, KycVerificationFragment2.this.cachedRemittanceAttributes, null);
                                                        } catch (Exception ex) {
                                                            AppUtils.logException(o(), ex);
                                                        }

                                                    }

                                                    @Override
                                                    public void onPostExecute() {
                                                        KycVerificationFragment2.this.loadUserData();
                                                    }
                                                });
                                        AppUtils.executeTask(fieldsLoader,
                                                KycVerificationFragment2.this.resultExecutor);
                                    }
                                });
            }
        });
        // The cache loading runs on taskExecutor, one loader at a time.
        AppUtils.executeTask(this.apiLoader, this.taskExecutor);
    }

    /**
     * Builds the bank country and bank name popups for mode 4. The full bank_code list is copied
     * from the static results into bankAttribute, country names are attached and the country is
     * chosen. The list is then filtered to that country and sorted for the bank popup, while the
     * country popup gets every distinct country name.
     */
    public void loadBankAccounts(String pickedBank) {
        com.obnomex.slide.userapp.model.bankattribute.Result bankCodeResult = null;
        // The static results keep the unfiltered bank_code entry from the last BankAttributeTask
        // reply.
        for (com.obnomex.slide.userapp.model.bankattribute.Result baResult : bankAttributeResults) {
            if (baResult.getAttribute().equalsIgnoreCase("bank_code")) {
                bankCodeResult = baResult;
                break;
            }
        }

        ArrayList<Value> listBankCode = new ArrayList<>();

        for (Value val : bankCodeResult.getValue()) {
            listBankCode.add(val);
        }

        com.obnomex.slide.userapp.model.bankattribute.Result bankCodeAttribute = null;
        for (com.obnomex.slide.userapp.model.bankattribute.Result baResult : this.bankAttribute.getResult()) {
            if (baResult.getAttribute().equalsIgnoreCase("bank_code")) {
                bankCodeAttribute = baResult;
                break;
            }
        }
        // The full list is restored first, because each earlier call left bankAttribute's
        // bank_code values filtered to one country.
        bankCodeAttribute.setValue(listBankCode);


        // Country names are attached by code from the country list, so the country popup can show
        // names.
        for (Value value : bankCodeAttribute.getValue()) {
            for (com.obnomex.slide.userapp.model.countrylist.Result country : this.countryList.getResult()) {
                if (value.getCountryCode().equalsIgnoreCase(country.getCode())) {
                    value.setCountryName(country.getName());
                    break;
                }
            }
        }


        // pickedBank is a country name from the popup, or null on the first call.
        String bankCountry = pickedBank;

        try {
            if (bankCountry == null) {
                // With no pick, the first two characters of the e-wallet country currency code are
                // taken as the country code, so a code starting with "SG" gives "SG". Any failure
                // falls back to SG and shows Singapore.
                bankCountry = this.ewalletResult.getCountryCurrencyCode().substring(0, 2);
                for (Value value : bankCodeAttribute.getValue()) {
                    try {
                        if (value.getCountryCode().equalsIgnoreCase(bankCountry)) {
                            this.bankCountryField.setText(value.getCountryName());
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                // A picked name is mapped back to its country code. If no value carries that name,
                // bankCountry keeps the name, and the filter below compares country codes against
                // it.
                for (Value value : bankCodeAttribute.getValue()) {
                    try {
                        if (value.getCountryName().equalsIgnoreCase(bankCountry)) {
                            bankCountry = value.getCountryCode();
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            bankCountry = "SG";
            this.bankCountryField.setText("Singapore");
        }


        // Only banks whose country code matches bankCountry ignoring case are kept.
        ArrayList<Value> datasourceRaw = new ArrayList<>();

        for (Value value : bankCodeAttribute.getValue()) {
            try {
                if (value.getCountryCode().equalsIgnoreCase(bankCountry)) {
                    datasourceRaw.add(value);
                }
            } catch (Exception e) {

            }
        }


        this.allBankValues = (ArrayList<Value>) bankCodeAttribute.getValue();
        ArrayList<String> countryNames = new ArrayList<>();
        for (Value value : this.allBankValues) {
            countryNames.add(value.getCountryName());
        }

        // A HashSet drops duplicate names, and the sort below gives a case-insensitive order.
        Set<String> lhs = new HashSet<>(countryNames);
        countryNames = new ArrayList<>(lhs);

        bankCodeAttribute.setValue(datasourceRaw);

        // Banks are sorted by display value ignoring case. bankValues then holds the filtered,
        // sorted list the bank popup shows.
        Collections.sort(bankCodeAttribute.getValue(), new Comparator<Value>() {
            public int compare(Value o1, Value o2) {
                return o1.getValue().compareToIgnoreCase(o2.getValue());
            }
        });
        this.bankValues = (ArrayList<Value>) bankCodeAttribute.getValue();


        Collections.sort(countryNames, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        // 11007 and 11004 are the ids passed for the country and bank popups.
        final StringAdapter adapter = new StringAdapter(o(), countryNames);
        adapter.setFilterEnabled(true);
        this.bankCountryDropdown = new AutoCompletePopup(o(),
                a(AppResources.StringRes.bank),
                this.bankCountryField.getText().toString(),
                11007,
                this.bankCountryField, adapter,
                adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView,
                    View view, int position, long id) {

                // Picking a country reruns this method with its name and empties the bank name.
                KycVerificationFragment2.this.bankCountryField.setText(adapter
                        .getValueAt(position));
                loadBankAccounts(adapter.getValueAt(position));
                KycVerificationFragment2.this.bankNameField.setText("");

            }
        });
        // These two touch listeners show their popup on every touch event, not only a finger lift,
        // and consume the event.
        this.bankCountryField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KycVerificationFragment2.this.bankCountryDropdown.setInitialText(KycVerificationFragment2.this.bankCountryField
                        .getText().toString());
                KycVerificationFragment2.this.bankCountryDropdown.show();
                return true;
            }
        });

        final ValueAdapter valueAdapter = new ValueAdapter(o(), this.bankValues);
        valueAdapter.setFilterEnabled(true);
        this.bankNameDropdown = new AutoCompletePopup(o(),
                a(AppResources.StringRes.bank),
                this.bankNameField.getText().toString(),
                11004,
                this.bankNameField, valueAdapter,
                valueAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView,
                    View view, int position, long id) {

                // Choosing a bank stores its code and country and applies its account length rule.
                selectBank(valueAdapter, position);

            }
        });
        this.bankNameField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KycVerificationFragment2.this.bankNameDropdown.setInitialText(KycVerificationFragment2.this.bankNameField
                        .getText().toString());
                KycVerificationFragment2.this.bankNameDropdown.show();
                return true;
            }
        });


    }

    /**
     * The body is parsed twice, so bankAttribute and the static list hold separate objects.
     * Filtering bankAttribute in loadBankAccounts therefore leaves the static full list intact.
     */
    private class BankAttributeTask extends ApiTask {

        @Override
        protected void onStart() {
            KycVerificationFragment2.this.loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // The loader is hidden before any check, so it stays hidden on every outcome.
            KycVerificationFragment2.this.loadingView.hideLoading();
            String errorMessage = AppUtils.getErrorMessage(o(), response);

            try {
                if (!AppUtils.isResponseValid(response, KycVerificationFragment2.this.o(), KycVerificationFragment2.this)) {
                    throw new Exception(KycVerificationFragment2.this.a(showErrorStringId));
                }
                Gson gson = new GsonBuilder().create();
                BankAttribute bank = gson.fromJson(response.body,
                        BankAttribute.class);


                KycVerificationFragment2.this.bankAttribute = gson.fromJson(response.body,
                        BankAttribute.class);
                KycVerificationFragment2.bankAttributeResults = new ArrayList<>(
                        bank.getResult());

                // Only status 2107 goes on to loadBankAccounts. Other statuses show the body's
                // message.
                if (KycVerificationFragment2.this.bankAttribute.getStatusCode() != 2107) {
                    errorMessage = KycVerificationFragment2.this.bankAttribute.getMessage()
                            .toString();
                    throw new Exception(
                            KycVerificationFragment2.this.a(showErrorStringId));
                }

                loadBankAccounts(null);

            } catch (Exception ex) {
                // The specific message wins when there is one; otherwise a generic error is shown.
                if (CommonHelper.isNullOrBlank(errorMessage) == false)
                    CommonHelper.showMessage(
                            KycVerificationFragment2.this.o(), errorMessage);
                else
                    AppUtils.showGenericError(
                            KycVerificationFragment2.this.o()
                    );
            }
        }
    }

    /**
     * Stores the chosen bank's code and country and shows its name, then reads the first bank
     * account length rule. A single number such as "12" sets the counter maximum and the required
     * length. A list such as "10, 12" allows both lengths and sets the counter maximum to the last
     * one, 12.
     */
    public void selectBank(ValueAdapter valueAdapter, int position) {

        KycVerificationFragment2.this.bankCode = valueAdapter.getValueAt(position)
                .getCode();
        KycVerificationFragment2.this.bankCountryCode = valueAdapter.getValueAt(position)
                .getCountryCode();
        KycVerificationFragment2.this.bankNameField.setText(valueAdapter.getValueAt(position)
                .getValue());


        try {
            // If the rule cannot be read, the catch below removes the length rule, the counter and
            // the extended hint.
            String validation = String.valueOf(valueAdapter.getValueAt(position).getValidation().getValidation().getBankAccount().get(0).getLength());
            KycVerificationFragment2.this.accountNoLayout.setHint(a(AppResources.StringRes.accno) + " (" + validation + " " + a(AppResources.StringRes.characters) + ")");
            KycVerificationFragment2.this.accountNoLayout.setCounterEnabled(true);
            try {
                KycVerificationFragment2.this.accountNoLayout.setCounterMaxLength(Integer.parseInt(validation));
                ArrayList<String> specifiedLengths = new ArrayList<>();
                specifiedLengths.add(validation);
                KycVerificationFragment2.this.accountNumberField.setMandatoryLengthChar(specifiedLengths);
            } catch (Exception e) {
                // Several allowed lengths come as a comma separated list
                try {
                    List<String> specifiedLengths = Arrays.asList(validation.split("\\s*,\\s*"));
                    ArrayList<String> lengths = new ArrayList<>(specifiedLengths);
                    // The last listed length is taken as the counter maximum.
                    KycVerificationFragment2.this.accountNoLayout.setCounterMaxLength(Integer.parseInt(specifiedLengths.get(specifiedLengths.size() - 1).trim()));
                    KycVerificationFragment2.this.accountNumberField.setMandatoryLengthChar(lengths);
                } catch (Exception ex) {

                }
            }

            KycVerificationFragment2.this.accountNumberField.setText(KycVerificationFragment2.this.accountNumberField.getText().toString());
        } catch (Exception ex) {
            // Without a rule the field has no required length and no counter, and it shows the
            // plain hint.
            KycVerificationFragment2.this.accountNumberField.clearMandatoryLength();
            KycVerificationFragment2.this.accountNoLayout.setHint(a(AppResources.StringRes.accno));
            KycVerificationFragment2.this.accountNoLayout.setCounterEnabled(false);
            KycVerificationFragment2.this.accountNoLayout.setCounterMaxLength(0);
        }
    }

    /**
     * Finds faces and covers them. maskFaces recycles the input and returns a new bitmap.
     */
    private Bitmap processSelfie(Bitmap bitmap) {
        return maskFaces(detectFaces(bitmap));
    }

    /**
     * FaceDetector looks for up to 10 faces. The faces found and their count are kept in fields
     * for maskFaces, and the bitmap is returned unchanged.
     */
    private Bitmap detectFaces(Bitmap bitmap) {
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), 10);
        this.faces = new FaceDetector.Face[10];
        this.faceCount = detector.findFaces(bitmap, this.faces);
        return bitmap;
    }

    // Covers every detected face with the mask drawable
    private Bitmap maskFaces(Bitmap bitmap) {
        // Copies the image into a new RGB_565 bitmap and recycles the input. The mask is then
        // drawn into a square three eye-distances wide, centred on each face's midpoint. A
        // midpoint of (200, 300) with eye distance 40 gives a half side of 60 and the rectangle
        // from (140, 240) to (260, 360).
        PointF midPoint = new PointF();
        Paint paint = new Paint();
        Canvas canvas = new Canvas();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        this.faceBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);
        Bitmap mask = BitmapFactory.decodeResource(o().getResources(),
                AppResources.DrawableRes.slide_mask, options);
        canvas.setBitmap(this.faceBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        for (int index = 0; index < this.faceCount; index++) {
            FaceDetector.Face face = this.faces[index];
            face.getMidPoint(midPoint);
            float eyeDistance = face.eyesDistance();
            canvas.drawBitmap(mask, null, new Rect(
                    (int) midPoint.x - (int) (eyeDistance * 1.5), (int) midPoint.y
                    - (int) (eyeDistance * 1.5), (int) midPoint.x
                    + (int) (eyeDistance * 1.5), (int) (eyeDistance * 1.5)
                    + (int) midPoint.y), paint);
        }
        // The mask bitmap is recycled once every face is drawn, and only faceBitmap is kept.
        mask.recycle();
        return this.faceBitmap;
    }

}
