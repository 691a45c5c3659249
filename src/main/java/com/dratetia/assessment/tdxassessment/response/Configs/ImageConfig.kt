/*
 * Image settings as a data class on top of Config, parcelled field by field. The nullable Boolean
 * is encoded as a presence int followed by a value int. createFromParcel builds the object through
 * the primary constructor, so only these six fields travel through the Parcel.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.Config

data class ImageConfig(
    var imageMode: String? = null,
    var source: String? = null,
    var title: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var keepOnSameLine: Boolean? = null
) : Config() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(imageMode)
            writeString(source)
            writeString(title)
            writeInt(width)
            writeInt(height)
            // presence flag, followed by the value only when it is set
            writeInt(keepOnSameLine?.let {
                1
            } ?: 0)
            keepOnSameLine?.let {
                writeInt(if (it)
                    1
                else
                    0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ImageConfig> {
        override fun createFromParcel(parcel: Parcel): ImageConfig {
            // Kotlin evaluates the arguments left to right, so the reads consume the parcel in the
            // order writeToParcel wrote it.
            return ImageConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ImageConfig?> {
            return arrayOfNulls(size)
        }
    }
}
