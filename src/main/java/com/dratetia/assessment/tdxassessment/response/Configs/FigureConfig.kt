/*
 * Config subtype for figures whose parcel form is the base Config fields followed by a typed list
 * of FigureObjects, which the Parcel constructor reads back in the same order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.Config

class FigureConfig : Config {
    var objects : List<FigureObjects>? = null
    val altText: String?=null
    val height : Int = 0
    val width : Int = 0

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // altText, height and width are neither read nor written here, so they stay null and 0; a
        // null list written by writeTypedList reads back as null.
        objects = parcel.createTypedArrayList(FigureObjects.CREATOR)
    }

    // The base Config fields, then the figure objects
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeTypedList(objects)
    }

    companion object CREATOR : Parcelable.Creator<FigureConfig> {
        override fun createFromParcel(parcel: Parcel): FigureConfig {
            return FigureConfig(parcel)
        }

        override fun newArray(size: Int): Array<FigureConfig?> {
            return arrayOfNulls(size)
        }
    }
}
