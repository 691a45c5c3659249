/*
 * Holds a timeline grid with a fixed row and column count, kept in two forms. One is a
 * two-dimensional array, which Gson fills from the JSON key "data"; the other is a flat row-major
 * list, the only form written to a Parcel. setTimelineData and writeToParcel flatten the grid into
 * the list, and getTimelineData rebuilds the grid from the list. Either form can be recovered as
 * long as rowCount and colCount are set.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TimeLineConfig extends Config {
    private List<String> timelineList;
    @SerializedName("data")
    private String[][] timelineData;
    private int rowCount;
    private int colCount;

    /**
     * Only the list and the counts are read here, so the grid stays null until getTimelineData
     * rebuilds it.
     */
    protected TimeLineConfig(Parcel in) {
        super(in);
        timelineList = in.createStringArrayList();
        rowCount = in.readInt();
        colCount = in.readInt();
    }

    /**
     * Flattens row by row: [[a,b],[c,d]] with 2 rows and 2 columns gives [a,b,c,d]. Nothing
     * happens unless both counts are positive and the grid exists.
     */
    private void convertTwoDimenArrayToList() {
        if (rowCount > 0 && colCount > 0 && timelineData != null) {
            timelineList = new ArrayList<>();
            for (int i = 0; i < rowCount; i++)
                for (int j = 0; j < colCount; j++) {
                    timelineList.add(timelineData[i][j]);
                }
        }
    }

    public String[][] getTimelineData() {
        // Rebuilds the grid on every call while the list has data. The column index wraps before
        // each write, so with colCount 2 the list [a,b,c] yields row 0 = a,b and row 1 = c,null.
        if (rowCount > 0 && colCount > 0 && timelineList != null && !timelineList.isEmpty()) {
            timelineData = new String[rowCount][colCount];

            int temp = 0, tem2 = 0;
            for (String data : timelineList) {
                if (tem2 >= colCount) {
                    temp++;
                    tem2 = 0;
                }
                timelineData[temp][tem2] = data;
                tem2++;
            }
        }
        return timelineData;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
        convertTwoDimenArrayToList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Gson sets fields directly without calling setTimelineData, so the list may still be null
        // here. Flattening first keeps the grid's contents in the parcel.
        if (timelineList == null) convertTwoDimenArrayToList();
        dest.writeStringList(this.timelineList);
        dest.writeInt(this.rowCount);
        dest.writeInt(this.colCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public static final Parcelable.Creator<TimeLineConfig> CREATOR = new Parcelable.Creator<TimeLineConfig>() {
        @Override
        public TimeLineConfig createFromParcel(Parcel in) {
            return new TimeLineConfig(in);
        }

        @Override
        public TimeLineConfig[] newArray(int size) {
            return new TimeLineConfig[size];
        }
    };
}
