/*
 * Moves an index id and two nullable paths across Android parcels, read and written in one fixed
 * order.
 */
package com.melvivik.vegareader.belvivio.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable data model representing a study guide book.
 */
class StudyGuideBook() : Parcelable {
    var indexId: String? = null
    var studyGuidePath: String? = null
    var studyGuideMediaPath: String? = null

    /**
     * Must read in writeToParcel's order, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        indexId = parcel.readString()
        studyGuidePath = parcel.readString()
        studyGuideMediaPath = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        parcel.writeString(studyGuidePath)
        parcel.writeString(studyGuideMediaPath)
    }

    override fun describeContents(): Int = 0

    /**
     * Companion named CREATOR, as Parcelable requires for rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<StudyGuideBook> {
        override fun createFromParcel(parcel: Parcel): StudyGuideBook = StudyGuideBook(parcel)
        override fun newArray(size: Int): Array<StudyGuideBook?> = arrayOfNulls(size)
    }
}
