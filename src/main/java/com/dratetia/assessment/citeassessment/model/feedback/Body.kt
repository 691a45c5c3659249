/*
 * Sends a nullable list of Part objects through a Parcel as a typed list.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Body() : Parcelable {
    var parts: List<Part>? = null

    constructor(parcel: Parcel) : this() {
        parts = parcel.createTypedArrayList(Part.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Elements are written without their class name, so the reader must rebuild them with
        // Part.CREATOR. A null list reads back as null.
        parcel.writeTypedList(parts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Body> {
        override fun createFromParcel(parcel: Parcel): Body {
            return Body(parcel)
        }

        override fun newArray(size: Int): Array<Body?> {
            return arrayOfNulls(size)
        }
    }
}
