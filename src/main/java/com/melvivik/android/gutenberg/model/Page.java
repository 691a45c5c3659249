/*
 * Holds one page or chapter entry of a book: its uri, title, chapter names, numbering, and
 * optional media-overlay and highlight data. Equality is loose and based on containment of uris
 * and ids. getAnchorTag and getBaseUrl split a uri at its last '#'. The class is Parcelable, with
 * a fixed field order, and also Serializable, so a page list can take either route.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.vegareader.model.Highlight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base book page model
 */
public class Page implements Parcelable, Serializable {

    /**
     * Stays -1 until assigned; Epub and PDF getPage overwrite it with the list index plus one.
     */
    public int pageNumber = -1;
    public String id;
    public String uri;
    public String title;
    public String mainChapterName;
    public String childChapterName;
    public String playOrder;

    /**
     * Stays -1 unless set through Page(int). Among the shown code it is read only by equals and
     * the parcel methods.
     */
    private int bookType = -1;

    public String type;

    public String xPathId;
    public String navXPathValue;

    public Highlight flashcardInfo;

    public ArrayList<MoPar> mediaOverlayList;
    
    public String pageNumberUrn;
    public String pageNo;

    public Page(String uri, String title) {
        this.uri = uri;
        this.title = title;
    }

    public Page(String uri, String title, int pageNumber) {
        this.uri = uri;
        this.title = title;
        this.pageNumber = pageNumber;
    }

    public Page() {
    }

    public Page(int bookType) {
        this.bookType = bookType;
    }

    // Pages match when their uris, or (unless the other page's bookType is 10) their ids, equal or contain one another
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        // Identity only sets the flag; the later checks still run, but they can only set it to
        // true, never back to false.
        if (obj == this) {
            isEqual = true;
        }

        if (obj instanceof Page) {
            Page page = (Page) obj;

            // Example: "text/ch1.xhtml#p3" contains "text/ch1.xhtml", so those two pages are equal
            // whichever one is the argument. The isEmpty guard keeps an empty argument uri from
            // matching every page, since every string contains the empty string.
            if (this.uri != null && page.uri != null) {
                if (this.uri.equals(page.uri)) {
                    isEqual = true;
                } else if (this.uri.contains(page.uri) && !page.uri.isEmpty()) {
                    isEqual = true;
                } else if (page.uri.contains(this.uri)) {
                    isEqual = true;
                }
            }

            if (page.bookType != 10) {
                if (this.id != null && page.id != null) {
                    if (this.id.equals(page.id)) {
                        isEqual = true;
                    } else if (this.id.contains(page.id) && !page.id.isEmpty()) {
                        isEqual = true;
                    } else if (page.id.contains(this.id)) {
                        isEqual = true;
                    }
                }
            }
        }

        return isEqual;
    }

    // Only to fetch anchor or baseUrl from current page.
    public String getAnchorTag() {
        return getAnchorTag(uri);
    }

    public String getBaseUrl() {
        return getBaseUrl(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match Page(Parcel) field for field. id, type, xPathId, navXPathValue and flashcardInfo
     * are not written, so they are null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(mainChapterName);
        dest.writeString(childChapterName);
        dest.writeString(playOrder);
        dest.writeInt(pageNumber);
        dest.writeTypedList(this.mediaOverlayList);
        dest.writeString(this.pageNumberUrn);
        dest.writeString(this.pageNo);
        // bookType goes last, and equals depends on it, so it has to survive the round trip.
        dest.writeInt(bookType);
    }

    private Page(Parcel in) {
        uri = in.readString();
        title = in.readString();
        mainChapterName = in.readString();
        childChapterName = in.readString();
        playOrder = in.readString();
        pageNumber = in.readInt();
        this.mediaOverlayList = in.createTypedArrayList(MoPar.CREATOR);
        this.pageNumberUrn = in.readString();
        this.pageNo = in.readString();
        bookType = in.readInt();
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * Keeps the '#', so "ch1.xhtml#sec2" gives "#sec2". A uri with no '#' gives "", and a null uri
     * gives null.
     */
    public static String getAnchorTag(String uri) {
        if (uri == null)
            return null;

        String anchorTag = uri.lastIndexOf("#") == -1 ? "" : uri.substring(uri.lastIndexOf("#"));

        return anchorTag;
    }

    /**
     * Cuts at the last '#', so "ch1.xhtml#sec2" gives "ch1.xhtml". Without a '#' the whole uri is
     * returned.
     */
    public static String getBaseUrl(String uri) {
        if (uri == null)
            return null;

        String baseUrl = uri.lastIndexOf("#") == -1 ? uri : uri.substring(0, uri.lastIndexOf("#"));

        return baseUrl;
    }

}
