/*
 * Pairs one Interaction with the timecode at which it applies, and carries both through a parcel.
 * The int timecode is written first and the nested interaction second, and the reading constructor
 * keeps that order. The interaction is rebuilt through its own CREATOR, using its class loader.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimedInteraction implements Parcelable {

  @SerializedName("timecode")
  public int timecode;
  public Interaction interaction;

  public TimedInteraction() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.timecode);
    dest.writeParcelable(this.interaction, flags);
  }

  protected TimedInteraction(Parcel in) {
    this.timecode = in.readInt();
    this.interaction = in.readParcelable(Interaction.class.getClassLoader());
  }

  public static final Parcelable.Creator<TimedInteraction> CREATOR =
      new Parcelable.Creator<TimedInteraction>() {
        @Override
        public TimedInteraction createFromParcel(Parcel source) {
          return new TimedInteraction(source);
        }

        @Override
        public TimedInteraction[] newArray(int size) {
          return new TimedInteraction[size];
        }
      };
}
