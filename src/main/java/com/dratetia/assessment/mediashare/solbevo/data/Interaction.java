/*
 * Quiz interaction holding a prompt, body contents, the expected answer ids in a Validation, and
 * feedback blocks keyed by answer id. matchesAnswers grades a set of chosen ids against the
 * expected ones, and getFeedbackFor picks the feedback to show for one chosen id, falling back to
 * a default.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

public class Interaction implements Parcelable {

  public String interactionId;
  public String interactionType;
  public Content prompt;
  public List<Content> contents;
  public Validation validation;
  public List<Feedback> feedbacks;
  public String title;
  public int index;

  /**
   * True only when validation, its answer list and the given set are all non-null, the sizes are
   * equal and each expected id is in the set. Expected [a,b] with {b,a} matches; with {a} the
   * sizes differ and it fails; two empty collections match.
   */
  public boolean matchesAnswers(Set<String> answerIds) {
    boolean ret = this.validation != null;
    List<String> thisAnswers = ret ? this.validation.answerIds : null;
    ret &= thisAnswers != null && answerIds != null;
    if (ret && thisAnswers.size() == answerIds.size()) {
      for (String thisId : thisAnswers) {
        ret &= answerIds.contains(thisId);
      }
    } else {
      ret = false;
    }
    return ret;
  }

  /**
   * Returns the children of the first feedback whose answerId equals the given id, ignoring case;
   * otherwise the children of the last feedback with id "default". A null or empty answerId only
   * ever gets the default, and null comes back when feedbacks is null or nothing matches.
   */
  public List<Content> getFeedbackFor(String answerId) {
    List<Content> ret = null;
    List<Content> defaultFeedback = null;
    if (feedbacks != null) {
      for (Feedback feedback : feedbacks) {
        if (!TextUtils.isEmpty(answerId) && answerId.equalsIgnoreCase(feedback.answerId)) {
          ret = feedback.children;
          break;
        } else if ("default".equalsIgnoreCase(feedback.answerId)) {
          defaultFeedback = feedback.children;
        }
      }
      if (ret == null) {
        ret = defaultFeedback;
      }
    }
    return ret;
  }

  public Interaction() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.interactionId);
    dest.writeString(this.interactionType);
    dest.writeParcelable(this.prompt, flags);
    // index is written between prompt and contents, and the reading constructor must keep this
    // exact order.
    dest.writeInt(this.index);
    dest.writeTypedList(this.contents);
    dest.writeParcelable(this.validation, flags);
    dest.writeTypedList(this.feedbacks);
    dest.writeString(this.title);
  }

  protected Interaction(Parcel in) {
    this.interactionId = in.readString();
    this.interactionType = in.readString();
    this.prompt = in.readParcelable(Content.class.getClassLoader());
    this.index = in.readInt();
    this.contents = in.createTypedArrayList(Content.CREATOR);
    this.validation = in.readParcelable(Validation.class.getClassLoader());
    this.feedbacks = in.createTypedArrayList(Feedback.CREATOR);
    this.title = in.readString();
  }

  public static final Parcelable.Creator<Interaction> CREATOR =
      new Parcelable.Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(Parcel source) {
          return new Interaction(source);
        }

        @Override
        public Interaction[] newArray(int size) {
          return new Interaction[size];
        }
      };

  public int getContentCount() {
    return contents != null ? contents.size() : 0;
  }

  public List<Content> getContents() {
    return contents;
  }

  public List<String> getAnswerIds() {
    return validation != null ? validation.answerIds : null;
  }

  public boolean hasAnswers() {
    return validation != null
        && validation.answerIds != null
        && !validation.answerIds.isEmpty();
  }

  public int getIndex() {
    return index;
  }
}
