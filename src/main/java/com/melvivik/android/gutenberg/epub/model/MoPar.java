/*
 * Parcelable par element of a media overlay, pairing a text reference with an audio clip, along
 * with an id, a type and a sequence. The KEY constants give the tag and attribute names, with type
 * under the epub prefix. Only id, text and audio pass through the Parcel. type and sequence are
 * not written, so a copy read back has them null.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoPar implements Parcelable {

    /**
     * Tag and attribute names for the par element.
     */
    public static final String KEY_PAR_TAG = "par";
    public static final String KEY_PAR_ID = "id";
    public static final String KEY_PAR_TYPE = "epub:type";

    public String id;
    public String type;
    public MoText text;
    public MoAudio audio;
    public MoSequence sequence;


    public MoPar() {
    }
    
    public MoAudio getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    public MoSequence getSequence() {
        return sequence;
    }

    public MoText getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setAudio(MoAudio audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(MoSequence sequence) {
        this.sequence = sequence;
    }

    public void setText(MoText text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable records each nested object's class name, so the reader needs a class
        // loader for each type.
        dest.writeParcelable(text, flags);
        dest.writeParcelable(audio, flags);
    }

    protected MoPar(Parcel in) {
        this.id = in.readString();
        // Each read passes the class loader of the expected type so the nested object can be
        // rebuilt. The order id, text, audio must match writeToParcel.
        this.text = in.readParcelable(MoText.class.getClassLoader());
        this.audio = in.readParcelable(MoAudio.class.getClassLoader());
    }

    public static final Creator<MoPar> CREATOR = new Creator<MoPar>() {
        @Override
        public MoPar createFromParcel(Parcel source) {
            return new MoPar(source);
        }

        @Override
        public MoPar[] newArray(int size) {
            return new MoPar[size];
        }
    };
}
