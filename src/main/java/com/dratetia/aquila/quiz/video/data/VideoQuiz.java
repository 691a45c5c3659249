package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import java.util.List;

/**
 * A business model class representing information for a video quiz
 *
 */

@Deprecated
public class VideoQuiz implements Parcelable {

    public String                   id;

    public String                   title;

    public String                   description;

    public VideoItem                video;

    public List<TimedInteraction>   interactions;

    public SimpleMediaItem          thumbnail;

    /**
     * A parcelable creator which creates a new {@link VideoQuiz} object.
     */
    public static final Creator<VideoQuiz> CREATOR = new Creator<VideoQuiz>() {
        @Override
        public VideoQuiz createFromParcel(final Parcel source) {
            return new VideoQuiz(source);
        }

        @Override
        public VideoQuiz[] newArray(final int size) {
            return new VideoQuiz[size];
        }
    };

    public VideoQuiz() {
        // Do nothing here
    }

    /**
     * Protected constructor for {@link VideoQuiz} to construct a object from a parcel.
     *
     * @param source
     *            The parcel to create the object from.
     */
    protected VideoQuiz(final Parcel source) {
        // Read order must match writeToParcel field for field: id, title, description, video,
        // interactions, thumbnail.
        id = source.readString();
        title = source.readString();
        description = source.readString();
        video = source.readParcelable(VideoItem.class.getClassLoader());
        interactions = source.createTypedArrayList(TimedInteraction.CREATOR);
        thumbnail = source.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public int size() {
        // A null interactions list counts as zero, so size() is safe to call before the data is
        // set.
        return interactions != null ? interactions.size() : 0;
    }

    public TimedInteraction getInteractionAt(final int index) {
        // Returns null for an index at or beyond the end. The index must not be negative, because
        // a negative value reaches List.get and throws.
        return size() > index ? interactions.get(index) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(interactions);
        dest.writeParcelable(thumbnail, flags);
    }
}
