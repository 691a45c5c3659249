/*
 * Holds the icon, tint, size, colour and drawable settings for a vertical seek bar with a
 * play/pause control and a timer, and moves them through an Android Parcel. writeToParcel writes
 * each value in declaration order. The two nullable drawable fields are each written as a 0/1
 * flag, with the value following only when the flag is 1. VerticalSeekBarUIConfigurationCreator
 * reads this sequence straight into constructor arguments. DLEAudioUIConfiguration embeds this
 * block inside its own parcel, behind its own presence flag.
 */
package com.melvivik.audiobook.data.audio

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * seekbarProgressDrawable and seekbarThumbDrawable are the only nullable fields, and they alone
 * change the parcel length. With both null, the object takes 18 four-byte slots (16 values plus 2
 * flags); with both set, it takes 20.
 */
class DLEAudioVerticalSeekBarUIConfiguration(
    val expandIcon: Int = -1,
    val expandIconTint: Int = Color.WHITE,
    val trackTimerSize: Float = 0f,
    val playPauseIconSize: Int = -1,
    val timerTextColor: Int = Color.WHITE,
    val progressBarCircular: Int = -1,
    val progressBarCircularBackground: Int = -1,
    val playIcon: Int = -1,
    val playTintcolor: Int = Color.WHITE,
    val disabledPlayIcon: Int = -1,
    val pauseIcon: Int = -1,
    val pauseTintcolor: Int = Color.WHITE,
    val disabledPauseIcon: Int = -1,
    val backgroundColor: Int = Color.WHITE,
    val seekbarProgressDrawable: Int? = null,
    val disabledSeekBarProgressDrawable: Int = -1,
    val seekbarThumbDrawable: Int? = null,
    val disabledSeekBarThumbDrawable: Int = -1
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Returns early for the same instance before comparing eighteen fields.
        if (this === other) {
            return true
        }
        if (other !is DLEAudioVerticalSeekBarUIConfiguration) {
            return false
        }
        if (expandIcon != other.expandIcon) {
            return false
        }
        if (expandIconTint != other.expandIconTint) {
            return false
        }
        // trackTimerSize is compared as a Float value, and hashCode uses Float.hashCode for the
        // same field.
        if (trackTimerSize != other.trackTimerSize) {
            return false
        }
        if (playPauseIconSize != other.playPauseIconSize) {
            return false
        }
        if (timerTextColor != other.timerTextColor) {
            return false
        }
        if (progressBarCircular != other.progressBarCircular) {
            return false
        }
        if (progressBarCircularBackground != other.progressBarCircularBackground) {
            return false
        }
        if (playIcon != other.playIcon) {
            return false
        }
        if (playTintcolor != other.playTintcolor) {
            return false
        }
        if (disabledPlayIcon != other.disabledPlayIcon) {
            return false
        }
        if (pauseIcon != other.pauseIcon) {
            return false
        }
        if (pauseTintcolor != other.pauseTintcolor) {
            return false
        }
        if (disabledPauseIcon != other.disabledPauseIcon) {
            return false
        }
        if (backgroundColor != other.backgroundColor) {
            return false
        }
        // The nullable drawables are compared with ==, so two nulls are equal and null never
        // equals a set value.
        if (seekbarProgressDrawable != other.seekbarProgressDrawable) {
            return false
        }
        if (disabledSeekBarProgressDrawable != other.disabledSeekBarProgressDrawable) {
            return false
        }
        if (seekbarThumbDrawable != other.seekbarThumbDrawable) {
            return false
        }
        if (disabledSeekBarThumbDrawable != other.disabledSeekBarThumbDrawable) {
            return false
        }
        return true
    }

    /**
     * Folds all eighteen fields with multiplier 31 in declaration order, and overflow wraps. For
     * example, with defaults, expandIcon -1 and expandIconTint -1 give 31 * -1 + -1 = -32.
     * trackTimerSize 0f then adds 0 after multiplying, giving -992.
     */
    override fun hashCode(): Int {
        var result = expandIcon
        result = 31 * result + expandIconTint
        result = 31 * result + trackTimerSize.hashCode()
        result = 31 * result + playPauseIconSize
        result = 31 * result + timerTextColor
        result = 31 * result + progressBarCircular
        result = 31 * result + progressBarCircularBackground
        result = 31 * result + playIcon
        result = 31 * result + playTintcolor
        result = 31 * result + disabledPlayIcon
        result = 31 * result + pauseIcon
        result = 31 * result + pauseTintcolor
        result = 31 * result + disabledPauseIcon
        result = 31 * result + backgroundColor
        // A null drawable contributes 0 and a set one contributes its own Int value, so null and a
        // drawable of 0 hash alike, while equals still separates them.
        result = 31 * result + (seekbarProgressDrawable?.hashCode() ?: 0)
        result = 31 * result + disabledSeekBarProgressDrawable
        result = 31 * result + (seekbarThumbDrawable?.hashCode() ?: 0)
        result = 31 * result + disabledSeekBarThumbDrawable
        return result
    }

    override fun toString(): String {
        // Nullable drawables print as null when unset.
        return ("DLEAudioVerticalSeekBarUIConfiguration(" + "expandIcon=" + expandIcon
                + ", expandIconTint=" + expandIconTint + ", trackTimerSize=" + trackTimerSize
                + ", playPauseIconSize=" + playPauseIconSize + ", timerTextColor=" + timerTextColor
                + ", progressBarCircular=" + progressBarCircular + ", progressBarCircularBackground="
                + progressBarCircularBackground + ", playIcon=" + playIcon + ", playTintcolor="
                + playTintcolor + ", disabledPlayIcon=" + disabledPlayIcon + ", pauseIcon="
                + pauseIcon + ", pauseTintcolor=" + pauseTintcolor + ", disabledPauseIcon="
                + disabledPauseIcon + ", backgroundColor=" + backgroundColor
                + ", seekbarProgressDrawable=" + seekbarProgressDrawable
                + ", disabledSeekBarProgressDrawable=" + disabledSeekBarProgressDrawable
                + ", seekbarThumbDrawable=" + seekbarThumbDrawable
                + ", disabledSeekBarThumbDrawable=" + disabledSeekBarThumbDrawable + ")")
    }

    /**
     * This sequence is the wire format, and the creator must read exactly the same types in
     * exactly the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(expandIcon)
        out.writeInt(expandIconTint)
        out.writeFloat(trackTimerSize)
        out.writeInt(playPauseIconSize)
        out.writeInt(timerTextColor)
        out.writeInt(progressBarCircular)
        out.writeInt(progressBarCircularBackground)
        out.writeInt(playIcon)
        out.writeInt(playTintcolor)
        out.writeInt(disabledPlayIcon)
        out.writeInt(pauseIcon)
        out.writeInt(pauseTintcolor)
        out.writeInt(disabledPauseIcon)
        out.writeInt(backgroundColor)
        // The flag comes before the value. The smart cast on this val property lets writeInt take
        // it as a plain Int in the else branch.
        if (seekbarProgressDrawable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(seekbarProgressDrawable)
        }
        // The disabled drawables are non-nullable, so they are always written with no flag.
        out.writeInt(disabledSeekBarProgressDrawable)
        if (seekbarThumbDrawable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(seekbarThumbDrawable)
        }
        out.writeInt(disabledSeekBarThumbDrawable)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioVerticalSeekBarUIConfiguration> =
            VerticalSeekBarUIConfigurationCreator()
    }


    class VerticalSeekBarUIConfigurationCreator :
        Parcelable.Creator<DLEAudioVerticalSeekBarUIConfiguration> {
        /**
         * For each nullable drawable, a flag of 0 yields null without reading a value, and any
         * other flag means the next int is the drawable. Both branches keep the read position in
         * step with what writeToParcel wrote.
         */
        override fun createFromParcel(`in`: Parcel): DLEAudioVerticalSeekBarUIConfiguration {
            // Kotlin evaluates named arguments in the order they are written at the call site, so
            // this list is the read order. Reordering these lines would assign parcel values to
            // the wrong fields.
            return DLEAudioVerticalSeekBarUIConfiguration(
                expandIcon = `in`.readInt(),
                expandIconTint = `in`.readInt(),
                trackTimerSize = `in`.readFloat(),
                playPauseIconSize = `in`.readInt(),
                timerTextColor = `in`.readInt(),
                progressBarCircular = `in`.readInt(),
                progressBarCircularBackground = `in`.readInt(),
                playIcon = `in`.readInt(),
                playTintcolor = `in`.readInt(),
                disabledPlayIcon = `in`.readInt(),
                pauseIcon = `in`.readInt(),
                pauseTintcolor = `in`.readInt(),
                disabledPauseIcon = `in`.readInt(),
                backgroundColor = `in`.readInt(),
                seekbarProgressDrawable = if (`in`.readInt() == 0) null else `in`.readInt(),
                disabledSeekBarProgressDrawable = `in`.readInt(),
                seekbarThumbDrawable = if (`in`.readInt() != 0) `in`.readInt() else null,
                disabledSeekBarThumbDrawable = `in`.readInt()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for Parcel's array reading.
         */
        override fun newArray(size: Int): Array<DLEAudioVerticalSeekBarUIConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
