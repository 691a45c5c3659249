/*
 * Holds a list of content entries plus an id and a line mode, and writes them to and reads them
 * from an Android Parcel. The content list is stored as 0 for null, or as 1, its size, then each
 * entry through writeParcelable. The constructor reads that same layout before the two strings.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionParts(
    var content: List<CiteContent>? = null,
    var id: String? = null,
    var newLineMode: String? = null
):Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<CiteContent>().apply {
            repeat(parcel.readInt()) {
                // readParcelable resolves each entry's class with this class's class loader. The
                // !! throws if an entry comes back null.
                add(parcel.readParcelable(AssessmentQuestionParts::class.java.classLoader)!!)
            }
        },
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.let {
            if (this.content == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(this.content!!.size)
                this.content!!.forEach {item->
                    it.writeParcelable(item, flags)
                }
            }
            it.writeString(id)
            it.writeString(newLineMode)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssessmentQuestionParts> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionParts {
            return AssessmentQuestionParts(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentQuestionParts?> {
            return arrayOfNulls(size)
        }
    }
}
