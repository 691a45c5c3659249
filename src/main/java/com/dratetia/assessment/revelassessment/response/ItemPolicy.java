/*
 * Scoring policy for an item: points per item, the maximum number of attempts and the penalty per
 * attempt, each mapped from its JSON name by SerializedName. It is Parcelable: the three ints are
 * written and read back in the same order. ActivityStatus.Data.maxAttempts reads its maxAttempts.
 */
package com.dratetia.assessment.revelassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemPolicy implements Parcelable {
    @SerializedName("points_per_item")
    public int points;

    @SerializedName("maxNbrOfAttempts")
    public int maxAttempts;

    @SerializedName("penaltyPerAttempt")
    public int attemptPenalty;

    /**
     * Must read in the same order that writeToParcel writes: points, maxAttempts, then
     * attemptPenalty. A change to one side needs the same change on the other.
     */
    protected ItemPolicy(Parcel in) {
        points = in.readInt();
        maxAttempts = in.readInt();
        attemptPenalty = in.readInt();
    }

    public static final Creator<ItemPolicy> CREATOR = new Creator<ItemPolicy>() {
        @Override
        public ItemPolicy createFromParcel(Parcel in) {
            return new ItemPolicy(in);
        }

        @Override
        public ItemPolicy[] newArray(int size) {
            return new ItemPolicy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points);
        dest.writeInt(maxAttempts);
        dest.writeInt(attemptPenalty);
    }

    @Override
    public String toString() {
        return "ItemPolicy{" +
                "points=" + points +
                ", maxAttempts=" + maxAttempts +
                ", attemptPenalty=" + attemptPenalty +
                '}';
    }
}
