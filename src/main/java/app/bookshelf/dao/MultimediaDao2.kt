/*
 * Reads and writes the two extra-content tables with raw SQL on the SupportSQLiteDatabase from
 * openHelper. count runs a query and returns the first column of its first row, or 0, while update
 * runs a statement that returns nothing. Inserts replace rows that clash on a key, and they write
 * id only when it is nonzero. Reads map columns by position into the entity constructors.
 */
package app.bookshelf.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity

/** MultimediaDao on the database's own SQLite connection (tables multimedia, multimedia_url). */
class MultimediaDao2(private val db: RoomDatabase) : MultimediaDao {

    /**
     * Returns 0 when the query yields no rows; COUNT(*) always yields one row, but the id lookup
     * in getMultimediaUrl relies on this fallback. use closes the cursor.
     */
    private fun count(sql: String, vararg args: Any?): Int =
        db.openHelper.readableDatabase.query(sql, args).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /**
     * execSQL reports nothing back, so callers cannot tell how many rows changed or whether any
     * matched.
     */
    private fun update(sql: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(sql, args)

    /**
     * Binds 0 for count > ? so rows with no files are left out; for example, three matching rows
     * with counts 2, 0 and 5 and the given status give 2.
     */
    override fun getMultiMediaDownloadCount(bookId: String, courseId: String, status: Int): Int =
        count("SELECT COUNT(*) FROM multimedia WHERE bookId = ? AND courseId = ? AND count > ? AND downloadStatus = ?", bookId, courseId, 0, status)

    override fun getMultimediaCount(bookId: String, courseId: String): Int =
        count("SELECT COUNT(*) FROM multimedia WHERE bookId = ? AND courseId = ? AND count > ?", bookId, courseId, 0)

    /**
     * Runs one insert per entity, and no transaction is opened here; the returned ids keep the
     * input order, with -1 for a row that failed.
     */
    override fun insertMultimedia(multimediaList: List<MultimediaEntity>): List<Long> = multimediaList.map {
        val values = ContentValues().apply {
            // With id 0 the column is left out, so the table supplies its own value; a nonzero id
            // is written and, under CONFLICT_REPLACE, replaces a clashing row.
            if (it.id != 0) put("id", it.id)
            put("chapterId", it.chapterId)
            put("courseId", it.courseId)
            put("bookId", it.bookId)
            put("title", it.title)
            put("type", it.type)
            put("count", it.count)
            put("downloadStatus", it.downloadStatus)
            put("pageList", it.pageList)
        }
        db.openHelper.writableDatabase.insert("multimedia", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override fun getMultiMedia(bookId: String, courseId: String): List<MultimediaEntity> {
        val list = ArrayList<MultimediaEntity>()
        // Column indices below follow this SELECT list, so the two must change together; pageList
        // is the only column checked for NULL.
        db.openHelper.readableDatabase.query(
            "SELECT id, chapterId, courseId, bookId, title, type, count, downloadStatus, pageList FROM multimedia " +
                "WHERE bookId = ? AND courseId = ?", arrayOf<Any?>(bookId, courseId)
        ).use { c ->
            while (c.moveToNext()) list.add(
                MultimediaEntity(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getInt(5), c.getInt(6), c.getInt(7), if (c.isNull(8)) null else c.getString(8))
            )
        }
        return list
    }

    /**
     * Reuses count to read the id of the first row with this url, or 0 when none has it; with
     * several such rows, which id comes back is not fixed, as there is no ORDER BY.
     */
    override fun getMultimediaUrl(url: String): Int = count("SELECT id FROM multimedia_url WHERE url = ?", url)

    /**
     * Writes the status onto the multimedia row whose id equals urlId.
     */
    override fun updateMultimediaDownloadStatus(urlId: Int, status: Int) =
        update("UPDATE multimedia SET downloadStatus = ? WHERE id = ?", status, urlId)

    /**
     * Removes only the file rows; the chapter rows in multimedia need deleteMultimedia as a
     * separate call.
     */
    override fun deleteMultimediaUrls(bookId: String, courseId: String) =
        update("DELETE FROM multimedia_url WHERE bookId = ? AND courseId = ?", bookId, courseId)

    override fun deleteMultimedia(bookId: String, courseId: String) =
        update("DELETE FROM multimedia WHERE bookId = ? AND courseId = ?", bookId, courseId)

    override fun insertMultimediaUrls(multimediaUrlList: List<MultimediaUrlsEntity>): List<Long> = multimediaUrlList.map {
        val values = ContentValues().apply {
            if (it.id != 0) put("id", it.id)
            put("courseId", it.courseId)
            put("bookId", it.bookId)
            put("chapterId", it.chapterId)
            put("url", it.url)
            put("page", it.page)
            put("isDownloaded", it.isDownloaded)
        }
        db.openHelper.writableDatabase.insert("multimedia_url", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Matches all four keys exactly, page compared as text; isDownloaded is read back as true for
     * any nonzero integer.
     */
    override fun getMultimediaUrls(bookId: String, courseId: String, chapterId: String, page: String): List<MultimediaUrlsEntity> {
        val list = ArrayList<MultimediaUrlsEntity>()
        db.openHelper.readableDatabase.query(
            "SELECT id, courseId, bookId, chapterId, url, page, isDownloaded FROM multimedia_url " +
                "WHERE bookId = ? AND courseId = ? AND chapterId = ? AND page = ?", arrayOf<Any?>(bookId, courseId, chapterId, page)
        ).use { c: Cursor ->
            while (c.moveToNext()) list.add(
                MultimediaUrlsEntity(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6) != 0)
            )
        }
        return list
    }

    /**
     * Stores true as 1 and false as 0, which the nonzero test in getMultimediaUrls reads back
     * correctly.
     */
    override fun setMultimediaDownloadStatus(urlId: Int, downloadStatus: Boolean) =
        update("UPDATE multimedia_url SET isDownloaded = ? WHERE id = ?", if (downloadStatus) 1 else 0, urlId)

    companion object {
        // No type converters are supplied; every value here is written and read as a plain SQL
        // type.
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
