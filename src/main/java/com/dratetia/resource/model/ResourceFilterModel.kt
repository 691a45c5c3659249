/*
 * Holds one filter entry (name, count, optional ResultType, selection flag) and writes its
 * Parcelable form by hand. writeToParcel and createFromParcel must keep the same field order, with
 * the nullable type sent as a 0/1 flag followed by its enum name.
 */
package com.dratetia.resource.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.resource.ui.ResultType

data class ResourceFilterModel(
    val itemName: String,
    val itemCount: Int,
    val type: ResultType?,
    var isSelected: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemName)
        out.writeInt(itemCount)
        // A 0 flag means null and no name follows; a 1 means the enum name string comes next.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ResourceFilterModel> {
        override fun createFromParcel(source: Parcel): ResourceFilterModel {
            val itemName = source.readString() as String
            val itemCount = source.readInt()
            val type = if (source.readInt() == 0) {
                null
            } else {
                // valueOf throws for a name that matches no ResultType constant.
                ResultType.valueOf(source.readString() as String)
            }
            val checked = source.readInt() != 0
            return ResourceFilterModel(itemName, itemCount, type, checked)
        }

        override fun newArray(size: Int): Array<ResourceFilterModel?> {
            return Array(size) { null }
        }
    }
}
