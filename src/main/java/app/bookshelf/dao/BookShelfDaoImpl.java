/*
 * Maps rows of the bookshelfnew table to BookShelfEntity objects and back, through one
 * RoomDatabase that every method shares. Writes take one of three routes: an insertion adapter
 * that binds all 45 entity fields into an INSERT OR REPLACE, an update adapter keyed on id, or a
 * cached single-purpose UPDATE or DELETE statement that is acquired, bound, run inside a
 * transaction and released. Reads bind any argument to a pooled RoomSQLiteQuery, walk the cursor
 * and rebuild each entity column by column, turning SQL NULL into Java null. observeBooks wraps
 * the same row mapping in a LiveData that the invalidation tracker re-evaluates whenever
 * bookshelfnew changes, so writes made through the other methods reach its observers.
 */
package app.bookshelf.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dratetia.aqua.bookShelf.model.BookShelfEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements BookShelfDao with explicit parameter binding and explicit cursor reads, with no
 * reflection anywhere. Every column name, placeholder index and constructor argument position
 * therefore has to line up by hand with the table and with the BookShelfEntity constructor. All
 * fields are final and set once in the constructor. The cached SharedSQLiteStatement objects are
 * shared by every caller of this instance; when a cached statement is already in use, acquire
 * hands out a fresh one, so concurrent callers do not overwrite each other's bindings.
 */
public final class BookShelfDaoImpl implements BookShelfDao {
  /**
   * The one database handle that every read and write goes through. It supplies the transactions
   * used by the write methods, the invalidation tracker behind observeBooks and the connection on
   * which each statement below is compiled.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole BookShelfEntity into the 45-column INSERT OR REPLACE. In the code shown,
   * insertBooks is its only user.
   */
  private final EntityInsertionAdapter<BookShelfEntity> __insertionAdapterOfBookShelfEntity;

  /**
   * Binds every column and then a trailing id for an UPDATE OR ABORT that matches rows by id. Its
   * bind order is the insertion adapter's, plus one extra parameter.
   */
  private final EntityDeletionOrUpdateAdapter<BookShelfEntity> __updateAdapterOfBookShelfEntity;

  /**
   * Cached statement that sets courseType on the row whose id equals the bound value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCourseType;

  /**
   * Cached statement behind saveDownload. It writes isBookDownloaded, filePath and
   * lastDownloadTime together for every row with a matching bookId, so this path cannot leave one
   * of the three updated without the others.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookDownload;

  /**
   * Cached statement behind updateDownloading. It sets the downloading column on the row whose id
   * matches.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloading;

  /**
   * Cached statement behind updateTocChapter. The column is tocChapter, while the entity accessor
   * and the method parameter are spelled tocChapters.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTocChapter;

  /**
   * Cached statement that rewrites courseId for every row sharing a bookId, so a single execution
   * can change several rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCourseId;

  /**
   * Cached statement behind deleteAll. Its SQL has no WHERE clause and no parameters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTest;

  /**
   * Cached statement behind deleteBook. A row is removed only when both its bookId and its
   * userIdentity match.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBook;

  /**
   * Cached statement that stamps lastAccessTime on the row with a given id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastAccessTime;

  /**
   * Cached statement that stamps lastDownloadTime by id, whereas saveDownload matches on bookId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastDownLoadTime;

  /**
   * Cached statement behind updateProgress. It writes the isExtraContentInitiated column, whatever
   * the field name says.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  /**
   * Cached statement behind updateBookState. Besides its two bound columns, it copies
   * remoteVersionBookId into localVersionBookId within the same row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookState;

  /**
   * Only creates the adapter and statement objects. No SQL is compiled here: each createQuery
   * string is used later, the first time its statement is acquired. Every helper captures the same
   * database, so all of them run on its connection and inside its transactions.
   */
  public BookShelfDaoImpl(RoomDatabase database) {
    this.__db = database;
    // createQuery supplies the SQL and bind fills one row's parameters. For a list, the adapter
    // calls bind and executes the insert once per entity, reusing one compiled statement.
    this.__insertionAdapterOfBookShelfEntity = new EntityInsertionAdapter<BookShelfEntity>(database) {
      @Override
      public String createQuery() {
        // The column list and the 45 placeholders follow the same order as bind indices 1 to 45
        // below, so adding or moving a column means changing both. OR REPLACE deletes a row that
        // collides on a unique or primary key and inserts the new one in its place. Any field that
        // is null in the new entity therefore becomes NULL in the table rather than keeping the
        // old value.
        return "INSERT OR REPLACE INTO `bookshelfnew` (`id`,`bookId`,`resBookId`,`courseId`,`title`,`role`,`startDate`,`endDate`,`author`,`code`,`organizationId`,`isBookDownloaded`,`filePath`,`isBookSyncInProgress`,`downloading`,`userIdentity`,`bookUri`,`courseType`,`subscriptionType`,`coverImageUrl`,`toc`,`tocChapter`,`isbn`,`indexId`,`lastAccessTime`,`lastDownloadTime`,`isActive`,`customCourseName`,`businessModelCode`,`audioBookSupported`,`courseStartDate`,`courseEndDate`,`contentType`,`userId`,`isExtraContentInitiated`,`entitlementSource`,`legacyBookId`,`legacyProductId`,`socialSupported`,`encryptionPassword`,`layout`,`allowedPageNavigation`,`localVersionBookId`,`remoteVersionBookId`,`studyGuideAvailable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Statement indices are 1-based. Each nullable getter is tested first because bindString and
      // bindLong take a non-null value; a null field is bound as SQL NULL instead. The null branch
      // cannot be dropped: the same compiled statement is reused for the next entity, and SQLite
      // keeps a parameter's previous binding until it is overwritten. Each getter is called twice
      // per field, once for the test and once for the bind.
      @Override
      public void bind(SupportSQLiteStatement statement, final BookShelfEntity entity) {
        // id fills parameter 1. The update adapter and getBookById match on it with an equality
        // test, which is never true against NULL, so a row inserted with a null id cannot be
        // reached by them.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // bookId is the key for saveDownload, updateBookState, deleteBook and getBookByKey. All of
        // them test equality against it, so a row inserted with a null bookId cannot be reached
        // through those methods.
        if (entity.getBookId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookId());
        }
        if (entity.getResBookId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResBookId());
        }
        // courseId can be rewritten later for every row sharing a bookId, through the cached
        // courseId statement.
        if (entity.getCourseId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCourseId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getRole() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRole());
        }
        // startDate and endDate are stored as text, exactly as the entity holds them. Nothing in
        // this class parses, compares or orders them.
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEndDate());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCode());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getOrganizationId());
        }
        if (entity.isBookDownloaded() == null) {
          statement.bindNull(12);
        } else {
          // isBookDownloaded goes through bindLong here along with the other integer-valued flags.
          // saveDownload and updateBookState write the same column through bindString from a String.
          statement.bindLong(12, entity.isBookDownloaded());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFilePath());
        }
        // isBookSyncInProgress, downloading, isActive and isExtraContentInitiated are Integer
        // fields bound with bindLong. The readers box them back into Integer with getInt, after an
        // isNull check.
        if (entity.isBookSyncInProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.isBookSyncInProgress());
        }
        // downloading is written as a number here. updateDownloading binds the same column from a
        // String, and getDownloadingMojoBooks selects rows whose value matches '1'.
        if (entity.getDownloading() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getDownloading());
        }
        // userIdentity is the ownership filter used by getBooksForUser, getActiveBooksForUser and
        // deleteBook.
        if (entity.getUserIdentity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUserIdentity());
        }
        if (entity.getBookUri() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBookUri());
        }
        if (entity.getCourseType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCourseType());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSubscriptionType());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCoverImageUrl());
        }
        if (entity.getToc() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getToc());
        }
        // The entity's getTocChapters value goes to the tocChapter column, position 22 in the
        // column list.
        if (entity.getTocChapters() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getTocChapters());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getIsbn());
        }
        if (entity.getIndexId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getIndexId());
        }
        // lastAccessTime and lastDownloadTime are Long values bound with bindLong, so they keep
        // their full 64-bit range. Readers get them back with getLong.
        if (entity.getLastAccessTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getLastAccessTime());
        }
        // getCurrentBook orders by this column and requires it to be above 0. An entity inserted
        // with a null or zero lastDownloadTime is never returned as current until something stamps
        // a positive time.
        if (entity.getLastDownloadTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getLastDownloadTime());
        }
        // getActiveBooksForUser keeps only rows whose isActive matches '1'.
        if (entity.isActive() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.isActive());
        }
        if (entity.getCustomCourseName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getCustomCourseName());
        }
        // businessModelCode is the argument that getDownloadingMojoBooks filters on.
        if (entity.getBusinessModelCode() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getBusinessModelCode());
        }
        if (entity.getAudioBookSupported() == null) {
          statement.bindNull(30);
        } else {
          // audioBookSupported is text on both sides: written with bindString and read with getString.
          // socialSupported, by contrast, is read back as an integer.
          statement.bindString(30, entity.getAudioBookSupported());
        }
        if (entity.getCourseStartDate() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getCourseStartDate());
        }
        if (entity.getCourseEndDate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getCourseEndDate());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getContentType());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserId());
        }
        // updateProgress later rewrites this column on its own, by id, and
        // getExtraContentInitiated reads it back as a bare int.
        if (entity.isExtraContentInitiated() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.isExtraContentInitiated());
        }
        if (entity.getEntitlementSource() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getEntitlementSource());
        }
        if (entity.getLegacyBookId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getLegacyBookId());
        }
        if (entity.getLegacyProductId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getLegacyProductId());
        }
        // socialSupported is an Integer bound as a long, unlike audioBookSupported just above it,
        // which is text.
        if (entity.getSocialSupported() == null) {
          statement.bindNull(39);
        } else {
          statement.bindLong(39, entity.getSocialSupported());
        }
        if (entity.getEncryptionPassword() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getEncryptionPassword());
        }
        if (entity.getLayout() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getLayout());
        }
        if (entity.getAllowedPageNavigation() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getAllowedPageNavigation());
        }
        // localVersionBookId and remoteVersionBookId are linked by updateBookState, which copies
        // the remote value over the local one.
        if (entity.getLocalVersionBookId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getLocalVersionBookId());
        }
        if (entity.getRemoteVersionBookId() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getRemoteVersionBookId());
        }
        // studyGuideAvailable is the only Boolean field. SQLite has no boolean type, so _tmp turns
        // true into 1 and false into 0, and keeps null as null so that it is bound as SQL NULL.
        final Integer _tmp;
        if (entity.getStudyGuideAvailable() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getStudyGuideAvailable() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmp);
        }
      }
    };
    // Update adapter: bind fills the SET list and then the WHERE key, once per entity executed.
    this.__updateAdapterOfBookShelfEntity = new EntityDeletionOrUpdateAdapter<BookShelfEntity>(database) {
      @Override
      public String createQuery() {
        // There are 46 placeholders: 1 to 45 for SET, in the insert's order, and 46 for the WHERE
        // id. SET also rewrites id itself, with the same value. OR ABORT means a constraint
        // violation fails this statement and backs out its changes, while changes made by earlier
        // statements in the same transaction stay in place.
        return "UPDATE OR ABORT `bookshelfnew` SET `id` = ?,`bookId` = ?,`resBookId` = ?,`courseId` = ?,`title` = ?,`role` = ?,`startDate` = ?,`endDate` = ?,`author` = ?,`code` = ?,`organizationId` = ?,`isBookDownloaded` = ?,`filePath` = ?,`isBookSyncInProgress` = ?,`downloading` = ?,`userIdentity` = ?,`bookUri` = ?,`courseType` = ?,`subscriptionType` = ?,`coverImageUrl` = ?,`toc` = ?,`tocChapter` = ?,`isbn` = ?,`indexId` = ?,`lastAccessTime` = ?,`lastDownloadTime` = ?,`isActive` = ?,`customCourseName` = ?,`businessModelCode` = ?,`audioBookSupported` = ?,`courseStartDate` = ?,`courseEndDate` = ?,`contentType` = ?,`userId` = ?,`isExtraContentInitiated` = ?,`entitlementSource` = ?,`legacyBookId` = ?,`legacyProductId` = ?,`socialSupported` = ?,`encryptionPassword` = ?,`layout` = ?,`allowedPageNavigation` = ?,`localVersionBookId` = ?,`remoteVersionBookId` = ?,`studyGuideAvailable` = ? WHERE `id` = ?";
      }

      // Parameters 1 to 45 repeat the insertion adapter's binding field for field. A change to the
      // column order has to be made in both adapters and in every reader.
      @Override
      public void bind(SupportSQLiteStatement statement, final BookShelfEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // bookId is rewritten as well. Because the match is on id, an update can move a row to a
        // different bookId.
        if (entity.getBookId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookId());
        }
        if (entity.getResBookId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResBookId());
        }
        if (entity.getCourseId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCourseId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getRole() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRole());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEndDate());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCode());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getOrganizationId());
        }
        if (entity.isBookDownloaded() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.isBookDownloaded());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFilePath());
        }
        if (entity.isBookSyncInProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.isBookSyncInProgress());
        }
        if (entity.getDownloading() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getDownloading());
        }
        if (entity.getUserIdentity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUserIdentity());
        }
        if (entity.getBookUri() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBookUri());
        }
        if (entity.getCourseType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCourseType());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSubscriptionType());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCoverImageUrl());
        }
        if (entity.getToc() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getToc());
        }
        if (entity.getTocChapters() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getTocChapters());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getIsbn());
        }
        if (entity.getIndexId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getIndexId());
        }
        // Every column is rewritten from the entity, so timestamps set earlier through
        // saveDownload or the timestamp statements are replaced by whatever this entity holds.
        if (entity.getLastAccessTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getLastAccessTime());
        }
        if (entity.getLastDownloadTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getLastDownloadTime());
        }
        if (entity.isActive() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.isActive());
        }
        if (entity.getCustomCourseName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getCustomCourseName());
        }
        if (entity.getBusinessModelCode() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getBusinessModelCode());
        }
        if (entity.getAudioBookSupported() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getAudioBookSupported());
        }
        if (entity.getCourseStartDate() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getCourseStartDate());
        }
        if (entity.getCourseEndDate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getCourseEndDate());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getContentType());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserId());
        }
        if (entity.isExtraContentInitiated() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.isExtraContentInitiated());
        }
        if (entity.getEntitlementSource() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getEntitlementSource());
        }
        if (entity.getLegacyBookId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getLegacyBookId());
        }
        if (entity.getLegacyProductId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getLegacyProductId());
        }
        if (entity.getSocialSupported() == null) {
          statement.bindNull(39);
        } else {
          statement.bindLong(39, entity.getSocialSupported());
        }
        if (entity.getEncryptionPassword() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getEncryptionPassword());
        }
        if (entity.getLayout() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getLayout());
        }
        if (entity.getAllowedPageNavigation() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getAllowedPageNavigation());
        }
        if (entity.getLocalVersionBookId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getLocalVersionBookId());
        }
        if (entity.getRemoteVersionBookId() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getRemoteVersionBookId());
        }
        // Same Boolean conversion as the insert: true becomes 1, false becomes 0, null becomes
        // NULL.
        final Integer _tmp;
        if (entity.getStudyGuideAvailable() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getStudyGuideAvailable() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmp);
        }
        // id is bound a second time, for the WHERE clause. With a null id the clause becomes id =
        // NULL, which is never true, so nothing is updated.
        if (entity.getId() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getId());
        }
      }
    };
    // Each statement below is compiled on its first acquire. Every `in(?)` holds a single
    // placeholder, so it acts as an equality test on the one bound value, and a NULL value matches
    // no row.
    this.__preparedStmtOfUpdateCourseType = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new courseType and parameter 2 is the row id.
        final String _query = "update bookshelfnew set courseType =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookDownload = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder order is isBookDownloaded, filePath, lastDownloadTime, then bookId.
        // saveDownload binds in this order even though its own parameter list starts with bookId.
        final String _query = "update bookshelfnew set isBookDownloaded =(?), filePath =(?), lastDownloadTime =(?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloading = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // downloading is placeholder 1 and id is placeholder 2.
        final String _query = "update bookshelfnew set downloading =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTocChapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The tocChapter value is placeholder 1 and id is placeholder 2.
        final String _query = "update bookshelfnew set tocChapter =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCourseId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The new courseId comes first, then bookId. Every row carrying that bookId is changed,
        // not just one.
        final String _query = "update bookshelfnew set courseId =(?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTest = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row of the table in a single statement.
        final String _query = "DELETE FROM bookshelfnew";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBook = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // bookId is parameter 1 and userIdentity is parameter 2. Both conditions must hold, so
        // deleting a book for one user leaves another user's row for the same bookId untouched.
        final String _query = "DELETE FROM bookshelfnew where bookId in(?) AND userIdentity in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastAccessTime = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The timestamp is placeholder 1 and id is placeholder 2.
        final String _query = "update bookshelfnew set lastAccessTime =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastDownLoadTime = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The timestamp is placeholder 1 and id is placeholder 2. Rows are matched on id, not on
        // bookId.
        final String _query = "update bookshelfnew set lastDownloadTime =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The isExtraContentInitiated value is placeholder 1 and id is placeholder 2.
        final String _query = "update bookshelfnew set isExtraContentInitiated =(?) where id in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookState = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The right-hand side of a SET assignment reads the row as it was before the update, so
        // localVersionBookId takes the remoteVersionBookId held at that moment. Example: a row
        // with local 'a' and remote 'b' ends with local 'b' and remote still 'b'. The first two
        // placeholders set isBookDownloaded and filePath; the third selects rows by bookId.
        final String _query = "update bookshelfnew set localVersionBookId = remoteVersionBookId, isBookDownloaded =(?), filePath =(?) where bookId in(?)";
        return _query;
      }
    };
  }

  /**
   * Writes the whole batch inside one transaction, so either every entity is written or, if one
   * insert throws, none is. Returns one row id per entity, in input order. With OR REPLACE, a
   * colliding row is removed and the id returned is that of the newly inserted row.
   */
  @Override
  public List<Long> insertBooks(final List<BookShelfEntity> entities) {
    // Fails fast when called from inside a suspending transaction, which blocking calls such as
    // this one must not join. The same guard comes before the database work in every method here.
    this.__db.assertNotSuspendingTransaction();
    // The transaction is opened before the adapter runs, so the individual inserts share a single
    // commit instead of one commit each.
    this.__db.beginTransaction();
    try {
      // Each entity goes through the bind above and one executeInsert. The ids are collected in
      // the same order as the input list.
      final List<Long> _result = __insertionAdapterOfBookShelfEntity.insertAndReturnIdsList(entities);
      // Reached only when every insert succeeded. If an exception skips this line, the
      // endTransaction below rolls the whole batch back.
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, ending the transaction with a commit or a rollback depending on whether
      // setTransactionSuccessful was reached.
      this.__db.endTransaction();
    }
  }

  /**
   * Sets isBookDownloaded and filePath for every row with the given bookId, and copies
   * remoteVersionBookId into localVersionBookId in those same rows. isBookDownloaded arrives as a
   * String and is bound as text. Arguments are bound in the SQL's order, not the method's
   * parameter order.
   */
  @Override
  public void updateBookState(final String bookId, final String isBookDownloaded, final String filePath) {
    this.__db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement, or a new one if another caller currently
    // holds it. It must be given back with release, which the finally block does even when the
    // update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateBookState.acquire();
    // The index follows the placeholder number: 1 is isBookDownloaded, 2 is filePath, 3 is bookId.
    int _argIndex = 1;
    if (isBookDownloaded == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isBookDownloaded);
    }
    _argIndex = 2;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
    // A null bookId binds NULL, and bookId IN (NULL) matches nothing, so the call then changes no
    // rows.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    // Binding happens before the transaction opens; only the execution runs inside it.
    this.__db.beginTransaction();
    try {
      // Returns the number of changed rows, which is discarded, so callers cannot tell whether any
      // row matched. Example: if two rows share the bookId, both change and the count 2 is
      // dropped.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      // The transaction ends first and the statement returns to the cache second, so the statement
      // becomes free again only after the commit or rollback.
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateBookState.release(_stmt);
    }
  }

  /**
   * Returns a LiveData over every row of bookshelfnew. The query has no ORDER BY, so the list
   * order is whatever SQLite yields. The query runs when the LiveData becomes active and again
   * each time the invalidation tracker sees a write to bookshelfnew, including writes from the
   * other methods here.
   */
  @Override
  public LiveData<List<BookShelfEntity>> observeBooks() {
    final String _sql = "SELECT * from bookshelfnew";
    // Acquired once, with zero arguments, and reused by every evaluation of call below. This
    // method does not release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the tracker watches. false means each evaluation is not wrapped
    // in a transaction. Each evaluation produces a new list, so observers receive new entity
    // objects every time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bookshelfnew"}, false, new Callable<List<BookShelfEntity>>() {
      @Override
      public List<BookShelfEntity> call() throws Exception {
        // Each evaluation opens a new cursor over the current table contents. false asks for no
        // in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per evaluation, not once per row.
          // getColumnIndexOrThrow throws if a column is missing, so a table that no longer matches
          // the entity fails loudly instead of feeding the wrong column into a field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
          final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
          final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
          final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
          final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
          final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
          // The tocChapter column feeds the variable and constructor argument spelled TocChapters.
          final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
          final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
          final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
          // The index variable for the isActive column drops the Is prefix, but it still reads
          // isActive.
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
          final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
          final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
          final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
          final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
          final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
          final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
          final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
          final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
          final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
          final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
          final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
          final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
          final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
          final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
          // Pre-sized from the cursor's row count. An empty table yields an empty list, never
          // null.
          final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // is false at once for an empty result.
          while (_cursor.moveToNext()) {
            final BookShelfEntity _item;
            final String _tmpId;
            // Each column is tested with isNull before it is read, so a SQL NULL becomes Java null
            // in the entity rather than whatever value the typed getter would return for it.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            final String _tmpResBookId;
            if (_cursor.isNull(_cursorIndexOfResBookId)) {
              _tmpResBookId = null;
            } else {
              _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
            }
            final String _tmpCourseId;
            if (_cursor.isNull(_cursorIndexOfCourseId)) {
              _tmpCourseId = null;
            } else {
              _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            }
            // Integer columns are read with getInt and boxed, so a NULL value stays
            // distinguishable from a stored 0.
            final Integer _tmpIsBookDownloaded;
            if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
              _tmpIsBookDownloaded = null;
            } else {
              _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final Integer _tmpIsBookSyncInProgress;
            if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
              _tmpIsBookSyncInProgress = null;
            } else {
              _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
            }
            final Integer _tmpDownloading;
            if (_cursor.isNull(_cursorIndexOfDownloading)) {
              _tmpDownloading = null;
            } else {
              _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
            }
            final String _tmpUserIdentity;
            if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
              _tmpUserIdentity = null;
            } else {
              _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
            }
            final String _tmpBookUri;
            if (_cursor.isNull(_cursorIndexOfBookUri)) {
              _tmpBookUri = null;
            } else {
              _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
            }
            final String _tmpCourseType;
            if (_cursor.isNull(_cursorIndexOfCourseType)) {
              _tmpCourseType = null;
            } else {
              _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
            }
            final String _tmpSubscriptionType;
            if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
              _tmpSubscriptionType = null;
            } else {
              _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpToc;
            if (_cursor.isNull(_cursorIndexOfToc)) {
              _tmpToc = null;
            } else {
              _tmpToc = _cursor.getString(_cursorIndexOfToc);
            }
            final String _tmpTocChapters;
            if (_cursor.isNull(_cursorIndexOfTocChapters)) {
              _tmpTocChapters = null;
            } else {
              _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpIndexId;
            if (_cursor.isNull(_cursorIndexOfIndexId)) {
              _tmpIndexId = null;
            } else {
              _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
            }
            // Timestamps are read with getLong into a Long, matching the bindLong writes, so no
            // precision is lost on the way back.
            final Long _tmpLastAccessTime;
            if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
              _tmpLastAccessTime = null;
            } else {
              _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
            }
            final Long _tmpLastDownloadTime;
            if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
              _tmpLastDownloadTime = null;
            } else {
              _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
            }
            final Integer _tmpIsActive;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
            }
            final String _tmpCustomCourseName;
            if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
              _tmpCustomCourseName = null;
            } else {
              _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
            }
            final String _tmpBusinessModelCode;
            if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
              _tmpBusinessModelCode = null;
            } else {
              _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
            }
            final String _tmpAudioBookSupported;
            if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
              _tmpAudioBookSupported = null;
            } else {
              _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
            }
            final String _tmpCourseStartDate;
            if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
              _tmpCourseStartDate = null;
            } else {
              _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
            }
            final String _tmpCourseEndDate;
            if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
              _tmpCourseEndDate = null;
            } else {
              _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final Integer _tmpIsExtraContentInitiated;
            if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
              _tmpIsExtraContentInitiated = null;
            } else {
              _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
            }
            final String _tmpEntitlementSource;
            if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
              _tmpEntitlementSource = null;
            } else {
              _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
            }
            final String _tmpLegacyBookId;
            if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
              _tmpLegacyBookId = null;
            } else {
              _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
            }
            final String _tmpLegacyProductId;
            if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
              _tmpLegacyProductId = null;
            } else {
              _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
            }
            final Integer _tmpSocialSupported;
            if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
              _tmpSocialSupported = null;
            } else {
              _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
            }
            final String _tmpEncryptionPassword;
            if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
              _tmpEncryptionPassword = null;
            } else {
              _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
            }
            final String _tmpLayout;
            if (_cursor.isNull(_cursorIndexOfLayout)) {
              _tmpLayout = null;
            } else {
              _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
            }
            final String _tmpAllowedPageNavigation;
            if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
              _tmpAllowedPageNavigation = null;
            } else {
              _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
            }
            final String _tmpLocalVersionBookId;
            if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
              _tmpLocalVersionBookId = null;
            } else {
              _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
            }
            final String _tmpRemoteVersionBookId;
            if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
              _tmpRemoteVersionBookId = null;
            } else {
              _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
            }
            // studyGuideAvailable is read as an int first and then turned into a Boolean in a
            // second step.
            final Boolean _tmpStudyGuideAvailable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
            }
            if (_tmp == null) {
              _tmpStudyGuideAvailable = null;
            } else {
              // Any non-zero value counts as true: 1 gives true, 0 gives false, and a stored 2
              // would also give true. NULL stays null.
              _tmpStudyGuideAvailable = _tmp != 0;
            }
            // The 45 arguments follow the entity constructor's parameter order exactly. Swapping
            // two String arguments would still compile and would silently put each value into the
            // other's field, so the order here must match the constructor and the column list.
            _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every evaluation, even when mapping throws, while the shared
          // query object stays alive for the next evaluation.
          _cursor.close();
        }
      }

      // Java gives no timing guarantee for finalize, so the pooled query object goes back to the
      // pool only after garbage collection reclaims this callable, if it ever does.
      @Override
      protected void finalize() {
        // release() runs on the shared statement only when this Callable is collected. Until then call()
        // may run any number of times against the same statement.
        _statement.release();
      }
    });
  }

  /**
   * Removes every row of bookshelfnew inside a transaction. The invalidation tracker sees the
   * write, so an active observeBooks LiveData is re-evaluated and then emits an empty list.
   */
  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // There is nothing to bind, so acquire is followed directly by the transaction.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllTest.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAllTest.release(_stmt);
    }
  }

  /**
   * Sets the downloading column of the row whose id matches. The method takes id first, but the
   * SQL needs downloading first, so the value is bound to placeholder 1 and the id to placeholder
   * 2. downloading is a String bound as text; getDownloadingMojoBooks later matches the column
   * against '1'.
   */
  @Override
  public void updateDownloading(final String id, final String downloading) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDownloading.acquire();
    int _argIndex = 1;
    // A null downloading clears the column to NULL, which takes the row out of
    // getDownloadingMojoBooks.
    if (downloading == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, downloading);
    }
    _argIndex = 2;
    // A null id matches no row, so the call then changes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateDownloading.release(_stmt);
    }
  }

  /**
   * Deletes the rows that match both bookId and userIdentity. The parameters arrive as
   * (userIdentity, bookId) but are bound in the SQL's order, bookId first. Because both are
   * Strings, a call site that passes them the other way round still compiles and matches the wrong
   * pair.
   */
  @Override
  public void deleteBook(final String userIdentity, final String bookId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBook.acquire();
    int _argIndex = 1;
    // bookId takes placeholder 1 even though it is the second parameter.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    // If either value is null, the AND condition cannot be true and nothing is deleted.
    if (userIdentity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdentity);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteBook.release(_stmt);
    }
  }

  /**
   * Writes isExtraContentInitiated for one id. The value is a primitive int, so unlike the String
   * arguments elsewhere it can never bind NULL and always goes through bindLong.
   */
  @Override
  public void updateProgress(final String id, final int isExtraContentInitiated) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Stored as a 64-bit integer; the int widens without loss.
    _stmt.bindLong(_argIndex, isExtraContentInitiated);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  /**
   * Writes download state for every row with this bookId: isBookDownloaded and filePath as text,
   * lastDownloadTime as a number, all in one statement inside one transaction. bookId comes first
   * in the signature but is bound last, at placeholder 4.
   */
  @Override
  public void saveDownload(final String bookId, final String isBookDownloaded, final String filePath,
      final long lastDownloadTime) {
    this.__db.assertNotSuspendingTransaction();
    // Uses the same acquire, bind, execute, release cycle as the other writers; release sits in
    // the finally block, so the statement goes back even when the update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateBookDownload.acquire();
    int _argIndex = 1;
    if (isBookDownloaded == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isBookDownloaded);
    }
    _argIndex = 2;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
    // lastDownloadTime is a primitive long, so it is always bound. A value of 0 or less keeps the
    // row out of getCurrentBook, which requires lastDownloadTime > 0.
    _stmt.bindLong(_argIndex, lastDownloadTime);
    _argIndex = 4;
    // A null bookId matches no row, so all three fields stay as they were.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateBookDownload.release(_stmt);
    }
  }

  /**
   * Stores tocChapters in the tocChapter column of the row with this id. A null tocChapters clears
   * the column to NULL; a null id changes nothing.
   */
  @Override
  public void updateTocChapter(final String id, final String tocChapters) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTocChapter.acquire();
    int _argIndex = 1;
    // The value goes to placeholder 1 and the id to placeholder 2, the reverse of the parameter
    // order.
    if (tocChapters == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tocChapters);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateTocChapter.release(_stmt);
    }
  }

  /**
   * Returns every row owned by userIdentity as new entities, in the order SQLite yields them.
   * Nothing is cached, so each call reads the table again. An unknown or null user gives an empty
   * list.
   */
  @Override
  public List<BookShelfEntity> getBooksForUser(final String userIdentity) {
    final String _sql = "select * from bookshelfnew where userIdentity in (?)";
    // RoomSQLiteQuery objects come from a pool sized by argument count. The 1 here must equal the
    // number of ? in the SQL, and the release in the finally block returns the object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    // The guard runs after binding but before the cursor opens, so a misuse is caught before any
    // database work.
    __db.assertNotSuspendingTransaction();
    // This one-shot read is not wrapped in a transaction. false asks for no copied cursor and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookup as in observeBooks. It is repeated in every reader because each
      // one has its own cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      // userIdentity is read back even though every row here equals the argument, because the
      // entity constructor needs all 45 values.
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      // An empty list, not null, comes back when the user has no rows.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        // Same 45-argument constructor call as in observeBooks. Each full-row reader in this class
        // repeats it, so a new BookShelfEntity field means changing every one of them, together
        // with both adapters.
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // if mapping throws.
      _cursor.close();
      // Unlike observeBooks, this one-shot read returns its query object to the pool straight
      // away.
      _statement.release();
    }
  }

  /**
   * Returns the downloaded book with the latest lastDownloadTime. The SQL keeps rows whose
   * isBookDownloaded matches '1' and whose lastDownloadTime is above 0, sorts them newest first,
   * and only the first row is mapped. Example: downloaded rows stamped 100, 300 and 200 give the
   * row stamped 300. Rows with a NULL or 0 time are skipped, and with no match the result is null.
   */
  @Override
  public BookShelfEntity getCurrentBook() {
    // lastDownloadTime > 0 also excludes NULL, since NULL > 0 is not true. Rows that tie on the
    // top time are not ordered any further, so either of them may be returned. The filter applies
    // to all users, since there is no userIdentity condition.
    final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1') AND lastDownloadTime > 0 ORDER BY lastDownloadTime DESC";
    // Zero arguments, because the SQL has no placeholders; the '1' is a literal.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      // Every row that reaches the mapping below has a positive, non-null lastDownloadTime,
      // because the WHERE clause removed the rest.
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      final BookShelfEntity _result;
      // moveToFirst is false on an empty result, which sends control to the null branch. Rows
      // after the first are never read.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
      } else {
        // No qualifying row, so the caller gets null and must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows whose downloading column matches '1' and whose businessModelCode equals the
   * argument. A null businessModelCode binds NULL, which matches nothing, so the result is then an
   * empty list.
   */
  @Override
  public List<BookShelfEntity> getDownloadingMojoBooks(final String businessModelCode) {
    // The '1' is a literal in the SQL, not a bound argument. Only businessModelCode is bound,
    // which is why the pool request below asks for one argument.
    final String _sql = "select * from bookshelfnew where downloading in ('1') AND businessModelCode in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (businessModelCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, businessModelCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      // An empty list comes back when nothing with that code is marked as downloading.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the isExtraContentInitiated column for one id, instead of a whole row. A missing
   * row yields 0, the same value as a stored 0, so callers cannot tell the two apart. If several
   * rows shared the id, only the first would be read.
   */
  @Override
  public int getExtraContentInitiated(final String id) {
    // id = (?) is a plain equality test. A null id never matches, so the result is then 0.
    final String _sql = "select isExtraContentInitiated from bookshelfnew where id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is false when no row has this id, which leads to the 0 fallback.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column selected, so no by-name lookup is needed.
        _result = _cursor.getInt(0);
      } else {
        // Fallback used when no row matches.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the row whose id matches, or returns null if there is none. Only the first row of the
   * cursor is mapped, so any other row with the same id is ignored.
   */
  @Override
  public BookShelfEntity getBookById(final String id) {
    // In(?) with one placeholder is an equality test. SQLite keywords are case-insensitive, so In
    // behaves exactly like in.
    final String _sql = "Select * from bookshelfnew where id In(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      final BookShelfEntity _result;
      // moveToFirst returns false when no row has this id, which leads to the null result.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like getBookById but matches on bookId. Several rows can share one bookId, and
   * saveDownload and updateBookState change all of them. The SQL has no ORDER BY, so which of
   * those rows is returned is left to SQLite.
   */
  @Override
  public BookShelfEntity getBookByKey(final String bookId) {
    final String _sql = "Select * from bookshelfnew where bookId In(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      final BookShelfEntity _result;
      // Only the first matching row is mapped; any others are skipped.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every row whose isBookDownloaded matches '1', across all users, since no userIdentity
   * filter applies. The order is whatever SQLite yields, because there is no ORDER BY.
   */
  @Override
  public List<BookShelfEntity> getDownloadedBooks() {
    // The SQL has no placeholders, so the pool request below asks for zero arguments.
    final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      // An empty list comes back when no row is marked as downloaded.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows getBooksForUser to rows whose isActive matches '1'; both conditions must hold. A null
   * userIdentity matches nothing and gives an empty list.
   */
  @Override
  public List<BookShelfEntity> getActiveBooksForUser(final String userIdentity) {
    // Only userIdentity is bound; the '1' for isActive is a literal in the SQL text.
    final String _sql = "select * from bookshelfnew where isActive in ('1') AND userIdentity in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
      final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
      final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
      final int _cursorIndexOfEncryptionPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionPassword");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfAllowedPageNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedPageNavigation");
      final int _cursorIndexOfLocalVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersionBookId");
      final int _cursorIndexOfRemoteVersionBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVersionBookId");
      final int _cursorIndexOfStudyGuideAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "studyGuideAvailable");
      // An empty list comes back when the user has no active rows.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpResBookId;
        if (_cursor.isNull(_cursorIndexOfResBookId)) {
          _tmpResBookId = null;
        } else {
          _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
          _tmpUserIdentity = null;
        } else {
          _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        }
        final String _tmpBookUri;
        if (_cursor.isNull(_cursorIndexOfBookUri)) {
          _tmpBookUri = null;
        } else {
          _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        }
        final String _tmpCourseType;
        if (_cursor.isNull(_cursorIndexOfCourseType)) {
          _tmpCourseType = null;
        } else {
          _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpCoverImageUrl;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCoverImageUrl = null;
        } else {
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        final String _tmpToc;
        if (_cursor.isNull(_cursorIndexOfToc)) {
          _tmpToc = null;
        } else {
          _tmpToc = _cursor.getString(_cursorIndexOfToc);
        }
        final String _tmpTocChapters;
        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
          _tmpTocChapters = null;
        } else {
          _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        }
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfActive);
        }
        final String _tmpCustomCourseName;
        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
          _tmpCustomCourseName = null;
        } else {
          _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        }
        final String _tmpBusinessModelCode;
        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
          _tmpBusinessModelCode = null;
        } else {
          _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        }
        final String _tmpAudioBookSupported;
        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
          _tmpAudioBookSupported = null;
        } else {
          _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        }
        final String _tmpCourseStartDate;
        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
          _tmpCourseStartDate = null;
        } else {
          _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        }
        final String _tmpCourseEndDate;
        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
          _tmpCourseEndDate = null;
        } else {
          _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
          _tmpEntitlementSource = null;
        } else {
          _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        }
        final String _tmpLegacyBookId;
        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
          _tmpLegacyBookId = null;
        } else {
          _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
        }
        final String _tmpLegacyProductId;
        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
          _tmpLegacyProductId = null;
        } else {
          _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
        }
        final Integer _tmpSocialSupported;
        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
          _tmpSocialSupported = null;
        } else {
          _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
        }
        final String _tmpEncryptionPassword;
        if (_cursor.isNull(_cursorIndexOfEncryptionPassword)) {
          _tmpEncryptionPassword = null;
        } else {
          _tmpEncryptionPassword = _cursor.getString(_cursorIndexOfEncryptionPassword);
        }
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        final String _tmpAllowedPageNavigation;
        if (_cursor.isNull(_cursorIndexOfAllowedPageNavigation)) {
          _tmpAllowedPageNavigation = null;
        } else {
          _tmpAllowedPageNavigation = _cursor.getString(_cursorIndexOfAllowedPageNavigation);
        }
        final String _tmpLocalVersionBookId;
        if (_cursor.isNull(_cursorIndexOfLocalVersionBookId)) {
          _tmpLocalVersionBookId = null;
        } else {
          _tmpLocalVersionBookId = _cursor.getString(_cursorIndexOfLocalVersionBookId);
        }
        final String _tmpRemoteVersionBookId;
        if (_cursor.isNull(_cursorIndexOfRemoteVersionBookId)) {
          _tmpRemoteVersionBookId = null;
        } else {
          _tmpRemoteVersionBookId = _cursor.getString(_cursorIndexOfRemoteVersionBookId);
        }
        final Boolean _tmpStudyGuideAvailable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStudyGuideAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStudyGuideAvailable);
        }
        if (_tmp == null) {
          _tmpStudyGuideAvailable = null;
        } else {
          _tmpStudyGuideAvailable = _tmp != 0;
        }
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpEncryptionPassword,_tmpLayout,_tmpAllowedPageNavigation,_tmpLocalVersionBookId,_tmpRemoteVersionBookId,_tmpStudyGuideAvailable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> emptyClassList() {
    // Collections.emptyList returns a shared immutable list, so a caller that tries to add to it
    // gets an UnsupportedOperationException.
    return Collections.emptyList();
  }
}
