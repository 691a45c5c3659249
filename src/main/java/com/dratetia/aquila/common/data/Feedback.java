package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Authored feedback of a question: the content shown when the answer meets the condition, which is
 * a choice id or "default".
 */
public class Feedback implements Parcelable {

    public String condition;
    public List<Content> content;

    public Feedback() {
    }

    protected Feedback(Parcel in) {
        condition = in.readString();
        content = in.createTypedArrayList(Content.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(condition);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
