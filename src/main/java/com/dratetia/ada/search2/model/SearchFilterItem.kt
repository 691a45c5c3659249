/*
 * Describes one row of a search filter list, which can be a header, a category, a chapter expander
 * or a chapter entry, and lets it travel in an Android Parcel. writeToParcel and CREATOR must
 * write and read the same fields in the same order, or values land in the wrong properties.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.ada.search2.ui.SearchResultSection

class SearchFilterItem() : Parcelable {

    var type: SearchResultSection? = null
    var label: String = ""
    var count = 0
    var isSelected = false
    /**
     * Holds one of the companion constants Header, CategoryItem, ChapterExpandHeader or
     * ChapterItem, and defaults to CategoryItem.
     */
    var viewType = CategoryItem
    var chapterId: String = ""

    fun isMedia(): Boolean {
        return type == SearchResultSection.Video || type == SearchResultSection.Interactive
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this leading int back and drops it, which keeps both sides
        // aligned.
        parcel.writeInt(1)
        parcel.writeValue(type)
        parcel.writeString(label)
        parcel.writeInt(count)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(viewType)
        parcel.writeString(chapterId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val Header = 0
        const val CategoryItem = 1
        const val ChapterExpandHeader = 2
        const val ChapterItem = 3

        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchFilterItem> {
            override fun createFromParcel(parcel: Parcel): SearchFilterItem {
                parcel.readInt()
                return SearchFilterItem().apply {
                    // readValue needs the class loader of SearchResultSection; a null that was
                    // written comes back as null.
                    type = parcel.readValue(SearchResultSection::class.java.classLoader) as SearchResultSection?
                    label = parcel.readString() ?: ""
                    count = parcel.readInt()
                    isSelected = parcel.readInt() != 0
                    viewType = parcel.readInt()
                    chapterId = parcel.readString() ?: ""
                }
            }

            override fun newArray(size: Int): Array<SearchFilterItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
