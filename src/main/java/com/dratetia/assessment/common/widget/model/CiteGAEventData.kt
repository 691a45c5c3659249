/*
 * Carries screen title, play mode, delivery mode and assessment item id strings, and can be passed
 * between Android components through a Parcel.
 */
package com.dratetia.assessment.common.widget.model

import android.os.Parcel
import android.os.Parcelable

data class CiteGAEventData(var screenTitle: String? = null,var playMode: String? = null,var deliveryMode: String? = null, var assessmentItemId: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four fields in constructor order, and createFromParcel reads them back by
     * position, so the two orders must always match.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(screenTitle)
        out.writeString(playMode)
        out.writeString(deliveryMode)
        out.writeString(assessmentItemId)
    }

    companion object CREATOR : Parcelable.Creator<CiteGAEventData> {
        override fun createFromParcel(parcel: Parcel): CiteGAEventData {
            return CiteGAEventData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<CiteGAEventData?> {
            return arrayOfNulls(size)
        }
    }
}
