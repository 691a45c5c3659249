/*
 * Holds one answerable grid cell: its text, the user's entry, the chosen response item, an answer
 * item, answered and correct flags, and its row and column. It can be flattened into an Android
 * Parcel and restored through CREATOR, which calls the Parcel-reading constructor. writeToParcel
 * and that constructor must keep the same field order, because Parcel data carries no field names.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no public constructor, so code outside this package and its subclasses can only get
 * instances from CREATOR reading a Parcel.
 */
public class CellData implements Parcelable {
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
    private String text;
    private boolean isAnswered;
    private boolean isCorrect;
    private String userResponse;
    private int responseItem;
    /**
     * The field is boxed, but parcelling always stores it as a plain int, so a restored instance
     * holds a non-null value.
     */
    private Integer answerItem;
    private int row;
    private int col;

    /**
     * Fields are read exactly as writeToParcel wrote them: two flag bytes, two strings, then four
     * ints; reordering either side would shift every later value into the wrong field.
     */
    protected CellData(Parcel in) {
        // Each boolean travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        text = in.readString();
        userResponse = in.readString();
        responseItem = in.readInt();
        answerItem = in.readInt();
        row = in.readInt();
        col = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeString(text);
        dest.writeString(userResponse);
        dest.writeInt(responseItem);
        dest.writeInt(answerItem);
        dest.writeInt(row);
        dest.writeInt(col);
    }

    public Integer getAnswerItem() {
        return answerItem;
    }

    public int getCol() {
        return col;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAnswerItem(int answerItem) {
        this.answerItem = answerItem;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }
}
