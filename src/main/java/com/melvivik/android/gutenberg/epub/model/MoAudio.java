/*
 * Parcelable audio clip of a media overlay: a source path plus begin and end clock values kept as
 * strings. The KEY constants hold the tag and attribute names of the audio element. Values go to
 * and from a Parcel in the order clipBegin, clipEnd, src.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoAudio implements Parcelable {

    /**
     * <audio clipBegin="0:00:22.566" clipEnd="0:00:25.746"> <audio
     * src="../audio/muppets-01.mp3" /></audio>
     */

    public static final String KEY_AUDIO_TAG = "audio";
    /**
     * Attribute names read from an audio element.
     */
    public static final String KEY_AUDIO_SRC = "src";
    public static final String KEY_AUDIO_CLIP_BEGIN = "clipBegin";
    public static final String KEY_AUDIO_CLIP_END = "clipEnd";

    
    
    /**
     * Clock values are plain text, e.g. 0:00:22.566; nothing in this class parses them.
     */
    public String src;
    public String clipBegin;
    public String clipEnd;

    public MoAudio() {
    }

    public String getClipBegin() {
        return clipBegin;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public String getSrc() {
        return src;
    }


    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clipBegin);
        dest.writeString(clipEnd);
        dest.writeString(src);

    }

    /**
     * Reads clipBegin, clipEnd, src, the same order writeToParcel writes.
     */
    protected MoAudio(Parcel in) {
        this.clipBegin = in.readString();
        this.clipEnd = in.readString();
        this.src = in.readString();
    }

    public static final Creator<MoAudio> CREATOR = new Creator<MoAudio>() {
        @Override
        public MoAudio createFromParcel(Parcel source) {
            return new MoAudio(source);
        }

        @Override
        public MoAudio[] newArray(int size) {
            return new MoAudio[size];
        }
    };

}
