/*
 * Keeps a graph title and alternative text for an XY graph, and parcels both strings after the
 * base Config data.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

public class XYGraphConfig extends Config {
    private String graphTitle;
    private String altText;

    /**
     * Reads graphTitle and then altText, matching writeToParcel. Both are strings, so swapping
     * either side would exchange the values without any error.
     */
    protected XYGraphConfig(Parcel in) {
        super(in);
        graphTitle = in.readString();
        altText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(graphTitle);
        dest.writeString(altText);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled fields hold no file descriptors.
        return 0;
    }

    public String getAltText() {
        return altText;
    }

    public String getGraphTitle() {
        return graphTitle;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setGraphTitle(String graphTitle) {
        this.graphTitle = graphTitle;
    }

    public static final Parcelable.Creator<XYGraphConfig> CREATOR = new Parcelable.Creator<XYGraphConfig>() {
        @Override
        public XYGraphConfig createFromParcel(Parcel in) {
            return new XYGraphConfig(in);
        }

        @Override
        public XYGraphConfig[] newArray(int size) {
            return new XYGraphConfig[size];
        }
    };
}
