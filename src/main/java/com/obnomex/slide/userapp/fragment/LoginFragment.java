/*
 * Drives a sign-in screen where the user types a mobile number or an email and a password, picks a
 * dial code, and signs in either with the password or by replaying stored fingerprint credentials.
 * The view-created callback binds the views, starts the country-list request, fills the input from
 * the saved login in a background task and attaches the listeners. The country-list response feeds
 * loadCountries, which preselects a dial code in the picker. A login click that passes validation
 * reaches login() and requestData(101), and NewUserLoginHandler turns a 3019 response into saved
 * credentials and a switch to the home screen, or a 3001 response into an update prompt. Shared
 * state includes countryCode (set by the country callbacks), saveLogin (filled by background
 * tasks), the phone-code row's visibility (set by the text watcher and read when building the user
 * ID), and one single-thread executor handed to every load task.
 */
package com.obnomex.slide.userapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.config.ServerConfig;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.FingerprintHelper;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.language.LanguageLogin;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.service.RegistrationIntentService;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class LoginFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {

    //===========================================================
    // Fields
    //===========================================================

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // Consumer
    private HomeTabFragment parentNavigator;

    //Layouts
    private final int layoutId = R.layout.userloginfragment_layout;
    //Strings
    private final int termsStringId = R.string.terms_and_conditions;
    /**
     * existingUserStringId and signedStringId build the header shown in mode 101, versionStringId
     * and buildStringId build the version line, and showErrorStringId gives the message of the
     * exception thrown after a failed login.
     */
    private final int existingUserStringId = R.string.existinguser;
    private final int versionStringId = R.string.version;
    private final int signedStringId = R.string.yousigned;
    private final int buildStringId = R.string.build;
    private final int playStoreLinkStringId = R.string.slide_playstore_link;
    private final int showErrorStringId = R.string.show_error;

    private Toolbar toolbar;
    /**
     * Bound in initViews and handed to AppUtils.setupRootLayout, so it must be found before any
     * other view setup that relies on the root layout.
     */
    private LinearLayout rootLayout;
    private View rootView;
    /**
     * Holds either a mobile number without its country code or an email. The text watcher decides
     * which by toggling phoneCodeContainer, and that visibility later decides whether countryCode
     * is prefixed to the posted user ID.
     */
    private EditText mobileOrEmailInput, passwordInput;
    private AppCompatButton nextButton, fingerprintButton;
    /**
     * Kept as a field so the fingerprint success callback can dismiss the same dialog that the
     * helper created.
     */
    private MaterialDialog fingerprintDialog;
    /**
     * countryCode holds the dial code with its first character removed, so "+65" becomes "65". It
     * stays null until a country callback fires, and until then the login click does nothing.
     */
    private String countryCode, countryName;
    private CallbackManager callbackManager;
    private LoadingCompound loadingView;
    /**
     * Its selected item is cast to Country when a login starts, so the picker setup must have
     * filled it before the user submits.
     */
    private Spinner countrySpinner;
    private TextInputLayout phoneInputLayout, mobileInputLayout, passwordInputLayout;
    /**
     * phoneCodeContainer starts hidden and is shown only while the input parses as a whole number.
     * Tapping phoneCodeLayout opens the spinner.
     */
    private LinearLayout phoneCodeContainer, phoneCodeLayout;
    private TextView forgotPasswordText, termsText, signUpText, loginText, versionText;

    //Others
    private CountryList countryList;
    /**
     * 100 is the default, and only 101 shows the header text. The value is read once, while the
     * view is being set up.
     */
    private int loginMode = 100;
    /**
     * Captured from the spinner just before a login request, so the background save step can read
     * the dial code and country name as they were when the user submitted.
     */
    private Country selectedCountry;
    /**
     * Written in the background steps of profileTask and countryTask and read by the post-execute
     * steps and the login save. loadCountries loads it only when it is still unset.
     */
    private SaveLogin saveLogin;
    /**
     * Each task is passed to AppUtils.executeTask together with the executor from
     * Executors.newSingleThreadExecutor, which runs submitted jobs one at a time in submission
     * order.
     */
    private AppUtils.LoadTask profileTask, countryTask, newUserTask;

    /**
     * Must be called before the view is created, because the mode is checked only during view
     * setup.
     */
    public void setLoginMode(int mode) {
        this.loginMode = mode;
    }

    //===========================================================
    // Methods for/from SuperClass/Interfaces
    //===========================================================

    /**
     * Setup Ui to Variables mapping
     */
    public void initViews() {

        // Clears any pending name, email, mobile number and country code in the session, so
        // nothing pending from earlier screens is carried into this login.
        SessionHelper.getInstance(o()).setPendingName(null);
        SessionHelper.getInstance(o()).setPendingEmail(null);
        SessionHelper.getInstance(o()).setPendingMobileNo(null);
        SessionHelper.getInstance(o()).setPendingCountryCode(null);
        // The toolbar gets a back arrow only when the session allows going back. The arrow
        // forwards to the activity's onBackPressed.
        if (SessionHelper.getInstance(o()).isBackEnabled()) {
            toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginFragment.this.getBaseActivity().onBackPressed();
                }
            });
        }
        rootLayout = rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        mobileOrEmailInput = rootView.findViewById(R.id.etMobileNoOrEmail);
        passwordInput = rootView.findViewById(R.id.etPassword);
        nextButton = rootView.findViewById(R.id.btnNext);
        fingerprintButton = rootView.findViewById(R.id.btnFingerPrint);
        loadingView = rootView.findViewById(R.id.ld);
        countrySpinner = rootView.findViewById(R.id.spinner2);
        phoneInputLayout = rootView.findViewById(R.id.tiPhone2);
        mobileInputLayout = rootView.findViewById(R.id.tiMobileNo);
        passwordInputLayout = rootView.findViewById(R.id.tiPassword);
        forgotPasswordText = rootView.findViewById(R.id.tvForgotPassword);
        signUpText = rootView.findViewById(R.id.tvSignUp);
        versionText = rootView.findViewById(R.id.tvVersion);
        termsText = rootView.findViewById(R.id.tvTerm);
        loginText = rootView.findViewById(R.id.tvLoginText);
        phoneCodeContainer = rootView.findViewById(R.id.LLPhoneCodeContainer);
        // Hidden at start. The text watcher shows it once the input is numeric.
        phoneCodeContainer.setVisibility(View.GONE);
        phoneCodeLayout = rootView.findViewById(R.id.LLPhoneCode);
        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a tap on the code row to the spinner, so the whole row opens the
                // country list.
                if (LoginFragment.this.countrySpinner != null)
                    LoginFragment.this.countrySpinner.performClick();
            }
        });

        callbackManager = CallbackManager.Factory.create();

        try {
            // For the "my" language the views get a custom style, and when Unicode is off the two
            // hints are re-encoded through ViewHelper.encode. Any failure here, such as a missing
            // language or hint, goes to AppUtils.handleException instead of stopping setup.
            if (SessionHelper.getInstance(o()).getLanguage().compareToIgnoreCase("my") == 0) {
                ViewHelper.getInstance(o()).applyStyle(signUpText, nextButton, phoneInputLayout, forgotPasswordText, termsText, loginText);
                if (!SessionHelper.getInstance(o()).isUnicodeEnabled()) {
                    String mobileHint = ViewHelper.getInstance(o()).encode(mobileInputLayout.getHint().toString());
                    String passwordHint = ViewHelper.getInstance(o()).encode(passwordInputLayout.getHint().toString());
                    mobileInputLayout.setHint(mobileHint);
                    passwordInputLayout.setHint(passwordHint);
                }
            }
        } catch (Exception ex) {
            AppUtils.handleException(o(), ex);
        }

        //Change the logo layout parameters for app id 7
        ImageView logo = rootView.findViewById(R.id.slide_logo);
        // Only app id 7 gets a fixed logo of 100 by 100 dp. Every other id keeps the size from the
        // layout.
        if (AppConfig.appId == 7) {
            logo.getLayoutParams().height = AppUtils.dpToPx(o(), 100);
            logo.getLayoutParams().width = AppUtils.dpToPx(o(), 100);
        }
    }

    //===========================================================
    // Methods
    //===========================================================

    /*
     * Handles login button click event
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        // Runs its checks in order: leading zero, field validators, then the Singapore prefix
        // rule. Any failed check ends without a request, and nothing happens at all while
        // countryCode is null.
        @Override
        public void onClick(View view) {
            if (countryCode != null) {
                //====== Leading Zero Validation ================================
                if (!AppUtils.isEmptyText(mobileOrEmailInput) && mobileOrEmailInput.getText().toString().startsWith("0")) {
                    // Input such as "0912" is refused here with a message, and no request is sent.
                    AppUtils.showMessage(o(), a(R.string.mobileno_cannot_have_leading_zero));
                    return;
                }

                //====== Mobile Field Validation ================================
                com.throrinstudio.android.common.libs.validator.e mobileNo =
                        new com.throrinstudio.android.common.libs.validator.e(mobileOrEmailInput);
                // The mobile field always gets this validator. The length validators below are
                // added only for Singapore.
                mobileNo.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                // Singapore numbers must be exactly 8 digits
                if (countryCode.equalsIgnoreCase("65")) {
                    // The length rules apply only when the text is all digits, so an email entered
                    // with code 65 skips them. Min and max are both 8, so exactly eight digits
                    // pass: "9123456" (seven digits) fails and "91234567" passes.
                    if (mobileOrEmailInput.getText().toString().matches("[0-9]+")) {
                        mobileNo.a(new MinLengthValidator(o(), a(R.string.min_length_mobile_number_msg), 8));
                        mobileNo.a(new MaxLengthValidator(o(), a(R.string.min_length_mobile_number_msg), 8));
                    }
                }


                //====== Password Field Validation ==============================
                com.throrinstudio.android.common.libs.validator.e password =
                        new com.throrinstudio.android.common.libs.validator.e(passwordInput);
                password.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                //===========================================================
                //                 Start Validation
                //===========================================================
                com.throrinstudio.android.common.libs.validator.c_2 validator =
                        new com.throrinstudio.android.common.libs.validator.c_2();
                // Both fields are registered on one validator, so the single validator.a() call
                // below decides on them together.
                validator.a(mobileNo);
                validator.a(password);

                // Only a true result from validator.a() leads on to login. On false the handler
                // simply ends.
                if (validator.a()) {

                    // Singapore mobile numbers start with 8 or 9
                    if (countryCode.equalsIgnoreCase("65")) {
                        // This second Singapore rule runs after the length check. An all-digit
                        // number must begin with 8 or 9, so "91234567" logs in while "61234567"
                        // gets an inline error. Non-digit input with code 65, and every other
                        // country, go straight to login after the same reset of the pending fields
                        // and a hidden keyboard.
                        if (mobileOrEmailInput.getText().toString().matches("[0-9]+")) {
                            if (mobileOrEmailInput.getText().toString().startsWith("8") ||
                                    mobileOrEmailInput.getText().toString().startsWith("9")) {
                                SessionHelper.getInstance(o()).setPendingName(null);
                                SessionHelper.getInstance(o()).setPendingEmail(null);
                                SessionHelper.getInstance(o()).setPendingMobileNo(null);
                                SessionHelper.getInstance(o()).setPendingCountryCode(null);

                                AppUtils.hideKeyboard(o());
                                login();
                            } else {
                                mobileOrEmailInput.setError("Invalid mobile no.");
                            }

                        } else {
                            SessionHelper.getInstance(o()).setPendingName(null);
                            SessionHelper.getInstance(o()).setPendingEmail(null);
                            SessionHelper.getInstance(o()).setPendingMobileNo(null);
                            SessionHelper.getInstance(o()).setPendingCountryCode(null);

                            AppUtils.hideKeyboard(o());
                            login();
                        }
                    } else {
                        SessionHelper.getInstance(o()).setPendingName(null);
                        SessionHelper.getInstance(o()).setPendingEmail(null);
                        SessionHelper.getInstance(o()).setPendingMobileNo(null);
                        SessionHelper.getInstance(o()).setPendingCountryCode(null);

                        AppUtils.hideKeyboard(o());
                        login();
                    }

                }
            }
        }
    };

    /**
     * Offers fingerprint sign-in only on API 23 or later, when fingerprint login is enabled and
     * countryCode plus the trimmed input equals the stored secret name, ignoring case. Below API
     * 23 nothing happens. In the other failing cases, a message with enable instructions is shown.
     */
    private void showFingerprintDialog() {
        String trim = mobileOrEmailInput.getText().toString().trim();

        // For example, code "65" and input " 91234567 " give "6591234567". requestData(101) stores
        // a name of the same shape when the phone-code row is visible.
        String userName = countryCode + trim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UserPrefs.getInstance(o()).isFingerprintEnabled()) {
                if (userName.equalsIgnoreCase(UserPrefs.getInstance(o()).getSecretName())) {

                    FingerprintManager fingerprintManager =
                            o().getSystemService(FingerprintManager.class);
                    // The dialog returned by showDialog is kept in the field so onSuccess can
                    // close it. Errors are only logged.
                    fingerprintDialog = new FingerprintHelper(o(), fingerprintManager, new FingerprintHelper.FingerprintListener() {
                        @Override
                        public void onError(CharSequence s) {
                            Log.e("FingerPrint Error: ", s.toString());
                        }

                        @Override
                        public void onSuccess() {
                            if (fingerprintDialog != null)
                                fingerprintDialog.dismiss();

                            // Action 109 posts the stored secret name and value, so a fingerprint
                            // match replays the last password login without any typing.
                            requestData(109);
                        }

                        @Override
                        public void onUsePassword() {
                        }
                    }).showDialog();
                    if (fingerprintDialog != null)
                        fingerprintDialog.show();

                } else {
                    CommonHelper.showMessage(o(), a(R.string.enable_fingerprint_instructions));
                }
            } else {
                CommonHelper.showMessage(o(), a(R.string.enable_fingerprint_instructions));
            }
        }
    }


    /**
     * Inflates the login layout without attaching it to the container, and keeps the root in
     * rootView, which every later findViewById in this class reads.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Sets up the screen once the view exists. initViews must bind the views first, because the
     * country request, the listeners and the saved-login fill below all touch them.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        AppUtils.trackScreen(o(), "Screen: User Login");
        initViews();

        // Starts the country-list request. Its handler drives loadCountries, which fills the
        // picker.
        requestData(102);
        //===========================================================
        //                 Buttons Click         Handler
        //===========================================================
        nextButton.setOnClickListener(loginClickListener);
        // The button shows only when AppUtils.isFingerprintAvailable agrees. The dialog still
        // checks the API level and the stored secret on its own.
        if (AppUtils.isFingerprintAvailable(o())) {
            fingerprintButton.setVisibility(View.VISIBLE);
        } else {
            fingerprintButton.setVisibility(View.GONE);
        }
        fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFingerprintDialog();
            }
        });


        mobileOrEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String val = charSequence.toString();
                if (LongValidator.getInstance().isValid(val)) {
                    phoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeContainer.setVisibility(View.GONE);
                }
                if (EmailValidator.getInstance(true).isValid(val)) {
                    phoneCodeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mobileOrEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                try {
                    // On a focus change, a number with a leading zero is rewritten through
                    // Integer.parseInt, so "0912" becomes "912". Text too large for an int, such
                    // as "09123456789", or text with non-digits throws NumberFormatException. The
                    // exception is caught and the text is left unchanged.
                    if (!AppUtils.isEmptyText(mobileOrEmailInput) && mobileOrEmailInput.getText().toString().startsWith("0")) {

                        int a = Integer.parseInt(mobileOrEmailInput.getText().toString());
                        mobileOrEmailInput.setText(String.valueOf(a));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // The keyboard's Done action on the password field runs the same validation path
                // as tapping the button.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });


        // =========== Forgot password Click Listener ====================
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordFragment fragment = new ForgotPasswordFragment();
                // The pushed fragment receives the same parentNavigator this fragment holds. The
                // sign-up screen below gets it the same way.
                fragment.setCallback(parentNavigator);
                getBaseActivity().pushFragment(fragment);
            }
        });
        // =========== Sign up Click Listener ====================
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpFragment signUpFragment = new SignUpFragment();
                signUpFragment.setHomeFragment(parentNavigator);
                getBaseActivity().pushFragment(signUpFragment);

            }
        });
        // =========== Terms Click Listener ====================
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String termsUrl;
                // Picks the terms page by AppConfig.appId. Ids 3 and 6 through 12 each have their
                // own page, and any other id uses the default.
                if (AppConfig.appId == 3) {
                    termsUrl = "https://terms.example/partner-a-terms";
                } else if (AppConfig.appId == 6) {
                    termsUrl = "https://terms.example/partner-b-terms";
                } else if (AppConfig.appId == 8) {
                    termsUrl = "https://terms.example/partner-c-terms";
                } else if (AppConfig.appId == 9) {
                    termsUrl = "https://terms.example/partner-d-terms";
                } else if (AppConfig.appId == 10) {
                    termsUrl = "https://terms.example/partner-e-terms";
                } else if (AppConfig.appId == 11) {
                    termsUrl = "https://terms.example/partner-f-terms";
                } else if (AppConfig.appId == 12) {
                    termsUrl = "https://terms.example/partner-g-terms";
                } else if (AppConfig.appId == 7) {
                    termsUrl = "https://terms.example/partner-h-terms";
                } else {
                    termsUrl = "https://terms.example/terms";
                }
                WebPageFragment webPageFragment = new WebPageFragment();
                webPageFragment.setTitle2(a(termsStringId));
                webPageFragment.setLoadMode(2);
                // String.format returns a string without format specifiers unchanged, so the two
                // extra arguments affect only a URL that contains placeholders.
                webPageFragment.setUrl(String.format(termsUrl, "ID", "EN-GB"));
                getBaseActivity().pushFragment(webPageFragment);
            }
        });

        //============== Login Mode on Top ======================
        if (this.loginMode == 101) {
            // With Unicode on, the header is built from the existing-user and signed-in strings,
            // separated by a blank line. Otherwise the layout's own text is passed through
            // ViewHelper.encode.
            loginText.setVisibility(View.VISIBLE);
            if (SessionHelper.getInstance(o()).isUnicodeEnabled()) {
                loginText.setText(a(existingUserStringId) + "\n\n" + a(signedStringId));
            } else {
                String value = ViewHelper.getInstance(o()).encode(loginText.getText().toString());
                loginText.setText(value);
            }
        } else {
            loginText.setVisibility(View.GONE);
        }
        //============= Set Up version Info ======================
        try {
            PackageInfo pInfo = o().getPackageManager().getPackageInfo(o().getPackageName(), 0);
            // A "Live" environment, compared ignoring case, shows the version label and the
            // version name. Any other environment shows its name, the build label and the version
            // name. A lookup failure only prints the stack trace.
            if (ServerConfig.environment.compareToIgnoreCase("Live") == 0) {
                versionText.setText(a(versionStringId) + pInfo.versionName);
            } else {
                versionText.setText(ServerConfig.environment + " " + a(buildStringId) + " " + pInfo.versionName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //============= Load saved login ==================

        profileTask = new AppUtils.LoadTask(o());
        // Reads the saved login in the background step. In onPostExecute it puts the stored mobile
        // number or email into the input, but only if that value is not blank. Errors in either
        // step go to AppUtils.handleException.
        profileTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                try {
                    saveLogin = SessionHelper.getInstance(profileTask.getContext()).getSaveLogin();

                } catch (Exception ex) {
                    AppUtils.handleException(profileTask.getContext(), ex);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    if (!CommonHelper.isNullOrBlank(saveLogin.getEmailormobileno()))
                        mobileOrEmailInput.setText(saveLogin.getEmailormobileno());
                } catch (Exception ex) {
                    AppUtils.handleException(profileTask.getContext(), ex);
                }
            }
        });

        AppUtils.executeTask(profileTask, executor);
    }

    /**
     * Both f() and g() only call through to the parent class.
     */
    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }


    @Override
    public void onCountrySelected(Country country) {
        try {
            countryName = country.getName();
            countryCode = country.getDialCode();
            // Drops the first character of the dial code, so "+95" gives "95". If the dial code is
            // empty or missing, the exception is caught after countryCode has already taken the
            // raw value read above.
            countryCode = countryCode.substring(1);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Applies the same update as onCountrySelected, so either callback leaves countryCode and
     * countryName matching the chosen country.
     */
    @Override
    public void onCountryChanged(Country country) {
        try {
            countryName = country.getName();
            countryCode = country.getDialCode();
            countryCode = countryCode.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by CountryListHandler with the parsed list. saveMode is true only when parsing
     * succeeded, so a failed response does not save the list.
     */
    public void loadCountries(CountryList list, boolean saveMode) {
        countryTask = new AppUtils.LoadTask(o());
        countryTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {

                try {
                    if (saveMode) {
                        SessionHelper.getInstance(countryTask.getContext()).saveCountryList(list);
                    }

                    // Loads the saved login only if it is still unset, because the picker default
                    // below depends on it.
                    if (saveLogin == null)
                        saveLogin = SessionHelper.getInstance(countryTask.getContext()).getSaveLogin();


                } catch (Exception ex) {
                    AppUtils.handleException(countryTask.getContext(), ex);
                }

            }

            @Override
            public void onPostExecute() {
                try {

                    if (saveLogin != null) {

                        // With a saved login and a list status of 1002, the picker is preselected
                        // with the saved country code. Otherwise the code comes from
                        // AppUtils.getCurrentCountryCode, whose callback shows the picker again
                        // with the code it resolves.
                        if (list.getStatusCode() == 1002) {
                            showCountryPicker(list, rootView, LoginFragment.this, LoginFragment.this, 2, saveLogin.getCountrycode());
                        } else
                            showCountryPicker(list, rootView, LoginFragment.this, LoginFragment.this, 2
                                    , AppUtils.getCurrentCountryCode(o(), new StringResultCallback() {
                                        @Override
                                        public void onResult(String code) {
                                            showCountryPicker(list, rootView, LoginFragment.this, LoginFragment.this, 2, code);
                                        }
                                    }));

                    } else {
                        LoginFragment.this.showCountryPicker(list, LoginFragment.this.rootView, LoginFragment.this, LoginFragment.this, 2, AppUtils.getCurrentCountryCode(LoginFragment.this.o(), new StringResultCallback() {
                            @Override
                            public void onResult(String code) {
                                showCountryPicker(list, rootView, LoginFragment.this, LoginFragment.this, 2, code);
                            }
                        }));
                    }
                } catch (Exception ex) {
                    // On any failure in this step, the picker is shown without a preset country.
                    LoginFragment.this.showCountryPicker(list, LoginFragment.this.rootView, LoginFragment.this, LoginFragment.this, 2);
                }
            }


        });

        AppUtils.executeTask(countryTask, executor);
    }

    /**
     * Dispatches on an action number: 102 fetches the country list, 101 sends a password login,
     * 109 sends a fingerprint login and 108 fetches the profile. Each builds an ApiTask with
     * headers from AppUtils.getHeaders and runs it.
     */
    public void requestData(int action) {

        if (action == 102) {

            CountryListHandler countryListHandler = new CountryListHandler();
            countryListHandler.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            countryListHandler.setContext(o());
            countryListHandler.setMethod("get");
            // Cached under "getCountryList" with a lifetime of 7*24*60*60 = 604800 in setCache's
            // unit. Only page 1, with a limit of 100 entries, is requested.
            countryListHandler.setCache(o(), true, "getCountryList", 7 * 24 * 60 * 60);
            countryListHandler.addParam("page", 1);
            countryListHandler.addParam("limit", 100);
            countryListHandler.setHeaders(AppUtils.getHeaders(o()));
            countryListHandler.execute();
        } else if (action == 101) {
            try {

                NewUserLoginHandler loginHandler = new NewUserLoginHandler();
                loginHandler.setUrl(getApiManager().getLoginUrl(), getBaseActivity());
                loginHandler.setContext(o());
                loginHandler.setMethod("post");
                loginHandler.setHeaders(AppUtils.getHeaders(o()));
                String userName;
                // The user ID carries countryCode only while the phone-code row is visible, so
                // "65" + "91234567" gives "6591234567". An email is sent trimmed, with no code.
                if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                    loginHandler.addPostParam("userID", countryCode + mobileOrEmailInput.getText().toString().trim());
                    userName = countryCode + mobileOrEmailInput.getText().toString().trim();
                } else {
                    loginHandler.addPostParam("userID", mobileOrEmailInput.getText().toString().trim());
                    userName = mobileOrEmailInput.getText().toString().trim();
                }
                // The trimmed password is RSA-encrypted before posting. The encrypted form, not
                // the plain text, is what becomes the secret value for later fingerprint logins.
                String encField = UserPrefs.getInstance(o()).rsaEncrypt(o(), passwordInput.getText().toString().trim());
                loginHandler.addPostParam("password", encField);

                loginHandler.setActivity(getBaseActivity());
                // These let the handler store the name and value after a 3019 response. The
                // fingerprint path leaves them null, so saveSecret is skipped there.
                loginHandler.secretName = userName;
                loginHandler.secretValue = encField;
                loginHandler.execute();
            } catch (Exception ex) {
                AppUtils.handleException(o(), ex);
            }
        } else if (action == 109) {
            try {
                selectedCountry = (Country) countrySpinner.getSelectedItem();
                NewUserLoginHandler loginHandler = new NewUserLoginHandler();
                loginHandler.setUrl(getApiManager().getLoginUrl(), getBaseActivity());
                loginHandler.setContext(o());
                loginHandler.setMethod("post");
                loginHandler.setHeaders(AppUtils.getHeaders(o()));
                // Sends the stored name and the already encrypted value exactly as kept, reading
                // nothing from the input fields.
                loginHandler.addPostParam("userID", UserPrefs.getInstance(o()).getSecretName());
                loginHandler.addPostParam("password", UserPrefs.getInstance(o()).getSecretValue());
                loginHandler.setActivity(getBaseActivity());
                loginHandler.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (action == 108) {

            ProfileResponseHandler call = new ProfileResponseHandler();
            call.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
            call.setMethod("get");
            call.setContext(o());
            // Cached under "getProfile" with a lifetime of 15 in setCache's unit.
            call.setCache(o(), true, "getProfile", 15);
            call.setHeaders(AppUtils.getHeaders(o()));
            call.execute();

        } else if (action == 109) {

            LanguageResponseHandler languageCall = new LanguageResponseHandler();
            languageCall.setUrl(getApiManager().getLanguageUrl(), getBaseActivity());
            languageCall.setMethod("get");
            languageCall.setContext(o());
            languageCall.setCache(o(), true, "getLanguage", 7 * 24 * 60 * 60);
            languageCall.setHeaders(AppUtils.getHeaders(o()));
            languageCall.execute();
        }
    }


    public void login() {
        // The spinner's item is captured before the request, so the success handler's background
        // save reads the country chosen at submit time.
        selectedCountry = (Country) countrySpinner.getSelectedItem();
        requestData(101);

        AppUtils.trackEvent(o(), "Users", "Login", "");

    }


    //===========================================================
    // Inner and Anonymous Classes
    //===========================================================
    private class NewUserLoginHandler extends ApiTask {


        /**
         * setActivity must run before execute, because onStart's sibling onResponse uses activity
         * on every path, including the messages and the home switch.
         */
        private WeakReference<SuperMainActivity> activityRef;
        private SuperMainActivity activity;
        /**
         * Set only by the password path. Both stay null for fingerprint logins.
         */
        private String secretName, secretValue;

        public void setActivity(SuperMainActivity activity) {
            this.activityRef = new WeakReference<SuperMainActivity>(activity);
            this.activity = this.activityRef.get();
        }


        @Override
        protected void onStart() {
            // The loading view is hidden again on every response path: after the home switch, for
            // 3001, and in the catch.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse response) {
            // status is computed before parsing, so the catch block can still show error text when
            // the body fails to parse.
            String status = null;
            try {
                status = AppUtils.getErrorMessage(activity, response);
                Gson gson = new GsonBuilder().create();
                final NewUserLogin item = gson.fromJson(response.body, NewUserLogin.class);
                // On 3019 the secret is saved, then newUserTask stores the session data and
                // switches to the home screen.
                if (item.getStatusCode() == 3019) {

                    // This compares against the user id stored before saveSecret below overwrites
                    // it. A different user turns fingerprint login off in both UserPrefs and
                    // SessionHelper, so it cannot later send the new credentials for the old user.
                    if (secretName != null) {
                        if (UserPrefs.getInstance(activity).getSecretName() != null) {
                            if (!secretName.equalsIgnoreCase(UserPrefs.getInstance(activity).getSecretName())) {
                                //Reset Fingerprint
                                UserPrefs.getInstance(activity).setFingerprintEnabled(false);
                                SessionHelper.getInstance(activity).setFingerprintEnabled(false);
                            }
                        }
                        UserPrefs.getInstance(activity).saveSecret(secretName, secretValue);
                    }

                    // The task is built only now because its steps use the parsed item, and its
                    // context is the activity set before execute.
                    newUserTask = new AppUtils.LoadTask(activity);
                    newUserTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                        private String userName;
                        // View state is read in onPreExecute, so doInBackground works only from
                        // these copies and never reads the views.
                        boolean phoneCodeVisibility = false;

                        @Override
                        public void onPreExecute() {

                            if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                                phoneCodeVisibility = true;
                            }
                            //===========Create UserInputValue
                            userName = mobileOrEmailInput.getText().toString();
                        }

                        @Override
                        public void doInBackground() {
                            String profileImageURL = null;
                            try {
                                // The image URL is taken only when each level is non-null. Any
                                // other failure goes to handleException and leaves the URL null.
                                if (item.getResult().getUser().getProfileImageUrl() != null)
                                    if (item.getResult().getUser().getProfileImageUrl().getUrl() != null)
                                        profileImageURL = item.getResult().getUser().getProfileImageUrl().getUrl().getS();

                            } catch (Exception ex) {
                                AppUtils.handleException(newUserTask.getContext(), ex);
                            }


                            try {
                                String counCode = null;
                                String counName;
                                // The dial code is saved only for phone logins. An email login
                                // stores no country code but still stores the country name.
                                if (phoneCodeVisibility) {
                                    counCode = selectedCountry.getDialCode();
                                }

                                counName = selectedCountry.getName();
                                boolean changeValue = false;
                                //==================Save mobile Login=====================


                                if (saveLogin != null) {
                                    if (saveLogin.getEmailormobileno().compareToIgnoreCase(userName) == 0) {
                                        changeValue = false;
                                    } else
                                        changeValue = true;
                                }
                                try {
                                    // Token, user id, name and promo code are saved inside their
                                    // own try, so a failure there still lets AppUtils.saveLogin
                                    // below run.
                                    UserPrefs.getInstance(newUserTask.getContext()).saveCredentials(item.getResult().getAccess().getToken(), item.getResult().getUser().getId(),
                                            item.getResult().getUser().getName(), item.getResult().getUser().getPromoCode());

                                } catch (Exception ex) {
                                    AppUtils.handleException(newUserTask.getContext(), ex);
                                }

                                AppUtils.saveLogin(newUserTask.getContext(), item, counCode, counName, profileImageURL, userName, item.getResult().getUser().getAccountID(), changeValue);


                            } catch (Exception ex) {
                                AppUtils.handleException(newUserTask.getContext(), ex);
                            }
                        }

                        @Override
                        public void onPostExecute() {

                            // After saving, hides the loading view and shows home, reconnects
                            // chat, starts the registration service only if checkPlayServices
                            // passes, then asks for contact permissions with callbacks that do
                            // nothing.
                            loadingView.hideLoading(true);
                            activity.showHomeFragment();
                            try {
                                ChatSender.sendReconnect(newUserTask.getContext());
                                if (AppUtils.checkPlayServices((Activity) newUserTask.getContext(), 100)) {
                                    Intent intent = new Intent(newUserTask.getContext(), RegistrationIntentService.class);
                                    newUserTask.getContext().startService(intent);
                                }

                                //Request contact permissions
                                activity.requestPermissions(Arrays.asList(Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.WRITE_CONTACTS), new DoneCallback() {
                                    @Override
                                    public void onDoneWithResult(String permission, boolean granted) {

                                    }

                                    @Override
                                    public void onDone() {
                                    }
                                });

                                AppUtils.checkPlayServices(activity, 100);
                            } catch (Exception ex) {
                                AppUtils.handleException(newUserTask.getContext(), ex);
                            }
                        }
                    });

                    AppUtils.executeTask(newUserTask, executor);


                } else {
                    // Any status other than 3019 and 3001 takes the server's message into status
                    // when it is not blank, then throws so the catch hides loading and shows
                    // status. The thrown text itself is never displayed.
                    if (item.getStatusCode() != 3001) {
                        if (!CommonHelper.isNullOrBlank(item.getMessage())) {
                            status = item.getMessage();
                        }
                        throw new Exception(LoginFragment.this.a(showErrorStringId));
                    }
                    // Status 3001: offer the update download
                    loadingView.hideLoading(true);
                    // For 3001, the dialog shows status, and its button parses the same body as
                    // ForceUpdate and opens the download URL with ACTION_VIEW. A blank status
                    // shows no dialog, though loading is already hidden.
                    if (!CommonHelper.isNullOrBlank(status)) {
                        CommonHelper.showMessageDialog(activity, "", status, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ForceUpdate update = new GsonBuilder().create().fromJson(response.body, ForceUpdate.class);
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(update.getResult().getDownloadUrl())));
                                } catch (Exception ex) {
                                    AppUtils.handleException(activity, ex);
                                }
                            }
                        });
                    }
                }

            } catch (Exception ex) {
                // Handles parse failures and the deliberate throw alike. A blank status means the
                // loading view just closes with no message.
                try {
                    loadingView.hideLoading(true);
                    if (!CommonHelper.isNullOrBlank(status)) {
                        CommonHelper.showMessage(activity, status);
                    }
                } catch (Exception exx) {
                    AppUtils.handleException(activity, exx);
                }
            }
        }
    }

    /**
     * Handles action 108. Only a response accepted by AppUtils.isResponseValid is processed: it
     * resets the stored contact-match date and passes the raw body to startContactMatching. A
     * failure there broadcasts "match_contact" with is_failed set to true.
     */
    public class ProfileResponseHandler extends ApiTask {


        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {


            boolean check = AppUtils.isResponseValid(response, LoginFragment.this.o(), LoginFragment.this);


            if (check) {
                try {
                    Gson gson = new GsonBuilder().create();
                    final ProfileItem item = gson.fromJson(response.body, ProfileItem.class);
                    UserPrefs.getInstance(LoginFragment.this.o()).setMatchContactDate(null);

                    getBaseActivity().startContactMatching(response.body, LoginFragment.this.o());

                } catch (Exception ex) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_failed", true);
                    intent.putExtras(bundle);
                    intent.setAction("match_contact");
                    LoginFragment.this.o().sendBroadcast(intent);
                }
            }


        }
    }

    /**
     * Stores the server's language code in the session when the response status is 1053. Other
     * statuses and parse errors change nothing.
     */
    private class LanguageResponseHandler extends ApiTask {
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {

            try {
                Gson gson = new GsonBuilder().create();
                final LanguageLogin item = gson.fromJson(response.body, LanguageLogin.class);
                if (item.getStatusCode() == 1053) {
                    SessionHelper.getInstance(LoginFragment.this.o()).setLanguageCode(item.getResult().getLanguageCode());
                    SessionHelper.getInstance(LoginFragment.this.o()).setLanguageCode(item.getResult().getLanguageCode());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class CountryListHandler extends ApiTask {
        @Override
        protected void onStart() {
            // Shows the picker with whatever countryList holds before the response arrives, which
            // is unset on the first load.
            showCountryPicker(countryList, rootView, LoginFragment.this, LoginFragment.this, 2);
        }

        @Override
        protected void onResponse(ApiResponse response) {

            try {
                Gson gson = new GsonBuilder().create();
                // If parsing throws, the assignment never completes, so countryList keeps its
                // earlier value and is passed on below without saving.
                countryList = gson.fromJson(response.body, CountryList.class);
                loadCountries(countryList, true);
            } catch (Exception ex) {
                loadCountries(countryList, false);
            }
        }
    }
}
