/*
 * Holds the ordered list of parts that make up a data set's body and carries it across Android
 * Parcels as a typed list of Part.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

  public List<Part> parts;

  protected Body(Parcel in) {
    // Reads back what writeToParcel wrote with writeTypedList, so a null list written there comes
    // back as null.
    parts = in.createTypedArrayList(Part.CREATOR);
  }

  public Body() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeTypedList(parts);
  }

  @SuppressWarnings("unused")
  public static final Creator<Body> CREATOR = new Creator<Body>() {
    @Override
    public Body createFromParcel(Parcel in) {
      return new Body(in);
    }

    @Override
    public Body[] newArray(int size) {
      return new Body[size];
    }
  };
}
