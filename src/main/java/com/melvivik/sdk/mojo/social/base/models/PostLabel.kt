/*
 * Wraps a TOCMenuItem as a label whose status is either expanded or shrinked and can be changed.
 * Equality depends only on the item's path, so two labels with the same path match in sets and
 * maps whatever their status. Parceling writes only the menu item.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

data class PostLabel(val tocMenuItem: TOCMenuItem) : Parcelable {
    /**
     * status is not written to the parcel, so a label rebuilt by Creator starts as EXPANDED.
     */
    var status = ExpandableLabelStatus.EXPANDED
    override fun equals(other: Any?): Boolean {
        var label: PostLabel
        return if (other == null || other !is PostLabel) {
            false
        } else {
            label = other
            label.tocMenuItem.path == tocMenuItem.path && label.tocMenuItem.path == tocMenuItem.path
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun hashCode(): Int {
        // Hashing only the path keeps hashCode consistent with equals, which also compares only
        // paths.
        return tocMenuItem.path.hashCode()
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        tocMenuItem.writeToParcel(out, flags)
    }
    fun isExpanded(): Boolean {
        return when (status) {
            ExpandableLabelStatus.EXPANDED -> true
            ExpandableLabelStatus.SHRINKED -> false
        }
    }
    class Creator : Parcelable.Creator<PostLabel> {
        override fun createFromParcel(parcel: Parcel): PostLabel {
            return parcel.run {
                val tocMenuItem = TOCMenuItem.CREATOR.createFromParcel(parcel)
                PostLabel(tocMenuItem!!)
            }
        }
        override fun newArray(size: Int): Array<PostLabel?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostLabel> = Creator()
    }
}
