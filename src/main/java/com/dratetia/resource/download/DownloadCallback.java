package com.dratetia.resource.download;

/**
 * Receives AsyncDownload events on the main thread. Each run ends with exactly one of
 * onDownloadComplete, onDownloadError or onDownloadPaused. The downloadSize from a pause is the
 * offset from which to resume.
 */
public interface DownloadCallback {
    /**
     * Callback to notify download is started
     * @param resource: the URL of the resource being downloaded
     */
    void onDownloadStarted(String resource);

    /**
     * Callback to notify download is complete
     * @param resource the URL of the resource being downloaded
     * @param success was the download successful?
     * @param errorReason null if success==true and an errorReason if success==false
     */
    void onDownloadComplete(String resource, boolean success, String errorReason);

    /**
     * Did any error happen during download
     * @param resource the URL of the resource being downloaded
     * @param errorCode the type of error
     * @param errorString error description
     */
    void onDownloadError(String resource, int  errorCode, String errorString);

    /**
     * Progress callback
     * @param resource the URL of the resource being downloaded
     * @param percent percentage of download progress
     */
    void onDownloadProgress(String resource, int percent);

    /**
     * Callback to notify download is paused
     * @param downloadSize the size of the file downloaded
     * @param totalSize the total size of the file
     */
    void onDownloadPaused(String resource, long downloadSize, long totalSize);
}
