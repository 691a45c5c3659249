/*
 * Parcelable event carrying a highlight id and its text. writeToParcel writes the id and then the
 * text, and the private Parcel constructor reads them back in that order, which must stay matched
 * if fields are added. With no public constructor, instances come from CREATOR, and the public
 * fields can then be set directly.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HighlightsChangedEvent implements Parcelable {
    public String highlightId, highlightText;

    private HighlightsChangedEvent(Parcel in) {
        highlightId = in.readString();
        highlightText = in.readString();
    }

    public static final Parcelable.Creator<HighlightsChangedEvent> CREATOR = new Parcelable.Creator<HighlightsChangedEvent>() {
        @Override
        public HighlightsChangedEvent createFromParcel(Parcel parcel) {
            return new HighlightsChangedEvent(parcel);
        }

        @Override
        public HighlightsChangedEvent[] newArray(int size) {
            return new HighlightsChangedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(highlightId);
        dest.writeString(highlightText);


    }
}
