package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase database;

  private final z0_2 insertionAdapter;

  // One converter instance is kept per DAO and reused for every row of every query.
  private final Annotations.Converters converters = new Annotations.Converters();

  @Override
  public Annotations findExistingAnnotation(String productId, String sisProductId,
      String bookProductId, String pageId) {
    // Placeholder order is productId column, courseId column, excluded productId, pageId. A row
    // matches when either the first or the second argument matches, but it is dropped when its
    // productId equals the third argument. annotationType is compared case-insensitively, so
    // 'Bookmark' and 'BOOKMARK' also match 'bookmark'.
    final String sql = "select * from Annotations where ((productId=? or courseId=?) and productId != ?) and pageId= ? and annotationType collate nocase ='bookmark'";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
    // Each argument is bound to the placeholder with the same position, so the bind order must
    // follow the ? order in the SQL. Swapping two binds would compare courseId against the wrong
    // value without raising any error.
    if (productId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, productId);
    }
    // A null productId does not by itself prevent a match. A row can still qualify through
    // courseId equal to sisProductId, because the two tests are OR-ed.
    if (sisProductId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, sisProductId);
    }
    // In SQL, "productId != NULL" is never true. A null bookProductId therefore makes every row
    // fail, and the method returns null whatever the other arguments are.
    if (bookProductId == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, bookProductId);
    }
    // "pageId = NULL" is never true either, so a null pageId also yields no row.
    if (pageId == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, pageId);
    }
    // Room's check that this blocking read is not running inside a suspending transaction. It
    // fails before the query is issued.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = q3.c_2.b(database, statement, false, null);
    try {
      final int _cursorIndexOfId = q3.b_2.e(_cursor, "id");
      final int _cursorIndexOfColor = q3.b_2.e(_cursor, "color");
      final int _cursorIndexOfColorName = q3.b_2.e(_cursor, "colorName");
      final int _cursorIndexOfNoteText = q3.b_2.e(_cursor, "noteText");
      final int _cursorIndexOfProductId = q3.b_2.e(_cursor, "productId");
      final int _cursorIndexOfHighlightId = q3.b_2.e(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = q3.b_2.e(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = q3.b_2.e(_cursor, "highlightText");
      final int _cursorIndexOfPageId = q3.b_2.e(_cursor, "pageId");
      final int _cursorIndexOfTag = q3.b_2.e(_cursor, "tag");
      final int _cursorIndexOfPageNumber = q3.b_2.e(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = q3.b_2.e(_cursor, "status");
      final int _cursorIndexOfDateCreated = q3.b_2.e(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = q3.b_2.e(_cursor, "dateModified");
      final int _cursorIndexOfSharable = q3.b_2.e(_cursor, "sharable");
      final int _cursorIndexOfChapterid = q3.b_2.e(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = q3.b_2.e(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = q3.b_2.e(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = q3.b_2.e(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = q3.b_2.e(_cursor, "synced");
      final int _cursorIndexOfBookType = q3.b_2.e(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = q3.b_2.e(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = q3.b_2.e(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = q3.b_2.e(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = q3.b_2.e(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = q3.b_2.e(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = q3.b_2.e(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = q3.b_2.e(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = q3.b_2.e(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = q3.b_2.e(_cursor, "courseId");
      final int _cursorIndexOfMedia = q3.b_2.e(_cursor, "media");
      final int _cursorIndexOfIsFromWeb = q3.b_2.e(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = q3.b_2.e(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = q3.b_2.e(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = q3.b_2.e(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = q3.b_2.e(_cursor, "startMathMlCount");
      final int _cursorIndexOfIsMathMlContent = q3.b_2.e(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = q3.b_2.e(_cursor, "businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = q3.b_2.e(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = q3.b_2.e(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = q3.b_2.e(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = q3.b_2.e(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = q3.b_2.e(_cursor, "entitlementSource");
      // The entity is created only when a row exists. Each column is copied with the same null
      // check before the value is set.
      final Annotations _result;
      // Only the first row is read, even when several bookmarks match. The query has no ORDER BY,
      // so SQLite does not define which of them comes first.
      if(_cursor.moveToFirst()) {
        _result = new Annotations();
        // id is read into Integer, not int, so a NULL column gives null instead of 0.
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
        // Both timestamps are read as Long so that values beyond the int range survive. A NULL
        // column gives null, not 0.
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
        final Integer _tmp;
        // SQLite has no boolean type, so sharable is read as an integer first. NULL stays null
        // rather than becoming false, 0 maps to false, and any other value maps to true (1, 2 and
        // -1 all give true).
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        // Keeping Boolean rather than boolean lets callers tell "never set" (null) from an
        // explicit false.
        final Boolean _tmpSharable;
        if (_tmp == null) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _tmp != 0;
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
        // synced follows the same integer-to-Boolean rule as sharable. NULL gives null, 0 gives
        // false, and anything else gives true.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced;
        if (_tmp_1 == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp_1 != 0;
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
        // The offsets are read with getInt, so a stored value outside the int range would not be
        // returned intact.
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
        // isBookmark follows the same rule. It is read from the column and is not derived from
        // annotationType, so the two can disagree on a row.
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark;
        if (_tmp_2 == null) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _tmp_2 != 0;
        }
        _result.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _result.setAnnotationType(_tmpAnnotationType);
        final String _tmpSelectedResourceIds;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmpSelectedResourceIds = null;
        } else {
          _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // This is the only column passed through the converter instead of being set directly. A
        // NULL column reaches the converter as null.
        _result.setSelectedResourceIds(converters.fromString(_tmpSelectedResourceIds));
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
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb;
        if (_tmp_3 == null) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _tmp_3 != 0;
        }
        _result.setFromWeb(_tmpIsFromWeb);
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
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        final Boolean _tmpIsMathMlContent;
        if (_tmp_4 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_4 != 0;
        }
        _result.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmpIsV2MathmlAnnotation;
        if (_tmp_5 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmp_5 != 0;
        }
        _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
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
        // No matching row gives null rather than an empty entity, so callers must check for null.
        _result = null;
      }
      // Returns either a fully populated entity or null. A partly filled entity cannot reach the
      // caller.
      return _result;
    } finally {
      // The cursor is closed on every exit path, including an exception thrown while a row is
      // being read.
      _cursor.close();
      statement.o();
    }
  }

  @Override
  public List<Annotations> getAnnotationsForPage(String productId, String status) {
    // Only rows typed 'Highlight' (any letter case) for this exact productId and status are
    // returned. A row is kept only if it lacks a main chapter name or a page number, where both
    // null and an empty string count as lacking. A row with mainChapterName 'Ch 1' and pageNumber
    // '' is therefore included.
    final String sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and productId = ? and status=? and (mainChapterName is null or mainChapterName = '' or pageNumber is null or pageNumber = '') ORDER BY dateModified DESC";
    // The 2 passed here must equal the number of ? in the SQL above. Adding a condition means
    // changing both.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
    if (productId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, productId);
    }
    // productId and status are compared with plain "=", so a null for either argument matches no
    // row and the list comes back empty.
    if (status == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, status);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = q3.c_2.b(database, statement, false, null);
    try {
      final int _cursorIndexOfId = q3.b_2.e(_cursor, "id");
      final int _cursorIndexOfColor = q3.b_2.e(_cursor, "color");
      final int _cursorIndexOfColorName = q3.b_2.e(_cursor, "colorName");
      final int _cursorIndexOfNoteText = q3.b_2.e(_cursor, "noteText");
      final int _cursorIndexOfProductId = q3.b_2.e(_cursor, "productId");
      final int _cursorIndexOfHighlightId = q3.b_2.e(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = q3.b_2.e(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = q3.b_2.e(_cursor, "highlightText");
      final int _cursorIndexOfPageId = q3.b_2.e(_cursor, "pageId");
      final int _cursorIndexOfTag = q3.b_2.e(_cursor, "tag");
      final int _cursorIndexOfPageNumber = q3.b_2.e(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = q3.b_2.e(_cursor, "status");
      final int _cursorIndexOfDateCreated = q3.b_2.e(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = q3.b_2.e(_cursor, "dateModified");
      final int _cursorIndexOfSharable = q3.b_2.e(_cursor, "sharable");
      final int _cursorIndexOfChapterid = q3.b_2.e(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = q3.b_2.e(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = q3.b_2.e(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = q3.b_2.e(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = q3.b_2.e(_cursor, "synced");
      final int _cursorIndexOfBookType = q3.b_2.e(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = q3.b_2.e(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = q3.b_2.e(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = q3.b_2.e(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = q3.b_2.e(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = q3.b_2.e(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = q3.b_2.e(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = q3.b_2.e(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = q3.b_2.e(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = q3.b_2.e(_cursor, "courseId");
      final int _cursorIndexOfMedia = q3.b_2.e(_cursor, "media");
      final int _cursorIndexOfIsFromWeb = q3.b_2.e(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = q3.b_2.e(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = q3.b_2.e(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = q3.b_2.e(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = q3.b_2.e(_cursor, "startMathMlCount");
      final int _cursorIndexOfIsMathMlContent = q3.b_2.e(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = q3.b_2.e(_cursor, "businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = q3.b_2.e(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = q3.b_2.e(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = q3.b_2.e(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = q3.b_2.e(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = q3.b_2.e(_cursor, "entitlementSource");
      // The list is sized from the row count up front. A query with no rows yields an empty list,
      // never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // moveToNext starts before the first row, so this loop visits every row exactly once, in the
      // query's order. That order is newest dateModified first. SQLite sorts NULL below every
      // value, so rows with no dateModified come last under DESC.
      while(_cursor.moveToNext()) {
        // Each row gets a new entity, so entries in the returned list never share state.
        final Annotations _item;
        _item = new Annotations();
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
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable;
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
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced;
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark;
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
        final String _tmpSelectedResourceIds;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmpSelectedResourceIds = null;
        } else {
          _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        _item.setSelectedResourceIds(converters.fromString(_tmpSelectedResourceIds));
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
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb;
        if (_tmp_3 == null) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _tmp_3 != 0;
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
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        final Boolean _tmpIsMathMlContent;
        if (_tmp_4 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_4 != 0;
        }
        _item.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmpIsV2MathmlAnnotation;
        if (_tmp_5 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmp_5 != 0;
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
        // The entity is appended only after every column has been set, so an exception part-way
        // through leaves no half-filled entry in the list.
        _result.add(_item);
      }
      // The list holds one entity per matching row, in dateModified order.
      return _result;
    } finally {
      // The cursor is closed on every exit path, including an exception thrown while a row is
      // being read. Rows already added to the list are then not returned.
      _cursor.close();
      statement.o();
    }
  }

  // Runs a query built by the caller, so which rows come back, and in what order, depends entirely
  // on that query.
  @Override
  public List<Annotations> getAnnotationsByQuery(r3.j_2 query) {
    // The same Room check as in the other queries. It runs before the caller's query is issued.
    database.assertNotSuspendingTransaction();
    final Cursor cursor = q3.c_2.b(database, query, false, null);
    try {
      // A query with no rows yields an empty list, never null.
      final List<Annotations> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        // One entity is added per row, in the order the cursor returns them.
        result.add(readAnnotation(cursor));
      }
      return result;
    } finally {
      // Only the cursor is closed here; the query object stays with the caller.
      cursor.close();
    }
  }
}
