/*
 * Entry point for web calls, kept as a lazily created singleton. executeRequest answers from the
 * cache when it can, and otherwise starts an AsyncWebOperation. That operation later calls
 * saveDataToCache and then onWebRequestExecuted to reach the caller's listener.
 */
package com.framework.web;

import android.os.AsyncTask;

import com.framework.cache.CacheData;
import com.framework.cache.CacheManager;
import com.framework.util.PSNLog;

public class WebUtil {

    private String TAG = getClass().getName();

    private static WebUtil instance;

    public static WebUtil sharedInstance() {
        if (instance == null)
            instance = new WebUtil();

        return instance;
    }


    public void executeRequest(WebDataRequest request, WebDataRequest.WebRequestCallback listener) {

        // look up cache
        String cacheTag = request.getCacheTag();
        CacheData cacheData = null;

        // Requests with caching off never read the cache, though their tag is still computed.
        if (request.toCacheRequest()) {
            cacheData = CacheManager.sharedInstance().getCacheForTag(cacheTag);
        }

        // On a hit the listener is called at once on the caller's thread, and no request is sent.
        if (cacheData != null && (cacheData.data != null || cacheData.parsedObject != null)) {
            WebDataResponse response = request.createResponse();

            response.setResponseString(cacheData.getData());

            listener.onComplete(response);
        } else {
            // cached data not found, run the request in the background
            PSNLog.print(TAG, "No data cached, pinging server.\n");
            request.setCompletionCallback(listener);
            // The thread-pool executor lets several requests run in parallel instead of one after
            // another.
            new AsyncWebOperation(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void onWebRequestExecuted(WebDataRequest request, WebDataResponse response) {

        if (request.getCompletionCallback() != null) {
            request.getCompletionCallback().onComplete(response);
        }
    }

    void saveDataToCache(WebDataRequest request, WebDataResponse response) {

        // Only successful, non-null text from a cacheable request is stored; error replies are
        // never stored.
        if (!request.toCacheRequest() || response == null || response.getResponseString() == null
                || response.getError() != null) {
            return;
        }
        WebDataRequest responseRequest = response.getRequest();
        // Uses the response's own request, which createResponse set to the same request object, so
        // the tag matches the one used for lookup.
        String cacheTag = responseRequest.getCacheTag();
        Object cacheObject = response.getResponseString();


        CacheData cacheData = new CacheData(cacheTag, (String) cacheObject);
        CacheManager.sharedInstance().addToCache(cacheData);
    }

}
