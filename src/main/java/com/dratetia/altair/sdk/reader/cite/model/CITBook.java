/*
 * Book metadata that Android can pass between components as a Parcelable. writeToParcel writes
 * every field as a string in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Only id, title, status and indexId can be set directly; the
 * other fields are filled only when a book is rebuilt from a parcel.
 */
package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CITBook implements Parcelable {

    private String id;
    private String subject;
    private String title;
    private String publisher;
    private String edition;
    private String author;
    private String coverUrl;
    private String language;

    private String copyright;
    private String series;
    private String status;
    private String format;
    /** The book's index id (what its glossary and study guide are kept under). */
    private String indexId;

    /**
     * Leaves every field null; Parcel.writeString accepts null and readString gives null back, so
     * an unfilled book survives a round trip.
     */
    public CITBook() {
        super();
    }

    protected CITBook(Parcel in) {
        // The read order must match the write order in writeToParcel field for field. All thirteen
        // fields are strings, so a swap would not fail; it would silently put values in the wrong
        // fields.
        id = in.readString();
        subject = in.readString();
        title = in.readString();
        publisher = in.readString();
        edition = in.readString();
        author = in.readString();
        coverUrl = in.readString();
        language = in.readString();
        copyright = in.readString();
        series = in.readString();
        status = in.readString();
        format = in.readString();
        indexId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(title);
        dest.writeString(publisher);
        dest.writeString(edition);
        dest.writeString(author);
        dest.writeString(coverUrl);
        dest.writeString(language);
        dest.writeString(copyright);
        dest.writeString(series);
        dest.writeString(status);
        dest.writeString(format);
        dest.writeString(indexId);
    }

    /**
     * Android uses this static CREATOR to rebuild books from a parcel and to allocate arrays of
     * them.
     */
    public static final Creator<CITBook> CREATOR = new Creator<CITBook>() {
        @Override
        public CITBook createFromParcel(Parcel in) {
            return new CITBook(in);
        }

        @Override
        public CITBook[] newArray(int size) {
            // The slots of the returned array are null until filled.
            return new CITBook[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }
}
