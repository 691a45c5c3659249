/*
 * Pairs a PlaybackSpeed with a selected flag so a list of speeds can be parcelled, rebuilt through
 * OptionCreator, and compared by both values.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable
import playback.PlaybackSpeed

data class PlaybackSpeedOption(
    val speed: PlaybackSpeed,
    var isSelected: Boolean
) : Parcelable {

    /**
     * The speed travels as its enum constant name. valueOf throws IllegalArgumentException if the
     * name read has no matching constant, and the !! throws on a null string.
     */
    private constructor(parcel: Parcel) : this(
        PlaybackSpeed.valueOf(parcel.readString()!!),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(speed.name)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaybackSpeedOption) return false
        if (speed != other.speed) return false
        if (isSelected != other.isSelected) return false
        return true
    }

    /**
     * isSelected is a var inside the hash. Toggling it on an option held in a HashSet or used as a
     * map key leaves that option filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = speed.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PlaybackSpeedOption(speed=$speed, isSelected=$isSelected)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaybackSpeedOption> = OptionCreator()
    }

    class OptionCreator : Parcelable.Creator<PlaybackSpeedOption> {
        override fun createFromParcel(parcel: Parcel): PlaybackSpeedOption {
            return PlaybackSpeedOption(parcel)
        }

        override fun newArray(size: Int): Array<PlaybackSpeedOption?> {
            return arrayOfNulls(size)
        }

    }
}
