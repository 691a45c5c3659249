package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The reader's last location and display settings for one title (table BookHistory, read and written by
 * BookHistoryDaoImpl; the columns are those of VegaReaderDataBase_Impl's CREATE TABLE). A new row takes the
 * defaults that the 3-to-4 migration gives existing rows: theme 1 and font scale 5.
 */
@Entity
class BookHistory(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,
    var productId: String? = null,
    var lastReadID: String? = "",
    var userID: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null,
    var chapterIndex: String? = null,
    var yPosition: String? = null,
    var bookType: String? = null,
    var courseId: String? = null,
    var audioUrn: String? = null,
    var audioOffset: Long = 0,
    var audioTitle: String? = null,
    var lastAccessTime: Long = 0,
    var currentTheme: Int = 1,
    var fontScale: Int = 5,
    var showHighlight: Boolean = false,
    var showHotspot: Boolean = false,
    var fitToPage: Boolean = false,
    var isDoublePage: Boolean = false,
    var isThemeUserSelected: Boolean? = null,
    var isSideBarCollapsed: Boolean? = null,
    var deckId: String? = null,
    var deckTitle: String? = null,
    var lastActivity: String? = null,
    var userLastLocationId: String? = null,
    var fontOptions: Int = 0,
    var fontCharacterCase: Int = 0,
    var fontLineSpace: Int = 0,
    var readUpdatedTime: Long = 0,
    var audioUpdatedTime: Long = 0,
    var studyUpdatedTime: Long = 0,
    var isContinueScroll: Boolean = false,
    var audioDuration: Long = 0
)
