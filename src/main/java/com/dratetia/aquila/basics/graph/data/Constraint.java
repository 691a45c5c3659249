/*
 * Holds a variable's allowed bounds and its current value, which JSON names default and the code
 * keeps in defaultValue; Variable reads min and max for range checks and overwrites defaultValue
 * when a value is set.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Constraint implements Parcelable{
    public float min, max;
    @SerializedName("default") public float defaultValue;

    public static final Creator<Constraint> CREATOR = new Creator<Constraint>() {
        @Override public Constraint createFromParcel(Parcel in) { return new Constraint(in); }
        @Override public Constraint[] newArray(int size) { return new Constraint[size]; }
    };

    public Constraint() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeFloat(defaultValue);
    }

    /**
     * Read order min, max, defaultValue must match writeToParcel or the values swap places.
     */
    protected Constraint(Parcel in) {
        min = in.readFloat();
        max = in.readFloat();
        defaultValue =  in.readFloat();
    }

    @Override public int describeContents() { return 0; }
}
