/*
 * Parcelable video quiz holding its id, type, title and status, the VideoItem to play, and an
 * ordered list of timed interactions. Callers walk the interactions with getInteractionCount and
 * getTimedInteraction, both of which treat a null list as empty.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoQuiz implements Parcelable {

  public String quizId;
  public String quizType;
  public String quizTitle;
  public VideoItem video;
  public List<TimedInteraction> timedInteractions;
  public String status;

  /**
   * Returns null for any index at or past the count, so with three interactions index 3 gives
   * null, and a null list gives null for every non-negative index. The index must be non-negative,
   * since a negative one reaches List.get.
   */
  public TimedInteraction getTimedInteraction(int index) {
    return getInteractionCount() > index ? timedInteractions.get(index) : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.quizId);
    dest.writeString(this.quizType);
    dest.writeString(this.quizTitle);
    dest.writeParcelable(this.video, flags);
    dest.writeTypedList(this.timedInteractions);
    dest.writeString(this.status);
  }

  protected VideoQuiz(Parcel in) {
    this.quizId = in.readString();
    this.quizType = in.readString();
    this.quizTitle = in.readString();
    this.video = in.readParcelable(VideoItem.class.getClassLoader());
    this.timedInteractions = in.createTypedArrayList(TimedInteraction.CREATOR);
    this.status = in.readString();
  }

  public static final Parcelable.Creator<VideoQuiz> CREATOR = new Parcelable.Creator<VideoQuiz>() {
    @Override
    public VideoQuiz createFromParcel(Parcel source) {
      return new VideoQuiz(source);
    }

    @Override
    public VideoQuiz[] newArray(int size) {
      return new VideoQuiz[size];
    }
  };

  public VideoQuiz() {}

  public int getInteractionCount() {
    return timedInteractions != null ? timedInteractions.size() : 0;
  }
}
