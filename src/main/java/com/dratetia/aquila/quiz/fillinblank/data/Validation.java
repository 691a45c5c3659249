/*
 * Holds the list of correct choice ids for a blank and carries it through a Parcel as a string
 * list; FibContent reads only its first entry.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

    public List<String> correctChoices;

    protected Validation(Parcel in) {
        correctChoices = in.createStringArrayList();
    }

    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel in) {
            return new Validation(in);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    public Validation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The constructor reads this list back with createStringArrayList, so the two calls must
        // stay paired.
        parcel.writeStringList(correctChoices);
    }
}
