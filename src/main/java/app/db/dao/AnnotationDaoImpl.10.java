package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.z0_2;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation. Each query binds its arguments, runs on the caller's thread, and maps
 * every row into a new Annotations object.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  /**
   * Turns the stored selectedResourceIds text into the entity's field type when rows are read.
   */
  private final Annotations.Converters __converters = new Annotations.Converters();

  private final z0_2 __preparedStatement;

  /**
   * Returns every matching row with all columns mapped. The query has no ORDER BY, so row order is
   * whatever SQLite produces.
   */
  @Override
  public List<Annotations> searchAnnotations(final String pageId, final String productId,
      final String courseId, final String annotationType) {
    // The first branch needs courseId or productId to equal its argument, productId to differ from
    // the third argument, and sharable not to be '1'. The second branch needs productId and
    // courseId to equal their arguments and sharable to be '1'. The "sharable is null" test is
    // needed because NULL != '1' is NULL rather than true, so rows with no sharable value would
    // otherwise drop out. annotationType is matched with SQLite NOCASE, which folds ASCII case
    // only, and status must equal the last argument.
    final String _sql = "select * from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status=?";
    // The 6 must equal the number of ? in the query. The statement is taken from Room's shared
    // pool and goes back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Placeholders are filled strictly by position, one per ?, so reordering the conditions in the
    // SQL changes which argument each one receives. A null argument is bound as SQL NULL, and = or
    // != against NULL is never true, so the condition using that placeholder matches no rows.
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 3;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 4;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 5;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 6;
    if (annotationType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, annotationType);
    }
    // Room's check that this blocking query is not run inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means there is no
    // cancellation signal. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. A column missing from the result
      // throws, so the entity's columns and the select * must stay in step.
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
      final int _cursorIndexOfIsFromWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = CursorUtil.getColumnIndexOrThrow(_cursor, "startMathMlCount");
      final int _cursorIndexOfIsMathMlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // Presized to the row count. No rows give an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final Integer _tmpId;
        // isNull is checked first because the typed cursor getters do not report NULL and may read
        // it back as 0. Without this check, "no value" and zero would look the same.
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
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        // Stored integers become Boolean as "nonzero is true", so 1 and 2 both give true and 0
        // gives false. NULL stays null rather than turning into false.
        final Boolean _tmp;
        if (_tmpSharable == null) {
          _tmp = null;
        } else {
          _tmp = _tmpSharable != 0;
        }
        _item.setSharable(_tmp);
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
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmp_1;
        if (_tmpSynced == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmpSynced != 0;
        }
        _item.setSynced(_tmp_1);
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
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmp_2;
        if (_tmpIsBookmark == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpIsBookmark != 0;
        }
        _item.setBookmark(_tmp_2);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _item.setAnnotationType(_tmpAnnotationType);
        final String _tmpSelectedResourceIds;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmpSelectedResourceIds = null;
        } else {
          _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // The stored text goes through the entity's converter. A NULL column is passed on as null,
        // so the converter decides what an absent value becomes.
        _item.setSelectedResourceIds(__converters.fromString(_tmpSelectedResourceIds));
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
        final Integer _tmpIsFromWeb;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmp_3;
        if (_tmpIsFromWeb == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmpIsFromWeb != 0;
        }
        _item.setFromWeb(_tmp_3);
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
        final Integer _tmpIsMathMlContent;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        final Boolean _tmp_4;
        if (_tmpIsMathMlContent == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmpIsMathMlContent != 0;
        }
        _item.setMathMlContent(_tmp_4);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpIsV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmp_5;
        if (_tmpIsV2MathmlAnnotation == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmpIsV2MathmlAnnotation != 0;
        }
        _item.setV2MathmlAnnotation(_tmp_5);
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
      // Runs on every exit, including when a column lookup throws. Releasing returns the statement
      // to Room's pool, so it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row filter as searchAnnotations, but status is fixed to 'Active', so there are
   * only five arguments. Returns one object per distinct colorName with only colorName set; every
   * other field keeps whatever new Annotations() gives it. DISTINCT groups all NULL colorNames
   * together, so at most one entry has a null color.
   */
  @Override
  public List<Annotations> getAnnotationsByPage(final String pageId, final String productId,
      final String courseId) {
    final String _sql = "select distinct colorName from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote')";
    // The 5 must equal the number of ? in this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Arguments go to the placeholders in this exact order, the same positional binding as in
    // searchAnnotations.
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 3;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 4;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 5;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfColorName = CursorUtil.getColumnIndexOrThrow(_cursor, "colorName");
      // As above, an empty result gives an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final String _tmpColorName;
        if (_cursor.isNull(_cursorIndexOfColorName)) {
          _tmpColorName = null;
        } else {
          _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
        }
        _item.setColorName(_tmpColorName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
