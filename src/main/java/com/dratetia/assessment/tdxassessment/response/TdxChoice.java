/*
 * One answer choice: id, label, display items, display Config and type, carried through Android
 * Parcels. The Parcel order is id, label, displayItems, displayConfig, type, which is not the
 * order the fields are declared in. writeToParcel and the Parcel constructor must keep that order
 * in step.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class TdxChoice implements Parcelable {

    private String id;
    private DisplayItem[] displayItems;
    private String label;
    private Config displayConfig;
    private String type;

    /**
     * Leaves every field null until the setters fill them.
     */
    public TdxChoice() {
    }

    /**
     * Reads id, label, displayItems, displayConfig, type, which is the order writeToParcel uses.
     * Swapping the two strings would not fail; it would silently exchange id and label.
     */
    protected TdxChoice(Parcel in) {
        id = in.readString();
        label = in.readString();
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        // readParcelable needs Config's class loader to rebuild the object written with
        // writeParcelable. A null written there reads back as null.
        displayConfig = in.readParcelable(Config.class.getClassLoader());
        type = in.readString();
    }

    /**
     * Android uses this factory to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<TdxChoice> CREATOR = new Creator<TdxChoice>() {
        @Override
        public TdxChoice createFromParcel(Parcel in) {
            return new TdxChoice(in);
        }

        @Override
        public TdxChoice[] newArray(int size) {
            return new TdxChoice[size];
        }
    };

    public Config getDisplayConfig() {
        return displayConfig;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public void setDisplayConfig(Config displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Shows only displayItems and label. id, displayConfig and type are omitted.
        return "TdxChoice [displayItems = " + Arrays.toString(displayItems) + ", label = " + label + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeTypedArray(displayItems, flags);
        dest.writeParcelable(displayConfig, flags);
        dest.writeString(type);
    }
}
