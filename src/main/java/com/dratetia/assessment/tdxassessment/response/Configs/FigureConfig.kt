package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.Config

class FigureConfig() : Config() {
    var objects : List<FigureObjects>? = null
    val altText: String?=null
    val height : Int = 0
    val width : Int = 0

    // Only a marker value is parcelled; the fields are not written
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<FigureConfig> {
        override fun createFromParcel(parcel: Parcel): FigureConfig {
            // Consumes the marker int so the parcel position stays aligned. The result is always a
            // default FigureConfig.
            parcel.readInt()
            return FigureConfig()
        }

        override fun newArray(size: Int): Array<FigureConfig?> {
            return arrayOfNulls(size)
        }
    }
}
