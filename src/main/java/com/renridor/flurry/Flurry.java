/*
 * Wraps FlurryAgent event logging behind fixed event definitions. Each section constant is a pair
 * whose first element is the event name and whose second is the single parameter key sent with it;
 * the two logging methods build a one-entry parameter map from that key and a value and pass it
 * along with the name.
 */
package com.renridor.flurry;

import android.util.Pair;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Flurry {
    /**
     * Most sections reuse the event name as the parameter key; those whose key is "Click" match
     * what logClickEvent sends, e.g. SECTION_CREATE_GROUP logs "Created member group successfully"
     * with {"Click": "Click"}.
     */
    public static final Pair<String, String> SECTION_MAIN = new Pair<>("Main section", "Main section");
    public static final Pair<String, String> SECTION_SHOP = new Pair<>("Shops page view", "Shops page view");
    public static final Pair<String, String> SECTION_PROMOTION = new Pair<>("Promotion page view", "Promotion page view");
    public static final Pair<String, String> SECTION_COUPON = new Pair<>("E-Coupon page view", "E-Coupon page view");
    public static final Pair<String, String> SECTION_GIFT_SELECTED = new Pair<>("Redemption Premium gift selected", "Redemption Premium gift selected");
    public static final Pair<String, String> SECTION_BOOKING_SUCCESS = new Pair<>("Smart booking successfully booked", "Smart booking successfully booked");
    public static final Pair<String, String> SECTION_MEMBER_CARD = new Pair<>("Member card page view", "Member card page view");
    public static final Pair<String, String> SECTION_UPLOAD_RECEIPT = new Pair<>("Upload receipts successfully", "Click");
    public static final Pair<String, String> SECTION_MEMBER_GIFT_RESERVED = new Pair<>("Member reward gift reserved", "Member reward gift reserved");
    public static final Pair<String, String> SECTION_MEMBER_ACTIVITY_RESERVED = new Pair<>("Member Activity reserved", "Member Activity reserved");
    public static final Pair<String, String> SECTION_CREATE_GROUP = new Pair<>("Created member group successfully", "Click");
    public static final Pair<String, String> SECTION_JOINED_GROUP = new Pair<>("Joined member group successfully", "Click");
    public static final Pair<String, String> SECTION_SHARE_REFERRAL_CODE = new Pair<>("Share referral code", "Click");
    public static final Pair<String, String> SECTION_MINI_GAME_BANNER = new Pair<>("Mini Game campaign banner", "Mini Game campaign banner");
    /**
     * The only section whose key is neither "Click" nor its own event name.
     */
    public static final Pair<String, String> SECTION_WORKSHOP_CAMPAIGN_BANNER = new Pair<>("Workshop campaign banner", "Workshop campaign page button");
    //Value
    public static final String EVENT_VALUE_PAGE_VIEW = "page view";
    /**
     * Also the fixed value that logClickEvent sends.
     */
    public static final String EVENT_VALUE_CLICK = "Click";
    public static final String EVENT_VALUE_WAY_FINDING = "Way Finding";
    public static final String EVENT_VALUE_ABOUT = "About Windsor";
    public static final String EVENT_VALUE_PARKING = "Parking";
    public static final String EVENT_VALUE_FAMILY_CLUB = "Family Club";
    public static final String EVENT_VALUE_SHOPPING_N_DINNING = "Shopping & Dinning";
    public static final String EVENT_VALUE_PROMOTIONS = "Promotions";
    public static final String EVENT_VALUE_SMART_BOOKING = "Smart Booking";

    public static void logEvent(Pair<String, String> section, String value) {
        // A null value logs nothing at all; otherwise, e.g. SECTION_SHOP with
        // EVENT_VALUE_PAGE_VIEW logs event "Shops page view" with parameters {"Shops page view":
        // "page view"}.
        if (value != null) FlurryAgent.logEvent(section.first, generateFlurryParam(section.second, value));
    }

    public static void logClickEvent(Pair<String, String> section) {
        // Unlike logEvent there is no null check, because the value is always the Click constant.
        FlurryAgent.logEvent(section.first, generateFlurryParam(section.second, EVENT_VALUE_CLICK));
    }

    private static Map<String, String> generateFlurryParam(String key, String value) {
        // A new map is built on each call, so no parameter state is shared between events.
        Map<String, String> param = new HashMap<>();
        param.put(key, value);
        return param;
    }
}
