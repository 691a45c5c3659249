/*
 * Parcelable record of one book: its file, id, title, password, database record id, a file-state
 * code and a separate index-state code. The public constructor sets the two codes to UNKNOWN and
 * NOT_INDEXED. Fields are written to a Parcel and read back one by one in a fixed order. Two
 * records are compared by state, id and file only.
 */
package com.melvivik.android.gutenberg.epub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class BookInfo implements Parcelable {

    /**
     * File-state codes held in state.
     */
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 5;
    public static final int EXTRACTING = 6;
    public static final int EXTRACTED = 7;
    public static final int CORRUPTED = 8;
    public static final int OPENED = 9;

    /**
     * Index-state codes held in indexState, in a range of their own.
     */
    public static final int NOT_INDEXED = 100;
    public static final int INDEXING = 101;
    public static final int INDEXED = 102;

    public BookInfo() {
        state = UNKNOWN;
        indexState = NOT_INDEXED;
    }

    public int state;
    public int indexState;

    public String bookId;
    public File bookFile;

    public String bookTitle;
    public String password;
    public long recordId;

    /**
     * Two records that differ only in title, password, recordId or indexState count as equal. A
     * null id or file matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BookInfo bookInfo = (BookInfo) o;

        if (state != bookInfo.state)
            return false;
        if (bookId != null ? !bookId.equals(bookInfo.bookId) : bookInfo.bookId != null)
            return false;
        return !(bookFile != null ? !bookFile.equals(bookInfo.bookFile) : bookInfo.bookFile != null);
    }

    /**
     * Uses the same three fields as equals, so equal records hash alike; e.g. state 5 with a null
     * id and a null file gives 31*(31*5+0)+0 = 4805.
     */
    @Override
    public int hashCode() {
        int result = state;
        result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
        result = 31 * result + (bookFile != null ? bookFile.hashCode() : 0);
        return result;
    }

    /**
     * The Parcel constructor reads the fields back in this exact order, so adding or moving a
     * field means changing both.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(state);
        out.writeString(bookId);
        // Parcel has no direct File writer, so the File is stored as a Serializable.
        out.writeSerializable(bookFile);
        out.writeString(password);
        out.writeString(bookTitle);
        out.writeLong(recordId);
        out.writeInt(indexState);
    }

    protected BookInfo(Parcel in) {
        state = in.readInt();
        bookId = in.readString();
        bookFile = (File) in.readSerializable();
        password = in.readString();
        bookTitle = in.readString();
        recordId = in.readLong();
        indexState = in.readInt();
    }

    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The suffix check is case-sensitive: a path ending in .PDF returns false, and so does a
     * missing file.
     */
    public boolean isPDF() {
        return bookFile != null && bookFile.getPath().endsWith(".pdf");
    }

    @Override
    public String toString() {
        return bookFile != null ? bookFile.getPath() : "file not specified";
    }
}
