/*
 * Carries a user's display preferences: icon color, color resource ids, all-caps, spacing, font
 * family and font scale. It also maps stored values to concrete sizes, and writeToParcel and
 * ThemeCreator must keep the same field order.
 */
package com.dratetia.aquila.common

import android.os.Parcel
import android.os.Parcelable

data class UserPreferenceTheme(
    var iconColor: IconColor = IconColor.BLACK,
    var backgroundColor: Int = android.R.color.white,
    var textColor: Int = R.color.aquila_text_color,
    var isAllCaps: Boolean = false,
    var lineSpacing: Int = 0,
    var fontFamily: Int = 0,
    var fontSize: Float = 1.0f

) : Parcelable {

    /**
     * Maps a scale from 0.0 to 2.0, in steps of 0.2, to a point size; for example, 0.6 gives 13.
     * Matching uses exact float equality, so any other value, such as 0.7, falls back to 16.
     */
    fun toFontSize(value: Float): Float {

        return when(value) {
            0.0f -> 10.0f
            0.2f -> 11.0f
            0.4f -> 12.0f
            0.6f -> 13.0f
            0.8f -> 14.0f
            1.0f -> 16.0f
            1.2f -> 18.0f
            1.4f -> 20.0f
            1.6f -> 22.0f
            1.8f -> 24.0f
            2.0f -> 26.0f
            else -> 16.0f
        }

    }

    /**
     * Index 1 gives 6 and index 2 gives 9; 0, negative values and any other index give 3.
     */
    fun indexToSpacing(index: Int): Float {
        return when (index) {
            1 -> 6.0f
            2 -> 9.0f
            else -> 3.0f
        }
    }


    enum class IconColor {
        WHITE,
        BLACK,
        BROWN
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel. The enum is stored by its
     * name and the boolean as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(iconColor.name)
        out.writeInt(backgroundColor)
        out.writeInt(textColor)
        out.writeInt(if(isAllCaps) 1 else 0)
        out.writeInt(lineSpacing)
        out.writeInt(fontFamily)
        out.writeFloat(fontSize)
    }

    class ThemeCreator : Parcelable.Creator<UserPreferenceTheme> {
        override fun createFromParcel(parcel: Parcel): UserPreferenceTheme {
            // valueOf throws if the stored name matches no IconColor constant.
            return UserPreferenceTheme(
                IconColor.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<UserPreferenceTheme?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserPreferenceTheme> =
            ThemeCreator()
    }
}
