/*
 * Maps SearchData objects to and from the SearchData table through the Room database handle passed
 * to the constructor. Reads bind their arguments into pooled RoomSQLiteQuery objects and run them
 * through DBUtil.query. Each cursor row is copied column by column into a new SearchData, and the
 * cursor is closed and the query released in a finally block. Writes go through adapter objects
 * built once in the constructor, which own the SQL and the binding of each field. Every public
 * write runs inside its own transaction, which commits only when setTransactionSuccessful is
 * reached. Queries here separate rows by their sourceType values page, index and bookmark.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.SearchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDataDaoImpl implements SearchDataDao {
  // The one database handle that every query, statement compile and transaction in this class
  // uses.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertSearchData; it supplies the INSERT OR
  // REPLACE SQL and binds all ten columns.
  private final EntityInsertionAdapter<SearchData> __insertionAdapterOfSearchData;

  // Deletes by id alone, so when removeSearchData passes an object through it, only getId decides
  // which row goes.
  private final EntityDeletionOrUpdateAdapter<SearchData> __deletionAdapterOfSearchData;

  // Rewrites all ten columns of the row whose id equals the object's current id, binding that id
  // twice: once as the new value and once in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<SearchData> __updateAdapterOfSearchData;

  // Only stores the database and builds the three adapters; no SQL runs here.
  public SearchDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchData = new EntityInsertionAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object still holding the default id 0 is not
        // stored under a literal 0. Any other id is inserted as given, and a constraint clash
        // replaces the existing row under OR REPLACE.
        return "INSERT OR REPLACE INTO `SearchData` (`id`,`snippet`,`pageIndex`,`pageTitle`,`searchText`,`sourceId`,`productId`,`sourceType`,`sourceSubType`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list in createQuery. Each text field binds NULL when
      // its getter returns null, so a missing value is stored as SQL NULL instead of failing.
      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        // Example: an object whose id is 0 binds 0 here, and nullif in the SQL turns it into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getSnippet() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSnippet());
        }
        stmt.bindLong(3, value.getPageIndex());
        if (value.getPageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageTitle());
        }
        if (value.getSearchText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSearchText());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductId());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSourceType());
        }
        if (value.getSourceSubType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourceSubType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPath());
        }
      }
    };
    this.__deletionAdapterOfSearchData = new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SearchData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        // Only the id is bound; an id that matches no row makes the delete affect zero rows
        // without error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSearchData = new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SearchData` SET `id` = ?,`snippet` = ?,`pageIndex` = ?,`pageTitle` = ?,`searchText` = ?,`sourceId` = ?,`productId` = ?,`sourceType` = ?,`sourceSubType` = ?,`path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        // Placeholder 1 sets the id column itself and placeholder 11 repeats the same id for the
        // WHERE clause, so the update keeps the id and targets the row that already holds it.
        stmt.bindLong(1, value.getId());
        if (value.getSnippet() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSnippet());
        }
        stmt.bindLong(3, value.getPageIndex());
        if (value.getPageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageTitle());
        }
        if (value.getSearchText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSearchText());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductId());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSourceType());
        }
        if (value.getSourceSubType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourceSubType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPath());
        }
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // Returns the page rows of one product whose searchText contains the given text, ordered by
  // pageIndex; the list is empty when nothing matches.
  @Override
  public List<SearchData> getSearchResults(String productId, String searchText) {
    // The argument is wrapped in % on both sides, so 'cell' matches stored text 'the cell wall';
    // SQLite LIKE ignores ASCII case, and a % or _ inside the argument also acts as a wildcard. A
    // null searchText makes the concatenation NULL and a null productId makes the equality NULL,
    // so either returns no rows. Rows with pageIndex -1 are left out.
    final String _sql = "SELECT * FROM SearchData WHERE pageIndex !='-1' AND searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'page' ORDER BY sourceType ASC, pageIndex ASC";
    // The 2 is the placeholder count; binding below follows the order of the ? marks in the SQL,
    // searchText first and productId second, not the method's parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (searchText == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchText);
    }
    if (productId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, productId);
    }
    // Fails fast when called inside a suspending (coroutine) transaction, where this blocking
    // query is not allowed.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // when a column is absent instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
      final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
      final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
      final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // getCount presizes the list to the number of rows.
      final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchData _item;
        _item = new SearchData();
        // id and pageIndex are read with getInt and no null check, so a NULL in either reads as 0;
        // each text column is checked with isNull first, so NULL becomes null, not a string.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSnippet(_cursor.isNull(_cursorIndexOfSnippet) ? null : _cursor.getString(_cursorIndexOfSnippet));
        _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _item.setPageTitle(_cursor.isNull(_cursorIndexOfPageTitle) ? null : _cursor.getString(_cursorIndexOfPageTitle));
        _item.setSearchText(_cursor.isNull(_cursorIndexOfSearchText) ? null : _cursor.getString(_cursorIndexOfSearchText));
        _item.setSourceId(_cursor.isNull(_cursorIndexOfSourceId) ? null : _cursor.getString(_cursorIndexOfSourceId));
        _item.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _item.setSourceType(_cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType));
        _item.setSourceSubType(_cursor.isNull(_cursorIndexOfSourceSubType) ? null : _cursor.getString(_cursorIndexOfSourceSubType));
        _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws. The query object goes back to Room's pool, so _statement
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the SQLite row id of the written row. If insertAndReturnId throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the write back.
  @Override
  public long insertSearchData(SearchData searchData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSearchData.insertAndReturnId(searchData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row of one product whose sourceType is in the list. The SQL is rebuilt and
  // compiled on each call because the placeholder count depends on the list size.
  @Override
  public void deleteSearchData(String productId, List<String> sourceTypes) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE From SearchData WHERE productId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND sourceType IN (");
    // Example: sourceTypes ["page","index"] gives "... IN (?,?)", with productId bound at 1,
    // "page" at 2 and "index" at 3. A null list fails here on size(), and an empty list leaves IN
    // (), which SQLite treats as matching nothing.
    final int _inputSize = sourceTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (productId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, productId);
    }
    // sourceTypes start at placeholder 2 because placeholder 1 holds productId; a null element
    // binds NULL, which IN never matches.
    _argIndex = 2;
    for (String _item : sourceTypes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only execution is inside the transaction; compiling and binding happen above it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up the index row of one product whose pageIndex equals indexId. LIMIT 1 keeps the list
  // to at most one element, and it is empty when none matches.
  @Override
  public List<SearchData> findSearchData(String productId, String indexId) {
    final String _sql = "SELECT * FROM SearchData WHERE productId = ? AND sourceType = 'index' AND pageIndex = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
      final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
      final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
      final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchData _item;
        _item = new SearchData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSnippet(_cursor.isNull(_cursorIndexOfSnippet) ? null : _cursor.getString(_cursorIndexOfSnippet));
        _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _item.setPageTitle(_cursor.isNull(_cursorIndexOfPageTitle) ? null : _cursor.getString(_cursorIndexOfPageTitle));
        _item.setSearchText(_cursor.isNull(_cursorIndexOfSearchText) ? null : _cursor.getString(_cursorIndexOfSearchText));
        _item.setSourceId(_cursor.isNull(_cursorIndexOfSourceId) ? null : _cursor.getString(_cursorIndexOfSourceId));
        _item.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _item.setSourceType(_cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType));
        _item.setSourceSubType(_cursor.isNull(_cursorIndexOfSourceSubType) ? null : _cursor.getString(_cursorIndexOfSourceSubType));
        _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the row with the object's id, matching on nothing else; if handle throws, the
  // transaction rolls back.
  @Override
  public void removeSearchData(SearchData searchData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchData.handle(searchData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first bookmark row for the product and page whose searchText contains the given
  // text, or null if there is none. The SQL has no LIMIT, but only the first row is read.
  @Override
  public SearchData getSearchDataItem(String productId, String pageIndex, String searchText) {
    final String _sql = "SELECT * FROM SearchData WHERE searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'bookmark' AND pageIndex= ? ORDER BY sourceType ASC, pageIndex ASC";
    // Binding order is searchText, productId, pageIndex to match the ? marks in the SQL, which
    // differs from the method's parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (searchText == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchText);
    }
    if (productId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, productId);
    }
    if (pageIndex == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, pageIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
      final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
      final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
      final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final SearchData _result;
      // When moveToFirst returns false the result is empty, so the method returns null rather than
      // an empty object.
      if(_cursor.moveToFirst()) {
        _result = new SearchData();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setSnippet(_cursor.isNull(_cursorIndexOfSnippet) ? null : _cursor.getString(_cursorIndexOfSnippet));
        _result.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _result.setPageTitle(_cursor.isNull(_cursorIndexOfPageTitle) ? null : _cursor.getString(_cursorIndexOfPageTitle));
        _result.setSearchText(_cursor.isNull(_cursorIndexOfSearchText) ? null : _cursor.getString(_cursorIndexOfSearchText));
        _result.setSourceId(_cursor.isNull(_cursorIndexOfSourceId) ? null : _cursor.getString(_cursorIndexOfSourceId));
        _result.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _result.setSourceType(_cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType));
        _result.setSourceSubType(_cursor.isNull(_cursorIndexOfSourceSubType) ? null : _cursor.getString(_cursorIndexOfSourceSubType));
        _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because every column here maps to a plain string or number with no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
