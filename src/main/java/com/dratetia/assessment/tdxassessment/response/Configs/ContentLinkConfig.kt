/*
 * Config subtype that carries one optional ContentLink through a Parcel. writeToParcel writes the
 * base Config fields and then the link. The Parcel constructor reads them back in that same order,
 * and CREATOR builds new instances through that constructor.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.tdxassessment.response.Config

class ContentLinkConfig : Config {
    var contentLink: ContentLink? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // The link is read with ContentLink's class loader so its nested Parcelable class can be
        // found; a link written as null reads back as null.
        contentLink = parcel.readParcelable(ContentLink::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(contentLink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentLinkConfig> {
        override fun createFromParcel(parcel: Parcel): ContentLinkConfig {
            return ContentLinkConfig(parcel)
        }

        override fun newArray(size: Int): Array<ContentLinkConfig?> {
            return arrayOfNulls(size)
        }
    }
}
