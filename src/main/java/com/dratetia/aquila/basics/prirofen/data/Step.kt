/*
 * A Parcelable wrapper around a list of SubstepGroup, compared and hashed by that list alone. It
 * is written as a count followed by each group's own writeToParcel output, and the companion reads
 * it back group by group through SubstepGroup.CREATOR.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

class Step(
    val substepGroups: MutableList<SubstepGroup>
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Step) return false

        if (substepGroups != other.substepGroups) return false

        return true
    }

    override fun hashCode(): Int {
        return substepGroups.hashCode()
    }

    override fun toString(): String {
        return "Step(substepGroups=$substepGroups)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(substepGroups.size)
        for (item in substepGroups) {
            item.writeToParcel(out, flags)
        }
    }

    /**
     * Naming the companion CREATOR gives Step the static CREATOR field that Parcelable lookup
     * expects; GuidedExample also calls it directly for each step.
     */
    companion object CREATOR : Creator<Step> {
        override fun createFromParcel(parcel: Parcel): Step {
            val size = parcel.readInt()
            val substepGroups = mutableListOf<SubstepGroup>()
            for (i in 0..<size) {
                substepGroups.add(SubstepGroup.CREATOR.createFromParcel(parcel))
            }

            return Step(substepGroups)
        }

        override fun newArray(size: Int): Array<Step?> {
            return arrayOfNulls(size)
        }
    }
}
