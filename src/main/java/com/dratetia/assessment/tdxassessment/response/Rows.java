/*
 * One table row, held as an array of Cells and carried through Android Parcels. writeToParcel and
 * the Parcel constructor pair writeTypedArray with createTypedArray through Cells.CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Rows implements Parcelable {

    private Cells[] cells;

    /**
     * Leaves cells null until setCells is called.
     */
    public Rows() {
    }

    protected Rows(Parcel in) {
        cells = in.createTypedArray(Cells.CREATOR);
    }

    public static final Creator<Rows> CREATOR = new Creator<Rows>() {
        @Override
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        @Override
        public Rows[] newArray(int size) {
            return new Rows[size];
        }
    };

    public Cells[] getCells() {
        return cells;
    }

    public void setCells(Cells[] cells) {
        this.cells = cells;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Matched by createTypedArray in the Parcel constructor, so a null array comes back as
        // null.
        dest.writeTypedArray(cells, flags);
    }
}
