/*
 * Holds one step's display items and carries them through a Parcel for PopupParser to read.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a popup's content: the display items it shows.
 */
public class Steps implements Parcelable {

    private DisplayItem[] displayItems;

    public Steps() {
    }

    /**
     * Reads the array that writeToParcel wrote; a null array is written as length -1 and comes
     * back as null.
     */
    protected Steps(Parcel in) {
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(displayItems, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Steps> CREATOR = new Creator<Steps>() {
        @Override
        public Steps createFromParcel(Parcel in) {
            return new Steps(in);
        }

        @Override
        public Steps[] newArray(int size) {
            return new Steps[size];
        }
    };

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }
}
