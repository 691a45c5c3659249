/*
 * Holds resource and color settings for a playlist view and passes them through a Parcel as nine
 * ints and one float. writeToParcel and PlaylistUIConfigurationCreator use the same field order,
 * and that order alone ties each written value to its property.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

/**
 * Any property left unset keeps -1, or 0f for the text size, and these defaults are written and
 * read like any other value.
 */
data class DLEAudioPlaylistUIConfiguration(val backgroundColor: Int = -1,
                                           val itemPlayIcon: Int = -1,
                                           val itemPlayAnimation: Int = -1,
                                           val itemTextColor: Int = -1,
                                           val itemTextSize: Float = 0f,
                                           val itemTextFont: Int = -1,
                                           val emptyItemViewTextColor: Int = -1,
                                           val itemBackgroundColor: Int = -1,
                                           val itemCollapseIcon: Int = -1,
                                           val itemExpandIcon: Int = -1) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(backgroundColor)
        out.writeInt(itemPlayIcon)
        out.writeInt(itemPlayAnimation)
        out.writeInt(itemTextColor)
        // The lone float sits in fifth place, so the reader must call readFloat at that same
        // position.
        out.writeFloat(itemTextSize)
        out.writeInt(itemTextFont)
        out.writeInt(emptyItemViewTextColor)
        out.writeInt(itemBackgroundColor)
        out.writeInt(itemCollapseIcon)
        out.writeInt(itemExpandIcon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioPlaylistUIConfiguration> = PlaylistUIConfigurationCreator()
    }

    class PlaylistUIConfigurationCreator : Parcelable.Creator<DLEAudioPlaylistUIConfiguration> {
        override fun createFromParcel(parcel: Parcel): DLEAudioPlaylistUIConfiguration {
            // Kotlin evaluates named arguments in the order they are written, so these reads run
            // top to bottom and must follow the write order.
            return DLEAudioPlaylistUIConfiguration(
                backgroundColor = parcel.readInt(),
                itemPlayIcon = parcel.readInt(),
                itemPlayAnimation = parcel.readInt(),
                itemTextColor = parcel.readInt(),
                itemTextSize = parcel.readFloat(),
                itemTextFont = parcel.readInt(),
                emptyItemViewTextColor = parcel.readInt(),
                itemBackgroundColor = parcel.readInt(),
                itemCollapseIcon = parcel.readInt(),
                itemExpandIcon = parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<DLEAudioPlaylistUIConfiguration?> = arrayOfNulls(size)
    }
}
