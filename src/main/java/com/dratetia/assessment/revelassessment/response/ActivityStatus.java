package com.dratetia.assessment.revelassessment.response;

import sc.c_2;

public class ActivityStatus {
    @c_2("data")
    public Data response;

    public static class Data {
        public boolean closed;
        public boolean furtherAttemptRestricted;
        public int points;
        public int pointsAvailable;
        public int pointsEarned;

        @c_2("attemptNbr")
        public int attempts;
        @c_2("policy")
        public ItemPolicy itemPolicy;

        public boolean isClosed() {
            return closed;
        }

        /**
         * Returns 0 when no policy is present, so 0 also stands for "no policy".
         */
        public int maxAttempts() {
            return itemPolicy != null ? itemPolicy.maxAttempts : 0;
        }
    }
}
