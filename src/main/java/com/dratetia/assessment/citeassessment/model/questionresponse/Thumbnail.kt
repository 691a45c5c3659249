/*
 * Carries a thumbnail's id, type, src, height and width as nullable strings and flattens them to
 * an Android Parcel, which is rebuilt on the receiving side through CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
        var id: String? = null,
        var type: String? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(type)
            writeString(src)
            writeString(height)
            writeString(width)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<Thumbnail> {
            override fun createFromParcel(source: Parcel) = Thumbnail(source)
            override fun newArray(size: Int) = arrayOfNulls<Thumbnail>(size)
        }

        /**
         * Reads the five strings back in the order writeToParcel wrote them; since all are
         * strings, swapping two reads would silently swap those fields rather than fail.
         */
        private fun Thumbnail(source: Parcel) = Thumbnail(source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString())
    }
}
