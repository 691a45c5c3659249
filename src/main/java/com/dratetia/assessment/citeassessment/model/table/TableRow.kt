/*
 * Describes one table row as an ordered list of cells, each with size, colours, spans, alignment,
 * borders and nested content, and flattens it into a Parcel and back. A row writes its cell count
 * and then each cell inline; cells write their borders inline too, while their content items go
 * through writeParcelable. Every read must consume values in exactly the order the matching write
 * produced them.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableRow(val cells: List<TableCell>) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TableRow> {

        override fun createFromParcel(source: Parcel): TableRow {
            // Cells are read straight through TableCell.createFromParcel because writeToParcel
            // wrote them inline rather than with writeParcelable, so no class name precedes them.
            val cellCount = source.readInt()
            val cells = mutableListOf<TableCell>()
            for (i in 0 until cellCount) cells.add(TableCell.createFromParcel(source))
            return TableRow(cells)
        }

        override fun newArray(size: Int): Array<TableRow?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many cell records follow; a row of 3
        // cells writes 3 and then three records.
        out.writeInt(cells.size)
        cells.forEach { it.writeToParcel(out, flags) }
    }

    data class TableCell(
        val height: Int = 0,
        val minWidth: Int = 0,
        val borderColor: String? = null,
        val borderLightColor: String? = null,
        val colSpan: Int? = 1,
        val rowSpan: Int? = 1,
        val backgroundColor: String? = null,
        val verticalAlign: String? = null,
        val visibleBorders: TableBorder? = null,
        val backgroundImageStyle: String? = null,
        val headerType: String? = null,
        var content: List<CiteContent>? = null
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<TableCell> {
            override fun createFromParcel(source: Parcel): TableCell {

                val height = source.readInt()
                val minWidth = source.readInt()
                val borderColor = source.readString()
                val borderLightColor = source.readString()
                // Nullable spans are preceded by a presence flag: 0 means null with no value
                // following, anything else means the next int is the span. A colSpan of 2 is
                // stored as 1, 2 and reads back as 2, while a null colSpan is stored as 0 and
                // reads back as null, not the default 1.
                var colSpan: Int? = null
                if (source.readInt() != 0) colSpan = source.readInt()
                var rowSpan: Int? = null
                if (source.readInt() != 0) rowSpan = source.readInt()
                val bgColor = source.readString()
                val vAlign = source.readString()
                var visibleBorders: TableBorder? = null
                // Borders were written inline after their flag, so they are read with
                // TableBorder's creator directly instead of readParcelable.
                if (source.readInt() != 0) {
                    visibleBorders = TableBorder.CREATOR.createFromParcel(source)
                }
                val bgImageStyle = source.readString()
                val headerType = source.readString()
                var contentList: MutableList<CiteContent>? = null
                // Content is a flag, then a count, then one parcelable per item; readParcelable
                // uses the class name written with each item to pick that type's creator, so each
                // CiteContent item comes back as its own subclass.
                if (source.readInt() != 0) {
                    contentList = mutableListOf()
                    val contentListCount = source.readInt()
                    for (i in 0 until contentListCount) {
                        contentList.add(source.readParcelable(TableCell::class.java.classLoader))
                    }
                }
                return TableCell(
                    height,
                    minWidth,
                    borderColor,
                    borderLightColor,
                    colSpan,
                    rowSpan,
                    bgColor,
                    vAlign,
                    visibleBorders,
                    bgImageStyle,
                    headerType,
                    contentList
                )
            }

            override fun newArray(size: Int): Array<TableCell?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(height)
            out.writeInt(minWidth)
            out.writeString(borderColor)
            out.writeString(borderLightColor)
            if (colSpan == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(colSpan)
            }
            if (rowSpan == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(rowSpan)
            }
            out.writeString(backgroundColor)
            out.writeString(verticalAlign)
            if (visibleBorders == null) out.writeInt(0) else {
                out.writeInt(1)
                visibleBorders.writeToParcel(out, flags)
            }
            out.writeString(backgroundImageStyle)
            out.writeString(headerType)
            // An empty list writes 1 then 0 and reads back as an empty list, which keeps it
            // distinct from a null list that writes only 0.
            if (content == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(content?.size ?: 0)
                content?.forEach { out.writeParcelable(it, flags) }
            }
        }
    }

    data class TableBorder(
        val top: Boolean = false,
        val bottom: Boolean = false,
        val left: Boolean = false,
        val right: Boolean = false
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<TableBorder> {
            override fun createFromParcel(source: Parcel): TableBorder {
                // Each side is stored as 1 or 0 in the fixed order top, bottom, left, right; any
                // nonzero value reads as true.
                val top = source.readInt() != 0
                val bottom = source.readInt() != 0
                val left = source.readInt() != 0
                val right = source.readInt() != 0
                return TableBorder(top, bottom, left, right)
            }

            override fun newArray(size: Int): Array<TableBorder?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (top) 1 else 0)
            out.writeInt(if (bottom) 1 else 0)
            out.writeInt(if (left) 1 else 0)
            out.writeInt(if (right) 1 else 0)
        }
    }
}
