package app.db.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melvivik.vegareader.db.entities.Annotations;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the `Annotations` table. It keeps one reusable statement holder per
 * write: insert, update, delete by id and delete all. Each holder is tied to the database given to
 * the constructor, and its SQL comes from createQuery.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    private final RoomDatabase __db;

    private final RoomDatabase database;

    private final Annotations.Converters __annotations_Converters = new Annotations.Converters();

    private final EntityInsertionAdapter<Annotations> __insertionAdapterOfAnnotations;

    private final EntityDeletionOrUpdateAdapter<Annotations> __updateAdapterOfAnnotations;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final Annotations.Converters converters = new Annotations.Converters();
  /**
   * A single converter instance turns the stored selectedResourceIds text back into a list for
   * every row read.
   */
    private final Annotations.Converters __converters = new Annotations.Converters();
  /**
   * One converter instance is shared by every row this DAO reads; it turns the stored
   * selectedResourceIds text into a List<String>.
   */
    private final Annotations.Converters __annotationConverters = new Annotations.Converters();

    /**
     * The constructor only wires up the holders. Room asks each one for its createQuery text when
     * the statement is first acquired, not here, so building this object runs no SQL.
     */
    public AnnotationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.database = __db;
        this.__insertionAdapterOfAnnotations = new EntityInsertionAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // The column order in this list sets the bind indexes used below: 43 columns, 43
                // placeholders, and the nth column takes index n. If a column is added, removed or
                // reordered, both this list and every bind index must change together. Otherwise
                // values land in the wrong column, and nothing complains when the types happen to
                // fit. OR REPLACE means a constraint conflict, such as a duplicate key, replaces the
                // existing row, as the DAO's insert declares.
                return "INSERT OR REPLACE INTO `Annotations` (`id`,`color`,`colorName`,`noteText`,`productId`,`highlightId`,`offlineId`,`highlightText`,`pageId`,`tag`,`pageNumber`,`status`,`dateCreated`,`dateModified`,`sharable`,`chapterid`,`chapterIndex`,`chapterName`,`mainChapterName`,`synced`,`bookType`,`startOffsetXpath`,`endOffsetXpath`,`startOffsetValue`,`endOffsetValue`,`isBookmark`,`annotationType`,`selectedResourceIds`,`serializedHighlight`,`courseId`,`media`,`isFromWeb`,`mathMlCount`,`mathMlRange`,`mathMlStartLength`,`startMathMlCount`,`isMathMlContent`,`businessModelCode`,`isV2MathmlAnnotation`,`sortOrder`,`deckId`,`noteTags`,`entitlementSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

    // --- from AnnotationDaoImpl.2.java ---
  // One converter instance serves every read in this class. It turns the stored text of
  // selectedResourceIds into a List<String>.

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
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }


    // --- from AnnotationDaoImpl.3.java ---
  // One converter instance is kept per DAO and reused for every row of every query.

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
    final Cursor _cursor = DBUtil.query(database, statement, false, null);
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
      statement.release();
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
    final Cursor _cursor = DBUtil.query(database, statement, false, null);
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
      statement.release();
    }
  }

  // Runs a query built by the caller, so which rows come back, and in what order, depends entirely
  // on that query.
  @Override
  public List<Annotations> getAnnotationsByQuery(SupportSQLiteQuery query) {
    // The same Room check as in the other queries. It runs before the caller's query is issued.
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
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

    // --- from AnnotationDaoImpl.4.java ---
  /**
   * Returns custom notes with the given status, newest first. A row qualifies in one of two ways.
   * It can be tied to graphContainerId as its course, or to productId, while its productId differs
   * from homeProductId and it is not shared. Or it can be shared and tied to both productId and
   * graphContainerId. Example with productId "P", graphContainerId "C" and homeProductId "H": a
   * row (productId "X", courseId "C", sharable 0) is included. A row (productId "H", courseId "C",
   * sharable 0) is excluded by productId != 'H'. A row (productId "P", courseId "C", sharable 1)
   * is included through the second branch. No match gives an empty list, never null.
   */
  @Override
  public List<Annotations> getAnnotationsFiltered(String productId, String graphContainerId,
      String homeProductId, String status) {
    // Six placeholders, bound below in this order: 1 and 5 take graphContainerId (compared with
    // courseId), 2 and 4 take productId, and 3 takes homeProductId. Slot 6 takes status. This
    // order differs from the parameter list, so adding or moving a placeholder means renumbering
    // every bind that follows. A bound null compares as unknown in SQL. A null status therefore
    // returns no rows. A null homeProductId disables the first branch, because productId != NULL
    // is never true. A null productId or graphContainerId can still match through the other side
    // of its OR.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('CustomNote') and ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY dateModified DESC, mainChapterName ASC";
    // The second argument must equal the number of '?' in _sql, here 6. The statement comes from
    // Room's pool and goes back to it in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (graphContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, graphContainerId);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    // Whatever value is bound here, rows whose productId equals it can only come back through the
    // shared branch.
    if (homeProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, homeProductId);
    }
    _argIndex = 4;
    // productId is bound a second time because placeholders are positional. One value used twice
    // in the SQL needs two slots.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 5;
    // graphContainerId is bound again, this time for the shared branch, which also requires
    // productId to match.
    if (graphContainerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, graphContainerId);
    }
    _argIndex = 6;
    // status must match exactly. There is no case folding here, unlike annotationType.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Room throws here if a suspending transaction is active on this thread. This call blocks the
    // calling thread until the query finishes.
    database.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory, and null passes no cancellation signal.
    // The cursor therefore stays open on the database until it is closed below.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, because select * fixes no
      // column order. If a column is missing from the table, IllegalArgumentException is thrown
      // here, before any row is read, and the finally block still cleans up.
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
      // The list is sized from the row count before reading. An empty cursor yields an empty list.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // Each row becomes a fresh Annotations. Every column is tested with isNull before it is
      // read, because getInt and getLong turn a SQL NULL into 0, and that would erase the
      // difference between unset and zero.
      while (_cursor.moveToNext()) {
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
        // pageNumber is read as text, like chapterIndex. Comparing or sorting these as strings
        // places "10" before "9".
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
        // Dates are read as 64-bit longs. getInt would cut off values above 2147483647.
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
        // Boolean columns are stored as integers. NULL stays null, 0 becomes false, and any other
        // value, 2 or -1 included, becomes true. The same rule applies to synced, isBookmark,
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
        // The raw text of selectedResourceIds, possibly null, goes to the shared converter. How
        // null or malformed text maps is decided there, not here.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        _item.setSelectedResourceIds(converters.fromString(_tmp));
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
      // This runs both on return and when mapping throws. It closes the cursor and hands the
      // pooled statement back to Room for reuse. _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose highlightId matches, or null when none does. The test is LIKE, not
   * =, so '%' and '_' inside highlightId act as wildcards, and ASCII letters match regardless of
   * case. For example, "ab_1" also matches "abX1" and "AB71". The query has no ORDER BY, so when
   * several rows match, which one is returned is not fixed. A null highlightId matches nothing and
   * yields null.
   */
  @Override
  public Annotations getAnnotationById(String highlightId) {
    final String _sql = "select * from Annotations where highlightId like ?";
    // The pooled statement is sized for the single placeholder and released in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (highlightId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, highlightId);
    }
    database.assertNotSuspendingTransaction();
    // As above, the cursor is not copied into memory and no cancellation signal is passed.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Lookups by name run before moveToFirst. A missing column throws even when no row matches.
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
      final Annotations _result;
      // Only the first row is mapped. Any further matches are ignored.
      if (_cursor.moveToFirst()) {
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
        _result.setSharable(_tmpSharable_1);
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
        _result.setSynced(_tmpSynced_1);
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
        _result.setBookmark(_tmpIsBookmark_1);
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
        _result.setSelectedResourceIds(converters.fromString(_tmp));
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
        _result.setFromWeb(_tmpIsFromWeb_1);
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
        _result.setMathMlContent(_tmpIsMathMlContent_1);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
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
        _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation_1);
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
        // This is reached when no row matched, including when highlightId was null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

    // --- from AnnotationDaoImpl.5.java ---
  // Reads every annotation whose synced column is '0' and maps each column onto an Annotations object.
  @Override
  public List<Annotations> getAllAnnotations() {
    // Rows whose synced column is NULL never match, because comparing NULL with '0' is never true.
    // Unsynced rows left as NULL are therefore never returned here.
    final String _sql = "select * from Annotations where synced='0'";
    // There are no bind arguments, so the count is 0. The statement comes from a shared pool and
    // must be released exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This blocking read may not run inside a suspending transaction. Room throws here before any
    // query is issued.
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is read directly rather than copied first. Passing null means
    // the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop, so each row is read by position. If any
      // named column is absent from the result, this throws and no rows are read.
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
      final int _cursorIndexOfDateCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfIsSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "sharable");
      final int _cursorIndexOfChapterid = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterid");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfStartOffsetX = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetXpath");
      final int _cursorIndexOfEndOffsetX = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetXpath");
      final int _cursorIndexOfStartOffsetY = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffsetValue");
      final int _cursorIndexOfEndOffsetY = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffsetValue");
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
      // The list is presized to the row count. An empty result yields an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        // A new entity is built per row, and every field is set explicitly. No value carries over
        // from a previous row.
        _item = new Annotations();
        final Integer _tmpId;
        // The isNull check has to come before getInt, since getInt returns 0 for a NULL column.
        // Without it, a missing id and an id of 0 would look the same.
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
        // pageNumber is read as text whatever its stored type, so an integer 12 comes back as
        // "12". The same holds for chapterIndex and sortOrder.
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
        final Long _tmpDateCreatedTime;
        if (_cursor.isNull(_cursorIndexOfDateCreatedTime)) {
          _tmpDateCreatedTime = null;
        } else {
          // Dates are read as 64-bit values, and NULL stays null instead of becoming 0. Callers
          // must therefore handle a null dateCreated.
          _tmpDateCreatedTime = _cursor.getLong(_cursorIndexOfDateCreatedTime);
        }
        _item.setDateCreated(_tmpDateCreatedTime);
        final Long _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
        }
        _item.setDateModified(_tmpModifiedTime);
        final Integer _tmpIsSharable;
        if (_cursor.isNull(_cursorIndexOfIsSharable)) {
          _tmpIsSharable = null;
        } else {
          _tmpIsSharable = _cursor.getInt(_cursorIndexOfIsSharable);
        }
        final Boolean _tmpSharable;
        // A NULL sharable column stays null rather than becoming false. Any nonzero value counts
        // as true, so stored values 1, 2 and -1 all give true, and only 0 gives false.
        if (_tmpIsSharable == null) {
          _tmpSharable = null;
        } else {
          // isFromWeb, isBookmark, isMathMlContent and isV2MathmlAnnotation below follow the same
          // rule: null stays null, 0 is false, anything else is true.
          _tmpSharable = _tmpIsSharable != 0;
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
        final Integer _tmpIsSynced;
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _tmpIsSynced = null;
        } else {
          _tmpIsSynced = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        final Boolean _tmpSynced;
        // The same three-way mapping as sharable applies here. Because of the WHERE clause, a
        // returned row can only map to false.
        if (_tmpIsSynced == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmpIsSynced != 0;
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
        if (_cursor.isNull(_cursorIndexOfStartOffsetX)) {
          _tmpStartOffsetXpath = null;
        } else {
          _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetX);
        }
        _item.setStartOffsetXpath(_tmpStartOffsetXpath);
        final String _tmpEndOffsetXpath;
        if (_cursor.isNull(_cursorIndexOfEndOffsetX)) {
          _tmpEndOffsetXpath = null;
        } else {
          _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetX);
        }
        _item.setEndOffsetXpath(_tmpEndOffsetXpath);
        final Integer _tmpStartOffsetY;
        if (_cursor.isNull(_cursorIndexOfStartOffsetY)) {
          _tmpStartOffsetY = null;
        } else {
          // startOffsetValue and endOffsetValue are read as integers, keeping null when the column
          // is NULL.
          _tmpStartOffsetY = _cursor.getInt(_cursorIndexOfStartOffsetY);
        }
        _item.setStartOffsetValue(_tmpStartOffsetY);
        final Integer _tmpEndOffsetY;
        if (_cursor.isNull(_cursorIndexOfEndOffsetY)) {
          _tmpEndOffsetY = null;
        } else {
          _tmpEndOffsetY = _cursor.getInt(_cursorIndexOfEndOffsetY);
        }
        _item.setEndOffsetValue(_tmpEndOffsetY);
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpBookmark;
        if (_tmpIsBookmark == null) {
          _tmpBookmark = null;
        } else {
          _tmpBookmark = _tmpIsBookmark != 0;
        }
        _item.setBookmark(_tmpBookmark);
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
        // A NULL selectedResourceIds column is passed to the converter as null. The converter
        // alone decides whether setSelectedResourceIds receives null or an empty list.
        final List<String> _tmpSelectedResourceIds = __converters.fromString(_tmp);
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
        final Integer _tmpIsFromWeb;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpFromWeb;
        if (_tmpIsFromWeb == null) {
          _tmpFromWeb = null;
        } else {
          _tmpFromWeb = _tmpIsFromWeb != 0;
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
        final Integer _tmpIsMathMlContent;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        final Boolean _tmpMathMlContent;
        if (_tmpIsMathMlContent == null) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _tmpIsMathMlContent != 0;
        }
        _item.setMathMlContent(_tmpMathMlContent);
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
        final Boolean _tmpV2MathmlAnnotation;
        if (_tmpIsV2MathmlAnnotation == null) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _tmpIsV2MathmlAnnotation != 0;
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
        // An item is only added after all of its columns have been read, so a failure mid-row
        // leaves no partial entity in the result.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Release comes after the cursor is closed, because the cursor was produced from this
      // statement. The statement must not be used after this line.
      _statement.release();
    }
  }

    // --- from AnnotationDaoImpl.6.java ---
  // Turns the stored selectedResourceIds string back into a list when rows are read.

  // Returns highlight annotations for a product or course that still lack a mainChapterName or a
  // pageId. Each placeholder in the SQL is bound by position, not by parameter name. A null
  // argument binds SQL NULL, and "=" or "!=" against NULL is never true.
  @Override
  public List<Annotations> getAnnotationsInRange(final String productID, final String courseId,
      final String searchProductId, final String status) {
    // The annotationType test ignores case, so "highlight" and "HIGHLIGHT" match too. The first
    // branch keeps non-shared rows for the course or product, excluding searchProductId. The
    // second branch keeps shared rows only when both productId and courseId match. An empty string
    // counts the same as NULL for mainChapterName and pageId. SQLite sorts NULL pageIds first in
    // ascending order. Within one page, the most recently modified rows come first.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and (mainChapterName is null or mainChapterName = '' or pageId is null or pageId = '')  ORDER BY pageId ASC, dateModified DESC";
    // The 6 must equal the number of "?" placeholders in _sql. Adding a condition means raising it
    // and binding the new slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Slot order follows the SQL, not the method signature: 1 courseId, 2 productID, 3
    // searchProductId, 4 productID, 5 courseId, 6 status. If courseId is null, slot 1 can never
    // match, and the shared-row branch can never match either.
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    if (productID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productID);
    }
    // If searchProductId is null, "productId != ?" is never true. Only the shared-row branch can
    // then return rows.
    _argIndex = 3;
    if (searchProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchProductId);
    }
    // productID is bound a second time here, for the shared-row branch.
    _argIndex = 4;
    if (productID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productID);
    }
    // courseId is bound a second time here, for the shared-row branch.
    _argIndex = 5;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // A null status makes "status=?" never true, so the method returns an empty list.
    _argIndex = 6;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Room's guard against running this blocking read inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name because of "select *". Any column below that is missing from
      // the table makes this throw before any row is read.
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
      // The row count only sizes the list up front. With no matching rows, an empty list is
      // returned, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        final Integer _tmpId;
        // Every column is checked for NULL before its getter runs. Without the check, getInt or
        // getLong would turn a NULL into 0 and the entity could not tell "unset" from zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new Annotations();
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
        // Boolean columns are stored as integers. NULL stays null, 0 becomes false, and any other
        // value becomes true, so a stored 2 reads as true.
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
        // selectedResourceIds is stored as one string. It is handed to the converter even when it
        // is NULL, and the converter decides what list, if any, a null gives.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        final List<String> _tmpSelectedResourceIds;
        _tmpSelectedResourceIds = converters.fromString(_tmp);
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
        final Boolean _tmpIsFromWeb;
        final Integer _tmpIsFromWeb_1;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        if (_tmpIsFromWeb_1 == null) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _tmpIsFromWeb_1 != 0;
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
        final Integer _tmpIsMathMlContent_1;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmpIsMathMlContent_1 = null;
        } else {
          _tmpIsMathMlContent_1 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        if (_tmpIsMathMlContent_1 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmpIsMathMlContent_1 != 0;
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
        final Integer _tmpIsV2MathmlAnnotation_1;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmpIsV2MathmlAnnotation_1 = null;
        } else {
          _tmpIsV2MathmlAnnotation_1 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        if (_tmpIsV2MathmlAnnotation_1 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmpIsV2MathmlAnnotation_1 != 0;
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
      _statement.release();
    }
  }

  // Reads only the highlightId column of the annotation with the given id. Null means either that
  // no row has that id or that the row's highlightId is NULL. Callers cannot tell these two cases
  // apart.
  @Override
  public String getHighlightId(final int annotationId) {
    final String _sql = "select highlightId from Annotations where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding, so every int value binds unchanged.
    _statement.bindLong(_argIndex, annotationId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final String _result;
      // Column 0 is highlightId, the only selected column. If more than one row matched, only the
      // first would be read.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


    // --- from AnnotationDaoImpl.7.java ---
  // This single converter instance decodes the stored text of selectedResourceIds into a list for
  // every row read.




  @Override
  public List<Annotations> getAnnotationsForChapter(String GEM, String status) {
    // Only CustomNote rows are selected, with the type matched case-insensitively. productId and
    // status must match exactly. Rows are grouped by mainChapterName in ascending order and are
    // newest-modified first within each name. SQLite sorts NULL lowest, so rows with no
    // mainChapterName come first, and rows with no dateModified come last within their group.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('CustomNote') and productId = ? and status=? ORDER BY mainChapterName ASC, dateModified DESC";
    // The argument count passed to acquire must equal the number of `?` placeholders in the SQL,
    // which is 2 here. Adding a filter to the query means raising this number and binding the new
    // index.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // `productId = ?` with a bound NULL is never true in SQL. A null GEM therefore yields an empty
    // list, not every product's rows. The same holds for a null status.
    if (GEM == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GEM);
    }
    _argIndex = 2;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // This is a blocking read. This check makes it throw if it is called from inside a suspending
    // Room transaction, where a blocking query could not join that transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The query selects every column, so each lookup here ties this mapping to the current table
      // shape. A column renamed or dropped in the table makes the method throw before any row is
      // read, not return partial objects.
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
      // The list is pre-sized to the cursor's row count, so a full read never grows the backing
      // array.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits every row once. On an empty
      // result it never runs and the empty list is returned.
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final Integer _tmpId;
        // id is read as a nullable Integer, so a row with a NULL id keeps a null id rather than 0.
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
        // Dates are read as 64-bit values. Reading them as int would cut off epoch-millisecond
        // timestamps, which exceed the int range.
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
        final Boolean _tmpSharable;
        // The flag is read into a nullable Integer first, so the null check can stay separate from
        // the non-zero test.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        if (_tmp == null) {
          _tmpSharable = null;
        } else {
          // Booleans are stored as INTEGER. Any non-zero value reads as true, so 2 or -1 both give
          // true. NULL stays null rather than becoming false, so callers must handle a three-state
          // Boolean.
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
        // Offsets are nullable Integers. A NULL start or end offset is kept as null, not turned
        // into position 0, which would be a valid position.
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
        // The isBookmark column maps to setBookmark, and the other "is" columns likewise drop the
        // prefix in their setter names. Renaming either side breaks this pairing.
        _item.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _item.setAnnotationType(_tmpAnnotationType);
        final List<String> _tmpSelectedResourceIds;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // The raw column text is handed to the converter even when it is null. Whether a missing
        // value becomes null or an empty list depends entirely on
        // `Annotations.Converters.fromString`, not on this method.
        _tmpSelectedResourceIds = __converters.fromString(_tmp_3);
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
        // Every entity field is filled before the item is added, so no partly built object reaches
        // the result list.
        _item.setEntitlementSource(_tmpEntitlementSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAnnotationsInPageRange(String GEM, String status, int start,
      int limit) {
    // Only rows of type Highlight or CustomNote are returned, with the type matched
    // case-insensitively. productId and status use SQLite's default binary collation, so they must
    // match exactly, including case. Rows are newest-modified first. Because the sort comes before
    // LIMIT and OFFSET, every page is cut from the same ordering, as long as no rows change
    // between calls.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and productId = ? and status=? ORDER BY dateModified DESC limit ? offset ?";
    // Four placeholders: productId, status, limit and offset, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (GEM == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GEM);
    }
    _argIndex = 2;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    _argIndex = 3;
    // The third placeholder is the LIMIT, so `limit` is bound here and `start` goes to the fourth.
    // Swapping the two binds would swap page size and skip count. For example, start=20 and
    // limit=10 returns rows 21 to 30; the swapped binding returns rows 11 to 30.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    // `start` is a row offset, not a page index. The caller has to multiply for paging: with 10
    // rows per page, the third page needs start=20. An offset past the last matching row gives an
    // empty list, not an error.
    _statement.bindLong(_argIndex, start);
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
      // Same pre-sizing as the chapter query. With LIMIT applied, the row count is at most
      // `limit`.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        // The row mapping below repeats the chapter query field for field. A column added to the
        // table must be mapped in both methods, or one of them will silently leave that field
        // unset.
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
          // Same three-state rule as the chapter query: non-zero is true, zero is false, NULL
          // stays null.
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
        final List<String> _tmpSelectedResourceIds;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // As in the chapter query, null column text is passed to the converter unchanged.
        _tmpSelectedResourceIds = __converters.fromString(_tmp_3);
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
      _statement.release();
    }
  }

    // --- from AnnotationDaoImpl.8.java ---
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in the finally so that a failed delete still returns the statement.
      // Skipping it would leave the cached statement marked in use, and every later call would
      // then compile its own.
      __preparedStmtOfDeleteAll.release(_stmt);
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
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
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

    // --- from AnnotationDaoImpl.9.java ---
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

    // --- from AnnotationDaoImpl.10.java ---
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

    // --- from AnnotationDaoImpl.11.java ---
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
      _statement.release();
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
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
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
      _statement.release();
    }
  }

    // --- from AnnotationDaoImpl.12.java ---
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

    // --- from AnnotationDaoImpl.13.java ---
  /**
   * Returns every annotation row for one product whose type is Highlight or CustomNote (in any
   * letter case) and whose status equals the given value. If no row matches, the result is an
   * empty list, never null.
   */
  @Override
  public List<Annotations> getAnnotationsByUser(String productId, String status) {
    // Only annotationType is compared with NOCASE, so 'highlight' and 'CUSTOMNOTE' also match.
    // NOCASE folds ASCII letters only. productId and status use the default binary collation, so
    // 'active' does not match 'Active'.
    final String _sql = "select * from Annotations where productId=? and annotationType collate nocase in ('Highlight', 'CustomNote') and status=?";
    // The argument count of 2 must equal the number of ? placeholders in _sql. Adding a filter
    // means raising this count and binding the new index.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null productId is bound as SQL NULL. Since "productId = NULL" is never true, a null
    // argument returns an empty list rather than matching rows whose productId is NULL.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // Bind indexes are 1-based and follow the order of the ? marks in the text, so status must
    // stay at index 2.
    _argIndex = 2;
    // As with productId, a null status matches nothing, because "status = NULL" is never true.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // This Room check throws if this blocking call is made from inside a suspending transaction.
    // It runs before the query so the mistake surfaces before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // The cursor opened here is closed in the finally block below, whatever happens while the rows
    // are mapped.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once, by name, before the loop. This makes the mapping
      // independent of the column order that "select *" returns. Each name must match the table's
      // column name exactly as written.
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
      // The column is spelled "chapterid", with a lowercase "id". It feeds setChapterid, so
      // renaming either side breaks the lookup.
      final int _cursorIndexOfChapteridString = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterid");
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
      // This column also serves as the prefix-match key in getAnnotationByUuid.
      final int _cursorIndexOfSerializedHighlightJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedHighlight");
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
      // noteTags is kept as raw text here, with no converter applied, unlike selectedResourceIds.
      final int _cursorIndexOfNoteTagsJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // The list is presized to the row count. An empty result gives an empty list, not null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. The loop
      // ends after the last row, or at once if there are no rows.
      while(_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        // Each nullable column is checked with isNull before it is read. Reading a NULL with
        // getInt yields 0, which would make a missing value look like a real 0.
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
        // pageNumber is read as a String. An integer stored in this column comes back as its
        // decimal text, for example 12 becomes "12".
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
        // Dates are read with getLong into a Long. Reading them with getInt would truncate values
        // larger than 32 bits.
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
        // The Boolean columns are stored as integers. They are read as Integer first so that NULL
        // can stay distinct from false.
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable_1;
        // The conversion has three states: NULL stays null, 0 becomes false, and any other value
        // becomes true. For example, 1, 2 and -1 all map to true.
        if(_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _item.setSharable(_tmpSharable_1);
        final String _tmpChapteridString;
        if (_cursor.isNull(_cursorIndexOfChapteridString)) {
          _tmpChapteridString = null;
        } else {
          _tmpChapteridString = _cursor.getString(_cursorIndexOfChapteridString);
        }
        _item.setChapterid(_tmpChapteridString);
        // chapterIndex is read as text, not as a number. Any comparison on it elsewhere compares
        // strings, where "10" sorts before "9".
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
        // synced uses the same three-state rule as sharable: NULL gives null, 0 gives false, and
        // anything else gives true.
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced_1;
        if(_tmpSynced == null) {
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
        // The column is named isBookmark but its setter is setBookmark. The same column-to-setter
        // pairing applies to isFromWeb, isMathMlContent and isV2MathmlAnnotation.
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark_1;
        if(_tmpIsBookmark == null) {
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
        // selectedResourceIds is the only column passed through a converter.
        final String _tmpSelectedResourceIds;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmpSelectedResourceIds = null;
        } else {
          _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        // The converter also receives null when the column is NULL, so it alone decides what an
        // absent value becomes.
        _item.setSelectedResourceIds(converters.fromString(_tmpSelectedResourceIds));
        final String _tmpSerializedHighlight;
        if (_cursor.isNull(_cursorIndexOfSerializedHighlightJsonString)) {
          _tmpSerializedHighlight = null;
        } else {
          _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlightJsonString);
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
        if(_tmpIsFromWeb == null) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _tmpIsFromWeb != 0;
        }
        _item.setFromWeb(_tmpIsFromWeb_1);
        // The MathMl counts and lengths are nullable Integers. A NULL column stays null instead of
        // becoming 0.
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
        if(_tmpIsMathMlContent == null) {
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
        if(_tmpIsV2MathmlAnnotation == null) {
          _tmpIsV2MathmlAnnotation_1 = null;
        } else {
          _tmpIsV2MathmlAnnotation_1 = _tmpIsV2MathmlAnnotation != 0;
        }
        _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation_1);
        // sortOrder is held as text. Any ordering built on it is lexical, not numeric.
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
        if (_cursor.isNull(_cursorIndexOfNoteTagsJsonString)) {
          _tmpNoteTags = null;
        } else {
          _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTagsJsonString);
        }
        _item.setNoteTags(_tmpNoteTags);
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        _item.setEntitlementSource(_tmpEntitlementSource);
        // Each row gets a new Annotations object, so the list never holds the same object twice.
        _result.add(_item);
      }
      // The finally block still runs after this return, so the cursor is closed before the caller
      // sees the list.
      return _result;
    } finally {
      // The cursor is closed first and _statement.o() is called after it. Both run on a normal
      // return and when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first active annotation whose serializedHighlight begins with the given text, or
   * null if none does.
   */
  @Override
  public Annotations getAnnotationByUuid(String uuid) {
    // The argument is used as a LIKE prefix: ? || '%' matches any value that starts with it. Any %
    // or _ inside the argument also acts as a wildcard. SQLite's LIKE ignores ASCII letter case by
    // default. The status must be exactly 'Active', in that case.
    final String _sql = "select * from Annotations where serializedHighlight like ? || '%' and status='Active'";
    // One argument, matching the single ? in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uuid makes the pattern NULL || '%', which is NULL. LIKE against NULL is never true,
    // so the method returns null.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // Same check as in getAnnotationsByUser: this blocking read must not run inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes are resolved by name before any row is read, exactly as in
      // getAnnotationsByUser. The two mappings must be kept in step when a column is added or
      // renamed.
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
      final int _cursorIndexOfChapteridString = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterid");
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
      final int _cursorIndexOfSerializedHighlightJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedHighlight");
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
      final int _cursorIndexOfNoteTagsJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTags");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final Annotations _result;
      // Only the first matching row is mapped. The query has no ORDER BY, so when several rows
      // share the prefix, which one is returned is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        // The id is read only after isNull, so a NULL id reaches setId as null rather than 0.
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
        // The dates again use getLong so that 64-bit values are not cut down to 32 bits.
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
        // Same three-state Boolean rule as in the list query: NULL gives null, 0 gives false, and
        // any nonzero value gives true.
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable_1;
        if(_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _result.setSharable(_tmpSharable_1);
        final String _tmpChapteridString;
        if (_cursor.isNull(_cursorIndexOfChapteridString)) {
          _tmpChapteridString = null;
        } else {
          _tmpChapteridString = _cursor.getString(_cursorIndexOfChapteridString);
        }
        _result.setChapterid(_tmpChapteridString);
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
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced_1;
        if(_tmpSynced == null) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _tmpSynced != 0;
        }
        _result.setSynced(_tmpSynced_1);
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
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark_1;
        if(_tmpIsBookmark == null) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _tmpIsBookmark != 0;
        }
        _result.setBookmark(_tmpIsBookmark_1);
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
        // The converter sees null for a NULL column, exactly as in the list query.
        _result.setSelectedResourceIds(converters.fromString(_tmpSelectedResourceIds));
        final String _tmpSerializedHighlight;
        if (_cursor.isNull(_cursorIndexOfSerializedHighlightJsonString)) {
          _tmpSerializedHighlight = null;
        } else {
          _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlightJsonString);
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
        final Integer _tmpIsFromWeb;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb_1;
        if(_tmpIsFromWeb == null) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _tmpIsFromWeb != 0;
        }
        _result.setFromWeb(_tmpIsFromWeb_1);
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
        final Integer _tmpIsMathMlContent;
        if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _cursor.getInt(_cursorIndexOfIsMathMlContent);
        }
        final Boolean _tmpIsMathMlContent_1;
        if(_tmpIsMathMlContent == null) {
          _tmpIsMathMlContent_1 = null;
        } else {
          _tmpIsMathMlContent_1 = _tmpIsMathMlContent != 0;
        }
        _result.setMathMlContent(_tmpIsMathMlContent_1);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpIsV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmpIsV2MathmlAnnotation_1;
        if(_tmpIsV2MathmlAnnotation == null) {
          _tmpIsV2MathmlAnnotation_1 = null;
        } else {
          _tmpIsV2MathmlAnnotation_1 = _tmpIsV2MathmlAnnotation != 0;
        }
        _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation_1);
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
        if (_cursor.isNull(_cursorIndexOfNoteTagsJsonString)) {
          _tmpNoteTags = null;
        } else {
          _tmpNoteTags = _cursor.getString(_cursorIndexOfNoteTagsJsonString);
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
        // "No match" is reported as null, not as an empty Annotations object, so callers must
        // check for null.
        _result = null;
      }
      // The finally block runs after this return as well, so the cursor is always closed.
      return _result;
    } finally {
      // The cursor is closed before _statement.o() is called, in the same order as in
      // getAnnotationsByUser.
      _cursor.close();
      _statement.release();
    }
  }

    // --- from AnnotationDaoImpl.14.java ---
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
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop, so each row reads by index.
      // They stay valid only while the query keeps selecting "*" from this table.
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

    // --- from AnnotationDaoImpl.15.java ---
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
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            long result = __insertionAdapterOfAnnotations.insertAndReturnId(annotations);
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
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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


    // --- from AnnotationDaoImpl.16.java ---
  // One converter instance is shared by every read in this DAO. It turns the stored
  // selectedResourceIds text into a list of strings.

  @Override
  public Annotations getAnnotationByIdValue(Integer id) {
    final String _sql = "select * from Annotations where id=? ";
    // The 1 is the number of "?" placeholders in the SQL. The statement comes from a shared pool
    // and must be released exactly once after the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. "id = NULL" is never true, so the method returns null for a
    // null argument instead of throwing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Room rejects this blocking read when it is called from inside a coroutine-based transaction
    // on the wrong thread, rather than letting it deadlock.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and has no cancellation signal. It stays backed by the
    // database, so it has to be closed in the finally block on every path, including exceptions.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column of the entity is resolved up front. A column missing from the table or
      // renamed makes getColumnIndexOrThrow throw before any row is read, so the schema and these
      // names must stay in step.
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
      final Annotations _result;
      // Only the first row is read. When no row matches, the result is null, not an empty object.
      // Any further rows with the same id would be ignored.
      if (_cursor.moveToFirst()) {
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
        // Date columns are read with getLong so values beyond the int range, such as epoch
        // milliseconds, are not truncated.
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
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        // Boolean columns are stored as integers. Any non-zero value maps to true, so 1 and 2 both
        // give true and 0 gives false. A NULL column stays null, so callers see three states, not
        // two.
        final Boolean _tmpSharable_1;
        if (_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _result.setSharable(_tmpSharable_1);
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
        _result.setSynced(_tmpSynced_1);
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
        _result.setBookmark(_tmpIsBookmark_1);
        final String _tmpAnnotationType;
        if (_cursor.isNull(_cursorIndexOfAnnotationType)) {
          _tmpAnnotationType = null;
        } else {
          _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        }
        _result.setAnnotationType(_tmpAnnotationType);
        // The raw text is handed to the shared converter even when it is NULL. What an absent
        // column becomes (null or an empty list) is decided by Annotations.Converters.fromString,
        // not here.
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
        _result.setFromWeb(_tmpIsFromWeb_1);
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
        _result.setMathMlContent(_tmpIsMathMlContent_1);
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        _result.setBusinessModelCode(_tmpBusinessModelCode);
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
        _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation_1);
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
        // Assigned in both branches so the final local is always set before the return.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. After release, the
      // statement object may be reused by another query and must not be touched.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAnnotationsForPageRange(String productId, String courseId,
      String materialId) {
    // A row matches in one of two ways. First, it belongs to the course or the product, is not on
    // the excluded product, and is not shared. Second, it is a shared row of this exact product
    // and course. Both paths then also need status 'Active' and a Highlight or CustomNote type.
    // The "sharable is null" test is needed because "sharable != '1'" on a NULL value gives NULL,
    // not true. Without it, rows that never had the flag set would drop out of the first path.
    final String _sql = "select distinct mainChapterName from Annotations where ((((courseId=? or productId=?) and productId != ?) and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote')";
    // Five placeholders. productId and courseId each appear twice in the SQL, so both are bound
    // twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Values are bound in placeholder order (courseId, productId, materialId, productId,
    // courseId), not in method parameter order. Editing the SQL means rechecking every index and
    // the count of 5 passed to acquire.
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
    // If materialId is null, "productId != ?" is NULL for every row, so the first path of the
    // query never matches. Only shared rows with an exact productId and courseId can then be
    // returned.
    if (materialId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, materialId);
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only this one column is looked up because it is the only one the query returns. Asking for
      // any other column here would throw, since it is not in the result set.
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      // Only mainChapterName is selected, so each returned Annotations has only that field set.
      // Every other field keeps whatever the no-argument constructor leaves. Callers must not read
      // ids, text or flags from these objects.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // An empty cursor skips the loop and returns the empty list built above.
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
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAnnotationsByTitle(String productId, String status) {
    // Only rows with a usable chapter name and page number come back: NULL and '' are both
    // excluded for each. The type check ignores case, so 'highlight' and 'HIGHLIGHT' match, but
    // status must equal the argument exactly. SQLite's ORDER BY ... DESC puts NULL dateModified
    // values last, after all dated rows.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and productId = ? and status=? and mainChapterName is not null and mainChapterName != '' and pageNumber is not null and pageNumber != '' ORDER BY dateModified DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding null makes "productId = ?" NULL for every row, so a null productId or status always
    // yields an empty list rather than all rows.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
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
      // Pre-sizing from getCount avoids growth while copying. An empty result gives an empty list,
      // never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // Each row gets a new Annotations object with every column copied, using the same null and
      // boolean rules as the single-row lookup above.
      while (_cursor.moveToNext()) {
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
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSelectedResourceIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        }
        final List<String> _tmpSelectedResourceIds;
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
      // Same release order as the single-row lookup: the cursor first, then the pooled statement.
      _statement.release();
    }
  }

  // This DAO supplies no converter classes from outside. The only converter it uses is the
  // instance created in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

    @Override
    public String getColorName(final int color) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select colorName from Annotations where id=?", 1);
        _statement.bindLong(1, color);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    static Annotations.Converters getConverters(AnnotationDaoImpl dao) {
        return dao.__annotations_Converters;
    }
}
