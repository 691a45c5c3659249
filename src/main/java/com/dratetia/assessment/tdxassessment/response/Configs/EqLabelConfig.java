/*
 * Pairs a markup string with an array of Inputs and parcels them after the base Config data,
 * markup first and then inputs.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Inputs;

public class EqLabelConfig extends Config{
    private String markup;
    private Inputs[] inputs;

    public EqLabelConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null and readString returns it as null, so a missing markup survives
        // the round trip.
        dest.writeString(this.markup);
        dest.writeTypedArray(this.inputs, flags);
    }

    /**
     * Reads markup and then inputs, matching writeToParcel. A null inputs array, written as -1,
     * comes back as null.
     */
    protected EqLabelConfig(Parcel in) {
        super(in);
        this.markup = in.readString();
        this.inputs = in.createTypedArray(Inputs.CREATOR);
    }

    public static final Parcelable.Creator<EqLabelConfig> CREATOR = new Parcelable.Creator<EqLabelConfig>() {
        @Override
        public EqLabelConfig createFromParcel(Parcel source) {
            return new EqLabelConfig(source);
        }

        @Override
        public EqLabelConfig[] newArray(int size) {
            return new EqLabelConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public String getMarkup() {
        return markup;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }
}
