/*
 * Keeps one optional string for content that has no supported form, so it can still pass through a
 * Parcel like the other cite content types. That single string is the only thing written and read
 * back, which keeps writeToParcel and createFromParcel matched.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Not Supported Content
 */
data class UnSupportContent(val data: String? = null) : CiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnSupportContent> = UnSupportContent.Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(data)
    }

    class Creator : Parcelable.Creator<UnSupportContent> {
        override fun createFromParcel(`in`: Parcel): UnSupportContent {
            return UnSupportContent(`in`.readString())
        }

        override fun newArray(size: Int): Array<UnSupportContent?> {
            return arrayOfNulls(size)
        }
    }
}
