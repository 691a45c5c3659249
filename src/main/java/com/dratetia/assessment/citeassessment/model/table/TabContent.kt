/*
 * Wraps an optional TabConfig and writes it into the parcel inline. It writes a leading int flag,
 * 0 for null and 1 for present, followed by the config's own fields when present, with no class
 * name.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TabContent(
    val config: TabConfig? = null
) : CiteContent(), Parcelable {
    /**
     * A zero flag gives a null config and reads nothing more. Otherwise TabConfig.CREATOR reads
     * the next int as the config.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { TabConfig.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (config == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            config.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabContent> {
        override fun createFromParcel(parcel: Parcel): TabContent {
            return TabContent(parcel)
        }

        override fun newArray(size: Int): Array<TabContent?> {
            return arrayOfNulls(size)
        }
    }
}
