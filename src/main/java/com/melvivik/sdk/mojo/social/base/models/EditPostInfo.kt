/*
 * Passes a post's edit data between screens as a Parcelable. writeToParcel and createFromParcel
 * must keep the same field order: id, title, text, then attachments.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.models.Attachment

/**
 * What the edit screen starts from: the post's id, title, HTML body and attachments.
 */
data class EditPostInfo(
    val postId: Long,
    val title: String,
    val text: String?,
    val attachments: List<Attachment> = emptyList(),
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(postId)
        parcel.writeString(title)
        parcel.writeString(text)
        // A typed list is written with its length, so createTypedArrayList can rebuild it using
        // Attachment.CREATOR.
        parcel.writeTypedList(attachments)
    }

    companion object CREATOR : Parcelable.Creator<EditPostInfo> {
        /**
         * A null title becomes "" and a missing attachment list becomes empty, while text keeps
         * its null.
         */
        override fun createFromParcel(parcel: Parcel): EditPostInfo = EditPostInfo(
            postId = parcel.readLong(),
            title = parcel.readString().orEmpty(),
            text = parcel.readString(),
            attachments = parcel.createTypedArrayList(Attachment.CREATOR).orEmpty(),
        )

        override fun newArray(size: Int): Array<EditPostInfo?> = arrayOfNulls(size)
    }
}
