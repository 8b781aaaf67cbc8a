/*
 * Formats dates and times for display. The two time converters differ on bad input:
 * timeStringToLanguageSpecificTime throws NumberFormatException, while timeFrom24HoursToAmPm hands
 * the text back unchanged.
 */
package com.renridor.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /** Month 1-12 and year to "MM/YYYY". */
    public static String getSlashedMMYYYY(int month, int year) {
        // Only the month is zero-padded: 3 and 2024 give "03/2024".
        return String.format(Locale.ENGLISH, "%02d/%d", month, year);
    }

    /** "2024-05-01" to "2024/05/01". */
    public static String hyphenToSlash(String date) {
        return date == null ? null : date.replace('-', '/');
    }

    /**
     * "19:30" to "7:30 PM" in English or "下午7:30" in Chinese.
     * @throws NumberFormatException when the text is not "hours:minutes"
     */
    public static String timeStringToLanguageSpecificTime(String time, Context context, String language) {
        if (time == null) throw new NumberFormatException("no time");
        String[] parts = time.trim().split(":");
        if (parts.length < 2) throw new NumberFormatException(time);
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so "25:00" rolls into 1:00 AM of the next day instead of
        // failing; only non-numeric parts throw.
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        Locale locale = OtherUtils.getLocaleByLanguage(language);
        // English puts the marker after the time, as in "7:30 PM"; every other locale puts it
        // first.
        String pattern = Locale.ENGLISH.equals(locale) ? "h:mm a" : "ah:mm";
        return new SimpleDateFormat(pattern, locale).format(c.getTime());
    }

    /** "19:30" to "7:30 PM"; other text is returned as it is. */
    public static String timeFrom24HoursToAmPm(String time) {
        try {
            // HH:mm parsing is lenient as well. A null time fails at trim, reaches the catch and
            // comes back as null.
            return new SimpleDateFormat("h:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time.trim()));
        } catch (Exception e) {
            return time;
        }
    }
}
