package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;

import com.melvivik.vegareader.db.entities.Annotations;
import dbutil.CursorUtil;
import dbutil.DbUtil;
import java.util.List;

/**
 * Both warnings are silenced for the whole class, so new unchecked casts or deprecated calls added
 * here will not be flagged either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnotationDaoImpl implements AnnotationDao {
  // One converter instance serves every read in this class. It turns the stored text of
  // selectedResourceIds into a List<String>.
  private final Annotations.Converters converters = new Annotations.Converters();
  private final RoomDatabase __db;
  private final z0_2 __preparedStmt;

  // Fills only the fields whose columns are present in the cursor.
  private Annotations readAnnotation(Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfColor = _cursor.getColumnIndex("color");
    final int _cursorIndexOfColorName = _cursor.getColumnIndex("colorName");
    final int _cursorIndexOfNoteText = _cursor.getColumnIndex("noteText");
    final int _cursorIndexOfProductId = _cursor.getColumnIndex("productId");
    final int _cursorIndexOfHighlightId = _cursor.getColumnIndex("highlightId");
    final int _cursorIndexOfOfflineId = _cursor.getColumnIndex("offlineId");
    final int _cursorIndexOfHighlightText = _cursor.getColumnIndex("highlightText");
    final int _cursorIndexOfPageId = _cursor.getColumnIndex("pageId");
    final int _cursorIndexOfTag = _cursor.getColumnIndex("tag");
    final int _cursorIndexOfPageNumber = _cursor.getColumnIndex("pageNumber");
    final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
    final int _cursorIndexOfDateCreated = _cursor.getColumnIndex("dateCreated");
    final int _cursorIndexOfDateModified = _cursor.getColumnIndex("dateModified");
    final int _cursorIndexOfSharable = _cursor.getColumnIndex("sharable");
    final int _cursorIndexOfChapterid = _cursor.getColumnIndex("chapterid");
    final int _cursorIndexOfChapterIndex = _cursor.getColumnIndex("chapterIndex");
    final int _cursorIndexOfChapterName = _cursor.getColumnIndex("chapterName");
    final int _cursorIndexOfMainChapterName = _cursor.getColumnIndex("mainChapterName");
    final int _cursorIndexOfSynced = _cursor.getColumnIndex("synced");
    final int _cursorIndexOfBookType = _cursor.getColumnIndex("bookType");
    final int _cursorIndexOfStartOffsetXpath = _cursor.getColumnIndex("startOffsetXpath");
    final int _cursorIndexOfEndOffsetXpath = _cursor.getColumnIndex("endOffsetXpath");
    final int _cursorIndexOfStartOffsetValue = _cursor.getColumnIndex("startOffsetValue");
    final int _cursorIndexOfEndOffsetValue = _cursor.getColumnIndex("endOffsetValue");
    // The column is "isBookmark", but the setter is setBookmark. "isFromWeb" and "isMathMlContent"
    // follow the same pattern, so search by column string, not by field name.
    final int _cursorIndexOfBookmark = _cursor.getColumnIndex("isBookmark");
    final int _cursorIndexOfAnnotationType = _cursor.getColumnIndex("annotationType");
    final int _cursorIndexOfSelectedResourceIds = _cursor.getColumnIndex("selectedResourceIds");
    final int _cursorIndexOfSerializedHighlight = _cursor.getColumnIndex("serializedHighlight");
    final int _cursorIndexOfCourseId = _cursor.getColumnIndex("courseId");
    final int _cursorIndexOfMedia = _cursor.getColumnIndex("media");
    final int _cursorIndexOfFromWeb = _cursor.getColumnIndex("isFromWeb");
    final int _cursorIndexOfMathMlCount = _cursor.getColumnIndex("mathMlCount");
    final int _cursorIndexOfMathMlRange = _cursor.getColumnIndex("mathMlRange");
    final int _cursorIndexOfMathMlStartLength = _cursor.getColumnIndex("mathMlStartLength");
    final int _cursorIndexOfStartMathMlCount = _cursor.getColumnIndex("startMathMlCount");
    final int _cursorIndexOfMathMlContent = _cursor.getColumnIndex("isMathMlContent");
    final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndex("businessModelCode");
    final int _cursorIndexOfIsV2MathmlAnnotation = _cursor.getColumnIndex("isV2MathmlAnnotation");
    final int _cursorIndexOfSortOrder = _cursor.getColumnIndex("sortOrder");
    final int _cursorIndexOfDeckId = _cursor.getColumnIndex("deckId");
    final int _cursorIndexOfNoteTags = _cursor.getColumnIndex("noteTags");
    final int _cursorIndexOfEntitlementSource = _cursor.getColumnIndex("entitlementSource");
    // The object is created before any column check. A cursor with none of these columns still
    // yields an empty Annotations, never null.
    final Annotations _result = new Annotations();
    // Every field follows the same pattern: skip the field if its column is absent, keep SQL NULL
    // as Java null, otherwise read the typed value. The isNull check must come first, because the
    // primitive getters cannot express NULL, and a NULL id or offset would otherwise turn into a
    // number.
    if (_cursorIndexOfId != -1) {
      final Integer _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getInt(_cursorIndexOfId);
      }
      _result.setId(_tmpId);
    }
    if (_cursorIndexOfColor != -1) {
      final String _tmpColor;
      if (_cursor.isNull(_cursorIndexOfColor)) {
        _tmpColor = null;
      } else {
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
      }
      _result.setColor(_tmpColor);
    }
    if (_cursorIndexOfColorName != -1) {
      final String _tmpColorName;
      if (_cursor.isNull(_cursorIndexOfColorName)) {
        _tmpColorName = null;
      } else {
        _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
      }
      _result.setColorName(_tmpColorName);
    }
    if (_cursorIndexOfNoteText != -1) {
      final String _tmpNoteText;
      if (_cursor.isNull(_cursorIndexOfNoteText)) {
        _tmpNoteText = null;
      } else {
        _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
      }
      _result.setNoteText(_tmpNoteText);
    }
    if (_cursorIndexOfProductId != -1) {
      final String _tmpProductId;
      if (_cursor.isNull(_cursorIndexOfProductId)) {
        _tmpProductId = null;
      } else {
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
      }
      _result.setProductId(_tmpProductId);
    }
    if (_cursorIndexOfHighlightId != -1) {
      final String _tmpHighlightId;
      if (_cursor.isNull(_cursorIndexOfHighlightId)) {
        _tmpHighlightId = null;
      } else {
        _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
      }
      _result.setHighlightId(_tmpHighlightId);
    }
    if (_cursorIndexOfOfflineId != -1) {
      final String _tmpOfflineId;
      if (_cursor.isNull(_cursorIndexOfOfflineId)) {
        _tmpOfflineId = null;
      } else {
        _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
      }
      _result.setOfflineId(_tmpOfflineId);
    }
    if (_cursorIndexOfHighlightText != -1) {
      final String _tmpHighlightText;
      if (_cursor.isNull(_cursorIndexOfHighlightText)) {
        _tmpHighlightText = null;
      } else {
        _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
      }
      _result.setHighlightText(_tmpHighlightText);
    }
    if (_cursorIndexOfPageId != -1) {
      final String _tmpPageId;
      if (_cursor.isNull(_cursorIndexOfPageId)) {
        _tmpPageId = null;
      } else {
        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
      }
      _result.setPageId(_tmpPageId);
    }
    if (_cursorIndexOfTag != -1) {
      final String _tmpTag;
      if (_cursor.isNull(_cursorIndexOfTag)) {
        _tmpTag = null;
      } else {
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
      }
      _result.setTag(_tmpTag);
    }
    if (_cursorIndexOfPageNumber != -1) {
      final String _tmpPageNumber;
      if (_cursor.isNull(_cursorIndexOfPageNumber)) {
        _tmpPageNumber = null;
      } else {
        _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
      }
      _result.setPageNumber(_tmpPageNumber);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      if (_cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = null;
      } else {
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
      }
      _result.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfDateCreated != -1) {
      // Both date columns are read as 64-bit Long, so values past the int range, such as
      // millisecond timestamps, are not truncated.
      final Long _tmpDateCreated;
      if (_cursor.isNull(_cursorIndexOfDateCreated)) {
        _tmpDateCreated = null;
      } else {
        _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
      }
      _result.setDateCreated(_tmpDateCreated);
    }
    if (_cursorIndexOfDateModified != -1) {
      final Long _tmpDateModified;
      if (_cursor.isNull(_cursorIndexOfDateModified)) {
        _tmpDateModified = null;
      } else {
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
      }
      _result.setDateModified(_tmpDateModified);
    }
    // Booleans are stored as integers and read three-state. NULL stays null, 0 becomes false, and
    // any other value becomes true: both 1 and 2 give true. The same rule applies to synced,
    // isBookmark, isFromWeb, isMathMlContent and isV2MathmlAnnotation.
    if (_cursorIndexOfSharable != -1) {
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
      _result.setSharable(_tmpSharable);
    }
    // The column name is all lower case "chapterid", unlike its neighbours. The lookup string must
    // match it exactly.
    if (_cursorIndexOfChapterid != -1) {
      final String _tmpChapterid;
      if (_cursor.isNull(_cursorIndexOfChapterid)) {
        _tmpChapterid = null;
      } else {
        _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
      }
      _result.setChapterid(_tmpChapterid);
    }
    // chapterIndex, pageNumber and sortOrder are read as text even though the names suggest
    // numbers. Callers receive strings and must parse them themselves.
    if (_cursorIndexOfChapterIndex != -1) {
      final String _tmpChapterIndex;
      if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
        _tmpChapterIndex = null;
      } else {
        _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
      }
      _result.setChapterIndex(_tmpChapterIndex);
    }
    if (_cursorIndexOfChapterName != -1) {
      final String _tmpChapterName;
      if (_cursor.isNull(_cursorIndexOfChapterName)) {
        _tmpChapterName = null;
      } else {
        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
      }
      _result.setChapterName(_tmpChapterName);
    }
    if (_cursorIndexOfMainChapterName != -1) {
      final String _tmpMainChapterName;
      if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
        _tmpMainChapterName = null;
      } else {
        _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
      }
      _result.setMainChapterName(_tmpMainChapterName);
    }
    if (_cursorIndexOfSynced != -1) {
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
      _result.setSynced(_tmpSynced);
    }
    if (_cursorIndexOfBookType != -1) {
      final String _tmpBookType;
      if (_cursor.isNull(_cursorIndexOfBookType)) {
        _tmpBookType = null;
      } else {
        _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
      }
      _result.setBookType(_tmpBookType);
    }
    if (_cursorIndexOfStartOffsetXpath != -1) {
      final String _tmpStartOffsetXpath;
      if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
        _tmpStartOffsetXpath = null;
      } else {
        _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
      }
      _result.setStartOffsetXpath(_tmpStartOffsetXpath);
    }
    if (_cursorIndexOfEndOffsetXpath != -1) {
      final String _tmpEndOffsetXpath;
      if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
        _tmpEndOffsetXpath = null;
      } else {
        _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
      }
      _result.setEndOffsetXpath(_tmpEndOffsetXpath);
    }
    if (_cursorIndexOfStartOffsetValue != -1) {
      final Integer _tmpStartOffsetValue;
      if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
        _tmpStartOffsetValue = null;
      } else {
        _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
      }
      _result.setStartOffsetValue(_tmpStartOffsetValue);
    }
    if (_cursorIndexOfEndOffsetValue != -1) {
      final Integer _tmpEndOffsetValue;
      if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
        _tmpEndOffsetValue = null;
      } else {
        _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
      }
      _result.setEndOffsetValue(_tmpEndOffsetValue);
    }
    if (_cursorIndexOfBookmark != -1) {
      final Boolean _tmpIsBookmark;
      final Integer _tmp_2;
      if (_cursor.isNull(_cursorIndexOfBookmark)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = _cursor.getInt(_cursorIndexOfBookmark);
      }
      if (_tmp_2 == null) {
        _tmpIsBookmark = null;
      } else {
        _tmpIsBookmark = _tmp_2 != 0;
      }
      _result.setBookmark(_tmpIsBookmark);
    }
    if (_cursorIndexOfAnnotationType != -1) {
      final String _tmpAnnotationType;
      if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
        _tmpAnnotationType = null;
      } else {
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
      }
      _result.setAnnotationType(_tmpAnnotationType);
    }
    // The raw text goes through converters.fromString even when it is NULL. What a NULL column
    // becomes in the entity is therefore decided by the converter, not by this method.
    if (_cursorIndexOfSelectedResourceIds != -1) {
      final String _tmp_3;
      if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
      }
      final List<String> _tmpSelectedResourceIds;
      // This is the only field passed through a type converter rather than read directly. Changing
      // the list encoding means changing the converter, and old rows must still parse.
      _tmpSelectedResourceIds = converters.fromString(_tmp_3);
      _result.setSelectedResourceIds(_tmpSelectedResourceIds);
    }
    if (_cursorIndexOfSerializedHighlight != -1) {
      final String _tmpSerializedHighlight;
      if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
        _tmpSerializedHighlight = null;
      } else {
        _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
      }
      _result.setSerializedHighlight(_tmpSerializedHighlight);
    }
    if (_cursorIndexOfCourseId != -1) {
      final String _tmpCourseId;
      if (_cursor.isNull(_cursorIndexOfCourseId)) {
        _tmpCourseId = null;
      } else {
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
      }
      _result.setCourseId(_tmpCourseId);
    }
    if (_cursorIndexOfMedia != -1) {
      final String _tmpMedia;
      if (_cursor.isNull(_cursorIndexOfMedia)) {
        _tmpMedia = null;
      } else {
        _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
      }
      _result.setMedia(_tmpMedia);
    }
    if (_cursorIndexOfFromWeb != -1) {
      final Boolean _tmpIsFromWeb;
      final Integer _tmp_4;
      if (_cursor.isNull(_cursorIndexOfFromWeb)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _cursor.getInt(_cursorIndexOfFromWeb);
      }
      if (_tmp_4 == null) {
        _tmpIsFromWeb = null;
      } else {
        _tmpIsFromWeb = _tmp_4 != 0;
      }
      _result.setFromWeb(_tmpIsFromWeb);
    }
    if (_cursorIndexOfMathMlCount != -1) {
      final Integer _tmpMathMlCount;
      if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
        _tmpMathMlCount = null;
      } else {
        _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
      }
      _result.setMathMlCount(_tmpMathMlCount);
    }
    if (_cursorIndexOfMathMlRange != -1) {
      final Integer _tmpMathMlRange;
      if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
        _tmpMathMlRange = null;
      } else {
        _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
      }
      _result.setMathMlRange(_tmpMathMlRange);
    }
    if (_cursorIndexOfMathMlStartLength != -1) {
      final Integer _tmpMathMlStartLength;
      if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
        _tmpMathMlStartLength = null;
      } else {
        _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
      }
      _result.setMathMlStartLength(_tmpMathMlStartLength);
    }
    if (_cursorIndexOfStartMathMlCount != -1) {
      final Integer _tmpStartMathMlCount;
      if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
        _tmpStartMathMlCount = null;
      } else {
        _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
      }
      _result.setStartMathMlCount(_tmpStartMathMlCount);
    }
    if (_cursorIndexOfMathMlContent != -1) {
      final Boolean _tmpIsMathMlContent;
      final Integer _tmp_5;
      if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _cursor.getInt(_cursorIndexOfMathMlContent);
      }
      if (_tmp_5 == null) {
        _tmpIsMathMlContent = null;
      } else {
        _tmpIsMathMlContent = _tmp_5 != 0;
      }
      _result.setMathMlContent(_tmpIsMathMlContent);
    }
    if (_cursorIndexOfBusinessModelCode != -1) {
      final String _tmpBusinessModelCode;
      if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
        _tmpBusinessModelCode = null;
      } else {
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
      }
      _result.setBusinessModelCode(_tmpBusinessModelCode);
    }
    if (_cursorIndexOfIsV2MathmlAnnotation != -1) {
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
      _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
    }
    if (_cursorIndexOfSortOrder != -1) {
      final String _tmpSortOrder;
      if (_cursor.isNull(_cursorIndexOfSortOrder)) {
        _tmpSortOrder = null;
      } else {
        _tmpSortOrder = _cursor.getString(_cursorIndexOfSortOrder);
      }
      _result.setSortOrder(_tmpSortOrder);
    }
    if (_cursorIndexOfDeckId != -1) {
      final String _tmpDeckId;
      if (_cursor.isNull(_cursorIndexOfDeckId)) {
        _tmpDeckId = null;
      } else {
        _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
      }
      _result.setDeckId(_tmpDeckId);
    }
    if (_cursorIndexOfNoteTags != -1) {
      final String _tmpNoteTags;
      if (_cursor.isNull(_cursorIndexOfNoteTags)) {
        _tmpNoteTags = null;
      } else {
        _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTags);
      }
      _result.setNoteTags(_tmpNoteTags);
    }
    if (_cursorIndexOfEntitlementSource != -1) {
      final String _tmpEntitlementSource;
      if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
        _tmpEntitlementSource = null;
      } else {
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
      }
      _result.setEntitlementSource(_tmpEntitlementSource);
    }
    return _result;
  }

  // Returns the first active bookmark on the given page that belongs to productId or courseId,
  // skipping annotations of excludedProductId. Returns null when nothing matches.
  @Override
  public Annotations findAnnotation(String productId, String courseId, String excludedProductId,
      String pageId) {
    // Under SQL NULL rules, a NULL argument never equals anything. With productId null, only the
    // courseId branch can match. With excludedProductId null, "productId != ?" is never true, so
    // the query returns no rows. Rows whose own productId is NULL are also always excluded by that
    // inequality. annotationType is compared case-insensitively ('Bookmark' and 'BOOKMARK' both
    // match), but status is compared case-sensitively, so 'active' does not match 'Active'. There
    // is no ORDER BY, so if several rows match, which one comes first is up to SQLite.
    final String _sql = "select * from Annotations where ((productId=? or courseId=?) and productId != ?) and pageId=? and annotationType collate nocase ='bookmark' and status='Active'";
    // The 4 is the number of '?' placeholders in the SQL. Adding or removing a condition means
    // changing this count and the bindings below together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // SQLite parameters are 1-based. The indexes follow the placeholder order in the SQL:
    // productId, courseId, excludedProductId, pageId.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, not as the text "null". Under the rules above, that
    // makes the matching comparison fail rather than match a literal string.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 3;
    if (excludedProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludedProductId);
    }
    _argIndex = 4;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    // A blocking query must not run while the database is in a coroutine-based transaction on
    // another thread. This check fails fast instead of risking a deadlock.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    // Everything from the column lookups to the mapping runs inside try, so the cursor is closed
    // and the statement handled in finally, even when a lookup throws.
    try {
      // Unlike readAnnotation, this method requires every column. Because the query selects *, a
      // column missing from the table makes getColumnIndexOrThrow throw here, before any row is
      // read.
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
      final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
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
      final int _cursorIndexOfIsV2MathmlAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final Annotations _result;
      // Only the first row is mapped; any further matching rows are ignored. An empty result skips
      // the block and returns null, so callers must handle null.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        // The mapping below repeats readAnnotation field for field, minus the presence checks. A
        // column added to the table has to be handled in both places.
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
        // The same three-state boolean rule as readAnnotation applies: NULL gives null, 0 gives
        // false, and any non-zero value gives true.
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfBookmark);
        }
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // As in readAnnotation, a NULL selectedResourceIds column is still handed to the
        // converter.
        final List<String> _tmpSelectedResourceIds;
        _tmpSelectedResourceIds = converters.fromString(_tmp_3);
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
        final Boolean _tmpIsFromWeb;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFromWeb)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFromWeb);
        }
        if (_tmp_4 == null) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _tmp_4 != 0;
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
        final Boolean _tmpIsMathMlContent;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        if (_tmp_5 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_5 != 0;
        }
        _result.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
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
        // No matching row: the caller receives null, not an empty Annotations.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is handled, so nothing reads from the cursor
      // afterwards. This also runs when mapping throws, so no cursor is left open.
      _cursor.close();
      _statement.o();
    }
  }

}
