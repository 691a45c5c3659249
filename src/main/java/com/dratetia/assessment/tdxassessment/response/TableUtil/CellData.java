/*
 * Holds the data one table cell entry carries: its text as a raw string, as TextData pieces and as
 * styled Spanned text, styling flags, borders and spans, link and popup details, image and picture
 * attributes, a nested TableData and figure text. Apart from toString and the parcel code, every
 * member is a plain getter or setter, or a public field used directly. The Parcel constructor
 * reads fields back in exactly the order writeToParcel writes them, and CREATOR hands Android that
 * constructor, so the two sequences must change together. displayConfig is the one field neither
 * written nor read, so a copy rebuilt from a parcel has it null.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CellData implements Parcelable {

    public Config displayConfig;
    private String linkText;
    private String linkType;
    private String alignment;
    private boolean isBorderPresent;
    // Stored and returned as the same array instance, so a caller that edits the array from
    // getBorders changes this cell; a null array survives parceling as null.
    private int[] borders;
    private boolean isBold;
    private boolean isItalic;
    private int layoutSpan;
    private boolean isHidden;
    private String cellColor;
    private String type;
    private String mapId;
    private String listIdentifierId;
    private String data;
    private List<TextData> textDataList;
    private int width;
    private String dollar;
    private boolean isInteractive;
    private boolean isHeader;
    public String url;
    // Public with no accessor; parceled as a typed list through PopupItem.CREATOR, so each
    // PopupItem must write and read its own fields in matching order, and a null list comes back
    // null.
    public List<PopupItem> popupItemList;
    private boolean isBreak;
    public String imgId;
    public String imgSrc;
    public String imgWidth;
    public String imgHeight;
    public String imgAlt;
    public String imgTitle;
    // Parceled with writeParcelable and read back with this class's class loader; null is allowed
    // on both sides.
    public Bitmap imgBitmap;
    public String title;
    public String caption;
    private String assessmentItemId;
    private String graphID;
    private String displayType;
    private String groupType;
    // Kept as Spanned so span styling survives parceling: TextUtils writes the spans along with
    // the characters, and the reader casts the rebuilt CharSequence back to Spanned.
    public Spanned spannedText;
    // Starts at 1, unlike layoutSpan and the other int fields, which start at 0 for a cell built
    // with the no-argument constructor; a parceled copy keeps whatever value was set.
    private int rowSpan = 1;
    private TableData tableData;
    private String pictureSource;
    private int pictureHeight;
    private int pictureWidth;
    // May stay null; writeToParcel guards it with a presence byte, so a null builder costs one
    // byte and is read back as null.
    private SpannableStringBuilder figureData;
    // Boxed Boolean parceled as a single byte; the reader turns that byte into true or false,
    // never null.
    private Boolean keepOnSameLine = Boolean.FALSE;////by default it is false


    // Prints only type, mapId and data; for example type "text", mapId null and data "5" print as
    // {Type=text mapId=null data=5}. InnerRow.toString and TableCell.toString build their output
    // by concatenating this string.
    @Override
    public String toString() {
        return "{" +
                "Type=" + type +
                " mapId=" + mapId +
                " data=" + data +
                "}";
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }


    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    // Returns the stored list itself, not a copy; setTextDataList likewise keeps the caller's
    // list, so edits on either side are shared.
    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public SpannableStringBuilder getFigureData() {
        return figureData;
    }

    public void setFigureData(SpannableStringBuilder figureData) {
        this.figureData = figureData;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public TableData getTableData() {
        return tableData;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public Spanned getSpannedText() {

        return spannedText;
    }

    public void setSpannedText(Spanned spannedText) {
        this.spannedText = spannedText;
    }

    // Leaves every field at its declared default: null references, zero or false primitives,
    // rowSpan 1 and keepOnSameLine FALSE.
    public CellData() {
    }

    @SuppressWarnings("unused")
    public String getPictureSource() {
        return pictureSource;
    }

    @SuppressWarnings("unused")
    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }

    @SuppressWarnings("unused")
    public int getPictureHeight() {
        return pictureHeight;
    }

    @SuppressWarnings("unused")
    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    @SuppressWarnings("unused")
    public int getPictureWidth() {
        return pictureWidth;
    }

    @SuppressWarnings("unused")
    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linktext) {
        this.linkText = linktext;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linktype) {
        this.linkType = linktype;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public int[] getBorders() {
        return borders;
    }

    public void setBorders(int[] borders) {
        this.borders = borders;
    }

    public boolean isBorderPresent() {
        return isBorderPresent;
    }

    public void setBorderPresent(boolean borderPresent) {
        isBorderPresent = borderPresent;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public int getLayoutSpan() {
        return layoutSpan;
    }

    public void setLayoutSpan(int layoutSpan) {
        this.layoutSpan = layoutSpan;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public String getCellColor() {
        return cellColor;
    }

    public void setCellColor(String cellColor) {
        this.cellColor = cellColor;
    }

    public String getDollar() {
        return dollar;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getListIdentifierId() {
        return listIdentifierId;
    }

    public void setListIdentifierId(String listIdentifierId) {
        this.listIdentifierId = listIdentifierId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isInteractive() {
        return isInteractive;
    }

    public void setInteractive(boolean interactive) {
        isInteractive = interactive;
    }

    public String getDisplayType()
    {
        return this.displayType;
    }

    public void setDisplayType(String displayType)
    {
        this.displayType = displayType;
    }

    public String getAssessmentItemId() {
        return assessmentItemId;
    }

    public void setAssessmentItemId(String assessmentItemId) {
        this.assessmentItemId = assessmentItemId;
    }

    public String getGraphID() {
        return graphID;
    }


    public void setGraphID(String graphID) {
        this.graphID = graphID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Boolean getKeepOnSameLine() {
        return keepOnSameLine;
    }

    public void setKeepOnSameLine(Boolean keepOnSameLine) {
        this.keepOnSameLine = keepOnSameLine;
    }

    // Rebuilds a cell from the stream writeToParcel produced. Each read must sit at the same
    // position as its write, because a Parcel holds no field names and one shifted read misaligns
    // every value after it.
    protected CellData(Parcel in) {
        linkText = in.readString();
        linkType = in.readString();
        alignment = in.readString();
        // Booleans travel as bytes: any non-zero byte means true, matching the 1 or 0 the writer
        // emits.
        isBorderPresent = in.readByte() != 0;
        // createIntArray returns null when the writer wrote a null array, so borders may be null
        // after unparceling.
        borders = in.createIntArray();
        isBold = in.readByte() != 0;
        isItalic = in.readByte() != 0;
        layoutSpan = in.readInt();
        isHidden = in.readByte() != 0;
        cellColor = in.readString();
        type = in.readString();
        mapId = in.readString();
        listIdentifierId = in.readString();
        data = in.readString();
        // Typed lists rebuild each element through the element class's CREATOR, so TextData's own
        // write and read order must match for the rest of this stream to line up.
        textDataList = in.createTypedArrayList(TextData.CREATOR);
        width = in.readInt();
        dollar = in.readString();
        isInteractive = in.readByte() != 0;
        isHeader = in.readByte() != 0;
        url = in.readString();
        popupItemList = in.createTypedArrayList(PopupItem.CREATOR);
        isBreak = in.readByte() != 0;
        title = in.readString();
        imgSrc = in.readString();
        imgWidth = in.readString();
        imgHeight = in.readString();
        imgAlt = in.readString();
        imgId = in.readString();
        imgTitle = in.readString();
        imgBitmap = in.readParcelable(getClass().getClassLoader());
        assessmentItemId = in.readString();
        graphID = in.readString();
        // The writer passed a Spanned or null, which comes back here as span-carrying text or
        // null, so the cast matches what was written.
        spannedText = (Spanned) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        caption = in.readString();
        groupType = in.readString();
        displayType = in.readString();
        rowSpan = in.readInt();
        // TableData is read as a nested Parcelable with its own class loader, so its own parcel
        // code consumes its part of the stream here.
        tableData = in.readParcelable(TableData.class.getClassLoader());
        pictureSource = in.readString();
        pictureHeight = in.readInt();
        pictureWidth = in.readInt();
        // figureData is only present when the writer flagged it
        if (in.readByte() != 0) {
            // The parcel yields only a CharSequence; wrapping it restores the mutable
            // SpannableStringBuilder type the field declares.
            figureData = new SpannableStringBuilder(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        }
        keepOnSameLine = in.readByte() == 0 ? false : true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkText);
        dest.writeString(linkType);
        dest.writeString(alignment);
        dest.writeByte((byte) (isBorderPresent ? 1 : 0));
        dest.writeIntArray(borders);
        dest.writeByte((byte) (isBold ? 1 : 0));
        dest.writeByte((byte) (isItalic ? 1 : 0));
        dest.writeInt(layoutSpan);
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(cellColor);
        dest.writeString(type);
        dest.writeString(mapId);
        dest.writeString(listIdentifierId);
        dest.writeString(data);
        // writeTypedList writes a marker for a null list that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(textDataList);
        dest.writeInt(width);
        dest.writeString(dollar);
        dest.writeByte((byte) (isInteractive ? 1 : 0));
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeString(url);
        dest.writeTypedList(popupItemList);
        dest.writeByte((byte) (isBreak ? 1 : 0));
        dest.writeString(title);
        dest.writeString(imgSrc);
        dest.writeString(imgWidth);
        dest.writeString(imgHeight);
        dest.writeString(imgAlt);
        dest.writeString(imgId);
        dest.writeString(imgTitle);
        // The flags are passed down so nested Parcelables receive the same write flags as this
        // cell.
        dest.writeParcelable(imgBitmap, flags);
        dest.writeString(assessmentItemId);
        dest.writeString(graphID);
        // TextUtils.writeToParcel accepts null itself, so spannedText needs no presence byte,
        // unlike figureData below.
        TextUtils.writeToParcel(spannedText, dest, flags);
        dest.writeString(caption);
        dest.writeString(groupType);
        dest.writeString(displayType);
        dest.writeInt(rowSpan);
        dest.writeParcelable(tableData, flags);
        dest.writeString(pictureSource);
        dest.writeInt(pictureHeight);
        dest.writeInt(pictureWidth);
        // Presence byte first: for a null figureData only this 0 is written, and the reader then
        // moves straight on to keepOnSameLine.
        dest.writeByte((byte) (figureData != null ? 1 : 0));
        if (figureData != null) {
            TextUtils.writeToParcel(figureData, dest, flags);
        }
        dest.writeByte((byte) (keepOnSameLine ? 1 : 0));
    }

    // Android finds this static field by name to rebuild cells, including those inside InnerRow's
    // typed list, and uses newArray for CellData arrays.
    public static final Creator<CellData> CREATOR = new Creator<CellData>() {
        @Override
        public CellData createFromParcel(Parcel in) {
            return new CellData(in);
        }

        @Override
        public CellData[] newArray(int size) {
            return new CellData[size];
        }
    };

}
