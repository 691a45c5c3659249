/*
 * Top-level image-identification data set: an id, a title, a type, a displayTitle made of Content
 * entries and a Body holding the question parts. All of it is carried across a Parcel in one fixed
 * field order, and noOfQuestions counts the body's parts.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class ImageIdDataSet implements Parcelable {
    public String id;
    public String title;
    public String type;

    public List<Content> displayTitle;

    public Body body;


    public ImageIdDataSet() {

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeTypedList(this.displayTitle);
        dest.writeParcelable(this.body, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side without the other
     * misaligns every later field.
     */
    protected ImageIdDataSet(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.displayTitle = in.createTypedArrayList(Content.CREATOR);
        this.body = in.readParcelable(Body.class.getClassLoader());
    }

    public static final Creator<ImageIdDataSet> CREATOR = new Creator<ImageIdDataSet>() {
        @Override
        public ImageIdDataSet createFromParcel(Parcel source) {
            return new ImageIdDataSet(source);
        }

        @Override
        public ImageIdDataSet[] newArray(int size) {
            return new ImageIdDataSet[size];
        }
    };

    /**
     * Each body part counts as one question, so a body with 5 parts gives 5. Returns 0 when the
     * body or its parts list is null.
     */
    public int noOfQuestions() {
        int noOfChoices = 0;
        if (body != null && body.parts != null) {
            noOfChoices = body.parts.size();
        }
        return noOfChoices;
    }
}
