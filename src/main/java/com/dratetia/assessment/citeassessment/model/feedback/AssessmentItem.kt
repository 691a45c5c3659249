/*
 * Parcelable holder for an item's type string and a nested Body, which carries the parts. The
 * no-argument constructor builds an empty item, and the Parcel constructor rebuilds one for
 * CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class AssessmentItem() : Parcelable {
    var type: String? = null
    var body: Body? = null

    /**
     * Reads back the type and body that writeToParcel writes. Changing one side means changing the
     * other.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        body = parcel.readParcelable(Body::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // writeParcelable stores the body's class name, so readParcelable can find Body's creator.
        // A null body reads back as null.
        parcel.writeParcelable(body, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssessmentItem> {
        override fun createFromParcel(parcel: Parcel): AssessmentItem {
            return AssessmentItem(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentItem?> {
            return arrayOfNulls(size)
        }
    }
}
