/*
 * A lazily created shared entry point that starts AsyncDownload tasks.
 */
package com.framework.image;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class FileDownloader {

	private static FileDownloader instance;

	// private constructor prevents instantiation
	private FileDownloader() {
	}

	private final String TAG = getClass().getName();
	//Partial download header key.
	private static final String RANGE = "Range";

	public static FileDownloader sharedInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public AsyncDownload download(String sourceUrl, String uri,long totalDownloadedSize, DownloadCallback callback) {
		// Passes the second argument as the destination file path and null for the cookie. A
		// non-zero totalDownloadedSize is sent as the Range start so the download resumes.
		AsyncDownload download = new AsyncDownload(sourceUrl, uri,totalDownloadedSize, callback,null);
		// The thread-pool executor lets several downloads run in parallel. The returned task can
		// be cancelled, which reports onDownloadPaused.
		download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		return download;
	}

	private void printHeaders(HttpURLConnection connection){
		for (String key : connection.getHeaderFields().keySet()) {
		}
	}

}
