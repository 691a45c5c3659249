/*
 * Stores and reads StudyToolData rows through the Room database handle passed to the constructor,
 * and its queries are keyed by productId, indexId and chapterIndex. Writes go through adapters
 * built once in the constructor, and each public write runs in its own transaction. Reads bind
 * pooled RoomSQLiteQuery objects and map the first row, or every row, into StudyToolData, then
 * close the cursor and release the query in finally. The isSynced flag is stored as 1, 0 or NULL
 * and read back as true, false or null, and two queries return only rows whose isSynced is 0. Two
 * lookups select a single column and fill only that field of the object they return.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.StudyToolData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StudyToolDaoImpl implements StudyToolDataDao {
  // The one database handle that every query, statement compile and transaction in this class
  // uses.
  private final RoomDatabase __db;

  // Reused by insertStudyToolData; it supplies the INSERT OR REPLACE SQL and binds all seven
  // columns.
  private final EntityInsertionAdapter<StudyToolData> __insertionAdapterOfStudyToolData;

  // Deletes by id alone; a null id binds NULL, and id = NULL matches no row.
  private final EntityDeletionOrUpdateAdapter<StudyToolData> __deletionAdapterOfStudyToolData;

  // Used by updateStudyToolData; rewrites all seven columns of the row whose id equals the
  // object's id.
  private final EntityDeletionOrUpdateAdapter<StudyToolData> __updateAdapterOfStudyToolData;

  public StudyToolDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudyToolData = new EntityInsertionAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        // id is bound as given, with no nullif: a null id binds NULL, and any other value, 0
        // included, is inserted literally. A constraint clash replaces the existing row under OR REPLACE.
        return "INSERT OR REPLACE INTO `StudyToolData` (`id`,`productId`,`indexId`,`chapterIndex`,`plaRecommendation`,`plaActivityRequest`,`isSynced`) VALUES (?,?,?,?,?,?,?)";
      }

      // Each nullable field binds NULL when its getter returns null, so a partly filled object is
      // inserted with NULL columns instead of failing.
      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterIndex());
        }
        if (value.getPlaRecommendation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaRecommendation());
        }
        if (value.getPlaActivityRequest() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaActivityRequest());
        }
        // The Boolean flag becomes an integer first: true binds 1, false binds 0 and null binds
        // NULL, the three states the reads below map back.
        final Integer _tmp;
        if (value.isSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__deletionAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StudyToolData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint clash and throws.
        // updateStudyToolData's transaction is then never marked successful, so it rolls back.
        return "UPDATE OR ABORT `StudyToolData` SET `id` = ?,`productId` = ?,`indexId` = ?,`chapterIndex` = ?,`plaRecommendation` = ?,`plaActivityRequest` = ?,`isSynced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterIndex());
        }
        if (value.getPlaRecommendation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaRecommendation());
        }
        if (value.getPlaActivityRequest() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaActivityRequest());
        }
        final Integer _tmp;
        if (value.isSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // Placeholder 8 repeats the id for the WHERE clause; with a null id the clause becomes id
        // = NULL, which matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  // Returns the first row that matches all three keys, or null when none does. Any null argument
  // binds NULL, and = NULL is never true, so that case also returns null.
  @Override
  public StudyToolData getStudyToolData(String productId, String indexId, String chapterIndex) {
    final String _sql = "select distinct * from StudyToolData where productId=? and indexId=? and chapterIndex=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (productId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, productId);
    }
    if (indexId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, indexId);
    }
    if (chapterIndex == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, chapterIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfPlaRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "plaRecommendation");
      final int _cursorIndexOfPlaActivityRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "plaActivityRequest");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        // id is null-checked before getInt so a NULL id stays null instead of reading as 0.
        _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
        _result.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _result.setIndexId(_cursor.isNull(_cursorIndexOfIndexId) ? null : _cursor.getString(_cursorIndexOfIndexId));
        _result.setChapterIndex(_cursor.isNull(_cursorIndexOfChapterIndex) ? null : _cursor.getString(_cursorIndexOfChapterIndex));
        _result.setPlaRecommendation(_cursor.isNull(_cursorIndexOfPlaRecommendation) ? null : _cursor.getString(_cursorIndexOfPlaRecommendation));
        _result.setPlaActivityRequest(_cursor.isNull(_cursorIndexOfPlaActivityRequest) ? null : _cursor.getString(_cursorIndexOfPlaActivityRequest));
        // isSynced maps back to Boolean: 0 gives false, 1 or any other nonzero value gives true,
        // and NULL gives null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        _result.setSynced(_tmp == null ? null : _tmp != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an object with only plaRecommendation set from the first matching row, or null when no
  // row matches; this method fills no other field.
  @Override
  public StudyToolData findStudyToolData(String productId, String indexId, String chapterIndex) {
    final String _sql = "select distinct plaRecommendation from StudyToolData where productId=? and indexId=? and chapterIndex=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (productId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, productId);
    }
    if (indexId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, indexId);
    }
    if (chapterIndex == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, chapterIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "plaRecommendation");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        // A matching row whose plaRecommendation is NULL still returns an object, with that field
        // null, not null itself.
        _result.setPlaRecommendation(_cursor.isNull(_cursorIndexOfPlaRecommendation) ? null : _cursor.getString(_cursorIndexOfPlaRecommendation));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row id. Under INSERT OR REPLACE a row with a clashing key is replaced, and a throw
  // rolls the transaction back.
  @Override
  public long insertStudyToolData(StudyToolData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStudyToolData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Reads plaActivityRequest from the first row that matches the three keys and has isSynced 0.
  // Rows whose isSynced is 1 or NULL are skipped, and null is returned when nothing is left.
  @Override
  public StudyToolData getStudyToolDataByKey(String productId, String indexId, String chapterIndex) {
    final String _sql = "select distinct plaActivityRequest from StudyToolData where productId=? and indexId=? and chapterIndex=? and isSynced= 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (productId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, productId);
    }
    if (indexId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, indexId);
    }
    if (chapterIndex == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, chapterIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaActivityRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "plaActivityRequest");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        _result.setPlaActivityRequest(_cursor.isNull(_cursorIndexOfPlaActivityRequest) ? null : _cursor.getString(_cursorIndexOfPlaActivityRequest));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose isSynced is 0 with all fields filled. Rows with a NULL isSynced are
  // excluded, so each returned item's synced flag reads back as false.
  @Override
  public List<StudyToolData> getAllStudyToolData() {
    final String _sql = "select * from StudyToolData where isSynced = 0 ";
    // Zero placeholders, because the filter is fixed in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfPlaRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "plaRecommendation");
      final int _cursorIndexOfPlaActivityRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "plaActivityRequest");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
      final List<StudyToolData> _result = new ArrayList<StudyToolData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyToolData _item;
        _item = new StudyToolData();
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
        _item.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _item.setIndexId(_cursor.isNull(_cursorIndexOfIndexId) ? null : _cursor.getString(_cursorIndexOfIndexId));
        _item.setChapterIndex(_cursor.isNull(_cursorIndexOfChapterIndex) ? null : _cursor.getString(_cursorIndexOfChapterIndex));
        _item.setPlaRecommendation(_cursor.isNull(_cursorIndexOfPlaRecommendation) ? null : _cursor.getString(_cursorIndexOfPlaRecommendation));
        _item.setPlaActivityRequest(_cursor.isNull(_cursorIndexOfPlaActivityRequest) ? null : _cursor.getString(_cursorIndexOfPlaActivityRequest));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        _item.setSynced(_tmp == null ? null : _tmp != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches on the object's id; an id that matches no row changes nothing and raises no error. The
  // transaction commits only if handle returns normally.
  @Override
  public void updateStudyToolData(StudyToolData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStudyToolData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty, because every column here maps to a string, number or Boolean that is handled inline
  // without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
