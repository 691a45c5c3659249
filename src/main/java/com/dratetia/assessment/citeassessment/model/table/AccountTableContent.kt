/*
 * Defines a table model that Android can pass between components as a Parcel. It holds table-level
 * style strings, a list of column widths and a grid of cells stored as lines of Row objects.
 * writeToParcel flattens the table and the companion CREATOR rebuilds it by reading the same
 * values back. Column, Row, BorderWidth and BorderStyle each write and read their own fields, and
 * the outer table calls them in turn. The reader must read fields in exactly the order the writer
 * wrote them, so any new field has to be added at the same position in both methods.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * keepOnSameLine is the only constructor parameter without a default, so every caller must supply
 * it; all other fields are nullable and default to null.
 */
data class AccountTableContent(
        var borderColor: String? = null,
        var readOnly: String? = null,
        var backgroundColor: String? = null,
        var borderWidth: String? = null,
        var columns: ArrayList<Column>? = null,
        var format: String? = null,
        var rows: ArrayList<ArrayList<Row>>? = null,
        var listItems: String? = null,
        val keepOnSameLine: Boolean
) : CiteContent(){
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The written order is four style strings, the column block, format, the row block, listItems
     * and keepOnSameLine; createFromParcel reads back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(borderColor)
        dest.writeString(readOnly)
        dest.writeString(backgroundColor)
        dest.writeString(borderWidth)

        // A leading flag keeps null apart from empty: 0 means a null list, while 1 is followed by
        // the count and each Column. An empty list writes 1 then 0 and comes back as an empty
        // list, not null. Two columns write 1, 2, width, width.
        if(columns == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(columns?.size!!)
            for(column in columns!!){
                column.writeToParcel(dest, flags)
            }
        }
        dest.writeString(format)

        // After the flag and the number of lines, each line writes its own length before its
        // cells, so lines of different lengths survive. For [[a,b],[c]] the stream is 1, 2, 2, a,
        // b, 1, c.
        if (rows == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(rows!!.size)
            for(rowLine in rows!!){
                dest.writeInt(rowLine.size)
                for(row in rowLine){
                    row.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeString(listItems)
        // The Boolean is stored as the int 1 or 0, and the reader treats any nonzero value as
        // true.
        dest.writeInt(if (keepOnSameLine)1 else 0)
    }

    /**
     * The Parcelable framework uses this Creator to rebuild instances and to allocate typed
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<AccountTableContent> {
        override fun createFromParcel(parcel: Parcel): AccountTableContent {
            val borderColor = parcel.readString()
            val readOnly = parcel.readString()
            val backgroundColor = parcel.readString()
            val borderWidth = parcel.readString()
            // The flag decides between null and a list. The count that follows is also used as the
            // ArrayList's initial capacity, and a negative count makes that constructor throw
            // IllegalArgumentException.
            val columns = if(parcel.readInt() == 0){
                null
            }else{
                val columnSize = parcel.readInt()
                val mutableList : ArrayList<Column> = ArrayList<Column>(columnSize)
                for(i in 0 until columnSize){
                    mutableList.add(Column.createFromParcel(parcel))
                }
                mutableList
            }
            val format = parcel.readString()

            val rows = if (parcel.readInt() == 0){
                null
            } else{
                // Mirrors the nested write: it reads the number of lines first, then each line's
                // own cell count right before that line's cells.
                val rowLineSize = parcel.readInt()
                val mutableList : ArrayList<ArrayList<Row>> = ArrayList<ArrayList<Row>>(rowLineSize)
                for(i in 0 until rowLineSize){
                    val rowSize  = parcel.readInt()
                    val rowLine : ArrayList<Row> = ArrayList<Row>(rowSize)
                    // This inner loop variable shadows the outer i. Neither index is used, because
                    // the parcel is read strictly in sequence.
                    for(i in 0 until rowSize){
                        rowLine.add(Row.createFromParcel(parcel))
                    }
                    mutableList.add(rowLine)
                }
                mutableList
            }

            val listItems = parcel.readString()
            val keepOnSameLine = parcel.readInt() != 0
            return AccountTableContent(borderColor, readOnly, backgroundColor, borderWidth,
                    columns, format, rows, listItems,keepOnSameLine)
        }

        override fun newArray(size: Int): Array<AccountTableContent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The parcel form of a Column is its single float width, with no presence flag.
     */
    data class Column(
            var width:Float = 0f
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(width)
        }

        companion object CREATOR : Parcelable.Creator<Column> {
            override fun createFromParcel(parcel: Parcel): Column {
                val width = parcel.readFloat()
                return Column(width)
            }

            override fun newArray(size: Int): Array<Column?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Each Row is one cell of a line. colSpan and rowSpan default to 1 but may still be set to
     * null.
     */
    data class Row(
            var bold: Boolean = false,
            var text: String? = null,
            var borderStyles: BorderStyle? = null,
            var align: String? = null,
            var underline: String? = null,
            var conditionalIndent: String? = null,
            var borderWidths: BorderWidth? = null,
            var italic: Boolean = false,
            var type: String? = null,
            var isNumber: Boolean = false,
            var th: String? = null,
            var colSpan: Int? = 1,
            var rowSpan: Int? = 1,
            var backgroundColor: String? = null,
            var currency: String? = null,
            val listName: String? = null
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Nullable nested objects and nullable Ints are each preceded by a 0/1 presence flag,
         * while nullable Strings are written directly. Booleans become 1 or 0. createFromParcel
         * reads these fields in this same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (bold) 1 else 0)
            dest.writeString(text)

            if(borderStyles == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                // The flag is written just before the BorderStyle's own four strings, so the
                // reader checks it before calling BorderStyle.createFromParcel.
                borderStyles?.writeToParcel(dest, flags)
            }

            dest.writeString(align)
            dest.writeString(underline)
            dest.writeString(conditionalIndent)

            if(borderWidths == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                borderWidths?.writeToParcel(dest, flags)
            }

            dest.writeInt(if (italic) 1 else 0)
            dest.writeString(type)
            dest.writeInt(if (isNumber) 1 else 0)
            dest.writeString(th)

            // A nullable span takes two ints when present and one when null. colSpan 3 writes 1,
            // 3, while null writes only 0, so null and the default 1 stay distinct.
            if(colSpan == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                dest.writeInt(colSpan!!)
            }

            if(rowSpan == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                dest.writeInt(rowSpan!!)
            }

            dest.writeString(backgroundColor)
            dest.writeString(currency)
            dest.writeString(listName)
        }

        companion object CREATOR : Parcelable.Creator<Row> {
            override fun createFromParcel(parcel: Parcel): Row {
                val bold = parcel.readInt() != 0
                val text = parcel.readString()
                val borderStyles = if(parcel.readInt() == 0){
                    null
                } else{
                    BorderStyle.createFromParcel(parcel)
                }

                val align = parcel.readString()
                val underline = parcel.readString()
                val conditionalIndent = parcel.readString()

                val borderWidths = if(parcel.readInt() == 0){
                    null
                } else{
                    BorderWidth.createFromParcel(parcel)
                }

                val italic = parcel.readInt() != 0
                val type = parcel.readString()
                val isNumber = parcel.readInt() != 0
                val th = parcel.readString()
                // The value int is read only when the flag is nonzero, matching the one or two
                // ints the writer emitted.
                val colSpan = if (parcel.readInt() == 0){
                    null
                } else{
                    parcel.readInt()
                }

                val rowSpan = if (parcel.readInt() == 0){
                    null
                } else{
                    parcel.readInt()
                }

                val backgroundColor = parcel.readString()
                val currency = parcel.readString()
                val listName = parcel.readString()

                return Row(bold, text, borderStyles, align, underline, conditionalIndent, borderWidths, italic, type,
                        isNumber, th, colSpan, rowSpan, backgroundColor, currency,listName)
            }

            override fun newArray(size: Int): Array<Row?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Always writes exactly four ints in bottom, left, right, top order, with no flag, because the
     * fields are non-null.
     */
    data class BorderWidth(
            var bottom: Int = 0,
            var left: Int = 0,
            var right: Int = 0,
            var top: Int = 0
    ):Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(bottom)
            dest.writeInt(left)
            dest.writeInt(right)
            dest.writeInt(top)
        }

        companion object CREATOR : Parcelable.Creator<BorderWidth> {
            override fun createFromParcel(parcel: Parcel): BorderWidth {
                val bottom = parcel.readInt()
                val left = parcel.readInt()
                val right = parcel.readInt()
                val top = parcel.readInt()
                return BorderWidth(bottom, left, right, top)
            }

            override fun newArray(size: Int): Array<BorderWidth?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Parcel.writeString accepts null and readString returns it, so these four nullable edges need
     * no flag. They are written in bottom, left, right, top order, the same order as BorderWidth.
     */
    data class BorderStyle(
            var bottom: String? = null,
            var left: String? = null,
            var right: String? = null,
            var top: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(bottom)
            dest.writeString(left)
            dest.writeString(right)
            dest.writeString(top)
        }

        companion object CREATOR : Parcelable.Creator<BorderStyle> {
            override fun createFromParcel(parcel: Parcel): BorderStyle {
                val bottom = parcel.readString()
                val left = parcel.readString()
                val right = parcel.readString()
                val top = parcel.readString()
                return BorderStyle(bottom, left, right, top)
            }

            override fun newArray(size: Int): Array<BorderStyle?> {
                return arrayOfNulls(size)
            }
        }

    }
}
