/*
 * Serves as a base screen for other screens, with re-authentication by password or fingerprint, an
 * SMS OTP resend countdown, country pickers, image picking and a choice of transition animation.
 * Each authentication entry point stores its OpenCloseCallback in listener, and chooseAuthMethod
 * opens the fingerprint or password dialog. Either dialog ends in handleAuthAction, whose
 * LoginResponseHandler posts the password and reports the outcome through listener. A token from a
 * successful login is saved in SessionHelper with its issue time, and requestPasswordVerification
 * reuses it for 15 minutes. The OTP methods share resendPending, resendTimer and the minute and
 * second fields, and EventBus posts reach dispatchMessage between the register in f() and the
 * unregister in g().
 */
package com.obnomex.slide.userapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.application.SlideApplication;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.PageCallback;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.FingerprintHelper;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.jobs.GetEWalletBalanceJob;
import com.obnomex.slide.userapp.jobs.GetUserProfileJob;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.transactionlogin.TransactionLogin;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.objects.ApiResponse;
import pl.aprilapps.easyphotopicker.EasyImage;

public class AuthFragment extends com.welvevik.countryflagsdemo.a_2 implements ForceUpdateCallback {

    /**
     * Hands back presses to the host activity; it relies on getBaseActivity finding a
     * SuperMainActivity host.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    // Reflective handle to the support Fragment's child fragment manager, cleared on detach
    private static final Field childFragmentManagerField;

    /**
     * Reassigned each time showPasswordDialog builds a dialog, so the OK handler reads the field
     * of the latest dialog shown.
     */
    ShowHidePasswordEditText passwordField;

    /**
     * Callback for the current authentication round. Every entry point overwrites it, so only the
     * most recent caller hears onOpen, onClose or onOpenWith.
     */
    private OpenCloseCallback listener;

    /**
     * HTML text of the OTP dialog, built from resendMinutes and resendSeconds when the dialog is
     * created.
     */
    private String otpMessage;

    private boolean passwordAccepted = false;

    /**
     * Secret sent by handleAuthAction: the typed text for action 101, or the value stored in
     * UserPrefs for action 103.
     */
    private String password;

    /**
     * Remaining resend time, filled in by the countdown's onTick. Both start at -1, so a dialog
     * shown before the first tick prints -1 : -1.
     */
    private long resendMinutes =-1;
    private long resendSeconds =-1;


    /**
     * Text view of the latest OTP dialog. onTick rewrites it every second, and it stays set after
     * that dialog closes.
     */
    private TextView sectionText;

    /**
     * Set while an OTP resend countdown counts as running. checkOtpCountdown sets and clears it,
     * and the timer's onFinish clears it only if the dialog is still showing.
     */
    private boolean resendPending = false;


    private MaterialDialog otpDialog;

    private View otpDialogView;

    /**
     * Countdown built by startOtpTimer; checkOtpCountdown uses a null value here to recognise the
     * first call.
     */
    private CountDownTimer resendTimer;

    private CountDownTimer previousTimer;

    /**
     * Countdown length, read from SessionHelper on a background thread and used in onPostExecute
     * on the main thread.
     */
    private long resendMillis;

    static {
        // The lookup runs once, when the class loads. If the field is missing, the exception is
        // printed and the handle stays null, which e() checks before using it.
        Field field = null;
        try {
            //noinspection JavaReflectionMemberAccess
            field = Fragment.class.getDeclaredField("C");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        childFragmentManagerField = field;
    }

    /**
     * Optional Otto bus supplied through setBus. This class never registers on it; h() only
     * unregisters when a bus is set.
     */
    private com.squareup.otto.Bus bus;

    public void setBus(com.squareup.otto.Bus bus){
        this.bus=bus;
    }





    @Override
    public void e(Bundle outState) {
        // Adds a fixed key and value before the superclass writes its own state, so the saved
        // bundle always holds at least this one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.e(outState);
    }


    @Override
    public void e() {
        super.e();

        // Runs after the superclass, and only when the static lookup found the field; any
        // reflection error is printed and ignored.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Any exception from the cast is swallowed, so a host of another type yields null instead of a
     * ClassCastException; callers that dereference the result then fail.
     */
    public SuperMainActivity getBaseActivity() {
        SuperMainActivity activity = null;
        try {
            activity = (SuperMainActivity) o();
        } catch (Exception ex) {
        }
        return activity;
    }


    public ApiClient getApiManager() {
        return ApiClient.getInstance(o());
    }

    public ApiClient getApiManagerFor(Activity activity) {
        return ApiClient.getInstance(activity);
    }


    /**
     * Starts the activity's loading state; LoginResponseHandler pairs the same startSession call
     * with stopLoading.
     */
    public void showLoading() {
        getBaseActivity().startSession();
    }

    public void showCountryPicker(CountryList parent,View v, com.welvevik.countryflagsdemo.CountrySelectedListener listener, com.welvevik.countryflagsdemo.CountryChangedListener countryChangedListener,int index) {
        // A country list may come after this screen has closed (here and with a title below).
        if (o() == null) return;

        try {
           a(v,listener,countryChangedListener,index);

            // Lists each country code of parent in lower case, e.g. codes "US" and "GB" become
            // ["us", "gb"].
            ArrayList<String> countryNames = new ArrayList<>();

            for (Result result:parent.getResult()){

                countryNames.add(result.getCode().toLowerCase());
            }


            a(o(),countryNames,null, AppConfig.STYLE_LIST);

        } catch (Exception ex) {
            // Reached on any exception in the setup or the loop, e.g. a null parent or result
            // list. The call is repeated with a null list and no title.
            a(o(),null,null, AppConfig.STYLE_LIST);
        }

    }

    /** As above, with the country of this code or name (any case) chosen when it is listed. */
    public void showCountryPicker(CountryList parent, View v, com.welvevik.countryflagsdemo.CountrySelectedListener listener, com.welvevik.countryflagsdemo.CountryChangedListener countryChangedListener, int index, String country) {
        showCountryPicker(parent, v, listener, countryChangedListener, index);
        // Searches countrySpinner only after the picker is built, and a null country or spinner
        // skips the search. The first item whose code or name matches wins, and
        // countryChangedListener hears of it as well.
        for (int i = 0; country != null && countrySpinner != null && i < countrySpinner.getCount(); i++) {
            com.welvevik.countryflagsdemo.Country item = (com.welvevik.countryflagsdemo.Country) countrySpinner.getItemAtPosition(i);
            if (country.equalsIgnoreCase(item.getCountryCode()) || country.equalsIgnoreCase(item.getName())) {
                countrySpinner.setSelection(i);
                if (countryChangedListener != null) {
                    countryChangedListener.onCountryChanged(item);
                }
                break;
            }
        }
    }

    /**
     * Same steps as the first showCountryPicker, but title is passed on in both the normal call
     * and the fallback call.
     */
    public void showCountryPickerWithTitle(CountryList parent,View v, com.welvevik.countryflagsdemo.CountrySelectedListener listener, com.welvevik.countryflagsdemo.CountryChangedListener countryChangedListener,int index,String title) {
        if (o() == null) return;

        try {
            a(v,listener,countryChangedListener,index);

            ArrayList<String> countryNames = new ArrayList<>();

            for (Result result:parent.getResult()){

                countryNames.add(result.getCode().toLowerCase());
            }


            a(o(),countryNames,title, AppConfig.STYLE_LIST);

        } catch (Exception ex) {
            a(o(),null,title, AppConfig.STYLE_LIST);
        }

    }

    public void setTitle2(String title) {
        o().setTitle(title);
    }

    @Override
    public void z() {
        // Each time this runs after the superclass, it updates activity-wide state and the options
        // menu, sets up ImageLoader2 again and calls verifyUserStatus, which may refetch the
        // profile.
        super.z();
        AppUtils.onFragmentChanged(getBaseActivity());

        getBaseActivity().invalidateOptionsMenu();

        ImageLoader2.init(o());

        verifyUserStatus();

    }

    @Override
    public void f() {
        super.f();

        // EventBus rejects a second registration of the same subscriber, so each f() needs a
        // matching g() before the next one.
        EventBus.getDefault().register(this);

    }

    @Override
    public void B() {
        super.B();
        // Hands this fragment to LeakCanary's RefWatcher when the application provides one, so it
        // is reported if it stays reachable.
        com.squareup.leakcanary.RefWatcher refWatcher = SlideApplication.getRefWatcher(o());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    @Override
    public void g() {
        super.g();

        // Unregister errors are swallowed, so g() can run even when registration did not happen.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }

    /**
     * Receives every posted object. POSTING delivers on the poster's thread, so handlers run
     * there, not necessarily on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Object message) {
        dispatchMessage(message);
    }

    /**
     * Routes ApiResponse posts by tag, ignoring case: "get_user_profile" and "get_ewallet_task" go
     * to their AppUtils handlers, and all other tags and types are ignored. Subclasses can
     * override it to add tags.
     */
    public void dispatchMessage(Object msg) {
        if (msg instanceof ApiResponse) {
            if (((ApiResponse) msg).getTag().equalsIgnoreCase("get_user_profile")) {
                AppUtils.handleUserProfileResponse(o(), (ApiResponse) msg);
            } else if (((ApiResponse) msg).getTag().equalsIgnoreCase("get_ewallet_task")) {
                AppUtils.handleEWalletBalanceResponse(o(), (ApiResponse) msg);
            }
        }
    }

    /**
     * Loads the saved login off the main thread, then queues GetUserProfileJob unless the status
     * equals "verified" in any case. A missing login, user or status throws in onPostExecute and
     * is swallowed, so no job is queued.
     */
    public void verifyUserStatus() {
        AppUtils.executeTask(new AsyncTask<Void,Void,Void >() {

            NewUserLogin userLogin;

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    userLogin = SessionHelper.getInstance(o()).getUserLogin();
                } catch (Exception ex) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {

                    if (userLogin.getResult().getUser().getUserStatus().compareToIgnoreCase("verified") != 0) {

                        getBaseActivity().getJobManager().a(new GetUserProfileJob());

                    }
                } catch (Exception ex) {
                }

            }
        });
    }

    /**
     * Empty hook for subclasses.
     */
    public void refreshData() {
    }

    @Override
    public void onFailure() {
        // An answer can arrive after the user has left the screen (here and in onNoUpdate): e.g.
        // the address book's profile once the new-address form has replaced it.
        if (o() != null) getBaseActivity().stopLoading();
    }

    @Override
    public void onNoUpdate() {
        if (o() != null) getBaseActivity().stopLoading();
    }

    @Override
    public void onUpdateResult(ForceUpdate result) {

        // Forced update: logs out and clears the saved login, empties the fragment stack, then
        // shows ForceUpdateFragment carrying the result.
        UserPrefs.getInstance(o()).logout(o());
        SessionHelper.getInstance(o()).saveUserLogin(null);
        getBaseActivity().popAllFragments();
        ForceUpdateFragment forceUpdateFragment = new ForceUpdateFragment();
        forceUpdateFragment.setForceUpdate(result);
        getBaseActivity().replaceFragment(forceUpdateFragment);
    }


    /**
     * Prompts only when no token time is stored or the last token is over 15 minutes old. Example:
     * with a token saved at 10:00:00, a call at 10:14:59 reuses the stored token and a call at
     * 10:15:01 prompts again.
     */
    public void requestPasswordVerification(OpenCloseCallback listener) {
        this.listener = listener;
        try {
            if (CommonHelper.isNullOrBlank(SessionHelper.getInstance(o()).getTokenTime())) {
                chooseAuthMethod();

            } else {
                // Must match the pattern LoginResponseHandler writes the time with. A stored time
                // that fails to parse throws ParseException, which is printed, and the listener
                // then hears nothing.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(SessionHelper.getInstance(o()).getTokenTime());
                Calendar tokenExpireTime = Calendar.getInstance();
                tokenExpireTime.setTime(date);
                tokenExpireTime.add(Calendar.MINUTE, 15);
                if (Calendar.getInstance().getTimeInMillis() > tokenExpireTime.getTimeInMillis()) {
                    chooseAuthMethod();

                } else {
                    // Reuse still sends onCloseWith and then onOpenWith, in the same
                    // close-then-open order that a prompt produces.
                    this.listener.onCloseWith(SessionHelper.getInstance(o()).getAccessToken());
                    this.listener.onOpenWith(SessionHelper.getInstance(o()).getAccessToken());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Both branches call chooseAuthMethod, so the token age is never checked here. An exception
     * from SessionHelper is printed and no dialog opens.
     */
    public void retryPasswordVerification(OpenCloseCallback listener) {
        this.listener = listener;
        try {
            if (CommonHelper.isNullOrBlank(SessionHelper.getInstance(o()).getTokenTime())) {
                chooseAuthMethod();


            } else {
                    chooseAuthMethod();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Always shows the password dialog, never the fingerprint one, whatever the token time.
     */
    public void startPasswordAuth(OpenCloseCallback listener) {
        this.listener = listener;
        try {
            if (CommonHelper.isNullOrBlank(SessionHelper.getInstance(o()).getTokenTime())) {
                showPasswordDialog();

            } else {

                showPasswordDialog();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prompts without reading the token time and without catching errors.
     */
    public void startAuthentication(OpenCloseCallback listener) {
        this.listener = listener;
        chooseAuthMethod();
    }


    private void chooseAuthMethod() {
        // Fingerprint needs both the user's setting and API level 23 (M), the first level with
        // FingerprintManager.
        if (UserPrefs.getInstance(o()).isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showFingerprintDialog();
        } else {
            showPasswordDialog();
        }
    }


    private void showPasswordDialog() {
        // A one-element array, because the anonymous callbacks can only capture an effectively
        // final local and still need to change the flag.
        final boolean[] submitted = {false};
        MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity())
                .a(R.layout.slide_md_dialog_input, false)
                .c(R.string.OK)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        submitted[0] = true;
                        // onClose is sent before the request starts; the result comes later from
                        // LoginResponseHandler, as onOpenWith with a token or onOpen on failure.
                        listener.onClose();
                        password = passwordField.getText().toString();
                        handleAuthAction(101);
                    }
                })
                .c();

        final View inputView = dialog.i();

        passwordField = (ShowHidePasswordEditText) inputView.findViewById(R.id.etPassword);

        // passwordAccepted is a field shared across dialogs. It is set true only by a 3019
        // response and false by a failed login. Dismissal reports onOpen() only when no password
        // was sent from this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!submitted[0]) {
                    listener.onOpen();
                }
            }
        });
        TextView tv = (TextView) inputView.findViewById(R.id.content);
        tv.setText(a(R.string.enter_your_password));

        ViewHelper.getInstance(o()).applyStyle(tv);

        // Touching outside does not close the dialog, so it closes only through the button or
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * For subclasses that drive their own fingerprint flow. Unlike showFingerprintDialog, it shows
     * an error dialog when the message equals "Fingerprint Authentication Failed" in any case.
     * fingerprintManager stays null below API 23.
     */
    protected FingerprintHelper createFingerprintHelper(OpenCloseCallback listener) {

        this.listener = listener;

        FingerprintManager fingerprintManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = o().getSystemService(FingerprintManager.class);
        }

        FingerprintHelper.FingerprintListener fingerprintListener = new FingerprintHelper.FingerprintListener() {
            @Override
            public void onSuccess() {

                // Qualified so it reads the field; the parameter of the same name would otherwise
                // shadow it, and a later entry point may have replaced the field.
                AuthFragment.this.listener.onClose();
                // The stored secret goes through action 103 as stored, with no rsaEncrypt step.
                password = UserPrefs.getInstance(o()).getSecretValue();
                handleAuthAction(103);
            }

            @Override
            public void onError(CharSequence message) {

                Log.e("FingerPrint Error: ", message.toString());
                if (message.toString().equalsIgnoreCase("Fingerprint Authentication Failed")) {
                    AppUtils.showDialog(o(), "", a(R.string.invalid_fingerprint_please_try_again), (DialogInterface.OnClickListener) null);
                }
            }

            @Override
            public void onUsePassword() {
                showPasswordDialog();

            }
        };

        return new FingerprintHelper(o(), fingerprintManager, fingerprintListener);
    }

    private void showFingerprintDialog() {

        FingerprintManager fingerprintManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = o().getSystemService(FingerprintManager.class);
        }

        FingerprintHelper.FingerprintListener fingerprintListener = new FingerprintHelper.FingerprintListener() {
            @Override
            public void onSuccess() {

                listener.onClose();
                password = UserPrefs.getInstance(o()).getSecretValue();
                handleAuthAction(103);
            }

            @Override
            public void onError(CharSequence message) {
                Log.e("FingerPrint Error: ", message.toString());
            }

            @Override
            public void onUsePassword() {
               showPasswordDialog();

            }
        };

        MaterialDialog dialog = new FingerprintHelper(o(), fingerprintManager, fingerprintListener).showDialogWithFallback();
        // A null dialog from the helper falls back to the password dialog, so the user is still
        // asked.
        if (dialog == null) {
            showPasswordDialog();
        } else {
            dialog.show();
        }
    }

    /**
     * Actions 101 and 103 post the same login request and differ only in the password parameter:
     * 101 encrypts the typed text with rsaEncrypt, while 103 sends password unchanged. Action 102
     * queues GetEWalletBalanceJob, and any other value does nothing.
     */
    public void handleAuthAction(int action) {
        if (action == 101) {
            LoginResponseHandler apiTask = new LoginResponseHandler();
            apiTask.setUrl(getApiManager().getTransactionLoginUrl(), getBaseActivity());
            apiTask.setContext(o());
            apiTask.setMethod("post");
            apiTask.setHeaders(AppUtils.getHeaders(o()));
            try {
                apiTask.addParam("password", UserPrefs.getInstance(o()).rsaEncrypt(o(), password));

            } catch (Exception ex) {
                // When encryption throws, the request still starts, without a password parameter.
                ex.printStackTrace();
            }
            apiTask.start();

        } else if (action == 103) {
            LoginResponseHandler apiTask = new LoginResponseHandler();
            apiTask.setUrl(getApiManager().getTransactionLoginUrl(), getBaseActivity());
            apiTask.setContext(o());
            apiTask.setMethod("post");
            apiTask.setHeaders(AppUtils.getHeaders(o()));
            try {
                apiTask.addParam("password", password);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            apiTask.start();

        } else if (action == 102) {
            getBaseActivity().getJobManager().a(new GetEWalletBalanceJob());
        }
    }

    /**
     * Treats status 3019 as the only success. On success it passes the token to listener and saves
     * the token and issue time; every other outcome goes to the failure branch.
     */
    private class LoginResponseHandler extends ApiTask {

        @Override
        protected void onStart() {
            getBaseActivity().startSession();
        }

        @Override
        protected void onResult(ApiResponse result) {
            // Stops loading before the response is checked, so the loading state ends even when
            // isResponseValid rejects the reply.
            getBaseActivity().stopLoading();
            if (AppUtils.isResponseValid(result, AuthFragment.this.o(), AuthFragment.this)) {

                // The default message is taken before parsing; a non-blank server message replaces
                // it when the status is not 3019.
                String error = AppUtils.getErrorMessage(AuthFragment.this.o(), result);

                try {

                    TransactionLogin txnLogin = new com.google.gson.GsonBuilder().create().fromJson(result.body, TransactionLogin.class);
                    if (txnLogin.getStatusCode() != 3019) {
                        if (!CommonHelper.isNullOrBlank(txnLogin.getMessage().toString())) {
                            error = txnLogin.getMessage().toString();
                        }
                        // The throw only routes the reply to the failure branch below; its text is
                        // never shown, only error.
                        throw new Exception(AuthFragment.this.p().getString(R.string.show_error));
                    }
                    passwordAccepted = true;
                    // The listener hears the token before it is saved, so SessionHelper read
                    // inside onOpenWith still holds the previous token and time.
                    listener.onOpenWith(txnLogin.getResult().getAccess().getToken());



                    SessionHelper.getInstance(AuthFragment.this.o()).setAccessToken(txnLogin.getResult().getAccess().getToken());

                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Written in the pattern requestPasswordVerification parses, which starts the
                    // 15-minute reuse window.
                    String formattedDate = dateFormat.format(currentTime);

                            SessionHelper.getInstance(AuthFragment.this.o()).setTokenTime(formattedDate);

                } catch (Exception ex) {
                    // Also reached when Gson fails or when message, result or access is missing.
                    // Any error inside this branch is swallowed.
                    try {

                        passwordAccepted = false;
                        listener.onOpen();

                        if (!CommonHelper.isNullOrBlank(error)) {
                            CommonHelper.showMessage(AuthFragment.this.o(), error);
                        }
                    } catch (Exception ex2) {
                    }
                }
            }
        }
    };

    public void showAlert(String title, String message) {
        AppUtils.showDialog(o(), title, message);
    }


    public void openCameraWithPermission() {

        // onDone opens the camera without checking anything, while onDoneWithResult opens it only
        // on success; both call EasyImage.b with 0.
        getBaseActivity().requestPermissions(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new DoneCallback() {
            @Override
            public void onDoneWithResult(String name, boolean success) {
                if (success)
                    EasyImage.b(o(),0);
            }

            @Override
            public void onDone() {
                EasyImage.b(o(),0);
            }
        });
    }


    public void openGalleryWithPermission() {

        // Requests the camera permission too, then calls EasyImage.a with 0 under the same rules
        // as the camera path.
        getBaseActivity().requestPermissions(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new DoneCallback() {
            @Override
            public void onDoneWithResult(String name, boolean success) {
                if (success)
                    EasyImage.a(o(),0);
            }

            @Override
            public void onDone() {
                EasyImage.a(o(),0);
            }
        });
    }

    /** Asks camera or gallery, as the profile photo does, and opens the one chosen. */
    public void showImagePicker() {
        // The PageCallback carries the two choices: onStart opens the camera and onStop opens the
        // gallery.
        AppUtils.showPhotoPicker(o(), new PageCallback() {
            @Override
            public void onStart() {
                openCameraWithPermission();
            }

            @Override
            public void onStop() {
                openGalleryWithPermission();
            }
        });
    }

    /**
     * Compared with the current epoch time in milliseconds; a value of 0 with no timer yet means
     * the first call.
     */
    private long otpExpiryMillis;

    private ActionCallback otpListener;

    private long lockoutMillis;

    /**
     * Handles three cases: first call, expired OTP, and OTP still valid. Example: with the expiry
     * at now + 30 s the dialog is shown; with it at now − 1 s, otpListener.onAction runs instead
     * and the timer is cancelled. Any exception is swallowed.
     */
    public void checkOtpCountdown(ActionCallback listener) {

        otpListener=listener;

        try {

            otpExpiryMillis = SessionHelper.getInstance(o()).getOtpExpiryTime();
            lockoutMillis = SessionHelper.getInstance(o()).getOtpResendTime();


            if (otpExpiryMillis == 0 && resendTimer ==null) {

                startOtpTimer();
                showOtpDialog();
                resendPending=true;



            } else {

                if (Calendar.getInstance().getTimeInMillis() > otpExpiryMillis) {
                    otpListener.onAction();
                    resendPending=false;

                    cancelOtpTimer();
                    // previousTimer is private and never assigned here, so this sets resendTimer
                    // to null, and a later call with no stored expiry takes the first-call branch.
                    resendTimer =previousTimer;

                } else {

                    // Both branches do the same thing. startOtpTimer builds a new timer only if
                    // resendPending was false at this point, so a running one keeps going.
                    if (resendTimer==null){
                        startOtpTimer();
                        showOtpDialog();
                    }else {
                        startOtpTimer();
                        showOtpDialog();
                    }

                    resendPending=true;

                }
            }

        } catch (Exception ex) {
        }
    }

    public void showOtpDialog() {


        // %02d pads each value to two digits; e.g. 1 minute 30 seconds prints as 01 : 30.
        otpMessage = String.format("Your SMS OTP has been sent.<br>Resend of OTP will be available after <br><b><font color=#E6076F>%02d : %02d</font></b>", resendMinutes, resendSeconds);

        otpDialog = new MaterialDialog.Builder(o())
                .a("")
                .a(R.layout.slide_custom_cell_text, true)
                .c("OK")
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .c();
        // Each call builds a new dialog and points otpDialog and sectionText at it, so the timer
        // updates only the latest one.
        otpDialogView = otpDialog.i();
        sectionText = (TextView) otpDialogView.findViewById(R.id.tvSection);
        sectionText.setText(Html.fromHtml(otpMessage));
        otpDialog.show();

    }

    public void startOtpTimer() {

        final boolean pending = resendPending;
        AppUtils.executeTask(new AsyncTask<Void,Void,Void >() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread. The timer is then built in onPostExecute on the main
                // thread, so its callbacks arrive there.
                resendMillis = SessionHelper.getInstance(o()).getOtpResendTime();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A timer is built only when no resend is pending and the stored resend time is
                // non-zero. The pending state is taken when this method is called, before the
                // caller marks a resend pending.
                if (!pending && resendMillis != 0) {
                    // Ticks every 1000 ms until resendMillis has passed.
                    resendTimer = new CountDownTimer(resendMillis, 1000) {

                        public void onTick(long millisUntilFinished) {

                            resendMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                            // Splits the remaining time into minutes and leftover seconds: 125000
                            // ms gives 2 minutes and 125 − 120 = 5 seconds, shown as 02 : 05.
                            resendSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));



                            if (sectionText != null) {
                                sectionText.setText(Html.fromHtml(String.format("Your SMS OTP has been sent.<br>Resend of OTP will be available after <br><b><font color=#E6076F>%02d : %02d</font></b>", resendMinutes, resendSeconds)));
                            }
                        }

                        public void onFinish() {

                            // Pending is cleared only if the dialog is still open at the end; if
                            // the user closed it earlier, resendPending stays true.
                            if (otpDialog != null && otpDialog.isShowing()) {

                                    otpDialog.dismiss();

                                    resendPending = false;

                            }


                        }

                    };
                    resendTimer.start();
                }
            }
        });
    }



    public void cancelOtpTimer(){

        // Cancels without setting the field to null, so resendTimer stays non-null afterwards.
        if (resendTimer!=null){

            resendTimer.cancel();
        }
    }


    /**
     * Empty hook for subclasses.
     */
    public void onSlideChanged(int oldIndex, int newIndex) {
    }

    /** Leaving the screen by its back button; screens that go back override it. */
    public void onVerificationSkipped() {
        AppUtils.hideKeyboard(o());
    }

    public int authMode=1;


    /**
     * A value of 4 takes the first animation branch in a(int, boolean, int); any other value is
     * used once and then reset to 4.
     */
    public int animationStyle = 4;

    public void setTypes(int authMode, int animationStyle) {
        this.authMode = authMode;
        this.animationStyle = animationStyle;
    }

    public void setTransitionMode(int enterStyle, int exitStyle) {
        // Only exitStyle is stored; enterStyle is ignored.
        animationStyle = exitStyle;
    }

    @Override
    public Animation a(int transit, boolean enter, int nextAnim) {

        Animation anim;

        // Returns null when skipAnimation is set. Otherwise it asks com.a.a.a.a_2.a for style 3
        // while animationStyle is 4, or for style 4 after resetting the field; both pass enter and
        // 250L.
        if (skipAnimation) {
            anim = null;
        } else if (animationStyle == 4) {
            anim = com.a.a.a.a_2.a(3, enter, 250L);
        } else {
            animationStyle = 4;
            anim = com.a.a.a.a_2.a(4, enter, 250L);
        }

        return anim;
    }

    /**
     * When true, the animation override above returns null.
     */
    public boolean skipAnimation = false;



    @Override
    public void h() {
        super.h();

        // Unregisters only when setBus supplied a bus.
        if (bus != null) {
            bus.unregister(this);
        }
    }
    private boolean autoStart = true;
}
