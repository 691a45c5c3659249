/*
 * Keeps one row per recorded download in table downloadCap, using the SupportSQLiteDatabase that
 * Room exposes through openHelper. Reads return the ids that match both the user and the month. An
 * insert writes four columns, and a row with a clashing key is replaced.
 */
package app.bookshelf.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity

/** DownloadCapDao on the database's own SQLite connection (table downloadCap). */
class DownloadCapDao2(private val db: RoomDatabase) : DownloadCapDao {

    override fun getDownloadedBookIds(userIdentity: String, downloadedMonthYear: String): List<String> {
        val ids = ArrayList<String>()
        // Both values are bound as arguments and compared exactly, so a month written in another
        // format matches nothing; use closes the cursor even if reading throws.
        db.openHelper.readableDatabase.query(
            "SELECT id FROM downloadCap WHERE userIdentity = ? AND downloadedMonthYear = ?",
            arrayOf<Any?>(userIdentity, downloadedMonthYear)
        ).use { cursor -> while (cursor.moveToNext()) ids.add(cursor.getString(0)) }
        return ids
    }

    override fun insert(downloadCap: DownloadCapEntity): Long {
        val values = ContentValues().apply {
            put("id", downloadCap.id)
            put("userIdentity", downloadCap.userIdentity)
            put("bookId", downloadCap.bookId)
            put("downloadedMonthYear", downloadCap.downloadedMonthYear)
        }
        // With CONFLICT_REPLACE, recording the same id again leaves one row; the result is the new
        // row id, or -1 on failure.
        return db.openHelper.writableDatabase.insert("downloadCap", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
