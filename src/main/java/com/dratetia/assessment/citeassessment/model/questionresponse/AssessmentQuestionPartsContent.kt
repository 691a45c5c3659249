/*
 * Carries one question part or sub-part as a mutable data class and converts it to and from an
 * Android Parcel by hand. writeToParcel writes each field in a fixed sequence, and the nested
 * Creator reads them back in exactly that sequence before calling the constructor, so both methods
 * must change together. Nullable lists and nullable nested objects are preceded by a 0/1 presence
 * flag, and lists also by a count. Strings, the serializable validation and the parcelable author
 * rely on the Parcel's own null handling. CREATOR exposes the Creator where Android's Parcel code
 * expects it.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.submitdata.Feedback
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation

/*This is for the Parts/sub-parts*/
data class AssessmentQuestionPartsContent(
    var id: String? = null,
    var maxChoices: String? = null,
    var placeholderText: String? = null,
    var maxCharacters: Int = 0,
    var minCharacters: Int = 0,
    var numLines: Int = 0,
    var schema: String? = null,
    var type: String? = null,
    var title: String? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var validation: AssessmentValidation? = null,
    var feedback: List<Feedback>? = null,
    var postId: String? = null,
    var isOwner: Boolean = false,
    var message: String? = null,
    var parentItemId: String? = null,
    var createdAt: String? = null,
    var author: Author? = null,
    var comments: List<Comment>? = null,
    var content: List<Content>,
    var control: Control? = null,
    var evaluation: MatchingEvaluation? = null,
    var inputType: String? =null,
    var labelType: String?
) : Parcelable {

    /**
     * Writes fields in the order createFromParcel reads them. Any insertion or reordering here
     * must be mirrored there, or every later read shifts and yields wrong values or a read
     * failure.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(maxChoices)
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(type)
        parcel.writeString(title)
        // A null list writes only 0. A list of two choices writes 1, then 2, then each choice's
        // own record, so the reader can tell null from empty.
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices?.size!!)
            choices?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (prompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prompt?.writeToParcel(parcel, flags)
        }

        // validation has no presence flag because writeSerializable records a null value itself.
        parcel.writeSerializable(validation)

        if (feedback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(feedback?.size!!)
            feedback?.forEach {
                // Each Feedback goes through Java serialization, so the reader gets it back as an
                // untyped object.
                parcel.writeSerializable(it)
            }
        }

        parcel.writeString(postId)
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isOwner) 1 else 0)
        parcel.writeString(message)
        parcel.writeString(parentItemId)
        parcel.writeString(createdAt)

        // writeParcelable stores the author's class name alongside its data, which is why the
        // reader passes a class loader.
        parcel.writeParcelable(author, flags)
        if (comments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(comments?.size!!)
            comments?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        // content is non-nullable, so it gets a count but no presence flag. An empty list writes
        // just 0.
        parcel.writeInt(content.size)
        content.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (control == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            control?.writeToParcel(parcel, flags)
        }
        if (evaluation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            evaluation?.writeToParcel(parcel, flags)
        }

        parcel.writeString(inputType)
        parcel.writeString(labelType)
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AssessmentQuestionPartsContent> {
        /**
         * Suppresses the warning from casting the untyped feedback and comments lists to their
         * element types at the constructor call.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionPartsContent {
            val id = parcel.readString()
            val maxChoices = parcel.readString()
            val placeholderText = parcel.readString()
            val maxCharacters = parcel.readInt()
            val minCharacters = parcel.readInt()
            val numLines = parcel.readInt()
            val schema = parcel.readString()
            val type = parcel.readString()
            val title = parcel.readString()
            // Nullable lists are written as a presence flag, then the size, then the items
            val choices: ArrayList<AssessmentQuestionsPartsChoices>?
            if (parcel.readInt() == 0) {
                choices = null
            } else {
                val size = parcel.readInt()
                choices = ArrayList(size)
                for (i in 0 until size) {
                    choices.add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
                }
            }
            val prompt = if (parcel.readInt() == 0) null
            else AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel)
            // A validation written as null comes back as null, which the nullable cast keeps.
            val validation = parcel.readSerializable() as AssessmentValidation?
            val feedback: ArrayList<Any?>?
            if (parcel.readInt() == 0) {
                feedback = null
            } else {
                val size = parcel.readInt()
                feedback = ArrayList(size)
                for (i in 0 until size) {
                    feedback.add(parcel.readSerializable())
                }
            }
            val postId = parcel.readString()
            // Mirrors the 1/0 encoding of isOwner, so any nonzero value becomes true.
            val isOwner = parcel.readInt() != 0
            val message = parcel.readString()
            val parentItemId = parcel.readString()
            val createdAt = parcel.readString()
            // This class's loader resolves the Author class name that writeParcelable recorded.
            val author = parcel.readParcelable<Author>(AssessmentQuestionPartsContent::class.java.classLoader)
            val comments: ArrayList<Comment?>?
            if (parcel.readInt() == 0) {
                comments = null
            } else {
                val size = parcel.readInt()
                comments = ArrayList(size)
                for (i in 0 until size) {
                    comments.add(parcel.readParcelable(AssessmentQuestionPartsContent::class.java.classLoader))
                }
            }
            // Read without a flag to match the unconditional count written for content.
            val contentSize = parcel.readInt()
            val content = ArrayList<Content>(contentSize)
            for (i in 0 until contentSize) {
                content.add(Content.CREATOR.createFromParcel(parcel))
            }
            val control = if (parcel.readInt() == 0) null else Control.CREATOR.createFromParcel(parcel)
            // parcelableCreator looks up the kotlinx.parcelize creator for MatchingEvaluation,
            // while Control is read through its own CREATOR field.
            val evaluation = if (parcel.readInt() == 0) null
            else parcelableCreator<MatchingEvaluation>().createFromParcel(parcel)
            val inputType = parcel.readString()
            val labelType = parcel.readString()
            return AssessmentQuestionPartsContent(
                id, maxChoices, placeholderText, maxCharacters, minCharacters, numLines, schema, type, title,
                choices, prompt, validation, feedback as List<Feedback>?, postId, isOwner, message, parentItemId,
                createdAt, author, comments as List<Comment>?, content, control, evaluation, inputType, labelType
            )
        }

        /**
         * Lets Android allocate typed arrays when it reads arrays of this type. Every slot starts
         * as null.
         */
        override fun newArray(size: Int): Array<AssessmentQuestionPartsContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionPartsContent> = Creator()
    }

}
