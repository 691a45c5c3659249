/*
 * A stretch of text with start and end positions, parcelled as end, start, text. Its only
 * constructor takes a Parcel, so instances come from CREATOR.
 */
package com.dratetia.altair.sdk.toc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CITManifestResponse$TextSemantics implements Parcelable {

    private int end;
    private int start;
    private String text;

    /**
     * Mirrors writeToParcel's order; swapping the two int reads would silently swap start and end.
     */
    protected CITManifestResponse$TextSemantics(Parcel in) {
        end = in.readInt();
        start = in.readInt();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(end);
        dest.writeInt(start);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CITManifestResponse$TextSemantics> CREATOR = new Creator<CITManifestResponse$TextSemantics>() {
        @Override
        public CITManifestResponse$TextSemantics createFromParcel(Parcel in) {
            return new CITManifestResponse$TextSemantics(in);
        }

        @Override
        public CITManifestResponse$TextSemantics[] newArray(int size) {
            return new CITManifestResponse$TextSemantics[size];
        }
    };

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
