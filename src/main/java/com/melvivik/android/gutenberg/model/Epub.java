/*
 * Models a book whose pages live in the inherited pages list. getPage fills in each stored page's
 * id from the last path segment of its uri and gives it a one-based page number. The add and
 * remove methods change the list and then notify the listener, and toJson renders the pages and
 * metadata as a JSON string. Across parcels the metadata travels as strings and the pages as a
 * typed list.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Epub extends Book {

    public ArrayList<String> pageLabelList;
    public Toc toc;
    public String moActiveClass;
    public Object customData;

    public Epub() {}

    /**
     * Emits one chapter object and one component uri per page, in list order. For example, pages
     * "a.xhtml" with a null title and "b.xhtml" titled "Two" give components ["a.xhtml","b.xhtml"]
     * and chapters [{"title":"Page Title","src":"a.xhtml"},{"title":"Two","src":"b.xhtml"}]. A
     * null book title or author becomes "Book Title" or "Author". On JSONException the trace is
     * printed and "" is returned instead of an exception.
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
    public int getPageCount() {
        return this.pages.size();

    }

    @Override
    public Page getPage(int i) throws IndexOutOfBoundsException {
        // Any failure is caught and turned into null: an index outside 0..size-1, a null entry, or
        // a null uri.
        try {
            Page page = this.pages.get(i);
            // The id is the text after the last '/', so "OEBPS/text/ch01.xhtml" gives
            // "ch01.xhtml". A uri with no '/' is kept whole because lastIndexOf returns -1 and the
            // substring then starts at 0.
            String id = page != null ? page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length()) : null;

            // Writes id and pageNumber onto the Page held in the list itself, not onto a copy.
            page.id = id;
            // One-based: index 0 becomes page 1.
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
        // indexOf uses Page.equals, so the first page whose uri or id overlaps the given one is
        // removed, which may be a different object. When nothing matches, the index is -1 and
        // ArrayList.remove(-1) throws.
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
        // Returns the first index whose page matches under Page.equals, or -1 if none does.
        return this.pages.indexOf(p);
    }

    @Override
    public int getPageNumber(Page p) {
        // Returns the zero-based index, not the one-based value that getPage stores in pageNumber.
        return getPageIndex(p);
    }

    @Override
    public void addPage(int position, Page item) {
        this.pages.add(position, item);
        if (this.listener != null) {
            this.listener.onBookChanged();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every write must line up with a read in Epub(Parcel), including toc at both the first and
     * last positions. The pages go through writeTypedList, which pairs with
     * createTypedArrayList(Page.CREATOR).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.toc, flags);
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        dest.writeString(this.language);
        dest.writeString(this.password);
        dest.writeString(this.filename);
        dest.writeTypedList(this.pages);
        dest.writeParcelable(this.toc, flags);
    }

    /**
     * Protected so a subclass can reuse this unparcelling. toc is read at the same two points it
     * was written, and the second read is the value that remains.
     */
    protected Epub(Parcel in) {
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        this.language = in.readString();
        this.password = in.readString();
        this.filename = in.readString();
        this.pages = in.createTypedArrayList(Page.CREATOR);
        this.toc = in.readParcelable(Toc.class.getClassLoader());
    }

    public static final Parcelable.Creator<Epub> CREATOR = new Parcelable.Creator<Epub>() {
        @Override
        public Epub createFromParcel(Parcel source) {
            return new Epub(source);
        }

        @Override
        public Epub[] newArray(int size) {
            return new Epub[size];
        }
    };
}
