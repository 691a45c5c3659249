/*
 * Holds a titled source snippet with its language and a duration that defaults to 0. It flattens
 * itself into a Parcel, and writeToParcel and Creator.createFromParcel must handle the four fields
 * in the same order.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CodeBlock(
        val title: String,
        val src: CharSequence,
        val language: String,
        val duration: Long = 0L) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(title)
            // src is a CharSequence, so it goes through TextUtils rather than writeString, which
            // keeps supported styling spans. It is read back with CHAR_SEQUENCE_CREATOR.
            TextUtils.writeToParcel(src, this, flags)
            writeString(language)
            writeLong(duration)
        }
    }

    class Creator : Parcelable.Creator<CodeBlock> {
        override fun createFromParcel(parcel: Parcel): CodeBlock {
            return CodeBlock(
                    parcel.readString(),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CodeBlock?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeBlock> = Creator()
    }
}
