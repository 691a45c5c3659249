/*
 * Groups CellData entries as one row inside a table cell: TableCell.addRow fills it through
 * addInnerRow, toString concatenates the cells' own strings, and the parcel code carries the list
 * as a typed list of CellData. The no-argument constructor starts with an empty list.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InnerRow implements Parcelable {

    private List<CellData> cellDataList;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null list, possible after setCellDataList(null) or unparceling a null list, prints as
        // an empty string.
        if (cellDataList != null && !cellDataList.isEmpty()) {
            for (CellData cellData : cellDataList) {
                sb.append(cellData.toString());
            }
        }
        return sb.toString();
    }

    public InnerRow() {
        cellDataList = new ArrayList<>();
    }

    public List<CellData> getCellDataList() {
        return cellDataList;
    }

    /**
     * Appends the given elements to this row's own list, so adding to or removing from the
     * caller's list later does not affect this row; a null argument makes addAll throw.
     */
    void addInnerRow(List<CellData> cellDataList) {
        this.cellDataList.addAll(cellDataList);
    }

    /**
     * Replaces the list reference itself, so unlike addInnerRow the caller's list becomes shared
     * with this row.
     */
    public void setCellDataList(List<CellData> cellDataList) {
        this.cellDataList = cellDataList;
    }

    private InnerRow(Parcel in) {
        cellDataList = in.createTypedArrayList(CellData.CREATOR);
    }

    public static final Creator<InnerRow> CREATOR = new Creator<InnerRow>() {
        @Override
        public InnerRow createFromParcel(Parcel in) {
            return new InnerRow(in);
        }

        @Override
        public InnerRow[] newArray(int size) {
            return new InnerRow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cellDataList);
    }
}
