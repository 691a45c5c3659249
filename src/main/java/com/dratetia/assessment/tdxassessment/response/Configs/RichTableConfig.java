/*
 * Holds the layout of a rich table and its rows, and parcels them after the base Config data. The
 * layout is the cell border width and the column and row counts. These three ints are written back
 * to back, so their order in writeToParcel and in the Parcel constructor must stay identical, or
 * the values would be read into the wrong fields.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class RichTableConfig extends Config {
    private int cellBorderWidth;
    private int colCount;
    private int rowCount;
    private Rows[] rows;

    public RichTableConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Example: a border of 1, 3 columns and 2 rows are written as the ints 1, 3, 2. The rows
        // array follows as its length and then each element.
        dest.writeInt(this.cellBorderWidth);
        dest.writeInt(this.colCount);
        dest.writeInt(this.rowCount);
        dest.writeTypedArray(this.rows, flags);
    }

    protected RichTableConfig(Parcel in) {
        super(in);
        this.cellBorderWidth = in.readInt();
        this.colCount = in.readInt();
        this.rowCount = in.readInt();
        // rowCount is read independently of rows, so rows.length need not equal rowCount after
        // unparcelling.
        this.rows = in.createTypedArray(Rows.CREATOR);
    }

    public static final Parcelable.Creator<RichTableConfig> CREATOR = new Parcelable.Creator<RichTableConfig>() {
        @Override
        public RichTableConfig createFromParcel(Parcel source) {
            return new RichTableConfig(source);
        }

        @Override
        public RichTableConfig[] newArray(int size) {
            return new RichTableConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCellBorderWidth() {
        return cellBorderWidth;
    }

    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Rows[] getRows() {
        return rows;
    }

    public void setCellBorderWidth(int cellBorderWidth) {
        this.cellBorderWidth = cellBorderWidth;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(Rows[] rows) {
        this.rows = rows;
    }
}
