/*
 * Holds the state of one assessment attempt: item ids, attempt id, current question number,
 * display flags and string settings. It extends Assessment and adds its own fields to the Android
 * Parcel format. writeToParcel and the protected Parcel constructor must handle the same fields in
 * the same order, and each calls the superclass first. CREATOR rebuilds instances through that
 * constructor whenever the framework unparcels a CiteAssessment.
 */
package com.dratetia.assessment.citeassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.analysis.model.ChallengingQuestionDetails;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import java.util.ArrayList;
import java.util.List;

import app.assessment2.PlanType;

public class CiteAssessment extends Assessment {
    /**
     * Public and also exposed by getItemIds/setItemIds, so callers can change it either way; it is
     * parcelled as a string list.
     */
    public List<String> itemIds;
    public String attemptId;
    public int currentQuestionNo;

    public boolean isFromLearningAid;
    public boolean isPreviousAttemptActivity;
    public String partId;

    private boolean isRapidViewQuestion;
    /**
     * Starts false for objects built with the no-arg constructor; unparceling overwrites it with
     * the stored byte.
     */
    private boolean isEmbedded = false;
    private boolean showSeeResults = false;
    private String tdxQuizType;
    private String questionHelpCommand;
    private String questionHelpType;
    private String state;
    private String settings;
    private String interactiveId;
    private String accountingTableInput;
    private String assessmentStatus;
    private AssignmentAsset assignmentAsset;
    /**
     * Parcelled by enum constant name rather than as an object, with null sent as an empty string.
     */
    private PlanType platformType;
    private String questionContentType;
    private String playMode;


    /**
     * Stays null on objects built with the no-arg constructor until set; unparceled objects always
     * get a new ArrayList.
     */
    private List<ChallengingQuestionDetails> challengingQuestionList;

    /**
     * Leaves every field at its Java default except the two flags initialised above; callers fill
     * it in with the setters.
     */
    public CiteAssessment() {
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public String getAttemptId() {
        return attemptId;
    }

    public void setAttemptId(String attemptId) {
        this.attemptId = attemptId;
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public boolean isEmbedded() {
        return isEmbedded;
    }

    public void setEmbedded(boolean embedded) {
        isEmbedded = embedded;
    }

    public boolean isShowSeeResults() {
        return showSeeResults;
    }

    public void setShowSeeResults(boolean showSeeResults) {
        this.showSeeResults = showSeeResults;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(itemIds);
        dest.writeString(attemptId);
        dest.writeInt(this.currentQuestionNo);
        dest.writeString(this.tdxQuizType);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (this.isEmbedded ? 1 : 0));
        dest.writeByte((byte) (this.showSeeResults ? 1 : 0));
        dest.writeByte((byte) (this.isFromLearningAid ? 1 : 0));
        dest.writeString(this.state);
        dest.writeString(this.settings);
        dest.writeString(this.interactiveId);
        dest.writeString(this.questionHelpCommand);
        dest.writeString(this.questionHelpType);
        dest.writeString(this.accountingTableInput);
        dest.writeString(this.assessmentStatus);
        // A null platform type becomes "", which the constructor turns back into null; a set
        // constant such as X travels as "X" and comes back through PlanType.valueOf("X").
        dest.writeString(platformType != null ? platformType.name() : "");

        dest.writeString(questionContentType);
        dest.writeString(playMode);
        // writeParcelable stores the object's class with its data, so the reader has to pass a
        // class loader that can load AssignmentAsset.
        dest.writeParcelable(this.assignmentAsset, flags);
        // writeList writes each element together with its type tag, so every element must be a
        // type a Parcel can write.
        dest.writeList(this.challengingQuestionList);
        dest.writeByte((byte) (this.isPreviousAttemptActivity ? 1 : 0));
        dest.writeString(this.partId);
        dest.writeByte((byte) (this.isRapidViewQuestion ? 1 : 0));
    }

    // Reads the fields in the same order as writeToParcel writes them
    protected CiteAssessment(Parcel in) {
        // The superclass reads its fields first because the Parcel reads in strict sequence,
        // matching the order writeToParcel used.
        super(in);
        itemIds = in.createStringArrayList();
        attemptId = in.readString();
        this.currentQuestionNo = in.readInt();
        this.tdxQuizType = in.readString();
        this.isEmbedded = in.readByte() != 0;
        this.showSeeResults = in.readByte() != 0;
        this.isFromLearningAid = in.readByte() != 0;
        this.state = in.readString();
        this.settings = in.readString();
        this.interactiveId = in.readString();
        this.questionHelpCommand = in.readString();
        this.questionHelpType = in.readString();
        this.accountingTableInput = in.readString();
        this.assessmentStatus = in.readString();
        // Enum valueOf throws IllegalArgumentException for a name that matches no PlanType
        // constant, so renaming a constant stops parcels carrying the old name from being read.
        String platformTypeName = in.readString();
        // An empty name stands for a missing platform type
        this.platformType = (platformTypeName == null || platformTypeName.isEmpty()) ? null : PlanType.valueOf(platformTypeName);
        this.questionContentType = in.readString();
        this.playMode = in.readString();
        this.assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
        // readList adds to an existing list instead of creating one, so the list has to exist
        // before the call.
        this.challengingQuestionList = new ArrayList<>();
        in.readList(this.challengingQuestionList, ChallengingQuestionDetails.class.getClassLoader());
        this.isPreviousAttemptActivity = in.readByte() != 0;
        this.partId = in.readString();
        this.isRapidViewQuestion = in.readByte() != 0;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getQuestionHelpType() {
        return questionHelpType;
    }

    public void setQuestionHelpType(String questionHelpType) {
        this.questionHelpType = questionHelpType;
    }

    public String getQuestionHelpCommand() {
        return questionHelpCommand;
    }

    public void setQuestionHelpCommand(String questionHelpCommand) {
        this.questionHelpCommand = questionHelpCommand;
    }

    public String getAccountingTableInput() {
        return accountingTableInput;
    }

    public void setAccountingTableInput(String accountingTableInput) {
        this.accountingTableInput = accountingTableInput;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public PlanType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlanType platformType) {
        this.platformType = platformType;
    }


    public String getQuestionContentType() {
        return questionContentType;
    }

    public void setQuestionContentType(String questionContentType) {
        this.questionContentType = questionContentType;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public AssignmentAsset getAssignmentAsset() {
        return assignmentAsset;
    }

    public void setAssignmentAsset(AssignmentAsset assignmentAsset) {
        this.assignmentAsset = assignmentAsset;
    }

    public boolean isFromLearningAid() {
        return this.isFromLearningAid;
    }

    public void setFromLearningAid(boolean fromLearningAid) {
        this.isFromLearningAid = fromLearningAid;
    }

    public boolean isPreviousAttemptActivity() {
        return this.isPreviousAttemptActivity;
    }

    public void setPreviousAttemptActivity(boolean previousAttemptActivity) {
        isPreviousAttemptActivity = previousAttemptActivity;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public List<ChallengingQuestionDetails> getChallengingQuestionList() {
        return challengingQuestionList;
    }

    public void setChallengingQuestionList(List<ChallengingQuestionDetails> challengingQuestionList) {
        this.challengingQuestionList = challengingQuestionList;
    }

    // MARK: creator for getting the parcel object back into the assessment object
    public static final Parcelable.Creator<CiteAssessment> CREATOR = new Parcelable.Creator<CiteAssessment>() {
        @Override
        public CiteAssessment createFromParcel(Parcel parcel) {
            // Delegates to the protected Parcel constructor, which reads the fields back in the
            // order writeToParcel wrote them.
            return new CiteAssessment(parcel);
        }

        @Override
        public CiteAssessment[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new CiteAssessment[size];
        }
    };

    public String getTdxQuizType() {
        return tdxQuizType;
    }

    public void setTdxQuizType(String tdxQuizType) {
        this.tdxQuizType = tdxQuizType;
    }

    public boolean isRapidViewQuestion() {
        return isRapidViewQuestion;
    }

    public void setRapidViewQuestion(boolean rapidViewQuestion) {
        isRapidViewQuestion = rapidViewQuestion;
    }
}
