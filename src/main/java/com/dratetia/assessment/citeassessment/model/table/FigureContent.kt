package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Cite Content Data
 *  Derived from CiteContent class
 */
data class FigureContent(
    val figureType: String? = null,
    val height: Int? = null,
    val width: Int? = null,
    val altText: String? = null,
    val interactive: InteractiveContent? = null,
    val objects: MutableList<PictureContent>? = null
): CiteContent() {

    override fun describeContents(): Int = 0
    /**
     * Field order here must match createFromParcel; the parcel carries no names, so any mismatch
     * shifts every later read.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(figureType)
        // A nullable Int is written as a 0/1 presence flag, then the value only when the flag is
        // 1.
        if (height == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            p0.writeInt(height)
        }
        if (width == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            p0.writeInt(width)
        }
        p0.writeString(altText)
        if (interactive == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            // Written inline with no class name, so the reader must call
            // InteractiveContent.CREATOR directly.
            interactive.writeToParcel(p0, p1)
        }

        if (objects == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            // The size goes before the elements so the reader knows how many to read; an empty
            // list writes flag 1 and size 0.
            p0.writeInt(objects.size)
            objects.forEach {
                it.writeToParcel(p0, p1)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<FigureContent> {
        override fun createFromParcel(p0: Parcel): FigureContent {
            val figType = p0.readString()

            val height = if (p0.readInt() != 0) {
                p0.readInt()
            } else null

            val width = if (p0.readInt() != 0) {
                p0.readInt()
            } else null

            val altTxt = p0.readString()

            val inter = if (p0.readInt() != 0) {
                InteractiveContent.CREATOR.createFromParcel(p0)
            } else null

            val objs = if (p0.readInt() != 0) {
                val arrayLength = p0.readInt()
                ArrayList<PictureContent>(arrayLength).apply {
                    for (i in 0 until arrayLength) {
                        this.add(PictureContent.CREATOR.createFromParcel(p0))
                    }
                }
            } else null

            return FigureContent(figType, height, width, altTxt,
                inter, objs)
        }
        override fun newArray(p0: Int): Array<out FigureContent?> = Array<FigureContent?>(p0){ null }

    }
}
