/*
 * Parcelable text element of a media overlay that holds only its src reference, with constants for
 * the tag and attribute names.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoText implements Parcelable {

    public static final String KEY_TEXT_TAG = "text";
    public static final String KEY_TEXT_SRC = "src";

    public String src;

    public MoText() {
    }
    
    
    
    /**
     * Reads the single string writeToParcel writes; a null src round-trips as null.
     */
    protected MoText(Parcel in) {
        this.src = in.readString();
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
    }
    
    
    
    public static final Creator<MoText> CREATOR = new Creator<MoText>() {
        @Override
        public MoText createFromParcel(Parcel source) {
            return new MoText(source);
        }

        @Override
        public MoText[] newArray(int size) {
            return new MoText[size];
        }
    };
}
