package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds the choice strings that Interaction.evaluate compares against the user's selections. It is
 * parceled as a plain string list.
 */
@Deprecated
public class Validation implements Parcelable {

    public List<String>  correctChoices;

    /**
     * A parcelable creator which will create a new {@link Validation} object.
     */
    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        @Override
        public Validation createFromParcel(final Parcel source) {
            return new Validation(source);
        }

        @Override
        public Validation[] newArray(final int size) {
            return new Validation[size];
        }
    };

    /**
     * Default constructor for {@link Validation}
     */
    public Validation() {
        // Do nothing here
    }

    /**
     * Protected constructor for {@link Validation} to construct a validation object from a parcel.
     *
     * @param source
     *            The parcel to create the object from.
     */
    protected Validation(final Parcel source) {
        // A null list written by writeStringList comes back as null here, so a missing list stays
        // missing after the round trip.
        correctChoices = source.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringList(correctChoices);
    }
}
