/*
 * Describes an error reply with a code, message, status and a nested Fault, and flattens it into a
 * Parcel by hand. The Fault is written inline between code and message, not as a separate
 * parcelable entry, so the write and read sides must keep the same field order.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class EmailTemplateNotFound (
    val code: String,
    val fault: Fault,
    val message: String,
    val status: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        fault.writeToParcel(out, flags)
        out.writeString(message)
        out.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EmailTemplateNotFound> {
        override fun createFromParcel(parcel: Parcel): EmailTemplateNotFound {
            // Reads in write order: code, then the inline Fault through its CREATOR, then message
            // and status. Moving any step on either side would shift every later read.
            return EmailTemplateNotFound(
                parcel.readString()!!,
                Fault.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EmailTemplateNotFound?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmailTemplateNotFound> = Creator()
    }
}
