/*
 * Holds a named token that Gson maps from JSON. Android can also pass it between components as a
 * Parcelable.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AclToken() : Parcelable {
    @SerializedName("tokenName")
    var tokenName: String? = null

    @SerializedName("token")
    var token: String?=null

    /**
     * Reads the fields in the order writeToParcel writes them: token, then tokenName. Changing one
     * order without the other would swap the two values.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
        tokenName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(tokenName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this creator to rebuild instances from a parcel. newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AclToken> {
        override fun createFromParcel(parcel: Parcel): AclToken {
            return AclToken(parcel)
        }

        override fun newArray(size: Int): Array<AclToken?> {
            return arrayOfNulls(size)
        }
    }
}
