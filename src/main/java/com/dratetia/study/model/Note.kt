/*
 * Models a note with its chapter, optional highlighted content, tags and a color name, and writes
 * it to an Android Parcel. The CREATOR reads the fields back in the same order. The color
 * properties and helpers turn the stored color name into a filter label or a Color value. EMPTY is
 * a placeholder instance.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

/**
 * highlightContent and tags are var and can be replaced after construction. The parcel stores
 * whatever they hold at write time.
 */
data class Note(val id: String, val timestamp: Long, val chapterId: String? = "", val chapterTitle: String, val title: String? = null, var highlightContent: List<Content>? = null, val note: String? = null, var tags: List<Tag>? = null, val color: String? = null, val editable: Boolean = true, val titleEditable: Boolean = true, val sortOrder: Int = -1, val isFromMoreAction: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeLong(timestamp)
            writeString(chapterId)
            writeString(chapterTitle)
            writeString(title)
            // A marker Int of 0 means null. A marker of 1 is followed by the element count and
            // then each element, so a null list stays distinct from an empty one.
            if (highlightContent == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(highlightContent!!.size)
                highlightContent!!.forEach { e -> e.writeToParcel(this, flags) }
            }
            writeString(note)
            if (tags == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(tags!!.size)
                tags!!.forEach { e -> e.writeToParcel(this, flags) }
            }
            writeString(color)
            writeInt(if (editable) 1 else 0)
            writeInt(if (titleEditable) 1 else 0)
            writeInt(sortOrder)
            writeInt(if (isFromMoreAction) 1 else 0)
        }
    }

    /**
     * Null, empty or "Nocolor" (any case) gives "Blank", and "Blue" gives "Blue-Instructor note".
     * Any other value comes back unchanged, so "green" stays "green".
     */
    val filterColor get() = if (color.isNullOrEmpty() || color.equals("Nocolor", ignoreCase = true)) "Blank" else if (color.equals("Blue", ignoreCase = true)) "Blue-Instructor note" else color

    /**
     * Matches the name case-insensitively against Blue, Green, Pink and Yellow. Null, empty or
     * unknown names such as "Red" fall back to Color.None.color.
     */
    val noteColor get() = if (color.isNullOrEmpty()) Color.None.color else if (color.equals("Blue", ignoreCase = true)) Color.Blue.color else if (color.equals("Green", ignoreCase = true)) Color.Green.color else if (color.equals("Pink", ignoreCase = true)) Color.Pink.color else if (color.equals("Yellow", ignoreCase = true)) Color.Yellow.color else Color.None.color

    /**
     * The dark variant of the note color, used for the strip
     */
    val noteStripColor get() = if (color.isNullOrEmpty()) Color.None.color else if (color.equals("Blue", ignoreCase = true)) Color.DarkBlue.color else if (color.equals("Green", ignoreCase = true)) Color.DarkGreen.color else if (color.equals("Pink", ignoreCase = true)) Color.DarkPink.color else if (color.equals("Yellow", ignoreCase = true)) Color.DarkYellow.color else Color.None.color

    /**
     * Applies the same mapping as noteColor to the argument instead of this note's color.
     */
    fun getNoteColor(_color: String?) = if (_color.isNullOrEmpty()) Color.None.color else if (_color.equals("Blue", ignoreCase = true)) Color.Blue.color else if (_color.equals("Green", ignoreCase = true)) Color.Green.color else if (_color.equals("Pink", ignoreCase = true)) Color.Pink.color else if (_color.equals("Yellow", ignoreCase = true)) Color.Yellow.color else Color.None.color

    /**
     * The dark variant of the given color, used for the strip
     */
    fun getNoteStripColor(_color: String?) = if (_color.isNullOrEmpty()) Color.None.color else if (_color.equals("Blue", ignoreCase = true)) Color.DarkBlue.color else if (_color.equals("Green", ignoreCase = true)) Color.DarkGreen.color else if (_color.equals("Pink", ignoreCase = true)) Color.DarkPink.color else if (_color.equals("Yellow", ignoreCase = true)) Color.DarkYellow.color else Color.None.color

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = object : Parcelable.Creator<Note> {
            override fun createFromParcel(source: Parcel): Note {
                // Each list becomes null when its marker is 0. Otherwise the list takes the
                // following count and fills with that many elements from the element CREATOR. id
                // and chapterTitle are asserted non-null, so a null in either throws.
                return Note(source.readString()!!, source.readLong(), source.readString(), source.readString()!!, source.readString(), if (source.readInt() == 0) null else ArrayList<Content>().apply { repeat(source.readInt()) { add(Content.CREATOR.createFromParcel(source)) } }, source.readString(), if (source.readInt() == 0) null else ArrayList<Tag>().apply { repeat(source.readInt()) { add(Tag.CREATOR.createFromParcel(source)) } }, source.readString(), source.readInt() != 0, source.readInt() != 0, source.readInt(), source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Note?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Has empty id, chapterId and chapterTitle and a timestamp of -1. Every other field keeps
         * its default.
         */
        val EMPTY: Note = Note("", -1, "", "")
    }
}
