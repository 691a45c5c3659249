/*
 * Lazily created singleton that runs each AsyncDownload on a shared pool of two threads, so at
 * most two downloads run at once and later ones queue. cancelAll interrupts the pool, shuts it
 * down and drops the instance, so the next sharedInstance call builds a fresh pool.
 */
package com.dratetia.resource.download;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceDownloader {

    private static ResourceDownloader instance = null;
    private ExecutorService executor;

    private ResourceDownloader() {
        executor = Executors.newFixedThreadPool(2);
    }

    public static ResourceDownloader sharedInstance(){
        if (instance == null){
            instance = new ResourceDownloader();
        }
        return instance;
    }

    public void cancelAll(){
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        instance = null;
    }

    @SuppressLint("NewApi")
    public AsyncDownload download(String sourceFile, String destinationFile, long downloadedSize, DownloadCallback callback, String cookie) {
        AsyncDownload downloadTask = new AsyncDownload(sourceFile, destinationFile, downloadedSize, callback, cookie);
        downloadTask.executeOnExecutor(executor);
        return downloadTask;
    }
}
