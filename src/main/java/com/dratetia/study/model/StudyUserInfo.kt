/*
 * Carries a user's study identifiers, environment and tenant values between Android components as
 * a Parcelable; writeToParcel flattens the seven fields to strings and the nested Creator, exposed
 * as CREATOR, rebuilds them in the same order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.study.model.enums.StudyEnvironmentType

data class StudyUserInfo(
    val userId: String,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val environment: StudyEnvironmentType = StudyEnvironmentType.STAGING,
    val tenantId: String = "30258aed-46bb-4ec5-909e-ecea2431772b",
    val tenantKey: String = "de1aa8db-44d9-42e8-85fa-c80f14777850"
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(bookId)
        parcel.writeString(productId)
        parcel.writeString(bookOrProductId)
        // The enum goes by its name so Creator can rebuild it with valueOf; a name with no
        // matching constant makes valueOf throw.
        parcel.writeString(environment.name)
        parcel.writeString(tenantId)
        parcel.writeString(tenantKey)
    }

    class Creator : Parcelable.Creator<StudyUserInfo> {
        override fun createFromParcel(parcel: Parcel): StudyUserInfo {
            // Reads must follow the write order exactly; the three !! reads match fields that are
            // non-null when written.
            return StudyUserInfo(
                parcel.readString()!!
                , parcel.readString()
                , parcel.readString()
                , parcel.readString()
                , StudyEnvironmentType.valueOf(parcel.readString()!!)
                , parcel.readString()!!
                , parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StudyUserInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyUserInfo> = Creator()
    }
}
