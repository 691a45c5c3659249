/*
 * Carries a zoom level and a page index as a Parcelable value so the pair can travel in an Android
 * Parcel. writeToParcel writes the float and then the int, and CREATOR rebuilds the event through
 * the private Parcel constructor, which reads them back in that same order.
 */
package com.melvivik.android.gutenberg.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event triggered when zoom level changed
 */
public class ZoomLevelChangedEvent implements Parcelable {

    public ZoomLevelChangedEvent(float zoomLevel, int pageIndex) {
        this.zoomLevel = zoomLevel;
        this.pageIndex = pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(zoomLevel);
        dest.writeInt(pageIndex);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the float first, then the int. Swapping the
     * two lines would misread the parcel.
     */
    private ZoomLevelChangedEvent(Parcel in) {
        zoomLevel = in.readFloat();
        pageIndex = in.readInt();
    }

    public static final Creator<ZoomLevelChangedEvent> CREATOR = new Creator<ZoomLevelChangedEvent>() {
        @Override
        public ZoomLevelChangedEvent createFromParcel(Parcel in) {
            return new ZoomLevelChangedEvent(in);
        }

        @Override
        public ZoomLevelChangedEvent[] newArray(int size) {
            return new ZoomLevelChangedEvent[size];
        }
    };
    // Current zoom of book
    public float zoomLevel;
    public int pageIndex;
}
