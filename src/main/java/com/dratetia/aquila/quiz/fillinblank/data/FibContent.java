/*
 * Models one blank of a fill-in-blank question: its prompt fields, answer choices, nested
 * FibContent, validation rules and feedback, all parcelable. The lookup helpers match an id
 * against choice ids or feedback conditions, ignoring case. Two of them fall back to an entry
 * whose id or condition is "default" when nothing else matches. getCorrectChoiceId returns the
 * first id listed in validation, a string of the kind these lookups take as input.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

public class FibContent implements Parcelable {

    public String text;
    public String type;
    public String id;
    public String schema;
    public ArrayList<Choices> choices;
    public List<FibContent> content;
    public Validation validation;
    public List<Feedback> feedback;
    public int maxChoices;
    public SimpleMediaItem fallbackImage;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Because content holds nested
     * FibContent, the tree is rebuilt recursively through the same CREATOR.
     */
    protected FibContent(Parcel in) {
        text = in.readString();
        type = in.readString();
        id = in.readString();
        schema = in.readString();
        choices = in.createTypedArrayList(Choices.CREATOR);
        content = in.createTypedArrayList(FibContent.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
        maxChoices = in.readInt();
        fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public static final Creator<FibContent> CREATOR = new Creator<FibContent>() {
        @Override
        public FibContent createFromParcel(Parcel in) {
            return new FibContent(in);
        }

        @Override
        public FibContent[] newArray(int size) {
            return new FibContent[size];
        }
    };

    /**
     * Compares ids ignoring case and does not stop at a match, so if two choices share an id the
     * later one's text wins. An empty or null id, or no match, gives null.
     */
    public String getCorrectAnswer(String correctAnswerId) {
        String correctAnswer = null;
        if (!TextUtils.isEmpty(correctAnswerId)) {
            for (int i = 0; i < choices.size(); i++) {
                if (correctAnswerId.equalsIgnoreCase(choices.get(i).id)) {
                    correctAnswer = choices.get(i).getText();
                }
            }
        }
        return correctAnswer;
    }

    /**
     * Returns the first choice whose id matches, ignoring case; otherwise it returns the content
     * of the last choice whose id is "default", or null. With ids [default, b2], asking for "B2"
     * returns b2's content and asking for "x9" returns default's. An empty id returns null without
     * using the default.
     */
    public List<Content> getCorrectAnswerContent(String correctAnswerId) {
        List<Content> contentList = null;
        if (!TextUtils.isEmpty(correctAnswerId)) {
            for (int i = 0; i < choices.size(); i++) {
                if (correctAnswerId.equalsIgnoreCase(choices.get(i).id)) {
                    return choices.get(i).content;
                } else {
                    if ("default".equalsIgnoreCase(choices.get(i).id)) {
                        contentList = choices.get(i).content;
                    }
                }
            }
        }
        return contentList;
    }

    /**
     * Only the first entry of correctChoices is used. A null validation, a null list or an empty
     * list all give null.
     */
    public String getCorrectChoiceId() {
        if (validation != null && validation.correctChoices != null && validation.correctChoices.size() > 0) {
            return validation.correctChoices.get(0);
        } else {
            return null;
        }
    }

    /**
     * Stops at the first feedback whose condition equals the id, ignoring case; otherwise it uses
     * the last "default" entry. If the matching entry's content is null, the default is used too,
     * because the fallback tests the result for null. With conditions [default, c1], the id "C1"
     * gives c1's content and a null id gives default's.
     */
    public List<Content> getFeedbackContent(String correctChoiceId) {
        List<Content> feedbackContent = null;
        if (feedback != null) {
            List<Content> defaultContent = null;
            for (Feedback f : feedback) {
                if (!TextUtils.isEmpty(correctChoiceId) && correctChoiceId.equalsIgnoreCase(f.condition)) {
                    feedbackContent = f.content;
                    break;
                } else {
                    if ("default".equalsIgnoreCase(f.condition)) {
                        defaultContent = f.content;
                    }
                }
            }
            if (null == feedbackContent) {
                feedbackContent = defaultContent;
            }
        }

        return feedbackContent;
    }

    /**
     * Considers only choices whose type is non-empty and not mathML, ignoring case. It keeps a
     * choice only if its text is strictly longer, so ties keep the earlier one: "cat", "horse",
     * "mouse" yields "horse". Returns an empty string when no choice qualifies.
     */
    public String getLongestChoiceText() {
        String longestChoice = "";
        for (int i = 0; (i < choices.size()); i++) {
            if (!TextUtils.isEmpty(choices.get(i).getType()) && !"mathML".equalsIgnoreCase(choices.get(i).getType())) {
                if (longestChoice.length() < choices.get(i).getText().length()) {
                    longestChoice = choices.get(i).getText();
                }
            }
        }
        return longestChoice;
    }

    public FibContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeString(type);
        parcel.writeString(id);
        parcel.writeString(schema);
        parcel.writeTypedList(choices);
        parcel.writeTypedList(content);
        parcel.writeParcelable(validation, i);
        parcel.writeTypedList(feedback);
        parcel.writeInt(maxChoices);
        parcel.writeParcelable(fallbackImage, i);
    }

    public String getMediaUrl() {
        // Null when there is no fallback image; otherwise whatever src() yields.
        return fallbackImage != null ? fallbackImage.src() : null;
    }

}
