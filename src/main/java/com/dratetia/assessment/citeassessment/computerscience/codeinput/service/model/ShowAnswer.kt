/*
 * Carries answer code lines that Gson fills from the JSON keys type, id and code, and makes them
 * Parcelable. writeToParcel and ShowAnswerCreator share one field order (type, id, then code),
 * which must stay in step.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShowAnswer(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("code")
    var code: MutableList<String>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowAnswer> = ShowAnswerCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(type)
            writeString(id)
            writeStringList(code)
        }

    class ShowAnswerCreator : Parcelable.Creator<ShowAnswer> {
        override fun createFromParcel(source: Parcel): ShowAnswer = ShowAnswer(
            source.readString(),
            source.readString(),
            source.createStringArrayList()
        )
        /**
         * Returns an array of nulls of the requested size for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<ShowAnswer?> = arrayOfNulls(size)
    }

}
