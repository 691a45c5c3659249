/*
 * Parcels nothing of its own. writeToParcel writes no bytes and the Parcel constructor reads none,
 * so a subclass can read its own fields right after calling super(source).
 */
package com.dratetia.aquila.belvivio.composite.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved state of a study session. Subclasses parcel their own fields after these.
 */
public class SessionState implements Parcelable {

    public static final Creator<SessionState> CREATOR = new Creator<SessionState>() {
        @Override
        public SessionState createFromParcel(Parcel source) {
            return new SessionState(source);
        }

        @Override
        public SessionState[] newArray(int size) {
            return new SessionState[size];
        }
    };

    public SessionState() {}

    protected SessionState(Parcel source) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
