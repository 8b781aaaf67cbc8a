/*
 * Shared helpers for alert dialogs, date parsing and formatting, a non-blank test, sending
 * web-view links to the dialer, mail, the in-app browser or the photo-frame camera, and logging
 * under one tag. Each date helper makes its own SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package com.renridor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.renridor.Constants;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.minigame.PhotoFrameCameraActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    private static final String TAG = "CEHL";
    /** A page link "photoframe://<url-encoded frame image URL>" opens the photo-frame camera. */
    private static final String PHOTO_FRAME_SCHEME = "photoframe://";

    public static void showAlert(Context context, String title, String message, String positiveText,
                                 DialogInterface.OnClickListener positiveListener, String negativeText,
                                 DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // No dialog is built for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(cancelable);
        // Without negative text the dialog has a single button, and negativeListener is ignored.
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }

    /** Null when the text does not match the pattern. */
    public static Date convertStringToDate(String date, String pattern) {
        try {
            // The parse reads from the start of the text and may leave trailing characters unread,
            // so "2023-12-25T10:00" with "yyyy-MM-dd" still gives 25 December 2023.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertMillisToDate(long millis, String pattern) {
        // Uses the device's default locale, unlike convertMillisToDateEN, so month and day names
        // follow the phone's language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String convertMillisToDateEN(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /** "yyyy-MM-dd" to e.g. "2024/05/01 (Wed)" in the app's language; other text is returned as it is. */
    public static String getAppDateFormatWithWeekDay(String date) {
        // Example: "2023-12-25" parses and becomes "2023/12/25 (Mon)" in English, while "soon"
        // fails to parse and comes back unchanged; null gives "".
        Date d = date == null ? null : convertStringToDate(date, "yyyy-MM-dd");
        if (d == null) return date == null ? "" : date;
        return new SimpleDateFormat("yyyy/MM/dd (EEE)", OtherUtils.getLocaleByLanguage(Constants.currentLanguage)).format(d);
    }

    public static boolean notEmptyString(String s) {
        // Whitespace-only text counts as empty, so "  " gives false.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Handles phone and mail links in other apps; outside the in-app browser (inAppBrowser
     * false), web links open in it. True when the link was handled here.
     */
    public static boolean shouldOverrideUrlLoadingForActivity(WebView view, String url, Activity activity, boolean inAppBrowser) {
        if (url == null || activity == null) return false;
        Intent intent = null;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else if (!inAppBrowser && (url.startsWith("http://") || url.startsWith("https://"))) {
            intent = new Intent(activity, InAppBrowserActivity.class).putExtra("url", url);
        }
        if (intent == null) return false;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Error(TAG, "No activity for " + url);
        }
        return true;
    }

    /** The screen of the app that a page link asks for, or null when there is none. */
    public static Intent getUrlIntentAction(Context context, String url) {
        if (url != null && url.startsWith(PHOTO_FRAME_SCHEME)) {
            return new Intent(context, PhotoFrameCameraActivity.class)
                    .putExtra("photo_frame_url", Uri.decode(url.substring(PHOTO_FRAME_SCHEME.length())));
        }
        return null;
    }

    public static void Log(String message) {
        Log(TAG, message);
    }

    public static void Log(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void Error(String message) {
        Error(TAG, message);
    }

    public static void Error(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
