/*
 * Stores and reads `BookHistory` rows in the `BookHistory` table, looked up by productId, through
 * Room on one shared `RoomDatabase`. The constructor builds three statement adapters
 * (insert-or-replace, delete by id, update by id), and the write methods run their adapter inside
 * a transaction. The two lookups bind productId, resolve every column index once, then copy only
 * the first row into a new `BookHistory` through its setters. `observeBookHistoryId` wraps a
 * single-column query in a `Flowable` that Room runs again whenever the `BookHistory` table
 * changes. Booleans are stored as 0/1 integers, and nullable `Boolean` fields keep NULL as a third
 * state.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.BookHistory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Room implementation of `BookHistoryDao`. Apart from the database handle and the three adapters
 * set in the constructor, it keeps no state between calls. Each read acquires and releases its own
 * pooled query.
 */
public final class BookHistoryDaoImpl implements BookHistoryDao {
  /**
   * The database that every query, adapter and transaction in this class runs against. Each
   * adapter is also built with it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole `BookHistory` row using `INSERT OR REPLACE`. `insertBookHistory` uses it to get
   * the new row id.
   */
  private final EntityInsertionAdapter<BookHistory> __insertionAdapterOfBookHistory;

  /**
   * Deletes the row whose `id` equals the entity's id. It binds only that one value.
   */
  private final EntityDeletionOrUpdateAdapter<BookHistory> __deletionAdapterOfBookHistory;

  /**
   * Rewrites all 34 columns of the row whose `id` matches the entity's id. `updateBookHistory`
   * runs it inside a transaction.
   */
  private final EntityDeletionOrUpdateAdapter<BookHistory> __updateAdapterOfBookHistory;

  /**
   * Builds the three adapters eagerly from the same database. Each one pairs an SQL string with a
   * `bind` method, and that method must fill the placeholders in the column order the string
   * lists.
   */
  public BookHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookHistory = new EntityInsertionAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a constraint violation, such as a duplicate key, replaces the existing
        // row, as the DAO's insert declares. The 34 placeholders follow the column list in order,
        // and bind() must fill them in exactly that order.
        return "INSERT OR REPLACE INTO `BookHistory` (`id`,`productId`,`lastReadID`,`userID`,`chapterName`,`chapterUrl`,`chapterIndex`,`yPosition`,`bookType`,`courseId`,`audioUrn`,`audioOffset`,`audioTitle`,`lastAccessTime`,`currentTheme`,`fontScale`,`showHighlight`,`showHotspot`,`fitToPage`,`isDoublePage`,`isThemeUserSelected`,`isSideBarCollapsed`,`deckId`,`deckTitle`,`lastActivity`,`userLastLocationId`,`fontOptions`,`fontCharacterCase`,`fontLineSpace`,`readUpdatedTime`,`audioUpdatedTime`,`studyUpdatedTime`,`isContinueScroll`,`audioDuration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the 34 insert placeholders. Positions start at 1 and follow the
      // column list, so a column added or moved in the SQL needs the same change here.
      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        // A null id is bound as SQL NULL rather than as a number. Every nullable reference field
        // below follows the same two-branch pattern.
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
        if (value.getLastReadID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastReadID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        if (value.getChapterUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterUrl());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterIndex());
        }
        if (value.getYPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYPosition());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseId());
        }
        if (value.getAudioUrn() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioUrn());
        }
        // `audioOffset` has no null branch, so position 12 always receives a number. The same
        // holds for the other `bindLong` calls without a null check.
        stmt.bindLong(12, value.getAudioOffset());
        if (value.getAudioTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAudioTitle());
        }
        stmt.bindLong(14, value.getLastAccessTime());
        stmt.bindLong(15, value.getCurrentTheme());
        stmt.bindLong(16, value.getFontScale());
        // The primitive boolean is stored as an integer: true binds 1 and false binds 0. For
        // example, `showHighlight == true` puts 1 at position 17.
        final int _tmp;
        _tmp = value.getShowHighlight() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowHotspot() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFitToPage() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDoublePage() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // `isThemeUserSelected` is a nullable `Boolean` with three stored states. null binds NULL,
        // TRUE binds 1 and FALSE binds 0, so "unset" stays distinct from false when the row is
        // read back.
        final Integer _tmp_4;
        // The getter is called twice, once for the null test and once for the value. The result
        // therefore relies on it returning the same value both times.
        if (value.isThemeUserSelected() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_4);
        }
        // `isSideBarCollapsed` uses the same three-state mapping as position 21, here at position
        // 22.
        final Integer _tmp_5;
        if (value.isSideBarCollapsed() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.isSideBarCollapsed() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_5);
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeckId());
        }
        if (value.getDeckTitle() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDeckTitle());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLastActivity());
        }
        if (value.getUserLastLocationId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserLastLocationId());
        }
        // The three font settings are bound as plain numbers at positions 27 to 29. They are read
        // back with `getInt`.
        stmt.bindLong(27, value.getFontOptions());
        stmt.bindLong(28, value.getFontCharacterCase());
        stmt.bindLong(29, value.getFontLineSpace());
        // The three update timestamps go into positions 30 to 32 as longs, with no null branch.
        stmt.bindLong(30, value.getReadUpdatedTime());
        stmt.bindLong(31, value.getAudioUpdatedTime());
        stmt.bindLong(32, value.getStudyUpdatedTime());
        // `continueScroll` is stored at position 33 as 1 or 0, in the same way as the other
        // primitive flags.
        final int _tmp_6;
        _tmp_6 = value.isContinueScroll() ? 1 : 0;
        stmt.bindLong(33, _tmp_6);
        // The last placeholder, 34, matches the 34th column in the insert list. If a bind is
        // skipped, its placeholder keeps no value from this call.
        stmt.bindLong(34, value.getAudioDuration());
      }
    };
    // The delete adapter matches rows only on `id`. Because `id = NULL` is never true in SQL, an
    // entity with a null id deletes no row.
    this.__deletionAdapterOfBookHistory = new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        // The only bound value is the primary-key match at position 1.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // The update adapter writes every column from the entity, including `id` itself. The row to
    // change is chosen by the WHERE clause.
    this.__updateAdapterOfBookHistory = new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement with an exception instead of
        // replacing rows. Inside `updateBookHistory` the surrounding transaction is then rolled
        // back. There are 35 placeholders: 34 SET values plus the WHERE id.
        return "UPDATE OR ABORT `BookHistory` SET `id` = ?,`productId` = ?,`lastReadID` = ?,`userID` = ?,`chapterName` = ?,`chapterUrl` = ?,`chapterIndex` = ?,`yPosition` = ?,`bookType` = ?,`courseId` = ?,`audioUrn` = ?,`audioOffset` = ?,`audioTitle` = ?,`lastAccessTime` = ?,`currentTheme` = ?,`fontScale` = ?,`showHighlight` = ?,`showHotspot` = ?,`fitToPage` = ?,`isDoublePage` = ?,`isThemeUserSelected` = ?,`isSideBarCollapsed` = ?,`deckId` = ?,`deckTitle` = ?,`lastActivity` = ?,`userLastLocationId` = ?,`fontOptions` = ?,`fontCharacterCase` = ?,`fontLineSpace` = ?,`readUpdatedTime` = ?,`audioUpdatedTime` = ?,`studyUpdatedTime` = ?,`isContinueScroll` = ?,`audioDuration` = ? WHERE `id` = ?";
      }

      // Positions 1 to 34 are bound exactly as in the insert adapter. Position 35 then repeats the
      // id for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        // Position 1 is the new value of `id`. It comes from the same getter as the WHERE value at
        // 35, so the row keeps its id.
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
        if (value.getLastReadID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastReadID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        if (value.getChapterUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterUrl());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterIndex());
        }
        if (value.getYPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYPosition());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseId());
        }
        if (value.getAudioUrn() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioUrn());
        }
        stmt.bindLong(12, value.getAudioOffset());
        if (value.getAudioTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAudioTitle());
        }
        stmt.bindLong(14, value.getLastAccessTime());
        stmt.bindLong(15, value.getCurrentTheme());
        stmt.bindLong(16, value.getFontScale());
        final int _tmp;
        _tmp = value.getShowHighlight() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowHotspot() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFitToPage() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDoublePage() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // This is the same three-state Boolean mapping as in the insert bind: null becomes NULL,
        // TRUE becomes 1 and FALSE becomes 0.
        final Integer _tmp_4;
        if (value.isThemeUserSelected() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.isSideBarCollapsed() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.isSideBarCollapsed() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_5);
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeckId());
        }
        if (value.getDeckTitle() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDeckTitle());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLastActivity());
        }
        if (value.getUserLastLocationId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserLastLocationId());
        }
        stmt.bindLong(27, value.getFontOptions());
        stmt.bindLong(28, value.getFontCharacterCase());
        stmt.bindLong(29, value.getFontLineSpace());
        stmt.bindLong(30, value.getReadUpdatedTime());
        stmt.bindLong(31, value.getAudioUpdatedTime());
        stmt.bindLong(32, value.getStudyUpdatedTime());
        final int _tmp_6;
        _tmp_6 = value.isContinueScroll() ? 1 : 0;
        stmt.bindLong(33, _tmp_6);
        stmt.bindLong(34, value.getAudioDuration());
        // The WHERE id is bound from the entity again. For an entity with id 7, both position 1
        // and position 35 get 7. A null id binds NULL here, and `id = NULL` matches no row, so
        // nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getId());
        }
      }
    };
  }

  /**
   * Returns the first row whose productId matches, mapped into a new `BookHistory`, or null when
   * no row matches. It runs synchronously on the calling thread.
   */
  @Override
  public BookHistory getBookHistory(final String productId) {
    // The query has no LIMIT or ORDER BY, so the cursor may hold several rows. Only the first one
    // the cursor returns is used.
    final String _sql = "SELECT * FROM BookHistory WHERE productId = ?";
    // Takes a pooled query object with one argument slot. It must be released in the finally block
    // so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null productId binds NULL. Since `productId = NULL` is never true in SQL, the query
    // returns no row and the method returns null.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // Room's guard against running this blocking query inside a suspending transaction. It comes
    // before the query opens.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal. The cursor is
    // closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indexes are resolved once, before any row is read. `getColumnIndexOrThrow`
      // throws if a column is missing from the result, so a schema without one of these columns
      // fails here rather than returning a partly filled object.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfLastReadID = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadID");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfAudioUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrn");
      final int _cursorIndexOfAudioOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOffset");
      final int _cursorIndexOfAudioTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTitle");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfCurrentTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTheme");
      final int _cursorIndexOfFontScale = CursorUtil.getColumnIndexOrThrow(_cursor, "fontScale");
      final int _cursorIndexOfShowHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "showHighlight");
      final int _cursorIndexOfShowHotspot = CursorUtil.getColumnIndexOrThrow(_cursor, "showHotspot");
      final int _cursorIndexOfFitToPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fitToPage");
      final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
      final int _cursorIndexOfIsThemeUserSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeUserSelected");
      final int _cursorIndexOfIsSideBarCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSideBarCollapsed");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfDeckTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "deckTitle");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfUserLastLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastLocationId");
      final int _cursorIndexOfFontOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "fontOptions");
      final int _cursorIndexOfFontCharacterCase = CursorUtil.getColumnIndexOrThrow(_cursor, "fontCharacterCase");
      final int _cursorIndexOfFontLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "fontLineSpace");
      final int _cursorIndexOfReadUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedTime");
      final int _cursorIndexOfAudioUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUpdatedTime");
      final int _cursorIndexOfStudyUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "studyUpdatedTime");
      final int _cursorIndexOfIsContinueScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "isContinueScroll");
      final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDuration");
      // This is assigned exactly once on each branch: a filled entity when a row exists, otherwise
      // null.
      final BookHistory _result;
      // `moveToFirst` is false for an empty result, which leads to the null return. When true,
      // every column of that one row is copied through the setters.
      if(_cursor.moveToFirst()) {
        _result = new BookHistory();
        final Integer _tmpId;
        // The id is tested with `isNull` before `getInt`, so a NULL id column gives a null
        // `Integer` rather than a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _result.setProductId(_tmpProductId);
        final String _tmpLastReadID;
        if (_cursor.isNull(_cursorIndexOfLastReadID)) {
          _tmpLastReadID = null;
        } else {
          _tmpLastReadID = _cursor.getString(_cursorIndexOfLastReadID);
        }
        _result.setLastReadID(_tmpLastReadID);
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _result.setUserID(_tmpUserID);
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        _result.setChapterName(_tmpChapterName);
        final String _tmpChapterUrl;
        if (_cursor.isNull(_cursorIndexOfChapterUrl)) {
          _tmpChapterUrl = null;
        } else {
          _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
        }
        _result.setChapterUrl(_tmpChapterUrl);
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        _result.setChapterIndex(_tmpChapterIndex);
        final String _tmpYPosition;
        if (_cursor.isNull(_cursorIndexOfYPosition)) {
          _tmpYPosition = null;
        } else {
          _tmpYPosition = _cursor.getString(_cursorIndexOfYPosition);
        }
        _result.setYPosition(_tmpYPosition);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _result.setBookType(_tmpBookType);
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        _result.setCourseId(_tmpCourseId);
        final String _tmpAudioUrn;
        if (_cursor.isNull(_cursorIndexOfAudioUrn)) {
          _tmpAudioUrn = null;
        } else {
          _tmpAudioUrn = _cursor.getString(_cursorIndexOfAudioUrn);
        }
        _result.setAudioUrn(_tmpAudioUrn);
        // Numeric columns without a null check are read directly with `getLong` or `getInt` and
        // passed to the setters.
        final long _tmpAudioOffset;
        _tmpAudioOffset = _cursor.getLong(_cursorIndexOfAudioOffset);
        _result.setAudioOffset(_tmpAudioOffset);
        final String _tmpAudioTitle;
        if (_cursor.isNull(_cursorIndexOfAudioTitle)) {
          _tmpAudioTitle = null;
        } else {
          _tmpAudioTitle = _cursor.getString(_cursorIndexOfAudioTitle);
        }
        _result.setAudioTitle(_tmpAudioTitle);
        final long _tmpLastAccessTime;
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        _result.setLastAccessTime(_tmpLastAccessTime);
        final int _tmpCurrentTheme;
        _tmpCurrentTheme = _cursor.getInt(_cursorIndexOfCurrentTheme);
        _result.setCurrentTheme(_tmpCurrentTheme);
        final int _tmpFontScale;
        _tmpFontScale = _cursor.getInt(_cursorIndexOfFontScale);
        _result.setFontScale(_tmpFontScale);
        // Stored flags are read as integers, and any non-zero value counts as true. For example, 1
        // or 5 becomes true and 0 becomes false.
        final boolean _tmpShowHighlight;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
        _tmpShowHighlight = _tmp != 0;
        _result.setShowHighlight(_tmpShowHighlight);
        final boolean _tmpShowHotspot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
        _tmpShowHotspot = _tmp_1 != 0;
        _result.setShowHotspot(_tmpShowHotspot);
        final boolean _tmpFitToPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
        _tmpFitToPage = _tmp_2 != 0;
        _result.setFitToPage(_tmpFitToPage);
        final boolean _tmpIsDoublePage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
        _tmpIsDoublePage = _tmp_3 != 0;
        _result.setDoublePage(_tmpIsDoublePage);
        // Nullable flags first check `isNull`, so a NULL column stays null instead of becoming
        // false.
        final Boolean _tmpIsThemeUserSelected;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
        }
        // This maps null to null, 0 to FALSE and any other integer to TRUE. It reverses the
        // three-state binding used on write.
        _tmpIsThemeUserSelected = _tmp_4 == null ? null : _tmp_4 != 0;
        _result.setThemeUserSelected(_tmpIsThemeUserSelected);
        final Boolean _tmpIsSideBarCollapsed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
        }
        _tmpIsSideBarCollapsed = _tmp_5 == null ? null : _tmp_5 != 0;
        _result.setSideBarCollapsed(_tmpIsSideBarCollapsed);
        final String _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
        }
        _result.setDeckId(_tmpDeckId);
        final String _tmpDeckTitle;
        if (_cursor.isNull(_cursorIndexOfDeckTitle)) {
          _tmpDeckTitle = null;
        } else {
          _tmpDeckTitle = _cursor.getString(_cursorIndexOfDeckTitle);
        }
        _result.setDeckTitle(_tmpDeckTitle);
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        _result.setLastActivity(_tmpLastActivity);
        final String _tmpUserLastLocationId;
        if (_cursor.isNull(_cursorIndexOfUserLastLocationId)) {
          _tmpUserLastLocationId = null;
        } else {
          _tmpUserLastLocationId = _cursor.getString(_cursorIndexOfUserLastLocationId);
        }
        _result.setUserLastLocationId(_tmpUserLastLocationId);
        final int _tmpFontOptions;
        _tmpFontOptions = _cursor.getInt(_cursorIndexOfFontOptions);
        _result.setFontOptions(_tmpFontOptions);
        final int _tmpFontCharacterCase;
        _tmpFontCharacterCase = _cursor.getInt(_cursorIndexOfFontCharacterCase);
        _result.setFontCharacterCase(_tmpFontCharacterCase);
        final int _tmpFontLineSpace;
        _tmpFontLineSpace = _cursor.getInt(_cursorIndexOfFontLineSpace);
        _result.setFontLineSpace(_tmpFontLineSpace);
        final long _tmpReadUpdatedTime;
        _tmpReadUpdatedTime = _cursor.getLong(_cursorIndexOfReadUpdatedTime);
        _result.setReadUpdatedTime(_tmpReadUpdatedTime);
        final long _tmpAudioUpdatedTime;
        _tmpAudioUpdatedTime = _cursor.getLong(_cursorIndexOfAudioUpdatedTime);
        _result.setAudioUpdatedTime(_tmpAudioUpdatedTime);
        final long _tmpStudyUpdatedTime;
        _tmpStudyUpdatedTime = _cursor.getLong(_cursorIndexOfStudyUpdatedTime);
        _result.setStudyUpdatedTime(_tmpStudyUpdatedTime);
        final boolean _tmpIsContinueScroll;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsContinueScroll);
        _tmpIsContinueScroll = _tmp_6 != 0;
        _result.setContinueScroll(_tmpIsContinueScroll);
        final long _tmpAudioDuration;
        _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
        _result.setAudioDuration(_tmpAudioDuration);
      } else {
        // An empty result, including one from a null productId, is reported as null instead of an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned to its pool on every path, including
      // when a column lookup throws. The query must not be used after `release`.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes every column of the entity over the row with the same id, inside one transaction. The
   * count of changed rows from `handle` is not returned, so a missing id updates nothing and gives
   * no signal.
   */
  @Override
  public void updateBookHistory(final BookHistory bookHistory) {
    __db.assertNotSuspendingTransaction();
    // The transaction groups the update so that a failure rolls it back. The guard above runs
    // first, before the transaction begins.
    __db.beginTransaction();
    try {
      // `handle` binds the entity with the update adapter and runs the UPDATE once.
      __updateAdapterOfBookHistory.handle(bookHistory);
      // This line is only reached if `handle` did not throw. Without it, `endTransaction` rolls
      // back the update.
      __db.setTransactionSuccessful();
    } finally {
      // This always ends the transaction. It commits only if it was marked successful above, and
      // otherwise rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the entity or replaces a conflicting row, in its own transaction. It returns the row
   * id that the insert reports.
   */
  @Override
  public long insertBookHistory(final BookHistory bookHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `insertAndReturnId` runs the INSERT OR REPLACE from the insertion adapter and returns the
      // row id that SQLite reports for the written row.
      final long _result = __insertionAdapterOfBookHistory.insertAndReturnId(bookHistory);
      __db.setTransactionSuccessful();
      // The value is returned from inside the try block. The finally block still ends, and
      // commits, the transaction before the caller receives the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same mapping and null handling as `getBookHistory`. The only difference is that the SQL asks
   * SQLite for at most one row.
   */
  @Override
  public BookHistory getLatestBookHistory(final String productId) {
    // `limit 1` stops SQLite after the first match. With no ORDER BY, which matching row comes
    // first is up to SQLite.
    final String _sql = "select * from BookHistory where productId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfLastReadID = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadID");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfAudioUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrn");
      final int _cursorIndexOfAudioOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOffset");
      final int _cursorIndexOfAudioTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTitle");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfCurrentTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTheme");
      final int _cursorIndexOfFontScale = CursorUtil.getColumnIndexOrThrow(_cursor, "fontScale");
      final int _cursorIndexOfShowHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "showHighlight");
      final int _cursorIndexOfShowHotspot = CursorUtil.getColumnIndexOrThrow(_cursor, "showHotspot");
      final int _cursorIndexOfFitToPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fitToPage");
      final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
      final int _cursorIndexOfIsThemeUserSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeUserSelected");
      final int _cursorIndexOfIsSideBarCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSideBarCollapsed");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfDeckTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "deckTitle");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfUserLastLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastLocationId");
      final int _cursorIndexOfFontOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "fontOptions");
      final int _cursorIndexOfFontCharacterCase = CursorUtil.getColumnIndexOrThrow(_cursor, "fontCharacterCase");
      final int _cursorIndexOfFontLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "fontLineSpace");
      final int _cursorIndexOfReadUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedTime");
      final int _cursorIndexOfAudioUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUpdatedTime");
      final int _cursorIndexOfStudyUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "studyUpdatedTime");
      final int _cursorIndexOfIsContinueScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "isContinueScroll");
      final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDuration");
      final BookHistory _result;
      // The row-to-entity copy here matches `getBookHistory` field by field. A change to either
      // mapping needs the same change in the other.
      if(_cursor.moveToFirst()) {
        _result = new BookHistory();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _result.setProductId(_tmpProductId);
        final String _tmpLastReadID;
        if (_cursor.isNull(_cursorIndexOfLastReadID)) {
          _tmpLastReadID = null;
        } else {
          _tmpLastReadID = _cursor.getString(_cursorIndexOfLastReadID);
        }
        _result.setLastReadID(_tmpLastReadID);
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _result.setUserID(_tmpUserID);
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        _result.setChapterName(_tmpChapterName);
        final String _tmpChapterUrl;
        if (_cursor.isNull(_cursorIndexOfChapterUrl)) {
          _tmpChapterUrl = null;
        } else {
          _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
        }
        _result.setChapterUrl(_tmpChapterUrl);
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        _result.setChapterIndex(_tmpChapterIndex);
        final String _tmpYPosition;
        if (_cursor.isNull(_cursorIndexOfYPosition)) {
          _tmpYPosition = null;
        } else {
          _tmpYPosition = _cursor.getString(_cursorIndexOfYPosition);
        }
        _result.setYPosition(_tmpYPosition);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _result.setBookType(_tmpBookType);
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        _result.setCourseId(_tmpCourseId);
        final String _tmpAudioUrn;
        if (_cursor.isNull(_cursorIndexOfAudioUrn)) {
          _tmpAudioUrn = null;
        } else {
          _tmpAudioUrn = _cursor.getString(_cursorIndexOfAudioUrn);
        }
        _result.setAudioUrn(_tmpAudioUrn);
        final long _tmpAudioOffset;
        _tmpAudioOffset = _cursor.getLong(_cursorIndexOfAudioOffset);
        _result.setAudioOffset(_tmpAudioOffset);
        final String _tmpAudioTitle;
        if (_cursor.isNull(_cursorIndexOfAudioTitle)) {
          _tmpAudioTitle = null;
        } else {
          _tmpAudioTitle = _cursor.getString(_cursorIndexOfAudioTitle);
        }
        _result.setAudioTitle(_tmpAudioTitle);
        final long _tmpLastAccessTime;
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        _result.setLastAccessTime(_tmpLastAccessTime);
        final int _tmpCurrentTheme;
        _tmpCurrentTheme = _cursor.getInt(_cursorIndexOfCurrentTheme);
        _result.setCurrentTheme(_tmpCurrentTheme);
        final int _tmpFontScale;
        _tmpFontScale = _cursor.getInt(_cursorIndexOfFontScale);
        _result.setFontScale(_tmpFontScale);
        final boolean _tmpShowHighlight;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
        _tmpShowHighlight = _tmp != 0;
        _result.setShowHighlight(_tmpShowHighlight);
        final boolean _tmpShowHotspot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
        _tmpShowHotspot = _tmp_1 != 0;
        _result.setShowHotspot(_tmpShowHotspot);
        final boolean _tmpFitToPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
        _tmpFitToPage = _tmp_2 != 0;
        _result.setFitToPage(_tmpFitToPage);
        final boolean _tmpIsDoublePage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
        _tmpIsDoublePage = _tmp_3 != 0;
        _result.setDoublePage(_tmpIsDoublePage);
        final Boolean _tmpIsThemeUserSelected;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
        }
        _tmpIsThemeUserSelected = _tmp_4 == null ? null : _tmp_4 != 0;
        _result.setThemeUserSelected(_tmpIsThemeUserSelected);
        final Boolean _tmpIsSideBarCollapsed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
        }
        _tmpIsSideBarCollapsed = _tmp_5 == null ? null : _tmp_5 != 0;
        _result.setSideBarCollapsed(_tmpIsSideBarCollapsed);
        final String _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
        }
        _result.setDeckId(_tmpDeckId);
        final String _tmpDeckTitle;
        if (_cursor.isNull(_cursorIndexOfDeckTitle)) {
          _tmpDeckTitle = null;
        } else {
          _tmpDeckTitle = _cursor.getString(_cursorIndexOfDeckTitle);
        }
        _result.setDeckTitle(_tmpDeckTitle);
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        _result.setLastActivity(_tmpLastActivity);
        final String _tmpUserLastLocationId;
        if (_cursor.isNull(_cursorIndexOfUserLastLocationId)) {
          _tmpUserLastLocationId = null;
        } else {
          _tmpUserLastLocationId = _cursor.getString(_cursorIndexOfUserLastLocationId);
        }
        _result.setUserLastLocationId(_tmpUserLastLocationId);
        final int _tmpFontOptions;
        _tmpFontOptions = _cursor.getInt(_cursorIndexOfFontOptions);
        _result.setFontOptions(_tmpFontOptions);
        final int _tmpFontCharacterCase;
        _tmpFontCharacterCase = _cursor.getInt(_cursorIndexOfFontCharacterCase);
        _result.setFontCharacterCase(_tmpFontCharacterCase);
        final int _tmpFontLineSpace;
        _tmpFontLineSpace = _cursor.getInt(_cursorIndexOfFontLineSpace);
        _result.setFontLineSpace(_tmpFontLineSpace);
        final long _tmpReadUpdatedTime;
        _tmpReadUpdatedTime = _cursor.getLong(_cursorIndexOfReadUpdatedTime);
        _result.setReadUpdatedTime(_tmpReadUpdatedTime);
        final long _tmpAudioUpdatedTime;
        _tmpAudioUpdatedTime = _cursor.getLong(_cursorIndexOfAudioUpdatedTime);
        _result.setAudioUpdatedTime(_tmpAudioUpdatedTime);
        final long _tmpStudyUpdatedTime;
        _tmpStudyUpdatedTime = _cursor.getLong(_cursorIndexOfStudyUpdatedTime);
        _result.setStudyUpdatedTime(_tmpStudyUpdatedTime);
        final boolean _tmpIsContinueScroll;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsContinueScroll);
        _tmpIsContinueScroll = _tmp_6 != 0;
        _result.setContinueScroll(_tmpIsContinueScroll);
        final long _tmpAudioDuration;
        _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
        _result.setAudioDuration(_tmpAudioDuration);
      } else {
        // No matching row gives null, the same as in `getBookHistory`.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, as in `getBookHistory`.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a stream of the `lastReadID` of the first row matching productId. Room re-runs the
   * query on subscription and after each change to the `BookHistory` table.
   */
  @Override
  public Flowable<String> observeBookHistoryId(final String productId) {
    // Only one column is selected, so the callable reads it at index 0 instead of looking it up by
    // name.
    final String _sql = "SELECT lastReadID FROM BookHistory WHERE productId = ?";
    // Unlike the blocking reads, this method does not release the statement, because the callable
    // reuses it on every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // The table array tells Room which invalidations trigger a new query. `false` means the
    // callable runs without a surrounding transaction. Per Room's documented `Flowable` behaviour,
    // a null result from the callable produces no emission.
    return RxRoom.createFlowable(__db, false, new String[] {"BookHistory"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        // Each emission opens a fresh cursor over the same bound statement. The cursor is closed
        // after one value is read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // When several rows match, only the first row's `lastReadID` is emitted.
          if(_cursor.moveToFirst()) {
            // A NULL `lastReadID` in the first row gives null, which leads to no emission.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // No matching row also gives null. Subscribers receive nothing for this re-run instead
            // of an error.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound for later re-runs until
          // `finalize`.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an immutable empty list. Adding to it throws `UnsupportedOperationException`.
   */
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
