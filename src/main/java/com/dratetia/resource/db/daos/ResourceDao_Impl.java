/*
 * Serves the resource table to the rest of the app. Query methods turn their SQL and arguments
 * into a SupportSQLiteQuery with bind, then list, first, strings or ints read the cursor into
 * entities or single-column values. Writes go through write, which wraps each change in a Room
 * transaction, and values builds the column map that row reads back. Methods that return a
 * Flowable wrap those readers in observe, so the query reruns whenever Room reports a change to
 * the resource table.
 */
package com.dratetia.resource.db.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.dratetia.resource.db.entities.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Flowable;

/**
 * The Room implementation of {@link ResourceDao} (the annotation processor's output is not part of
 * the sources, so it is written out here): each method runs the SQL of its {@code @Query} with the
 * named arguments bound in order, a collection argument expanding into one placeholder per element.
 */
public final class ResourceDao_Impl implements ResourceDao {
  private static final String TABLE = "resource";
  /**
   * The table set that observe registers, so only changes to resource rerun the Flowables.
   */
  private static final String[] TABLES = {TABLE};
  /**
   * Matches a colon followed by word characters, so :bookId yields the name bookId.
   */
  private static final Pattern NAMED = Pattern.compile(":(\\w+)");

  private final RoomDatabase __db;

  public ResourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /** Binds {@code names[i]} to {@code values[i]} wherever {@code :name} appears in the SQL. */
  private static SupportSQLiteQuery bind(String sql, String[] names, Object... values) {
    // Example: "book_id = :bookId and resource_id in (:resourceIds)" with bookId "b1" and
    // resourceIds ["r1", "r2"] becomes "book_id = ? and resource_id in (?,?)" with the arguments
    // ["b1", "r1", "r2"].
    StringBuffer out = new StringBuffer();
    List<Object> args = new ArrayList<>();
    Matcher m = NAMED.matcher(sql);
    while (m.find()) {
      Object value = null;
      // Each occurrence looks up its value again, so a name used twice in the SQL binds its value
      // twice; a name not in names binds null.
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(m.group(1))) value = values[i];
      }
      StringBuilder marks = new StringBuilder();
      // An empty collection adds no placeholder and no argument, leaving "in ()" in the SQL; a
      // String is not a Collection and takes a single placeholder.
      if (value instanceof Collection) {
        for (Object o : (Collection<?>) value) {
          if (marks.length() > 0) marks.append(',');
          marks.append('?');
          args.add(o);
        }
      } else {
        marks.append('?');
        args.add(value);
      }
      // The replacement holds only question marks and commas, so it needs no escaping of $ or
      // backslash for appendReplacement.
      m.appendReplacement(out, marks.toString());
    }
    m.appendTail(out);
    // The arguments are in placeholder order, which is the order SimpleSQLiteQuery binds them in.
    return new SimpleSQLiteQuery(out.toString(), args.toArray());
  }

  /**
   * Lets each call site list the names next to the values they pair with by position.
   */
  private static String[] n(String... names) {
    return names;
  }

  /**
   * Reads every column by name from the current row; getColumnIndexOrThrow throws when a column is
   * absent, so any query read through list or first must select all columns, as select * does.
   */
  private static Resources row(Cursor c) {
    Resources r = new Resources();
    r.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
    r.setBookId(c.getString(c.getColumnIndexOrThrow("book_id")));
    r.setContent(c.getString(c.getColumnIndexOrThrow("content")));
    r.setContentType(c.getString(c.getColumnIndexOrThrow("content_type")));
    r.setDownloadAllowed(c.getInt(c.getColumnIndexOrThrow("download_allowed")));
    r.setDownloadLink(c.getString(c.getColumnIndexOrThrow("download_link")));
    r.setDownloadProgress(c.getInt(c.getColumnIndexOrThrow("download_progress")));
    r.setFileType(c.getString(c.getColumnIndexOrThrow("file_type")));
    r.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
    r.setLaunchBrowser(c.getInt(c.getColumnIndexOrThrow("launch_browser")));
    r.setLocalUrl(c.getString(c.getColumnIndexOrThrow("local_url")));
    r.setPageNo(c.getString(c.getColumnIndexOrThrow("pageNo")));
    r.setParentId(c.getString(c.getColumnIndexOrThrow("parent_id")));
    r.setRemoteUrl(c.getString(c.getColumnIndexOrThrow("remote_url")));
    r.setResourceDownloadStatus(c.getInt(c.getColumnIndexOrThrow("resource_download_status")));
    r.setResourceExtractionStatus(c.getInt(c.getColumnIndexOrThrow("resource_extraction_status")));
    r.setResourceId(c.getString(c.getColumnIndexOrThrow("resource_id")));
    r.setResourceRole(c.getInt(c.getColumnIndexOrThrow("resource_role")));
    r.setResourceUIStatus(c.getInt(c.getColumnIndexOrThrow("resource_ui_status")));
    r.setSize(c.getFloat(c.getColumnIndexOrThrow("size")));
    r.setUserDownload(c.getInt(c.getColumnIndexOrThrow("user_download")));
    return r;
  }

  /**
   * Builds the column map for insert and update; every column except _id is always written, nulls
   * included.
   */
  private static ContentValues values(Resources r, boolean withId) {
    ContentValues v = new ContentValues();
    // An id of 0 leaves _id out, so an insert lets AUTOINCREMENT choose the next id; a nonzero id
    // is written, so an insert with replace overwrites the row that holds it.
    if (withId && r.getId() != 0) v.put("_id", r.getId());
    v.put("book_id", r.getBookId());
    v.put("content", r.getContent());
    v.put("content_type", r.getContentType());
    v.put("download_allowed", r.getDownloadAllowed());
    v.put("download_link", r.getDownloadLink());
    v.put("download_progress", r.getDownloadProgress());
    v.put("file_type", r.getFileType());
    v.put("label", r.getLabel());
    v.put("launch_browser", r.getLaunchBrowser());
    v.put("local_url", r.getLocalUrl());
    v.put("pageNo", r.getPageNo());
    v.put("parent_id", r.getParentId());
    v.put("remote_url", r.getRemoteUrl());
    v.put("resource_download_status", r.getResourceDownloadStatus());
    v.put("resource_extraction_status", r.getResourceExtractionStatus());
    v.put("resource_id", r.getResourceId());
    v.put("resource_role", r.getResourceRole());
    v.put("resource_ui_status", r.getResourceUIStatus());
    v.put("size", r.getSize());
    v.put("user_download", r.getUserDownload());
    return v;
  }

  /**
   * try-with-resources closes the cursor even when row throws; rows keep the cursor's order.
   */
  private List<Resources> list(SupportSQLiteQuery q) {
    try (Cursor c = __db.query(q)) {
      List<Resources> out = new ArrayList<>(c.getCount());
      while (c.moveToNext()) out.add(row(c));
      return out;
    }
  }

  /**
   * Reads all matching rows and keeps the first, or returns null when none match; without an order
   * by clause, SQLite decides which row comes first.
   */
  private Resources first(SupportSQLiteQuery q) {
    List<Resources> l = list(q);
    return l.isEmpty() ? null : l.get(0);
  }

  /**
   * Reads the first column of each row and keeps SQL NULL as a Java null.
   */
  private List<String> strings(SupportSQLiteQuery q) {
    try (Cursor c = __db.query(q)) {
      List<String> out = new ArrayList<>();
      while (c.moveToNext()) out.add(c.isNull(0) ? null : c.getString(0));
      return out;
    }
  }

  /**
   * Reads like strings, but takes the first column as an int; NULL stays null.
   */
  private List<Integer> ints(SupportSQLiteQuery q) {
    try (Cursor c = __db.query(q)) {
      List<Integer> out = new ArrayList<>();
      while (c.moveToNext()) out.add(c.isNull(0) ? null : c.getInt(0));
      return out;
    }
  }

  /**
   * RxRoom emits the callable's result on subscription and again after each change Room reports
   * for the resource table; a null result is not emitted, so a Flowable built on first stays
   * silent while no row matches.
   */
  private <T> Flowable<T> observe(Callable<T> callable) {
    return RxRoom.createFlowable(__db, false, TABLES, callable);
  }

  /**
   * Lets write return an insert id, an update count or null through one transaction helper.
   */
  private interface Write<T> {
    T run(SupportSQLiteDatabase db);
  }

  /**
   * Runs w on the writable database inside a Room transaction; if w throws,
   * setTransactionSuccessful is never reached and endTransaction rolls the change back. Ending the
   * transaction through Room is also what lets observe pick up the change.
   */
  private <T> T write(Write<T> w) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      T result = w.run(__db.getOpenHelper().getWritableDatabase());
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Resources> getAllResources(String book_id) {
    return list(bind("SELECT * FROM resource where book_id = :book_id", n("book_id"), book_id));
  }

  @Override
  public Resources getResourcesByResourceId(String resource_id) {
    // Only rows whose file_type is 'zip' match; if several do, first keeps one of them.
    return first(bind("SELECT * FROM resource WHERE resource_id =:resource_id AND file_type == 'zip'", n("resource_id"), resource_id));
  }

  @Override
  public Resources getResource(Integer key) {
    return first(bind("SELECT * FROM resource WHERE _id = :key", n("key"), key));
  }

  @Override
  public List<Resources> getResourcesByResourceIds(List<String> resourceIds) {
    return list(bind("SELECT * FROM resource where resource_id IN(:resourceIds)", n("resourceIds"), resourceIds));
  }

  @Override
  public Resources getResourcesByRowId(int rowId) {
    return first(bind("SELECT * FROM resource where _id = :rowId", n("rowId"), rowId));
  }

  @Override
  public long insert(Resources resources) {
    // Replaces on conflict, so an entity with an existing nonzero _id overwrites that row; the row
    // id is returned.
    return write(db -> db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values(resources, true)));
  }

  @Override
  public int update(Resources resources) {
    // Matches on _id and rewrites every column; returns the number of updated rows, 0 when no row
    // has that id.
    return write(db -> db.update(TABLE, SQLiteDatabase.CONFLICT_ABORT, values(resources, true), "_id = ?", new Object[]{resources.getId()}));
  }

  @Override
  public void insertAll(List<Resources> resources) {
    write(db -> {
      // Rows with id 0 each get a fresh id, and all the inserts commit together in one
      // transaction.
      for (Resources r : resources) db.insert(TABLE, SQLiteDatabase.CONFLICT_ABORT, values(r, true));
      return null;
    });
  }

  @Override
  public void delete(Resources resources) {
    // Deletes by _id only; no other field of the entity is used.
    write(db -> db.delete(TABLE, "_id = ?", new Object[]{resources.getId()}));
  }

  @Override
  public Resources getResourcesByRemoteUrl(String remote_url, String bookId) {
    // Values are passed bookId first to follow the names, not the method's parameter order.
    return first(bind("SELECT * FROM resource where book_id = :bookId and remote_url = :remote_url", n("bookId", "remote_url"), bookId, remote_url));
  }

  @Override
  public Flowable<List<Resources>> getDownloadableResourcesByQuery(SupportSQLiteQuery query) {
    // The caller's query runs unchanged and must select every column that row reads; the Flowable
    // reruns it after each change to resource.
    return observe(() -> list(query));
  }

  @Override
  public Flowable<List<Resources>> getRemovableResourcesByQuery(SupportSQLiteQuery query) {
    return observe(() -> list(query));
  }

  @Override
  public List<Resources> getResourcesByQuery(SupportSQLiteQuery query) {
    return list(query);
  }

  @Override
  public Flowable<List<Resources>> getMutableResourcesByQuery(SupportSQLiteQuery query) {
    return observe(() -> list(query));
  }

  @Override
  public Flowable<List<Resources>> getGroupDownloadStatus(String bookId, List<String> resourceIds) {
    // Bound once here, so every rerun inside observe reuses these arguments.
    SupportSQLiteQuery q = bind("select * from resource where book_id = :bookId and resource_id in (:resourceIds)", n("bookId", "resourceIds"), bookId, resourceIds);
    return observe(() -> list(q));
  }

  @Override
  public List<Integer> getDownloadStatus(String bookId, List<String> resourceIds) {
    // Returns one status per matching row in row order, without saying which resource each came
    // from.
    return ints(bind("select  resource_download_status from resource where book_id = :bookId and resource_id in (:resourceIds)", n("bookId", "resourceIds"), bookId, resourceIds));
  }

  @Override
  public List<Integer> getExtractionStatus(String bookId, List<String> resourceIds) {
    return ints(bind("select  resource_extraction_status from resource where book_id = :bookId and resource_id in (:resourceIds)", n("bookId", "resourceIds"), bookId, resourceIds));
  }

  @Override
  public int getDownloadGroupPrgress(String bookId, List<String> resourceIds) {
    List<Integer> l = ints(bind("select   download_progress from resource where book_id = :bookId and resource_id in (:resourceIds)", n("bookId", "resourceIds"), bookId, resourceIds));
    // Returns only the first matching row's progress; no rows or a NULL progress give 0.
    return l.isEmpty() || l.get(0) == null ? 0 : l.get(0);
  }

  @Override
  public List<String> getPageGroupName(String bookId, List<Integer> pageNo) {
    // The pageNo list is compared with the resource_role column, and the pageNo column is what
    // comes back, one entry per matching row with duplicates kept.
    return strings(bind("select  pageNo  from resource where book_id = :bookId and resource_role in (:pageNo)", n("bookId", "pageNo"), bookId, pageNo));
  }

  @Override
  public List<String> getPageGroupName(String bookId, List<Integer> pageNo, List<String> contentType) {
    // Same as above, minus the rows whose content_type is in contentType.
    return strings(bind("select  pageNo  from resource where book_id = :bookId and resource_role in (:pageNo) and content_type not in (:contentType)", n("bookId", "pageNo", "contentType"), bookId, pageNo, contentType));
  }

  @Override
  public List<String> getPageResourcesContentType(String bookId, List<String> contentType) {
    // distinct returns each content type at most once, and only types that appear in the given
    // list.
    return strings(bind("select  distinct content_type  from resource where book_id = :bookId and content_type in (:contentType)", n("bookId", "contentType"), bookId, contentType));
  }

  @Override
  public List<String> getResourcesContentType(String bookId, List<Integer> pageNo) {
    // Grouping by content_type and resource_id returns a content type once per resource, so a type
    // shared by three resources appears three times.
    return strings(bind("select   content_type from resource where book_id = :bookId and resource_role in (:pageNo)  group by content_type,resource_id", n("bookId", "pageNo"), bookId, pageNo));
  }

  @Override
  public List<String> getResourcesContentType(String bookId, List<Integer> pageNo, List<String> contentType) {
    return strings(bind("select distinct content_type from resource where book_id = :bookId and resource_role in (:pageNo) and content_type not in (:contentType)", n("bookId", "pageNo", "contentType"), bookId, pageNo, contentType));
  }

  @Override
  public List<String> getResourceContentTypeByBookId(String bookId) {
    return strings(bind("select  distinct  content_type  from resource where book_id = :bookId", n("bookId"), bookId));
  }

  @Override
  public List<String> getUnknownResourcesList(String bookId, List<Integer> ids, List<String> contentType) {
    // Returns the page numbers of this book that hold rows whose type is in contentType but not in
    // ids, leaving out a page when it also holds a row whose type is outside contentType. :bookId
    // and :contentType each appear twice and bind fills every occurrence, so with two content
    // types those names take six placeholders, plus one per element of ids.
    return strings(bind("select    unknown.pageNo  from resource  unknown where   unknown.book_id = :bookId and unknown.content_type not IN (:ids) and unknown.content_type in (:contentType) and  unknown.pageNo not in (select  known.pageNo from resource  known where known.book_id = :bookId and  known.pageNo =  unknown.pageNo  and known.content_type not in (:contentType) ) group by unknown.pageNo", n("bookId", "ids", "contentType"), bookId, ids, contentType));
  }

  @Override
  public List<Integer> getGroupIsDownloadable(String bookId, String pageNo, List<Integer> contentType) {
    return ints(bind("select   group_concat(label,' and ')  from resource where book_id = :bookId and pageNo in (:pageNo) and content_type in (:contentType) group by content_type", n("bookId", "pageNo", "contentType"), bookId, pageNo, contentType));
  }

  @Override
  public List<Resources> getResourcesByContentTypeAndQuery(String bookId, String contentType, List<Integer> pageNo, String searchQuery) {
    return list(bind("select   * from resource where book_id = :bookId and content_type in (:contentType) and resource_role in (:pageNo)", n("bookId", "contentType", "pageNo"), bookId, contentType, pageNo));
  }

  @Override
  public List<Resources> getResourcesByCTAndQueryPageNo(String bookId, String resourceReferenceIds, List<Integer> resourceReferenceLabel, String searchQuery) {
    return list(bind("select   * from resource where book_id = :bookId and content_type in (:resourceReferenceIds) and pageNo in (:resourceReferenceLabel)  and (:searchQuery)", n("bookId", "resourceReferenceIds", "resourceReferenceLabel", "searchQuery"), bookId, resourceReferenceIds, resourceReferenceLabel, searchQuery));
  }

  @Override
  public List<Resources> getPageResourcesByContentTypeAndQuery(String bookId, String contentType, List<String> pageNo, String searchQuery) {
    return list(bind("select   * from resource where book_id = :bookId and content_type in (:contentType) and pageNo in (:pageNo) and (:searchQuery)   ", n("bookId", "contentType", "pageNo", "searchQuery"), bookId, contentType, pageNo, searchQuery));
  }

  @Override
  public List<Resources> getPageResourcesByPageNoAndQuery(String bookId, List<Integer> resourceReferenceId, String ids, String queryString) {
    return list(bind("select   * from resource where book_id = :bookId and pageNo in (:resourceReferenceId)  and content_type in (:ids) and  (:queryString)", n("bookId", "resourceReferenceId", "ids", "queryString"), bookId, resourceReferenceId, ids, queryString));
  }

  @Override
  public List<Resources> getPageResourcesByPageNoAndQuery(String bookId, List<Integer> resourceReferenceId, String ids, String queryString, List<String> resourceIds) {
    return list(bind("select   * from resource where book_id = :bookId and  pageNo in (:resourceReferenceId)  and content_type in (:ids) and content_type  not in (:resourceIds) and (:queryString)", n("bookId", "resourceReferenceId", "ids", "queryString", "resourceIds"), bookId, resourceReferenceId, ids, queryString, resourceIds));
  }

  @Override
  public List<Resources> getPageResourcesByUnknownTypeAndQuery(String bookId, List<String> resourceReferenceId, List<String> ids, String queryString) {
    return list(bind("select   * from resource where book_id = :bookId and pageNo in (:resourceReferenceId)  and content_type not in (:ids) and (:queryString)", n("bookId", "resourceReferenceId", "ids", "queryString"), bookId, resourceReferenceId, ids, queryString));
  }

  @Override
  public List<Resources> getResourcesByUnknownTypeAndQuery(String bookId, List<String> resourceReferenceId, List<Integer> ids, String queryString) {
    return list(bind("select   * from resource where book_id = :bookId and  pageNo in (:resourceReferenceId)  and content_type not in (:ids) and (:queryString)", n("bookId", "resourceReferenceId", "ids", "queryString"), bookId, resourceReferenceId, ids, queryString));
  }

  @Override
  public List<Resources> getDownloadPendingResourceListFromDB() {
    // Built without bind because it has no arguments; the quoted numbers compare as integers
    // because the status columns have INTEGER affinity.
    return list(new SimpleSQLiteQuery("select * from resource where resource_download_status = '1' OR resource_extraction_status = '-11' "));
  }

  @Override
  public Resources isResourceAvailableForPage(String bookId, String pageNo) {
    // A single String bookId gets one placeholder inside IN, so this is an equality test; limit 1
    // stops at the first row that meets either status.
    return first(bind("select * from resource where book_id IN (:bookId) and pageNo = :pageNo and (resource_download_status = '5' OR resource_extraction_status = '2')  limit 1", n("bookId", "pageNo"), bookId, pageNo));
  }

  @Override
  public Resources isResourceAvailableByRole(String resourceId, List<Integer> ids) {
    // LIKE makes % and _ in resourceId act as wildcards and matches ASCII letters regardless of
    // case.
    return first(bind("select * from resource where resource_id LIKE :resourceId and resource_role IN (:ids) limit 1", n("resourceId", "ids"), resourceId, ids));
  }

  @Override
  public Resources isResourceAvailable(String resourceId) {
    return first(bind("select * from resource where resource_id LIKE :resourceId and resource_download_status = '5' limit 1", n("resourceId"), resourceId));
  }

  @Override
  public void deleteBookResources(String book_id) {
    // Removes every row of the book in one transaction and returns nothing.
    write(db -> db.delete(TABLE, "book_id = ?", new Object[]{book_id}));
  }

  @Override
  public void deleteAllResources() {
    // A null where clause deletes every row of the table.
    write(db -> db.delete(TABLE, null, null));
  }

  @Override
  public Resources getAutoDownloadResources(int id) {
    return first(bind("select * from resource where _id = :id", n("id"), id));
  }

  @Override
  public List<Resources> getAutoDownloadResources(String bookId) {
    // Only rows with download_allowed = 1 are returned; 0 and any other value are left out.
    return list(bind("select * from resource where book_id = :bookId and download_allowed = 1", n("bookId"), bookId));
  }

  @Override
  public Flowable<Integer> getDownloadingResourcesCount(String bookId) {
    SupportSQLiteQuery q = bind("select count(*) from resource where book_id = :bookId and resource_download_status = '7' limit 1 ", n("bookId"), bookId);
    // count(*) always yields exactly one row, so get(0) always has a value, 0 when no row has that
    // status.
    return observe(() -> ints(q).get(0));
  }

  @Override
  public List<Resources> resetSelectedDownloadResourcesFromDB(int uiStatus, List<Integer> downloadStatuses) {
    // Only reads: returns the rows in the given ui status whose download status is in the list.
    return list(bind("SELECT  *  from resource where resource_ui_status = :uiStatus and resource_download_status in (:downloadStatuses)", n("uiStatus", "downloadStatuses"), uiStatus, downloadStatuses));
  }

  @Override
  public Flowable<Resources> getResourceUpdatesByRowId(int rowId) {
    SupportSQLiteQuery q = bind("select * from resource where _id = :rowId", n("rowId"), rowId);
    // When the row is missing or deleted, first returns null, which observe does not emit, so
    // subscribers see nothing until the row exists.
    return observe(() -> first(q));
  }

  @Override
  public Flowable<Resources> getResourceUpdatesByResourceId(String resourceId) {
    SupportSQLiteQuery q = bind("select * from resource where resource_id = :resourceId", n("resourceId"), resourceId);
    // resource_id is matched exactly here, unlike the LIKE lookups; when several rows share the
    // id, one of them is emitted per change.
    return observe(() -> first(q));
  }
}
