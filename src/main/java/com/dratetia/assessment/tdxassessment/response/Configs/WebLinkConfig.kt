/*
 * Extends the parcelled Config with a web link's text and url. The parent's fields are written and
 * read first, then text and then url, so both sides must keep that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.Config

/**
 * A Config for a "weblink" display item: the link's text and the address it opens.
 */
class WebLinkConfig : Config {
    var text: String? = null
    var url: String? = null

    constructor() : super()

    /**
     * super(parcel) consumes the Config fields first, so text and url are read from where
     * writeToParcel put them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        text = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(text)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static field that Parcel looks up when it rebuilds a
     * WebLinkConfig.
     */
    companion object CREATOR : Parcelable.Creator<WebLinkConfig> {
        override fun createFromParcel(parcel: Parcel): WebLinkConfig {
            return WebLinkConfig(parcel)
        }

        override fun newArray(size: Int): Array<WebLinkConfig?> {
            return arrayOfNulls(size)
        }
    }
}
