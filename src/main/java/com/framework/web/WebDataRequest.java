/*
 * Describes one HTTP call: URL, method, headers, an optional raw body or form parameters, a target
 * class for parsing, caching and thread-return flags, and the completion callback.
 * AsyncWebOperation reads these fields to build the request, and WebUtil uses getCacheTag and
 * toCacheRequest to look results up and store them.
 */
package com.framework.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebDataRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    public interface WebRequestCallback {
        public void onComplete(WebDataResponse response);
    }

    private String url;
    protected Properties params;
    /**
     * Kept in insertion order; getCacheTag and the header-setting loop both depend on that order.
     */
    protected ArrayList<String[]> headers = new ArrayList<String[]>();
    protected WebRequestCallback completionCallback;
    /**
     * Default for GET requests; the basic constructor turns it off for any other type.
     */
    private boolean toCache = true;
    private boolean returnToMainThread = false;
    protected Class<?> dataClass;
    protected String requestType;
    protected String requestString;


    /**
     * Links the new response to this request, which setResponseString needs in order to read
     * dataClass.
     */
    protected WebDataResponse createResponse(){
        WebDataResponse response = new WebDataResponse();
        response.request = this;
        return response;
    }

    /**
     * Returns null when no params were set, which makes the body builder skip the form entity.
     * Properties gives no fixed key order, so the pair order may differ from insertion order.
     */
    public List<NameValuePair> getPostParameters() {
        List<NameValuePair> pairs = null;
        if (params != null) {
            pairs = new ArrayList<NameValuePair>();
            Enumeration<?> iter = params.propertyNames();

            while (iter.hasMoreElements()) {
                String aKey = (String) iter.nextElement();
                String aValue = params.getProperty(aKey);
                pairs.add(new BasicNameValuePair(aKey, aValue));
            }
        }
        return pairs;
    }



    public WebDataRequest(String path, String type) {
        setUrl(path);
        requestType = type;
        // Case-insensitive, so "get" also keeps caching on; any other type turns it off.
        if (!type.equalsIgnoreCase(GET)) {
            toCache = false;
        }
    }

    /**
     * Runs the basic constructor first, so an explicit toCache overrides the default chosen from
     * the type.
     */
    public WebDataRequest(String path, String type, boolean toCache) {
        this(path, type);
        this.toCache = toCache;
    }

    public WebDataRequest(String path, String type, String requestString) {
        this(path, type);
        this.requestString = requestString;
    }

    public void addHeader(String key, String val) {
        String[] header = {key, val};
        headers.add(header);
    }

    /**
     * The tag is built from the URL and a hash of the header pairs in order; params and the
     * request body are not part of it.
     */
    public String getCacheTag() {
        return url + ":headers: " + Arrays.deepHashCode(headers.toArray());
    }

    public WebRequestCallback getCompletionCallback() {
        return completionCallback;
    }

    public String getUrl() {
        return url;
    }

    public boolean isReturnToMainThread() {
        return returnToMainThread;
    }

    public void setCompletionCallback(WebRequestCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setDataClass(Class<?> dataClass) {
        this.dataClass = dataClass;
    }

    public void setParams(Properties params) {
        this.params = params;

    }

    public void setReturnToMainThread(boolean returnToMainThread) {
        this.returnToMainThread = returnToMainThread;
    }

    public void setToCache(boolean toCache) {
        this.toCache = toCache;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean toCacheRequest() {
        return toCache;
    }

}
