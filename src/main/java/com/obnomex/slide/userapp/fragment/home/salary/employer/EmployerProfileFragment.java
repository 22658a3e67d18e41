package com.obnomex.slide.userapp.fragment.home.salary.employer;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.callbacks.PageCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.home.AddressFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryHomeFragment;
import com.obnomex.slide.userapp.fragment.home.salary.payslip.BuyCreditFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.kycverification.KYCVerification;
import com.obnomex.slide.userapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.profile.UserAttribute;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.salary.attributes.None;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployee.MainListEmployee;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;
import com.obnomex.slide.userapp.model.salary.employer.UploadPhoto;
import com.obnomex.slide.userapp.model.uploadimage.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.photo.picker.PhotoPicker;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Implements both country listener interfaces so that the country pickers shown by fillAddress,
 * applyCountryList and the profile-load response report the chosen country back through
 * onCountrySelected and onCountryChanged.
 */
public class EmployerProfileFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {
    private ClearableEditText mobileNoInput;
    private ClearableEditText emailInput;
    private ClearableEditText comRegNoInput;
    private ClearableEditText identificationNoInput;
    private ClearableEditText fullNameInput;
    private ClearableAutoCompleteTextViewAsDropDown reminderInput;
    private ClearableAutoCompleteTextViewAsDropDown identificationTypeInput;
    private LoadingCompound loadingView;
    /**
     * Filled together from the same attribute entries in AttributesCallback, so index i of
     * reminderLabels pairs with index i of reminderIds; reminderIndex points into both lists at
     * once.
     */
    private ArrayList<String> reminderLabels;
    private ArrayList<String> reminderIds;
    /**
     * Sorted in parallel in AttributesCallback so that index i still pairs a period value with its
     * own id; seek-bar progress p selects index p of both lists.
     */
    private ArrayList<String> expiryPeriodValues;
    private ArrayList<String> expiryPeriodIds;
    private ImageView avatarImage;
    private Button totalButton;
    private PhotoPicker photoPicker;
    /**
     * Absolute path of the last picked image, set by the picker handler just before request 103 or
     * 108, both of which read it to build the multipart file; restoreFormState also uses it to
     * show the local image.
     */
    private String photoPath;
    private LinearLayout profileAvatarLayout, phoneCodeLayout;
    private LinearLayout profileDetailsLayout;
    private LinearLayout dummyFocusView;
    private View rootView;
    /**
     * Index into reminderLabels and reminderIds; set by the dropdown, by the loaded profile, or
     * reset to 0 by AttributesCallback, and read by request 104.
     */
    private int reminderIndex;
    /**
     * Remote URL of the stored photo taken from the loaded profile; restoreFormState sets it to
     * null once a local photo has been picked, so the local file is shown instead of the remote
     * one.
     */
    private String photoUrl;
    private CardView expiryFloatCard;
    private TextView expiryFloatText;
    private SeekBar expirySeekBar;
    private EditText addressInput;
    /**
     * Both hold "None" until the seek-bar listener first runs; request 104 checks expiryPeriodId
     * for "None" to decide whether to fall back to the lists at expiryIndex - 1.
     */
    private String expiryPeriodValue = "None";
    private String expiryPeriodId = "None";
    private LinearLayout submitLayout;
    /**
     * Either "corporate" or "individual", chosen in initViews from accountType and posted as
     * company_type; it stays null for any account type that initViews does not handle.
     */
    private String companyType;
    /**
     * Posted as company_id by requests 104 and 105 and passed on to BuyCreditFragment; request 104
     * substitutes an empty string when it is null.
     */
    private String companyId;
    private MainListEmployee employeeList;
    /**
     * Becomes true when the address field is tapped; afterwards onResume, AttributesCallback and
     * restoreFormState keep the user's in-progress values instead of reloading the profile or
     * resetting the reminder and period.
     */
    private Boolean addressEdited = false;
    /**
     * Posted as photo_image_url by request 104; it comes from the stored profile's photo name or
     * from the result of a successful upload (103 or 108).
     */
    private String uploadedPhotoId;
    /**
     * Taken from the session login in loadInitialData and posted as user_profile_id by the two
     * upload requests and the KYC request.
     */
    private String userId;
    private int accountType;
    /**
     * Holds values from several sources: the stored period minus 1 after a profile load, 7 by
     * default, and progress plus 1 after the seek-bar listener runs; request 104 reads list
     * position expiryIndex - 1 only while expiryPeriodId is still "None".
     */
    private int expiryIndex;
    private TextView tapPhotoText;
    private TextView totalEmployeesText;
    /**
     * Zero until the first country callback has applied the initial dialing code; once it is
     * nonzero, both country callbacks take the picker's choice instead. initViews resets it and
     * restoreFormState sets it to 1 for type 33302.
     */
    private int countryInitCount;
    private MenuAccessControl menuAccess;
    private NewUserLogin userLogin;
    /**
     * Used to push the address, KYC and buy-credit screens and to reset the stack after a
     * successful submit, so it must be set before any of those paths run.
     */
    private HomeTabFragment navigator;
    /**
     * Copies of the current codes; applyCountryList returns early whenever dialingCodeSaved is
     * non-blank, so setting it prevents the saved-login country from overriding the form.
     */
    private String countryCodeSaved;
    private String dialingCodeSaved;
    /**
     * dialingCode is kept without the first character of the picker's dial code and is posted as
     * dialing_code; countryCode is found by matching it against countryList.
     */
    private String dialingCode, countryCode;
    /**
     * Structured address read by fillAddress and by requests 104 and 106; set through setAddress
     * or rebuilt from the loaded employer profile.
     */
    private ConsolidateAddress address;
    /**
     * Response of request 105; whether it is null decides if AttributesCallback keeps or resets
     * reminderIndex and expiryIndex for the saved-profile types, and the first country callback
     * reads its dialing code.
     */
    private MainProfileEmployer loadedProfile;
    /**
     * Counts how many times an incomplete user profile has been seen, so the KYC screen is pushed
     * only the first time and later times go back instead.
     */
    private int profilePromptCount = 0;
    /**
     * Response of the profile submit (104); its message is shown and it is handed to
     * SalaryHomeFragment once the employer list confirms at least one employer.
     */
    private MainProfileEmployer employerProfile;
    /**
     * The three location lists come from the session in loadInitialData (countryList is also
     * replaced by request 100); the address editor opens only when all three are non-null.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private final int layoutResId = AppResources.Layout.salary_add_newemployer_layout;

    private Attributes attributes;
    private com.obnomex.slide.userapp.model.attributes.Result idTypeAttribute;

    /**
     * Must be set before the view is created: initViews reads it once to choose the layout,
     * and most handlers branch on it.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Also called from the profile-load response with the address rebuilt from the server;
     * fillAddress and requests 104 and 106 read the value set here.
     */
    public void setAddress(ConsolidateAddress address) {
        this.address = address;
    }

    public void setCountryCodeSaved(String countryCodeSaved) {
        this.countryCodeSaved = countryCodeSaved;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * loadInitialData overwrites this with the session login on every resume, so a value set here
     * only matters until that background read finishes.
     */
    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * May be left null; request 104 then posts an empty company_id, while request 105 and
     * BuyCreditFragment receive the null as is.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Read only when the profile-load response writes the total employee count, so it must be set
     * before request 105 answers; otherwise that step throws and the error view is shown.
     */
    public void setEmployeeList(MainListEmployee employeeList) {
        this.employeeList = employeeList;
    }

    /**
     * Binds every view field and shapes the form for accountType; it must run after onCreateView
     * has inflated rootView and before onViewCreated installs listeners on these fields or checks
     * profileDetailsLayout's visibility.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        expiryFloatCard = (CardView) rootView.findViewById(AppResources.Id.llFloatText);
        profileAvatarLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLProfilePic);
        profileDetailsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLProfile);
        submitLayout = (LinearLayout) rootView.findViewById(AppResources.Id.btnSubmit);
        avatarImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
        expirySeekBar = (SeekBar) rootView.findViewById(AppResources.Id.seekbar);
        expiryFloatText = (TextView) rootView.findViewById(AppResources.Id.tvFloat);
        totalEmployeesText = (TextView) rootView.findViewById(AppResources.Id.tvTotalEmployees);
        TextView submitButton = (TextView) rootView.findViewById(AppResources.Id.tvSubmit);
        TextView fragmentTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        tapPhotoText = (TextView) rootView.findViewById(AppResources.Id.tvTapPhoto);
        identificationTypeInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actIdentificationType);
        reminderInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actReminder);
        fullNameInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etFullName);
        addressInput = (EditText) rootView.findViewById(AppResources.Id.etAddress);
        identificationNoInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etIdentificationNo);
        comRegNoInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etComRegNo);
        emailInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etEmail);
        mobileNoInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etMobileNo);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        // The picker is bound to the host activity once here and later attached to whichever
        // tagged view was tapped in photoClickListener.
        photoPicker = PhotoPicker.with(getActivity());
        totalButton = (Button) rootView.findViewById(AppResources.Id.btnTotal);

        TextInputLayout tiFullName = (TextInputLayout) rootView.findViewById(AppResources.Id.tiFullName);
        TextInputLayout tiIdentificationType = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIdentificationType);
        TextInputLayout tiIdentificationNo = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIdentificationNo);
        TextInputLayout tiIssueDate = (TextInputLayout) rootView.findViewById(AppResources.Id.tiIssueDate);
        TextInputLayout tiExpiryDate = (TextInputLayout) rootView.findViewById(AppResources.Id.tiExpiryDate);
        TextInputLayout tiComRegNo = (TextInputLayout) rootView.findViewById(AppResources.Id.tiComRegNo);
        TextInputLayout tiEmail = (TextInputLayout) rootView.findViewById(AppResources.Id.tiEmail);
        TextInputLayout tiReminder = (TextInputLayout) rootView.findViewById(AppResources.Id.tiReminder);
        LinearLayout llMobileContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llMobileContainer);

        // Resetting to 0 makes the first country callback after view creation apply the profile's
        // or picker's initial code rather than treat it as a user choice.
        countryInitCount = 0;

        // Account types: 33302/33303 corporate, 33301/33304 individual; 33303/33304 show "save" on the submit button
        if (accountType == 33302) {
            companyType = "corporate";
            fragmentTitle.setText(AppResources.StringRes.profile);
            tiFullName.setHint(getString(AppResources.StringRes.business_name));
            tiIdentificationType.setVisibility(View.GONE);
            tiIdentificationNo.setVisibility(View.GONE);
            tiIssueDate.setVisibility(View.GONE);
            tiExpiryDate.setVisibility(View.GONE);
            // All four handled account types clear the reminder hint; type 33301 keeps the
            // layout's default full-name hint while both corporate types switch it to the business
            // name.
            tiReminder.setHint(null);
            tiComRegNo.setVisibility(View.VISIBLE);
            tiEmail.setVisibility(View.VISIBLE);
            llMobileContainer.setVisibility(View.VISIBLE);
        } else if (accountType == 33301) {
            companyType = "individual";
            fragmentTitle.setText(AppResources.StringRes.profile);

            tiIdentificationType.setVisibility(View.VISIBLE);
            tiIdentificationNo.setVisibility(View.VISIBLE);
            tiIssueDate.setVisibility(View.VISIBLE);
            tiExpiryDate.setVisibility(View.VISIBLE);
            tiReminder.setHint(null);
            // Hiding profileDetailsLayout for the individual types has two effects: onViewCreated
            // then installs no address editor, and the submit handler takes its reminder-only
            // path.
            profileDetailsLayout.setVisibility(View.GONE);
            tiComRegNo.setVisibility(View.GONE);
            tiEmail.setVisibility(View.GONE);
            llMobileContainer.setVisibility(View.GONE);
        } else if (accountType == 33304) {
            fragmentTitle.setText(AppResources.StringRes.profile);
            submitButton.setText(AppResources.StringRes.save);
            companyType = "individual";
            tiReminder.setHint(null);

            tiIdentificationType.setVisibility(View.VISIBLE);
            tiIdentificationNo.setVisibility(View.VISIBLE);
            tiIssueDate.setVisibility(View.VISIBLE);
            tiExpiryDate.setVisibility(View.VISIBLE);
            profileDetailsLayout.setVisibility(View.GONE);
            tiComRegNo.setVisibility(View.GONE);
            tiEmail.setVisibility(View.GONE);
            llMobileContainer.setVisibility(View.GONE);
        } else if (accountType == 33303) {
            fragmentTitle.setText(AppResources.StringRes.profile);
            submitButton.setText(AppResources.StringRes.save);
            tiFullName.setHint(getString(AppResources.StringRes.business_name));
            companyType = "corporate";
            tiReminder.setHint(null);
            tiIdentificationType.setVisibility(View.GONE);
            tiIdentificationNo.setVisibility(View.GONE);
            tiIssueDate.setVisibility(View.GONE);
            tiExpiryDate.setVisibility(View.GONE);
            tiComRegNo.setVisibility(View.VISIBLE);
            tiEmail.setVisibility(View.VISIBLE);
            llMobileContainer.setVisibility(View.VISIBLE);
        }

        // Tints both the seek-bar track and its thumb with the primary color using SRC_IN, which
        // keeps their shapes and replaces their colors.
        expirySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_IN);
        expirySeekBar.getThumb().setColorFilter(getResources().getColor(AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, leaving attachment to the fragment manager;
        // rootView is kept because initViews and the country pickers look views up from it.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        // loadInitialData runs on every resume, including the return from the address editor, so
        // the session lists and login are re-read each time.
        super.onResume();
        loadInitialData();
        // For the saved-profile types the address field is refilled only after the editor was
        // opened, because before that the profile-load response fills it; the other types refill
        // it whenever address is set.
        if (accountType == 33304 || accountType == 33303) {
            if (addressEdited) {
                fillAddress();
            }
        } else {
            fillAddress();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because the responses to requests 100 and 102 write into the
        // views it binds.
        initViews();
        sendRequest(100);
        // The attributes response ends in restoreFormState, which sends the profile load (105) for
        // the saved-profile types, so the reminder and period lists always exist before the
        // profile fills them.
        sendRequest(102);

        // Tag 12 selects the address branch in focusChangeListener, which moves focus away and
        // hides the keyboard whenever this field would otherwise gain focus.
        addressInput.setTag(12);
        addressInput.setOnFocusChangeListener(focusChangeListener);

        // initViews hides this layout for both individual types, so only the corporate
        // types get the address editor. This check must stay after initViews.
        if (profileDetailsLayout.getVisibility() == View.VISIBLE) {
            addressInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only ACTION_UP opens the editor, and the listener returns true for every
                    // event, so the field itself never handles the touch and no keyboard appears.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        addressEdited = true;
                        // Snapshots the current codes before leaving, so the dialing code survives
                        // the trip to the address editor and back.
                        countryCodeSaved = countryCode;
                        dialingCodeSaved = dialingCode;
                        // The editor needs all three location lists; if loadInitialData has not
                        // yet filled them the tap is consumed and nothing opens, although
                        // addressEdited is already true.
                        if (countryList == null || provinceList == null || cityList == null)
                            return true;
                        AddressFragment addressFragment = new AddressFragment();
                        addressFragment.setCountryList(countryList);
                        addressFragment.setProvince(provinceList);
                        addressFragment.setCity(cityList);
                        addressFragment.setConsolidateAddress(address);
                        addressFragment.setMode(106);
                        // Passes this fragment to the editor together with the current address and
                        // login, and navigator pushes the editor as a child screen.
                        addressFragment.setSalaryAddressSaver(EmployerProfileFragment.this);
                        addressFragment.setUserLogin(userLogin);
                        navigator.pushChildFragment(addressFragment);
                    }
                    return true;
                }
            });
        }

        // Tag 13 selects the reminder branch in focusChangeListener, which also opens the dropdown
        // when the field gains focus.
        reminderInput.setTag(13);
        reminderInput.setOnFocusChangeListener(focusChangeListener);
        reminderInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Moves focus to the dummy view and hides the keyboard before opening the
                // dropdown, so the field acts as a picker rather than a text input; the event is
                // then handed to the widget's handleTouch.
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                reminderInput.showDropDown();

                reminderInput.handleTouch(view, event);
                return true;
            }
        });

        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap to countrySpinner through performClick, and does nothing while
                // countrySpinner is null.
                if (countrySpinner != null) {
                    countrySpinner.performClick();
                }
            }
        });

        avatarImage.setVisibility(View.VISIBLE);
        // Tag 11 on the avatar, its layout and the hint text routes a tap on any of the three to
        // the same photo-picker branch.
        avatarImage.setTag(11);
        avatarImage.setOnClickListener(photoClickListener);
        profileAvatarLayout.setTag(11);
        profileAvatarLayout.setOnClickListener(photoClickListener);
        tapPhotoText.setTag(11);
        tapPhotoText.setOnClickListener(photoClickListener);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Both corporate types validate six fields, each wrapped in a validator object
                // with a rule object attached, and all six are added to one group.
                if (accountType == 33302 || accountType == 33303) {
                    com.throrinstudio.android.common.libs.validator.e fullNameValidator = new com.throrinstudio.android.common.libs.validator.e(fullNameInput);
                    fullNameValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e addressValidator = new com.throrinstudio.android.common.libs.validator.e(addressInput);
                    addressValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e comRegNoValidator = new com.throrinstudio.android.common.libs.validator.e(comRegNoInput);
                    comRegNoValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e emailValidator = new com.throrinstudio.android.common.libs.validator.e(emailInput);
                    emailValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e mobileNoValidator = new com.throrinstudio.android.common.libs.validator.e(mobileNoInput);
                    mobileNoValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e expiryReminderValidator = new com.throrinstudio.android.common.libs.validator.e(reminderInput);
                    expiryReminderValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.c_2 basicValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                    basicValidator.a(fullNameValidator);
                    basicValidator.a(addressValidator);
                    basicValidator.a(comRegNoValidator);
                    basicValidator.a(emailValidator);
                    basicValidator.a(mobileNoValidator);
                    basicValidator.a(expiryReminderValidator);

                    // The profile is submitted only inside the non-empty email branch, after
                    // AppUtils.isValidEmail accepts the text; an invalid email sets an error on
                    // the field and sends nothing.
                    if (basicValidator.a()) {
                        if (emailInput.getText().length() != 0) {
                            if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                                emailInput.setError(getResources().getString(AppResources.StringRes.please_enter_valid_email_address));
                            } else {
                                sendRequest(104);
                                emailInput.setError(null);
                            }
                        }
                    } else {
                        // When the group check fails, the per-field checks are asked again in form
                        // order and focus moves to the first field returning false, so only one
                        // field receives focus per tap.
                        if (!fullNameValidator.a()) {
                            fullNameInput.requestFocus();
                        } else if (!addressValidator.a()) {
                            addressInput.requestFocus();
                        } else if (!comRegNoValidator.a()) {
                            comRegNoInput.requestFocus();
                        } else if (!emailValidator.a()) {
                            emailInput.requestFocus();
                        } else if (!mobileNoValidator.a()) {
                            mobileNoInput.requestFocus();
                        } else if (!expiryReminderValidator.a()) {
                            reminderInput.requestFocus();
                        }
                    }
                } else if (accountType == 33301 || accountType == 33304) {
                    // initViews hides this layout for both individual types. The KYC path
                    // (106, then 104 on success) therefore runs only if the layout has been made
                    // visible again; otherwise only the reminder is checked before submitting.
                    if (profileDetailsLayout.getVisibility() == View.VISIBLE) {
                        com.throrinstudio.android.common.libs.validator.e fullNameValidator = new com.throrinstudio.android.common.libs.validator.e(fullNameInput);
                        fullNameValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        com.throrinstudio.android.common.libs.validator.e addressValidator = new com.throrinstudio.android.common.libs.validator.e(addressInput);
                        addressValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        com.throrinstudio.android.common.libs.validator.e identificationTypeValidator = new com.throrinstudio.android.common.libs.validator.e(identificationTypeInput);
                        identificationTypeValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        com.throrinstudio.android.common.libs.validator.e identificationNoValidator = new com.throrinstudio.android.common.libs.validator.e(identificationNoInput);

                        com.throrinstudio.android.common.libs.validator.e expiryReminderValidator = new com.throrinstudio.android.common.libs.validator.e(reminderInput);
                        expiryReminderValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        com.throrinstudio.android.common.libs.validator.c_2 basicValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                        basicValidator.a(fullNameValidator);
                        basicValidator.a(addressValidator);
                        basicValidator.a(identificationTypeValidator);
                        basicValidator.a(identificationNoValidator);
                        basicValidator.a(expiryReminderValidator);

                        if (basicValidator.a()) {
                            // The KYC request goes first; KycVerificationCallback sends the
                            // profile submit (104) only when that request succeeds.
                            sendRequest(106);
                        } else {
                            if (!fullNameValidator.a()) {
                                fullNameInput.requestFocus();
                            } else if (!addressValidator.a()) {
                                addressInput.requestFocus();
                            } else if (!identificationTypeValidator.a()) {
                                identificationTypeInput.requestFocus();
                            } else if (!identificationNoValidator.a()) {
                                identificationNoInput.requestFocus();
                            } else if (!expiryReminderValidator.a()) {
                                reminderInput.requestFocus();
                            }
                        }
                    } else {
                        // With the details layout hidden, only the reminder field is checked
                        // before request 104 is sent.
                        com.throrinstudio.android.common.libs.validator.e expiryReminderValidator = new com.throrinstudio.android.common.libs.validator.e(reminderInput);
                        expiryReminderValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        com.throrinstudio.android.common.libs.validator.c_2 basicValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                        basicValidator.a(expiryReminderValidator);

                        if (basicValidator.a()) {
                            sendRequest(104);
                        } else {
                            if (!expiryReminderValidator.a()) {
                                reminderInput.requestFocus();
                            }

                        }
                    }

                }
            }

        });
        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Opens the buy-credit screen as a child of navigator, passing the same login,
                // navigator and companyId this fragment holds.
                BuyCreditFragment buyCreditFragment = new BuyCreditFragment();
                buyCreditFragment.setUser(userLogin);
                buyCreditFragment.setNavigator(navigator);
                buyCreditFragment.setCompanyId(companyId);
                buyCreditFragment.onSlideChanged(9, 4);
                navigator.pushChildFragment(buyCreditFragment);

            }
        });
    }

    @Override
    public void onCountrySelected(Country country) {
        // On the first callback the dialing code comes from the loaded profile when there is one,
        // otherwise from the picker; countryCode is then found by scanning countryList, and
        // countryList must already be non-null here.
        if (countryInitCount == 0) {
            if (loadedProfile != null) {
                dialingCode = loadedProfile.getResult().getDialingCode();
                dialingCodeSaved = dialingCode;
            } else {
                dialingCode = country.getDialCode();
                // substring(1) drops the dial code's first character, so a value such as "+65" is
                // stored as "65", the form compared against countryList dialing codes.
                dialingCode = dialingCode.substring(1);
            }

            // The loop has no break, so when several countries share a dialing code the last
            // matching entry in countryList decides countryCode.
            for (int j = 0; j < countryList.getResult().size(); j++) {
                if (countryList.getResult().get(j).getDialingCode().equalsIgnoreCase(dialingCode)) {
                    countryCode = countryList.getResult().get(j).getCode();
                    countryCodeSaved = countryCode;
                }
            }
            applyCountryList(countryList, false);
            countryInitCount++;
        } else {
            // Later callbacks take the picker's country directly and update both the working and
            // saved codes, so the next submit posts the user's choice.
            dialingCode = country.getDialCode();
            dialingCode = dialingCode.substring(1);
            dialingCodeSaved = dialingCode;
            countryCode = country.getCountryCode();
            countryCodeSaved = countryCode;
        }
    }

    @Override
    public void onCountryChanged(Country country) {
        // Unlike onCountrySelected, the first call here reads loadedProfile with no fallback to
        // the picker's code, so it expects the profile response to have arrived already.
        if (countryInitCount == 0) {
            dialingCode = loadedProfile.getResult().getDialingCode();
            dialingCodeSaved = dialingCode;
            for (int j = 0; j < countryList.getResult().size(); j++) {
                if (countryList.getResult().get(j).getDialingCode().equalsIgnoreCase(dialingCode)) {
                    countryCode = countryList.getResult().get(j).getCode();
                    countryCodeSaved = countryCode;
                }
            }
            applyCountryList(countryList, false);
            countryInitCount++;
        } else {
            dialingCode = country.getDialCode();
            dialingCode = dialingCode.substring(1);
            dialingCodeSaved = dialingCode;
            countryCode = country.getCountryCode();
            countryCodeSaved = countryCode;
        }
    }

    /**
     * Does nothing while address is null; otherwise it shows the consolidated text and a country
     * picker preselected with the address's country code, with this fragment as both listeners.
     */
    private void fillAddress() {
        if (address != null) {
            addressInput.setText(address.getConsolidateAddress());
            showCountryPickerWithTitle(countryList, rootView, this, this, 2, address.getCountryCode());
        }
    }

    /**
     * Reads the session data in the AsyncTask's doInBackground, then in onPostExecute decides
     * whether the user profile request (101) is needed.
     */
    private void loadInitialData() {

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading view is shown before the background read and hidden in
                // onPostExecute, covering the form while the session data loads.
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                menuAccess = SessionHelper.getInstance(getActivity()).getMenuAccessControl();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                // Needs a login with a user already in the session; userId is later sent as
                // user_profile_id by the upload and KYC requests.
                userId = userLogin.getResult().getUser().getId();
                countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                provinceList = SessionHelper.getInstance(getActivity()).getProvince();
                cityList = SessionHelper.getInstance(getActivity()).getCity();
                attributes = SessionHelper.getInstance(getActivity()).getAttributes();
                idTypeAttribute = AppUtils.findAttribute(attributes, "id_type");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading();
                // Request 101 is sent once for each menu entry whose code equals "remittance",
                // ignoring case, and only when the user's host country is SG, the account type is
                // individual (33301 or 33304) and the user status is "unverified".
                if (userLogin != null) {
                    for (com.obnomex.slide.userapp.model.menuaccesscontrol.Result menuItem : menuAccess.getResult()) {
                        if (menuItem.getCode().compareToIgnoreCase("remittance") == 0) {
                            if (userLogin.getResult().getUser().getHostAddress().getCountry().compareToIgnoreCase("SG") == 0)
                                if (accountType == 33301 || accountType == 33304) {
                                    if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified")) {
                                        sendRequest(101);
                                    }
                                }
                        }

                    }
                }

            }
        });

    }

    // 100 country list, 101 user profile, 102 salary attributes, 103 employer photo upload,
    // 104 employer profile submit, 105 employer profile load, 106 KYC submit, 107 employer list,
    // 108 user image upload
    public void sendRequest(int requestType) {
        // Request 100 asks for page 1 with a limit of 100 countries, with response caching enabled
        // under the key "getCountryList".
        if (requestType == 100) {
            CountryListCallback countryListCallback = new CountryListCallback();
            countryListCallback.setUrl(getApiManager().getCountryListRequest(), getBaseActivity());
            countryListCallback.setContext(getActivity());
            countryListCallback.setMethod("get");
            countryListCallback.setCache(getActivity(), true, "getCountryList", 604800);
            countryListCallback.addParam("page", 1);
            countryListCallback.addParam("limit", 100);
            countryListCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            countryListCallback.execute();
        } else if (requestType == 101) {
            // Request 101 fetches the user's own profile; its handler checks whether the KYC
            // details are complete.
            ProfileItemCallback profileItemCallback = new ProfileItemCallback();
            profileItemCallback.setContext(getActivity());
            profileItemCallback.setUrl(getApiManager().getProfileRequest(), getBaseActivity());
            profileItemCallback.setMethod("get");
            profileItemCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            profileItemCallback.execute();
        } else if (requestType == 102) {
            AttributesCallback attributesCallback = new AttributesCallback();
            attributesCallback.setContext(getActivity());
            attributesCallback.setUrl(getApiManager().getAttributesRequest(), getBaseActivity());
            attributesCallback.setMethod("get");
            attributesCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            attributesCallback.execute();
        } else if (requestType == 103) {
            // Requests 103 and 108 share this shape and differ only in endpoint and handler; both
            // need photoPath set and send the file as multipart form data with the user's id.
            PhotoUploadCallback profileImageCallback = new PhotoUploadCallback();
            profileImageCallback.setUrl(getApiManager().getPhotoUploadRequest(), getBaseActivity());
            profileImageCallback.setContext(getActivity());
            profileImageCallback.setMethod("post");
            profileImageCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            profileImageCallback.setMultipart(true);
            profileImageCallback.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
            profileImageCallback.addPostParam("user_profile_id", userId);
            profileImageCallback.execute();
        } else if (requestType == 108) {
            ImageUploadCallback imageUploadCallback = new ImageUploadCallback();
            imageUploadCallback.setUrl(getApiManager().getImageUploadRequest(), getBaseActivity());
            imageUploadCallback.setContext(getActivity());
            imageUploadCallback.setMethod("post");
            imageUploadCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            imageUploadCallback.setMultipart(true);
            imageUploadCallback.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
            imageUploadCallback.addPostParam("user_profile_id", userId);
            imageUploadCallback.execute();
        } else if (requestType == 104) {
            ProfileSubmitCallback profileSubmitCallback = new ProfileSubmitCallback();
            profileSubmitCallback.setUrl(getApiManager().getProfileSubmitRequest(), getBaseActivity());
            profileSubmitCallback.setContext(getActivity());
            profileSubmitCallback.setMethod("post");
            profileSubmitCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));

            // company_id is always posted, as an empty string when no company has been set yet.
            if (companyId != null) {
                profileSubmitCallback.addPostParam("company_id", companyId);
            } else {
                profileSubmitCallback.addPostParam("company_id", "");
            }
            profileSubmitCallback.addPostParam("company_type", companyType);
            // Only the corporate types post company, address and contact fields; address must be
            // non-null here because its getters are called directly.
            if (accountType == 33302 || accountType == 33303) {
                profileSubmitCallback.addPostParam("company_name", fullNameInput.getText().toString());
                profileSubmitCallback.addPostParam("address", address.getAddress());
                profileSubmitCallback.addPostParam("country_code", address.getCountryCode());
                profileSubmitCallback.addPostParam("city_code", address.getCityCode());
                profileSubmitCallback.addPostParam("province_code", address.getProvinceCode());
                profileSubmitCallback.addPostParam("postal_code", address.getPostalCode());
                profileSubmitCallback.addPostParam("company_registration_no", comRegNoInput.getText().toString());
                profileSubmitCallback.addPostParam("email", emailInput.getText().toString());
                profileSubmitCallback.addPostParam("contact", mobileNoInput.getText().toString());
                profileSubmitCallback.addPostParam("dialing_code", dialingCode);
            }
            // While the seek bar has not been moved, the period falls back to expiryIndex; for
            // example with the default expiryIndex of 7, position 6 of the sorted lists is posted
            // as "id,value".
            if (expiryPeriodId.equalsIgnoreCase("None")) {
                profileSubmitCallback.addPostParam("payslip_expiry_period", expiryPeriodIds.get(expiryIndex - 1) + "," + expiryPeriodValues.get(expiryIndex - 1));
            } else {
                profileSubmitCallback.addPostParam("payslip_expiry_period", expiryPeriodId + "," + expiryPeriodValue);
            }

            // Posted as "id,label" from the same index of both reminder lists; for ids
            // ["r1","r2"], labels ["1","3"] and reminderIndex 1, the value is "r2,3".
            profileSubmitCallback.addPostParam("payslip_expiry_reminder", reminderIds.get(reminderIndex) + "," + reminderLabels.get(reminderIndex));

            // photo_image_url is always posted, as an empty string when no photo has been loaded
            // or uploaded.
            if (uploadedPhotoId != null) {
                profileSubmitCallback.addPostParam("photo_image_url", uploadedPhotoId);
            } else {
                profileSubmitCallback.addPostParam("photo_image_url", "");
            }
            profileSubmitCallback.execute();
        } else if (requestType == 105) {
            EmployerProfileLoadCallback profileLoadCallback = new EmployerProfileLoadCallback();
            profileLoadCallback.setContext(getActivity());
            profileLoadCallback.setUrl(getApiManager().getEmployerProfileRequest(), getBaseActivity());
            profileLoadCallback.setMethod("get");
            profileLoadCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // Request 105 loads the employer profile for companyId; it is sent only from
            // restoreFormState.
            profileLoadCallback.addParam("company_id", companyId);
            profileLoadCallback.execute();
        } else if (requestType == 106) {
            KycVerificationCallback kycCallback = new KycVerificationCallback();
            kycCallback.setUrl(getApiManager().getKycRequest(), getBaseActivity());
            kycCallback.setMethod("post");
            kycCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));

            // The KYC request posts the name, identity number, identity type and address from this
            // form, and empty strings for the fields this screen does not collect.
            kycCallback.addPostParam("user_profile_id", userId);
            kycCallback.addPostParam("full_name", fullNameInput.getText().toString());
            kycCallback.addPostParam("salutation", "");
            kycCallback.addPostParam("dob", "");
            kycCallback.addPostParam("gender", "");


            // The loop has no break, so every countryList entry whose code matches the address's
            // country code adds a nationality parameter.
            for (int j = 0; j < countryList.getResult().size(); j++) {
                if (countryList.getResult().get(j).getCode().equalsIgnoreCase(address.getCountryCode())) {
                    kycCallback.addPostParam("nationality", countryList.getResult().get(j).getName());
                }
            }

            kycCallback.addPostParam("host_address", address.getAddress());
            kycCallback.addPostParam("host_city_code", address.getCityCode());
            kycCallback.addPostParam("host_province_code", address.getProvinceCode());
            kycCallback.addPostParam("host_country_code", address.getCountryCode());
            kycCallback.addPostParam("host_postal_code", address.getPostalCode());
            kycCallback.addPostParam("host_identity_number", identificationNoInput.getText().toString());
            kycCallback.addPostParam("host_identity_expiry", "");
            kycCallback.addPostParam("host_identity_issue", "");
            kycCallback.addPostParam("salary", "");
            kycCallback.addPostParam("salary_currency_code", "");
            kycCallback.addPostParam("income_source", "");
            kycCallback.addPostParam("occupation", "");
            kycCallback.addPostParam("id_type", identificationTypeInput.getText().toString());
            kycCallback.addPostParam("company_name", "");
            kycCallback.execute();
        } else if (requestType == 107) {
            EmployerListCallback employerListCallback = new EmployerListCallback();
            employerListCallback.setUrl(getApiManager().getEmployerListRequest(), getBaseActivity());
            employerListCallback.setContext(getActivity());
            employerListCallback.setMethod("get");
            employerListCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // Request 107 asks for the employer list with is_employee set to 0; its handler
            // decides whether to move on to the salary home screen.
            employerListCallback.addParam("is_employee", 0);
            employerListCallback.execute();
        }
    }

    /**
     * Returns at once unless the list's status code equals StatusCode.SUCCESS; otherwise it reads
     * the saved login in the background and may adopt its country code.
     */
    private void applyCountryList(final CountryList countryList, final boolean save) {
        if (countryList.getStatusCode() != StatusCode.SUCCESS.intValue()) {
            return;
        }

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            SaveLogin saveLogin;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    saveLogin = SessionHelper.getInstance(getActivity()).getSaveLogin();
                    // Every call in this class passes false, so here only the SaveLogin read
                    // happens and the country list is not written back to the session.
                    if (save) {
                        SessionHelper.getInstance(getActivity()).saveCountryList(countryList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // A non-blank dialingCodeSaved means a code was already chosen, so the saved
                    // login's country code is not applied over it.
                    if (!CommonHelper.isNullOrBlank(dialingCodeSaved)) {
                        return;
                    }
                    countryCodeSaved = saveLogin.getCountrycode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // When reading the saved login throws, for example because it is null, the
                    // country picker is shown without a preselected country.
                    showCountryPicker(countryList, rootView, EmployerProfileFragment.this, EmployerProfileFragment.this, 2);
                }
            }
        });
    }

    /**
     * Handles request 101: it checks the user profile for complete KYC details, pushes the KYC
     * screen the first time they are incomplete and goes back on later times, and loads the user's
     * photo either way.
     */
    private class ProfileItemCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                return;
            }

            String message = null;
            try {
                // The error message is extracted before parsing, so the catch below can display it
                // even when parsing fails.
                message = AppUtils.getErrorMessage(getActivity(), response);
                ProfileItem profileItem = new GsonBuilder().create().fromJson(response.body, ProfileItem.class);

                // Only status 3024 is accepted; any other status shows the server message on the
                // loading view and then jumps to the catch.
                if (profileItem.getStatusCode() != 3024) {
                    loadingView.showError("", profileItem.getMessage());
                    throw new Exception(message);
                }

                // This local userId shadows the field and holds the host identity number, not the
                // id used for uploads.
                String userId = "";
                String idType = "";

                // When several attributes have the code "id_type", the last one's value is kept.
                if (profileItem.getResult().getUserAttributes().size() > 0) {
                    for (UserAttribute userAttribute : profileItem.getResult().getUserAttributes()) {
                        if (userAttribute.getAttributeCode().equalsIgnoreCase("id_type")) {
                            idType = userAttribute.getValue();
                        }
                    }

                }

                if (profileItem.getResult().getHostIdentity() != null) {
                    userId = profileItem.getResult().getHostIdentity().getNumber();
                }

                // The order of this || chain matters. A null host identity leaves userId as "",
                // and the userId test comes before getHostIdentity().getIssueDate(), so that call
                // is skipped whenever the userId test is true. A null host address counts as
                // incomplete and is tested before its fields are read.
                if (CommonHelper.isNullOrBlank(profileItem.getResult().getFullName())

                        || AppUtils.isNullOrBlank(userId)

                        || AppUtils.isNullOrBlank(idType)

                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostIdentity().getIssueDate())

                        || profileItem.getResult().getHostAddress() == null

                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostAddress().getAddress())
                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostAddress().getProvince())
                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostAddress().getCity())
                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostAddress().getCountry())
                        || CommonHelper.isNullOrBlank(profileItem.getResult().getHostAddress().getPostalCode())

                        ) {

                    // The first incomplete result pushes the KYC screen with source type 109; any
                    // later incomplete result, after returning here, calls onBackPressed instead.
                    if (profilePromptCount == 0) {
                        profilePromptCount++;
                        KycVerificationFragment2 kycFragment = new KycVerificationFragment2();
                        kycFragment.setHomeRouter(navigator);
                        kycFragment.setUserLogin(userLogin);
                        kycFragment.setSourceType(109);
                        navigator.pushChildFragment(kycFragment);
                    } else {
                        getBaseActivity().onBackPressed();
                    }
                }


                // The photo step has its own try, so a missing photo object does not reach the
                // outer catch or show the error view.
                try {
                    if (profileItem.getResult().getPhotoImageUrl().getUrl().getO() != null) {
                        String url = profileItem.getResult().getPhotoImageUrl().getUrl().getO();
                        uploadedPhotoId = profileItem.getResult().getPhotoImageUrl().getName();
                        ImageLoader2.loadRoundedImage(getActivity(), url, avatarImage, AppResources.DrawableRes.salary_avatar);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                if (!CommonHelper.isNullOrBlank(message)) {
                    loadingView.showError("", message);
                } else {
                    loadingView.showError("", "");
                }
            }

        }
    }

    /**
     * Handles request 105: it fills the form from the stored employer profile and rebuilds
     * address, dialingCode, countryCode, expiryIndex, reminderIndex and the photo fields from it.
     */
    private class EmployerProfileLoadCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            if (AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                String message = null;
                try {
                    message = AppUtils.getErrorMessage(getActivity(), response);
                    loadedProfile = new GsonBuilder().create().fromJson(response.body, MainProfileEmployer.class);

                    // Only status 14023 fills the form; any other status throws with the extracted
                    // message so the catch shows it on the loading view.
                    if (loadedProfile.getStatusCode() == 14023) {
                        try {

                            // Null fields from the server become empty text, so the view never
                            // keeps the text of an earlier load.
                            if (loadedProfile.getResult().getCompanyName() == null) {
                                fullNameInput.setText("");
                            } else {
                                fullNameInput.setText(loadedProfile.getResult().getCompanyName());
                            }

                            if (loadedProfile.getResult().getCompanyRegistrationNo() == null) {
                                comRegNoInput.setText("");
                            } else {
                                comRegNoInput.setText(loadedProfile.getResult().getCompanyRegistrationNo());
                            }

                            if (loadedProfile.getResult().getEmail() == null) {
                                emailInput.setText("");
                            } else {
                                emailInput.setText(loadedProfile.getResult().getEmail());
                            }

                            if (loadedProfile.getResult().getContact() == null) {
                                mobileNoInput.setText("");
                            } else {
                                mobileNoInput.setText(loadedProfile.getResult().getContact());
                            }

                            if (loadedProfile.getResult().getPayslipExpiryPeriod() != null) {
                                // For a stored period "7", expiryIndex becomes 6, so the label
                                // reads "6 days" and progress goes to 6; because the listener is
                                // already installed, setProgress fires onProgressChanged when the
                                // new value differs from the current progress, which sets
                                // expiryPeriodId, expiryIndex to 7 and the label to "7 days".
                                expiryIndex = Integer.parseInt(loadedProfile.getResult().getPayslipExpiryPeriod()) - 1;
                                expiryFloatCard.setVisibility(View.VISIBLE);
                                expiryFloatText.setText(expiryIndex + " " + getResources().getString(AppResources.StringRes.days));
                                expirySeekBar.setProgress(expiryIndex);
                            }

                            if (loadedProfile.getResult().getPayslipExpiryReminder() != null) {
                                // The stored reminder is compared as text with each label and the
                                // last equal label wins; with no match, reminderIndex keeps its
                                // earlier value, which is 0 after the attributes response.
                                for (int x = 0; x < reminderLabels.size(); x++) {
                                    if (reminderLabels.get(x).equals(String.valueOf(loadedProfile.getResult().getPayslipExpiryReminder()))) {
                                        reminderIndex = x;
                                    }
                                }

                                // Safe to index here because request 105 is sent only after the
                                // attributes response has filled reminderLabels.
                                reminderInput.setText(reminderLabels.get(reminderIndex));
                            }

                            // Country, province and city names are looked up by code, and each
                            // stays an empty string when no entry matches.
                            if (loadedProfile.getResult().getAddress() != null) {
                                String country = "";
                                String city = "";
                                String province = "";

                                String streetAddress = loadedProfile.getResult().getAddress();
                                String userPostalCode = loadedProfile.getResult().getPostalCode();

                                // The country loop stops at the first matching code, while the
                                // province and city breaks leave only the inner loops, so their
                                // outer loops keep scanning the remaining groups.
                                for (com.obnomex.slide.userapp.model.countrylist.Result country1 : countryList.getResult()) {
                                    if (loadedProfile.getResult().getCountryCode().equals(country1.getCode())) {
                                        country = country1.getName();
                                        break;
                                    }
                                }

                                for (com.obnomex.slide.userapp.model.province.Result prov : provinceList.getResult()) {
                                    if (prov.getCountryCode().compareToIgnoreCase(loadedProfile.getResult().getCountryCode()) == 0) {
                                        for (com.obnomex.slide.userapp.model.province.ProvinceList province1 : prov.getProvinceList()) {
                                            if (province1.getCode().compareToIgnoreCase(loadedProfile.getResult().getProvinceCode()) == 0) {
                                                province = province1.getName();
                                                break;
                                            }
                                        }
                                    }
                                }

                                for (com.obnomex.slide.userapp.model.city.Result cit : cityList.getResult()) {
                                    if (cit.getProvinceCode().compareToIgnoreCase(loadedProfile.getResult().getProvinceCode()) == 0) {
                                        for (com.obnomex.slide.userapp.model.city.CityList city1 : cit.getCityList()) {
                                            if (city1.getCode().compareToIgnoreCase(loadedProfile.getResult().getCityCode()) == 0) {
                                                city = city1.getName();
                                                break;
                                            }
                                        }
                                    }
                                }

                                // For street "12 Main St ", province "P", city "C", country "N"
                                // and postal code "123", the text becomes "12 Main St, P, C, N
                                // 123".
                                String completeAddress = streetAddress.trim()
                                        + ", " + province + ", " + city + ", " + country + " " + userPostalCode;

                                // Shows the country picker preselected with the profile's country
                                // code before the address text is set.
                                showCountryPickerWithTitle(countryList, rootView, EmployerProfileFragment.this, EmployerProfileFragment.this, 2, loadedProfile.getResult().getCountryCode());
                                addressInput.setText(completeAddress);

                                // Rebuilds the structured address from the profile, so requests
                                // 104 and 106 post the stored codes rather than only the display
                                // text.
                                address = new ConsolidateAddress();
                                address.setAddress(loadedProfile.getResult().getAddress());
                                address.setProvinceCode(loadedProfile.getResult().getProvinceCode());
                                address.setCityCode(loadedProfile.getResult().getCityCode());
                                address.setCountryCode(loadedProfile.getResult().getCountryCode());
                                address.setPostalCode(loadedProfile.getResult().getPostalCode());
                                address.setConsolidateAddress(addressInput.getText().toString());
                                setAddress(address);
                            }

                            if (loadedProfile.getResult().getPhotoImageUrl() != null) {
                                photoUrl = loadedProfile.getResult().getPhotoImageUrl().getUrl().getO();
                                uploadedPhotoId = loadedProfile.getResult().getPhotoImageUrl().getName();
                            }
                            // Called even when photoUrl is null, in which case the salary_avatar
                            // placeholder passed as the last argument is the fallback drawable.
                            ImageLoader2.loadRoundedImage(getActivity(), photoUrl, avatarImage, AppResources.DrawableRes.salary_avatar);

                            // Sets both working and saved dialing codes, derives countryCode by
                            // scanning countryList with the last match winning, then runs
                            // applyCountryList.
                            if (loadedProfile.getResult().getDialingCode() != null) {
                                dialingCode = loadedProfile.getResult().getDialingCode();
                                dialingCodeSaved = dialingCode;
                                for (int j = 0; j < countryList.getResult().size(); j++) {
                                    if (countryList.getResult().get(j).getDialingCode().equalsIgnoreCase(dialingCode)) {
                                        countryCode = countryList.getResult().get(j).getCode();
                                        countryCodeSaved = countryCode;

                                    }
                                }

                                applyCountryList(countryList, false);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                        // Runs after the inner try, whose exceptions are only printed, so the
                        // address and photo steps are applied again even when an earlier step
                        // above threw before reaching them.
                        if (loadedProfile != null) {

                            if (loadedProfile.getResult().getAddress() != null) {
                                String country = "";
                                String city = "";
                                String province = "";

                                String streetAddress = loadedProfile.getResult().getAddress();
                                String userPostalCode = loadedProfile.getResult().getPostalCode();

                                for (com.obnomex.slide.userapp.model.countrylist.Result country1 : countryList.getResult()) {
                                    if (loadedProfile.getResult().getCountryCode().equals(country1.getCode())) {
                                        country = country1.getName();
                                        break;
                                    }
                                }

                                for (com.obnomex.slide.userapp.model.province.Result prov : provinceList.getResult()) {
                                    if (prov.getCountryCode().compareToIgnoreCase(loadedProfile.getResult().getCountryCode()) == 0) {
                                        for (com.obnomex.slide.userapp.model.province.ProvinceList province1 : prov.getProvinceList()) {
                                            if (province1.getCode().compareToIgnoreCase(loadedProfile.getResult().getProvinceCode()) == 0) {
                                                province = province1.getName();
                                                break;
                                            }
                                        }
                                    }
                                }

                                for (com.obnomex.slide.userapp.model.city.Result cit : cityList.getResult()) {
                                    if (cit.getProvinceCode().compareToIgnoreCase(loadedProfile.getResult().getProvinceCode()) == 0) {
                                        for (com.obnomex.slide.userapp.model.city.CityList city1 : cit.getCityList()) {
                                            if (city1.getCode().compareToIgnoreCase(loadedProfile.getResult().getCityCode()) == 0) {
                                                city = city1.getName();
                                                break;
                                            }
                                        }
                                    }
                                }

                                String completeAddress = streetAddress.trim()
                                        + ", " + province + ", " + city + ", " + country + " " + userPostalCode;

                                showCountryPickerWithTitle(countryList, rootView, EmployerProfileFragment.this, EmployerProfileFragment.this, 2, loadedProfile.getResult().getCountryCode());
                                addressInput.setText(completeAddress);

                                address = new ConsolidateAddress();
                                address.setAddress(loadedProfile.getResult().getAddress());
                                address.setProvinceCode(loadedProfile.getResult().getProvinceCode());
                                address.setCityCode(loadedProfile.getResult().getCityCode());
                                address.setCountryCode(loadedProfile.getResult().getCountryCode());
                                address.setPostalCode(loadedProfile.getResult().getPostalCode());
                                address.setConsolidateAddress(addressInput.getText().toString());
                                setAddress(address);
                            }

                            if (loadedProfile.getResult().getPhotoImageUrl() != null) {
                                photoUrl = loadedProfile.getResult().getPhotoImageUrl().getUrl().getO();
                                uploadedPhotoId = loadedProfile.getResult().getPhotoImageUrl().getName();
                            }
                            ImageLoader2.loadRoundedImage(getActivity(), photoUrl, avatarImage, AppResources.DrawableRes.salary_avatar);
                        }

                        // Needs employeeList to have been set through setEmployeeList; the count
                        // shown comes from that object's total.
                        totalEmployeesText.setText(getString(AppResources.StringRes.total_employees) + ": " + employeeList.getTotal());
                    } else {
                        throw new Exception(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (!CommonHelper.isNullOrBlank(message)) {
                        loadingView.showError("", message);
                    } else {
                        loadingView.showError("", "");
                    }
                }
            }
        }
    }

    /**
     * Handles request 100 without the loading view or a response-validity check; parse failures
     * are only printed.
     */
    private class CountryListCallback extends ApiTask {
        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                // Replaces the countryList read from the session, so later lookups use the fresh
                // server list.
                countryList = new GsonBuilder().create().fromJson(response.body, CountryList.class);

                applyCountryList(countryList, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles request 102: it fills the reminder and period lists, wires the dropdown and seek
     * bar, and always ends in restoreFormState once the response is valid.
     */
    private class AttributesCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                return;
            }

            try {
                com.obnomex.slide.userapp.model.salary.attributes.Attributes attributes = new GsonBuilder().create()
                        .fromJson(response.body, com.obnomex.slide.userapp.model.salary.attributes.Attributes.class);


                // Only status 14000 builds the lists and controls; other statuses skip straight to
                // restoreFormState.
                if (attributes.getStatusCode() == 14000) {
                    // New lists replace the old ones, so a repeated response does not append
                    // duplicate entries.
                    reminderLabels = new ArrayList<String>();
                    reminderIds = new ArrayList<String>();
                    expiryPeriodValues = new ArrayList<String>();
                    expiryPeriodIds = new ArrayList<String>();
                    if (attributes.getResult().size() > 0) {

                        for (com.obnomex.slide.userapp.model.salary.attributes.Result result : attributes.getResult()) {

                            if (result.getAttribute().getCode().equalsIgnoreCase("payslip_expiry_reminder")) {
                                for (None none : result.getList().getNone()) {

                                    reminderLabels.add(none.getValue());
                                    reminderIds.add(none.getId());

                                }
                            }

                            if (result.getAttribute().getCode().equalsIgnoreCase("payslip_expiry_period")) {
                                for (None none : result.getList().getNone()) {
                                    expiryPeriodValues.add(none.getValue());
                                    expiryPeriodIds.add(none.getId());
                                }
                            }
                        }
                    }

                    FilterableStringAdapter reminderAdapter = new FilterableStringAdapter(getActivity(), reminderLabels);
                    reminderInput.setAdapter(reminderAdapter);

                    // The saved-profile types keep reminderIndex only when a profile has been
                    // loaded, the others only after the address editor was opened; an empty label
                    // list makes get throw here, skipping the rest of the block.
                    if (accountType == 33303 || accountType == 33304) {
                        if (loadedProfile == null) {
                            reminderIndex = 0;
                        }

                        reminderInput.setText(reminderLabels.get(reminderIndex));
                    } else {
                        if (!addressEdited) {
                            reminderIndex = 0;
                        }

                        reminderInput.setText(reminderLabels.get(reminderIndex));
                    }

                    // Picking a dropdown item writes its label and stores its position, which
                    // request 104 uses for both reminder lists.
                    reminderInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            reminderInput.setText(reminderLabels.get(position));
                            reminderIndex = position;
                        }
                    });

                    // The values are sorted as integers, and the ids below are sorted by their
                    // paired values, so index i keeps each value with its own id. A non-numeric
                    // value throws NumberFormatException here, which skips the rest of this block,
                    // including the seek-bar setup.
                    final ArrayList<String> periodValuesUnsorted = new ArrayList<String>(expiryPeriodValues);
                    final ArrayList<String> periodIdsUnsorted = new ArrayList<String>(expiryPeriodIds);
                    // For values ["14","7","30"] with ids ["a","b","c"], the values sort to
                    // ["7","14","30"] and the ids to ["b","a","c"], so each id still sits beside
                    // its own value.
                    Collections.sort(expiryPeriodValues, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return compareNumeric(o1, o2);
                        }

                        public int compareNumeric(String o1, String o2) {
                            return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
                        }
                    });
                    Collections.sort(expiryPeriodIds, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return compareText(lhs, rhs);
                        }

                        public int compareText(String lhs, String rhs) {
                            // indexOf returns the first occurrence, so when two ids are equal both
                            // take the value paired with the first of them.
                            return Integer.valueOf(periodValuesUnsorted.get(periodIdsUnsorted.indexOf(lhs)))
                                    .compareTo(Integer.valueOf(periodValuesUnsorted.get(periodIdsUnsorted.indexOf(rhs))));
                        }
                    });

                    // Max is size minus 1, so progress from 0 to max maps one to one onto list
                    // positions.
                    expirySeekBar.setMax(expiryPeriodValues.size() - 1);

                    // Without a loaded profile or an address edit, the label shows "7 days" and
                    // expiryIndex is 7; setProgress clamps any value above max to max.
                    if (accountType == 33303 || accountType == 33304) {
                        if (loadedProfile == null) {
                            expiryFloatText.setText("7 " + getResources().getString(AppResources.StringRes.days));
                            expiryIndex = 7;
                        } else {
                            expiryFloatText.setText(expiryIndex + " " + getResources().getString(AppResources.StringRes.days));
                        }
                        expiryFloatCard.setVisibility(View.VISIBLE);
                        expirySeekBar.setProgress(expiryIndex);
                    } else {
                        if (!addressEdited) {
                            expiryFloatText.setText("7 " + getResources().getString(AppResources.StringRes.days));
                            expiryIndex = 7;
                        } else {
                            expiryFloatText.setText(expiryIndex + " " + getResources().getString(AppResources.StringRes.days));
                        }
                        expiryFloatCard.setVisibility(View.VISIBLE);
                        expirySeekBar.setProgress(expiryIndex);
                    }

                    // The label's x is the track width times progress over max, plus the left
                    // edge; for left 40, right 1040, max 9 and progress 3, x is 1000 * 3 / 9 = 333
                    // in integer math, plus 40, giving 373.
                    int seekValue = expiryIndex + 1;
                    // Position the floating label above the seek bar thumb
                    int x = (expirySeekBar.getRight() - expirySeekBar.getLeft()) * expirySeekBar.getProgress() / expirySeekBar.getMax() + expirySeekBar.getLeft();
                    int infoFloatHeight = 25;

                    // The offset grows with the shown value: 25 pixels for values 1 and 2, then
                    // 30, 40 or 55 dp for values 3 to 8, 9 to 13 and 14 or more; for value 4 the
                    // card sits 30 dp left of x.
                    if (seekValue == 0) {
                        expirySeekBar.setProgress(0);
                        infoFloatHeight = 0;
                    } else if (seekValue > 0 && seekValue <= 2) {
                        infoFloatHeight = 25;
                    } else if (seekValue > 2 && seekValue < 9) {
                        infoFloatHeight = AppUtils.dpToPx(getActivity(), 30);
                    } else if (seekValue >= 9 && seekValue < 14) {
                        infoFloatHeight = AppUtils.dpToPx(getActivity(), 40);
                    } else {
                        infoFloatHeight = AppUtils.dpToPx(getActivity(), 55);
                    }

                    expiryFloatCard.setX(x - infoFloatHeight);

                    expirySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // The shown value is progress plus 1 while the lists are read at value
                            // minus 1, which is the progress itself; for progress 0 the label
                            // reads "1 days" and the first sorted pair is taken.
                            int value = progress + 1;
                            String infoText = String.valueOf(value) + " " + getString(AppResources.StringRes.days);
                            expiryPeriodValue = expiryPeriodValues.get(value - 1);
                            expiryPeriodId = expiryPeriodIds.get(value - 1);

                            expiryFloatCard.setVisibility(View.VISIBLE);
                            expiryFloatText.setText(infoText);

                            int x = (expirySeekBar.getRight() - expirySeekBar.getLeft()) * expirySeekBar.getProgress() / expirySeekBar.getMax();
                            x += expirySeekBar.getLeft();
                            int infoFloatHeight = 25;

                            if (value == 0) {
                                expirySeekBar.setProgress(0);
                                infoFloatHeight = 0;
                            } else if (value > 0 && value <= 2) {
                                infoFloatHeight = 25;
                            } else if (value > 2 && value < 9) {
                                infoFloatHeight = AppUtils.dpToPx(getActivity(), 30);
                            } else if (value >= 9 && value < 14) {
                                infoFloatHeight = AppUtils.dpToPx(getActivity(), 40);
                            } else {
                                infoFloatHeight = AppUtils.dpToPx(getActivity(), 55);
                            }
                            expiryFloatCard.setX(x - infoFloatHeight);

                            // Storing value, not progress, keeps expiryIndex one above the list
                            // position, matching the expiryIndex - 1 lookup in request 104.
                            expiryIndex = value;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Called outside the try, so the form state is restored whether or not building the
            // lists succeeded.
            restoreFormState();
        }
    }

    /**
     * Handles request 103, the employer photo upload for the corporate types; success stores the
     * returned result as uploadedPhotoId.
     */
    private class PhotoUploadCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        public void prepare() {
            try {
                // Rewrites the picked file through saveSmallerImage with the shown size limits and
                // previews it in the avatar; failures are only printed and do not leave prepare.
                ImageLoader2.saveSmallerImage(photoPath, 720, 720, 1000000, 100);
                ImageLoader2.loadFileImage(getActivity(), photoPath, avatarImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.setShowProgress(false);
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);

            String message = null;
            try {
                // The message is extracted before the validity check so the catch can display it;
                // an invalid response returns without a message.
                message = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                    return;
                }
                UploadPhoto uploadGson = new GsonBuilder().create().fromJson(response.body, UploadPhoto.class);

                // Only status 14187 counts as success; any other status puts the placeholder back
                // in the avatar and throws so the catch shows the message.
                if (uploadGson.getStatusCode() != 14187) {
                    ImageLoader2.loadCircleResource(getActivity(), AppResources.DrawableRes.salary_avatar, avatarImage);
                    throw new Exception(message);
                } else {
                    // The result is stored as text and later posted by request 104 as
                    // photo_image_url.
                    uploadedPhotoId = String.valueOf(uploadGson.getResult());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * Handles request 108, the user photo upload for the individual types; it prepares the file
     * like PhotoUploadCallback but accepts only status 3025.
     */
    private class ImageUploadCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        public void prepare() {
            try {
                ImageLoader2.saveSmallerImage(photoPath, 720, 720, 1000000, 100);
                ImageLoader2.loadFileImage(getActivity(), photoPath, avatarImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.setShowProgress(false);
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);

            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                    return;
                }
                UploadImage uploadGson = new GsonBuilder().create().fromJson(response.body, UploadImage.class);

                if (uploadGson.getStatusCode() != 3025) {
                    ImageLoader2.loadCircleResource(getActivity(), AppResources.DrawableRes.salary_avatar, avatarImage);
                    throw new Exception(message);
                } else {
                    uploadedPhotoId = String.valueOf(uploadGson.getResult());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * Handles request 104; on success it keeps the response as employerProfile and then requests
     * the employer list.
     */
    private class ProfileSubmitCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);

            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                    return;
                }
                MainProfileEmployer profileSubmitGson = new GsonBuilder().create().fromJson(response.body, MainProfileEmployer.class);
                // Stored before the status check, so employerProfile holds the latest response
                // even when the submit was rejected.
                employerProfile = profileSubmitGson;
                // Statuses 14025, 14027 and 14029 all continue to the employer list (107); any
                // other status only shows the message.
                if (profileSubmitGson.getStatusCode() == 14025) {
                    sendRequest(107);
                } else if (profileSubmitGson.getStatusCode() == 14027) {
                    sendRequest(107);
                } else if (profileSubmitGson.getStatusCode() == 14029) {
                    sendRequest(107);
                } else {
                    CommonHelper.showMessage(getActivity(), message);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), message);
            }

        }
    }

    /**
     * Handles request 106; only status 3025 continues to the profile submit (104), and any failure
     * shows a message instead.
     */
    private class KycVerificationCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);

            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }

                KYCVerification kycGson = new GsonBuilder().create().fromJson(response.body, KYCVerification.class);

                if (kycGson.getStatusCode() != 3025) {
                    throw new Exception(message);
                } else {
                    sendRequest(104);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * Handles request 107; with status 14021 it may show the submit message and replace the
     * navigation stack with the salary home screen.
     */
    private class EmployerListCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), EmployerProfileFragment.this)) {
                    return;
                }
                MainListEmployer listEmployerGson = new GsonBuilder().create().fromJson(response.body, MainListEmployer.class);

                if (listEmployerGson.getStatusCode() == 14021) {
                    if (accountType == 33304 || accountType == 33303) {
                        // Only the saved-profile types show the submit response's message here,
                        // which relies on employerProfile having been stored by
                        // ProfileSubmitCallback.
                        CommonHelper.showMessage(getActivity(), employerProfile.getMessage());
                    }

                    // With zero employers nothing further happens and this screen stays; otherwise
                    // the "employer" cache is cleared before the new home screen takes over the
                    // whole stack.
                    if (listEmployerGson.getTotal() > 0) {
                        SessionHelper.getInstance(getActivity()).clearCache("employer");
                        SalaryHomeFragment salaryHomeFragment = new SalaryHomeFragment();
                        salaryHomeFragment.setUserLogin(userLogin);
                        salaryHomeFragment.setNavigator(navigator);
                        salaryHomeFragment.setSalaryMode(1101);
                        salaryHomeFragment.setProfileEmployer(employerProfile);
                        salaryHomeFragment.onSlideChanged(9, 4);
                        navigator.resetFragmentStack(salaryHomeFragment);
                    }
                } else {
                    throw new Exception(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!CommonHelper.isNullOrBlank(message)) {
                    loadingView.showError("", message);
                } else {
                    loadingView.showError("", "");
                }
            }

        }
    }

    /**
     * Every view using this listener must carry an Integer tag, because the tag is unboxed for the
     * switch; only tag 11 has a branch.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((int) v.getTag()) {
                case 11:
                    photoPicker.attachTo(v);
                    // In the PageCallback, onStart installs the picked-file handler and opens the
                    // camera, and onStop installs the same handler and opens the gallery; each
                    // installs the handler before opening so the result always reaches it.
                    AppUtils.showPhotoPicker(getActivity(), new PageCallback() {
                        @Override
                        public void onStart() {
                            getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                                @Override
                                public void a(File imageFile, EasyImage.ImageSource source, int type) {
                                    try {
                                        photoPath = imageFile.getAbsolutePath();

                                        // Corporate types upload through request 103 and
                                        // individual types through 108; any other account type
                                        // records the path but uploads nothing.
                                        if (accountType == 33302 || accountType == 33303) {
                                            sendRequest(103);
                                        } else if (accountType == 33301 || accountType == 33304) {
                                            sendRequest(108);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            openCameraWithPermission();
                        }

                        @Override
                        public void onStop() {
                            getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                                @Override
                                public void a(File imageFile, EasyImage.ImageSource source, int type) {
                                    try {
                                        photoPath = imageFile.getAbsolutePath();

                                        if (accountType == 33302 || accountType == 33303) {
                                            sendRequest(103);
                                        } else if (accountType == 33301 || accountType == 33304) {
                                            sendRequest(108);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            openGalleryWithPermission();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Every view using this listener must carry an Integer tag; fields with tag 12 or 13 hand
     * focus to the dummy view so they never keep focus or the keyboard.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch ((int) v.getTag()) {
                    case 12:
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        break;

                    case 13:
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        reminderInput.showDropDown();
                        break;

                    default:
                        AppUtils.hideKeyboard(getActivity());
                        break;
                }

            }
        }
    };

    /**
     * Runs after every valid attributes response; for the saved-profile types it either loads the
     * stored profile or reapplies the values being edited, and for 33302 it reapplies them
     * directly; type 33301 does nothing here.
     */
    private void restoreFormState() {
        if (accountType == 33304 || accountType == 33303) {
            if (!addressEdited) {
                // The only place request 105 is sent, so the stored profile is loaded once the
                // reminder and period lists are ready, and not again after the address editor was
                // opened.
                sendRequest(105);
            } else {
                // Each non-empty field is set again to its own current text; empty fields are left
                // untouched.
                if (!fullNameInput.getText().toString().equalsIgnoreCase("")) {
                    fullNameInput.setText(fullNameInput.getText().toString());
                }

                if (!comRegNoInput.getText().toString().equalsIgnoreCase("")) {
                    comRegNoInput.setText(comRegNoInput.getText().toString());
                }

                if (!emailInput.getText().toString().equalsIgnoreCase("")) {
                    emailInput.setText(emailInput.getText().toString());
                }

                if (!mobileNoInput.getText().toString().equalsIgnoreCase("")) {
                    mobileNoInput.setText(mobileNoInput.getText().toString());
                }

                // A picked local photo takes precedence: photoUrl is cleared so the remote image
                // below is not loaded over the local one.
                if (photoPath != null) {
                    photoUrl = null;
                    ImageLoader2.loadFileImage(getActivity(), photoPath, avatarImage);
                }

                try {
                    if (photoUrl != null) {
                        ImageLoader2.loadRoundedImage(getActivity(), photoUrl, avatarImage, AppResources.DrawableRes.salary_avatar);
                    }
                } catch (Exception ex) {
                    AppUtils.handleException(getActivity(), ex);
                }

                // Saves the current dialing code and recomputes countryCode from countryList, the
                // last match winning, before applyCountryList runs.
                dialingCodeSaved = dialingCode;
                for (int i = 0; i < countryList.getResult().size(); i++) {
                    if (countryList.getResult().get(i).getDialingCode().equalsIgnoreCase(dialingCode)) {
                        countryCode = countryList.getResult().get(i).getCode();
                        countryCodeSaved = countryCode;
                    }
                }

                applyCountryList(countryList, false);
            }
        } else if (accountType == 33302) {
            // Setting the counter to 1 makes both country callbacks treat every later pick as a
            // user choice, skipping the first-call profile path.
            countryInitCount = 1;

            if (!fullNameInput.getText().toString().equalsIgnoreCase("")) {
                fullNameInput.setText(fullNameInput.getText().toString());
            }

            if (!comRegNoInput.getText().toString().equalsIgnoreCase("")) {
                comRegNoInput.setText(comRegNoInput.getText().toString());
            }

            if (!emailInput.getText().toString().equalsIgnoreCase("")) {
                emailInput.setText(emailInput.getText().toString());
            }

            if (!mobileNoInput.getText().toString().equalsIgnoreCase("")) {
                mobileNoInput.setText(mobileNoInput.getText().toString());
            }

            if (photoPath != null) {
                photoUrl = null;
                ImageLoader2.loadFileImage(getActivity(), photoPath, avatarImage);
            }

            if (photoUrl != null) {
                ImageLoader2.loadRoundedImage(getActivity(), photoUrl, avatarImage, AppResources.DrawableRes.salary_avatar);
            }

            // Unlike the saved-profile branch, the country code is recomputed only when a dialing
            // code has already been set.
            if (dialingCode != null) {
                dialingCodeSaved = dialingCode;
                for (int i = 0; i < countryList.getResult().size(); i++) {
                    if (countryList.getResult().get(i).getDialingCode().equalsIgnoreCase(dialingCode)) {
                        countryCode = countryList.getResult().get(i).getCode();
                        countryCodeSaved = countryCode;
                    }
                }

                applyCountryList(countryList, false);
            }
        }
    }
}
