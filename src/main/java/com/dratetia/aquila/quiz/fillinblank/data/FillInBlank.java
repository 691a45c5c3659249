/*
 * Top-level fill-in-blank question holding an id, a type list, a body, a display title, a title, a
 * description and a stimulus, all parcelable as a whole. Two getters reach into the nested
 * structure. The question prompt comes from stimulus.content. The blanks come from the first
 * content item of the first part of the body. Each getter returns null when any step along its
 * path is missing.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class FillInBlank implements Parcelable {

    public String id;
    public List<String> type;
    public Body body;
    public List<Content> displayTitle;
    public String title;
    public String description;
    public Content stimulus;

    protected FillInBlank(Parcel in) {
        id = in.readString();
        type = in.createStringArrayList();
        body = in.readParcelable(Body.class.getClassLoader());
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        title = in.readString();
        description = in.readString();
        stimulus = in.readParcelable(Content.class.getClassLoader());
    }

    /**
     * Returns null when either stimulus or its content list is absent, so a caller needs one null
     * check instead of two.
     */
    public List<Content> getQuestionContent() {
        if (null != stimulus && null != stimulus.content) {
            return stimulus.content;
        } else {
            return null;
        }
    }

    /**
     * Only parts[0].content[0] is consulted, and any further parts or content items are ignored.
     * Each level is checked for null or emptiness in turn, so missing data yields null rather than
     * an exception.
     */
    public List<FibContent> getFibContent() {
        if (body != null && body.parts != null && body.parts.size() > 0 &&
                body.parts.get(0).content != null && body.parts.get(0).content.size() > 0 && body.parts.get(0).content.get(0) != null
                && body.parts.get(0).content.get(0).content != null) {
            return body.parts.get(0).content.get(0).content;
        } else {
            return null;
        }
    }

    public static final Creator<FillInBlank> CREATOR = new Creator<FillInBlank>() {
        @Override
        public FillInBlank createFromParcel(Parcel in) {
            return new FillInBlank(in);
        }

        @Override
        public FillInBlank[] newArray(int size) {
            return new FillInBlank[size];
        }
    };

    public FillInBlank() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order has to mirror the reads in the Parcel constructor exactly.
        parcel.writeString(id);
        parcel.writeStringList(type);
        parcel.writeParcelable(body, i);
        parcel.writeTypedList(displayTitle);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeParcelable(stimulus, i);
    }

}
