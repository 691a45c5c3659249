/*
 * Holds the ordered list of image-identification parts in a data set and carries it across a
 * Parcel. The list is written with writeList and rebuilt with readList in the same order.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Body implements Parcelable {
    public List<ImageIdContent> parts;


    public Body() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.parts);
    }

    /**
     * parts starts as a new ArrayList before readList fills it, so it is non-null after
     * unparcelling.
     */
    protected Body(Parcel in) {
        this.parts = new ArrayList<>();
        in.readList(this.parts, ImageIdContent.class.getClassLoader());
    }

    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel source) {
            return new Body(source);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
