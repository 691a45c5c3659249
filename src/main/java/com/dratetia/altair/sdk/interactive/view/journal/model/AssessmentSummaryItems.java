/*
 * Parcelable holder for one item of an assessment summary, carrying its position, title,
 * description, score, maximum score and type across a Parcel; only the title has a getter.
 */
package com.dratetia.altair.sdk.interactive.view.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssessmentSummaryItems implements Parcelable {

    // region Fields
    private String description;
    private String title;
    private String type;
    private int position;
    private int score;
    private int maxScore;

    // endregion

    protected AssessmentSummaryItems(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: position, title,
        // description, score, maxScore, type. This differs from the declaration order, and
        // changing one side without the other shifts every later value.
        position = in.readInt();
        title = in.readString();
        description = in.readString();
        score = in.readInt();
        maxScore = in.readInt();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(score);
        dest.writeInt(maxScore);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AssessmentSummaryResponse uses this creator to rebuild its item list from a Parcel.
     */
    public static final Creator<AssessmentSummaryItems> CREATOR =
            new Creator<AssessmentSummaryItems>() {
                @Override
                public AssessmentSummaryItems createFromParcel(Parcel in) {
                    return new AssessmentSummaryItems(in);
                }

                @Override
                public AssessmentSummaryItems[] newArray(int size) {
                    return new AssessmentSummaryItems[size];
                }
            };

    // region Methods
    public String getTitle() {
        return title;
    }

    // endregion
}
