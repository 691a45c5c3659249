/*
 * Holds the outcome of one attempt, identified by an id: a status code from the UNDEFINED to
 * SKIPPED constants, an attempt count and points. The object parcels these four fields in order.
 * The static helpers save a map of feedback into a Bundle as two parallel arrays, keys and values,
 * stored under names prefixed by a tag, and rebuild the map from them. Both sides turn an empty
 * tag into "Feedback", so a writer and a reader using the same tag meet on the same names.
 */
package com.dratetia.aquila.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StudyFeedback implements Parcelable {
    public String id;
    public int status;
    public int attempts;
    public int points;

    public StudyFeedback() {
    }

    protected StudyFeedback(Parcel in) {
        id = in.readString();
        status = in.readInt();
        attempts = in.readInt();
        points = in.readInt();
    }

    /**
     * points is left at 0.
     */
    public static StudyFeedback create(String id, int status, int attempts) {
        StudyFeedback fb = new StudyFeedback();
        fb.id = id;
        fb.status = status;
        fb.attempts = attempts;
        return fb;
    }

    /**
     * Returns the stored count unchanged.
     */
    public int attemptsToShow() {
        return attempts;
    }

    public boolean isSuccessful() {
        // Only status 1 counts as success; 0, 2 and 3 all give false.
        return status == SUCCESSFUL;
    }

    /**
     * Source-only annotation with no members; it adds no checks here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    public static final int UNDEFINED = 0;
    public static final int SUCCESSFUL = 1;
    public static final int UNSUCCESSFUL = 2;
    public static final int SKIPPED = 3;

    private static final String TAG = "Feedback";

    public static Map<String, StudyFeedback> from(Bundle bundle) {
        return from(bundle, TAG);
    }

    public static void writeToBundle(Map<String, StudyFeedback> feedbackMap, Bundle bundle) {
        writeToBundle(feedbackMap, bundle, TAG);
    }

    /**
     * The names are tag + "." + suffix; with the default tag they are "Feedback.feedbackKeys" and
     * "Feedback.feedbackValues".
     */
    public static Map<String, StudyFeedback> from(Bundle bundle, String tag) {
        if (bundle != null) {
            tag = TextUtils.isEmpty(tag) ? TAG : tag;
            String[] keys = bundle.getStringArray(tag + "." + KEY_FEEDBACK_KEYS);
            Parcelable[] values = bundle.getParcelableArray(tag + "." + KEY_FEEDBACK);
            // Both arrays must be present, otherwise the result is null, as it is for a null
            // bundle.
            if (keys != null && values != null) {
                Map<String, StudyFeedback> res = new HashMap<>(keys.length);
                for (int i = 0; i < keys.length; i++) {
                    // Entries whose value is not a StudyFeedback are skipped rather than stored as
                    // null.
                    if (values[i] instanceof StudyFeedback) {
                        res.put(keys[i], (StudyFeedback) values[i]);
                    }
                }
                return res;
            }
        }
        return null;
    }

    public static void writeToBundle(Map<String, StudyFeedback> feedbackMap, Bundle bundle, String tag) {
        int count = feedbackMap != null ? feedbackMap.size() : 0;
        // A null bundle or a null or empty map writes nothing, so a later from returns null, not
        // an empty map.
        if (bundle == null || count <= 0) return;
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        if (count > 0) {
            String[] keys = new String[count];
            StudyFeedback[] values = new StudyFeedback[count];
            int i = 0;
            // Keys and values share index i, so from can pair them back by position.
            for (String key : feedbackMap.keySet()) {
                keys[i] = key;
                values[i++] = feedbackMap.get(key);
            }
            bundle.putStringArray(tag + "." + KEY_FEEDBACK_KEYS, keys);
            bundle.putParcelableArray(tag + "." + KEY_FEEDBACK, values);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeInt(attempts);
        dest.writeInt(points);
    }

    @Override
    public String toString() {
        // Formatting uses the default locale, which can change how the digits look.
        return String.format(Locale.getDefault(), "Feedback { id: %s, status: %d, attempts: %d, points: %d }",
                id, status, attempts, points);
    }

    public static final Creator<StudyFeedback> CREATOR = new Creator<StudyFeedback>() {
        @Override
        public StudyFeedback createFromParcel(Parcel in) {
            return new StudyFeedback(in);
        }

        @Override
        public StudyFeedback[] newArray(int size) {
            return new StudyFeedback[size];
        }
    };

    /**
     * Name suffixes for the values array and the keys array, joined to the tag by ".".
     */
    private static final String KEY_FEEDBACK = "feedbackValues";
    private static final String KEY_FEEDBACK_KEYS = "feedbackKeys";


}
