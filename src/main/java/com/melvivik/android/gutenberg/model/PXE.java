/*
 * Models a book whose pages are kept exactly as added. getPage returns the stored Page unchanged,
 * without filling in an id or page number, and getPages exposes the live list itself. addPage and
 * removePage change that list and then notify the listener, and toJson renders the pages and
 * metadata. The metadata strings and the pages cross parcels in a fixed order.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PXE extends Book {

    /**
     * Builds one chapter object and one component uri per page, in order. For example, one page
     * "p1.xhtml" with a null title gives components ["p1.xhtml"] and chapters [{"title":"Page
     * Title","src":"p1.xhtml"}]. A null title or author falls back to "Book Title" or "Author",
     * and a JSONException returns "".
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

    /**
     * Returns the inherited list itself, so changes made through it bypass addPage and removePage
     * and trigger no listener callback.
     */
    public ArrayList<Page> getPages() {
        return pages;
    }

    public PXE() {}

    @Override
    public int getPageCount() {
        return this.pages.size();
    }

    @Override
    public Page getPage(int pos) throws IndexOutOfBoundsException {
        // An index outside 0..size-1 is caught and returns null.
        try {
            Page page = this.pages.get(pos);            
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
        // indexOf matches through Page.equals, so an overlapping page may be the one removed. An
        // unmatched page gives -1, and ArrayList.remove(-1) throws.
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
        // Returns the first index matching under Page.equals, or -1.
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
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match PXE(Parcel). toc is not written, so an unparcelled PXE has a null
     * toc.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        dest.writeString(this.language);
        dest.writeString(this.password);
        dest.writeString(this.filename);
        dest.writeTypedList(this.pages);
    }

    protected PXE(Parcel in) {
        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        this.language = in.readString();
        this.password = in.readString();
        this.filename = in.readString();
        // Rebuilds each page through Page.CREATOR, which pairs with writeTypedList.
        this.pages = in.createTypedArrayList(Page.CREATOR);
    }

    public static final Parcelable.Creator<PXE> CREATOR = new Parcelable.Creator<PXE>() {
        @Override
        public PXE createFromParcel(Parcel source) {
            return new PXE(source);
        }

        @Override
        public PXE[] newArray(int size) {
            return new PXE[size];
        }
    };
}
