/*
 * Carries the list of correct choice ids for a question across Parcels; Content.getCorrectAnswer
 * reads only its first entry.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {
  public List<String> correctChoices;

  protected Validation(Parcel in) {
    // Pairs with writeStringList, so a null list is read back as null.
    correctChoices = in.createStringArrayList();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(correctChoices);
  }

  @SuppressWarnings("unused")
  public static final Creator<Validation> CREATOR = new Creator<Validation>() {
    @Override
    public Validation createFromParcel(Parcel in) {
      return new Validation(in);
    }

    @Override
    public Validation[] newArray(int size) {
      return new Validation[size];
    }
  };

  public Validation() {
  }
}
