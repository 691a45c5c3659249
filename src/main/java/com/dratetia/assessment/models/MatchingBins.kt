/*
 * Holds one matching bin's answer and display state and lets it cross Android Parcel boundaries
 * through writeToParcel and the Parcel constructor, which must read fields in the same order as
 * they are written. CREATOR hands each parcel to that constructor. The index lists, values, title
 * and magnifyImage are not written, so after a round trip they hold their defaults: empty lists or
 * null.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage

class MatchingBins() : Parcelable {
    var id: String? = null
    var altText: String? = null
    var isCorrect = false
    /**
     * Starts at -1 and keeps whatever value is set, since the parcel writes it as a raw int.
     */
    var userSelectedChoiceIndex = -1
    var correctChoiceIndex = -1
    var userSelectedChoiceIndexes = ArrayList<Int>()
    var correctChoiceIndexes = ArrayList<Int>()
    var binRef: String? = null
    var isHighlighted = false
    var contentType: String? = null
    var isExpanded = false
    var altSpannedText: SpannableStringBuilder? = null
    var values: List<Int>? = null
    var title:SortingDataTitle? = null
    var magnifyImage: MatchingMagnifyImage? = null

    /**
     * Booleans go out as one byte each, 1 or 0, and the field order here is the contract the
     * Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(altText)
        dest.writeByte((if (isCorrect) 1 else 0).toByte())
        dest.writeInt(userSelectedChoiceIndex)
        dest.writeInt(correctChoiceIndex)
        dest.writeString(binRef)
        dest.writeByte((if (isHighlighted) 1 else 0).toByte())
        dest.writeString(contentType)
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
        // TextUtils writes a marker for a null text, so a null altSpannedText arrives as null
        // rather than as empty text.
        TextUtils.writeToParcel(altSpannedText, dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so adding a field means adding it at the
     * same position in both places.
     */
    constructor(`in`: Parcel) : this() {
        id = `in`.readString()
        altText = `in`.readString()
        // Any non-zero byte reads back as true.
        isCorrect = `in`.readByte().toInt() != 0
        userSelectedChoiceIndex = `in`.readInt()
        correctChoiceIndex = `in`.readInt()
        binRef = `in`.readString()
        isHighlighted = `in`.readByte().toInt() != 0
        contentType = `in`.readString()
        isExpanded = `in`.readByte().toInt() != 0
        // The parcel yields a String or SpannableString, so wrap it again
        altSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`)?.let { SpannableStringBuilder(it) }
    }

    companion object CREATOR : Parcelable.Creator<MatchingBins> {
        override fun createFromParcel(parcel: Parcel): MatchingBins {
            return MatchingBins(parcel)
        }

        override fun newArray(size: Int): Array<MatchingBins?> {
            return arrayOfNulls(size)
        }
    }
}
