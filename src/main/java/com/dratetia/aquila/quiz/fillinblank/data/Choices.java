/*
 * Represents one answer choice, made of its content items, its feedback items and an id, and
 * carries it through a Parcel. The text, type and media accessors read only the first content
 * item. They fall back to an empty string, or to null for media, when the list is null or empty.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

public class Choices implements Parcelable {

    public List<Content> content;
    public List<Content> feedback;
    public String id;

    protected Choices(Parcel in) {
        content = in.createTypedArrayList(Content.CREATOR);
        feedback = in.createTypedArrayList(Content.CREATOR);
        id = in.readString();
    }

    public static final Creator<Choices> CREATOR = new Creator<Choices>() {
        @Override
        public Choices createFromParcel(Parcel in) {
            return new Choices(in);
        }

        @Override
        public Choices[] newArray(int size) {
            return new Choices[size];
        }
    };

    public List<Content> getContent() {
        return content;
    }

    public String getText() {
        // Only content[0] is consulted, so with content [A, B] this returns A.text and B is
        // ignored.
        return (content != null && !content.isEmpty()) ? content.get(0).text : "";
    }

    public String getType() {
        return (content != null && !content.isEmpty()) ? content.get(0).type : "";
    }

    public SimpleMediaItem getMediaItem() {
        // Gives null both when there is no first item and when that item has no fallbackImage.
        return (content != null && !content.isEmpty() && content.get(0).fallbackImage != null) ? content.get(0).fallbackImage : null;
    }

    public Choices() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order content, feedback, id has to match the reads in the Parcel constructor.
        parcel.writeTypedList(content);
        parcel.writeTypedList(feedback);
        parcel.writeString(id);
    }

}
