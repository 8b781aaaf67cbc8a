/*
 * Reads and writes app settings in the default SharedPreferences: the chosen locale code, a
 * logged-in flag, a device identifier, cached registration fields, the latest member QR code and a
 * just-changed-language flag. Most keys are resolved from string resources, so the Context is
 * needed both to open the preferences and to look up keys; the UDID key is a literal. The locale
 * code is the only stored value that gets mapped, both to a short language tag kept in
 * Constants.currentLanguage and to a java.util.Locale. Some writes use commit, which blocks until
 * written, and others use apply, which writes asynchronously.
 */
package com.renridor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renridor.Constants;
import com.renridor.R;

import java.util.Locale;

public class PreferenceUtils {

    /**
     * Sets the in-memory language tag before storing the code, and uses commit so the value is
     * saved when the call returns; for example "cn" sets currentLanguage to "sc" and stores "cn".
     */
    public static void changeLocale(Context context, String locale) {
        Constants.currentLanguage = localeToLanguage(locale);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_lang), locale).commit();
    }

    /**
     * Returns "" when no locale was ever saved, which both mapping helpers turn into English.
     */
    public static String getCurrentLocale(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.pref_lang), "");
    }

    public static Locale getCurrentLocaleObject(Context context) {
        String locale = getCurrentLocale(context);
        return localeStringToObject(locale);
    }

    public static String getCurrentLanguage(Context context) {
        String locale = getCurrentLocale(context);
        return localeToLanguage(locale);
    }

    /**
     * Maps "zh" to "tc" and "cn" to "sc". "en", "", and any unknown code give "en". A null code
     * throws, because switching on a null String does.
     */
    private static String localeToLanguage(String locale) {
        switch (locale) {
            case "en": return "en";
            case "zh": return "tc";
            case "cn": return "sc";
        }
        return "en";
    }

    /**
     * Accepts the same codes as localeToLanguage and maps them to Locale constants.
     */
    private static Locale localeStringToObject(String locale) {
        switch (locale) {
            case "en": return Locale.ENGLISH;
            case "zh": return Locale.TRADITIONAL_CHINESE;
            case "cn": return Locale.SIMPLIFIED_CHINESE;
        }
        return Locale.ENGLISH; // default is en
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so null would throw.
     */
    public static void updateLoggedIn(Context context, Boolean isLoggedIn) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(context.getString(R.string.pref_logged_in), isLoggedIn).apply();
    }

    public static boolean getLoggedIn(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the flag was never stored.
        return preferences.getBoolean(context.getString(R.string.pref_logged_in), false);
    }

    public static void setUDID(Context context, String value) {
        // Uses a fixed literal key, so this value does not depend on string resources.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Android_UDID", value).apply();
    }

    public static String getUDID(Context c) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getString("Android_UDID", "");
    }

    /**
     * Writes "" or false into each cached registration field rather than removing it. Each put is
     * its own edit and apply, so the fields are written one at a time, not as one batch.
     */
    public static void clearCachedRegistrationData(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_name), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_email), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_mobile), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_gender), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_dob), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_country), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_referral_code), "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_photo_base64), "").apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_checkbox_2), false).apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_checkbox_3), false).apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_old_card_no), "").apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_isRegKid),false).apply();
    }

    public static void saveLatestQRCode(Context context, String qrCode) {
        // Overwrites any earlier code. getLatestQRCode returns "" until one is saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_member_qr_code), qrCode).apply();
    }

    public static String getLatestQRCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_member_qr_code), "");
    }

    public static void setJustChangedLanguage(Context context, boolean justChanged) {
        // Uses commit, like changeLocale, so the flag is saved when the call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_sys_just_changed_language), justChanged).commit();
    }

    public static boolean getJustChangedLanguage(Context context) {
        // Returns false when the flag was never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_sys_just_changed_language), false);
    }

}
