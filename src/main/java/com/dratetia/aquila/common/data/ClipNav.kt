/*
 * Holds a list of NavButton entries and parcels it as a count followed by each button, which the
 * Creator reads back to rebuild the list.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class ClipNav(
    val navButtons: List<NavButton>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // The count is written first so createFromParcel knows how many buttons to read; an empty
        // list writes only 0.
        out.writeInt(navButtons.size)
        navButtons.forEach { button ->
            button.writeToParcel(out, i)
        }
    }

    class Creator : Parcelable.Creator<ClipNav> {
        override fun createFromParcel(parcel: Parcel): ClipNav {
            val size = parcel.readInt()
            // The list is presized with the count read from the parcel, and the loop then reads
            // that many buttons in their written order.
            val buttons: MutableList<NavButton> = ArrayList(size)
            for (i in 0 until size) {
                buttons.add(NavButton.CREATOR.createFromParcel(parcel))
            }
            return ClipNav(
                buttons
            )
        }

        override fun newArray(size: Int): Array<ClipNav?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClipNav> = Creator()
    }
}
