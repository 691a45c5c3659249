/*
 * Wraps an optional VoteValue for Gson and for Android Parcel transport. writeToParcel and
 * createFromParcel share one layout: a presence flag, then the enum constant's name, which valueOf
 * maps back to the constant.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Vote(
    @SerializedName("vote")
    val vote: VoteValue? = null
) : BaseResponse, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val vote = this.vote
        // A leading 0/1 flag marks whether a vote is present; the enum is stored by name
        if (vote == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(vote.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vote> {
        override fun createFromParcel(parcel: Parcel): Vote {
            // A zero flag means no vote. Otherwise the name is read, for example "MINUS1" rather
            // than toString's "-1". valueOf throws if the name matches no VoteValue constant.
            return Vote(if (parcel.readInt() == 0) null else VoteValue.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<Vote?> {
            return arrayOfNulls(size)
        }
    }
}
