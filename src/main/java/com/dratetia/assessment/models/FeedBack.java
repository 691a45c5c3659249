/*
 * Mutable feedback record for an answered question or part. It holds correctness and answered
 * flags, the user's and the correct answer as text, index and id, attempt counters, and
 * code-compile output and test-case tables. Two nested types hold per-item results:
 * MatchingFeedback and AccountTableFeedback. feedbackDescription may hold a String or a
 * SpannableStringBuilder: getFeedbackDescription returns either, and getFeedbackSpan returns only
 * the span form. Apart from those two getters and the defaults set on fields, the class is plain
 * get and set.
 */
package com.dratetia.assessment.models;

import android.text.SpannableStringBuilder;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.util.List;

public class FeedBack {
  /**
   * correctIndex and userIndex start at -1 and stay there until a setter runs.
   */
  private int correctIndex = -1;
  private String correctIndexId;
  /**
   * Typed as Object so it can hold either plain text or styled spans; the two getters read it
   * differently.
   */
  private Object feedbackDescription;
  private boolean isAnswered;
  private boolean isCorrect;
  private String userResponse;
  private String correctAnswer;
  private String latexFormat;
  private int userIndex = -1;
  private String userIndexId;
  private String partId;
  /**
   * These span getters return the stored value directly, so they yield null when unset, unlike
   * getFeedbackSpan.
   */
  private SpannableStringBuilder compilerMessages;
  private String correctnessTitle;
  private PopupItem feedbackMessage;
  private String questionType;
  private List<MatchingFeedback> matchingFeedback;
  private String codeCompileRunStatus;
  private String codeCompileType;
  private boolean isCodeCompileRunUserInputType;
  private List<TestCaseFeedbackTable> testCaseFeedbackTable;
  private SpannableStringBuilder compilerFeedback;
  /**
   * Starts at -2, unlike the other attempt counters below, which start at 0.
   */
  private int noOfAttemptLeft = -2;
  private String[] answeredStates;
  private String selectedIndices;
  private List<FeedBack.AccountTableFeedback> accountTableFeedbacks;
  private int maxAttempt = 0;
  private int triesUsed = 0;

  private String graphData;
  /**
   * Null until set; the getter returns the stored array itself.
   */
  private int[] triesAvailable;
  private int maxTries = 0;

  public SpannableStringBuilder getFeedbackSpan() {
    // Only a stored SpannableStringBuilder is returned. A String description, for example
    // "Correct", yields a new empty builder here, so plain-text feedback must be read through
    // getFeedbackDescription.
    if(feedbackDescription != null && feedbackDescription instanceof SpannableStringBuilder) {
      return (SpannableStringBuilder) feedbackDescription;
    }
    return new SpannableStringBuilder();
  }

  public List<FeedBack.AccountTableFeedback> getAccountTableFeedbacks() {
    return accountTableFeedbacks;
  }

  public void setAccountTableFeedbacks(List<FeedBack.AccountTableFeedback> accountTableFeedbacks) {
    this.accountTableFeedbacks = accountTableFeedbacks;
  }

  public String[] getAnsweredStates() {
    return answeredStates;
  }

  public void setAnsweredStates(String[] answeredStates) {
    this.answeredStates = answeredStates;
  }

  /**
   * Result for one matched item: its text, grid row and column, the correct and user positions as
   * ints, and a bin reference string. Unlike the outer class, correctIndex here starts at 0 rather
   * than -1.
   */
  public static class MatchingFeedback {
    private String text;
    private boolean isCorrect;
    private boolean isAnswered;
    private int correctIndex;
    private int userResponse;
    private String binIdRef;
    private int row;
    private int col;

    /**
     * Sets the flags to false explicitly; the int fields keep their default of 0.
     */
    public MatchingFeedback() {
      isCorrect = false;
      isAnswered = false;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public boolean isCorrect() {
      return isCorrect;
    }

    public void setCorrect(boolean correct) {
      isCorrect = correct;
    }

    public boolean isAnswered() {
      return isAnswered;
    }

    public void setAnswered(boolean answered) {
      isAnswered = answered;
    }

    public int getCorrectIndex() {
      return correctIndex;
    }

    public void setCorrectIndex(int correctIndex) {
      this.correctIndex = correctIndex;
    }

    public int getUserResponse() {
      return userResponse;
    }

    public void setUserResponse(int userResponse) {
      this.userResponse = userResponse;
    }

    public String getBinIdRef() {
      return binIdRef;
    }

    public void setBinIdRef(String binIdRef) {
      this.binIdRef = binIdRef;
    }

    public int getRow() {
      return row;
    }

    public void setRow(int row) {
      this.row = row;
    }

    public int getCol() {
      return col;
    }

    public void setCol(int col) {
      this.col = col;
    }
  }

  /**
   * Result for one table cell, addressed by row and col. Here the answer and response items are
   * ints but userResponse is a String, and all ints start at 0.
   */
  public static class AccountTableFeedback
  {
    private int row;
    private int col;
    private int answerItem;
    private int responseItem;
    private boolean isCorrect;
    private boolean isAnswered;

    private int correctIndex;

    private String userResponse;
    private String text;

    public int getRow() {
      return row;
    }

    public void setRow(int row) {
      this.row = row;
    }

    public int getCol() {
      return col;
    }

    public void setCol(int col) {
      this.col = col;
    }

    public int getAnswerItem() {
      return answerItem;
    }

    public void setAnswerItem(int answerItem) {
      this.answerItem = answerItem;
    }

    public int getResponseItem() {
      return responseItem;
    }

    public void setResponseItem(int responseItem) {
      this.responseItem = responseItem;
    }

    public boolean isCorrect() {
      return isCorrect;
    }

    public void setCorrect(boolean correct) {
      isCorrect = correct;
    }

    public boolean isAnswered() {
      return isAnswered;
    }

    public void setAnswered(boolean answered) {
      isAnswered = answered;
    }

    public int getCorrectIndex() {
      return correctIndex;
    }

    public void setCorrectIndex(int correctIndex) {
      this.correctIndex = correctIndex;
    }

    public String getUserResponse() {
      return userResponse;
    }

    public void setUserResponse(String userResponse) {
      this.userResponse = userResponse;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

  }

  public String getLatexFormat() {
    return latexFormat;
  }

  public void setLatexFormat(String latexFormat) {
    this.latexFormat = latexFormat;
  }

  public SpannableStringBuilder getCompilerMessages() {
    return compilerMessages;
  }

  public void setCompilerMessages(SpannableStringBuilder compilerMessages) {
    this.compilerMessages = compilerMessages;
  }

  public FeedBack() {
    isCorrect = false;
    isAnswered = false;

  }

  public int getTriesUsed() {
    return triesUsed;
  }

  public void setTriesUsed(int triesUsed) {
    this.triesUsed = triesUsed;
  }

  public int getMaxTries() {
    return maxTries;
  }

  public void setMaxTries(int maxTries) {
    this.maxTries = maxTries;
  }

  public String getGraphData() {
    return graphData;
  }

  public void setGraphData(String graphData) {
    this.graphData = graphData;
  }

  public int[] getTriesAvailable() {
    return triesAvailable;
  }

  public void setTriesAvailable(int[] triesAvailable) {
    this.triesAvailable = triesAvailable;
  }

  public String getCodeCompileRunStatus() {
    return codeCompileRunStatus;
  }

  public int getMaxAttempt() {
    return maxAttempt;
  }

  public void setMaxAttempt(int maxAttempt) {
    this.maxAttempt = maxAttempt;
  }

  public void setCodeCompileRunStatus(String codeCompileRunStatus) {
    this.codeCompileRunStatus = codeCompileRunStatus;
  }

  public String getCodeCompileType() {
    return codeCompileType;
  }

  public void setCodeCompileType(String codeCompileType) {
    this.codeCompileType = codeCompileType;
  }

  public boolean isCodeCompileRunUserInputType() {
    return isCodeCompileRunUserInputType;
  }

  public void setCodeCompileRunUserInputType(boolean codeCompileRunUserInputType) {
    isCodeCompileRunUserInputType = codeCompileRunUserInputType;
  }

  public List<TestCaseFeedbackTable> getTestCaseFeedbackTable() {
    return testCaseFeedbackTable;
  }

  public void setTestCaseFeedbackTable(List<TestCaseFeedbackTable> testCaseFeedbackTable) {
    this.testCaseFeedbackTable = testCaseFeedbackTable;
  }

  public SpannableStringBuilder getCompilerFeedback() {
    return compilerFeedback;
  }

  public void setCompilerFeedback(SpannableStringBuilder compilerFeedback) {
    this.compilerFeedback = compilerFeedback;
  }

  /**
   * Returns -2 until setNoOfAttemptLeft has been called.
   */
  public int getNoOfAttemptLeft() {
    return noOfAttemptLeft;
  }

  public void setNoOfAttemptLeft(int noOfAttemptLeft) {
    this.noOfAttemptLeft = noOfAttemptLeft;
  }

  public List<MatchingFeedback> getMatchingFeedback() {
    return matchingFeedback;
  }

  public void setMatchingFeedback(List<MatchingFeedback> matchingFeedback) {
    this.matchingFeedback = matchingFeedback;
  }

  public String getQuestionType() {
    return questionType;
  }

  public void setQuestionType(String questionType) {
    this.questionType = questionType;
  }

  /**
   * Selected indices are held as a single string, not as ints like userIndex and correctIndex.
   */
  public String getSelectedIndices() {
    return selectedIndices;
  }

  public void setSelectedIndices(String selectedIndices) {
    this.selectedIndices = selectedIndices;
  }

  public int getCorrectIndex() {
    return correctIndex;
  }

  public void setCorrectIndex(int correctIndex) {
    this.correctIndex = correctIndex;
  }

  public String getCorrectIndexId() {
    return correctIndexId;
  }

  public void setCorrectIndexId(String correctIndexId) {
    this.correctIndexId = correctIndexId;
  }

  public Object getFeedbackDescription() {

    // Callers never get null from this getter. A String or a SpannableStringBuilder is returned as
    // stored, while null or any other type, such as an Integer, becomes an empty String "".
    // Callers still need to check which of the two types they received.
    if (feedbackDescription != null && (feedbackDescription instanceof String)){
      return  feedbackDescription;
    } else if (feedbackDescription != null && (feedbackDescription instanceof SpannableStringBuilder)) {
      return feedbackDescription;
    } else {
      return "";
    }

  }

  /**
   * No type check happens here; a value of another type is kept but later reads as "" from
   * getFeedbackDescription and as an empty span from getFeedbackSpan.
   */
  public void setFeedbackDescription(Object feedbackDescription) {
    this.feedbackDescription = feedbackDescription;
  }

  public boolean isAnswered() {
    return isAnswered;
  }

  public void setAnswered(boolean answered) {
    isAnswered = answered;
  }

  public boolean isCorrect() {
    return isCorrect;
  }

  public void setCorrect(boolean correct) {
    isCorrect = correct;
  }

  public String getUserResponse() {
    return userResponse;
  }

  public void setUserResponse(String userResponse) {
    this.userResponse = userResponse;
  }

  public String getCorrectAnswer() {
    return correctAnswer;
  }

  public void setCorrectAnswer(String correctAnswer) {
    this.correctAnswer = correctAnswer;
  }

  public int getUserIndex() {
    return userIndex;
  }

  public void setUserIndex(int userIndex) {
    this.userIndex = userIndex;
  }

  public String getUserIndexId() {
    return userIndexId;
  }

  public void setUserIndexId(String userIndexId) {
    this.userIndexId = userIndexId;
  }

  public String getPartId() {
    return partId;
  }

  public void setPartId(String partId) {
    this.partId = partId;
  }

  public String getCorrectnessTitle() {
    return correctnessTitle;
  }

  public void setCorrectnessTitle(String correctnessTitle) {
    this.correctnessTitle = correctnessTitle;
  }

  public PopupItem getFeedbackMessage() {
    return feedbackMessage;
  }

  public void setFeedbackMessage(PopupItem feedbackMessage) {
    this.feedbackMessage = feedbackMessage;
  }
}
