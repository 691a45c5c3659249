/*
 * Defines the app's Room database in the file "EText3DB.db", hands out one shared instance, and
 * carries the schema from version 1 up to 13. getDatabase stores the application context in
 * appContext and builds the database once. The migrations and cleanup helpers read appContext
 * later, so getDatabase must run before any of them. Room runs each registered Migration in turn
 * on an older file; a version with no path, or a downgrade, falls back to a destructive rebuild,
 * whose callback drops old tables and deletes local files. The 6→8 step copies bookshelf rows into
 * bookshelfnew, then clears old content and may log the user out.
 */
package com.dratetia.aqua.database

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bookshelf.dao.BookShelfDao
import app.bookshelf.dao.DownloadCapDao
import app.bookshelf.dao.MultimediaDao
import app.bookshelf.dao.UserLocationDao
import app.notify.NotificationCleaner
import app.settings.PreferenceStore
import app.util5.AppPreferences
import app.util5.BookShelfUtility
import app.util5.FileUtility
import app.util5.getOrCreateDirectory
import app.util5.logoutUser
import auth.AuthAccountManager
import com.melvivik.android.readerplus.R
import data.maintenance.ReaderManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import user.profile.UserProfileDao
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity
import com.dratetia.aqua.settings.model.PreferenceEntity
import timber.log.Timber
import java.io.File

/**
 * Room creates tables for these eight entity classes. The version must equal the highest
 * endVersion among the migrations (13) so Room can chain them. With exportSchema false, no schema
 * JSON file is written at build time.
 */
@Database(
    entities = [UserLocationEntity::class, BookShelfEntity::class,
        DownloadCapEntity::class, PreferenceEntity::class, UserProfileEntity::class, ScheduledReadingEntity::class, MultimediaUrlsEntity::class, MultimediaEntity::class],
    version = 13,
    exportSchema = false
)
/**
 * Room generates the concrete subclass, so the DAO accessors below stay abstract and are
 * implemented by that generated code; callers get them through the instance returned by
 * getDatabase.
 */
abstract class ETextDatabase : RoomDatabase() {
    abstract val userLocationDao: UserLocationDao
    abstract val bookShelfDao: BookShelfDao
    abstract val downloadCapDao: DownloadCapDao
    /**
     * The preference DAO is exposed under the type PreferenceStore rather than a name ending in
     * Dao; Room still implements it like the others.
     */
    abstract val preferenceDao: PreferenceStore
    abstract val multimediaDao: MultimediaDao
    abstract val userProfileDao: UserProfileDao

    companion object {
        @Volatile private var instance: ETextDatabase? = null
        /**
         * Private monitor guarding the slow path of getDatabase, so at most one thread builds the
         * database.
         */
        private val lock = Any()
        /**
         * lateinit: reading it before the first getDatabase call throws
         * UninitializedPropertyAccessException. Migrations, the destructive callback and
         * deleteLocalFiles all depend on it.
         */
        private lateinit var appContext: Context

        /**
         * Double-checked locking. Once instance is set, every call returns it without locking.
         * Otherwise the call takes the lock, re-checks and builds. Later calls with a different
         * Context still get the first instance.
         */
        fun getDatabase(context: Context): ETextDatabase {
            // Reads the volatile field once into a local, so the null check and the return use the
            // same value.
            val tmpInstance = instance
            if (tmpInstance != null) {
                return tmpInstance
            }
            synchronized(lock) {
                // Set before building, because migrations and the destructive callback run later
                // when Room first opens the file, and they read appContext rather than the context
                // passed here.
                appContext = context.applicationContext
                // Second check: another thread may have built the database while this one waited
                // for the lock.
                val newInstance = instance
                if (newInstance != null) {
                    return newInstance
                }
                val newDatabase = buildDatabase(context)
                instance = newDatabase
                return newDatabase
            }
        }

        /**
         * The new columns are nullable TEXT, so existing rows get NULL and no default is needed.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN businessModelCode TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseStartDate TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseEndDate TEXT")
            }
        }

        /**
         * Adds five nullable columns. None of them is checked for existence first, so this step
         * expects a table that lacks all five.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN contentType TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN idpId TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN encryptionPassword TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN layout TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN allowedPageNavigation TEXT")
            }
        }

        /**
         * Adds two version columns and a tooltip flag. The quoted name keeps its trailing space,
         * and every later reference (5→6, migrateBookshelf) must spell it with that space.
         */
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN 'local_book_id_version ' TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN remote_version TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN resToolTipStatus INTEGER")

                // Only downloaded rows whose courseType is 'ETEXT1_PDF' are re-keyed. All other
                // rows keep their id.
                val bookCheckQuery = "SELECT * from bookshelf where isBookDownloaded = 1 and courseType = 'ETEXT1_PDF'"
                val cursor = database.query(bookCheckQuery)
                if (cursor.moveToFirst()) {
                    do {
                        val bookId = cursor.getString(cursor.getColumnIndex("bookId"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        // The new id comes from generateBookShelfId(bookId, courseId). The UPDATE
                        // matches rows whose current id equals bookId, so a row whose id already
                        // differs from its bookId is left unchanged.
                        val id = BookShelfUtility().generateBookShelfId(bookId, courseId)
                        val query = "UPDATE bookshelf SET id = ? WHERE id = ?"
                        // Values are passed as bind arguments, not spliced into the SQL text.
                        database.execSQL(query, arrayOf<Any?>(id, bookId))
                    } while (cursor.moveToNext())
                }
                // Closed after the loop; the updates run while the cursor is still open over the
                // same table.
                cursor.close()
            }
        }

        /**
         * Adds isExtraContentInitiated unconditionally. It then adds contentType and idpId only
         * when the current table lacks them, so a table that already has those columns does not
         * fail with a duplicate-column error.
         */
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN isExtraContentInitiated INTEGER")

                // LIMIT 0 returns no rows but still reports the table's column names, which is all
                // the checks below need.
                val cursor = database.query("SELECT * FROM bookshelf LIMIT 0")
                if (cursor != null) {
                    val columnNames = cursor.columnNames
                    // The names array is taken before closing, so the cursor can be released
                    // before any ALTER runs.
                    cursor.close()
                    if (columnNames != null && columnNames.isNotEmpty()) {
                        if (!columnNames.contains("contentType")) {
                            val contentTypeQuery = "ALTER TABLE bookshelf ADD COLUMN contentType TEXT"
                            database.execSQL(contentTypeQuery)
                        }
                    }
                    if (columnNames != null && columnNames.isNotEmpty()) {
                        if (!columnNames.contains("idpId")) {
                            val contentTypeQuery = "ALTER TABLE bookshelf ADD COLUMN idpId TEXT"
                            database.execSQL(contentTypeQuery)
                        }
                    }
                }
            }
        }

        /**
         * Creates the two multimedia tables if absent, marks every bookshelf row with
         * isExtraContentInitiated = 2, then repairs the bookshelf schema. It adds any of six
         * columns that are missing, and for the two version columns that already exist it blanks
         * their values.
         */
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS multimedia (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chapterId TEXT NOT NULL, courseId TEXT NOT NULL, bookId TEXT" +
                            " NOT NULL, title TEXT NOT NULL, type INTEGER NOT NULL, count INTEGER NOT NULL, downloadStatus INTEGER NOT NULL, pageList TEXT)")
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS multimedia_url (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, courseId TEXT NOT NULL, bookId TEXT NOT NULL," +
                            " chapterId TEXT NOT NULL, url TEXT NOT NULL, page TEXT NOT NULL, isDownloaded INTEGER NOT NULL )")
                // No WHERE clause, so every existing bookshelf row is set to 2.
                database.execSQL("UPDATE bookshelf SET isExtraContentInitiated = 2")

                val cursor = database.query("SELECT * FROM bookshelf LIMIT 0")
                if (cursor != null) {
                    val columnNames = cursor.columnNames
                    cursor.close()
                    if (columnNames != null) {
                        if (!columnNames.contains("encryptionPassword")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN encryptionPassword TEXT"
                            database.execSQL(addQuery)
                        }
                        if (!columnNames.contains("layout")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN layout TEXT"
                            database.execSQL(addQuery)
                        }
                        if (!columnNames.contains("allowedPageNavigation")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN allowedPageNavigation TEXT"
                            database.execSQL(addQuery)
                        }
                        if (!columnNames.contains("resToolTipStatus")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN resToolTipStatus INTEGER"
                            database.execSQL(addQuery)
                        }
                        // contains is an exact string match on the array, so only a column spelled
                        // with the trailing space counts as present.
                        if (!columnNames.contains("local_book_id_version ")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN 'local_book_id_version ' TEXT"
                            database.execSQL(addQuery)
                        } else {
                            // When the column exists, every row's value is reset to the empty
                            // string instead of being left as is.
                            val updateQuery = "UPDATE bookshelf SET 'local_book_id_version '=''"
                            database.execSQL(updateQuery)
                        }

                        if (!columnNames.contains("remote_version")) {
                            val addQuery = "ALTER TABLE bookshelf ADD COLUMN remote_version TEXT"
                            database.execSQL(addQuery)
                        } else {
                            val updateQuery = "UPDATE bookshelf SET remote_version=''"
                            database.execSQL(updateQuery)
                        }
                    }
                }
            }
        }

        /**
         * Jumps straight from 6 to 8. A file at version 7 has no registered path, so Room's
         * destructive fallback handles it instead.
         */
        private val migration6To8 = object : Migration(6, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // New bookshelf table keyed by id. The two old version columns reappear here as
                // localVersionBookId and remoteVersionBookId, and author and userId replace old
                // columns, as mapped in migrateBookshelf.
                val bookshelfTable = "CREATE TABLE IF NOT EXISTS bookshelfnew (id TEXT NOT NULL, bookId TEXT NOT NULL, resBookId TEXT NOT" +
                        " NULL, courseId TEXT, title TEXT, role TEXT, startDate TEXT, endDate TEXT, author TEXT, code TEXT, organizationId TEXT, " +
                        "isBookDownloaded INTEGER, filePath TEXT, isBookSyncInProgress INTEGER, downloading INTEGER, userIdentity TEXT, " +
                        "bookUri TEXT, courseType TEXT, subscriptionType TEXT, coverImageUrl TEXT, toc TEXT, tocChapter TEXT, isbn TEXT, " +
                        "indexId TEXT, lastAccessTime INTEGER, isActive INTEGER, customCourseName TEXT, businessModelCode TEXT, " +
                        "audioBookSupported TEXT, courseStartDate TEXT, courseEndDate TEXT, contentType TEXT, userId TEXT, " +
                        "isExtraContentInitiated INTEGER, entitlementSource TEXT, encryptionPassword TEXT, layout TEXT, allowedPageNavigation TEXT, " +
                        "localVersionBookId TEXT, remoteVersionBookId TEXT, PRIMARY KEY(id))"
                database.execSQL(bookshelfTable)

                // userlocation and downloadCap are created only if absent, each with a non-null
                // text primary key id.
                val userLocationTable = "CREATE TABLE IF NOT EXISTS userlocation (id TEXT NOT NULL, " +
                        "lastActivity TEXT, bookId TEXT, locations TEXT, PRIMARY KEY(id))"
                database.execSQL(userLocationTable)

                val downloadCapTable = "CREATE TABLE IF NOT EXISTS downloadCap (id TEXT NOT NULL, " +
                        "userIdentity TEXT NOT NULL, downloadedMonthYear TEXT, bookId TEXT, PRIMARY KEY(id))"
                database.execSQL(downloadCapTable)

                Timber.tag("eText#createTable").d("TableCreated for User userLocation and downloadCap")

                // The six user_profile ALTERs have no existence check, so each column must be
                // missing beforehand or the migration throws.
                val alterUserProfileTable1 = "ALTER TABLE user_profile ADD COLUMN entitlementLevel TEXT"
                database.execSQL(alterUserProfileTable1)

                val alterUserProfileTable2 = "ALTER TABLE user_profile ADD COLUMN entitlementTier TEXT"
                database.execSQL(alterUserProfileTable2)

                val alterUserProfileTable3 = "ALTER TABLE user_profile ADD COLUMN subscriptionType TEXT"
                database.execSQL(alterUserProfileTable3)

                val alterUserProfileTable4 = "ALTER TABLE user_profile ADD COLUMN subscriptionId TEXT"
                database.execSQL(alterUserProfileTable4)

                val alterUserProfileTable5 = "ALTER TABLE user_profile ADD COLUMN status TEXT"
                database.execSQL(alterUserProfileTable5)

                val alterUserProfileTable6 = "ALTER TABLE user_profile ADD COLUMN isMojoUser INTEGER"
                database.execSQL(alterUserProfileTable6)

                // The next steps must run in this order: migrateBookshelf reads the old bookshelf
                // table, and only afterwards does clearTableContent drop it; reversing them would
                // leave nothing to copy. File deletion and logout then depend on the
                // clear_table_data_from6to8 resource flag.
                Timber.tag("eText#alterTable").d("TableAltered for User Profile")

                // Step 1: Migrate data from old table

                migrateBookshelf(database)

                // Step 2: Clear old data

                clearTableContent(database)

                // Step 3: Clear local files

                if (appContext.resources.getBoolean(R.bool.clear_table_data_from6to8)) {
                    // Runs only when the boolean resource is true. The same flag decides in
                    // clearTableContent whether user_profile is emptied.
                    deleteLocalFiles(appContext)

                    // Step 4: If already logged in trigger logout

                    val session = AuthAccountManager
                    // AuthAccountManager is used as a singleton object; logout is attempted only
                    // when it reports a signed-in session.
                    if (session.isLoggedIn) {
                        // Launched on GlobalScope, so migrate returns without waiting and the
                        // logout runs alongside Room finishing the open.
                        GlobalScope.launch {
                            logoutUser(appContext)
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds user_profile with identityId as a NOT NULL primary key. It creates userprofile,
         * copies all 16 columns by name, drops the old table and renames the new one into place.
         */
        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {

                val bookshelfTable = "CREATE TABLE IF NOT EXISTS userprofile (identityId TEXT NOT NULL, " +
                        "firstName TEXT, lastName TEXT, idpName TEXT, userName TEXT, institutionName TEXT, " +
                        "email TEXT, userType TEXT, loginAttemptCount INTEGER, canLaunchCourseFlag INTEGER, " +
                        "entitlementLevel TEXT, entitlementTier TEXT, subscriptionType TEXT, subscriptionId TEXT, " +
                        "status TEXT, isMojoUser INTEGER, PRIMARY KEY(identityId))"
                database.execSQL(bookshelfTable)

                // The INSERT and SELECT lists name the same 16 columns in the same order, so
                // values line up by position.
                val selectId = "INSERT INTO userprofile(identityId, firstName, lastName, idpName, userName, " +
                        "institutionName, email, userType, loginAttemptCount, canLaunchCourseFlag, entitlementLevel, " +
                        "entitlementTier, subscriptionType, subscriptionId, status, isMojoUser) " +
                        "SELECT identityId, firstName, lastName, idpName, userName, " +
                        "institutionName, email, userType, loginAttemptCount, canLaunchCourseFlag, entitlementLevel, " +
                        "entitlementTier, subscriptionType, subscriptionId, status, isMojoUser " +
                        "FROM user_profile"
                database.execSQL(selectId)

                // The old table must be dropped first so the name user_profile is free for the
                // rename.
                database.execSQL("DROP TABLE user_profile")
                database.execSQL("ALTER TABLE userprofile RENAME TO user_profile")
            }
        }

        /**
         * Targets bookshelfnew, the table created in 6→8, not the old bookshelf table.
         */
        private val migration9To10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN lastDownloadTime INTEGER")
            }
        }

        /**
         * Adds studyGuideAvailable, then records the reader's download state in preferences once.
         * The isDbVersion11 check stops a rerun from overwriting an already stored value.
         */
        private val migration10To11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN studyGuideAvailable INTEGER")

                if (!AppPreferences.isDbVersion11(appContext)) {
                    // The result of isBookDownloaded is what setDbVersion11 stores in preferences.
                    val ebookDownloadStatus = ReaderManager.getInstance().isBookDownloaded(appContext)
                    AppPreferences.setDbVersion11(appContext, ebookDownloadStatus)
                }
            }
        }

        /**
         * Both new columns are nullable INTEGER, so existing rows read NULL.
         */
        private val migration11To12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE userlocation ADD COLUMN updatedTime INTEGER")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isDeemedUser INTEGER")
            }
        }

        /**
         * Adds two legacy identifier text columns and a socialSupported flag to bookshelfnew; all
         * are nullable.
         */
        private val migration12To13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN legacyBookId TEXT")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN legacyProductId TEXT")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN socialSupported INTEGER")
            }
        }

        // MARK: - Utility

        private fun buildDatabase(context: Context): ETextDatabase {
            // allowMainThreadQueries turns off Room's check that throws on main-thread queries.
            // The migrations form the path 1→2→…→6→8→…→13. fallbackToDestructiveMigration rebuilds
            // the file when no path exists, the OnDowngrade variant does the same on a downgrade,
            // and both trigger onOpenCallback.
            return Room.databaseBuilder(context.applicationContext, ETextDatabase::class.java, "EText3DB.db")
                .addCallback(onOpenCallback)
                .allowMainThreadQueries()
                .addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To8,
                    migration8To9,
                    migration9To10,
                    migration10To11,
                    migration11To12,
                    migration12To13
                )
                .fallbackToDestructiveMigration()
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }

        /**
         * Room calls onDestructiveMigration after it recreates the schema during a fallback.
         * Tables outside the entity list and the app's local files are then removed here as well.
         */
        private val onOpenCallback = object : RoomDatabase.Callback() {
            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                super.onDestructiveMigration(db)
                // Runs before deleteLocalFiles; both read appContext, which getDatabase set before
                // building.
                dropLegacyTables(db)
                deleteLocalFiles(appContext)
            }
        }

        /**
         * Each DROP uses IF EXISTS, so missing tables are skipped. Any exception stops the
         * remaining statements and the notification purge, and is only logged, so the destructive
         * path continues.
         */
        private fun dropLegacyTables(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("DROP TABLE IF EXISTS books")
                database.execSQL("DROP TABLE IF EXISTS PdfBookmarks")
                database.execSQL("DROP TABLE IF EXISTS Bookmarks")
                database.execSQL("DROP TABLE IF EXISTS DownloadQueue")
                database.execSQL("DROP TABLE IF EXISTS BelviVio")
                database.execSQL("DROP TABLE IF EXISTS Notes")
                database.execSQL("DROP TABLE IF EXISTS AnnotationFilter")
                database.execSQL("DROP TABLE IF EXISTS TimeOnTask")
                database.execSQL("DROP TABLE IF EXISTS TOCPageNumber")
                database.execSQL("DROP TABLE IF EXISTS Appreader")
                database.execSQL("DROP TABLE IF EXISTS User")
                database.execSQL("DROP TABLE IF EXISTS AnnotationTagDAO")

                // After the tables are dropped, stored notifications are purged using appContext.
                val notificationCleaner = NotificationCleaner()
                notificationCleaner.purgeStoredNotifications(appContext)
            } catch (exception: Exception) {
                Timber.tag("eText#clearTables").e(exception)
            }
        }

        /**
         * Drops the old bookshelf table after its rows were copied, empties preference, and
         * ensures the multimedia tables exist with the same schema as 5→6 so the DELETEs find
         * them. It then empties multimedia, multimedia_url and scheduledReading. An exception
         * skips the remaining statements and is logged, not rethrown.
         */
        private fun clearTableContent(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("DROP TABLE IF EXISTS bookshelf")
                database.execSQL("DELETE FROM preference")
                val multiTable = "CREATE TABLE IF NOT EXISTS multimedia (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " NOT NULL, chapterId TEXT NOT NULL, courseId TEXT NOT NULL, bookId TEXT" +
                        " NOT NULL, title TEXT NOT NULL, type INTEGER NOT NULL, count INTEGER NOT" +
                        " NULL, downloadStatus INTEGER NOT NULL, pageList TEXT)"
                database.execSQL(multiTable)

                val multiUrlTable = "CREATE TABLE IF NOT EXISTS multimedia_url (id INTEGER PRIMARY KEY AUTOINCREMENT NOT" +
                        " NULL, courseId TEXT NOT NULL, bookId TEXT NOT NULL," +
                        " chapterId TEXT NOT NULL, url TEXT NOT NULL, page TEXT NOT" +
                        " NULL, isDownloaded INTEGER NOT NULL )"
                database.execSQL(multiUrlTable)

                database.execSQL("DELETE FROM multimedia")
                database.execSQL("DELETE FROM multimedia_url")
                database.execSQL("DELETE FROM scheduledReading")

                // user_profile is emptied only when the boolean resource is true, matching the
                // logout condition in 6→8.
                if (appContext.resources.getBoolean(R.bool.clear_table_data_from6to8)) {
                    database.execSQL("DELETE FROM user_profile")
                }

                val logger2 = Timber.tag("eText#deleteTable")
                logger2.d("Tabledeleted Contents")
            } catch (exception: Exception) {
                val logger2 = Timber.tag("deleteTableContent")
                logger2.e(exception)
            }
        }

        /**
         * Deletes the Aqua folder and the tray.db file under the app data directory, plus the
         * vegareader directory under filesDir. It then calls isAudioDownloaded with appContext
         * rather than app, so appContext must already be set. Errors are logged and swallowed.
         */
        fun deleteLocalFiles(app: Context) {
            // Context.dataDir exists only from API 24 (N); older devices use
            // applicationInfo.dataDir, which yields the same directory path.
            val dataDirectory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) app.dataDir.absolutePath
            else app.applicationInfo.dataDir

            try {
                val fileUtility = FileUtility()
                fileUtility.deleteRecursively(File(dataDirectory + "/Aqua"))
                fileUtility.deleteRecursively(File(dataDirectory + "/databases/tray.db"))

                // The path comes from getOrCreateDirectory for filesDir and "vegareader"; that
                // whole tree is then removed recursively.
                val filePath = getOrCreateDirectory(app.filesDir.absolutePath, "vegareader").absolutePath
                fileUtility.deleteRecursively(File(filePath))

                ReaderManager.getInstance().isAudioDownloaded(appContext)

                val logger2 = Timber.tag("eText#deletefile")
                logger2.d("deletedFiles")
            } catch (exception: Exception) {
                val logger2 = Timber.tag("eText#deletefile")
                logger2.e(exception)
            }
        }

        /**
         * Copies every row of the old bookshelf table into bookshelfnew, one parameterised INSERT
         * of 39 values per row. id, bookId and resBookId all take the old bookId. author is the
         * first instructor's firstName, userId comes from globalUserId, and entitlementSource from
         * source. An empty table inserts nothing.
         */
        private fun migrateBookshelf(database: SupportSQLiteDatabase) {
            val cursor = database.query("SELECT * from bookshelf")
            if (cursor != null && cursor.count> 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Because id repeats bookId and id is the primary key of bookshelfnew, two
                        // old rows with the same bookId make the plain INSERT throw a constraint
                        // error and abort the migration.
                        val id = cursor.getString(cursor.getColumnIndex("bookId"))
                        val bookId = cursor.getString(cursor.getColumnIndex("bookId"))
                        val resBookId = cursor.getString(cursor.getColumnIndex("bookId"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        val title = cursor.getString(cursor.getColumnIndex("title"))
                        val role = cursor.getString(cursor.getColumnIndex("role"))
                        val startDate = cursor.getString(cursor.getColumnIndex("startDate"))
                        val endDate = cursor.getString(cursor.getColumnIndex("endDate"))
                        // The instructors column holds a JSON array; only the first element's
                        // firstName is kept.
                        val authorJson = cursor.getString(cursor.getColumnIndex("instructors"))
                        val authorName = parseFirstName(authorJson)
                        val code = cursor.getString(cursor.getColumnIndex("code"))
                        val organizationId = cursor.getString(cursor.getColumnIndex("organizationId"))
                        val isDownloaded = cursor.getInt(cursor.getColumnIndex("isBookDownloaded"))
                        val filePath = cursor.getString(cursor.getColumnIndex("filePath"))
                        val syncStatus = cursor.getInt(cursor.getColumnIndex("isBookSyncInProgress"))
                        val downloading = cursor.getInt(cursor.getColumnIndex("downloading"))
                        val userIdentity = cursor.getString(cursor.getColumnIndex("userIdentity"))
                        val bookUri = cursor.getString(cursor.getColumnIndex("bookUri"))
                        val courseType = cursor.getString(cursor.getColumnIndex("courseType"))
                        val subscriptionType = cursor.getString(cursor.getColumnIndex("subscriptionType"))
                        val coverImageUrl = cursor.getString(cursor.getColumnIndex("coverImageUrl"))
                        val toc = cursor.getString(cursor.getColumnIndex("toc"))
                        val tocChapter = cursor.getString(cursor.getColumnIndex("tocChapter"))
                        val isbn = cursor.getString(cursor.getColumnIndex("isbn"))
                        val indexId = cursor.getString(cursor.getColumnIndex("indexId"))
                        val lastAccessTime = cursor.getInt(cursor.getColumnIndex("lastAccessTime"))
                        val isActive = cursor.getInt(cursor.getColumnIndex("isActive"))
                        val customCourseName = cursor.getString(cursor.getColumnIndex("customCourseName"))
                        val businessModelCode = cursor.getString(cursor.getColumnIndex("businessModelCode"))
                        val courseStartDate = cursor.getString(cursor.getColumnIndex("courseStartDate"))
                        val courseEndDate = cursor.getString(cursor.getColumnIndex("courseEndDate"))
                        val contentType = cursor.getString(cursor.getColumnIndex("contentType"))
                        val isExtraContentInitiated = cursor.getInt(cursor.getColumnIndex("isExtraContentInitiated"))
                        val encryptionPassword = cursor.getString(cursor.getColumnIndex("encryptionPassword"))
                        val layout = cursor.getString(cursor.getColumnIndex("layout"))
                        val allowedPageNavigation = cursor.getString(cursor.getColumnIndex("allowedPageNavigation"))
                        // The column name ends in a space, matching how it was created in 3→4 and
                        // 5→6.
                        val localVersionBookId = cursor.getString(cursor.getColumnIndex("local_book_id_version "))
                        val remoteVersionBookId = cursor.getString(cursor.getColumnIndex("remote_version"))
                        val userId = cursor.getString(cursor.getColumnIndex("globalUserId"))
                        val entitlementSource = cursor.getString(cursor.getColumnIndex("source"))

                        val insertInNewTable = StringBuilder()
                        insertInNewTable.append("INSERT INTO bookshelfnew(id, bookId, resBookId, courseId, title, role, " +
                                "startDate, endDate, author, code,organizationId,isBookDownloaded,filePath,isBookSyncInProgress," +
                                "downloading,userIdentity,bookUri,courseType,subscriptionType,coverImageUrl,toc," +
                                "tocChapter,isbn,indexId,lastAccessTime,isActive,customCourseName,businessModelCode," +
                                "courseStartDate,courseEndDate, contentType, isExtraContentInitiated, encryptionPassword, " +
                                "layout, allowedPageNavigation, localVersionBookId, remoteVersionBookId, userId, entitlementSource) VALUES(")

                        // The order must match the column list above one for one: 39 names and 39
                        // values, for example authorName in ninth place fills author.
                        val rowValues = arrayOf<Any?>(id, bookId, resBookId, courseId, title, role, startDate,
                                endDate, authorName, code, organizationId, isDownloaded,
                                filePath, syncStatus, downloading, userIdentity, bookUri, courseType,
                                subscriptionType, coverImageUrl, toc, tocChapter,
                                isbn, indexId, lastAccessTime, isActive, customCourseName, businessModelCode,
                                courseStartDate, courseEndDate, contentType, isExtraContentInitiated, encryptionPassword,
                                layout, allowedPageNavigation, localVersionBookId, remoteVersionBookId, userId, entitlementSource)

                        // Adds one placeholder per value and closes the VALUES parenthesis; 39
                        // values give 39 question marks.
                        appendSqlValues(insertInNewTable, *rowValues)

                        // Each value goes through toBindArg, so an empty string is stored as NULL
                        // while Int and non-empty String values pass through.
                        database.execSQL(insertInNewTable.toString(), rowValues.map { toBindArg(it) }.toTypedArray())

                    } while (cursor.moveToNext())
                }
            }
            // The cursor is closed whether or not any rows were copied.
            if (!cursor.isClosed) { cursor.close() }
        }

        /**
         * Returns the first instructor's firstName, e.g. [{"firstName":"X"}] gives "X". Null
         * input, an empty array, a missing key or malformed JSON all give "", since parse errors
         * are caught.
         */
        private fun parseFirstName(authorJson: String?): String {
            var name = ""
            if (authorJson != null) {
                try {
                    val instructors = JSONArray(authorJson)
                    if (instructors.length() > 0) {
                        val instructor0 = instructors.getJSONObject(0)
                        if (instructor0 != null && instructor0.has("firstName")) {
                            name = instructor0.getString("firstName")
                        }
                    }
                } catch (exception: Exception) {
                    //Failed to parse author names
                }
            }
            return name
        }

        /**
         * Appends "?" plus ", " per value and ")" after the last one; three values give "?, ?,
         * ?)". With no values nothing is appended.
         */
        private fun appendSqlValues(builder: StringBuilder, vararg values: Any?) {
            values.forEachIndexed { index, _ ->
                val isLast = index == values.lastIndex
                val separator = if (isLast) ")" else ", "
                builder.append("?$separator")
            }
        }

        /**
         * Maps values to SQLite bind arguments: a non-empty String is kept, "" becomes null, Long
         * and Int pass through, and any other type, null included, becomes null.
         */
        private fun toBindArg(value: Any?): Any? {
            return when (value) {
                is String -> if (!TextUtils.isEmpty(value)) value else null
                is Long -> value
                is Int -> value
                else -> null
            }
        }
    }
}
