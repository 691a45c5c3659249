/*
 * Implements the UserLocationDao queries on a Room database for the userlocation table, whose rows
 * carry an id, lastActivity, bookId, updatedTime and a locations string. The constructor prepares
 * one insertion adapter and three reusable update or delete statements. Each write method binds
 * its arguments, runs inside a transaction and releases its statement afterward. Each read builds
 * a query per call and maps cursor columns by name into UserLocationEntity objects. getLocation
 * and getCurrentLocation keep only the newest row, and observeLocations returns LiveData that
 * reloads the whole table whenever it changes.
 */
package app.bookshelf.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dratetia.aqua.bookShelf.model.UserLocationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserLocationDaoImpl implements UserLocationDao {
  // Database used by every query and transaction in this class; it is set once in the constructor.
  private final RoomDatabase __db;

  // Writes whole entities; insertLocations uses it for every element of its list.
  private final EntityInsertionAdapter<UserLocationEntity> __insertionAdapterOfUserLocationEntity;

  // Compiled update reused across saveLocation calls; each acquire must be matched by a release,
  // and the callers do this in finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdatelocation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastActivity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserLocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLocationEntity = new EntityInsertionAdapter<UserLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row colliding with an existing one on a unique or primary key
        // removes the old row first, so inserting it again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `userlocation` (`id`,`lastActivity`,`bookId`,`updatedTime`,`locations`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLocationEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastActivity());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookId());
        }
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUpdatedTime());
        }
        if (value.getLocations() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocations());
        }
      }
    };
    this.__preparedStmtOfUpdatelocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets both lastActivity and locations on every row of one book; in(?) with a single
        // placeholder acts as an equality test.
        final String _query = "update userlocation set lastActivity = (?), locations = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only lastActivity and leaves locations and updatedTime as stored.
        final String _query = "update userlocation set lastActivity = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM userlocation";
        return _query;
      }
    };
  }

  // The whole list is inserted in one transaction: if any insert throws, setTransactionSuccessful
  // is skipped and endTransaction rolls back the earlier rows too.
  @Override
  public List<Long> insertLocations(List<UserLocationEntity> userLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of each inserted entity, in the order of the input list.
      List<Long> _result = __insertionAdapterOfUserLocationEntity.insertAndReturnIdsList(userLocations);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserLocationEntity getLocation(String bookId) {
    // The newest row for the book wins: ORDER BY updatedTime DESC puts the latest row first, and
    // only that first row is read. SQLite sorts NULL below every value, so rows without an
    // updatedTime come last.
    final String _sql = "Select * from userlocation where bookId In(?) ORDER BY updatedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookId binds NULL, and IN (NULL) matches no row, so the method then returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final UserLocationEntity _result;
      // An empty result yields null rather than an exception, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final Long _tmpUpdatedTime;
        // isNull is checked first because getLong on a NULL column would give 0; this keeps a
        // missing time as null.
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        _result = new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are freed in finally, so they are released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The shared statement is acquired before the transaction and released after endTransaction, so
  // later calls can reuse it.
  @Override
  public void clearLocations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Updates by bookId only: if no row has that bookId, nothing changes and no row is inserted.
  @Override
  public void saveLocation(String lastActivity, String json, String bookId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatelocation.acquire();
    // Arguments are bound in SQL order: lastActivity at 1, json into locations at 2, and bookId at
    // 3.
    int _argIndex = 1;
    if (lastActivity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastActivity);
    }
    _argIndex = 2;
    if (json == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, json);
    }
    _argIndex = 3;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, which is discarded here, so
      // callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatelocation.release(_stmt);
    }
  }

  @Override
  public UserLocationEntity getCurrentLocation() {
    // Picks the most recently updated row across all books. updatedTime > 0 drops rows whose time
    // is NULL, zero or negative, and if no row remains the method returns null.
    final String _sql = "select * from userlocation where updatedTime > 0 ORDER BY updatedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final UserLocationEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        _result = new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The id argument is bound to the lastActivity placeholder, so it becomes the new lastActivity
  // of every row with the given bookId; no id column is compared.
  @Override
  public void updateLocation(String id, String bookId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastActivity.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastActivity.release(_stmt);
    }
  }

  // The LiveData runs the callable again whenever Room reports a change to the userlocation table,
  // delivering a full new list each time. The false flag means the query is not wrapped in a
  // transaction.
  @Override
  public LiveData<List<UserLocationEntity>> observeLocations() {
    final String _sql = "SELECT * from userlocation";
    // Acquired once and reused by every run of the callable, so it is released only in finalize,
    // not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"userlocation"}, false, new Callable<List<UserLocationEntity>>() {
      @Override
      public List<UserLocationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
          final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<UserLocationEntity> _result = new ArrayList<UserLocationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserLocationEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            final Long _tmpUpdatedTime;
            if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
              _tmpUpdatedTime = null;
            } else {
              _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
            }
            final String _tmpLocations;
            if (_cursor.isNull(_cursorIndexOfLocations)) {
              _tmpLocations = null;
            } else {
              _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
            }
            _item = new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must outlive this call for the next
          // refresh.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
