/*
 * Adapts a CITBook and its list of CITBookPage entries to the Book API. getPage builds a fresh
 * Page from the entry at the given index, while the other page operations do nothing and return 0
 * or null. A chapter index and server path are stored alongside. All of this, plus the shared Book
 * metadata, crosses Android parcels in one fixed field order.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Cite ebooks
 */
public class CiteBook extends Book {
	
	private CITBook citBook;
	private List<CITBookPage> citeBookList;
	private int chapterIndex;
	private String serverPath;
	
	@Override
	public void addPage(Page page) {}
	@Override
	public void addPage(int position, Page page) {}
	@Override
	public String toJson() { return null; }
	@Override
	public int getPageCount() { return 0; }
	@Override
	public int getPageNumber(Page page) { return 0; }
	@Override
	public void removePage(Page page) {}
	@Override
	public void removePage(int position) {}
	@Override
	public int getPageIndex(Page page) { return 0; }
	
	@Override
	public Page getPage(int i) throws IndexOutOfBoundsException {	

		// Returns null when no list is set or when i is at or past its end. A negative i is not
		// checked and goes straight to List.get.
		if ((citeBookList == null) || (i >= citeBookList.size())) 
			return null;

		CITBookPage cpage = citeBookList.get(i);
		// A new Page is built on every call, so two calls for the same index return distinct
		// objects. Page.equals can still match them through their uri or id.
		Page p = new Page();
		p.id = cpage.getId();
		p.pageNumber = cpage.getPageNumber();
		p.title = cpage.getPageTitle();
		p.uri = cpage.getSourceUrl();
		return p;
	}
	
	public CiteBook() {}
	public CITBook getCitBook() {
		return citBook;
	}
	public void setCitBook(CITBook citBook) {
		this.citBook = citBook;
	}
	public List<CITBookPage> getCiteBookList() {
		return citeBookList;
	}
	public void setCiteBookList(List<CITBookPage> citeBookList) {
		this.citeBookList = citeBookList;
	}
	public int getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	
	

	/* Standard accessors */
	public String getServerPath() { return serverPath; }
	public void setServerPath(String serverPath) { this.serverPath = serverPath; }

	@Override
	public int describeContents() { return 0; }

	/**
	 * The write order must match CiteBook(Parcel) field for field. language, password and filename
	 * are not written, so an unparcelled copy keeps their empty-string defaults, and the listener
	 * is not carried at all.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.citBook, flags);
        dest.writeString(this.serverPath);
        dest.writeInt(this.chapterIndex);
        dest.writeTypedList(this.citeBookList);
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        // The page list travels as a Java-serialized ArrayList, which relies on Page implementing
        // Serializable. The Parcel constructor casts it back.
        dest.writeSerializable(this.pages);
        dest.writeParcelable(this.toc, flags);
        dest.writeString(this.productModel);
        dest.writeString(this.thumbnailUrl);
	}

	/**
	 * Create from parcel
	 * */
	private CiteBook(Parcel in) {
        
		this.citBook = in.readParcelable(CITBook.class.getClassLoader());
		this.serverPath = in.readString();
		this.chapterIndex = in.readInt();
        // Pairs with writeTypedList above and rebuilds each entry through CITBookPage.CREATOR.
        this.citeBookList = in.createTypedArrayList(CITBookPage.CREATOR);
        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        // Unchecked cast back to ArrayList<Page>. A null list that was written out reads back as
        // null.
        this.pages = (ArrayList<Page>) in.readSerializable();
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.productModel = in.readString();
        this.thumbnailUrl = in.readString();
	}

    public static final Creator<CiteBook> CREATOR = new Creator<CiteBook>() {
        @Override
        public CiteBook createFromParcel(Parcel source) {
            return new CiteBook(source);
        }

        @Override
        public CiteBook[] newArray(int size) {
            return new CiteBook[size];
        }
    };

}
