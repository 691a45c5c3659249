package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

import q3.b_2;
import q3.c_2;

/**
 * Room-style DAO for the Annotations table. Each query binds its arguments, reads the cursor row
 * by row into Annotations objects, and frees the cursor and statement before returning.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  private final z0_2 __insertionAdapterOfAnnotations;

  /**
   * One converter instance is shared by every row this DAO reads; it turns the stored
   * selectedResourceIds text into a List<String>.
   */
  private final Annotations.Converters __annotationConverters = new Annotations.Converters();

  /**
   * Returns active Highlight and CustomNote annotations on one page, oldest first. An annotation
   * matches in either of two cases. In the first it belongs to the course or product, is not under
   * the excluded product id, and is not shared. In the second it is shared (sharable '1') and
   * matches both the product and the course. Returns an empty list when nothing matches, never
   * null.
   */
  @Override
  public List<Annotations> getAnnotationsByPosition(final String productId,
      final String proCourseId, final String shareChapterId,
      final String pageId) {
    // The six placeholders do not follow the parameter order: 1 and 5 are proCourseId, 2 and 4 are
    // productId, 3 is shareChapterId and 6 is pageId. A null argument is bound as SQL NULL, and
    // "=" or "!=" against NULL is never true. For example, a null shareChapterId makes "productId
    // != ?" unknown, so only shared annotations can match. A null pageId matches no row at all.
    // annotationType is matched ignoring case, so "highlight" also qualifies. pageId and status
    // are compared exactly, so "active" does not match. Rows with a NULL dateCreated sort before
    // all others.
    final String _sql = "select * from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and pageId= ? and status='Active' ORDER BY dateCreated ASC";
    // Must equal the number of "?" in _sql. Change both together when editing the query.
    final int _argCount = 6;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding positions are 1-based. Binding the wrong argument at a position changes which rows
    // match without any error.
    int _argIndex = 1;
    if (proCourseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, proCourseId);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    if (shareChapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shareChapterId);
    }
    // Same productId as position 2, bound again for the shared-annotation branch.
    _argIndex = 4;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // Same proCourseId as position 1, bound again for the shared-annotation branch.
    _argIndex = 5;
    if (proCourseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, proCourseId);
    }
    _argIndex = 6;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    // Room check that this blocking query is not running inside a suspending transaction, whose
    // connection it could not use.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop, so each row reads by index.
      // They stay valid only while the query keeps selecting "*" from this table.
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfColor = b_2.e(_cursor, "color");
      final int _cursorIndexOfColorName = b_2.e(_cursor, "colorName");
      final int _cursorIndexOfNoteText = b_2.e(_cursor, "noteText");
      final int _cursorIndexOfProductId = b_2.e(_cursor, "productId");
      final int _cursorIndexOfHighlightId = b_2.e(_cursor, "highlightId");
      final int _cursorIndexOfOfflineId = b_2.e(_cursor, "offlineId");
      final int _cursorIndexOfHighlightText = b_2.e(_cursor, "highlightText");
      final int _cursorIndexOfPageId = b_2.e(_cursor, "pageId");
      final int _cursorIndexOfTag = b_2.e(_cursor, "tag");
      final int _cursorIndexOfPageNumber = b_2.e(_cursor, "pageNumber");
      final int _cursorIndexOfStatus = b_2.e(_cursor, "status");
      final int _cursorIndexOfDateCreated = b_2.e(_cursor, "dateCreated");
      final int _cursorIndexOfDateModified = b_2.e(_cursor, "dateModified");
      final int _cursorIndexOfSharable = b_2.e(_cursor, "sharable");
      final int _cursorIndexOfChapterid = b_2.e(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = b_2.e(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = b_2.e(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = b_2.e(_cursor, "mainChapterName");
      final int _cursorIndexOfSynced = b_2.e(_cursor, "synced");
      final int _cursorIndexOfBookType = b_2.e(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetXpath = b_2.e(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetXpath = b_2.e(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetValue = b_2.e(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetValue = b_2.e(_cursor, "endOffsetValue");
      final int _cursorIndexOfIsBookmark = b_2.e(_cursor, "isBookmark");
      final int _cursorIndexOfAnnotationType = b_2.e(_cursor, "annotationType");
      final int _cursorIndexOfSelectedResourceIds = b_2.e(_cursor, "selectedResourceIds");
      final int _cursorIndexOfSerializedHighlight = b_2.e(_cursor, "serializedHighlight");
      final int _cursorIndexOfCourseId = b_2.e(_cursor, "courseId");
      final int _cursorIndexOfMedia = b_2.e(_cursor, "media");
      final int _cursorIndexOfIsFromWeb = b_2.e(_cursor, "isFromWeb");
      final int _cursorIndexOfMathMlCount = b_2.e(_cursor, "mathMlCount");
      final int _cursorIndexOfMathMlRange = b_2.e(_cursor, "mathMlRange");
      final int _cursorIndexOfMathMlStartLength = b_2.e(_cursor, "mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = b_2.e(_cursor, "startMathMlCount");
      final int _cursorIndexOfIsMathMlContent = b_2.e(_cursor, "isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = b_2.e(_cursor, "businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = b_2.e(_cursor, "isV2MathmlAnnotation");
      final int _cursorIndexOfSortOrder = b_2.e(_cursor, "sortOrder");
      final int _cursorIndexOfDeckId = b_2.e(_cursor, "deckId");
      final int _cursorIndexOfNoteTags = b_2.e(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = b_2.e(_cursor, "entitlementSource");
      // Presized to the row count, so adding rows does not regrow the list.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        // Each column is checked for NULL before it is read, so a NULL stays null in the entity.
        // Without the check, getInt or getLong would turn it into 0.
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
        // Read as a Long. This is the same column the query orders by.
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
        // Integer flags are mapped with "!= 0", so any nonzero value, such as 2, becomes true.
        // NULL stays null rather than false. The same rule applies to synced, isBookmark,
        // isFromWeb, isMathMlContent and isV2MathmlAnnotation.
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable_1;
        if (_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _item.setSharable(_tmpSharable_1);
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
        final Boolean _tmpSynced_1;
        if (_tmpSynced == null) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _tmpSynced != 0;
        }
        _item.setSynced(_tmpSynced_1);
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
        final Boolean _tmpIsBookmark_1;
        if (_tmpIsBookmark == null) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _tmpIsBookmark != 0;
        }
        _item.setBookmark(_tmpIsBookmark_1);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _item.setAnnotationType(_tmpAnnotationType);
        // The converter always receives the column value, even when it is null. Whatever it
        // returns for null is what the entity gets.
        final String _tmpSelectedResourceIds;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmpSelectedResourceIds = null;
        } else {
          _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        final List<String> _tmpSelectedResourceIds_1;
        _tmpSelectedResourceIds_1 = __annotationConverters.fromString(_tmpSelectedResourceIds);
        _item.setSelectedResourceIds(_tmpSelectedResourceIds_1);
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
        final Boolean _tmpIsFromWeb_1;
        if (_tmpIsFromWeb == null) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _tmpIsFromWeb != 0;
        }
        _item.setFromWeb(_tmpIsFromWeb_1);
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
        final Boolean _tmpIsMathMlContent_1;
        if (_tmpIsMathMlContent == null) {
          _tmpIsMathMlContent_1 = null;
        } else {
          _tmpIsMathMlContent_1 = _tmpIsMathMlContent != 0;
        }
        _item.setMathMlContent(_tmpIsMathMlContent_1);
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
        final Boolean _tmpIsV2MathmlAnnotation_1;
        if (_tmpIsV2MathmlAnnotation == null) {
          _tmpIsV2MathmlAnnotation_1 = null;
        } else {
          _tmpIsV2MathmlAnnotation_1 = _tmpIsV2MathmlAnnotation != 0;
        }
        _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation_1);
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
      _statement.release();
    }
  }
}
