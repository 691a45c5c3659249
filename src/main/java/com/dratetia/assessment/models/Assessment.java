/*
 * Parcelable pair of an assessment type string and an instructor flag, so it can travel in intents
 * and bundles. writeToParcel writes type and then the flag, and the Parcel constructor reads them
 * in that same order, so any new field must be added to both at the same position.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contain different assessment type.
 */
public class Assessment implements Parcelable {
    private boolean isInstructor = false;
    private String type;

    public Assessment() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // The flag is stored as an int, 1 for true and 0 for false.
        dest.writeInt(isInstructor ? 1 : 0);
    }

    public static final Creator<Assessment> CREATOR = new Creator<Assessment>() {
        @Override
        public Assessment createFromParcel(Parcel in) {
            return new Assessment(in);
        }

        @Override
        public Assessment[] newArray(int size) {
            return new Assessment[size];
        }
    };

    public Assessment(Parcel in) {
        type = in.readString();
        // Any nonzero int reads back as true.
        isInstructor = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public boolean isInstructor() {
        return isInstructor;
    }

    /**
     * @param isInstructor <code>true</code> if the user is an instructor, if it is learner, then <code>false</code>.
     */
    public void setInstructor(boolean isInstructor) {
        this.isInstructor = isInstructor;
    }

    public void setType(String type) {
        this.type = type;
    }
}
