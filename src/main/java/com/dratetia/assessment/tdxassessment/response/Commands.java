/*
 * Pairs a command name and a question id with a nested Args payload, and parcels all three. Both
 * the Parcel constructor and writeToParcel use the same order: Args, then command, then
 * questionId.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Commands implements Parcelable {
    public static final Creator<Commands> CREATOR = new Creator<Commands>() {
        @Override
        public Commands createFromParcel(Parcel in) {
            return new Commands(in);
        }

        @Override
        public Commands[] newArray(int size) {
            return new Commands[size];
        }
    };
    private Args args;
    private String command;
    private String questionId;

    protected Commands(Parcel in) {
        // Args is loaded with its own class loader so the nested Parcelable can be instantiated; a
        // null Args is written and read back as null.
        args = in.readParcelable(Args.class.getClassLoader());
        command = in.readString();
        questionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(args, flags);
        dest.writeString(command);
        dest.writeString(questionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Args getArgs() {
        return args;
    }

    public String getCommand() {
        return command;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        // Args is printed through its own toString, and any null field prints as "null".
        return "Commands [args = " + args + ", command = " + command + ", questionId = " + questionId + "]";
    }
}
