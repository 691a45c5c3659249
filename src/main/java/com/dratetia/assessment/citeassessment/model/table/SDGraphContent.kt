package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Content for methods concerning a graphing tool object string.
 *
 * @property name: The name of the item to load.
 * @property drawExtendedLines: Flag indicating if the grapher's defaults to showing extended lines or not.
 * @property hidePointLines: Flag indicating if the grapher's defaults to showing lines between points or not.
 * @property hidePointValues: Flag indicating if the grapher's defaults to showing values for individual points or not.
 * @property allowTypedCoordinates: Flag indicating if the grapher's defaults to allowing users to type coordinates in.
 * @property formulaLabels: Flag indicating if the grapher's defaults to showing default formula labels or not.
 * @property snapOptions: The container objecting of snapping information.
 * @property toolButtons: The container of button prompts.
 * @property graphID: The optional id of the graphing tool to update.
 * @property snapX:The original x range distance for snapping.
 * @property snapY: The original y range distance for snapping.
 * @property requireLabels: List of labels that are required.
 * @property objectLabels: List of labels that are active in the grapher.
 */
data class SDGraphContent(
    val name: String? = null,
    val drawExtendedLines: Boolean? = null,
    val hidePointLines: Boolean? = null,
    val hidePointValues: Boolean? = null,
    val allowTypedCoordinates: Boolean? = null,
    val formulaLabels: Boolean? = null,
    val snapOptions: String? = null,
    val toolButtons: String? = null,
    val graphID: String? = null,
    val snapX: Double? = null,
    val snapY: Double? = null,
    val requireLabels: List<String>? = null,
    val objectLabels: List<String>? = null
) : CiteContent(),
    Parcelable {
    /**
     * Reads must stay in the same order as writeToParcel. Each nullable Boolean and Double is
     * preceded by a presence int, where 0 means null and the value is not read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble()},
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble()},
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A null flag writes only 0. A set flag writes 1 and then the value, so false becomes 1, 0
        // and true becomes 1, 1. Both ints are needed to keep null apart from false.
        if (drawExtendedLines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (drawExtendedLines == true) 1 else 0)
        }
        if (hidePointLines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hidePointLines == true) 1 else 0)
        }
        if (hidePointValues == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hidePointValues == true) 1 else 0)
        }
        if (allowTypedCoordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowTypedCoordinates == true) 1 else 0)
        }
        if (formulaLabels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (formulaLabels == true) 1 else 0)
        }
        parcel.writeString(snapOptions)
        parcel.writeString(toolButtons)
        parcel.writeString(graphID)
        // A set snapX of 2.5 writes 1 and then the double 2.5. Null writes only 0 and no double,
        // so the constructor must check the flag before calling readDouble.
        if (snapX == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(snapX!!)
        }
        if (snapY == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(snapY!!)
        }
        // writeStringList also handles null, and createStringArrayList then returns null, so a
        // missing list comes back as null rather than empty.
        parcel.writeStringList(requireLabels)
        parcel.writeStringList(objectLabels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SDGraphContent> {
            override fun createFromParcel(parcel: Parcel): SDGraphContent {
                return SDGraphContent(parcel)
            }

            override fun newArray(size: Int): Array<SDGraphContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
