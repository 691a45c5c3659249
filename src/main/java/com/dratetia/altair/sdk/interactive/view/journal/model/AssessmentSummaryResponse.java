/*
 * Parcelable holder for a whole assessment summary. It carries descriptive strings, correct, total
 * and score counts, and a list of AssessmentSummaryItems that is parcelled through that class's
 * own CREATOR. Only the title, summary and items have getters.
 */
package com.dratetia.altair.sdk.interactive.view.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssessmentSummaryResponse implements Parcelable {

    // region Fields
    private String id;
    private String title;
    private String description;
    private String summary;
    private String status;
    private String type;
    private int correctCount;
    private int totalCount;
    private int score;
    private List<AssessmentSummaryItems> items;

    // endregion


    //region Parcelable
    protected AssessmentSummaryResponse(Parcel in) {
        // The read order must mirror writeToParcel field for field: six strings, then three ints,
        // then the typed list.
        id = in.readString();
        title = in.readString();
        description = in.readString();
        summary = in.readString();
        status = in.readString();
        type = in.readString();
        correctCount = in.readInt();
        totalCount = in.readInt();
        score = in.readInt();
        // createTypedArrayList rebuilds each item with AssessmentSummaryItems.CREATOR, pairing
        // with writeTypedList, which writes a count followed by each element. A null list is
        // written as a count of -1 and read back as null.
        items = in.createTypedArrayList(AssessmentSummaryItems.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeInt(correctCount);
        dest.writeInt(totalCount);
        dest.writeInt(score);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssessmentSummaryResponse> CREATOR =
            new Creator<AssessmentSummaryResponse>() {
                @Override
                public AssessmentSummaryResponse createFromParcel(Parcel in) {
                    return new AssessmentSummaryResponse(in);
                }

                @Override
                public AssessmentSummaryResponse[] newArray(int size) {
                    return new AssessmentSummaryResponse[size];
                }
            };
    //endregion

    // region Methods

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<AssessmentSummaryItems> getItems() {
        return items;
    }

    // endregion

}
