/*
 * Holds a tab's id, title and list of time periods, and parcels them in that order. The list goes
 * through writeTypedList and comes back through TimePeriod.CREATOR, so its items carry no class
 * header.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A tab of a timeline: its time periods, each holding events.
 */
public class Category implements Parcelable {

    public String id;
    public String title;
    public List<TimePeriod> timePeriods;

    public Category() {}

    protected Category(Parcel in) {
        id = in.readString();
        title = in.readString();
        // A list written as null reads back as null, so timePeriods may be null after unparceling.
        timePeriods = in.createTypedArrayList(TimePeriod.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedList(timePeriods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public List<TimePeriod> timePeriods() {
        return timePeriods;
    }

    /** The number of time periods in this category. */
    public int size() {
        // Gives 0 for a null list, for example on a Category built with the empty constructor.
        return timePeriods == null ? 0 : timePeriods.size();
    }
}
