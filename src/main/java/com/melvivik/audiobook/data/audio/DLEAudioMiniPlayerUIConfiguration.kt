/*
 * Holds the colors, text size and icon values for the audio mini player and passes them between
 * components as a Parcelable. Every constructor parameter has a default, so callers can set only
 * the values they need by name. writeToParcel writes one float (the header text size) and eighteen
 * ints in declaration order. The CREATOR reads them back by position into the constructor, so the
 * field list, the write list and the read list must change together.
 */
package com.melvivik.audiobook.data.audio

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

data class DLEAudioMiniPlayerUIConfiguration(
    private val networkStateTextColor: Int = Color.WHITE,
    private val headerTextSize: Float = 0F,
    private val headerTextColor: Int = Color.WHITE,
    private val backgroundBorder: Int = Color.WHITE,
    private val progressBarCircular: Int = Color.WHITE,
    private val progressBarCircularBackground: Int = Color.WHITE,
    private val playIcon: Int = Color.WHITE,
    private val playTintcolor: Int = Color.WHITE,
    private val disabledPlayIcon: Int = Color.WHITE,
    private val pauseIcon: Int = Color.WHITE,
    private val pauseTintcolor: Int = Color.WHITE,
    private val disabledPauseIcon: Int = Color.WHITE,
    private val minimizeIcon: Int = Color.WHITE,
    private val minimizeIconTintColor: Int = Color.WHITE,
    private val rewindIcon: Int = Color.WHITE,
    private val rewindTintcolor: Int = Color.WHITE,
    private val disabledRewindIcon: Int = Color.WHITE,
    private val disabledRewindTintColor: Int = Color.WHITE,
    private val networkErrorStateWarningIcon: Int = Color.WHITE
) :Parcelable{

    fun getNetworkStateTextColor() = networkStateTextColor

    fun getHeaderTextSize() = headerTextSize

    fun getHeaderTextColor() = headerTextColor

    fun getBackgroundBorder() = backgroundBorder

    fun getProgressBarCircular() = progressBarCircular

    fun getProgressBarCircularBackground() = progressBarCircularBackground

    fun getPlayIcon() = playIcon

    fun getDisabledPlayIcon() = disabledPlayIcon

    fun getPauseIcon() = pauseIcon

    fun getDisabledPauseIcon() = disabledPauseIcon

    fun getMinimizeIcon() = minimizeIcon

    fun getMinimizeIconTintColor() = minimizeIconTintColor

    fun getRewindIcon() = rewindIcon

    fun getRewindTintcolor() = rewindTintcolor

    fun getDisabledRewindIcon() = disabledRewindIcon

    fun getDisabledRewindTintColor() = disabledRewindTintColor

    fun getNetworkErrorStateWarningIcon() = networkErrorStateWarningIcon


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in constructor order. Inserting or moving a line here shifts every
        // later value by one slot when read back.
        parcel.writeInt(networkStateTextColor)
        // The header size goes second, as a float, matching the second constructor parameter and
        // the readFloat call in the CREATOR.
        parcel.writeFloat(headerTextSize)
        parcel.writeInt(headerTextColor)
        parcel.writeInt(backgroundBorder)
        parcel.writeInt(progressBarCircular)
        parcel.writeInt(progressBarCircularBackground)
        parcel.writeInt(playIcon)
        parcel.writeInt(playTintcolor)
        parcel.writeInt(disabledPlayIcon)
        parcel.writeInt(pauseIcon)
        parcel.writeInt(pauseTintcolor)
        parcel.writeInt(disabledPauseIcon)
        parcel.writeInt(minimizeIcon)
        parcel.writeInt(minimizeIconTintColor)
        parcel.writeInt(rewindIcon)
        parcel.writeInt(rewindTintcolor)
        parcel.writeInt(disabledRewindIcon)
        parcel.writeInt(disabledRewindTintColor)
        parcel.writeInt(networkErrorStateWarningIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DLEAudioMiniPlayerUIConfiguration> {
            // Kotlin evaluates arguments left to right, so each read fills the parameter at the
            // position where that value was written. If the counts or order differ from
            // writeToParcel, values land in the wrong fields, and with equal Int types the
            // compiler cannot catch it.
            override fun createFromParcel(parcel: Parcel) = DLEAudioMiniPlayerUIConfiguration(
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())

            // Parcelable.Creator requires this; it returns an array of the requested size with
            // every slot null.
            override fun newArray(size: Int): Array<DLEAudioMiniPlayerUIConfiguration?> = arrayOfNulls(size)
        }
    }
}
