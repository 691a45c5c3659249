/*
 * One part of a question body, holding a list of FibContent blanks and a list of Feedback entries,
 * both carried as typed lists in a fixed order. getFeedback picks which feedback content applies
 * to a given response id.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;

import java.util.List;

public class  Parts implements Parcelable {

    public List<FibContent> content;
    public List<Feedback> feedback;

    protected Parts(Parcel in) {
        content = in.createTypedArrayList(FibContent.CREATOR);
        feedback = in.createTypedArrayList(Feedback.CREATOR);
    }

    public static final Creator<Parts> CREATOR = new Creator<Parts>() {
        @Override
        public Parts createFromParcel(Parcel in) {
            return new Parts(in);
        }

        @Override
        public Parts[] newArray(int size) {
            return new Parts[size];
        }
    };

    /**
     * Returns the content of the first feedback whose condition equals the id, ignoring case. If
     * nothing matches, or the match has null content, it falls back to the last entry whose
     * condition is "default". A null feedback list gives null, and an empty id skips matching and
     * goes straight to the default. With conditions [default, a], the id "A" gives a's content.
     */
    public List<Content> getFeedback(String userResponseChoiceId) {
        List<Content> feedbackContent = null;
        if (feedback != null) {
            List<Content> defaultContent = null;
            for (Feedback f : feedback) {
                if (!TextUtils.isEmpty(userResponseChoiceId) && userResponseChoiceId.equalsIgnoreCase(f.condition)) {
                    feedbackContent = f.content;
                    break;
                } else if ("default".equalsIgnoreCase(f.condition)) {
                    defaultContent = f.content;
                }
            }
            if (null == feedbackContent) {
                feedbackContent = defaultContent;
            }
        }
        return feedbackContent;
    }

    public Parts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The constructor reads content and then feedback, so this order has to stay the same.
        parcel.writeTypedList(content);
        parcel.writeTypedList(feedback);
    }
}
