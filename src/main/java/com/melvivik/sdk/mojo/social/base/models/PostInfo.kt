/*
 * Carries one post's data and copies it to and from an Android Parcel field by field.
 * writeToParcel and Creator.createFromParcel form a fixed-order protocol, so a field added,
 * removed or moved on one side must change on the other, or every later read is misaligned. Nested
 * values are handed to the CREATOR of UserInfo, AnnotationLink, VoteStatus and Attachment, and the
 * enums travel as their names.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.post.PostType

data class PostInfo(
    val id: Long,
    val type: PostType,
    val userInfo: UserInfo?,
    val creationTime: String?,
    val updatedTime: String?,
    val title: String,
    val content: String?,
    val favorite: Boolean,
    val repliesCount: Int?,
    val score: Int?,
    val link: AnnotationLink,
    val linkId: String,
    val highlight: String?,
    val voteStatus: VoteStatus,
    val attachments: List<Attachment>,
    val reviewStatus: ReviewStatus,
    val isEdited: Boolean,
    val ranges: List<Map<String, Any>> = emptyList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeLong(id)
            // The reader turns this name back into a constant with valueOf, so renaming a PostType
            // constant stops parcels that hold the old name from being read.
            writeString(type.name)
            // Nullable objects and ints are preceded by a presence flag so the reader knows
            // whether a value follows; for example, repliesCount 5 writes 1 then 5, while null
            // writes only 0.
            if (userInfo != null) {
                writeInt(1)
                userInfo.writeToParcel(out, flags)
            } else {
                writeInt(0)
            }
            writeString(creationTime)
            writeString(updatedTime)
            writeString(title)
            writeString(content)
            writeInt(if (favorite) 1 else 0)
            if (repliesCount != null) {
                writeInt(1)
                writeInt(repliesCount)
            } else {
                writeInt(0)
            }
            if (score != null) {
                writeInt(1)
                writeInt(score)
            } else {
                writeInt(0)
            }
            link.writeToParcel(out, flags)
            writeString(linkId)
            writeString(highlight)
            voteStatus.writeToParcel(out, flags)
            // The list is written as a count followed by each item, and the reader rebuilds
            // exactly that many.
            writeInt(attachments.size)
            attachments.forEach {
                it.writeToParcel(out, flags)
            }
            writeString(reviewStatus.name)
            writeInt(if (isEdited) 1 else 0)
            // ranges is written as the list size, then for each map its entry count and
            // alternating keys and values; writeValue throws a RuntimeException for a value type
            // that Parcel cannot marshal.
            writeInt(ranges.size)
            ranges.forEach {
                writeInt(it.size)
                it.forEach { entry ->
                    writeString(entry.key)
                    writeValue(entry.value)
                }
            }
        }
    }
    class Creator : Parcelable.Creator<PostInfo> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PostInfo {
            return parcel.run {
                val id = readLong()
                // valueOf throws IllegalArgumentException if the stored name matches no PostType
                // constant.
                val type = PostType.valueOf(readString()!!)
                val userInfo: UserInfo? = if (readInt() != 0) {
                    UserInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                val creationTime = readString()
                val updatedTime = readString()
                val title = readString()
                val content = readString()
                val favorite = readInt() != 0
                val repliesCount: Int? = if (readInt() != 0) {
                    readInt()
                } else {
                    null
                }
                val score: Int? = if (readInt() != 0) {
                    readInt()
                } else {
                    null
                }
                val link = AnnotationLink.CREATOR.createFromParcel(parcel)
                val linkId = readString()
                val highlight = readString()
                val voteStatus = VoteStatus.CREATOR.createFromParcel(parcel)
                val attachmentsSize = readInt()
                val attachments = MutableList(attachmentsSize) {
                    Attachment.CREATOR.createFromParcel(parcel)
                }
                val reviewStatus = ReviewStatus.valueOf(readString()!!)
                val isEdited = readInt() != 0
                val rangesSize = readInt()
                val ranges = MutableList(rangesSize) {
                    val mapSize = readInt()
                    // LinkedHashMap keeps the keys in the order they were written, and the entry
                    // count read from the parcel is used as its initial capacity.
                    val map = LinkedHashMap<String?, Any?>(mapSize)
                    repeat(mapSize) {
                        // The class loader of PostInfo is passed so readValue can rebuild
                        // Parcelable or Serializable values from this app's classes.
                        map[readString()] = readValue(PostInfo::class.java.classLoader)
                    }
                    // The cast is unchecked: keys and values are whatever readString and readValue
                    // returned, and only this cast types them as non-null.
                    map as Map<String, Any>
                }
                // title and linkId are asserted non-null to match their non-null properties, while
                // the other nullable strings are passed through as read.
                PostInfo(
                    id,
                    type,
                    userInfo,
                    creationTime,
                    updatedTime,
                    title!!,
                    content,
                    favorite,
                    repliesCount,
                    score,
                    link,
                    linkId!!,
                    highlight,
                    voteStatus,
                    attachments,
                    reviewStatus,
                    isEdited,
                    ranges
                )
            }
        }
        override fun newArray(size: Int): Array<PostInfo?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostInfo> = Creator()
    }
}
