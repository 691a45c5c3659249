/*
 * Holds the settings of a code-entry item (language, line numbering, cursor start, starter code
 * lines) and copies them to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * read and write the fields in the same fixed order, so any change to one must be made to the
 * other. The nested state is written inline after a presence flag, without a class name.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputContent(
    val language: String? = null,
    val showLineNumbers: Boolean = false,
    val initialLineNumber: Int = 0,
    val isSimple: Boolean = false,
    val state: PufCodeInputState? = null,
    val hasSampleAnswer: Boolean = false,
    val cursorInitialRow: Int = 0,
    val cursorInitialCol: Int = 0,
    val initialCode: List<String>? = null
) : PufCiteContent() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(language)
        // Booleans travel as ints 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (showLineNumbers) 1 else 0)
        out.writeInt(initialLineNumber)
        out.writeInt(if (isSimple) 1 else 0)
        // A null state writes only 0; a present state writes 1 and then its two ints, which the
        // reader picks up in the same place.
        if (state == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            state.writeToParcel(out, flags)
        }
        out.writeInt(if (hasSampleAnswer) 1 else 0)
        out.writeInt(cursorInitialRow)
        out.writeInt(cursorInitialCol)
        // A null list round-trips as null, because createStringArrayList returns null for what
        // writeStringList wrote for null.
        out.writeStringList(initialCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufCodeInputContent> =
            object : Parcelable.Creator<PufCodeInputContent> {
                override fun createFromParcel(parcel: Parcel): PufCodeInputContent {
                    // Named arguments are evaluated in the order written, which follows the write
                    // order; reordering these lines would misalign every read that follows.
                    return PufCodeInputContent(
                        language = parcel.readString(),
                        showLineNumbers = parcel.readInt() != 0,
                        initialLineNumber = parcel.readInt(),
                        isSimple = parcel.readInt() != 0,
                        state = if (parcel.readInt() == 0) null else PufCodeInputState.CREATOR.createFromParcel(parcel),
                        hasSampleAnswer = parcel.readInt() != 0,
                        cursorInitialRow = parcel.readInt(),
                        cursorInitialCol = parcel.readInt(),
                        initialCode = parcel.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<PufCodeInputContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
