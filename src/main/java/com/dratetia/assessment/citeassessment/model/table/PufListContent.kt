/*
 * Holds an optional list-type string and an optional list of items, and flattens both to an
 * Android Parcel. writeToParcel writes the type and then the flagged item list.
 * Creator.createFromParcel reads them back in that order, so the two methods must change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionListItem

data class PufListContent(
    val listType: String? = null,
    val listItems: ArrayList<PufAssessmentQuestionListItem>? = null
) : PufCiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(listType)
        // A leading flag tells whether the list is present, followed by its size and items
        if (listItems == null) {
            // A null list writes only 0; the reader sees 0, reads no size and returns null.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list still writes 1 and then size 0, so it is rebuilt as an empty list
            // rather than null.
            parcel.writeInt(listItems.size)
            listItems.forEach { item ->
                parcel.writeParcelable(item, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<PufListContent> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufListContent = PufListContent(
            parcel.readString(),
            parcel.readInt().let { present ->
                if (present == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<PufAssessmentQuestionListItem?>(size)
                    repeat(size) {
                        list.add(parcel.readParcelable<PufAssessmentQuestionListItem>(PufListContent::class.java.classLoader))
                    }
                    // The cast only narrows the element type without checking the items, hence the
                    // unchecked suppression above.
                    list as ArrayList<PufAssessmentQuestionListItem>
                }
            }
        )

        override fun newArray(size: Int): Array<PufListContent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufListContent> = Creator()
    }
}
