/*
 * Carries a post's HTML, optional link context, optional mentions and its attachments, filled by
 * Gson and parceled by hand. Each nested model is written inline through its own writeToParcel and
 * read back through its CREATOR. The Parcel constructor reads everything in the order
 * writeToParcel writes it.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Mention

import com.google.gson.annotations.SerializedName

data class PostContentV2(
    @SerializedName("html")
    val html: String? = null,

    @SerializedName("linkContext")
    val linkContext: LinkContextV2? = null,

    @SerializedName("mentions")
    val mentions: List<Mention>? = null,

    @SerializedName("attachments")
    val attachments: List<Attachment> = listOf()
): BaseResponse, Parcelable {
    /**
     * A 0 flag marks a null linkContext or mentions. Attachments have no flag because that
     * property is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            LinkContextV2.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val data = mutableListOf<Mention>()
            for (i in (0 until size)){
                data.add(Mention.createFromParcel(parcel))
            }
            data
        },
        mutableListOf<Attachment>().apply {
            // The loop bound is read once, before the first attachment, so the count comes off the
            // parcel ahead of the items.
            for (i in (0 until parcel.readInt())){
                add(Attachment.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(html)
        linkContext?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // An empty mention list writes 1 then 0 and comes back empty, unlike null, which writes
        // only 0.
        mentions?.let{
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {mention->
                mention.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        // For example, two attachments write 2 followed by each attachment's fields.
        parcel.writeInt(attachments.size)
        attachments.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostContentV2> {
        override fun createFromParcel(parcel: Parcel): PostContentV2 {
            return PostContentV2(parcel)
        }

        override fun newArray(size: Int): Array<PostContentV2?> {
            return arrayOfNulls(size)
        }
    }
}
