/*
 * Groups substeps behind a separator flag and parcels them as the flag (0 or 1), the substep
 * count, then each Substep in turn. The creator reads back in that same order and hands each
 * element to Substep.CREATOR.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable

data class SubstepGroup(
    val showSeparator: Boolean,
    val substeps: List<Substep>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (showSeparator) 1 else 0)
        // The count lets the creator pre-size its list and stop after the right number of Substep
        // records; an empty list writes 0 and reads back as an empty list.
        out.writeInt(substeps.size)
        substeps.forEach { sb -> sb.writeToParcel(out, flags) }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<SubstepGroup> = SubstepGroupCreator()
    }

    internal class SubstepGroupCreator : Parcelable.Creator<SubstepGroup> {

        override fun createFromParcel(parcel: Parcel): SubstepGroup {

            val showSeparator = parcel.readInt() != 0

            val substepLen = parcel.readInt()
            val substeps = ArrayList<Substep>(substepLen)

            for (i in 0 until substepLen) {
                substeps.add(Substep.CREATOR.createFromParcel(parcel))
            }

            return SubstepGroup(showSeparator, substeps)
        }

        override fun newArray(size: Int): Array<SubstepGroup?> = arrayOfNulls(size)
    }
}
