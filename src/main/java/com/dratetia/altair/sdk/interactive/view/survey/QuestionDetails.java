/*
 * Wraps a question id and its Question so the pair can travel between Android components as a
 * Parcelable. The id is written first and the Question second, and the Parcel constructor must
 * read them back in that same order.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.basics.survey.data.Question;

public class QuestionDetails implements Parcelable {

    private String questionId;
    private Question question;

    public QuestionDetails(String questionId, Question question){
        this.questionId = questionId;
        this.question = question;
    }

    public Question getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(questionId);
        // The flags received in i are passed on unchanged, so the nested Question is written with
        // the same write flags as this object.
        parcel.writeParcelable(question, i);
    }

    protected QuestionDetails(Parcel in) {
        questionId = in.readString();
        // Question's own class loader is needed here because the default loader may be unable to
        // find that class when the Parcel is unmarshalled.
        question = in.readParcelable(Question.class.getClassLoader());
    }

    public static final Creator<QuestionDetails> CREATOR = new Creator<QuestionDetails>() {
        @Override
        public QuestionDetails createFromParcel(Parcel in) {
            return new QuestionDetails(in);
        }

        @Override
        public QuestionDetails[] newArray(int size) {
            return new QuestionDetails[size];
        }
    };
}
