/*
 * Room entity for a recently opened book position, holding product, page and chapter details plus
 * the last access time and an active flag. Its Converters turn string lists into Gson JSON text
 * and back. createTable holds a CREATE TABLE statement for these same columns.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

@Entity
class RecentHistory(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,
    var productId: String? = null,
    var pageId: String? = null,
    var pageNumber: String? = null,
    var chapterId: String? = null,
    var chapterIndex: String? = null,
    var chapterName: String? = null,
    var mainChapterName: String? = null,
    var bookType: String? = null,
    var courseId: String? = null,
    var lastAccessTime: Long = -1,
    var isActive: Boolean? = null
) {
    class Converters {

        // A stored value of "null" decodes to an empty list
        @TypeConverter
        fun fromString(value: String?): List<String>? {
            // Input must be non-null. Any text other than "null" is parsed as a JSON string array,
            // so ["a","b"] gives a list of "a" and "b".
            return if (value!! != "null") (Gson().fromJson(value, Array<String>::class.java) as Array<String>).toList() else ArrayList()
        }

        @TypeConverter
        fun fromArrayList(list: List<String>?): String {
            // A null list is written as the text "null", which fromString reads back as an empty
            // list rather than null.
            return Gson().toJson(list)
        }
    }

    companion object {
        const val createTable = "CREATE TABLE `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)"
    }
}
