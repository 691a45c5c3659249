/*
 * Carries a single column width as a float and parcels it as one float, so the Parcel constructor
 * and writeToParcel stay in step trivially.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Columns implements Parcelable {
    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns createFromParcel(Parcel in) {
            return new Columns(in);
        }

        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }
    };
    /**
     * This width is a float, while Cells keeps its per-cell width as an int.
     */
    private float width;

    protected Columns(Parcel in) {
        width = in.readFloat();
    }

    public Columns() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
    }
}
