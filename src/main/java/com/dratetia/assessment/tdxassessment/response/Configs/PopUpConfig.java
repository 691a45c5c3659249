/*
 * Describes a pop-up by its title, link text, link type, icon type and an array of Steps, and
 * moves these through an Android Parcel after the base Config data. The only constructor takes a
 * Parcel. New instances therefore come from CREATOR and are then adjusted through the setters.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Steps;

public class PopUpConfig extends Config {
    private String title;
    private String linkText;
    private String linkType;
    private String iconType;
    private Steps[] steps;

    /**
     * Reads the four strings and then the steps, in the order writeToParcel writes them. The four
     * strings share one type, so reordering them would not fail; it would silently swap their
     * values.
     */
    protected PopUpConfig(Parcel in) {
        super(in);
        title = in.readString();
        linkText = in.readString();
        linkType = in.readString();
        iconType = in.readString();
        steps = in.createTypedArray(Steps.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls the base writer first so that its data lines up with super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(linkText);
        dest.writeString(linkType);
        dest.writeString(iconType);
        dest.writeTypedArray(steps, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconType() {
        return iconType;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkType() {
        return linkType;
    }

    public Steps[] getSteps() {
        return steps;
    }

    public String getTitle() {
        return title;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setSteps(Steps[] steps) {
        this.steps = steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<PopUpConfig> CREATOR = new Parcelable.Creator<PopUpConfig>() {
        @Override
        public PopUpConfig createFromParcel(Parcel in) {
            return new PopUpConfig(in);
        }

        @Override
        public PopUpConfig[] newArray(int size) {
            return new PopUpConfig[size];
        }
    };
}
