/*
 * Wraps the DisplayItem array of a problem statement and carries it through Android Parcels.
 * writeToParcel writes the array with writeTypedArray, and the Parcel constructor rebuilds it
 * through DisplayItem.CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ProblemStatement implements Parcelable {

    private DisplayItem[] displayItems;


    /**
     * Must use DisplayItem.CREATOR to match writeTypedArray in writeToParcel. An array written as
     * null comes back as null.
     */
    protected ProblemStatement(Parcel in) {
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, and prints "null" for a null array instead of
        // throwing.
        return "ProblemStatement [displayItems = " + Arrays.toString(displayItems) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(displayItems, flags);
    }

    public static final Creator<ProblemStatement> CREATOR = new Creator<ProblemStatement>() {
        @Override
        public ProblemStatement createFromParcel(Parcel in) {
            return new ProblemStatement(in);
        }

        @Override
        public ProblemStatement[] newArray(int size) {
            return new ProblemStatement[size];
        }
    };
}
