package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One part of a data set's body: the content blocks of one question, among them its multiple-choice
 * interaction.
 */
public class Part implements Parcelable {

  private static final String MCQ_INTERACTION = "multipleChoiceInteraction";

  public List<Content> content;

  public Part() {
  }

  protected Part(Parcel in) {
    content = in.createTypedArrayList(Content.CREATOR);
  }

  /**
   * Returns the first content block whose type is the multiple-choice interaction, ignoring case,
   * or null when there is none.
   */
  public Content getMultiChoiceContent() {
    if (content != null) {
      for (Content c : content) {
        if (c != null && MCQ_INTERACTION.equalsIgnoreCase(c.type)) {
          return c;
        }
      }
    }
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeTypedList(content);
  }

  public static final Creator<Part> CREATOR = new Creator<Part>() {
    @Override
    public Part createFromParcel(Parcel in) {
      return new Part(in);
    }

    @Override
    public Part[] newArray(int size) {
      return new Part[size];
    }
  };
}
