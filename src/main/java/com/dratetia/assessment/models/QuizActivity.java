/*
 * Holds the score counters and closed flag of one quiz attempt in public fields, and flattens them
 * to and from a Parcel in declaration order. toString prints every field for logging.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

public class QuizActivity implements Parcelable {
    public String id;
    public int attemptNumber;
    public int points;
    public int pointsEarned;
    public int pointsEarnedReal;
    public int pointsAvailable;
    public boolean isClosed;

    /**
     * Reads in the same order writeToParcel writes: id, the five ints, then the flag.
     */
    protected QuizActivity(Parcel in) {
        id = in.readString();
        attemptNumber = in.readInt();
        points = in.readInt();
        pointsEarned = in.readInt();
        pointsEarnedReal = in.readInt();
        pointsAvailable = in.readInt();
        // The boolean travels as one byte; any nonzero byte reads back as true.
        isClosed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(attemptNumber);
        dest.writeInt(points);
        dest.writeInt(pointsEarned);
        dest.writeInt(pointsEarnedReal);
        dest.writeInt(pointsAvailable);
        dest.writeByte((byte) (isClosed ? 1 : 0));
    }

    public QuizActivity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this field by the name CREATOR when rebuilding QuizActivity objects, for
     * example through createTypedArrayList.
     */
    public static final Creator<QuizActivity> CREATOR = new Creator<QuizActivity>() {
        @Override
        public QuizActivity createFromParcel(Parcel in) {
            return new QuizActivity(in);
        }

        @Override
        public QuizActivity[] newArray(int size) {
            return new QuizActivity[size];
        }
    };

    @Override
    public String toString() {
        // Lists the fields in declaration order and quotes id, so a null id prints as 'null'.
        return "QuizActivity{" +
                "id='" + id + '\'' +
                ", attemptNumber=" + attemptNumber +
                ", points=" + points +
                ", pointsEarned=" + pointsEarned +
                ", pointsEarnedReal=" + pointsEarnedReal +
                ", pointsAvailable=" + pointsAvailable +
                ", isClosed=" + isClosed +
                '}';
    }
}
