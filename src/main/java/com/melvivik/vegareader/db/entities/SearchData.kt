/*
 * Room entity for one search hit: the matched snippet, its page index and title, the query text,
 * and the source it came from. sourceType holds one of the companion constants. Its Converters map
 * string lists to Gson JSON and back in the same way as RecentHistory's.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

@Entity
class SearchData(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Int = 0,
        var snippet: String = "",
        var pageIndex: Int = -1,
        var pageTitle: String? = "",
        var searchText: String? = "",
        var sourceId: String? = "",
        var productId: String? = "",
        var sourceType: String? = "",
        var sourceSubType: String? = "",
        var path: String? = ""
) {
    class Converters {

        // A stored value of "null" decodes to an empty list
        @TypeConverter
        fun fromString(value: String?): List<String>? {
            // A JSON array such as ["x"] becomes a one-element list; the stored text "null"
            // becomes an empty list, and a null argument fails at value!!.
            return if (value!! != "null") (Gson().fromJson(value, Array<String>::class.java) as Array<String>).toList() else ArrayList()
        }

        @TypeConverter
        fun fromArrayList(list: List<String>?): String {
            return Gson().toJson(list)
        }
    }

    companion object {
        const val SOURCE_TYPE_BOOKMARK = "bookmark"
        const val SOURCE_TYPE_HIGHLIGHT = "highlight"
        const val SOURCE_TYPE_PAGE = "page"
        const val SOURCE_TYPE_INDEX = "index"
    }
}
