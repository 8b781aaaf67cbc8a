/*
 * Read-only holder of the member's card data. Each getter returns its field unchanged, except
 * getFormattedPoints, which applies US grouping so 12300 shows as "12,300" whatever the device
 * locale.
 */
package com.renridor.data;

import java.util.Locale;

/** The member's own card: id, status ("active"/"inactive"), points, referral code and quotas. */
public class MemberDetail {
    /**
     * No constructor or setter assigns these fields, so until something fills them from outside,
     * strings stay null, numbers 0 and hasWorkShop false.
     */
    private String id;
    private String name;
    private String emailAddress;
    private String status;
    private int points;
    private String qrCode;
    private String referralCode;
    private int maxReferralQuota;
    private int referralQuota;
    private boolean hasWorkShop;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getEmailAddress() { return emailAddress; }

    public String getStatus() { return status; }

    public int getPoints() { return points; }

    /** Points with thousands separators, e.g. "12,300". */
    public String getFormattedPoints() { return String.format(Locale.US, "%,d", points); }

    public String getQrCode() { return qrCode; }

    public String getReferralCode() { return referralCode; }

    public int getMaxReferralQuota() { return maxReferralQuota; }

    public int getReferralQuota() { return referralQuota; }

    public boolean isHasWorkShop() { return hasWorkShop; }
}
