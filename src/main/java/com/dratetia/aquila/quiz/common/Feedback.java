/*
 * Holds a quiz question's result and moves whole maps of results in and out of a Bundle.
 * writeToBundle splits a map into a key array and a parallel Feedback array under prefixed keys,
 * and from rebuilds the map by pairing the two arrays by index. Both sides fall back to the class
 * tag for an empty prefix, so the same prefix must be used for writing and reading.
 */
package com.dratetia.aquila.quiz.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a single feedback for one particular question in the quiz
 * The status has one of the following values - UNDEFINED, SUCCESSFUL,
 * UNSUCCESSFUL or SKIPPED.
 */
public class Feedback implements Parcelable {

    public final static int UNDEFINED = 0;
    public final static int SUCCESSFUL = 1;
    public final static int UNSUCCESSFUL = 2;
    public final static int SKIPPED = 3;

    private final static String TAG = "Feedback";

    /**
     * Suffixes joined to the prefix by getKey, so prefix quiz gives quiz.feedbackKeys and
     * quiz.feedbackValues.
     */
    private final static String KEY_FEEDBACK_KEYS = "feedbackKeys";
    private final static String KEY_FEEDBACK = "feedbackValues";

    public String id;
    public int status;
    public int attempts;
    public int points;

    public Feedback() {
    }

    /**
     * points is left at 0.
     */
    public static Feedback create(String id, int status, int attempts) {
        Feedback feedback = new Feedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;

        return feedback;
    }

    /**
     * Reads with the default prefix, giving keys such as Feedback.feedbackKeys.
     */
    public static Map<String, Feedback> from(Bundle state) {
        return from(state, TAG);
    }

    public static void writeToBundle(Map<String, Feedback> feedback, Bundle state) {
        writeToBundle(feedback, state, TAG);
    }

    public int attemptsToShow() {
        return attempts;
    }

    public boolean isSuccessful() {
        return this.status == SUCCESSFUL;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "Feedback { id: %s, status: %d, attempts: %d, points: %d }", id,
                status, attempts, points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor, which reads id, status, attempts and
     * points back in turn.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeInt(this.attempts);
        dest.writeInt(this.points);
    }

    protected Feedback(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.attempts = in.readInt();
        this.points = in.readInt();
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public static Map<String, Feedback> from(Bundle state, String prefix) {
        // Returns null, not an empty map, when state is null or either array is missing.
        Map<String, Feedback> feedback = null;

        if (state != null) {
            String keyFor = TextUtils.isEmpty(prefix) ? TAG : prefix;

            String[] keys = state.getStringArray(getKey(keyFor, KEY_FEEDBACK_KEYS));
            Parcelable[] state_feedback = state.getParcelableArray(getKey(keyFor, KEY_FEEDBACK));

            if (keys != null && state_feedback != null) {
                feedback = new HashMap<>(keys.length);
                // Walks the key array and expects the value array to be at least as long; a null
                // or non-Feedback value drops that key.
                for (int i = 0; i < keys.length; i++) {
                    if (state_feedback[i] instanceof Feedback) {
                        feedback.put(keys[i], (Feedback) state_feedback[i]);
                    }
                }
            }
        }

        return feedback;
    }

    public static void writeToBundle(Map<String, Feedback> feedbackMap, Bundle state, String prefix) {
        int size = 0;

        if (feedbackMap != null) {
            size = feedbackMap.size();
        }

        // Nothing is written for a null state or a null or empty map, so entries already in the
        // bundle under these keys stay as they were.
        if (state != null && size > 0) {
            String keyFor = TextUtils.isEmpty(prefix) ? TAG : prefix;

            if (size > 0) {
                String keys[] = new String[size];
                Feedback feedbackItems[] = new Feedback[size];
                int i = 0;
                // Keys and values are filled from one keySet pass, keeping each value at its key's
                // index; a null value is stored and later skipped by from.
                for (String key : feedbackMap.keySet()) {
                    keys[i] = key;
                    feedbackItems[i++] = feedbackMap.get(key);
                }

                state.putStringArray(getKey(keyFor, KEY_FEEDBACK_KEYS), keys);
                state.putParcelableArray(getKey(keyFor, KEY_FEEDBACK), feedbackItems);
            }
        }
    }

    private static String getKey(String prefix, String tag) {
        return prefix + "." + tag;
    }
}
