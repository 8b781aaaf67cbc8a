/*
 * Holds one shop's listing data with names in three languages; getName picks the one matching a
 * language code, and enableReservation carries a string code compared against the RESERVATION_
 * constants. No field has @SerializedName, so the JSON keys must equal the field names.
 */
package com.renridor.data;

public class Shop {

    /**
     * Codes are stored as strings, so compare them with equals against getEnableReservation rather
     * than as numbers.
     */
    public static final String RESERVATION_DISABLE = "0";
    public static final String RESERVATION_ENABLE = "1";
    public static final String RESERVATION_SUSPENDED = "2";

    private String nameEn;
    private String nameSc;
    private String nameTc;
    private int shopId;
    private String shopNo;
    private String thumbnail;
    private String enableReservation;
    private String floor;
    /**
     * Gson fills this from the key "isDining"; the accessors drop the prefix as isDining and
     * setDining.
     */
    private boolean isDining;
    private boolean enableCashCoupon;

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public boolean isDining() {
        return isDining;
    }

    public void setDining(boolean dining) {
        this.isDining = dining;
    }

    /**
     * Returns nameSc for "sc", nameTc for "tc" and nameEn for any other code, e.g. "en" or "fr"; a
     * null language throws NullPointerException, since switching on a null String does.
     */
    public String getName(String language) {
        switch (language) {
            case "sc":
                return getNameSc();
            case "tc":
                return getNameTc();
            default:
                return getNameEn();
        }
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameSc() {
        return nameSc;
    }

    public void setNameSc(String nameSc) {
        this.nameSc = nameSc;
    }

    public String getNameTc() {
        return nameTc;
    }

    public void setNameTc(String nameTc) {
        this.nameTc = nameTc;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEnableReservation() {
        return enableReservation;
    }

    public void setEnableReservation(String enableReservation) {
        this.enableReservation = enableReservation;
    }

    public boolean isEnableCashCoupon() {
        return enableCashCoupon;
    }

    public void setEnableCashCoupon(boolean enableCashCoupon) {
        this.enableCashCoupon = enableCashCoupon;
    }
}
