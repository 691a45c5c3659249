/*
 * Holds the ids of the correct choices for one question and carries them across a Parcel as a
 * string list. ImageIdContent.getCorrectAnswer uses only the first id.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

    public List<String> correctChoices;





    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.correctChoices);
    }

    /**
     * createStringArrayList returns null when a null list was written, so correctChoices can be
     * null after unparcelling.
     */
    protected Validation(Parcel in) {
        this.correctChoices = in.createStringArrayList();
    }

    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel source) {
            return new Validation(source);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    public Validation() {

    }

}
