/*
 * ChapterNoteWithPosition pairs a Note with an Int position. Its parcel form is the Note's own
 * fields followed by that Int.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterNoteWithPosition(val note: Note, val position: Int) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        note.writeToParcel(dest, flags)
        dest.writeInt(position)
    }

    companion object CREATOR : Parcelable.Creator<ChapterNoteWithPosition> {
        override fun createFromParcel(parcel: Parcel): ChapterNoteWithPosition {
            // The arguments are evaluated left to right, so the Note is read first and then the
            // position, in the same order as writeToParcel. If Note reads more or less than it
            // wrote, the position comes from the wrong offset.
            return ChapterNoteWithPosition(Note.CREATOR.createFromParcel(parcel), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ChapterNoteWithPosition?> = arrayOfNulls(size)
    }
}
