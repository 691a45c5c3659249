package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * @property rowCount Total number of rows in the table.
 * @property colCount Total number of columns in the table.
 * @property tableWidth Width of the table along the x-axis.
 * @property borderColor Color of the outer-most border.
 * @property borderHSpacing Horizontal spacing of the outer-most border.
 * @property borderLightColor Outer-most border's light color.
 * @property borderStyle Outer-most border's style.
 * @property borderVSpacing Vertical spacing of the outer-most border.
 * @property borderWidth Width of the outer-most border.
 * @property cellBorderColor Color of the cell borders.
 * @property cellBorderLightColor Light color of the cell borders.
 * @property cellBorderStyle Style of the cell borders.
 * @property cellBorderWidth Width of the cell borders.
 * @property cellHSpacing Horizontal spacing between cells.
 * @property cellPadding Padding of the cells.
 * @property cellVSpacing Vertical spacing between cells.
 * @property backgroundColor Background color of the table.
 * @property autoSize Whether the table sizes itself automatically.
 * @property tableMinWidth Minimum width for this table along the x-axis.
 * @property rows rows contained within this table.
 * @property columnGroup Columns of this table.
 * @constructor Parcelable description of a table's layout, borders, rows and columns.
 */
data class TableContent(
        val rowCount: Int = 0,
        val colCount: Int = 0,
        val tableWidth: Int = 0,
        val borderColor: String? = null,
        val borderHSpacing: Int = 0,
        val borderLightColor: String? = null,
        val borderStyle: String? = null,
        val borderVSpacing: Int,
        val borderWidth: Int,
        val cellBorderColor: String? = null,
        val cellBorderLightColor: String? = null,
        val cellBorderStyle: String? = null,
        val cellBorderWidth: Int = 0,
        val cellHSpacing: Int = 0,
        val cellPadding: Int = 0,
        val cellVSpacing: Int = 0,
        val backgroundColor: String? = null,
        val backgroundImageStyle: String? = null,
        val autoSize: Boolean = false,
        val rows: List<TableRow>? = null,
        val columnGroup: List<Column>? = null,
        val tableMinWidth: Int = 0,
        val keepOnSameLine: Boolean
): CiteContent() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(rowCount)
        out.writeInt(colCount)
        out.writeInt(tableWidth)
        out.writeString(borderColor)
        out.writeInt(borderHSpacing)
        out.writeString(borderLightColor)
        out.writeString(borderStyle)
        out.writeInt(borderVSpacing)
        out.writeInt(borderWidth)
        out.writeString(cellBorderColor)
        out.writeString(cellBorderLightColor)
        out.writeString(cellBorderStyle)
        out.writeInt(cellBorderWidth)
        out.writeInt(cellHSpacing)
        out.writeInt(cellPadding)
        out.writeInt(cellVSpacing)
        out.writeString(backgroundColor)
        out.writeString(backgroundImageStyle)
        out.writeInt(if (autoSize) 1 else 0)

        this.rows?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach {
                it.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)

        this.columnGroup?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach {
                out.writeParcelable(it, flags)
            }
        } ?: out.writeInt(0)

        out.writeInt(tableMinWidth)
        out.writeInt(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TableContent> {
        override fun createFromParcel(parcel: Parcel): TableContent {
            return TableContent(
                    rowCount = parcel.readInt(),
                    colCount = parcel.readInt(),
                    tableWidth = parcel.readInt(),
                    borderColor = parcel.readString(),
                    borderHSpacing = parcel.readInt(),
                    borderLightColor = parcel.readString(),
                    borderStyle = parcel.readString(),
                    borderVSpacing = parcel.readInt(),
                    borderWidth = parcel.readInt(),
                    cellBorderColor = parcel.readString(),
                    cellBorderLightColor = parcel.readString(),
                    cellBorderStyle = parcel.readString(),
                    cellBorderWidth = parcel.readInt(),
                    cellHSpacing = parcel.readInt(),
                    cellPadding = parcel.readInt(),
                    cellVSpacing = parcel.readInt(),
                    backgroundColor = parcel.readString(),
                    backgroundImageStyle = parcel.readString(),
                    autoSize = parcel.readInt() != 0,

                    rows = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        ArrayList<TableRow>(count).apply {
                            repeat(count) {
                                add(TableRow.createFromParcel(parcel))
                            }
                        }
                    },

                    columnGroup = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        ArrayList<Column>(count).apply {
                            repeat(count) {
                                add(parcel.readParcelable(TableContent::class.java.classLoader))
                            }
                        }
                    },

                    tableMinWidth = parcel.readInt(),
                    keepOnSameLine = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TableContent?> {
            return arrayOfNulls(size)
        }
    }
}
