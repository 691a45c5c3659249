/*
 * Maps axis names to Axis objects and parcels the map as a count followed by key and Axis pairs;
 * Graph reads axis labels through getAxis, which tolerates a missing map.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Chart implements Parcelable{
    public Map<String, Axis> axis;

    public static final Creator<Chart> CREATOR = new Creator<Chart>() {
        @Override public Chart createFromParcel(Parcel in) { return new Chart(in); }
        @Override public Chart[] newArray(int size) { return new Chart[size]; }
    };

    /**
     * A count of zero leaves axis null rather than an empty map, so an empty map written out comes
     * back as null; lookups go through getAxis, which handles that.
     */
    protected Chart(Parcel in) {
        int size = in.readInt();
        if(size > 0) {
            axis = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                Axis a = in.readParcelable(Axis.class.getClassLoader());
                axis.put(key, a);
            }
        }
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        if(axis != null) {
            dest.writeInt(axis.size());
            for (Map.Entry<String, Axis> e : axis.entrySet()) {
                dest.writeString(e.getKey());
                dest.writeParcelable(e.getValue(), flags);
            }
        }else{
            // Writing zero for a null map keeps the reader's count in step, so no pairs are
            // expected.
            dest.writeInt(0);
        }
    }

    public Chart() {}

    @Override public int describeContents() { return 0; }

    public Axis getAxis(String name) { return axis != null ? axis.get(name) : null; }
}
