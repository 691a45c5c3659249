/*
 * Bundles a question's stimulus, an optional list of PufCiteContent items and an optional list of
 * content-list objects, for transfer in a Parcel. Content items go through writeParcelable, which
 * records each item's class so readParcelable can find its creator. Content-list items are written
 * bare and are read back only through their CREATOR. The reader must consume the content section
 * before the content-list section.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

data class PufAssessmentQuestionStimulus(
    var content: List<PufCiteContent>? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
): Parcelable{

    override fun describeContents() =  0

    // Each list is written as 0 when null, otherwise 1 followed by the size and the items
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        val contents = content
        if (contents == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contents.size)
            for (item in contents) {
                writeParcelable(item, flags)
            }
        }
        val contentLists = contentList
        if (contentLists == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contentLists.size)
            for (item in contentLists) {
                item.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionStimulus> = object : Parcelable.Creator<PufAssessmentQuestionStimulus> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): PufAssessmentQuestionStimulus {
                val content = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    // Elements are nullable because readParcelable returns a nullable value; the
                    // cast on return then treats the result as a list of non-null items.
                    val list = ArrayList<PufCiteContent?>(size)
                    for (i in 0 until size) {
                        // This class's loader is passed so the recorded PufCiteContent class name,
                        // from another package, can be resolved.
                        list.add(source.readParcelable<PufCiteContent>(PufAssessmentQuestionStimulus::class.java.classLoader))
                    }
                    list
                }
                var contentList: ArrayList<PufAssessmentQuestionContentList>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    val list = ArrayList<PufAssessmentQuestionContentList>(size)
                    for (i in 0 until size) {
                        list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(source))
                    }
                    contentList = list
                }
                return PufAssessmentQuestionStimulus(content as List<PufCiteContent>?, contentList)
            }
            override fun newArray(size: Int): Array<PufAssessmentQuestionStimulus?> = arrayOfNulls(size)
        }
    }
}
