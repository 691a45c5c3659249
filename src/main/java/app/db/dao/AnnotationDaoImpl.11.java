package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Annotations rows into entities on the calling thread. Each query acquires its own
 * statement, and the cursor and statement are released in a finally block before returning.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  private final z0_2 __insertionAdapterOfAnnotations;

  /**
   * One converter instance serves every row. It turns the stored selectedResourceIds string back
   * into the entity's field type.
   */
  private final Annotations.Converters __converters = new Annotations.Converters();


  /**
   * Active highlights of a course or product, excluding the given product unless shared,
   * ordered by page and most recent change.
   */
  @Override
  public List<Annotations> getAnnotationsByRange(final String productId, final String courseId,
      final String excludedProductId, final String status) {
    // Rows match in two ways. Non-shared rows (sharable not '1', or NULL) match when either the
    // course or the product matches, as long as productId differs from excludedProductId. Shared
    // rows match only when product and course both match. The status is whatever the caller
    // passes, not a fixed value. Rows with a NULL or empty mainChapterName or pageId are always
    // dropped.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and mainChapterName is not null and mainChapterName != '' and pageId is not null and pageId != '' ORDER BY pageId ASC, dateModified DESC";
    // The 6 must equal the number of '?' placeholders in _sql. Adding a condition means raising it
    // and binding the new index.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Placeholders are bound in the order they appear in the SQL, not the method's parameter
    // order: courseId, productId, excludedProductId, productId, courseId, status. productId and
    // courseId are each bound twice, so reordering the SQL means rewriting every index below.
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    // A null productId is bound as NULL, and "productId = NULL" is never true in SQL. A null
    // product therefore matches nothing through either productId comparison.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    // In SQL, "productId != NULL" is never true. So a null excludedProductId disables the whole
    // non-shared branch, and only shared rows for this product and course can come back.
    if (excludedProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludedProductId);
    }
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
    _argIndex = 6;
    // "status = NULL" never matches, so a null status always yields an empty list.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Room's guard against running this blocking read inside a coroutine-based transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    // false: the cursor is used directly rather than copied first. null: no cancellation signal,
    // so the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, so each row is read by index.
      // This mapping does not depend on the column order that "select *" returns.
      final int _cursorIndexOfId = CursorUtil.e(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.e(_cursor, "color");
      final int _cursorIndexOfColorName = CursorUtil.e(_cursor, "colorName");
      final int _cursorIndexOfNoteText = CursorUtil.e(_cursor, "noteText");
      final int _cursorIndexOfProductId = CursorUtil.e(_cursor, "productId");
      final int _cursorIndexOfHighlightId = CursorUtil.e(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = CursorUtil.e(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = CursorUtil.e(_cursor, "highlightText");
      final int _cursorIndexOfPageId = CursorUtil.e(_cursor, "pageId");
      final int _cursorIndexOfTag = CursorUtil.e(_cursor, "tag");
      final int _cursorIndexOfPageNumber = CursorUtil.e(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = CursorUtil.e(_cursor, "status");
      final int _cursorIndexOfDateCreated = CursorUtil.e(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = CursorUtil.e(_cursor, "dateModified");
      final int _cursorIndexOfSharable = CursorUtil.e(_cursor, "sharable");
      final int _cursorIndexOfChapterid = CursorUtil.e(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = CursorUtil.e(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.e(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.e(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = CursorUtil.e(_cursor, "synced");
      final int _cursorIndexOfBookType = CursorUtil.e(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = CursorUtil.e(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = CursorUtil.e(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = CursorUtil.e(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = CursorUtil.e(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = CursorUtil.e(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = CursorUtil.e(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = CursorUtil.e(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = CursorUtil.e(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = CursorUtil.e(_cursor, "courseId");
      final int _cursorIndexOfMedia = CursorUtil.e(_cursor, "media");
      final int _cursorIndexOfIsFromWeb = CursorUtil.e(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = CursorUtil.e(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = CursorUtil.e(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = CursorUtil.e(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = CursorUtil.e(_cursor, "startMathMlCount");
      final int _cursorIndexOfIsMathMlContent = CursorUtil.e(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.e(_cursor, "businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = CursorUtil.e(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = CursorUtil.e(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = CursorUtil.e(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = CursorUtil.e(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.e(_cursor, "entitlementSource");
      // Presized to the row count so adding rows never grows the list.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        // isNull is checked before every getter. A NULL column would otherwise read as 0 from
        // getInt or getLong, and the entity could not tell "no value" from zero.
        final Integer _tmpId;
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
        // Dates are read as Long, so values beyond the int range survive. dateModified also drives
        // the secondary sort, newest first within a page.
        final Long _tmpDateCreated;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmpDateCreated = null;
        } else {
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
        // sharable is stored as an integer and mapped to a three-state Boolean: NULL gives null, 0
        // gives false, and any other value, such as 1 or 2, gives true. The same mapping is used
        // for synced, isBookmark, isFromWeb, isMathMlContent and isV2MathmlAnnotation.
        final Boolean _tmpSharable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        if (_tmp == null) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _tmp != 0;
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
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        if (_tmp_2 == null) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _tmp_2 != 0;
        }
        _item.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _item.setAnnotationType(_tmpAnnotationType);
        // The raw string, including null, goes to the converter unchanged. What a NULL column
        // turns into is decided there.
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        _item.setSelectedResourceIds(__converters.fromString(_tmp_3));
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
        final Boolean _tmpIsFromWeb;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        if (_tmp_4 == null) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _tmp_4 != 0;
        }
        _item.setFromWeb(_tmpIsFromWeb);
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
        final Boolean _tmpIsMathMlContent;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        if (_tmp_5 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_5 != 0;
        }
        _item.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Boolean _tmpIsV2MathmlAnnotation;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        if (_tmp_6 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmp_6 != 0;
        }
        _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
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
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * One entry per distinct chapter name among this product's active highlights. DISTINCT treats
   * NULLs as equal, so at most one item has a null mainChapterName. An empty string is a separate
   * value from NULL.
   */
  @Override
  public List<Annotations> getAnnotationsByBook(final String productId) {
    // Only mainChapterName is selected. Each returned Annotations has just that field set; every
    // other field keeps its constructor default. The status is fixed to 'Active' here, unlike
    // getAnnotationsByRange.
    final String _sql = "select distinct mainChapterName from Annotations where productId=? and status='Active' and annotationType collate nocase in ('Highlight') ORDER BY dateModified DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null productId binds NULL, which no row equals, so the result is an empty list.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMainChapterName = CursorUtil.e(_cursor, "mainChapterName");
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
        }
        _item.setMainChapterName(_tmpMainChapterName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }
}
