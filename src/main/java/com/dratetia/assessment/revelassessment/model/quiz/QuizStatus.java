/*
 * Holds a quiz activity's progress: a state whose constants map to hyphenated strings through
 * Gson's SerializedName, a numeric correctness, a reason, and the last submission, whose key
 * Activity.applyChoiceSubmissionStates reads.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class QuizStatus {
    public enum Type {
        @SerializedName("not-started")
        NOT_STARTED,
        @SerializedName("in-progress")
        IN_PROGRESS,
        @SerializedName("completed")
        COMPLETED
    }

    public Type state;
    public int correctness;
    public String stateReason;
    public SubmissionDetails lastSubmission;

    public QuizStatus() {
    }

    public QuizStatus(Type state) {
        this.state = state;
    }

    /**
     * Only a correctness of exactly 1 counts; an unset value of 0, or any other number, gives
     * false.
     */
    public boolean isCorrect() {
        return correctness == 1;
    }

    public class SubmissionDetails {
        public int attemptNumber;
        public Date timestamp;
        public String key;
        public String entry;
        public String postId;
        public String topicId;
    }
}
