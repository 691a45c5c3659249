/*
 * Parcelable seq element of a media overlay with an id, a type and a text reference. The KEY
 * constants give the tag and attribute names, two of them under the epub prefix. All three fields
 * pass through the Parcel in the order id, textRef, type.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoSequence implements Parcelable {

    public static final String KEY_SEQUENCE_TAG = "seq";
    public static final String KEY_SEQUENCE_ID = "id";
    public static final String KEY_SEQUENCE_TYPE = "epub:type";
    public static final String KEY_SEQUENCE_TEXT_REF = "epub:textref";

    public String id;
    public String type;
    public String textRef;

    public MoSequence() {
    }

    public String getId() {
        return id;
    }
    
    public String getTextRef() {
        return textRef;
    }
    
    public String getType() {
        return type;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setTextRef(String textRef) {
        this.textRef = textRef;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.textRef);
        dest.writeString(this.type);
    }

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields.
     */
    protected MoSequence(Parcel in) {
        this.id = in.readString();
        this.textRef = in.readString();
        this.type = in.readString();
    }

    public static final Creator<MoSequence> CREATOR = new Creator<MoSequence>() {
        @Override
        public MoSequence createFromParcel(Parcel source) {
            return new MoSequence(source);
        }

        @Override
        public MoSequence[] newArray(int size) {
            return new MoSequence[size];
        }
    };

}
