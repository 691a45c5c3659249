/*
 * Carries one transcript's identifiers, language, type, source, title, label and its list of
 * TranscriptItem entries across an Android Parcel. The six strings and then the typed list are
 * written and read in the same order, and changing one side without the other misaligns every
 * later field.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.media.audio.data.TranscriptItem;

import java.util.ArrayList;

/**
 * A Parcelable class that represents a single transcript of a video gallery item.
 */
public class Transcript implements Parcelable {

    public Transcript() { }

    public String id;

    public String lang;

    public String type;

    public String src;

    public String title;

    public String label;

    public ArrayList<TranscriptItem> transcriptItemList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(lang);
        dest.writeString(type);
        dest.writeString(src);
        dest.writeString(title);
        dest.writeString(label);
        // A typed list writes only the items' own data, so reading needs TranscriptItem.CREATOR to
        // rebuild them.
        dest.writeTypedList(transcriptItemList);
    }

    protected Transcript(Parcel in) {
        id = in.readString();
        lang = in.readString();
        type = in.readString();
        src = in.readString();
        title = in.readString();
        label = in.readString();
        transcriptItemList = in.createTypedArrayList(TranscriptItem.CREATOR);
    }

    public static final Creator<Transcript> CREATOR = new Creator<Transcript>() {
        @Override
        public Transcript createFromParcel(Parcel in) {
            return new Transcript(in);
        }

        @Override
        public Transcript[] newArray(int size) {
            return new Transcript[size];
        }
    };
}
