/*
 * Models an answer's label and its start and end times, mapped from JSON keys through Gson, plus
 * an optional Overlay, and flattens it to a Parcel. The overlay is preceded by a 1 or 0 presence
 * flag, so the Creator knows whether overlay data follows. The order of writes must match the
 * order of reads.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Answer(
    @SerializedName("answerlabel") val answerLabel: String?,
    @SerializedName("starttime") val startTime: String?,
    @SerializedName("endtime") val endTime: String?,
    val overlay: Overlay?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(answerLabel)
        out.writeString(startTime)
        out.writeString(endTime)
        // The flag is written before the overlay's own data so that the reader can skip the
        // overlay entirely when the flag is 0.
        if (overlay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            overlay.writeToParcel(out, i)
        }
    }

    class Creator : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            val answerLabel = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            var overlay: Overlay? = null
            // Reads the presence flag written by writeToParcel; a nonzero value means the
            // Overlay's fields come next.
            if (parcel.readInt() != 0) {
                overlay = Overlay.CREATOR.createFromParcel(parcel)
            }
            return Answer(
                answerLabel,
                startTime,
                endTime,
                overlay
            )
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = Creator()
    }
}
