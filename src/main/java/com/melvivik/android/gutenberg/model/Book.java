/*
 * Defines the abstract base for the book types: shared metadata strings, a mutable page list, an
 * optional table of contents and a single change listener. It also declares the page operations
 * that each subclass implements over that list. Epub, PDF and PXE call listener.onBookChanged
 * after each page add or removal, and only when a listener has been set.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcelable;

import java.util.ArrayList;

public abstract class Book implements Parcelable {

    /* Listener for book changes */
    public interface BookChangedListener {
        /* Method will be called whenever the book is modified.*/
        void onBookChanged();
    }
        
    /**
     * These metadata strings start as empty strings rather than null, so a subclass's Parcel
     * constructor that skips one leaves it empty. productModel and thumbnailUrl stay null until
     * assigned.
     */
    public String id = "";
    public String author = "";
    public String title = "";
    public String language = "";
    public String password = "";
    public String filename = "";
    public String productModel;
    public String thumbnailUrl;

    public ArrayList<Page> pages = new ArrayList<Page>();
    public Toc toc = null;

    /** 
     * Optionally register BookChangedListener to be notified of any changes 
     * to the book. 
     */ 
    protected BookChangedListener listener = null;

    /**
     * getPage declares IndexOutOfBoundsException, but the shown subclasses return null for an
     * index outside the list instead of throwing.
     */
    public abstract int getPageCount();
    public abstract String toJson();
    public abstract Page getPage(int i) throws IndexOutOfBoundsException;
    public abstract int getPageNumber(Page page);
    public abstract void addPage(Page page);
    public abstract void addPage(int position, Page page);
    public abstract void removePage(Page page);
    public abstract void removePage(int position);
    public abstract int getPageIndex(Page page);

    /**
     * Replaces any earlier listener, since only one is held. Passing null turns notifications off
     * because the subclasses test for null before calling it.
     */
    public void setBookChangedListener(BookChangedListener listener) {
        this.listener = listener;
    }

}
