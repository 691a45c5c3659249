/*
 * Carries progress-bar settings as five strings (current progress, parts remaining, label, show
 * and maximum) and passes them through Parcels. All values stay text here, so callers must parse
 * any numbers or flags themselves. The Parcel constructor and writeToParcel share one field order.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressBarStatus implements Parcelable {
    private String currentProgress;
    private String partsRemaining;
    private String label;
    private String show;
    private String progressMax;

    /**
     * The order must mirror writeToParcel: currentProgress, partsRemaining, label, show,
     * progressMax. All five are strings, so a swapped order would not fail when read. It would
     * instead silently place values in the wrong fields.
     */
    protected ProgressBarStatus(Parcel in) {
        currentProgress = in.readString();
        partsRemaining = in.readString();
        label = in.readString();
        show = in.readString();
        progressMax = in.readString();
    }


    public String getCurrentProgress() {
        return currentProgress;
    }

    public String getLabel() {
        return label;
    }

    public String getPartsRemaining() {
        return partsRemaining;
    }

    public String getProgressMax() {
        return progressMax;
    }

    /**
     * show is held as a string, not a boolean, and is returned unparsed.
     */
    public String getShow() {
        return show;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPartsRemaining(String partsRemaining) {
        this.partsRemaining = partsRemaining;
    }

    public void setProgressMax(String progressMax) {
        this.progressMax = progressMax;
    }

    public void setShow(String show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "ProgressBarStatus [currentProgress = " + currentProgress + ", partsRemaining = " + partsRemaining +
                ", label = " + label +
                ", show = " + show +
                ", progressMax = " + progressMax + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentProgress);
        dest.writeString(partsRemaining);
        dest.writeString(label);
        dest.writeString(show);
        dest.writeString(progressMax);
    }

    /**
     * Android uses this factory to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<ProgressBarStatus> CREATOR = new Creator<ProgressBarStatus>() {
        @Override
        public ProgressBarStatus createFromParcel(Parcel in) {
            return new ProgressBarStatus(in);
        }

        @Override
        public ProgressBarStatus[] newArray(int size) {
            return new ProgressBarStatus[size];
        }
    };
}
