/*
 * Holds an audio item's title, thumbnail and source, and moves them through a Parcel.
 * writeToParcel and createFromParcel handle the same three fields in the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class PufAudioContent(
    val title: String? = null,
    val thumbnail: Thumbnail? = null,
    val src: String? = null
) : PufCiteContent() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // The thumbnail is written together with its class name so it can be rebuilt when read. A
        // null thumbnail is written as null and comes back as null.
        out.writeParcelable(thumbnail, flags)
        out.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAudioContent> = object : Parcelable.Creator<PufAudioContent> {
            override fun createFromParcel(inParcel: Parcel): PufAudioContent {
                return PufAudioContent(
                    inParcel.readString(),
                    inParcel.readParcelable(PufAudioContent::class.java.classLoader),
                    inParcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PufAudioContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
