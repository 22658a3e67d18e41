/*
 * Sends text to one named app through ACTION_SEND, and opens a web share link for the same service
 * when that app is not installed. Each public method builds its own fallback link.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text through an app, or its web page when the app is not installed.
 */
public class ShareUtils {

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the
        // URL, and it is not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void share(Activity activity, String packageName, String text, String fallbackUrl) {
        // setPackage limits the intent to that one app, so a missing app raises
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, fallbackUrl);
        }
    }

    private static String join(String text, String url) {
        return AppUtils.isEmpty(url) ? text : text + " " + url;
    }

    public static void shareViaWhatsapp(Activity activity, String text, String url) {
        share(activity, "com.whatsapp", join(text, url),
                "https://api.whatsapp.com/send?text=" + Uri.encode(join(text, url)));
    }

    public static void shareViaFacebook(Activity activity, String text, String url) {
        // The web fallback carries only the url.
        share(activity, "com.facebook.katana", join(text, url),
                "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url));
    }

    public static void shareViaTwitter(Activity activity, String text, String url, String via, String hashtags) {
        // The fallback link sends text, url, via and hashtags as separate encoded parameters, each
        // only when present; the app gets only text and url joined.
        String link = "https://twitter.com/intent/tweet?text=" + Uri.encode(text);
        if (!AppUtils.isEmpty(url)) link += "&url=" + Uri.encode(url);
        if (!AppUtils.isEmpty(via)) link += "&via=" + Uri.encode(via);
        if (!AppUtils.isEmpty(hashtags)) link += "&hashtags=" + Uri.encode(hashtags);
        share(activity, "com.twitter.android", join(text, url), link);
    }
}
