/*
 * Extends an image item with video data: clip id, cookie flag, audio descriptions, transcripts,
 * description, start and end times, resolution, duration and a chaptering flag. Its parcel data
 * follows everything ImageItem writes. The fields after that must be read in exactly the order
 * writeToParcel emits them, which differs from their declaration order.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;

import java.util.List;

/**
 * A Parcelable class that represents a single video entry in a video gallery collection.
 */
public class VideoItem extends ImageItem {

    public VideoItem() { }

    public String videoClipId;

    public boolean canAcceptAllCookies;
    public List<AudioDescription> audioDescriptions;

    public List<Transcript> transcript;

    public String description;

    public long startTime;
    public long endTime;

    public String resolution;

    /**
     * Zero until set; the video gallery rows show this value on the thumbnail.
     */
    public long duration = 0;

    public boolean isChapteringAvail = false;

    /**
     * Always 16/9, about 1.78, whatever the thumbnail size, unlike ImageItem, which derives the
     * ratio from the thumbnail.
     */
    @Override
    public float thumbnailAspectRatio() {
        return (float) 16 / (float) 9;
    }

    /**
     * Gets audio description items associated with this video gallery item.
     *
     * @return List<AudioDescription> audio descriptions
     */
    public List<AudioDescription> audioDescriptions() {
        return this.audioDescriptions;
    }

    /**
     * Gets the transcripts associated with this video gallery item.
     *
     * @return List<Transcript> transcript
     */
    public List<Transcript> transcripts() {
        return this.transcript;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeTypedList(transcript);
        dest.writeTypedList(audioDescriptions);
        dest.writeString(resolution);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // Booleans are stored as int 1 or 0, and reading treats only 1 as true.
        dest.writeInt(isChapteringAvail ? 1 : 0);
        dest.writeString(videoClipId);
        dest.writeInt(canAcceptAllCookies ? 1 : 0);
    }

    protected VideoItem(Parcel in) {
        // super(in) must run first because the ImageItem data sits at the front of the parcel.
        super(in);
        description = in.readString();
        transcript = in.createTypedArrayList(Transcript.CREATOR);
        audioDescriptions = in.createTypedArrayList(AudioDescription.CREATOR);
        resolution = in.readString();
        duration = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        isChapteringAvail = in.readInt() == 1;
        videoClipId = in.readString();
        canAcceptAllCookies = in.readInt() == 1;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
