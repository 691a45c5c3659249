/*
 * Identifies a position in a table by table id, row index and column index, fixed at construction,
 * and carries the table's row and column counts, which stay 0 until their setters are called. It
 * is Parcelable so a position can be passed between Android components; writeToParcel and the
 * Parcel constructor handle the five values in the same order.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

public class TableIndex implements Parcelable {

    private int rowCount;
    private int columnCount;
    private final String tableId;
    private final int rowIndex;
    private final int columnIndex;

    /**
     * tableId is stored as given, null included; the indices are not checked against rowCount or
     * columnCount.
     */
    public TableIndex(String tableId, int rowIndex, int columnIndex) {
        this.tableId = tableId;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public String getTableId() {
        return tableId;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeInt(rowIndex);
        dest.writeInt(columnIndex);
        dest.writeInt(rowCount);
        dest.writeInt(columnCount);
    }

    /**
     * Reads the same sequence writeToParcel writes: id, row, column, then the two counts.
     */
    protected TableIndex(Parcel in) {
        tableId = in.readString();
        rowIndex = in.readInt();
        columnIndex = in.readInt();
        rowCount = in.readInt();
        columnCount = in.readInt();
    }

    public static final Creator<TableIndex> CREATOR = new Creator<TableIndex>() {
        @Override
        public TableIndex createFromParcel(Parcel in) {
            return new TableIndex(in);
        }

        @Override
        public TableIndex[] newArray(int size) {
            return new TableIndex[size];
        }
    };
}
