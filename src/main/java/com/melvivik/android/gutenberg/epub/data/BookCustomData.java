/*
 * Parcelable holder of five integer page-layout values: width, height, hotspots per page, verso
 * start and numbering offset. Parcel writes and reads use one shared order that starts with
 * numberingOffset, not declaration order.
 */
package com.melvivik.android.gutenberg.epub.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BookCustomData implements Parcelable {

    public int width;
    public int height;
    public int hotspotsOnPage;

    public int versoStart;

    public int numberingOffset;

    /**
     * Leaves every field at zero.
     */
    public BookCustomData() {

    }

    /** Read the object from Parcel */
    public BookCustomData(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BookCustomData> CREATOR = new Parcelable.Creator<BookCustomData>() {
        public BookCustomData createFromParcel(Parcel in) {
            return new BookCustomData(in);
        }

        public BookCustomData[] newArray(int size) {
            return new BookCustomData[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; any mismatch would shift every value into the wrong
     * field.
     */
    public void readFromParcel(Parcel in) {
        this.numberingOffset = in.readInt();
        this.versoStart = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.hotspotsOnPage = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.numberingOffset);
        dest.writeInt(this.versoStart);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.hotspotsOnPage);
    }

    public int describeContents() {
        return 0;
    }

}
