/*
 * Holds one piece of content to display and carries it through an Android Parcel. It covers a
 * type, raw data, id, header, image fallback, pop-up, table, sized media with url and caption,
 * styled code text and a timeline grid. writeToParcel and the protected constructor handle
 * seventeen values in one fixed sequence, so both must change together. The timeline grid itself
 * is never parcelled; its flat row-major list and the row and column counts are, and
 * getTimelineData rebuilds the grid lazily from them.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.util.ArrayList;
import java.util.List;

public class TextData implements Parcelable {
    private String type;
    private String data;
    private String id;
    private String header;
    private String fallbackImageSrc;
    private PopupItem popupItem;
    private boolean isNumberInput;
    private boolean isBreak;
    private TableData tableData;
    private String[][] timelineData;
    private SpannableStringBuilder codeSpannableStringBuilder;
    private List<String> timeLineDataList;
    private int width;
    private int height;
    private String url;

    private String caption;
    private int rowCount;
    private int columnCount;
    public TextData() {
    }

    /**
     * Builds the grid only when none is cached; after unparcelling the grid is null, so the first
     * call fills it from the list. The column index advances after each write and wraps at
     * columnCount. With 2 rows, 3 columns and [a,b,c,d,e,f], the rows are a,b,c and d,e,f. A null
     * or empty list gives a rowCount by columnCount grid of nulls.
     */
    public String[][] getTimelineData() {
        if (timelineData == null) {
            timelineData = new String[rowCount][columnCount];
            if (timeLineDataList!=null && timeLineDataList.size()>0) {
                int temp = 0, tem2 = 0;
                for (String data : timeLineDataList) {
                    timelineData[temp][tem2] = data;
                    tem2++;
                    if (tem2 == columnCount) {
                        temp++;
                        tem2 = 0;
                    }
                }
            }
        }
        return timelineData;
    }

    /**
     * Stores the grid and the counts, then rebuilds the flat list by reading timelineData[i][j]
     * for every i below rowCount and every j below columnCount. The grid therefore needs at least
     * that many rows and columns. The list is replaced on every call, never appended to.
     */
    public void setTimelineData(String[][] timelineData,int rowCount,int columnCount) {
        this.timeLineDataList=new ArrayList<>();
        this.rowCount=rowCount;
        this.columnCount=columnCount;
        this.timelineData = timelineData;

            for (int i = 0; i < rowCount; i++)
                for (int j = 0; j < columnCount; j++) {
                    this.timeLineDataList.add(timelineData[i][j]);
                }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.id);
        // writeParcelable records the object's class with it, which is why the constructor passes
        // a class loader to readParcelable.
        dest.writeParcelable(this.popupItem, flags);
        dest.writeByte((byte) (this.isNumberInput ? 1 : 0));
        dest.writeByte((byte) (this.isBreak ? 1 : 0));
        dest.writeString(this.header);
        dest.writeParcelable(this.tableData, flags);
        dest.writeString(this.fallbackImageSrc);
        // TextUtils.writeToParcel keeps the spans of the styled code text. The constructor reads
        // it back with CHAR_SEQUENCE_CREATOR at the same position.
        TextUtils.writeToParcel(this.codeSpannableStringBuilder, dest, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
        dest.writeString(this.caption);
        // The grid array is not written; only this list and the two counts after it, from which
        // getTimelineData rebuilds the grid.
        dest.writeStringList(this.timeLineDataList);
        dest.writeInt(this.rowCount);
        dest.writeInt(this.columnCount);
    }

    /**
     * Reads in the exact order writeToParcel writes. The strings, bytes and ints carry no labels,
     * so any mismatch would shift every later value into the wrong field.
     */
    protected TextData(Parcel in) {
        this.type = in.readString();
        this.data = in.readString();
        this.id = in.readString();
        this.popupItem = in.readParcelable(PopupItem.class.getClassLoader());
        this.isNumberInput = in.readByte() != 0;
        this.isBreak = in.readByte() != 0;
        this.header = in.readString();
        this.tableData = in.readParcelable(TableData.class.getClassLoader());
        this.fallbackImageSrc = in.readString();
        CharSequence code = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // the parcel gives back a String or SpannableString, so copy it into a builder
        this.codeSpannableStringBuilder = code != null ? new SpannableStringBuilder(code) : null;
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
        this.caption = in.readString();
        this.timeLineDataList = in.createStringArrayList();
        this.rowCount = in.readInt();
        this.columnCount = in.readInt();
    }

    public static final Creator<TextData> CREATOR = new Creator<TextData>() {
        @Override
        public TextData createFromParcel(Parcel source) {
            return new TextData(source);
        }

        @Override
        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCaption() {
        return caption;
    }

    public SpannableStringBuilder getCodeSpannableStringBuilder() {
        return codeSpannableStringBuilder;
    }

    public String getData() {
        return data;
    }

    public String getFallbackImageSrc() {
        return fallbackImageSrc;
    }

    public String getHeader() {
        return header;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public PopupItem getPopupItem() {
        return popupItem;
    }

    public TableData getTableData() {
        return tableData;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public boolean isNumberInput() {
        return isNumberInput;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCodeSpannableStringBuilder(SpannableStringBuilder codeSpannableStringBuilder) {
        this.codeSpannableStringBuilder = codeSpannableStringBuilder;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFallbackImageSrc(String fallbackImageSrc) {
        this.fallbackImageSrc = fallbackImageSrc;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberInput(boolean numberInput) {
        isNumberInput = numberInput;
    }

    public void setPopupItem(PopupItem popupItem) {
        this.popupItem = popupItem;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
