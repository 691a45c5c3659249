/*
 * Lets a content block of an assessment question be passed between Android components through a
 * Parcel. Most fields are nullable strings, lists or nested Parcelable objects, so nulls survive
 * the round trip. writeToParcel flattens every field in declaration order.
 * CREATOR.createFromParcel reads them back in that same order as positional constructor arguments.
 * Because the Parcel holds no field names, both sides must match field by field, so adding,
 * removing or reordering a property means changing both methods together.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CompErr
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.TestCase
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureAudioContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent
import com.dratetia.assessment.citeassessment.model.table.TableAsPuf

/**
 * Properties that are var can be changed after construction, and the changed values are what gets
 * parceled. As a data class it also gets equals, hashCode and copy over all twenty-four
 * constructor properties.
 */
data class PufAssessmentQuestionContentList(
    var inlineContents: List<PufCiteContent>? = null,
    var textBlockType: String? = null,
    var type: String? = null,
    var figureType: String? = null,
    val listType: String? = null,
    val listItems: ArrayList<PufAssessmentQuestionListItem>? = null,
    val video: PufFigureVideoContent? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var errorType: String? = null,
    var compErr: List<CompErr>? = null,
    var feedback: List<String>? = null,
    val audio: PufFigureAudioContent? = null,
    var testCase: TestCase? = null,
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null,
    var id: String? = null,
    val tableType: String? = null,
    val tableAsPUF: TableAsPuf? = null
) : Parcelable {

    // Nullable lists and objects are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Elements go through writeParcelable, which records each element's class, so the reader's
        // readParcelable can rebuild them. The size is written first so the reader knows how many
        // elements follow.
        if (inlineContents == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(inlineContents!!.size)
            inlineContents!!.forEach { thisRef -> out.writeParcelable(thisRef, flags) }
        }
        out.writeString(textBlockType)
        out.writeString(type)
        out.writeString(figureType)
        out.writeString(listType)
        if (listItems == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(listItems!!.size)
            // Items write their fields straight into the Parcel with no class marker, so the
            // reader must call PufAssessmentQuestionListItem.CREATOR directly for each one.
            listItems!!.forEach { thisRef -> thisRef.writeToParcel(out, flags) }
        }
        if (video == null) out.writeInt(0) else {
            out.writeInt(1)
            // The nested object writes its fields inline after the flag. Its CREATOR must read
            // exactly those values, or every field after it is read from the wrong position.
            video.writeToParcel(out, flags)
        }
        out.writeString(src)
        out.writeString(height)
        out.writeString(width)
        out.writeString(alt)
        out.writeString(errorType)
        if (compErr == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(compErr!!.size)
            compErr!!.forEach { thisRef -> thisRef.writeToParcel(out, flags) }
        }
        // writeStringList also encodes null, as a length of -1, and createStringArrayList turns
        // that back into null, so no separate presence flag is needed here.
        out.writeStringList(feedback)
        if (audio == null) out.writeInt(0) else {
            out.writeInt(1)
            audio.writeToParcel(out, flags)
        }
        if (testCase == null) out.writeInt(0) else {
            out.writeInt(1)
            testCase!!.writeToParcel(out, flags)
        }
        out.writeString(subType)
        // A nullable Boolean takes two ints. For example, true becomes 1,1, false becomes 1,0 and
        // null becomes a single 0.
        if (numbered == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (numbered!!) 1 else 0)
        }
        // For example, startValue 3 is written as 1,3 and null as 0. The value itself is written
        // only when the flag is 1.
        if (startValue == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(startValue!!)
        }
        out.writeString(programLanguage)
        out.writeStringList(lines)
        out.writeString(id)
        out.writeString(tableType)
        if (tableAsPUF == null) out.writeInt(0) else {
            out.writeInt(1)
            tableAsPUF.writeToParcel(out, flags)
        }
    }

    /**
     * Returns 0 because nothing written here is marked as containing file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionContentList> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionContentList {
            // Kotlin evaluates constructor arguments left to right, so the order of arguments here
            // is the order in which the Parcel is consumed. It must mirror writeToParcel exactly.
            return PufAssessmentQuestionContentList(
                    if (parcel.readInt() == 0) null else mutableListOf<PufCiteContent>().apply {
                        parcel.readInt().also { size ->
                            for (i in 0 until size) {
                                // The class loader is needed to resolve the class name that
                                // writeParcelable recorded. The !! throws if an element comes back
                                // null.
                                add(parcel.readParcelable(PufAssessmentQuestionContentList::class.java.classLoader)!!)
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else ArrayList<PufAssessmentQuestionListItem>().apply {
                        parcel.readInt().also { size ->
                            for (i in 0 until size) {
                                add(PufAssessmentQuestionListItem.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (parcel.readInt() != 0) PufFigureVideoContent.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else arrayListOf<CompErr>().apply {
                        parcel.readInt().also { size ->
                            for (i in 0 until size) {
                                add(CompErr.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.createStringArrayList(),
                    if (parcel.readInt() != 0) PufFigureAudioContent.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TestCase.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readString(), parcel.createStringArrayList(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() != 0) TableAsPuf.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Used by the framework to allocate typed arrays when unparceling arrays of this class.
         * The slots start null and are filled afterwards.
         */
        override fun newArray(size: Int): Array<PufAssessmentQuestionContentList?> {
            return arrayOfNulls(size)
        }
    }
}
