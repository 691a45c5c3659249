/*
 * Holds the list of correct answer ids that Interaction checks choices against, and carries it
 * through a parcel as a string list.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

  public List<String> answerIds;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null list is written as null and createStringArrayList reads it back as null, so the null
    // checks in Interaction still apply after a round trip.
    dest.writeStringList(this.answerIds);
  }

  protected Validation(Parcel in) {
    this.answerIds = in.createStringArrayList();
  }

  public static final Parcelable.Creator<Validation> CREATOR =
      new Parcelable.Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel source) {
          return new Validation(source);
        }

        @Override
        public Validation[] newArray(int size) {
          return new Validation[size];
        }
      };

  public Validation() {}
}
