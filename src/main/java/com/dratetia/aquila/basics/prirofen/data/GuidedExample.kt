/*
 * A Parcelable model of a guided example: identifying strings, display fields, a numbered flag,
 * lists of titles, intro blocks and steps, and an optional thumbnail. equals and hashCode cover
 * every field, and lists are compared element by element. writeToParcel and GuidedExampleCreator
 * must agree field by field: strings first, then the flag, then three count-prefixed lists, then
 * the thumbnail. Nested titles, intros and steps are written without a class header and read back
 * through their own CREATOR objects.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.dratetia.aquila.common.data.SimpleMediaItem

class GuidedExample(
    private val contentUrn: String?,
    private val validAgainstPUFVersion: String?,
    private val versionUrn: String?,
    private val id: String,
    private val type: String?,
    val displayMarker: String?,
    val label: String?,
    private val schema: String?,
    private val numbered: Boolean,
    val titles: MutableList<Title>,
    val intro: MutableList<Intro>,
    val steps: MutableList<Step>,
    private val thumbnail: SimpleMediaItem?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuidedExample) return false

        if (contentUrn != other.contentUrn) return false
        if (validAgainstPUFVersion != other.validAgainstPUFVersion) return false
        if (versionUrn != other.versionUrn) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (displayMarker != other.displayMarker) return false
        if (label != other.label) return false
        if (schema != other.schema) return false
        if (numbered != other.numbered) return false
        if (titles != other.titles) return false
        if (intro != other.intro) return false
        if (steps != other.steps) return false
        if (thumbnail != other.thumbnail) return false

        return true
    }

    /**
     * Combines the fields in constructor order with a multiplier of 31. A null field adds 0 and
     * numbered adds 1 or 0, so objects that are equal by equals hash alike.
     */
    override fun hashCode(): Int {
        var result = contentUrn?.hashCode() ?: 0
        result = 31 * result + (validAgainstPUFVersion?.hashCode() ?: 0)
        result = 31 * result + (versionUrn?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (displayMarker?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + (if (numbered) 1 else 0)
        result = 31 * result + titles.hashCode()
        result = 31 * result + intro.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PriroFen(contentUrn=$contentUrn, " +
                "validAgainstPUFVersion=$validAgainstPUFVersion, " +
                "versionUrn=$versionUrn, id=$id, type=$type, " +
                "displayMarker=$displayMarker, label=$label, " +
                "schema=$schema, numbered=$numbered, titles=$titles, " +
                "intro=$intro, steps=$steps, thumbnail=$thumbnail)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Every string may be null except id, which createFromParcel reads with !!.
        out.writeString(contentUrn)
        out.writeString(validAgainstPUFVersion)
        out.writeString(versionUrn)
        out.writeString(id)
        out.writeString(type)
        out.writeString(displayMarker)
        out.writeString(label)
        out.writeString(schema)
        // The flag is written as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (numbered) 1 else 0)

        // Each list is written as its size, then its items, and the reader uses that size to find
        // where the next list starts. For example, 2 titles and then 0 intros means two Title
        // reads followed by a count of 0.
        out.writeInt(titles.size)
        for (item in titles) {
            // Calling writeToParcel directly writes no class name, unlike writeParcelable, so the
            // reader must call Title.CREATOR itself.
            item.writeToParcel(out, flags)
        }

        out.writeInt(intro.size)
        for (item in intro) {
            item.writeToParcel(out, flags)
        }

        out.writeInt(steps.size)
        for (item in steps) {
            item.writeToParcel(out, flags)
        }

        // Only the thumbnail carries a class header; it is read back with this class's class
        // loader and may be null.
        out.writeParcelable(thumbnail, flags)
    }

    class GuidedExampleCreator : Creator<GuidedExample> {
        /**
         * The reads must mirror writeToParcel's order exactly, because any drift shifts every
         * later field.
         */
        override fun createFromParcel(parcel: Parcel): GuidedExample {
            val contentUrn = parcel.readString()
            val validAgainstPUFVersion = parcel.readString()
            val versionUrn = parcel.readString()
            val id = parcel.readString()!!
            val type = parcel.readString()
            val displayMarker = parcel.readString()
            val label = parcel.readString()
            val schema = parcel.readString()
            val numbered = parcel.readInt() != 0

            // One counter serves all three lists and is reset from the parcel before each loop.
            var titlesSize = parcel.readInt()
            val titles = mutableListOf<Title>()
            for (i in 0..<titlesSize) {
                titles.add(Title.CREATOR.createFromParcel(parcel))
            }

            titlesSize = parcel.readInt()
            val intro = mutableListOf<Intro>()
            for (i in 0..<titlesSize) {
                intro.add(Intro.CREATOR.createFromParcel(parcel))
            }

            titlesSize = parcel.readInt()
            val steps = mutableListOf<Step>()
            for (i in 0..<titlesSize) {
                steps.add(Step.CREATOR.createFromParcel(parcel))
            }

            val thumbnail: SimpleMediaItem? =
                parcel.readParcelable(GuidedExample::class.java.classLoader)

            return GuidedExample(
                contentUrn, validAgainstPUFVersion,
                versionUrn, id, type, displayMarker, label, schema, numbered, titles, intro, steps,
                thumbnail
            )
        }

        override fun newArray(size: Int): Array<GuidedExample?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Creator<GuidedExample> = GuidedExampleCreator()
    }
}
