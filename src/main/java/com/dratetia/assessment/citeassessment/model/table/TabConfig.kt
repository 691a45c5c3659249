/*
 * Parcels a single flag, keepOnSameLine, as one int: 1 for true and 0 for false. When reading, any
 * nonzero int counts as true.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TabConfig(
    val keepOnSameLine: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is itself the CREATOR, which TabContent calls directly.
     */
    companion object CREATOR : Parcelable.Creator<TabConfig> {
        override fun createFromParcel(parcel: Parcel): TabConfig {
            return TabConfig(parcel)
        }

        override fun newArray(size: Int): Array<TabConfig?> {
            return arrayOfNulls(size)
        }
    }
}
