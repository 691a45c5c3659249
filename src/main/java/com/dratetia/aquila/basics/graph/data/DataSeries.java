package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One plotted series of a graph: its id, its label and the formula the graph page evaluates for it
 * from the graph's variables.
 */
public class DataSeries implements Parcelable {
    public String id, label, formula;

    public static final Creator<DataSeries> CREATOR = new Creator<DataSeries>() {
        @Override public DataSeries createFromParcel(Parcel in) { return new DataSeries(in); }
        @Override public DataSeries[] newArray(int size) { return new DataSeries[size]; }
    };

    public DataSeries() {}

    protected DataSeries(Parcel in) {
        id = in.readString();
        label = in.readString();
        formula = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(formula);
    }

    @Override public int describeContents() { return 0; }
}
