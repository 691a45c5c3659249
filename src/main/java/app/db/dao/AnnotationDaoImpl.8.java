package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements AnnotationDao on top of a RoomDatabase, with every method blocking until
 * its work is done. Each read opens and closes its own cursor. Each delete runs in its own
 * transaction, which joins any transaction the caller already has open.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  /**
   * A single converter instance serves every row of every query in this class.
   */
  private final Annotations.Converters __converters = new Annotations.Converters();

  private final RoomDatabase __db;

  /**
   * Each shared statement is handed out by acquire and must come back through release exactly once
   * per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnnotation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAnnotations;

  @Override
  public void deleteAnnotations(final List<String> ids) {
    // This is Room's guard against running a blocking call from inside a suspending transaction.
    // It throws instead of risking a wait on a connection that transaction already holds.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Annotations where id IN (");
    final int _inputSize = ids.size();
    // This adds one ? per id, so the SQL text changes with the list size. That is why this
    // statement is compiled on every call instead of being kept as a shared statement. An empty
    // list produces IN (), which SQLite accepts and which deletes nothing. SQLite caps the number
    // of bound parameters, so a very long list fails when the statement is compiled.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding indexes start at 1 and follow list order, so they line up one to one with the
    // placeholders. A duplicate id is harmless because its row is deleted once.
    for (String _item : ids) {
      // A null entry binds NULL. id IN (NULL) never matches, so null entries delete nothing rather
      // than failing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // endTransaction in the finally commits only if setTransactionSuccessful was reached. An
    // exception from the delete rolls the transaction back. Ending the transaction is also where
    // Room refreshes its invalidation tracker, so observers of Annotations see the change.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAnnotations() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused. acquire hands out the cached copy unless
    // another call is still using it, in which case it compiles a fresh one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAnnotations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in the finally so that a failed delete still returns the statement.
      // Skipping it would leave the cached statement marked in use, and every later call would
      // then compile its own.
      __preparedStmtOfDeleteAllAnnotations.release(_stmt);
    }
  }

  @Override
  public List<Annotations> getAnnotationsByBookAndType(final String productId,
      final String courseId, final String multipackId) {
    // A row matches in one of two ways. Unshared rows, where sharable is not '1' or is null, match
    // when courseId equals the course argument or productId equals the product argument, provided
    // their productId differs from multipackId. Shared rows match only when both productId and
    // courseId equal the arguments. Either way annotationType must be Highlight or CustomNote in
    // any ASCII letter case, and status must be exactly 'Active', compared case-sensitively.
    final String _sql = "select * from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status='Active'";
    // The 5 must equal the number of ? markers in the SQL above. The binds below fill those
    // markers in textual order, so courseId and productId are each bound twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null argument binds SQL NULL. Every comparison with NULL is not true, so null never acts
    // as "any value". A null multipackId makes productId != ? fail for every row, leaving only
    // shared rows able to match. A stored null productId also fails that test.
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    if (multipackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, multipackId);
    }
    // Slots 4 and 5 belong to the shared branch, which lists productId before courseId. That is
    // the reverse of slots 1 and 2, so swapping these binds would silently change which rows
    // match.
    _argIndex = 4;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 5;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied into memory first. It stays tied to the
    // database until it is closed in the finally below. Room's query path rejects the main thread
    // unless the database was built to allow main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once per query, not once per row. A column missing from the
      // table throws IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfColorName = CursorUtil.getColumnIndexOrThrow(_cursor, "colorName");
      final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfHighlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightText");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "sharable");
      final int _cursorIndexOfChapterid = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = CursorUtil.getColumnIndexOrThrow(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfFromWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "startMathMlCount");
      final int _cursorIndexOfMathMlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // The list is presized to the row count. An empty result returns an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final Integer _tmpId;
        // Each nullable column is tested with isNull first because the cursor getters return 0 for
        // SQL NULL. Without the test, a stored NULL would be indistinguishable from a stored 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpColorName;
        if (_cursor.isNull(_cursorIndexOfColorName)) {
          _tmpColorName = null;
        } else {
          _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
        }
        _item.setColorName(_tmpColorName);
        final String _tmpNoteText;
        if (_cursor.isNull(_cursorIndexOfNoteText)) {
          _tmpNoteText = null;
        } else {
          _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
        }
        _item.setNoteText(_tmpNoteText);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _item.setProductId(_tmpProductId);
        final String _tmpHighlightId;
        if (_cursor.isNull(_cursorIndexOfHighlightId)) {
          _tmpHighlightId = null;
        } else {
          _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
        }
        _item.setHighlightId(_tmpHighlightId);
        final String _tmpOfflineId;
        if (_cursor.isNull(_cursorIndexOfOfflineId)) {
          _tmpOfflineId = null;
        } else {
          _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
        }
        _item.setOfflineId(_tmpOfflineId);
        final String _tmpHighlightText;
        if (_cursor.isNull(_cursorIndexOfHighlightText)) {
          _tmpHighlightText = null;
        } else {
          _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
        }
        _item.setHighlightText(_tmpHighlightText);
        final String _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        }
        _item.setPageId(_tmpPageId);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        final String _tmpPageNumber;
        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
          _tmpPageNumber = null;
        } else {
          _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        }
        _item.setPageNumber(_tmpPageNumber);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final Long _tmpDateCreated;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmpDateCreated = null;
        } else {
          // Timestamps are read as 64-bit longs. Reading them with getInt would cut off values
          // beyond the int range.
          _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.setDateCreated(_tmpDateCreated);
        final Long _tmpDateModified;
        if (_cursor.isNull(_cursorIndexOfDateModified)) {
          _tmpDateModified = null;
        } else {
          _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        }
        _item.setDateModified(_tmpDateModified);
        final Boolean _tmpSharable;
        final Integer _tmpSharable_1;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _cursor.getInt(_cursorIndexOfSharable);
        }
        // Flags are stored as integers and keep three states. NULL stays null, 0 becomes false,
        // and any other value, such as 1 or 2, becomes true.
        if (_tmpSharable_1 == null) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _tmpSharable_1 != 0;
        }
        _item.setSharable(_tmpSharable);
        final String _tmpChapterid;
        if (_cursor.isNull(_cursorIndexOfChapterid)) {
          _tmpChapterid = null;
        } else {
          _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
        }
        _item.setChapterid(_tmpChapterid);
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        _item.setChapterIndex(_tmpChapterIndex);
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        _item.setChapterName(_tmpChapterName);
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
        }
        _item.setMainChapterName(_tmpMainChapterName);
        final Boolean _tmpSynced;
        final Integer _tmpSynced_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmpSynced_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmpSynced_1 != 0;
        }
        _item.setSynced(_tmpSynced);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _item.setBookType(_tmpBookType);
        final String _tmpStartOffsetXpath;
        if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
          _tmpStartOffsetXpath = null;
        } else {
          _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
        }
        _item.setStartOffsetXpath(_tmpStartOffsetXpath);
        final String _tmpEndOffsetXpath;
        if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
          _tmpEndOffsetXpath = null;
        } else {
          _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
        }
        _item.setEndOffsetXpath(_tmpEndOffsetXpath);
        final Integer _tmpStartOffsetValue;
        if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
          _tmpStartOffsetValue = null;
        } else {
          _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
        }
        _item.setStartOffsetValue(_tmpStartOffsetValue);
        final Integer _tmpEndOffsetValue;
        if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
          _tmpEndOffsetValue = null;
        } else {
          _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
        }
        _item.setEndOffsetValue(_tmpEndOffsetValue);
        final Boolean _tmpIsBookmark;
        final Integer _tmpIsBookmark_1;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        if (_tmpIsBookmark_1 == null) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _tmpIsBookmark_1 != 0;
        }
        _item.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _item.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        final List<String> _tmpSelectedResourceIds;
        // The converter turns the stored text into a list. It receives null when the column is
        // NULL, so what the entity holds in that case depends on the converter.
        _tmpSelectedResourceIds = __converters.fromString(_tmp);
        _item.setSelectedResourceIds(_tmpSelectedResourceIds);
        final String _tmpSerializedHighlight;
        if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
          _tmpSerializedHighlight = null;
        } else {
          _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
        }
        _item.setSerializedHighlight(_tmpSerializedHighlight);
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        _item.setCourseId(_tmpCourseId);
        final String _tmpMedia;
        if (_cursor.isNull(_cursorIndexOfMedia)) {
          _tmpMedia = null;
        } else {
          _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        }
        _item.setMedia(_tmpMedia);
        final Boolean _tmpFromWeb;
        final Integer _tmpFromWeb_1;
        if (_cursor.isNull(_cursorIndexOfFromWeb)) {
          _tmpFromWeb_1 = null;
        } else {
          _tmpFromWeb_1 = _cursor.getInt(_cursorIndexOfFromWeb);
        }
        if (_tmpFromWeb_1 == null) {
          _tmpFromWeb = null;
        } else {
          _tmpFromWeb = _tmpFromWeb_1 != 0;
        }
        _item.setFromWeb(_tmpFromWeb);
        final Integer _tmpMathMlCount;
        if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
          _tmpMathMlCount = null;
        } else {
          _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
        }
        _item.setMathMlCount(_tmpMathMlCount);
        final Integer _tmpMathMlRange;
        if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
          _tmpMathMlRange = null;
        } else {
          _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
        }
        _item.setMathMlRange(_tmpMathMlRange);
        final Integer _tmpMathMlStartLength;
        if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
          _tmpMathMlStartLength = null;
        } else {
          _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
        }
        _item.setMathMlStartLength(_tmpMathMlStartLength);
        final Integer _tmpStartMathMlCount;
        if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
          _tmpStartMathMlCount = null;
        } else {
          _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
        }
        _item.setStartMathMlCount(_tmpStartMathMlCount);
        final Boolean _tmpMathMlContent;
        final Integer _tmpMathMlContent_1;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpMathMlContent_1 = null;
        } else {
          _tmpMathMlContent_1 = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        if (_tmpMathMlContent_1 == null) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _tmpMathMlContent_1 != 0;
        }
        _item.setMathMlContent(_tmpMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Boolean _tmpV2MathmlAnnotation;
        final Integer _tmpV2MathmlAnnotation_1;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpV2MathmlAnnotation_1 = null;
        } else {
          _tmpV2MathmlAnnotation_1 = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        if (_tmpV2MathmlAnnotation_1 == null) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _tmpV2MathmlAnnotation_1 != 0;
        }
        _item.setV2MathmlAnnotation(_tmpV2MathmlAnnotation);
        final String _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getString(_cursorIndexOfSortOrder);
        }
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
        }
        _item.setDeckId(_tmpDeckId);
        final String _tmpNoteTags;
        if (_cursor.isNull(_cursorIndexOfNoteTags)) {
          _tmpNoteTags = null;
        } else {
          _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTags);
        }
        _item.setNoteTags(_tmpNoteTags);
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        _item.setEntitlementSource(_tmpEntitlementSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query goes back to RoomSQLiteQuery's pool, on
      // success and on failure alike. The query object must not be used after release, since the
      // pool may hand it to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Annotations findAnnotationAt(final String productId, final String multiPackId,
      final String media, final String pageId) {
    // multiPackId is compared with courseId, and media is the value productId must differ from;
    // the media column itself is not filtered. Only rows on the given pageId qualify, with
    // annotationType 'bookmark' in any ASCII letter case and status exactly 'deleted'. A null
    // media or pageId therefore matches no row.
    final String _sql = "select * from Annotations where ((productId=? or courseId=?) and productId != ?) and pageId=? and annotationType collate nocase ='bookmark' and status='deleted'";
    // The 4 matches the placeholder count. Binds follow the order productId, multiPackId, media,
    // pageId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (multiPackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, multiPackId);
    }
    _argIndex = 3;
    if (media == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, media);
    }
    _argIndex = 4;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfColorName = CursorUtil.getColumnIndexOrThrow(_cursor, "colorName");
      final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfHighlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightText");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "sharable");
      final int _cursorIndexOfChapterid = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = CursorUtil.getColumnIndexOrThrow(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfFromWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "startMathMlCount");
      final int _cursorIndexOfMathMlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final Annotations _result;
      // There is no ORDER BY, so when several rows match, SQLite decides which comes first. Only
      // that row is mapped and the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Annotations();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _result.setColor(_tmpColor);
        final String _tmpColorName;
        if (_cursor.isNull(_cursorIndexOfColorName)) {
          _tmpColorName = null;
        } else {
          _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
        }
        _result.setColorName(_tmpColorName);
        final String _tmpNoteText;
        if (_cursor.isNull(_cursorIndexOfNoteText)) {
          _tmpNoteText = null;
        } else {
          _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
        }
        _result.setNoteText(_tmpNoteText);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _result.setProductId(_tmpProductId);
        final String _tmpHighlightId;
        if (_cursor.isNull(_cursorIndexOfHighlightId)) {
          _tmpHighlightId = null;
        } else {
          _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
        }
        _result.setHighlightId(_tmpHighlightId);
        final String _tmpOfflineId;
        if (_cursor.isNull(_cursorIndexOfOfflineId)) {
          _tmpOfflineId = null;
        } else {
          _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
        }
        _result.setOfflineId(_tmpOfflineId);
        final String _tmpHighlightText;
        if (_cursor.isNull(_cursorIndexOfHighlightText)) {
          _tmpHighlightText = null;
        } else {
          _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
        }
        _result.setHighlightText(_tmpHighlightText);
        final String _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        }
        _result.setPageId(_tmpPageId);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result.setTag(_tmpTag);
        final String _tmpPageNumber;
        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
          _tmpPageNumber = null;
        } else {
          _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        }
        _result.setPageNumber(_tmpPageNumber);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final Long _tmpDateCreated;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmpDateCreated = null;
        } else {
          _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _result.setDateCreated(_tmpDateCreated);
        final Long _tmpDateModified;
        if (_cursor.isNull(_cursorIndexOfDateModified)) {
          _tmpDateModified = null;
        } else {
          _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        }
        _result.setDateModified(_tmpDateModified);
        final Boolean _tmpSharable;
        final Integer _tmpSharable_1;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _cursor.getInt(_cursorIndexOfSharable);
        }
        if (_tmpSharable_1 == null) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _tmpSharable_1 != 0;
        }
        _result.setSharable(_tmpSharable);
        final String _tmpChapterid;
        if (_cursor.isNull(_cursorIndexOfChapterid)) {
          _tmpChapterid = null;
        } else {
          _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
        }
        _result.setChapterid(_tmpChapterid);
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        _result.setChapterIndex(_tmpChapterIndex);
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        _result.setChapterName(_tmpChapterName);
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
        }
        _result.setMainChapterName(_tmpMainChapterName);
        final Boolean _tmpSynced;
        final Integer _tmpSynced_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmpSynced_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmpSynced_1 != 0;
        }
        _result.setSynced(_tmpSynced);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _result.setBookType(_tmpBookType);
        final String _tmpStartOffsetXpath;
        if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
          _tmpStartOffsetXpath = null;
        } else {
          _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
        }
        _result.setStartOffsetXpath(_tmpStartOffsetXpath);
        final String _tmpEndOffsetXpath;
        if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
          _tmpEndOffsetXpath = null;
        } else {
          _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
        }
        _result.setEndOffsetXpath(_tmpEndOffsetXpath);
        final Integer _tmpStartOffsetValue;
        if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
          _tmpStartOffsetValue = null;
        } else {
          _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
        }
        _result.setStartOffsetValue(_tmpStartOffsetValue);
        final Integer _tmpEndOffsetValue;
        if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
          _tmpEndOffsetValue = null;
        } else {
          _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
        }
        _result.setEndOffsetValue(_tmpEndOffsetValue);
        final Boolean _tmpIsBookmark;
        final Integer _tmpIsBookmark_1;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        if (_tmpIsBookmark_1 == null) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _tmpIsBookmark_1 != 0;
        }
        _result.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _result.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        final List<String> _tmpSelectedResourceIds;
        _tmpSelectedResourceIds = __converters.fromString(_tmp);
        _result.setSelectedResourceIds(_tmpSelectedResourceIds);
        final String _tmpSerializedHighlight;
        if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
          _tmpSerializedHighlight = null;
        } else {
          _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
        }
        _result.setSerializedHighlight(_tmpSerializedHighlight);
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        _result.setCourseId(_tmpCourseId);
        final String _tmpMedia;
        if (_cursor.isNull(_cursorIndexOfMedia)) {
          _tmpMedia = null;
        } else {
          _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        }
        _result.setMedia(_tmpMedia);
        final Boolean _tmpFromWeb;
        final Integer _tmpFromWeb_1;
        if (_cursor.isNull(_cursorIndexOfFromWeb)) {
          _tmpFromWeb_1 = null;
        } else {
          _tmpFromWeb_1 = _cursor.getInt(_cursorIndexOfFromWeb);
        }
        if (_tmpFromWeb_1 == null) {
          _tmpFromWeb = null;
        } else {
          _tmpFromWeb = _tmpFromWeb_1 != 0;
        }
        _result.setFromWeb(_tmpFromWeb);
        final Integer _tmpMathMlCount;
        if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
          _tmpMathMlCount = null;
        } else {
          _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
        }
        _result.setMathMlCount(_tmpMathMlCount);
        final Integer _tmpMathMlRange;
        if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
          _tmpMathMlRange = null;
        } else {
          _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
        }
        _result.setMathMlRange(_tmpMathMlRange);
        final Integer _tmpMathMlStartLength;
        if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
          _tmpMathMlStartLength = null;
        } else {
          _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
        }
        _result.setMathMlStartLength(_tmpMathMlStartLength);
        final Integer _tmpStartMathMlCount;
        if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
          _tmpStartMathMlCount = null;
        } else {
          _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
        }
        _result.setStartMathMlCount(_tmpStartMathMlCount);
        final Boolean _tmpMathMlContent;
        final Integer _tmpMathMlContent_1;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpMathMlContent_1 = null;
        } else {
          _tmpMathMlContent_1 = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        if (_tmpMathMlContent_1 == null) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _tmpMathMlContent_1 != 0;
        }
        _result.setMathMlContent(_tmpMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Boolean _tmpV2MathmlAnnotation;
        final Integer _tmpV2MathmlAnnotation_1;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpV2MathmlAnnotation_1 = null;
        } else {
          _tmpV2MathmlAnnotation_1 = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        if (_tmpV2MathmlAnnotation_1 == null) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _tmpV2MathmlAnnotation_1 != 0;
        }
        _result.setV2MathmlAnnotation(_tmpV2MathmlAnnotation);
        final String _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getString(_cursorIndexOfSortOrder);
        }
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
        }
        _result.setDeckId(_tmpDeckId);
        final String _tmpNoteTags;
        if (_cursor.isNull(_cursorIndexOfNoteTags)) {
          _tmpNoteTags = null;
        } else {
          _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTags);
        }
        _result.setNoteTags(_tmpNoteTags);
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        _result.setEntitlementSource(_tmpEntitlementSource);
      } else {
        // No matching row yields null rather than an exception, so callers must handle null.
        _result = null;
      }
      return _result;
    } finally {
      // Same order as the list query: close the cursor, then return the pooled query. This runs
      // whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAnnotationById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens. The transaction then
    // covers only the delete itself.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnnotation.acquire();
    int _argIndex = 1;
    // The int id widens to a long for binding. The statement has a single slot, at index 1.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Same commit-or-rollback pattern as deleteAllAnnotations. Nothing is committed unless the
      // delete returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction, so the statement stays owned by this call until the delete
      // has finished or rolled back.
      __preparedStmtOfDeleteAnnotation.release(_stmt);
    }
  }
}
