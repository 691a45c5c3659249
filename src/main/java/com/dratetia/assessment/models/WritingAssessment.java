/*
 * Carries a writing assessment's asset, book status, user entry and writing mode as a Parcelable
 * subclass of Assessment. writeToParcel and the private Parcel constructor handle these four
 * values in the same order, and the mode travels as its enum constant name.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.writing.WritingMode;

/**
 * Contains specific writing assessment metadata
 *
 */
public class WritingAssessment extends Assessment {

    private AssignmentAsset assignmentAsset;
    private String bookStatus;
    private String userEntry;
    /**
     * Exposed as getWriterType and setWriterType.
     */
    private WritingMode type;

    public WritingAssessment() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested asset is read back with AssignmentAsset's class loader so that its class can
        // be found.
        dest.writeParcelable(assignmentAsset, flags);
        dest.writeString(bookStatus);
        dest.writeString(userEntry);
        // type must be set before parceling, because calling name() on a null type throws
        // NullPointerException.
        dest.writeString(type.name());
    }

    private WritingAssessment(Parcel in) {
        this.assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
        this.bookStatus = in.readString();
        this.userEntry = in.readString();
        // valueOf accepts only a string that exactly matches a WritingMode constant, such as the
        // name written by writeToParcel; any other string throws IllegalArgumentException.
        this.type = WritingMode.valueOf(in.readString());
    }

    public static final Parcelable.Creator<WritingAssessment> CREATOR = new Parcelable.Creator<WritingAssessment>() {
        @Override
        public WritingAssessment createFromParcel(Parcel in) {
            return new WritingAssessment(in);
        }

        @Override
        public WritingAssessment[] newArray(int size) {
            return new WritingAssessment[size];
        }
    };

    public AssignmentAsset getAssignmentAsset() {
        return assignmentAsset;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getUserEntry() {
        return userEntry;
    }

    public WritingMode getWriterType() {
        return type;
    }

    public void setAssignmentAsset(AssignmentAsset assignmentAsset) {
        this.assignmentAsset = assignmentAsset;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setUserEntry(String userEntry) {
        this.userEntry = userEntry;
    }

    public void setWriterType(WritingMode type) {
        this.type = type;
    }
}
