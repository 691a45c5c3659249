/*
 * Score response from AssessmentService.getActivityStatus, with its payload under the JSON field
 * "data"; attemptNbr maps to attempts and policy maps to itemPolicy.
 */
package com.dratetia.assessment.revelassessment.response;

import com.google.gson.annotations.SerializedName;

public class ActivityStatus {
    @SerializedName("data")
    public Data response;

    public static class Data {
        public boolean closed;
        public boolean furtherAttemptRestricted;
        public int points;
        public int pointsAvailable;
        public int pointsEarned;

        @SerializedName("attemptNbr")
        public int attempts;
        @SerializedName("policy")
        public ItemPolicy itemPolicy;

        public boolean isClosed() {
            return closed;
        }

        /**
         * Falls back to 0 when no policy was sent, so callers get 0 rather than a null
         * dereference.
         */
        public int maxAttempts() {
            return itemPolicy != null ? itemPolicy.maxAttempts : 0;
        }
    }
}
