/*
 * Describes one table cell's content and formatting: text, width, row and column spans, alignment,
 * bold and italic, border, fill, visibility and number or dollar flags. It also carries response
 * data: the user's entry, a chosen item index, a list name and an array of DisplayItem entries.
 * Cells are either built empty with the public constructor and filled through setters, or restored
 * from an Android Parcel through CREATOR. writeToParcel and the Parcel constructor walk all 22
 * fields in one shared order, including a nested DisplayItem array and a nested VisibleBorder, so
 * a new field must be added at the same position in both.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Cells implements Parcelable {
    public static final Creator<Cells> CREATOR = new Creator<Cells>() {
        @Override
        public Cells createFromParcel(Parcel in) {
            return new Cells(in);
        }

        @Override
        public Cells[] newArray(int size) {
            return new Cells[size];
        }
    };
    private String listName;
    private String headerType;
    private DisplayItem[] displayItems;
    private boolean isDummy;
    private int responseItem;
    private String userResponse;
    private int width;
    private String text;
    private String type;
    private boolean isBold;
    private boolean isItalic;
    /**
     * Both spans are stored as given; a cell that spans nothing special keeps the default of 0
     * unless a setter or the parcel supplies another value.
     */
    private int colSpan;
    private String align;
    private boolean showEllipsiss;
    private boolean isNumber;
    private String border;
    private boolean hidden;
    private String fill;
    private String dollar;
    private VisibleBorder visibleBorders;
    private int rowSpan;
    private String verticalAlign;

    /**
     * This mirrors writeToParcel field by field, and that order differs from the declaration order
     * above; follow writeToParcel, not the field list, when adding or moving a field.
     */
    protected Cells(Parcel in) {
        width = in.readInt();
        text = in.readString();
        type = in.readString();
        isBold = in.readByte() != 0;
        isItalic = in.readByte() != 0;
        colSpan = in.readInt();
        align = in.readString();
        showEllipsiss = in.readByte() != 0;
        isNumber = in.readByte() != 0;
        userResponse = in.readString();
        listName = in.readString();
        headerType = in.readString();
        // The array is rebuilt with DisplayItem.CREATOR, and an array written as null comes back
        // as null rather than as an empty array.
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        responseItem = in.readInt();
        hidden = in.readByte() != 0;
        isDummy = in.readByte() != 0;
        border = in.readString();
        fill = in.readString();
        dollar = in.readString();
        // VisibleBorder's class loader is used so the nested Parcelable's class can be resolved
        // when the parcel is read; a null border is written as null and reads back as null.
        visibleBorders = in.readParcelable(VisibleBorder.class.getClassLoader());
        rowSpan = in.readInt();
        verticalAlign = in.readString();
    }

    /**
     * Every field keeps its Java default until setters run: null strings and array, zero width and
     * spans, and false for every flag.
     */
    public Cells() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeString(text);
        dest.writeString(type);
        dest.writeByte((byte) (isBold ? 1 : 0));
        dest.writeByte((byte) (isItalic ? 1 : 0));
        dest.writeInt(colSpan);
        dest.writeString(align);
        dest.writeByte((byte) (showEllipsiss ? 1 : 0));
        dest.writeByte((byte) (isNumber ? 1 : 0));
        dest.writeString(this.userResponse);
        dest.writeString(this.listName);
        dest.writeString(this.headerType);
        // An array is written with its length first, then each element through DisplayItem's own
        // writeToParcel; this must stay paired with createTypedArray in the constructor.
        dest.writeTypedArray(this.displayItems, flags);
        dest.writeInt(this.responseItem);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (isDummy ? 1 : 0));
        dest.writeString(border);
        dest.writeString(fill);
        dest.writeString(dollar);
        dest.writeParcelable(visibleBorders, flags);
        dest.writeInt(rowSpan);
        dest.writeString(verticalAlign);
    }

    public String getAlign() {
        return align;
    }

    public String getBorder() {
        return border;
    }

    public int getColSpan() {
        return colSpan;
    }

    /**
     * Returns the stored array itself and not a copy, so a caller that edits its elements changes
     * this cell.
     */
    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public String getDollar() {
        return dollar;
    }

    public String getFill() {
        return fill;
    }

    public String getHeaderType() {
        return headerType;
    }

    public String getListName() {
        return listName;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public VisibleBorder getVisibleBorders() {
        return visibleBorders;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public boolean isShowEllipsiss() {
        return showEllipsiss;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * The caller's array is kept by reference; later changes the caller makes to it show up here
     * and in any later parcel.
     */
    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setShowEllipsiss(boolean showEllipsiss) {
        this.showEllipsiss = showEllipsiss;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setVisibleBorders(VisibleBorder visibleBorders) {
        this.visibleBorders = visibleBorders;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
