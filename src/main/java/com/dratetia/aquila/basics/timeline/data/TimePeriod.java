/*
 * Holds one time period of a timeline (id, type, title and its events) and carries it through an
 * Android Parcel. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, so a new field has to be added at the same place in both.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimePeriod implements Parcelable {

    public String id;
    public String type;
    public String title;
    public List<Event> events;

    public TimePeriod() {}

    /*----------------- <Parcelable> -------------------*/
    protected TimePeriod(Parcel in) {
        // Mirrors writeToParcel: three strings in order, then the typed event list rebuilt with
        // Event.CREATOR.
        id = in.readString();
        type = in.readString();
        title = in.readString();
        events = in.createTypedArrayList(Event.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimePeriod> CREATOR = new Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel in) {
            return new TimePeriod(in);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };
    /*------------------ </Parcelable> -------------------*/


    public List<Event> events() {
        return events;
    }

    /**
     * Returns the number of events in this time period.
     *
     * @return the number of events in this time period, or 0 if there are none
     */
    public int size() {
        // A null event list gives 0 here rather than an exception; TimelineAdapter.buildItems
        // relies on this to turn an event-less period into a single placeholder row.
        return events != null ? events.size() : 0;
    }

}
