/*
 * Holds an escrow record made of credentials, ids, timestamps, a status and a value, and makes it
 * Parcelable by writing all ten fields as strings. userName and password are var, so they can be
 * changed after construction while the other fields stay fixed.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class EscrowData(
    var userName: String,
    var password: String,
    val id: String,
    val updateAt: String,
    val status: String,
    val ticket: String,
    val ownerId: String,
    val createdAt: String,
    val value: String,
    val resource: String
) : Parcelable {

    /**
     * This order is the contract with createFromParcel, which reads ten strings back by position
     * into the constructor. A new field must go at the same position in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userName)
        out.writeString(password)
        out.writeString(id)
        out.writeString(updateAt)
        out.writeString(status)
        out.writeString(ticket)
        out.writeString(ownerId)
        out.writeString(createdAt)
        out.writeString(value)
        out.writeString(resource)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EscrowData> {
        override fun createFromParcel(parcel: Parcel): EscrowData {
            // Each !! expects a non-null string, which holds for parcels from writeToParcel
            // because every property is a non-null String.
            return EscrowData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EscrowData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EscrowData> = Creator()
    }
}
