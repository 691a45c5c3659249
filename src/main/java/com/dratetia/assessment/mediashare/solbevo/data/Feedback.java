/*
 * Carries an answer id and its Content children across Android parcels; CREATOR rebuilds each
 * instance through the protected Parcel constructor.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The feedback of an interaction for one answer id (or "default"): the contents to show.
 */
public class Feedback implements Parcelable {

  public String answerId;
  public List<Content> children;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.answerId);
    dest.writeTypedList(this.children);
  }

  /**
   * Reads fields in the order writeToParcel writes them, so changing either order alone misaligns
   * the parcel.
   */
  protected Feedback(Parcel in) {
    this.answerId = in.readString();
    // children comes back as a new list built through Content.CREATOR.
    this.children = in.createTypedArrayList(Content.CREATOR);
  }

  public static final Parcelable.Creator<Feedback> CREATOR =
      new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
          return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
          return new Feedback[size];
        }
      };

  public Feedback() {}
}
