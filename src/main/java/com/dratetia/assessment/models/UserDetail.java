/*
 * Holds a student's id, first name, last name and group id, and carries them between Android
 * components as a Parcelable. Instances are either built empty and filled through the setters, or
 * rebuilt from a Parcel through CREATOR.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetail implements Parcelable {

    private String firstName;
    private String groupId;
    private String lastName;
    private String studentId;

    public UserDetail() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is studentId, firstName, lastName, groupId rather than the field
        // declaration order; the private constructor reads in that same order, so the two must
        // change together.
        dest.writeString(this.studentId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.groupId);
    }

    /**
     * Private, so outside this class a Parcel becomes a UserDetail only through CREATOR.
     */
    private UserDetail(Parcel in) {
        this.studentId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.groupId = in.readString();
    }

    /**
     * Android looks up this object by the name CREATOR; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
