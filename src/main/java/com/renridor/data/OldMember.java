/*
 * Carries an old-scheme card holder's details between Android components as a Parcelable.
 * writeToParcel writes the six strings in a fixed order, and CREATOR reads them back in that same
 * order into a new instance, so the two lists must change together.
 */
package com.renridor.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A card holder of the old scheme, found by card number, whose details prefill registration. */
public class OldMember implements Parcelable {
    private String oldCardNo;
    private String name;
    private String emailAddress;
    /** "m" or "f". */
    private String gender;
    private String mobileNumber;
    private String dob;

    public String getOldCardNo() { return oldCardNo; }

    public String getName() { return name; }

    public String getEmailAddress() { return emailAddress; }

    public String getGender() { return gender; }

    public String getMobileNumber() { return mobileNumber; }

    public String getDob() { return dob; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is the parcel format: createFromParcel reads by position, so adding or
        // reordering a field here without the same change there shifts every later value.
        out.writeString(oldCardNo);
        out.writeString(name);
        out.writeString(emailAddress);
        out.writeString(gender);
        out.writeString(mobileNumber);
        out.writeString(dob);
    }

    public static final Creator<OldMember> CREATOR = new Creator<OldMember>() {
        @Override
        public OldMember createFromParcel(Parcel in) {
            // Fields are assigned directly because the class has no setters; each stays null until
            // its string is read.
            OldMember member = new OldMember();
            member.oldCardNo = in.readString();
            member.name = in.readString();
            member.emailAddress = in.readString();
            member.gender = in.readString();
            member.mobileNumber = in.readString();
            member.dob = in.readString();
            return member;
        }

        @Override
        public OldMember[] newArray(int size) { return new OldMember[size]; }
    };
}
