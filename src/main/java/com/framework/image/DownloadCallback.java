/*
 * Callbacks that AsyncDownload invokes from its main-thread hooks: started, progress percent,
 * paused on cancel with the bytes so far, error for disk space or network, and complete with a
 * success flag otherwise.
 */
package com.framework.image;

public interface DownloadCallback
{
	public void onDownloadStarted(String sourceUrl);
	public void onDownloadError(String sourceUrl, int errorCode,String errorMsg);
	public void onDownloadProgress(String sourceUrl, int progressPercent);
	public void onDownloadPaused(String sourceUrl, long totalDownloadedFileSize, long lengthOfFile);
	public void onDownloadComplete(String sourceUrl,boolean status, String message);
}
