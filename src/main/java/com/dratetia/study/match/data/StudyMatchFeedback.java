/*
 * Feedback for one matching item that counts as a success only on the first attempt. Instances
 * come from create2, from fromFeedback converting a plain StudyFeedback, or from a parcel.
 * Parceling adds nothing to what the superclass already writes.
 */
package com.dratetia.study.match.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.StudyFeedback;

import java.util.Locale;

public class StudyMatchFeedback extends StudyFeedback {

    private StudyMatchFeedback() {

    }

    /**
     * Sets id, status and attempts. points keeps whatever the superclass gives a new instance.
     */
    public static StudyMatchFeedback create2(String id, int status, int attempts) {
        StudyMatchFeedback feedback = new StudyMatchFeedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    /**
     * A null input gives null. An object that is already a StudyMatchFeedback comes back as the
     * same object. Any other feedback is copied into a new one with id, status, attempts and
     * points.
     */
    public static StudyMatchFeedback fromFeedback(StudyFeedback from) {
        if (from == null)
            return null;

        if (from instanceof StudyMatchFeedback)
            return (StudyMatchFeedback)from;

        StudyMatchFeedback feedback = create2(from.id, from.status, from.attempts);
        feedback.points = from.points;
        return feedback;
    }

    @Override
    public int attemptsToShow() {
        return 1;
    }

    @Override
    public boolean isSuccessful() {
        // Both conditions must hold: a result that passes the superclass check on the second
        // attempt (attempts == 2) returns false.
        return super.isSuccessful() && attempts == 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }", id, status, attempts, points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields, so the parcel layout matches StudyFeedback exactly.
        super.writeToParcel(dest, flags);
    }

    protected StudyMatchFeedback(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StudyMatchFeedback> CREATOR = new Parcelable.Creator<StudyMatchFeedback>() {
        @Override
        public StudyMatchFeedback createFromParcel(Parcel source) {
            return new StudyMatchFeedback(source);
        }

        @Override
        public StudyMatchFeedback[] newArray(int size) {
            return new StudyMatchFeedback[size];
        }
    };
}
