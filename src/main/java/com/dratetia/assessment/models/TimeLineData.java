/*
 * Holds a timeline both as a list of strings and as a two-dimensional string array, and passes it
 * between Android components as a Parcelable. Only the list goes through a Parcel, so an instance
 * rebuilt through CREATOR has the list and a null array.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimeLineData implements Parcelable {
    /**
     * Kept only in memory; writeToParcel never writes it.
     */
    private String[][] timelineData;
    private List<String> timelineList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(timelineList);
    }

    /**
     * The only constructor needs a Parcel, so code outside the package and subclasses gets
     * instances through CREATOR.
     */
    protected TimeLineData(Parcel in) {
        // A null list written by writeToParcel comes back as null here.
        this.timelineList = in.createStringArrayList();
    }

    public static final Creator<TimeLineData> CREATOR = new Creator<TimeLineData>() {
        @Override
        public TimeLineData createFromParcel(Parcel in) {
            return new TimeLineData(in);
        }

        @Override
        public TimeLineData[] newArray(int size) {
            return new TimeLineData[size];
        }
    };

    public List<String> getTimelineList() {
        return timelineList;
    }

    public void setTimelineList(List<String> timelineList) {
        this.timelineList = timelineList;
    }

    public String[][] getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }
}
