/*
 * Describes one answer choice of an image-identification question: an id, a type, a list of
 * ChoiceContent entries and optional feedback, carried across a Parcel. The getters read only the
 * first content or feedback entry. They fall back to an empty string when a field is null or
 * empty, so callers can use the result without null checks. The Parcel constructor must read the
 * four fields in the exact order writeToParcel writes them.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class Choice implements Parcelable {
    public String id;


    public String type;


    public List<ChoiceContent> content;

    public Content feedback;

    public Choice() {

    }

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public List<ChoiceContent> content() {
        return content;
    }

    public String getAltText() {
        // Only content.get(0) is consulted, so later entries never affect the alt text, the title
        // or the src.
        return (content != null && content.get(0) != null && !TextUtils.isEmpty(content.get(0).alt)) ? content.get(0).alt : "";
    }
    public String getTitle() {
        return (content != null && content.get(0) != null && !TextUtils.isEmpty(content.get(0).title)) ? content.get(0).title : "";
    }

    public String getSrc() {
        return (content != null && content.get(0) != null && !TextUtils.isEmpty(content.get(0).src())) ? content.get(0).src() : "";
    }

    public String getChoiceFeedback() {
        // Returns the text of the first feedback content entry. Returns "" when the feedback, its
        // list, that first entry or its text is null or empty.
        return (feedback != null && feedback.content != null && !feedback.content.isEmpty() && feedback.content.get(0)!= null && !TextUtils.isEmpty(feedback.content.get(0).text)) ? feedback.content.get(0).text : "";

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeTypedList(this.content);
        dest.writeParcelable(this.feedback, flags);
    }

    protected Choice(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.content = in.createTypedArrayList(ChoiceContent.CREATOR);
        this.feedback = (Content) in.readParcelable(Content.class.getClassLoader());
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel source) {
            return new Choice(source);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
