/*
 * Runs as queued JobIntentService work to unzip a downloaded archive into a sibling folder named
 * after its base name, or to delete that folder's files. onHandleWork skips finished work when a
 * ".extracted" marker file exists. Otherwise it runs zip4j extraction in its own thread and polls
 * it with monitorProgress, which cancels on low disk space or when onDestroy sets the stop flag.
 * Outcomes write extraction and download status codes through the repository, and most also post a
 * resource update. The low-space listener sits in a static weak reference that each queueExtract
 * call replaces.
 */
package com.dratetia.resource.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.repository.ResourceDataRepository;
import com.dratetia.resource.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ResourceExtractorService extends JobIntentService {

    public static final int JOB_ID = 102;

    public static final String RESOURCE_INFO = "resource_info";
    private static final String CUSTOM_CLASS = "custom_class";
    private static final String TAG = "ResExtractorService";
    private static final String OPERATION = "operation";
    private static String OPERATION_EXTRACT = "extract";
    private static String OPERATION_REMOVE = "remove";
    public static final String EXTRA_PRIORITY = "priority";

    /**
     * Volatile because onDestroy sets it on the main thread while the polling loop reads it on the
     * worker thread.
     */
    private volatile boolean stop = false;

    /**
     * Static, so the listener from the most recent queueExtract call serves every queued job. It
     * is weak, so the listener can still be garbage collected.
     */
    private static WeakReference<LowDiskSpaceCallback> lowDiskSpaceCallback;

    //returns true if extraction was stopped (out of disk space or cancelled)
    private boolean monitorProgress(Context appContext, ZipFile unzipper, Resources resource) {

        // Polls every 500 ms while zip4j reports BUSY, and returns once the state leaves BUSY,
        // which is also what cancellation leads to. stopped keeps the low-space branch from firing
        // twice.
        ProgressMonitor progress = unzipper.getProgressMonitor();
        boolean stopped = false;
        //unzipper is running
        while (progress.getState() == ProgressMonitor.State.BUSY) {
            Log.d(TAG, "monitorProgress: state=" + progress.getState() + ", percent=" + progress.getPercentDone() + ", file=" + progress.getFileName());

            //Check if we need to stop extraction: out of disk space
            if (!stopped && ResourceUtil.getFreeSpace() < AsyncDownload.FREESPACE_BUFFER) {
                stopSelf();
                stop=false;
                Log.d(TAG, "Out of disk space");
                // Every failure path in this file sets the same pair of codes: 3 for extraction
                // and 6 for download.
                resource.setResourceExtractionStatus(3);
                resource.setResourceDownloadStatus(6);
                // This only requests cancellation. The loop keeps polling until the extraction
                // thread leaves BUSY.
                progress.setCancelAllTasks(true);

                updateResource(appContext, resource);
                LowDiskSpaceCallback callback = lowDiskSpaceCallback != null ? lowDiskSpaceCallback.get() : null;
                if (callback != null)
                    callback.onOutOfSpaceErrorExtract();

                stopped = true;
            }
            //Check if we need to stop extraction: task is cancelled
            if (stop) {
                // This check is separate from the low-space one, so a cancel that arrives after a
                // low-space stop saves the failure status again.
                Log.d(TAG, "task cancelled: stop = " + stop);
                progress.setCancelAllTasks(true);
                resource.setResourceExtractionStatus(3);
                resource.setResourceDownloadStatus(6);
                updateResource(appContext, resource);
                if (stop) {
                    stopSelf();
                    stop = false;
                }
                stopped = true;
            }

            try {
                // An interrupt is ignored and polling simply continues.
                Thread.sleep(500);
            } catch (Exception e) {

            }
        }
        return stopped;
    }

    public static void queueExtract(Resources book, Context appContext, LowDiskSpaceCallback callback) {
        // A null resource returns before the stored listener is replaced.
        if (book == null)
            return;

        lowDiskSpaceCallback = new WeakReference<>(callback);


        Intent intentstartService = new Intent(appContext, ResourceExtractorService.class);
        // Every job uses the same JOB_ID, and JobIntentService handles queued work one item at a
        // time, so extractions run in order.
        intentstartService.putExtra(EXTRA_PRIORITY, 0);
        intentstartService.putExtra(RESOURCE_INFO, book);
        intentstartService.putExtra(OPERATION, OPERATION_EXTRACT);

        JobIntentService.enqueueWork(appContext, ResourceExtractorService.class, JOB_ID, intentstartService);
    }

    /**
     * Deletes only direct children, so subfolders that still hold files stay. A missing folder
     * deletes nothing.
     */
    private void deleteFiles(File file){
        String[] children = file.list();
        if (children == null)
            return;
        for (int i = 0; i < children.length; i++)
            new File(file, children[i]).delete();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy:");
        super.onDestroy();
        // Setting stop makes an extraction that is still being polled cancel on its next pass.
        stop = true;
    }

    public static boolean isResourceExtracted(File destinationDir, Resources resource) {
        // For example, resource id 42 gives destinationDir/42.extracted.
        File markerFile = new File(destinationDir + "/" + resource.getResourceId() + ".extracted");
        return markerFile.exists();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Resources resource = intent.getParcelableExtra(RESOURCE_INFO);

        // A resource with no download link is skipped without any status change.
        if (TextUtils.isEmpty(resource.getDownloadLink()))
            return;

        Context appContext = this;
        File zipFile = new File(resource.getLocalUrl());
        File parentDir = zipFile.getParentFile();
        // The name is cut at the first dot, so "book.v2.zip" becomes "book" and files go into
        // parentDir/book.
        String baseName = zipFile.getName().contains(".") ? zipFile.getName().substring(0, zipFile.getName().indexOf(".")) : zipFile.getName();
        File destinationDir = new File (parentDir, baseName);

        //See if this is remove operation
        String operation = intent.getStringExtra(OPERATION);

        // The marker is a direct child of the folder, so removal deletes it too and a later
        // extract starts again.
        if (operation.equals(OPERATION_REMOVE)) {
            this.deleteFiles(destinationDir);
            return;
        }

        try {
            Log.d(TAG, "handling resource intent for book " + resource.getResourceId() );

            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }

            //Check if the marker file is there. if it is, then we know extraction is complete
            if (isResourceExtracted(destinationDir, resource)) {
                Log.d(TAG, "Marker file found, Resource is already extracted, Resource=" + resource.getResourceId());
                resource.setResourceExtractionStatus(2);
                resource.setLocalUrl("file://" + destinationDir.getAbsolutePath());
                updateResource(appContext, resource);
                ResourceUtil.postResourceDownloadUpdate(resource);

                return;
            }
            else {
                Log.d(TAG, "Marker file not found, start extracting, Resource =" + resource.getResourceId());
            }

            //Update status to 'IN-PROGRESS'
            resource.setResourceExtractionStatus(1);
            // Saved before extraction starts, so observers see the resource as in progress.
            updateResource(appContext, resource);

            try {
                ZipFile unzipper = new ZipFile(resource.getLocalUrl());
                // In threaded mode extractAll returns immediately, which lets monitorProgress poll
                // it.
                unzipper.setRunInThread(true);
                unzipper.extractAll(destinationDir.getAbsolutePath());

                // True means monitorProgress has already saved the failure status. This path
                // returns without a marker and without posting an update.
                if (monitorProgress(appContext, unzipper, resource))
                    return;
                // A failure in the extraction thread shows up only as Result.ERROR. Throwing here
                // sends it to the failure handler below.
                if (unzipper.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR)
                    throw new ZipException("Extraction failed");

            } catch (ZipException e) {
                e.printStackTrace();
                Log.e(TAG, "Error unzipping resource");
                resource.setResourceExtractionStatus(3);
                resource.setResourceDownloadStatus(6);
                updateResource(appContext, resource);
                ResourceUtil.postResourceDownloadUpdate(resource);
                return;
            }

            try {
                Log.d(TAG, "Extraction finished, creating marker file for resource " + resource.getResourceId());

                // Create an empty DONE marker file so that we know extraction completed successfully for this resource.
                File txtFile = new File(destinationDir + "/" + resource.getResourceId() + ".extracted");
                // A failure here is only logged, and the resource is still marked extracted below.
                txtFile.createNewFile();

            } catch (Exception e){
                Log.e(TAG, "Error creating marker file");
            }

            //Update status to 'EXTRACTED'
            Log.d(TAG, "Updating resource to EXTRACTED " + resource.getResourceId() );
            resource.setResourceExtractionStatus(2);
            // The archive is deleted once extraction succeeds, and localUrl then points at the
            // folder. The result of delete is not checked.
            new File(resource.getLocalUrl()).delete();
            resource.setLocalUrl("file://" + destinationDir.getAbsolutePath());
            updateResource(appContext, resource);

            ResourceUtil.postResourceDownloadUpdate(resource);
        }
        catch (Exception e) {
            // Any other exception, for example while creating the folder or saving the in-progress
            // status, records the failure codes.
            Log.e(TAG, "Error extracting resource");

            resource.setResourceExtractionStatus(3);
            resource.setResourceDownloadStatus(6);
            updateResource(appContext, resource);

            ResourceUtil.postResourceDownloadUpdate(resource);
        }
    }

    private void updateResource(Context appContext, Resources resource) {
        // Every status change in this service is written through this repository call.
        ResourceDataRepository.getInstance(appContext).updateResources(resource);
    }

    public interface LowDiskSpaceCallback {
        void onOutOfSpaceErrorExtract();
    }
}
