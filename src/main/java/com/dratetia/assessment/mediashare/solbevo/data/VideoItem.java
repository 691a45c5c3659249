/*
 * Video media that extends ImageItem with an id, transcripts, a captions URL, and long timestamps
 * for last modification, start and end. Its parcel adds these after the ImageItem and base fields,
 * so it reads super first and then its own fields in the same order.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoItem extends ImageItem {
  public String videoId;
  public List<Transcript> transcripts;
  public String captionsUrl;
  /**
   * Stays 0 unless it is set or read from a parcel.
   */
  public long lastModified = 0;
  public long startTime;
  public long endTime;

  public VideoItem() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.videoId);
    dest.writeTypedList(this.transcripts);
    dest.writeString(this.captionsUrl);
    dest.writeLong(this.lastModified);
    dest.writeLong(this.startTime);
    dest.writeLong(this.endTime);
  }

  protected VideoItem(Parcel in) {
    super(in);
    this.videoId = in.readString();
    this.transcripts = in.createTypedArrayList(Transcript.CREATOR);
    this.captionsUrl = in.readString();
    this.lastModified = in.readLong();
    this.startTime = in.readLong();
    this.endTime = in.readLong();
  }

  public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
    @Override
    public VideoItem createFromParcel(Parcel source) {
      return new VideoItem(source);
    }

    @Override
    public VideoItem[] newArray(int size) {
      return new VideoItem[size];
    }
  };
}
