/*
 * Carries a figure's type string and an optional video and optional audio part, and moves them
 * through an Android Parcel. The writer emits the type, then a 1 or 0 flag for each part followed
 * by that part's own fields when it is set. The private Parcel constructor reads the same sequence
 * back, so writer and reader must change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureContent(val figureType: String? = null,
                            val video : PufFigureVideoContent? = null,
                            val audio : PufFigureAudioContent? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(figureType)

        // Turns presence into 1 or 0. The reader treats only 0 as an absent video, and any nonzero
        // value as present audio.
        var hasVideoContent = video?.let { 1 } ?: 0
        out.writeInt(hasVideoContent)
        hasVideoContent?.let {
            // Nested fields are written inline with no length prefix, so the nested CREATOR must
            // consume exactly what its writer emits, or every later read shifts.
            video?.writeToParcel(out, flags)
        }

        var hasAudioContent = audio?.let { 1 } ?: 0
        out.writeInt(hasAudioContent)
        hasAudioContent?.let {
            audio?.writeToParcel(out, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<PufFigureContent> {
        override fun createFromParcel(parcel: Parcel): PufFigureContent {
            return PufFigureContent(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureContent?> {
            return arrayOfNulls(size)
        }
    }


    // Each nested object is preceded by a presence flag (0 = absent)
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else PufFigureVideoContent.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) PufFigureAudioContent.CREATOR.createFromParcel(parcel) else null
    )
}
