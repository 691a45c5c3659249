/*
 * Holds colors, icons and text sizes for a settings sheet and moves them through a Parcel as
 * twenty values in fixed positions: fourteen ints, then four floats, then two ints. writeToParcel
 * and SettingsUIConfigurationCreator.createFromParcel share one order, and only that order ties
 * each value to its property. Adding or moving a field therefore means editing both in step.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

/**
 * Every Int defaults to -1 and every Float to 0f, and these defaults are parceled like any other
 * value.
 */
data class DLEAudioSettingsUIConfiguration(

    // header UI config
    val headerTextColor: Int = -1,
    val itemLabelTextColor: Int = -1,
    val itemValueTextColor: Int = -1,
    val closeIcon: Int = -1,
    val closeIconTint: Int = -1,

    // sheet UI config
    val backgroundColor: Int = -1,
    val dividerColor: Int = -1,

    // tool tip
    val infoPopupBackgroundColor: Int = -1,
    val infoPopupTextColor: Int = -1,

    //Playback Speed Config
    val playBackSpeedIncreaseIcon: Int = -1,
    val playBackSpeedDecreaseIcon: Int = -1,
    val increaseDecreaseIconTintColor: Int = -1,
    val toolTipInfoIcon: Int = -1,
    val toolTipInfoIconTintColor: Int = -1,

    val itemsTextSize: Float = 0f,
    val headerTextSize: Float = 0f,
    val playbackSpeedTextSize: Float = 0f,
    val toolTipInfoMessageTextSize: Float = 0f,

    val newBadgeBackgroundColor: Int = -1,
    val newBadgeLabelText: Int = -1
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The order follows the constructor declaration, and the reader depends on it position by
     * position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(headerTextColor)
        out.writeInt(itemLabelTextColor)
        out.writeInt(itemValueTextColor)
        out.writeInt(closeIcon)
        out.writeInt(closeIconTint)
        out.writeInt(backgroundColor)
        out.writeInt(dividerColor)
        out.writeInt(infoPopupBackgroundColor)
        out.writeInt(infoPopupTextColor)
        out.writeInt(playBackSpeedIncreaseIcon)
        out.writeInt(playBackSpeedDecreaseIcon)
        out.writeInt(increaseDecreaseIconTintColor)
        out.writeInt(toolTipInfoIcon)
        out.writeInt(toolTipInfoIconTintColor)
        // The four floats take positions 15 to 18, and reading any of them with readInt would
        // misalign every later field.
        out.writeFloat(itemsTextSize)
        out.writeFloat(headerTextSize)
        out.writeFloat(playbackSpeedTextSize)
        out.writeFloat(toolTipInfoMessageTextSize)
        // The last two ints come after the floats, so they are also read last.
        out.writeInt(newBadgeBackgroundColor)
        out.writeInt(newBadgeLabelText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioSettingsUIConfiguration> = SettingsUIConfigurationCreator()
    }

    class SettingsUIConfigurationCreator : Parcelable.Creator<DLEAudioSettingsUIConfiguration> {
        override fun createFromParcel(parcel: Parcel): DLEAudioSettingsUIConfiguration {
            // Named arguments are evaluated in source order, so each readInt or readFloat here
            // takes the value at the matching write position.
            return DLEAudioSettingsUIConfiguration(
                headerTextColor = parcel.readInt(),
                itemLabelTextColor = parcel.readInt(),
                itemValueTextColor = parcel.readInt(),
                closeIcon = parcel.readInt(),
                closeIconTint = parcel.readInt(),
                backgroundColor = parcel.readInt(),
                dividerColor = parcel.readInt(),
                infoPopupBackgroundColor = parcel.readInt(),
                infoPopupTextColor = parcel.readInt(),
                playBackSpeedIncreaseIcon = parcel.readInt(),
                playBackSpeedDecreaseIcon = parcel.readInt(),
                increaseDecreaseIconTintColor = parcel.readInt(),
                toolTipInfoIcon = parcel.readInt(),
                toolTipInfoIconTintColor = parcel.readInt(),
                itemsTextSize = parcel.readFloat(),
                headerTextSize = parcel.readFloat(),
                playbackSpeedTextSize = parcel.readFloat(),
                toolTipInfoMessageTextSize = parcel.readFloat(),
                newBadgeBackgroundColor = parcel.readInt(),
                newBadgeLabelText = parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<DLEAudioSettingsUIConfiguration?> = arrayOfNulls(size)
    }
}
