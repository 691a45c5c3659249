/*
 * Holds one list entry as a view type, an arbitrary payload and selected/visible flags, and
 * converts it to and from an Android Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order (type ordinal, payload tag, payload, selected byte, visible byte), and
 * CREATOR sends all unparceling through that constructor.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.expandable.ExpandableTrackAdapter.ViewType2 as ViewType

class ViewItem : Parcelable {

    var type: ViewType? = null
        private set
    var item: Any? = null
        private set
    var selected: Boolean = false
    var visible: Boolean = false

    constructor()

    constructor(type: ViewType, item: Any? = null, selected: Boolean = false, visible: Boolean = false) {
        this.type = type
        this.item = item
        this.selected = selected
        this.visible = visible
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null type is written as -1. Any other value is read back as an index into
        // ViewType.values(), so reordering that enum changes what existing parcels decode to.
        dest.writeInt(if (type == null) -1 else type!!.ordinal)
        // The tag only picks the class loader used when reading. Anything that is neither a
        // Chapter nor a Module, including a null item, gets tag 2.
        dest.writeInt(if (item is Chapter) 0 else if (item is Module) 1 else 2)
        dest.writeValue(item)
        dest.writeByte((if (selected) 1 else 0).toByte())
        dest.writeByte((if (visible) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }


    constructor(parcel: Parcel) {
        val tmpType = parcel.readInt()
        type = if (tmpType == -1) null else ViewType.values()[tmpType]
        // For example, a Module payload was written with tag 1, so it is read here with Module's
        // class loader.
        when (parcel.readInt()) {
            0 -> item = parcel.readValue(Chapter::class.java.classLoader)
            1 -> item = parcel.readValue(Module::class.java.classLoader)
            else -> item = parcel.readValue(Item::class.java.classLoader)
        }
        // Any non-zero byte reads as true, matching the 1/0 bytes written above.
        this.selected = parcel.readByte().toInt() != 0
        this.visible = parcel.readByte().toInt() != 0
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ViewItem> = object : Parcelable.Creator<ViewItem> {
            override fun createFromParcel(source: Parcel): ViewItem {
                return ViewItem(source)
            }

            override fun newArray(size: Int): Array<ViewItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
