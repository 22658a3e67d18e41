/*
 * Keeps the app's session data and settings in one private SharedPreferences file, reached through
 * a single lazily created instance. Every setter goes through put. put stores strings, booleans,
 * ints and longs as they are, removes the key for null and writes any other object as Gson JSON.
 * Typed getters read values back with their own defaults, and object getters parse the JSON
 * through get. A key must be read as the same kind it was written, or SharedPreferences throws
 * ClassCastException.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.model.MultiRemcoPreferences;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.loan.LoanProfile;
import com.obnomex.slide.userapp.model.loan.attributes.CommonAttributeAll;
import com.obnomex.slide.userapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.userapp.model.moneyexchange.CurrencyList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.remittance_service_v2.RemittanceServiceV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;

import java.util.Currency;
import java.util.Locale;

/**
 * The session and settings the screens read and write, kept in the "slide_session"
 * SharedPreferences; objects are stored as JSON.
 */
public class SessionHelper {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static SessionHelper instance;

    private final Context context;
    /**
     * Opened once in the constructor with MODE_PRIVATE.
     */
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * Keeps the application context rather than the one passed in, so an activity handed to
     * getInstance is not held by the singleton.
     */
    private SessionHelper(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("slide_session", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both create an instance; the first call decides which
     * context is kept, and contexts passed later are ignored.
     */
    public static synchronized SessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHelper(context);
        }
        return instance;
    }

    /**
     * Writes made straight through this object bypass put, so null is not turned into a removal
     * and objects are not turned into JSON.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Only the four boxed kinds tested here keep their own type; anything else, including Double,
     * Float or a list, is written as a JSON string.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        // commit writes to disk on the calling thread before returning, so each setter has
        // finished when it returns.
        editor.commit();
    }

    /**
     * Null when the key is absent; a stored string that is not valid JSON for type makes Gson
     * throw.
     */
    private <T> T get(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Returns the raw string, or null when unset.
     */
    private String text(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Unset flags read as false.
     */
    private boolean flag(String key) {
        return prefs.getBoolean(key, false);
    }

    // ---- session

    public String getAccessToken() {
        // Null until a token is saved; setAccessToken(null) removes it through put.
        return text("access_token");
    }

    public void setAccessToken(String token) {
        put("access_token", token);
    }

    /** When the access token was issued, "yyyy-MM-dd HH:mm:ss". */
    public String getTokenTime() {
        return text("token_time");
    }

    public void setTokenTime(String time) {
        put("token_time", time);
    }

    public String getUserId() {
        return text("user_id");
    }

    /**
     * Null until saveUserLogin has stored one.
     */
    public NewUserLogin getUserLogin() {
        return get("user_login", NewUserLogin.class);
    }

    public void saveUserLogin(NewUserLogin userLogin) {
        put("user_login", userLogin);
    }

    /**
     * Stored as a plain string through put's String branch, not encoded as JSON a second time.
     */
    public void saveUserProfile(String profileJson) {
        put("user_profile", profileJson);
    }

    /** The user's country with its currency, coded as the loan lists code them (e.g. "SG-SGD"). */
    public String getCountryCurrencyCode() {
        // Needs a saved login with a host address and a saved country-currency list, as both are
        // read without null checks; String.valueOf turns a null country into "null".
        String country = String.valueOf(getUserLogin().getResult().getUser().getHostAddress().getCountry());
        // Matches the country against each entry's country code ignoring case, so "sg" finds the
        // entry coded "SG" and returns that entry's code; with no match the bare country is
        // returned.
        for (com.obnomex.slide.userapp.model.countrycurrency.Result r : getCountryCurrency().getResult()) {
            if (country.equalsIgnoreCase(r.getCountryCode())) return r.getCode();
        }
        return country;
    }

    public SaveLogin getSaveLogin() {
        return get("save_login", SaveLogin.class);
    }

    public void setSaveLogin(SaveLogin saveLogin) {
        put("save_login", saveLogin);
    }

    public void setDeviceToken(String token) {
        put("device_token", token);
    }

    public void setSessionFlag(boolean on) {
        put("session_flag", on);
    }

    /**
     * True for a stored access token that AppUtils.isEmpty does not reject; the token's time is
     * not checked here.
     */
    public boolean isLoggedIn() {
        return !AppUtils.isEmpty(getAccessToken());
    }

    /** Clears what was kept for the screens of one kind of user ("employer", "employee"). */
    public void clearCache(String userType) {
        // For "employer" this removes employer_data, employer_role and selected_employer, the keys
        // read by getEmployerData, getEmployerRole and getSelectedEmployer; put turns each null
        // into a removal.
        put(userType + "_data", null);
        put(userType + "_role", null);
        put("selected_" + userType, null);
    }

    // ---- lists from the server

    public CountryList getCountryList() {
        // Each list getter returns null until its save or set method has run, and parses the JSON
        // again on every call, so each call returns a new object.
        return get("country_list", CountryList.class);
    }

    public void saveCountryList(CountryList countryList) {
        put("country_list", countryList);
    }

    public CountryCurrency getCountryCurrency() {
        return get("country_currency", CountryCurrency.class);
    }

    public void saveCountryCurrency(CountryCurrency countryCurrency) {
        put("country_currency", countryCurrency);
    }

    public Province getProvince() {
        return get("province", Province.class);
    }

    public void saveProvince(Province province) {
        put("province", province);
    }

    public City getCity() {
        return get("city", City.class);
    }

    public void setCity(City city) {
        put("city", city);
    }

    public Attributes getAttributes() {
        return get("attributes", Attributes.class);
    }

    public void setAttributes(Attributes attributes) {
        put("attributes", attributes);
    }

    public com.obnomex.slide.userapp.model.remittanceattributes.Attributes getRemittanceAttributes() {
        return get("remittance_attributes", com.obnomex.slide.userapp.model.remittanceattributes.Attributes.class);
    }

    public void setRemittanceAttributes(com.obnomex.slide.userapp.model.remittanceattributes.Attributes attributes) {
        put("remittance_attributes", attributes);
    }

    public CommonAttributeAll getCommonAttributes() {
        return get("common_attributes", CommonAttributeAll.class);
    }

    public void saveCommonAttributes(CommonAttributeAll attributes) {
        put("common_attributes", attributes);
    }

    public PaymentModeList getPaymentModeList() {
        return get("payment_modes", PaymentModeList.class);
    }

    public void savePaymentModes(PaymentModeList paymentModes) {
        put("payment_modes", paymentModes);
    }

    public MenuAccessControl getMenuAccessControl() {
        return get("menu_access", MenuAccessControl.class);
    }

    public void setMenuAccessControl(MenuAccessControl menuAccessControl) {
        put("menu_access", menuAccessControl);
    }

    /** When the lists were last loaded, "yyyy-MM-dd HH:mm:ss". */
    public String getLastUpdated() {
        return text("last_updated");
    }

    public void setLastUpdated(String time) {
        put("last_updated", time);
    }

    /**
     * Stored with putInt, so it must be read back with getInt.
     */
    public void setCacheTime(int days) {
        put("cache_days", days);
    }

    public RemittanceCompany getRemittanceCompany() {
        return get("remittance_company", RemittanceCompany.class);
    }

    public void saveRemittanceCompany(RemittanceCompany remittanceCompany) {
        put("remittance_company", remittanceCompany);
    }

    public RemittanceServiceV2 getRemittanceService() {
        return get("remittance_service", RemittanceServiceV2.class);
    }

    /**
     * Takes any object, but getRemittanceService parses the JSON as RemittanceServiceV2, so what
     * is saved must serialize to that shape.
     */
    public void saveRemittanceService(Object remittanceService) {
        put("remittance_service", remittanceService);
    }

    public void setRemittanceServiceId(String id) {
        put("remittance_service_id", id);
    }

    public void saveTransactionId(String id) {
        put("transaction_id", id);
    }

    public EwalletBalance getEwalletBalance() {
        return get("ewallet_balance", EwalletBalance.class);
    }

    public void saveEwalletBalance(EwalletBalance balance) {
        put("ewallet_balance", balance);
    }

    public LoanProfile getLoanProfile() {
        return get("loan_profile", LoanProfile.class);
    }

    /**
     * The same rule holds here: whatever is saved must serialize to JSON that LoanProfile can be
     * read from.
     */
    public void saveLoanProfile(Object loanProfile) {
        put("loan_profile", loanProfile);
    }

    public MultiRemcoPreferences getMultiRemcoPreferences() {
        // Never returns null; when nothing is saved it returns a new MultiRemcoPreferences, which
        // is not stored until setMultiRemcoPreferences is called.
        MultiRemcoPreferences preferences = get("multi_remco_preferences", MultiRemcoPreferences.class);
        return preferences != null ? preferences : new MultiRemcoPreferences();
    }

    public void setMultiRemcoPreferences(MultiRemcoPreferences preferences) {
        put("multi_remco_preferences", preferences);
    }

    public TopUpChannel getTopUpChannel() {
        return get("top_up_channel", TopUpChannel.class);
    }

    public void setTopUpChannel(TopUpChannel topUpChannel) {
        put("top_up_channel", topUpChannel);
    }

    public void setUserRecipientSetting(Object setting) {
        put("user_recipient_setting", setting);
    }

    public void setPendingWithdrawal(Object withdrawal) {
        put("pending_withdrawal", withdrawal);
    }

    public CurrencyList.CurrencyListBean getLastCurrency() {
        return get("last_currency", CurrencyList.CurrencyListBean.class);
    }

    public void setLastCurrency(CurrencyList.CurrencyListBean currency) {
        put("last_currency", currency);
    }

    public CurrencyList.CurrencyListBean getSelectedCurrency() {
        return get("selected_currency", CurrencyList.CurrencyListBean.class);
    }

    public void setSelectedCurrency(CurrencyList.CurrencyListBean currency) {
        put("selected_currency", currency);
    }

    /** The symbol of a currency code ("SGD" gives "SGD" or "$" as the locale writes it); the code when unknown. */
    public String getCurrencySymbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode.toUpperCase(Locale.ENGLISH)).getSymbol();
        } catch (Exception e) {
            return currencyCode;
        }
    }

    // ---- language

    /** The language code the app is shown in ("en", "my" ...), the device's until one is chosen. */
    public String getLanguage() {
        // Uses the device locale's language only while nothing has been saved.
        return prefs.getString("language", Locale.getDefault().getLanguage());
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    /** The server's code of the chosen language ("EN-US", "MY-MM" ...). */
    public String getLanguageCode() {
        // Empty string, not null, when unset.
        return prefs.getString("language_code", "");
    }

    public void setLanguageCode(String languageCode) {
        put("language_code", languageCode);
    }

    /** Unset (0) keeps the language the user chose; 1 switches to the device's language at the next start. */
    public int getLanguageSetting() {
        // Read with getInt, so setLanguageSetting must keep storing an int.
        return prefs.getInt("language_setting", 0);
    }

    public void setLanguageSetting(int setting) {
        put("language_setting", setting);
    }

    /** Whether Myanmar text is shown in Unicode; without it, text is converted for the older font. */
    public boolean isUnicodeEnabled() {
        // Defaults to true, unlike the flags read through flag.
        return prefs.getBoolean("unicode", true);
    }

    public void setUnicodeEnabled(boolean on) {
        put("unicode", on);
    }

    // ---- one-time codes (times in milliseconds)

    public long getOtpResendTime() {
        // Zero when never set; put stores it with putLong, so getLong reads it back.
        return prefs.getLong("otp_resend_time", 0);
    }

    public void setOtpResendTime(long time) {
        put("otp_resend_time", time);
    }

    public long getOtpExpiryTime() {
        return prefs.getLong("otp_expiry_time", 0);
    }

    public void setOtpExpiryTime(long time) {
        put("otp_expiry_time", time);
    }

    public void setOtpLockTime(long time) {
        put("otp_lock_time", time);
    }

    public void setOtpUnlockTime(long time) {
        put("otp_unlock_time", time);
    }

    public void setPendingCountryCode(String code) {
        put("pending_country_code", code);
    }

    public void setPendingEmail(String email) {
        put("pending_email", email);
    }

    public void setPendingMobileNo(String mobileNo) {
        put("pending_mobile_no", mobileNo);
    }

    public void setPendingName(String name) {
        put("pending_name", name);
    }

    // ---- chat

    /** Whether the chat's welcome message is still to be shown to this user. */
    public boolean isWelcomePending(String userId) {
        // The key includes the user id, so the pending state is kept separately per user; an unset
        // key reads true, so a new user id starts pending.
        return prefs.getBoolean("welcome_pending_" + userId, true);
    }

    public void setWelcomePending(String userId, boolean pending) {
        // Stores the value with putBoolean; storing true reads back the same as leaving the key
        // unset.
        put("welcome_pending_" + userId, pending);
    }

    // ---- address book

    public String getSelectedAddressId() {
        return text("selected_address_id");
    }

    public void setSelectedAddressId(String id) {
        put("selected_address_id", id);
    }

    // ---- payroll

    public String getEmployerRole() {
        return text("employer_role");
    }

    public void setEmployerRole(String role) {
        put("employer_role", role);
    }

    public String getEmployeeRole() {
        return text("employee_role");
    }

    public void setEmployeeRole(String role) {
        put("employee_role", role);
    }

    public void setUserType(String type) {
        put("user_type", type);
    }

    public String getEmployerData() {
        return text("employer_data");
    }

    public String getEmployeeData() {
        return text("employee_data");
    }

    public String getSelectedEmployer() {
        return text("selected_employer");
    }

    public String getSelectedEmployee() {
        return text("selected_employee");
    }

    public String getSalaryBranch() {
        return text("salary_branch");
    }

    public String getSalaryMain() {
        return text("salary_main");
    }

    // ---- settings and one-time hints

    public boolean isFingerprintEnabled() {
        return flag("fingerprint_enabled");
    }

    public void setFingerprintEnabled(boolean on) {
        put("fingerprint_enabled", on);
    }

    public boolean isFingerprintPromptShown() {
        return flag("fingerprint_prompt_shown");
    }

    public void setFingerprintPromptShown(boolean shown) {
        put("fingerprint_prompt_shown", shown);
    }

    /** Whether the device can read fingerprints and has one enrolled. */
    public boolean hasEnrolledFingerprints() {
        // getSystemService with a class needs API level 23 and gives null where the service does
        // not exist; the checks run in order, so hasEnrolledFingerprints is reached only when
        // hardware is detected.
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Whether the login screen offers a way back (it does when opened over another screen). */
    public boolean isBackEnabled() {
        return flag("back_enabled");
    }

    public void setDataProtectionAccepted(boolean accepted) {
        put("data_protection_accepted", accepted);
    }

    public boolean isHomeCollectionSaved() {
        return flag("home_collection_saved");
    }

    public void setHomeCollectionSaved(boolean saved) {
        put("home_collection_saved", saved);
    }

    public boolean shouldShowAtmSteps() {
        // This hint and the i-banking one default to true, so they read true until set to false.
        return prefs.getBoolean("show_atm_steps", true);
    }

    public void setShowAtmSteps(boolean show) {
        put("show_atm_steps", show);
    }

    public boolean shouldShowIBankingSteps() {
        return prefs.getBoolean("show_ibanking_steps", true);
    }

    public void setShowIBankingSteps(boolean show) {
        put("show_ibanking_steps", show);
    }

    public void setShowBankTransferInfo(boolean show) {
        put("show_bank_transfer_info", show);
    }

    public boolean isTellerRegistered() {
        return flag("teller");
    }

    public void setTellerRegistered(boolean teller) {
        put("teller", teller);
    }

    /** Whether this teller is online, so the location service keeps reporting where they are. */
    public boolean isTellerOnline() {
        return flag("teller_online");
    }

    public void setTellerOnline(boolean online) {
        put("teller_online", online);
    }

    public boolean isTellerInfoShown() {
        return flag("teller_info_shown");
    }

    public void setTutorialSeen(boolean seen) {
        put("tutorial_seen", seen);
    }

    public boolean hasSeenRemittanceWalkthrough() {
        return flag("remittance_walkthrough_seen");
    }

    public void setRemittanceWalkthroughSeen(boolean seen) {
        put("remittance_walkthrough_seen", seen);
    }
}
