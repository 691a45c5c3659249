/*
 * Carries the full audio player's colour, drawable and size settings across a Parcel as plain
 * values. writeToParcel writes the 25 Int fields and then the 4 Float fields in declaration order,
 * and CREATOR reads them back by position in that same order. Nothing in the stream marks which
 * value is which, so the write order, the read order and the constructor's parameter order must
 * stay in step.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable UI settings for the full audio player (DLEMojoAudioPlayerView). An Int of -1 and a
 * size of 0 mean "not set": the view then falls back to its theme's value. Written like the other
 * sub-configurations of DLEAudioUIConfiguration, which parcels it inline after a presence flag.
 */
data class DLEAudioPlayerUIConfiguration(
    val backgroundColor: Int = -1,
    val textColor: Int = -1,
    val timeTextColor: Int = -1,
    val playIcon: Int = -1,
    val playIconDisabled: Int = -1,
    val pauseIcon: Int = -1,
    val pauseIconDisabled: Int = -1,
    val playPauseButtonSize: Int = -1,
    val playPauseLoadingBackground: Int = -1,
    val playPauseLoadingProgressBar: Int = -1,
    val playerControllerIconTintDisabled: Int = -1,
    val rewindButtonIcon: Int = -1,
    val rewindButtonIconDisabled: Int = -1,
    val rewindButtonTint: Int = -1,
    val forwardButtonIcon: Int = -1,
    val forwardButtonIconDisabled: Int = -1,
    val forwardButtonTint: Int = -1,
    val settingsButtonIcon: Int = -1,
    val settingsButtonIconDisabled: Int = -1,
    val settingsButtonTint: Int = -1,
    val seekBarProgressDrawable: Int = -1,
    val seekBarProgressDrawableDisabled: Int = -1,
    val mobileSeekBarThumb: Int = -1,
    val mobileSeekBarThumbDisabled: Int = -1,
    val networkAlertIcon: Int = -1,
    val trackTitleTextSize: Float = 0f,
    val timeTextSize: Float = 0f,
    val timerTextSize: Float = 0f,
    val seekBarHeight: Float = 0f
) : Parcelable {

    /**
     * Returns 0 because the parcel holds only ints and floats, with no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * To add a field, add it at the same position in this method, in createFromParcel and in the
     * constructor. A value out of place shifts every later one, so, for example, a colour would be
     * read as an icon id.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(backgroundColor)
        out.writeInt(textColor)
        out.writeInt(timeTextColor)
        out.writeInt(playIcon)
        out.writeInt(playIconDisabled)
        out.writeInt(pauseIcon)
        out.writeInt(pauseIconDisabled)
        out.writeInt(playPauseButtonSize)
        out.writeInt(playPauseLoadingBackground)
        out.writeInt(playPauseLoadingProgressBar)
        out.writeInt(playerControllerIconTintDisabled)
        out.writeInt(rewindButtonIcon)
        out.writeInt(rewindButtonIconDisabled)
        out.writeInt(rewindButtonTint)
        out.writeInt(forwardButtonIcon)
        out.writeInt(forwardButtonIconDisabled)
        out.writeInt(forwardButtonTint)
        out.writeInt(settingsButtonIcon)
        out.writeInt(settingsButtonIconDisabled)
        out.writeInt(settingsButtonTint)
        out.writeInt(seekBarProgressDrawable)
        out.writeInt(seekBarProgressDrawableDisabled)
        out.writeInt(mobileSeekBarThumb)
        out.writeInt(mobileSeekBarThumbDisabled)
        out.writeInt(networkAlertIcon)
        // The floats come after all 25 ints, so the reader must switch to readFloat at exactly the
        // 26th value.
        out.writeFloat(trackTitleTextSize)
        out.writeFloat(timeTextSize)
        out.writeFloat(timerTextSize)
        out.writeFloat(seekBarHeight)
    }

    /**
     * Parcelable classes are rebuilt through a static field named CREATOR, which this companion
     * provides.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioPlayerUIConfiguration> =
            object : Parcelable.Creator<DLEAudioPlayerUIConfiguration> {
                // Arguments are positional: the first readInt becomes backgroundColor, the 25th
                // becomes networkAlertIcon, and the 26th value, read as a float, becomes
                // trackTitleTextSize.
                override fun createFromParcel(source: Parcel) = DLEAudioPlayerUIConfiguration(
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat()
                )

                // Gives arrays of nulls, as Parcelable.Creator requires for typed-array reads.
                override fun newArray(size: Int): Array<DLEAudioPlayerUIConfiguration?> = arrayOfNulls(size)
            }
    }
}
