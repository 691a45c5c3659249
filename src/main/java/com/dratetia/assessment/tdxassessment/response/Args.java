/*
 * Holds the arguments of a TDX command so they travel inside a parcelled action. graphId is its
 * only field, and no setter exists, so it is set only when the object is built or read from a
 * parcel.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The arguments of a TDX command; a graph command names its graph.
 */
public class Args implements Parcelable {

    private String graphId;

    public Args() {
    }

    /**
     * Must read back exactly what writeToParcel writes; a field added on one side needs the same
     * place on the other.
     */
    protected Args(Parcel in) {
        graphId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(graphId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Args> CREATOR = new Creator<Args>() {
        @Override
        public Args createFromParcel(Parcel in) {
            return new Args(in);
        }

        @Override
        public Args[] newArray(int size) {
            return new Args[size];
        }
    };

    public String getGraphId() {
        return graphId;
    }
}
