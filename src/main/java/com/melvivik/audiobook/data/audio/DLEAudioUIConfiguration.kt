/*
 * Holds the colour, size and icon settings for an audio player's UI, plus five optional nested
 * configurations for the player, mini player, vertical seek bar, settings and playlist, and lets
 * the whole tree pass through an Android Parcel. writeToParcel first writes the eleven flat values
 * in declaration order. It then writes each nested configuration as an int presence flag followed
 * by that object's own parcel data. UIConfigurationCreator reads the same sequence back, so the
 * two methods must always change together. equals and hashCode cover all sixteen properties and
 * hand the nested ones to their own types.
 */
package com.melvivik.audiobook.data.audio

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * All properties are read-only and set once through the constructor. Any default can be replaced
 * by a named argument, and the five nested configurations default to null, which both the parcel
 * code and hashCode treat as absent.
 */
class DLEAudioUIConfiguration(
    val backgroundColor: Int = Color.WHITE,
    val headerBackgroundColor: Int = Color.WHITE,
    val headerTextSize: Float = 0f,
    val headerTextColor: Int = Color.WHITE,
    val minimizeIconTint: Int = Color.WHITE,
    val minimizeIcon: Int = -1,
    val closeIcon: Int = -1,
    val closeIconTint: Int = Color.WHITE,
    val verticalSeekBarCollapseIcon: Int = -1,
    val verticalSeekBarCollapseIconTint: Int = Color.WHITE,
    val betaLabelTextColor: Int = Color.WHITE,

    val playerUIConfiguration: DLEAudioPlayerUIConfiguration? = null,
    val miniPlayerUIConfiguration: DLEAudioMiniPlayerUIConfiguration? = null,
    val verticalSeekBarUIConfiguration: DLEAudioVerticalSeekBarUIConfiguration? = null,
    val settingsUIConfiguration: DLEAudioSettingsUIConfiguration? = null,
    val playlistUIConfiguration: DLEAudioPlaylistUIConfiguration? = null
) : Parcelable {

    /**
     * Returns 0 because writeToParcel writes no file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // The identity shortcut skips the sixteen field comparisons when both references point to
        // the same instance.
        if (`other` === this) {
            return true
        }
        // After this check, the smart cast lets the following lines read other's properties
        // directly.
        if (`other` !is DLEAudioUIConfiguration) {
            return false
        }
        if (backgroundColor != other.backgroundColor) {
            return false
        }
        if (headerBackgroundColor != other.headerBackgroundColor) {
            return false
        }
        // headerTextSize is compared as a Float value, unlike hashCode, which folds it in through
        // its bit pattern.
        if (headerTextSize != other.headerTextSize) {
            return false
        }
        if (headerTextColor != other.headerTextColor) {
            return false
        }
        if (minimizeIconTint != other.minimizeIconTint) {
            return false
        }
        if (minimizeIcon != other.minimizeIcon) {
            return false
        }
        if (closeIcon != other.closeIcon) {
            return false
        }
        if (closeIconTint != other.closeIconTint) {
            return false
        }
        if (verticalSeekBarCollapseIcon != other.verticalSeekBarCollapseIcon) {
            return false
        }
        if (verticalSeekBarCollapseIconTint != other.verticalSeekBarCollapseIconTint) {
            return false
        }
        if (betaLabelTextColor != other.betaLabelTextColor) {
            return false
        }
        // Nested configurations are compared with ==, which accepts null on either side and
        // otherwise calls the nested type's equals.
        if (playerUIConfiguration != other.playerUIConfiguration) {
            return false
        }
        if (miniPlayerUIConfiguration != other.miniPlayerUIConfiguration) {
            return false
        }
        if (verticalSeekBarUIConfiguration != other.verticalSeekBarUIConfiguration) {
            return false
        }
        if (settingsUIConfiguration != other.settingsUIConfiguration) {
            return false
        }
        if (playlistUIConfiguration != other.playlistUIConfiguration) {
            return false
        }
        return true
    }

    /**
     * Folds every property in declaration order with multiplier 31, and Int overflow simply wraps.
     * For example, with all defaults Color.WHITE is -1, so the result starts at -1 and becomes 31
     * * -1 + -1 = -32 after headerBackgroundColor.
     */
    override fun hashCode(): Int {
        var result = backgroundColor
        result = 31 * result + headerBackgroundColor
        // The float enters through its raw IEEE bits, so the default 0f adds 0.
        result = 31 * result + headerTextSize.toBits()
        result = 31 * result + headerTextColor
        result = 31 * result + minimizeIconTint
        result = 31 * result + minimizeIcon
        result = 31 * result + closeIcon
        result = 31 * result + closeIconTint
        result = 31 * result + verticalSeekBarCollapseIcon
        result = 31 * result + verticalSeekBarCollapseIconTint
        result = 31 * result + betaLabelTextColor
        // An absent nested configuration contributes 0, so null and a nested object whose hash is
        // 0 fold the same way, while equals still tells them apart.
        result = 31 * result + (playerUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (miniPlayerUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (verticalSeekBarUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (settingsUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (playlistUIConfiguration?.hashCode() ?: 0)
        return result
    }

    /**
     * Nested configurations appear through their own toString, and absent ones print as null.
     */
    override fun toString(): String {
        return ("DLEAudioUIConfiguration(backgroundColor=" + backgroundColor + ", headerBackgroundColor=" + headerBackgroundColor + ", headerTextSize=" + headerTextSize + ", headerTextColor=" + headerTextColor + ", minimizeIconTint=" + minimizeIconTint + ", minimizeIcon=" + minimizeIcon + ", closeIcon=" + closeIcon + ", closeIconTint=" + closeIconTint + ", verticalSeekBarCollapseIcon=" + verticalSeekBarCollapseIcon + ", verticalSeekBarCollapseIconTint=" + verticalSeekBarCollapseIconTint + ", betaLabelTextColor=" + betaLabelTextColor + ", playerUIConfiguration=" + playerUIConfiguration + ", miniPlayerUIConfiguration=" + miniPlayerUIConfiguration + ", verticalSeekBarUIConfiguration=" + verticalSeekBarUIConfiguration + ", settingsUIConfiguration=" + settingsUIConfiguration + ", playlistUIConfiguration=" + playlistUIConfiguration + ")")
    }

    /**
     * Writes the values to the Parcel. Each nullable sub-configuration is preceded
     * by a 0/1 flag telling whether it is present.
     *
     * @param out
     * @param flags
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // This write order is the wire format, and createFromParcel reads the same positions in
        // the same order. Adding or moving a field here needs the matching change in
        // UIConfigurationCreator.
        out.writeInt(backgroundColor)
        out.writeInt(headerBackgroundColor)
        // This is the only float in the flat block, so the reader must use readFloat at this exact
        // position.
        out.writeFloat(headerTextSize)
        out.writeInt(headerTextColor)
        out.writeInt(minimizeIconTint)
        out.writeInt(minimizeIcon)
        out.writeInt(closeIcon)
        out.writeInt(closeIconTint)
        out.writeInt(verticalSeekBarCollapseIcon)
        out.writeInt(verticalSeekBarCollapseIconTint)
        out.writeInt(betaLabelTextColor)
        // Because the property is a val, the smart cast in the else branch lets writeToParcel be
        // called without !!. The caller's flags are passed on unchanged to the nested object.
        if (playerUIConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            playerUIConfiguration.writeToParcel(out, flags)
        }
        if (miniPlayerUIConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            miniPlayerUIConfiguration.writeToParcel(out, flags)
        }
        if (verticalSeekBarUIConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            verticalSeekBarUIConfiguration.writeToParcel(out, flags)
        }
        if (settingsUIConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            settingsUIConfiguration.writeToParcel(out, flags)
        }
        if (playlistUIConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            playlistUIConfiguration.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioUIConfiguration> = UIConfigurationCreator()
    }


    /**
     * Reads into locals in the exact order writeToParcel wrote them, then builds the object with
     * named arguments, so the constructor's parameter order does not affect the read order.
     */
    class UIConfigurationCreator : Parcelable.Creator<DLEAudioUIConfiguration> {
        override fun createFromParcel(`in`: Parcel): DLEAudioUIConfiguration {
            val backgroundColor = `in`.readInt()
            val headerBackgroundColor = `in`.readInt()
            val headerTextSize = `in`.readFloat()
            val headerTextColor = `in`.readInt()
            val minimizeIconTint = `in`.readInt()
            val minimizeIcon = `in`.readInt()
            val closeIcon = `in`.readInt()
            val closeIconTint = `in`.readInt()
            val verticalSeekBarCollapseIcon = `in`.readInt()
            val verticalSeekBarCollapseIconTint = `in`.readInt()
            val betaLabelTextColor = `in`.readInt()
            // A flag of 0 yields null without reading further. Any other value makes the nested
            // creator consume its data starting at the current parcel position.
            val playerUIConfiguration: DLEAudioPlayerUIConfiguration? =
                if (`in`.readInt() == 0) null else DLEAudioPlayerUIConfiguration.CREATOR.createFromParcel(
                    `in`
                )
            val miniPlayerUIConfiguration: DLEAudioMiniPlayerUIConfiguration? =
                if (`in`.readInt() == 0) null else DLEAudioMiniPlayerUIConfiguration.CREATOR.createFromParcel(
                    `in`
                )
            val verticalSeekBarUIConfiguration: DLEAudioVerticalSeekBarUIConfiguration? =
                if (`in`.readInt() == 0) null else DLEAudioVerticalSeekBarUIConfiguration.CREATOR.createFromParcel(
                    `in`
                )
            val settingsUIConfiguration: DLEAudioSettingsUIConfiguration? =
                if (`in`.readInt() == 0) null else DLEAudioSettingsUIConfiguration.CREATOR.createFromParcel(
                    `in`
                )
            // The test is written the other way round here, but it has the same effect: non-zero
            // reads the playlist configuration and 0 gives null.
            val playlistUIConfiguration: DLEAudioPlaylistUIConfiguration? =
                if (`in`.readInt() != 0) DLEAudioPlaylistUIConfiguration.CREATOR.createFromParcel(
                    `in`
                ) else null
            return DLEAudioUIConfiguration(
                backgroundColor = backgroundColor,
                headerBackgroundColor = headerBackgroundColor,
                headerTextSize = headerTextSize,
                headerTextColor = headerTextColor,
                minimizeIconTint = minimizeIconTint,
                minimizeIcon = minimizeIcon,
                closeIcon = closeIcon,
                closeIconTint = closeIconTint,
                verticalSeekBarCollapseIcon = verticalSeekBarCollapseIcon,
                verticalSeekBarCollapseIconTint = verticalSeekBarCollapseIconTint,
                betaLabelTextColor = betaLabelTextColor,
                playerUIConfiguration = playerUIConfiguration,
                miniPlayerUIConfiguration = miniPlayerUIConfiguration,
                verticalSeekBarUIConfiguration = verticalSeekBarUIConfiguration,
                settingsUIConfiguration = settingsUIConfiguration,
                playlistUIConfiguration = playlistUIConfiguration
            )
        }

        /**
         * Returns an array of the requested size with every slot null, which Parcel uses when
         * reading arrays of this type.
         */
        override fun newArray(size: Int): Array<DLEAudioUIConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
