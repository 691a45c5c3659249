/*
 * Holds a user's note and turns it to and from an Android Parcel by hand. The Creator reads back
 * fields in the same order that writeToParcel writes them, so a change to one needs the same
 * change to the other. The color string is compared without regard to case and mapped to a display
 * name, a filter label, or a color from Color's entries, where the strip variant uses the dark
 * entries.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Represents user's note for particular {@link Content}
 */
data class Note(
        val id: String,

        val timestamp: Long,

        val chapterId: String? = "",

        val chapterTitle: String,

        val title: String? = null,

        var highlightContent: List<Content>? = null,

        val note: String? = null,

        var tags: List<Tag>? = null,

        val color: String? = null,

        val editable: Boolean = true,

        val titleEditable: Boolean = true,

        val sortOrder: Int = -1
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = Note.Creator()

        /**
         * Shared instance with an empty id, timestamp -1 and empty chapter strings; every other
         * field keeps its default.
         */
        val EMPTY = Note(id = "", timestamp = -1, chapterId = "", chapterTitle = "")
    }

    class Creator : Parcelable.Creator<Note> {
        /**
         * The read order must match writeToParcel exactly, or every later field is read from the
         * wrong bytes; the !! on id and chapterTitle throws if null was written for them.
         */
        override fun createFromParcel(parcel: Parcel): Note = Note(
                id = parcel.readString()!!,
                timestamp = parcel.readLong(),
                chapterId = parcel.readString(),
                chapterTitle = parcel.readString()!!,
                title = parcel.readString(),
                highlightContent = if (parcel.readInt() != 0) {
                    // Each list is stored as a presence flag, then a size, then the items, so a
                    // flag of 0 gives null, which stays distinct from an empty list.
                    val size = parcel.readInt()
                    ArrayList<Content>(size).apply {
                        repeat(size) {
                            // Each Content is read with the creator that kotlinx.parcelize
                            // generates for it.
                            add(parcelableCreator<Content>().createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                note = parcel.readString(),
                tags = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Tag>(size).apply {
                        repeat(size) {
                            // Tags are read through Tag's own CREATOR, matching Tag.writeToParcel
                            // on the write side.
                            add(Tag.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                color = parcel.readString(),
                editable = parcel.readInt() != 0,
                titleEditable = parcel.readInt() != 0,
                sortOrder = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<Note>(size)
    }

    /**
     * Matches without regard to case, so "GREEN" gives "Green"; null, empty or any other value,
     * such as "red", gives "Nocolor".
     */
    val noteColorName: String
        get() {
            if (!color.isNullOrEmpty()) {
                if (color.equals("blue", true)) {
                    return "Blue"
                } else if (color.equals("green", true)) {
                    return "Green"
                } else if (color.equals("pink", true)) {
                    return "Pink"
                } else if (color.equals("yellow", true)) {
                    return "Yellow"
                }
            }
            return "Nocolor"
        }

    /**
     * Null, empty or "nocolor" gives "Blank", and "blue" gives "Blue-Instructor note"; any other
     * value comes back as stored, so "green" stays lower case, unlike noteColorName.
     */
    val filterColor: String
        get() {
            return when {
                color.isNullOrEmpty() || color.equals("Nocolor", true) -> "Blank"
                color.equals("Blue", true) -> "Blue-Instructor note"
                else -> color
            }
        }

    val noteColor: Int
        get() {
            return if (color.isNullOrEmpty()) {
                Color.None.color
            } else {
                when {
                    color.equals("Blue", true) -> Color.Blue.color
                    color.equals("Green", true) -> Color.Green.color
                    color.equals("Pink", true) -> Color.Pink.color
                    color.equals("Yellow", true) -> Color.Yellow.color
                    else -> Color.None.color
                }
            }
        }

    val noteStripColor: Int
        get() = getNoteStripColor(color)

    /**
     * Uses the same matching as noteColor, but returns the Dark variants of each color.
     */
    fun getNoteStripColor(color: String?): Int {
        return if (color.isNullOrEmpty()) {
            Color.None.color
        } else {
            when {
                color.equals("Blue", true) -> Color.DarkBlue.color
                color.equals("Green", true) -> Color.DarkGreen.color
                color.equals("Pink", true) -> Color.DarkPink.color
                color.equals("Yellow", true) -> Color.DarkYellow.color
                else -> Color.None.color
            }
        }
    }

    fun getNoteColor(color: String?): Int {
        return if (color.isNullOrEmpty()) {
            Color.None.color
        } else {
            when {
                color.equals("Blue", true) -> Color.Blue.color
                color.equals("Green", true) -> Color.Green.color
                color.equals("Pink", true) -> Color.Pink.color
                color.equals("Yellow", true) -> Color.Yellow.color
                else -> Color.None.color
            }
        }
    }

    override fun describeContents(): Int = 0
    /**
     * The booleans are written as 1 or 0 ints, and Creator reads any non-zero value as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeLong(timestamp)
        out.writeString(chapterId)
        out.writeString(chapterTitle)
        out.writeString(title)
        // highlightContent and tags are var properties, so the null check cannot smart-cast them,
        // and the !! below is needed.
        if (highlightContent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(highlightContent!!.size)
            highlightContent!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(note)
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags!!.size)
            tags!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(color)
        out.writeInt(if(editable) 1 else 0)
        out.writeInt(if(titleEditable) 1 else 0)
        out.writeInt(sortOrder)
    }
}
