/*
 * Reads and writes the RecentHistory table, one row per visited page, in the pattern of Room's
 * generated DAOs. Each write runs in its own transaction. Each read goes through query, which runs
 * the statement and releases it, and readAll, which maps every cursor row to a RecentHistory.
 * getRecentHistory binds its userId to productId and its bookId to courseId,
 * getLatestRecentHistory matches its argument against id, and updateRecentHistoryPage trims a
 * title's rows to the newest ones.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.db.dao.RecentHistoryDao;
import com.melvivik.vegareader.db.entities.RecentHistory;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the `RecentHistory` table (the recently read pages of a title), written in
 * the form of the other DAO implementations: the SQL is that of RecentHistoryDao's queries.
 */
public final class RecentHistoryDao_Impl implements RecentHistoryDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so an entry whose id already exists overwrites that row, while a null
   * id lets SQLite assign a new one.
   */
  private final EntityInsertionAdapter<RecentHistory> __insertionAdapterOfRecentHistory;

  /**
   * One compiled statement that is reused across calls; each use must acquire it and then release
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecentHistoryPage;

  public RecentHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentHistory = new EntityInsertionAdapter<RecentHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecentHistory` (`id`,`productId`,`pageId`,`pageNumber`,`chapterId`,`chapterIndex`,`chapterName`,`mainChapterName`,`bookType`,`courseId`,`lastAccessTime`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Binds the nine text columns in the order of the INSERT's column list to indexes 2 to 10,
        // so this array must keep that order: productId goes to 2 and courseId to 10.
        String[] texts = {value.getProductId(), value.getPageId(), value.getPageNumber(), value.getChapterId(),
            value.getChapterIndex(), value.getChapterName(), value.getMainChapterName(), value.getBookType(),
            value.getCourseId()};
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            stmt.bindNull(i + 2);
          } else {
            stmt.bindString(i + 2, texts[i]);
          }
        }
        stmt.bindLong(11, value.getLastAccessTime());
        // A nullable Boolean is stored as 1, 0 or NULL, and readAll maps it back the same way.
        if (value.isActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isActive() ? 1 : 0);
        }
      }
    };
    this.__preparedStmtOfUpdateRecentHistoryPage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps only the newest rows of one productId and courseId pair, ranked by lastAccessTime.
        // With 25 such rows and a limit of 20, the 5 oldest are deleted.
        return "DELETE FROM RecentHistory WHERE productId = ? AND courseId = ? AND id NOT IN (SELECT id FROM RecentHistory WHERE productId = ? AND courseId = ? ORDER BY lastAccessTime DESC LIMIT ?)";
      }
    };
  }

  @Override
  public long insertRecentHistory(final RecentHistory entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row.
      long _result = __insertionAdapterOfRecentHistory.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecentHistories(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM RecentHistory WHERE id IN (");
    // The placeholder list grows with the id list: three ids give "IN (?,?,?)", and the loop below
    // binds them at indexes 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecentHistoryPage(final String bookId, final String userId, final int page) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecentHistoryPage.acquire();
    // bookId fills both productId placeholders (1 and 3), userId fills both courseId placeholders
    // (2 and 4), and page is the LIMIT, meaning the number of rows kept.
    _stmt.bindString(1, bookId);
    _stmt.bindString(2, userId);
    _stmt.bindString(3, bookId);
    _stmt.bindString(4, userId);
    _stmt.bindLong(5, page);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement in finally returns it to the shared pool even when the delete
      // throws.
      __preparedStmtOfUpdateRecentHistoryPage.release(_stmt);
    }
  }

  @Override
  public RecentHistory getRecentHistory(final String userId, final String bookId, final String pageId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentHistory WHERE productId = ? AND courseId = ? AND pageId = ?", 3);
    // The first argument matches productId, the second courseId and the third pageId.
    bind(_statement, 1, userId);
    bind(_statement, 2, bookId);
    bind(_statement, 3, pageId);
    List<RecentHistory> _list = query(_statement);
    // Returns the first matching row, or null when no row matches.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<RecentHistory> getRecentHistories(final String userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentHistory WHERE productId = ? ORDER BY lastAccessTime DESC", 1);
    bind(_statement, 1, userId);
    return query(_statement);
  }

  @Override
  public RecentHistory getLatestRecentHistory(final String userId) {
    // Matches on the row's id column, so the argument must be a RecentHistory id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentHistory WHERE id = ? LIMIT 1", 1);
    bind(_statement, 1, userId);
    List<RecentHistory> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Flowable<List<RecentHistory>> getRecentHistoryByProdID(final String userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentHistory WHERE productId = ? ORDER BY lastAccessTime DESC", 1);
    bind(_statement, 1, userId);
    // The Flowable runs the query again whenever the RecentHistory table changes. It keeps the
    // statement and does not release it, so the statement stays available for every re-run.
    return RxRoom.createFlowable(__db, false, new String[]{"RecentHistory"}, () -> readAll(DBUtil.query(__db, _statement, false, null)));
  }

  private static void bind(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private List<RecentHistory> query(RoomSQLiteQuery statement) {
    __db.assertNotSuspendingTransaction();
    try {
      return readAll(DBUtil.query(__db, statement, false, null));
    } finally {
      // The statement is released only after readAll has consumed the cursor.
      statement.release();
    }
  }

  private static List<RecentHistory> readAll(Cursor _cursor) {
    try {
      // These three column indexes are looked up once per cursor, while the text columns are
      // looked up per row through text.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _lastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _isActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final List<RecentHistory> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecentHistory _item = new RecentHistory();
        _item.setId(_cursor.isNull(_id) ? null : _cursor.getInt(_id));
        _item.setProductId(text(_cursor, "productId"));
        _item.setPageId(text(_cursor, "pageId"));
        _item.setPageNumber(text(_cursor, "pageNumber"));
        _item.setChapterId(text(_cursor, "chapterId"));
        _item.setChapterIndex(text(_cursor, "chapterIndex"));
        _item.setChapterName(text(_cursor, "chapterName"));
        _item.setMainChapterName(text(_cursor, "mainChapterName"));
        _item.setBookType(text(_cursor, "bookType"));
        _item.setCourseId(text(_cursor, "courseId"));
        _item.setLastAccessTime(_cursor.getLong(_lastAccessTime));
        // A NULL isActive stays null, any nonzero value becomes true, and 0 becomes false.
        _item.setActive(_cursor.isNull(_isActive) ? null : _cursor.getInt(_isActive) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor in finally frees it even when a missing column makes the mapping throw.
      _cursor.close();
    }
  }

  private static String text(Cursor cursor, String column) {
    // Throws IllegalArgumentException when the result has no column with this name.
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  public static List<Class<?>> getRequiredConverters() {
    // The table needs no type converters.
    return Collections.emptyList();
  }
}
