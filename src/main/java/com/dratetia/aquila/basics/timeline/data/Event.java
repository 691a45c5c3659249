/*
 * Holds an event's id, date, description and media, and parcels them in that order. The three
 * strings are written plainly, and the media goes through writeParcelable, which records its class
 * so that reading can rebuild it.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * One event of a time period: its description and an optional image.
 */
public class Event implements Parcelable {

    public String id;
    public String date;
    public String description;
    public SimpleMediaItem media;

    public Event() {}

    protected Event(Parcel in) {
        id = in.readString();
        date = in.readString();
        description = in.readString();
        // Needs a class loader that can resolve SimpleMediaItem; a media written as null reads
        // back as null.
        media = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeParcelable(media, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
