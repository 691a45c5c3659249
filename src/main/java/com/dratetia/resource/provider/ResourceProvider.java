/*
 * A single shared helper, created by the first getInstance call, that builds SQL select text and
 * bound arguments for the resource table, runs those queries through ResourceInterface, and turns
 * the returned Resources rows into ResourceDataItem lists and trees for a tree-view adapter. Most
 * query helpers start from getQueryFilter, set filter fields, and then pass the filter through
 * getQueryAndArgs. That call always rewrites the select text, so any extra clause, such as the
 * download_allowed test, has to be appended after it. Starting a download goes to ResourceManager.
 * Pausing cancels a matching task in that manager's download map. Deleting removes the files
 * behind a row's local url, then saves the reset row and posts it on BusProvider. Tab fetches run
 * AsyncResourceFetch on the thread pool: it reports per-content-type match counts from the worker
 * thread and hands a flat, page-grouped or parent/child list to a callback on the main thread.
 */
package com.dratetia.resource.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dratetia.resource.ResourceInterface;
import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.download.AsyncDownload;
import com.dratetia.resource.download.ResourceManager;
import com.dratetia.resource.events.BusProvider;
import com.dratetia.resource.model.ContentTypeSearchData;
import com.dratetia.resource.repository.ResourceDataRepository;
import com.dratetia.resource.ui2.RecyclerTreeViewAdapter;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.functions.Function1;

public class ResourceProvider {
    public static final String LOCAL_FILE_PREFIX = "file://";
    public static final int RESOURCE_PANEL = 1;
    public static final String ROLE_TEACHER = "teacher";
    public static final String ROLE_STUDENT = "student";
    public static final String TYPE_TEACHER_RESOURCES = "teacher_resources";
    public static final String TYPE_STUDENT_RESOURCES = "student_resources";
    public static final String TYPE_PAGE_RESOURCES = "page_resources";
    private static final String GB = "GB";
    private static final String MB = "MB";
    private static final int RETRY_COUNT = 5;
    private static final String TAG = "ResourceDownloadUtil";
    /**
     * Created lazily by getInstance and kept in a static field, so the context passed on the first
     * call is the one every later call uses.
     */
    private static ResourceProvider instance;
    /**
     * Context used for every ResourceInterface database call and for ResourceManager lookups made
     * from pauseDownload.
     */
    private Context mContext;
    /**
     * Assets folder under the app's internal files directory. getInstance recreates it if it has
     * gone missing since the last call.
     */
    private File resourceFolder = null;
    private boolean resumeDownloadAllowed = true;
    /**
     * Holds the most recently started fetch task. It is cleared by cancelFetchResource, or by that
     * same task once it finishes.
     */
    private AsyncTask<Void, Void, ArrayList<ResourceDataItem>> mResourceFectchTask;

    /**
     * Private, so instances come only from getInstance. The result of mkdirs is not checked, so an
     * existing folder or a failed create both pass silently.
     */
    private ResourceProvider(Context applicationContext) {
        this.mContext = applicationContext;
        resourceFolder = new File(mContext.getFilesDir() + "/readerplus/assets/");
        resourceFolder.mkdirs();
    }

    /**
     * Returns the one shared instance and makes sure the assets folder exists before handing it
     * back. The context argument only matters on the first call; later calls ignore it.
     */
    public static ResourceProvider getInstance(Context applicationContext) {

        if (instance == null) {
            instance = new ResourceProvider(applicationContext);
        }
        // Covers the case where the folder was deleted after the instance was built, for example
        // by clearing app data while the process stayed alive.
        if (!instance.resourceFolder.exists()) {
            instance.resourceFolder.mkdirs();
        }
        return instance;
    }

    /**
     * Deletes the file or folder that a row's local url points to and prunes any emptied parent
     * folders. It then resets the row's download fields, saves the row and posts it. A null row
     * does nothing at all.
     */
    public void deleteDownloadedFileForResources(Resources res) {
        if (res == null) {
            return;
        }
        if (!TextUtils.isEmpty(res.getLocalUrl())) {
            String localPath = res.getLocalUrl().replace(LOCAL_FILE_PREFIX, "");
            int slashIndex = localPath.lastIndexOf("/");
            String folderPath = localPath.substring(0, slashIndex);
            // The name keeps its leading slash. deleteFile compares against the slash-prefixed
            // entry name, so "c.zip" is still found.
            String fileName = localPath.substring(slashIndex);
            File dir = new File(folderPath);
            // Whatever the downloadable and zipped flags hold, every branch removes the entry
            // named by the last path segment in the same way.
            if (res.isResourceDownloadable()) {
                if (res.isZippedResourceFile()) {
                    deleteFile(dir, fileName);
                } else {
                    deleteFile(dir, fileName);
                }
            } else {
                deleteFile(dir, fileName);
            }
            // Runs after the delete so that a folder left empty by it, and any emptied ancestors,
            // are removed too.
            removeEmptyParent(dir);
        }
        // The row is reset to download status 1, extraction status -11 and an empty url even when
        // there was no local url to delete, so the stored state always ends up cleared.
        res.setResourceDownloadStatus(1);
        res.setResourceExtractionStatus(-11);
        res.setLocalUrl("");
        // updateState both writes the row and posts it on the bus, so listeners learn about the
        // removal without having to query again.
        updateState(res);
    }

    /**
     * Starts a background fetch for one tab and returns at once. The tab's items reach the
     * callback on the main thread, and the content-type counts reach actionOnContentLength from
     * the worker thread.
     */
    public void fetchResourcesForType(boolean isPageTab, String userTabName, String bookId, List<String> listPageLabels, ArrayList<String> listContentTypes, String query,
                                      Function1<? super List<ContentTypeSearchData>, Unit> actionOnContentLength, ResourceFetchCallback callback) {
        // The field is simply replaced. A task started by an earlier call keeps running, and it
        // will still deliver its own result to its own callback.
        mResourceFectchTask = new AsyncResourceFetch(isPageTab, userTabName, bookId, listPageLabels, listContentTypes, query, actionOnContentLength, callback);
        mResourceFectchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Cancels only the most recent fetch. Calling it again, or when no fetch is running, does
     * nothing because the field is already null.
     */
    public void cancelFetchResource() {
        if (mResourceFectchTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the fetch
            // callback is never called for a task stopped here.
            mResourceFectchTask.cancel(true);
            mResourceFectchTask = null;
        }


    }

    /**
     * Returns a filter whose select text and args are already built, not the rows themselves. The
     * caller runs the query.
     */
    public ResourceQueryFilter getAllDownloadableResourcesFromDB(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        // Appended after getQueryAndArgs because that call overwrites the select text. The clause
        // binds no value, so whereArgs stay as they were.
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }
    /**
     * Takes only the role and builds the same query as getAllDownloadableResourcesFromDB.
     */
    public ResourceQueryFilter getAllDownloadableResourcesFromDBByTab(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * The tab decides the role categories: 1 and 3 for the teacher tab, 2 and 3 for any other tab.
     * isPageTab also excludes rows whose pageNo is the string 'null'.
     */
    public ResourceQueryFilter getAllDownloadableResourcesFromDBByTab(boolean isPageTab, String userTable,String role) {
        ResourceQueryFilter resourceQueryFilter = getResourceQueryFilter(isPageTab, userTable,role);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Same base query, further limited to the given resource ids through an IN clause with one
     * placeholder per id. A null or empty id list adds no id restriction.
     */
    public ResourceQueryFilter getGroupStatus(String role, ArrayList<String> resourceIdList) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter.setResourceIdList(resourceIdList);
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Maps each non-null item to an integer page key. Without labels, the key is pageNo parsed as
     * an integer; with labels, it is pageNo's position in the label list.
     */
    public List<Integer> getPageTabIndexValues(List<ResourceDataItem> adapterData, ArrayList<String> pageLabelList) {
        List<Integer> pageTabIndexValues = new ArrayList<>();
        try {
            if (pageLabelList == null) {
                for (ResourceDataItem datum : adapterData) {
                    if (datum != null) {
                        // A pageNo that does not parse throws. The catch below then returns only
                        // the keys collected before that item.
                        pageTabIndexValues.add(Integer.parseInt(datum.pageNo));
                    }
                }
            } else {
                for (ResourceDataItem datum : adapterData) {
                    if (datum != null) {
                        // indexOf gives -1 for a page missing from the label list, so such items
                        // get a key lower than any real position.
                        pageTabIndexValues.add(pageLabelList.indexOf(datum.pageNo));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pageTabIndexValues;
    }

    /**
     * Picks the adapter position to scroll to for pageNo: the item whose page key matches, or else
     * the item whose key is nearest. A pageNo that does not parse, or an empty key list, returns
     * 0.
     */
    public int getPageTabScrollIndex(List<ResourceDataItem> adapterData, String pageNo, ArrayList<String> pageLabelList) {
        int index = 0;
        List<Integer> pageTabIndexValues = getPageTabIndexValues(adapterData, pageLabelList);
        if (pageTabIndexValues == null || pageTabIndexValues.isEmpty()) {
            return index;
        }
        try {
            Integer requestedPage = Integer.parseInt(pageNo);
            // On an exact match, the first item with that key wins.
            if (pageTabIndexValues.contains(requestedPage)) {
                return pageTabIndexValues.indexOf(requestedPage);
            }
            // Counts the keys below the requested page. The keys are assumed to be in ascending
            // adapter order, so the count is the position of the first key that is not lower.
            for (Integer pageIndexValue : pageTabIndexValues) {
                if (pageIndexValue < requestedPage) {
                    index++;
                    continue;
                }
                // Steps back when the key before is strictly nearer. With keys [2,5,9] and page 6:
                // 6-5=1 is less than 9-6=3, so the result is 1. With page 7 the distances tie at
                // 2, so the result stays 2.
                if (index > 0 && (requestedPage - pageTabIndexValues.get(index - 1)) < (pageTabIndexValues.get(index) - requestedPage)) {
                    index--;
                }
                break;
            }
            // When every key is lower, the count runs past the end. With keys [2,5,9] and page 12
            // it reaches 3, and the clamp brings it back to 2.
            if (index >= adapterData.size()) {
                index = adapterData.size() - 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    /**
     * Base filter for most queries. The category value is set here, but getQueryAndArgs never
     * reads it, so it adds nothing to the where clause.
     */
    public ResourceQueryFilter getQueryFilter(String role) {
        ResourceQueryFilter filter = new ResourceQueryFilter(role);
        filter.setResourceCategory(Integer.toString(1));
        return filter;
    }

    /**
     * Download statuses 7 and 5, limited to user-downloadable rows, with the download_allowed
     * clause appended after the build.
     */
    public ResourceQueryFilter getRemovableListQueryFilter(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(7));
        statusList.add(Integer.toString(5));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Download statuses 1, 6 and 4. The order here only fixes the order of the bound arguments.
     */
    public ResourceQueryFilter getDownloadableListQueryFilter(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(1));
        statusList.add(Integer.toString(6));
        statusList.add(Integer.toString(4));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");

        return resourceQueryFilter;
    }

    /**
     * Delegates the check to ResourceInterface, using this instance's stored context.
     */
    public boolean isResourceAvailable(String userTable,String role) {
        return (ResourceInterface.getInstance().isResourceAvailableForPage(mContext,userTable,role));
    }

    /**
     * True when at least one user-downloadable row with download_allowed not equal to 1 matches
     * the role's base filter.
     */
    public boolean isUserDownloadableResourceAvailable(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        resourceQueryFilter.setIsUserDownloadable("1");
        List<Resources> resourceList = getResourceNotUserDownloadListFromDB(resourceQueryFilter);
        if (resourceList == null || resourceList.isEmpty()) {
            return false;
        }
        return true;
    }
    /**
     * userTable must be one of the three TYPE_ constants. For any other value the private
     * getResourceQueryFilter returns null, and the setter call on the next line throws.
     */
    public boolean isUserDownloadableResourceAvailable(String userTable,String role) {
        ResourceQueryFilter resourceQueryFilter = getResourceQueryFilter(userTable,role);
        resourceQueryFilter.setIsUserDownloadable("1");
        List<Resources> resourceList = getResourceNotUserDownloadListFromDB(resourceQueryFilter);
        if (resourceList == null || resourceList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Role categories 1 and 3 go into the resource_role IN clause. The same pair is used as
     * listRoles for the teacher tab in AsyncResourceFetch.
     */
    public ResourceQueryFilter getQueryFilterForTeacher(String role) {
        ResourceQueryFilter queryFilter = getQueryFilter(role);
        ArrayList<String> categoryList = new ArrayList<>();
        categoryList.add(Integer.toString(1));
        categoryList.add(Integer.toString(3));
        queryFilter.setResourceRole(categoryList);
        return queryFilter;
    }

    /**
     * Role categories 2 and 3, the pair that every non-teacher tab uses.
     */
    public ResourceQueryFilter getQueryFilterForStudent(String role) {
        ResourceQueryFilter queryFilter = getQueryFilter(role);
        ArrayList<String> categoryList = new ArrayList<>();
        categoryList.add(Integer.toString(2));
        categoryList.add(Integer.toString(3));
        queryFilter.setResourceRole(categoryList);
        return queryFilter;
    }

    /**
     * Adds no role clause, only the test that excludes rows whose pageNo is the string 'null'.
     */
    public ResourceQueryFilter getQueryFilterForPage(String role) {
        ResourceQueryFilter queryFilter = getQueryFilter(role);
        queryFilter.setPageTab(true);
        return queryFilter;
    }

    /**
     * Matches rows with download_allowed = 1, the opposite of the != 1 suffix that the
     * user-download queries append.
     */
    public ResourceQueryFilter getQueryFilterForAutoDownload(String role) {
        ResourceQueryFilter queryFilter = getQueryFilter(role);
        queryFilter.setIsDownloadable("1");
        return queryFilter;
    }

    /**
     * Counts user-downloadable rows with UI status 1 for the tab. A null result from the database
     * counts as 0.
     */
    public int getSelectedResourceCount(String userTable, String role) {
        List<Resources> resourceList = getCheckedStateResourcesFromDB(userTable, role);
        return (resourceList != null) ? resourceList.size() : 0;
    }

    /**
     * Counts rows with UI status 1 and download status 1, 5 or 6. A null result counts as 0.
     */
    public int getDownloadedOrFailedCount(String userTable, String role) {
        List<Resources> resourceList = getDownloadedOrFailedResourcesFromDB(userTable, role);
        return (resourceList != null) ? resourceList.size() : 0;
    }


    /**
     * Rebuilds the query from the filter's fields before running it, so any suffix appended
     * earlier to the select text is dropped. A null filter returns null without touching the
     * database.
     */
    public List<Resources> getResourceListFromDB(ResourceQueryFilter filter) {
        if (filter == null) {
            return null;
        }
        filter = getQueryAndArgs(filter);
        return ResourceInterface.getInstance().getResourcesByQuery(mContext, filter.getSelectQuery(), filter.getWhereArgs());
    }

    /**
     * Like getResourceListFromDB, but appends the download_allowed != 1 clause after rebuilding
     * the query.
     */
    public List<Resources> getResourceNotUserDownloadListFromDB(ResourceQueryFilter filter) {
        if (filter == null) {
            return null;
        }
        filter = getQueryAndArgs(filter);
        filter.setSelectQuery(filter.getSelectQuery() + " and download_allowed != 1");
        return ResourceInterface.getInstance().getResourcesByQuery(mContext, filter.getSelectQuery(), filter.getWhereArgs());
    }

    /**
     * For three values with column resource_role this returns " and resource_role in (  ?  ,  ?  ,
     * ? )". The caller must then add exactly that many args, in the same order.
     */
    private String getQueryFromList(String columnName, ArrayList<String> valueList) {
        String query;
        if (valueList != null && !valueList.isEmpty()) {
            query = " and " + columnName + " in ( ";
            // One placeholder per value, comma separated and closed after the last one
            for (int count = 1; count <= valueList.size(); count++) {
                query = query + " ? " + (valueList.size() > count ? " , " : ")");
            }
        } else {
            // A null or empty list adds no clause. The callers' loops over an empty list then add
            // no args either, so placeholders and args stay in step.
            query = "";
        }
        return query;
    }

    // Builds the select query and its bound arguments from the set filter values
    public ResourceQueryFilter getQueryAndArgs(ResourceQueryFilter filter) {
        // Each clause adds its args right after its own placeholders, so whereArgs line up with
        // the "?" marks from left to right.
        ArrayList<String> whereArgs = new ArrayList<>();
        String whereClause = "";
        if (filter != null) {
            // For book "b1", roles ["1","3"] and user download "1", the clause is "book_id = ? and
            // resource_role in (  ?  ,  ? ) and user_download = ?" and the args are
            // ["b1","1","3","1"].
            if (!TextUtils.isEmpty(filter.getBookId())) {
                whereArgs.add(filter.getBookId());
                whereClause = "book_id = ?";
            }
            if (!TextUtils.isEmpty(filter.getResourceParentId())) {
                whereClause = whereClause + "and parent_id = ?";
                whereArgs.add(filter.getResourceParentId());
            }
            if (filter.getResourceRole() != null) {
                whereClause = whereClause + getQueryFromList("resource_role", filter.getResourceRole());
                for (String role : filter.getResourceRole()) {
                    whereArgs.add(role);
                }
            }
            if (!TextUtils.isEmpty(filter.getSearchText())) {
                // The search text goes into the SQL inline rather than as a bound arg, with each
                // single quote doubled. So "it's" becomes label LIKE '%it''s%' and no entry is
                // added to whereArgs.
                whereClause = whereClause + " and label LIKE '%" + filter.getSearchText().replaceAll("'", "''") + "%' ";
            }
            if (filter.getResourceContentType() != null) {
                whereClause = whereClause + getQueryFromList("content_type", filter.getResourceContentType());
                for (String contentType : filter.getResourceContentType()) {
                    // Content types are lower-cased before binding, so the stored content_type
                    // values must be lower-case for a match.
                    whereArgs.add(contentType.toLowerCase());
                }
            }
            if (!TextUtils.isEmpty(filter.getPageNumber())) {
                whereClause = whereClause + " and pageNo = ?";
                whereArgs.add(filter.getPageNumber());
            }
            if (!TextUtils.isEmpty(filter.getIsDownloadable())) {
                whereClause = whereClause + " and download_allowed = ?";
                whereArgs.add(filter.getIsDownloadable());
            }
            if (!TextUtils.isEmpty(filter.getIsUserDownloadable())) {
                whereClause = whereClause + " and user_download = ?";
                whereArgs.add(filter.getIsUserDownloadable());
            }
            if (!TextUtils.isEmpty(filter.getResourceUIState())) {
                whereClause = whereClause + " and resource_ui_status = ?";
                whereArgs.add(filter.getResourceUIState());
            }
            if (filter.getResourceDownloadStatus() != null) {
                whereClause = whereClause + getQueryFromList("resource_download_status", filter.getResourceDownloadStatus());
                for (String status : filter.getResourceDownloadStatus()) {
                    whereArgs.add(status);
                }
            }
            if (filter.getResourceIdList() != null) {
                whereClause = whereClause + getQueryFromList("resource_id", filter.getResourceIdList());
                for (String resourceId : filter.getResourceIdList()) {
                    whereArgs.add(resourceId);
                }
            }
            if (filter.isPageTab()) {
                // This compares against the literal string 'null', not SQL NULL, so it only
                // excludes rows that stored that text.
                whereClause = whereClause + " and pageNo != 'null'";
            }
            if (!TextUtils.isEmpty(filter.getResourceType())) {
                whereClause = whereClause + " and content_type = ?";
                whereArgs.add(filter.getResourceType());
            }
        }
        // Always overwrites selectQuery. Callers that want extra clauses append them after this
        // call returns.
        filter.setSelectQuery("select * from resource where " + whereClause);
        filter.setWhereArgs(whereArgs.toArray(new String[whereArgs.size()]));
        return filter;
    }

    /**
     * Adds up size for every user-downloadable item at any depth of the tree. For a group of size
     * 0 whose children have sizes 2.5 and 1.5, where only the first child is user-downloadable,
     * the result is 2.5. A null list returns 0.
     */
    public Float getTotalResourceSpaceStorage(ArrayList<ResourceDataItem> resourceDataItemList) {
        if (resourceDataItemList == null) {
            return 0.0f;
        }

        Float resourcesSize = 0f;
        for (ResourceDataItem resourceDataItem : resourceDataItemList) {
            if (resourceDataItem != null && resourceDataItem.userDownloadable) {
                resourcesSize = resourcesSize + resourceDataItem.size;
            }
            if (resourceDataItem != null) {
                List<ResourceDataItem> resourceDataItems = resourceDataItem.getChildList();
                if (resourceDataItems != null && !resourceDataItems.isEmpty()) {
                    // The running total is passed down and the new total comes back, so each level
                    // adds to the same sum.
                    resourcesSize = multiLevelTotalResourceSpace(resourceDataItem.childList, resourcesSize);
                }
            }
        }
        return resourcesSize;
    }

    /**
     * Recursive step of getTotalResourceSpaceStorage. It adds the user-downloadable sizes in this
     * list and in every nested child list to the value passed in.
     */
    public Float multiLevelTotalResourceSpace(List<ResourceDataItem> resourceDataItemList, float resourcesSize) {

        for (ResourceDataItem resourceDataItem : resourceDataItemList) {
            if (resourceDataItem != null && resourceDataItem.userDownloadable) {
                resourcesSize = resourcesSize + resourceDataItem.size;
            }
            if (resourceDataItem != null) {
                List<ResourceDataItem> resourceDataItems = resourceDataItem.getChildList();
                if (resourceDataItems != null && !resourceDataItems.isEmpty()) {
                    resourcesSize = multiLevelTotalResourceSpace(resourceDataItem.childList, resourcesSize);
                }
            }
        }
        return resourcesSize;
    }

    /**
     * Returns true as soon as any item at any depth is user-downloadable. A list with no such
     * item, or with only nulls, returns false.
     */
    private boolean multiLevelDownloadableResource(List<ResourceDataItem> resourceDataItemList) {
        for (ResourceDataItem resourceDataItem : resourceDataItemList) {
            if (resourceDataItem != null && resourceDataItem.userDownloadable) {
                return true;
            }
            if (resourceDataItem != null) {
                List<ResourceDataItem> resourceDataItems = resourceDataItem.childList;
                if (resourceDataItems != null && !resourceDataItems.isEmpty()
                        && multiLevelDownloadableResource(resourceDataItem.childList)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sums only the positive sizes, so a zero or negative size adds nothing. A null list formats
     * as "0.0MB", with the decimal mark taken from the default locale.
     */
    public String getGroupMediaSpaceStorage(ArrayList<Resources> resourcesArrayList) {
        Float resourceSize = 0f;
        if (resourcesArrayList != null) {
            for (Resources resourceData : resourcesArrayList) {
                if (resourceData != null && resourceData.getSize() > 0.0f) {
                    resourceSize = resourceSize + resourceData.getSize();
                }

            }
        }
        return getFormatFileSize(resourceSize);
    }

    /**
     * Treats size as megabytes. 1536 gives "1.50GB" and 512.34 gives "512.3MB". String.format
     * follows the default locale, so some locales print a comma as the decimal mark.
     */
    public String getFormatFileSize(float size) {
        if (size >= 1024) {
            return String.format("%.02f", (size / 1024)) + GB;
        } else {
            return String.format("%.01f", (size)) + MB;
        }
    }

    /**
     * Hands the row to ResourceManager, which starts the download.
     */
    public void startDownload(Context context, Resources resources) {
        ResourceManager.getInstance(context).downloadResource(context, resources);
    }

    /**
     * Saves the row and posts it on the bus. A row that is manually downloadable and has download
     * status 2 or 3 is first given UI status 1.
     */
    private void updateState(Resources resource) {

        if (resource != null && resource.isManualDownloadable()) {
            if (resource.getResourceDownloadStatus() == 2 ||
                    resource.getResourceDownloadStatus() == 3) {
                resource.setResourceUIStatus(1);
            }
        }
        // The save comes before the post, so a subscriber that reloads from the database reads the
        // new values.
        saveResources(resource);
        postResourceDownloadUpdate(resource);
    }

    private void postResourceDownloadUpdate(Resources resource) {
        BusProvider.post(resource);
    }

    private void saveResources(Resources resources) {
        ResourceInterface.getInstance().updateResources(mContext, resources);
    }

    /**
     * For a group, deletes the files of the leaf rows below it whose download status equals the
     * group's aggregated status, or whose extraction status is 3. For a single item, deletes the
     * files of the row looked up by its resource id.
     */
    public void deleteResourceDataItem(String role, ResourceDataItem resourceDataItem) {

        int status = resourceDataItem.resourceDownloadStatus;
        if (resourceDataItem.getChildList() != null && !resourceDataItem.getChildList().isEmpty()) {
            List<Resources> resourcesList = getDownloadableChildResourcesFromDB(role, resourceDataItem.bookId,
                    getChildResourceItem(resourceDataItem, new ArrayList<String>()));

            if (resourcesList == null || resourcesList.isEmpty()) {
                return;
            }
            for (Resources res : resourcesList) {
                // Matching the group's status keeps mixed groups partly intact. For a group with
                // aggregated status 5, only children in status 5, or with extraction status 3, are
                // deleted.
                if(status == res.getResourceDownloadStatus() || 3 == res.getResourceExtractionStatus()){
                    deleteDownloadedFileForResources(res);
                }

            }
        } else {
            // The lookup may return null, and deleteDownloadedFileForResources then returns
            // without doing anything.
            deleteDownloadedFileForResources(getResourcesFromResourceDataItem(resourceDataItem));
        }
    }

    /**
     * Reads the row fresh from the database by resource id, so the result reflects the stored
     * state rather than the copied fields of the item.
     */
    public Resources getResourcesFromResourceDataItem(ResourceDataItem resourceDataItem) {
        return ResourceInterface.getInstance().getResourcesByResourceId(mContext, resourceDataItem.resourceId);
    }

    /**
     * For a group, starts downloads for the leaf rows below it that are in status 1 or 4. For a
     * single item, starts the download of the row looked up by its resource id.
     */
    public void downloadResourceDataItem(Context context, String role, ResourceDataItem resourceDataItem) {

        if (resourceDataItem != null && (resourceDataItem.getChildList() != null && !resourceDataItem.getChildList().isEmpty())) {
            List<Resources> resourcesList = getDownloadableChildResourcesFromDB(role, resourceDataItem.bookId,
                    getChildResourceItem(resourceDataItem, new ArrayList<String>()));
            if (resourcesList == null || resourcesList.isEmpty()) {
                return;
            }
            for (Resources res : resourcesList) {
                // Rows in status 6 are started only when the group itself carries status 6. Rows
                // in status 1 or 4 are started regardless, so a group with status 1 never retries
                // children in status 6.
                if ((resourceDataItem.resourceDownloadStatus == 6 &&
                        res.getResourceDownloadStatus() == 6)
                        || res.getResourceDownloadStatus() == 1 ||
                        res.getResourceDownloadStatus() == 4) {
                    startDownload(context, res);
                }
            }
        } else {
            // A null item also ends up here, and its field access throws before any download
            // starts.
            startDownload(context, getResourcesFromResourceDataItem(resourceDataItem));
        }
    }

    /**
     * Walks the tree depth first and collects the ids of items with no children. A child with an
     * empty list counts as a leaf. The item passed in must have a non-null child list.
     */
    private ArrayList<String> getChildResourceItem(ResourceDataItem item, ArrayList<String> resourceChildIDList) {

        for (ResourceDataItem child : item.getChildList()) {

            if (child.getChildList() != null && !child.getChildList().isEmpty()) {
                getChildResourceItem(child, resourceChildIDList);
            } else {
                resourceChildIDList.add(child.resourceId);
            }

        }
        return resourceChildIDList;
    }

    /**
     * Looks for rows in status 1, 4 or 6 that have UI status 1 and are user-downloadable.
     */
    public ResourceQueryFilter downloadableQueryFilter(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(1));
        statusList.add(Integer.toString(4));
        statusList.add(Integer.toString(6));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setResourceUIState(Integer.toString(1));
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        // Appending limit 1 makes the query return at most one row.
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1 limit 1");
        return resourceQueryFilter;
    }
    /**
     * Exact, case-sensitive match on the three tab constants. Any other name returns null, and a
     * null name throws, because a switch on a null String does.
     */
    private ResourceQueryFilter getResourceQueryFilter(String userTable,String role){
        ResourceQueryFilter queryFilter = null;
        switch (userTable) {
            case ResourceProvider.TYPE_TEACHER_RESOURCES:
                queryFilter = getQueryFilterForTeacher(role);
                break;
            case ResourceProvider.TYPE_STUDENT_RESOURCES:
                queryFilter = getQueryFilterForStudent(role);
                break;
            case ResourceProvider.TYPE_PAGE_RESOURCES:
                queryFilter = getQueryFilterForPage(role);
                break;
        }
        return queryFilter;
    }

    /**
     * Case-insensitive teacher check. Every other name, including the page tab name, gets the
     * student filter. The page flag is added on top when isPageTab is set.
     */
    public ResourceQueryFilter getResourceQueryFilter(boolean isPageTab,String userTable,String role){
        ResourceQueryFilter resourceQueryFilter;
        if (userTable.equalsIgnoreCase(TYPE_TEACHER_RESOURCES)) {
            resourceQueryFilter = getQueryFilterForTeacher(role);

        } else{
            resourceQueryFilter = getQueryFilterForStudent(role);
        }
        if(isPageTab){
            resourceQueryFilter.setPageTab(true);
        }
       return resourceQueryFilter;
    }

    /**
     * Builds the same query as getAllDownloadableResourcesFromDB for the role.
     */
    public ResourceQueryFilter hasSelectableListQueryFilter(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Adds an exact content_type = ? match to the tab filter. Unlike the content type list, this
     * value is bound as given, without lower-casing.
     */
    public ResourceQueryFilter getQueryFilterForResourceType(String role,String userTable,String resourceType){
        ResourceQueryFilter resourceQueryFilter = getResourceQueryFilter(userTable,role);
        resourceQueryFilter.setResourceType(resourceType);
        return resourceQueryFilter;
    }
    /**
     * True when at least one row of that content type exists for the tab.
     */
    public boolean isResourceTypeAvailable(String role,String userTable,String resourceType) {
        List<Resources> currentResources = getResourceListFromDB(getQueryFilterForResourceType(role,userTable,resourceType));
        return currentResources != null && currentResources.size() > 0;
    }
    /**
     * Returns null when no row matches the remote url and role, or when the matching row has an
     * empty local url.
     */
    public String getResourceLocalUrl(String remoteUrl, String role) {
        Resources currentResource = ResourceInterface.getInstance().getResourcesByRemoteUrl(mContext, remoteUrl, role);
        String localUrlPath = null;
        if (currentResource != null && !TextUtils.isEmpty(currentResource.getLocalUrl())) {
            localUrlPath = currentResource.getLocalUrl();
        }
        return localUrlPath;
    }

    /**
     * Deletes the first entry in dir whose slash-prefixed name equals fileName, recursing into it when it
     * is a folder, then stops. A missing or unreadable dir lists as null, and nothing is deleted.
     */
    private void deleteFile(File dir, String fileName) {
        // Stays false unless a matching file is found and its delete succeeds. For a folder it is
        // set true without checking the result.
        boolean deleteStatus = false;
        String[] list = dir.list();
        if(list != null){

            for (int i = 0; i < list.length; i++) {
                File f = new File(dir, list[i]);
                // dir.list gives bare names, so the slash is added back before comparing with the
                // slash-prefixed fileName.
                if (fileName.equals("/" + f.getName())) {
                    if (f.isDirectory()) {
                        deleteRecursive(f);
                        deleteStatus = true;
                    } else {
                        deleteStatus = f.delete();

                    }
                    // Logged at error level whether or not the delete succeeded, with the outcome
                    // in the message.
                    Log.e(TAG, "Deleted resource details:- Resource file name: " + list[i] + " Deleted status: " + deleteStatus);
                    break;
                }
            }


        }
    }

    /**
     * Deletes f if it is empty, then moves up to its parent and repeats. It stops at the first
     * folder that still has entries, that cannot be listed, or whose delete fails.
     */
    private void removeEmptyParent(File f) {
        boolean dirStatus;
        if (f.listFiles() != null) {
            int count = f.listFiles().length;
            if (count == 0) {
                dirStatus = f.delete();
                if (dirStatus) {
                    removeEmptyParent(f.getParentFile());
                }
            }
        }
    }

    /**
     * Deletes children before their parent, because File.delete fails on a directory that still
     * has entries. Delete failures are ignored.
     */
    public void deleteRecursive(File f) {
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                deleteRecursive(child);
            }
        }

        f.delete();

    }

    /**
     * Pauses every tab row that has UI status 1 and download status 2 or 3, one row at a time,
     * through pauseDownload.
     */
    public void onPauseAllResources(Context context,String userTable,String role) {
        List<Resources> resourceList = getDownloadQueueResourcesFromDB(userTable,role);
        if (resourceList != null && !resourceList.isEmpty()) {
            for (Resources resources : resourceList) {
                pauseDownload(resources);
            }
        }
    }

    /**
     * Finds the running task for this row in ResourceManager's map and cancels it with interrupt.
     * When no task is found, the row is saved and posted as it stands.
     */
    public void pauseDownload(Resources resources) {
        HashMap<Resources, AsyncDownload> downloadResourceMap = ResourceManager.getInstance(mContext).getDownloadMap();
        boolean isCancelled = false;
        if (downloadResourceMap != null && !downloadResourceMap.isEmpty()) {
            for (Resources mapResourceKey : downloadResourceMap.keySet()) {
                // Resources.equals decides the match, so the row passed in need not be the same
                // object as the map key.
                if (mapResourceKey.equals(resources)) {
                    AsyncDownload downloadTask = downloadResourceMap.get(mapResourceKey);
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                        isCancelled = true;
                    }
                    break;
                }

            }
        }
        // When a task was cancelled, nothing is saved or posted here, and the row's stored state
        // is left as it was.
        if (!isCancelled) {
            updateState(resources);
        }
    }

    /**
     * Acts on the row's current status: 1 or 4 starts a download, 2 or 3 pauses it, and 5 deletes
     * the files unless the extraction status is 3. Any other status, or a null row, does nothing.
     */
    private void downloadSelectedResource(Context context, Resources resources) {
        if (resources == null) {
            return;
        }
        if (resources.getResourceDownloadStatus() == 1) {
            startDownload(context, resources);
        } else if (resources.getResourceDownloadStatus() == 2 || resources.getResourceDownloadStatus() == 3) {
            pauseDownload(resources);
        } else if (resources.getResourceDownloadStatus() == 4) {
            startDownload(context, resources);
        } else if (resources.getResourceDownloadStatus() == 5 && resources.getResourceExtractionStatus() != 3) {
            deleteDownloadedFileForResources(resources);
        }
    }

    /**
     * Tab rows that are user-downloadable, have UI status 1 and have download status 2 or 3.
     */
    public List<Resources> getDownloadQueueResourcesFromDB(String userTable,String role) {
        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setIsUserDownloadable("1");
        queryFilter.setResourceUIState(Integer.toString(1));
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(2));
        statusList.add(Integer.toString(3));

        queryFilter.setResourceDownloadStatus(statusList);

        return getResourceListFromDB(queryFilter);
    }
    /**
     * A null result from the database counts as 0.
     */
    public int getDownloadQueueResourceCount(String userTable,String role) {
        List<Resources> resources = getDownloadQueueResourcesFromDB(userTable,role);
        return (resources != null) ? resources.size() : 0;
    }

    /**
     * Every user-downloadable tab row that has UI status 1, whatever its download status.
     */
    private List<Resources> getCheckedStateResourcesFromDB(String userTable,String role) {
        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setIsUserDownloadable("1");
        queryFilter.setResourceUIState(Integer.toString(1));
        return getResourceListFromDB(queryFilter);
    }

    /**
     * Updates each row one by one through ResourceInterface. Unlike updateState, nothing is posted
     * on the bus.
     */
    public void saveListOfResourcesUIState(List<Resources> resourcesList, int uiStatus) {
        if (resourcesList != null && !resourcesList.isEmpty()) {
            for (Resources resources : resourcesList) {
                resources.setResourceUIStatus(uiStatus);
                ResourceInterface.getInstance().updateResources(mContext, resources);
            }
        }
    }

    /**
     * Sets UI status 0 on every tab row that currently has UI status 1.
     */
    public void resetExistingSelectedState(String userTable, String role) {
        saveListOfResourcesUIState(getCheckedStateResourcesFromDB(userTable, role), 0);
    }

    /**
     * Rows in status 5 or 7 that have UI status 1 and are user-downloadable, with the
     * download_allowed clause appended after the build.
     */
    public ResourceQueryFilter successDownloadQueryFilter(String banaer) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(banaer);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(5));
        statusList.add(Integer.toString(7));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setResourceUIState(Integer.toString(1));
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Rows in status 6 that have UI status 1 and are user-downloadable.
     */
    public ResourceQueryFilter failedQueryFilter(String banaer) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(banaer);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(6));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setResourceUIState(Integer.toString(1));
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1");
        return resourceQueryFilter;
    }

    /**
     * Starts a download for every tab row in status 4 that has UI status 1.
     */
    public void onResumeAllResources(Context context,String userTable,String role) {
        List<Resources> resourceList = getPausedResourcesFromDB(userTable, role);
        if (resourceList != null && !resourceList.isEmpty()) {
            for (Resources resources : resourceList) {
                startDownload(context, resources);
            }
        }
    }

    /**
     * Tab rows that have UI status 1, are user-downloadable and have download status 4.
     */
    public List<Resources> getPausedResourcesFromDB(String userTable,String role) {
        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setIsUserDownloadable("1");
        queryFilter.setResourceUIState(Integer.toString(1));
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(4));

        queryFilter.setResourceDownloadStatus(statusList);

        return getResourceListFromDB(queryFilter);
    }

    /**
     * Same statuses as getRemovableListQueryFilter, but also requires UI status 1, and limit 1
     * caps the result at one row.
     */
    public ResourceQueryFilter removableQueryFilter(String role) {
        ResourceQueryFilter resourceQueryFilter = getQueryFilter(role);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(7));
        statusList.add(Integer.toString(5));
        resourceQueryFilter.setResourceDownloadStatus(statusList);
        resourceQueryFilter.setResourceUIState(Integer.toString(1));
        resourceQueryFilter.setIsUserDownloadable("1");
        resourceQueryFilter = getQueryAndArgs(resourceQueryFilter);
        resourceQueryFilter.setSelectQuery(resourceQueryFilter.getSelectQuery() + " and download_allowed != 1 limit 1");
        return resourceQueryFilter;
    }

    /**
     * Collects the download and extraction statuses of leaf descendants that are user-downloadable
     * and whose download_allowed is false. The two lists are filled in step, one entry each per
     * leaf.
     */
    private void getChildStatusList(ResourceDataItem resourceChildDataItem, ArrayList<Integer> resourceUIStatusList, ArrayList<Integer> resourceExtractStatusList) {
        for (ResourceDataItem child : resourceChildDataItem.getChildList()) {
            // Any non-null child list, even an empty one, sends the walk into the child, so such a
            // child adds nothing.
            if (child.childList != null) {
                getChildStatusList(child, resourceUIStatusList, resourceExtractStatusList);
            } else {
                if (!child.downloadAllowed && child.userDownloadable) {
                    resourceUIStatusList.add(child.resourceDownloadStatus);
                    resourceExtractStatusList.add(child.resourceExtractionStatus);
                }
            }

        }


    }

    /**
     * Tab rows with UI status 1 whose download status is 1, 5 or 6.
     */
    private List<Resources> getDownloadedOrFailedResourcesFromDB(String userTable,String role) {
        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setIsUserDownloadable("1");
        queryFilter.setResourceUIState(Integer.toString(1));

        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(Integer.toString(1));
        statusList.add(Integer.toString(5));
        statusList.add(Integer.toString(6));
        queryFilter.setResourceDownloadStatus(statusList);

        return getResourceListFromDB(queryFilter);
    }

    /**
     * User-downloadable tab rows limited to the given ids, with the download_allowed clause added.
     */
    private List<Resources> getResourcesStatusFromDB(String userTable,String role, ArrayList<String> resourceChildIdListing) {

        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setResourceIdList(resourceChildIdListing);
        queryFilter.setIsUserDownloadable("1");
        return getResourceNotUserDownloadListFromDB(queryFilter);

    }

    /**
     * Tab rows whose resource_id equals parentId. The list holds a single id.
     */
    private List<Resources> getResourceFromDB(String userTable,String role, String parentId) {

        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        ArrayList<String> resourceIdListing = new ArrayList<>();
        resourceIdListing.add(parentId);
        queryFilter.setResourceIdList(resourceIdListing);
        return getResourceListFromDB(queryFilter);

    }

    /**
     * User-downloadable tab rows among the given ids, with the download_allowed clause added. The
     * user-download and group delete paths use this to read the current state of leaf rows.
     */
    private List<Resources> getDownloadableChildResourcesFromDB(String userTable,String role, ArrayList<String> resourceChildIdListing) {

        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setResourceIdList(resourceChildIdListing);
        queryFilter.setIsUserDownloadable("1");
        return getResourceNotUserDownloadListFromDB(queryFilter);

    }

    /**
     * Filters on parent_id instead of an id list, so it returns the direct children of parentId.
     */
    private List<Resources> getDownloadableChildResourcesFromDB(String userTable,String role, String parentId) {

        ResourceQueryFilter queryFilter = getResourceQueryFilter(userTable,role);
        queryFilter.setResourceParentId(parentId);
        queryFilter.setIsUserDownloadable("1");
        return getResourceNotUserDownloadListFromDB(queryFilter);

    }

    /**
     * Called once with the fetched items when a fetch task completes without being cancelled.
     */
    public interface ResourceFetchCallback {

        void onResourceFetchDone(ArrayList<ResourceDataItem> resourceDataItems);
    }

    /**
     * Inner, non-static task, so it reads and clears the outer instance's fetch field and uses its
     * query helpers from the worker thread.
     */
    private class AsyncResourceFetch extends AsyncTask<Void, Void, ArrayList<ResourceDataItem>> {

        private final ResourceFetchCallback mCallback;
        private final boolean isPageTab;
        private final String userTabName;
        private final String mBookId;
        private final List<String> mPageLabelList;
        private ArrayList<String> listContentTypes;
        private String query;
        /**
         * Chooses the list shape: a flat list when content types or search text are given,
         * otherwise the grouped form.
         */
        private Boolean isFilterOrSearchApplied;
        private Function1<? super List<ContentTypeSearchData>, Unit> actionOnContentLength;

        public AsyncResourceFetch(boolean isPageTab, String userTabName, String bookId, List<String> listPageLabels, ArrayList<String> listContentTypes,
                                  String query, Function1<? super List<ContentTypeSearchData>, Unit> actionOnContentLength, ResourceFetchCallback callback) {
            this.isPageTab = isPageTab;
            this.userTabName = userTabName;
            this.mBookId = bookId;
            this.mPageLabelList = listPageLabels;
            this.mCallback = callback;
            this.listContentTypes = listContentTypes;
            this.query = query;
            // query must not be null, because isEmpty is called on it here and again in
            // doInBackground.
            isFilterOrSearchApplied = ((listContentTypes != null && !listContentTypes.isEmpty()) || !query.isEmpty());
            this.actionOnContentLength = actionOnContentLength;
        }

        @Override
        protected ArrayList<ResourceDataItem> doInBackground(Void... params) {
            ArrayList<ResourceDataItem> resourcesArrayList;

            ArrayList<Integer> listRoles = new ArrayList<>();
            ResourceQueryFilter resourceQueryFilter;
            // The teacher tab, matched case-insensitively, uses roles 1 and 3, and every other tab
            // uses 2 and 3. These match the categories set by getQueryFilterForTeacher and
            // getQueryFilterForStudent.
            if (userTabName.equalsIgnoreCase(ResourceProvider.TYPE_TEACHER_RESOURCES)) {
                listRoles.add(1);
            } else {
                listRoles.add(2);
            }
            listRoles.add(3);

            if (isPageTab) {
                List<ContentTypeSearchData> listContentLengthWise = new ArrayList<>();
                if (!query.isEmpty()) {
                    // The page label list must really be an ArrayList, or this cast throws
                    // ClassCastException.
                    List<String> listPageWiseContentType = ResourceDataRepository.getInstance(mContext).
                            getPageResourcesContentType(mBookId, (ArrayList<String>) mPageLabelList);
                    for (int i = 0; i < listPageWiseContentType.size(); i++) {
                        int size = ResourceDataRepository.getInstance(mContext).
                                getPageResourcesByContentTypeAndQuery(mBookId, listPageWiseContentType.get(i).toString(), (ArrayList<String>) mPageLabelList, query).size();
                        String contentType = listPageWiseContentType.get(i).toString();
                        // Only content types with at least one match are reported. With an empty
                        // query nothing is counted, and an empty list is passed on.
                        if (size > 0)
                            listContentLengthWise.add(new ContentTypeSearchData(contentType, size));
                    }

                }
                // The callback is invoked on the worker thread, so anything it does to views has
                // to be posted to the main thread.
                if (actionOnContentLength != null) {
                    actionOnContentLength.invoke(listContentLengthWise);
                }
                // Builds the tab filter with the page flag, then adds the chosen content types as
                // a lower-cased IN clause and the search text as a LIKE clause.
                resourceQueryFilter = getResourceQueryFilter(isPageTab, userTabName, mBookId);
                resourceQueryFilter.setResourceContentType(listContentTypes);
                resourceQueryFilter.setSearchText(query);
                if (isFilterOrSearchApplied) {
                    resourcesArrayList = searchResources(getResourceListFromDB(resourceQueryFilter));
                } else {
                    // Without a filter or search, page-tab rows are grouped and ordered by their
                    // position in the page label list.
                    resourcesArrayList = getMultiLevelPageResources(getResourceListFromDB(resourceQueryFilter), mPageLabelList);

                }
            } else {
                List<ContentTypeSearchData> listContentLengthWise = new ArrayList<>();
                if (!query.isEmpty()) {
                    List<String> listContentType = ResourceDataRepository.getInstance(mContext).
                            getResourcesContentType(mBookId, listRoles, new ArrayList<>());
                    for (int i = 0; i < listContentType.size(); i++) {
                        int size = ResourceDataRepository.getInstance(mContext).
                                getResourcesByContentTypeAndQuery(mBookId, listContentType.get(i).toString(), listRoles, query).size();
                        String contentType = listContentType.get(i).toString();
                        if (size > 0)
                            listContentLengthWise.add(new ContentTypeSearchData(contentType, size));
                    }

                }
                if (actionOnContentLength != null) {
                    actionOnContentLength.invoke(listContentLengthWise);
                }

                resourceQueryFilter = getResourceQueryFilter(isPageTab, userTabName, mBookId);
                resourceQueryFilter.setResourceContentType(listContentTypes);
                resourceQueryFilter.setSearchText(query);
                if (isFilterOrSearchApplied) {
                    resourcesArrayList = searchResources(getResourceListFromDB(resourceQueryFilter));
                } else {
                    // Without a filter or search, rows are nested into parent/child trees, and
                    // each group gets an aggregated status.
                    resourcesArrayList = getMultiLevelResources(getResourceListFromDB(resourceQueryFilter));

                }


            }
            return resourcesArrayList;

        }

        @Override
        protected void onPostExecute(ArrayList<ResourceDataItem> resourceDataItems) {
            super.onPostExecute(resourceDataItems);
            mCallback.onResourceFetchDone(resourceDataItems);
            // Clears the field only when it still points to this task, so a newer fetch started
            // meanwhile keeps its reference.
            if (mResourceFectchTask == this) {
                mResourceFectchTask = null;
            }
        }
    }

    /**
     * Wraps each row as a flat item and skips null rows and rows with an empty file type or
     * content type. The list passed in must not be null.
     */
    public ArrayList<ResourceDataItem> searchResources(List<Resources> resourcesList) {
        ArrayList<ResourceDataItem> categoryDataList = new ArrayList<>();
        for (Resources resource : resourcesList) {
            if (resource == null || TextUtils.isEmpty(resource.getFileType())
                    || TextUtils.isEmpty(resource.getContentType()))
                continue;
            ResourceDataItem categoryData = new ResourceDataItem(resource);
            categoryDataList.add(categoryData);
        }
        return categoryDataList;
    }

    /**
     * Builds parent/child trees from parent ids. Rows with no parent id become roots in input
     * order, and each row is registered by its resource id so that later rows can attach to it.
     */
    public ArrayList<ResourceDataItem> getMultiLevelResources(List<Resources> resourcesList) {

        ArrayList<ResourceDataItem> categoryDataList = new ArrayList<>();
        Map<String, ResourceProvider.ResourceDataItem> childRootResourceItem = new HashMap<>();
        for (Resources resource : resourcesList) {
            // A child is attached only when its parent appeared earlier in the list. Otherwise it
            // is only registered by id and never reaches the returned tree.
            if (!TextUtils.isEmpty(resource.getParentId())) {
                if (childRootResourceItem.containsKey(resource.getParentId())) {
                    ResourceProvider.ResourceDataItem categoryData = childRootResourceItem.get(resource.getParentId());

                    if (categoryData.childList == null)
                        categoryData.childList = new ArrayList<>();

                    ResourceProvider.ResourceDataItem childCategoryData = new ResourceProvider.ResourceDataItem(resource);
                    categoryData.getChildList().add(childCategoryData);
                    childRootResourceItem.put(resource.getResourceId(), childCategoryData);
                } else {
                    ResourceProvider.ResourceDataItem childCategoryData = new ResourceProvider.ResourceDataItem(resource);
                    childRootResourceItem.put(resource.getResourceId(), childCategoryData);
                }
            } else {
                ResourceProvider.ResourceDataItem categoryData = new ResourceProvider.ResourceDataItem(resource);
                categoryDataList.add(categoryData);
                childRootResourceItem.put(resource.getResourceId(), categoryData);

            }

        }

        // Gives every item that has children a download status derived from its leaves, after the
        // whole tree is built.
        for (String key : childRootResourceItem.keySet()) {
            ResourceProvider.ResourceDataItem resourceChildDataItem = childRootResourceItem.get(key);
            if (resourceChildDataItem.getChildList() != null && !resourceChildDataItem.getChildList().isEmpty()) {
                ArrayList<Integer> resourceUIStatusList = new ArrayList<>();
                ArrayList<Integer> resourceExtractStatusList = new ArrayList<>();
                getChildStatusList(resourceChildDataItem, resourceUIStatusList, resourceExtractStatusList);
                Collections.sort(resourceUIStatusList);
                Collections.sort(resourceExtractStatusList);
                if (resourceUIStatusList.size() > 0) {
                    // Statuses are sorted, so index 0 is the smallest. With [5,6] the group gets
                    // 6, with [5,5] and extraction [0,3] it gets 6, with [1,5] it gets 1, and with
                    // [5,7] it gets 5.
                    if (resourceUIStatusList.get(0) == 5 &&
                            (resourceUIStatusList.contains(6)
                                    || resourceExtractStatusList.contains(3))) {
                        resourceChildDataItem.resourceDownloadStatus = 6;
                    } else {
                        resourceChildDataItem.resourceDownloadStatus = (int) resourceUIStatusList.get(0);
                    }
                } else {
                    // -1 marks a group with no qualifying leaf, for example when every leaf has
                    // download_allowed set or is not user-downloadable.
                    resourceChildDataItem.resourceDownloadStatus = -1;
                }
            }

        }
        return categoryDataList;
    }

    /**
     * Orders page rows by the label list. With labels ["i","ii","1"] and rows on pages "1", "x",
     * "i", "1", the order is i, 1, 1, x. Rows within one page keep their input order.
     */
    public ArrayList<ResourceDataItem> getMultiLevelPageResources(List<Resources> resourcesList, List<String> pageNumberlist) {
        ArrayList<ResourceProvider.ResourceDataItem> categoryDataList = new ArrayList<>();

        Map<Integer, List<ResourceDataItem>> childrenOfPage = new TreeMap<Integer, List<ResourceDataItem>>(); // for storing all pages in sorted order

        Map<String, List<ResourceDataItem>> childrenOfPageUnIndexed = new LinkedHashMap<String, List<ResourceDataItem>>(); // For storing all unindexed sorted page at last, still order preserve based on input order

        try {
            if (resourcesList != null && !resourcesList.isEmpty()) {
                for (Resources resource : resourcesList) {
                    // A null or empty label list sends every row to the unindexed group.
                    if (pageNumberlist != null && !pageNumberlist.isEmpty() && pageNumberlist.contains(resource.getPageNo())) {

                        int pageIndex = pageNumberlist.indexOf(resource.getPageNo());
                        if (childrenOfPage.containsKey(pageIndex)) {
                            ResourceProvider.ResourceDataItem categoryData = new ResourceProvider.ResourceDataItem(resource);
                            childrenOfPage.get(pageIndex).add(categoryData);
                        } else {
                            ResourceProvider.ResourceDataItem categoryData = new ResourceProvider.ResourceDataItem(resource);
                            List<ResourceDataItem> dataArray = new ArrayList<>();
                            dataArray.add(categoryData);
                            childrenOfPage.put(pageIndex, dataArray);
                        }
                    } else {

                        // Unindexed rows are grouped by their raw pageNo, including a null one, in
                        // order of first appearance.
                        if (childrenOfPageUnIndexed.containsKey(resource.getPageNo())) {
                            ResourceProvider.ResourceDataItem categoryData = new ResourceProvider.ResourceDataItem(resource);
                            childrenOfPageUnIndexed.get(resource.getPageNo()).add(categoryData);
                        } else {
                            ResourceProvider.ResourceDataItem categoryData = new ResourceProvider.ResourceDataItem(resource);
                            List<ResourceDataItem> dataArray = new ArrayList<>();
                            dataArray.add(categoryData);
                            childrenOfPageUnIndexed.put(resource.getPageNo(), dataArray);
                        }

                    }
                }
            }
            // Indexed pages first, then the unindexed ones
            for (List<ResourceDataItem> groupCategoryData : childrenOfPage.values()) {
                categoryDataList.addAll(groupCategoryData);
            }

            for (List<ResourceDataItem> groupCategoryData : childrenOfPageUnIndexed.values()) {
                categoryDataList.addAll(groupCategoryData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return categoryDataList;
    }

    /**
     * Maps each group id to the ids of the items below it. For P with children L1 and C, where C
     * has child L2, the result is {P:[L1,L2], C:[L2]}. A parent with no children maps to an empty
     * list.
     */
    public HashMap<String, ArrayList<String>> getGroupChildMapIds(ArrayList<ResourceDataItem> parentList) {
        HashMap<String, ArrayList<String>> parentChildMapping = new HashMap<>();
        for (ResourceDataItem parent : parentList) {

            HashMap<String, ArrayList<String>> parentChild = new HashMap<>();
            parentChild.put(parent.resourceId, new ArrayList<String>());
            getFirstLevelChildStatusList(parent, parentChildMapping, parentChild);
            parentChildMapping.putAll(parentChild);

        }
        return parentChildMapping;
    }

    /**
     * Adds direct leaf children to the top parent's list. For each child that has a child list, it
     * makes a fresh entry, lets the next level fill it, and then registers it in the result map.
     */
    private void getFirstLevelChildStatusList(ResourceDataItem resourceChildDataItem, HashMap<String, ArrayList<String>> parentChildRegister, HashMap<String, ArrayList<String>> parentChildMapping) {
        if (resourceChildDataItem.getChildList() != null && !resourceChildDataItem.getChildList().isEmpty()) {
            for (ResourceDataItem child : resourceChildDataItem.getChildList()) {
                if (child.childList != null) {
                    HashMap<String, ArrayList<String>> map = new HashMap<>();
                    map.put(child.resourceId, new ArrayList<String>());
                    getSecondLevelChildStatusList(child, parentChildRegister, parentChildMapping, map);
                    parentChildRegister.putAll(map);
                } else {
                    // A leaf directly under the top parent goes only into that parent's list.
                    parentChildMapping.get(resourceChildDataItem.resourceId).add(child.resourceId);
                }
            }
        }

    }

    /**
     * For a second-level group, each leaf below it is added to every ancestor list passed down and
     * to the group's own list. Deeper groups get their own entries through the next level.
     */
    private void getSecondLevelChildStatusList(ResourceDataItem resourceChildDataItem, HashMap<String, ArrayList<String>> parentChildRegister,
                                               HashMap<String, ArrayList<String>> parentChildMapping, HashMap<String, ArrayList<String>> parentChild) {
        if (resourceChildDataItem.getChildList() != null && !resourceChildDataItem.getChildList().isEmpty()) {
            for (ResourceDataItem child : resourceChildDataItem.getChildList()) {
                if (child.childList != null) {
                    HashMap<String, ArrayList<String>> map = new HashMap<>();
                    map.put(child.resourceId, new ArrayList<String>());
                    getThirdLevelChildStatusList(child, parentChildRegister, parentChildMapping, parentChild, map);
                    parentChildRegister.putAll(map);

                } else {
                    // The ancestor map here holds only the top parent, so the leaf is added to it
                    // as well.
                    for (String key : parentChildMapping.keySet()) {
                        parentChildMapping.get(key).add(child.resourceId);
                    }
                    parentChild.get(resourceChildDataItem.resourceId).add(child.resourceId);
                }
            }
        }
    }

    /**
     * Same pattern one level lower: a leaf is added to the top parent, to the second-level group
     * and to this group.
     */
    private void getThirdLevelChildStatusList(ResourceDataItem resourceChildDataItem, HashMap<String, ArrayList<String>> parentChildRegister,
                                              HashMap<String, ArrayList<String>> parentChildMapping, HashMap<String, ArrayList<String>> parentChild,
                                              HashMap<String, ArrayList<String>> childMap) {
        if (resourceChildDataItem.getChildList() != null && !resourceChildDataItem.getChildList().isEmpty()) {
            for (ResourceDataItem child : resourceChildDataItem.getChildList()) {
                if (child.childList != null) {
                    HashMap<String, ArrayList<String>> map = new HashMap<>();
                    map.put(child.resourceId, new ArrayList<String>());
                    getForthLevelChildStatusList(child, parentChildRegister, parentChildMapping, parentChild, childMap, map);
                    parentChildRegister.putAll(map);
                } else {
                    for (String key : parentChildMapping.keySet()) {
                        parentChildMapping.get(key).add(child.resourceId);
                    }
                    for (String key : parentChild.keySet()) {
                        parentChild.get(key).add(child.resourceId);
                    }
                    childMap.get(resourceChildDataItem.resourceId).add(child.resourceId);
                }
            }
        }
    }

    /**
     * Deepest level. Every child of this group is added to all four ancestor lists whether or not
     * it has children of its own, and nothing below it is visited.
     */
    private void getForthLevelChildStatusList(ResourceDataItem resourceChildDataItem, HashMap<String, ArrayList<String>> parentChildRegister,
                                              HashMap<String, ArrayList<String>> parentChildMapping, HashMap<String, ArrayList<String>> parentChild,
                                              HashMap<String, ArrayList<String>> childMap, HashMap<String, ArrayList<String>> forthMap) {
        if (resourceChildDataItem.getChildList() != null && !resourceChildDataItem.getChildList().isEmpty()) {
            for (ResourceDataItem child : resourceChildDataItem.getChildList()) {
                for (String key : parentChildMapping.keySet()) {
                    parentChildMapping.get(key).add(child.resourceId);
                }
                for (String key : parentChild.keySet()) {
                    parentChild.get(key).add(child.resourceId);
                }
                for (String key : childMap.keySet()) {
                    childMap.get(key).add(child.resourceId);
                }
                forthMap.get(resourceChildDataItem.resourceId).add(child.resourceId);
            }

        }
    }

    /**
     * Tree node built from a Resources row, carrying copies of its fields for the adapter, and
     * parcelable so it can be passed between components.
     */
    public static class ResourceDataItem extends RecyclerTreeViewAdapter.TreeViewDataItem<ResourceDataItem> implements Parcelable {
        public static final Creator<ResourceDataItem> CREATOR = new Creator<ResourceDataItem>() {
            @Override
            public ResourceDataItem createFromParcel(Parcel in) {
                return new ResourceDataItem(in);
            }

            @Override
            public ResourceDataItem[] newArray(int size) {
                return new ResourceDataItem[size];
            }
        };
        public int resourceDownloadStatus;
        public int resourceExtractionStatus;
        public int resourceUIStatus;
        public int downloadProgress;
        public String remoteUrl;
        public String localUrl;
        public String bookId;
        public String contentType;
        public String fileType;
        public int resourceCategory;
        public int resourceRole;
        public String label;
        public String content;
        public String pageNo;
        public boolean downloadAllowed;
        public float size;
        public String parentId;
        public String resourceId;
        public int resourceCount;
        public boolean launchBrowser;
        public String downloadUrl;
        public boolean userDownloadable;

        /**
         * Copies the row's fields and turns the integer flags into booleans, where 1 means true
         * and any other value means false. resourceCategory and resourceCount are not copied and
         * stay 0.
         */
        public ResourceDataItem(Resources resources) {
            resourceDownloadStatus = resources.getResourceDownloadStatus();
            resourceExtractionStatus = resources.getResourceExtractionStatus();
            resourceUIStatus = resources.getResourceUIStatus();
            downloadProgress = resources.getDownloadProgress();
            remoteUrl = resources.getRemoteUrl();
            localUrl = resources.getLocalUrl();
            bookId = resources.getBookId();
            contentType = resources.getContentType();
            fileType = resources.getFileType();
            resourceRole = resources.getResourceRole();
            label = resources.getLabel();
            content = resources.getContent();
            pageNo = resources.getPageNo();
            downloadAllowed = resources.getDownloadAllowed() == 1;
            parentId = resources.getParentId();
            resourceId = resources.getResourceId();
            size = resources.getSize();
            launchBrowser = resources.getLaunchBrowser() == 1;
            downloadUrl = resources.getDownloadLink();
            userDownloadable = resources.getUserDownload() == 1;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field means changing both places, or every later value reads wrong.
         */
        protected ResourceDataItem(Parcel in) {
            resourceDownloadStatus = in.readInt();
            resourceExtractionStatus = in.readInt();
            resourceUIStatus = in.readInt();
            downloadProgress = in.readInt();
            remoteUrl = in.readString();
            localUrl = in.readString();
            bookId = in.readString();
            contentType = in.readString();
            fileType = in.readString();
            resourceCategory = in.readInt();
            resourceRole = in.readInt();
            label = in.readString();
            content = in.readString();
            pageNo = in.readString();
            downloadAllowed = in.readByte() != 0;
            size = in.readFloat();
            parentId = in.readString();
            resourceId = in.readString();
            resourceCount = in.readInt();
            launchBrowser = in.readByte() != 0;
            downloadUrl = in.readString();
            userDownloadable = in.readByte() != 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (o instanceof ResourceDataItem) {
                ResourceDataItem temp = (ResourceDataItem) o;
                if (parentId != null && parentId.equals(temp.parentId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resourceDownloadStatus);
            dest.writeInt(resourceExtractionStatus);
            dest.writeInt(resourceUIStatus);
            dest.writeInt(downloadProgress);
            dest.writeString(remoteUrl);
            dest.writeString(localUrl);
            dest.writeString(bookId);
            dest.writeString(contentType);
            dest.writeString(fileType);
            dest.writeInt(resourceCategory);
            dest.writeInt(resourceRole);
            dest.writeString(label);
            dest.writeString(content);
            dest.writeString(pageNo);
            dest.writeByte((byte) (downloadAllowed ? 1 : 0));
            dest.writeFloat(size);
            dest.writeString(parentId);
            dest.writeString(resourceId);
            dest.writeInt(resourceCount);
            dest.writeByte((byte) (launchBrowser ? 1 : 0));
            dest.writeString(downloadUrl);
            dest.writeByte((byte) (userDownloadable ? 1 : 0));
        }
    }

}
