/*
 * Describes one table cell's size, spans, border colours, alignment, background and nested content
 * items, and carries it across Android Parcels. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order. Nullable spans, the border and the content list are
 * each preceded by an int flag, 0 for null and 1 for present. Content items are written as
 * Parcelables and read back with Cell's class loader, then cast to CiteContent.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Cell(
    val height: Int = 0,
    val minWidth: Int = 0,
    val borderColor: String? = null,
    val borderLightColor: String? = null,
    val colSpan: Int? = 1,
    val rowSpan: Int? = 1,
    val backgroundColor: String? = null,
    val verticalAlign: String? = null,
    val visibleBorders: Border? = null,
    val backgroundImageStyle: String? = null,
    val headerType: String? = null,
    var content: List<CiteContent>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Cell> {
        override fun createFromParcel(parcel: Parcel): Cell {
            return Cell(parcel)
        }

        override fun newArray(size: Int): Array<Cell?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag read that does not match
     * would shift every later read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() != 0) parcel.readInt() else null,
        if(parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() != 0) Border.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // The item count follows the presence flag. For example, a list of two items is
            // written as 1, 2, item, item, and this loop then reads two Parcelables.
            val length = parcel.readInt()
            val result = mutableListOf<CiteContent>()
            for (i in 0 until length) {
                result.add(i, parcel.readParcelable (Cell::class.java.classLoader) as CiteContent)
            }
            result
        } else {
            null
        }
    )

    override fun describeContents() = 0

    /**
     * For a null span only 0 is written. For colSpan 3 the output is 1 followed by 3, matching the
     * conditional reads in the constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(height)
        out.writeInt(minWidth)
        out.writeString(borderColor)
        out.writeString(borderLightColor)
        if (colSpan == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(colSpan); }
        if (rowSpan == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(rowSpan); }
        out.writeString(backgroundColor)
        out.writeString(verticalAlign)
        // The Border body is written inline, with no class name. For that reason it is read back
        // through Border.CREATOR directly rather than with readParcelable.
        if (visibleBorders == null) out.writeInt(0) else { out.writeInt(1); visibleBorders.writeToParcel(out,flags); }
        out.writeString(backgroundImageStyle)
        out.writeString(headerType)
        if( content != null ) {
            out.writeInt(1)
            out.writeInt(content!!.size)
            content!!.forEach { out.writeParcelable(it, flags) }
        } else out.writeInt(0)
    }
}
