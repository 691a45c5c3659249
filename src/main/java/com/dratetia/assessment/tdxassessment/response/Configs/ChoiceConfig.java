/*
 * Carries a set of TdxChoice options and a maximum choice count, and serializes both after the
 * base Config data through an Android Parcel.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceConfig extends Config {
    private int maxChoices;
    private TdxChoice[] choices;

    public ChoiceConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // maxChoices is written before choices, and the private constructor reads them in the same
        // order, so both sides must change together.
        dest.writeInt(this.maxChoices);
        dest.writeTypedArray(this.choices, flags);
    }

    /**
     * Private, so instances built from a Parcel come only through CREATOR. Other code uses the
     * public no-argument constructor and the setters.
     */
    private ChoiceConfig(Parcel in) {
        super(in);
        this.maxChoices = in.readInt();
        this.choices = in.createTypedArray(TdxChoice.CREATOR);
    }

    public static final Parcelable.Creator<ChoiceConfig> CREATOR = new Parcelable.Creator<ChoiceConfig>() {
        @Override
        public ChoiceConfig createFromParcel(Parcel source) {
            return new ChoiceConfig(source);
        }

        @Override
        public ChoiceConfig[] newArray(int size) {
            return new ChoiceConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }

    public TdxChoice[] getChoices() {
        return choices;
    }

    public int getMaxChoices() {
        return maxChoices;
    }

    public void setChoices(TdxChoice[] choices) {
        this.choices = choices;
    }

    public void setMaxChoices(int maxChoices) {
        this.maxChoices = maxChoices;
    }
}
