/*
 * Holds one notebook screen item and converts it to and from a Parcel, field by field, in a fixed
 * order shared by writeToParcel and createFromParcel.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotebookScreenItemInfo(
        val title: String? = null,
        val description: String? = null,
        val noteBookScreenState: NoteBookScreenState,
        val illustration: Int = -1,
        val iconText: String? = null,
        val isIllustrationEnabled: Boolean = false) : Parcelable {

    companion object CREATOR : Parcelable.Creator<NotebookScreenItemInfo> {
        override fun createFromParcel(parcel: Parcel): NotebookScreenItemInfo {
            return NotebookScreenItemInfo(
                    title = parcel.readString(),
                    description = parcel.readString(),
                    noteBookScreenState = NoteBookScreenState.valueOf(parcel.readString()!!),
                    illustration = parcel.readInt(),
                    iconText = parcel.readString(),
                    isIllustrationEnabled = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NotebookScreenItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        // noteBookScreenState is non-null, so a name is always written here, which the reader's !!
        // relies on.
        parcel.writeString(noteBookScreenState.name)
        parcel.writeInt(illustration)
        parcel.writeString(iconText)
        parcel.writeInt(if (isIllustrationEnabled) 1 else 0)
    }
}
