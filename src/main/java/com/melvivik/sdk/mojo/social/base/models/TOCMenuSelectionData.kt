/*
 * Bundles an annotation link, a links table and the chosen TOC menu item, and parcels them by
 * delegating to each part's own writeToParcel and CREATOR. No length prefixes are written, so each
 * nested reader must consume exactly the bytes its writer produced for the next one to start in
 * the right place.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

data class TOCMenuSelectionData(
    val annotationLink: AnnotationLink,
    val linksTable: LinksTable,
    val selectedItemTOC: TOCMenuItem
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TOCMenuSelectionData> {
        override fun createFromParcel(parcel: Parcel): TOCMenuSelectionData {
            val annotationLink = AnnotationLink.CREATOR.createFromParcel(parcel)
            val linksTable = LinksTable.CREATOR.createFromParcel(parcel)
            // Read order matches the writes below.
            val selectedItemTOC = TOCMenuItem.CREATOR.createFromParcel(parcel)

            return TOCMenuSelectionData(
                annotationLink,
                linksTable,
                selectedItemTOC
            )
        }

        override fun newArray(size: Int): Array<out TOCMenuSelectionData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        annotationLink.writeToParcel(parcel, flags)
        linksTable.writeToParcel(parcel, flags)
        selectedItemTOC.writeToParcel(parcel, flags)
    }
}
