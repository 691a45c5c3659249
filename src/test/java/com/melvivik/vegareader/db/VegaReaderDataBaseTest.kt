/*
 * Exercises the DAOs of the app's real Room database under Robolectric. getDatabase returns a
 * single database shared by every test in the run. Each test therefore keeps to its own product
 * ids (p-ann, p-rec, p-hist) and its own sync id, and it filters or looks rows up by them. The
 * last test builds a bare version-2 table with plain SQLite and applies MIGRATION_2_3 to it
 * directly.
 */
package com.melvivik.vegareader.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/**
 * The reader's Room data (bookmarks, highlights, recent pages, display settings, sync, last
 * location) through VegaReaderDataBase.getDatabase and its DAOs. Room refuses the main thread, so each call runs on
 * a worker, as the app's repositories do.
 */
@RunWith(RobolectricTestRunner::class)
class VegaReaderDataBaseTest {

    /**
     * Lazy, so the database opens on first use inside a test, once Robolectric's application
     * exists.
     */
    private val db by lazy { VegaReaderDataBase.getDatabase(RuntimeEnvironment.getApplication()) }

    /**
     * Each call gets a new single-thread executor. get() blocks until the call finishes and
     * rethrows any failure wrapped in an ExecutionException.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * highlightId is built as "$type-$page", for example "Highlight-page1". Later lookups use it
     * as the key.
     */
    private fun annotation(product: String, type: String, page: String, synced: Boolean) = Annotations().apply {
        productId = product; courseId = "c1"; pageId = page; annotationType = type; status = "Active"
        highlightId = "$type-$page"; color = "#FFD54F"; this.synced = synced; sharable = false
        selectedResourceIds = listOf("r1", "r2"); dateCreated = 1L; dateModified = 1L
    }

    @Test
    fun highlightsAndBookmarksAreStoredReadUpdatedAndDeleted() {
        val dao = db.annotationDao()
        // The insert returns the new row id, which is kept for deleteAnnotationById further down.
        val id = io { dao.insertAnnotation(annotation("p-ann", "Highlight", "page1", synced = false)) }
        io { dao.insertAnnotation(annotation("p-ann", "bookmark", "page2", synced = true)) }

        // Only Highlight-page1 comes back, although both rows are Active.
        val highlights = io { dao.getAnnotationsByUser("p-ann", "Active") }
        assertEquals(listOf("Highlight-page1"), highlights.map { it.highlightId })
        // The list of resource ids survives the store-and-read round trip.
        assertEquals(listOf("r1", "r2"), highlights[0].selectedResourceIds)
        // The row is found even though the third argument, "other", matches nothing stored in it.
        val bookmark = io { dao.findExistingAnnotation("p-ann", "c1", "other", "page2") }
        assertEquals("bookmark-page2", bookmark?.highlightId)

        // Only unsynced rows are offered to the sync.
        assertEquals(listOf("Highlight-page1"), io { dao.getAllAnnotations() }.filter { it.productId == "p-ann" }.map { it.highlightId })

        // The note is set on the object already read, so the update targets that same row.
        val stored = highlights[0].apply { noteText = "a note" }
        io { dao.updateAnnotation(stored) }
        assertEquals("a note", io { dao.getAnnotationById("Highlight-page1") }?.noteText)

        // The Long id from the insert is narrowed to Int for this call.
        io { dao.deleteAnnotationById(id.toInt()) }
        assertNull(io { dao.getAnnotationById("Highlight-page1") })
    }

    @Test
    fun recentPagesKeepTheLatestThreeNewestFirst() {
        // Four pages are stored with lastAccessTime 1 to 4. updateRecentHistoryPage is then called
        // with 3. The read gives page4, page3, page2, which is newest first with page1 left out.
        val dao = db.recentHistoryDao()
        (1..4).forEach { n ->
            io { dao.insertRecentHistory(RecentHistory(productId = "p-rec", courseId = "c1", pageId = "page$n", lastAccessTime = n.toLong())) }
        }
        io { dao.updateRecentHistoryPage("p-rec", "c1", 3) }

        assertEquals(listOf("page4", "page3", "page2"), io { dao.getRecentHistories("p-rec") }!!.map { it.pageId })
        assertEquals("page3", io { dao.getRecentHistory("p-rec", "c1", "page3") }?.pageId)
    }

    @Test
    fun displaySettingsAndLastLocationPersistPerTitle() {
        val dao = db.bookHistoryDao()
        val history = BookHistory(productId = "p-hist", lastReadID = "chapter-2", userID = "u1")
        // These are the defaults before any change: theme 1 and font scale 5.
        assertEquals(1, history.currentTheme)
        assertEquals(5, history.fontScale)
        // The row id from the insert is written back, so the later update hits this row.
        history.id = io { dao.insertBookHistory(history) }.toInt()

        history.fontScale = 7; history.currentTheme = 3; history.isThemeUserSelected = true; history.lastReadID = "chapter-5"
        io { dao.updateBookHistory(history) }

        val read = io { dao.getBookHistory("p-hist") }!!
        assertEquals(listOf(7, 3, true, "chapter-5"), listOf(read.fontScale, read.currentTheme, read.isThemeUserSelected, read.lastReadID))
    }

    @Test
    fun syncInfoIsFoundBySyncId() {
        val dao = db.bookSyncInfoDao()
        // A download's own sync id: "User_Sync" may already stand in the shared database from a sync test.
        io { dao.insertBookSyncInfo(BookSyncInfo(syncId = "download-db-test", lastSyncTime = 42L)) }
        // Looks the row up by its syncId. An unknown id gives null.
        assertEquals(42L, io { dao.getBookSyncInfo("download-db-test") }?.lastSyncTime)
        assertNull(io { dao.getBookSyncInfo("none") })
    }

    @Test
    fun upgradingFromVersionTwoGivesEverySyncRowItsSyncId() {
        // Opens a raw version-2 database whose BookSyncInfo table has only id and lastSyncTime,
        // with no syncId column.
        val v2 = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .callback(object : SupportSQLiteOpenHelper.Callback(2) {
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE BookSyncInfo (id INTEGER PRIMARY KEY, lastSyncTime INTEGER)")
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()).writableDatabase
        v2.execSQL("INSERT INTO BookSyncInfo VALUES (1, 10), (2, 20)")
        // MIGRATION_2_3 is a private static field, so it is read by reflection.
        val migration = VegaReaderDataBase::class.java.getDeclaredField("MIGRATION_2_3").apply { isAccessible = true }.get(null) as Migration
        migration.migrate(v2)
        // Reads the cursor one row at a time in id order, and use closes it afterwards.
        val ids = v2.query("SELECT syncId FROM BookSyncInfo ORDER BY id").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        // Both existing rows get "User_Sync" as their syncId after the migration.
        assertEquals(listOf("User_Sync", "User_Sync"), ids)
    }
}
