/*
 * Parcelable pair of a choice id and its frequency, written as id then frequency and read back in
 * that same order by the Parcel constructor, which delegates to the primary one.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable

open class SurveyResult : Parcelable {

    val id: String // value of the choice
    val frequency: Int


    constructor(id: String, frequency: Int) {
        this.id = id
        this.frequency = frequency

    }

    constructor(parVal: Parcel) : this(
            id = parVal.readString()!!,
            frequency = parVal.readInt()
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(frequency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SurveyResult> = object : Parcelable.Creator<SurveyResult> {
            override fun createFromParcel(source: Parcel): SurveyResult {
                return SurveyResult(source)
            }

            override fun newArray(size: Int): Array<SurveyResult?> {
                return arrayOfNulls(size)
            }
        }
    }


}
