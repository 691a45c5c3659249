/*
 * Parcelable base media record with an id, format, title, nested content, description, URLs and
 * pixel size. Callers get addresses through getResolvedUrl or through getUrl, which subclasses can
 * override. Subclasses write their own fields after these in the parcel.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class SimpleMediaItem implements Parcelable {
  public String mediaId;
  public String format;
  public String title;
  public List<Content> contents;
  public String description;
  public String thumbnailUrl;
  public String sourceUrl;
  public int width;
  public int height;

  public SimpleMediaItem() {

  }

  public String getResolvedUrl() {
    return toAbsoluteUrl(sourceUrl);
  }

  /**
   * Defaults to the resolved source URL; ImageItem overrides it to prefer a thumbnail.
   */
  public String getUrl() {
    return getResolvedUrl();
  }

  protected String toAbsoluteUrl(String url) {
    boolean ret = !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("file"));
    return ret || TextUtils.isEmpty(url) ? url : "https:" + url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String id() {
    return mediaId;
  }

  public String title() {
    return title;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.mediaId);
    dest.writeString(this.format);
    dest.writeString(this.title);
    dest.writeTypedList(this.contents);
    dest.writeString(this.description);
    dest.writeString(this.thumbnailUrl);
    dest.writeString(this.sourceUrl);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
  }

  protected SimpleMediaItem(Parcel in) {
    this.mediaId = in.readString();
    this.format = in.readString();
    this.title = in.readString();
    this.contents = in.createTypedArrayList(Content.CREATOR);
    this.description = in.readString();
    this.thumbnailUrl = in.readString();
    this.sourceUrl = in.readString();
    this.width = in.readInt();
    this.height = in.readInt();
  }

  public static final Parcelable.Creator<SimpleMediaItem> CREATOR = new Parcelable.Creator<SimpleMediaItem>() {
    @Override
    public SimpleMediaItem createFromParcel(Parcel source) {
      return new SimpleMediaItem(source);
    }

    @Override
    public SimpleMediaItem[] newArray(int size) {
      return new SimpleMediaItem[size];
    }
  };
}
