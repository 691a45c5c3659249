/*
 * Wraps one playlist row, holding an ItemType, an untyped payload and checked/expanded flags, so
 * the row can travel through a Parcel. The Parcel constructor reads back exactly what
 * writeToParcel writes, in the same order.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable
import app.playlist.ui.AudioPlaylistAdapter.ItemType

/**
 * Défenie les types et les données d'un AudioViewItem
 * Utilisé également pour parcelable
 */
open class DLEAudioViewItem : Parcelable {
    /**
     * The setter is private, so type changes only inside the constructors.
     */
    var type: ItemType? = null
        private set
    var data: Any? = null
        private set
    var isChecked = false
    private var expanded = false
    /**
     * isExpanded is the public read-write view of the private expanded field.
     */
    var isExpanded: Boolean
        get() = expanded
        set(value) {
            expanded = value
        }

    constructor(type: ItemType, data: Any? = null, checked: Boolean = false, expanded: Boolean = false) {
        this.type = type
        this.data = data
        isChecked = checked
        this.expanded = expanded
    }

    constructor(`in`: Parcel) {
        val tmp = `in`.readInt()
        // The type travels as its enum ordinal, with -1 meaning null. Writer and reader must
        // therefore share the same ItemType constant order.
        type = if (tmp == -1) null else ItemType.values()[tmp]
        // the second int tells which class loader reads the data
        when (`in`.readInt()) {
            // The else branch handles 2 and any other value.
            0 -> data = `in`.readValue(DLEChapterData::class.java.classLoader)
            1 -> data = `in`.readValue(DLEAudioModule::class.java.classLoader)
            else -> data = `in`.readValue(DLEAudioItem::class.java.classLoader)
        }
        // Both booleans travel as bytes, and any non-zero byte reads as true.
        isChecked = `in`.readByte().toInt() != 0
        expanded = `in`.readByte().toInt() != 0
    }

    /**
     * The no-argument constructor leaves type and data null and both flags false.
     */
    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // !! is needed because type is a mutable property and cannot be smart cast after the null
        // check.
        dest.writeInt(if (type == null) -1 else type!!.ordinal)
        // For example, a DLEChapterData payload writes 0. A null payload, or any type other than
        // the two checked, writes 2 and is later read with DLEAudioItem's class loader.
        dest.writeInt(if (data is DLEChapterData) 0 else if (data is DLEAudioModule) 1 else 2)
        dest.writeValue(data)
        dest.writeByte((if (isChecked) 1 else 0).toByte())
        dest.writeByte((if (expanded) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioViewItem> = object : Parcelable.Creator<DLEAudioViewItem> {
            override fun createFromParcel(source: Parcel): DLEAudioViewItem {
                // Delegates to the Parcel constructor, which performs all the reading.
                return DLEAudioViewItem(source)
            }

            override fun newArray(size: Int): Array<DLEAudioViewItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
