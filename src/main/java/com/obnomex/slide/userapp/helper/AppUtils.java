/*
 * Gathers static helpers shared across the app, and keeps one piece of shared state of its own:
 * the lazily created OkHttpClient. Request code is built here: getHeaders and getDefaultParams
 * read the token and language from SessionHelper, and isResponseValid screens each answer before a
 * screen parses it. The handle* methods store background answers in the session and broadcast a
 * refresh. Amount formatting goes through the private number(), which uses US symbols and half-up
 * rounding, and the fee helpers add fixed parts to percentages of the amount. The dynamic-form
 * helpers build field fragments from server JSON and then validate, read, restore and bind their
 * values to an ApiTask, each keyed by the "code" the fragment holds in its arguments.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.fenroren.util.log.helper.LogWriter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.application.SlideApplication;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.PageCallback;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.model.SaveLogin;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.squareup.okhttp.OkHttpClient;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;
import pasca.common.lib.objects.CacheModel;

/**
 * The app's shared helpers: request headers and answers, errors and logs, background tasks,
 * keyboard and layout, text and dates.
 */
public class AppUtils {

    /**
     * Logcat tag used by log(Context, String), and so by logResponse.
     */
    private static final String TAG = "Slide";

    /** Status code of an answer that asks for a newer app. */
    private static final int STATUS_FORCE_UPDATE = 3001;

    // ---- text

    public static boolean isEmpty(String text) {
        // Only null and zero length count: "  " is not empty here.
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrBlank(String text) {
        return CommonHelper.isNullOrBlank(text);
    }

    public static boolean isEmptyText(EditText field) {
        return CommonHelper.isEmptyText(field);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** At least 8 characters, with a letter and a digit. */
    public static boolean isValidPassword(String password) {
        // \p{L} takes a letter of any script and \d a digit. "abcdefg1" passes, while "abcdefgh"
        // (no digit) and "abc1" (too short) fail.
        return password != null && password.length() >= 8 && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
    }

    public static String getInvalidPasswordMessage(Context context) {
        return "Password must have at least 8 characters, with letters and numbers.";
    }

    /** Letters, spaces, dots, apostrophes and hyphens, with at least one letter. */
    public static boolean isValidName(String name) {
        // The check runs on the trimmed text. One letter must appear among the allowed characters,
        // so "a. b-c" passes while "--", any digit or an empty string fails.
        return name != null && name.trim().matches("[\\p{L} .'-]*\\p{L}[\\p{L} .'-]*");
    }

    public static String getInvalidNameMessage(Context context) {
        return "Name may only have letters, spaces, dots, apostrophes and hyphens.";
    }

    /** All but the last four characters replaced by "*". */
    public static String maskNumber(String number) {
        // Null and strings of four characters or fewer come back unchanged.
        if (number == null || number.length() <= 4) {
            return number;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('*');
        }
        // "12345678" becomes "****5678": four stars for the first four characters, then the last
        // four as they are.
        return masked.append(number.substring(number.length() - 4)).toString();
    }

    /**
     * The ISO code of the country the user is in: the SIM's, else the network's, else the device
     * language's. Nothing refines it later, so the callback is not called.
     */
    public static String getCurrentCountryCode(Context context, StringResultCallback callback) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each later source is tried only when the one before gave null or blank. A missing
        // TelephonyManager goes straight to the locale.
        String code = telephony == null ? null : telephony.getSimCountryIso();
        if (isNullOrBlank(code) && telephony != null) {
            code = telephony.getNetworkCountryIso();
        }
        if (isNullOrBlank(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Upper-cased in Locale.US, so a device language such as Turkish cannot change how "i" is
        // capitalised.
        return code.toUpperCase(Locale.US);
    }

    /** The country's name in the device's language, from its ISO code. */
    public static String getCountryName(Context context, String countryCode) {
        // The name is in the device's default language.
        return new Locale("", countryCode).getDisplayCountry();
    }

    /** Each word with a capital first letter and the rest in lower case; "" for null. */
    public static String capitalizeWords(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            // The first character after any whitespace is upper-cased, and every other character
            // is lower-cased: "hELLO wORLD" becomes "Hello World".
            out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "x-ray" becomes "X-ray".
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static String padZero(String number) {
        // "7" becomes "07" and "12" stays; the text must not be null.
        return number.length() < 2 ? "0" + number : number;
    }

    // ---- amounts (written with "," between thousands and "." before decimals)

    private static String number(double amount, int decimals, boolean grouping) {
        // US symbols fix "," and "." whatever the device locale: 1234.5 with 2 decimals gives
        // "1,234.50" with grouping and "1234.50" without.
        DecimalFormat format = new DecimalFormat(grouping ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        // DecimalFormat rounds half-even by default. HALF_UP makes 2.5 with 0 decimals give "3"
        // instead of "2".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }

    /** The decimals the currency is written with; 2 when unknown. */
    private static int decimals(Result currency) {
        try {
            // The digits come from java.util.Currency: JPY gives 0, USD 2. Codes without a fixed
            // count report -1, which max lifts to 0. An unknown code or a null currency throws,
            // and the catch returns 2.
            return Math.max(0, java.util.Currency.getInstance(currency.getCurrencyCode().toUpperCase(Locale.US))
                    .getDefaultFractionDigits());
        } catch (Exception e) {
            return 2;
        }
    }

    public static String formatAmount(double amount) {
        // Always 2 decimals, with grouping.
        return number(amount, 2, true);
    }

    public static String formatAmount(double amount, int decimals) {
        return number(amount, decimals, true);
    }

    public static String formatAmount(Result currency, double amount) {
        // The currency's own decimals: 1234.5 in JPY gives "1,235".
        return number(amount, decimals(currency), true);
    }

    /** An amount the server sent as text; text that is no number is shown as it is. */
    public static String formatAmount(Result currency, String amount) {
        try {
            // "1234.5" in a 2-decimal currency gives "1,234.50". Null text throws inside
            // parseDouble and comes back as null.
            return formatAmount(currency, Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /** A number given as text, with the currency's decimals and no grouping. */
    public static String formatDecimal(Result currency, Object amount) {
        try {
            // Any object is read through String.valueOf, so a Double or a String both work:
            // "1234.5" in a 0-decimal currency gives "1235".
            return number(Double.parseDouble(String.valueOf(amount)), decimals(currency), false);
        } catch (Exception e) {
            return String.valueOf(amount);
        }
    }

    public static String formatAmount(Result currency, double amount, int decimals) {
        return number(amount, decimals, true);
    }

    public static String formatAmount(Result currency, double amount, int decimals, boolean grouping) {
        return number(amount, decimals, grouping);
    }

    /** The amount with its currency code before it, as "SGD 1,234.50". */
    public static String formatCurrency(String languageCode, String countryCode, String currencyCode, double amount) {
        // Fixed at 2 decimals.
        return formatCurrency(languageCode, countryCode, currencyCode, amount, 2);
    }

    public static String formatCurrency(String languageCode, String countryCode, String currencyCode, double amount,
                                        int decimals) {
        return currencyCode + " " + number(amount, decimals, true);
    }

    public static String formatCurrency(Result currency, double amount) {
        // Formatted with the currency's decimals first, then prefixed with its code.
        return formatCurrency(currency, formatAmount(currency, amount));
    }

    public static String formatCurrency(Result currency, String amountText) {
        // Without a currency the amount text comes back bare.
        return currency == null ? amountText : currency.getCurrencyCode() + " " + amountText;
    }

    /** The value rounded to the nearest multiple of the step. */
    public static double roundToStep(double value, double step) {
        // 12.3 to a step of 0.5: 12.3 / 0.5 = 24.6 rounds to 25, giving 12.5. A step of 0 returns
        // the value unchanged.
        return step == 0 ? value : Math.round(value / step) * step;
    }

    public static String formatInteger(double amount) {
        // 1234.5 gives "1,235".
        return number(amount, 0, true);
    }

    /** The amount in plain digits (no exponent, no separators), as the server takes it. */
    public static String toPlainString(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1. stripTrailingZeros
        // and toPlainString then turn 1200.0 into "1200" (not "1.2E+3") and 2.50 into "2.5".
        return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }

    /** The amount without thousands separators, as an input field takes it. */
    public static String formatDecimal(double amount) {
        // 1234.5 gives "1234.50".
        return number(amount, 2, false);
    }

    public static String formatDecimal(double amount, int decimals) {
        return number(amount, decimals, false);
    }

    public static double roundAmount(double amount) {
        return roundAmount(amount, 2);
    }

    public static double roundAmount(double amount, int decimals) {
        // Building from Double.toString keeps the decimal that is printed: 1.005 rounds to 1.01,
        // whereas new BigDecimal(1.005) holds 1.00499… and would give 1.00.
        return new BigDecimal(Double.toString(amount)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounded to the decimals given, or to the currency's own when useCurrencyDecimals is set. */
    public static double roundAmount(Result currency, double amount, int decimals, boolean useCurrencyDecimals) {
        // With the flag set, the decimals argument is ignored.
        return roundAmount(amount, useCurrencyDecimals ? decimals(currency) : decimals);
    }

    /** Slide-to-pay: the label fades as the pane slides; opening it calls listener.a(panel). */
    public static void setupSlideToConfirm(Context context, View root, final com.sqisland.android.sliding_pane_layout.a_2 pane,
                                           final TextView label, final com.sqisland.android.sliding_pane_layout.a_2.e listener) {
        pane.setSliderFadeColor(android.graphics.Color.TRANSPARENT);
        // The given listener is wrapped: each callback is forwarded after the label's alpha is
        // set, so the caller still hears every event.
        pane.setPanelSlideListener(new com.sqisland.android.sliding_pane_layout.a_2.e() {
            public void a(View panel, float offset) {
                // The label's alpha is 1 minus the float, so 0.25 leaves it at 0.75. A null label
                // is skipped.
                if (label != null) label.setAlpha(1 - offset);
                listener.a(panel, offset);
            }

            public void a(View panel) {
                listener.a(panel);
            }

            public void b(View panel) {
                // Full opacity is restored on this callback before it is forwarded.
                if (label != null) label.setAlpha(1);
                listener.b(panel);
            }
        });
    }

    /** Opens the log-in screen over the current one. */
    public static void showLogin(com.obnomex.slide.userapp.activity.SuperMainActivity activity) {
        activity.pushFragment(new com.obnomex.slide.userapp.fragment.LoginFragment());
    }

    /** Ends the session and starts the app over from its first page. */
    public static void logout(com.obnomex.slide.userapp.activity.SuperMainActivity activity) {
        // Both stores of the login are cleared before the screens change: the prefs first, then
        // the session's user.
        UserPrefs.getInstance(activity).logout(activity);
        SessionHelper.getInstance(activity).saveUserLogin(null);
        // Every fragment is popped before the home page is shown.
        activity.popAllFragments();
        activity.showHomeFragment();
    }

    /** The delivery-time code ("instant", "same_day" ...) of the payment mode with this code, else null. */
    public static String resolvePaymentType(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList modes,
                                            com.obnomex.slide.userapp.model.collection_option.CollectionOptions options) {
        // Null when no payment mode has the code.
        com.obnomex.slide.userapp.model.paymentmode.Result mode = findPaymentMode(code, modes);
        return mode == null ? null : mode.getDeliveryTime();
    }

    /** The shown name of that delivery time from the collection options; the code when they lack it. */
    public static String getEstimatedDelivery(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList modes,
                                              com.obnomex.slide.userapp.model.collection_option.CollectionOptions options) {
        String type = resolvePaymentType(code, modes, options);
        // Codes are compared ignoring case. Without options, a result or a match, the raw
        // delivery-time code comes back, and it is null when the payment mode is unknown.
        if (type != null && options != null && options.getResult() != null && options.getResult().getDeliveryTime() != null)
            for (com.obnomex.slide.userapp.model.collection_option.DeliveryTime time : options.getResult().getDeliveryTime())
                if (type.equalsIgnoreCase(time.getCode()))
                    return time.getDisplayName();
        return type;
    }

    /** The remittance company of this service provider, else null. */
    public static com.obnomex.slide.userapp.model.remittancecompany.Result findCompany(String serviceProviderId, com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany companies) {
        // Compared with equals, so the match is case-sensitive and a null id matches nothing.
        if (companies != null && companies.getResult() != null)
            for (com.obnomex.slide.userapp.model.remittancecompany.Result company : companies.getResult())
                if (company.getServiceProviderId() != null && company.getServiceProviderId().equals(serviceProviderId))
                    return company;
        return null;
    }

    /** The attribute list with this code (such as "id_type"), else null. */
    public static com.obnomex.slide.userapp.model.remittanceattributes.Result findAttribute(com.obnomex.slide.userapp.model.remittanceattributes.Attributes attributes, String code) {
        // The code must be non-null, since equalsIgnoreCase is called on it. Entries without an
        // inner attribute are skipped.
        if (attributes != null && attributes.getResult() != null)
            for (com.obnomex.slide.userapp.model.remittanceattributes.Result result : attributes.getResult())
                if (result.getAttribute() != null && code.equalsIgnoreCase(result.getAttribute().getCode()))
                    return result;
        return null;
    }

    /** The recipient's attribute with this code (such as "full_name"), else null. */
    public static com.obnomex.slide.userapp.model.recipientdetails.Attribute findAttribute(java.util.List<com.obnomex.slide.userapp.model.recipientdetails.Attribute> attributes, String code) {
        // The code must be non-null here as well; the first match in list order wins.
        if (attributes != null)
            for (com.obnomex.slide.userapp.model.recipientdetails.Attribute attribute : attributes)
                if (code.equalsIgnoreCase(attribute.getCode()))
                    return attribute;
        return null;
    }

    /** The name of the payment mode with this code in the list; the code itself when it is not listed. */
    public static String getPaymentModeName(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList list) {
        com.obnomex.slide.userapp.model.paymentmode.Result mode = findPaymentMode(code, list);
        // A blank name also falls back to the code.
        return mode == null || isNullOrBlank(mode.getName()) ? code : mode.getName();
    }

    /** The payment mode with this code in the list, else null. */
    public static com.obnomex.slide.userapp.model.paymentmode.Result findPaymentMode(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList list) {
        // Case-insensitive, and the first match wins. A null code matches nothing, since
        // equalsIgnoreCase(null) is false.
        if (list != null && list.getResult() != null)
            for (com.obnomex.slide.userapp.model.paymentmode.Result mode : list.getResult())
                if (mode.getCode() != null && mode.getCode().equalsIgnoreCase(code))
                    return mode;
        return null;
    }

    /** As above, from the payment modes the session keeps. */
    public static String getPaymentModeName(Context context, String code) {
        // When the session holds no list, findPaymentMode returns null and the code itself comes
        // back.
        return getPaymentModeName(code, SessionHelper.getInstance(context).getPaymentModeList());
    }

    public static String getPaymentName(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList list) {
        return getPaymentModeName(code, list);
    }

    public static String getPaymentModeLabel(String code, com.obnomex.slide.userapp.model.paymentmode.PaymentModeList list) {
        return getPaymentModeName(code, list);
    }

    /** An exchange rate, to 4 decimals. */
    public static String formatRate(Result currency, Double rate) {
        // 1.23456 gives "1.2346", and 12345.6 gives "12,345.6000".
        return formatAmount(currency, rate, 4);
    }

    public static String formatPrice(Result currency, Double price) {
        return formatRate(currency, price);
    }

    public static void styleToolbar(Toolbar toolbar, int color, Activity activity) {
        toolbar.setBackgroundColor(color);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /** A round badge of the colour with the text in white. */
    public static void setNumberIcon(Context context, int color, String text, ImageView view) {
        view.setImageDrawable(new TextDrawable.TextDrawableBuilder(text, color).setTextColor(Color.WHITE).build());
    }

    public static Map<String, String> buildWithdrawalParams(Context context, String accountId) {
        // The call starts from the session's default params, so the token and language travel with
        // the account id.
        Map<String, String> params = getDefaultParams(context);
        params.put("account_id", accountId);
        return params;
    }

    public static Map<String, String> buildCancelParams(Context context, String requestId) {
        // The request id is added to the session's token and language.
        Map<String, String> params = getDefaultParams(context);
        params.put("request_id", requestId);
        return params;
    }

    /** The session's headers with the reason a top-up is cancelled. */
    public static Map<String, String> buildCancelBody(Context context, String reason) {
        Map<String, String> headers = getHeaders(context);
        headers.put("cancel_reason", reason);
        return headers;
    }

    public static double calculateFee(double amount, double serviceFee, double serviceFeePercentage, double modeFee, double modeFeePercentage) {
        return calculateFees(amount, serviceFee, serviceFeePercentage, modeFee, modeFeePercentage);
    }

    // ---- fees: a fixed part plus a percentage of the amount, for the service and for the payment mode

    public static double calculateFees(double amount, double serviceFee, double serviceFeePercentage, double modeFee, double modeFeePercentage) {
        // Amount 100 with fixed fee 1 and 2%, plus mode fee 0.5 and 1%: 1 + 2 + 0.5 + 1 = 4.5.
        return serviceFee + amount * serviceFeePercentage / 100 + modeFee + amount * modeFeePercentage / 100;
    }

    public static double calculateTotal(double amount, double serviceFee, double serviceFeePercentage, double modeFee, double modeFeePercentage) {
        // Same figures: 100 + 4.5 = 104.5.
        return amount + calculateFees(amount, serviceFee, serviceFeePercentage, modeFee, modeFeePercentage);
    }

    /** margin: the selling price above the amount, charged and taking fees too. */
    public static double calculateFeesWithMargin(double amount, double serviceFee, double serviceFeePercentage, double modeFee, double modeFeePercentage, double margin) {
        // With a margin of 10 the percentages apply to 110: 1 + 2.2 + 0.5 + 1.1 = 4.8.
        return calculateFees(amount + margin, serviceFee, serviceFeePercentage, modeFee, modeFeePercentage);
    }

    public static double calculateTotalWithMargin(double amount, double serviceFee, double serviceFeePercentage, double modeFee, double modeFeePercentage, double margin) {
        // The margin is part of the total too: 110 + 4.8 = 114.8.
        return calculateTotal(amount + margin, serviceFee, serviceFeePercentage, modeFee, modeFeePercentage);
    }

    /** The receiving side's fee on the amount sent; no mode, no fee. */
    public static double getServiceFee(double amount, com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode mode) {
        // Uses the mode's four totals, with the same sum as calculateFees.
        return mode == null ? 0 : calculateFees(amount, mode.getTotalServiceFee(), mode.getTotalServiceFeePercentage(), mode.getTotalPaymentModeFee(), mode.getTotalPaymentModeFeePercentage());
    }

    public static double getServiceFee(double amount, com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode mode) {
        return mode == null ? 0 : calculateFees(amount, mode.getTotalServiceFee(), mode.getTotalServiceFeePercentage(), mode.getTotalPaymentModeFee(), mode.getTotalPaymentModeFeePercentage());
    }

    /** The paying side's fee, on the amount plus the service fee. */
    public static double getProcessingFee(double amount, com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode mode, double serviceFee) {
        // The paying side is charged on amount plus service fee: 100 and 4.5 give a base of 104.5.
        return mode == null ? 0 : calculateFees(amount + serviceFee, mode.getTotalServiceFee(), mode.getTotalServiceFeePercentage(), mode.getTotalPaymentModeFee(), mode.getTotalPaymentModeFeePercentage());
    }

    public static double getProcessingFee(double amount, com.obnomex.slide.userapp.model.remittance_config_v2.CashInPaymentMode mode, double serviceFee) {
        return mode == null ? 0 : calculateFees(amount + serviceFee, mode.getTotalServiceFee(), mode.getTotalServiceFeePercentage(), mode.getTotalPaymentModeFee(), mode.getTotalPaymentModeFeePercentage());
    }

    // ---- dates

    public static String formatDate(Date date, String format) {
        return CommonHelper.formatDate(date, format);
    }

    /** The date text rewritten from one pattern to another; the text itself when it does not parse. */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        Date parsed = parseDate(date, fromFormat);
        // A text that does not parse in fromFormat comes back unchanged.
        return parsed == null ? date : formatDate(parsed, toFormat);
    }

    /** Null when the text does not parse. */
    public static Date parseDate(String date, String format) {
        return CommonHelper.parseDate(date, format);
    }

    public static DateTime parseDateTime(String date, String format) {
        return CommonHelper.parseDateTime(date, format);
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss", in the server's zone) in the device's zone. */
    public static String convertToLocalTime(String date) {
        return convertToLocalTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A server time, written "yyyy-MM-dd HH:mm:ss" or in the pattern, in the device's zone and written
     * in the pattern; the text itself when it parses neither way.
     */
    public static String convertToLocalTime(String date, String format) {
        // The source zone is AppConfig.SERVER_TIMEZONE.
        return convertToLocalTime(date, format, AppConfig.SERVER_TIMEZONE);
    }

    /** As above, for a time of the given zone. */
    public static String convertToLocalTime(String date, String format, String timeZone) {
        // The fixed server pattern is tried first, then the given one. Either way the output uses
        // the given pattern.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", format}) {
            try {
                SimpleDateFormat from = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // The text is read as a time in timeZone. The output formatter has no zone set, so
                // it writes in the device's default zone.
                from.setTimeZone(TimeZone.getTimeZone(timeZone));
                // Non-lenient parsing rejects month 13 or hour 25 instead of rolling them into the
                // next unit.
                from.setLenient(false);
                Date parsed = from.parse(date);
                return new SimpleDateFormat(format, Locale.ENGLISH).format(parsed);
            } catch (Exception ignored) {
            }
        }
        // Neither pattern parsed, or the text was null, so the text comes back unchanged.
        return date;
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        // In the device's zone, not the server's.
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** How far the time is from now, in words ("in 2 hours"). */
    public static String formatRelative(DateTime time) {
        return CommonHelper.relativeTime(time.toDate());
    }

    /** Whole days from now until the date ("yyyy-MM-dd HH:mm:ss"); 0 when it does not parse. */
    public static int daysUntil(String date) {
        try {
            return CommonHelper.daysUntil(date);
        } catch (ParseException e) {
            // Only a ParseException is caught and mapped to 0.
            return 0;
        }
    }

    /** The whole days left until validTo, in bold; none once it has passed. */
    public static android.text.Spanned getRemainingTime(String validFrom, String validTo) {
        // A negative count is shown as 0.
        return android.text.Html.fromHtml("<b>" + Math.max(0, daysUntil(validTo)) + "</b>");
    }

    /** Milliseconds from now until the date ("yyyy-MM-dd HH:mm:ss"); 0 when it does not parse. */
    public static long millisUntil(String date) {
        try {
            return CommonHelper.millisUntil(date);
        } catch (ParseException e) {
            // Only a ParseException is caught.
            return 0;
        }
    }

    // ---- logs and errors

    public static void log(Context context, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Context context, String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logResponse(Context context, String body) {
        log(context, body);
    }

    public static void logResponse(Context context, ApiResponse response) {
        // A null response is logged as "no response"; otherwise the HTTP code, then the body.
        log(context, response == null ? "no response" : response.code + " " + response.body);
    }

    public static String getStackTraceString(Throwable e) {
        return LogWriter.stackTraceToString(e);
    }

    /** The exception's message, or its name when it has none. */
    public static String getExceptionMessage(Throwable e) {
        // toString gives the class name plus any message, so an exception with a blank message
        // still yields text.
        return isNullOrBlank(e.getMessage()) ? e.toString() : e.getMessage();
    }

    /** Writes an entry under the tag to the app's log (LogWriter) and logcat. */
    public static void logException(Context context, String tag, String log) {
        // This always goes to logcat at error level.
        Log.e(tag, String.valueOf(log));
        // The file log is only written when a context is given.
        if (context != null) {
            LogWriter.logException(context, tag, log);
        }
    }

    public static void logException(Context context, String tag, Throwable e) {
        logException(context, tag, getStackTraceString(e));
    }

    /** Logs an answer the task could not use: its HTTP status, error and body, under the tag. */
    public static void logFailedResponse(String tag, ApiTask task, ApiResponse response) {
        String log = response == null ? "no response"
                : "code " + response.code + ", error " + response.error + ", body " + response.body;
        // The context comes from the task, so the file log depends on the task having one.
        logException(task.getContext(), tag, log);
    }

    /** Writes the exception to the app's log (LogWriter) and logcat, without telling the user. */
    public static void logException(Context context, Throwable e) {
        // The exception's simple class name becomes the tag, for example NumberFormatException.
        logException(context, e.getClass().getSimpleName(), e);
    }

    /**
     * Records an exception that a screen caught and carries on after (the field stays empty, the
     * value keeps its default): it is logged, and the user is not told.
     */
    public static void handleException(Context context, Throwable e) {
        // Nothing is shown to the user, only logged.
        logException(context, e);
    }

    // ---- answers of the server

    /**
     * True for an answer the screen can read: one arrived (HTTP 2xx with a body) and it does not
     * ask for a newer app. The callback hears which of the three it was: onFailure for no answer,
     * onUpdateResult for a forced update, onNoUpdate otherwise.
     */
    public static boolean isResponseValid(ApiResponse response, Context context, ForceUpdateCallback callback) {
        // No response, a code outside 200–299, or a null or blank body all count as no answer, and
        // onFailure is the only callback then.
        if (response == null || response.code < 200 || response.code >= 300 || isNullOrBlank(response.body)) {
            if (callback != null) {
                callback.onFailure();
            }
            return false;
        }
        try {
            JSONObject json = new JSONObject(response.body);
            // optInt gives 0 when status_code is absent, so only an explicit 3001 takes the update
            // path.
            if (json.optInt("status_code") == STATUS_FORCE_UPDATE) {
                if (callback != null) {
                    callback.onUpdateResult(new Gson().fromJson(response.body, ForceUpdate.class));
                }
                return false;
            }
        } catch (Exception e) {
            // A body that is not a JSON object is logged and still passes as valid, so the
            // screen's own parse must cope with it.
            logException(context, e);
        }
        if (callback != null) {
            callback.onNoUpdate();
        }
        return true;
    }

    /** The answer's "message", else the generic error text. */
    public static String getErrorMessage(Context context, ApiResponse response) {
        try {
            // A null response or body throws into the catch and falls to the generic text, as does
            // a blank message.
            String message = new JSONObject(response.body).optString("message");
            if (!isNullOrBlank(message)) {
                return message;
            }
        } catch (Exception ignored) {
        }
        return context.getString(AppResources.StringRes.show_error);
    }

    /** The user's active wallet (else the default, else the first) from the balances kept in the session. */
    public static com.obnomex.slide.userapp.model.ewalletbalance.Result getEwalletBalance(Context context) {
        EwalletBalance balance = SessionHelper.getInstance(context).getEwalletBalance();
        // A missing or empty balance list gives null.
        if (balance == null || balance.getResult() == null || balance.getResult().isEmpty()) {
            return null;
        }
        for (com.obnomex.slide.userapp.model.ewalletbalance.Result wallet : balance.getResult()) {
            // Flags are compared as the text "1". The active wallet wins over the default, and the
            // default over list order.
            if ("1".equals(wallet.getIsActive())) {
                return wallet;
            }
        }
        for (com.obnomex.slide.userapp.model.ewalletbalance.Result wallet : balance.getResult()) {
            if ("1".equals(wallet.getIsDefault())) {
                return wallet;
            }
        }
        // Neither flag set anywhere: the first wallet.
        return balance.getResult().get(0);
    }

    /** A profile fetched in the background is kept in the session. */
    public static void handleUserProfileResponse(Context context, ApiResponse response) {
        if (isResponseValid(response, context, null)) {
            // The raw body is stored.
            SessionHelper.getInstance(context).saveUserProfile(response.body);
        }
    }

    /** A balance fetched in the background (status 5100) is kept in the session. */
    public static void handleEWalletBalanceResponse(Context context, ApiResponse response) {
        if (isResponseValid(response, context, null)) {
            EwalletBalance balance = new Gson().fromJson(response.body, EwalletBalance.class);
            // Compared by equals on a boxed 5100, so a null status code never matches and nothing
            // is saved.
            if (balance != null && Integer.valueOf(5100).equals(balance.getStatusCode())) {
                SessionHelper.getInstance(context).saveEwalletBalance(balance);
                // Broadcast after saving, so the screens that reload read the new balance.
                refresh(context);
            }
        }
    }

    // ---- request headers

    /** The headers of a request in the current session: its token, the app's id, version and language. */
    public static Map<String, String> getHeaders(Context context) {
        String token = SessionHelper.getInstance(context).getAccessToken();
        // The session token comes first; when it is null or empty, the one kept in UserPrefs is
        // used.
        return getHeaders(context, isEmpty(token) ? UserPrefs.getInstance(context).getToken() : token);
    }

    public static Map<String, String> getHeaders(Context context, String token) {
        // A new map on each call, so callers such as getPinHeaders can add entries without
        // affecting other requests.
        Map<String, String> headers = new HashMap<>();
        // With no token, no Authorization header is sent.
        if (!isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        headers.put("App-Id", String.valueOf(AppConfig.appId));
        headers.put("App-Version", AppConfig.versionName);
        // Every request carries the session's language.
        headers.put("Language", SessionHelper.getInstance(context).getLanguage());
        headers.put("Accept", "application/json");
        return headers;
    }

    public static Map<String, String> getPinHeaders(Context context, String pin) {
        // The Pin header is added on top of the session headers.
        Map<String, String> headers = getHeaders(context);
        headers.put("Pin", pin);
        return headers;
    }

    /** The reset-password URL, ending in the token the OTP step gave. */
    public static String getResetPasswordUrl(Context context, String token) {
        // Uri.encode keeps the token one path segment: "a/b" becomes "a%2Fb".
        return ApiClient.getInstance(context).getPasswordResetUrl() + "/" + Uri.encode(token);
    }

    /** The language URL, ending in the language code. */
    public static String buildLanguageUrl(Context context, String languageCode) {
        // Encoded the same way as the token above.
        return ApiClient.getInstance(context).getLanguageUpdateUrl() + "/" + Uri.encode(languageCode);
    }

    public static String getTransactionHistoryUrl(Context context) {
        return ApiClient.getInstance(context).getEwalletHistoryUrl();
    }

    /** The session's state: when its data was last updated. */
    public static String getState(Context context) {
        return SessionHelper.getInstance(context).getLastUpdated();
    }

    public static void updateState(Context context, String state) {
        SessionHelper.getInstance(context).setLastUpdated(state);
    }

    /** Keeps a login: the user, the access token and its time, and the name and country to offer at the next log-in. */
    public static void saveLogin(Context context, NewUserLogin login, String dialingCode, String country, String profileImageUrl,
                                 String userName, String accountId, boolean changed) {
        SessionHelper session = SessionHelper.getInstance(context);
        session.saveUserLogin(login);
        // The token is read from the login's result, so the login, its result and its access must
        // all be non-null.
        session.setAccessToken(login.getResult().getAccess().getToken());
        // The token time is written in the device's zone as "yyyy-MM-dd HH:mm:ss".
        session.setTokenTime(formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        SaveLogin saved = new SaveLogin();
        // The user name is what the next log-in screen offers.
        saved.setEmailormobileno(userName);
        saved.setCountrycode(country);
        session.setSaveLogin(saved);
        // The avatar is only overwritten when a URL is given.
        if (!isNullOrBlank(profileImageUrl)) {
            UserPrefs.getInstance(context).setAvatar(profileImageUrl);
        }
    }

    /** Asks camera or gallery: the camera answers onStart, the gallery onStop. */
    public static void showPhotoPicker(Context context, final PageCallback callback) {
        new android.app.AlertDialog.Builder(context)
                .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is Camera; any other index, which here is Gallery, goes to
                        // onStop.
                        if (which == 0) callback.onStart();
                        else callback.onStop();
                    }
                }).show();
    }

    /** The session's headers with the PIN or code that confirms the request. */
    public static Map<String, String> getPinHeaders(Context context, String pin, String token) {
        // The token given is used as it is, and an empty one leaves the Authorization header out.
        Map<String, String> headers = getHeaders(context, token);
        headers.put("Pin", pin);
        return headers;
    }

    // ---- background work

    /**
     * An AsyncTask whose three steps are given by a callback: before (main thread), the work
     * (background) and after (main thread, unless cancelled).
     */
    public static class LoadTask extends AsyncTask<Void, Void, Void> {

        public interface LoaderCallback {
            void onPreExecute();

            void doInBackground();

            void onPostExecute();
        }

        /**
         * It may be null through the no-argument constructor; the task only hands it out through
         * the getters.
         */
        private final Context context;
        /**
         * With a null callback each step does nothing.
         */
        private LoaderCallback callback;

        public LoadTask() {
            this(null);
        }

        public LoadTask(Context context) {
            this.context = context;
        }

        /**
         * Must be set before execute, because onPreExecute reads it at once.
         */
        public void setCallback(LoaderCallback callback) {
            this.callback = callback;
        }

        public Context getContext() {
            return context;
        }

        public Activity getActivity() {
            // Null for a null or non-Activity context, such as the application context.
            return context instanceof Activity ? (Activity) context : null;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (callback != null) {
                // Runs off the main thread, so the callback must not touch views here.
                callback.doInBackground();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, where views may be updated.
            if (callback != null) {
                callback.onPostExecute();
            }
        }
    }

    /** A single thread for work that must run in order. */
    public static ExecutorService createExecutor() {
        // A new executor on each call; its thread lives until the caller shuts it down.
        return Executors.newSingleThreadExecutor();
    }

    /** Runs the task on the shared thread pool. */
    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task) {
        // THREAD_POOL_EXECUTOR lets tasks run side by side, unlike AsyncTask.execute, which queues
        // them on one serial executor. The null array means no parameters.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task, Executor executor) {
        // The executor chooses the thread: a single-thread one from createExecutor runs tasks in
        // submission order.
        task.executeOnExecutor(executor, (Object[]) null);
    }

    // ---- keyboard and layout

    public static void hideKeyboard(Activity activity) {
        // A null activity does nothing.
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // When nothing has the focus, the decor view still gives a window token to close the
        // keyboard.
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        hideKeyboard(view.getContext(), view);
    }

    /** Moves the focus to the (dummy) view, away from any text field. */
    public static void resetFocus(View view) {
        // In touch mode a plain view cannot take focus without this, and the text field would keep
        // it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Throws ClassCastException unless the view sits in a layout whose params carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // The params are set back so the layout is redone with the new margins.
        view.setLayoutParams(params);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method manager or a null view is skipped.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A touch on the root layout outside a text field hides the keyboard and clears the focus. */
    public static void setupRootLayout(final Context context, View root) {
        // EditTexts get no listener, so touching a field still focuses it.
        if (!(root instanceof EditText)) {
            // This replaces any touch listener the view already had.
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch of a gesture acts.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideKeyboard(context, v);
                        // The focused view is looked up from the root, so a field anywhere in the
                        // window loses focus.
                        View focus = v.getRootView().findFocus();
                        if (focus != null) {
                            focus.clearFocus();
                        }
                    }
                    // Returning false lets the view handle the touch as usual, so buttons still
                    // click.
                    return false;
                }
            });
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The walk does not go into EditText children.
                if (!(group.getChildAt(i) instanceof EditText)) {
                    setupRootLayout(context, group.getChildAt(i));
                }
            }
        }
    }

    /** Like {@link #setupRootLayout(Context, View)}; the focus then moves to the dummy view. */
    public static void setupRootLayout(final Context context, View root, final View focusView) {
        setupRootLayout(context, root);
        // Overrides the listener the call above gave root: on root the focus moves to focusView
        // instead of being cleared. The children keep the clearing listener.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(context, v);
                    // Needed for the same reason as in resetFocus, or requestFocus does nothing in
                    // touch mode.
                    focusView.setFocusableInTouchMode(true);
                    focusView.requestFocus();
                }
                return false;
            }
        });
    }

    /** A toolbar with the back icon, whose navigation click goes to the listener. */
    public static void setupToolbar(Context context, Toolbar toolbar, View.OnClickListener navigationListener) {
        toolbar.setNavigationIcon(getBackIcon(context));
        toolbar.setNavigationOnClickListener(navigationListener);
    }

    /** As above; the menu items go to the fragment when it listens for them. */
    public static void setupToolbar(Context context, Toolbar toolbar, View.OnClickListener navigationListener, Object fragment) {
        setupToolbar(context, toolbar, navigationListener, fragment, false);
    }

    /** hideNavigation leaves the toolbar without the back icon. */
    public static void setupToolbar(Context context, Toolbar toolbar, View.OnClickListener navigationListener, Object fragment,
                                    boolean hideNavigation) {
        // With hideNavigation set, neither the icon nor the navigation listener is installed.
        if (!hideNavigation) {
            setupToolbar(context, toolbar, navigationListener);
        }
        // Only a fragment that implements the listener gets menu clicks; any other leaves the menu
        // unwired.
        if (fragment instanceof Toolbar.OnMenuItemClickListener) {
            toolbar.setOnMenuItemClickListener((Toolbar.OnMenuItemClickListener) fragment);
        }
    }

    /** A round tile with the name's first letter, coloured by the key. */
    public static void setLetterAvatar(Context context, String name, String key, ImageView view) {
        // 48dp square converted to pixels: 144px at density 3.
        int size = dpToPx(context, 48);
        view.setImageBitmap(new LetterTileDrawer(context).createTileForName(name, key, size, size));
    }

    /** A listener that logs each start of a request. */
    public static LoadingCompound.LoadingListener createLoadingListener(final Context context) {
        return new LoadingCompound.LoadingListener() {
            @Override
            public void onStartLoading() {
                // Logged on each start of loading.
                log(context, "Loading started");
            }
        };
    }

    /** A screen was replaced: its keyboard goes away. */
    public static void onFragmentChanged(Context context) {
        // Non-Activity contexts are ignored.
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /** The menu's icons in white, to stand on the coloured toolbar. */
    public static void tintMenuIcons(Menu menu, Context context) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives this item its own drawable state, so the tint does not whiten the
                // same icon elsewhere.
                icon.mutate().setTint(Color.WHITE);
            }
        }
    }

    /** Puts the cursor in the field and shows the keyboard for it. */
    public static void toggleKeyboard(Context context, EditText field) {
        // Focus comes first, because the input method shows the keyboard for a focused view.
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the content and takes the loading view away. */
    public static void showContent(View content, LoadingCompound loading) {
        content.setVisibility(View.VISIBLE);
        loading.hideLoading();
    }

    /** A short text in a bubble under the view, closed by a touch. */
    public static void showTooltip(Context context, View anchor, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        int padding = dpToPx(context, 8);
        view.setPadding(padding, padding, padding, padding);
        // A focusable popup takes key events, so back closes it, and with outside touches enabled
        // a touch elsewhere closes it too.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public static boolean isActivityAlive(Activity activity) {
        // False for a null activity and for one that is finishing or destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Starts the app anew from its launcher screen. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the launcher screen
            // starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        // Finishes even when no launch intent was found.
        activity.finish();
    }

    /** Whether the device can read fingerprints. */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        // Only the hardware is checked; enrolled fingerprints are not. A null manager counts as
        // unavailable.
        return manager != null && manager.isHardwareDetected();
    }

    /** Whether Play services (here their stand-ins) are available. */
    public static boolean checkPlayServices(Activity activity, int requestCode) {
        // Only SUCCESS counts; every other state returns false.
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /** The view as drawn, in a bitmap of its size. */
    public static Bitmap captureView(View view) {
        // Before layout the width and height are 0, which createBitmap rejects, so the size is at
        // least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the view as it is now, so it must already be laid out to show content.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap scaled to the width, keeping its proportions. */
    /** The text as a QR code, black on white with a four-module margin, width by height pixels. */
    public static Bitmap generateQrCode(Context context, String text, int width, int height) {
        boolean[][] modules = new QrCode(text).modules();
        // Four white modules on each side, so a 21-module code gives n = 29.
        int n = modules.length + 8;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each pixel maps back to a module cell, minus 4 for the margin. At width 290 with
                // n = 29, x from 0 to 39 falls in the margin and x from 40 to 49 reads module 0.
                int mx = x * n / width - 4, my = y * n / height - 4;
                // Cells outside the code stay white. n - 8 is the module count and bounds both
                // axes.
                boolean on = mx >= 0 && my >= 0 && mx < n - 8 && my < n - 8 && modules[my][mx];
                pixels[y * width + x] = on ? Color.BLACK : Color.WHITE;
            }
        }
        // The pixels are laid out row by row, y * width + x, as createBitmap reads them.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // 1000x500 scaled to 300 wide gives 150 high; the height is at least 1.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The green tick shown once a step (a photo, a face check) is done. */
    public static Drawable getDoneIcon(Context context) {
        return context.getResources().getDrawable(AppResources.DrawableRes.slide_icn_tick_green, context.getTheme());
    }

    public static Drawable getShareIcon(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_share, context.getTheme());
    }

    public static Drawable getCameraDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_camera, context.getTheme());
    }

    /** The background of a close button: clear, grey while pressed. */
    public static Drawable getCloseBackground(Context context) {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the pressed state must come
        // before the empty set, which matches everything.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return background;
    }

    public static Drawable getBackIcon(Context context) {
        return context.getResources().getDrawable(AppResources.DrawableRes.slide_backbtn, context.getTheme());
    }

    public static int dpToPx(Context context, int dp) {
        // 10dp at density 1.5 is 15px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageRes) {
        showToast(context, context.getString(messageRes));
    }

    /**
     * A message bar at the bottom of the layout, in the given colours; an action button when its text
     * is given; duration as Snackbar takes it (-1 short, 0 long).
     */
    public static Snackbar showSnackbar(View layout, String message, String actionText, int backgroundColor,
                                        int actionTextColor, int textColor, View.OnClickListener action, int duration) {
        Snackbar snackbar = Snackbar.make(layout, message, duration);
        // Without action text no button is added and action is not used.
        if (actionText != null) {
            snackbar.setAction(actionText, action).setActionTextColor(actionTextColor);
        }
        View view = snackbar.getView();
        view.setBackgroundColor(backgroundColor);
        // Only direct children are coloured.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Buttons are skipped because Button extends TextView, and the action must keep
                // actionTextColor.
                if (child instanceof TextView && !(child instanceof Button)) {
                    ((TextView) child).setTextColor(textColor);
                }
            }
        }
        snackbar.show();
        return snackbar;
    }

    public static void showGenericError(Context context) {
        showMessage(context, context.getString(AppResources.StringRes.show_error));
    }

    public static void showMessage(Context context, String message) {
        CommonHelper.showMessage(context, message);
    }

    public static void showMessage(Context context, int messageRes) {
        showMessage(context, context.getString(messageRes));
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        CommonHelper.showMessageDialog(context, title, message, listener);
    }

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        CommonHelper.showMessageDialog(context, "", message, listener);
    }

    public static void showDialog(Context context, String title, String message) {
        CommonHelper.showMessageDialog(context, title, message, null);
    }

    public static void showConfirmDialog(Context context, String message, CommonHelper.PositiveCallback positive,
                                         CommonHelper.NegativeCallback negative) {
        CommonHelper.showConfirmDialog(context, "", message, positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         CommonHelper.PositiveCallback positive, CommonHelper.NegativeCallback negative) {
        CommonHelper.showConfirmDialog(context, title, message, positive, negative);
    }

    /** A confirmation with its own button labels. */
    public static void showConfirmDialog(Context context, int messageRes, int okRes, int cancelRes,
                                         final CommonHelper.PositiveCallback positive, final CommonHelper.NegativeCallback negative) {
        // Both callbacks must be non-null, because the lambdas call them without checks.
        CommonHelper.createDialogBuilder(context, "", context.getString(messageRes))
                .setPositiveButton(okRes, (dialog, which) -> positive.onPositive())
                .setNegativeButton(cancelRes, (dialog, which) -> negative.onNegative())
                .show();
    }

    public static void showConfirmDialog(Context context, int messageRes, CommonHelper.PositiveCallback positive) {
        CommonHelper.showConfirmRes(context, messageRes, positive);
    }

    public static void showConfirmDialog(Context context, String message, CommonHelper.PositiveCallback positive) {
        CommonHelper.showConfirmMessage(context, message, positive);
    }

    public static void showInputDialog(Context context, String title, String okButton, String cancelButton, int inputType,
                                       CommonHelper.TextInputCallback callback) {
        CommonHelper.showInputDialog(context, title, okButton, cancelButton, inputType, callback);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonHelper.isNetworkAvailable(context);
    }

    /** Opens the dialer with the number. */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // user places the call. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start it.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void sendSms(Activity activity, String text) {
        CommonHelper.sendSms(activity, text);
    }

    public static void sendEmail(Activity activity, String[] to, String subject, String message, Uri imageUri) {
        CommonHelper.sendEmail(activity, to, subject, message, imageUri);
    }

    // ---- services and the network

    private static OkHttpClient httpClient;

    /** The client all requests share. */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        // Created on first use; synchronized so two threads cannot each create one.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            // These timeouts apply to every request sharing the client.
            httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
            httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        }
        return httpClient;
    }

    /**
     * Keeps the address of the printer just connected, so the next print finds it. The project
     * has no printing service of its own to start.
     */
    public static void startPrinterService(Context context, String printerAddress) {
        // apply writes in the background; the address is stored under "address" in the "printer"
        // preferences.
        context.getSharedPreferences("printer", Context.MODE_PRIVATE).edit().putString("address", printerAddress).apply();
    }

    public static void startService(Context context, Intent intent, String name) {
        log(context, "start " + name);
        // The service must be declared for this package, or startService finds nothing to start.
        context.startService(intent);
    }

    /** The parameters every request of the session carries: its token and language. */
    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // A HashMap accepts a null token, so without a session the value is null.
        params.put("token", SessionHelper.getInstance(context).getAccessToken());
        params.put("language", SessionHelper.getInstance(context).getLanguage());
        return params;
    }

    /** The session's parameters and the teller's passcode that accept a request. */
    public static Map<String, String> buildAcceptParams(Context context, String passcode) {
        Map<String, String> params = getDefaultParams(context);
        // The passcode is added on top of the session's token and language.
        params.put("passcode", passcode);
        return params;
    }

    // ---- commands to the chat server: {"cmd": name, "req": {fields}}

    private static String chatCommand(String cmd, String... keysAndValues) {
        try {
            JSONObject req = new JSONObject();
            // Arguments are read as key and value pairs: ("a","1","b",null) gives
            // {"a":"1","b":""}. A null value is sent as empty text.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                req.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
            }
            // Key order inside the JSON is not fixed by JSONObject.
            return new JSONObject().put("cmd", cmd).put("req", req).toString();
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so the builders need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static String buildRegisterContent(String phone, String version) {
        // Gives {"cmd":"reg","req":{"phone":…,"version":…}}.
        return chatCommand("reg", "phone", phone, "version", version);
    }

    /** A message from the user to a friend or group; tagId is the local message id the server echoes. */
    public static String buildMessageContent(String userId, String loginSession, String to, String channel,
                                             String channelId, String messageType, String message, String tag,
                                             String tagId) {
        return chatCommand("message", "from", userId, "login_session", loginSession, "to", to, "channel", channel,
                "channel_id", channelId, "message_type", messageType, "message", message, "tag", tag, "tag_id", tagId);
    }

    public static String buildCreateGroupContent(String userId, String tagId, String from, String name, String users) {
        return chatCommand("create_group", "user_id", userId, "tag_id", tagId, "from", from, "name", name, "users", users);
    }

    public static String buildInviteMemberContent(String userId, String groupId, String member) {
        // The group id goes under the key "pin", as in every group command here.
        return chatCommand("invite_member", "user_id", userId, "pin", groupId, "member", member);
    }

    public static String buildOfflineMessageContent(String userId) {
        return chatCommand("offline_message", "user_id", userId);
    }

    public static String buildFriendRequestContent(String from, String to, String message) {
        return chatCommand("friend_send_request", "from", from, "to", to, "message", message);
    }

    public static String buildFriendResponseContent(String tagId, String from, String to, String accepted) {
        return chatCommand("friend_send_response", "tag_id", tagId, "from", from, "to", to, "accepted", accepted);
    }

    public static String buildGroupInfoContent(String userId, String groupId) {
        return chatCommand("get_group_info", "user_id", userId, "pin", groupId);
    }

    public static String buildLeaveGroupContent(String userId, String groupId) {
        return chatCommand("quit_group", "user_id", userId, "pin", groupId);
    }

    public static String buildDeleteGroupContent(String userId, String groupId) {
        return chatCommand("delete_group", "user_id", userId, "pin", groupId);
    }

    public static String buildUpdateGroupContent(String userId, String groupId, String avatar, String name,
                                                 String description) {
        return chatCommand("edit_group", "user_id", userId, "pin", groupId, "avatar", avatar, "name", name,
                "description", description);
    }

    public static String buildRemoveGroupUserContent(String userId, String groupId, String memberId) {
        return chatCommand("remove_group_user", "user_id", userId, "pin", groupId, "member", memberId);
    }

    // ---- recipients kept on the phone

    /** Keeps the list under the key for the given seconds. */
    public static void cacheList(Context context, String key, long seconds, List<Recipient> recipients) {
        // The expiry is an absolute time: now plus seconds × 1000 ms.
        new CacheModel(key, new Gson().toJson(recipients), System.currentTimeMillis() + seconds * 1000).save(context);
    }

    /** The list kept under the key, or null when none is kept or it expired. */
    /** Drops every cached server answer, so the next requests go to the server. */
    public static void clearCache(Context context) {
        // commit writes synchronously, so the cache is empty when this returns; mode 0 is
        // MODE_PRIVATE.
        context.getSharedPreferences("api_cache", 0).edit().clear().commit();
    }

    /** The number of decimals the amount has (2.50 has 1, 3.0 has 0). */
    public static int countDecimals(double amount) {
        // 12.0 gives 0 and 2.50 gives 1. 1200.0 strips to 1.2E+3, whose scale is -2, and max lifts
        // that to 0.
        return Math.max(0, BigDecimal.valueOf(amount).stripTrailingZeros().scale());
    }

    public static ArrayList<Recipient> loadCachedRecipients(Context context, String key) {
        CacheModel cache = CacheModel.load(context, key);
        // Null when nothing is kept under the key or isValid says it expired.
        if (cache == null || !cache.isValid()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds Recipient
        // objects and not maps.
        return new Gson().fromJson(cache.body, new TypeToken<ArrayList<Recipient>>() {
        }.getType());
    }

    // ---- tracking

    /** The analytics tracking id of this build. */
    public static String getTrackerId(Context context) {
        return AppConfig.TRACKING_ID;
    }

    private static Tracker tracker(Context context) {
        // The application must be a SlideApplication, or this cast throws.
        return ((SlideApplication) context.getApplicationContext()).getGoogleApiClient();
    }

    public static void trackScreen(Context context, String screenName) {
        Tracker tracker = tracker(context);
        // The screen name stays set on the shared tracker for hits sent after it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        // Sent on the same shared tracker.
        tracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    // ---- loans and KYC: attributes, borrowers, dynamic forms

    /** The attribute with this code, or null. */
    public static com.obnomex.slide.userapp.model.attributes.Result findAttribute(com.obnomex.slide.userapp.model.attributes.Attributes attributes, String code) {
        // The attributes, their result list and the code must all be non-null, since nothing here
        // checks them.
        for (com.obnomex.slide.userapp.model.attributes.Result r : attributes.getResult()) {
            if (r.getAttribute() != null && code.equalsIgnoreCase(r.getAttribute().getCode())) return r;
        }
        return null;
    }

    public static com.obnomex.slide.userapp.model.attributes.Result findAttributeResult(com.obnomex.slide.userapp.model.attributes.Attributes attributes, String code) {
        return findAttribute(attributes, code);
    }

    /** The user's own value of this attribute, or null. */
    public static com.obnomex.slide.userapp.model.profile.UserAttribute findUserAttribute(com.obnomex.slide.userapp.model.profile.ProfileItem profile, String code) {
        // The profile, its result, the attribute list and the code must be non-null. The first
        // match, ignoring case, wins.
        for (com.obnomex.slide.userapp.model.profile.UserAttribute a : profile.getResult().getUserAttributes()) {
            if (code.equalsIgnoreCase(a.getAttributeCode())) return a;
        }
        return null;
    }

    /** The attribute's values for a country (its list named by the country code), else its general list. */
    public static List<String> getAttributeValues(com.obnomex.slide.userapp.model.attributes.Result attribute, String country) {
        Object list = attribute.getList();
        try {
            // Calls a no-argument getter named "get" plus the upper-cased code, so "sg" calls
            // getSG(). Any failure, such as no such getter or a null country, is ignored and the
            // general list is used.
            @SuppressWarnings("unchecked") List<String> values = (List<String>) list.getClass().getMethod("get" + country.toUpperCase(Locale.US)).invoke(list);
            // An empty country list also falls back.
            if (values != null && !values.isEmpty()) return values;
        } catch (Exception ignored) {
        }
        return attribute.getList().getNone();
    }

    /** The ID types a country accepts, as name/id pairs for a dropdown. */
    public static ArrayList<com.obnomex.slide.userapp.model.SimpleData> getIdTypes(com.obnomex.slide.userapp.model.attributes.Result attribute, String country) {
        ArrayList<com.obnomex.slide.userapp.model.SimpleData> types = new ArrayList<>();
        for (String value : getAttributeValues(attribute, country)) {
            com.obnomex.slide.userapp.model.SimpleData idType = new com.obnomex.slide.userapp.model.SimpleData();
            // The same text serves as both id and name.
            idType.setId(value);
            idType.setName(value);
            types.add(idType);
        }
        return types;
    }

    public static ArrayList<String> getNationalities(com.obnomex.slide.userapp.model.attributes.Result attribute) {
        // A copy, so callers may change it freely.
        return new ArrayList<>(attribute.getList().getNone());
    }

    /** A group borrower's place: 0 leader, 1 assistant leader, 2 treasurer, 3 member, 4 any other (a sole borrower). */
    public static int getBorrowerPosition(Object borrower) {
        String role;
        try {
            // Read by reflection, so any model with a public getRole() works. None, or a failing
            // call, gives 4, and a null role becomes "null" and also gives 4.
            role = String.valueOf(borrower.getClass().getMethod("getRole").invoke(borrower));
        } catch (Exception e) {
            return 4;
        }
        // Case-insensitive: "Leader" and "GROUP_LEADER" both give 0.
        switch (role.toLowerCase(Locale.US)) {
            case "leader": case "group_leader": return 0;
            case "assistant_leader": return 1;
            case "treasurer": return 2;
            case "member": return 3;
            default: return 4;
        }
    }

    public static int getBorrowerStatus(Object borrower) { return getBorrowerPosition(borrower); }

    public static int getBorrowerOrder(Object borrower) { return getBorrowerPosition(borrower); }

    public static int getBorrowerIndex(Object borrower) { return getBorrowerPosition(borrower); }

    public static int getBorrowerRole(Object borrower) { return getBorrowerPosition(borrower); }

    public static int getBorrowerType(Object borrower) { return getBorrowerPosition(borrower); }

    /**
     * Builds a form's fields from the server's JSON: {"result":[{"code","label","type","required","value","options"}]}.
     * Types: header, space, text, textarea, number, phone, date, dropdown, option, checkbox, address, geo, image.
     */
    public static ArrayList<android.support.v4.app.Fragment> buildDynamicFragments(Context context, String body,
            com.obnomex.slide.userapp.fragment.home.HomeTabFragment home, Object host, LoadingCompound loading, boolean editable) {
        ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        // A body that is not an object with a "result" array throws to the caller.
        com.google.gson.JsonArray fields = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result");
        for (com.google.gson.JsonElement element : fields) {
            com.google.gson.JsonObject field = element.getAsJsonObject();
            // str gives null for missing or JSON-null members.
            String code = str(field, "code"), label = str(field, "label"), value = str(field, "value");
            // A missing "required" means optional.
            boolean required = field.has("required") && field.get("required").getAsBoolean();
            ArrayList<String> options = new ArrayList<>();
            // Each option must be a JSON primitive; numbers become text.
            if (field.has("options")) for (com.google.gson.JsonElement option : field.getAsJsonArray("options")) options.add(option.getAsString());
            android.support.v4.app.Fragment f;
            // A switch on a null string throws, so every field needs a "type". Unknown types,
            // including "text", become plain text fields.
            switch (str(field, "type")) {
                case "header": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicHeaderFragment h = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicHeaderFragment();
                    h.setHeaderText(label);
                    f = h;
                    break;
                }
                case "space":
                    f = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicSpaceFragment();
                    break;
                case "textarea": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment t = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment();
                    t.setKey(code); t.setLabel(label); t.setRequired(required); t.setEnabled(editable);
                    // A value is pre-filled only when the server sent one.
                    if (value != null) { t.setValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment.TextAreaValue()); t.getValue().setValue(value); }
                    f = t;
                    break;
                }
                case "number": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment n = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment();
                    n.setLabel(label); n.setRequired(required); n.setEnabled(editable);
                    // Numeric fields get no key; bindTask reads their code from the arguments set
                    // below.
                    if (value != null) { n.setValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment.NumericValue()); n.getValue().setText(value); }
                    f = n;
                    break;
                }
                case "phone": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment p = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment();
                    p.setKey(code); p.setLabel(label); p.setRequired(required); p.setEnabled(editable);
                    if (value != null) { p.setValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue()); p.getValue().setValue(value); }
                    f = p;
                    break;
                }
                case "date": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment();
                    // Date fields take the label as their hint.
                    d.setHint(label); d.setRequired(required); d.setEditable(editable);
                    if (value != null) { d.setDateValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment.DateValue()); d.getDateValue().setValue(value); }
                    f = d;
                    break;
                }
                case "dropdown": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment();
                    d.setTitle(label); d.setHint(label); d.setItems(options); d.setRequired(required); d.setEnabled(editable);
                    if (value != null) { d.setValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment.DropdownValue()); d.getValue().setSelectedItem(value); }
                    f = d;
                    break;
                }
                case "option": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment();
                    d.setKey(code); d.setLabel(label); d.setOptions(options); d.setRequired(required); d.setSelectable(editable);
                    if (value != null) { d.setSelected(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment.OptionValue()); d.getSelected().setValue(value); }
                    f = d;
                    break;
                }
                case "checkbox": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment();
                    d.setLabel(label); d.setTitle(label); d.setOptions(options); d.setRequired(required); d.setClickable(editable);
                    // The value is comma-separated, so "a,b" selects a and b; valueText joins them
                    // back the same way.
                    if (value != null) { d.setSelectionHolder(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment.CheckboxSelection()); d.getSelectionHolder().setValues(new ArrayList<>(java.util.Arrays.asList(value.split(",")))); }
                    f = d;
                    break;
                }
                case "address": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment();
                    // The address field reports to the home tab through setParentListener.
                    d.setLabel(label); d.setRequired(required); d.setEditable(editable); d.setParentListener(home);
                    // The summary is shown as text; no address object is built from it.
                    if (value != null) d.setAddressSummary(value);
                    f = d;
                    break;
                }
                case "geo": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment();
                    // Geo fields take no initial value, and the code goes to setPlaceName.
                    d.setPlaceName(code); d.setLabel(label); d.setRequired(required); d.setEnabled(editable);
                    f = d;
                    break;
                }
                case "image": {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment d = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment();
                    // The code doubles as the title, which fieldCode reads back for hand-built
                    // pickers.
                    d.setMode(2); d.setTitle(code); d.setItemLabel(label); d.setRequired(required); d.setEnabled(editable);
                    if (value != null) { d.setImageInfo(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment.ImageInfo()); d.getImageInfo().setName(value); }
                    f = d;
                    break;
                }
                default: {
                    com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment t = new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment();
                    t.setKey(code); t.setLabel(label); t.setRequired(required); t.setEnabled(editable);
                    if (value != null) { t.setValue(new com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment.TextValue()); t.getValue().setValue(value); }
                    f = t;
                }
            }
            android.os.Bundle args = new android.os.Bundle();
            // Every built field carries its code here, and bindTask reads it first. A null code is
            // stored as null.
            args.putString("code", code);
            f.setArguments(args);
            fragments.add(f);
        }
        return fragments;
    }

    private static String str(com.google.gson.JsonObject o, String name) {
        // Non-primitive members, such as objects and arrays, make getAsString throw.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    public static ArrayList<android.support.v4.app.Fragment> createFragments(Context c, String body, com.obnomex.slide.userapp.fragment.home.HomeTabFragment home, Object host, LoadingCompound loading, boolean editable) {
        return buildDynamicFragments(c, body, home, host, loading, editable);
    }

    public static ArrayList<android.support.v4.app.Fragment> createDynamicFields(Context c, String body, com.obnomex.slide.userapp.fragment.home.HomeTabFragment home, Object host, LoadingCompound loading, boolean editable) {
        return buildDynamicFragments(c, body, home, host, loading, editable);
    }

    public static ArrayList<android.support.v4.app.Fragment> createFormFragments(Context c, String body, com.obnomex.slide.userapp.fragment.home.HomeTabFragment home, Object host, LoadingCompound loading, boolean editable) {
        return buildDynamicFragments(c, body, home, host, loading, editable);
    }

    /** The field's value as the server takes it, or null when empty. */
    public static Object getFieldValue(android.support.v4.app.Fragment f) {
        // Fields without a value holder, such as header and space, give null.
        Object v = null;
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) f).getValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) f).getValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) f).getValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) f).getValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) f).getDateValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) f).getValue();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) f).getSelected();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) f).getSelectionHolder();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) f).getAddressHolder();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) f).getPlace();
        else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) v = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) f).getImageInfo();
        return v;
    }

    /** The text the request carries for a field value. */
    public static String valueText(Object v) {
        // A null holder gives null, so bindTask sends nothing for the field.
        if (v == null) return null;
        if (v instanceof String) return (String) v;
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment.TextValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment.TextValue) v).getValue();
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment.TextAreaValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment.TextAreaValue) v).getValue();
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment.NumericValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment.NumericValue) v).getText();
        // The dialing code and number are joined without a space, and a null dialing code is left
        // out.
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue) { com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue p = (com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue) v; return (p.getDialingCode() == null ? "" : p.getDialingCode()) + p.getValue(); }
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment.DateValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment.DateValue) v).getValue();
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment.DropdownValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment.DropdownValue) v).getSelectedItem();
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment.OptionValue) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment.OptionValue) v).getValue();
        // Joined with ",", the inverse of the split in buildDynamicFragments.
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment.CheckboxSelection) return android.text.TextUtils.join(",", ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment.CheckboxSelection) v).getValues());
        // Written as latitude,longitude.
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment.PlaceInfo) { com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment.PlaceInfo p = (com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment.PlaceInfo) v; return p.getLatitude() + "," + p.getLongitude(); }
        if (v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment.ImageInfo) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment.ImageInfo) v).getName();
        // Any other type falls back to String.valueOf.
        return String.valueOf(v);
    }

    /** Puts each field's value on the request under the field's code. */
    public static ApiTask bindTask(Context context, ApiTask task, ArrayList<android.support.v4.app.Fragment> fragments) {
        for (android.support.v4.app.Fragment f : fragments) {
            // Fields built by buildDynamicFragments carry their code in the arguments.
            String code = f.getArguments() == null ? null : f.getArguments().getString("code");
            // Hand-built fields without arguments fall back to the code held in the field.
            if (code == null) code = fieldCode(f);
            Object value = getFieldValue(f);
            // An address spreads over five fixed keys (address, country, province, city and
            // postal_code) and ignores its own code.
            if (value instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment.AddressHolder) { com.obnomex.slide.userapp.model.ConsolidateAddress address = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment.AddressHolder) value).getAddress(); task.addPostParam("address", address.getAddress()); task.addPostParam("country", address.getCountryCode()); task.addPostParam("province", address.getProvinceCode()); task.addPostParam("city", address.getCityCode()); task.addPostParam("postal_code", address.getPostalCode()); continue; }
            String text = valueText(value);
            // Fields without a code or without text are not sent.
            if (code != null && text != null) task.addPostParam(code, text);
        }
        return task;
    }

    /** The code a field built by hand holds under its own name (setKey, setText, setTitle). */
    private static String fieldCode(android.support.v4.app.Fragment f) {
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) f).getKey();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) f).getKey();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) f).getKey();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) f).getKey();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) f).getTitle();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) f).getText();
        if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) return ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) f).getText();
        // Numeric, checkbox, address and geo fields give null here.
        return null;
    }

    public static ApiTask addFormParams(Context c, ApiTask task, ArrayList<android.support.v4.app.Fragment> fragments) { return bindTask(c, task, fragments); }

    public static ApiTask populateRequest(Context c, ApiTask task, ArrayList<android.support.v4.app.Fragment> fragments) { return bindTask(c, task, fragments); }

    public static ApiTask attachFragments(Context c, ApiTask task, ArrayList<android.support.v4.app.Fragment> fragments) { return bindTask(c, task, fragments); }

    public static ApiTask buildRequestParams(Context c, ApiTask task, ArrayList<android.support.v4.app.Fragment> fragments) { return bindTask(c, task, fragments); }

    /** True when every field passes its own check; the first failing field takes the focus. */
    public static boolean validateForm(ArrayList<android.support.v4.app.Fragment> fragments, LoadingCompound loading) {
        // Fields are checked in list order, and the check stops at the first failure, so only that
        // field takes the focus. Types not listed, such as headers, pass.
        for (android.support.v4.app.Fragment f : fragments) {
            boolean ok = true;
            if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) f).requestEditFocus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) f).focus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) f).validateSelection(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) f).requestTitleFocus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) f).requestInputFocus(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) f).isValid(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) f).focusLayout(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) f).focusPhotoLayout(); }
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicMultipleFragment) { ok = ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicMultipleFragment) f).validate(); if (!ok) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicMultipleFragment) f).requestListFocus(); }
            if (!ok) return false;
        }
        return true;
    }

    public static boolean validateFragments(ArrayList<android.support.v4.app.Fragment> f, LoadingCompound l) { return validateForm(f, l); }

    public static boolean checkFragments(ArrayList<android.support.v4.app.Fragment> f, LoadingCompound l) { return validateForm(f, l); }

    public static boolean validateFields(ArrayList<android.support.v4.app.Fragment> f, LoadingCompound l) { return validateForm(f, l); }

    /** The entered values, in field order, for a rebuilt form to take back. */
    public static ArrayList<Object> extractValues(ArrayList<android.support.v4.app.Fragment> fragments) {
        ArrayList<Object> values = new ArrayList<>();
        // One entry per fragment, nulls included, so indexes line up with the list for
        // restoreFragments.
        for (android.support.v4.app.Fragment f : fragments) values.add(getFieldValue(f));
        return values;
    }

    public static ArrayList<Object> getFragmentValues(ArrayList<android.support.v4.app.Fragment> f) { return extractValues(f); }

    public static ArrayList<Object> toObjectList(ArrayList<android.support.v4.app.Fragment> f) { return extractValues(f); }

    public static ArrayList<Object> cacheFragments(ArrayList<android.support.v4.app.Fragment> f) { return extractValues(f); }

    public static ArrayList<Object> saveFieldValues(ArrayList<android.support.v4.app.Fragment> f) { return extractValues(f); }

    /** Gives each field of a rebuilt form the value its place held before; returns the same list. */
    public static ArrayList<android.support.v4.app.Fragment> restoreFragments(ArrayList<android.support.v4.app.Fragment> fragments, ArrayList<Object> values) {
        // Values are paired by index, and the loop stops at the shorter list; a null values list
        // does nothing.
        for (int i = 0; i < fragments.size() && values != null && i < values.size(); i++) {
            android.support.v4.app.Fragment f = fragments.get(i);
            Object v = values.get(i);
            // A null entry leaves the field's own value in place.
            if (v == null) continue;
            // A value whose type does not match its field is skipped, so a reordered form keeps
            // its defaults there.
            if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment.TextValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment) f).setValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment.TextValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment.TextAreaValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment) f).setValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextAreaFieldFragment.TextAreaValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment.NumericValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment) f).setValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment.NumericValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment) f).setValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicPhoneFieldFragment.PhoneValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment.DateValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment) f).setDateValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment.DateValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment.DropdownValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment) f).setValue((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment.DropdownValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment.OptionValue) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment) f).setSelected((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment.OptionValue) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment.CheckboxSelection) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment) f).setSelectionHolder((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicCheckboxFragment.CheckboxSelection) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment.AddressHolder) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment) f).setAddressHolder((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment.AddressHolder) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment.PlaceInfo) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment) f).setPlace((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicGeoFragment.PlaceInfo) v);
            else if (f instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment && v instanceof com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment.ImageInfo) ((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment) f).setImageInfo((com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment.ImageInfo) v);
        }
        return fragments;
    }

    public static ArrayList<android.support.v4.app.Fragment> applyFragmentValues(ArrayList<android.support.v4.app.Fragment> f, ArrayList<Object> v) { return restoreFragments(f, v); }

    public static ArrayList<android.support.v4.app.Fragment> mergeFragments(ArrayList<android.support.v4.app.Fragment> f, ArrayList<Object> v) { return restoreFragments(f, v); }

    public static ArrayList<android.support.v4.app.Fragment> restoreFieldValues(ArrayList<android.support.v4.app.Fragment> f, ArrayList<Object> v) { return restoreFragments(f, v); }

    // ---- loans and KYC: numbers, dates, screens

    /** The part after the decimal point, e.g. 0.5 of 12.5. */
    public static double decimalPart(double value) {
        // 12.5 gives 0.5; the sign is dropped, so -12.5 also gives 0.5.
        return BigDecimal.valueOf(value).remainder(BigDecimal.ONE).abs().doubleValue();
    }

    /** How many digits follow the decimal point, e.g. 2 for 12.25 and 0 for 12.0. */
    public static int fractionDigits(double value) {
        // 12.25 gives 2; 1200.0 strips to scale -2, which is lifted to 0.
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }

    /** A number shown with grouping, other text as it is. */
    public static String formatValue(String value) {
        try {
            // Commas are removed first: "1,234" gives "1,234.00" and "1234567.8" gives
            // "1,234,567.80". Null or other text comes back unchanged.
            return formatAmount(Double.parseDouble(value.replace(",", "")));
        } catch (Exception e) {
            return value;
        }
    }

    /** Single spaces between the words of a company name. */
    public static String trimCompanyName(String name) {
        // "  a   b  " gives "a b"; tabs and newlines count as spaces.
        return name == null ? null : name.trim().replaceAll("\\s+", " ");
    }

    public static DateTime toDateTime(String date, String format) {
        return parseDateTime(date, format);
    }

    /** Text the user can read and copy but not change. */
    public static void preventEditText(EditText field) {
        // Without a key listener, typing does nothing.
        field.setKeyListener(null);
        // Not focusable, so the keyboard does not open for it.
        field.setFocusable(false);
    }

    /** The newest fix of any location provider, or null without one or without permission. */
    public static android.location.Location getLastKnownLocation(Context context) {
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest time wins.
            for (String provider : locationManager.getProviders(true)) {
                android.location.Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException ignored) {
        }
        return best;
    }

    /** A file path for a picked image: the file itself, or a copy of the content in the cache folder. */
    public static String getFilePath(Context context, Uri uri) {
        // file: URIs already point at a path, so no copy is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Each call creates a new timestamped file in the cache folder, and it is always named
        // .jpg whatever the content.
        java.io.File out = new java.io.File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri); java.io.OutputStream os = new java.io.FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, such as a null stream from the resolver, gives null.
            return null;
        }
    }

    /** Hides the activity's loading view. */
    public static void dismissLoading(Activity activity) {
        // Other activities are left as they are.
        if (activity instanceof com.obnomex.slide.userapp.activity.SuperMainActivity) ((com.obnomex.slide.userapp.activity.SuperMainActivity) activity).stopLoading();
    }

    /** Gives the home page the eight reference lists just loaded (its fields are named as the result's, in camel case). */
    public static void applyHomeData(com.obnomex.slide.userapp.fragment.home.HomeDataFragment home, com.obnomex.slide.userapp.model.CombinedAPIResultForHome data, Context context) {
        for (java.lang.reflect.Field f : com.obnomex.slide.userapp.fragment.home.HomeDataFragment.class.getDeclaredFields()) {
            // Only String fields are filled.
            if (f.getType() != String.class) continue;
            try {
                f.setAccessible(true);
                // Reads the public field on the result named as the home field in lower case, so a
                // field "countryList" reads "countrylist". A missing field is logged and skipped,
                // and the others carry on.
                f.set(home, com.obnomex.slide.userapp.model.CombinedAPIResultForHome.class.getField(f.getName().toLowerCase(Locale.US)).get(data));
            } catch (Exception e) {
                logException(context, e);
            }
        }
    }

    /** Asks the home page to load the wallet again. */
    public static void refresh(Context context) {
        // Receivers registered for this action do the reload.
        context.sendBroadcast(new Intent("GET_EWALLET_TRIGGERED"));
    }

    public static void refreshSession(Context context) {
        // Same broadcast as refresh.
        refresh(context);
    }

    /** Tells the screens that show the wallet's currency that it may have changed. */
    public static void updateCurrencyDisplay(Context context) {
        // Screens listening for this action redraw the currency.
        context.sendBroadcast(new Intent("CHANGED_EWALLET"));
    }

    /** The blur of background images: a few dp. */
    public static int getBlurRadius(Context context) {
        // 4dp in pixels, at least 1, so blurBitmap never divides by zero.
        return Math.max(1, dpToPx(context, 4));
    }

    /** A soft copy of the bitmap: shrunk by the radius and stretched back. */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // 400x300 at radius 8 becomes 50x37 and is then stretched back to full size. The radius
        // must be at least 1.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / radius), Math.max(1, h / radius), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** A touch on the scroll view outside a text field hides the keyboard; the focus then moves to focusView if given. */
    public static void setupScrollView(android.widget.ScrollView scrollView, View focusView) {
        // Without a focus view, the focus is only cleared on a touch.
        if (focusView == null) setupRootLayout(scrollView.getContext(), scrollView);
        else setupRootLayout(scrollView.getContext(), scrollView, focusView);
    }

    /** The session, which knows the user's country currency. */
    public static SessionHelper getCountryInfo(Context context) {
        // This and the next two return the same SessionHelper singleton.
        return SessionHelper.getInstance(context);
    }

    public static SessionHelper getUserPreferences(Context context) {
        return SessionHelper.getInstance(context);
    }

    public static SessionHelper getCoreKeys(Context context) {
        return SessionHelper.getInstance(context);
    }

    /** Remembers the user's profile id, which the loan screens send. */
    public static void storeProfileId(Context context, String profileId) {
        // Kept in UserPrefs, which outlives the session.
        UserPrefs.getInstance(context).setUserProfileId(profileId);
    }
}
