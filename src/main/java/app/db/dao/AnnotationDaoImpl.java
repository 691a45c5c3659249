package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.Annotations;

/**
 * Room DAO implementation for the `Annotations` table. It keeps one reusable statement holder per
 * write: insert, update, delete by id and delete all. Each holder is tied to the database given to
 * the constructor, and its SQL comes from createQuery.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    private final RoomDatabase __db;

    private final Annotations.Converters __annotations_Converters = new Annotations.Converters();

    private final EntityInsertionAdapter<Annotations> __insertionAdapterOfAnnotations;

    private final EntityDeletionOrUpdateAdapter<Annotations> __updateAdapterOfAnnotations;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * The constructor only wires up the holders. Room asks each one for its createQuery text when
     * the statement is first acquired, not here, so building this object runs no SQL.
     */
    public AnnotationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnnotations = new EntityInsertionAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // The column order in this list sets the bind indexes used below: 43 columns, 43
                // placeholders, and the nth column takes index n. If a column is added, removed or
                // reordered, both this list and every bind index must change together. Otherwise
                // values land in the wrong column, and nothing complains when the types happen to
                // fit. OR ABORT means a constraint conflict, such as a duplicate key, stops the
                // statement, undoes its own changes and raises an exception instead of replacing
                // the row.
                return "INSERT OR ABORT INTO `Annotations` (`id`,`color`,`colorName`,`noteText`,`productId`,`highlightId`,`offlineId`,`highlightText`,`pageId`,`tag`,`pageNumber`,`status`,`dateCreated`,`dateModified`,`sharable`,`chapterid`,`chapterIndex`,`chapterName`,`mainChapterName`,`synced`,`bookType`,`startOffsetXpath`,`endOffsetXpath`,`startOffsetValue`,`endOffsetValue`,`isBookmark`,`annotationType`,`selectedResourceIds`,`serializedHighlight`,`courseId`,`media`,`isFromWeb`,`mathMlCount`,`mathMlRange`,`mathMlStartLength`,`startMathMlCount`,`isMathMlContent`,`businessModelCode`,`isV2MathmlAnnotation`,`sortOrder`,`deckId`,`noteTags`,`entitlementSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Annotations value) {
                // If `id` is the table's INTEGER PRIMARY KEY, binding NULL here lets SQLite choose
                // the row id on insert.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getColor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getColor());
                }
                if (value.getColorName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getColorName());
                }
                if (value.getNoteText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNoteText());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProductId());
                }
                if (value.getHighlightId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getHighlightId());
                }
                if (value.getOfflineId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getOfflineId());
                }
                if (value.getHighlightText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getHighlightText());
                }
                if (value.getPageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPageId());
                }
                if (value.getTag() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTag());
                }
                if (value.getPageNumber() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getPageNumber());
                }
                if (value.getStatus() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getStatus());
                }
                if (value.getDateCreated() == null) {
                    statement.bindNull(13);
                } else {
                    // Dates are stored as integers exactly as the getter returns them. No unit
                    // conversion happens here.
                    statement.bindLong(13, value.getDateCreated());
                }
                if (value.getDateModified() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, value.getDateModified());
                }
                // Nullable booleans keep three states: true becomes 1, false becomes 0, and null
                // stays NULL. For example, Boolean.FALSE is stored as 0, not NULL, so code reading
                // the row must tell 0 apart from NULL. The same pattern repeats for synced,
                // isBookmark, isFromWeb, isMathMlContent and isV2MathmlAnnotation.
                final Integer _tmp;
                if (value.getSharable() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getSharable() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp);
                }
                if (value.getChapterid() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getChapterid());
                }
                if (value.getChapterIndex() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getMainChapterName());
                }
                final Integer _tmp_1;
                if (value.getSynced() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getSynced() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, _tmp_1);
                }
                if (value.getBookType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getBookType());
                }
                if (value.getStartOffsetXpath() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getStartOffsetXpath());
                }
                if (value.getEndOffsetXpath() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getEndOffsetXpath());
                }
                if (value.getStartOffsetValue() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, value.getStartOffsetValue());
                }
                if (value.getEndOffsetValue() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, value.getEndOffsetValue());
                }
                final Integer _tmp_2;
                if (value.isBookmark() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isBookmark() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_2);
                }
                if (value.getAnnotationType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getAnnotationType());
                }
                // The list of selected resource ids is stored as a single text column via the
                // converter. Whatever string it returns is bound as is, and a null result is
                // stored as NULL. AnnotationDaoImpl.this is needed because this code runs inside
                // the anonymous adapter class.
                final String _tmp_3 = AnnotationDaoImpl.getConverters(AnnotationDaoImpl.this).fromArrayList(value.getSelectedResourceIds());
                if (_tmp_3 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_3);
                }
                if (value.getSerializedHighlight() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getSerializedHighlight());
                }
                if (value.getCourseId() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCourseId());
                }
                if (value.getMedia() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getMedia());
                }
                final Integer _tmp_4;
                if (value.isFromWeb() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isFromWeb() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, _tmp_4);
                }
                if (value.getMathMlCount() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, value.getMathMlCount());
                }
                if (value.getMathMlRange() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, value.getMathMlRange());
                }
                if (value.getMathMlStartLength() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, value.getMathMlStartLength());
                }
                if (value.getStartMathMlCount() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindLong(36, value.getStartMathMlCount());
                }
                final Integer _tmp_5;
                if (value.isMathMlContent() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isMathMlContent() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindLong(37, _tmp_5);
                }
                if (value.getBusinessModelCode() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getBusinessModelCode());
                }
                final Integer _tmp_6;
                if (value.isV2MathmlAnnotation() == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = value.isV2MathmlAnnotation() ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, _tmp_6);
                }
                if (value.getSortOrder() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getSortOrder());
                }
                if (value.getDeckId() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getDeckId());
                }
                if (value.getNoteTags() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getNoteTags());
                }
                if (value.getEntitlementSource() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getEntitlementSource());
                }
            }
        };
        // The update adapter runs one UPDATE per entity, matching rows by id.
        this.__updateAdapterOfAnnotations = new EntityDeletionOrUpdateAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // SET also rewrites `id` with the entity's own id, so the row keeps its key. The
                // statement has 44 placeholders: 43 in SET in the same column order as the insert,
                // plus one for WHERE. OR ABORT undoes this statement's change and throws if the
                // new values break a constraint.
                return "UPDATE OR ABORT `Annotations` SET `id` = ?,`color` = ?,`colorName` = ?,`noteText` = ?,`productId` = ?,`highlightId` = ?,`offlineId` = ?,`highlightText` = ?,`pageId` = ?,`tag` = ?,`pageNumber` = ?,`status` = ?,`dateCreated` = ?,`dateModified` = ?,`sharable` = ?,`chapterid` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`synced` = ?,`bookType` = ?,`startOffsetXpath` = ?,`endOffsetXpath` = ?,`startOffsetValue` = ?,`endOffsetValue` = ?,`isBookmark` = ?,`annotationType` = ?,`selectedResourceIds` = ?,`serializedHighlight` = ?,`courseId` = ?,`media` = ?,`isFromWeb` = ?,`mathMlCount` = ?,`mathMlRange` = ?,`mathMlStartLength` = ?,`startMathMlCount` = ?,`isMathMlContent` = ?,`businessModelCode` = ?,`isV2MathmlAnnotation` = ?,`sortOrder` = ?,`deckId` = ?,`noteTags` = ?,`entitlementSource` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Annotations value) {
                // Indexes 1–43 follow the same layout as the insert binder above. A change to one
                // binder must be made in the other too, or inserts and updates will store the same
                // entity differently.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getColor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getColor());
                }
                if (value.getColorName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getColorName());
                }
                if (value.getNoteText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNoteText());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProductId());
                }
                if (value.getHighlightId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getHighlightId());
                }
                if (value.getOfflineId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getOfflineId());
                }
                if (value.getHighlightText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getHighlightText());
                }
                if (value.getPageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPageId());
                }
                if (value.getTag() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTag());
                }
                if (value.getPageNumber() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getPageNumber());
                }
                if (value.getStatus() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getStatus());
                }
                if (value.getDateCreated() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.getDateCreated());
                }
                if (value.getDateModified() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, value.getDateModified());
                }
                final Integer _tmp;
                if (value.getSharable() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getSharable() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp);
                }
                if (value.getChapterid() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getChapterid());
                }
                if (value.getChapterIndex() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getMainChapterName());
                }
                final Integer _tmp_1;
                if (value.getSynced() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getSynced() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, _tmp_1);
                }
                if (value.getBookType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getBookType());
                }
                if (value.getStartOffsetXpath() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getStartOffsetXpath());
                }
                if (value.getEndOffsetXpath() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getEndOffsetXpath());
                }
                if (value.getStartOffsetValue() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, value.getStartOffsetValue());
                }
                if (value.getEndOffsetValue() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, value.getEndOffsetValue());
                }
                final Integer _tmp_2;
                if (value.isBookmark() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isBookmark() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_2);
                }
                if (value.getAnnotationType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getAnnotationType());
                }
                // This is the same conversion as in the insert, so an updated row stores the list
                // in the same text form as an inserted one.
                final String _tmp_3 = AnnotationDaoImpl.getConverters(AnnotationDaoImpl.this).fromArrayList(value.getSelectedResourceIds());
                if (_tmp_3 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_3);
                }
                if (value.getSerializedHighlight() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getSerializedHighlight());
                }
                if (value.getCourseId() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCourseId());
                }
                if (value.getMedia() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getMedia());
                }
                final Integer _tmp_4;
                if (value.isFromWeb() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isFromWeb() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, _tmp_4);
                }
                if (value.getMathMlCount() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, value.getMathMlCount());
                }
                if (value.getMathMlRange() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, value.getMathMlRange());
                }
                if (value.getMathMlStartLength() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, value.getMathMlStartLength());
                }
                if (value.getStartMathMlCount() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindLong(36, value.getStartMathMlCount());
                }
                final Integer _tmp_5;
                if (value.isMathMlContent() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isMathMlContent() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindLong(37, _tmp_5);
                }
                if (value.getBusinessModelCode() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getBusinessModelCode());
                }
                final Integer _tmp_6;
                if (value.isV2MathmlAnnotation() == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = value.isV2MathmlAnnotation() ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, _tmp_6);
                }
                if (value.getSortOrder() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getSortOrder());
                }
                if (value.getDeckId() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getDeckId());
                }
                if (value.getNoteTags() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getNoteTags());
                }
                if (value.getEntitlementSource() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getEntitlementSource());
                }
                // The id is bound once more for the WHERE clause.
                if (value.getId() == null) {
                    // With a null id the WHERE clause becomes `id = NULL`, which is never true in
                    // SQL. No row is updated, and the statement does not fail.
                    statement.bindNull(44);
                } else {
                    statement.bindLong(44, value.getId());
                }
            }
        };
        // The delete-by-id statement has a single placeholder at index 1, which the caller must
        // bind before running it. Because it is a shared statement, it is prepared once and reused
        // across calls.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from Annotations WHERE id = ?";
            }
        };
        // This DELETE has no WHERE clause, so it removes every annotation row.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from Annotations";
            }
        };
    }
}
