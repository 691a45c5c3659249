/*
 * Models a hotspot as an image carrying a list of pins, each with an integer location and an
 * optional annotation, all able to be flattened into an Android Parcel. Writing and reading are
 * paired: each type's writeToParcel emits fields in a fixed order, and its Parcel constructor
 * reads them back in exactly that order, so the two must always change together. Nullable lists
 * and the nullable annotation are preceded by an int flag, 0 for null and 1 for present, and lists
 * also carry a count. Pins and locations are written inline through their own writeToParcel, while
 * Content and SimpleMediaItem go through writeParcelable.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Hotspot (
    val id: String,
    val type: String? = "hotspot",
    val title: String,
    val longDescription: String? = null,
    val displayTitle: List<Content>? = null,
    val image: SimpleMediaItem,
    val pins: List<Pin>
 ): Parcelable {
    /**
     * Reads id, type, title, longDescription, the flagged displayTitle, image, then the pin count
     * and pins, matching writeToParcel below. Fields read with !! must be present, or reading
     * throws. For example, a displayTitle of two items is read as 1, 2, then two parcelables,
     * while a null one is a single 0.
     */
    constructor(source: Parcel) : this(
    source.readString()!!,
    source.readString(),
    source.readString()!!,
    source.readString(),
    if (source.readInt() == 0) null else {
        val list = mutableListOf<Content>()
        // Uses readParcelable because writeToParcel stores each Content with writeParcelable,
        // which also records its class for this loader to resolve.
        repeat(source.readInt()) { list.add(source.readParcelable(Hotspot::class.java.classLoader)!!) }
        list
    },
    source.readParcelable(Hotspot::class.java.classLoader)!!,
    mutableListOf<Pin>().apply { repeat(source.readInt()) { add(Pin.CREATOR.createFromParcel(source)!!) } }
    )
    /**
     * Holds only two ints, written as x then y, with no flag because a Pin's location is never
     * null.
     */
    data class Location(val x: Int, val y: Int): Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt()
        )
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(x)
            out.writeInt(y)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
                override fun createFromParcel(source: Parcel): Location = Location(source)
                override fun newArray(size: Int): Array<Location?> { return arrayOfNulls(size) }
            }
        }

    }
    data class Annotation(
        val displayTitle: List<Content>? = null,
        val description: List<Content>? = null
    ): Parcelable {
        /**
         * Reads two lists in the same flag-then-count layout that writeToParcel below produces,
         * displayTitle first and description second.
         */
        constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else {
                var list = mutableListOf<Content>()
                repeat(source.readInt()) { list.add(source.readParcelable(Annotation::class.java.classLoader)!!) }
                list
            },
            if (source.readInt() == 0) null else {
                var list = mutableListOf<Content>()
                repeat(source.readInt()) { list.add(source.readParcelable(Annotation::class.java.classLoader)!!) }
                list
            }
        )
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (displayTitle == null) { out.writeInt(0) } else {
                out.writeInt(1); out.writeInt(displayTitle.size)
                displayTitle.forEach { out.writeParcelable(it, flags) }
            }
            if (description == null) { out.writeInt(0) } else {
                out.writeInt(1); out.writeInt(description.size)
                description.forEach { out.writeParcelable(it, flags) }
            }
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Annotation> = object : Parcelable.Creator<Annotation> {
                override fun createFromParcel(source: Parcel): Annotation = Annotation(source)
                override fun newArray(size: Int): Array<Annotation?> { return arrayOfNulls(size) }
            }
        }
    }
    data class Pin(
        val title: String? = "",
        val location: Location,
        val accessibleDescription: String? = null,
        val annotation: Annotation?
    ): Parcelable {

        internal var rX = 0f
        internal var rY = 0f

        internal fun getX() = location.x
        internal fun getY() = location.y

        /**
         * The location is read inline through Location's CREATOR, with no flag because the
         * location is never null. The annotation is read only when its leading flag is nonzero.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            Location.CREATOR.createFromParcel(source),
            source.readString(),
            if (source.readInt() == 0) null else Annotation.CREATOR.createFromParcel(source)
        )

        override fun describeContents(): Int { return 0 }

        /**
         * For a pin titled Door at 10, 20 this gives "Pin: Door (10 x 20)".
         */
        override fun toString(): String {
            return "Pin: $title (${location.x} x ${location.y})"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            // Written inline, not with writeParcelable, so no class name precedes it, and the
            // constructor must read it the same way.
            location.writeToParcel(out, flags)
            out.writeString(accessibleDescription)
            if (annotation == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                annotation.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Pin> = object : Parcelable.Creator<Pin> {
                override fun createFromParcel(source: Parcel): Pin = Pin(source)
                override fun newArray(size: Int): Array<Pin?> { return arrayOfNulls(size) }
            }
        }
    }

    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeString(title)
        out.writeString(longDescription)
        if (displayTitle == null) { out.writeInt(0) } else {
            out.writeInt(1); out.writeInt(displayTitle.size)
            displayTitle.forEach { out.writeParcelable(it, flags) }
        }
        out.writeParcelable(image, flags)
        // Writes the count first so the constructor knows how many pins to rebuild through Pin's
        // CREATOR. An empty list writes 0 and reads back as an empty list.
        out.writeInt(pins.size)
        pins.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hotspot> = object : Parcelable.Creator<Hotspot> {
            override fun createFromParcel(source: Parcel): Hotspot = Hotspot(source)
            override fun newArray(size: Int): Array<Hotspot?> { return arrayOfNulls(size) }
        }
    }
}
