/*
 * Plain data for saving one user's video quiz answers on an assignment, with each answer carrying
 * its question id, given answer, correct answer id, attempt count and a list of feedback entries.
 */
package com.dratetia.assessment.mediashare.service.models.solbevo;

import java.util.ArrayList;

public class SaveQuiz {
    public String assignmentId;
    public String userId;
    /**
     * Not initialized, so this stays null until a list is assigned.
     */
    public ArrayList<VideoQuizAnswer> answers;

    public static class VideoQuizAnswer {
        public String questionId;
        private String correctAnswerId;
        public String answer;
        /**
         * Boxed, so it stays null when no attempt count has been set.
         */
        private Integer attempts;
        /**
         * Starts as an empty list, and getFeedbacks returns this same list; with no setter,
         * callers add feedback by mutating the returned list.
         */
        ArrayList<VideoQuizFeedback> feedback = new ArrayList<>();

        public String getAnswer() {
            return answer;
        }

        public Integer getAttempts() {
            return attempts;
        }

        public String getCorrectAnswerId() {
            return correctAnswerId;
        }

        public ArrayList<VideoQuizFeedback> getFeedbacks() {
            return feedback;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setAttempts(Integer attempts) {
            this.attempts = attempts;
        }

        public void setCorrectAnswerId(String correctAnswerId) {
            this.correctAnswerId = correctAnswerId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        /**
         * Holds one feedback message and who gave it; both fields stay null until set.
         */
        public static class VideoQuizFeedback {
            public String getGivenBy() {
                return givenBy;
            }

            public String getMessage() {
                return message;
            }

            public void setGivenBy(String givenBy) {
                this.givenBy = givenBy;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            private String givenBy;

            private String message;
        }
    }
}
