package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CodeCompileResponse(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("output")
    var output: MutableList<String>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeCompileResponse> = CodeCompileResponseCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(type)
            writeString(id)
            writeString(status)
            writeStringList(output)
        }

    class CodeCompileResponseCreator : Parcelable.Creator<CodeCompileResponse> {
        /**
         * The reads match the write order. A null output list is written as null and comes back as
         * null.
         */
        override fun createFromParcel(source: Parcel): CodeCompileResponse = CodeCompileResponse(
            source.readString(),
            source.readString(),
            source.readString(),
            source.createStringArrayList())
        override fun newArray(size: Int): Array<CodeCompileResponse?> = arrayOfNulls(size)
    }

}
