/*
 * Holds a MathML fragment with its alt text, size strings and fallback image references, and moves
 * it through an Android Parcel. writeToParcel writes the six strings and then the nested fallback
 * image. CREATOR reads them back by position in that same order, so adding or reordering a field
 * means changing both sides together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class PufMathMLContent(
        val fallbackImageRef: String? = null,
        val fallbackImagePath: String? = null,
        val altText: String? = null,
        val width: String? = null,
        val height: String? = null,
        val mathml: String? = null,
        val fallbackImage: FallbackImage? = null
) : PufCiteContent() {
    override fun describeContents(): Int{
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fallbackImageRef)
        out.writeString(fallbackImagePath)
        out.writeString(altText)
        out.writeString(width)
        out.writeString(height)
        out.writeString(mathml)
        // Written last, and the caller's flags are passed on to the nested object. A null image is
        // marked by the Parcel and comes back as null.
        out.writeParcelable(fallbackImage, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMathMLContent> = object : Parcelable.Creator<PufMathMLContent> {
            override fun createFromParcel(source: Parcel): PufMathMLContent {
                // Each readString fills the next constructor slot, so the first fills
                // fallbackImageRef and the sixth fills mathml, matching the write order.
                return PufMathMLContent(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readParcelable(PufMathMLContent::class.java.classLoader))
            }
            override fun newArray(size: Int): Array<PufMathMLContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
