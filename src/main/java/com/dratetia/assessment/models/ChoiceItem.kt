/*
 * Models one selectable answer choice and lets it travel inside a Parcel. writeToParcel and the
 * Parcel constructor form a pair that must handle fields in exactly the same order, and the
 * CREATOR companion is how the platform rebuilds an instance. inlineContents and magnifyImage are
 * never written, so a rebuilt item has them null.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

import java.util.HashMap

class ChoiceItem : Parcelable {
    var id: Int?=-1
    var text: String?=null
    var type: String?=null
    var typeBlockType: String?=null
    var isSelected = false

    var isHighlighted = false
    var fixedPosition = false;

    var choiceSpannedText: SpannableStringBuilder? = null

    var assessmentType:Int?=-1

    var answerBins: HashMap<String,Boolean> = HashMap()

    var inlineContents : List<PufCiteContent>? = null
    var magnifyImage : MatchingMagnifyImage? = null

    constructor()
    constructor(parcel: Parcel) : this() {
        // readValue gives null when a null id was written, and the safe cast keeps it null rather
        // than restoring the -1 default.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        text = parcel.readString()
        type = parcel.readString()
        typeBlockType = parcel.readString()
        // Each boolean travels as a single byte, 1 for true and 0 for false, to match
        // writeToParcel.
        isSelected = parcel.readByte() != 0.toByte()
        isHighlighted = parcel.readByte() != 0.toByte()
        fixedPosition = parcel.readByte() != 0.toByte()
        // The parcelled text comes back as a String or SpannableString, so it is copied into a builder
        choiceSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
        assessmentType = parcel.readValue(Int::class.java.classLoader) as? Int
        // The map was written with writeMap, so it comes back as string keys with boolean values.
        answerBins = parcel.readHashMap(Boolean::class.java.classLoader) as HashMap<String,Boolean>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(typeBlockType)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isHighlighted) 1 else 0)
        parcel.writeByte(if (fixedPosition) 1 else 0)
        // Writes the spans along with the text, and a null builder is written so that the
        // constructor reads back null.
        TextUtils.writeToParcel(choiceSpannedText, parcel, flags)
        parcel.writeValue(assessmentType)
        parcel.writeMap(answerBins)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChoiceItem> {
        override fun createFromParcel(parcel: Parcel): ChoiceItem {
            return ChoiceItem(parcel)
        }

        override fun newArray(size: Int): Array<ChoiceItem?> {
            return arrayOfNulls(size)
        }
    }
}
