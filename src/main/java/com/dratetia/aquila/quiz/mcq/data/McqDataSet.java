/*
 * A parcelable quiz data set made of identifying strings, a stimulus part, and a body whose parts
 * are counted as the number of questions. Fields are written and read in the same order: id,
 * title, type, schema, stimulus, body.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class McqDataSet implements Parcelable {
  public String id;
  public String title;
  public String type;
  public String schema;
  public Part stimulus;
  public Body body;

  protected McqDataSet(Parcel in) {
    id = in.readString();
    title = in.readString();
    type = in.readString();
    schema = in.readString();

    // Nested parcelables need their class loader to be rebuilt; a null written by writeParcelable
    // reads back as null.
    stimulus = in.readParcelable(Part.class.getClassLoader());
    body = in.readParcelable(Body.class.getClassLoader());
  }

  public String id() {
    return id;
  }

  public int noOfQuestions() {
    // Zero when the body or its part list is missing.
    return body != null && body.parts != null ? body.parts.size() : 0;
  }

  public String title() {
    return title;
  }

  public String type() {
    return type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(type);
    dest.writeString(schema);
    dest.writeParcelable(stimulus, flags);
    dest.writeParcelable(body, flags);
  }

  @SuppressWarnings("unused")
  public static final Creator<McqDataSet> CREATOR = new Creator<McqDataSet>() {
    @Override
    public McqDataSet createFromParcel(Parcel in) {
      return new McqDataSet(in);
    }

    @Override
    public McqDataSet[] newArray(int size) {
      return new McqDataSet[size];
    }
  };


  public McqDataSet() {
  }
}
