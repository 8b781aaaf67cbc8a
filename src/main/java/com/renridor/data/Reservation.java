/*
 * Models one gift, workshop or reservation entry parsed by Gson; alternate key names let the same
 * class read both the reservation-style and the redemption-style JSON shapes. The date getters
 * convert hyphenated strings with DateUtils.hyphenToSlash and give "" for null, and
 * getFormattedPoints formats the point cost for display. Fields without @SerializedName map to
 * JSON keys of the same name.
 */
package com.renridor.data;

import com.renridor.utils.DateUtils;
import com.renridor.utils.LayoutUtils;
import com.google.gson.annotations.SerializedName;

public class Reservation {

    /**
     * Values to compare against the status string, which holds whatever text the JSON supplies, so
     * compare with equals.
     */
    public static final String RESERVED = "reserved";
    public static final String REDEEMED = "redeemed";
    public static final String EXPIRED = "expired";

    /**
     * Gson accepts either key; if both appear in one object, the value read last is kept.
     */
    @SerializedName(value = "giftId", alternate = "reservationId")
    private int giftId;

    /**
     * Read from "title_en" and exposed through getEnglishTitle and setEnglishTitle.
     */
    @SerializedName("title_en")
    private String englshTitle;

    private String eventName;

    @SerializedName("quota")
    private int quota;

    /**
     * Has no annotation, so Gson maps a key "isHeader" if one is present; otherwise it stays false
     * until setHeader is called.
     */
    private boolean isHeader;

    private String adapterType;

    @SerializedName("requirePoints")
    private int requiredPoints;

    @SerializedName("title")
    private String title;

    /**
     * Like giftId, periodStart and periodEnd read either the reserve key or the redemption key, so
     * one getter serves both kinds of entry.
     */
    @SerializedName(value = "reserveStart", alternate = "redemptionStart")
    private String periodStart;

    @SerializedName(value = "reserveEnd", alternate = "redemptionEnd")
    private String periodEnd;

    @SerializedName("redemptionTime")
    private String redemptionTime;

    /**
     * The body text comes from "description" and the picture address from "image".
     */
    @SerializedName("description")
    private String content;

    @SerializedName("image")
    private String imageURL;

    @SerializedName("type")
    private String type;

    private int quantity;

    private String quotaOption;

    private String status;

    /**
     * Values to compare against type.
     */
    public static final String GIFT_TYPE = "gift";
    public static final String WORKSHOP_TYPE = "workshop";
    public static final String RESERVATION_TYPE = "reservation";

    @SerializedName("redeemedAt")
    private String redeemedAt;


    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        this.isHeader = header;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(int requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns "" rather than null, so the result can be shown directly. The stored value is passed
     * through DateUtils.hyphenToSlash.
     */
    public String getPeriodStart() {
        if (periodStart != null) {
            return DateUtils.hyphenToSlash(periodStart);
        }
        return "";
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    /**
     * Same conversion and "" fallback as getPeriodStart.
     */
    public String getPeriodEnd() {
        if (periodEnd != null) {
            return DateUtils.hyphenToSlash(periodEnd);
        }
        return "";
    }

    /**
     * Unlike the other time getters, returns the stored text without hyphenToSlash and only maps
     * null to "".
     */
    public String getRedemptionTime() {
        if (redemptionTime != null) return redemptionTime;
        return "";
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getQuotaOption() {
        return quotaOption;
    }

    public void setQuotaOption(String quotaOption) {
        this.quotaOption = quotaOption;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Passes the decimal text of requiredPoints, e.g. "12000" for 12000, to
     * LayoutUtils.addThousandSeparatorToString; an unset value passes "0".
     */
    public String getFormattedPoints() {
        return LayoutUtils.addThousandSeparatorToString(String.valueOf(requiredPoints));
    }

    /**
     * Same null-to-"" and hyphenToSlash handling as the period getters.
     */
    public String getRedeemedAt() {
        if (redeemedAt != null) {
            return DateUtils.hyphenToSlash(redeemedAt);
        }
        return "";
    }

    public void setRedeemedAt(String redeemedAt) {
        this.redeemedAt = redeemedAt;
    }

    /**
     * The backing field is spelled englshTitle; this accessor pair is its public name.
     */
    public String getEnglishTitle() {
        return englshTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englshTitle = englishTitle;
    }
}
