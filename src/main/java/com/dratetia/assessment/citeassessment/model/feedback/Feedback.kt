/*
 * Holds the title, style and content lists of an item's feedback and parcels them by hand. Each
 * list is written as a presence flag (0 for null, 1 otherwise), then its size, then its elements.
 * Creator reads the same sequence back, so a null list stays null and an empty one stays empty.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class Feedback(
        var style: String? = null,
        var title: String? = null,

        var content: List<CiteContent>? = null,
        var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.style)
        out.writeString(this.title)
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content!!.size)
            for (i in 0 until content!!.size) {
                // writeParcelable records each element's class, so readParcelable can rebuild it
                // with this class's loader.
                out.writeParcelable(content!![i], flags)
            }
        }
        if (contentList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentList!!.size)
            for (i in 0 until contentList!!.size) {
                // These elements are written without a class name, so the reader must call
                // PufAssessmentQuestionContentList.CREATOR directly at the same position.
                contentList!![i].writeToParcel(out, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<Feedback> {

        override fun createFromParcel(parcel: Parcel): Feedback {
            val style = parcel.readString()
            val title = parcel.readString()

            var content: ArrayList<CiteContent>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                content = ArrayList(size)
                for (i in 0 until size) {
                    content.add(parcel.readParcelable<CiteContent>(Feedback::class.java.classLoader))
                }
            }
            var contentList: ArrayList<PufAssessmentQuestionContentList>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                contentList = ArrayList(size)
                for (i in 0 until size) {
                    contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
            }

            return Feedback(
                    style,
                    title,content, contentList)
        }

        override fun newArray(size: Int): Array<Feedback?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feedback> = Creator()
    }
}
