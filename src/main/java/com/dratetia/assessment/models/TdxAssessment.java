/*
 * Carries the metadata of one tdx assessment on top of the data inherited from Assessment, and
 * moves it between Android components as a Parcelable. Callers either fill an instance through the
 * setters after the no-argument constructor, or Android rebuilds it through CREATOR, which calls
 * the Parcel constructor. writeToParcel and that constructor must handle the parent's data first
 * and then the same twenty-two fields in the same order and with the same types, because a Parcel
 * holds values by position only.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Contains specific tdx assessment metadata
 *
 */
public class TdxAssessment extends Assessment {

    private String accountingTableInput;
    private String activityId;
    private List<String> activityUrls;
    private String assessmentId;
    private String assessmentStatus;
    private String assessmentUrl;
    private String courseId;
    private String interactiveId;
    /**
     * This field is public, so it can be changed directly as well as through setPartId; either way
     * its current value is the last one parceled.
     */
    public String partId;
    private String productId;
    private String questionHelpCommand;
    private String questionHelpType;
    private String settings;
    private String sourceId;
    private String state;
    private String tdxQuizType;
    private String userId;

    /**
     * Both flags, like isPreviousAttemptActivity below, travel through a Parcel as single bytes
     * rather than booleans.
     */
    private boolean isFromLearningAid;
    private boolean isPlayerNextAssessment;

    private int questionsCount;
    private int startFrom;
    private boolean isPreviousAttemptActivity;

    /**
     * Leaves every field at its Java default: null strings and list, false flags and zero counts.
     */
    public TdxAssessment() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited Assessment data goes first because the Parcel constructor reads it first
        // through super(in); swapping the order would shift every later value.
        super.writeToParcel(dest, flags);
        // From here each write pairs with the read at the same position in the Parcel constructor,
        // so a new field must be added at the same place in both.
        dest.writeInt(startFrom);
        dest.writeString(courseId);
        dest.writeString(userId);
        dest.writeString(assessmentId);
        dest.writeInt(questionsCount);
        dest.writeString(tdxQuizType);
        dest.writeString(activityId);
        dest.writeString(assessmentUrl);
        dest.writeString(productId);
        dest.writeString(sourceId);
        // Encodes the flag as a byte: true becomes 1 and false becomes 0.
        dest.writeByte((byte) (isFromLearningAid ? 1 : 0));
        dest.writeString(state);
        dest.writeString(settings);
        dest.writeString(interactiveId);
        dest.writeString(questionHelpCommand);
        dest.writeString(questionHelpType);
        dest.writeString(accountingTableInput);
        // Writes the list's length and then each string; a null list is written as a marker that
        // createStringArrayList turns back into null.
        dest.writeStringList(activityUrls);
        dest.writeByte((byte) (isPlayerNextAssessment ? 1 : 0));
        dest.writeString(assessmentStatus);
        dest.writeByte((byte) (isPreviousAttemptActivity ? 1 : 0));
        // partId is written last, so the constructor must also read it last.
        dest.writeString(partId);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel; a Parcel written in any other
     * order would put values into the wrong fields.
     */
    protected TdxAssessment(Parcel in) {
        super(in);
        startFrom = in.readInt();
        courseId = in.readString();
        userId = in.readString();
        assessmentId = in.readString();
        questionsCount = in.readInt();
        tdxQuizType = in.readString();
        activityId = in.readString();
        assessmentUrl = in.readString();
        productId = in.readString();
        sourceId = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        isFromLearningAid = in.readByte() != 0;
        state = in.readString();
        settings = in.readString();
        interactiveId = in.readString();
        questionHelpCommand = in.readString();
        questionHelpType = in.readString();
        accountingTableInput = in.readString();
        // Returns a new ArrayList, so the rebuilt object never shares a list with the sender.
        activityUrls = in.createStringArrayList();
        isPlayerNextAssessment = in.readByte() != 0;
        assessmentStatus = in.readString();
        isPreviousAttemptActivity = in.readByte() != 0;
        partId = in.readString();
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild parceled instances; newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<TdxAssessment> CREATOR = new Parcelable.Creator<TdxAssessment>() {
        @Override
        public TdxAssessment createFromParcel(Parcel in) {
            return new TdxAssessment(in);
        }

        @Override
        public TdxAssessment[] newArray(int size) {
            return new TdxAssessment[size];
        }
    };

    public String getAccountingTableInput() {
        return accountingTableInput;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object and
     * in its next parceling.
     */
    public List<String> getActivityUrls() {
        return activityUrls;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public String getAssessmentUrl() {
        return assessmentUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public String getPartId() {
        return partId;
    }

    public String getProductId() {
        return productId;
    }

    public String getQuestionHelpCommand() {
        return questionHelpCommand;
    }

    public String getQuestionHelpType() {
        return questionHelpType;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public String getSettings() {
        return settings;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public String getState() {
        return state;
    }

    public String getTdxQuizType() {
        return tdxQuizType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reports the isFromLearningAid flag, which setFromLearingAid changes.
     */
    public boolean isFromLearingAid() {
        return isFromLearningAid;
    }

    public boolean isPlayerNextAssessment() {
        return isPlayerNextAssessment;
    }

    public boolean isPreviousAttemptActivity() {
        return isPreviousAttemptActivity;
    }

    public void setAccountingTableInput(String accountingTableInput) {
        this.accountingTableInput = accountingTableInput;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Stores the caller's list rather than a copy.
     */
    public void setActivityUrls(List<String> activityUrls) {
        this.activityUrls = activityUrls;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setAssessmentUrl(String assessmentUrl) {
        this.assessmentUrl = assessmentUrl;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFromLearingAid(boolean fromLearningAid) {
        isFromLearningAid = fromLearningAid;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPlayerNextAssessment(boolean playerNextAssessment) {
        isPlayerNextAssessment = playerNextAssessment;
    }

    public void setPreviousAttemptActivity(boolean previousAttemptActivity) {
        isPreviousAttemptActivity = previousAttemptActivity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuestionHelpCommand(String questionHelpCommand) {
        this.questionHelpCommand = questionHelpCommand;
    }

    public void setQuestionHelpType(String questionHelpType) {
        this.questionHelpType = questionHelpType;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTdxQuizType(String tdxQuizType) {
        this.tdxQuizType = tdxQuizType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
