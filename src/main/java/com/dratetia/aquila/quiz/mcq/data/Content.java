/*
 * Describes one multiple-choice question: a prompt, its choices, how many may be picked, a
 * validation listing correct choice ids, and conditional feedback. The card view reads the prompt
 * through getQuestion, grades against getCorrectAnswer, and looks up the text to show after a
 * submission with getFeedback. Every field is parcelled in a fixed order, and the Parcel
 * constructor and writeToParcel must keep that order identical.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable {

  public String text;
  public String type;
  public String id;
  public String schema;
  public String value;
  public Validation validation;
  public ArrayList<Choice> choices;
  /**
   * A value above one makes the card inflate checkbox buttons instead of radio buttons.
   */
  public int maxChoices;
  public List<Feedback> feedback;
  public com.dratetia.aquila.common.data.Content prompt;

  protected Content(Parcel in) {
    text = in.readString();
    type = in.readString();
    id = in.readString();
    schema = in.readString();
    choices = in.createTypedArrayList(Choice.CREATOR);
    validation = in.readParcelable(Validation.class.getClassLoader());
    feedback = in.createTypedArrayList(Feedback.CREATOR);
    maxChoices = in.readInt();
    value = in.readString();
    // readValue pairs with writeValue, which records the value's type, so a null prompt survives
    // the round trip.
    prompt = (com.dratetia.aquila.common.data.Content) in.readValue(
        com.dratetia.aquila.common.data.Content.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(text);
    dest.writeString(type);
    dest.writeString(id);
    dest.writeString(schema);
    dest.writeTypedList(choices);
    dest.writeParcelable(validation, flags);
    dest.writeTypedList(feedback);
    dest.writeInt(maxChoices);
    dest.writeString(value);
    dest.writeValue(prompt);
  }

  @SuppressWarnings("unused")
  public static final Creator<Content> CREATOR = new Creator<Content>() {
    @Override
    public Content createFromParcel(Parcel in) {
      return new Content(in);
    }

    @Override
    public Content[] newArray(int size) {
      return new Content[size];
    }
  };

  public Content() {
  }

  public List<com.dratetia.aquila.common.data.Content> getQuestion() {
    return prompt != null ? prompt.content : null;
  }

  public String getCorrectAnswer() {
    String result = null;
    // Only the first listed correct id is used; the result is null when the validation or its list
    // is missing or empty.
    if (validation != null && validation.correctChoices != null
        && !validation.correctChoices.isEmpty()) {
      result = validation.correctChoices.get(0);
    }
    return result;
  }

  public List<com.dratetia.aquila.common.data.Content> getFeedback(String chosenId) {
    List<com.dratetia.aquila.common.data.Content> specificFeedback = null;
    List<com.dratetia.aquila.common.data.Content> defaultFeedback = null;
    if (feedback != null) {
      // A condition equal to chosenId, ignoring case, wins at once and ends the loop; otherwise
      // the last "default" entry seen is kept. Example: with conditions [default, b], chosenId "B"
      // returns b's content and chosenId "c" returns default's; an empty chosenId can only get the
      // default.
      for (Feedback feedback : feedback) {
        if (!TextUtils.isEmpty(chosenId) && chosenId.equalsIgnoreCase(feedback.condition)) {
          specificFeedback = feedback.content;
          break;
        } else if ("default".equalsIgnoreCase(feedback.condition)) {
          defaultFeedback = feedback.content;
        }
      }
      if (specificFeedback != null) {
        return specificFeedback;
      }
      return defaultFeedback;
    } else {
      return specificFeedback;
    }
  }

  public MediaType type() {
    return MediaType.of(type);
  }
}
