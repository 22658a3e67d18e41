/*
 * Runs the account sign-up screen: it binds the form, loads a country list for the dialing-code
 * picker, checks the entered details and posts a registration request, then moves to email or SMS
 * code verification. onViewCreated calls initViews first, then starts CountryListTask, whose
 * response passes through loadCountryList to the inherited showCountryPicker. The picker reports
 * back through onCountrySelected and onCountryChanged, which set dialingCode and countryCode. The
 * submit handler and callApi(102) read those two fields. RegisterTask reads the server reply,
 * stores the pending sign-up in SessionHelper through onRegistered and pushes the verification
 * fragment that matches the reply's OTP type.
 */
package com.obnomex.slide.userapp.fragment;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.registration.Registration;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.Arrays;
import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * For user signup / registration
 * -continues to email or SMS otp verification
 */
public class SignUpFragment extends AuthFragment implements com.welvevik.countryflagsdemo.CountrySelectedListener, com.welvevik.countryflagsdemo.CountryChangedListener {
    /**
     * Layout inflated by onCreateView; rootView holds the result, and initViews looks up every
     * view in it.
     */
    private final int layoutId = AppResources.Layout.newuserfragment_layout;
    /**
     * Captured when the fragment is built, so the date picker opens on the current day rather than
     * on a saved date of birth.
     */
    private final Calendar calendar = Calendar.getInstance();
    private Toolbar toolbar;
    private EditText displayNameEdit, emailEdit, mobileNoEdit, referralCodeEdit, dobEdit, promoCodeEdit;
    private ShowHidePasswordEditText passwordEdit;
    private Spinner phoneCodeSpinner;
    private LoadingCompound loadingView;
    private AppCompatButton submitButton;
    private LinearLayout dummyFocusView, phoneCodeLayout;
    private HomeTabFragment homeFragment;
    private TextView termsText, agentLoginText, termsCheckText;
    private TextInputLayout phoneLayout, displayNameLayout, passwordLayout, mobileNoLayout, dobLayout;
    private DatePickerDialog datePickerDialog;

    /**
     * Date of birth in the form sent to the server as "dob", built without zero padding: 5 January
     * 2000 becomes "2000-1-5 " with a trailing space. It stays null until a date is picked.
     */
    private String dobValue;
    private LinearLayout rootLayout;
    /**
     * Set only in initViews, according to AppConfig.appId, and opened by the privacy link through
     * String.format.
     */
    private String privacyUrl;
    /**
     * Used for the terms link when no appId branch in initViews replaces it.
     */
    private String termsUrl = "https://bluepeak.example/terms";
    /**
     * Filled with countryCode when a terms or privacy page is opened. When the picker is rebuilt
     * later, loadCountryList prefers this value as the preset country.
     */
    private String selectedCountryName = null;
    private String countryCodeValue;
    /**
     * dialingCode is the picker's dial code without its first character ("+65" becomes "65").
     * countryCode is the lower-cased ISO code, and both are sent with the registration.
     */
    private String dialingCode, countryCode;

    /**
     * Passed to the toolbar setup in initViews, so a click goes through
     * onVerificationSkipped's confirmation.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onVerificationSkipped();

        }
    };
    /**
     * Inflated view that initViews and the country picker work against; it is set in onCreateView
     * before either runs.
     */
    private View rootView;
    /**
     * Most recent parsed country list. CountryListTask.onStart shows it before the new response
     * arrives, so on the first load it may still be null.
     */
    private CountryList countryList;
    /**
     * Login details from the session, read once in the background by loadCountryList and reused
     * afterwards.
     */
    private SaveLogin saveLogin;

    /**
     * The host tab fragment; it is handed on as the navigator or parent of whichever verification
     * fragment follows a successful sign-up.
     */
    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Binds every view to its field and sets up the per-app texts, links and URLs, the
     * date-of-birth input and the dialing-code tap target. It creates datePickerDialog last; the
     * dobEdit listeners read that field only when the user acts, so they see the finished dialog.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);


        // The toolbar gets onClickListener, so its navigation click goes through the
        // onVerificationSkipped confirmation instead of leaving at once.
        AppUtils.setupToolbar(getActivity(), toolbar, onClickListener, this, false);

        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);
        displayNameEdit = (EditText) rootView.findViewById(AppResources.Id.etDisplayName);
        emailEdit = (EditText) rootView.findViewById(AppResources.Id.etEmail);
        mobileNoEdit = (EditText) rootView.findViewById(AppResources.Id.etMobileNo);

        ImageView slideLogo = (ImageView) rootView.findViewById(AppResources.Id.slide_logo);
        // Only for appId 7 is the logo resized, to 100 dp by 100 dp converted to pixels for this
        // device.
        if (AppConfig.appId == 7) {
            slideLogo.getLayoutParams().height = AppUtils.dpToPx(getActivity(), 100);
            slideLogo.getLayoutParams().width = AppUtils.dpToPx(getActivity(), 100);
        }

        // When the mobile field gains focus, a leading zero is stripped by round-tripping the text
        // through an int: "0912" parses to 912 and is written back as "912". Text that is not a
        // plain number, or is too large for an int, throws in parseInt; the empty catch then
        // leaves the text as it was.
        mobileNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (!AppUtils.isEmptyText(mobileNoEdit) && mobileNoEdit.getText().toString().startsWith("0")) {
                            int integer = Integer.parseInt(mobileNoEdit.getText().toString());
                            mobileNoEdit.setText(String.valueOf(integer));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        referralCodeEdit = (EditText) rootView.findViewById(AppResources.Id.etRefferalCode);
        passwordEdit = (ShowHidePasswordEditText) rootView.findViewById(AppResources.Id.etPassword);
        dobEdit = (EditText) rootView.findViewById(AppResources.Id.etDOB);
        promoCodeEdit = (EditText) rootView.findViewById(AppResources.Id.etPromoCode);
        phoneCodeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spinner2);
        phoneLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPhone2);
        termsText = (TextView) rootView.findViewById(AppResources.Id.tvVerify);
        termsCheckText = (TextView) rootView.findViewById(AppResources.Id.tvVerify2);
        agentLoginText = (TextView) rootView.findViewById(AppResources.Id.tvAgentLogin);

        displayNameLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiDisplayName);
        passwordLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiPassword);
        mobileNoLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiMobileNo);
        dobLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiDOB);


        // Underlined copy of the terms string; it goes into termsCheckText, which is hidden a few
        // lines below.
        String text = getString(AppResources.StringRes.slide_tnc);
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);

        // Defaults to a resource string. The listed appIds swap in their own legal notice, which
        // contains <br /> tags that are only rendered after Html.fromHtml further down.
        String textValue = getString(AppResources.StringRes.slide_tnc2);
        if (AppConfig.appId == 9) {
            textValue = "Corvel Holdings Currency Traders (\"CHC Traders\") is a licensed money changer, CHC Traders is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a CHC Traders account, you agree to our";
        } else if (AppConfig.appId == 8) {
            textValue = "Brightfield Forex House, is a licensed money changer, is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a Brightfield Forex House account, you agree to our ";
        } else if (AppConfig.appId == 12) {
            textValue = "Kestrel Forex Services (“KPay”) is a licensed money changer, KPay is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a KPay account, you agree to our ";
        } else if (AppConfig.appId == 10) {
            textValue = "Maple Forex Desk is a licensed money changer, is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a Maple Forex Desk account, you agree to our ";
        } else if (AppConfig.appId == 11) {
            textValue = "Harbor Currency Services (\"HCS Services\") is a licensed money changer, HCS Services is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a HCS Services account, you agree to our ";
        } else if (AppConfig.appId == 6) {
            textValue = "Verano Capital Partners (“VCP Cash”) is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />By creating a VCP Cash account, you agree to our";
        } else if (AppConfig.appId == 1) {
            textValue = "Bluepeak Holdings (“BLUEPEAK”) is empowered by Bluepeak Payments, a major payment institution under the Payment Services Act 2019 (PSA) licensed by the Monetary Authority of Singapore (MAS).<br /><br />I agree to BLUEPEAK's ";
        }

        // Replaced further down by the Html.fromHtml version of the same text, which is the one
        // the user sees.
        termsText.setText(textValue);
        termsCheckText.setVisibility(View.GONE);
        termsCheckText.setText(content);

        // Picks the terms and privacy addresses for each appId. Any appId not listed keeps the
        // default termsUrl and gets the shared privacy address.
        if (AppConfig.appId == 3) {
            termsUrl = "https://bluepeak.example/emberterms";
            privacyUrl = "https://bluepeak.example/emberprivacy";
        } else if (AppConfig.appId == 6) {
            termsUrl = "https://bluepeak.example/veranoterms";
            privacyUrl = "https://bluepeak.example/veranoprivacy";
        } else if (AppConfig.appId == 7) {
            termsUrl = "https://bluepeak.example/quickfundterms";
            privacyUrl = "https://bluepeak.example/quickfundprivacy";
        } else if (AppConfig.appId == 8) {
            termsUrl = "https://bluepeak.example/brightfieldterms";
            privacyUrl = "https://bluepeak.example/brightfieldprivacy";
        } else if (AppConfig.appId == 9) {
            termsUrl = "https://bluepeak.example/corvelterms";
            privacyUrl = "https://bluepeak.example/corvelprivacy";
        }else if (AppConfig.appId == 10) {
            termsUrl = "https://bluepeak.example/mapleterms";
            privacyUrl = "https://bluepeak.example/mapleprivacy";
        }else if (AppConfig.appId == 11) {
            termsUrl = "https://bluepeak.example/harborterms";
            privacyUrl = "https://bluepeak.example/harborprivacy";
        }else if (AppConfig.appId == 12) {
            termsUrl = "https://bluepeak.example/kestrelterms";
            privacyUrl = "https://bluepeak.example/kestrelprivacy";
        } else {
            privacyUrl = "https://bluepeak.example/privacy";
        }

        // Html.fromHtml turns the <br /> tags into line breaks. The links are then appended,
        // giving notice, " Terms and Conditions", " and ", "Privacy Policy" in that order.
        termsText.setText(Html.fromHtml(textValue));
        // A LinkMovementMethod is needed for the ClickableSpans appended below to receive taps;
        // without it they show but do nothing.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // The leading space separates the link from the notice text; some notices end with "our"
        // and no trailing space.
        SpannableString termsSpan=  new SpannableString(" Terms and Conditions");
        SpannableString privacySpan=  new SpannableString("Privacy Policy");

        // Opens the terms page inside the app when the network is available, otherwise shows a
        // no-connection toast. The same flow, with privacyUrl and the pp title, is repeated for
        // the privacy span below.
        ClickableSpan termsClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showToast(getActivity(), getString(AppResources.StringRes.no_connection));
                } else {
                    WebPageFragment webPageFragment = new WebPageFragment();
                    webPageFragment.setTitle2(getString(AppResources.StringRes.tnc));
                    webPageFragment.setLoadMode(2);
                    // iso and language are the arguments to String.format; they change the URL
                    // only if it holds format specifiers.
                    String iso = "ID";
                    String language = "EN-GB";
                    webPageFragment.setUrl(String.format(termsUrl, iso, language));
                    // Remembers the current country so that, when this screen rebuilds its picker
                    // after the web page, loadCountryList presets the same country.
                    selectedCountryName = countryCode;
                    getBaseActivity().pushFragment(webPageFragment);
                    AppUtils.trackEvent(getActivity(), "Users", "View Terms and Conditions", "");
                }
            }
        };
        // The click span and the colour span both cover the whole link text, so all of it is
        // tappable and drawn in the primary colour.
        termsSpan.setSpan(termsClickSpan, 0, termsSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(AppResources.ColorRes.slide_primary_color)), 0, termsSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //set textview
        termsText.append(termsSpan);

        termsText.append(" and ");

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showToast(getActivity(), getString(AppResources.StringRes.no_connection));
                } else {
                    WebPageFragment webPageFragment = new WebPageFragment();
                    webPageFragment.setTitle2(getString(AppResources.StringRes.pp));
                    webPageFragment.setLoadMode(2);
                    String iso = "ID";
                    String language = "EN-GB";
                    webPageFragment.setUrl(String.format(privacyUrl, iso, language));
                    selectedCountryName = countryCode;
                    getBaseActivity().pushFragment(webPageFragment);
                    AppUtils.trackEvent(getActivity(), "Users", "View Terms and Conditions", "");
                }
            }
        };
        privacySpan.setSpan(privacyClickSpan, 0, privacySpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(AppResources.ColorRes.slide_primary_color)), 0, privacySpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        termsText.append(privacySpan);


        // Returning true consumes every touch, so the field never takes a cursor or opens the
        // keyboard; the date picker opens only on ACTION_UP, once per tap.
        dobEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    datePickerDialog.show();
                }
                return true;
            }


        });
        phoneCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        // The whole phone-code row forwards its click to the spinner, making the row a larger tap
        // target for the same dropdown.
        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneCodeSpinner.performClick();
            }
        });

        // For the "my" language the listed views get ViewHelper's style. When unicode is disabled
        // in the session, the four field hints are also passed through ViewHelper.encode before
        // being set back.
        String language = SessionHelper.getInstance(getActivity()).getLanguage();
        if (language.compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(getActivity()).applyStyle(termsText, termsCheckText, submitButton, agentLoginText);
            if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                String displayNameHint = ViewHelper.getInstance(getActivity()).encode(displayNameLayout.getHint().toString());
                String passwordHint = ViewHelper.getInstance(getActivity()).encode(passwordLayout.getHint().toString());
                String mobileNoHint = ViewHelper.getInstance(getActivity()).encode(mobileNoLayout.getHint().toString());
                String dobHint = ViewHelper.getInstance(getActivity()).encode(dobLayout.getHint().toString());

                displayNameLayout.setHint(displayNameHint);
                passwordLayout.setHint(passwordHint);
                mobileNoLayout.setHint(mobileNoHint);
                dobLayout.setHint(dobHint);

            }
        }

        // The listener writes two forms of the same date. dobEdit gets day/month/year with padZero
        // applied to day and month, and dobValue gets year-month-day without padding. The month is
        // 0-based, hence the +1: a pick of month index 10 gives 11.
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int syear, int smonthOfYear,
                          int sdayOfMonth) {
                dobEdit.setText(new StringBuilder()
                        .append(AppUtils.padZero(String.valueOf(sdayOfMonth))).append("/")
                        .append(AppUtils.padZero(String.valueOf(smonthOfYear + 1))).append("/")
                        .append(syear).append(" "));
                dobValue = String.valueOf(new StringBuilder()
                        .append(syear).append("-")
                        .append(smonthOfYear + 1).append("-")
                        .append(sdayOfMonth).append(" "));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, so the fragment host adds the returned view
        // itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Sign Up");
        // ADJUST_PAN moves the window instead of resizing it, so the form layout stays fixed while
        // the keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // initViews binds every view. It must run before the country request and before the
        // listeners below that use those fields.
        initViews();

        // Starts the country-list request. Its onStart shows the picker at once, and its response
        // rebuilds the picker with the new list.
        callApi(101);

        // Acts only if dialingCode already holds a value. Otherwise the 8-digit limit is set
        // later, when the picker calls onCountrySelected or onCountryChanged.
        if (!AppUtils.isNullOrBlank(dialingCode)) {
            if (dialingCode.contains("65")) {
                mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileNoEdit.setFilters(new InputFilter[]{});
            }
        }

        // The checks run in a fixed order and stop at the first failure. They cover the leading
        // zero, the validator form, the Singapore 8/9 prefix, the name length, the name and
        // password format rules and an optional email. Only after all of these does callApi(102)
        // send the registration.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before anything else, and with a message instead of a field error,
                // because callApi sends the mobile number exactly as typed.
                if (!AppUtils.isEmptyText(mobileNoEdit) && mobileNoEdit.getText().toString().startsWith("0")) {
                    AppUtils.showMessage(getActivity(), "Mobile No. cannot have leading zero");
                    return;
                }

                com.throrinstudio.android.common.libs.validator.e displayNameValidate = new com.throrinstudio.android.common.libs.validator.e(displayNameEdit);
                displayNameValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e passwordValidate = new com.throrinstudio.android.common.libs.validator.e(passwordEdit);
                passwordValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e mobileNoValidate = new com.throrinstudio.android.common.libs.validator.e(mobileNoEdit);
                mobileNoValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                // Only for dialing code "65" are the min and max length validators added with the
                // same bound of 8, so the number must be exactly 8 digits.
                if (dialingCode.equalsIgnoreCase("65")) {
                    mobileNoValidate.a(new MinLengthValidator(getActivity(), getString(AppResources.StringRes.min_length_mobile_number_msg), 8));
                    mobileNoValidate.a(new MaxLengthValidator(getActivity(), getString(AppResources.StringRes.min_length_mobile_number_msg), 8));
                }

                com.throrinstudio.android.common.libs.validator.e dobValidate = new com.throrinstudio.android.common.libs.validator.e(dobEdit);
                dobValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e emailValidate = new com.throrinstudio.android.common.libs.validator.e(emailEdit);
                com.throrinstudio.android.common.libs.validator.a.a_2 emailValidator = new com.throrinstudio.android.common.libs.validator.a.a_2(getActivity());
                emailValidator.a(true);
                emailValidate.a(emailValidator);
                com.throrinstudio.android.common.libs.validator.c_2 form = new com.throrinstudio.android.common.libs.validator.c_2();
                form.a(displayNameValidate);
                form.a(passwordValidate);
                form.a(dobValidate);
                form.a(mobileNoValidate);
                form.a(emailValidate);

                // The rest of the checks run only when form.a() returns true.
                if (form.a()) {
                    // For dialing code "65" the number must also begin with 8 or 9: "91234567"
                    // passes, "61234567" gets the error.
                    if (dialingCode.equalsIgnoreCase("65")) {
                        if (!(mobileNoEdit.getText().toString().startsWith("8") || mobileNoEdit.getText().toString().startsWith("9"))) {
                            mobileNoEdit.setError("Invalid mobile no.");
                            return;
                        }

                    }

                    // A name shorter than 3 characters gets an error and nothing is sent, because
                    // the request is only made in the else branch.
                    if (displayNameEdit.getText().length() < 3) {
                        displayNameEdit.setError(getResources().getString(AppResources.StringRes.displayname));
                    } else {
                        displayNameEdit.setError(null);
                        // When the value in language is "my", the name and password format checks
                        // below are skipped.
                        String language = com.akexorcist.localizationactivity.a_2.b();
                        if (language.compareToIgnoreCase("my") != 0) {
                            if (!AppUtils.isValidName(displayNameEdit.getText().toString())) {
                                displayNameEdit.setError(AppUtils.getInvalidNameMessage(getActivity()));
                                return;
                            }
                        }
                        displayNameEdit.setError(null);

                        if (language.compareToIgnoreCase("my") != 0) {
                            if (!AppUtils.isValidPassword(passwordEdit.getText().toString())) {
                                passwordEdit.setError(AppUtils.getInvalidPasswordMessage(getActivity()));
                                return;
                            }
                        }
                        passwordEdit.setError(null);

                        // Email is optional: an empty field skips the check, and callApi then
                        // leaves the email parameter out.
                        if (emailEdit.getText().length() != 0) {
                            if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                                emailEdit.setError(getResources().getString(AppResources.StringRes.erroremail));
                                return;
                            }
                            emailEdit.setError(null);
                        }
                        callApi(102);
                        AppUtils.trackEvent(getActivity(), "Users", "Sign up", "");
                    }
                }
            }

        });

        // A second way to open the picker, for focus that does not come from a touch, such as
        // keyboard navigation. Moving focus to the dummy view first lets the field gain focus
        // again next time.
        dobEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();

                    datePickerDialog.show();
                }
            }

        });

    }

    /**
     * The picker calls this to report a selection. onCountryChanged below applies the same steps
     * when the choice changes, so both paths leave dialingCode, countryCode and the length filter
     * in the same state.
     */
    @Override
    public void onCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            dialingCode = country.getDialCode();
            // Drops the first character of the dial code, so "+65" becomes "65"; callApi sends
            // this form and prefixes it to the mobile number.
            dialingCode = dialingCode.substring(1);
            countryCode = country.getCountryCode().toLowerCase();
            countryCodeValue = country.getCountryCode().toLowerCase();

            // "65" limits typing to 8 characters. Any other code clears every filter from the
            // mobile field, including any set by the layout.
            if (dialingCode.equalsIgnoreCase("65")) {
                mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileNoEdit.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCountryChanged(com.welvevik.countryflagsdemo.Country country) {
        try {
            dialingCode = country.getDialCode();
            dialingCode = dialingCode.substring(1);
            countryCode = country.getCountryCode().toLowerCase();
            countryCodeValue = country.getCountryCode().toLowerCase();

            if (dialingCode.equalsIgnoreCase("65")) {
                mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileNoEdit.setFilters(new InputFilter[]{});
            }
        } catch (Exception e) {

        }
    }

    /**
     * type 101 loads the country list and type 102 sends the registration. Any other value does
     * nothing.
     */
    public void callApi(int type) {
        if (type == 101) {
            CountryListTask countryListTask = new CountryListTask();
            countryListTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            countryListTask.setContext(getActivity());
            countryListTask.setMethod("get");
            // Asks for the first page of at most 100 countries; this fragment makes no request for
            // further pages.
            countryListTask.addParam("page", 1);
            countryListTask.addParam("limit", 100);
            countryListTask.setHeaders(AppUtils.getHeaders(getActivity()));
            countryListTask.start();
        } else if (type == 102) {
            RegisterTask registerTask = new RegisterTask();
            registerTask.setUrl(getApiManager().getRegisterUrl(), getBaseActivity());
            registerTask.setContext(getActivity());
            registerTask.setMethod("post");
            registerTask.setHeaders(AppUtils.getHeaders(getActivity()));

            // Each field is trimmed except the mobile number used as the saved-secret key below.
            // dob is whatever onDateSet last stored, and stays null if no date was picked.
            registerTask.addParam("display_name", displayNameEdit.getText().toString().trim());
            registerTask.addParam("country_code", countryCode);
            countryCodeValue = countryCode;
            registerTask.addParam("dialing_code", dialingCode);
            registerTask.addParam("mobile_number", mobileNoEdit.getText().toString().trim());
            registerTask.addParam("dob", dobValue);
            registerTask.addParam("promo_code", promoCodeEdit.getText().toString().trim());

            // The email parameter is added only when the field is not blank.
            if (!CommonHelper.isNullOrBlank(emailEdit.getText().toString())) {
                registerTask.addParam("email", emailEdit.getText().toString().trim());
            }

            try {
                // The password is RSA-encrypted through UserPrefs before sending. The same
                // encrypted value is saved under dialing code plus mobile number: "65" and
                // "91234567" give the key "6591234567". If encryption throws, the catch swallows
                // it and the request still starts without a password parameter.
                String encryptedPassword = UserPrefs.getInstance(getActivity()).rsaEncrypt(getActivity(),
                        passwordEdit.getText().toString().trim());
                registerTask.addParam("password", encryptedPassword);
                String mobileNo = dialingCode + mobileNoEdit.getText().toString();
                UserPrefs.getInstance(getActivity()).saveSecret(mobileNo, encryptedPassword);
            } catch (Exception e) {

            }

            registerTask.start();
        }
    }

    /**
     * Reached from the toolbar click. It warns that the account has not been created yet, with the
     * message passed through ViewHelper.encode when unicode is disabled, and leaves only if the
     * user confirms.
     */
    @Override
    public void onVerificationSkipped() {
        String message = getResources().getString(AppResources.StringRes.youraccountnotcreatedyet);

        if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
            message = ViewHelper.getInstance(getActivity()).encode(message);
        }

        AppUtils.showConfirmDialog(getActivity(), message, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                // Cleared before onBackPressed, so code that reads this public flag during that
                // back navigation sees false.
                shouldNavigateBack = false;

                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * Starts as true; only the confirmed path in onVerificationSkipped sets it to false.
     */
    public boolean shouldNavigateBack = true;

    /** The details of a sign-up waiting for its OTP are kept in the session. */
    private void onRegistered() {
        // Called only from RegisterTask after an EMAIL or SMS OTP reply, so the session keeps the
        // entered name, email, mobile number and country while the user verifies.
        SessionHelper session = SessionHelper.getInstance(getActivity());
        session.setPendingName(displayNameEdit.getText().toString());
        session.setPendingEmail(emailEdit.getText().toString());
        session.setPendingMobileNo(mobileNoEdit.getText().toString());
        session.setPendingCountryCode(countryCode);
    }

    /**
     * Works in two stages. The background step saves the list to the session when refresh is true
     * and reads the saved login once. The main-thread step then decides which country the picker
     * starts on.
     */
    public void loadCountryList(final CountryList countryList, final boolean refresh) {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    if (refresh) {
                        SessionHelper.getInstance(getActivity()).saveCountryList(countryList);
                    }
                    // Only read when still null, so repeated loads reuse the first SaveLogin read
                    // from the session.
                    if (saveLogin == null) {
                        saveLogin = SessionHelper.getInstance(getActivity()).getSaveLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // With a saved login and status code 1002, the preset is selectedCountryName
                    // if set, else the saved login's country code. In every other case the picker
                    // is first shown with what AppUtils.getCurrentCountryCode returns. Its
                    // callback then rebuilds the picker with selectedCountryName or the callback's
                    // result.
                    if(saveLogin != null) {
                        if (countryList.getStatusCode() == 1002) {
                            if (AppUtils.isNullOrBlank(selectedCountryName)) {
                                showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, saveLogin.getCountrycode());
                            } else {
                                showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, selectedCountryName);
                            }
                        } else {
                            showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, AppUtils.getCurrentCountryCode(getActivity(), new StringResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    if (AppUtils.isNullOrBlank(selectedCountryName)) {
                                        showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, result);
                                    } else {
                                        showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, selectedCountryName);
                                    }
                                }
                            }));
                        }
                    }else{
                        showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, AppUtils.getCurrentCountryCode(getActivity(), new StringResultCallback() {
                            @Override
                            public void onResult(String result) {
                                if (AppUtils.isNullOrBlank(selectedCountryName)) {
                                    showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, result);
                                } else {
                                    showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2, selectedCountryName);
                                }
                            }
                        }));
                    }
                } catch (Exception e) {
                    // If anything above throws, the picker is still shown with the list, without a
                    // preset country.
                    showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2);
                }

            }
        });
    }

    /**
     * Handles the registration call. The loading view is shown in onStart and hidden as soon as
     * any response arrives.
     */
    private class RegisterTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingView.hideLoading(true);

            // Default error text taken from the raw response. It is shown if parsing fails or the
            // server gives no message of its own.
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                Gson gson = new GsonBuilder().create();
                final Registration registration = gson.fromJson(response.body, Registration.class);


                // Status code 3048 starts verification and shows the server's message. Its OTP
                // type picks the EMAIL or SMS route; any other type only shows the message.
                if (registration.getStatusCode() == 3048) {
                    CommonHelper.showMessage(getActivity(), registration.getMessage().toString());

                    if (registration.getResult().getOtpType().getOtpType().compareToIgnoreCase("EMAIL") == 0) {

                        onRegistered();

                        // The resend period is in minutes: "5" gives 5 * 60 * 1000 = 300000 ms as
                        // the resend time. The expiry is the current time plus the same number of
                        // minutes, so resend and expiry cover the same span.
                        long resend_time_in_long = Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()) * 60 * 1000;
                        SessionHelper.getInstance(getActivity()).setOtpResendTime(resend_time_in_long);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()));
                        long currentPlusFiveMillis = calendar.getTimeInMillis();
                        SessionHelper.getInstance(getActivity()).setOtpExpiryTime(currentPlusFiveMillis);

                        EmailVerificationFragment emailVerificationFragment = new EmailVerificationFragment();
                        emailVerificationFragment.setNavigator(homeFragment);
                        // Set through a static setter before the push, so the email screen treats
                        // itself as request mode 110.
                        EmailVerificationFragment.setRequestMode(110);
                        emailVerificationFragment.setRegistration(registration);
                        getBaseActivity().pushFragment(emailVerificationFragment);
                    } else if (registration.getResult().getOtpType().getOtpType().compareToIgnoreCase("SMS") == 0) {

                        onRegistered();


                        long resend_time_in_long = Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()) * 60 * 1000;
                        SessionHelper.getInstance(getActivity()).setOtpResendTime(resend_time_in_long);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()));
                        long currentPlusFiveMillis = calendar.getTimeInMillis();
                        SessionHelper.getInstance(getActivity()).setOtpExpiryTime(currentPlusFiveMillis);


                        // The SMS screen is pushed only if RECEIVE_SMS is granted. onDone passes
                        // success as true into the same path, and a false result leaves the user
                        // on this screen.
                        getBaseActivity().requestPermissions(Arrays.asList(Manifest.permission.RECEIVE_SMS), new DoneCallback() {
                            @Override
                            public void onDone() {
                                onDoneWithResult(null, true);
                            }

                            @Override
                            public void onDoneWithResult(String result, boolean success) {
                                if (success) {
                                    OtpVerificationFragment ovf = new OtpVerificationFragment();
                                    ovf.setParentFragment(homeFragment);
                                    // Set through a static setter before the push, so the SMS
                                    // screen runs as request type 113.
                                    OtpVerificationFragment.setRequestType(113);
                                    ovf.setRegistration(registration);
                                    getBaseActivity().pushFragment(ovf);
                                }
                            }

                        });


                    }
                } else {

                    // Any other status code replaces the default text with the server's message
                    // when it is not blank.
                    if (!CommonHelper.isNullOrBlank(registration.getMessage().toString())) {
                        message = registration.getMessage().toString();
                    }

                    // The thrown text is never shown. The throw only sends control to the catch,
                    // which shows message.
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                // Covers both the throw above and any parsing failure, such as a body that is not
                // valid JSON or a missing result or OTP type.
                CommonHelper.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * Loads the country list. The picker is shown first with whatever list is held now, then
     * rebuilt from the response.
     */
    private class CountryListTask extends ApiTask {
        @Override
        protected void onStart() {
            // Shows the picker before the request returns; on the first load countryList may still
            // be null.
            showCountryPicker(countryList, rootView, SignUpFragment.this, SignUpFragment.this, 2);
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                // A parsed list is stored in the field and passed on with refresh true, so
                // loadCountryList also saves it to the session.
                countryList = gson.fromJson(response.body, CountryList.class);
                loadCountryList(countryList, true);
            } catch (Exception e) {
                // If parsing fails, the list already held is reused with refresh false, so the
                // session copy is not overwritten.
                loadCountryList(countryList, false);
            }
        }
    }

}
