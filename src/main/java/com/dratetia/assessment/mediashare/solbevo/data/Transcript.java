/*
 * Parcelable transcript segment made of four strings: id, language, speaker and text.
 * writeToParcel and the protected reading constructor handle them in that same order; reordering
 * either side shifts every later field. describeContents reports no special objects such as file
 * descriptors.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcript implements Parcelable {
  public String transcriptId;
  public String language;
  public String speaker;
  public String text;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.transcriptId);
    dest.writeString(this.language);
    dest.writeString(this.speaker);
    dest.writeString(this.text);
  }

  protected Transcript(Parcel in) {
    this.transcriptId = in.readString();
    this.language = in.readString();
    this.speaker = in.readString();
    this.text = in.readString();
  }

  public static final Parcelable.Creator<Transcript> CREATOR =
      new Parcelable.Creator<Transcript>() {
        @Override
        public Transcript createFromParcel(Parcel source) {
          return new Transcript(source);
        }

        @Override
        public Transcript[] newArray(int size) {
          return new Transcript[size];
        }
      };
}
