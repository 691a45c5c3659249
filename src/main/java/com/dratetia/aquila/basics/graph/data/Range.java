/*
 * Holds two floats, min and max, and moves them through a Parcel. writeToParcel writes min then
 * max, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The span a variable's values are plotted over.
 */
public class Range implements Parcelable {
    public float min, max;

    public static final Creator<Range> CREATOR = new Creator<Range>() {
        @Override public Range createFromParcel(Parcel in) { return new Range(in); }
        @Override public Range[] newArray(int size) { return new Range[size]; }
    };

    public Range() {}

    protected Range(Parcel in) {
        min = in.readFloat();
        max = in.readFloat();
    }

    /**
     * Keep this order matched to the Parcel constructor, or the two bounds come back swapped.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(min);
        dest.writeFloat(max);
    }

    @Override public int describeContents() { return 0; }
}
