/*
 * Holds a question title as alternative text plus an optional list of inline PufCiteContent items,
 * and moves it through a Parcel. The string is written first and the list section second, and
 * createFromParcel reads them in that order. Each item goes through writeParcelable and
 * readParcelable, so it carries its own class name and is rebuilt by its own creator.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

data class PufAssessmentQuestionTitle (
    var altText: String? = null,
    var inlineContents: List<PufCiteContent>? = null
): Parcelable{

    override fun describeContents() = 0

    // A null list is written as 0, otherwise 1 followed by the size and the items
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(altText)
        val contents = inlineContents
        if (contents == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contents.size)
            for (item in contents) {
                writeParcelable(item, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionTitle> = object : Parcelable.Creator<PufAssessmentQuestionTitle> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): PufAssessmentQuestionTitle {
                // The string must be read before the list flag because it was written first;
                // otherwise its bytes would be misread as the flag.
                val altText = source.readString()
                val inlineContents = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val list = ArrayList<PufCiteContent?>(size)
                    for (i in 0 until size) {
                        list.add(source.readParcelable<PufCiteContent>(PufAssessmentQuestionTitle::class.java.classLoader))
                    }
                    list
                }
                // The unchecked cast, covered by the suppression, turns the nullable-element list
                // built from readParcelable into the declared type.
                return PufAssessmentQuestionTitle(altText, inlineContents as List<PufCiteContent>?)
            }
            override fun newArray(size: Int): Array<PufAssessmentQuestionTitle?> = arrayOfNulls(size)
        }
    }

}
