/*
 * Static helpers for Android screens: blank-text checks, view visibility, alert, confirm and
 * text-input dialogs, a connectivity check, date parsing and formatting with both java.text and
 * Joda-Time, relative-time and distance strings, and email and SMS intents. The message dialogs
 * all go through showMessageDialog, and the yes/no dialogs all go through showConfirmDialog. The
 * shorter overloads pass null for the title, listener or negative callback. The ...Res variants
 * look up a string resource first. No state is shared, so the methods can be called in any order,
 * but the dialog methods need a Context that can host a dialog.
 */
package pasca.common.lib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pasca.common.lib.ResourceIds;

public class CommonHelper {

    /**
     * Null, whitespace-only text and the word null in any letter case count as blank, so "  ",
     * "NULL" and "Null" give true while " x " gives false. The "null" comparison uses the
     * untrimmed text, so " null " is not blank.
     */
    public static boolean isNullOrBlank(String text) {
        if (text == null)
            return true;
        if (text.trim().length() == 0)
            return true;
        if (text.equalsIgnoreCase("null"))
            return true;
        return false;
    }

    /**
     * GONE removes the view from layout as well as hiding it. A null view is ignored, so callers
     * can pass optional views here and to showView.
     */
    public static void hideView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a non-cancelable dialog with one neutral OK button and centers its message text. A
     * null listener is replaced by a no-op, so OK only dismisses. Any exception is printed and
     * swallowed: the result is null if building or showing failed, and it is the shown dialog if
     * only the centering failed.
     */
    public static AlertDialog showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        }

        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, listener)
                    .show();

            // The message TextView exists only after show() has inflated the dialog, so this
            // lookup must come after show(). If it returns null, the exception is caught below and
            // the dialog is still returned.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    public static AlertDialog showSimpleDialog(Context context, String title, String message) {
        return showMessageDialog(context, title, message, null);
    }

    public static AlertDialog showMessage(Context context, String message) {
        return showMessageDialog(context, null, message, null);
    }

    /**
     * If the resource lookup throws, message stays null and the dialog is still shown, with no
     * message text.
     */
    public static AlertDialog showMessageRes(Context context, int messageRes) {
        String message = null;
        try {
            message = context.getString(messageRes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return showMessageDialog(context, null, message, null);
    }

    /**
     * Returns the builder without showing it, so callers can add their own buttons first. Because
     * cancelable is false, back does not close it, and only a button the caller adds can dismiss
     * it.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(false);

        return builder;
    }

    /**
     * Both the title and the body come from string resources. The null listener means OK just
     * dismisses.
     */
    public static void showNetworkError(Context context) {
        showMessageDialog(context, context.getResources().getString(ResourceIds.StringRes.common__network_error),
                context.getResources().getString(ResourceIds.StringRes.common__unknown_response), null);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. No active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null)
                return false;
            if (!netInfo.isConnected())
                return false;
            return true;
        } catch (Exception ex) {
            // on error, assume connected
            return true;
        }
    }

    /**
     * A null field counts as empty. Otherwise the isNullOrBlank rules apply, so a field holding
     * "null" is empty too.
     */
    public static boolean isEmptyText(EditText textView) {
        if (textView == null)
            return true;

        return isNullOrBlank(textView.getText().toString());
    }

    /**
     * Called after the confirm dialog's yes button has dismissed the dialog.
     */
    public interface PositiveCallback {
        void onPositive();
    }

    /**
     * Called after the no button has dismissed the dialog, and only when a callback was passed.
     */
    public interface NegativeCallback {
        void onNegative();
    }

    /**
     * Builds a non-cancelable yes/no dialog on createDialogBuilder, with both labels taken from
     * string resources. positive must be non-null, since the yes handler calls it without a check.
     * negative is optional.
     */
    public static void showConfirmDialog(Context context, String title, String message, final PositiveCallback positive, final NegativeCallback negative) {
        AlertDialog.Builder builder = createDialogBuilder(context, title, message);

        // With a callback, the no button dismisses and then calls it. With none, the null listener
        // leaves the default behaviour, where tapping no only closes the dialog.
        if (negative != null) {
            builder.setNegativeButton(context.getResources().getString(ResourceIds.StringRes.common__no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    negative.onNegative();
                }
            });
        } else
            builder.setNegativeButton(context.getResources().getString(ResourceIds.StringRes.common__no), null);

        builder.setPositiveButton(context.getResources().getString(ResourceIds.StringRes.common__yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                positive.onPositive();
            }
        });
        builder.show();
    }

    public static void showConfirm(Context context, String title, String message, final PositiveCallback positive) {
        showConfirmDialog(context, title, message, positive, null);
    }

    /**
     * If the resource lookup fails, the confirm dialog still appears with no message text.
     */
    public static void showConfirmRes(Context context, int messageRes, final PositiveCallback positive) {
        String message = null;
        try {
            message = context.getString(messageRes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        showConfirmDialog(context, null, message, positive, null);
    }

    public static void showConfirmMessage(Context context, String message, final PositiveCallback positive) {
        showConfirmDialog(context, null, message, positive, null);
    }

    /**
     * The only wrapper that passes a negative callback. Its title is always null.
     */
    public static void showConfirmWithCancel(Context context, String message, final PositiveCallback positive, final NegativeCallback cancel) {
        showConfirmDialog(context, null, message, positive, cancel);
    }

    /**
     * The single-line EditText takes inputType unchanged, e.g. InputType.TYPE_CLASS_NUMBER. OK
     * trims the text before handing it to callback, so "  42 " arrives as "42" and empty input
     * arrives as "". Cancel does nothing beyond closing. This builder keeps the default cancelable
     * setting, and cancelling never reaches the callback.
     */
    public static void showInputDialog(Context context, String title, String okButton, String cancelButton,
                                       int inputType, final TextInputCallback callback) {
        final EditText textBox = new EditText(context);
        textBox.setInputType(inputType);
        textBox.setSingleLine();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setView(textBox);

        alert.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = textBox.getText().toString().trim();
                if (callback != null)
                    callback.onTextEntered(value);
            }
        });

        alert.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    public interface TextInputCallback {
        void onTextEntered(String value);
    }

    /**
     * A new SimpleDateFormat per call means no formatter instance is shared between calls.
     * Locale.ENGLISH keeps month and day names English whatever the device locale, and the default
     * time zone is used.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Joda prints in the DateTime's own zone, so no zone conversion happens here.
     */
    public static String formatDateTime(DateTime date, String format) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
        return fmt.print(date);
    }

    /**
     * Parses with formatFrom and prints with formatTo. Text that does not match formatFrom makes
     * Joda throw IllegalArgumentException, and this method does not catch it.
     */
    public static String reformatDateTime(String dateTimeStr, String formatFrom, String formatTo) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(formatFrom);
        DateTime date = DateTime.parse(dateTimeStr, fmt);

        return date.toString(formatTo);

    }

    /**
     * Uses English names and the default time zone. Returns null when the text cannot be parsed,
     * after printing the ParseException.
     */
    public static Date parseDate(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);

        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Unlike parseDate, a mismatching string makes Joda throw IllegalArgumentException, and no
     * null is returned.
     */
    public static DateTime parseDateTime(String dateTimeStr, String format) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
        DateTime date = fmt.parseDateTime(dateTimeStr);

        return date;
    }

    /**
     * Formats now as GMT text and parses it back with the same formatter, which drops the
     * milliseconds. relativeDate is then read as GMT "yyyy-MM-dd HH:mm:ss" too, otherwise a
     * ParseException is thrown. The gap is divided by 86,400,000 and truncated toward zero: 36
     * hours ahead gives 1, 36 hours ago gives -1, and 23 hours either way gives 0.
     */
    public static int daysUntil(String relativeDate) throws ParseException {
        String nowDate;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("gmt"));
        nowDate = formater.format(new Date());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formater.parse(nowDate));
        long currentDateInMillis = calendar.getTimeInMillis();
        calendar.setTime(formater.parse(relativeDate));
        long relativeDateInMillis = calendar.getTimeInMillis();

        return Integer.parseInt(String.valueOf((relativeDateInMillis - currentDateInMillis) / (24 * 60 * 60 * 1000)));
    }

    /**
     * Same GMT round trip as daysUntil, without the division. The result is positive for a future
     * time and negative for a past one, with "now" cut to whole seconds.
     */
    public static long millisUntil(String relativeDate) throws ParseException {
        String nowDate;

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("gmt"));
        nowDate = formater.format(new Date());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formater.parse(nowDate));
        long currentDateInMillis = calendar.getTimeInMillis();
        calendar.setTime(formater.parse(relativeDate));
        long relativeDateInMillis = calendar.getTimeInMillis();

        return relativeDateInMillis - currentDateInMillis;
    }

    /**
     * Buckets the gap from now into minutes below 60, hours below 24 and days up to 7; anything
     * further becomes a "dd MMM yyy" date. Past gaps end in "ago" and future ones in "left" or "to
     * go". Each unit is the same difference truncated separately, so 90 minutes ago gives mins 90
     * and hours 1, which prints "1 hour ago". Eight days either way prints the date.
     */
    @Deprecated
    public static String relativeTime(Date relativeDate) {
        if (relativeDate == null)
            return null;

        String relativeTime = null;

        Calendar calSender = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();

        calSender.setTime(relativeDate);

        long dateSenderInMiilis = calSender.getTimeInMillis();
        long dateNowInMiilis = calNow.getTimeInMillis();
        long difference = dateNowInMiilis - dateSenderInMiilis;

        // Integer division truncates toward zero, so a gap under a minute gives 0 mins, shown as
        // "0 mins ago" or "0 mins left".
        long mins = difference / (60L * 1000);
        long hours = difference / (3600L * 1000);
        long days = difference / (3600L * 1000 * 24);

        // A zero difference takes the past branch.
        if (difference >= 0) {
            if (mins < 60) {
                String m = String.valueOf(mins);
                if (mins == 1) {
                    m += " min ago";
                } else {
                    m += " mins ago";
                }
                relativeTime = m;
            } else {
                if (hours < 24) {
                    String h = String.valueOf(hours);
                    if (hours == 1) {
                        h += " hour ago";
                    } else {
                        h += " hours ago";
                    }
                    relativeTime = h;
                } else {
                    if (days <= 7) {
                        String d = String.valueOf(days);
                        if (days == 1) {
                            d += " day ago";
                        } else {
                            d += " days ago";
                        }
                        relativeTime = d;
                    } else {
                        // SimpleDateFormat prints the full year for any year letter count other
                        // than two, so "yyy" gives four digits for current years.
                        relativeTime = formatDate(relativeDate,"dd MMM yyy");
                    }
                }

            }

        } else {

            // Flipping the signs lets the future branch reuse the same thresholds. For example, 90
            // minutes ahead gives mins -90 and hours -1, which flip to 90 and 1 and print "1 hour
            // left".
            mins = mins * -1;
            hours = hours * -1;
            days = days * -1;

            if (mins < 60) {
                String m = String.valueOf(mins);
                if (mins == 1) {
                    m += " min left";
                } else {
                    m += " mins left";
                }
                relativeTime = m;
            } else {
                if (hours < 24) {
                    String h = String.valueOf(hours);
                    if (hours == 1) {
                        h += " hour left";
                    } else {
                        h += " hours left";
                    }
                    relativeTime = h;
                } else {
                    if (days <= 7) {
                        String d = String.valueOf(days);
                        if (days == 1) {
                            d += " day to go";
                        } else {
                            d += " days to go";
                        }
                        relativeTime = d;
                    } else {
                        relativeTime = formatDate(relativeDate,"dd MMM yyy");
                    }
                }

            }

        }

        return relativeTime;
    }

    /**
     * Rounds metres to a whole number, then switches to kilometres with at most one decimal only
     * above 1000. For example, 1234.4 becomes 1234, then 1.234, and prints "1.2 km". 999.6 rounds
     * to 1000, which stays "1,000 m". The grouping and decimal symbols follow the default locale.
     */
    public static String formatDistance(double distance) {
        DecimalFormat df = new DecimalFormat("#,### 'm'");
        distance = Math.round(distance);
        if (distance > 1000) {
            distance = distance / 1000;
            df = new DecimalFormat("#,###.# 'km'");
        }
        return df.format(distance);
    }

    /**
     * Opens a chooser for apps that accept message/rfc822. Recipients and the attachment are
     * optional. A null message becomes "", so EXTRA_TEXT is always set. Request code 7221 comes
     * back in the calling activity's onActivityResult.
     */
    public static void sendEmail(Activity activity, String[] to, String subj, String message, Uri imageUri) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        if (to != null)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
        if (message == null)
            message = "";
        if (imageUri != null)
            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.setType("message/rfc822");
        activity.startActivityForResult(Intent.createChooser(emailIntent, "Choose an Email client :"), 7221);
    }

    public static void sendSms(Activity activity, String text) {
        sendSmsTo(activity, text, null);
    }

    /**
     * Asks for an SMS composer through an ACTION_VIEW intent typed vnd.android-dir/mms-sms.
     * "address" is added only when to has non-whitespace text, and "sms_body" only when text is
     * non-null. If no activity handles the intent, the exception is caught and a short toast is
     * shown.
     */
    public static void sendSmsTo(Activity activity, String text, String to) {

        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            if (to != null && to.trim().length() > 0)
                sendIntent.putExtra("address", to);
            if (text != null)
                sendIntent.putExtra("sms_body", text);
            sendIntent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to send SMS", Toast.LENGTH_SHORT).show();
        }
    }

}
