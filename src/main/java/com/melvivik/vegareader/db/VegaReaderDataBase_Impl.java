package com.melvivik.vegareader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.db.dao.AnnotationDao;
import app.db.dao.AnnotationDaoImpl;
import app.db.dao.BookHistoryDao;
import app.db.dao.BookHistoryDaoImpl;
import app.db.dao.BookSyncInfoDao;
import dao.BookSyncInfoDao_Impl;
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

/**
 * Room database over six tables: Annotations, BookSyncInfo, SearchData, BookHistory, StudyToolData
 * and RecentHistory. The schema is written out three times: in the CREATE statements, in the
 * column maps of onValidateSchema, and in the identity hash. All three must change together.
 */
public final class VegaReaderDataBase_Impl extends VegaReaderDataBase {
  /**
   * Each DAO field is volatile and filled lazily under the lock on this database. Each DAO is
   * created at most once per instance, and a thread reading the field without the lock never sees
   * a half-built object.
   */
  private volatile SearchDataDao searchDao;

  private volatile BookHistoryDao bookHistoryDao;

  private volatile StudyToolDataDao studyToolDao;

  private volatile RecentHistoryDao recentHistoryDao;

  private volatile AnnotationDao annotationDao;

  private volatile BookSyncInfoDao bookSyncInfoDao;

  @Override
  protected r3.h_2 createOpenHelper(DatabaseConfiguration configuration) {
    // Version 23 and the two hash strings passed to this helper belong together. When the file is
    // opened, Room compares the hash stored in room_master_table with the first string, and with
    // the second as a fallback. Any change to a table here therefore needs a new version, a
    // migration and a matching hash, or opening an existing file fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(r3.g_2 _db) {
        // IF NOT EXISTS leaves an existing table untouched. A column added here never reaches an
        // installed database without a migration, and validation would then report the difference.
        _db.l("CREATE TABLE IF NOT EXISTS `Annotations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `colorName` TEXT, `noteText` TEXT, `productId` TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, `pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `sharable` INTEGER, `chapterid` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, `endOffsetXpath` TEXT, `startOffsetValue` INTEGER, `endOffsetValue` INTEGER, `isBookmark` INTEGER, `annotationType` TEXT, `selectedResourceIds` TEXT, `serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT, `isFromWeb` INTEGER, `mathMlCount` INTEGER, `mathMlRange` INTEGER, `mathMlStartLength` INTEGER, `startMathMlCount` INTEGER, `isMathMlContent` INTEGER, `businessModelCode` TEXT, `isV2MathmlAnnotation` INTEGER, `sortOrder` TEXT, `deckId` TEXT, `noteTags` TEXT, `entitlementSource` TEXT)");
        _db.l("CREATE TABLE IF NOT EXISTS `BookSyncInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT, `lastSyncTime` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS `SearchData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `snippet` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL, `pageTitle` TEXT, `searchText` TEXT, `sourceId` TEXT, `productId` TEXT, `sourceType` TEXT, `sourceSubType` TEXT, `path` TEXT)");
        _db.l("CREATE TABLE IF NOT EXISTS `BookHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `lastReadID` TEXT NOT NULL, `userID` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `chapterIndex` TEXT, `yPosition` TEXT, `bookType` TEXT, `courseId` TEXT, `audioUrn` TEXT, `audioOffset` INTEGER NOT NULL, `audioTitle` TEXT, `lastAccessTime` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `fontScale` INTEGER NOT NULL, `showHighlight` INTEGER NOT NULL, `showHotspot` INTEGER NOT NULL, `fitToPage` INTEGER NOT NULL, `isDoublePage` INTEGER NOT NULL, `isThemeUserSelected` INTEGER, `isSideBarCollapsed` INTEGER, `deckId` TEXT, `deckTitle` TEXT, `lastActivity` TEXT, `userLastLocationId` TEXT, `fontOptions` INTEGER NOT NULL, `fontCharacterCase` INTEGER NOT NULL, `fontLineSpace` INTEGER NOT NULL, `readUpdatedTime` INTEGER NOT NULL, `audioUpdatedTime` INTEGER NOT NULL, `studyUpdatedTime` INTEGER NOT NULL, `isContinueScroll` INTEGER NOT NULL, `audioDuration` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, `plaActivityRequest` TEXT, `isSynced` INTEGER)");
        _db.l("CREATE TABLE IF NOT EXISTS `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)");
        _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to RoomOpenHelper below. INSERT OR REPLACE
        // keeps a single row at id 42, so running creation again overwrites that row instead of
        // adding a second one.
        _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82b11ed32d0b1984d13ee8be745bc0e3')");
      }

      @Override
      public void dropAllTables(r3.g_2 _db) {
        // None of these tables has foreign keys, so drop order is free. Room calls this on
        // destructive migration, and all local rows in these tables are lost.
        _db.l("DROP TABLE IF EXISTS `Annotations`");
        _db.l("DROP TABLE IF EXISTS `BookSyncInfo`");
        _db.l("DROP TABLE IF EXISTS `SearchData`");
        _db.l("DROP TABLE IF EXISTS `BookHistory`");
        _db.l("DROP TABLE IF EXISTS `StudyToolData`");
        _db.l("DROP TABLE IF EXISTS `RecentHistory`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(r3.g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(r3.g_2 _db) {
        // mDatabase is assigned before the invalidation tracker is set up, and the tracker before
        // the callbacks run. Callbacks therefore work against a database whose tracker is already
        // in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(r3.g_2 _db) {
        q3.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(r3.g_2 _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(r3.g_2 _db) {
        // The capacity 43 is the column count of Annotations. Each map below is sized the same
        // way, for example 34 for BookHistory and 12 for RecentHistory. In every entry the third
        // argument is true exactly where the CREATE statement says NOT NULL, and the fourth is 1
        // only for `id`, the primary key. Editing a column in one place without the other makes
        // validation fail.
        final HashMap<String, q3.g_2.a_2> _columnsAnnotations = new HashMap<String, q3.g_2.a_2>(43);
        // `id` expects nullable here because the CREATE statement for Annotations has no NOT NULL
        // on it, unlike BookSyncInfo and SearchData. Changing the nullability of an entity's id
        // changes this expectation as well as the stored schema.
        _columnsAnnotations.put("id", new q3.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsAnnotations.put("color", new q3.g_2.a_2("color", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("colorName", new q3.g_2.a_2("colorName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("noteText", new q3.g_2.a_2("noteText", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("productId", new q3.g_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("highlightId", new q3.g_2.a_2("highlightId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("offlineId", new q3.g_2.a_2("offlineId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("highlightText", new q3.g_2.a_2("highlightText", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("pageId", new q3.g_2.a_2("pageId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("tag", new q3.g_2.a_2("tag", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("pageNumber", new q3.g_2.a_2("pageNumber", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("status", new q3.g_2.a_2("status", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("dateCreated", new q3.g_2.a_2("dateCreated", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("dateModified", new q3.g_2.a_2("dateModified", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("sharable", new q3.g_2.a_2("sharable", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("chapterid", new q3.g_2.a_2("chapterid", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("chapterIndex", new q3.g_2.a_2("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("chapterName", new q3.g_2.a_2("chapterName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("mainChapterName", new q3.g_2.a_2("mainChapterName", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("synced", new q3.g_2.a_2("synced", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("bookType", new q3.g_2.a_2("bookType", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("startOffsetXpath", new q3.g_2.a_2("startOffsetXpath", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("endOffsetXpath", new q3.g_2.a_2("endOffsetXpath", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("startOffsetValue", new q3.g_2.a_2("startOffsetValue", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("endOffsetValue", new q3.g_2.a_2("endOffsetValue", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("isBookmark", new q3.g_2.a_2("isBookmark", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("annotationType", new q3.g_2.a_2("annotationType", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("selectedResourceIds", new q3.g_2.a_2("selectedResourceIds", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("serializedHighlight", new q3.g_2.a_2("serializedHighlight", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("courseId", new q3.g_2.a_2("courseId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("media", new q3.g_2.a_2("media", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("isFromWeb", new q3.g_2.a_2("isFromWeb", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlCount", new q3.g_2.a_2("mathMlCount", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlRange", new q3.g_2.a_2("mathMlRange", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("mathMlStartLength", new q3.g_2.a_2("mathMlStartLength", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("startMathMlCount", new q3.g_2.a_2("startMathMlCount", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("isMathMlContent", new q3.g_2.a_2("isMathMlContent", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("businessModelCode", new q3.g_2.a_2("businessModelCode", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("isV2MathmlAnnotation", new q3.g_2.a_2("isV2MathmlAnnotation", "INTEGER", false, 0, null, 1));
        _columnsAnnotations.put("sortOrder", new q3.g_2.a_2("sortOrder", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("deckId", new q3.g_2.a_2("deckId", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("noteTags", new q3.g_2.a_2("noteTags", "TEXT", false, 0, null, 1));
        _columnsAnnotations.put("entitlementSource", new q3.g_2.a_2("entitlementSource", "TEXT", false, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysAnnotations = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesAnnotations = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoAnnotations = new q3.g_2("Annotations", _columnsAnnotations, _foreignKeysAnnotations, _indicesAnnotations);
        final q3.g_2 _existingAnnotations = q3.g_2.a(_db, "Annotations");
        // Tables are checked in order, and the first mismatch returns at once, so later tables go
        // unchecked. Room turns a false result into an exception, and its message carries both the
        // expected and found descriptions.
        if (!_infoAnnotations.equals(_existingAnnotations)) {
          return new RoomOpenHelper.ValidationResult(false, "Annotations(com.melvivik.vegareader.db.entities.Annotations).\n"
                  + " Expected:\n" + _infoAnnotations + "\n"
                  + " Found:\n" + _existingAnnotations);
        }
        final HashMap<String, q3.g_2.a_2> _columnsBookSyncInfo = new HashMap<String, q3.g_2.a_2>(3);
        _columnsBookSyncInfo.put("id", new q3.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBookSyncInfo.put("syncId", new q3.g_2.a_2("syncId", "TEXT", false, 0, null, 1));
        _columnsBookSyncInfo.put("lastSyncTime", new q3.g_2.a_2("lastSyncTime", "INTEGER", true, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysBookSyncInfo = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesBookSyncInfo = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoBookSyncInfo = new q3.g_2("BookSyncInfo", _columnsBookSyncInfo, _foreignKeysBookSyncInfo, _indicesBookSyncInfo);
        final q3.g_2 _existingBookSyncInfo = q3.g_2.a(_db, "BookSyncInfo");
        if (!_infoBookSyncInfo.equals(_existingBookSyncInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "BookSyncInfo(com.melvivik.vegareader.db.entities.BookSyncInfo).\n"
                  + " Expected:\n" + _infoBookSyncInfo + "\n"
                  + " Found:\n" + _existingBookSyncInfo);
        }
        final HashMap<String, q3.g_2.a_2> _columnsSearchData = new HashMap<String, q3.g_2.a_2>(10);
        _columnsSearchData.put("id", new q3.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSearchData.put("snippet", new q3.g_2.a_2("snippet", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("pageIndex", new q3.g_2.a_2("pageIndex", "INTEGER", true, 0, null, 1));
        _columnsSearchData.put("pageTitle", new q3.g_2.a_2("pageTitle", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("searchText", new q3.g_2.a_2("searchText", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceId", new q3.g_2.a_2("sourceId", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("productId", new q3.g_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceType", new q3.g_2.a_2("sourceType", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("sourceSubType", new q3.g_2.a_2("sourceSubType", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("path", new q3.g_2.a_2("path", "TEXT", false, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysSearchData = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesSearchData = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoSearchData = new q3.g_2("SearchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final q3.g_2 _existingSearchData = q3.g_2.a(_db, "SearchData");
        if (!_infoSearchData.equals(_existingSearchData)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchData(com.melvivik.vegareader.db.entities.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
        final HashMap<String, q3.g_2.a_2> _columnsBookHistory = new HashMap<String, q3.g_2.a_2>(34);
        _columnsBookHistory.put("id", new q3.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsBookHistory.put("productId", new q3.g_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastReadID", new q3.g_2.a_2("lastReadID", "TEXT", true, 0, null, 1));
        _columnsBookHistory.put("userID", new q3.g_2.a_2("userID", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterName", new q3.g_2.a_2("chapterName", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterUrl", new q3.g_2.a_2("chapterUrl", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("chapterIndex", new q3.g_2.a_2("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("yPosition", new q3.g_2.a_2("yPosition", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("bookType", new q3.g_2.a_2("bookType", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("courseId", new q3.g_2.a_2("courseId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("audioUrn", new q3.g_2.a_2("audioUrn", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("audioOffset", new q3.g_2.a_2("audioOffset", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioTitle", new q3.g_2.a_2("audioTitle", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastAccessTime", new q3.g_2.a_2("lastAccessTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("currentTheme", new q3.g_2.a_2("currentTheme", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontScale", new q3.g_2.a_2("fontScale", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("showHighlight", new q3.g_2.a_2("showHighlight", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("showHotspot", new q3.g_2.a_2("showHotspot", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fitToPage", new q3.g_2.a_2("fitToPage", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isDoublePage", new q3.g_2.a_2("isDoublePage", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isThemeUserSelected", new q3.g_2.a_2("isThemeUserSelected", "INTEGER", false, 0, null, 1));
        _columnsBookHistory.put("isSideBarCollapsed", new q3.g_2.a_2("isSideBarCollapsed", "INTEGER", false, 0, null, 1));
        _columnsBookHistory.put("deckId", new q3.g_2.a_2("deckId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("deckTitle", new q3.g_2.a_2("deckTitle", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("lastActivity", new q3.g_2.a_2("lastActivity", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("userLastLocationId", new q3.g_2.a_2("userLastLocationId", "TEXT", false, 0, null, 1));
        _columnsBookHistory.put("fontOptions", new q3.g_2.a_2("fontOptions", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontCharacterCase", new q3.g_2.a_2("fontCharacterCase", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("fontLineSpace", new q3.g_2.a_2("fontLineSpace", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("readUpdatedTime", new q3.g_2.a_2("readUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioUpdatedTime", new q3.g_2.a_2("audioUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("studyUpdatedTime", new q3.g_2.a_2("studyUpdatedTime", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("isContinueScroll", new q3.g_2.a_2("isContinueScroll", "INTEGER", true, 0, null, 1));
        _columnsBookHistory.put("audioDuration", new q3.g_2.a_2("audioDuration", "INTEGER", true, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysBookHistory = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesBookHistory = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoBookHistory = new q3.g_2("BookHistory", _columnsBookHistory, _foreignKeysBookHistory, _indicesBookHistory);
        final q3.g_2 _existingBookHistory = q3.g_2.a(_db, "BookHistory");
        if (!_infoBookHistory.equals(_existingBookHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "BookHistory(com.melvivik.vegareader.db.entities.BookHistory).\n"
                  + " Expected:\n" + _infoBookHistory + "\n"
                  + " Found:\n" + _existingBookHistory);
        }
        final HashMap<String, q3.g_2.a_2> _columnsStudyToolData = new HashMap<String, q3.g_2.a_2>(7);
        _columnsStudyToolData.put("id", new q3.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsStudyToolData.put("productId", new q3.g_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("indexId", new q3.g_2.a_2("indexId", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("chapterIndex", new q3.g_2.a_2("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("plaRecommendation", new q3.g_2.a_2("plaRecommendation", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("plaActivityRequest", new q3.g_2.a_2("plaActivityRequest", "TEXT", false, 0, null, 1));
        _columnsStudyToolData.put("isSynced", new q3.g_2.a_2("isSynced", "INTEGER", false, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysStudyToolData = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesStudyToolData = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoStudyToolData = new q3.g_2("StudyToolData", _columnsStudyToolData, _foreignKeysStudyToolData, _indicesStudyToolData);
        final q3.g_2 _existingStudyToolData = q3.g_2.a(_db, "StudyToolData");
        if (!_infoStudyToolData.equals(_existingStudyToolData)) {
          return new RoomOpenHelper.ValidationResult(false, "StudyToolData(com.melvivik.vegareader.db.entities.StudyToolData).\n"
                  + " Expected:\n" + _infoStudyToolData + "\n"
                  + " Found:\n" + _existingStudyToolData);
        }
        final HashMap<String, q3.g_2.a_2> _columnsRecentHistory = new HashMap<String, q3.g_2.a_2>(12);
        _columnsRecentHistory.put("id", new q3.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsRecentHistory.put("productId", new q3.g_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("pageId", new q3.g_2.a_2("pageId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("pageNumber", new q3.g_2.a_2("pageNumber", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterId", new q3.g_2.a_2("chapterId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterIndex", new q3.g_2.a_2("chapterIndex", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("chapterName", new q3.g_2.a_2("chapterName", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("mainChapterName", new q3.g_2.a_2("mainChapterName", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("bookType", new q3.g_2.a_2("bookType", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("courseId", new q3.g_2.a_2("courseId", "TEXT", false, 0, null, 1));
        _columnsRecentHistory.put("lastAccessTime", new q3.g_2.a_2("lastAccessTime", "INTEGER", true, 0, null, 1));
        _columnsRecentHistory.put("isActive", new q3.g_2.a_2("isActive", "INTEGER", false, 0, null, 1));
        final HashSet<q3.g_2.b_2> _foreignKeysRecentHistory = new HashSet<q3.g_2.b_2>(0);
        final HashSet<q3.g_2.d_2> _indicesRecentHistory = new HashSet<q3.g_2.d_2>(0);
        final q3.g_2 _infoRecentHistory = new q3.g_2("RecentHistory", _columnsRecentHistory, _foreignKeysRecentHistory, _indicesRecentHistory);
        final q3.g_2 _existingRecentHistory = q3.g_2.a(_db, "RecentHistory");
        if (!_infoRecentHistory.equals(_existingRecentHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentHistory(com.melvivik.vegareader.db.entities.RecentHistory).\n"
                  + " Expected:\n" + _infoRecentHistory + "\n"
                  + " Found:\n" + _existingRecentHistory);
        }
        // Reached only when all six tables matched their expected columns.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "82b11ed32d0b1984d13ee8be745bc0e3", "d9c15d90db66ad92049fbe12682b66cf");
    final r3.h_2.b_2 _sqliteConfig = r3.h_2.b_2.a(configuration.context).c(configuration.name).b(_openCallback).a();
    final r3.h_2 _helper = configuration.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These six names must match the created tables, because a table left out here never notifies
    // observers of its changes. The shadow table and view maps are empty because the schema has no
    // FTS tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Annotations","BookSyncInfo","SearchData","BookHistory","StudyToolData","RecentHistory");
  }

  @Override
  public void clearAllTables() {
    // Clearing six tables blocks, so a call from the main thread is rejected before anything is
    // touched.
    super.assertNotMainThread();
    final r3.g_2 _db = super.getOpenHelper().h0();
    try {
      // All six DELETEs share one transaction. Either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      // DELETE without WHERE removes all rows but leaves the AUTOINCREMENT counters in
      // sqlite_sequence, so ids keep rising after a clear. No foreign keys are declared, so the
      // order of these statements does not matter.
      _db.l("DELETE FROM `Annotations`");
      _db.l("DELETE FROM `BookSyncInfo`");
      _db.l("DELETE FROM `SearchData`");
      _db.l("DELETE FROM `BookHistory`");
      _db.l("DELETE FROM `StudyToolData`");
      _db.l("DELETE FROM `RecentHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.q0()) {
        _db.l("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // There is one entry per DAO, and Room checks these lists against the converters given to the
    // builder. A new DAO needs its own entry here.
    _typeConvertersMap.put(AnnotationDao.class, AnnotationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookSyncInfoDao.class, BookSyncInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchDataDao.class, SearchDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookHistoryDao.class, BookHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StudyToolDataDao.class, StudyToolDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentHistoryDao.class, RecentHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AnnotationDao getAnnotationDao() {
    // This is double-checked locking. The unlocked read serves the common case once the DAO
    // exists. The second null test inside the lock stops two threads that both saw null from
    // building two DAOs. The other five getters follow the same pattern and share this lock.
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

  @Override
  public BookHistoryDao getBookHistoryDao() {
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

  @Override
  public BookSyncInfoDao getBookSyncInfoDao() {
    if (bookSyncInfoDao != null) {
      return bookSyncInfoDao;
    } else {
      synchronized(this) {
        if(bookSyncInfoDao == null) {
          bookSyncInfoDao = new BookSyncInfoDao_Impl(this);
        }
        return bookSyncInfoDao;
      }
    }
  }

  @Override
  public RecentHistoryDao getRecentHistoryDao() {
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

  @Override
  public SearchDataDao getSearchDao() {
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

  @Override
  public StudyToolDataDao getStudyToolDao() {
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
