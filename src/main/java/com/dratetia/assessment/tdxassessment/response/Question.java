/*
 * Models one renderable unit of an assessment screen, with questionType set to one of the ten
 * TYPE_ constants. Instances come from the createInstance overloads, which all chain down to the
 * three-argument form. Setters then fill in feedback, graphs and answer state. The list and map
 * setters copy their argument, so later edits by the caller do not reach the question.
 * writeToParcel leaves out dataMapper and quizFeedBackHashMap, so a question rebuilt from a Parcel
 * has both null.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Question implements Parcelable {

    /**
     * These are the allowed values of questionType, each a distinct int from 0 to 9. For example,
     * TYPE_NEXT_BTN is 8.
     */
    public static final int TYPE_PROBLEM_STATEMENT = 0;
    public static final int TYPE_MCQ = 1;
    public static final int TYPE_FR = 2;
    public static final int TYPE_FIB = 3;
    public static final int TYPE_MEDIA = 4;
    public static final int TYPE_SD_GRAPH = 5;
    public static final int TYPE_TEXT = 6;
    public static final int TYPE_TABLE = 7;
    public static final int TYPE_NEXT_BTN = 8;
    public static final int TYPE_TRY_SIMILAR_BTN = 9;
    public boolean isAnswered;
    private List<DisplayItem> mediaItemList;
    private boolean isCorrect;
    private Actions mQuestionActions;
    private int questionType;
    /**
     * Starts at -1 for questions built by createInstance, which lies outside any 0-based index,
     * until setSelectedChoice stores a value.
     */
    private int selectedChoice = -1;
    private int questionPartsRemaining;
    private String questionId;
    private String feedbackTitle;
    private List<DisplayItem> feedbackDisplayList;
    private List<DisplayItem> fibFrQuestion;
    private String graphInput;
    private DisplayItem staticGraph;
    private DisplayItem sdGraph;
    private String nextButtonText;
    private HashMap<String, InteractionData> dataMapper;
    private HashMap<String, Args> quizFeedBackHashMap;

    /**
     * Reads in the same order writeToParcel writes. Booleans come back as a byte compared with 0,
     * and lists written as null by writeTypedList come back as null.
     */
    protected Question(Parcel in) {
        isAnswered = in.readByte() != 0;
        mediaItemList = in.createTypedArrayList(DisplayItem.CREATOR);
        isCorrect = in.readByte() != 0;
        mQuestionActions = in.readParcelable(Actions.class.getClassLoader());
        questionType = in.readInt();
        selectedChoice = in.readInt();
        questionPartsRemaining = in.readInt();
        questionId = in.readString();
        feedbackTitle = in.readString();
        feedbackDisplayList = in.createTypedArrayList(DisplayItem.CREATOR);
        fibFrQuestion = in.createTypedArrayList(DisplayItem.CREATOR);
        graphInput = in.readString();
        staticGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        sdGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        nextButtonText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel is written as a byte, 1 or 0; the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeTypedList(mediaItemList);
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeParcelable(mQuestionActions, flags);
        dest.writeInt(questionType);
        dest.writeInt(selectedChoice);
        dest.writeInt(questionPartsRemaining);
        dest.writeString(questionId);
        dest.writeString(feedbackTitle);
        dest.writeTypedList(feedbackDisplayList);
        dest.writeTypedList(fibFrQuestion);
        dest.writeString(graphInput);
        dest.writeParcelable(staticGraph, flags);
        dest.writeParcelable(sdGraph, flags);
        dest.writeString(nextButtonText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Private, so new questions come only from createInstance or the Parcel constructor.
     */
    private Question() {
    }

    /**
     * Gives a question with no media items and no actions.
     */
    public static Question createInstance(int type) {
        return createInstance(type, null);
    }

    public static Question createInstance(int type, List<DisplayItem> displayItems) {
        return createInstance(type, displayItems, null);
    }

    /**
     * Copies displayItems into a new list only when it is non-empty. A null or empty list leaves
     * mediaItemList null, so getMediaItemList can return null. For example,
     * createInstance(TYPE_NEXT_BTN) gives type 8, a null list and null actions. The actions object
     * is stored by reference.
     */
    public static Question createInstance(int type, List<DisplayItem> displayItems, Actions actions) {
        Question result = new Question();
        result.questionType = type;
        if (displayItems != null && !displayItems.isEmpty()) {
            result.mediaItemList = new ArrayList<>(displayItems);
        }
        result.mQuestionActions = actions;
        return result;
    }

    /**
     * Makes a shallow copy only when the map is non-empty, so the InteractionData values are
     * shared. A null or empty argument leaves any earlier map in place rather than clearing it.
     */
    public void setDataMapper(HashMap<String, InteractionData> dataMapper) {
        if (dataMapper != null && !dataMapper.isEmpty()) {
            this.dataMapper = new HashMap<>(dataMapper);
        }
    }

    /**
     * Clears the question's own list in place. Callers still holding the list returned by
     * getMediaItemList see it empty too.
     */
    public void clearMediaList() {
        if (mediaItemList != null) {
            mediaItemList.clear();
        }
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    public List<DisplayItem> getFeedbackDisplayList() {
        return feedbackDisplayList;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public List<DisplayItem> getFibFrQuestion() {
        return fibFrQuestion;
    }

    public String getGraphInput() {
        return graphInput;
    }

    /**
     * Returns the internal list, not a copy, so changes made through it change the question.
     */
    public List<DisplayItem> getMediaItemList() {
        return mediaItemList;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public Actions getQuestionActions() {
        return mQuestionActions;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getQuestionPartsRemaining() {
        return questionPartsRemaining;
    }

    public int getQuestionType() {
        return questionType;
    }

    public HashMap<String, Args> getQuizFeedBackHashMap() {
        return this.quizFeedBackHashMap;
    }

    public DisplayItem getSdGraph() {
        return sdGraph;
    }

    public int getSelectedChoice() {
        return selectedChoice;
    }

    public DisplayItem getStaticGraph() {
        return staticGraph;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * Copies the list with the ArrayList copy constructor, so the argument must not be null; null
     * throws NullPointerException. This differs from setDataMapper, which ignores null.
     */
    public void setFeedbackDisplayList(List<DisplayItem> feedbackDisplayList) {
        this.feedbackDisplayList = new ArrayList<>(feedbackDisplayList);
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    /**
     * Same copy rule as setFeedbackDisplayList: the argument must not be null.
     */
    public void setFibFrQuestion(List<DisplayItem> fibFrQuestion) {
        this.fibFrQuestion = new ArrayList<>(fibFrQuestion);
    }

    public void setGraphInput(String graphInput) {
        this.graphInput = graphInput;
    }

    /**
     * Replaces any list set by createInstance with a fresh copy. The argument must not be null,
     * and unlike createInstance, an empty list is stored as an empty list rather than null.
     */
    public void setMediaItemList(List<DisplayItem> mediaItemList) {
        this.mediaItemList = new ArrayList<>(mediaItemList);
    }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    public void setQuestionActions(Actions questionActions) {
        mQuestionActions = questionActions;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionPartsRemaining(int questionPartsRemaining) {
        this.questionPartsRemaining = questionPartsRemaining;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /**
     * Makes a shallow copy through the HashMap copy constructor, so the argument must not be null.
     * This map is not parcelled.
     */
    public void setQuizFeedBackHashMap(HashMap<String, Args> quizFeedBackHashMap) {
        this.quizFeedBackHashMap = new HashMap<>(quizFeedBackHashMap);
    }

    public void setSdGraph(DisplayItem sdGraph) {
        this.sdGraph = sdGraph;
    }

    public void setSelectedChoice(int selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    public void setStaticGraph(DisplayItem staticGraph) {
        this.staticGraph = staticGraph;
    }

    /**
     * Android uses this factory to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
