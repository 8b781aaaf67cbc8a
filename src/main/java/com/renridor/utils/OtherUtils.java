/*
 * Helpers for the app's version name, hex text, the keyboard's Done key, the choice of locale and
 * share texts. Both share texts are built line by line through append, which drops empty values,
 * and both end with the store link whenever that link is not empty.
 */
package com.renridor.utils;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.api.ApiResultClass;
import com.renridor.views.CEHLButton;

import java.util.Locale;

public class OtherUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String getVersionName() {
        Context c = CEHLApplication.getAppContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure to read the package info gives an empty version name instead of an
            // exception.
            return "";
        }
    }

    /** Two upper-case hex digits per byte, the form of Configure.beaconUUID. */
    public static String bytesToHex(byte[] bytes) {
        // Each byte gives two characters, so the bytes 0x1F, 0xA0 become "1FA0".
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that a negative byte carries into the shift: 0xA0 is
            // -96 as a byte, -96 >> 4 is -6, and -6 & 0x0F is 10, which is "A".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** The keyboard's Done on the last field presses the button. */
    public static void connectLastEntryWithButton(EditText lastEntry, CEHLButton button) {
        lastEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returning true only for Done consumes that action; any other action returns false and
        // goes on to the default handling.
        lastEntry.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                button.performClick();
                return true;
            }
            return false;
        });
    }

    /** "tc" and "sc" give Chinese, anything else English. */
    public static Locale getLocaleByLanguage(String lang) {
        if ("tc".equals(lang)) return Locale.TRADITIONAL_CHINESE;
        if ("sc".equals(lang)) return Locale.SIMPLIFIED_CHINESE;
        return Locale.ENGLISH;
    }

    /**
     * The promotion's title, then its start date passed through DateUtils.hyphenToSlash, then the
     * app's link, one per line; a null promotion gives the link only.
     */
    public static String getPromotionShareText(Context context, ApiResultClass.PromoHighlightResult promo) {
        StringBuilder sb = new StringBuilder();
        if (promo != null) {
            append(sb, promo.title);
            append(sb, DateUtils.hyphenToSlash(promo.startDate));
        }
        append(sb, Configure.getPlayStoreURL());
        return sb.toString();
    }

    /** The shop's name, place and phone, then the app's link; a null shop gives the link only. */
    public static String getShopShareText(Context context, ApiResultClass.ShopItem shop) {
        StringBuilder sb = new StringBuilder();
        if (shop != null) {
            append(sb, shop.getShopName(Constants.currentLanguage));
            // Shop number and floor share one line, so "G12" and "1/F" give "G12, 1/F"; when one
            // of them is blank, the other stands alone.
            append(sb, join(shop.shopNo, shop.shopFloor));
            append(sb, shop.phone);
            append(sb, shop.website);
        }
        append(sb, Configure.getPlayStoreURL());
        return sb.toString();
    }

    private static String join(String a, String b) {
        // When a is blank, b comes back even if it is null or blank itself; append then drops it.
        if (!Utility.notEmptyString(a)) return b;
        return Utility.notEmptyString(b) ? a + ", " + b : a;
    }

    private static void append(StringBuilder sb, String line) {
        // Null, empty or whitespace-only values are skipped, so the text never holds a blank line.
        if (!Utility.notEmptyString(line)) return;
        // The newline goes only between lines, never before the first one or after the last.
        if (sb.length() > 0) sb.append('\n');
        sb.append(line);
    }
}
