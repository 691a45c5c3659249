/*
 * Carries assessment settings (a score ceiling, an attempt count and three mode strings) across
 * Parcels.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class Settings (
    var maxScore: Float = 0f,
    var maxAttempts: Int = 0,
    var playMode: String? = null,
    var grading: String? = null,
    var deliveryMode: String? = null
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order here is the contract. Creator passes five reads straight into the
     * constructor by position, so reordering either side puts values into the wrong parameters.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeFloat(maxScore)
        writeInt(maxAttempts)
        writeString(playMode)
        writeString(grading)
        writeString(deliveryMode)
    }

    class Creator : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings = with(parcel) {
            Settings(
                readFloat(),
                readInt(),
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Settings> = Creator()
    }
}
