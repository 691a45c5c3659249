package app.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.z0_2;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

import dbutil.CursorUtil;
import dbutil.DbUtil;

/**
 * Room-style implementation of AnnotationDao that binds query arguments and copies each
 * Annotations column into the entity by hand. Reads run without an explicit transaction, and the
 * single write wraps itself in one.
 */
public final class AnnotationDaoImpl implements AnnotationDao {

    /**
     * Every query and the insert transaction go through this database.
     */
    private final RoomDatabase database;

    /**
     * Used only by insertAnnotation.
     */
    private final EntityInsertionAdapter<Annotations> insertionAdapter;

    /**
     * One converter instance per DAO, used only for selectedResourceIds.
     */
    private final Annotations.Converters converters = new Annotations.Converters();

    private final z0_2 insertionAdapter3;

    /**
     * Returns one page of Highlight and CustomNote annotations with the given status, newest
     * dateCreated first. This call blocks the calling thread.
     */
    @Override
    public List<Annotations> getAnnotationsPaged(String productId, String courseId, String childCourseId, String status, int offset, int limit) {
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY dateCreated DESC limit ? offset ?";
        // The 8 must equal the number of '?' in the SQL. RoomSQLiteQuery pools statements by
        // argument count, and binding past that count fails.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        // Bind indexes are 1-based, matching SQLite's numbering of '?' placeholders.
        int _argIndex = 1;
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
        if (childCourseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, childCourseId);
        }
        // productId and courseId are each bound twice because every '?' is a separate slot, even
        // when two slots take the same value.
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
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        // limit goes to index 7 and offset to index 8, the reverse of the parameter order. For
        // offset 20 and limit 10, the query returns rows 21 to 30 of the sorted set. In SQLite a
        // negative limit means no upper bound.
        _argIndex = 7;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 8;
        _statement.bindLong(_argIndex, offset);
        // Room's guard against running this blocking query inside a suspending transaction. It
        // runs before the query, so in that case no cursor is opened.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        // The try starts right after the query, so the cursor is closed even if an index lookup or
        // a setter throws.
        try {
            // Column indexes are looked up once before the loop and reused for every row. These
            // strings must track the table's column names as returned by 'select *'.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfColorName = CursorUtil.getColumnIndexOrThrow(_cursor, "colorName");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfHighlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightId");
            final int _cursorIndexOfOfflineid = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineId");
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
            // The column is named isBookmark while the setter is setBookmark. The string, not the
            // setter name, must match the table.
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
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
            // Presized to the row count. When nothing matches, the result is an empty list, never
            // null.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Annotations _item;
                _item = new Annotations();
                final Integer _tmp_1;
                // Each nullable column is checked with isNull first, because what getInt, getLong
                // and getString return for SQL NULL is implementation-defined. This check keeps
                // null distinct from 0 in the entity.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfColor);
                }
                _item.setColor(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfColorName)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfColorName);
                }
                _item.setColorName(_tmp_3);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfNoteText)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfNoteText);
                }
                _item.setNoteText(_tmp_4);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfProductId);
                }
                _item.setProductId(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfHighlightId)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfHighlightId);
                }
                _item.setHighlightId(_tmp_6);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfOfflineid)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfOfflineid);
                }
                _item.setOfflineId(_tmp_7);
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfHighlightText)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getString(_cursorIndexOfHighlightText);
                }
                _item.setHighlightText(_tmp_8);
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfPageId)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getString(_cursorIndexOfPageId);
                }
                _item.setPageId(_tmp_9);
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfTag);
                }
                _item.setTag(_tmp_10);
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                    _tmp_11 = null;
                } else {
                    // pageNumber and chapterIndex are read as text, so a value stored as the
                    // integer 12 comes back as "12".
                    _tmp_11 = _cursor.getString(_cursorIndexOfPageNumber);
                }
                _item.setPageNumber(_tmp_11);
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmp_12);
                final Long _tmp_13;
                // dateCreated and dateModified are read as 64-bit longs. Reading them with getInt
                // would cut off values above 2147483647, which millisecond timestamps exceed.
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmp_13);
                final Long _tmp_14;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmp_14);
                // Stored as an integer and turned into a three-state Boolean: NULL stays null, 0
                // becomes false, and any other value, for example 2, becomes true.
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfSharable);
                }
                final Boolean _tmp_16;
                if (_tmp_15 == null) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _tmp_15 != 0;
                }
                _item.setSharable(_tmp_16);
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfChapterid)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getString(_cursorIndexOfChapterid);
                }
                _item.setChapterid(_tmp_17);
                final String _tmp_18;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                _item.setChapterIndex(_tmp_18);
                final String _tmp_19;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _cursor.getString(_cursorIndexOfChapterName);
                }
                _item.setChapterName(_tmp_19);
                final String _tmp_20;
                if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getString(_cursorIndexOfMainChapterName);
                }
                _item.setMainChapterName(_tmp_20);
                final Integer _tmp_21;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_21 = null;
                } else {
                    _tmp_21 = _cursor.getInt(_cursorIndexOfSynced);
                }
                final Boolean _tmp_22;
                if (_tmp_21 == null) {
                    _tmp_22 = null;
                } else {
                    _tmp_22 = _tmp_21 != 0;
                }
                _item.setSynced(_tmp_22);
                final String _tmp_23;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmp_23 = null;
                } else {
                    _tmp_23 = _cursor.getString(_cursorIndexOfBookType);
                }
                _item.setBookType(_tmp_23);
                final String _tmp_24;
                if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
                    _tmp_24 = null;
                } else {
                    _tmp_24 = _cursor.getString(_cursorIndexOfStartOffsetXpath);
                }
                _item.setStartOffsetXpath(_tmp_24);
                final String _tmp_25;
                if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
                    _tmp_25 = null;
                } else {
                    _tmp_25 = _cursor.getString(_cursorIndexOfEndOffsetXpath);
                }
                _item.setEndOffsetXpath(_tmp_25);
                final Integer _tmp_26;
                if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                    _tmp_26 = null;
                } else {
                    _tmp_26 = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                }
                _item.setStartOffsetValue(_tmp_26);
                final Integer _tmp_27;
                if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                    _tmp_27 = null;
                } else {
                    _tmp_27 = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                }
                _item.setEndOffsetValue(_tmp_27);
                final Integer _tmp_28;
                if (_cursor.isNull(_cursorIndexOfBookmark)) {
                    _tmp_28 = null;
                } else {
                    _tmp_28 = _cursor.getInt(_cursorIndexOfBookmark);
                }
                final Boolean _tmp_29;
                if (_tmp_28 == null) {
                    _tmp_29 = null;
                } else {
                    _tmp_29 = _tmp_28 != 0;
                }
                _item.setBookmark(_tmp_29);
                final String _tmp_30;
                if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
                    _tmp_30 = null;
                } else {
                    _tmp_30 = _cursor.getString(_cursorIndexOfAnnotationType);
                }
                _item.setAnnotationType(_tmp_30);
                final String _tmp_31;
                if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
                    _tmp_31 = null;
                } else {
                    _tmp_31 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                }
                // selectedResourceIds is stored as one string and passed to
                // Annotations.Converters.fromString, including when it is null. The entity holds
                // whatever the converter returns.
                _item.setSelectedResourceIds(converters.fromString(_tmp_31));
                final String _tmp_32;
                if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
                    _tmp_32 = null;
                } else {
                    _tmp_32 = _cursor.getString(_cursorIndexOfSerializedHighlight);
                }
                _item.setSerializedHighlight(_tmp_32);
                final String _tmp_33;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmp_33 = null;
                } else {
                    _tmp_33 = _cursor.getString(_cursorIndexOfCourseId);
                }
                _item.setCourseId(_tmp_33);
                final String _tmp_34;
                if (_cursor.isNull(_cursorIndexOfMedia)) {
                    _tmp_34 = null;
                } else {
                    _tmp_34 = _cursor.getString(_cursorIndexOfMedia);
                }
                _item.setMedia(_tmp_34);
                final Integer _tmp_35;
                if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
                    _tmp_35 = null;
                } else {
                    _tmp_35 = _cursor.getInt(_cursorIndexOfIsFromWeb);
                }
                final Boolean _tmp_36;
                if (_tmp_35 == null) {
                    _tmp_36 = null;
                } else {
                    _tmp_36 = _tmp_35 != 0;
                }
                _item.setFromWeb(_tmp_36);
                final Integer _tmp_37;
                if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                    _tmp_37 = null;
                } else {
                    _tmp_37 = _cursor.getInt(_cursorIndexOfMathMlCount);
                }
                _item.setMathMlCount(_tmp_37);
                final Integer _tmp_38;
                if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                    _tmp_38 = null;
                } else {
                    _tmp_38 = _cursor.getInt(_cursorIndexOfMathMlRange);
                }
                _item.setMathMlRange(_tmp_38);
                final Integer _tmp_39;
                if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                    _tmp_39 = null;
                } else {
                    _tmp_39 = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                }
                _item.setMathMlStartLength(_tmp_39);
                final Integer _tmp_40;
                if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                    _tmp_40 = null;
                } else {
                    _tmp_40 = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                }
                _item.setStartMathMlCount(_tmp_40);
                final Integer _tmp_41;
                if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
                    _tmp_41 = null;
                } else {
                    _tmp_41 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
                }
                final Boolean _tmp_42;
                if (_tmp_41 == null) {
                    _tmp_42 = null;
                } else {
                    _tmp_42 = _tmp_41 != 0;
                }
                _item.setMathMlContent(_tmp_42);
                final String _tmp_43;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmp_43 = null;
                } else {
                    _tmp_43 = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                _item.setBusinessModelCode(_tmp_43);
                final Integer _tmp_44;
                if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
                    _tmp_44 = null;
                } else {
                    _tmp_44 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
                }
                final Boolean _tmp_45;
                if (_tmp_44 == null) {
                    _tmp_45 = null;
                } else {
                    _tmp_45 = _tmp_44 != 0;
                }
                _item.setV2MathmlAnnotation(_tmp_45);
                final String _tmp_46;
                if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                    _tmp_46 = null;
                } else {
                    _tmp_46 = _cursor.getString(_cursorIndexOfSortOrder);
                }
                _item.setSortOrder(_tmp_46);
                final String _tmp_47;
                if (_cursor.isNull(_cursorIndexOfDeckId)) {
                    _tmp_47 = null;
                } else {
                    _tmp_47 = _cursor.getString(_cursorIndexOfDeckId);
                }
                _item.setDeckId(_tmp_47);
                final String _tmp_48;
                if (_cursor.isNull(_cursorIndexOfNoteTags)) {
                    _tmp_48 = null;
                } else {
                    _tmp_48 = _cursor.getString(_cursorIndexOfNoteTags);
                }
                _item.setNoteTags(_tmp_48);
                final String _tmp_49;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmp_49 = null;
                } else {
                    _tmp_49 = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                _item.setEntitlementSource(_tmp_49);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released back to Room's pool. Both
            // steps run even when mapping throws, and neither object may be used after this block.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The insert runs in its own transaction. setTransactionSuccessful is reached only after
     * insertAndReturnId returns, so if the insert throws, endTransaction rolls it back and the
     * exception propagates to the caller.
     */
    @Override
    public long insertAnnotation(Annotations annotations) {
        // This check comes before beginTransaction, so a disallowed call fails without opening a
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long result = insertionAdapter.insertAndReturnId(annotations);
            database.setTransactionSuccessful();
            // The id is returned after the success mark but before endTransaction in the finally
            // block commits.
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Looks up one Highlight or CustomNote on a page whose serializedHighlight begins with the
     * given text. Unlike the paged query there is no status or sharable filter, so rows with any
     * status and any sharable value can match.
     */
    @Override
    public Annotations findAnnotationByKey(String productId, String courseId, String childCourseId, String pageId, String serializedHighlight) {
        // 'like ? || '%'' is a prefix match: an argument of "abc" matches stored "abc" and
        // "abcdef" but not "xabc". Any '%' or '_' inside the argument also acts as a wildcard, and
        // by default SQLite's LIKE ignores case for ASCII letters. A null argument makes the
        // concatenation NULL, so nothing matches; a null pageId or childCourseId has the same
        // effect. Here the placeholders follow the parameter order: productId, courseId,
        // childCourseId, pageId, serializedHighlight.
        final String _sql = "select * from Annotations where ((productId=? or courseId=?) and productId != ?) and pageId= ? and annotationType collate nocase in ('Highlight', 'CustomNote') and serializedHighlight like ? || '%' ";
        // The 5 must equal the number of '?' in the SQL above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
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
        if (childCourseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, childCourseId);
        }
        _argIndex = 4;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        _argIndex = 5;
        if (serializedHighlight == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serializedHighlight);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfColorName = CursorUtil.getColumnIndexOrThrow(_cursor, "colorName");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfHighlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightId");
            final int _cursorIndexOfOfflineid = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineId");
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
            final Annotations _result;
            // There is no ORDER BY, so when several rows share the prefix, SQLite decides which
            // one comes first. Only that first row is mapped and the rest are ignored. An empty
            // result gives null.
            if (_cursor.moveToFirst()) {
                // This mapping repeats the one in getAnnotationsPaged field for field. A new
                // column has to be added to both blocks and to both index lists.
                _result = new Annotations();
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfColor);
                }
                _result.setColor(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfColorName)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfColorName);
                }
                _result.setColorName(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfNoteText)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfNoteText);
                }
                _result.setNoteText(_tmp_3);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfProductId);
                }
                _result.setProductId(_tmp_4);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfHighlightId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfHighlightId);
                }
                _result.setHighlightId(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfOfflineid)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfOfflineid);
                }
                _result.setOfflineId(_tmp_6);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfHighlightText)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfHighlightText);
                }
                _result.setHighlightText(_tmp_7);
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfPageId)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getString(_cursorIndexOfPageId);
                }
                _result.setPageId(_tmp_8);
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getString(_cursorIndexOfTag);
                }
                _result.setTag(_tmp_9);
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfPageNumber);
                }
                _result.setPageNumber(_tmp_10);
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getString(_cursorIndexOfStatus);
                }
                _result.setStatus(_tmp_11);
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _result.setDateCreated(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _result.setDateModified(_tmp_13);
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfSharable);
                }
                final Boolean _tmp_15;
                if (_tmp_14 == null) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _tmp_14 != 0;
                }
                _result.setSharable(_tmp_15);
                final String _tmp_16;
                if (_cursor.isNull(_cursorIndexOfChapterid)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getString(_cursorIndexOfChapterid);
                }
                _result.setChapterid(_tmp_16);
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                _result.setChapterIndex(_tmp_17);
                final String _tmp_18;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getString(_cursorIndexOfChapterName);
                }
                _result.setChapterName(_tmp_18);
                final String _tmp_19;
                if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _cursor.getString(_cursorIndexOfMainChapterName);
                }
                _result.setMainChapterName(_tmp_19);
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfSynced);
                }
                final Boolean _tmp_21;
                if (_tmp_20 == null) {
                    _tmp_21 = null;
                } else {
                    _tmp_21 = _tmp_20 != 0;
                }
                _result.setSynced(_tmp_21);
                final String _tmp_22;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmp_22 = null;
                } else {
                    _tmp_22 = _cursor.getString(_cursorIndexOfBookType);
                }
                _result.setBookType(_tmp_22);
                final String _tmp_23;
                if (_cursor.isNull(_cursorIndexOfStartOffsetXpath)) {
                    _tmp_23 = null;
                } else {
                    _tmp_23 = _cursor.getString(_cursorIndexOfStartOffsetXpath);
                }
                _result.setStartOffsetXpath(_tmp_23);
                final String _tmp_24;
                if (_cursor.isNull(_cursorIndexOfEndOffsetXpath)) {
                    _tmp_24 = null;
                } else {
                    _tmp_24 = _cursor.getString(_cursorIndexOfEndOffsetXpath);
                }
                _result.setEndOffsetXpath(_tmp_24);
                final Integer _tmp_25;
                if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                    _tmp_25 = null;
                } else {
                    _tmp_25 = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                }
                _result.setStartOffsetValue(_tmp_25);
                final Integer _tmp_26;
                if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                    _tmp_26 = null;
                } else {
                    _tmp_26 = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                }
                _result.setEndOffsetValue(_tmp_26);
                final Integer _tmp_27;
                if (_cursor.isNull(_cursorIndexOfBookmark)) {
                    _tmp_27 = null;
                } else {
                    _tmp_27 = _cursor.getInt(_cursorIndexOfBookmark);
                }
                final Boolean _tmp_28;
                if (_tmp_27 == null) {
                    _tmp_28 = null;
                } else {
                    _tmp_28 = _tmp_27 != 0;
                }
                _result.setBookmark(_tmp_28);
                final String _tmp_29;
                if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
                    _tmp_29 = null;
                } else {
                    _tmp_29 = _cursor.getString(_cursorIndexOfAnnotationType);
                }
                _result.setAnnotationType(_tmp_29);
                final String _tmp_30;
                if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
                    _tmp_30 = null;
                } else {
                    _tmp_30 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                }
                _result.setSelectedResourceIds(converters.fromString(_tmp_30));
                final String _tmp_31;
                if (_cursor.isNull(_cursorIndexOfSerializedHighlight)) {
                    _tmp_31 = null;
                } else {
                    _tmp_31 = _cursor.getString(_cursorIndexOfSerializedHighlight);
                }
                _result.setSerializedHighlight(_tmp_31);
                final String _tmp_32;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmp_32 = null;
                } else {
                    _tmp_32 = _cursor.getString(_cursorIndexOfCourseId);
                }
                _result.setCourseId(_tmp_32);
                final String _tmp_33;
                if (_cursor.isNull(_cursorIndexOfMedia)) {
                    _tmp_33 = null;
                } else {
                    _tmp_33 = _cursor.getString(_cursorIndexOfMedia);
                }
                _result.setMedia(_tmp_33);
                final Integer _tmp_34;
                if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
                    _tmp_34 = null;
                } else {
                    _tmp_34 = _cursor.getInt(_cursorIndexOfIsFromWeb);
                }
                final Boolean _tmp_35;
                if (_tmp_34 == null) {
                    _tmp_35 = null;
                } else {
                    _tmp_35 = _tmp_34 != 0;
                }
                _result.setFromWeb(_tmp_35);
                final Integer _tmp_36;
                if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                    _tmp_36 = null;
                } else {
                    _tmp_36 = _cursor.getInt(_cursorIndexOfMathMlCount);
                }
                _result.setMathMlCount(_tmp_36);
                final Integer _tmp_37;
                if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                    _tmp_37 = null;
                } else {
                    _tmp_37 = _cursor.getInt(_cursorIndexOfMathMlRange);
                }
                _result.setMathMlRange(_tmp_37);
                final Integer _tmp_38;
                if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                    _tmp_38 = null;
                } else {
                    _tmp_38 = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                }
                _result.setMathMlStartLength(_tmp_38);
                final Integer _tmp_39;
                if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                    _tmp_39 = null;
                } else {
                    _tmp_39 = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                }
                _result.setStartMathMlCount(_tmp_39);
                final Integer _tmp_40;
                if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
                    _tmp_40 = null;
                } else {
                    _tmp_40 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
                }
                final Boolean _tmp_41;
                if (_tmp_40 == null) {
                    _tmp_41 = null;
                } else {
                    _tmp_41 = _tmp_40 != 0;
                }
                _result.setMathMlContent(_tmp_41);
                final String _tmp_42;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmp_42 = null;
                } else {
                    _tmp_42 = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                _result.setBusinessModelCode(_tmp_42);
                final Integer _tmp_43;
                if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
                    _tmp_43 = null;
                } else {
                    _tmp_43 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
                }
                final Boolean _tmp_44;
                if (_tmp_43 == null) {
                    _tmp_44 = null;
                } else {
                    _tmp_44 = _tmp_43 != 0;
                }
                _result.setV2MathmlAnnotation(_tmp_44);
                final String _tmp_45;
                if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                    _tmp_45 = null;
                } else {
                    _tmp_45 = _cursor.getString(_cursorIndexOfSortOrder);
                }
                _result.setSortOrder(_tmp_45);
                final String _tmp_46;
                if (_cursor.isNull(_cursorIndexOfDeckId)) {
                    _tmp_46 = null;
                } else {
                    _tmp_46 = _cursor.getString(_cursorIndexOfDeckId);
                }
                _result.setDeckId(_tmp_46);
                final String _tmp_47;
                if (_cursor.isNull(_cursorIndexOfNoteTags)) {
                    _tmp_47 = null;
                } else {
                    _tmp_47 = _cursor.getString(_cursorIndexOfNoteTags);
                }
                _result.setNoteTags(_tmp_47);
                final String _tmp_48;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmp_48 = null;
                } else {
                    _tmp_48 = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                _result.setEntitlementSource(_tmp_48);
            } else {
                // When no row matches, callers receive null rather than an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
