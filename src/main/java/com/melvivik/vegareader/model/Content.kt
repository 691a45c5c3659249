/*
 * Holds one content entry (a schema, a text, and optional lists of text semantics and MathML) and
 * flattens it into an Android Parcel. writeToParcel and createFromParcel must use the same order:
 * two strings, then for each list a presence flag, a size and its entries.
 */
package com.melvivik.vegareader.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class Content(var schema: String? = null,
                   var text: String? = null,
                   var textsemantics: List<TextSemantic>? = null,
                   var mathml: List<MathMl>? = null):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(schema)
        out.writeString(text)
        // A null list is written as a single 0. A non-null list is written as 1 followed by its
        // size. So an empty list writes 1, 0 and reads back as an empty list, not null.
        if (textsemantics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(textsemantics!!.size)
            for (textSemantic in textsemantics!!) {
                textSemantic.writeToParcel(out, flags)
            }
        }
        if (mathml == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mathml!!.size)
            for (mathMl in mathml!!) {
                mathMl.writeToParcel(out,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            val schema = parcel.readString()
            val text = parcel.readString()
            var textSemantics: MutableList<TextSemantic>? = null
            // Reads mirror the writes exactly: the flag decides whether a size and entries follow.
            // For example, flag 1 and size 2 read two TextSemantic entries through that type's
            // Parcelable creator.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                textSemantics = ArrayList(size)
                repeat(size){
                    textSemantics.add(parcelableCreator<TextSemantic>().createFromParcel(parcel))
                }
            }
            var mathMls: MutableList<MathMl>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mathMls = ArrayList(size)
                repeat(size){
                    mathMls.add(parcelableCreator<MathMl>().createFromParcel(parcel))
                }
            }
            return Content(schema,text,textSemantics,mathMls)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }

    }
}
