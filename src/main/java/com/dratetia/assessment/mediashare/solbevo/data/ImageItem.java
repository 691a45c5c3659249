/*
 * Media item that adds nested content, a URL string and an optional thumbnail, and that prefers
 * the thumbnail's resolved address when asked for a URL. Its own fields go into the parcel after
 * the parent's, so the reading constructor calls super first.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class ImageItem extends SimpleMediaItem {

  public List<Content> contents2;
  public String url;
  public SimpleMediaItem thumbnail;

  public ImageItem() {}

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(this.contents2);
    dest.writeString(this.url);
    dest.writeParcelable(this.thumbnail, flags);
  }

  protected ImageItem(Parcel in) {
    super(in);
    this.contents2 = in.createTypedArrayList(Content.CREATOR);
    this.url = in.readString();
    this.thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
  }

  public static final Parcelable.Creator<ImageItem> CREATOR =
      new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
          return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
          return new ImageItem[size];
        }
      };

  @Override
  public String getUrl() {
    return thumbnail == null ? super.getUrl() : thumbnail.getResolvedUrl();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // requireNonNull throws NullPointerException when there is no source URL.
    return Objects.requireNonNull(getResolvedUrl());
  }
}
