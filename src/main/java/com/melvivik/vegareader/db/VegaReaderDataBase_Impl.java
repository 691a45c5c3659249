/*
 * Implements the Room database behind the reader. It builds the SQLite open helper that creates,
 * drops and checks six tables: annotations, book sync info, search results, book history,
 * study-tool data and recent history. It registers those tables with an invalidation tracker and
 * hands out one lazily built DAO per table. Room calls createOpenHelper and
 * createInvalidationTracker while setting the database up. The open callback's onOpen stores the
 * database and starts the tracker, so DAO work relies on the database having been opened. The six
 * DAO fields are state shared across threads, guarded by double-checked locking on this instance.
 */
package com.melvivik.vegareader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.AnnotationDao;
import app.db.dao.AnnotationDaoImpl;
import app.db.dao.BookHistoryDao;
import app.db.dao.BookHistoryDaoImpl;
import app.db.dao.BookSyncInfoDao;
import app.db.dao.BookSyncInfoDao2;
import app.db.dao.RecentHistoryDao;
import dao.RecentHistoryDao_Impl;
import app.db.dao.SearchDataDao;
import app.db.dao.SearchDataDaoImpl;
import app.db.dao.StudyToolDataDao;
import app.db.dao.StudyToolDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VegaReaderDataBase_Impl extends VegaReaderDataBase {
  /**
   * Each DAO field is volatile so that the unsynchronized null check in its getter sees only a
   * fully constructed instance published by another thread. Without volatile, a reader could see a
   * non-null reference before the constructor's writes are visible.
   */
  private volatile SearchDataDao searchDao;

  private volatile BookHistoryDao bookHistoryDao;

  private volatile StudyToolDataDao studyToolDao;

  private volatile RecentHistoryDao recentHistoryDao;

  private volatile AnnotationDao annotationDao;

  private volatile BookSyncInfoDao bookSyncInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 23 is the schema version, which RoomOpenHelper compares with the version stored in the
    // file to choose between creating, migrating or just opening. The two strings passed after the
    // delegate are the identity hashes. The first must equal the value createAllTables writes into
    // room_master_table, or opening an existing file fails its integrity check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Here the id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, unlike BookSyncInfo
        // and SearchData. onValidateSchema mirrors this with notNull false for this id, so the
        // statement and the expected column map must change together, or validation fails on the
        // next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Annotations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `colorName` TEXT, `noteText` TEXT, `productId` TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, `pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `sharable` INTEGER, `chapterid` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, `endOffsetXpath` TEXT, `startOffsetValue` INTEGER, `endOffsetValue` INTEGER, `isBookmark` INTEGER, `annotationType` TEXT, `selectedResourceIds` TEXT, `serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT, `isFromWeb` INTEGER, `mathMlCount` INTEGER, `mathMlRange` INTEGER, `mathMlStartLength` INTEGER, `startMathMlCount` INTEGER, `isMathMlContent` INTEGER, `businessModelCode` TEXT, `isV2MathmlAnnotation` INTEGER, `sortOrder` TEXT, `deckId` TEXT, `noteTags` TEXT, `entitlementSource` TEXT)");
        // lastSyncTime is NOT NULL here and is validated as notNull true, so inserts must always
        // supply a value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookSyncInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT, `lastSyncTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `snippet` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL, `pageTitle` TEXT, `searchText` TEXT, `sourceId` TEXT, `productId` TEXT, `sourceType` TEXT, `sourceSubType` TEXT, `path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `lastReadID` TEXT NOT NULL, `userID` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `chapterIndex` TEXT, `yPosition` TEXT, `bookType` TEXT, `courseId` TEXT, `audioUrn` TEXT, `audioOffset` INTEGER NOT NULL, `audioTitle` TEXT, `lastAccessTime` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `fontScale` INTEGER NOT NULL, `showHighlight` INTEGER NOT NULL, `showHotspot` INTEGER NOT NULL, `fitToPage` INTEGER NOT NULL, `isDoublePage` INTEGER NOT NULL, `isThemeUserSelected` INTEGER, `isSideBarCollapsed` INTEGER, `deckId` TEXT, `deckTitle` TEXT, `lastActivity` TEXT, `userLastLocationId` TEXT, `fontOptions` INTEGER NOT NULL, `fontCharacterCase` INTEGER NOT NULL, `fontLineSpace` INTEGER NOT NULL, `readUpdatedTime` INTEGER NOT NULL, `audioUpdatedTime` INTEGER NOT NULL, `studyUpdatedTime` INTEGER NOT NULL, `isContinueScroll` INTEGER NOT NULL, `audioDuration` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, `plaActivityRequest` TEXT, `isSynced` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)");
        // The master table holds the identity hash that RoomOpenHelper reads back on later opens
        // to detect a schema that no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single fixed-id row instead of failing when
        // createAllTables runs again on a file that already has the row. The literal must stay
        // identical to the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82b11ed32d0b1984d13ee8be745bc0e3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each DROP uses IF EXISTS, so a partly created or empty file does not make a destructive
        // migration throw halfway through the list.
        _db.execSQL("DROP TABLE IF EXISTS `Annotations`");
        _db.execSQL("DROP TABLE IF EXISTS `BookSyncInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchData`");
        _db.execSQL("DROP TABLE IF EXISTS `BookHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `StudyToolData`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentHistory`");
        // mCallbacks comes from the RoomDatabase base class and may be null when no callbacks were
        // registered, so every loop over it checks for null first. Callbacks hear about the
        // destructive migration only after all six tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // onCreate runs after createAllTables on a fresh file, so registered callbacks see the
        // tables already in place and can seed data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run. A callback that queries through this database, or observes a table, then finds both
        // ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before any migration step runs, so altering tables cannot fire
        // them. onPostMigrate is empty because createAllTables defines no FTS tables whose
        // triggers would need recreating.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the schema each entity expects, so it can be compared with what the file actually
        // holds. Each Column takes the name, the declared type, notNull and the primary key
        // position: 1 for id and 0 for every other column. The capacity 43 equals the number of
        // columns put into the map. For example, "id" is INTEGER, nullable, at key position 1,
        // matching the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsAnnotations = new HashMap<String, TableInfo.Column>(43);
        _columnsAnnotations.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsAnnotations.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("colorName", new TableInfo.Column("colorName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("noteText", new TableInfo.Column("noteText", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("highlightId", new TableInfo.Column("highlightId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("offlineId", new TableInfo.Column("offlineId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("highlightText", new TableInfo.Column("highlightText", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("sharable", new TableInfo.Column("sharable", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("chapterid", new TableInfo.Column("chapterid", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("startOffsetXpath", new TableInfo.Column("startOffsetXpath", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("endOffsetXpath", new TableInfo.Column("endOffsetXpath", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("startOffsetValue", new TableInfo.Column("startOffsetValue", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("endOffsetValue", new TableInfo.Column("endOffsetValue", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("annotationType", new TableInfo.Column("annotationType", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("selectedResourceIds", new TableInfo.Column("selectedResourceIds", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("serializedHighlight", new TableInfo.Column("serializedHighlight", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("isFromWeb", new TableInfo.Column("isFromWeb", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlCount", new TableInfo.Column("mathMlCount", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlRange", new TableInfo.Column("mathMlRange", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlStartLength", new TableInfo.Column("mathMlStartLength", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("startMathMlCount", new TableInfo.Column("startMathMlCount", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("isMathMlContent", new TableInfo.Column("isMathMlContent", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("isV2MathmlAnnotation", new TableInfo.Column("isV2MathmlAnnotation", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("sortOrder", new TableInfo.Column("sortOrder", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("deckId", new TableInfo.Column("deckId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("noteTags", new TableInfo.Column("noteTags", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("entitlementSource", new TableInfo.Column("entitlementSource", "TEXT", false, 0, null, 1));
        // The Annotations table declares no foreign keys and no indices, so both sets are empty.
        // An index added to the entity would have to appear both here and in createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotations = new TableInfo("Annotations", _columnsAnnotations, _foreignKeysAnnotations, _indicesAnnotations);
        // TableInfo.read reads the table's real columns, keys and indices from the open file.
        // equals compares them with the expected TableInfo as a whole, so one renamed, retyped or
        // nullability-changed column is enough to fail.
        final TableInfo _existingAnnotations = TableInfo.read(_db, "Annotations");
        if (!_infoAnnotations.equals(_existingAnnotations)) {
          // Validation stops at the first mismatching table. The message names the table and its
          // entity class and prints the expected and found schemas so the difference can be read
          // off directly. Tables checked later are not reported in that case.
          return new RoomOpenHelper.ValidationResult(false, "Annotations(com.melvivik.vegareader.db.entities.Annotations).\n"
                  + " Expected:\n" + _infoAnnotations + "\n"
                  + " Found:\n" + _existingAnnotations);
        }
        // Three columns, with id and lastSyncTime notNull true, matching the NOT NULL clauses in
        // the BookSyncInfo CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBookSyncInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsBookSyncInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBookSyncInfo.put("syncId", new TableInfo.Column("syncId", "TEXT", false, 0, null, 1));
        _columnsBookSyncInfo.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookSyncInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookSyncInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookSyncInfo = new TableInfo("BookSyncInfo", _columnsBookSyncInfo, _foreignKeysBookSyncInfo, _indicesBookSyncInfo);
        final TableInfo _existingBookSyncInfo = TableInfo.read(_db, "BookSyncInfo");
        if (!_infoBookSyncInfo.equals(_existingBookSyncInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "BookSyncInfo(com.melvivik.vegareader.db.entities.BookSyncInfo).\n"
                  + " Expected:\n" + _infoBookSyncInfo + "\n"
                  + " Found:\n" + _existingBookSyncInfo);
        }
        // Ten columns. snippet and pageIndex are required, together with the id, and every other
        // search field may be null.
        final HashMap<String, TableInfo.Column> _columnsSearchData = new HashMap<String, TableInfo.Column>(10);
        _columnsSearchData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchData.put("snippet", new TableInfo.Column("snippet", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, 1));
        _columnsSearchData.put("pageTitle", new TableInfo.Column("pageTitle", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("searchText", new TableInfo.Column("searchText", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceType", new TableInfo.Column("sourceType", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceSubType", new TableInfo.Column("sourceSubType", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchData = new TableInfo("SearchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final TableInfo _existingSearchData = TableInfo.read(_db, "SearchData");
        if (!_infoSearchData.equals(_existingSearchData)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchData(com.melvivik.vegareader.db.entities.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
        // Thirty-four columns. Many of the INTEGER settings fields, such as fontScale and
        // audioDuration, are notNull true, while isThemeUserSelected and isSideBarCollapsed are
        // nullable. A field added to the entity needs a matching column here, in the CREATE
        // statement, a new schema version and new hashes.
        final HashMap<String, TableInfo.Column> _columnsBookHistory = new HashMap<String, TableInfo.Column>(34);
        _columnsBookHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsBookHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastReadID", new TableInfo.Column("lastReadID", "TEXT", true, 0, null, 1));
        _columnsBookHistory.put("userID", new TableInfo.Column("userID", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("yPosition", new TableInfo.Column("yPosition", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("audioUrn", new TableInfo.Column("audioUrn", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("audioOffset", new TableInfo.Column("audioOffset", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioTitle", new TableInfo.Column("audioTitle", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("currentTheme", new TableInfo.Column("currentTheme", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontScale", new TableInfo.Column("fontScale", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("showHighlight", new TableInfo.Column("showHighlight", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("showHotspot", new TableInfo.Column("showHotspot", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fitToPage", new TableInfo.Column("fitToPage", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isDoublePage", new TableInfo.Column("isDoublePage", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isThemeUserSelected", new TableInfo.Column("isThemeUserSelected", "INTEGER", false, 0, null, 1));
        _columnsBookHistory.put("isSideBarCollapsed", new TableInfo.Column("isSideBarCollapsed", "INTEGER", false, 0, null, 1));
        _columnsBookHistory.put("deckId", new TableInfo.Column("deckId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("deckTitle", new TableInfo.Column("deckTitle", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("userLastLocationId", new TableInfo.Column("userLastLocationId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("fontOptions", new TableInfo.Column("fontOptions", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontCharacterCase", new TableInfo.Column("fontCharacterCase", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontLineSpace", new TableInfo.Column("fontLineSpace", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("readUpdatedTime", new TableInfo.Column("readUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioUpdatedTime", new TableInfo.Column("audioUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("studyUpdatedTime", new TableInfo.Column("studyUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isContinueScroll", new TableInfo.Column("isContinueScroll", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioDuration", new TableInfo.Column("audioDuration", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookHistory = new TableInfo("BookHistory", _columnsBookHistory, _foreignKeysBookHistory, _indicesBookHistory);
        final TableInfo _existingBookHistory = TableInfo.read(_db, "BookHistory");
        if (!_infoBookHistory.equals(_existingBookHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "BookHistory(com.melvivik.vegareader.db.entities.BookHistory).\n"
                  + " Expected:\n" + _infoBookHistory + "\n"
                  + " Found:\n" + _existingBookHistory);
        }
        // Seven columns, all nullable, including isSynced and the integer id primary key.
        final HashMap<String, TableInfo.Column> _columnsStudyToolData = new HashMap<String, TableInfo.Column>(7);
        _columnsStudyToolData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsStudyToolData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("plaRecommendation", new TableInfo.Column("plaRecommendation", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("plaActivityRequest", new TableInfo.Column("plaActivityRequest", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("isSynced", new TableInfo.Column("isSynced", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyToolData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyToolData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyToolData = new TableInfo("StudyToolData", _columnsStudyToolData, _foreignKeysStudyToolData, _indicesStudyToolData);
        final TableInfo _existingStudyToolData = TableInfo.read(_db, "StudyToolData");
        if (!_infoStudyToolData.equals(_existingStudyToolData)) {
          return new RoomOpenHelper.ValidationResult(false, "StudyToolData(com.melvivik.vegareader.db.entities.StudyToolData).\n"
                  + " Expected:\n" + _infoStudyToolData + "\n"
                  + " Found:\n" + _existingStudyToolData);
        }
        // Twelve columns. Only lastAccessTime is required, and isActive is a nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsRecentHistory = new HashMap<String, TableInfo.Column>(12);
        _columnsRecentHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsRecentHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0, null, 1));
        _columnsRecentHistory.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentHistory = new TableInfo("RecentHistory", _columnsRecentHistory, _foreignKeysRecentHistory, _indicesRecentHistory);
        final TableInfo _existingRecentHistory = TableInfo.read(_db, "RecentHistory");
        if (!_infoRecentHistory.equals(_existingRecentHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentHistory(com.melvivik.vegareader.db.entities.RecentHistory).\n"
                  + " Expected:\n" + _infoRecentHistory + "\n"
                  + " Found:\n" + _existingRecentHistory);
        }
        // Reached only after all six tables have matched their expected schema, so the open can
        // proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "82b11ed32d0b1984d13ee8be745bc0e3", "d9c15d90db66ad92049fbe12682b66cf");
    // Configures the platform helper with the context, the database file name and the Room
    // callback above. The factory taken from the Room configuration decides which SQLite
    // implementation builds the helper. A null name gives an in-memory database under
    // SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. The varargs
    // list names the tables whose writes notify observers, so a new table must also be listed
    // here, or queries observing it will not refresh.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Annotations","BookSyncInfo","SearchData","BookHistory","StudyToolData","RecentHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes, the checkpoint and VACUUM can take a long time.
    super.assertNotMainThread();
    // Gets the writable database before the try block, so a failure to open it never reaches
    // endTransaction without a matching beginTransaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the RoomDatabase methods rather than directly on _db,
      // so Room's own bookkeeping for the invalidation tracker runs with it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Annotations`");
      _db.execSQL("DELETE FROM `BookSyncInfo`");
      _db.execSQL("DELETE FROM `SearchData`");
      _db.execSQL("DELETE FROM `BookHistory`");
      _db.execSQL("DELETE FROM `StudyToolData`");
      _db.execSQL("DELETE FROM `RecentHistory`");
      // Reached only if all six deletes succeed. If one throws, endTransaction in finally rolls
      // every table back, so either all tables are emptied or none are.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the deletions are committed before the write-ahead log is
      // folded into the main file. The returned cursor is closed at once because only the side
      // effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables is called from within an
      // outer transaction, inTransaction is still true and the compaction is skipped, while the
      // deletes stay pending in that outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation asks for. Room
    // checks this against the converters supplied at build time, so a DAO whose list names a
    // converter that was not provided is detected.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnnotationDao.class, AnnotationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookSyncInfoDao.class, BookSyncInfoDao2.emptyClassList());
    _typeConvertersMap.put(SearchDataDao.class, SearchDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookHistoryDao.class, BookHistoryDaoImpl.getEmptyClassList());
    _typeConvertersMap.put(StudyToolDataDao.class, StudyToolDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentHistoryDao.class, RecentHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking: the fast path returns the cached DAO without locking. Otherwise the
   * second null check inside synchronized(this) ensures two threads racing past the first check
   * still create only one AnnotationDaoImpl.
   */
  @Override
  public AnnotationDao annotationDao() {
    if (annotationDao != null) {
      return annotationDao;
    } else {
      synchronized(this) {
        if(annotationDao == null) {
          annotationDao = new AnnotationDaoImpl(this);
        }
        return annotationDao;
      }
    }
  }

  /**
   * Same lazy pattern: the first caller builds BookHistoryDaoImpl under the instance lock, and
   * later calls return the same object.
   */
  @Override
  public BookHistoryDao bookHistoryDao() {
    if (bookHistoryDao != null) {
      return bookHistoryDao;
    } else {
      synchronized(this) {
        if(bookHistoryDao == null) {
          bookHistoryDao = new BookHistoryDaoImpl(this);
        }
        return bookHistoryDao;
      }
    }
  }

  /**
   * Here the BookSyncInfoDao interface is backed by BookSyncInfoDao2, built once under the
   * instance lock and then reused.
   */
  @Override
  public BookSyncInfoDao bookSyncInfoDao() {
    if (bookSyncInfoDao != null) {
      return bookSyncInfoDao;
    } else {
      synchronized(this) {
        if(bookSyncInfoDao == null) {
          bookSyncInfoDao = new BookSyncInfoDao2(this);
        }
        return bookSyncInfoDao;
      }
    }
  }

  /**
   * Lazily builds the RecentHistoryDao_Impl under the lock. All six getters share this one lock,
   * so concurrent first calls for different DAOs wait on each other briefly.
   */
  @Override
  public RecentHistoryDao recentHistoryDao() {
    if (recentHistoryDao != null) {
      return recentHistoryDao;
    } else {
      synchronized(this) {
        if(recentHistoryDao == null) {
          recentHistoryDao = new RecentHistoryDao_Impl(this);
        }
        return recentHistoryDao;
      }
    }
  }

  /**
   * The getter is named searchDataDao, but the cache field it fills is searchDao. A change to
   * either name must keep the two connected.
   */
  @Override
  public SearchDataDao searchDataDao() {
    if (searchDao != null) {
      return searchDao;
    } else {
      synchronized(this) {
        if(searchDao == null) {
          searchDao = new SearchDataDaoImpl(this);
        }
        return searchDao;
      }
    }
  }

  /**
   * The studyToolDao field caches a StudyToolDaoImpl built on first use, as in the other getters.
   * Every one of them passes this database, so all DAOs share its open helper and transactions.
   */
  @Override
  public StudyToolDataDao studyToolDataDao() {
    if (studyToolDao != null) {
      return studyToolDao;
    } else {
      synchronized(this) {
        if(studyToolDao == null) {
          studyToolDao = new StudyToolDaoImpl(this);
        }
        return studyToolDao;
      }
    }
  }
}
