/*
 * Carries one choice's content (text, image attributes, caption and nested CiteContent lists) as a
 * Parcelable data class. writeToParcel flattens the three lists with a presence flag and a count
 * before their items. The nested Creator reads them back in the same order, and the companion's
 * CREATOR field exposes it. A null list and an empty list stay distinct: null writes only 0, while
 * an empty list writes 1 then 0.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class MatchingChoiceContent(

    var type: String? = null,
    var textBlockType: String? = null,
    var text: String? = null,
    var content: List<CiteContent>? = null,
    var inlineContents: List<CiteContent>? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var txtCaption: String? = null,
    var captionList: List<CiteContent>? = null

) : Parcelable {

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(textBlockType)
        out.writeString(text)
        // Example: a two-item list writes 1, 2, then two parcelables. A null list writes only 0
        // and nothing more.
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content!!.size)
            for (v in content!!) {
                // writeParcelable also records each item's class name, so the reader must pass a
                // class loader that can find CiteContent.
                out.writeParcelable(v, flags)
            }
        }
        if (inlineContents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inlineContents!!.size)
            for (v in inlineContents!!) {
                out.writeParcelable(v, flags)
            }
        }
        out.writeString(src)
        out.writeString(height)
        out.writeString(width)
        out.writeString(alt)
        out.writeString(txtCaption)
        if (captionList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(captionList!!.size)
            for (v in captionList!!) {
                out.writeParcelable(v, flags)
            }
        }
    }


    /**
     * Rebuilds the object by reading fields in the order writeToParcel wrote them. Each list is
     * read only when its presence flag is non-zero.
     */
    class Creator:Parcelable.Creator<MatchingChoiceContent>{
        override fun createFromParcel(source: Parcel): MatchingChoiceContent {
            val type = source.readString()
            val textBlockType = source.readString()
            val text = source.readString()
            var content : ArrayList<CiteContent>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                content = ArrayList(size)
                for (i in 0 until size) {
                    // Uses this class's loader to resolve the CiteContent class names that
                    // writeParcelable recorded.
                    content.add(source.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
            }
            var inlineContents : ArrayList<CiteContent>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                inlineContents = ArrayList(size)
                for (i in 0 until size) {
                    inlineContents.add(source.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
            }
            val src = source.readString()
            val height = source.readString()
            val width = source.readString()
            val alt = source.readString()
            val txtCaption = source.readString()

            // The caption list comes after the five strings because writeToParcel writes it last.
            var captionList : ArrayList<CiteContent>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                captionList = ArrayList(size)
                for (i in 0 until size) {
                    captionList.add(source.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
            }

            return MatchingChoiceContent(
                type = type,
                textBlockType = textBlockType,
                text = text,
                content = content,
                inlineContents = inlineContents,
                src = src,
                height = height,
                width = width,
                alt = alt,
                txtCaption = txtCaption,
                captionList = captionList
            )
        }

        override fun newArray(size: Int): Array<MatchingChoiceContent?> {
            return arrayOfNulls(size)
        }

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingChoiceContent> = Creator()
    }
}
