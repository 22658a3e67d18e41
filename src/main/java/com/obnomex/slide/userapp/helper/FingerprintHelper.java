/*
 * Wraps Android fingerprint authentication around an AES/CBC key held in the Android Keystore.
 * Each entry point (showDialog, showDialogWithFallback, listen) first runs initCiphers, which
 * loads the keystore and key generator, builds the two ciphers and creates the keys. initCipher
 * then readies encryptCipher with the COM_OBNOMEX_SLIDE key, and authenticate starts listening
 * with that cipher as the CryptoObject. The framework then calls the AuthenticationCallback
 * overrides, which dismiss the dialog on success and pass outcomes to the FingerprintListener
 * given at construction. The dialog and cancellation signal are shared fields, so
 * cancelAuthentication acts on whatever the latest call set up.
 */
package com.obnomex.slide.userapp.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.obnomex.slide.userapp.AppResources;

import pasca.common.lib.helper.CommonHelper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Filled by initKeyStore. createKey and initCipher both load it before each use.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    public Cipher encryptCipher;
    public Cipher decryptCipher;
    /**
     * Replaced on each authenticate call and set to null by cancelAuthentication, which uses it to
     * stop the current request.
     */
    private CancellationSignal cancellationSignal;
    private SharedPreferences preferences;

    private final FingerprintManager fingerprintManager;
    private FingerprintListener callback;
    /**
     * Holds the dialog from the last show call, or null after a failed setup. Success and cancel
     * dismiss it when set.
     */
    private MaterialDialog dialog;
    private Activity activity;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintHelper(Activity activity, FingerprintManager fingerprintManager, FingerprintListener callback){
        this.activity = activity;
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    /**
     * Returns null and reports onError when the cipher cannot be initialised. Otherwise it returns
     * the dialog after authentication has been started.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public MaterialDialog showDialog() {

        initCiphers();

        if (!initCipher(encryptCipher,"COM_OBNOMEX_SLIDE")) {
            dialog = null;
            callback.onError("Fingerprint Authentication Unavailable");
            return null;
        }

        dialog = new MaterialDialog.Builder(activity)
                .a(AppResources.Layout.slide_fingerprint_login_dialog, false)
                .d(activity.getString(AppResources.StringRes.cancel))
                .c(GravityEnum.CENTER)
                .c(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        cancelAuthentication();
                    }
                }).c();

        // The layout must contain a TextView with id tvTitle, or setText fails on a null view. The
        // title reads "Fingerprint for " followed by the app name.
        TextView tvTitle = (TextView)dialog.findViewById(AppResources.Id.tvTitle);
        tvTitle.setText("Fingerprint for " + activity.getResources().getString(AppResources.StringRes.app_name));

        // Taps outside the dialog cannot close it while the sensor is still listening.
        dialog.setCanceledOnTouchOutside(false);
        authenticate(new FingerprintManager.CryptoObject(encryptCipher));

        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void listen() {
        initCiphers();

        if (initCipher(encryptCipher,"COM_OBNOMEX_SLIDE")) {
            authenticate(new FingerprintManager.CryptoObject(encryptCipher));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public MaterialDialog showDialogWithFallback() {
        initCiphers();

        if (initCipher(encryptCipher,"COM_OBNOMEX_SLIDE")){

            dialog = new MaterialDialog.Builder(activity)
                    .a(AppResources.Layout.slide_fingerprint_login_dialog, false)
                    .d(activity.getString(AppResources.StringRes.cancel))
                    .c(GravityEnum.CENTER)
                    .c(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            cancelAuthentication();
                        }
                    })
                    .c("Use Password")
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The listener is told first, then the request is cancelled. Because
                            // dialog is still set, cancelling also dismisses the dialog.
                            callback.onUsePassword();
                            cancelAuthentication();
                        }
                    })
                    .c();

            TextView tvTitle = (TextView)dialog.findViewById(AppResources.Id.tvTitle);
            tvTitle.setText("Fingerprint for " + activity.getResources().getString(AppResources.StringRes.app_name));

            dialog.setCanceledOnTouchOutside(false);
            authenticate(new FingerprintManager.CryptoObject(encryptCipher));

        }else{
            dialog = null;
        }

        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        try{
            // A new signal for each request lets cancelAuthentication stop just this one.
            cancellationSignal = new CancellationSignal();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            }
        }catch (Exception e){
            // A framework exception is logged to Crashlytics and the dialog reference is dropped.
            // The listener receives no call.
            dialog = null;

            Crashlytics.logException(e);
        }

    }

    /**
     * Does nothing unless a request has been started. Clearing the signal afterwards makes a
     * second call a no-op.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            if (dialog != null){ dialog.dismiss(); }
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void initKeyGenerator() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initCiphers() {
        try {
            initKeyStore();
            initKeyGenerator();

            encryptCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            decryptCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            preferences = activity.getSharedPreferences("Fingerprint_Pref", Context.MODE_PRIVATE);
            KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);

            // Keys can only be created when a secure lock screen is set up
            if (!keyguardManager.isKeyguardSecure()) {
                CommonHelper.showMessage(activity, "Secure lock screen hasn't set up.\n"
                        + "Go to 'Setting -> Fingerprint' to set up a fingerprint.");
                return;
            } else {
                // Two aliases are generated, but only "COM_OBNOMEX_SLIDE" is used by the methods
                // here.
                createKey("COM_OBNOMEX_SLIDE", true);
                createKey("key_not_invalidated", false);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment currently ignored
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // load(null) initialises the AndroidKeyStore, which needs no stream or password.
            keyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // The generator is bound to this alias's spec before generateKey, so each call yields
            // a key under keyName with CBC and PKCS7 settings.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the given cipher for encryption with the key stored under keyName. It returns
     * false rather than throwing on any of the listed keystore or key errors.
     */
    public boolean initCipher(Cipher cipher, String keyName) {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // errString comes from the framework and is passed to the listener as is. The dialog is
        // not dismissed here.
        super.onAuthenticationError(errorCode, errString);
        callback.onError(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help messages are not forwarded to the listener.
        super.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger reports onError but does not cancel, so the framework keeps listening
        // for another try.
        super.onAuthenticationFailed();
        callback.onError("Fingerprint Authentication Failed");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The dialog may be null, for example after a failed setup, hence the check.
        if (dialog != null){
            dialog.dismiss();
        }

        callback.onSuccess();
    }

    /**
     * Receives the outcome of each request: onSuccess once a finger matches, onError for setup
     * failure, rejection or a framework error, and onUsePassword from the fallback dialog.
     */
    public interface FingerprintListener{
        void onSuccess();
        void onError(CharSequence errString);
        void onUsePassword();
    }
}
