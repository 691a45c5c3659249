/*
 * Carries a permission level and a list of prefixes. It is sent as the JSON body of the token
 * request and can also be passed as a Parcelable.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable

class AuthToken() : Parcelable {
    var permissionLevel: String? = null
    var prefix: Array<String?>? = null

    /**
     * createStringArray returns null when writeStringArray stored a null array, so a null prefix
     * stays null through a round trip.
     */
    constructor(parcel: Parcel) : this() {
        permissionLevel = parcel.readString()
        prefix = parcel.createStringArray()
    }

    /**
     * The write order must match the parcel constructor: permissionLevel first, then prefix.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(permissionLevel)
        parcel.writeStringArray(prefix)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthToken> {
        override fun createFromParcel(parcel: Parcel): AuthToken {
            return AuthToken(parcel)
        }

        override fun newArray(size: Int): Array<AuthToken?> {
            return arrayOfNulls(size)
        }
    }
}
