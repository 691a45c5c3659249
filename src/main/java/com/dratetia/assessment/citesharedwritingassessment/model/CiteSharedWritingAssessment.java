/*
 * Assessment subtype holding the asset, writing mode, note and question details for a shared
 * writing task, so that it can be passed between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor write and read the same seven fields in the same order, and
 * CREATOR sends all unparcelling through that constructor.
 */
package com.dratetia.assessment.citesharedwritingassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.writing.WritingMode;

public class CiteSharedWritingAssessment extends Assessment {
  private AssignmentAsset assignmentAsset;
  private String bookStatus;
  private WritingMode writerType;
  private String writingNote;
  private String questionId;
  private String questionContentType;
  private String responseType;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(assignmentAsset, flags);
    dest.writeString(bookStatus);
    // writerType is stored by its enum name and restored with valueOf, so it must be set before
    // parceling, and the name must still exist in WritingMode when it is read back.
    dest.writeString(writerType.name());
    dest.writeString(responseType);
    dest.writeString(questionContentType);
    dest.writeString(questionId);
    dest.writeString(writingNote);
  }

  public static final Parcelable.Creator<CiteSharedWritingAssessment> CREATOR = new Parcelable.Creator<CiteSharedWritingAssessment>() {
    @Override
    public CiteSharedWritingAssessment createFromParcel(Parcel source) {
      return new CiteSharedWritingAssessment(source);
    }

    @Override
    public CiteSharedWritingAssessment[] newArray(int size) {
      return new CiteSharedWritingAssessment[size];
    }
  };

  private CiteSharedWritingAssessment(Parcel in) {
    // Reads follow the exact write order in writeToParcel; reordering either side shifts the
    // strings into the wrong fields without any error.
    assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
    bookStatus = in.readString();
    writerType = WritingMode.valueOf(in.readString());
    responseType = in.readString();
    questionContentType = in.readString();
    questionId = in.readString();
    writingNote = in.readString();
  }

  /**
   * Used together with the setters; fields that are never set stay null, but writerType must be
   * set before writeToParcel is called.
   */
  public CiteSharedWritingAssessment() {

  }

  public AssignmentAsset getAssignmentAsset() {
    return assignmentAsset;
  }

  public String getBookStatus() {
    return bookStatus;
  }

  public WritingMode getWriterType() {
    return writerType;
  }

  public void setWriterType(WritingMode writerType) {
    this.writerType = writerType;
  }

  public void setAssignmentAsset(AssignmentAsset assignmentAsset1) {
    assignmentAsset = assignmentAsset1;
  }

  public String getQuestionContentType() {
    return questionContentType;
  }

  public void setQuestionContentType(String type) {
    questionContentType = type;
  }

  public String getWritingNote() {
    return writingNote;
  }

  public void setWritingNote(String writingNote) {
    this.writingNote = writingNote;
  }
}
