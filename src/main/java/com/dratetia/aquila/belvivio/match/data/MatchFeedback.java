package com.dratetia.aquila.belvivio.match.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Locale;

public class MatchFeedback extends Feedback {
    public static final Parcelable.Creator<MatchFeedback> CREATOR = new Parcelable.Creator<MatchFeedback>() {
        @Override
        public MatchFeedback createFromParcel(Parcel source) {
            return new MatchFeedback(source);
        }

        @Override
        public MatchFeedback[] newArray(int size) {
            return new MatchFeedback[size];
        }
    };

    public static MatchFeedback create(String id, int status, int attempts) {
        MatchFeedback feedback = new MatchFeedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    /**
     * When getting feedback objects from a data bundle, their type is lost and they
     * are turned into plain Feedback objects. Using this method to wrap them back into
     * MatchFeedback objects so that they behave correctly.
     *
     * @param source The feedback to be wrapped.
     * @return A new MatchFeedback based upon the source feedback.
     */
    public static MatchFeedback wrap(Feedback source) {
        if (source == null) {
            return null;
        }
        // When it is already the right type, the same instance is returned, not a copy.
        if (source instanceof MatchFeedback) {
            return (MatchFeedback) source;
        }

        // Only id, status, attempts and points carry over from the plain Feedback.
        MatchFeedback feedback = create(source.id, source.status, source.attempts);
        feedback.points = source.points;
        return feedback;
    }

    private MatchFeedback() {
    }

    @Override
    public int attemptsToShow() {
        // A match board always reports a single attempt for display.
        return 1;
    }

    /**
     * A match is only successful when the base check passes and the attempt count is one.
     */
    @Override
    public boolean isSuccessful() {
        // Attempts counts every try, so a pair matched on a later try is not a success.
        return super.isSuccessful() && attempts == 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }", id, status, attempts, points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own. The Parcel constructor reads back just what the base class
        // wrote.
        super.writeToParcel(dest, flags);
    }

    protected MatchFeedback(Parcel in) {
        super(in);
    }
}
