package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.q_2;
import androidx.room.r_2;
import androidx.room.z0_2;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Room-style DAO for the Annotations table. All queries go through the shared RoomDatabase held
 * here.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    private final RoomDatabase database;

    private final r_2<Annotations> insertionAdapter;

    private final q_2<Annotations> insertionAdapter2;

    private final z0_2 insertionAdapter3;

    /**
     * Emits active bookmarks that belong to any of the given products or to the given course. The
     * stream stays live and re-emits whenever the Annotations table changes.
     */
    @Override
    public Flowable<List<Annotations>> observeAnnotationsByIds(List<String> productIds,
            String courseId) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Annotations where (productId in (");
        final int _inputSize = productIds.size();
        // Adds one "?" per product id, comma-separated. With three ids the clause reads "productId
        // in (?,?,?)". With an empty list it becomes "in ()", which SQLite treats as false, so
        // only the courseId test can match.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" or courseId=");
        _stringBuilder.append("?");
        // The extra parentheses group the OR, so the bookmark and status filters apply to both the
        // product and the course branch. annotationType is matched case-insensitively, but status
        // must be exactly 'Active'. Rows come newest dateCreated first.
        _stringBuilder.append(") and annotationType collate nocase ='bookmark' and status='Active' ORDER BY dateCreated DESC");
        final String _sql = _stringBuilder.toString();
        // One argument per product id plus one for courseId. For example, three ids give four
        // arguments. The count must equal the number of "?" written above, or binding goes out of
        // range.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind indices start at 1, not 0.
        int _argIndex = 1;
        for (String _item : productIds) {
            // A null id is bound as SQL NULL. "productId IN (NULL)" is never true in SQL, so a
            // null entry matches no row rather than rows with a null productId.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The course id always takes the last slot, one past the product-id placeholders. With ids
        // ["a","b"], the course id binds at index 3. This assignment pins that position even if
        // the loop above is changed.
        _argIndex = 1 + _inputSize;
        // "courseId = NULL" is never true in SQL. With a null courseId, only the product-id branch
        // of the OR can select rows.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        // Room runs this Callable on subscription and again each time the Annotations table is
        // invalidated. Each run emits a freshly built list. The false flag runs the query outside
        // a transaction. Writes to other tables do not trigger a re-query, even if they affect the
        // app's view of annotations.
        return RxRoom.createFlowable(database, false, new String[] {"Annotations"}, new Callable<List<Annotations>>() {
            @Override
            public List<Annotations> call() throws Exception {
                // No cancellation signal is passed, so a started query runs to completion even if
                // the subscriber has gone.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Every column is looked up by name once per run. A column missing from the
                    // table makes this throw IllegalArgumentException, and the stream then ends
                    // with that error instead of producing partial objects.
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
                    // The list is presized to the row count, so it holds exactly one entry per
                    // matching row.
                    final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Annotations _item_1;
                        _item_1 = new Annotations();
                        final Integer _tmpId;
                        // Each column is tested with isNull before it is read. Reading a NULL with
                        // getInt or getString would give 0 or null depending on type, and the
                        // boxed Integer keeps a missing id distinct from 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item_1.setId(_tmpId);
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        _item_1.setColor(_tmpColor);
                        final String _tmpColorName;
                        if (_cursor.isNull(_cursorIndexOfColorName)) {
                            _tmpColorName = null;
                        } else {
                            _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
                        }
                        _item_1.setColorName(_tmpColorName);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        _item_1.setNoteText(_tmpNoteText);
                        final String _tmpProductId;
                        if (_cursor.isNull(_cursorIndexOfProductId)) {
                            _tmpProductId = null;
                        } else {
                            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                        }
                        _item_1.setProductId(_tmpProductId);
                        final String _tmpHighlightId;
                        if (_cursor.isNull(_cursorIndexOfHighlightId)) {
                            _tmpHighlightId = null;
                        } else {
                            _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
                        }
                        _item_1.setHighlightId(_tmpHighlightId);
                        final String _tmpOfflineId;
                        if (_cursor.isNull(_cursorIndexOfOfflineId)) {
                            _tmpOfflineId = null;
                        } else {
                            _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
                        }
                        _item_1.setOfflineId(_tmpOfflineId);
                        final String _tmpHighlightText;
                        if (_cursor.isNull(_cursorIndexOfHighlightText)) {
                            _tmpHighlightText = null;
                        } else {
                            _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
                        }
                        _item_1.setHighlightText(_tmpHighlightText);
                        final String _tmpPageId;
                        if (_cursor.isNull(_cursorIndexOfPageId)) {
                            _tmpPageId = null;
                        } else {
                            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                        }
                        _item_1.setPageId(_tmpPageId);
                        final String _tmpTag;
                        if (_cursor.isNull(_cursorIndexOfTag)) {
                            _tmpTag = null;
                        } else {
                            _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        }
                        _item_1.setTag(_tmpTag);
                        final String _tmpPageNumber;
                        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                            _tmpPageNumber = null;
                        } else {
                            _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                        }
                        _item_1.setPageNumber(_tmpPageNumber);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        _item_1.setStatus(_tmpStatus);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            // Dates are read as 64-bit longs. A missing date stays null rather
                            // than 0, so callers can tell "unset" from the epoch.
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _item_1.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _item_1.setDateModified(_tmpDateModified);
                        // Booleans are stored as integers. A NULL stays null, 0 maps to false and
                        // any other value maps to true, so a stored 2 reads as true.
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
                        _item_1.setSharable(_tmpSharable);
                        final String _tmpChapterid;
                        if (_cursor.isNull(_cursorIndexOfChapterid)) {
                            _tmpChapterid = null;
                        } else {
                            _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
                        }
                        _item_1.setChapterid(_tmpChapterid);
                        final String _tmpChapterIndex;
                        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                            _tmpChapterIndex = null;
                        } else {
                            _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                        }
                        _item_1.setChapterIndex(_tmpChapterIndex);
                        final String _tmpChapterName;
                        if (_cursor.isNull(_cursorIndexOfChapterName)) {
                            _tmpChapterName = null;
                        } else {
                            _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                        }
                        _item_1.setChapterName(_tmpChapterName);
                        final String _tmpMainChapterName;
                        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
                            _tmpMainChapterName = null;
                        } else {
                            _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                        }
                        _item_1.setMainChapterName(_tmpMainChapterName);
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
                        _item_1.setSynced(_tmpSynced);
                        final String _tmpBookType;
                        if (_cursor.isNull(_cursorIndexOfBookType)) {
                            _tmpBookType = null;
                        } else {
                            _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                        }
                        _item_1.setBookType(_tmpBookType);
                        final String _tmpStartOffsetXpath;
                        if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
                            _tmpStartOffsetXpath = null;
                        } else {
                            _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
                        }
                        _item_1.setStartOffsetXpath(_tmpStartOffsetXpath);
                        final String _tmpEndOffsetXpath;
                        if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
                            _tmpEndOffsetXpath = null;
                        } else {
                            _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
                        }
                        _item_1.setEndOffsetXpath(_tmpEndOffsetXpath);
                        final Integer _tmpStartOffsetValue;
                        if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                            _tmpStartOffsetValue = null;
                        } else {
                            _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                        }
                        _item_1.setStartOffsetValue(_tmpStartOffsetValue);
                        final Integer _tmpEndOffsetValue;
                        if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                            _tmpEndOffsetValue = null;
                        } else {
                            _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                        }
                        _item_1.setEndOffsetValue(_tmpEndOffsetValue);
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
                        _item_1.setBookmark(_tmpIsBookmark);
                        final String _tmpAnnotationType;
                        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
                            _tmpAnnotationType = null;
                        } else {
                            _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
                        }
                        _item_1.setAnnotationType(_tmpAnnotationType);
                        final String _tmpSelectedResourceIds;
                        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
                            _tmpSelectedResourceIds = null;
                        } else {
                            _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                        }
                        // The stored string is always passed through the converter, including when
                        // it is null. What a null produces therefore depends on that converter,
                        // not on this method.
                        _item_1.setSelectedResourceIds(__converters.fromString(_tmpSelectedResourceIds));
                        final String _tmpSerializedHighlight;
                        if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
                            _tmpSerializedHighlight = null;
                        } else {
                            _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
                        }
                        _item_1.setSerializedHighlight(_tmpSerializedHighlight);
                        final String _tmpCourseId;
                        if (_cursor.isNull(_cursorIndexOfCourseId)) {
                            _tmpCourseId = null;
                        } else {
                            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        }
                        _item_1.setCourseId(_tmpCourseId);
                        final String _tmpMedia;
                        if (_cursor.isNull(_cursorIndexOfMedia)) {
                            _tmpMedia = null;
                        } else {
                            _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
                        }
                        _item_1.setMedia(_tmpMedia);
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
                        _item_1.setFromWeb(_tmpIsFromWeb);
                        final Integer _tmpMathMlCount;
                        if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                            _tmpMathMlCount = null;
                        } else {
                            _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
                        }
                        _item_1.setMathMlCount(_tmpMathMlCount);
                        final Integer _tmpMathMlRange;
                        if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                            _tmpMathMlRange = null;
                        } else {
                            _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
                        }
                        _item_1.setMathMlRange(_tmpMathMlRange);
                        final Integer _tmpMathMlStartLength;
                        if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                            _tmpMathMlStartLength = null;
                        } else {
                            _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                        }
                        _item_1.setMathMlStartLength(_tmpMathMlStartLength);
                        final Integer _tmpStartMathMlCount;
                        if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                            _tmpStartMathMlCount = null;
                        } else {
                            _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                        }
                        _item_1.setStartMathMlCount(_tmpStartMathMlCount);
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
                        _item_1.setMathMlContent(_tmpIsMathMlContent);
                        final String _tmpBusinessModelCode;
                        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                            _tmpBusinessModelCode = null;
                        } else {
                            _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                        }
                        _item_1.setBusinessModelCode(_tmpBusinessModelCode);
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
                        _item_1.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
                        final String _tmpSortOrder;
                        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                            _tmpSortOrder = null;
                        } else {
                            _tmpSortOrder = _cursor.getString(_cursorIndexOfSortOrder);
                        }
                        _item_1.setSortOrder(_tmpSortOrder);
                        final String _tmpDeckId;
                        if (_cursor.isNull(_cursorIndexOfDeckId)) {
                            _tmpDeckId = null;
                        } else {
                            _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
                        }
                        _item_1.setDeckId(_tmpDeckId);
                        final String _tmpNoteTags;
                        if (_cursor.isNull(_cursorIndexOfNoteTags)) {
                            _tmpNoteTags = null;
                        } else {
                            _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTags);
                        }
                        _item_1.setNoteTags(_tmpNoteTags);
                        final String _tmpEntitlementSource;
                        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                            _tmpEntitlementSource = null;
                        } else {
                            _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                        }
                        _item_1.setEntitlementSource(_tmpEntitlementSource);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released here rather than after the query because the same bound
            // statement is run again on every table change. Its return to Room's pool waits until
            // this Callable is garbage-collected, so the time of release is not fixed.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
