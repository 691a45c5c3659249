/*
 * Parcelable gallery media item that adds a caption content list, a fade speed string and a frame
 * time to SimpleMediaItem. Gson fills it through the no-argument constructor, and the Parcel
 * constructor restores it.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.ContentAdapterFactory;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

import com.google.gson.annotations.JsonAdapter;

public class Gallery extends SimpleMediaItem {

    /**
     * Gson deserializes this list through ContentAdapterFactory instead of its default list
     * handling.
     */
    @JsonAdapter(ContentAdapterFactory.class)
    public List<Content> caption;

    public String fadeSpeed;
    public int frameTime;

    public Gallery() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then caption, fadeSpeed and frameTime; the Parcel constructor
        // reads them back in exactly this order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(caption);
        dest.writeString(this.fadeSpeed);
        dest.writeInt(this.frameTime);
    }

    protected Gallery(Parcel in) {
        super(in);
        this.caption = in.createTypedArrayList(Content.CREATOR);
        this.fadeSpeed = in.readString();
        this.frameTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
