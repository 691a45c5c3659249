/*
 * Holds the course and assessment ids, book and assessment status, current question number, due
 * and embedded flags, and the list of QuizActivity attempts for one assessment, as a Parcelable
 * subtype of Assessment. The private Parcel constructor and writeToParcel handle the class's own
 * eight fields in one order, which differs from declaration order: assessmentStatus comes last.
 * The attempt list is written as a typed list and rebuilt with QuizActivity.CREATOR.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RevelAssessment extends Assessment {

    private String courseId;
    private String assessmentId;
    public String assessmentStatus;
    private String bookStatus;
    private int currentQuestionNo;
    public boolean isDuePassed;
    private boolean isEmbeddedQuiz;
    private List<QuizActivity> quizActivities;


    /**
     * Android finds this field by the name CREATOR to rebuild RevelAssessment objects or arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<RevelAssessment> CREATOR = new Parcelable.Creator<RevelAssessment>() {
        public RevelAssessment createFromParcel(Parcel source) {
            return new RevelAssessment(source);
        }

        public RevelAssessment[] newArray(int size) {
            return new RevelAssessment[size];
        }
    };

    public RevelAssessment() {

    }

    /**
     * Reads each value at the same position writeToParcel wrote it; changing the order on only one
     * side misreads every later value.
     */
    private RevelAssessment(Parcel in) {
        this.courseId = in.readString();
        this.assessmentId = in.readString();
        this.bookStatus = in.readString();
        this.currentQuestionNo = in.readInt();
        // Each flag is stored as one byte; any nonzero byte reads back as true.
        this.isDuePassed = in.readByte() != 0;
        this.isEmbeddedQuiz = in.readByte() != 0;
        // Uses QuizActivity.CREATOR because writeTypedList stores the elements without class
        // names. A null list written earlier reads back as null.
        quizActivities = in.createTypedArrayList(QuizActivity.CREATOR);
        // assessmentStatus is read last because writeToParcel writes it last, even though it is
        // declared third.
        this.assessmentStatus = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live quizActivities list, which may be null if none was set or a null list was
     * parceled.
     */
    public List<QuizActivity> getActivities() {
        return quizActivities;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public boolean isDuePassed() {
        return isDuePassed;
    }

    public boolean isEmbeddedQuiz() {
        return isEmbeddedQuiz;
    }

    public void setActivities(List<QuizActivity> quizActivities) {
        this.quizActivities = quizActivities;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public void setDuePassed(boolean duePassed) {
        isDuePassed = duePassed;
    }

    public void setEmbeddedQuiz(boolean embeddedQuiz) {
        isEmbeddedQuiz = embeddedQuiz;
    }

    /**
     * Write order is courseId, assessmentId, bookStatus, currentQuestionNo, the two flags, the
     * attempt list, then assessmentStatus, matching the reads in RevelAssessment(Parcel).
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeString(this.assessmentId);
        dest.writeString(this.bookStatus);
        dest.writeInt(this.currentQuestionNo);
        dest.writeByte(this.isDuePassed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmbeddedQuiz ? (byte) 1 : (byte) 0);
        dest.writeTypedList(quizActivities);
        dest.writeString(this.assessmentStatus);
    }
}
