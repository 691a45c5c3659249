/*
 * Describes one graph variable: id, label, a Range, a Constraint holding the bounds and current
 * value, and the number of fractional digits to show. The current value lives in the Constraint,
 * so reads and writes go through it.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Variable implements Parcelable{
    public String id, label;
    public Range range;
    public Constraint constraints;
    @SerializedName("fractionalDigits") public int decimals;

    public Variable() {}

    /**
     * Checks the Constraint bounds, inclusive at both ends, not the range field; with min 0 and
     * max 10, both 0 and 10 pass and 10.5 fails. Without constraints every value is out of range.
     */
    public boolean isWithInRange(float value){
        boolean inRange = false;
        if(constraints != null) {
            float min = constraints.min;
            float max = constraints.max;
            inRange = min <= value && value <= max;
        }
        return inRange;
    }

    public static final Creator<Variable> CREATOR = new Creator<Variable>() {
        @Override public Variable createFromParcel(Parcel in) { return new Variable(in); }
        @Override public Variable[] newArray(int size) { return new Variable[size]; }
    };

    /**
     * Order id, label, decimals, range, constraints must match writeToParcel.
     */
    protected Variable(Parcel in) {
        id = in.readString();
        label = in.readString();
        decimals = in.readInt();

        range = in.readParcelable(Range.class.getClassLoader());
        constraints = in.readParcelable(Constraint.class.getClassLoader());
    }

    /**
     * Returns 0 when no constraints exist, so a bound VariableView then starts at zero.
     */
    public float getConstraintValue(){
        return constraints != null ? constraints.defaultValue : 0f;
    }

    /**
     * Ignored when constraints is null; no range check is applied here.
     */
    public void setConstraintValue(float value){
        if(constraints != null){
            constraints.defaultValue = value;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeInt(decimals);

        dest.writeParcelable(range, flags);
        dest.writeParcelable(constraints, flags);
    }

    @Override public int describeContents() { return 0; }
}
