/*
 * Carries a reply to a post reply, with post and reply ids, author, body, timestamps, review
 * status, optional mentions and attachments, and parcels it field by field. The Parcel constructor
 * reads in the same order that writeToParcel writes, so any added or reordered field must change
 * both together. Nullable values are preceded by a 0/1 int flag, and lists by an element count.
 */
package com.melvivik.sdk.mojo.social.base.models.reply

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Mention
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus

/**
 * Reply Info to reply on Post reply
 */
data class ReplyToReplyInfo(
    val postId: Long,
    val replyId: Long? = null,
    val replyUser: UserInfo,
    val replyBody: String,
    val createdTime: String,
    val updatedTime: String,
    val reviewStatus: ReviewStatus,
    val mentions: List<Mention>? = null,
    val attachments: List<Attachment> = emptyList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        UserInfo.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        ReviewStatus.valueOf(parcel.readString()!!),
        kotlin.run {
            // Mentions use two ints, a presence flag and then a count, so a flag of 0 gives null,
            // which differs from an empty list written as 1 then 0.
            if (parcel.readInt() == 0) {
                return@run null
            }
            val items = parcel.readInt()
            ArrayList<Mention>(items).apply {
                repeat(items) { this.add(Mention.CREATOR.createFromParcel(parcel)) }
            }
        },
        kotlin.run {
            val items = parcel.readInt()
            ArrayList<Attachment>(items).apply {
                repeat(items) { this.add(Attachment.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(postId)
            replyId?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            replyUser.writeToParcel(parcel, flags)
            writeString(replyBody)
            writeString(createdTime)
            writeString(updatedTime)
            // The status is stored by its enum name and matched back with valueOf in the
            // constructor, so renaming a ReviewStatus constant breaks reading.
            writeString(reviewStatus.name)
            mentions?.let {
                writeInt(1)
                writeInt(mentions.size)
                mentions.forEach { mention -> mention.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            // Attachments are never null, so only a count is written; an empty list writes 0 and
            // reads back as an empty ArrayList.
            writeInt(attachments.size)
            attachments.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyToReplyInfo> {
        override fun createFromParcel(parcel: Parcel): ReplyToReplyInfo {
            return ReplyToReplyInfo(parcel)
        }

        override fun newArray(size: Int): Array<ReplyToReplyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
