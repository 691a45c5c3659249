/*
 * Holds the reply id, text, attachments and screen type needed to create or update a reply, and
 * flattens them into a Parcel so they can be passed between Android components. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: a presence flag and
 * id, the content, an attachment count followed by each attachment, then the screen type.
 */
package com.melvivik.sdk.mojo.social.base.models.reply

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.models.Attachment

/**
 * Modal for collecting all information for crate/update Reply.
 */
data class ReplyInfo(
    val replyId: Long?,
    val replyContent: String?,
    val attachments: List<Attachment> = emptyList(),
    val screenType: ReplyScreenType
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        kotlin.run {
            val items = parcel.readInt()
            ArrayList<Attachment>(items).apply {
                repeat(items) { this.add(Attachment.CREATOR.createFromParcel(parcel)) }
            }
        },
        ReplyScreenType.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A 0 flag means there is no id and a 1 means a Long follows, so a null replyId reads
            // back as null rather than 0.
            replyId?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(replyContent)
            writeInt(attachments.size)
            attachments.forEach { attachment -> attachment.writeToParcel(parcel, flags) }
            screenType.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyInfo> {
        override fun createFromParcel(parcel: Parcel): ReplyInfo {
            return ReplyInfo(parcel)
        }

        override fun newArray(size: Int): Array<ReplyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
