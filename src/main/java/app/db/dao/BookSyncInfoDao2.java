/*
 * Stores and reads BookSyncInfo rows, each holding an id, a sync id and a last sync time, through
 * Room on the database passed to the constructor. The constructor prepares the insert, delete and
 * update adapters and a shared delete-all statement. Each write method runs its statement inside
 * its own transaction, which is committed only if no exception is thrown. Reads map cursor columns
 * by name into new BookSyncInfo objects. observeBookSyncInfos returns a Flowable that emits the
 * whole table again whenever the table changes, while getBookSyncInfo runs one lookup and returns
 * null when no row matches.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.melvivik.vegareader.db.entities.BookSyncInfo;

import io.reactivex.Flowable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookSyncInfoDao2 implements BookSyncInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookSyncInfo> __insertionAdapterOfBookSyncInfo;

  private final EntityDeletionOrUpdateAdapter<BookSyncInfo> __deletionAdapterOfBookSyncInfo;

  private final EntityDeletionOrUpdateAdapter<BookSyncInfo> __updateAdapterOfBookSyncInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBookSyncInfo;

  public BookSyncInfoDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookSyncInfo = new EntityInsertionAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is written as NULL rather than 0, so an entity left at the default id does
        // not insert key 0. OR REPLACE makes a key conflict replace the existing row.
        return "INSERT OR REPLACE INTO `BookSyncInfo` (`id`,`syncId`,`lastSyncTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookSyncInfo value) {
        // The id is bound as a long even though reads take it back with getInt.
        statement.bindLong(1, value.getId());
        // A null syncId goes through bindNull instead of bindString, so the column is stored as
        // SQL NULL.
        if (value.getSyncId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSyncId());
        }
        statement.bindLong(3, value.getLastSyncTime());
      }
    };
    this.__deletionAdapterOfBookSyncInfo = new EntityDeletionOrUpdateAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookSyncInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookSyncInfo value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBookSyncInfo = new EntityDeletionOrUpdateAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders one and four both get the entity's id, so the row keeps its key. For id 5
        // the statement is SET id=5 ... WHERE id=5, and it changes nothing if no row has id 5.
        return "UPDATE OR ABORT `BookSyncInfo` SET `id` = ?,`syncId` = ?,`lastSyncTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookSyncInfo value) {
        statement.bindLong(1, value.getId());
        if (value.getSyncId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSyncId());
        }
        statement.bindLong(3, value.getLastSyncTime());
        statement.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBookSyncInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from BookSyncInfo";
        return _query;
      }
    };
  }

  @Override
  public long insertBookSyncInfo(final BookSyncInfo info) {
    // Room raises an error here when the call comes from inside a suspending transaction on a
    // thread other than the transaction's own thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid that SQLite reports for the row just written.
      final long _result = __insertionAdapterOfBookSyncInfo.insertAndReturnId(info);
      // The success flag must be set before endTransaction, or endTransaction rolls back. If the
      // insert throws, this line is skipped and the insert is undone.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBookSyncInfo(final BookSyncInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, and this method discards that count.
      __updateAdapterOfBookSyncInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<BookSyncInfo>> observeBookSyncInfos() {
    final String _sql = "SELECT * FROM BookSyncInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the table name lets Room re-run the callable on each invalidation of BookSyncInfo.
    // The false argument means the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"BookSyncInfo"}, new Callable<List<BookSyncInfo>>() {
      @Override
      public List<BookSyncInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          // The cursor's row count is used as the list's starting capacity. An empty table yields
          // an empty list, not null.
          final List<BookSyncInfo> _result = new ArrayList<BookSyncInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookSyncInfo _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSyncId;
            // A NULL syncId column stays null rather than being read as a string.
            if (_cursor.isNull(_cursorIndexOfSyncId)) {
              _tmpSyncId = null;
            } else {
              _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
            }
            final long _tmpLastSyncTime;
            _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            _item = new BookSyncInfo();
            _item.setId(_tmpId);
            _item.setSyncId(_tmpSyncId);
            _item.setLastSyncTime(_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage collected, because the
        // Flowable may run it many times.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAllBookSyncInfo() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released in the
    // finally block after endTransaction, so it returns to reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBookSyncInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBookSyncInfo.release(_stmt);
    }
  }

  @Override
  public BookSyncInfo getBookSyncInfo(final String syncId) {
    // LIMIT 1 means only the first matching row is read, even if several rows share a syncId.
    final String _sql = "SELECT * FROM BookSyncInfo where syncId= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (syncId == null) {
      // In SQL, syncId = NULL is never true, so a null argument always makes this method return
      // null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, syncId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final BookSyncInfo _result;
      // moveToFirst returns false when no row matched, which leads to a null result.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSyncId;
        if (_cursor.isNull(_cursorIndexOfSyncId)) {
          _tmpSyncId = null;
        } else {
          _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
        }
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result = new BookSyncInfo();
        _result.setId(_tmpId);
        _result.setSyncId(_tmpSyncId);
        _result.setLastSyncTime(_tmpLastSyncTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released only after the cursor is closed.
      _statement.release();
    }
  }

  public static List<Class<?>> emptyClassList() {
    // Returns a shared immutable empty list, so adding to it throws UnsupportedOperationException.
    return Collections.emptyList();
  }
}
