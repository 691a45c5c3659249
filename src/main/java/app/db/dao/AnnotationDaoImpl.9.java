package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of AnnotationDao. Every call blocks the calling thread. Each query
 * acquires a pooled statement, binds its arguments, reads a cursor, and frees both in a finally
 * block.
 */
public final class AnnotationDaoImpl implements AnnotationDao {

        /**
         * Turns the stored selectedResourceIds text into a List<String>. One instance is shared by
         * every row read through this DAO.
         */
        private final Annotations.Converters __annotations_Converters = new Annotations.Converters();

        private final RoomDatabase __db;

        /**
         * Writes changed Annotations rows; used only by updateAnnotation.
         */
        private final EntityDeletionOrUpdateAdapter<Annotations> __updateAdapterOfAnnotations;

        private final z0_2 __sharedStatement;

        /**
         * Returns active Flashcard annotations on one page, visible for the given product or
         * course, oldest first. Every column is copied into each result.
         */
        @Override
        public List<Annotations> getAnnotationsMatching(final String productId,
                                                        final String courseId,
                                                        final String excludedProductId,
                                                        final String pageId) {
            // Placeholders are bound in SQL order, not parameter order: 1 courseId, 2 productId, 3
            // excludedProductId, 4 productId, 5 courseId, 6 pageId. The first branch matches
            // unshared rows of the course or product, minus the excluded product. The second
            // matches shared rows only when both productId and courseId are equal. A null bound to
            // any "=" or "!=" makes that comparison NULL, never true. So a null excludedProductId
            // disables the first branch, and only shared rows can come back. Rows with a null
            // dateCreated sort first under ASC.
            final String _sql = "select * from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Flashcard') and pageId= ? and status='Active' ORDER BY dateCreated ASC";
            // The count 6 must equal the number of "?" in the SQL, since productId and courseId
            // are each bound twice. Adding a placeholder without raising it leaves the extra
            // argument unbound.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
            // Each nullable argument goes through bindNull rather than bindString, so a null binds
            // SQL NULL. Per the SQL note above, that means it matches nothing.
            if (courseId == null) {
                _statement.bindNull(1);
            } else {
                _statement.bindString(1, courseId);
            }
            if (productId == null) {
                _statement.bindNull(2);
            } else {
                _statement.bindString(2, productId);
            }
            if (excludedProductId == null) {
                _statement.bindNull(3);
            } else {
                _statement.bindString(3, excludedProductId);
            }
            if (productId == null) {
                _statement.bindNull(4);
            } else {
                _statement.bindString(4, productId);
            }
            if (courseId == null) {
                _statement.bindNull(5);
            } else {
                _statement.bindString(5, courseId);
            }
            if (pageId == null) {
                _statement.bindNull(6);
            } else {
                _statement.bindString(6, pageId);
            }
            // Refuses to run this blocking query while the thread is inside a suspending Room
            // transaction.
            __db.assertNotSuspendingTransaction();
            // The cursor is not copied into memory (false) and no cancellation signal is passed
            // (null), so the query cannot be cancelled once started.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column indexes are resolved once before the loop, and each lookup throws if the
                // column is absent. A table lacking any of these columns fails before any row is
                // read, not partway through the list.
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
                // The column is "isMathMlContent", and line 106 uses "isV2MathmlAnnotation",
                // though the local names drop the "is" prefix. Renaming a column has to change
                // these strings.
                final int _cursorIndexOfMathMlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isMathMlContent");
                final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
                final int _cursorIndexOfV2MathmlAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "isV2MathmlAnnotation");
                final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
                final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
                final int _cursorIndexOfNoteTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
                final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
                // The list is presized to the row count. A query matching no rows returns an empty
                // list, never null.
                final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Annotations _item;
                    _item = new Annotations();
                    final Integer _tmpId;
                    // isNull is checked first because getInt returns 0 for a NULL column, which
                    // would make a missing id look like id 0.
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
                    // The date is kept as a nullable Long, so a NULL column reaches setDateCreated
                    // as null, not 0.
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
                    // The column is not the text '1' the SQL compares against; it is read as an
                    // integer and turned into a Boolean.
                    if (_cursor.isNull(_cursorIndexOfSharable)) {
                        _tmpSharable = null;
                    } else {
                        _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
                    }
                    // A NULL column stays null instead of becoming false. Any nonzero value maps
                    // to true, so 1 and 2 both give true and only 0 gives false. The same rule
                    // applies to synced, isBookmark, isFromWeb, isMathMlContent and
                    // isV2MathmlAnnotation below.
                    final Boolean _tmp;
                    if (_tmpSharable == null) {
                        _tmp = null;
                    } else {
                        // The comparison is against 0, so negative stored values also read as
                        // true.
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
                    // The converter is called even when the column is NULL, so what a NULL
                    // selectedResourceIds becomes is decided by Annotations.Converters, not here.
                    final List<String> _tmp_3 = __annotations_Converters.fromString(_tmpSelectedResourceIds);
                    _item.setSelectedResourceIds(_tmp_3);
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
                    final Boolean _tmp_4;
                    if (_tmpIsFromWeb == null) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _tmpIsFromWeb != 0;
                    }
                    _item.setFromWeb(_tmp_4);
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
                    final Integer _tmpMathMlContent;
                    if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
                        _tmpMathMlContent = null;
                    } else {
                        _tmpMathMlContent = _cursor.getInt(_cursorIndexOfMathMlContent);
                    }
                    final Boolean _tmp_5;
                    if (_tmpMathMlContent == null) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _tmpMathMlContent != 0;
                    }
                    _item.setMathMlContent(_tmp_5);
                    final String _tmpBusinessModelCode;
                    if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                        _tmpBusinessModelCode = null;
                    } else {
                        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                    }
                    _item.setBusinessModelCode(_tmpBusinessModelCode);
                    final Integer _tmpV2MathmlAnnotation;
                    if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
                        _tmpV2MathmlAnnotation = null;
                    } else {
                        _tmpV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
                    }
                    final Boolean _tmp_6;
                    if (_tmpV2MathmlAnnotation == null) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _tmpV2MathmlAnnotation != 0;
                    }
                    _item.setV2MathmlAnnotation(_tmp_6);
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
                // The cursor is closed before the statement is released back to Room's shared
                // pool. After release, _statement may be reused by another query and must not be
                // touched. The finally block runs even if a column lookup throws.
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Returns active bookmarks for the product or course, excluding excludedProductId,
         * carrying only their page numbers.
         */
        @Override
        public List<Annotations> getAnnotationsByCriteria(final String productId,
                                                          final String courseId,
                                                          final String excludedProductId) {
            // Only pageNumber is selected, so each returned Annotations has just pageNumber set
            // and every other field left as the no-arg constructor leaves it. The whole WHERE
            // clause is one conjunction, so a null excludedProductId makes it NULL for every row
            // and the result is empty. With no ORDER BY, row order is unspecified. "collate
            // nocase" lets 'Bookmark' or 'BOOKMARK' match as well.
            final String _sql = "select pageNumber from Annotations where ((productId=? or courseId=?) and productId != ?) and annotationType collate nocase ='bookmark' and status='Active'";
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
            if (productId == null) {
                _statement.bindNull(1);
            } else {
                _statement.bindString(1, productId);
            }
            if (courseId == null) {
                _statement.bindNull(2);
            } else {
                _statement.bindString(2, courseId);
            }
            if (excludedProductId == null) {
                _statement.bindNull(3);
            } else {
                _statement.bindString(3, excludedProductId);
            }
            __db.assertNotSuspendingTransaction();
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // This cursor holds only pageNumber, so looking up any other column here would
                // throw.
                final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
                final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Annotations _item;
                    _item = new Annotations();
                    final String _tmpPageNumber;
                    if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                    }
                    _item.setPageNumber(_tmpPageNumber);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Writes the given annotation's current field values back to its stored row.
         */
        @Override
        public void updateAnnotation(final Annotations annotations) {
            __db.assertNotSuspendingTransaction();
            // The update runs in its own transaction. setTransactionSuccessful is reached only if
            // handle returns normally, so an exception makes endTransaction roll the change back.
            __db.beginTransaction();
            try {
                // The affected-row count from handle is discarded, so an annotation that matches
                // no stored row is not reported as an error.
                __updateAdapterOfAnnotations.handle(annotations);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        }
}
