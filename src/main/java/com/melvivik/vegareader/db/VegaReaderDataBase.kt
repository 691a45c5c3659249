/*
 * Defines the app's Room database: six DAO accessors, one shared instance built on first use, and
 * the chain of schema migrations from version 1 to 23. getDatabase builds the instance once and
 * registers every Migration object, and each migration runs raw SQL against the
 * SupportSQLiteDatabase that Room passes in. Most steps add columns with ALTER TABLE. The 3→4, 4→5
 * and 8→9 steps instead copy every row into a temp_ table that has the target schema, drop the old
 * table and rename the copy, because SQLite's ALTER TABLE cannot change the constraints of
 * existing columns. Inside one migration the helper calls must keep their order, because later
 * helpers read columns that earlier ones add.
 */
package com.melvivik.vegareader.db

import android.content.Context
import android.text.TextUtils
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.text2.ColorHelper
import app.db.dao.AnnotationDao
import app.db.dao.BookHistoryDao
import app.db.dao.BookSyncInfoDao
import app.db.dao.RecentHistoryDao
import app.db.dao.SearchDataDao
import app.db.dao.StudyToolDataDao

/**
 * Room generates the concrete subclass. Each abstract accessor returns the DAO for its group of
 * tables, and those DAOs share the one connection held by the instance from getDatabase.
 */
abstract class VegaReaderDataBase : RoomDatabase() {
    abstract fun bookHistoryDao(): BookHistoryDao
    abstract fun annotationDao(): AnnotationDao
    abstract fun searchDataDao(): SearchDataDao
    abstract fun bookSyncInfoDao(): BookSyncInfoDao
    abstract fun studyToolDataDao(): StudyToolDataDao
    abstract fun recentHistoryDao(): RecentHistoryDao

    companion object {
        @Volatile
        private var INSTANCE: VegaReaderDataBase? = null

        /**
         * Extends Annotations with three nullable columns, which hold NULL for existing rows, and
         * creates two new tables. Later migrations alter both of these tables, so they cannot run
         * on a database that never passed through this step.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Annotations ADD COLUMN tag TEXT")
                database.execSQL("ALTER TABLE Annotations ADD COLUMN courseId TEXT")
                database.execSQL("ALTER TABLE Annotations ADD COLUMN media TEXT")
                // Every AnnotationTag column is NOT NULL. Migration 9→10 adds courseId to this
                // table, and 19→20 drops it again.
                database.execSQL(
                    "CREATE TABLE `AnnotationTag` (`id` INTEGER PRIMARY KEY " +
                        "AUTOINCREMENT NOT NULL, `productId` TEXT NOT NULL, " +
                        "`tagId` TEXT NOT NULL, `tagName` TEXT NOT NULL, " +
                        "`count` INTEGER NOT NULL, `shared` INTEGER NOT NULL)"
                )
                // Every StudyToolData column except the key is nullable. Migration 7→8 later adds
                // isSynced here.
                database.execSQL(
                    "CREATE TABLE `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId`" +
                        " TEXT, `indexId`" +
                        " TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, " +
                        "`plaActivityRequest` TEXT)"
                )
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new column is NULL in every existing row until the loop below writes to it.
                database.execSQL("ALTER TABLE BookSyncInfo ADD COLUMN syncId TEXT")
                // Every row of BookSyncInfo is read, so each existing row gets syncId "User_Sync".
                val cursor = database.query("SELECT * from BookSyncInfo")
                // When the table is empty, or the cursor is null, no UPDATE runs. Only the column
                // is added.
                if (cursor != null && cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The column index is looked up by name on every row. This works
                            // whatever the column order of the SELECT * result.
                            val updateId = cursor.getInt(cursor.getColumnIndex("id"))
                            // Rows with a negative id are skipped, so their syncId stays NULL. For
                            // example, ids 3 and 7 both receive the value, while id −1 is left
                            // unchanged.
                            if (updateId >= 0) {
                                val updateName = "User_Sync"
                                database.execSQL("UPDATE BookSyncInfo SET syncId = '$updateName' where id = $updateId")
                            }
                        } while (cursor.moveToNext())
                        cursor.apply { if (!isClosed()) { close() } }
                    }
                }
            }
        }

        /**
         * Rebuilds BookHistory so that every existing row gets fixed currentTheme and fontScale
         * values (see rebuildBookHistoryBase).
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                rebuildBookHistoryBase(database)
            }
        }

        /**
         * Order matters here. rebuildAnnotations copies the colorName column, so that column must
         * already exist and be filled by addAnnotationColorName. Otherwise getColumnIndex would
         * not find it.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addAnnotationColorName(database)
                rebuildAnnotations(database)
            }
        }

        /**
         * Adds six nullable MathML-related columns to Annotations. Existing rows get NULL in each
         * of them.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addMathMlColumns(database)
            }
        }

        /**
         * Adds one nullable text column to Annotations. No existing row is modified.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addBusinessModelCode(database)
            }
        }

        /**
         * Touches two tables in one step. StudyToolData gains isSynced, and BookHistory gains
         * three display flags that default to 1.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addIsSyncedToStudyToolData(database)
                addBookHistoryDisplayColumns(database)
            }
        }

        /**
         * Order matters here. rebuildBookHistoryWithTheme reads isThemeUserSelected and the
         * display flags from 7→8, so the column has to be added first.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addIsThemeUserSelected(database)
                rebuildBookHistoryWithTheme(database)
            }
        }

        /**
         * Depends on AnnotationTag, which was created in 1→2 and is only dropped in 19→20.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addAnnotationTagCourseId(database)
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable with no default, so existing annotations read NULL.
                database.execSQL("ALTER TABLE Annotations ADD COLUMN isV2MathmlAnnotation INTEGER")
            }
        }

        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Because the column has a DEFAULT, SQLite also gives every existing row the value
                // 0, not NULL, even though the column stays nullable.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN isSideBarCollapsed INTEGER DEFAULT 0")
            }
        }

        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // RecentHistory's lastAccessTime is the only NOT NULL column apart from the key.
                // All other fields may be NULL.
                database.execSQL(
                    "CREATE TABLE `RecentHistory` (`id` INTEGER PRIMARY KEY " +
                            "AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, " +
                            "`chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT," +
                            " `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)"
                )
            }
        }

        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds five nullable text columns. Existing BookHistory rows hold NULL in each of
                // them.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN deckId TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN lastActivity TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN userLastLocationId TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN deckTitle TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN audioTitle TEXT")
            }
        }

        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite accepts ADD COLUMN … NOT NULL only with a non-null default, so every
                // column added here needs DEFAULT 0. Existing rows receive that 0.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontOptions INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontCharacterCase INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontLineSpace INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds three timestamp columns, all NOT NULL DEFAULT 0. Existing rows start at 0
                // in each.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN readUpdatedTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN audioUpdatedTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN studyUpdatedTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Follows the same NOT NULL DEFAULT 0 pattern, so every existing BookHistory row
                // starts with 0.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN isDoublePage INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds one nullable text column to Annotations, which is NULL for existing rows.
                database.execSQL("ALTER TABLE Annotations ADD COLUMN entitlementSource TEXT")
            }
        }

        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows receive 0 through the required default.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN isContinueScroll INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Two unrelated changes happen in one step: a NOT NULL column defaulting to 0 on
                // BookHistory, and removal of the tag table.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN audioDuration INTEGER NOT NULL DEFAULT 0")
                // IF EXISTS lets this statement succeed even when AnnotationTag is absent, so the
                // step does not abort.
                database.execSQL("DROP TABLE IF EXISTS AnnotationTag")
            }
        }

        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // sortOrder is stored as nullable TEXT, and existing rows hold NULL.
                database.execSQL("ALTER TABLE Annotations ADD COLUMN sortOrder TEXT")
            }
        }

        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // deckId on Annotations is nullable, so existing rows hold NULL.
                database.execSQL("ALTER TABLE Annotations ADD COLUMN deckId TEXT")
            }
        }

        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // noteTags is nullable TEXT, and existing annotations hold NULL.
                database.execSQL("ALTER TABLE Annotations ADD COLUMN noteTags TEXT")
            }
        }

        /**
         * Gets database instance.
         */
        fun getDatabase(context: Context): VegaReaderDataBase {

            // Uses double-checked locking. The fast path returns an existing instance without
            // locking, and only the first callers, while INSTANCE is still null, enter the
            // synchronized block on the companion object.
            return INSTANCE
                ?: synchronized(this) {
                    // The second null check stops two threads that both passed the first check
                    // from building two databases. Whichever enters second finds INSTANCE already
                    // set and returns it.
                    INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                }
        }

        /**
         * Creates database instance.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                VegaReaderDataBase::class.java,
                "vegareader.db"
            ).addMigrations(
                MIGRATION_1_2, MIGRATION_2_3,
                MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9,
                MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15,
                MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21,
                MIGRATION_21_22, MIGRATION_22_23
            ).fallbackToDestructiveMigration()
                // The reader's panels (contents, bookmarks, recent pages) read the store on the main thread.
                .allowMainThreadQueries().build()

        /**
         * Doubles every single quote so the text can sit inside a SQL string literal. For example,
         * it's becomes it''s, and text without a quote is returned unchanged.
         */
        private fun escapeQuotes(query: String): String {
            return if (query.contains("'")) {
                query.replace("'", "''")
            } else query
        }

        /**
         * Add mathML columns to Annotations table
         */
        private fun addMathMlColumns(database: SupportSQLiteDatabase) {
            // All six columns are INTEGER with no default, so existing annotations read NULL until
            // the app writes them.
            database.execSQL("ALTER TABLE Annotations ADD COLUMN isFromWeb INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlCount INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlRange INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlStartLength INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN startMathMlCount INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN isMathMlContent INTEGER")
        }


        /**
         * Adds show highlight, show hotspot and fit to page columns to BookHistory table
         */
        private fun addBookHistoryDisplayColumns(database: SupportSQLiteDatabase) {
            // DEFAULT 1 means every existing BookHistory row starts with all three flags set to 1.
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN showHighlight INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN showHotspot INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN fitToPage INTEGER NOT NULL DEFAULT 1")

        }

        /**
         * Database migration to set default values
         */
        private fun rebuildBookHistoryWithTheme(database: SupportSQLiteDatabase) {
            // creates new temporary table which has all fields with default values
            database.execSQL(
                "CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " productId TEXT, lastReadID TEXT NOT NULL, userID TEXT," +
                        " chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, " +
                        "yPosition TEXT, bookType TEXT, courseId TEXT, audioUrn TEXT, " +
                        "audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, " +
                        "currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL, " +
                        "showHighlight INTEGER NOT NULL DEFAULT 1, showHotspot INTEGER NOT NULL DEFAULT 1, " +
                        "fitToPage INTEGER NOT NULL DEFAULT 1, isThemeUserSelected INTEGER)"
            )
            // Rows are read from the old table while the temporary table exists alongside it. Each
            // row is rewritten with bound arguments, not string concatenation.
            val cursor = database.query("SELECT * from BookHistory")
            // An empty BookHistory inserts nothing, but the drop and rename below still run, so
            // the table always ends up with the new schema.
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val productId = cursor.getString(cursor.getColumnIndex("productId"))
                        val lastReadID = cursor.getString(cursor.getColumnIndex("lastReadID"))
                        val userID = cursor.getString(cursor.getColumnIndex("userID"))
                        val chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))
                        val chapterUrl = cursor.getString(cursor.getColumnIndex("chapterUrl"))
                        val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                        val yPosition = cursor.getString(cursor.getColumnIndex("yPosition"))
                        val bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        val audioUrn = cursor.getString(cursor.getColumnIndex("audioUrn"))
                        val audioOffset = cursor.getLong(cursor.getColumnIndex("audioOffset"))
                        val lastAccessTime =
                            cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                        // A theme outside 1..3 is replaced by 1. For example, 0 or 4 become 1,
                        // while 2 is kept.
                        var currentTheme = cursor.getLong(cursor.getColumnIndex("currentTheme"))
                        if (currentTheme !in 1..3) currentTheme = 1
                        var fontScale = cursor.getLong(cursor.getColumnIndex("fontScale"))
                        // A fontScale outside 0..10 is replaced by 1, not by a bound. For example,
                        // 12 becomes 1 and 7 is kept.
                        if (fontScale !in 0..10) fontScale = 1
                        var isShowHighLight =
                            cursor.getLong(cursor.getColumnIndex("showHighlight"))
                        // Each display flag must be 0 or 1. Any other stored value, such as 2, is
                        // reset to 1.
                        if (isShowHighLight !in 0..1) isShowHighLight = 1
                        var isHotspotDisplay =
                            cursor.getLong(cursor.getColumnIndex("showHotspot"))
                        if (isHotspotDisplay !in 0..1) isHotspotDisplay = 1
                        var isFitToPage = cursor.getLong(cursor.getColumnIndex("fitToPage"))
                        if (isFitToPage !in 0..1) isFitToPage = 1
                        var isThemeSelected =
                            cursor.getLong(cursor.getColumnIndex("isThemeUserSelected"))
                        // isThemeUserSelected is clamped the same way, so any value other than 0
                        // or 1 becomes 1.
                        if (isThemeSelected !in 0..1) isThemeSelected = 1

                        // The column list leaves out id, so AUTOINCREMENT assigns fresh ids in
                        // cursor order. Old ids are not carried over.
                        val insertQuery = "INSERT INTO temp_BookHistory" +
                                "(productId, lastReadID, userID, chapterName, chapterUrl," +
                                "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, " +
                                "lastAccessTime, currentTheme , fontScale, showHighlight, " +
                                "showHotspot, fitToPage, isThemeUserSelected) " +
                                "VALUES(?, ?, ?, ?, ?, " +
                                "?, ?, ?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "?, ?, ?)"
                        // The 18 bind arguments must follow the 18 columns in the list above, in
                        // the same order. Swapping two of them would store values in the wrong
                        // columns without any error.
                        database.execSQL(
                            insertQuery,
                            arrayOf<Any?>(
                                productId, lastReadID, userID, chapterName, chapterUrl,
                                chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset,
                                lastAccessTime, currentTheme, fontScale, isShowHighLight,
                                isHotspotDisplay, isFitToPage, isThemeSelected
                            )
                        )
                    } while (cursor.moveToNext())
                }
            }
            // The cursor is closed before the drop, so no open read is left on the table being
            // removed.
            cursor.apply { if (!isClosed()) { close() } }
            // The drop must come before the rename, because the new table takes the old table's
            // name.
            database.execSQL("DROP TABLE BookHistory")
            database.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }

        /**
         * Appends sql placeholders to the string builder with VarArg
         */
        private fun appendSqlValues(builder: StringBuilder, vararg values: Any?) {
            // Appends one placeholder per value and closes with a parenthesis after the last one.
            // For three values the builder receives "?, ?, ?)". With no values nothing is
            // appended, not even the parenthesis.
            for ((index, value) in values.withIndex()) {
                val separator = if (index == values.lastIndex) ")" else ", "
                builder.append("?" + separator)
            }
        }

        /**
         * Maps values to bind arguments, empty strings and other types become null
         */
        private fun toSqlBindArgs(vararg values: Any?): Array<Any?> {
            // A non-empty String, Long or Int is passed through. An empty or null String and every
            // other type become null. For example, ("", "a", 5L, 2.0) maps to (null, "a", 5L,
            // null).
            return values.map { value ->
                when (value) {
                    is String -> if (!TextUtils.isEmpty(value)) value else null
                    is Long -> value
                    is Int -> value
                    else -> null
                }
            }.toTypedArray()
        }

        /**
         * Database migration to set default values
         */
        private fun rebuildBookHistoryBase(database: SupportSQLiteDatabase) {
            // This is the version 4 layout of BookHistory. Its NOT NULL constraints are why the
            // insert below must supply values for currentTheme and fontScale.
            database.execSQL(
                "CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " productId TEXT, lastReadID TEXT NOT NULL, userID TEXT," +
                        " chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, " +
                        "yPosition TEXT, bookType TEXT, courseId TEXT, audioUrn TEXT, " +
                        "audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, " +
                        "currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL)"
            )
            // Each old row becomes one new row. Empty tables skip the loop but are still replaced
            // by the new schema.
            val cursor = database.query("SELECT * from BookHistory")
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // currentTheme and fontScale are written as literals, so every migrated
                        // row gets theme 1 and font scale 5 whatever the old row held. Only the
                        // first 12 columns are bound.
                        val insertQuery = "INSERT INTO temp_BookHistory" +
                                "(productId, lastReadID, userID, chapterName, chapterUrl," +
                                "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, " +
                                "lastAccessTime, currentTheme , fontScale) " +
                                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                "1, 5" + ")"
                        // The twelve arguments bind in order to the twelve placeholders, which
                        // cover productId through lastAccessTime.
                        database.execSQL(
                            insertQuery,
                            arrayOf<Any?>(
                                cursor.getString(cursor.getColumnIndex("productId")),
                                cursor.getString(cursor.getColumnIndex("lastReadID")),
                                cursor.getString(cursor.getColumnIndex("userID")),
                                cursor.getString(cursor.getColumnIndex("chapterName")),
                                cursor.getString(cursor.getColumnIndex("chapterUrl")),
                                cursor.getString(cursor.getColumnIndex("chapterIndex")),
                                cursor.getString(cursor.getColumnIndex("yPosition")),
                                cursor.getString(cursor.getColumnIndex("bookType")),
                                cursor.getString(cursor.getColumnIndex("courseId")),
                                cursor.getString(cursor.getColumnIndex("audioUrn")),
                                cursor.getLong(cursor.getColumnIndex("audioOffset")),
                                cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                            )
                        )
                    } while (cursor.moveToNext())
                }
            }
            cursor.apply { if (!isClosed()) { close() } }
            database.execSQL("DROP TABLE BookHistory")
            database.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }


        /**
         * Database migration to set default values
         */
        private fun rebuildAnnotations(database: SupportSQLiteDatabase) {
            // creates new temporary table which has all field with default values
            database.execSQL(
                "CREATE TABLE temp_Annotations (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`color` TEXT, `colorName` TEXT, `noteText` TEXT, `productId` " +
                        "TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, " +
                        "`pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated`" +
                        " INTEGER, `dateModified` INTEGER, `sharable` INTEGER, " +
                        "`chapterid` TEXT, `chapterIndex`" +
                        " TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `synced` " +
                        "INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, " +
                        "`endOffsetXpath` TEXT, `startOffsetValue` INTEGER, " +
                        "`endOffsetValue` INTEGER, `isBookmark` INTEGER, " +
                        "`annotationType` TEXT, `selectedResourceIds` TEXT, " +
                        "`serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT)"
            )
            // Every column of the old Annotations row is read by name, which works only because
            // 4→5 already added colorName and 1→2 added tag, courseId and media.
            val cursor = database.query("SELECT * from Annotations")
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        var color = cursor.getString(cursor.getColumnIndex("color"))
                        var colorName: String? =
                            cursor.getString(cursor.getColumnIndex("colorName"))
                        var noteText = cursor.getString(cursor.getColumnIndex("noteText"))
                        var productId = cursor.getString(cursor.getColumnIndex("productId"))
                        var highlightId = cursor.getString(cursor.getColumnIndex("highlightId"))
                        var offlineId = cursor.getString(cursor.getColumnIndex("offlineId"))
                        var highlightText =
                            cursor.getString(cursor.getColumnIndex("highlightText"))
                        var pageId = cursor.getString(cursor.getColumnIndex("pageId"))
                        var tag = cursor.getString(cursor.getColumnIndex("tag"))
                        var pageNumber = cursor.getString(cursor.getColumnIndex("pageNumber"))
                        var status = cursor.getString(cursor.getColumnIndex("status"))
                        var dateCreated = cursor.getLong(cursor.getColumnIndex("dateCreated"))
                        var dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"))
                        // sharable is read as text and becomes 1 only when it equals "true". Any
                        // other value, including NULL, is stored as 0.
                        var sharable = if (cursor.getString(cursor.getColumnIndex("sharable"))
                            == "true"
                        ) 1 else 0
                        var chapterid = cursor.getString(cursor.getColumnIndex("chapterid"))
                        var chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                        var chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))
                        var mainChapterName =
                            cursor.getString(cursor.getColumnIndex("mainChapterName"))
                        // synced, isBookmark and the offsets are read with getLong and passed on
                        // as Long, so toSqlBindArgs keeps them.
                        var synced = cursor.getLong(cursor.getColumnIndex("synced"))
                        var bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                        var startOffsetXpath =
                            cursor.getString(cursor.getColumnIndex("startOffsetXpath"))
                        var endOffsetXpath =
                            cursor.getString(cursor.getColumnIndex("endOffsetXpath"))
                        var startOffsetValue =
                            cursor.getLong(cursor.getColumnIndex("startOffsetValue"))
                        var endOffsetValue =
                            cursor.getLong(cursor.getColumnIndex("endOffsetValue"))
                        var isBookmark = cursor.getLong(cursor.getColumnIndex("isBookmark"))
                        var annotationType =
                            cursor.getString(cursor.getColumnIndex("annotationType"))
                        var selectedResourceKeys =
                            cursor.getString(cursor.getColumnIndex("selectedResourceIds"))
                        var serializedHighlight =
                            cursor.getString(cursor.getColumnIndex("serializedHighlight"))
                        var courseId: String? =
                            cursor.getString(cursor.getColumnIndex("courseId"))
                        val media: String? = cursor.getString(cursor.getColumnIndex("media"))
                        // The statement is built in a StringBuilder because appendSqlValues writes
                        // one placeholder per value. The placeholder count therefore always equals
                        // the length of the values array.
                        val query = StringBuilder()
                        query.append("INSERT INTO temp_Annotations" +
                                "(color, colorName, noteText, productId, highlightId, offlineId," +
                                "highlightText, pageId, tag, pageNumber, status, dateCreated, " +
                                "dateModified, sharable , chapterid, chapterIndex, chapterName, " +
                                "mainChapterName,synced, bookType, startOffsetXpath, endOffsetXpath, " +
                                "startOffsetValue, endOffsetValue, isBookmark, annotationType, " +
                                "selectedResourceIds,serializedHighlight, courseId, media) " +
                                "VALUES(")

                        // These 30 entries must keep the order of the 30 columns in the INSERT
                        // list. sharable is an Int and the numeric fields are Long, so all of them
                        // survive toSqlBindArgs.
                        val values = arrayOf<Any?>(color, colorName, noteText, productId,
                                highlightId, offlineId, highlightText, pageId,
                                tag, pageNumber, status, dateCreated, dateModified,
                                sharable, chapterid, chapterIndex, chapterName,
                                mainChapterName, synced, bookType, startOffsetXpath,
                                endOffsetXpath, startOffsetValue, endOffsetValue,
                                isBookmark, annotationType, selectedResourceKeys,
                                serializedHighlight, courseId, media
                        )
                        // The spread passes each element on its own, so appendSqlValues writes 30
                        // placeholders and the closing parenthesis.
                        appendSqlValues(query, *values)
                        // Empty strings such as an empty noteText are bound as NULL, so the
                        // rebuilt table never holds "" in these text columns.
                        database.execSQL(query.toString(), toSqlBindArgs(*values))
                    } while (cursor.moveToNext())
                }
            }
            cursor.apply { if (!isClosed()) { close() } }
            database.execSQL("DROP TABLE Annotations")
            database.execSQL("ALTER TABLE temp_Annotations RENAME TO Annotations")
        }

        /**
         * Adds the colorName column to Annotations and fills it from the color column
         */
        private fun addAnnotationColorName(database: SupportSQLiteDatabase) {
            // The new column is NULL in every row until the loop below fills it.
            database.execSQL("ALTER TABLE Annotations ADD COLUMN colorName TEXT")
            val cursor = database.query("SELECT * from Annotations")
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndex("id"))
                        val color = cursor.getString(cursor.getColumnIndex("color"))
                        // A color containing '#' takes the first branch. For example, "#FF0000" is
                        // passed to ColorHelper.fromHex, and that result is stored as the
                        // colorName.
                        if (id >= 0 && !TextUtils.isEmpty(color) && color.contains('#')) {
                            // Its result is bound as an argument, so whatever ColorHelper.fromHex
                            // returns goes into colorName unchanged.
                            val hexColor = ColorHelper.fromHex(color)
                            database.execSQL(
                                "UPDATE Annotations SET colorName = ? where id = ?",
                                arrayOf<Any?>(hexColor, id)
                            )
                            // continue skips the second branch, which would otherwise overwrite
                            // colorName with the raw color text.
                            continue
                        }
                        // A non-empty color without '#' is copied into colorName unchanged. A null
                        // or empty color leaves colorName NULL.
                        if (id >= 0 && !TextUtils.isEmpty(color)) {
                            database.execSQL(
                                "UPDATE Annotations SET colorName = ? where id = ?",
                                arrayOf<Any?>(color, id)
                            )
                        }
                    } while (cursor.moveToNext())
                    cursor.apply { if (!isClosed()) { close() } }
                }
            }
        }

        /**
         * Adds the business model code column to Annotations table
         */
        private fun addBusinessModelCode(database: SupportSQLiteDatabase) {
            // businessModelCode is nullable, so existing annotations hold NULL.
            database.execSQL("ALTER TABLE Annotations ADD COLUMN businessModelCode TEXT")
        }

        /**
         * Adds the column for CourseId in AnnotationTag table
         */
        private fun addAnnotationTagCourseId(database: SupportSQLiteDatabase) {
            // This helper only works while AnnotationTag exists, which is between migrations 1→2
            // and 19→20.
            database.execSQL("ALTER TABLE AnnotationTag ADD COLUMN courseId TEXT")

        }

        /**
         * Adds the column for isSynced in StudyToolData table
         */
        private fun addIsSyncedToStudyToolData(database: SupportSQLiteDatabase) {
            // isSynced has no default, so existing StudyToolData rows hold NULL.
            database.execSQL("ALTER TABLE StudyToolData ADD COLUMN isSynced INTEGER")
        }

        /**
         * Adds the column for isThemeUserSelected in BookHistory table
         */
        private fun addIsThemeUserSelected(database: SupportSQLiteDatabase) {
            // The new column is NULL in existing rows until rebuildBookHistoryWithTheme copies
            // BookHistory and clamps each value to 0 or 1.
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN isThemeUserSelected INTEGER")
        }
    }
}
