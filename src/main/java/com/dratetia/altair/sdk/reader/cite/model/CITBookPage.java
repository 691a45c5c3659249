/*
 * One page of a book, carried between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor, reached through CREATOR, move fourteen values in one shared order that
 * differs from the field declaration order: strings, one int, a string list and a typed list of
 * TextSemantics. bookId, chapter, parentId, summary, tags and semantics have no setter and are
 * filled only from a parcel.
 */
package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.altair.sdk.toc.model.CITManifestResponse$TextSemantics;

import java.util.List;

public class CITBookPage implements Parcelable {

    private String id;
    /**
     * Zero when never set.
     */
    private int pageNumber;
    private String label;

    private String bookId;
    private String chapter;
    private String pageTitle;
    private String sectionName;
    private String parentId;
    private List<String> tags;
    private String sourceUrl;
    private String type;
    private String summary;
    private String content;
    private List<CITManifestResponse$TextSemantics> semantics;

    public CITBookPage() {
        super();
    }

    /**
     * Reads follow writeToParcel's order, not the declaration order. The int, list and typed-list
     * reads take a different shape of data than a string read, so any mismatch shifts every later
     * field.
     */
    protected CITBookPage(Parcel in) {
        id = in.readString();
        pageNumber = in.readInt();
        label = in.readString();
        sectionName = in.readString();
        chapter = in.readString();
        bookId = in.readString();
        pageTitle = in.readString();
        content = in.readString();
        parentId = in.readString();
        sourceUrl = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        tags = in.createStringArrayList();
        summary = in.readString();
        // Each entry is rebuilt through TextSemantics' own CREATOR, so that class's read and write
        // order must stay matched as well.
        semantics = in.createTypedArrayList(CITManifestResponse$TextSemantics.CREATOR);
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(pageNumber);
        dest.writeString(label);
        dest.writeString(sectionName);
        dest.writeString(chapter);
        dest.writeString(bookId);
        dest.writeString(pageTitle);
        dest.writeString(content);
        dest.writeString(parentId);
        dest.writeString(sourceUrl);
        dest.writeStringList(tags);
        dest.writeString(summary);
        dest.writeTypedList(semantics);
        dest.writeString(type);
    }

    public static final Creator<CITBookPage> CREATOR = new Creator<CITBookPage>() {
        @Override
        public CITBookPage createFromParcel(Parcel in) {
            return new CITBookPage(in);
        }

        @Override
        public CITBookPage[] newArray(int size) {
            // The slots of the returned array are null until filled.
            return new CITBookPage[size];
        }
    };

    public List<String> getTags() {
        return tags;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getContent() {
        return content;
    }

    public List<CITManifestResponse$TextSemantics> getSemantics() {
        return semantics;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getSectionName() {
        return sectionName;
    }

    /** The page's kind, e.g. "glossary", "footnotes" or "cite-assessment". */
    public String getType() {
        return type;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
