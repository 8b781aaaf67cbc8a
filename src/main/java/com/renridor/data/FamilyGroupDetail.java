package com.renridor.data;

import java.util.Locale;

/** The family group the member is in: its code (for joining), the shared points, the roles. */
public class FamilyGroupDetail {
    private String groupCode;
    private int point;
    private boolean isOwner;
    private boolean isKid;
    private boolean hasNewMember;

    public String getGroupCode() { return groupCode; }

    public int getPoint() { return point; }

    /** The group's points with thousands separators. */
    public String getFormattedPoint() { return String.format(Locale.US, "%,d", point); }

    public boolean isOwner() { return isOwner; }

    public boolean isKid() { return isKid; }

    public boolean hasNewMember() { return hasNewMember; }
}
