/*
 * Holds one control-panel button of a TDX action so it can travel inside a parcelled Actions. The
 * command string is its only state, and with no setter it is fixed once the object is built or
 * read from a parcel.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of the TDX control panel, named by the command that it sends.
 */
public class Buttons implements Parcelable {

    private String command;

    public Buttons() {
    }

    /**
     * Reads only the command, matching writeToParcel; a new field must be written and read at the
     * same position.
     */
    protected Buttons(Parcel in) {
        command = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Buttons> CREATOR = new Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel in) {
            return new Buttons(in);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };

    public String getCommand() {
        return command;
    }
}
