/*
 * Carries an authentication result (an ACL token, a media token string and a status string) that
 * Gson fills through the serialized names and Android can pass between components as a Parcelable.
 * The parcel constructor and writeToParcel must handle the three fields in the same order, or the
 * values land in the wrong fields.
 */
package com.dratetia.assessment.mediashare.service.response.authDetails

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.mediashare.service.models.authentication.AclToken

import common.ClassLoaderAnchor

import com.google.gson.annotations.SerializedName

class AuthResponse() : Parcelable {

    @SerializedName("aclToken")
    var aclToken: AclToken? = null

    @SerializedName("mediaAuthToken")
    var mediaAuthToken: String? = null

    @SerializedName("status")
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // The ACL token is read with the class loader of ClassLoaderAnchor, so that loader must be
        // able to find AclToken's class.
        aclToken = parcel.readParcelable(ClassLoaderAnchor::class.java.classLoader)
        mediaAuthToken = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(aclToken, flags)
        parcel.writeString(mediaAuthToken)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up that field when rebuilding instances
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AuthResponse> {
        override fun createFromParcel(parcel: Parcel): AuthResponse {
            return AuthResponse(parcel)
        }

        override fun newArray(size: Int): Array<AuthResponse?> {
            return arrayOfNulls(size)
        }
    }


}
