/*
 * Bundles the resource ids that style the audio playlist and player into one immutable value that
 * can pass through a Parcel. Every field has a default, so a theme built with no arguments has
 * isSepia false and is the light variant, and callers override only the ids that differ. The
 * read-only getters map view-facing names onto the stored fields, with several getters sharing one
 * source. The parcel constructor and writeToParcel move all 28 values by position, so their order
 * must stay in step with the declaration order.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.aquila.media.R

/**
 * Because this is a data class, equals, hashCode, copy and componentN come from the primary
 * constructor. A variant is derived from the defaults with copy, for example copy(isSepia = true,
 * playerBackground = ...).
 */
data class NewAudioPlaylistTheme(
    val isSepia: Boolean = false,
    @ColorRes
    val playerBackground: Int = R.color.new_contextual_playlist_header_background,
    @ColorRes
    val titleAndTintColor: Int = android.R.color.black,
    @ColorRes
    val transcriptListBackground: Int = R.color.new_audio_player_popup_background_light,
    @ColorRes
    val transcriptItemColor: Int = android.R.color.white,
    @DrawableRes
    val menuOptionBackground: Int = R.drawable.new_contextual_option_popup_text_background,
    @ColorRes
    val menuOptionDivider: Int = R.color.new_audio_player_option_divider_light,
    @ColorRes
    val volumeProgressBackgroundColor: Int = R.color.new_contextual_seekbar_progress,
    @DrawableRes
    private val volumeSeekBarThumb: Int = R.drawable.ic_audio_seekbar_thumb_white_18dp,
    @DrawableRes
    val seekBarBackground: Int = R.drawable.new_playlist_shape_view_background,
    @DrawableRes
    val seekBarProgressDrawable: Int = R.drawable.new_playlist_seekbar_progress,
    val playPauseIconTint : Int = R.color.new_contextual_teal,
    @DrawableRes
    val shapeViewBackground: Int = R.drawable.new_playlist_shape_view_background,
    @ColorInt
    val shapeViewControlsTintColor: Int = android.R.color.white,
    @DrawableRes
    val playlistHeaderBackground: Int = R.drawable.new_playlist_header_rounded_corner,
    @ColorRes
    private val emptyQueueTextColor: Int = R.color.new_playlist_empty_queue_text,
    @ColorRes
    val playlistItemHighlightColor: Int = R.color.new_contextual_playlist_header_background,
    @ColorRes
    val queueBackground: Int = android.R.color.white,
    @ColorRes
    val queueDividerColor: Int = R.color.audio_playlist_divider,
    @ColorRes
    val dueDateTextColor: Int = R.color.new_playlist_item_due_date_text,
    @DrawableRes
    val pulseAnimationIcon: Int = R.drawable.ic_mojo_audio_pulse_animation_light,
    @ColorRes
    val undoRemoveFromQueueContainerColor: Int = R.color.new_contextual_playlist_header_background,
    @ColorInt
    val undoTextBackground: Int = android.R.color.black,
    @ColorInt
    val undoTextColor: Int = android.R.color.white,
    @DrawableRes
    val confirmationDialogBg: Int = R.drawable.delete_queue_confirmation_bg,
    @ColorRes
    val confirmationDialogTextColor: Int = R.color.new_contextual_indigo_mojo,
    val cancelBg:Int =R.drawable.cancel_button_background ,

    @ColorRes
    val disableTintColor:Int = R.color.new_contextual_playlist_disable_color

) : Parcelable {

    /*
     * The names the playlist, player and popup views read, each the field above that holds it.
     */
    val isLightTheme: Boolean get() = !isSepia
    // Each getter returns the resource id exactly as stored, not a resolved color or drawable. A
    // view still has to resolve it through Resources before use.
    val backgroundColor: Int get() = playerBackground
    // foregroundColor, playButtonColor, iconTintColor, titleTextColor, popupTextColor and
    // highlightTextColor all read titleAndTintColor, so changing that one field recolours all of
    // them.
    val foregroundColor: Int get() = titleAndTintColor
    val disabledColor: Int get() = disableTintColor
    val playButtonColor: Int get() = titleAndTintColor
    val iconTintColor: Int get() = titleAndTintColor
    // accentColor comes from the volume progress field, not from playPauseIconTint.
    val accentColor: Int get() = volumeProgressBackgroundColor
    val titleTextColor: Int get() = titleAndTintColor
    val popupBackgroundColor: Int get() = transcriptListBackground
    val popupTextColor: Int get() = titleAndTintColor
    val popupTextBackground: Int get() = menuOptionBackground
    val popupDividerColor: Int get() = menuOptionDivider
    val highlightBackgroundColor: Int get() = playlistItemHighlightColor
    val highlightTextColor: Int get() = titleAndTintColor
    val highlightedItemBackgroundColor: Int get() = playlistItemHighlightColor
    val itemBackgroundColor: Int get() = queueBackground
    val unlistenedMarkerColor: Int get() = dueDateTextColor
    val undoBackgroundColor: Int get() = undoTextBackground
    val undoRowBackgroundColor: Int get() = undoRemoveFromQueueContainerColor
    val pulseAnimation: Int get() = pulseAnimationIcon
    // The header and its divider share playlistHeaderBackground. The three divider and shape
    // getters below all share shapeViewBackground.
    val headerBackground: Int get() = playlistHeaderBackground
    val headerDividerBackground: Int get() = playlistHeaderBackground
    val dividerDrawable: Int get() = shapeViewBackground
    val dividerBackground: Int get() = shapeViewBackground
    val shapeBackgroundRes: Int get() = shapeViewBackground
    val seekbarBackgroundRes: Int get() = seekBarBackground
    val progressDrawableRes: Int get() = seekBarProgressDrawable
    val transcriptBackgroundColor: Int get() = transcriptListBackground
    val confirmBackground: Int get() = confirmationDialogBg
    val cancelBackground: Int get() = cancelBg
    val buttonTextColor: Int get() = confirmationDialogTextColor
    // emptyQueueTextColor is private, so this getter is its only reader from outside the class.
    val emptyTextColor: Int get() = emptyQueueTextColor

    // Reads in declaration order: first the isSepia flag, where any non-zero int means true, then
    // 27 ints. Every slot is an Int, so a value moved in one list but not the other lands in the
    // wrong field without any error.
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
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
        parcel.readInt()
    )

    // Writes all 28 values, private ones included, so a round trip through a Parcel keeps even
    // fields that no getter exposes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSepia) 1 else 0)
        parcel.writeInt(playerBackground)
        parcel.writeInt(titleAndTintColor)
        parcel.writeInt(transcriptListBackground)
        parcel.writeInt(transcriptItemColor)
        parcel.writeInt(menuOptionBackground)
        parcel.writeInt(menuOptionDivider)
        parcel.writeInt(volumeProgressBackgroundColor)
        parcel.writeInt(volumeSeekBarThumb)
        parcel.writeInt(seekBarBackground)
        parcel.writeInt(seekBarProgressDrawable)
        parcel.writeInt(playPauseIconTint)
        parcel.writeInt(shapeViewBackground)
        parcel.writeInt(shapeViewControlsTintColor)
        parcel.writeInt(playlistHeaderBackground)
        parcel.writeInt(emptyQueueTextColor)
        parcel.writeInt(playlistItemHighlightColor)
        parcel.writeInt(queueBackground)
        parcel.writeInt(queueDividerColor)
        parcel.writeInt(dueDateTextColor)
        parcel.writeInt(pulseAnimationIcon)
        parcel.writeInt(undoRemoveFromQueueContainerColor)
        parcel.writeInt(undoTextBackground)
        parcel.writeInt(undoTextColor)
        parcel.writeInt(confirmationDialogBg)
        parcel.writeInt(confirmationDialogTextColor)
        parcel.writeInt(cancelBg)
        parcel.writeInt(disableTintColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistTheme> = ThemeCreator()
    }

    // Rebuilds the theme from the private constructor. newArray gives a null-filled array of the
    // requested size.
    class ThemeCreator : Parcelable.Creator<NewAudioPlaylistTheme> {
        override fun createFromParcel(parcel: Parcel): NewAudioPlaylistTheme {
            return NewAudioPlaylistTheme(parcel)
        }

        override fun newArray(size: Int): Array<NewAudioPlaylistTheme?> {
            return arrayOfNulls(size)
        }
    }
}
