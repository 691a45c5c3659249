/*
 * Holds a time limit, time left and time spent as strings, with getters, setters and a toString
 * that prints all three; it does not implement Parcelable.
 */
package com.dratetia.assessment.tdxassessment.response;

public class TimeInfo {
    private String timeLimit;
    private String timeLeft;
    private String timeSpent;

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    @Override
    public String toString() {
        // A null field prints as "null" through string concatenation.
        return "TimeInfo [timeLimit = " + timeLimit + ", timeLeft = " + timeLeft + ", timeSpent = " + timeSpent + "]";
    }
}
