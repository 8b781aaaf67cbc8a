/*
 * Holds the plain data classes that Gson converts to and from the mall server's JSON. Request
 * classes extend BaseParams, whose constructor fills the language and device id from the Context,
 * and add the call's own fields; MakeReservationParams also offers chained setters. Result classes
 * extend BaseResult and nest their payload in wrapper classes. Gson matches by name, so wrapper
 * field names must equal the JSON keys, and unmatched fields keep their defaults. A few models add
 * helpers that pick a localized shop name, test a booking status or look up a day's time slots.
 */
package com.renridor.api;

import android.content.Context;

import com.renridor.R;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson models of the GeneralAsyncTask calls: the params sent as the JSON body and the results
 * read from the answer. Field names are the JSON keys.
 */
public class ApiResultClass {

    /** Every answer: status "ok" or "fail", an error code and message. */
    public static class BaseResult {
        public String status;
        public String errorCode;
        public String errorMsg;

        /**
         * A missing or null status counts as not OK because the literal is compared with equals;
         * matching is case sensitive, so "OK" also fails.
         */
        public boolean isStatusOK() {
            return "ok".equals(status);
        }
    }

    /** Every request carries the language ("en"/"tc"/"sc") and the device id. */
    public static class BaseParams {
        public String lang;
        public String uuid;

        /**
         * Language and device id are read once here, so a params object built before a language
         * switch still sends the old language.
         */
        public BaseParams(Context context) {
            lang = PreferenceUtils.getCurrentLanguage(context);
            uuid = DeviceUtils.getUUID(context);
        }
    }

    /**
     * Params classes without their own fields serialize to just lang and uuid; they differ only in
     * type.
     */
    public static class BasicUUIDParam extends BaseParams {
        public BasicUUIDParam(Context context) { super(context); }
    }

    public static class CrazyAdParam extends BaseParams {
        public CrazyAdParam(Context context) { super(context); }
    }

    public static class GetPromoItemParams extends BaseParams {
        public GetPromoItemParams(Context context) { super(context); }
    }

    public static class GetPromoCouponItemParams extends BaseParams {
        public GetPromoCouponItemParams(Context context) { super(context); }
    }

    public static class GetPromoDetailParams extends BaseParams {
        public String promoID;

        public GetPromoDetailParams(Context context, String promoID) {
            super(context);
            this.promoID = promoID;
        }
    }

    public static class GetTableRecordParams extends BaseParams {
        public GetTableRecordParams(Context context) { super(context); }
    }

    public static class ShopCatParams extends BaseParams {
        public ShopCatParams(Context context) { super(context); }
    }

    public static class GetShopFloorParams extends BaseParams {
        public GetShopFloorParams(Context context) { super(context); }
    }

    public static class GetShopDetailParam extends BaseParams {
        public String shopID;

        public GetShopDetailParam(Context context, String shopID) {
            super(context);
            this.shopID = shopID;
        }
    }

    public static class ShopSearchParams extends BaseParams {
        public String keyword;

        public ShopSearchParams(Context context, String keyword) {
            super(context);
            this.keyword = keyword;
        }
    }

    public static class GetReservationRestaurantSettingParams extends BaseParams {
        public String shopID;

        public GetReservationRestaurantSettingParams(Context context, String shopID) {
            super(context);
            this.shopID = shopID;
        }
    }

    /** A table booking: date "yyyy-MM-dd", time "kk:mm", title 0 Mr / 1 Ms / 2 Mrs, notificationMode 1 push / 0 none. */
    public static class MakeReservationParams extends BaseParams {
        public String shopID;
        public String date;
        public String time;
        public int people;
        public String name;
        public int title;
        public String mobile;
        public int notificationMode;
        public String remark;
        public boolean optIn1;
        public boolean optIn2;
        public String cancelTableRevId;

        /**
         * Only shopID and the base fields are set here; the setters below fill the rest. Any field
         * left unset keeps its Java default: null strings, which Gson leaves out of the JSON by
         * default, and 0 or false, which are sent.
         */
        public MakeReservationParams(Context context, String shopID) {
            super(context);
            this.shopID = shopID;
        }

        /**
         * Each setter returns this so calls chain, e.g. new MakeReservationParams(context,
         * shopID).setReservationPeople(4).setOptIn(true, false).
         */
        public MakeReservationParams setReservationDateTime(String date, String time) {
            this.date = date;
            this.time = time;
            return this;
        }

        public MakeReservationParams setReservationPeople(int people) {
            this.people = people;
            return this;
        }

        public MakeReservationParams setReservationNameAndGender(String name, int title) {
            this.name = name;
            this.title = title;
            return this;
        }

        public MakeReservationParams setReservationNameMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public MakeReservationParams setReservationNotificationModeAndRemark(int mode, String remark) {
            this.notificationMode = mode;
            this.remark = remark;
            return this;
        }

        public MakeReservationParams setOptIn(boolean optIn1, boolean optIn2) {
            this.optIn1 = optIn1;
            this.optIn2 = optIn2;
            return this;
        }

        public MakeReservationParams setCancelTableRevId(String tableRevId) {
            this.cancelTableRevId = tableRevId;
            return this;
        }

        /**
         * Nested but static, so it holds no MakeReservationParams instance and sends only lang,
         * uuid and tableRevId.
         */
        public static class GetReservationRecordDetailParams extends BaseParams {
            public String tableRevId;

            public GetReservationRecordDetailParams(Context context, String tableRevId) {
                super(context);
                this.tableRevId = tableRevId;
            }
        }
    }

    // ---- promotions ----

    public static class CrazyAdResult extends BaseResult {
        /**
         * Null when the answer has no "data" key.
         */
        public CrazyAd data;

        public static class CrazyAd {
            public String image;
            public String link;
        }
    }

    public static class GetCustomSettingResult extends BaseResult {
        public Data data;

        public static class Data {
            public ArrayList<CustomSetting> alSettings;
        }

        public static class CustomSetting {
            public String customSettingId;
            public String image;
        }
    }

    public static class PromoHighlightResult {
        public String promotionID;
        public String title;
        public String englishTitle;
        public String startDate;
        public String endDate;
        public String thumbnail;
        public String image;
        public String description;
    }

    public static class GetPromotionListResult extends BaseResult {
        /**
         * Gson fills this from the "data" object; a missing key leaves it null, and a missing
         * alPromoList leaves the list null rather than empty.
         */
        public Data data;

        public static class Data {
            public ArrayList<PromoHighlightResult> alPromoList;
        }
    }

    public static class GetPromotionDetailResult extends BaseResult {
        /**
         * Read from the top-level key "mPromoDetail", not from "data", so renaming the field
         * breaks parsing.
         */
        public PromoHighlightResult mPromoDetail;
    }

    public static class PromoCouponResult {
        public String ecouponId;
        public String title;
        public String image;
        public String description;
        public String endDate;
        /**
         * Reuses ShopItem, so each related shop has the same keys as a shop detail.
         */
        public List<ShopItem> relatedShop;
    }

    public static class GetCouponListResult extends BaseResult {
        public Data data;

        public static class Data {
            public ArrayList<PromoCouponResult> alCouponList;
        }
    }

    public static class PromoGiftResult {
        public String title;
        public String image;
        public String description;
    }

    public static class GetPromoGiftListResult extends BaseResult {
        public Data data;

        public static class Data {
            public ArrayList<PromoGiftResult> alGifts;
        }
    }

    // ---- shops ----

    public static class ShopItem implements Serializable {
        /**
         * Being Serializable lets a ShopItem travel in an Intent or Bundle extra.
         */
        public String shopID;
        public String nameEN;
        public String nameTC;
        public String nameSC;
        public String image;
        public String shopNo;
        public String shopFloor;
        public String openHours;
        public String shopSubCat;
        public String phone;
        public String website;
        public boolean enableCashCoupon;
        /** "0" no booking, "1" bookable, "2" booking suspended. */
        public String enableReservation;
        public boolean isDining;
        /**
         * ShopRelatedCoupon also implements Serializable; Java serialization of a ShopItem would
         * fail with NotSerializableException if this list's elements did not.
         */
        public ArrayList<ShopRelatedCoupon> alCoupons;

        /**
         * Example: "tc" gives nameTC, "sc" gives nameSC, and "en", null or any other code gives
         * nameEN; a missing translation returns null rather than falling back.
         */
        public String getShopName(String lang) {
            if ("tc".equals(lang)) return nameTC;
            if ("sc".equals(lang)) return nameSC;
            return nameEN;
        }
    }

    public static class ShopRelatedCoupon implements Serializable {
        public String ecouponId;
        public String image;
    }

    public static class GetShopDetailResult extends BaseResult {
        /**
         * Read from the top-level key "shopInfo".
         */
        public ShopItem shopInfo;
    }

    public static class ShoppingSubCategoryItem implements Serializable {
        public String subCatID;
        public String name;
    }

    public static class ShoppingCategoryItem {
        public String name;
        public String icon;
        public ArrayList<ShoppingSubCategoryItem> alSubCat;
    }

    public static class GetShopCategoryListResult extends BaseResult {
        public Data data;

        public static class Data {
            public ArrayList<ShoppingCategoryItem> alShopping;
        }
    }

    public static class ShopFloorItem {
        public String floorId;
        public String name;
    }

    public static class GetShopFloorResult extends BaseResult {
        /**
         * The key is spelled shopFLoorListObj with a capital L, and this field must keep that
         * spelling to match it.
         */
        public FloorList shopFLoorListObj;

        public static class FloorList {
            public ArrayList<ShopFloorItem> alFloors;
        }
    }

    // ---- table booking ----

    public static class TableReservationRecord {
        /**
         * The is* methods below compare status against these strings case sensitively, so the
         * server's value must match exactly.
         */
        public static final String SUCCESS = "success";
        public static final String PENDING = "pending";
        public static final String REJECTED = "rejected";
        public static final String CANCELLED = "cancelled";

        public String tableRevId;
        public String reserveNo;
        public String shopNameEN;
        public String shopNameTC;
        public String shopNameSC;
        public String thumbnail;
        /** "yyyy-MM-dd" and "kk:mm". */
        public String revDate;
        public String revTime;
        public String guest;
        /** Salutation code "0" Mr, "1" Ms, "2" Mrs. */
        public String title;
        public String name;
        public String revRemark;
        public String status;
        public String rejectReason;

        public String getShopName(String lang) {
            if ("tc".equals(lang)) return shopNameTC;
            if ("sc".equals(lang)) return shopNameSC;
            return shopNameEN;
        }

        public boolean isSuccess() { return SUCCESS.equals(status); }

        public boolean isPending() { return PENDING.equals(status); }

        public boolean isRejected() { return REJECTED.equals(status); }

        public boolean isCancelled() { return CANCELLED.equals(status); }

        public String getDisplayStatus(Context context) {
            // Checks run in the order success, pending, rejected; any other status, including null
            // or an unknown value, shows the cancelled text. Example: "pending" gives
            // reservation_status_pending, and "expired" gives reservation_status_cancelled.
            int res = isSuccess() ? R.string.reservation_status_success
                    : isPending() ? R.string.reservation_status_pending
                    : isRejected() ? R.string.reservation_status_rejected
                    : R.string.reservation_status_cancelled;
            return context.getString(res);
        }
    }

    public static class GetTableReservationResult extends BaseResult {
        /**
         * The list sits under recordListObj, not data; a missing key leaves it null.
         */
        public RecordList recordListObj;

        public static class RecordList {
            public ArrayList<TableReservationRecord> alRecords;
        }
    }

    public static class ReservationDetailResult {
        /**
         * Shared by the detail and make-booking answers, which nest it under different keys:
         * detailResult and reservationResult.
         */
        public ShopItem shopInfo;
        public TableReservationRecord tableRecord;
    }

    public static class GetTableReservationDetailResult extends BaseResult {
        public ReservationDetailResult detailResult;
    }

    public static class GetMakeReservationResult extends BaseResult {
        public ReservationDetailResult reservationResult;
    }

    public static class GetCancelReservationResult extends BaseResult {
        public Data data;

        public static class Data {
            /**
             * False when the key is missing, since Gson leaves a primitive boolean at its default.
             */
            public boolean isCancel;
        }
    }

    public static class TimeSlot {
        public String start;
        public String close;
    }

    public static class TimeSlotArray {
        public ArrayList<TimeSlot> alSlots;
    }

    public static class WeekTimeSlots {
        /** Seven days, Sunday first. */
        public ArrayList<TimeSlotArray> week;

        /** dayOfWeek as java.util.Calendar: 1 Sunday .. 7 Saturday. */
        public TimeSlotArray getTimeSlot(int dayOfWeek) {
            // Example: 1 returns week.get(0), Sunday, and 7 returns week.get(6). 0, 8, a day past
            // a shorter list or a missing week all give null rather than an exception.
            return week == null || dayOfWeek < 1 || dayOfWeek > week.size() ? null : week.get(dayOfWeek - 1);
        }
    }

    public static class RestaurantReservationSetting {
        /** "yyyy-MM-dd". */
        public String startDate;
        public String endDate;
        public int timeInterval;
        public int maxPeople;
        /**
         * Null when the answer omits timeSlot, so getTimeSlot cannot be called on it without a
         * check.
         */
        public WeekTimeSlots timeSlot;
    }

    public static class GetRestaurantReservationSettingResult extends BaseResult {
        public RestaurantReservationSetting setting;
    }

    /** A time-picker entry, built on the device. */
    public static class TimeObject {
        public String time24H;
        public String time_value;
        public String ampm;
        public int slot;
    }
}
