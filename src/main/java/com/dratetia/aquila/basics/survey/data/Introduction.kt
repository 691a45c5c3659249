/*
 * Holds a card's label and optional content, built from survey data and passed between components
 * as a Parcelable. writeToParcel and Creator keep the same field order, label first and then
 * content.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

data class Introduction(val label: String, val content: Content?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeParcelable(content, flags)
    }

    class Creator : Parcelable.Creator<Introduction> {
        override fun createFromParcel(parcel: Parcel): Introduction =
            Introduction(parcel.readString()!!, parcel.readParcelable(Introduction::class.java.classLoader))

        override fun newArray(size: Int): Array<Introduction?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Introduction> = Creator()

        @JvmStatic
        fun from(data: SurveyContent?): Introduction? {

            // Only data whose type equals card, ignoring case, becomes an Introduction; anything
            // else, including null data, gives null.
            return if (data != null && "card".equals(data.type, ignoreCase = true)) {

                val label = data.label
                val content = Content.from(data.content)

                Introduction(label, content)

            } else null
        }
    }


}
