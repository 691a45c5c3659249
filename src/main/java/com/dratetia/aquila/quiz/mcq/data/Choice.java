/*
 * One answer option, made of a list of shared Content items and an id. Both are parcelled in that
 * order, and helpers pull the text or type from the first content item.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Choice implements Parcelable {

  public List<com.dratetia.aquila.common.data.Content> content;
  public String id;

  protected Choice(Parcel in) {
    content = in.createTypedArrayList(com.dratetia.aquila.common.data.Content.CREATOR);
    // The read order must match writeToParcel: the content list first, then the id.
    id = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(content);
    dest.writeString(id);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unused")
  public static final Creator<Choice> CREATOR = new Creator<Choice>() {
    @Override
    public Choice createFromParcel(Parcel in) {
      return new Choice(in);
    }

    @Override
    public Choice[] newArray(int size) {
      return new Choice[size];
    }
  };

  public Choice() {
  }

  public List<com.dratetia.aquila.common.data.Content> content() {
    return content;
  }

  public String id() {
    return id;
  }

  public String getText() {
    // Returns "" when content is null or empty; content items after the first are ignored.
    return content != null && !content.isEmpty() ? content.get(0).text : "";
  }

  public String getType(){
    return content != null && !content.isEmpty() ? content.get(0).type : "";
  }
}
