package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A business model class representing timed interaction information for a video
 *
 */

@Deprecated
public class TimedInteraction implements Parcelable {

    /**
     * The time at which the interaction occurs
     */
    @SerializedName("timecode")
    public int         time;

    /**
     * The interaction contained in video quiz
     */
    public Interaction interaction;

    /**
     * A parcelable creator which creates a new {@link TimedInteraction} object.
     */
    public static final Creator<TimedInteraction> CREATOR = new Creator<TimedInteraction>() {
        @Override
        public TimedInteraction createFromParcel(final Parcel source) {
            return new TimedInteraction(source);
        }

        @Override
        public TimedInteraction[] newArray(final int size) {
            return new TimedInteraction[size];
        }
    };

    public TimedInteraction() {
        // Do nothing here
    }

    /**
     * Protected constructor which creates an {@link TimedInteraction} object from a parcel.
     *
     * @param source
     *            The parcel to create the object from.
     */
    protected TimedInteraction(final Parcel source) {
        // Read order mirrors writeToParcel: the time first, then the interaction.
        time = source.readInt();
        interaction = source.readParcelable(Interaction.class.getClassLoader());
    }

    public boolean hasValidation() {
        // False when there is no interaction, so callers need not null-check it first.
        return interaction != null && interaction.hasValidation();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(time);
        dest.writeParcelable(interaction, flags);
    }
}
