/*
 * Holds the ids, title, due date, quiz status and uploaded-media metadata of one media-share
 * assessment, as a subtype of Assessment that travels as a Parcelable. writeToParcel and the
 * private Parcel constructor handle all eleven of the class's own fields, in the same fixed order.
 * The MediaMetaData list is written as a typed list and rebuilt through MediaMetaData.CREATOR.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import java.util.ArrayList;

public class MediaShareAssessment extends Assessment {

    private String courseId;
    private String assessmentId;
    private String quizStatus;
    private String mediaId;
    private String dueDate;
    private String submissionId;
    private String assessmentTitle;
    private String assignmentId;
    /**
     * Starts as an empty list, so a default-constructed object returns a non-null list until
     * setMediaMetaDatas is given null.
     */
    private ArrayList<MediaMetaData> mediaMetaDatas = new ArrayList<>();
    private String itemId;
    private int startQuestionNo;
    /**
     * Android finds this field by the name CREATOR to turn a Parcel back into MediaShareAssessment
     * objects or arrays.
     */
    public static final Parcelable.Creator<MediaShareAssessment> CREATOR = new Parcelable.Creator<MediaShareAssessment>() {
        public MediaShareAssessment createFromParcel(Parcel source) {
            return new MediaShareAssessment(source);
        }

        public MediaShareAssessment[] newArray(int size) {
            return new MediaShareAssessment[size];
        }
    };

    public MediaShareAssessment() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Values are read back by position in MediaShareAssessment(Parcel), so any change to this
     * order must be made there too.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeString(this.assessmentId);
        dest.writeString(this.quizStatus);
        dest.writeString(this.mediaId);
        dest.writeString(this.dueDate);
        dest.writeString(this.submissionId);
        dest.writeString(this.assessmentTitle);
        dest.writeString(this.assignmentId);
        // writeTypedList stores the elements without class names, which is why the reader must
        // supply MediaMetaData.CREATOR. A null list reads back as null, not as an empty list.
        dest.writeTypedList(this.mediaMetaDatas);
        dest.writeString(this.itemId);
        dest.writeInt(this.startQuestionNo);
    }

    /**
     * Private, so Parcel-based construction goes only through CREATOR.
     */
    private MediaShareAssessment(Parcel in) {
        this.courseId = in.readString();
        this.assessmentId = in.readString();
        this.quizStatus = in.readString();
        this.mediaId = in.readString();
        this.dueDate = in.readString();
        this.submissionId = in.readString();
        this.assessmentTitle = in.readString();
        this.assignmentId = in.readString();
        this.mediaMetaDatas = in.createTypedArrayList(MediaMetaData.CREATOR);
        this.itemId = in.readString();
        this.startQuestionNo = in.readInt();
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Returns the live list; changes made through it change this assessment.
     */
    public ArrayList<MediaMetaData> getMediaMetaDatas() {
        return mediaMetaDatas;
    }

    public String getQuizStatus() {
        return quizStatus;
    }

    public int getStartQuestionNo() {
        return startQuestionNo;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaMetaDatas(ArrayList<MediaMetaData> mediaMetaDatas) {
        this.mediaMetaDatas = mediaMetaDatas;
    }

    public void setQuizStatus(String quizStatus) {
        this.quizStatus = quizStatus;
    }

    public void setStartQuestionNo(int startQuestionNo) {
        this.startQuestionNo = startQuestionNo;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }
}
