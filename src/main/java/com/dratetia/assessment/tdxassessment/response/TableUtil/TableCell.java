/*
 * Represents one table cell as a list of InnerRow rows plus layout data such as borders, spans, a
 * skipped flag and vertical alignment. Content arrives through addRow, which wraps each non-empty
 * list of CellData in a new InnerRow, and toString prints the cell as bracketed, brace-wrapped
 * rows. Parceling writes the inner rows first and then the scalar fields in an order the Parcel
 * constructor mirrors, which differs from the field declaration order.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TableCell implements Parcelable {

    public List<InnerRow> innerRowList;

    private int[] borders;

    private boolean skipped;

    private int spanColumnWidth;

    private boolean isSpannedCell;

    private String type;

    private int layoutSpan;

    /**
     * Starts at 0 here, unlike CellData's rowSpan, which starts at 1.
     */
    private int rowSpan;

    private String verticalAlign;

    /**
     * Package-private, so new cells are created inside this package; innerRowList starts empty, so
     * addRow and toString find a list unless the public field is reassigned.
     */
    TableCell() {
        innerRowList = new ArrayList<>();
    }

    /**
     * Null or empty lists are dropped without adding a row; for example addRow with two cells,
     * then an empty list, then one cell leaves two inner rows.
     */
    void addRow(List<CellData> cellDataList) {
        if (cellDataList != null && !cellDataList.isEmpty()) {
            InnerRow iRow = new InnerRow();
            iRow.addInnerRow(cellDataList);
            innerRowList.add(iRow);
        }
    }

    @Override
    public String toString() {
        // For two inner rows this yields [{...}{...}], each brace pair holding that row's
        // concatenated CellData strings; no rows gives [].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (InnerRow iRow : innerRowList) {
            sb.append("{");
            sb.append(iRow.toString());
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    public int[] getBorders() {
        return borders;
    }

    public void setBorders(int[] borders) {
        this.borders = borders;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public int getSpanColumnWidth() {
        return spanColumnWidth;
    }

    public void setSpanColumnWidth(int spanColumnWidth) {
        this.spanColumnWidth = spanColumnWidth;
    }

    public boolean isSpannedCell() {
        return isSpannedCell;
    }

    public void setSpannedCell(boolean spannedCell) {
        isSpannedCell = spannedCell;
    }

    public int getLayoutSpan() {
        return layoutSpan;
    }

    public void setLayoutSpan(int layoutSpan) {
        this.layoutSpan = layoutSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(innerRowList);
        dest.writeInt(layoutSpan);
        dest.writeIntArray(borders);
        dest.writeByte((byte) (skipped ? 1 : 0));
        dest.writeInt(spanColumnWidth);
        dest.writeByte((byte) (isSpannedCell ? 1 : 0));
        dest.writeString(type);
        dest.writeInt(rowSpan);
        dest.writeString(verticalAlign);
    }

    protected TableCell(Parcel in) {
        innerRowList = in.createTypedArrayList(InnerRow.CREATOR);
        layoutSpan = in.readInt();
        borders = in.createIntArray();
        skipped = in.readByte() != 0;
        spanColumnWidth = in.readInt();
        isSpannedCell = in.readByte() != 0;
        type = in.readString();
        rowSpan = in.readInt();
        verticalAlign = in.readString();
    }

    public static final Creator<TableCell> CREATOR = new Creator<TableCell>() {
        @Override
        public TableCell createFromParcel(Parcel in) {
            return new TableCell(in);
        }

        @Override
        public TableCell[] newArray(int size) {
            return new TableCell[size];
        }
    };
}
