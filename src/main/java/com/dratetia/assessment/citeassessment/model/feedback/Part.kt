/*
 * Holds one part of an assessment feedback item and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same seven fields in the
 * same order, because a parcel is read back by position. The CREATOR companion rebuilds instances
 * through that constructor.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Part() : Parcelable{
    var id: String? = null
    var contentItems :  ArrayList<ContentItem>? = null
    var content: List<Content>? = null
    var correctness :String? = null
    var feedback : Feedback? = null
    var inputState:String? = null
    var maxTries: Int = 0
    var triesRemaining = -1
    var triesAvailable : IntArray? = null
    var triesUsed: Int = 0
    /**
     * Reads the fields in exactly the order writeToParcel writes them. contentItems, correctness
     * and triesAvailable are not in the parcel, so they stay null after a round trip.
     */
    constructor(source: Parcel) : this() {
        id = source.readString()
        inputState = source.readString()
        triesRemaining = source.readInt()
        maxTries = source.readInt()
        content = source.createTypedArrayList(Content.CREATOR)
        feedback = source.readParcelable(Feedback::class.java.classLoader)
        triesUsed = source.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(id)
        writeString(inputState)
        writeInt(triesRemaining)
        writeInt(maxTries)
        writeTypedList(content)
        writeParcelable(feedback, flags)
        writeInt(triesUsed)

    }

    companion object CREATOR : Parcelable.Creator<Part> {
        override fun createFromParcel(source: Parcel): Part = Part(source)
        override fun newArray(size: Int): Array<Part?> = arrayOfNulls(size)
    }

}
