/*
 * Implements the Room database that creates, drops, validates and empties eight entity tables plus
 * room_master_table, and hands out six lazily built DAOs. Room drives it: createOpenHelper wraps a
 * delegate whose callbacks the open helper calls on create, destructive migration, open and schema
 * validation, while createInvalidationTracker names the same tables so observers hear about
 * writes. Each table name appears in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means editing all
 * five together with the schema version and identity hash. All DAO getters lock on this instance
 * and cache their DAO in a volatile field.
 */
package com.dratetia.aqua.database;

import app.bookshelf.dao.BookShelfDao;
import app.bookshelf.dao.BookShelfDaoImpl;
import app.bookshelf.dao.DownloadCapDao;
import app.bookshelf.dao.DownloadCapDao2;
import app.bookshelf.dao.MultimediaDao;
import app.bookshelf.dao.MultimediaDao2;
import app.bookshelf.dao.UserLocationDao;
import app.bookshelf.dao.UserLocationDaoImpl;
import app.settings.PreferenceDaoImpl;
import app.settings.PreferenceStore;
import modules.ClassProvider;
import modules.EmptyClassProvider;
import user.profile.UserProfileDao;
import user.profile.UserProfileDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete subclass of ETextDatabase that Room instantiates. The abstract DAO getters are
 * implemented at the bottom; the other overrides are hooks Room calls while opening, migrating and
 * clearing the database.
 */
public final class ETextDatabase_Impl extends ETextDatabase {
    /**
     * Each DAO field starts null and is set once by its getter. Volatile makes the unlocked first
     * read in the getter see a fully constructed instance that was published inside the
     * synchronized block.
     */
    private volatile BookShelfDao bookShelfDao;
    private volatile UserProfileDao userProfileDao;
    /**
     * Cache used only by getPreferenceDao for the PreferenceDaoImpl it builds; no other member
     * reads or writes it.
     */
    private volatile PreferenceStore scheduledReadingDao;
    private volatile MultimediaDao multimediaDao;
    private volatile UserLocationDao userLocationDao;
    private volatile DownloadCapDao downloadCapDao;

    /**
     * Builds the open helper used for every connection. A RoomOpenHelper wrapping the delegate
     * below is installed as the SQLite callback, so create, upgrade and open events for the
     * database are routed into the delegate methods.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 13 passed to the delegate is the schema version. When the stored version differs,
        // Room runs the migrations registered on the builder, or falls back to dropAllTables then
        // createAllTables if destructive migration is allowed, and afterwards checks the result
        // with onValidateSchema.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(13) {
            // Creates every table. IF NOT EXISTS makes each statement harmless when the table
            // already exists, so the same method can run again after dropAllTables during a
            // destructive migration.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column types and NOT NULL flags here must match the bookshelfnew expectations in
                // onValidateSchema exactly. For example, `id`, `bookId` and `resBookId` are the
                // only NOT NULL columns, and `id` alone forms the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookshelfnew` (`id` TEXT NOT NULL, `bookId` TEXT NOT NULL, `resBookId` TEXT NOT NULL, `courseId` TEXT, `title` TEXT, `role` TEXT, `startDate` TEXT, `endDate` TEXT, `author` TEXT, `code` TEXT, `organizationId` TEXT, `isBookDownloaded` INTEGER, `filePath` TEXT, `isBookSyncInProgress` INTEGER, `downloading` INTEGER, `userIdentity` TEXT, `bookUri` TEXT, `courseType` TEXT, `subscriptionType` TEXT, `coverImageUrl` TEXT, `toc` TEXT, `tocChapter` TEXT, `isbn` TEXT, `indexId` TEXT, `lastAccessTime` INTEGER, `lastDownloadTime` INTEGER, `isActive` INTEGER, `customCourseName` TEXT, `businessModelCode` TEXT, `audioBookSupported` TEXT, `courseStartDate` TEXT, `courseEndDate` TEXT, `contentType` TEXT, `userId` TEXT, `isExtraContentInitiated` INTEGER, `entitlementSource` TEXT, `legacyBookId` TEXT, `legacyProductId` TEXT, `socialSupported` INTEGER, `encryptionPassword` TEXT, `layout` TEXT, `allowedPageNavigation` TEXT, `localVersionBookId` TEXT, `remoteVersionBookId` TEXT, `studyGuideAvailable` INTEGER, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `idpName` TEXT, `userName` TEXT, `institutionName` TEXT, `email` TEXT, `userType` TEXT, `loginAttemptCount` INTEGER, `canLaunchCourseFlag` INTEGER, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `subscriptionId` TEXT, `status` TEXT, `isMojoUser` INTEGER, `isDeemedUser` INTEGER, PRIMARY KEY(`identityId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `scheduledReading` (`courseId` TEXT NOT NULL, `scheduledReadingContent` TEXT, `scheduledNotifications` TEXT, PRIMARY KEY(`courseId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `preference` (`userIdentity` TEXT NOT NULL, `notificationOnOff` INTEGER, `notificationAlertOne` INTEGER, `notificationAlertTwo` INTEGER, `downloadOverCellular` INTEGER, PRIMARY KEY(`userIdentity`))");
                // Unlike the text-keyed tables, multimedia and multimedia_url use an INTEGER
                // AUTOINCREMENT key. SQLite assigns those ids itself and never reuses them, even
                // after rows are deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapterId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `count` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `pageList` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `url` TEXT NOT NULL, `page` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `userlocation` (`id` TEXT NOT NULL, `lastActivity` TEXT, `bookId` TEXT, `updatedTime` INTEGER, `locations` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `downloadCap` (`id` TEXT NOT NULL, `userIdentity` TEXT NOT NULL, `bookId` TEXT, `downloadedMonthYear` TEXT, PRIMARY KEY(`id`))");
                // room_master_table holds one row under the fixed id 42 carrying the identity
                // hash. On open, Room compares it with the hashes passed to RoomOpenHelper and
                // refuses to open a database whose stored hash matches neither. INSERT OR REPLACE
                // overwrites that single row instead of adding a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc1466a24f218f5eb9add44d63552cd0')");
            }

            // Called during destructive migration. It drops the eight entity tables but not
            // room_master_table, whose row createAllTables later replaces. Callbacks are told
            // through onDestructiveMigration only after the drops, so they see the emptied schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `bookshelfnew`");
                db.execSQL("DROP TABLE IF EXISTS `user_profile`");
                db.execSQL("DROP TABLE IF EXISTS `scheduledReading`");
                db.execSQL("DROP TABLE IF EXISTS `preference`");
                db.execSQL("DROP TABLE IF EXISTS `multimedia`");
                db.execSQL("DROP TABLE IF EXISTS `multimedia_url`");
                db.execSQL("DROP TABLE IF EXISTS `userlocation`");
                db.execSQL("DROP TABLE IF EXISTS `downloadCap`");
                // mCallbacks may be null, hence the guard. The size is read once and callbacks are
                // invoked in list order; the same pattern repeats in onCreate and onOpen.
                if (ETextDatabase_Impl.this.mCallbacks != null) {
                    int size = ETextDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ETextDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs for a newly created database after createAllTables has built the schema,
            // forwarding the event to each registered callback so it can act on the fresh tables.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (ETextDatabase_Impl.this.mCallbacks != null) {
                    int size = ETextDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ETextDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            // The connection is stored in mDatabase and the invalidation tracker is started on it
            // before any user callback runs. By the time a callback's onOpen fires, both the
            // database handle and table observation are in place.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                ETextDatabase_Impl.this.mDatabase = db;
                ETextDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ETextDatabase_Impl.this.mCallbacks != null) {
                    int size = ETextDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ETextDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            // Runs before migrations: DBUtil.dropFtsSyncTriggers removes Room's FTS sync triggers.
            // None of the tables created above is an FTS table.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Left empty; no step is taken once migrations finish.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Checks each table in turn. It builds the expected TableInfo and compares it with
            // TableInfo.read, which reads the live schema from SQLite. The first mismatch returns
            // an invalid result listing Expected and Found, which Room turns into an exception, so
            // tables after a failing one are not checked in that call.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The map capacity matches the 45 columns. Each Column gives name, type affinity,
                // not-null flag, position in the primary key (0 when not a key column) and default
                // value. For example, `id` is TEXT, NOT NULL and the first key column, while
                // `courseId` is nullable and not a key.
                HashMap hashMap = new HashMap(45);
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                hashMap.put("resBookId", new TableInfo.Column("resBookId", "TEXT", true, 0, null, 1));
                hashMap.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                hashMap.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
                hashMap.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
                hashMap.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                hashMap.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                hashMap.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, 1));
                hashMap.put("isBookDownloaded", new TableInfo.Column("isBookDownloaded", "INTEGER", false, 0, null, 1));
                hashMap.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                hashMap.put("isBookSyncInProgress", new TableInfo.Column("isBookSyncInProgress", "INTEGER", false, 0, null, 1));
                hashMap.put("downloading", new TableInfo.Column("downloading", "INTEGER", false, 0, null, 1));
                hashMap.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", false, 0, null, 1));
                hashMap.put("bookUri", new TableInfo.Column("bookUri", "TEXT", false, 0, null, 1));
                hashMap.put("courseType", new TableInfo.Column("courseType", "TEXT", false, 0, null, 1));
                hashMap.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
                hashMap.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("toc", new TableInfo.Column("toc", "TEXT", false, 0, null, 1));
                hashMap.put("tocChapter", new TableInfo.Column("tocChapter", "TEXT", false, 0, null, 1));
                hashMap.put("isbn", new TableInfo.Column("isbn", "TEXT", false, 0, null, 1));
                hashMap.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0, null, 1));
                hashMap.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", false, 0, null, 1));
                hashMap.put("lastDownloadTime", new TableInfo.Column("lastDownloadTime", "INTEGER", false, 0, null, 1));
                hashMap.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, 1));
                hashMap.put("customCourseName", new TableInfo.Column("customCourseName", "TEXT", false, 0, null, 1));
                hashMap.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0, null, 1));
                hashMap.put("audioBookSupported", new TableInfo.Column("audioBookSupported", "TEXT", false, 0, null, 1));
                hashMap.put("courseStartDate", new TableInfo.Column("courseStartDate", "TEXT", false, 0, null, 1));
                hashMap.put("courseEndDate", new TableInfo.Column("courseEndDate", "TEXT", false, 0, null, 1));
                hashMap.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                hashMap.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                hashMap.put("isExtraContentInitiated", new TableInfo.Column("isExtraContentInitiated", "INTEGER", false, 0, null, 1));
                hashMap.put("entitlementSource", new TableInfo.Column("entitlementSource", "TEXT", false, 0, null, 1));
                hashMap.put("legacyBookId", new TableInfo.Column("legacyBookId", "TEXT", false, 0, null, 1));
                hashMap.put("legacyProductId", new TableInfo.Column("legacyProductId", "TEXT", false, 0, null, 1));
                hashMap.put("socialSupported", new TableInfo.Column("socialSupported", "INTEGER", false, 0, null, 1));
                hashMap.put("encryptionPassword", new TableInfo.Column("encryptionPassword", "TEXT", false, 0, null, 1));
                hashMap.put("layout", new TableInfo.Column("layout", "TEXT", false, 0, null, 1));
                hashMap.put("allowedPageNavigation", new TableInfo.Column("allowedPageNavigation", "TEXT", false, 0, null, 1));
                hashMap.put("localVersionBookId", new TableInfo.Column("localVersionBookId", "TEXT", false, 0, null, 1));
                hashMap.put("remoteVersionBookId", new TableInfo.Column("remoteVersionBookId", "TEXT", false, 0, null, 1));
                hashMap.put("studyGuideAvailable", new TableInfo.Column("studyGuideAvailable", "INTEGER", false, 0, null, 1));
                // Both empty sets mean the expected table has no foreign keys and no indices. A
                // foreign key or index that exists in the database but is not declared here makes
                // equals fail.
                TableInfo tableInfo = new TableInfo("bookshelfnew", hashMap, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA = TableInfo.read(db, "bookshelfnew");
                if (!tableInfo.equals(tableInfoA)) {
                    // The message embeds both TableInfo strings, so a failed open shows which side
                    // differs. The entity class named in it is plain text and is not loaded.
                    return new RoomOpenHelper.ValidationResult(false, "bookshelfnew(com.dratetia.aqua.bookShelf.model.BookShelfEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoA);
                }
                // In user_profile only identityId is NOT NULL, and it is the sole key column. The
                // map capacity matches the table's 17 entries.
                HashMap hashMap2 = new HashMap(17);
                hashMap2.put("identityId", new TableInfo.Column("identityId", "TEXT", true, 1, null, 1));
                hashMap2.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                hashMap2.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                hashMap2.put("idpName", new TableInfo.Column("idpName", "TEXT", false, 0, null, 1));
                hashMap2.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                hashMap2.put("institutionName", new TableInfo.Column("institutionName", "TEXT", false, 0, null, 1));
                hashMap2.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                hashMap2.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, 1));
                hashMap2.put("loginAttemptCount", new TableInfo.Column("loginAttemptCount", "INTEGER", false, 0, null, 1));
                hashMap2.put("canLaunchCourseFlag", new TableInfo.Column("canLaunchCourseFlag", "INTEGER", false, 0, null, 1));
                hashMap2.put("entitlementLevel", new TableInfo.Column("entitlementLevel", "TEXT", false, 0, null, 1));
                hashMap2.put("entitlementTier", new TableInfo.Column("entitlementTier", "TEXT", false, 0, null, 1));
                hashMap2.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
                hashMap2.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", false, 0, null, 1));
                hashMap2.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                hashMap2.put("isMojoUser", new TableInfo.Column("isMojoUser", "INTEGER", false, 0, null, 1));
                hashMap2.put("isDeemedUser", new TableInfo.Column("isDeemedUser", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("user_profile", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA2 = TableInfo.read(db, "user_profile");
                if (!tableInfo2.equals(tableInfoA2)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_profile(com.dratetia.aqua.auth.model.UserProfileEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoA2);
                }
                // scheduledReading is keyed on courseId; its other two TEXT columns are nullable.
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 1, null, 1));
                hashMap3.put("scheduledReadingContent", new TableInfo.Column("scheduledReadingContent", "TEXT", false, 0, null, 1));
                hashMap3.put("scheduledNotifications", new TableInfo.Column("scheduledNotifications", "TEXT", false, 0, null, 1));
                TableInfo tableInfo3 = new TableInfo("scheduledReading", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA3 = TableInfo.read(db, "scheduledReading");
                if (!tableInfo3.equals(tableInfoA3)) {
                    return new RoomOpenHelper.ValidationResult(false, "scheduledReading(com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoA3);
                }
                // preference is keyed by userIdentity and has four nullable INTEGER columns,
                // matching its CREATE statement.
                HashMap hashMap4 = new HashMap(5);
                hashMap4.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 1, null, 1));
                hashMap4.put("notificationOnOff", new TableInfo.Column("notificationOnOff", "INTEGER", false, 0, null, 1));
                hashMap4.put("notificationAlertOne", new TableInfo.Column("notificationAlertOne", "INTEGER", false, 0, null, 1));
                hashMap4.put("notificationAlertTwo", new TableInfo.Column("notificationAlertTwo", "INTEGER", false, 0, null, 1));
                hashMap4.put("downloadOverCellular", new TableInfo.Column("downloadOverCellular", "INTEGER", false, 0, null, 1));
                TableInfo tableInfo4 = new TableInfo("preference", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA4 = TableInfo.read(db, "preference");
                if (!tableInfo4.equals(tableInfoA4)) {
                    return new RoomOpenHelper.ValidationResult(false, "preference(com.dratetia.aqua.settings.model.PreferenceEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoA4);
                }
                // In multimedia every column except pageList is NOT NULL, and the INTEGER `id` is
                // the only key column, mirroring the CREATE statement.
                HashMap hashMap5 = new HashMap(9);
                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap5.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
                hashMap5.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
                hashMap5.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                hashMap5.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap5.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap5.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                hashMap5.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
                hashMap5.put("pageList", new TableInfo.Column("pageList", "TEXT", false, 0, null, 1));
                TableInfo tableInfo5 = new TableInfo("multimedia", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA5 = TableInfo.read(db, "multimedia");
                if (!tableInfo5.equals(tableInfoA5)) {
                    return new RoomOpenHelper.ValidationResult(false, "multimedia(com.dratetia.aqua.bookShelf.model.MultimediaEntity).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoA5);
                }
                // In multimedia_url every column is NOT NULL, so a row missing any of the seven
                // columns fails validation.
                HashMap hashMap6 = new HashMap(7);
                hashMap6.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap6.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
                hashMap6.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                hashMap6.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
                hashMap6.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap6.put("page", new TableInfo.Column("page", "TEXT", true, 0, null, 1));
                hashMap6.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo6 = new TableInfo("multimedia_url", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA6 = TableInfo.read(db, "multimedia_url");
                if (!tableInfo6.equals(tableInfoA6)) {
                    return new RoomOpenHelper.ValidationResult(false, "multimedia_url(com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tableInfoA6);
                }
                // userlocation is keyed by a TEXT id; its other four columns are nullable.
                HashMap hashMap7 = new HashMap(5);
                hashMap7.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap7.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0, null, 1));
                hashMap7.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
                hashMap7.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", false, 0, null, 1));
                hashMap7.put("locations", new TableInfo.Column("locations", "TEXT", false, 0, null, 1));
                TableInfo tableInfo7 = new TableInfo("userlocation", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA7 = TableInfo.read(db, "userlocation");
                if (!tableInfo7.equals(tableInfoA7)) {
                    return new RoomOpenHelper.ValidationResult(false, "userlocation(com.dratetia.aqua.bookShelf.model.UserLocationEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfoA7);
                }
                // In downloadCap both `id` and `userIdentity` are NOT NULL, while `bookId` and
                // `downloadedMonthYear` may be null.
                HashMap hashMap8 = new HashMap(4);
                hashMap8.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap8.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 0, null, 1));
                hashMap8.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
                hashMap8.put("downloadedMonthYear", new TableInfo.Column("downloadedMonthYear", "TEXT", false, 0, null, 1));
                TableInfo tableInfo8 = new TableInfo("downloadCap", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo tableInfoA8 = TableInfo.read(db, "downloadCap");
                // The last check is inverted. A match here means every earlier table already
                // passed, so the whole schema is reported valid with no message.
                if (tableInfo8.equals(tableInfoA8)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "downloadCap(com.dratetia.aqua.bookShelf.model.DownloadCapEntity).\n Expected:\n" + tableInfo8 + "\n Found:\n" + tableInfoA8);
            }
        }, "cc1466a24f218f5eb9add44d63552cd0", "7881ed7b292e7fe4dbf3adaf074f2748");
        // The configured factory creates the real helper, using the name from the builder and
        // openHelper as its callback, so the delegate above receives the lifecycle events.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
                .name(databaseConfiguration.name).callback(openHelper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    /**
     * Tells Room which converter classes each DAO expects to be supplied from outside. Room checks
     * at init that every listed class was provided through the builder and fails otherwise. Each
     * list comes from a static method on a DAO implementation class and is keyed by the DAO type.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(BookShelfDao.class, BookShelfDaoImpl.emptyClassList());
        map.put(UserProfileDao.class, UserProfileDaoImpl.getRequiredConverters());
        map.put(ClassProvider.class, EmptyClassProvider.getClasses());
        map.put(PreferenceStore.class, PreferenceDaoImpl.emptyClassList());
        map.put(MultimediaDao.class, MultimediaDao2.getRequiredConverters());
        map.put(UserLocationDao.class, UserLocationDaoImpl.emptyClassList());
        map.put(DownloadCapDao.class, DownloadCapDao2.getRequiredConverters());
        return map;
    }

    /**
     * No auto-migrations are declared, so the specs map is ignored. Upgrades rely only on
     * migrations registered on the builder or on destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * The two empty maps mean no shadow tables and no views. The tracker watches the eight listed
     * tables; a table left out of this list would never notify observers of its changes.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "bookshelfnew", "user_profile", "scheduledReading", "preference", "multimedia", "multimedia_url", "userlocation", "downloadCap");
    }

    /**
     * Deletes all rows from the eight tables in one transaction, so either every table is emptied
     * or, if a DELETE throws, endTransaction rolls all of them back. assertNotMainThread throws
     * when called on the main thread unless the builder allowed main-thread queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabaseWritableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The order of the deletes does not matter, because the schema declares no foreign
            // keys, as the empty sets in onValidateSchema require.
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `bookshelfnew`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `user_profile`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `scheduledReading`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `preference`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `multimedia`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `multimedia_url`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `userlocation`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `downloadCap`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs whether or not the deletes succeeded. The checkpoint then writes
            // WAL contents back into the main file, and its cursor is closed at once because only
            // the side effect is needed.
            super.endTransaction();
            supportSQLiteDatabaseWritableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction
            if (!supportSQLiteDatabaseWritableDatabase.inTransaction()) {
                // If the caller already held an outer transaction, beginTransaction above only
                // nested inside it, and inTransaction is still true here. In that case VACUUM is
                // skipped and the freed pages stay in the file.
                supportSQLiteDatabaseWritableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Empty, consistent with getAutoMigrations declaring no auto-migrations that would need a
     * spec.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Double-checked lazy creation. Once the field is set, the volatile read returns the cached
     * DAO without locking. Otherwise the lock on this is taken and the field is checked again: if
     * two threads both saw null, the first builds BookShelfDaoImpl and the second finds it set and
     * returns the same instance.
     */
    @Override
    public BookShelfDao getBookShelfDao() {
        BookShelfDao bookShelfDao;
        if (this.bookShelfDao != null) {
            return this.bookShelfDao;
        }
        synchronized (this) {
            if (this.bookShelfDao == null) {
                this.bookShelfDao = new BookShelfDaoImpl(this);
            }
            // Copying into a local inside the lock returns the instance this thread saw there,
            // without another volatile read after leaving the block.
            bookShelfDao = this.bookShelfDao;
        }
        return bookShelfDao;
    }

    /**
     * Same locking pattern, building DownloadCapDao2. Every getter locks on this, so the first
     * creation of one DAO can briefly block the first creation of another.
     */
    @Override
    public DownloadCapDao getDownloadCapDao() {
        DownloadCapDao downloadCapDao;
        if (this.downloadCapDao != null) {
            return this.downloadCapDao;
        }
        synchronized (this) {
            if (this.downloadCapDao == null) {
                this.downloadCapDao = new DownloadCapDao2(this);
            }
            downloadCapDao = this.downloadCapDao;
        }
        return downloadCapDao;
    }

    /**
     * Same double-checked pattern, creating MultimediaDao2 once and returning the cached instance
     * afterwards.
     */
    @Override
    public MultimediaDao getMultimediaDao() {
        MultimediaDao multimediaDao;
        if (this.multimediaDao != null) {
            return this.multimediaDao;
        }
        synchronized (this) {
            if (this.multimediaDao == null) {
                this.multimediaDao = new MultimediaDao2(this);
            }
            multimediaDao = this.multimediaDao;
        }
        return multimediaDao;
    }

    /**
     * Same double-checked pattern, storing the PreferenceDaoImpl in the field named
     * scheduledReadingDao and returning it on later calls.
     */
    @Override
    public PreferenceStore getPreferenceDao() {
        PreferenceStore preferenceStore;
        if (this.scheduledReadingDao != null) {
            return this.scheduledReadingDao;
        }
        synchronized (this) {
            if (this.scheduledReadingDao == null) {
                this.scheduledReadingDao = new PreferenceDaoImpl(this);
            }
            preferenceStore = this.scheduledReadingDao;
        }
        return preferenceStore;
    }

    /**
     * Same double-checked pattern, creating UserLocationDaoImpl on the first call and reusing it
     * afterwards.
     */
    @Override
    public UserLocationDao getUserLocationDao() {
        UserLocationDao userLocationDao;
        if (this.userLocationDao != null) {
            return this.userLocationDao;
        }
        synchronized (this) {
            if (this.userLocationDao == null) {
                this.userLocationDao = new UserLocationDaoImpl(this);
            }
            userLocationDao = this.userLocationDao;
        }
        return userLocationDao;
    }

    /**
     * Same double-checked pattern, creating UserProfileDaoImpl on the first call and reusing it
     * afterwards.
     */
    @Override
    public UserProfileDao getUserProfileDao() {
        UserProfileDao userProfileDao;
        if (this.userProfileDao != null) {
            return this.userProfileDao;
        }
        synchronized (this) {
            if (this.userProfileDao == null) {
                this.userProfileDao = new UserProfileDaoImpl(this);
            }
            userProfileDao = this.userProfileDao;
        }
        return userProfileDao;
    }
}
