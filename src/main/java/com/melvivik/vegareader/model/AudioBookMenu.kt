/*
 * Holds the audiobook menu settings, a playback speed tag and two toggles, and flattens them into
 * a Parcel by hand; the write method and the parcel constructor must mirror each other.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import app.playback2.PlaybackSpeed

class AudioBookMenu : Parcelable {

    var speed: String = PlaybackSpeed.NORMAL.tag
    var isReadAlongToggleEnabled: Boolean = false
    var isPauseAtEndToggleEnabled: Boolean = true

    constructor()

    /**
     * Fields must be read in the order writeToParcel writes them: read-along, then pause-at-end, then speed.
     */
    constructor(parcel: Parcel) : this() {
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        isReadAlongToggleEnabled = parcel.readByte() != 0.toByte()
        isPauseAtEndToggleEnabled = parcel.readByte() != 0.toByte()
        // A null string falls back to the normal speed tag.
        speed = parcel.readString() ?: PlaybackSpeed.NORMAL.tag
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isReadAlongToggleEnabled) 1 else 0)
        parcel.writeByte(if (isPauseAtEndToggleEnabled) 1 else 0)
        parcel.writeString(speed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioBookMenu> {
        override fun createFromParcel(parcel: Parcel): AudioBookMenu {
            return AudioBookMenu(parcel)
        }

        override fun newArray(size: Int): Array<AudioBookMenu?> {
            return arrayOfNulls(size)
        }
    }
}
