/*
 * Holds the list of Parts that make up a fill-in-blank question body and carries it through an
 * Android Parcel as one typed list.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

    public List<Parts> parts;

    protected Body(Parcel in) {
        parts = in.createTypedArrayList(Parts.CREATOR);
    }

    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };

    public Body() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only parts is written, and the constructor reads back exactly this one typed list, so
        // any new field has to be added to both in the same position.
        parcel.writeTypedList(parts);
    }
}
