/*
 * Models a reply as immutable data and copies it through an Android Parcel by hand. writeToParcel
 * and Creator.createFromParcel must handle the same fields in the same order, because the reader
 * takes values positionally. Each nullable nested value or score gets an int flag first: 0 for
 * null, or 1 followed by the value. Content is always present and has no flag.
 */
package com.melvivik.sdk.mojo.social.base.models.v2.reply

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2

data class ReplyV2(
    val id: Long,
    val postId: Long,
    val userId: String? = null,
    val allowVotes: Boolean = true,
    val anonymous: Boolean = false,
    val score: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val reviewStatus: ReviewStatus,
    val screenType: ReplyScreenType? = null,
    val user: UserV2? = null,
    val content: PostContentV2,
    val votes: List<Vote>? = null
) :  Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeLong(this.postId)
        parcel.writeString(this.userId)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (allowVotes) 1 else 0)
        parcel.writeInt(if (anonymous) 1 else 0)
        // The flag comes before the value, so the reader only reads a score int when the flag is
        // nonzero.
        if (this.score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.score!!)
        }
        parcel.writeString(this.createdAt)
        parcel.writeString(this.updatedAt)
        // The enum is stored by its name, and reading uses valueOf, which throws for a name that
        // is not a ReviewStatus constant.
        parcel.writeString(this.reviewStatus.name)
        if (this.screenType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.screenType.writeToParcel(parcel, flags)
        }
        if (this.user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.user.writeToParcel(parcel, flags)
        }
        this.content.writeToParcel(parcel, flags)
        // A list of two votes is written as 1, 2, then each vote's own fields; a null list is just
        // 0.
        if (this.votes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.votes.size)
            for (vote in this.votes) {
                vote.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReplyV2> {
        override fun createFromParcel(parcel: Parcel): ReplyV2 {
            // The arguments follow the constructor's parameter order, which here also matches the
            // write order above.
            return ReplyV2(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                ReviewStatus.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else ReplyScreenType.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else UserV2.CREATOR.createFromParcel(parcel),
                PostContentV2.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // Votes are written as a count followed by each entry
                    val size = parcel.readInt()
                    val list = ArrayList<Vote>(size)
                    repeat(size) { list.add(Vote.CREATOR.createFromParcel(parcel)) }
                    list
                })
        }

        /**
         * Gives the platform an array of nulls to fill when it unparcels arrays of replies.
         */
        override fun newArray(size: Int): Array<ReplyV2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds a Parcelable's creator through a static field named CREATOR, which
         * JvmField provides.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyV2> = Creator()
    }
}
