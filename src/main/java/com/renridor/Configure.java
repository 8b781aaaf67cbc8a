package com.renridor;

/**
 * App-wide settings: the mall server's address (one setting, system property "mall.server")
 * and every URL derived from it, the beacon UUID of the mini game and the screen metrics.
 */
public class Configure {

    public static String DOMAIN = System.getProperty("mall.server", "http://localhost:8765");

    // Upper-case hex, grouped 8-4-4-4-12 as BeaconInAppBrowserActivity formats a scanned UUID.
    public static String beaconUUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    public static float SCREEN_DENSITY = 1f;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    /** ConnectionManager's Rx calls post to api(<the call's method name>), e.g. /api/getShopList. */
    public static String api(String name) {
        return DOMAIN + "/api/" + name;
    }

    public static String getPlayStoreURL() {
        return "https://play.google.com/store/apps/details?id=com.renridor";
    }

    /** A T&C page, e.g. path "/tableReservationTnc"; localised adds the current language. */
    public static String getTNCURL(boolean withHeader, boolean localised, String path) {
        return DOMAIN + "/page" + path + "?header=" + withHeader
                + (localised ? "&lang=" + Constants.currentLanguage : "");
    }

    // GeneralAsyncTask endpoints
    public static String getCrazyAdURL() { return api("crazyAd"); }
    public static String getCustomSettings() { return api("customSettings"); }
    public static String getPromoListURL() { return api("promoList"); }
    public static String getPromoDetailURL() { return api("promoDetail"); }
    public static String getECouponList() { return api("eCouponList"); }
    public static String getPromoGiftList() { return api("promoGiftList"); }
    public static String getTableReservationRecord() { return api("tableReservationRecord"); }
    public static String getTableReservationRecordDetail() { return api("tableReservationRecordDetail"); }
    public static String getCancelTableReservationURL() { return api("cancelTableReservation"); }
    public static String getMakeReservationURL() { return api("makeReservation"); }
    public static String getReservationRestaurantSettingURL() { return api("reservationRestaurantSetting"); }
    public static String getShopDetailURL() { return api("shopDetail"); }
    public static String getShopFloorURL() { return api("shopFloor"); }
    public static String getShopSearchURL() { return api("shopSearch"); }
    public static String getShopCategoryURL() { return api("shopCategory"); }
}
