/*
 * Carries a notebook screen's item list, optional button labels and int icon values across a
 * Parcel. writeToParcel writes the item count, then each item through its own writeToParcel, then
 * four strings and nine ints. CREATOR.createFromParcel reads them back in exactly that order, so
 * the two methods must always change together.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Icon fields default to -1 when not supplied and the label strings default to null;
 * Parcel.writeString and readString carry a null string through unchanged.
 */
data class NotebookScreenInfoList(
    val notebookScreenItemInfoList: List<NotebookScreenItemInfo>,
    val applyFilterText: String? = null,
    val resetFilterText: String? = null,
    val downloadButtonText: String? = null,
    val saveButtonText: String? = null,
    val notebookExportIcon: Int = -1,
    val notebookExportDisabledIcon: Int = -1,
    val notebookCreateIcon: Int = -1,
    val notebookCreateDisabledIcon: Int = -1,
    val viewInContentIcon: Int = -1,
    val editIcon: Int = -1,
    val closeIcon: Int = -1,
    val deleteIcon: Int = -1,
    val deleteIconDisabled: Int = -1
):Parcelable {

    /**
     * Acts as the companion and also as the CREATOR that the Parcelable contract looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<NotebookScreenInfoList> {
        override fun createFromParcel(parcel: Parcel): NotebookScreenInfoList {
            // The leading int is the item count written first by writeToParcel, and it also
            // presizes the list; for example, 3 means three NotebookScreenItemInfo records follow
            // before the first label string.
            val notebookScreenItemInfoListSize = parcel.readInt()
            val NotebookScreenItemInfoList = ArrayList<NotebookScreenItemInfo>(notebookScreenItemInfoListSize)
            for (i in 0 until notebookScreenItemInfoListSize) {
                // Each item reads its own fields from the current parcel position, so its layout
                // must match NotebookScreenItemInfo.writeToParcel exactly or every later read
                // shifts.
                NotebookScreenItemInfoList.add(NotebookScreenItemInfo.createFromParcel(parcel))
            }
            // Kotlin evaluates named arguments in the order written, so these reads run top to
            // bottom and must mirror the write sequence; swapping two lines would misassign every
            // value after them.
            return NotebookScreenInfoList(
                notebookScreenItemInfoList = NotebookScreenItemInfoList,
                applyFilterText = parcel.readString(),
                resetFilterText = parcel.readString(),
                downloadButtonText = parcel.readString(),
                saveButtonText = parcel.readString(),
                notebookExportIcon = parcel.readInt(),
                notebookExportDisabledIcon = parcel.readInt(),
                notebookCreateIcon = parcel.readInt(),
                notebookCreateDisabledIcon = parcel.readInt(),
                viewInContentIcon = parcel.readInt(),
                editIcon = parcel.readInt(),
                closeIcon = parcel.readInt(),
                deleteIcon = parcel.readInt(),
                deleteIconDisabled = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NotebookScreenInfoList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many item records to consume before the
        // strings.
        parcel.writeInt(notebookScreenItemInfoList.size)
        for (item in notebookScreenItemInfoList) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(applyFilterText)
        parcel.writeString(resetFilterText)
        parcel.writeString(downloadButtonText)
        parcel.writeString(saveButtonText)
        // The nine icon ints follow the strings in the same order the constructor call reads them.
        parcel.writeInt(notebookExportIcon)
        parcel.writeInt(notebookExportDisabledIcon)
        parcel.writeInt(notebookCreateIcon)
        parcel.writeInt(notebookCreateDisabledIcon)
        parcel.writeInt(viewInContentIcon)
        parcel.writeInt(editIcon)
        parcel.writeInt(closeIcon)
        parcel.writeInt(deleteIcon)
        parcel.writeInt(deleteIconDisabled)
    }
}
