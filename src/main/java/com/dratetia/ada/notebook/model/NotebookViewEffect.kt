/*
 * Parcels a scroll target and an optional Action, writing an int presence flag before the action
 * so that a null action can be restored on read.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotebookViewEffect(val scrollToPosition: Int = -1,
                              val action: Action?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NotebookViewEffect> {
        override fun createFromParcel(parcel: Parcel): NotebookViewEffect {
            return NotebookViewEffect(
                    scrollToPosition = parcel.readInt(),
                    action = if (parcel.readInt() == 0) null else Action.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<NotebookViewEffect?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(scrollToPosition)
        if (action != null) {
            parcel.writeInt(1)
            parcel.writeString(action!!.name)
        } else {
            parcel.writeInt(0)
        }
    }
}
