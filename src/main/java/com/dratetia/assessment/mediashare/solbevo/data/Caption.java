/*
 * Parcelable caption track entry holding an id, a Uri, a display label and an index. Identity
 * rests on the id alone: equals and hashCode both use captionId, so two captions with the same id
 * but different labels are equal and collide in hash sets. The parcel constructor must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {

  private String captionId;
  private Uri uri;
  private String label;
  private int index;

  protected Caption() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Caption caption = (Caption) o;

    return captionId.equals(caption.captionId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.captionId);
    dest.writeParcelable(this.uri, flags);
    dest.writeString(this.label);
    dest.writeInt(this.index);
  }

  protected Caption(Parcel in) {
    this.captionId = in.readString();
    // The Uri is nested through writeParcelable, so its class loader is passed to rebuild it.
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.label = in.readString();
    this.index = in.readInt();
  }

  public static final Parcelable.Creator<Caption> CREATOR =
      new Parcelable.Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel source) {
          return new Caption(source);
        }

        @Override
        public Caption[] newArray(int size) {
          return new Caption[size];
        }
      };

  public String getLabel() {
    return label;
  }

  public Uri getUri() {
    return uri;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int hashCode() {
    return captionId.hashCode();
  }

  public String id() {
    return captionId;
  }
}
