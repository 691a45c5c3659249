/*
 * Wraps an array of DisplayItem objects and parcels it as a typed array that DisplayItem.CREATOR
 * rebuilds. toString prints the elements through Arrays.toString, which prints "null" when the
 * array itself is null.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * There is no public constructor, so outside this package and its subclasses, instances come only
 * from CREATOR reading a Parcel.
 */
public class Display implements Parcelable {
    public static final Creator<Display> CREATOR = new Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel in) {
            return new Display(in);
        }

        @Override
        public Display[] newArray(int size) {
            return new Display[size];
        }
    };
    private DisplayItem[] displayItems;

    protected Display(Parcel in) {
        // If a null array was written, this returns null rather than an empty array.
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(displayItems, flags);
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @Override
    public String toString() {
        return "Display [displayItems = " + Arrays.toString(displayItems) + "]";
    }
}
