/*
 * Keeps the signed-in user's data in three SharedPreferences stores behind one lazily built shared
 * object: a main store that logout clears, a second store, and a third holding a saved name/value
 * pair and a fingerprint flag that logout leaves alone. Token, secret, phone and the saved pair
 * pass through a CryptoHelper before being written, and their getters decrypt the stored text.
 * Several fields cache stored ciphertext or text, and getters read the store only while the field
 * is null. Recipient lists are stored as serialized strings, and rsaEncrypt encrypts text with a
 * public key taken from raw resources according to ApiClient.environment.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obnomex.slide.userapp.AppResources.RawResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.CryptoHelper;
import pasca.common.lib.helper.ObjectSerializer;
import pasca.common.lib.helper.SignatureHash;

public class UserPrefs {

    /**
     * The one shared object; logout sets it back to null so the next getInstance builds a new one
     * with empty caches.
     */
    private static UserPrefs instance = null;
    private static UserPrefs legacyInstance = null;

    private static Context appContext;
    private static String securePrefsName = "slide_user_sec";
    private static String noClearPrefsName = "slide_user_sec_no_clr";

    /**
     * Name of the store for the saved name/value pair and fingerprint flag, which logout does not
     * clear.
     */
    private static String securePrefsDefinitelyName = "slide_user_sec_no_clr_definitely";

    /**
     * Main store: credentials, profile data, dates and recipient lists; cleared by logout.
     */
    private SharedPreferences prefs;
    private SharedPreferences noClearPrefs;
    private SharedPreferences securePrefs;

    /**
     * Keyed by the string SignatureHash returns for this package, so encrypt and decrypt on this
     * object share one key.
     */
    private CryptoHelper crypto;

    //DATA STORE
    private String token;
    /**
     * token and secret cache the encrypted form read from or written to the store, never the plain
     * text.
     */
    private String secret;
    /**
     * Preference keys; changing a value makes data already stored under the old key unreachable.
     */
    private final String tokenKey = "HJ123";
    private final String secretKey = "GSHJ3";
    private final String phoneKey = "PH123";
    private final String popKey = "POP1";
    private final String qpqKey = "QPQ1";
    private final String llaKey = "LLA1";
    private final String weKey = "3WE1";
    private final String qiqiKey = "QIQI12";
    private final String llakKey = "LLAK123";
    private final String nnmKey = "NNM132";
    private final String sutKey = "SUT";

    private final String fontKey = "font";
    private final String languageKey = "language";
    private final String accountKey = "account";
    /**
     * Holds the encrypted phone as written by setPhone.
     */
    private String phone;

    private String account;
    private String password;
    private final String passwordKey = "pwd";

    /**
     * Written by saveCredentials when set; getAvatar overwrites it from the store on every call.
     */
    private String avatarCache;
    private final String avatarKey = "avatar";

    private final String matchContactDateKey = "match_contact_date";
    private final String heartbeatDateKey = "heartbeat_date";

    private final String displayNameKey = "display_name";
    private String displayNameCache;

    private final String promoCodeKey = "promo_code";

    private final String recipientsKey = "recipients";
    private final String recipientsForSelectKey = "recipients_for_select";

    private final String secretNameKey = "S3CR3TNAM3";
    private final String secretValueKey = "XAE3J5S01T";
    /**
     * Cache the encrypted forms; the getters decrypt them on each call.
     */
    private String secretName;
    private String secretValue;

    private final String fingerprintKey = "F!NG3R00WE";

    private UserPrefs() {

    }

    /**
     * The first call builds the object and opens all three stores with the application context, so
     * the kept object does not refer to the caller's Activity; later calls ignore their argument.
     */
    public static UserPrefs getInstance(Context context) {
        if(instance == null) {
            appContext = context.getApplicationContext();
            instance = new UserPrefs();
            instance.initSecurePrefs(context.getApplicationContext());
            instance.initNoClearPrefs(context.getApplicationContext());
            instance.initSecretPrefs(context.getApplicationContext());
            // crypto must be ready before any method that encrypts or decrypts runs.
            instance.initCrypto(context);
        }

        return instance;
    }

    private void initSecurePrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(securePrefsName, 0);
    }

    private void initNoClearPrefs(Context context) {
        noClearPrefs = context.getSharedPreferences(noClearPrefsName, 0);
    }

    private void initSecretPrefs(Context context) {
        securePrefs = context.getSharedPreferences(securePrefsDefinitelyName, 0);
    }

    private void initCrypto(Context context) {
        SignatureHash sh = new SignatureHash();
        PackageManager pm = context.getPackageManager();
        String hash = sh.getSignatureHash(pm, context.getPackageName());
        crypto = new CryptoHelper(hash);
    }

    /**
     * Token and secret are encrypted before the checks; each value is put only when not null or
     * blank, so a blank argument leaves the earlier stored value in place instead of erasing it.
     * account, password and avatarCache come from fields, not arguments. commit writes
     * synchronously.
     */
    public void saveCredentials(String token, String secret, String displayName, String promoCode) {
        this.token = crypto.encrypt(token);
        this.secret = crypto.encrypt(secret);

        SharedPreferences.Editor editor = prefs.edit();

        if(!AppUtils.isNullOrBlank(this.token))
            editor.putString(tokenKey, this.token);

        if(!AppUtils.isNullOrBlank(this.secret))
            editor.putString(secretKey, this.secret);

        if(!AppUtils.isNullOrBlank(account))
            editor.putString(accountKey, account);

        if(!AppUtils.isNullOrBlank(password))
            editor.putString(passwordKey, password);

        if(!AppUtils.isNullOrBlank(avatarCache))
            editor.putString(avatarKey, avatarCache);

        if(!AppUtils.isNullOrBlank(displayName))
            editor.putString(displayNameKey, displayName);

        if(!AppUtils.isNullOrBlank(promoCode))
            editor.putString(promoCodeKey, promoCode);

        editor.commit();
    }

    /**
     * Returns null when nothing is stored; otherwise the ciphertext is cached once and decrypted
     * on each call.
     */
    public String getSecret() {
        if(secret == null)
            secret = prefs.getString(secretKey, null);

        return secret != null ? crypto.decrypt(secret) : null;
    }

    /**
     * Display name is kept as plain text, unlike token and secret.
     */
    public String getDisplayName() {
        if(displayNameCache == null)
            displayNameCache = prefs.getString(displayNameKey, null);

        return displayNameCache;
    }

    public void setDisplayName(String displayName) {
        this.displayNameCache = displayName;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(displayNameKey, displayName);
        editor.commit();
    }

    /**
     * The stored and cached phone value is ciphertext.
     */
    public void setPhone(String phone) {
        this.phone = crypto.encrypt(phone);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(phoneKey, this.phone);
        editor.commit();
    }

    /**
     * decrypt receives the cached value as is, including null when nothing is stored; isLoggedIn
     * treats any exception from here as not logged in.
     */
    public String getToken() {
        if(token == null)
            token = prefs.getString(tokenKey, null);

        return crypto.decrypt(token);
    }

    /**
     * Clears the session helper's preferences and the main store, then drops the shared instance;
     * the secret store is untouched, so the saved pair and fingerprint flag survive. References to
     * the old object still hold its cached fields. Any exception is ignored.
     */
    public void logout(Activity activity) {
        try {
            SessionHelper.getInstance(activity).getPreferences().edit().clear().commit();
            prefs.edit().clear().commit();
            instance = null;
        } catch (Exception e) {
        }
    }

    /**
     * True only when the token decrypts to a non-blank string without throwing.
     */
    public boolean isLoggedIn(Activity activity) {
        boolean loggedIn = false;

        try {
            String token = getToken();
            if(!CommonHelper.isNullOrBlank(token))
                loggedIn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loggedIn;
    }

    public void setFont(String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(fontKey, val);
        editor.commit();
    }

    /**
     * Unlike the other getters, this reads the store on every call.
     */
    public String getAvatar() {
        avatarCache = prefs.getString(avatarKey, null);
        return avatarCache;
    }

    /**
     * Lets callers encrypt with the same key used for the stored values; decrypt below reverses
     * it.
     */
    public String encrypt(String val) {
        return crypto.encrypt(val);
    }

    public void setAvatar(String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(avatarKey, val);
        editor.commit();
    }

    public String decrypt(String val) {
        return crypto.decrypt(val);
    }

    /**
     * Environment names are matched ignoring case; "Live" and "Production" both use slide_prod.
     * The key is read whole as an X.509 public key, and RSA with PKCS#1 v1.5 padding limits input
     * to the key size in bytes minus 11, for example 245 bytes with a 2048-bit key; longer text
     * throws IllegalBlockSizeException.
     */
    public String rsaEncrypt(Activity activity, String text) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        InputStream keyFileName = null;

        if(ApiClient.environment.compareToIgnoreCase("Live") == 0) {
            keyFileName = activity.getResources().openRawResource(RawResources.slide_prod);
        } else if(ApiClient.environment.compareToIgnoreCase("Production") == 0) {
            keyFileName = activity.getResources().openRawResource(RawResources.slide_prod);
        } else if(ApiClient.environment.compareToIgnoreCase("Staging") == 0) {
            keyFileName = activity.getResources().openRawResource(RawResources.slide_staging);
        } else if(ApiClient.environment.compareToIgnoreCase("Development") == 0) {
            keyFileName = activity.getResources().openRawResource(RawResources.slide_dev);
        }


        byte[] keyBytes;
        try {
            keyBytes = new byte[keyFileName.available()];
            keyFileName.read(keyBytes);
        } finally {
            if(keyFileName != null)
                keyFileName.close();
        }
        // The resource bytes must be a DER-encoded X.509 public key.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // text.getBytes() uses the platform default charset.
        byte[] encryptedBytes = cipher.doFinal(text.getBytes());

        // Ciphertext bytes are returned as text encoded by Base64Utils.
        return new String(Base64Utils.encode(encryptedBytes));
    }

    public void setMatchContactDate(String date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(matchContactDateKey, date);
        editor.commit();
    }

    public String getUserProfileId() {
        return prefs.getString("user_profile_id", null);
    }

    public void setUserProfileId(String id) {
        // Uses apply, which writes in the background, while the other setters use commit.
        prefs.edit().putString("user_profile_id", id).apply();
    }

    public String getMatchContactDate() {
        return prefs.getString(matchContactDateKey, null);
    }

    public void setHeartbeatDate(String date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(heartbeatDateKey, date);
        editor.commit();
    }

    /**
     * Any exception from getString, such as a non-string value under this key, yields null.
     */
    public String getHeartbeatDate() {
        String date = null;

        try {
            date = prefs.getString(heartbeatDateKey, null);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * If serialization throws, commit still runs with nothing put, so the earlier stored list
     * stays.
     */
    public void setRecipients(ArrayList<Recipient> recipients) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(recipientsKey, ObjectSerializer.serialize(recipients));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Returns null when deserializing the stored string throws; the cast to ArrayList<Recipient>
     * is unchecked.
     */
    public ArrayList<Recipient> getRecipients() {
        ArrayList<Recipient> recipients = null;

        try {
            String data =  prefs.getString(recipientsKey, null);
            recipients = (ArrayList<Recipient>) ObjectSerializer.deserialize(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recipients;
    }

    public void setRecipientsForSelect(ArrayList<Recipient> recipients) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            editor.putString(recipientsForSelectKey, ObjectSerializer.serialize(recipients));
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    /**
     * Same behaviour as getRecipients for the list stored by setRecipientsForSelect.
     */
    public ArrayList<Recipient> getRecipientsForSelect() {
        ArrayList<Recipient> recipients = null;

        try {
            String data =  prefs.getString(recipientsForSelectKey, null);
            recipients = (ArrayList<Recipient>) ObjectSerializer.deserialize(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recipients;
    }

    /**
     * The value is always replaced, but the name is written only when none is stored or the stored
     * one decrypts to a different name ignoring case; a changed name also turns fingerprint off
     * through its own editor. Example: stored "user1", saving "USER1" keeps the stored name and
     * fingerprint flag. Exceptions are swallowed, leaving the store unchanged if encryption
     * throws.
     */
    public void saveSecret(String secretName, String secretValue) {
        try {
            this.secretName  = encrypt(secretName);
            this.secretValue = encrypt(secretValue);

            SharedPreferences.Editor editor = securePrefs.edit();
            if(securePrefs.getString(secretNameKey, null) != null) {
                String sn = securePrefs.getString(secretNameKey, null);
                if(decrypt(sn).compareToIgnoreCase(secretName) != 0) {
                    editor.putString(secretNameKey, this.secretName);
                    setFingerprintEnabled(false);
                }
            } else {
                editor.putString(secretNameKey, this.secretName);
            }
            editor.putString(secretValueKey, this.secretValue);
            editor.commit();
        } catch (Exception ex) {}
    }

    /**
     * The field may hold the newly passed name even when saveSecret kept the stored one.
     */
    public String getSecretName() {
        if(secretName == null)
            secretName = securePrefs.getString(secretNameKey, null);

        return decrypt(secretName);
    }

    public String getSecretValue() {
        if(secretValue == null)
            secretValue = securePrefs.getString(secretValueKey, null);

        return decrypt(secretValue);
    }

    /**
     * Reads the store directly, ignoring the cached fields; true only when name and value are both
     * non-blank and the fingerprint flag is set.
     */
    public boolean hasSecret() {
        String sn = securePrefs.getString(secretNameKey, null);
        String sv = securePrefs.getString(secretValueKey, null);
        boolean finger = securePrefs.getBoolean(fingerprintKey, false);
        if(!AppUtils.isNullOrBlank(sn) && !AppUtils.isNullOrBlank(sv) && finger)
            return true;

        return false;
    }

    public void setFingerprintEnabled(boolean val) {
        SharedPreferences.Editor editor = securePrefs.edit();
        editor.putBoolean(fingerprintKey, val);
        editor.commit();
    }

    public boolean isFingerprintEnabled() {
        return securePrefs.getBoolean(fingerprintKey, false);
    }
}
