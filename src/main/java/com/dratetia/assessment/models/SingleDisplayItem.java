/*
 * Keeps one assessment card's content and answer state as plain fields behind getters and setters,
 * and flattens itself into a Parcel so it can be passed between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding, removing or
 * moving a field on one side without the other shifts every later read. Beyond the two fields the
 * class comment names, codeBlock, containsCodeBlock, playMode, deliveryMode, buttonCommands,
 * continuePart, correctAnswerCard, duePassed, nextButtonText and the three button-visible flags
 * are not written either and come back at their declared defaults. The statement is turned into a
 * builder in place on first spannable access, while a spanned title is copied each time one is
 * asked for.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One card of an assessment screen (DisplayItems holds the list): a question, a submission or a
 * comment. Its content is assessmentDataList, whose first entry's assessment type tells the card's
 * kind; the rest is the card's title and statement, the interactive ids of its inputs and the
 * state of the student's answer (answered, attempted, points, inline feedback).
 * inlineFeedback and interactiveIdsType are not parcelled.
 */
public class SingleDisplayItem implements Parcelable {
    /**
     * Public and also behind a getter and setter, so callers may mutate it in place; unparcelled,
     * it is null if a null list was written.
     */
    public List<AssessmentData> assessmentDataList = new ArrayList<>();
    private String id;
    private String type;
    private CharSequence title;
    private CharSequence statement;
    private List<String> interactiveIds = new ArrayList<>();
    /**
     * Not parcelled, so an unparcelled copy holds the empty map from this initializer, not the
     * sender's entries.
     */
    private HashMap<String, Integer> interactiveIdsType = new HashMap<>();
    private boolean answered;
    private boolean attempted;
    private boolean attemptChanged;
    private boolean interactive;
    /**
     * The one flag that starts true, so isInteractiveClickable reads true until it is set false.
     */
    private boolean interactiveClickable = true;
    private boolean statementSupported;
    private boolean submitted;
    private boolean assessmentStatus;
    private boolean peerReviewEnabled;
    private boolean tryAgainEnabled;
    private boolean challengingQuestion;
    private boolean previousAttemptQuestion;
    private boolean learningAidQuestion;
    private boolean rapidViewQuestion;
    private FeedBack inlineFeedback;
    private UserDetail userDetail;
    private String grading;
    /** The code of the question, shown under its statement, when containsCodeBlock is set. */
    public com.dratetia.assessment.citeassessment.model.questionresponse.CodeBlock codeBlock;
    public boolean containsCodeBlock;
    /**
     * Points start at -1 rather than 0, so an item whose values were never set reads -1; the part
     * counts below start at 0.
     */
    private int points = -1;
    private int pointsAvailable = -1;
    private float pointsEarned = -1f;
    private int questionPartsRemaining;
    private int partsTotal;
    private String playMode;
    private String deliveryMode;
    /**
     * Null until set; the getter hands out this array itself, so changes made through it change
     * the item.
     */
    private String[] buttonCommands;
    /**
     * The three visible flags are only ever set to true, by their make methods; no method here
     * turns them off.
     */
    private boolean gotItButtonVisible;
    private boolean continuePart;
    private boolean correctAnswerCard;
    private boolean nextButtonVisible;
    private String nextButtonText;
    private boolean trySimilarButtonVisible;
    private boolean duePassed;

    public SingleDisplayItem() {
    }

    /**
     * Field initializers run before this body, so a field not read here keeps its declared
     * default; interactiveClickable's true is replaced by the parcelled value, while playMode
     * stays null.
     */
    protected SingleDisplayItem(Parcel in) {
        assessmentDataList = in.createTypedArrayList(AssessmentData.CREATOR);
        // readString gives back null where a null string was written.
        id = in.readString();
        type = in.readString();
        // Restores the text with whatever spans TextUtils.writeToParcel kept; a null sequence
        // reads back as null.
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        statement = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // createStringArrayList rebuilds interactiveIds as a new list, or null if null was
        // written.
        interactiveIds = in.createStringArrayList();
        // Each flag travels as one byte, 1 or 0; any non-zero byte reads as true.
        answered = in.readByte() != 0;
        attempted = in.readByte() != 0;
        attemptChanged = in.readByte() != 0;
        interactive = in.readByte() != 0;
        interactiveClickable = in.readByte() != 0;
        statementSupported = in.readByte() != 0;
        submitted = in.readByte() != 0;
        assessmentStatus = in.readByte() != 0;
        peerReviewEnabled = in.readByte() != 0;
        tryAgainEnabled = in.readByte() != 0;
        challengingQuestion = in.readByte() != 0;
        previousAttemptQuestion = in.readByte() != 0;
        learningAidQuestion = in.readByte() != 0;
        rapidViewQuestion = in.readByte() != 0;
        // UserDetail's own class loader lets the Parcel find that app class; a null value written
        // comes back null.
        userDetail = in.readParcelable(UserDetail.class.getClassLoader());
        grading = in.readString();
        points = in.readInt();
        pointsAvailable = in.readInt();
        // Read as a float to match writeFloat; reading an int here would misplace every value
        // after it.
        pointsEarned = in.readFloat();
        questionPartsRemaining = in.readInt();
        partsTotal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and rebuilt as null; each AssessmentData writes
        // itself through its own writeToParcel.
        dest.writeTypedList(assessmentDataList);
        dest.writeString(id);
        dest.writeString(type);
        // Writes the text and its parcelable spans; other span types are not kept.
        TextUtils.writeToParcel(title, dest, flags);
        TextUtils.writeToParcel(statement, dest, flags);
        dest.writeStringList(interactiveIds);
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeByte((byte) (attempted ? 1 : 0));
        dest.writeByte((byte) (attemptChanged ? 1 : 0));
        dest.writeByte((byte) (interactive ? 1 : 0));
        dest.writeByte((byte) (interactiveClickable ? 1 : 0));
        dest.writeByte((byte) (statementSupported ? 1 : 0));
        dest.writeByte((byte) (submitted ? 1 : 0));
        dest.writeByte((byte) (assessmentStatus ? 1 : 0));
        dest.writeByte((byte) (peerReviewEnabled ? 1 : 0));
        dest.writeByte((byte) (tryAgainEnabled ? 1 : 0));
        dest.writeByte((byte) (challengingQuestion ? 1 : 0));
        dest.writeByte((byte) (previousAttemptQuestion ? 1 : 0));
        dest.writeByte((byte) (learningAidQuestion ? 1 : 0));
        dest.writeByte((byte) (rapidViewQuestion ? 1 : 0));
        // The flags are handed on to UserDetail's own writeToParcel.
        dest.writeParcelable(userDetail, flags);
        dest.writeString(grading);
        dest.writeInt(points);
        dest.writeInt(pointsAvailable);
        dest.writeFloat(pointsEarned);
        dest.writeInt(questionPartsRemaining);
        dest.writeInt(partsTotal);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<SingleDisplayItem> CREATOR = new Creator<SingleDisplayItem>() {
        @Override
        public SingleDisplayItem createFromParcel(Parcel in) {
            return new SingleDisplayItem(in);
        }

        @Override
        public SingleDisplayItem[] newArray(int size) {
            // The array comes back filled with nulls for the Parcel to fill in.
            return new SingleDisplayItem[size];
        }
    };

    public List<AssessmentData> getAssessmentDataList() {
        return assessmentDataList;
    }

    /**
     * Stores the given reference as is, without a copy, and accepts null.
     */
    public void setAssessmentDataList(List<AssessmentData> assessmentDataList) {
        this.assessmentDataList = assessmentDataList;
    }

    /**
     * The statement as a builder that callers append to; a plain statement is turned into one
     * (and kept) first.
     */
    public SpannableStringBuilder getSpannableStatement() {
        // Converts once and stores the result: a String statement "x = 2" becomes a builder
        // holding "x = 2", later calls return that same builder, and text appended to it also
        // shows in getStatement. A null statement becomes an empty builder.
        if (!(statement instanceof SpannableStringBuilder)) {
            statement = statement == null ? new SpannableStringBuilder() : new SpannableStringBuilder(statement);
        }
        return (SpannableStringBuilder) statement;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Whether this part is paused and shows the button that continues it. */
    public boolean isContinuePart() {
        return continuePart;
    }

    public void setContinuePart(boolean continuePart) {
        this.continuePart = continuePart;
    }

    /** Whether this previous-attempt card is the last one, the card with the correct answer. */
    public boolean isCorrectAnswerCard() {
        return correctAnswerCard;
    }

    public void setCorrectAnswerCard(boolean correctAnswerCard) {
        this.correctAnswerCard = correctAnswerCard;
    }

    /** Whether the title is plain text, without styling spans. */
    public boolean isTitlePrimitive() {
        // Also true for a null title, since null is no instance of Spanned; a
        // SpannableStringBuilder is Spanned, so it gives false.
        return !(title instanceof Spanned);
    }

    public String getPrimitiveTitle() {
        // Converting to String drops any spans.
        return title != null ? title.toString() : null;
    }

    public SpannableStringBuilder getSpannedTitle() {
        // A new copy on each call, so, unlike getSpannableStatement, appending to it leaves the
        // stored title as it was.
        return title != null ? new SpannableStringBuilder(title) : null;
    }

    public CharSequence getStatement() {
        return statement;
    }

    public void setStatement(CharSequence statement) {
        this.statement = statement;
    }

    public List<String> getInteractiveIds() {
        return interactiveIds;
    }

    public void setInteractiveIds(List<String> interactiveIds) {
        this.interactiveIds = interactiveIds;
    }

    public HashMap<String, Integer> getInteractiveIdsType() {
        return interactiveIdsType;
    }

    public void setInteractiveIdsType(HashMap<String, Integer> interactiveIdsType) {
        this.interactiveIdsType = interactiveIdsType;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isAttemptChanged() {
        return attemptChanged;
    }

    public void setAttemptChanged(boolean attemptChanged) {
        this.attemptChanged = attemptChanged;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractiveClickable() {
        return interactiveClickable;
    }

    public void setInteractiveClickable(boolean interactiveClickable) {
        this.interactiveClickable = interactiveClickable;
    }

    public boolean isStatementSupported() {
        return statementSupported;
    }

    public void setStatementSupported(boolean statementSupported) {
        this.statementSupported = statementSupported;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    /**
     * A boolean despite the get prefix, so callers use getAssessmentStatus rather than an is
     * method.
     */
    public boolean getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(boolean assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public boolean isPeerReviewEnabled() {
        return peerReviewEnabled;
    }

    public boolean isTryAgainEnabled() {
        return tryAgainEnabled;
    }

    public void setTryAgainEnabled(boolean tryAgainEnabled) {
        this.tryAgainEnabled = tryAgainEnabled;
    }

    public boolean isChallengingQuestion() {
        return challengingQuestion;
    }

    public void setChallengingQuestion(boolean challengingQuestion) {
        this.challengingQuestion = challengingQuestion;
    }

    public boolean isPreviousAttemptQuestion() {
        return previousAttemptQuestion;
    }

    public void setPreviousAttemptQuestion(boolean previousAttemptQuestion) {
        this.previousAttemptQuestion = previousAttemptQuestion;
    }

    public boolean isLearningAidQuestion() {
        return learningAidQuestion;
    }

    public void setLearningAidQuestion(boolean learningAidQuestion) {
        this.learningAidQuestion = learningAidQuestion;
    }

    public boolean isRapidViewQuestion() {
        return rapidViewQuestion;
    }

    public void setRapidViewQuestion(boolean rapidViewQuestion) {
        this.rapidViewQuestion = rapidViewQuestion;
    }

    public FeedBack getInlineFeedback() {
        return inlineFeedback;
    }

    public void setInlineFeedback(FeedBack inlineFeedback) {
        this.inlineFeedback = inlineFeedback;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    /** The text without leading and trailing white space; null stays null. */
    public String trim(String text) {
        // Uses no field of the item; String.trim removes every leading and trailing character at
        // or below the space character.
        return text == null ? null : text.trim();
    }

    public String getGrading() {
        return grading;
    }

    public void setGrading(String grading) {
        this.grading = grading;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPointsAvailable() {
        return pointsAvailable;
    }

    public void setPointsAvailable(int pointsAvailable) {
        this.pointsAvailable = pointsAvailable;
    }

    /**
     * A float, unlike the int points and pointsAvailable, so a value such as 2.5 keeps its
     * fraction.
     */
    public float getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(float pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public int getQuestionPartsRemaining() {
        return questionPartsRemaining;
    }

    public void setQuestionPartsRemaining(int questionPartsRemaining) {
        this.questionPartsRemaining = questionPartsRemaining;
    }

    public int getPartsTotal() {
        return partsTotal;
    }

    public void setPartsTotal(int partsTotal) {
        this.partsTotal = partsTotal;
    }

    /** The same as setInlineFeedback, under the name that the mappers call. */
    public void setInlineFeedBack(FeedBack inlineFeedback) {
        this.inlineFeedback = inlineFeedback;
    }

    /**
     * The only setter of the flag that isPeerReviewEnabled reads, under a name that differs from
     * it.
     */
    public void setIsPeerReviewEnabled(boolean peerReviewEnabled) {
        this.peerReviewEnabled = peerReviewEnabled;
    }
    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    /** The buttons shown under the item, such as "continue" for a question with parts left. */
    public String[] getButtonCommands() {
        return buttonCommands;
    }

    public void setButtonCommands(String[] buttonCommands) {
        this.buttonCommands = buttonCommands;
    }

    /** Marks the item as the closing row that shows the "got it" button. */
    public void makeGotItButtonVisible() {
        gotItButtonVisible = true;
    }

    public boolean isGotItButtonVisible() {
        return gotItButtonVisible;
    }

    /*
     * The closing row's next and try-similar buttons (NextButtonsHolder shows them), and whether
     * the assignment's due date has passed.
     */
    public void makeNextButtonVisible() {
        nextButtonVisible = true;
    }

    public boolean isNextButtonVisible() {
        return nextButtonVisible;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    public void makeTrySimilarButtonVisible() {
        trySimilarButtonVisible = true;
    }

    public boolean isTrySimilarButtonVisible() {
        return trySimilarButtonVisible;
    }

    public boolean isDuePassed() {
        return duePassed;
    }

    public void setDuePassed(boolean duePassed) {
        this.duePassed = duePassed;
    }
}
