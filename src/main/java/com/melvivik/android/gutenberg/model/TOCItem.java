package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One entry of a book's table of contents (Toc): its label, the page it opens (uri and page
 * number, -1 when the entry has no page), and its child entries.
 */
public class TOCItem implements Parcelable {

    public String label;
    public String mainChapterName;
    public String uri;
    public String itemId;
    public int pageno;
    public ArrayList<TOCItem> subItems = new ArrayList<TOCItem>();

    public TOCItem() {}

    protected TOCItem(Parcel in) {
        label = in.readString();
        mainChapterName = in.readString();
        uri = in.readString();
        itemId = in.readString();
        pageno = in.readInt();
        in.readTypedList(subItems, CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(label);
        out.writeString(mainChapterName);
        out.writeString(uri);
        out.writeString(itemId);
        out.writeInt(pageno);
        out.writeTypedList(subItems);
    }

    public static final Creator<TOCItem> CREATOR = new Creator<TOCItem>() {
        public TOCItem createFromParcel(Parcel in) {
            return new TOCItem(in);
        }

        public TOCItem[] newArray(int size) {
            return new TOCItem[size];
        }
    };
}
