/*
 * Holds text limits, a line count, a prompt, an author, an optional comment list, a message and a
 * comment-prompt flag, and flattens them to an Android Parcel. writeToParcel writes the properties
 * in declaration order. Creator.createFromParcel reads them back by position in that same order,
 * so adding, removing or reordering a property means changing both methods together. The static
 * CREATOR field is what the Parcelable machinery looks up to rebuild instances.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices

/**
 * hideCommentPrompt is the only parameter without a default, so every construction must supply it.
 */
data class PufJournalContent(
    var placeholderText: String? = null,
    var maxCharacters: Int = 0,
    var minCharacters: Int = 0,
    var numLines: Int = 0,
    var schema: String? = null,
    var postId: String? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var author: Author? = null,
    var comments: List<Comment>? = null,
    var message: String? = null,
    var createdAt: String? = null,
    var hideCommentPrompt: Boolean
) : PufCiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(postId)
        parcel.writeString(title)
        parcel.writeParcelable(prompt, flags)
        parcel.writeParcelable(author, flags)
        // A leading flag tells whether the list is present, followed by its size and items
        parcel.writeInt(if (comments == null) 0 else 1).also {
            // Empty and null lists stay distinct: three comments give 1, 3, then three items; an
            // empty list gives 1, 0; null gives only 0.
            comments?.let { list ->
                parcel.writeInt(list.size)
                list.forEach { comment ->
                    parcel.writeParcelable(comment, flags)
                }
            }
        }
        parcel.writeString(message)
        parcel.writeString(createdAt)
        // The flag travels as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (hideCommentPrompt) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<PufJournalContent> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufJournalContent = PufJournalContent(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PufJournalContent::class.java.classLoader),
            parcel.readParcelable(PufJournalContent::class.java.classLoader),
            parcel.readInt().let { present ->
                if (present == 0) null else {
                    // The size is read only after a nonzero presence flag, matching the writer,
                    // which writes no size for a null list.
                    val size = parcel.readInt()
                    val list = ArrayList<Comment?>(size)
                    repeat(size) {
                        list.add(parcel.readParcelable<Comment>(PufJournalContent::class.java.classLoader))
                    }
                    // readParcelable yields nullable items, so the list is built with nullable
                    // elements and then cast; the cast is unchecked, which the suppression above
                    // silences.
                    list as ArrayList<Comment>
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<PufJournalContent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufJournalContent> = Creator()
    }
}
