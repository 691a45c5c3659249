/*
 * Describes one table-of-contents entry. Five of its names, paths and ids carry explicit
 * @SerializedName keys for Gson, while the other properties, flags and ordering numbers have none.
 * The Parcel constructor, writeToParcel and copyChapter each handle all seventeen properties, so a
 * property added to the class must be added to all three.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TocChapter() : Parcelable {
    @SerializedName("ChapterId")
    var chapterId: String? = null

    @SerializedName("ChapterName")
    var chapterName: String? = null

    @SerializedName("ChapterPath")
    var chapterPath: String? = null

    @SerializedName("ChapterPathWithHash")
    var chapterPathWithHash: String? = null

    @SerializedName("MainChapterName")
    var mainChapterName: String? = null
    /**
     * The properties from here down have no explicit JSON key.
     */
    var mainChapterId: String? = null
    var childChapterName: String? = null
    var isMainHeading = false
    var isBookmarked = false
    var type: String? = null
    var isDuplicateChapter = false
    var isChapterHidden = false
    var originalOrder = 0
    var sortOrder = 0
    var playOrder = 0
    var isOptional = false
    var moduleId: String? = null

    /**
     * Reads in exactly the order writeToParcel writes, which starts with chapterName rather than
     * the declared chapterId. Each boolean comes back as a byte, with any nonzero value meaning
     * true.
     */
    constructor(parcel: Parcel) : this() {
        chapterName = parcel.readString()
        chapterPath = parcel.readString()
        chapterPathWithHash = parcel.readString()
        isMainHeading = parcel.readByte() != 0.toByte()
        mainChapterName = parcel.readString()
        chapterId = parcel.readString()
        isBookmarked = parcel.readByte() != 0.toByte()
        mainChapterId = parcel.readString()
        childChapterName = parcel.readString()
        type = parcel.readString()
        isDuplicateChapter = parcel.readByte() != 0.toByte()
        isChapterHidden = parcel.readByte() != 0.toByte()
        originalOrder = parcel.readInt()
        sortOrder = parcel.readInt()
        playOrder = parcel.readInt()
        isOptional = parcel.readByte() != 0.toByte()
        moduleId = parcel.readString()
    }

    /**
     * Builds a new instance by assigning every property by hand. A property left out here would
     * silently reset to its default in the copy.
     */
    fun copyChapter(): TocChapter {
        val newChapter = TocChapter()
        newChapter.chapterName = chapterName
        newChapter.chapterPath = chapterPath
        newChapter.chapterPathWithHash = chapterPathWithHash
        newChapter.isMainHeading = isMainHeading
        newChapter.mainChapterName = mainChapterName
        newChapter.chapterId = chapterId
        newChapter.isBookmarked = isBookmarked
        newChapter.mainChapterId = mainChapterId
        newChapter.childChapterName = childChapterName
        newChapter.type = type
        newChapter.isDuplicateChapter = isDuplicateChapter
        newChapter.isChapterHidden = isChapterHidden
        newChapter.originalOrder = originalOrder
        newChapter.sortOrder = sortOrder
        newChapter.playOrder = playOrder
        newChapter.isOptional = isOptional
        newChapter.moduleId = moduleId

        return newChapter
    }

    /**
     * The order here must match the Parcel constructor position by position, because a Parcel
     * holds no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterName)
        parcel.writeString(chapterPath)
        parcel.writeString(chapterPathWithHash)
        // Booleans are written as 1 or 0, since the constructor reads them back as bytes.
        parcel.writeByte(if (isMainHeading) 1.toByte() else 0.toByte())
        parcel.writeString(mainChapterName)
        parcel.writeString(chapterId)
        parcel.writeByte(if (isBookmarked) 1.toByte() else 0.toByte())
        parcel.writeString(mainChapterId)
        parcel.writeString(childChapterName)
        parcel.writeString(type)
        parcel.writeByte(if (isDuplicateChapter) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isChapterHidden) 1.toByte() else 0.toByte())
        parcel.writeInt(originalOrder)
        parcel.writeInt(sortOrder)
        parcel.writeInt(playOrder)
        parcel.writeByte(if (isOptional) 1.toByte() else 0.toByte())
        parcel.writeString(moduleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild TocChapter objects from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TocChapter> {
        override fun createFromParcel(parcel: Parcel): TocChapter {
            return TocChapter(parcel)
        }

        override fun newArray(size: Int): Array<TocChapter?> {
            return arrayOfNulls(size)
        }
    }
}
