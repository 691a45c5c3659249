/*
 * Models a PDF book as the inherited page list plus a file path. getPage stamps a one-based page
 * number on the stored page and leaves its id untouched. The add and remove methods change the
 * list and then notify the listener, and toJson renders pages and metadata as JSON. For parceling,
 * the page list is Java-serialized rather than written as a typed list.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDF extends Book {

    /**
     * Starts as an empty string; it is the last field written to and read from the parcel.
     */
    public String filePath = "";

    /**
     * Produces {components:[uri...], chapters:[{title, src}...], metadata:{title, creator}}. A
     * null page title becomes "Page Title", and a null book title or author becomes "Book Title"
     * or "Author". A JSONException yields "" after its trace is printed.
     */
    public String toJson() {
        try {
            JSONObject jobject = new JSONObject();
            JSONArray jsonSpine = new JSONArray();
            JSONArray jsonResources = new JSONArray();
            for (Page p : this.pages) {
                JSONObject pobject = new JSONObject();
                pobject.put("title", (p.title == null ? "Page Title" : p.title));
                pobject.put("src", p.uri);
                jsonSpine.put(pobject);
                jsonResources.put(p.uri);
            }
            jobject.put("components", jsonResources);
            jobject.put("chapters", jsonSpine);

            JSONObject jmetadata = new JSONObject();
            jmetadata.put("title", (this.title == null ? "Book Title" : this.title));
            jmetadata.put("creator", (this.author == null ? "Author" : this.author));

            jobject.put("metadata", jmetadata);
            return jobject.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getPageCount() { return this.pages.size(); }

    @Override
    public Page getPage(int i) throws IndexOutOfBoundsException {
        // An index outside 0..size-1 is caught and gives null, and so does a null entry when
        // pageNumber is set on it. Otherwise the stored page itself is returned with pageNumber
        // set to i + 1, so index 4 gives page 5.
        try {
            Page page = this.pages.get(i);
            page.pageNumber = i + 1;
            return page;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void addPage(Page item) {
        this.pages.add(item);
        if (this.listener != null) {
            this.listener.onBookChanged();
        }
    }

    @Override
    public void removePage(Page item) {
        // Matching goes through Page.equals, so a different but overlapping page can be the one
        // removed. An unmatched page gives -1, which makes ArrayList.remove throw.
        int index = this.pages.indexOf(item);
        removePage(index);
    }

    @Override
    public void removePage(int position) {
        this.pages.remove(position);
        if (this.listener != null) {
            this.listener.onBookChanged();
        }
    }

    @Override
    public int getPageIndex(Page p) {
        // Returns the first index whose page matches under Page.equals, or -1.
        return this.pages.indexOf(p);
    }

    @Override
    public int getPageNumber(Page p) { return getPageIndex(p); }

    @Override
    public void addPage(int position, Page item) {
        this.pages.add(position, item);
        if (this.listener != null) {
            this.listener.onBookChanged();
        }
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The order here must match PDF(Parcel): id, author, title, pages, toc, filePath. language,
     * password and filename are not written, so an unparcelled copy keeps their empty-string
     * defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        // Uses Java serialization of the ArrayList, which relies on Page being Serializable. The
        // read side casts it back.
        dest.writeSerializable(this.pages);
        dest.writeParcelable(this.toc, flags);
        dest.writeString(this.filePath);
    }

    public PDF() {}

    protected PDF(Parcel in) {
        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        // Unchecked cast back to ArrayList<Page>; a list written as null comes back null.
        this.pages = (ArrayList<Page>) in.readSerializable();
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.filePath = in.readString();
    }

    public static final Parcelable.Creator<PDF> CREATOR = new Parcelable.Creator<PDF>() {
        @Override
        public PDF createFromParcel(Parcel source) {
            return new PDF(source);
        }

        @Override
        public PDF[] newArray(int size) {
            return new PDF[size];
        }
    };
}
