/*
 * Writes a labelled content item to a Parcel and reads it back: an optional string plus two
 * optional lists, one of nested CiteContent items and one of Inputs. writeToParcel writes the
 * string first. For each list it then writes a presence flag, the size and every element through
 * writeParcelable. CREATOR reads exactly that sequence back, so the two must stay in step.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.tdxassessment.response.Inputs

data class EqLabelContent(
    val value: String? = null,
    val content: List<CiteContent>?,
    val inputs: List<Inputs>?
) : CiteContent(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString records a null by itself, so value needs no separate presence flag.
        out.writeString(value)
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: a two-item list writes 1, 2, then both elements. An empty list writes 1, 0
            // and reads back as an empty list, while null writes only 0 and reads back as null.
            out.writeInt(content.size)
            for (v in content) {
                // writeParcelable stores each element's class name, so subclasses of CiteContent
                // are rebuilt as their own type when read.
                out.writeParcelable(v, flags)
            }
        }
        if (inputs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inputs.size)
            for (v in inputs) {
                out.writeParcelable(v, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EqLabelContent> = object : Parcelable.Creator<EqLabelContent> {
            override fun createFromParcel(source: Parcel): EqLabelContent {
                val value = source.readString()
                var __inputs: ArrayList<Inputs>? = null
                // Lists must be read in the order they were written: content first, then inputs.
                val content =
                    if (source.readInt() == 0) null else ArrayList<CiteContent>().apply {
                        repeat(source.readInt()) {
                            this.add(
                                source.readParcelable(
                                    EqLabelContent::class.java.classLoader
                                )!!
                            )
                        }
                    }
                if (source.readInt() != 0) {
                    __inputs = ArrayList()
                    repeat(source.readInt()) {
                        __inputs.add(
                            source.readParcelable(
                                EqLabelContent::class.java.classLoader
                            )!!
                        )
                    }
                }
                return EqLabelContent(value , content, __inputs)
            }

            override fun newArray(size: Int): Array<EqLabelContent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
