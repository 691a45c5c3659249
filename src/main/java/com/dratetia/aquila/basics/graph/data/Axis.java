/*
 * Holds one chart axis, meaning float min and max bounds plus scale and label strings, and carries
 * them across an Android Parcel so it can travel inside a Chart.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Axis implements Parcelable{
    public float min, max;
    public String scale, label;

    public static final Creator<Axis> CREATOR = new Creator<Axis>() {
        @Override public Axis createFromParcel(Parcel in) { return new Axis(in); }
        @Override public Axis[] newArray(int size) { return new Axis[size]; }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them (min, max, scale, label);
     * reordering either side shifts every later value.
     */
    protected Axis(Parcel in) {
        min = in.readFloat();
        max = in.readFloat();
        scale = in.readString();
        label = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeString(scale);
        dest.writeString(label);
    }

    public Axis() {}

    @Override public int describeContents() { return 0; }
}
