/*
 * Holds one member profile response as parsed by Gson, whose @SerializedName keys match the field
 * names one to one. Nested objects carry the detail: isActive derives the membership state from
 * the nested MemberDetail's status string, while the other accessors return the parsed values
 * unchanged. The two tutorial lists and the text fields are plain data for display.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Member {

    public static final String INACTIVE = "inactive";
    public static final String ACTIVE = "active";

    /**
     * Each key below equals its field name, so a field can be renamed without changing the JSON
     * mapping as long as its annotation is left as it is.
     */
    @SerializedName("inFamilyGroup")
    private boolean inFamilyGroup;
    @SerializedName("invoiceMaxDay")
    private int invoiceMaxDay;
    @SerializedName("familyGroupDetail")
    private FamilyGroupDetail familyGroupDetail;

    @SerializedName("howToActivateImg")
    private List<Tutorial> howToActivateImg;

    @SerializedName("howToAddPtsImg")
    private List<Tutorial> howToAddPtsImg;

    @SerializedName("memberDetail")
    private MemberDetail memberDetail;

    @SerializedName("alertMsg")
    private String alertMsg;

    @SerializedName("ptRegRemark")
    private String ptRegRemark;

    @SerializedName("cardFootnote")
    private String cardFootnote;

    public void setInFamilyGroup(boolean inFamilyGroup) {
        this.inFamilyGroup = inFamilyGroup;
    }

    public boolean isInFamilyGroup() {
        return inFamilyGroup;
    }

    public void setInvoiceMaxDay(int invoiceMaxDay) {
        this.invoiceMaxDay = invoiceMaxDay;
    }

    public int getInvoiceMaxDay() {
        return invoiceMaxDay;
    }

    public void setFamilyGroupDetail(FamilyGroupDetail familyGroupDetail) {
        this.familyGroupDetail = familyGroupDetail;
    }

    public FamilyGroupDetail getFamilyGroupDetail() {
        return familyGroupDetail;
    }

    public void setHowToActivateImg(List<Tutorial> howToActivateImg) {
        this.howToActivateImg = howToActivateImg;
    }

    public List<Tutorial> getHowToActivateImg() {
        return howToActivateImg;
    }

    public void setHowToAddPtsImg(List<Tutorial> howToAddPtsImg) {
        this.howToAddPtsImg = howToAddPtsImg;
    }

    public List<Tutorial> getHowToAddPtsImg() {
        return howToAddPtsImg;
    }

    public void setMemberDetail(MemberDetail memberDetail) {
        this.memberDetail = memberDetail;
    }

    public MemberDetail getMemberDetail() {
        return memberDetail;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    /**
     * Returns false when no memberDetail was parsed; otherwise compares its status
     * case-sensitively with ACTIVE, so "Active" or INACTIVE both give false.
     */
    public boolean isActive() {
        if (memberDetail == null) return false;
        return memberDetail.getStatus().equals(Member.ACTIVE);
    }

    /**
     * ptRegRemark and cardFootnote have no setters; Gson fills them by reflection when their keys
     * are present, and otherwise they stay null.
     */
    public String getPtRegRemark() {
        return ptRegRemark;
    }

    public String getCardFootnote() {return cardFootnote;}

    @Override
    public String toString() {
        // Leaves out ptRegRemark and cardFootnote; the nested objects and lists print through
        // their own toString.
        return "{" +
                "inFamilyGroup = '" + inFamilyGroup + '\'' +
                ",invoiceMaxDay = '" + invoiceMaxDay + '\'' +
                ",familyGroupDetail = '" + familyGroupDetail + '\'' +
                ",howToActivateImg = '" + howToActivateImg + '\'' +
                ",howToAddPtsImg = '" + howToAddPtsImg + '\'' +
                ",memberDetail = '" + memberDetail + '\'' +
                ",alertMsg = '" + alertMsg + '\'' +
                "}";
    }
}
