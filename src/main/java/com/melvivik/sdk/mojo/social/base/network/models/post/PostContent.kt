/*
 * Holds a post's content so Gson can build it from JSON through the field annotations, and so it
 * can pass between Android components as a Parcel. writeToParcel lays the fields out in a fixed
 * sequence, and CREATOR.createFromParcel reads them back in that same sequence, so the two must
 * always change together. The nested video, link context, mentions and attachments write and read
 * themselves inline in the same parcel, with nothing marking their length.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.LinkContext
import com.melvivik.sdk.mojo.social.base.network.models.Mention

import com.google.gson.annotations.SerializedName

data class PostContent(
    @SerializedName("html") val html: String? = null,
    @SerializedName("video") val video: PostContentVideo? = null,
    @SerializedName("linkContext") val linkContext: LinkContext? = null,
    @SerializedName("mentions") val mentions: List<Mention>? = null,
    val attachments: List<Attachment> = listOf()
) : BaseResponse, Parcelable {

    companion object CREATOR : Parcelable.Creator<PostContent> {
        override fun createFromParcel(parcel: Parcel): PostContent {
            val html = parcel.readString()
            // Any presence int other than 0 counts as present, matching the 1 that writeToParcel
            // writes.
            val video: PostContentVideo? = if (parcel.readInt() == 0) {
                null
            } else {
                PostContentVideo.createFromParcel(parcel)
            }
            val linkContext: LinkContext? = if (parcel.readInt() == 0) {
                null
            } else {
                LinkContext.createFromParcel(parcel)
            }
            // A marker of 1 followed by a count of 0 gives back an empty list, which is different
            // from a null list, written as a single 0.
            val mentionList: ArrayList<Mention>? = if (parcel.readInt() == 0) {
                null
            } else {
                ArrayList<Mention>().apply {
                    repeat(parcel.readInt()) { _ ->
                        add(Mention.createFromParcel(parcel))
                    }
                }
            }
            // No presence marker comes before attachments because the field is non-null, and a
            // count of 0 gives an empty list.
            val attachmentList: ArrayList<Attachment> = ArrayList<Attachment>().apply {
                repeat(parcel.readInt()) { _ ->
                    add(Attachment.createFromParcel(parcel))
                }
            }
            // The mutable ArrayLists are passed where read-only List parameters are declared.
            return PostContent(html, video, linkContext, mentionList, attachmentList)
        }

        override fun newArray(size: Int): Array<PostContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Each nested writeToParcel gets the same flags value i that this call received.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(html)
        // Nullable values are preceded by a 0/1 presence marker
        if (video == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            video.writeToParcel(out, i)
        }
        if (linkContext == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            linkContext.writeToParcel(out, i)
        }
        if (mentions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For two mentions this writes 1, then 2, then both mention records back to back.
            out.writeInt(mentions.size)
            mentions.forEach { mention ->
                mention.writeToParcel(out, i)
            }
        }
        out.writeInt(attachments.size)
        attachments.forEach { attachment ->
            attachment.writeToParcel(out, i)
        }
    }
}
