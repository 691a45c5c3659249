/*
 * Describes a matching question's controls (choices, bins, whether items can be reused, and a
 * layout) and parcels them by hand. writeToParcel and Creator.createFromParcel must agree field by
 * field: a presence flag, then a count and the elements for each list, an int for the boolean, and
 * a flag plus the body for the layout. The companion exposes the Creator as the static CREATOR
 * field that the platform looks up.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable

import java.util.ArrayList

data class Control(
    var choices: List<MatchingChoiceData>? = null,
    var bins: List<MatchingBins>? = null,
    var reusableItems: Boolean = false,
    var layout: MatchingLayout? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable part is preceded by a 0/1 presence flag
        val choices = choices
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices.size)
            for (data in choices)
                // Choices are written inline without a class name, so the reader has to use
                // MatchingChoiceData's creator directly.
                data.writeToParcel(parcel, flags)
        }
        val bins = bins
        if (bins == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bins.size)
            for (bin in bins)
                // writeParcelable records each bin's class name, which is why bins are read back
                // with readParcelable and not with a creator.
                parcel.writeParcelable(bin, flags)
        }
        parcel.writeInt(if (reusableItems) 1 else 0)
        val layout = layout
        if (layout == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            layout.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Control> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Control {
            // For example, flag 1 followed by size 2 gives a two-element list, while flag 0 gives
            // null and no size is read.
            val choices = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<MatchingChoiceData>(size).apply {
                    for (i in 0 until size)
                        add(parcelableCreator<MatchingChoiceData>().createFromParcel(parcel))
                }
            }
            // Arguments are evaluated in the order they are written, which keeps the reads in step
            // with writeToParcel: bins, then reusableItems, then layout.
            return Control(
                choices,
                bins = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<MatchingBins?>(size).apply {
                        for (i in 0 until size)
                            add(parcel.readParcelable(Control::class.java.classLoader))
                    }
                } as List<MatchingBins>?,
                reusableItems = parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcelableCreator<MatchingLayout>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Control?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Control> = Creator()
    }
}
