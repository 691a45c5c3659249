/*
 * Downloads per-book resource files into app storage, keeps each resource's status in
 * ResourceDataRepository and tracks running transfers in downloadMap. Public entry points load
 * Resources rows and pass them to downloadResource, which works out the target folder and file
 * path and any bytes already on disk. startDownload then registers a DownloadCallback with
 * ResourceDownloader. Each callback sets a numeric status and usually goes through updateState,
 * which persists the row and posts an update. Pausing cancels the task held in downloadMap, and
 * deleting removes the local file, prunes empty folders and resets the row's download fields.
 */
package com.dratetia.resource.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.events.BusProvider;
import com.dratetia.resource.events.DownloadProgressEvent;
import com.dratetia.resource.events.OutOfSpaceErrorEvent;
import com.dratetia.resource.repository.ResourceDataRepository;
import com.dratetia.resource.util.NetworkStateUtil;
import com.dratetia.resource.util.ResourceUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ResourceManager {

    private static final String TAG = "ResourceManager";

    public static final String baseAssetFolder = "";
    public static final String INDEX_HTML = "index.html";
    public static final String LOCAL_FILE_PREFIX = "file://";
    public static final String MIME_TYPE_HTML = "text/html";
    public static final String SLASH = "/";
    public static final String EMPTY_STR = "";
    public static final String DOT_STR = ".";

    public static final String KEY_RESOURCE_TYPE = "ResType";
    public static final String KEY_AUDIO_URL = "AudioUrl";
    public static final String KEY_AUDIO_LABEL = "AudioLabel";

    public static final String KEY_PAGE_NUMBER = "ResPageNo";
    public static final String RES_TYPE_AUDIO = "ResTypeAudio";
    public static final String RES_TYPE_INTERNAL_LINK = "ResInternalLink";

    /**
     * Running tasks keyed by Resources, so lookups and removals depend on Resources equality and
     * hashing; an entry is removed on error, pause, give-up after retry, or completion of the
     * matching link.
     */
    private HashMap<Resources, AsyncDownload> downloadMap;
    private File resourceFolder = null;
    private boolean resumeDownloadAllowed = true;
    private Context context;

    /**
     * Limit for the retry listener: retries start at 0, and 0 < 0 is false, so the first failed
     * completion goes straight to the give-up branch.
     */
    private static final int RETRY_COUNT = 0;

    private static ResourceManager instance;

    /**
     * The context given here is kept for repository calls made without a context argument, such as
     * updateState and deleteBookResources.
     */
    private ResourceManager(Context context) {
        this.context = context;
        resourceFolder = new File(context.getFilesDir() + "/readerplus/assets/");
        resourceFolder.mkdirs();
        if (downloadMap == null) {
            downloadMap = new HashMap<>();
        }
        BusProvider.register(this);
    }

    private void saveResourceInfo(Resources resources) {
        ResourceDataRepository.getInstance(context).updateResources(resources);
    }

    /**
     * Only the context from the first call is stored; the folder is recreated on every call
     * because clearAllResources deletes it recursively.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }

        if (!instance.resourceFolder.exists()) {
            instance.resourceFolder.mkdirs();
        }

        return instance;
    }

    public void clearAllResources(Context context) {
        ResourceDataRepository.getInstance(context).deleteAllResources();
        deleteRecursive(resourceFolder);
    }

    public void resetSelectedDownloadResourcesFromDB(Context context) {
        // Each returned row is set to 4, the status pauseDownload also uses, and is written
        // straight to the repository without posting an update.
        List<Resources> resources = ResourceDataRepository.getInstance(context).resetSelectedDownloadResourcesFromDB();
        for (Resources resource : resources) {
            resource.setResourceDownloadStatus(4);
            ResourceDataRepository.getInstance(context).updateResources(resource);
        }
    }

    public void restartAutoDownloadResources(Context context) {
        // Every pending row is restarted, with no check against downloadMap for tasks that may
        // already be running.
        List<Resources> resourcesList = ResourceDataRepository.getInstance(context).getDownloadPendingResourceListFromDB();
        for (Resources resource : resourcesList) {
            downloadResource(context, resource);
        }

    }

    public void autoDownloadResources(Context context, String bookId) {
        List<Resources> resourcesList = ResourceDataRepository.getInstance(context).getAutoDownloadResources(bookId);
        for (Resources resource : resourcesList) {
            // Only rows whose status is 1 are started; 1 is also the status
            // deleteDownloadedFileForResourceInfo resets a row to.
            if (resource.getResourceDownloadStatus() == 1) {
                downloadResource(context, resource);
            }
        }
    }

    public void downloadResources(Context context, String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            // resourceId must be numeric, since Integer.valueOf throws NumberFormatException
            // otherwise; an empty or null id is ignored.
            Resources resources = ResourceDataRepository.getInstance(context).getResourcesByRowId(Integer.valueOf(resourceId));
            if (null != resources) {
                downloadResource(context, resources);
            }
        }
    }

    public void pauseResources(Context context, String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            Resources resources = ResourceDataRepository.getInstance(context).getResourcesByRowId(Integer.valueOf(resourceId));
            if (null != resources) {
                pauseDownload(resources);
            }
        }
    }

    public void deleteResources(Context context, String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            Resources resources = ResourceDataRepository.getInstance(context).getResourcesByRowId(Integer.valueOf(resourceId));
            if (null != resources) {
                deleteDownloadedFileForResourceInfo(resources);
            }
        }
    }

    /**
     * Finds the task by equals rather than by direct lookup; when a task is cancelled, the status
     * is not changed in this method.
     */
    private void pauseDownload(Resources resources) {
        boolean paused = false;
        for (Resources resourcesKeySet : downloadMap.keySet()) {
            if (resourcesKeySet.equals(resources)) {
                AsyncDownload asyncDownload = downloadMap.get(resourcesKeySet);
                if (asyncDownload != null) {
                    asyncDownload.cancel(true);
                    paused = true;
                }
                break;
            }
        }
        // No running task was cancelled, so mark the resource as paused directly
        if (!paused) {
            resources.setResourceDownloadStatus(4);
            updateState(resources);
        }
    }

    public void downloadResource(Context context, Resources resources) {
        // A missing remote URL is ignored even for downloadable resources, because the path below
        // is derived from it first.
        if (null == resources || TextUtils.isEmpty(resources.getRemoteUrl())) {
            return;
        }
        downloadResourceFile(context, resources);
    }

    private void downloadResourceFile(final Context context, final Resources resourcesRemoteInfo) {
        final DownloadProgressEvent progressEvent = new DownloadProgressEvent();
        // Downloadable resources fetch their download link; all others fetch the remote URL, and
        // the same choice drives the path below.
        progressEvent.sourceUrl = (resourcesRemoteInfo.isResourceDownloadable()) ? resourcesRemoteInfo.getDownloadLink() : resourcesRemoteInfo.getRemoteUrl();
        int start = resourcesRemoteInfo.getRemoteUrl().lastIndexOf(SLASH);
        String remoteUrlPath = (start == -1) ? resourcesRemoteInfo.getRemoteUrl() : resourcesRemoteInfo.getRemoteUrl().substring(resourcesRemoteInfo.getRemoteUrl().lastIndexOf(SLASH));
        String remoteUrl = resourcesRemoteInfo.getRemoteUrl();
        String extFolder = getFolderULR(remoteUrl);

        if (resourcesRemoteInfo.isResourceDownloadable()) {
            int end = resourcesRemoteInfo.getDownloadLink().lastIndexOf(SLASH);
            remoteUrlPath = (end == -1) ? resourcesRemoteInfo.getDownloadLink() : resourcesRemoteInfo.getDownloadLink().substring(resourcesRemoteInfo.getDownloadLink().lastIndexOf(SLASH));
            remoteUrl = resourcesRemoteInfo.getDownloadLink();
            extFolder = getFolderULR(remoteUrl);
        }

        // With book 7 and id 42, the file becomes <files>/readerplus/assets/7/42/a/b/file.mp3,
        // since File drops the trailing and doubled slashes.
        File resourceFolder = new File(this.resourceFolder + SLASH + resourcesRemoteInfo.getBookId() + SLASH + resourcesRemoteInfo.getId() + extFolder);
        if (!resourceFolder.exists()) {
            resourceFolder.mkdirs();
        }

        final String resourceFilepath = resourceFolder + remoteUrlPath;

        long resourceLen = 0;
        boolean isResourceExist = false;
        File[] files = resourceFolder.listFiles();
        if (files != null && files.length != 0) {
            // A partial file gives the resume offset; the download is skipped only when the resource is already marked as downloaded
            for (File file : files) {
                // This is a substring test on the path, so any entry whose name occurs inside
                // /file.mp3 matches; the last matching entry's length is passed on as resourceLen.
                if (remoteUrlPath.contains(file.getName())) {
                    resourceLen = file.length();
                    if (resourcesRemoteInfo.isDownloaded()) {
                        isResourceExist = true;
                    }
                }
            }

        }

        // Nothing is started, and no status changes, when a matching file exists and the row is
        // already marked downloaded.
        if (!isResourceExist) {
            if (resourcesRemoteInfo.isResourceDownloadable()) {
                startDownload(context, resourcesRemoteInfo, resourcesRemoteInfo.getDownloadLink(), progressEvent, resourceFilepath, resourceLen, RETRY_COUNT);
            } else {
                startDownload(context, resourcesRemoteInfo, resourcesRemoteInfo.getRemoteUrl(), progressEvent, resourceFilepath, resourceLen, RETRY_COUNT);
            }
        }

    }

    /**
     * Builds the task and stores it under the resource, so a later entry for an equal resource
     * replaces the earlier mapping.
     */
    private void startDownload(final Context context, final Resources resourcesRemoteInfo, final String remoteUrl, final DownloadProgressEvent progressEvent, final String resourceFilepath, final long resourceLen, final int retryCount) {
        AsyncDownload asyncDownload = getAsyncDownload(context, resourcesRemoteInfo, remoteUrl, progressEvent, resourceFilepath, resourceLen, new DownloadRetryListenter() {
            @Override
            public void retry(int retryCount) {

                // A retry reuses the original resourceLen and file path; giving up sets status 6
                // and removes the task from the map.
                if (retryCount < RETRY_COUNT) {
                    retryStartDownload(context, resourcesRemoteInfo, remoteUrl, progressEvent, resourceFilepath, resourceLen, retryCount + 1);
                } else {
                    resourcesRemoteInfo.setResourceDownloadStatus(6);
                    updateState(resourcesRemoteInfo);
                    downloadMap.remove(resourcesRemoteInfo);
                }
                Log.e(TAG, "Retry resource details:- Retry Count: " + retryCount + " RemoteUrl: " + remoteUrl);

            }
        }, retryCount);

        downloadMap.put(resourcesRemoteInfo, asyncDownload);
    }

    /**
     * Thin wrapper that re-enters startDownload with the increased retry count.
     */
    private void retryStartDownload(Context context, Resources resourcesRemoteInfo, String remoteUrl, DownloadProgressEvent progressEvent, final String resourceFilepath, long resourceLen, int retryCount) {
        startDownload(context, resourcesRemoteInfo, remoteUrl, progressEvent, resourceFilepath, resourceLen, retryCount);
    }

    /**
     * The returned task comes from the shared ResourceDownloader; each callback below updates the
     * same Resources object that the caller passed in.
     */
    private AsyncDownload getAsyncDownload(final Context context, final Resources resourcesRemoteInfo, final String remoteUrl, final DownloadProgressEvent progressEvent, final String resourceFilepath, final long resourceLen, final DownloadRetryListenter downloadRetryListenter, final int retryCount) {

        return ResourceDownloader.sharedInstance().download(remoteUrl, resourceFilepath, resourceLen, new DownloadCallback() {

            // Per-task flag so status 3 is saved once, on the first progress report rather than on
            // every one.
            boolean started = false;

            @Override
            public void onDownloadStarted(String sourceUrl) {
                resourcesRemoteInfo.setResourceDownloadStatus(2);
                updateState(resourcesRemoteInfo);
            }

            @Override
            public void onDownloadProgress(String srcURL, int percentage) {
                if (!started) {
                    started = true;
                    resourcesRemoteInfo.setResourceDownloadStatus(3);
                    // saveResourceInfo persists without the UI-status rule or the update post that
                    // updateState adds.
                    saveResourceInfo(resourcesRemoteInfo);
                }

                // Persist progress only in steps of at least 10 percent, or on completion
                if (percentage != progressEvent.percentage && (percentage == 100 || (percentage - progressEvent.percentage >= 10))) {
                    progressEvent.percentage = percentage;
                    resourcesRemoteInfo.setDownloadProgress(percentage);
                    updateState(resourcesRemoteInfo);
                }
            }

            @Override
            public void onDownloadError(String srcURL, int error, String caughtUp) {
                // 111 is the code that posts OutOfSpaceErrorEvent; codes other than 111 and 112
                // leave the status unchanged, but the task is still removed from the map.
                if (error == 111) {
                    Log.e(TAG, "Error downloading resource, out of space");
                    resourcesRemoteInfo.setResourceDownloadStatus(6);
                    updateState(resourcesRemoteInfo);
                    BusProvider.post(new OutOfSpaceErrorEvent());
                } else if (error == 112) {
                    if (!NetworkStateUtil.isNetworkOnline(context)) {
                        resourcesRemoteInfo.setResourceDownloadStatus(6);
                        updateState(resourcesRemoteInfo);
                    } else {
                        resourcesRemoteInfo.setResourceDownloadStatus(6);
                        updateState(resourcesRemoteInfo);
                    }
                }
                downloadMap.remove(resourcesRemoteInfo);
            }

            @Override
            public void onDownloadComplete(String srcURL, boolean success, String downloadetLocalPath) {
                if (success) {
                    resourcesRemoteInfo.setResourceDownloadStatus(5);
                    if (resourcesRemoteInfo.isZippedResourceFile()) {
                        resourcesRemoteInfo.setLocalUrl(resourceFilepath);
                        ResourceExtractorService.queueExtract(resourcesRemoteInfo, context, new ResourceExtractorService.LowDiskSpaceCallback() {
                            @Override
                            public void onOutOfSpaceErrorExtract() {
                                // If extraction runs out of disk space, the status is set back to
                                // 3, the value set on the first progress report.
                                resourcesRemoteInfo.setResourceDownloadStatus(3);
                                updateState(resourcesRemoteInfo);
                            }
                        });
                    } else {
                        resourcesRemoteInfo.setLocalUrl(LOCAL_FILE_PREFIX + resourceFilepath);
                        updateState(resourcesRemoteInfo);
                        Log.e(TAG, "Download completed resource details:- " +
                                "\nBookId: " + resourcesRemoteInfo.getBookId() +
                                " \nPage No: " + resourcesRemoteInfo.getPageNo() +
                                " \nRemoteUrl: " + resourcesRemoteInfo.getRemoteUrl() +
                                " \nLocalUrl: " + resourcesRemoteInfo.getLocalUrl());
                    }
                } else {
                    // A failed completion is saved as 6 before the retry listener decides whether
                    // to restart or give up.
                    resourcesRemoteInfo.setResourceDownloadStatus(6);
                    saveResourceInfo(resourcesRemoteInfo);
                    downloadRetryListenter.retry(retryCount);
                }
                // The task is removed only when the reported URL is the link actually used for
                // this resource, as chosen in downloadResourceFile.
                if ((resourcesRemoteInfo.isResourceDownloadable() && srcURL.equals(resourcesRemoteInfo.getDownloadLink()))
                        || (!resourcesRemoteInfo.isResourceDownloadable() && srcURL.equals(resourcesRemoteInfo.getRemoteUrl()))) {
                    downloadMap.remove(resourcesRemoteInfo);
                }

            }

            @Override
            public void onDownloadPaused(String sourceURL, long bytesRead, long totaltBytes) {
                resourcesRemoteInfo.setResourceDownloadStatus(4);
                // Manually downloadable resources also reset their UI status to 0 when paused.
                if (resourcesRemoteInfo.isManualDownloadable()) {
                    resourcesRemoteInfo.setResourceUIStatus(0);
                }
                updateState(resourcesRemoteInfo);
                downloadMap.remove(resourcesRemoteInfo);
            }

        }, "");
    }

    /**
     * Returns -1 when either status list is null or empty, and 6 when the first download state is
     * 5 but any download state is 6 or any extraction state is 3; otherwise it returns the first
     * download state, so the repository's ordering decides the result.
     */
    public Integer getGroupLevelUIState(Context context, String referenceId, List<String> weblinks) {
        List<Integer> downloadStates = ResourceDataRepository.getInstance(context).getDownloadStatus(referenceId, weblinks);
        List<Integer> extractStates = ResourceDataRepository.getInstance(context).getExtractionStatus(referenceId, weblinks);
        if (null == downloadStates || downloadStates.isEmpty() || null == extractStates || extractStates.isEmpty()) {
            return -1;
        } else if (downloadStates.get(0) == 5 && (downloadStates.contains(6) || extractStates.contains(3))) {
            return 6;
        }
        return downloadStates.get(0);
    }

    /**
     * weblinks must not be null, because its size is logged before any lookup; a null aggregate
     * leaves the result at 0.
     */
    public Integer getGroupLevelProgress(Context context, String referenceId, List<String> weblinks) {
        int percentage = 0;

        Log.e("Test", "Downloading resource group size : " + weblinks.size());
        List<Integer> downloadStates = ResourceDataRepository.getInstance(context).getDownloadStatus(referenceId, weblinks);
        // An empty state list still falls back to the aggregate query, the same as the final else
        // branch.
        if (null == downloadStates || downloadStates.isEmpty()) {
            Integer aggregatePercentage = ResourceDataRepository.getInstance(context).getDownloadGroupPrgress(referenceId, weblinks);
            if (null != aggregatePercentage) {
                percentage = aggregatePercentage;
            }
        } else if (downloadStates.get(0) == 5) {
            percentage = 100;
        } else {
            Integer aggregatePercentage = ResourceDataRepository.getInstance(context).getDownloadGroupPrgress(referenceId, weblinks);
            if (null != aggregatePercentage) {
                percentage = aggregatePercentage;
            }
        }

        Log.e("Test", "Downloading resource group per : " + percentage);

        return percentage;
    }

    /**
     * UI status 1 is set only when downloadAllowed is not 1, userDownload is 1 and the status is 2
     * or 3; the row is then always persisted and an update posted.
     */
    private void updateState(Resources resources) {
        if ((resources != null) && (resources.getDownloadAllowed() != 0x01) &&
                resources.getUserDownload() == 0x01 &&
                (resources.getResourceDownloadStatus() == 2 ||
                        resources.getResourceDownloadStatus() == 3)) {
            resources.setResourceUIStatus(1);
        }
        ResourceDataRepository.getInstance(context).updateResources(resources);
        ResourceUtil.postResourceDownloadUpdate(resources);
    }

    private void deleteDownloadedFileForResourceInfo(Resources resources) {
        if (null != resources && !TextUtils.isEmpty(resources.getLocalUrl())) {
            String localPath = resources.getLocalUrl();
            localPath = localPath.replace(LOCAL_FILE_PREFIX, EMPTY_STR);

            // localUrl must contain a slash, otherwise substring(0, -1) throws. The file name part
            // keeps its leading slash, as deleteFile compares it with the slash-prefixed entry name.
            int resourceFolderLastIndex = localPath.lastIndexOf(SLASH);
            String resourceFolderPath = localPath.substring(0, resourceFolderLastIndex);
            String resourceFileName = localPath.substring(resourceFolderLastIndex);

            File resourceFolder = new File(resourceFolderPath);
            // Every branch makes the same deleteFile call with the folder and the slash-prefixed
            // name.
            if (resources.isResourceDownloadable()) {
                if (resources.isZippedResourceFile()) {
                    deleteFile(resourceFolder, resourceFileName);
                } else {
                    deleteFile(resourceFolder, resourceFileName);
                }
            } else {
                deleteFile(resourceFolder, resourceFileName);
            }

            // Pruning starts at the file's own folder, so the book and resource folders are
            // removed once they are left empty.
            removeEmptyParent(resourceFolder);
        }

        // These resets run even when the local URL was empty, so the row ends at status 1 with
        // progress -1, extraction status -11 and no local URL.
        resources.setResourceDownloadStatus(1);
        resources.setResourceUIStatus(0);
        resources.setDownloadProgress(-1);
        resources.setResourceExtractionStatus(-11);
        resources.setLocalUrl(EMPTY_STR);
        updateState(resources);
    }

    /**
     * Deletes each empty directory and moves up to its parent, stopping at the first directory
     * that is not empty, cannot be listed, or fails to delete.
     */
    private void removeEmptyParent(File parent) {
        if (parent.listFiles() != null && parent.listFiles().length == 0) {
            if (parent.delete()) {
                removeEmptyParent(parent.getParentFile());
            }
        }
    }

    private void deleteFile(File dir, String filePath) {
        String[] fileNames = dir.list();
        if (null == fileNames) {
            return;
        }

        // Stops after the first entry that matches, so at most one entry is removed per call.
        for (int i = 0; i < fileNames.length; i++) {
            File file = new File(dir, fileNames[i]);
            // Only the entry whose slash-prefixed name equals filePath is removed. A directory is
            // reported as deleted without checking the result.
            if (filePath.equals(SLASH + file.getName())) {
                boolean deleted = false;
                if (file.isDirectory()) {
                    deleteRecursive(file);
                    deleted = true;
                } else {
                    deleted = file.delete();
                }
                Log.e(TAG, "Deleted resource details:- " +
                        "Resource file name: " + fileNames[i] + " Deleted status: " + deleted);
                break;
            }
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a directory that
     * is not empty; a path that does not exist only yields a failed delete.
     */
    private void deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        dir.delete();
    }

    private String getFolderULR(String weblink) {
        String url = EMPTY_STR;
        try {
            URL urlObj = new URL(weblink);
            // Keeps the URL path up to and including its last slash, e.g. /a/b/file.mp3 gives
            // /a/b/; a path with no slash gives an empty string.
            url = urlObj.getPath().substring(0, urlObj.getPath().lastIndexOf(SLASH) + 1);
        } catch (MalformedURLException e) {
            // A malformed link yields an empty folder part, so the file goes directly under the
            // resource id folder.
            e.printStackTrace();
        }
        return url;
    }

    public void deleteBookResources(String referenceId) {
        List<Resources> resourcesList = ResourceDataRepository.getInstance(context).getAllResources(referenceId);
        // Rows for this book whose status is 2 or 3 are paused before the book's rows are deleted;
        // the book folder is removed even when no rows were found.
        boolean isDownloading = (null != resourcesList && !resourcesList.isEmpty());
        if (isDownloading) {
            for (Resources resources : resourcesList) {
                if (resources.getResourceDownloadStatus() == 2 ||
                        resources.getResourceDownloadStatus() == 3) {
                    pauseDownload(resources);
                }
            }
            ResourceDataRepository.getInstance(context).deleteBookResources(referenceId);
        }
        File referenceIdFolder = new File(resourceFolder + SLASH + referenceId);
        deleteRecursive(referenceIdFolder);

    }

    /**
     * Only forgets the tasks without cancelling them, and drops the singleton, so the next
     * getInstance call creates a new manager with an empty map.
     */
    public void clear(){
        downloadMap.clear();
        instance = null;
    }

    public HashMap<Resources, AsyncDownload> getDownloadMap() {
        return downloadMap;
    }

    /**
     * Callback used by the download task on a failed completion to restart or give up, given the
     * current retry count.
     */
    private interface DownloadRetryListenter {
        void retry(int retryCount);
    }
}
